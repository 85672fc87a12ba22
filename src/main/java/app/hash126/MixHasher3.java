/*
 * Turns each supported input (double, byte, int and long arrays, int matrices, strings, string
 * arrays, string maps, a single int or a count) into deterministic scrambled output driven by the
 * instance field seed. Every method starts its own local registers (mostly named mix, state and
 * carry) from seed, fixed constants and sometimes an extra int argument. It then walks a capped
 * prefix of the input and folds each element into those registers, emitting one value per element
 * or one packed value at the end. No method assigns seed or salt and none calls another, so the
 * same seed and arguments give the same result on every call. The only extra dependencies are the
 * caller's map iteration order in the two map methods and BitMixer in mixViaHelper.
 */
package app.hash126;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash7.BitMixer;

/**
 * Deterministic bit-mixing functions over primitive values, arrays, strings and maps,
 * all driven by {@link #seed}. Array inputs are capped at 32 elements (16 per matrix
 * dimension) and strings at 64 characters.
 */
public final class MixHasher3 {
    /**
     * Read by every method, and in many of them re-read inside the loop rather than cached.
     * Nothing in this class assigns it after initialisation, so any change made from outside
     * alters all later outputs.
     */
    public int seed = 934477;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initialiser, so two fresh instances produce identical
     * results.
     */
    public MixHasher3() {
        salt = 649009795L;
    }

    /**
     * Rescales each of the first min(length, 32) values by a positive factor, so signs, zeros and
     * infinities survive. The factor is (masked register value in 1..128) / (|carry| + 1). A null
     * array yields an empty array. For example, a masked value of 127 with carry = -3 multiplies
     * the input by 128 / 4 = 32.
     */
    public double[] mixDoublesFirst(double[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010174;
        int carry = reverseBytes ^ 0x26af1bfe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. 1.0, -1.0 and 2.0 all
            // have a zero low word, so they feed identical bits, and their outputs differ only
            // through position-dependent register state.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = this.seed;
            int step = mix + (Integer.rotateLeft(mix, current & 0x1f) - (carry - (state + state - (mix ^ current)) - bits));
            carry = step * state + Integer.rotateLeft(step, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // (step | step) ^ step & 0x308 is step with the bits of 0x308 cleared. step =
                // 0x308 gives 0, which takes the first branch; step = 64 gives 64, which takes the
                // second; any negative step takes the first. step is not changed inside this loop,
                // so both rounds take the same branch.
                if (((step | step) ^ step & 0x308) <= 29) {
                    // The shift amount is masked to 0..31; a zero amount doubles carry.
                    carry += carry >> (step & 0x1f);
                } else {
                    // The two state terms cancel, so state is replaced by step ^ ((carry | round)
                    // ^ (carry & 0x388)) rather than merged with its old value.
                    state ^= step ^ state ^ ((carry | round) ^ carry & 0x388);
                }
            }
            state -= (step + step) * 939 ^ (carry ^ step);
            mix = step ^ state - step + ((bits | step) ^ step & 0x8a);
            // The cast to double comes before Math.abs, so carry = Integer.MIN_VALUE gives a
            // divisor of 2147483649.0 instead of a negative one. Adding 1.0 keeps the divisor at
            // least 1, so carry = 0 never divides by zero.
            out[index] = values[index] * (((Integer.rotateLeft(state, 21) - carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape and caps as mixDoublesFirst, but the factor is divided by |step| + 1 and
     * the register update uses the value's low bits as a shift amount.
     */
    public double[] mixDoublesSecond(double[] values) {
        int mix = this.seed;
        Integer.reverse(mix);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        int state = 649010532;
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // & binds before ^, so this is ((state | mix) ^ (state & 0x321)) minus twice mix.
            int left = ((state | mix) ^ state & 0x321) - (mix + mix);
            int right = state - ((left + left) * 471 ^ left * left);
            // The input enters only through mix >> (bits & 0x1f), so only the low five bits of the
            // low word choose how far mix is shifted.
            int step = left + ((right & 0x21 ^ (right | mix)) + (mix >> (bits & 0x1f)));
            // state is overwritten here, so the previous element affects this one only through mix
            // and the initial state term of left and right.
            state = Integer.reverseBytes(mix) ^ step;
            int rounds = 4;
            do {
                // rounds counts 4, 3, 2, 1, so the threshold falls each pass. Because the else
                // branch rewrites mix, later passes can switch branches.
                if (Integer.rotateLeft(mix, this.seed & 0x1f) < rounds) {
                    state += mix >> (state & 0x1f);
                } else {
                    // Arithmetic shift: a negative state shifted by 31 gives -1, and a
                    // non-negative one gives 0.
                    mix = state >> (state & 0x1f);
                }
            } while (--rounds > 0);
            out[index] = values[index] * (((Integer.rotateLeft(state, 23) + step ^ mix) & 0x7f) + 1.0) / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Returns eight counters filled from the first min(length, 64) characters, visited from the
     * last of them back to the first. Each visit adds between 1 and 4 to one counter, so the total
     * lies between n and 4n for n visited characters. A null or empty string gives all zeros.
     */
    public int[] charBuckets8(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010127;
        int carry = reverseBytes ^ 0x26af1bcf;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < min; index++) {
            text.charAt(min - 1 - index);
            int current = this.seed;
            int step = mix + (state - current);
            // Evaluates to step, because step - step is zero.
            mix = step - (step - step);
            // For non-negative state an arithmetic right shift never increases it, so this holds.
            // For negative state the shift moves toward -1, so it holds only when carry & 0x1f is
            // 0 or state is already -1.
            if (state >> (carry & 0x1f) <= state) {
                carry -= Integer.rotateRight(carry, current & 0x1f) ^ carry + state;
                mix ^= state - this.seed;
            } else {
                state ^= Integer.rotateRight(mix, current & 0x1f);
            }
            state += state << (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                if ((carry + round) * 363 > state) {
                    // state -= state + carry leaves state equal to -carry.
                    state -= state + carry;
                } else {
                    carry += (mix >> (state & 0x1f)) - mix * round;
                }
            }
            // Masking the sign bit keeps the index in 0..7. Weight (carry & 3) + 1 is 1 when carry
            // ends in binary 00 and 4 when it ends in 11.
            buckets[((Integer.rotateLeft(state, 24) ^ mix ^ carry) & 0x7fffffff) % 8] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int in a fixed number of steps, with no loop over input. x enters through mixed =
     * seed ^ x, the sum state + x and its bit count.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int state = 649010225;
        int carry = reverse ^ 0x26af1c31;
        int round = 0;
        // The operands other than state stay fixed across the three passes, so the passes differ
        // only by feeding back the growing state.
        for (int pass = 0; pass < 3; pass++) {
            state += ((seed | state) ^ state & 0x2fd) - (carry >> (mixed & 0x1f));
        }
        int sum = state + x;
        // Because + binds tighter than ^, this is (carry - sum * 223) ^ ((mixed >>> (x & 0x1f)) +
        // (state with its lowest set bit cleared)).
        int left = carry - sum * 223 ^ (mixed >>> (x & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
        // left ^ left is 0, so right is simply state - sum * 417.
        int right = state + ((left ^ left) - sum * 417);
        for (; round < 3; round++) {
            left += (Integer.bitCount(x) ^ right) + (right + left);
            right += mixed * round + (left + left);
        }
        // left + (right - left) wraps back to right, so the result is (rotateLeft(right, 31) +
        // right) ^ mixed, a one-bit right rotation added to right.
        return Integer.rotateLeft(right, 31) + (left + (right - left)) ^ mixed;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes; null gives an empty array. x
     * acts as a second key combined with seed, so the same bytes under a different x give
     * different output.
     */
    public byte[] mixBytesFirst(byte[] bytes, int x) {
        int mixed = x ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649010214;
        int carry = reverseBytes ^ 0x26af1c26;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = bytes[index];
            state = (carry + carry) * 895 - (state ^ carry);
            int diff = mixed - (state ^ carry);
            // The sign of the wrapped difference picks the branch. diff = 0 counts as the first
            // case and reseeds carry from seed.
            if (diff <= 0) {
                carry = (diff + seed) * 387;
            } else {
                state ^= (state + state) * 785;
            }
            mixed = ((seed | carry) ^ carry & 0xa5) - Integer.rotateRight(state, carry & 0x1f);
            // value is a signed byte promoted to int, so 0xFF contributes -1, not 255.
            int step = carry + ((mixed + state) * 813 - (mixed - value));
            if (mixed + state <= 1) {
                step -= seed ^ mixed;
            } else {
                state = (state + state) * 557 - (Integer.lowestOneBit(state) ^ step);
            }
            int delta = step - mixed;
            carry = delta + delta;
            // The byte cast keeps only the low 8 bits. Rotating left by 8 brings the top byte of
            // state into that position before the XOR.
            out[index] = (byte) (Integer.rotateLeft(state, 8) ^ mixed ^ carry);
        }
        return out;
    }

    /**
     * Mixes one int with no loop; the branch choice, left, shifted and right are each computed
     * once from seed ^ x.
     */
    public int foldInt(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int state = 649010375;
        int carry = reverse ^ 0x26af1cc7;
        if (mixed + 649010375 == mixed) {
            state = (649010375 + carry) * 163;
            mixed = mixed & 0x360 ^ (mixed | x);
        } else {
            carry = mixed * 649010375;
        }
        int left = carry - (Integer.rotateLeft(carry, mixed & 0x1f) ^ carry - state) + (state & 0x50 ^ (seed | state));
        // An unsigned shift by left's own low five bits. A left ending in binary 00000 passes
        // through unshifted, and one ending in 11111 keeps only its top bit.
        int shifted = left >>> (left & 0x1f);
        // shifted - shifted is 0, so this reduces to lowestOneBit(x) ^ shifted ^ left.
        int right = Integer.lowestOneBit(x) ^ shifted ^ shifted - shifted ^ left;
        // + binds before ^, so mixed is XORed with the sum of the rotation and right.
        return mixed ^ Integer.rotateLeft(shifted, 11) + right;
    }

    /**
     * Groups up to 32 ints into buckets 0..5 of a TreeMap, so keys iterate in ascending order and
     * only buckets that received a value appear. Each list keeps input order but stores value ^
     * carry, not the original value. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket6(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010737;
        int carry = reverseBytes ^ 0x26af1e31;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix + (state + state) * 127;
            carry += (step >>> (this.seed & 0x1f)) + ((carry | state) ^ carry & 0x12f);
            // * binds before &, so branch is the low two bits of (carry + state) * 249, one of
            // 0..3.
            int branch = (carry + state) * 249 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        carry = (state + value) * 93;
                    } else {
                        state ^= Integer.bitCount(step) ^ step;
                    }
                } else {
                    // This replaces step, so the mix update below uses the product instead of the
                    // earlier value.
                    step = state * value;
                }
            } else {
                carry += (carry + step) * 419;
            }
            mix = step >> (step & 0x1f);
            // XOR with itself clears state. The bucket below therefore uses rotateLeft(0, 19) = 0,
            // and the next element starts with state = 0.
            state ^= state;
            // & 0x7fffffff makes the dividend non-negative, so % 6 gives 0..5 rather than a
            // negative remainder.
            int bucket = ((Integer.rotateLeft(state, 19) - carry ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element XORed with the carry that also chose its bucket. Two equal inputs
            // can land in different buckets with different stored values.
            list.add(value ^ carry);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters to one character in the range 32..95, space through
     * underscore, so output length equals min(length, 64). Null is treated as empty.
     */
    public String hashToText(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 649010054;
        int carry = reverse ^ 0x26af1b86;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int base = state - (Integer.reverse(state) ^ state);
            int step = base * mix + (base ^ this.seed);
            if (mix - carry != 15) {
                // + binds before ^, so this is carry ^ ((mix >> (ch & 0x1f)) + (carry >> (mix &
                // 0x1f))), plus (step | mix) ^ (step & 0x3c0). Here the character enters only as a
                // shift amount.
                carry = (carry ^ (mix >> (ch & 0x1f)) + (carry >> (mix & 0x1f))) + (((step | mix) ^ step & 0x3c0) - (step - step));
            } else {
                step += (Integer.reverse(step) ^ mix) - (Integer.reverse(mix) ^ carry);
            }
            int shifted = carry >>> (mix & 0x1f);
            int rounds = 1;
            // Runs exactly once with next = 0, so the test compares step directly with carry.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (step + next == carry) {
                    step ^= shifted << (carry & 0x1f);
                } else {
                    // The two carry terms cancel, so carry becomes shifted +
                    // (reverseBytes(shifted) ^ old carry).
                    carry += shifted - carry + (Integer.reverseBytes(shifted) ^ carry);
                }
                rounds = next;
            }
            state = carry >> (carry & 0x1f) ^ step;
            mix = shifted ^ (Integer.bitCount(this.seed) ^ shifted) + (this.seed ^ carry);
            // Six masked bits give 0..63; adding 32 shifts that into printable ASCII, where 0
            // gives a space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(state, 29) + carry ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts keys built as the trimmed string (null as "") plus a lowercase hex suffix from 0 to
     * 1f. Keys keep first-insertion order and the counts add up to min(length, 32). The register
     * update uses the untrimmed hashCode, so " a" and "a" share a prefix but usually differ in
     * suffix. Repeats at different positions may get different suffixes. A one- or two-digit
     * suffix can also join with the text so that "a1" + "f" and "a" + "1f" both become "a1f".
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010416;
        int carry = reverseBytes ^ 0x26af1cf0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int doubled = mix + mix;
            // + binds before ^, so this is carry ^ ((reverse(state) ^ carry) + doubled).
            int left = carry ^ (Integer.reverse(state) ^ carry) + doubled;
            int base = state - (this.seed ^ state);
            int right = base ^ base - hash;
            // left is fixed during these rounds, so only right is re-fed three times, each time
            // with the same hash.
            for (int round = 0; round < 3; round++) {
                int step = Integer.rotateLeft(left, this.seed & 0x1f) - (right ^ hash);
                right = (this.seed + step ^ doubled) + step;
            }
            carry = left - Integer.rotateLeft(left, hash & 0x1f);
            state = right ^ (hash ^ right) - (carry >>> (carry & 0x1f));
            String raw = values[index];
            // & 0x1f limits the suffix to 0..31, written without leading zeros as one or two hex
            // digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) + carry ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Same structure as groupIntsByBucket6 with nine buckets 0..8 in a TreeMap. Each list stores
     * value ^ carry in input order, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket9(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010386;
        int carry = reverseBytes ^ 0x26af1cd2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Adds seed to carry twice, which is carry + 2 * seed with int wrap-around.
            for (int round = 0; round < 2; round++) {
                carry += this.seed;
            }
            int step = mix + (carry ^ state ^ state >>> (state & 0x1f));
            // carry ^ carry is 0, so only the shifted step is subtracted.
            carry -= (step >> (carry & 0x1f)) + (carry ^ carry);
            // Additive operators bind before ^, so this is step ^ ((seed + step) - (step ^
            // value)).
            int folded = step ^ this.seed + step - (step ^ value);
            int rounds = 3;
            do {
                // Compared as signed ints, so a branch can flip when the top bit of carry ^ state
                // changes, even if the low bits match.
                if ((carry ^ state) >= state) {
                    state ^= (Integer.reverseBytes(value) ^ state) - (folded + carry) * 767;
                } else {
                    folded += (carry | folded) ^ carry & 0x2c0;
                }
            } while (--rounds > 0);
            mix = folded ^ ((carry | state) ^ carry & 0x342 ^ carry - state);
            int bucket = ((Integer.rotateLeft(state, 31) ^ mix ^ carry) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ carry);
        }
        return map;
    }

    /**
     * Passes x through BitMixer.hashInt first; the result m is used both as the key combined with
     * seed and as a multiplier and shift amount.
     */
    public int mixViaHelper(int x) {
        BitMixer helper = new BitMixer();
        int m = helper.hashInt(x);
        int mixed = seed ^ m;
        int reverse = Integer.reverse(mixed);
        int state = 649010647;
        int carry = reverse ^ 0x26af1dd7;
        // The loop body runs once, with rounds going from 1 to 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state -= Integer.rotateLeft(mixed, m & 0x1f);
            carry ^= (state | mixed) ^ state & 0x24d;
            rounds = next;
        }
        // Equals mixed * (1 + m) with wrap-around.
        int sum = mixed + mixed * m;
        int step = carry - (Integer.rotateRight(state, carry & 0x1f) ^ sum * m);
        // step cancels out, so folded is just state.
        int folded = step ^ (state ^ step);
        // Parsed as ((rotateLeft(state + ((state - m) ^ (state << (folded & 0x1f))), 15) - folded)
        // ^ sum).
        return Integer.rotateLeft(state + (state - m ^ state << (folded & 0x1f)), 15) - folded ^ sum;
    }

    /**
     * Emits min(64, max(0, n)) longs, so zero or negative n gives an empty list. n therefore sets
     * both the length and, through seed ^ n, the starting registers. A call with n = 5 is not a
     * prefix of the call with n = 6.
     */
    public List<Long> longSequenceFirst(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649010051;
        int carry = reverseBytes ^ 0x26af1b83;
        List<Long> r = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int index = 0; index < min; index++) {
            state ^= mixed >> (mixed & 0x1f);
            mixed ^= mixed + state;
            for (int round = 0; round < 2; round++) {
                // The test reads only carry, and carry is not changed in this loop, so both rounds
                // take the same branch. The product wraps, so a large carry can still pass the <=
                // 19 test.
                if ((carry + carry) * 923 <= 19) {
                    state += carry * state;
                } else {
                    // round & 0x1f is just round here, so carry is added unshifted and then
                    // halved.
                    mixed += (carry >> (round & 0x1f)) + (Integer.reverse(mixed) ^ mixed);
                }
            }
            int step = carry + ((carry | index) ^ carry & 0x25c);
            carry = step - ((state ^ step) + Integer.rotateLeft(state, mixed & 0x1f));
            // The high word is the mixed int shifted into bits 32..63, and the low word is state.
            // The 0xffffffffL mask stops a negative state from sign-extending and flipping the
            // high word: state = -1 would otherwise XOR the top half with all ones.
            r.add((long) (Integer.rotateLeft(state, 19) + carry ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return r;
    }

    /**
     * Same length rule and packing as longSequenceFirst, with a different per-step mix.
     * reverseBytes(index) moves the position counter into the top byte of folded.
     */
    public List<Long> longSequenceSecond(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int state = 649010023;
        int carry = reverse ^ 0x26af1b67;
        List<Long> r = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int index = 0; index < min; index++) {
            int step = carry + (seed ^ carry ^ ((carry | state) ^ carry & 0x119));
            int folded = mixed + (Integer.reverseBytes(index) ^ step);
            // state - state is 0, so carry is step minus (reverseBytes(step) ^ folded).
            carry = step - ((Integer.reverseBytes(step) ^ folded) - (state - state));
            int next;
            if (seed + carry <= folded) {
                carry ^= carry + carry + folded * folded;
                next = carry * carry;
            } else {
                next = (state & 0x1ee ^ (state | carry)) - (folded + carry);
            }
            // Parsed as next ^ (next + carry + (reverse(carry) ^ next)).
            state = next ^ next + carry + (Integer.reverse(carry) ^ next);
            // folded cancels out, so mixed becomes -seed after every element and the next element
            // starts from that value.
            mixed = folded - (seed + folded);
            r.add((long) (Integer.rotateLeft(state, 9) - carry ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return r;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order. The new key is prefix + key +
     * hex suffix, and values pass through String.valueOf, so null keys and values become "null".
     * Null input gives an empty map and null prefix is treated as "". Two different keys that
     * yield the same new key keep only the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 649009980;
        int carry = bitCount ^ 0x26af1b3c;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int step = mix - (Integer.rotateRight(mix, mix & 0x1f) + (mix - mix));
            if (step >= carry) {
                Integer.rotateRight(state, carry & 0x1f);
            } else {
                state ^= step - state + (step ^ carry);
            }
            // - binds before &, so branch is the low two bits of state - hashCode.
            int branch = state - hashCode & 3;
            int delta;
            // branch 1 changes neither delta nor carry, so carry keeps its value for this entry.
            if (branch != 0) {
                if (branch != 1) {
                    delta = (this.seed + state) * 493;
                    carry -= delta;
                }
            } else {
                // delta is -(carry << shift), so carry grows by its own shifted value.
                delta = (carry ^ carry) - (carry << (this.seed & 0x1f));
                carry -= delta;
            }
            mix = state >> (state & 0x1f) ^ state >> (carry & 0x1f);
            // toHexString writes the full int unsigned, so the suffix is 1 to 8 hex digits; any
            // negative value gives 8.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 12) - carry ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same length rule and packing as longSequenceFirst. back counts down from min - 1 to 0, so
     * the same position gets a different offset for different n.
     */
    public List<Long> longSequenceThird(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649009848;
        int carry = reverseBytes ^ 0x26af1ab8;
        List<Long> r = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int index = 0; index < min; index++) {
            int back = min - 1 - index;
            int step = carry - (mixed + back ^ Integer.rotateRight(carry, state & 0x1f));
            // mixed ^ (mixed & 0x375) keeps the bits outside 0x375, and subtracting those bits
            // leaves mixed & 0x375. mixed is therefore reduced to the range 0..885, with 885 being
            // 0x375.
            mixed -= (mixed | mixed) ^ mixed & 0x375;
            carry = mixed - step - back * mixed;
            state += (mixed ^ state) + (Integer.highestOneBit(seed) ^ carry);
            if (mixed + mixed < mixed) {
                carry -= state + carry + (carry - state);
                mixed -= carry << (mixed & 0x1f);
            } else {
                state -= Integer.bitCount(state) ^ state;
            }
            // Four rounds with next = 3, 2, 1, 0, added into state so each round differs even when
            // the other inputs repeat.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as state ^ (rotateRight(carry, mixed & 0x1f) - rotateLeft(state, state &
                // 0x1f)).
                int folded = state ^ Integer.rotateRight(carry, mixed & 0x1f) - Integer.rotateLeft(state, state & 0x1f);
                state = folded ^ (seed + folded) * 175 + (mixed + next);
                rounds = next;
            }
            r.add((long) (Integer.rotateLeft(state, 19) + carry ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return r;
    }

    /**
     * Takes the first min(length, 64) characters and visits them from the 64th (or last) back to
     * the first. Characters after position 64 are not read, and the pieces hold the characters in
     * reverse. Concatenating the result gives the reversed prefix. For "abc" with a split after b,
     * the result is ["cb", "a"]. Null or empty gives an empty list.
     */
    public List<String> splitStringByParity(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 649010727;
        int carry = bitCount ^ 0x26af1e27;
        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int step = state + (carry - mix ^ ((this.seed | mix) ^ mix & 0x24b));
            mix ^= carry - step;
            // The character's low five bits become the shift for both terms of carry.
            int shift = ch & 0x1f;
            state = step ^ step >> (step & 0x1f);
            carry = (carry ^ step << shift) + (mix << shift);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry ^= ((state | carry) ^ state & 0x281) + (mix ^ carry);
                mix += mix * carry;
                rounds = next;
            }
            // Appending before the test means every piece holds at least one character, so no
            // empty piece is added.
            sb.append(ch);
            // a cleared low bit closes the current piece
            if (((Integer.rotateLeft(state, 8) - carry ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing piece that ended without a cleared bit.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns one mixed int per position for at most 32 inputs, in the same order as the inputs;
     * no ordering step is applied. Null gives an empty array.
     */
    public int[] sortMixedInts(int[] input) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 649010169;
        int carry = reverse ^ 0x26af1bf9;
        int m;
        if (input == null) {
            m = 0;
        } else {
            m = Math.min(input.length, 32);
        }
        int[] y = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int current = this.seed;
            int step;
            // Parsed as ((carry | current) ^ (carry & 0x3b5)) >= state, compared as signed ints.
            if (((carry | current) ^ carry & 0x3b5) >= state) {
                carry ^= carry ^ carry;
                // The mix terms cancel, so step becomes -carry.
                step = state + (mix - mix - (state + carry));
            } else {
                step = carry + v;
            }
            int[] parts = new int[2];
            // Equals 2 * (carry - seed) with wrap-around.
            carry = carry - current + (carry - current);
            state = step ^ Integer.rotateRight(carry, v & 0x1f);
            mix ^= Integer.rotateRight(state, this.seed & 0x1f) - Integer.rotateRight(carry, carry & 0x1f);
            parts[0] = (mix + v) * 845;
            parts[1] = (v | state) ^ state & 0xa8;
            // parts[0] is folded before parts[1], so swapping them changes carry.
            for (int round = 0; round < 2; round++) {
                carry ^= (parts[round] | carry) ^ carry & 0x2f8;
            }
            y[i] = Integer.rotateLeft(state, 18) + carry ^ mix;
        }
        return y;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns, row by row and left to right, into one long.
     * Null rows are skipped and excess rows or columns are ignored. A null matrix returns the
     * packing of the starting registers.
     */
    public long hashLongs(int[][] input) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010740;
        int carry = reverseBytes ^ 0x26af1e34;
        int m = input == null ? 0 : Math.min(input.length, 0x10);
        for (int i = 0; i < m; i++) {
            int[] inner = input[i];
            if (inner != null) {
                int n = Math.min(inner.length, 0x10);
                for (int j = 0; j < n; j++) {
                    int y = input[i][j];
                    carry += (carry + state) * 339;
                    int base = state + ((mix + state) * 591 - (Integer.bitCount(y) ^ carry));
                    int step = base + (mix ^ base);
                    // - and + bind before &, so the branch is the low two bits of carry + mix;
                    // values 2 and 3 both take the first inner case.
                    int branch = carry + mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            carry = mix * y + (carry & 0xc ^ (carry | step));
                        } else {
                            // (step | step) ^ step & 0x2e4 is step with the bits of 0x2e4 cleared.
                            step -= carry * step - ((step | step) ^ step & 0x2e4);
                        }
                    } else {
                        carry -= mix + y;
                    }
                    int[] parts = new int[4];
                    mix += step - carry - (step + carry) * 963;
                    parts[0] = carry - this.seed;
                    parts[1] = step << (y & 0x1f);
                    parts[2] = mix - carry;
                    parts[3] = (y | carry) ^ carry & 0x57;
                    // Folds the four parts into mix in a fixed order; each round also subtracts
                    // seed and adds the current carry.
                    for (int k = 0; k < 4; k++) {
                        mix += carry - this.seed - ((parts[k] | carry) ^ carry & 0x275);
                    }
                    state = step ^ step - this.seed + step * carry;
                }
            }
        }
        // Same packing as the sequence methods: high word from the mix and low word from state
        // without sign extension.
        return (long) (Integer.rotateLeft(state, 27) + carry ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same key format, counting and ordering as countHashedStrings: trimmed string or "" plus a
     * hex suffix 0..1f. Here the registers are advanced the same way for every element, so the
     * suffix follows the position and seed.
     */
    public Map<String, Integer> countHashedStringsSecond(String[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010441;
        int carry = reverseBytes ^ 0x26af1d09;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            // Parsed as carry + (rotateLeft(state, seed & 0x1f) - (bitCount(state) ^ carry)) -
            // (mix - state).
            carry = carry + (Integer.rotateLeft(state, this.seed & 0x1f) - (Integer.bitCount(state) ^ carry)) - (mix - state);
            state ^= (carry ^ mix) - (carry << (mix & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix -= this.seed ^ carry ^ (carry + carry) * 391;
                carry = carry ^ Integer.bitCount(state) ^ (state ^ carry);
            }
            int rounds = 4;
            do {
                // highestOneBit(state) ^ state clears the top set bit of state.
                carry = (Integer.highestOneBit(state) ^ state) - (carry ^ Integer.bitCount(carry));
                state += mix * mix;
            } while (--rounds > 0);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) ^ mix ^ carry) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * One output byte per input byte, for at most 32. Only the bit count of x ^ seed seeds carry,
     * but mixed itself also feeds every step.
     */
    public byte[] mixBytesSecond(byte[] bytes, int x) {
        int mixed = x ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 649009947;
        int carry = bitCount ^ 0x26af1b1b;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = bytes[index];
            // The byte is sign-extended, so 0x80 enters as -128. & binds before ^, giving ((state
            // | value) ^ (state & 0x101)) - (state + mixed).
            carry ^= ((state | value) ^ state & 0x101) - (state + mixed);
            state += carry;
            mixed += (carry | mixed) ^ carry & 0x3a6;
            int rounds = 3;
            do {
                mixed += (Integer.bitCount(value) ^ carry) + (state ^ carry);
                int low = Integer.lowestOneBit(seed) ^ state;
                carry = Integer.lowestOneBit(carry) ^ mixed ^ low;
            } while (--rounds > 0);
            // The body runs once, with passes going from 1 to 0.
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                carry = state - mixed;
                mixed += (Integer.reverseBytes(state) ^ mixed) + (state + carry) * 621;
                passes = next;
            }
            out[index] = (byte) (Integer.rotateLeft(state, 13) - carry ^ mixed);
        }
        return out;
    }

    /**
     * Walks the first min(length, 32) longs from the last of them back to the first and returns
     * one packed long. Each long is folded to its high word XOR its low word, so
     * 0x0000000500000003 becomes 6. Longs with equal halves fold to 0. mix is never reassigned
     * here and stays equal to seed.
     */
    public long foldLongsReversed(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 649010598;
        int carry = bitCount ^ 0x26af1da6;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            carry -= (carry | state) ^ carry & 0x1df;
            int step = Integer.highestOneBit(state) ^ carry ^ (state + state) * 997;
            // state is replaced by a rotation of mix, so the previous state affects later rounds
            // only through step and carry.
            state = Integer.rotateLeft(mix, (step ^ ((carry | step) ^ carry & 0x101 ^ Integer.rotateLeft(carry, carry & 0x1f))) & 0x1f);
            int current = this.seed;
            int branch = state * current & 3;
            // Branches 2 and 3 both update carry; branch 1 is the only case where the folded value
            // replaces state directly.
            if (branch != 0) {
                if (branch != 1) {
                    carry -= (current ^ state) - (folded + mix);
                } else {
                    state = (folded + mix) * 101;
                }
            } else {
                state -= state - mix + ((current | carry) ^ carry & 0x3d0);
            }
        }
        return (long) (Integer.rotateLeft(state, 30) - carry ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long, each reduced to high word XOR
     * low word first. A null array returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649009983;
        int carry = reverseBytes ^ 0x26af1b3f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            state ^= Integer.rotateRight(carry, mix & 0x1f) + (state ^ folded);
            for (int round = 0; round < 4; round++) {
                int step = state - ((carry | mix) ^ carry & 0x277);
                // round is 0..3, so step is shifted left by 0 to 3 bits.
                state = step ^ (this.seed ^ step) + (step << (round & 0x1f));
            }
            Integer.rotateRight(state, folded & 0x1f);
            int product = this.seed * state;
            int shift = state & 0x1f;
            carry = product ^ Integer.rotateRight(state, shift);
            // branch comes from the low two bits of folded ^ state; values 2 and 3 share the
            // rotate-carry case.
            int branch = (folded ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.rotateRight(carry, carry & 0x1f);
                } else {
                    state += (this.seed | mix) ^ mix & 0x286 ^ mix * mix;
                }
            } else {
                mix += Integer.rotateRight(mix, shift);
            }
        }
        return (long) (Integer.rotateLeft(state, 1) + carry ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * x and y first enter symmetrically through y ^ x, but later steps use x alone. Swapping the
     * arguments usually changes the result.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int carry = Integer.reverse(mixed) ^ 0x26af1c52;
        int state = (mixed & 0x132 ^ (mixed | x)) - (carry - 649010258);
        // carry ^ carry, so zero is always 0 and the two zero terms below add nothing.
        int zero = carry ^ carry;
        int step = zero + (Integer.reverseBytes(state) ^ zero) + this.seed - Integer.rotateRight(carry, x & 0x1f);
        int current = this.seed;
        if ((step ^ current) > state) {
            // state - (state + x) is -x, so state becomes rotateLeft(-x, seed & 0x1f) + (carry +
            // x) * 701.
            state = Integer.rotateLeft(state - (state + x), current & 0x1f) + (carry + x) * 701;
        } else {
            carry ^= step - x - (step << (carry & 0x1f));
        }
        int folded = (x + state) * 739 ^ (step + step) * 487 ^ carry;
        // The two rotations add up to rotateLeft(state, 15); the result is state ^ (that rotation
        // + folded).
        return state ^ Integer.rotateLeft(Integer.rotateLeft(state, 1), 14) + folded;
    }

    /**
     * Like charBuckets8 with seven counters, walking the first 64 characters from first to last.
     * Each one adds 1..4 to one counter, and null or empty gives all zeros.
     */
    public int[] charBuckets7(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 649010316;
        int carry = bitCount ^ 0x26af1c8c;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < min; index++) {
            text.charAt(index);
            carry += state >>> (mix & 0x1f) ^ (mix + state) * 765;
            mix += Integer.reverse(state) ^ carry ^ (Integer.lowestOneBit(this.seed) ^ state);
            // Adds highestOneBit(seed) ^ state to state; for seed = 0 that term is just state,
            // which doubles it.
            state += Integer.highestOneBit(this.seed) ^ state;
            for (int round = 0; round < 4; round++) {
                if (carry >> (state & 0x1f) == 29) {
                    state -= mix << (mix & 0x1f);
                } else {
                    state += (carry ^ state) + ((state | carry) ^ state & 0x86);
                }
            }
            // Masking the sign bit keeps the index in 0..6.
            buckets[((Integer.rotateLeft(state, 19) ^ mix ^ carry) & 0x7fffffff) % 7] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * One output byte per input byte, for at most 32, keyed by x ^ seed.
     */
    public byte[] mixBytesThird(byte[] bytes, int x) {
        int mixed = x ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 649010025;
        int carry = reverse ^ 0x26af1b69;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            // Reduces to state = carry - rotateRight(old state, mixed & 0x1f).
            state -= state - carry + Integer.rotateRight(state, mixed & 0x1f);
            // Both the difference and the & are taken on ints, so value is sign-extended first;
            // value = -1 and mixed = 0 give 1 & 3 = 1.
            int branch = mixed - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    carry = (seed + state) * 117;
                } else {
                    state -= (Integer.lowestOneBit(seed) ^ carry) + state * value;
                }
            } else {
                mixed += state * value + (carry + state);
            }
            // -1 & 0x1f is 31, so any negative byte gives a large unsigned shift.
            int step = carry + (state >>> (value & 0x1f));
            int folded = step + (state ^ step);
            for (int round = 0; round < 4; round++) {
                // The comparison seed + state > mixed uses wrapped ints. The false case subtracts
                // a rotation by round, so the four rounds differ.
                folded ^= seed + state > mixed ? mixed + mixed : (mixed >>> (state & 0x1f)) - Integer.rotateRight(folded, round & 0x1f);
            }
            // highestOneBit of a sign-extended negative byte is Integer.MIN_VALUE; for value = 5
            // it is 4.
            carry = folded + (Integer.highestOneBit(value) ^ mixed);
            out[index] = (byte) (Integer.rotateLeft(state, 28) ^ mixed ^ carry);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles like mixDoublesFirst; the four-way branch is chosen from (step ^
     * state) & 3.
     */
    public double[] mixDoublesThird(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int state = 649010524;
        int carry = bitCount ^ 0x26af1d5c;
        int i = 0;
        int m;
        if (values == null) {
            m = 0;
        } else {
            m = Math.min(values.length, 32);
        }
        double[] y = new double[m];
        for (; i < m; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            state += (state + low) * 883;
            int shift = carry & 0x1f;
            int step = (carry >> shift) + (carry - low ^ Integer.reverse(state));
            int branch = (step ^ state) & 3;
            // branch 1 folds state * carry into carry, branch 2 folds a seed-derived value into
            // state, branch 3 shifts carry, and branch 0 adds the input bits into step.
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateLeft(carry, shift);
                        } else {
                            carry -= (carry << (state & 0x1f)) + seed * carry;
                        }
                    } else {
                        // carry ^ carry is 0, so state is XORed with reverseBytes(seed) ^ step.
                        state ^= (Integer.reverseBytes(seed) ^ step) - (carry ^ carry);
                    }
                } else {
                    carry ^= (step ^ carry) + state * carry;
                }
            } else {
                step += low + state + (step - seed);
            }
            y[i] = values[i] * (((Integer.rotateLeft(state, 17) + carry ^ step) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return y;
    }

    /**
     * Hashes the first 64 characters from the last of them back to the first, keyed by aeed ^
     * seed. Null is treated as empty, and an empty string returns the packing of the starting
     * registers.
     */
    public int hashStringWithSeed(String text, int aeed) {
        int mixed = aeed ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 649010037;
        int carry = reverse ^ 0x26af1b75;
        if (text == null) text = "";
        int len = Math.min(text.length(), 0x40);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int[] parts = new int[2];
            int step = carry + ((state << (state & 0x1f)) - (state >> (carry & 0x1f)));
            parts[0] = this.seed + mixed;
            parts[1] = mixed * step;
            // Each round overwrites state, so after the loop state is mixed * step + step.
            for (int round = 0; round < 2; round++) {
                state = parts[round] + step;
            }
            // The two state terms inside the parentheses cancel, so left is state + (bitCount(c) ^
            // mixed), with bitCount(c) in 0..16.
            int left = state + (Integer.bitCount(c) ^ state ^ (state ^ mixed));
            int right = mixed + c + (Integer.highestOneBit(mixed) ^ mixed);
            int current = this.seed;
            state = left + right * current;
            int branch = ((right | right) ^ right & 0x38d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= mixed - current;
                    } else {
                        right -= Integer.rotateLeft(right, c & 0x1f);
                    }
                } else {
                    mixed += ((state | current) ^ state & 0x3d0) + (Integer.highestOneBit(mixed) ^ mixed);
                }
            } else {
                mixed += current + state;
            }
            // Uses right after any change the branches made to it, so the rotation branch affects
            // the next character.
            carry = right + Integer.rotateRight(state, mixed & 0x1f);
        }
        return Integer.rotateLeft(state, 12) + carry ^ mixed;
    }

    /**
     * One output byte per input byte, for at most 32, keyed by aeed ^ seed.
     */
    public byte[] mixBytesFourth(byte[] bytes, int aeed) {
        int mixed = aeed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649010728;
        int carry = reverseBytes ^ 0x26af1e28;
        int m;
        if (bytes == null) {
            m = 0;
        } else {
            m = Math.min(bytes.length, 32);
        }
        byte[] y = new byte[m];
        for (int i = 0; i < m; i++) {
            byte v = bytes[i];
            // state - state is 0, so the rotation branch runs whenever state is non-zero and the
            // other branch only when state is 0.
            if (state - state != state) {
                int rotated = carry + Integer.rotateRight(mixed, state & 0x1f);
                carry = rotated ^ (Integer.rotateLeft(state, rotated & 0x1f) ^ (this.seed + rotated) * 215);
            } else {
                state ^= carry + v + mixed * state;
            }
            int current = this.seed;
            state = state + current - mixed * carry;
            mixed -= (v + state) * 887 ^ (current + state) * 237;
            int step = carry - (Integer.bitCount(mixed) ^ state);
            for (int round = 0; round < 3; round++) {
                int product = (mixed + step) * 93;
                mixed = product ^ (step + step) * 995 - (product - step);
            }
            // (mixed | mixed) ^ mixed & 0x13e is mixed with the bits of 0x13e cleared.
            carry = step + ((mixed | mixed) ^ mixed & 0x13e);
            y[i] = (byte) (Integer.rotateLeft(state, 10) - carry ^ mixed);
        }
        return y;
    }

    /**
     * One output byte per input byte, for at most 32, keyed by aeed ^ seed.
     */
    public byte[] mixBytesFifth(byte[] bytes, int aeed) {
        int mixed = aeed ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 649010091;
        int carry = bitCount ^ 0x26af1bab;
        int i = 0;
        int m;
        if (bytes == null) {
            m = 0;
        } else {
            m = Math.min(bytes.length, 32);
        }
        byte[] y = new byte[m];
        for (; i < m; i++) {
            byte v = bytes[i];
            int current = this.seed;
            int step = carry * current ^ ((mixed | v) ^ mixed & 0xd);
            mixed += state + mixed;
            int folded = step + ((step + state) * 683 - state * step);
            // state - (state - v) leaves state equal to the sign-extended byte v.
            state -= state - v;
            // folded ^ folded is 0, so carry is folded + (folded << (v & 0x1f)).
            carry = folded + ((folded ^ folded) + (folded << (v & 0x1f)));
            // Without wrap-around this holds when carry <= 0. Overflow can also make it hold:
            // carry = Integer.MAX_VALUE with v = 1 sums to Integer.MIN_VALUE.
            if (carry + v <= v) {
                state = state ^ Integer.lowestOneBit(carry) ^ mixed + mixed;
            } else {
                mixed ^= (mixed | current) ^ mixed & 0x212;
            }
            y[i] = (byte) (Integer.rotateLeft(state, 20) - carry ^ mixed);
        }
        return y;
    }

    /**
     * Same length rule and packing as longSequenceFirst: min(64, max(0, n)) longs, each a high
     * mixed word plus the unsigned low word of state.
     */
    public List<Long> longSequenceFourth(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649010302;
        int carry = reverseBytes ^ 0x26af1c7e;
        List<Long> r = new ArrayList<Long>();
        int limit = Math.min(0x40, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Equals state * (1 - i), so step is 0 at i = 1 and -state at i = 2.
            int step = state - state * i;
            mixed ^= ((step | step) ^ step & 0xf2) - (carry - step);
            int branch = (carry + step) * 913 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = Integer.rotateRight(mixed, carry & 0x1f);
                } else {
                    step += Integer.bitCount(mixed) ^ step;
                }
            } else {
                // mixed ^ mixed is 0, so branch 0 leaves step unchanged.
                step -= mixed ^ mixed;
            }
            int product = carry * step;
            state = Integer.reverseBytes(mixed) ^ mixed ^ product;
            int shifted = state << (state & 0x1f);
            carry = shifted - (mixed + shifted ^ state << (mixed & 0x1f));
            r.add((long) (Integer.rotateLeft(state, 25) + carry ^ mixed) << 32 ^ state & 0xffffffffL);
        }

        return r;
    }

    /**
     * Rescales up to 32 doubles like mixDoublesFirst; the input bits enter only when state is
     * rebuilt after the branch.
     */
    public double[] mixDoublesFourth(double[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 649009848;
        int carry = reverse ^ 0x26af1ab8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            // Three rounds alternately feed mix into state and state back into mix, before the
            // current value is read.
            for (int j = 0; j < 3; j++) {
                state ^= this.seed + mix;
                mix += state + carry ^ (mix + mix) * 591;
            }
            mix = mix & 0x15d ^ (mix | state);
            int branch = carry * carry & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += mix + carry ^ (carry ^ state);
                    } else {
                        mix += (mix + carry) * 507 + (mix - mix);
                    }
                } else {
                    state ^= state * mix + (Integer.lowestOneBit(mix) ^ state);
                }
            } else {
                carry = Integer.highestOneBit(state) ^ mix;
            }
            int shifted = carry << (this.seed & 0x1f);
            int rotated = Integer.rotateLeft(mix, state & 0x1f) ^ shifted;
            int folded = rotated ^ rotated + mix;
            // The folded terms inside the parentheses cancel, so state becomes folded + (low ^
            // reverse(seed)).
            state = folded + (low ^ folded ^ (Integer.reverse(this.seed) ^ folded));
            result[i] = values[i] * (((Integer.rotateLeft(state, 19) - carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a packed long. Rows are visited top to
     * bottom, each read from its last counted column back to the first; null rows are skipped.
     */
    public long hashMatrixSecond(int[][] input) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 649010164;
        int carry = reverse ^ 0x26af1bf4;
        int m = input == null ? 0 : Math.min(input.length, 0x10);
        for (int i = 0; i < m; i++) {
            int[] inner = input[i];
            if (inner != null) {
                int n = Math.min(inner.length, 0x10);
                for (int j = 0; j < n; j++) {
                    int y = input[i][n - 1 - j];
                    mix += (state >> (this.seed & 0x1f)) - state * y;
                    // Branches 2 and 3 both add a value derived from y into mix; branches 0 and 1
                    // subtract from carry.
                    int branch = Integer.rotateRight(state, carry & 0x1f) & 3;
                    int left;
                    int rotateLeft;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix += (state + y) * 723 - (Integer.highestOneBit(mix) ^ carry);
                        } else {
                            left = carry >> (state & 0x1f);
                            rotateLeft = Integer.rotateLeft(carry, this.seed & 0x1f);
                            carry -= left ^ rotateLeft;
                        }
                    } else {
                        left = (carry | mix) ^ carry & 0x32a;
                        rotateLeft = carry + carry;
                        carry -= left ^ rotateLeft;
                    }
                    int folded = state ^ (carry << (this.seed & 0x1f) ^ mix + mix);
                    Integer.lowestOneBit(y);
                    // Each round sets folded to lowestOneBit(mix) regardless of its previous
                    // value, so folded ends as lowestOneBit(mix).
                    for (int k = 0; k < 4; k++) {
                        folded ^= Integer.lowestOneBit(mix) ^ folded;
                    }
                    // folded cancels, so state becomes bitCount(y), a value in 0..32, after every
                    // element.
                    state = folded ^ (Integer.bitCount(y) ^ folded);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 23) - carry ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * One mixed int per input position, for at most 32, in input order; null gives an empty array.
     */
    public int[] mixIntsFirst(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010049;
        int carry = reverseBytes ^ 0x26af1b81;
        int m;
        if (values == null) {
            m = 0;
        } else {
            m = Math.min(values.length, 32);
        }
        int[] result = new int[m];
        for (int i = 0; i < m; i++) {
            int v = values[i];
            // Parsed as mix - ((carry * v) ^ (carry + carry)).
            int step = mix - (carry * v ^ carry + carry);
            int shifted = step - (state >>> (step & 0x1f));
            carry += (carry + shifted) * 57;
            state += shifted ^ carry ^ carry * state;
            mix = state * v;
            Integer.highestOneBit(v);
            // mix - mix is 0, so each round sets mix to reverseBytes(carry) ^ state, and all four
            // rounds give that same value.
            for (int j = 0; j < 4; j++) {
                mix = mix - mix ^ (Integer.reverseBytes(carry) ^ state);
            }
            result[i] = Integer.rotateLeft(state, 10) - carry ^ mix;
        }
        return result;
    }

    /**
     * One output byte per input byte, for at most 32, keyed by aeed ^ seed. Each byte's low five
     * bits act as a shift amount.
     */
    public byte[] mixBytesSixth(byte[] bytes, int aeed) {
        int mixed = aeed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649009974;
        int carry = reverseBytes ^ 0x26af1b36;
        int i = 0;
        int m;
        if (bytes == null) {
            m = 0;
        } else {
            m = Math.min(bytes.length, 32);
        }
        byte[] y = new byte[m];
        for (; i < m; i++) {
            int shift = bytes[i] & 0x1f;
            int step = state + ((mixed + mixed) * 63 - (mixed >> shift));
            int current = this.seed;
            int product = (step + current) * 101;
            // Shifting left by 2 or more clears the two low bits, so branch is 0 for any shift of
            // 2..31. Only shifts of 0 or 1 can reach the other cases.
            int branch = product << shift & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        product ^= product * carry;
                    } else {
                        delta = carry << (product & 0x1f);
                        product -= delta;
                    }
                } else {
                    delta = step * carry;
                    product -= delta;
                }
            } else {
                step += carry - current - Integer.rotateLeft(product, current & 0x1f);
            }
            // Parsed as bitCount(carry) ^ step ^ rotateLeft(product, step & 0x1f) ^ product.
            mixed = Integer.bitCount(carry) ^ step ^ Integer.rotateLeft(product, step & 0x1f) ^ product;
            state = step ^ mixed * mixed + step * carry;
            carry -= Integer.bitCount(mixed) ^ mixed;
            y[i] = (byte) (Integer.rotateLeft(state, 26) + carry ^ mixed);
        }
        return y;
    }

    /**
     * Maps up to 32 inputs to derived ints, then sorts those derived ints, ascending or descending
     * when reverse is true. The inputs themselves are not returned. Null gives an empty array.
     */
    public int[] sortInts(int[] query, boolean reverse) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int n;
        if (query == null) {
            n = 0;
        } else {
            n = Math.min(query.length, 32);
        }

        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = query[i];
            // An arithmetic shift of a positive constant by mix & 0x1f; a shift of 31 gives 0.
            int step = 649010257 >> (mix & 0x1f);
            mix = mix ^ Integer.rotateLeft(mix, step & 0x1f) ^ step - value;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The operands stay fixed per call except next, which is 1 then 0, so the branch
                // can differ only between those two rounds.
                if (649010257 - this.seed != next) {
                    step ^= (649010257 << (value & 0x1f)) - step * step;
                } else {
                    mix = (Integer.reverse(step) ^ step) + (649010257 << (step & 0x1f));
                }
                rounds = next;
            }
            // step - (step + step) is -step, so the value is rotateLeft(649010257, 16) ^ mix ^
            // -step.
            result[i] = Integer.rotateLeft(649010257, 16) ^ mix ^ step - (step + step);
        }

        // selection sort, descending when reverse is set
        for (int i = 0; i < n; i++) {
            // minIndex tracks the smallest remaining value, or the largest when reverse is set.
            // Swapping even when it equals i is harmless, and n <= 32 keeps the quadratic scan
            // short.
            int minIndex = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? (result[j] > result[minIndex])
                        : (result[j] < result[minIndex])) {
                    minIndex = j;
                }
            }
            int tmp = result[i];
            result[i] = result[minIndex];
            result[minIndex] = tmp;
        }

        return result;
    }

    /**
     * Hashes the first 64 characters from the last of them back to the first into one int, keyed
     * by aeed ^ seed; null is treated as empty.
     */
    public int hashString(String input, int aeed) {
        int mixed = aeed ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649009921;
        int carry = reverseBytes ^ 0x26af1b01;
        if (input == null) input = "";
        int n = Math.min(input.length(), 0x40);
        for (int i = 0; i < n; i++) {
            char inner = input.charAt(n - 1 - i);
            // Reduces to mixed + ((state | mixed) ^ (state & 0x22f)).
            int step = mixed - ((mixed ^ mixed) - ((state | mixed) ^ state & 0x22f));
            // This is step != 23, which takes the rotate branch.
            if (step - 1 != 22) {
                state = Integer.rotateLeft(carry, state & 0x1f);
            } else {
                carry -= (state + step) * 261 + (carry - seed);
            }
            // step cancels, so mixed becomes the character's code, 0..65535.
            mixed = step - (step - inner);
            carry *= state;
            // The term is mixed with the bits of 0x1bd cleared, which here is the character code
            // without those bits.
            state += (mixed | mixed) ^ mixed & 0x1bd;
        }
        return Integer.rotateLeft(state, 3) + carry ^ mixed;
    }

    /**
     * One output byte per input byte, for at most 32, keyed by aeed ^ seed.
     */
    public byte[] mixBytesSeventh(byte[] bytes, int aeed) {
        int mixed = aeed ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 649010139;
        int carry = bitCount ^ 0x26af1bdb;
        int i = 0;
        int m;
        if (bytes == null) {
            m = 0;
        } else {
            m = Math.min(bytes.length, 32);
        }
        byte[] y = new byte[m];
        for (; i < m; i++) {
            byte v = bytes[i];
            int step;
            // carry is shifted unsigned, so a negative carry with a small shift amount stays large
            // and takes the first branch.
            if (carry >>> (state & 0x1f) > 4) {
                carry -= Integer.bitCount(seed) ^ state;
                step = Integer.bitCount(mixed) ^ state;
            } else {
                // Parsed as (state * v) ^ (state - seed).
                step = state * v ^ state - seed;
            }
            int sum = state + step;
            int diff = carry - v;
            int folded = sum + ((sum + sum) * 755 + (v ^ sum));
            carry = diff - (Integer.bitCount(diff) ^ mixed);
            state = folded ^ Integer.rotateRight(folded, seed & 0x1f);
            y[i] = (byte) (Integer.rotateLeft(state, 30) + carry ^ mixed);
        }
        return y;
    }

    /**
     * Hashes the first 64 characters from the last of them back to the first into one int, keyed
     * by aeed ^ seed; null is treated as empty.
     */
    public int hashStringSecond(String input, int aeed) {
        int mixed = aeed ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 649009944;
        int carry = reverseBytes ^ 0x26af1b18;
        if (input == null) input = "";
        int n = Math.min(input.length(), 0x40);
        for (int i = 0; i < n; i++) {
            char inner = input.charAt(n - 1 - i);
            int product = state ^ state * mixed;
            carry = carry ^ (mixed ^ state) ^ ((mixed | inner) ^ mixed & 0x3cf);
            int rounds = 2;
            // Two rounds, with next equal to 1 and then 0, so bitCount(next) adds 1 in the first
            // round and 0 in the second.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed ^= carry << (inner & 0x1f);
                carry += (mixed | carry) ^ mixed & 0x357 ^ (Integer.bitCount(next) ^ product);
                rounds = next;
            }
            int shift = mixed & 0x1f;
            int rotated = product + Integer.rotateRight(carry, shift);
            state = (rotated >>> (rotated & 0x1f)) - Integer.rotateRight(mixed, seed & 0x1f);
            // Compares mixed rotated by its own low five bits with mixed, as signed ints; a
            // rotation by 0 gives equal values and takes the else branch.
            if (Integer.rotateRight(mixed, shift) > mixed) {
                int folded = carry ^ (Integer.lowestOneBit(inner) ^ mixed) + (carry - inner);
                carry = folded + folded * mixed;
            } else {
                state ^= inner * carry ^ (state ^ carry);
            }
        }
        return Integer.rotateLeft(state, 8) + carry ^ mixed;
    }

    /**
     * Maps up to 32 inputs to derived ints, then selection-sorts them as sortInts does. Each input
     * is first XORed into carry, so an element affects every later one.
     */
    public int[] sortIntsSecond(int[] query, boolean reverse) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 649010135;
        int carry = bitCount ^ 0x26af1bd7;
        int n = query == null ? 0 : Math.min(query.length, 0x20);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = query[i];
            carry ^= v;
            int y = state + (Integer.bitCount(state) ^ mix);
            int q = y & 31;
            // q is the low five bits of y, and branch is bits q and q+1 of carry taken with an
            // arithmetic shift.
            int branch = carry >> q & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += branch != 3 ? mix >>> (carry & 0x1f) : Integer.rotateRight(carry, v & 0x1f) + (carry + carry);
                    } else {
                        // carry - (y + carry) leaves carry equal to -y.
                        carry -= y + carry;
                    }
                } else {
                    y += Integer.lowestOneBit(carry) ^ carry;
                }
            } else {
                mix -= mix >> q;
            }
            state = y ^ (Integer.reverse(y) ^ carry);
            result[i] = Integer.rotateLeft(state, 10) ^ mix ^ carry;
        }

        // selection sort, descending when reverse is set
        for (int i = 0; i < n; i++) {
            int minIndex = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? (result[j] > result[minIndex])
                        : (result[j] < result[minIndex])) {
                    minIndex = j;
                }
            }
            int tmp = result[i];
            result[i] = result[minIndex];
            result[minIndex] = tmp;
        }

        return result;
    }

    /**
     * Like hashToText, emits one character in 32..95 for each of the first 64 characters, so
     * output length is min(length, 64).
     */
    public String scrambleText(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010410;
        int carry = reverseBytes ^ 0x26af1cea;
        if (text == null) text = "";
        int n = Math.min(text.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Parsed as state - (carry - (reverse(seed) ^ carry ^ rotateRight(state, mix & 0x1f)))
            // * state.
            int step = state - (carry - (Integer.reverse(this.seed) ^ carry ^ Integer.rotateRight(state, mix & 0x1f))) * state;
            state = (mix | step) ^ mix & 0x1ca ^ step;
            int rotateLeft = Integer.rotateLeft(mix, c & 0x1f);
            carry = rotateLeft + rotateLeft * state;
            // Four rounds with next = 3, 2, 1, 0, so lowestOneBit(next) is 1, 2, 1, 0 in turn.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (carry | state) ^ carry & 0x256;
                mix ^= Integer.lowestOneBit(next) ^ state;
                rounds = next;
            }
            char d = (char) (((Integer.rotateLeft(state, 6) - carry ^ mix) & 0x3f) + 32);
            sb.append(d);
        }
        return sb.toString();
    }

    /**
     * Rescales up to 32 doubles like mixDoublesFirst; the input bits enter only through the masked
     * term that updates mix.
     */
    public double[] mixDoublesFifth(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 649010087;
        int carry = bitCount ^ 0x26af1ba7;
        int m;
        if (values == null) {
            m = 0;
        } else {
            m = Math.min(values.length, 32);
        }
        double[] y = new double[m];
        for (int i = 0; i < m; i++) {
            int x1 = (int) Double.doubleToLongBits(values[i]);
            int step = state ^ state * carry - this.seed * mix;
            for (int round = 0; round < 4; round++) {
                // mix - step >= mix is tested on wrapped ints. Outside overflow it means step <=
                // 0.
                if (mix - step >= mix) {
                    mix *= mix;
                } else {
                    // step += carry - step leaves step equal to carry.
                    step += carry - step;
                }
            }
            int current = this.seed;
            int shifted = mix + ((step << (current & 0x1f)) - (carry + mix) * 531);
            mix = shifted - ((x1 | shifted) ^ shifted & 0x295);
            carry = step - carry;
            state = step + ((Integer.lowestOneBit(current) ^ mix) + (mix - step));
            y[i] = values[i] * (((Integer.rotateLeft(state, 20) - carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return y;
    }

    /**
     * One mixed int per input position, for at most 32, in input order; null gives an empty array.
     */
    public int[] mixIntsSecond(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010313;
        int carry = reverseBytes ^ 0x26af1c89;
        int i = 0;
        int m;
        if (values == null) {
            m = 0;
        } else {
            m = Math.min(values.length, 32);
        }
        int[] y = new int[m];
        for (; i < m; i++) {
            int v = values[i];
            // highestOneBit(state) is 0 only when state is 0, so the first branch runs only for
            // state == 0.
            if ((Integer.highestOneBit(state) ^ mix) == mix) {
                carry = (carry ^ carry - v) + (mix >> (mix & 0x1f));
            } else {
                state += mix * mix;
            }
            state ^= (carry >> (v & 0x1f)) - (carry + mix);
            // The rotation amount is (carry - (v + carry) * 87) & 0x1f, so it depends on both the
            // input and carry.
            int rotateLeft = Integer.rotateLeft(state, carry - (v + carry) * 87 & 0x1f);
            int current = this.seed;
            carry = rotateLeft - ((mix | current) ^ mix & 0x1fb);
            mix = mix * carry ^ current + carry;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (mix | mix) ^ mix & 0x351 is mix with the bits of 0x351 cleared.
                mix = (mix ^ (state + state) * 975 + ((mix | mix) ^ mix & 0x351)) + carry * carry;
                rounds = next;
            }
            y[i] = Integer.rotateLeft(state, 26) ^ mix ^ carry;
        }
        return y;
    }

    /**
     * Groups up to 32 ints into buckets 0..10 of a TreeMap. Each list stores v ^ carry in input
     * order, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket11(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 649010589;
        int carry = reverseBytes ^ 0x26af1d9d;
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m2 = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int step = mix * v + (mix ^ state);
            // The product wraps, so large values can come out negative and pass the < 27 test.
            if (state * step < 27) {
                carry += (step ^ carry) + (this.seed ^ step);
                // step ^ step is 0, so state decreases by highestOneBit(carry) ^ step.
                state -= (step ^ step) + (Integer.highestOneBit(carry) ^ step);
            } else {
                step += Integer.reverse(state) ^ state;
            }
            int product = step * state;
            int current = this.seed;
            int folded = step + (product ^ step << (current & 0x1f));
            // The two folded terms cancel, so mix becomes bitCount(carry) ^ (seed * state).
            mix = Integer.bitCount(carry) ^ folded ^ current * state ^ folded;
            int rotated = carry + Integer.rotateLeft(state, carry & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (rotated - mix <= state) {
                    state = Integer.rotateRight(rotated, state & 0x1f) - (mix - state);
                } else {
                    mix ^= state >>> (rotated & 0x1f);
                }
            }
            carry = rotated + ((state | mix) ^ state & 0x379 ^ (this.seed + mix) * 209);
            int bucket = ((Integer.rotateLeft(state, 29) ^ mix ^ carry) & 0x7fffffff) % 11;
            List<Integer> list = m2.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m2.put(bucket, list);
            }
            list.add(v ^ carry);
        }
        return m2;
    }

    /**
     * Builds a LinkedHashMap in the input's iteration order. Each key becomes text + key + hex
     * suffix, and String.valueOf turns null keys and values into "null". Null input gives an empty
     * map and null text is treated as "". Colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapKeysSecond(Map<String, String> dictionary, String text) {
        int mix = this.seed;
        Integer.reverse(mix);
        Map<String, String> y = new LinkedHashMap<String, String>();
        if (dictionary == null) return y;
        if (text == null) text = "";
        int state = 649009849;
        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int rounds = 4;
            int current;
            int step;
            // Four rounds, each setting mix to 2 * mix + step, so mix grows quickly and wraps from
            // the start.
            do {
                current = this.seed;
                step = mix + current + (state ^ current);
                mix += mix + step;
            } while (--rounds > 0);
            int base = state ^ current;
            int left = mix ^ (step << (current & 0x1f) ^ base - current);
            int folded = left ^ left * base + Integer.rotateRight(step, keyHash & 0x1f);
            int latest = this.seed;
            state = base - (step + latest) * 979;
            Integer.bitCount(latest);
            Integer.rotateRight(step, step & 0x1f);
            // Adds state - seed four times, that is 4 * (state - seed) with wrap-around.
            for (int round = 0; round < 4; round++) {
                folded += state - this.seed;
            }
            mix = folded ^ (keyHash * state ^ Integer.rotateRight(step, folded & 0x1f));
            // toHexString gives 1 to 8 unsigned hex digits, so any negative value gives an 8-digit
            // suffix.
            y.put(text + key + Integer.toHexString(Integer.rotateLeft(state, 9) ^ mix ^ step), String.valueOf(entry.getValue()));
        }
        return y;
    }

}
