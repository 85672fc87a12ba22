/*
 * Provides independent routines that copy the seed field into local registers, fold input elements
 * (chars, bytes, ints, longs folded to 32 bits, or the low half of a double's bits) into them
 * through rounds of rotations, shifts, multiplies and XORs, and reduce the registers to a result.
 * A result is an int, a long packed from two 32-bit halves, a byte or double array the length of
 * the capped input, a fixed-size histogram, a map, or a list of substrings cut wherever a mixed
 * value passes a bit test. The methods read seed but never assign it or call one another, so they
 * can run in any order, and reassigning seed changes all later outputs. In these expressions &
 * binds tighter than ^, so a ^ b & m means a ^ (b & m). Shifts bind tighter than both, and + and -
 * bind tighter than shifts.
 */
package ce;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash123.MixHasher2;

/**
 * Bit-mixing routines driven by a fixed seed. Array inputs are capped at 32
 * elements and string inputs at 64 characters.
 */
public final class Mixer {

    /**
     * Every method reads this as its starting key, and many read it again inside their rounds. It
     * is public and non-final, so a caller can change it between calls; nothing in this class
     * assigns it.
     */
    public int seed = 73274;
    public final long salt;

    /**
     * Only salt is set here. seed keeps its field initializer, so each new instance starts from
     * the same seed.
     */
    public Mixer() {
        salt = 817486594L;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one packed long. Each long reaches the
     * registers only through the five-bit shift amount derived from it. A null or empty array
     * skips the loop and returns the packing of the initial registers.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817486899;
        int h1 = reversed ^ 0x30b9dc33;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int mix = state + (state ^ h0);
            int next = h1 + ((seed | mix) ^ mix & 0x21d);
            // Folds the high half into the low half and keeps five bits. For v =
            // 0x0000000100000003, 3 ^ 1 = 2, so shift is 2.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            Integer.rotateRight(h0, shift);
            for (int r = 0; r < 2; r++) {
                // Two passes. next and h0 don't change inside the loop, but the (h0 ^ mix) term
                // sees the mix left by the previous pass.
                mix += ((next | h0) ^ next & 0x52) - (h0 ^ mix);
            }
            h1 = next ^ mix >>> (next & 0x1f);
            state = mix - (Integer.bitCount(mix) ^ h0);
            for (int r = 0; r < 4; r++) {
                // Equality with 26 selects the state update. Otherwise h0 is rebuilt from state
                // and h1, with the old h0's low five bits choosing how far h1 is rotated, so later
                // passes differ only through those bits.
                if (Integer.rotateLeft(h0, h1 & 0x1f) == 26) {
                    state += Integer.highestOneBit(state) ^ state;
                } else {
                    h0 = Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(h1, h0 & 0x1f);
                }
            }
            // The arithmetic shift keeps the sign. With shift 0 this subtracts h0 from itself and
            // leaves 0; with h0 = -8 and shift 1 it gives -8 - (-4) = -4.
            h0 -= h0 >> shift;
        }
        // Packs two ints: the left operand is shifted into the upper 32 bits and h0, masked so it
        // is not sign-extended, fills the lower 32. For h0 = -1 the lower half is 0xffffffff and
        // the upper half is left as computed.
        return (long) (Integer.rotateLeft(h0, 6) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Counts keys built from up to 32 strings, in the order each key is first seen. Each key is
     * the trimmed string followed by one or two hex digits from the running state, so equal
     * strings at different positions can land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817487296;
        int h1 = bits ^ 0x30b9ddc0;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = input[i];
            // A null element and an empty string both contribute hash 0 and the key prefix "", so
            // the two are treated alike.
            int c = (t == null ? 0 : t.hashCode());
            int mix = Integer.reverseBytes(state) ^ h0;
            int acc = mix + ((Integer.lowestOneBit(h1) ^ mix) - (Integer.reverseBytes(c) ^ h1));
            // Runs exactly once: r starts at 1 and the loop stops when it reaches 0.
            for (int r = 1; r > 0; r--) {
                h1 = (seed + h0) * 455 - (h1 ^ Integer.highestOneBit(c));
                acc += acc >> (seed & 0x1f);
            }
            state = acc - (h1 + h1 - ((h0 | acc) ^ h0 & 0x12d));
            h0 += state * h1;
            int rounds = 3;
            do {
                // state - state is 0, so this branch is taken whenever h0 is positive. The
                // do-while runs three times, with rounds 3, 2 and 1 as the multiplier in the else
                // branch.
                if (state - state < h0) {
                    state -= h0 * h0;
                } else {
                    h0 = (h1 << (h1 & 0x1f)) + h1 * rounds;
                }
            } while (--rounds > 0);
            // Masking to 0..31 makes the suffix one or two lowercase hex digits: 17 becomes "11",
            // so "a" maps to "a11". Trimming affects only the key text; the hash above was taken
            // from the untrimmed string.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 25) + h1 ^ state) & 0x1f);
            Integer current = counts.get(key);
            // A missing key starts at 1; otherwise its count goes up by one. LinkedHashMap keeps
            // the position of the first insertion.
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Emits one byte per input byte, up to 32. tweak enters only through the starting h1 and h2,
     * and a null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int h1 = tweak ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h0 = 817487084;
        int h2 = reversed ^ 0x30b9dcec;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed: 0x80 enters the arithmetic as -128, not 128.
            byte b = data[i];
            int mix = h0 + ((h1 << (h0 & 0x1f)) - (Integer.reverseBytes(h2) ^ h2));
            h2 = seed * mix + h2 * mix;
            h0 = mix + (h2 - b);
            // The two low bits of the rotated h0 choose one of four updates.
            switch (Integer.rotateRight(h0, h2 & 0x1f) & 3) {
                case 0:
                    h2 = Integer.bitCount(h2) ^ h1;
                    break;
                case 1:
                    // XORing h1 with an expression that itself contains h1 cancels it, so h1
                    // becomes reverseBytes(seed) outright.
                    h1 ^= Integer.reverseBytes(seed) ^ h1;
                    break;
                case 2:
                    // The two h2 terms cancel, leaving h2 = b ^ reverse(h0).
                    h2 = h2 ^ b ^ (h2 ^ Integer.reverse(h0));
                    break;
                default:
                    h2 = (seed + h1) * 823 + (Integer.highestOneBit(h0) ^ h0);
                    break;
            }
            // h1 - h1 is 0, so this is h1 ^= b * h0.
            h1 ^= b * h0 - (h1 - h1);
            // The cast keeps the low 8 bits of (rotl(h0, 13) + h2) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h0, 13) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Mixes x with seed through h1 = seed ^ x. x is also used directly as the subtrahend for h3
     * and as the final rotation amount.
     */
    public int mixInt(int x) {
        int h1 = seed ^ x;
        // Bit-reverses h1 and flips bit 4.
        int h2 = Integer.reverse(h1) ^ 0x10;
        int h3 = h2 - x;
        Integer.rotateRight(h3, h2 & 0x1f);
        Integer.rotateLeft(h2, h1 & 0x1f);
        // The body reads only h1, h3 and seed, and none of them change inside the loop, so h2 has
        // the same value after each of the three passes.
        for (int i = 0; i < 3; i++) {
            h2 = Integer.rotateRight(h1, h3 & 0x1f) + (h3 << (seed & 0x1f));
        }
        // Evaluated as (rotl(h3 ^ (h2 - seed - rotr(h2, x & 31)), 18) + h2) ^ h1.
        return Integer.rotateLeft(h3 ^ h2 - seed - Integer.rotateRight(h2, x & 0x1f), 18) + h2 ^ h1;
    }

    /**
     * Mixes x through h1 and h2, may rewrite h0 depending on two low bits of a derived value, then
     * runs two accumulate rounds before combining scaled, h0 and acc.
     */
    public int scrambleInt(int x) {
        int h1 = seed ^ x;
        int reversed = Integer.reverseBytes(h1);
        int h0 = 817487082;
        int h2 = reversed ^ 0x30b9dcea;
        int mix = h2 - ((h1 + seed) * 665 ^ (seed + h2) * 469);
        int rounds = 2;
        // Addition binds tighter than &, so the selector is (817487082 + mix) & 3, a value in
        // 0..3.
        switch (817487082 + mix & 3) {
            case 0:
                Integer.reverseBytes(x);
                break;
            case 1:
                // mix - mix is 0, so h0 becomes bitCount(x) ^ 0x30b9dcea. A popcount is at most
                // 32, so only the constant's low six bits can change.
                h0 = Integer.bitCount(x) ^ 0x30b9dcea ^ mix - mix;
                break;
            case 2:
                Integer.highestOneBit(mix);
                break;
            default:
                break;
        }
        // Computed after the switch, so a case 1 rewrite of h0 feeds scaled, acc and the result.
        int scaled = (seed + h0) * 909;
        int acc = mix - Integer.rotateRight(mix, h0 & 0x1f);
        do {
            // The do-while runs with rounds 2 and then 1, for which highestOneBit returns 2 and 1.
            if ((Integer.highestOneBit(rounds) ^ acc) >= h0) {
                acc += h0 + scaled;
            } else {
                // (h0 | h0) is h0, and h0 ^ (h0 & 0x16a) clears those mask bits, so this is h0 *
                // rounds + (h0 & ~0x16a).
                acc = h0 * rounds + ((h0 | h0) ^ h0 & 0x16a);
            }
        } while (--rounds > 0);
        return scaled ^ Integer.rotateLeft(h0, 15) ^ acc;
    }

    /**
     * Hashes up to the first 64 chars, read from index n - 1 down to 0, with tweak XORed into the
     * starting h1.
     */
    public int hashString(String input, int tweak) {
        int h1 = tweak ^ seed;
        int reversed = Integer.reverse(h1);
        int h0 = 817486611;
        int h2 = reversed ^ 0x30b9db13;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Characters enter h2 only in this branch. Otherwise h2 evolves from h1 and seed
            // alone.
            if ((h1 + h2) * 515 < 11) {
                h2 ^= (h0 ^ c) + Integer.rotateRight(h1, h0 & 0x1f);
                h0 += Integer.rotateLeft(h2, seed & 0x1f);
            }
            // zero is always 0, so it leaves the expressions below unchanged.
            int zero = h2 ^ h2;
            Integer.rotateLeft(Integer.rotateLeft(h0, h2 & 0x1f) ^ zero, seed & 0x1f);
            // h1 is rebuilt from h2 on each pass, discarding the previous h1.
            h1 = h2 ^ seed;
            Integer.reverseBytes(seed);
            int step = zero + h1;
            for (int r = 0; r < 4; r++) {
                // With zero = 0, each pass subtracts step * 697 + seed, so the four passes
                // subtract 4 * (h1 * 697 + seed) in total.
                h2 -= step * 697 - (zero - seed);
            }
            // With zero = 0 this is c + highestOneBit(seed). For seed 73274 that is c + 65536, so
            // 'A' gives 65601. h0 is replaced on every pass, so the final h0 reflects charAt(0),
            // the last character read.
            h0 = ((zero | c) ^ zero & 0xf7) + (Integer.highestOneBit(seed) ^ zero) ^ zero;
        }
        return Integer.rotateLeft(h0, 27) + h2 ^ h1;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Joined back together the
     * pieces give exactly that prefix, and a null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817487339;
        int h1 = bits ^ 0x30b9ddeb;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                // The rotation amount is the char's low five bits: 'a' (97) rotates by 1.
                h1 -= Integer.rotateLeft(h0, c & 0x1f);
                h0 ^= Integer.reverseBytes(h0);
            }
            int mix = h1 + (state + h1) * 909;
            // mix - mix is 0, so state keeps its starting value, seed, for the whole call.
            state += mix - mix;
            // Parsed as mix + ((seed | h0) ^ (h0 & 0x38e)).
            h1 = mix + ((seed | h0) ^ h0 & 0x38e);
            cur.append(c);
            // A chunk ends wherever the mixed state has the selected bits clear.
            if (((Integer.rotateLeft(h0, 27) ^ state ^ h1) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps the trailing characters that never reached a cut, so no input character is
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32. The input byte sets a shift amount and later enters
     * h1 as a subtrahend.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int h1 = tweak ^ seed;
        int reversed = Integer.reverse(h1);
        int h0 = 817486597;
        int h2 = reversed ^ 0x30b9db05;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Negative bytes still give 0..31: -1 has low five bits 11111, so shift is 31.
            int shift = b & 0x1f;
            int target = h2 + ((h0 >>> shift) + (h1 >>> (seed & 0x1f)));
            for (int r = 3; r >= 0; r--) {
                // h1 ^ h1 is 0, so each pass is h0 <<= shift. Four passes with shift 8 push every
                // bit out and leave h0 = 0.
                h0 = h0 << shift ^ (h1 ^ h1);
                // r runs 3, 2, 1, 0, so the multiplier term changes with each pass.
                h1 -= (h1 + r) * 219 - (seed + h0) * 39;
            }
            // h0 ^ h0 is 0, so mix is h1.
            int mix = h1 - (h0 ^ h0);
            for (int r = 0; r < 2; r++) {
                // target was fixed before the shifting loop, so this compares the rotated mix with
                // a value built from the registers as they were before those rounds.
                if (Integer.rotateRight(mix, seed & 0x1f) != target) {
                    h0 -= Integer.rotateLeft(mix, h0 & 0x1f);
                } else {
                    h0 += (Integer.lowestOneBit(target) ^ h0) + (target + h0);
                }
            }
            h2 = (target + mix) * 125;
            h1 = mix + (mix * h0 - (h2 - b));
            out[i] = (byte) (Integer.rotateLeft(h0, 7) ^ h1 ^ h2);
        }
        return out;
    }

    public byte[] shuffleBytes(byte[] data, int tweak) {
        int h1 = tweak ^ seed;
        int reversed = Integer.reverse(h1);
        int h0 = 817487099;
        int h2 = reversed ^ 0x30b9dcfb;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = h1 ^ ((h0 | h2) ^ h0 & 0xc5);
            // h0 - (h2 + h0) is -h2, so h0 becomes -h2 - (mix ^ b ^ (mix - h2)).
            h0 = h0 - (h2 + h0) - (mix ^ b ^ mix - h2);
            // The selector is masked to 0..3. highestOneBit(mix) reaches the two low bits only
            // when mix is 1, 2 or 3.
            switch ((Integer.highestOneBit(mix) ^ h0) & 3) {
                case 0:
                    h2 -= (mix << (b & 0x1f)) + ((seed | mix) ^ mix & 0x2a4);
                    break;
                case 1:
                    h0 += (seed | mix) ^ mix & 0x359;
                    break;
                case 2:
                    // Sets h2 to -b: a byte of 5 leaves h2 = -5.
                    h2 -= b + h2;
                    break;
                default:
                    mix ^= (h2 >>> (h0 & 0x1f)) - b * mix;
                    break;
            }
            // h1 is rebuilt from mix, h0 and h2, dropping its previous value.
            h1 = (mix ^ ((seed | h0) ^ h0 & 0x21b ^ Integer.rotateRight(h0, h2 & 0x1f)))
                    - (seed + h2 + (Integer.bitCount(h2) ^ h2));
            out[i] = (byte) (Integer.rotateLeft(h0, 15) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Runs x through a MixHasher2 created on each call, then mixes the returned value with seed. x
     * itself is used only through that call.
     */
    public int mixWithHelper(int x) {
        MixHasher2 h = new MixHasher2();
        int hashed = h.mixSingle(x);
        int h1 = seed ^ hashed;
        int h2 = Integer.bitCount(h1) ^ 0x30b9db5a;
        // h2 - h2 is 0, so h3 = 817486682 + (h1 ^ 0x30b9db5a).
        int h3 = 817486682 + (h2 - h2 + (h1 ^ 0x30b9db5a));
        int square = h2 * h2 ^ Integer.rotateLeft(h1, seed & 0x1f);
        int diff = h1 - (Integer.rotateRight(h1, seed & 0x1f) + (hashed ^ h3));
        int acc = ((seed | diff) ^ diff & 0x1a5) + (h3 - square);
        // Parsed as (square & 0x10f) ^ (square | diff).
        int tail = square & 0x10f ^ (square | diff);
        int rounds = 4;
        do {
            int mix = Integer.reverseBytes(seed) ^ acc;
            int step = acc * seed ^ mix;
            // The step terms cancel: acc = step + diff - seed - step + diff = 2 * diff - seed,
            // whatever acc held before, so all four passes give the same value. diff = 10 with
            // seed 73274 gives -73254.
            acc = step + (diff - seed - (step - diff));
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 19) + tail ^ diff;
    }

    /**
     * Hashes the first 64 chars in order, with tweak XORed into the starting h1.
     */
    public int hashChars(String input, int tweak) {
        int h1 = tweak ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h0 = 817487099;
        int h2 = reversed ^ 0x30b9dcfb;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Shifts bind tighter than ^, so the subtracted term is reverseBytes(h0) ^ h2 ^ (h0 >>
            // (h1 & 31)) and the added term is h2 ^ h0 ^ (h0 << (h0 & 31)).
            h1 = h1 - (Integer.reverseBytes(h0) ^ h2 ^ h0 >> (h1 & 0x1f)) + (h2 ^ h0 ^ h0 << (h0 & 0x1f));
            for (int r = 0; r < 4; r++) {
                h2 += (seed ^ h2) + (h0 ^ h1);
                h0 ^= h2 << (h2 & 0x1f) ^ h2 + h1;
            }
            int combined = h0 | h1;
            // c enters the registers only when this branch is taken. Otherwise the pass depends
            // only on the previous registers.
            if ((h0 & 0xd5 ^ combined) > h1) {
                h1 = h1 + c * h0 + (Integer.bitCount(h2) ^ h2 ^ (seed + h2) * 801);
            } else {
                h0 += h0 >> (seed & 0x1f) ^ (combined ^ h0 & 0x39);
            }
            // Runs on every pass after the branch, so h1, rotated by h0's low bits, feeds back
            // into h0.
            h0 -= Integer.rotateLeft(h1, h0 & 0x1f);
        }
        return Integer.rotateLeft(h0, 19) - h2 ^ h1;
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by a positive factor
     * from the running state. Signs, zeros, infinities and NaN carry through, and a magnitude can
     * grow by at most 128 times.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487225;
        int h1 = reversed ^ 0x30b9dd79;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. The low 32 bits of 1.0,
            // 2.0 and 0.5 are zero, so all three give raw = 0.
            int raw = (int) Double.doubleToLongBits(input[i]);
            for (int r = 0; r < 2; r++) {
                if (state - seed != h0) {
                    h1 = h1 ^ raw ^ seed + h0;
                } else {
                    state += (seed + state) * 53 ^ (state + h1) * 591;
                }
            }
            int mix = h0 - (Integer.rotateRight(h0, state & 0x1f) ^ (h0 + h1) * 521);
            int acc = mix + (mix * h1 - ((mix | state) ^ mix & 0x22d)) ^ Integer.rotateRight(state, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                state ^= acc >> (acc & 0x1f) ^ seed + acc;
                h1 ^= (h1 + acc) * 625 ^ (state + h1) * 785;
            }
            int fold = acc + acc - (Integer.lowestOneBit(acc) ^ h1);
            // raw is subtracted here, so the input's low bits reach this element's factor through
            // h0.
            h0 = fold - raw - (state + state) * 435 ^ fold;
            // The factor is (k + 1) / (|h1| + 1) with k in 0..127. k = 3 and h1 = -1 give 4 / 2 =
            // 2, turning 1.5 into 3.0. Casting h1 to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = input[i] * (((Integer.rotateLeft(h0, 15) + h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by a positive factor of at most 128. A per-element
     * branch decides how the factor's registers are rebuilt.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817487412;
        int h1 = bits ^ 0x30b9de34;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low half of the bit pattern is used, so the sign, exponent and upper
            // mantissa bits never reach the registers.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int mix = h0 - ((Integer.lowestOneBit(state) ^ state) + Integer.rotateRight(h0, h1 & 0x1f));
            int scaled = h1 ^ (mix + raw) * 141;
            int next;
            // state - raw and mix can both overflow, so the branch follows wrapped int arithmetic
            // rather than the true difference.
            if (state - raw <= mix) {
                next = (scaled ^ state) + Integer.rotateLeft(mix
                        - (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.lowestOneBit(raw) ^ mix)), state & 0x1f);
            } else {
                next = ((state | mix) ^ state & 0x30e) - ((state | raw) ^ state & 0x3a2) + mix;
            }
            h0 = next - (Integer.rotateRight(scaled, next & 0x1f) + seed * next);
            h1 = scaled - Integer.rotateLeft(scaled, raw & 0x1f);
            // Same factor form as the other double scalers: a numerator of 1..128 from seven bits,
            // over |h1| + 1, where h1 was just rebuilt from scaled and raw.
            out[i] = input[i] * (((Integer.rotateLeft(h0, 18) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces while reading them backwards. For "abc" kept as one
     * piece the result is ["cba"], and a null or empty input yields an empty list.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817486745;
        int h1 = reversed ^ 0x30b9db99;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        // Characters are consumed from the end, so the chunks come out reversed.
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state becomes state - 122 * state = -121 * state, whatever the characters are; a
            // state of 1 would go to -121, then 14641.
            state -= (state + state) * 61;
            h1 = (h1 + state) * 511 ^ (Integer.reverseBytes(c) ^ state);
            for (int r = 0; r < 4; r++) {
                h0 += (h0 + h1) * 803 + (state - seed);
            }
            h0 = h0 - c ^ (Integer.lowestOneBit(seed) ^ state);
            cur.append(c);
            // A cut needs only bit 0 of the mixed value to be clear.
            if (((Integer.rotateLeft(h0, 25) ^ state ^ h1) & 1) == 0) {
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
     * Returns the position, among the first 32 elements, whose mixed value equals target, or -1
     * when none does or data is null. Derived values are compared, so data[i] == target does not
     * by itself make a match.
     */
    public int findIndex(int[] data, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h0 = 817486679;
        int h2 = reversed ^ 0x30b9db57;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mix = h0 ^ seed ^ h0 >> (v & 0x1f);
            int rounds = 2;
            switch (mix >> (seed & 0x1f) & 3) {
                case 0:
                    // h2 ^ h2 cancels, so h2 takes the element's value.
                    h2 ^= h2 ^ v;
                    break;
                case 1:
                    mix += Integer.lowestOneBit(mix) ^ h2;
                    break;
                case 2:
                    mix += h2 ^ mix;
                    break;
                default:
                    // The h1 and h2 terms cancel, leaving h2 = -mix.
                    h2 += h1 - mix - (h2 + h1);
                    break;
            }
            // The h1 terms cancel, so high is highestOneBit(v), and acc below works out to -mix.
            int high = h1 ^ (Integer.highestOneBit(v) ^ h1);
            int acc = high - (mix + high);
            h0 = mix + (acc ^ mix);
            // Two passes, with rounds 2 and then 1. rounds is read only by the loop test.
            do {
                h0 += (h2 << (h0 & 0x1f)) - ((seed | h2) ^ h2 & 0x316);
                acc -= (h0 + acc) * 623 - Integer.rotateRight(h0, h0 & 0x1f);
            } while (--rounds > 0);
            h1 = acc ^ Integer.bitCount(v) ^ (acc + v) * 989;
            // The last matching position wins.
            if ((Integer.rotateLeft(h0, 1) - h2 ^ h1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * For each of the first 64 characters, read backwards, adds a weight of 1 to 4 to one of seven
     * buckets, so the counts sum to between n and 4n.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int h0 = 0x30b9dbcc ^ Integer.reverse(state);
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            int mix;
            do {
                mix = (h0 + h0) * 109 + h0 * c;
                // h0 and c don't change in this loop, so mix gets the same value three times.
                // state is unsigned-shifted by 3, 2 and 1 bits, 6 in total per character.
                state >>>= rounds & 0x1f;
            } while (--rounds > 0);
            // (h0 ^ seed) <= h0 chooses between mixing state into mix and folding state into h0.
            if ((h0 ^ seed) <= h0) {
                int shifted = state << (h0 & 0x1f) ^ mix;
                mix = shifted + (((h0 | shifted) ^ h0 & 0x173) + Integer.rotateLeft(h0, shifted & 0x1f));
            } else {
                h0 -= (seed | state) ^ state & 0x1bc ^ state >>> (mix & 0x1f);
            }
            // (mix | mix) ^ (mix & 0x336) is mix with the 0x336 bits cleared.
            int acc = h0 + ((mix | mix) ^ mix & 0x336);
            int same = state | state;
            // same equals state, so this adds state with the 0x46 bits cleared to state with the
            // 0xdb bits cleared and XORs that sum in.
            state ^= (state & 0x46 ^ same) + (same ^ state & 0xdb);
            h0 = acc ^ acc * mix;
            // Clearing the sign bit before % 7 keeps the index in 0..6: a value of -1 becomes
            // 2147483647, which leaves remainder 1.
            counts[((Integer.rotateLeft(mix, 19) - h0 ^ state) & 0x7fffffff) % 7] += (h0 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars in order, with salt2 XORed into seed for the starting h1 and h2.
     */
    public int foldString(String input, int salt2) {
        int h1 = salt2 ^ seed;
        int reversed = Integer.reverse(h1);
        int h0 = 817487044;
        int h2 = reversed ^ 0x30b9dcc4;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Each char is XORed straight into h0; this is the only place characters enter.
            h0 ^= s.charAt(i);
            h2 += h0 - h1 ^ h2 >>> (h0 & 0x1f);
            // h1 follows h0 on every pass; its previous value is read only by the line above.
            h1 = seed + h0;
            for (int r = 0; r < 2; r++) {
                // r runs 0 and 1. When h2 - r differs from h1, h0 - (h2 + h0) sets h0 to -h2 (h2 =
                // 7 gives -7), and a second pass through that branch gives -h2 again.
                if (h2 - r != h1) {
                    h0 -= h2 + h0;
                } else {
                    h1 ^= Integer.rotateRight(h2, h1 & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(h0, 22) + h2 ^ h1;
    }

    /**
     * Reads the first 64 characters backwards, cuts where bits 0 and 2 of the mixed value are
     * clear, and returns the pieces as an array.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int h0 = Integer.bitCount(state) ^ 0x30b9ddfd;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Both the rotation and the left shift below use the char's low five bits.
            int shift = c & 0x1f;
            int mix = state + (Integer.rotateRight(h0, shift) ^ state << shift);
            int rounds = 3;
            do {
                // When the equality fails, mix = (mix + mix) * 221 = 442 * mix, so three failing
                // passes multiply it by 442 cubed, modulo 2^32.
                if ((mix + 817487357) * 5 == mix) {
                    h0 = Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    mix = (mix + mix) * 221;
                }
            } while (--rounds > 0);
            int acc = mix + (Integer.rotateRight(mix, seed & 0x1f) + ((mix | mix) ^ mix & 0x1ea));
            state = acc ^ ((acc | 0x30b9ddfd) ^ acc & 0x281) + (817487357 - acc);
            for (int r = 0; r < 4; r++) {
                // h0 - h0 is 0, so this tests h0 < 0.
                if (h0 - h0 > h0) {
                    h0 += -451356862 - (h0 - state);
                } else {
                    // The right side reads only h0 and seed, so repeated passes through this
                    // branch store the same state.
                    state = ((0x30b9ddfd | h0) ^ 9) + seed * 817487357;
                }
            }
            cur.append(c);
            // The rotated 817487357 is a constant, so the test varies with h0 and state only.
            if (((Integer.rotateLeft(817487357, 25) - h0 ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Passing an array of exactly the list's size makes toArray fill and return that array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, in order, into one packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487183;
        int h1 = reversed ^ 0x30b9dd4f;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h1 -= state ^ h0 ^ Integer.rotateLeft(h0, h0 & 0x1f);
            // zero is h1 - h1 = 0, so h0 restarts at 0 for every element, after it has been used
            // to update h1 above.
            int zero = h1 - h1;
            h0 = zero + zero;
            // The long is folded by XORing its halves, and (int) keeps the low 32 bits of that
            // XOR.
            state = ((int) (v ^ v >>> 32) + h1) * 595;
            int rounds = 3;
            do {
                // rounds runs 3, 2, 1. On the first pass h0 is 0, so the test is whether (h1 +
                // state) * 821 is negative.
                if ((h1 + state) * 821 < h0) {
                    h1 -= (h1 | state) ^ h1 & 0x34e;
                } else {
                    h0 = Integer.rotateRight(state, rounds & 0x1f);
                }
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(h0, 15) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 inputs by a positive factor of at most 128. h1 never changes
     * and no register reads the input, so the factor at position i depends only on seed and i.
     */
    public double[] weighDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487190;
        int h1 = reversed ^ 0x30b9dd56;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            // Unsigned shift: state grows by its own value shifted right by h1's low five bits.
            state += state >>> (h1 & 0x1f);
            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(seed) ^ h1) == state) {
                    h0 -= (h1 | state) ^ h1 & 0xa9 ^ ((seed | state) ^ state & 0x2f0);
                } else {
                    state += h1 >>> (r & 0x1f) ^ (seed ^ h1);
                }
            }
            int mix = h0 ^ Integer.rotateLeft(h1, state & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Each pass sets mix to mix - 266 * mix + (mix & ~0x265).
                mix -= (mix + mix) * 133 - ((mix | mix) ^ mix & 0x265);
            }
            // Equals mix * (1 - seed).
            h0 = mix - seed * mix;
            out[i] = input[i] * (((Integer.rotateLeft(h0, 10) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets keyed 0..7. The TreeMap returns
     * keys in ascending order, only buckets that received an element appear, and the stored values
     * are v ^ h1 rather than the inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h0 = 817486761;
        int h1 = reversed ^ 0x30b9dba9;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<Integer, List<Integer>> g = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int mix;
            // Compares h0 with its 0x299 bits cleared against v.
            if (((h0 | h0) ^ h0 & 0x299) < v) {
                mix = h1 - h0;
                state = state * h1 ^ h1 + h1;
            } else {
                mix = h0 - ((h0 >>> (h1 & 0x1f)) + ((state | h1) ^ state & 0x192));
            }
            // Parsed as mix ^ (mix * mix).
            int square = mix ^ mix * mix;
            h0 = square + (square * square ^ (seed + h1) * 529);
            h1 += Integer.reverse(h0) ^ h1;
            for (int r = 0; r < 3; r++) {
                state -= (seed + h0) * 519 ^ h0 + v;
                h1 ^= (h1 + state) * 319;
            }
            // Clearing the sign bit before % 8 leaves the low three bits, 0..7.
            int key = ((Integer.rotateLeft(h0, 31) ^ state ^ h1) & 0x7fffffff) % 8;
            List<Integer> bucket = g.get(key);
            // A bucket's list is created on first use, so each list holds its elements in
            // processing order, which is reverse input order.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                g.put(key, bucket);
            }
            // h1 has already been updated for this element, so the stored value is the input XOR
            // this element's h1.
            bucket.add(v ^ h1);
        }
        return g;
    }

    /**
     * Copies entries, in the input's iteration order, into a new LinkedHashMap and rewrites each
     * key as prefix + key + a hex suffix. The registers carry across entries, so a key's suffix
     * depends on every entry before it. A null map gives an empty map, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817486652;
        int h1 = reversed ^ 0x30b9db3c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so both its hash and its text come from
            // that string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mix = h0 + Integer.rotateLeft(h1, state & 0x1f);
            int rounds = 2;
            do {
                // Two passes, with rounds 2 and then 1. The else branch uses rounds as a
                // multiplier, giving mix = 4 * state and then 2 * state.
                if (Integer.rotateRight(mix, seed & 0x1f) <= h1) {
                    state -= mix << (kh & 0x1f);
                } else {
                    int scaled = state * rounds;
                    mix = scaled + scaled;
                }
            } while (--rounds > 0);
            int acc = (mix ^ state) + (h1 + h1);
            // acc ^ acc is 0, so the last term is (seed + acc) * 303.
            h1 = h1 + ((Integer.bitCount(state) ^ acc) + (h1 ^ state)) ^ (acc ^ acc) + (seed + acc) * 303;
            for (int r = 0; r < 4; r++) {
                // Compares (acc | h1) ^ (acc & 0x323) with acc to choose the update. The test is
                // evaluated again with the new acc on each of the four passes.
                acc += ((acc | h1) ^ acc & 0x323) != acc ? Integer.reverse(h1) ^ acc : (state >> (state & 0x1f)) - acc * h1;
            }
            h0 = state + state - acc * seed;
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters: -1 gives "ffffffff".
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(h0, 12) - h1 ^ state);
            // If two entries produce the same outKey, the later value replaces the earlier one and
            // the key keeps its first position. A null value is stored as "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and cuts where bit 1 of the mixed value is clear.
     */
    public List<String> splitByFlag(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h0 = 817487345;
        int h1 = reversed ^ 0x30b9ddf1;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mix = state ^ h1 << (c & 0x1f);
            // Masked to 0..3, so one of the four numbered cases runs for every character.
            switch ((h1 + c) * 133 & 3) {
                case 0:
                    // Multiplies h1 by c and XORs the product back into h1.
                    h1 ^= h1 * c;
                    break;
                case 1:
                    h0 += (h0 + mix) * 625 ^ h1 << (h0 & 0x1f);
                    break;
                case 2:
                    h0 += (h1 + h1) * 919;
                    break;
                case 3:
                    h1 = Integer.rotateLeft(h0, h0 & 0x1f);
                    break;
                default:
                    mix ^= (h0 >>> (h1 & 0x1f)) + (h0 + h0) * 807;
                    break;
            }
            // h1 - h1 is 0, so acc = mix + h1 + c.
            int acc = mix + (h1 - h1 + (h1 + c));
            state = acc ^ (acc >>> (acc & 0x1f) ^ h0 - seed);
            cur.append(c);
            if (((Integer.rotateLeft(h0, 9) - h1 ^ state) & 2) == 0) {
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
     * Mixes two ints with seed. a and b are interchangeable in h1 = b ^ a ^ seed, but a is also
     * used alone, as a shift amount and in acc, so combineInts(a, b) and combineInts(b, a) can
     * differ.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int reversed = Integer.reverse(h1);
        int h0 = 817486669;
        int h2 = reversed ^ 0x30b9db4d;
        int shifted = (h1 >>> (a & 0x1f)) - (h2 << (h2 & 0x1f));
        int mix = h2 - (shifted + shifted) * 845;
        int acc = mix + (mix - 817486669 - (a + 817486669) * 139);
        for (int i0 = 0; i0 < 4; i0++) {
            // Four passes. acc never changes inside the loop; while the equality fails, shifted
            // grows by acc rotated by shifted's low bits.
            if ((h0 + shifted) * 293 == acc) {
                h0 = h0 * acc ^ shifted * acc;
            } else {
                shifted += Integer.rotateLeft(acc, shifted & 0x1f);
            }
        }
        return Integer.rotateLeft(h0, 9) ^ shifted ^ acc;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487540;
        int h1 = reversed ^ 0x30b9deb4;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the long to 32 bits by XORing its halves.
            int t = (int) (v ^ v >>> 32);
            h1 = state * h0;
            // The unsigned shift followed by & 3 gives 0..3, and the values 2 and 3 both take the
            // default case.
            switch (3 & h1 >>> (h0 & 0x1f)) {
                case 0:
                    state = h0 - seed;
                    break;
                case 1:
                    h1 += Integer.rotateLeft(state, t & 0x1f) ^ state + h0;
                    break;
                default:
                    h1 -= (seed | h0) ^ h0 & 0xcf;
                    break;
            }
            int mix = h0 - h1 * h1;
            // (mix & 0x13d) ^ (mix | mix) is mix with the 0x13d bits cleared.
            h0 = (t ^ state) - (mix & 0x13d ^ (mix | mix));
        }
        return (long) (Integer.rotateLeft(h0, 3) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in order. For each element, state is updated, then one of four
     * branches chosen from h0 either subtracts a delta from h0 or updates h1 or state and skips
     * that subtraction.
     */
    public long accumulateLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817487227;
        int h1 = bits ^ 0x30b9dd7b;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = (int) (v ^ v >>> 32);
            h0 ^= (state ^ h1) - (state + h0);
            int scaled = (h1 + seed) * 989;
            state = scaled ^ (scaled ^ t) - (scaled << (seed & 0x1f));
            // Unsigned shift by h1's low five bits; the low two bits then pick the branch.
            int branch = h0 >>> (h1 & 0x1f) & 3;
            int delta;
            if (branch == 0) {
                delta = (h0 + h0) * 361 + (h1 + state);
            } else if (branch == 1) {
                h1 ^= ((state | h1) ^ state & 0x22c) + ((h0 | h1) ^ h0 & 0x365);
                // continue skips h0 -= delta, so delta needs no value on this path.
                continue;
            } else if (branch == 2) {
                delta = h0 - t ^ t + h0;
            } else {
                state -= (seed + h1) * 117 ^ (h0 + h0) * 669;
                continue;
            }
            h0 -= delta;
        }
        return (long) (Integer.rotateLeft(h0, 16) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars backwards, with s XORed into seed for the starting registers.
     */
    public int hashWithSeed(String input, int s) {
        int h1 = s ^ seed;
        int bits = Integer.bitCount(h1);
        int h0 = 817486613;
        int h2 = bits ^ 0x30b9db15;
        String str = (input == null ? "" : input);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int mix = h0 + ((h2 ^ seed) - seed * h1);
            for (int r = 0; r < 3; r++) {
                // Three passes. While the equality fails, h1 is rebuilt from h2 and itself, and
                // mix keeps its value.
                if (((h1 | h2) ^ h1 & 0x2c8) == mix) {
                    mix += h2 + c + seed * h2;
                } else {
                    h1 = Integer.rotateRight(h2, h1 & 0x1f) + (h2 + h1) * 783;
                }
            }
            int acc = h2 - ((c ^ h1) - Integer.rotateLeft(mix, seed & 0x1f))
                    + (mix + mix ^ Integer.rotateLeft(h1, seed & 0x1f));
            h0 = (mix + h1) * 517;
            // Parsed as acc + ((seed | h0) ^ (h0 & 0x20) ^ (h0 - seed)).
            h2 = acc + ((seed | h0) ^ h0 & 0x20 ^ h0 - seed);
        }
        return Integer.rotateLeft(h0, 25) ^ h1 ^ h2;
    }

    /**
     * For each of the first 64 characters, read in order, adds a weight of 1 to 4, from h1's low
     * two bits, to one of 16 buckets.
     */
    public int[] histogramSixteen(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817486863;
        int h1 = bits ^ 0x30b9dc0f;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state ^= Integer.rotateLeft(h0, seed & 0x1f);
            int mix = h0 - (Integer.reverse(seed) ^ h0);
            h0 = mix - (state ^ c ^ (mix + state) * 341);
            // With a nonzero shift the unsigned result is non-negative, so the test holds only for
            // 0, 1 or 2. When seed's low five bits are 0, it compares h0 itself as a signed int.
            if (h0 >>> (seed & 0x1f) <= 2) {
                h0 += Integer.lowestOneBit(state) ^ h1;
                h1 ^= c + h1;
            } else {
                int shift = h1 & 0x1f;
                h1 += Integer.rotateRight(h0, shift) - (state >> shift);
            }
            // Clearing the sign bit and taking % 16 is the same as keeping the low four bits: a
            // value ending in 0x2b lands in bucket 11.
            counts[((Integer.rotateLeft(h0, 20) - h1 ^ state) & 0x7fffffff) % 16] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Seven-bucket histogram over the first 64 characters read backwards, with each character
     * weighted 1 to 4 from h1's low two bits.
     */
    public int[] countLetterBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h0 = 817486665;
        int h1 = reversed ^ 0x30b9db49;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mix = state + ((state | c) ^ state & 0x10f ^ h1 - state);
            int low = h1 ^ Integer.lowestOneBit(c);
            int diff = low ^ mix;
            h0 += diff - (low - low);
            // Subtraction binds tighter than &, so the selector is (h0 - h0) & 3, which is 0.
            switch (h0 - h0 & 3) {
                case 0:
                    low ^= ((h0 | low) ^ h0 & 0x329) - (mix - seed);
                    break;
                case 1:
                    h0 -= (c | mix) ^ mix & 0x266;
                    break;
                default:
                    mix += mix - seed ^ diff;
                    break;
            }
            state = mix - (h0 * mix ^ (mix + mix) * 475);
            // Equals low * (1 - seed).
            h1 = low - low * seed;
            Integer.rotateLeft(h0, seed & 0x1f);
            // Two passes multiply h1 by state twice, giving h1 * state * state.
            for (int r = 0; r < 2; r++) {
                h1 *= state;
            }
            // The non-negative value modulo 7 gives a bucket in 0..6.
            counts[((Integer.rotateLeft(h0, 13) ^ state ^ h1) & 0x7fffffff) % 7] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running results: out[i] is the accumulator after subtracting the packed values of
     * elements 0..i, so out[n - 1] covers all of them. A null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487034;
        int h1 = reversed ^ 0x30b9dcba;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = values[i];
            int mix = h1 ^ h0;
            if (mix >= h0) {
                h1 -= mix + ((state | h0) ^ state & 0x24b);
            } else {
                h0 = (h0 + h0) * 409;
            }
            // state ^ state is 0, so same is state.
            int same = state ^ (state ^ state);
            int bits = h0 ^ (Integer.bitCount(t) ^ h1);
            state = same - ((Integer.reverseBytes(same) ^ h1) + Integer.rotateLeft(bits, same & 0x1f));
            h0 = bits - (((state | state) ^ state & 0xa5) - (bits + bits) * 395);
            // Two passes of h1 += seed * h1 multiply h1 by (1 + seed) squared, modulo 2^32.
            for (int r = 0; r < 2; r++) {
                h1 += seed * h1;
            }
            // Subtraction on the long accumulator wraps on overflow without raising an error.
            acc -= (long) (Integer.rotateLeft(h0, 21) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor of at most 128, updating h0 from
     * the low half of each input's bits.
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487300;
        int h1 = reversed ^ 0x30b9ddc4;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // h1 ^ h1 is 0, so mix is state ^ (seed * h0).
            int mix = state ^ seed * h0 + (h1 ^ h1);
            h0 ^= (bits | mix) ^ mix & 0x31d ^ h1 - mix;
            for (int r = 1; r >= 0; r--) {
                // r runs 1 and then 0. reverseBytes(1) is 0x01000000 and reverseBytes(0) is 0, so
                // the two passes XOR in different terms.
                h0 ^= h0 - seed == 8 ? seed * h1 : h0 + mix + (Integer.reverseBytes(r) ^ mix);
            }
            state = mix ^ mix * h1;
            Integer.lowestOneBit(h0);
            Integer.reverse(h0);
            for (int r = 0; r < 3; r++) {
                // The right side reads only seed and h0, so all three passes store
                // reverseBytes(seed) ^ h0, and state leaves the loop with that value.
                state = Integer.reverseBytes(seed) ^ h0;
            }
            out[i] = input[i] * (((Integer.rotateLeft(h0, 27) ^ state ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed: four accumulate passes, then a branch that compares a value from h3
     * and h1 with x.
     */
    public int mixScalar(int x) {
        int h1 = seed ^ x;
        int h2 = 0x30b9dd4d ^ Integer.bitCount(h1);
        int mix = Integer.bitCount(x) ^ h2 ^ h2 + h1;
        int scaled = mix ^ (mix + x) * 855;
        int acc = scaled ^ (scaled + x) * 183 ^ (h1 ^ h1);
        int h3 = h2 ^ acc * h1;
        for (int r = 0; r < 4; r++) {
            int step = acc ^ ((h3 | h1) ^ h3 & 0x1c) + (h1 + h1);
            // Subtracts from step its own value with seed's bits flipped.
            acc = step - (seed ^ step);
        }
        // x is compared with a derived value, so the branch taken depends on both x and seed.
        if (((h3 | h1) ^ h3 & 0x14d) < x) {
            int same = h3 | h3;
            int masked = (h3 & 0xe0 ^ same) - (same ^ h3 & 0x2a0);
            acc = masked - (h3 + h1 ^ masked + h3);
        } else {
            h1 -= ((h3 | h3) ^ h3 & 0x97) + Integer.rotateLeft(h3, h3 & 0x1f);
        }
        return Integer.rotateLeft(acc, 12) - h3 ^ h1;
    }

    /**
     * Finalizes x with seed. Three passes build h2 and h0 from h1, then mix and acc combine them
     * into the result.
     */
    public int finalizeInt(int x) {
        int h1 = x ^ seed;
        int reversed = Integer.reverse(h1);
        int h0 = 817486607;
        int h2 = reversed ^ 0x30b9db0f ^ Integer.rotateRight(h1, seed & 0x1f);
        for (int i0 = 0; i0 < 3; i0++) {
            // Arithmetic shift, so a negative h1 shifts in ones.
            h2 ^= h1 >> (h2 & 0x1f);
            // h1 never changes in this loop, so h0 gains the same rotated h1 three times, 3 *
            // rotl(h1, h1 & 31) in total.
            h0 += Integer.rotateLeft(h1, h1 & 0x1f);
        }
        int mix = h0 + ((h1 + h0) * 447 + (h0 >> (seed & 0x1f)));
        int acc = h1 + ((mix | seed) ^ mix & 0x3b3);
        int result = acc - ((Integer.highestOneBit(acc) ^ acc) - (h2 + h2));
        for (int i1 = 0; i1 < 2; i1++) {
            result ^= Integer.rotateLeft(mix, h2 & 0x1f);
        }
        // Parsed as result ^ (rotl(mix, 7) + h2).
        return result ^ Integer.rotateLeft(mix, 7) + h2;
    }

    /**
     * Reads the first 64 characters in order, cuts where bits 0 and 2 of the mixed value are
     * clear, and returns the pieces as an array.
     */
    public String[] splitAtBoundaries(String input) {
        int state = seed;
        Integer.bitCount(state);
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int h0 = 817487025;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = seed ^ h0;
            int rot = mix + Integer.rotateRight(mix, h0 & 0x1f);
            // Both the previous h0 and the char, through (state + c) * 391, enter h0 here.
            h0 ^= (h0 + rot) * 33 ^ (state + c) * 391;
            int masked = state ^ ((state | h0) ^ state & 0x33f);
            int acc = rot + (h0 ^ rot);
            state = masked ^ h0 ^ Integer.rotateRight(masked, seed & 0x1f);
            Integer.rotateLeft(h0, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Multiplies acc by h0 twice, giving acc * h0 * h0.
                acc *= h0;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h0, 19) - acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Eight-bucket histogram over the first 64 characters read in order, with each character
     * weighted 1 to 4 from h1's low two bits.
     */
    public int[] histogramEight(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h0 = 817487553;
        int h1 = reversed ^ 0x30b9dec1;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h0 - h0 is 0, so mix = state * h0.
            int mix = state * h0 - (h0 - h0);
            // Runs exactly once.
            for (int r = 1; r > 0; r--) {
                if (h1 * mix >= mix) {
                    h1 += h1 - c;
                } else {
                    h1 ^= seed + h0 ^ mix + h0;
                }
            }
            // The selector is h1 with its 0x165 bits cleared, then & 3. 0x165 has bit 0 set and
            // bit 1 clear, so the value is h1 & 2, which is 0 or 2.
            switch (((h1 | h1) ^ h1 & 0x165) & 3) {
                case 0:
                    h0 += Integer.highestOneBit(c) ^ h0 ^ mix << (h1 & 0x1f);
                    break;
                case 1:
                    h1 -= seed * h0 - (h0 ^ h0);
                    break;
                case 2:
                    h0 = h0 ^ mix ^ h1 >>> (mix & 0x1f);
                    break;
                default:
                    h0 -= Integer.rotateLeft(h1, mix & 0x1f);
                    break;
            }
            h1 = (h1 ^ (mix + h1 ^ (h1 + h1) * 221)) - Integer.rotateRight(h0, c & 0x1f);
            state = mix + (h1 ^ mix);
            // h0 is replaced by seed + h1, so the next character starts from h1's value.
            h0 = seed + h1;
            // % 8 of a non-negative value keeps its low three bits.
            counts[((Integer.rotateLeft(h0, 31) ^ state ^ h1) & 0x7fffffff) % 8] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Computes a mixed value for each of the first 32 inputs and returns those values sorted, not
     * the inputs themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487298;
        int h1 = reversed ^ 0x30b9ddc2;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Subtraction binds tighter than ^, so mix = h0 ^ (h1 - h1) = h0.
            int mix = h0 ^ h1 - h1;
            h1 += (state + seed) * 713 ^ mix + v;
            int masked = mix - ((state | h1) ^ state & 0x100);
            int sum = masked + v;
            int scaled = sum * 927 + (h1 << (state & 0x1f));
            if (h1 - v < masked) {
                state = h1 * h1 + Integer.rotateRight(scaled, seed & 0x1f);
                h0 = ((h1 | v) ^ h1 & 0x6f) - (h1 ^ scaled) ^ masked;
            } else {
                h0 = masked - sum;
                state = scaled;
            }
            out[i] = Integer.rotateLeft(h0, 11) + h1 ^ state;
        }
        // Insertion sort.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger values (smaller when descending) one slot right until key fits, so [3,
            // 1, 2] ascending becomes [1, 2, 3]. The strict comparison stops at equal values, and
            // with n at most 32 there are at most 496 comparisons.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Fills out with one derived value for each of the first 32 positions, then orders them by
     * selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817486803;
        int h1 = bits ^ 0x30b9dbd3;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = state + (Integer.lowestOneBit(seed) ^ state ^ state >> (state & 0x1f));
            int acc = h0 ^ h1 - mix;
            for (int r = 0; r < 4; r++) {
                // r runs 0..3. Each failing test XORs h1 with mix * r, so a failing r = 0 pass
                // leaves h1 unchanged.
                if ((acc ^ r) < h1) {
                    acc -= h1 >> (seed & 0x1f);
                } else {
                    h1 ^= mix * r;
                }
            }
            state = mix ^ ((h1 | h1) ^ h1 & 0x107);
            h0 = acc ^ (Integer.reverseBytes(h1) ^ h1);
            out[i] = Integer.rotateLeft(h0, 25) + h1 ^ state;
        }
        int i = 0;
        while (i < n) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Finds the smallest remaining value (the largest when descending). The strict
                // comparison keeps the first of equal values, and at most 496 comparisons run for
                // 32 elements.
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            // The swap also runs when m == i, which leaves the array as it was.
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
            i++;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, starting from h1 = salt6 ^ seed.
     */
    public byte[] encodeBytes(byte[] input, int salt6) {
        int h1 = salt6 ^ seed;
        Integer.reverseBytes(h1);
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        int h0 = 817487250;
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int mix = h0 - (Integer.reverse(h1) ^ h0);
            // Parsed as h1 -= ((mix + mix) * 847) ^ (mix + h1).
            h1 -= (mix + mix) * 847 ^ mix + h1;
            int keyed = h1 ^ seed;
            int acc;
            if (((keyed | keyed) ^ keyed & 0x73) > keyed) {
                acc = mix + (Integer.highestOneBit(b) ^ keyed);
                h1 ^= h1 >>> (b & 0x1f) ^ (Integer.lowestOneBit(acc) ^ keyed);
            } else {
                acc = mix + (Integer.highestOneBit(seed) ^ h1);
            }
            // The acc terms cancel, so h0 = h1 - ((seed | h1) ^ (h1 & 0x3c3)).
            h0 = acc - (acc - h1) - ((seed | h1) ^ h1 & 0x3c3);
            // keyed was taken before the branch could update h1, so the output byte combines the
            // earlier h1, through keyed, with the current one.
            out[i] = (byte) (Integer.rotateLeft(h0, 15) + keyed ^ h1);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, with salt6 ^ seed as h1 and its popcount seeding
     * h2.
     */
    public byte[] decodeBytes(byte[] input, int salt6) {
        int h1 = salt6 ^ seed;
        int bits = Integer.bitCount(h1);
        int h0 = 817486820;
        int h2 = bits ^ 0x30b9dbe4;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int sum = h0 + h2;
            h1 ^= h0 + h1 + sum;
            int mix;
            // b enters mix only when (h2 + sum) * 913 equals h1. Otherwise mix comes from sum, h1,
            // h2 and seed.
            if ((h2 + sum) * 913 != h1) {
                int acc = sum + (h1 + seed);
                mix = acc - (acc * h2 - Integer.rotateRight(h1, seed & 0x1f));
            } else {
                mix = sum * b;
            }
            int masked = mix + ((h1 | h2) ^ h1 & 0x37b);
            // Adds to masked its own value with the 0x194 bits cleared.
            h0 = masked + ((masked | masked) ^ masked & 0x194);
            // The low two bits of h0 * h1 pick the update. Values 2 and 3 take the default, the
            // other place b is read.
            switch (h0 * h1 & 3) {
                case 0:
                    h1 -= seed ^ h2;
                    break;
                case 1:
                    h1 -= Integer.rotateLeft(h0, h2 & 0x1f) - Integer.rotateRight(h1, h1 & 0x1f);
                    break;
                default:
                    h2 -= b;
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(h0, 20) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order, adding each folded long into mix and subtracting it from h0.
     */
    public long foldLongPairs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h0 = 817486919;
        int h1 = reversed ^ 0x30b9dc47;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int mix = (h1 ^ state) + state * h0 + (int) (v ^ v >>> 32);
            // Equals mix * (1 - state).
            h1 = mix - mix * state;
            for (int r = 0; r < 2; r++) {
                // Two passes. The test is read again after the first pass changes state.
                if (h0 + state < h1) {
                    state += (h1 | h1) ^ h1 & 0x28c;
                } else {
                    state ^= ((h0 | h0) ^ h0 & 0x392) - state * h0;
                }
            }
            int acc = state - ((h0 >> (h1 & 0x1f)) + Integer.rotateLeft(h1, h0 & 0x1f));
            h0 += acc - (int) (v ^ v >>> 32);
            // acc cancels, so state becomes h1.
            state = acc + (h1 - acc);
        }
        return (long) (Integer.rotateLeft(h0, 19) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817486867;
        int h1 = bits ^ 0x30b9dc13;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int mix = state ^ (h1 ^ h0 ^ (Integer.bitCount(h1) ^ h0));
            // mix - mix is 0, so h1 becomes h1 ^ bitCount(h1), which changes at most its low six
            // bits.
            h1 = (h1 ^ Integer.bitCount(h1)) + (mix - mix);
            // The folded long enters only here, as mix + t multiplied by 197.
            int scaled = mix * h0 - (mix + (int) (v ^ v >>> 32)) * 197;
            int acc = h0 + (((h0 | scaled) ^ h0 & 0x33) + (scaled - h0));
            state = h1 >>> (scaled & 0x1f) ^ acc - seed ^ scaled;
            h0 = acc + ((Integer.reverse(state) ^ acc) + (state - h1));
            for (int r = 0; r < 3; r++) {
                int step = state ^ h0 - h1;
                // Three passes, each setting state = step * (1 + h0) with step = state ^ (h0 -
                // h1).
                state = step + h0 * step;
            }
        }
        return (long) (Integer.rotateLeft(h0, 14) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Emits one byte per input byte, up to 32, starting from salt4 ^ seed.
     */
    public byte[] fillBytes(byte[] input, int salt4) {
        int h1 = salt4 ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x30b9dc6f;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The two h1 terms cancel, so h1 = 0x30b9dc6f ^ seed on every pass.
            h1 = h1 ^ 0x30b9dc6f ^ (seed ^ h1);
            int shifted = h2 ^ h1 << (h2 & 0x1f);
            int mix = shifted - ((shifted >>> (shifted & 0x1f)) - shifted * h1);
            // The byte enters only through lowestOneBit(b): 0 for a zero byte, otherwise its
            // lowest set bit. 12 gives 4, and -128, sign-extended, gives 128.
            h2 = mix ^ (h1 >> (h1 & 0x1f)) - (Integer.lowestOneBit(b) ^ mix) ^ h1 * 817486959;
            for (int r = 0; r < 3; r++) {
                // Three passes. The else branch clears h2's 0x2df bits, so a second else pass
                // changes nothing further.
                if ((seed + h2) * 661 < 817486959) {
                    h2 ^= h1 - h2;
                } else {
                    h2 = h2 & 0x2df ^ (h2 | h2);
                }
            }
            // The rotated constant and h1 are the same for every byte, so the output byte varies
            // only with h2.
            out[i] = (byte) (Integer.rotateLeft(817486959, 19) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and cuts where bits 1 and 2 of the mixed value are
     * clear.
     */
    public List<String> splitByPattern(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 817486639;
        int h1 = bits ^ 0x30b9db2f;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 ^= (h1 | state) ^ h1 & 0x18d ^ h0 - h1;
            int rounds = 4;
            do {
                // bitCount(rounds) for rounds 4, 3, 2, 1 is 1, 2, 1, 1.
                if ((Integer.bitCount(rounds) ^ h1) <= h1) {
                    h0 -= h1 >>> (c & 0x1f);
                } else {
                    state = Integer.rotateRight(state, seed & 0x1f) - ((h1 | rounds) ^ h1 & 0x18a);
                }
            } while (--rounds > 0);
            int mix = h0 ^ (Integer.rotateLeft(h0, seed & 0x1f) ^ h1 * state);
            for (int r = 1; r > 0; r--) {
                int step = state - ((Integer.reverse(state) ^ state) - (mix - seed));
                // step cancels, so state becomes h1.
                state = step ^ (step ^ h1);
            }
            // h0 is rebuilt from seed's popcount and h1, dropping the value the rounds above
            // produced.
            h0 = Integer.bitCount(seed) ^ h1;
            cur.append(c);
            if (((Integer.rotateLeft(h0, 22) + h1 ^ state) & 6) == 0) {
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
     * Returns running XORs: out[i] is the XOR of the packed values of elements 0..i, so out[i - 1]
     * ^ out[i] recovers element i's packed value.
     */
    public long[] accumulateInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h0 = 817487179;
        int h1 = reversed ^ 0x30b9dd4b;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int scaled = seed * h1;
            h1 = h1 ^ Integer.bitCount(h1) ^ scaled ^ (h0 + state) * 59;
            state ^= h0 ^ seed ^ v;
            // Compares (state | seed) ^ (state & 0x211) with 12 to choose between replacing h1 and
            // remixing h0.
            if (((state | seed) ^ state & 0x211) >= 12) {
                h1 = h0 - h1;
            } else {
                h0 ^= (state + state) * 799 ^ (h0 + h1) * 581;
            }
            // Unsigned shift: h0 loses its own value shifted right by seed's low five bits, which
            // are 26 for seed 73274.
            h0 -= h0 >>> (seed & 0x1f);
            acc ^= (long) (Integer.rotateLeft(h0, 9) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into one packed long. Each long enters as t when state is
     * rebuilt.
     */
    public long digestLongPair(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h0 = 817487436;
        int h1 = reversed ^ 0x30b9de4c;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = (int) (v ^ v >>> 32);
            int shifted = h0 << (h1 & 0x1f);
            h1 = h0 - seed - ((h1 | shifted) ^ shifted & 0x38);
            int mix = h0 + (h0 + seed ^ (Integer.reverseBytes(seed) ^ h0));
            // Parsed as (shifted - t) ^ ((shifted + mix) * 249) ^ shifted.
            state = shifted - t ^ (shifted + mix) * 249 ^ shifted;
            // (mix ^ h1) <= h1 chooses between rebuilding mix and XORing rotated state into h1.
            if ((mix ^ h1) <= h1) {
                mix = seed * h1 + (state ^ h1) + (state - t ^ mix);
            } else {
                h1 = Integer.rotateLeft(state, seed & 0x1f) ^ h1;
            }
            h0 = mix ^ Integer.rotateLeft(h1, h1 & 0x1f);
        }
        return (long) (Integer.rotateLeft(h0, 8) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Finishes x with seed in fixed steps: a switch on seed * h2, then two passes that update acc
     * or h0.
     */
    public int finishInt(int x) {
        int h1 = seed ^ x;
        int bits = Integer.bitCount(h1);
        int h0 = 817487423;
        int h2 = bits ^ 0x30b9de3f;
        // & 3 yields 0..3, so one of the four numbered cases runs.
        switch (seed * h2 & 3) {
            case 0:
                h1 += h2 * h2 + (Integer.bitCount(817487423) ^ 0x30b9de3f);
                break;
            case 1:
                h2 = (817487423 + h1) * 515 ^ (Integer.highestOneBit(x) ^ 0x30b9de3f);
                break;
            case 2:
                // 0 - (h2 - h1) is h1 - h2, so h1 ^= h1 - h2.
                h1 ^= 0 - (h2 - h1);
                break;
            case 3:
                h0 = 0x30b9de3f ^ h2 + h2;
                break;
            default:
                h1 = 817487423 + h2 ^ Integer.rotateLeft(h1, h1 & 0x1f);
                break;
        }
        int mix = (h1 << (seed & 0x1f)) - (Integer.lowestOneBit(h0) ^ h2);
        int tail = (Integer.highestOneBit(h0) ^ mix) - (h0 << (h0 & 0x1f));
        int acc = mix * h0 ^ h0 >>> (seed & 0x1f);
        // r runs 1 and then 0, and the test compares acc * seed with it.
        for (int r = 1; r >= 0; r--) {
            if (acc * seed > r) {
                acc -= Integer.bitCount(seed) ^ tail ^ acc * h0;
            } else {
                // acc - acc is 0, so h0 = h0 >>> (tail & 31).
                h0 = (h0 >>> (tail & 0x1f)) + (acc - acc);
            }
        }
        return acc ^ (tail ^ Integer.rotateLeft(h0, 27));
    }

}
