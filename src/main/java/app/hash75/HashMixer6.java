/*
 * Deterministic bit-mixing routines, each keyed by the public seed field, that turn ints, strings,
 * byte, int, long and double arrays, int matrices, string arrays and string maps into scrambled
 * ints, longs, strings, arrays, chunk lists, tallies or renamed maps. Each method starts its own
 * local acc, mix and state words from seed and a per-method constant, walks a capped prefix of its
 * input once (some methods read it back to front), and derives each output from those running
 * words. No method writes seed or any other field, so results depend only on the arguments and on
 * seed at call time, except rehashScrambled, which also routes its input through IntScrambler.
 * Several methods then sort, split or tally the mixed values, and the gcd methods feed two mixed,
 * offset operands through Euclid's algorithm.
 */
package app.hash75;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 array items, 16 matrix rows and columns, 64 characters).
 */
public final class HashMixer6 {
    /**
     * Read by every method at call time and written by none, so reassigning it changes all later
     * results. Many methods take seed & 0x1f as a shift or rotation amount; with the default
     * 214754 that is 214754 - 6711 * 32 = 2.
     */
    public int seed = 214754;
    /**
     * Assigned once by the constructor; the byte methods take an int parameter also called key,
     * which hides this field inside them.
     */
    public final long key;

    public HashMixer6() {
        key = 252544242L;
    }

    /**
     * Both inputs are first xored together with seed, but first is read again in branch 2 and in
     * the return, so swapping the arguments can change the result.
     */
    public int mixInts(int first, int second) {
        int h = second ^ first ^ seed;
        int g = Integer.reverse(h) ^ 0xf0d8585;
        // Subtraction binds tighter than &, so the mask applies to the whole difference and the
        // rotation distance always lies in 0..31.
        int rot = Integer.rotateLeft(g,
                252544389 - (Integer.rotateRight(252544389, g & 0x1f) - 1797617433) & 0x1f);
        // Since & binds before ^, and the low two bits of 0x2dc are zero, branch equals the low
        // two bits of h | rot, choosing one of the four arms below.
        int branch = ((h | rot) ^ h & 0x2dc) & 3;
        if (branch == 0) {
            g -= Integer.rotateLeft(rot, seed & 0x1f);
        } else if (branch == 1) {
            g += seed * rot ^ h >>> (seed & 0x1f);
        } else if (branch == 2) {
            h ^= rot * first - (Integer.bitCount(seed) ^ h);
        } else {
            int extra = (seed | rot) ^ rot & 0x1a0;
            h = Integer.rotateLeft(h, rot & 0x1f) + extra;
        }
        int tail;
        // A signed comparison: a negative g makes the first arm more likely, since any
        // non-negative left side then passes.
        if ((Integer.bitCount(g) ^ h) >= g) {
            h += Integer.reverseBytes(rot) ^ rot;
            tail = rot & 0x26a ^ (seed | rot);
        } else {
            tail = rot ^ Integer.rotateLeft(h, g & 0x1f);
        }
        // Subtraction runs before the xor, so this is h ^ ((h >> shift) - rotateLeft(h, ...)),
        // using an arithmetic shift that copies the sign bit.
        int fold = h ^ (h >> (seed & 0x1f)) - Integer.rotateLeft(h, g & 0x1f);
        // fold ^ fold is zero, so the inner term is fold - first; rotating left by 31 equals
        // rotating right by 1, and the final order is (rotated - g) ^ fold.
        return Integer.rotateLeft(tail - (fold - first ^ (fold ^ fold)), 31) - g ^ fold;
    }

    /**
     * Spreads up to 32 values into at most 12 lists keyed 0..11; the TreeMap returns keys in
     * ascending order, and each list keeps the order in which values were visited. A null or empty
     * array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544659;
        // mix is never reassigned inside the loop, so this one value, bitCount(seed) ^ 0xf0d8693,
        // is xored into every stored element; xoring a stored element with it again restores the
        // input.
        int mix = bitCount ^ 0xf0d8693;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        // values are taken from the last one backwards
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int shifted;
            if (state + mix == 13) {
                int spread = state + ((state | state) ^ state & 0x94 ^ (seed + acc) * 435);
                shifted = spread - ((mix | spread) ^ mix & 0x2d7);
            } else {
                shifted = acc << (mix & 0x1f);
            }
            Integer.rotateLeft(shifted, seed & 0x1f);
            // state is rebuilt from mix alone here, and with mix fixed it takes the same value
            // after every element, so acc is the only word that carries history from one element
            // to the next.
            for (int round = 3; round > 0; round--) {
                Integer.lowestOneBit(value);
                state = (mix >> (mix & 0x1f)) + (mix + mix) * 247;
            }
            int next = Integer.rotateLeft(mix, seed & 0x1f) + (Integer.highestOneBit(acc) ^ state) ^ acc;
            acc = (state ^ mix) + mix * next ^ next;
            // Clearing the sign bit keeps the remainder non-negative: without it an int of -5
            // would give -5 % 12 = -5, which is not a valid bucket key.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            // Lists are created lazily, so only bucket keys that were actually hit appear in the
            // map.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Maps one int to another using seed; the input enters through h and also as the shift amount
     * value & 0x1f.
     */
    public int rehashInt(int value) {
        int h = seed ^ value;
        int g = 0xf0d87d1 ^ Integer.reverseBytes(h);
        int sum = h + g;
        // The addition is evaluated before the xor, so rot = h ^ (rotateRight(g, ...) + (sum <<
        // (value & 0x1f))).
        int rot = h ^ Integer.rotateRight(g, h & 0x1f) + (sum << (value & 0x1f));
        Integer.rotateRight(sum, seed & 0x1f);
        // Each round replaces sum with sum ^ (sum + rot), two rounds in total, feeding rot into
        // sum before the final fold.
        for (int round = 0; round < 2; round++) {
            sum ^= sum + rot;
        }
        int tail = (Integer.reverse(sum) ^ sum) + (seed + rot);
        // The addition happens before the xor: rot ^ (rotateLeft(sum, 3) + tail).
        return rot ^ Integer.rotateLeft(sum, 3) + tail;
    }

    /**
     * Combines two ints keyed by seed; which arm runs depends on first, while second enters
     * through h and through g.
     */
    public int combineInts(int first, int second) {
        int h = second ^ first ^ seed;
        // h ^ h is zero, so g is simply bitCount(h) ^ 0xf0d8702, a value that depends on the
        // inputs only through their popcount.
        int g = Integer.bitCount(h) ^ 0xf0d8702 ^ (h ^ h);
        // The two g terms cancel under xor, so spread = 252544770 + (Integer.reverse(252544770) ^
        // highestOneBit(first)) and depends on first alone.
        int spread = 252544770 + (Integer.reverse(252544770) ^ g ^ (Integer.highestOneBit(first) ^ g));
        for (int round = 0; round < 3; round++) {
            // Shift binds tighter than ^ and h - h is zero, so next is spread << (seed & 0x1f) in
            // every round, and h after the loop is fixed by spread and seed.
            int next = h - h ^ spread << (seed & 0x1f);
            h = next ^ (next + next) * 39;
        }
        // 933 leaves remainder 1 when divided by 4, so the low two bits of the product equal those
        // of spread + first; for example spread + first = 6 gives branch 2.
        int branch = (spread + first) * 933 & 3;
        if (branch == 0) {
            h ^= (spread + h) * 541;
        } else if (branch == 1) {
            spread = h * g + (spread << (first & 0x1f));
        } else if (branch == 2) {
            g = (Integer.lowestOneBit(g) ^ spread) - (first + h);
        } else {
            h = spread + seed;
        }
        int diff = g - g * h;
        int shifted = spread >>> (h & 0x1f);
        return shifted ^ Integer.rotateLeft(Integer.rotateRight(shifted, diff & 0x1f), 15) - diff;
    }

    /**
     * Builds a 14-slot histogram over at most the first 64 characters; each character adds a
     * weight of 1 to 4 to one slot, so the slot total lies between the capped length and four
     * times it. A null input is treated as empty and yields all zeros.
     */
    public int[] countCharsMod14(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[14];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // On the first character state equals seed, so the state - seed term is zero and only
            // the character and the constant shape h.
            int h = (252544514 >>> (ch & 0x1f)) + ch * 252544514 + (state - seed);
            int rot = Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round subtracts the same constant, lowestOneBit(252544514) ^ 0xf0d8602, so
                // the two rounds together subtract it twice.
                h -= Integer.lowestOneBit(252544514) ^ 0xf0d8602;
            }
            state = rot ^ (Integer.bitCount(h) ^ 0xf0d8602 ^ h >>> 2);
            // Masking off the sign bit before % 14 keeps the slot in 0..13; the weight (h & 3) + 1
            // runs from 1 to 4.
            counts[((Integer.rotateLeft(252544514, 28) - h ^ state) & 0x7fffffff) % 14] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Same histogram scheme with 9 slots: each of up to 64 characters adds (mix & 3) + 1, between
     * 1 and 4, to the slot chosen from acc, state and mix.
     */
    public int[] countCharsMod9(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544547;
        int mix = bitCount ^ 0xf0d8623;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            acc += (mix + state) * 703;
            mix -= mix << (acc & 0x1f);
            state += Integer.highestOneBit(state) ^ acc ^ acc >> (state & 0x1f);
            for (int round = 0; round < 1; round++) {
                int next = state + ((mix + acc) * 863 - seed * state);
                // Because (next | next) ^ (next & 0x3e2) is next with the 0x3e2 bits cleared, this
                // subtraction leaves state = next & 0x3e2, a value between 0 and 0x3e2.
                state = next - ((next | next) ^ next & 0x3e2);
            }
            int branch = ((mix | mix) ^ mix & 0x1bb) & 3;
            if (branch == 0) {
                state ^= (Integer.reverseBytes(state) ^ acc) + (Integer.reverseBytes(seed) ^ mix);
            } else if (branch == 1) {
                state -= acc - ch - ((acc | acc) ^ acc & 0x1b6);
            } else {
                mix ^= seed * state;
            }
            // The sign bit is masked off so % 9 gives 0..8.
            counts[((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one printable character per input character, for at most 64 characters read from
     * the end backwards, so the output is as long as the capped input.
     */
    public String mixString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544679;
        int mix = reverse ^ 0xf0d86a7;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // spread is recomputed from the running state, acc and mix before the character is
            // used, so earlier characters shape how the current one is folded in.
            int spread = Integer.rotateRight(state, acc & 0x1f) - (state + mix);
            for (int round = 2; round >= 0; round--) {
                int rot = Integer.rotateRight(mix, seed & 0x1f);
                mix = (rot ^ round) - Integer.rotateLeft(acc, spread & 0x1f) + rot;
            }
            // This is the only place the character is read, and only its low five bits matter as a
            // shift amount: 'A' (65) and 'a' (97) both give 65 & 31 = 97 & 31 = 1.
            acc -= spread >>> (ch & 0x1f);
            int high = Integer.highestOneBit(mix) ^ mix;
            // Operator precedence groups this as high ^ (mix >>> (seed & 0x1f)) ^ (spread +
            // (...)), with the two products computed before the addition.
            state = high ^ mix >>> (seed & 0x1f) ^ spread + ((acc + mix) * 579 - (spread + acc) * 951);
            mix = (Integer.highestOneBit(seed) ^ acc) - (acc + state);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last element for which the running check equals target, or -1 when
     * none does or the array is null or empty; the loop never stops early, so a later match
     * overwrites an earlier one.
     */
    public int findMatchingIndex(int[] values, int target) {
        int h = seed ^ target;
        int g = Integer.bitCount(h) ^ 0xf0d85a2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = h + 252544418;
            // 197 leaves remainder 1 when divided by 4, so branch equals the low two bits of
            // shifted, that is of h + 252544418.
            int branch = shifted * 197 & 3;
            if (branch == 0) {
                g -= h - h;
            } else if (branch == 1) {
                g += (g << (h & 0x1f)) - ((g | 0xf0d85a2) ^ g & 0x358);
            } else {
                h ^= shifted * 525;
            }
            // The element reaches the check only through g, which also keeps every earlier
            // element's contribution.
            g -= h + value + (value + g);
            int next = h ^ Integer.reverse(252544418) ^ (seed ^ g);
            h = next + (Integer.lowestOneBit(252544418) ^ next);
            // Addition binds before ^, so the test compares (rotateLeft(252544418, 8) + g) ^ h
            // with target.
            if ((Integer.rotateLeft(252544418, 8) + g ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of up to 32 elements to one mixed int in the same position; a null or empty input
     * yields an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544535;
        int mix = bitCount ^ 0xf0d8617;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = mix * acc;
            int sum = product + acc;
            // 369 leaves remainder 1 when divided by 4, so the branch is the low two bits of sum;
            // sum = 7 selects arm 3.
            int branch = sum * 369 & 3;
            if (branch == 0) {
                product ^= sum;
            } else if (branch == 1) {
                product += (seed + state) * 963 ^ product - seed;
            } else if (branch == 2) {
                // Shifts acc left by its own low five bits, so an acc ending in binary 00000 is
                // left unchanged.
                acc <<= acc & 0x1f;
            } else {
                product = (state + acc) * 883;
                sum = state - acc;
                product ^= sum;
            }
            // The element enters here: its bits through (acc | value) masked by 0x93 and its
            // popcount xored with product.
            mix = product + (((acc | value) ^ acc & 0x93) - (Integer.bitCount(value) ^ product));
            int probe = state ^ mix + acc;
            for (int round = 0; round < 2; round++) {
                // Takes the first arm only when rotating acc by probe's low five bits reproduces
                // probe exactly; otherwise probe is stirred with mix and itself.
                if (Integer.rotateLeft(acc, probe & 0x1f) == probe) {
                    mix -= ((mix | acc) ^ mix & 0x193) + (Integer.highestOneBit(seed) ^ acc);
                } else {
                    probe ^= (mix + mix) * 107 + (probe + probe) * 955;
                }
            }
            state = (acc << (acc & 0x1f)) - (mix ^ acc);
            acc += Integer.rotateRight(mix, state & 0x1f) - (Integer.lowestOneBit(mix) ^ mix);
            // Subtraction precedes the xor, so the stored value is (rotateLeft(acc, 28) - mix) ^
            // state.
            result[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        return result;
    }

    /**
     * Cuts at most the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix; a chunk closes after a character whenever bit 2 of the test value is clear, and any
     * remainder becomes the last chunk. Empty or null input yields an empty list, and no chunk is
     * ever empty.
     */
    public List<String> splitIntoChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544573;
        int mix = bitCount ^ 0xf0d863d;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // On the first character state equals seed, so base starts as seed - 0 = seed.
            int base = state - (seed ^ state);
            for (int round = 0; round < 3; round++) {
                acc += acc - seed ^ mix - base;
            }
            state = base ^ (Integer.lowestOneBit(seed) ^ mix) - acc * base;
            int shift = state & 0x1f;
            int next = acc - (mix << shift);
            // mix - (mix - seed) is seed, so from the first character on mix is reset to seed
            // before it feeds acc.
            mix -= mix - seed;
            acc = next + ((next << shift) - Integer.rotateRight(next, mix & 0x1f));
            builder.append(ch);
            // Masking with 4 tests bit 2 only, so the split decision depends on a single bit of
            // the mixed value.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not close a chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Same chunking scheme over at most 64 characters read from the end backwards, so each chunk
     * holds characters in reverse order and the chunks joined together give the reversed prefix.
     */
    public String[] splitIntoChunksArray(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544591;
        int mix = reverseBytes ^ 0xf0d864f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            acc -= (seed + acc) * 19;
            state -= Integer.rotateLeft(mix, acc & 0x1f);
            for (int round = 2; round > 0; round--) {
                // A signed comparison on mix * round, which can overflow; it decides whether acc
                // or state is updated in each of the two rounds.
                if (mix * round >= round) {
                    acc -= state >>> (acc & 0x1f);
                } else {
                    state += mix - seed ^ (state ^ mix);
                }
            }
            for (int round = 0; round < 3; round++) {
                // Takes the first arm unless acc ^ seed equals state; that arm sets mix to seed *
                // acc, so after three rounds mix reflects only the last acc.
                if ((acc ^ seed) != state) {
                    mix = seed * acc;
                } else {
                    int either = state | acc;
                    acc += (state & 0x1cf ^ either) - (either ^ acc & 0x31c);
                }
            }
            // The character enters the running words here, scaled by 251 together with state.
            mix = (mix >>> (acc & 0x1f)) - (state + ch) * 251;
            builder.append(ch);
            // A chunk ends after a character when bit 2 of (rotateLeft(acc, 9) + mix) ^ state is
            // clear.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Combines two ints keyed by seed through a four-round loop followed by a fold; first is also
     * read after the loop, so argument order matters.
     */
    public int combineTwo(int first, int second) {
        int h = second ^ first ^ seed;
        int g = Integer.reverseBytes(h) ^ 0xf0d88a2;
        for (int round = 4; round > 0; round--) {
            // The shift uses g's own low five bits, and the signed result is compared with 20, so
            // a negative shifted value sends the round to the else arm.
            if (g << (g & 0x1f) >= 20) {
                // h - h is zero, so this sets g to the constant 0x1e1b1144 whatever h holds.
                g = h - h ^ 0x1e1b1144;
            } else {
                h -= (g + h) * 621 + (h + h);
            }
        }
        int offset = g - Integer.rotateRight(252545186, seed & 0x1f);
        int sum = 252545186 + (Integer.rotateLeft(offset, first & 0x1f) + (h - first));
        // The products bind first, then + and -, then ^, so h is xored in last.
        return Integer.rotateLeft((seed + sum) * 563 ^ sum, 12) - (offset ^ (h * offset ^ (h + offset) * 17)) ^ h;
    }

    /**
     * Chunks at most the first 64 characters in reading order; a chunk closes when both bit 0 and
     * bit 2 of the test value are clear, and the remainder is appended at the end, so joining the
     * chunks returns the prefix.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544798;
        int mix = bitCount ^ 0xf0d871e;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            mix = (mix ^ mix >>> (ch & 0x1f)) - (state >> (state & 0x1f));
            for (int round = 0; round < 4; round++) {
                // acc is shifted right without sign by seed's low five bits and compared against
                // the round number, picking whether state is rebuilt from mix or reduced.
                if (acc >>> (seed & 0x1f) <= round) {
                    state = mix >>> (mix & 0x1f);
                } else {
                    state -= Integer.lowestOneBit(seed) ^ state ^ ((acc | state) ^ acc & 0x1f5);
                }
            }
            for (int round = 3; round >= 0; round--) {
                // Compares signed bitCount(state) ^ state with the descending round counter 3..0
                // to choose between updating state with the character or updating mix.
                if ((Integer.bitCount(state) ^ state) < round) {
                    state ^= ((mix | ch) ^ mix & 0xd4) + (state + state) * 821;
                } else {
                    mix ^= acc * acc - (mix + state);
                }
            }
            acc += acc * mix + mix * state;
            state -= Integer.reverse(acc) ^ acc ^ Integer.rotateRight(acc, mix & 0x1f);
            builder.append(ch);
            // Masking with 5 keeps bits 0 and 2, so both must be clear to split.
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, from the key argument xored with seed;
     * only the low 8 bits of the final mix survive the byte cast.
     */
    public byte[] transformBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 252544917;
        int mix = reverse ^ 0xf0d8795;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = bytes[index];
            int probe = mix & 0xa9 ^ (mix | h);
            for (int round = 0; round < 4; round++) {
                // Unless probe shifted right by its own low five bits equals acc, acc absorbs
                // probe >> (acc & 0x1f) in each of four rounds.
                if (probe >>> (probe & 0x1f) != acc) {
                    acc += probe >> (acc & 0x1f);
                } else {
                    probe += h * acc;
                }
            }
            mix = probe + (h + probe);
            // Addition precedes &, so branch is the low two bits of mix + acc.
            int branch = mix + acc & 3;
            if (branch == 0) {
                mix ^= Integer.reverseBytes(h) ^ mix ^ h >> (mix & 0x1f);
            } else if (branch == 1) {
                acc = Integer.rotateRight(acc, h & 0x1f);
            } else if (branch == 2) {
                mix = seed ^ h;
            } else {
                int rotated;
                if (branch != 3) {
                    rotated = Integer.rotateRight(h, acc & 0x1f);
                } else {
                    // Xoring mix with itself clears it, so after the subtraction below mix is the
                    // negation of acc ^ h.
                    mix ^= mix;
                    rotated = acc ^ h;
                }
                mix -= rotated;
            }
            // The input byte is sign-extended to int when subtracted, so bytes 0x80 to 0xff lower
            // acc by 128 to 1 less than their unsigned values.
            acc = acc - (Integer.highestOneBit(seed) ^ acc ^ ((h | mix) ^ h & 0x269)) - b ^ (seed ^ mix);
            out[index] = (byte) (Integer.rotateLeft(acc, 25) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row into a long, reading each row from its last
     * cell back to its first; null rows are skipped and rows may differ in length.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252545203;
        int mix = reverseBytes ^ 0xf0d88b3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = cells[columns - 1 - column];
                    acc ^= mix - seed;
                    int next = mix ^ (state ^ seed) - cell * acc;
                    mix = (next + next) * 391;
                    // seed is subtracted once per cell, so state drifts by a multiple of seed in
                    // addition to the mixing below.
                    state -= seed;
                    for (int round = 0; round < 4; round++) {
                        // The ternary picks between two xor terms per round depending on whether
                        // state rotated right by the round number differs from mix.
                        mix ^= Integer.rotateRight(state, round & 0x1f) != mix ? state >>> (acc & 0x1f) : acc + acc ^ seed * acc;
                    }
                    Integer.rotateLeft(mix, state & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // state - (state + acc) is -acc, so after the loop state is the negation
                        // of acc whatever it held before.
                        state -= state + acc;
                    }
                }
            }
        }
        // Shifts bind before ^ and & before ^, so this is (high << 32) ^ (acc & 0xffffffffL); the
        // mask stops a negative acc such as -1 from sign-extending into and flipping the upper
        // half.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 elements to mixed values and returns those values sorted, not the inputs, so
     * the result no longer lines up with input positions.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 252544792;
        for (int index = 0; index < count; index++) {
            // & binds before ^, so each element contributes (value | acc) ^ (acc & 0x345) to the
            // running state.
            state += (values[index] | acc) ^ acc & 0x345;
            int h = state ^ acc ^ Integer.rotateRight(state, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                h ^= state * acc - (h >> (state & 0x1f));
                acc = state - acc + Integer.rotateLeft(h, h & 0x1f);
            }
            int mirrored = Integer.reverse(h) ^ h;
            acc = Integer.rotateLeft(acc, acc & 0x1f) + mirrored;
            out[index] = state ^ Integer.rotateLeft(acc, 28) - h;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            // The descending flag flips the shift condition; strict comparisons stop at equal
            // values, and at the cap of 32 elements the worst case is 32 * 31 / 2 = 496
            // comparisons.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Per-byte scrambling of up to 32 bytes keyed by key ^ seed; output length equals the capped
     * input length.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 252544384;
        int mix = bitCount ^ 0xf0d8580;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = bytes[index];
            int probe = acc ^ (mix >>> (h & 0x1f) ^ (acc ^ acc));
            int scaled = (seed + h) * 957;
            int shift = probe & 0x1f;
            h -= scaled ^ Integer.rotateRight(h, shift);
            for (int round = 0; round < 1; round++) {
                // The input byte is sign-extended here and enters through (probe | b) ^ (probe &
                // 0x4f).
                h ^= (h ^ seed) - ((probe | b) ^ probe & 0x4f);
                mix = mix + seed ^ (probe + round) * 219;
            }
            // 323 leaves remainder 3 when divided by 4, so branch is three times h + mix, modulo
            // 4: low bits 1 give 3 and low bits 3 give 1.
            int branch = (h + mix) * 323 & 3;
            if (branch == 0) {
                mix -= seed * h - h * b;
            } else if (branch == 1) {
                mix += Integer.rotateLeft(mix, shift);
            } else if (branch == 2) {
                probe -= seed + probe;
            } else if (branch == 3) {
                mix ^= mix - probe + h * probe;
            } else {
                probe += mix * h;
            }
            acc = probe - (Integer.rotateRight(probe, b & 0x1f) - seed * h);
            // The byte cast keeps the low 8 bits of (rotateLeft(acc, 8) ^ h ^ mix).
            out[index] = (byte) (Integer.rotateLeft(acc, 8) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Returns each value multiplied by a factor from 1 to 128 and divided by |mix| + 1; both are
     * positive, so signs are kept, zero stays zero, and NaN or infinity stay as they are.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544296;
        int mix = reverse ^ 0xf0d8528;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept; for 1.0, 2.0 or 0.5 those
            // bits are all zero, so such values do not change the running words except through
            // their position.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state -= state * mix;
            int next = acc + (state - bits);
            if (next >> (next & 0x1f) <= mix) {
                acc = next - (mix - seed);
            } else {
                acc = next + (mix ^ Integer.bitCount(state));
            }
            // acc ^ acc is zero, so mix becomes acc - bits.
            mix = (acc ^ acc) + (acc - bits);
            // The masked term plus 1.0 gives a factor in 1..128, and the divisor is at least 1.0,
            // so no division by zero occurs.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by up to 16 cells, each row read from its last cell backwards, with
     * null rows skipped, into a long holding a mixed high word and acc in the low word.
     */
    public long digestIntMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544714;
        int mix = reverseBytes ^ 0xf0d86ca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = cells[columns - 1 - column];
                    int shift = state & 0x1f;
                    int spread = mix ^ (state >> shift) - (acc + state);
                    for (int round = 0; round < 2; round++) {
                        // Compares state rotated by seed's low five bits with state itself,
                        // signed, to choose between reducing acc and reworking spread in each
                        // round.
                        if (Integer.rotateLeft(state, seed & 0x1f) >= state) {
                            acc -= Integer.rotateLeft(spread, spread & 0x1f);
                        } else {
                            spread ^= ((seed | state) ^ state & 0x357) - Integer.rotateLeft(state, shift);
                        }
                    }
                    int base = state - (acc - spread);
                    int next = base + (spread + cell ^ Integer.rotateRight(base, seed & 0x1f));
                    mix = acc - seed ^ (acc + acc) * 679;
                    // Addition binds before ^, so state = next ^ (cell + mix), bringing the cell
                    // in a second time.
                    state = next ^ cell + mix;
                }
            }
        }
        // As in the other matrix hashes, the low 32 bits of the result are acc masked as unsigned
        // and the high 32 bits are the mixed word.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Per-byte mixing of up to 32 bytes keyed by k ^ seed; note h changes with each byte, so the
     * same byte at two positions usually maps differently.
     */
    public byte[] mixBytes(byte[] b, int k) {
        int h = k ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 252544734;
        int mix = reverse ^ 0xf0d86de;
        int count = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = b[index];
            int probe = acc ^ (Integer.reverseBytes(h) ^ h);
            // probe - probe is zero, so spread starts each byte as mix - seed.
            int spread = mix - seed + (probe - probe);
            acc = probe + (h + probe ^ h * probe);
            for (int round = 0; round < 2; round++) {
                acc -= ((seed | spread) ^ spread & 0x23e) + h * spread;
                spread += (acc ^ round) + ((h | acc) ^ h & 0x3d3);
            }
            mix = spread - (acc ^ h);
            // (mix | mix) ^ (mix & 0x3b8) is mix with the 0x3b8 bits cleared.
            h -= Integer.bitCount(mix) ^ h ^ ((mix | mix) ^ mix & 0x3b8);
            out[index] = (byte) (Integer.rotateLeft(acc, 1) + mix ^ h);
        }
        return out;
    }

    /**
     * Maps one int to another; value enters through h and again as the shift amount in shifted.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 252544502;
        int mix = reverseBytes ^ 0xf0d85f6;
        for (int round = 0; round < 4; round++) {
            // Each of the four rounds updates h unless the masked mix term equals acc, in which
            // case acc is reduced instead.
            if (((seed | mix) ^ mix & 0xb4) != acc) {
                h ^= (h + mix) * 667 - (acc + acc) * 761;
            } else {
                acc -= Integer.rotateLeft(mix, mix & 0x1f);
            }
        }
        int shifted = (acc >>> (value & 0x1f)) - ((value | h) ^ h & 0x18c);
        // Only the low two bits of the product shifted * h pick the arm.
        int branch = shifted * h & 3;
        if (branch == 0) {
            h -= seed + mix;
        } else if (branch == 1) {
            h -= shifted;
        } else if (branch == 2) {
            mix -= h - seed;
        } else {
            mix += (shifted + shifted) * 841;
        }
        int rot = Integer.rotateRight(h, shifted & 0x1f) + (h ^ mix) ^ mix;
        int tail = shifted >>> (h & 0x1f);
        return rot ^ (tail ^ Integer.rotateLeft((tail | tail) ^ tail & 0x36b ^ Integer.rotateRight(rot, seed & 0x1f), 22));
    }

    /**
     * Chunks at most 64 characters read from the end backwards, closing a chunk whenever bit 0 of
     * the test value is clear; the chunks joined together give the reversed prefix.
     */
    public List<String> splitAtMask(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544524;
        int mix = bitCount ^ 0xf0d860c;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        List<String> acc2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(lim - 1 - idx);
            // & binds before ^, so acc becomes (acc & 0x1da) ^ (acc | state) ^ ((mix + mix) *
            // 235).
            acc = acc & 0x1da ^ (acc | state) ^ (mix + mix) * 235;
            for (int round = 0; round < 1; round++) {
                state = (state + mix) * 227;
                mix += (acc + mix) * 673;
            }
            int next = mix & 0x12b ^ (seed | mix) ^ (acc + acc) * 243;
            // next ^ next is zero, so mix simply takes the value of next.
            mix = next ^ (next ^ next);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 1) == 0) {
                acc2.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            acc2.add(sb.toString());
        }
        return acc2;
    }

    /**
     * Folds at most the first 64 characters with salt ^ seed into one int; a null input returns a
     * value fixed by salt and seed alone.
     */
    public int foldString(String input, int salt) {
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 252544870;
        int mix = reverse ^ 0xf0d8766;
        if (input == null) {
            input = "";
        }
        int lim = Math.min(input.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            int next = acc - (Integer.rotateRight(h, mix & 0x1f) - ((mix | mix) ^ mix & 0x18b));
            // Subtraction binds first, so acc = next ^ (next - ch - mix * h).
            acc = next ^ next - ch - mix * h;
            for (int round = 0; round < 3; round++) {
                mix += mix - seed ^ Integer.rotateRight(acc, mix & 0x1f);
                // seed + acc - (acc - h) is seed + h, and h does not change inside the loop, so
                // the three rounds add 3 * (seed + h) to acc.
                acc += seed + acc - (acc - h);
            }
            Integer.rotateLeft(mix, mix & 0x1f);
            h = mix - acc;
            mix = mix + mix ^ ((mix | acc) ^ mix & 0xa);
            // The character's low five bits set the rotation, and the low two bits of the rotated
            // mix pick the arm.
            int branch = Integer.rotateRight(mix, ch & 0x1f) & 3;
            if (branch == 0) {
                mix += Integer.reverseBytes(seed) ^ mix;
            } else if (branch == 1) {
                mix = (h | acc) ^ h & 0x370;
            } else {
                h -= acc + acc ^ (Integer.reverseBytes(mix) ^ acc);
            }
        }
        return Integer.rotateLeft(acc, 6) + mix ^ h;
    }

    /**
     * Counts strings after tagging each, trimmed, with a hex suffix from 0 to 1f taken from the
     * running state; the LinkedHashMap keeps first-seen order. Because the tag changes with
     * position, equal strings may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544457;
        int mix = reverseBytes ^ 0xf0d85c9;
        int lim = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < lim; index++) {
            String text = strings[index];
            // A null element hashes as 0 and is written below as an empty text before its tag.
            int hash = text == null ? 0 : text.hashCode();
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(mix, acc & 0x1f) >= acc) {
                    state += state >> (hash & 0x1f);
                } else {
                    state = acc - seed - (state ^ Integer.highestOneBit(acc));
                }
            }
            int next = acc + (mix * mix ^ mix - mix);
            state -= next * next - (state + next);
            acc = next - (((mix | state) ^ mix & 0x377) + (Integer.reverseBytes(mix) ^ mix));
            mix ^= Integer.reverse(seed) ^ acc ^ seed + acc;
            // toHexString of a value from 0 to 31 yields one or two lowercase hex digits; for
            // example text " a " with tag 26 becomes key "a1a".
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
            Integer previous = out.get(tagged);
            int total = 1;
            // A missing key starts at 1 and an existing key is incremented, so each value is the
            // number of elements that produced that exact tagged key.
            if (previous != null) {
                total = 1 + previous;
            }
            out.put(tagged, total);
        }
        return out;
    }

    /**
     * Folds at most 64 characters, read from the end, with salt ^ seed into one int.
     */
    public int foldStringReversed(String input, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 252544761;
        int mix = bitCount ^ 0xf0d86f9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int spread = acc - ((acc | acc) ^ acc & 0x311);
            // & binds before ^: h becomes h ^ ((h | ch) ^ (h & 0x13f)), which sets in h's low bits
            // only those character bits that h lacks and 0x13f does not cover.
            h ^= (h | ch) ^ h & 0x13f;
            for (int round = 3; round > 0; round--) {
                // A signed test on a product that can overflow; true only when (h + round) * 703
                // is at most the round number.
                if ((h + round) * 703 <= round) {
                    spread ^= Integer.bitCount(mix) ^ h;
                } else {
                    h ^= (h ^ mix) - (h << (mix & 0x1f));
                }
            }
            int next = spread ^ (Integer.reverse(mix) ^ spread ^ ((mix | h) ^ mix & 0x196));
            // Shift amount is seed's low five bits, so with the default seed next is shifted left
            // by 2.
            int shifted = next << (seed & 0x1f);
            acc = next + (Integer.rotateLeft(h, ch & 0x1f) ^ shifted);
        }
        return Integer.rotateLeft(acc, 7) + mix ^ h;
    }

    /**
     * Builds a 16-slot histogram over the capped length; each step adds (mix & 3) + 1, between 1
     * and 4, to one slot.
     */
    public int[] countCharsMod16(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544425;
        int mix = bitCount ^ 0xf0d85a9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < length; index++) {
            input.charAt(length - 1 - index);
            mix += state << (acc & 0x1f);
            for (int round = 1; round >= 0; round--) {
                acc = acc + mix ^ (Integer.bitCount(seed) ^ acc);
                state ^= seed + state - (acc << (round & 0x1f));
            }
            state += mix - state;
            acc = Integer.highestOneBit(seed) ^ mix;
            for (int round = 4; round > 0; round--) {
                // Compares acc ^ state, signed, with the round counter 4..1 to decide which of the
                // two words is reworked.
                if ((acc ^ state) > round) {
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    state -= (Integer.bitCount(acc) ^ state) - (Integer.lowestOneBit(round) ^ acc);
                }
            }
            // After masking the sign bit, % 16 keeps the low four bits, so slot 0 through 15.
            counts[((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same tagging and counting scheme as the other string tallies: trimmed text plus a hex digit
     * pair from 0 to 1f, counted in first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252545062;
        int mix = bitCount ^ 0xf0d8826;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash = text == null ? 0 : text.hashCode();
            mix ^= Integer.rotateRight(state, seed & 0x1f) - (acc + mix) * 341;
            int spread = state + ((state + seed) * 27 ^ (acc + acc) * 351);
            // 913 leaves remainder 1 when divided by 4, so branch is the low two bits of mix +
            // hash.
            int branch = (mix + hash) * 913 & 3;
            int total = 1;
            if (branch == 0) {
                mix -= (Integer.highestOneBit(spread) ^ spread) - mix * spread;
            } else if (branch == 1) {
                mix += (acc + spread) * 513 + spread * acc;
            } else if (branch == 2) {
                spread ^= seed + acc + Integer.rotateLeft(spread, mix & 0x1f);
            } else {
                acc -= spread >>> (acc & 0x1f);
            }
            // A signed comparison of the rotated acc with 22 decides whether mix or acc receives
            // the follow-up update.
            if (Integer.rotateRight(acc, mix & 0x1f) > 22) {
                int keyed = mix ^ seed;
                mix = keyed - (spread - seed - ((keyed | spread) ^ keyed & 0x7a));
            } else {
                acc -= (acc + acc) * 331 - (mix + mix);
            }
            // The string's hash enters state here, multiplied by spread, after the arms above have
            // been chosen partly from it.
            state = spread + (hash * spread + (seed ^ spread));
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Maps one int to another after first passing it through a freshly created IntScrambler, then
     * mixing with seed and a three-entry table.
     */
    public int rehashScrambled(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int h = seed ^ scrambled;
        int g = Integer.bitCount(h) ^ 0xf0d859b;
        // (g ^ h) is subtracted from h, so diff combines h with its own popcount-derived term g.
        int diff = h - (g ^ h);
        int base = 252544411 + (252544411 + g - diff * 252544411);
        int gap = g - base;
        if ((Integer.bitCount(gap) ^ diff) != 13) {
            diff ^= Integer.rotateLeft(diff, diff & 0x1f) - base * gap;
        } else {
            Integer.rotateRight(diff, diff & 0x1f);
        }
        int[] table = new int[3];
        // Shift binds before ^, so left = gap ^ seed ^ (diff >> (seed & 0x1f)).
        int left = gap ^ seed ^ diff >> (seed & 0x1f);
        int right = gap + (((left | scrambled) ^ left & 0x2a9) - (seed + diff));
        table[0] = left + diff;
        table[1] = (scrambled | right) ^ right & 0x360;
        // This entry is left with the 0x1cb bits cleared.
        table[2] = (left | left) ^ left & 0x1cb;
        for (int round = 0; round < 3; round++) {
            // Each table entry supplies a shift amount for left, so the three rounds shift by
            // amounts taken from the table in order.
            diff += (diff >>> (diff & 0x1f)) - (left >>> (table[round] & 0x1f));
        }
        return Integer.rotateLeft(left, 12) + right ^ diff;
    }

    /**
     * Combines two ints keyed by seed; first is read in several places after h is formed, so the
     * argument order matters.
     */
    public int blendInts(int first, int second) {
        int h = second ^ first ^ seed;
        Integer.reverseBytes(h);
        int state = seed;
        int acc = 252544535;
        int product = state * 252544535;
        // Compares h's highest set bit xored with product against h; when unequal, both h and
        // product are adjusted, otherwise acc is replaced.
        if ((Integer.highestOneBit(h) ^ product) != h) {
            h -= 0xf0d8617 ^ first;
            product += seed ^ 0xf0d8617;
        } else {
            acc = (0xf0d8617 | product) ^ 0xf0d8602;
        }
        // Shift binds before ^, so shifted = product ^ (acc << (seed & 0x1f)).
        int shifted = product ^ acc << (seed & 0x1f);
        int rot = acc + (Integer.rotateLeft(shifted, h & 0x1f) ^ ((seed | h) ^ h & 0xb4));
        int tail = h - ((h | h) ^ h & 0x4b ^ h * first);
        for (int round = 0; round < 3; round++) {
            // The same rotation of shifted is xored into tail in each of three rounds, so tail
            // ends with one copy of it xored in (an odd count).
            tail ^= Integer.rotateRight(shifted, shifted & 0x1f);
        }
        return Integer.rotateLeft(Integer.rotateRight(rot, first & 0x1f), 26) + shifted ^ tail;
    }

    /**
     * Builds a new map whose keys are prefix + the original key as text + a hex tag of up to eight
     * digits, and whose values are the original values as text; input order is kept and the input
     * map is left unchanged. A null map yields an empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544953;
        int mix = reverseBytes ^ 0xf0d87b9;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a
            // prefix and tag.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int spread = state ^ (acc + hash) * 345;
            int next = spread ^ (acc >>> (hash & 0x1f) ^ spread >>> (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                next ^= Integer.rotateLeft(mix, mix & 0x1f) + (acc + acc) * 363;
                acc = (acc + seed) * 157 + (next + seed);
            }
            state = next ^ acc - hash;
            mix = (acc + acc) * 573 - acc * hash;
            if ((acc ^ mix) == hash) {
                acc = state * mix;
            } else {
                acc ^= (mix | acc) ^ mix & 0x31b;
            }
            // If two entries produce the same new key, put keeps the later value in the earlier
            // key's position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two ints: both are made positive and raised by a small mixed offset, their gcd is
     * taken, and the result is xored with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int h = first ^ second ^ seed;
        int g = Integer.reverse(h) ^ 0xf0d8758;
        int shift = g & 0x1f;
        // & binds before ^ and << before ^, so acc = (h << shift) ^ 0xaebda110 with shift from g's
        // low five bits.
        int acc = h << shift ^ 0xaebda110;
        int base = 252544856 - seed ^ acc - g;
        Integer.rotateRight(g, shift);
        for (int round = 0; round < 4; round++) {
            acc -= (g ^ acc) - (base + g);
        }
        int fold = acc ^ Integer.rotateRight(base, first & 0x1f);
        for (int round = 0; round < 3; round++) {
            fold = fold ^ (fold + g) * 383 ^ ((g | g) ^ g & 0x28d);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added offset of 1 to 256 ensures both operands are at least 1, so the loop ends and the
        // gcd is at least 1.
        long left = Math.abs((long) first) + (fold & 0xff) + 1L;
        long right = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm; left ends as the gcd
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int term is sign-extended to long before the xor, so a negative term sets all upper
        // 32 bits of the result; left itself never exceeds 2147483904.
        return left ^ (fold ^ Integer.rotateLeft(base, 22) + g);
    }

    /**
     * Chunks at most 64 characters read from the end, closing a chunk when bit 1 of the test value
     * is clear; joining the chunks gives the reversed prefix.
     */
    public String[] splitReversedChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544576;
        int mix = reverse ^ 0xf0d8640;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int spread = acc ^ (Integer.highestOneBit(seed) ^ state);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                // Each of four rounds lowers spread by state shifted right by spread's low five
                // bits, less the lowest set bit of state xored with mix.
                spread -= (state >>> (spread & 0x1f)) - (Integer.lowestOneBit(state) ^ mix);
            }
            int next = spread ^ state * ch - (Integer.bitCount(state) ^ spread);
            acc = ((seed | mix) ^ mix & 0x173) - (next + state);
            mix = mix << (acc & 0x1f) ^ ((acc | acc) ^ acc & 0xbc);
            // Subtracting the character keeps a direct trace of it in state for the next
            // character.
            state -= ch;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Same reversed chunking with a different mixing chain and bit 1 of the test value as the
     * split signal.
     */
    public String[] splitReversedPieces(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544281;
        int mix = reverse ^ 0xf0d8519;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // Shift binds before &, so branch is the low two bits of state shifted right, without
            // sign, by its own low five bits.
            int branch = state >>> (state & 0x1f) & 3;
            int spread;
            if (branch == 0) {
                int product = seed * state;
                spread = mix + product;
            } else if (branch == 1) {
                // This arm overwrites mix with state * ch, so the character replaces the previous
                // mix here.
                mix = state * ch;
                int sum = state + ch;
                spread = mix + sum;
            } else {
                spread = mix - (acc - ch + (mix + mix));
            }
            int next = state - ch ^ ((spread | state) ^ spread & 0x16a);
            acc = next - (spread - next);
            for (int round = 0; round < 4; round++) {
                // Every round assigns the same value, so acc ends as state >> (spread & 0x1f) and
                // the value computed just above is replaced.
                acc = state >> (spread & 0x1f);
            }
            mix = spread - (((spread | ch) ^ spread & 0x238) - (acc - seed));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Hashes up to 16 rows by up to 16 cells, read in row and column order with null rows skipped,
     * into a long with a mixed high word and acc as the low word.
     */
    public long foldIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544848;
        int mix = bitCount ^ 0xf0d8750;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = cells[column];
                    acc ^= (state ^ state) + (acc - mix);
                    for (int round = 2; round > 0; round--) {
                        // mix - state differs from mix whenever state is nonzero, so acc is
                        // updated unless state is exactly 0.
                        if (mix - state != mix) {
                            acc -= (acc + cell) * 467 - Integer.rotateLeft(state, state & 0x1f);
                        } else {
                            state ^= (acc >> (state & 0x1f)) + (mix + mix) * 873;
                        }
                    }
                    mix ^= state + seed - ((cell | acc) ^ acc & 0x223);
                    // The unsigned shift by mix's own low five bits leaves state non-negative
                    // unless that shift is zero.
                    state = mix >>> (mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list; count also
     * seeds h, so different counts produce different sequences.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 252544303;
        int mix = reverseBytes ^ 0xf0d852f;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            acc -= acc >> (acc & 0x1f);
            // The first term depends only on seed and mix, the second on mix and the index, and
            // each round uses one of them.
            int[] terms = {seed ^ mix, (mix + index) * 125};
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateRight(mix, acc & 0x1f) + (terms[round] + h) * 719;
            }
            int spread = mix + (h + mix);
            h = ((spread | spread) ^ spread & 0x26c) - (h ^ acc);
            for (int round = 3; round > 0; round--) {
                int term;
                // Takes the first arm whenever spread's highest bit is not the same as seed's,
                // because xoring in a different single bit always changes spread.
                if ((Integer.highestOneBit(seed) ^ spread) != spread) {
                    spread = h | index;
                    term = h & 0x15b;
                } else {
                    term = seed + acc;
                }
                spread ^= term;
            }
            mix = spread - (acc >> (spread & 0x1f) ^ acc >>> (index & 0x1f));
            // As in the other long results, the low 32 bits hold acc unsigned and the high 32 bits
            // the mixed word.
            values.add((long) (Integer.rotateLeft(acc, 21) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Emits one printable character per input character, up to 64, reading the input from the end
     * backwards.
     */
    public String encodeString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544741;
        int mix = bitCount ^ 0xf0d86e5;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            acc -= ((mix | mix) ^ mix & 0x3aa) - (state << (acc & 0x1f));
            int spread = state ^ (Integer.lowestOneBit(mix) ^ state);
            for (int round = 0; round < 2; round++) {
                if (acc >> (mix & 0x1f) > mix) {
                    // The character enters only through its lowest set bit, and only in rounds
                    // where the signed comparison holds; 'A' (65) and 'C' (67) both give 1.
                    mix = (acc ^ spread) - (mix ^ Integer.lowestOneBit(ch));
                } else {
                    acc -= Integer.rotateLeft(mix, spread & 0x1f);
                }
            }
            // The arithmetic shift mix >> (acc & 0x1f) is subtracted from twice spread times 361
            // before spread is added back.
            state = spread + ((spread + spread) * 361 - (mix >> (acc & 0x1f)));
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |mix| + 1, so
     * signs, zeros and NaN are preserved.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544918;
        int mix = reverse ^ 0xf0d8796;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int spread = state ^ mix * state;
            int shift = bits & 0x1f;
            // Takes the first arm only when mix rotated by the value's low five bits equals acc
            // exactly.
            if (Integer.rotateLeft(mix, shift) == acc) {
                mix += Integer.rotateLeft(acc, shift);
                acc -= Integer.reverse(mix) ^ acc;
            } else {
                acc = acc + mix + (spread >> (spread & 0x1f));
            }
            int next = spread - ((Integer.lowestOneBit(acc) ^ acc) - (mix ^ acc));
            mix ^= acc * next;
            state = next ^ ((seed + next) * 555 ^ acc + acc);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 elements to mixed ints and returns them sorted in the requested direction, so
     * output positions do not follow input positions.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544401;
        int mix = reverse ^ 0xf0d8591;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = acc + (mix & 0x180 ^ (mix | mix));
            Integer.rotateRight(spread, spread & 0x1f);
            acc = (state + state) * 27 + (state - value);
            for (int round = 2; round > 0; round--) {
                acc -= state * value;
                // acc - acc is zero, so mix is 0 after the loop; the next line then sets state to
                // acc, and each output is rotateLeft(acc, 3) ^ acc.
                mix = acc - acc;
            }
            state = Integer.rotateRight(acc, mix & 0x1f) - seed * mix;
            out[index] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Chunks at most 64 characters read from the end, closing a chunk when bit 0 of the test value
     * is clear; joining the chunks gives the reversed prefix.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544263;
        int mix = bitCount ^ 0xf0d8507;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            mix -= mix + ch - (state ^ state);
            int spread = acc + state - (acc ^ ch);
            for (int round = 4; round > 0; round--) {
                // A signed comparison that may overflow; spread grows by state + ch while it
                // holds, otherwise state is rebuilt from spread and the round number.
                if (spread - state < mix) {
                    spread += state + ch;
                } else {
                    state = state & 0x2e5 ^ (state | round) ^ (spread + round) * 287;
                }
            }
            acc = spread * state ^ mix * ch;
            state = (state + acc) * 681;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes two ints through a four-entry table, then takes the gcd of each input's magnitude plus
     * a mixed offset from 1 to 256 and xors in a final mixed int.
     */
    public long gcdWithTable(int first, int second) {
        int[] table = new int[4];
        int h = first ^ second ^ seed;
        int g = Integer.bitCount(h) ^ 0xf0d856c;
        int spread = 0xf0d856c ^ ((h | first) ^ h & 0x340);
        table[0] = (g | first) ^ g & 0xd4;
        table[1] = Integer.reverse(seed) ^ spread;
        table[2] = g * h;
        table[3] = Integer.reverse(spread) ^ h;
        for (int round = 0; round < 4; round++) {
            // h - (table[round] ^ h) is applied four times, once per table entry in order.
            h -= table[round] ^ h;
        }
        int next = h - g ^ ((h | first) ^ h & 0x302);
        for (int round = 0; round < 4; round++) {
            // next + h differs from h whenever next is nonzero, so the first arm runs unless next
            // is 0.
            if (next + h != h) {
                next = h - spread - (h - next);
            } else {
                spread = spread & 0x5b ^ (spread | h);
            }
        }
        int folded = ((next | next) ^ next & 0x2a3) - (Integer.reverse(h) ^ spread);
        int rot = Integer.rotateLeft(folded, spread & 0x1f);
        int shift = rot & 0x1f;
        int tail = next ^ (folded >> shift) + Integer.rotateLeft(folded, shift);
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // Both operands are at least 1, so the Euclid loop below terminates and leaves a gcd of at
        // least 1.
        long right = Math.abs((long) second) + (rot & 0xff) + 1L;
        // Euclid's algorithm; left ends as the gcd
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (Integer.rotateLeft(rot, 17) ^ folded ^ tail);
    }

    /**
     * Tallies tagged strings like the other counters: trimmed text, or empty for null, plus a hex
     * tag from 0 to 1f, counted in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int reverse = Integer.reverse(seed);
        int acc = 252544899;
        int mix = reverse ^ 0xf0d8783;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash = text == null ? 0 : text.hashCode();
            Integer.rotateLeft(acc, mix & 0x1f);
            int spread = (mix | hash) ^ mix & 0x15;
            acc += Integer.lowestOneBit(acc) ^ mix ^ acc * hash;
            // 745 leaves remainder 1 when divided by 4, so branch is the low two bits of acc +
            // spread.
            int branch = (acc + spread) * 745 & 3;
            int total = 1;
            if (branch == 0) {
                acc += Integer.lowestOneBit(acc) ^ spread;
            } else if (branch == 1) {
                Integer.rotateRight(acc, spread & 0x1f);
            } else if (branch == 2) {
                mix += seed + mix + ((spread | acc) ^ acc & 0x261);
            } else if (branch != 3) {
                acc ^= hash ^ acc;
            }
            for (int round = 3; round > 0; round--) {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
                // mix ^ acc ^ mix is acc, so each round leaves mix equal to acc before the next
                // rotation is added.
                mix ^= acc ^ mix;
            }
            // This is acc with the 0x12c bits cleared.
            int masked = (acc | acc) ^ acc & 0x12c;
            mix ^= Integer.rotateRight(masked, acc & 0x1f);
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((masked ^ Integer.rotateLeft(acc, 6) - mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Maps up to 32 elements to mixed ints and returns them sorted in the requested direction.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252544947;
        int mix = bitCount ^ 0xf0d87b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Xoring mix with mix ^ value leaves value, so mix restarts from the current element
            // each step.
            mix ^= mix ^ value;
            int spread = state - (state << (state & 0x1f)) ^ (Integer.reverse(value) ^ acc) + mix * value;
            state = spread + (seed + spread) * 277;
            for (int round = 2; round > 0; round--) {
                // The test holds only when seed has no set bits outside mix and outside 0x4e, so
                // mix | seed equals mix with the 0x4e bits cleared.
                if (((mix | seed) ^ mix & 0x4e) == mix) {
                    mix = Integer.rotateLeft(acc, seed & 0x1f) - (acc - value);
                } else {
                    acc += state ^ acc ^ state + state;
                }
            }
            // Subtraction precedes the xor: (rotateLeft(acc, 1) - mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like the other double methods; state restarts from seed for every
     * element, so only acc and mix carry history.
     */
    public double[] rescaleDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 252544606;
        int mix = reverseBytes ^ 0xf0d865e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int state = seed;
            int shift = bits & 0x1f;
            int spread = acc - (mix - state - (acc << shift));
            int next = spread - (state + mix ^ (spread + bits) * 231);
            int rot = Integer.rotateRight(mix, shift);
            for (int round = 0; round < 2; round++) {
                next += (Integer.reverseBytes(seed) ^ rot) - (Integer.lowestOneBit(seed) ^ rot);
            }
            // Doubling mix each element shifts it left one bit, so after 32 elements the bits left
            // in mix come only from the acc feedback below.
            mix += mix;
            acc = (next & 0x231 ^ (next | next)) + (bits ^ mix);
            // Factor from 1 to 128 over a divisor of at least 1, so zero and NaN stay as they are
            // and signs are kept.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 29) - mix ^ rot) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a mixed factor from 1 to 128 over |mix| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 252545044;
        int mix = bitCount ^ 0xf0d8814;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.rotateLeft(acc, seed & 0x1f);
            int shift = bits & 0x1f;
            Integer.rotateLeft(acc, shift);
            int either = acc | acc;
            for (int round = 0; round < 4; round++) {
                // acc and either do not change inside this loop, so state is lowered by the same
                // amount, (acc & 0x2d3) ^ acc, four times.
                state -= acc & 0x2d3 ^ either;
            }
            mix -= state ^ mix;
            // A signed comparison on a product that can overflow; it decides whether mix and state
            // or only acc are updated.
            if (acc * mix >= state) {
                mix = mix - acc - Integer.rotateLeft(acc, mix & 0x1f);
                state += Integer.rotateLeft(mix, shift);
            } else {
                acc ^= (mix | state) ^ mix & 0x339;
            }
            int next = acc + Integer.rotateRight(mix, seed & 0x1f);
            acc = next - (Integer.rotateRight(state, next & 0x1f) ^ Integer.rotateRight(next, mix & 0x1f));
            int accShift = acc & 0x1f;
            // Both shifts use acc's low five bits; the arithmetic right shift copies state's sign
            // bit.
            state = (state ^ (state << accShift ^ state >> accShift)) + (seed ^ mix);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character per input position for up to 64 positions; the output length
     * equals the capped input length.
     */
    public String printableHash(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252545144;
        int mix = reverse ^ 0xf0d8878;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            input.charAt(length - 1 - index);
            mix -= (seed | state) ^ state & 0x375;
            acc -= ((acc | mix) ^ acc & 0x6f) + (Integer.bitCount(mix) ^ state);
            int spread = state - ((acc | seed) ^ acc & 0x1ca);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // acc and spread stay fixed in this loop, so mix grows by 4 * (acc + spread)
                // overall.
                mix += acc + spread;
            }
            state = spread + (acc << (seed & 0x1f) ^ (mix + seed) * 75);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Takes the gcd of |first| plus a mixed offset from 1 to 256 and |second| plus 108, then xors
     * in a mixed int.
     */
    public long gcdPairMix(int first, int second) {
        int[] table = new int[2];
        int h = first ^ second ^ seed;
        int g = Integer.reverse(h) ^ 0xf0d866b;
        table[0] = Integer.rotateRight(h, g & 0x1f);
        table[1] = seed ^ h;
        for (int round = 0; round < 2; round++) {
            g -= Integer.rotateLeft(g, table[round] & 0x1f);
        }
        // Shift binds before &, so branch is bits 11 and 12 of h.
        int branch = h >>> 11 & 3;
        int spread;
        if (branch == 0) {
            spread = Integer.rotateLeft(252544619, first & 0x1f);
        } else if (branch == 1) {
            spread = h - (((h | seed) ^ h & 0x236) + (seed + 252544619));
        } else if (branch == 2) {
            spread = h ^ 252544619 * h - seed * h;
        } else {
            spread = h + (h >> 11);
        }
        int folded = spread + (spread ^ 0xf0d866b);
        int tail = g + (g - first) ^ (0xf0d866b ^ folded);
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // The fixed 108 added to |second| keeps right positive, so Euclid terminates.
        long right = Math.abs((long) second) + 107 + 1L;
        // Euclid's algorithm; left ends as the gcd
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (folded ^ Integer.rotateLeft(252544619, 24) ^ tail);
    }

    /**
     * Takes the gcd of |first| and |second| each raised by a mixed offset from 1 to 256, then xors
     * in a mixed int.
     */
    public long gcdRotateMix(int first, int second) {
        int h = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 252544917;
        int mix = reverseBytes ^ 0xf0d8795;
        int spread;
        // Compares a fixed rotated constant with first, signed, so the arm depends on first's size
        // rather than on seed.
        if (Integer.rotateLeft(252544917, 21) > first) {
            spread = mix ^ seed * mix;
            h += Integer.rotateLeft(h, 21) ^ 252544917 + spread;
        } else {
            spread = h >>> (seed & 0x1f);
        }
        for (int round = 4; round > 0; round--) {
            // A signed comparison that may overflow; it chooses between folding h and spread into
            // acc and rebuilding spread from the round number.
            if (h - spread > spread) {
                acc ^= (Integer.reverse(acc) ^ acc) + (h + spread);
            } else {
                spread = (spread + round) * 645 - (h - round);
            }
        }
        int next = spread + ((acc | first) ^ acc & 0xa3 ^ Integer.rotateRight(spread, spread & 0x1f));
        int folded = acc - (Integer.rotateRight(next, next & 0x1f) ^ (seed ^ acc));
        int tail = next + (h - next - Integer.rotateRight(folded, folded & 0x1f));
        long left = Math.abs((long) first) + (h & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm; left ends as the gcd
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (h ^ Integer.rotateLeft(folded, 25) + tail);
    }

    /**
     * Maps up to 32 elements to mixed ints and returns them in the requested order using selection
     * sort.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544966;
        int mix = reverseBytes ^ 0xf0d87c6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state = state + state - (mix >> (mix & 0x1f));
            // Branch is the low two bits of the byte-reversed value xored with state, that is the
            // top byte of the value mixed with state.
            int branch = (Integer.reverseBytes(value) ^ state) & 3;
            if (branch == 0) {
                state = (mix + seed) * 123;
            } else if (branch == 1) {
                acc -= (mix + acc) * 927 ^ (acc ^ acc);
            } else if (branch == 2) {
                int swapped = Integer.reverseBytes(value) ^ state;
                acc ^= mix ^ Integer.bitCount(value) ^ swapped;
            } else {
                state -= ((acc | state) ^ acc & 0x209) + (state >>> (value & 0x1f));
            }
            mix = Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {}
            acc = state - seed;
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int next = pos + 1; next < count; next++) {
                // Strict comparisons keep the first of equal values as best, and the swap below
                // runs even when best equals pos, which leaves the array unchanged.
                if (descending ? out[next] > out[best] : out[next] < out[best]) {
                    best = next;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Takes the gcd of |first| plus a mixed offset from 1 to 256 and |second| plus 149, then xors
     * in a mixed int.
     */
    public long gcdShiftMix(int first, int second) {
        int h = first ^ second ^ seed;
        int g = Integer.reverseBytes(h) ^ 0xf0d864c;
        // The constant's arithmetic shift by first's low five bits and the rotation of h by g's
        // low five bits are both subtracted from h.
        int spread = h - ((252544588 >> (first & 0x1f)) + Integer.rotateLeft(h, g & 0x1f));
        int masked = spread ^ ((spread | seed) ^ spread & 0x363);
        int tail = (g ^ masked + seed) - (seed * masked + (Integer.reverseBytes(first) ^ 0x90f7c294));
        int scaled = (masked + masked) * 735;
        long left = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long right = Math.abs((long) second) + 148 + 1L;
        // Euclid's algorithm; left ends as the gcd
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (scaled ^ Integer.rotateLeft(-1862810988, 22) + tail);
    }

    /**
     * Maps up to 32 elements to mixed ints and returns them in the requested order using selection
     * sort.
     */
    public int[] selectionSortHashed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 252544704;
        int mix = reverse ^ 0xf0d86c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread;
            // A signed comparison of state rotated by the value's low five bits with acc chooses
            // how spread is formed.
            if (Integer.rotateLeft(state, value & 0x1f) >= acc) {
                state ^= ((seed | acc) ^ acc & 0x338) - (Integer.highestOneBit(value) ^ state);
                spread = Integer.rotateRight(acc, seed & 0x1f) ^ (seed + mix) * 919;
            } else {
                spread = acc - (Integer.rotateRight(mix, acc & 0x1f) - (mix ^ acc));
            }
            int next = mix - ((state + spread) * 165 ^ Integer.rotateLeft(spread, state & 0x1f));
            for (int round = 2; round > 0; round--) {
                state += next * value;
                // spread - (spread - round) is round, so spread is set to 2 and then 1, ending at
                // 1 whatever it held.
                spread -= spread - round;
            }
            state += Integer.rotateLeft(next, spread & 0x1f) + (next + next);
            mix = next ^ (spread ^ state) + (next >>> (seed & 0x1f));
            int folded = spread ^ (state + mix) * 69 - (mix ^ spread);
            acc = folded - ((Integer.lowestOneBit(seed) ^ folded) - (mix ^ state));
            out[index] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int next = pos + 1; next < count; next++) {
                if (descending ? out[next] > out[best] : out[next] < out[best]) {
                    best = next;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps one int to another keyed by seed; value enters through h and again in the first arm.
     */
    public int twistInt(int value) {
        int h = seed ^ value;
        int g = Integer.reverseBytes(h) ^ 0xf0d87d7;
        int sum = h + (h + 252544983) * 567;
        int spread = 0xf0d87d7 ^ Integer.reverseBytes(sum);
        // The shift by seed's low five bits is compared signed with spread itself, so with shift 0
        // the test is false and the else arm runs.
        if (spread << (seed & 0x1f) < spread) {
            spread = g >>> (g & 0x1f) ^ (value ^ g);
            // g - g is zero, so this adds rotateLeft(spread, spread & 0x1f) to g.
            g += g - g + Integer.rotateLeft(spread, spread & 0x1f);
        } else {
            // sum - (sum + spread) is -spread, so sum becomes the negation of spread.
            sum -= sum + spread;
        }
        return Integer.rotateLeft(seed * g ^ spread, 7) ^ sum ^ g;
    }

    /**
     * Chunks at most the first 64 characters in reading order, closing a chunk when bit 0 of the
     * test value is clear; joining the chunks gives the prefix.
     */
    public List<String> splitForward(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544252;
        int mix = reverseBytes ^ 0xf0d84fc;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            for (int round = 3; round > 0; round--) {
                if (mix - mix > acc) {
                    state -= mix + mix ^ (state ^ state);
                } else {
                    acc ^= (state >> (seed & 0x1f)) - acc * acc;
                }
            }
            state = (state ^ state - mix - (acc >> (acc & 0x1f))) + (acc + seed + (mix ^ seed));
            int next = mix + (state - acc + Integer.rotateRight(mix, seed & 0x1f));
            mix = next - (state + next);
            builder.append(ch);
            // Only bit 0 of (rotateLeft(acc, 18) + mix) ^ state decides whether a chunk closes
            // here.
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes up to 32 longs, read from the end backwards, into one long whose low 32 bits are acc
     * and whose high 32 bits are a mixed word.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252545099;
        int mix = reverseBytes ^ 0xf0d884b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds each long by xoring its upper and lower halves, the same folding Long.hashCode
            // uses.
            int folded = (int) (value ^ value >>> 32);
            mix += (state | seed) ^ state & 0x2ef;
            acc = (acc ^ seed * mix - Integer.rotateRight(mix, folded & 0x1f)) + ((Integer.reverse(seed) ^ mix) + (state + folded) * 669);
            // Rotating state by mix's low five bits reproduces it when the amount is 0 or state
            // has a repeating bit pattern, such as 0 or -1.
            if (Integer.rotateRight(state, mix & 0x1f) == state) {
                mix += state * acc ^ mix << (acc & 0x1f);
                acc -= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
            } else {
                state -= folded ^ mix ^ (state + state) * 557;
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 32 mixed ints and returns them insertion-sorted in the requested direction.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 252545065;
        for (int index = 0; index < count; index++) {
            // Only the low five bits of each element are read, and they matter only when branch 1
            // runs below.
            int shift = values[index] & 0x1f;
            for (int round = 0; round < 3; round++) {}
            int base = acc + seed;
            int spread = base + (base * state ^ state >> (base & 0x1f));
            acc = acc ^ seed ^ acc * acc;
            // & binds before ^, so branch is the low two bits of (spread | state) ^ (spread &
            // 0xcd).
            int branch = 3 & ((spread | state) ^ spread & 0xcd);
            if (branch == 0) {
                acc += Integer.rotateLeft(state, state & 0x1f);
            } else if (branch == 1) {
                state -= (state >>> shift) + Integer.rotateRight(spread, shift);
            } else if (branch == 2) {
                spread += acc >> (spread & 0x1f) ^ (seed + state) * 5;
            } else {
                state ^= acc ^ seed ^ (state ^ state);
            }
            out[index] = Integer.rotateLeft(acc, 14) - spread ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor from 1 to 128 over |mix| + 1, keeping
     * signs, zeros and NaN.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 252544426;
        int mix = reverseBytes ^ 0xf0d85aa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                // The update does not depend on the element, so each element adds the same
                // two-step change for a given starting acc and mix.
                acc += (acc + seed) * 469 - (Integer.bitCount(seed) ^ mix);
            }
            int spread = mix ^ (state >>> (bits & 0x1f) ^ (seed + mix) * 705);
            acc -= Integer.rotateRight(spread, state & 0x1f);
            // The element's low 32 bits enter mix here, and only through their sum with spread.
            mix = spread ^ (bits ^ spread) + (Integer.reverse(spread) ^ acc);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
