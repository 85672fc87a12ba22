/*
 * Deterministic, seed-driven mixers that turn ints, longs, doubles, bytes, strings and string maps
 * into scrambled ints and longs, arrays, histograms, keyed counts, buckets, token lists or
 * printable text. Every method copies the seed field and fixed constants into local accumulators.
 * It steps them with wrapping int arithmetic, per input element or for a fixed number of rounds,
 * then reduces the final state into its result. No method writes to the object, so calls share
 * only the seed value and may run in any order. Array inputs stop after 32 elements, strings after
 * 64 characters and requested counts at 64; null arrays and strings act as empty.
 */
package app.hash125;

import app.hash63.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    public final long salt;
    /**
     * Public and mutable, and read by every method, often several times in one call. Assigning it
     * between calls changes every later output, and an assignment made while a call runs can reach
     * that call's later reads.
     */
    public int seed = 638488;

    /**
     * Sets salt once; seed keeps its field initializer value until a caller assigns it.
     */
    public HashMixer2() {
        salt = 338104812L;
    }

    /**
     * Distributes up to the first 32 values into eight buckets keyed 0 to 7, walking from the last
     * kept element back to the first so the state chain runs in reverse. Each list receives value
     * ^ carry, not the raw value. The TreeMap returns buckets in ascending key order with empty
     * buckets absent, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105635;
        int carry = bitCount ^ 0x14271523;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Index count - 1 - index visits values[count - 1] first; with 40 inputs count is 32,
            // so values[31] down to values[0] are read and values[32] to values[39] are ignored.
            int value = values[count - 1 - index];
            // Integer.reverse mirrors the bit order, so low input bits land in the high half
            // before mixing; the multiply binds before both XORs and the sum wraps silently on
            // overflow.
            int mixed = carry + (acc ^ Integer.reverse(value) ^ (mix + carry) * 103);
            int seedNow = this.seed;
            // The shift distance is seedNow & 0x1f, the same 0 to 31 range Java applies to int
            // shifts anyway; with distance 0 the line computes mixed - mixed, which is 0.
            int shifted = mixed - (mixed >> (seedNow & 0x1f));
            int scrambled = mix - seedNow ^ (shifted + shifted) * 693;
            carry = shifted + (shifted + mix);
            // The product wraps, so this test depends on overflow rather than on the sign of
            // scrambled alone; both branches rebuild acc, and only the first also changes carry.
            if (scrambled * carry < carry) {
                carry -= scrambled + seedNow + (mix + carry) * 47;
                acc = carry - seedNow ^ scrambled;
            } else {
                acc = scrambled + ((carry | mix) ^ carry & 0x88);
            }
            // Masking with 0x7fffffff clears the sign bit before % 8 so the bucket is never
            // negative; a mixed value of -1 masks to 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 11) - carry ^ mix) & 0x7fffffff) % 8;
            // Lists are created lazily, so only buckets that receive at least one value appear in
            // the map.
            List<Integer> bucketList = output.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                output.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ carry));
        }
        return output;
    }

    /**
     * Builds per-key counts for up to 32 strings, keeping first-seen order in the LinkedHashMap.
     * Each key is the trimmed string, or the empty string for null, followed by a lowercase hex
     * suffix from 0 to 1f drawn from the running state. A repeated key raises its stored count by
     * one.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105037;
        int carry = reversedBytes ^ 0x142712cd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                // The hash feeds only the branch bodies below, so it shapes later suffixes but
                // never the key text itself.
                hash = value.hashCode();
            }
            int mixed = carry + (carry - carry - (carry + mix));
            int seedNow = this.seed;
            acc ^= ((mixed | seedNow) ^ mixed & 0x39b) + (acc ^ mix);
            carry = mixed + ((mix ^ mixed) + acc * seedNow);
            // The low two bits of the wrapped product pick one of four updates; the chain below
            // tests 0, then 1, then 2, and 3 reaches the innermost branch.
            int branch = carry * acc & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (hash + carry) * 225 + (mix + mix) * 563;
                    } else {
                        acc += mix >> (hash & 0x1f);
                    }
                } else {
                    carry -= (mix << (seedNow & 0x1f)) - (acc >> (acc & 0x1f));
                }
            } else {
                mix = mix * acc ^ (Integer.bitCount(seedNow) ^ acc);
            }
            mix ^= (carry | carry) ^ carry & 0x86;
            String original = values[index];
            // The suffix is appended without a separator, so distinct inputs can meet: the string
            // a with suffix 1f and the string a1 with suffix f both form a1f and share one count.
            // Trimming also merges inputs that differ only in outer spaces when their suffixes
            // agree.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - carry ^ mix) & 0x1f);
            Integer previous = output.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // A repeated key keeps its original insertion position in the LinkedHashMap; put only
            // replaces the count.
            output.put(key, occurrences);
        }
        return output;
    }

    /**
     * Combines a, b and the seed into one int. a and b first meet in a XOR, so swapping them
     * changes the result only through a's later use as a shift distance.
     */
    public int mixIntPair(int a, int b) {
        int mixed = Integer.reverseBytes(b ^ a ^ this.seed) ^ 0x14271403;
        Integer.highestOneBit(this.seed);
        Integer.reverse(this.seed);
        int shift = a & 0x1f;
        // The shift distance is a & 0x1f, so a = 33 shifts by 1; bits pushed past position 31 are
        // lost.
        int shifted = mixed << shift;
        int acc = mixed - (Integer.rotateRight(338105347, this.seed & 0x1f) - Integer.rotateLeft(338105347, mixed & 0x1f));
        int carry;
        // The branch uses a wrapping multiply, so it cannot be predicted from the sign of shifted
        // alone.
        if ((338105347 + shifted) * 803 < acc) {
            acc -= shifted >>> shift ^ (this.seed + 338105347) * 741;
            carry = (shifted + shifted) * 733;
        } else {
            carry = ((shifted | acc) ^ shifted & 0x17e) - (338105347 + acc);
        }
        int diff = acc - carry;
        // Grouped as (rotateLeft(constant, 3) + diff) ^ shifted, since addition binds tighter than
        // XOR.
        return Integer.rotateLeft(338105347, 3) + diff ^ shifted;
    }

    /**
     * Folds up to 32 longs, in array order, into one long; null or empty input returns the initial
     * state packed the same way. Each element is collapsed to an int by XOR of its two halves and
     * then stirred into mix, acc and carry, which carry over from one element to the next.
     */
    public long foldLongsA(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105134;
        int carry = bitCount ^ 0x1427132e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XOR of the high and low words, as Long.hashCode does: 0x0000000100000002 becomes
            // 0x0000000100000003, which casts to 3.
            int folded = (int) (value ^ value >>> 32);
            mix = mix * mix + (mix & 0x1e5 ^ (this.seed | mix));
            acc = carry >>> (mix & 0x1f);
            carry -= carry ^ acc;
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix + carry - Integer.rotateRight(carry, folded & 0x1f);
                    } else {
                        acc ^= folded + acc ^ acc - mix;
                    }
                } else {
                    mix += folded + acc ^ carry + carry;
                }
            } else {
                carry -= mix * acc - (mix + acc);
            }
        }
        // The high word is rotateLeft(acc, 18) ^ mix ^ carry and the low word is acc. Masking acc
        // with 0xffffffffL stops sign extension; unmasked, acc = -1 would widen to all ones and
        // flip every high bit.
        return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters, read from the last kept one back to the first, over five
     * counters. Each character adds 1 to 4 to exactly one counter, so for n characters the
     * counters sum to between n and 4n; a null or empty string gives five zeros.
     */
    public int[] hashCharHistogram(String values) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105055;
        int carry = reversedBytes ^ 0x142712df;
        if (values == null) {
            values = "";
        }
        int length = Math.min(values.length(), 64);
        int[] output = new int[5];
        for (int index = 0; index < length; index++) {
            // With a 70-character string, length is 64, so charAt(63) is read first and characters
            // 64 to 69 are never seen.
            char c = values.charAt(length - 1 - index);
            acc += ((carry | carry) ^ carry & 0x33a) - (acc - carry);
            carry -= mix ^ Integer.reverse(carry);
            int seedNow = this.seed;
            int mixed = (acc ^ seedNow) - (carry + acc);
            int branch = (mixed + carry) * 949 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        carry ^= Integer.lowestOneBit(acc) ^ acc ^ (Integer.lowestOneBit(carry) ^ mixed);
                    } else {
                        mixed -= mixed + mixed;
                    }
                } else {
                    acc -= Integer.rotateLeft(acc, mixed & 0x1f) - (mixed - c);
                }
            } else {
                carry = carry ^ carry ^ (seedNow ^ acc);
            }
            // Only a wrapped sum of exactly 4 takes the first branch; any other sum scales carry
            // by 543 with wraparound.
            if (acc + carry == 4) {
                acc -= Integer.bitCount(mixed) ^ acc ^ (this.seed + acc) * 851;
                mixed += (carry | mixed) ^ carry & 0xb;
            } else {
                carry -= (carry + mixed) * 543;
            }
            mix = (carry + c ^ mixed) - (c * carry ^ (Integer.highestOneBit(carry) ^ acc));
            // The counter index is the masked state modulo 5, so 0 to 4; a state of -1 masks to
            // 2147483647 and lands in slot 2. The increment (carry & 3) + 1 is between 1 and 4.
            output[((Integer.rotateLeft(acc, 27) - carry ^ mix) & 0x7fffffff) % 5] += (carry & 3) + 1;
        }
        return output;
    }

    /**
     * Scrambles one int with the seed through a fixed four-round loop; all arithmetic wraps and no
     * input value is rejected.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 338105689;
        int carry = reversed ^ 0x14271559;
        int rotated = carry + Integer.rotateLeft(carry, this.seed & 0x1f);
        int state = (rotated >> (mixed & 0x1f)) - (mixed + rotated) * 659;
        // rounds-- > 0 runs the body exactly four times.
        int rounds = 4;
        while (rounds-- > 0) {
            // state is not reassigned inside the loop, so the test varies from round to round only
            // through acc.
            if (state * acc >= 1) {
                int seedMixed = this.seed ^ state;
                acc = Integer.bitCount(acc) ^ state ^ seedMixed;
            } else {
                acc -= acc << (acc & 0x1f);
            }
        }
        int folded = state - (Integer.bitCount(acc) ^ rotated ^ (rotated & 0x20 ^ (rotated | state)));
        int reduced = acc - (this.seed + acc - (acc + acc));
        // Parsed as folded ^ (rotateLeft(reduced, 18) - (reduced - folded)), because subtraction
        // binds tighter than XOR.
        return folded ^ Integer.rotateLeft(reduced, 18) - (reduced - folded);
    }

    /**
     * Mixes two ints with the seed through a two-round loop. a enters twice, once XORed with b and
     * once bit-reversed, so the result is not symmetric in a and b.
     */
    public int mixIntPairB(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int counted = Integer.bitCount(mixed) ^ 0x14271458;
        int state = counted - (Integer.rotateRight(counted, this.seed & 0x1f) - (Integer.reverse(a) ^ mixed));
        int scaled = (338105432 + state) * 639;
        int rotated = Integer.rotateRight(state, 24);
        for (int round = 0; round < 2; round++) {
            // The equality is tested on a wrapping product. When it fails, state is reset from
            // scaled and the round number, so state ends as scaled ^ 1 whenever the second round
            // takes the else branch.
            if (state * rotated == scaled) {
                rotated -= Integer.rotateLeft(rotated, rotated & 0x1f) + (rotated - rotated);
            } else {
                state = scaled ^ round;
            }
        }
        int squared = scaled * scaled;
        int reduced = rotated - (squared ^ squared);
        int combined = scaled + (((reduced | scaled) ^ reduced & 0x3d4) + Integer.rotateLeft(scaled, state & 0x1f));
        // Grouped as (rotateLeft(reduced, 2) - state) ^ combined.
        return Integer.rotateLeft(reduced, 2) - state ^ combined;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix from 0 to 1f, as countStringHashes
     * does, but with its own state update and three inner rounds per element. The map keeps
     * first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 338104890;
        int carry = bitCount ^ 0x1427123a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int scaled = (carry + acc) * 329;
            int state = scaled + ((scaled | acc) ^ scaled & 0x6e) - ((carry >> (carry & 0x1f)) + Integer.rotateRight(carry, this.seed & 0x1f));
            int rounds = 3;
            while (rounds-- > 0) {
                // The rotation distance acc & 0x1f moves as acc changes each round, and only an
                // exact result of 28 lets hash enter state.
                if (Integer.rotateRight(carry, acc & 0x1f) == 28) {
                    state ^= carry * hash + (acc + hash);
                } else {
                    acc ^= state + acc ^ (carry + rounds) * 643;
                }
            }
            // acc and carry persist across elements, so each string's suffix depends on every
            // string before it.
            carry ^= (this.seed + acc) * 879;
            String original = values[index];
            // Text and suffix join without a separator, so a trimmed text ending in hex digits can
            // collide with another text whose suffix differs.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) + carry ^ state) & 0x1f);
            Integer previous = output.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            output.put(key, occurrences);
        }
        return output;
    }

    /**
     * Combines a, b and the seed. a and b enter only through a ^ b, so swapping them gives the
     * same result, and every equal pair, such as (5, 5) and (7, 7), gives the same result as (0,
     * 0).
     */
    public int mixIntPairC(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x142712c2;
        int lowMix = 0x142712c2 ^ (Integer.lowestOneBit(this.seed) ^ swapped);
        int state = swapped - Integer.rotateRight(lowMix, this.seed & 0x1f) + (mixed + lowMix) * 407;
        int product = state * mixed;
        int carry;
        // The first branch runs whenever the wrapping product state * mixed differs from state;
        // mixed = 1 makes them equal and selects the second branch.
        if (product != state) {
            carry = lowMix + (state ^ mixed ^ Integer.rotateRight(mixed, state & 0x1f));
            mixed ^= product + (mixed - carry);
        } else {
            carry = mixed - this.seed + (mixed ^ state);
        }
        int combined = state + (mixed ^ state);
        // carry - (carry - carry) is carry, so this reads mixed ^ (rotateLeft(carry, 18) -
        // combined).
        return mixed ^ Integer.rotateLeft(carry - (carry - carry), 18) - combined;
    }

    /**
     * Scrambles one int with the seed. A setup step picks one of two updates, then a four-round
     * loop feeds mixed and carry into each other.
     */
    public int mixSingleInt(int value) {
        int mixed = this.seed ^ value;
        int counted = Integer.bitCount(mixed) ^ 0x14271545;
        int product = (counted - (Integer.reverse(counted) ^ mixed)) * mixed;
        int carry = 0x14271545 ^ (Integer.highestOneBit(product) ^ mixed);
        // Parsed as product ^ (carry << (carry & 0x1f)), because shifts bind tighter than XOR.
        int shifted = product ^ carry << (carry & 0x1f);
        int state = shifted - ((shifted ^ carry) - carry * shifted);
        if ((Integer.reverse(carry) ^ carry) != state) {
            int grown = state + ((carry + carry) * 295 + mixed * carry);
            state = grown + (carry >>> (grown & 0x1f));
        } else {
            mixed += (value + carry) * 87;
        }
        int rounds = 4;
        // The do-while checks after each pass, so starting rounds at 4 runs the body four times.
        do {
            mixed = (mixed + carry) * 259 ^ Integer.rotateLeft(carry, carry & 0x1f);
            carry += Integer.rotateRight(carry, mixed & 0x1f) + (state - mixed);
        } while (--rounds > 0);
        return Integer.rotateLeft(carry, 21) + state ^ mixed;
    }

    /**
     * Maps up to 32 inputs to mixed ints in array order, then sorts the mixed results rather than
     * the inputs: ascending, or descending when the flag is true. The output length equals the
     * kept count, so null gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105430;
        int carry = bitCount ^ 0x14271456;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            // In this loop value reaches acc only through its highest one bit, so 5 and 6, which
            // share the top bit 4, feed it identically.
            while (rounds-- > 0) {
                acc += carry + mix - (Integer.highestOneBit(value) ^ carry);
                mix ^= carry - mix + mix * rounds;
            }
            carry ^= (carry + value) * 251 - (mix + mix) * 93;
            for (int round = 0; round < 2; round++) {
                int shift = carry & 0x1f;
                acc -= acc >> shift;
                carry ^= (acc << shift) + (mix ^ round);
            }
            int adjusted = mix - (value + carry) * 775;
            acc -= acc + adjusted + (adjusted << (acc & 0x1f));
            mix = adjusted + ((carry + acc) * 185 - adjusted * carry);
            output[index] = Integer.rotateLeft(acc, 1) - carry ^ mix;
        }
        // selection sort of the mixed values
        for (int position = 0; position < count; position++) {
            int best = position;
            for (int other = position + 1; other < count; other++) {
                // Each pass finds the smallest, or the largest when descending, of the unsorted
                // tail and swaps it into place. For mixed values [5, -2, 9], ascending gives [-2,
                // 5, 9] and descending gives [9, 5, -2]. When best is still position, the swap
                // leaves the array as it was.
                if (descending ? output[other] > output[best] : output[other] < output[best]) {
                    best = other;
                }
            }
            int temp = output[position];
            output[position] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Encodes up to 64 characters into the same number of characters, each from space to
     * underscore in ASCII. acc, mix and carry chain across characters, so every output character
     * depends on all earlier input characters.
     */
    public String encodePrintable(String value) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 338105178;
        int carry = reversed ^ 0x1427135a;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = value.charAt(index);
            int state = carry - acc * c;
            for (int round = 0; round < 2; round++) {
                // The first branch needs state * mix to equal exactly 3; otherwise state gains
                // Integer.reverse(acc) ^ state, since mix ^ mix is zero.
                if (state * mix == 3) {
                    acc = (acc + c) * 625 ^ state * acc;
                } else {
                    state += mix ^ mix ^ (Integer.reverse(acc) ^ state);
                }
            }
            mix -= state * state ^ (acc + c) * 653;
            carry = state - (acc ^ c);
            // Compares a wrapped product with the character code, so after overflow a large acc
            // can still take the first branch.
            if ((acc + acc) * 675 < c) {
                acc += this.seed + acc + (Integer.lowestOneBit(c) ^ acc);
                mix ^= (carry ^ mix) + (acc << (this.seed & 0x1f));
            } else {
                int seedNow = this.seed;
                carry += (mix ^ seedNow) + (Integer.highestOneBit(seedNow) ^ acc);
            }
            // Masking with 0x3f keeps 0 to 63, and adding 32 moves that into 32 to 95: 0 becomes a
            // space and 63 an underscore.
            output.append((char) (((Integer.rotateLeft(acc, 5) + carry ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, from state seeded by seedMixer
     * and the seed field. acc and mixed carry across bytes, so each output byte depends on every
     * earlier input byte.
     */
    public byte[] xorBytesA(byte[] values, int seedMixer) {
        int mixed = seedMixer ^ this.seed;
        Integer.bitCount(mixed);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] output = new byte[count];
        int acc = 338105036;
        for (int index = 0; index < count; index++) {
            byte b = values[index];
            // Bytes enter as sign-extended ints: a byte of -1 becomes 0xffffffff, so acc | b sets
            // every bit.
            int state = (mixed << (mixed & 0x1f)) + ((acc | b) ^ acc & 0x3cf);
            int rounds = 3;
            // The low two bits pick the update; 2 and 3 share the else path below.
            int branch = ((acc | state) ^ acc & 0x13e) & 3;
            int toggle;
            if (branch != 0) {
                if (branch == 1) {
                    mixed += Integer.reverseBytes(acc) ^ acc;
                } else {
                    acc ^= Integer.reverseBytes(this.seed);
                    toggle = this.seed ^ mixed;
                    acc ^= toggle;
                }
            } else {
                toggle = (acc | mixed) ^ acc & 0x32c;
                acc ^= toggle;
            }
            acc = acc ^ (acc ^ b ^ ((mixed | b) ^ mixed & 0x212)) ^ ((this.seed | mixed) ^ mixed & 0x381);
            while (rounds-- > 0) {
                if (mixed - state >= acc) {
                    state ^= acc * b ^ Integer.rotateLeft(mixed, mixed & 0x1f);
                } else {
                    acc -= state >>> (rounds & 0x1f);
                }
            }
            int seedNow = this.seed;
            // The cast keeps only the low eight bits, so an int ending in 0x1ff is stored as -1;
            // the addition groups inside the last XOR operand.
            output[index] = (byte) (Integer.rotateLeft(acc, 24) ^ mixed ^ state + ((mixed + seedNow) * 607 + ((seedNow | acc) ^ acc & 0x36d)));
        }
        return output;
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to the first, into one long. Each
     * step runs a three-round carry update and a four-round state update before acc and mix are
     * rebuilt.
     */
    public long foldLongsB(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105556;
        int carry = bitCount ^ 0x142714d4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int state = (this.seed + carry) * 637;
            int rounds = 3;
            // The do-while runs three times, with rounds 3, 2 and 1 visible inside; only when acc
            // - seedNow is exactly 30 does the second branch use rounds.
            do {
                int seedNow = this.seed;
                if (acc - seedNow != 30) {
                    carry -= (acc + folded) * 211;
                } else {
                    acc -= (carry + rounds) * 843 - Integer.rotateRight(carry, seedNow & 0x1f);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                // The difference wraps, so a large state with a very negative acc can still fall
                // at or below 16.
                if (state - acc <= 16) {
                    state = state & 0x32f ^ (state | state) ^ (state ^ folded);
                } else {
                    state = state + round - (state + this.seed) * 245;
                }
            }
            int shifted = acc + (acc >> (folded & 0x1f));
            mix = (folded + state) * 515 + (state + shifted);
            int seedNow = this.seed;
            acc = shifted ^ ((seedNow + carry) * 705 ^ carry - seedNow);
        }
        // Same packing as the other folds: a mixed high word over acc masked into the low word, so
        // acc's sign does not spread upward.
        return (long) (Integer.rotateLeft(acc, 27) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes value through a new HashMixer10's spreadBits, then mixes that spread value with the
     * seed; a fresh helper is built on every call.
     */
    public int scrambleWithHelper(int value) {
        int spread = new HashMixer10().spreadBits(value);
        int mixed = Integer.reverseBytes(Integer.bitCount(this.seed ^ spread) ^ 0x142713e1) ^ 0x3c693423;
        int shift = spread & 0x1f;
        int state = (mixed >> shift) + Integer.rotateRight(338105313, shift);
        int combined = mixed + ((spread + state) * 681 ^ (Integer.bitCount(this.seed) ^ mixed));
        int reduced = state - (state >> (this.seed & 0x1f));
        return Integer.highestOneBit(338105313) ^ combined ^ reduced - reduced ^ Integer.rotateLeft(338105313, 10) ^ combined;
    }

    /**
     * Scrambles one int with the seed through one two-way choice and one four-way choice, all in
     * wrapping arithmetic.
     */
    public int mixIntSingleB(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x142712fb;
        int seedNow = this.seed;
        int state = reversed - (mixed ^ seedNow ^ mixed * mixed) ^ 0x142712fb ^ mixed + 338105083;
        int carry = 0x142712fb ^ (338105083 >>> (seedNow & 0x1f) ^ (0x142712fb ^ state));
        int sum = carry + mixed;
        if (sum * 373 != mixed) {
            mixed ^= sum * 621 - (state + value) * 421;
        } else {
            int toggle = Integer.reverse(seedNow) ^ mixed;
            state = state * this.seed ^ toggle;
        }
        // Parsed as (carry >>> (carry & 0x1f)) & 3, so the branch comes from carry after an
        // unsigned shift by its own low five bits.
        int branch = carry >>> (carry & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state ^= this.seed;
                    } else {
                        state = state + mixed + value * carry;
                    }
                } else {
                    carry += state - this.seed;
                }
            } else {
                carry -= value + state ^ Integer.rotateRight(state, value & 0x1f);
            }
        } else {
            carry ^= state ^ carry;
        }
        return Integer.rotateLeft(carry, 11) ^ mixed ^ state;
    }

    /**
     * Returns running sums: output[i] is the total of the 64-bit mixes for elements 0 through i,
     * with long addition wrapping on overflow. Null or empty input gives an empty array.
     */
    public long[] prefixSumLongs(int[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 338105272;
        int carry = reversed ^ 0x142713b8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            carry ^= ((acc | value) ^ acc & 0x305) + mix * carry;
            mix -= carry - acc;
            // carry * carry wraps, so the square can be negative or small even for a large carry,
            // and then the else branch runs.
            if (carry * carry > 5) {
                int rotatedDiff = mix - Integer.rotateRight(mix, carry & 0x1f);
                mix = rotatedDiff ^ rotatedDiff - this.seed;
            } else {
                carry = mix - value + (carry & 0x1f8 ^ (carry | acc));
            }
            acc ^= Integer.rotateLeft(acc, carry & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= (carry >>> (mix & 0x1f)) - (Integer.highestOneBit(this.seed) ^ acc);
            }
            // Each element contributes its packed mix; the running sum is stored after every step,
            // so output[i] - output[i - 1] recovers element i's mix modulo 2 to the 64th.
            sum += (long) (Integer.rotateLeft(acc, 5) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
            output[index] = sum;
        }
        return output;
    }

    /**
     * Returns running XORs: output[i] is the XOR of the 64-bit mixes for elements 0 through i, so
     * output[i] ^ output[i - 1] recovers element i's mix.
     */
    public long[] foldIntsToLongs(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105683;
        int carry = bitCount ^ 0x14271553;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long folded = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Three rotations by the same seed-derived distance; with distance 0 the first
                // round computes acc ^ acc, which is 0, and acc stays 0 after that.
                acc ^= Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            int seedNow = this.seed;
            int state = (carry + seedNow) * 477 + (value ^ acc);
            carry = state * (acc - ((Integer.highestOneBit(seedNow) ^ acc) - (Integer.lowestOneBit(state) ^ acc)));
            Integer.reverseBytes(carry);
            acc = this.seed + mix;
            folded ^= (long) (Integer.rotateLeft(acc, 24) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
            output[index] = folded;
        }
        return output;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |carry| + 1,
     * where the factor and carry come from state chained across elements.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 338105441;
        int carry = reversed ^ 0x14271461;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0, whose pattern
            // is 0x3ff0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int masked = mix - ((carry | bits) ^ carry & 0xdb);
            mix = masked ^ (masked + acc ^ carry >>> (bits & 0x1f));
            int toggled = carry ^ (acc ^ carry);
            Integer.lowestOneBit(bits);
            acc = mix - toggled - (mix ^ 1);
            carry = toggled ^ (bits ^ acc ^ (acc ^ mix));
            // The divisor is at least 1, so there is no division by zero. Casting carry to double
            // before Math.abs turns Integer.MIN_VALUE into 2147483648.0, where int abs would stay
            // negative, and carry -3 gives 4.0. NaN and infinite inputs stay NaN or infinite.
            output[index] = values[index] * (((Integer.rotateLeft(acc, 23) + carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return output;
    }

    /**
     * Mixes a, b and the seed into state and carry, runs Euclid's algorithm on two offset
     * magnitudes, and XORs their greatest common divisor with the mixed state.
     */
    public long gcdMixLong(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x142715c6;
        int product = 0x142715c6 ^ swapped * a;
        int state = product - ((mixed + mixed) * 769 + (Integer.reverse(mixed) ^ product));
        int branch = (swapped ^ swapped) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    swapped -= branch != 3 ? Integer.highestOneBit(a) ^ swapped ^ swapped - a : (swapped + swapped) * 83;
                } else {
                    swapped = mixed * state;
                }
            } else {
                state -= Integer.reverse(state) ^ swapped;
            }
        } else {
            state ^= Integer.reverseBytes(a) ^ state;
        }
        int carry = swapped ^ ((mixed + swapped) * 581 ^ Integer.rotateLeft(state, state & 0x1f));
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE, whose
        // magnitude 2147483648 fits in a long. Adding (mixed & 0xff) + 1 keeps left between 1 and
        // 2147483904.
        long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (true) {
            // Each pass moves right into left and the remainder into right; once right reaches 0,
            // previous holds the divisor. For left 12 and right 18 the pairs go (18, 12), (12, 6),
            // (6, 0), and previous is 6 at return.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // flips all 32 high bits of the divisor.
                return previous ^ (mixed ^ Integer.rotateLeft(state, 7) - carry);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes up to 64 characters in order into an int using seedMixer and the seed. mixed, acc and
     * carry chain across characters, and a null string hashes as empty.
     */
    public int hashStringWithSeed(String value, int seedMixer) {
        int mixed = seedMixer ^ this.seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int acc = 338105724;
        int carry = reversedBytes ^ 0x1427157c;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = value.charAt(index);
            int state = mixed ^ Integer.reverse(mixed);
            int rounds = 2;
            while (rounds-- > 0) {
                // Parsed as (carry << (acc & 0x1f)) == rounds, with rounds 1 and then 0 inside the
                // loop; the test chooses which term acc loses.
                acc -= carry << (acc & 0x1f) == rounds ? ((state | state) ^ state & 0x208) - (Integer.highestOneBit(acc) ^ acc)
                        : (state | carry) ^ state & 0x301 ^ (Integer.reverse(acc) ^ state);
            }
            int grown = carry + (((carry | c) ^ carry & 0x3c) + (state - this.seed));
            Integer.reverse(state);
            for (int round = 0; round < 2; round++) {
                // state is multiplied by grown twice, so it ends as state * grown * grown with
                // 32-bit wraparound.
                state *= grown;
            }
            int reversedChar = grown ^ (Integer.reverse(c) ^ grown);
            carry = reversedChar - (Integer.bitCount(state) ^ reversedChar);
            mixed = state + ((c | state) ^ state & 0x1ea ^ state + state);
        }
        return Integer.rotateLeft(acc, 29) ^ mixed ^ carry;
    }

    /**
     * Mixes up to 32 inputs in order, then selection-sorts the mixed ints ascending, or descending
     * when the flag is set, as sortIntsOrdered does but with its own per-element mix.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105740;
        int carry = reversedBytes ^ 0x1427158c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedNow = this.seed;
            int shift = value & 0x1f;
            acc -= (carry ^ seedNow) - (carry >> shift);
            int state = carry ^ (mix ^ carry) + Integer.rotateLeft(acc, seedNow & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                // acc * acc wraps and can be negative, so the test against rounds 3, 2, 1 and 0
                // can fail even for a large acc.
                if (acc * acc >= rounds) {
                    mix ^= mix - state;
                } else {
                    acc += state ^ mix;
                }
            }
            carry = state + ((acc << shift) + (acc + acc) * 61) ^ acc - value;
            for (int round = 0; round < 3; round++) {
                int sum = acc + mix + (Integer.reverseBytes(mix) ^ carry);
                mix = (this.seed + carry) * 355 + (carry + round) + sum;
            }
            // Grouped as (rotateLeft(acc, 7) + carry) ^ mix.
            output[index] = Integer.rotateLeft(acc, 7) + carry ^ mix;
        }
        // selection sort of the mixed values
        for (int position = 0; position < count; position++) {
            int best = position;
            for (int other = position + 1; other < count; other++) {
                // The strict comparison keeps the first of equal values as best, so ties never
                // move an element.
                if (descending ? output[other] > output[best] : output[other] < output[best]) {
                    best = other;
                }
            }
            int temp = output[position];
            output[position] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Runs Euclid's algorithm on offset magnitudes of a and b, as gcdMixLong does, here offset by
     * the low bytes of rotated and state after a four-round mixing loop.
     */
    public long gcdMixLongB(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int state = 338105758 - ((Integer.bitCount(mixed) ^ 0x1427159e ^ a) - (338105758 - mixed));
        int carry = Integer.lowestOneBit(a) ^ mixed;
        int rounds = 4;
        while (rounds-- > 0) {
            if ((this.seed + state) * 287 < 8) {
                state = Integer.rotateLeft(mixed, mixed & 0x1f) - (state ^ Integer.reverse(mixed));
            } else {
                carry ^= carry + rounds - (state + rounds);
            }
        }
        int shifted = mixed - (carry >>> (state & 0x1f));
        int rotated = Integer.rotateLeft(shifted, a & 0x1f) + (shifted & 0x2b8 ^ (shifted | a));
        int combined = carry - state * rotated;
        // left and right both lie between 1 and 2147483904, so the modulus below is never taken by
        // zero.
        long left = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // rotateLeft(state, 5) ^ rotated ^ combined is an int, sign-extended before the
                // XOR with the long divisor.
                return previous ^ (Integer.rotateLeft(state, 5) ^ rotated ^ combined);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes a, b and the seed in a two-round loop, then runs Euclid's algorithm. Only the left
     * operand gets a state-derived offset; right is always |b| + 26.
     */
    public long gcdMixLongC(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x14271419;
        int seedNow = this.seed;
        int state = mixed ^ (swapped ^ swapped ^ (338105369 + seedNow) * 249);
        int carry = swapped ^ seedNow + 676210713;
        for (int round = 0; round < 2; round++) {
            if (carry * carry >= 3) {
                state = (carry + carry) * 551;
            } else {
                // This branch sets carry to 0 in round 0 and to the constant itself in round 1, so
                // it never depends on the inputs.
                carry = 338105369 * round;
            }
        }
        int combined = state + ((0x14271419 | carry) ^ 1);
        long left = Math.abs((long) a) + (combined & 0xff) + 1L;
        long right = Math.abs((long) b) + 25 + 1L;
        // Euclid's algorithm on the two positive operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Grouped as previous ^ (combined ^ (rotateLeft(constant, 31) + carry)), with the
                // int part sign-extended to long.
                return previous ^ (combined ^ Integer.rotateLeft(338105369, 31) + carry);
            }
            right = previous % left;
        }
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix from 0 to 1f, in first-seen order;
     * the string hash enters carry and the rotation distances that build the suffix.
     */
    public Map<String, Integer> countHexKeysB(String[] values) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105076;
        int carry = reversedBytes ^ 0x142712f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int state;
            if (Integer.rotateRight(mix, carry & 0x1f) != 13) {
                carry = Integer.lowestOneBit(carry) ^ acc;
                state = (Integer.reverseBytes(mix) ^ carry) - acc * carry;
            } else {
                state = carry ^ acc ^ ((carry | carry) ^ carry & 0x206);
            }
            // Parsed as (carry & 0x1a3) ^ (carry | hash), so every set bit of hash outside the
            // mask 0x1a3 ends up set in carry.
            carry = carry & 0x1a3 ^ (carry | hash);
            int combined = mix - state + ((carry | carry) ^ carry & 0xc3);
            int hashShift = hash & 0x1f;
            int rotated = Integer.rotateLeft(combined, hashShift);
            int accShift = acc & 0x1f;
            int sum = combined + (rotated + Integer.rotateLeft(combined, accShift));
            acc = (sum >>> accShift) + Integer.rotateLeft(sum, hashShift);
            mix = Integer.rotateRight(sum, sum & 0x1f) - (carry >>> (this.seed & 0x1f));
            String original = values[index];
            // As in the other counters, text and suffix join with no separator, so distinct texts
            // can share a key and a count.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ mix ^ carry) & 0x1f);
            Integer previous = output.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            output.put(key, occurrences);
        }
        return output;
    }

    /**
     * Encodes each of up to 64 characters into one character from space to underscore, with acc,
     * carry and mix chained across characters.
     */
    public String encodeText(String value) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105121;
        int carry = reversedBytes ^ 0x14271321;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = value.charAt(index);
            int product = this.seed * mix;
            acc = Integer.rotateRight(carry, mix & 0x1f) ^ product ^ acc + ((carry | mix) ^ carry & 0x154);
            int rounds = 2;
            while (rounds-- > 0) {
                carry -= (acc | acc) ^ acc & 0x2fb ^ (Integer.reverse(acc) ^ carry);
            }
            mix = acc ^ carry;
            int passes = 4;
            // Four passes; mix ^ mix is zero, so the first branch runs exactly while mix is
            // positive.
            do {
                if ((mix ^ mix) < mix) {
                    int shift = c & 0x1f;
                    // Parsed as rotateRight(mix, shift) ^ (acc >> shift), where shift is the
                    // character's low five bits.
                    acc -= Integer.rotateRight(mix, shift) ^ acc >> shift;
                } else {
                    int seedNow = this.seed;
                    mix = ((carry | seedNow) ^ carry & 0x382) + (mix + seedNow) * 901;
                }
            } while (--passes > 0);
            output.append((char) (((Integer.rotateLeft(acc, 27) + carry ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Folds up to 32 longs in array order into one long, choosing one of three updates from the
     * low two bits of acc - mix before rebuilding mix and acc.
     */
    public long foldLongsC(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105320;
        int carry = bitCount ^ 0x142713e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as (acc - mix) & 3; values 2 and 3 share the same update.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.lowestOneBit(folded) ^ carry;
                } else {
                    carry += mix + folded ^ acc << (mix & 0x1f);
                }
            } else {
                acc ^= acc + folded;
            }
            // The shift distance is masked to 0 to 31, and >> is arithmetic, so a negative acc
            // fills from the left with ones.
            mix = acc >> ((mix * acc ^ acc >>> (folded & 0x1f)) & 0x1f) ^ ((folded | carry) ^ carry & 0x1f2);
            acc = (mix ^ acc) - (acc - mix);
        }
        return (long) (Integer.rotateLeft(acc, 28) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one-to-one, in array order and without sorting; output[i] depends on
     * values[0] through values[i].
     */
    public int[] transformInts(int[] values) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105155;
        int carry = reversedBytes ^ 0x14271343;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            carry += this.seed ^ acc;
            int rounds = 2;
            while (rounds-- > 0) {
                mix ^= (acc << (carry & 0x1f)) - (mix ^ carry);
                acc += (carry + carry) * 791;
            }
            int shifted = acc << (mix & 0x1f);
            // The shifted terms cancel modulo 2 to the 32nd, so acc becomes this.seed - ((value |
            // carry) ^ (carry & 0x17f)).
            acc = shifted - (shifted - this.seed + ((value | carry) ^ carry & 0x17f));
            Integer.reverseBytes(mix);
            for (int round = 0; round < 4; round++) {
                // Four subtractions of the same amount equal subtracting 4 * (seed + carry) with
                // wraparound.
                mix -= this.seed + carry;
            }
            output[index] = Integer.rotateLeft(acc, 18) - carry ^ mix;
        }
        return output;
    }

    /**
     * Turns up to 32 bytes into as many output bytes. mixed is multiplied by the seed before each
     * byte, so a seed of 0 makes mixed 0 from the first byte on.
     */
    public byte[] mixBytesA(byte[] values, int seedMixer) {
        int mixed = seedMixer ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 338105745;
        int carry = bitCount ^ 0x14271591;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = values[index];
            mixed *= this.seed;
            // The low two bits of mixed ^ acc pick the update: 3 changes carry, 2 and 1 lower acc,
            // and 0 rotates acc into carry.
            int branch = (mixed ^ acc) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        carry -= mixed ^ mixed ^ (Integer.reverse(mixed) ^ mixed);
                    } else {
                        delta = (mixed + carry) * 487 ^ acc + acc;
                        acc -= delta;
                    }
                } else {
                    delta = mixed * b;
                    acc -= delta;
                }
            } else {
                carry ^= Integer.rotateRight(acc, acc & 0x1f);
            }
            acc -= this.seed * mixed;
            int combined = (acc ^ b) + (carry ^ Integer.bitCount(carry));
            // reverseBytes moves the sign-extended byte's low eight bits to the top: byte 1
            // becomes 0x01000000, while byte -1 stays 0xffffffff.
            carry = (Integer.reverseBytes(b) ^ combined) - ((combined | mixed) ^ combined & 0x1e8) ^ combined;
            // The cast keeps the low eight bits of the combined int.
            output[index] = (byte) (Integer.rotateLeft(acc, 8) ^ mixed ^ carry);
        }
        return output;
    }

    /**
     * Builds a 16-slot histogram from up to 64 characters in order; each character adds 1 to 4 to
     * one slot chosen from the chained state, and a null or empty string returns sixteen zeros.
     */
    public int[] hashCharSlots(String value) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105461;
        int carry = reversedBytes ^ 0x14271475;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        int[] output = new int[16];
        for (int index = 0; index < length; index++) {
            char c = value.charAt(index);
            int state = carry + (acc ^ carry);
            int rounds = 4;
            do {
                // The conditional binds looser than +, so the test is (seed + state) > 2 with
                // wraparound, and each of the four passes adds one of the two terms to mix.
                mix += this.seed + state > 2 ? (state + c) * 93 : state * mix ^ Integer.rotateRight(state, state & 0x1f);
            } while (--rounds > 0);
            carry = state - (acc - mix ^ state + acc);
            int rotated = Integer.rotateRight(mix, c & 0x1f);
            acc = rotated - Integer.rotateRight(rotated, rotated & 0x1f);
            // Masking and % 16 give slots 0 to 15; a state of -1 masks to 2147483647 and picks
            // slot 15.
            output[((Integer.rotateLeft(acc, 22) - carry ^ mix) & 0x7fffffff) % 16] += (carry & 3) + 1;
        }
        return output;
    }

    /**
     * Walks up to 32 positions from the last kept one back to the first, updating acc, mix and
     * carry at each, then packs them into one long.
     */
    public long foldLongsD(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105711;
        int carry = bitCount ^ 0x1427156f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int state = carry ^ (mix + mix) * 197;
            mix -= acc - this.seed;
            int rounds = 3;
            while (rounds-- > 0) {
                // Three rounds with rounds 2, 1 and 0 inside, so each round adds a different
                // multiple of 993.
                acc ^= Integer.rotateRight(acc, acc & 0x1f);
                mix ^= Integer.reverse(state) ^ acc ^ (acc + rounds) * 993;
            }
            int diff = state - acc;
            // The low two bits of state - acc choose: 2 and 3 share one update, 1 scales by 787,
            // and 0 changes acc.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (mix | acc) ^ mix & 0x3e1 ^ (Integer.bitCount(state) ^ state);
                } else {
                    mix += (state + acc) * 787;
                }
            } else {
                acc ^= diff - Integer.rotateRight(state, acc & 0x1f);
            }
            int seedNow = this.seed;
            acc += (acc + seedNow) * 443 - seedNow * state;
            carry = state - (mix - mix);
        }
        return (long) (Integer.rotateLeft(acc, 12) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running sums as prefixSumLongs does, wrapping on long overflow, with a per-element
     * mix in which each value also steers comparisons and branch choices.
     */
    public long[] prefixLongs(int[] values) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105626;
        int carry = reversedBytes ^ 0x1427151a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int state = acc + ((acc + carry) * 849 ^ (Integer.reverse(mix) ^ mix));
            int adjusted;
            // Signed comparison: for value = Integer.MIN_VALUE the test is never true, so the
            // second branch runs.
            if ((carry ^ state) < value) {
                adjusted = state + (state >>> (value & 0x1f));
                mix -= (carry << (carry & 0x1f)) + (Integer.reverse(mix) ^ mix);
            } else {
                adjusted = state ^ ((state | mix) ^ state & 0x316);
            }
            int combined = (mix ^ Integer.reverse(mix)) + (adjusted + adjusted) * 879;
            // Parsed as (combined - adjusted) & 3: 3 adjusts combined, 2 lowers carry, 1 rebuilds
            // combined from value, and 0 scales adjusted by 1 - value.
            int branch = combined - adjusted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch == 3) {
                            combined -= ((combined | carry) ^ combined & 0x151) - (this.seed ^ adjusted);
                        } else {
                            left = adjusted | combined;
                            right = adjusted & 0x378;
                            carry -= left ^ right;
                        }
                    } else {
                        left = this.seed * combined;
                        right = combined ^ combined;
                        carry -= left ^ right;
                    }
                } else {
                    combined = (adjusted | value) ^ adjusted & 0x2cd;
                }
            } else {
                adjusted -= adjusted * value;
            }
            int diff = combined - adjusted;
            int seedNow = this.seed;
            // adjusted + seed + (combined - adjusted) equals combined + seed modulo 2 to the 32nd.
            acc = adjusted + seedNow + diff;
            mix = Integer.rotateRight(acc, seedNow & 0x1f);
            carry -= acc * mix + (value + carry) * 41;
            sum += (long) (Integer.rotateLeft(acc, 15) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
            output[index] = sum;
        }
        return output;
    }

    /**
     * Folds up to 32 longs in array order into one long; each folded element enters only through a
     * shift distance in the three-round carry update.
     */
    public long foldLongsE(long[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 338105188;
        int carry = reversed ^ 0x14271364;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int state = acc + (acc * acc - (this.seed ^ acc));
            int rounds = 3;
            while (rounds-- > 0) {
                // Only the low five bits of folded matter here, so elements whose folded ints
                // agree in those bits produce the same step.
                int reduced = carry - (state + carry - (carry >>> (folded & 0x1f)));
                carry = reduced + ((reduced >> (state & 0x1f)) + (mix ^ state));
            }
            int combined = state - (carry ^ state ^ carry + carry) + ((carry + mix) * 855 + (mix << (this.seed & 0x1f)));
            acc = combined + ((carry + combined) * 349 ^ mix >>> (mix & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 26) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs, with position counting down from bound - 1 to 0.
     * count also seeds mixed, so requests of 64 and 100 give lists of equal length but different
     * values; a negative count gives an empty list.
     */
    public List<Long> listLongsA(int count) {
        int mixed = this.seed ^ count;
        int carry = 0x14271339 ^ Integer.reverse(mixed);
        List<Long> output = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, count));
        for (int index = 0; index < bound; index++) {
            int position = bound - 1 - index;
            mixed ^= Integer.rotateLeft(mixed, position & 0x1f) + (carry + carry) * 723;
            int state = mixed - carry - ((carry | position) ^ carry & 0x7f);
            for (int round = 0; round < 4; round++) {
                // mixed changes every round but state does not, so state's low five bits act as a
                // fixed rotation distance across the four rounds.
                if (Integer.rotateRight(mixed, state & 0x1f) != state) {
                    mixed += Integer.lowestOneBit(position) ^ state;
                } else {
                    mixed -= mixed * carry + (carry + mixed);
                }
            }
            int combined = state + (state + mixed);
            // combined fills the low word, masked so its sign does not spread, and the rotated
            // combination fills the high word.
            output.add(Long.valueOf(combined & 0xffffffffL ^ (long) (Integer.rotateLeft(combined, 16) - carry ^ mixed) << 32));
        }
        return output;
    }

    /**
     * Scans up to 32 values, mixing each into chained state, and returns the index of the last
     * element whose mixed result equals target, or -1 if none does. The comparison uses the mixed
     * result, not the raw value, so a value equal to target need not match, and later matches
     * overwrite earlier ones.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 338105732;
        int carry = reversed ^ 0x14271584;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int grown = mixed + (carry - this.seed ^ mixed + mixed);
            mixed = grown ^ ((grown | grown) ^ grown & 0x28);
            int rounds = 4;
            while (rounds-- > 0) {
                if (acc + rounds < mixed) {
                    carry -= carry >> (mixed & 0x1f);
                } else {
                    acc += (Integer.lowestOneBit(rounds) ^ acc) - (acc >>> (rounds & 0x1f));
                }
            }
            int seedNow = this.seed;
            int reduced = acc - (seedNow * acc ^ (carry + seedNow) * 13);
            carry ^= mixed + reduced ^ (carry + value) * 367;
            acc = reduced ^ (value + mixed) * 169 - ((mixed | carry) ^ mixed & 0xb4);
            // Grouped as (rotateLeft(acc, 27) - carry) ^ mixed.
            if ((Integer.rotateLeft(acc, 27) - carry ^ mixed) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to the first, into one long; each
     * folded element only decides which of two updates runs.
     */
    public long foldLongsF(long[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 338105227;
        int carry = reversed ^ 0x1427138b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int seedNow = this.seed;
            int state = acc - (acc * seedNow + mix * acc);
            carry -= Integer.lowestOneBit(seedNow) ^ state;
            for (int round = 0; round < 4; round++) {
                carry ^= Integer.highestOneBit(mix) ^ mix;
            }
            // The sum wraps, so this is not the same as carry < 0: with folded = Integer.MAX_VALUE
            // and carry = 1 the sum becomes Integer.MIN_VALUE and the test is true.
            if (carry + folded < folded) {
                mix = mix + ((carry ^ mix) - (carry - state)) - (state ^ carry);
            } else {
                state -= (mix << (state & 0x1f)) + (Integer.reverseBytes(mix) ^ state);
            }
            acc = state ^ Integer.highestOneBit(mix);
        }
        return (long) (Integer.rotateLeft(acc, 10) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and the seed. The first branch test depends only on the seed, and a three-pass
     * do-while then feeds acc and carry into each other.
     */
    public int mixIntPairD(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        Integer.reverse(mixed);
        int carry = 0x14271238 ^ a;
        int state = mixed + ((mixed << (carry & 0x1f)) - (mixed ^ a));
        int acc;
        if (Integer.rotateRight(338104888, this.seed & 0x1f) > 22) {
            state += this.seed + state ^ (Integer.lowestOneBit(338104888) ^ 0x14271238);
            acc = 338104888 + (state + a);
        } else {
            acc = 338104888 - a;
        }
        int rounds = 3;
        do {
            // Parsed as acc ^= (carry << (acc & 0x1f)) ^ (state + acc).
            acc ^= carry << (acc & 0x1f) ^ state + acc;
            carry = ((acc | state) ^ acc & 0x245) - (acc - carry);
        } while (--rounds > 0);
        int seedMixed = this.seed ^ acc;
        int counted = acc ^ (Integer.bitCount(state) ^ state);
        int combined = state - (Integer.lowestOneBit(a) ^ counted ^ (state + state) * 23);
        return Integer.rotateLeft(counted, 7) ^ combined ^ seedMixed;
    }

    /**
     * Copies every entry of input, in its iteration order and with no size cap, into a new
     * LinkedHashMap keyed by prefix, the key's text and a hex suffix of the full 32-bit mixed
     * state. A null input gives an empty map and a null prefix acts as empty; String.valueOf turns
     * null keys and values into the text null.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105753;
        int carry = bitCount ^ 0x14271599;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // acc, carry and mix chain across entries, so the same key gets a different suffix
            // depending on which entries come before it.
            acc += (carry << (mix & 0x1f)) - (acc + hash);
            for (int round = 0; round < 4; round++) {
                carry -= (mix + acc) * 739 - (this.seed + acc);
            }
            int rotatedDiff = mix - Integer.rotateLeft(acc, hash & 0x1f);
            mix = rotatedDiff - ((hash + rotatedDiff) * 99 + (carry + carry) * 221) - carry * carry;
            // The suffix is unmasked, so it runs from 1 to 8 hex digits. If two entries form the
            // same new key, the later value replaces the earlier one at the first entry's
            // position.
            output.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ mix ^ carry), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Hashes up to 64 characters, read from the last kept one back to the first, into an int using
     * seedMixer and the seed; null hashes as empty.
     */
    public int hashStringInt(String value, int seedMixer) {
        int mixed = seedMixer ^ this.seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int acc = 338104844;
        int carry = reversedBytes ^ 0x1427120c;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Only the low five bits of each character set the shift distance, so characters 32
            // apart, such as A and a, hash identically at the same position.
            int shifted = (mixed >> (value.charAt(limit - 1 - index) & 0x1f)) + acc;
            int rounds = 4;
            do {
                mixed ^= Integer.rotateLeft(carry, this.seed & 0x1f) + (shifted - carry);
                // The do-while runs with rounds 4, 3, 2 and 1; Integer.reverse moves those bits to
                // the top, so reverse(1) is 0x80000000.
                carry += Integer.reverse(rounds) ^ carry;
            } while (--rounds > 0);
            int state = (carry + mixed) * 65;
            int passes = 3;
            while (passes-- > 0) {
                int counted = Integer.bitCount(mixed) ^ carry;
                int seedNow = this.seed;
                state ^= counted + (carry - seedNow);
                mixed ^= Integer.reverse(seedNow);
            }
            acc = state + ((carry + carry) * 307 ^ mixed << (this.seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 25) + carry ^ mixed;
    }

    /**
     * Mixes a, b and the seed. The low two bits of a plus a constant pick one of four setup
     * updates before a final two-way choice.
     */
    public int mixIntPairE(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 338105166;
        int carry = reversed ^ 0x1427134e;
        int branch = 338105166 + a & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = 338105166 - (338105166 + mixed) * 715;
                } else {
                    carry = Integer.rotateLeft(mixed, mixed & 0x1f) ^ reversed;
                }
            } else {
                delta = carry - 338105166 - Integer.rotateLeft(carry, carry & 0x1f);
                mixed ^= delta;
            }
        } else {
            mixed = this.seed | carry;
            delta = carry & 0x230;
            mixed ^= delta;
        }
        int state = mixed - (carry + a) * 703;
        int rotated = Integer.rotateLeft(state, state & 0x1f);
        int seedNow = this.seed;
        int scaled = rotated - (acc + seedNow) * 791 ^ acc;
        // Parsed as state ^ ((scaled - scaled) + scaled * seedNow), which is state ^ (scaled *
        // seedNow).
        int combined = state ^ scaled - scaled + scaled * seedNow;
        int product = combined * seedNow ^ carry;
        int result;
        // Both sides wrap, so the branch cannot be read from the signs of a and scaled alone.
        if (product - a <= scaled) {
            result = scaled + (combined >>> (scaled & 0x1f));
            product -= product ^ combined ^ result * combined;
        } else {
            result = scaled - (scaled >>> (seedNow & 0x1f) ^ product - scaled);
        }
        return Integer.rotateLeft(result, 27) - product ^ combined;
    }

    /**
     * Turns up to 32 bytes into output bytes; acc, carry and mixed chain across bytes.
     */
    public byte[] mixBytesB(byte[] values, int seedMixer) {
        int mixed = seedMixer ^ this.seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int acc = 338104990;
        int carry = reversedBytes ^ 0x1427129e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = values[index];
            mixed ^= this.seed + acc;
            int rotated = carry ^ (Integer.rotateRight(carry, acc & 0x1f) ^ Integer.rotateLeft(acc, mixed & 0x1f));
            int lowMix = Integer.lowestOneBit(this.seed) ^ acc;
            int seedNow = this.seed;
            carry = rotated ^ lowMix - (acc ^ seedNow);
            // Parsed as ((acc + seedNow) * 721) & 3: 1 lowers acc, 2 resets carry from mixed and
            // the byte, and 3 adds a shifted acc to mixed.
            int branch = (acc + seedNow) * 721 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= Integer.bitCount(b) ^ acc;
                } else if (branch == 2) {
                    carry = mixed - b;
                } else if (branch != 3) {
                    mixed = (Integer.reverseBytes(mixed) ^ acc) - (mixed + acc) * 251;
                } else {
                    delta = acc >>> (b & 0x1f) ^ Integer.rotateRight(acc, seedNow & 0x1f);
                    mixed += delta;
                }
            } else {
                delta = acc - acc + (acc ^ acc);
                mixed += delta;
            }
            // Grouped as (rotateLeft(acc, 11) + carry) ^ mixed, then cut to its low eight bits.
            output[index] = (byte) (Integer.rotateLeft(acc, 11) + carry ^ mixed);
        }
        return output;
    }

    /**
     * Returns the last of up to 32 indexes at which the chained state produces target, or -1.
     * carry stays fixed after setup; only acc and mixed evolve.
     */
    public int findMatchIndexB(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 338105370;
        int carry = reversed ^ 0x1427141a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedNow = this.seed;
            int state = mixed - ((acc ^ seedNow) - ((acc | seedNow) ^ acc & 0x1b2));
            Integer.reverse(seedNow);
            for (int round = 0; round < 3; round++) {
                // Three rounds of state += acc + state leave state as 8 * state + 7 * acc with
                // wraparound.
                state += acc + state;
            }
            acc -= state - acc - (acc ^ state);
            mixed = state ^ state - this.seed;
            if ((Integer.rotateLeft(acc, 5) + carry ^ mixed) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Steps through up to 32 positions from the last kept one back to the first, rebuilding acc
     * from the seed and mix each time, then packs the result into one long.
     */
    public long foldLongsG(long[] values) {
        int mix = this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x14271347;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            acc = 338105159 - this.seed;
            int rounds = 3;
            while (rounds-- > 0) {
                acc = acc + Integer.rotateRight(338105159, 7) - (this.seed ^ mix);
            }
            Integer.rotateLeft(338105159, folded & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = 338105159 - acc;
            }
            mix = 338105159 * acc;
        }
        return (long) (Integer.rotateLeft(338105159, 16) - acc ^ mix) << 32 ^ 338105159 & 0xffffffffL;
    }

    /**
     * Turns up to 32 bytes into output bytes from state seeded by seedMixer and the seed; carry
     * and acc chain across bytes.
     */
    public byte[] mixBytesC(byte[] values, int seedMixer) {
        int reversed = Integer.reverse(seedMixer ^ this.seed);
        int acc = 338105110;
        int carry = reversed ^ 0x14271316;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = values[index];
            int squared = carry * carry;
            int doubled = squared + squared;
            carry ^= (this.seed | doubled) ^ doubled & 0x219;
            // Parsed as ((b + doubled) ^ (carry - acc)) ^ doubled.
            int mixed = b + doubled ^ carry - acc ^ doubled;
            int state = mixed ^ mixed + mixed;
            acc ^= Integer.rotateRight(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                carry -= state * carry;
            }
            // state ^ (rotateLeft(acc, 6) + carry), cut to its low eight bits.
            output[index] = (byte) (state ^ Integer.rotateLeft(acc, 6) + carry);
        }
        return output;
    }

    /**
     * Folds up to 32 longs in array order. The low two bits of a rotated mix pick one of four
     * updates before a three-pass loop rebuilds state.
     */
    public long foldLongsH(long[] values) {
        int mix = this.seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 338105170;
        int carry = reversedBytes ^ 0x14271352;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateLeft(mix, carry & 0x1f);
            int rounds = 3;
            int branch = rotated & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= Integer.rotateLeft(carry, mix & 0x1f) + (carry - acc);
                    } else {
                        acc ^= this.seed + acc;
                    }
                } else {
                    mix += Integer.rotateRight(acc, mix & 0x1f);
                }
            } else {
                carry ^= Integer.rotateLeft(carry, folded & 0x1f);
            }
            int state = mix - ((acc ^ mix) - (acc ^ acc));
            do {
                // The conditional binds looser than +=, so state gains either a seed-based
                // rotation of itself or a term built with rounds 3, 2 or 1; comparing a shifted
                // state with acc decides which.
                state += state << (acc & 0x1f) >= acc ? Integer.rotateRight(state, this.seed & 0x1f)
                        : (Integer.bitCount(this.seed) ^ acc) + (acc + rounds) * 493;
            } while (--rounds > 0);
            int seedNow = this.seed;
            mix = state ^ carry - folded - state * seedNow;
            acc = mix >>> (mix & 0x1f) ^ mix * mix + (seedNow + carry);
        }
        // rotateLeft(acc, 4) ^ mix ^ carry forms the high word over acc masked into the low word.
        return (long) (Integer.rotateLeft(acc, 4) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a 16-slot histogram over up to 64 positions; each adds 1 to 4 to the slot chosen from
     * acc and mix.
     */
    public int[] hashCharSlotsB(String value) {
        int mix = this.seed;
        int acc = 0x142713ce ^ Integer.reverseBytes(mix);
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] output = new int[16];
        for (int index = 0; index < limit; index++) {
            value.charAt(index);
            int diff = mix - this.seed;
            int doubled = acc + acc;
            int state = diff ^ doubled * 225;
            int rounds = 2;
            do {
                if (Integer.rotateRight(state, this.seed & 0x1f) < state) {
                    acc += (this.seed ^ acc) + (Integer.highestOneBit(state) ^ doubled);
                } else {
                    acc -= Integer.rotateRight(doubled, doubled & 0x1f);
                }
            } while (--rounds > 0);
            mix = state ^ (acc + doubled) * 363;
            // The masked index % 16 gives 0 to 15, and the increment is (acc & 3) + 1.
            output[((Integer.rotateLeft(doubled + (doubled - this.seed - (Integer.lowestOneBit(acc) ^ acc)), 18) - acc ^ mix) & 0x7fffffff) % 16] += (acc
                    & 3) + 1;
        }
        return output;
    }

    /**
     * Splits up to 64 characters into consecutive tokens, appending each character and closing the
     * token when bits 0 and 2 of the mixed state are both zero. Concatenating the tokens gives
     * back the kept prefix, no token is empty, and a null or empty string yields an empty list.
     */
    public List<String> splitOnMask(String value) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 338104989;
        int carry = reversed ^ 0x1427129d;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = value.charAt(index);
            acc ^= mix * carry;
            if (((acc | carry) ^ acc & 0x2ae) <= c) {
                // Squaring wraps, so carry can become negative or 0; once 0 it stays 0 under
                // further squaring.
                carry *= carry;
            }
            mix = acc - carry;
            sb.append(c);
            // & 5 tests bits 0 and 2; a state ending in binary 1010 closes the token, since both
            // tested bits are zero.
            if (((Integer.rotateLeft(acc, 27) ^ mix ^ carry) & 5) == 0) {
                tokens.add(sb.toString());
                // A fresh builder starts the next token, so no character is emitted twice.
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Encodes up to 64 characters into characters from space to underscore, chaining acc, carry
     * and mix; each step subtracts four derived parts from state.
     */
    public String encodeTextB(String value) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105105;
        int carry = bitCount ^ 0x14271311;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = value.charAt(index);
            int state = acc ^ (this.seed + carry ^ (Integer.highestOneBit(carry) ^ acc));
            int next;
            // The first branch needs carry >> (carry & 0x1f) to equal the character code exactly.
            if (carry >> (carry & 0x1f) == c) {
                int toggled = carry ^ (carry ^ mix) - (state - state);
                next = toggled ^ (mix + state ^ ((toggled | state) ^ toggled & 0x3c8));
            } else {
                next = (mix + mix) * 103 + (state ^ c);
            }
            int[] parts = new int[4];
            parts[0] = Integer.bitCount(c) ^ mix;
            int shift = next & 0x1f;
            parts[1] = Integer.rotateRight(state, shift);
            parts[2] = mix * state;
            int charShift = c & 0x1f;
            parts[3] = mix >>> charShift;
            // state loses parts[k] ^ mix for k from 0 to 3; the order does not matter because the
            // subtractions commute.
            for (int part = 0; part < 4; part++) {
                state -= parts[part] ^ mix;
            }
            mix = (mix ^ (mix << shift) - (mix + state) * 229) - (next - this.seed);
            carry = next + (state >> shift);
            acc = state ^ state << charShift;
            output.append((char) (((Integer.rotateLeft(acc, 1) + carry ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Copies every input entry, in iteration order, into a new LinkedHashMap keyed by prefix, the
     * key's text and an unmasked hex suffix of the mixed state. Values are stored as their
     * String.valueOf text, so a null value becomes the text null, and a later entry with the same
     * new key replaces the earlier value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 338105079;
        int carry = bitCount ^ 0x142712f7;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            mix ^= (k.hashCode() + mix) * 637;
            int state;
            // Only a wrapped product of exactly 14 takes the first branch.
            if ((mix + acc) * 399 == 14) {
                state = carry + ((mix | mix) ^ mix & 0x316);
                acc -= state * state;
            } else {
                state = carry - (carry >> (mix & 0x1f));
            }
            carry = state - (acc + acc + acc * state);
            // Parsed as Integer.reverse(carry) ^ carry ^ (mix + mix).
            acc = Integer.reverse(carry) ^ carry ^ mix + mix;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ mix ^ carry), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, counting position down from n - 1 to 0; count seeds
     * mixed, so lists of equal length can still differ by the requested count.
     */
    public List<Long> listLongsB(int count) {
        int mixed = this.seed ^ count;
        int reversedBytes = Integer.reverseBytes(mixed);
        int acc = 338105249;
        int carry = reversedBytes ^ 0x142713a1;
        List<Long> output = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            int position = n - 1 - index;
            // mixed ^ (carry ^ mixed) equals carry, so toggled starts each step as carry.
            int toggled = mixed ^ (carry ^ mixed);
            int rotated = Integer.rotateRight(carry, this.seed & 0x1f);
            int state = ((this.seed | toggled) ^ toggled & 0x139) + (toggled - rotated);
            mixed = toggled ^ (acc ^ state);
            int branch = Integer.rotateRight(acc, state & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc * acc - (this.seed + state);
                    } else {
                        mixed += this.seed * state ^ mixed - state;
                    }
                } else {
                    delta = mixed * state + (Integer.lowestOneBit(mixed) ^ mixed);
                    state -= delta;
                }
            } else {
                delta = state >> (mixed & 0x1f);
                state -= delta;
            }
            // state - (state ^ position) folds the position in; for position 0 it leaves carry at
            // 0.
            carry = state - (state ^ position);
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) - carry ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Distributes up to 32 values, in array order, into buckets 0 to 13 of a TreeMap, storing
     * value ^ carry; only buckets that receive values appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashB(int[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 338105351;
        int carry = bitCount ^ 0x14271407;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(carry, carry & 0x1f);
            // acc + value - acc is value modulo 2 to the 32nd, so state starts as the input value.
            int state = acc + value - acc;
            carry ^= carry ^ state;
            acc -= state * state;
            for (int round = 0; round < 2; round++) {
                acc -= state - state + (state + state) * 427;
                state += Integer.rotateRight(state, this.seed & 0x1f);
            }
            // Grouped as state ^ (rotateLeft(acc, 23) + carry), then masked and reduced mod 14; an
            // expression of -1 gives 2147483647 % 14, which is bucket 1.
            int bucket = ((state ^ Integer.rotateLeft(acc, 23) + carry) & 0x7fffffff) % 14;
            List<Integer> bucketList = output.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                output.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ carry));
        }
        return output;
    }
}
