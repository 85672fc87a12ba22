/*
 * Turns strings, int, long, double and byte arrays, int matrices, string maps and counts into
 * derived ints, longs, character strings, chunk lists, counts and bucket maps. Each element is fed
 * through shifts, rotations, wrapping multiplications and small branches on a few local int
 * variables, usually named work, acc, state and mixed. Every method starts those locals from the
 * public seed field and method-specific constants, and it reads seed again inside its loops.
 * Nothing is stored in fields between calls, so apart from the Scrambler call in mixValue, the
 * same input and seed give the same result. Methods returning a long mostly pack one mixed int
 * into the high 32 bits and an unsigned low word, and the gcd variants end with Euclid's algorithm
 * on two positive derived longs.
 */
package app.hash13;

import hashing16.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a mutable seed. Inputs are
 * truncated to fixed limits (64 characters, 32 elements, 16x16 matrices).
 */
public final class HashMixer {

    /**
     * Public and mutable, and no method here assigns it; every method reads it at call time, often
     * several times inside a loop, so changing it between calls changes all later outputs.
     */
    public int seed = 453866;
    public final long salt;

    public HashMixer() {
        salt = 758311100L;
    }

    /**
     * Emits one character per input character, at most 64, reading the kept prefix from its last
     * character back to its first, so the output length equals min(length, 64).
     */
    public String scramble(String text) {
        int work = seed;
        int state = 0x2d32e987 ^ Integer.bitCount(work);
        // A null text is handled as empty, so the loop never runs and the result is "".
        if (text == null) {
            text = "";
        }
        // For a 100-character text, min is 64, so the first character read is index 63 and
        // characters 64..99 never affect the output.
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int current = seed;
            // Shifts bind tighter than XOR, so this is current ^ state ^ (state >>> k), with k
            // taken from the low five bits of seed.
            int mask = current ^ state ^ state >>> (current & 0x1f);
            // The signed comparison of the rotated state against state picks the branch. The
            // character is used only in the else branch, where its low five bits choose how far
            // work is shifted before being added to state.
            if (Integer.rotateLeft(state, work & 0x1f) <= state) {
                int seedCopy = seed;
                state -= work >>> (seedCopy & 0x1f);
                work = state - seedCopy - (work >> (state & 0x1f));
            } else {
                state += work << (charAt & 0x1f);
            }
            work = work - (seed + state) - (state >>> (mask & 0x1f));
            // Six mixed bits plus 32 keep every output character in the range 32..95: low bits 0
            // give a space and 63 give '_'.
            builder.append((char) (((Integer.rotateLeft(mask, 22) ^ work ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters, read back to front, into consecutive pieces. Concatenating the
     * returned list gives that prefix reversed, no piece is empty, and a null or empty text gives
     * an empty list.
     */
    public List<String> splitChunksReversed(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 758311301;
        int state = bitCount ^ 0x2d32e985;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            // The char is widened to int before reverseBytes, so its 16 bits land in the top two
            // bytes. Addition binds tighter than XOR, so the right-hand part is state ^ (state +
            // acc).
            int mixed = Integer.reverseBytes(charAt) ^ state ^ state + acc;
            int rotateLeft = Integer.rotateLeft(mixed, mixed & 0x1f);
            int rotated = Integer.rotateLeft(mixed, charAt & 0x1f) ^ rotateLeft;
            // Wrapping multiplications; overflow is intended to fold into the 32-bit value and
            // raises no error.
            int next = acc ^ (acc * rotated ^ (rotated + charAt) * 993);
            acc = next - ((seed + state) * 881 + Integer.rotateRight(rotated, next & 0x1f));
            Integer.rotateRight(rotated, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                rotated = (seed | state) ^ state & 0x2d2;
            }
            int shifted = state - Integer.rotateRight(acc, seed & 0x1f);
            // The new state subtracts an unsigned shift of itself by rotated's low five bits, so
            // the next character's mix depends on every earlier one.
            state = shifted - (shifted >>> (rotated & 0x1f));
            builder = builder.append(charAt);
            // A piece is closed after the current character when the two low bits of the mix are
            // both zero; otherwise the character stays in the open builder.
            if (((Integer.rotateLeft(acc, 16) ^ rotated ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last cut become the final piece, so no input character is
        // dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Combines two ints with seed. combined depends only on first ^ second, but the final shift by
     * first's low five bits makes the order of the arguments matter.
     */
    public int mixPair(int first, int second) {
        int combined = second ^ first ^ seed;
        int bitCount = Integer.bitCount(combined);
        int acc = 758311400;
        int state = bitCount ^ 0x2d32e9e8;
        // Addition binds tighter than XOR, so this adds combined to (seed + state) ^ 0x5a65d3d0.
        int mixed = combined + (seed + state ^ 0x5a65d3d0);
        // mixed and state stay fixed here, so the two rounds only feed acc back through its own
        // seed-controlled rotation.
        for (int round = 0; round < 2; round++) {
            acc -= (state + mixed) * 183 + Integer.rotateLeft(acc, seed & 0x1f);
        }
        int low = mixed ^ Integer.lowestOneBit(seed);
        int high = acc ^ Integer.highestOneBit(state);
        int seedCopy = seed;
        // The result is the XOR of three terms: high shifted left by first's low five bits, low
        // minus a seed-dependent term, and high rotated by 19 minus state.
        return high << (first & 0x1f) ^ low - ((low + seedCopy) * 39 + ((seedCopy | low) ^ low & 0x320)) ^ Integer.rotateLeft(high, 19) - state;
    }

    /**
     * The value first goes through the mixInt method of a fresh Scrambler, then is mixed with
     * seed, then runs through a four-way branch and four feedback rounds.
     */
    public int mixValue(int value) {
        int scrambled = new Scrambler().mixInt(value);
        int combined = seed ^ scrambled;
        int bitCount = Integer.bitCount(combined);
        int state = bitCount ^ 0x2d32e91f;
        // The two combined terms cancel under XOR, so mixed starts equal to state.
        int mixed = combined ^ (state ^ combined);
        int acc = (bitCount ^ ((0x2d32e91f | state) ^ 0x19) ^ 0x2d32e91f) + (((state | mixed) ^ state & 0x346) - (state + scrambled));
        int sum = mixed + state;
        // Masking with 3 gives 0..3. Case 0 XORs a shifted mixed into acc, case 1 rebuilds mixed
        // from state, case 2 subtracts a bit count from acc, and case 3 XORs sum and acc into
        // mixed.
        int branch = sum * 195 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = (mixed << (seed & 0x1f)) - (acc - state);
                    } else {
                        // (acc | acc) is acc, and & binds before ^, so the added term is acc with
                        // bits 0x306 cleared.
                        mixed ^= sum + ((acc | acc) ^ acc & 0x306);
                    }
                } else {
                    acc -= Integer.bitCount(seed) ^ mixed;
                }
            } else {
                mixed = (state >> (mixed & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
            }
        } else {
            acc ^= mixed >> (state & 0x1f);
        }
        // Addition binds tighter than XOR, so folded is mixed ^ (acc * 2).
        int folded = mixed ^ acc + acc;
        int rounds = 4;
        // rounds counts 4, 3, 2, 1, so state is updated four times before the return fires once
        // rounds reaches 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft((scrambled ^ state) - Integer.rotateLeft(state, acc & 0x1f), 25) ^ folded ^ state;
            }
            int bits = Integer.bitCount(scrambled) ^ folded ^ state;
            state = (acc + folded ^ (Integer.reverse(bits) ^ acc)) + bits;
            rounds = remaining;
        }
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token text plus a hex suffix of 1
     * or 2 digits from a mixed 5-bit value. Equal tokens therefore count together only when their
     * suffixes also match. The map keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 758311813;
        int state = bitCount ^ 0x2d32eb85;
        // A null array gives count 0 and an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            // A null token hashes to 0, and its key text is "" before the suffix.
            int hash = token == null ? 0 : token.hashCode();
            acc ^= (acc << (work & 0x1f)) + (acc ^ work);
            // zero is always 0, so the next line reduces to work + ((work | seed) ^ (work &
            // 0x1c4)).
            int zero = work - work;
            int seedCopy = seed;
            int mixed = work + (zero ^ ((work | seedCopy) ^ work & 0x1c4));
            int shifted = state ^ (acc >>> (acc & 0x1f)) - (acc + seedCopy);
            // Expanding the subtraction cancels shifted, so the new state is seed +
            // rotateRight(acc, shifted & 0x1f) in wrapping arithmetic.
            state = shifted - (shifted - seedCopy - Integer.rotateRight(acc, shifted & 0x1f));
            // The token's hash enters the mix only when this test holds; otherwise only the key
            // text reflects the token.
            if (seed + mixed > acc) {
                state ^= mixed + state + (hash + mixed) * 241;
                // state - state is 0, so in both branches work becomes exactly mixed.
                work = mixed ^ state - state;
            } else {
                work = mixed + (state - state);
            }
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) - state ^ work) & 0x1f);
            Integer existing = map.get(key);
            // A new key starts at 1 and a repeated key adds one to its stored count; put keeps a
            // repeated key's first position in the LinkedHashMap.
            int occurrences = 1;
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Reads first and second only through first ^ second, so swapping them gives the same result,
     * and (1, 2) and (0, 3) also agree because both XOR to 3.
     */
    public int mixPairAlt(int first, int second) {
        int mixed = Integer.reverseBytes(first ^ second ^ seed) ^ 0x2d32ec24;
        int rotateLeft = Integer.rotateLeft(mixed, mixed & 0x1f);
        // The left shift by seed's low five bits drops high bits, so seeds that differ only above
        // bit 4 can still shift alike.
        int product = rotateLeft * 871 + (rotateLeft << (seed & 0x1f));
        int folded = rotateLeft ^ Integer.rotateLeft(product, rotateLeft & 0x1f) - 758311972 * rotateLeft;
        // Shifts bind tighter than XOR, so this is product ^ (folded >> 4), with an arithmetic
        // shift that copies folded's sign bit.
        int result = product ^ folded >> 4;
        return (0x2d32ec24 ^ result) + (result & 0x3de ^ (seed | result))
                ^ Integer.rotateLeft(758311972, 13) + (folded - (0x2d32ec24 ^ folded));
    }

    /**
     * Returns running totals. Entry i is the wrapping long sum of the per-element terms for
     * elements 0..i, so the last entry covers the whole capped input and a null array gives an
     * empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311411;
        int state = reverse ^ 0x2d32e9f3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Only the value's low five bits steer the rotations and shifts below; the full value
            // enters once more when state is rebuilt.
            int shift = value & 0x1f;
            int mixed = (acc << (acc & 0x1f)) - Integer.rotateRight(work, shift);
            work += work ^ mixed;
            // state and work are fixed in this loop, so the three rounds lower mixed by 3 * (state
            // - work) in wrapping arithmetic.
            for (int round = 0; round < 3; round++) {
                mixed -= state - work;
            }
            int rotated = state ^ Integer.rotateLeft(mixed, shift);
            // The low two bits of lowestOneBit(seed) ^ work choose one of four updates; only case
            // 0 computes delta before subtracting it from rotated.
            int branch = (Integer.lowestOneBit(seed) ^ work) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    work += seed ^ rotated;
                } else if (branch == 2) {
                    mixed = mixed * rotated ^ rotated << shift;
                } else if (branch == 3) {
                    work ^= (mixed + rotated) * 269;
                } else {
                    delta = Integer.reverseBytes(work) ^ mixed;
                    rotated -= delta;
                }
            } else {
                delta = (rotated + mixed) * 295;
                rotated -= delta;
            }
            // rotated - rotated is 0, so state becomes (rotated | value) ^ (rotated & 6).
            state = rotated - rotated + ((rotated | value) ^ rotated & 6);
            acc = mixed + (Integer.highestOneBit(mixed) ^ work);
            // The cast applies to the XOR of the rotated sum and work, which moves into the high
            // half. Masking acc with 0xffffffffL stops sign extension; otherwise a negative acc
            // would flip all 32 high bits. The packed long is then added to the total.
            total += (long) (Integer.rotateLeft(acc, 4) + state ^ work) << 32 ^ acc & 0xffffffffL;
            hashes[index] = total;
        }
        return hashes;
    }

    /**
     * Folds up to 32 longs, taking the kept ones from last to first, into one packed long. A null
     * or empty array skips the loop and returns the packing of the seed-derived start values.
     */
    public long foldLongs(long[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311305;
        int state = reverse ^ 0x2d32e989;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // XORs the two 32-bit halves; for 0x0000000100000002L this gives 3.
            int folded = (int) (value ^ value >>> 32);
            // Multiplication binds tighter than XOR, so square is acc ^ (state * state).
            int square = acc ^ state * state;
            int sum = work + square;
            // Precedence makes this state ^ (sum * 725 - square * work).
            int mixed = state ^ sum * 725 - square * work;
            int branch = (mixed ^ mixed) & 3;
            int delta;
            int result;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        delta = (square ^ mixed) + mixed * folded;
                        result = square + delta;
                    } else {
                        result = square ^ sum;
                    }
                } else {
                    sum = square ^ square;
                    result = square ^ sum;
                }
            } else {
                delta = (Integer.reverse(folded) ^ mixed) - (mixed >> (work & 0x1f));
                result = square + delta;
            }
            // seed * mixed wraps in 32 bits before the signed comparison with folded, which
            // decides whether result and work or only mixed are updated.
            if (seed * mixed <= folded) {
                result ^= (work + result) * 375;
                work = (Integer.highestOneBit(result) ^ result) - (work ^ Integer.highestOneBit(work));
            } else {
                mixed ^= result ^ folded ^ result + folded;
            }
            state = (mixed - ((folded + work) * 403 ^ (Integer.lowestOneBit(seed) ^ result)) | result) ^ result & 0x2e9 ^ (result ^ result);
            // acc carries into the next element together with the new state and any change to
            // work, so each element's mix depends on all elements handled before it.
            acc = result - ((state + work) * 135 + (Integer.highestOneBit(result) ^ state));
        }
        // High half: rotated acc XOR work XOR state. Low half: acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 21) ^ work ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first using only work and acc.
     */
    public long foldLongsAlt(long[] values) {
        int work = seed;
        int acc = Integer.bitCount(work) ^ 0x2d32ec2e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc - ((acc | folded) ^ acc & 0x53);
            // rounds starts at 1, so the loop body runs exactly once per element.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Wrapping comparison: mixed = 0 always takes the first branch, and mixed = 1
                // takes it unless work is Integer.MIN_VALUE, where subtracting 1 wraps to
                // Integer.MAX_VALUE.
                if (work - mixed >= work) {
                    work -= (seed ^ 0x2d32ec2e) + (758311982 + folded);
                } else {
                    work += 758311982 - mixed + seed * 758311982;
                }
                rounds = remaining;
            }
            // Multiplication binds tighter than XOR, so acc is (mixed * 758311982) ^ ((mixed +
            // work) * 865).
            acc = mixed * 758311982 ^ (mixed + work) * 865;
            work = work + 758311982 ^ (Integer.reverse(folded) ^ 0x2d32ec2e);
        }
        // The low half comes from the constant masked to 32 bits, so only the high half varies
        // with the input and seed.
        return (long) (Integer.rotateLeft(758311982, 31) - acc ^ work) << 32 ^ 758311982 & 0xffffffffL;
    }

    /**
     * Spreads the steps for the first 64 characters over eight counters. Every step adds 1 to 4 to
     * one counter, so the counts sum to between min(length, 64) and four times that.
     */
    public int[] bucketCounts(String text) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311778;
        int state = reverse ^ 0x2d32eb62;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int index = 0; index < min; index++) {
            text.charAt(min - 1 - index);
            // Addition binds tighter than XOR, so this is acc ^ ((state + work) * 879).
            int mixed = acc ^ (state + work) * 879;
            work += work - seed;
            // state ^ state is 0, so adjusted starts equal to mixed.
            int adjusted = mixed - (state ^ state);
            int branch = (adjusted + adjusted) * 131 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    work += state + state ^ Integer.rotateRight(work, state & 0x1f);
                } else {
                    delta = (work >>> (adjusted & 0x1f)) - ((state | adjusted) ^ state & 0x10e);
                    adjusted += delta;
                }
            } else {
                delta = work + work;
                adjusted += delta;
            }
            // state - state is 0, so acc becomes adjusted.
            acc = adjusted ^ state - state;
            // Clearing the sign bit keeps the index in 0..7. In Java -5 % 8 is -5, so a negative
            // value without the mask would index out of bounds.
            counts[((Integer.rotateLeft(acc, 3) - state ^ work) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes up to 16 rows of up to 16 columns into one packed long. Rows that are null are
     * skipped, and each row is read from its last kept column back to its first.
     */
    public long hashMatrix(int[][] matrix) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311246;
        int state = reverse ^ 0x2d32e94e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // The column index counts down from cols - 1, so a 20-element row uses
                    // elements 15 down to 0.
                    int value = matrix[row][cols - 1 - col];
                    int branch = work * work & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            work += Integer.reverse(state) ^ work;
                        } else {
                            state -= (seed | state) ^ state & 0x320;
                        }
                    } else {
                        acc += acc;
                    }
                    // work ^ work is 0, so this is (acc | work) ^ (work & 0x192).
                    acc = (acc ^ (work ^ work) | work) ^ work & 0x192;
                    // Precedence makes this (state - ((value ^ state) + work * state)) ^ (work +
                    // acc); the cell value enters here.
                    state = state - ((value ^ state) + work * state) ^ work + acc;
                    int rounds = 4;
                    // Four rounds; each one either lowers work by bitCount(acc) ^ work or adds a
                    // state-based term to acc, depending on whether (acc + state) * 115 differs
                    // from work.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((acc + state) * 115 != work) {
                            work -= Integer.bitCount(acc) ^ work;
                        } else {
                            acc += (state + state) * 959 ^ (state ^ work);
                        }
                        rounds = remaining;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + state ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds two positive longs from the arguments' absolute values plus seed-derived offsets,
     * runs Euclid's algorithm on them, and XORs the divisor it finds with a mixing term.
     */
    public long gcdLong(int first, int second) {
        int combined = first ^ second ^ seed;
        int state = Integer.reverse(combined) ^ 0x2d32ebe5;
        int rounds = 4;
        // The do-while runs four times, as rounds goes 4, 3, 2, 1.
        do {
            if (Integer.rotateLeft(state, combined & 0x1f) < 22) {
                state ^= combined - state + (state + 758311909);
            } else {
                state = state * 758311909 ^ ((0x2d32ebe5 | rounds) ^ 0x221);
            }
        } while (--rounds > 0);
        int mixed = combined + (state + combined) * 675;
        int product = state * state + (mixed + first) * 749;
        // Shifts bind tighter than XOR, so this is mixed ^ (758311909 >> (product & 0x1f)).
        int shifted = mixed ^ 758311909 >> (product & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). left is
        // at least 1, because the offset is 0..255 plus 1.
        long left = Math.abs((long) first) + (shifted & 0xff) + 1L;
        // right is at least 230, so the first modulo never divides by zero.
        long right = Math.abs((long) second) + 229 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            // Trace for left 12 and right 18: the pairs go (18, 12), (12, 6), (6, 0), and then 6
            // is XORed with the mixing term.
            if (left == 0L) {
                // The int mixing term is sign-extended to long, so a negative term also flips the
                // high 32 bits of the result.
                return previous ^ (shifted ^ Integer.rotateLeft(758311909, 10) - product);
            }
            right = previous % left;
        }
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex mix of 1 to 8 digits, and each value becomes String.valueOf(value).
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 758312001;
        int state = bitCount ^ 0x2d32ec41;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as "".
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing when hashCode is
            // called below.
            String key = String.valueOf(entry.getKey());
            acc += Integer.rotateRight(work + (work + state) * 245, key.hashCode() & 0x1f);
            work = ((state | acc) ^ state & 0x3b3) - Integer.rotateRight(state, seed & 0x1f) ^ Integer.highestOneBit(acc) ^ (seed + state) * 169;
            // If two entries produce the same new key, put keeps the first position and the later
            // value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ work ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running XOR totals: entry i is the XOR of the packed terms for elements 0..i, and a
     * null array gives an empty array.
     */
    public long[] hashInts(int[] values) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 758311345;
        int state = reverseBytes ^ 0x2d32e9b1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // A fresh three-slot array each step; slot 0 is always 0.
            int[] parts = new int[3];
            // work - (seed + work) wraps to -seed, so mixed restarts from the negated seed for
            // every element.
            int mixed = work - (seed + work);
            parts[0] = state - state;
            parts[1] = state * mixed;
            int shift = state & 0x1f;
            parts[2] = acc << shift;
            // Each of the three rounds ORs one slot into mixed, XORs with mixed & 0x117, and adds
            // state rotated by seed's low five bits.
            for (int part = 0; part < 3; part++) {
                int rotateLeft = Integer.rotateLeft(state, seed & 0x1f);
                mixed = ((mixed | parts[part]) ^ mixed & 0x117) + rotateLeft;
            }
            acc ^= seed ^ mixed;
            int doubled = mixed + mixed ^ Integer.rotateLeft(mixed, shift);
            work = doubled ^ ((seed | doubled) ^ doubled & 0x1fd) + acc * acc;
            // High half: rotated acc minus state, XOR work. Low half: acc unsigned. The packed
            // long is XORed into the total.
            total ^= (long) (Integer.rotateLeft(acc, 1) - state ^ work) << 32 ^ acc & 0xffffffffL;
            hashes[index] = total;
        }
        return hashes;
    }

    /**
     * Mixes one int with seed through a four-way branch on the rotated input, three feedback
     * rounds and a final fold.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 758311496;
        int state = reverseBytes ^ 0x2d32ea48;
        // This is seed + 3 * state in wrapping arithmetic.
        int sum = seed + state + (state + state);
        int shift = mixed & 0x1f;
        int rotateLeft = Integer.rotateLeft(mixed, shift);
        int rounds = 3;
        // Masked to 0..3: case 0 subtracts a product from mixed, case 1 replaces acc, case 2 adds
        // a seed-shifted term to mixed, and case 3 XORs a constant term into mixed.
        int branch = rotateLeft & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed ^= Integer.rotateLeft(758311496, 8) - (sum ^ 0x2d32ea48);
                } else {
                    int seedCopy = seed;
                    mixed += (mixed << (seedCopy & 0x1f)) - (Integer.highestOneBit(seedCopy) ^ mixed);
                }
            } else {
                acc = (758311496 >>> shift) - (mixed - seed);
            }
        } else {
            mixed -= 758311496 * sum;
        }
        int product = sum + (sum + sum) * 769;
        // Three rounds; each one lowers product by acc * product - (acc - product), then sets
        // mixed to -product in wrapping arithmetic.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            product -= acc * product - (acc - product);
            mixed -= product + mixed;
            rounds = remaining;
        }
        // The input's own low five bits set how far mixed is shifted here.
        int folded = acc - ((mixed << (value & 0x1f)) - (mixed - product));
        int result = mixed - (value ^ folded ^ (Integer.highestOneBit(product) ^ mixed));
        return Integer.rotateLeft(folded, 11) - product ^ result;
    }

    /**
     * Folds up to 32 longs in forward order. state is set once from the reversed seed and never
     * changes, so each element's effect flows only through work and acc.
     */
    public long foldLongsForward(long[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311934;
        int state = reverse ^ 0x2d32ebfe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int doubled = work + work;
            // Addition binds tighter than XOR, so acc is doubled ^ (doubled + folded + state *
            // state).
            acc = doubled ^ doubled + folded + state * state;
            work += acc + acc;
            // An unsigned shift of acc is compared signed with folded; the branch that holds
            // rebuilds work from folded and acc.
            if (acc >>> (state & 0x1f) < folded) {
                int masked = (state | folded) ^ state & 0x35;
                work = masked + ((folded ^ acc) - Integer.rotateRight(acc, masked & 0x1f));
            } else {
                int seedCopy = seed;
                // The two acc terms cancel under XOR, so acc becomes reverseBytes(seed) ^ (state +
                // seed).
                acc = Integer.reverseBytes(seedCopy) ^ acc ^ state + seedCopy ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) + state ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, mixing key, seed and each byte
     * through running acc, state and mixed.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 758311749;
        int state = reverse ^ 0x2d32eb45;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte current = input[index];
            // The byte is signed, but & 0x1f still yields 0..31; for example -1 gives 31.
            acc -= (mixed << (current & 0x1f)) + (mixed ^ acc);
            // Precedence makes this mixed ^ ((state + current) * 231 - rotateLeft(mixed, mixed &
            // 0x1f)).
            int product = mixed ^ (state + current) * 231 - Integer.rotateLeft(mixed, mixed & 0x1f);
            int rounds = 4;
            // Four rounds; each round sets acc from an unsigned self-shift of state and then
            // changes state by product, so acc ends up based on state's third value.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = state >>> (state & 0x1f);
                state -= (product << (product & 0x1f)) - product * product;
                rounds = remaining;
            }
            int combined = product + (((product | acc) ^ product & 0x2be) + (acc ^ state));
            // The masked seed combination is compared signed with combined to choose between
            // rebuilding state from the byte and tripling acc plus state.
            if (((seed | combined) ^ combined & 0x36c) > combined) {
                state = (state + combined) * 87 - (state ^ Integer.reverse(current));
            } else {
                acc += state + acc + acc;
            }
            mixed = combined + (acc - state - (acc + acc)) + ((acc | acc) ^ acc & 0x1b1);
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 7) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Combines two ints with seed; first also enters the mix by itself, so swapping the arguments
     * changes the result.
     */
    public int mixPairCounted(int first, int second) {
        int combined = second ^ first ^ seed;
        int state = Integer.bitCount(combined) ^ 0x2d32e955;
        int mixed = 0x2d32e955 ^ (Integer.lowestOneBit(combined) ^ state) + (state + combined) * 637;
        int acc = state ^ (combined + combined) * 227 + Integer.rotateLeft(mixed, seed & 0x1f);
        // Precedence makes this mixed ^ (((acc | first) ^ (acc & 0x32a)) - (mixed + acc) * 253).
        int result = mixed ^ ((acc | first) ^ acc & 0x32a) - (mixed + acc) * 253;
        int branch = (combined ^ combined) & 3;
        if (branch != 0) {
            if (branch != 1) {
                combined += Integer.rotateRight(combined, first & 0x1f) + (result - acc);
            } else {
                result -= seed * result;
            }
        } else {
            combined = (combined + acc) * 447;
        }
        Integer.reverseBytes(seed);
        // seed and combined are fixed here, so the three rounds lower acc by 3 * (seed ^
        // combined).
        for (int round = 0; round < 3; round++) {
            acc -= seed ^ combined;
        }
        int folded = acc + (Integer.rotateLeft(result, combined & 0x1f) ^ (Integer.lowestOneBit(seed) ^ combined));
        return Integer.rotateLeft(result, 18) - folded ^ combined;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1. Elements are never compared with target directly, and a later match replaces
     * an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 758311536;
        int state = bitCount ^ 0x2d32ea70;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = acc + (mixed - state + Integer.rotateLeft(acc, acc & 0x1f));
            // Wrapping arithmetic: state grows by state squared minus (highestOneBit(mixed) ^
            // sum).
            state += state * state - (Integer.highestOneBit(mixed) ^ sum);
            Integer.rotateLeft(mixed, sum & 0x1f);
            // Two rounds, each XORing mixed with 2 * mixed minus mixed rotated right by its own
            // low five bits.
            for (int round = 0; round < 2; round++) {
                mixed ^= mixed + mixed - Integer.rotateRight(mixed, mixed & 0x1f);
            }
            int shift = value & 0x1f;
            int rotated = sum ^ Integer.rotateRight(sum, shift);
            // Four rounds alternate between lowering mixed by reverse(value) ^ state and rotating
            // state by mixed's low five bits.
            for (int round = 0; round < 4; round++) {
                mixed -= Integer.reverse(value) ^ state;
                state = Integer.rotateRight(state, mixed & 0x1f);
            }
            acc = rotated - (Integer.rotateRight(state, shift) + (mixed - seed));
            // The match test compares rotated acc XOR mixed XOR state, not the element itself.
            if ((Integer.rotateLeft(acc, 6) ^ mixed ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Like gcdLong, but both offsets come from mixed and product (0..255 each, plus 1), so left
     * and right are both at least 1 and Euclid's loop ends.
     */
    public long gcdLongAlt(int first, int second) {
        int combined = first ^ second ^ seed;
        int state = Integer.reverse(combined) ^ 0x2d32eaf2;
        int mixed = combined ^ (758311666 + first) * 831;
        // Adds state shifted left by 18, which drops its top 18 bits.
        int acc = state + (state << 18);
        int shift = mixed & 0x1f;
        Integer.rotateLeft(mixed, shift);
        int rotateRight = Integer.rotateRight(mixed, first & 0x1f);
        int branch = mixed - mixed & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                int seedCopy = seed;
                mixed = (seedCopy + rotateRight) * 287 + ((acc | seedCopy) ^ acc & 0x8b);
            } else if (branch != 2) {
                if (branch != 3) {
                    acc += rotateRight >>> shift ^ acc + first;
                } else {
                    rotateRight ^= mixed;
                }
            } else {
                delta = rotateRight << shift ^ (Integer.reverse(acc) ^ rotateRight);
                mixed ^= delta;
            }
        } else {
            delta = (mixed >>> shift) + (acc - first);
            mixed ^= delta;
        }
        // Precedence makes this ((acc + rotateRight) * 463 + (acc - rotateRight)) ^ rotateRight.
        int product = (acc + rotateRight) * 463 + (acc - rotateRight) ^ rotateRight;
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended before the XOR with the long divisor.
                return previous ^ (mixed ^ Integer.rotateLeft(product, 9) + acc);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes one int with seed through two comparison rounds and then four rounds that test mixed
     * for overflow.
     */
    public int mixValueAlt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 758311744;
        // The value's bits enter state twice: through the bit count of seed ^ value and through
        // mixed itself.
        int state = bitCount ^ 0x2d32eb40 ^ (Integer.highestOneBit(758311744) ^ mixed);
        int rounds = 2;
        // Two rounds; remaining is 1 and then 0 and serves as the shift distance in the test.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (state >>> (remaining & 0x1f) >= mixed) {
                acc += ((seed | mixed) ^ mixed & 0x2c7) - Integer.rotateRight(state, value & 0x1f);
            } else {
                mixed -= state - remaining + Integer.rotateLeft(mixed, state & 0x1f);
            }
            rounds = remaining;
        }
        int counter = 4;
        do {
            // Wrapping test: mixed = 2 gives 4 < 2, false, while mixed = 65536 squares to 2^32,
            // which wraps to 0, so the test holds.
            if (mixed * mixed < mixed) {
                mixed ^= seed;
            } else {
                acc -= Integer.rotateRight(mixed, seed & 0x1f) + ((acc | counter) ^ acc & 0x32d);
            }
        } while (--counter > 0);
        int lowBits = Integer.lowestOneBit(seed) ^ acc;
        // acc ^ acc is 0, so this is (acc - value) ^ (rotateLeft(acc, 20) + lowBits).
        return acc - value - (acc ^ acc) ^ Integer.rotateLeft(acc, 20) + lowBits;
    }

    /**
     * Combines two ints with seed; one of two formulas for result is chosen by comparing a masked
     * acc and folded mix with 30, and only the first formula uses first on its own.
     */
    public int mixPairBranching(int first, int second) {
        int combined = second ^ first ^ seed;
        int state = Integer.bitCount(combined) ^ 0x2d32e971;
        int mixed = 758311281 - (combined - state - Integer.rotateLeft(state, 17));
        int folded = state + (Integer.lowestOneBit(seed) ^ state) ^ Integer.reverse(mixed);
        int acc = combined ^ mixed >>> (combined & 0x1f);
        int result;
        // Precedence makes the test ((acc | folded) ^ (acc & 0x1c6)) <= 30, compared signed.
        if (((acc | folded) ^ acc & 0x1c6) <= 30) {
            acc -= Integer.reverse(folded) ^ mixed;
            result = first * mixed ^ (mixed ^ Integer.reverse(folded));
        } else {
            result = (seed + mixed) * 73 - mixed * mixed + mixed;
        }
        Integer.rotateRight(folded, seed & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Two rounds; each lowers acc by seed + result - (result >> (folded & 0x1f)).
            acc -= seed + result - (result >> (folded & 0x1f));
        }
        return Integer.rotateLeft(result, 19) + folded ^ acc;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs, so a negative count gives an empty list and
     * 100 gives 64 entries. Each entry comes from running acc, mixed and state seeded by seed ^
     * count.
     */
    public List<Long> expandToLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 758311801;
        int state = bitCount ^ 0x2d32eb79;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // min - 1 - index counts down, so the first step mixes min - 1 and the last mixes 0.
            acc -= ((min - 1 - index | mixed) ^ mixed & 0xf8) + mixed * acc;
            int seedCopy = seed;
            mixed = state * seedCopy + (acc + acc) * 167;
            Integer.rotateRight(state, seedCopy & 0x1f);
            // acc and state stay fixed in these two rounds, so both rounds shift mixed by the same
            // amount and subtract the same rotated acc.
            for (int round = 0; round < 2; round++) {
                mixed = (mixed >>> (state & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            }
            int combined = acc ^ state;
            // Case 0 folds acc into state, case 1 replaces acc, and cases 2 and 3 both rebuild
            // mixed.
            int branch = combined & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = combined ^ acc * acc ^ mixed;
                } else {
                    acc = (Integer.reverseBytes(seed) ^ mixed) - (Integer.lowestOneBit(seed) ^ state);
                }
            } else {
                state ^= state * acc + Integer.rotateRight(state, acc & 0x1f);
            }
            state -= acc >> (seed & 0x1f);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Places the first 32 values into buckets 0..12. Each list stores value ^ state instead of the
     * value, and buckets appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 758311948;
        int state = reverseBytes ^ 0x2d32ec0c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Clears bits 0x27f of work and bits 0x3be of state before adding them to work.
            int mixed = work + (((seed | work) ^ work & 0x27f) + ((state | state) ^ state & 0x3be));
            Integer.reverseBytes(state);
            for (int round = 0; round < 2; round++) {
                // & binds before ^, so each round sets state to state with bits 0x179 cleared,
                // plus acc rotated by mixed's low five bits.
                state = (state & 0x179 ^ (state | state)) + Integer.rotateRight(acc, mixed & 0x1f);
            }
            int seedCopy = seed;
            acc += ((mixed | seedCopy) ^ mixed & 0x3d5) + (mixed - seedCopy);
            work = mixed ^ (state + state) * 539;
            // Four rounds; seed and work are fixed, so each round XORs the same seed and work term
            // into acc.
            for (int round = 0; round < 4; round++) {
                int reversed = Integer.reverseBytes(seed) ^ state;
                int current = seed;
                acc = (acc ^ (reversed ^ (work + current) * 793) ^ Integer.reverse(current)) + (state ^ state);
            }
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 6) - state ^ work) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            // The list for a bucket is created on first use and then reused.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    /**
     * Three comparison rounds adjust state or mixed, then Euclid's algorithm runs on positive
     * derived longs, as in gcdLong.
     */
    public long gcdMix(int first, int second) {
        int combined = first ^ second ^ seed;
        int state = Integer.reverse(combined) ^ 0x2d32e8f5;
        int mixed = (0x2d32e8f5 ^ seed) - (combined >>> (first & 0x1f));
        // Precedence makes this (state * state) ^ (mixed >> 22).
        int product = state * state ^ mixed >> 22;
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // state rotated by seed's low five bits is compared signed with mixed; remaining (2,
            // 1, 0) enters the else update.
            if (Integer.rotateRight(state, seed & 0x1f) <= mixed) {
                state = (mixed ^ first) + (seed + product) * 585;
            } else {
                mixed = mixed * mixed - (state - remaining);
            }
            rounds = remaining;
        }
        // Both offsets are 0..255 plus 1, so left and right are at least 1.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (Integer.rotateLeft(product, 25) + state ^ mixed);
            }
            right = previous % left;
        }
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, from key, seed and running acc, mixed
     * and state.
     */
    public byte[] xorBytesAlt(byte[] input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 758311582;
        int state = bitCount ^ 0x2d32ea9e;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            Integer.lowestOneBit(current);
            // acc is fixed in these rounds, so each round multiplies mixed + acc by 997 and
            // subtracts the same term.
            for (int round = 0; round < 3; round++) {
                mixed = (mixed + acc) * 997 - (Integer.bitCount(acc) ^ acc);
            }
            // The byte is sign-extended, so a negative byte gives Integer.MIN_VALUE here, while 5
            // gives 4.
            acc = Integer.highestOneBit(current) ^ mixed;
            mixed -= acc + state - (Integer.lowestOneBit(state) ^ acc);
            // Three rounds alternately add a seed-based term to mixed and fold mixed back into
            // state.
            for (int round = 0; round < 3; round++) {
                mixed += Integer.highestOneBit(seed) ^ state;
                state += ((state | mixed) ^ state & 0x184) - (acc - mixed);
            }
            out[index] = (byte) (Integer.rotateLeft(acc, 24) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Returns running differences: entry i is 0 minus the packed terms for elements 0..i, in
     * wrapping long arithmetic.
     */
    public long[] subtractiveHashes(int[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311611;
        int state = reverse ^ 0x2d32eabb;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] hashes = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // For work >= 0 an arithmetic right shift never increases it, so this branch is taken.
            // For work = -8 the shift is 24, giving -1 > -8, so the else branch runs.
            if (work >> (work & 0x1f) <= work) {
                acc = ((state | value) ^ state & 0x2d6) + state * work;
                // state is reset to 0 on this branch.
                state = work - work;
            } else {
                work ^= acc + work - (acc >>> (state & 0x1f));
            }
            // This reduces to state + (acc - value).
            int mixed = state + ((acc ^ acc) + (acc - value));
            int product = (acc + acc) * 711 + (mixed + (mixed + mixed) * 515 - work);
            int shift = value & 0x1f;
            work += ((acc | value) ^ acc & 0x18b) - Integer.rotateLeft(acc, shift);
            // Shifts bind tighter than XOR, so this is (acc >> shift) ^ product.
            state = acc >> shift ^ product;
            total -= (long) (Integer.rotateLeft(acc, 25) ^ work ^ state) << 32 ^ acc & 0xffffffffL;
            hashes[index] = total;
        }
        return hashes;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes; each step runs two state rounds and
     * four do-while rounds that mix acc and mixed.
     */
    public byte[] xorBytesB(byte[] input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 758311547;
        int state = bitCount ^ 0x2d32ea7b;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            // Two rounds, each adding ((acc | mixed) ^ (acc & 0x326)) + seed * state to state.
            for (int round = 0; round < 2; round++) {
                state += ((acc | mixed) ^ acc & 0x326) + seed * state;
            }
            int seedCopy = seed;
            int masked = mixed ^ ((state | seedCopy) ^ state & 0x363);
            mixed = state * masked - (masked + acc) * 541 + ((acc ^ acc) - (seedCopy ^ state));
            int rounds = 4;
            do {
                // Wrapping test: it holds when adding mixed to state increases it without
                // overflow, for example mixed = 1 and state = 0.
                if (mixed + state > state) {
                    mixed = (mixed + acc) * 99 - (acc >>> (acc & 0x1f));
                } else {
                    acc += state << (acc & 0x1f);
                }
            } while (--rounds > 0);
            out[index] = (byte) (Integer.rotateLeft(acc, 14) + state ^ mixed);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..12 with a different mix from bucketByHash, again
     * storing value ^ state and keeping buckets in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 758311809;
        int state = bitCount ^ 0x2d32eb81;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= acc - seed;
            int mixed = state + Integer.rotateLeft(acc, state & 0x1f) + (acc - seed ^ work * value);
            // rounds starts at 1, so the inner loop body runs exactly once per value.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The signed test sends small or negative rotations to the update that adds mixed
                // and value; otherwise acc is rebuilt from seed and work only.
                if (Integer.rotateRight(acc, mixed & 0x1f) < 12) {
                    acc += mixed + value + (seed + acc) * 249;
                } else {
                    acc = (seed + work) * 627;
                }
                rounds = remaining;
            }
            state = ((acc | work) ^ acc & 0x19f) - ((acc | value) ^ acc & 0x17) + ((seed | work) ^ work & 0x24c);
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 24) - state ^ work) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    /**
     * Mixes up to 16 rows of up to 16 columns into a packed long, reading each row from its first
     * column onward and skipping null rows.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311325;
        int state = reverse ^ 0x2d32e99d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    acc ^= matrix[row][col] + state;
                    // Two rounds; remaining takes the values 1 and 0 and is the threshold compared
                    // with acc * state.
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int product = acc * state;
                        if (product >= remaining) {
                            acc -= work - seed;
                        } else {
                            work ^= (seed + state) * 895 - product;
                        }
                        rounds = remaining;
                    }
                    state += Integer.rotateRight(work, state & 0x1f);
                    int mixed = work - ((Integer.lowestOneBit(seed) ^ acc) + (seed + work));
                    // Shifts bind tighter than & and ^, so the subtracted term is (state | mixed)
                    // ^ (state & 0x343) ^ (acc << (state & 0x1f)).
                    work = mixed - ((state | mixed) ^ state & 0x343 ^ acc << (state & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) - state ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 and divides by |state| + 1, which
     * is at least 1. Zero stays zero, NaN stays NaN, and an infinity keeps its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311119;
        int state = reverse ^ 0x2d32e8cf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE-754 pattern. For 1.0 and 2.0 those bits
            // are all zero, so both contribute bits = 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state ^= acc - seed;
            int mixed = work + (work + bits) * 857;
            for (int round = 0; round < 2; round++) {
                // Whenever the test holds, state += acc - state sets state to acc.
                if ((Integer.lowestOneBit(state) ^ state) != acc) {
                    state += acc - state;
                } else {
                    state ^= seed * state - (acc >> (acc & 0x1f));
                }
            }
            acc = Integer.rotateRight(mixed, seed & 0x1f) + (acc ^ Integer.reverse(mixed)) - (mixed + mixed);
            work = mixed + (acc - bits);
            // The mask gives 0..127 and adding 1.0 gives 1..128. The cast to double before
            // Math.abs avoids the int overflow at Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 25) - state ^ work) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces whose
     * concatenation is the reversed prefix; a piece is closed when bit 2 of the mix is clear.
     */
    public List<String> splitChunksReversedAlt(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 758311114;
        int state = reverseBytes ^ 0x2d32e8ca;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int mixed = work - ((state ^ state) + (state + state) * 181) + seed * acc;
            // mixed - mixed is 0, so state becomes state * (1 - charAt) in wrapping arithmetic.
            state -= state * charAt - (mixed - mixed);
            // Three rounds; each one sets acc to mixed * mixed + (mixed - state) and clears bits
            // 0x176 of state through the XOR.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = mixed * mixed + (mixed - state);
                state ^= (acc | acc) ^ acc & 0x176;
                rounds = remaining;
            }
            // Precedence makes this mixed ^ ((acc - charAt) ^ (acc >>> (acc & 0x1f))).
            work = mixed ^ (acc - charAt ^ acc >>> (acc & 0x1f));
            builder = builder.append(charAt);
            // The mask 4 tests bit 2 alone.
            if (((Integer.rotateLeft(acc, 31) - state ^ work) & 4) == 0) {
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
     * Emits one character in 32..95 for each of the first 64 positions. Every value below is built
     * from seed and running state, so the output depends on the seed and min(length, 64).
     */
    public String scrambleAlt(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 758311699;
        int state = reverseBytes ^ 0x2d32eb13;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            text.charAt(index);
            int rounds = 4;
            int seedCopy;
            // Four rounds; each XORs acc ^ work into state and adds work shifted left by seed's
            // low five bits, so seedCopy ends equal to seed.
            do {
                state ^= acc ^ work;
                seedCopy = seed;
                work += work << (seedCopy & 0x1f);
            } while (--rounds > 0);
            int sum = acc + work;
            int mixed = sum + ((sum + work) * 823 ^ (seedCopy + state) * 985);
            state ^= Integer.rotateRight(mixed, state & 0x1f) + (work - work);
            acc = mixed ^ Integer.rotateLeft(state, mixed & 0x1f);
            int current = seed;
            // Precedence makes this (work * current) ^ ((work + current) * 561).
            work = work * current ^ (work + current) * 561;
            builder.append((char) (((Integer.rotateLeft(acc, 3) - state ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces min(max(count, 0), 64) packed longs, choosing one of four acc updates per step from
     * the low two bits of mixed + state.
     */
    public List<Long> expandToLongsAlt(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 758312029;
        int state = reverseBytes ^ 0x2d32ec5d;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // Addition binds tighter than &, so the branch is (mixed + state) & 3.
            int branch = mixed + state & 3;
            int next;
            int added;
            if (branch != 0) {
                int xored;
                if (branch != 1) {
                    if (branch == 2) {
                        added = (mixed + mixed) * 991;
                        next = acc + added;
                    } else {
                        xored = Integer.rotateLeft(acc, mixed & 0x1f) - Integer.rotateRight(mixed, acc & 0x1f);
                        next = acc ^ xored;
                    }
                } else {
                    xored = seed * acc;
                    next = acc ^ xored;
                }
            } else {
                added = Integer.rotateLeft(state, acc & 0x1f) ^ mixed + index;
                next = acc + added;
            }
            // Precedence makes this state ^= (state + index) ^ rotateLeft(mixed, mixed & 0x1f).
            state ^= state + index ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            int folded = next ^ Integer.rotateRight(state, state & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // folded - folded is 0, so the test is state >= 0. It picks state + index + state
                // * state when that holds and folded * state otherwise.
                folded ^= folded - folded <= state ? state + index + state * state : folded * state;
                rounds = remaining;
            }
            // The folded terms cancel, so acc becomes state.
            acc = folded ^ (folded ^ state);
            mixed -= Integer.reverse(mixed) ^ state;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1. The
     * element values are read but do not change the mix, so a match depends on seed, target and
     * the position.
     */
    public int findIndexAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 758311350;
        int state = reverse ^ 0x2d32e9b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = state - acc;
            int shifted = mixed + (mixed >> (acc & 0x1f));
            state = diff - (Integer.bitCount(diff) ^ shifted);
            // Wrapping addition makes this hold only when acc is 0.
            if (shifted + acc == shifted) {
                Integer.highestOneBit(value);
                acc += acc << (seed & 0x1f);
            }
            // state - state is 0, so mixed becomes highestOneBit(state) ^ acc.
            mixed = (Integer.highestOneBit(state) ^ acc) + (state - state);
            if ((Integer.rotateLeft(acc, 7) + state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns a new array of up to 32 derived ints, one per input element, sorted. The input array
     * is left unchanged and the sorted values are the derived ones, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 758311571;
        int state = reverse ^ 0x2d32ea93;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] buffer = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = state + ((acc | value) ^ acc & 0x2a8 ^ (Integer.reverse(acc) ^ state));
            state = (mixed + acc) * 573 + (mixed + mixed) * 297;
            int seedCopy = seed;
            // The branch uses the low two bits of (state | seed) ^ (state & 0xd7); case 0 also
            // reads the element value.
            int branch = ((state | seedCopy) ^ state & 0xd7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (work + state) * 715 + (Integer.bitCount(seedCopy) ^ state);
                } else {
                    work += state - acc ^ (Integer.reverseBytes(acc) ^ work);
                }
            } else {
                state -= (state | work) ^ state & 0x29b ^ ((work | value) ^ work & 0x258);
            }
            // Precedence makes this acc -= (value + acc) ^ (work >>> (work & 0x1f)).
            acc -= value + acc ^ work >>> (work & 0x1f);
            buffer[index] = Integer.rotateLeft(acc, 7) - state ^ work;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparisons keep the earliest of equal values as best, so ties cause no
                // extra moves; when best stays i, the swap below leaves the array unchanged.
                if (descending ? buffer[j] > buffer[best] : buffer[j] < buffer[best]) {
                    best = j;
                }
            }
            int tmp = buffer[i];
            buffer[i] = buffer[best];
            buffer[best] = tmp;
        }
        return buffer;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces whose concatenation
     * is that prefix, and returns them as an array; a piece closes when bits 0 and 2 of the mix
     * are both clear.
     */
    public String[] splitChunks(String text) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 758311124;
        int state = bitCount ^ 0x2d32e8d4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int seedCopy = seed;
            int mixed = state + (state ^ seedCopy);
            int step;
            // A signed comparison with the char's value (0..65535); only the first branch folds
            // acc into step and changes mixed.
            if ((mixed ^ seedCopy) >= charAt) {
                step = acc + (work + acc);
                mixed -= (seedCopy + step) * 829 ^ work + charAt;
            } else {
                step = (Integer.lowestOneBit(charAt) ^ work) - (Integer.highestOneBit(work) ^ work);
            }
            int product = step + (step * charAt - (work - mixed));
            int combined = mixed ^ (work >> (product & 0x1f)) + ((mixed | charAt) ^ mixed & 0x6f);
            state = combined ^ (Integer.bitCount(combined) ^ combined ^ ((combined | charAt) ^ combined & 0x332));
            acc = product + (product - state);
            // acc and work are fixed in this loop, so every round writes the same value into
            // state.
            for (int round = 0; round < 4; round++) {
                state = acc + acc ^ acc >>> (work & 0x1f);
            }
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 24) ^ work ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces min(max(count, 0), 64) packed longs from a state chain seeded by seed ^ count. The
     * low half of each entry is the constant masked to 32 bits, so only the high half varies.
     */
    public List<Long> expandLongsB(int count) {
        int mixed = seed ^ count;
        int state = Integer.reverseBytes(mixed) ^ 0x2d32ebf1;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int rounds = 2;
            // Two rounds; the test shifts state left by seed's low five bits and compares the
            // result signed with the round number 2 or 1.
            do {
                if (state << (seed & 0x1f) > rounds) {
                    state -= state << 17;
                } else {
                    state = ((mixed | rounds) ^ mixed & 0xd4) - (state + 758311921) * 423;
                }
            } while (--rounds > 0);
            // lowestOneBit(index) is 0 for index 0 and 2 for index 6.
            int folded = (Integer.lowestOneBit(index) ^ mixed) - Integer.rotateLeft(mixed, mixed & 0x1f);
            state -= state * 758311921;
            mixed = folded - (state * 758311921 ^ Integer.rotateRight(758311921, folded & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(758311921, 4) + state ^ mixed) << 32 ^ 758311921 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like scaleDoubles but with a different mix: each of the first 32 doubles is multiplied by a
     * factor in 1..128 and divided by |state| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 758311317;
        int state = reverseBytes ^ 0x2d32e995;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            // Three rounds; the first branch runs only when acc equals 2 * rounds, otherwise work
            // is rebuilt from acc shifted by state's low five bits.
            do {
                if (acc - rounds == rounds) {
                    state += state >>> (state & 0x1f) ^ acc - seed;
                } else {
                    work = (acc << (state & 0x1f)) - (work ^ Integer.highestOneBit(work));
                }
            } while (--rounds > 0);
            int seedCopy = seed;
            int mixed = (acc ^ work - seedCopy + (work - state)) + (state + work ^ (state ^ seedCopy));
            // & binds before ^, so acc is (mixed & 0x254) ^ (bits | mixed), and the double's low
            // 32 bits enter the chain here.
            acc = mixed & 0x254 ^ (bits | mixed);
            state = state * work ^ work << (seedCopy & 0x1f);
            // work is multiplied by the seed for the next element, so a zero seed leaves work at 0
            // from here on.
            work *= seedCopy;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 8) + state ^ work) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }
}
