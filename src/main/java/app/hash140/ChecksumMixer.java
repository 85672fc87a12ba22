/*
 * Turns integers, pairs, matrices, long and double arrays, strings, string arrays and maps into
 * deterministic checksums, arrays, counts and relabelled keys by folding them through 32-bit
 * integer arithmetic. Every method copies the public state field into local accumulators, walks a
 * capped prefix of its input (16 by 16 cells for matrices, 32 elements for arrays, 64 characters
 * for strings), and packs the final accumulators into its result. No method writes state or seed,
 * so a call depends only on its arguments and the current value of state, and calls can run in any
 * order. Several methods finish with a sort, a bucket count or a map build, which fixes the shape
 * of the output whatever the mixing produced.
 */
package app.hash140;

import app.hash148.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no collections or caches, so each result comes from the arguments and the state field
 * alone; two instances with equal state give equal results, except in mixWithExternal, which also
 * depends on IntMixer.
 */
public final class ChecksumMixer {

    /**
     * Public and not final, so any caller can reassign it and change every later result. Methods
     * read it again inside their loops rather than once at entry, so each read sees the value
     * current at that moment.
     */
    public int state = 231645;
    /**
     * Final and assigned only in the constructor, so every instance carries the same value.
     */
    public final long seed;

    public ChecksumMixer() {
        seed = 719789971L;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, skipping null rows; a null or empty matrix
     * leaves the loop unrun and returns the packing of the starting accumulators.
     */
    public long hashIntMatrixRotated(int[][] matrix) {
        int acc = state;
        int folded = Integer.reverseBytes(acc) ^ 0x2AE72282;
        int last = 719790722;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left: for a row of length 20, cols is 16, so j = 0
                // reads index 15 and j = 15 reads index 0, and indices 16 to 19 are never read.
                int value = matrix[i][cols - 1 - j];
                int mix = folded ^ state;
                last = (mix ^ value) - (acc - state);
                int rot = Integer.bitCount(value) ^ last;
                // Addition and subtraction bind tighter than XOR, so this is (folded + state -
                // (mix ^ acc)) XOR (rotateLeft(rot, value & 31) + (highestOneBit(rot) ^ rot)); the
                // rotation amount uses only the low five bits of value.
                int step = folded + state - (mix ^ acc) ^ Integer.rotateLeft(rot, value & 31) + (Integer.highestOneBit(rot) ^ rot);
                folded = step + (Integer.lowestOneBit(last) ^ step);
                // AND binds tighter than XOR, so this is (state | rot) ^ (rot & 0xAE).
                acc = (state | rot) ^ rot & 0xAE;
            }
        }
        // The shift binds tighter than the mask and the mask tighter than XOR, so the high word
        // holds the combined value and the low word is exactly last. Masking with 0xFFFFFFFFL
        // stops sign extension: for last = -1 the low word is 0xFFFFFFFF and the high word stays
        // untouched.
        return (long) (Integer.rotateLeft(last, 9) + folded ^ acc) << 32 ^ last & 0xFFFFFFFFL;
    }

    /**
     * Uses the same 16 by 16 traversal as hashIntMatrixRotated, including right-to-left reading of
     * each row, but with a different per-cell update.
     */
    public long mixIntMatrix(int[][] matrix) {
        int acc = state;
        int aux = Integer.bitCount(acc) ^ 0x2AE72301;
        int last = 719790849;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                // Traced over both passes, with L the incoming last and S the state: the first
                // pass adds L ^ S to aux and sets last to L ^ S; the second adds (L ^ S) ^ S,
                // which is L, and restores last to L. Net effect: aux grows by (L ^ S) + L and
                // last is unchanged.
                for (int r = 0; r < 2; r++) {
                    aux += last ^ state;
                    last ^= state;
                }
                aux = (aux ^ Integer.reverseBytes(aux)) - last * value;
                // This is acc - (((aux + value) * 379) ^ (acc >>> (state & 31))); the unsigned
                // shift fills with zeros, so a negative acc does not spread its sign bit.
                int pick = acc - ((aux + value) * 379 ^ acc >>> (state & 31));
                last = (value + pick) * 653 - Integer.rotateLeft(pick, pick & 31);
                acc = pick - (last ^ 1 ^ (Integer.reverse(last) ^ aux));
            }
        }
        return (long) (Integer.rotateLeft(last, 7) - aux ^ acc) << 32 ^ last & 0xFFFFFFFFL;
    }

    /**
     * Returns a string whose length is the length of text, capped at 64; null is treated as the
     * empty string and gives an empty result.
     */
    public String mixString(String text) {
        int acc = state;
        int mark = Integer.bitCount(acc) ^ 0x2AE721E1;
        int last = 719790561;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            int step = last + ((last ^ acc) - Integer.rotateLeft(acc, last & 31));
            last = Integer.reverseBytes(step) ^ step;
            // AND binds before XOR, so acc becomes (mark | last) ^ (mark & 0x216).
            acc = (mark | last) ^ mark & 0x216;
            for (int k = 0; k < 2; k++) {
                // When the first pass takes the adding branch, neither mark nor acc changes, so
                // the second pass takes it again; only the subtracting branch alters acc and can
                // change the next test.
                if ((mark + mark) * 421 > acc) {
                    last += (mark + acc) * 729;
                } else {
                    acc -= mark + last;
                }
            }
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(last, 5) ^ acc ^ mark) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Single-shot mix with no loop: three derived values are built from state ^ value, and the two
     * bits in knob pick one of four updates before the final fold.
     */
    public int mixInt(int value) {
        int base = state ^ value;
        int pick = Integer.bitCount(base) ^ 0x2AE720F3;
        int mark = 0x2AE720F3 ^ ((pick | value) ^ pick & 0x98);
        int shift = base - (Integer.highestOneBit(pick) ^ base);
        int swap = mark * pick ^ mark - shift;
        // knob is the low two bits of shift after a right rotation by value & 31; for value = 0
        // there is no rotation and knob is simply shift & 3.
        int knob = Integer.rotateRight(shift, value & 31) & 3;
        switch (knob) {
            case 0:
                pick = shift * swap + (Integer.lowestOneBit(value) ^ shift);
                break;
            case 1:
                swap -= pick - swap;
                break;
            case 2:
                pick -= shift ^ shift;
                break;
            default:
                pick += value + shift ^ (state ^ swap);
                break;
        }
        // Subtraction binds tighter than XOR, so the rotated term minus pick is XORed with shift.
        return Integer.rotateLeft(swap - (pick ^ pick), 17) - pick ^ shift;
    }

    /**
     * Like mixInt, it builds a few derived values and uses two bits of a rotated value to choose
     * one update.
     */
    public int scrambleInt(int value) {
        int scrambled = Integer.reverse(state ^ value) ^ 0x2AE71FAC;
        int offset = 719789996 + value;
        // This is (scrambled + offset) ^ (offset * 397); products wrap silently in 32 bits.
        int mixed = scrambled + offset ^ offset * 397;
        int flipped = Integer.reverse(mixed) ^ 0x2AE71;
        int spread = ((mixed | 0x2AE71FAC) ^ mixed & 0x35B) + (flipped ^ flipped);
        // The rotation distance is spread's own low five bits, and only the low two bits of the
        // result select the case, 0 to 3.
        int routineIndex = Integer.rotateLeft(spread, spread & 31) & 3;
        switch (routineIndex) {
            case 0:
                spread -= state * 719789996 + (Integer.highestOneBit(value) ^ spread);
                break;
            case 1:
                spread = Integer.rotateRight(mixed, state & 31) + (mixed + 719789996) * 541;
                break;
            case 2:
                mixed = spread >> (mixed & 31) ^ spread * spread;
                break;
            default:
                mixed -= value * 719789996;
                break;
        }
        // Cases 0 and 1 change spread and the other two change mixed, so each case alters exactly
        // one of the two terms combined here.
        return Integer.rotateLeft(719789996, 13) + mixed ^ spread;
    }

    /**
     * Combines two ints with state in one pass; one of two formulas produces result, and both
     * share the final fold with h1 and w.
     */
    public int combineInts(int left, int right) {
        int v = right ^ left ^ state;
        int reversed = Integer.reverse(v);
        int w = (reversed ^ 0x2AE72029) + reversed;
        int h1 = ((w | left) ^ w & 0xF8) - (v - 719790121) ^ 0x2AE72029;
        // Only the low five bits of h1 set the unsigned shift distance, so w contributes its upper
        // bits in varying amounts.
        int v2 = v + (w >>> (h1 & 31));
        int result;
        if ((w ^ w) >= left) {
            w += left + v2 - ((state | v2) ^ v2 & 0xBF);
            result = Integer.reverse(w) ^ w ^ v2 * v2;
        } else {
            result = v2 - v2 * w;
        }
        // Subtraction binds first, so result is XORed with rotateLeft(h1, 24) - w; in the first
        // branch w has been updated by then.
        return result ^ Integer.rotateLeft(h1, 24) - w;
    }

    /**
     * Returns ten buckets; each of the first 64 characters, read from the end backwards, adds
     * between 1 and 4 to one bucket, so for "ab" the buckets sum to between 2 and 8. Null text
     * gives ten zeros.
     */
    public int[] countCharBuckets(String text) {
        int acc = state;
        int aux = Integer.reverseBytes(acc) ^ 0x2AE72235;
        int last = 719790645;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; ++i) {
            char c = safe.charAt(limit - 1 - i);
            int lead = aux + (Integer.rotateLeft(aux, state & 31) - (acc + last));
            last ^= last + c;
            int shift = last & 31;
            int rot = acc + (Integer.rotateLeft(last, shift) ^ (acc ^ c));
            int swap = lead + (Integer.rotateRight(last, 1) + (rot + last));
            int doubled = last + last;
            acc = rot ^ doubled * 845;
            aux = swap + (last * acc - (swap >> (c & 31)));
            for (int k = 0; k < 4; k++) {
                // last and shift do not change inside this loop, so all four passes take the same
                // branch; the first branch adds last ^ acc to aux four times.
                if (Integer.rotateRight(last, shift) == 22) {
                    aux += last ^ acc;
                } else {
                    acc = ((aux | aux) ^ aux & 0x393) - doubled * 335;
                }
            }
            // Clearing the sign bit keeps the remainder in 0 to 9; a negative operand would give a
            // negative remainder and an out-of-range index. The amount added is the low two bits
            // of aux plus one.
            buckets[((Integer.rotateLeft(last, 17) - aux ^ acc) & 0x7FFFFFFF) % buckets.length] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order and leaves the input untouched. A
     * null input gives an empty map, and a null prefix acts as the empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int aux = Integer.reverseBytes(acc) ^ 0x2AE7209C;
        int last = 719790236;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys take part like any other
            // key.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int shift = aux & 31;
            // Either both acc and aux are updated or only last; the choice depends on the running
            // values, so the same key can get different tags at different positions.
            if (Integer.rotateLeft(last, shift) < acc) {
                acc -= (acc + hash) * 211 - ((aux | last) ^ aux & 0x1ED);
                aux += (aux | hash) ^ aux & 0x2AC ^ last - state;
            } else {
                last = (acc >> shift) - ((acc | aux) ^ acc & 0x34);
            }
            int bits = acc + (aux * hash + (aux - acc));
            int mixed = Integer.reverseBytes(last) ^ last ^ (Integer.bitCount(last) ^ bits);
            aux = mixed - ((last ^ mixed) - Integer.rotateRight(bits, last & 31));
            acc = ((state | last) ^ last & 0x1B1) - Integer.rotateRight(aux, hash & 31);
            int tag = Integer.rotateLeft(last, 15) ^ acc ^ aux;
            // Integer.toHexString gives unsigned lowercase hex without leading zeros: with prefix
            // "p_", key "id" and tag 26 the new key is "p_id1a". Keys can collide, as key "a" with
            // tag 0x1b and key "a1" with tag 0xb both give "a1b", and then the later entry
            // overwrites the earlier one.
            out.put(pref + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix of two ints with state; left feeds in several places, among them a
     * rotation distance, so its low five bits steer the shape of the result.
     */
    public int mixPair(int left, int right) {
        int v = right ^ left ^ state;
        int aux = Integer.reverseBytes(v) ^ 0x2AE72136;
        int last = 719790390;
        Integer.highestOneBit(v);
        Integer.rotateRight(aux, 22);
        for (int i = 0; i < 3; i++) {
            last += aux ^ aux;
        }
        // Multiplication binds first and subtraction before XOR: swap = last + (((v + aux) * 733)
        // ^ (last - left)).
        int swap = last + ((v + aux) * 733 ^ last - left);
        int store = aux * left;
        int tail = v - Integer.rotateLeft(swap, left & 31);
        return ((Integer.reverseBytes(swap) ^ swap) - (store + tail) ^ store) + (swap - state) ^ (tail ^ Integer.rotateLeft(swap, 4));
    }

    /**
     * Reads up to 32 longs, last element first: with 40 elements rows is 32, so i = 0 reads index
     * 31 and indices 32 to 39 are skipped.
     */
    public long hashLongs(long[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE72015;
        int last = 719790101;
        int rows = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < rows; i++) {
            long value = input[rows - 1 - i];
            // Folds each long to an int by XORing its halves; 0x0000000100000002 gives 2 ^ 1 = 3.
            int v = (int) (value ^ value >>> 32);
            // The selector is masked to 0 to 3; cases 0 and 1 change aux, and values 2 and 3 both
            // fall to the default, which changes acc.
            switch (((acc | aux) ^ acc & 0x1C8) & 3) {
                case 0:
                    aux ^= Integer.highestOneBit(v);
                    break;
                case 1:
                    aux ^= aux - last + ((state | acc) ^ acc & 0x266);
                    break;
                default:
                    acc = (acc ^ Integer.reverse(aux)) + Integer.rotateRight(last, aux & 31);
                    break;
            }
            acc = (last + acc) * 721 - Integer.rotateRight(aux, acc & 31);
            int sum = last + v;
            int step = aux - (sum * 903 + sum);
            aux = step - (v + step);
            // The arithmetic right shift copies acc's sign bit into the vacated positions before
            // the XOR with state and aux.
            last += state ^ aux ^ acc >> (state & 31);
        }
        return (long) (Integer.rotateLeft(last, 10) ^ acc ^ aux) << 32 ^ last & 0xFFFFFFFFL;
    }

    /**
     * Derives one int from each of the first 32 elements, then sorts those ints, so the output has
     * min(length, 32) entries and no longer shows which element produced which value. Null input
     * gives an empty array.
     */
    public int[] selectionSortMixed(int[] input, boolean descending) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE72143;
        int last = 719790403;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            // Without overflow this holds when aux is zero or negative, but wraparound changes
            // that: with aux = -1 and value = Integer.MIN_VALUE the sum wraps to Integer.MAX_VALUE
            // and the test fails.
            if (aux + value <= value) {
                acc += Integer.bitCount(value) ^ last;
                aux -= (acc + value) * 843 ^ last + aux;
            } else {
                last += aux - last + (acc + value) * 33;
            }
            int shift = value & 31;
            int shifted = last >> shift;
            int v = last - (Integer.rotateLeft(aux, shift) ^ shifted);
            int mixed = acc ^ ((v | state) ^ v & 0xBD);
            acc = (mixed ^ ((state + v) * 219 ^ ((v | mixed) ^ v & 0x231))) - (v ^ aux);
            last = v + acc;
            out[i] = Integer.rotateLeft(last, 23) ^ acc ^ aux;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // m tracks the position of the smallest remaining value, or the largest when
            // descending. The swap runs even when m equals i, which leaves the array unchanged.
            int m = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal values as m. Ascending [3, 1, 2]
                // becomes [1, 3, 2] after pass 0 and [1, 2, 3] after pass 1.
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Unlike hashLongs, it walks the first 32 longs front to back, folding each into an int the
     * same way before mixing.
     */
    public long digestLongs(long[] input) {
        int acc = state;
        int aux = Integer.reverseBytes(acc) ^ 0x2AE7232F;
        int last = 719790895;
        int rows = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < rows; i++) {
            long value = input[i];
            int v = (int) (value ^ value >>> 32);
            for (int k = 3; k > 0; k--) {
                if ((aux ^ aux) <= k) {
                    acc ^= ((state | aux) ^ aux & 0x30A) - (acc + v) * 565;
                } else {
                    aux = last + k;
                }
            }
            int swap = (acc & 0x330 ^ (acc | v)) - (last << (last & 31));
            // Subtraction binds first, so this is (swap - swap) ^ (swap ^ last), which equals swap
            // ^ last.
            int mixed = swap - swap ^ (swap ^ last);
            int step = (aux << (state & 31)) - (Integer.bitCount(state) ^ last);
            int sum = last + v;
            aux = step + (sum * 309 ^ sum * 707);
            // Without overflow this holds when v is zero or negative; wraparound can reverse it,
            // for example mixed = Integer.MIN_VALUE with v = 1.
            if (mixed - v >= mixed) {
                last += Integer.rotateLeft(aux, aux & 31) ^ (mixed ^ aux);
                mixed ^= mixed - state + Integer.rotateRight(mixed, state & 31);
            } else {
                aux += last - v ^ mixed - last;
            }
            acc = mixed ^ (aux + mixed) * 699 + (last - aux);
        }
        return (long) (Integer.rotateLeft(last, 19) ^ acc ^ aux) << 32 ^ last & 0xFFFFFFFFL;
    }

    /**
     * Produces min(max(count, 0), 64) longs: a negative count gives an empty list and 100 gives
     * 64. count also seeds v through state ^ count.
     */
    public List<Long> expandToLongList(int count) {
        int v = state ^ count;
        int aux = Integer.reverseBytes(v) ^ 0x2AE7211F;
        int last = 719790367;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The rotation distance follows the loop index, so equal accumulator values at
            // different positions still give different steps.
            int step = v - (Integer.rotateRight(v, i & 31) + (v - aux));
            int swap;
            if ((Integer.highestOneBit(state) ^ last) != step) {
                swap = (aux ^ (step >> (step & 31) ^ aux + aux)) - ((Integer.lowestOneBit(state) ^ step) - (last - step));
            } else {
                swap = aux + last + (last << (last & 31));
            }
            int picked;
            switch (step - step & 3) {
                case 0:
                    picked = last >> (last & 31);
                    break;
                case 1:
                    last = step >> (state & 31);
                    picked = (swap | step) ^ swap & 0x1A;
                    break;
                default:
                    picked = state + swap;
                    break;
            }
            int diff = last - picked;
            aux = swap ^ (diff ^ diff);
            // With i = 0 the product vanishes and v becomes step; later positions subtract growing
            // multiples of aux.
            v = step - aux * i;
            last = (diff ^ aux - diff) - (v + aux) * 29;
            out.add((long) (Integer.rotateLeft(last, 3) - aux ^ v) << 32 ^ last & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same shape as selectionSortMixed, but each input element is added straight into aux before
     * the mixing.
     */
    public int[] selectionSortHashed(int[] input, boolean descending) {
        int acc = state;
        int aux = Integer.bitCount(acc) ^ 0x2AE7207D;
        int last = 719790205;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            aux += last + input[i];
            int shift = aux & 31;
            int swap = acc + (Integer.rotateLeft(aux, shift) - (aux ^ aux));
            last = swap * swap + Integer.rotateLeft(swap, shift);
            for (int k = 0; k < 3; k++) {
                // Since (aux | aux) is aux and AND binds before XOR, each pass subtracts aux with
                // bits 8 and 9 cleared, which leaves aux & 0x300. For aux = 0x1234 the first pass
                // gives 0x200, and the next two passes leave it there.
                aux -= (aux | aux) ^ aux & 0x300;
            }
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(swap) ^ aux) < 20) {
                    last -= (state | last) ^ last & 4;
                } else {
                    last ^= ((aux | k) ^ aux & 0x248) - swap * aux;
                }
            }
            // The rotation distance comes from state, not from the element, so it stays the same
            // at every position during one call.
            int tail = swap - (Integer.rotateLeft(swap, state & 31) + last * swap);
            acc = (state + last) * 679 - (tail ^ aux);
            out[i] = Integer.rotateLeft(last, 26) ^ acc ^ aux;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            int m = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 ints in natural order, skipping null rows; a null matrix
     * returns the packing of the starting accumulators.
     */
    public long hashIntRows(int[][] input) {
        int acc = state;
        int aux = Integer.bitCount(acc) ^ 0x2AE7232C;
        int last = 719790892;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = input[i][j];
                int mixed = acc + (aux ^ Integer.reverse(last));
                acc = mixed - (last ^ mixed);
                // aux is rebuilt from acc and the bit count of state at every cell, so an earlier
                // aux reaches later cells only through mixed and acc.
                aux = Integer.bitCount(state) ^ acc;
                last ^= ((acc | acc) ^ acc & 0x2CB) - (state + last) * 905;
            }
        }
        return (long) (Integer.rotateLeft(last, 23) - aux ^ acc) << 32 ^ last & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters from the end backwards and cuts them into pieces, so joining
     * the pieces gives that prefix reversed. For "abc", a cut after the first character read gives
     * "c" and "ba". Null or empty text gives an empty array.
     */
    public String[] splitMixed(String text) {
        int acc = state;
        int aux = Integer.bitCount(acc) ^ 0x2AE7225F;
        int last = 719790687;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int current = state;
            // Unsigned shift by the low five bits of state, so shifted is never negative unless
            // that distance is zero.
            int shifted = last >>> (current & 31);
            switch (((acc | acc) ^ acc & 0x153) & 3) {
                case 0:
                    aux += shifted + acc;
                    break;
                case 1:
                    aux -= (acc | aux) ^ acc & 5;
                    break;
                case 2:
                    acc = (shifted ^ shifted) - shifted * current;
                    break;
                case 3:
                    shifted ^= acc >>> (aux & 31);
                    break;
                default:
                    aux = shifted >>> (aux & 31) ^ acc * current;
                    break;
            }
            int mixed = Integer.rotateRight(acc, current & 31) ^ (Integer.reverseBytes(c) ^ shifted);
            // The test holds for shifted 0 or 1, or when the square wraps low; for shifted 2 it is
            // 4 <= 2 and fails, and for -1 it is 1 <= -1 and fails.
            if (shifted * shifted <= shifted) {
                acc = mixed ^ shifted * mixed + Integer.rotateRight(aux, mixed & 31);
                shifted = Integer.reverseBytes(c) ^ aux;
            } else {
                acc = mixed ^ ((state | shifted) ^ shifted & 0x24C);
            }
            int spread = shifted ^ shifted << (state & 31);
            aux ^= Integer.rotateRight(spread, state & 31) ^ (Integer.lowestOneBit(spread) ^ spread);
            last = spread + (acc + aux ^ ((spread | aux) ^ spread & 0x315));
            // The character is appended before the cut test, so every piece holds at least one
            // character and no empty string ever enters the result.
            buf.append(c);
            // A piece closes whenever the low two bits of the final combination are both zero.
            if (((Integer.rotateLeft(last, 29) ^ acc ^ aux) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes characters left over after the last cut; without this the tail of the reversed
        // text would be lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Derives one int from each of the first 32 elements and then insertion-sorts them; null input
     * gives an empty array.
     */
    public int[] insertionSortMixed(int[] input, boolean descending) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE71FEE;
        int last = 719790062;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            for (int k = 0; k < 2; k++) {
                // Compares aux * last with last using 32-bit products, so overflow as well as sign
                // decides the branch; the test is repeated because the first pass may change acc
                // or aux.
                if (aux * last >= last) {
                    acc = (state + aux) * 529 - Integer.rotateRight(acc, value & 31);
                } else {
                    aux -= aux >> (acc & 31);
                }
            }
            int mixed = aux - acc;
            int current = state;
            last ^= mixed << (last & 31) ^ (last ^ current);
            aux = aux + (aux ^ current) ^ ((current | last) ^ last & 0x25A);
            Integer.reverseBytes(value);
            for (int k = 0; k < 4; k++) {
                // The rotation and shift distances come from state, so all four passes apply the
                // same transform to mixed.
                mixed ^= Integer.rotateRight(mixed, state & 31) ^ last << (state & 31);
            }
            acc = mixed - ((aux + last) * 689 ^ ((mixed | aux) ^ mixed & 0x33C));
            out[i] = Integer.rotateLeft(last, 18) ^ acc ^ aux;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Only strictly greater values are shifted (strictly smaller when descending), so
            // equal values keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and
            // [1, 2, 3] at i = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j stops one slot below the insertion point, so the key goes into j + 1; when j
            // reaches -1 the key becomes the new first element.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Creates a new IntMixer on every call and passes value through its mixValue before folding
     * with state, so the result depends on that method as well as on this one.
     */
    public int mixWithExternal(int value) {
        int mixed = new IntMixer().mixValue(value);
        int x = state ^ mixed;
        int aux = Integer.bitCount(x) ^ 0x2AE72033;
        int folded = 0x2AE72033 ^ (Integer.reverseBytes(x) ^ x) - 719790131 * aux;
        // The post-decrement runs the body with i = 1 and then i = 0, two passes in all.
        for (int i = 2; i-- > 0; ) {
            // The first branch updates folded and the second updates x, so the second pass can
            // test a different x than the first.
            if (Integer.rotateRight(x, x & 31) > aux) {
                folded = (aux + mixed) * 305 + (x >> (mixed & 31));
            } else {
                x = folded - state;
            }
        }
        int y = folded + (((x | x) ^ x & 0x1C4) - (aux - folded));
        for (int i = 0; i < 2; i++) {
            aux = ((aux | y) ^ aux & 0x99) - (y - aux);
        }
        return Integer.rotateLeft(y, 3) - aux ^ x - (x - aux);
    }

    /**
     * Produces one int per element, up to 32, and insertion-sorts them the same way as
     * insertionSortMixed.
     */
    public int[] insertionSortDigest(int[] input, boolean descending) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE722FA;
        int last = 719790842;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            Integer.reverseBytes(value);
            for (int k = 0; k < 2; k++) {
                aux ^= (last >> (state & 31)) + aux * acc;
            }
            int current = state;
            aux += last * current - ((aux | last) ^ aux & 0x2EB);
            int mixed = acc + (last + last - (acc + last));
            acc = (mixed ^ (last ^ mixed) + last * value) + (last << (value & 31) ^ (aux ^ current));
            // last changes only here, so it alternates between its starting value and that value
            // with the top bit of state toggled. When state is 0, highestOneBit gives 0 and last
            // never changes.
            last ^= Integer.highestOneBit(current);
            out[i] = Integer.rotateLeft(last, 26) - aux ^ acc;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes the pair with state through two rounds that feed size and noise into each other before
     * the final rotation.
     */
    public int combinePair(int left, int right) {
        int v = right ^ left ^ state;
        int base = 0x2AE72091 ^ Integer.reverse(v);
        int noise = base + (Integer.rotateLeft(base, base & 31) + ((base | base) ^ base & 0x2DF));
        int size = (left + v) * 587;
        // Runs twice, with k = 1 and then k = 0; k enters only through the OR with v.
        for (int k = 1; k >= 0; k--) {
            size -= noise * size;
            noise = noise + v + ((v | k) ^ v & 0x252);
        }
        int tail = v ^ (size >>> (size & 31)) + (state ^ v);
        return Integer.rotateLeft((size | tail) ^ tail & 0x12F ^ noise - noise, 7) ^ tail ^ noise;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 divided by |aux| + 1, so a
     * result never exceeds 128 times its input in magnitude. Zero, NaN and infinities keep their
     * class and sign because both factors are positive.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE721A7;
        int last = 719790503;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 encoding; 1.0 and 2.0 both have
            // zero low bits, so they feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            for (int k = 0; k < 2; k++) {
                last += last - state;
            }
            int step = acc - bits * acc;
            acc = step + (aux * step + (state + aux) * 757);
            last = Integer.rotateRight(aux, acc & 31) - (last + last ^ acc);
            aux ^= Integer.rotateLeft(last, last & 31);
            // Casting aux to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, whose magnitude becomes 2147483648.0.
            out[i] = input[i] * (((Integer.rotateLeft(last, 26) ^ acc ^ aux) & 0x7F) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 when none does; the loop does not stop at the first match, so a later match
     * replaces an earlier one.
     */
    public int findMatchIndex(int[] input, int target) {
        int v = state ^ target;
        int aux = Integer.reverseBytes(v) ^ 0x2AE720E1;
        int last = 719790305;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int shifted = last << (v & 31);
            aux += last;
            v = shifted - (Integer.reverseBytes(shifted) ^ last);
            last ^= aux + v;
            for (int k = 0; k < 4; k++) {
                // Subtraction of (v - value) is where the element enters; the four passes compound
                // it with aux and v.
                v -= ((aux | v) ^ aux & 0x2ED) + (v - value);
                last += v ^ aux;
            }
            if ((Integer.rotateLeft(last, 5) - aux ^ v) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts strings by a key made of the trimmed text plus one or two hex digits from a 5-bit
     * tag; null elements count as the empty text. " a " with tag 3 and a later "a" with tag 3 both
     * map to "a3" with count 2.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE72148;
        int last = 719790408;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = input[i];
            int hash = text == null ? 0 : text.hashCode();
            acc -= last ^ acc ^ last - aux;
            int spread = last - Integer.rotateRight(last, state & 31);
            // Subtraction binds before the mask, so the selector is (acc - aux) & 3; values 0 to 2
            // have their own case and 3 takes the default.
            switch (acc - aux & 3) {
                case 0:
                    acc ^= acc - spread ^ (aux + acc) * 771;
                    break;
                case 1:
                    aux ^= aux * hash;
                    break;
                case 2:
                    acc -= spread - aux + (aux << (spread & 31));
                    break;
                default:
                    spread += Integer.lowestOneBit(acc) ^ aux;
                    break;
            }
            int doubled = (acc + acc) * 495;
            last = (aux * spread + acc * acc ^ spread) - state ^ doubled;
            aux = acc * last;
            if (((last | acc) ^ last & 0x34A) == acc) {
                acc = aux ^ hash;
            } else {
                last ^= (Integer.lowestOneBit(last) ^ last) - acc;
            }
            // Keys can collide across different texts: "a" with tag 0x1f and "a1" with tag 0xf
            // both give "a1f" and share one count.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(last, 9) ^ acc ^ aux) & 0x1F);
            Integer seen = out.get(key);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back into acc and aux; the low word of the result is the fixed
     * constant, so only the high word reflects the input.
     */
    public long foldLongs(long[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE721BF;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = input[i];
            int v = (int) (value ^ value >>> 32);
            int step = acc - (719790527 + v);
            acc = step ^ (step >>> (v & 31)) - (Integer.reverse(state) ^ aux);
            aux ^= aux + acc;
            for (int k = 0; k < 3; k++) {
                int shift = acc & 31;
                // The rotation distance is read from acc before each pass, so a change to acc in
                // one pass alters the comparison in the next.
                if (Integer.rotateRight(aux, shift) > acc) {
                    acc ^= Integer.rotateLeft(aux, 31);
                } else {
                    aux += Integer.rotateRight(acc, state & 31) + (acc << shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(719790527, 8) + aux ^ acc) << 32 ^ 719790527 & 0xFFFFFFFFL;
    }

    /**
     * Returns running totals: with packed values p0 and p1 the output is [-p0, -p0 - p1].
     * Subtraction is in 64-bit arithmetic and wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE7223E;
        int last = 719790654;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int step = acc + (Integer.rotateLeft(aux, last & 31) + ((acc | value) ^ acc & 0x3BC));
            switch (last + aux & 3) {
                case 0:
                    last -= Integer.bitCount(aux) ^ step;
                    break;
                case 1:
                    last += state ^ last;
                    break;
                case 2:
                    step -= (value ^ aux) - (state + last) * 485;
                    break;
                default:
                    aux ^= Integer.rotateRight(last, value & 31);
                    break;
            }
            int tail = step - (state + aux);
            acc = tail + Integer.rotateLeft(aux, tail & 31);
            total -= (long) (Integer.rotateLeft(last, 23) + aux ^ acc) << 32 ^ last & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like findMatchIndex, it returns the last matching index among the first 32 elements, or -1,
     * but derives its per-element value differently.
     */
    public int findTaggedIndex(int[] input, int target) {
        int v = state ^ target;
        int aux = Integer.reverse(v) ^ 0x2AE721E5;
        int last = 719790565;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int current = state;
            // The selector is the low two bits of aux * state; values 2 and 3 share the default
            // case, which changes last instead of aux.
            switch (aux * current & 3) {
                case 0:
                    aux -= Integer.rotateRight(last, current & 31);
                    break;
                case 1:
                    aux -= aux ^ aux;
                    break;
                default:
                    last ^= (last | v) ^ last & 0x227;
                    break;
            }
            int step = v + (Integer.rotateLeft(aux, aux & 31) ^ state + last);
            v = (Integer.highestOneBit(aux) ^ last) - step * aux;
            int doubled = v | v;
            int mixed = aux - (v & 0x361 ^ doubled);
            last += doubled ^ v & 0x3E;
            aux = mixed + mixed * mixed;
            if ((Integer.rotateLeft(last, 7) ^ v ^ aux) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds counts like countTaggedStrings: trimmed text plus a hex tag of at most two digits,
     * with null elements treated as empty text, so different texts can share a key.
     */
    public Map<String, Integer> countSuffixedStrings(String[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE7234E;
        int last = 719790926;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = input[i];
            int hash = text == null ? 0 : text.hashCode();
            Integer.rotateLeft(acc, aux & 31);
            for (int k = 0; k < 4; k++) {
                // Each pass computes last - (last + aux), which is -aux, so after the loop last
                // equals -aux; for aux = 5 it becomes -5.
                last -= last + aux;
            }
            int step = last - state + aux * aux;
            // XOR cancels step with itself, so acc takes the value of aux.
            acc = step ^ (step ^ aux);
            for (int k = 0; k < 4; k++) {
                last ^= aux;
                aux ^= last ^ k;
            }
            last += last + hash;
            int mixed = aux - (hash * last + (aux - state));
            aux = mixed - (Integer.reverseBytes(mixed) ^ last);
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(last, 12) + aux ^ acc) & 0x1F);
            Integer seen = out.get(key);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Returns a new array the length of the input, capped at 32, where each byte is the low 8 bits
     * of a mix seeded by key ^ state; null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int v = key ^ state;
        int aux = Integer.reverse(v) ^ 0x2AE7206A;
        int last = 719790186;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int step = v + ((last + v) * 691 + Integer.rotateLeft(v, aux & 31));
            aux -= last * last;
            if (((last | last) ^ last & 0x28B) > 1) {
                aux = last * state;
            } else {
                Integer.rotateLeft(last, aux & 31);
            }
            last = (step + step) * 143 + (aux << (step & 31));
            int mixed = step ^ (step ^ aux) + state * aux;
            for (int k = 0; k < 1; k++) {
                if (last >>> (k & 31) < aux) {
                    // The byte enters only here and is sign-extended: (byte) 0xFF adds -1, not
                    // 255.
                    last = mixed + b;
                } else {
                    last += (Integer.reverse(mixed) ^ mixed) - (Integer.reverseBytes(state) ^ mixed);
                }
            }
            v = mixed + (state + last) * 845;
            // The cast to byte keeps only the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(last, 19) + aux ^ v);
        }
        return out;
    }

    /**
     * Combines two ints with state; two bits of a product pick one of four adjustments before four
     * identical rotation steps.
     */
    public int blendPair(int left, int right) {
        int v = right ^ left ^ state;
        int aux = Integer.reverseBytes(v) ^ 0x2AE7215B;
        int last = 719790427;
        int product = aux * 719790427;
        switch (product & 3) {
            case 0:
                last = 719790427 - Integer.rotateLeft(aux, state & 31);
                break;
            case 1:
                aux = product ^ left * v;
                break;
            case 2:
                v = (v + v) * 461 - (left ^ aux);
                break;
            case 3:
                aux += 719790427 >> (aux & 31);
                break;
            default:
                last = 0x2AE72141 ^ (left | 0x2AE7215B);
                break;
        }
        Integer.reverse(aux);
        for (int k = 0; k < 4; k++) {
            // last and v do not change in this loop, so aux grows by four times rotateRight(last,
            // v & 31).
            aux += Integer.rotateRight(last, v & 31);
        }
        int spread = last + (((aux | last) ^ aux & 0x32B) + (aux - last));
        int mixed = v - (spread + spread);
        int scaled = spread - (state + spread) * 777;
        int folded = Integer.reverse(mixed) ^ aux ^ mixed >> (aux & 31) ^ aux;
        // Subtraction binds before XOR, so mixed is XORed with the difference of the rotated
        // scaled and folded.
        return mixed ^ Integer.rotateLeft(scaled, 19) - folded;
    }

    /**
     * Reads up to 64 characters front to back; key and state seed v, so the same text gives
     * different results under different keys.
     */
    public int hashString(String text, int key) {
        int v = key ^ state;
        int aux = Integer.bitCount(v) ^ 0x2AE72252;
        int last = 719790674;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // Four round constants are built from the current v and last, then applied in order to
            // last; the array is rebuilt for every character.
            int[] rounds = new int[4];
            int doubled = v + v;
            int merged = last | v;
            int step = doubled * 865 - (last & 0x3DF ^ merged);
            rounds[0] = last ^ step;
            rounds[1] = merged ^ v & 0x3BB;
            rounds[2] = Integer.rotateRight(v, state & 31);
            rounds[3] = doubled * 595;
            for (int k = 0; k < 4; k++) {
                int round = rounds[k];
                last = (last & 0x237 ^ (last | round)) - (round + v);
            }
            int shift = step & 31;
            int mixed;
            if (Integer.rotateRight(last, shift) == 1) {
                mixed = v - (last << shift);
                last *= mixed;
            } else {
                // Addition binds first, so this is v ^ (c + step); the character enters the mix
                // only in this branch.
                mixed = v ^ c + step;
            }
            int current = state;
            int tail = (step ^ current ^ step) - ((last ^ current) - (mixed & 0xCD ^ (mixed | current)));
            // The expression reduces to last: (last - last - (last - tail)) is tail - last, and
            // tail minus that is last.
            aux = tail - (last - last - (last - tail));
            v = (current + aux) * 397;
        }
        return Integer.rotateLeft(last, 3) ^ v ^ aux;
    }

    /**
     * Same output bounds as scaleDoubles: each of the first 32 values is multiplied by a factor
     * between 1 and 128 and divided by |aux| + 1.
     */
    public double[] weightDoubles(double[] input) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE71FFF;
        int last = 719790079;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int step = acc ^ (Integer.lowestOneBit(state) ^ acc ^ acc << (acc & 31));
            int current = state;
            int mixed;
            if (aux + current == step) {
                mixed = (step + bits) * 519 ^ Integer.rotateRight(last, current & 31) ^ last ^ state + step;
            } else {
                mixed = Integer.rotateRight(aux, last & 31) + (step + bits) * 297 ^ last;
            }
            int tail = mixed ^ bits;
            last = Integer.rotateRight(tail, mixed & 31);
            // Unsigned shift then mask, so the selector is 0 to 3; the case chosen changes either
            // step or tail, which then feed acc and aux.
            switch (step >>> (bits & 31) & 3) {
                case 0:
                    tail = tail - bits + Integer.rotateRight(last, step & 31);
                    break;
                case 1:
                    step += (bits | last) ^ last & 0x2C6 ^ (step + tail) * 583;
                    break;
                case 2:
                    step += (last + step) * 705;
                    break;
                case 3:
                    tail ^= (step + last) * 713;
                    break;
                default:
                    tail = state | last;
                    tail ^= last & 0x1AD;
                    break;
            }
            acc = step ^ (step - step ^ (last ^ last));
            aux = tail ^ tail - state;
            out[i] = input[i] * (((Integer.rotateLeft(last, 13) ^ acc ^ aux) & 0x7F) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two offset magnitudes and XORs it with an int mix.
     */
    public long gcdMix(int left, int right) {
        int v = left ^ right ^ state;
        int aux = Integer.reverseBytes(v) ^ 0x2AE72010;
        int last = 719790096;
        for (int k = 4; k > 0; k--) {
            aux ^= last - v;
            last -= aux - k - (aux - v);
        }
        int spread = last - ((v ^ v) - (aux >>> (v & 31)));
        int shifted = aux ^ aux >>> (spread & 31);
        int mixed = v ^ (v ^ spread) - spread * v;
        int tail = shifted >>> (state & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; each
        // offset is 0 to 255 plus one, so both operands are at least 1.
        long first = Math.abs((long) left) + (mixed & 0xFF) + 1L;
        long second = Math.abs((long) right) + (tail & 0xFF) + 1L;
        // Euclidean algorithm on the two offset magnitudes
        while (second != 0L) {
            // For first = 6 and second = 4: 6 % 4 = 2, then 4 % 2 = 0, leaving first = 2. Neither
            // starting operand is zero, so the result is at least 1.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int term is sign-extended when widened to long, so a negative mix flips all high 32
        // bits of the divisor.
        return first ^ (mixed ^ Integer.rotateLeft(tail, 26) + shifted);
    }

    /**
     * Returns eight bins filled from the first 64 characters read front to back; each character
     * adds 1 to 4 to one bin, and null text gives all zeros.
     */
    public int[] countCharBins(String text) {
        int acc = state;
        int aux = Integer.bitCount(acc) ^ 0x2AE71FA4;
        int last = 719789988;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            last -= last * last ^ (aux ^ c);
            acc -= Integer.rotateLeft(acc, acc & 31) - aux * acc;
            acc += aux >> (aux & 31);
            int scaled = (state + last) * 549;
            int doubled = aux + aux;
            last += scaled ^ doubled;
            int shifted = c + last;
            int step = aux - (doubled * 175 ^ shifted);
            aux = step ^ shifted - (step - acc);
            for (int k = 0; k < 2; k++) {
                int current = state;
                // AND binds before XOR; state is read fresh in each of the two passes, and the
                // branch decides whether last is squared in or acc is replaced.
                if (((acc | current) ^ acc & 0xB3) > acc) {
                    last ^= last * last;
                } else {
                    acc = aux >>> (current & 31);
                }
            }
            // The sign bit is cleared before the remainder, so the index is always 0 to 7.
            bins[((Integer.rotateLeft(last, 28) + aux ^ acc) & 0x7FFFFFFF) % 8] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Same scheme with four bins: each of the first 64 characters adds the low two bits of aux
     * plus one to the bin chosen by the final combination.
     */
    public int[] tallyChars(String text) {
        int acc = state;
        int aux = Integer.reverse(acc) ^ 0x2AE72121;
        int last = 719790369;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int mixed = acc ^ aux * last;
            aux -= aux << (mixed & 31);
            int step = mixed + (mixed * aux + Integer.rotateRight(last, c & 31));
            step -= (last ^ last) - Integer.rotateLeft(step, aux & 31);
            last ^= aux << (last & 31);
            acc = step ^ ((state | last) ^ last & 0x1FC) ^ aux + last;
            // Clearing the sign bit keeps the remainder in 0 to 3, so the index never goes
            // negative.
            bins[((Integer.rotateLeft(last, 23) ^ acc ^ aux) & 0x7FFFFFFF) % 4] += (aux & 3) + 1;
        }
        return bins;
    }
}
