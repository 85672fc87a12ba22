/*
 * Provides a set of seeded, deterministic scrambling functions over ints, longs, doubles, bytes,
 * strings, int arrays, grids and string maps. Every method reads the public seed field when it is
 * called and keeps its other working values, usually state, acc and mix, in local variables. No
 * method assigns any field, so calls do not affect one another and may be made in any order, but
 * reassigning seed changes every later result. Inputs are capped at 32 array elements, 64
 * characters, 16 by 16 grid cells or 64 generated values, and null inputs behave as empty. Results
 * are single ints, 64-bit values packed from two 32-bit halves, per-element transformed arrays,
 * printable strings, chunk lists, bucket maps or re-keyed map copies; delegateHash also passes its
 * input through Hasher.mixInt.
 */
package app.hash139;

import app.hash108.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A seeded scrambler that transforms inputs into obscure values. */
public final class IntScrambler {
    /** Seed value controlling the internal mixing routines. */
    public int seed = 437310;

    /**
     * Assigned once in the constructor and final afterwards, unlike seed, which any caller can
     * reassign between calls.
     */
    public final long salt;

    public IntScrambler() {
        salt = 528516344L;
    }

    /** Splits the reversed text (at most 64 chars) into chunks at state-driven boundaries.
     *  @param text input text to split into pseudo-chunks
     *  @return array of substrings forming chunks
     */
    public String[] splitChunks(String text) {
        // state stays equal to seed for the whole call and only mix and acc evolve per character,
        // so the same seed and text always give the same chunks.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528516782;
        int mix = reversed ^ 0x1f8086ae;
        // A null text is treated as empty, which produces an empty array.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are considered, so a 100-character text is split exactly as
        // its first 64 characters would be.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Characters are read from the end of the considered prefix backwards. For "abcd" the
            // order is d, c, b, a, so the chunks joined together give the reversed prefix, for
            // example "dc" and "ba".
            char ch = text.charAt(limit - 1 - pos);
            int rounds = 3;
            do {
                // Multiplication binds tighter than xor, so this is mix ^ ((acc + ch) * 333) ^
                // (state * state). The do-while runs three times per character as rounds counts 3,
                // 2, 1.
                mix = mix ^ (acc + ch) * 333 ^ state * state;
            } while (--rounds > 0);
            int sum = mix + state;
            int next = acc ^ sum * 119 - state * acc;
            Integer.highestOneBit(next);
            for (int round = 0; round < 4; round++) {
                // sum, mix and seed do not change inside this loop, so every pass assigns the same
                // value and next ends as sum - (mix - seed).
                next = sum - (mix - seed);
            }
            int shifted = next + state - (state + ch) * 989;
            // The shift distance is the low five bits of the character, so 'a' (97) shifts by 1.
            // The right-hand side is (mix >> k) ^ (lowestOneBit(seed) ^ state).
            mix ^= mix >> (ch & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state);
            acc = Integer.rotateLeft(shifted, shifted & 0x1f) + state * shifted;
            // The character is appended before the boundary test, so no chunk is ever empty and a
            // cut always falls after the current character.
            builder.append(ch);
            // chunk boundary decided by the low bits of the mixed state
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 2) == 0) {
                // A cut happens when bit 1 of the mixed value is zero. A new builder replaces the
                // old one because the old content has already been copied into the list.
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters that followed the last cut; without this step the tail of the
        // text would be dropped from the result.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Mixes two ints with the seed.
     * @param first first int input
     * @param second second int input
     * @return mixed result
     */
    public int mixPair(int first, int second) {
        // xor treats first and second alike here, but later steps read first on its own through
        // reverseBytes(first) and sum ^ first, so argument order matters to those steps.
        int mixed = second ^ first ^ seed;
        // Subtracts (528516782... ) no: subtracts the sum of (528517019 - mixed) and (528517019 -
        // seed) from the reversed, xored mix.
        int acc = (Integer.reverse(mixed) ^ 0x1f80879b) - (528517019 - mixed + (528517019 - seed));
        int sum = mixed;
        int rounds = 2;
        do {
            int product = acc * mixed;
            int base = seed;
            // Reads sum += product ^ (acc - base), because subtraction binds tighter than xor. The
            // loop runs twice, with rounds 2 then 1.
            sum += product ^ acc - base;
            // Subtracts (sum | base) ^ (sum & 0x2cc); the added term mixed ^ mixed is always zero.
            acc -= ((sum | base) ^ sum & 0x2cc) + (mixed ^ mixed);
        } while (--rounds > 0);
        int folded = mixed ^ (Integer.rotateRight(sum, mixed & 0x1f) ^ ((acc | mixed) ^ acc & 0xbe));
        int delta = acc - (folded - folded + (Integer.reverseBytes(first) ^ sum));
        // The low two bits of sum ^ first select the update: 0 changes folded, 1 subtracts a
        // rotation of delta from sum, and 2 and 3 both take the masked-or update of sum.
        int branch = (sum ^ first) & 3;
        if (branch != 0) {
            if (branch != 1) {
                sum = sum & 0x1e4 ^ (sum | delta);
            } else {
                sum -= Integer.rotateRight(delta, seed & 0x1f);
            }
        } else {
            folded -= ((seed | delta) ^ delta & 0x56) - (first ^ folded);
        }
        // Evaluated as (rotateLeft(sum, 2) - delta) ^ folded, since xor has the lowest precedence
        // here.
        return Integer.rotateLeft(sum, 2) - delta ^ folded;
    }

    /** Linear search comparing a mixed state against the target.
     * @param data array to search (at most 32 elements)
     * @param target desired value
     * @return index of the last match or -1
     */
    public int indexOfMatch(int[] data, int target) {
        // The target is folded into the starting state, so the sequence of mixed values compared
        // below differs for every target.
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 528517213;
        int key = reversed ^ 0x1f80885d;
        // A null array scans nothing and returns -1, and only the first 32 elements are examined.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            acc += mix - key ^ (Integer.highestOneBit(mix) ^ key);
            for (int round = 0; round < 2; round++) {
                // In each of the two rounds, key is updated when mix - key equals acc; otherwise
                // acc is recomputed as key * key - (key ^ mix).
                if (mix - key == acc) {
                    key ^= mix - acc;
                } else {
                    acc = key * key - (key ^ mix);
                }
            }
            int base = seed;
            // Computes (mix - (mix + key) * 993) * seed - (seed + acc), so the value compared at
            // each index depends on every earlier step.
            mix = (mix - (mix + key) * 993) * base - (base + acc);
            // The loop does not stop at a hit; found is overwritten by each later match, so hits
            // at indices 3 and 7 return 7.
            if ((Integer.rotateLeft(acc, 2) + key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Produces a scrambled byte array from the input bytes.
     * @param data input bytes (at most 32 are used)
     * @param key numeric key to mix
     * @return scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        // acc starts from the bit-reversed key ^ seed, so different keys give different byte
        // streams for the same data.
        int acc = Integer.reverse(mix) ^ 0x1f8085f5;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        // The output has the same length as the used input: a 40-byte array yields 32 bytes and
        // null yields an empty array.
        byte[] out = new byte[length];
        for (; index < length; index++) {
            // Java bytes are signed, so input bytes 0x80 to 0xFF enter the arithmetic below as
            // -128 to -1.
            byte value = data[index];
            int sum = acc + (528516597 + acc);
            Integer.rotateRight(528516597, sum & 0x1f);
            Integer.lowestOneBit(mix);
            mix = (sum ^ 0x1f8085f5) + (sum ^ value);
            // Reads sum ^ (value * 528516597), because multiplication binds tighter than xor.
            acc = sum ^ value * 528516597;
            int rounds = 3;
            do {
                acc -= 1057033194 + (acc ^ acc);
                // Parses as ((mix + rounds) * 753) ^ (528516597 >>> (acc & 0x1f)), since shifts
                // bind tighter than xor; rounds counts 3, 2, 1.
                mix += (mix + rounds) * 753 ^ 528516597 >>> (acc & 0x1f);
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the int, so each output byte carries eight
            // bits of the mixed state.
            out[index] = (byte) (Integer.rotateLeft(528516597, 20) + acc ^ mix);
        }
        return out;
    }

    /** Computes a folded hash of a small 2D grid (at most 16x16).
     * @param matrix 2D array
     * @return long value combining rows and columns
     */
    public long digest2d(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528517304;
        int mix = reversed ^ 0x1f8088b8;
        // At most 16 rows are read and a null matrix reads none, returning the packed initial
        // state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // Null rows are skipped and rows may differ in length, so a jagged grid is accepted;
            // each row contributes at most 16 columns.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int remaining = 1;
                    // With remaining starting at 1 the body runs exactly once, and since next is 0
                    // there, the state update is state ^= mix ^ (mix & 0xa1).
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        acc += Integer.rotateRight(state, acc & 0x1f);
                        state ^= (mix | next) ^ mix & 0xa1;
                        remaining = next;
                    }
                    int shift = mix & 0x1f;
                    // mix - mix cancels, so folded is just mix rotated right by its own low five
                    // bits.
                    int folded = mix - mix + Integer.rotateRight(mix, shift);
                    int rounds = 3;
                    do {
                        // The alternative branch is always zero and acc and shift do not change in
                        // this loop, so three xors leave folded xored once with acc >>> shift when
                        // acc >> shift < acc, and unchanged otherwise.
                        folded ^= acc >> shift < acc ? acc >>> shift : (folded ^ folded) + (folded - folded);
                    } while (--rounds > 0);
                    mix -= acc >> (folded & 0x1f);
                    state = folded - (acc - acc);
                    // Subtracts lowestOneBit(state) ^ state, that is state with its lowest set bit
                    // cleared, from acc.
                    acc -= Integer.lowestOneBit(state) ^ state;
                }
            }
        }
        // Packs two halves: the high 32 bits are (rotateLeft(acc, 13) + mix) ^ state shifted up,
        // and the low 32 bits are acc masked with 0xffffffffL so a negative acc such as -1 fills
        // only the low half instead of sign-extending over the high half.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Produces a 64-bit fingerprint of a long array.
     * @param values array of longs (at most 32 are used)
     * @return combined 64-bit fingerprint
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528517178;
        int mix = reversed ^ 0x1f80883a;
        // Null yields count 0 and only the first 32 longs are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the 64-bit value to 32 bits by xoring its halves: 0x0000000100000002L becomes
            // 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // mix >> (state & 0x1f) is an arithmetic shift, so a negative mix keeps its sign bits
            // while shifting.
            state = (acc + state) * 195 - (mix >> (state & 0x1f)) + state;
            // Subtracts from acc the difference between ((mix | folded) ^ (mix & 0x261)) and
            // rotateRight(acc, seed & 0x1f), then subtracts mix >> (folded & 0x1f).
            int next = acc - (((mix | folded) ^ mix & 0x261) - Integer.rotateRight(acc, seed & 0x1f)) - (mix >> (folded & 0x1f));
            mix = mix + folded ^ mix;
            int rounds = 2;
            do {
                // Each of the two rounds either rotates next into mix or recomputes next, chosen
                // by comparing mix - next with next as signed ints.
                if (mix - next > next) {
                    mix = Integer.rotateLeft(next, mix & 0x1f) ^ (state ^ mix);
                } else {
                    next = ((state | mix) ^ state & 0x3c8) - (mix >>> (seed & 0x1f));
                }
            } while (--rounds > 0);
            // Reads next + ((next + folded) ^ (mix - next)), because additive operators bind
            // tighter than xor.
            acc = next + (next + folded ^ mix - next);
            // Four passes feed state back through rotations of acc; acc, mix and folded stay fixed
            // during these passes.
            for (int round = 0; round < 4; round++) {
                int rotated = Integer.rotateRight(acc, mix & 0x1f) - (state ^ Integer.lowestOneBit(folded));
                state = rotated - Integer.rotateRight(rotated, rotated & 0x1f);
            }
        }
        // Same two-half packing as digest2d, with a rotation of 26 in the high half.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps each char (at most 64) to a printable char using bucketed mixes.
     * @param text input string
     * @return transformed string
     */
    public String scrambleString(String text) {
        int state = seed;
        // bitCount of the seed lies in 0..32, so mix starts as the constant with only its low six
        // bits possibly changed.
        int bits = Integer.bitCount(state);
        int acc = 528516481;
        int mix = bits ^ 0x1f808581;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Each character is mixed in before the branch, so every output char depends on the
            // current char and all earlier ones.
            mix ^= state + ch;
            state -= (mix + acc) * 277;
            acc -= state * state;
            // Parsed as (mix - seed) & 3, giving 0..3; values 2 and 3 share the last update.
            int branch = mix - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Reads (ch | state) ^ (state & 0x18d) ^ (state >> (ch & 0x1f)) xored into
                    // mix.
                    mix ^= (ch | state) ^ state & 0x18d ^ state >> (ch & 0x1f);
                } else {
                    state ^= (state + mix) * 41;
                }
            } else {
                acc = (ch + mix) * 797;
            }
            // printable char in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the reversed text (at most 64 chars) into chunks at state-driven boundaries.
     * @param text source string
     * @return array of chunk strings
     */
    public String[] splitHashed(String text) {
        // Same chunking contract as splitChunks, including the reversed read order, but with
        // different mixing and cut rule.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528517173;
        int mix = bits ^ 0x1f808835;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // state is rotated right by its own low five bits and then reduced by state * seed for
            // every character.
            state = Integer.rotateRight(state, state & 0x1f) - state * seed;
            for (int round = 0; round < 3; round++) {
                // Each of three rounds adds state squared to acc and then adds acc >> round to
                // mix, so mix sees acc after each addition.
                acc += state * state;
                mix += acc >> (round & 0x1f);
            }
            acc = (Integer.lowestOneBit(acc) ^ mix) - (acc >> (mix & 0x1f));
            mix = ((seed | state) ^ state & 0x54) - (mix ^ acc);
            builder.append(ch);
            // A cut falls after the current character when bits 0 and 2 of (rotateLeft(acc, 30) +
            // mix) ^ state are both zero.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final chunk; an empty text produces an
        // empty array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Combines two ints with xor, rotation and multiplication steps.
     * @param first first int
     * @param second second int
     * @return transformed int
     */
    public int mixInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 528516354;
        int key = reversed ^ 0x1f808502;
        int base = seed;
        // (mixed ^ seed) & 3 equals (first ^ second) & 3 because the seed cancels, so the branch
        // depends only on the inputs' low bits; first 5 and second 6 give 3 and take the (first +
        // mixed) * 103 path.
        int branch = (mixed ^ base) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                delta = (first + mixed) * 103;
            } else {
                // Only this branch adds the seed to mixed before the xor below.
                mixed += base;
                delta = 528516354 * base;
            }
            mixed ^= delta;
        } else {
            acc = 528516354 - (mixed + base) * 673;
        }
        // Only the low five bits of each part are used, as rotation distances for acc.
        int[] parts = {(acc | mixed) ^ acc & 0x66, key * key, (base + acc) * 421};
        for (int index = 0; index < 3; index++) {
            // Computes acc -= rotateLeft(acc, k); when k is 0 this sets acc to zero, for example
            // acc 7 with k 0 gives 0.
            acc -= Integer.rotateLeft(acc, parts[index] & 0x1f);
        }
        // Simplifies to key & 0x204, since (key | key) is key and key ^ (key & 0x204) ^ key leaves
        // only the masked bits; folded is therefore 0, 4, 0x200 or 0x204.
        int folded = (key | key) ^ key & 0x204 ^ key;
        int combined = (Integer.lowestOneBit(seed) ^ acc) + (folded + acc) * 391;
        // With folded limited as above, folded & 0x1f is 0 or 4 and folded ^ folded is 0, so the
        // result is (combined + rotateRight(combined, folded & 0x1f)) ^ (rotateLeft(acc, 24) +
        // folded).
        return combined + ((folded ^ folded) + Integer.rotateRight(combined, folded & 0x1f)) ^ Integer.rotateLeft(acc, 24) + folded;
    }

    /** Scales each double (at most 32) by a factor derived from the mixed state.
     * @param input source of doubles
     * @return scaled array
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        // bitCount(seed) lies in 0..32, so acc is the constant with only its low six bits possibly
        // changed.
        int acc = 0x1f8086e4 ^ Integer.bitCount(state);
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern of the double.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int sum = state + acc;
            // Reads sum ^ (seed + sum). state and acc are not reassigned in this loop, so sum and
            // the starting mix are the same for every element.
            int mix = sum ^ seed + sum;
            for (int round = 0; round < 3; round++) {
                // mix * mix == mix holds in int arithmetic only for 0 and 1, because mix and mix -
                // 1 cannot both be even; for every other mix the rotate-and-xor path runs.
                if (mix * mix == mix) {
                    mix -= bits;
                } else {
                    int shift = round & 0x1f;
                    int rotated = Integer.rotateRight(mix, shift);
                    mix ^= Integer.rotateLeft(state, shift) ^ rotated;
                }
            }
            // The factor is (low seven bits + 1), so 1..128, over |acc| + 1; for input 2.0, low
            // bits 3 and acc 9 the output is 2.0 * 4 / 10 = 0.8. Taking abs of the double keeps
            // Integer.MIN_VALUE positive as 2^31, so the divisor is at least 1.
            out[index] = input[index] * (((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Scales each double (at most 32) by a factor derived from the mixed state.
     * @param input values to transform
     * @return transformed doubles
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528516863;
        int mix = bits ^ 0x1f8086ff;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int valueBits = (int) Double.doubleToLongBits(input[index]);
            // Reads state - ((acc + valueBits) ^ (reverseBytes(seed) ^ mix)), so the low 32 bits
            // of each input's pattern enter the state here.
            int delta = state - (acc + valueBits ^ (Integer.reverseBytes(seed) ^ mix));
            // Adds mix - acc to mix, that is mix becomes 2 * mix - acc.
            mix += mix - acc;
            parts[0] = (mix + delta) * 615;
            parts[1] = valueBits + delta;
            parts[2] = acc + acc;
            for (int round = 0; round < 3; round++) {
                // Three rounds square acc and subtract mix - parts[round], so each part feeds acc
                // in order 0, 1, 2.
                acc = acc * acc - (mix - parts[round]);
            }
            int folded = acc + (seed + acc + ((delta | delta) ^ delta & 0x7d));
            // Parsed as delta ^ (mix - delta).
            state = delta ^ mix - delta;
            acc = mix - folded - (mix + state) * 995;
            // Same scaling rule as scaleDoubles, but the divisor is |mix| + 1, computed in double
            // so a mix of Integer.MIN_VALUE gives 2^31 + 1 rather than a negative value.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Searches an array and returns the index of a matching hashed value.
     * @param data array to search (at most 32 elements)
     * @param target item to find
     * @return index of last match or -1
     */
    public int lastIndexOfMatch(int[] data, int target) {
        int mix = seed ^ target;
        Integer.reverseBytes(mix);
        // Null yields count 0, so the method returns -1 without reading any element.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int acc = 528516913;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int delta = mix - seed;
            for (int round = 0; round < 3; round++) {
                // Three rounds; each parses as (delta + ((acc + value) ^ (acc >> (seed & 0x1f))))
                // ^ rotateRight(mix, acc & 0x1f).
                delta = delta + (acc + value ^ acc >> (seed & 0x1f)) ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            int spread = acc + ((acc + acc) * 725 ^ acc * delta);
            int base = seed;
            // mix >>> (seed & 0x1f) is non-negative for any shift of at least 1, while a shift of
            // 0 keeps mix's sign; the comparison with value is signed.
            if (mix >>> (base & 0x1f) > value) {
                int product = mix * delta ^ spread - base;
                mix = product + Integer.rotateLeft(product, spread & 0x1f);
            } else {
                delta ^= mix - spread ^ spread - value;
            }
            // Subtracts delta ^ highestOneBit(seed) from delta.
            int reduced = delta - (Integer.highestOneBit(seed) ^ delta);
            int keyed = mix ^ value;
            acc = keyed + Integer.rotateRight(reduced, keyed & 0x1f);
            // As in indexOfMatch, scanning continues after a hit, so the last matching index is
            // returned, or -1 if none matched.
            if ((Integer.rotateLeft(acc, 16) - reduced ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Splits the text (at most 64 chars) into tokens at state-driven boundaries.
     * @param text input string
     * @return token array
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528517094;
        int mix = reversed ^ 0x1f8087e6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Characters are read in forward order, so the tokens joined together reproduce the
            // first 64 characters.
            char ch = text.charAt(pos);
            int base = seed;
            int next = acc - (state >> (base & 0x1f));
            // (mix * state) & 3 selects the update; values 2 and 3 share the state xor path.
            int branch = mix * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= next + state - (base + state);
                } else {
                    // Parses as (next | mix) ^ (mix & 0x183) ^ (mix + next).
                    next = (next | mix) ^ mix & 0x183 ^ mix + next;
                }
            } else {
                state -= next * ch;
            }
            // Adds next shifted right, without sign, by its own low five bits.
            acc = next + (next >>> (next & 0x1f));
            // Reads (state | acc) ^ (acc & 0x13d), because & binds tighter than ^.
            state = (state | acc) ^ acc & 0x13d;
            builder.append(ch);
            // A cut falls after the current character when bits 1 and 2 of (rotateLeft(acc, 11) +
            // mix) ^ state are both zero.
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the characters after the last cut; an empty or null text yields an empty array.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Copies a map, composing each key from the prefix, the key and a hex hash.
     * @param input entries to hash
     * @param prefix prefix used when composing keys
     * @return new map with hashed keys
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 528517082;
        int mix = reversed ^ 0x1f8087da;
        // LinkedHashMap keeps output entries in the order the input map iterates them; a null
        // input returns this map empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix becomes empty, so keys are then just key plus hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it is composed as prefix + "null" +
            // suffix.
            String key = String.valueOf(entry.getKey());
            // The suffix is computed from mix, acc and state alone, which advance once per entry,
            // so it depends on the entry's position in iteration order.
            mix *= mix;
            int next = state - (mix - acc - (state >> (state & 0x1f)));
            int reversedNext = Integer.reverse(seed) ^ next;
            int sum = mix + next;
            acc ^= reversedNext ^ sum * 3;
            int rounds = 3;
            do {
                // Each of three rounds compares (mix + mix) * 929 with next to choose which amount
                // to subtract from acc.
                acc -= (mix + mix) * 929 != next ? ((mix | acc) ^ mix & 0x29b) + sum * 341 : Integer.rotateLeft(mix, seed & 0x1f);
            } while (--rounds > 0);
            int base = seed;
            // The test compares (next + seed) * 147 with next as signed ints, so int overflow can
            // flip the outcome.
            if ((next + base) * 147 >= next) {
                next = mix - acc;
            } else {
                acc -= acc;
            }
            state = next + (mix - base + (next + next) * 753);
            // Integer.toHexString writes the int as unsigned lowercase hex of 1 to 8 digits. If
            // two composed keys coincide, the later value replaces the earlier one while the key
            // keeps its first position, and a null value becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Generates a list of hashed long values.
     * @param count number of entries to generate (clamped to 0..64)
     * @return list of Long values
     */
    public List<Long> generateSequence(int count) {
        // The raw count is mixed in before clamping, so count 100 yields 64 values that differ
        // from those for count 64.
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 528517215;
        int key = reversed ^ 0x1f80885f;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // The parts are captured before the loop below changes key, so all three use this
            // entry's starting mix, acc and key.
            int[] parts = {mix * acc, Integer.lowestOneBit(seed) ^ key, acc ^ mix};
            for (int part = 0; part < 3; part++) {
                key -= (parts[part] + acc) * 87 ^ key - acc;
            }
            for (int round = 0; round < 2; round++) {
                // acc ^ (highestOneBit(acc) ^ acc) equals highestOneBit(acc), so acc becomes a
                // single bit or zero, for example 12 becomes 8.
                acc ^= Integer.highestOneBit(acc) ^ acc;
                mix = Integer.rotateRight(acc, mix & 0x1f) ^ (acc + round) * 265;
            }
            int sum = mix + ((acc << (acc & 0x1f)) + ((key | index) ^ key & 0x253));
            mix = sum - (acc * sum + (Integer.reverse(acc) ^ acc));
            // key ^ key ^ key ^ key * index reduces to key ^ (key * index), so after the
            // xor-assignment key equals key * index; at index 0 key becomes 0.
            key ^= key ^ key ^ key * index;
            // Packs (rotateLeft(acc, 29) ^ mix ^ key) as the high half and acc as the unsigned low
            // half of each long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Hashes the reversed text (at most 64 chars) with a numeric key.
     * @param text input string
     * @param key numeric key to mix
     * @return 32-bit hash value
     */
    public int hashString(String text, int key) {
        // The key and seed together start the mix, so the same text hashes differently under
        // different keys.
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 528516975;
        int spread = reversed ^ 0x1f80876f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            // Characters are read backwards, so the loop ends on text.charAt(0).
            char ch = text.charAt(limit - 1 - pos);
            int sum = acc + (mix ^ spread);
            // (mix + spread) & 3 selects the step: 0 adds a rotation of sum to mix and 2 xors mix
            // with mix - spread.
            int branch = mix + spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            Integer.reverseBytes(seed);
                        }
                    } else {
                        mix ^= mix - spread;
                    }
                } else {
                    Integer.highestOneBit(seed);
                }
            } else {
                mix += Integer.rotateLeft(sum, seed & 0x1f);
            }
            Integer.rotateLeft(spread, seed & 0x1f);
            // acc is set from the character and spread each step rather than accumulated, so after
            // the loop it reflects text.charAt(0); earlier characters reach the result through sum
            // when branch 0 updates mix.
            acc = (ch + spread) * 667;
        }
        // An empty or null text skips the loop, so the result depends only on key and seed.
        return Integer.rotateLeft(acc, 31) ^ mix ^ spread;
    }

    /** Reduces a long array into a 64-bit digest using iterative mixing.
     * @param values array of longs (at most 32 are used)
     * @return folded digest
     */
    public long digestWide(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528517070;
        int mix = bits ^ 0x1f8087ce;
        // Null yields count 0 and only the first 32 longs are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the two 32-bit halves of the long with xor, as in digestLongs.
            int folded = (int) (value ^ value >>> 32);
            int next = state + acc - (Integer.highestOneBit(seed) ^ acc);
            for (int round = 0; round < 2; round++) {
                // Reads acc -= (acc + next) - seed * acc, so each of the two rounds sets acc to
                // seed * acc - next.
                acc -= acc + next - seed * acc;
            }
            // Parsed as (state - acc) & 3, which selects one of four updates.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            next -= state - folded + (next >> (seed & 0x1f));
                        } else {
                            next = state + next - next * next;
                        }
                    } else {
                        next = state >>> (seed & 0x1f);
                    }
                } else {
                    acc -= (folded | state) ^ state & 0x237 ^ ((next | next) ^ next & 0x3b6);
                }
            } else {
                next = next >> (acc & 0x1f) ^ state + state;
            }
            int delta = next - acc;
            // Adds delta to (state & 0x21b) ^ (seed | state).
            state = (state & 0x21b ^ (seed | state)) + delta;
            mix = next - Integer.rotateLeft(acc, acc & 0x1f);
        }
        // Packs (rotateLeft(acc, 9) ^ state ^ mix) as the high half and acc as the unsigned low
        // half.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes two ints with the seed along a different path than {@link #mixPair}.
     * @param first first input
     * @param second second input
     * @return combined hashed int
     */
    public int mixPairAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 528516953;
        int key = reversed ^ 0x1f808759;
        int base = seed;
        // Parses as mixed ^ (((mixed | seed) ^ (mixed & 0x161)) - (seed + 528516953)).
        int result = mixed ^ ((mixed | base) ^ mixed & 0x161) - (base + 528516953);
        int remaining = 3;
        // The body runs three times as remaining counts 3, 2, 1; each pass subtracts a
        // self-rotation from acc and sets result to acc ^ key.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            result = acc ^ key;
            remaining = next;
        }
        int doubled = acc + acc;
        // doubled - doubled * 255 equals -254 * doubled, so spread is key + 254 * doubled.
        int spread = key - (doubled - doubled * 255);
        int product = acc + (acc * spread ^ spread * spread);
        int shifted = spread ^ product >> (product & 0x1f);
        // Parses as result ^ (rotateLeft(product ^ (product - shifted), 29) - shifted).
        return result ^ Integer.rotateLeft(product ^ product - shifted, 29) - shifted;
    }

    /** Maps each char (at most 64) to a printable char using an alternate mixing path.
     * @param text input string
     * @return obfuscated string
     */
    public String scrambleStringAlt(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528517036;
        int mix = reversed ^ 0x1f8087ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Two passes with next 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The first pass tests state <= 1; in the second next is 0, so 0 <= 0 holds and
                // acc ^= mix + acc always runs.
                if (state * next <= next) {
                    acc ^= mix + acc;
                } else {
                    acc ^= state;
                }
                remaining = next;
            }
            // Subtracts state - ch from mix, so the character enters delta directly.
            int delta = mix - (state - ch);
            // The shift distance is the character's low five bits, e.g. 'A' (65) shifts state by
            // 1.
            acc ^= state << (ch & 0x1f) ^ (Integer.reverseBytes(delta) ^ acc);
            int base = seed;
            mix = delta - (((state | base) ^ state & 0x121) + (base + state));
            // Maps six bits of (rotateLeft(acc, 8) ^ state ^ mix) to a char in 32..95, one per
            // character read.
            builder.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Maps each int (at most 32) to a mixed int.
     * @param input values to transform
     * @return array of hashed ints
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528517243;
        int mix = reversed ^ 0x1f80887b;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int base = seed;
            // Adds (acc + state) ^ (mix + seed) to acc.
            int sum = acc + (acc + state ^ mix + base);
            int shifted = (state >>> (base & 0x1f)) + (mix ^ Integer.highestOneBit(base));
            // The input value enters only here, through sum - value.
            state = shifted - state + (sum - value);
            acc = sum + (shifted * sum - (seed + sum) * 927);
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Two rounds; current is the seed each time, so state ^= (state ^ seed) + (acc -
                // seed).
                state ^= (state ^ current) + (acc - current);
            }
            mix = shifted - shifted * shifted;
            // Each output depends on its input and, through state, acc and mix, on all earlier
            // elements, so reordering the input can change later outputs.
            out[index] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    /** Groups the reversed values (at most 32) into buckets 0..6 by a mixed hash.
     * @param input source array
     * @return TreeMap of bucket to mixed items
     */
    public Map<Integer, List<Integer>> groupByModuloSeven(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 528516621;
        int mix = reversed ^ 0x1f80860d;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        // TreeMap orders buckets by ascending number, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            // Values are read from the end of the used prefix backwards: for a 40-element array
            // count is 32 and the read order is indices 31 down to 0.
            int value = input[count - 1 - index];
            int next = (mix + mix) * 967 ^ ((state | value) ^ state & 0x1af);
            int rounds = 3;
            do {
                // Three rounds; each sets next to next ^ (next * acc) and lowers state by (acc +
                // acc) * 139.
                next ^= next * acc;
                state -= (acc + acc) * 139;
            } while (--rounds > 0);
            int base = seed;
            acc -= next * base;
            int shifted = next << (base & 0x1f);
            // (shifted & 0xd8) ^ (shifted | shifted) simplifies to shifted with bits 0xd8 cleared.
            state ^= shifted & 0xd8 ^ (shifted | shifted);
            mix = Integer.rotateLeft(acc, state & 0x1f);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6; without it a negative int
            // would give a negative remainder. A masked value of 20 gives 20 % 7 = 6.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold value ^ mix, not the raw inputs, in the order the values were processed.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Groups the reversed values (at most 32) into buckets 0..12 by a mixed hash.
     * @param values source values
     * @return mapping from bucket to mixed values
     */
    public Map<Integer, List<Integer>> groupByModuloThirteen(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528516778;
        int mix = bits ^ 0x1f8086aa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order each first received a value, not sorted by
        // number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            // Reads backwards from index count - 1 down to 0, as in groupByModuloSeven.
            int value = values[count - 1 - index];
            int next = acc + ((state ^ acc) - (Integer.reverse(acc) ^ state));
            parts[0] = (state | state) ^ state & 0x29;
            parts[1] = (state + mix) * 845;
            // keyed is both the third mixing part and the value stored in the bucket list.
            int keyed = parts[2] = mix ^ value;
            for (int part = 0; part < 3; part++) {
                // Each part multiplied by next is xored into state in order 0, 1, 2.
                state ^= parts[part] * next;
            }
            acc = next + ((value | state) ^ state & 0x34e ^ (Integer.lowestOneBit(state) ^ mix));
            int folded = state ^ ((mix | mix) ^ mix & 0x10c);
            state = folded - (folded ^ mix);
            // The sign bit is masked before % 13, so buckets lie in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(keyed));
        }
        return buckets;
    }

    /** Maps each char (at most 64) to a printable char.
     * @param text input
     * @return obfuscated string
     */
    public String obfuscateText(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Starts mix as state with its top set bit cleared, so 0b1011 gives 0b0011.
            int mix = Integer.highestOneBit(state) ^ state;
            int rounds = 4;
            do {
                // Four rounds (4 down to 1) compare a rotation of state with 21; otherwise state
                // is xored with a rotated constant.
                if (Integer.rotateRight(state, rounds & 0x1f) == 21) {
                    mix += (528516914 << (mix & 0x1f)) - ((0x1f808732 | mix) ^ 0x102);
                } else {
                    state ^= Integer.rotateLeft(528516914, state & 0x1f);
                }
            } while (--rounds > 0);
            int shift = state & 0x1f;
            for (int round = 0; round < 2; round++) {
                mix ^= state * state;
            }
            int delta = state - (mix << shift);
            // state is reset from the current character alone, so the first character starts from
            // seed and each later one starts from the previous character.
            state = ch ^ 0x1f808732;
            // Parses as state ^ (rotated constant - (...)), and the low six bits plus 32 give a
            // char in 32..95.
            builder.append((char) (((state
                    ^ Integer.rotateLeft(528516914, 27) - ((delta & 0xa2 ^ (delta | mix)) + mix * mix ^ 0x9565c5c4)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes the result of a {@link Hasher} with the seed.
     * @param value input
     * @return combined int using various mixes
     */
    public int delegateHash(int value) {
        // A new Hasher is created on each call, and its mixInt result xored with seed starts the
        // mixing.
        int mix = new Hasher().mixInt(value) ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 528516919;
        int key = reversed ^ 0x1f808737;
        // The body runs twice; each pass sets acc to highestOneBit(acc) ^ mix ^ (mix * key), so
        // only the first term changes between passes.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc = Integer.highestOneBit(acc) ^ mix ^ mix * key;
            remaining = next;
        }
        // key - (key + key) is -key with int wraparound: 5 gives -5 and Integer.MIN_VALUE stays
        // Integer.MIN_VALUE.
        int negated = key - (key + key);
        // Shifts acc left by its own low five bits, dropping the bits pushed out of the int.
        int shifted = acc << (acc & 0x1f);
        int result;
        // Compares (acc | negated) ^ (acc & 0x383) with acc to choose between two result formulas.
        if (((acc | negated) ^ acc & 0x383) != acc) {
            shifted -= (shifted | acc) ^ shifted & 0x236;
            result = acc ^ seed * negated - ((shifted | acc) ^ shifted & 0x15e);
        } else {
            result = acc - (acc * negated - shifted * shifted);
        }
        // Parses as shifted ^ (rotateLeft(result + (shifted ^ negated), 4) - negated).
        return shifted ^ Integer.rotateLeft(result + (shifted ^ negated), 4) - negated;
    }

    /** Counts labels (at most 32) under keys made of the trimmed label and a hex suffix.
     * @param values array of labels
     * @return map from derived key to count
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int acc = 0x1f808729 ^ Integer.reverse(state);
        // Null yields count 0 and an empty map; only the first 32 labels are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null label hashes as 0 and appears as "" in its key, so it is counted under a key
            // of just the hex suffix.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] parts = new int[2];
            int next = acc ^ (acc << (acc & 0x1f)) - (state + acc);
            parts[0] = next - next;
            parts[1] = (state + next) * 891;
            // parts[0] is always 0, so the first pass computes state - (state ^ 0) and sets state
            // to 0; the second pass then uses parts[1], computed from the earlier state.
            for (int part = 0; part < 2; part++) {
                int current = parts[part];
                state -= state - current ^ next * current;
            }
            // The label's hash picks the rotation distance through its low five bits.
            int rotated = Integer.rotateRight(next, hash & 0x1f);
            state = (state & 0x29a ^ (seed | state)) + rotated;
            int masked = (state | state) ^ state & 0xcc;
            acc = next + (state - next - masked * state);
            String label = values[index];
            // The suffix is masked to five bits, 0 to 0x1f, so it has one or two hex digits; "ab"
            // with suffix 0x1c gives "ab1c". Keys can coincide across labels, such as "a" with
            // "1f" and "a1" with "f".
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(masked ^ (acc >>> (masked & 0x1f)) + (hash + state), 3) - acc ^ state) & 0x1f);
            // A repeated composed key increments its count, and keys keep their first-seen order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Maps each int (at most 32) to a mixed int and sorts the results by selection sort.
     * @param input values
     * @param descending sort direction
     * @return sorted mixed values
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528517290;
        int mix = bits ^ 0x1f8088aa;
        int start = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Reads state ^ ((state >>> (value & 0x1f)) ^ (mix << (acc & 0x1f))).
            int shifted = state ^ (state >>> (value & 0x1f) ^ mix << (acc & 0x1f));
            state = shifted - ((acc | shifted) ^ acc & 0x123 ^ (Integer.lowestOneBit(value) ^ acc));
            for (int round = 0; round < 4; round++) {
                int reversed = Integer.reverse(acc) ^ acc;
                int base = seed;
                // Four rounds; each uses reversed = reverse(acc) ^ acc and multiplies by mix.
                acc = (state ^ base) - (acc - (reversed ^ state - base)) * mix;
            }
            int sum = state + value;
            mix ^= (mix ^ acc) - sum * 5;
            int keyed = acc ^ mix;
            // The low two bits of acc ^ mix select one of four updates before the output is
            // formed.
            int branch = keyed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += acc * acc - (mix >>> (mix & 0x1f));
                    } else {
                        mix = (mix ^ state) + sum;
                    }
                } else {
                    state += state * acc - (value + mix) * 337;
                }
            } else {
                acc = (acc + state) * 951 + keyed;
            }
            // The array is filled with mixed values first; the sort below reorders these values,
            // not the inputs.
            out[index] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        int following;
        // Selection sort over at most 32 values, so at most 32 * 31 / 2 = 496 comparisons.
        for (; start < count; start = following) {
            int candidate;
            following = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // Descending picks the largest remaining value, otherwise the smallest; the strict
                // comparison keeps the earliest of equal values as best.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // When best equals start the swap leaves the array unchanged, so no guard is needed.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Maps each int (at most 32) to a mixed int using xor and rotation cycles.
     * @param input values
     * @return mixed hashed ints
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528516786;
        int mix = reversed ^ 0x1f8086b2;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Parses as ((mix | state) ^ (mix & 0x27a)) - rotateLeft(state, acc & 0x1f).
            int next = ((mix | state) ^ mix & 0x27a) - Integer.rotateLeft(state, acc & 0x1f);
            int folded = (next | mix) ^ next & 0x280 ^ (mix & 0xda ^ (mix | value));
            state = next + (folded ^ acc);
            for (int round = 0; round < 3; round++) {
                // At round 0 the test is 0 == 0, so acc is always recomputed first; in rounds 1
                // and 2 that branch runs only when folded * round equals round, otherwise state is
                // xored with acc + folded.
                if (folded * round == round) {
                    acc = state + value ^ state << (seed & 0x1f);
                } else {
                    state ^= acc + folded;
                }
            }
            // The rotation distance comes from the input's low five bits, so value 37 rotates
            // state by 5.
            mix = Integer.rotateLeft(state, value & 0x1f);
            // acc ^ highestOneBit(acc) clears acc's top set bit before state is xored in.
            acc ^= Integer.highestOneBit(acc) ^ state;
            // Parses as (rotateLeft(acc, 24) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        return out;
    }

    /** Scales each double (at most 32) by a factor derived from the mixed state.
     * @param input input values
     * @return scaled output
     */
    public double[] scaleByBits(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528516472;
        int mix = bits ^ 0x1f808578;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int valueBits = (int) Double.doubleToLongBits(input[index]);
            // state advances by acc + mix before each element, so outputs depend on position as
            // well as value.
            state += acc + mix;
            for (int round = 0; round < 3; round++) {
                // seed and state are fixed in this loop, so the three rounds add the same (seed +
                // state) * 761 to mix three times.
                mix += (seed + state) * 761;
            }
            int next = acc + state + (acc ^ Integer.highestOneBit(seed));
            acc = next + mix * next;
            // (state * acc) & 3 selects the update.
            int branch = state * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state <<= valueBits & 0x1f;
                        } else {
                            state ^= Integer.lowestOneBit(acc);
                        }
                    } else {
                        state -= (mix | state) ^ mix & 0x12a;
                    }
                } else {
                    acc -= (mix + mix) * 131 - (mix >>> (seed & 0x1f));
                }
            } else {
                acc += mix + state;
            }
            // The factor is 1..128 from seven bits of (rotateLeft(acc, 25) ^ state ^ mix), divided
            // by |mix| + 1 computed in double so the divisor is at least 1.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Produces a mixed int by combining xor and rotation using a tiny loop.
     * @param value input
     * @return mixed int
     */
    public int mixSingle(int value) {
        // mix starts as seed ^ value, and bitCount of it, 0..32, only changes the low six bits of
        // key.
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix);
        int acc = 528517169;
        int key = bits ^ 0x1f808831;
        // Two rounds; each adds mix + key to acc and then doubles mix plus round plus (acc + key)
        // * 67.
        for (int round = 0; round < 2; round++) {
            acc += mix + key;
            mix += mix + round + (acc + key) * 67;
        }
        int base = seed;
        // key - (key + seed) * 165; int overflow wraps silently.
        int delta = key - (key + base) * 165;
        int sum = acc + ((value + delta) * 701 ^ delta * base);
        int folded = delta + sum ^ (sum ^ mix);
        // Equals delta + (delta & ~0x28e), because (delta | delta) ^ (delta & 0x28e) clears the
        // masked bits.
        int masked = delta + ((delta | delta) ^ delta & 0x28e);
        int result = mix + (Integer.rotateRight(masked, base & 0x1f) - (folded - mix));
        // Parses as (rotateLeft(folded, 25) - masked) ^ result.
        return Integer.rotateLeft(folded, 25) - masked ^ result;
    }

    /** Combines two ints with bit counting, xor and masking.
     * @param first first input
     * @param second second input
     * @return combined result
     */
    public int mixWithMask(int first, int second) {
        int mixed = second ^ first ^ seed;
        // bitCount gives 0..32, so key differs from the constant only in its low six bits.
        int bits = Integer.bitCount(mixed);
        int acc = 528516737;
        int key = bits ^ 0x1f808681;
        // Shifts key left by the low five bits of first and adds back mixed - seed, which equals
        // first ^ second with the seed cancelled only in the xor sense, not arithmetically.
        int delta = key - ((key << (first & 0x1f)) - (mixed - seed));
        Integer.highestOneBit(528516737);
        // folded is the constant xored with a count of 0..32, so it takes one of at most 33
        // values.
        int folded = Integer.bitCount(delta) ^ 0x1f808681;
        if (Integer.rotateLeft(folded, 1) != 528516737) {
            acc = 528516737 - ((Integer.highestOneBit(folded) ^ 0x1f808681) + 1050061318);
        } else {
            folded ^= Integer.rotateLeft(folded, seed & 0x1f) + (folded + folded);
        }
        // Combines folded, rotateLeft(acc, 6) and delta with xor, so the order of these terms does
        // not matter.
        return folded ^ Integer.rotateLeft(acc, 6) ^ delta;
    }

    /** Produces a scrambled byte array along a different path than {@link #scrambleBytes}.
     * @param data raw input bytes (at most 32 are used)
     * @param key numeric key to mix
     * @return transformed bytes
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        // The key and seed start the mix, so the same data yields different bytes under different
        // keys.
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 528516787;
        int spread = reversed ^ 0x1f8086b3;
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
            // acc ^ (acc & 0x82) is acc with bits 0x82 cleared; that is xored with reverse(spread)
            // ^ acc and subtracted from spread.
            int next = spread - ((acc | acc) ^ acc & 0x82 ^ (Integer.reverse(spread) ^ acc));
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = (next + value) * 969 + value * acc;
                } else if (branch == 2) {
                    next = next ^ Integer.lowestOneBit(value) ^ Integer.rotateLeft(mix, seed & 0x1f);
                } else if (branch == 3) {
                    next += Integer.reverseBytes(seed) ^ next;
                } else {
                    acc = (next + mix) * 663;
                    acc -= value * next;
                }
            } else {
                // value is a signed byte, so 0x80 to 0xFF contribute -128 to -1 here.
                acc -= value * next;
            }
            acc -= mix * next;
            // Parses as next - (seed ^ next) + (acc ^ (acc & 0x146)).
            spread = next - (seed ^ next) + ((acc | acc) ^ acc & 0x146);
            // The cast keeps the low eight bits; the output length equals min(data length, 32),
            // and null gives an empty array.
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + spread ^ mix);
        }
        return out;
    }

    /** Searches an array for a value whose mixed state matches the target.
     * @param data input array to search (at most 32 elements)
     * @param target value to match after mixing
     * @return index of the last match or -1
     */
    public int indexOfMatchAlt(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 528517169;
        int key = reversed ^ 0x1f808831;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // 961 leaves remainder 1 mod 4, so ((acc + key) * 961) & 3 equals (acc + key) & 3.
            int branch = (acc + key) * 961 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = seed * mix;
                } else {
                    key ^= (acc << (value & 0x1f)) + ((seed | mix) ^ mix & 0x88);
                }
            } else {
                acc += acc >>> (seed & 0x1f);
            }
            int base = seed;
            // mix - (mix - seed + x) equals seed - x, so delta is seed - (highestOneBit(seed) ^
            // key).
            int delta = mix - (mix - base + (Integer.highestOneBit(base) ^ key));
            int rotated = delta + Integer.rotateLeft(delta, key & 0x1f);
            // Parses as rotated ^ (value + rotated), so each element's value enters mix here.
            mix = rotated ^ value + rotated;
            // The scan keeps going after a hit, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 6) + key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Groups values (at most 32) into buckets 0..5 by a mixed hash.
     * @param input values to group
     * @return map keyed 0..5
     */
    public Map<Integer, List<Integer>> groupByModuloSix(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 528516625;
        int mix = reversed ^ 0x1f808611;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap orders buckets 0..5 ascending, and only buckets that received a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Values are read in forward order here, unlike the backward reads in the modulo-seven
            // and modulo-thirteen groupings.
            int value = input[index];
            mix -= Integer.rotateLeft(mix, seed & 0x1f);
            // The unsigned shift by mix's own low five bits is compared with state as signed ints.
            if (mix >>> (mix & 0x1f) > state) {
                int next = mix + ((acc >>> (seed & 0x1f)) - (mix - mix));
                mix = next - (next + value) * 151;
            } else {
                acc -= acc - acc;
            }
            int rounds = 3;
            do {
                // Three rounds (3, 2, 1) compare a rotation of state with the round number.
                if (Integer.rotateLeft(state, mix & 0x1f) > rounds) {
                    state = acc - value;
                } else {
                    acc = state - state + (acc >>> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            state = state - (state - state ^ (mix + mix) * 561) - ((mix + acc) * 387 + ((mix | acc) ^ mix & 0x2ff));
            // The sign bit is masked before % 6, so buckets lie in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold value ^ mix using the mix reached after this element's update.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Copies a map, composing each key from the prefix, the key and a hex hash.
     * @param input source map
     * @param prefix prefix string
     * @return map with prefixed hashed keys
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528516906;
        int mix = reversed ^ 0x1f80872a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" both in the hash input and in the
            // composed key.
            String key = String.valueOf(entry.getKey());
            // The key's String.hashCode feeds the mix here, so the suffix depends on the key text
            // and on the state left by earlier entries.
            int next = mix - ((key.hashCode() | state) ^ state & 0xbd ^ acc - seed);
            acc -= (Integer.highestOneBit(acc) ^ next) + (acc + acc) * 53;
            mix = next ^ state + acc;
            // The rare case (lowestOneBit(acc) ^ mix) == 30 applies a shift-based update;
            // otherwise mix -= mix ^ state.
            if ((Integer.lowestOneBit(acc) ^ mix) == 30) {
                acc -= mix << (acc & 0x1f);
                state -= acc * mix;
            } else {
                mix -= mix ^ state;
            }
            // The suffix is unsigned lowercase hex of (rotateLeft(acc, 24) ^ state ^ mix); a later
            // entry whose composed key coincides replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits the text (at most 64 chars) into chunks at state-driven boundaries.
     * @param text input string
     * @return list of chunks
     */
    public List<String> splitList(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528517074;
        int mix = reversed ^ 0x1f8087d2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Characters are read in forward order, so the chunks joined together reproduce the
            // first 64 characters.
            char ch = text.charAt(pos);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int base = seed;
            // (rotated + seed) * 387 & 3 selects one of four updates of mix, state or rotated.
            int branch = (rotated + base) * 387 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = mix - rotated ^ (state ^ ch);
                        } else {
                            state += base;
                        }
                    } else {
                        state ^= (mix | rotated) ^ mix & 0x8e;
                    }
                } else {
                    rotated ^= base ^ state ^ (Integer.lowestOneBit(rotated) ^ mix);
                }
            } else {
                rotated *= state;
            }
            // Parses as state ^= (rotated | mix) ^ (mix & 0x2cd).
            state ^= (rotated | mix) ^ mix & 0x2cd;
            mix = Integer.lowestOneBit(mix) ^ state;
            // acc is set from state rotated right by the character's low five bits, so 'a' (97)
            // rotates by 1.
            acc = Integer.rotateRight(state, ch & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateRight(acc, shift);
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 4; round++) {
                // state - (acc + state) equals -acc, so after these passes state holds -acc.
                state -= acc + state;
            }
            builder.append(ch);
            // A cut falls after the current character when bit 2 of (rotateLeft(acc, 25) ^ state ^
            // mix) is zero.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Returns the ArrayList itself rather than an array, so callers may add to or change it.
        return chunks;
    }

    /** Maps each char (at most 64) to a printable char.
     * @param text input string
     * @return transformed string
     */
    public String scrambleTextAlt(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528516724;
        int mix = bits ^ 0x1f808674;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // mix - (acc - ch + seed * mix) - (acc + ch) simplifies to mix - seed * mix - 2 * acc.
            mix = mix - (acc - ch + seed * mix) - (acc + ch);
            for (int round = 0; round < 2; round++) {
                // Each of two rounds checks whether state ^ acc is 23; otherwise mix is reduced by
                // acc >> (state & 0x1f) plus mix - seed.
                if ((state ^ acc) == 23) {
                    state += (acc + state) * 341;
                } else {
                    mix -= (acc >> (state & 0x1f)) + (mix - seed);
                }
            }
            int next = state - Integer.rotateRight(acc, state & 0x1f);
            // The character enters acc here through mix - ch.
            acc -= mix - ch;
            state = next - (Integer.reverseBytes(ch) ^ next ^ acc * next);
            int remaining = 4;
            // The body runs four times as remaining counts 4 down to 1.
            while (true) {
                int following = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += (mix ^ ch) + (acc + mix) * 815;
                mix -= state >> (seed & 0x1f);
                remaining = following;
            }
            // Six bits of (rotateLeft(acc, 6) ^ state ^ mix) plus 32 give a char in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Computes a folded hash of a small 2D grid (at most 16x16) along an alternate path.
     * @param matrix 2D array
     * @return numeric digest
     */
    public long digest2dAlt(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 528516425;
        int mix = reversed ^ 0x1f808549;
        // At most 16 rows are read, null rows are skipped and each row contributes at most 16
        // columns.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each cell value enters next and supplies the shift distance through its low
                    // five bits.
                    int value = matrix[row][col];
                    int rounds = 4;
                    do {
                        // Four rounds (4 down to 1) add a self-rotation of mix and an arithmetic
                        // shift of state to acc.
                        acc += Integer.rotateRight(mix, mix & 0x1f) + (state >> (state & 0x1f));
                        mix = mix - rounds ^ (Integer.lowestOneBit(seed) ^ acc);
                    } while (--rounds > 0);
                    int next = state + (mix - value - (mix ^ mix));
                    int shift = value & 0x1f;
                    // Parses as acc - ((next >>> shift) ^ (next + next)).
                    int delta = acc - (next >>> shift ^ next + next);
                    acc = delta ^ value + next - (mix + delta);
                    state = next ^ Integer.rotateRight(mix, shift) - ((seed | mix) ^ mix & 0x3bb);
                }
            }
        }
        // Packs ((rotateLeft(acc, 30) - mix) ^ state) as the high half and acc as the unsigned low
        // half.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Copies a map, composing each key from the prefix, the key and a hex hash.
     * @param input source map
     * @param prefix prefix string
     * @return map with hashed keys
     */
    public Map<String, String> prefixHashedKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528516936;
        int mix = reversed ^ 0x1f808748;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hash enters only through acc = next ^ hash below.
            int hash = key.hashCode();
            int[] parts = new int[2];
            int base = seed;
            // Parses as mix ^ ((acc << (acc & 0x1f)) ^ (state >>> (seed & 0x1f))).
            int next = mix ^ (acc << (acc & 0x1f) ^ state >>> (base & 0x1f));
            state -= next - base + (acc >> (next & 0x1f));
            acc = next ^ hash;
            // (state | seed) ^ (state & 0x35) resets mix from state and seed each entry.
            mix = (state | base) ^ state & 0x35;
            parts[0] = mix >>> (mix & 0x1f);
            parts[1] = (mix | base) ^ mix & 0x40;
            // Each of two parts supplies a rotation distance for state and a multiplier for acc.
            for (int part = 0; part < 2; part++) {
                mix -= Integer.rotateLeft(state, parts[part] & 0x1f) ^ parts[part] * acc;
            }
            // The suffix is unsigned lowercase hex of (rotateLeft(acc, 1) ^ state ^ mix); a
            // coinciding composed key keeps its first position and takes the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hashes the reversed text (at most 64 chars) with a numeric key along an alternate path.
     * @param text input string
     * @param key numeric key to mix
     * @return 32-bit hash
     */
    public int hashStringAlt(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 528516423;
        int spread = reversed ^ 0x1f808547;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, and they are read backwards, ending on
        // text.charAt(0).
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // Parses as acc - ((acc | spread) ^ (acc & 0xae)) - ((spread >> (mix & 0x1f)) ^
            // (spread >>> (spread & 0x1f))).
            int next = acc - ((acc | spread) ^ acc & 0xae) - (spread >> (mix & 0x1f) ^ spread >>> (spread & 0x1f));
            for (int round = 0; round < 2; round++) {
                // In each of two rounds, next is recomputed from the character unless the shifted
                // spread equals 21, in which case spread is changed instead.
                if (spread >>> (next & 0x1f) != 21) {
                    next = (next & 0x100 ^ (next | mix)) + (mix ^ ch);
                } else {
                    spread += Integer.highestOneBit(mix) ^ mix ^ (next ^ next);
                }
            }
            // acc is set from mix shifted by spread's low five bits, so its final value comes from
            // the last step.
            acc = mix << (spread & 0x1f);
            spread -= mix - seed;
        }
        // Parses as (rotateLeft(acc, 11) + spread) ^ mix; an empty or null text returns a value
        // built from key and seed alone.
        return Integer.rotateLeft(acc, 11) + spread ^ mix;
    }
}
