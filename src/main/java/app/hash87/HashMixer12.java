/*
 * Integer mixing routines over ints, longs, strings, byte and double arrays, string maps and int
 * matrices, each turning its arguments plus the public seed field into a derived value using
 * wraparound 32-bit arithmetic, shifts, rotations and bit reversals. The methods are independent:
 * none calls another method of this class, none assigns a field, and each builds its working state
 * in locals seeded from seed and fixed numbers. Apart from the call into support19, results depend
 * only on the arguments and the seed value at call time, so calls may come in any order. Array and
 * string inputs are read only up to a fixed cap (32 elements, 64 characters, 16 by 16 cells) and
 * null counts as empty; map inputs are read in full. Several pair methods returning long end with
 * Euclid's remainder loop on two derived positive values.
 */
package app.hash87;

import app.hash134.support19;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer12 {
    public final long baseKey = 0x1b13d238L;
    /**
     * Every method reads this value when it runs and no method here assigns it, so changing it
     * from outside changes the output of every later call made with the same arguments.
     */
    public int seed = 0x0000761c;

    /**
     * Builds state, offset and mix from the XOR of both hashes with seed, picks one of three
     * formulas for branch, then runs Euclid's loop on two positive longs built from the absolute
     * inputs. The returned long is their greatest common divisor XORed with a sign-extended int,
     * so the upper 32 bits end up all zeros or all ones, since the divisor never exceeds 2^31 +
     * 256.
     */
    public long combineLongs(int leftHash, int rightHash) {
        int key = leftHash ^ rightHash ^ seed;
        int rev = Integer.reverse(key) ^ 0x1b13d606;
        int state = key - ((rev + rev) * 397 - (seed ^ 0x1b13d606));
        int offset = (454284806 + rev) * 23 - Integer.rotateLeft(454284806, 6);
        int mix = rev - ((Integer.lowestOneBit(leftHash) ^ state) + (offset - offset));
        // Multiplying and keeping the low two bits gives 0 to 3; 0 takes the else path, 1 uses
        // state - leftHash, and both 2 and 3 use the rotate expression.
        int selector = (state + seed) * 673 & 3;
        int branch;
        if (selector != 0) {
            branch = mix ^ (selector != 1
                    ? Integer.lowestOneBit(seed) ^ mix ^ Integer.rotateRight(offset, offset & 0x1f)
                    : state - leftHash);
        } else {
            branch = mix + (state + offset - (Integer.reverse(mix) ^ offset));
        }
        // Java binds & tighter than ^, so this is (state | leftHash) ^ (state & 0x188); the same
        // precedence shapes every a ^ b & mask expression in this class.
        int low = (state | leftHash) ^ state & 0x188;
        int spread = low + (offset + seed) * 87;
        int fold;
        // The comparison uses wrapped subtraction, so it is not the same as branch <= 2 * leftHash
        // once the terms overflow; only the first path also alters state, which then flows into
        // tail and the return value.
        if (branch - leftHash <= leftHash) {
            fold = Integer.rotateLeft(state, spread & 0x1f) ^ ((branch | seed) ^ branch & 0x162);
            state ^= (state + leftHash) * 347;
        } else {
            fold = (spread + spread) * 213 ^ Integer.rotateLeft(branch, seed & 0x1f);
        }
        int tail = fold + ((Integer.reverseBytes(seed) ^ state) + (state >> (fold & 0x1f)));
        // Both loop operands are at least 1: the absolute value is taken in long, so
        // Integer.MIN_VALUE gives 2147483648 rather than a negative number, and the added byte
        // plus one keeps a zero input from becoming a zero divisor. Example: leftHash 10 with
        // state low byte 5 gives x = 16.
        long x = Math.abs((long) leftHash) + (state & 0xff) + 1L;
        long y = Math.abs((long) rightHash) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves y into x and replaces y by the remainder; the loop stops when the
            // new x is zero, and previous then holds the gcd. Trace with x = 12, y = 18: pairs
            // (18, 12), (12, 6), (6, 0), so 6 is mixed with the state.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The parenthesised int is sign-extended to long before the XOR, so a negative mix
                // sets all upper 32 bits of the result.
                return previous ^ (state ^ Integer.rotateLeft(tail, 16) ^ branch);
            }
            y = previous % x;
        }
    }

    /**
     * Produces one int for each of the first 32 elements; mix, acc and work carry from one element
     * to the next, so each output depends on every earlier input as well as its own. A null or
     * empty source gives an empty array.
     */
    public int[] rehashInts(int[] source) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284174;
        int mix = reversed ^ 0x1b13d38e;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = source[idx];
            // The three rotation amounts come from the state before this element's rounds and only
            // their low five bits are used; the array is rebuilt for every element.
            int[] rotations = {mix * work, acc >> (work & 0x1f), Integer.highestOneBit(work) ^ mix};
            for (int j = 0; j < 3; j++) {
                mix -= Integer.rotateRight(mix, rotations[j] & 0x1f);
            }
            int shift;
            int rounds = 3;
            // Three rounds update work and acc; shift keeps the value from the last round and sets
            // the rotation applied to mix right after the loop.
            do {
                work ^= (Integer.highestOneBit(work) ^ acc) + (seed ^ acc);
                shift = work & 0x1f;
                acc -= Integer.rotateLeft(work, shift);
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(mix, shift);
            int blend = rotated - (acc * acc - (rotated + acc));
            // The source value enters the state only here, folded into mix, which then also feeds
            // acc and the stored result.
            mix = blend + (value + acc - (blend - seed));
            acc ^= mix * work + mix * mix;
            result[idx] = Integer.rotateLeft(acc, 5) ^ work ^ mix;
        }
        return result;
    }

    /**
     * Walks the first 32 elements from last to first, gives each a bucket from 0 to 14 from the
     * running state, and stores value ^ mix, not the raw value, in that bucket's list. The
     * LinkedHashMap keeps buckets in the order first hit, and buckets that receive nothing never
     * appear as keys. A null source gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] source) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284596;
        int mix = reversed ^ 0x1b13d534;
        int length = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            // Reads the capped prefix backwards: with 40 elements, indices 31 down to 0 are used
            // and 32 to 39 are ignored.
            int value = source[length - 1 - idx];
            int offset = work + ((Integer.lowestOneBit(acc) ^ work) + (acc >>> (acc & 0x1f)));
            for (int j = 0; j < 4; j++) {
                int stage = mix ^ (acc + offset) * 363;
                mix = stage ^ (seed + stage) * 269 - stage * acc;
            }
            // acc is replaced outright by offset times the value, so a zero value makes acc zero
            // before the rounds below.
            acc = offset * value;
            int rounds = 3;
            do {
                int stage = (seed + mix) * 565;
                acc -= (stage ^ stage) - (stage + acc) * 659;
            } while (--rounds > 0);
            int summed = mix - Integer.rotateRight(acc, acc & 0x1f);
            work = seed * acc - (Integer.reverseBytes(value) ^ summed);
            mix = summed + ((work + acc) * 109 - (Integer.highestOneBit(seed) ^ acc));
            // Clearing the sign bit before % keeps the bucket at 0 or above; a plain % on a
            // negative int could give -14 to -1. Example: a masked value of 47 gives bucket 47 %
            // 15 = 2.
            int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ work) & 0x7fffffff) % 15;
            // A bucket's list is created on its first use, so every list in the result holds at
            // least one element.
            List<Integer> group = result.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                result.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return result;
    }

    /**
     * Returns a 15-slot histogram over the first 64 characters, read from last to first; each
     * character adds a weight of 1 to 4 to one slot chosen by the running state. The slot total
     * therefore lies between the number of characters read and four times that number; null or
     * empty input gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int acc = 454284580;
        int mix = reversed ^ 0x1b13d524;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < length; idx++) {
            char value = text.charAt(length - 1 - idx);
            int stage = mix ^ (Integer.reverse(mix) ^ acc) + (seed + mix);
            for (int j = 0; j < 2; j++) {
                // (work + work) * 991 == work means 1981 * work wraps to zero, and since 1981 is
                // odd this holds only when work is 0; work does not change inside the loop, so
                // both passes take the same path.
                if ((work + work) * 991 == work) {
                    acc = seed + work;
                } else {
                    acc -= work - stage;
                }
            }
            int altMix = (Integer.reverse(stage) ^ work) - (work - value);
            work = Integer.highestOneBit(value) ^ altMix ^ acc * acc;
            int rounds = 4;
            do {
                // The wrapped sum is compared with acc, so the path depends on the sign of stage
                // and on whether the addition wraps; acc changes every round, so the four rounds
                // can take different paths.
                if (acc + stage < acc) {
                    acc += ((work | work) ^ work & 0x248) + (seed + acc) * 489;
                } else {
                    acc += (acc ^ seed) - (seed ^ acc);
                }
            } while (--rounds > 0);
            mix = stage - (value + acc + (stage - acc));
            // The slot index is the sign-cleared mix % 15; the weight (mix & 3) + 1 is 1 to 4,
            // e.g. mix ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(acc, 7) ^ work ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order: each character
     * is appended to the current piece, and the piece closes when two tested bits of the running
     * state are both zero. Joining the returned pieces gives back that prefix, no piece is empty,
     * and null or empty input gives an empty array.
     */
    public String[] splitPieces(String input) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 454283945;
        int mix = bits ^ 0x1b13d2a9;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char value = text.charAt(idx);
            int shift = mix & 0x1f;
            int mixed = work ^ Integer.rotateRight(state, shift) + state * value;
            // The update applied to mix depends on a signed comparison of a rotation of state with
            // mix, so the path can change with every character.
            if (Integer.rotateLeft(state, seed & 0x1f) >= mix) {
                int stage = mix + (Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed >>> shift));
                mix = stage - (((seed | stage) ^ stage & 0x29) - ((stage | value) ^ stage & 0x230));
            } else {
                mix += mixed - mix + (seed ^ state);
            }
            int shifted = (mix << (state & 0x1f)) + (mixed - mixed);
            work = mixed - ((mix | mixed) ^ mix & 0x13e ^ (Integer.reverseBytes(shifted) ^ shifted));
            // Two passes with j = 1 and then j = 0, so shifted is rotated by one bit and then by
            // none.
            int j = 2;
            while (j > 0) {
                j--;
                shifted -= mix + work;
                mix = Integer.rotateLeft(shifted, j & 0x1f) - (mix ^ Integer.reverse(work));
            }
            state = shifted + (work * seed + (shifted << (seed & 0x1f)));
            current.append(value);
            // Mask 5 tests bits 0 and 2; the piece closes only when both are clear, after the
            // current character was appended, so that character ends its piece.
            if (((Integer.rotateLeft(state, 31) ^ work ^ mix) & 5) == 0) {
                pieces.add(current.toString());
                current.setLength(0);
            }
        }
        // Adds the trailing piece that no boundary closed; skipped when the last character already
        // closed one, so no empty string is added.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is the tag, the original key
     * text and a hex suffix from the mixing state, and whose value is the original value as text.
     * Entries are read in the input map's iteration order and mix carries across them, so a key's
     * suffix depends on the entries before it. Null input gives an empty map and a null tag adds
     * no prefix.
     */
    public Map<String, String> tagMapValues(Map<String, String> input, String tag) {
        int reversed = Integer.reverseBytes(seed);
        int state = 454284770;
        int mix = reversed ^ 0x1b13d5e2;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is hashed and
            // emitted as that four-letter string.
            String key = String.valueOf(entry.getKey());
            int raw = key.hashCode();
            int square = mix * mix;
            int diff = state - mix;
            // diff & 3 is 0 to 3, so one of the four listed cases runs; case 2 changes only square
            // and leaves mix as it was.
            switch (diff & 3) {
                case 0:
                    mix -= mix ^ state;
                    break;
                case 1:
                    mix -= mix ^ square;
                    break;
                case 2:
                    square ^= diff ^ ((seed | mix) ^ mix & 0x2f7);
                    break;
                case 3:
                    mix ^= (seed + square) * 115;
                    break;
                default:
                    mix -= Integer.rotateLeft(mix, square & 0x1f);
                    break;
            }
            mix ^= Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            for (int i = 0; i < 4; i++) {
                state -= (mix | square) ^ mix & 0x1c5;
            }
            // Under wraparound arithmetic state - (state - raw) equals raw, so the next state is
            // built from the key's hash and its lowest set bit, replacing the value computed
            // above.
            int adjusted = state - (state - raw);
            state = adjusted + (Integer.lowestOneBit(adjusted) ^ adjusted);
            // Different input keys can produce the same output key text, in which case put keeps
            // the later value and the output holds fewer entries; a null value becomes the text
            // "null".
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 23) - mix ^ square),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Mixes two ints with seed into one int: a signed comparison picks one of two formulas for
     * branch, then three rounds either grow mix or subtract branch * i from acc.
     */
    public int combineWithKey(int leftHash, int rightHash) {
        int state = rightHash ^ leftHash ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 454283859;
        int alt = reversed ^ 0x1b13d253;
        int main = state - (alt ^ leftHash) + ((alt >>> (alt & 0x1f)) + (seed + 454283859));
        int mix = alt - (Integer.highestOneBit(alt) ^ main);
        int branch;
        if ((mix ^ main) > mix) {
            branch = (main ^ leftHash) + (mix - leftHash);
            mix = branch + seed ^ Integer.rotateRight(branch, seed & 0x1f);
        } else {
            branch = main ^ main + leftHash + (Integer.lowestOneBit(leftHash) ^ mix);
        }
        for (int i = 0; i < 3; i++) {
            if (branch >> (branch & 0x1f) >= mix) {
                mix += Integer.rotateLeft(acc, acc & 0x1f) + mix * mix;
            } else {
                // In the first round i is 0, so this path subtracts nothing then.
                acc -= branch * i + (acc - acc);
            }
        }
        // Combines acc rotated by 12 with branch and mix by XOR, so each of the three words
        // reaches every output bit position through either the rotation or the direct XOR.
        return Integer.rotateLeft(acc, 12) ^ branch ^ mix;
    }

    /**
     * Builds a new insertion-ordered map whose keys are the prefix, the original key text and a
     * hex suffix, and whose values are the original values as text; mix and state carry from entry
     * to entry, so a suffix depends on earlier entries. Null input gives an empty map and a null
     * prefix adds nothing.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int state = 454284722;
        int mix = reversed ^ 0x1b13d5b2;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String tagValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int raw = key.hashCode();
            int stage = (work | mix) ^ mix & 0x240;
            mix -= (Integer.highestOneBit(stage) ^ mix) + (mix + stage);
            Integer.rotateRight(state, seed & 0x1f);
            for (int repeat = 0; repeat < 4; repeat++) {
                stage += (seed + mix) * 21 + (mix - stage);
            }
            // mix - seed == mix holds only when seed is 0; only on that path does the key's hash
            // raw enter state, while otherwise mix is replaced by a rotation of stage.
            if (mix - seed == mix) {
                state -= raw * stage + (Integer.lowestOneBit(stage) ^ mix);
                stage += (seed + state) * 373 - ((state | state) ^ state & 0x2c9);
            } else {
                mix = Integer.rotateLeft(stage, mix & 0x1f);
            }
            state -= (state + stage) * 399 + (mix >>> (stage & 0x1f));
            work = stage & 0x7d ^ (seed | stage) ^ stage >> (seed & 0x1f);
            output.put(tagValue + key + Integer.toHexString(Integer.rotateLeft(state, 7) ^ work ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Maps each of the first 64 characters to one output character between space (32) and
     * underscore (95), so the result has the capped input's length; work and mix carry from
     * character to character, so each output character depends on all earlier input characters.
     */
    public String mixText(String input) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 454284781;
        int mix = bits ^ 0x1b13d5ed;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            mix ^= mix - ch + Integer.rotateRight(work, ch & 0x1f);
            int adjust = state - (Integer.rotateLeft(work, seed & 0x1f) + (work + ch));
            if ((work + work) * 969 == adjust) {
                adjust ^= ((mix | adjust) ^ mix & 0x18d) - (work + ch);
            } else {
                work -= adjust - work ^ seed * work;
            }
            int spread = adjust + mix ^ (adjust + ch) * 579;
            Integer.highestOneBit(spread);
            Integer.rotateLeft(spread, work & 0x1f);
            // spread is shifted left by its own low five bits; Java masks an int shift count the
            // same way, so & 0x1f keeps the count in 0 to 31.
            for (int i = 0; i < 2; i++) {
                work += spread << (spread & 0x1f);
            }
            state = (mix | ch) ^ mix & 0xdb;
            // The low six bits give 0 to 63 and adding 32 lands in 32 to 95; e.g. six bits equal
            // to 1 produce '!'.
            sb.append((char) (((Integer.rotateLeft(state, 28) + mix ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed: the first test compares state shifted by mix's low five bits with
     * 20 and either squares state into mix or adjusts state, and the return chooses between two
     * terms with a bit-pattern comparison.
     */
    public int scrambleInt(int input) {
        int state = seed ^ input;
        int mix = Integer.bitCount(state) ^ 0x1b13d61c;
        if (state << (mix & 0x1f) != 20) {
            mix = state * state;
        } else {
            state -= Integer.rotateRight(454284828, 28) ^ 0x633ad310;
        }
        Integer.bitCount(input);
        int local = state + mix ^ state;
        int branch = mix - local;
        // The ternary's value is rotated left by 6 and mix is added to that rotation before the
        // XOR with local; in the false arm mix ^ mix is zero, so only mix remains.
        return local
                ^ Integer.rotateLeft(((branch | local) ^ branch & 0x1e7) == local
                        ? branch ^ (Integer.reverse(local) ^ local) : mix ^ mix, 6) + mix;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, starting from nonce ^ seed so a
     * different nonce gives a different output; state, mix and spread carry across bytes. Each
     * input byte enters only through Integer.bitCount(value), after sign extension: 0x80 counts 25
     * set bits and -1 counts 32.
     */
    public byte[] maskBytes(byte[] input, int nonce) {
        int state = nonce ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 454283995;
        int spread = bits ^ 0x1b13d2db;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] cipher = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte value = input[idx];
            // j shifts mix left by zero bits on the first pass and by one bit on the second.
            for (int j = 0; j < 2; j++) {
                state ^= (mix + state) * 337;
                mix += (state >>> (mix & 0x1f)) - (mix << (j & 0x1f));
            }
            state ^= (seed + state) * 633 + (spread - mix);
            Integer.rotateLeft(state, value & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.rotateLeft(state, state & 0x1f);
            }
            int stage = spread + (Integer.bitCount(value) ^ state ^ state - seed);
            int rot = state & 0x1f;
            mix += Integer.rotateLeft(mix, rot) - (state ^ mix);
            spread = stage ^ Integer.rotateRight(stage, rot) - Integer.rotateLeft(mix, seed & 0x1f);
            // The cast keeps the low byte of the 32-bit mix, e.g. 0x12345678 becomes 0x78.
            cipher[idx] = (byte) (Integer.rotateLeft(mix, 16) ^ state ^ spread);
        }
        return cipher;
    }

    /**
     * Hashes one int with seed into one int: the first comparison chooses whether state and
     * mixValue or base are adjusted, then three rounds fold salt and spread into acc.
     */
    public int hashInt(int input) {
        int state = seed ^ input;
        int bits = Integer.bitCount(state);
        int base = 454283910;
        int mixValue = bits ^ 0x1b13d286;
        // Parses as (state | mixValue) ^ (state & 0x12f), compared signed with mixValue.
        if (((state | mixValue) ^ state & 0x12f) < mixValue) {
            state -= mixValue ^ input;
            int reversed = Integer.reverse(state) ^ mixValue;
            mixValue += Integer.reverseBytes(input) ^ 0x1b13d286 ^ reversed;
        } else {
            base = (mixValue >>> 6) - (454283910 + seed) * 301;
        }
        // (state - state) is zero, so acc starts as the byte-reversed base XOR state.
        int acc = (Integer.reverseBytes(base) ^ state) + (state - state);
        int salt = (acc | mixValue) ^ acc & 0x1cc ^ base;
        int spread = mixValue - (((acc | acc) ^ acc & 0xd0) - (salt >>> (mixValue & 0x1f)));
        for (int i = 0; i < 3; i++) {
            acc = acc + ((acc + acc) * 925 ^ Integer.rotateRight(salt, 0x1f & seed))
                    ^ ((salt | spread) ^ salt & 0x1ef) + (spread ^ salt);
        }
        // Parses as acc ^ (rotateLeft(salt, 31) - spread), since - binds tighter than ^.
        return acc ^ Integer.rotateLeft(salt, 31) - spread;
    }

    /**
     * Fills one output slot for each of the first 32 elements; state, mix and work carry from slot
     * to slot, so each slot depends on its position. A null or empty source gives an empty array.
     */
    public int[] transformInts(int[] source) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 454284738;
        int mix = bits ^ 0x1b13d5c2;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = source[idx];
            int acc = mix + (work - seed + (work >> (work & 0x1f)));
            state -= Integer.rotateRight(acc, seed & 0x1f) ^ work - work;
            // The body runs once with i already 0: when acc is 0 work is advanced, otherwise acc
            // is XORed with itself rotated by zero bits.
            int i = 1;
            while (i > 0) {
                i--;
                if (work * i == acc) {
                    work += Integer.reverse(state) ^ acc ^ ((seed | work) ^ work & 0x1d0);
                } else {
                    acc ^= Integer.rotateLeft(acc, i & 0x1f);
                }
            }
            mix = acc ^ ((state | state) ^ state & 0x22b) - (acc + work);
            work += (mix + mix) * 623 - (Integer.reverse(seed) ^ work);
            // Parses as (rotateLeft(state, 9) - mix) ^ work.
            out[idx] = Integer.rotateLeft(state, 9) - mix ^ work;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive words in their original order, closing a
     * word after a character when bits 1 and 2 of a state word are both clear. Joining the words
     * gives back that prefix, no word is empty, and null or empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284554;
        int seedPlus = reversed ^ 0x1b13d50a;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int stage = work ^ seedPlus - seed;
            int dalbeTia = (Integer.reverseBytes(acc) ^ stage) & 3;
            // Two low bits of byte-reversed acc XOR stage choose one of four updates; apart from
            // the lowestOneBit(ch) term in step, case 1 is the only place the character enters the
            // state.
            switch (dalbeTia) {
                case 0 -> {
                    acc += (stage + acc) * 971;
                }
                case 1 -> {
                    stage += (acc + ch) * 181 - (seedPlus - stage);
                }
                case 2 -> {
                    acc += acc >> (seed & 0x1f);
                }
                case 3 -> {
                    stage ^= Integer.rotateLeft(acc, stage & 0x1f) + (Integer.lowestOneBit(seedPlus) ^ acc);
                }
                default -> {
                    acc = Integer.rotateLeft(stage, seed & 0x1f);
                }
            }
            int step = acc - (((seedPlus | seedPlus) ^ seedPlus & 0x1c3) - (Integer.lowestOneBit(ch) ^ stage));
            work = stage + ((stage + stage) * 407 - Integer.rotateLeft(seedPlus, seed & 0x1f));
            acc = step ^ step << (step & 0x1f);
            sb.append(ch);
            // Mask 6 tests bits 1 and 2, so a boundary needs both clear; the character just
            // appended ends the word.
            boolean boundary = ((Integer.rotateLeft(acc, 8) + seedPlus ^ work) & 6) == 0;
            if (boundary) {
                words.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * op is micro + (454284372 - micro), which equals 454284372 under wraparound; an equality test
     * of state with a fixed number chooses whether base or state is rewritten.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int bits = Integer.bitCount(state);
        int base = 454284372;
        int micro = bits ^ 0x1b13d454;
        int op = micro + (454284372 - micro);
        if (454284373 == state) {
            base = 0x1b13d454 ^ (454284372 + state) * 163;
        } else {
            state ^= state << 1 ^ ((seed | op) ^ op & 0xf3);
        }
        int low = (op | state) ^ state & 0x197;
        int mix = base + (base * state + ((a | state) ^ state & 0x298));
        int mod = low + (low ^ mix ^ (mix + state) * 771);
        // Parses as (rotateLeft(mix - ..., 12) - mod) ^ state; the terms inside the rotation that
        // subtract a value from itself are zero.
        return Integer.rotateLeft(mix - ((mod ^ mod) - (mix - mix)), 12) - mod ^ state;
    }

    /**
     * Maps each of the first 64 characters to one output character in 32 to 95; seedHash, work and
     * mixed carry across characters, so each output character depends on earlier ones.
     */
    public String encodeText(String input) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int mixed = 454284210;
        int seedHash = reversed ^ 0x1b13d3b2;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int local = mixed + ((seedHash + work) * 125 - (mixed << (work & 0x1f)));
            seedHash ^= (local | work) ^ local & 0x188;
            work += (local | ch) ^ local & 0x3bc;
            int sum = seedHash + local;
            // sum & 3 picks one of four updates: case 0 and case 1 change work, cases 2 and 3
            // change only seedHash.
            switch (sum & 3) {
                case 0:
                    work ^= work * local ^ local - local;
                    break;
                case 1:
                    work ^= Integer.rotateRight(seedHash, seed & 0x1f);
                    break;
                case 2:
                    seedHash += ch + local;
                    break;
                case 3:
                    seedHash += seedHash;
                    break;
                default:
                    local += sum * 61;
                    break;
            }
            // local ^ (lowestOneBit(seed) ^ local) reduces to lowestOneBit(seed), so mixed is that
            // bit minus 986 times work.
            mixed = (local ^ (Integer.lowestOneBit(seed) ^ local)) - (work + work) * 493;
            sb.append((char) (((Integer.rotateLeft(mixed, 2) ^ work ^ seedHash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Four rounds subtract from local one of two terms chosen by comparing a shift of mix with
     * mixed; the result joins firstPart, which is mixed plus its square, with branchPart, local
     * minus its own rotation.
     */
    public int blendInt(int v) {
        int mixed = seed ^ v;
        int reversed = Integer.reverseBytes(mixed);
        int local = 454284354;
        int mix = reversed ^ 0x1b13d442;
        for (int i = 0; i < 4; i++) {
            local -= mix << (mix & 0x1f) != mixed
                    ? Integer.lowestOneBit(v) ^ local ^ Integer.rotateRight(local, v & 0x1f)
                    : Integer.highestOneBit(mix) ^ mixed;
        }
        int firstPart = mixed + mixed * mixed;
        int branchPart = local - Integer.rotateRight(local, v & 0x1f);
        Integer.rotateLeft(mix, firstPart & 0x1f);
        // Parses as (firstPart + branchPart) ^ (firstPart ^ rotateLeft(branchPart, 10)), since +
        // binds tighter than ^.
        return firstPart + branchPart ^ (firstPart ^ Integer.rotateLeft(branchPart, 10));
    }

    /**
     * Two rounds subtract combo + part2 from mixed when combo is nonzero (combo + idx != idx
     * reduces to combo != 0) and (part2 + idx) * 605 otherwise; the result mixes rotations of
     * combo with a scaled term keyed by left's low five bits.
     */
    public int combineIndexed(int left, int right) {
        int mixed = right ^ left ^ seed;
        int part2 = Integer.bitCount(mixed) ^ 0x1b13d441;
        int offset = 454284353 + (Integer.lowestOneBit(454284353) ^ mixed);
        int combo = offset + (offset + mixed);
        for (int idx = 0; idx < 2; idx++) {
            mixed -= combo + idx != idx ? combo + part2 : (part2 + idx) * 605;
        }
        int shift = left & 0x1f;
        int scaled = ((left ^ Integer.rotateRight(part2, shift) + (mixed + mixed) ^ combo - part2) + part2) * 567;
        return Integer.rotateRight(combo, shift) ^ Integer.rotateLeft(combo, 11) - scaled;
    }

    /**
     * Builds one derived int for each of the first 32 elements and then orders those derived ints,
     * not the source values, by selection sort. A source value enters only through
     * Integer.bitCount(v), so two sources whose elements have the same bit counts position by
     * position give the same output.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int reversed = Integer.reverse(seed);
        int acc = 454284273;
        int mix = reversed ^ 0x1b13d3f1;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = source[i];
            int stage = acc ^ ((seed | mix) ^ mix & 0x105);
            // stage gains four copies of seed rotated right by seed's own low five bits.
            for (int j = 0; j < 4; j++) {
                stage += Integer.rotateRight(seed, seed & 0x1f);
            }
            int spread = stage + ((seed | seed) ^ seed & 0x89);
            mix ^= spread << (seed & 0x1f);
            acc = spread - (Integer.bitCount(v) ^ mix);
            out[i] = Integer.rotateLeft(acc, 24) ^ seed ^ mix;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int a = 0; a < length; a++) {
            // Each pass finds the extreme of out[a..length-1] and swaps it to position a; the
            // strict comparison keeps the first of equal values, and with at most 32 entries the
            // scan needs at most 496 comparisons.
            int bestIdx = a;
            for (int b = a + 1; b < length; b++) {
                boolean better = descending ? out[b] > out[bestIdx] : out[b] < out[bestIdx];
                if (better) {
                    bestIdx = b;
                }
            }
            // The swap also runs when bestIdx equals a, which leaves the array unchanged.
            int tmp = out[a];
            out[a] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed; variant holds the low two bits of local squared and picks the
     * formula for result, e.g. local 3 squares to 9, giving variant 1 and stage + seed * stage,
     * while local 2 squares to 4, giving variant 0.
     */
    public int mixSingle(int v) {
        int local = seed ^ v;
        int mixed = 0x1b13d2f0 ^ Integer.reverseBytes(local);
        int spread = (seed + mixed - mixed * mixed + mixed) * 507 ^ local * mixed - Integer.rotateLeft(mixed, v & 0x1f);
        int stage = mixed + ((local >>> (spread & 0x1f)) - (spread + local) * 645);
        int shift = stage & 0x1f;
        int acc = spread - Integer.rotateRight(stage, shift);
        int variant = local * local & 3;
        int result;
        if (variant != 0) {
            if (variant != 1) {
                result = stage ^ seed + acc + (stage << shift);
            } else {
                result = stage + seed * stage;
            }
        } else {
            result = stage + (seed + acc) * 273;
        }
        // (acc ^ acc) == local holds only when local is 0; Integer.rotateRight(local, 0) is local
        // itself.
        if ((acc ^ acc) == local) {
            local = (acc + acc) * 249;
        } else {
            acc += (acc ^ local) + Integer.rotateRight(local, 0);
        }
        return Integer.rotateLeft(acc, 5) - result ^ local;
    }

    /**
     * Derives a, b, c and d from v ^ seed, stores four variants of d and a in arr, and folds d -
     * arr[i] into c for each of them; the result XORs a, d rotated by 10 and c.
     */
    public int mixFour(int v) {
        int[] arr = new int[4];
        int p = v ^ seed;
        int rev = Integer.reverseBytes(p) ^ 0x1b13d3f9;
        // rev >>> 25 keeps the top seven bits, a value from 0 to 127.
        int a = p + (rev >>> 25);
        int b = rev - (454284281 + rev);
        int c = b + (454284281 * a ^ 454284281 * b);
        int d = 454284281 + (a ^ 0x1b13d3f9);
        arr[0] = d ^ seed;
        arr[1] = a - seed;
        arr[2] = d >>> (c & 0x1f);
        arr[3] = d << (seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            c ^= d - arr[i];
        }
        return a ^ Integer.rotateLeft(d, 10) ^ c;
    }

    /**
     * Builds one derived int for each of the first 32 elements, then selection-sorts those derived
     * ints ascending or descending. A source value affects the derivation only through the mix +
     * acc == x test, which picks how work and stage are updated.
     */
    public int[] orderInts(int[] source, boolean descending) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int acc = 454284195;
        int mix = reversed ^ 0x1b13d3a3;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = source[i];
            for (int j = 0; j < 4; j++) {
                // acc is fixed inside this loop, so work drops by 4 * 798 * acc in total, wrapped
                // to 32 bits.
                work -= (acc + acc) * 399;
            }
            int shift = acc & 0x1f;
            mix += acc * acc + Integer.rotateLeft(mix, shift);
            work = (acc ^ work) - work * mix;
            int stage;
            if (mix + acc == x) {
                work = (work + seed) * 213;
                stage = acc - (Integer.rotateRight(work, shift) ^ work >>> (work & 0x1f));
            } else {
                int rotated = Integer.rotateLeft(work, shift);
                stage = acc - seed ^ rotated;
            }
            acc = stage ^ (Integer.highestOneBit(work) ^ mix);
            out[i] = Integer.rotateLeft(acc, 27) - mix ^ work;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int a = 0; a < length; a++) {
            // Same selection pass as in sortInts, written with a while loop: the extreme of the
            // unsorted tail moves to position a.
            int bestIdx = a;
            int b = a + 1;
            while (b < length) {
                boolean better = descending ? out[b] > out[bestIdx] : out[b] < out[bestIdx];
                if (better) {
                    bestIdx = b;
                }
                b++;
            }
            int tmp = out[a];
            out[a] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed; reversed ^ reversed is zero, so variant starts as 0x1b13d48d ^
     * local.
     */
    public int mixOnce(int v) {
        int local = seed ^ v;
        int reversed = Integer.reverse(local) ^ 0x1b13d48d;
        int variant = reversed ^ reversed ^ (0x1b13d48d ^ local);
        int diff = local - variant;
        // A rotation never turns a nonzero word into zero or a zero word into nonzero, so this
        // path is taken exactly when local is nonzero; for local 0, variant becomes diff ^ local.
        if (Integer.rotateLeft(local, local & 0x1f) != 0) {
            local -= variant * v;
        } else {
            variant = diff ^ local;
        }
        int acc = (diff + v) * 665;
        int shiftTerm = variant + ((local >> (seed & 0x1f)) + variant * variant);
        int rotateTerm = Integer.rotateLeft(acc, 31);
        return rotateTerm ^ local ^ shiftTerm;
    }

    /**
     * Maps the first 32 elements one to one, with work, acc and mix carried over; a branch from
     * work's low bits picks which word is updated before the input enters through work * x.
     */
    public int[] scaleInts(int[] source) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284795;
        int mix = reversed ^ 0x1b13d5fb;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = source[i];
            // 0xc4 has its two low bits clear, so the masked expression reduces to work & 3: 0
            // changes work, 1 changes acc, and 2 or 3 change mix.
            int branch = ((work | work) ^ work & 0xc4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= work * work ^ work >> (mix & 0x1f);
                } else {
                    acc += Integer.rotateLeft(work, x & 0x1f);
                }
            } else {
                work -= work + mix ^ work * work;
            }
            // (mix - mix) is zero, so product is work * x wrapped to 32 bits.
            int product = work * x + (mix - mix);
            int stage = work ^ (product + product) * 83;
            acc -= Integer.rotateLeft(stage, seed & 0x1f);
            mix = product - ((seed | acc) ^ acc & 0xd0);
            work = stage ^ (mix + stage) * 379 - x * acc;
            out[i] = Integer.rotateLeft(acc, 8) + mix ^ work;
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 for each of the first 64 input characters taken from last to
     * first, so output position 0 belongs to the last character read; previous, acc and work carry
     * across characters.
     */
    public String obfuscateText(String input) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int previous = 454283979;
        int acc = reversed ^ 0x1b13d2cb;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            // Parses as (previous - acc) & 3: 0 takes the else path, 1 and 2 have their own
            // updates, and 3 rewrites previous twice.
            int selector = previous - acc & 3;
            if (selector != 0) {
                if (selector == 1) {
                    acc = Integer.rotateLeft(previous, acc & 0x1f) + acc * acc;
                } else if (selector == 2) {
                    work = work & 0x37e ^ (work | work) ^ previous + acc;
                } else {
                    previous = Integer.highestOneBit(work) ^ acc;
                    previous ^= seed ^ acc;
                }
            } else {
                previous ^= acc - work;
            }
            int stage = previous - acc * work;
            previous = stage - (c ^ work ^ (stage ^ c));
            int mix = acc + ((Integer.lowestOneBit(work) ^ acc) + (Integer.reverse(seed) ^ previous));
            for (int j = 0; j < 2; j++) {
                mix = (Integer.highestOneBit(seed) ^ previous) - (work - mix);
            }
            acc = mix ^ (Integer.reverse(mix) ^ previous) + (mix ^ previous);
            sb.append((char) (((Integer.rotateLeft(previous, 17) ^ work ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, last first, starting result at seedMix ^ seed; acc and mix
     * carry across characters while result is overwritten at each step, so result holds only the
     * last step's branch while acc and mix hold the whole history. Empty input returns a mix of
     * the starting values.
     */
    public int hashString(String input, int seedMix) {
        int result = seedMix ^ seed;
        int reversed = Integer.reverseBytes(result);
        int mix = 454284424;
        int acc = reversed ^ 0x1b13d488;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int base = acc - mix - (seed + acc);
            // The character's low five bits set the rotation, e.g. 'A' (65) gives 1.
            int shift = ch & 0x1f;
            int stage = base ^ base + acc + Integer.rotateRight(base, shift);
            mix = Integer.rotateLeft(acc, acc & 0x1f) - (stage - stage);
            int rounds = 3;
            // Each of the three rounds sets acc to three times itself plus stage >>> (seed &
            // 0x1f), and mix gathers stage terms.
            do {
                int doubled = acc + acc;
                acc += doubled + (stage >>> (seed & 0x1f));
                mix ^= ((stage | stage) ^ stage & 0xa3) + (stage + mix);
            } while (--rounds > 0);
            int substage = mix - acc - (stage + seed) * 637;
            int branch;
            // mix * substage is a wrapped product compared signed, so a product that wraps
            // negative also takes the first path.
            if (mix * substage <= 17) {
                acc += mix ^ seed;
                branch = substage ^ (acc + acc) * 653 - ((acc | ch) ^ acc & 0x22b);
            } else {
                branch = substage + Integer.rotateLeft(acc, shift);
            }
            result = branch - (ch + mix);
        }
        return Integer.rotateLeft(mix, 7) - acc ^ result;
    }

    /**
     * Returns min(64, max(0, count)) longs, so negative counts give an empty list and counts above
     * 64 give 64 values; count also enters the starting state through seed ^ count. Each long
     * packs a mixed word in its upper 32 bits and mixed in its lower 32.
     */
    public List<Long> expandRange(int count) {
        int step = seed ^ count;
        int reversed = Integer.reverseBytes(step);
        int mixed = 454284509;
        int scaled = reversed ^ 0x1b13d4dd;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // index counts down, e.g. with limit 3 it runs 2, 1, 0.
            int index = limit - 1 - i;
            step -= scaled + scaled + ((step | mixed) ^ step & 0x3dc);
            for (int j = 0; j < 2; j++) {
                if (((step | scaled) ^ step & 0x193) != mixed) {
                    scaled ^= step ^ mixed;
                } else {
                    scaled = (seed + step) * 179;
                }
            }
            mixed = (mixed + step) * 567 ^ (index ^ step) + (step ^ scaled);
            // Casting to long happens before << 32, and & binds tighter than ^, so the low word is
            // mixed read unsigned; an upper word of 1 with mixed -1 gives 0x00000001FFFFFFFF.
            result.add((long) (Integer.rotateLeft(mixed, 20) + scaled ^ step) << 32 ^ mixed & 0xffffffffL);
        }
        return result;
    }

    /**
     * Digests up to 16 rows and 16 cells per row into one long; null rows are skipped and each row
     * uses its own length, so ragged matrices are accepted. Cells of a row are read right to left,
     * and the result packs a mixed word above acc.
     */
    public long digestMatrix(int[][] matrix) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284589;
        int mix = reversed ^ 0x1b13d52d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    for (int i = 0; i < 4; i++) {
                        if (work * work == mix) {
                            mix ^= (acc >> (acc & 0x1f)) - (work ^ acc);
                        } else {
                            acc -= work ^ acc;
                        }
                    }
                    int local = Integer.highestOneBit(seed) ^ work ^ ((work | seed) ^ work & 0xce);
                    for (int k = 0; k < 4; k++) {
                        // local - local <= local holds exactly when local is at least 0; local
                        // does not change inside the loop, so all four rounds take the same path.
                        if (local - local <= local) {
                            work ^= ((work | value) ^ work & 0x24e) + (local ^ value);
                        } else {
                            mix += (work + k) * 803;
                        }
                    }
                    // acc is recomputed from seed and mix for every cell; (mix ^ mix) adds
                    // nothing.
                    acc = (seed | mix) ^ mix & 0xd6 ^ (mix ^ mix);
                }
            }
        }
        // Same packing as expandRange: the mixed word fills the upper 32 bits and acc, read
        // unsigned, the lower 32.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives fold, inner, spread and rotated from a ^ b ^ seed, chooses a formula for finalVal,
     * then runs Euclid's loop on two positive longs built from the absolute inputs and returns
     * their gcd XORed with a sign-extended mix.
     */
    public long pairHashWide(int a, int b) {
        int mixed = a ^ b ^ seed;
        int inner = Integer.reverseBytes(mixed) ^ 0x1b13d3aa;
        int fold = mixed - (inner + 454284202 + (mixed ^ inner));
        int spread = 454284202 + ((454284202 << (fold & 0x1f)) - 454284202 * inner);
        for (int j = 0; j < 4; j++) {
            // fold - fold > inner holds exactly when inner is negative; subtracting spread can
            // change inner's sign, so later rounds may switch paths.
            if (fold - fold > inner) {
                inner -= spread;
            } else {
                fold += Integer.rotateLeft(fold, spread & 0x1f);
            }
        }
        int scaled = seed * spread;
        int rotated = spread + Integer.rotateLeft(fold, scaled & 0x1f);
        int finalVal;
        // finalVal uses the stage formula unless fold equals seed ^ 19, where it uses (rotated +
        // a) * 875.
        if ((seed ^ fold) != 19) {
            int stage = scaled ^ rotated + scaled;
            finalVal = stage + ((stage ^ fold) - stage * stage);
        } else {
            finalVal = (rotated + a) * 875;
        }
        // As in combineLongs, taking the absolute value in long and adding a byte plus one keeps
        // both operands at 1 or more, so the loop never divides by zero.
        long k0 = Math.abs((long) a) + (fold & 0xff) + 1L;
        long k1 = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = k0;
            k0 = k1;
            if (k0 == 0L) {
                // Parses as previous ^ (fold ^ (rotateLeft(rotated, 16) + finalVal)), with the int
                // part sign-extended to long.
                return previous ^ (fold ^ Integer.rotateLeft(rotated, 16) + finalVal);
            }
            k1 = previous % k0;
        }
    }

    /**
     * Two rounds subtract a reverse and multiply term from mix while seedLocal is XORed with its
     * own rotation; a signed test of mix squared against a fixed number then adjusts either
     * scratch and base or mix.
     */
    public int mixWithSalt(int a, int b) {
        int seedLocal = b ^ a ^ seed;
        int bits = Integer.bitCount(seedLocal);
        int base = 454284294;
        int mix = ((bits ^ 0x1b13d406) >>> (seed & 0x1f)) + seed * 454284294 ^ (Integer.reverseBytes(a) ^ seedLocal);
        for (int k = 0; k < 2; k++) {
            mix -= (Integer.reverse(seedLocal) ^ seedLocal) + seedLocal * a;
            seedLocal ^= Integer.rotateRight(seedLocal, seedLocal & 0x1f);
        }
        int scratch = Integer.reverse(a) ^ mix;
        if (mix * mix < 454284294) {
            scratch ^= mix << (mix & 0x1f);
            base = 0x1b13d406 ^ Integer.highestOneBit(seed);
        } else {
            mix -= scratch >> 6;
        }
        // Parses as scratch ^ (rotateLeft(base, 27) + mix).
        return scratch ^ Integer.rotateLeft(base, 27) + mix;
    }

    /**
     * Mixes two ints with seed; acc never changes after its first assignment, so the four-round
     * loop always takes the same path on every pass.
     */
    public int mixSkew(int a, int b) {
        int acc = b ^ a ^ seed;
        int seedLocal = Integer.reverse(acc) ^ 0x1b13d2e0;
        int mix = 454284000 - (acc >> (a & 0x1f) ^ ((seed | 0x1b13d2e0) ^ 0x240));
        int result = seedLocal ^ (acc >> (mix & 0x1f)) - (seedLocal + mix);
        for (int i = 0; i < 4; i++) {
            // acc - acc > acc holds exactly when acc is negative.
            if (acc - acc > acc) {
                result -= (result | a) ^ result & 0x237;
            } else {
                mix = mix - result ^ (acc + result) * 363;
            }
        }
        int step = mix + ((acc | seed) ^ acc & 0x18);
        Integer.reverseBytes(seed);
        for (int i = 0; i < 2; i++) {
            step += acc << (acc & 0x1f);
        }
        // Parses as (a * acc) ^ acc ^ (rotateLeft(step, 13) - result).
        return a * acc ^ acc ^ Integer.rotateLeft(step, 13) - result;
    }

    /**
     * Splits the first 64 characters read from last to first, so joining the parts gives that
     * prefix reversed; e.g. "abc" could come back as "cb" and "a". A part closes when bits 1 and 2
     * of the state word are both clear, no part is empty, and null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int seedMix = 454284588;
        int seedLocal = reversed ^ 0x1b13d52c;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int j = 4;
            do {
                // The comparison of a rotation of work with work itself is signed; work is fixed
                // inside the loop but seedLocal changes, so the four passes can differ.
                if (Integer.rotateLeft(work, seedLocal & 0x1f) >= work) {
                    seedLocal += Integer.highestOneBit(seedLocal) ^ seedLocal;
                } else {
                    seedMix = seed ^ work;
                }
            } while (--j > 0);
            int t1 = work - (Integer.bitCount(seedLocal) ^ seedLocal ^ (Integer.highestOneBit(seedLocal) ^ seedLocal));
            seedLocal -= seedMix * seedMix;
            int shift = seedLocal & 0x1f;
            int rotated = Integer.rotateLeft(t1, shift);
            work = t1 - (rotated - (t1 + seed));
            // (seedLocal - seedMix) & 3 selects one of four updates to seedLocal or work.
            int branch = seedLocal - seedMix & 3;
            switch (branch) {
                case 0 -> {
                    seedLocal += seedLocal + seedMix;
                }
                case 1 -> {
                    work ^= work ^ seedMix;
                }
                case 2 -> {
                    seedLocal ^= seedMix >>> shift ^ ((seedLocal | seedMix) ^ seedLocal & 0x2fe);
                }
                case 3 -> {
                    seedLocal ^= (seedLocal ^ seed) - (work - seedMix);
                }
                default -> {
                    work += work - seedMix - (seedLocal << (seed & 0x1f));
                }
            }
            sb.append(ch);
            // Mask 6 tests bits 1 and 2 of the state word; both clear ends the current part after
            // this character.
            if (((Integer.rotateLeft(seedMix, 11) - seedLocal ^ work) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns each of the first 32 values multiplied by a weight from 1 to 128 and divided by
     * |mix| + 1, with mix carried across elements and fed by the low 32 bits of each value's bit
     * pattern, so later weights depend on earlier values. The divisor is at least 1, so each
     * output is at most 128 times its input in magnitude; zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int base = 454284348;
        int mix = reversed ^ 0x1b13d43c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            // Casting the long bits to int keeps the low 32 bits of the IEEE 754 pattern; 1.0 is
            // 0x3FF0000000000000, which gives 0.
            int low = (int) Double.doubleToLongBits(input[i]);
            int hi = work ^ base + work;
            base = mix ^ low;
            mix ^= hi - hi ^ (mix + mix) * 705;
            parts[0] = hi - low;
            parts[1] = mix * hi;
            for (int j = 0; j < 2; j++) {
                hi += parts[j] * hi;
            }
            work = hi + (low + base ^ mix << (hi & 0x1f));
            // Example: input 2.0, masked bits 3 give weight 4.0, and mix -9 gives divisor 10.0, so
            // the output is 0.8.
            out[i] = input[i] * (((Integer.rotateLeft(base, 5) ^ work ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Starts from salt ^ seed and runs one mixing step for each of the first 64 characters,
     * carrying acc, mix and mod from step to step into the returned value.
     */
    public int hashText(String input, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mod = 454284348;
        int mix = bits ^ 0x1b13d43c;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            value.charAt(len - 1 - i);
            int stage = acc - (((mix | mix) ^ mix & 0x14d) + (acc + mix) * 839);
            int sub = mix + (stage - seed);
            acc = stage + (mod << (mod & 0x1f) ^ ((sub | mod) ^ sub & 0x22));
            int check;
            // & binds before ^, so this compares mod ^ (mod & 0x3d2) with mod, signed, to choose
            // how check is formed.
            if (((mod | mod) ^ mod & 0x3d2) >= mod) {
                check = acc - seed;
                acc -= check << (acc & 0x1f);
            } else {
                check = mod ^ seed + mod + (mod ^ mod);
            }
            mix = sub + sub * acc;
            mod = check ^ (acc ^ check ^ acc + acc);
        }
        return Integer.rotateLeft(mod, 20) + mix ^ acc;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from nonce ^ seed; each
     * byte enters sign-extended through Integer.reverse(value) and the (spread + value) and state
     * - value terms, and state, mix and spread carry across bytes.
     */
    public byte[] encodeBytes(byte[] input, int nonce) {
        int state = nonce ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 454284745;
        int spread = bits ^ 0x1b13d5c9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte value = input[idx];
            // The byte is widened with sign extension before reversing: -1 stays -1 and 1 becomes
            // 0x80000000.
            int stage = ((state | (Integer.reverse(value) ^ mix) - (mix + seed)) ^ state & 0xbb) + state * state;
            state ^= (stage >>> (spread & 0x1f)) - (spread + value) * 657;
            mix = stage ^ spread + spread;
            int rounds = 2;
            // rounds counts 2 then 1, so mix is shifted by two bits and then by one.
            do {
                int shift = rounds & 0x1f;
                mix = ((mix ^ state - value) << shift) + Integer.rotateLeft(spread, shift);
            } while (--rounds > 0);
            // current equals seed under wraparound arithmetic, so spread here is built from seed
            // alone.
            int current = spread - (spread - seed);
            spread = current * current ^ ((seed | current) ^ current & 0x171);
            out[idx] = (byte) (Integer.rotateLeft(mix, 7) ^ state ^ spread);
        }
        return out;
    }

    /**
     * Derives mix through three conditional rounds and shifts a fixed number by mix's low five
     * bits, then runs Euclid's loop on two positive longs from the absolute inputs and returns the
     * gcd XORed with a sign-extended mix.
     */
    public long combineReduced(int left, int right) {
        int key = left ^ right ^ seed;
        int rev = Integer.reverseBytes(key) ^ 0x1b13d4e6;
        int square = rev * rev;
        int mix = square - (square + left + (Integer.reverse(seed) ^ 0x1b13d4e6));
        int rounds = 3;
        do {
            // rounds runs 3, 2, 1, and each round compares a bit expression of mix with that
            // count.
            if (((mix | 0x1b13d4e6) ^ mix & 0x2bb) < rounds) {
                mix += seed ^ mix;
            } else {
                mix ^= key - key;
            }
        } while (--rounds > 0);
        int shifted = 454284518 >>> (mix & 0x1f);
        long x = Math.abs((long) left) + (shifted & 0xff) + 1L;
        // y adds a fixed 231 rather than a state byte, so y is at least 231.
        long y = Math.abs((long) right) + 230 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(454284518, 30) ^ mix);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes two ints with seed; the ternary uses the shift of diff only when doubled is 26 and
     * otherwise XORs acc with highestOneBit(acc) ^ bits plus bits ^ i.
     */
    public int mixRounds(int left, int right) {
        int key = right ^ left ^ seed;
        int bits = 0x1b13d3fb ^ Integer.bitCount(key);
        int doubled = bits + bits;
        Integer.bitCount(bits);
        int diff = key - left;
        int acc = key - (bits - diff - (left + bits));
        for (int i = 0; i < 4; i++) {
            acc ^= doubled == 26 ? diff >>> (bits & 0x1f) : (Integer.highestOneBit(acc) ^ bits) + (bits ^ i);
        }
        // Parses as (rotateLeft(diff, 20) - bits) ^ acc.
        return Integer.rotateLeft(diff, 20) - bits ^ acc;
    }

    /**
     * Derives mix, stage, spread and tail from left ^ right ^ seed in one pass without branches,
     * then runs Euclid's loop on two positive longs and returns the gcd XORed with a sign-extended
     * mix.
     */
    public long combineSalted(int left, int right) {
        int key = left ^ right ^ seed;
        int rev = Integer.reverseBytes(key) ^ 0x1b13d406;
        int base = 454284294 - ((454284294 + seed) * 945 + 454284294 * key);
        int mix = key + ((rev + seed) * 661 + ((base | left) ^ base & 0x347)) ^ (rev ^ seed) + (seed ^ base);
        int stage = base - (((mix | rev) ^ mix & 0x23a) - Integer.rotateRight(base, base & 0x1f));
        int spread = stage ^ stage + rev;
        int tail = spread + (spread >> (spread & 0x1f) ^ mix * mix);
        long x = Math.abs((long) left) + (mix & 0xff) + 1L;
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parses as previous ^ (mix ^ (rotateLeft(tail, 3) + rev)).
                return previous ^ (mix ^ Integer.rotateLeft(tail, 3) + rev);
            }
            y = previous % x;
        }
    }

    /**
     * Returns a 6-slot histogram with one step for each of the first 64 characters; each step adds
     * 1 to 4 to a slot chosen by the running state, so the total lies between the number of steps
     * and four times that.
     */
    public int[] tallyChars(String input) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284647;
        int mix = reversed ^ 0x1b13d567;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < length; idx++) {
            text.charAt(idx);
            work -= (mix + acc) * 783;
            int stage = mix + (Integer.rotateLeft(mix, seed & 0x1f) ^ ((mix | acc) ^ mix & 0x41));
            mix = stage - (seed ^ stage);
            int shifted = acc - (mix >> (work & 0x1f));
            acc = shifted + shifted;
            for (int j = 0; j < 4; j++) {
                mix = acc + acc;
            }
            // Clearing the sign bit keeps % 6 in 0 to 5; the weight (mix & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(acc, 13) + mix ^ work) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Digests the first 32 longs, last first, folding each to 32 bits by XORing its halves, and
     * packs a mixed word above acc in the returned long.
     */
    public long digestLongs(long[] values) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int acc = 454284771;
        int mix = reversed ^ 0x1b13d5e3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < length; idx++) {
            long value = values[length - 1 - idx];
            // >>> binds tighter than ^, so the cast keeps low half XOR high half:
            // 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            int sum = acc + mix;
            int stage = acc ^ (sum << (mix & 0x1f) ^ ((seed | acc) ^ acc & 0xea));
            mix -= sum >>> (sum & 0x1f);
            // stage + mix != mix holds exactly when stage is nonzero.
            if (stage + mix != mix) {
                sum += stage * mix + (Integer.lowestOneBit(folded) ^ mix);
            } else {
                mix = Integer.rotateLeft(sum, sum & 0x1f) + (sum ^ 1);
            }
            acc = sum + mix;
            work = Integer.rotateLeft(sum, mix & 0x1f) + sum;
        }
        // Upper 32 bits come from the mixed word and the lower 32 from acc read unsigned, as in
        // the other digests.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from nonce ^ seed; mix,
     * spread and state carry across bytes, and the byte's low five bits set the shift used on
     * spread.
     */
    public byte[] scrambleBytes(byte[] input, int nonce) {
        int state = nonce ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 454284038;
        int spread = bits ^ 0x1b13d306;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte value = input[idx];
            // A negative byte keeps its low five bits, e.g. -1 gives shift 31.
            int shift = value & 0x1f;
            mix -= mix >> (state & 0x1f) ^ ((mix | value) ^ mix & 4);
            // spread is shifted right twice, 2 * shift bits in total, so any shift of 16 or more
            // clears it before the XOR with state * state.
            spread = spread >>> shift >>> shift ^ state * state;
            state = (state ^ Integer.reverse(spread) ^ (mix + mix) * 149) - (mix - value);
            out[idx] = (byte) (Integer.rotateLeft(mix, 18) ^ state ^ spread);
        }
        return out;
    }

    public int rehashInt(int v) {
        // A new support19 is created on every call and its mixInt result is XORed with seed to
        // start the mix.
        int mixed = new support19().mixInt(v) ^ seed;
        int rev = 0x1b13d476 ^ Integer.reverseBytes(mixed);
        Integer.highestOneBit(mixed);
        int stage = mixed ^ (rev << (rev & 0x1f)) - (mixed ^ rev);
        int diff = stage - seed;
        // Parses as ((stage + diff) * 689) ^ (rotateLeft(diff, 3) - (...)), since * and - bind
        // tighter than ^.
        return (stage + diff) * 689
                ^ Integer.rotateLeft(diff, 3) - ((rev >> (diff & 0x1f)) + stage + (diff >>> (stage & 0x1f)));
    }

    /**
     * Adjusts mix and key or base depending on one comparison, derives stage, spread and tail,
     * then runs Euclid's loop on two positive longs and returns the gcd XORed with a sign-extended
     * mix.
     */
    public long combineShifted(int left, int right) {
        int key = left ^ right ^ seed;
        int reversed = Integer.reverse(key);
        int base = 454284162;
        int mix = reversed ^ 0x1b13d382;
        // When mix shifted by seed's low bits differs from the fixed number, key is XORed with a
        // fixed mask and mix reduced; otherwise only base is rewritten.
        if (mix >> (seed & 0x1f) != 454284162) {
            mix -= Integer.rotateLeft(key, left & 0x1f) ^ (key + key) * 915;
            key ^= 0x3627a704;
        } else {
            base = (0x1b13d382 | mix) ^ mix & 0x56;
        }
        // key - (key - key + x) reduces to key - x, here key - (base ^ seed).
        int stage = key - (key - key + (base ^ seed));
        int spread = mix * left - mix * mix;
        int tail = stage - (Integer.rotateRight(mix, left & 0x1f) ^ (seed ^ spread));
        Integer.rotateLeft(spread, tail & 0x1f);
        for (int i = 0; i < 2; i++) {
            spread += (seed + spread) * 505;
        }
        long x = Math.abs((long) left) + (tail & 0xff) + 1L;
        long y = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(spread, 4) + mix);
            }
            y = previous % x;
        }
    }

    /**
     * Walks up to 16 rows top to bottom and up to 16 cells right to left, skipping null rows, but
     * each cell contributes only its bit count, so cells with equal counts in the same place give
     * equal digests; e.g. 3 and 5 both count 2.
     */
    public long digestBitCounts(int[][] matrix) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int acc = 454284785;
        int mix = reversed ^ 0x1b13d5f1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int stage = (acc ^ Integer.bitCount(matrix[r][cols - 1 - c])) - (seed + work);
                    int rounds = 2;
                    do {
                        // rounds is 2 then 1, so the test compares stage + work with 2 and then
                        // with 1.
                        if (stage + work >= rounds) {
                            mix += mix + mix ^ ((seed | work) ^ work & 0xf);
                        } else {
                            stage += mix >>> (seed & 0x1f);
                        }
                    } while (--rounds > 0);
                    int local = work ^ ((stage | stage) ^ stage & 0x395);
                    acc = stage + (mix * mix ^ (Integer.bitCount(stage) ^ local));
                    int spread = local ^ (seed ^ local) - (local + acc) * 963;
                    work = Integer.rotateRight(mix, spread & 0x1f) - spread * spread;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed through a three-term loop that rewrites key, then combines stage,
     * spread and tail in the return.
     */
    public int mixTriple(int left, int right) {
        int[] terms = new int[3];
        int key = right ^ left ^ seed;
        int rev = Integer.reverse(key) ^ 0x1b13d2a0;
        terms[0] = 454283936 - key;
        terms[1] = 908567872;
        terms[2] = Integer.lowestOneBit(seed) ^ 0x1b13d2a0;
        for (int i = 0; i < 3; i++) {
            key -= key + 454283936 - terms[i] * 454283936;
        }
        int stage = 0x1b13d2a0 ^ ((key | 0x1b13d2a0) ^ key & 0x390);
        int spread = (rev ^ Integer.lowestOneBit(key)) + ((key | stage) ^ key & 0x1a);
        int tail = spread + (spread + stage);
        // Parses as rotateLeft(stage, 18) ^ (key + ((tail + stage) * 439 - left * key)) ^ tail.
        return Integer.rotateLeft(stage, 18) ^ key + ((tail + stage) * 439 - left * key) ^ tail;
    }

    /**
     * Walks up to 16 rows top to bottom and up to 16 cells left to right, skipping null rows; acc
     * is recomputed at the start of each cell from seed, work and mix, and the result packs a
     * mixed word above acc.
     */
    public long digestRows(int[][] matrix) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int acc = 454284389;
        int mix = reversed ^ 0x1b13d465;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    acc = Integer.reverse(seed) ^ work ^ seed * mix;
                    int stage;
                    // (work ^ work) > mix holds exactly when mix is negative.
                    if ((work ^ work) > mix) {
                        stage = mix ^ work - mix;
                        work += stage + acc;
                    } else {
                        stage = mix ^ mix + acc;
                    }
                    for (int k = 0; k < 3; k++) {
                        // Signed comparison of stage - acc with stage; a shift in the else path
                        // can turn acc negative or zero and change later rounds.
                        if (stage - acc <= stage) {
                            stage ^= (work + value) * 373 ^ (stage + value) * 921;
                        } else {
                            acc <<= work & 0x1f;
                        }
                    }
                    int spread = (stage << (stage & 0x1f)) - ((acc | value) ^ acc & 0x397) ^ stage;
                    mix = spread ^ (seed + spread) * 887;
                    work = (spread + acc) * 499 + value * acc ^ work;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character in 32 to 95; acc - (acc + seed)
     * is -seed, so each character's step starts from acc = -seed, while work carries across
     * characters.
     */
    public String encodeChars(String input) {
        int work = seed;
        Integer.reverseBytes(work);
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 454284770;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            acc -= acc + seed;
            int stage = acc + ch;
            // The product equals ch only when (acc - 1) * ch wraps to zero, e.g. when ch is 0 or
            // acc is 1.
            if (acc * ch != ch) {
                stage ^= (stage << (seed & 0x1f)) - (acc + stage);
                acc += (stage + work) * 569 - (stage >>> (seed & 0x1f));
            } else {
                work = Integer.rotateLeft(work, ch & 0x1f) ^ ((work | ch) ^ work & 0x32c);
            }
            int mixed = stage + ((acc | acc) ^ acc & 0x1b1 ^ acc * work);
            sb.append((char) (((Integer.rotateLeft(acc, 9) ^ work ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from nonce ^ seed; state,
     * spread and mix carry across bytes.
     */
    public byte[] shuffleBytes(byte[] input, int nonce) {
        int state = nonce ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 454283836;
        int spread = reversed ^ 0x1b13d23c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte value = input[idx];
            int scaled = (mix + seed) * 305;
            spread -= (Integer.reverse(state) ^ spread) + (scaled - seed);
            int diff = scaled - (spread + scaled);
            int stage = (diff + value) * 643 - Integer.rotateRight(spread, diff & 0x1f);
            // highestOneBit(0) is 0, so mix is set to stage - stage, which is zero, and only the
            // switch below can make it nonzero.
            mix = stage - (Integer.highestOneBit(0) ^ stage);
            // The low two bits of state * spread pick the update; value 3 goes to the default arm.
            switch (state * spread & 3) {
                case 0 -> {
                    state -= Integer.reverse(state) ^ spread ^ mix - seed;
                }
                case 1 -> {
                    mix += value + state;
                }
                case 2 -> {
                    mix += mix ^ spread ^ (mix + spread) * 155;
                }
                default -> {
                    spread ^= state << (value & 0x1f);
                }
            }
            out[idx] = (byte) (Integer.rotateLeft(mix, 13) ^ state ^ spread);
        }
        return out;
    }

    /**
     * Returns each of the first 32 values multiplied by a weight from 1 to 128 and divided by
     * |mix| + 1, with acc carried across elements and fed by the low 32 bits of each value's bit
     * pattern; zero stays zero and NaN stays NaN.
     */
    public double[] weightDoubles(double[] input) {
        int reversed = Integer.reverse(seed);
        int acc = 454284023;
        int mix = reversed ^ 0x1b13d2f7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 4; j++) {
                // acc shifted by mix's low five bits is compared signed with 6; a small or
                // negative shifted value zeroes mix.
                if (acc << (mix & 0x1f) <= 6) {
                    mix = seed ^ seed;
                } else {
                    mix = acc * acc - (mix + acc) * 597;
                }
            }
            int rotated = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            int stage = mix ^ Integer.rotateRight(seed, seed & 0x1f) - (seed >>> (mix & 0x1f));
            acc = rotated + low * rotated;
            // mix is a multiple of seed, so with seed 0 the divisor below is exactly 1 and each
            // output is the input times its weight.
            mix = stage * seed;
            out[i] = input[i] * (((Integer.rotateLeft(acc, 8) ^ seed ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
