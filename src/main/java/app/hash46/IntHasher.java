/*
 * Derives hash-like values from ints, strings, byte, int and double arrays and int matrices. Each
 * method keeps its own local state, acc and mix words, starts them from the public seed field, and
 * stirs them per element with rotations, shifts, multiplies and xors. No method writes a field, so
 * calls do not affect each other and may come in any order; only a change to seed between calls
 * changes later results. Inputs are read up to a cap before mixing, and null input is handled as
 * empty input. Results come as printable strings, slot counts, bucket maps, tagged-string counts,
 * sorted arrays, chunk lists, running long totals, packed longs and match indexes; one method also
 * routes its input through HashMixer.mix.
 */
package app.hash46;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash124.HashMixer;

/**
 * Deterministic mixing functions over ints, strings, byte and double arrays,
 * all driven by {@link #seed}. Inputs are capped (32 elements, 64 characters,
 * 16x16 matrices) before they are processed.
 */
public final class IntHasher {

    /**
     * Every method reads this value fresh as its starting state, so assigning a new value changes
     * all later outputs. No method here assigns it. Many methods use its low five bits as a rotate
     * or shift count, and with this default those bits are 5.
     */
    public int seed = 849125;
    public final long key;

    /**
     * Sets only key; seed keeps its field initializer, so every new instance starts with the same
     * seed.
     */
    public IntHasher() {
        key = 245047330L;
    }

    /**
     * Emits one output character per input character, for at most the first 64: "hello" yields
     * five characters, a 100-character input yields 64, and null is read as empty and gives "".
     * state, acc and mix carry over between characters, so each output character is computed from
     * state built up by every earlier character as well as the current one.
     */
    public String hashToText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245047929;
        int mix = bitCount ^ 0xe9b2279;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // A fresh array is made for each character. parts[2] captures state plus the character
            // before the three-round loop starts changing state, and parts[1] is acc squared with
            // int wraparound.
            int[] parts = new int[3];
            char ch = s.charAt(index);
            int shift = ch & 0x1f;
            parts[0] = mix >> shift;
            parts[1] = acc * acc;
            parts[2] = state + ch;
            // Each round adds one part plus mix + (acc + mix), so state gains the three parts plus
            // 3 * acc + 6 * mix, all modulo 2^32.
            for (int round = 0; round < 3; round++) {
                state += parts[round] + mix + (acc + mix);
            }
            // Parsed as mix += (mix - ch) ^ (state >> shift), since subtraction and shifts bind
            // tighter than xor. shift is the character's low five bits: 0 for ' ' (32) and 1 for
            // 'A' (65).
            mix += mix - ch ^ state >> shift;
            int folded = acc ^ (mix + ch) * 931 + ((state | state) ^ state & 0x19c);
            int blended = state + ((Integer.bitCount(ch) ^ folded) - Integer.rotateRight(folded, seed & 0x1f));
            int current = seed;
            int result;
            // An arithmetic right shift by the seed's low five bits leaves mix unchanged only when
            // that count is 0, or when mix is 0 or -1. With the default seed the count is 5, so
            // the first branch needs mix to be 0 or -1.
            if (mix >> (current & 0x1f) == mix) {
                result = blended ^ ((ch | blended) ^ blended & 0x2c6 ^ Integer.rotateLeft(folded, shift));
                folded -= result ^ result;
            } else {
                result = Integer.rotateRight(mix, current & 0x1f);
            }
            // The new state and acc both feed the next character's rounds, which chains the output
            // characters together.
            state = result ^ folded >> shift;
            acc = (mix + state) * 385;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Sorts up to the first 32 values into three buckets keyed 0, 1 and 2. It walks them from the
     * last capped element back to the first and stores value ^ mix rather than the raw value. The
     * TreeMap returns buckets in ascending key order and holds only keys that received an element,
     * so null or empty input gives an empty map. Within a bucket, entries keep processing order,
     * so later array elements come first.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047416;
        int mix = reverse ^ 0xe9b2078;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // With count 3 this reads values[2], values[1], values[0]. For a 40-element array
            // count is 32, and elements 32..39 are never read.
            int value = values[count - 1 - index];
            int step = Integer.rotateLeft(state, seed & 0x1f) ^ (acc ^ value);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds sets mix to mix + mix * acc + mix + step, modulo 2^32, so
                // step enters twice.
                mix += mix * acc + (mix + step);
            }
            acc ^= (mix + value) * 661 - acc * acc;
            state = Integer.lowestOneBit(acc) ^ mix;
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..2; a negative int
            // would otherwise give -1 or -2 as keys. The xor binds loosest, so this is
            // ((rotateLeft(acc, 17) + mix) ^ state).
            int bucket = ((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            // Buckets are created on first use, which is why an absent key means no element landed
            // there.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters over 15 slots. Each character adds a weight of 1 to 4, taken
     * from mix's low two bits, to one slot, so for n characters the counts sum to between n and
     * 4n. An empty or null string leaves all 15 slots at zero.
     */
    public int[] histogramOfFifteen(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245048113;
        int mix = reverse ^ 0xe9b2331;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int rotated = mix ^ Integer.rotateRight(acc, ch & 0x1f);
            int current = seed;
            // Expands to state + acc - state - (acc + seed) * 243, so the old state cancels and
            // state becomes -242 * acc - 243 * seed modulo 2^32.
            state += acc - state - (acc + current) * 243;
            mix = rotated ^ rotated - current;
            acc += (mix >>> (current & 0x1f)) - (ch ^ state);
            // This is a comparison of signed ints, so the sign of each side decides the branch as
            // much as its magnitude.
            if ((Integer.reverseBytes(acc) ^ state) > acc) {
                int shifted = acc - ((state << (state & 0x1f)) + acc * mix);
                acc = shifted ^ Integer.reverseBytes(shifted);
            } else {
                state ^= ((state | state) ^ state & 0x1c7) + (mix - mix);
            }
            // (x & 0x7fffffff) % 15 yields 0..14, so the index always stays in range. (mix & 3) +
            // 1 is 1 when the low bits are 00 and 4 when they are 11.
            counts[((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Reduces the first 64 characters plus a salt to one int. The salt enters only through the
     * initial state, so different salts give different starting points for the same text. An empty
     * or null string skips the loop and returns the fold of the starting values.
     */
    public int foldString(String s, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048026;
        int mix = bitCount ^ 0xe9b22da;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int round = 4;
            // The do-while runs with round 4, 3, 2 and 1, which is four passes; round & 0x1f is
            // just round here.
            do {
                if (Integer.rotateLeft(acc, round & 0x1f) != 4) {
                    acc -= state * state;
                } else {
                    mix ^= (Integer.reverse(mix) ^ state) + (acc + acc) * 115;
                }
            } while (--round > 0);
            // Parsed as (acc - acc) ^ (mix * ch), so acc becomes mix * ch and its earlier value is
            // replaced rather than combined.
            acc = acc - acc ^ mix * ch;
            mix += Integer.rotateRight(state, ch & 0x1f);
            // This adds acc - acc, which is zero, so state keeps its starting value salt ^ seed
            // for the whole loop.
            state += acc - acc;
        }
        return Integer.rotateLeft(acc, 18) ^ state ^ mix;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex tag of 0
     * to 1f drawn from the running state. The same text can land under different keys at different
     * positions, and a count rises only when text and tag both repeat. Null elements hash as 0 and
     * are keyed as the empty string plus a tag. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047977;
        int mix = reverseBytes ^ 0xe9b22a9;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // Parsed as (mix >>> (hash & 0x1f)) & 3. The result is a value 0..3 that picks one of
            // four updates to acc, mix or state before the shared steps below.
            int selector = mix >>> (hash & 0x1f) & 3;
            int occurrences = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = Integer.lowestOneBit(hash) ^ mix ^ state - hash;
                    } else {
                        // acc - acc is zero, so state becomes the negation of (state & 0x2ab) ^
                        // (state | mix).
                        state = acc - acc - (state & 0x2ab ^ (state | mix));
                    }
                } else {
                    mix = acc >>> (state & 0x1f);
                }
            } else {
                acc += state - seed;
            }
            int spread = state + (Integer.rotateRight(state, seed & 0x1f) + (acc + acc));
            int current = seed;
            acc ^= spread * current - (spread << (current & 0x1f));
            int folded = mix - ((Integer.lowestOneBit(acc) ^ mix) + (spread ^ acc));
            // Simplifies to 2 * spread - acc, modulo 2^32.
            state = spread - (acc - acc + (acc - spread));
            mix = folded + ((Integer.reverse(folded) ^ acc) - Integer.rotateLeft(acc, state & 0x1f));
            String original = strings[index];
            // toHexString of a value masked to 0..31 gives one or two lowercase digits, so " ab "
            // with tag 26 becomes "ab1a". Because the tag length varies, different text and tag
            // pairs can spell the same key. For example, "a" with tag 0x1f and "a1" with tag 0xf
            // both give "a1f", and they then share one count.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
            // occurrences starts at 1 and becomes previous + 1 on a repeated key.
            Integer previous = map.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    /**
     * Returns one long per input element, up to 32, where totals[i] is the running total after
     * elements 0..i. Each step subtracts a packed 64-bit value from the total with wraparound, so
     * totals[0] is the negation of the first packed value. Null or empty input yields an empty
     * array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047696;
        int mix = reverse ^ 0xe9b2190;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = mix ^ acc * acc - (mix >>> (value & 0x1f));
            int shifted;
            // This compares after int wraparound, so it is not simply step >= 0. A non-negative
            // step that overflows past Integer.MAX_VALUE takes the else branch, and a negative
            // step that wraps upward takes the first branch.
            if (step + state >= state) {
                int current = seed;
                shifted = acc - (step >> (current & 0x1f));
                state = state - shifted ^ current + shifted;
            } else {
                shifted = acc >> (step & 0x1f);
            }
            int blended = state + (shifted - shifted - (Integer.reverseBytes(value) ^ state));
            Integer.reverse(blended);
            // step - step is zero, so mix is 0 here. The next two lines then give acc = -(blended
            // + seed) * 817 and state = 0, and the packed value below depends only on acc.
            mix = step - step;
            acc = (mix >> (mix & 0x1f)) - (blended + seed) * 817;
            state = Integer.lowestOneBit(mix) ^ mix;
            // By precedence this is ((long)(rotateLeft(acc, 20) + mix ^ state) << 32) ^ (acc &
            // 0xffffffffL). The int in parentheses fills the high 32 bits and acc, zero-extended,
            // fills the low 32. The mask matters because a sign-extended negative acc would flip
            // every high bit.
            total -= (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            totals[index] = total;
        }
        return totals;
    }

    /**
     * Combines two ints into one. x and y enter together through x ^ y ^ seed, but x is also used
     * alone as a shift count and as an addend, so swapping the arguments generally changes the
     * result.
     */
    public int combineTwoInts(int x, int y) {
        int state = y ^ x ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245047982;
        int mix = bitCount ^ 0xe9b22ae;
        int rounds = 1;
        // The loop body runs exactly once, since rounds starts at 1 and drops to 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix += mix >>> (seed & 0x1f);
            acc ^= (acc + state) * 515;
            rounds = remaining;
        }
        for (int round = 0; round < 3; round++) {
            // x & 0x1f sets the left shift of acc, so only x's low five bits matter here. The same
            // update is applied three times to the growing mix.
            mix = mix + (acc << (x & 0x1f) ^ ((acc | state) ^ acc & 0x3da)) - acc * acc;
        }
        int folded = mix - (x + mix ^ (seed + acc) * 743);
        int masked = (state | folded) ^ state & 0x1b0 ^ folded;
        // Parsed as state ^ (rotateLeft(acc, 28) - (masked ^ ((state << (masked & 0x1f)) - (acc ^
        // state)))), since subtraction and shifts bind tighter than xor.
        return state ^ Integer.rotateLeft(acc, 28) - (masked ^ (state << (masked & 0x1f)) - (acc ^ state));
    }

    /**
     * Produces one output byte per input byte for the first 32, with salt mixed in through the
     * starting state. Each output is the low eight bits of an int expression, and state carries
     * from byte to byte, so the same byte value can map differently at different positions. Null
     * or empty input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int mix = 0xe9b20fe ^ Integer.bitCount(state);
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            // The byte is sign-extended when it enters int arithmetic, so 0xFF acts as -1 in mix ^
            // value.
            byte value = data[index];
            int shift = state & 0x1f;
            mix -= state >> shift ^ ((mix | mix) ^ mix & 0x36b);
            int blended = mix ^ value;
            int next;
            // The first branch needs (blended + value) * 701 to wrap to exactly value; value 0
            // with blended 0 is one case that satisfies it.
            if ((blended + value) * 701 == value) {
                blended += state >>> shift;
                next = state ^ ((seed | blended) ^ blended & 0xb6);
            } else {
                // state ^ blended ^ blended is state, so next is 0 on this path.
                next = state - (state ^ blended ^ blended);
            }
            state = (next ^ (next - mix ^ Integer.rotateRight(blended, blended & 0x1f))) - (mix ^ blended);
            // Parsed as rotateLeft((-mix) ^ blended, 25) ^ state ^ mix. The byte cast keeps only
            // the low eight bits.
            out[index] = (byte) (Integer.rotateLeft((mix ^ mix) - mix ^ blended, 25) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Fills an array of up to 32 ints from the running mix state, one per position, then orders it
     * ascending, or descending when desc is true. Null or empty input gives an empty array.
     */
    public int[] sortHashes(int[] values, boolean desc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047706;
        int mix = reverseBytes ^ 0xe9b219a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining is 1 on the first pass and 0 on the second. state ^ remaining differs
                // from state exactly when remaining is nonzero, so the first pass takes the rotate
                // branch and the second takes the add branch.
                if ((state ^ remaining) != state) {
                    acc ^= Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc += mix ^ acc ^ (state + state) * 105;
                }
                rounds = remaining;
            }
            int rotateLeft = Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round doubles acc and multiplies it by 337, so two rounds scale acc by 4 *
                // 337 * 337 modulo 2^32.
                acc = (acc + acc) * 337;
            }
            int current = seed;
            mix = rotateLeft ^ (rotateLeft - current ^ rotateLeft * current);
            hashes[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }

        // selection sort (오름/내림)
        for (int i = 0; i < hashes.length; i++) {
            // Each pass finds the minimum (or, for desc, the maximum) of the unsorted tail and
            // swaps it into position i. Ascending, [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1,
            // 2, 3] after i = 1. An equal value does not count as better, so the first of several
            // equal values is kept. The cap of 32 elements keeps the quadratic cost small.
            int bestIdx = i;
            for (int j = i + 1; j < hashes.length; j++) {
                boolean better = desc ? (hashes[j] > hashes[bestIdx]) : (hashes[j] < hashes[bestIdx]);
                if (better) bestIdx = j;
            }
            int tmp = hashes[i];
            hashes[i] = hashes[bestIdx];
            hashes[bestIdx] = tmp;
        }
        return hashes;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation restores that
     * prefix in order. A chunk ends after a character whenever bits 1 and 2 of the mixed value are
     * both clear. Null or empty input gives an empty list, and no chunk is empty.
     */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047634;
        int mix = reverse ^ 0xe9b2152;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> seg = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(i);
            for (int round = 0; round < 4; round++) {
                int masked;
                // Loops four times per character. While the rotated state differs from mix, mix is
                // ORed with state and then xored with state & 0x17b.
                if (Integer.rotateLeft(state, seed & 0x1f) != mix) {
                    mix |= state;
                    masked = state & 0x17b;
                } else {
                    masked = acc >>> (mix & 0x1f);
                }
                mix ^= masked;
            }
            int spread = Integer.reverse(seed) ^ state;
            int scaled = acc + (spread + acc) * 843;
            // scaled ^ scaled is zero, so acc simply becomes scaled.
            acc = scaled - (scaled ^ scaled);
            // acc ^ acc is zero, so mix becomes state shifted left by spread's low five bits.
            mix = state << (spread & 0x1f) ^ (acc ^ acc);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= state * acc + (acc >>> (state & 0x1f));
            }
            sb.append(ch);
            // & 6 tests bits 1 and 2. When both are clear, the chunk, which now includes ch, is
            // closed and a new builder starts.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 6) == 0) {
                seg.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps a trailing chunk that no cut closed. Checking the length avoids adding an empty
        // string when the last character already ended a chunk.
        if (sb.length() > 0) seg.add(sb.toString());
        return seg;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by one plus a derived byte, then xors
     * the resulting greatest common divisor with a mixed int. The mixed int is sign-extended into
     * the long, so a negative value flips the high 32 bits of the divisor.
     */
    public long gcdMixInts(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.bitCount(state) ^ 0xe9b2051;
        int acc = 0xe9b2051 ^ (Integer.reverse(seed) ^ mix);
        int product = state * a;
        int blended = acc - ((mix ^ a) - product);
        // The low two bits of blended ^ a give 0..3, which picks one update to state or mix.
        int selector = (blended ^ a) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        blended ^= (Integer.reverseBytes(a) ^ blended) + (mix + state);
                    } else {
                        state += Integer.rotateLeft(state, a & 0x1f) + ((mix | mix) ^ mix & 0x146);
                    }
                } else {
                    state -= state - a ^ product;
                }
            } else {
                mix = seed * state;
            }
        } else {
            state ^= Integer.rotateRight(state, seed & 0x1f);
        }
        int folded = state + (Integer.rotateLeft(state, blended & 0x1f) - ((state | state) ^ state & 0x16d));
        if ((Integer.bitCount(folded) ^ blended) < folded) {
            Integer.rotateRight(blended, folded & 0x1f);
        } else {
            mix ^= Integer.rotateLeft(folded, mix & 0x1f) + (blended + folded);
        }
        int masked = (seed | mix) ^ mix & 0x376;
        // Math.abs on a long avoids the int overflow of Math.abs(Integer.MIN_VALUE). Adding
        // (folded & 0xff) + 1 keeps left between 1 and 2^31 + 256, and right is built the same
        // way, so neither starts at zero.
        long left = Math.abs((long) a) + (folded & 0xff) + 1L;
        long right = Math.abs((long) b) + (masked & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left 12 and right 8: previous 12, left 8, right 4; then previous 8, left
            // 4, right 0; then previous 4, left 0, so it returns 4 xor the mix. right never starts
            // at 0, so at least two passes run.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(masked, 24) - mix);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters into in-order chunks and returns them as an array. The
     * constant 245047445 takes the place of an accumulator, and a cut follows any character where
     * bit 1 of the mixed value is clear.
     */
    public String[] segmentToArray(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xe9b2095;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int rotated = Integer.rotateRight(mix, state - ((state | state) ^ state & 0x255) & 0x1f) + (245047445 - mix);
            state = rotated - (245047445 + rotated) * 939 + Integer.rotateLeft(mix, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (245047445 + round == 25) {
                    mix = mix & 0x198 ^ (mix | mix) ^ mix * ch;
                } else {
                    state += 245047445 - round ^ (mix + state) * 259;
                }
            }
            builder.append(ch);
            // & 2 tests only bit 1, so this cut depends on one bit where splitIntoChunks tests
            // two.
            if (((Integer.rotateLeft(245047445, 4) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Sizing the array to list.size() lets toArray fill it directly; an empty list yields a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scans up to the first 32 positions and returns the last index where the derived value
     * rotateLeft(acc, 9) - mix ^ state equals target, or -1 when none does. The loop never stops
     * early. target also seeds state, so the sequence of derived values changes with the target
     * being sought.
     */
    public int indexOfHash(int[] vals, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 245048017;
        int mix = bitCount ^ 0xe9b22d1;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = vals[index];
            state = state * acc ^ (mix ^ acc);
            // Parsed as (mix + (state ^ acc)) >>> (seed & 0x1f). The addition happens before the
            // unsigned shift, which fills from the left with zeros.
            int shifted = mix + (state ^ acc) >>> (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                int spread = acc ^ (acc + shifted) * 145 + (shifted - acc);
                acc = spread - (seed + spread + ((spread | round) ^ spread & 0x1d4));
            }
            int folded = shifted ^ (state + acc) * 239;
            mix = folded ^ folded >>> (state & 0x1f);
            // Parsed as (rotateLeft(acc, 9) - mix) ^ state. A later match overwrites found, which
            // is why the last match wins.
            if ((Integer.rotateLeft(acc, 9) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters from last to first and spreads them over four slots, adding 1
     * to 4 per character from mix's low two bits. For "ab" it processes 'b' and then 'a'. Null or
     * empty input returns four zeros.
     */
    public int[] histogramOfFour(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047383;
        int mix = reverseBytes ^ 0xe9b2057;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            mix ^= Integer.rotateLeft(state, acc & 0x1f) ^ acc - seed;
            int blended = acc ^ (Integer.reverse(mix) ^ state);
            int rounds = 4;
            // Runs with remaining 3, 2, 1 and 0. remaining is the right-shift count for state in
            // each pass, so the last pass uses state unshifted.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state + blended) * 711 ^ blended + ch;
                blended -= mix - blended ^ state >> (remaining & 0x1f);
                rounds = remaining;
            }
            // Subtracts state shifted by the character's low five bits. For ' ', whose low bits
            // are 0, state becomes state - state = 0.
            state -= state << (ch & 0x1f);
            acc = blended ^ (Integer.highestOneBit(seed) ^ state);
            // The 0x7fffffff mask keeps the index in 0..3 even when the mixed value is negative.
            counts[((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into one packed long, walking each row's
     * capped columns from right to left. Null rows are skipped and rows may have different
     * lengths. A null or empty matrix returns the packed form of the starting acc, mix and state.
     */
    public long hashMatrixCells(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047783;
        int mix = reverse ^ 0xe9b21e7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Each row is capped separately, so a row of 20 cells uses indices 0..15 and
                // visits them as 15, 14, ..., 0.
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = m[r][cols - 1 - col];
                    int spread = acc - (acc - acc + (state + state));
                    for (int round = 0; round < 4; round++) {
                        // A signed comparison of the shifted spread with mix picks whether spread
                        // or mix is updated. The loop runs four times per cell.
                        if (spread << (mix & 0x1f) < mix) {
                            spread += state * mix ^ spread * state;
                        } else {
                            mix -= (mix + spread) * 381;
                        }
                    }
                    acc = spread ^ Integer.rotateLeft(mix, seed & 0x1f);
                    int rounds = 3;
                    // Three passes each add (seed | mix) ^ (mix & 0xfd) to mix and set state to
                    // acc - acc, so state leaves every cell at 0.
                    do {
                        mix += (seed | mix) ^ mix & 0xfd;
                        state = acc - acc;
                    } while (--rounds > 0);
                }
            }
        }
        // The high 32 bits come from rotateLeft(acc, 31) + mix ^ state, and the low 32 bits come
        // from acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), where k is a seven-bit value
     * 0..127 from the running state. The factor is therefore positive and at most 128. Signs are
     * kept, zeros stay zero, infinities stay infinite and NaN stays NaN. Null or empty input gives
     * an empty array.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048326;
        int mix = bitCount ^ 0xe9b2406;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 those bits
            // are zero, so bits is 0, and the sign and exponent never enter the mix.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int selector = state + state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc += seed ^ mix;
                    } else {
                        state -= (acc + bits) * 975 ^ seed + mix;
                    }
                } else {
                    mix += (mix + bits) * 559;
                }
            } else {
                state += (Integer.highestOneBit(acc) ^ mix) - (mix << (acc & 0x1f));
            }
            // Each of four rounds subtracts a byte-swapped mix term from mix, then xors acc with
            // the round number. 0 ^ 1 ^ 2 ^ 3 is 0, so acc ends the loop unchanged and only mix
            // moves.
            for (int round = 0; round < 4; round++) {
                mix -= Integer.reverseBytes(state) ^ state ^ (Integer.reverseBytes(mix) ^ acc);
                acc ^= round;
            }
            int current = seed;
            int shifted = mix >>> (current & 0x1f);
            acc -= shifted >>> (bits & 0x1f);
            mix = mix - bits + (current + acc) * 273;
            state = acc ^ acc ^ shifted - bits;
            // Example: input 2.0 with a seven-bit value of 3 and mix -7 gives 2.0 * 4 / 8 = 1.0.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with salt folded into the starting
     * state. state, acc and mix carry between bytes, so identical inputs at different positions
     * can give different bytes.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 245047341;
        int mix = reverse ^ 0xe9b202d;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = input[index];
            int spread = acc ^ (state + value) * 771;
            int next = state - (seed ^ spread);
            // Shifts spread arithmetically by its own low five bits and compares the result with
            // 9. A negative spread stays negative, so it always takes the else branch.
            if (spread >> (spread & 0x1f) >= 9) {
                next ^= Integer.bitCount(value) ^ mix;
            } else {
                spread += mix + spread;
            }
            state = next - (Integer.reverse(next) ^ next);
            int shifted = spread ^ spread >> (seed & 0x1f);
            acc = shifted + ((Integer.lowestOneBit(mix) ^ state) - (Integer.bitCount(value) ^ shifted));
            // The cast keeps the low eight bits of (rotateLeft(acc, 7) - mix) ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 7) - mix ^ state);
        }
        return out;
    }

    /**
     * Builds one int per input element, up to 32, from the running state. value enters only the
     * branch test that picks how next is computed, so the input shapes the output through the path
     * each element takes.
     */
    public int[] mixCopy(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047707;
        int mix = reverseBytes ^ 0xe9b219b;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // square is state + state * state, i.e. state * (state + 1) modulo 2^32.
            int square = state + state * state;
            for (int round = 0; round < 2; round++) {
                // The test needs acc + mix to wrap to exactly 26; otherwise mix becomes (mix &
                // 0xc5) ^ (mix | square).
                if (acc + mix == 26) {
                    mix ^= square << (square & 0x1f);
                } else {
                    mix = mix & 0xc5 ^ (mix | square);
                }
            }
            int next;
            // Compares (value + acc) * 27 with mix as signed ints after wraparound. This is the
            // only place the element itself affects the result.
            if ((value + acc) * 27 >= mix) {
                int current = seed;
                next = acc + ((acc + current) * 659 - (mix ^ acc));
                mix ^= current * square;
            } else {
                next = acc - (Integer.reverse(mix) ^ square);
            }
            state = square + (next - square ^ (Integer.highestOneBit(next) ^ mix));
            // Subtracts mix squared, so mix becomes mix * (1 - mix) modulo 2^32.
            mix -= mix * mix;
            // Unsigned shift by next's own low five bits. When those bits are 0 the shift is zero,
            // and acc becomes 0.
            acc = next - (next >>> (next & 0x1f));
            out[index] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag, in first-seen order. The
     * element's hashCode h enters only through acc += h * acc on one branch, and the trimmed text
     * forms the rest of the key.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048077;
        int mix = bitCount ^ 0xe9b230d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int spread = mix + (Integer.rotateLeft(mix, mix & 0x1f) + (mix + mix) * 317);
            for (int round = 0; round < 3; round++) {
                // state * acc is compared as a signed int after wraparound, so a large product can
                // wrap negative and take the first branch.
                if (state * acc <= 20) {
                    spread = Integer.highestOneBit(state) ^ acc;
                } else {
                    state += Integer.rotateLeft(spread, spread & 0x1f);
                }
            }
            // Overwrites state with acc squared, replacing what the three rounds built.
            state = acc * acc;
            mix = spread - (acc << (spread & 0x1f) ^ (state + state) * 965);
            if (Integer.rotateRight(state, state & 0x1f) < acc) {
                acc += h * acc;
                mix -= seed + mix ^ acc + state;
            } else {
                acc = state << (seed & 0x1f);
            }

            // Null elements are keyed as the empty string plus the tag. trim removes leading and
            // trailing characters up to U+0020, which includes spaces and control characters.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);

            Integer prev = map.get(key);
            // A new key starts at 1; a repeated key stores prev + 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Maps one int to another in a fixed number of steps with no loop. input enters through seed ^
     * input, and again directly in whichever branch is taken.
     */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        int bitCount = Integer.bitCount(mixed);
        int acc = 245047488;
        int mix = bitCount ^ 0xe9b20c0;
        int state = seed;
        int offset = mixed - (245047488 + state);
        int spread = Integer.bitCount(state) ^ mix;
        int current = seed;
        int residue = mix - (spread + ((mix | current) ^ mix & 0x42));
        int folded;
        // offset + offset is compared after wraparound, so a large positive offset whose double
        // overflows takes the else branch.
        if (offset + offset >= 18) {
            folded = (input | offset) ^ offset & 0x11f ^ offset;
            acc = 245047488 - (Integer.highestOneBit(current) ^ residue);
        } else {
            folded = offset - (input + offset) * 865;
        }
        int blended = folded - ((Integer.reverseBytes(seed) ^ folded) + ((seed | residue) ^ residue & 0x1d0));
        int masked = (blended | blended) ^ blended & 0x242 ^ acc;
        // Parsed as blended ^ rotateLeft(masked - (residue >> (masked & 0x1f)), 15) ^ residue.
        return blended ^ Integer.rotateLeft(masked - (residue >> (masked & 0x1f)), 15) ^ residue;
    }

    /**
     * Splits the first 64 characters into chunks in reverse order, so the chunk texts read
     * backward. For "abc" the characters are visited c, b, a, and the chunks concatenate to "cba".
     * A cut follows any character where the low three bits of the mixed value are zero. Null or
     * empty input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047413;
        int mix = reverse ^ 0xe9b2075;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n is fixed before the loop, so a 70-character string is read from index 63 down to 0
            // and characters 64..69 are skipped.
            char ch = s.charAt(n - 1 - i);
            for (int round = 0; round < 3; round++) {
                // A signed comparison against 1. Each of the three rounds either subtracts a
                // rotated mix term from acc or adds a byte-swapped one.
                if ((Integer.reverseBytes(seed) ^ state) <= 1) {
                    acc -= Integer.rotateLeft(mix, acc & 0x1f) ^ acc + acc;
                } else {
                    acc += Integer.reverseBytes(mix) ^ acc;
                }
            }
            mix -= Integer.lowestOneBit(mix) ^ acc ^ (state + state) * 615;
            state = state - (mix + state) * 179 ^ mix * acc - acc * acc;

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        // Passing new String[0] lets toArray allocate an array of the right size.
        return chunks.toArray(new String[0]);
    }

    /**
     * Follows the same scaling rule as normalizeDoubles, output = input * (k + 1) / (|mix| + 1)
     * with k in 0..127, but uses its own mixing steps, so the factors differ for the same input.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047693;
        int mix = reverse ^ 0xe9b218d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = state & 0x1f;
            int blended = mix ^ (mix - bits ^ state << shift);
            int current = seed;
            acc = acc - (blended << shift) + (Integer.highestOneBit(current) ^ state ^ ((blended | current) ^ blended & 0x1ad));
            // state + state is compared with bits as signed ints after wraparound.
            if (state + state > bits) {
                acc = acc - (state ^ blended) + Integer.rotateLeft(blended, seed & 0x1f);
            } else {
                blended -= blended ^ state;
            }
            mix = blended ^ ((acc | state) ^ acc & 0xd0);
            // With a shift count of 0, state >> 0 is state, so state becomes 0.
            state -= state >> shift;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| plus derived offsets of 1 to 256, then xors the
     * divisor with a sign-extended mixed int.
     */
    public long gcdMixLongs(int a, int b) {
        int state = a ^ b ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 245047372;
        int mix = reverse ^ 0xe9b204c;
        int rounds = 2;
        do {
            // This compares after wraparound, so it is not the same as acc < 0: a positive acc of
            // 2^30 or more also doubles past Integer.MAX_VALUE into a negative value.
            if (acc + acc < acc) {
                acc ^= state * acc + (mix ^ a);
            } else {
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            }
        } while (--rounds > 0);
        int spread = mix + (((mix | a) ^ mix & 0x364) - (acc << (a & 0x1f)));
        // state ^ state is zero, so cleared equals state and left adds state's low byte plus one.
        int cleared = state - (state ^ state);
        int scaled = seed * spread - (acc ^ Integer.bitCount(acc));
        long left = Math.abs((long) a) + (cleared & 0xff) + 1L;
        long right = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (cleared ^ Integer.rotateLeft(scaled, 5) ^ spread);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the reversed first 64 characters into chunks and returns them as a list, cutting
     * after any character where bit 1 of the mixed value is clear. As in splitToArray, the chunk
     * texts read backward.
     */
    public List<String> splitAtHash(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047474;
        int mix = reverseBytes ^ 0xe9b20b2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            mix += acc + acc;
            for (int round = 0; round < 4; round++) {
                // Parsed as ((acc | round) ^ (acc & 0x4a)) == round. The true branch shifts mix
                // left by acc's low five bits.
                if (((acc | round) ^ acc & 0x4a) == round) {
                    mix <<= acc & 0x1f;
                } else {
                    mix += mix - seed ^ state * round;
                }
            }
            int sum = acc + (mix + state);
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateRight(mix, state & 0x1f) - (seed + sum);
            }
            state ^= Integer.rotateRight(sum, ch & 0x1f) - (state + mix);
            // Sets acc to ((sum & 0x306) ^ (sum | ch)) + (state - ch), so the character enters acc
            // twice.
            acc = (sum & 0x306 ^ (sum | ch)) + (state - ch);

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns the last position among the first 32 whose derived value rotateLeft(acc, 4) - mix ^
     * state equals target, or -1. value is mixed in through state ^= acc * value, and target seeds
     * state.
     */
    public int findHashIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 245047733;
        int mix = bitCount ^ 0xe9b21b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            mix ^= (state >> (current & 0x1f)) + Integer.rotateRight(acc, current & 0x1f);
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 and then 1.
                if (mix - acc != state) {
                    state += mix * state ^ mix * acc;
                } else {
                    mix += acc - rounds;
                }
            } while (--rounds > 0);
            // Shifts mix left by its own low five bits; when those bits are zero, acc is just mix.
            acc = mix << (mix & 0x1f);
            state ^= acc * value;
            int sum = state + acc;
            // sum * 791 wraps as an int before the signed comparison with acc.
            if (sum * 791 <= acc) {
                state += value ^ state ^ sum * 829;
            } else {
                mix ^= mix - mix;
            }
            if ((Integer.rotateLeft(acc, 4) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another with a single branch. value enters through state = seed ^ value and
     * again in the final expression, where mix - value is subtracted.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0xe9b2156;
        // Simplifies to -state modulo 2^32, since the constant cancels.
        int acc = 245047638 - (state + 245047638);
        // state ^ value is seed here, so this compares seed with mix as signed ints.
        if ((state ^ value) < mix) {
            int spread = acc ^ ((mix | acc) ^ mix & 0x130) - (mix << (mix & 0x1f));
            acc = spread + ((mix | value) ^ mix & 0x177 ^ (spread ^ state));
        } else {
            state ^= seed + mix;
        }
        int folded = acc ^ (mix >>> (acc & 0x1f)) - state * state;
        int product = state - state * folded;
        int blended = (product ^ mix) - (product << (seed & 0x1f));
        // Parsed as (rotateLeft(folded, 21) - (mix + (mix - value))) ^ blended.
        return Integer.rotateLeft(folded, 21) - (mix + (mix - value)) ^ blended;
    }

    /**
     * Passes value through HashMixer.mix on a new instance, xors the result with seed, and applies
     * a short fixed sequence of steps. The value HashMixer.mix returns therefore determines
     * everything after it.
     */
    public int remixInt(int value) {
        int mixed = new HashMixer().mix(value) ^ seed;
        int mix = Integer.bitCount(mixed) ^ 0xe9b2248;
        int state = seed;
        int blended = mixed ^ mix ^ (245047880 + state) * 343;
        int spread = 0xe9b2248 ^ (blended + blended) * 657;
        // Parsed as blended ^ (rotateLeft(spread - (spread >>> (blended & 0x1f)) - state *
        // blended, 20) - mix).
        return blended ^ Integer.rotateLeft(spread - (spread >>> (blended & 0x1f)) - state * blended, 20) - mix;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127, using its own
     * mixing steps. The factor is positive, so signs, zeros, infinities and NaN carry through.
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245047832;
        int mix = bitCount ^ 0xe9b2218;
        int index = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] result = new double[n];
        for (; index < n; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int step;
            // The first branch needs highestOneBit(acc) ^ state to equal the low 32 bits of the
            // double exactly.
            if ((Integer.highestOneBit(acc) ^ state) == bits) {
                state ^= (seed + acc) * 963;
                step = (mix | acc) ^ mix & 0x1d1 ^ acc + state;
            } else {
                step = (state + state) * 195;
            }
            acc = acc + step ^ ((mix | state) ^ mix & 0x276);
            // (state | state) ^ (state & 0x28) is state with bits 3 and 5 cleared.
            int spread = state + (Integer.rotateRight(state, state & 0x1f) + ((state | state) ^ state & 0x28));
            state = spread ^ ((mix | spread) ^ mix & 0x3cb) + (mix >> (seed & 0x1f));
            result[index] = input[index] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Sorts up to 32 values, last first, into 13 buckets keyed 0..12 and stores value ^ spread.
     * The LinkedHashMap lists buckets in the order they first received an element, not by key.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int acc = 245047380;
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int spread = (Integer.reverse(seed) ^ state) + (state ^ value);
            state += spread + value;
            // The low two bits of bitCount(spread) ^ state give 0..3, which selects one adjustment
            // of acc or spread.
            int selector = (Integer.bitCount(spread) ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc += (seed | state) ^ state & 0x230;
                    } else {
                        spread -= (Integer.bitCount(value) ^ acc) - (state - state);
                    }
                } else {
                    acc -= acc ^ acc;
                }
            } else {
                spread = spread ^ Integer.bitCount(acc) ^ acc - acc;
            }
            for (int round = 0; round < 4; round++) {
                // As a signed test, (state ^ round) <= 1 also holds for any negative state ^
                // round.
                if ((state ^ round) <= 1) {
                    state += acc - value;
                } else {
                    state -= (Integer.bitCount(state) ^ spread) + (spread >>> (seed & 0x1f));
                }
            }
            acc ^= acc + state;
            // % 13 on the masked non-negative value keeps keys in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 13) + spread ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ spread);
        }
        return map;
    }

    /**
     * Emits one printable character per input character for the first 64, reading from last to
     * first, so output position 0 corresponds to input character min - 1.
     */
    public String hashToTextReversed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048200;
        int mix = bitCount ^ 0xe9b2388;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int spread = (acc + state) * 277 ^ state * ch;
            mix ^= spread ^ ch;
            state ^= spread >>> (state & 0x1f);
            int folded = spread + (Integer.rotateRight(spread, mix & 0x1f) + (mix ^ ch));
            acc = folded + Integer.rotateLeft(mix, folded & 0x1f);
            int shift = state & 0x1f;
            // Parsed as (state >>> shift) & 3 with shift = state & 0x1f. The result, 0..3, chooses
            // one update.
            int selector = state >>> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix ^= (ch + acc) * 675 - (Integer.reverse(seed) ^ mix);
                    } else {
                        mix -= (seed + state) * 659;
                    }
                } else {
                    // acc -= acc - ch sets acc to ch.
                    acc -= acc - ch;
                }
            } else {
                acc += (mix >> shift) - acc * state;
            }
            // Holds two parts: state rotated by mix's low five bits, and seed * mix. The loop
            // below folds each into acc in turn.
            int[] parts = {Integer.rotateLeft(state, mix & 0x1f), seed * mix};
            for (int round = 0; round < 2; round++) {
                acc ^= (parts[round] | acc) ^ acc & 0x2b6 ^ acc + mix;
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Fills an array of up to 32 ints from the running state, one per position, and
     * selection-sorts it ascending, or descending when desc is true. Null or empty input gives an
     * empty array.
     */
    public int[] sortCopy(int[] input, boolean desc) {
        int state = seed;
        int acc = 0xe9b21ea ^ Integer.bitCount(state);
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int rotateRight = Integer.rotateRight(state, seed & 0x1f);
            // acc ^= x ^ acc sets acc to lowestOneBit(rotateRight): 0 when rotateRight is 0,
            // otherwise a single power of two.
            acc ^= Integer.lowestOneBit(rotateRight) ^ acc;
            int rounds = 3;
            // Runs with rounds 3, 2 and 1, using rounds as the threshold for the rotated state.
            do {
                if (Integer.rotateLeft(state, acc & 0x1f) >= rounds) {
                    acc += (acc ^ acc) - ((rotateRight | acc) ^ rotateRight & 0x2e3);
                } else {
                    state = (state | rotateRight) ^ rotateRight & 0x299;
                }
            } while (--rounds > 0);
            arr[index] = Integer.rotateLeft(rotateRight + (state + rotateRight + (acc + state) * 577), 24) - acc ^ state;
        }

        // selection sort
        for (int i = 0; i < arr.length; i++) {
            // After pass i, arr[0..i] holds the i + 1 smallest values (or largest, for desc) in
            // order.
            int bestIdx = i;
            for (int j = i + 1; j < arr.length; j++) {
                boolean better = desc ? (arr[j] > arr[bestIdx]) : (arr[j] < arr[bestIdx]);
                if (better) bestIdx = j;
            }
            int tmp = arr[i];
            arr[i] = arr[bestIdx];
            arr[bestIdx] = tmp;
        }
        return arr;
    }

    /**
     * Derives one int per element, up to 32, and sorts the results with insertion sort, ascending
     * or descending by desc.
     */
    public int[] transformAndSort(int[] input, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245048129;
        int mix = reverse ^ 0xe9b2341;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            Integer.rotateLeft(state, v & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Xors state with acc + acc three times while acc stays fixed. Two of the xors
                // cancel, so state ends xored with 2 * acc once.
                state ^= acc + acc;
            }
            // Parsed as ((mix | acc) ^ (mix & 0x3a1)) & 3, a value 0..3. 0 adds to mix, 1 and 2
            // update acc, and 3 subtracts (state ^ acc) - v * mix from mix.
            int selector = ((mix | acc) ^ mix & 0x3a1) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        int left;
                        int right;
                        if (selector != 3) {
                            left = mix << (state & 0x1f);
                            right = (acc + mix) * 385;
                        } else {
                            left = state ^ acc;
                            right = v * mix;
                        }
                        mix -= left - right;
                    } else {
                        acc ^= state - acc - acc * mix;
                    }
                } else {
                    acc -= (acc | v) ^ acc & 0x1e0;
                }
            } else {
                mix += v + state + (Integer.bitCount(seed) ^ state);
            }
            int sum = acc + state;
            mix ^= sum;
            state = (state - sum * 45 + mix) * 427;
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }

        // insertion sort
        for (int i2 = 1; i2 < out.length; i2++) {
            // key is lifted out, larger elements of the sorted prefix (smaller ones, for desc)
            // shift one place right, and key drops into the gap. Ascending, [5, 2, 4]: key 2
            // shifts 5 to give [2, 5, 4], then key 4 shifts 5 to give [2, 4, 5]. Equal elements
            // are never shifted past, so the sort is stable.
            int key = out[i2];
            int j = i2 - 1;
            for (; j >= 0; ) {
                if (desc ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                    continue;
                }
                break;
            }
            // j + 1 is the gap. When no element shifted, j + 1 is i2 and key goes back where it
            // was.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns, updating state and mix for each cell. It packs the result
     * into a long whose low 32 bits are always 245047468 and whose high 32 bits come from mix and
     * state.
     */
    public long hashMatrixRows(int[][] m) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xe9b20ac;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    Integer.rotateLeft(state, mix - (m[r][cols - 1 - col] + mix) & 0x1f);
                    mix = (Integer.reverse(245047468) ^ state) - (seed ^ state);
                    int rounds = 3;
                    // Three passes, with remaining 2, 1 and 0. Each compares state + remaining
                    // with 245047468 as signed ints.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (state + remaining > 245047468) {
                            state += 245047468 >>> (seed & 0x1f) ^ Integer.rotateRight(245047468, mix & 0x1f);
                        } else {
                            int current = seed;
                            state = state - current + state * current;
                        }
                        rounds = remaining;
                    }
                    state ^= mix >> (seed & 0x1f) ^ ((mix | 0xe9b20ac) ^ mix & 0x19d);
                }
            }
        }
        // The low half is the constant, zero-extended; the high half is rotateLeft(245047468, 18)
        // - mix ^ state.
        return (long) (Integer.rotateLeft(245047468, 18) - mix ^ state) << 32 ^ 245047468 & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows by 16 columns, left to right within each row, into a packed long. acc
     * fills the low 32 bits, and a mix of acc, mix and state fills the high 32. Null rows are
     * skipped.
     */
    public long hashMatrixColumns(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048255;
        int mix = bitCount ^ 0xe9b23bf;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = m[r][col];
                    // mix ^ state ^ (mix - mix) is mix ^ state, so spread is mix + (mix ^ state).
                    int spread = mix + (mix ^ state ^ mix - mix);
                    Integer.rotateLeft(acc, acc & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        spread ^= ((spread | state) ^ spread & 0x6d) + ((state | acc) ^ state & 0x139);
                    }
                    int next;
                    // acc * acc wraps to any int, including negatives, before the signed
                    // comparison.
                    if (acc * acc >= state) {
                        next = state - (spread + cell);
                        acc -= (spread + next) * 821;
                    } else {
                        next = state ^ (seed ^ acc ^ ((state | cell) ^ state & 0xb6));
                    }
                    int folded = next + (next ^ spread);
                    // Parsed as spread ^ ((acc + spread) * 709 + (cell + spread)), so the cell
                    // reaches mix on both paths.
                    mix = spread ^ (acc + spread) * 709 + (cell + spread);
                    state = folded - (Integer.reverseBytes(folded) ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(n, 64) packed longs, or none when n is zero or less; n also enters the starting
     * state. Each long packs acc in its low 32 bits.
     */
    public List<Long> generateSequence(int n) {
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int acc = 245047507;
        int mix = reverse ^ 0xe9b20d3;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // acc ^= seed ^ acc leaves acc equal to seed at the start of every iteration.
            acc ^= seed ^ acc;
            int shift = state & 0x1f;
            // Compares mix rotated by state's low five bits with state. state is zero from the
            // second iteration on, so there the shift is 0 and this tests mix != 0.
            if (Integer.rotateLeft(mix, shift) != state) {
                int spread = acc + (Integer.rotateLeft(acc, shift) + (acc ^ mix));
                acc = spread ^ (mix >>> (spread & 0x1f)) - spread * state;
            } else {
                mix ^= Integer.reverseBytes(acc);
            }
            // state -= state sets state to 0, so the high half of each packed long depends only on
            // acc and mix.
            state -= state;
            // (acc | acc) ^ (acc & 0x205) is acc with bits 0, 2 and 9 cleared.
            mix += (acc | acc) ^ acc & 0x205;
            out.add((long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Maps one int to another through four conditional rounds and a final fold. value enters via
     * state = seed ^ value and as the unsigned shift count for mix.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047939;
        int mix = reverseBytes ^ 0xe9b2283;
        int pass = 0;
        for (int round = 0; round < 4; round++) {
            // mix is fixed inside this loop, and mix + round < mix holds only when adding round
            // wraps past Integer.MAX_VALUE. Round 0 never does, so the first branch runs only when
            // mix is at least Integer.MAX_VALUE - 2.
            if (mix + round < mix) {
                state += (mix + acc) * 449 ^ state * state;
            } else {
                acc -= Integer.rotateRight(acc, seed & 0x1f);
            }
        }
        // Parsed as (mix >>> (value & 0x1f)) ^ (seed + mix) ^ mix.
        int spread = mix >>> (value & 0x1f) ^ seed + mix ^ mix;
        int shifted = state + (state >>> (spread & 0x1f));
        for (; pass < 4; pass++) {
            spread = (seed | shifted) ^ shifted & 0xd0;
        }
        int blended = spread * shifted ^ ((seed | acc) ^ acc & 0x89);
        // Parsed as shifted ^ (rotateLeft(acc, 24) + blended).
        return shifted ^ Integer.rotateLeft(acc, 24) + blended;
    }

    /**
     * Returns up to 32 running totals, each step subtracting a packed long with rotateLeft(acc,
     * 24) ^ state ^ mix in the high half and acc in the low half. totals[i] is the total after
     * element i.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047379;
        int mix = reverseBytes ^ 0xe9b2053;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix += acc * mix, so mix is scaled by (1 + acc) modulo 2^32.
            mix += acc * mix;
            state ^= state + acc;
            int spread = acc ^ state - mix + state * mix;
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 and then 1; state ^ state adds zero.
                spread = (spread ^ (spread + value) * 471 - (state ^ spread)) + (state ^ state);
            } while (--rounds > 0);
            int folded = spread + (((seed | spread) ^ spread & 0x231) - Integer.rotateRight(state, mix & 0x1f));
            Integer.rotateRight(state, folded & 0x1f);
            // Three xors with the same value cancel in pairs, leaving state xored with (seed +
            // mix) * 521 once.
            for (int round = 0; round < 3; round++) {
                state ^= (seed + mix) * 521;
            }
            // mix ^ mix is zero, so acc becomes folded.
            acc = folded ^ (mix ^ mix);
            total -= (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            totals[index] = total;
        }
        return totals;
    }

    /**
     * Combines x and y through state = x ^ y ^ seed. x is also used alone in acc and in the final
     * branch, so argument order matters.
     */
    public int combineInts(int x, int y) {
        int state = y ^ x ^ seed;
        int mix = Integer.reverse(state) ^ 0xe9b20b7;
        int acc = state - (mix * x ^ seed + mix);
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // masked is acc ^ (highestOneBit(seed) ^ acc), which is highestOneBit(seed). mix does
            // not change here, so both passes compute the same acc from mix.
            int masked = acc ^ (Integer.highestOneBit(seed) ^ acc);
            int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
            acc = Integer.rotateLeft(mix, masked & 0x1f) + rotateLeft;
            rounds = remaining;
        }
        int spread = mix - (acc + acc);
        // Equals 245047479 * (1 - seed) modulo 2^32 and depends only on seed.
        int scaled = 245047479 - seed * 245047479;
        int result;
        if ((Integer.lowestOneBit(scaled) ^ acc) != scaled) {
            acc ^= ((x | scaled) ^ scaled & 0x2ec) - (seed + acc) * 321;
            result = scaled + acc * acc;
        } else {
            result = (spread ^ scaled) - ((seed | spread) ^ spread & 0x2f3);
        }
        return Integer.rotateLeft(result - (Integer.reverse(result) ^ result ^ ((result | acc) ^ result & 0x35)), 6) + spread ^ acc;
    }

    /**
     * Merges x and y into one int. The loop runs four passes and returns from inside when rounds
     * reaches 0, so no return statement follows the loop.
     */
    public int mergeInts(int x, int y) {
        int state = y ^ x ^ seed;
        int mix = Integer.bitCount(state) ^ 0xe9b2182;
        int acc = mix + (((state | 0xe9b2182) ^ state & 0x1ef) - mix * 245047682);
        for (int round = 0; round < 2; round++) {
            // Each of the two rounds sets acc to acc * 90 + 245047682 * 89, modulo 2^32.
            acc += (acc + 245047682) * 89;
        }
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Parsed as (x * acc) ^ state ^ (rotateLeft(rotateLeft(state, x & 0x1f), 6) -
                // acc). The double rotation equals one rotation by (x & 0x1f) + 6.
                return x * acc ^ state ^ Integer.rotateLeft(Integer.rotateLeft(state, x & 0x1f), 6) - acc;
            }
            Integer.reverseBytes(state);
            // On each of the four passes, acc becomes acc - (seed ^ acc).
            acc -= seed ^ acc;
            rounds = remaining;
        }
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag, in first-seen order. Each
     * element's hashCode h enters state directly, so the tag is built from both the text and all
     * earlier elements.
     */
    public Map<String, Integer> countStringsLinked(String[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xe9b2355;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int offset = state + 245048149;
            int spread = acc + offset;
            // Bits 21 and 22 of state give 0..3, which picks one update to spread or state.
            int selector = state >>> 21 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        spread += state + h;
                    } else {
                        state += state << (spread & 0x1f) ^ state - 245048149;
                    }
                } else {
                    state += (Integer.lowestOneBit(245048149) ^ spread) + offset * 407;
                }
            } else {
                spread -= 245048149 >> (seed & 0x1f);
            }
            acc = spread + Integer.rotateRight(245048149, spread & 0x1f);
            state += 245048149 * acc + (h + acc);

            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(245048149, 3) + acc ^ state) & 0x1f);

            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Folds up to 16 by 16 cells, right to left within each row, into a packed long. Each cell
     * contributes only through its bit count, so cells with the same number of set bits, such as 3
     * and 5, have the same effect at a given position.
     */
    public long hashMatrixReversed(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047574;
        int mix = reverseBytes ^ 0xe9b2116;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    state ^= Integer.bitCount(m[r][cols - 1 - col]) ^ mix;
                    // Four passes add seed ^ state to mix. state does not change inside the loop,
                    // so mix gains 4 * (seed ^ state).
                    for (int round = 0; round < 4; round++) {
                        mix += seed ^ state;
                    }
                    mix ^= (acc + acc) * 753;
                    int combined = mix | state;
                    // Parsed as acc ^ (acc + mix + ((mix & 0x2f1) ^ combined)).
                    int spread = acc ^ acc + mix + (mix & 0x2f1 ^ combined);
                    if (((spread | state) ^ spread & 0x343) == state) {
                        acc = state & 0x22 ^ combined;
                        state -= state * state - (acc >>> (state & 0x1f));
                    } else {
                        acc = spread - ((spread >> (seed & 0x1f)) + ((state | state) ^ state & 0x310));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one printable character per input character for the first 64, in input order, using
     * mixing steps of its own.
     */
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048011;
        int mix = bitCount ^ 0xe9b22cb;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int rounds = 3;
            do {
                // The do-while runs with rounds 3, 2 and 1; the first branch needs acc to equal 2
                // * rounds.
                if (acc - rounds == rounds) {
                    acc -= Integer.reverseBytes(seed) ^ mix;
                } else {
                    state = (state + acc) * 455 ^ (seed ^ mix);
                }
            } while (--rounds > 0);
            state ^= (state >>> (state & 0x1f)) + (Integer.bitCount(mix) ^ state);
            int next;
            // Equality holds exactly when state * (ch - 1) wraps to 0, for example when state is
            // 0; only then does the second branch run.
            if (state * ch != state) {
                state = (state + mix) * 199 ^ acc * state;
                next = acc + (state >>> (ch & 0x1f));
            } else {
                next = acc - ((Integer.lowestOneBit(mix) ^ mix) + (state - mix));
            }
            int shifted = (next ^ state) - (state >> (state & 0x1f));
            int current = seed;
            // mix cancels within the subtraction, so acc = shifted ^ (-seed - state).
            acc = shifted ^ mix - current - (state + mix);
            mix = (mix ^ acc) + (current ^ mix);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters over three slots, adding 1 to 4 per character. Null or empty
     * input returns three zeros.
     */
    public int[] histogramOfThree(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048009;
        int mix = bitCount ^ 0xe9b22c9;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            Integer.reverse(ch);
            // Three passes add state, rotated by its own low five bits, to mix. state is fixed
            // during the loop, so mix gains three times that value.
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(state, state & 0x1f);
            }
            state ^= state + mix;
            // mix -= state - mix gives mix = 2 * mix - state.
            mix -= state - mix;
            acc ^= (ch + state) * 273;
            int rounds = 4;
            // Four passes, with remaining 3 down to 0; each rewrites acc from spread, state and
            // mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int spread = acc ^ Integer.rotateRight(acc, mix & 0x1f) + (state + acc);
                acc = spread ^ state * mix - (Integer.lowestOneBit(mix) ^ spread);
                rounds = remaining;
            }
            counts[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last of the first 32 positions whose derived value rotateLeft(245048198, 15) +
     * mix ^ state equals target, or -1. value enters only as the right-shift count of spread, so
     * only its low five bits matter.
     */
    public int lastMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.reverse(state) ^ 0xe9b2386;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = (mix ^ Integer.rotateLeft(245048198, seed & 0x1f)) + state * state;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((0xe9b2386 | remaining) ^ 0x206) < 245048198) {
                    // spread becomes (spread >> (value & 0x1f)) + 2 * spread.
                    spread = (spread >> (value & 0x1f)) + (spread + spread);
                } else {
                    Integer.rotateRight(245048198, remaining & 0x1f);
                }
                rounds = remaining;
            }
            // Replaces state. The previous state reached this step only through the state * state
            // term in spread above.
            state = seed * spread;
            mix = spread ^ (Integer.reverse(spread) ^ state) + (Integer.bitCount(seed) ^ state);
            Integer.bitCount(mix);
            for (int round = 0; round < 4; round++) {
                // Parsed as state ^= (state << (state & 0x1f)) - (245048198 + state).
                state ^= (state << (state & 0x1f)) - (245048198 + state);
            }
            if ((Integer.rotateLeft(245048198, 15) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through mix = reverseBytes(value ^ seed) ^ constant. Every other
     * term in the result depends only on seed, so value reaches the output only through mix.
     */
    public int twistInt(int value) {
        int[] parts = new int[3];
        int state = value ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xe9b20ae;
        parts[0] = Integer.highestOneBit(245047470) ^ 0xe9b20ae;
        parts[1] = seed * mix;
        parts[2] = state ^ mix;
        for (int round = 0; round < 3; round++) {
            int part = parts[round];
        }
        int shifted = 245047470 >>> (seed & 0x1f);
        // When shifted * mix wraps to 0, adjusted is shifted + (shifted * 245047470 ^ 0x4f4c76a4);
        // otherwise it is 2 * shifted - 245047470.
        int adjusted = shifted + (shifted * mix == 0 ? shifted * 245047470 ^ 0x4f4c76a4 : shifted - 245047470);
        // Parsed as (adjusted + (adjusted + 245047470) * 383) ^ (rotateLeft(245047470, 16) + mix).
        return adjusted + (adjusted + 245047470) * 383 ^ Integer.rotateLeft(245047470, 16) + mix;
    }

    /**
     * Folds the first 64 characters and a salt into one int, with the salt entering only through
     * the starting state. An empty or null string returns the fold of the starting values.
     */
    public int digestString(String s, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 245048135;
        int mix = reverse ^ 0xe9b2347;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            state += (acc + acc) * 819 - Integer.rotateLeft(acc, mix & 0x1f);
            int rounds = 2;
            // Two passes. Each xors mix with state * ch plus acc shifted by seed's low five bits,
            // then adds mix squared to state.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= state * ch + (acc << (seed & 0x1f));
                state += mix * mix;
                rounds = remaining;
            }
            acc -= (state | ch) ^ state & 0x165;
            for (int round = 0; round < 2; round++) {
                // rotateLeft(mix, 0) is mix, and rotateLeft(mix, 1) is mix doubled with the top
                // bit wrapped around, so each pass compares one of these with 25.
                if (Integer.rotateLeft(mix, round & 0x1f) != 25) {
                    state ^= (mix | acc) ^ mix & 0x85;
                } else {
                    acc -= Integer.rotateRight(state, state & 0x1f) + (acc + state);
                }
            }
            int spread = mix ^ (acc << (acc & 0x1f)) - (seed + state);
            // Parsed as spread ^ (((ch + acc) * 355) ^ (spread + acc)).
            mix = spread ^ ((ch + acc) * 355 ^ spread + acc);
        }
        return Integer.rotateLeft(acc, 21) ^ state ^ mix;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| plus derived offsets of 1 to 256, then xors the
     * divisor with a sign-extended mix of scaled, spread and masked.
     */
    public long gcdMixSteps(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.bitCount(state) ^ 0xe9b21af;
        int acc = state ^ a ^ mix - a;
        int rounds = 4;
        // Four passes use remaining 3 down to 0 as mix's right-shift count; acc becomes (acc &
        // 0x29d) ^ (acc | mix) each time.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = acc & 0x29d ^ (acc | mix);
            mix += (mix >> (remaining & 0x1f)) - (Integer.reverseBytes(seed) ^ acc);
            rounds = remaining;
        }
        int[] parts = new int[4];
        int spread = mix - (Integer.highestOneBit(acc) ^ 0xe9b21af);
        int base = 245047727 + (spread >> (seed & 0x1f));
        int masked = ((base | acc) ^ base & 0x187) - (acc + a);
        parts[0] = (spread | a) ^ spread & 0x286;
        // spread ^ spread is 0, so parts[1] is 0 and that round adds (base >>> shift) + base.
        parts[1] = spread ^ spread;
        parts[2] = spread + a;
        int shift = spread & 0x1f;
        parts[3] = masked >> shift;
        // Each round adds base >>> shift plus base - parts[round], so base gains itself and its
        // unsigned shift, minus one part, modulo 2^32.
        for (int round = 0; round < 4; round++) {
            base += (base >>> shift) + (base - parts[round]);
        }
        int scaled = base * a + (base + seed) * 329;
        long left = Math.abs((long) a) + (masked & 0xff) + 1L;
        long right = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ ((rotateLeft(scaled, 29) + spread) ^ masked), with the int
                // widened to long by sign extension.
                return previous ^ (Integer.rotateLeft(scaled, 29) + spread ^ masked);
            }
            right = previous % left;
        }
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag, in first-seen order. The
     * tag is derived from each element's hashCode h and the running acc, mix and state.
     */
    public Map<String, Integer> countHashesLinked(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 245048128;
        int mix = bitCount ^ 0xe9b2340;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // mix ^ (mix ^ h) is h, so spread is the element's hash code.
            int spread = mix ^ (mix ^ h);
            // Since spread equals h, this gives state = 2 * h - state.
            state -= state + state - (spread + h);
            mix = spread + (spread * h + ((spread | acc) ^ spread & 0x60));
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int left;
                int right;
                if ((Integer.reverse(remaining) ^ acc) > acc) {
                    left = state ^ Integer.bitCount(h);
                    right = Integer.reverse(mix) ^ acc;
                } else {
                    left = state & 0x2d1 ^ (state | mix);
                    right = mix - mix;
                }
                state = left + right;
                rounds = remaining;
            }
            // The h * acc term ties acc to the element again, so the tag and the key text both
            // come from the same string.
            acc ^= ((mix | mix) ^ mix & 0x118) + h * acc;

            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);

            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Returns min(n, 64) packed longs, or none when n is zero or less. Each long holds masked,
     * built from mix and the index i, in its low 32 bits and rotateLeft(masked, 23) + mix ^ state
     * in its high 32.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int mix = 0xe9b2139 ^ Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // The first term is mix with the bits of 0x229 cleared; the second combines mix with
            // the index i.
            int spread = ((mix | mix) ^ mix & 0x229) + ((mix | i) ^ mix & 0xce);
            int masked = spread ^ ((spread | i) ^ spread & 0x25c);
            int rounds = 2;
            int current;
            do {
                current = seed;
                int doubled = state + state;
                // doubled * 687 + doubled * 425 is doubled * 1112. state never changes in this
                // method, so doubled is 2 * (seed ^ n) every time.
                mix = (mix ^ (masked * current ^ (state ^ current))) + (doubled * 687 + doubled * 425);
            } while (--rounds > 0);
            // current holds seed after the loop, so mix is xored with state rotated by seed's low
            // five bits.
            mix ^= Integer.rotateLeft(state, current & 0x1f);
            out.add((long) (Integer.rotateLeft(masked, 23) + mix ^ state) << 32 ^ masked & 0xffffffffL);
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells, right to left within each row, into a packed long with acc in
     * the low half and rotateLeft(acc, 13) - mix ^ state in the high half. Null rows are skipped.
     */
    public long hashMatrixBackward(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245048314;
        int mix = reverse ^ 0xe9b23fa;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = m[r][cols - 1 - col];
                    int spread = acc - (state >> (state & 0x1f));
                    state -= Integer.rotateLeft(spread, spread & 0x1f);
                    // (spread + 1) * 757 wraps before the signed comparison with mix; the else
                    // branch replaces spread with mix rotated right by one.
                    if ((spread + 1) * 757 <= mix) {
                        mix += (mix | mix) ^ mix & 0x25;
                    } else {
                        spread = Integer.rotateRight(mix, 1);
                    }
                    // Subtracts spread shifted left by its own low five bits from spread; a count
                    // of 0 makes shifted zero.
                    int shifted = spread - (spread << (spread & 0x1f));
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix += mix ^ state;
                        state -= ((shifted | state) ^ shifted & 0x243) - (seed + state) * 501;
                        rounds = remaining;
                    }
                    // The cell enters here, bit-reversed, and reaches acc through mix on the next
                    // line.
                    mix ^= (Integer.reverse(cell) ^ shifted) + state * mix;
                    acc = shifted - (seed ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 running totals, adding each packed long rather than subtracting it.
     * totals[i] is the wrapped sum of the packed values for elements 0..i.
     */
    public long[] runningSums(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 245047554;
        int mix = reverse ^ 0xe9b2102;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int spread = acc + Integer.rotateLeft(state, mix & 0x1f);
            // state ^ state is 0, so blended is mix + (reverseBytes(mix) ^ spread).
            int blended = mix + ((state ^ state) + (Integer.reverseBytes(mix) ^ spread));
            int rounds = 3;
            do {
                // The do-while runs with rounds 3, 2 and 1. The element enters only through
                // bitCount(value) in the first branch, which is taken when state - blended equals
                // spread.
                if (state - blended == spread) {
                    state = state ^ Integer.bitCount(value) ^ spread >> (state & 0x1f);
                } else {
                    blended += (seed | blended) ^ blended & 0x2b8;
                }
            } while (--rounds > 0);
            // acc = spread + (spread + blended) * 31, modulo 2^32.
            acc = spread + (spread + blended) * 31;
            mix = blended ^ ((blended | blended) ^ blended & 0x12e);
            total += (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            totals[index] = total;
        }
        return totals;
    }

    /**
     * Produces one int per element, up to 32, from the running state. value enters acc, and its
     * low five bits set the count both for rotating state and for shifting mix.
     */
    public int[] mixValues(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047758;
        int mix = reverseBytes ^ 0xe9b21ce;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            int value = values[index];
            // acc becomes acc - acc * acc + mix - value, modulo 2^32.
            acc -= acc * acc - (mix - value);
            int spread = state ^ Integer.rotateRight(mix, seed & 0x1f) + mix * state;
            int shift = value & 0x1f;
            state = spread + Integer.rotateLeft(spread, shift);
            parts[0] = seed ^ acc;
            parts[1] = acc ^ acc;
            // Each pass overwrites mix, so only the second counts. parts[1] is acc ^ acc, which is
            // 0, so mix ends as acc * 13.
            for (int round = 0; round < 2; round++) {
                mix = (parts[round] + acc) * 13;
            }
            // Two passes. Each adds mix >> shift to acc, then subtracts (highestOneBit(next) ^
            // next) - seed * mix.
            for (int round = 0; round < 2; round++) {
                int next = acc + (mix >> shift);
                acc = next - ((Integer.highestOneBit(next) ^ next) - seed * mix);
            }
            out[index] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return out;
    }

    /**
     * Sorts up to 32 values, last first, into three buckets 0..2 that the TreeMap keeps in
     * ascending key order, storing x ^ mix. Only buckets that receive an element appear.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 245047403;
        int mix = reverseBytes ^ 0xe9b206b;
        int index = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (; index < n; index++) {
            int x = values[n - 1 - index];
            acc -= ((acc | x) ^ acc & 0x72) + mix * x;
            // state - state is 0, so the first branch runs when mix is positive.
            if (state - state < mix) {
                state -= (mix + mix) * 49 ^ (Integer.reverse(x) ^ acc);
            } else {
                mix += ((state | mix) ^ state & 0x60) - mix;
            }
            mix ^= mix - seed + ((acc | acc) ^ acc & 0xb8);
            state += (acc << (x & 0x1f)) - Integer.rotateLeft(mix, state & 0x1f);
            // Compares state, rotated right by its own low five bits, with mix as signed ints.
            if (Integer.rotateRight(state, state & 0x1f) < mix) {
                int spread = acc - mix + (mix & 0x173 ^ (mix | state));
                mix = spread + state * spread;
            } else {
                state -= acc + acc + (acc << (acc & 0x1f));
            }

            // Masking off the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 3;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last of the first 32 positions where rotateLeft(acc, 19) - mix ^ state equals
     * target, or -1. Each element v enters mix directly and, on one selector path, a second time.
     */
    public int findIndexMod(int[] input, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 245047726;
        int mix = reverse ^ 0xe9b21ae;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = input[i];
            // state is replaced by acc rotated by the old state's low five bits.
            state = Integer.rotateLeft(acc, state & 0x1f);
            // cleared is 0, so mix takes in v * 813 and acc becomes seed * 411.
            int cleared = acc ^ acc;
            int current = seed;
            mix = (mix ^ (cleared + v) * 813) + ((state | current) ^ state & 0x259);
            acc = cleared + (current + cleared) * 411;
            for (int round = 0; round < 2; round++) {
                int spread = seed * mix - (state + acc);
                state = mix + round - (spread + acc) * 793 ^ spread;
            }
            // The low two bits of (mix + acc) * 675 pick the path: 0 and 2 xor a delta into mix, 1
            // adds to mix, and 3 adds to state.
            int selector = (mix + acc) * 675 & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix += mix - v ^ state + v;
                } else if (selector != 2) {
                    state += seed + acc + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    delta = Integer.reverseBytes(acc) ^ mix ^ mix - seed;
                    mix ^= delta;
                }
            } else {
                delta = Integer.highestOneBit(seed) ^ state;
                mix ^= delta;
            }

            if ((Integer.rotateLeft(acc, 19) - mix ^ state) == target) {
                found = i;
            }
        }

        return found;
    }
}
