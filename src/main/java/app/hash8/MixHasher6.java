/*
 * Deterministic scrambling routines that turn ints, longs, doubles, bytes, text, string arrays,
 * int matrices and string maps into hashes, split or rewritten text, tagged counts, buckets and
 * rescaled numbers. Every method reads the public seed and sets up local int states with fixed
 * constants. It then stirs those states with wrapping multiplies, shifts and rotations while
 * walking a capped prefix of any array or text input: 32 elements, 64 characters, or 16 rows by 16
 * columns. The only state kept between calls is seed and baseKey, so the methods can be called in
 * any order. Apart from the call into IntMixer, a result depends only on the seed and the
 * arguments.
 */
package app.hash8;

import app.hash51.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no collections or caches. Each method that returns an array, list or map builds a new one,
 * which the caller then owns.
 */
public final class MixHasher6 {

    /**
     * Read by every method as its starting salt. Because it is public and mutable, assigning it
     * changes all later results of this instance.
     */
    public int seed = 350953;

    public final long baseKey;

    /**
     * Sets baseKey to a fixed constant, while seed keeps its field initializer. Every new instance
     * therefore starts from identical state until seed is reassigned.
     */
    public MixHasher6() {
        this.baseKey = 985346776L;
    }


    /**
     * Folds up to the first 32 longs into one 64-bit value. A null or empty array skips the loop
     * and returns a value built from the seed and the starting constants alone. Arrays that share
     * their first 32 elements hash alike.
     */
    public long hashLongs(long[] values) {
        int base = this.seed;
        int state0 = 0x3ABB3426 ^ Integer.reverse(base);
        int state1 = 985347110;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < len) {
            long v = values[i];
            // Folds the long into 32 bits by xoring its halves. For example, 0x0000000100000002
            // gives 1 ^ 2 = 3, and so does 0x0000000200000001.
            int lo = (int) (v ^ (v >>> 32));

            int tmp = ((base | state1) ^ (base & 10)) + (state0 >>> (state1 & 31));
            int next = state0 + (Integer.rotateRight(tmp, tmp & 31) - (tmp + state0) * 333);
            state1 = Integer.rotateLeft(base, next & 31)
                    + (tmp + base) * 881;
            int step = next - (state1 - lo - (this.seed ^ state1));

            int rotated = Integer.reverseBytes(lo);
            int z0 = rotated ^ base;
            int z1 = step * this.seed;
            int z2 = step - this.seed;

            int[] terms = new int[] { z0, z1, z2 };
            for (int t : terms) {
                state1 -= (state1 - t);
            }

            state0 = step - Integer.rotateLeft(state1, base & 31);
            i++;
        }

        int mixed = Integer.rotateLeft(state1, 12) + state0;
        // The upper 32 bits come from mixed ^ base and the lower 32 from state1. Masking state1
        // with 0xFFFFFFFFL stops sign extension, which would otherwise flip all the upper bits
        // whenever state1 is negative.
        return ((long) (mixed ^ base) << 32) ^ (state1 & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array as long as the capped input, at most 32 elements; null input gives an
     * empty array. Each element is the input value times a factor from 1 to 128, divided by the
     * absolute value of scale plus one.
     */
    public double[] hashDoubles(double[] values) {
        int base = this.seed;
        Integer.reverseBytes(base);

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        int h = 985347242;
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign and
            // exponent bits never reach the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int salt = Integer.lowestOneBit(h) ^ h;
            int prod = h * bits;
            base ^= prod * h + salt;

            // Only values 0 and 1 get their own branch; values 2 and 3 both take the last one.
            int op = (prod + bits) & 3;
            if (op == 0) {
                h += prod * bits;
            } else if (op == 1) {
                base = this.seed + h;
            } else {
                base -= (base ^ bits);
            }

            h -= (Integer.rotateLeft(base, h & 31) + (prod * base));
            for (int k = 0; k < 4; k++) {
                prod += (this.seed ^ h) + (h + h) * 753;
            }

            int scale = prod - (prod - bits);
            // Masking with 127 gives 0..127, and adding 1.0 makes the multiplier 1 to 128. Casting
            // scale to double before Math.abs turns Integer.MIN_VALUE into 2147483648, so the
            // divisor is always at least 1. NaN stays NaN and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(h, 26) - scale ^ base) & 127) + 1.0)
                    / (Math.abs((double) scale) + 1.0);
        }
        return out;
    }

    /**
     * Breaks the first 64 characters into pieces read back to front, so joining the returned
     * pieces in order gives that prefix reversed. For "abc" the pieces join to "cba". Null or
     * empty text gives an empty array.
     */
    public String[] splitText(String text) {
        int base = this.seed;
        int state0 = 0x3ABB35F7 ^ Integer.bitCount(base);
        int state1 = 985347575;

        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped prefix toward its start, so the first character
            // appended is the one at index len - 1.
            char c = safe.charAt(len - 1 - i);
            state1 += Integer.rotateRight(base, this.seed & 31);

            // The two low bits pick one of four updates. The default arm, taken for 3, is the only
            // one that mixes the character into the state.
            switch ((base * state1) & 3) {
                case 0:
                    state1 ^= ((this.seed | state0) ^ (state0 & 0x240)) + (state1 + state0) * 793;
                    break;
                case 1:
                    state0 = (state0 + state1) * 985;
                    break;
                case 2:
                    state1 = (state0 * this.seed) - ((this.seed | base) ^ (base & 0x90));
                    break;
                default:
                    state0 += ((state1 | c) ^ (state1 & 0x2AF))
                            - ((this.seed | base) ^ (base & 0xC8));
                    break;
            }

            // Parses as base += (base + base) ^ (state0 * base), since ^ binds looser than + and
            // *.
            base += base + base ^ (state0 * base);
            state0 ^= (state1 >> (this.seed & 31));

            sb.append(c);
            int z = Integer.rotateLeft(state1, 8) ^ base ^ state0;
            // A piece ends after the current character when bits 1 and 2 of z are both zero. The
            // character is appended first, so every piece holds at least one character.
            if ((z & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the characters after the last split so the tail is kept; the length check keeps
        // an empty string out of the result.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one derived int per input element, up to 32, and sorts them. The input values steer
     * the state but are not copied out, and the input array is not modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int base = this.seed;
        int state0 = 0x3ABB346D ^ Integer.bitCount(base);
        int state1 = 985347181;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The low five bits of v pick the shift. The two bits then read from state1 choose the
            // arm, with 2 and 3 sharing the default.
            switch ((state1 >>> (v & 31)) & 3) {
                case 0:
                    base -= base + v;
                    break;
                case 1:
                    state0 -= (state0 - base);
                    break;
                default:
                    state1 -= (state1 * this.seed) - (state0 - v);
                    break;
            }
            for (int p = 0; p < 3; p++) {
                // The square wraps on overflow, so this test is not a plain size check. For
                // example, state1 = 65536 squares to 2^32, which wraps to 0, so the first arm
                // runs; state1 = 2 gives 4 and takes the else arm.
                if ((state1 * state1) < state1) {
                    state0 += (base + this.seed) * 161;
                } else {
                    state1 += Integer.rotateLeft(state1, state0 & 31)
                            - (state0 + base) * 943;
                }
            }

            state1 = Integer.rotateRight(state1, this.seed & 31);
            base += state1 * base;
            state0 ^= (base + this.seed) * 231;
            out[i] = base ^ state0 ^ Integer.rotateLeft(state1, 21);
        }

        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Each outer pass scans the unsorted tail for the smallest value, or the largest when
            // descending, and swaps it into position i. Strict comparisons keep the earliest of
            // equal values. For [5, 1, 3] ascending, pass 0 gives [1, 5, 3] and pass 1 gives [1,
            // 3, 5].
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back, so no separate check is
            // needed.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Fills five counters from the first 64 characters, read back to front. Each character adds 1
     * to 4 to one counter, so the five sum to between len and 4 * len. Null or empty text leaves
     * them all at zero.
     */
    public int[] bucketCounts(String text) {
        int base = this.seed;
        int state0 = 0x3ABB337A ^ Integer.bitCount(base);
        int state1 = 985346938;

        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);

            int mix = state0 & 31;
            int next = base + ((base + c) * 743
                    - Integer.rotateRight(base, state1 + (state0 + state1 ^ Integer.rotateRight(state0, mix)) & 31));
            state1 = (next >> mix) + (state0 + this.seed);
            base = next + (next ^ this.seed);
            state0 += (base >> (this.seed & 31));

            // The two low bits of state0 * c pick the arm, and each value from 0 to 3 has its own
            // case.
            switch ((state0 * c) & 3) {
                case 0:
                    base ^= (state0 + base) * 503 - base * state0;
                    break;
                case 1:
                    state1 += Integer.rotateLeft(state0, this.seed & 31)
                            + (Integer.reverseBytes(state0) ^ state1);
                    break;
                case 2:
                    state0 ^= c ^ state0 ^ (Integer.lowestOneBit(base) ^ state1);
                    break;
                case 3:
                    state0 -= state1 - state0
                            + ((state1 | base) ^ (state1 & 0x1C5));
                    break;
                default:
                    state1 ^= Integer.rotateRight(base, base & 31);
                    break;
            }

            // Clearing the sign bit keeps the remainder in 0..4; a negative operand would give a
            // negative remainder and an index outside the array.
            int idx = ((Integer.rotateLeft(state1, 21) - state0 ^ base) & 0x7FFFFFFF) % 5;
            // Adds 1 to 4 from the two low bits of state0, so each character counts at least once.
            out[idx] += (state0 & 3) + 1;
        }
        return out;
    }

    /**
     * Reads back to front and splits like splitText, but returns a List, uses only two states and
     * tests different bits. Joining the chunks gives the first 64 characters reversed, and null or
     * empty text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int state0 = 0x3ABB358A ^ Integer.bitCount(this.seed);
        int state1 = 985347466;

        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int mix = state0 - this.seed;
            for (int k = 0; k < 2; k++) {
                // this.seed & 31 keeps the arithmetic shift distance in 0..31.
                state0 += (mix >> (this.seed & 31)) + (state0 * state1);
                state1 -= state0 - mix - ((state0 | mix) ^ (state0 & 0x2CB));
            }
            state1 += Integer.rotateLeft(mix, state1 & 31);
            state0 -= state0 * state0;

            buf.append(c);
            int z = mix ^ ((Integer.rotateLeft(state1, 4) + state0));
            // The split depends on bits 0 and 2 of z. The character is already appended, so chunks
            // are never empty, and the remainder is flushed after the loop.
            if ((z & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + original key + a hex hash, with each
     * original value turned into a string. State runs across entries, so each suffix depends on
     * the entries iterated before it. The same pairs iterated in another order can give different
     * keys, and null input gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int base = this.seed;
        int state0 = 0x3ABB33F6 ^ Integer.reverseBytes(base);
        int state1 = 985347062;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; a null value becomes "null"
            // the same way when stored.
            String k = String.valueOf(e.getKey());
            String v = e.getValue();

            int salt = k.hashCode();
            // The low two bits of base - state0 pick the arm; 3 goes to default.
            switch ((base - state0) & 3) {
                case 0:
                    base += state1 - salt;
                    break;
                case 1:
                    state1 ^= (Integer.bitCount(state0) ^ base) + Integer.rotateRight(state1, salt & 31);
                    break;
                case 2:
                    state1 ^= (state0 | base) ^ (state0 & 0x3A);
                    break;
                default:
                    state0 -= (this.seed | state0) ^ (state0 & 0x21D);
                    break;
            }

            Integer.bitCount(salt);
            Integer.rotateLeft(state0, state1 & 31);

            for (int i = 0; i < 4; i++) {
                state1 = ((state0 | base) ^ (state0 & 0x2C3))
                        + ((state0 | state0) ^ (state0 & 0xE7));
            }

            int tmp = base | state1;
            state0 = (base & 0x36) ^ tmp;
            state1 += tmp ^ (base & 0x104);
            int mix = base ^ ((this.seed ^ state1) - Integer.rotateRight(state0, state1 & 31));
            base = mix ^ ((state1 - mix) - ((state0 | state1) ^ (state0 & 0x32D)));

            int hash = Integer.rotateLeft(state1, 25) ^ base ^ state0;
            // Integer.toHexString writes the hash as 1 to 8 unsigned hex digits with no leading
            // zeros. If two generated keys collide, put keeps the later value at the earlier key's
            // position.
            out.put(pfx + k + Integer.toHexString(hash), String.valueOf(v));
        }
        return out;
    }

    /**
     * Returns a new array with one int per element of the capped input, up to 32; null input gives
     * an empty array. State carries from element to element, so each output depends on its
     * position.
     */
    public int[] mixInts(int[] values) {
        int base = this.seed;
        int state0 = 0x3ABB3495 ^ Integer.reverse(base);
        int state1 = 985347221;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = Integer.reverseBytes(this.seed) ^ base;
            int tmp = base - (mix + (state1 ^ (state0 >>> (this.seed & 31)) + (base + state0) * 635) * this.seed);
            base = tmp - (Integer.rotateLeft(tmp, this.seed & 31) + state0 * this.seed);
            state1 = (base | state0) ^ (base & 0x70);
            Integer.rotateRight(base, this.seed & 31);
            for (int k = 0; k < 2; k++) {
                state1 = (this.seed + state0) * 625;
            }

            // Parses as (Integer.rotateLeft(state1, 21) - state0) ^ base, because - binds tighter
            // than ^.
            out[i] = Integer.rotateLeft(state1, 21) - state0 ^ base;
        }
        return out;
    }

    /**
     * Mixes two ints into a long. It derives two positive longs, takes their greatest common
     * divisor, and combines that with the scrambled left, right and state0.
     */
    public long gcdHash(int a, int b) {
        int base = this.seed;
        int mix = a ^ b ^ base;
        int state0 = 0x3ABB33FB ^ (Integer.reverseBytes(mix));
        int state1 = 985347067;

        state1 += (Integer.highestOneBit(base) ^ state0);
        Integer.rotateRight(mix, state1 & 31);

        for (int i = 0; i < 4; i++) {
            state0 += state0 - state1 + (state1 - mix);
        }

        int val = Integer.reverse(a) ^ state0;
        int left = mix - (val - mix * base) - (state1 << (a & 31));
        int right = state1 - (Integer.rotateLeft(left, base & 31) ^ left - a);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 rather than a
        // negative int. Adding the low byte of left and then 1 makes both operands at least 1, so
        // the first modulo never divides by zero.
        long da = Math.abs((long) a) + (left & 0xFFL) + 1L;
        long db = Math.abs((long) b) + (right & 0xFFL) + 1L;
        long dividend = da;
        long divisor = db;
        // greatest common divisor
        while (divisor != 0L) {
            // Euclid's steps: for 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0),
            // leaving 6 in dividend. Both operands start positive, so the loop ends.
            long next = dividend % divisor;
            dividend = divisor;
            divisor = next;
        }

        // This is left ^ (Integer.rotateLeft(right, 16) + state0), since + binds tighter than ^.
        // That int is sign-extended to long, so a negative value sets all upper 32 bits of the
        // result.
        return dividend ^ (left ^ Integer.rotateLeft(right, 16) + state0);
    }

    /**
     * Scrambles one int with the seed through a fixed chain of steps and a single branch.
     */
    public int scramble(int x) {
        int base = this.seed;
        int mixed = base ^ x;
        int rev = 0x3ABB35D8 ^ Integer.reverse(mixed);
        int state1 = (Integer.bitCount(base) ^ rev) - (rev + mixed);

        for (int i = 0; i < 3; i++) {
            mixed -= (state1 + state1);
        }

        int state0 = mixed + 985347152;
        int doubled = state1 + state1;
        // Parses as 0x3ABB35D8 ^ (doubled * 897), since * binds tighter than ^.
        int salt = 0x3ABB35D8 ^ doubled * 897;

        // Parses as (doubled * 823) & 3.
        int t = doubled * 823 & 3;
        switch (t) {
            case 0:
                state0 = (x ^ state1) - ((base | state1) ^ (state1 & 0xCB));
                break;
            case 1:
                salt ^= salt * state0 - (state0 ^ state0);
                break;
            case 2:
                state1 ^= salt ^ salt;
                break;
            default:
                state1 ^= Integer.reverse(state1) ^ state0 ^ Integer.rotateLeft(salt, state1 & 31);
                break;
        }

        return Integer.rotateLeft(salt ^ salt, 28) ^ state0 ^ state1;
    }

    /**
     * Folds up to 32 longs into one long, packed the same way as hashLongs but with its own
     * constants, rounds and a rotation of 27. Null or empty input returns the starting-state
     * value.
     */
    public long mixLongs(long[] values) {
        int base = this.seed;
        int state0 = 0x3ABB3545 ^ Integer.reverseBytes(base);
        int state1 = 985347397;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];

            state1 += Integer.rotateLeft(state0, base & 31);
            state0 += (base - state1) + Integer.rotateLeft(base, this.seed & 31);
            // The element enters the state only here, folded to 32 bits by xoring its halves.
            state1 = state0 - (int) (v ^ (v >>> 32)) - (base ^ state0);

            for (int k = 0; k < 4; k++) {
                state1 = (state1 + base) * 591;
            }

            // k runs 3, 2, 1, so each round adds a different small offset.
            for (int k = 3; k > 0; k--) {
                base ^= (this.seed + state1) * 951;
                state1 ^= (state1 + k) * 65 + (base + k) * 689;
            }
        }

        int mixed = Integer.rotateLeft(state1, 27) + state0;
        return ((long) (mixed ^ base) << 32) ^ (state1 & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another through a fixed straight-line sequence, with no branches or loops.
     */
    public int mixValue(int x) {
        int base = this.seed;
        int mixed = base ^ x;
        int state0 = 0x3ABB3377 ^ Integer.reverse(mixed);
        int diff = (mixed ^ state0) - (985346935 - x);

        state0 += state0 + (diff * diff);
        state0 -= Integer.reverseBytes(state0) ^ state0 ^ Integer.rotateLeft(diff, 0);
        diff -= ((state0 | 0x3ABB3377) ^ (state0 & 0xB1));
        state0 ^= ((diff | diff) ^ (diff & 0x2EE));

        // Parses as state0 -= (diff * state0) ^ (Integer.highestOneBit(state0) ^ 0x3ABB3377).
        // highestOneBit gives 0 for 0 and only the sign bit for any negative value.
        state0 -= diff * state0 ^ (Integer.highestOneBit(state0) ^ 0x3ABB3377);
        state0 ^= diff ^ Integer.rotateLeft(985346935, 10);

        return state0;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of zero or less gives an empty list and 100 gives 64.
     * In each element, the upper half mixes rotated state2, state0 and state1, and the lower half
     * is state2 unsigned.
     */
    public List<Long> generateSequence(int n) {
        int base = this.seed;
        int state0 = base ^ n;
        int state1 = 0x3ABB3458 ^ Integer.reverseBytes(state0);
        int state2 = 985347160;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // idx counts down from count - 1 to 0. It feeds one arm's shift and the bit count in
            // state1.
            int idx = count - 1 - i;

            int cur = state0 + (state2 ^ state2);
            int mix = state1 ^ (state2 + cur) * 737 + (state2 - cur);

            // The low two bits of (cur | base) ^ (cur & 0x278) pick the arm.
            switch (((cur | base) ^ (cur & 0x278)) & 3) {
                case 0:
                    mix += state2 ^ cur ^ (Integer.reverse(cur) ^ mix);
                    break;
                case 1:
                    mix ^= (state2 >> (idx & 31)) + (mix - base);
                    break;
                case 2:
                    state2 -= mix - idx;
                    break;
                default:
                    mix -= state2 + mix - (Integer.highestOneBit(mix) ^ state2);
                    break;
            }

            state0 = ((cur ^ (Integer.bitCount(cur) ^ mix)) + state2) * 807;
            state1 = mix ^ (Integer.bitCount(idx) ^ state2);

            // The cast sign-extends, but the shift by 32 discards those extended bits, leaving
            // exactly the int's 32 bits in the upper half.
            long hi = (long) (Integer.rotateLeft(state2, 1) ^ state0 ^ state1);
            hi <<= 32;
            // Masking keeps state2 unsigned, so xoring it in cannot disturb the upper half.
            long lo = state2 & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }

        return out;
    }

    /**
     * Combines two ints. a, b and the seed are first joined by xor, but a is also used alone
     * later, so the two arguments are not interchangeable in general.
     */
    public int combine(int a, int b) {
        int base = this.seed;
        int mix = b ^ a ^ base;
        int state0 = 0x3ABB335D ^ Integer.reverse(mix);
        int state1 = 985346909;

        int acc = state0 + ((mix >>> 29) - 985346909 * state0);
        int diff = mix - (acc + 985346909 + (Integer.reverseBytes(a) ^ acc));

        // Parses as ((base + diff) * 339) & 3.
        switch ((base + diff) * 339 & 3) {
            case 0:
                diff += (diff | acc) ^ (diff & 0x2A8);
                break;
            case 1:
                int tmp = diff - acc + 985346840;
                state1 = 0x3ABB335D ^ tmp;
                break;
            case 2:
                // Parses as acc -= Integer.reverse(diff) ^ acc ^ (diff - 985346909), because -
                // binds tighter than ^.
                acc -= Integer.reverse(diff) ^ acc ^ diff - 985346909;
                break;
            default:
                int root = (a + acc) * 45 ^ (diff + diff) * 155;
                state1 = 0x3ABB335D ^ root;
                break;
        }

        int low = diff - Integer.rotateLeft(state1, acc & 31);
        int high = Integer.rotateLeft(acc, base & 31)
                ^ (Integer.reverseBytes(state1) ^ acc)
                ^ acc;

        // Parses as high ^ low ^ ((state1 >> (state1 & 31)) + low * high) ^
        // Integer.rotateLeft(state1, 31).
        return high ^ (low ^ (state1 >> (state1 & 31)) + low * high ^ Integer.rotateLeft(state1, 31));
    }

    /**
     * Emits one printable character per input character for the first 64, taken back to front, so
     * the output length is min(length, 64). Null or empty text gives "".
     */
    public String scrambleText(String text) {
        int base = this.seed;
        int state0 = 0x3ABB35F5 ^ Integer.reverseBytes(base);
        int state1 = 985347573;

        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);

            int sum = state0 + c;
            int probe = base - ((base + state0) * 873 ^ sum) - (Integer.highestOneBit(state1) ^ state0);

            // The body runs exactly once: k-- > 0 tests 1, then k becomes 0 and the next test
            // fails.
            for (int k = 1; k-- > 0;) {
                if ((probe << (probe & 31)) != 4) {
                    probe += state0 * state1 - (state1 - probe);
                } else {
                    state1 += Integer.reverseBytes(probe) ^ state1;
                }
            }

            base = probe ^ (c + state1 ^ (Integer.bitCount(probe) ^ probe));
            state1 -= state0 + base;
            state0 = Integer.rotateLeft(state1, state1 & 31) - sum;

            int code = ((Integer.rotateLeft(state1, 21) + state0) ^ base) & 63;
            // code is 0..63, so each output character lies between 32 (space) and 95 (underscore).
            out.append((char) (32 + code));
        }

        return out.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each. Rows may differ in length, null rows are
     * skipped, and each row is read from its last kept column back to the first.
     */
    public long hashIntMatrix(int[][] rows) {
        int base = this.seed;
        int state0 = 0x3ABB351A ^ Integer.reverse(base);
        int state1 = 985347354;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) {
                continue;
            }
            int colCount = Math.min(rows[r].length, 16);
            for (int c = 0; c < colCount; c++) {
                // colCount - 1 - c walks the first 16 columns in reverse, so for a longer row
                // reading starts at index 15 and later columns are ignored.
                int v = rows[r][colCount - 1 - c];

                int mix = state0 - ((this.seed | state1) ^ (state1 & 0x172));
                base -= state1 + v + (mix ^ state1);

                int tmp = (mix + state1) * 727 ^ (Integer.highestOneBit(state1) ^ state1) ^ mix;
                for (int k = 0; k < 2; k++) {
                    // this.seed & 31 keeps the shift distance in 0..31, and bits pushed past bit
                    // 31 are lost.
                    state1 -= tmp << (this.seed & 31);
                    tmp -= state1 + tmp + (base + base);
                }

                state0 = base * state1 - (v + state1) * 113 + tmp;
            }
        }

        int mixed = Integer.rotateLeft(state1, 16) + state0;
        // Packed like hashLongs: the upper half comes from mixed ^ base and the lower half is
        // state1 masked against sign extension.
        return ((long) (mixed ^ base) << 32) ^ (state1 & 0xFFFFFFFFL);
    }

    /**
     * Returns one scaled double per element of the capped input. The factor (1 to 128) and the
     * divisor (|state0| + 1) evolve from the seed and the position alone, not from the element's
     * value.
     */
    public double[] mixDoublesAlt(double[] values) {
        int base = this.seed;
        int state0 = 0x3ABB3393 ^ Integer.bitCount(base);
        int state1 = 985346963;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int low = state0 ^ Integer.lowestOneBit(state0);

            // Starting from 3, k-- > 0 runs the body three times.
            for (int k = 3; k-- > 0;) {
                base ^= state1 - state1 + (state1 >> (base & 31));
                state1 -= (this.seed + state1) * 907 + (low - low);
            }

            int[] terms = new int[2];
            int sum = state1 + base;
            state0 = low + sum + sum;
            terms[0] = (state1 + ((base | state1) ^ (base & 0x3A9)) + state0) * 317;
            terms[1] = (state0 | state0) ^ (state0 & 0x1FC);
            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(this.seed);
                int term = terms[k];
            }

            state1 = Integer.reverseBytes(this.seed) ^ base ^ ((this.seed | base) ^ (base & 0x31D));
            // Casting state0 to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(state1, 21) + state0 ^ base) & 127) + 1.0)
                    / (Math.abs((double) state0) + 1.0);
        }

        return out;
    }

    /**
     * Returns new bytes, one per input byte up to 32; null data gives an empty array. salt is
     * xored with the seed into mix, so it changes the starting state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int base = this.seed;
        int mix = salt ^ base;
        int state0 = 0x3ABB3628 ^ Integer.bitCount(mix);
        int state1 = 985347624;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];

            int tmp = state1 + (base + state1);
            // The body runs once, with k tested at 1 and then at 0.
            for (int k = 1; k-- > 0;) {
                tmp = ((state0 ^ v) - (tmp + mix) * 187);
                mix += (state0 + mix);
            }

            tmp += state0 ^ Integer.bitCount(base);
            state1 = tmp + (Integer.reverseBytes(tmp) ^ state0 ^ Integer.rotateLeft(state0, base & 31));

            // The byte is sign-extended to int. v & 31 still reads its low five bits, and
            // Integer.lowestOneBit(-2) is 2, as it is for 0xFE.
            state0 -= (state1 >> (v & 31)) - (mix ^ Integer.lowestOneBit(v));
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (mix ^ (Integer.rotateLeft(state1, 8) - state0));
        }

        return out;
    }

    /**
     * Counts up to 32 items under tags made of the trimmed string plus a hex suffix from 0 to 1f
     * taken from the running state; null items count as "". Equal strings at different positions
     * can get different tags, and distinct items can share one: "a" with suffix 1f and "a1" with
     * suffix f both become "a1f".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int base = this.seed;
        int state0 = 0x3ABB3610 ^ Integer.bitCount(base);
        int state1 = 985347600;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int code = s == null ? 0 : s.hashCode();

            int mix = (state0 + state1) * 441;
            state1 ^= mix - state1 * this.seed;

            int shift = state1 & 31;
            // When shift is 0, this compares state1 with state0 directly; otherwise the unsigned
            // shift makes the left side non-negative.
            if ((state1 >>> shift) < state0) {
                int tmp = (base >> (state0 & 31)) - ((base | this.seed) ^ (base & 0x2D5));
                state1 = tmp ^ base - tmp + (state0 - code);
            } else {
                base ^= (base >>> shift) + this.seed * state0;
            }

            base -= base + state1;
            int next = state0 ^ (Integer.lowestOneBit(state0) ^ state1) + (state1 << (state0 & 31));
            state0 = next - (base + state1 + (next ^ next));

            String tag = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state1, 14) - state0 ^ base) & 31);

            Integer prev = out.get(tag);
            // A tag starts at 1 and gains 1 for each repeat. LinkedHashMap keeps the tags in
            // first-seen order.
            out.put(tag, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Sorts up to 32 ints, read from the last kept element back to the first, into buckets 0..5.
     * Each list stores v ^ state0 rather than v, and buckets appear in the order they are first
     * filled; empty buckets have no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state0 = 0x3ABB3392 ^ Integer.reverseBytes(this.seed);
        int state1 = 985346962;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            Integer.rotateRight(state1, this.seed & 31);
            int tmp = state1 * v;
            for (int k = 0; k < 3; k++) {
                // tmp ^ tmp is 0, so this test holds exactly when tmp is negative.
                if ((tmp ^ tmp) > tmp) {
                    tmp -= (tmp | state0) ^ (tmp & 0x7B);
                } else {
                    state1 = (state1 + state0) * 71 ^ (tmp + k) * 335;
                }
            }

            state1 ^= state1 - v;
            for (int k = 3; k > 0; k--) {
                tmp -= tmp - v - (Integer.highestOneBit(state0) ^ state0);
                state0 ^= Integer.bitCount(state0);
            }

            state0 -= (state1 | state1) ^ (state1 & 0x36B);
            // Parses as tmp ^ (Integer.rotateLeft(state1, 4) + state0) before the mask. Clearing
            // the sign bit keeps the remainder by 6 in 0..5.
            int bucket = (tmp ^ Integer.rotateLeft(state1, 4) + state0)
                    & 0x7FFFFFFF;

            bucket %= 6;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ state0);
        }

        return out;
    }

    /**
     * Follows the same pattern as gcdHash: two positive longs are derived from a, b and the mixed
     * state, their greatest common divisor is taken, and the state is xored in.
     */
    public long pairHash(int a, int b) {
        int base = this.seed;
        int mix = a ^ b ^ base;
        int state0 = 0x3ABB3491 ^ Integer.bitCount(mix);
        int state1 = 985347217 + (mix + a);

        for (int i = 0; i < 4; i++) {
            // All four unsigned shifts use the same distance. With mix & 31 = 8, state0 moves 32
            // places in total and becomes 0; with 0 it is unchanged.
            state0 >>>= mix & 31;
        }

        int left = state1 - ((state0 ^ state0) + (mix ^ state1));
        int salt = (mix ^ Integer.reverseBytes(a)) + (state0 - base);
        int folded = salt ^ (Integer.highestOneBit(salt) ^ state0);
        int right = folded - (Integer.reverse(state0) ^ folded ^ Integer.rotateLeft(folded, a & 31));

        // Both operands are at least 1, since the absolute value is taken as a long and the low
        // byte plus one is added, so the first modulo never divides by zero.
        long u = Math.abs((long) a) + (right & 0xFFL) + 1L;
        long v = Math.abs((long) b) + (left & 0xFFL) + 1L;

        // greatest common divisor
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }

        // The int on the right is sign-extended to long before the xor with u.
        return u ^ (right ^ Integer.rotateLeft(left, 29) ^ state0);
    }

    /**
     * Returns one scaled double per element of the capped input, as hashDoubles does. Here the
     * element's raw bits only choose a rotation distance.
     */
    public double[] transformDoubles(double[] values) {
        int base = this.seed;
        int state0 = 0x3ABB3635 ^ Integer.bitCount(base);
        int state1 = 985347637;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int mix = base + (Integer.rotateRight(state1, base & 31)
                    + Integer.rotateLeft(base, (int) bits & 31));
            int shift = mix & 31;
            state0 = (state0 >> shift) + (state0 << (state0 & 31));

            for (int k = 0; k < 4; k++) {
                int tmp = state0 ^ (state0 << shift ^ Integer.rotateRight(state0, state1 & 31));
                state0 = tmp ^ ((tmp | mix) ^ (tmp & 0x187) ^ ((state1 | mix) ^ (state1 & 0xC3)));
            }

            state1 -= (state1 ^ state1) - ((mix | state0) ^ (state0 & 0x2C2));
            int high = Integer.highestOneBit(state1) ^ state0;

            for (int k = 0; k < 4; k++) {
                state0 = (state0 | state1) ^ (state1 & 0x32C);
            }

            base = high - ((state0 | state0) ^ (state0 & 0x2E3));
            // The factor is 1 to 128 and the divisor is at least 1, as in the other double
            // routines.
            out[i] = values[i] * (((Integer.rotateLeft(state1, 19) ^ base ^ state0) & 127) + 1.0)
                    / (Math.abs((double) state0) + 1.0);
        }

        return out;
    }

    /**
     * Rewrites each key as salt + original key + a hex hash, and only converts values with
     * String.valueOf. Null input gives an empty map, and a null salt acts as "". Colliding
     * generated keys keep the later value.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String salt) {
        int base = this.seed;
        int state0 = 0x3ABB343A ^ Integer.reverse(base);
        int state1 = 985347130;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pfx = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = e.getValue();

            int code = k.hashCode();
            // The body runs once, and i is already 0 inside it, so Integer.reverse(i) is 0.
            for (int i = 1; i-- > 0;) {
                state1 = state0 + base ^ (Integer.bitCount(state0) ^ state0);
                state0 ^= Integer.reverse(i) ^ state0;
            }

            int mod = base * state0;
            // The key's hash code enters the state only in this branch, which is taken when base *
            // state0 wraps to exactly 5.
            if (mod == 5) {
                state0 = (state0 ^ code ^ mod) - Integer.rotateRight(state1, base & 31);
            } else {
                state1 -= Integer.lowestOneBit(state0) ^ state0
                        ^ (Integer.highestOneBit(state1) ^ state0);
            }

            int next = base + (state1 >> (state0 & 31));
            state1 ^= state1 + state0 ^ (state0 + state0) * 831;
            base = next - (state0 - next);

            int tmp = Integer.rotateLeft(state1, 4) ^ base ^ state0;
            out.put(pfx + k + Integer.toHexString(tmp), String.valueOf(v));
        }

        return out;
    }

    /**
     * Combines two ints through a seed-dependent start and four rounds of rotations whose
     * distances come from the state itself.
     */
    public int combineInts(int a, int b) {
        int base = this.seed;
        int mix = a ^ b ^ base;
        int state0 = 0x3ABB342B ^ Integer.reverse(mix);
        int state1 = state0 + (mix << (state0 & 31));
        // Parses as Integer.lowestOneBit(base) ^ state1 ^ (base + state1).
        int acc = Integer.lowestOneBit(base) ^ state1 ^ base + state1;

        for (int i = 0; i < 4; i++) {
            // Each rotation distance is the low five bits of acc, so every round rotates by an
            // amount the previous round produced.
            acc = Integer.rotateLeft(acc, acc & 31);
            state1 += Integer.rotateLeft(state1, acc & 31);
        }

        // Parses as mix ^ (Integer.rotateLeft(...) + state1), since + binds tighter than ^.
        return mix ^ Integer.rotateLeft(acc - ((Integer.reverseBytes(acc) ^ mix) + (acc ^ state1)), 19) + state1;
    }

    /**
     * Like hashIntMatrix, hashes up to 16 by 16 ints and skips null rows. It reads each row left
     * to right and packs the result using a rotation of 24 and a subtraction.
     */
    public long hashNested(int[][] rows) {
        int base = this.seed;
        int state0 = 0x3ABB35D0 ^ Integer.reverseBytes(base);
        int state1 = 985347536;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            if (rows[r] == null) {
                continue;
            }
            int colCount = Math.min(rows[r].length, 16);
            for (int c = 0; c < colCount; c++) {
                int v = rows[r][c];

                int mix = (Integer.reverseBytes(state1) ^ state0) - (state0 + state1) * 979;
                // v only sets the shift distance here, through its low five bits.
                int vv = mix - ((mix >> (v & 31)) + (state1 - this.seed));
                base ^= Integer.rotateRight(base, this.seed & 31);

                // k takes 1 and then 0, and the branch compares vv - base against that value.
                for (int k = 2; k-- > 0;) {
                    if (vv - base != k) {
                        base += (base + state1) * 117 + (this.seed + state1) * 825;
                    } else {
                        state1 = (vv + vv) * 577;
                    }
                }

                state1 -= Integer.bitCount(vv) ^ vv ^ (state1 + base) * 65;
                state0 = (state1 ^ state1) - (base - state1) + vv;
            }
        }

        int mixed = Integer.rotateLeft(state1, 24) - state0;
        return ((long) (mixed ^ base) << 32) ^ (state1 & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints in a fixed straight-line sequence with no data-dependent branches.
     */
    public int mixPair(int a, int b) {
        int base = this.seed;
        int mix = b ^ a ^ base;
        int state0 = 0x3ABB35A3 ^ Integer.reverseBytes(mix);
        int state1 = mix - a;

        Integer.reverse(state1);
        for (int i = 0; i < 2; i++) {
            state0 = mix ^ state1;
        }

        // Parses as state0 ^ (mix >> (this.seed & 31)), since the shift binds tighter than ^.
        int folded = state0 ^ mix >> (this.seed & 31);

        // Parses as (state1 + folded) ^ (Integer.reverse(this.seed) ^ folded) ^ mix ^
        // (Integer.rotateLeft(folded - this.seed, 24) + folded).
        return state1 + folded ^ (Integer.reverse(this.seed) ^ folded)
                ^ mix
                ^ Integer.rotateLeft(folded - this.seed, 24) + folded;
    }

    /**
     * Counts trimmed items under a hex suffix from 0 to 1f, as countStrings does, but drives the
     * suffix from state0 and base only. Null items count as "".
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int base = this.seed;
        int state0 = 0x3ABB3460 ^ Integer.reverse(base);

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            int code = s == null ? 0 : s.hashCode();

            int tmp = state0 << (state0 & 31);
            int weird = Integer.reverseBytes(base) ^ state0;
            // Values 0 and 1 have their own arms; 2 and 3 take default.
            switch (weird & 3) {
                case 0:
                    tmp = (tmp ^ state0) + (code + state0) * 379;
                    break;
                case 1:
                    state0 += ((base | tmp) ^ (base & 0x4A));
                    break;
                default:
                    state0 -= this.seed ^ base;
                    break;
            }

            // Starting from 3, i2-- > 0 runs the body three times.
            for (int i2 = 3; i2 -- > 0;) {
                if ((Integer.lowestOneBit(this.seed) ^ base) <= state0) {
                    // Parses as (base - tmp) ^ (tmp << (this.seed & 31)).
                    base = base - tmp ^ tmp << (this.seed & 31);
                } else {
                    state0 ^= (base + tmp);
                }
            }

            base += (base | base) ^ (base & 0xB0) ^ tmp * tmp;
            state0 = Integer.lowestOneBit(state0) ^ base;

            String tag = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(tmp, 12) + state0 ^ base) & 31);

            Integer prev = out.get(tag);
            out.put(tag, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Counts up to 32 trimmed items under tags with a hex suffix from 0 to 1f, like countStrings,
     * using its own state updates.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int base = this.seed;
        int state0 = 0x3ABB3586 ^ Integer.bitCount(base);
        int state1 = 985347462;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            int code = s == null ? 0 : s.hashCode();

            int mix = base - state1 * base;
            switch ((state0 - state0) & 3) {
                case 0:
                    state0 -= Integer.rotateLeft(mix, code & 31) + ((state0 | state1) ^ (state0 & 0x307));
                    break;
                case 1:
                    mix += state1 + mix;
                    break;
                case 2:
                    state1 += state0 - this.seed ^ (state1 + this.seed) * 453;
                    break;
                case 3:
                    state1 = (state1 & 0x156 ^ (state1 | state1)) + (code ^ state1);
                    break;
                default:
                    mix -= this.seed + mix + (Integer.bitCount(state0) ^ mix);
                    break;
            }

            // The square wraps on overflow; for example, 65536 * 65536 gives 0.
            int square = mix * mix;
            int next = state0 ^ ((mix | state1) ^ (mix & 0x1D9)) + square;
            int scaled = state1 - (state1 + next) * 569;
            state1 = scaled ^ mix * scaled;
            int sum = state1 + mix;
            state0 = (next ^ mix - next + sum) - (sum * 305 + Integer.rotateLeft(state1, mix & 31));
            base = mix ^ square;

            String tag = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state1, 11) - state0 ^ base) & 31);

            Integer prev = out.get(tag);
            out.put(tag, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements from last to first. Null or
     * empty input returns the starting-state value.
     */
    public long foldLongs(long[] values) {
        int base = this.seed;
        int state0 = 0x3ABB34B8 ^ Integer.reverse(base);
        int state1 = 985347256;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int mix = state0 ^ base + state1;
            // Parses as (mix * this.seed) & 3.
            switch (mix * this.seed & 3) {
                case 0:
                    base += this.seed;
                    break;
                case 1:
                    state1 ^= mix * lo;
                    break;
                case 2:
                    mix -= mix + mix;
                    break;
                default:
                    mix -= Integer.rotateLeft(state1, mix & 31);
                    break;
            }

            int tmp = mix - Integer.rotateLeft(base, mix & 31);
            state0 = (Integer.reverse(base) ^ base) - (tmp ^ lo);

            base ^= base + state1 + (base + state0);
        }

        int mixed = Integer.rotateLeft(state1, 21) ^ base;
        // Here state0, not base, goes into the upper half; the lower half is state1 unsigned.
        return ((long) (mixed ^ state0) << 32) ^ (state1 & 0xFFFFFFFFL);
    }

    /**
     * Folds two ints into one. A comparison of the state1 constant with state0 picks one of two
     * starting paths, and a bit test on folded picks one of two result formulas.
     */
    public int foldPair(int a, int b) {
        int base = this.seed;
        int mix = b ^ a ^ base;
        int state0 = 0x3ABB3445 ^ Integer.reverse(mix);
        int state1 = 985347141;

        if (state1 > state0) {
            mix = (Integer.lowestOneBit(base) ^ 0x3ABB3445) + (0x3ABB3445 ^ base);
        } else {
            state0 ^= mix - 985347141;
        }

        int diff = state0 - (base * mix ^ mix - a);
        int square = diff ^ diff * diff;
        int folded = Integer.rotateRight(square, a & 31) ^ square;

        int result;
        if (((folded | 0x3ABB3445) ^ (folded & 0x3B5)) != folded) {
            result = mix - (folded << (mix & 31) ^ Integer.rotateRight(-1204016041, folded & 31));
            state1 = -1204016041;
        } else {
            result = mix - ((mix >> (mix & 31)) + (mix + mix));
        }

        // Parses as result ^ (Integer.rotateLeft(state1, 26) + folded).
        return result ^ Integer.rotateLeft(state1, 26) + folded;
    }

    /**
     * Like groupByBucket, reads up to 32 ints back to front and stores v ^ state0. It uses 15
     * buckets, and buckets appear in first-filled order.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int base = this.seed;
        int state0 = 0x3ABB361E ^ Integer.reverse(base);
        int state1 = 985347614;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int tmp = state0 >>> (this.seed & 31);
            for (int k = 0; k < 2; k++) {
                state1 ^= (tmp >>> (state1 & 31));
                base = base * state1;
            }
            int mix = state1 ^ (state1 + tmp) * 667 + (tmp ^ this.seed);
            state1 = mix - (mix + v + (mix - base));

            base += state1 ^ this.seed ^ ((state1 | this.seed) ^ (state1 & 0x2DF));
            state0 = tmp + this.seed * state1;
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int bucket = ((Integer.rotateLeft(state1, 25) ^ base ^ state0)
                    & 0x7FFFFFFF)
                    % 15;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ state0);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of zero or less gives an empty list. Each element
     * puts state1 unsigned in the lower half.
     */
    public List<Long> generateLongs(int n) {
        int base = this.seed;
        int mix = base ^ n;
        int state0 = 0x3ABB334F ^ Integer.reverseBytes(mix);
        int state1 = 985346895;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int tmp = state0 - (Integer.rotateLeft(state0, state1 & 31) + (base + mix) * 365);
            state1 = ((Integer.rotateRight(state1, mix & 31)
                    - (Integer.bitCount(mix) ^ tmp)
                    | tmp)
                    ^ (tmp & 0x39A))
                    + (Integer.reverse(tmp) ^ tmp);
            mix ^= (state1 | tmp) ^ (state1 & 0x3B);
            int shift = mix & 31;
            Integer.rotateLeft(state1, shift);
            for (int k = 0; k < 4; k++) {
                // Every shift uses the same distance, so tmp moves 4 * shift places in total. Any
                // shift of 8 or more, such as 8 giving 32 places, leaves tmp at 0.
                tmp <<= shift;
            }
            state0 = tmp ^ (state1 << (state1 & 31) ^ (mix ^ state1));

            // Parses as (Integer.rotateLeft(state1, 18) + state0) ^ mix. The shift by 32 then
            // drops the sign-extended bits.
            long hi = (long) (Integer.rotateLeft(state1, 18) + state0 ^ mix);
            hi <<= 32;
            long lo = state1 & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }

        return out;
    }

    /**
     * Returns one scaled double per element of the capped input, and mixes the low 32 bits of each
     * element's raw pattern into the state.
     */
    public double[] scaleDoubles(double[] values) {
        int base = this.seed;
        int state0 = 0x3ABB33D0 ^ Integer.reverseBytes(base);
        int state1 = 985347024;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);

            // The int cast keeps the low 32 bits of the raw pattern before the multiply.
            int tmp = state1 - (Integer.rotateLeft(state0, state1 & 31) - state1 * (int) bits);
            int mix = tmp
                    ^ (Integer.rotateRight(base, this.seed & 31)
                            ^ (tmp >>> (state0 & 31)))
                    ^ state0;

            for (int k = 0; k < 3; k++) {
                mix = Integer.rotateLeft(base, mix & 31) - (mix * state0);
                state0 ^= Integer.rotateRight(mix, base & 31);
            }

            state1 = (state0 * state0) ^ (state0 - (int) bits);

            // Parses as (state0 >> (state1 & 31)) & 3.
            switch (state0 >> (state1 & 31) & 3) {
                case 0:
                    base -= state0 - this.seed;
                    break;
                case 1:
                    state1 ^= (state0 ^ state1);
                    break;
                case 2:
                    state0 -= (state0 ^ base);
                    break;
                default:
                    state1 -= (base + state1) * 637 - (base - state1);
                    break;
            }

            base ^= (state0 | state1) ^ (state0 & 0x1BC);
            // The factor is 1 to 128 and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(state1, 15) - state0 ^ base) & 127) + 1.0)
                    / (Math.abs((double) state0) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters front to back, so joining the returned pieces gives that
     * prefix unchanged. Null or empty text gives an empty array, and no piece is empty.
     */
    public String[] splitWords(String text) {
        int base = this.seed;
        int state0 = 0x3ABB34CF ^ Integer.reverse(base);
        int state1 = 985347279;

        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);

            for (int k = 0; k < 3; k++) {
                if (base + state0 < state0) {
                    base += this.seed ^ state1;
                } else {
                    state0 ^= ((base | state0) ^ (base & 0x391)) - (state0 * base);
                }
            }

            state1 *= base;
            if ((Integer.reverse(state0) ^ state1) <= state0) {
                state0 ^= base + base;
                base -= (state1 + state1) * 933 ^ (base + c) * 569;
            } else {
                state1 = (state0 ^ state1) + Integer.rotateLeft(state0, state1 & 31);
            }

            int tmp = state0 ^ (state1 + c) * 817 - (base - this.seed);
            // The character's low five bits act as the shift distance for base.
            state0 = tmp + ((base >> (c & 31)) - (tmp - tmp));
            buf.append(c);

            // A piece ends after this character when bits 1 and 2 of the mixed value are zero.
            int z = (Integer.rotateLeft(state1, 1) ^ base ^ state0) & 6;
            if (z == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes x through hashInt of a new IntMixer, then mixes that result with the seed, so the
     * outcome also depends on hashInt.
     */
    public int mixWithHelper(int x) {
        IntMixer mixer = new IntMixer();
        int mixed = mixer.hashInt(x);
        int base = this.seed;
        int state0 = base ^ mixed;

        int state1 = Integer.bitCount(state0) ^ 0x3ABB33F6 ^ state0;
        for (int i = 0; i < 4; i++) {
            // Parses as (state1 | state0) ^ (state0 & 0x250), since & binds tighter than ^.
            state1 = (state1 | state0) ^ state0 & 0x250;
            state0 = 0 - (state0 + state0) * 89;
        }

        int folded = (state1 ^ state1) + (state1 - state1) ^ 0x3ABB3014;
        int diff = folded + 985347062 + (mixed + 985347062);

        // Parses as (985347062 - base - diff * 985347062) ^ diff ^ (Integer.rotateLeft(985347062,
        // 20) + folded).
        return 985347062 - base - diff * 985347062
                ^ diff
                ^ Integer.rotateLeft(985347062, 20) + folded;
    }

}
