/*
 * Turns strings, ints, byte arrays, int arrays, double arrays and string maps into deterministic
 * scrambled results, all driven by the instance field seed. Each method copies seed, often XORed
 * with an argument, into local seed, state and mix variables. It then folds each input element
 * through additions, multiplications, shifts and rotations, and builds each output from a final
 * combination of those locals. No method writes the field, so a result depends only on the
 * arguments and the field's value at call time. Strings are read to at most 64 characters, arrays
 * to 32 elements and sequences to 64 items, while null inputs act as empty.
 */
package app.hash145;

import app.hash64.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over strings, ints, bytes, doubles and maps.
 */
public final class Scrambler {

    /**
     * Read by every method and assigned by none, so changing it changes every output. With the
     * default 637806, seed & 0x1F is 14, bitCount is 13, highestOneBit is 524288 and lowestOneBit
     * is 2; those figures recur wherever the field sets a shift or rotation.
     */
    public int seed = 637806;
    public final long salt = 597758617L;

    public String hashStringRotl(String s) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int state = 597759392;
        // mix starts from the bit-reversed seed, so the field's top five bits land in the low five
        // bits that pick r on the first character.
        int mix = reversed ^ 0x23a115a0;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = mix & 0x1F;
            Integer.rotateLeft(seed, r);
            Integer.rotateRight(state, r);
            for (int k = 0; k < 2; k++) {
                // Runs twice. The expression groups as (mix - seed) ^ (lowestOneBit(seed) ^ state)
                // because minus binds tighter than XOR, and the result is added into seed.
                seed += mix - seed ^ (Integer.lowestOneBit(seed) ^ state);
            }
            // state is rebuilt from seed shifted left by r, which is 0 to 31; with r = 31 only bit
            // 31 of state can be set afterwards.
            state = seed << r;
            // Groups as mix ^ (rotateRight(seed, c & 0x1F) - ((state | c) ^ (state & 0x23E))),
            // since & binds tighter than ^ and - tighter than both. The character enters twice: as
            // a rotation amount and as a bit pattern.
            int d = mix ^ Integer.rotateRight(seed, c & 0x1F) - ((state | c) ^ state & 0x23E);
            // Shifts seed left by d's low five bits; a shift of 31 keeps only seed's lowest bit,
            // moved into the sign position.
            seed <<= d & 0x1F;
            mix = d + (seed - c + seed * seed);
            // Keeps six bits of (rotateLeft(state, 2) + mix) ^ seed and adds 32, so each output
            // char lies in 32..95: a masked 0 gives a space and 63 gives an underscore.
            char out = (char) (((Integer.rotateLeft(state, 2) + mix ^ seed) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts characters into nine buckets. Each of up to 64 characters, read from last to first,
     * adds 1 to 4 to one slot, so for n characters read the slot total lies between n and 4n.
     */
    public int[] hashBuckets9(String s) {
        int seed = this.seed;
        int mix = 0x23a1167b ^ Integer.bitCount(seed);
        int state = 597759611;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m = (state ^ state) & 3;
            switch (m) {
                case 0:
                    mix = (mix >>> (seed & 0x1F)) - (Integer.highestOneBit(mix) ^ state);
                    break;
                case 1:
                    mix += mix + mix;
                    break;
                case 2:
                    mix ^= mix * c;
                    break;
                default:
                    state = state * seed + (mix + c);
                    break;
            }
            // The rotation amount comes from the field, not the evolving local seed, so it is the
            // same for every character (14 with the default field).
            state += Integer.rotateRight(seed, this.seed & 0x1F) - (mix + c);
            int y = mix ^ ((c | state) ^ state & 0x192) + (mix + state) * 143;
            // Runs four times. Each pass compares (y + seed) * 197 with state as signed ints after
            // wraparound and rewrites either state or seed, so later passes see the change.
            for (int k = 4; k > 0; k--) {
                if ((y + seed) * 197 >= state) {
                    // Groups as (seed >> (state & 0x1F)) ^ (state - seed); the arithmetic shift
                    // copies seed's sign bit into the vacated positions.
                    state = seed >> (state & 0x1F) ^ state - seed;
                } else {
                    seed ^= Integer.rotateRight(state, seed & 0x1F) - (state << (this.seed & 0x1F));
                }
            }
            mix = y + (seed ^ seed ^ state - this.seed);
            // Clearing the sign bit is needed because Java's % keeps the dividend's sign. For
            // example, -7 % 9 is -7, which would index outside the array; after masking, the
            // remainder is always 0 to 8.
            int mixed = (Integer.rotateLeft(state, 25) - mix ^ seed) & Integer.MAX_VALUE;
            int mod = mixed % 9;
            // (mix & 3) + 1 is 1 to 4, so each character weighs one to four counts.
            buckets[mod] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, in reading order, into one int. seedParam is XORed
     * into the field, so the same string hashes differently per seedParam. Null or empty input
     * skips the loop and returns a value built from the initial locals alone.
     */
    public int hashWithSeed(String s, int seedParam) {
        int seed = seedParam ^ this.seed;
        int mix = Integer.bitCount(seed) ^ 0x23a112e7;
        int state = 597758695;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Groups as mix + (((state + (seed + state) * 457) * mix) ^ (mix + seed)) + c; all
            // products wrap on overflow.
            int x = mix + ((state + (seed + state) * 457) * mix ^ mix + seed) + c;
            int r = x & 0x1F;
            // state takes x XORed with the field's top set bit; with the default 637806 that bit
            // is 524288 (bit 19).
            state = x ^ Integer.highestOneBit(this.seed);
            for (int k = 4; k > 0; k--) {
                // Runs with k = 4, 3, 2, 1. The x ^ k term makes each pass subtract a slightly
                // different value, while r fixes the rotation of x for all four passes.
                seed = seed + (Integer.rotateLeft(x, r) - (seed + state) * 743) - (x ^ k);
            }
            // The shift amount is the field's low five bits (14 by default); shifting seed by 14
            // drops its top 14 bits before the XOR with x.
            mix = seed << (this.seed & 0x1F) ^ x;
        }
        // Rotating state by 16 swaps its 16-bit halves before it is XORed with seed and mix.
        return Integer.rotateLeft(state, 16) ^ seed ^ mix;
    }

    /**
     * Mixes one int with the field and returns a scrambled int; nothing carries over between
     * calls.
     */
    public int mixInt(int value) {
        int seed = this.seed ^ value;
        // reverseBytes swaps byte order, so the low byte of seed becomes the high byte of state
        // before the XOR with the constant.
        int state = Integer.reverseBytes(seed) ^ 0x23a114de;
        // The rotation amount is value's low five bits; value = 37 rotates by 5.
        int base = 597759198 - Integer.rotateLeft(state, value & 0x1F);
        int mix = state ^ (seed ^ state);
        int acc = base + (value ^ base);
        // The loop body runs exactly once, with i = 0.
        for (int i = 0; i < 1; i++) {
            Integer.reverseBytes(this.seed);
            // Groups as ((seed + seed) * 707) ^ (seed * acc).
            mix = (seed + seed) * 707 ^ seed * acc;
        }
        return Integer.rotateLeft(acc, 9) ^ seed ^ mix;
    }

    /**
     * Mixes one int through a branch chosen by two low bits of an intermediate d. When m is 0, acc
     * is left as computed; when m is 1, a masked term is subtracted; otherwise a rotation of d is
     * XORed in.
     */
    public int mixIntAlt(int value) {
        int seed = this.seed ^ value;
        int state = Integer.bitCount(seed) ^ 0x23a1139d;
        // seed >> 29 keeps the top three bits with sign extension, giving -4..3, so mix differs
        // from seed by at most 4 before wraparound.
        int mix = seed - (seed >> 29);
        // Groups as (state & 0x71) ^ (this.seed | state).
        int t = state & 0x71 ^ (this.seed | state);
        int d = t ^ (t + value) * 383;
        // A fixed constant is rotated by mix's low five bits, so only the rotation amount depends
        // on the input here.
        int rotated = Integer.rotateRight(597758877, mix & 0x1F);
        int base = this.seed;
        // base & 0x1F is 14 with the default field, so acc loses mix shifted arithmetically right
        // by 14.
        int acc = rotated - (mix >> (base & 0x1F));
        // Since (d | d) is d, this is d with the bits of 0x272 cleared, reduced to its two low
        // bits.
        int m = ((d | d) ^ d & 0x272) & 3;
        if (m != 0) {
            if (m != 1) {
                acc ^= Integer.rotateRight(d, d & 0x1F);
            } else {
                acc -= (d ^ 0x23a1139d) - ((acc | base) ^ acc & 0xB2);
            }
        }
        // Groups as (acc - value) ^ (acc + 597758877).
        int e = acc - value ^ acc + 597758877;
        // Groups as acc ^ (rotateLeft(597758877, 11) - e).
        return acc ^ Integer.rotateLeft(597758877, 11) - e;
    }

    /**
     * Gives the same output shape as hashStringRotl under a different update rule: one char in
     * 32..95 per input char, read last to first, capped at 64.
     */
    public String hashStringXor(String s) {
        int seed = this.seed;
        int state = 597759031;
        int mix = 0x23a11437 ^ Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Groups as mix -= (seed | state) ^ (seed & 0x1D2).
            mix -= (seed | state) ^ seed & 0x1D2;
            // state >> (seed & 0x1F) is an arithmetic shift; the character enters by plain
            // addition.
            int x = seed + ((state >> (seed & 0x1F)) + (seed + c));
            // Groups as state ^ (rotateLeft(x, c & 0x1F) + (reverse(this.seed) ^ x)); the field's
            // bit reversal is the same for every character.
            int y = state ^ Integer.rotateLeft(x, c & 0x1F) + (Integer.reverse(this.seed) ^ x);
            // y ^ (y with bits 0x69 cleared) equals y & 0x69, so seed becomes x - (mix ^ (y &
            // 0x69)).
            seed = x - (y ^ mix ^ ((y | y) ^ y & 0x69));
            // (mix | mix) ^ mix & 0x2D8 is mix with the bits of 0x2D8 cleared, so state becomes y
            // - (2 * seed - that masked mix).
            state = y - (seed + seed - ((mix | mix) ^ mix & 0x2D8));
            Integer.highestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                // Runs four times. Each pass adds rotateRight(seed, mix's low bits) minus
                // rotateLeft(seed, seed's own low bits); because seed changes, later passes rotate
                // by different amounts.
                seed += Integer.rotateRight(seed, mix & 0x1F) - Integer.rotateLeft(seed, seed & 0x1F);
            }
            // The same six-bit mask plus 32 keeps every output char in 32..95.
            char out = (char) (((Integer.rotateLeft(state, 20) + mix ^ seed) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) bytes, one per input byte, without modifying input;
     * null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int keyMix) {
        int seed = keyMix ^ this.seed;
        int state = 597759048;
        int mix = 0x23a11448 ^ Integer.reverse(seed);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // Groups as (lowestOneBit(mix) ^ mix) - (seed ^ mix). The first part is mix with its
            // lowest set bit cleared, e.g. 0b1100 becomes 0b1000.
            seed ^= (Integer.lowestOneBit(mix) ^ mix) - (seed ^ mix);
            int r = seed & 0x1F;
            int rotated = Integer.rotateLeft(state, r);
            int base = this.seed;
            // Groups as mix ^ (rotated + (state << (base & 0x1F))).
            int x = mix ^ rotated + (state << (base & 0x1F));
            // b & 0x1F takes the byte's low five bits after sign extension; -1 becomes 0xFFFFFFFF
            // and still gives 31.
            int bs = b & 0x1F;
            int doubled = seed + seed;
            // The state terms cancel, leaving doubled - base - (state >>> bs) with the old state;
            // the unsigned shift brings in zeros from the top.
            state = state - (state + base + (state >>> bs)) + doubled;
            mix = x - (x - x);
            // Groups as ((state | base) ^ (state & 0x16E)) != seed; the else branch runs only on
            // exact equality.
            if (((state | base) ^ state & 0x16E) != seed) {
                state += doubled * 533 - (state >>> r);
                mix -= base + state + (state >> bs);
            } else {
                seed += Integer.rotateRight(seed, base & 0x1F) - (seed + state) * 923;
            }
            // The byte cast keeps only the low eight bits of (rotateLeft(state, 11) - mix) ^ seed.
            out[i] = (byte) (Integer.rotateLeft(state, 11) - mix ^ seed);
        }
        return out;
    }

    /**
     * Combines two ints. b appears only in the opening a ^ b, while a also sets the shift r and
     * enters acc directly.
     */
    public int combineInts(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int reversed = Integer.reverse(seed);
        int state = reversed ^ 0x23a114d7;
        int r = a & 0x1F;
        // Groups as seed ^ ((seed << r) - (this.seed + state)).
        int mix = seed ^ (seed << r) - (this.seed + state);
        // mix is rotated by its own low five bits before the XOR.
        int t = mix ^ Integer.rotateLeft(mix, mix & 0x1F);
        int acc = state + (reversed + a * state);
        int base;
        // The do-while runs twice, with i = 2 and then 1; base is assigned inside the body, so it
        // is set before it is read afterwards.
        int i = 2;
        do {
            // Groups as ((597759191 >> r) + rotateRight(t, r)) ^ acc.
            int x = (597759191 >> r) + Integer.rotateRight(t, r) ^ acc;
            base = this.seed;
            // t << (i & 0x1F) shifts by 2 on the first pass and by 1 on the second.
            acc = x + (597759191 - base - (t << (i & 0x1F)));
        } while (--i > 0);
        // Groups as t - (597759191 * acc - (597759191 + base) * 217), with both products wrapping.
        int u = t - (597759191 * acc - (597759191 + base) * 217);
        // Groups as (u | base) ^ (u & 0x11A) ^ (rotateLeft(597759191, 19) - acc).
        return (u | base) ^ u & 0x11A ^ Integer.rotateLeft(597759191, 19) - acc;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive pieces. Joining the
     * pieces gives those characters reversed, so "abc" yields pieces that concatenate to "cba".
     * Null or empty input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int seed = this.seed;
        int mix = 0x23a115e7 ^ Integer.reverseBytes(seed);
        int state = 597759463;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Groups as ((mix - seed) ^ (seed * c)) - (state >>> (seed & 0x1F)).
            mix = (mix - seed ^ seed * c) - (state >>> (seed & 0x1F));
            // A fresh two-slot array per character holds two values derived from the new state;
            // the loop below reads slot 0 and then slot 1.
            int[] tuple = new int[2];
            state = seed - state;
            tuple[0] = Integer.lowestOneBit(state) ^ state;
            tuple[1] = seed + state;
            for (int k = 0; k < 2; k++) {
                // Groups as state -= ((tuple[k] | state) ^ (state & 0x3CD)) - (seed - state).
                state -= ((tuple[k] | state) ^ state & 0x3CD) - (seed - state);
            }
            seed += state ^ seed;
            cur.append(c);
            // Only bit 2 of the combined value is kept, so lvl is 0 or 4. A 0 closes the current
            // piece after c has been appended.
            int lvl = (Integer.rotateLeft(state, 28) - mix ^ seed) & 4;
            if (lvl == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The last piece is flushed only if it is non-empty, so the list never holds an empty
        // string.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 13 counters; each character adds 1 to
     * 4 to one slot.
     */
    public int[] chunkCounts13(String input) {
        int seed = this.seed;
        int mix = 0x23a112aa ^ Integer.reverse(seed);
        int state = 597758634;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Runs three times with k = 2, 1, 0, feeding k into the seed update on each pass.
            for (int k = 2; k >= 0; k--) {
                // Groups as mix -= ((seed + mix) * 847) ^ rotateRight(seed, seed & 0x1F).
                mix -= (seed + mix) * 847 ^ Integer.rotateRight(seed, seed & 0x1F);
                seed += (mix ^ k) - (seed - k);
            }
            // The character's low five bits pick the unsigned shift of state.
            int ex = mix + (state >>> (c & 0x1F));
            Integer.highestOneBit(state);
            for (int k = 0; k < 4; k++) {
                ex ^= state >>> (seed & 0x1F);
            }
            mix = ex + (state - ex);
            state += Integer.rotateRight(mix, state & 0x1F) + (state ^ seed);
            // The sign bit is cleared so that % 13 yields 0..12, a valid index.
            int mixed = (Integer.rotateLeft(state, 10) - mix ^ seed) & Integer.MAX_VALUE;
            int mod = mixed % 13;
            counts[mod] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Has the same splitting contract as splitChunks, but in reading order: the pieces concatenate
     * back to the first min(length, 64) characters, and they come back as an array.
     */
    public String[] splitToArray(String input) {
        int seed = this.seed;
        int mix = 0x23a114a4 ^ Integer.bitCount(seed);
        int state = 597759140;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Groups as ((mix ^ (mix - c - (bitCount(state) ^ mix))) | state) ^ (state & 0x3D4) ^
            // rotateRight(state, seed & 0x1F).
            int tuple = (mix ^ mix - c - (Integer.bitCount(state) ^ mix) | state) ^ state & 0x3D4 ^ Integer.rotateRight(state, seed & 0x1F);
            state ^= state - tuple;
            // (tuple | tuple) ^ tuple & 0x3D2 is tuple with the bits of 0x3D2 cleared.
            int masked = (tuple | tuple) ^ tuple & 0x3D2;
            // Groups as tuple + (reverse(seed) ^ masked ^ (seed + tuple)). Local seed is not
            // reassigned in this method, so reverse(seed) is the same for every character.
            int x = tuple + (Integer.reverse(seed) ^ masked ^ seed + tuple);
            mix = masked + (x ^ state);
            cur.append(c);
            // A piece ends when the low three bits of x ^ (rotateLeft(state, 27) + mix) are all
            // zero.
            if (((x ^ Integer.rotateLeft(state, 27) + mix) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with a zero-length array returns a new String[] sized to the list.
        return out.toArray(new String[0]);
    }

    /**
     * Leaves arr unchanged. It derives one scrambled int per element (at most 32) and returns
     * those derived values sorted, ascending, or descending when descending is true.
     */
    public int[] sortIntArray(int[] arr, boolean descending) {
        int seed = this.seed;
        Integer.bitCount(seed);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int state = 597758736;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Groups as (state * state) ^ (seed - state).
            int mix = state * state ^ seed - state;
            seed -= (mix >> (state & 0x1F)) + (state - mix);
            // Four passes feed v into state by multiplication. The term groups as (state * v) ^
            // ((seed + seed) * 281), so v = 0 leaves only the seed part.
            for (int t = 0; t < 4; t++) {
                state += state * v ^ (seed + seed) * 281;
                seed -= (state ^ mix) + Integer.rotateLeft(seed, mix & 0x1F);
            }
            int x = state ^ state * mix;
            int y = x + (this.seed ^ x ^ seed - mix);
            state = y ^ (Integer.reverseBytes(seed) ^ seed) - (y + mix);
            out[i] = Integer.rotateLeft(state, 23) ^ seed ^ mix;
        }
        // Insertion sort over the derived values, with at most 32 of them. Ascending, [5, -2, 9]
        // becomes [-2, 5, 9]; descending gives [9, 5, -2].
        for (int i = 1; i < len; i++) {
            int val = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values are never moved past each other.
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int. seed, state and mix carry from one element to
     * the next, so each output depends on every earlier element.
     */
    public int[] mixIntArray(int[] arr) {
        int seed = this.seed;
        int mix = 0x23a11510 ^ Integer.reverse(seed);
        int state = 597759248;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Groups as state - (mix - v).
            int n = state - (mix - v);
            // The loop body runs once.
            for (int k = 0; k < 1; k++) {
                n ^= seed >>> (mix & 0x1F);
                // Groups as (mix & 0x15F) ^ (mix | n).
                mix = mix & 0x15F ^ (mix | n);
            }
            int t = n - ((Integer.highestOneBit(n) ^ mix) + (mix ^ mix));
            // Groups as mix -= (mix * v) ^ (seed >> (v & 0x1F)).
            mix -= mix * v ^ seed >> (v & 0x1F);
            state = t + Integer.rotateLeft(mix, seed & 0x1F);
            // Parses as (seed + seed) & 3, because + binds tighter than &.
            int m = seed + seed & 3;
            int d;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m == 3) {
                            seed += v;
                        } else {
                            d = (state + seed) * 581 - ((state | state) ^ state & 0x98);
                            mix -= d;
                        }
                    } else {
                        d = this.seed + state ^ (mix + state) * 887;
                        mix -= d;
                    }
                } else {
                    mix += v + seed ^ mix - seed;
                }
            } else {
                // Groups as seed -= (state >> (this.seed & 0x1F)) - (v + mix) * 279.
                seed -= (state >> (this.seed & 0x1F)) - (v + mix) * 279;
            }
            // Groups as (rotateLeft(state, 19) + mix) ^ seed.
            out[i] = Integer.rotateLeft(state, 19) + mix ^ seed;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 taken from the
     * running locals. Both factors are positive, so signs, signed zeros, infinities and NaN keep
     * their kind.
     */
    public double[] scaleDoubles(double[] arr) {
        int seed = this.seed;
        int mix = 0x23a11537 ^ Integer.reverseBytes(seed);
        int state = 597759287;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = arr[i];
            // Casting the 64-bit IEEE 754 pattern to int keeps its low 32 bits; for 1.0 those bits
            // are all zero, so bits equals state.
            int bits = (int) Double.doubleToLongBits(v) + state;
            state = Integer.rotateRight(seed, state & 0x1F) + bits;
            int base = this.seed;
            // Groups as mix += ((mix + mix) * 301) ^ (mix + base).
            mix += (mix + mix) * 301 ^ mix + base;
            seed ^= base + seed;
            for (int iter = 0; iter < 1; iter++) {
                // Runs once with iter = 0. When this.seed * seed is negative, seed loses seed *
                // seed; otherwise it loses seed ^ 0, which is seed itself, leaving 0.
                seed -= this.seed * seed < iter ? seed * seed : seed ^ iter;
            }
            // For v = 2.0, masked value 3 and mix = -9, the result is 2.0 * 4 / 10 = 0.8. Math.abs
            // runs on the double, so mix = Integer.MIN_VALUE gives 2147483648.0.
            out[i] = v * (((Integer.rotateLeft(state, 2) - mix ^ seed) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are prefix + key + a hex suffix, with
     * values kept as their String.valueOf text. Null src gives an empty map, and null prefix
     * counts as empty. When two entries produce the same new key, the later overwrites the
     * earlier, so the result can be smaller than src.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int state = 597758871;
        int mix = 0x23a11397 ^ Integer.reverseBytes(seed);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 2; i++) {
                // Runs twice. It compares ((this.seed | state) ^ (state & 0x16D)) with seed as
                // signed ints, then subtracts either shifted state plus a masked term, or mix +
                // state.
                mix -= ((this.seed | state) ^ state & 0x16D) <= seed ? (state << (h & 0x1F)) + ((seed | mix) ^ seed & 0x2B1) : mix + state;
            }
            // Holds when the rotation amount mix & 0x1F is 0, as for mix = 0x20, or when mix's
            // bits repeat with that period, as for 0 or -1.
            if (Integer.rotateLeft(mix, mix & 0x1F) == mix) {
                int u = state + (mix - mix + seed * state);
                state = u ^ seed + u + ((mix | mix) ^ mix & 0x1B4);
            } else {
                // Local seed is not reassigned in this method, so this rotation by the key hash's
                // low bits is the key's only direct effect in this branch.
                mix = Integer.rotateLeft(seed, h & 0x1F);
            }
            int t = mix + (mix + state) * 659;
            int w = t + (this.seed * t - (Integer.lowestOneBit(seed) ^ state));
            state -= Integer.reverse(w) ^ w;
            mix = w + (state >>> (this.seed & 0x1F));
            // Groups as (rotateLeft(state, 4) - mix) ^ seed. toHexString prints it as unsigned
            // lower-case hex without leading zeros, 1 to 8 characters, so -1 gives ffffffff and 26
            // gives 1a.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(state, 4) - mix ^ seed);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes value with the int returned by mixSingleC(value) on a new HashMixer11, reading the
     * field seed directly rather than through a local copy.
     */
    public int mixWithExternal(int value) {
        int ext = new HashMixer11().mixSingleC(value);
        int state = Integer.reverse(seed ^ ext) ^ 0x23a114b4;
        int mix = Integer.lowestOneBit(seed) ^ state;
        int acc = state - (Integer.bitCount(state) ^ mix);
        // Groups as 0x23a114b4 ^ ((597759156 >> (acc & 0x1F)) + mix * 597759156).
        int tmp = 0x23a114b4 ^ (597759156 >> (acc & 0x1F)) + mix * 597759156;
        for (int i = 0; i < 1; i++) {
            // Runs once. The -acc and +acc terms cancel, so acc becomes tmp + acc * ext.
            acc += tmp - acc + acc * ext;
            mix -= Integer.reverseBytes(seed) ^ mix;
        }
        // Groups as (mix - ext) ^ acc ^ (rotateLeft(tmp, 13) ^ mix).
        return mix - ext ^ acc ^ (Integer.rotateLeft(tmp, 13) ^ mix);
    }

    /**
     * Maps up to 32 ints to scrambled ints, carrying seed, state and mix across elements.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int seed = this.seed;
        int mix = 0x23a1146b ^ Integer.bitCount(seed);
        int state = 597759083;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int j = 0; j < len; j++) {
            int v = arr[j];
            // mix -= mix + seed sets mix to -seed.
            mix -= mix + seed;
            int sum = state + (seed - seed + (seed + seed) * 165);
            // Three passes alternate seed and sum updates; sum is multiplied by mix on each pass,
            // so mix = 0 drops that term.
            for (int i = 0; i < 3; i++) {
                seed ^= (seed + seed) * 483 - (mix + mix);
                sum += (this.seed + seed) * 545 - mix * sum;
            }
            int xr = seed + (seed - sum ^ Integer.rotateRight(seed, this.seed & 0x1F));
            int t = 0;
            while (t < 3) {
                int lim = this.seed;
                // sum is shifted unsigned by the field's low five bits, then compared signed with
                // mix.
                if (sum >>> (lim & 0x1F) > mix) {
                    xr ^= (lim | xr) ^ xr & 0x84;
                } else {
                    mix ^= sum * lim + ((lim | xr) ^ xr & 0x96);
                }
                t++;
            }
            seed = xr + Integer.rotateRight(sum, sum & 0x1F);
            // v is used only here. It enters state, which seeds the next element's sum, so each
            // input also changes every later output.
            state = sum - ((v | mix) ^ mix & 0x1E0);
            int rot = Integer.rotateLeft(state, 1);
            out[j] = rot ^ seed ^ mix;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is acc after the packed 64-bit value of each element up to i
     * has been subtracted.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int seed = this.seed;
        int mix = 0x23a11514 ^ Integer.bitCount(seed);
        int state = 597759252;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix -= seed - seed;
            int u = seed + (Integer.reverse(seed) ^ state);
            // (u ^ v) != u holds exactly when v is non-zero, so v = 0 takes the else branch.
            if ((u ^ v) != u) {
                mix ^= (state + v) * 861;
                state ^= (this.seed | u) ^ u & 0x394;
            } else {
                u += state - state + (mix - u);
            }
            seed = u + (mix + mix) * 271;
            int r = state & 0x1F;
            // k is 0..3. A 0 rebuilds seed from state, 3 updates mix, and 1 or 2 leave both
            // unchanged.
            int k = Integer.rotateRight(seed, r) & 3;
            if (k != 0) {
                if (k != 1 && k != 2) {
                    if (k != 3) {
                        seed += mix - seed ^ (mix ^ mix);
                    } else {
                        mix ^= Integer.rotateLeft(seed, r) - (v + seed) * 389;
                    }
                }
            } else {
                seed = seed * state ^ (state ^ Integer.lowestOneBit(state));
            }
            state = ((mix | seed) ^ mix & 0x1C1) - (this.seed + mix) * 187;
            // The int (rotateLeft(state, 28) + mix) ^ seed fills the high 32 bits and state's
            // unsigned low 32 bits fill the low half. The mask stops a negative state from setting
            // the high half.
            acc -= (long) (Integer.rotateLeft(state, 28) + mix ^ seed) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals key, or -1 when none does or arr is null
     * or empty. There is no early exit, so matches at 2 and 5 return 5; key also seeds the mixing.
     */
    public int indexOfMatch(int[] arr, int key) {
        int seed = this.seed ^ key;
        int mix = 0x23a113a3 ^ Integer.reverse(seed);
        int state = 597758883;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int x = state - (seed - v);
            Integer.rotateRight(x, this.seed & 0x1F);
            for (int t = 0; t < 3; t++) {
                // Runs three times with x and seed fixed, so the same value is XORed in three
                // times, which equals one XOR.
                mix ^= Integer.bitCount(x) ^ seed;
            }
            // Groups as x - ((mix ^ x) + rotateLeft(mix, this.seed & 0x1F)).
            int y = x - ((mix ^ x) + Integer.rotateLeft(mix, this.seed & 0x1F));
            for (int t = 0; t < 1; t++) {
                int k = Integer.bitCount(seed) ^ seed;
                // k is bitCount(seed) ^ seed; only the value 24 takes the rotation branch.
                if (k != 24) {
                    mix ^= this.seed * mix + (seed + v) * 841;
                } else {
                    y = Integer.rotateRight(y, y & 0x1F) + (y + y);
                }
            }
            state = y + Integer.rotateRight(seed, v & 0x1F);
            int res = Integer.rotateLeft(state, 3) ^ seed ^ mix;
            // Each later match overwrites idx.
            if (res == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list. count is
     * also XORed into seed, so different counts start from different states.
     */
    public List<Long> longSequence(int count) {
        int seed = this.seed ^ count;
        int mix = 0x23a11413 ^ Integer.reverseBytes(seed);
        int state = 597758995;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x;
            if (seed - i != mix) {
                // Groups as state + state - (mix - this.seed).
                x = state + state - (mix - this.seed);
                seed -= state ^ x;
            } else {
                x = mix - (((state | state) ^ state & 0x300) + (mix + mix) * 265);
            }
            // x - x is zero, so y starts equal to state.
            int y = state + (x - x);
            mix = (y + seed) * 51;
            int t = 0;
            // Runs three times; each pass updates y and then seed from the new y.
            while (t < 3) {
                // Groups as y += ((mix | y) ^ (mix & 0xFA)) ^ (seed - this.seed).
                y += (mix | y) ^ mix & 0xFA ^ seed - this.seed;
                seed ^= mix + y + (seed >>> (seed & 0x1F));
                t++;
            }
            seed = this.seed * mix + Integer.rotateRight(mix, y & 0x1F);
            state = y + (mix >>> (this.seed & 0x1F));
            // Packs (rotateLeft(state, 20) + mix) ^ seed into the high 32 bits and state's
            // unsigned low 32 bits into the low half.
            long val = (long) (Integer.rotateLeft(state, 20) + mix ^ seed) << 32 ^ state & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Combines two ints. a ^ b seeds the mix, and a alone also sets a rotation amount at the end.
     */
    public int combineIntsAlt(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int b1 = Integer.reverse(seed) ^ 0x23a11411;
        int b2 = 597758993;
        // Runs with i = 3, 2, 1. (this.seed ^ b2) is compared signed with i, so any negative XOR
        // takes the first branch.
        for (int i = 3; i > 0; i--) {
            if ((this.seed ^ b2) < i) {
                b2 = (b2 + b1) * 315;
            } else {
                b1 += ((b2 | b2) ^ b2 & 0x373) + Integer.rotateLeft(seed, b2 & 0x1F);
            }
        }
        int base = this.seed;
        int mix = seed - ((b2 >>> (b1 & 0x1F)) - (seed - base));
        int t = b1 + (b1 + mix) * 23;
        int x = mix ^ base;
        int y = (t ^ t + mix) + Integer.rotateLeft(x, a & 0x1F);
        // Groups as (rotateLeft(b2, 22) + y) ^ x.
        return Integer.rotateLeft(b2, 22) + y ^ x;
    }

    /**
     * Buckets up to 32 elements, visited from last to first, into keys 0..7 chosen from the
     * running state rather than from the element's value. Each list stores v ^ mix, not v. The
     * TreeMap iterates keys in ascending order, and only keys that received an element are
     * present.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] arr) {
        int seed = this.seed;
        int state = 597759467;
        int mix = 0x23a115eb ^ Integer.reverseBytes(seed);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int base = this.seed;
            // Groups as seed ^= (state * base) - ((seed | mix) ^ (seed & 0x2BB)).
            seed ^= state * base - ((seed | mix) ^ seed & 0x2BB);
            int t;
            if (state + state != 31) {
                int u = seed + base;
                // u - (mix + u) equals -mix.
                t = u - (mix + u);
            } else {
                t = state ^ (mix ^ state ^ state * base);
            }
            mix = ((Integer.rotateRight(t, base & 0x1F) - ((t | v) ^ t & 0x26A) ^ t) + v) * 101;
            state = seed - mix;
            // The sign bit is cleared so that % 8 yields 0..7.
            int bucket = ((Integer.rotateLeft(state, 22) - mix ^ seed) & Integer.MAX_VALUE) % 8;
            // Each bucket's list is created on first use and reused afterwards.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return map;
    }

    /**
     * Returns min(length, 32) new bytes. Each input byte enters only as a shift amount through its
     * low five bits, so 0x01 and 0x21 affect the result identically.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int seed = key ^ this.seed;
        int state = Integer.bitCount(seed) ^ 0x23a11529;
        int mix = 597759273;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Groups as seed + ((seed << (input[i] & 0x1F)) - (reverseBytes(mix) ^ state)).
            int s = seed + ((seed << (input[i] & 0x1F)) - (Integer.reverseBytes(mix) ^ state));
            for (int t = 0; t < 2; t++) {
                int base = this.seed;
                // Groups as ((s | base) ^ (s & 0x81)) == t, tested for t = 0 and then 1.
                if (((s | base) ^ s & 0x81) == t) {
                    s -= (s + state) * 645;
                } else {
                    s ^= Integer.rotateLeft(s, base & 0x1F) ^ s + t;
                }
            }
            for (int t = 0; t < 4; t++) {
                // (state + mix) * 831 wraps on overflow before the signed comparison with s.
                if ((state + mix) * 831 > s) {
                    mix += Integer.rotateLeft(s, this.seed & 0x1F);
                } else {
                    mix -= Integer.rotateLeft(s, mix & 0x1F) - (Integer.highestOneBit(this.seed) ^ state);
                }
            }
            int b2 = Integer.reverseBytes(this.seed) ^ mix;
            seed = Integer.rotateRight(s * state, state & 0x1F) + b2;
            // Groups as (rotateLeft(mix, 13) + state) ^ seed, cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 13) + state ^ seed);
        }
        return out;
    }

    /**
     * Leaves arr unchanged and returns up to 32 derived ints, sorted by the same stable insertion
     * sort as sortIntArray.
     */
    public int[] sortIntsAlt(int[] arr, boolean reverse) {
        int seed = this.seed;
        int mix = 0x23a11637 ^ Integer.bitCount(seed);
        int state = 597759543;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mix -= state ^ seed;
            int m1;
            // The first branch runs only when (seed + state) * 475, after wraparound, equals v
            // exactly.
            if ((seed + state) * 475 == v) {
                int z = seed - ((state | mix) ^ state & 0x3DC);
                m1 = z + (z + mix);
            } else {
                m1 = seed - ((mix + state) * 393 - mix * v);
            }
            int s = state + (Integer.lowestOneBit(mix) ^ m1);
            // s ^ (s ^ mix) equals mix, so s is replaced by mix here.
            s = s ^ (s ^ mix);
            seed = m1 ^ (Integer.reverseBytes(this.seed) ^ s ^ mix >>> (v & 0x1F));
            state = s - (this.seed ^ mix);
            for (int t = 3; t > 0; t--) {
                // When state * seed is 10, state is updated. Otherwise mix is multiplied by 1 - t,
                // that is by -2, -1 and then 0 as t runs 3, 2, 1.
                if (state * seed == 10) {
                    state -= (mix ^ state) - ((mix | v) ^ mix & 0xFD);
                } else {
                    mix -= mix * t;
                }
            }
            out[i] = Integer.rotateLeft(state, 25) + mix ^ seed;
        }
        // Strict comparisons keep equal values in their order, and reverse flips the sort to
        // descending.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits up to 64 characters in reading order; a piece closes when the low three bits of the
     * combined value are zero, and the pieces concatenate back to the input prefix.
     */
    public List<String> splitChunksAlt(String input) {
        int seed = this.seed;
        int mix = 0x23a112e3 ^ Integer.bitCount(seed);
        int state = 597758691;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = seed - (this.seed ^ mix);
            int r = state & 0x1F;
            // Groups as t - ((state + t) * 259 - (t << r)).
            int z = t - ((state + t) * 259 - (t << r));
            seed = z + (z + c);
            // mix is only rotated in this loop, never otherwise changed, so its count of set bits
            // stays at its starting value.
            mix = Integer.rotateRight(mix, r);
            for (int k = 0; k < 3; k++) {
                // All three passes subtract the same mix - this.seed.
                seed -= mix - this.seed;
            }
            // r still comes from the previous state, so the shift uses the old value.
            state = mix >>> r;
            cur.append(c);
            // Groups as (rotateLeft(state, 5) ^ seed ^ mix) & 7.
            int lvl = (Integer.rotateLeft(state, 5) ^ seed ^ mix) & 7;
            if (lvl == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (mask + 1) / (|state| + 1), with mask in 0..127, so signs, zeros,
     * infinities and NaN keep their kind.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int seed = this.seed;
        int state = 0x23a1166c ^ Integer.reverseBytes(seed);
        int mix = 597759596;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = arr[i];
            // Keeps the low 32 bits of the IEEE 754 pattern.
            int bits = (int) Double.doubleToLongBits(v);
            for (int t = 0; t < 1; t++) {
                // The test holds for seed <= 0, and also for a positive seed shifted to zero; seed
                // = 5 shifts by 5 and gives 0.
                if (seed >> (seed & 0x1F) <= t) {
                    seed += mix - bits;
                } else {
                    mix -= Integer.reverseBytes(t) ^ mix;
                }
            }
            // Groups as (bitCount(seed) ^ state ^ (state + state)) - (state + bits) * 257.
            int k = (Integer.bitCount(seed) ^ state ^ state + state) - (state + bits) * 257;
            state += Integer.reverse(this.seed) ^ k ^ (Integer.reverse(bits) ^ seed);
            int base = this.seed;
            // Parses as (k * base) & 3.
            int r2 = k * base & 3;
            int d;
            if (r2 != 0) {
                if (r2 != 1) {
                    // state ^= highestOneBit(seed) ^ state leaves state equal to
                    // highestOneBit(seed).
                    state ^= Integer.highestOneBit(seed) ^ state;
                } else {
                    d = (seed + state) * 215 + (k + state) * 499;
                    k += d;
                }
            } else {
                d = (seed + base) * 317 - (base + k) * 117;
                k += d;
            }
            mix = k + ((state >> (seed & 0x1F)) + (k - k));
            // Groups as (mix >>> (bits & 0x1F)) ^ (mix >>> (this.seed & 0x1F)).
            seed = mix >>> (bits & 0x1F) ^ mix >>> (this.seed & 0x1F);
            int mask = (Integer.rotateLeft(mix, 20) - state ^ seed) & 0x7F;
            double dm = mask + 1.0;
            double scaled = v * dm;
            // The cast happens before Math.abs, so state = Integer.MIN_VALUE gives a positive
            // divisor.
            scaled /= (Math.abs((double) state) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Uses the same key-rewriting contract as prefixMapKeys with a different update rule; the key
     * hash reaches the suffix only through state.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int state = 0x23a114b2 ^ Integer.bitCount(seed);
        int mix = 597759154;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // seed - seed is zero, so this XORs seed with (mix | seed) ^ (mix & 0x25C).
            seed ^= seed - seed ^ ((mix | seed) ^ mix & 0x25C);
            int base = this.seed;
            // Parses as (mix + base) & 3.
            int r = mix + base & 3;
            if (r != 0) {
                if (r != 1) {
                    seed ^= seed - seed - (mix >>> (mix & 0x1F));
                } else {
                    seed += (state | base) ^ state & 0x36D;
                }
            } else {
                state -= state - state;
            }
            mix ^= (base + mix) * 697 - (mix >> (seed & 0x1F));
            state ^= (h + seed) * 217;
            // Groups as (rotateLeft(mix, 13) - state) ^ seed before hex formatting.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 13) - state ^ seed);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) new bytes mixed from keyMix, the field and each input byte; null
     * gives an empty array.
     */
    public byte[] scrambleBytesAlt(byte[] input, int keyMix) {
        int seed = keyMix ^ this.seed;
        Integer.reverseBytes(seed);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        int mix = 597759076;
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // With the default field, seed is shifted left by 14.
            int x = seed << (this.seed & 0x1F);
            int y = Integer.rotateLeft(mix, x & 0x1F) - (Integer.lowestOneBit(this.seed) ^ x);
            int bs = b & 0x1F;
            // m takes two low bits of x rotated by the byte's low five bits, so it is 0..3.
            int m = Integer.rotateLeft(x, bs) & 3;
            int d;
            switch (m) {
                case 0:
                    // Groups as (mix with bits 0x42 cleared) ^ ((mix + y) * 187).
                    d = (mix | mix) ^ mix & 0x42 ^ (mix + y) * 187;
                    y += d;
                    break;
                case 1:
                    d = (this.seed + mix) * 919 + (mix + b) * 791;
                    y += d;
                    break;
                case 2:
                    y ^= mix - x - Integer.rotateRight(x, bs);
                    break;
                case 3:
                    // XORs mix with its byte-reversed form; a byte-symmetric value such as
                    // 0x11222211 becomes 0.
                    mix ^= Integer.reverseBytes(mix);
                    break;
                default:
                    mix = y ^ Integer.highestOneBit(b);
                    break;
            }
            int z = (y + mix) * 529;
            mix += b + y;
            int rotated;
            // y is shifted unsigned by the field's low bits and then compared signed with z.
            if (y >>> (this.seed & 0x1F) < z) {
                // z += mix - z sets z to mix.
                z += mix - z;
                rotated = Integer.rotateLeft(mix, bs);
            } else {
                rotated = Integer.lowestOneBit(mix) ^ z ^ mix + y ^ y;
            }
            // Groups as z ^ ((z << bs) - (mix + mix) * 515).
            seed = z ^ (z << bs) - (mix + mix) * 515;
            // Groups as seed ^ (rotateLeft(mix, 2) + rotated), then keeps the low eight bits.
            out[i] = (byte) (seed ^ Integer.rotateLeft(mix, 2) + rotated);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to scrambled ints, with seed, state and mix carried across elements.
     */
    public int[] mixIntArrayB(int[] arr) {
        int seed = this.seed;
        int mix = 0x23a1150d ^ Integer.reverseBytes(seed);
        int state = 597759245;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // (mix ^ mix) is 0, so this tests seed > 0.
            if ((mix ^ mix) < seed) {
                // Groups as seed ^ (seed << (state & 0x1F)) ^ (state - mix - (mix + v) * 537).
                seed = seed ^ seed << (state & 0x1F) ^ state - mix - (mix + v) * 537;
            } else {
                state -= (seed + mix) * 639;
            }
            int a = (state ^ v) - mix * v;
            for (int k = 0; k < 3; k++) {
                // (seed ^ a) is compared signed against k = 0, 1, 2, so a negative XOR always
                // takes the state branch.
                if ((seed ^ a) < k) {
                    state += ((seed | state) ^ seed & 0x2F2) - (state - seed);
                } else {
                    seed -= (seed + k) * 93 ^ (Integer.reverse(a) ^ state);
                }
            }
            seed ^= Integer.rotateLeft(state, state & 0x1F) + (a - a);
            // Groups as a - ((seed << (seed & 0x1F)) - (state + a) * 915).
            int w = a - ((seed << (seed & 0x1F)) - (state + a) * 915);
            mix = w - ((this.seed ^ w) - (seed ^ w));
            // Groups as (rotateLeft(state, 25) - mix) ^ seed.
            out[i] = Integer.rotateLeft(state, 25) - mix ^ seed;
        }
        return out;
    }

    /**
     * Mixes one int through a single branch on a byte-reversal test of an intermediate u.
     */
    public int mixIntC(int value) {
        int seed = this.seed ^ value;
        int reversed = Integer.reverseBytes(seed);
        int mix = 597758871;
        int state = reversed ^ 0x23a11397;
        int t = state + seed * state;
        int u = (t + value) * 525;
        int w = t + ((597758871 + t) * 543 + u * u);
        // This is a signed test, so any u whose XOR with its byte-reversed form is negative or at
        // most 23 takes the first branch; u = 0 gives 0 and does.
        if ((Integer.reverseBytes(u) ^ u) <= 23) {
            u -= (w + 597758871) * 515 + (Integer.highestOneBit(value) ^ u);
            mix = (597758871 + u) * 635 - (u + u);
        } else {
            int base = this.seed;
            // Groups as w ^= (base + u) ^ (w >> (base & 0x1F)).
            w ^= base + u ^ w >> (base & 0x1F);
        }
        // Groups as u ^ (w + mix + (w >>> (value & 0x1F))).
        int x = u ^ w + mix + (w >>> (value & 0x1F));
        int y = (x ^ w) - (mix >>> (x & 0x1F));
        return Integer.rotateLeft(mix, 28) ^ y ^ w;
    }

    /**
     * Combines two ints. a ^ b seeds the locals, and a also enters through its bit count and the
     * final product.
     */
    public int combineIntsB(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int reversed = Integer.reverse(seed);
        int state = 597759483;
        int mix = reversed ^ 0x23a115fb;
        // seed ^ highestOneBit(seed) clears seed's top set bit; the second term is fixed for a
        // given field value.
        int t = (seed ^ Integer.highestOneBit(seed)) + ((this.seed | 0x23a115fb) ^ 0x78);
        for (int k = 2; k >= 0; k--) {
            // On the last pass k is 0, so t * k is 0 and the state branch runs then only if state
            // is 0.
            if (t * k == state) {
                state ^= (Integer.bitCount(a) ^ t) + (Integer.reverseBytes(t) ^ mix);
            } else {
                t ^= (Integer.reverse(k) ^ t) - (state + mix) * 793;
            }
        }
        int u = state - ((mix ^ t) + (t ^ state));
        int w;
        if (Integer.rotateRight(t, this.seed & 0x1F) == u) {
            w = mix ^ (mix ^ u) + Integer.rotateRight(u, mix & 0x1F);
            t -= u - w - w * u;
        } else {
            w = mix - t * u;
        }
        // prod wraps on overflow. The result groups as (prod * u) ^ prod ^ (rotateLeft(u, 22) +
        // w), so a = 0 zeroes both prod terms.
        int prod = t * a;
        return prod * u ^ prod ^ Integer.rotateLeft(u, 22) + w;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into pieces that concatenate to that
     * reversed prefix, and returns them as an array.
     */
    public String[] splitToArrayAlt(String input) {
        int seed = this.seed;
        int state = 597758761;
        int mix = 0x23a11329 ^ Integer.reverse(seed);
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int d;
            int t = 4;
            // The body runs four times (t = 4, 3, 2, 1), and d keeps its value from the last pass.
            do {
                d = state - c;
                state -= mix * state + Integer.rotateRight(d, d & 0x1F);
            } while (--t > 0);
            // Groups as state ^ (d - c).
            int m = state ^ d - c;
            for (int k = 0; k < 4; k++) {
                // (mix & 0x88) ^ mix is mix with the bits of 0x88 cleared; d ^ mix is added to it.
                mix = (mix & 0x88 ^ (mix | mix)) + (d ^ mix);
                // Groups as m -= (m + m) ^ rotateRight(mix, mix & 0x1F).
                m -= m + m ^ Integer.rotateRight(mix, mix & 0x1F);
            }
            state = m + (((mix | mix) ^ mix & 0x1E7) - (Integer.reverseBytes(m) ^ mix));
            int layered = d + ((mix + mix) * 489 ^ Integer.rotateRight(mix, c & 0x1F));
            cur.append(c);
            // Groups as ((rotateLeft(state, 26) + mix) ^ layered) & 7; a 0 closes the piece.
            int check = (Integer.rotateLeft(state, 26) + mix ^ layered) & 7;
            if (check == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Only a non-empty remainder is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed 64-bit values of elements 0
     * through i.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int seed = this.seed;
        int mix = 0x23a11518 ^ Integer.reverseBytes(seed);
        int state = 597759256;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int dec = mix - Integer.rotateLeft(seed, mix & 0x1F);
            int vs = v & 0x1F;
            state ^= dec + seed - Integer.rotateLeft(seed, vs);
            // Groups as dec ^ (state << vs).
            int dev = dec ^ state << vs;
            int ss = state & 0x1F;
            // Groups as ((seed & 0x238) ^ (seed | dev)) + (state >> ss).
            seed = (seed & 0x238 ^ (seed | dev)) + (state >> ss);
            int m;
            int t = 4;
            // Runs four times. state and seed do not change inside, so m is the same on every pass
            // and the same branch repeats.
            do {
                m = state ^ seed;
                // m < 16 is signed, so every negative m takes this branch.
                if (m < 16) {
                    dev -= dev * state - dev * seed;
                } else {
                    dev += Integer.rotateRight(seed, ss) ^ this.seed * state;
                }
            } while (--t > 0);
            mix = dev ^ m;
            // XORs in a long whose high half is rotateLeft(state, 29) ^ seed ^ mix and whose low
            // half is state's unsigned low 32 bits.
            acc ^= (long) (Integer.rotateLeft(state, 29) ^ seed ^ mix) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same key-rewriting contract as prefixMapKeys, with its own update rule driven by
     * the key hash.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int state = 0x23a1138e ^ Integer.reverseBytes(seed);
        int mix = 597758862;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int a = state ^ Integer.rotateRight(state, this.seed & 0x1F) - (state >>> (seed & 0x1F));
            // The first branch runs only when mix + seed equals a exactly.
            if (mix + seed == a) {
                seed = (this.seed + a) * 47;
                a += (seed | h) ^ seed & 0x287;
            } else {
                mix += a ^ seed;
            }
            seed ^= a - this.seed - (seed - h);
            mix ^= Integer.highestOneBit(h) ^ a;
            state = a ^ Integer.rotateRight(seed, this.seed & 0x1F);
            int shift = Integer.rotateLeft(mix, 15) - state ^ seed;
            // Groups shift as (rotateLeft(mix, 15) - state) ^ seed before hex formatting.
            String newKey = (p + k) + Integer.toHexString(shift);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, with count also XORed into seed.
     */
    public List<Long> longSequenceAlt(int count) {
        int seed = this.seed ^ count;
        int state = 0x23a11457 ^ Integer.reverse(seed);
        int mix = 597759063;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // nv counts down from n - 1 to 0 and sets the rotation of seed.
            int nv = n - 1 - i;
            int base = this.seed;
            int s = state - ((mix + base) * 663 - (state ^ mix));
            int r = Integer.rotateRight(seed, nv & 0x1F);
            int t = s - base + (s + nv) + (r ^ ((seed | base) ^ seed & 0x351));
            mix -= seed >>> (base & 0x1F) ^ seed + t;
            // Parses as (seed + base) & 3.
            int a = seed + base & 3;
            if (a != 0) {
                if (a != 1) {
                    seed += t >>> (base & 0x1F);
                } else {
                    mix ^= mix * seed ^ (Integer.reverse(seed) ^ seed);
                }
            } else {
                mix = t * t - (seed >> (seed & 0x1F));
            }
            for (int k = 0; k < 2; k++) {
                // t + seed <= 3 is a signed test on the wrapped sum.
                if (t + seed <= 3) {
                    t = (t >> (t & 0x1F)) - (mix ^ t) ^ t;
                } else {
                    mix ^= Integer.bitCount(this.seed) ^ seed;
                }
            }
            state = this.seed * t ^ t;
            // Packs rotateLeft(mix, 28) ^ seed ^ state into the high half and mix's unsigned low
            // 32 bits into the low half.
            out.add((long) (Integer.rotateLeft(mix, 28) ^ seed ^ state) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes one int through a four-way switch on low bits of seed + seed.
     */
    public int mixIntD(int value) {
        int seed = this.seed ^ value;
        int reversed = Integer.reverse(seed);
        int state = 597759276;
        int base = this.seed;
        // Groups as reversed ^ 0x23a1152c ^ ((seed - 597759276) + (seed << (base & 0x1F))).
        int mix = reversed ^ 0x23a1152c ^ seed - 597759276 + (seed << (base & 0x1F));
        int x = seed + seed;
        // The case is chosen by (seed + seed) & 3.
        int r = x & 3;
        switch (r) {
            case 0:
                mix += Integer.lowestOneBit(597759276) ^ seed;
                break;
            case 1:
                seed -= base;
                break;
            case 2:
                mix ^= 0x23a1152c;
                break;
            default:
                state = (0x23a1152c ^ mix) + x * 753;
        }
        int z = mix - ((value ^ seed) + (Integer.lowestOneBit(state) ^ seed));
        // Groups as rotateLeft(state, 28) ^ (seed + z) ^ z.
        return Integer.rotateLeft(state, 28) ^ seed + z ^ z;
    }

    /**
     * Returns the last index whose derived value equals key, or -1; key also seeds the mixing.
     */
    public int indexOfMatchAlt(int[] arr, int key) {
        int seed = this.seed ^ key;
        int mix = 0x23a114f9 ^ Integer.bitCount(seed);
        int state = 597759225;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = this.seed;
            int t = seed - (seed * state - (mix + base) * 269);
            state -= state * base;
            seed = t + Integer.rotateRight(state, base & 0x1F);
            int q;
            // A signed test on the wrapped difference; with seed = 1 it holds unless mix is
            // Integer.MIN_VALUE, where mix - 1 wraps to the maximum.
            if (mix - seed < mix) {
                int cur = this.seed;
                state ^= ((seed | state) ^ seed & 0x13A) + seed * cur;
                q = ((seed | state) ^ seed & 0x2B9) - (Integer.lowestOneBit(cur) ^ seed);
            } else {
                q = state >>> (this.seed & 0x1F);
            }
            int d = mix - q;
            for (int it = 0; it < 4; it++) {
                if (Integer.rotateRight(state, this.seed & 0x1F) > seed) {
                    state += Integer.reverseBytes(seed) ^ d ^ ((d | state) ^ d & 0x178);
                } else {
                    seed += seed >>> (seed & 0x1F);
                }
            }
            mix = d - (Integer.reverseBytes(state) ^ seed ^ (state ^ state));
            // Groups as ((rotateLeft(state, 17) - mix) ^ seed) == key; later matches overwrite
            // idx.
            if ((Integer.rotateLeft(state, 17) - mix ^ seed) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines a and b by running Euclid's algorithm on their absolute values, each raised by a
     * mixed offset of 1 to 256, then XORs the greatest common divisor with a mixed int.
     */
    public long gcdCombine(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int state = 0x23a11497 ^ Integer.bitCount(seed);
        int mix = seed ^ (seed << (this.seed & 0x1F) ^ Integer.rotateRight(seed, seed & 0x1F));
        int t;
        int k = 4;
        // Runs four times assigning the same value, so t is mix ^ state.
        do {
            t = mix ^ state;
        } while (--k > 0);
        int u = mix - (t >> (a & 0x1F) ^ (Integer.highestOneBit(t) ^ t));
        int base = this.seed;
        // Parses as (state * base) & 3. A 3 updates state, 1 updates t, 0 subtracts from t, and 2
        // changes nothing.
        int m = state * base & 3;
        if (m != 0) {
            if (m != 1) {
                if (m == 3) {
                    state += Integer.rotateLeft(t, u & 0x1F);
                }
            } else {
                int w = u + t;
                t += w ^ w * 867;
            }
        } else {
            // Groups as t -= u ^ state ^ (base + state).
            t -= u ^ state ^ base + state;
        }
        // Groups as (this.seed | state) ^ (state & 0x2A); its low byte sets a's offset.
        int tail = (this.seed | state) ^ state & 0x2A;
        // Euclid's algorithm on the widened, offset inputs
        long x = Math.abs((long) a) + (tail & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Both
        // operands are at least 1, so the loop ends with a divisor of at least 1. For a = 10, b =
        // 4 and offsets 1 and 3, x = 12 and y = 8; then 12 % 8 = 4 and 8 % 4 = 0, leaving 4.
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression widens to long by sign extension, so a negative value sets all 32
        // high bits of the result.
        return x ^ (tail ^ Integer.rotateLeft(t, 15) ^ state);
    }

    /**
     * Buckets up to 32 elements, in reading order, into keys 0..8, storing v ^ mix in each list.
     */
    public Map<Integer, List<Integer>> groupByMod9(int[] arr) {
        int seed = this.seed;
        int state = 597759382;
        int mix = Integer.reverse(seed) ^ 0x23a11596;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap, so buckets iterate in the order they first received an element, not by
        // key.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                state ^= state >> (mix & 0x1F);
                seed ^= seed + mix ^ state - mix;
            }
            // The state terms cancel, leaving seed ^ lowestOneBit(state).
            seed = seed ^ state ^ (Integer.lowestOneBit(state) ^ state);
            state ^= (seed >> (v & 0x1F)) - this.seed * state;
            mix -= mix * seed - ((state | v) ^ state & 0x3A6);
            // The sign bit is cleared so that % 9 yields 0..8.
            int bucket = ((Integer.rotateLeft(state, 23) + mix ^ seed) & Integer.MAX_VALUE) % 9;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return map;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs, with count also XORed into seed.
     */
    public List<Long> longSequenceB(int count) {
        int seed = this.seed ^ count;
        int mix = Integer.bitCount(seed) ^ 0x23a112d7;
        int state = 597758679;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int nv = n - 1 - i;
            int x = mix - (seed + mix) - (seed - this.seed);
            int y = state + (state + nv) * 633;
            for (int k = 4; k > 0; k--) {
                // (y + k) * 863 wraps before the signed comparison with seed.
                if ((y + k) * 863 >= seed) {
                    // At nv = 0 the shift is 0, so y - (y << 0) sets y to 0.
                    y -= y << (nv & 0x1F);
                } else {
                    x -= (y ^ x) + y * x;
                }
            }
            seed -= x + (x + seed) * 137 ^ y;
            state = y - Integer.rotateLeft(seed, nv & 0x1F);
            mix = (state + state) * 921;
            // High half is rotateLeft(state, 3) ^ seed ^ mix; low half is state's unsigned low 32
            // bits.
            out.add((long) (Integer.rotateLeft(state, 3) ^ seed ^ mix) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines two ints. a ^ b seeds mix, while a also sets state and x through its top bit and
     * bit count.
     */
    public int combineIntsD(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int mix = Integer.reverseBytes(seed) ^ 0x23a1145a;
        int state = 597759066 + (Integer.highestOneBit(a) ^ 0x23a1145a);
        // The seed terms cancel, so x equals bitCount(a), 0 to 32.
        int x = seed ^ (Integer.bitCount(a) ^ seed);
        // Parses as (x * mix) & 3.
        int m = x * mix & 3;
        int d;
        switch (m) {
            case 0:
                d = mix - a;
                mix -= d;
                break;
            case 1:
                break;
            case 2:
                state -= (this.seed | mix) ^ mix & 0x7A ^ Integer.rotateRight(state, mix & 0x1F);
                break;
            case 3:
                d = this.seed ^ state;
                mix -= d;
                break;
            default:
                state = x - this.seed - (x - state);
                break;
        }
        // Groups as (mix * mix) ^ (lowestOneBit(this.seed) ^ mix).
        int sq = mix * mix ^ (Integer.lowestOneBit(this.seed) ^ mix);
        for (int k = 0; k < 3; k++) {
            // Groups as ((state | k) ^ (state & 0x3B9)) != mix, tested for k = 0, 1, 2.
            if (((state | k) ^ state & 0x3B9) != mix) {
                mix = state >> (mix & 0x1F);
            } else {
                mix = Integer.highestOneBit(this.seed) ^ sq;
            }
        }
        // Groups as sq ^ (rotateLeft(state, 28) + mix).
        return sq ^ Integer.rotateLeft(state, 28) + mix;
    }

    /**
     * Buckets up to 32 elements, visited last to first, into keys 0..15, storing v ^ mix. The
     * TreeMap iterates keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] arr) {
        int seed = this.seed;
        int state = 597758981;
        int mix = Integer.reverseBytes(seed) ^ 0x23a11405;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            for (int k = 0; k < 3; k++) {
                int shift = state & 0x1F;
                // state is shifted by its own low five bits; state = 35 shifts by 3 and gives 4.
                if (state >> shift != k) {
                    seed = state << shift;
                } else {
                    state += this.seed + seed;
                }
            }
            int r = state & 0x1F;
            int t = Integer.rotateLeft(state, r) ^ mix - state;
            int base = this.seed;
            mix += mix ^ base;
            // Parses as (t >> r) & 3.
            int m = t >> r & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        t -= (t | state) ^ t & 0x1A9;
                    } else {
                        mix += Integer.rotateLeft(state, v & 0x1F);
                    }
                } else {
                    mix = (mix | base) ^ mix & 0xD0 ^ mix;
                }
            } else {
                state += mix - v;
            }
            seed = t - (Integer.reverseBytes(v) ^ mix);
            // The sign bit is cleared so that % 16 yields 0..15.
            int bucket = ((Integer.rotateLeft(state, 29) ^ seed ^ mix) & Integer.MAX_VALUE) % 16;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return map;
    }

    /**
     * Counts up to 64 characters, in reading order, into five slots, each character adding 1 to 4.
     */
    public int[] hashBuckets5(String s) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        int state = 597759247;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Runs twice per character, adding seed to state and multiplying by 13.
                state = (state + seed) * 13;
                int base = this.seed;
                seed += Integer.reverseBytes(base) ^ state ^ (seed ^ base);
            }
            int t = seed - (c + state);
            seed = t + (t - t);
            int rotated = Integer.rotateRight(seed, state & 0x1F);
            // The index is (rotateLeft(state, 2) ^ seed ^ rotated) with the sign bit cleared, mod
            // 5, giving 0..4; the increment (rotated & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(state, 2) ^ seed ^ rotated) & Integer.MAX_VALUE) % 5] += (rotated & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to 64 characters in reading order into pieces that concatenate back to that
     * prefix.
     */
    public List<String> splitChunksB(String input) {
        int seed = this.seed;
        Integer.reverse(seed);
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 597758730;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // mix is declared per character and rebuilt from state + c, so it does not carry over
            // between characters.
            int mix = state + c;
            int x = seed + c;
            int y = state + x;
            // Groups as y - ((seed with bits 0x33F cleared) + ((y | seed) ^ (y & 0x318))).
            state = y - (((seed | seed) ^ seed & 0x33F) + ((y | seed) ^ y & 0x318));
            int r = seed & 0x1F;
            int m = Integer.rotateLeft(state, r) & 3;
            switch (m) {
                case 0:
                    mix += seed >> (c & 0x1F) ^ ((state | mix) ^ state & 0x51);
                    break;
                case 1:
                    seed -= Integer.rotateRight(state, this.seed & 0x1F);
                    break;
                case 2:
                    seed = (seed ^ this.seed) + (mix - mix);
                    break;
                case 3:
                    state += x * 225;
                    break;
                default:
                    mix ^= (state ^ mix) - Integer.rotateLeft(state, r);
                    break;
            }
            cur.append(c);
            // A piece ends when bit 1 of (rotateLeft(state, 19) - mix) ^ seed is zero.
            if (((Integer.rotateLeft(state, 19) - mix ^ seed) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 ints to scrambled ints. The element value v is read but does not enter the
     * arithmetic, so each output follows from the running locals and the element's position.
     */
    public int[] mixIntArrayC(int[] arr) {
        int seed = this.seed;
        int mix = Integer.reverseBytes(seed) ^ 0x23a11324;
        int state = 597758756;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // mix minus its unsigned shift by seed's low bits; a shift of 0 makes t zero.
            int t = mix - (mix >>> (seed & 0x1F));
            seed -= Integer.highestOneBit(t) ^ state;
            for (int k = 0; k < 3; k++) {
                // Signed comparison; the subtrahend is state ^ t when the rotated t is smaller,
                // otherwise bitCount(t) ^ seed.
                seed -= Integer.rotateLeft(t, seed & 0x1F) < state ? state ^ t : Integer.bitCount(t) ^ seed;
            }
            mix = t ^ Integer.rotateLeft(seed, state & 0x1F) - (Integer.reverseBytes(state) ^ state);
            // The state terms cancel, so state becomes state * seed + seed.
            state += state * seed - (state - seed);
            out[i] = Integer.rotateLeft(state, 2) - mix ^ seed;
        }
        return out;
    }

    /**
     * Depends on a and b only through a ^ b, so swapping them, or using any pair with the same
     * XOR, gives the same result.
     */
    public int combineIntsC(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int state = Integer.reverseBytes(seed) ^ 0x23a113de;
        int mix = state + state * 597758942;
        // Groups as seed ^ (597758942 * mix + 1816078420).
        int t = seed ^ 597758942 * mix + 1816078420;
        int u = ((t | t) ^ t & 0x1F0) + (Integer.highestOneBit(mix) ^ mix);
        int w = u - (mix & 0x14E ^ (this.seed | mix) ^ (t ^ u));
        // Computed once before the loop, so each pass adds the same this.seed ^ shifted to t.
        int shifted = t << (t & 0x1F);
        for (int i = 0; i < 4; i++) {
            t += this.seed ^ shifted;
            w ^= w - t;
        }
        return t ^ Integer.rotateLeft(w, 9) ^ shifted;
    }

    /**
     * Mixes one int through a switch on two bits of a rotated intermediate.
     */
    public int mixIntE(int value) {
        int seed = this.seed ^ value;
        Integer.reverse(seed);
        // Groups as (seed + value) ^ (597758965 << (seed & 0x1F)).
        int h = seed + value ^ 597758965 << (seed & 0x1F);
        int state = h - ((h ^ seed) - (h >>> (this.seed & 0x1F)));
        // Groups as seed ^ ((seed << 21) + (597758965 + value)).
        int v = seed ^ (seed << 21) + (597758965 + value);
        // count is 0..3; values 2 and 3 share the default case.
        int count = Integer.rotateLeft(v, state & 0x1F) & 3;
        int d;
        switch (count) {
            case 0:
                v = Integer.reverse(state) ^ 0x23a113f5;
                d = 597758965 >>> (value & 0x1F);
                v -= d;
                break;
            case 1:
                state ^= (this.seed + state) * 13 ^ 597758965 - v;
                break;
            default:
                d = (597758965 + state) * 213;
                v -= d;
                break;
        }
        // Groups as (rotateLeft(597758965, 5) - state) ^ v.
        return Integer.rotateLeft(597758965, 5) - state ^ v;
    }
}
