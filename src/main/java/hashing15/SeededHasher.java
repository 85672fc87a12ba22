/*
 * Seeded, non-cryptographic mixing routines turn strings, int, long, byte and double arrays,
 * string maps and int matrices into hashes, split points, buckets, tagged counts or transformed
 * copies. Each method starts from the instance's seed, often combined with a key, count or target.
 * It threads a few int locals through per-element rounds of rotations, multiplies, XORs and bit or
 * byte reversals, so each element's effect depends on the elements read before it. No method
 * assigns the seed or keeps anything between calls, so calls can come in any order. Inputs are
 * capped at 32 or 64 elements or a 16 by 16 corner, and null inputs are treated as empty.
 */
package hashing15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

public final class SeededHasher {

    /**
     * Mixed into the starting state of every method, so two instances with different seeds give
     * different results for the same input. Being public and non-final, it can be changed between
     * calls, and each later call then uses the new value.
     */
    public int seed = 727714;
    public final long baseKey;

    public SeededHasher() {
        baseKey = 879390771L;
    }

    /** Hashes up to 64 characters of the input, read back to front, mixed with a key. */
    public int hashStringKeyed(String input, int key) {
        // The key is XORed with the seed before any character is read, so an empty or null input
        // still yields a value that varies with key and seed.
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int last = 879390943;
        int acc = reverseBytes ^ 0x346a70df;
        // Null and the empty string hash the same for a given key.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters take part, so longer inputs that share them hash alike.
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // Index count - 1 - idx walks the first count characters backwards, e.g. "abc" is read
            // as c, b, a. For inputs over 64 characters this means characters 63 down to 0, not
            // the tail of the string.
            char ch = input.charAt(count - 1 - idx);
            // The unsigned shift binds tighter than ^, so acc is shifted by its own low five bits
            // before the XOR with mixed. All multiplications wrap modulo 2^32.
            mixed = (mixed ^ acc >>> (acc & 0x1f)) + (acc * ch + (seed ^ acc));
            int shifted = mixed << (ch & 0x1f);
            acc += Integer.rotateRight(mixed, shifted & 0x1f);
            last = ch + shifted;
            // rotateRight(acc, 1) equals 1 only when acc is exactly 2, so every other acc value
            // takes the first branch.
            if (Integer.rotateRight(acc, 1) != 1) {
                acc = (acc ^ mixed) - Integer.rotateRight(mixed, mixed & 0x1f);
            } else {
                mixed ^= Integer.rotateLeft(last, last & 0x1f) + acc * acc;
            }
        }
        // Evaluated as (rotateLeft(last, 7) + acc) ^ mixed, since + binds tighter than ^.
        return Integer.rotateLeft(last, 7) + acc ^ mixed;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int indexOfMixedMatch(int[] values, int target) {
        // target is used twice. It is XORed with the seed to start the state, and it is compared
        // against each step's output, so different targets run different state sequences over the
        // same array.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 879391049;
        int acc = bitCount ^ 0x346a7149;
        // A null array scans nothing and returns -1. Only the first 32 elements are examined, so a
        // match at index 32 or later is never reported.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int temp = acc - ((acc << (state & 0x1f)) + (mixed + acc) * 905);
            mixed -= Integer.rotateRight(state, value & 0x1f) - temp * state;
            int rounds = 4;
            // The body runs four times, because the do-while tests --rounds after each pass:
            // rounds goes 4, 3, 2, 1.
            do {
                // & binds tighter than ^, so this is (temp | state) ^ (state & 0x34e).
                temp = (temp | state) ^ state & 0x34e;
                mixed ^= Integer.bitCount(temp) ^ temp;
            } while (--rounds > 0);
            int[] parts = new int[2];
            int swapped = Integer.reverseBytes(mixed) ^ temp;
            int product = value * mixed;
            state = swapped - product;
            // (state | state) is state, so this is state ^ (state & 0x180), which is state with
            // the bits of 0x180 cleared.
            parts[0] = (state | state) ^ state & 0x180;
            parts[1] = temp >>> (temp & 0x1f);
            for (int part = 0; part < 2; part++) {
                state ^= ((parts[part] | mixed) ^ mixed & 0x17f) - state * mixed;
            }
            acc = mixed ^ state ^ product;
            // There is no break on a match, so a later matching index overwrites an earlier one
            // and the scan always covers count elements.
            if ((Integer.rotateLeft(state, 3) - acc ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Splits the input wherever the rolling state has its lowest bit clear. */
    public List<String> splitByRotationBoundary(String input) {
        // mixSeed starts from the seed and is rewritten for each character from that character and
        // the state, so a split point depends on every earlier character, not just the current
        // one.
        int mixSeed = this.seed;
        int state = Integer.reverse(mixSeed) ^ 0x346a73b4;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Each character is appended before the boundary test, so the character that triggers a
        // split ends its segment. Joining the returned list gives back the first count characters
        // unchanged.
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // Evaluated as (state ^ ((mixSeed >> shift) + (state >> shift))) + constant. The
                // >> is arithmetic, so negative values shift in ones.
                state = (state ^ (mixSeed >> shift) + (state >> shift)) + 879391668;
            }
            int reversed = mixSeed + (Integer.reverse(ch) ^ 0x346a73b4);
            // Multiplying by the character makes a NUL character zero the state at this point.
            state *= ch;
            mixSeed = reversed - ((this.seed | reversed) ^ reversed & 0x2c1);
            for (int round = 3; round > 0; round--) {
                if (Integer.rotateRight(state, 20) > mixSeed) {
                    mixSeed = state * 879391668 + (mixSeed - ch);
                } else {
                    mixSeed ^= Integer.rotateLeft(mixSeed, 20) - (state << (mixSeed & 0x1f));
                }
            }
            builder.append(ch);
            // Only bit 0 of (rotateLeft(constant, 26) - state) ^ mixSeed decides whether the
            // segment closes here.
            if (((Integer.rotateLeft(879391668, 26) - state ^ mixSeed) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unterminated tail. A null or empty input therefore returns an empty list, not a
        // list holding one empty string.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Hashes up to 32 longs, last to first, into one 64-bit value. */
    public long hashLongArray(long[] values) {
        int mixSeed = this.seed;
        int bitCount = Integer.bitCount(mixSeed);
        int state = 879391755;
        int acc = bitCount ^ 0x346a740b;
        int count;
        // A null array counts as empty. No round then runs, and the result comes from the initial
        // state, acc and mixSeed alone.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Reads the first count elements back to front, e.g. [a, b, c] is consumed as c, b, a.
            long value = values[count - 1 - idx];
            // Folds the 64-bit value to 32 bits by XORing its halves, since >>> binds tighter than
            // ^. Values whose halves XOR alike fold to the same int, e.g. 0 and
            // 0x0000000100000001L both give 0.
            int folded = (int) (value ^ value >>> 32);
            mixSeed -= (Integer.reverseBytes(mixSeed) ^ acc) + (acc - folded);
            acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (state + acc > mixSeed) {
                    acc += mixSeed + folded;
                } else {
                    acc ^= ((mixSeed | round) ^ mixSeed & 0xf8) + (state + round) * 565;
                }
            }
            // Parsed as state += (lowestOneBit(seed) ^ state). The lowest set bit of the seed is
            // fixed for the whole call.
            state += Integer.lowestOneBit(this.seed) ^ state;
        }
        // The cast happens before the shift, and & binds tighter than ^. So the high 32 bits hold
        // rotateLeft(state, 28) ^ mixSeed ^ acc and the low 32 bits hold state as an unsigned
        // value, with no overlap between the halves.
        return (long) (Integer.rotateLeft(state, 28) ^ mixSeed ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Splits the input wherever the rolling state has bit 2 clear. */
    public List<String> splitByMaskBoundary(String input) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879390886;
        int acc = reverseBytes ^ 0x346a70a6;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int seedNow = this.seed;
            // Inner term is (mixSeed | seedNow) ^ (mixSeed & 0x3a7), and the character is
            // subtracted from state inside the bracket.
            int temp = acc - (state - ch + ((mixSeed | seedNow) ^ mixSeed & 0x3a7));
            if (temp - temp <= mixSeed) {
                temp ^= temp - state + ((seedNow | temp) ^ temp & 0x384);
            } else {
                state -= (state ^ 1) + (temp - 1);
            }
            // Runs twice, with round 1 and then round 0. The ternary below compares the sum
            // against that round number.
            for (int round = 1; round >= 0; round--) {
                int sum = mixSeed + state;
                // When sum >= round the XOR operand is mixSeed ^ mixSeed, which is 0, so state
                // stays as it is. Otherwise state takes in sum * 837 plus temp shifted left by the
                // round.
                state ^= sum >= round ? mixSeed ^ mixSeed : sum * 837 + (temp << (round & 0x1f));
            }
            int offset = temp + mixSeed;
            // Gives twice state plus offset, wrapping on overflow.
            state = state + state + offset;
            int folded = temp - (offset ^ (state ^ state)) + (Integer.lowestOneBit(ch) ^ state);
            acc = this.seed + state - (folded + mixSeed) * 345;
            builder.append(ch);
            // Tests bit 2 (mask 4) of (rotateLeft(state, 5) - acc) ^ mixSeed, and a 0 there closes
            // the current segment.
            if (((Integer.rotateLeft(state, 5) - acc ^ mixSeed) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remainder after the last split is kept, so no input character up to the 64th is
        // dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391006;
        int acc = reverseBytes ^ 0x346a711e;
        // LinkedHashMap keeps the new keys in the input's iteration order. A null input returns
        // this empty map rather than null.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        // A null prefix becomes empty, so each output key is then just the original key followed
        // by the hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        // State carries across entries, so a key's suffix depends on its position and on every key
        // before it. The same contents iterated in a different order can get different suffixes.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state -= (acc + state) * 65;
            for (int round = 0; round < 4; round++) {
                int seedNow = this.seed;
                if (state + seedNow <= round) {
                    mixSeed ^= seedNow + state ^ (state + acc) * 201;
                } else {
                    acc ^= state - seedNow;
                }
            }
            for (int round = 3; round >= 0; round--) {
                // The XOR of acc with its byte-reversed form is compared with the loop counter 3
                // to 0. The else branch runs only when that XOR equals the current round.
                if ((Integer.reverseBytes(acc) ^ acc) != round) {
                    acc -= Integer.rotateLeft(mixSeed, mixSeed & 0x1f) - (Integer.bitCount(hash) ^ mixSeed);
                } else {
                    mixSeed ^= mixSeed + acc + (Integer.reverseBytes(mixSeed) ^ mixSeed);
                }
            }
            acc = acc ^ Integer.rotateLeft(state, hash & 0x1f) ^ (state >>> (mixSeed & 0x1f)) + (hash + mixSeed) * 27;
            mixSeed >>= this.seed & 0x1f;
            // toHexString gives lowercase hex without leading zeros, one to eight digits, e.g. 255
            // gives "ff". If two generated keys coincide, the later put replaces the value but
            // keeps the first key's position. Null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 10) ^ mixSeed ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Splits the input into segments wherever the rolling state has bit 2 clear. */
    public String[] splitSegmentsToArray(String input) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391166;
        int acc = reverseBytes ^ 0x346a71be;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            // Evaluated as acc ^ ((state + mixSeed) * 463 - rotateRight(mixSeed, seed & 0x1f)):
            // the multiplication and subtraction finish before the XOR.
            int temp = acc ^ (state + mixSeed) * 463 - Integer.rotateRight(mixSeed, this.seed & 0x1f);
            int rotated = Integer.rotateLeft(temp, state & 0x1f);
            int seedNow = this.seed;
            int next = temp - (rotated + (temp >>> (seedNow & 0x1f)));
            // state ^ 1 flips only the lowest bit before the signed comparison with next.
            if ((state ^ 1) >= next) {
                next -= state ^ mixSeed;
            } else {
                mixSeed ^= (mixSeed | 1) ^ mixSeed & 0x173;
            }
            Integer.reverse(seedNow);
            // state is rebuilt from mixSeed alone, so its previous value does not carry into this
            // step.
            state = (mixSeed + mixSeed) * 731;
            acc = next - ((this.seed ^ next) + (Integer.highestOneBit(mixSeed) ^ state));
            builder.append(ch);
            // Bit 2 of rotateLeft(state, 14) ^ mixSeed ^ acc decides the split.
            if (((Integer.rotateLeft(state, 14) ^ mixSeed ^ acc) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Converts the collected segments to an array. A null or empty input gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int indexOfSquaredMatch(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 879390842;
        int acc = bitCount ^ 0x346a707a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 4; round > 0; round--) {
                // mixed ^ state differs from mixed exactly when state is non-zero. So state is
                // mixed with the square of mixed unless state is 0, and in that case mixed changes
                // instead.
                if ((mixed ^ state) != mixed) {
                    state ^= mixed * mixed;
                } else {
                    // highestOneBit(round) for rounds 4, 3, 2 and 1 is 4, 2, 2 and 1.
                    mixed = (mixed ^ round) - (Integer.highestOneBit(round) ^ state);
                }
            }
            // Equals acc - ((acc | mixed) ^ (acc & 0x38c)), since & binds tighter than ^.
            int temp = acc - ((acc | mixed) ^ acc & 0x38c);
            state -= temp * temp ^ (temp ^ value);
            int seedNow = this.seed;
            acc = temp + ((mixed + mixed) * 777 + (state + seedNow) * 169);
            // If the seed's low five bits are non-zero, acc >>> n is non-negative, so any negative
            // mixed takes the first branch.
            if (acc >>> (seedNow & 0x1f) > mixed) {
                // shift uses the element's low five bits, so elements 3 and 35 rotate state by the
                // same amount.
                int shift = value & 0x1f;
                state = Integer.rotateLeft(state, shift);
                mixed += (mixed >> shift) - (this.seed + mixed);
            } else {
                mixed ^= acc ^ state;
            }
            // Without a break, the highest matching index among the first 32 elements is the one
            // returned.
            if ((Integer.rotateLeft(state, 30) ^ mixed ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Mixes two ints and folds in the gcd of their offset magnitudes. */
    public long mixIntPairToLong(int first, int second) {
        // first and second meet by XOR here, so they are symmetric in the mixing state. They act
        // separately only as the gcd operands below, where each gets its own offset.
        int mixed = first ^ second ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x346a73e3;
        int step = 0x346a73e3 ^ (acc - mixed ^ Integer.rotateRight(879391715, seed & 0x1f));
        for (int round = 0; round < 4; round++) {
            acc ^= Integer.rotateRight(step, mixed & 0x1f);
        }
        for (int round = 0; round < 2; round++) {
            acc -= step;
            // Evaluated as mixed ^= bitCount(round) ^ acc ^ (acc - seed). bitCount of rounds 0 and
            // 1 is 0 and 1.
            mixed ^= Integer.bitCount(round) ^ acc ^ acc - seed;
        }
        int folded = (Integer.reverseBytes(seed) ^ acc) - (step + acc);
        int scaled = (acc + folded) * 509;
        // Widening to long before abs stops Integer.MIN_VALUE from staying negative:
        // Math.abs((long) -2147483648) is 2147483648. Adding the low byte of mixed plus 1 makes
        // left at least 1, and right is built the same way.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace for left 12 and right 8: the pairs become (8, 4), then (4, 0). Left then
            // becomes 0, and previous holds 4, the gcd. Because right starts at 1 or more, the
            // first pass never returns and % never divides by zero.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression mixed ^ (rotateLeft(folded, 4) - scaled) is sign-extended to
                // long before the XOR with the gcd, so a negative value sets all upper 32 bits of
                // the result.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 4) - scaled);
            }
            right = previous % left;
        }
    }

    /** Splits the reversed input wherever the rolling state has its low two bits clear. */
    public String[] splitReversedToArray(String input) {
        int mixSeed = this.seed;
        int bitCount = Integer.bitCount(mixSeed);
        int state = 879390811;
        int acc = bitCount ^ 0x346a705b;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Walks the first count characters from last to first, so segments hold characters in
            // reverse order: "abc" is cut from "cba".
            char ch = input.charAt(count - 1 - idx);
            int weighted = acc + mixSeed * ch;
            int temp = (Integer.reverseBytes(state) ^ state) - (weighted + weighted) * 973;
            // The mask applies to the product. Because 881 leaves remainder 1 modulo 4, the case
            // equals the low two bits of state + mixSeed, e.g. a sum of 6 gives 5286, which is
            // case 2.
            int branch = (state + mixSeed) * 881 & 3;
            switch (branch) {
                case 0:
                    state -= ch;
                    break;
                case 1:
                    mixSeed += temp << (ch & 0x1f);
                    break;
                case 2:
                    mixSeed = Integer.rotateRight(temp, temp & 0x1f) - (state + ch);
                    break;
                default:
                    mixSeed += mixSeed + temp + (state - state);
                    break;
            }
            // Evaluated as (state - temp) ^ (temp << (ch & 0x1f)) ^ temp.
            acc = state - temp ^ temp << (ch & 0x1f) ^ temp;
            state ^= acc;
            // Only a state of exactly 28 takes the else branch.
            if (state != 28) {
                acc = mixSeed - state - state * ch;
            } else {
                mixSeed = acc - this.seed;
            }
            builder.append(ch);
            // Splits when the two low bits of rotateLeft(state, 30) ^ mixSeed ^ acc are both 0.
            if (((Integer.rotateLeft(state, 30) ^ mixSeed ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Spreads the characters over 8 weighted buckets. */
    public int[] countCharBuckets(String input) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391410;
        int acc = reverseBytes ^ 0x346a72b2;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        // Eight counters start at 0. Each character adds a weight of 1 to 4 to one counter, so the
        // counts sum to between count and 4 * count.
        int[] buckets = new int[8];
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int temp = acc ^ Integer.lowestOneBit(this.seed);
            // The parenthesised term is state ^ (state & 0x29d), which is state with the bits of
            // 0x29d cleared. It is XORed with state rotated by temp's low five bits.
            state ^= Integer.rotateRight(state, temp & 0x1f) ^ ((state | state) ^ state & 0x29d);
            int shift = mixSeed & 0x1f;
            int mixed;
            // The first branch runs only when mixSeed shifted right by its own low five bits
            // equals state exactly.
            if (mixSeed >>> shift == state) {
                int sum = temp + (temp - mixSeed + (state + mixSeed) * 169);
                mixed = sum ^ state * state + (Integer.lowestOneBit(sum) ^ mixSeed);
            } else {
                mixed = temp + (temp >>> shift);
            }
            for (int round = 2; round >= 0; round--) {
                // mixed - round <= mixed fails only when the subtraction wraps past
                // Integer.MIN_VALUE, i.e. when mixed is within round of the minimum. Round 0
                // always takes the first branch.
                if (mixed - round <= mixed) {
                    mixSeed ^= (Integer.bitCount(ch) ^ mixSeed) + (mixed + mixed) * 417;
                } else {
                    state ^= (mixed + mixSeed) * 901;
                }
            }
            acc = mixed ^ (Integer.lowestOneBit(mixSeed) ^ state) + (mixed - mixSeed);
            // Clearing the sign bit makes % 8 give 0 to 7, e.g. -5 masks to 2147483643, which is
            // bucket 3. The weight (acc & 3) + 1 ranges from 1 to 4.
            buckets[((Integer.rotateLeft(state, 31) + acc ^ mixSeed) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Simple integer mix. */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int acc = 0x346a734a ^ Integer.bitCount(mixed);
        // mixed does not change inside the loop, so acc loses 2 * (mixed >>> 10), with
        // wrap-around.
        for (int round = 0; round < 2; round++) {
            acc -= mixed >>> 10;
        }
        // Evaluated as (acc - mixed) ^ (mixed - acc), the XOR of a difference with its negation.
        int diff = acc - mixed ^ mixed - acc;
        int result = acc + (mixed + diff) * 989;
        // Since & binds tighter than ^ and the two plain result terms cancel, this reduces to
        // (result & 0x2c4) ^ (seed * result) ^ rotateLeft(diff, 29).
        return (result | result) ^ result & 0x2c4 ^ seed * result ^ Integer.rotateLeft(diff, 29) ^ result;
    }

    /** Running 64-bit hashes of up to 32 ints, accumulated by subtraction. */
    public long[] subtractiveRunningHashes(int[] values) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879390955;
        int acc = reverse ^ 0x346a70eb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One output per processed element. A null array gives an empty array, and elements past
        // index 31 are ignored.
        long[] hashes = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Computes (acc + acc) & 3, because + binds tighter than &; e.g. acc 3 gives 6 & 3,
            // which is case 2.
            int branch = acc + acc & 3;
            switch (branch) {
                case 0:
                    state += state - state + (acc - state);
                    break;
                case 1:
                    state = state * state ^ value + acc;
                    break;
                case 2:
                    state += (acc >>> (state & 0x1f)) + (acc - state);
                    break;
                default:
                    mixSeed ^= state - value ^ (Integer.reverseBytes(state) ^ mixSeed);
                    break;
            }
            state -= acc ^ acc;
            int sum = acc + state;
            int seedNow = this.seed;
            mixSeed -= seedNow * state ^ (state + seedNow) * 273;
            acc = sum - (mixSeed + mixSeed - (Integer.reverseBytes(sum) ^ sum));
            for (int round = 3; round >= 0; round--) {
                // True unless the wrapped product (acc + round) * 799 lands exactly on round.
                if ((acc + round) * 799 != round) {
                    acc -= (mixSeed + acc) * 351;
                } else {
                    state += Integer.rotateRight(acc, state & 0x1f) - (state >>> (round & 0x1f));
                }
            }
            // running is a long that wraps silently. Each step subtracts a 64-bit word with
            // rotateLeft(state, 18) ^ mixSeed ^ acc in the high half and state in the low half, so
            // hashes[i] is minus the sum of the first i + 1 words.
            running -= (long) (Integer.rotateLeft(state, 18) ^ mixSeed ^ acc) << 32 ^ state & 0xffffffffL;
            hashes[idx] = running;
        }
        return hashes;
    }

    /** Counts trimmed words, each tagged with a one-digit hex hash. */
    public Map<String, Integer> tallyTrimmedWithTag(String[] words) {
        int mixSeed = this.seed;
        int bitCount = Integer.bitCount(mixSeed);
        int state = 879390974;
        int acc = bitCount ^ 0x346a70fe;
        // At most 32 words are read, and a null array yields an empty map.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            // A null word hashes as 0 and contributes an empty string as its text.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // The case is the low two bits of mixSeed ^ state, e.g. 5 ^ 2 = 7 picks the default
            // branch.
            int branch = (mixSeed ^ state) & 3;
            int tally = 1;
            switch (branch) {
                case 0:
                    mixSeed = state >>> (hash & 0x1f) ^ ((acc | acc) ^ acc & 0x7a);
                    break;
                case 1:
                    state ^= hash ^ state;
                    break;
                case 2:
                    state += (Integer.highestOneBit(state) ^ mixSeed) - (hash ^ mixSeed);
                    break;
                default:
                    mixSeed = Integer.rotateRight(mixSeed, mixSeed & 0x1f) + (Integer.highestOneBit(mixSeed) ^ mixSeed);
                    break;
            }
            mixSeed ^= acc;
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            acc = rotated - (rotated + rotated);
            // The tag is masked to 0 to 31, so toHexString appends one or two lowercase digits,
            // e.g. 26 gives "1a". Text and tag are not separated, so "a" with tag 17 and "a1" with
            // tag 1 both become "a11" and share a count.
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) ^ mixSeed ^ acc) & 0x1f);
            // The tag follows a state that changes with each word, so the same word can land under
            // different keys. Counts accumulate per tagged string, in first-seen order.
            Integer previous = map.get(tagged);
            if (previous != null) {
                tally = 1 + previous;
            }
            map.put(tagged, tally);
        }
        return map;
    }

    /** Splits the input wherever bits 1 and 2 of the rolling state are clear. */
    public List<String> splitByShiftBoundary(String input) {
        int mixSeed = this.seed;
        int state = Integer.reverse(mixSeed) ^ 0x346a7363;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            // Neither loop uses the character, and state is overwritten from the seed and mixSeed.
            // Split positions therefore depend only on the seed and the position, so equal-length
            // inputs split alike.
            for (int round = 0; round < 4; round++) {
                int seedNow = this.seed;
                mixSeed -= (879391587 + seedNow) * 835;
                state = seedNow + mixSeed;
            }
            int mixed = mixSeed + (this.seed + mixSeed) * 135;
            state = state - (mixed + mixed) * 605 ^ mixed >>> 3;
            mixSeed = mixed + Integer.rotateLeft(mixed, 3);
            builder.append(ch);
            // Splits when bits 1 and 2 (mask 6) of (rotateLeft(constant, 18) - state) ^ mixSeed
            // are both 0.
            if (((Integer.rotateLeft(879391587, 18) - state ^ mixSeed) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int indexOfRotatedMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 879391477;
        int acc = reverse ^ 0x346a72f5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Evaluated as state - ((acc + acc) ^ (acc + state)).
            int temp = state - (acc + acc ^ acc + state);
            int rotated = Integer.rotateLeft(acc, mixed & 0x1f);
            int shift = value & 0x1f;
            int sum = rotated + (temp >>> shift);
            // The case comes from the low two bits of lowestOneBit(sum) ^ temp. When sum is 0,
            // lowestOneBit is 0 and temp alone decides.
            int branch = (Integer.lowestOneBit(sum) ^ temp) & 3;
            switch (branch) {
                case 0:
                    sum -= (sum + sum) * 539 ^ sum + temp;
                    break;
                case 1:
                    // >> is arithmetic, so a negative sum keeps its sign in acc.
                    acc = sum >> shift;
                    break;
                case 2:
                    temp *= sum;
                    break;
                default:
                    acc -= sum + sum - Integer.rotateRight(acc, temp & 0x1f);
                    break;
            }
            state = temp + ((temp ^ temp) - (sum + acc));
            // Compares acc, rotated by state's low five bits, with the element as signed ints.
            if (Integer.rotateLeft(acc, state & 0x1f) > value) {
                Integer.reverse(state);
                acc = (state | value) ^ state & 0x20;
            } else {
                state ^= seed ^ acc;
            }
            mixed = sum + (acc + acc) * 453;
            acc = (state + acc) * 825 - (acc + seed) * 603;
            // The last matching index wins, since the loop keeps going after a hit.
            if ((Integer.rotateLeft(state, 12) ^ mixed ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Hashes up to 64 characters of the input, front to back, mixed with a key. */
    public int hashStringForward(String input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 879391358;
        int acc = bitCount ^ 0x346a727e;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        // Reads the first count characters front to back.
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int shift = mixed & 0x1f;
            int shifted = state - (mixed >>> shift);
            state = shifted - ((Integer.highestOneBit(seed) ^ shifted) + mixed * mixed);
            // Computes (mixed + state) & 3, since + binds tighter than &.
            int branch = mixed + state & 3;
            switch (branch) {
                case 0:
                    state += Integer.rotateRight(state, shift) + Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    mixed = (seed + acc) * 815;
                    break;
                case 2:
                    mixed = state + state;
                    break;
                default:
                    // mixed ^ ch ^ mixed is ch, so in this case mixed becomes the character code,
                    // e.g. 'A' gives 65. This is the only place a character enters the state.
                    mixed ^= ch ^ mixed;
                    break;
            }
            // Evaluated as mixed ^= (seed | state) ^ (state & 0x241).
            mixed ^= (seed | state) ^ state & 0x241;
        }
        return Integer.rotateLeft(state, 19) - acc ^ mixed;
    }

    /** Running 64-bit hashes of up to 32 ints, accumulated by addition. */
    public long[] additiveRunningHashes(int[] values) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391412;
        int acc = reverseBytes ^ 0x346a72b4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The two acc terms cancel, leaving lowestOneBit(value) ^ mixSeed ^ state;
            // lowestOneBit(12) is 4.
            int mixed = acc ^ (Integer.lowestOneBit(value) ^ mixSeed ^ (state ^ acc));
            // The first branch needs (mixSeed + value) * 443 to equal state exactly after
            // wrap-around.
            if ((mixSeed + value) * 443 == state) {
                int diff = mixed - state;
                mixed = diff + (mixSeed ^ state ^ diff + diff);
            } else {
                state += ((mixSeed | mixSeed) ^ mixSeed & 0x2c8) + (mixSeed - mixed);
            }
            acc = (mixed ^ mixed - value) - ((Integer.reverse(state) ^ state) - ((mixSeed | mixSeed) ^ mixSeed & 0xc7));
            // 305 leaves remainder 1 modulo 4, so the case equals the low two bits of state + acc,
            // e.g. 7 gives 2135, which is case 3, the default.
            int branch = (state + acc) * 305 & 3;
            switch (branch) {
                case 0:
                    acc -= ((state | mixSeed) ^ state & 0x385) + (value ^ acc);
                    break;
                case 1:
                    state -= Integer.lowestOneBit(this.seed) ^ mixSeed ^ ((this.seed | state) ^ state & 0x288);
                    break;
                case 2:
                    acc ^= acc >>> (acc & 0x1f);
                    break;
                default:
                    acc -= mixSeed - state - ((state | mixSeed) ^ state & 0x1e8);
                    break;
            }
            // Adds a 64-bit word with rotateLeft(state, 26) ^ mixSeed ^ acc in the high half and
            // state in the low half. hashes[i] is the wrapped sum of the first i + 1 words.
            running += (long) (Integer.rotateLeft(state, 26) ^ mixSeed ^ acc) << 32 ^ state & 0xffffffffL;
            hashes[idx] = running;
        }
        return hashes;
    }

    /** Integer mix driven by a small table of derived values. */
    public int mixIntWithTable(int value) {
        int[] table = new int[4];
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int state = 879390933;
        int acc = bitCount ^ 0x346a70d5;
        table[0] = acc ^ acc;
        table[1] = acc ^ mixed;
        table[2] = (seed + mixed) * 391;
        table[3] = (0x346a70d5 | value) ^ 0x90;
        // mixed is XORed in four times, which cancels. state therefore ends as its start value
        // XORed with the four table entries, and table[0] is always 0.
        for (int idx = 0; idx < 4; idx++) {
            state ^= table[idx] ^ mixed;
        }
        for (int round = 0; round < 3; round++) {
            // Arithmetic shift: for a negative mixed and a shift of 31, mixed >> 31 is -1.
            if (mixed >> (state & 0x1f) < state) {
                acc -= ((state | mixed) ^ state & 0x306) - (acc - mixed);
            } else {
                mixed = (acc + acc) * 105 + Integer.rotateLeft(state, seed & 0x1f);
            }
        }
        int folded = acc - (Integer.rotateRight(state, acc & 0x1f) ^ acc - state);
        int product = value * mixed ^ (folded ^ mixed) ^ state;
        int sum = folded + ((mixed + folded) * 925 + Integer.rotateLeft(product, product & 0x1f));
        int squared = product - product * product;
        // Evaluated as (rotateLeft(squared, 3) + sum) ^ (mixed + (mixed - squared)).
        return Integer.rotateLeft(squared, 3) + sum ^ mixed + (mixed - squared);
    }

    /** Maps up to 32 ints to hashed ints. */
    public int[] transformIntsReverseBytes(int[] values) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391410;
        int acc = reverseBytes ^ 0x346a72b2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                if (state - state < 11) {
                    acc -= state * acc;
                } else {
                    mixSeed += (state | acc) ^ state & 0x2d3;
                }
            }
            // Evaluated as acc ^ (mixSeed << (acc & 0x1f)).
            int shifted = acc ^ mixSeed << (acc & 0x1f);
            // XORing shifted with lowestOneBit(shifted) ^ shifted leaves just the lowest set bit,
            // e.g. 12 (binary 1100) gives 4.
            int folded = shifted ^ (Integer.lowestOneBit(shifted) ^ shifted);
            state = this.seed * mixSeed - (state ^ Integer.reverseBytes(state));
            acc = folded - ((value | mixSeed) ^ mixSeed & 0x1eb ^ Integer.rotateRight(folded, folded & 0x1f));
            // Each output depends on its element and, through state, mixSeed and acc, on all
            // earlier elements, so reordering the input changes later outputs.
            result[idx] = Integer.rotateLeft(state, 31) ^ mixSeed ^ acc;
        }
        return result;
    }

    /** Maps up to 32 ints to hashed ints. */
    public int[] transformIntsBitCount(int[] values) {
        int mixSeed = this.seed;
        int bitCount = Integer.bitCount(mixSeed);
        int state = 879391157;
        int acc = bitCount ^ 0x346a71b5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateRight(mixSeed, acc & 0x1f);
            // Evaluated as ((acc | state) ^ (state & 0x245)) + (bitCount(acc) ^ acc).
            acc = ((acc | state) ^ state & 0x245) + (Integer.bitCount(acc) ^ acc);
            // mixSeed restarts at 0 for every element.
            mixSeed = state - state;
            // Evaluated as state ^= rotateRight(state, value & 0x1f) ^ (acc + state). The element
            // is used only here, as a rotation distance, so replacing 1 with 33 leaves every
            // output unchanged.
            state ^= Integer.rotateRight(state, value & 0x1f) ^ acc + state;
            for (int round = 1; round >= 0; round--) {
                state ^= Integer.rotateLeft(acc, mixSeed & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f);
                mixSeed ^= (acc + round) * 659 + (acc - round);
            }
            result[idx] = Integer.rotateLeft(state, 14) ^ mixSeed ^ acc;
        }
        return result;
    }

    /** Maps up to 32 ints to hashed ints, then insertion-sorts them. */
    public int[] transformAndSort(int[] values, boolean descending) {
        int mixSeed = this.seed;
        int state = 0x346a72db ^ Integer.reverseBytes(mixSeed);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = Integer.lowestOneBit(mixSeed) ^ state;
            int shift = state & 0x1f;
            Integer.rotateRight(mixed, shift);
            for (int round = 0; round < 3; round++) {
                mixed += state >> (mixed & 0x1f);
            }
            int seedNow = this.seed;
            // Evaluated as 3 & (state - seedNow), the low two bits of the difference.
            int branch = 3 & state - seedNow;
            switch (branch) {
                case 0:
                    mixed -= state - seedNow;
                    break;
                case 1:
                    // highestOneBit keeps only the top set bit, e.g. 10 gives 8, and any negative
                    // element gives Integer.MIN_VALUE.
                    mixSeed += Integer.highestOneBit(value) ^ state;
                    break;
                case 2:
                    state += state >>> shift;
                    break;
                default:
                    mixSeed ^= Integer.rotateLeft(mixSeed, seedNow & 0x1f);
                    break;
            }
            int adjusted = mixed - (mixSeed >>> (mixSeed & 0x1f));
            int next = state - (state * mixSeed - (this.seed ^ state));
            mixSeed ^= Integer.highestOneBit(value) ^ adjusted ^ (Integer.reverse(mixSeed) ^ mixSeed);
            state = (Integer.reverse(next) ^ mixSeed) + (adjusted ^ mixSeed);
            // Evaluated as (rotateLeft(adjusted, 10) + state) ^ mixSeed.
            result[idx] = Integer.rotateLeft(adjusted, 10) + state ^ mixSeed;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // The sort runs in place after all hashes are built, so the hash chain follows input
            // order while the output does not. Ascending trace on [3, 1, 2]: 1 shifts 3 right to
            // give [1, 3, 2], then 2 shifts 3 right to give [1, 2, 3].
            int current = result[pos];
            int prev;
            // Strict comparisons stop at equal values, so ties keep their relative order.
            // descending flips the test so that larger values move left.
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            result[prev + 1] = current;
        }
        return result;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int indexOfFoldedMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 879390845;
        int acc = reverseBytes ^ 0x346a707d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 2; round >= 0; round--) {
                // Evaluated as ((state | round) ^ (state & 0x2c7)) < 25. The test is signed, so
                // any negative result takes the first branch.
                if (((state | round) ^ state & 0x2c7) < 25) {
                    mixed += mixed + mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
                } else {
                    mixed -= (mixed >>> (seed & 0x1f)) + (acc + mixed) * 649;
                }
            }
            // 659 leaves remainder 3 modulo 4. The case is therefore 0 when state + acc has low
            // bits 0 and 1 when they are 3, and anything else takes the default rotation; e.g. a
            // sum of 1 gives 659, low bits 3, the default.
            int branch = 3 & (state + acc) * 659;
            switch (branch) {
                case 0:
                    acc -= Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
                    break;
                case 1:
                    mixed ^= mixed + mixed;
                    break;
                default:
                    // Rotates by the element's low five bits.
                    mixed = Integer.rotateRight(mixed, value & 0x1f);
                    break;
            }
            state = Integer.highestOneBit(acc) ^ mixed;
            mixed += Integer.reverse(seed) ^ acc;
            int masked = acc - ((seed | mixed) ^ mixed & 0xed);
            int folded = masked ^ (mixed ^ masked) + (state - state);
            // Evaluated as folded + ((value + folded) ^ (highestOneBit(state) ^ mixed)).
            acc = folded + (value + folded ^ (Integer.highestOneBit(state) ^ mixed));
            // A later match overwrites found, so the highest matching index is returned.
            if ((Integer.rotateLeft(state, 7) ^ mixed ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Splits the input into tokens wherever bit 1 of the rolling state is clear. */
    public String[] splitTokensToArray(String input) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391679;
        int acc = reverseBytes ^ 0x346a73bf;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            mixSeed += acc + state;
            int mixed = state + ((state | state) ^ state & 0x2a8 ^ mixSeed >> (state & 0x1f));
            int rotated;
            int rounds = 3;
            do {
                // Evaluated as rotateRight(mixed, seed & 0x1f) - (mixed + mixSeed).
                rotated = Integer.rotateRight(mixed, this.seed & 0x1f) - (mixed + mixSeed);
            } while (--rounds > 0);
            int shift = rotated & 0x1f;
            int folded = mixed ^ (rotated + mixed) * 755 - Integer.rotateRight(mixSeed, shift);
            // Two bits of mixSeed, chosen by folded's low five bits. A 0 adjusts folded, 1 applies
            // the masked product to mixSeed, and 2 or 3 XOR folded << shift into mixSeed.
            int branch = 3 & mixSeed >> (folded & 0x1f);
            if (branch != 0) {
                mixSeed ^= branch != 1 ? folded << shift : ((mixSeed | rotated) ^ mixSeed & 0x162) + mixSeed * rotated;
            } else {
                folded += Integer.rotateRight(rotated, shift) + ((rotated | ch) ^ rotated & 0x274);
            }
            state = folded + (mixSeed - ch + (rotated >> shift));
            acc = rotated - ((mixSeed >>> shift) - ((rotated | rotated) ^ rotated & 0xde));
            builder.append(ch);
            // Bit 1 (mask 2) of (rotateLeft(state, 5) + acc) ^ mixSeed decides the split.
            if (((Integer.rotateLeft(state, 5) + acc ^ mixSeed) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Running 64-bit hashes of up to 32 ints. */
    public long[] accumulatedRunningHashes(int[] values) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879391098;
        int acc = reverse ^ 0x346a717a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(mixSeed, state & 0x1f);
            Integer.reverse(state);
            for (int round = 0; round < 3; round++) {
                // Three times in turn, state loses itself rotated left by its own low five bits.
                state -= Integer.rotateLeft(state, state & 0x1f);
            }
            acc -= state * mixSeed ^ Integer.rotateLeft(state, acc & 0x1f);
            // The element enters as a multiplier of acc, so with acc 0 it has no effect on this
            // line.
            mixSeed = acc * value + (mixSeed + acc);
            for (int round = 0; round < 1; round++) {
                if (acc + mixSeed >= 11) {
                    mixSeed += Integer.rotateRight(state, value & 0x1f);
                } else {
                    // With round 0, highestOneBit(round) is 0, so this subtracts state + 2 * acc.
                    mixSeed -= (Integer.highestOneBit(round) ^ state) + (acc + acc);
                }
            }
            state ^= acc * state - acc * mixSeed;
            // & binds tighter than ^, so the low word is state as an unsigned value and the high
            // word is rotateLeft(state, 4) ^ mixSeed ^ acc. The running sum wraps as a long.
            running += state & 0xffffffffL ^ (long) (Integer.rotateLeft(state, 4) ^ mixSeed ^ acc) << 32;
            hashes[idx] = running;
        }
        return hashes;
    }

    /** Maps up to 32 bytes to hashed bytes. */
    public byte[] transformBytesRotating(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 879391743;
        int acc = reverse ^ 0x346a73ff;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // A byte is sign-extended when it enters int arithmetic, so 0xFF counts as -1.
            byte value = data[idx];
            int temp = acc + (mixed + value + Integer.rotateRight(mixed, mixed & 0x1f));
            int sum = mixed + ((mixed ^ state) - (temp + state) * 875);
            mixed = sum - ((Integer.lowestOneBit(state) ^ temp) - (sum << (temp & 0x1f)));
            // Computes (mixed + mixed) & 3, e.g. mixed 3 gives 6 & 3, which is case 2.
            int branch = mixed + mixed & 3;
            switch (branch) {
                case 0:
                    temp -= mixed >>> (seed & 0x1f);
                    break;
                case 1:
                    temp ^= mixed - temp + (mixed - seed);
                    break;
                case 2:
                    mixed -= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 3:
                    // highestOneBit of a negative byte is Integer.MIN_VALUE, and of 5 it is 4.
                    state = Integer.highestOneBit(value) ^ temp;
                    break;
                default:
                    mixed = (state | value) ^ state & 0x16e;
                    mixed -= state ^ state;
                    break;
            }
            int combined = temp + (mixed + state + mixed * state);
            acc = combined - (mixed << (combined & 0x1f) ^ combined - combined);
            // Only the low 8 bits of (rotateLeft(state, 9) + acc) ^ mixed survive the cast. The
            // output length matches the input, up to 32.
            result[idx] = (byte) (Integer.rotateLeft(state, 9) + acc ^ mixed);
        }
        return result;
    }

    /** Hashes a key over as many rounds as the input has characters (up to 64). */
    public int hashStringByLength(String input, int key) {
        int mixed = key ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 879391296;
        int acc = bitCount ^ 0x346a7240;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        // Only the loop count matters, so for a given key, inputs of equal length up to 64 hash
        // the same, e.g. "ab" and "xy". All inputs of 64 or more characters share one value.
        for (int idx = 0; idx < count; idx++) {
            // the character value itself is not mixed in
            input.charAt(count - 1 - idx);
            int temp;
            // A signed comparison of seed + state, which may wrap, against acc.
            if (this.seed + state > acc) {
                temp = acc ^ mixed;
                mixed -= state;
            } else {
                temp = acc + (Integer.rotateRight(mixed, acc & 0x1f) + (Integer.reverse(this.seed) ^ state));
            }
            acc = temp + ((temp + mixed) * 303 - (Integer.bitCount(mixed) ^ state));
            int seedNow = this.seed;
            int scaled = (mixed + seedNow) * 963;
            int product = scaled + scaled * state;
            // The test is signed, so any negative sum takes the first branch. acc += state - acc
            // simply sets acc to state.
            if (product + acc <= 10) {
                acc += state - acc;
            } else {
                state ^= Integer.reverse(seedNow);
            }
            // state - state is 0, so mixed becomes -(product + state) * 399, with wrap-around.
            mixed = state - state - (product + state) * 399;
        }
        return Integer.rotateLeft(state, 29) ^ mixed ^ acc;
    }

    /** Hashes up to 64 characters of the input, read back to front, mixed with a key. */
    public int hashStringReversed(String input, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 879391308;
        int acc = reverse ^ 0x346a724c;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // The first count characters are read last to first.
            char ch = input.charAt(count - 1 - idx);
            int seedNow = this.seed;
            // Evaluated as acc + (acc * seedNow - (acc - ch)).
            int temp = acc + (acc * seedNow - (acc - ch));
            state = (state ^ (mixed ^ state ^ mixed - ch)) + temp * seedNow - (temp ^ mixed);
            acc = temp - seedNow + mixed * ch;
            // >>> binds tighter than &, so this selects two bits of mixed picked by the
            // character's low five bits, e.g. 'A' (65) shifts by 1.
            int branch = mixed >>> (ch & 0x1f) & 3;
            switch (branch) {
                case 0:
                    acc += Integer.highestOneBit(mixed) ^ state;
                    break;
                case 1:
                    mixed += Integer.rotateRight(mixed, acc & 0x1f) ^ (this.seed + state) * 117;
                    break;
                case 2:
                    state = state - ch + (state + mixed);
                    break;
                case 3:
                    state += state - state;
                    break;
                default:
                    state = state * acc - (state + state);
                    break;
            }
        }
        // Evaluated as (rotateLeft(state, 11) + acc) ^ mixed.
        return Integer.rotateLeft(state, 11) + acc ^ mixed;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> prefixMapEntriesHashed(Map<String, String> input, String prefix) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879391113;
        int acc = reverse ^ 0x346a7189;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // A signed comparison with the key's String.hashCode. State takes in the hash only
            // when the hash is not larger.
            if ((Integer.lowestOneBit(this.seed) ^ acc) >= hash) {
                mixSeed = mixSeed ^ acc ^ state * state;
                state += (state | state) ^ state & 0x49 ^ (state ^ hash);
            }
            // acc is rebuilt from state and the key hash only, so its previous value is dropped
            // here.
            acc = (state | hash) ^ state & 0x26a;
            int mixed = mixSeed ^ (Integer.highestOneBit(this.seed) ^ state);
            int shift = state & 0x1f;
            // The low two bits of acc rotated by state's low five bits pick the case, and 2 and 3
            // share the default branch.
            int branch = Integer.rotateLeft(acc, shift) & 3;
            switch (branch) {
                case 0:
                    mixed -= (mixed + this.seed) * 563 - this.seed * mixed;
                    break;
                case 1:
                    state ^= (state + state) * 883 + (hash + state);
                    break;
                default:
                    mixed += acc * state ^ Integer.rotateRight(mixed, shift);
                    break;
            }
            mixSeed = mixed + Integer.rotateLeft(state, this.seed & 0x1f) + (acc + state);
            // The suffix is (rotateLeft(state, 11) - acc) ^ mixSeed in lowercase hex. state and
            // mixSeed carry over to the next entry, so output keys depend on entry order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) - acc ^ mixSeed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoublesByMask(double[] values) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879390933;
        int acc = reverse ^ 0x346a70d5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000)
            // that is 0. Doubles that differ only in their upper bits therefore give the same bits
            // value.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int seedNow = this.seed;
            int mixed = acc & 0x30e ^ (acc | seedNow) ^ (state ^ bits);
            // Arithmetic shift by the seed's low five bits, compared as signed ints.
            if (mixed >> (seedNow & 0x1f) < state) {
                state ^= mixSeed - seedNow ^ mixed << (bits & 0x1f);
            } else {
                mixed *= mixed;
            }
            acc = mixed * seedNow;
            for (int round = 0; round < 4; round++) {
                int folded = mixSeed ^ acc;
                state ^= (acc | mixSeed) ^ acc & 0xce ^ folded;
                acc -= folded ^ mixSeed - this.seed;
            }
            mixSeed = (acc | state) ^ acc & 0x1a2 ^ bits * state;
            state = ((this.seed | mixSeed) ^ mixSeed & 0x37d) + ((acc | acc) ^ acc & 0x2d5);
            // The multiplier is the masked hash plus 1, so 1 to 128, divided by |acc| + 1, which
            // is at least 1. Casting to double before abs keeps Integer.MIN_VALUE positive. E.g.
            // masked 3 and acc -1 scale 5.0 to 10.0, while NaN stays NaN.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 2) ^ mixSeed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /** Groups up to 32 masked ints, last to first, into 10 hash buckets. */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879390863;
        int acc = reverseBytes ^ 0x346a708f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are read last to first, so for [a, b] the element b is bucketed and stored
            // before a.
            int value = values[count - 1 - idx];
            // (acc + acc) * 65 is acc times 130, wrapping.
            int scaled = (acc + acc) * 65;
            acc = scaled + (this.seed + scaled);
            int mixed = mixSeed - ((state + acc) * 879 - state * acc);
            for (int round = 0; round < 2; round++) {
                state += mixed - acc;
            }
            for (int round = 1; round >= 0; round--) {
                int sum = state + mixed * mixed;
                state = sum ^ (Integer.lowestOneBit(round) ^ sum) - ((this.seed | acc) ^ acc & 0x262);
            }
            mixSeed = mixed - (this.seed ^ mixed ^ (Integer.lowestOneBit(value) ^ state));
            // Clearing the sign bit makes % 10 give 0 to 9. Only buckets that receive an element
            // appear, in the order each is first used.
            int bucket = ((Integer.rotateLeft(state, 4) - acc ^ mixSeed) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element XORed with the updated acc rather than the element itself.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /** Groups up to 32 masked ints into 9 hash buckets. */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879390883;
        int acc = reverse ^ 0x346a70a3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Evaluated as ((acc | value) ^ (acc & 0x2a3)) <= acc, a signed comparison.
            if (((acc | value) ^ acc & 0x2a3) <= acc) {
                int rotated = state ^ Integer.rotateRight(acc, state & 0x1f);
                state = rotated + (acc + mixSeed - Integer.rotateRight(rotated, this.seed & 0x1f));
            } else {
                acc -= (mixSeed + acc) * 927 ^ acc >>> (this.seed & 0x1f);
            }
            int mixed = acc - (mixSeed * mixSeed + Integer.rotateRight(mixSeed, mixSeed & 0x1f));
            // lowestOneBit keeps only the element's lowest set bit, e.g. 12 gives 4 and 0 gives 0.
            int folded = mixSeed + ((Integer.lowestOneBit(value) ^ mixSeed) + ((mixed | mixSeed) ^ mixed & 0x80));
            acc = mixed ^ state ^ (Integer.reverseBytes(this.seed) ^ folded);
            mixSeed = folded ^ this.seed * state;
            // % 9 of the sign-cleared value gives buckets 0 to 8.
            int bucket = ((Integer.rotateLeft(state, 14) - acc ^ mixSeed) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // List entries are the elements XORed with acc, in input order within each bucket.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> prefixMapKeysHashed2(Map<String, String> input, String prefix) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879390797;
        int acc = reverseBytes ^ 0x346a704d;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = mixSeed - (acc + hash);
            for (int round = 0; round < 3; round++) {
                // state + state may wrap, so a large positive state can compare as negative.
                if (state + state <= acc) {
                    mixed = ((state | hash) ^ state & 0x3b) - (mixed ^ state);
                } else {
                    state = acc + mixed ^ this.seed * acc;
                }
            }
            int shift = state & 0x1f;
            int rotated = acc ^ Integer.rotateLeft(state, shift) - (state ^ mixed);
            int product = rotated - rotated * mixed;
            mixSeed = mixed - ((state | hash) ^ state & 0x25b);
            // Evaluated as (state >> shift) & 3, where shift comes from state's own low five bits;
            // e.g. state 12 shifts by 12 to 0, which is case 0.
            int branch = state >> shift & 3;
            switch (branch) {
                case 0:
                    mixSeed -= mixSeed - this.seed;
                    break;
                case 1:
                    mixSeed -= state + product ^ product >> shift;
                    break;
                case 2:
                    product += product + mixSeed + Integer.rotateLeft(mixSeed, hash & 0x1f);
                    break;
                case 3:
                    product ^= product - this.seed;
                    break;
                default:
                    state = Integer.rotateLeft(mixSeed, this.seed & 0x1f);
                    break;
            }
            // The new acc comes only from state and product: 2 * state - (product + state) * 807.
            acc = state + state - (product + state) * 807;
            // The suffix uses state, mixSeed and acc as they stand after this entry, and they
            // carry into the next one, so the iteration order of the input map shapes every
            // suffix.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 22) ^ mixSeed ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoublesByRotation(double[] values) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879391230;
        int acc = reverseBytes ^ 0x346a71fe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Evaluated as state ^ (state - mixSeed + (seed + mixSeed)), which reduces to state ^
            // (state + seed).
            int mixed = state ^ state - mixSeed + (this.seed + mixSeed);
            if (Integer.rotateRight(mixSeed, acc & 0x1f) < acc) {
                mixed -= (Integer.reverse(mixSeed) ^ mixSeed) + (mixSeed - acc);
            } else {
                // The element's bits enter here as a shift distance (low five bits), and below as
                // a multiplier of mixSeed.
                mixSeed = mixSeed * this.seed + (mixed << (bits & 0x1f));
            }
            acc = (Integer.bitCount(mixed) ^ mixSeed) + bits * mixSeed;
            Integer.reverse(mixed);
            for (int round = 0; round < 4; round++) {
                // mixed - mixed * mixSeed is mixed * (1 - mixSeed), so four passes multiply mixed
                // by (1 - mixSeed) four times, wrapping.
                mixed -= mixed * mixSeed;
            }
            state = mixed + (((mixSeed | mixSeed) ^ mixSeed & 0x144) - acc * mixed);
            // Same factor as in the mask variant: (masked hash + 1) over (|acc| + 1), with acc
            // cast to double before abs.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 13) ^ mixSeed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /** Maps up to 32 bytes to hashed bytes. */
    public byte[] transformBytesMasked(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int state = 0x346a71a1 ^ Integer.reverseBytes(mixed);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int seedNow = this.seed;
            int sum = mixed + seedNow;
            // Evaluated as state += (sum | value) ^ (sum & 0x3cf). The byte is sign-extended, so a
            // negative byte sets all high bits of sum | value.
            state += (sum | value) ^ sum & 0x3cf;
            int shifted = sum ^ state >> (value & 0x1f);
            // Low two bits of (state | mixed) ^ (state & 0x315), with 2 and 3 sharing the default
            // branch.
            int branch = ((state | mixed) ^ state & 0x315) & 3;
            switch (branch) {
                case 0:
                    state ^= Integer.lowestOneBit(seedNow);
                    break;
                case 1:
                    // shifted ^ state ^ shifted is state, so this case sets shifted to state.
                    shifted ^= state ^ shifted;
                    break;
                default:
                    state += mixed - value + seedNow * mixed;
                    break;
            }
            // mixed is never reassigned in the loop, so it stays key ^ seed for every byte. The
            // cast keeps the low 8 bits.
            result[idx] = (byte) (Integer.rotateLeft(shifted, 1) + state ^ mixed);
        }
        return result;
    }

    /** Generates up to 64 hashed longs. */
    public List<Long> generateHashLongs(int count) {
        // count is mixed into the starting state, so asking for 64 values and for 100 values both
        // give 64 longs, but different ones.
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int state = 879391744;
        int acc = bitCount ^ 0x346a7400;
        List<Long> list = new ArrayList<>();
        // Clamps to 0 to 64, so a negative count returns an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int temp = acc - (acc + state) * 547;
            state ^= ((seed | temp) ^ temp & 0x143) + Integer.rotateRight(mixed, mixed & 0x1f);
            mixed -= Integer.rotateRight(mixed, state & 0x1f) - (temp - state);
            for (int round = 0; round < 2; round++) {
                state -= (seed + temp) * 995;
                mixed -= (Integer.reverse(mixed) ^ mixed) + mixed * round;
            }
            // Integer.reverse mirrors the index bits, e.g. 1 becomes Integer.MIN_VALUE, so each
            // position perturbs acc differently.
            acc = temp - (Integer.reverse(idx) ^ state);
            // High 32 bits hold rotateLeft(state, 6) ^ mixed ^ acc, and the low 32 bits hold state
            // as an unsigned value.
            list.add((long) (Integer.rotateLeft(state, 6) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /** Spreads the input length over 14 weighted buckets. */
    public int[] countReversedCharBuckets(String input) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879391601;
        int acc = reverse ^ 0x346a7371;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        // The result depends only on the seed and min(length, 64), so "abc" and "xyz" fill the
        // same buckets.
        for (int idx = 0; idx < count; idx++) {
            // the character value itself is not mixed in
            input.charAt(count - 1 - idx);
            int temp = acc - (Integer.reverseBytes(state) ^ state) - (Integer.reverse(mixSeed) ^ state);
            acc = temp - ((mixSeed >> (temp & 0x1f)) + (state - mixSeed));
            state += Integer.rotateLeft(mixSeed, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc += (mixSeed | state) ^ mixSeed & 0x2b6 ^ (acc + acc) * 873;
                state -= acc - round;
            }
            for (int round = 2; round > 0; round--) {
                // Evaluated as state ^= (state + state < round) ? (seed | mixSeed) ^ (mixSeed &
                // 0x279) : state - round. The comparison is signed, and state + state may wrap.
                state ^= state + state < round ? (this.seed | mixSeed) ^ mixSeed & 0x279 : state - round;
            }
            // % 14 of the sign-cleared value gives 0 to 13, and each step adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(state, 25) + acc ^ mixSeed) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Encodes up to 64 characters into printable characters from 32 to 95. */
    public String encodeStringChars(String input) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879391719;
        int acc = reverse ^ 0x346a73e7;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            for (int round = 0; round < 2; round++) {
                int mixed = acc ^ mixSeed;
                // A signed comparison that decides whether mixSeed or acc changes in this round.
                if (mixed < mixSeed) {
                    mixSeed -= mixed;
                } else {
                    acc = acc * state ^ Integer.rotateRight(acc, round & 0x1f);
                }
            }
            // Evaluated as mixSeed - acc + ch * mixSeed. It is the only point where the character
            // enters.
            int weighted = mixSeed - acc + ch * mixSeed;
            int next = state - ((mixSeed + mixSeed) * 471 - Integer.rotateLeft(state, weighted & 0x1f));
            for (int round = 2; round > 0; round--) {
                if ((Integer.reverseBytes(next) ^ mixSeed) > round) {
                    mixSeed += (mixSeed + weighted) * 935;
                } else {
                    mixSeed ^= (this.seed | mixSeed) ^ mixSeed & 0x33c;
                }
            }
            state = next + ((mixSeed ^ mixSeed) + (weighted + weighted));
            mixSeed += Integer.reverse(this.seed) ^ weighted;
            acc = weighted & 0x286 ^ (this.seed | weighted);
            // The low six bits plus 32 give codes 32 to 95, i.e. ' ' through '_'; e.g. 33 gives
            // 'A' (65). The output has one character per input character, up to 64.
            builder.append((char) (((Integer.rotateLeft(state, 3) + acc ^ mixSeed) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hashes up to a 16x16 corner of the matrix into one 64-bit value. */
    public long hashMatrix(int[][] matrix) {
        int mixSeed = this.seed;
        int state = Integer.bitCount(mixSeed) ^ 0x346a7056;
        // At most 16 rows are read, with at most 16 columns from each. Null rows are skipped, and
        // rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = cells[col];
                    int mixed;
                    // Compares mixSeed, rotated by its own low five bits, with the constant as
                    // signed ints.
                    if (Integer.rotateLeft(mixSeed, mixSeed & 0x1f) <= 879390806) {
                        mixed = (state + 879390806) * 825 - Integer.rotateLeft(mixSeed, state & 0x1f);
                        state = mixed ^ 0x346a7056;
                    } else {
                        // A cell value is read only here, as a shift distance, so only its low
                        // five bits matter: cells 1 and 33 act alike.
                        mixed = 879390806 << (value & 0x1f);
                    }
                    int sum = (Integer.highestOneBit(this.seed) ^ 0x346a7056) + (state >>> (mixed & 0x1f));
                    mixSeed = sum ^ ((sum | 0x346a7056) ^ sum & 0x61) - state * state;
                    state -= 879390806 * state;
                }
            }
        }
        // The high 32 bits hold (rotateLeft(constant, 22) - state) ^ mixSeed. Because & binds
        // tighter than ^, the low 32 bits are the constant itself.
        return (long) (Integer.rotateLeft(879390806, 22) - state ^ mixSeed) << 32 ^ 879390806 & 0xffffffffL;
    }

    /** Counts trimmed words, each tagged with a one-digit hex hash. */
    public Map<String, Integer> tallyTrimmedWithSuffix(String[] words) {
        int mixSeed = this.seed;
        int bitCount = Integer.bitCount(mixSeed);
        int state = 879391034;
        int acc = bitCount ^ 0x346a713a;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // Evaluated as acc + (mixSeed + acc), i.e. 2 * acc + mixSeed.
            int mixed = acc + (mixSeed + acc);
            mixSeed += state + hash;
            // A hash of 0, as for null or "", leaves state unchanged.
            state ^= state * hash;
            for (int round = 0; round < 3; round++) {
                state -= (mixed | state) ^ mixed & 0x17e;
            }
            acc = mixed + (hash + mixSeed);
            // The word is trimmed, so " a" and "a" share text. The tag is 0 to 31 and adds one or
            // two hex digits.
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(state, 20) + acc ^ mixSeed) & 0x1f);
            Integer previous = map.get(tagged);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous;
            }
            map.put(tagged, tally);
        }
        return map;
    }

    /** Integer mix applied on top of an external transform. */
    public int mixIntWithTransform(int value) {
        // A new IntMixer is created on every call. Its mix result, not value itself, drives
        // everything below.
        int transformed = new IntMixer().mix(value);
        int mixed = seed ^ transformed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 879391137;
        int acc = (reverseBytes ^ 0x346a71a1) - (879391137 - transformed);
        // Evaluated as ((constant - seed) + (constant + acc)) ^ acc.
        int folded = 879391137 - seed + (879391137 + acc) ^ acc;
        int result = folded ^ folded * 879391137;
        for (int round = 0; round < 3; round++) {
            // The two bare mixed terms cancel, so result loses lowestOneBit(mixed) ^
            // lowestOneBit(result) in each round.
            result -= Integer.lowestOneBit(mixed) ^ mixed ^ (Integer.lowestOneBit(result) ^ mixed);
            state ^= Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        return result ^ (mixed ^ Integer.rotateLeft(state, 2));
    }

    /** Groups up to 32 masked ints, last to first, into 5 hash buckets. */
    public Map<Integer, List<Integer>> bucketIntsByRemainder(int[] values) {
        int mixSeed = this.seed;
        Integer.bitCount(mixSeed);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are read last to first.
            int value = values[count - 1 - idx];
            Integer.rotateLeft(mixSeed, this.seed & 0x1f);
            // Evaluated as (mixSeed - seed) ^ value. On the first element mixSeed still equals the
            // seed, so mixed is just the element.
            int mixed = mixSeed - this.seed ^ value;
            int folded = mixSeed ^ mixed;
            for (int round = 2; round >= 0; round--) {
                // mixSeed >>> round equals 3 only for mixSeed 3 at round 0, 6 or 7 at round 1, and
                // 12 to 15 at round 2.
                if (mixSeed >>> (round & 0x1f) == 3) {
                    mixSeed -= (Integer.reverse(mixSeed) ^ folded) - ((mixSeed | mixSeed) ^ mixSeed & 0x31a);
                } else {
                    folded = mixed + mixed;
                }
            }
            // % 5 of the sign-cleared value gives buckets 0 to 4.
            int bucket = ((Integer.rotateLeft(folded, 3) - mixed ^ mixSeed) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element XORed with mixed rather than the element itself.
            list.add(value ^ mixed);
        }
        return buckets;
    }

    /** Splits the reversed input wherever the rolling state has its low two bits clear. */
    public List<String> splitReversedBoundary(String input) {
        int mixSeed = this.seed;
        Integer.bitCount(mixSeed);
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int state = 879391372;
        for (int idx = 0; idx < count; idx++) {
            // The first count characters are read last to first, so segments come from the
            // reversed prefix.
            char ch = input.charAt(count - 1 - idx);
            int reversed = Integer.reverse(state) ^ mixSeed;
            int mixed = reversed - ((mixSeed ^ reversed) - (reversed ^ state));
            for (int round = 3; round >= 0; round--) {
                mixSeed += (Integer.reverse(state) ^ mixSeed) - mixSeed * state;
                mixed ^= (mixed | mixSeed) ^ mixed & 0x19f ^ state * round;
            }
            // state * ch mixes the character in, and a NUL character zeroes that product.
            state = state * ch ^ (mixed ^ mixSeed);
            // mixed ^ mixed is 0, so this is mixSeed ^= -(mixSeed + mixSeed) * 87.
            mixSeed ^= (mixed ^ mixed) - (mixSeed + mixSeed) * 87;
            builder.append(ch);
            // Splits when the two low bits of (rotateLeft(state, 2) - mixed) ^ mixSeed are both 0.
            if (((Integer.rotateLeft(state, 2) - mixed ^ mixSeed) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Generates up to 64 hashed longs. */
    public List<Long> generateRotatedLongs(int count) {
        // count is folded into acc's start, so different counts give different sequences even past
        // the 64 cap.
        int reverseBytes = Integer.reverseBytes(this.seed ^ count);
        int state = 879390904;
        int acc = reverseBytes ^ 0x346a70b8;
        List<Long> list = new ArrayList<>();
        // Clamps to 0 to 64, so a negative count returns an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            state ^= (Integer.reverse(idx) ^ acc) - ((acc | idx) ^ acc & 0x295);
            // Evaluated as rotateLeft(state, idx & 0x1f) ^ (acc * idx). At idx 0 the product is 0
            // and the rotation distance is 0.
            int rotated = Integer.rotateLeft(state, idx & 0x1f) ^ acc * idx;
            // Evaluated as rotated ^ (rotated + rotated).
            int doubled = rotated ^ rotated + rotated;
            for (int round = 0; round < 1; round++) {
                acc ^= acc << (acc & 0x1f);
                state ^= doubled >> (state & 0x1f) ^ doubled * state;
            }
            // A signed test. acc + idx may wrap.
            if (acc + idx <= 16) {
                acc += doubled + acc;
                state ^= (state + acc) * 499 ^ (state ^ idx);
            } else {
                acc = state - this.seed + Integer.rotateRight(state, this.seed & 0x1f);
            }
            // The high word is doubled ^ rotateLeft(state, 26) ^ acc, and the low word is state as
            // an unsigned value.
            list.add((long) (doubled ^ Integer.rotateLeft(state, 26) ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /** Integer mix driven by a small table of derived values. */
    public int mixIntWithArray(int value) {
        int[] table = new int[4];
        int mixed = seed ^ value;
        int state = Integer.reverseBytes(mixed) ^ 0x346a71c8;
        int folded = mixed - (mixed * value + ((seed | mixed) ^ mixed & 0x45));
        int shift = value & 0x1f;
        // state minus itself rotated by the low five bits of value. For a shift of 0 this is 0.
        int rotated = state - Integer.rotateLeft(state, shift);
        int combined = folded ^ (Integer.rotateLeft(rotated, shift) ^ rotated * folded);
        int acc = combined + (Integer.reverseBytes(combined) ^ rotated);
        table[0] = acc * acc;
        int offset = table[1] = rotated - rotated;
        table[2] = 879391176 - seed;
        table[3] = rotated << (rotated & 0x1f);
        // Each pass adds acc rotated by one table entry's low five bits, and offset, which is 0.
        for (int idx = 0; idx < 4; idx++) {
            acc += Integer.rotateRight(acc, table[idx] & 0x1f) ^ offset;
        }
        int result = acc + (((value | acc) ^ acc & 0x7f) + (Integer.lowestOneBit(rotated) ^ 0x346a71c8));
        // The two result terms cancel, leaving highestOneBit(result) ^ (rotated * result) ^
        // rotateLeft(constant, 26).
        return Integer.highestOneBit(result) ^ result ^ rotated * result ^ (result ^ Integer.rotateLeft(879391176, 26));
    }

    /** Maps up to 32 ints to hashed ints. */
    public int[] transformIntsRotating(int[] values) {
        int mixSeed = this.seed;
        int reverseBytes = Integer.reverseBytes(mixSeed);
        int state = 879390867;
        int acc = reverseBytes ^ 0x346a7093;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Evaluated as rotateRight(acc, state & 0x1f) + (mixSeed ^ state).
            int rotated = Integer.rotateRight(acc, state & 0x1f) + (mixSeed ^ state);
            state -= acc + acc - ((rotated | rotated) ^ rotated & 0x51);
            for (int round = 2; round > 0; round--) {
            }
            // acc is recomputed from state and the seed only.
            acc = (state + this.seed) * 217;
            // Equals (state >> (seed & 0x1f)) - acc + value, so the element is added here
            // directly.
            mixSeed = (state >> (this.seed & 0x1f)) - (acc - value);
            // Output is (rotateLeft(state, 27) + acc) ^ mixSeed. mixSeed, state and acc carry to
            // the next element.
            result[idx] = Integer.rotateLeft(state, 27) + acc ^ mixSeed;
        }
        return result;
    }

    /** Maps up to 32 bytes to hashed bytes. */
    public byte[] transformBytesShifted(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 879391414;
        int acc = reverse ^ 0x346a72b6;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            byte value = data[idx];
            state -= (mixed | acc) ^ acc & 0xf9;
            // Evaluated as (acc << (seed & 0x1f)) ^ acc. When the seed's low five bits are 0, this
            // is acc ^ acc, i.e. 0.
            acc = acc << (seed & 0x1f) ^ acc;
            // acc ^ acc is 0, so mixed becomes the signed byte times acc.
            mixed = acc ^ acc ^ value * acc;
            parts[0] = Integer.highestOneBit(state) ^ acc;
            parts[1] = (mixed | acc) ^ mixed & 0x260;
            // Each of the two parts supplies a shift distance for mixed, which is then XORed into
            // acc.
            for (int part = 0; part < 2; part++) {
                acc ^= mixed << (parts[part] & 0x1f);
            }
            // The cast keeps the low 8 bits of (rotateLeft(state, 19) - acc) ^ mixed.
            result[idx] = (byte) (Integer.rotateLeft(state, 19) - acc ^ mixed);
        }
        return result;
    }

    /** Encodes up to 64 characters into printable characters from 32 to 95. */
    public String encodeStringSymbols(String input) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879391536;
        int acc = reverse ^ 0x346a7330;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int mixed = mixSeed + (mixSeed + acc + Integer.rotateLeft(state, ch & 0x1f));
            int seedNow = this.seed;
            // Evaluated as (acc << (seedNow & 0x1f)) & 3. For any shift of 2 or more the two low
            // bits are 0, so case 0 is chosen.
            int branch = acc << (seedNow & 0x1f) & 3;
            switch (branch) {
                case 0:
                    state += (state + state) * 491;
                    break;
                case 1:
                    mixed -= (seedNow + state) * 865 ^ ((state | seedNow) ^ state & 0x4d);
                    break;
                case 2:
                    mixed = (mixed & 0x165 ^ (mixed | mixed)) + (state << (mixed & 0x1f));
                    break;
                case 3:
                    acc ^= Integer.rotateRight(mixed, acc & 0x1f) + (acc - ch);
                    break;
                default:
                    state += (seedNow + state) * 361;
                    break;
            }
            // Holds acc - mixed and (seed + state) * 11, and each is folded into acc in turn.
            int[] parts = {acc - mixed, (this.seed + state) * 11};
            for (int part = 0; part < 2; part++) {
                acc -= (parts[part] + acc) * 985;
            }
            mixSeed = mixed ^ acc - ch;
            acc = (acc | mixSeed) ^ mixSeed & 0x25b ^ Integer.rotateLeft(state, this.seed & 0x1f);
            state ^= Integer.rotateLeft(mixSeed, acc & 0x1f) ^ acc * state;
            // The low six bits plus 32 give a character from ' ' (32) to '_' (95), one per input
            // character.
            builder.append((char) (((Integer.rotateLeft(state, 30) - acc ^ mixSeed) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the input wherever bits 0 and 2 of the rolling state are clear. */
    public String[] splitByTableBoundary(String input) {
        int mixSeed = this.seed;
        int reverse = Integer.reverse(mixSeed);
        int state = 879391324;
        int acc = reverse ^ 0x346a725c;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int[] parts = new int[3];
            state += mixSeed + acc;
            parts[0] = state * mixSeed;
            parts[1] = state - acc;
            parts[2] = (acc | mixSeed) ^ acc & 0x3a2;
            for (int part = 0; part < 3; part++) {
                // Each pass computes state - mixSeed + (acc - parts[part]) from the mixSeed of the
                // previous pass.
                mixSeed = state - mixSeed + (acc - parts[part]);
            }
            mixSeed -= (state >>> (this.seed & 0x1f)) + (mixSeed + ch);
            acc += (mixSeed >>> (ch & 0x1f)) + (Integer.bitCount(acc) ^ state);
            builder.append(ch);
            // Mask 5 tests bits 0 and 2, and both must be 0 to split.
            if (((Integer.rotateLeft(state, 19) - acc ^ mixSeed) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Maps up to 32 ints to hashed ints. */
    public int[] transformIntsFolded(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 879391025;
        int acc = reverseBytes ^ 0x346a7131;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = acc >>> (state & 0x1f);
            Integer.rotateLeft(shifted, shifted & 0x1f);
            // Evaluated as (acc ^ state) - rotateLeft(acc, seed & 0x1f).
            int mixed = (acc ^ state) - Integer.rotateLeft(acc, seed & 0x1f);
            int shift = value & 0x1f;
            acc += (mixed + value) * 233 - Integer.rotateLeft(mixed, shift);
            for (int round = 0; round < 2; round++) {
                // Evaluated as (acc - value) ^ (seed + state).
                acc = acc - value ^ seed + state;
                // acc - acc is 0, so state gains lowestOneBit(acc) ^ mixed.
                state += (Integer.lowestOneBit(acc) ^ mixed) + (acc - acc);
            }
            // A signed comparison. The first branch changes mixed, and the second replaces acc
            // with mixed * state.
            if ((mixed ^ acc) <= state) {
                int folded = state - mixed - Integer.rotateLeft(acc, shift) ^ mixed;
                mixed = state >>> (seed & 0x1f) ^ folded;
            } else {
                acc = mixed * state;
            }
            // Evaluated as (rotateLeft(state, 6) - acc) ^ mixed.
            result[idx] = Integer.rotateLeft(state, 6) - acc ^ mixed;
        }
        return result;
    }

    /** Hashes up to 64 characters of the input with nested mixing rounds. */
    public int hashStringNested(String input, int key) {
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 879391584;
        int acc = reverseBytes ^ 0x346a7360;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            for (int round = 1; round >= 0; round--) {
                // state + mixed differs from state whenever mixed is non-zero, so the else branch
                // runs only while mixed is 0.
                if (state + mixed != state) {
                    acc = (acc + mixed) * 461 - (mixed + ch);
                } else {
                    mixed -= acc + round ^ Integer.rotateLeft(state, mixed & 0x1f);
                }
            }
            int folded = acc ^ (Integer.highestOneBit(acc) ^ state);
            for (int round = 0; round < 2; round++) {
                // A signed comparison of the wrapped product folded * mixed with mixed.
                if (folded * mixed < mixed) {
                    // folded ^ folded ^ state is state, so folded takes state's value.
                    folded ^= folded ^ state;
                } else {
                    state ^= (folded ^ state) + (Integer.bitCount(this.seed) ^ state);
                }
            }
            // Evaluated as state -= (folded & 0xfe) ^ (folded | seed).
            state -= folded & 0xfe ^ (folded | this.seed);
            mixed -= state << (state & 0x1f);
            acc = (mixed | this.seed) ^ mixed & 0x1da;
        }
        // Combines the three locals by XOR after rotating state left by 13.
        return Integer.rotateLeft(state, 13) ^ mixed ^ acc;
    }
}
