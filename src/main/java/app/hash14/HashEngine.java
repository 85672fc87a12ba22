/*
 * Deterministic seeded mixing over ints, longs, doubles, bytes, strings, int matrices and string
 * maps, producing hashes, scrambled arrays or strings, bucket counts, text pieces, grouped values
 * and re-keyed maps. Each method is self-contained: it seeds local state, acc and mix from the
 * seed field and a method-specific constant, updates them once per element in input order (or
 * reversed, where noted), and folds them into each output. One-dimensional arrays are cut to 32
 * elements, strings to 64 characters and int matrices to 16 rows of 16 cells, while maps are
 * walked in full; a null array or string counts as empty and a null map yields an empty map. No
 * method writes seed, so call order does not matter and, apart from the HashMixer8 step in
 * mixValue, the same seed and input give the same result.
 */
package app.hash14;

import app.hash39.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, doubles, bytes, strings and maps.
 */
public final class HashEngine {
    public final long salt;
    /**
     * Public and mutable; each method reads it, often several times inside its loops, and none
     * assigns it, so results are reproducible only while it keeps the same value. A new engine
     * starts from 308402, whose low five bits (18) are the shift or rotation count wherever the
     * code uses seed & 31.
     */
    public int seed = 308402;

    /**
     * Sets only salt; seed keeps its field initializer, so every new engine starts from the same
     * default seed.
     */
    public HashEngine() {
        salt = 985007987L;
    }

    /**
     * acc is computed once from seed and never updated in the loop, so each output depends only on
     * its own input and the seed: equal inputs give equal outputs, and reordering the input
     * reorders the output the same way. A 40-element array yields 32 outputs.
     */
    public int[] mixInts(int[] in) {
        int acc = Integer.reverse(seed) ^ 0x3ab60ad6;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = 985008854 * acc - (acc - in[idx]);
            for (int round = 0; round < 2; round++) {
                // Runs twice with nothing else changing, so value loses twice the seed-derived
                // term, with wraparound on overflow.
                value -= seed ^ 0x3ab60ad6;
            }
            // Additive operators bind tighter than ^, so this is (rotated constant - acc) ^ (value
            // + (value + value + (constant + value) * 219)).
            out[idx] = Integer.rotateLeft(985008854, 11) - acc ^ value + (value + value + (985008854 + value) * 219);
        }
        return out;
    }

    /**
     * Scales each input by a positive factor from a running int state, so outputs keep the input's
     * sign; zero stays zero, NaN stays NaN and an infinity stays infinite. acc, mix and state
     * carry across elements, so an output depends on every earlier input as well as its own.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int acc = 985008073;
        int mix = Integer.reverseBytes(state) ^ 0x3ab607c9;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in sign, exponent or top mantissa bits feed the same bits here; 1.0 and 2.0
            // both give 0, although the final scaling still multiplies by the full value.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int step = state + acc ^ Integer.rotateLeft(state, acc & 31);
            int folded = mix ^ (step ^ acc) + (mix ^ acc);
            mix = folded + (folded + step) * 247;
            // Four rounds, each rebuilding step from the current mix, acc and input bits and
            // multiplying it into acc, so acc compounds four products.
            for (int round = 4; round > 0; round--) {
                step = mix + acc + ((mix | bits) ^ mix & 0x2b4);
                acc *= step;
            }
            state = step + (step + acc) * 857;
            // (mix | mix) is mix, and & binds before ^, so the selector is (mix ^ (mix & 0x2f1)) &
            // 3, i.e. mix with the masked bits cleared, reduced to 0..3.
            switch (((mix | mix) ^ mix & 0x2f1) & 3) {
                case 0:
                    mix = (mix + seed) * 641 ^ Integer.rotateRight(acc, mix & 31);
                    break;
                case 1:
                    state -= state * acc - (acc + mix);
                    break;
                case 2:
                    acc ^= bits + mix ^ (acc + state) * 371;
                    break;
                case 3:
                    mix ^= mix + mix;
                    break;
                default:
                    state += bits ^ mix;
            }
            // The low seven bits give a numerator factor of 1 to 128; mix is widened to double
            // before Math.abs, which keeps Integer.MIN_VALUE positive. Example: input 3.0 with
            // masked bits 5 and mix -2 gives 3.0 * 6 / 3 = 6.0.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Swapping the arguments gives the same key, but first alone also sets the rotation in sum and
     * feeds part in the large-product branch, so combineInts(a, b) and combineInts(b, a) can
     * differ.
     */
    public int combineInts(int first, int second) {
        // XOR is order-free, so the key for (3, 5) equals the key for (5, 3).
        int key = second ^ first ^ seed;
        int bits = Integer.bitCount(key) ^ 0x3ab60adb;
        int hash = 985008859 + ((seed + 985008859) * 723 ^ Integer.rotateLeft(key, key & 31));
        int result = key ^ (hash - bits ^ hash + bits);
        int sum = bits - ((seed | hash) ^ hash & 0x6e) + Integer.rotateRight(hash, first & 31);
        int part;
        // The product wraps on overflow, so the branch follows the wrapped value; with the default
        // seed, any sum from 1 up to the point where the product wraps takes this branch.
        if (sum * seed >= 31) {
            part = (first | hash) ^ hash & 0x130;
            // seed & 31 keeps the arithmetic shift in 0..31, matching how Java masks int shift
            // counts.
            result = (result ^ Integer.highestOneBit(seed)) + (part >> (seed & 31));
        } else {
            // result ^ result is zero, so part here is just hash * sum.
            part = result ^ result ^ hash * sum;
        }
        // + binds tighter than ^, so this is (rotateLeft(part, 24) + sum) ^ result.
        return Integer.rotateLeft(part, 24) + sum ^ result;
    }

    /**
     * Keeps a running 64-bit total and stores it after each element, so out[i] depends on inputs
     * 0..i and the last entry summarises the whole capped array; null input yields an empty array.
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int acc = 985008097;
        int mix = Integer.bitCount(state) ^ 0x3ab607e1;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            int step = acc - (Integer.highestOneBit(mix) ^ mix);
            for (int round = 0; round < 4; round++) {
                // A nonnegative state always takes the first branch because an arithmetic right
                // shift cannot increase it; a state below -1 moves toward -1 under a nonzero shift
                // and takes the second.
                if (state >> (seed & 31) <= state) {
                    mix = (state << (state & 31)) + (mix >>> (step & 31));
                } else {
                    mix += state + state ^ Integer.rotateLeft(mix, mix & 31);
                }
            }
            // The product wraps; & 3 binds after *, mapping it to 0..3 to pick one adjustment of
            // step or state.
            switch ((step + seed) * 923 & 3) {
                case 0:
                    step += (state + value) * 909;
                    break;
                case 1:
                    state -= (seed | step) ^ step & 0x97 ^ ((state | mix) ^ state & 0x4f);
                    break;
                case 2:
                    step += mix * state;
                    break;
                default:
                    step -= (seed | mix) ^ mix & 0x310 ^ Integer.rotateRight(mix, step & 31);
            }
            acc = step - ((seed ^ state) + (state ^ state));
            state -= mix - value ^ Integer.rotateRight(state, value & 31);
            // << and & both bind tighter than ^, so the subtrahend is ((long) high << 32) ^ (acc
            // as unsigned 32 bits); the sign extension of the cast is shifted out, leaving high in
            // the upper word and acc in the lower.
            total -= (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, so the result
     * length equals min(length, 64); null becomes the empty string. Because state carries forward,
     * one changed input character can change every later output character.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = 985008369;
        int mix = Integer.bitCount(state) ^ 0x3ab608f1;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // >> binds tighter than &, so two bits of acc above position mix & 31 choose the
            // update; for negative acc a large shift yields sign bits.
            switch (acc >> (mix & 31) & 3) {
                case 0:
                    mix = Integer.reverseBytes(seed) ^ state;
                    break;
                case 1:
                    mix += ((seed | acc) ^ acc & 0x301) - (state >> (state & 31));
                    break;
                case 2:
                    state ^= mix - ch;
                    break;
                case 3:
                    mix ^= (mix + state) * 3;
                    break;
                default:
                    acc -= (mix | acc) ^ mix & 0x22f;
            }
            // highestOneBit isolates acc's top set bit and the XOR clears it, making acc
            // nonnegative; 0b1011 becomes 0b0011 and zero stays zero.
            acc ^= Integer.highestOneBit(acc);
            // - binds tighter than ^, so state - state is zero and folded equals mix.
            int folded = mix ^ state - state;
            // Expands to seed - (state ^ folded), so mix is rebuilt from seed and state each
            // character.
            mix = folded - (folded - seed + (state ^ folded));
            Integer.rotateLeft(state, seed & 31);
            Integer.rotateLeft(mix, ch & 31);
            Integer.rotateLeft(state, state & 31);
            // Parses as mix ^= (mix + acc) ^ (bitCount(mix) ^ state), applied three times with acc
            // and state fixed.
            for (int round = 0; round < 3; round++) {
                mix ^= mix + acc ^ (Integer.bitCount(mix) ^ state);
            }
            // The low six bits give 0..63 and adding 32 lands in ' ' (32) to '_' (95); a masked
            // value of 33 produces 'A' (65).
            builder.append((char) (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Each of up to 64 characters adds a weight of 1 to 4 to one of four counters, so the counts
     * sum to between n and 4n for n processed characters; null or empty text returns all zeros.
     */
    public int[] bucketCounts4(String text) {
        int state = seed;
        int acc = 985008210;
        int mix = Integer.reverse(state) ^ 0x3ab60852;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int base = state ^ acc + mix;
            int step = base + acc * base;
            for (int round = 3; round > 0; round--) {
                // acc - acc is zero, so the first choice subtracts (step + ch) * 813; the round
                // number (3, 2, 1) appears only as the shift count in the second.
                acc -= (Integer.lowestOneBit(seed) ^ acc) <= mix ? acc - acc ^ (step + ch) * 813
                        : (Integer.lowestOneBit(seed) ^ acc) - (step << (round & 31));
            }
            int folded = step - ((acc + mix) * 659 ^ Integer.rotateLeft(mix, acc & 31));
            state = folded ^ mix - folded - folded * acc;
            acc += mix - ch;
            // Clearing the sign bit keeps % 4 in 0..3; a combined value of -5 masks to 2147483643,
            // bucket 3. The weight (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks at most 16 rows and 16 cells per row in row-major order, skipping null rows; longer
     * rows are cut, and a null or empty matrix leaves acc and state at their starting values.
     */
    public long hashMatrix(int[][] in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3ab60805;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = in[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                // Reads the same array as cells; col stays below cols, so it is in bounds.
                int value = in[row][col];
                int shift = state & 31;
                Integer.rotateLeft(state, shift);
                for (int round = 0; round < 2; round++) {
                    // The shifted constant is added twice; shift comes from this cell's state &
                    // 31, so it changes as state does.
                    acc += 985008133 >> shift;
                }
                acc = (acc ^ acc * 985008133) + (985008133 - seed);
                state -= acc >>> (value & 31) ^ state - seed;
            }
        }
        // The high 32 bits come from acc and state; the low 32 bits are the constant's own bits,
        // so only the upper half varies with seed and input.
        return (long) (Integer.rotateLeft(985008133, 17) - acc ^ state) << 32 ^ 985008133 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix; a piece closes after a character when two bits of the mixed state are zero, and
     * any remainder becomes the last piece. Null or empty text returns an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = 985008037;
        int mix = Integer.reverseBytes(state) ^ 0x3ab607a5;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int step = acc - ((acc + acc) * 875 + (acc ^ state)) ^ (mix + ch ^ ((mix | ch) ^ mix & 0x194));
            for (int round = 0; round < 2; round++) {
                // state and seed are fixed inside this loop, so both rounds assign the same mix
                // and add the same shifted value to step.
                mix = state >>> (seed & 31);
                step += mix << (mix & 31);
            }
            int high = mix ^ (Integer.highestOneBit(mix) ^ state);
            int rotated = Integer.rotateLeft(state, state & 31);
            acc = step ^ rotated - (high - seed);
            int next = state + state + ((acc | acc) ^ acc & 0x249);
            // & binds tighter than ^, so this is (state | next) ^ (next & 0x242).
            state = (state | next) ^ next & 0x242;
            mix = next + (next ^ seed ^ Integer.rotateRight(next, acc & 31));
            chunk.append(ch);
            // & 6 tests bits 1 and 2; the current piece is closed only when both are clear.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * A new HashMixer8 hashes the input on every call before the seed is folded in; the hashed
     * value also sets the final unsigned shift count.
     */
    public int mixValue(int in) {
        int hashed = (new HashMixer8()).hashInt(in);
        int key = seed ^ hashed;
        int bits = Integer.reverseBytes(key) ^ 0x3ab607c6;
        int mask = (0x3ab607c6 | bits) ^ bits & 0x1ff;
        for (int round = 0; round < 4; round++) {
            // (bits + bits) * 645 wraps on overflow, so the test compares wrapped values; mask is
            // fixed before the loop while key or bits change each round.
            if ((bits + bits) * 645 >= mask) {
                key ^= (bits >> (mask & 31)) + (bits >> (seed & 31));
            } else {
                bits = key + bits + (bits ^ Integer.reverseBytes(mask));
            }
        }
        int part = bits + ((Integer.lowestOneBit(mask) ^ bits) - (key + key));
        // key - key is zero, so base equals mask.
        int base = mask - (key - key);
        // Parses as (rotateLeft(base, 14) - (part + (base + key + (base >>> (hashed & 31))))) ^
        // key.
        return Integer.rotateLeft(base, 14) - (part + (base + key + (base >>> (hashed & 31)))) ^ key;
    }

    /**
     * Groups the first 32 values into buckets 0..15; the TreeMap lists buckets in ascending key
     * order, empty buckets are absent and each list keeps input order. Stored numbers are value ^
     * mix rather than the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int state = seed;
        int acc = 985008339;
        int mix = Integer.bitCount(state) ^ 0x3ab608d3;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            int shift = mix & 31;
            int step = acc + (mix >>> shift);
            // * binds before &, so the selector is the two low bits of the wrapped square of
            // state.
            switch (state * state & 3) {
                case 0:
                    state += mix + step + (state + state) * 839;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(step, seed & 31) - Integer.rotateRight(state, shift);
                    break;
                case 2:
                    state += state ^ mix;
                    break;
                case 3:
                    mix += state >> (state & 31);
                    break;
                default:
                    mix -= state - seed;
            }
            int folded = state - (step + mix) * 909;
            // folded * value is where the current element enters state, so each value influences
            // the buckets of every later element.
            state = folded - (folded * value - ((folded | step) ^ folded & 0x223));
            acc = step ^ step >>> (mix & 31);
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created on its first hit; later hits append to the same list.
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Visits the first 64 characters from the last of them back to the first: for a 70-character
     * string, indices 63 down to 0 are read and the rest are ignored. key and seed are XORed, so
     * swapping which one carries a bit pattern gives the same start.
     */
    public int hashStringWithSeed(String text, int key) {
        int keyed = key ^ seed;
        int acc = 985008668;
        int mix = Integer.reverseBytes(keyed) ^ 0x3ab60a1c;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            mix ^= keyed - keyed;
            // acc - (acc - seed) equals seed even with wraparound, so step starts each character
            // as seed.
            int step = acc - (acc - seed);
            // Compares twice keyed (wrapped) with the character code; the else branch runs only
            // when they are equal.
            if (keyed + keyed != ch) {
                keyed -= ch ^ step;
                mix ^= step ^ mix ^ step - seed;
            } else {
                step *= step;
            }
            // & binds tighter than ^, so the first term is (step & 0x3d7) ^ (step | keyed), from
            // which mix shifted by its own low five bits is subtracted.
            acc = (step & 0x3d7 ^ (step | keyed)) - (mix << (mix & 31));
        }
        // + and ^ are absent here, so the three terms are plainly XORed; keyed and mix carry the
        // last character's state.
        return Integer.rotateLeft(acc, 22) ^ keyed ^ mix;
    }

    /**
     * Same weighting as the other counters but over fifteen buckets, so counts sum to between n
     * and 4n for n processed characters.
     */
    public int[] bucketCounts15(String text) {
        int state = seed;
        int acc = 985008311;
        int mix = Integer.reverseBytes(state) ^ 0x3ab608b7;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // state * acc & 3 picks one of four updates; case 0 uses a block so low stays local to
            // it.
            switch (state * acc & 3) {
                case 0: {
                    int low = Integer.lowestOneBit(seed) ^ acc;
                    acc = acc - seed ^ low;
                    break;
                }
                case 1:
                    mix ^= Integer.rotateRight(state, state & 31);
                    break;
                case 2:
                    acc = state * ch;
                    break;
                case 3:
                    state += (mix | state) ^ mix & 0x2df ^ (state + mix) * 525;
                    break;
                default:
                    mix = state + acc - (acc << (ch & 31));
            }
            Integer.reverseBytes(state);
            Integer.reverse(ch);
            Integer.reverseBytes(seed);
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateLeft(state, acc & 31);
            }
            int folded = state - (acc + mix) * 863;
            mix ^= Integer.rotateRight(mix, acc & 31);
            // Mixes the character in twice, through (folded + ch) * 153 and ch * folded, with
            // wraparound.
            state = folded + ((folded + ch) * 153 - ch * folded);
            // A combined value of -5 masks to 2147483643, and 2147483643 % 15 is 3, so it lands in
            // bucket 3.
            buckets[((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int: three conditional rounds on acc, one of three switch updates, then a fold of
     * keyed and base.
     */
    public int mixInt(int in) {
        int keyed = in ^ seed;
        int acc = Integer.reverse(keyed) ^ 0x3ab60794;
        for (int round = 3; round > 0; round--) {
            // The rotated acc must equal the current round number (3, 2 or 1) for the first
            // branch.
            if (Integer.rotateLeft(acc, keyed & 31) == round) {
                acc -= seed * 985008020;
            } else {
                acc ^= (acc | keyed) ^ acc & 0x160;
            }
        }
        // constant - (constant - acc) equals acc even with wraparound, so base starts as acc.
        int base = 985008020 - (985008020 - acc);
        int step = acc - ((keyed + seed) * 571 + (keyed + base));
        // The selector is the two low bits of base shifted left by seed & 31; any shift of 2 or
        // more, including the default seed's 18, makes it 0. A selector of 3 matches no case and
        // leaves keyed and base unchanged.
        switch (3 & base << (seed & 31)) {
            case 0:
                keyed = Integer.rotateRight(step, seed & 31) - (keyed << (seed & 31));
                break;
            case 1:
                keyed += Integer.rotateRight(step, step & 31);
                break;
            case 2:
                base -= keyed + keyed;
                break;
        }
        int rotated = Integer.rotateRight(base, base & 31);
        // + binds tighter than ^, so this returns keyed ^ (rotateLeft(base, 6) + rotated).
        return keyed ^ Integer.rotateLeft(base, 6) + rotated;
    }

    /**
     * The input enters three ways: through keyed, as the shift count in & 31, and directly in the
     * factor of case 3 and the final subtraction.
     */
    public int foldInt(int in) {
        int keyed = seed ^ in;
        int bits = Integer.reverseBytes(keyed) ^ 0x3ab6087b;
        // Every bit of 0x3ab60803 is also set in 0x3ab6087b, so the XOR clears exactly those bits
        // from the OR of 0x3ab6087b and bits.
        int mask = (0x3ab6087b | bits) ^ 0x3ab60803;
        int shift = in & 31;
        // >> binds tighter than ^, so this is bits - ((bits >> shift) ^ ((mask | keyed) ^ (mask &
        // 0x1eb))).
        int step = bits - (bits >> shift ^ ((mask | keyed) ^ mask & 0x1eb));
        // The unsigned shift runs first, then & 3 takes two bits to pick the update.
        switch (step >>> (mask & 31) & 3) {
            case 0:
                keyed += Integer.rotateLeft(keyed, shift) - (mask - seed);
                break;
            case 1:
                mask += (seed + step) * 307 ^ (step + keyed) * 665;
                break;
            case 2:
                mask += (step + step) * 679 + (mask + step);
                break;
            case 3:
                step = (step ^ seed) + keyed * in;
                break;
            default:
                step -= (keyed + keyed) * 193 ^ mask * mask;
        }
        int tail = step >> (keyed & 31) ^ (Integer.highestOneBit(keyed) ^ step);
        // Parses as ((tail - in) ^ keyed) ^ (rotateLeft(mask, 6) - tail).
        return tail - in ^ keyed ^ Integer.rotateLeft(mask, 6) - tail;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag from the running
     * state; values go through String.valueOf, so a null value becomes "null". The source map is
     * not modified, a null prefix counts as empty, and if two generated keys coincide the later
     * value replaces the earlier one at the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 985008877;
        int mix = Integer.reverse(state) ^ 0x3ab60aed;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot be called on
            // null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // & binds tighter than ^, so this is ((acc & 0x31e) ^ (acc | mix)) - (mix ^ (mix &
            // 0x26f)).
            acc = (acc & 0x31e ^ (acc | mix)) - ((mix | mix) ^ mix & 0x26f);
            int step = mix ^ (acc << (seed & 31)) - (mix - hash);
            // lowestOneBit(state) ^ state clears state's lowest set bit before the two low bits
            // are taken.
            switch ((Integer.lowestOneBit(state) ^ state) & 3) {
                case 0:
                    state -= Integer.reverseBytes(acc) ^ state ^ Integer.rotateLeft(state, hash & 31);
                    break;
                case 1:
                    acc = Integer.rotateLeft(acc, seed & 31) ^ Integer.rotateRight(state, state & 31);
                    break;
                case 2:
                    state ^= acc - step - Integer.rotateRight(acc, acc & 31);
                    break;
                case 3:
                    state -= state - acc;
                    break;
                default:
                    step ^= step - step;
            }
            int shift = state & 31;
            Integer.rotateLeft(acc, shift);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 4; round++) {
                // acc and state are fixed inside the loop, so step loses (acc + state) * 149 four
                // times.
                step -= (acc + state) * 149;
            }
            state = ((state ^ (Integer.reverseBytes(acc) ^ state) + Integer.rotateRight(acc, hash & 31)) + step) * 369;
            mix = step ^ step * step;
            // toHexString prints the int as unsigned without leading zeros: -1 gives "ffffffff"
            // and 255 gives "ff", so tags vary in length.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; keyed, acc and mix carry forward, so
     * output i depends on bytes 0..i as well as key and seed.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int acc = 985008088;
        int mix = Integer.reverse(keyed) ^ 0x3ab607d8;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = in[idx];
            // The byte is sign-extended to int, so 0xFF contributes -1, not 255.
            int base = keyed + (mix ^ b);
            int step = base ^ mix - seed - (base ^ mix);
            for (int round = 0; round < 3; round++) {
                // True when step is negative and the sum does not wrap, or when step is positive
                // and the sum overflows past Integer.MAX_VALUE.
                if (acc + step < acc) {
                    mix -= (step | b) ^ step & 0x58 ^ (mix ^ step);
                } else {
                    acc -= Integer.rotateLeft(step, step & 31);
                }
            }
            keyed = step ^ (seed + mix) * 815 - (acc ^ mix);
            // A right rotation returns mix unchanged when the count acc & 31 is 0 or when mix is 0
            // or -1.
            if (Integer.rotateRight(mix, acc & 31) == mix) {
                keyed += Integer.rotateRight(acc, seed & 31);
            } else {
                acc += mix - keyed ^ (acc ^ acc);
            }
            // The cast keeps only the low eight bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 12) + mix ^ keyed);
        }
        return out;
    }

    /**
     * Scales each input like mixDoubles, with state absorbing the low 32 bits of each input's bit
     * pattern, so outputs depend on all earlier inputs.
     */
    public double[] mixDoublesScaled(double[] in) {
        int state = seed;
        int acc = 985008649;
        int mix = Integer.reverse(state) ^ 0x3ab60a09;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low word of the bit pattern is added, together with acc + acc * acc, all
            // with wraparound.
            state += (int) Double.doubleToLongBits(in[idx]) + acc + acc * acc;
            for (int round = 0; round < 2; round++) {
                acc = acc + seed * state ^ (Integer.bitCount(mix) ^ state) + (mix - seed);
            }
            int step = mix + ((state | seed) ^ state & 0x14);
            switch (((step | acc) ^ step & 0x388) & 3) {
                case 0:
                    acc ^= step + step;
                    break;
                case 1:
                    state -= state - state;
                    break;
                case 2:
                    state ^= state << (state & 31) ^ Integer.rotateRight(acc, step & 31);
                    break;
                case 3:
                    step ^= Integer.rotateLeft(acc, state & 31);
                    break;
                default:
                    acc += acc + acc + seed * acc;
            }
            // step ^ (bitCount(state) ^ step) reduces to bitCount(state), so mix is 0 to 32 and
            // the divisor below is 1 to 33.
            mix = step ^ (Integer.bitCount(state) ^ step);
            // Example: input 2.0 with masked bits 9 and four set bits in state gives 2.0 * 10 / 5
            // = 4.0.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in forward order, closing a
     * piece when two bits of the mixed state are zero; the leftover becomes the last piece and
     * null gives an empty list.
     */
    public List<String> hashNestedReverseText(String text) {
        int state = seed;
        int acc = 0x3ab60a2d ^ Integer.reverseBytes(state);
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int shift = ch & 31;
            Integer.rotateRight(acc, shift);
            // diff uses state from before the update on the next line.
            int diff = seed ^ state;
            state = (acc ^ state) - Integer.rotateRight(state, shift);
            int step = (state >>> shift) + (diff ^ Integer.reverse(diff));
            int folded = step ^ (step * acc ^ (Integer.reverseBytes(acc) ^ acc));
            chunk.append(ch);
            // & 5 tests bits 0 and 2; both clear closes the current piece.
            if (((Integer.rotateLeft(folded, 24) + acc ^ state) & 5) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Reads at most 16 rows and, within each row, the first 16 cells from the last of them back:
     * for a 20-cell row, indices 15 down to 0. Null rows are skipped.
     */
    public long hashNestedReverse(int[][] in) {
        int state = seed;
        int acc = 985008965;
        int mix = Integer.bitCount(state) ^ 0x3ab60b45;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = in[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = in[row][cols - 1 - col];
                mix += acc & 0x3c2 ^ (acc | mix);
                for (int round = 2; round > 0; round--) {
                }
                int base = mix + state;
                // reverseBytes moves the value's low byte to the top, so small values still reach
                // the high bits of step.
                int step = base - (Integer.reverseBytes(value) ^ base);
                acc = step - (mix >> (step & 31));
            }
        }
        // Upper word mixes acc, state and mix; lower word is acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds each long to an int, then mixes it into state over up to 32 elements; the result packs
     * acc, mix and state into one long.
     */
    public long hashLongs(long[] in) {
        int state = seed;
        int acc = 985007999;
        int mix = Integer.reverseBytes(state) ^ 0x3ab6077f;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = in[idx];
            // XORs the two 32-bit halves: 0x0000000100000002 folds to 3, as does
            // 0x0000000200000001.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 2; round > 0; round--) {
                acc += acc + acc + (mix >> (seed & 31));
                state ^= acc + state + (seed ^ state);
            }
            for (int round = 0; round < 3; round++) {
                // Compares mix shifted by 0, 1 and 2 with state, which changes each round it is
                // updated.
                if (mix << (round & 31) != state) {
                    state += Integer.rotateLeft(mix, mix & 31) + ((mix | folded) ^ mix & 0x2d6);
                } else {
                    Integer.rotateLeft(mix, mix & 31);
                }
            }
            // Order matters: acc is rebuilt from the current state, state then uses the old mix,
            // and mix finally uses the new acc.
            acc = state * seed;
            state -= mix * state;
            mix -= acc + seed + ((seed | mix) ^ mix & 0x1e9);
        }
        // Upper word from acc, mix and state; lower word is acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like hashStringWithSeed, it reads the first 64 characters from the last of them back to the
     * first, with key and seed XORed into keyed.
     */
    public int hashStringMixed(String text, int key) {
        int keyed = key ^ seed;
        int acc = 985008394;
        int mix = Integer.reverse(keyed) ^ 0x3ab6090a;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            for (int round = 3; round > 0; round--) {
                int step = acc - ((acc + ch) * 425 + (Integer.lowestOneBit(seed) ^ keyed));
                acc = step + (keyed - step);
            }
            // highestOneBit(acc) ^ acc clears acc's top set bit; the product with 811 wraps on
            // overflow.
            keyed = ((seed + acc) * 811 ^ (Integer.bitCount(acc) ^ mix)) - (Integer.highestOneBit(acc) ^ acc);
            // (acc | acc) is acc, so this subtracts acc ^ (acc & 0x2d1), which is acc with those
            // mask bits cleared.
            mix -= (acc | acc) ^ acc & 0x2d1;
        }
        return Integer.rotateLeft(acc, 5) + mix ^ keyed;
    }

    /**
     * total is XORed with one packed long per element and each prefix is stored, so out[i] ^ out[i
     * - 1] is the packed word for element i alone.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        int acc = 985008129;
        int mix = Integer.reverseBytes(state) ^ 0x3ab60801;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            mix -= acc + state + (acc - seed);
            int shift = mix & 31;
            acc = ((mix | value) ^ mix & 0x9b) + (mix >> shift);
            // The shifted mix is compared as signed, so a one shifted into bit 31 makes it
            // negative and selects the else branch.
            if (mix << (seed & 31) > 19) {
                state ^= mix >>> shift ^ mix << (acc & 31);
                acc ^= (seed + mix) * 497;
            } else {
                mix += (state ^ state) - Integer.rotateRight(acc, shift);
            }
            for (int round = 3; round > 0; round--) {
                // (acc + acc) * 19 wraps, and the test is on the wrapped int; acc changes each
                // round, so the branch can differ between rounds.
                if ((acc + acc) * 19 >= 24) {
                    acc ^= Integer.rotateLeft(acc, state & 31) - state * mix;
                } else {
                    acc += (seed | acc) ^ acc & 0x1ff;
                }
            }
            total ^= (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * A straight chain from keyed through base, step and folded sets acc and mix; four rounds then
     * update left and right, and the result is rotateLeft(left, 29) ^ right ^ mix.
     */
    public int mixSeeded(int in) {
        int keyed = seed ^ in;
        int acc = 985008373;
        int mix = Integer.bitCount(keyed) ^ 0x3ab608f5;
        int base = keyed + (985008373 - mix + Integer.rotateLeft(mix, mix & 31));
        int step = base + ((base + mix) * 585 - (base >>> (seed & 31)));
        int folded = step + ((mix ^ step) + ((0x3ab608f5 | mix) ^ 0xa0));
        if (folded - folded <= 30) {
            acc = 985008373 + (folded ^ folded);
        } else {
            mix = (folded ^ folded) - 469;
        }
        int left = acc ^ seed;
        int right = left ^ in;
        for (int round = 4; round > 0; round--) {
            // left reads right before this round's update of right.
            left += (right ^ in) + (left + right);
            right ^= mix - seed;
        }
        return Integer.rotateLeft(left, 29) ^ right ^ mix;
    }

    /**
     * Re-keys each entry as prefix + key + a hex tag from the running state into a new
     * insertion-ordered map; values go through String.valueOf, a null map yields an empty map and
     * a null prefix counts as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 985008746;
        int mix = Integer.reverse(state) ^ 0x3ab60a6a;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 2; round >= 0; round--) {
                // Three rounds, with round 2, 1 and 0; the first branch needs the wrapped product
                // to equal that round number.
                if ((state + mix) * 333 == round) {
                    acc -= mix * hash;
                } else {
                    // Precedence makes this (highestOneBit(seed) ^ state) + (state ^ (state &
                    // 0x2c1)).
                    state ^= (Integer.highestOneBit(seed) ^ state) + ((state | state) ^ state & 0x2c1);
                }
            }
            int step = mix + ((state + state) * 993 - (mix << (state & 31)));
            int shift = hash & 31;
            int rotated = Integer.rotateLeft(state, shift);
            state += (state | seed) ^ state & 0x375;
            acc = acc - (rotated + (acc - seed)) - ((step | seed) ^ step & 0x18c);
            // & binds before ^, so the selector is ((state | step) ^ (state & 0x3af)) & 3; case 0
            // leaves acc and state as they are.
            switch (((state | step) ^ state & 0x3af) & 3) {
                case 0:
                    break;
                case 1:
                    acc -= (acc ^ step) + (step + state) * 649;
                    break;
                case 2:
                    state += state * acc - (step - hash);
                    break;
                case 3:
                    acc += Integer.rotateLeft(state, state & 31);
                    break;
                default:
                    state ^= (acc | hash) ^ acc & 0x361;
            }
            // mix is acc rotated by the key hash's low five bits, carried into the next entry as
            // well as into this tag.
            mix = Integer.rotateRight(acc, shift);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads the first 64 characters from the last of them back, so pieces hold reversed text: for
     * "abc" their concatenation is "cba". No piece is empty, and the remainder is added last.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int acc = 985008718;
        int mix = Integer.reverse(state) ^ 0x3ab60a4e;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            state = Integer.rotateLeft(state, acc & 31) + (state ^ Integer.bitCount(acc));
            int step = acc + ((state | acc) ^ state & 0x16a);
            mix -= Integer.lowestOneBit(state) ^ step;
            int shift = step & 31;
            // Signed comparison of state shifted by step's low five bits; negative state never
            // passes.
            if (state >> shift >= 12) {
                state -= state * mix;
                acc = ((mix | step) ^ mix & 0x246) + (step + step) ^ step;
            } else {
                acc = step + Integer.rotateRight(step, shift);
            }
            chunk.append(ch);
            // & 2 tests bit 1 alone; when it is clear the current piece closes.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 2) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) chunks.add(chunk.toString());
        return chunks;
    }

    public List<String> splitOnPattern(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        int acc = 985008778;
        for (int idx = 0; idx < length; idx++) {
            // A fresh four-slot array per character holds the terms subtracted from acc below.
            int[] parts = new int[4];
            char ch = text.charAt(idx);
            // highestOneBit(ch) keeps only the top set bit of the character code; 'a' (97) gives
            // 64.
            int base = (Integer.highestOneBit(ch) ^ state) + ((state | state) ^ state & 0x2da);
            int scaled = acc + acc * ch;
            acc = scaled - ((base + base) * 557 + scaled * ch);
            int step = base - (acc * ch + Integer.rotateLeft(state, state & 31));
            parts[0] = step - acc;
            parts[1] = (seed | acc) ^ acc & 0x177;
            parts[2] = acc ^ ch;
            parts[3] = state + step;
            // None of the four terms reads acc, so subtracting them in another order gives the
            // same acc.
            for (int part = 0; part < 4; part++) {
                acc -= ((parts[part] | step) ^ step & 0x1b6) - Integer.rotateRight(step, seed & 31);
            }
            state = acc * step ^ Integer.rotateRight(acc, seed & 31);
            chunk.append(ch);
            // Tests bits 0 and 2 of the combined value; both clear closes the piece.
            if ((5 & (step ^ (Integer.rotateLeft(acc, 5) ^ state))) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) chunks.add(chunk.toString());
        return chunks;
    }

    /**
     * Re-keys entries like the other map methods, with acc carrying across entries and state reset
     * from mix after each; values pass through String.valueOf.
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        int acc = 985008597;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence makes this ((seed | state) ^ (state & 0x24d)) ^ (acc >>> (seed & 31)).
            int mix = (seed | state) ^ state & 0x24d ^ acc >>> (seed & 31);
            int low = Integer.lowestOneBit(hash) ^ state;
            int product = state * mix;
            acc ^= low ^ product;
            // Two low bits of the wrapped product; only a selector of 3 passes the test below and
            // changes mix.
            int sel = product & 3;
            if (sel != 0 && sel != 1 && sel != 2) {
                int add;
                int sub;
                if (sel != 3) {
                    add = state * state;
                    sub = state * acc;
                } else {
                    add = Integer.rotateRight(mix, seed & 31);
                    sub = Integer.lowestOneBit(state) ^ mix;
                }
                mix += add - sub;
            }
            // state becomes mix * 938 with wraparound, feeding the next entry's mix and the tag
            // below.
            state = (mix + mix) * 469;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one int per input for up to 32 elements; state, acc and mix carry forward, so output
     * i depends on inputs 0..i.
     */
    public int[] mixIntArray(int[] in) {
        int state = seed;
        int acc = 985008650;
        int mix = Integer.reverse(state) ^ 0x3ab60a0a;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            for (int round = 0; round < 3; round++) {
                // The first branch needs mix shifted right by acc & 31 to equal acc exactly; acc
                // changes in the else branch, so rounds can differ.
                if (mix >> (acc & 31) == acc) {
                    state ^= acc * acc - (acc - mix);
                } else {
                    acc += (state + acc) * 633;
                }
            }
            switch (state * mix & 3) {
                case 0:
                    acc ^= state * acc;
                    break;
                case 1:
                    mix -= acc >> (state & 31);
                    break;
                case 2:
                    mix += (seed | mix) ^ mix & 0x195;
                    break;
                default:
                    mix -= Integer.rotateRight(acc, acc & 31);
            }
            // & binds before ^, so this is ((seed | acc) ^ (acc & 0x167)) + (mix + value) * 783.
            int step = ((seed | acc) ^ acc & 0x167) + (mix + value) * 783;
            state = step + ((value + step) * 609 ^ Integer.rotateRight(step, value & 31));
            mix = (mix ^ (Integer.bitCount(mix) ^ acc) ^ seed) - Integer.rotateLeft(state, acc & 31);
            acc -= mix >>> (state & 31);
            // + binds tighter than ^ is not involved here; the three terms are XORed, with acc
            // rotated by 15.
            out[idx] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into forward-order non-empty pieces, closing one when a
     * single bit of the mixed state is zero; the leftover is added last.
     */
    public List<String> chunkByBit(String text) {
        int state = seed;
        int acc = 985008420;
        int mix = Integer.reverseBytes(state) ^ 0x3ab60924;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // Unsigned shift by mix's own low five bits, so a negative mix adds a large positive
            // value.
            state += mix >>> (mix & 31);
            int diff = state - ch;
            acc ^= state * mix ^ diff;
            mix -= ((acc | ch) ^ acc & 0x1a4) + diff;
            int shift = mix & 31;
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateLeft(mix, acc & 31) - (acc << shift);
            }
            chunk.append(ch);
            // & 1 tests bit 0 alone, so a piece closes whenever the combined value is even.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) chunks.add(chunk.toString());
        return chunks;
    }

    /**
     * Returns -1 when nothing matches, including for null or empty input, and positions past 32
     * are never checked. The element is never compared with target directly; only the mixed word
     * built from keyed, acc and mix is.
     */
    public int findIndex(int[] in, int target) {
        int keyed = seed ^ target;
        int acc = 985008417;
        int mix = Integer.reverse(keyed) ^ 0x3ab60921;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            int low = Integer.lowestOneBit(acc) ^ mix;
            int base;
            // Signed test, so any negative low takes the first branch.
            if (low < 11) {
                base = acc + seed * mix;
            } else {
                // lowestOneBit(1) is 1, so the subtracted part is (acc ^ 1) - (1 ^ mix).
                base = acc - ((acc ^ 1) - (Integer.lowestOneBit(1) ^ mix));
            }
            int shift = base & 31;
            int offset = (keyed >>> (keyed & 31)) + Integer.rotateRight(base, shift);
            acc = base - (base >>> shift);
            // Runs exactly once, with round equal to 1.
            for (int round = 1; round > 0; round--) {
                if (acc - offset == 21) {
                    acc ^= (offset + offset) * 341 + Integer.rotateLeft(mix, acc & 31);
                } else {
                    mix ^= acc - seed ^ (acc ^ acc);
                }
            }
            int folded = Integer.reverse(acc) ^ acc;
            // The current element enters only here, through value ^ folded.
            keyed = folded - (seed * folded - (value ^ folded));
            // the last position whose mixed value equals the target wins
            if ((Integer.rotateLeft(acc, 26) ^ keyed ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, with keyed, acc and mix carried forward
     * so each output depends on all earlier bytes, the key and the seed.
     */
    public byte[] mixByteArray(byte[] in, int key) {
        int keyed = key ^ seed;
        int acc = 985008445;
        int mix = Integer.reverse(keyed) ^ 0x3ab6093d;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = in[idx];
            mix = mix + ((Integer.lowestOneBit(keyed) ^ acc) - Integer.rotateRight(keyed, seed & 31)) ^ seed + acc;
            for (int round = 0; round < 3; round++) {
                // Compares acc rotated right by 0, 1 and 2 with mix, which may change between
                // rounds.
                if (Integer.rotateRight(acc, round & 31) == mix) {
                    acc += (Integer.highestOneBit(acc) ^ acc) - (Integer.reverse(keyed) ^ mix);
                } else {
                    mix += mix * acc + (mix ^ keyed);
                }
            }
            int step = keyed - acc ^ acc;
            acc = (Integer.rotateRight(mix, mix & 31) ^ Integer.rotateRight(mix, step & 31)) + step;
            keyed = mix - acc;
            // The cast keeps the low eight bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 22) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Updates state, acc and mix once per position for up to 64 positions and adds a weight of 1
     * to 4 to one of seven counters, so the counts sum to between n and 4n.
     */
    public int[] bucketCounts7(String text) {
        int state = seed;
        int acc = 985008006;
        int mix = Integer.reverseBytes(state) ^ 0x3ab60786;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < length; idx++) {
            text.charAt(length - 1 - idx);
            int base = mix - (state + mix) * 543;
            state += state >>> (acc & 31);
            int shift = state & 31;
            mix = base + (Integer.rotateLeft(acc, shift) + (Integer.reverseBytes(acc) ^ acc));
            // A nonnegative acc always passes, since an unsigned shift cannot raise it; a negative
            // acc passes only when the shift count is 0.
            if (acc >>> (seed & 31) <= acc) {
                int step = state + (((state | mix) ^ state & 0x2f0) - Integer.rotateRight(state, shift));
                state = step + (Integer.lowestOneBit(seed) ^ step ^ ((acc | mix) ^ acc & 0x3e1));
            } else {
                acc -= acc >>> shift;
            }
            // A combined value of -5 masks to 2147483643, and 2147483643 % 7 is 4, so it lands in
            // bucket 4.
            buckets[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the mixed values of the first 32 inputs in sorted order; the inputs themselves are
     * neither sorted nor returned, and null yields an empty array.
     */
    public int[] sortIntArray(int[] in, boolean descending) {
        int state = seed;
        int acc = 985008941;
        int mix = Integer.bitCount(state) ^ 0x3ab60b2d;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            int base = Integer.rotateRight(mix, state & 31) + (state - seed);
            int step = base - (acc * acc + (acc + base) * 837);
            for (int round = 0; round < 2; round++) {
                acc += Integer.lowestOneBit(step) ^ state ^ acc - state;
            }
            mix = step + (step * acc + (acc - seed));
            for (int round = 0; round < 4; round++) {
                // Strict test: a positive acc passes under a nonzero shift, while a zero shift or
                // a negative acc fails.
                if (acc >> (acc & 31) < acc) {
                    state = state ^ value ^ acc + acc;
                } else {
                    mix -= acc * state ^ mix >>> (seed & 31);
                }
            }
            // Sets acc to acc * (1 - acc) with wraparound.
            acc -= acc * acc;
            out[idx] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        // insertion sort; descending puts larger values first
        for (int idx = 1; idx < count; idx++) {
            int current = out[idx];
            int pos;
            // The comparison is strict, so equal values keep their relative order. For [5, 2]
            // ascending, 5 moves to slot 1 and the loop stops at pos -1.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot before the gap (or at -1), so the increment points at the
            // gap; in the [5, 2] example pos becomes 0 and the result is [2, 5].
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Counts over thirteen buckets with weights 1 to 4, so counts sum to between n and 4n for n
     * processed characters; null or empty text gives all zeros.
     */
    public int[] bucketCounts13(String text) {
        int state = seed;
        int acc = 985008825;
        int mix = Integer.reverseBytes(state) ^ 0x3ab60ab9;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int step = state + (Integer.bitCount(state) ^ mix);
            for (int round = 2; round > 0; round--) {
                step -= (seed + acc) * 217;
                // Rounds run with round 2 then 1, each also rotating acc right by that count.
                acc ^= mix - round - Integer.rotateRight(acc, round & 31);
            }
            int scaled = (mix + step) * 943;
            acc = scaled + (seed ^ scaled);
            state = step - (acc - ch ^ Integer.rotateRight(mix, acc & 31));
            // A combined value of -5 masks to 2147483643, and 2147483643 % 13 is 6, so it lands in
            // bucket 6.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs a fixed mixing step for each of up to 32 elements, then packs acc, state and mix into
     * one long.
     */
    public long hashLongArray(long[] in) {
        int state = seed;
        int acc = 985008934;
        int mix = Integer.bitCount(state) ^ 0x3ab60b26;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = in[idx];
            int step = acc - ((mix + acc) * 881 - mix * acc);
            for (int round = 2; round > 0; round--) {
                // The first branch runs while step + state differs from mix; state changes there,
                // so the second round can differ.
                if (step + state != mix) {
                    state -= step + step - (state ^ state);
                } else {
                    step += state - seed + (Integer.lowestOneBit(state) ^ step);
                }
            }
            int doubled = step + step;
            mix = doubled - (step + state);
            int sum = step + doubled;
            for (int round = 3; round > 0; round--) {
                // Compares twice mix with the round number 3, 2 or 1.
                if (mix + mix != round) {
                    sum += (sum | state) ^ sum & 0x254 ^ mix - mix;
                } else {
                    mix ^= (seed | sum) ^ sum & 0x29e;
                }
            }
            acc = sum - (state - seed);
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows and 16 cells per row, skipping null rows; acc, mix and state carry
     * across all cells.
     */
    public long hashPairs(int[][] in) {
        int state = seed;
        int acc = 985008972;
        int mix = Integer.bitCount(state) ^ 0x3ab60b4c;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = in[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                // A fresh two-slot array per cell holds the rotation counts used below.
                int[] shifts = new int[2];
                int value = in[row][col];
                shifts[0] = mix ^ acc;
                shifts[1] = state >> (value & 31);
                for (int slot = 0; slot < 2; slot++) {
                    acc = Integer.rotateRight(mix, shifts[slot] & 31);
                }
                // Parses as acc ^ value ^ ((acc - value) ^ (state + state) * 879), with * binding
                // first.
                mix = acc ^ value ^ (acc - value ^ (state + state) * 879);
                state = acc - state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * key is order-free, but a alone also sets the shift, the highestOneBit term and the default
     * case, so swapping a and b can change the result.
     */
    public int combinePair(int a, int b) {
        int key = b ^ a ^ seed;
        int bits = Integer.reverseBytes(key) ^ 0x3ab60867;
        int acc = 985008231 * key;
        for (int round = 4; round > 0; round--) {
            // Parses as (acc >>> (key & 31)) ^ (acc + acc); key is recomputed from acc every
            // round.
            key = acc >>> (key & 31) ^ acc + acc;
            acc = acc - bits + (seed + acc) * 287;
        }
        int base = acc + (Integer.bitCount(acc) ^ acc);
        int scaled = (base + key) * 539;
        int shift = a & 31;
        int mixed = scaled ^ (key << shift) + (key >> (scaled & 31));
        int tail = key + (Integer.rotateRight(base, key & 31) + (Integer.highestOneBit(a) ^ mixed));
        // Two low bits of base rotated right by its own low five bits choose the tail update.
        switch (Integer.rotateRight(base, base & 31) & 3) {
            case 0:
                tail += Integer.rotateRight(base, shift);
                break;
            case 1:
                tail ^= (base + seed) * 481 + (base - seed);
                break;
            case 2:
                // Subtracts tail * base + (tail + tail) * 213, all with wraparound.
                tail -= tail * base + (tail + tail) * 213;
                break;
            default:
                mixed ^= a * tail;
        }
        return Integer.rotateLeft(base, 30) + mixed ^ tail;
    }

    /**
     * Emits one character in ' ' (32) to '_' (95) per input character for up to 64 characters;
     * state, acc and mix carry forward.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int acc = 985008142;
        int mix = Integer.reverse(state) ^ 0x3ab6080e;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int step = state >>> (ch & 31) ^ (seed ^ acc);
            int shift = step & 31;
            for (int round = 0; round < 2; round++) {
                acc -= step + acc - Integer.rotateRight(step, shift);
            }
            state = step - (step + ch) * 395;
            // The else branch runs only when state - mix equals the character code exactly.
            if (state - mix != ch) {
                int folded = state ^ (state >>> (acc & 31) ^ (seed + acc) * 689);
                state = folded ^ Integer.rotateLeft(folded, mix & 31) + (folded ^ mix);
            } else {
                mix -= (Integer.highestOneBit(ch) ^ mix) - (state - state);
            }
            acc += (ch ^ mix) + (state + acc) * 419;
            // Low six bits plus 32; a masked value of 1 yields '!' (33).
            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Re-keys entries as prefix + key + a hex tag into a new insertion-ordered map; acc and mix
     * carry across entries while state stays at seed.
     */
    public Map<String, String> hashMapKeyed(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 985008528;
        int mix = Integer.bitCount(state) ^ 0x3ab60990;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // acc ^ (x ^ acc) equals x, so step starts as the bit-reversed hash of the key.
            int step = acc ^ (Integer.reverse(key.hashCode()) ^ acc);
            for (int round = 0; round < 2; round++) {
                step ^= state ^ state;
            }
            int shift = mix & 31;
            int next = step + Integer.rotateLeft(step, shift) - (seed + mix);
            // next ^ next is zero, so mix grows by its own rotation.
            mix += Integer.rotateLeft(mix, shift) ^ (next ^ next);
            acc = next + (state + mix);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads the first 32 values from the last of them back, grouping value ^ mix into buckets
     * 0..15. LinkedHashMap lists buckets in the order first hit, and each list holds values in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] in) {
        int state = seed;
        int acc = 985008533;
        int mix = Integer.reverseBytes(state) ^ 0x3ab60995;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int value = in[(count - 1) - idx];
            mix ^= acc << (value & 31) ^ state * seed;
            int step = acc ^ (state * state ^ (seed ^ mix));
            acc = step ^ (mix + mix ^ (step ^ step));
            Integer.rotateLeft(mix, acc & 31);
            for (int round = 0; round < 3; round++) {
                // Precedence makes this state += (acc + mix) ^ ((state | acc) ^ (state & 0x127)),
                // repeated three times.
                state += acc + mix ^ ((state | acc) ^ state & 0x127);
            }
            int bucket = ((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Like cumulativeLongs, total is XORed with one packed word per element, so out[i] ^ out[i -
     * 1] recovers element i's word.
     */
    public long[] mixToLongs(int[] in) {
        int state = seed;
        int acc = 985008890;
        int mix = Integer.bitCount(state) ^ 0x3ab60afa;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            for (int round = 0; round < 2; round++) {
                Integer.rotateLeft(acc, state & 31);
                mix = Integer.reverseBytes(acc) ^ acc;
            }
            int step = acc - (state << (seed & 31) ^ (Integer.bitCount(value) ^ acc));
            int next = state ^ ((seed + mix) * 639 ^ state + value);
            Integer.lowestOneBit(value);
            for (int round = 0; round < 4; round++) {
                // mix ^ (mix & 0x180) is mix with bits 7 and 8 cleared; it is subtracted four
                // times.
                step -= (mix | mix) ^ mix & 0x180;
            }
            acc = step - (next + value) * 75;
            state = next - (((value | next) ^ next & 0x2c8) + (next + mix) * 487);
            // Upper word from acc, mix and state; lower word is acc as unsigned 32 bits.
            total ^= (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds each long's halves together and mixes the result with acc, mix and state, returning
     * the packed long.
     */
    public long hashLongsAlt(long[] in) {
        int state = seed;
        int acc = 985008921;
        int mix = Integer.reverse(state) ^ 0x3ab60b19;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = in[idx];
            int folded = (int) (value ^ (value >>> 32));
            for (int round = 0; round < 2; round++) {
                Integer.rotateRight(acc, state & 31);
                state = acc ^ acc;
            }
            mix ^= Integer.rotateLeft(acc, mix & 31) + (state + state);
            // Only the highest set bit of folded enters here: folded values 5 and 6 both
            // contribute 4.
            acc ^= (Integer.highestOneBit(folded) ^ mix) + Integer.rotateRight(acc, mix & 31);
            state ^= acc * state - (mix + state) * 55;
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; keyed, acc and mix carry across bytes.
     */
    public byte[] mixBytesSeeded(byte[] in, int key) {
        int keyed = key ^ seed;
        int acc = 985008336;
        int mix = Integer.bitCount(keyed) ^ 0x3ab608d0;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = in[idx];
            // Adds mix and multiplies by 47 with wraparound each byte.
            keyed = (keyed + mix) * 47;
            int step = mix + (Integer.rotateLeft(acc, acc & 31) - (acc >>> (b & 31)));
            // Compares a wrapped product with step as signed ints.
            if ((keyed + b) * 713 <= step) {
                keyed -= (keyed | step) ^ keyed & 0x3d6 ^ ((step | b) ^ step & 0x2e1);
                step = step + b ^ keyed >>> (keyed & 31);
            } else {
                // Unsigned shift by the seed's low five bits; the default seed shifts by 18,
                // leaving at most 14 bits.
                acc >>>= seed & 31;
            }
            // acc - acc is zero, so mix becomes step - acc * keyed.
            mix = (step ^ acc - acc) - acc * keyed;
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Straight-line mix of one int: a branch chosen from mix + seed, then four rounds on acc.
     */
    public int mixScalar(int in) {
        int keyed = seed ^ in;
        int acc = 985008673;
        int mix = Integer.reverseBytes(keyed) ^ 0x3ab60a21;
        // base is twice keyed plus the constant, with wraparound.
        int base = keyed + (keyed + 985008673);
        // + binds before &, so sel is the two low bits of mix + seed; 0 and 1 have their own
        // branches and 2 and 3 share the last.
        int sel = mix + seed & 3;
        int branch;
        if (sel == 0) {
            branch = (Integer.lowestOneBit(seed) ^ mix) + mix;
        } else if (sel == 1) {
            branch = mix - (Integer.reverseBytes(base) ^ 0x3ab60a21);
        } else {
            branch = (in + 985008673) * 813 ^ (base + in) * 149;
        }
        int step = base - ((branch + 985008673) * 895 ^ Integer.rotateLeft(985008673, 1));
        int low = 0;
        // low is recomputed each round, and only the last round's value reaches tail.
        for (int round = 4; round > 0; round--) {
            low = Integer.lowestOneBit(acc) ^ step;
            acc ^= (acc + low) * 889;
        }
        int zero = acc - acc;
        int tail = low - (low * zero + zero * acc);
        // zero is 0, so tail equals low and this returns (acc - low) ^ (rotateLeft(acc, 27) -
        // low).
        return zero - (tail - acc) ^ Integer.rotateLeft(acc, 27) - tail;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, with keyed, acc and mix carried forward.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int keyed = key ^ seed;
        int acc = 985008230;
        int mix = Integer.reverse(keyed) ^ 0x3ab60866;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = in[idx];
            // Parses as mix + ((highestOneBit(acc) ^ mix) - (acc ^ b)), with b sign-extended.
            int step = mix + ((Integer.highestOneBit(acc) ^ mix) - (acc ^ b));
            switch ((keyed ^ keyed) & 3) {
                case 0:
                    acc += step >>> (keyed & 31) ^ ((step | keyed) ^ step & 0x20b);
                    break;
                case 1:
                    keyed = step >> (step & 31);
                    break;
                default:
                    keyed += keyed >> (b & 31);
            }
            int masked = step - ((acc | acc) ^ acc & 0x15d);
            int next = masked + ((acc + masked) * 425 - (Integer.lowestOneBit(masked) ^ keyed));
            // keyed is rebuilt from the updated acc and used in both mix and the output.
            keyed = keyed * acc ^ Integer.rotateLeft(acc, acc & 31);
            mix = next + (Integer.rotateLeft(acc, b & 31) + (Integer.highestOneBit(next) ^ keyed));
            out[idx] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ keyed);
        }
        return out;
    }

    /**
     * a and b enter only through key, which is order-free, so combineTwo(a, b) equals
     * combineTwo(b, a).
     */
    public int combineTwo(int a, int b) {
        int key = a ^ b ^ seed;
        int mixed = (0x3ab60a61 ^ Integer.reverseBytes(key)) - (key - seed);
        int high = Integer.highestOneBit(key) ^ mixed;
        int folded = key ^ (Integer.reverse(mixed) ^ mixed);
        int diff = high - (folded - mixed);
        // Parses as (mixed ^ lowestOneBit(mixed)) - rotateLeft(diff, folded & 31); the XOR clears
        // mixed's lowest set bit.
        int low = (mixed ^ Integer.lowestOneBit(mixed)) - Integer.rotateLeft(diff, folded & 31);
        return folded ^ Integer.rotateLeft(diff, 3) ^ low;
    }

    /**
     * Returns one int per input for up to 32 elements; state and mix are rebuilt from each
     * element's fold, so later outputs depend on earlier inputs.
     */
    public int[] mixIntsAlt(int[] in) {
        int state = seed;
        int acc = 985008148;
        int mix = Integer.reverseBytes(state) ^ 0x3ab60814;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            // acc - acc cancels, so base is state - (seed + mix).
            int base = state + (acc - acc - (seed + mix));
            int step = mix ^ Integer.rotateRight(mix, acc & 31) + (mix ^ base);
            for (int round = 3; round > 0; round--) {
                // Parses as step -= (acc ^ step) ^ (base - seed); acc then absorbs step - round.
                step -= acc ^ step ^ base - seed;
                acc ^= step - round;
            }
            for (int round = 0; round < 3; round++) {
                // & binds before ^, so the test is ((base | round) ^ (base & 0x202)) >= step,
                // compared as signed.
                if (((base | round) ^ base & 0x202) >= step) {
                    base += base + step + ((base | value) ^ base & 0x298);
                } else {
                    acc -= ((step | base) ^ step & 0x3b4) - (Integer.reverseBytes(round) ^ base);
                }
            }
            int folded = base + (value + base ^ ((step | step) ^ step & 0x131));
            state = folded ^ (step - step ^ Integer.rotateRight(acc, folded & 31));
            // mix is state with the seed's top set bit flipped.
            mix = Integer.highestOneBit(seed) ^ state;
            // + binds tighter than ^, so this is (rotateLeft(acc, 11) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return out;
    }
}
