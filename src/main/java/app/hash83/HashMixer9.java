/*
 * Computes seeded mixes of ints, longs, doubles, byte arrays, strings, string batches and int
 * grids, turning each into a hash, a transformed array, a split of the text, a bucket map or a
 * count map. Each public method starts its local state words from the seed field and fixed
 * constants, steps them once per input element with wrapping int arithmetic, shifts, rotations and
 * bit counts, and folds them into the result. Inputs are capped at 32 array elements, 64 chars or
 * 16 by 16 grid cells, and null counts as empty. The seed field is the only state the methods
 * share; they read it on each call and none of them writes a field, so calls need no particular
 * order.
 */
package app.hash83;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Seeded integer mixing routines over strings, arrays and numbers.
 */
public final class HashMixer9 {

    /** Main seeded state word, mixed into every operation. */
    public int seed = 730457;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer until a caller reassigns the public
     * field, which changes the output of every method from then on.
     */
    public HashMixer9() {
        salt = 109393140L;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array skips the loop and returns a value
     * built only from the seed-derived starting words, and elements past index 31 never affect the
     * result.
     */
    public long hashLongs(long[] data) {
        int acc = this.seed;
        int state = 109393233;
        int state2 = Integer.bitCount(acc) ^ 0x6853551;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[index];
            // Merges both halves of the long into 32 bits: the unsigned shift brings the high half
            // down, XOR merges it with the low half and the cast keeps the low 32 bits, so
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // Shift binds tighter than XOR, so state is shifted by acc's low five bits first and
            // the three terms are then XORed together.
            int mixed = state2 ^ Integer.highestOneBit(folded) ^ state >> (acc & 0x1f);
            state ^= Integer.reverse(folded) ^ mixed;
            int rounds = 3;
            // The post-decrement test runs the body three times and rounds reads 2, 1 and 0 inside
            // it, so the else branch sets state to acc times 2, acc, or 0 depending on which round
            // takes it.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(state, state & 0x1f) >= acc) {
                    mixed = Integer.bitCount(folded) ^ state;
                } else {
                    state = acc * rounds;
                }
            }
            state2 = mixed - (Integer.reverseBytes(folded) ^ acc);
            int passes = 2;
            // With passes starting at 2 the body runs exactly twice, because the decrement is
            // tested only after each run.
            do {
                if (state2 * state != acc) {
                    // state2 >> (state & 0x1f) is an arithmetic shift, so a negative state2 stays
                    // negative and fills from the left with ones.
                    acc -= state2 + state2 + (state2 >> (state & 0x1f));
                } else {
                    state -= (state2 + state) * 983;
                }
            } while (--passes > 0);
        }
        // Packs two 32-bit words: the cast and shift put the first word in the high half, the mask
        // keeps state as an unsigned low half, and since the halves share no bits the XOR acts as
        // a join. Precedence groups this as (high << 32) ^ (state & 0xffffffffL).
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ state2) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes an int grid row by row, left to right, reading at most 16 rows and 16 cells per row;
     * further rows and longer tails are ignored. A null row is skipped without touching any state,
     * so it hashes the same as an empty row.
     */
    public long hashMatrix(int[][] rows) {
        int acc = this.seed;
        int state = 109393251;
        int state2 = Integer.reverse(acc) ^ 0x6853563;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // Same cell as row[c]; the column bound comes from this row's own length, so
                    // ragged rows are handled.
                    int cell = rows[r][c];
                    int mixed = state + (Integer.lowestOneBit(state) ^ state2);
                    // & binds tighter than ^, so (mixed | state2) ^ mixed & 0x2be means (mixed |
                    // state2) ^ (mixed & 0x2be); the same pattern recurs throughout the class.
                    int next = state2 - (((mixed | state2) ^ mixed & 0x2be) + (mixed >> (state2 & 0x1f)));
                    state2 = next ^ ((mixed ^ mixed) < next ? Integer.highestOneBit(next)
                            : ((next | mixed) ^ next & 0x342) - next);
                    state = mixed - (acc ^ state2);
                    // The branch decides where the cell goes: only the else path feeds cell into
                    // state2, while the first path squares state and adds acc.
                    if (Integer.rotateLeft(state, this.seed & 0x1f) > state) {
                        int squared = state ^ state * state;
                        state = squared ^ squared + acc;
                    } else {
                        state2 ^= cell ^ acc ^ acc + state;
                    }
                }
            }
        }
        // Same packing as the other grid hashes, with state rotated by 12 in the high word and
        // state kept as the low word.
        return (long) (Integer.rotateLeft(state, 12) ^ acc ^ state2) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int with no loop: the input enters through value ^ seed, one of three updates
     * is chosen from two bits of a product, and a final shift-and-rotate combines the pieces.
     */
    public int scrambleInt(int value) {
        int state = Integer.reverse(value ^ this.seed) ^ 0x68537b3;
        int state2 = Integer.reverse(this.seed) ^ state;
        // Multiplication binds tighter than &, so the low two bits of (state2 + constant) * 41
        // pick the branch; values 2 and 3 both take the first nested branch.
        int sel = (state2 + 109393843) * 41 & 3;
        if (sel != 0) {
            if (sel != 1) {
                state2 = state2 ^ this.seed ^ state + state;
            } else {
                state2 -= Integer.rotateRight(109393843, this.seed & 0x1f) + (state ^ state);
            }
        } else {
            state += ((state2 | state) ^ state2 & 0xf7) - (state2 >> (state & 0x1f));
        }
        int mixed = state ^ (109393843 << (state2 & 0x1f) ^ state2 + state);
        // Parsed as (mixed >> 19) ^ (rotated constant - mixed); the arithmetic shift copies the
        // sign bit of mixed into the top 19 bits.
        return mixed >> 19 ^ Integer.rotateLeft(109393843, 8) - mixed;
    }

    /**
     * Produces a byte array as long as the input, capped at 32; null input gives an empty array.
     * State starts from value ^ seed and advances once per position.
     */
    public byte[] scrambleBytes(byte[] in, int value) {
        int state = value ^ this.seed;
        int state2 = 109394127;
        int state3 = Integer.bitCount(state) ^ 0x68538cf;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte cur = in[index];
            // state is shifted right by its own low five bits; for example state = 40 has low bits
            // 8, and 40 >> 8 gives 0.
            int step = state2 + (state >> (state & 0x1f));
            int next = state + ((step >>> (step & 0x1f)) - Integer.rotateLeft(step, this.seed & 0x1f));
            int shift = next & 0x1f;
            state3 ^= (step + step) * 221 ^ Integer.rotateRight(state3, shift);
            int folded = step - state3 - (state3 >> shift);
            state = next - Integer.rotateRight(next, folded & 0x1f) ^ state3 + state3;
            state2 = folded + (state >>> (this.seed & 0x1f));
            // The cast keeps only the low 8 bits of (rotateLeft(state2, 11) + state3) ^ state, the
            // sum being formed before the XOR.
            out[index] = (byte) (Integer.rotateLeft(state2, 11) + state3 ^ state);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into mixed ints and returns them sorted; the output holds the mixed
     * values, not the inputs, in a new array of length min(values.length, 32), empty for null.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = this.seed;
        int state = 109393971;
        int state2 = Integer.reverse(acc) ^ 0x6853833;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Subtraction wraps on overflow, so the comparison is made on the wrapped difference,
            // not on the mathematical one.
            if (state - acc >= state2) {
                int shifted = state2 ^ state >> (acc & 0x1f);
                state2 = shifted - (state << (shifted & 0x1f));
            } else {
                state += Integer.rotateLeft(state2, value & 0x1f) ^ state2 << (this.seed & 0x1f);
            }
            // The input enters here through acc * value - (value ^ acc); the other terms carry
            // state from earlier positions, so the same value at two positions can map to
            // different outputs.
            int sum = state + (acc * value - (value ^ acc));
            int shift = state2 & 0x1f;
            state = sum ^ state2 >> shift;
            int diff = (acc ^ state2 >>> shift) - (state2 >>> (sum & 0x1f)) - (state ^ state2);
            int merged = diff + (state - state2 + ((diff | state) ^ diff & 0x81));
            acc = merged - (Integer.rotateLeft(merged, this.seed & 0x1f) + ((merged | state2) ^ merged & 0x365));
            // Stores the position's mixed value; precedence makes this (rotateLeft(state, 2) +
            // state2) ^ acc.
            out[index] = Integer.rotateLeft(state, 2) + state2 ^ acc;
        }
        // Selection sort: for each position, scan the rest for the smallest (largest when
        // descending) entry and swap it in. With at most 32 entries this is at most 496
        // comparisons. For [5, 1, 3] ascending, position 0 swaps in 1 giving [1, 5, 3], then
        // position 1 swaps in 3 giving [1, 3, 5].
        for (int index = 0; index < count; index++) {
            int best = index;
            for (int j = index + 1; j < count; j++) {
                // Strict comparison means a later equal value never replaces the current best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals index the swap writes the same value back, leaving the array
            // unchanged.
            int tmp = out[index];
            out[index] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as the other byte routines: output length is the input length capped at 32, state
     * starts from value ^ seed, and each position yields the low byte of a final mix.
     */
    public byte[] whitenBytes(byte[] in, int value) {
        int state = value ^ this.seed;
        int state2 = 109393834;
        int state3 = Integer.reverseBytes(state) ^ 0x68537aa;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte cur = in[index];
            // Signed comparison: any negative state3 also takes the first branch, not only small
            // positive ones.
            if (state3 < 18) {
                state2 ^= state2 >> (this.seed & 0x1f);
            } else {
                state3 ^= (state2 >> (state2 & 0x1f)) + (state2 - state3);
            }
            int sum = state2 + (state - state3);
            int doubled = sum + (state3 + sum);
            int mixed = this.seed ^ state;
            state2 = doubled - (state >>> (state & 0x1f));
            state3 = mixed - (mixed ^ mixed);
            // Parsed as (rotateLeft(state2, 19) - state3) ^ state before the cast keeps the low 8
            // bits.
            out[index] = (byte) (Integer.rotateLeft(state2, 19) - state3 ^ state);
        }
        return out;
    }

    /**
     * Cuts up to the first 64 chars, read front to back, into consecutive non-empty pieces; a cut
     * falls after a char whenever bit 2 of a running mix is clear, so joining the list gives back
     * the truncated text. Null or empty input yields an empty list.
     */
    public List<String> splitTokens(String input) {
        int acc = this.seed;
        int state = 109393900;
        int state2 = Integer.reverse(acc) ^ 0x68537ec;
        String text = input == null ? "" : input;
        // Counts UTF-16 char units, so a surrogate pair can be cut by the 64 limit or by a piece
        // boundary.
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mixed = acc - (acc + acc) * 935;
            int next = state2 + ((state2 + state) * 399 + ((state2 | ch) ^ state2 & 0x17a));
            int seedValue = this.seed;
            // Compares the signed int (mixed ^ seed) with the char's code, 0 to 65535; any
            // negative left side takes the else branch.
            if ((mixed ^ seedValue) > ch) {
                mixed = Integer.rotateLeft(state, mixed & 0x1f);
                state = (this.seed | mixed) ^ mixed & 0x391;
            } else {
                state = next >> (seedValue & 0x1f);
            }
            // Wraps silently on overflow; (mixed + state) * 813 is taken modulo 2^32.
            acc = mixed + (mixed + state) * 813;
            state2 = this.seed * state;
            for (int round = 0; round < 3; round++) {
                if (acc * state2 != acc) {
                    state2 ^= state ^ state;
                } else {
                    state2 += Integer.reverseBytes(state2) ^ acc;
                }
            }
            buffer.append(ch);
            // Tests the bit of value 4 after the char is appended, so the char ends the current
            // piece rather than starting the next.
            if (((Integer.rotateLeft(state, 6) ^ acc ^ state2) & 4) == 0) {
                tokens.add(buffer.toString());
                // A fresh builder starts the next piece; the old contents are already copied into
                // the list by toString.
                buffer = new StringBuilder();
            }
        }
        // Flushes the tail that ended without a cut; the length check keeps an empty string out of
        // the result.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }

    /**
     * Splits the first 64 chars into pieces but walks them from last to first, so each piece and
     * the piece order are reversed: for "abc" the chars are seen as c, b, a, and joining the array
     * gives "cba". Cuts fall where bit 1 of a running mix is clear.
     */
    public String[] splitChunks(String input) {
        int acc = this.seed;
        int state = 109393288;
        int state2 = Integer.reverseBytes(acc) ^ 0x6853588;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Three derived words are each folded into state through their bit counts; the array
            // is rebuilt per char and holds nothing between iterations.
            int[] tmp = new int[3];
            char ch = text.charAt(length - 1 - index);
            tmp[0] = acc >> (ch & 0x1f);
            tmp[1] = Integer.rotateRight(state, state & 0x1f);
            tmp[2] = (this.seed | state2) ^ state2 & 0x261;
            for (int k = 0; k < 3; k++) {
                state -= Integer.bitCount(tmp[k]) ^ acc;
            }
            int seedValue = this.seed;
            int mixed = state ^ ((acc | seedValue) ^ acc & 0x2bb) + ((state | seedValue) ^ state & 0x19f);
            acc += seedValue + state2 - (mixed - acc);
            int next = (mixed + state2) * 339 ^ ((acc | ch) ^ acc & 0xcb);
            for (int k = 0; k < 3; k++) {
                // Parsed as (next - k < 21) ? next << shift : (rotateLeft(acc, next & 0x1f) ^
                // (state2 - next)); subtracting k each round can change which side is taken across
                // the three rounds.
                acc -= next - k < 21 ? next << (this.seed & 0x1f)
                        : Integer.rotateLeft(acc, next & 0x1f) ^ state2 - next;
            }
            state = next - ((this.seed | state2) ^ state2 & 0x321);
            buffer.append(ch);
            // The bit of value 2 is tested after appending, so the current char closes the piece.
            if (((Integer.rotateLeft(state, 4) - state2 ^ acc) & 2) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        // Returns an array sized to the list; empty input gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 chars read from last to first, like the other reversed splitters, but
     * cuts only where the low three bits of the mix are all zero.
     */
    public String[] splitByHash(String input) {
        int acc = this.seed;
        int state = 109393300;
        int state2 = Integer.bitCount(acc) ^ 0x6853594;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder fragment = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int passes = 4;
            while (passes-- > 0) {
                // state2 - state2 is 0, so the test is state2 != 0: acc is shifted for a nonzero
                // state2 and seed is added to state otherwise. state2 does not change inside this
                // loop, so all four passes take the same branch.
                if (state2 - state2 != state2) {
                    acc ^= acc << (state & 0x1f);
                } else {
                    state += this.seed;
                }
            }
            int diff = acc - (Integer.rotateLeft(state2, acc & 0x1f) - (acc ^ state));
            int sum = state + ((diff | state) ^ diff & 0x28b);
            int mixed = diff ^ Integer.rotateRight(sum, ch & 0x1f) + (Integer.reverse(sum) ^ diff);
            int next;
            // Signed comparison of an arithmetic right shift; the chosen branch builds next either
            // from state2 alone or from sum and the char.
            if (sum >> (state2 & 0x1f) >= mixed) {
                mixed -= (mixed >>> (sum & 0x1f)) - (sum ^ state2);
                next = state2 + state2;
            } else {
                next = sum + ((state2 | ch) ^ state2 & 0xc6);
            }
            state = next & 0x269 ^ (next | state2);
            acc = (mixed ^ mixed) + (Integer.reverse(mixed) ^ state2);
            fragment.append(ch);
            // Mask 7 needs three bits clear, against one bit in splitFields and splitSegments.
            if (((Integer.rotateLeft(state, 30) + state2 ^ acc) & 7) == 0) {
                chunks.add(fragment.toString());
                fragment = new StringBuilder();
            }
        }
        if (fragment.length() > 0) {
            chunks.add(fragment.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same two-phase shape as sortMixedInts with a different mix: each value becomes one hashed
     * int, then the array of hashed ints is selection-sorted.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int acc = this.seed;
        int state = 109393363;
        int state2 = Integer.bitCount(acc) ^ 0x68535d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int total = acc + state * acc;
            int pass = 4;
            // The body runs four times and sees pass as 4, 3, 2, 1, since the decrement is tested
            // after each run.
            do {
                if (total >> (total & 0x1f) >= 15) {
                    // state + value - (state ^ value) equals twice (state & value), because a + b
                    // = (a ^ b) + 2(a & b) even with wrapping; for state 6 and value 3 it is 6 + 3
                    // - 5 = 4 = 2 * 2.
                    total -= state + value - (state ^ value);
                } else {
                    // state2 - (state2 + pass) leaves state2 equal to -pass.
                    state2 -= state2 + pass;
                }
            } while (--pass > 0);
            int seedValue = this.seed;
            int mixed = total + ((state | seedValue) ^ state & 0x62);
            if (seedValue + mixed != state2) {
                mixed += (value + mixed) * 773;
                state += Integer.bitCount(state2) ^ state;
            } else {
                state -= (state | state) ^ state & 0x35b;
            }
            acc = mixed ^ state;
            // Stored value is (rotateLeft(state, 9) ^ acc) ^ state2; these hashed values, not the
            // inputs, are what the loop below sorts.
            out[index] = Integer.rotateLeft(state, 9) ^ acc ^ state2;
        }
        // Selection sort of the hashed values as in sortMixedInts; descending picks the largest
        // remaining value for each position.
        for (int index = 0; index < count; index++) {
            int top = index;
            for (int j = index + 1; j < count; j++) {
                if (descending ? out[j] > out[top] : out[j] < out[top]) {
                    top = j;
                }
            }
            int tmp = out[index];
            out[index] = out[top];
            out[top] = tmp;
        }
        return out;
    }

    /**
     * Counts into five bins: each of up to 64 chars, read from last to first, adds 1 to 4 to one
     * bin, so for n chars the bin total lies between n and 4n. Null or empty input returns five
     * zeros.
     */
    public int[] bucketCounts(String input) {
        int acc = this.seed;
        int state = 109393988;
        int state2 = Integer.bitCount(acc) ^ 0x6853844;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Compound multiply; the right side is evaluated first and the product wraps modulo
            // 2^32.
            state *= acc - (acc + state2) * 95;
            acc = state * state2 ^ state - state2;
            int pass = 3;
            do {
                if (((acc | state2) ^ acc & 0x38b) > state2) {
                    acc -= acc * state ^ acc * ch;
                } else {
                    state -= (state2 ^ acc) + (state + state2);
                }
            } while (--pass > 0);
            // Multiplication binds tighter than &, so this is the low two bits of state * ch.
            int sel = 3 & state * ch;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= (acc | state2) ^ acc & 0x14a;
                } else {
                    state2 += (Integer.lowestOneBit(state) ^ state) + (Integer.reverse(this.seed) ^ state2);
                }
            } else {
                acc -= ch + state2 ^ this.seed + state;
            }
            state2 = state2 - Integer.rotateLeft(acc, state & 0x1f) - (state - state);
            // Masking with 0x7fffffff clears the sign bit so % 5 yields 0 to 4; without it a
            // negative mix would give a negative index. The increment (state2 & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(state, 18) + state2 ^ acc) & 0x7fffffff) % 5] += (state2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, read from last to first, cutting after any char where bit 0 of
     * the mix is clear; joining the array gives the reversed prefix.
     */
    public String[] splitFields(String input) {
        int acc = this.seed;
        int state = 109394072;
        int state2 = Integer.reverse(acc) ^ 0x6853898;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> fields = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Addition binds tighter than &, so sel is the low two bits of state + acc; each value
            // 0 to 3 takes a different update.
            int sel = state + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (state2 + ch) * 641;
                    } else {
                        acc -= ((state | state) ^ state & 0x3a3) + ((state2 | state2) ^ state2 & 0x244);
                    }
                } else {
                    // acc is overwritten here and then reduced by a rotation of state, dropping
                    // its earlier value on this path.
                    acc = state * ch;
                    acc -= Integer.rotateRight(state, this.seed & 0x1f);
                }
            } else {
                state2 = state2 - this.seed ^ state + ch;
            }
            int sum = state2 + (state2 + ch);
            // Arithmetic shift by seed's low five bits; when those bits are zero nothing is
            // shifted and all of sum is subtracted.
            acc -= sum >> (this.seed & 0x1f);
            state2 = sum ^ (Integer.bitCount(state) ^ state);
            state -= state2 * acc ^ ((state2 | state2) ^ state2 & 0x3e5);
            buffer.append(ch);
            if (((Integer.rotateLeft(state, 18) ^ acc ^ state2) & 1) == 0) {
                fields.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            fields.add(buffer.toString());
        }
        return fields.toArray(new String[fields.size()]);
    }

    /**
     * Splits the first 64 chars, read from last to first; a piece ends after a char when bit 1 of
     * the mix is clear.
     */
    public String[] splitByMix(String input) {
        int acc = this.seed;
        int state = 109394094;
        int state2 = Integer.reverse(acc) ^ 0x68538ae;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int inner = state2 - Integer.rotateRight(acc, this.seed & 0x1f);
            state ^= Integer.rotateRight(inner, state & 0x1f);
            int pass = 4;
            // The body runs four times; pass only counts and does not enter the arithmetic.
            do {
                if (state + state < inner) {
                    state += (inner + acc) * 917 + ((inner | inner) ^ inner & 0x21c);
                } else {
                    acc ^= Integer.rotateLeft(inner, inner & 0x1f);
                }
            } while (--pass > 0);
            // The char enters only here, as the rotation distance ch & 0x1f, so chars whose codes
            // share the low five bits feed the same rotation.
            state2 = Integer.rotateLeft(state, ch & 0x1f) + (this.seed + state) * 209
                    - (Integer.rotateLeft(acc, state & 0x1f) + (state + acc) * 289);
            acc -= (acc | state) ^ acc & 0x3be;
            segment.append(ch);
            if (((Integer.rotateLeft(state, 3) ^ acc ^ state2) & 2) == 0) {
                segments.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Combines two ints; mixed is symmetric in a and b, but base shifts a constant by a's low five
     * bits, so a and b play different roles.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int state = 109394106;
        int state2 = Integer.bitCount(mixed) ^ 0x68538ba;
        int base = ((109394106 << (a & 0x1f)) + 402653184 ^ mixed) - (Integer.reverse(109394106) ^ 0x68538ba);
        int rounds = 4;
        // Four passes with rounds seen as 3, 2, 1, 0; the comparison against rounds can pick
        // different branches across passes.
        while (rounds-- > 0) {
            if (state >> (state2 & 0x1f) >= rounds) {
                state = base - this.seed;
            } else {
                state -= (base | state2) ^ base & 0x5b ^ Integer.rotateLeft(state2, base & 0x1f);
            }
        }
        int seedValue = this.seed;
        int next = base + ((state + seedValue) * 687 ^ (state ^ base));
        int folded = (state2 ^ (state ^ next)) * state + Integer.rotateRight(next, seedValue & 0x1f);
        // Final XOR of three words; nothing is kept after return.
        return next ^ Integer.rotateLeft(state, 21) ^ folded;
    }

    /**
     * Walks up to 32 values, advancing state with each one, and returns the last position whose
     * derived word equals key, or -1 when none does, including for null or empty input. The loop
     * never stops early, so a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] values, int key) {
        int state = this.seed ^ key;
        int state2 = 109393210;
        int state3 = Integer.reverseBytes(state) ^ 0x685353a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            for (int round = 0; round < 4; round++) {
                if (((state | state2) ^ state & 0x2a2) > state3) {
                    state3 -= this.seed ^ state3;
                } else {
                    state -= (state3 + state2) * 147;
                }
            }
            state -= (state >>> (state3 & 0x1f)) - (Integer.reverse(state3) ^ state2);
            // Low two bits of state3 ^ value choose one of four updates; every value from 0 to 3
            // has its own branch.
            int sel = (state3 ^ value) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= state2 - value;
                    } else {
                        state3 = state - state2 + value * state2;
                    }
                } else {
                    state -= state3 * state3;
                }
            } else {
                state2 = state3 - state2 + Integer.rotateRight(state2, state2 & 0x1f);
            }
            int sum = state3 + ((this.seed ^ state3) + (state2 >>> (state2 & 0x1f)));
            int next = sum - (state2 >> (sum & 0x1f));
            state3 = next - (next + state) * 605;
            // The derived word is (rotateLeft(state2, 22) - state3) ^ state; state started from
            // seed ^ key, so key affects both sides of this test.
            if ((Integer.rotateLeft(state2, 22) - state3 ^ state) == key) {
                index = pos;
            }
        }
        return index;
    }

    /**
     * Hashes one int with no input loop: it derives a result word, builds four auxiliary words
     * from it, and subtracts a term for each from state3 before the final combine.
     */
    public int hashPacked(int a) {
        int[] mix = new int[4];
        int state = a ^ this.seed;
        int state2 = Integer.reverse(state) ^ 0x6853819;
        int state3 = 109393945 - (Integer.lowestOneBit(this.seed) ^ 0x6853819);
        // Parsed as state ^ (state3 - seed) ^ ((state2 << (state2 & 0x1f)) + rotateRight(state2,
        // state3 & 0x1f)), since + and - bind tighter than ^.
        int folded = state ^ state3 - this.seed ^ (state2 << (state2 & 0x1f)) + Integer.rotateRight(state2, state3 & 0x1f);
        int result = folded - (folded + folded ^ (state3 + folded) * 421);
        mix[0] = (this.seed + state2) * 713;
        mix[1] = Integer.reverse(state2) ^ result;
        mix[2] = (result | state3) ^ result & 0x11f;
        mix[3] = Integer.reverseBytes(state3) ^ state3;
        for (int i = 0; i < 4; i++) {
            // lowestOneBit isolates the lowest set bit of each word, or 0 for a zero word; for 12
            // it gives 4.
            state3 -= (this.seed + result) * 89 - (Integer.lowestOneBit(mix[i]) ^ result);
        }
        return result ^ Integer.rotateLeft(state3, 29) ^ state2;
    }

    /**
     * Hashes up to 16 rows with the cells of each row taken from right to left; for a row of 20
     * cells only the first 16 count, read as indices 15 down to 0. Null rows are skipped and leave
     * the state untouched.
     */
    public long hashReversed(int[][] rows) {
        int acc = this.seed;
        int state = 109394023;
        int state2 = Integer.bitCount(acc) ^ 0x6853867;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // colCount - 1 - c runs from the last kept cell down to index 0.
                    int value = rows[r][colCount - 1 - c];
                    acc ^= acc - state2 ^ (state ^ state2);
                    int shifted = state ^ state2 >>> (state & 0x1f);
                    int seedValue = this.seed;
                    int sum = state2 + ((shifted >>> (seedValue & 0x1f)) + (shifted << (shifted & 0x1f)));
                    int diff = shifted - (sum + acc);
                    state2 = sum ^ (sum + sum) * 413;
                    if ((diff ^ seedValue) <= state2) {
                        // Only this branch reads value, through its bit count; the other branch
                        // updates state from diff and state2.
                        state = diff - (Integer.bitCount(value) ^ diff ^ ((diff | state2) ^ diff & 0x2c5));
                    } else {
                        state = diff ^ (seedValue + state2) * 465;
                    }
                }
            }
        }
        // High word is (rotateLeft(state, 27) - state2) ^ acc; low word is state as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(state, 27) - state2 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read from last to first, into a list; a piece ends when bits 0
     * and 2 of the mix are both clear, the two bits mask 5 covers.
     */
    public List<String> splitRuns(String input) {
        int acc = this.seed;
        int state = 109393905;
        int state2 = Integer.reverse(acc) ^ 0x68537f1;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int mixed = state2 ^ (state2 >>> (state & 0x1f)) - this.seed * state2;
            // Parsed as mixed + ((mixed | acc) ^ (mixed & 0x11c)).
            int folded = mixed + ((mixed | acc) ^ mixed & 0x11c);
            for (int round = 0; round < 3; round++) {
                if (this.seed * state != folded) {
                    folded -= (acc + ch) * 15;
                } else {
                    state += folded * acc + (folded - round);
                }
            }
            // Subtracts an XOR that includes state itself, so the new state depends on its old
            // value through both sides.
            state -= state ^ acc ^ ((acc | acc) ^ acc & 0xeb);
            int next = folded ^ (Integer.lowestOneBit(acc) ^ folded) + ((folded | ch) ^ folded & 0x30c);
            state2 = next - (acc * ch ^ (state ^ next));
            run.append(ch);
            if (((Integer.rotateLeft(state, 11) - state2 ^ acc) & 5) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs;
    }

    /**
     * Sorts up to 32 values into eight buckets keyed 0 to 7 by a running mix; each bucket stores
     * value ^ state2, not the raw value. The TreeMap returns keys in ascending order, and only
     * buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = this.seed;
        int state = 109393776;
        int state2 = Integer.reverseBytes(acc) ^ 0x6853770;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = state2 - (state2 - acc);
            acc += mixed ^ acc;
            int rounds = 3;
            while (rounds-- > 0) {
                // Three rounds; each folds value into mixed again, with state unchanged during the
                // loop.
                mixed ^= (state + value) * 899 - (state ^ value);
                acc = (acc ^ mixed) + (state - acc);
            }
            int pass = 4;
            do {
                // Signed comparison of state squared, which wraps and can be negative.
                if (state * state >= acc) {
                    state += acc ^ mixed;
                } else {
                    // pass is 4, 3, 2, 1 across the runs, so the rotation distance changes each
                    // time.
                    acc -= Integer.rotateRight(mixed, pass & 0x1f) + (acc - acc);
                }
            } while (--pass > 0);
            int next = state ^ state - acc - (mixed - acc);
            state2 = mixed ^ (Integer.bitCount(mixed) ^ next);
            state = next ^ next + next + (state2 + state2) * 869;
            // Clearing the sign bit keeps % 8 in 0 to 7.
            int key = ((Integer.rotateLeft(state, 18) + state2 ^ acc) & 0x7fffffff) % 8;
            List<Integer> bucket = buckets.get(key);
            // A bucket list is created on first use of a key; later values for that key append in
            // input order.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ state2);
        }
        return buckets;
    }

    /**
     * Like bucketSorted but with eleven keys, 0 to 10, and values taken from last to first. The
     * LinkedHashMap keeps keys in the order each was first hit, and each list holds value ^ state2
     * in that reversed input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = this.seed;
        int state = 109393489;
        int state2 = Integer.bitCount(acc) ^ 0x6853651;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int pass = 2;
            do {
                // Two passes; acc and state feed each other, so the order of these two statements
                // matters.
                acc ^= state;
                state ^= (acc ^ state2) - (acc << (state & 0x1f));
            } while (--pass > 0);
            state -= (acc + state) * 31 ^ (Integer.reverseBytes(value) ^ state2);
            int mixed = (state2 ^ Integer.bitCount(value)) * state + (Integer.bitCount(state) ^ acc);
            acc += (this.seed | mixed) ^ mixed & 0x32c ^ (mixed + state) * 697;
            state2 = mixed + (mixed << (state & 0x1f) ^ (acc ^ value));
            // Sign bit cleared before % 11, giving keys 0 to 10.
            int key = ((Integer.rotateLeft(state, 13) + state2 ^ acc) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ state2);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values into sixteen keys 0 to 15, held in ascending key order by the
     * TreeMap; each stored entry is value ^ state2.
     */
    public Map<Integer, List<Integer>> bucketByRange(int[] values) {
        int acc = this.seed;
        int state = 109393519;
        int state2 = Integer.bitCount(acc) ^ 0x685366f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if (acc == state) {
                state2 += state >> (value & 0x1f);
            } else {
                state -= state2 - state2;
            }
            int diff = acc - value;
            // acc - value wraps on overflow, so this test is not the same as value >= 0 when the
            // subtraction overflows.
            if (diff <= acc) {
                diff = state - this.seed + (state2 >>> (state2 & 0x1f));
            }
            state = diff - (acc - diff + diff * value) + Integer.rotateRight(acc, acc & 0x1f);
            // Unsigned shift by seed's low five bits; the top bits fill with zeros, so state2 is
            // non-negative unless the shift distance is 0.
            state2 = state >>> (this.seed & 0x1f);
            int key = ((Integer.rotateLeft(state, 24) - state2 ^ acc) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ state2);
        }
        return buckets;
    }

    /**
     * Seven-bin counterpart of bucketCounts: chars from last to first, each adding 1 to 4 to one
     * bin, for a total between n and 4n over n chars.
     */
    public int[] histogramChars(String input) {
        int acc = this.seed;
        int state = 109393623;
        int state2 = Integer.bitCount(acc) ^ 0x68536d7;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] bins = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int diff = state - (acc + state2);
            acc ^= acc - this.seed;
            state = diff + (Integer.lowestOneBit(state2) ^ diff);
            // Parsed as (state2 | state2) ^ (state2 & 0x360), which equals state2 ^ (state2 &
            // 0x360); that equals state2 exactly when state2 has none of the mask's bits set.
            if (((state2 | state2) ^ state2 & 0x360) == state2) {
                state = state2 * ch + (state2 - ch);
            } else {
                int rotated = Integer.rotateRight(state2, state2 & 0x1f);
                acc = (acc ^ Integer.reverse(state2)) + rotated;
            }
            int mixed = ch ^ state2;
            state2 = (state2 ^ Integer.bitCount(state2)) + mixed;
            int rounds = 3;
            while (rounds-- > 0) {
                // Left shift by seed's low five bits, then wrapping subtraction; each of the three
                // rounds also resets state to 2 * acc.
                acc += state * state2 - (acc << (this.seed & 0x1f));
                state = acc + acc;
            }
            // Sign bit cleared so % 7 gives a valid bin 0 to 6.
            bins[((Integer.rotateLeft(state, 17) - state2 ^ acc) & 0x7fffffff) % 7] += (state2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from a running mix: multiply by an
     * integer from 1 to 128 and divide by |state2| + 1. Zero keeps its sign, NaN stays NaN and
     * infinities stay infinite, because both parts of the factor are finite and positive.
     */
    public double[] transformDoubles(double[] values) {
        int acc = this.seed;
        int state = 109393433;
        int state2 = Integer.reverse(acc) ^ 0x6853619;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // doubleToLongBits gives the IEEE bit pattern with all NaNs collapsed to one; the int
            // cast keeps its low 32 bits, which enter state2 by multiplication.
            state2 = state2 * (int) Double.doubleToLongBits(values[index]) ^ (state ^ state2);
            for (int round = 0; round < 2; round++) {
                state2 ^= acc >> (state2 & 0x1f);
                state ^= (state | acc) ^ state & 0x159;
            }
            acc = acc + (this.seed + acc) * 43 + (state2 >>> (state2 & 0x1f));
            int rounds = 2;
            while (rounds-- > 0) {
                if (state * rounds == rounds) {
                    state = state & 0x3da ^ (state | state2) ^ acc << (acc & 0x1f);
                } else {
                    state2 += acc + state2 - (acc >> (this.seed & 0x1f));
                }
            }
            state ^= state2 + state;
            // (mix & 0x7f) + 1.0 is 1 to 128; casting to double before Math.abs means
            // Integer.MIN_VALUE gives 2147483648.0 instead of overflowing, so the divisor is at
            // least 1.
            out[index] = values[index] * (((Integer.rotateLeft(state, 24) - state2 ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) state2) + 1.0);
        }
        return out;
    }

    /**
     * Same output form as transformDoubles with its own state update; the input bits enter as raw
     * through a shift distance and a subtraction.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int state = 109393983;
        int state2 = Integer.reverseBytes(acc) ^ 0x685383f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int raw = (int) Double.doubleToLongBits(values[index]);
            int doubled = (state2 + state2) * 681;
            int diff = acc - (doubled + state);
            acc = diff + (diff * diff - (doubled + doubled) * 989);
            state += doubled >>> (raw & 0x1f);
            state2 = doubled + (Integer.highestOneBit(acc) ^ doubled);
            int sel = (state2 ^ state2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= Integer.lowestOneBit(this.seed) ^ state;
                    } else {
                        state >>= acc & 0x1f;
                    }
                } else {
                    acc += acc - this.seed - (state2 << (state2 & 0x1f));
                }
            } else {
                state += acc - raw;
            }
            // Factor is (mix & 0x7f) + 1, from 1 to 128, divided by |state2| + 1.
            out[index] = values[index] * (((Integer.rotateLeft(state, 20) ^ acc ^ state2) & 0x7f) + 1.0)
                    / (Math.abs((double) state2) + 1.0);
        }
        return out;
    }

    /**
     * Variant using only acc and state as running words; the divisor here is |state| + 1.
     */
    public double[] mixDoubles(double[] values) {
        int acc = this.seed;
        int state = 0x685367c ^ Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int raw = (int) Double.doubleToLongBits(values[index]);
            int shifted = state >>> (this.seed & 0x1f);
            // Four rounds multiply state by acc, so a zero acc clears state.
            for (int round = 0; round < 4; round++) {
                state *= acc;
                shifted += acc >> (state & 0x1f);
            }
            int mixed = acc ^ (acc ^ state);
            int product = mixed + shifted * mixed;
            int rounds = 3;
            while (rounds-- > 0) {
                product -= state >> (product & 0x1f) ^ Integer.rotateLeft(product, raw & 0x1f);
                shifted += Integer.reverseBytes(state) ^ product ^ this.seed * shifted;
            }
            int folded = shifted + (product - product + this.seed * state);
            // raw both shifts product and multiplies folded, so the next element's mix depends on
            // this element's bits.
            acc = product >> (raw & 0x1f) ^ raw * folded;
            out[index] = values[index] * (((Integer.rotateLeft(folded, 12) ^ acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints in fixed steps; a and b enter only through mixed = a ^ b ^ seed, so
     * swapping them gives the same result.
     */
    public int combineMixed(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int state = Integer.bitCount(mixed) ^ 0x685366b;
        // Parsed as mixed ^ (constant - seed), since - binds tighter than ^.
        int next = mixed ^ 109393515 - this.seed;
        int base;
        if (next - next >= 16) {
            next += Integer.highestOneBit(109393515) ^ next ^ 109393515 - state;
            base = 109393515 + Integer.rotateLeft(next, next & 0x1f);
        } else {
            base = 0x685366b ^ (Integer.lowestOneBit(state) ^ state);
        }
        int[] steps = new int[3];
        int rotated = base - (Integer.rotateLeft(base, base & 0x1f) ^ (state + state) * 395);
        int shift = state & 0x1f;
        int folded = rotated - Integer.rotateLeft(next, shift);
        steps[0] = state >>> (folded & 0x1f);
        steps[1] = state << shift;
        steps[2] = (state + folded) * 981;
        // Each step subtracts (steps[i] ^ state) from state, using the array built from the
        // pre-loop state.
        for (int i = 0; i < 3; i++) {
            state -= steps[i] ^ state;
        }
        // Parsed as next ^ ((seed + next) * 235) ^ (rotateLeft(folded, 9) + state).
        return next ^ (this.seed + next) * 235 ^ Integer.rotateLeft(folded, 9) + state;
    }

    /**
     * Combines two keys; a enters both through mixed and directly in several later terms, so a and
     * b are not interchangeable.
     */
    public int combineTwoKeys(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int state = 109393157;
        int state2 = Integer.bitCount(mixed) ^ 0x6853505;
        // sel is the low two bits of (mixed | a) ^ (mixed & 0x27).
        int sel = ((mixed | a) ^ mixed & 0x27) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        state = 0x6853505 ^ 109393157 - mixed;
                    } else {
                        mixed = Integer.rotateRight(mixed, state2 & 0x1f);
                    }
                } else {
                    state2 -= 109393157 + mixed;
                }
            } else {
                state2 += mixed * a;
            }
        } else {
            state = 218786314 + mixed;
        }
        int diff = state - state;
        int seedValue = this.seed;
        // Parsed as mixed + (diff ^ ((mixed + seed) * 967)), with wrapping.
        int next = mixed + (diff ^ (mixed + seedValue) * 967);
        int folded = state + a ^ (next + seedValue) * 29;
        int combined = folded - a - (state2 + folded) ^ next + (folded - state2 ^ (state2 ^ a));
        // Final combine; a left rotation by 31 equals a right rotation by 1.
        return combined + (((combined | state2) ^ combined & 0x292) - ((combined | seedValue) ^ combined & 0xf4))
                ^ Integer.rotateLeft(folded, 31) ^ state2;
    }

    /**
     * Mixes one int in a single pass: value and seed meet in mixed, and the rest derives from a
     * bit count of mixed and shifts by the low bits of seed and mixed.
     */
    public int mixValue(int value) {
        int mixed = this.seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x68536a7;
        int diff = (state >> (this.seed & 0x1f)) - (state >>> (mixed & 0x1f));
        int sum = diff + (109393575 + diff);
        int rounds = 1;
        // Runs once with rounds at 0 inside, so offset equals sum.
        while (rounds-- > 0) {
            int offset = sum - rounds;
            mixed = mixed - (109393575 * sum + (109393575 >> (mixed & 0x1f))) ^ (offset ^ offset);
        }
        int folded = sum + (this.seed ^ sum);
        // Parsed as (rotateLeft(..., 17) - folded) ^ (mixed + constant).
        return Integer.rotateLeft(Integer.rotateLeft(folded, 7) - Integer.rotateRight(109393575, value & 0x1f), 17)
                - folded ^ mixed + 109393575;
    }

    /**
     * Counts up to 32 strings by a derived key: the trimmed string, empty for null, followed by a
     * lowercase hex suffix from 0 to 1f taken from the running state. The LinkedHashMap keeps keys
     * in first-seen order. Because the state carries over between entries, the same string at two
     * positions can get different suffixes and be counted under separate keys.
     */
    public Map<String, Integer> countStrings(String[] batch) {
        int state = 109393733;
        int state2 = Integer.reverse(this.seed) ^ 0x6853745;
        int rows = batch == null ? 0 : Math.min(batch.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < rows; i++) {
            String s = batch[i];
            // null and "" both hash to 0 and both give an empty prefix, so they contribute the
            // same way; the hash is of the untrimmed string, so " a" and "a" share a prefix but
            // not a hash.
            int h = s == null ? 0 : s.hashCode();
            int shifted = (state2 << (state2 & 0x1f)) - (Integer.reverse(state2) ^ state2);
            state = state - state + (state2 + shifted) * 179;
            int mixed = shifted + (shifted * shifted - (this.seed + state));
            state2 += h * mixed;
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                state2 = (state2 + state2) * 17 ^ state >> (mixed & 0x1f);
            }
            String key = (batch[i] == null ? "" : batch[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 13) ^ mixed ^ state2) & 0x1f);
            Integer c = freq.get(key);
            // Adds 1 to an existing count or starts a new key at 1; a key keeps its first
            // insertion position.
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Same key and counting scheme as countStrings with a different state update; each string's
     * hash enters state2 directly.
     */
    public Map<String, Integer> countHashed(String[] batch) {
        int acc = this.seed;
        int state = 109393541;
        int state2 = Integer.bitCount(acc) ^ 0x6853685;
        int rows = batch == null ? 0 : Math.min(batch.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < rows; i++) {
            String s = batch[i];
            int h = s == null ? 0 : s.hashCode();
            int shift = state2 & 0x1f;
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateLeft(state, shift);
                acc = acc ^ Integer.reverse(acc) ^ rotated;
            }
            state2 = h + acc + Integer.rotateRight(acc, this.seed & 0x1f);
            state ^= acc + state;
            acc ^= ((state | state) ^ state & 0x16f) + (state - state2);
            // Multiplication by 905 wraps before the signed comparison.
            if (state2 * 905 >= acc) {
                state2 = Integer.rotateLeft(state2, state2 & 0x1f) ^ state2;
            } else {
                acc += (acc + acc) * 633 ^ state >>> (state & 0x1f);
            }
            String key = (batch[i] == null ? "" : batch[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 5) - state2 ^ acc) & 0x1f);
            Integer c = freq.get(key);
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Same counting scheme; four inner rounds stir state2 with seed before each string's hash
     * takes part in the selected branch.
     */
    public Map<String, Integer> countWithSeed(String[] batch) {
        int acc = this.seed;
        int state = 109393175;
        int state2 = Integer.reverse(acc) ^ 0x6853517;
        int rows = batch == null ? 0 : Math.min(batch.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < rows; i++) {
            String s = batch[i];
            int h = s == null ? 0 : s.hashCode();
            int q = 4;
            // Four runs of the loop; q only counts.
            while (q-- > 0) {
                int seedValue = this.seed;
                state2 = (state2 + (state + state ^ ((state2 | seedValue) ^ state2 & 0x8a))) * seedValue
                        + ((state | state) ^ state & 0x93);
            }
            int seedValue = this.seed;
            state = acc + seedValue;
            state2 -= state ^ state2;
            acc -= Integer.reverse(seedValue) ^ acc ^ Integer.rotateRight(state2, state2 & 0x1f);
            int sel = (state + state) * 211 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= state - acc - (state2 ^ state);
                    } else {
                        acc -= h * acc + (state + acc) * 839;
                    }
                } else {
                    acc -= h + state;
                }
            } else {
                state2 += acc - state2;
            }
            String key = (batch[i] == null ? "" : batch[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 9) - state2 ^ acc) & 0x1f);
            Integer c = freq.get(key);
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Same counting scheme; state is fixed for the whole call and only acc carries over between
     * strings.
     */
    public Map<String, Integer> countKeys(String[] batch) {
        int acc = this.seed;
        int state = 0x68537c3 ^ Integer.bitCount(acc);
        int rows = batch == null ? 0 : Math.min(batch.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < rows; i++) {
            String s = batch[i];
            int h = s == null ? 0 : s.hashCode();
            int folded = (Integer.bitCount(acc) ^ acc) + ((acc | acc) ^ acc & 0x37b);
            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                acc = (folded + state) * 867 - (Integer.reverseBytes(state) ^ state);
            }
            int mixed = folded - (((acc | state) ^ acc & 0x5c) + ((folded | folded) ^ folded & 0x134));
            // The string's hash h enters here, subtracted from mixed before the XOR with state *
            // acc.
            int next = acc ^ (mixed - h ^ state * acc);
            acc = (next ^ next * mixed) - mixed + (this.seed ^ state);
            String key = (batch[i] == null ? "" : batch[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 3) ^ acc ^ state) & 0x1f);
            Integer c = freq.get(key);
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Produces min(64, max(0, seed)) longs, so a zero or negative argument gives an empty list and
     * 100 gives 64. The parameter shadows the field: this.seed is the instance seed, and both
     * start state.
     */
    public List<Long> generateLongs(int seed) {
        int state = this.seed ^ seed;
        int state2 = 109394055;
        int state3 = Integer.bitCount(state) ^ 0x6853887;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int folded = state ^ (state + state3) * 469 + (state - state3);
            for (int j = 0; j < 4; j++) {
                folded ^= state3 ^ state3;
            }
            int next;
            if (state3 - state3 == 1) {
                state3 = Integer.rotateLeft(state2, folded & 0x1f) ^ folded * i;
                next = ((state3 | i) ^ state3 & 0x5f) - (folded >> (state2 & 0x1f));
            } else {
                next = folded ^ i ^ state2;
            }
            int seedValue = this.seed;
            // Parsed as folded ^ ((state3 | state3) ^ (state3 & 0x314) ^ (state3 >>> shift)).
            state = folded ^ ((state3 | state3) ^ state3 & 0x314 ^ state3 >>> (seedValue & 0x1f));
            state2 = next - (folded ^ seedValue) - (Integer.reverseBytes(seedValue) ^ state3);
            // High word is (rotateLeft(state2, 4) + state3) ^ state; low word is state2 as
            // unsigned.
            out.add((long) (Integer.rotateLeft(state2, 4) + state3 ^ state) << 32 ^ state2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same count rule as generateLongs: seedHint is clamped to 0..64 for the length and is also
     * mixed with seed to start state.
     */
    public List<Long> generateLongSeq(int seedHint) {
        int state = this.seed ^ seedHint;
        int state2 = 109393171;
        int state3 = Integer.reverseBytes(state) ^ 0x6853513;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedHint));
        for (int i = 0; i < count; i++) {
            // Counts down from count - 1 to 0 and enters state3 only on the first branch below.
            int remaining = count - 1 - i;
            state2 = state2 + state3 - state2 * state;
            int shift = state & 0x1f;
            if (state2 >> shift >= state) {
                state3 = state3 + remaining - (state >> shift);
                state2 += this.seed * state - ((state3 | state) ^ state3 & 0x128);
            } else {
                state -= (this.seed + state2) * 471;
            }
            int mixed = state ^ (this.seed + state2) * 267 + (state + state3);
            state = mixed - (Integer.rotateRight(mixed, state3 & 0x1f) ^ ((state3 | state2) ^ state3 & 0x39));
            // High word is rotateLeft(state2, 20) ^ state ^ state3; low word is state2 as
            // unsigned.
            out.add((long) (Integer.rotateLeft(state2, 20) ^ state ^ state3) << 32 ^ state2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, in input order; each input affects the result only
     * through its low five bits, used as a rotation distance for state2.
     */
    public int[] mixInts(int[] values) {
        int acc = this.seed;
        int state = 109394092;
        int state2 = Integer.reverseBytes(acc) ^ 0x68538ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int sum = acc + (Integer.rotateRight(state2, values[i] & 0x1f) + (acc + state));
            for (int r = 0; r < 4; r++) {
                // state2, seed and sum stay fixed here, so the four passes subtract the same
                // amount, four times that amount in total, with wrapping.
                state -= Integer.rotateLeft(state2, this.seed & 0x1f) - (sum + sum) * 485;
            }
            int mixed = sum + (Integer.rotateLeft(state, this.seed & 0x1f) ^ state - state2);
            int next = state + (mixed + mixed - (state + state2) * 467);
            acc = mixed - (mixed * next ^ ((this.seed | mixed) ^ mixed & 0x253));
            state = ((next | acc) ^ acc & 0x9b) - (acc + acc) * 147;
            out[i] = Integer.rotateLeft(state, 3) ^ acc ^ state2;
        }
        return out;
    }

    /**
     * Splits up to 64 chars read front to back; a piece ends when bit 0 of the mix is clear, and
     * joining the list gives back the truncated text.
     */
    public List<String> splitSegments(String input) {
        int acc = this.seed;
        int state = 109393391;
        int state2 = Integer.reverseBytes(acc) ^ 0x68535ef;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int mixed = acc - (((state2 | ch) ^ state2 & 0x119) - (state2 ^ Integer.bitCount(acc)));
            int reversed = Integer.reverse(mixed) ^ state;
            int scaled = (mixed + this.seed) * 861;
            int shift = state & 0x1f;
            acc = scaled - Integer.rotateRight(state, shift);
            int rounds = 4;
            while (rounds-- > 0) {
                Integer.rotateRight(state, shift);
                reversed = acc >>> shift;
            }
            int seedValue = this.seed;
            state2 = reversed ^ (reversed ^ seedValue);
            state = acc + seedValue;
            // Shift binds tighter than &: sel is the low two bits of state shifted left by seed's
            // low five bits, so when those bits are 2 or more sel is 0.
            int sel = state << (seedValue & 0x1f) & 3;
            int masked;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= state2 ^ acc;
                } else if (sel != 2) {
                    state -= acc << (state2 & 0x1f);
                } else {
                    state2 = state | state;
                    masked = state & 0x323;
                    state2 ^= masked;
                }
            } else {
                masked = (state ^ state2) - state2 * state2;
                state2 ^= masked;
            }
            segment.append(ch);
            if (((Integer.rotateLeft(state, 2) ^ acc ^ state2) & 1) == 0) {
                segments.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments;
    }

    /**
     * Mixes up to 32 bytes with value and seed; each input byte, sign-extended to int, enters
     * state and state3, and the output byte is the low 8 bits of the final combine.
     */
    public byte[] mixBytes(byte[] in, int value) {
        int state = value ^ this.seed;
        int state2 = 109393575;
        int state3 = Integer.reverseBytes(state) ^ 0x68536a7;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = in[i];
            Integer.reverseBytes(state);
            // cur is a signed byte, so 0x80 to 0xff appear as -128 to -1 and set all high bits in
            // the OR.
            state = ((state2 | state2) ^ state2 & 0x1d) + ((state3 | cur) ^ state3 & 0x2ea);
            for (int k = 0; k < 2; k++) {
                state3 = (state3 ^ state) + (state3 + cur) * 195;
                state ^= state3 - state3;
            }
            // The low two bits of state3 * state3 choose the update.
            int sel = state3 * state3 & 3;
            int rotated;
            if (sel != 0) {
                if (sel == 1) {
                    // Shift by the byte's low five bits; for cur = -1 that is 31.
                    state += state << (cur & 0x1f);
                } else if (sel == 2) {
                    state3 ^= state2 + state3 ^ (this.seed ^ state3);
                } else if (sel == 3) {
                    state2 = state - state3;
                } else {
                    rotated = Integer.rotateRight(state3, cur & 0x1f);
                    state2 ^= rotated;
                }
            } else {
                rotated = state2 * state3;
                state2 ^= rotated;
            }
            state2 += Integer.rotateRight(state, state3 & 0x1f) - this.seed * state3;
            out[i] = (byte) (Integer.rotateLeft(state2, 17) ^ state ^ state3);
        }
        return out;
    }

    /**
     * Hashes up to 64 chars, read from last to first, under a caller key mixed with seed; null or
     * empty input returns a value from key and seed alone.
     */
    public int hashString(String input, int key) {
        int state = key ^ this.seed;
        int state2 = 109393577;
        int state3 = Integer.reverseBytes(state) ^ 0x68536a9;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int sum = state + state2;
            // Both multiplications wrap; the two products are XORed, not added.
            int spread = sum * 927 ^ sum * 279;
            int seedValue = this.seed;
            state = spread + (spread ^ seedValue);
            int withChar = state + ch;
            int next = state2 + (withChar * 667 - ((state2 | ch) ^ state2 & 0x193));
            int scaled = state3 - seedValue * state3;
            int shift = ch & 0x1f;
            // The char enters state3 both as an addend and, through its low five bits, as a
            // rotation distance.
            state3 = scaled - ((ch + scaled) * 7 ^ Integer.rotateRight(scaled, shift));
            if (state * state3 == 1) {
                state3 -= withChar - Integer.rotateRight(state, shift);
            } else {
                next = (state3 + state) * 235;
            }
            if ((state ^ state) < state3) {
                state2 = next + (state + state) * 435;
                state3 -= this.seed + state2 - (Integer.reverse(state3) ^ state);
            } else {
                state2 = next - ((state >> shift) + ((state3 | state3) ^ state3 & 0x250));
            }
        }
        // Final combine of the three running words: rotateLeft(state2, 6) ^ state ^ state3.
        return Integer.rotateLeft(state2, 6) ^ state ^ state3;
    }

    /**
     * Mixes one int with a single branch on a wrapped sum and a fixed combine; no loop.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int state = 109393587;
        int state2 = Integer.reverseBytes(mixed) ^ 0x68536b3;
        // mixed + value can overflow, so the test is on the wrapped sum.
        if (mixed + value > 4) {
            mixed += mixed * state2 + (109393587 - mixed);
            state = 109393587 - (109393587 * state2 - ((value | 0x68536b3) ^ 0x81));
        } else {
            state2 += (value | state2) ^ state2 & 0x169;
        }
        int sum = state + (Integer.bitCount(mixed) ^ state2 ^ state + state2);
        int folded = state2 + (Integer.rotateRight(mixed, sum & 0x1f) ^ (this.seed ^ state2));
        int product = sum + mixed * sum;
        // Parsed as ((product + folded) ^ rotateLeft(product, 11)) ^ folded.
        return product + folded ^ Integer.rotateLeft(product, 11) ^ folded;
    }

    /**
     * Same contract as indexOfMatch: the last matching position among the first 32 values, or -1.
     */
    public int indexOfHashMatch(int[] values, int key) {
        int state = this.seed ^ key;
        int state2 = 109393588;
        int state3 = Integer.reverseBytes(state) ^ 0x68536b4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int mixed = ((state2 | state3) ^ state2 & 0x300) - (state ^ Integer.reverse(state));
            state = (state2 + mixed) * 13 + (mixed + state3) + mixed;
            int folded = state2 ^ (Integer.reverse(state2) ^ state3);
            int rounds = 4;
            while (rounds-- > 0) {
                // Parsed as state * rounds < 1 ? rotateRight(...) : (seed + state + ...); rounds
                // runs 3, 2, 1, 0, and at 0 the product is 0, so the last pass takes the rotation.
                state3 ^= state * rounds < 1 ? Integer.rotateRight(state, state3 & 0x1f)
                        : this.seed + state + ((folded | rounds) ^ folded & 0x1a1);
            }
            state3 = (state3 + value) * 933 + ((this.seed | state3) ^ state3 & 0x3b9);
            state2 = Integer.rotateRight(folded, value & 0x1f) ^ this.seed * state;
            // Match test on (rotateLeft(state2, 14) + state3) ^ state; a later match replaces an
            // earlier index.
            if ((Integer.rotateLeft(state2, 14) + state3 ^ state) == key) {
                index = pos;
            }
        }
        return index;
    }

    /**
     * Folds two ints in one expression chain; first also appears outside mixed, so the arguments
     * play different roles.
     */
    public int foldInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int state = 0x6853577 ^ Integer.bitCount(mixed);
        int reversed = mixed ^ Integer.reverse(this.seed);
        // Parsed as reversed ^ (lowestOneBit(...) ^ reversed), which leaves just the lowest set
        // bit of the inner difference: a single set bit, or 0.
        int folded = reversed ^ (Integer.lowestOneBit((mixed >>> (state & 0x1f)) - (state ^ first)) ^ reversed);
        return Integer.rotateLeft((folded + first) * 19 - (state >> (first & 0x1f)), 23) - state ^ folded;
    }

    /**
     * Computes a gcd of the two magnitudes, each raised by a mixed amount from 1 to 256, and XORs
     * it with a mix term. Math.abs on the widened long means Integer.MIN_VALUE becomes 2147483648
     * instead of staying negative.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        Integer.reverse(mixed);
        Integer.reverse(first);
        Integer.lowestOneBit(109393617);
        int shifted = 109393617 << (first & 0x1f);
        int rounds = 2;
        while (rounds-- > 0) {
            mixed = Integer.rotateLeft(shifted, mixed + (Integer.bitCount(mixed) ^ shifted) & 0x1f)
                    - ((shifted | rounds) ^ shifted & 0x1bb);
        }
        Integer.rotateRight(shifted, 17);
        int folded = ((mixed | mixed) ^ mixed & 0x12) + (mixed >>> (mixed & 0x1f));
        // x and y are at least 1, so the loop below never divides by zero.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            // For x = 12 and y = 8 the remainders are 4 then 0, and the loop returns previous = 4
            // once x reaches 0.
            if (x == 0L) {
                // The int term is widened to long by sign extension before the XOR, so a negative
                // term flips the high 32 bits of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 22) + shifted);
            }
            y = previous % x;
        }
    }

    /**
     * Same contract as the other index searches with its own state update; value enters through
     * the branch selector and on the sel 2 and 3 path.
     */
    public int indexOfMixMatch(int[] values, int key) {
        int state = this.seed ^ key;
        int state2 = 109393172;
        int state3 = Integer.reverse(state) ^ 0x6853514;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            state += state2 * state3;
            state3 = Integer.rotateLeft(state3, state2 & 0x1f) ^ state3 + state;
            int folded = Integer.reverse(state) ^ state ^ Integer.rotateLeft(state, this.seed & 0x1f);
            int seedValue = this.seed;
            state2 = folded - (state3 + seedValue);
            int sel = state + value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state2 += (state3 + state2) * 621 + ((value | state3) ^ state3 & 0x341);
                } else {
                    state2 -= state * state2 ^ seedValue * state2;
                }
            } else {
                state -= state + state - ((seedValue | state) ^ state & 0x189);
            }
            if ((Integer.rotateLeft(state2, 17) - state3 ^ state) == key) {
                index = pos;
            }
        }
        return index;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right; null rows are skipped. Each cell
     * enters mixed through a multiply and acc through an addition.
     */
    public long hashGrid(int[][] rows) {
        int acc = this.seed;
        int state = 109393788;
        int state2 = Integer.bitCount(acc) ^ 0x685377c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int cell = rows[r][c];
                    int sum = state2 + (acc ^ state);
                    int mixed = sum ^ (sum + cell) * 853;
                    for (int round = 0; round < 2; round++) {
                        // Two passes; acc, seed and mixed stay fixed, so only state's own feedback
                        // changes between them.
                        state = acc ^ this.seed * acc + (state + mixed);
                    }
                    acc += acc * mixed + (cell + state);
                    state2 = mixed + (state - state + Integer.rotateLeft(mixed, acc & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 6) + state2 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0 to 3 in first-hit order; each entry is value ^ state2.
     */
    public Map<Integer, List<Integer>> bucketByQuarter(int[] values) {
        int acc = this.seed;
        int state = 109393605;
        int state2 = Integer.reverse(acc) ^ 0x68536c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            int seedValue;
            // The do-while with rounds starting at 3 runs three times.
            do {
                int diff = state - (Integer.bitCount(state2) ^ state);
                seedValue = this.seed;
                state = diff + (acc << (seedValue & 0x1f) ^ (acc ^ diff));
            } while (--rounds > 0);
            Integer.rotateRight(state, seedValue & 0x1f);
            int sum = this.seed + acc;
            if (sum <= acc) {
                state2 = sum - ((state | sum) ^ state & 0x2d9);
            } else {
                // rotateRight by 0 returns acc unchanged.
                state2 = sum + ((state ^ acc) - Integer.rotateRight(acc, 0));
            }
            int masked = (this.seed | state2) ^ state2 & 0x1f2;
            int mixedValue = value ^ state2;
            acc += masked ^ mixedValue;
            // Sign bit cleared before % 4, giving keys 0 to 3.
            int key = ((Integer.rotateLeft(state, 3) + state2 ^ acc) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(mixedValue);
        }
        return buckets;
    }

    /**
     * Same gcd form as gcdMix with a different mix: the magnitudes are raised by (next & 0xff) + 1
     * and (folded & 0xff) + 1, each 1 to 256.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int state = Integer.bitCount(mixed) ^ 0x68536f2;
        int next = mixed - (state - state);
        int sum = state + (next - 109393650);
        int folded = 109393650 + (109393650 + next - (sum + sum) * 37);
        Integer.rotateLeft(next, this.seed & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Three subtractions of folded shifted by its own low five bits; folded does not
            // change here.
            next -= folded >>> (folded & 0x1f);
        }
        long x = Math.abs((long) first) + (next & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The mix term is an int and is sign-extended when XORed with the long gcd.
                return previous ^ (next ^ Integer.rotateLeft(folded, 12) + sum);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes up to 32 longs taken from last to first; with more than 32 only the first 32 are
     * read, in reverse order.
     */
    public long hashLongsReversed(long[] data) {
        int acc = this.seed;
        int state = 109393152;
        int state2 = Integer.bitCount(acc) ^ 0x6853500;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[count - 1 - index];
            // Folds the long to 32 bits by XORing its high and low halves.
            int folded = (int) (value ^ value >>> 32);
            int mixed = state2 ^ (state >> (folded & 0x1f) ^ ((state2 | acc) ^ state2 & 0x210));
            state = mixed * folded - (state + mixed);
            int diff = mixed - this.seed;
            acc -= (Integer.bitCount(diff) ^ state) - (Integer.reverseBytes(folded) ^ diff);
            int shift = acc & 0x1f;
            // Unsigned shift, then a signed comparison with folded.
            if (state >>> shift <= folded) {
                int seedValue = this.seed;
                acc = (acc - ((diff | acc) ^ diff & 0x28a) ^ seedValue) + seedValue * diff;
            } else {
                state += Integer.rotateRight(acc, shift);
            }
            state2 = diff - (Integer.lowestOneBit(state) ^ diff);
        }
        return (long) (Integer.rotateLeft(state, 12) - state2 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, choosing one of four updates per cell from two bits
     * of state and acc.
     */
    public long hashMatrixMixed(int[][] rows) {
        int acc = this.seed;
        int state = 109393685;
        int state2 = Integer.reverse(acc) ^ 0x6853715;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int cell = rows[r][c];
                    int mixed = acc ^ state + cell;
                    for (int round = 0; round < 2; round++) {
                        state -= this.seed;
                    }
                    int next = state2 ^ (mixed + state2) * 73 + (state2 + cell);
                    state2 = next ^ state + next;
                    int seedValue = this.seed;
                    acc = mixed ^ (state ^ seedValue);
                    // Parsed as ((state | acc) ^ (state & 0x2b3)) & 3.
                    int sel = ((state | acc) ^ state & 0x2b3) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                state += seedValue * state;
                            } else {
                                acc -= state >>> (seedValue & 0x1f);
                            }
                        } else {
                            state += acc + acc;
                        }
                    } else {
                        acc += ((seedValue | acc) ^ acc & 0x26a) + cell * acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 14) + state2 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Starts from the int a new IntMixer's mix method returns for value, then mixes it with seed
     * in fixed steps; derived is used again in next and in result.
     */
    public int mixDerived(int value) {
        int derived = new IntMixer().mix(value);
        int mixed = this.seed ^ derived;
        int state = Integer.reverseBytes(mixed) ^ 0x68536c8;
        // The branch sets either state or mixed, never both, before next combines them.
        if ((Integer.bitCount(state) ^ mixed) != state) {
            state = (state + state) * 883 + Integer.rotateRight(109393608, 8);
        } else {
            mixed ^= (state + mixed) * 585;
        }
        int next = mixed ^ (state + derived) * 29;
        int folded = (state + 109393608 ^ ((next | next) ^ next & 0x11c)) + 1468595264;
        int diff = next - (next + folded);
        int result = diff - (folded - derived - (diff + 109393608));
        // Final combine: (rotated constant + folded) ^ result.
        return Integer.rotateLeft(109393608, 14) + folded ^ result;
    }

    /**
     * Mixes one int; the bit count of value ^ seed and value itself start the computation, and two
     * bits of product - value choose one of four updates.
     */
    public int mixBits(int value) {
        int state = 109393502;
        int state2 = Integer.bitCount(this.seed ^ value) ^ 0x685365e;
        int sum = state2 + (state2 - value);
        int seedValue = this.seed;
        int product = (sum >>> (seedValue & 0x1f)) * sum;
        // Subtraction binds tighter than &, so sel is the low two bits of product - value.
        int sel = product - value & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    state = 109393502 + (sum << 30);
                } else {
                    product -= Integer.rotateRight(sum, value & 0x1f) ^ (Integer.reverseBytes(109393502) ^ sum);
                }
            } else {
                state = 109393502 - Integer.rotateRight(109393502, 30);
            }
        } else {
            product ^= ((sum | seedValue) ^ sum & 0x33f) + ((sum | product) ^ sum & 0x395);
        }
        int next = this.seed + product - Integer.rotateRight(product, sum & 0x1f);
        int masked = state & 0x284 ^ state;
        // Parsed as (product + ((next - next) ^ ((next + masked) * 967))) ^ (rotateLeft(masked, 3)
        // - next).
        return product + (next - next ^ (next + masked) * 967) ^ Integer.rotateLeft(masked, 3) - next;
    }

    /**
     * Hashes up to 16 by 16 cells row by row; each cell enters state2 by subtraction.
     */
    public long hashRows(int[][] rows) {
        int acc = this.seed;
        int state = 109393898;
        int state2 = Integer.reverse(acc) ^ 0x68537ea;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int cell = rows[r][c];
                    int rotated = Integer.rotateRight(acc, state & 0x1f);
                    // The wrapped product compared with 16 decides whether state2 is reset to
                    // twice state or rotated is adjusted.
                    if ((state2 + rotated) * 909 >= 16) {
                        state2 = state + state;
                    } else {
                        rotated -= (rotated | state) ^ rotated & 0xb8;
                    }
                    state2 ^= state2 - cell - (state >>> (state2 & 0x1f));
                    state -= state + state2 ^ (state2 + state2) * 51;
                    acc = rotated ^ (rotated ^ state2) - (state + state);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 13) + state2 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells; two bits of mixed + seed pick how next is built, and the cell
     * enters through folded.
     */
    public long hashCells(int[][] rows) {
        int acc = this.seed;
        int state = 109393658;
        int state2 = Integer.reverse(acc) ^ 0x68536fa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int cell = rows[r][c];
                    int mixed = state - (acc << (state2 & 0x1f)) ^ (state2 + state2) * 767;
                    int seedValue = this.seed;
                    // Addition binds tighter than &, so sel is the low two bits of mixed + seed.
                    int sel = mixed + seedValue & 3;
                    int next;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    next = mixed - ((state2 | acc) ^ state2 & 0x87);
                                } else {
                                    next = mixed ^ (Integer.rotateLeft(mixed, seedValue & 0x1f) + acc * state2);
                                }
                            } else {
                                next = (acc + cell) * 761 + state2 * cell;
                            }
                        } else {
                            next = (mixed & 0x2eb ^ (mixed | seedValue)) + (Integer.reverse(seedValue) ^ acc);
                        }
                    } else {
                        next = mixed ^ (mixed + acc) * 183;
                    }
                    state2 -= Integer.rotateRight(state2, acc & 0x1f);
                    int folded = next + ((cell ^ next) - (this.seed + next));
                    // state becomes folded plus folded squared, with wrapping.
                    state = folded + folded * folded;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 29) ^ acc ^ state2) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs in order, each folded to 32 bits by XORing its halves.
     */
    public long hashLongsMixed(long[] data) {
        int acc = this.seed;
        int state = 109394037;
        int state2 = Integer.bitCount(acc) ^ 0x6853875;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[index];
            int folded = (int) (value ^ value >>> 32);
            int sum = state2 + folded;
            acc ^= acc - folded;
            int mixed = sum + Integer.rotateLeft(sum, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                if (((acc | seedValue) ^ acc & 0x2ff) != round) {
                    acc += state2 - seedValue;
                } else {
                    mixed ^= (acc + state2) * 651;
                }
            }
            // Two shift sources built from acc, mixed and state2, each used once below as a
            // rotation amount.
            int[] shifts = {(acc | mixed) ^ acc & 0x3c4, state2 << (acc & 0x1f)};
            for (int round = 0; round < 2; round++) {
                // Only the low five bits of each entry matter as the rotation distance.
                state2 = Integer.rotateLeft(state2, shifts[round] & 0x1f) + ((mixed | mixed) ^ mixed & 0x262);
            }
            int next = mixed - (Integer.rotateLeft(mixed, this.seed & 0x1f) ^ Integer.rotateLeft(acc, mixed & 0x1f));
            state = (Integer.rotateRight(acc, folded & 0x1f) ^ acc >> (state2 & 0x1f)) + next;
        }
        return (long) (Integer.rotateLeft(state, 1) - state2 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Encodes up to 64 chars, read from last to first, into a string of the same length; the input
     * char enters only through its bit count on the sel 1 path, the rest coming from the running
     * state.
     */
    public String encodeString(String input) {
        int acc = this.seed;
        int state = 109393845;
        int state2 = Integer.reverse(acc) ^ 0x68537b5;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            state -= Integer.reverseBytes(
                    (state2 + ((state2 + acc) * 711 - ((state | state2) ^ state & 0x57)) | state) ^ state & 0x359)
                    ^ acc;
            int rounds = 4;
            do {
                state ^= ((state | state) ^ state & 0x39b) + this.seed * acc;
            } while (--rounds > 0);
            state2 = (Integer.highestOneBit(state) ^ acc) - (Integer.bitCount(acc) ^ state);
            int sel = Integer.rotateRight(state2, acc & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state = (Integer.bitCount(ch) ^ state2) - (state2 ^ state2);
                } else if (sel != 2) {
                    state2 = Integer.lowestOneBit(acc) ^ state ^ ((state | acc) ^ state & 0x1c3);
                } else {
                    delta = this.seed + state2;
                    state2 += delta;
                }
            } else {
                delta = (state2 >>> (state & 0x1f)) - Integer.rotateRight(state2, state2 & 0x1f);
                state2 += delta;
            }
            // Maps each step onto a printable character from ' ' upwards
            builder.append((char) (((Integer.rotateLeft(state, 1) ^ acc ^ state2) & 0x3f) + 32));
        }
        // Each appended char is 32 plus a 6-bit value, so it lies from ' ' to '_' (32 to 95); null
        // or empty input returns an empty string.
        return builder.toString();
    }

    /**
     * Combines two ints; first enters again beyond mixed, so the order of the arguments matters to
     * the result.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int state = Integer.reverse(mixed) ^ 0x68535c3;
        int diff = 109393347 - (state + 109393347 + (mixed - this.seed));
        int next = diff - (Integer.lowestOneBit(diff) ^ diff);
        int folded = mixed ^ (next - first ^ state - mixed);
        int rounds = 3;
        // Three rounds with rounds seen as 2, 1, 0; rounds does not enter the arithmetic.
        while (rounds-- > 0) {
            int sum = next + (Integer.reverse(first) ^ state);
            next = sum + ((Integer.reverse(this.seed) ^ folded) - (sum << (state & 0x1f)));
        }
        int product = state * state + ((first | next) ^ next & 0x3c6);
        // Two rounds; each recomputes state from next and then next from state and the fixed
        // product.
        for (int round = 0; round < 2; round++) {
            state = (next >>> (state & 0x1f)) + (next >> (this.seed & 0x1f));
            next = (state + product) * 53;
        }
        // Parsed as (rotateLeft(next, 15) - state) ^ product.
        return Integer.rotateLeft(next, 15) - state ^ product;
    }
}
