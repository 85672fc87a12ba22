/*
 * Deterministic integer mixing over strings, byte arrays, int and long arrays, doubles, matrices
 * and single ints. Each public method builds its own registers (left, right, state or mixed) from
 * the shared seed field and a per-method constant, then stirs them once per input element,
 * carrying them forward so each output depends on everything read before it. No method writes seed
 * or any other field, so calls can come in any order, and with the same seed and input each method
 * repeats its result, apart from whatever HashMixer12 contributes. Inputs are cut to 64
 * characters, 32 array elements, 16 by 16 matrices or a count of 0..64, and null strings, arrays
 * and matrices act as empty. Results come back as per-element transforms, running sums or xors
 * packed into longs, folded digests, printable strings, sorted hashes, segmented strings or a
 * bucket map.
 */
package app.hash14;

import app.hash117.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines keyed by a fixed seed; inputs are capped to short lengths. */
public final class MixHasher4 {
    /**
     * Read by every method at call time and never assigned by any of them, so changing it on an
     * instance changes every later result from that instance.
     */
    public int seed = 313545;
    public final long constant;

    public MixHasher4() {
        constant = 397735951L;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that join back to that prefix
     * in order; where the cuts fall depends on seed and on every character read so far. Null or
     * empty input gives an empty array.
     */
    public String[] splitStringByRounds(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397735986;
        int right = swapped ^ 0x17b4f832;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are ignored, so two inputs that share their first 64 characters
        // split identically.
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            left -= left >>> (right & 0x1f);
            // Uses the char's code unit value and wraps on overflow; the product feeds both the
            // rounds below and the next right.
            int scaled = state * ch;
            for (int round = 0; round < 4; round++) {
                state -= (left ^ state) + (state - left);
                left -= scaled - scaled;
            }
            state -= left - state;
            right = scaled - ((Integer.bitCount(ch) ^ scaled) + (Integer.reverse(this.seed) ^ scaled));
            if (this.seed * state > ch) {
                state = state ^ (Integer.rotateRight(left, left & 0x1f) ^ state >>> (right & 0x1f)) ^ left * ch;
            } else {
                left -= (state | state) ^ state & 0x1ce ^ ((right | right) ^ right & 0x364);
            }
            builder.append(ch);
            // The character is appended before the test, so it ends the piece being closed and no
            // piece is empty; a cut happens only when the low three bits of the combined value are
            // all zero.
            if (((Integer.rotateLeft(left, 2) ^ state ^ right) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no cut closed; when the last character triggered a cut the
        // builder is empty and nothing more is added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs: a count of -5 gives an empty list and 1000 gives 64.
     * The count is also xored into key, so the list for count 3 need not be the first three
     * entries of the list for count 4.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int left = 397736713;
        int right = bits ^ 0x17b4fb09;
        List<Long> list = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int step = Integer.rotateRight(left, left & 0x1f) + (right + i);
            right = step - ((key >> (i & 0x1f)) + (step ^ left));
            for (int round = 0; round < 2; round++) {
                left = Integer.reverseBytes(right) ^ right;
            }
            left = ((left | key) ^ key & 0xdd) + (right + left) * 125;
            // << binds tighter than ^, and & tighter than ^, so the mixed value fills the high 32
            // bits and left the low 32. The 0xffffffffL mask stops sign extension: a left of -1
            // would otherwise widen to all ones and flip the whole high half. A high part of 1
            // with left -1 gives 0x00000001FFFFFFFF.
            list.add((long) (Integer.rotateLeft(left, 30) ^ key ^ right) << 32 ^ left & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns one long per element (at most 32) as a running sum: out[i] totals the packed values
     * for positions 0..i, with long overflow wrapping.
     */
    public long[] accumulateIntsToLongs(int[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736514;
        int right = swapped ^ 0x17b4fa42;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            if (state - state != 0) {
                state = right >>> (this.seed & 0x1f);
            } else {
                state ^= left & 0x290 ^ left;
            }
            left = left + (state * left - (state + state) * 387) - (right + right) * 303;
            // 127 is odd, so the low two bits of the product, and hence the branch, follow from
            // the low two bits of state + left alone.
            int branch = (state + left) * 127 & 3;
            switch (branch) {
                case 0:
                    state ^= left + left;
                    break;
                case 1:
                    right = state + right - right * state;
                    break;
                case 2:
                    right += Integer.rotateRight(state, this.seed & 0x1f);
                    break;
                default:
                    left ^= (left ^ right) + (Integer.reverseBytes(right) ^ left);
                    break;
            }
            right ^= (right << (state & 0x1f)) + ((state | state) ^ state & 0x17);
            // Added rather than assigned, so each output also carries every earlier position's
            // packed value.
            total += (long) (Integer.rotateLeft(left, 15) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces that join back to that prefix, with a cut
     * after a character whenever bit 1 of the combined value is clear.
     */
    public String[] splitStringByMask(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736775;
        int right = swapped ^ 0x17b4fb47;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            right -= state * left;
            // The rotation distance comes from seed alone, so it stays the same for the whole
            // call.
            int rotated = Integer.rotateLeft(right, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                int step = left + rotated;
                right -= step * 155;
                rotated ^= step * 283;
            }
            int base = this.seed;
            left = left + (right + right) * 803 + (rotated + rotated - (rotated + base) * 27);
            state = rotated ^ rotated - rotated - base * left;
            builder.append(ch);
            // Subtraction binds before xor, so this is (rotateLeft(left, 6) - right) ^ state; only
            // bit 1 is tested.
            if (((Integer.rotateLeft(left, 6) - right ^ state) & 2) == 0) {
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
     * Maps each of the first 32 bytes to one output byte. The key is combined with seed up front,
     * and because mixed, left and right carry over, each output byte depends on the key and on all
     * earlier bytes.
     */
    public byte[] scrambleBytesWithKey(byte[] input, int key) {
        int mixed = key ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int left = 397736316;
        int right = bits ^ 0x17b4f97c;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int base = this.seed;
            // The byte is sign-extended before the multiply, so a byte of -1 contributes -mixed,
            // not 255 * mixed.
            int step = mixed + ((right + base) * 21 + mixed * value);
            left = (right ^ mixed) - (left & 0xee ^ (left | right)) - (right - step);
            // + binds before &, so this is (value + step) & 3; values 2 and 3 both take the
            // default branch.
            int branch = value + step & 3;
            switch (branch) {
                case 0:
                    right ^= Integer.rotateLeft(step, base & 0x1f);
                    break;
                case 1:
                    left += (base | left) ^ left & 0x259 ^ step >> (step & 0x1f);
                    break;
                default:
                    step += left + left;
                    break;
            }
            right += (left + left) * 353;
            mixed = step - (step ^ right);
            // Each of the three rounds compares right squared, wrapped to a signed int, with mixed
            // to pick how left changes.
            for (int round = 0; round < 3; round++) {
                int square = right * right;
                left ^= square >= mixed ? left - this.seed + left * right : square ^ mixed + round;
            }
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(left, 5) ^ mixed ^ right);
        }
        return out;
    }

    /**
     * Derives one hashed int per element (at most 32), then sorts those hashes, so the result is
     * ordered by hash value and its positions need not match input positions.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int right = Integer.bitCount(state) ^ 0x17b4fa16;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            Integer.lowestOneBit(value);
            for (int round = 0; round < 3; round++) {
                // Each round's state depends only on the previous state, so the three rounds
                // chain; the element value enters only at the step below.
                state = (Integer.highestOneBit(397736470) ^ 0x17b4fa16) - (state << (state & 0x1f));
            }
            int base = this.seed;
            int step = right + (((0x17b4fa16 | value) ^ 0x206) - (state - base)) + (state * value + (value + 397736470));
            int next = step + (step + step - (state + base) * 555);
            right = next ^ next - base;
            // Precedence makes this (rotated constant + right) ^ state.
            out[i] = Integer.rotateLeft(397736470, 31) + right ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            // best starts at i, so when slot i already holds the extreme the swap below exchanges
            // it with itself.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Strict comparisons keep the first of several equal extremes: ascending over [5,
                // 2, 2], the 2 at index 1 is picked and the one at index 2 stays put.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a running sum of packed longs, one per element (at most 32); the element enters
     * through step, and a branch chosen from state and right varies how step or state changes.
     */
    public long[] hashIntsToLongs(int[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736731;
        int right = swapped ^ 0x17b4fb1b;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int step = left ^ this.seed + state + (left + value);
            // 799 is odd, so the branch depends only on the low two bits of state + right.
            int branch = (state + right) * 799 & 3;
            switch (branch) {
                case 0: {
                    int diff = step - step;
                    step -= diff + diff;
                    break;
                }
                case 1:
                    state += right >> (step & 0x1f);
                    break;
                case 2:
                    step += step * right ^ right + step;
                    break;
                case 3:
                    state -= Integer.rotateRight(state, value & 0x1f) ^ ((state | state) ^ state & 0x28);
                    break;
                default:
                    state += value + state;
                    break;
            }
            // One distance 0..31 taken from step drives both the left rotation of right and the
            // right rotation of mixed.
            int shift = step & 0x1f;
            int mixed = right + (Integer.rotateLeft(right, shift) - (state + right));
            int rotated = Integer.rotateRight(mixed, shift);
            int base = this.seed;
            state = rotated + step * base;
            right = mixed + ((base | mixed) ^ mixed & 0x28c ^ step + base);
            left = step - (step + step);
            total += (long) (Integer.rotateLeft(left, 10) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with seed through three rounds, each choosing between two updates by a signed
     * comparison of seed + mixed with 25. The low five bits of value also set a rotation distance,
     * so the result is not a function of seed ^ value alone.
     */
    public int hashIntKey(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key);
        int left = 397735980;
        int right = bits ^ 0x17b4f82c;
        int mixed = key - ((397735980 << (right & 0x1f)) + (0x17b4f82c ^ key));
        int offset = right + Integer.rotateRight(397735980, value & 0x1f);
        for (int round = 0; round < 3; round++) {
            if (seed + mixed <= 25) {
                left -= (offset | left) ^ offset & 0x2ea;
            } else {
                mixed -= offset - round + (mixed + left);
            }
        }
        // & binds before ^, and - before ^, so the result is (rotateLeft(..., 9) - offset) ^
        // mixed.
        return Integer.rotateLeft((mixed | left) ^ mixed & 0x2ff ^ left, 9) - offset ^ mixed;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; left, right and mixed carry across
     * bytes, so each output depends on the key, seed and all earlier bytes.
     */
    public byte[] transformBytesWithKey(byte[] input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int left = 397735996;
        int right = bits ^ 0x17b4f83c;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            // All three entries are fixed from left, right and mixed before the loop changes left,
            // so the loop does not feed back into them.
            int[] steps = {(left + right) * 837, Integer.rotateRight(right, seed & 0x1f), left + mixed};
            for (int j = 0; j < 3; j++) {
                left -= mixed - steps[j];
            }
            mixed -= left >>> (left & 0x1f) ^ mixed - seed;
            // reverseBytes acts on the sign-extended byte: 1 becomes 0x01000000 and -1 stays
            // 0xFFFFFFFF.
            int next = right - ((Integer.reverseBytes(value) ^ mixed) + (Integer.highestOneBit(left) ^ left));
            right = next + ((next ^ next) + (left - left));
            // In each of four rounds mixed is updated when the masked left differs from mixed, and
            // left is rewritten otherwise; only the second path uses the round counter.
            for (int round = 0; round < 4; round++) {
                int union = left | right;
                if ((left & 0x79 ^ union) != mixed) {
                    mixed += union ^ left & 0x21a ^ seed * right;
                } else {
                    left = right + round - (Integer.reverse(left) ^ mixed);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(left, 21) - right ^ mixed);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; count reaches the output through key, which seeds the
     * first update of right, and right carries into later positions.
     */
    public List<Long> generateLongsMixed(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int left = 397736869;
        int right = bits ^ 0x17b4fba5;
        List<Long> list = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // Xoring in the index makes each position's update differ even when right repeats.
            right += key + right - (right ^ i);
            for (int round = 0; round < 3; round++) {
                if (key * key != 8) {
                    key ^= Integer.rotateLeft(right, i & 0x1f);
                } else {
                    key += left * left - (key + right) * 275;
                }
            }
            key = (left | i) ^ left & 0x91;
            left = left * right - (right << (right & 0x1f));
            // Same packing as the other generators: high half from the mixed value, low half is
            // left taken as unsigned.
            list.add((long) (Integer.rotateLeft(left, 10) - right ^ key) << 32 ^ left & 0xffffffffL);
        }
        return list;
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same length whose
     * characters all lie between space (32) and underscore (95).
     */
    public String encodeStringReversed(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736180;
        int right = swapped ^ 0x17b4f8f4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Counts back from the capped length, so a 70-character input starts at index 63 and
            // ignores its last six characters.
            char ch = input.charAt(length - 1 - i);
            // lowestOneBit of the char is 0 for char 0 and otherwise a power of two; after & 3,
            // values 2 and 3 both take the default branch.
            int branch = (Integer.lowestOneBit(ch) ^ state) & 3;
            switch (branch) {
                case 0:
                    state ^= (state | left) ^ state & 0xc3 ^ left << (state & 0x1f);
                    break;
                case 1:
                    state ^= this.seed * state - (state - right);
                    break;
                default:
                    left -= (state | ch) ^ state & 0x9f;
                    break;
            }
            right -= state * ch ^ state << (this.seed & 0x1f);
            state = state - ((right | ch) ^ right & 0x399) ^ (right << (right & 0x1f)) - (ch + right);
            // Six bits give 0..63 and adding 32 keeps the result printable: 0 maps to ' ' and 63
            // to '_'.
            builder.append((char) (((Integer.rotateLeft(left, 28) ^ state ^ right) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long, reading rows top to bottom
     * and each row right to left; null rows are skipped and rows may have different lengths.
     */
    public long foldMatrixReversed(int[][] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397736199;
        int right = bits ^ 0x17b4f907;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Counts back from the row's capped width, so in a 20-column row the first
                    // entry read is row[15].
                    int value = row[cols - 1 - c];
                    right = right - left ^ left >> (state & 0x1f) ^ right;
                    left = Integer.reverse(state) ^ right ^ (state ^ state) ^ left;
                    for (int round = 0; round < 2; round++) {
                        int base = this.seed;
                        left += state + base;
                        state -= Integer.rotateLeft(state, base & 0x1f) ^ (state + state) * 551;
                    }
                    for (int round = 0; round < 4; round++) {
                        left = state * value - (left - this.seed);
                        right = Integer.lowestOneBit(right) ^ state;
                    }
                    state ^= this.seed * left;
                }
            }
        }
        // A null or empty matrix returns the packing of the starting registers, which depend only
        // on seed.
        return (long) (Integer.rotateLeft(left, 21) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with mixed and right carried between
     * bytes; mixed starts as key ^ seed.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int left = 397736162;
        int right = bits ^ 0x17b4f8e2;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int step;
            // Signed comparison; in the first path the byte's low five bits set an unsigned shift
            // of left.
            if ((Integer.reverse(seed) ^ left) > 17) {
                step = right + (left >>> (value & 0x1f));
            } else {
                step = right - (left - mixed);
            }
            int folded = mixed ^ left ^ step - left;
            int scaled;
            // A seed-distance rotation of folded is compared with left to choose how scaled is
            // formed; the first path also alters folded before it feeds mixed.
            if (Integer.rotateRight(folded, seed & 0x1f) != left) {
                folded ^= Integer.rotateRight(step, value & 0x1f) - (folded << (left & 0x1f));
                scaled = step * seed;
            } else {
                scaled = step >>> (left & 0x1f) ^ left * folded;
            }
            mixed = folded - ((Integer.reverseBytes(left) ^ scaled) - (left ^ folded));
            right = scaled + (left + scaled);
            left -= left;
            out[i] = (byte) (Integer.rotateLeft(left, 14) - right ^ mixed);
        }
        return out;
    }

    /**
     * Mixes one int with seed through three counted-down rounds that update key and then right,
     * followed by a rotation by the low five bits of value.
     */
    public int mixIntRounds(int value) {
        int key = seed ^ value;
        int right = Integer.bitCount(key) ^ 0x17b4f918;
        for (int round = 3; round > 0; round--) {
            key += (397736216 + right) * 349;
            // round runs 3, 2, 1, so the multiplied term takes three different values.
            right += (round + 397736215) * 929 - (seed ^ key);
        }
        int mixed = right ^ 397736216 + value;
        int rotated = Integer.rotateRight(key, value & 0x1f) ^ mixed;
        // Inside the rotation + binds before ^, so the operand is the constant ^ ((mixed ^ key) +
        // (mixed + 397736216) * 83); the rotation minus rotated is then xored with key.
        return key ^ Integer.rotateLeft(0x17b4f918 ^ (mixed ^ key) + (mixed + 397736216) * 83, 30) - rotated;
    }

    /**
     * Reduces the first 64 characters, read last to first, to one int; key ^ seed sets mixed, and
     * its byte-reversed form sets right.
     */
    public int digestStringReversed(String input, int key) {
        int mixed = key ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int left = 397736172;
        int right = swapped ^ 0x17b4f8ec;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // next is rebuilt from seed and mixed for every character; mixed is not reassigned in
            // this method, so it stays key ^ seed for the whole call.
            int next = (seed | mixed) ^ mixed & 0x262;
            left = ((right ^ ((left | ch) ^ left & 0xbb) + (left - ch) ^ ch) + (mixed + mixed) ^ left)
                    + (Integer.reverseBytes(next) ^ mixed);
            Integer.lowestOneBit(mixed);
            int diff = left - left;
            for (int round = 0; round < 3; round++) {
                next -= (mixed | mixed) ^ mixed & 0xc0 ^ diff;
            }
            right = next;
        }
        // An empty string returns a value made only from the starting registers, so it depends
        // only on key and seed.
        return Integer.rotateLeft(left, 30) ^ mixed ^ right;
    }

    /**
     * Folds up to 32 longs into one long; each element is first reduced to an int by xoring its
     * two halves.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736648;
        int right = swapped ^ 0x17b4fac8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            int[] steps = new int[3];
            long value = input[i];
            // >>> 32 brings the high half down with zero fill, and the cast keeps the low 32 bits:
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            state ^= right * state;
            int next = left ^ ((right | folded) ^ right & 0x55);
            steps[0] = Integer.bitCount(right) ^ right;
            steps[1] = right >> (folded & 0x1f);
            steps[2] = right + right;
            // The steps are filled from right before this loop, so reassigning right inside it
            // does not change later entries.
            for (int j = 0; j < 3; j++) {
                right = (steps[j] | next) ^ next & 0x21 ^ next >> (this.seed & 0x1f);
            }
            left = next + (Integer.reverse(state) ^ right);
        }
        return (long) (Integer.rotateLeft(left, 5) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns a running sum of packed longs, one per element (at most 32). An element is used only
     * through its low five bits, as a rotation distance, so putting 35 in place of 3 at any
     * position leaves every output unchanged.
     */
    public long[] rotateIntsToLongs(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 397736740;
        int right = reversed ^ 0x17b4fb24;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int shift = input[i] & 0x1f;
            int step = state + Integer.rotateLeft(right, shift);
            // Unsigned shift of left by a step-derived distance, then a signed comparison with
            // right.
            if (left >>> (step & 0x1f) < right) {
                step ^= right + step;
                left ^= (this.seed | right) ^ right & 0x385;
            } else {
                right -= Integer.rotateLeft(step, shift);
            }
            for (int round = 0; round < 2; round++) {
                // Two rounds of a signed comparison decide how step changes; left and right are
                // only read here.
                if (Integer.rotateRight(right, left & 0x1f) <= step) {
                    step = (step ^ right) - Integer.rotateRight(right, right & 0x1f);
                } else {
                    step ^= Integer.lowestOneBit(this.seed) ^ step ^ this.seed + left;
                }
            }
            left -= (left >> (right & 0x1f)) - (right ^ step);
            state = step - (((step | right) ^ step & 0x1cc) - Integer.rotateRight(right, step & 0x1f));
            total += (long) (Integer.rotateLeft(left, 10) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces that join back to that prefix, with a cut
     * when bits 1 and 2 of the combined value are both zero; returns a List.
     */
    public List<String> segmentString(String input) {
        int swapped = Integer.reverseBytes(this.seed);
        int left = 397736627;
        int right = swapped ^ 0x17b4fab3;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int rotated = Integer.rotateRight(right, this.seed & 0x1f);
            int step = rotated - (Integer.rotateLeft(right, this.seed & 0x1f) + (right - rotated));
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                // With a positive seed whose highest set bit is k, this holds exactly when left
                // has bit k set, since the xor then clears that bit and leaves higher bits alone;
                // for 313545, k is 18.
                if ((left ^ base) < left) {
                    right ^= Integer.rotateLeft(right, step & 0x1f) - (Integer.highestOneBit(right) ^ right);
                } else {
                    left ^= ((right | left) ^ right & 0x379) - (left << (base & 0x1f));
                }
            }
            int mixed = (step & 0x1c6 ^ (step | left)) + right * ch;
            right ^= this.seed ^ left;
            int folded = mixed - (Integer.rotateLeft(right, right & 0x1f) + Integer.rotateRight(mixed, this.seed & 0x1f));
            builder.append(ch);
            // This is (rotateLeft(left, 19) - right) ^ folded; mask 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(left, 19) - right ^ folded) & 6) == 0) {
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
     * Scales each of up to 32 doubles by a factor built from the registers and the low 32 bits of
     * its bit pattern. The multiplier and divisor are both positive, so each sign is kept and zero
     * stays zero.
     */
    public double[] transformDoubles(double[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397736249;
        int right = bits ^ 0x17b4f939;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The low 32 bits lie inside the 52-bit fraction field, so 1.0 and 2.0, whose fraction
            // bits are all zero, both contribute 0.
            int lowBits = (int) Double.doubleToLongBits(input[i]);
            int step = Integer.rotateRight(left, this.seed & 0x1f) - (right - state);
            // These rounds mix state with seed only; the element enters afterwards through state
            // += lowBits.
            for (int round = 0; round < 4; round++) {
                int rotated = Integer.rotateRight(state, this.seed & 0x1f);
                int base = this.seed;
                state = state & 0xaa ^ (state | base) ^ rotated;
                step -= base + state;
            }
            right -= state + state;
            state += lowBits;
            left = step + right;
            // The multiplier is the low seven bits plus one, so 1..128, and the divisor is |right|
            // + 1, at least 1. Widening to double before abs avoids Math.abs(Integer.MIN_VALUE)
            // staying negative. Masked bits of 0 with right 0 return the input unchanged.
            out[i] = input[i] * (((Integer.rotateLeft(left, 4) ^ state ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Computes one hashed int per element (at most 32) with registers carried across elements,
     * then insertion-sorts the hashes; positions in the result need not match input positions.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397736726;
        int right = bits ^ 0x17b4fb16;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int remaining = 2;
            // remaining is tested and then decremented, so the body runs twice, seeing 1 and then
            // 0.
            while (remaining-- > 0) {
                if ((Integer.reverse(left) ^ left) < remaining) {
                    state -= right + left + ((right | right) ^ right & 0xd4);
                } else {
                    right -= Integer.rotateLeft(left, right & 0x1f) ^ left * state;
                }
            }
            int diff = left - right;
            state -= left ^ Integer.lowestOneBit(left) ^ state + left;
            left = diff - state - (diff + diff) * 89;
            for (int round = 0; round < 2; round++) {
                // Per round the ternary picks one of two subtrahends, by comparing the masked
                // state with the round number 0 or 1.
                state -= ((state | state) ^ state & 0x16d) <= round ? diff * state - (Integer.reverseBytes(state) ^ diff)
                        : Integer.rotateRight(state, diff & 0x1f);
            }
            right = diff - (value + diff + ((state | left) ^ state & 0x5f));
            out[i] = Integer.rotateLeft(left, 11) + right ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            // Moves earlier entries one slot right while they are larger (smaller when
            // descending); the strict comparison stops at an equal value, so equal hashes keep
            // their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j ends one slot before the insertion point, or at -1 when current belongs first.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Returns a running xor of packed longs, one per element (at most 32), so out[i] is the xor of
     * the packed values for positions 0..i.
     */
    public long[] xorIntsToLongs(int[] input) {
        int state = this.seed;
        int right = Integer.reverse(state) ^ 0x17b4fafe;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            state = state - ((state | 0x17b4fafe) ^ state & 0x387 ^ state * state) - (right + (397736702 - right) + 397736702);
            for (int round = 0; round < 2; round++) {}
            right = Integer.rotateRight(397736702, 30) ^ 397736702 * state;
            // Precedence makes the low half the constant masked to 32 bits for every element, so
            // the low half of out alternates between that value at even indexes and zero at odd
            // ones.
            total ^= (long) (Integer.rotateLeft(397736702, 9) + right ^ state) << 32 ^ 397736702 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * The inputs enter only through first ^ second ^ seed, so (5, 3), (3, 5) and (6, 0) all return
     * the same value, since 5 ^ 3 = 6.
     */
    public int mixTwoInts(int first, int second) {
        int key = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(key);
        int left = 397736067;
        int right = swapped ^ 0x17b4f883;
        int branch = ((key | key) ^ key & 0x262) & 3;
        switch (branch) {
            case 0:
                left = 397736067 - ((right << (right & 0x1f)) - right * right);
                break;
            case 1:
                left = 397736067 + (right << (key & 0x1f));
                break;
            case 2:
                right -= key ^ key;
                break;
            case 3:
                left = (right | key) ^ right & 0x229;
                break;
            default:
                right += Integer.rotateLeft(397736067, key & 0x1f) + ((0x17b4f883 | right) ^ 0x82);
                break;
        }
        int mixed = right - ((key + seed) * 593 - (Integer.bitCount(left) ^ right));
        int sum = mixed + left;
        // Four rounds compare mixed rotated right by 4, 3, 2 and 1 with sum, which is fixed before
        // the loop.
        for (int round = 4; round > 0; round--) {
            if (Integer.rotateRight(mixed, round & 0x1f) < sum) {
                left = mixed + left - (left + sum) * 391;
            } else {
                mixed += sum - left;
            }
        }
        return sum ^ Integer.rotateLeft(left, 28) ^ mixed;
    }

    /**
     * Encodes the first 64 characters, read last to first, into one printable character (32..95)
     * each; left and state carry across characters.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        int left = 397736029;
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int offset = state + (left ^ left);
            int step = left + offset ^ (left + left) * 727;
            // Each char is used only through its low five bits, here as a shift, so 'A' (65) and
            // 'a' (97) both shift by 1, and "Abc" and "aBC" encode identically.
            int mixed = offset ^ (offset << (ch & 0x1f) ^ ((step | left) ^ step & 0x362));
            state = mixed ^ mixed * step;
            if (((step | step) ^ step & 0x3d9) == 9) {
                state = (step >>> (left & 0x1f)) - step * left;
                left ^= ((state | left) ^ state & 0x298) - ((this.seed | step) ^ step & 0x154);
            } else {
                int shift = left & 0x1f;
                step += state >> shift ^ Integer.rotateLeft(state, shift);
            }
            builder.append((char) (((Integer.rotateLeft(left, 11) ^ state ^ step) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 bytes to one output byte, carrying left, right and mixed between
     * bytes; key ^ seed starts mixed and its byte-reversed form starts right.
     */
    public byte[] keyedByteTransform(byte[] input, int key) {
        int mixed = key ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int left = 397736329;
        int right = swapped ^ 0x17b4f989;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int sum = right + left;
            int folded = mixed ^ sum;
            // The byte is sign-extended, so bytes 0x80 and above compare as negative.
            if (sum > value) {
                mixed = folded + (Integer.reverse(seed) ^ folded);
                right ^= left ^ value;
            } else {
                mixed = right >>> (value & 0x1f);
            }
            left ^= Integer.rotateLeft(right, right & 0x1f);
            right ^= ((mixed | left) ^ mixed & 0x1d8) - ((right | mixed) ^ right & 0x246);
            // Rotating mixed by its own low five bits before masking lets higher bits choose the
            // branch; each value 0..3 has its own case.
            int branch = Integer.rotateRight(mixed, mixed & 0x1f) & 3;
            switch (branch) {
                case 0:
                    right += seed * right - (value + left) * 697;
                    break;
                case 1:
                    right = Integer.rotateRight(right, right & 0x1f) + (Integer.lowestOneBit(right) ^ mixed);
                    break;
                case 2:
                    mixed += right - seed;
                    break;
                case 3:
                    right ^= right * left - (right + mixed) * 77;
                    break;
                default:
                    left -= right * mixed;
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(left, 16) ^ mixed ^ right);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into one printable character (32..95)
     * each, with registers carried across characters.
     */
    public String hashStringToChars(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736064;
        int right = swapped ^ 0x17b4f880;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int step = right ^ (Integer.reverseBytes(right) ^ right ^ state << (this.seed & 0x1f));
            for (int round = 0; round < 4; round++) {
                int gain;
                int cost;
                // A signed comparison of step ^ reverse(step) with the round number picks this
                // round's gain and cost.
                if ((Integer.reverse(step) ^ step) <= round) {
                    gain = left * ch;
                    cost = left + left;
                } else {
                    gain = state - state;
                    cost = (step | round) ^ step & 0x217;
                }
                left += gain - cost;
            }
            right = step ^ (Integer.lowestOneBit(state) ^ state);
            // The second round squares the left written by the first, and each left update reads
            // state.
            for (int round = 0; round < 2; round++) {
                right = left * left;
                left = state - left ^ (Integer.reverse(left) ^ left);
            }
            left ^= state - this.seed;
            builder.append((char) (((Integer.rotateLeft(left, 3) + right ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reduces the first 64 characters, read in order, to one int, starting mixed at key ^ seed.
     */
    public int digestStringInt(String input, int key) {
        int mixed = key ^ this.seed;
        int right = Integer.reverse(mixed) ^ 0x17b4faf6;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int step = (this.seed ^ 0x17b4faf6) - mixed * ch + right;
            // Each round rescales mixed by seed before subtracting masked and seed-shifted terms.
            for (int round = 0; round < 2; round++) {
                int base = this.seed;
                int scaled = mixed * base;
                mixed = scaled - (((scaled | scaled) ^ scaled & 0x302) + (397736694 << (base & 0x1f)));
            }
            // Four self-feeding rounds stir step alone; the character entered step above through
            // mixed * ch.
            for (int round = 0; round < 4; round++) {
                step ^= (step + 397736694) * 543;
            }
            mixed ^= this.seed * 397736694;
            right = Integer.rotateRight(step, mixed & 0x1f) + ((ch | mixed) ^ mixed & 0x42) ^ step;
        }
        return Integer.rotateLeft(397736694, 27) + right ^ mixed;
    }

    /**
     * Mixes one int with seed; the branch comes from the low two bits of result - value, and only
     * the default branch changes left, which otherwise keeps its constant.
     */
    public int mixIntBranches(int value) {
        int key = this.seed ^ value;
        int reversed = Integer.reverse(key);
        int left = 397736066;
        int right = (reversed ^ 0x17b4f882) + Integer.rotateLeft(key, 2);
        int base = this.seed;
        // >> is arithmetic, so a negative right fills with ones.
        int shifted = right >> (base & 0x1f);
        int mixed = key + (shifted << (key & 0x1f));
        int result = shifted ^ mixed - base;
        int diff = result - value;
        int branch = diff & 3;
        switch (branch) {
            case 0:
                result = diff;
                break;
            case 1:
                result += base + 397736066;
                break;
            case 2:
                result = (value ^ mixed) - result * base;
                break;
            default:
                left = 397736066 + (mixed - 397736066 - (result + result));
                break;
        }
        // Precedence: (result * result) ^ mixed ^ (rotateLeft(left, 7) - result).
        return result * result ^ mixed ^ Integer.rotateLeft(left, 7) - result;
    }

    /**
     * Hashes up to 32 elements with carried registers, then insertion-sorts the hashes, ascending
     * or, when descending is true, descending.
     */
    public int[] insertionSortHashed(int[] input, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397735962;
        int right = bits ^ 0x17b4f81a;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int base = this.seed;
            int step = right ^ (state + base ^ left - state);
            left -= left + step;
            right = step - ((left | step) ^ left & 0x176) ^ left * base;
            // Taken only when state - left is exactly 16; otherwise right is rescrambled from its
            // bit count and an arithmetic shift.
            if (state - left == 16) {
                left ^= value + left;
                state -= (right + left) * 911 - (base + right) * 451;
            } else {
                right ^= (Integer.bitCount(right) ^ right) + (right >> (left & 0x1f));
            }
            state ^= right << (this.seed & 0x1f) ^ state + right;
            out[i] = Integer.rotateLeft(left, 29) ^ state ^ right;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * value reaches the result only through HashMixer12.mixInt on a fresh instance; that return is
     * then mixed with seed.
     */
    public int mixIntWithHelper(int value) {
        int hashed = new HashMixer12().mixInt(value);
        int key = seed ^ hashed;
        int right = 0x17b4f943 ^ Integer.bitCount(key);
        int folded = right ^ key ^ (Integer.bitCount(key) ^ right);
        int acc = right + ((right | right) ^ right & 0xce ^ ((folded | folded) ^ folded & 0x246));
        for (int round = 0; round < 2; round++) {
            // + binds tightest, then &, then ^, so each round is acc ^ (acc + acc + (...)) ^
            // (...).
            acc = acc ^ acc + acc + ((folded | acc) ^ folded & 0x340) ^ (Integer.reverseBytes(seed) ^ folded ^ folded << (folded & 0x1f));
        }
        int spread = key + ((acc << (folded & 0x1f)) + (Integer.reverse(key) ^ key));
        int tail = hashed * acc + (seed + acc) ^ acc;
        return spread ^ Integer.rotateLeft(folded, 4) - tail;
    }

    /**
     * Groups up to 32 elements into buckets 0..13 chosen from the element and the carried
     * registers; each list holds value ^ right, where right is the register after that element's
     * update.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int reversed = Integer.reverse(seed);
        int left = 397736920;
        int right = reversed ^ 0x17b4fbd8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps buckets in first-use order; a null or empty array gives an empty
        // map, and buckets never hit are absent.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int step = right + value ^ left << (left & 0x1f);
            left = (left << (value & 0x1f)) + (left - seed);
            for (int round = 0; round < 1; round++) {
                if (step * step == 20) {
                    right = step - step;
                } else {
                    int shifted = right << (seed & 0x1f);
                    left = left ^ Integer.bitCount(step) ^ shifted;
                }
            }
            int mixed = (step | right) ^ step & 0x241;
            right ^= (Integer.reverseBytes(left) ^ left) + right * right;
            // Clearing the sign bit keeps % non-negative, so buckets stay in 0..13; a hash of -1
            // becomes 2147483647, which leaves remainder 1.
            int bucket = ((mixed ^ ((right | left) ^ right & 0x1f3) - (right << (mixed & 0x1f)) ^ Integer.rotateLeft(left, 7) + right)
                    & 0x7fffffff) % 14;
            // The list is created on first use of a bucket, and later elements landing in the same
            // bucket append to it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Folds a matrix of at most 16 by 16 entries, read row by row and left to right, into one
     * long; null rows are skipped and each row uses its own capped width.
     */
    public long foldMatrix(int[][] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397735989;
        int right = bits ^ 0x17b4f835;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[c];
                    int base = this.seed;
                    int step = right - (state + base - (right ^ state));
                    // Precedence: step ^ ((step >> n) + (left >>> m)), with n from the value and m
                    // from seed.
                    int mixed = step ^ (step >> (value & 0x1f)) + (left >>> (base & 0x1f));
                    right = mixed ^ ((mixed | base) ^ mixed & 0x16d);
                    // state is never reassigned here, so state - base is 0 and the rotate branch
                    // runs only when right is 0.
                    left = (state - base == right ? Integer.rotateRight(left, right & 0x1f) + (state ^ state) : left - (left - left + right * state))
                            ^ right - value;
                }
            }
        }
        // state is still seed here, so seed feeds the high half directly.
        return (long) (Integer.rotateLeft(left, 5) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Folds a matrix of at most 16 by 16 entries, each row read right to left, into one long; null
     * rows are skipped.
     */
    public long foldMatrixAdditive(int[][] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736105;
        int right = swapped ^ 0x17b4f8a9;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[cols - 1 - c];
                    right += Integer.reverse(value) ^ left;
                    left += value * left;
                    for (int round = 0; round < 3; round++) {
                        left = right ^ round;
                    }
                    // state - (state - left) leaves state equal to left.
                    state -= state - left;
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 28) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Reduces the first 64 characters, read last to first, to one int; mixed stays key ^ seed
     * throughout, while left and right carry across characters.
     */
    public int digestStringRounds(String input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int left = 397736807;
        int right = bits ^ 0x17b4fb67;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int step = right ^ left * ch;
            right = (seed ^ step) - (step + left);
            for (int round = 0; round < 2; round++) {
                right ^= left + right;
                // Precedence: left -= (mixed + mixed) ^ (right << seed distance); this reads the
                // right written on the line above.
                left -= mixed + mixed ^ right << (seed & 0x1f);
            }
            left ^= ((right | right) ^ right & 0x1c5) - (ch + left);
        }
        return Integer.rotateLeft(left, 20) ^ mixed ^ right;
    }

    /**
     * Scales each of up to 32 doubles by (1..128) / (|right| + 1), where the registers absorb the
     * low 32 bits of the element's bit pattern; sign and zero are preserved.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int right = Integer.bitCount(state) ^ 0x17b4f91a;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int lowBits = (int) Double.doubleToLongBits(input[i]);
            int offset = state - (Integer.lowestOneBit(397736218) ^ right);
            int step = right ^ this.seed * offset - (right + 397736218) * 473;
            right = step - ((step ^ offset) - (397736218 + lowBits) * 611);
            int mixed = offset ^ (Integer.rotateRight(right, lowBits & 0x1f) ^ (right + offset) * 675);
            for (int round = 0; round < 4; round++) {
                // The rotated constant depends only on seed, so within a call only mixed decides
                // the branch.
                if (Integer.rotateRight(397736218, this.seed & 0x1f) > mixed) {
                    mixed = right >> (this.seed & 0x1f);
                } else {
                    right ^= this.seed * 397736218 + ((mixed | mixed) ^ mixed & 0x34a);
                }
            }
            int base = this.seed;
            // The seed terms cancel, so this is mixed ^ (mixed - 397736218).
            state = mixed ^ mixed + base - (base + 397736218);
            out[i] = input[i] * (((Integer.rotateLeft(397736218, 6) ^ state ^ right) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 elements with carried registers, then selection-sorts the hashes; the
     * element enters through a multiply by state and through a left shift of state by its low five
     * bits.
     */
    public int[] selectionSortHashed(int[] input, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736406;
        int right = swapped ^ 0x17b4f9d6;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            state ^= Integer.rotateLeft(left, left & 0x1f);
            // left is rebuilt from right alone, after state has absorbed a rotation of the
            // previous left.
            left = (right + right) * 75;
            int step = (right ^ state * value) + ((state << (value & 0x1f)) + (left + left) * 233);
            for (int round = 0; round < 4; round++) {
                step ^= left + state;
                state -= left * left;
            }
            right = step ^ (Integer.reverse(state) ^ left);
            out[i] = Integer.rotateLeft(left, 7) - right ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a running xor of packed longs, one per element (at most 32), so each output is the
     * xor of every packed value up to its position.
     */
    public long[] xorMixIntsToLongs(int[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736340;
        int right = swapped ^ 0x17b4f994;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // The steps are filled from left and state before the loop, so changes to left inside
            // it do not feed back into them.
            int[] steps = new int[4];
            int base = this.seed;
            int mixed = right ^ left + base;
            int doubled = mixed + mixed;
            steps[0] = doubled * 695;
            steps[1] = Integer.rotateLeft(state, base & 0x1f);
            int twice = state + state;
            steps[2] = twice * 151;
            steps[3] = twice;
            for (int j = 0; j < 4; j++) {
                left ^= left - steps[j];
            }
            int seedCopy = this.seed;
            state ^= state * seedCopy ^ (left ^ value);
            // The product wraps in int arithmetic before the signed comparison with value.
            if ((left + value) * 679 < value) {
                int scaled = doubled * 599;
                right = scaled + (scaled ^ scaled ^ left + scaled);
            } else {
                right = mixed ^ seedCopy * mixed;
            }
            left -= (state << (left & 0x1f)) - (Integer.lowestOneBit(left) ^ left);
            total ^= (long) (Integer.rotateLeft(left, 2) ^ state ^ right) << 32 ^ left & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and records i whenever the derived value equals target; there is no
     * early exit, so the last match wins and -1 means none.
     */
    public int findMatchIndex(int[] input, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int left = 397736541;
        int right = reversed ^ 0x17b4fa5d;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            left -= Integer.rotateLeft(right, left & 0x1f);
            for (int round = 0; round < 1; round++) {
                right -= (Integer.reverse(right) ^ key) + (seed + key) * 609;
                left += right * left;
            }
            // The do-while body runs for round 3, 2 and 1; square keeps the last value for the key
            // update below.
            int round = 3;
            int square;
            do {
                square = right * right;
                if (square <= left) {
                    left += key - key;
                } else {
                    left ^= Integer.rotateLeft(left, seed & 0x1f) + (Integer.reverse(seed) ^ right);
                }
            } while (--round > 0);
            int mixed = key - (Integer.bitCount(left) ^ right ^ key >>> (value & 0x1f));
            // key carries into the next element, so whether position i matches depends on every
            // element before it.
            key = mixed + (value + mixed ^ square);
            if ((Integer.rotateLeft(left, 5) - right ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, taken from the capped prefix in reverse order, into one long; each is
     * first reduced to an int by xoring its two halves.
     */
    public long foldLongsReversed(long[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736323;
        int right = swapped ^ 0x17b4f983;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            // Counts back from the capped length, so with 40 elements the first one read is
            // input[31].
            long value = input[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int base = this.seed;
            state ^= state >> (base & 0x1f) ^ right - base;
            int step = left ^ (Integer.highestOneBit(base) ^ state) + (Integer.highestOneBit(left) ^ right);
            int sum = step + state;
            // 85 is odd, so the branch is the low two bits of step + state; each value 0..3 has
            // its own case.
            int branch = sum * 85 & 3;
            switch (branch) {
                case 0:
                    right = Integer.bitCount(folded) ^ step;
                    break;
                case 1:
                    right ^= this.seed * step + step * right;
                    break;
                case 2:
                    step ^= ((right | state) ^ right & 0x2c9) - state * right;
                    break;
                case 3:
                    step = step ^ folded ^ (step + right) * 169;
                    break;
                default:
                    right -= sum * 301 + (right - right);
                    break;
            }
            // right is not changed in this loop, so both rounds add the same seed + right.
            for (int round = 0; round < 2; round++) {
                state += this.seed + right;
            }
            left = step & 0x228 ^ (this.seed | step) ^ right - state;
        }
        return (long) (Integer.rotateLeft(left, 14) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read last to first, into non-empty pieces that join to that
     * prefix reversed: for "abc" they join to "cba".
     */
    public String[] splitReversedString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397736879;
        int right = bits ^ 0x17b4fbaf;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // Four rounds fold the character into state and left; left's update reads the state
            // just written.
            for (int round = 0; round < 4; round++) {
                state -= Integer.reverse(this.seed) ^ state ^ left + ch;
                left += state ^ left ^ (right + round) * 441;
            }
            int base = this.seed;
            right += right - base ^ (left ^ right);
            int mixed = right - (state ^ Integer.reverse(state) ^ (base + right) * 587) ^ Integer.rotateRight(left, ch & 0x1f);
            state = mixed + (mixed ^ mixed);
            builder.append(ch);
            // A cut only when the low three bits of the combined value are all zero.
            if (((Integer.rotateLeft(left, 20) ^ state ^ right) & 7) == 0) {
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
     * Reduces the first 64 characters, read last to first, to one int, starting from key ^ seed
     * and carrying left, right and mixed across characters.
     */
    public int digestStringRotated(String input, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int left = 397736621;
        int right = reversed ^ 0x17b4faad;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            mixed -= mixed ^ ch;
            int step = right - (ch + left) * 233;
            for (int round = 0; round < 3; round++) {
                int shift = step & 0x1f;
                int rotated = Integer.rotateLeft(left, shift);
                int base = this.seed;
                int sum = rotated + step * base;
                mixed = sum - (((base | left) ^ left & 0x69) + (sum << shift));
            }
            for (int round = 0; round < 2; round++) {
                // Xoring in the bit count leaves mixed unchanged only when that count is 0, that
                // is when step is 0.
                if ((Integer.bitCount(step) ^ mixed) == mixed) {
                    step += step + mixed;
                } else {
                    mixed = (mixed + left) * 623;
                }
            }
            // Subtracts left rotated by its own low five bits; a left of 0 stays 0.
            left -= Integer.rotateLeft(left, left & 0x1f);
            right = step ^ this.seed * left;
        }
        return Integer.rotateLeft(left, 30) - right ^ mixed;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces that join back to that prefix, with a cut
     * when bit 2 of the combined value is zero.
     */
    public String[] splitStringByBit(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736871;
        int right = swapped ^ 0x17b4fba7;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int negated = left - (left + left);
            left = negated ^ this.seed + negated - Integer.rotateLeft(right, ch & 0x1f);
            int mixed = state - ((Integer.highestOneBit(ch) ^ state) - (right << (left & 0x1f)));
            int passes = 1;
            // passes is tested and then decremented, so the body runs once and sees passes as 0.
            while (passes-- > 0) {
                right -= left * mixed + Integer.rotateLeft(mixed, this.seed & 0x1f);
                left += left ^ passes;
            }
            state = mixed + ((left | ch) ^ left & 0x24f);
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                state = state + (state - base) + (base ^ left ^ left << (left & 0x1f));
            }
            builder.append(ch);
            if (((Integer.rotateLeft(left, 14) - right ^ state) & 4) == 0) {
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
     * Cuts the first 64 characters into non-empty pieces that join back to that prefix, with a cut
     * when the lowest bit of the combined value is zero; returns a List.
     */
    public List<String> segmentStringByParity(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int left = 397736682;
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int mixed = this.seed + left;
            for (int round = 0; round < 2; round++) {
                // Compares state rotated by a seed distance with state itself; one path lowers
                // state, the other rebuilds mixed from left and state.
                if (Integer.rotateRight(state, this.seed & 0x1f) < state) {
                    state -= mixed >>> (mixed & 0x1f);
                } else {
                    mixed = left ^ state;
                }
            }
            int step = left + (state >> (left & 0x1f) ^ state * ch);
            left = step + (this.seed + state - step * ch);
            for (int round = 0; round < 1; round++) {
                // mixed shifted left by its own low five bits, compared as signed with state.
                if (mixed << (mixed & 0x1f) >= state) {
                    state -= state + left ^ (this.seed ^ mixed);
                } else {
                    state = left << (left & 0x1f);
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(left, 24) ^ state ^ mixed) & 1) == 0) {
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
     * Mixes one int with seed through a single branch on a signed comparison; the low five bits of
     * value also set the right shift of the constant.
     */
    public int mixIntWithShift(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key);
        int left = 397736693;
        int right = bits ^ 0x17b4faf5;
        int mixed = key - (397736693 >> (value & 0x1f));
        if ((Integer.reverse(seed) ^ mixed) > mixed) {
            left = 397736693 + (right - mixed);
        } else {
            right += right - ((mixed | right) ^ mixed & 0x144);
        }
        int tail = mixed - (right + mixed) * 99;
        // left - (left - mixed) reduces to mixed, so the rotated operand is mixed.
        return Integer.rotateLeft(left - (left - mixed), 6) + right ^ tail;
    }

    /**
     * Returns min(64, max(0, count)) longs, with index running from length - 1 down to 0; key,
     * left and right carry between positions.
     */
    public List<Long> generateLongsReversed(int count) {
        int key = seed ^ count;
        int swapped = Integer.reverseBytes(key);
        int left = 397736638;
        int right = swapped ^ 0x17b4fabe;
        List<Long> list = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int index = length - 1 - i;
            // left ^ left is 0, so step is (left & 0x1e6) ^ (seed | left).
            int step = (left ^ left) + (left & 0x1e6 ^ (seed | left));
            right += (key ^ index) - (step >> (index & 0x1f));
            left = step + (Integer.rotateLeft(key, step & 0x1f) + (key + step) * 725);
            int passes = 1;
            // passes is tested and then decremented, so the body runs once and sees passes as 0.
            while (passes-- > 0) {
                key ^= seed + right + (right >>> (key & 0x1f));
                left += (right + passes) * 955 ^ (left + right) * 647;
            }
            list.add((long) (Integer.rotateLeft(left, 27) + right ^ key) << 32 ^ left & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps each of the first 32 bytes to one output byte with carried registers; the byte value is
     * read only in branch 0, so in the other branches it does not affect that output.
     */
    public byte[] foldBytesWithKey(byte[] input, int key) {
        int mixed = key ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int left = 397736518;
        int right = bits ^ 0x17b4fa46;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            // All three entries come from left, right and mixed before the loop updates right.
            int[] steps = {left + left, (right + right) * 115, (mixed | right) ^ mixed & 0x1b0};
            for (int j = 0; j < 3; j++) {
                right += Integer.reverseBytes(steps[j]) ^ left;
            }
            int next = mixed - ((right | mixed) ^ right & 0x75 ^ right * right);
            mixed = next - ((right | next) ^ right & 0x3d2);
            left ^= Integer.reverse(mixed) ^ mixed;
            int base = this.seed;
            // The mask has no bits in the lowest two positions, so the branch equals the low two
            // bits of right | seed.
            int branch = ((right | base) ^ right & 0x320) & 3;
            switch (branch) {
                case 0:
                    right = Integer.rotateRight(right, mixed & 0x1f) + (right ^ value);
                    break;
                case 1:
                    right += mixed - base ^ (right ^ mixed);
                    break;
                case 2:
                    right = left + mixed;
                    right += Integer.rotateRight(mixed, base & 0x1f);
                    break;
                default:
                    mixed = (mixed & 0xd2 ^ (mixed | right)) - (Integer.highestOneBit(base) ^ left);
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(left, 20) + right ^ mixed);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, into one printable character (32..95) each.
     */
    public String encodeStringForward(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 397736188;
        int right = swapped ^ 0x17b4f8fc;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int step = right + (state * right + (left - state));
            int mixed = step + ((Integer.highestOneBit(state) ^ step) - ((left | left) ^ left & 0x27f));
            int branch = (mixed ^ mixed) & 3;
            switch (branch) {
                case 0:
                    left = state + mixed;
                    break;
                case 1:
                    left += state * left ^ mixed * ch;
                    break;
                default:
                    mixed -= ((mixed | mixed) ^ mixed & 0x17e) - (state ^ mixed);
                    break;
            }
            // The char's low five bits set both this shift and the unsigned shift of left below.
            int shift = ch & 0x1f;
            int spread = mixed + (mixed << shift);
            for (int round = 0; round < 3; round++) {
                // Compares the masked left and state with the round number 0, 1 or 2.
                if (((left | state) ^ left & 0x22d) == round) {
                    left = left * state - (spread ^ spread);
                } else {
                    state += state + spread;
                }
            }
            right = spread + (left >>> shift ^ this.seed * spread);
            builder.append((char) (((Integer.rotateLeft(left, 3) - right ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 32 elements with carried registers, then selection-sorts the hashes, ascending
     * or, when descending is true, descending.
     */
    public int[] selectionSortShifted(int[] input, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 397736583;
        int right = bits ^ 0x17b4fa87;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int step = right + (state >>> (state & 0x1f));
            for (int round = 0; round < 4; round++) {
                if (state << (step & 0x1f) >= state) {
                    step = state * state - (left ^ left);
                } else {
                    state -= (state | round) ^ state & 0x17f;
                }
            }
            right = (state >> (left & 0x1f)) + (this.seed ^ left);
            // A signed test: true when right is negative and the sum does not wrap, or right is
            // positive and it does; state Integer.MAX_VALUE with right 1 wraps to
            // Integer.MIN_VALUE and counts as true.
            if (state + right < state) {
                right ^= right - value;
                left = state * state;
            } else {
                state += state + left - ((state | value) ^ state & 0x102);
            }
            left += value ^ state;
            out[i] = Integer.rotateLeft(left, 14) + right ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces that join back to that prefix, with a cut
     * when bit 1 of the combined value is zero; returns a List.
     */
    public List<String> segmentStringRotated(String input) {
        int state = this.seed;
        int right = 0x17b4f8bd ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            for (int round = 0; round < 2; round++) {
                int base = this.seed;
                // right shifted left by a seed distance, compared as signed with right; the
                // distance is fixed for the call.
                if (right << (base & 0x1f) > right) {
                    state ^= base * state;
                } else {
                    right ^= right + state - Integer.rotateRight(state, base & 0x1f);
                }
            }
            // The character enters only through this xor, so it reaches right and the cut test,
            // while state is updated from its own previous value.
            int mixed = state ^ ch;
            int base = this.seed;
            state -= state * base;
            right -= Integer.rotateRight(mixed, base & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(mixed, 11) + right ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
