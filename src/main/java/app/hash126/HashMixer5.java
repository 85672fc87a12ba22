/*
 * Provides deterministic integer mixing over ints, int pairs, byte, int, long and double arrays,
 * strings, string maps and int grids. Each call seeds a few local registers from the public state
 * field and its arguments, then steps them once per element. No method writes any field, so
 * results depend only on state and the arguments, and calls may come in any order. Inputs are read
 * up to fixed caps, null inputs behave as empty, and text outputs use only characters 32..95. Pair
 * combiners end with Euclid's gcd of two positive derived numbers XORed with a mixed word, and
 * only deriveValue calls another class of the program, Scrambler.
 */
package app.hash126;

import app.hash142.Scrambler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer5 provides deterministic transforms that mix their inputs with a base state.
 * Inputs are capped at 32 array elements, 16x16 grid cells or 64 characters.
 */
public final class HashMixer5 {

    /**
     * A base state value used in mixing.
     */
    public int state = 168534;

    public final long salt;

    public HashMixer5() {
        salt = 892898989L;
    }

    /**
     * Searches for an index in the provided data where a computed mix matches the target.
     *
     * @param data an array of integer data elements (up to 32 items)
     * @param target the value to match
     * @return the last index whose mixed value equals target, or -1 if none
     */
    public int findMatchingIndex(int[] data, int target) {
        // Seeding mix with target as well as state means the target shapes every mixed value, not
        // only the final comparison; bits and spin start from the popcount of that seed.
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 892899657;
        int spin = bits ^ 0x35389149;
        // Null data counts as empty and longer arrays are read only through index 31, so the
        // result is -1 or in 0..31; an array of 40 ints can never report index 35.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            // acc and spin carry over between elements, so the mixed value at an index depends on
            // every earlier element too; reordering the array changes which index matches.
            acc = (spin + acc) * 389 + (acc + state);
            int rounds = 4;
            do {
                // Each round sets mix to 6 * mix + 5 * value in wrapping 32-bit arithmetic; for
                // example mix 1 and value 2 give 1 + 3 * 5 = 16.
                mix += (mix + value) * 5;
                Integer.reverse(mix);
            } while (--rounds > 0);
            int[] parts = new int[3];
            spin = (acc + value) * 989;
            mix ^= state + spin + (spin ^ spin);
            parts[0] = mix * acc;
            parts[1] = acc - value;
            parts[2] = value * mix;
            // The parts are fixed before this loop; XORing mix in three times cancels to a single
            // XOR, so acc ends XORed with mix and the three popcounts.
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.bitCount(parts[k]) ^ mix;
            }
            // the last matching index wins
            if ((Integer.rotateLeft(acc, 18) - spin ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the reversed input text into chunks, closing a chunk when a data-dependent bit is clear.
     *
     * @param input raw input text
     * @return list of split chunks
     */
    public List<String> splitChunks(String input) {
        // All mixing registers start from state alone, so split points depend on state and the
        // characters, and the same text always splits the same way under one state.
        int cur = state;
        int bits = Integer.bitCount(cur);
        int acc = 892899534;
        int spin = bits ^ 0x353890ce;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters take part, read from index len - 1 down to 0; a
        // 100-character string yields the reversal of characters 0 to 63, and the rest is dropped.
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // The selector is the two low bits of lowestOneBit(cur) ^ acc; the default branch
            // handles the value 3.
            switch ((Integer.lowestOneBit(cur) ^ acc) & 3) {
                case 0:
                    acc -= spin - ch;
                    break;
                case 1:
                    // cur appears twice in this XOR and cancels, leaving cur equal to
                    // reverseBytes(ch) ^ (acc + acc) * 151, with the char widened to an int first.
                    cur ^= Integer.reverseBytes(ch) ^ cur ^ (acc + acc) * 151;
                    break;
                case 2:
                    // The rotation amount is the low five bits of state, so it is the same for
                    // every character in a call.
                    cur ^= Integer.rotateLeft(cur, state & 0x1f);
                    break;
                default:
                    spin ^= cur >> (cur & 0x1f);
                    break;
            }
            int diff = spin - cur;
            spin = (Integer.reverse(spin) ^ cur) + diff;
            acc ^= spin * acc ^ (cur ^ cur);
            cur -= (spin + cur) * 649;
            chunk.append(ch);
            // A chunk closes whenever bit 2 (value 4) of the mixed word is clear, after the
            // current char has been appended, so no chunk is empty and the chunks concatenated
            // give the reversed prefix back.
            if (((Integer.rotateLeft(acc, 29) + spin ^ cur) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The last chunk is added only when it holds characters, so empty or null input gives an
        // empty list rather than one holding an empty string.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Combines two integers into a 64-bit value built on the gcd of two derived numbers.
     *
     * @param first first integer
     * @param second second integer
     * @return combined 64-bit value
     */
    public long combineToLong(int first, int second) {
        // The first mix is symmetric in first and second, but later steps use first alone, so
        // swapping the arguments generally changes the result.
        int mix = first ^ second ^ state;
        int swapped = Integer.reverseBytes(mix) ^ 0x3538910d;
        // Precedence makes this swapped - ((892899597 - swapped) ^ (mix * 892899597)); all
        // products wrap in 32 bits.
        int key = swapped - (892899597 - swapped ^ mix * 892899597);
        int acc = 0x3538910d ^ (Integer.lowestOneBit(state) ^ mix);
        int tmp = mix ^ mix + acc;
        int spin = tmp - (acc + tmp) * 265;
        for (int k = 0; k < 4; k++) {
            // state * spin and key do not change inside this loop, so the same branch runs all
            // four times; only the k term of the second branch differs between rounds, giving key,
            // key - 1, key - 2 and key - 3.
            acc -= state * spin < key ? ((key | spin) ^ key & 0x58) - (spin + first) * 63 : key - k;
        }
        int fold = spin ^ (key ^ key ^ key * first);
        // Three fold rounds run with next = 2, 1, 0; + and * bind before ^, and & binds before ^
        // in the masked term.
        for (int next = 2; next >= 0; next--) {
            fold = fold + (key + fold) - ((key + key) * 435 - ((key | next) ^ key & 0x1ad));
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a masked byte plus 1 makes both operands at least 1, so the gcd loop never
        // divides by zero.
        long x = Math.abs((long) first) + (fold & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 16 and y = 24 give remainders 16, 8 and 0, leaving x = 8; the gcd of
            // two positive numbers is positive and no larger than the smaller one.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression fold ^ (rotateLeft(acc, 24) - key) is sign-extended to long before
        // the XOR, so when it is negative all upper 32 bits of the gcd are flipped.
        return x ^ (fold ^ Integer.rotateLeft(acc, 24) - key);
    }

    /**
     * Scrambles a 32-bit integer into another 32-bit value with data-dependent rotations.
     *
     * @param tag integer input to scramble
     * @return scrambled integer
     */
    public int scrambleInt(int tag) {
        // Only tag and state feed the result, and nothing is kept between calls.
        int mix = state ^ tag;
        int acc = Integer.reverseBytes(mix) ^ 0x35389176;
        // Adding the positive constant gives a sum below it exactly when mix is negative or the
        // addition wraps past Integer.MAX_VALUE; only then does acc gain the rotated mix, since
        // subtracting 0 - x adds x.
        if (892899702 + mix < 892899702) {
            acc -= 0 - Integer.rotateLeft(mix, acc & 0x1f);
        }
        // shift takes the low five bits of tag, so tags differing by 32 share a shift; 5 and 37
        // both give 5.
        int shift = tag & 0x1f;
        int spun = mix ^ (acc + tag) * 227 + Integer.rotateLeft(acc, shift);
        int zero = spun - spun;
        int tmp = zero + Integer.rotateLeft(zero, state & 0x1f);
        // Java groups + and * before ^, so the result is ((state + acc) * 785) ^ (spun + (spun >>>
        // shift)) ^ (rotateLeft(tmp, 26) + acc).
        return (state + acc) * 785 ^ spun + (spun >>> shift) ^ Integer.rotateLeft(tmp, 26) + acc;
    }

    /**
     * Produces a byte array whose values come from the mixing state; the input only sets the length.
     *
     * @param src input bytes
     * @param key 32-bit key used to modulate the transformation
     * @return transformed byte array (same length as input, capped at 32 bytes)
     */
    public byte[] transformBytes(byte[] src, int key) {
        int mix = key ^ state;
        // Only the popcount of key ^ state seeds spin, while mix itself sets the per-byte rotation
        // amounts below.
        int bits = Integer.bitCount(mix);
        int acc = 892899502;
        int spin = bits ^ 0x353890ae;
        int len;
        // Null src gives an empty array and longer inputs are cut to 32, so the output length is
        // min(src.length, 32).
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            int tmp = spin ^ (Integer.reverseBytes(spin) ^ acc);
            // mix does not change inside this loop, so every round rotates it right by the same
            // low five bits of mix.
            for (int k = 0; k < 4; k++) {
                tmp ^= tmp ^ state;
                acc -= Integer.bitCount(state) ^ tmp ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            spin = tmp + (Integer.lowestOneBit(state) ^ mix);
            mix += (state + acc) * 879 - ((mix | spin) ^ mix & 0xe9);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 1) + spin) ^ mix, and each byte
            // depends on the registers left by all earlier bytes.
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) + spin ^ mix);
        }
        return out;
    }

    /**
     * Transforms input text into a string of printable characters derived from internal mixing.
     *
     * @param input raw input text
     * @return transformed text
     */
    public String transformText(String input) {
        // Reads the first 64 characters front to back and emits one output char per input char, so
        // the output length is min(length, 64).
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899707;
        int spin = swapped ^ 0x3538917b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // Precedence gives ((spin + cur) * 435) ^ (cur + ch).
            int coef = (spin + cur) * 435 ^ cur + ch;
            int noise = cur + ((cur ^ ch) + ((state | coef) ^ coef & 0x285));
            // For positive ch the test holds unless coef - ch wraps below Integer.MIN_VALUE; the
            // NUL char (0) always takes the else branch.
            if (coef - ch < coef) {
                spin = Integer.rotateLeft(coef, acc & 0x1f);
                acc ^= (state + acc) * 443;
            } else {
                spin = coef - (Integer.reverseBytes(acc) ^ acc);
            }
            int mark = noise ^ Integer.highestOneBit(spin);
            // acc does not change inside this loop, so each of the three rounds compares the
            // latest spin, XORed with that fixed acc, against mark.
            for (int r = 0; r < 3; r++) {
                if ((spin ^ acc) == mark) {
                    spin += Integer.rotateRight(spin, acc & 0x1f) ^ ((mark | mark) ^ mark & 0x3a0);
                } else {
                    spin ^= acc - spin;
                }
            }
            cur = mark + (ch ^ spin ^ (Integer.reverse(mark) ^ acc));
            // Masking to six bits and adding 32 keeps every output char in 32..95, space through
            // underscore; a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 17) + spin ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a byte array with state-dependent transforms, returning a new byte array.
     *
     * @param src input bytes to mix
     * @param seed 32-bit mixing seed
     * @return mixed byte array (capped at 32 bytes)
     */
    public byte[] mixBytes(byte[] src, int seed) {
        // The seed enters through mix and, bit-reversed, through spin, while acc starts from a
        // fixed value.
        int mix = seed ^ state;
        int rev = Integer.reverse(mix);
        int acc = 892899342;
        int spin = rev ^ 0x3538900e;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            // This loop runs once with round 0; spin - spin is zero, so the test asks whether mix
            // is negative.
            for (int round = 0; round < 1; round++) {
                if (spin - spin > mix) {
                    spin += (acc + mix) * 915 ^ spin << (state & 0x1f);
                } else {
                    // With round 0 the unsigned shift is by zero, so mix becomes acc - mix * acc.
                    mix = (acc >>> (round & 0x1f)) - mix * acc;
                }
            }
            // value is a signed byte widened with sign extension before reverseBytes: 1 becomes
            // 0x01000000, while -1 stays 0xFFFFFFFF.
            int step = Integer.rotateLeft(mix, state & 0x1f) + ((acc + acc) * 399 ^ Integer.reverseBytes(value));
            // The signed test on mix ^ acc chooses between reshaping step and rebuilding acc from
            // state, mix and step squared; the chosen path changes every later byte.
            if ((mix ^ acc) >= 18) {
                step ^= acc >> (step & 0x1f);
            } else {
                acc = (state + mix) * 669 + step * step;
            }
            spin = step - (state ^ mix);
            // The cast keeps the low 8 bits of rotateLeft(acc, 2) ^ mix ^ spin.
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) ^ mix ^ spin);
        }
        return out;
    }

    /**
     * Mixes two 32-bit integers into a 64-bit value built on the gcd of two derived numbers.
     *
     * @param x first integer
     * @param y second integer
     * @return 64-bit result
     */
    public long hashPairToLong(int x, int y) {
        // x and y enter symmetrically here, but x alone later feeds fold through lowestOneBit(x)
        // and m1, so argument order matters.
        int mix = x ^ y ^ state;
        int spin = Integer.reverse(mix) ^ 0x35388fd9;
        // Precedence makes this 0x35388fd9 ^ (rotateRight(mix, spin & 0x1f) + (spin + 892899289)).
        int key = 0x35388fd9 ^ Integer.rotateRight(mix, spin & 0x1f) + (spin + 892899289);
        for (int r = 0; r < 3; r++) {
            // Shift binds before the comparison: mix is shifted left by its own low five bits and
            // compared with spin as signed ints; key never changes in the loop, so the first
            // branch always assigns the same value.
            if (mix << (mix & 0x1f) >= spin) {
                mix = Integer.reverseBytes(key) ^ key;
            } else {
                spin ^= Integer.rotateRight(key, spin & 0x1f) ^ ((spin | spin) ^ spin & 0x2b4);
            }
        }
        int base = mix - (spin - spin);
        int fold = base ^ (spin + spin) * 435 - (Integer.lowestOneBit(x) ^ base);
        // As in the other pair hashes, long arithmetic keeps Math.abs from overflowing and the + 1
        // keeps both operands positive for the gcd.
        long m1 = Math.abs((long) x) + (fold & 0xff) + 1L;
        long m2 = Math.abs((long) y) + (key & 0xff) + 1L;
        // Euclid's algorithm
        while (m2 != 0L) {
            long rem = m1 % m2;
            m1 = m2;
            m2 = rem;
        }
        // The int fold ^ rotateLeft(key, 9) ^ spin is sign-extended to long before the XOR with
        // the gcd.
        return m1 ^ (fold ^ Integer.rotateLeft(key, 9) ^ spin);
    }

    /**
     * Produces a byte array from the mixing state; the input only sets the length.
     */
    public byte[] scrambleBytes(byte[] src, int seed) {
        // Bytes come from mix, acc and spin as they evolve from seed and state; the output length
        // is min(src.length, 32), or zero for null.
        int mix = seed ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 892899220;
        int spin = swapped ^ 0x35388f94;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            int tmp = spin - Integer.rotateLeft(acc, mix & 0x1f);
            // acc grows by state * mix before each byte, so the rotation in the next byte's tmp
            // sees the updated mix and acc.
            acc += state * mix;
            int round = 2;
            do {
                // Precedence makes this mix += (state + acc) ^ (tmp << (state & 0x1f)); the shift
                // amount is fixed for the call.
                mix += state + acc ^ tmp << (state & 0x1f);
                tmp ^= mix - tmp + ((acc | round) ^ acc & 0x30b);
            } while (--round > 0);
            spin = tmp ^ tmp * tmp;
            mix ^= (acc | spin) ^ acc & 0x3d2;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 25) + spin) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 25) + spin ^ mix);
        }
        return out;
    }

    /**
     * Masks the reversed text into printable characters using the state mix.
     */
    public String maskText(String input) {
        // Reads the first 64 characters back to front and emits one char in 32..95 for each.
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899575;
        int spin = rev ^ 0x353890f7;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int swapped = Integer.reverseBytes(acc) ^ acc;
            // shift is the low five bits of the char: 'A' (65) and 'a' (97) both give 1, so letter
            // case does not change it.
            int shift = ch & 0x1f;
            // Precedence gives (cur ^ (acc * cur) ^ (acc + ch)) + (swapped - (acc >> shift)), with
            // an arithmetic right shift that keeps acc's sign.
            int mixed = (cur ^ acc * cur ^ acc + ch) + (swapped - (acc >> shift));
            switch ((acc + acc) * 581 & 3) {
                case 0:
                    acc = (acc >>> (spin & 0x1f)) + (acc + state) * 899;
                    break;
                case 1:
                    mixed ^= Integer.bitCount(mixed) ^ spin;
                    break;
                case 2:
                    acc += (state + acc) * 325 ^ mixed + state;
                    break;
                case 3:
                    acc ^= Integer.rotateRight(mixed, acc & 0x1f);
                    break;
                default:
                    acc -= mixed << shift;
                    break;
            }
            // spin is never reassigned in this method, so (spin + spin) * 101 is the same for
            // every character.
            cur = mixed - (spin + spin) * 101;
            sb.append((char) (((Integer.rotateLeft(acc, 19) - spin ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints into a 64-bit value built on the gcd of two derived numbers.
     */
    public long combineLongPair(int first, int second) {
        int mix = first ^ second ^ state;
        int spin = Integer.reverseBytes(mix) ^ 0x353890a2;
        // Precedence gives 892899490 - (rotateRight(spin, spin & 0x1f) - (892899490 >> (mix &
        // 0x1f))).
        int key = 892899490 - (Integer.rotateRight(spin, spin & 0x1f) - (892899490 >> (mix & 0x1f)));
        int round = 3;
        do {
            // key gains spin shifted by the low five bits of first in each of three rounds, so
            // first values 3 and 35 shift alike.
            key += spin << (first & 0x1f);
            spin += Integer.rotateRight(spin, round & 0x1f) ^ Integer.rotateRight(mix, spin & 0x1f);
        } while (--round > 0);
        int fold = spin + (mix - state ^ Integer.rotateLeft(mix, spin & 0x1f));
        // For next = 2, 1, 0 one of two (left, right) pairs is added into fold; the test fold -
        // mix >= fold compares wrapped results, so it can flip when the subtraction overflows.
        for (int next = 2; next >= 0; next--) {
            int left;
            int right;
            if (fold - mix >= fold) {
                left = (mix + fold) * 673;
                right = key * first;
            } else {
                left = (mix | key) ^ mix & 0x17d;
                right = (mix + next) * 87;
            }
            fold ^= left + right;
        }
        // Precedence gives (state ^ mix) + ((key & 0x1b6) ^ (key | first)).
        int tail = (state ^ mix) + (key & 0x1b6 ^ (key | first));
        // Long arithmetic and the + 1 keep both gcd operands positive, so the loop ends without
        // dividing by zero.
        long m1 = Math.abs((long) first) + (mix & 0xff) + 1L;
        long m2 = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (m2 != 0L) {
            long rem = m1 % m2;
            m1 = m2;
            m2 = rem;
        }
        // tail is rotated 17 bits and the int result is sign-extended to long before the XOR with
        // the gcd.
        return m1 ^ (mix ^ Integer.rotateLeft(tail, 17) ^ fold);
    }

    /**
     * byte level xor twist
     */
    public byte[] xorBytes(byte[] src, int key) {
        int mix = key ^ state;
        int rev = Integer.reverse(mix);
        int acc = 892899521;
        int spin = rev ^ 0x353890c1;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            // spin accumulates mix + acc before each byte, carrying every earlier byte's effect
            // forward.
            spin += mix + acc;
            int round = 3;
            do {
                // acc ^ acc is zero, so each of the three rounds tests whether acc is positive;
                // the first branch subtracts the sign-extended byte.
                if ((acc ^ acc) < acc) {
                    acc = mix - value + (mix >> (mix & 0x1f));
                } else {
                    acc = spin >> (mix & 0x1f);
                }
            } while (--round > 0);
            // acc - acc is zero, so this XORs spin and the widened byte into acc.
            acc ^= spin ^ value ^ acc - acc;
            // The comparison uses the sign-extended byte, so a byte of -1 matches only when spin ^
            // acc has all 32 bits set.
            if ((spin ^ acc) == value) {
                acc *= state;
                mix = mix * acc - Integer.rotateLeft(spin, value & 0x1f);
            } else {
                spin -= acc - spin;
            }
            mix ^= Integer.rotateLeft(acc, acc & 0x1f) - spin * spin;
            // The cast keeps the low 8 bits of rotateLeft(acc, 11) ^ mix ^ spin.
            out[idx] = (byte) (Integer.rotateLeft(acc, 11) ^ mix ^ spin);
        }
        return out;
    }

    /**
     * Returns running totals of 64-bit values derived from each input and the state mix.
     */
    public long[] cumulativeLongs(int[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899493;
        int spin = rev ^ 0x353890a5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // out[i] holds the running total after i + 1 items; the total starts at 0 and wraps on
        // long overflow.
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int tmp = (state + acc) * 253 - Integer.rotateLeft(acc, cur & 0x1f);
            // shifted is fixed for the do-while: the first round uses the incoming spin and sets
            // it to shifted >>> 2, and the second uses that and leaves spin = shifted >>> 1.
            int shifted = tmp << (spin & 0x1f);
            int round = 2;
            do {
                tmp ^= spin * value - (spin + tmp) * 167;
                spin = shifted >>> (round & 0x1f);
            } while (--round > 0);
            acc = shifted - (tmp ^ value);
            // Precedence gives (tmp >> (acc & 0x1f)) & 3; case 1 sets acc to zero.
            switch (tmp >> (acc & 0x1f) & 3) {
                case 0:
                    spin = (value + acc) * 111 + (spin + tmp) * 393;
                    break;
                case 1:
                    acc -= acc;
                    break;
                case 2:
                    tmp += tmp ^ acc;
                    break;
                default:
                    spin ^= Integer.rotateLeft(tmp, tmp & 0x1f) - ((spin | acc) ^ spin & 0x269);
                    break;
            }
            cur = tmp - (acc >>> (spin & 0x1f));
            // The high 32 bits hold (rotateLeft(acc, 2) + spin) ^ cur and the low 32 hold acc read
            // as unsigned; high 1 with acc -1 packs to 0x00000001FFFFFFFF. The packed word is
            // subtracted, so totals run down from zero.
            total -= (long) (Integer.rotateLeft(acc, 2) + spin ^ cur) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Combines two ints via XOR and several bit operations, returning a transformed int.
     */
    public int mixTwoInts(int first, int second) {
        int mix = second ^ first ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 892899290;
        int spin = bits ^ 0x35388fda;
        int left = mix ^ (state + spin ^ 892899290 << (mix & 0x1f));
        int right = spin ^ spin + spin;
        int round = 3;
        do {
            if (((state | right) ^ right & 0x3af) >= round) {
                left -= (left | right) ^ left & 0x2bc;
            } else {
                right -= 892899290 + round + (right >> (round & 0x1f));
            }
        } while (--round > 0);
        if (first + left < left) {
            acc = 892899290 + right * left;
            right ^= Integer.rotateLeft(left, left & 0x1f) - (acc >>> (right & 0x1f));
        } else {
            left += (right | right) ^ right & 0x3a5 ^ (left ^ 0x35388fda);
        }
        int rotated = Integer.rotateLeft(right, acc & 0x1f);
        return Integer.rotateLeft(rotated ^ (Integer.reverse(right) ^ rotated), 19) - right ^ left;
    }

    /**
     * Produces a byte array from the shift-seeded mix; the input only sets the length.
     */
    public byte[] shiftBytes(byte[] src, int shift) {
        int mix = shift ^ state;
        Integer.reverseBytes(mix);
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            int step = (892899793 + mix) * 735;
            int[] parts = {0x353891d1 ^ mix, state + mix, mix >>> 17};
            for (int k = 0; k < 3; k++) {
                mix -= parts[k] ^ 0x353891d1;
            }
            out[idx] = (byte) (Integer.rotateLeft(892899793, 14) - step ^ mix);
        }
        return out;
    }

    /**
     * Computes running totals of 64-bit values derived from each input; returns an array of longs.
     */
    public long[] accumulateLongs(int[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899843;
        int spin = rev ^ 0x35389203;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int tmp = acc + (spin * acc + (acc + acc));
            Integer.rotateLeft(tmp, tmp & 0x1f);
            for (int k = 0; k < 3; k++) {
                cur -= Integer.reverse(spin) ^ spin ^ (Integer.reverseBytes(tmp) ^ spin);
            }
            int step = tmp - spin * tmp;
            spin += Integer.lowestOneBit(spin) ^ step;
            acc = step - ((value ^ cur) - step * spin) ^ spin - cur;
            total -= (long) (Integer.rotateLeft(acc, 20) - spin ^ cur) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes a single int using internal state.
     */
    public int mixSingleInt(int value) {
        int mix = state ^ value;
        int bits = 0x35389031 ^ Integer.bitCount(mix);
        int tmp = (bits ^ value) - (mix >>> (value & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
        for (int k = 0; k < 2; k++) {
            mix -= tmp ^ bits;
        }
        return mix ^ Integer.rotateLeft(tmp, 13) - (bits ^ (bits + mix) * 599 - (value + mix) * 125);
    }

    /**
     * Rotates bytes according to shifting and conditional arithmetic.
     * Returns a new byte array with transformed values.
     */
    public byte[] rotateBytes(byte[] src, int key) {
        int mix = key ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 892899865;
        int spin = bits ^ 0x35389219;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            acc += Integer.rotateLeft(acc, spin & 0x1f) + (spin << (mix & 0x1f));
            switch ((acc + state) * 311 & 3) {
                case 0:
                    spin ^= (Integer.lowestOneBit(mix) ^ spin) - (mix ^ value);
                    break;
                case 1:
                    spin += (mix + state) * 813 + state * mix;
                    break;
                case 2:
                    mix -= Integer.highestOneBit(acc) ^ mix ^ (state + mix) * 207;
                    break;
                default:
                    spin -= (spin + acc) * 221 ^ acc * spin;
                    break;
            }
            int tmp = spin ^ (spin + acc) * 531 - (state + acc);
            for (int r = 0; r < 3; r++) {
                mix = state ^ tmp;
            }
            spin = tmp + (Integer.rotateLeft(acc, value & 0x1f) ^ (mix ^ tmp));
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) ^ mix ^ spin);
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix; values become their string form.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int acc = 892899498;
        int spin = bits ^ 0x353890aa;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = it.next();
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int tmp = cur + (spin + state - ((state | cur) ^ cur & 0x21e));
            acc ^= Integer.highestOneBit(hash) ^ acc;
            parts[0] = (state | tmp) ^ tmp & 0x47;
            parts[1] = (acc + tmp) * 585;
            int shift = spin & 0x1f;
            parts[2] = Integer.rotateLeft(tmp, shift);
            parts[3] = Integer.highestOneBit(state) ^ acc;
            for (int k = 0; k < 4; k++) {
                tmp -= (parts[k] + tmp) * 11 - (spin + tmp);
            }
            spin += spin >> shift;
            cur = tmp - ((tmp | spin) ^ tmp & 0x149);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - spin ^ cur),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * generate a list of longs
     */
    public List<Long> generateLongList(int seed) {
        int mix = state ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 892899452;
        int spin = swapped ^ 0x3538907c;
        List<Long> out = new ArrayList<>();
        // count clamps seed into 0..64: a negative seed gives an empty list, 5 gives five entries
        // and 100 gives 64; the same seed also feeds mix, so length and values are tied.
        int count = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < count; idx++) {
            int tmp = acc + (spin + mix * mix + state) * 297;
            // mix - mix cancels, so spin becomes mix + idx.
            spin = mix - mix + (mix + idx);
            acc = (spin ^ mix) - (tmp >>> (spin & 0x1f));
            for (int k = 0; k < 3; k++) {
                // spin is fixed inside this loop, so each round sets mix to mix ^ (mix * spin)
                // with the same multiplier.
                mix ^= mix * spin;
            }
            // Packs (rotateLeft(acc, 10) + spin) ^ mix into the high half and acc, as unsigned,
            // into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) + spin ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * count bucket hits
     */
    public int[] bucketCounts(String input) {
        // The buckets are shaped by state and by the number of characters read, capped at 64.
        int cur = state;
        int bits = Integer.bitCount(cur);
        int acc = 892899205;
        int spin = bits ^ 0x35388f85;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        // Seven buckets; each character adds 1..4 to one of them, so after n characters the counts
        // sum to between n and 4n, such as 10 to 40 for ten characters.
        int[] buckets = new int[7];
        for (int idx = 0; idx < len; idx++) {
            input.charAt(len - 1 - idx);
            int tmp = spin ^ (acc ^ cur);
            int round = 2;
            do {
                int step = acc + (Integer.reverse(acc) ^ cur ^ acc * cur);
                acc = step + (tmp + step) * 315;
            } while (--round > 0);
            spin = cur - state;
            cur += Integer.reverseBytes(acc) ^ acc;
            // Masking with 0x7fffffff clears the sign bit before % 7, keeping the index in 0..6; a
            // negative value would otherwise give a negative index.
            buckets[((Integer.rotateLeft(acc, 30) + spin ^ cur) & 0x7fffffff) % 7] += (spin & 3) + 1;
        }
        return buckets;
    }

    /**
     * generate a sequence of values
     */
    public List<Long> generateSequence(int seed) {
        int mix = state ^ seed;
        int acc = Integer.reverse(mix) ^ 0x35389155;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < count; idx++) {
            int tmp = mix - (mix - acc ^ acc >>> (idx & 0x1f));
            int step = acc ^ (state * tmp ^ 892899669 - idx);
            int spun = 892899669 << (tmp & 0x1f) ^ (Integer.reverse(step) ^ step);
            acc = step ^ (Integer.rotateRight(spun, step & 0x1f) ^ state * spun);
            int sel = (Integer.bitCount(idx) ^ acc) & 3;
            mix = sel != 0 ? sel != 1 ? (spun << (spun & 0x1f)) - (spun ^ 0x35389155) : spun - (acc ^ 0x35389155)
                    : (acc + idx) * 103 + spun;
            for (int k = 0; k < 3; k++) {
                mix ^= 892899669 - acc + (Integer.reverseBytes(892899669) ^ 0x35389155);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(892899669, 20) - acc ^ mix) << 32 ^ 892899669 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a single integer according to internal rules and returns a transformed int.
     */
    public int mixValue(int value) {
        int mix = state ^ value;
        int swapped = Integer.reverseBytes(mix);
        int acc = 892899540;
        int spin = swapped ^ 0x353890d4;
        if ((Integer.reverse(value) ^ mix) <= mix) {
            acc = 892899540 - ((mix | 0x353890d4) ^ mix & 0x364);
            spin -= (spin + mix) * 327;
        } else {
            mix += spin * mix ^ Integer.rotateLeft(spin, mix & 0x1f);
        }
        int sum = mix + spin;
        int bits = Integer.bitCount(acc) ^ sum;
        int tmp = sum - (bits * bits ^ bits >>> (acc & 0x1f));
        int round = 4;
        do {
            int step = tmp - (state * acc + (Integer.highestOneBit(tmp) ^ bits));
            tmp = step ^ ((step | round) ^ step & 0x77) + (bits + bits) * 621;
        } while (--round > 0);
        int fold = tmp - ((Integer.reverseBytes(acc) ^ bits) - (Integer.reverseBytes(tmp) ^ tmp));
        return bits ^ Integer.rotateLeft(acc, 3) - fold;
    }

    /**
     * Permutes bytes by mixing internal state and per-byte transformations.
     */
    public byte[] permuteBytes(byte[] src, int seed) {
        int mix = seed ^ state;
        int acc = 0x35389005 ^ Integer.reverseBytes(mix);
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = src[idx];
            int round = 4;
            int step;
            do {
                mix -= acc * mix ^ (Integer.bitCount(acc) ^ acc);
                step = acc * round;
            } while (--round > 0);
            int rotated = Integer.rotateLeft(step, state & 0x1f);
            int tmp = mix + rotated + (state ^ rotated) ^ rotated;
            mix = (value | tmp) ^ tmp & 0x2c1 ^ (acc + tmp) * 771;
            out[idx] = (byte) (Integer.rotateLeft(tmp, 27) + acc ^ mix);
        }
        return out;
    }

    /**
     * Produces a histogram (count array) of 15 bins for the characters in the text using computed bins.
     */
    public int[] histogramChars(String input) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int acc = 892899828;
        int spin = bits ^ 0x353891f4;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] bins = new int[15];
        for (int idx = 0; idx < len; idx++) {
            // Only the lowest set bit of each char enters: 'A' (65) gives 1 and 'B' (66) gives 2;
            // spin ^ spin is zero.
            int tmp = spin + (Integer.lowestOneBit(input.charAt(idx)) ^ spin ^ (spin ^ spin));
            cur ^= (tmp ^ tmp) + (Integer.bitCount(tmp) ^ tmp);
            // state and acc do not change in this loop, so all four rounds compute the same tmp
            // and add the same acc + tmp to cur.
            for (int r = 0; r < 4; r++) {
                tmp = (state | acc) ^ acc & 0x129;
                cur += acc + tmp;
            }
            acc += acc - tmp;
            spin = (Integer.highestOneBit(tmp) ^ acc) + (cur >>> (acc & 0x1f));
            // As in bucketCounts, clearing the sign bit keeps the bin in 0..14, and each character
            // adds 1..4.
            bins[((Integer.rotateLeft(acc, 21) - spin ^ cur) & 0x7fffffff) % 15] += (spin & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the reversed input string at positions determined by a mixed predicate.
     */
    public List<String> splitByWidth(String input) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899299;
        int spin = swapped ^ 0x35388fe3;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            spin ^= (cur + cur) * 975 + (Integer.lowestOneBit(cur) ^ acc);
            acc -= Integer.rotateRight(acc, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Precedence gives (spin & 0xad) ^ (spin | cur).
                spin = spin & 0xad ^ (spin | cur);
                // The right shift by state's low five bits is arithmetic, so it keeps cur's sign.
                cur += (cur >> (state & 0x1f)) + (spin + cur) * 747;
            }
            int shift = ch & 0x1f;
            int tmp = cur - (spin - ch + Integer.rotateRight(acc, shift)) + (acc - acc - spin * acc);
            cur = tmp ^ (acc + tmp ^ Integer.rotateLeft(acc, shift));
            chunk.append(ch);
            // A chunk closes when bit 2 of (rotateLeft(acc, 19) - spin) ^ cur is clear; the char
            // is appended first and a non-empty trailing chunk is kept, as in the other splitters.
            if (((Integer.rotateLeft(acc, 19) - spin ^ cur) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Locates the last index in the int array whose mixed value equals the target.
     */
    public int locateIndex(int[] data, int target) {
        int mix = state ^ target;
        int rev = Integer.reverse(mix);
        int acc = 892899389;
        int spin = rev ^ 0x3538903d;
        // Null data counts as empty and at most 32 elements are read, so the result is -1 or in
        // 0..31.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            // mix - mix is zero, so mix is XORed with acc shifted right unsigned by state's low
            // five bits.
            mix ^= (acc >>> (state & 0x1f)) + (mix - mix);
            // Selector values 0 and 1 have their own cases; 2 and 3 both fall to default.
            switch (((mix | acc) ^ mix & 0x25e) & 3) {
                case 0:
                    mix ^= (Integer.reverse(value) ^ acc) - (Integer.lowestOneBit(state) ^ mix);
                    break;
                case 1:
                    spin = spin * spin ^ spin + acc;
                    break;
                default:
                    spin ^= (Integer.bitCount(value) ^ spin) + (spin + mix) * 943;
                    break;
            }
            int tmp = spin - ((Integer.lowestOneBit(spin) ^ acc) - acc * mix);
            acc = Integer.bitCount(state ^ tmp) ^ mix;
            // mix changes in each of the three rounds, so its rotate amount mix & 0x1f differs
            // between rounds while acc and tmp stay fixed.
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateLeft(acc, mix & 0x1f) - (Integer.reverseBytes(tmp) ^ acc);
            }
            spin = tmp - ((tmp ^ tmp) + (tmp ^ mix));
            // Later matches overwrite found, so with several matches the highest index is
            // returned, and -1 means none.
            if ((Integer.rotateLeft(acc, 13) - spin ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds an array of mixed values (the input only sets the length) and insertion-sorts it,
     * descending if requested, else ascending.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int acc = 892899227;
        int spin = bits ^ 0x35388f9b;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            // Precedence gives spin ^ (cur - spin).
            int tmp = spin ^ cur - spin;
            int shift = acc & 0x1f;
            spin = tmp + (tmp << shift);
            switch (Integer.rotateLeft(spin, shift) & 3) {
                case 0:
                    cur ^= Integer.bitCount(acc) ^ spin;
                    break;
                case 1:
                    acc = (acc | cur) ^ cur & 0x2ee;
                    break;
                case 2:
                    spin ^= acc * spin;
                    break;
                default:
                    cur -= state;
                    break;
            }
            cur ^= (acc >>> (cur & 0x1f)) - (cur - cur);
            // Precedence gives (rotateLeft(acc, 30) + spin) ^ cur.
            res[idx] = Integer.rotateLeft(acc, 30) + spin ^ cur;
        }
        // Insertion sort over at most 32 entries: each res[i] is lifted out and larger (or, when
        // descending, smaller) predecessors shift one slot right. Ascending on [3, 1, 2]: 1 moves
        // before 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int key = res[i];
            int j;
            // Strict comparisons leave equal values in their original order, so the sort is
            // stable; arrays of length 0 or 1 skip the loop.
            for (j = i - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Transforms int array elements and returns a new array of transformed values.
     */
    public int[] transformInts(int[] src) {
        int cur = state;
        int acc = Integer.bitCount(cur) ^ 0x353890e5;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // The element is multiplied in wrapping 32-bit arithmetic; it enters only here, and
            // cur carries its effect into later elements.
            int tmp = cur - (src[idx] * 892899557 - (Integer.highestOneBit(state) ^ cur));
            int step = acc ^ (Integer.reverse(acc) ^ tmp) - (tmp - acc);
            Integer.rotateRight(tmp, 5);
            for (int k = 0; k < 4; k++) {
                // tmp is fixed here, so four rounds of step ^= (tmp + step) * 541 depend on tmp
                // and the incoming step.
                step ^= (tmp + step) * 541;
            }
            cur = tmp + (892899557 - step);
            acc = (step + 892899557) * 55;
            // Each output is a fixed rotated constant XORed with the new cur and acc.
            res[idx] = Integer.rotateLeft(892899557, 18) ^ cur ^ acc;
        }
        return res;
    }

    /**
     * Scales each double by a mixed factor.
     */
    public double[] scaleValues(double[] values) {
        int cur = state;
        int acc = 0x353890cc ^ Integer.bitCount(cur);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 2; k++) {
                // With acc fixed, each round sets cur to 2 * cur - acc, so two rounds give 4 * cur
                // - 3 * acc in wrapping arithmetic.
                cur -= acc - cur;
            }
            // acc is never reassigned after its start, so tmp and the divisor |acc| + 1 are the
            // same for every element.
            int tmp = (state | acc) ^ acc & 0x74;
            cur = cur - (cur + tmp) * 57 + ((tmp >>> (acc & 0x1f)) - (acc ^ tmp));
            // The multiplier is a 7-bit value plus 1, so 1..128; converting acc to double before
            // abs turns Integer.MIN_VALUE into 2147483648, keeping the divisor at least 1. NaN
            // stays NaN and an infinity keeps its sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(tmp, 30) - acc ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed input into chunks at mixed positions and returns them as an array.
     */
    public String[] splitToArray(String input) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899043;
        int spin = swapped ^ 0x35388ee3;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            cur -= acc + acc;
            spin += cur + acc;
            // acc += spin - acc sets acc to spin, so after these three lines acc and spin are
            // equal.
            acc += spin - acc;
            // The comparison is signed, so it also holds for every negative value of
            // reverseBytes(cur) ^ spin.
            if ((Integer.reverseBytes(cur) ^ spin) < 16) {
                acc -= (spin + acc) * 339 - (Integer.reverseBytes(ch) ^ acc);
            } else {
                spin += (cur + acc) * 403 + ((spin | acc) ^ spin & 0x26);
            }
            chunk.append(ch);
            // Splits on bit 2 of (rotateLeft(acc, 8) + spin) ^ cur after appending the char, so no
            // segment is empty.
            if (((Integer.rotateLeft(acc, 8) + spin ^ cur) & 4) == 0) {
                segs.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            segs.add(chunk.toString());
        }
        // Passing a presized array lets toArray fill it directly; an empty list gives a
        // zero-length array.
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Splits the reversed input into groups based on a mixed predicate.
     */
    public List<String> splitTokens(String input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899200;
        int spin = rev ^ 0x35388f80;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int tmp = cur + acc;
            for (int next = 2; next >= 0; next--) {
                // (tmp + state) * 565 <= tmp compares a wrapped product; the false branch rewrites
                // tmp, so the test can change between the three passes.
                if ((tmp + state) * 565 <= tmp) {
                    acc -= spin * spin - (Integer.reverseBytes(state) ^ acc);
                } else {
                    tmp = (tmp & 0x1e3 ^ (tmp | next)) + state * tmp;
                }
            }
            // The two rounds add tmp twice, so spin grows by 2 * tmp.
            for (int k = 0; k < 2; k++) {
                spin += tmp;
            }
            int shift = spin & 0x1f;
            acc ^= Integer.rotateRight(tmp, shift) - (spin << shift);
            // Precedence gives spin - ((acc ^ spin) + (tmp ^ ch)).
            int step = spin - ((acc ^ spin) + (tmp ^ ch));
            spin = step - (step - ch + (Integer.bitCount(acc) ^ tmp));
            cur = tmp + (Integer.lowestOneBit(spin) ^ tmp);
            chunk.append(ch);
            // Closing needs all three low bits clear, a stricter test than the single-bit checks
            // in the other splitters.
            if (((Integer.rotateLeft(acc, 28) ^ cur ^ spin) & 7) == 0) {
                res.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            res.add(chunk.toString());
        }
        return res;
    }

    /**
     * Accumulates mixed hashes and returns the running total per input item.
     */
    public long[] accumulateHashes(int[] values) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899042;
        int spin = swapped ^ 0x35388ee2;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int tmp;
            // cur + acc is a wrapped signed sum, so a large positive sum can wrap negative and
            // take the else branch.
            if (cur + acc >= 30) {
                int step = acc ^ (spin * spin ^ (Integer.bitCount(state) ^ cur));
                // Precedence makes this step ^ ((step - step) - rotateLeft(step, spin & 0x1f)),
                // that is step ^ -rotateLeft(step, spin & 0x1f).
                tmp = step ^ step - step - Integer.rotateLeft(step, spin & 0x1f);
            } else {
                tmp = acc - ((acc | spin) ^ acc & 0x2f2);
            }
            // Precedence gives (spin & 0x226) ^ (spin | tmp).
            int masked = spin & 0x226 ^ (spin | tmp);
            int sum = tmp ^ state + tmp;
            acc = sum ^ Integer.rotateRight(masked, sum & 0x1f);
            int fold = masked + ((acc + cur) * 537 - (acc << (masked & 0x1f)));
            int round = 2;
            do {
                // Each round sets acc to -fold and then cur to acc - cur, so two rounds leave acc
                // = -fold and cur back at its value before the loop.
                acc -= acc + fold;
                cur = acc - cur;
            } while (--round > 0);
            spin = acc - value - (Integer.reverseBytes(state) ^ cur);
            // The packed word (high half from acc, spin and cur, low half acc as unsigned) is
            // subtracted from the running total.
            total -= (long) (Integer.rotateLeft(acc, 7) + spin ^ cur) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Computes XOR-folded long values from the state and each input.
     */
    public long[] foldLongs(int[] values) {
        int acc = Integer.bitCount(state) ^ 0x353890a1;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int tmp = (values[idx] + acc) * 873;
            // acc + tmp >= tmp holds for nonnegative acc unless the sum wraps, and fails for
            // negative acc unless it wraps the other way.
            if (acc + tmp >= tmp) {
                acc = acc - ((0x353890a1 | acc) ^ 0x20) - 892899489;
            } else {
                tmp ^= Integer.rotateLeft(acc, tmp & 0x1f);
            }
            int step = tmp - (tmp << (acc & 0x1f));
            acc -= state;
            // The high half varies per element while the low half is always the same constant, so
            // with XOR accumulation the low 32 bits of total alternate between that constant (odd
            // counts) and zero (even counts).
            total ^= (long) (step ^ (step ^ acc) ^ Integer.rotateLeft(892899489, 1) ^ acc) << 32 ^ 892899489 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Derives a 32-bit integer using several mixing steps and returns the composite result.
     */
    public int deriveInt(int value) {
        int[] parts = new int[2];
        int mix = value ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 892899366;
        int spin = swapped ^ 0x35389026;
        parts[0] = Integer.rotateRight(spin, spin & 0x1f);
        parts[1] = (mix + spin) * 357;
        for (int k = 0; k < 2; k++) {
            // Both parts are fixed before the loop; mix is XORed with itself rotated right by
            // parts[0]'s low five bits, then by parts[1]'s.
            mix ^= Integer.rotateRight(mix, parts[k] & 0x1f);
        }
        int rotated = Integer.rotateRight(spin, mix & 0x1f);
        int tmp = mix - (mix << 6 ^ (mix + 892899366) * 823);
        int result = tmp + (tmp * 892899366 ^ tmp - 892899366);
        // The selector depends only on state, so every value passed under one state takes the same
        // branch.
        switch (892899366 << (state & 0x1f) & 3) {
            case 0:
                result ^= Integer.bitCount(state);
                break;
            case 1:
                result ^= state ^ rotated ^ 892899366 + result;
                break;
            default:
                // Only this branch replaces acc; the other two keep the starting acc for the final
                // rotate.
                acc = (rotated + rotated) * 835;
                break;
        }
        // Precedence gives result ^ (rotateLeft(acc, 28) - rotated).
        return result ^ Integer.rotateLeft(acc, 28) - rotated;
    }

    /**
     * combine two ints
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ state;
        // Precedence gives bitCount(mix) ^ 0x35389067 ^ ((mix | first) ^ (mix & 0x25a)).
        int acc = Integer.bitCount(mix) ^ 0x35389067 ^ ((mix | first) ^ mix & 0x25a);
        int tmp = mix - (state ^ mix);
        int spin = tmp ^ Integer.rotateRight(tmp, tmp & 0x1f);
        int fold = acc ^ ((spin | first) ^ spin & 0x1f9) - (spin - 892899431);
        // Runs once with round 0, so the rotateRight is by zero.
        for (int round = 0; round < 1; round++) {
            spin ^= Integer.highestOneBit(state) ^ 0x35389067 ^ (fold ^ first);
            fold -= Integer.rotateRight(892899431, round & 0x1f) + spin * spin;
        }
        // fold ^ fold cancels, so the rotated word is (fold >>> (fold & 0x1f)) ^ 0x35389067; the
        // result is (rotateLeft(..., 29) + fold) ^ spin.
        return Integer.rotateLeft(fold ^ fold ^ fold >>> (fold & 0x1f) ^ 0x35389067, 29) + fold ^ spin;
    }

    /**
     * Splits the reversed text into words at mixed positions.
     */
    public String[] splitWords(String input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899525;
        int spin = rev ^ 0x353890c5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // The char picks the arithmetic shift: a space (32) gives shift 0, so tmp becomes acc
            // - acc = 0.
            int tmp = acc - (acc >> (ch & 0x1f));
            int masked = cur ^ ch;
            spin ^= tmp + tmp + masked;
            switch ((Integer.reverseBytes(tmp) ^ spin) & 3) {
                case 0:
                    spin ^= Integer.rotateRight(tmp, state & 0x1f);
                    break;
                case 1:
                    tmp ^= masked ^ spin * ch;
                    break;
                case 2:
                    tmp ^= (spin + tmp) * 193;
                    break;
                default:
                    cur ^= cur * ch ^ (cur ^ cur);
                    break;
            }
            cur ^= (cur + tmp) * 601;
            // lowestOneBit(tmp) ^ tmp clears tmp's lowest set bit, and the result is compared with
            // the char code as signed ints.
            if ((Integer.lowestOneBit(tmp) ^ tmp) > ch) {
                spin -= tmp + spin;
                acc = tmp ^ state + spin + cur * cur;
            } else {
                acc = cur >>> (state & 0x1f);
            }
            chunk.append(ch);
            // Bit 1 (value 2) of (rotateLeft(acc, 15) + spin) ^ cur decides the split here.
            if (((Integer.rotateLeft(acc, 15) + spin ^ cur) & 2) == 0) {
                toks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            toks.add(chunk.toString());
        }
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Hashes text (read back to front) using state, characters, and mixed operations.
     */
    public int hashText(String text, int seed) {
        // With null or empty text the loop does not run and the hash comes from seed and state
        // alone.
        int mix = seed ^ state;
        int rev = Integer.reverse(mix);
        int acc = 892899652;
        int spin = rev ^ 0x35389144;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Precedence gives (mix + acc) ^ ((mix | ch) ^ (mix & 0x11f)).
            acc = mix + acc ^ ((mix | ch) ^ mix & 0x11f);
            int tmp = acc - ch;
            int step = spin - (tmp * tmp ^ acc * tmp);
            if (((step | step) ^ step & 0xfa) <= step) {
                acc -= (tmp + tmp) * 981 - (step + state);
                step += acc + tmp + (state ^ tmp);
            } else {
                tmp += Integer.rotateLeft(step, acc & 0x1f) + (acc << (step & 0x1f));
            }
            // step - (step + step) equals -step in wrapping arithmetic.
            int neg = step - (step + step);
            int sum = tmp + neg * ch;
            mix = sum ^ sum * acc;
            spin = neg ^ (Integer.reverseBytes(ch) ^ acc);
        }
        // Precedence gives (rotateLeft(acc, 25) - spin) ^ mix.
        return Integer.rotateLeft(acc, 25) - spin ^ mix;
    }

    /**
     * Counts occurrences of strings from the provided array.
     * Keys are the trimmed strings (null as "") with a mixed hex suffix appended.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int cur = state;
        int acc = Integer.reverse(cur) ^ 0x35389030;
        // Null input gives an empty map, and only the first 32 entries are counted.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String value = values[idx];
            int hash;
            // A null entry hashes as 0 and is keyed as the empty string plus a suffix, so it can
            // share a key with "".
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            acc = acc + ((acc + hash) * 197 - (Integer.lowestOneBit(892899376) ^ 0x35389030)) ^ (cur ^ cur ^ (cur + hash) * 743);
            cur ^= acc << (cur & 0x1f) ^ 892899376 - cur;
            int count = 1;
            // The selector depends only on state, so one branch runs for every entry in a call.
            switch (892899376 << (state & 0x1f) & 3) {
                case 0:
                    acc += hash * cur;
                    break;
                case 1:
                    acc -= Integer.rotateLeft(cur, 16);
                    break;
                case 2:
                    cur += Integer.rotateRight(892899376, 16);
                    break;
                default:
                    acc += 892899376;
                    break;
            }
            String raw = values[idx];
            // The suffix is the hex of a 5-bit value, "0" to "1f", with no separator, so distinct
            // inputs can meet: "a1" with suffix "0" and "a" with suffix "10" both give "a10",
            // whose count then covers both.
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(892899376, 13) ^ cur ^ acc) & 0x1f);
            // A repeated key increments its count; LinkedHashMap keeps first-appearance order
            // because put on an existing key does not move it.
            Integer prior = counts.get(mapKey);
            if (prior != null) {
                count = 1 + prior.intValue();
            }
            counts.put(mapKey, count);
        }
        return counts;
    }

    /**
     * Scales each double by a factor derived from its low bits and the state.
     */
    public double[] normalizeDoubles(double[] values) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int acc = 892899271;
        int spin = bits ^ 0x35388fc7;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0
            // (0x3FF0000000000000) gives 0, as does any double whose low word is zero.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int tmp = (cur + state) * 711 - ((acc | spin) ^ acc & 0x30f);
            int step = acc - ((spin | low) ^ spin & 0x92);
            if (((tmp | low) ^ tmp & 0x191) >= tmp) {
                // Precedence gives ((step ^ highestOneBit(tmp)) + (spin >>> (tmp & 0x1f))) ^
                // ((spin + spin) * 531).
                step = (step ^ Integer.highestOneBit(tmp)) + (spin >>> (tmp & 0x1f)) ^ (spin + spin) * 531;
            } else {
                spin += tmp + low;
            }
            acc = step ^ tmp * spin - (spin ^ low);
            spin += (tmp + tmp) * 25 ^ spin - spin;
            cur = tmp - ((acc + spin) * 477 - (acc - low));
            // The multiplier is 1..128 and the divisor |spin| + 1, computed in double so it is at
            // least 1; spin changes per element, unlike the fixed divisor in scaleValues.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 26) - spin ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    /**
     * encode text using state bits
     */
    public String encodeText(String input) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899820;
        int spin = swapped ^ 0x353891ec;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // The char's low five bits set how far spin is rotated before acc is updated.
            acc ^= Integer.rotateLeft(spin, ch & 0x1f) - (cur + acc);
            int product = state * spin;
            int shift = acc & 0x1f;
            int tmp = product - Integer.rotateLeft(spin, shift);
            // The selector is shifted before & 3: with shift 0 it is tmp & 3, with shift 1 only 0
            // or 2 can occur, and with shift 2 or more it is 0.
            switch (tmp << shift & 3) {
                case 0:
                    tmp ^= acc - state;
                    break;
                case 1:
                    tmp = (spin + spin) * 845;
                    tmp ^= Integer.reverse(acc) ^ spin;
                    break;
                case 2:
                    tmp += spin ^ acc;
                    break;
                case 3:
                    tmp ^= acc - state + tmp * acc;
                    break;
                default:
                    spin = (acc | tmp) ^ acc & 0x1f3;
                    break;
            }
            // highestOneBit('A') is 64, so every char in 64..127 adds the same term here.
            cur = tmp + (Integer.highestOneBit(ch) ^ tmp);
            // Masking to six bits and adding 32 keeps each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 17) - spin ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates a 64-bit value from a grid (rows read back to front) by folding per-cell bit operations.
     */
    public long hashGridLong(int[][] grid) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899152;
        int spin = rev ^ 0x35388f50;
        // A null grid reads as zero rows; only the first 16 rows and, in each, the first 16
        // columns are read, null rows are skipped and ragged rows read up to their own length.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // row[cols - 1 - c] walks the kept columns right to left, so a 20-wide row
                    // gives indices 15 down to 0; precedence gives (cell + cur) ^ (reverse(cur) ^
                    // cur).
                    int cell = row[cols - 1 - c] + cur ^ (Integer.reverse(cur) ^ cur);
                    spin = cell ^ cell - acc + (cur >> (acc & 0x1f));
                    int tmp = acc + (state ^ cur);
                    int shift = tmp & 0x1f;
                    Integer.rotateRight(cur, shift);
                    cur = Integer.reverseBytes(tmp) ^ tmp ^ (spin >>> shift) + ((tmp | spin) ^ tmp & 0x2d1);
                    acc = tmp ^ (spin ^ tmp);
                }
            }
        }
        // Packs (rotateLeft(acc, 12) ^ cur ^ spin) into the high half and acc, as unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 12) ^ cur ^ spin) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes text (read back to front) with a seed into an int.
     */
    public int hashString(String input, int seed) {
        int mix = seed ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 892899133;
        int spin = swapped ^ 0x35388f3d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // acc * state wraps and is compared as a signed int with the char code.
            if (acc * state > ch) {
                acc ^= spin << (acc & 0x1f);
                spin ^= spin;
            } else {
                mix = (mix + ch) * 171;
            }
            int next = acc - state;
            // Precedence gives (mix ^ ((ch + spin) * 271 ^ ((acc | acc) ^ (acc & 0x1cd)))) - (spin
            // >>> (next & 0x1f)).
            mix = (mix ^ ((ch + spin) * 271 ^ ((acc | acc) ^ acc & 0x1cd))) - (spin >>> (next & 0x1f));
            int round = 3;
            do {
                // Each of the three rounds rechecks the test as mix or spin change.
                if (((mix | next) ^ mix & 0x139) > spin) {
                    spin -= next * next ^ (next + spin) * 649;
                } else {
                    mix = mix - next ^ (next ^ spin);
                }
            } while (--round > 0);
            // acc ends each character as its post-branch value minus state, which feeds the next
            // character's branch test.
            acc = next;
        }
        return Integer.rotateLeft(acc, 6) ^ mix ^ spin;
    }

    /**
     * Combines the provided long[] (read back to front) into a 64-bit digest using rotated state and bitwise ops.
     */
    public long hashLongs(long[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899172;
        int spin = rev ^ 0x35388f64;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // Reads the first 32 values from index len - 1 down to 0.
            long value = values[len - 1 - idx];
            // Folds the halves of each long: 0x0000000100000002 becomes 1 ^ 2 = 3, so longs whose
            // halves are swapped fold alike.
            int folded = (int) (value ^ value >>> 32);
            int tmp = acc + (spin + state - (cur + cur));
            int step = tmp - (state + tmp ^ tmp >> (cur & 0x1f));
            int sum = step + (spin * cur ^ cur * step);
            // Precedence makes the shift amount (cur - ((cur ^ spin) + sum * folded)) & 0x1f.
            acc = sum + (spin >> (cur - ((cur ^ spin) + sum * folded) & 0x1f));
            for (int r = 0; r < 4; r++) {
                spin -= (Integer.lowestOneBit(acc) ^ acc) + (acc - ((acc | folded) ^ acc & 0x156));
            }
            int round = 2;
            do {
                spin -= state * spin + acc * folded;
                // cur is overwritten in both rounds, so only the second value survives into the
                // next element.
                cur = (spin + acc) * 837;
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(acc, 8) + spin ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives a single int from the input key via the scrambler and mixing steps.
     */
    public int deriveValue(int key) {
        // A new Scrambler is built on every call, and its mixKey result stands in for key in all
        // later steps.
        int scrambled = new Scrambler().mixKey(key);
        int mix = state ^ scrambled;
        int bits = Integer.bitCount(mix) ^ 0x35389127;
        // Precedence gives (892899623 << (bits & 0x1f)) ^ (mix + mix).
        int shifted = 892899623 << (bits & 0x1f) ^ mix + mix;
        int acc = mix - (mix - bits - ((bits | mix) ^ bits & 0xaa));
        int sum = scrambled + bits;
        for (int k = 0; k < 2; k++) {
            // bits ^ bits is zero, so each round is acc -= shifted ^ acc.
            acc -= bits ^ bits ^ (shifted ^ acc);
        }
        // Precedence gives (rotateLeft(shifted, 1) + bits) ^ (acc - (sum * 481 - (acc + bits) *
        // 521)).
        return Integer.rotateLeft(shifted, 1) + bits ^ acc - (sum * 481 - (acc + bits) * 521);
    }

    /**
     * scramble text chars
     */
    public String scrambleText(String input) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899951;
        int spin = swapped ^ 0x3538926f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            cur ^= state + acc;
            spin ^= acc - ch + ((cur | acc) ^ cur & 0x122);
            acc ^= acc - cur;
            // The equality holds only when bitCount(acc) is zero, that is when acc is 0.
            if ((Integer.bitCount(acc) ^ acc) == acc) {
                cur = cur ^ acc + ch ^ ((ch | acc) ^ acc & 0x311);
            } else {
                spin ^= Integer.rotateLeft(cur, spin & 0x1f);
            }
            // Masking to six bits and adding 32 keeps each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 12) ^ cur ^ spin) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds long values into a 64-bit digest.
     */
    public long hashLongArray(long[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899484;
        int spin = rev ^ 0x3538909c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // Reads front to back, unlike hashLongs, and folds each long's halves with XOR.
            int folded = (int) (value ^ value >>> 32);
            for (int next = 3; next >= 0; next--) {
                cur ^= spin * acc ^ spin - spin;
                // The two spin terms cancel, so this reduces to (spin & 0xa4) ^ next, leaving at
                // most the 0xa4 bits plus next's two low bits.
                spin = spin & 0xa4 ^ (spin | spin) ^ (spin ^ next);
            }
            int shift = acc & 0x1f;
            spin -= (acc >> (cur & 0x1f)) - Integer.rotateRight(spin, shift);
            int foldShift = folded & 0x1f;
            // acc ^ 1 flips only the lowest bit of acc.
            cur = Integer.rotateRight(spin, foldShift) - (acc >> shift) - (acc ^ 1);
            int step = acc >>> shift;
            acc = step + (Integer.rotateRight(step, foldShift) + (cur - cur));
        }
        return (long) (Integer.rotateLeft(acc, 22) + spin ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes a pair hash as a long built on the gcd of two derived numbers.
     */
    public long pairHash(int first, int second) {
        int mix = first ^ second ^ state;
        int spin = Integer.reverseBytes(mix) ^ 0x35389094;
        int key = 0x35389094 ^ spin << (spin & 0x1f);
        // XORing the same reversed state three times has the effect of one XOR.
        for (int k = 0; k < 3; k++) {
            mix ^= Integer.reverse(state);
        }
        int tmp;
        // key * key == key holds only for key 0 or 1 in 32-bit arithmetic, since key and key - 1
        // share no factor of two and one would have to be a multiple of 2^32.
        if (key * key == key) {
            spin = (key + mix) * 779;
            tmp = Integer.reverseBytes(first) ^ mix;
        } else {
            tmp = state * spin;
        }
        int xored = spin ^ tmp;
        int fold = xored - Integer.rotateRight(xored, state & 0x1f);
        int tail = key ^ Integer.rotateRight(key, state & 0x1f);
        // Long arithmetic and the + 1 keep both gcd operands positive, so the loop ends without
        // dividing by zero.
        long m1 = Math.abs((long) first) + (mix & 0xff) + 1L;
        long m2 = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (m2 != 0L) {
            long rem = m1 % m2;
            m1 = m2;
            m2 = rem;
        }
        // Precedence gives m1 ^ (mix ^ (rotateLeft(tail, 15) - fold)), with the int sign-extended
        // to long.
        return m1 ^ (mix ^ Integer.rotateLeft(tail, 15) - fold);
    }

    /**
     * Produces one printable character per input character from the state mix; the characters themselves are not used.
     */
    public String mixText(String input) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899788;
        int spin = swapped ^ 0x353891cc;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            input.charAt(idx);
            acc ^= spin - spin - (Integer.reverse(acc) ^ acc);
            int tmp = cur - ((Integer.bitCount(acc) ^ acc) - (Integer.highestOneBit(acc) ^ cur));
            switch (acc * acc & 3) {
                case 0:
                    acc -= (spin + tmp) * 379;
                    break;
                case 1:
                    acc = (acc + spin) * 13 ^ acc >> (acc & 0x1f);
                    break;
                default:
                    spin = (state | acc) ^ acc & 0x2e1;
                    break;
            }
            // The four rounds alternate updates to tmp and acc, each using the other's latest
            // value.
            for (int k = 0; k < 4; k++) {
                tmp -= (spin >> (tmp & 0x1f)) + tmp * acc;
                acc += (Integer.bitCount(acc) ^ acc) - (tmp << (acc & 0x1f));
            }
            cur = tmp ^ Integer.rotateLeft(acc, state & 0x1f);
            // spin becomes 2 * spin - state for the next character.
            spin += spin - state;
            // Masking to six bits and adding 32 keeps each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 30) - spin ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps text to printable characters using a per-character shift mix.
     */
    public String shiftText(String input) {
        int cur = state;
        Integer.reverseBytes(cur);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int base = (cur + ch) * 795;
            // The left shift uses cur's low five bits, so cur values 0 and 32 shift alike.
            int shifted = base << (cur & 0x1f);
            int sum = base + ((shifted | ch) ^ shifted & 0x65);
            int tmp = cur - ((shifted + sum) * 607 ^ Integer.rotateLeft(shifted, shifted & 0x1f));
            int mark = sum ^ ((state | tmp) ^ tmp & 0x141) - (tmp + ch);
            cur = tmp ^ (tmp * mark ^ shifted - tmp);
            // Three rounds each subtract (bitCount(ch) ^ cur) + state * mark from cur and XOR mark
            // into shifted; an odd count leaves shifted XORed with mark once.
            for (int r = 0; r < 3; r++) {
                cur -= (Integer.bitCount(ch) ^ cur) + state * mark;
                shifted ^= mark;
            }
            // Masking to six bits and adding 32 keeps each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(shifted, 25) ^ cur ^ mark) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Transforms an int and returns a new int deterministically based on state.
     */
    public int mixIntValue(int value) {
        int mix = state ^ value;
        int bits = Integer.bitCount(mix);
        int acc = 892899895;
        int spin = bits ^ 0x35389237;
        // next runs 3 down to 0, and acc changes only on a round where acc ^ next equals spin.
        for (int next = 3; next >= 0; next--) {
            if ((acc ^ next) == spin) {
                acc ^= Integer.rotateLeft(acc, spin & 0x1f) + spin * value;
            } else {
                mix -= spin >> (next & 0x1f) ^ (Integer.bitCount(state) ^ spin);
            }
        }
        int tmp = spin + (spin + mix) * 17;
        int step = mix - ((mix | tmp) ^ mix & 0x3a5);
        int fold = step + ((Integer.lowestOneBit(tmp) ^ step) - acc * acc);
        int product = tmp * fold;
        int count = Integer.bitCount(state) ^ fold;
        int result;
        // (fold | fold) ^ (fold & 0x1d0) clears the 0x1d0 bits of fold, leaving the sign bit, so
        // any negative fold takes the first branch.
        if (((fold | fold) ^ fold & 0x1d0) < 9) {
            result = product - ((count << (value & 0x1f)) - ((product | state) ^ product & 0xb5));
            fold += Integer.highestOneBit(state) ^ fold;
        } else {
            result = product ^ ((count | count) ^ count & 0x63);
        }
        // Precedence gives (rotateLeft(result, 8) - count) ^ fold.
        return Integer.rotateLeft(result, 8) - count ^ fold;
    }

    /**
     * Combines a pair into a long value built on the gcd of two derived numbers.
     */
    public long combinePair(int first, int second) {
        int mix = first ^ second ^ state;
        int bits = Integer.bitCount(mix) ^ 0x35388ecf;
        // Precedence gives ((892899023 + bits) * 227) ^ (bits ^ (bits & 0x1c1)).
        int key = (892899023 + bits) * 227 ^ ((bits | bits) ^ bits & 0x1c1);
        int product = (mix + bits) * 501;
        int tmp = product ^ bits - bits - (Integer.reverseBytes(product) ^ key);
        // shift comes from first, so first values 1 and 33 shift alike.
        int shift = first & 0x1f;
        int fold = tmp - (tmp << shift);
        for (int next = 3; next >= 0; next--) {
            if (bits - key != next) {
                // key ^= bitCount(state) ^ key sets key to bitCount(state), so later rounds
                // compare bits - bitCount(state) with next.
                key ^= Integer.bitCount(state) ^ key;
            } else {
                fold += state ^ fold;
            }
        }
        int tail;
        if (fold - state == first) {
            tail = key - (fold + first - Integer.rotateLeft(key, shift));
            fold ^= (Integer.highestOneBit(tail) ^ fold) - (tail - tail);
        } else {
            tail = key + ((Integer.bitCount(state) ^ bits) + (key >>> (state & 0x1f)));
        }
        // Long arithmetic and the + 1 keep both gcd operands positive, so the loop ends without
        // dividing by zero.
        long m1 = Math.abs((long) first) + (fold & 0xff) + 1L;
        long m2 = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (m2 != 0L) {
            long rem = m1 % m2;
            m1 = m2;
            m2 = rem;
        }
        // Precedence gives m1 ^ (fold ^ (rotateLeft(tail, 3) + bits)).
        return m1 ^ (fold ^ Integer.rotateLeft(tail, 3) + bits);
    }

    /**
     * Maps the reversed text to printable characters using rotations driven by each character.
     */
    public String twistText(String input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int acc = 892899853;
        int spin = rev ^ 0x3538920d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            for (int k = 0; k < 4; k++) {
                // spin is fixed inside this loop; each round XORs cur with reverse(spin) ^ spin
                // and with cur rotated by its own low five bits.
                cur ^= Integer.reverse(spin) ^ spin ^ Integer.rotateLeft(cur, cur & 0x1f);
            }
            int rotated;
            // acc * ch is a wrapped product compared with acc; for the NUL char it is 0, so the
            // branch runs only when acc is negative.
            if (acc * ch > acc) {
                rotated = Integer.rotateLeft(cur, ch & 0x1f);
                cur -= cur ^ ch;
            } else {
                // spin - spin is zero, so rotated is acc here.
                rotated = acc + (spin - spin);
            }
            int shift = ch & 0x1f;
            spin ^= Integer.rotateRight(rotated, shift) ^ spin * spin;
            acc = rotated + (cur * spin + ((spin | spin) ^ spin & 0x46));
            int tmp = spin * acc ^ Integer.rotateLeft(acc, shift);
            cur = tmp - tmp * tmp;
            // Masking to six bits and adding 32 keeps each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ cur ^ spin) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a 2D grid (rows read back to front) into a 64-bit value by folding per-cell contributions.
     */
    public long hashGrid(int[][] grid) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 892899202;
        int spin = swapped ^ 0x35388f82;
        // Same reading rules as hashGridLong: at most 16 rows and 16 columns, null rows skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row's kept columns are read right to left.
                    int cell = row[cols - 1 - c];
                    int tmp = acc - (spin ^ state);
                    // Precedence gives ((state | tmp) ^ (tmp & 0x10e)) - (tmp - tmp), and the
                    // second term is zero.
                    int masked = ((state | tmp) ^ tmp & 0x10e) - (tmp - tmp);
                    acc = tmp + ((tmp + spin) * 105 ^ tmp - cell);
                    int round = 3;
                    int shift;
                    // shift is assigned inside the do-while; its body always runs at least once,
                    // so shift is definitely assigned when the switch reads it, and it equals cell
                    // & 0x1f.
                    do {
                        shift = cell & 0x1f;
                        acc ^= masked >> shift ^ (spin ^ Integer.reverse(masked));
                        // lowestOneBit gives 1, 2 and 1 for rounds 3, 2 and 1, so masked is XORed
                        // with 1, 2, 1 across the loop, a net XOR of 2.
                        masked ^= Integer.lowestOneBit(round);
                    } while (--round > 0);
                    spin ^= Integer.lowestOneBit(state) ^ acc;
                    cur = masked - (Integer.reverseBytes(cell) ^ acc);
                    switch (Integer.rotateRight(acc, shift) & 3) {
                        case 0:
                            acc = cur + cur ^ spin * spin;
                            break;
                        case 1:
                            spin += Integer.lowestOneBit(spin) ^ acc ^ cur - state;
                            break;
                        case 2:
                            cur = spin + spin;
                            break;
                        case 3:
                            spin -= spin - cell;
                            break;
                        default:
                            acc += Integer.bitCount(cell) ^ acc ^ acc + spin;
                            break;
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 2) - spin) ^ cur into the high half and acc, as unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 2) - spin ^ cur) << 32 ^ acc & 0xffffffffL;
    }
}
