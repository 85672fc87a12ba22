/*
 * Deterministic integer mixing routines that turn bytes, ints, longs, doubles, strings, string
 * arrays, maps and int matrices into scrambled arrays, hashes, weighted bucket counts, key-count
 * maps, chunk lists or match indexes. Each method starts a few int accumulators from the public
 * seed field, in many methods xored with a salt, offset, needle, count or the arguments. It then
 * walks a bounded prefix of its input (32 elements, 64 chars, 16 by 16 cells or at most 64
 * outputs), feeds each element into wrapping int arithmetic, and emits either one value per
 * element or one final fold. The methods share no state except seed, which none of them writes, so
 * they can be called in any order and give equal outputs for equal arguments and seed; hashMixed's
 * result also depends on HashMixer. Null arrays, strings, maps and matrices are treated as empty
 * rather than rejected.
 */
package app.hash139;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling and hashing helpers whose results depend on {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Final and assigned once in the constructor, so every instance carries the same value.
     */
    public final long baseKey;
    /**
     * Public and mutable, and read by every method at call time; several methods reread this.seed
     * inside their loops, so changing it between calls changes every result and changing it during
     * a call changes that call's result.
     */
    public int seed = 785952;

    /**
     * Only assigns baseKey; seed keeps its initializer, so two fresh instances return identical
     * results for identical arguments.
     */
    public ScrambleHasher() {
        baseKey = 652676003L;
    }

    /**
     * Scrambles up to 32 bytes into a byte array of the same length.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        // The starting state depends only on salt ^ seed, but seed is read again inside the loop,
        // so it also acts on its own.
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 652676513;
        int mix = bitCount ^ 0x26e70da1;
        int length;
        // A null input is treated as empty and yields an empty array rather than an exception.
        if (input == null) {
            length = 0;
        } else {
            // Inputs longer than 32 bytes are cut, so the output length is min(length, 32); for
            // example, 40 bytes in give 32 bytes out.
            length = Math.min(input.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            // Java bytes are signed, so a byte 0xF0 enters the arithmetic as -16, not 240.
            byte value = input[index];
            // All int arithmetic here wraps modulo 2^32 and nothing checks overflow; acc carries
            // state from one byte to the next, so each output byte depends on every earlier input
            // byte.
            acc = ((acc + mix) * 887 + mix) * 37;
            int diff = mix - (Integer.bitCount(acc) ^ acc);
            int current = this.seed;
            // Because + and - bind tighter than ^, this reads as diff + ((acc - current) ^ (diff *
            // current)).
            mix = diff + (acc - current ^ diff * current);
            int rounds = 2;
            // Runs exactly two passes: rounds is 2 and then 1 when the body runs, and the loop
            // exits once it reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The shift binds before the comparison, and the comparison is signed, so any
                // shifted state with its sign bit set takes the first branch.
                if (state << (mix & 0x1f) < 31) {
                    mix ^= state - value + (state + state) * 589;
                } else {
                    mix = state - next;
                }
                rounds = next;
            }
            // >>> fills with zeros from the top, so state's sign does not leak into the shifted
            // value, while the second term is also an unsigned shift.
            state = (state >>> (mix & 0x1f)) - (mix >>> (this.seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Three fixed rounds; the test uses state's mirrored bit order, so a change in the
                // low bits of state affects the high bits of the comparison.
                if ((Integer.reverse(state) ^ mix) < 6) {
                    state -= state * value ^ acc * state;
                } else {
                    acc ^= acc * acc;
                }
            }
            // Addition is applied before ^, and the cast keeps only the low 8 bits; for example,
            // 0x1234 becomes the byte 0x34.
            out[index] = (byte) (Integer.rotateLeft(acc, 26) + mix ^ state);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived hash equals the needle, or -1.
     */
    public int findMatch(int[] values, int needle) {
        // The needle both seeds the state and serves as the target, so the same values can match
        // for one needle and not for another.
        int state = seed ^ needle;
        int bitCount = Integer.bitCount(state);
        int acc = 652676814;
        int mix = bitCount ^ 0x26e70ece;
        // A null array gives a limit of 0, so the method returns -1; only the first 32 values are
        // examined.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[3];
            // Only the lowest set bit of each value enters here; for example, 12 contributes 4 and
            // 0 contributes 0.
            int value = acc + (mix + acc - (Integer.lowestOneBit(values[index]) ^ acc));
            parts[0] = value - seed;
            parts[1] = value * value;
            parts[2] = Integer.lowestOneBit(value) ^ value;
            // The parts are folded in order and value changes after each one, so reordering them
            // would change the result.
            for (int part = 0; part < 3; part++) {
                value ^= (parts[part] + value) * 183;
            }
            acc = value + (value + mix);
            // Precedence makes this ((state | state) ^ (state & 0x2c)); mix depends only on state
            // and its own previous value.
            mix -= Integer.bitCount(state) ^ mix ^ ((state | state) ^ state & 0x2c);
            // There is no break, so a later match overwrites an earlier one and the last matching
            // index among the first 32 is returned; with no match the initial -1 stays.
            if ((Integer.rotateLeft(acc, 11) - mix ^ state) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scrambles up to 32 bytes using rotations driven by each byte.
     */
    public byte[] rotateBytes(byte[] input, int salt) {
        // Starting state and mix both derive from salt ^ seed; acc starts from a fixed constant.
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 652676038;
        int mix = reverseBytes ^ 0x26e70bc6;
        int index = 0;
        int length;
        if (input == null) {
            length = 0;
        } else {
            // Output length is min(length, 32); a null input gives an empty array.
            length = Math.min(input.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte value = input[index];
            // The byte's low five bits pick the shift, so -1 (0xFF) shifts by 31 and 0 shifts by
            // 0.
            mix += state >>> (value & 0x1f);
            int rounds = 4;
            // The do-while runs four passes: rounds is checked after each pass and goes 3, 2, 1,
            // 0.
            do {
                // highestOneBit(seed) is 0 when seed is 0 and Integer.MIN_VALUE when seed is
                // negative, so the sign of seed shapes this test.
                if ((Integer.highestOneBit(seed) ^ mix) != 18) {
                    state ^= Integer.rotateRight(state, acc & 0x1f);
                } else {
                    mix = Integer.rotateRight(state, mix & 0x1f);
                }
            } while (--rounds > 0);
            // Precedence makes this acc - ((seed | acc) ^ (acc & 0x1d5)) + rotateRight(state,
            // state & 0x1f), all wrapping.
            acc = acc - ((seed | acc) ^ acc & 0x1d5) + Integer.rotateRight(state, state & 0x1f);
            // For a negative byte highestOneBit returns Integer.MIN_VALUE, because the
            // sign-extended value has its top bit set.
            int folded = state - (Integer.highestOneBit(value) ^ state);
            // The state update and the extra change to mix happen only when rotating mix by acc's
            // low five bits reproduces acc exactly; otherwise state is folded by subtraction.
            if (Integer.rotateRight(mix, acc & 0x1f) == acc) {
                state = folded + (acc + folded) * 277;
                mix += (seed + acc) * 585;
            } else {
                state = folded - (acc ^ folded);
            }
            // The three accumulators are combined and the cast keeps only the low 8 bits for the
            // output byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 7) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Mixes two ints, takes the gcd of two derived values and folds the mix into it.
     */
    public long gcdHash(int a, int b) {
        // The starting state is symmetric in a and b, but a is used alone later (its lowest bit
        // and reversed bits), so swapping the arguments can change the result.
        int state = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = reverseBytes ^ 0x26e70cbe;
        int folded = mix + (Integer.rotateRight(mix, mix & 0x1f) + reverseBytes);
        int shifted = state + 652676286;
        int left = shifted * 711 - shifted;
        // Precedence makes this ((bitCount ^ folded) + (lowestOneBit(a) ^ folded)) ^ 0x26e70cbe.
        int right = (Integer.bitCount(652676286) ^ folded) + (Integer.lowestOneBit(a) ^ folded) ^ 0x26e70cbe;
        int current = this.seed;
        // The & applies after the multiplication, so branch is the low two bits of right * seed, a
        // value from 0 to 3.
        int branch = right * current & 3;
        // Branch 0 alters folded, branch 1 adds to left, branch 2 mixes left into right, and
        // branch 3 rebuilds left from a's reversed bits.
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    right ^= (right + left) * 133;
                } else if (branch != 3) {
                    right += right * left;
                } else {
                    left = Integer.reverse(a) ^ right;
                    delta = folded - a;
                    left += delta;
                }
            } else {
                delta = left ^ folded;
                left += delta;
            }
        } else {
            folded -= Integer.rotateLeft(folded, current & 0x1f) ^ (folded ^ a);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of left plus 1 makes x at least 1; for example, a = 5 with left &
        // 0xff = 6 gives x = 12.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        // The same construction makes y at least 1, so the loop below never starts with a zero
        // operand.
        long y = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm: with x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), and
        // the loop returns 6.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is xored with ((rotateLeft(right, 1) + folded) ^ left), since + binds
                // tighter than ^.
                return previous ^ (Integer.rotateLeft(right, 1) + folded ^ left);
            }
            y = previous % x;
        }
    }

    /**
     * Spreads the first 64 chars over 12 weighted buckets.
     */
    public int[] charHistogram(String text) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676746;
        int mix = reverseBytes ^ 0x26e70e8a;
        // A null string is treated as empty, which returns twelve zero buckets.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are counted; longer strings are cut silently.
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += (Integer.lowestOneBit(current) ^ current) - (acc ^ acc);
            current ^= acc;
            // + binds tighter than &, so this is (current + current) & 3.
            int branch = current + current & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    int seedValue = this.seed;
                    current += mix + seedValue + (Integer.reverse(seedValue) ^ acc);
                } else {
                    acc = Integer.bitCount(current) ^ current;
                    left = ch | current;
                    right = current & 0x311;
                    acc += left ^ right;
                }
            } else {
                left = ch + current;
                // Precedence makes this (current | current) ^ (current & 0x30d).
                right = (current | current) ^ current & 0x30d;
                acc += left ^ right;
            }
            int spread = mix << (current & 0x1f) ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            // Four passes; next counts 3, 2, 1, 0, and the loop stops when rounds reaches 0.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product is signed and may wrap, so a large current can compare as negative
                // and take the else path.
                if (current * current > acc) {
                    acc += spread + spread;
                } else {
                    current += acc;
                }
                rounds = next;
            }
            mix = spread - (spread + acc);
            // Masking with 0x7fffffff clears the sign bit so % 12 gives 0 to 11; each char adds a
            // weight of 1 to 4 from mix's low two bits, so 10 chars put a total between 10 and 40
            // into the buckets.
            buckets[((Integer.rotateLeft(acc, 23) + mix ^ current) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings, trimmed and suffixed with a derived hex digit.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int acc = 652676677;
        int mix = reverse ^ 0x26e70e45;
        // A null array gives an empty map; only the first 32 strings are processed.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String item = values[index];
            // A null element hashes as 0 so the chain continues instead of failing.
            int hash = item == null ? 0 : item.hashCode();
            current -= Integer.rotateRight(current, mix & 0x1f);
            Integer.rotateRight(current, current & 0x1f);
            // acc is unchanged inside this loop, so current ends as acc rotated left by acc's low
            // five bits.
            for (int round = 0; round < 4; round++) {
                current = Integer.rotateLeft(acc, acc & 0x1f);
            }
            int seedValue = this.seed;
            // Precedence makes this (acc | seedValue) ^ (acc & 0x2c7).
            mix += (acc | seedValue) ^ acc & 0x2c7;
            int masked = acc & 0x27b;
            // This is where the string's hash enters the state, so each string influences the
            // suffixes of all later strings.
            acc -= ((acc | mix) ^ masked) + ((hash | acc) ^ masked);
            // The low two bits of the product choose one of four updates; branch 0 replaces acc
            // with a shift of mix.
            int branch = (current + current) * 217 & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += current - acc;
                    } else {
                        current += seedValue;
                    }
                } else {
                    mix -= acc ^ current;
                }
            } else {
                acc = mix >>> (mix & 0x1f);
            }
            String raw = values[index];
            // Key is the trimmed text (null becomes "") plus the hex of a value from 0 to 31, so
            // suffixes run "0" to "1f"; "  ab " with 26 gives "ab1a". Because the suffix comes
            // from the running state, equal strings at different positions can get different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ current ^ mix) & 0x1f);
            Integer old = out.get(key);
            if (old != null) {
                // A repeated key increments its count; LinkedHashMap keeps the order in which keys
                // were first inserted.
                count = 1 + old.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int a, int b) {
        // The start is symmetric in a and b; later steps use a alone, so the result is not
        // symmetric overall.
        int state = b ^ a ^ seed;
        int mix = Integer.reverse(state) ^ 0x26e70f3b;
        // Under wrapping arithmetic this equals a + ((seed | mix) ^ (mix & 0x3cc)).
        int acc = 652676923 - (652676923 - a - ((seed | mix) ^ mix & 0x3cc));
        int spread = mix - ((state ^ acc) + (a + mix));
        int folded = state - (acc * spread ^ (Integer.highestOneBit(acc) ^ spread));
        for (int round = 0; round < 3; round++) {
            // >> is an arithmetic shift, so a negative acc keeps its sign bits; the round number
            // is mixed into folded on each of the three passes.
            acc = acc + (acc >> (spread & 0x1f)) + (folded - round ^ seed * folded);
        }
        int result = folded + Integer.rotateLeft(folded, seed & 0x1f);
        int rounds = 1;
        // A single pass; rounds goes from 1 to 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Precedence makes this (result + ((reverse(spread) ^ spread) - rotateLeft(acc, acc &
            // 0x1f))) ^ ((seed * spread) - (acc >> (spread & 0x1f))).
            result = result + ((Integer.reverse(spread) ^ spread) - Integer.rotateLeft(acc, acc & 0x1f)) ^ seed * spread - (acc >> (spread & 0x1f));
            rounds = next;
        }
        int total = result + (seed + spread + (acc + acc) * 11);
        // The final value xors a rotated acc with the total and spread, all wrapping ints.
        return Integer.rotateLeft(acc, 19) ^ total ^ spread;
    }

    /**
     * Builds a running difference of longs derived from up to 32 ints.
     */
    public long[] accumulateLongs(int[] values) {
        int current = this.seed;
        int mix = Integer.reverse(current) ^ 0x26e70dac;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty result.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // Running value that each element subtracts from; it starts at 0.
        long l = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int rounds = 4;
            // Four passes; the element's low five bits choose how far the constant is rotated.
            do {
                if (current >>> (current & 0x1f) <= mix) {
                    current -= Integer.rotateLeft(652676524, v & 0x1f);
                } else {
                    current ^= Integer.rotateLeft(current, 12);
                }
            } while (--rounds > 0);
            Integer.reverseBytes(652676524);
            // Precedence makes this (seed | mix) ^ (mix & 0x94).
            current = (this.seed | mix) ^ mix & 0x94;
            Integer.bitCount(652676524);
            int shift = v & 0x1f;
            Integer.rotateLeft(mix, shift);
            // Multiplying three times by the same constant multiplies current by the constant's
            // cube, wrapping modulo 2^32.
            for (int j = 0; j < 3; j++) {
                current *= 652676524;
            }
            int shifted = mix << (mix & 0x1f);
            // shifted >> shift is an arithmetic shift, using the element's low five bits as the
            // distance.
            mix = shifted + (652676524 * current - (shifted >> shift));
            // Shift binds tighter than ^, and & tighter than ^, so the subtracted long has the
            // mixed int in its high 32 bits and the constant's bits in its low 32 bits; the
            // subtraction wraps silently on overflow.
            l -= (long) (Integer.rotateLeft(652676524, 7) + mix ^ current) << 32 ^ 652676524 & 0xffffffffL;
            // Each slot holds the running value after idx + 1 subtractions, so result[0] is the
            // negation of the first term.
            result[idx] = l;
        }
        return result;
    }

    /**
     * Produces one printable char per input char (first 64), ignoring the char values.
     */
    public String hashString(String text) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int h = 652676057;
        int m = bitCount ^ 0x26e70bd9;
        // A null string is treated as empty and produces "".
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int spread = current ^ (m ^ current) - (Integer.highestOneBit(current) ^ current);
            int diff = h - h;
            // Two passes, each doubling spread and subtracting h.
            for (int round = 0; round < 2; round++) {
                spread += spread - h;
            }
            h += diff ^ spread;
            current = spread + (diff - spread + this.seed * diff);
            m = diff * current + (Integer.lowestOneBit(diff) ^ h);
            // & 0x3f gives 0 to 63 and + 32 maps it to chars 32 (space) through 95 ('_'), so the
            // output is printable ASCII, one char per input char.
            out.append((char) (((Integer.rotateLeft(h, 11) ^ current ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales up to 32 doubles by a derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        double[] out;
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int x = 652676377;
        int y = bitCount ^ 0x26e70d19;
        int idx = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(values.length, 32);
        }
        out = new double[limit];
        for (; idx < limit; idx++) {
            // The cast keeps the low 32 bits of the raw IEEE bits; for 1.0 (0x3FF0000000000000)
            // those bits are zero.
            int v = (int) Double.doubleToLongBits(values[idx]);
            int rotated = Integer.rotateLeft(x, this.seed & 0x1f);
            int shift = current & 0x1f;
            // Rotations accept any distance; the explicit & 0x1f keeps the amount between 0 and
            // 31.
            int spread = current - (Integer.rotateRight(y, shift) - Integer.rotateLeft(rotated, shift));
            int sum = y + rotated;
            int c = spread - ((spread ^ y) + sum);
            // c * c wraps and can be negative, and v is signed, so the branch does not follow
            // magnitude.
            if (c * c > v) {
                current = c >>> (v & 0x1f);
                // Under wrapping arithmetic this leaves rotated equal to current.
                rotated -= rotated - current;
            } else {
                current = sum * 807;
            }
            x = rotated + (rotated - v);
            // The multiplier is 1 to 128 and the divisor |y| + 1 is at least 1; a factor of 65
            // with y = -4 scales 2.0 to 2.0 * 65 / 5 = 26.0. NaN and infinities stay NaN or
            // infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 8) ^ current ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a derived factor, ignoring the values themselves.
     */
    public double[] rescaleDoubles(double[] values) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676944;
        int mix = reverseBytes ^ 0x26e70f50;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            Double.doubleToLongBits(values[index]);
            // acc grows by twice mix each element, wrapping on overflow.
            acc += mix + mix;
            int diff = current - mix;
            mix = diff ^ acc * diff + (current ^ current);
            // A single pass; rounds goes from 1 to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Precedence makes this ((current | current) ^ (current & 0x326)) == acc.
                if (((current | current) ^ current & 0x326) == acc) {
                    mix += Integer.reverseBytes(current) ^ acc ^ this.seed * mix;
                } else {
                    // Since current ^ current cancels, this sets current to the lowest set bit of
                    // mix, or 0 when mix is 0.
                    current ^= Integer.lowestOneBit(mix) ^ current;
                }
                rounds = next;
            }
            // The factor comes from state alone and is 1 to 128, divided by |mix| + 1; the element
            // only enters through the multiplication.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 31) ^ current ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 14 weighted buckets.
     */
    public int[] charHistogram14(String input) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int a = 652676305;
        int b = reverseBytes ^ 0x26e70cd1;
        // A null string is treated as empty, which returns fourteen zero buckets.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] out;
        out = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Three passes compare current - ni with a as signed ints; the first branch sets b
            // from the char, the second grows a.
            for (int ni = 0; ni < 3; ni++) {
                if (current - ni > a) {
                    b = current ^ ch;
                } else {
                    a += a ^ ni;
                }
            }
            // Four passes with next equal to 3, 2, 1 and 0, so highestOneBit(next) supplies 2, 2,
            // 1 and 0.
            int nn = 4;
            while (true) {
                int next = nn - 1;
                if (nn <= 0) {
                    break;
                }
                a -= (current | current) ^ current & 0x36e;
                current += Integer.highestOneBit(next) ^ a;
                nn = next;
            }
            int j = b + ((Integer.highestOneBit(a) ^ current) + (this.seed ^ b));
            int shifted = (a << (j & 0x1f)) - (current ^ current);
            // bitCount(ch) counts the char's set bits; 'A' (0x41) contributes 2.
            int spread = j ^ Integer.bitCount(ch);
            int seedValue = this.seed;
            b = spread + current * seedValue;
            // Precedence makes this ((shifted | seedValue) ^ (shifted & 0x1c3)) ^ (b + b).
            current = (shifted | seedValue) ^ shifted & 0x1c3 ^ b + b;
            a = shifted + (Integer.lowestOneBit(ch) ^ b);
            // Masking off the sign bit keeps the remainder in 0 to 13, matching the 14 buckets.
            int idx = ((Integer.rotateLeft(a, 21) - b ^ current) & 0x7fffffff) % 14;
            // Each char adds a weight of 1 to 4 from b's low two bits.
            out[idx] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read backwards, over 12 weighted buckets.
     */
    public int[] charBuckets(String input) {
        int c = this.seed;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 652676371;
        int y = reverseBytes ^ 0x26e70d13;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < limit; i++) {
            // Chars are taken from the end of the 64-char prefix toward its start; "abc" is read
            // c, b, a, and for longer strings the 64th char comes first.
            char ch = input.charAt(limit - 1 - i);
            c += Integer.rotateLeft(y, c & 0x1f);
            int z = y ^ ((x + x) * 717 ^ c + y);
            // Four multiplications by c make z equal to z times c to the fourth power, wrapping.
            for (int j = 0; j < 4; j++) {
                z *= c;
            }
            x = c - x + z * z;
            // Three passes; the char enters through (x + ch) * 845, and precedence makes the
            // second term (c | c) ^ (c & 0x203).
            for (int j = 0; j < 3; j++) {
                c ^= (x + ch) * 845 + ((c | c) ^ c & 0x203);
                z -= Integer.highestOneBit(this.seed) ^ x;
            }
            y = z - z;
            // The sign bit is cleared before % 12, so the bucket index is 0 to 11.
            int m = ((Integer.rotateLeft(x, 13) ^ c ^ y) & 0x7fffffff) % 12;
            // Each char adds its weight (y & 3) + 1, which lies between 1 and 4.
            out[m] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks at derived points.
     */
    public String[] splitChunks(String input) {
        int d = this.seed;
        int reverseBytes = Integer.reverseBytes(d);
        int a = 652676525;
        int c = reverseBytes ^ 0x26e70dad;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are split; longer input is cut before reversal.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            // Reads the prefix backwards, so chunks come out in reversed char order.
            char ch = input.charAt(limit - 1 - i);
            // Precedence makes this d ^ ((a + a) * 127).
            int dd = d ^ (a + a) * 127;
            int detB = c ^ (Integer.highestOneBit(a) ^ dd);
            int hh = detB - ((dd | detB) ^ dd & 0x82);
            a ^= hh - a - (dd + ch) * 717;
            int step;
            // Precedence makes the test ((dd | ch) ^ (dd & 0x1d3)) != 9.
            if (((dd | ch) ^ dd & 0x1d3) != 9) {
                a ^= a - dd;
                step = (dd + hh) * 657;
            } else {
                step = ((a | a) ^ a & 0x311) + (this.seed + hh);
            }
            int combined = hh ^ step;
            int rotated = dd + Integer.rotateLeft(dd, dd & 0x1f);
            c = combined - (combined ^ a);
            d = rotated - ((c + a) * 145 ^ a);
            // The char is appended before the boundary test, so every emitted chunk holds at least
            // one char.
            sb.append(ch);
            int m = Integer.rotateLeft(a, 11) ^ d ^ c;
            int xi = m & 4;
            // A chunk closes when bit 2 of m is clear; reversed chars c, b, a with a close after b
            // give ["cb", "a"].
            if (xi == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        // The leftover chars become a final chunk, so the chunks joined in order equal the
        // reversed prefix; empty input returns an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 values whose derived hash equals the needle, or -1.
     */
    public int indexOfHash(int[] values, int needle) {
        int idx = seed ^ needle;
        int bitCount = Integer.bitCount(idx);
        int h = 652676799;
        int ti = bitCount ^ 0x26e70ebf;
        // A null array gives a limit of 0 and a result of -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The element enters h directly by subtraction, after h is shifted by the rotated and
            // unsigned-shifted idx.
            h = h - (Integer.rotateRight(idx, ti & 0x1f) - (idx >>> (seed & 0x1f))) - value;
            int rounds = 4;
            int q;
            // Four passes; q depends only on idx and seed, which the loop does not change.
            do {
                q = idx - seed - (idx ^ idx);
                h -= idx * h + (q ^ h);
            } while (--rounds > 0);
            ti = q - (Integer.rotateLeft(idx, q & 0x1f) - Integer.rotateLeft(idx, h & 0x1f));
            // idx advances each element, so the derived value for one element depends on every
            // earlier element.
            idx = idx + (Integer.lowestOneBit(idx) ^ ti) + (Integer.reverseBytes(seed) ^ ti);
            int steps = 2;
            // Two passes, with next equal to 1 and then 0.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                h = (Integer.reverseBytes(seed) ^ idx) + (h << (ti & 0x1f));
                ti -= ti * next;
                steps = next;
            }
            // Precedence makes this (rotateLeft(h, 1) + ti) ^ idx.
            int out = Integer.rotateLeft(h, 1) + ti ^ idx;
            // No break, so the last match among the first 32 wins; otherwise -1 remains.
            if (out == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes two ints, takes the gcd of two derived values and folds the mix into it.
     */
    public long gcdPair(int a, int b) {
        int c = a ^ b ^ seed;
        int h0 = Integer.reverseBytes(c) ^ 0x26e70db3;
        int index = 0;
        // Two passes; depending on the sign-sensitive comparison, each pass either rebuilds c from
        // h0 or rebuilds h0 from c rotated right by 19.
        for (int i = 0; i < 2; i++) {
            if ((Integer.highestOneBit(h0) ^ h0) > h0) {
                c = 1244 + (Integer.bitCount(652676531) ^ h0);
            } else {
                h0 = 1305353062 - Integer.rotateRight(c, 19);
            }
        }
        int[] parts = new int[3];
        int spread = h0 + (Integer.bitCount(652676531) ^ 0x26e70db3);
        // Precedence makes this 0x26e70db3 ^ (seed * 652676531 - (spread + 652676531) * 867).
        int folded = 0x26e70db3 ^ seed * 652676531 - (spread + 652676531) * 867;
        int h1 = folded ^ (folded + spread) * 345;
        parts[0] = Integer.rotateLeft(c, a & 0x1f);
        parts[1] = spread + h1;
        parts[2] = Integer.rotateLeft(c, spread & 0x1f);
        // index was declared as 0 earlier, so this visits all three parts in order.
        for (; index < 3; index++) {
            h1 += (Integer.highestOneBit(parts[index]) ^ spread) - (c << (h1 & 0x1f));
        }
        // Precedence makes this (spread & 0x39a) ^ (seed | spread).
        int masked = spread & 0x39a ^ (seed | spread);
        // The cast to long before Math.abs keeps Integer.MIN_VALUE positive, and + (c & 0xff) + 1
        // makes x at least 1.
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        // y is likewise at least 1, so the Euclid loop below ends with a gcd of at least 1.
        long y = Math.abs((long) b) + (h1 & 0xff) + 1L;
        // Euclid's algorithm: x = 4, y = 6 step to (6, 4), (4, 2), (2, 0) and return 2 mixed with
        // the state.
        while (true) {
            long z = x;
            x = y;
            if (x == 0L) {
                // Precedence makes this z ^ (c ^ (rotateLeft(h1, 1) + masked)).
                return z ^ (c ^ Integer.rotateLeft(h1, 1) + masked);
            }
            y = z % x;
        }
    }

    /**
     * Mixes two ints into one.
     */
    public int mixInts(int a, int b) {
        // The start is symmetric in a and b, and nothing later uses either argument alone, so
        // mixInts(a, b) equals mixInts(b, a).
        int x = a ^ b ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x26e70f54;
        // Under wrapping arithmetic this is -x.
        int t1 = y - (x + y);
        int t2 = 652676948 - (0x26e70f54 ^ x);
        int t0 = x + t2 * x;
        int index = 0;
        // Four passes, each folding the top set bit of seed into t1.
        for (int i = 0; i < 4; i++) {
            t1 -= Integer.highestOneBit(this.seed) ^ t1;
        }
        // index starts at 0 from its declaration, giving four passes.
        for (; index < 4; index++) {
            int current = this.seed;
            // Precedence makes the test ((t0 | current) ^ (t0 & 0x1ab)) < t2; the ternary picks a
            // mix with seed or a rotation of t1.
            t1 ^= ((t0 | current) ^ t0 & 0x1ab) < t2 ? (current ^ t0) + (t2 + t1) * 11 : Integer.rotateLeft(t1, t2 & 0x1f);
        }
        // Precedence makes this t0 ^ (rotateLeft(t2, 27) - t1).
        return t0 ^ Integer.rotateLeft(t2, 27) - t1;
    }

    /**
     * Scales up to 32 doubles by a derived factor.
     */
    public double[] weightDoubles(double[] values) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676900;
        int mix = reverseBytes ^ 0x26e70f24;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            // The cast keeps only the low 32 bits of the IEEE bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Under wrapping arithmetic this is -mix.
            int spread = mix - (mix + mix);
            // Precedence makes this current ^ (spread - bits).
            int folded = current ^ spread - bits;
            // Shifting acc left by 2 or more clears its two low bits, so branch is 0 whenever
            // folded's low five bits are 2 or more.
            int branch = acc << (folded & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    spread ^= this.seed + spread;
                } else {
                    delta = Integer.rotateLeft(spread, bits & 0x1f) - (acc - spread);
                    acc -= delta;
                }
            } else {
                delta = acc * folded;
                acc -= delta;
            }
            Integer.highestOneBit(spread);
            // Four passes, each adding folded ^ acc to spread.
            for (int round = 0; round < 4; round++) {
                spread += folded ^ acc;
            }
            current = folded + (bits + acc);
            acc -= acc - acc ^ (spread ^ acc);
            mix = spread * acc;
            // The multiplier is 1 to 128 and the divisor |mix| + 1 is at least 1, applied left to
            // right.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 6) ^ current ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read backwards, with an offset.
     */
    public int hashStringSeed(String text, int offset) {
        // offset ^ seed fixes a for the whole call, and a is reused in every step.
        int a = offset ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 652676239;
        int base = bitCount ^ 0x26e70c8f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Chars are read from index limit - 1 down to 0, so reversing the prefix changes the
            // hash.
            char ch = text.charAt(limit - 1 - i);
            int current = this.seed;
            int g = a ^ current;
            // Precedence makes this (c | g) ^ (c & 0x61).
            c -= (c | g) ^ c & 0x61;
            int spread = current ^ g;
            int rotated = Integer.rotateRight(spread, spread & 0x1f);
            base = rotated ^ rotated * a;
            // Two passes with rounds 2 and then 1, so c becomes 2 ^ a after the first pass and 1 ^
            // a after the second.
            int rounds = 2;
            do {
                // * binds tighter than ^, so the char enters as (c * ch) xored with the rest.
                base -= c * ch ^ a - a;
                c = Integer.lowestOneBit(rounds) ^ a;
            } while (--rounds > 0);
        }
        // Precedence makes this (rotateLeft(c, 19) - base) ^ a.
        return Integer.rotateLeft(c, 19) - base ^ a;
    }

    /**
     * Mixes a value with a salt.
     */
    public int combine(int value, int salt) {
        // Value and salt are xored with seed here, but value is also used alone below, so swapping
        // value and salt changes the result.
        int state = salt ^ value ^ seed;
        int a = 0x26e70f85 ^ Integer.bitCount(state);
        int b = a + ((a + value) * 747 - Integer.rotateLeft(state, state & 0x1f));
        int product = b * value;
        int masked = product ^ value;
        int c = state - (masked - (Integer.lowestOneBit(state) ^ state));
        // The difference is signed and may wrap, so large c and b can take either path.
        if (c - b > 24) {
            Integer.rotateRight(b, c & 0x1f);
            b = (Integer.lowestOneBit(seed) ^ product) + (Integer.reverseBytes(value) ^ c);
        } else {
            c ^= c - product ^ Integer.rotateRight(b, c & 0x1f);
        }
        // Three passes; the ternary compares a rotation of product with product itself, and the
        // second arm mixes in the pass number i.
        for (int i = 0; i < 3; i++) {
            c += Integer.rotateRight(product, c & 0x1f) <= product ? Integer.highestOneBit(value) ^ b ^ (seed + b) * 227
                    : b + i + (Integer.bitCount(seed) ^ product);
        }
        int d = c + (seed ^ product ^ masked);
        // Precedence makes this (value * d) ^ (d ^ rotateLeft(product, 15)).
        return value * d ^ (d ^ Integer.rotateLeft(product, 15));
    }

    /**
     * Copies a map, prefixing each key and appending a derived hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int x = 652676477;
        int z = bitCount ^ 0x26e70d7d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any state is used.
        if (input == null) {
            return out;
        }
        // A null prefix is treated as "" so keys keep only the key text and suffix.
        if (prefix == null) {
            prefix = "";
        }
        // State carries from entry to entry, so suffixes follow the input map's iteration order.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing and prefixing.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // Precedence makes this z ^ ((((z | x) ^ (z & 0x102))) + (x - kh)).
            int spread = z ^ ((z | x) ^ z & 0x102) + (x - kh);
            int t = x - (x - spread - (x >>> (spread & 0x1f))) - (spread + current);
            // Precedence makes this (t - current) & 3, choosing one of three updates.
            int m = t - current & 3;
            if (m != 0) {
                if (m != 1) {
                    spread ^= t ^ current;
                } else {
                    t ^= t - this.seed;
                }
            } else {
                t -= spread >> (this.seed & 0x1f) ^ spread * spread;
            }
            int seedValue = this.seed;
            // The sum is signed and may wrap, so the branch does not follow magnitude.
            if (spread + seedValue < 11) {
                z = spread - ((seedValue | spread) ^ spread & 0x2d1);
                current ^= kh * z;
            } else {
                z = (current ^ kh) + (current - kh);
            }
            x = t ^ current;
            // toHexString prints the int as unsigned hex of 1 to 8 digits, so -1 becomes
            // "ffffffff"; put replaces on a key collision, so a later entry wins. String.valueOf
            // turns a null value into "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 2) - z ^ current), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints.
     */
    public int[] transformInts(int[] input) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 652676076;
        int b = reverseBytes ^ 0x26e70bec;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(input.length, 32);
        }
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = input[idx];
            int seedValue = this.seed;
            // The low two bits of b * seed choose how a or c absorbs the element.
            int branch = b * seedValue & 3;
            if (branch != 0) {
                if (branch != 1) {
                    a -= (a ^ c) + (Integer.reverse(b) ^ c);
                } else {
                    c ^= ((a | v) ^ a & 0xc3) - (a << (c & 0x1f));
                }
            } else {
                // Precedence makes this ((a + v) * 181) ^ (c << (seedValue & 0x1f)).
                a = (a + v) * 181 ^ c << (seedValue & 0x1f);
            }
            int latestSeed = this.seed;
            // Precedence makes this c + (highestOneBit(latestSeed) ^ c ^ ((c | latestSeed) ^ (c &
            // 0x11))).
            int t = c + (Integer.highestOneBit(latestSeed) ^ c ^ ((c | latestSeed) ^ c & 0x11));
            for (int i = 0; i < 4; i++) {
                // Four passes; precedence makes the test ((a | i) ^ (a & 0xfc)) == 4, either
                // shifting b left or scaling a + b.
                if (((a | i) ^ a & 0xfc) == 4) {
                    b <<= t & 0x1f;
                } else {
                    a = (a + b) * 907;
                }
            }
            // Precedence makes this t - ((b | t) ^ (b & 0x16e)).
            c = t - ((b | t) ^ b & 0x16e);
            b += (v | b) ^ b & 0xe2 ^ (b ^ b);
            // Precedence makes this (rotateLeft(c, 20) + b) ^ a.
            out[idx] = Integer.rotateLeft(c, 20) + b ^ a;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes into a byte array of the same length.
     */
    public byte[] hashBytes(byte[] input, int offset) {
        int idx = offset ^ seed;
        int reverseBytes = Integer.reverseBytes(idx);
        int qq = 652676894;
        int h = reverseBytes ^ 0x26e70f1e;
        int i = 0;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null input gives an empty array.
            limit = Math.min(input.length, 32);
        }
        byte[] out = new byte[limit];
        for (; i < limit; i++) {
            byte v = input[i];
            // Precedence makes this qq ^ ((idx + v) * 173), with the byte sign-extended.
            int nn = qq ^ (idx + v) * 173;
            // Precedence makes this idx ^ (idx + h).
            int p = idx ^ idx + h;
            int rr = 2;
            // Two passes, each mixing the byte into nn and nn into h.
            while (true) {
                int next = rr - 1;
                if (rr <= 0) {
                    break;
                }
                nn ^= ((nn | v) ^ nn & 0x43) + (nn >>> (h & 0x1f));
                h ^= (nn + h) * 565;
                rr = next;
            }
            // Precedence makes this p ^ ((v + h) * 729 + (h + h) * 441).
            idx = p ^ (v + h) * 729 + (h + h) * 441;
            h ^= h >> (idx & 0x1f) ^ (Integer.reverse(h) ^ nn);
            qq = nn + (seed ^ h);
            // Precedence makes this (rotateLeft(qq, 12) - h) ^ idx, and the cast keeps the low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(qq, 12) - h ^ idx);
        }
        return out;
    }

    /**
     * Hashes a value after passing it through {@link HashMixer}.
     */
    public int hashMixed(int value) {
        // A new HashMixer is created on each call and its result feeds every later step.
        int mixed = new HashMixer().mix(value);
        int state = this.seed ^ mixed;
        Integer.reverseBytes(state);
        int acc = 652676190;
        // The mixed value's low five bits choose how far the constant is rotated.
        int rotated = Integer.rotateRight(652676190, mixed & 0x1f);
        Integer.reverse(652676190);
        // Four passes, each adding state's mirrored bits and the rotated constant.
        for (int round = 0; round < 4; round++) {
            state += (Integer.reverse(state) ^ state) + (state + rotated);
        }
        int current = this.seed;
        int shifted = rotated - (652676190 >> (current & 0x1f));
        // Precedence makes this state ^ (shifted >> (shifted & 0x1f)).
        int folded = state ^ shifted >> (shifted & 0x1f);
        // Precedence makes this shifted ^ (folded + shifted).
        int result = shifted ^ folded + shifted;
        // The subtraction wraps, so the test compares result with twice the constant modulo 2^32.
        if (result - 652676190 != 652676190) {
            int base = 652676190 + (folded ^ folded);
            acc = base - ((Integer.reverseBytes(current) ^ result) + (mixed + base));
        } else {
            result ^= Integer.rotateRight(result, current & 0x1f);
        }
        // Precedence makes this (rotateLeft(acc, 25) - result) ^ folded.
        return Integer.rotateLeft(acc, 25) - result ^ folded;
    }

    /**
     * Maps up to 32 ints to derived ints.
     */
    public int[] scrambleInts(int[] input) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int acc = 652676507;
        int mix = reverse ^ 0x26e70d9b;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null input gives an empty array.
            limit = Math.min(input.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            int rounds = 1;
            // A single pass with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                // Precedence makes the test ((current | seedValue) ^ (current & 0x19c)) <= 0.
                if (((current | seedValue) ^ current & 0x19c) <= next) {
                    acc += seedValue + current + (current - value);
                } else {
                    mix = acc - current;
                }
                rounds = next;
            }
            // acc >>> uses the element's low five bits as an unsigned shift distance.
            current ^= (acc >>> (value & 0x1f)) - (acc - this.seed);
            // Precedence makes this acc ^ (((value | current) ^ (current & 0x221)) + (acc >>
            // (current & 0x1f))).
            int spread = acc ^ ((value | current) ^ current & 0x221) + (acc >> (current & 0x1f));
            acc = spread - (Integer.rotateRight(mix, spread & 0x1f) ^ spread * spread);
            // Three passes; mix roughly doubles each pass, wrapping, while acc is xored with
            // seed's reversed bits and current.
            for (int round = 0; round < 3; round++) {
                mix += mix + current - ((acc | acc) ^ acc & 0x390);
                acc ^= Integer.reverse(this.seed) ^ current;
            }
            // Precedence makes this (rotateLeft(acc, 27) + mix) ^ current.
            out[index] = Integer.rotateLeft(acc, 27) + mix ^ current;
        }
        return out;
    }

    /**
     * Mixes two ints into one.
     */
    public int combinePair(int a, int b) {
        // The start is symmetric, but a is used alone below, so swapping the arguments changes the
        // result.
        int v = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int zz = 652676657;
        int h = reverseBytes ^ 0x26e70e31;
        // Four passes; v and seed stay fixed, so zz depends on a, v and seed only.
        for (int i = 0; i < 4; i++) {
            int t0 = zz - (zz + a) * 757;
            zz = t0 + (Integer.rotateLeft(v, seed & 0x1f) + t0 * t0);
        }
        int t1;
        // The comparison is signed, choosing how t1 is built and whether h changes.
        if ((seed ^ zz) <= h) {
            t1 = v - (h * a - (zz << (v & 0x1f)));
            h ^= h - zz + Integer.rotateRight(h, a & 0x1f);
        } else {
            t1 = (v ^ h) + ((zz | zz) ^ zz & 0x1c6);
        }
        // Precedence makes the first part h ^ ((h >> (zz & 0x1f)) - ((t1 | a) ^ (t1 & 0x301))), to
        // which the rest is added.
        int t2 = (h ^ (h >> (zz & 0x1f)) - ((t1 | a) ^ t1 & 0x301)) + ((t1 ^ t1) - Integer.rotateRight(t1, a & 0x1f));
        int h0 = (seed ^ zz) - (t1 + t2);
        // + and - are applied before ^ on both sides, so the result is the xor of two differences.
        return Integer.rotateLeft(h0 + ((Integer.highestOneBit(h0) ^ h0) + (h0 - t2)), 25) - t2
                ^ t1 - ((t1 ^ t2) + (t1 - h0));
    }

    /**
     * Produces up to 64 derived longs.
     */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting state, so asking for 5 values does not give the first 5
        // of a request for 10.
        int state = seed ^ count;
        int mix = Integer.reverseBytes(state) ^ 0x26e70ef6;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0 to 64; a negative count gives an empty list and 100 gives 64
        // values.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Three passes; the first branch runs only when state - mix equals 22, otherwise mix
            // absorbs seed + state.
            for (int round = 0; round < 3; round++) {
                if (state - mix == 22) {
                    state = state + 652676854 ^ Integer.rotateRight(mix, state & 0x1f);
                } else {
                    mix -= seed + state;
                }
            }
            int cleared = mix ^ mix;
            int spread = state + (cleared + cleared);
            int folded = mix - (mix - spread);
            // The index is mixed in here, so successive values differ even when the state repeats.
            state = spread - (0x26e70ef6 ^ index);
            mix = folded + (spread + folded) * 787 + (state + state);
            // Shift and & bind tighter than ^, so the high 32 bits carry the derived int and the
            // low 32 bits come from the constant alone.
            list.add(Long.valueOf((long) (Integer.rotateLeft(652676854, 21) - mix ^ state) << 32 ^ 652676854 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 16x16 cells of a matrix into a long.
     */
    public long hashRows(int[][] matrix) {
        int y = this.seed;
        int reverse = Integer.reverse(y);
        int x = 652676093;
        int nn = reverse ^ 0x26e70bfd;
        // A null matrix reads no rows; at most 16 rows are read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped and leave the state unchanged.
            if (row != null) {
                // At most 16 cells per row are read, so a 20 by 20 matrix contributes 256 cells.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // Precedence makes this x -= ((v | y) ^ (y & 0x270)) ^ (nn ^ v).
                    x -= (v | y) ^ y & 0x270 ^ (nn ^ v);
                    int tk = y * nn + y * y;
                    int seedValue = this.seed;
                    // The shifted x must equal nn exactly to take the first branch; otherwise x
                    // grows by seed + nn.
                    if (x << (seedValue & 0x1f) == nn) {
                        int base = nn + (tk - nn);
                        nn = base + ((base | x) ^ base & 0x34a);
                    } else {
                        x += seedValue + nn;
                    }
                    // Precedence makes this ((tk | x) ^ (tk & 0xb8)) - (x << (tk & 0x1f)).
                    y = ((tk | x) ^ tk & 0xb8) - (x << (tk & 0x1f));
                    int sum = nn + (y + x);
                    nn = sum - (sum >> (x & 0x1f));
                }
            }
        }
        // The high 32 bits hold the mix of x, y and nn; the low 32 bits are x itself,
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(x, 5) ^ y ^ nn) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes a single int.
     */
    public int hashInt(int value) {
        // state is seed ^ value, but value also enters alone on the next lines.
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x26e70f4a;
        int acc = (value ^ mix) + (state + mix) * 667;
        int folded = mix - acc;
        // Three passes with next equal to 2, 1 and 0.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The test holds when subtracting seed does not increase acc; with wraparound, that
            // depends on seed's sign and on overflow.
            if (acc - seed <= acc) {
                // Precedence makes this ((folded | folded) ^ (folded & 0x31a)) - 285095940.
                folded ^= ((folded | folded) ^ folded & 0x31a) - 285095940;
            } else {
                folded -= (folded + folded) * 255;
            }
            rounds = next;
        }
        int result = acc + (seed + 652676938);
        // Four passes; once folded is zeroed by the first branch, folded >>> anything is 0, so
        // later passes add seed times the constant to result.
        for (int round = 0; round < 4; round++) {
            if (folded >>> (result & 0x1f) > 29) {
                folded ^= folded;
            } else {
                result += seed * 652676938;
            }
        }
        // Precedence makes this result ^ (rotateLeft(652676938, 15) + folded).
        return result ^ Integer.rotateLeft(652676938, 15) + folded;
    }

    /**
     * Hashes up to 16x16 cells of a matrix into a long.
     */
    public long hashMatrix(int[][] matrix) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int acc = 652676076;
        int mix = bitCount ^ 0x26e70bec;
        // A null matrix reads no rows; at most 16 rows and 16 cells per row are read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            // Null rows are skipped without changing acc or mix.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    Integer.rotateLeft(acc, value & 0x1f);
                    for (int round = 0; round < 4; round++) {}
                    Integer.reverse(current);
                    // current is not updated inside the loops, so this mirrors the same value of
                    // current for every cell.
                    int reversed = Integer.reverse(current) ^ acc;
                    // Precedence makes this ((value * reversed) ^ ((acc | value) ^ (acc & 0x1ee)))
                    // ^ reversed.
                    mix = value * reversed ^ ((acc | value) ^ acc & 0x1ee) ^ reversed;
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // acc ^ mix equals mix only when acc is 0; otherwise the second branch
                        // runs on each of the three passes.
                        if ((acc ^ mix) == mix) {
                            mix ^= mix * current;
                        } else {
                            // Precedence makes the added term (mix >>> (mix & 0x1f)) ^ ((seed |
                            // current) ^ (current & 0x2ab)).
                            mix += mix >>> (mix & 0x1f) ^ ((this.seed | current) ^ current & 0x2ab);
                        }
                        rounds = next;
                    }
                    acc ^= current - current;
                }
            }
        }
        // The high word mixes acc, mix and current, and the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ current) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints, takes the gcd of two derived values and folds the mix into it.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ this.seed;
        int mix = Integer.reverse(state) ^ 0x26e70d43;
        int current = this.seed;
        // Shifting the constant left drops its high bits, by up to 31 positions from seed's low
        // five bits.
        int acc = mix + (state + current + (652676419 << (current & 0x1f)));
        // Precedence makes this (acc + acc) ^ ((current | acc) ^ (acc & 0x7a)).
        int spread = acc + acc ^ ((current | acc) ^ acc & 0x7a);
        int rotated = state + Integer.rotateRight(spread, state & 0x1f);
        int seedValue = this.seed;
        int base = 652676419 + ((0x26e70d43 | seedValue) ^ 3);
        int shifted = rotated - (spread << (rotated & 0x1f));
        // The first branch needs base + spread to equal shifted exactly; otherwise spread is
        // reduced by its own rotation.
        if (base + spread == shifted) {
            base ^= Integer.rotateRight(base, a & 0x1f) + (base << (this.seed & 0x1f));
        } else {
            spread -= (shifted ^ shifted) + Integer.rotateRight(spread, seedValue & 0x1f);
        }
        // The cast to long before Math.abs keeps Integer.MIN_VALUE positive, and the low byte plus
        // 1 makes x at least 1.
        long x = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on x and y, both at least 1; for 9 and 6 the pairs go (6, 3), (3, 0),
        // returning 3.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Precedence makes this previous ^ (shifted ^ (rotateLeft(base, 8) - spread)).
                return previous ^ (shifted ^ Integer.rotateLeft(base, 8) - spread);
            }
            y = previous % x;
        }
    }

    /**
     * Counts the first 32 strings, trimmed and suffixed with a derived hex digit.
     */
    public Map<String, Integer> countPrefixed(String[] values) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 652676463;
        int t = reverseBytes ^ 0x26e70d6f;
        // A null array yields an empty map; only the first 32 strings are read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            // Precedence makes this (a & 0x165) ^ (b | a).
            b = a & 0x165 ^ (b | a);
            int n = 2;
            // Two passes; precedence makes the update (t | b) ^ (t & 0x15f).
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                Integer.highestOneBit(b);
                b -= (t | b) ^ t & 0x15f;
                n = next;
            }
            t ^= Integer.rotateRight(t, b & 0x1f);
            a = b - this.seed;
            int steps = 4;
            // Four passes; q is a ^ (t >> (seed & 0x1f)), with >> applied before ^.
            do {
                int seedValue = this.seed;
                int q = a ^ t >> (seedValue & 0x1f);
                a = q + (seedValue * q - (b ^ q));
            } while (--steps > 0);
            // Key is the trimmed text (null becomes "") plus a hex suffix from "0" to "1f"; it
            // depends on the running state, not on this string's own hash.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 3) + t ^ a) & 0x1f);
            Integer old = out.get(key);
            int count = 1;
            // A repeated key increments its count, and insertion order follows first appearance.
            if (old != null) {
                count = 1 + old.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of a string with a salt.
     */
    public int hashText(String text, int salt) {
        // Salt and seed start the state; seed is read again in the loop.
        int state = salt ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 652676090;
        int mix = reverse ^ 0x26e70bfa;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are hashed; a null string hashes like "".
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step;
            // acc * state is a signed, wrapping product compared with a char in 0 to 65535, so
            // negative products take the else path.
            if (acc * state > ch) {
                step = (acc + state) * 731;
            } else {
                state = this.seed + mix;
                step = mix - ch;
            }
            int sum = state + step;
            int current = this.seed;
            // mix is reset from sum each char, so earlier values of mix reach later chars only
            // through state and acc.
            mix = sum - current;
            state = sum ^ (acc ^ ch);
            // The char's low five bits choose the unsigned shift of mix.
            acc -= (mix >>> (ch & 0x1f)) - (Integer.bitCount(current) ^ acc);
        }
        // Precedence makes this (rotateLeft(acc, 15) + mix) ^ state.
        return Integer.rotateLeft(acc, 15) + mix ^ state;
    }

    /**
     * Counts the first 32 strings, trimmed and suffixed with a derived hex digit.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int t = this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int x = 652676075;
        int b = reverseBytes ^ 0x26e70beb;
        // A null array yields an empty map; only the first 32 strings are read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int ih;
            if (item == null) {
                ih = 0;
            } else {
                // A null element hashes as 0.
                ih = item.hashCode();
            }
            int w = t - (Integer.reverseBytes(x) ^ b);
            // The string hash's low five bits become a shift used twice below.
            int shift = ih & 0x1f;
            int c = w - (b >> shift);
            int rounds = 2;
            // Two passes, each changing x depending on whether the top bit of seed xor b equals c.
            do {
                if ((Integer.highestOneBit(this.seed) ^ b) != c) {
                    x ^= (Integer.reverse(b) ^ b) - ((x | x) ^ x & 0x34f);
                } else {
                    x += b << (c & 0x1f);
                }
            } while (--rounds > 0);
            int[] mem = new int[4];
            // Precedence makes this c ^ ((reverse(seed) ^ x) - ((x | ih) ^ (x & 0x245))).
            t = c ^ (Integer.reverse(this.seed) ^ x) - ((x | ih) ^ x & 0x245);
            mem[0] = x - ih;
            int hr = t & 0x1f;
            mem[1] = b >> hr;
            mem[2] = Integer.rotateLeft(t, hr);
            mem[3] = b - b;
            // Four passes, folding each mem slot into t; precedence makes the term (mem[j] | b) ^
            // (b & 0xac).
            for (int j = 0; j < 4; j++) {
                t += (mem[j] | b) ^ b & 0xac;
            }
            x += (b + x) * 3;
            // >> is arithmetic, shifted by the string hash's low five bits.
            b += t >> shift;
            // Key is the trimmed text plus a hex digit pair "0" to "1f"; null elements use "".
            String k = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) - b ^ t) & 0x1f);
            Integer old = out.get(k);
            int count = 1;
            // Repeats increment the stored count, keeping the first-insertion order.
            if (old != null) {
                count = 1 + old.intValue();
            }
            out.put(k, count);
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a derived hex suffix.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        int current = this.seed;
        Integer.reverse(current);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix becomes "".
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // acc carries from entry to entry, so each suffix depends on the entries before it.
        int acc = 652676210;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes "null" via String.valueOf.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = hashCode & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            // Precedence makes this current ^ ((current | hashCode) ^ (current & 0xb0)).
            int spread = current ^ ((current | hashCode) ^ current & 0xb0);
            int folded;
            // The first branch runs only when rotating rotated by spread's low five bits yields
            // spread itself.
            if (Integer.rotateLeft(rotated, spread & 0x1f) == spread) {
                rotated += acc ^ acc ^ rotated * hashCode;
                folded = acc - (((this.seed | acc) ^ acc & 0x2dc) + (spread - hashCode));
            } else {
                folded = acc + ((acc ^ acc) + Integer.rotateLeft(spread, shift));
            }
            // Precedence makes the subtracted term ((spread | hashCode) ^ (spread & 0x39d)) ^
            // ((folded | folded) ^ (folded & 0x234)).
            current = spread - ((spread | hashCode) ^ spread & 0x39d ^ ((folded | folded) ^ folded & 0x234));
            // Precedence makes this (rotated + hashCode) & 3, choosing one of three updates.
            int branch = rotated + hashCode & 3;
            if (branch != 0) {
                if (branch != 1) {
                    folded += (folded + rotated) * 675;
                } else {
                    int shifted = current >>> (this.seed & 0x1f);
                    rotated = Integer.rotateRight(rotated, current & 0x1f) + shifted;
                }
            } else {
                folded -= current - folded + Integer.rotateRight(folded, rotated & 0x1f);
            }
            // Precedence makes this folded + ((current - hashCode) ^ (rotated - seed)).
            acc = folded + (current - hashCode ^ rotated - this.seed);
            // The unsigned hex suffix has 1 to 8 digits; colliding keys keep the later value; null
            // values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - rotated ^ current),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 ints and returns them sorted, descending when the flag is set.
     */
    public int[] sortedHashes(int[] input, boolean descending) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676943;
        int mix = reverseBytes ^ 0x26e70f4f;
        int start = 0;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(input.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            // Only when acc rotated by its own low five bits equals mix does acc become -value.
            if (Integer.rotateLeft(acc, acc & 0x1f) == mix) {
                acc -= acc + value;
            }
            // * binds tighter than ^, so this is current ^ (current * current).
            int spread = current ^ current * current;
            int shift = acc & 0x1f;
            // Four passes subtract the same term, because mix and acc do not change inside the
            // loop.
            for (int round = 0; round < 4; round++) {
                spread -= (mix + acc) * 139 ^ (mix + mix) * 953;
            }
            current = (Integer.lowestOneBit(acc) ^ spread) - (spread ^ this.seed);
            // The element enters here through mix * value, so it affects only later elements' mix.
            mix = Integer.rotateLeft(acc, shift) - mix * value;
            out[index] = Integer.rotateLeft(acc, 4) ^ current ^ mix;
        }
        // selection sort
        int next;
        // For each start, the rest of the array is scanned for the extreme value and swapped into
        // place; ascending [5, 2, 9] becomes [2, 5, 9] after the first swap. At most 32 values
        // keep the quadratic scan small.
        for (; start < limit; start = next) {
            int candidate;
            // next doubles as the loop step and the start of the inner scan.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < limit; candidate++) {
                // The comparison is strict, so among equal values the earliest stays best; the
                // flag only flips the comparison.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // When best equals start, the swap leaves the array unchanged.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a derived hex suffix.
     */
    public Map<String, String> prefixKeysMasked(Map<String, String> input, String prefix) {
        int current = this.seed;
        int acc = Integer.bitCount(current) ^ 0x26e70d7d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix becomes "".
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // acc, current and seed enter; bitCount of the constant is fixed.
            int spread = acc ^ (this.seed ^ current ^ (Integer.bitCount(652676477) ^ current));
            // Precedence makes this current + ((seed | current) ^ (current & 0x318)).
            int folded = current + ((this.seed | current) ^ current & 0x318);
            // The key hash's low five bits choose the shift of the constant, and hashCode * folded
            // feeds the rest.
            acc = spread + (652676477 >> (hashCode & 0x1f)) - (folded - 652676477 - hashCode * folded);
            int rounds = 4;
            // Four passes; the first branch applies only when folded equals seed plus the
            // constant.
            do {
                if (this.seed + 652676477 == folded) {
                    folded ^= acc ^ acc;
                } else {
                    // acc is replaced by acc ^ (folded - acc) on each pass of the other branch.
                    acc ^= folded - acc;
                }
            } while (--rounds > 0);
            current = folded + (Integer.reverseBytes(acc) ^ 0x26e70d7d);
            // The suffix is the unsigned hex of (rotated constant + acc) ^ current; colliding keys
            // keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(652676477, 5) + acc ^ current),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived hash equals the needle, or -1.
     */
    public int indexOfValue(int[] values, int needle) {
        int state = seed ^ needle;
        int reverse = Integer.reverse(state);
        int acc = 652676919;
        int mix = reverse ^ 0x26e70f37;
        // A null array gives a limit of 0 and a result of -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int spread = state - (mix << (state & 0x1f));
            // spread - spread is 0, so this tests value >= 0: negative values take the else
            // branch.
            if (spread - spread <= value) {
                acc ^= (acc + spread) * 665 ^ (Integer.highestOneBit(seed) ^ spread);
                spread += spread * acc;
            } else {
                mix -= (spread + acc) * 351;
            }
            // value's low five bits pick the unsigned shift of spread.
            acc ^= (spread >>> (value & 0x1f)) - (acc + acc) * 229;
            int rounds = 3;
            // Three passes; the second branch replaces spread with mix ^ (mix << (mix & 0x1f)).
            do {
                if ((Integer.highestOneBit(acc) ^ mix) == 27) {
                    spread ^= acc;
                } else {
                    spread ^= spread ^ mix ^ mix << (mix & 0x1f);
                }
            } while (--rounds > 0);
            // mix absorbs the updated acc and spread, wrapping.
            mix -= (acc + spread) * 179 + (acc + mix);
            int diff = spread - Integer.rotateLeft(acc, seed & 0x1f);
            state = diff ^ diff + acc;
            // No break, so the last matching index among the first 32 wins; otherwise -1.
            if ((Integer.rotateLeft(acc, 3) - mix ^ state) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 chars of a string with a start value.
     */
    public int hashChars(String input, int start) {
        // start ^ seed seeds x; seed's reversed bytes are reused on every char.
        int x = start ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int nn = 652676314;
        int tt = reverseBytes ^ 0x26e70cda;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are hashed; null is treated as "".
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int j = x ^ (Integer.reverseBytes(seed) ^ tt);
            // * binds before &, so this is ((j + j) * 179) & 3.
            int branch = (j + j) * 179 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            tt ^= tt - j - (nn + c);
                        } else {
                            tt += nn * c;
                        }
                    } else {
                        j = (nn >>> (c & 0x1f)) - (j + nn);
                    }
                } else {
                    j -= tt >>> (tt & 0x1f);
                }
            } else {
                nn ^= nn >>> (j & 0x1f);
            }
            // Precedence makes this tt + (((j | nn) ^ (j & 0x19b)) ^ (j + nn)).
            int r = tt + ((j | nn) ^ j & 0x19b ^ j + nn);
            x = j + (nn >>> (r & 0x1f));
            // Since r ^ r is 0, this is r ^ rotateRight(r, seed & 0x1f).
            tt = r ^ (r ^ r ^ Integer.rotateRight(r, seed & 0x1f));
            // The char's top set bit mixes in, e.g. 'a' (0x61) contributes 0x40.
            nn ^= (Integer.highestOneBit(c) ^ tt) - (tt + x) * 245;
        }
        // Precedence makes this (rotateLeft(nn, 16) - tt) ^ x.
        return Integer.rotateLeft(nn, 16) - tt ^ x;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, each row read backwards, into a long.
     */
    public long hashRowsReversed(int[][] matrix) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int acc = 652676280;
        int mix = reverse ^ 0x26e70cb8;
        // A null matrix reads nothing; at most 16 rows are read and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are read from index cols - 1 down to 0 within the first 16 columns, so
                    // a row of 20 is read at 15 down to 0.
                    int value = matrix[row][cols - 1 - col];
                    // Precedence makes this (acc - (seed * acc + (current >>> (value & 0x1f)))) ^
                    // (highestOneBit(mix) ^ current).
                    int spread = acc - (this.seed * acc + (current >>> (value & 0x1f))) ^ (Integer.highestOneBit(mix) ^ current);
                    int folded = spread ^ spread;
                    for (int round = 0; round < 2; round++) {
                        folded ^= folded + folded ^ mix * folded;
                    }
                    // Precedence makes this mix ^= (current - folded) ^ (reverse(mix) ^ folded).
                    mix ^= current - folded ^ (Integer.reverse(mix) ^ folded);
                    acc = folded + (Integer.reverseBytes(mix) ^ current) - (current - current ^ Integer.rotateRight(current, this.seed & 0x1f));
                }
            }
        }
        // The high word mixes acc, mix and current, and the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ current) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks at derived points.
     */
    public String[] chunkString(String input) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 652676857;
        int c = bitCount ^ 0x26e70ef9;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are split, read from the end of that prefix backwards.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            // The first branch applies only when a rotated by b's low five bits is 0, which needs
            // a itself to be 0.
            if (Integer.rotateRight(a, b & 0x1f) == 0) {
                b -= Integer.reverseBytes(this.seed) ^ a ^ a >> (c & 0x1f);
            } else {
                a = b * 817;
            }
            // The char's low five bits choose b's rotation.
            a = (a ^ Integer.rotateLeft(b, ch & 0x1f) + (c >>> (b & 0x1f))) + (c - b);
            c ^= c ^ c;
            b -= this.seed * c;
            // The char is appended before the test, so no chunk is empty.
            sb.append(ch);
            int m = Integer.rotateLeft(b, 6) - c ^ a;
            int xi = m & 4;
            // Bit 2 of m being clear closes the current chunk.
            if (xi == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        // Remaining chars form the last chunk, so joining the chunks gives the reversed prefix.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 16x16 cells of a matrix into a long.
     */
    public long checksumMatrix(int[][] rows) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int w = 652676036;
        int a = reverse ^ 0x26e70bc4;
        // A null matrix reads nothing; at most 16 rows of at most 16 cells.
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            // Null rows are skipped without touching the state.
            if (rows[r] == null) {
                continue;
            }
            int cols = Math.min(rows[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = rows[r][c];
                // Precedence makes this m + (seed ^ m).
                int mix = m + (seed ^ m);
                // Precedence makes this mix - ((a ^ value) - (w ^ mix)).
                int t = mix - ((a ^ value) - (w ^ mix));
                // t + t may wrap negative, so the comparison is on the wrapped value.
                if ((t + t) < w) {
                    t = t ^ (w + a);
                    w = value * t;
                } else {
                    a -= a >> (t & 0x1f);
                }
                // Under wrapping arithmetic t - t is 0, so m is t plus (a + a) * 991.
                m = t + ((a + a) * 991 - (t - t));
            }
        }
        // The high word mixes w, a and m; 4294967295L is the same mask as 0xffffffffL, so the low
        // word is w zero-extended.
        return (((long) (Integer.rotateLeft(w, 4) + a ^ m)) << 32) ^ (w & 4294967295L);
    }

    /**
     * Builds a running xor of longs derived from up to 32 ints.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676663;
        int mix = reverseBytes ^ 0x26e70e37;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(values.length, 32);
        }
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[2];
            int value = values[index];
            int spread = (mix + acc) * 715 - (acc - current);
            // acc * value brings the element in multiplicatively, so a value of 0 drops that term.
            acc += (Integer.reverse(this.seed) ^ acc) + acc * value;
            // Precedence makes this (acc | value) ^ (acc & 0x16c).
            parts[0] = (acc | value) ^ acc & 0x16c;
            parts[1] = Integer.reverseBytes(value) ^ spread;
            // Two passes; precedence makes each update current ^ spread ^ (acc - parts[part]).
            for (int part = 0; part < 2; part++) {
                current = current ^ spread ^ acc - parts[part];
            }
            // Precedence makes the middle term current * acc + ((seed | spread) ^ (spread &
            // 0x341)).
            mix = spread + (current * acc + ((this.seed | spread) ^ spread & 0x341)) + Integer.rotateRight(acc, current & 0x1f);
            current += (acc + acc) * 881 - (current >> (acc & 0x1f));
            // Each slot is the running xor of all terms so far, so result[1] is term0 ^ term1.
            total ^= (long) (Integer.rotateLeft(acc, 28) + mix ^ current) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Spreads the first 64 chars over 7 weighted buckets, ignoring the char values.
     */
    public int[] charHistogram7(String text) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676481;
        int mix = reverseBytes ^ 0x26e70d81;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are used; null becomes "".
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // Precedence makes this current - ((acc | acc) ^ (acc & 0x3a)).
            int spread = current - ((acc | acc) ^ acc & 0x3a);
            int product = spread * mix;
            acc ^= product - (acc - acc);
            int sum = spread + product;
            int rounds = 4;
            // Four passes, each resetting acc from sum and mix and then rotating sum by acc's low
            // five bits into mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = sum - this.seed ^ mix * acc;
                mix = Integer.rotateRight(sum, acc & 0x1f);
                rounds = next;
            }
            // Precedence makes this (mix + ((mix | mix) ^ (mix & 0x9c))) ^ (acc << (acc & 0x1f)).
            mix = mix + ((mix | mix) ^ mix & 0x9c) ^ acc << (acc & 0x1f);
            current = mix << ((sum ^ (acc + acc) * 499) & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
            // Masking the sign bit keeps the index in 0 to 6; each position adds a weight of 1 to
            // 4.
            buckets[((Integer.rotateLeft(acc, 4) + mix ^ current) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 values whose derived hash equals the needle, or -1.
     */
    public int indexOfFolded(int[] values, int needle) {
        int state = seed ^ needle;
        Integer.reverseBytes(state);
        // A null array gives a limit of 0 and a result of -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            Integer.rotateLeft(state, 24);
            // Xoring with the lowest set bit clears it, e.g. 12 (1100) becomes 8.
            int folded = Integer.lowestOneBit(state) ^ state;
            int rounds = 1;
            // A single pass with next equal to 0, so lowestOneBit(next) is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When folded is 0, bitCount(0) is 0 and folded stays 0.
                folded ^= folded == 0 ? Integer.bitCount(folded) : Integer.lowestOneBit(next) ^ state ^ (folded + state) * 419;
                rounds = next;
            }
            // No break, so the last match among the first 32 wins; otherwise -1.
            if ((folded ^ (Integer.rotateLeft(652676856, 23) ^ state)) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes two ints, takes the gcd of two derived values and folds the mix into it.
     */
    public long gcdPairB(int a, int b) {
        int v = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h1 = reverseBytes ^ 0x26e70c3a;
        // Precedence makes this (reverseBytes - rotateLeft(652676154, a & 0x1f)) ^ 0x26e70c3a.
        int h2 = reverseBytes - Integer.rotateLeft(652676154, a & 0x1f) ^ 0x26e70c3a;
        // Precedence makes this h1 + (((h2 | h1) ^ (h2 & 0x136)) - rotateLeft(h2, v & 0x1f)).
        int t = h1 + (((h2 | h1) ^ h2 & 0x136) - Integer.rotateLeft(h2, v & 0x1f));
        int current = this.seed;
        t = t + ((t + current) * 157 + (Integer.highestOneBit(current) ^ t));
        int rounds = 2;
        // Two passes; precedence makes u equal to h2 ^ (((t | h2) ^ (t & 0x2ff)) ^ (t - h2)).
        do {
            int u = h2 ^ ((t | h2) ^ t & 0x2ff ^ t - h2);
            h2 = u + (Integer.rotateLeft(v, u & 0x1f) - u * u);
        } while (--rounds > 0);
        // Precedence makes this t + ((h2 + a) ^ (v * h2)).
        int sum = t + (h2 + a ^ v * h2);
        int t2 = h2 - ((this.seed + sum) * 691 + (sum + h2));
        // The cast to long before Math.abs keeps Integer.MIN_VALUE positive, and the low byte plus
        // 1 makes both operands at least 1.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (t2 & 0xff) + 1L;
        // Euclid's algorithm; for 15 and 10 the pairs go (10, 5), (5, 0), giving 5.
        while (true) {
            long temp = x;
            x = y;
            if (x == 0L) {
                // Precedence makes this temp ^ (v ^ (rotateLeft(t2, 26) - sum)).
                return temp ^ (v ^ Integer.rotateLeft(t2, 26) - sum);
            }
            y = temp % x;
        }
    }

    /**
     * Counts the first 32 strings, trimmed and suffixed with a derived hex digit.
     */
    public Map<String, Integer> countCompact(String[] values) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 652676187;
        int t = bitCount ^ 0x26e70c5b;
        // A null array yields an empty map; only the first 32 strings are read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int h;
            if (item == null) {
                h = 0;
            } else {
                // A null element hashes as 0.
                h = item.hashCode();
            }
            // The string hash's low five bits choose the unsigned shift of b.
            int spread = t - (b >>> (h & 0x1f));
            int seedValue = this.seed;
            int f = b - (a - seedValue - seedValue * a);
            int n = 2;
            // Two passes with n equal to 2 and then 1; a is multiplied by 586 each pass, wrapping.
            do {
                a = (a + a) * 293;
                f ^= (spread ^ n) + (Integer.reverse(spread) ^ spread);
            } while (--n > 0);
            // Precedence makes this (spread + ((spread | f) ^ (spread & 0x2b6))) ^
            // lowestOneBit(h).
            t = spread + ((spread | f) ^ spread & 0x2b6) ^ Integer.lowestOneBit(h);
            // a - a cancels, so b becomes f ^ rotateLeft(a, t & 0x1f).
            b = f ^ a - a + Integer.rotateLeft(a, t & 0x1f);
            // Key is the trimmed text (null becomes "") plus a suffix "0" to "1f".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 18) + t ^ a) & 0x1f);
            Integer old = out.get(key);
            int count = 1;
            // Repeats increment the count, in first-insertion order.
            if (old != null) {
                count = 1 + old.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes into a byte array of the same length.
     */
    public byte[] shiftBytes(byte[] input, int salt) {
        int state = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 652676505;
        int mix = reverseBytes ^ 0x26e70d99;
        int index = 0;
        int length;
        if (input == null) {
            length = 0;
        } else {
            // Output length is min(length, 32); a null input gives an empty array.
            length = Math.min(input.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte value = input[index];
            // Precedence makes the subtracted term rotateRight(acc, state & 0x1f) -
            // (bitCount(seed) ^ mix).
            int spread = state - (Integer.rotateRight(acc, state & 0x1f) - (Integer.bitCount(this.seed) ^ mix));
            // Uses the previous acc's low five bits as the shift distance.
            acc = spread << (acc & 0x1f);
            int current = this.seed;
            // A signed comparison with the byte, which lies in -128 to 127.
            if (acc + current >= value) {
                int folded = mix - (Integer.reverse(mix) ^ mix);
                mix = folded + (spread - folded ^ folded - this.seed);
            } else {
                acc -= spread * spread + (acc - current);
            }
            // Precedence makes the last term (seed | acc) ^ (acc & 0x1ad).
            state = spread ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ ((this.seed | acc) ^ acc & 0x1ad));
            // Precedence makes this (rotateLeft(acc, 19) + mix) ^ state; the cast keeps the low 8
            // bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 19) + mix ^ state);
        }
        return out;
    }

    /**
     * Produces up to 64 derived longs.
     */
    public List<Long> generateMixedLongs(int count) {
        int state = this.seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 652676525;
        int mix = bitCount ^ 0x26e70dad;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0 to 64; a negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rounds = 1;
            // A single pass with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += this.seed * state + (mix + state);
                acc += (mix | mix) ^ mix & 0x28d;
                rounds = next;
            }
            // The index's low five bits choose the unsigned shift, so index 32 shifts by 0 like
            // index 0.
            int branch = state >>> (index & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.reverse(acc);
                } else {
                    Integer.highestOneBit(mix);
                }
            } else {
                int rotated = Integer.rotateRight(state, this.seed & 0x1f);
                acc = ((this.seed | mix) ^ mix & 0x3a) + rotated;
            }
            int current = this.seed;
            int product = mix ^ acc * current;
            // (acc & 0x2ee) ^ acc clears the bits of acc that are set in 0x2ee.
            acc = acc & 0x2ee ^ (acc | acc);
            state = acc * product;
            mix = product + (product - current ^ (product ^ state));
            // The high word mixes acc, state and mix, and the low word is acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 32 longs into one long; a null array skips the loop and returns the fold of the
     * starting acc and seed.
     */
    public long hashLongs(long[] values) {
        int current = this.seed;
        int acc = Integer.bitCount(current) ^ 0x26e70c02;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int seedValue = this.seed;
            // >> is arithmetic, so a negative current keeps its sign bits.
            int spread = current - (current >> (seedValue & 0x1f));
            int base = acc - (acc - 652676098 + Integer.rotateRight(acc, seedValue & 0x1f));
            // value ^ value >>> 32 folds the two halves together before the cast, e.g.
            // 0x0000000100000002 becomes 3.
            int folded = base ^ ((int) (value ^ value >>> 32) * base ^ (Integer.highestOneBit(base) ^ 0x26e70c02));
            // Four passes; the second branch runs only when spread + spread equals the constant.
            for (int round = 0; round < 4; round++) {
                if (spread + spread != 652676098) {
                    folded += Integer.reverse(folded) ^ spread;
                } else {
                    spread ^= Integer.rotateRight(folded, this.seed & 0x1f);
                }
            }
            // Precedence makes this spread ^ folded ^ (folded + folded).
            current = spread ^ folded ^ folded + folded;
            acc = folded ^ (Integer.rotateRight(current, this.seed & 0x1f) ^ this.seed * current);
        }
        // The high 32 bits carry acc and current, and the low 32 bits come from the constant
        // alone.
        return (long) (Integer.rotateLeft(652676098, 17) + acc ^ current) << 32 ^ 652676098 & 0xffffffffL;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, each row read backwards, into a long.
     */
    public long checksumRowsReversed(int[][] matrix) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int acc = 652676290;
        int mix = reverseBytes ^ 0x26e70cc2;
        // A null matrix reads nothing; at most 16 rows are read and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are read from index cols - 1 down to 0 within the first 16 columns.
                    int value = matrix[row][cols - 1 - col];
                    int seedValue = this.seed;
                    // Precedence makes this (current * seedValue) ^ ((acc | seedValue) ^ (acc &
                    // 0x391)).
                    int spread = current * seedValue ^ ((acc | seedValue) ^ acc & 0x391);
                    int sum = mix + (acc + value);
                    int rounds = 3;
                    // Three passes; acc is reset from spread plus seed and spread then absorbs its
                    // rotation.
                    do {
                        int latestSeed = this.seed;
                        acc = spread + latestSeed;
                        spread ^= Integer.rotateLeft(acc, latestSeed & 0x1f);
                    } while (--rounds > 0);
                    current = spread - (Integer.rotateLeft(spread, value & 0x1f) + Integer.rotateLeft(acc, this.seed & 0x1f));
                    // Precedence makes this (((sum | current) ^ (sum & 0x259)) + (acc + sum) *
                    // 733) ^ sum.
                    mix = ((sum | current) ^ sum & 0x259) + (acc + sum) * 733 ^ sum;
                }
            }
        }
        // The high word mixes acc, mix and current; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ current) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read backwards, into tokens at derived points.
     */
    public List<String> splitTokens(String input) {
        int n = seed;
        int y = 0x26e70ef2 ^ Integer.bitCount(n);
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are split, read from the end of that prefix backwards.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            int seedValue = this.seed;
            // Precedence makes this y ^= (n ^ y) + (n + seedValue) * 283.
            y ^= (n ^ y) + (n + seedValue) * 283;
            Integer.lowestOneBit(seedValue);
            Integer.highestOneBit(n);
            for (int k = 0; k < 2; k++) {}
            // y shifted left by seed's low five bits; it becomes n for the next char.
            int t = y << (this.seed & 0x1f);
            sb.append(ch);
            // Precedence makes this (rotateLeft((n + ch) * 599, 3) - y) ^ t.
            int m = Integer.rotateLeft((n + ch) * 599, 3) - y ^ t;
            int xi = m & 4;
            // A clear bit 2 closes the token; the char was appended first, so tokens are
            // non-empty.
            if (xi == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
            // n is updated only after the test, so the char just appended was judged with the old
            // n.
            n = t;
        }
        // Remaining chars become the last token; joining the tokens gives the reversed prefix.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a derived hex suffix.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int acc = 652676268;
        int mix = reverse ^ 0x26e70cac;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix becomes "".
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 4;
            // Four passes, updating mix and acc in turn.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The acc terms cancel, so mix becomes seed ^ lowestOneBit(hashCode).
                mix = this.seed ^ acc ^ (Integer.lowestOneBit(hashCode) ^ acc);
                // Precedence makes the added term (seed ^ current) + ((acc | mix) ^ (acc &
                // 0x312)).
                acc ^= (this.seed ^ current) + ((acc | mix) ^ acc & 0x312);
                rounds = next;
            }
            // Precedence makes this (acc - (current + (acc ^ mix))) ^ (mix * mix).
            current = acc - (current + (acc ^ mix)) ^ mix * mix;
            // Precedence makes this (acc + hashCode) & 3.
            int branch = acc + hashCode & 3;
            int rotated;
            if (branch != 0) {
                if (branch != 1) {
                    current += Integer.lowestOneBit(mix) ^ current ^ (Integer.lowestOneBit(this.seed) ^ current);
                } else {
                    rotated = Integer.rotateLeft(current, mix & 0x1f);
                    acc ^= rotated;
                }
            } else {
                rotated = hashCode * acc ^ ((current | acc) ^ current & 0x2ec);
                acc ^= rotated;
            }
            // Precedence makes this mix ^ (rotateLeft(acc, mix & 0x1f) - (acc ^ current)).
            int spread = mix ^ Integer.rotateLeft(acc, mix & 0x1f) - (acc ^ current);
            int folded = spread ^ (spread + acc) * 705;
            mix = folded + (folded ^ folded);
            // The unsigned hex suffix has 1 to 8 digits; on a key collision the later entry's
            // value wins.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ current),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a running sum of longs derived from up to 32 ints.
     */
    public long[] sumAccumulateLongs(int[] values) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int acc = 652676444;
        int mix = bitCount ^ 0x26e70d5c;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            limit = Math.min(values.length, 32);
        }
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int seedValue = this.seed;
            // The low two bits of current * seed pick one of three updates.
            int branch = current * seedValue & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateRight(acc, seedValue & 0x1f) ^ acc << (acc & 0x1f);
                } else {
                    acc ^= Integer.bitCount(mix) ^ current;
                }
            } else {
                // Precedence makes this mix -= (current | mix) ^ (current & 0xbe).
                mix -= (current | mix) ^ current & 0xbe;
            }
            // Two passes; mix absorbs the element each pass, while acc is rebuilt from seed and
            // current.
            for (int round = 0; round < 2; round++) {
                int latestSeed = this.seed;
                mix = (mix + value) * 71 + (current ^ latestSeed);
                acc = (latestSeed + current) * 447 - (current - acc);
            }
            // Precedence makes the last term rotateRight(mix, value & 0x1f) - ((acc | acc) ^ (acc
            // & 0x315)).
            int spread = current + mix * current + (Integer.rotateRight(mix, value & 0x1f) - ((acc | acc) ^ acc & 0x315));
            acc ^= Integer.lowestOneBit(mix);
            current = spread - (value ^ acc);
            // The running total wraps silently on overflow; the high word carries the mixed int
            // and the low word acc's bits.
            total += (long) (Integer.rotateLeft(acc, 27) - mix ^ current) << 32 ^ acc & 0xffffffffL;
            // Each slot holds the sum of all terms so far, so result[1] is term0 + term1.
            result[index] = total;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks at derived points.
     */
    public String[] splitWords(String input) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 652676923;
        int c = bitCount ^ 0x26e70f3b;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are split, read from the end of that prefix backwards.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            // The char's low five bits rotate c, which is added back into c.
            c += Integer.rotateLeft(c, ch & 0x1f);
            // Precedence makes this (b & 0x117) ^ (b | c).
            int s = b & 0x117 ^ (b | c);
            // Under wrapping arithmetic a2 equals s.
            int a2 = a - (a - s);
            int seedValue = this.seed;
            // The product wraps, so the branch follows the wrapped value, not the true magnitude.
            if ((a2 + seedValue) * 785 >= 9) {
                s ^= (s | seedValue) ^ s & 0x30d;
                a = (s + s) * 675 - (c + s) * 55;
            } else {
                a = a2 + (a2 + a2);
            }
            b = s - (a << (c & 0x1f));
            // Four passes, each xoring c with (c - b - (b >>> (a & 0x1f))) and then adding c to a.
            for (int j = 0; j < 4; j++) {
                c ^= c - b - (b >>> (a & 0x1f));
                a += c;
            }
            sb.append(ch);
            int m = Integer.rotateLeft(b, 8) ^ a ^ c;
            // A chunk closes only when the low three bits of m are all zero, a stricter test than
            // the single-bit test in the other splitters.
            int xi = m & 7;
            if (xi == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        // The leftover chars form the final chunk, so joining the chunks gives the reversed
        // prefix; empty input yields an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }
}
