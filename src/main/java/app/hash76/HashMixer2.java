/*
 * Turns strings, int, long and double arrays, small matrices, string maps and integer pairs into
 * deterministic hashes, bucket counts, groupings, chunk lists, printable scrambles, transformed
 * arrays and generated long sequences. Each method sets up its own local registers (mostly named
 * mix, state and salt) from fixed constants and the public seed field. It then runs them through
 * shifts, rotations, XORs and wrapping arithmetic while walking its capped input, and builds its
 * result from the register values. Apart from the constructor no method writes a field, so calls
 * are independent, can run in any order and repeat their results for the same seed and input.
 * Changing seed changes what later calls produce. Many results pack two 32-bit words into one
 * long, and several methods sort, group or count the mixed words.
 */
package app.hash76;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing routines over bounded inputs: strings are
 * capped at 64 characters, arrays and key lists at 32 entries and matrices at
 * 16 x 16 cells.
 */
public final class HashMixer2 {

    /**
     * Starting value the methods read when setting up their registers. Nothing in the class
     * assigns it after initialization, but it is public and mutable, so a caller that changes it
     * changes the output of later calls.
     */
    public int seed = 571759;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its initializer value, so two fresh instances return
     * identical results for identical inputs.
     */
    public HashMixer2() {
        key = 248981614L;
    }

    /**
     * Counts into seven buckets with one increment per position of the first 64 characters. Each
     * increment adds (salt & 3) + 1, between 1 and 4, so the counts sum to between len and 4 *
     * len. A null string is treated as empty and yields seven zeros.
     */
    public int[] hashBuckets7(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248981755;
        int salt = reverse ^ 0xed728fb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            // Picks one of two increments. When highestOneBit(salt) ^ state does not exceed salt
            // it adds 734 * mix; otherwise it adds mix shifted left by the low five bits of state
            // plus 523 * (seed + mix). All products wrap at 32 bits.
            salt += (Integer.highestOneBit(salt) ^ state) <= salt ? (mix + mix) * 367 : (mix << (state & 0x1f)) + (this.seed + mix) * 523;
            int step = mix + ((mix + mix) * 79 + this.seed * mix);
            // Two rounds. Each either folds salt and step into state or shifts salt down by step,
            // depending on whether (state | step) ^ (state & 0x1bc) equals state.
            for (int round = 2; round > 0; round--) {
                if (((state | step) ^ state & 0x1bc) == state) {
                    state ^= (salt + step) * 159 - (Integer.highestOneBit(this.seed) ^ step);
                } else {
                    salt -= step >>> (step & 0x1f);
                }
            }
            mix = step - (state - salt) - state * state;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 6. For example
            // a mixed word of -1 becomes 2147483647, and 2147483647 % 7 = 1, so bucket 1 is
            // bumped. Without the mask a negative word would give a negative index and throw.
            counts[((Integer.rotateLeft(state, 12) + salt ^ mix) & 0x7fffffff) % 7] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one mixed int per input element for at most the first 32 elements; null gives an
     * empty array. state carries from element to element, so an output depends on its own element
     * and on the earlier ones.
     */
    public int[] mixIntArray(int[] values) {
        int reverse = Integer.reverse(this.seed);
        int state = 248981792;
        int salt = reverse ^ 0xed72920;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // Precedence makes this (values[idx] + salt) ^ (highestOneBit(state) ^ state); the
            // right side is state with its highest set bit cleared.
            int value = values[idx] + salt ^ (Integer.highestOneBit(state) ^ state);
            // Runs exactly once, with round 0.
            for (int round = 0; round >= 0; round--) {
                if (salt * value == value) {
                    // Taken for instance when the mixed value is 0, since salt * 0 == 0. The value
                    // is then replaced by byte-swapped state XOR salt.
                    value = Integer.reverseBytes(state) ^ salt;
                } else {
                    salt ^= value - value;
                }
            }
            int mix = this.seed;
            int mixed = value + ((value ^ state) + state * mix);
            state ^= mixed - salt ^ mixed * state;
            // + binds tighter than ^, so the output is mixed ^ (seed + mixed) ^ (rotateLeft(state,
            // 16) + salt); mix holds seed at this point.
            result[idx] = mixed ^ mix + mixed ^ Integer.rotateLeft(state, 16) + salt;
        }
        return result;
    }

    /**
     * Builds min(count, 64) longs; a negative count is clamped to zero and returns an empty list.
     * count is also XORed into the starting mix, so sequences for different counts can differ in
     * their values, not only in their length.
     */
    public List<Long> generateLongSequence(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 248981877;
        int salt = reverse ^ 0xed72975;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            for (int round = 0; round >= 0; round--) {
                // Body runs once: mix moves by salt * idx minus state rotated right by the low
                // five bits of mix.
                mix -= salt * idx - Integer.rotateRight(state, mix & 0x1f);
                salt = Integer.rotateRight(salt, round & 0x1f);
            }
            // Four rounds. While salt is nonzero, removing its lowest set bit changes it, and
            // state absorbs salt and idx; when salt is 0 the else branch rewrites salt instead.
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(salt) ^ salt) != salt) {
                    state ^= (salt | idx) ^ salt & 0x2ba;
                } else {
                    salt ^= state - state ^ salt + salt;
                }
            }
            state = Integer.rotateRight(salt, mix & 0x1f) ^ mix >> (salt & 0x1f);
            int tmp = mix + (state - seed);
            // tmp + (state - tmp) equals state under wrapping arithmetic, so mix takes the value
            // of state here.
            mix = tmp + (state - tmp);
            // Packs two words. Shift binds tighter than &, and & tighter than ^, so the high 32
            // bits hold rotateLeft(state, 17) ^ mix ^ salt and the low 32 bits hold state read as
            // unsigned. For example a high word of 1 and a state of -1 give 0x00000001FFFFFFFF;
            // the mask stops the sign of state from flipping the high half.
            list.add((long) (Integer.rotateLeft(state, 17) ^ mix ^ salt) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long. A null matrix, null rows and
     * cells beyond the caps are skipped, and rows of different lengths are allowed. Cells are read
     * row by row, left to right, and each is mixed into registers already shaped by the earlier
     * cells; with no cells the result depends only on seed.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982002;
        int salt = reverse ^ 0xed729f2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // Two derived words whose bit counts are folded into state by the loop below.
                    int[] parts = new int[2];
                    mix -= (salt | state) ^ salt & 0x28b;
                    int tmp = state + (salt * mix - (Integer.highestOneBit(this.seed) ^ state));
                    // The cell value enters here: state becomes tmp minus (value ^ tmp ^ (mix >>>
                    // low five bits of seed)).
                    state = tmp - (value ^ tmp ^ mix >>> (this.seed & 0x1f));
                    parts[0] = (mix | this.seed) ^ mix & 0xee;
                    parts[1] = mix ^ salt;
                    for (int k = 0; k < 2; k++) {
                        state += Integer.bitCount(parts[k]) ^ mix;
                    }
                }
            }
        }
        // Same two-word packing as the sequence generators: the high word is (rotateLeft(state,
        // 15) - salt) ^ mix and the low word is state as unsigned.
        return (long) (Integer.rotateLeft(state, 15) - salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups the first 32 values into up to five buckets numbered 0 to 4. The map lists buckets in
     * the order each was first used and holds only buckets that received something. Each list
     * entry is value ^ salt for that step, not the original value. Null input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248981957;
        int salt = reverseBytes ^ 0xed729c5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int tmp = salt >> shift ^ ((state | salt) ^ state & 0x1a8);
            for (int round = 2; round > 0; round--) {
                // mix ^ (reverse(value) ^ mix) cancels mix, so reversed is the bit-reversal of
                // value; two rounds then fold it and tmp into mix.
                int reversed = mix ^ (Integer.reverse(value) ^ mix);
                mix = reversed ^ ((tmp | reversed) ^ tmp & 0x302);
            }
            state -= ((this.seed | state) ^ state & 0xeb) + (mix + value);
            int next = tmp + ((mix >>> (state & 0x1f)) - (Integer.highestOneBit(value) ^ tmp));
            mix += mix ^ next;
            salt = next + ((state ^ mix) - (next << shift));
            // Same sign-clearing remainder as the seven-bucket counter: a word of -1 maps to
            // 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(state, 13) + salt ^ mix) & 0x7fffffff) % 5;
            // Creates each bucket list on first use and stores it before adding, so later values
            // in the same bucket append to it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ salt);
        }
        return map;
    }

    /**
     * Reads the first 32 longs from the last of them back to the first, updating salt and state on
     * each step, and packs the final registers into one long. Null or empty input returns the
     * packing of the start registers.
     */
    public long hashLongs(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248981648;
        int salt = bitCount ^ 0xed72890;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            int tmp = state - (state - mix);
            for (int round = 2; round >= 0; round--) {
                // Three rounds pick an addend by comparing (mix + round) * 265, which can wrap
                // negative, with tmp.
                salt += (mix + round) * 265 > tmp ? mix ^ salt : tmp + salt + (salt + mix) * 681;
            }
            salt ^= Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateLeft(tmp, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                tmp -= mix >>> (tmp & 0x1f);
            }
            // (mix ^ mix) and (salt - salt) are zero, so state becomes tmp + ((seed | salt) ^
            // (salt & 0x37c)) - mix * salt.
            state = tmp + ((this.seed | salt) ^ salt & 0x37c) - (mix ^ mix) - (mix * salt + (salt - salt));
        }
        // The high word is (rotateLeft(state, 11) + salt) ^ mix and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 11) + salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int. tweak enters only through the
     * starting mix. Null is hashed as an empty string, which returns a value built from the start
     * registers alone.
     */
    public int hashStringWithSeed(String s, int tweak) {
        int mix = tweak ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982577;
        int acc = bitCount ^ 0xed72c31;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            mix -= mix * acc;
            int tmp = acc + (((acc | state) ^ acc & 0x16f) + (Integer.bitCount(seed) ^ state));
            acc = tmp + tmp * state;
            // The char is widened to int and compared with bitCount(state) ^ mix. On inequality
            // acc and state are reshaped; on equality mix absorbs seed and masked state.
            if ((Integer.bitCount(state) ^ mix) != ch) {
                acc += Integer.highestOneBit(mix) ^ acc;
                // state ^ (lowestOneBit(seed) ^ state) leaves state equal to lowestOneBit(seed).
                state ^= Integer.lowestOneBit(seed) ^ state;
            } else {
                mix += (seed | state) ^ state & 0x1dc ^ (acc ^ acc);
            }
            state = state + acc ^ Integer.rotateLeft(state, acc & 0x1f);
        }
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(state, 31) ^ mix ^ acc;
    }

    /**
     * Mixes the two ints with seed, runs Euclid's algorithm on their magnitudes, each bumped by a
     * small mixed amount, and returns that gcd XORed with a mixed word. The gcd is of the adjusted
     * numbers, not of first and second themselves.
     */
    public long mixPairGcd(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int salt = Integer.reverseBytes(mix) ^ 0xed72b33;
        int state = 248982323 + (mix * this.seed + (mix << 19));
        // The low two bits select the update: 0 changes state, 1 resets salt to mix + seed, and 2
        // and 3 both shift salt into mix.
        int sel = (state ^ mix) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix += salt >>> (first & 0x1f);
            } else {
                salt = mix + this.seed;
            }
        } else {
            state += mix + state + (state << (this.seed & 0x1f));
        }
        int sum = mix + first;
        int diff = state - sum;
        int acc = salt - (salt - mix + (this.seed ^ salt));
        // (mix | mix) ^ (mix & 0x2ef) is mix with the bits of 0x2ef cleared. When that equals
        // diff, acc is rebuilt; otherwise mix is stirred with diff and first.
        if (((mix | mix) ^ mix & 0x2ef) == diff) {
            int tmp = acc + sum;
            acc = tmp + (Integer.rotateRight(diff, mix & 0x1f) + Integer.rotateRight(tmp, tmp & 0x1f));
        } else {
            mix ^= Integer.rotateRight(mix, diff & 0x1f) ^ diff * first;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a low byte keeps each operand between 1 and 2147483904, so the loop never starts
        // with zero and nothing overflows.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the gcd here. For example x = 13 and y = 19 step through (19, 13), (13,
                // 6), (6, 1), (1, 0) and return 1 XORed with the mixed word, which is
                // sign-extended from int to long before the XOR.
                return prev ^ (mix ^ Integer.rotateLeft(diff, 12) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes the first 32 values into new ints, carrying state and mix from element to element. It
     * then insertion-sorts the mixed ints ascending, or descending when the flag is true. The
     * returned array holds mixed values, not the inputs, with length min(values.length, 32); null
     * gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int mix = this.seed;
        int state = 0xed72929 ^ Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int tmp = state - (this.seed + state + (Integer.lowestOneBit(mix) ^ mix));
            // tmp ^ (highestOneBit(value) ^ tmp) cancels tmp, leaving the highest set bit of value
            // (0 for a value of 0).
            int high = tmp ^ (Integer.highestOneBit(value) ^ tmp);
            int acc = (high ^ 1) - Integer.rotateRight(mix, high & 0x1f);
            // Four rounds. Each sets high to mix + value, because high ^ high is zero, and
            // subtracts seed ^ high from acc, so acc drops by four times that amount, wrapping.
            for (int round = 3; round >= 0; round--) {
                high = (high ^ high) + (mix + value);
                acc -= this.seed ^ high;
            }
            state = high ^ (high << (high & 0x1f)) - (acc - acc);
            mix = Integer.rotateLeft(acc, acc & 0x1f);
            result[idx] = Integer.rotateLeft(acc, 8) + state ^ mix;
        }
        // insertion sort of the mixed values
        for (int k = 1; k < len; k++) {
            int current = result[k];
            int p;
            // Shifts larger entries (smaller ones when descending) right until the slot for
            // current is found. The strict comparison never moves equal entries past each other,
            // so [5, 3, 5] sorted ascending becomes [3, 5, 5] with the two fives in their original
            // order.
            for (p = k - 1; p >= 0 && (descending ? result[p] < current : result[p] > current); p--) {
                result[p + 1] = result[p];
            }
            result[p + 1] = current;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks whose ends are chosen by mixed register
     * bits. Joining the returned chunks gives back exactly those characters. No chunk is empty,
     * and null or empty input gives an empty list.
     */
    public List<String> splitByHashFlagA(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982022;
        int salt = bitCount ^ 0xed72a06;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int tmp = (mix ^ mix - salt + (salt << (this.seed & 0x1f))) + (Integer.reverseBytes(this.seed) ^ salt);
            int sel = tmp - tmp & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            tmp += Integer.reverse(tmp) ^ state ^ (Integer.reverseBytes(state) ^ tmp);
                        } else {
                            salt -= state - state - (tmp >> (salt & 0x1f));
                        }
                    } else {
                        int shift = state & 0x1f;
                        tmp = Integer.rotateRight(tmp, shift);
                        tmp -= salt << shift;
                    }
                } else {
                    tmp -= (tmp + ch) * 199 ^ ((tmp | salt) ^ tmp & 0x1ea);
                }
            } else {
                salt = Integer.rotateRight(tmp, this.seed & 0x1f);
            }
            // Arithmetic shift of tmp by the low five bits of salt, keeping the sign bit, feeds
            // state.
            state += tmp >> (salt & 0x1f);
            int next = tmp + (state * ch ^ (Integer.reverse(state) ^ tmp));
            mix = next - (next + state + (next >> (this.seed & 0x1f)));
            for (int round = 0; round >= 0; round--) {
                // Body runs once, setting state from salt, mix and the lowest set bit of seed.
                state = salt * mix + (Integer.lowestOneBit(this.seed) ^ mix);
            }
            builder.append(ch);
            // Each character is appended before the test, so a chunk ends with the character that
            // triggered the cut. The test fires when bits 1 and 2 of the mixed word are both
            // clear.
            if (((Integer.rotateLeft(state, 31) ^ mix ^ salt) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters left after the last cut. It is skipped when the last character closed
        // a chunk, so no empty chunk is added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps the first 64 characters, in order, to the same number of printable characters. Each
     * output character comes from the registers after the input character has been absorbed into
     * mix. Null gives an empty string.
     */
    public String scrambleToPrintable(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982409;
        int salt = bitCount ^ 0xed72b89;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // Two shift amounts; each subtracts salt, shifted right unsigned by its low five bits,
            // from state.
            int[] shifts = {Integer.rotateRight(salt, mix & 0x1f), (mix | mix) ^ mix & 0x366};
            for (int k = 0; k < 2; k++) {
                state -= (salt >>> (shifts[k] & 0x1f)) + (mix ^ mix);
            }
            mix = (salt | ch) ^ salt & 0x1fe;
            // The low two bits of salt * seed pick the update: 0 rebuilds salt from mix and the
            // character, 1 adds into salt, 2 and 3 rework mix.
            int sel = salt * this.seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = Integer.rotateRight(mix, this.seed & 0x1f) ^ (mix ^ salt);
                        } else {
                            mix ^= ((state | salt) ^ state & 0x58) - state * state;
                        }
                    } else {
                        mix -= mix + mix + state * mix;
                    }
                } else {
                    salt += state ^ mix;
                }
            } else {
                salt = (mix | ch) ^ mix & 0xf2;
                salt += state + mix;
            }
            state = salt - this.seed;
            // Keeps six bits and adds 32, so every output character lies between 32 and 95, space
            // through underscore; for example a masked value of 33 produces 'A'.
            builder.append((char) (((Integer.rotateLeft(state, 4) - salt ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one byte per input byte for the first 32 bytes; each byte is the low eight bits of
     * a word built from the registers. tweak is XORed with seed to start mix, and null gives an
     * empty array.
     */
    public byte[] xorBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982264;
        int salt = bitCount ^ 0xed72af8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            mix ^= salt >> (mix & 0x1f);
            int sel = state * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= (mix | salt) ^ mix & 0xa9 ^ (seed ^ state);
                    } else {
                        // The input byte is sign-extended to int here, so a byte of 0xFF adds -1
                        // to mix before the scaling.
                        mix -= (value + mix) * 215;
                    }
                } else {
                    salt += salt * state + (state ^ state);
                }
            } else {
                state = (Integer.reverseBytes(seed) ^ salt) + (Integer.reverse(mix) ^ salt);
            }
            // Precedence makes this salt -= (salt - state) ^ (reverseBytes(seed) ^ state).
            salt -= salt - state ^ (Integer.reverseBytes(seed) ^ state);
            state -= state ^ state;
            // The cast keeps only the low eight bits; for example a word of 0x1234 stores 0x34.
            result[idx] = (byte) (Integer.rotateLeft(state, 7) ^ mix ^ salt);
        }
        return result;
    }

    /**
     * Generates min(count, 64) longs with count folded into the starting mix; a negative count
     * gives an empty list. Each element is a packed pair built after one branch chosen from
     * rotated salt bits and one signed comparison.
     */
    public List<Long> generateMixedLongs(int count) {
        int mix = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248982097;
        int salt = reverseBytes ^ 0xed72a51;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int acc = mix + salt * state;
            int step = state + (state + state);
            // Bits 0 and 1 of salt, rotated right by the low five bits of step, choose the branch.
            int sel = Integer.rotateRight(salt, step & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = acc * idx ^ salt - this.seed;
                    } else {
                        int shifted = acc << (this.seed & 0x1f);
                        salt = salt ^ Integer.bitCount(idx) ^ shifted;
                    }
                } else {
                    salt ^= salt * idx;
                }
            } else {
                acc = (acc + this.seed) * 389;
            }
            // (acc + step) * 653 may wrap to a negative value; the comparison with salt uses the
            // wrapped int.
            if ((acc + step) * 653 > salt) {
                step ^= (step ^ step) - (salt - salt);
                salt += acc * salt - (salt >> (step & 0x1f));
            } else {
                acc = (this.seed | step) ^ step & 0x245;
            }
            int tmp = step + (salt ^ this.seed);
            mix = acc + ((acc + acc) * 251 ^ (acc + salt) * 715);
            state = tmp + (this.seed * mix + (tmp - idx));
            // The high word is (rotateLeft(state, 5) - salt) ^ mix and the low word is state as
            // unsigned.
            list.add((long) (Integer.rotateLeft(state, 5) - salt ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Same chunking contract as the forward list splitter, returned as an array: the first 64
     * characters in order, cut into non-empty pieces that join back to them.
     */
    public String[] splitStringChunks(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982569;
        int salt = reverse ^ 0xed72c29;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            state = state - Integer.rotateRight(salt, state & 0x1f) + (Integer.reverse(salt) ^ mix ^ salt * salt);
            // The char is widened to int. When state with the bits of 0x1c6 cleared is at most its
            // code, mix and state absorb it; otherwise salt does.
            if (((state | state) ^ state & 0x1c6) <= ch) {
                mix ^= (mix + mix) * 477 - ((mix | ch) ^ mix & 0x9d);
                state -= state - state - (this.seed ^ mix);
            } else {
                salt -= (this.seed | salt) ^ salt & 0x14d ^ ((mix | ch) ^ mix & 0x1a7);
            }
            salt += (this.seed ^ state) - Integer.rotateRight(state, state & 0x1f);
            // Low two bits of rotated state: 0 replaces state, 1 moves state by salt, 2 and 3 fold
            // masked mix into salt.
            int sel = Integer.rotateRight(state, salt & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt ^= (mix | mix) ^ mix & 0x1b8;
                } else {
                    state -= salt - state;
                }
            } else {
                state = Integer.rotateRight(salt, mix & 0x1f);
            }
            builder.append(ch);
            // Cuts after the appended character when bits 1 and 2 of the mixed word are clear.
            if (((Integer.rotateLeft(state, 13) ^ mix ^ salt) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // An empty list gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Works like the other pair gcd mixer. It mixes first, second and seed, then returns the gcd
     * of the two magnitudes, bumped by low bytes of mix and acc, XORed with a mixed word.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int salt = Integer.reverseBytes(mix) ^ 0xed72a65;
        int state = 248982117 + (mix * salt ^ salt - mix);
        // Three rounds compare mix, shifted right arithmetically by the low five bits of state,
        // with the round number 2, 1, 0.
        for (int round = 2; round >= 0; round--) {
            if (mix >> (state & 0x1f) > round) {
                state = mix ^ salt;
            } else {
                int tmp = seed ^ state;
                salt = Integer.rotateLeft(salt, mix & 0x1f) + tmp;
            }
        }
        int shifted = state - Integer.rotateLeft(mix, state & 0x1f);
        // Selector from the masked shifted word: 0 adjusts mix, 1 adjusts salt by the top bit of
        // first, 2 and 3 scale salt by 625.
        int sel = 3 & ((shifted | mix) ^ shifted & 0x246);
        if (sel != 0) {
            if (sel != 1) {
                salt = (salt + seed) * 625;
            } else {
                salt -= (Integer.highestOneBit(first) ^ mix) - salt * salt;
            }
        } else {
            mix = (mix ^ Integer.lowestOneBit(seed)) - (seed + shifted);
        }
        int acc = (shifted - (seed ^ salt ^ shifted >>> (first & 0x1f)) + salt) * 899 - (Integer.reverseBytes(mix) ^ mix);
        // Each operand is between 1 and 2147483904, so the gcd loop below always ends.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the gcd; the int XORed onto it is sign-extended to 64 bits.
                return prev ^ (mix ^ Integer.rotateLeft(acc, 2) + salt);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the first 64 characters into three buckets, adding 1 to 4 per character; null is
     * treated as empty and yields three zeros. The character enters the registers through
     * parts[2].
     */
    public int[] hashBuckets3(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248981805;
        int salt = reverse ^ 0xed7292d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int idx = 0; idx < len; idx++) {
            // Three words derived from salt, step and the character. Each sets the shift of step
            // before that shifted step is folded into state.
            int[] parts = new int[3];
            char ch = s.charAt(idx);
            int tmp = mix ^ salt >> (salt & 0x1f);
            int step = tmp ^ (Integer.highestOneBit(salt) ^ tmp) + ((this.seed | salt) ^ salt & 0x1dc);
            parts[0] = salt ^ step;
            parts[1] = salt - step;
            parts[2] = (ch + step) * 35;
            for (int k = 0; k < 3; k++) {
                state ^= (salt + salt) * 7 + (step >> (parts[k] & 0x1f));
            }
            mix = step * step ^ ((state | step) ^ state & 0x277);
            // Sign bit cleared before % 3, so the index is 0 to 2; a word of -1 gives 2147483647 %
            // 3 = 1.
            counts[((Integer.rotateLeft(state, 28) - salt ^ mix) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5, keyed in first-use order and storing value ^
     * salt rather than the value; null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248981708;
        int salt = reverseBytes ^ 0xed728cc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The low two bits of mix ^ state choose how the value first enters: 0 through mix, 1
            // through its bit count into state, 2 by XOR into salt, 3 only through the lines
            // below.
            int sel = (mix ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = state - mix + (state ^ salt);
                    } else {
                        salt ^= value;
                    }
                } else {
                    state += Integer.bitCount(value) ^ mix;
                }
            } else {
                mix += (mix + value) * 443;
            }
            int tmp = salt ^ (mix + state) * 53;
            mix = (mix ^ ((tmp + state) * 565 ^ mix * state)) - (Integer.bitCount(value) ^ tmp);
            salt = tmp + (tmp - value + (state ^ value));
            // Sign bit cleared before % 6; a word of -1 gives 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(state, 21) ^ mix ^ salt) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the transformed value. Because the registers carry over, the same input value
            // can land in different buckets at different positions.
            list.add(value ^ salt);
        }
        return map;
    }

    /**
     * Counts labels built from the first 32 keys, kept in first-seen order. Each label is the
     * trimmed key (empty for null) followed by a hex suffix from 0 to 1f taken from the registers.
     * Keys that trim alike share a count only when their suffixes match, and distinct keys can
     * meet, e.g. "a1" with suffix "f" and "a" with suffix "1f".
     */
    public Map<String, Integer> countHashedKeysHex(String[] keys) {
        int bitCount = Integer.bitCount(seed);
        int state = 248982115;
        int salt = bitCount ^ 0xed72a63;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = keys[idx];
            // A null key hashes as 0 here, while its label base below is the empty string.
            int hash = item == null ? 0 : item.hashCode();
            int tmp = salt ^ (Integer.highestOneBit(state) ^ state);
            Integer.bitCount(tmp);
            for (int k = 0; k < 2; k++) {
                Integer.rotateLeft(state, seed & 0x1f);
            }
            Integer.rotateRight(tmp, state & 0x1f);
            // Precedence gives (hash | tmp) ^ (tmp & 0x174); this is the only step where the key's
            // hash enters the registers.
            int folded = (hash | tmp) ^ tmp & 0x174;
            int mixed;
            // A signed comparison picks one of two ways to build the mixed word.
            if ((tmp ^ folded) < state) {
                mixed = Integer.rotateLeft(tmp, tmp & 0x1f) ^ (folded ^ (tmp * state ^ state - folded));
            } else {
                mixed = (state << (folded & 0x1f)) + folded;
            }
            salt = state ^ mixed;
            state = (salt >>> (salt & 0x1f)) + (seed ^ mixed);
            String raw = keys[idx];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((mixed ^ Integer.rotateLeft(state, 24) ^ salt) & 0x1f);
            // The first occurrence stores 1; each repeat of the label replaces the count with one
            // more.
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Returns running totals: result[i] is the sum of the packed longs made for elements 0 through
     * i, for at most 32 elements, with long addition wrapping on overflow. Null gives an empty
     * array.
     */
    public long[] prefixSums(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int state = 248982117;
        int salt = bitCount ^ 0xed72a65;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Precedence gives ((salt | salt) ^ (salt & 0x200)) + (state + value) * 15, then XOR
            // with the bit-reversed value.
            int tmp = ((salt | salt) ^ salt & 0x200) + (state + value) * 15 ^ Integer.reverse(value);
            salt += state & 0x189 ^ (state | value);
            int step = (tmp + salt) * 873;
            for (int k = 0; k < 2; k++) {
                salt -= step * tmp - tmp * salt;
                tmp ^= salt + salt - (seed + step) * 443;
            }
            // Compares, as signed ints, salt rotated right by the value's low five bits with salt
            // itself.
            if (Integer.rotateRight(salt, value & 0x1f) < salt) {
                state = step ^ ((step | step) ^ step & 0x124);
                salt -= tmp - seed;
            } else {
                state = step ^ Integer.rotateLeft(salt, salt & 0x1f);
            }
            // Adds the packed pair: the high word is (rotateLeft(state, 8) - salt) ^ tmp and the
            // low word is state as unsigned.
            sum += (long) (Integer.rotateLeft(state, 8) - salt ^ tmp) << 32 ^ state & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int, with tweak XORed into the
     * starting mix; null is hashed as empty.
     */
    public int hashStringReverse(String s, int tweak) {
        int mix = tweak ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248982532;
        int salt = reverseBytes ^ 0xed72c04;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int product = salt * this.seed;
            int tmp = product ^ (salt ^ product);
            // salt * salt wraps, so the test uses the 32-bit product, which can be negative for
            // large salt.
            if (salt * salt > 15) {
                salt = Integer.highestOneBit(salt ^ this.seed) ^ tmp;
            } else {
                tmp = mix & 0x35c ^ (mix | ch);
            }
            // Low two bits of salt * seed: 0 scales tmp, 1 and 3 rewrite mix, 2 adds into tmp.
            int sel = salt * this.seed & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix -= tmp + tmp ^ (mix + salt) * 737;
                } else if (sel != 2) {
                    mix = (tmp << (ch & 0x1f)) + (tmp >> (this.seed & 0x1f));
                } else {
                    tmp += mix * salt + (mix << (this.seed & 0x1f));
                }
            } else {
                tmp += (tmp + tmp) * 561;
            }
            // Precedence gives tmp ^ ((seed ^ tmp) + (ch + salt) * 275).
            state = tmp ^ (this.seed ^ tmp) + (ch + salt) * 275;
        }
        return Integer.rotateLeft(state, 25) ^ mix ^ salt;
    }

    /**
     * Hashes up to 16 by 16 cells into a long like the row-order matrix hash, but reads each row's
     * capped cells right to left; a null matrix and null rows are skipped.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982353;
        int salt = reverse ^ 0xed72b51;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of length 20, cols is 16 and the indices read are 15 down to 0, so
                    // cells 16 to 19 are not read.
                    int value = matrix[r][cols - 1 - c];
                    mix = Integer.rotateLeft(salt, mix & 0x1f);
                    // Four rounds stir mix and state from salt and state before the cell value is
                    // used.
                    for (int round = 3; round >= 0; round--) {
                        int combined = salt | state;
                        mix ^= (salt & 0x130 ^ combined) - (combined ^ salt & 0x254);
                        state -= (state + mix) * 29 + (mix + salt) * 757;
                    }
                    salt = (salt + state ^ this.seed + mix) + mix;
                    // In this branch the cell value enters only as the shift amount of salt.
                    if (salt >> (mix & 0x1f) > mix) {
                        mix = salt >>> (value & 0x1f);
                    } else {
                        salt -= state + mix + Integer.rotateRight(mix, 1);
                    }
                }
            }
        }
        // The high word is (rotateLeft(state, 10) + salt) ^ mix and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 10) + salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Running sums of packed longs for up to 32 elements: result[i] totals the packed words of
     * elements 0 through i, with wrapping long addition.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982574;
        int salt = reverse ^ 0xed72c2e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Precedence gives salt ^ (rotateLeft(state, salt & 31) + (mix + salt) * 213).
            int tmp = salt ^ Integer.rotateLeft(state, salt & 0x1f) + (mix + salt) * 213;
            state -= tmp * tmp;
            for (int round = 3; round >= 0; round--) {
                // mix - tmp can wrap; it is compared with the round counter, 3 down to 0.
                if (mix - tmp <= round) {
                    tmp ^= (mix + mix) * 911 + (Integer.highestOneBit(value) ^ mix);
                } else {
                    mix ^= mix - mix;
                }
            }
            salt = (mix + mix) * 113 - value * state;
            // Signed comparison of (state | salt) ^ (state & 0x16e) with state. The first branch
            // sets state to zero (mix - mix).
            if (((state | salt) ^ state & 0x16e) >= state) {
                salt ^= state + salt;
                state = mix - mix;
            } else {
                mix ^= state - salt - (Integer.bitCount(mix) ^ salt);
            }
            // Packed pair added to the running sum: the high word is (rotateLeft(state, 26) +
            // salt) ^ mix and the low word is state as unsigned.
            sum += (long) (Integer.rotateLeft(state, 26) + salt ^ mix) << 32 ^ state & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Hashes the first 32 longs in order into one packed long, folding each value's two halves
     * into an int before mixing.
     */
    public long hashLongsRotate(long[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248981946;
        int salt = reverse ^ 0xed729ba;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // (int) (value ^ value >>> 32) XORs the high half onto the low half; for
            // 0x0000000100000002 it yields 1 ^ 2 = 3.
            int folded = mix * state + (mix + (int) (value ^ value >>> 32));
            int tmp = salt - (Integer.reverseBytes(state) ^ folded);
            int rotateRight = Integer.rotateRight(folded, state & 0x1f);
            state ^= rotateRight ^ state << (this.seed & 0x1f);
            salt = tmp + ((tmp ^ folded) + (state + state) * 481);
            int acc;
            // Branches on the sign of folded + seed after wrapping.
            if (folded + this.seed > 0) {
                acc = Integer.rotateLeft(state, state & 0x1f) ^ folded;
            } else {
                acc = folded + ((this.seed + folded) * 469 + state);
            }
            // Two rounds, with round 2 and then 1.
            for (int round = 2; round > 0; round--) {
                int next = acc - (state * acc - ((acc | acc) ^ acc & 0x27f));
                acc = next ^ next * round - Integer.rotateLeft(salt, next & 0x1f);
            }
            mix = acc + Integer.rotateLeft(state, state & 0x1f);
        }
        // The high word is (rotateLeft(state, 11) + salt) ^ mix and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 11) + salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into another int through one four-way branch and one two-way branch,
     * with no loop.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        int salt = Integer.reverse(mix) ^ 0xed7290d;
        int state = 248981773 - (salt ^ value);
        int acc = salt + (Integer.bitCount(value) ^ mix);
        // Shift binds tighter than &, so sel is bits 0 and 1 of state shifted right unsigned by
        // the low five bits of acc.
        int sel = state >>> (acc & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    state += (acc + mix) * 773;
                } else {
                    acc += Integer.reverseBytes(acc) ^ mix;
                }
            } else {
                state -= ((mix | value) ^ mix & 0x67) - ((mix | mix) ^ mix & 0x186);
            }
        } else {
            mix += acc * state + (mix - state);
        }
        // (acc | seed) ^ (acc & 0x2b9), compared as signed with acc, decides which register
        // absorbs the other.
        if (((acc | this.seed) ^ acc & 0x2b9) <= acc) {
            acc = this.seed + state - (mix << (state & 0x1f));
            state ^= acc + acc;
        } else {
            mix -= acc * state - Integer.rotateRight(acc, state & 0x1f);
        }
        // Precedence gives (value + state) ^ (state + mix) ^ mix ^ (rotateLeft(state - (acc -
        // state), 2) + acc).
        return value + state ^ state + mix ^ mix ^ Integer.rotateLeft(state - (acc - state), 2) + acc;
    }

    /**
     * Mixes the first 32 values, carrying mix and state across elements, and returns the mixed
     * ints insertion-sorted ascending or descending; null gives an empty array.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int mix = this.seed;
        int state = 0xed72bba ^ Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int diff = mix - value;
            int shift = value & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int k = 0; k < 3; k++) {
                mix = diff + state;
            }
            // Precedence gives (state + rotateLeft(state, seed & 31)) ^ (mix >>> shift).
            state = state + Integer.rotateLeft(state, this.seed & 0x1f) ^ mix >>> shift;
            result[idx] = Integer.rotateLeft(diff, 6) ^ mix ^ state;
        }
        // insertion sort of the mixed values
        for (int k = 1; k < len; k++) {
            int current = result[k];
            int p;
            // Stable insertion sort: the strict comparisons leave equal mixed values in their
            // original order.
            for (p = k - 1; p >= 0 && (descending ? result[p] < current : result[p] > current); p--) {
                result[p + 1] = result[p];
            }
            result[p + 1] = current;
        }
        return result;
    }

    /**
     * Mixes one int with seed. Two fixed rounds set state and salt, then the low five bits of
     * value choose a rotation of state.
     */
    public int mixIntAlt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248982479;
        int salt = reverseBytes ^ 0xed72bcf;
        for (int k = 0; k < 2; k++) {
            state -= seed * salt;
            salt -= state + state;
        }
        int rotateLeft = Integer.rotateLeft(state, value & 0x1f);
        int acc = mix + Integer.rotateRight(mix, rotateLeft & 0x1f);
        int tmp = rotateLeft ^ ((acc + acc) * 9 ^ rotateLeft * rotateLeft);
        int result;
        // acc * tmp wraps; the branch depends on whether the wrapped product is below acc.
        if (acc * tmp < acc) {
            int xored = tmp ^ acc;
            result = xored + Integer.rotateRight(acc, xored & 0x1f);
        } else {
            // tmp ^ (lowestOneBit(acc) ^ tmp) cancels tmp, so result is the lowest set bit of acc.
            result = tmp ^ (Integer.lowestOneBit(acc) ^ tmp);
        }
        // (acc | acc) ^ (acc & 0x15e) is acc with the bits of 0x15e cleared. The combined word is
        // rotated left by 7, then XORed with acc and salt.
        return Integer.rotateLeft(result - ((Integer.lowestOneBit(result) ^ acc) - (Integer.reverse(salt) ^ salt))
                - ((acc | acc) ^ acc & 0x15e), 7) ^ acc ^ salt;
    }

    /**
     * Counts labels from the first 32 keys in first-seen order. Each label is the trimmed key, or
     * empty for null, plus a hex suffix "0" to "1f" from the registers; a repeated label raises
     * its count by one.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982448;
        int salt = reverse ^ 0xed72bb0;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            int tmp = salt ^ hash;
            int shift = hash & 0x1f;
            // tmp carries hash ^ salt into state, minus state shifted right arithmetically by the
            // hash's low five bits.
            state += tmp - (state >> shift);
            int sel = state * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state -= salt - salt - (Integer.lowestOneBit(mix) ^ salt);
                    } else if (sel != 3) {
                        int adjusted = (state << shift) + ((this.seed | salt) ^ salt & 0x82);
                        salt = adjusted ^ salt;
                    }
                } else {
                    int adjusted = mix & 0x365 ^ (hash | mix);
                    salt = adjusted ^ salt;
                }
            } else {
                state += Integer.rotateLeft(salt, this.seed & 0x1f) ^ tmp;
            }
            // Precedence gives (state - seed) ^ (salt + salt).
            mix = state - this.seed ^ salt + salt;
            String raw = keys[idx];
            // Five-bit suffix from (rotateLeft(state, 6) - salt) ^ mix, printed as one or two hex
            // digits.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 6) - salt ^ mix) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Hashes up to 16 by 16 cells in row order into a long; each cell drives four state rounds and
     * then rewrites mix and salt.
     */
    public long hashMatrixFold(int[][] matrix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248981840;
        int salt = reverseBytes ^ 0xed72950;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // Precedence gives (state >>> (mix & 31)) ^ ((seed | state) ^ (state &
                    // 0x29e)).
                    int tmp = state >>> (mix & 0x1f) ^ ((this.seed | state) ^ state & 0x29e);
                    for (int k = 0; k < 4; k++) {
                        state += tmp * mix + ((mix | tmp) ^ mix & 0x293);
                    }
                    // The cell value multiplies state here. The result is scaled by 531 and XORed
                    // with tmp + tmp.
                    mix = ((mix ^ Integer.rotateRight(mix, tmp & 0x1f)) - state * value + this.seed) * 531 ^ tmp + tmp;
                    // salt is rebuilt from tmp and the byte-swapped cell value, so it does not
                    // carry salt over from the previous cell.
                    salt = tmp - (Integer.reverseBytes(value) ^ tmp);
                }
            }
        }
        // The high word is (rotateLeft(state, 2) + salt) ^ mix and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 2) + salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same label-counting contract as the other key counters, with its own register path; null
     * keys hash as 0 and label as the empty string plus a suffix.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] keys) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248982463;
        int salt = reverseBytes ^ 0xed72bbf;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            int tmp = salt ^ ((this.seed | salt) ^ salt & 0x118);
            mix += Integer.rotateRight(mix, hash & 0x1f) - (tmp >> (this.seed & 0x1f));
            // Precedence gives tmp ^ (mix - hash).
            int acc = tmp ^ mix - hash;
            int sum = mix + acc;
            // Low two bits of mix + acc: 0 folds acc into mix, 1 moves state, 2 XORs state into
            // acc, 3 subtracts state ^ hash from mix.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= (state ^ hash) + (mix ^ mix);
                    } else {
                        acc ^= state;
                    }
                } else {
                    state -= sum ^ mix * state;
                }
            } else {
                mix += (acc | mix) ^ acc & 0x159;
            }
            salt = (Integer.reverse(acc) ^ state) - (Integer.highestOneBit(this.seed) ^ mix);
            // In each of the four rounds, state ^= state ^ salt sets state to salt, and mix
            // becomes salt + hash.
            for (int k = 0; k < 4; k++) {
                mix = salt + hash;
                state ^= state ^ salt;
            }
            String raw = keys[idx];
            // Suffix from rotateLeft(state, 26) ^ mix ^ salt, masked to five bits.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 26) ^ mix ^ salt) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a register-derived factor from 1 to 128
     * and divided by |salt| + 1; null gives an empty array. Zero stays zero with its sign, and NaN
     * or infinity carries through.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982085;
        int salt = bitCount ^ 0xed72a45;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Keeps only the low 32 bits of the double's IEEE bit pattern; for 1.0 these are all
            // zero.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 4; k++) {
                // (mix + k) * 619 wraps before the signed comparison with state.
                if ((mix + k) * 619 < state) {
                    mix -= mix + mix + Integer.rotateRight(salt, mix & 0x1f);
                } else {
                    salt ^= k;
                }
            }
            state += salt * state + this.seed * mix;
            int tmp = (salt ^ (mix ^ state)) + ((Integer.reverseBytes(mix) ^ state) - (this.seed ^ mix));
            int squared = tmp + tmp * tmp;
            salt = (squared & 0x79 ^ (squared | bits)) - (mix - bits);
            // Example: 2.0 with a masked value of 3 and a salt of -1 gives 2.0 * 4.0 / 2.0 = 4.0.
            // Converting salt to double before Math.abs keeps Integer.MIN_VALUE positive, and the
            // + 1.0 keeps the divisor at least 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 25) ^ mix ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Returns running differences for up to 32 elements: result[i] is zero minus the packed longs
     * made for elements 0 through i, wrapping on overflow. Null gives an empty array.
     */
    public long[] cumulativeNegHashes(int[] values) {
        int mix = this.seed;
        int state = 0xed72934 ^ Integer.bitCount(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int rounds = 2;
            int product;
            // The do-while runs its body twice, with rounds 2 then 1.
            do {
                product = (mix + state) * 459;
                int diff = product - mix;
                mix = diff ^ diff;
            } while (--rounds > 0);
            int[] parts = new int[2];
            int next = mix + (this.seed + mix) * 311;
            parts[0] = Integer.rotateRight(next, state & 0x1f);
            parts[1] = (next + product) * 529;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }
            state = Integer.rotateRight(next, product & 0x1f);
            mix = next + (this.seed * state ^ (product + product) * 59);
            // Subtracts the packed pair: the high word is rotateLeft(product, 1) ^ mix ^ state and
            // the low word is product as unsigned.
            sum -= (long) (Integer.rotateLeft(product, 1) ^ mix ^ state) << 32 ^ product & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Label counter over the first 32 keys in first-seen order: trimmed key, or empty for null,
     * plus a five-bit hex suffix.
     */
    public Map<String, Integer> countHashedKeysSalt(String[] keys) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982526;
        int salt = bitCount ^ 0xed72bfe;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            state += salt - mix;
            int tmp = mix + (Integer.reverseBytes(mix) ^ mix);
            int acc = tmp - (tmp - this.seed ^ state + salt);
            for (int round = 4; round > 0; round--) {
                // salt - state == salt holds exactly when state is 0; on each of the four rounds
                // that test chooses between the two acc updates.
                if (salt - state == salt) {
                    acc += (acc >>> (acc & 0x1f)) + (acc - salt);
                } else {
                    acc -= Integer.lowestOneBit(acc) ^ state ^ state + acc;
                }
            }
            mix = acc + (this.seed + salt) * 989;
            // salt becomes salt * (1 - hash), wrapping; a hash of 0, as for a null key, leaves
            // salt unchanged.
            salt -= hash * salt;
            String raw = keys[idx];
            // Suffix from rotateLeft(state, 24) ^ mix ^ salt, masked to five bits.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 24) ^ mix ^ salt) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Reads the first 64 characters from last to first and cuts that reversed sequence into
     * chunks, so the chunks joined equal the reversed prefix; for "abc" they join to "cba". No
     * chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> splitOnFlagA(String s) {
        int reverse = Integer.reverse(seed);
        int state = 248982582;
        int salt = reverse ^ 0xed72c36;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int tmp = state ^ salt - ch;
            int bits = Integer.bitCount(salt) ^ tmp;
            // Low two bits of (salt + bits) * 585: 0 changes tmp, 1 rebuilds salt from rotated
            // bits, 2 and 3 subtract from salt.
            int sel = (salt + bits) * 585 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt -= (Integer.reverse(seed) ^ bits) + (salt ^ salt);
                } else {
                    salt = Integer.rotateRight(bits, ch & 0x1f) + (salt ^ Integer.reverseBytes(seed));
                }
            } else {
                tmp += (seed ^ bits) - (tmp >>> (salt & 0x1f));
            }
            if ((bits ^ bits) >= 16) {
                bits ^= ((tmp | ch) ^ tmp & 0x2df) - ((seed | salt) ^ salt & 0x3a9);
            } else {
                tmp ^= Integer.rotateLeft(tmp, bits & 0x1f) - (Integer.reverse(bits) ^ bits);
            }
            // next mixes bits with the character and feeds only the cut test below.
            int next = bits + (bits - ch);
            state = tmp + (salt >>> (ch & 0x1f));
            builder.append(ch);
            // Cuts when bits 0 and 2 of the mixed word are clear; the character already appended
            // ends the chunk.
            if (((Integer.rotateLeft(state, 27) - salt ^ next) & 5) == 0) {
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
     * Same reversed chunking as the other reversed splitter, with its own register updates: the
     * chunks join to the first 64 characters in reverse order, none is empty, and null gives an
     * empty list.
     */
    public List<String> splitOnFlagB(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982393;
        int salt = bitCount ^ 0xed72b79;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // Precedence gives (mix >> (state & 31)) ^ (bitCount(ch) ^ salt).
            state -= mix >> (state & 0x1f) ^ (Integer.bitCount(ch) ^ salt);
            // salt ^ (salt ^ ch) is the character code itself.
            int tmp = salt ^ (salt ^ ch);
            mix ^= this.seed + mix - (mix + state);
            int acc = tmp + (tmp * state + ((mix | mix) ^ mix & 0x190));
            // The rotation leaves state unchanged when its low five bits are 0 or when its bits
            // repeat under rotation, as for -1.
            if (Integer.rotateRight(state, state & 0x1f) != state) {
                state ^= state * ch + mix * mix;
            } else {
                acc -= (acc | state) ^ acc & 0x30c ^ mix + state;
            }
            salt = acc - state + Integer.rotateRight(acc, acc & 0x1f);
            builder.append(ch);
            // Cuts when bits 0 and 2 of rotateLeft(state, 16) ^ mix ^ salt are clear.
            if (((Integer.rotateLeft(state, 16) ^ mix ^ salt) & 5) == 0) {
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
     * Copies entries into a new insertion-ordered map under new keys: prefix, then the key text,
     * then a hex suffix from the registers; values become their String.valueOf text. A null map
     * returns an empty map, a null prefix acts as empty, and a null key or value becomes "null".
     * If two generated keys are equal, the entry keeps its first position and the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982177;
        int salt = bitCount ^ 0xed72aa1;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int tmp = state - (((salt | salt) ^ salt & 0x5d) + (salt + state));
            int acc = salt + (salt ^ mix);
            int swapped = tmp + (Integer.reverseBytes(hashCode) ^ tmp);
            Integer.lowestOneBit(mix);
            Integer.rotateLeft(mix, swapped & 0x1f);
            // After the four rounds, state is (acc + hashCode) * 677 and mix is acc shifted left
            // by the low five bits of that state.
            for (int round = 4; round > 0; round--) {
                state = (acc + hashCode) * 677;
                mix = acc << (state & 0x1f);
            }
            salt = acc + (Integer.bitCount(this.seed) ^ mix);
            // toHexString of a full int gives 1 to 8 lowercase digits, always 8 for a negative
            // word. Because the registers carry over, equal key text at different positions can
            // get different suffixes.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 24) ^ mix ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 32 longs from last to first, folding each into an int by XORing its halves,
     * and returns one packed long.
     */
    public long hashLongsFold(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248981685;
        int salt = bitCount ^ 0xed728b5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int tmp;
            // When mix ^ state differs from salt, mix is stirred and tmp becomes seed + state;
            // otherwise tmp is built from the folded value.
            if ((mix ^ state) != salt) {
                mix ^= Integer.rotateRight(salt, mix & 0x1f) + ((mix | state) ^ mix & 0x98);
                tmp = this.seed + state;
            } else {
                tmp = (mix + folded) * 789 ^ ((salt | mix) ^ salt & 0x3af);
            }
            int sum = mix + tmp;
            state -= Integer.reverse(folded) ^ sum;
            salt = (Integer.reverseBytes(this.seed) ^ salt) + (salt - folded);
            int acc = sum - (salt ^ state ^ ((folded | state) ^ state & 0x1b8));
            for (int k = 0; k < 2; k++) {
                // Sets salt to (salt | acc) ^ (acc & 0x300) twice, each time followed by a state
                // update from the top bit of salt.
                salt = (salt | acc) ^ acc & 0x300;
                state += Integer.highestOneBit(salt) ^ acc;
            }
            mix = acc ^ Integer.rotateLeft(state, this.seed & 0x1f);
        }
        // The high word is (rotateLeft(state, 24) + salt) ^ mix and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 24) + salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates min(count, 64) longs, empty for a negative count, with count XORed into the
     * starting mix and state as the only other register.
     */
    public List<Long> generateLongsMixed(int count) {
        int mix = seed ^ count;
        int state = 0xed7297c ^ Integer.bitCount(mix);
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int base = state + ((state | mix) ^ state & 0x120);
            // base ^ base is zero, so acc starts each element at 0.
            int acc = base ^ base;
            for (int round = 3; round >= 0; round--) {
                // Four rounds compare, as signed ints, the bit-reversed base XOR mix with base.
                if ((Integer.reverse(base) ^ mix) <= base) {
                    mix ^= (seed + acc) * 31 - (mix + mix) * 33;
                } else {
                    acc = ((mix | base) ^ mix & 0xf0) - (Integer.highestOneBit(mix) ^ mix);
                }
            }
            mix -= (base | mix) ^ base & 0x319;
            state = base ^ Integer.rotateRight(acc, seed & 0x1f);
            // The high word is (rotateLeft(acc, 11) - state) ^ mix and the low word is acc as
            // unsigned.
            list.add((long) (Integer.rotateLeft(acc, 11) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Generates min(count, 64) longs, empty for a negative count, with seed ^ count bit-reversed
     * into the starting salt; back counts from len - 1 down to 0.
     */
    public List<Long> generateLongsAlt(int count) {
        int reverse = Integer.reverse(seed ^ count);
        int state = 248982015;
        int salt = reverse ^ 0xed729ff;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int back = len - 1 - idx;
            // acc starts at 0 for each element.
            int acc = salt ^ salt;
            for (int round = 2; round > 0; round--) {
                salt ^= ((acc | back) ^ acc & 0x144) - state * back;
                acc -= salt + acc - (Integer.highestOneBit(state) ^ acc);
            }
            salt = Integer.rotateRight(salt, acc & 0x1f) - (salt - acc);
            for (int k = 0; k < 2; k++) {
                acc += (Integer.highestOneBit(state) ^ acc) - (Integer.reverse(state) ^ acc);
                // The first round's acc update uses the state left by the previous element, and
                // the second uses seed + salt.
                state = seed + salt;
            }
            state += salt - back - (salt ^ acc);
            // The high word rotates acc by a salt-dependent distance before the XORs; the low word
            // is state as unsigned.
            list.add((long) (Integer.rotateLeft(acc, salt & 0x1f) ^ Integer.rotateLeft(state, 15) ^ salt) << 32
                    ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Running differences of packed longs for up to 32 elements: result[i] is minus the sum over
     * elements 0 through i, wrapping; null gives an empty array.
     */
    public long[] cumulativeHashesAlt(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982193;
        int salt = reverse ^ 0xed72ab1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int tmp = mix - salt;
            // Three rounds. Each sets salt from tmp squared plus doubled state, then multiplies
            // tmp by seed, so tmp ends as (mix - salt) times seed cubed, wrapping.
            for (int k = 0; k < 3; k++) {
                salt = tmp * tmp + (state + state);
                tmp *= this.seed;
            }
            // tmp ^ (state ^ tmp) cancels tmp, leaving state.
            int acc = tmp ^ (state ^ tmp);
            mix = acc + (state ^ acc ^ (this.seed + salt) * 193);
            state += (salt ^ mix) - (salt ^ state);
            // Precedence gives state with the bits of 0x3e0 cleared, XORed with value + mix; this
            // is where the element value enters.
            salt = (state | state) ^ state & 0x3e0 ^ value + mix;
            // Subtracts the packed pair: the high word is rotateLeft(state, 20) ^ mix ^ salt and
            // the low word is state as unsigned.
            sum -= (long) (Integer.rotateLeft(state, 20) ^ mix ^ salt) << 32 ^ state & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Produces up to 64 printable characters from 32 to 95. Output position i is made while
     * reading input position len - 1 - i. Null gives an empty string.
     */
    public String scrambleString(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248981729;
        int salt = bitCount ^ 0xed728e1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // salt * salt wraps and is compared as signed with state.
            if (salt * salt <= state) {
                mix -= (this.seed + salt) * 237;
            }
            state = (mix ^ salt) + (mix ^ mix);
            int tmp = salt + ((mix | state) ^ mix & 0xa4);
            // salt becomes tmp squared, with wrapping.
            salt = tmp * tmp;
            // Precedence gives (mix - salt) & 3: 0 sets state to mix, 1 XORs the lowest set bit of
            // salt into mix, 2 folds the character into state, 3 scales mix.
            int sel = mix - salt & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= (mix + salt) * 487;
                    } else {
                        state -= ch + salt ^ Integer.rotateLeft(mix, salt & 0x1f);
                    }
                } else {
                    mix = mix ^ Integer.lowestOneBit(salt) ^ state - state;
                }
            } else {
                state ^= mix ^ state;
            }
            // Six masked bits plus 32 give a character from space to underscore.
            builder.append((char) (((Integer.rotateLeft(state, 10) ^ mix ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with seed into another int in straight-line code.
     */
    public int mixIntB(int value) {
        int mix = value ^ this.seed;
        int salt = Integer.bitCount(mix) ^ 0xed72beb;
        // Precedence gives 248982507 + (((mix | seed) ^ (mix & 0x33e)) + the same constant rotated
        // by seed's low five bits).
        int state = 248982507 + (((mix | this.seed) ^ mix & 0x33e) + Integer.rotateLeft(248982507, this.seed & 0x1f));
        int sel = salt - salt & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix += state + salt + (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    mix += state;
                }
            } else {
                salt += (mix + state) * 275 - ((mix | state) ^ mix & 0xce);
            }
        } else {
            state += (state + mix) * 571;
        }
        // (salt | salt) ^ (salt & 0x33) is salt with the bits of 0x33 cleared.
        int folded = (salt | salt) ^ salt & 0x33;
        int acc = state - (folded - (mix + this.seed));
        int diff = salt - (acc ^ salt);
        // diff - (diff - seed) equals seed, so the result is mix ^ (rotateLeft(acc, 25) - seed).
        return mix ^ Integer.rotateLeft(acc, 25) - (diff - (diff - this.seed));
    }

    /**
     * Running sums of packed longs over up to 32 elements, wrapping, where result[i] covers
     * elements 0 through i; null gives an empty array.
     */
    public long[] cumulativeHashesFold(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248981960;
        int salt = reverse ^ 0xed729c8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // state - (state + value) equals -value under wrapping; for example a value of 5 gives
            // -5.
            int tmp = state - (state + value);
            mix -= (salt | salt) ^ salt & 0x49;
            int acc = salt - (this.seed + salt) * 815;
            salt = acc + (tmp * value + (Integer.lowestOneBit(acc) ^ tmp));
            state = tmp - (Integer.reverse(value) ^ salt ^ tmp << (mix & 0x1f));
            // Low two bits of (state + salt) * 755: 0 resets mix from salt, 1 grows salt, 2 and 3
            // set state to zero.
            int sel = (state + salt) * 755 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = salt - salt;
                } else {
                    salt += (salt >> (salt & 0x1f)) + ((this.seed | state) ^ state & 0xf3);
                }
            } else {
                mix = this.seed ^ salt;
            }
            for (int k = 0; k < 3; k++) {
                // Precedence gives (state | mix) ^ (state & 0x9d) ^ (salt + salt), subtracted from
                // mix three times.
                mix -= (state | mix) ^ state & 0x9d ^ salt + salt;
            }
            // Adds the packed pair: the high word is (rotateLeft(state, 13) - salt) ^ mix and the
            // low word is state as unsigned.
            sum += (long) (Integer.rotateLeft(state, 13) - salt ^ mix) << 32 ^ state & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Mixes two ints and seed into one int. second enters only through the starting mix, while
     * first also feeds later steps, so swapping the arguments can change the result.
     */
    public int mixIntPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982527;
        int salt = bitCount ^ 0xed72bff;
        // sel is bits 0 and 1 of salt shifted right unsigned by its own low five bits.
        int sel = salt >>> (salt & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        salt ^= Integer.bitCount(seed) ^ 0xed72bff;
                    } else {
                        mix ^= (mix | salt) ^ mix & 0xa;
                    }
                } else {
                    state = mix >>> (seed & 0x1f);
                }
            } else {
                mix -= 248982527 >> (first & 0x1f) ^ (Integer.highestOneBit(248982527) ^ 0xed72bff);
            }
        } else {
            salt -= (salt << (seed & 0x1f)) + (Integer.highestOneBit(first) ^ mix);
        }
        int acc = (mix + first + (salt - (Integer.reverseBytes(salt) ^ mix ^ (salt + salt) * 145) - first) + mix) * 905;
        int next = acc + (state - acc ^ ((state | state) ^ state & 0x19c));
        // The leading mix ^ applies last, to rotateLeft(state, 15) plus the parenthesised term;
        // that term adds (first + state) * 143 to the masked next and mix word, then XORs next.
        return mix ^ Integer.rotateLeft(state, 15) + ((first + state) * 143 + ((next | mix) ^ next & 0x3ba) ^ next);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |salt| + 1, through
     * its own register path; null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 248982147;
        int salt = reverseBytes ^ 0xed72a83;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The low 32 bits of the IEEE bit pattern feed tmp and the shift amount of salt.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            state -= (salt | mix) ^ salt & 0xbd;
            int tmp = mix - (salt * salt ^ mix * bits);
            int shifted = salt + (salt >> (bits & 0x1f));
            // Selector from (state | shifted) ^ (state & 0x30): 0 sets tmp to twice itself minus
            // seed, 1 and 2 stir tmp, 3 resets state.
            int sel = ((state | shifted) ^ state & 0x30) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    tmp ^= (tmp + this.seed) * 925 + Integer.rotateRight(tmp, this.seed & 0x1f);
                } else if (sel != 2) {
                    state = shifted - this.seed;
                } else {
                    tmp += (bits + state) * 607 ^ (Integer.reverse(tmp) ^ state);
                }
            } else {
                tmp += tmp - this.seed;
            }
            int[] parts = new int[2];
            mix = tmp - (state + tmp + Integer.rotateLeft(tmp, this.seed & 0x1f));
            parts[0] = (state + mix) * 81;
            parts[1] = Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix += parts[k] + state ^ (state ^ mix);
            }
            salt = shifted ^ shifted - state - (state >> (mix & 0x1f));
            // Example: 3.0 with a masked value of 0 and a salt of 2 gives 3.0 * 1.0 / 3.0 = 1.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 18) - salt ^ mix) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Label counter over the first 32 keys in first-seen order: trimmed key, or empty for null,
     * plus a five-bit hex suffix.
     */
    public Map<String, Integer> countHashedKeysMix(String[] keys) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248981953;
        int salt = bitCount ^ 0xed729c1;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            // state ^ (salt ^ state) cancels state, leaving salt.
            int tmp = state ^ (salt ^ state);
            int shifted = salt >>> (hash & 0x1f);
            int acc = tmp * tmp + ((Integer.rotateLeft(mix, salt & 0x1f) ^ shifted | tmp) ^ tmp & 0x46);
            salt = (Integer.highestOneBit(acc) ^ tmp) - tmp * mix ^ acc;
            // salt shifted right unsigned, compared as signed with tmp, chooses which update mix
            // gets.
            if (salt >>> (mix & 0x1f) > tmp) {
                tmp += (this.seed | mix) ^ mix & 0x133;
                mix += salt + salt;
            } else {
                mix = (mix + salt) * 151 ^ tmp + tmp;
            }
            int diff = tmp - mix;
            state = tmp - this.seed + diff;
            String raw = keys[idx];
            // Suffix from (rotateLeft(state, 20) - salt) ^ mix, masked to five bits.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 20) - salt ^ mix) & 0x1f);
            Integer previous = map.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(label, count);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks that join back to them,
     * returned as an array; null or empty input gives an empty array.
     */
    public String[] splitStringRotate(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982180;
        int salt = reverse ^ 0xed72aa4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            mix -= state - mix;
            // salt doubles and adds the character code on each step, wrapping.
            salt += salt + ch;
            Integer.rotateLeft(salt, ch & 0x1f);
            Integer.reverse(this.seed);
            Integer.reverse(ch);
            // Four rounds with round 4 down to 1. state ends as salt - 1, and mix is XORed each
            // time with its current difference from seed.
            for (int round = 4; round > 0; round--) {
                mix ^= mix - this.seed;
                state = salt - round;
            }
            builder.append(ch);
            // Cuts when bits 0 and 2 of (rotateLeft(state, 19) - salt) ^ mix are clear.
            if (((Integer.rotateLeft(state, 19) - salt ^ mix) & 5) == 0) {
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
     * Walks up to 16 by 16 cells in row order. Each cell runs four rounds on state and then resets
     * mix from state. Returns a packed long.
     */
    public long hashMatrixRotate(int[][] matrix) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0xed72969;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    for (int k = 0; k < 4; k++) {
                        // The cell's low five bits set how far state is shifted; wrapping
                        // subtraction and multiplication by mix follow.
                        int tmp = state - ((state << (value & 0x1f)) + state * mix);
                        // k runs 0 to 3, so mix is shifted left by 0 to 3 bits before the XOR with
                        // tmp ^ 0xed72969.
                        state = tmp + (mix << (k & 0x1f) ^ (tmp ^ 0xed72969));
                    }
                    Integer.rotateRight(248981865, 9);
                    // mix is rebuilt from state alone: OR-ed with a fixed word, then XORed with
                    // 0x21.
                    mix = (0xed72969 | state) ^ 0x21;
                }
            }
        }
        // The high word is (rotateLeft(248981865, 12) + state) ^ mix, and the low word is the
        // constant 248981865 read as unsigned.
        return (long) (Integer.rotateLeft(248981865, 12) + state ^ mix) << 32 ^ 248981865 & 0xffffffffL;
    }

    /**
     * Passes value through a fresh IntMixer, XORs that result with seed and mixes both into one
     * int.
     */
    public int mixIntWithMixer(int value) {
        int mixed = new IntMixer().mix(value);
        int xored = this.seed ^ mixed;
        int bitCount = Integer.bitCount(xored);
        int state = 248982362;
        int salt = bitCount ^ 0xed72b5a;
        int acc = xored + mixed;
        // Two rounds; while state + salt is not 18, acc becomes (acc + salt) * 27 each time.
        for (int round = 1; round >= 0; round--) {
            if (state + salt != 18) {
                acc = (acc + salt) * 27;
            } else {
                state += (salt + round) * 133;
            }
        }
        int tmp = state ^ (salt + acc ^ salt - this.seed);
        int sum = tmp + this.seed;
        int rotated = sum + Integer.rotateRight(sum, this.seed & 0x1f);
        // Precedence gives (salt >> (mixed & 31)) ^ (acc with the bits of 0x16d cleared) ^ acc ^
        // (rotateLeft(tmp, 22) - rotated).
        return salt >> (mixed & 0x1f) ^ ((acc | acc) ^ acc & 0x16d) ^ acc ^ Integer.rotateLeft(tmp, 22) - rotated;
    }

    /**
     * Hashes up to 16 by 16 cells in row order into a packed long. state is rebuilt from mix and
     * seed at every cell, so only mix and salt carry between cells.
     */
    public long hashMatrixMix(int[][] matrix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248981637;
        int salt = reverse ^ 0xed72885;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    int value = matrix[r][c];
                    state = mix + this.seed;
                    parts[0] = this.seed * state;
                    parts[1] = Integer.rotateLeft(salt, mix & 0x1f);
                    parts[2] = Integer.rotateLeft(mix, this.seed & 0x1f);
                    // The cell value enters as the unsigned shift distance of state.
                    parts[3] = state >>> (value & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        state ^= parts[k] ^ salt;
                    }
                    int tmp = (salt ^ state) - (salt << (salt & 0x1f));
                    // mix absorbs the cell value only when the low two bits of bitCount(seed) ^
                    // state are zero.
                    if (((Integer.bitCount(this.seed) ^ state) & 3) == 0) {
                        mix = mix - value + (this.seed ^ tmp);
                    }
                    // salt is rebuilt from mix and state at each cell, scaled by 593 and 465 with
                    // wrapping.
                    salt = (this.seed + mix) * 593 ^ (state + this.seed) * 465;
                }
            }
        }
        // The high word is rotateLeft(state, 9) ^ mix ^ salt and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 9) ^ mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into another int through one scaling round and four conditional
     * rounds.
     */
    public int mixIntC(int value) {
        int mix = seed ^ value;
        int salt = Integer.bitCount(mix) ^ 0xed72bc7;
        int low = Integer.lowestOneBit(248982471) ^ salt;
        int acc = (salt ^ Integer.rotateLeft(salt, mix & 0x1f) + (low + value)) + ((seed | low) ^ low & 0x225);
        for (int round = 0; round >= 0; round--) {
            int tmp = acc + (acc + low) * 415;
            acc = tmp ^ low * tmp;
        }
        for (int k = 0; k < 4; k++) {
            // acc ^ acc is zero, so the test is whether mix is nonzero; once mix is 0, the else
            // branch computes (0 ^ k) - 0 * k, which is k.
            if ((acc ^ acc) != mix) {
                mix -= (seed ^ low) - Integer.rotateRight(acc, mix & 0x1f);
            } else {
                mix = (mix ^ k) - mix * k;
            }
        }
        // Precedence gives acc ^ ((reverse(acc) ^ low) - ((value | mix) ^ (mix & 0xba))) ^ (mix ^
        // rotateLeft(low, 10)).
        return acc ^ (Integer.reverse(acc) ^ low) - ((value | mix) ^ mix & 0xba) ^ (mix ^ Integer.rotateLeft(low, 10));
    }

    /**
     * Runs Euclid's algorithm on |first| and |second|, each bumped by 1 plus a low byte of a mixed
     * register, and XORs the gcd with a mixed word.
     */
    public long gcdPairHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982596;
        int salt = bitCount ^ 0xed72c44;
        int acc = salt - 248982596 - (mix - ((seed | mix) ^ mix & 0x243) ^ 0xed72c44);
        // Signed comparison of acc with 15561412. It chooses between setting state to the highest
        // set bit of salt and adjusting acc.
        if (15561412 >= acc) {
            int tmp = 248982596 - (((acc | salt) ^ acc & 0x36c) - (salt ^ salt));
            state = tmp ^ (Integer.highestOneBit(salt) ^ tmp);
        } else {
            acc += (salt | salt) ^ salt & 0x243;
        }
        int rotated = acc - (Integer.rotateLeft(acc, salt & 0x1f) - (state >>> (acc & 0x1f)));
        int diff = salt - (state ^ salt ^ rotated - salt);
        // Operands are between 1 and 2147483904, so the loop always ends with the gcd in prev.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the gcd; the XORed int is sign-extended to long.
                return prev ^ (Integer.rotateLeft(state, 13) - diff ^ rotated);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 16 by 16 cells into a packed long, reading each row's capped cells right to
     * left like the reversed matrix hash; a null matrix and null rows are skipped.
     */
    public long hashMatrixScan(int[][] matrix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 248982375;
        int salt = bitCount ^ 0xed72b67;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    // Two rounds fold rotated and shifted state into salt; the cell value sets the
                    // rotation distance.
                    for (int round = 1; round >= 0; round--) {
                        int rotateLeft = Integer.rotateLeft(state, value & 0x1f);
                        int shift = state & 0x1f;
                        int tmp = salt ^ (rotateLeft ^ state << shift);
                        salt = tmp - Integer.rotateRight(tmp, shift);
                    }
                    mix = (Integer.highestOneBit(this.seed) ^ state) + state * state;
                    int diff = salt - (this.seed ^ state);
                    int sum = diff + ((state ^ 1) + ((diff | state) ^ diff & 0x18a));
                    salt = sum ^ (Integer.lowestOneBit(sum) ^ mix);
                    // The cell value XOR mix is added to state, which carries into the next cell.
                    state += value ^ mix;
                }
            }
        }
        // The high word is (rotateLeft(state, 21) - salt) ^ mix and the low word is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 21) - salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies entries into a new insertion-ordered map keyed by prefix, key text and a hex suffix
     * from the registers, with values turned into their String.valueOf text. A null map gives an
     * empty map, a null prefix acts as empty, and null keys and values become "null". Equal
     * generated keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 248982408;
        int salt = reverse ^ 0xed72b88;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's hash is XORed into mix, which carries to the next entry, so a key's suffix
            // can depend on the keys before it.
            mix = (mix ^ name.hashCode()) + ((mix | salt) ^ mix & 0x18e);
            Integer.rotateLeft(mix, state + (mix + salt) * 107 & 0x1f);
            state = mix * mix;
            for (int round = 2; round >= 0; round--) {
                // Three rounds. When rotated salt is at least salt, state is left as it is;
                // otherwise it is rewritten from seed and itself.
                if (Integer.rotateRight(salt, mix & 0x1f) >= salt) {
                    state -= salt - salt;
                } else {
                    state ^= ((state | this.seed) ^ state & 0x26a) - this.seed * state;
                }
            }
            // The suffix is the full-int hex of rotateLeft(state, 21) ^ mix ^ salt, 1 to 8
            // lowercase digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 21) ^ mix ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
