/*
 * Turns ints, longs, strings, byte arrays, int arrays and double arrays into derived values, with
 * every method keyed by the public seed field. Each method copies seed and its arguments into
 * local registers and runs fixed rounds of add, xor, rotate, shift and multiply steps. It then
 * returns a new result without writing any field, so calls share no state beyond seed itself.
 * Inputs are bounded before mixing: strings to their first 64 characters, arrays to 32 elements
 * and counts to 0 through 64, and null inputs behave like empty ones. The two-int to long mixers
 * share a tail that turns the arguments into two positive longs and xors their greatest common
 * divisor into the result, while remixInt first passes its value through HashMixer2.
 */
package app.hash83;

import hashing20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array scrambling routines keyed by {@link #seed}.
 */
public final class HashMixer7 {

    /**
     * Every method reads this as its starting key and mixes it in again at later steps; no method
     * here assigns it, so changing it between calls changes every later output.
     */
    public int seed = 822532;

    public final long baseKey = 632659485L;

    /**
     * Returns an int hash of up to the first 64 characters of text combined with salt; null counts
     * as empty, so hashString(null, s) equals hashString("", s). Each character goes through a
     * four-round conditional mix and a four-step countdown, and only result, acc and state carry
     * over to the next character.
     */
    public int hashString(String text, int salt) {
        // Salt and seed are combined first, so the same text hashes differently under different
        // salts.
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int result = 632659781;
        int acc = reversed ^ 0x25b59f45;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are never read, so two strings that share their first 64
        // characters hash alike.
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            int temp = (state + acc) * 577 - (text.charAt(index) + state) * 187;
            state -= temp ^ state;
            for (int round = 0; round < 4; round++) {
                // Integer.bitCount gives 0 to 32, so this test compares that small count, xored
                // with state, against state itself as signed ints.
                if ((Integer.bitCount(temp) ^ state) >= state) {
                    state = (Integer.reverseBytes(acc) ^ acc) - seed * state ^ state;
                } else {
                    state -= (Integer.highestOneBit(temp) ^ state) - (temp << (round & 0x1f));
                }
            }
            int remaining = 4;
            do {
                acc -= Integer.highestOneBit(state) ^ temp;
                temp -= (temp >>> (seed & 0x1f)) + (Integer.reverseBytes(temp) ^ temp);
            } while (--remaining > 0);
            int mix = Integer.bitCount(seed) ^ acc;
            // Java binds & tighter than ^ and + tighter than ^, so this is temp ^ (((seed | mix) ^
            // (mix & 0x260)) + (bitCount(mix) ^ state)).
            result = temp ^ ((seed | mix) ^ mix & 0x260) + (Integer.bitCount(mix) ^ state);
            acc = mix - (mix + mix + (state - mix));
        }
        // Parsed as (rotateLeft(result, 20) + acc) ^ state. With empty text the loop never runs,
        // and the hash comes only from the starting registers built from salt and seed.
        return Integer.rotateLeft(result, 20) + acc ^ state;
    }

    /**
     * Mixes two ints and seed into the registers low, high and bias. It offsets the arguments by
     * the low bytes of low and high, takes their gcd, and returns that gcd xored with a mix of the
     * registers.
     */
    public long mixLong(int left, int right) {
        int state = left ^ right ^ seed;
        int bias = Integer.bitCount(state) ^ 0x25b59fcc;
        int loops = 3;
        // After three passes state has gained the constant three times, wrapping on overflow, and
        // bias holds a value fixed by the constants alone.
        for (int count = 3; count > 0; count--) {
            bias = Integer.reverse(632659916) ^ 0x25b59fcc;
            state += 632659916;
        }
        int shifted = state << 12;
        do {
            if ((bias ^ loops) == 12) {
                bias >>= left & 0x1f;
            } else {
                state += bias >> (shifted & 0x1f);
            }
        } while (--loops > 0);
        int low = state - (state + left - (state + bias));
        int high = shifted ^ (shifted >>> (shifted & 0x1f)) + (shifted + bias);
        // Math.abs on the widened long cannot overflow: left = Integer.MIN_VALUE gives 2147483648.
        // Adding (low & 0xff) + 1 keeps x at least 1, and the same holds for y, so the first
        // modulus never divides by zero. Example: left 4 with low byte 5 gives x = 10, and right 6
        // with high byte 1 gives y = 8.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm, leaves the gcd in x
        while (y != 0L) {
            // Continuing the example, 10 % 8 = 2 and then 8 % 2 = 0, so x ends at 2. Both inputs
            // start positive, so the gcd lies between 1 and the smaller of them, which is below
            // 2^32.
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (low ^ (rotateLeft(high, 22) - bias)). The int is sign-extended to long
        // before the xor, so a negative mix sets all 32 upper bits.
        return x ^ (low ^ Integer.rotateLeft(high, 22) - bias);
    }

    /**
     * Splits up to the first 64 characters of text, read from last to first, into pieces whose
     * boundaries come from the mixing registers. Joining the returned pieces gives those
     * characters in reverse order.
     */
    public String[] chunkString(String text) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int bias = 632659884;
        int acc = reversed ^ 0x25b59fac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from index limit - 1 down to 0, so for "abc" the characters arrive as c, b, a.
            char ch = text.charAt(limit - 1 - i);
            int rotated = bias + Integer.rotateLeft(acc, bias & 0x1f);
            int temp = rotated ^ ((seed | acc) ^ acc & 0x389) - Integer.rotateLeft(key, rotated & 0x1f);
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateLeft(temp, round & 0x1f) > temp) {
                    key ^= (seed | acc) ^ acc & 3;
                } else {
                    acc += Integer.lowestOneBit(key) ^ temp;
                }
            }
            acc += key * key ^ temp - ch;
            int mixed = temp ^ acc + temp - (acc ^ temp);
            bias = mixed + mixed * key;
            cur.append(ch);
            // A piece ends after this character when bits 1 and 2 of the mixed value are both
            // zero; the mask 6 ignores bit 0.
            if (((Integer.rotateLeft(bias, 18) + acc ^ key) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut become a final piece. An empty or null text yields an
        // empty array, never an array holding an empty string.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 values of input to one output int. key, bias and mix carry from
     * element to element, so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] input) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int bias = 632660048;
        int mix = reversed ^ 0x25b5a050;
        // Null gives n = 0 and an empty array; longer arrays are cut, so the output length is
        // min(length, 32).
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int round = 0; round < 3; round++) {
                if (mix - mix >= 19) {
                    key ^= (key + v) * 443;
                } else {
                    bias -= mix + round - ((bias | bias) ^ bias & 0xcd);
                }
            }
            // Only the low five bits of v set the rotation distance; for example, v = 37 gives
            // shift 5.
            int shift = v & 0x1f;
            key -= mix + mix - Integer.rotateRight(bias, shift);
            // Parsed as (mix * v) & 3 because * binds tighter than &, so the selector is always 0
            // to 3 and the default arm handles the value 3.
            switch (mix * v & 3) {
                case 0:
                    mix ^= key ^ key;
                    break;
                case 1:
                    bias ^= (bias >> (key & 0x1f)) + ((bias | mix) ^ bias & 0xfe);
                    break;
                case 2:
                    mix += (Integer.reverseBytes(seed) ^ key) + ((mix | v) ^ mix & 0x3de);
                    break;
                default:
                    key ^= bias - bias - Integer.rotateRight(bias, bias & 0x1f);
                    break;
            }
            int rotated = bias - Integer.rotateRight(key, shift);
            mix ^= mix << (rotated & 0x1f) ^ (Integer.highestOneBit(v) ^ mix);
            bias = rotated ^ Integer.rotateRight(rotated, mix & 0x1f) ^ (v + key) * 509 + (mix ^ mix);
            // The stored value mixes all three registers, and those registers, not out[i], feed
            // the next element.
            out[i] = Integer.rotateLeft(bias, 8) ^ key ^ mix;
        }
        return out;
    }

    /**
     * Has the same shape as mixLong. It builds bias, acc, product and folded from the arguments
     * and seed, offsets the arguments by the low bytes of product and folded, takes their gcd, and
     * xors that with a register mix.
     */
    public long mixLongPair(int left, int right) {
        int bias = Integer.reverse(left ^ right ^ seed) ^ 0x25b5a04d;
        Integer.reverse(seed);
        // product depends on left alone; right reaches the result through bias and through y.
        int product = 632660045 * left;
        int acc = 632660045 + Integer.rotateRight(632660045, product & 0x1f);
        for (int round = 0; round < 3; round++) {
            int sum = acc + (bias - left);
            acc = sum ^ (seed * sum ^ sum + bias);
        }
        int mixed = acc + ((seed | bias) ^ bias & 0x213);
        for (int round = 1; round >= 0; round--) {
            // round takes 1 and then 0. At 0 the product mixed * 0 is 0, so the second pass always
            // takes the else arm.
            if (mixed * round > 2) {
                bias = product ^ mixed;
            } else {
                bias -= seed * bias ^ Integer.rotateLeft(bias, round & 0x1f);
            }
        }
        int folded = (bias + product) * 751 - (product >>> (bias & 0x1f));
        // x and y are each at least 1, so the gcd loop below ends with x at least 1.
        long x = Math.abs((long) left) + (product & 0xff) + 1L;
        long y = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm, leaves the gcd in x
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int in the parentheses is sign-extended before it is xored with the gcd.
        return x ^ (bias ^ (Integer.rotateLeft(folded, 20) ^ product));
    }

    /**
     * Combines two ints and seed into the registers mix, acc and offset, then returns the gcd of
     * the byte-offset arguments xored with those registers.
     */
    public long foldLong(int left, int right) {
        int state = left ^ right ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 632659902;
        int bias = reversed ^ 0x25b59fbe;
        int product = state * 632659902;
        int shift = bias & 0x1f;
        int temp = product ^ (product << shift) - (bias ^ left);
        int mix = temp ^ (Integer.rotateRight(temp, shift) ^ temp + 632659902) ^ seed * 632659902;
        int offset = bias + ((632659902 << (left & 0x1f)) - bias * left);
        // Each pass derives mix from acc and then lowers acc by mix rotated by mix's own low five
        // bits.
        for (int round = 0; round < 3; round++) {
            mix = (acc | acc) ^ acc & 0x39;
            acc -= Integer.rotateRight(mix, mix & 0x1f);
        }
        // Example: left -3 with a low mix byte of 0 gives x = 3 + 0 + 1 = 4.
        long x = Math.abs((long) left) + (mix & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm, leaves the gcd in x
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // offset carries left and the reversed state, and it enters the result only here, in the
        // final xor.
        return x ^ (mix ^ Integer.rotateLeft(acc, 12) ^ offset);
    }

    /**
     * Returns an int hash of text and salt, stepping over the first 64 positions from the end and
     * updating state, result and acc at each step. Null text is treated as empty.
     */
    public int hashStringReverse(String text, int salt) {
        int state = salt ^ seed;
        // bitCount yields 0 to 32, so acc starts as the constant with only its low six bits
        // changed.
        int bits = Integer.bitCount(state);
        int result = 632659768;
        int acc = bits ^ 0x25b59f38;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            if ((result ^ acc) < state) {
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            result = state + seed;
            acc = seed ^ result;
            // Three rounds fold state with rotations of itself and of acc; the distances come from
            // the low five bits of acc and result.
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateRight(state, acc & 0x1f) ^ Integer.rotateLeft(acc, result & 0x1f);
            }
        }
        // Parsed as (rotateLeft(result, 12) - acc) ^ state.
        return Integer.rotateLeft(result, 12) - acc ^ state;
    }

    /**
     * Hashes text and salt into an int, visiting the first 64 character positions from last to
     * first and carrying result, acc and state through each step.
     */
    public int hashStringFold(String text, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int result = 632659932;
        int acc = reversed ^ 0x25b59fdc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            // & binds before ^, so the added term is (acc | state) ^ (acc & 0x33a).
            int temp = state + (Integer.rotateLeft(result, acc & 0x1f) + ((acc | state) ^ acc & 0x33a));
            int doubled = temp + temp;
            int sum = result + (acc + result + doubled);
            Integer.rotateLeft(temp, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // sum and doubled do not change inside this loop, so both rounds subtract the same
                // amount and acc drops by twice that value, wrapping on overflow.
                acc -= ((seed | sum) ^ sum & 0x1d4) + doubled * 767;
            }
            int mix = temp ^ (sum ^ Integer.highestOneBit(temp) ^ (acc + temp) * 101);
            result = Integer.reverseBytes(seed) ^ mix ^ (Integer.bitCount(mix) ^ mix);
            state = mix + result ^ ((result | result) ^ result & 0x117);
        }
        // The final fold is (rotateLeft(result, 3) + acc) ^ state; for empty text it uses only the
        // starting values.
        return Integer.rotateLeft(result, 3) + acc ^ state;
    }

    /**
     * Encodes the first 64 characters of s, in order, into a string of the same length whose
     * characters all lie between space (32) and underscore (95).
     */
    public String encodeString(String s) {
        int key = seed;
        int base = Integer.reverseBytes(key) ^ 0x25b59f18;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Each character first moves base, so its value reaches every later position through
            // base and key.
            base -= (0x25b59f18 | ch) ^ 0x310;
            int v = key - ((key + key) * 533 ^ key - seed);
            int loops = 2;
            do {
                if (seed * 632659736 <= base) {
                    v -= Integer.rotateLeft(632659736, base & 31)
                            - Integer.rotateRight(632659736, ch & 31);
                } else {
                    v ^= Integer.lowestOneBit(632659736) ^ 0x25b59f18 ^ (632659736 + v) * 221;
                }
            } while (--loops > 0);
            int mixed = v * 632659736 - base * ch;
            for (int round = 0; round < 3; round++) {
                mixed ^= mixed ^ ch ^ (seed ^ 0x25b59f18);
                // Each round multiplies base by the new mixed and xors the product back in,
                // wrapping at 32 bits.
                base ^= base * mixed;
            }
            // This is an arithmetic shift, so a negative base leaves key negative; seed & 31 keeps
            // the distance between 0 and 31.
            key = base >> (seed & 31);
            // (x & 0x3f) + 32 maps any int into 32 to 95; for example, x & 0x3f = 33 gives 65, the
            // letter A.
            sb.append((char) (((Integer.rotateLeft(632659736, 5) - base ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int into another through a fixed number of seed-keyed steps, with no loop over
     * input data, so each call costs the same.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int bias = Integer.bitCount(state) ^ 0x25b5a020;
        int acc = 632660000 + Integer.rotateRight(bias, state & 0x1f);
        int mix = state ^ (bias ^ bias);
        for (int round = 0; round < 4; round++) {
            acc = Integer.reverseBytes(seed) ^ mix ^ mix * mix;
            bias ^= (acc | mix) ^ acc & 0x24b;
        }
        // shift takes the low five bits of bias and is reused for the left shift in folded.
        int shift = bias & 0x1f;
        int folded = mix ^ (mix << shift ^ mix + bias);
        int spread = acc - ((shift ^ (bias | value)) + (acc >> (value & 0x1f)));
        // Parsed as (rotateLeft(spread, 27) - bias) ^ (folded + (spread - value - (folded +
        // spread) * 345)).
        return Integer.rotateLeft(spread, 27) - bias ^ folded + (spread - value - (folded + spread) * 345);
    }

    /**
     * Assigns each of the first 32 values to one of 15 buckets keyed 0 to 14. The bucket is chosen
     * by the register state rather than by the value, and each value is stored xored with step.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] input) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632660117;
        int step = reversed ^ 0x25b5a095;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bucket keys in ascending order, and only buckets that receive a value
        // appear in it.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int temp = base - (step + step ^ (Integer.highestOneBit(step) ^ key)) + step * step;
            base = temp + Integer.rotateLeft(key, temp & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(key) ^ key) <= key) {
                    key = step - base - key * step;
                } else {
                    base ^= step ^ step;
                }
            }
            // Masking with 0x7fffffff clears the sign bit, so % 15 gives 0 to 14. For a mixed
            // value of -1 the masked value is 2147483647 and the key is 7.
            int b = ((Integer.rotateLeft(base, 6) - step ^ key) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            // step keeps its starting value throughout, so xoring a stored value with that same
            // step gives back v. Values keep input order within a bucket, and duplicate inputs are
            // all kept.
            bucket.add(v ^ step);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters of text, last first, into a string of the same length over
     * characters 32 to 95.
     */
    public String encodeReversed(String text) {
        int key = seed;
        int acc = 0x25b5a1ae ^ Integer.reverseBytes(key);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int product = key * acc;
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(key) ^ acc) > 27) {
                    key += (acc + product) * 469 ^ acc << (ch & 0x1f);
                } else {
                    key = product * acc;
                }
            }
            key ^= product * key - (product ^ key);
            int shift = ch & 0x1f;
            Integer.rotateRight(key, shift);
            // The unsigned shift zero-fills the top bits even when acc is negative.
            int shifted = acc >>> shift;
            // acc is updated from seed and its own previous value only, so its sequence of values
            // is the same for every text.
            acc ^= seed + acc;
            // Six bits of the mixed value plus 32 put every output character between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(shifted, 27) - acc ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with seed into one int, choosing one of four update paths from two bits of
     * a rotated state.
     */
    public int combineInts(int left, int right) {
        int state = right ^ left ^ seed;
        int bias = Integer.reverseBytes(state) ^ 0x25b5a1e9;
        int acc = 0x25b5a1e9 ^ (Integer.reverseBytes(left) ^ bias);
        int doubled = acc + acc;
        int mix = (bias & 0x33f ^ (bias | bias)) + doubled * 823;
        // Rotating state by its own low five bits and masking with 3 gives branch 0 to 3. Branch 0
        // adds to mix, branch 1 rebuilds mix, and branches 2 and 3 add different terms to acc.
        int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Branch 3 takes the first form and branch 2 the second.
                acc += branch != 2 ? acc + mix + (mix + state) : mix - left - (mix >>> (mix & 0x1f));
            } else {
                mix = (mix + acc) * 297 ^ (state ^ acc);
            }
        } else {
            mix += doubled * 619 + (acc + state);
        }
        int folded = mix - (Integer.highestOneBit(mix) ^ acc);
        // Parsed as state ^ (rotateLeft(..., 25) - (folded ^ state ^ (folded - state))), because -
        // binds tighter than ^.
        return state ^ Integer.rotateLeft(acc - (Integer.highestOneBit(folded) ^ folded), 25)
                - (folded ^ state ^ folded - state);
    }

    /**
     * Twists one int through a four-pass conditional loop and a final mix. state, bias and temp
     * start from value and seed, while acc starts from a constant.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int acc = 632660157;
        int bias = reversed ^ 0x25b5a0bd;
        int temp = bias - Integer.rotateRight(632660157, bias & 0x1f);
        int loops = 4;
        do {
            // loops counts down 4, 3, 2, 1. Each pass either grows temp or changes acc, depending
            // on how the top bit of temp xored with acc compares with loops.
            if ((Integer.highestOneBit(temp) ^ acc) <= loops) {
                temp += (seed + temp) * 463 ^ Integer.rotateRight(state, value & 0x1f);
            } else {
                acc ^= (temp + loops) * 609;
            }
        } while (--loops > 0);
        int sum = acc + (value + state);
        int diff = temp - (state ^ temp);
        for (int round = 0; round < 1; round++) {
            int x = sum ^ state;
            sum = x - ((x ^ x) - (diff ^ x));
        }
        int mixed = diff + diff ^ sum;
        // Parsed as (rotateLeft(mixed, 6) - diff) ^ (state - (diff + mixed + ((state | state) ^
        // (state & 0x128)))).
        return Integer.rotateLeft(mixed, 6) - diff ^ state - (diff + mixed + ((state | state) ^ state & 0x128));
    }

    /**
     * Pre-hashes value with a fresh HashMixer2 instance, then mixes that hash with seed through
     * this class's own steps.
     */
    public int remixInt(int value) {
        // A new HashMixer2 is created on every call, and value reaches the rest of the method only
        // through this hashInt result.
        int hashed = new HashMixer2().hashInt(value);
        int state = seed ^ hashed;
        int acc = (Integer.reverse(state) ^ 0x25b5a067) + ((632660071 + state) * 13 + 632660071 * hashed);
        int bias = (0x25b5a067 ^ Integer.bitCount(acc)) - Integer.rotateRight(state, seed & 0x1f);
        int mix = acc - ((bias | hashed) ^ bias & 0x3df ^ (acc + state) * 311);
        int branch = (mix ^ mix) & 3;
        if (branch != 0) {
            if (branch == 1) {
                state ^= state - hashed;
            } else {
                mix ^= (state << (mix & 0x1f)) + (state ^ state);
            }
        } else {
            mix ^= Integer.lowestOneBit(hashed) ^ mix ^ (mix + bias) * 849;
        }
        // Parsed as (mix >>> (bias & 0x1f)) ^ ((mix | bias) ^ (bias & 0x12d)) ^ ((state - state *
        // bias) ^ rotateLeft(bias, 23)).
        return mix >>> (bias & 0x1f) ^ ((mix | bias) ^ bias & 0x12d)
                ^ (state - state * bias ^ Integer.rotateLeft(bias, 23));
    }

    /**
     * Maps each of the first 32 input ints to an output int, carrying base between elements; a
     * null input gives an empty array.
     */
    public int[] weightInts(int[] input) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632660358;
        int step = bits ^ 0x25b5a186;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int acc = (key + step) * 967;
            int temp = base ^ base * v;
            int loops = 3;
            do {
                if (step - loops > 1) {
                    temp += (acc + temp) * 325;
                } else {
                    acc -= (step + temp) * 843;
                }
            } while (--loops > 0);
            // base is the only register that carries earlier values forward: acc is rebuilt from
            // key and step for each element, and key is set from seed and step alone.
            base = acc + seed - Integer.rotateLeft(temp - ((step | step) ^ step & 0x140), v & 0x1f);
            key = Integer.reverse(seed) ^ step;
            // Parsed as (rotateLeft(base, 13) + step) ^ key.
            out[i] = Integer.rotateLeft(base, 13) + step ^ key;
        }
        return out;
    }

    /**
     * Generates one derived int per input element and then sorts those values with an insertion
     * sort, ascending unless descending is true. The input array itself is never written.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632659698;
        int step = reversed ^ 0x25b59ef2;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            key ^= (step ^ step) + (step << (step & 0x1f));
            step += step >>> (seed & 0x1f) ^ key - step;
            // Parsed as (step << (seed & 0x1f)) & 3, so the switch value lies between 0 and 3.
            switch (step << (seed & 0x1f) & 3) {
                case 0:
                    step ^= Integer.rotateRight(base, step & 0x1f);
                    break;
                case 1:
                    base -= (base | v) ^ base & 0x2a7;
                    break;
                case 2:
                    base += (key | base) ^ key & 0x1a1 ^ v + step;
                    break;
                case 3:
                    step += ((base | v) ^ base & 0x1d4) - (base ^ base);
                    break;
                default:
                    key += Integer.highestOneBit(key) ^ base;
                    break;
            }
            base = ((base ^ seed * base + (Integer.reverseBytes(base) ^ step)) + step) * 295;
            // out holds derived values, not the inputs, and the sort below reorders these.
            out[i] = Integer.rotateLeft(base, 22) - step ^ key;
        }
        // insertion sort
        int i = 1;
        // Insertion sort over at most 32 items. Each out[i] is saved in v, predecessors that are
        // larger (or smaller, when descending) shift right one slot, and v drops into the gap.
        // Example ascending: [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        while (i < n) {
            int j = i - 1;
            int v = out[i];
            // The strict comparison stops at an equal element, so equal values never pass each
            // other and the sort is stable.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a register-derived factor: it multiplies by an
     * integer from 1 to 128 and divides by |step| + 1.
     */
    public double[] scaleValues(double[] input) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632659609;
        int step = bits ^ 0x25b59e99;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int loops = 2;
            do {
                if ((key ^ loops) > base) {
                    base += step - key ^ Integer.rotateLeft(step, base & 0x1f);
                } else {
                    step -= (key | step) ^ key & 0x273 ^ (key ^ base);
                }
            } while (--loops > 0);
            key = base - seed;
            // Multiplier and divisor are both at least 1, and casting step to double first lets
            // Math.abs handle Integer.MIN_VALUE. NaN stays NaN and infinities keep the input's
            // sign. Example: input 3.0 with masked bits 9 and step -4 gives 3.0 * 10 / 5 = 6.0.
            out[i] = input[i] * (((Integer.rotateLeft(base, 7) ^ key ^ step) & 0x7f) + 1.0)
                    / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long, folding each to an int and carrying key, step and base
     * across elements. The high half of the result is a register mix and the low half is base.
     */
    public long hashLongs(long[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int base = 632660426;
        int step = reversed ^ 0x25b5a1ca;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // >>> binds tighter than ^, so the high 32 bits are xored onto the low 32 before the
            // cast; 0x0000000100000002 folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int temp = base ^ (key ^ key);
            int high = Integer.highestOneBit(temp) ^ key;
            step -= high + ((key | seed) ^ key & 0xbc);
            int diff = key - (temp + folded);
            base = temp ^ ((temp | seed) ^ temp & 0x3c7);
            // This path runs only when base + folded, wrapped to 32 bits, equals step exactly.
            if (base + folded == step) {
                diff ^= (step | seed) ^ step & 0x1c1 ^ (Integer.lowestOneBit(folded) ^ diff);
                base -= (Integer.reverseBytes(folded) ^ step) - (base >>> (base & 0x1f));
            } else {
                step -= diff - diff;
            }
            key = diff ^ (Integer.bitCount(step) ^ base) + (base + diff);
            int loops = 3;
            do {
                if ((key ^ step) <= loops) {
                    base += step - key;
                } else {
                    base -= base;
                }
            } while (--loops > 0);
        }
        // << binds tighter than &, and & tighter than ^. The int is widened and shifted into the
        // top 32 bits, whose low bits are zero, and base & 0xffffffffL fills the bottom 32 bits
        // without sign extension. Example: high int 1 and base -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(base, 2) + step ^ key) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Produces one output character between 32 and 95 for each of the first 64 positions of text,
     * from registers that are stepped once per position.
     */
    public String encodeShifted(String text) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632659952;
        int step = reversed ^ 0x25b59ff0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            for (int round = 0; round < 3; round++) {
                // Three rounds per position multiply step by seed and adjust base, wrapping at 32
                // bits.
                step -= seed * step;
                base += ((base | key) ^ base & 0x269) - ((step | base) ^ step & 0x1be);
            }
            int loops = 4;
            int temp;
            do {
                temp = key + key - (key ^ base);
            } while (--loops > 0);
            int rotated = Integer.rotateLeft(key, base & 0x1f) + (base >> (key & 0x1f));
            int spun = Integer.rotateLeft(temp, temp & 0x1f);
            int merged = base | base;
            key = rotated ^ (base & 0x101 ^ merged);
            step = spun - base - (merged ^ base & 0x1b4);
            // Uses the same six-bit mapping as the other encoders: (x & 0x3f) + 32.
            sb.append((char) (((Integer.rotateLeft(base, 10) - step ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 bytes to an output byte under salt and seed. state, acc and bias
     * carry across positions, so each output depends on earlier bytes.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 632659960;
        int bias = reversed ^ 0x25b59ff8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // The byte is signed, so input values 128 to 255 arrive as -128 to -1 and are
            // sign-extended when they meet ints.
            byte v = input[i];
            state ^= acc + state ^ (Integer.highestOneBit(bias) ^ bias);
            parts[0] = state >>> (bias & 0x1f);
            parts[1] = (seed | bias) ^ bias & 0x1cc;
            parts[2] = (state + v) * 29;
            parts[3] = Integer.rotateLeft(bias, v & 0x1f);
            for (int part = 0; part < 4; part++) {
                bias ^= Integer.bitCount(parts[part]) ^ bias;
            }
            int temp = acc + (state - state);
            for (int round = 2; round >= 0; round--) {
                bias ^= (temp ^ round) != bias
                        ? Integer.rotateRight(state, seed & 0x1f) ^ bias + v
                        : ((seed | bias) ^ bias & 0x32e) + (temp + round);
            }
            bias = temp + temp;
            acc = temp + ((bias >>> (state & 0x1f)) - (temp - temp));
            // The cast keeps only the low eight bits of the mixed int; for example, 0x1FF becomes
            // -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - bias ^ state);
        }
        return out;
    }

    /**
     * Works like scaleValues with different register updates: each of the first 32 doubles is
     * multiplied by 1 to 128 and divided by |step| + 1.
     */
    public double[] scaleValuesAlt(double[] input) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632660337;
        int step = bits ^ 0x25b5a171;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int temp = step + (((key | step) ^ key & 0x190) - ((key | key) ^ key & 0x33b));
            for (int round = 0; round < 1; round++) {
                int shift = temp & 0x1f;
                // base >> shift is an arithmetic shift, so a negative base stays negative and
                // takes the else arm.
                if (base >> shift > 13) {
                    temp = base - temp + (temp - seed);
                } else {
                    base -= temp + base + Integer.rotateLeft(key, shift);
                }
            }
            key += key >> (base & 0x1f) ^ Integer.rotateRight(key, key & 0x1f);
            base ^= Integer.reverseBytes(key) ^ key;
            step = temp + ((base + seed) * 223 - (seed + temp) * 597);
            // Parsed as ((rotateLeft(base, 26) + step) ^ key) & 0x7f, which gives 0 to 127 before
            // the + 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(base, 26) + step ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 32 values, visited from last to first, into up to 14 TreeMap buckets
     * keyed 0 to 13. Each value is stored xored with the step computed for it.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] input) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632659937;
        int step = bits ^ 0x25b59fe1;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the kept prefix backwards: for an input of length 40, n is 32 and the walk
            // starts at index 31.
            int v = input[n - 1 - i];
            if (Integer.rotateLeft(base, seed & 0x1f) > base) {
                int temp = key + seed - (step >> (base & 0x1f));
                base = temp - (key * step ^ (Integer.reverseBytes(seed) ^ temp));
            } else {
                key -= key ^ step;
            }
            key -= (step & 0x2bc ^ (step | key)) - (base << (v & 0x1f));
            int mixed = ((seed | base) ^ base & 0x261) - (base ^ key);
            step = mixed - Integer.rotateLeft(mixed, base & 0x1f);
            // Clearing the sign bit before % 14 keeps the key between 0 and 13.
            int b = ((Integer.rotateLeft(base, 3) + step ^ key) & 0x7fffffff) % 14;
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            // Values are visited in reverse, so each bucket lists them in reverse input order.
            bucket.add(v ^ step);
        }
        return map;
    }

    /**
     * Splits the first 64 characters of text, in order, into pieces whose concatenation equals
     * that prefix, cutting after a character whenever two selected register bits are zero.
     */
    public List<String> splitString(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632659699;
        int step = bits ^ 0x25b59ef3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int temp = step - ((base | seed) ^ base & 0x1eb);
            if (((seed | key) ^ key & 0x1f1) != temp) {
                int mixed = temp + (temp * key + (key + key));
                step = mixed ^ Integer.rotateLeft(mixed, ch & 0x1f) - Integer.rotateLeft(key, key & 0x1f);
            } else {
                step = temp + (base + key) * 701;
            }
            int reduced = base - ((step | key) ^ step & 0x1a0);
            base = reduced - (key + seed - seed * key);
            cur.append(ch);
            // The mask 5 tests bits 0 and 2, and both must be clear for a cut.
            if (((Integer.rotateLeft(base, 18) ^ key ^ step) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial piece is kept, so no character is lost; null or empty text gives an
        // empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints into a long. It builds acc, bias, mix, product, high and low from the
     * arguments and seed, offsets the arguments by the low bytes of low and high, takes their gcd,
     * and xors in a register mix.
     */
    public long blendLong(int left, int right) {
        int state = left ^ right ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 632659650;
        int bias = bits ^ 0x25b59ec2;
        // round runs 2, 1, 0, so the rotation distances are 2, 1 and 0 in that order.
        for (int round = 2; round >= 0; round--) {
            acc ^= bias + left;
            bias -= Integer.rotateRight(bias, round & 0x1f) + (bias - bias);
        }
        int mix = state + ((Integer.bitCount(bias) ^ acc) - (Integer.highestOneBit(acc) ^ acc));
        int loops = 4;
        do {
            if (acc - seed >= bias) {
                mix ^= Integer.rotateRight(bias, seed & 0x1f) - (mix - left);
            } else {
                mix -= Integer.reverse(loops) ^ acc;
            }
        } while (--loops > 0);
        int shift = mix & 0x1f;
        int product = seed * acc - ((bias + (acc << shift ^ ((mix | mix) ^ mix & 0xde)) | mix) ^ mix & 0x14a);
        int high = acc + (product - mix ^ mix * product);
        int low = mix + (Integer.rotateLeft(mix, shift) ^ ((seed | product) ^ product & 0x34f));
        // As in the other long mixers, x and y are at least 1, so the gcd loop is well defined,
        // and widening before Math.abs handles Integer.MIN_VALUE.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm, leaves the gcd in x
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (low ^ (rotateLeft(high, 22) + product)).
        return x ^ (low ^ Integer.rotateLeft(high, 22) + product);
    }

    /**
     * Produces one output byte for each of the first 32 input positions under salt and seed, with
     * acc, bias and state carried from position to position.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 632659552;
        int bias = reversed ^ 0x25b59e60;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int temp = acc - (acc << (bias & 0x1f));
            bias += temp - seed - (bias ^ 1);
            int mixed = state ^ ((temp | state) ^ temp & 0x4f ^ temp >> (temp & 0x1f));
            acc = temp ^ (temp - temp ^ (Integer.highestOneBit(mixed) ^ mixed));
            Integer.bitCount(bias);
            for (int round = 0; round < 4; round++) {
                // Each of four rounds adds a seed-rotated bias and subtracts a multiple of mixed +
                // acc, wrapping at 32 bits.
                mixed += Integer.rotateLeft(bias, seed & 0x1f) - (mixed + acc) * 689;
            }
            state = mixed ^ bias + acc;
            // The byte cast keeps the low eight bits of (rotateLeft(acc, 24) + bias) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + bias ^ state);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0 to 9 like the other grouping methods, but uses a
     * LinkedHashMap, so keys iterate in the order their buckets were first created.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] input) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632659608;
        int step = reversed ^ 0x25b59e98;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // rotateLeft(key, key & 31) & 0x3 lies between 0 and 3 and selects one of four
            // register updates.
            switch (Integer.rotateLeft(key, key & 31) & 0x3) {
                case 0:
                    step += base * base - (key >> (step & 31));
                    break;
                case 1:
                    key -= ((key | step) ^ key & 0x18b) - step * base;
                    break;
                case 2:
                    base -= Integer.rotateLeft(base, seed & 31) - ((key | v) ^ key & 0x27b);
                    break;
                case 3:
                    step -= seed ^ step;
                    break;
                default:
                    step ^= base * v - ((key | v) ^ key & 0x1f3);
                    break;
            }
            int x = key ^ (seed ^ base);
            int y = step + (Integer.lowestOneBit(v) ^ base ^ base >>> (base & 31))
                    - (base + x - ((base | base) ^ base & 0x168));
            int z = y + (Integer.rotateRight(base, v & 31) - (y >> (y & 31)));
            key = x + (x + x - (z + z));
            step = z ^ base + 1;
            // Clearing the sign bit and taking % 10 gives 0 to 9; a mixed value of 25 gives key 5.
            int h = ((Integer.rotateLeft(base, 6) ^ key ^ step) & 0x7fffffff) % 10;
            List<Integer> bucket = map.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(h, bucket);
            }
            // step was just set from z and base, so each stored value is v xored with this
            // element's step.
            bucket.add(v ^ step);
        }
        return map;
    }

    /**
     * Scales the first 32 doubles like scaleValues, but mixes the low 32 bits of each input's IEEE
     * 754 bit pattern into step and key, so the factor depends on the value itself.
     */
    public double[] scaleBits(double[] input) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632659583;
        int step = reversed ^ 0x25b59e7f;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits returns the raw 64-bit pattern, with every NaN collapsed to one
            // canonical pattern, and the int cast keeps the low 32 bits. For 1.0
            // (0x3FF0000000000000) v is 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int cnt = 2;
            do {
                step = Integer.rotateLeft(step, step & 31) - (step + v);
                base ^= Integer.rotateLeft(base, seed & 31);
            } while (--cnt > 0);
            base ^= step ^ key;
            Integer.reverse(base);
            Integer.highestOneBit(key);
            int temp = (key >>> (v & 31)) + key * key;
            step = temp - (((seed | base) ^ base & 0x358) - (temp + key));
            // The multiplier is 1 to 128 and the divisor |step| + 1 is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(base, 13) + step ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Hashes text and salt into an int, reading the first 64 characters from last to first. A
     * two-bit selector picks one of four register updates for each character before the character
     * is multiplied in.
     */
    public int hashStringWeighted(String text, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int result = 632660306;
        int acc = reversed ^ 0x25b5a152;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Parsed as (acc - result) & 3, so the switch value is 0 to 3.
            switch (acc - result & 3) {
                case 0:
                    result ^= result ^ state;
                    break;
                case 1:
                    result += (acc + state) * 479 - result * state;
                    break;
                case 2:
                    state ^= acc;
                    break;
                case 3:
                    result += seed;
                    break;
                default:
                    acc += result ^ acc;
                    break;
            }
            acc = acc - (result * result + (acc + state)) - state * state;
            // result becomes acc times the character code, so a character with code 0 sets result
            // to zero at this step.
            result = acc * ch;
            // The shift distance is the low five bits of the character code; for example, 'a' (97)
            // shifts by 1.
            state = (result << (ch & 0x1f)) - (state ^ Integer.reverseBytes(seed));
        }
        return Integer.rotateLeft(result, 10) + acc ^ state;
    }

    /**
     * Scales the first 32 doubles by a register-derived factor; the low 32 bits of each value's
     * bit pattern feed key.
     */
    public double[] scaleWeighted(double[] input) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632660236;
        int step = bits ^ 0x25b5a10c;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            step += step * key;
            key += key >>> (v & 0x1f) ^ ((seed | base) ^ base & 0x1d5);
            base += ((step | key) ^ step & 0x28f) + (key + key) * 709;
            // round counts 3 down to 0, and key ^ round makes each pass add a slightly different
            // amount to base.
            for (int round = 3; round >= 0; round--) {
                step -= step + key ^ ((base | key) ^ base & 0x22e);
                base = (base ^ step) + (key ^ round);
            }
            // Same range as the other scalers: the multiplier is 1 to 128 and the divisor is at
            // least 1.
            out[i] = input[i] * (((Integer.rotateLeft(base, 15) ^ key ^ step) & 0x7f) + 1.0)
                    / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose concatenation is
     * the reversed prefix. A cut falls after any character where one selected register bit is
     * zero.
     */
    public String[] chunkReversed(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632660029;
        int step = bits ^ 0x25b5a03d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // parts is rebuilt for every character from seed, key and step before it is folded
            // into base.
            int[] parts = {Integer.highestOneBit(seed) ^ key, key - step};
            for (int part = 0; part < 2; part++) {
                base += Integer.lowestOneBit(parts[part]) ^ step;
            }
            for (int round = 0; round < 3; round++) {
                Integer.highestOneBit(seed);
                base -= Integer.bitCount(seed) ^ base;
            }
            // key becomes base times the character code, which is how the text itself drives the
            // cut test.
            key = base * ch;
            step ^= ((key | step) ^ key & 0x34b) + (Integer.reverseBytes(ch) ^ base);
            base ^= Integer.reverse(seed) ^ base ^ (base + key) * 287;
            cur.append(ch);
            // & 1 tests a single bit, so each cut depends on the parity of the mixed value.
            if (((Integer.rotateLeft(base, 16) + step ^ key) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters of text, last to first, with salt and seed into an int. Each
     * character enters both state and acc before three conditional rounds.
     */
    public int hashStringChars(String text, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int result = 632660256;
        int acc = reversed ^ 0x25b5a120;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // The product by 881 wraps modulo 2^32, like all int arithmetic here.
            int temp = ((Integer.reverse(seed) ^ state) - Integer.rotateLeft(acc, state & 0x1f) + state) * 881;
            result = temp + (state + seed);
            state ^= result * seed ^ state * ch;
            acc = (acc ^ Integer.reverse(seed)) - (state ^ ch);
            for (int round = 0; round < 3; round++) {
                // The comparison is between signed ints, so a wrapped state + round can change
                // which arm runs.
                if (state + round <= result) {
                    acc ^= (acc + ch) * 93 + (seed + state) * 463;
                } else {
                    state = (acc + round) * 521;
                }
            }
        }
        // Parsed as (rotateLeft(result, 10) + acc) ^ state; empty text returns a value from salt
        // and seed alone.
        return Integer.rotateLeft(result, 10) + acc ^ state;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that concatenate back to that
     * prefix. A cut follows any character where the two low bits of a register mix are zero.
     */
    public List<String> splitStringAlt(String text) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632660241;
        int step = reversed ^ 0x25b5a111;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // base grows by step times seed before anything else, so repeated characters meet
            // different register values.
            base += step * seed;
            int temp = key - (((base | seed) ^ base & 0xed) - (key + key) * 569);
            key = temp - (seed * step ^ ((temp | step) ^ temp & 0x1ba));
            int loops = 2;
            do {
                // loops takes 2 and then 1, so the test compares step - 2 and step - 1 against 25.
                if (step - loops <= 25) {
                    base = base & 0x10b ^ (base | base) ^ Integer.rotateLeft(key, base & 0x1f);
                } else {
                    key ^= Integer.rotateLeft(step, key & 0x1f);
                }
            } while (--loops > 0);
            int rotated = Integer.rotateRight(base, ch & 0x1f);
            if (((rotated | seed) ^ rotated & 0x107) != rotated) {
                rotated -= rotated - key;
                key = (key + key) * 771;
            } else {
                base -= (seed + rotated) * 177 + (key - ch);
            }
            step = rotated ^ key;
            cur.append(ch);
            // Mask 3: bits 0 and 1 must both be zero to close the current piece.
            if (((Integer.rotateLeft(base, 15) + step ^ key) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Generates min(64, max(0, count)) longs from count and seed, each taken from acc, state and
     * bias after one round of updates; negative counts give an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 632660381;
        int bias = reversed ^ 0x25b5a19d;
        List<Long> values = new ArrayList<>();
        // Example: count 100 gives 64 values, count -5 gives none, and count 3 gives three.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 1; round++) {
                if (Integer.rotateRight(acc, state & 0x1f) != acc) {
                    state = bias - seed - (state + bias);
                } else {
                    acc -= Integer.rotateRight(acc, bias & 0x1f);
                }
            }
            // A fresh four-slot array for each element holds terms derived from acc, bias and
            // state, and the loop below subtracts them from state in order.
            int[] parts = new int[4];
            state = Integer.rotateRight(acc, index & 0x1f)
                    + (state + (((state | acc) ^ state & 0x1bd) - (bias >> (acc & 0x1f))) + index) * 773;
            acc ^= bias - seed + (acc + seed) * 373;
            parts[0] = (acc + acc) * 567;
            parts[1] = Integer.rotateRight(acc, seed & 0x1f);
            parts[2] = bias << (acc & 0x1f);
            parts[3] = seed * state;
            for (int part = 0; part < 4; part++) {
                state -= parts[part] * state + acc * acc;
            }
            // Packs rotateLeft(acc, 10) ^ state ^ bias into the high 32 bits and acc, without sign
            // extension, into the low 32 bits.
            values.add((long) (Integer.rotateLeft(acc, 10) ^ state ^ bias) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Turns each of the first 32 ints into a long term and returns the running total after each
     * element, so out[i] is minus the sum of terms 0 through i.
     */
    public long[] accumulateLongs(int[] input) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632659526;
        int step = reversed ^ 0x25b59e46;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // total is a long that wraps silently on overflow; it starts at zero, so out[0] is the
        // negated first term.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int temp = base - (base >> (key & 0x1f));
            for (int round = 0; round < 3; round++) {
                int mixed = key + (step + v) * 289;
                key = mixed ^ (Integer.reverseBytes(mixed) ^ mixed) + (temp - mixed);
            }
            base = temp + (step >>> (temp & 0x1f));
            if ((step + base) * 31 >= step) {
                Integer.rotateRight(key, v & 0x1f);
                base = step + v ^ (key + key) * 367;
            } else {
                step += base - key - (step + step);
            }
            step = step + ((key >>> (base & 0x1f)) + (key >>> (step & 0x1f)))
                    + (Integer.rotateRight(base, key & 0x1f) + (Integer.lowestOneBit(v) ^ base));
            // The term puts (rotateLeft(base, 28) + step) ^ key in the high 32 bits and base in
            // the low 32. Example: terms 5 and then 2 give out values -5 and -7.
            total -= (long) (Integer.rotateLeft(base, 28) + step ^ key) << 32 ^ base & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Merges two ints with seed into one int, taking one of two update paths chosen by comparing a
     * rotation of acc with 30.
     */
    public int mergeInts(int left, int right) {
        int state = right ^ left ^ seed;
        int bias = Integer.reverse(state) ^ 0x25b5a1bf;
        int acc = 632660415 - ((state | bias) ^ state & 0x355);
        // The comparison is signed, so any negative rotation result also takes the first path.
        if (Integer.rotateRight(acc, left & 0x1f) <= 30) {
            state ^= (acc + state) * 975;
            acc = bias - bias - (bias - seed);
        } else {
            bias ^= state - bias ^ ((seed | state) ^ state & 0x97);
        }
        int mixed = (left | acc) ^ acc & 0x1dc ^ (bias + state) * 675;
        // Parsed as state ^ (rotateLeft((seed | mixed) ^ (mixed & 0x17a), 9) - mixed).
        return state ^ Integer.rotateLeft((seed | mixed) ^ mixed & 0x17a, 9) - mixed;
    }

    /**
     * Splits the first 64 characters, last to first, into pieces; a cut follows any character
     * where the low three bits of a mix of base, step and sum are zero.
     */
    public String[] chunkMixed(String text) {
        int bits = Integer.bitCount(seed);
        int base = 632660460;
        int step = bits ^ 0x25b5a1ec;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            Integer.reverseBytes(ch);
            int sum = step + ch;
            base ^= step ^ seed;
            int delta;
            // sum is step plus the character code, so this branch depends on the current
            // character.
            if (((sum | ch) ^ sum & 0x1d6) != 28) {
                base -= sum * step ^ (base ^ sum);
                delta = Integer.lowestOneBit(sum) ^ step;
            } else {
                delta = step - seed + (base ^ sum);
            }
            step ^= delta;
            cur.append(ch);
            // All three low bits of the mix must be zero for a cut.
            if (((Integer.rotateLeft(base, 10) + step ^ sum) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, carrying state, acc and bias forward so
     * that later outputs depend on earlier bytes.
     */
    public byte[] foldBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 632660257;
        int bias = reversed ^ 0x25b5a121;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // state is rotated right by seed's low five bits and added to itself before the byte
            // enters.
            state += Integer.rotateRight(state, seed & 0x1f);
            int temp = bias ^ (state << (acc & 0x1f)) + (state - bias);
            for (int round = 0; round < 1; round++) {
                // The byte v, sign-extended, is added to temp and multiplied by 207 here.
                state = (temp + v) * 207;
                acc = (acc ^ acc) + (seed ^ temp);
            }
            bias = temp + (state - v - (Integer.bitCount(state) ^ state));
            acc = (acc * bias ^ (state + state) * 805 ^ (state ^ v) - (v + bias)) - bias;
            // The byte cast keeps the low eight bits of (rotateLeft(acc, 12) + bias) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + bias ^ state);
        }
        return out;
    }

    /**
     * Folds one int with seed into another through two rotation rounds and four subtract rounds.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int bias = Integer.reverse(state) ^ 0x25b59fe4;
        int acc = 632659940 + value * state;
        // shift keeps acc's low five bits, 0 to 31, for the unsigned shifts of mixed in all four
        // later rounds.
        int shift = acc & 0x1f;
        for (int round = 0; round < 2; round++) {
            state += Integer.rotateLeft(acc, bias & 0x1f);
        }
        int mixed = state + (state - acc);
        int result = bias - ((acc + bias) * 917 + (mixed + bias) * 635);
        for (int round = 0; round < 4; round++) {
            result -= acc - result + mixed * mixed;
            mixed -= mixed >>> shift ^ ((mixed | mixed) ^ mixed & 0x20d);
        }
        // Parsed as (rotateLeft(acc, 28) + result) ^ mixed.
        return Integer.rotateLeft(acc, 28) + result ^ mixed;
    }

    /**
     * Generates up to 64 longs from count and seed with a four-way switch per element; count is
     * clamped to 0 through 64.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int acc = 632659906;
        int bias = reversed ^ 0x25b59fc2;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int loops = 3;
            int square;
            // loops runs 3, 2, 1 and xors acc with itself rotated by those distances; square is
            // recomputed each pass from bias, which this loop leaves unchanged.
            do {
                square = bias * bias;
                acc ^= Integer.rotateRight(acc, loops & 0x1f);
            } while (--loops > 0);
            bias = bias + ((square + index) * 95 - Integer.rotateRight(square, bias & 0x1f))
                    + (((acc | square) ^ acc & 0xca) - (acc + index) * 709);
            int mixed = square + (square + acc - (acc ^ seed));
            // (mixed ^ index) & 3 picks one of four updates, and xoring with index brings the
            // position into the choice.
            switch ((mixed ^ index) & 3) {
                case 0:
                    bias ^= (bias << (seed & 0x1f)) + (Integer.bitCount(seed) ^ bias);
                    break;
                case 1:
                    bias -= acc * mixed ^ (Integer.bitCount(bias) ^ acc);
                    break;
                case 2:
                    acc = (bias >> (bias & 0x1f)) + acc * mixed;
                    break;
                case 3:
                    acc -= mixed - bias - (bias >> (index & 0x1f));
                    break;
                default:
                    bias += bias ^ mixed;
                    break;
            }
            // High 32 bits: (rotateLeft(acc, 2) + bias) ^ mixed. Low 32 bits: acc without sign
            // extension.
            values.add((long) (Integer.rotateLeft(acc, 2) + bias ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Derives an int from value and seed through one equality-tested branch; on the else path
     * offset is the constant shifted right by seed's low five bits.
     */
    public int shiftInt(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverseBytes(state);
        int acc = 632660068;
        int bias = reversed ^ 0x25b5a064;
        int diff = state - (state + state);
        int mixed = bias ^ (bias ^ seed);
        int offset;
        // The branch runs only when the wrapped sum of the constant and mixed equals exactly 15.
        if (632660068 + mixed == 15) {
            acc = 632660068 + ((mixed ^ diff) + (632660068 - value));
            offset = diff ^ seed;
        } else {
            offset = 632660068 >>> (seed & 0x1f);
        }
        int result = acc - offset;
        // Parsed as rotateLeft(result, 11) ^ (diff - (result >> (mixed & 0x1f))) ^ mixed.
        return Integer.rotateLeft(result, 11) ^ diff - (result >> (mixed & 0x1f)) ^ mixed;
    }

    /**
     * Encodes the first 64 characters, last to first, into a string of the same length over
     * characters 32 to 95.
     */
    public String encodeMixed(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int base = 632660349;
        int step = bits ^ 0x25b5a17d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            base -= ((key | ch) ^ key & 0x37c) + (seed ^ step);
            Integer.rotateRight(key, step & 0x1f);
            int temp = (step + base) * 965 + Integer.rotateRight(base, ch & 0x1f);
            int loops = 2;
            do {
                // loops goes 2 and then 1. On each pass the test on step and base decides whether
                // temp takes in the character or base gains seed.
                if ((Integer.highestOneBit(step) ^ base) > 13) {
                    temp -= Integer.reverseBytes(ch) ^ temp ^ temp - seed;
                } else {
                    base += seed;
                }
            } while (--loops > 0);
            step ^= seed * temp + (Integer.highestOneBit(ch) ^ temp);
            key = temp + (base - seed);
            // (x & 0x3f) + 32, with x = (rotateLeft(base, 28) + step) ^ key.
            sb.append((char) (((Integer.rotateLeft(base, 28) + step ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Blends two ints and seed into one int through a short fixed sequence with no data-dependent
     * branches.
     */
    public int blendInts(int left, int right) {
        int state = right ^ left ^ seed;
        int bias = Integer.reverseBytes(state) ^ 0x25b5a0d3;
        int acc = bias ^ bias - state;
        for (int round = 0; round < 2; round++) {
            acc = acc - (acc - state) - (state - state);
        }
        // The multiply by the constant wraps at 32 bits, like every int product here.
        int scaled = 632660179 - (604419826 + acc * 632660179);
        int mixed = acc + (acc - scaled + state * left);
        // Parsed as (rotateLeft(scaled - (mixed >> (left & 0x1f)), 7) - mixed) ^ state.
        return Integer.rotateLeft(scaled - (mixed >> (left & 0x1f)), 7) - mixed ^ state;
    }

    /**
     * Mixes two ints into a long. One comparison and a four-way switch update acc, mixed and low,
     * and then the gcd of the byte-offset arguments is xored with a register mix.
     */
    public long spreadLong(int left, int right) {
        int state = left ^ right ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 632659929;
        int bias = reversed ^ 0x25b59fd9;
        int mixed = bias + (state ^ bias);
        if (Integer.rotateLeft(mixed, mixed & 0x1f) > state) {
            int offset = seed + 632659929;
            state = (state ^ Integer.highestOneBit(left)) + offset;
        } else {
            acc = 632659929 - (state + state) * 11;
        }
        int doubled = mixed + mixed;
        int low = state ^ mixed * seed - doubled;
        // (acc ^ mixed) & 3 gives 0 to 3: case 0 changes mixed, case 1 replaces low, and cases 2
        // and 3 change acc.
        switch ((acc ^ mixed) & 3) {
            case 0:
                mixed ^= Integer.reverse(left) ^ acc;
                break;
            case 1:
                low = (acc + mixed) * 509;
                break;
            case 2:
                acc -= mixed >> (seed & 0x1f);
                break;
            case 3:
                acc = doubled;
                break;
            default:
                low = mixed * mixed;
                break;
        }
        int high = acc + ((low | acc) ^ low & 0x31f);
        // Both x and y are at least 1, so the gcd loop below always terminates with a positive x.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm, leaves the gcd in x
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (low ^ (rotateLeft(high, 8) + mixed)).
        return x ^ (low ^ Integer.rotateLeft(high, 8) + mixed);
    }

    /**
     * Splits the first 64 characters in forward order into pieces that concatenate back to that
     * prefix, cutting where the low three bits of a register mix are zero.
     */
    public String[] chunkForward(String text) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int base = 632659711;
        int step = reversed ^ 0x25b59eff;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int temp = base - (base - base);
            int shift = key & 0x1f;
            int merged = step | step;
            // Four rounds each add a step-derived term and temp rotated right by key's low five
            // bits.
            for (int round = 0; round < 4; round++) {
                temp += (step + step) * 339 + Integer.rotateRight(temp, shift);
            }
            step -= (step ^ temp) - (merged ^ step & 0x6f);
            base = temp ^ key - temp + (temp + key) * 777;
            cur.append(ch);
            if (((Integer.rotateLeft(base, 12) + step ^ key) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover piece is appended, so the pieces cover every character read.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates up to 64 longs from count and seed; index feeds both temp, through its bit count,
     * and state, through mixed * index.
     */
    public List<Long> sequenceLongsShifted(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 632659869;
        int bias = reversed ^ 0x25b59f9d;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int temp = acc - (((bias | bias) ^ bias & 0x32e) - (Integer.bitCount(index) ^ acc));
            int merged = bias | temp;
            int mixed = state ^ (bias & 0xca ^ merged ^ temp * state);
            acc = temp - ((seed ^ mixed) - (merged ^ temp & 0x254));
            // mixed * index is zero at index 0, so the first element's state comes from
            // reverseBytes(mixed) ^ bias alone.
            state = (Integer.reverseBytes(mixed) ^ bias) + mixed * index;
            for (int round = 0; round < 2; round++) {
                acc += seed ^ acc;
            }
            // High 32 bits: (rotateLeft(acc, 31) + bias) ^ state. Low 32 bits: acc without sign
            // extension.
            values.add((long) (Integer.rotateLeft(acc, 31) + bias ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Maps each of the first 32 ints to an output int, with key, base and step carried between
     * elements; a switch on (key * v) & 3 first picks how key or step changes.
     */
    public int[] mixIntsAlt(int[] input) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int base = 632660136;
        int step = reversed ^ 0x25b5a0a8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The masked product lies between 0 and 3, so the default arm handles the value 3.
            switch ((key * v) & 0x3) {
                case 0:
                    key -= base + step;
                    break;
                case 1:
                    key -= key - seed - (key ^ key);
                    break;
                case 2:
                    step -= (seed + base) * 901;
                    break;
                default:
                    key ^= base * step;
                    break;
            }
            base += step * v ^ ((base | seed) ^ base & 0x382);
            int temp = (Integer.bitCount(seed) ^ key) - (key >>> (base & 0x1f));
            int mixed = key ^ (temp + base) * 85;
            step = base - mixed - (temp ^ Integer.bitCount(v));
            key = mixed - (seed + mixed);
            // The output xors base rotated by 24 with key and step, and the same three registers
            // carry into the next element.
            out[i] = Integer.rotateLeft(base, 24) ^ key ^ step;
        }
        return out;
    }
}
