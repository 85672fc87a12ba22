/*
 * A set of independent, deterministic mixing routines. They turn ints, longs, bytes, doubles,
 * strings, arrays, matrices and maps into hashes, scrambled copies, bucket counts, chunk lists,
 * tagged counts, sorted derived values and last-match indices. Each public method starts from
 * fixed int constants combined with the instance's seed, and with a key or the inputs where given.
 * It folds its input element by element through shifts, rotations, multiplications and XORs, then
 * packs the final registers into its return value. No method writes seed or any other field, so
 * calls can come in any order, and the same seed and arguments always give the same result. Inputs
 * are capped before mixing (arrays to 32 elements, strings to 64 characters, matrices to 16 rows
 * by 16 cells), and a null array, string or map is treated as empty.
 */
package app.hash111;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash42.HashMixer6;

/**
 * Final, so the routines cannot be overridden; two instances holding equal seed values produce
 * identical outputs for identical arguments.
 */
public final class MixHasher2 {

    /**
     * Public and mutable: assigning a new value changes the output of the routines that read it,
     * so a stored result is only reproducible with the same seed.
     */
    public int seed;
    public final long salt;

    /**
     * Fixes seed and salt to constants, so every freshly built instance starts from the same seed.
     */
    public MixHasher2() {
        this.seed = 794180;
        this.salt = 695448205L;
    }

    /**
     * Returns a scrambled copy of at most the first 32 bytes of data, one output byte per input
     * byte; a null array yields an empty array. The key enters through mixed = key ^ seed, and
     * each byte feeds state and mixed before its output byte is taken from the low eight bits of
     * the final expression.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 695448257;
        int state = bitCount ^ 0x2973b2c1;
        int length;
        if (data == null) {
            length = 0;
        } else {
            // Only the first 32 bytes are processed: a 40-byte input gives a 32-byte result and
            // bytes 32..39 are dropped.
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            for (int round = 0; round < 4; round++) {
                // The shift count is mixed's own low five bits, and the unsigned shift keeps the
                // compared value non-negative; for mixed = 0x40 the shift is 0 and 64 > 17 takes
                // the subtraction.
                if (mixed >>> (mixed & 0x1f) > 17) {
                    mixed -= (state + state) * 5;
                } else {
                    // acc ^ acc cancels, so this branch sets acc to the lowest set bit of seed,
                    // which is zero when seed is zero.
                    acc ^= Integer.lowestOneBit(seed) ^ acc;
                }
            }
            // counter starts at 1, so the body runs once with next = 0 before the break.
            int counter = 1;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, next & 0x1f) >= state) {
                    // Parsed as (state + acc) ^ (seed + state), because + binds tighter than ^.
                    state = state + acc ^ seed + state;
                } else {
                    mixed = mixed + state - (acc + state) * 139;
                }
                counter = next;
            }
            int folded = Integer.bitCount(mixed) ^ state;
            // The byte is sign-extended before the XOR, so a byte of -1 flips every bit of acc
            // rather than only the low eight.
            state = acc ^ value;
            mixed = folded + (folded - value ^ (Integer.reverse(acc) ^ state));
            // The cast keeps only the low eight bits; with - binding tighter than ^ this reads
            // (rotateLeft(acc, 22) - state) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 22) - state ^ mixed);
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs into one 64-bit value, starting from seed and its
     * byte-reversed form; a null or empty array returns the packed initial registers. Element
     * order matters because state and mix carry from one element to the next.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695448749;
        int mix = reverseBytes ^ 0x2973b4ad;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            // Folds the long to 32 bits by XORing its high word into its low word:
            // 0x0000000100000002 gives 2 ^ 1 = 3. The >>> binds tighter than ^, and the int cast
            // keeps the low word.
            int folded = (int) (value ^ value >>> 32);
            // Reads mix = (mix | state) ^ (state & 0x1e0), since & binds tighter than ^.
            mix = (mix | state) ^ state & 0x1e0;
            int current = seed;
            int temp = acc - (current ^ mix ^ mix + acc);
            state = state - (state + current) * 221 - ((mix | temp) ^ mix & 0x6a);
            for (int round = 0; round < 2; round++) {
                state = (state + temp) * 907;
                temp ^= temp * mix;
            }
            // temp appears on both sides of the XOR and cancels, so acc leaves each element
            // holding that element's folded value.
            acc = temp ^ (folded ^ temp);
        }
        // Packs two words: the shifted int forms the high 32 bits and acc & 0xffffffffL the low
        // 32, the mask keeping a negative acc from sign-extending over the high word. A high int
        // of 1 and acc = -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans at most the first 32 elements, deriving a value from each element and the running acc.
     * Returns the index of the last element whose derived value equals hash, or -1 when none
     * matches or the array is null or empty. Later matches overwrite last, so matches at 2 and 5
     * give 5.
     */
    public int lastIndexWithHash(int[] arr, int hash) {
        Integer.bitCount(seed ^ hash);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 695448891;
        int last = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            // The rotation distance is the element's low five bits, so an element of 33 rotates by
            // 1.
            int rotated = Integer.rotateLeft(acc, value & 0x1f);
            int round = 4;
            int product;
            // The do-while runs four times with round = 4, 3, 2, 1; product keeps only the value
            // from the last pass.
            do {
                product = (acc + rotated) * 935;
                rotated ^= rotated - seed + (acc ^ round);
            } while (--round > 0);
            int rotateRight = Integer.rotateRight(product, product & 0x1f);
            // Reads acc ^= (acc + rotateRight) * 631 - ((value | acc) ^ (acc & 0x3bc)).
            acc ^= (acc + rotateRight) * 631 - ((value | acc) ^ acc & 0x3bc);
            // The test uses acc after this element's update, so whether an index matches depends
            // on every earlier element too.
            if ((Integer.rotateLeft(acc, 22) ^ rotateRight ^ rotated) == hash) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals key, or -1. The key
     * also seeds mixed, so it both starts the mix and is the target.
     */
    public int lastIndexWithMix(int[] arr, int key) {
        int mixed = seed ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 695448353;
        int state = reverse ^ 0x2973b321;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int temp = mixed + (state * mixed ^ (Integer.highestOneBit(state) ^ mixed));
            // counter 3 gives three passes with next = 2, 1, 0.
            int counter = 3;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if ((temp ^ temp) != state) {
                    state = (seed ^ temp) - (acc + temp);
                } else {
                    acc += state ^ temp;
                }
                counter = next;
            }
            acc += temp ^ Integer.lowestOneBit(temp);
            // Only the element's bit count enters state here, so elements such as 3 and 5, each
            // with two set bits, change state alike; the raw value enters mixed two lines below.
            state ^= Integer.bitCount(value);
            int rotateRight = Integer.rotateRight(acc, state & 0x1f);
            mixed = rotateRight + (value + rotateRight - (state - rotateRight));
            // Compares (rotateLeft(acc, 21) + state) ^ mixed with key.
            if ((Integer.rotateLeft(acc, 21) + state ^ mixed) == key) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Splits the first 64 characters of text into consecutive, non-empty pieces whose
     * concatenation is that prefix; null or empty text yields an empty list. A boundary falls
     * after a character when the value mixed at that character has its low two bits clear.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448316;
        int mix = bitCount ^ 0x2973b2fc;
        if (text == null) {
            text = "";
        }
        // Characters from index 64 on are ignored, so a 100-character string yields chunks
        // covering only its first 64.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Subtracts (state | mix) ^ (state & 0x36b) ^ (reverseBytes(state) ^ mix) from mix,
            // using the registers left by the previous character.
            int temp = mix - ((state | mix) ^ state & 0x36b ^ (Integer.reverseBytes(state) ^ mix));
            for (int round = 0; round < 3; round++) {
                state = temp - acc ^ (acc + temp) * 157;
                acc -= acc + state ^ (Integer.reverseBytes(temp) ^ temp);
            }
            mix = state ^ state ^ (Integer.bitCount(acc) ^ state);
            // The character enters only here, multiplied into mix, so it steers the boundary test
            // that follows.
            acc = (acc | state) ^ state & 0x238 ^ mix * ch;
            // Appending before the test puts at least one character in every chunk, so no empty
            // string is ever added.
            builder = builder.append(ch);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk; if the last character closed a
        // chunk, the builder is empty and nothing is added.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Derives offset, mix and acc from the two ints and seed. Returns the greatest common divisor
     * of two positive operands built from first and second, XORed with a mix of those registers.
     */
    public long combineLongs(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x2973b452;
        // The left shift count is state's own low five bits, and seed * 695448658 wraps in 32-bit
        // arithmetic.
        int offset = mixed + ((state << (state & 0x1f)) - seed * 695448658);
        int shift = offset & 0x1f;
        int rotateRight = Integer.rotateRight(state, shift);
        int base = 0x2973b452 ^ first;
        int acc = rotateRight ^ base;
        int temp = 695448658 - ((Integer.lowestOneBit(695448658) ^ acc) + base);
        int current = seed;
        int mix = temp ^ ((temp | current) ^ temp & 0x1a5) - (Integer.highestOneBit(current) ^ temp);
        // Reads ((mix | mix) ^ (mix & 0x162)) < mix; mix | mix is just mix.
        if (((mix | mix) ^ mix & 0x162) < mix) {
            int spread = mix - offset + (Integer.highestOneBit(mix) ^ offset);
            acc = Integer.highestOneBit(spread) ^ offset ^ spread * first;
        } else {
            mix ^= seed * acc ^ (acc + first) * 503;
        }
        // Four passes with next = 3, 2, 1, 0; when rotating acc by next leaves it unchanged, as
        // always for next = 0, the shift term is subtracted instead of the seed term.
        int counter = 4;
        while (true) {
            int next = counter - 1;
            if (counter <= 0) {
                break;
            }
            acc -= Integer.rotateRight(acc, next & 0x1f) != acc ? Integer.reverseBytes(seed) ^ mix
                    : Integer.rotateLeft(acc, shift) - (mix << shift);
            counter = next;
        }
        // Euclid's algorithm on the two widened operands
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        // Both operands are at least 1: Math.abs on the widened long cannot overflow (first =
        // Integer.MIN_VALUE gives 2147483648), and the masked register adds 0..255, so the loop
        // ends with a positive divisor.
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Trace for left = 12, right = 8: right becomes 12 % 8 = 4, then 8 % 4 = 0, and the next
        // pass finds left == 0 and returns previous = 4 XORed with the register mix.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int offset ^ (rotateLeft(mix, 2) + acc) is sign-extended to long before the
                // XOR, so a negative value flips all of the divisor's high 32 bits.
                return previous ^ (offset ^ Integer.rotateLeft(mix, 2) + acc);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes key with seed over up to 64 iterations, one per character of text; null or empty text
     * returns the registers derived from key and seed alone.
     */
    public int hashStringWithKey(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 695448736;
        int state = reverseBytes ^ 0x2973b4a0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // The left-shift distance of mixed comes from acc - (state + mixed) * 269 masked to
            // five bits, so it changes each pass; the rotation uses seed's low five bits.
            state += (mixed << (acc - (state + mixed) * 269 & 0x1f)) - Integer.rotateRight(mixed, seed & 0x1f);
            int current = seed;
            // Parsed as (state - current) ^ (mixed >> (current & 0x1f)), an arithmetic shift that
            // copies mixed's sign bit.
            acc = state - current ^ mixed >> (current & 0x1f);
            Integer.rotateLeft(acc, acc & 0x1f);
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.reverseBytes(mixed);
            // state does not change inside this loop, so the four passes add four times state >>>
            // (seed & 0x1f) to mixed, wrapping.
            for (int round = 0; round < 4; round++) {
                mixed += state >>> (seed & 0x1f);
            }
        }
        // Reads (rotateLeft(acc, 14) + state) ^ mixed.
        return Integer.rotateLeft(acc, 14) + state ^ mixed;
    }

    /**
     * Hashes the first 32 longs in reverse order, from index count - 1 down to 0, into one packed
     * 64-bit value; null or empty input returns the packed initial registers.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695448710;
        int mix = reverseBytes ^ 0x2973b486;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        for (int index = 0; index < count; index++) {
            int[] terms = new int[2];
            // For a 40-element array count is 32, so indices 31, 30, ..., 0 are read and elements
            // 32..39 never are.
            long value = arr[count - 1 - index];
            int current = seed;
            // Only the low five bits of the folded long set acc's shift distance, so longs 1 and
            // 33 shift by the same amount.
            acc = (acc << ((int) (value ^ value >>> 32) & 0x1f) ^ state * acc) + current;
            terms[0] = (acc | mix) ^ acc & 0x43;
            terms[1] = Integer.rotateLeft(acc, current & 0x1f);
            // Each pass assigns acc afresh from one term, so acc leaves the loop as
            // lowestOneBit(terms[1]) ^ mix.
            for (int term = 0; term < 2; term++) {
                acc = Integer.lowestOneBit(terms[term]) ^ mix;
            }
            // state ^ state is zero, so this adds state * state to state.
            state += state ^ state ^ state * state;
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from the last of them back to the first, over eight
     * bins. Each character adds a weight of 1 to 4 to one bin, so the bin total lies between the
     * character count and four times it.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695448940;
        int mix = reverse ^ 0x2973b56c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int index = 0; index < limit; index++) {
            // For a 70-character string limit is 64, so characters 63 down to 0 are read.
            char ch = text.charAt(limit - 1 - index);
            mix += (seed + acc) * 11 - Integer.rotateRight(mix, acc & 0x1f);
            int temp = acc ^ ((acc | mix) ^ acc & 0x106 ^ acc + ch);
            state ^= mix + mix;
            // Four passes with next = 3, 2, 1, 0; the else branch squares state into mix, which
            // changes the comparison for the remaining passes.
            int counter = 4;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, next & 0x1f) <= mix) {
                    temp -= (state + ch) * 575 + ((temp | mix) ^ temp & 0xba);
                } else {
                    mix = state * state;
                }
                counter = next;
            }
            acc = temp + (seed + state);
            // Clearing the sign bit keeps the remainder in 0..7: a derived value of -1 becomes
            // 0x7fffffff and lands in bin 7. The weight (mix & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one byte per input byte for the first 32, and an empty array for null. The key
     * enters through mixed, and a four-way branch at each position chooses how acc or temp
     * changes.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 695448758;
        int state = reverseBytes ^ 0x2973b4b6;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte value = data[index];
            int current = seed;
            int temp = state + ((mixed << (current & 0x1f)) + ((state | acc) ^ state & 0x198));
            // The branch selector is (acc + temp) * 95 masked to 0..3.
            int branch = (acc + temp) * 95 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= current * mixed ^ temp * current;
                } else if (branch == 2) {
                    // temp ^ temp cancels, so branch 2 sets temp to seed.
                    temp ^= current ^ temp;
                } else if (branch != 3) {
                    mixed += temp << (mixed & 0x1f);
                } else {
                    delta = current + acc + (temp - mixed);
                    acc += delta;
                }
            } else {
                delta = Integer.rotateRight(temp, acc & 0x1f) - (Integer.lowestOneBit(seed) ^ temp);
                acc += delta;
            }
            mixed = mixed - seed - (mixed + acc) * 175;
            int shift = acc & 0x1f;
            // Compares acc shifted by its own low five bits with acc: for acc = 1 the shift is 1,
            // 2 > 1, and the else branch updates temp.
            if (acc << shift <= acc) {
                int spread = acc ^ (Integer.reverseBytes(acc) ^ temp);
                acc = spread + (mixed + spread);
            } else {
                temp ^= Integer.rotateRight(acc, shift) - seed * acc;
            }
            state = temp ^ Integer.rotateRight(mixed, temp & 0x1f) + (Integer.highestOneBit(seed) ^ mixed);
            // The cast keeps the low eight bits of (rotateLeft(acc, 6) ^ mixed ^ state).
            out[index] = (byte) (Integer.rotateLeft(acc, 6) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through fixed steps and one data-dependent branch.
     * Swapping first and second can change the result, because first alone drives base and the
     * branch test.
     */
    public int mixTwoInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverse(mixed) ^ 0x2973b5d5;
        int current = seed;
        int acc = state * current ^ mixed * current;
        int combined = mixed ^ acc;
        // Parsed as 0x2973b5d5 ^ (695449045 - first), since - binds tighter than ^.
        int base = 0x2973b5d5 ^ 695449045 - first;
        int shift = base & 0x1f;
        Integer.rotateRight(base, shift);
        // Two passes subtract base twice, so acc drops by 2 * base, wrapping.
        for (int round = 0; round < 2; round++) {
            acc -= base;
        }
        // The arithmetic shift by combined's low five bits copies acc's sign into the vacated
        // bits.
        int result = combined + (acc >> (combined & 0x1f));
        if (Integer.rotateLeft(acc, shift) <= first) {
            result += (Integer.bitCount(result) ^ result) - (first + acc);
            base ^= result * base - (acc + result);
        } else {
            acc = (acc ^ Integer.reverseBytes(result)) + (base + result);
        }
        return Integer.rotateLeft(base, 8) - acc ^ result;
    }

    /**
     * Maps one int key, with seed, to another int without loops; the low two bits of result ^ seed
     * pick one of three finishing steps.
     */
    public int scrambleInt(int key) {
        int mixed = seed ^ key;
        int state = 0x2973b3b5 ^ Integer.reverseBytes(mixed);
        int acc = state + (mixed ^ key ^ (Integer.lowestOneBit(mixed) ^ state));
        int temp = (mixed + key) * 341 - Integer.rotateLeft(acc, mixed & 0x1f);
        int spread = temp + ((Integer.highestOneBit(temp) ^ mixed) - (mixed ^ acc));
        int square = mixed + (spread * spread + ((spread | mixed) ^ spread & 0x3c7));
        // square cancels in wrapping int arithmetic, so folded always equals spread.
        int folded = square + (spread - square);
        int current = seed;
        int result = spread + (folded >>> (current & 0x1f));
        // Branch 0 folds acc back into result, branch 1 rebuilds acc from folded and the
        // bit-reversed result, and branches 2 and 3 share the last update.
        int branch = (result ^ current) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Parsed as (acc * current) ^ (acc + acc).
                acc = acc * current ^ acc + acc;
            } else {
                acc = folded ^ Integer.reverse(result);
            }
        } else {
            result += acc + folded + Integer.rotateLeft(acc, key & 0x1f);
        }
        return Integer.rotateLeft(result, 30) + acc ^ folded;
    }

    /**
     * Returns the last index among the first 32 at which the registers, advanced once per
     * position, satisfy the final test against val, or -1; val also seeds mixed.
     */
    public int lastIndexOfValue(int[] data, int val) {
        int mixed = seed ^ val;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 695449056;
        int state = reverseBytes ^ 0x2973b5e0;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // acc ^ acc is zero, so this computes (state - (acc ^ state)) ^ (acc * acc).
            int temp = state - (acc ^ state ^ (acc ^ acc)) ^ acc * acc;
            int rotateRight = Integer.rotateRight(temp, seed & 0x1f);
            state = mixed * rotateRight + rotateRight;
            mixed = (temp | state) ^ state & 0x293 ^ (temp ^ temp);
            // acc is rebuilt from seed and mixed only, so nothing of the earlier acc survives this
            // line.
            acc = seed * mixed;
            if ((Integer.rotateLeft(acc, 22) ^ mixed ^ state) == val) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Derives one int per input element (the first 32, empty for null) and returns those derived
     * values sorted ascending, or descending when descending is true; the input array is only
     * read.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448690;
        int mix = bitCount ^ 0x2973b472;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int current = seed;
            int temp = acc + (mix - current ^ state + current);
            state -= Integer.rotateRight(state, mix & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
            int shift = state & 0x1f;
            mix += temp << shift;
            int counter = 3;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if (temp >> shift > next) {
                    mix = state - temp + ((state | temp) ^ state & 0x187);
                } else {
                    mix ^= temp + mix;
                }
                counter = next;
            }
            // The element shapes its derived value only through this threshold: value + state,
            // which may wrap, at or below 23 picks the first update.
            if (value + state <= 23) {
                acc = temp ^ temp + mix;
                state -= Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                acc = temp ^ (seed + temp) * 939 - (state + temp);
            }
            // Reads (rotateLeft(acc, 24) - mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        // insertion sort
        for (int position = 1; position < count; position++) {
            // Shifts larger entries, or smaller ones when descending, one slot right until pending
            // fits; the strict comparison keeps equal values in order. Ascending trace: 3, 1, 2
            // becomes 1, 3, 2 and then 1, 2, 3.
            int pending = out[position];
            int slot;
            for (slot = position - 1; slot >= 0 && (descending ? out[slot] < pending : out[slot] > pending); slot--) {
                out[slot + 1] = out[slot];
            }
            slot++;
            out[slot] = pending;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs from the last of them back to the first into a packed 64-bit
     * value, each folded to high ^ low word before it feeds acc and mix.
     */
    public long hashLongsReversed(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695449075;
        int mix = bitCount ^ 0x2973b5f3;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = arr[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                // state does not change during these three rounds, so the same branch is taken all
                // three times.
                if ((Integer.reverse(state) ^ state) <= state) {
                    acc += mix + folded + ((mix | state) ^ mix & 0x299);
                } else {
                    acc ^= acc ^ mix;
                }
            }
            state += Integer.reverseBytes(seed) ^ acc;
            int counter = 4;
            int product;
            // counter runs 4, 3, 2, 1, and product keeps the last pass, (acc + 1) * 335.
            do {
                acc += Integer.rotateLeft(state, acc & 0x1f);
                product = (acc + counter) * 335;
            } while (--counter > 0);
            int reversed = Integer.reverse(folded) ^ acc;
            mix = (product - (acc ^ acc) ^ Integer.lowestOneBit(state)) + reversed;
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the first 32 values, each multiplied by a derived factor (k + 1) / (|mix| + 1) with
     * k in 0..127; null input gives an empty array. For 2.0 with k = 3 and mix = -4 the result is
     * 2.0 * 4 / 5 = 1.6.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448786;
        int mix = bitCount ^ 0x2973b4d2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so 1.0 and 2.0,
            // whose low words are both zero, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // acc - (acc - bits) equals bits in wrapping arithmetic.
            int temp = acc - (acc - bits);
            int counter = 3;
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += state - mix + Integer.rotateLeft(temp, seed & 0x1f);
                } else {
                    temp ^= bits;
                }
            } else {
                temp = temp + temp - ((temp | mix) ^ mix & 0x1a5);
            }
            int combined = temp + state - ((mix | bits) ^ mix & 0x303);
            int current = seed;
            acc = combined ^ combined + current;
            int spread = mix - current * state;
            // Three passes with counter 3, 2, 1; spread, bits and state stay fixed, so acc moves
            // by the same amount each pass.
            do {
                acc = acc - (spread + bits) * 187 + ((state | state) ^ state & 0x1a4);
            } while (--counter > 0);
            mix = spread >> (state & 0x1f);
            // The factor is computed in double, so |mix| stays exact even for Integer.MIN_VALUE
            // and the divisor is at least 1; NaN and infinite inputs stay NaN or infinite and a
            // zero input stays zero.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over 16 bins with weights 1 to 4 taken from acc;
     * null or empty text returns 16 zeros.
     */
    public int[] bucketCounts16(String text) {
        int state = seed;
        int acc = 0x2973b65c ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            state += acc * state;
            int temp = state - seed;
            acc -= Integer.reverse(temp) ^ state;
            for (int round = 0; round < 3; round++) {
                // Only the character's highest set bit enters, so 'a' (0x61) and 'b' (0x62) both
                // feed 0x40 here.
                state ^= Integer.highestOneBit(ch) ^ temp;
                // temp rotates by its own low five bits each round.
                temp = Integer.rotateLeft(temp, temp & 0x1f);
            }
            // Reads (rotateLeft(temp, 10) + acc) ^ state with the sign bit cleared, so the
            // remainder is 0..15.
            bins[((Integer.rotateLeft(temp, 10) + acc ^ state) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes two ints and seed into one int: three derived terms fold into acc in order, three
     * rounds then adjust acc or temp, and the result combines temp, acc and combined.
     */
    public int mixPair(int first, int second) {
        int[] terms = new int[3];
        // second enters only through the bit count of second ^ first ^ seed, so two second values
        // giving the same count give the same result.
        int bitCount = Integer.bitCount(second ^ first ^ seed);
        int acc = 695448848;
        int scaled = 695448848 * first;
        int state = (bitCount ^ 0x2973b510) - scaled;
        int mixed = first ^ state;
        int temp = mixed ^ ((mixed | state) ^ mixed & 0x345 ^ state - 695448848);
        int combined = state ^ temp;
        terms[0] = combined << (seed & 0x1f);
        terms[1] = temp * combined;
        terms[2] = scaled;
        int round = 0;
        // Each term updates acc as (acc + value) * 501 + (acc ^ value), so the order of the three
        // terms matters.
        for (int term = 0; term < 3; term++) {
            int value = terms[term];
            acc = (acc + value) * 501 + (acc ^ value);
        }
        for (; round < 3; round++) {
            if ((temp + combined) * 583 != acc) {
                acc ^= (temp | acc) ^ temp & 0x35a;
            } else {
                int current = seed;
                // A value XORed with itself is zero, so this branch sets temp to 0.
                temp = combined - current ^ combined - current;
            }
        }
        // Parsed as temp ^ (rotateLeft(acc, 15) - combined).
        return temp ^ Integer.rotateLeft(acc, 15) - combined;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive chunks like splitChunks, but
     * closes a chunk when bit 2 (value 4) of (rotateLeft(acc, 5) - mix) ^ state is clear.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695448692;
        int mix = reverseBytes ^ 0x2973b474;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = state + ((seed + state) * 275 + (mix + acc));
            for (int round = 0; round < 2; round++) {
                // mix does not change in this loop, so both rounds set acc to the same value,
                // while temp compounds over both.
                acc = Integer.rotateRight(mix, mix & 0x1f) - mix * ch;
                temp += temp * mix;
            }
            int reversed = Integer.reverse(seed) ^ acc;
            int current = seed;
            mix -= reversed - (temp ^ current);
            state = temp - (acc + mix) * 797;
            int spread = acc + (current + state) * 113;
            int shift = state & 0x1f;
            // shift comes from the freshly computed state and sets both this rotation and the
            // rotateRight below.
            if (Integer.rotateLeft(mix, shift) <= spread) {
                int sum = spread ^ spread + state;
                acc = sum ^ (Integer.rotateRight(mix, shift) ^ (sum ^ sum));
            } else {
                acc = spread + (seed ^ state);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 5) - mix ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 64 characters with key and seed; the loop returns once index reaches the limit,
     * so null or empty text returns the initial registers combined.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 695448438;
        int state = bitCount ^ 0x2973b376;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int index = 0;
        while (true) {
            // counter is reset to 2 for each character, giving two passes of the inner loop.
            int counter = 2;
            if (index >= limit) {
                return Integer.rotateLeft(acc, 2) ^ mixed ^ state;
            }
            char ch = text.charAt(index);
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, mixed & 0x1f) != acc) {
                    state -= Integer.rotateRight(state, seed & 0x1f);
                } else {
                    acc ^= state;
                }
                counter = next;
            }
            state += mixed - seed;
            acc ^= acc * state;
            // The character enters here: ((mixed + acc) * 499) ^ (ch + mixed).
            mixed = (mixed + acc) * 499 ^ ch + mixed;
            for (int round = 0; round < 4; round++) {
                // A signed comparison, so a negative seed ^ acc sends every round to the else
                // branch.
                if ((seed ^ acc) > round) {
                    state ^= mixed + mixed;
                } else {
                    mixed ^= mixed + state;
                }
            }
            index++;
        }
    }

    /**
     * Walks the first 32 values from the last of them back to the first and assigns each to a
     * bucket 0..9. It stores value ^ mix, not the original value, in that bucket's list, and
     * buckets appear in the order first hit.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695449025;
        int mix = bitCount ^ 0x2973b5c1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < count; index++) {
            // For five elements the order is indices 4, 3, 2, 1, 0.
            int value = values[count - 1 - index];
            int temp = mix ^ (Integer.bitCount(state) ^ acc) + (state ^ acc);
            state = (state + seed) * 305 + (acc - value);
            if ((temp ^ acc) > state) {
                acc = state ^ state;
            } else {
                temp += ((temp | value) ^ temp & 0x1f3) + Integer.rotateLeft(acc, state & 0x1f);
            }
            // acc - (acc - state) equals state, so after this line acc equals state on either
            // branch.
            acc -= acc - state;
            mix = temp + state * temp;
            // A derived value of -1 masks to 2147483647, and 2147483647 % 10 = 7.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 10;
            // A bucket gets its list on first use; LinkedHashMap keeps that first-use order.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1; an element
     * equal to acc ^ state takes a different update path.
     */
    public int lastIndexMatching(int[] values, int key) {
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int acc = 695448764;
        int state = bitCount ^ 0x2973b4bc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int index = 0; index < count; index++) {
            int temp;
            if ((values[index] ^ state) == acc) {
                // acc ^ acc cancels, leaving acc = state ^ (state * acc).
                acc ^= acc ^ state ^ state * acc;
                temp = state + state;
            } else {
                temp = state * mixed + (Integer.reverseBytes(seed) ^ acc);
            }
            int combined = state ^ temp;
            int spread = mixed ^ (Integer.lowestOneBit(mixed) ^ combined);
            int sum = acc + (spread - seed - acc);
            acc = sum ^ ((combined | sum) ^ combined & 0x181);
            int product = combined ^ (spread + spread) * 511;
            mixed = spread + (acc + acc);
            state = product - (product >> (acc & 0x1f) ^ (acc ^ mixed));
            if ((Integer.rotateLeft(acc, 22) ^ mixed ^ state) == key) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Counts items by a tag of the trimmed item followed by a hex number 0..1f derived from its
     * hashCode and the running registers; null items count as empty strings with hash 0. Tags keep
     * first-seen order, and counts sum to the number of items read, at most 32.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695448969;
        int mix = reverse ^ 0x2973b589;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int[] terms = {seed * state, state ^ acc, mix * state, (mix | mix) ^ mix & 0x299};
            for (int term = 0; term < 4; term++) {
                state ^= (terms[term] | acc) ^ acc & 0xa3;
            }
            for (int round = 0; round < 2; round++) {
                if (((state | mix) ^ state & 0x2d7) == mix) {
                    state -= mix * acc + (mix + state) * 353;
                } else {
                    mix = (acc << (acc & 0x1f)) - (seed + acc);
                }
            }
            mix ^= Integer.bitCount(state) ^ mix;
            state += state ^ mix;
            acc = acc + (Integer.rotateRight(mix, mix & 0x1f) + (Integer.highestOneBit(acc) ^ acc)) ^ hash + state;
            // toHexString of 0..31 gives one or two lowercase digits: " ab " with 26 becomes
            // "ab1a". Distinct items can share a tag, since "a1" with 15 and "a" with 31 both give
            // "a1f".
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            // previous is null for a new tag, giving 1; otherwise the count goes up by one.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 values to one derived int at the same position; null gives an
     * empty array, and the registers carry between elements.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448982;
        int mix = bitCount ^ 0x2973b596;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int counter = 2;
            do {
                // Two passes, counter 2 then 1.
                if (((state | counter) ^ state & 0x1cf) != 25) {
                    acc -= (state | value) ^ state & 0x121;
                } else {
                    acc ^= state << (acc & 0x1f) ^ (mix ^ state);
                }
            } while (--counter > 0);
            if (state * mix <= mix) {
                mix -= (acc ^ state) - (Integer.highestOneBit(seed) ^ acc);
                state = (acc >> (state & 0x1f)) - (seed + acc) * 333;
            } else {
                acc += acc * mix + (mix ^ acc);
            }
            state = state ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
            int shift = state & 0x1f;
            Integer.bitCount(acc ^ acc - value ^ Integer.rotateRight(state, shift) + (state - mix));
            // acc is replaced by mix shifted by state's low five bits, dropping its earlier value.
            acc = mix << shift;
            // Reads (rotateLeft(acc, 16) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns prefix sums of per-element 64-bit words: out[i] is the wrapping sum of the words for
     * elements 0..i, so words 5 and 7 give 5, 12. Null or empty input gives an empty array.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695448405;
        int mix = reverseBytes ^ 0x2973b355;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = mix - (acc * value - (seed ^ mix));
            for (int round = 0; round < 3; round++) {
                int roundShift = acc & 0x1f;
                // The rotation distance is reread from acc each round, since the first branch can
                // change acc.
                if (Integer.rotateRight(temp, roundShift) > temp) {
                    acc ^= seed * acc;
                } else {
                    temp ^= Integer.rotateRight(state, roundShift);
                }
            }
            int shift = temp & 0x1f;
            mix = temp - (Integer.rotateRight(acc, shift) ^ state << shift) ^ (Integer.reverse(state) ^ state);
            acc -= Integer.rotateLeft(mix, value & 0x1f) - (value + state) * 889;
            // The word is packed like the long hashes, high int over unsigned acc, and added with
            // long overflow wrapping.
            total += (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Counts trimmed items with a hex tag like countTagged, using a four-way branch on the low two
     * bits of hash * state. It adjusts acc or mix before the tag value is taken from
     * (rotateLeft(acc, 18) ^ state ^ mix) & 0x1f.
     */
    public Map<String, Integer> countTaggedAlt(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695449017;
        int mix = reverse ^ 0x2973b5b9;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int temp = acc << (state & 0x1f) ^ (mix ^ state);
            // Parsed as (state & 0x8f) ^ (seed | state).
            int masked = state & 0x8f ^ (seed | state);
            mix += Integer.highestOneBit(temp) ^ mix ^ (temp + mix) * 865;
            int current = seed;
            acc = mix ^ current;
            // The item's hashCode enters here through mix * hash.
            state = masked ^ (mix ^ masked) - mix * hash;
            int product = hash * state;
            int branch = product & 3;
            // total starts at 1 for each item and is raised only when the tag was already counted.
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= acc * acc - (acc + state) * 515;
                    } else {
                        mix ^= ((acc | mix) ^ acc & 0x3de) + current * acc;
                    }
                } else {
                    acc ^= product;
                }
            } else {
                mix -= mix + acc ^ mix * mix;
            }
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs from seed and count, so 100 yields 64 values and a
     * negative count an empty list. remaining counts down from limit - 1 to 0, and each value
     * packs the registers after its step.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 695448276;
        int state = reverseBytes ^ 0x2973b2d4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            state -= acc + state;
            int round = 0;
            int counter;
            while (true) {
                // counter is set to 4 on each pass, so after the four rounds break it holds 4 for
                // the loop below.
                counter = 4;
                if (round >= 4) {
                    break;
                }
                mixed += state - seed - (acc - state);
                // Integer.reverse moves the round number into the top bits: round 1 becomes
                // 0x80000000.
                state ^= Integer.reverse(round) ^ mixed;
                round++;
            }
            // Four passes with next = 3, 2, 1, 0; on the last pass temp * next is zero.
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                int temp = acc ^ (Integer.reverseBytes(seed) ^ state) + (mixed >>> (acc & 0x1f));
                acc = temp ^ temp * next + (temp + mixed) * 633;
                counter = next;
            }
            int current = seed;
            // Parsed as (mixed + (remaining * mixed + (acc - current))) ^ (acc - current); on the
            // last element remaining is 0 and the product drops out.
            mixed = mixed + (remaining * mixed + (acc - current)) ^ acc - current;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over six bins with weights 1 to 4 taken from mix.
     */
    public int[] bucketCounts6(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695448707;
        int mix = reverseBytes ^ 0x2973b483;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[6];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int temp = state ^ ((state | current) ^ state & 0x324) - (state + current) * 489;
            // temp + acc may wrap; at or below 15 temp is rebuilt, otherwise the character is
            // folded into acc.
            if (temp + acc <= 15) {
                temp = (mix + acc) * 729 - (mix & 0x233 ^ (mix | ch));
            } else {
                acc ^= (mix ^ acc) - acc * ch;
            }
            acc ^= acc * ch + (current + temp) * 47;
            state = temp + ((temp | ch) ^ temp & 0x60);
            mix = (Integer.bitCount(acc) ^ acc) + (acc >> (acc & 0x1f));
            // A derived value of -1 masks to 2147483647, and 2147483647 % 6 = 1, so it lands in
            // bin 1.
            bins[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same length rule as generateLongs, min(64, max(0, count)), with a different update.
     * count also starts mixed and sets remaining, so changing it changes the values, not only the
     * length.
     */
    public List<Long> generateLongsAlt(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 695448412;
        int state = reverse ^ 0x2973b35c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            // remaining & 0x1f wraps the shift: with limit 64 the first step has remaining 63 and
            // shifts state by 31.
            mixed -= (state << (remaining & 0x1f)) + (state - acc);
            int temp = state + (acc + state);
            acc = mixed - remaining;
            state = temp - (acc + mixed + (mixed - mixed));
            Integer.lowestOneBit(mixed);
            for (int round = 0; round < 3; round++) {
                // Three rounds rotating mixed by state's low five bits; state is fixed during the
                // loop.
                mixed -= Integer.rotateRight(mixed, state & 0x1f) + (state + state) * 615;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one scrambled byte for each of the first 32 bytes, empty for null; key and seed
     * start the mixed register, and each byte enters as a sign-extended int.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 695448485;
        int state = bitCount ^ 0x2973b3a5;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int temp = acc - (Integer.highestOneBit(state) ^ state ^ (Integer.reverseBytes(seed) ^ mixed));
            // A zero byte drops state's old value from the product, and a byte of -1 negates it.
            state = state * value ^ Integer.rotateRight(mixed, seed & 0x1f);
            Integer.bitCount(seed);
            Integer.reverse(state);
            for (int round = 0; round < 4; round++) {
                // Each round applies (mixed & 0x37b) ^ (seed | mixed).
                mixed = mixed & 0x37b ^ (seed | mixed);
            }
            mixed -= state ^ value;
            int counter = 3;
            do {
                // Rotates temp by the byte's low five bits: byte -1 (0xff) rotates by 31.
                state -= Integer.rotateRight(temp, value & 0x1f) ^ ((state | mixed) ^ state & 0xf7);
                // Three passes with counter 3, 2, 1; the unsigned shift by counter brings mixed's
                // high bits down.
                mixed = (mixed + mixed) * 167 + (mixed >>> (counter & 0x1f));
            } while (--counter > 0);
            acc = temp - (state - state ^ mixed - state) - (state + mixed);
            out[index] = (byte) (Integer.rotateLeft(acc, 5) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one derived int; acc, mix and state carry between
     * elements, so each output depends on every earlier input.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448463;
        int mix = bitCount ^ 0x2973b38f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int temp = state - (Integer.reverseBytes(seed) ^ acc);
            int combined = mix - (temp + (mix * acc + (temp + value) * 639) ^ Integer.reverseBytes(acc));
            acc ^= seed ^ combined ^ (Integer.highestOneBit(combined) ^ acc);
            mix = combined - (combined - value ^ seed * combined);
            // acc | acc is acc, so state becomes acc ^ (acc & 0xc6), which is acc with the bits of
            // 0xc6 cleared.
            state = (acc | acc) ^ acc & 0xc6;
            out[index] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Derives one int per element from the first 32 and returns them sorted by selection sort,
     * ascending or descending; each value enters only as a shift distance.
     */
    public int[] selectionSortedCopy(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2973b3ac;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int temp = (state + current) * 831;
            // temp - temp is zero, so acc is XORed with 695448492 - seed for each element.
            acc ^= 695448492 - current - (temp - temp);
            for (int round = 0; round < 2; round++) {
                // Each round adds seed - 695448492 to temp, so two rounds add twice that,
                // wrapping.
                temp += seed + temp - (695448492 + temp);
            }
            int shift = value & 0x1f;
            state = temp ^ Integer.rotateLeft(acc, shift) - (temp >>> shift);
            out[index] = Integer.rotateLeft(695448492, 12) + acc ^ state;
        }
        // selection sort
        int next;
        for (; start < count; start = next) {
            int candidate;
            // next = candidate = start + 1 both starts the inner scan and advances the outer loop.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The strict comparison keeps the first of equal extremes; for 3, 1, 2 ascending
                // the passes select 1, then 2, giving 1, 2, 3.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // The swap also runs when best == start, which leaves the array unchanged.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Derives one int per position for the first 32 entries and returns them sorted by the same
     * insertion sort as sortedCopy; null gives an empty array.
     */
    public int[] sortedCopyAlt(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695448588;
        int mix = reverse ^ 0x2973b40c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int counter = 3;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                // With next = 0 the rotation leaves acc unchanged, so the last of the three passes
                // always takes the first branch.
                if (Integer.rotateLeft(acc, next & 0x1f) == acc) {
                    state -= seed * mix ^ Integer.rotateRight(state, mix & 0x1f);
                } else {
                    // Parsed as (state >> (state & 0x1f)) ^ rotateRight(state, seed & 0x1f).
                    state = state >> (state & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
                }
                counter = next;
            }
            acc = acc + ((Integer.reverseBytes(mix) ^ state) + (state - mix)) - ((state ^ mix) - (state - state));
            state ^= Integer.rotateRight(state, acc & 0x1f);
            out[index] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        // insertion sort
        for (int position = 1; position < count; position++) {
            // Same insertion step as sortedCopy: equal values keep their order.
            int pending = out[position];
            int slot;
            for (slot = position - 1; slot >= 0 && (descending ? out[slot] < pending : out[slot] > pending); slot--) {
                out[slot + 1] = out[slot];
            }
            slot++;
            out[slot] = pending;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value, (rotateLeft(acc, 27) - state)
     * ^ mixed, equals key, or -1.
     */
    public int lastIndexWithRotation(int[] values, int key) {
        int mixed = seed ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 695448907;
        int state = reverse ^ 0x2973b54b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = mixed ^ acc * mixed;
            int spread = temp + (temp + value);
            acc -= seed ^ state;
            int counter = 3;
            do {
                // state | state is state, so the test is state with the bits of 0x371 cleared,
                // compared with counter 3, 2, 1.
                if (((state | state) ^ state & 0x371) >= counter) {
                    spread -= spread ^ acc;
                } else {
                    state -= acc * counter - spread * acc;
                }
            } while (--counter > 0);
            mixed = spread + ((spread ^ state) + Integer.rotateRight(acc, spread & 0x1f));
            // state takes mixed rotated right by the element's low five bits.
            state += Integer.rotateRight(mixed, value & 0x1f);
            if ((Integer.rotateLeft(acc, 27) - state ^ mixed) == key) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Hashes up to 16 rows by up to 16 cells, reading each row right to left; null rows are
     * skipped, and the registers carry across rows, so row order matters.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448410;
        int mix = bitCount ^ 0x2973b35a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // For a row of 20 cells width is 16, so cells 15 down to 0 are read.
                    int value = cells[width - 1 - column];
                    int temp = state * state + acc;
                    int counter = 2;
                    do {
                        // temp * counter may wrap; counter runs 2 then 1.
                        if (temp * counter < counter) {
                            state ^= Integer.bitCount(temp) ^ temp ^ temp * value;
                        } else {
                            mix += (Integer.lowestOneBit(temp) ^ state) + (state + mix);
                        }
                    } while (--counter > 0);
                    int combined = mix ^ (state + mix) * 257 - state * value;
                    acc = (Integer.lowestOneBit(combined) ^ combined) + ((seed | state) ^ state & 0x213);
                    mix = combined + (value + combined ^ acc >> (state & 0x1f));
                }
            }
        }
        // Packed as before: the rotated XOR in the high word, acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new map with keys prefix + key + a hex suffix derived from the key's hashCode and
     * the running registers, and with the input values as strings. Entries follow the input map's
     * iteration order. A null map returns an empty map, and a null prefix becomes the empty
     * string.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695449005;
        int mix = reverseBytes ^ 0x2973b5ad;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and on the put below a null value, into the string
            // null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.rotateRight(mix, mix & 0x1f);
            // All four rounds assign state * state, so acc holds state squared after the loop.
            for (int round = 0; round < 4; round++) {
                acc = state * state;
            }
            // The low two bits of the byte-reversed hashCode XOR mix choose one of four updates.
            int branch = (Integer.reverseBytes(hashCode) ^ mix) & 3;
            int temp;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= state * mix - (state + mix);
                    } else {
                        mix ^= (mix + state) * 509;
                    }
                } else {
                    temp = mix - state - state * acc;
                    acc ^= temp;
                }
            } else {
                acc = seed | mix;
                temp = mix & 0x1e4;
                acc ^= temp;
            }
            state += (state | state) ^ state & 0x346;
            acc = acc * state ^ mix >> (mix & 0x1f) ^ ((mix | mix) ^ mix & 0x2c3);
            // toHexString treats the int as unsigned, giving 1 to 8 lowercase digits; when two
            // entries build the same key, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same 16 by 16 limits and null-row skipping as hashMatrix, but each row is read left to right
     * and acc is reset from state at each cell.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 695448704;
        int mix = reverseBytes ^ 0x2973b480;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    int value = cells[column];
                    acc = state << (mix & 0x1f);
                    // counter 1 runs the body once.
                    int counter = 1;
                    while (true) {
                        int next = counter - 1;
                        if (counter <= 0) {
                            break;
                        }
                        state += (mix + value) * 345 ^ Integer.rotateRight(mix, state & 0x1f);
                        mix ^= acc << (acc & 0x1f);
                        counter = next;
                    }
                    state = acc * mix + (((mix | mix) ^ mix & 0x281) + (mix >>> (acc & 0x1f)));
                    mix -= (acc | acc) ^ acc & 0x2f2;
                }
            }
        }
        // Packs (rotateLeft(acc, 9) + mix) ^ state over unsigned acc.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 at which (rotateLeft(acc, 14) - state) ^ mixed
     * equals key, or -1; the registers advance once per position.
     */
    public int lastIndexWithProduct(int[] values, int key) {
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int acc = 695448627;
        int state = bitCount ^ 0x2973b433;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = acc + (mixed + state) * 353;
            int counter = 2;
            // Two passes, counter 2 then 1.
            do {
                if (temp - state <= temp) {
                    mixed ^= state * state ^ seed + state;
                } else {
                    temp ^= (Integer.highestOneBit(seed) ^ temp) + temp * temp;
                }
            } while (--counter > 0);
            int current = seed;
            // temp * seed may wrap before the signed comparison.
            if (temp * current > mixed) {
                mixed = mixed + (mixed * temp ^ state - temp) + (state - current - (Integer.reverse(current) ^ state));
            } else {
                state += (Integer.bitCount(temp) ^ state) + (mixed >>> (temp & 0x1f));
            }
            acc = temp ^ state << (seed & 0x1f);
            // mixed is multiplied by the new acc, so an acc of zero zeroes mixed.
            mixed *= acc;
            if ((Integer.rotateLeft(acc, 14) - state ^ mixed) == key) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Mixes two ints and seed into one int with one branch and three fixed rounds; first also sets
     * the unsigned shift applied to combined.
     */
    public int mixPairAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 695448281;
        int state = reverse ^ 0x2973b2d9;
        int temp;
        if (Integer.rotateRight(state, mixed & 0x1f) < 695448281) {
            temp = 20 + (state & 0x11c ^ (state | state));
            acc = 0x2973b2d9 ^ (695448281 >>> (temp & 0x1f)) - temp * temp;
        } else {
            temp = seed + state;
        }
        int combined = (mixed ^ mixed ^ acc) + (Integer.bitCount(temp) ^ mixed);
        int shifted = temp - (combined >>> (first & 0x1f));
        for (int round = 0; round < 3; round++) {
            // (seed + mixed) * 667 is fixed across rounds, so combined drops by three times it,
            // wrapping.
            combined -= (seed + mixed) * 667;
        }
        return Integer.rotateLeft(combined, 31) + shifted ^ mixed;
    }

    /**
     * Passes value through a new HashMixer6 on each call, then mixes that result with seed through
     * one branch into the returned int.
     */
    public int mixExternal(int value) {
        int external = new HashMixer6().mixInt(value);
        int mixed = seed ^ external;
        int bitCount = Integer.bitCount(mixed);
        int acc = 695448464;
        int state = bitCount ^ 0x2973b390;
        // Shifting this positive constant right by 1..31 makes it smaller, so the test holds only
        // when mixed's low five bits are 0: mixed = 32 passes, mixed = 1 does not.
        if (695448464 >>> (mixed & 0x1f) == 695448464) {
            state = Integer.reverse(mixed) ^ mixed;
        } else {
            acc = 695448464 - (695448464 + external) * 191;
        }
        int temp = acc - (Integer.highestOneBit(acc) ^ mixed ^ mixed - seed);
        int combined = external + mixed + (mixed ^ temp) ^ mixed;
        // Reads combined ^ (state ^ combined) ^ (rotateLeft(temp, 13) - state); the two combined
        // terms cancel, leaving state ^ (rotateLeft(temp, 13) - state).
        return combined ^ (state ^ combined) ^ Integer.rotateLeft(temp, 13) - state;
    }

    /**
     * Hashes up to 16 rows by 16 cells, each row right to left, skipping null rows. Each cell
     * builds four terms and runs four conditional rounds before mix is reset from state and acc.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 695448723;
        int mix = bitCount ^ 0x2973b493;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    int[] terms = new int[4];
                    int value = cells[width - 1 - column];
                    int shift = value & 0x1f;
                    int temp = Integer.rotateLeft(state, shift) - (Integer.highestOneBit(value) ^ state);
                    state ^= temp * state ^ Integer.rotateLeft(mix, shift);
                    int combined = mix + (value + state - ((seed | state) ^ state & 0x202));
                    acc = temp - (state - temp);
                    terms[0] = Integer.rotateLeft(combined, shift);
                    // terms[1] and terms[2] are zero, each a value minus itself.
                    terms[1] = combined - combined;
                    terms[2] = acc - acc;
                    terms[3] = seed ^ state;
                    for (int term = 0; term < 4; term++) {
                        // Each pass subtracts the term, combined and ((acc | state) ^ (acc &
                        // 0x38c)), with state updated between passes.
                        state -= terms[term] + combined + ((acc | state) ^ acc & 0x38c);
                    }
                    for (int round = 0; round < 4; round++) {
                        // The else branch runs when state * acc equals acc, for example when acc
                        // is 0 or state is 1.
                        if (state * acc != acc) {
                            combined += (state >> (combined & 0x1f)) - Integer.rotateRight(state, acc & 0x1f);
                        } else {
                            acc ^= (combined + combined) * 367 + (Integer.reverseBytes(round) ^ state);
                        }
                    }
                    mix = Integer.bitCount(state) ^ acc;
                }
            }
        }
        // Packs (rotateLeft(acc, 1) + mix) ^ state over unsigned acc.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs in order into a packed 64-bit value, folding each to its high ^
     * low word.
     */
    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695448560;
        int mix = reverse ^ 0x2973b3f0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = (int) (value ^ value >>> 32);
            state -= Integer.rotateRight(mix, state & 0x1f) + state * acc;
            int temp = mix - mix * folded;
            acc ^= temp ^ folded;
            mix = temp + (((state | folded) ^ state & 0x3e4) - (Integer.lowestOneBit(seed) ^ temp));
            // The test is ((mix | acc) ^ (mix & 0x3d7)) != 0.
            if (((mix | acc) ^ mix & 0x3d7) != 0) {
                state = mix - folded;
            } else {
                acc += acc >> (mix & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns the first 64 characters into an equally long string of characters from ' ' to '_';
     * null or empty text gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695448843;
        int mix = reverse ^ 0x2973b50b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // One output character per input character: a masked value of 33 becomes 33 + 32 = 65,
        // which is 'A'.
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = mix * seed - (state - ch);
            // The character enters temp and then, multiplied, mix.
            mix = temp + temp * ch;
            int counter = 1;
            while (true) {
                int next = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if (mix - acc > state) {
                    acc -= (seed | state) ^ state & 0x210;
                } else {
                    mix += acc - mix ^ state + state;
                }
                counter = next;
            }
            int rotation = state * mix;
            // state * ch equals ch when ch is 0 or state is 1; then state is kept and the rotation
            // source switches to mix ^ state.
            if (state * ch != ch) {
                int current = seed;
                state = (state - (state + current ^ state * state)) * current;
            } else {
                rotation = mix ^ state;
            }
            acc = Integer.rotateLeft(mix, rotation & 0x1f);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 characters with key and seed. Each character's low five bits set a rotation
     * distance, and when the running sum is below the character, mixed is rewritten.
     */
    public int hashStringAlt(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 695449201;
        int state = reverse ^ 0x2973b671;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = ch & 0x1f;
            int temp = state + (mixed + mixed + Integer.rotateLeft(state, shift));
            int spread = temp + (Integer.highestOneBit(temp) ^ acc);
            int sum = spread + mixed;
            int pending;
            // A signed comparison, so any negative sum takes this branch.
            if (sum < ch) {
                mixed = sum - (mixed & 0x1b6 ^ (mixed | ch));
                pending = acc - ((seed | acc) ^ acc & 0x31e ^ ch + mixed);
            } else {
                pending = acc + (seed ^ mixed);
            }
            state = spread + Integer.rotateRight(mixed, shift);
            // Three rounds; pending is rotated by state's low five bits for the test.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(pending, state & 0x1f) > pending) {
                    pending ^= Integer.rotateRight(mixed, seed & 0x1f);
                } else {
                    state ^= mixed - round;
                }
            }
            // acc is rebuilt from pending + state only, times 839.
            acc = (pending + state) * 839;
        }
        return Integer.rotateLeft(acc, 26) + state ^ mixed;
    }

    /**
     * Like encodeChars, but reads the first 64 characters from the last of them to the first, so
     * output character i comes from input character limit - 1 - i.
     */
    public String encodeCharsReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 695448816;
        int mix = reverse ^ 0x2973b4f0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int current = seed;
            int temp = state - (acc >> (current & 0x1f));
            mix -= (current | temp) ^ temp & 0x169;
            state = temp + (acc ^ temp ^ (Integer.bitCount(ch) ^ acc));
            // A signed comparison on the wrapped difference acc - mix.
            if (acc - mix >= 3) {
                mix = Integer.rotateRight(acc, ch & 0x1f);
                acc -= ((seed | state) ^ state & 0x1ac) + state * state;
            } else {
                state -= mix + state;
            }
            Integer.bitCount(state);
            Integer.lowestOneBit(state);
            // acc - (acc - seed) is seed, so after these rounds acc equals seed.
            for (int round = 0; round < 4; round++) {
                acc -= acc - seed;
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
