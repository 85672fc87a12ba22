/*
 * Computes salt-dependent integer scrambles over ints, longs, doubles, bytes, strings, matrices
 * and maps, producing hashes, bucket maps, string pieces, sorted arrays, running totals and
 * GCD-based values. Each method starts from the instance's salt, sometimes with a caller seed or
 * target, plus a method-specific constant. It then walks a bounded prefix of its input while
 * updating a few local int registers (usually state, acc and mix) per element, and derives its
 * output from them. No method writes the salt, so it is the only state the methods share, and
 * calls need no particular order.
 */
package app.hash15;

import app.hash103.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines keyed by {@link #salt}. Inputs are truncated before mixing
 * (arrays to 32 elements, matrices to 16x16, strings to 64 characters).
 */
public final class IntMixer3 {
    /**
     * Set once by the constructor. The methods that take a seed argument use that parameter, which
     * shadows this field inside them.
     */
    public final long seed;

    /**
     * Read by the methods on each call, several of them re-reading it inside their loops, and
     * never written by them. Changing it changes later results, so callers that need repeatable
     * output must hold it fixed between calls.
     */
    public int salt = 336078;

    public IntMixer3() {
        seed = 245642443L;
    }

    /**
     * Buckets each kept element under a key from 0 to 6 derived from the running registers. The
     * stored number is the element XORed with the current mix, not the element itself. Null or
     * empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] src) {
        int state = this.salt;
        int reverse = Integer.reverse(state);
        int acc = 245643314;
        int mix = reverse ^ 0xea43832;

        int limit = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int y = 0; y < limit; y++) {
            // Reads the kept prefix back to front. With 40 elements the limit is 32, so indices 31
            // down to 0 are visited and indices 32 to 39 are never read.
            int value = src[(limit - 1) - y];

            acc ^= acc ^ value;

            // Only bits 0 and 1 of the product are kept, so overflow in (state + value) * 311 does
            // not affect which of the four updates runs.
            int op = (state + value) * 311 & 3;

            if (op != 0) {
                int step;
                if (op != 1) {
                    if (op == 2) {
                        acc ^= mix >> (acc & 0x1f);
                    } else {
                        step = (this.salt | state) ^ state & 0x3b5;
                        state ^= step;
                    }
                } else {
                    state = acc >>> (value & 0x1f);
                    step = acc >>> (this.salt & 0x1f);
                    state ^= step;
                }
            } else {
                acc += Integer.highestOneBit(value) ^ state;
            }

            int t = acc + state - (acc >> (mix & 0x1f));
            mix = t - (t + acc);

            // Clearing the sign bit before the modulo keeps idx in 0..6 even when the mixed value
            // is negative. Java's % on a negative int would otherwise give a negative key.
            int idx = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 7;
            // Buckets are created on first use. The LinkedHashMap orders keys by the first element
            // that reached them.
            List<Integer> bucket = result.get(idx);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(idx, bucket);
            }

            bucket.add(value ^ mix);
        }

        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever bit 1 of the mixed value is clear. Joining the pieces in order gives back exactly
     * that prefix, and no piece is empty. Null or empty input yields an empty array.
     */
    public String[] splitWords(String input) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 245642893;
        int mix = reverse ^ 0xea4368d;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);
            int snap = mix ^ mix;

            // Three stirring rounds (i = 3, 2, 1) run per character before the character itself is
            // folded into acc.
            int i = 3;
            do {
                if (((state + acc) * 239) > i) {
                    state = state ^ (snap - acc);
                } else {
                    acc = acc ^ ((acc | acc) ^ (acc & 459));
                }
                i = i - 1;
            } while (i > 0);

            // Integer.reverseBytes(ch) moves the char's low byte into the top byte of the int. For
            // example 'A' (0x41) becomes 0x41000000, so the character enters acc through its high
            // bits.
            acc = (Integer.bitCount(acc) ^ acc) - (acc & 0x69 ^ (acc | acc)) - (Integer.reverseBytes(ch) ^ snap);
            mix = snap - (state - acc);
            state ^= acc - state - ((acc | state) ^ acc & 0x3c3);

            // append returns the same builder, so the reassignment keeps a single buffer for the
            // piece being built.
            current = current.append(ch);

            int ala = (Integer.rotateLeft(acc, 8) ^ state) ^ mix;

            // When bit 1 is clear, the piece built so far is emitted, including the character just
            // appended, and a new buffer is started.
            if ((ala & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Emits the trailing piece when the last test did not close it, so no kept character is
        // dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |mix| + 1,
     * returning a new array of the truncated length. Null input gives a zero-length array. NaN
     * stays NaN and zero stays zero, since the factors are finite.
     */
    public double[] scaleDoubles(double[] values) {
        int bitCount = Integer.bitCount(salt);
        int acc = 245643412;
        int mix = bitCount ^ 0xea43894;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];

        for (int y = 0; y < max; y++) {
            // Only the low 32 bits of the IEEE 754 pattern survive the int cast. For 1.0
            // (0x3FF0000000000000) that leaves 0, so values that differ only in their upper word
            // feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[y]);
            acc = acc & 0x40 ^ (acc | bits);
            int zero = acc ^ acc;
            // mix drops by the salt's highest set bit for every element, so the divisor changes
            // from element to element.
            mix -= Integer.highestOneBit(salt) ^ zero;
            int carry = zero - Integer.rotateLeft(mix, zero & 0x1f);

            for (int xx = 0; xx < 2; xx++) {
                carry = acc >> (mix & 0x1f);
            }

            // The & 0x7f keeps 0..127 and adding 1.0 makes the multiplier 1..128, so it is never
            // zero. Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1.
            out[y] = values[y] * ((((bits + carry) * 357 ^ carry ^ Integer.rotateLeft(acc, 1) - mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters, starting from seed XOR salt, so the same text under
     * different seeds starts from different registers. Null counts as empty. For empty text the
     * loop is skipped and the result comes straight from the initial registers.
     */
    public int hashString(String input, int seed) {
        int state = seed ^ salt;
        int reverse = Integer.reverse(state);
        int acc = 245643129;
        int mix = reverse ^ 0xea43779;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);

            // shift is the char's low five bits. Both 'A' (65) and 'a' (97) give 1, so letters
            // that differ by 32 share this shift.
            int shift = ch & 0x1f;
            int carry = mix << shift;

            for (int g4 = 0; g4 < 4; g4++) {
                state -= (state | state) ^ state & 0x141;
            }

            // The low two bits of bitCount(state) ^ mix pick the update. Values 2 and 3 share the
            // rotate-and-subtract branch.
            int op = (Integer.bitCount(state) ^ mix) & 3;

            if (op != 0) {
                if (op != 1) {
                    acc -= Integer.rotateLeft(acc, salt & 0x1f) - (Integer.reverse(mix) ^ state);
                } else {
                    state -= (Integer.bitCount(mix) ^ state) + (mix + acc);
                }
            } else {
                acc += (acc + acc) * 465;
            }

            int t = mix + (carry ^ state >>> (state & 0x1f));
            // The char code is added in full here, and the multiply by 271 carries it into higher
            // bits, wrapping on overflow.
            acc = (acc + ch) * 271 - (t >>> (t & 0x1f));
            mix = state << shift;
        }

        // Because + binds tighter than ^, this is (rotateLeft(acc, 9) + mix) ^ state.
        return Integer.rotateLeft(acc, 9) + mix ^ state;
    }

    /**
     * Combines a, b and the salt into one int. a is also used on its own in later steps, so
     * swapping the arguments can change the result even though the first XOR is symmetric.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.salt;
        int base = Integer.bitCount(mixed) ^ 0xea43630;
        int acc = base - ((base | mixed) ^ base & 0x393);
        int op = (Integer.bitCount(245642800) ^ 0xea43630) & 3;

        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    mixed += mixed + acc + (245642800 - mixed);
                } else {
                    mixed -= acc ^ a ^ (Integer.highestOneBit(245642800) ^ mixed);
                }
            } else {
                acc -= (this.salt | acc) ^ acc & 0x107;
            }
        } else {
            mixed ^= (0xea43630 ^ a) - (this.salt + 245642800);
        }

        int state = this.salt;
        int t = acc + (acc - state);

        // This is a signed comparison, so it is decided by whether t ^ a is at most mixed as
        // signed ints, not by unsigned size.
        if ((t ^ a) <= mixed) {
            int u = t ^ (mixed + mixed ^ (mixed ^ 0xea43630));
            t = u ^ u >>> (a & 0x1f);
        } else {
            mixed ^= Integer.rotateRight(t, state & 0x1f) - ((t | 0xea43630) ^ t & 0x3d5);
        }

        // Java uses only the low five bits of an int shift count, so salt & 0x1f keeps the shift
        // in 0..31.
        int u = (t ^ (245642800 << (this.salt & 0x1f) ^ 245642800 * mixed)) - a * mixed;
        return Integer.rotateLeft(245642800, 4) - u ^ mixed;
    }

    /**
     * Follows the same piece contract as splitWords but uses a different register schedule, so the
     * cut points can differ for the same input and salt.
     */
    public String[] splitTokens(String input) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642593;
        int mix = bitCount ^ 0xea43561;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);
            int t = acc + (((state | mix) ^ state & 0x37e) - Integer.rotateLeft(state, this.salt & 0x1f));

            // The unsigned shift result is compared, signed, with the char code. When the shift is
            // 0, a negative t stays negative and takes the first branch for any character.
            if (t >>> (mix & 0x1f) <= ch) {
                int u = (mix + state) * 549 + (mix ^ ch);
                mix = u + (Integer.reverseBytes(u) ^ u ^ (state ^ state));
            } else {
                mix = (t << (state & 0x1f)) + mix;
            }

            acc = t + state - state * state;
            int u = state + (mix + acc) * 565;

            // Two passes (b2 = 0, then 1), each re-reading the salt before choosing its update.
            for (int b2 = 0; b2 < 2; b2++) {
                int saltNow = this.salt;

                if (u + saltNow > b2) {
                    mix -= saltNow * u ^ (u + u) * 813;
                } else {
                    acc ^= (u + u) * 271;
                }
            }

            state = u + ((mix >>> (u & 0x1f)) + ((mix | u) ^ mix & 0x150));

            current = current.append(ch);

            int ala = (Integer.rotateLeft(acc, 27) ^ state) ^ mix;

            // As in splitWords, bit 1 of the test value decides whether the piece ends after this
            // character.
            if ((ala & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Transforms each of the first 32 elements and then sorts the transformed values. The result
     * is a sorted array of derived ints, not a permutation of src. descending picks the order, and
     * null input gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int reverse = Integer.reverse(salt);
        int acc = 245642849;
        int mix = reverse ^ 0xea43661;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];

        for (int y = 0; y < max; y++) {
            int value = src[y];
            int saltNow = this.salt;
            int t = mix - (acc ^ saltNow);
            int u = t ^ t ^ ((t | t) ^ t & 0x2f7);
            int w = acc - (acc + u);
            acc = w - (saltNow + w);
            int k = (acc + u) * 347 ^ u;
            mix = t + (k >> (t & 0x1f)) - (value ^ k);
            out[y] = Integer.rotateLeft(acc, 12) + mix ^ k;
        }

        // Insertion sort: entries greater than key (less than key when descending) move one slot
        // right until key's slot is found. For [5, 2, 9] ascending, i = 1 moves 5 right and puts 2
        // first, and i = 2 leaves 9, giving [2, 5, 9]. Strict comparisons keep equal values in
        // their prior order.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Runs Euclid's GCD on two positive longs offset from a and b, then XORs the GCD with a mask
     * built from the salted registers.
     */
    public long longRemainderGcd(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int base = Integer.reverse(mixed) ^ 0xea436fd;
        int state = this.salt;
        int t = base + (-245643005 - state);
        int k = 0xea436fd ^ (Integer.highestOneBit(state) ^ mixed) - (t + 245643005) * 45;
        int u = mixed - ((Integer.bitCount(mixed) ^ mixed) + (mixed + a) * 769);
        int w = u + (k + u);
        int m = t ^ (this.salt + k) * 971 - k * a;
        int tail = w + (w << (m & 0x1f));

        // Widening to long before Math.abs avoids abs(Integer.MIN_VALUE) staying negative. Adding
        // (tail & 0xff) + 1 makes x at least 1; for example, a = -5 with tail & 0xff = 3 gives x =
        // 5 + 3 + 1 = 9.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        // The same offset rule with k's low byte makes y at least 1, so the first remainder step
        // never divides by zero.
        long y = Math.abs((long) b) + (k & 0xff) + 1L;

        // Each pass turns (x, y) into (y, x % y) and stops when the new x is zero, leaving the GCD
        // in rem. For x = 12 and y = 8: (8, 4), then (4, 0), then rem = 4 is returned XORed with
        // the mask. The loop ends because y strictly shrinks while positive.
        while (true) {
            long rem = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask also
                // flips the upper 32 bits of the GCD.
                return rem ^ (tail ^ Integer.rotateLeft(k, 28) + m);
            }
            y = rem % x;
        }
    }

    /**
     * Folds the first 32 longs, read back to front, into one long. Only the upper word depends on
     * the registers. The lower word is the constant 245642576 masked to 32 bits.
     */
    public long foldLongs(long[] src) {
        int state = this.salt;
        int acc = Integer.reverse(state) ^ 0xea43550;

        int max = (src == null) ? 0 : Math.min(src.length, 32);

        for (int y = 0; y < max; y++) {
            long v = src[(max - 1) - y];
            // Folds each long to 32 bits by XORing its two halves. 0x0000000100000002 gives 1 ^ 2
            // = 3, so longs whose halves XOR to the same value feed the same merge.
            int merge = (int) (v ^ (v >>> 32));

            int t = (state ^ Integer.rotateRight(245642576, this.salt & 0x1f)) + acc;
            state = t + (((t | merge) ^ t & 0x274) - ((t | 0xea43550) ^ t & 0x20a));

            int r = 3;
            // Three rounds (r = 3, 2, 1); the pre-decrement in the test stops the loop after the
            // third.
            do {
                int u = state + (acc - merge);
                state = u ^ (acc + u ^ 245642576 * u);
            } while (--r > 0);

            acc ^= (merge + 245642576) * 495;
        }

        // The cast happens before << 32, so the int's bits land in the upper word. Precedence then
        // XORs that with (245642576 & 0xffffffffL).
        return (long) (Integer.rotateLeft(245642576, 27) ^ state ^ acc) << 32 ^ 245642576 & 0xffffffffL;
    }

    /**
     * Seeded hash over up to 64 characters, starting from the byte-reversed seed XOR salt. Null
     * counts as empty.
     */
    public int hashStringSeeded(String input, int seed) {
        int state = seed ^ salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245642561;
        int mix = reverseBytes ^ 0xea43541;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);

            // lowestOneBit(ch) keeps only the char's lowest set bit; 'l' (0x6C) gives 4. The full
            // char value enters later through the multiplications.
            state = (state ^ (Integer.lowestOneBit(ch) ^ mix)) + (mix << (acc & 0x1f));
            acc -= mix + acc ^ (salt + acc) * 877;

            if (Integer.rotateLeft(mix, acc & 0x1f) < mix) {
                mix ^= acc * ch + (Integer.reverse(mix) ^ state);
                state = (state ^ Integer.reverseBytes(state)) - (acc - salt);
            } else {
                // A zero char clears acc here, because the multiplier is 0.
                acc *= ch;
            }

            mix -= ch + acc + (acc - mix);
        }

        return Integer.rotateLeft(acc, 13) + mix ^ state;
    }

    /**
     * Walks the first 64 characters from last to first, so the characters in each piece and the
     * pieces themselves come out reversed. With no cuts, "abc" yields the single piece "cba".
     * Returns a mutable ArrayList, and null or empty input gives an empty list.
     */
    public List<String> splitList(String input) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642520;
        int mix = bitCount ^ 0xea43518;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int y = 0; y < max; y++) {
            // max comes from the truncated count, so a 100-character string is read from index 63
            // down to 0, not from its last 64 characters.
            char ch = input.charAt(max - 1 - y);
            int t = state ^ Integer.rotateRight(mix, mix & 0x1f);
            state = t ^ (t ^ acc) + (acc ^ acc);
            int u = acc ^ (Integer.highestOneBit(mix) ^ state) + ((state | ch) ^ state & 0x30e);

            int r = 1;
            // r starts at 1 and is post-decremented in the test, so the body runs exactly once.
            while (r-- > 0) {
                u += (state | ch) ^ state & 0x11e;
                state -= (u | mix) ^ u & 0x298;
            }

            acc = (u ^ mix) + (this.salt + u) * 639;

            current = current.append(ch);
            int ala = (Integer.rotateLeft(acc, 11) + mix) ^ state;

            // Bit 2 of the test value decides each cut here, not bit 1 as in the forward
            // splitters.
            if ((ala & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Scrambles a and b with the salt over four rounds. The arguments enter only through a ^ b ^
     * salt, so swapping them, or any pair with the same XOR, gives the same result.
     */
    public int mixTwo(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int t = Integer.reverse(mixed) ^ 0xea435cd;
        int u = 245642701 - (mixed ^ t);

        int rounds = 4;

        while (rounds-- > 0) {
            mixed += Integer.rotateLeft(t, mixed & 0x1f) ^ ((t | mixed) ^ t & 0xac);
            t -= (t | u) ^ t & 0xd7;
        }

        int rotateLeft = Integer.rotateLeft(u, t & 0x1f);
        int state = this.salt;
        // + and - bind tighter than ^, and & tighter than ^. This reads as (rotateLeft - (...)) ^
        // (rotateLeft(u, 24) + (...)).
        return rotateLeft - ((t | state) ^ t & 0x8d) ^ Integer.rotateLeft(u, 24) + (t - ((state | t) ^ t & 0x29a));
    }

    /**
     * Returns 14 counters. Each of the first n characters, with n at most 64, adds 1 to 4 to one
     * counter, so the counters sum to between n and 4n. Null or empty input gives fourteen zeros.
     */
    public int[] countCharBuckets(String input) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245642511;
        int mix = reverseBytes ^ 0xea4350f;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        int[] buckets = new int[14];

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);

            mix = mix + (acc ^ ch) + ch ^ state - ch;

            // Two rounds, with r (0, then 1) also subtracted into state.
            for (int r = 0; r < 2; r++) {
                acc -= (acc + acc) * 237 + ((this.salt | acc) ^ acc & 0x63);
                state = mix - r - ((mix | acc) ^ mix & 0x10c);
            }

            int r = 4;
            // Four rounds (r = 4 down to 1), each feeding state and the salt into mix.
            do {
                int t = mix + (((this.salt | state) ^ state & 0x7f) + (state + state));
                mix = t - (state ^ t);
            } while (--r > 0);

            acc = acc - (state >> (acc & 0x1f)) - Integer.rotateRight(mix, state & 0x1f) ^ mix - this.salt;
            // Masking the sign bit keeps the index in 0..13, and (mix & 3) + 1 makes each
            // increment 1 to 4.
            buckets[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Follows the same piece contract as splitWords, but a cut needs bits 0 and 2 of the test
     * value both clear.
     */
    public String[] splitRuns(String input) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 245642718;
        int mix = reverse ^ 0xea435de;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);

            // mix is shifted by the char's low five bits; 'b' (98) shifts by 2.
            mix = state - acc + (mix << (ch & 0x1f));

            for (int r = 0; r < 2; r++) {
                acc = mix - this.salt;
            }

            state += Integer.rotateRight(acc, this.salt & 0x1f);
            int t = acc - (acc * ch ^ state >>> (acc & 0x1f));
            // Precedence makes this (mix - state) & 3, the low two bits of the difference.
            int op = mix - state & 3;

            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        mix -= state - t ^ ((this.salt | t) ^ t & 0x33d);
                    } else {
                        t += mix * ch ^ (t + mix) * 411;
                    }
                } else {
                    state = (mix ^ state) + (state & 0xbc ^ (this.salt | state));
                }
            } else {
                int saltNow = this.salt;
                t ^= t - saltNow ^ t - saltNow;
            }

            acc = t + (Integer.rotateRight(mix, state & 0x1f) + (state + mix));

            current = current.append(ch);

            // Mask 5 tests bits 0 and 2 together. The piece ends here only when both are clear.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Seeded hash that reads up to 64 characters from the end back to the start, beginning from
     * bitCount(seed ^ salt).
     */
    public int hashStringReversed(String input, int seed) {
        int state = seed ^ this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642859;
        int mix = bitCount ^ 0xea4366b;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);

        for (int y = 0; y < max; y++) {
            // max - 1 - y walks the kept prefix backward, from index max - 1 down to 0.
            char ch = input.charAt(max - 1 - y);
            int t = acc + (state ^ mix);
            int u = Integer.reverseBytes(t) ^ state;
            int saltNow = this.salt;
            int w = state ^ u + (mix + saltNow);
            int k = w - ((t ^ mix) + w * w);
            acc = t ^ saltNow * mix;
            // ch is used only here, as a shift amount, so strings whose characters agree in their
            // low five bits hash alike; "A" and "a" give the same result.
            state = k ^ (acc >> (ch & 0x1f)) + (k - acc);

            int r = 4;
            // Four rounds (r = 4 down to 1) stirring acc and state after each character.
            do {
                acc ^= (acc | acc) ^ acc & 0x6f;
                state += (acc | state) ^ acc & 0x54;
            } while (--r > 0);
        }

        return Integer.rotateLeft(acc, 6) - mix ^ state;
    }

    /**
     * Buckets the first 32 elements, in order, under keys 0..9. Each element is stored as value
     * XOR shifted. Keys keep first-hit order.
     */
    public Map<Integer, List<Integer>> groupIntsByTen(int[] src) {
        int state = this.salt;
        Integer.reverse(state);
        int limit = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        int acc = 245642919;

        for (int y = 0; y < limit; y++) {
            int value = src[y];
            // product wraps on overflow. Only its low five bits (as a rotation) and its XOR with
            // the salt are used below.
            int product = state * value;
            int t = state ^ (state ^ value) + (Integer.reverse(acc) ^ acc);

            int r = 2;
            while (r-- > 0) {
                t -= Integer.rotateLeft(acc, product & 0x1f) + (this.salt ^ product);
                acc = (acc + t) * 383 + (t ^ product);
            }

            // t is shifted right twice by the same amount. For t = 0x80000004 the shift is 4, so
            // shifted = 0x08000000 and state = 0x00800000.
            int shift = t & 0x1f;
            int shifted = t >>> shift;
            state = shifted >>> shift;

            // Clearing the sign bit before % 10 keeps keys in 0..9.
            int idx = ((Integer.rotateLeft(acc, 3) - shifted ^ state) & 0x7fffffff) % 10;
            List<Integer> bucket = result.get(idx);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(idx, bucket);
            }

            bucket.add(shifted ^ value);
        }

        return result;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running digest equals target,
     * or -1 when none does, which includes null or empty src. The digest depends on all earlier
     * elements, so an equal value at another position need not match.
     */
    public int lastMatchIndex(int[] src, int target) {
        int state = this.salt ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 245642722;
        int mix = bitCount ^ 0xea435e2;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int y = 0; y < limit; y++) {
            int value = src[y];

            int r = 1;
            // Runs once: r starts at 1 and is post-decremented in the test.
            while (r-- > 0) {
                if ((Integer.reverseBytes(state) ^ acc) >= mix) {
                    mix = acc - value;
                } else {
                    state = acc * acc;
                }
            }

            int saltNow = this.salt;
            int t = state + saltNow;
            acc = mix >>> (t & 0x1f);
            int u = (state + ((saltNow ^ t) - (state - state))) * acc;

            int k = 3;
            do {
                // u - u is 0, so this tests u != 0, and a nonzero u takes the first update.
                if (u - u != u) {
                    u += (Integer.highestOneBit(acc) ^ u) + ((u | acc) ^ u & 0x2cd);
                } else {
                    acc ^= Integer.highestOneBit(acc) ^ acc;
                }
            } while (--k > 0);

            state = u + ((Integer.lowestOneBit(value) ^ u) + value * u);

            // Scanning goes on after a match and later matches overwrite found, which makes the
            // result the last matching index.
            if ((Integer.rotateLeft(acc, 10) ^ state ^ mix) == target) {
                found = y;
            }
        }

        return found;
    }

    /**
     * Scrambles one int with the salt. The value's low five bits also set a shift, so 37 gives 5.
     */
    public int mixSingle(int value) {
        int state = this.salt ^ value;
        int t = Integer.reverseBytes(state) ^ 0xea43622;
        int shift = value & 0x1f;
        int u = 245642786 - (t << shift ^ t + t) - ((Integer.reverse(value) ^ state) + (Integer.lowestOneBit(value) ^ t));

        int r = 2;
        // Two rounds (r = 2, then 1), each comparing t ^ salt with the current r to choose its
        // update.
        do {
            int saltNow = this.salt;
            if ((t ^ saltNow) >= r) {
                state = u << shift;
            } else {
                u -= (t >> (saltNow & 0x1f)) + (state - u);
            }
        } while (--r > 0);

        int w = u + Integer.rotateRight(u, t & 0x1f);

        // Four rounds, each mixing w into state and XORing t with w rotated by the salt's low five
        // bits.
        for (int k = 0; k < 4; k++) {
            state += (state | t) ^ state & 0x64 ^ t - w;
            t ^= Integer.rotateRight(w, this.salt & 0x1f);
        }

        return Integer.rotateLeft(w, 28) ^ state ^ t;
    }

    /**
     * Has the same contract as lastMatchIndex with its own digest: the last matching index among
     * the first 32 elements, else -1.
     */
    public int lastMatchIndexAlt(int[] src, int target) {
        int state = salt ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245642832;
        int mix = reverseBytes ^ 0xea43650;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int y = 0; y < limit; y++) {
            int value = src[y];
            int t;

            // mix + value may wrap negative, which changes which branch runs.
            if (mix + value >= acc) {
                t = state + salt * acc;
                acc -= (mix | mix) ^ mix & 0x27b;
            } else {
                t = (mix + state) * 873 - (mix << (state & 0x1f));
            }

            mix += (value + acc) * 155 + (mix - mix);
            int u = t - (acc + mix);
            state = u + (salt + u ^ mix << (u & 0x1f));
            acc ^= mix * acc;

            if ((Integer.rotateLeft(acc, 6) ^ state ^ mix) == target) {
                found = y;
            }
        }

        return found;
    }

    /**
     * Maps each of the first 32 elements to one output at the same index. Outputs also depend on
     * the registers left by earlier elements, so equal elements at different positions can map
     * differently.
     */
    public int[] transformInts(int[] src) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642532;
        int mix = bitCount ^ 0xea43524;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];

        for (int y = 0; y < max; y++) {
            int value = src[y];
            int t = mix - ((mix ^ acc) + (acc >> (mix & 0x1f)));

            int r = 2;
            while (r-- > 0) {
                // Two passes (r = 1, then 0). The product wraps on overflow, and each pass can
                // take a different branch.
                if ((t + acc) * 707 != acc) {
                    t += acc * t ^ ((acc | acc) ^ acc & 0x1f8);
                } else {
                    acc -= Integer.rotateLeft(state, t & 0x1f) ^ (t + state) * 51;
                }
            }

            int u = t * acc;
            acc -= (value + u) * 141 - (Integer.reverse(u) ^ u);
            mix = u + (u - u);
            out[y] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }

        return out;
    }

    /**
     * Runs Euclid's GCD on offsets of a and b, then XORs the result with a salted mask.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int t = Integer.bitCount(mixed) ^ 0xea43629;

        for (int r = 0; r < 4; r++) {
            if (t + mixed != 31) {
                t += Integer.rotateRight(t, a & 0x1f);
            } else {
                t ^= mixed >>> (this.salt & 0x1f);
            }
        }

        int u = (Integer.reverse(a) ^ mixed) - (Integer.reverse(t) ^ mixed);
        int w = mixed ^ (Integer.bitCount(this.salt) ^ 0xea43629 ^ u - mixed);
        int k = w ^ w + 245642793;
        int state = this.salt;
        int tail = k ^ ((0xea43629 | a) ^ 0x29) - (k ^ state);
        int extra;

        // tail is shifted by the salt's low five bits and compared, signed, with a. The first path
        // also flips tail bits before tail offsets x.
        if (tail << (state & 0x1f) >= a) {
            tail ^= 0x7521b;
            extra = u - u * u;
        } else {
            extra = u + (u - a);
        }

        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        // y uses a fixed offset of 42 over |b|, so b = 0 gives 42 and b = -8 gives 50.
        long y = Math.abs((long) b) + 41 + 1L;

        // Euclid's loop as in longRemainderGcd: it stops when x becomes zero and returns the last
        // nonzero remainder, masked.
        while (true) {
            long rem = x;
            x = y;
            if (x == 0L) {
                return rem ^ (tail ^ Integer.rotateLeft(245642793, 8) + extra);
            }
            y = rem % x;
        }
    }

    /**
     * Has the same contract as lastMatchIndex: the last index among the first 32 whose digest
     * equals target, else -1.
     */
    public int lastMatchIndexThird(int[] src, int target) {
        int state = salt ^ target;
        int reverse = Integer.reverse(state);
        int acc = 245642937;
        int mix = reverse ^ 0xea436b9;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;

        for (int y = 0; y < limit; y++) {
            int value = src[y];
            mix ^= state - state;
            acc = acc ^ Integer.rotateLeft(state, value & 0x1f) + state * mix ^ (value ^ mix);

            int r = 2;
            // Two rounds (r = 1, then 0). The product is compared signed and may wrap.
            while (r-- > 0) {
                if ((mix + acc) * 73 <= mix) {
                    state ^= mix >>> (acc & 0x1f);
                } else {
                    mix ^= mix * state;
                }
            }

            if ((Integer.rotateLeft(acc, 3) + mix ^ state) == target) {
                found = y;
            }
        }

        return found;
    }

    /**
     * Folds at most a 16x16 corner of a possibly jagged matrix, row by row, into one long. Null
     * rows are skipped. Null or empty input returns the packing of the initial registers.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642534;
        int mix = bitCount ^ 0xea43526;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row gets its own cap, so a row of 20 contributes 16 cells and a row of 3
                // contributes 3.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    int t = (state >> (mix & 0x1f)) - ((state | state) ^ state & 0x2fb) ^ acc;
                    state -= (t + t) * 131 + ((this.salt | t) ^ t & 0x261);
                    acc = (t + value ^ ((state | value) ^ state & 0x52)) + t;
                    mix = (state >> (state & 0x1f)) - (state - value);

                    // Three rounds, each re-reading the salt, with state reset from acc every
                    // round.
                    for (int k = 0; k < 3; k++) {
                        int saltNow = this.salt;
                        state = (acc | saltNow) ^ acc & 0x149;
                        mix -= (saltNow | acc) ^ acc & 0x382 ^ (Integer.reverseBytes(mix) ^ state);
                    }
                }
            }
        }

        // The upper word comes from the rotated registers. The lower word holds acc's 32 bits,
        // since & 0xffffffffL drops the sign extension from the int-to-long promotion.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the same piece contract as splitWords. A cut happens when the two low bits of the
     * test value are both clear.
     */
    public String[] splitChunks(String input) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642911;
        int mix = bitCount ^ 0xea4369f;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(y);
            mix = (mix + (this.salt * mix ^ acc * mix) | acc) ^ acc & 0xd1 ^ (state ^ ch);
            int t = state ^ mix >>> (state & 0x1f);

            int r = 2;
            // Two rounds, with r (2, then 1) also XORed into acc before being subtracted from mix.
            do {
                t += Integer.rotateRight(t, ch & 0x1f) + ((acc | mix) ^ acc & 0x13e);
                mix += ((mix | t) ^ mix & 0x2f) - (acc ^ r);
            } while (--r > 0);

            acc -= (t + acc) * 313 ^ (Integer.lowestOneBit(this.salt) ^ t);
            state = mix - mix - (acc - t);

            current = current.append(ch);

            // Precedence makes this ((rotateLeft(acc, 28) - mix) ^ state) & 3.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * A new HashMixer4 is created on every call, and its digestMixed(value) is the only path by
     * which value enters. The rest mixes that digest with the salt.
     */
    public int mixWithHelper(int value) {
        int hashed = new HashMixer4().digestMixed(value);
        int state = salt ^ hashed;
        int t = 0xea43652 ^ Integer.reverse(state);
        // Rotated once, before the loop, from the initial state, so all four rounds XOR and
        // subtract the same amount.
        int rotateRight = Integer.rotateRight(state, 18);

        for (int r = 0; r < 4; r++) {
            state = (state ^ (rotateRight ^ t)) - (rotateRight >> (rotateRight & 0x1f));
        }

        int u = rotateRight + ((state ^ state) + (rotateRight + t) * 625);
        int w = state + (t + t + (state ^ u)) + (Integer.lowestOneBit(u) ^ t);
        int k = t ^ u + u;
        int tail;

        // A signed comparison against the digest picks how tail is formed and whether u is
        // adjusted.
        if (u - k < hashed) {
            tail = k + (w + k);
            u -= Integer.highestOneBit(tail) ^ w;
        } else {
            tail = (Integer.bitCount(u) ^ w) - (hashed + u) * 799;
        }

        return Integer.rotateLeft(u, 12) ^ w ^ tail;
    }

    /**
     * Runs Euclid's GCD on offsets of a and b, then XORs the result with a mask from k, m and
     * tail.
     */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int t = Integer.reverse(mixed) ^ 0xea4350d;
        int u = t - (t ^ mixed);
        int state = this.salt;
        int w = u + state - (u ^ state);
        int k = 245642509 - (245642509 * w + ((w | w) ^ w & 0x325));
        int m = k ^ a ^ w;

        // The body runs exactly once: r starts at 1, the body runs with next = 0, and then r = 0
        // breaks the loop.
        int r = 1;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            if (((this.salt | m) ^ m & 0x2b0) == m) {
                mixed ^= Integer.rotateRight(m, mixed & 0x1f);
            } else {
                k += Integer.rotateLeft(k, next & 0x1f);
            }
            r = next;
        }

        int tail = mixed + (mixed + a);
        // The offsets (tail & 0xff) + 1 and (k & 0xff) + 1 keep both operands at least 1, and
        // widening first handles Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (k & 0xff) + 1L;

        while (true) {
            long rem = x;
            x = y;
            if (x == 0L) {
                return rem ^ (tail ^ Integer.rotateLeft(k, 21) - m);
            }
            y = rem % x;
        }
    }

    /**
     * Has the same scaling shape as scaleDoubles: a multiplier of 1..128 and a divisor |mix| + 1
     * of at least 1. The output length equals the truncated input length.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642944;
        int mix = bitCount ^ 0xea436c0;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];

        for (int y = 0; y < max; y++) {
            int bits = (int) Double.doubleToLongBits(values[y]);
            int t = state + (acc ^ state);
            int u = t + (Integer.reverseBytes(0) ^ t);
            int w = mix - (mix - bits - (mix >>> (mix & 0x1f)));
            state = u + (acc ^ acc ^ (acc ^ u));
            mix = w ^ (Integer.bitCount(w) ^ w);

            int r = 3;
            // Three rounds (r = 2, 1, 0 after the post-decrement), each shifting mix right by the
            // salt's low five bits.
            while (r-- > 0) {
                int k = mix ^ mix - mix;
                mix = k ^ k >>> (this.salt & 0x1f);
            }

            int saltNow = this.salt;
            acc ^= state >> (saltNow & 0x1f) ^ (acc + saltNow) * 613;
            out[y] = values[y] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Mixes a, b and the salt into one int. a also enters on its own, so argument order can
     * matter.
     */
    public int mixPairAlt(int a, int b) {
        int mixed = b ^ a ^ salt;
        int t = Integer.bitCount(mixed) ^ 0xea4363f;
        int u = 245642815 - (((0xea4363f | a) ^ 3) + ((t | a) ^ t & 0x3e1));
        Integer.rotateLeft(u, a & 0x1f);
        Integer.rotateRight(u, t & 0x1f);

        for (int r = 0; r < 3; r++) {
            mixed -= mixed ^ mixed;
        }

        int w = mixed - (a * mixed - (t >> (salt & 0x1f)));
        int k = w - w ^ u;

        // The product can wrap, and a signed comparison with 24 chooses the branch.
        if ((k + t) * 725 < 24) {
            t ^= Integer.reverse(t) ^ w;
        } else {
            int rotated = Integer.rotateLeft(k, 1);
            w -= Integer.bitCount(1) ^ w ^ rotated;
        }

        int m = t - (t ^ w ^ Integer.rotateRight(w, salt & 0x1f));
        return Integer.rotateLeft(k, 19) ^ w ^ m;
    }

    /**
     * Uses the same traversal rules as foldMatrix. A cell's value changes the registers only when
     * (salt + t) * 263 equals acc; otherwise the cell only advances the registers.
     */
    public long foldMatrixAlt(int[][] rows) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642477;
        int mix = bitCount ^ 0xea434ed;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    int zero = acc - acc;
                    int t = mix + (zero - (state + acc));

                    // Four rounds. t gains (salt + acc) * 575 each time, and state ends as acc +
                    // 3.
                    for (int k = 0; k < 4; k++) {
                        t += (this.salt + acc) * 575;
                        state = acc + k;
                    }

                    state += t - t;
                    acc = zero - (state - t);

                    if ((this.salt + t) * 263 == acc) {
                        int u = state - (value + state);
                        state = u + Integer.rotateRight(acc, u & 0x1f);
                    } else {
                        acc = Integer.rotateRight(acc, state & 0x1f);
                    }

                    mix = t + ((acc + acc) * 93 + Integer.rotateRight(state, this.salt & 0x1f));
                }
            }
        }

        // Packs the registers with the same upper and lower word layout as foldMatrix.
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs Euclid's GCD on offsets of a and b, taken from the low bytes of u and tail, then XORs
     * the result with a mask.
     */
    public long gcdMixThird(int a, int b) {
        int mixed = a ^ b ^ salt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int t = 0xea43687 ^ reverseBytes;
        int u = mixed - reverseBytes;
        int w = 247561972;

        for (int r = 0; r < 2; r++) {
            // Two rounds. w * u may wrap, so the signed test can switch between them.
            if (w * u >= w) {
                u -= Integer.bitCount(w) ^ t ^ t >> (0x1f & salt);
            } else {
                w += t << (w & 0x1f);
            }
        }

        // Both terms are fixed from u, t and w before the loop, and the loop folds the lowest set
        // bit of each into t.
        int[] terms = {u - t, w - u};
        for (int k = 0; k < 2; k++) {
            t ^= Integer.rotateRight(u, t & 0x1f) ^ (Integer.lowestOneBit(terms[k]) ^ u);
        }

        int tail = w + ((u >> (u & 0x1f)) - (salt ^ u));
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;

        while (true) {
            long rem = x;
            x = y;
            if (x == 0L) {
                return rem ^ (u ^ Integer.rotateLeft(tail, 31) + t);
            }
            y = rem % x;
        }
    }

    /**
     * Has the same scaling contract as scaleDoubles, with multiplier 1..128 and divisor at least
     * 1. Only the low 32 bits of each value's IEEE pattern are mixed.
     */
    public double[] scaleDoublesThird(double[] values) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642938;
        int mix = bitCount ^ 0xea436ba;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];

        for (int y = 0; y < max; y++) {
            int bits = (int) Double.doubleToLongBits(values[y]);
            int saltNow = this.salt;
            int t = mix + (state * state + (state + bits));
            acc = acc + saltNow + (acc + saltNow) * 561 - (state * bits - t * t);
            mix = t + acc - bits * acc;

            int r = 3;
            do {
                // Without overflow, mix + state <= mix holds exactly when state is not positive.
                // Wrapping can reverse this.
                if (mix + state <= mix) {
                    state = acc - this.salt;
                } else {
                    mix ^= mix + r ^ acc * r;
                }
            } while (--r > 0);

            out[y] = values[y] * (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /** Only the length of {@code input} affects the result. */
    public int hashByLength(String input, int seed) {
        // The loop runs min(length, 64) times, so any two strings of length 64 or more give the
        // same result for the same seed and salt. Null counts as length 0.
        int state = seed ^ salt;
        int mix = Integer.bitCount(state) ^ 0xea436d3;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);

        for (int y = 0; y < max; y++) {
            input.charAt(y);
            int t = state - 1201369710;
            int u = t + ((t + t) * 789 + (Integer.lowestOneBit(salt) ^ 0xea436d3));
            int w = u + (u - 245642963);

            for (int r = 0; r < 2; r++) {
                mix += mix * 245642963;
            }

            int r = 4;
            // Four rounds, using next = 3, 2, 1, 0 as the shift and rotation amount.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (Integer.rotateLeft(245642963, shift) >= w) {
                    mix += w + mix;
                } else {
                    mix -= (w << shift) - Integer.rotateLeft(w, shift);
                }
                r = next;
            }

            state = w * salt;
        }

        return Integer.rotateLeft(245642963, 27) ^ state ^ mix;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex tag from 0 to 1f.
     * The tag follows the registers, so equal items can land under different keys. Null items use
     * hash 0 and empty text.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = this.salt;
        int reverse = Integer.reverse(state);
        int acc = 245642629;
        int mix = reverse ^ 0xea43585;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int y = 0; y < limit; y++) {
            String item = items[y];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // String.hashCode sees the untrimmed text, so " ab" and "ab" feed different hashes
                // although both trim to "ab".
                hash = item.hashCode();
            }

            state += acc ^ mix;
            int shift = hash & 0x1f;
            int t = (state >>> shift) + mix * state;

            int r = 4;
            do {
                state -= this.salt + acc + (Integer.reverse(acc) ^ t);
                t = (t ^ this.salt) + (state - t);
            } while (--r > 0);

            int accShift = acc & 0x1f;
            if (Integer.rotateLeft(acc, accShift) > state) {
                state = (state ^ Integer.rotateRight(acc, shift) - (state + hash) * 899) + (acc ^ hash ^ t * acc);
            } else {
                acc -= (state + acc) * 645 - Integer.rotateRight(state, accShift);
            }

            mix = ((acc + state) * 603 ^ (Integer.bitCount(state) ^ state)) + t;

            String raw = items[y];
            // Only the low five bits form the tag, so toHexString yields 0 to 9, a to f, or 10 to
            // 1f. For example, " ab " with tag 26 gives the key "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) ^ state ^ mix));
            // A repeated key increments its count, and the LinkedHashMap keeps keys in first-seen
            // order.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    public int mixPairThird(int a, int b) {
        int mixed = b ^ a ^ this.salt;
        int bitCount = Integer.bitCount(mixed);
        int t = bitCount ^ 0xea434f3;
        int state = this.salt;
        int u = mixed ^ (mixed ^ state);
        int w = 245642483 + bitCount;
        int k = t - a ^ state * w ^ w;
        // The low two bits of reverseBytes(a) ^ u pick one of four updates to u or k.
        int op = (Integer.reverseBytes(a) ^ u) & 3;

        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    k ^= (a + t) * 627 + u * u;
                } else {
                    u += (this.salt | k) ^ k & 0x4b;
                }
            } else {
                u ^= (u >>> (u & 0x1f)) - (Integer.bitCount(a) ^ k);
            }
        } else {
            k -= u << (k & 0x1f);
        }

        return u - this.salt ^ (k ^ u) ^ t ^ (u ^ Integer.rotateLeft(k, 7));
    }

    /** Only the length of {@code input} affects the result. */
    public int hashByLengthAlt(String input, int seed) {
        // As with hashByLength, the loop runs min(length, 64) times, so strings of 64 or more
        // characters share a result for the same seed and salt.
        int state = seed ^ salt;
        int mix = Integer.bitCount(state) ^ 0xea435d3;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);

        for (int y = 0; y < max; y++) {
            input.charAt(y);
            int t = state + (((mix | 0xea435d3) ^ mix & 0x2c) - mix * state);
            state = t ^ (Integer.lowestOneBit(salt) ^ t);
            mix = state * 245642707;

            int r = 3;
            // Three rounds (r = 2, 1, 0), each XORing a step into mix.
            while (r-- > 0) {
                int step;
                if (mix + 245642707 == state) {
                    step = mix >>> (state & 0x1f);
                } else {
                    mix = salt | state;
                    step = state & 0x134;
                }
                mix ^= step;
            }
        }

        return Integer.rotateLeft(245642707, 4) + mix ^ state;
    }

    /**
     * Scrambles one int with the salt. The branch is chosen from two bits of mix after an
     * arithmetic shift by the salt's low five bits.
     */
    public int mixSingleAlt(int value) {
        int state = this.salt ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 245643351;
        int mix = bitCount ^ 0xea43857;
        int saltNow = this.salt;
        int op = mix >> (saltNow & 0x1f) & 3;

        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    mix += 245643351 - mix + (state + state) * 687;
                } else {
                    state = 245643347;
                }
            } else {
                acc = 245643351 >> (saltNow & 0x1f);
            }
        } else {
            acc = 0xea43857 ^ (mix >>> (mix & 0x1f) ^ (state ^ mix));
        }

        int t = state ^ acc - mix + ((state | acc) ^ state & 0x394);
        int u = (mix >>> (t & 0x1f)) + (mix + acc) * 997;
        int w = u ^ t;
        Integer.lowestOneBit(value);

        // Four additions, so t gains 4 * u, wrapping on overflow.
        for (int r = 0; r < 4; r++) {
            t += u;
        }

        return Integer.rotateLeft(u, 15) - w ^ t;
    }

    /**
     * Maps each of the first 32 elements to one output at the same index. The registers carry
     * over, so the output for an element depends on the elements before it.
     */
    public int[] transformIntsAlt(int[] src) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245642551;
        int mix = bitCount ^ 0xea43537;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];

        for (int y = 0; y < max; y++) {
            int value = src[y];
            acc -= state & 0x2ff ^ (state | state);
            state = mix * acc + (acc + mix);

            if ((Integer.bitCount(this.salt) ^ state) >= state) {
                mix = mix - ((acc + state) * 419 + (acc ^ state)) ^ state - this.salt;
            } else {
                acc += state * value - Integer.rotateLeft(acc, value & 0x1f);
            }

            out[y] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }

        return out;
    }

    /** Only the length of {@code input} affects the result. */
    public String encodeChars(String input) {
        // Produces one output character per kept input character, each in 32..95 (space through
        // underscore), because the digest is masked to six bits and offset by 32.
        int state = this.salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245642485;
        int mix = reverseBytes ^ 0xea434f5;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int y = 0; y < max; y++) {
            input.charAt(y);
            state ^= mix + state;
            int t = mix ^ ((acc | mix) ^ acc & 0x343);

            for (int r = 0; r < 2; r++) {
                int saltNow = this.salt;
                if ((state ^ saltNow) != acc) {
                    t += Integer.rotateRight(t, acc & 0x1f);
                } else {
                    acc ^= saltNow + acc ^ (state ^ saltNow);
                }
            }

            // The three terms are fixed before the loop, so updates to acc inside the loop do not
            // change them.
            int[] terms = {Integer.rotateLeft(t, acc & 0x1f), Integer.reverse(acc) ^ acc, state * acc};
            for (int r = 0; r < 3; r++) {
                acc += terms[r] ^ state;
            }

            mix = (Integer.bitCount(t) ^ state) - (t + state) * 829;
            out.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns one byte per input byte for the first 32 bytes. Null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int state = seed ^ salt;
        int reverse = Integer.reverse(state);
        int acc = 245642840;
        int mix = reverse ^ 0xea43658;

        int max = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];

        for (int y = 0; y < max; y++) {
            byte value = data[y];

            int r = 2;
            while (r-- > 0) {
                if ((mix ^ state) >= mix) {
                    acc -= mix ^ acc ^ (Integer.bitCount(salt) ^ mix);
                } else {
                    state -= (salt | mix) ^ mix & 0x1be;
                }
            }

            int t = acc - (acc - acc - (mix << (state & 0x1f)));
            mix ^= (state ^ mix) - (mix ^ mix);
            // value is a signed byte and is sign-extended, so (byte) 0x80 enters the OR as
            // 0xFFFFFF80.
            acc = t + (((value | state) ^ state & 0x2bc) - (t + t) * 281);
            // The cast keeps only the low eight bits of the digest.
            out[y] = (byte) (Integer.rotateLeft(acc, 14) + mix ^ state);
        }

        return out;
    }

    /**
     * Reads up to 64 characters from the end backward, so the first output character comes from
     * the last kept input character. Each output character lies in 32..95.
     */
    public String encodeCharsReversed(String input) {
        int state = this.salt;
        int bitCount = Integer.bitCount(state);
        int acc = 245643432;
        int mix = bitCount ^ 0xea438a8;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int y = 0; y < max; y++) {
            char ch = input.charAt(max - 1 - y);
            int t = state ^ mix * acc;

            int r = 3;
            // Three rounds. mix is set to acc * ch each time, so a zero char makes it zero.
            while (r-- > 0) {
                mix = acc * ch;
                t += (acc ^ acc) - (acc ^ t);
            }

            if (mix + acc == t) {
                mix ^= mix * ch;
            } else {
                acc ^= Integer.rotateRight(mix, 0) ^ (Integer.reverseBytes(t) ^ t);
            }

            int u = acc ^ (t ^ mix) - (mix + acc) * 187;
            int w = u - ch;
            state = t + ((Integer.lowestOneBit(u) ^ u) + w);
            acc = u - w;
            out.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Keeps a running total: each of the first 32 elements yields a 64-bit term that is
     * subtracted, and out[y] holds the total after element y, so out[0] is the negated first term.
     * The total wraps silently on overflow.
     */
    public long[] runningDiffs(int[] src) {
        int state = this.salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245643097;
        int mix = reverseBytes ^ 0xea43759;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[max];
        long total = 0L;

        for (int y = 0; y < max; y++) {
            int value = src[y];
            int shift = value & 0x1f;
            int t = acc + ((state >>> shift) + ((mix | value) ^ mix & 0xbd)) - Integer.rotateLeft(mix, this.salt & 0x1f);

            int r = 4;
            while (r-- > 0) {
                if ((mix + mix) * 355 == mix) {
                    t += Integer.rotateLeft(state, t & 0x1f) ^ t + t;
                } else {
                    mix = mix & 0x1a4 ^ (mix | mix);
                }
            }

            if ((mix ^ value) > mix) {
                mix -= mix << (t & 0x1f);
                state += (value ^ t) - (t - this.salt);
            } else {
                t -= t - mix ^ (state + t) * 699;
            }

            int u = mix - (t - mix);
            acc = t ^ (u - t ^ Integer.rotateLeft(state, shift));
            mix = u - Integer.rotateLeft(acc, shift);
            // The upper word comes from the rotated registers and the lower word is acc's 32
            // unsigned bits. The combined term is subtracted from total.
            total -= (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[y] = total;
        }

        return out;
    }

    public long[] runningDiffsAlt(int[] src) {
        int state = this.salt;
        int acc = 0xea43890 ^ Integer.bitCount(state);

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[max];
        long total = 0L;

        for (int y = 0; y < max; y++) {
            // A fresh four-slot array is filled for each element, and each slot is read once in
            // the loop below.
            int[] terms = new int[4];
            int value = src[y];
            int t = (Integer.rotateRight(state, acc & 0x1f) ^ (state + acc) * 643) + value ^ acc - state;
            terms[0] = t ^ t;
            terms[1] = Integer.reverseBytes(value) ^ state;
            terms[2] = state & 0x1be ^ (state | t);
            terms[3] = (t + t) * 137;

            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                t += acc + term - (term + t);
            }

            // Precedence makes this (t + acc) & 3, the low two bits of the sum.
            int op = t + acc & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            state += t ^ acc;
                        } else {
                            t -= ((acc | state) ^ acc & 0x18) + (Integer.highestOneBit(value) ^ state);
                        }
                    } else {
                        acc ^= state;
                    }
                } else {
                    state -= Integer.rotateLeft(state, t & 0x1f) + (this.salt + acc) * 327;
                }
            } else {
                acc ^= t - t;
            }

            int u = state + acc ^ state >>> (t & 0x1f);
            acc ^= acc - this.salt ^ (Integer.reverse(acc) ^ acc);
            // Builds the 64-bit term from u and the registers, using the same word layout as
            // runningDiffs, and subtracts it.
            total -= (long) (Integer.rotateLeft(u, 21) + acc ^ state) << 32 ^ u & 0xffffffffL;
            out[y] = total;
        }

        return out;
    }

    /**
     * The TreeMap returns keys 0..5 in ascending order whatever the insertion order. Elements are
     * read from the last kept one back to the first.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] src) {
        int reverse = Integer.reverse(salt);
        int acc = 245643390;
        int mix = reverse ^ 0xea4387e;

        int limit = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int y = 0; y < limit; y++) {
            int value = src[limit - 1 - y];
            int t = salt * mix;
            acc = acc - (Integer.reverse(t) ^ acc) + mix * mix;

            int r = 4;
            while (r-- > 0) {
                if (t << (salt & 0x1f) > t) {
                    acc -= acc + value;
                } else {
                    t += (mix >> (t & 0x1f)) + (mix - t);
                }
            }

            Integer.bitCount(acc);
            for (int k = 0; k < 4; k++) {
                acc = (mix ^ t) - (Integer.bitCount(salt) ^ t);
            }

            // Clearing the sign bit before % 6 keeps keys in 0..5.
            int idx = ((t ^ Integer.rotateLeft(acc, 6) + mix) & 0x7fffffff) % 6;
            List<Integer> bucket = result.get(idx);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(idx, bucket);
            }

            bucket.add(value ^ mix);
        }

        return result;
    }

    /**
     * Runs a register round for each of the first 32 longs, back to front, and packs acc, state
     * and mix into one long.
     */
    public long foldLongsAlt(long[] src) {
        int state = this.salt;
        int reverse = Integer.reverse(state);
        int acc = 245642497;
        int mix = reverse ^ 0xea43501;

        int max = (src == null) ? 0 : Math.min(src.length, 32);

        for (int y = 0; y < max; y++) {
            long v = src[max - 1 - y];
            int t = acc ^ ((mix | acc) ^ mix & 0x24) + (mix + mix) * 783;

            int r = 4;
            // Four rounds with next = 3, 2, 1, 0. The loop breaks when r reaches 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (t * next == mix) {
                    t = (this.salt | mix) ^ mix & 0x1d2;
                } else {
                    mix ^= state ^ mix;
                }
                r = next;
            }

            acc = t - ((t | state) ^ t & 0x11a) + (state - state);
        }

        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds a 64-bit term for each element, so out[y] is the running sum through element y. The sum
     * wraps on overflow.
     */
    public long[] runningSums(int[] src) {
        int state = this.salt;
        Integer.reverse(state);

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[max];
        int acc = 245642899;
        long total = 0L;

        for (int y = 0; y < max; y++) {
            int value = src[y];
            Integer.rotateLeft(acc, acc & 0x1f);
            int t = (state | acc) ^ state & 0x2f4;
            int saltNow = this.salt;
            int u = t ^ (Integer.bitCount(saltNow) ^ acc ^ (t + saltNow) * 681);
            int w = acc + (acc ^ state);

            if (w >>> (u & 0x1f) < state) {
                acc = w + (Integer.rotateRight(w, w & 0x1f) - (Integer.reverse(u) ^ state));
            } else {
                acc = (w + state) * 481;
            }

            // The value's low five bits set an arithmetic shift of acc; value 33 shifts by 1.
            state += acc >> (value & 0x1f);
            total += (long) (Integer.rotateLeft(acc, 10) - u ^ state) << 32 ^ acc & 0xffffffffL;
            out[y] = total;
        }

        return out;
    }

    /**
     * Transforms the first 32 elements and insertion-sorts the derived values as sortInts does.
     * descending picks the order.
     */
    public int[] sortIntsAlt(int[] src, boolean descending) {
        int state = this.salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245643392;
        int mix = reverseBytes ^ 0xea43880;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];

        for (int y = 0; y < max; y++) {
            int value = src[y];
            acc ^= mix + value;
            int t = state - ((acc >>> (mix & 0x1f)) + mix * acc);
            int u = mix - (((mix | acc) ^ mix & 0x293) + (Integer.reverseBytes(value) ^ t));
            int saltNow = this.salt;
            int w = u + (acc >> (saltNow & 0x1f) ^ ((u | u) ^ u & 0x3bd));

            if ((Integer.reverseBytes(saltNow) ^ acc) <= t) {
                acc -= Integer.rotateRight(acc, this.salt & 0x1f);
                mix = w + (t + t);
            } else {
                mix = w - ((acc ^ acc) + (t >> (w & 0x1f)));
            }

            for (int k = 0; k < 3; k++) {
                mix = (acc >> (t & 0x1f)) - (mix ^ this.salt);
                acc -= mix - k ^ Integer.rotateRight(mix, mix & 0x1f);
            }

            state = Integer.lowestOneBit(t) ^ mix;
            out[y] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }

        // Insertion sort with strict comparisons, so equal values keep their order. The 32-element
        // cap bounds its quadratic cost.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Runs one register round for each of the first 32 longs, back to front, then packs the
     * registers into a long.
     */
    public long foldLongsThird(long[] src) {
        int state = this.salt;
        int reverse = Integer.reverse(state);
        int acc = 245642977;
        int mix = reverse ^ 0xea436e1;

        int max = (src == null) ? 0 : Math.min(src.length, 32);

        for (int y = 0; y < max; y++) {
            long v = src[max - 1 - y];
            int t = state >> (mix & 0x1f) ^ acc;
            int u = t + state;
            mix = u * 741;
            acc = t - (u ^ Integer.rotateRight(mix, mix & 0x1f));

            int r = 3;
            // Three rounds (r = 3, 2, 1). The else branch runs only when mix - r equals state
            // exactly.
            do {
                if (mix - r != state) {
                    mix ^= this.salt + mix ^ mix * state;
                } else {
                    acc ^= Integer.rotateLeft(acc, this.salt & 0x1f) ^ Integer.rotateRight(state, r & 0x1f);
                }
            } while (--r > 0);
        }

        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets the first 32 elements, in order, under keys 0..13. The TreeMap returns the keys
     * ascending.
     */
    public Map<Integer, List<Integer>> groupIntsSortedAlt(int[] src) {
        int state = this.salt;
        int reverse = Integer.reverse(state);
        int acc = 245642568;
        int mix = reverse ^ 0xea43548;

        int limit = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int y = 0; y < limit; y++) {
            int value = src[y];
            int t = acc - (acc * state ^ mix + acc);

            for (int k = 0; k < 2; k++) {
                t ^= (this.salt ^ t) + (Integer.bitCount(mix) ^ state);
            }

            int u = mix + ((state << (state & 0x1f)) - Integer.rotateLeft(t, value & 0x1f));

            // The else branch, which rebuilds state from u and value, runs only when t + state is
            // exactly 13.
            if (t + state != 13) {
                u += t ^ state ^ (Integer.reverseBytes(value) ^ t);
                t -= t * u;
            } else {
                state = u + u + (u + value);
            }

            int w = t ^ (state >> (state & 0x1f)) - (t << (u & 0x1f));
            acc = w - (((this.salt | u) ^ u & 0x320) - (w - value));
            mix = u + (state ^ state);

            int idx = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = result.get(idx);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(idx, bucket);
            }

            bucket.add(value ^ mix);
        }

        return result;
    }

    /**
     * Copies each source entry into a new LinkedHashMap under prefix + key + hex tag, keeping the
     * source's iteration order. Keys and values pass through String.valueOf, so null becomes
     * "null". A null source gives an empty map and a null prefix acts as empty. A tagged key
     * produced twice keeps the later entry's value.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = this.salt;
        int reverse = Integer.reverse(state);
        int mix = reverse ^ 0xea434d7;
        Map<String, String> tagged = new LinkedHashMap<>();

        if (source == null) {
            return tagged;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());

            // Two rounds that either XOR or add the bit-reversed salt into state. State carries
            // over between entries, so an entry's tag depends on its position.
            for (int r = 0; r < 2; r++) {
                if ((Integer.reverse(this.salt) ^ state) < state) {
                    state ^= reverse;
                } else {
                    state += reverse;
                }
            }

            int t = state - ((state | state) ^ state & 0x267) + (this.salt ^ mix ^ reverse);
            state = t ^ Integer.rotateLeft(t, mix & 0x1f);
            // toHexString treats the int as unsigned, so the tag is 1 to 8 lowercase hex digits;
            // -1 gives ffffffff.
            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(245642455, 4) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }

        return tagged;
    }
}
