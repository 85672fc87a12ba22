/*
 * Provides a large set of deterministic, key-driven transforms over ints, longs, doubles, bytes,
 * strings, arrays, jagged matrices and maps: hashes, packed 64-bit digests, running totals, bucket
 * maps, character histograms, string splits, tag tallies, sorted outputs and salted gcds. Nearly
 * every method works the same way: it seeds three int registers (state, acc, mix) from a key field
 * and a literal, walks a capped prefix of its input (32 elements, 64 characters, 16 by 16 cells),
 * updating the registers with shifts, rotations, multiplies and branches, and then turns the
 * registers into its result. Methods from findIndexMixed through gcdMixAlt are keyed by seedLocal,
 * and those from tallyHashedStrings onward by seed. No method calls another method of this class
 * or writes a field, so calls can come in any order, and apart from the two methods that delegate
 * to outside hashers, equal inputs and field values give equal outputs.
 */
package app.hash3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.Scrambler;
import app.hash31.MixHasher6;

/**
 * Deterministic mixing routines over ints, longs, strings, bytes and arrays,
 * all keyed by {@link #seedLocal}.
 */
public final class Mixer {

    /**
     * Key for every method from findIndexMixed through gcdMixAlt. It is public and not final, so
     * assigning a new value between calls changes all of their results; the methods themselves
     * only read it and keep their working state in locals.
     */
    public int seedLocal = 367664;
    public final long magic;

    /**
     * Key for every method from tallyHashedStrings onward. In mixString(String, int), mixString2,
     * mixString3, mixBytes, scrambleBytes and churnBytes, a parameter named seed hides this field,
     * so those methods read only seedLocal plus their argument.
     */
    public int seed = 314529;

    public Mixer() {
        magic = 559076557L;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived check value equals
     * target, or -1 when the array is null, empty or has no match. target is XORed into the
     * starting mix, so scans for two different targets follow different register paths over the
     * same array. found is overwritten, not returned, on a hit, so a later match replaces an
     * earlier one: hits at positions 3 and 9 give 9.
     */
    public int findIndexMixed(int[] values, int target) {
        int mix = this.seedLocal ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076899;
        int state = reverseBytes ^ 0x2152d623;
        // A null array counts as empty, and only the first 32 elements are scanned, so index 40 of
        // a longer array can never be returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int tmp = mix ^ (acc >>> (value & 0x1f)) + (state + value) ^ state - this.seedLocal - (state << (acc & 0x1f));
            int rounds = 2;
            // The loop runs its body exactly twice. next is computed before the exit test, so the
            // two passes see next equal to 1 and then 0, and the third check finds rounds at 0 and
            // breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((tmp | next) ^ tmp & 0x53) < 29) {
                    tmp -= (tmp + state) * 615 ^ (acc ^ state);
                } else {
                    int base = this.seedLocal;
                    state -= Integer.rotateRight(tmp, base & 0x1f) ^ state >> (base & 0x1f);
                }
                rounds = next;
            }
            acc ^= state + tmp + (this.seedLocal + acc) * 35;
            // Under wrapping int arithmetic tmp - (tmp - value) equals value, so the next element
            // starts with mix holding this element's raw value.
            mix = tmp - (tmp - value);
            // Addition binds before XOR, so the check value is (rotateLeft(acc, 8) + state) ^ mix,
            // compared with the untouched target argument.
            if ((Integer.rotateLeft(acc, 8) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces running totals. Each element updates the registers, the registers are packed into
     * one 64-bit word, and that word is added to total, so out[i] is the sum of the words for
     * elements 0 through i. Sums wrap on long overflow. The output length is min(length, 32), so a
     * null or empty array gives a zero-length array.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076935;
        int mix = reverse ^ 0x2152d647;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            acc = acc - ((mix | mix) ^ mix & 0x1ab) - (mix ^ state);
            mix += mix - value + (state << (value & 0x1f));
            state += Integer.rotateRight(mix, state & 0x1f) ^ state * state;
            // Subtraction binds before &, so branch is (state - value) & 3, always in 0..3, and
            // the four cases below cover it exactly.
            int branch = state - value & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = (mix + acc) * 201 ^ (mix ^ mix);
                } else if (branch == 2) {
                    state = (acc >>> (this.seedLocal & 0x1f)) - (state + state);
                } else {
                    delta = mix - this.seedLocal - (Integer.reverse(acc) ^ acc);
                    state += delta;
                }
            } else {
                delta = state ^ acc;
                state += delta;
            }
            // << binds before ^ and & binds before ^, so the word is ((long) X << 32) ^ (acc &
            // 0xffffffffL): X fills the high half and acc's raw bits the low half. For X = 1 and
            // acc = -1 the word is 0x00000001FFFFFFFF. Without the mask acc would sign-extend and
            // flip the high half.
            total += (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes one int under seedLocal. Three fixed rounds stir mix, a spread value is built using
     * value's low five bits as the shift, and four more rounds each update either state or mix,
     * depending on how state shifted by mix compares with the round counter. value influences the
     * result through the starting mix and through that shift, so two values that share their low
     * five bits still use the same shift distance.
     */
    public int mixInt(int value) {
        int mix = seedLocal ^ value;
        int folded = Integer.reverse(mix) ^ 0x2152d5eb;
        int state = (folded & 0x266 ^ (seedLocal | folded)) + Integer.rotateLeft(559076843, 11);
        int rounds = 3;
        // The do-while with --rounds > 0 runs the body exactly three times, for rounds 3, 2 and 1.
        do {
            mix = mix - Integer.rotateRight(state, 11) ^ 559076843 - state;
        } while (--rounds > 0);
        int shift = value & 0x1f;
        int spread = (0x2152d5eb ^ mix << shift) + (state + mix) * 335;
        int acc = spread + (spread << shift);
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // This return is the method's only exit. It fires on the fifth pass, after four
                // update passes in which next took the values 3, 2, 1 and 0.
                return Integer.rotateLeft(acc - (Integer.rotateRight(acc, shift) ^ (state + state) * 525), 27) - state ^ mix;
            }
            if (state << (mix & 0x1f) > next) {
                state += (mix + state) * 393 - (acc + mix) * 955;
            } else {
                mix = (state ^ acc) - (mix ^ Integer.reverseBytes(next));
            }
            remaining = next;
        }
    }

    /**
     * Cuts the first 64 characters of s, in their original order, into consecutive chunks. Each
     * character is appended to the open chunk, and the chunk is closed right after a character
     * whenever bit 2 of a derived register value is clear. Joining the returned pieces gives back
     * exactly the truncated input, so a 100-character string yields chunks totalling 64
     * characters. A null or empty string gives an empty array, and no chunk is ever empty.
     */
    public String[] splitChunks(String s) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077506;
        int mix = reverseBytes ^ 0x2152d882;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        // The raw list only ever receives String chunks. toArray with a String array of the exact
        // size returns that typed array, which is what lets the cast on return succeed.
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            if ((Integer.reverse(mix) ^ acc) <= mix) {
                acc = acc - (mix + acc) + ((mix + state) * 753 ^ state << (this.seedLocal & 0x1f));
            } else {
                state -= Integer.reverse(this.seedLocal) ^ acc;
            }
            int charMix = acc ^ (Integer.reverse(ch) ^ mix) + (mix ^ ch);
            int tmp = charMix - (state - state ^ (Integer.bitCount(charMix) ^ charMix));
            int rounds = 2;
            int shift;
            do {
                state += (state ^ ch) - (Integer.lowestOneBit(ch) ^ tmp);
                int rotated = Integer.rotateLeft(state, this.seedLocal & 0x1f);
                shift = state & 0x1f;
                mix = (mix >> shift) + rotated;
            } while (--rounds > 0);
            acc = tmp - (state << (ch & 0x1f) ^ this.seedLocal * state);
            mix -= Integer.rotateRight(mix, shift);
            builder = builder.append(ch);
            // Bit 2 of (rotateLeft(acc, 29) ^ state ^ mix) decides the cut. When it is clear, the
            // chunk that now ends with ch is flushed and a fresh builder starts the next one.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut still form a final chunk. The length check keeps an empty
        // chunk out when the last character already closed one.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Spreads the first 64 characters of s, read from last to first, into five counters. Each
     * character adds a weight of 1 to 4 (mix & 3, plus one) rather than a flat 1, so for n
     * processed characters the counters sum to between n and 4n. A null or empty string returns
     * five zeros.
     */
    public int[] bucketCountsMod5(String s) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077204;
        int mix = reverseBytes ^ 0x2152d754;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < length; idx++) {
            // Index length - 1 - idx walks the truncated prefix backwards, so for a 100-character
            // string the scan starts at index 63, not 99.
            char ch = s.charAt(length - 1 - idx);
            int charMix = acc + (((mix | ch) ^ mix & 0x39e) + (mix ^ acc));
            for (int round = 0; round < 2; round++) {
                state -= this.seedLocal * state;
                charMix ^= (state | state) ^ state & 0x319;
            }
            int branch = mix + mix & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = state + state;
                        } else {
                            state += Integer.reverse(charMix) ^ mix;
                        }
                    } else {
                        delta = (mix | state) ^ mix & 0x64;
                        mix ^= delta;
                    }
                } else {
                    delta = charMix >>> (ch & 0x1f);
                    mix ^= delta;
                }
            } else {
                charMix ^= mix;
            }
            acc = charMix + ((state + charMix) * 833 - charMix * state);
            mix -= (acc ^ state) - (state + acc);
            // Masking with 0x7fffffff clears the sign bit, so % 5 always gives 0..4. A raw value
            // of -7 masks to 2147483641, which lands in counter 1, and that counter then grows by
            // (mix & 3) + 1.
            counts[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds one int for each of the first 32 positions from the seedLocal-keyed registers,
     * carrying the registers from position to position, and then sorts the built array with
     * selection sort: ascending when descending is false, descending otherwise. After the sort,
     * positions no longer line up with the input positions. A null or empty array gives an empty
     * result.
     */
    public int[] sortTransformedSelection(int[] values, boolean descending) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076677;
        int mix = bitCount ^ 0x2152d545;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seedLocal;
                acc = acc - ((mix | base) ^ mix & 0x2d ^ (mix ^ state)) + (base + mix) * 225;
                rounds = next;
            }
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(acc) ^ mix) <= 28) {
                    state -= (this.seedLocal + mix) * 19;
                } else {
                    state ^= (state >> (this.seedLocal & 0x1f)) - (mix >>> (acc & 0x1f));
                }
            }
            int tmp = state + (acc + mix ^ (state + state) * 493);
            int spread = tmp ^ Integer.rotateRight(tmp, this.seedLocal & 0x1f);
            int folded = mix ^ spread;
            acc = spread - this.seedLocal ^ folded;
            state = spread ^ folded + ((spread | acc) ^ spread & 0x14a);
            // Addition binds before XOR, so the stored value is (rotateLeft(acc, 4) + mix) ^
            // state.
            out[idx] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // selection sort
        int nextPos;
        // Each pass finds the smallest entry from pos onward, or the largest when descending, and
        // swaps it into pos. With strict comparisons the first of several equal entries wins, and
        // when best stays at pos the swap exchanges an entry with itself. nextPos is set to pos +
        // 1 before j is reused as the inner index, which is what advances the outer loop.
        for (; pos < count; pos = nextPos) {
            int j;
            nextPos = j = pos + 1;
            int best = pos;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of a jagged int matrix into one packed 64-bit digest. Rows are
     * taken in order, and within each row the first min(length, 16) cells are visited from right
     * to left. Null rows are skipped without touching the registers, and row positions never enter
     * the math, so {null, r} and {r} produce the same digest. The result carries a register mix in
     * the high half and acc in the low half.
     */
    public long digestRows(int[][] rows) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077370;
        int mix = reverse ^ 0x2152d7fa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col walks the capped prefix from its end, so a 20-wide row
                    // starts at column 15 and ends at column 0.
                    int value = rows[r][width - 1 - col];
                    // * and + bind before &, so branch is the low two bits of (acc + state) * 649.
                    int branch = (acc + state) * 649 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state += mix + value;
                            } else {
                                mix -= mix ^ mix;
                            }
                        } else {
                            acc = acc & 0xcc ^ (acc | value) ^ state * mix;
                        }
                    } else {
                        mix ^= Integer.reverse(mix) ^ mix;
                    }
                    mix += this.seedLocal ^ mix ^ mix * state;
                    acc -= mix - value + (mix + mix);
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc += Integer.rotateRight(state, value & 0x1f) - (this.seedLocal ^ mix);
                        state = (acc << (mix & 0x1f)) - (state ^ mix);
                        rounds = next;
                    }
                    Integer.rotateLeft(state, value & 0x1f);
                    state = (mix | mix) ^ mix & 0x181;
                }
            }
        }
        // The high half is (rotateLeft(acc, 2) + mix) ^ state and the low half is acc's raw bits,
        // masked so that acc's sign cannot spill into the high half.
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Finder variant. It returns the last index among the first 32 whose check value equals
     * target, or -1 when there is none or the array is null or empty. target enters only through
     * the starting mix and the final comparison.
     */
    public int findIndexMixedAlt(int[] values, int target) {
        int mix = seedLocal ^ target;
        int state = Integer.reverse(mix) ^ 0x2152d4f0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Two rounds each rebuild state from mix rotated right by state's own low five bits
            // plus a literal, so state at this point depends on mix and on the state left by the
            // previous element.
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateRight(mix, state & 0x1f) + (state + 559076592);
            }
            int tmp = state - (mix - state ^ mix * mix);
            int rounds = 3;
            do {
                if (mix * mix < tmp) {
                    mix -= ((tmp | value) ^ tmp & 0x1a3) + seedLocal * tmp;
                } else {
                    mix = seedLocal * tmp;
                }
            } while (--rounds > 0);
            mix ^= Integer.rotateRight(559076592, 16);
            // state is reset here from seedLocal alone, so the next element's rotation rounds
            // start from that value, not from this element's running state.
            state = 559076592 >>> (seedLocal & 0x1f);
            // Subtraction binds before XOR: the check value is (rotateLeft(literal, 7) - state) ^
            // mix, where only mix varies with the element at this point.
            if ((Integer.rotateLeft(559076592, 7) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same traversal as digestRows (rows in order, each row's capped prefix right to left, null
     * rows skipped) with a different register schedule and final rotation. For every cell a fresh
     * two-slot parts array captures seedLocal + state and mix - value, and both are then folded
     * into mix. An empty or null matrix returns the packing of the starting registers.
     */
    public long digestMatrix(int[][] rows) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077106;
        int mix = bitCount ^ 0x2152d6f2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[r][width - 1 - col];
                    state ^= Integer.rotateRight(mix, this.seedLocal & 0x1f);
                    // The branch is the low two bits of mix rotated right by state's low five
                    // bits. Branches 2 and 3 both take the first arm.
                    int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += mix - value ^ (acc + mix) * 247;
                        } else {
                            delta = mix << (value & 0x1f);
                            acc -= delta;
                        }
                    } else {
                        delta = Integer.rotateRight(state, acc & 0x1f);
                        acc -= delta;
                    }
                    int[] parts = new int[2];
                    int base = this.seedLocal;
                    mix = state * state;
                    parts[0] = base + state;
                    parts[1] = mix - value;
                    for (int p = 0; p < 2; p++) {
                        // Each pass subtracts reverseBytes(part) ^ mix from mix. The parts were
                        // captured before this loop began, so the second pass uses mix - value as
                        // it stood before the first pass changed mix.
                        mix -= Integer.reverseBytes(parts[p]) ^ mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 elements, scanned from the last one back to index 0, into lists under
     * keys 0..12. TreeMap keeps the keys ascending, and only keys that receive an element appear.
     * Within a list, entries follow scan order, so input index 0 is appended last. mix is not
     * reassigned in this loop, so every stored entry is the input XORed with the same starting
     * mix, and XORing again with that mix recovers the input.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077205;
        int mix = reverseBytes ^ 0x2152d755;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < count; idx++) {
            // count - 1 - idx reverses only the capped prefix: for a 50-element array the scan
            // starts at index 31.
            int value = values[count - 1 - idx];
            int sum = this.seedLocal + state;
            int keyed = mix ^ value;
            int tmp = state - (sum ^ keyed);
            acc = acc - (acc ^ value) ^ keyed;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // + and - bind before ^, so tmp becomes (tmp - (product term + rotation)) ^
                // (rotation of mix by next - arithmetic shift of acc).
                tmp = tmp - ((acc + acc) * 639 + Integer.rotateRight(acc, value & 0x1f))
                        ^ Integer.rotateRight(mix, next & 0x1f) - (acc >> (mix & 0x1f));
                rounds = next;
            }
            state = tmp - ((Integer.highestOneBit(value) ^ mix) + value * acc);
            // The mask makes the operand non-negative, so the key is always 0..12. For example, a
            // masked value of 27 gives key 1.
            int key = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 13;
            // A bucket's list is created only on its first hit, so no empty lists are ever stored.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(keyed));
        }
        return map;
    }

    /**
     * Reduces the first 32 longs, visited from index count - 1 down to 0, to one packed 64-bit
     * digest. Each long first becomes the int value ^ (value >>> 32), as Long.hashCode computes
     * it, and only that fold reaches the registers. So 0x0000000100000001L and 0L contribute the
     * same int 0 at a given position.
     */
    public long foldLongs(long[] values) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559076572;
        int mix = reverseBytes ^ 0x2152d4dc;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long value = values[count - 1 - idx];
            state -= (acc + mix) * 839 + (acc << (acc & 0x1f));
            int tmp = mix + state + (state - this.seedLocal);
            // The folded long is added to acc and multiplied in, then XORed with state rotated by
            // tmp's low five bits. This is the only line where the input affects the registers.
            acc += ((int) (value ^ value >>> 32) + acc) * 777 ^ Integer.rotateRight(state, tmp & 0x1f);
            int diff = tmp - acc;
            mix = (tmp ^ (diff ^ diff)) + (this.seedLocal + acc) * 413;
        }
        // The high half is (rotateLeft(acc, 1) - mix) ^ state and the low half is acc, the same
        // packing the other digests use.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like prefixSums, but each packed word is subtracted from the running total. out[0] is the
     * negated first word and out[i] equals out[i - 1] minus word i, with wrapping on long
     * overflow. The output length is min(length, 32).
     */
    public long[] prefixDifferences(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077144;
        int mix = reverse ^ 0x2152d718;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // >> binds before ^, so state is XORed with (mix >> (value & 31)) ^
            // reverseBytes(value) ^ mix.
            state ^= mix >> (value & 0x1f) ^ (Integer.reverseBytes(value) ^ mix);
            int tmp = Integer.rotateLeft(state, this.seedLocal & 0x1f) - (Integer.lowestOneBit(mix + (state + mix - (mix ^ acc))) ^ state);
            int shift = state & 0x1f;
            mix = state - tmp ^ Integer.rotateLeft(state, shift) ^ tmp;
            // With rounds starting at 1, the loop body runs exactly once per element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(this.seedLocal) ^ mix) == 2) {
                    acc = (acc | state) ^ state & 0x17a ^ (state ^ value);
                } else {
                    acc += Integer.rotateRight(state, shift) ^ state * state;
                }
                rounds = next;
            }
            // Subtracting instead of adding is the only step where this method differs from
            // prefixSums in how words accumulate.
            total -= (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Emits min(max(count, 0), 64) packed longs, so a zero or negative count gives an empty list
     * and 100 gives 64 entries. count is also XORed into the starting mix, so different counts
     * start from different registers, and a shorter list is not in general a prefix of a longer
     * one.
     */
    public List<Long> generateLongs(int count) {
        int mix = seedLocal ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076621;
        int state = reverseBytes ^ 0x2152d50d;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // idx multiplies acc here, so each entry's step differs with its position even when
            // the registers come round to equal values.
            state -= Integer.reverse(acc) ^ acc ^ acc * idx;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= Integer.rotateLeft(state, mix & 0x1f) ^ ((state | idx) ^ state & 0x2ef);
                acc += (mix + acc) * 655;
                rounds = next;
            }
            acc = (acc + ((state >> (mix & 0x1f)) - mix * state)) * seedLocal;
            // The high half is (rotateLeft(acc, 28) - state) ^ mix and the low half is acc's raw
            // bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Computes a salted gcd. salt, acc and tmp are derived from first, second and seedLocal. Then
     * |first| and |second| are raised by the low bytes of salt and acc plus one, Euclid's
     * algorithm runs on those longs, and the gcd is XORed with a blend of the derived values. The
     * +1 keeps both operands at least 1, so the first division never has a zero divisor. Math.abs
     * on the long cast turns Integer.MIN_VALUE into 2147483648 instead of leaving it negative.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559076976;
        int state = reverse ^ 0x2152d670;
        int branch = (mix + mix) * 505 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix -= Integer.reverse(559076976) ^ state;
                } else {
                    acc = 559076976 - ((Integer.bitCount(first) ^ mix) + Integer.rotateRight(mix, state & 0x1f));
                }
            } else {
                state ^= mix + first - (state << (first & 0x1f));
            }
        } else {
            acc = 559076976 + 559076976 * state;
        }
        int tmp = state - (mix * acc ^ (state ^ state));
        int spread = mix + (mix + mix + (acc + tmp) * 205);
        int folded = spread - (tmp >> (spread & 0x1f) ^ Integer.rotateRight(tmp, tmp & 0x1f));
        int salt;
        if (folded - folded <= tmp) {
            salt = Integer.reverseBytes(acc) ^ tmp ^ (acc + acc) * 549;
        } else {
            salt = folded - ((folded >>> (folded & 0x1f)) - (tmp ^ acc));
        }
        // Each operand lies between 1 and 2147483904 (2147483648 + 255 + 1), well inside long
        // range, so neither the additions nor the remainders can overflow.
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            // Each pass turns the pair (left, right) into (right, left % right), and when the new
            // left is 0, prev holds the gcd. For left 13 and right 9 the pairs become (9, 4), (4,
            // 1) and (1, 0), so 1 is returned before the XOR mask.
            long prev = left;
            left = right;
            if (left == 0L) {
                // + binds before ^, so the mask is salt ^ (rotateLeft(acc, 29) + tmp).
                return prev ^ (salt ^ Integer.rotateLeft(acc, 29) + tmp);
            }
            right = prev % left;
        }
    }

    /**
     * Groups the first 32 elements in input order into keys 0..3 of a TreeMap. Each stored entry
     * is value ^ mix, using mix after this element's update. Because mix changes from element to
     * element, recovering an input requires replaying the register updates up to its position.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077262;
        int mix = reverse ^ 0x2152d78e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seedLocal;
            int tmp = mix ^ (acc + base) * 471;
            acc += Integer.rotateRight(acc, base & 0x1f) + (Integer.lowestOneBit(value) ^ state);
            int shifted = state ^ tmp >> (tmp & 0x1f);
            int spread = shifted << (shifted & 0x1f);
            mix = spread - (Integer.bitCount(spread) ^ shifted);
            state = shifted ^ shifted + shifted;
            // Masking then % 4 keeps keys in 0..3. For non-negative operands this equals the low
            // two bits, so a masked value of 10 gives key 2.
            int key = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Counts the first 32 strings under tags made of the trimmed string plus a hex suffix of 0 to
     * 1f taken from the registers. A repeated tag increments its stored count. LinkedHashMap keeps
     * tags in order of first appearance. A null entry hashes as 0 and contributes an empty prefix,
     * so its tag is only the suffix.
     */
    public Map<String, Integer> countByTag(String[] strings) {
        int state = this.seedLocal;
        Integer.reverseBytes(state);
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 559077165;
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int base = this.seedLocal;
            int tmp = (acc + base) * 871 + (state >> (base & 0x1f));
            acc = tmp >>> (acc & 0x1f);
            int diff = state - (Integer.highestOneBit(hash) ^ state ^ (this.seedLocal + tmp) * 399);
            // When diff <= tmp, acc is rebuilt from the string's hash. Otherwise acc keeps the
            // shifted value computed just above, and the string's hash reaches acc only through
            // diff's comparison.
            if (diff <= tmp) {
                acc = hash * diff - (diff ^ diff);
            } else {
                Integer.rotateLeft(tmp, 0);
            }
            int folded = acc - this.seedLocal ^ ((acc | tmp) ^ acc & 0x144);
            state = folded ^ tmp + tmp + Integer.rotateLeft(folded, tmp & 0x1f);
            String raw = strings[idx];
            // & 0x1f keeps the suffix value in 0..31, so toHexString gives one or two digits: " ab
            // " with suffix value 26 becomes "ab1a". Because the suffix length varies, "a" with
            // suffix 17 ("11") and "a1" with suffix 1 both produce "a11" and share one count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ tmp) & 0x1f);
            Integer existing = map.get(key);
            int total = 1;
            if (existing != null) {
                // total starts at 1 for a new tag, and for a known tag it becomes the stored count
                // plus one.
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, into one int keyed by the seed
     * argument XORed with seedLocal. A null string is treated as "", and the loop is then skipped,
     * so the result comes from the starting registers alone.
     */
    public int mixString3(String s, int seed) {
        int mix = seed ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559077265;
        int state = reverse ^ 0x2152d791;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int tmp = mix + ((state | acc) ^ state & 0x290);
            // Each character enters only here, through its bit count, so characters with the same
            // number of set bits, such as 'a' and 'b', affect state in the same way at this step.
            state -= Integer.bitCount(ch) ^ tmp;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (tmp * state < acc) {
                    state -= seedLocal ^ state;
                } else {
                    tmp = (tmp + acc) * 991;
                }
                rounds = next;
            }
            // mix becomes highestOneBit(tmp) ^ acc, so only the top set bit of tmp survives into
            // the next character's mix.
            mix = Integer.highestOneBit(tmp) ^ acc;
            acc -= Integer.bitCount(seedLocal) ^ state;
        }
        // Addition binds before XOR: the result is (rotateLeft(acc, 30) + state) ^ mix.
        return Integer.rotateLeft(acc, 30) + state ^ mix;
    }

    /**
     * Groups the first 32 elements in input order into keys 0..9. Unlike the TreeMap variants,
     * LinkedHashMap orders keys by first use, so iteration can show key 7 before key 2. Each
     * stored entry is value ^ mix, using mix after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077274;
        int mix = bitCount ^ 0x2152d79a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int tmp;
            if ((state + value) * 823 != acc) {
                tmp = mix + (this.seedLocal ^ state) - value + (state + state) * 537;
            } else {
                tmp = mix - (acc + value);
            }
            int shift = value & 0x1f;
            // >>> binds looser than +, so spread is acc ^ ((state >>> shift) + (tmp - value)).
            int spread = acc ^ (state >>> shift) + (tmp - value);
            int folded = tmp + (spread - spread ^ Integer.rotateLeft(tmp, this.seedLocal & 0x1f));
            Integer.rotateLeft(spread, spread & 0x1f);
            Integer.rotateLeft(spread, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = spread + spread ^ ((this.seedLocal | folded) ^ folded & 0x1b2);
            }
            int rotated = Integer.rotateRight(folded, shift) - (state + state) * 791;
            mix = folded - (Integer.bitCount(value) ^ rotated);
            acc = rotated ^ state * value;
            // The masked operand is non-negative, so the key is always 0..9. A masked value of 23
            // gives key 3.
            int key = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, carrying the registers
     * forward, so out[i] also depends on the inputs before i. values[i] enters only through its
     * low five bits, which set a rotation of mix, so 5 and 37 produce the same out[i] after the
     * same earlier inputs.
     */
    public int[] mapIntsKeyed(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077383;
        int mix = reverse ^ 0x2152d807;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Both parts are captured before the loop, and each pass assigns rather than
            // accumulates, so after the loop acc equals parts[1] ^ mix.
            int[] parts = {acc >> (acc & 0x1f), state * mix};
            for (int p = 0; p < 2; p++) {
                acc = parts[p] ^ mix;
            }
            int tmp = mix ^ (Integer.lowestOneBit(this.seedLocal) ^ state);
            int base = this.seedLocal;
            int spread = tmp - (state * acc - (acc + base) * 733);
            mix = spread ^ (state >>> (spread & 0x1f)) + Integer.rotateRight(state, base & 0x1f);
            int rounds = 3;
            do {
                acc = Integer.rotateRight(mix, value & 0x1f) - ((this.seedLocal | mix) ^ mix & 0xed);
                // reverseBytes of the round counter (3, 2, then 1) moves the counter into the top
                // byte, so each of the three passes adds a distinct high-byte term.
                state += (Integer.reverseBytes(rounds) ^ mix) + Integer.rotateLeft(state, mix & 0x1f);
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|mix| + 1), where k is a 7-bit
     * register value in 0..127. The factor therefore lies between 128 and about 1 / 2^31 and is
     * always positive. Signs are kept, zeros stay zero, NaN stays NaN and infinities stay
     * infinite. The output array has min(length, 32) slots.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076785;
        int mix = bitCount ^ 0x2152d5b1;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, so doubles whose patterns
            // differ only in the high word, such as 1.0 and 2.0 (both low words zero), give the
            // same bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int tmp;
            // >> binds before !=, so the test compares mix shifted by seedLocal's low five bits
            // with acc. The else branch keeps acc and sets tmp to acc ^ 1.
            if (mix >> (this.seedLocal & 0x1f) != acc) {
                acc = Integer.rotateLeft(mix, bits & 0x1f);
                tmp = (bits | mix) ^ mix & 0x1de;
            } else {
                tmp = acc ^ 1;
            }
            state += mix - state;
            int spread = acc - tmp ^ (state ^ mix);
            mix = mix & 0x1f9 ^ (mix | spread);
            acc = spread + (spread * spread ^ mix * mix);
            // Casting mix to double before Math.abs matters: for mix equal to Integer.MIN_VALUE
            // the double absolute value is 2147483648.0, whereas Math.abs on the int would stay
            // negative. The divisor is therefore always at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seedLocal through a fixed four-round loop. No input array is
     * involved, so the cost is constant. first enters both the starting registers and offset,
     * while second enters only through the reversed starting XOR.
     */
    public int mixPair(int first, int second) {
        int reverse = Integer.reverse(second ^ first ^ seedLocal);
        int acc = 559076888;
        int state = reverse ^ 0x2152d618;
        int offset = state - first;
        for (int round = 0; round < 4; round++) {
            state -= state - state;
            // round & 0x1f is just round (0..3), so the rotation distance grows by one each pass.
            acc ^= Integer.rotateRight(state, round & 0x1f) + offset * state;
        }
        // - binds before ^, so the result is offset ^ (rotateLeft(state >> (acc & 31), 9) -
        // state).
        return offset ^ Integer.rotateLeft(state >> (acc & 0x1f), 9) - state;
    }

    /**
     * Folds the first 32 longs in forward order into a packed digest. Each long is reduced to
     * value ^ (value >>> 32) before it touches the registers. The two-round loop adjusts state,
     * the four-round loop updates mix with the folded input, and the tail reshapes acc, state and
     * mix for the next element.
     */
    public long digestLongs(long[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076729;
        int mix = reverse ^ 0x2152d579;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 on the first pass and 0 on the second. The first test compares state
                // with itself, so it is always true. The second reduces to 0 >= state, so the
                // first arm runs again only when state is zero or negative.
                if (state * next >= state) {
                    state = state + acc ^ state + mix;
                } else {
                    state -= ((mix | next) ^ mix & 0x2a5) - state * state;
                }
                rounds = next;
            }
            for (int round = 0; round < 4; round++) {
                // state * state wraps, so this test is not always true: 65536 squared wraps to 0,
                // which is less than 65536, so the second arm runs for that state.
                if (state * state >= state) {
                    mix = mix ^ folded ^ Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mix -= (state + mix) * 811;
                }
            }
            int tmp = acc ^ (acc ^ mix);
            int spread = mix - ((mix >>> (folded & 0x1f)) - mix * tmp);
            acc = tmp ^ (state * state ^ tmp >> (spread & 0x1f));
            state ^= spread - state ^ acc * acc;
            mix = (acc << (state & 0x1f)) + ((folded | state) ^ state & 0xd4);
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running XOR of packed words: out[i] is the XOR of the words for elements 0..i, so out[i] ^
     * out[i - 1] gives back the word for element i. The output length is min(length, 32).
     */
    public long[] prefixXors(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077523;
        int mix = bitCount ^ 0x2152d893;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // bitCount(acc) is at most 32, so the branch mixes that small count with state before
            // taking the low two bits.
            int branch = (Integer.bitCount(acc) ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state -= (Integer.highestOneBit(acc) ^ mix) - state * acc;
                } else if (branch == 2) {
                    acc ^= state + acc;
                } else {
                    delta = (this.seedLocal + mix) * 167;
                    mix -= delta;
                }
            } else {
                delta = Integer.lowestOneBit(acc) ^ state;
                mix -= delta;
            }
            for (int round = 0; round < 2; round++) {
                state += mix >> (state & 0x1f) ^ mix + state;
            }
            mix = (mix - (((value | acc) ^ acc & 0x18d) + Integer.rotateRight(acc, state & 0x1f)) + acc) * 309;
            acc -= (acc + state) * 113;
            // The high half is (rotateLeft(acc, 9) + mix) ^ state and the low half is acc's raw
            // bits.
            total ^= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Finder variant: returns the last index among the first 32 whose check value equals target,
     * or -1. target enters only through the starting mix and the final comparison, and each
     * element enters through the first update of mix and the branch arms.
     */
    public int findIndexAlt(int[] values, int target) {
        int mix = this.seedLocal ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559077269;
        int state = reverseBytes ^ 0x2152d795;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seedLocal;
            mix ^= (mix + value) * 685 - (acc >> (base & 0x1f));
            state -= acc ^ acc;
            // acc -= acc + base leaves acc equal to -base, so acc's previous value does not
            // survive this line. Only the branch below can move it away from -seedLocal.
            acc -= acc + base;
            // & binds before ^, so the branch is the low two bits of (mix | state) ^ (mix & 0x63).
            // Branches 2 and 3 share the first arm.
            int branch = ((mix | state) ^ mix & 0x63) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix + base - (acc - value);
                } else {
                    acc = mix - value - (Integer.reverseBytes(state) ^ mix);
                }
            } else {
                state = state & 0x2b9 ^ (state | acc);
            }
            // The check value is (rotateLeft(acc, 13) - state) ^ mix.
            if ((Integer.rotateLeft(acc, 13) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scans the first 32 elements from last to first and files them under keys 0..3 of a TreeMap.
     * Each stored entry is value ^ tmp, where tmp is rebuilt per element from acc, state and
     * seedLocal. state starts at seedLocal itself.
     */
    public Map<Integer, List<Integer>> bucketByMod4Reversed(int[] values) {
        int state = this.seedLocal;
        Integer.reverse(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int acc = 559076572;
        for (; idx < count; idx++) {
            int value = values[count - 1 - idx];
            acc ^= Integer.highestOneBit(this.seedLocal) ^ state;
            int shift = acc & 0x1f;
            int shifted = state >>> shift;
            // The comparison pits seedLocal ^ shifted against shifted, so the chosen arm depends
            // on how seedLocal's bits line up with the shifted state.
            if ((this.seedLocal ^ shifted) <= shifted) {
                int product = shifted * state;
                state -= Integer.rotateLeft(product, shift) ^ product - product;
            } else {
                acc ^= Integer.rotateRight(state, state & 0x1f) - (state >>> (this.seedLocal & 0x1f));
            }
            int high = Integer.highestOneBit(this.seedLocal) ^ acc;
            state -= acc + value ^ (acc ^ value);
            int tmp = high ^ (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(state, state & 0x1f);
            // The masked operand is non-negative, so the key is 0..3.
            int key = ((Integer.rotateLeft(acc, 17) + tmp ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ tmp));
        }
        return map;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, keyed by the seed argument
     * XORed with seedLocal. out[i] depends only on bytes 0..i, so changing byte 5 leaves out[0..4]
     * as they were. Each output byte is the low 8 bits of a derived int.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559077215;
        int state = reverse ^ 0x2152d75f;
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // byte is signed, so 0xFF reads as -1: value & 0x1f is then 31, and products with
            // value use -1.
            byte value = bytes[idx];
            int tmp = acc + ((mix | state) ^ mix & 0x152 ^ Integer.rotateLeft(acc, mix & 0x1f));
            int spread;
            if (Integer.rotateRight(tmp, value & 0x1f) < mix) {
                spread = tmp ^ (state + tmp) * 675 + ((tmp | value) ^ tmp & 0x274);
                mix -= spread - state;
            } else {
                spread = state * value + (this.seedLocal + state) * 781;
            }
            mix ^= spread - value + ((value | state) ^ state & 0x14e);
            int base = this.seedLocal;
            state = state - (spread * base ^ state << (state & 0x1f)) + (spread - spread + (spread - base));
            acc = spread + Integer.rotateLeft(spread, spread & 0x1f);
            // The narrowing cast keeps the low 8 bits of (rotateLeft(acc, 11) - state) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 11) - state ^ mix);
        }
        return out;
    }

    /**
     * Builds one int for each of the first 32 positions from the seedLocal-keyed registers, then
     * sorts the built array with insertion sort, ascending unless descending is set. Null or empty
     * input gives an empty array.
     */
    public int[] sortTransformedInsertion(int[] values, boolean descending) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077405;
        int mix = bitCount ^ 0x2152d81d;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // pos is set to 1 on every pass of the build loop, so when the loop breaks it already
            // holds the insertion sort's starting index.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            int base = this.seedLocal;
            int tmp = mix - (state + base + (base + mix) * 143);
            int shift = tmp & 0x1f;
            acc = Integer.rotateRight(acc, shift) - (tmp << (state & 0x1f));
            // >> binds before &, so the branch is the low two bits of tmp shifted right
            // arithmetically by acc's low five bits.
            int branch = tmp >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateLeft(acc, shift);
                    } else {
                        int current = this.seedLocal;
                        state -= state << (current & 0x1f) ^ acc + current;
                    }
                } else {
                    acc = acc - state + (state + tmp);
                }
            } else {
                tmp += acc ^ acc ^ tmp >>> (value & 0x1f);
            }
            mix = tmp - value + (acc >> (value & 0x1f));
            state ^= (acc >> (state & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
            // The stored value is (rotateLeft(acc, 6) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 6) + mix ^ state;
            idx++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            int key = out[pos];
            int j;
            // Entries greater than key (smaller when descending) shift one slot right. The strict
            // comparison stops at equal entries, so equal values keep their relative order.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop leaves j one slot left of the insertion point, or at -1, so j is
            // advanced before key is written back.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Reduces the first 32 longs, from last to first, to a packed digest. The return sits at the
     * top of the outer loop and fires once idx reaches count, so a null or empty array returns the
     * packing of the starting registers. Each long is folded to value ^ (value >>> 32) first.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076666;
        int mix = reverse ^ 0x2152d53a;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        while (true) {
            int rounds = 2;
            if (idx >= count) {
                return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            }
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // On each of the two passes, acc is XORed with either acc rotated by seedLocal's
                // low five bits or state - next, depending on whether mix ^ state is at least
                // state.
                acc ^= (mix ^ state) >= state ? Integer.rotateRight(acc, this.seedLocal & 0x1f) : state - next;
                rounds = next;
            }
            int tmp = acc - ((mix >>> (acc & 0x1f)) - (acc ^ mix));
            mix -= (this.seedLocal | state) ^ state & 0xc3;
            acc = tmp ^ ((state | tmp) ^ state & 0x199) + (mix + folded);
            // + binds before &, so the branch is (folded + state) & 3. Branches 2 and 3 share the
            // first arm.
            int branch = folded + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += mix - state;
                } else {
                    acc -= ((acc | acc) ^ acc & 0x328) - (mix - acc);
                }
            } else {
                mix += (Integer.reverseBytes(state) ^ state) - mix * state;
            }
            idx++;
        }
    }

    /**
     * Byte scrambler keyed by the seed argument XORed with seedLocal. Each of the first 32 input
     * bytes yields one output byte, the low 8 bits of (rotateLeft(acc, 1) + state) ^ mix. The
     * registers carry over, so out[i] depends on bytes 0..i only.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int mix = seed ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076993;
        int state = reverseBytes ^ 0x2152d681;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            int shift = value & 0x1f;
            int tmp = acc - Integer.rotateLeft(state, shift);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((tmp ^ tmp) <= next) {
                    mix += seedLocal * mix;
                } else {
                    mix -= mix * tmp;
                }
                rounds = next;
            }
            // The parts are computed before the loop, so each uses tmp and mix as they stood. The
            // loop then XORs part * state into tmp three times, and tmp's changes do not feed back
            // into the stored parts.
            int[] parts = {(tmp | mix) ^ tmp & 0x346, Integer.bitCount(value) ^ tmp, mix << shift};
            for (int p = 0; p < 3; p++) {
                tmp ^= parts[p] * state;
            }
            // & binds before ^, so the inner term is (state & 0x21a) ^ (state | tmp), from which
            // (mix + value) * 123 is subtracted.
            int spread = tmp + ((state & 0x21a ^ (state | tmp)) - (mix + value) * 123);
            state = spread & 0x41 ^ (spread | spread);
            mix = spread + state ^ spread + spread;
            acc = spread + mix * spread;
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) + state ^ mix);
        }
        return out;
    }

    /**
     * Finder variant: returns the last index among the first 32 whose check value equals target,
     * or -1. The element enters only through the branch choice, by rotating mix by its low five
     * bits, so elements that agree in those bits take identical paths.
     */
    public int findIndexRotated(int[] values, int target) {
        int mix = this.seedLocal ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 559077025;
        int state = reverse ^ 0x2152d6a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int branch = Integer.rotateRight(mix, values[idx] & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (state ^ state) - (Integer.reverse(mix) ^ mix);
                    } else {
                        mix = Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    state += acc ^ Integer.bitCount(this.seedLocal);
                }
            } else {
                mix += mix - this.seedLocal + (acc << (state & 0x1f));
            }
            int base = this.seedLocal;
            // * and - bind before >>>, which binds before ^, so acc = base ^ (mix * base - state *
            // base) ^ (state >>> (state & 31)).
            acc = base ^ mix * base - state * base ^ state >>> (state & 0x1f);
            state -= mix * state;
            mix -= acc ^ acc;
            // The check value is (rotateLeft(acc, 19) - state) ^ mix.
            if ((Integer.rotateLeft(acc, 19) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Emits min(max(count, 0), 64) packed longs with pos counting down from limit - 1 to 0, so for
     * count 3 the entries use pos 2, 1 and 0. count is XORed into the starting mix, so the list
     * contents change with count as well as its length.
     */
    public List<Long> generateLongsReversed(int count) {
        int mix = seedLocal ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076722;
        int state = reverseBytes ^ 0x2152d572;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            int tmp = state ^ acc - mix - acc * pos;
            int rounds = 4;
            do {
                // mix is rotated right by seedLocal's low five bits on each of the four passes, a
                // total of four times that distance.
                mix = Integer.rotateRight(mix, seedLocal & 0x1f);
                acc = acc - mix ^ Integer.rotateLeft(tmp, acc & 0x1f);
            } while (--rounds > 0);
            acc = (mix >>> (acc & 0x1f)) + (mix - pos);
            state = tmp + ((mix + tmp) * 163 + (acc + tmp));
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Copies a map into a new insertion-ordered map. Each key becomes prefix + key + a hex suffix
     * from the registers, and each value becomes its String.valueOf form. Entries are visited in
     * the source map's iteration order. A null map returns an empty map before the prefix is
     * checked, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077332;
        int mix = reverseBytes ^ 0x2152d7d4;
        Map out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key hashes and prints as
            // those four letters.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc -= state + (Integer.bitCount(hash) ^ state) + acc ^ acc + acc;
            state = mix * mix;
            int rounds = 2;
            do {
                if (state - rounds >= 27) {
                    acc = Integer.rotateRight(acc, hash & 0x1f) - (acc - this.seedLocal);
                } else {
                    acc += Integer.reverseBytes(state) ^ acc;
                }
            } while (--rounds > 0);
            // Unlike the tag methods, the suffix here is the full 32-bit value in hex, 1 to 8
            // digits, read as unsigned (-1 gives "ffffffff"). If two entries produce the same key,
            // the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 elements in input order into keys 0..6 of a LinkedHashMap, so keys
     * appear in order of first use. Each stored entry is value ^ mix, using mix after this
     * element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077361;
        int mix = bitCount ^ 0x2152d7f1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int tmp = state ^ this.seedLocal * acc - (state + state) * 57;
            int shift = value & 0x1f;
            // - binds before ^, and the bracket is then added to reverse(tmp) ^ acc, so mix blends
            // mix, tmp, a rotation of tmp and both reversals.
            mix = (mix ^ tmp - mix - Integer.rotateRight(tmp, shift) ^ Integer.reverse(acc)) + (Integer.reverse(tmp) ^ acc);
            // The branch is (acc - value) & 3, always 0..3.
            int branch = acc - value & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += tmp + mix;
                } else if (branch == 2) {
                    mix = this.seedLocal + acc + (mix - value);
                } else if (branch != 3) {
                    acc -= Integer.rotateRight(tmp, shift);
                } else {
                    delta = mix ^ value;
                    tmp += delta;
                }
            } else {
                delta = mix - value - (Integer.bitCount(this.seedLocal) ^ acc);
                tmp += delta;
            }
            state = tmp + (mix + acc) * 137;
            // The masked operand is non-negative, so the key is 0..6: a masked value of 20 gives
            // key 6.
            int key = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Splits the first 64 characters of s, in original order, into chunks closed after any
     * character where bit 2 of (rotateLeft(acc, 21) - mix) ^ state is clear. The pieces join back
     * to the truncated input. A null or empty string gives an empty array, and no chunk is empty.
     */
    public String[] splitWords(String s) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559076959;
        int mix = reverseBytes ^ 0x2152d65f;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int tmp = this.seedLocal * mix + acc * state;
            acc = tmp + state - (tmp >>> (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds rotates by the round number (0, 1, then 2) and XORs in
                // reverse(round) ^ acc, so the rounds are not interchangeable.
                mix = Integer.rotateLeft(mix + (acc * mix - (mix - mix)), round & 0x1f) ^ (Integer.reverse(round) ^ acc);
            }
            mix ^= (state ^ acc) - (acc - this.seedLocal);
            state = (mix | acc) ^ mix & 0x1ca ^ acc * mix;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing run after the last cut becomes the final chunk, and the length check stops an
        // empty chunk from being added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Tallies the first 32 strings in forward order under tags of trimmed string plus a hex suffix
     * of 0 to 1f, counting repeats in a LinkedHashMap ordered by first appearance. The string's
     * hash enters only through the branch choice and the branch-1 update. A branch of 2 leaves the
     * registers as they were.
     */
    public Map<String, Integer> countByTagReversed(String[] strings) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076831;
        int mix = reverse ^ 0x2152d5df;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int tmp = state - ((mix >>> (acc & 0x1f)) - (acc - state));
            for (int round = 0; round < 2; round++) {
                tmp += acc * acc - Integer.rotateRight(tmp, this.seedLocal & 0x1f);
            }
            acc += ((tmp | mix) ^ tmp & 0x1ae) - (tmp ^ tmp);
            int base = this.seedLocal;
            int spread = tmp * base - (acc ^ base);
            mix ^= mix * acc - spread * base;
            int branch = acc - hash & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = (mix + spread) * 309;
                        } else {
                            Integer.rotateRight(spread, base & 0x1f);
                        }
                    }
                } else {
                    acc = (acc | hash) ^ acc & 0x27c ^ mix >>> (hash & 0x1f);
                }
            } else {
                acc = Integer.reverse(mix) ^ mix ^ (base + acc) * 741 ^ acc;
            }
            state = mix * acc;
            String raw = strings[idx];
            // The suffix is ((rotateLeft(acc, 4) - mix) ^ state) & 0x1f in hex, one or two digits.
            // A null entry gives an empty prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Folds the first 32 longs, from last to first, into a packed digest. Each long is folded to
     * its 32-bit half XOR. Four per-element parts, computed from tmp, state and seedLocal, then
     * each scale mix before three rounds rebuild tmp.
     */
    public long foldLongsMixed(long[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559077452;
        int mix = bitCount ^ 0x2152d84c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            mix += Integer.rotateRight(state, state & 0x1f);
            int tmp = acc - folded;
            parts[0] = tmp >> (tmp & 0x1f);
            parts[1] = state - folded;
            parts[2] = this.seedLocal ^ tmp;
            parts[3] = Integer.highestOneBit(tmp) ^ state;
            for (int p = 0; p < 4; p++) {
                // mix -= part * mix multiplies mix by (1 - part) under wrapping arithmetic, so a
                // part equal to 1 makes mix 0 and a part of 0 leaves it unchanged.
                mix -= parts[p] * mix;
            }
            for (int round = 0; round < 3; round++) {
                int spread = tmp - (mix - mix + (state - state));
                tmp = spread ^ spread + mix + ((spread | mix) ^ spread & 0x1b6);
            }
            acc = tmp - ((state >>> (this.seedLocal & 0x1f)) - Integer.rotateRight(tmp, tmp & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, carrying the registers
     * forward, so out[i] depends on values[0..i]. A null or empty array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076702;
        int mix = bitCount ^ 0x2152d55e;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            acc = acc - (state + value) ^ (mix + value) * 577;
            // & binds before ^, so the test is ((acc | 1) ^ (acc & 0x1bc)) != mix. Only when they
            // are equal does mix take acc + state instead of acc being rebuilt.
            if (((acc | 1) ^ acc & 0x1bc) != mix) {
                acc = (acc + state) * 75 ^ ((this.seedLocal | acc) ^ acc & 0x161);
            } else {
                mix = acc + state;
            }
            // Here value contributes only its highest set bit: 5 and 6 both give 4, and any
            // negative value gives Integer.MIN_VALUE.
            mix += Integer.highestOneBit(value) ^ mix;
            out[idx] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 corner of a jagged matrix. Unlike digestRows and digestMatrix, it
     * reads each row left to right. Null rows are skipped without touching the registers. Each
     * cell drives two inner rounds on mix, a reset of mix from state and seedLocal, a branch on
     * the low bits of state * value, and a rebuild of acc from state and the cell.
     */
    public long digestNested(int[][] rows) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076666;
        int mix = reverse ^ 0x2152d53a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[r][col];
                    int tmp = acc ^ (state ^ acc);
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int left;
                        int right;
                        // mix * tmp == mix holds whenever mix * (tmp - 1) wraps to 0, for example
                        // when tmp is 1 or mix is 0. In that case the cell value enters left and
                        // right directly.
                        if (mix * tmp == mix) {
                            left = state ^ value;
                            right = tmp + value;
                        } else {
                            left = state ^ tmp;
                            right = Integer.rotateLeft(tmp, next & 0x1f);
                        }
                        mix -= left ^ right;
                        rounds = next;
                    }
                    int base = this.seedLocal;
                    mix = (state | base) ^ state & 0x1a7;
                    // The branch is the low two bits of state * value. An even value makes the
                    // product even, so it can only choose branch 0 or 2.
                    int branch = state * value & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix -= Integer.rotateRight(tmp, base & 0x1f) ^ mix - mix;
                        } else {
                            tmp ^= (Integer.reverseBytes(state) ^ mix) + ((mix | state) ^ mix & 0x1a0);
                        }
                    } else {
                        state ^= tmp - tmp;
                    }
                    state ^= tmp + state ^ (Integer.highestOneBit(value) ^ mix);
                    acc = (state | value) ^ state & 0x33;
                }
            }
        }
        // The high half is rotateLeft(acc, 3) ^ state ^ mix and the low half is acc's raw bits.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s, in forward order, into one int keyed by the seed
     * argument XORed with seedLocal. mix is never reassigned in the loop, so the rotation distance
     * mix & 31 stays the same for every character. A null string hashes like "".
     */
    public int mixString(String s, int seed) {
        int mix = seed ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559076868;
        int state = reverse ^ 0x2152d604;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int shift = mix & 0x1f;
            int tmp = acc ^ ((acc | state) ^ acc & 0x3d3) + Integer.rotateRight(acc, shift);
            state = ((seedLocal | state) ^ state & 0x153) - ((state | tmp) ^ tmp & 0x3a4);
            // Both the character and its byte-reversed form enter acc, so characters differing in
            // either byte of the char change the result.
            acc = tmp - (state + ch ^ (Integer.reverseBytes(ch) ^ mix)) - ((seedLocal ^ state) + ((state | state) ^ state & 0x9d));
            int rounds = 2;
            do {
                acc ^= Integer.rotateLeft(mix, shift) ^ mix - acc;
                state += state ^ acc ^ ((mix | state) ^ mix & 0x264);
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(acc, 20) ^ mix ^ state;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, into one int keyed by the seed
     * argument XORed with seedLocal. Each pass rebuilds tmp from state, acc and seedLocal, and
     * derives state and mix from tmp. The character enters only through the branch 1 arm.
     */
    public int mixString2(String s, int seed) {
        int mix = seed ^ seedLocal;
        int reverse = Integer.reverse(mix);
        int acc = 559076721;
        int state = reverse ^ 0x2152d571;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int[] parts = {(acc | acc) ^ acc & 0x2e1, acc - mix, (seedLocal | acc) ^ acc & 0x60, (mix | state) ^ state & 0x2bc};
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
                Integer.highestOneBit(state);
            }
            // Rotating right by seedLocal's low five bits and XORing with acc makes tmp the single
            // source for the new state and mix on this pass.
            int tmp = Integer.rotateRight(state - (acc + state), seedLocal & 0x1f) ^ acc;
            state = tmp + tmp;
            mix = tmp - (tmp >> (tmp & 0x1f));
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.reverseBytes(seedLocal) ^ mix;
                } else {
                    acc -= ch * state ^ (Integer.highestOneBit(acc) ^ mix);
                }
            } else {
                acc = Integer.rotateRight(acc, mix & 0x1f);
            }
        }
        // The result is (rotateLeft(acc, 23) - state) ^ mix.
        return Integer.rotateLeft(acc, 23) - state ^ mix;
    }

    /**
     * Tallies the first 32 strings in forward order under tags of trimmed string plus a hex suffix
     * of 0 to 1f, in a LinkedHashMap ordered by first appearance. The string's hash picks the
     * first arm by comparing with a wrapping product, and feeds tmp's rotation and the branch 2
     * update.
     */
    public Map<String, Integer> countByTagShifted(String[] strings) {
        int state = this.seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 559077547;
        int mix = reverseBytes ^ 0x2152d8ab;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int tmp = ((this.seedLocal | state) ^ state & 0xb9) + Integer.rotateRight(acc, hash & 0x1f);
            if (mix * tmp > hash) {
                int sum = state + ((state + mix) * 151 - (mix + hash));
                state = sum + (Integer.lowestOneBit(sum) ^ mix);
            } else {
                state -= mix >> (this.seedLocal & 0x1f);
            }
            // The branch is the low two bits of (tmp + tmp) * 487.
            int branch = (tmp + tmp) * 487 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= (mix | tmp) ^ mix & 0x2d2 ^ Integer.rotateLeft(tmp, tmp & 0x1f);
                    } else {
                        tmp += (tmp | hash) ^ tmp & 0x127;
                    }
                } else {
                    state = (state + this.seedLocal) * 709;
                }
            } else {
                mix *= state;
            }
            int spread = tmp - ((mix ^ state) + mix * tmp);
            acc = spread - (Integer.rotateRight(spread, mix & 0x1f) - (spread + state) * 375);
            String raw = strings[idx];
            // The suffix is (rotateLeft(acc, 17) ^ state ^ mix) & 0x1f in hex, so tags end in one
            // or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Runs value through scramble on a fresh Scrambler and mixes the result with seedLocal. A new
     * Scrambler is created on every call, so this method keeps nothing between calls. Each step
     * uses scrambled or values derived from it.
     */
    public int mixScrambled(int value) {
        int scrambled = new Scrambler().scramble(value);
        int mix = seedLocal ^ scrambled;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 0x2152d740 ^ reverseBytes;
        int tmp = mix ^ ((mix | scrambled) ^ mix & 0xc) - Integer.rotateRight(mix, seedLocal & 0x1f);
        int state = tmp ^ tmp * scrambled + seedLocal * acc;
        Integer.lowestOneBit(scrambled);
        for (int round = 0; round < 3; round++) {
            acc += acc ^ reverseBytes;
        }
        // The test depends on whether the sum wraps: with acc at Integer.MAX_VALUE and scrambled
        // 1, the sum wraps negative and the else arm runs.
        if (acc + scrambled >= acc) {
            acc += reverseBytes << (seedLocal & 0x1f) ^ acc >>> (acc & 0x1f);
            state -= state;
        } else {
            reverseBytes -= acc + state ^ state * reverseBytes;
        }
        int product = state * scrambled - (reverseBytes + scrambled) * 539;
        int result = state + product - ((product | acc) ^ product & 0x280);
        // - binds before ^, so the result is (rotateLeft(product, 28) - acc) ^ result.
        return Integer.rotateLeft(product, 28) - acc ^ result;
    }

    /**
     * Salted gcd variant. tmp, spread, state and salt come from first, second and seedLocal. Then
     * |first| + (salt & 0xff) + 1 and |second| + (spread & 0xff) + 1 go through Euclid's
     * algorithm, and the gcd is XORed with salt ^ (rotateLeft(spread, 27) + state). Both operands
     * are at least 1, and the long cast keeps Integer.MIN_VALUE positive.
     */
    public long gcdMixPair(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076619;
        int state = reverseBytes ^ 0x2152d50b;
        int tmp = mix - ((state ^ first) + (state - first));
        for (int round = 0; round < 2; round++) {
            // bitCount(seedLocal) is 0..32, so the test mixes that count with tmp before comparing
            // with 2.
            if ((Integer.bitCount(seedLocal) ^ tmp) > 2) {
                acc += acc - seedLocal ^ state << (acc & 0x1f);
            } else {
                state += seedLocal * tmp;
            }
        }
        int spread = acc ^ acc - acc + (Integer.lowestOneBit(first) ^ tmp);
        int branch = state * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state ^= (tmp | spread) ^ tmp & 0x4b;
                    } else {
                        spread ^= ((seedLocal | tmp) ^ tmp & 0x29d) - (state + tmp);
                    }
                } else {
                    spread += tmp ^ state;
                }
            } else {
                tmp -= spread - tmp - (state << (seedLocal & 0x1f));
            }
        } else {
            state -= state * first;
        }
        int salt = tmp - (spread << (spread & 0x1f));
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            // Same swap-and-remainder loop as gcdMix: for operands 12 and 18 the pairs become (18,
            // 12), (12, 6) and (6, 0), so 6 is returned before masking.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (salt ^ Integer.rotateLeft(spread, 27) + state);
            }
            right = prev % left;
        }
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, carrying the registers
     * forward, so out[i] depends on values[0..i]. Each element updates acc or state, then state
     * and mix, then folds two parts derived from acc and mix into acc.
     */
    public int[] mapIntsRotated(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076806;
        int mix = reverse ^ 0x2152d5c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The arm depends on byte-reversed mix XORed with acc compared with acc: the first
            // rebuilds acc from mix, the second folds value into state.
            if ((Integer.reverseBytes(mix) ^ acc) <= acc) {
                acc = Integer.rotateLeft(acc ^ (Integer.lowestOneBit(mix) ^ mix), mix & 0x1f) + (state + mix) * 921;
            } else {
                state ^= (acc + value) * 101 - Integer.rotateRight(acc, acc & 0x1f);
            }
            int[] parts = new int[2];
            state = (state + state) * 449 ^ acc >>> (this.seedLocal & 0x1f);
            mix += value + state + (Integer.lowestOneBit(state) ^ mix);
            int base = this.seedLocal;
            parts[0] = acc << (base & 0x1f);
            parts[1] = Integer.rotateRight(mix, base & 0x1f);
            for (int p = 0; p < 2; p++) {
                // Each part's low five bits set a rotation of state, so only those bits of the
                // parts matter here.
                acc -= Integer.rotateLeft(state, parts[p] & 0x1f) ^ this.seedLocal + mix;
            }
            int tmp = acc + Integer.rotateLeft(mix, mix & 0x1f);
            acc = tmp + (tmp * mix - Integer.rotateLeft(state, this.seedLocal & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in original order, into chunks closed after any
     * character where both low bits of (rotateLeft(acc, 30) - mix) ^ state are zero. The chunks
     * join back to the truncated input. Null or empty input gives an empty list, and no chunk is
     * empty.
     */
    public List<String> splitByMix(String s) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559077185;
        int mix = reverse ^ 0x2152d741;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            // lowestOneBit(ch) is the lowest set bit of the character, so 'a' (0x61) contributes 1
            // and '`' (0x60) contributes 32.
            mix ^= Integer.lowestOneBit(ch) ^ acc;
            acc = (mix + mix) * 183 ^ (state + acc) * 607 + (acc ^ state);
            int rounds = 3;
            do {
                int tmp = state ^ mix;
                state -= tmp ^ tmp;
                acc += Integer.rotateLeft(state, state & 0x1f) ^ (this.seedLocal + acc) * 471;
            } while (--rounds > 0);
            state ^= Integer.rotateRight(acc, acc & 0x1f);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 3) == 0) {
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
     * Salted gcd variant. mix is stirred twice with a state derived from it, salt and spread are
     * derived from mix, and the operands are |first| + (mix & 0xff) + 1 and |second| + (spread &
     * 0xff) + 1, both at least 1. The gcd is XORed with mix ^ rotateLeft(spread, 11) ^ salt.
     */
    public long gcdMixOther(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int state = Integer.reverseBytes(mix) ^ 0x2152d867;
        for (int round = 0; round < 2; round++) {
            // Each round adds (mix + state) * 823 - mix * state to mix, while state stays fixed,
            // so the two rounds differ only through mix.
            mix += (mix + state) * 823 - mix * state;
        }
        Integer.highestOneBit(first);
        int salt = 559077479 - seedLocal - ((mix | first) ^ mix & 0x57);
        int spread = 0x2152d867 ^ mix;
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(spread, 11) ^ salt);
            }
            right = prev % left;
        }
    }

    /**
     * Byte transformer keyed by the seed argument XORed with seedLocal, producing min(length, 32)
     * output bytes. Each output byte is the low 8 bits of (rotateLeft(acc, 16) - state) ^ mix.
     */
    public byte[] churnBytes(byte[] bytes, int seed) {
        int mix = seed ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 559076974;
        int state = reverseBytes ^ 0x2152d66e;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            int tmp = state - Integer.rotateRight(state, mix & 0x1f);
            int spread = tmp ^ (acc ^ mix ^ seedLocal * tmp);
            for (int round = 0; round < 4; round++) {
                // The wrapping product (mix + spread) * 253 is compared with mix on each of the
                // four rounds. The first arm changes acc and the second changes mix, so later
                // rounds can switch arms.
                if ((mix + spread) * 253 > mix) {
                    acc ^= acc * mix + ((seedLocal | spread) ^ spread & 0x3cc);
                } else {
                    mix = acc - spread;
                }
            }
            state = (seedLocal ^ mix) + (Integer.reverse(mix) ^ mix);
            mix -= mix * state;
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) - state ^ mix);
        }
        return out;
    }

    /**
     * Builds one int per position for the first 32 inputs from the registers, then insertion-sorts
     * them, descending when the flag is set. The build carries registers forward, so out values
     * before sorting depend on the inputs seen so far.
     */
    public int[] scaleAndSort(int[] values, boolean descending) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076799;
        int mix = bitCount ^ 0x2152d5bf;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // The first arm runs only when value equals the wrapping product (acc + acc) * 211.
            // For almost every element the else arm updates acc from the reversed value.
            if ((acc + acc) * 211 == value) {
                int base = this.seedLocal;
                int tmp = state + (acc ^ base);
                state = tmp + ((base + acc) * 923 ^ tmp + value);
            } else {
                acc -= (Integer.reverse(value) ^ state) - (acc + state) * 561;
            }
            int product = (state + acc) * 955;
            int folded = acc ^ product;
            int spread = mix - this.seedLocal ^ folded;
            state = product ^ (Integer.reverseBytes(value) ^ acc);
            mix = (Integer.reverse(spread) ^ acc) + (acc >>> (this.seedLocal & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int j;
            // Strict comparisons make the insertion sort stable, and larger values move left when
            // descending is true.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, in forward order, into 13 counters. Each character
     * adds a weight of 1 to 4 ((mix & 3) + 1), so n characters add between n and 4n in total. A
     * null or empty string returns 13 zeros.
     */
    public int[] bucketCountsMod13(String s) {
        int state = this.seedLocal;
        int bitCount = Integer.bitCount(state);
        int acc = 559076916;
        int mix = bitCount ^ 0x2152d634;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int rounds = 4;
            do {
                if ((acc ^ acc) >= 28) {
                    state -= acc - ch;
                } else {
                    mix = Integer.reverse(this.seedLocal) ^ state;
                }
            } while (--rounds > 0);
            int tmp = acc + ((state | acc) ^ acc & 0x18b);
            // acc = tmp * (ch + 1) under wrapping arithmetic, so the character scales acc.
            acc = tmp + ch * tmp;
            state = Integer.rotateRight(acc, acc & 0x1f);
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.lowestOneBit(this.seedLocal);
            for (int round = 0; round < 4; round++) {
                state -= this.seedLocal * acc;
            }
            // The mask makes the operand non-negative, so the index is 0..12. A masked value of 40
            // goes to counter 1.
            counts[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 elements in input order into keys 0..7 of a LinkedHashMap ordered by
     * first use. Each stored entry is value ^ mix, using mix after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int state = this.seedLocal;
        int reverse = Integer.reverse(state);
        int acc = 559076658;
        int mix = reverse ^ 0x2152d532;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seedLocal;
            int shift = state & 0x1f;
            acc = (mix ^ state) + (mix >>> (base & 0x1f)) - (acc >> shift) ^ value;
            mix = acc + base;
            if ((state ^ acc) >= acc) {
                state = state + acc ^ mix >> (base & 0x1f);
                acc += Integer.rotateRight(state, state & 0x1f);
            } else {
                mix -= Integer.rotateRight(state, shift) ^ acc << (acc & 0x1f);
            }
            // Masking then % 8 equals taking the low three bits of (rotateLeft(acc, 8) - mix) ^
            // state, so a masked value of 13 gives key 5.
            int key = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Salted gcd variant. state, acc, spread, folded and salt are derived from first, second and
     * seedLocal, with one branch comparing a rotation of acc against first. The operands |first| +
     * (salt & 0xff) + 1 and |second| + (acc & 0xff) + 1 go through Euclid's algorithm, and the gcd
     * is XORed with salt ^ (rotateLeft(acc, 8) + folded).
     */
    public long gcdMixAlt(int first, int second) {
        int mix = first ^ second ^ seedLocal;
        int state = Integer.bitCount(mix) ^ 0x2152d87e;
        int acc = (0x2152d87e | state) ^ 0x6a;
        int spread = mix + (acc + acc + (Integer.lowestOneBit(seedLocal) ^ mix));
        if (Integer.rotateLeft(acc, state & 0x1f) <= first) {
            int tmp = acc + (acc - first);
            acc = tmp + (spread - first - (state + tmp));
        } else {
            spread += seedLocal + state;
        }
        int sum = spread + (state + state + (acc - seedLocal));
        // The arithmetic shift by first's low five bits means first's low bits set how far state
        // is shifted here.
        int folded = state - ((state >> (first & 0x1f)) - (Integer.bitCount(state) ^ state));
        int salt = sum + ((folded | folded) ^ folded & 0x355);
        long left = Math.abs((long) first) + (salt & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (salt ^ Integer.rotateLeft(acc, 8) + folded);
            }
            right = prev % left;
        }
    }

    /**
     * Tallies the first 32 strings, in forward order, under tags of trimmed string plus a hex
     * suffix of 0 to 1f, keyed by seed rather than seedLocal. Repeats increment the count, and
     * LinkedHashMap keeps the order of first appearance. A null entry hashes as 0 and its tag is
     * only the suffix.
     */
    public Map<String, Integer> tallyHashedStrings(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377070;
        int mix = bitCount ^ 0x39e609ae;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int t1 = state - Integer.rotateRight(state, mix & 0x1f);
            int t2 = acc + (Integer.reverseBytes(mix) ^ mix);
            int t3 = t1 + (Integer.lowestOneBit(t2) ^ mix ^ mix * t2);
            acc = t2 + (mix ^ t2);
            // Only when t3 rotated by seed's low five bits is below 15 does the string's hash
            // reach mix; otherwise acc absorbs t3 instead.
            if (Integer.rotateRight(t3, this.seed & 0x1f) < 15) {
                int t4 = mix + (Integer.reverse(h) ^ mix ^ mix + acc);
                mix = t4 - Integer.rotateLeft(t3, t4 & 0x1f);
            } else {
                acc += Integer.reverseBytes(mix) ^ t3;
            }
            state = t3 + ((Integer.highestOneBit(this.seed) ^ mix) - (acc + acc));
            String name = strings[i];
            // The suffix is ((rotateLeft(acc, 29) + mix) ^ state) & 0x1f in hex, one or two
            // digits.
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) {
                add = 1 + cur;
            }
            freq.put(key, add);
        }
        return freq;
    }

    /**
     * Builds one int per position for the first 32 inputs, keyed by seed, then selection-sorts the
     * built values, descending when desc is true. Ties keep the first-found entry as the pass
     * minimum (or maximum).
     */
    public int[] selectionSortInts(int[] in, boolean desc) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376887;
        int mix = reverse ^ 0x39e608f7;
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int t = state + mix;
            acc -= t;
            // v enters through t ^ v and v * mix, and the next loop then overwrites mix with
            // values built from t and acc.
            mix = (mix ^ (t ^ v) + v * mix) - Integer.rotateRight(t, t & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix = this.seed + t + (Integer.lowestOneBit(acc) ^ t);
            }
            state = t - mix * t;
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int k = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison means k moves only to a strictly better entry, so among
                // equal values the earliest stays selected.
                if (desc ? out[j] > out[k] : out[j] < out[k]) k = j;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Tallies the first 32 strings under trimmed-string-plus-hex-suffix tags keyed by seed,
     * counting repeats in a LinkedHashMap in order of first appearance. The string hash picks the
     * arm through the wrapping product state * h and enters t2.
     */
    public Map<String, Integer> tallyShiftedHashes(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377147;
        int mix = bitCount ^ 0x39e609fb;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            if (state * h >= 14) {
                acc ^= (state | state) ^ state & 0x232;
                mix = (acc << (acc & 0x1f)) + (acc << (state & 0x1f));
            } else {
                state ^= (Integer.highestOneBit(mix) ^ state) + (Integer.highestOneBit(mix) ^ state);
            }
            int t1 = mix - (mix >> (mix & 0x1f) ^ (state + mix) * 629);
            int t2 = h * state;
            int t3 = acc + (t2 - acc * this.seed);
            acc = t3 ^ (t1 >> (this.seed & 0x1f) ^ this.seed * t3);
            mix = t1 - ((acc + t1) * 355 - (acc - acc));
            String t = tokens[i];
            // The suffix is (rotateLeft(acc, 7) ^ state ^ mix) & 0x1f in hex.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            Integer cur = out.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            out.put(key, add);
        }
        return out;
    }

    /**
     * Finder keyed by seed: returns the last index among the first 32 whose check value equals y,
     * or -1 when there is none or xs is null or empty. y is XORed into the starting state and is
     * also the comparison target.
     */
    public int indexOfMatch(int[] xs, int y) {
        int state = this.seed ^ y;
        int reverse = Integer.reverse(state);
        int acc = 971376705;
        int mix = reverse ^ 0x39e60841;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int x = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int r = 0; r < 3; r++) {
                // acc + r != r is false only when acc is 0, so for any non-zero acc each of the
                // three rounds XORs the same term into state.
                if (acc + r != r) {
                    state ^= (this.seed | mix) ^ mix & 0x1f0;
                } else {
                    acc += mix + state + (state ^ r);
                }
            }
            int t1 = state ^ (v + acc) * 367;
            state = t1 + (t1 + t1) * 849;
            int t2 = acc - state;
            mix = mix - ((acc | this.seed) ^ acc & 0x22a ^ (mix ^ this.seed)) ^ t2;
            int t3 = mix + acc;
            if (t3 * 953 != mix) {
                mix ^= (acc >> (this.seed & 0x1f)) - this.seed * mix;
                acc += t2 - (acc - mix);
            } else {
                acc = t3 - (state ^ mix);
            }
            // The check value is (rotateLeft(acc, 4) + mix) ^ state.
            if ((Integer.rotateLeft(acc, 4) + mix ^ state) == y) x = i;
        }
        return x;
    }

    /**
     * Returns a string of min(length, 64) characters built from the input read last to first. Each
     * output character is ((rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32, so it always lies
     * between ' ' (32) and '_' (95). A null string gives "".
     */
    public String mixString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376917;
        int mix = reverseBytes ^ 0x39e60915;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = s.charAt(len - 1 - j);
            acc = acc + mix + (acc + acc);
            Integer.rotateRight(mix, acc & 0x1f);
            int r = 4;
            do {
                // Four unsigned shifts by seed's low five bits: with a distance of 8 the passes
                // move 32 bits out and leave acc at 0, and with a distance of 0 acc is unchanged.
                acc >>>= this.seed & 0x1f;
                mix = acc * state;
            } while (--r > 0);
            // The character reaches mix only when acc + acc equals state, and it also feeds the
            // output character's position in the sequence.
            if (acc + acc == state) mix = Integer.rotateLeft(mix, ch & 0x1f) ^ mix;
            state = Integer.rotateRight(acc, this.seed & 0x1f) - (acc >> (mix & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, keyed by seed and
     * carrying the registers forward. Two parts built from v's lowest set bit and a rotation of
     * state feed state, v's bit count feeds acc, and a four-way switch on a rotation of mix
     * applies one last update.
     */
    public int[] mixIntArray(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377562;
        int mix = reverseBytes ^ 0x39e60b9a;
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int v = in[i];
            int t = mix - (acc * state - (state >> (this.seed & 0x1f)));
            parts[0] = Integer.lowestOneBit(v) ^ state;
            parts[1] = Integer.rotateLeft(state, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                state += parts[r] * acc ^ (t + state) * 11;
            }
            state ^= (state << (this.seed & 0x1f)) + (acc - t);
            mix = t ^ (Integer.bitCount(acc) ^ state) + ((t | acc) ^ t & 0x2c7);
            acc = state * state - (acc + (Integer.bitCount(v) ^ acc) - mix);
            // & 3 limits the switch value to 0..3, so one of the four numbered cases always runs.
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    state ^= acc + state;
                    break;
                case 1:
                    acc -= this.seed * state + (v + mix) * 107;
                    break;
                case 2:
                    acc -= state + acc;
                    break;
                case 3:
                    state += Integer.rotateRight(acc, mix & 0x1f);
                    break;
                default:
                    acc = ((acc | mix) ^ acc & 0x23) - acc * mix ^ acc;
                    break;
            }
            // The stored value is (rotateLeft(acc, 7) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return out;
    }

    /**
     * Groups the first 32 elements in input order into keys 0..3 of a TreeMap, keyed by seed. Each
     * stored entry is v ^ mix, using mix after this element's update.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] order) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376704;
        int mix = reverse ^ 0x39e60840;
        int s = order == null ? 0 : Math.min(order.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int k = 0; k < s; k++) {
            int v = order[k];
            int t1 = mix - v;
            acc -= t1 - (state + v) * 139;
            int d = state + (t1 + (state ^ v)) - (Integer.rotateRight(acc, v & 0x1f) + (acc + v) * 721);
            if (d * acc < acc) {
                acc += (d | d) ^ d & 0x8c;
                d += Integer.rotateRight(mix, d & 0x1f) ^ mix << (acc & 0x1f);
            } else {
                mix ^= d * d;
            }
            for (int r = 0; r < 4; r++) {
                // When d * mix equals the round number the first arm stirs d. Otherwise d is reset
                // to reverse(r) ^ acc, dropping its earlier value.
                if (d * mix == r) {
                    d ^= (this.seed ^ d) - (acc + acc) * 867;
                } else {
                    d = Integer.reverse(r) ^ acc;
                }
            }
            state = d + (d + v) * 227;
            mix -= (state >>> (this.seed & 0x1f)) - (acc + mix);
            // The masked operand is non-negative, so the bucket is 0..3.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks closed after any
     * character where bit 0 of (rotateLeft(acc, 26) + mix) ^ state is clear. Each chunk holds
     * characters in reversed order, so joining the array gives the truncated input reversed. Null
     * or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376842;
        int mix = bitCount ^ 0x39e608ca;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The switch value is (lowestOneBit(seed) ^ acc) & 3, which is 0..3, so one numbered
            // case always applies.
            switch ((Integer.lowestOneBit(this.seed) ^ acc) & 3) {
                case 0:
                    state -= (mix + ch) * 885;
                    break;
                case 1:
                    acc = Integer.rotateLeft(mix, ch & 0x1f);
                    break;
                case 2:
                    Integer.reverse(state);
                    break;
                case 3:
                    acc ^= Integer.rotateRight(state, mix & 0x1f);
                    break;
                default:
                    acc = Integer.rotateLeft(state, mix & 0x1f) - (Integer.lowestOneBit(this.seed) ^ state);
                    break;
            }
            mix = (acc | this.seed) ^ acc & 0x26f;
            acc = (this.seed + acc) * 677 - (acc ^ mix);
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(state, acc & 0x1f) <= mix) {
                    mix ^= mix - ch ^ (acc + acc) * 249;
                } else {
                    state += (state | acc) ^ state & 0x12a;
                }
            }
            // The character enters state twice here, as mix + mix + (mix + ch), after already
            // shaping the first switch arm and the three rounds.
            state ^= mix + mix + (mix + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters, in original order, into chunks closed after any character
     * where bit 1 of (rotateLeft(acc, 1) ^ state ^ mix) is clear. Joining the chunks gives the
     * truncated input back. Null or empty input gives an empty list.
     */
    public List<String> splitOnBit(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377076;
        int mix = reverseBytes ^ 0x39e609b4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = mix - Integer.rotateLeft(state, state & 0x1f);
            // The character's low five bits set a rotation of t, and that rotation is XORed into
            // acc.
            acc ^= Integer.rotateRight(t, ch & 0x1f);
            state -= Integer.lowestOneBit(ch) ^ acc ^ t - acc;
            mix = t + acc - (state >> (state & 0x1f));
            Integer.reverseBytes(this.seed);
            Integer.lowestOneBit(ch);
            for (int r = 0; r < 4; r++) {
                state -= (state | acc) ^ state & 0x35a;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Spreads the first 64 characters, read from last to first, into eight bins. Each adds (mix &
     * 3) + 1, so the bins sum to between n and 4n for n characters. A null or empty string returns
     * eight zeros.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377097;
        int mix = reverseBytes ^ 0x39e609c9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = mix ^ state * mix;
            // The case is (bitCount(ch) ^ acc) & 3, always 0..3, so one numbered case runs per
            // character.
            switch ((Integer.bitCount(ch) ^ acc) & 3) {
                case 0:
                    t ^= acc * acc;
                    break;
                case 1:
                    state ^= Integer.highestOneBit(ch) ^ acc;
                    break;
                case 2:
                    state -= Integer.rotateLeft(state, this.seed & 0x1f) - (t ^ acc);
                    break;
                case 3:
                    t += state - this.seed;
                    break;
                default:
                    t = acc >> (acc & 0x1f);
                    t ^= this.seed ^ acc;
                    break;
            }
            acc ^= (t | t) ^ t & 0x14a;
            for (int g = 0; g < 4; g++) {
                int u = acc - t ^ t + acc;
                acc = u ^ state ^ (Integer.reverseBytes(state) ^ u);
            }
            int orred = state | acc;
            state += (state & 0x250 ^ orred) + (orred ^ state & 0x329);
            mix = t - ((t | acc) ^ t & 0x28a ^ acc + t);
            // The masked operand is non-negative, so % 8 picks bin 0..7 from its low three bits.
            bins[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Digests up to a 16 by 16 corner of a jagged matrix into a packed long, keyed by seed. Rows
     * are taken in order and cells left to right. Null rows are skipped without touching the
     * registers, so a null row and a missing row give the same digest.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376742;
        int mix = reverseBytes ^ 0x39e60866;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int t = state - (Integer.bitCount(state) ^ acc);
                    state = t ^ Integer.rotateLeft(t, acc & 0x1f);
                    // The low two bits of mix rotated right by state's low five bits pick the arm.
                    // 3 falls to the default arm, which adds mix + state to state.
                    switch (Integer.rotateRight(mix, state & 0x1f) & 3) {
                        case 0:
                            acc ^= Integer.reverse(acc) ^ state;
                            break;
                        case 1:
                            state ^= ((mix | v) ^ mix & 0x253) + (v + acc);
                            break;
                        case 2:
                            mix += v + mix ^ (Integer.reverseBytes(acc) ^ mix);
                            break;
                        default:
                            state += mix + state;
                            break;
                    }
                    acc += acc + mix;
                    for (int r = 0; r < 3; r++) {
                        acc ^= acc ^ state ^ ((acc | acc) ^ acc & 0x1f9);
                        mix -= Integer.rotateLeft(mix, acc & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running totals, keyed by seed, where each element's packed word is subtracted from total.
     * out[i] is minus the sum of words 0..i, wrapping on long overflow. The output length is
     * min(length, 32).
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376619;
        int mix = reverseBytes ^ 0x39e607eb;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = acc ^ (mix >>> (state & 0x1f) ^ (mix + acc) * 975);
            for (int k = 0; k < 3; k++) {
                int u = state ^ (t ^ t ^ (Integer.bitCount(mix) ^ t));
                state = u + (mix >> (u & 0x1f));
            }
            int shift = v & 0x1f;
            int w = (state << shift) - (t ^ t);
            acc = (Integer.reverse(v) ^ w) + (w << (w & 0x1f)) ^ state - v + (this.seed ^ mix);
            mix -= Integer.rotateLeft(acc, shift) - (Integer.reverseBytes(acc) ^ mix);
            // The high half is (rotateLeft(acc, 26) + mix) ^ state and the low half is acc's raw
            // bits.
            total -= (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Finder keyed by seed: returns the last index among the first 32 whose check value equals
     * target, or -1. target is XORed into the starting state and used in the comparison.
     */
    public int indexOfTarget(int[] xs, int target) {
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 971377200;
        int mix = reverse ^ 0x39e60a30;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int g = 0; g < n; g++) {
            int v = xs[g];
            acc += mix - acc;
            state += Integer.rotateLeft(acc, mix & 0x1f);
            // The arm depends on acc rotated by seed's low five bits compared with state. The
            // first arm rebuilds state from byte-reversed mix and seed, the second resets mix from
            // acc.
            if (Integer.rotateRight(acc, this.seed & 0x1f) >= state) {
                int t = Integer.reverseBytes(mix) ^ state;
                int u = state - (t + (acc + this.seed) * 313);
                state = u ^ (Integer.reverse(this.seed) ^ u);
            } else {
                mix = (acc | acc) ^ acc & 0x211;
            }
            Integer.lowestOneBit(state);
            for (int j = 0; j < 3; j++) {
                state += mix + acc ^ state >> (state & 0x1f);
            }
            mix += (v + acc) * 53 - (Integer.reverse(this.seed) ^ state);
            // The check value is (rotateLeft(acc, 11) + mix) ^ state.
            if ((Integer.rotateLeft(acc, 11) + mix ^ state) == target) idx = g;
        }
        return idx;
    }

    /**
     * Returns min(length, 64) characters derived from the input read last to first, keyed by seed.
     * Each output character is ((rotateLeft(acc, 10) - mix) ^ state) & 0x3f plus 32, so it lies
     * between ' ' and '_'. A null string gives "".
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376796;
        int mix = reverse ^ 0x39e6089c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = acc ^ (Integer.reverseBytes(ch) ^ mix);
            if ((mix ^ state) < 9) {
                state -= Integer.rotateLeft(mix, t & 0x1f);
                mix = t + t + Integer.rotateLeft(mix, ch & 0x1f);
            } else {
                mix = (t >> (state & 0x1f)) + (Integer.bitCount(state) ^ t);
            }
            int u = state * mix - state * t ^ t;
            acc = u - (state << (ch & 0x1f) ^ u * u);
            // The loop counts r down from 3 to 0, so the threshold for resetting state to seed ^
            // acc falls on each pass.
            for (int r = 3; r >= 0; r--) {
                if (((state | state) ^ state & 0x16a) >= r) {
                    state = this.seed ^ acc;
                } else {
                    mix ^= Integer.rotateLeft(state, r & 0x1f);
                }
            }
            out.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters, read from last to first, into an int keyed by seed2 ^ seed.
     * Four rounds stir t2 with acc, a switch on (acc - mix) & 3 updates acc or mix, and state is
     * rebuilt from t4 and the registers.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int state = seed2 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 971377114;
        int mix = reverse ^ 0x39e609da;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int t1 = state ^ (seed ^ acc) ^ acc * acc;
            int t2 = t1 + ((t1 >>> (t1 & 0x1f)) + (t1 - mix));
            int t3 = mix ^ c;
            for (int round = 0; round < 4; round++) {
                t2 += t2 * acc + Integer.rotateLeft(t2, acc & 0x1f);
            }
            int t4 = t2 + ((t2 + mix) * 935 - seed * mix);
            // - binds before &, so the case is (acc - mix) & 3, always 0..3.
            switch (acc - mix & 3) {
                case 0:
                    acc = acc * mix + (acc ^ Integer.highestOneBit(c));
                    break;
                case 1:
                    mix += ((acc | t4) ^ acc & 0x14e) - t3;
                    break;
                case 2:
                    mix -= acc;
                    break;
                case 3:
                    mix ^= Integer.reverse(t4);
                    break;
                default:
                    t4 ^= t4 + acc - (t4 - c);
                    break;
            }
            state = t4 ^ (mix + acc) * 491 + (acc - mix);
        }
        // The result is (rotateLeft(acc, 6) + mix) ^ state.
        return Integer.rotateLeft(acc, 6) + mix ^ state;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, keyed by seed and
     * carrying the registers forward. The low five bits of v set the rotation and shift distances,
     * and v also scales mix in t2.
     */
    public int[] hashIntArray(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377055;
        int mix = reverseBytes ^ 0x39e6099f;
        int s = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[s];
        for (int k = 0; k < s; k++) {
            int v = in[k];
            int shift = v & 0x1f;
            int t1 = acc - Integer.rotateRight(mix, shift);
            int t2 = t1 - ((Integer.highestOneBit(mix) ^ t1) + v * mix);
            // & binds before ^, so the test is ((mix | mix) ^ (mix & 0x374)) >= t2.
            if (((mix | mix) ^ mix & 0x374) >= t2) {
                mix = Integer.rotateRight(t2, mix & 0x1f) - (state >> shift);
                t2 = mix >>> shift;
            } else {
                state ^= state * mix;
            }
            acc = t2 - (this.seed ^ mix);
            // The stored value is (rotateLeft(acc, 9) - mix) ^ state.
            out[k] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        return out;
    }

    /**
     * Builds one int per position for the first 32 inputs, keyed by seed, then selection-sorts
     * them, descending when desc is true.
     */
    public int[] sortIntsOrdered(int[] in, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376792;
        int mix = bitCount ^ 0x39e60898;
        int s = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[s];
        for (int i = 0; i < s; i++) {
            int v = in[i];
            acc ^= state - mix + (mix - mix);
            state += (Integer.bitCount(state) ^ acc) + (this.seed + acc);
            int z = 4;
            do {
                // The conditional picks between a shift-and-bitcount update and a literal-masked
                // update of mix with the counter z, depending on whether mix - acc differs from
                // acc.
                state += mix - acc != acc ? (state >>> (acc & 0x1f)) - (Integer.bitCount(acc) ^ state) : (mix | z) ^ mix & 0x97;
            } while (--z > 0);
            int t = mix ^ mix * state + (Integer.highestOneBit(state) ^ mix);
            mix = t - (((t | t) ^ t & 0x4b) - Integer.rotateLeft(state, state & 0x1f));
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }

        // selection sort
        for (int i = 0; i < s; i++) {
            int m = i;
            for (int j = i + 1; j < s; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            // The swap runs on every pass, even when m equals i, which leaves the array unchanged
            // for that pass.
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence with no loops over data. x's low five bits
     * give the shift used in the first arm, and x also enters y, from which base and t are built.
     */
    public int mixValue(int x) {
        int y = seed ^ x;
        Integer.reverseBytes(y);
        int shift = x & 0x1f;
        Integer.rotateRight(y, shift);
        int base = ((y | y) ^ y & 0xd3) + (y >>> 18);
        int a = 971376818 - (base >> 18);
        for (int k = 0; k < 1; k++) {
            if (Integer.rotateLeft(a, k & 0x1f) == base) {
                a ^= (Integer.highestOneBit(a) ^ y) + (a << shift);
            } else {
                y -= (seed | y) ^ y & 0x203;
            }
        }
        int t = Integer.rotateLeft(base, y & 0x1f) - (y ^ y);
        // - binds before ^ inside, so the result is y ^ (rotateLeft(reverseBytes(t) ^ y, 6) - t).
        return y ^ Integer.rotateLeft(Integer.reverseBytes(t) ^ y, 6) - t;
    }

    /**
     * Returns min(length, 64) characters derived from the input read last to first, keyed by seed.
     * Each output character is ((rotateLeft(acc, 1) + mix) ^ state) & 0x3f plus 32, so it always
     * lies between ' ' and '_'.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376711;
        int mix = reverseBytes ^ 0x39e60847;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (mix * j < j) {
                    acc ^= (acc << (acc & 0x1f)) + ((mix | c) ^ mix & 0xdb);
                } else {
                    state ^= Integer.rotateLeft(mix, j & 0x1f) + (mix + j);
                }
            }
            // The character enters once per step, as state - c before XORing with acc.
            int t = state - c ^ acc;
            state = Integer.highestOneBit(t) ^ mix;
            acc = t - ((mix ^ mix) - (mix ^ state));
            sb.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Salted gcd keyed by seed. t1 to t4 are derived from x, y and seed, the operands |x| + (t4 &
     * 0xff) + 1 and |y| + (acc & 0xff) + 1 go through Euclid's algorithm, and the gcd is XORed
     * with t4 ^ (rotateLeft(acc, 9) - t3). Both operands are at least 1.
     */
    public long mixPairGcd(int x, int y) {
        int state = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376742;
        int mix = reverseBytes ^ 0x39e60866;
        int t1 = state - Integer.rotateRight(mix, seed & 0x1f);
        int t2 = t1 ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ ((t1 | x) ^ t1 & 0x3e2));
        if (((mix | t2) ^ mix & 0x37a) < 1) {
            acc = mix - x;
        } else {
            mix += (mix | 1) ^ mix & 0x1e8;
        }
        int t3 = mix ^ mix + x - (acc >> (acc & 0x1f));
        int t4 = t2 + (t2 * t2 + (t3 ^ t2)) ^ t3 + x;
        long u = Math.abs((long) x) + (t4 & 0xff) + 1L;
        long w = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (w != 0L) {
            // This loop form ends when w reaches 0 and leaves the gcd in u: for 18 and 12, r is 6
            // then 0, and u ends at 6.
            long r = u % w;
            u = w;
            w = r;
        }
        return u ^ (t4 ^ Integer.rotateLeft(acc, 9) - t3);
    }

    /**
     * Builds one int per position for the first 32 inputs from a running state, then
     * insertion-sorts them, descending when desc is true. The output length is min(length, 32).
     */
    public int[] insertionSortInts(int[] in, boolean desc) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            // state >>> 28 keeps the top four bits, so high is 0..15 before the loop changes it.
            int high = state >>> 28;
            int t = state ^ high + high;
            for (int r = 0; r < 3; r++) {
                high ^= (0x39e6091c ^ Integer.reverse(971376924)) + 1942753848;
            }
            state = t - -693961968;
            out[i] = state ^ Integer.rotateLeft(971376924, 10) + high;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j is one slot left of the insertion point when the inner loop ends, so key goes into
            // j + 1.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Tallies the first 32 strings under trimmed-string-plus-hex-suffix tags keyed by seed,
     * counting repeats in a LinkedHashMap in order of first appearance. The string hash both picks
     * the arm and, in the first arm, feeds its bit count into state.
     */
    public Map<String, Integer> tallyByteSwappedHashes(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376771;
        int mix = reverseBytes ^ 0x39e60883;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int t1 = mix ^ acc * state - (this.seed ^ acc);
            int rotated;
            if (Integer.rotateRight(t1, t1 & 0x1f) < h) {
                state ^= Integer.bitCount(h) ^ state;
                rotated = Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                rotated = acc << (acc & 0x1f);
            }
            int t2 = acc ^ rotated;
            mix = t1 ^ (t2 ^ state);
            int t3 = t2 + (mix * mix ^ this.seed * state);
            state = state ^ mix ^ (Integer.reverse(t3) ^ state);
            acc = t3 + (Integer.rotateRight(mix, mix & 0x1f) ^ mix - this.seed);
            String name = strings[i];
            // The suffix is ((rotateLeft(acc, 2) - mix) ^ state) & 0x1f in hex, one or two digits.
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            freq.put(key, add);
        }
        return freq;
    }

    /**
     * Tallies the first 32 strings under trimmed-string-plus-hex-suffix tags keyed by seed. The
     * string hash sets how far mix is shifted in the first part and enters mix directly, and each
     * repeated tag increments its count.
     */
    public Map<String, Integer> tallyReversedHashes(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376902;
        int mix = reverse ^ 0x39e60906;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int[] parts = new int[3];
            acc += mix ^ mix ^ (state + this.seed) * 301;
            parts[0] = mix >>> (h & 0x1f);
            parts[1] = acc * acc;
            parts[2] = (this.seed + acc) * 169;
            for (int r = 0; r < 3; r++) {
                // Each part's low five bits set how far state is shifted before being added to
                // mix, so only those bits of the parts matter.
                mix += state << (parts[r] & 0x1f);
            }
            int t = (acc | mix) ^ acc & 0x208;
            mix += ((h | mix) ^ mix & 0x33c) + (acc ^ mix);
            state = t + (acc + this.seed - (t - this.seed));
            String name = strings[i];
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            freq.put(key, add);
        }
        return freq;
    }

    /**
     * Salted gcd keyed by seed. r, k, a, c and b are derived from x, y and seed, the operands |x|
     * + (a & 0xff) + 1 and |y| + (b & 0xff) + 1 go through Euclid's algorithm, and the gcd is
     * XORed with a ^ rotateLeft(b, 19) ^ acc.
     */
    public long gcdMixLong(int x, int y) {
        int r = x ^ y ^ this.seed;
        int k = Integer.reverse(r) ^ 0x39e609a2;
        Integer.rotateLeft(971377058, k & 0x1f);
        for (int i = 0; i < 2; i++) {
            // k is XORed with the same product twice, which restores k to its value before the
            // loop.
            k ^= 971377058 * r;
        }
        int a = r ^ (r + r ^ (k + this.seed) * 471);
        int c = 971377058 - (Integer.reverseBytes(this.seed) ^ 0x39e609a2);
        int acc = k + (k >> (c & 0x1f));
        int b = c + (a - a);
        long u = Math.abs((long) x) + (a & 0xff) + 1L;
        long ym = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (ym != 0L) {
            long tmp = u % ym;
            u = ym;
            ym = tmp;
        }
        return u ^ (a ^ Integer.rotateLeft(b, 19) ^ acc);
    }

    /**
     * Emits min(max(count, 0), 64) packed longs keyed by seed and count, with index running from n
     * - 1 down to 0. The low half of every entry comes from the fixed literal, so entries differ
     * only in their high halves.
     */
    public List<Long> buildLongList(int count) {
        int state = this.seed ^ count;
        int mix = Integer.reverseBytes(state) ^ 0x39e60915;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int index = n - 1 - k;
            int t = mix - (Integer.highestOneBit(index) ^ state);
            for (int j = 0; j < 3; j++) {
                // The arm depends on a wrapping product of state compared with t. The first arm
                // rebuilds state from t and seed, the second sets t to seed.
                if ((state + state) * 679 >= t) {
                    state = t * this.seed - (this.seed + 971376917);
                } else {
                    t -= t - this.seed;
                }
            }
            int u = 0x39e60915 ^ index ^ (Integer.bitCount(this.seed) ^ t);
            mix = t - ((t ^ this.seed) - (u ^ 0x39e60915)) ^ u - this.seed - (Integer.reverse(u) ^ 0x39e60915);
            state = u + (Integer.reverse(this.seed) ^ u);
            out.add((long) (Integer.rotateLeft(971376917, 24) + mix ^ state) << 32 ^ 971376917 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits min(max(count, 0), 64) packed longs keyed by seed and count, with index counting down.
     * t folds index, acc, mix and state each step. acc and mix carry forward, so every entry
     * depends on all the steps before it.
     */
    public List<Long> buildLongSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 971377488;
        int mix = bitCount ^ 0x39e60b50;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            int index = total - 1 - idx;
            int t = state ^ (acc ^ state) + ((state | index) ^ state & 0x392) ^ ((index + mix) * 753 ^ Integer.rotateLeft(acc, acc & 0x1f));
            for (int c = 0; c < 3; c++) {
                // acc + mix != acc is false only when mix is 0, so for any non-zero mix all three
                // rounds take the first arm.
                if (acc + mix != acc) {
                    acc ^= (acc | mix) ^ acc & 0x1e;
                } else {
                    mix = mix * acc ^ t + acc;
                }
            }
            int u = mix - acc;
            state = t + ((seed + u) * 403 - Integer.rotateLeft(acc, acc & 0x1f));
            mix = u + (Integer.rotateRight(u, u & 0x1f) - (seed ^ acc));
            out.add((long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns min(length, 64) characters derived from the input in forward order, keyed by seed.
     * Each output character is ((rotateLeft(acc, 24) + mix) ^ state) & 0x3f plus 32, so it lies
     * between ' ' and '_'. A null string gives "".
     */
    public String scrambleChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971376797;
        int mix = reverseBytes ^ 0x39e6089d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix + (Integer.bitCount(c) ^ mix ^ (state ^ c));
            int g;
            // - binds before &, so the case is (state - t) & 3. Case 3 takes the default arm.
            switch (state - t & 3) {
                case 0:
                    g = t + (((state | t) ^ state & 0x204) + (state + t));
                    break;
                case 1:
                    g = t ^ t;
                    break;
                case 2:
                    g = t - (this.seed ^ t);
                    break;
                default:
                    g = this.seed * t - (acc << (c & 0x1f)) ^ t;
                    break;
            }
            int shift = acc & 0x1f;
            int w = g - (g >> shift);
            state = this.seed + w;
            acc += Integer.rotateLeft(acc, shift);
            mix = (Integer.lowestOneBit(acc) ^ state) + w;
            out.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 elements in input order into keys 0..3 of a LinkedHashMap ordered by
     * first use, keyed by seed. Each stored entry is h ^ mix, using mix after this element's
     * update.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377102;
        int mix = bitCount ^ 0x39e609ce;
        int d = order == null ? 0 : Math.min(order.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int g = 0; g < d; g++) {
            int h = order[g];
            int t = (mix ^ h) - (state & 0x39 ^ (state | acc));
            // mix -= mix - seed leaves mix equal to seed, so every element starts its three rounds
            // from mix = seed.
            mix -= mix - this.seed;
            for (int n = 0; n < 3; n++) {
                t = t - (Integer.bitCount(mix) ^ mix) ^ Integer.rotateLeft(acc, mix & 0x1f) + (acc + acc);
            }
            state = t >>> (mix & 0x1f) ^ t;
            acc = acc * mix + ((state | h) ^ state & 0x29a);
            int bucket = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(h ^ mix);
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, keyed by seed and
     * carrying the registers forward. A switch on mix's low bits after an unsigned self-shift
     * picks one update, and state is then rebuilt from state * mix and its bit reversal.
     */
    public int[] mixIntSequence(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377590;
        int mix = bitCount ^ 0x39e60bb6;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            acc += (mix | v) ^ mix & 0x5f;
            // >>> binds before &, so the value is (mix >>> (mix & 31)) & 3. Cases 2 and 3 fall to
            // the default arm.
            switch (mix >>> (mix & 0x1f) & 3) {
                case 0: {
                    int shift = v & 0x1f;
                    int rotated = Integer.rotateRight(mix, shift);
                    mix += Integer.rotateRight(mix, shift) ^ rotated;
                    break;
                }
                case 1:
                    mix -= ((acc | state) ^ acc & 0x1b7) + ((v | state) ^ state & 0xa9);
                    break;
                default:
                    state -= acc << (this.seed & 0x1f);
                    break;
            }
            int t = state * mix;
            state = t ^ Integer.reverse(t);
            outArr[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return outArr;
    }

    /**
     * Running XOR of packed words keyed by seed: out[i] is the XOR of words 0..i, so adjacent
     * entries XOR back to one element's word.
     */
    public long[] cumulativeHashes(int[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377498;
        int mix = bitCount ^ 0x39e60b5a;
        int n = order == null ? 0 : Math.min(order.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int j = 0; j < n; j++) {
            int v = order[j];
            mix -= state - state;
            // acc ^= reverseBytes(v) ^ acc leaves acc equal to reverseBytes(v), so each element
            // starts from its own byte-reversed value.
            acc ^= Integer.reverseBytes(v) ^ acc;
            int t = Integer.lowestOneBit(mix) ^ acc;
            state = state * state ^ t + (acc + this.seed) * 75;
            if (Integer.rotateRight(mix, this.seed & 0x1f) == v) {
                mix += mix - state + Integer.rotateRight(acc, state & 0x1f);
                acc ^= mix;
            } else {
                state ^= state;
            }
            int r = 3;
            do {
                if ((Integer.lowestOneBit(r) ^ acc) <= r) {
                    acc += state + v;
                } else {
                    state -= acc << (mix & 0x1f);
                }
            } while (--r > 0);
            total ^= (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[j] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in forward order, into an int keyed by seedVal ^ seed. Each
     * step compares a byte-reversal of m against k, applies one of four switch arms chosen by a
     * rotation of acc, and rebuilds k and m, with m ending each step as acc - ch.
     */
    public int hashStringFrom(String s, int seedVal) {
        int k = seedVal ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 971376975;
        int m = bitCount ^ 0x39e6094f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if ((Integer.reverseBytes(m) ^ m) > k) {
                m = k - this.seed;
                k += (m >> (m & 0x1f)) - (acc + m);
            } else {
                acc ^= m << (k & 0x1f) ^ ((acc | acc) ^ acc & 0x307);
            }
            // & 3 keeps the case in 0..3. Case 3 takes the default arm, rotating m by ch's low
            // five bits.
            switch (Integer.rotateRight(acc, k & 0x1f) & 3) {
                case 0:
                    acc += Integer.rotateRight(k, ch & 0x1f);
                    break;
                case 1:
                    m ^= (acc + ch) * 651 ^ (Integer.bitCount(this.seed) ^ acc);
                    break;
                case 2:
                    m -= m + this.seed - ((this.seed | acc) ^ acc & 0x1c8);
                    break;
                default:
                    m += Integer.rotateRight(m, ch & 0x1f);
                    break;
            }
            k = this.seed + m - (acc - m);
            m = acc - ch;
        }
        return Integer.rotateLeft(acc, 24) + m ^ k;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, keyed by seed and
     * carrying the registers forward. v's low five bits set the shifts, and v | mix feeds a. The
     * switch on (mix ^ acc) & 3 sends 2 and 3 to the default arm.
     */
    public int[] transformArray(int[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377410;
        int mix = bitCount ^ 0x39e60b02;
        int n = order == null ? 0 : Math.min(order.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = order[k];
            int shift = v & 0x1f;
            int m = v | mix;
            int a = state + ((mix >>> shift) + (mix & 0xd5 ^ m));
            switch ((mix ^ acc) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, shift) + (Integer.lowestOneBit(mix) ^ mix);
                    break;
                case 1:
                    mix -= (mix + a) * 951 + (acc >> (mix & 0x1f));
                    break;
                default:
                    a = mix & 0x8b ^ m;
                    break;
            }
            mix = mix + acc + (acc ^ acc);
            // acc is reduced by mix shifted left by v's low five bits, so v's shift distance
            // reaches the next element through acc.
            acc -= mix << shift;
            state = a - mix - ((this.seed | acc) ^ acc & 0xaa);
            out[k] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes keyed by k ^ seed. Each byte is the low 8 bits of t ^
     * (rotateLeft(acc, 26) - mix), where t ends as the reversal of the last part XORed with mix.
     */
    public byte[] encodeBytes(byte[] in, int k) {
        int reverseBytes = Integer.reverseBytes(k ^ seed);
        int acc = 971377429;
        int mix = reverseBytes ^ 0x39e60b15;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(in[i]);
            int[] parts = new int[3];
            int t = acc + acc;
            acc -= acc * t;
            parts[0] = (acc | t) ^ acc & 0x3da;
            parts[1] = acc + t;
            parts[2] = (acc + mix) * 451;
            for (int j = 0; j < 3; j++) {
                // Each pass assigns rather than accumulates, so after the loop t equals
                // reverse(parts[2]) ^ mix.
                t = Integer.reverse(parts[j]) ^ mix;
            }
            out[i] = (byte) (t ^ Integer.rotateLeft(acc, 26) - mix);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, into a packed digest keyed by seed. Each long
     * is folded to its half XOR k, which enters t and, in case 2, mix. The final switch on a
     * product of mix + state applies one more update.
     */
    public long hashLongs(long[] order) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377474;
        int mix = bitCount ^ 0x39e60b42;
        int n = order == null ? 0 : Math.min(order.length, 32);
        for (int i = 0; i < n; i++) {
            long lc = order[n - 1 - i];
            int k = (int) (lc ^ lc >>> 32);
            if ((Integer.reverse(acc) ^ acc) == state) {
                state += state + state;
            } else {
                acc = (acc + state) * 29 + (Integer.reverse(this.seed) ^ mix);
            }
            mix = state + state - (this.seed ^ acc);
            state = (mix | acc) ^ mix & 0x98;
            int t = acc - (mix - k + Integer.rotateLeft(acc, state & 0x1f));
            acc = t + mix * t;
            switch ((mix + state) * 829 & 3) {
                case 0:
                    mix ^= state ^ acc ^ (mix ^ state);
                    break;
                case 1:
                    acc -= (acc + acc) * 987;
                    break;
                case 2:
                    mix = (k + acc) * 57 - (mix ^ mix);
                    break;
                default:
                    acc ^= ((acc | acc) ^ acc & 0x3c7) - (mix >> (this.seed & 0x1f));
                    break;
            }
        }
        // The high half is rotateLeft(acc, 12) ^ state ^ mix and the low half is acc's raw bits.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, in forward order, into a packed digest keyed by seed. Each step
     * derives t from acc and state, runs three rounds on mix, and subtracts the folded long inside
     * the new acc.
     */
    public long hashLongSequence(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376691;
        int mix = reverse ^ 0x39e60833;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = (acc ^ acc * state) - Integer.rotateRight(state, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // - binds before ^, so each round XORs mix with state and with state - r, for r =
                // 0, 1 and 2.
                mix = mix ^ state ^ state - r;
            }
            acc = t ^ state - folded - (mix + state) * 575;
        }
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks closed after any
     * character where bit 0 of (rotateLeft(acc, 3) - mix) ^ t3 is clear. Each chunk holds
     * characters in reversed order, so joining the chunks gives the truncated input reversed. The
     * registers start from seed's bit count.
     */
    public List<String> splitOnLowBit(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 971377491;
        int mix = bitCount ^ 0x39e60b53;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t1 = mix + acc * acc;
            mix = t1 + (Integer.bitCount(ch) ^ t1);
            int shift = acc & 0x1f;
            int t2 = Integer.rotateLeft(mix, shift) ^ acc << shift;
            int t3 = t2 ^ Integer.rotateLeft(acc, t2 & 0x1f);
            int r = 2;
            do {
                acc -= ((mix | ch) ^ mix & 0x12) - (mix + acc);
                mix -= (mix + acc) * 517;
            } while (--r > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 3) - mix ^ t3) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Digests up to a 16 by 16 corner of a jagged matrix keyed by seed. Rows are taken in order
     * and each row's capped prefix right to left. Null rows are skipped without touching the
     * registers, and mix is reset from seed and acc after every cell.
     */
    public long hashMatrixReversed(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376987;
        int mix = reverse ^ 0x39e6095b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    int t1 = mix ^ (Integer.reverseBytes(v) ^ state);
                    state += Integer.bitCount(v) ^ acc ^ (this.seed ^ t1);
                    int t2 = t1 ^ state * t1 - (state ^ acc);
                    // & 3 gives 0..3. Cases 0 and 3 leave the registers as they were, and case 2
                    // is the only arm that changes acc.
                    switch (Integer.rotateLeft(t2, t2 & 0x1f) & 3) {
                        case 0:
                            break;
                        case 1:
                            Integer.highestOneBit(acc);
                            break;
                        case 2:
                            acc += t2 ^ Integer.bitCount(this.seed);
                            break;
                        case 3:
                            break;
                        default:
                            state += state >>> (acc & 0x1f);
                            break;
                    }
                    mix = Integer.reverseBytes(this.seed) ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 elements in input order into keys 0..13 of a TreeMap, keyed by seed.
     * Each stored entry is u = mix ^ v, and mix changes only in switch case 0, so consecutive
     * entries can share one mix.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377238;
        int mix = bitCount ^ 0x39e60a56;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = (acc + mix) * 255;
            int t = state - (state + this.seed) * 727;
            switch (mix - this.seed & 3) {
                case 0:
                    mix = this.seed + t;
                    break;
                case 1:
                    t = mix * v ^ this.seed + mix;
                    break;
                default:
                    acc ^= ((mix | acc) ^ mix & 0x1d9) - (this.seed + mix);
                    break;
            }
            // r counts down from 3 to 0, and lowestOneBit(r) gives 1, 2, 1 and 0 across the four
            // passes.
            for (int r = 3; r >= 0; r--) {
                acc = (acc + mix) * 143 ^ (Integer.lowestOneBit(r) ^ mix ^ this.seed * t);
            }
            int u = mix ^ v;
            state = t ^ (v ^ acc) + u;
            // The mask makes the operand non-negative, so % 14 gives 0..13: a masked value of 30
            // gives bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(u);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, in original order, into chunks closed after any character
     * where bits 1 and 2 of (rotateLeft(acc, 30) - mix) ^ state are both clear. Joining the chunks
     * gives the truncated input back. Null or empty input gives an empty list.
     */
    public List<String> splitOnBitPair(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376812;
        int mix = bitCount ^ 0x39e608ac;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state = state * mix ^ (mix ^ Integer.reverseBytes(mix));
            int t = Integer.reverseBytes(state) ^ acc;
            // lowestOneBit(0) is 0, so that term reduces to acc.
            mix = t + (((acc | t) ^ acc & 0x1cd) + (Integer.lowestOneBit(0) ^ acc));
            int u = acc * state;
            for (int r = 2; r >= 0; r--) {
                // u + u == u holds only when u is 0, so for non-zero u each pass applies u ^= u -
                // r.
                if (u + u == u) {
                    u += u - state;
                } else {
                    u ^= u - r;
                }
            }
            acc = u - (mix - state ^ Integer.rotateLeft(u, this.seed & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Tallies the first 32 strings under trimmed-string-plus-hex-suffix tags keyed by seed,
     * counting repeats in a LinkedHashMap ordered by first appearance. The string hash enters t,
     * whose bits then set the rotation that builds mix from state.
     */
    public Map<String, Integer> tallyRotatedHashes(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 971376732;
        int mix = reverse ^ 0x39e6085c;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();
            int t;
            if (mix * mix == 13) {
                t = mix - (h * mix - (acc ^ mix));
                state ^= t - t;
            } else {
                t = (mix + h) * 491;
            }
            // & binds looser than -, so the rotation distance is (t - (t ^ acc ^ rotateLeft(state,
            // t & 31))) & 31.
            mix = Integer.rotateLeft(state, t - (t ^ acc ^ Integer.rotateLeft(state, t & 0x1f)) & 0x1f);
            acc -= mix - this.seed + ((this.seed | mix) ^ mix & 0xc);
            String name = strings[i];
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer cur = freq.get(key);
            int add = 1;
            if (cur != null) add = 1 + cur;
            freq.put(key, add);
        }
        return freq;
    }

    /**
     * Salted gcd keyed by seed. acc and mix are stirred twice, t1 to t4 are derived from them, x
     * and seed, and a switch adjusts one of t2, t3 or t4. The operands |x| + (t2 & 0xff) + 1 and
     * |y| + (t4 & 0xff) + 1 go through Euclid's algorithm, and the gcd is XORed with t2 ^
     * (rotateLeft(t4, 15) - t3).
     */
    public long mixGcdLong(int x, int y) {
        int state = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971376976;
        int mix = bitCount ^ 0x39e60950;
        for (int r = 0; r < 2; r++) {
            mix += mix + acc + (acc - mix);
            acc += Integer.reverse(mix) ^ acc;
        }
        int t1 = state ^ acc - acc;
        int t2 = t1 ^ (t1 ^ this.seed) + (mix - t1);
        Integer.bitCount(this.seed);
        int t3 = (this.seed | acc) ^ acc & 0x376;
        int t4 = acc - (t3 ^ t3);
        // & 3 keeps the case in 0..3, so exactly one numbered case runs.
        switch ((Integer.reverse(t4) ^ t2) & 3) {
            case 0:
                t2 += t3 + x ^ (Integer.reverseBytes(t4) ^ t4);
                break;
            case 1:
                t4 = Integer.highestOneBit(t2) ^ t3;
                break;
            case 2:
                t4 -= Integer.reverseBytes(t3) ^ t2;
                break;
            case 3:
                t3 -= (t3 | t3) ^ t3 & 0xb9;
                break;
            default:
                t3 >>= t2 & 0x1f;
                break;
        }
        long u = Math.abs((long) x) + (t2 & 0xff) + 1L;
        long w = Math.abs((long) y) + (t4 & 0xff) + 1L;
        // Euclid's algorithm
        while (w != 0L) {
            long r = u % w;
            u = w;
            w = r;
        }
        return u ^ (t2 ^ Integer.rotateLeft(t4, 15) - t3);
    }

    /**
     * Hashes x with a fresh MixHasher6, XORs the result with seed, and runs a fixed sequence of
     * rotations and multiplies on it. A new hasher is created on every call, so this method keeps
     * nothing between calls.
     */
    public int mixExternal(int x) {
        int state = new MixHasher6().hash(x) ^ seed;
        int mix = Integer.bitCount(state) ^ 0x39e60baa;
        int t = mix - (mix - state);
        for (int r = 0; r < 2; r++) {
            t += Integer.rotateRight(t, 10) - state * 971377578;
        }
        int u = t - (state + 971377578) * 793;
        int w = 971377578 - ((Integer.lowestOneBit(seed) ^ 0x39e60baa) + ((seed | u) ^ u & 0x388));
        // - binds before ^, so the result is state ^ (rotateLeft(w - rotateLeft(w, state & 31),
        // 15) - u).
        return state ^ Integer.rotateLeft(w - Integer.rotateLeft(w, state & 0x1f), 15) - u;
    }
}
