/*
 * Turns ints, longs, bytes, doubles, strings, string maps and int matrices into hashes, derived
 * arrays, string pieces, groupings and counts, all steered by the seed field. Most public methods
 * start local state, acc and mix values from seed (xored with a key or the int inputs where there
 * are any) and from fixed constants. They then update those values once per input element with
 * xor, add, multiply, shift and rotate steps, and read the answer off a last rotate-and-combine of
 * them. Every running value is local and no method writes a field, so calls can come in any order.
 * The three sorting methods fill an array and hand it to the private insertionSort, and hashInt
 * first passes its input through mixInt of a fresh HashMixer6.
 */
package app.hash79;

import app.hash99.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing helpers driven by a shared seed. Inputs are capped to fixed
 * lengths (32 elements, 64 characters, 16x16 for matrices).
 */
public final class HashMixer9 {

    /**
     * Public and not final, so any caller may reassign it; the public methods read it on each
     * call, so a new value changes the results of every later call.
     */
    public int seed = 468904;

    /**
     * Final and assigned only in the constructor, so it keeps one value for the object's whole
     * life.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps the value from its field initializer until a caller changes it.
     */
    public HashMixer9() {
        salt = 276661863L;
    }

    /**
     * Mixes one int with seed in straight-line code: mixed = seed ^ value feeds both acc and
     * state, rolled grows from acc + value, two small loops adjust rolled, state and acc, and the
     * return joins rolled, acc, value and state.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x107d8862;
        // Subtraction binds tighter than xor, so this is mixed ^ ((reverseBytes(constant) ^ mixed)
        // - (constant + mixed) * 265), with the product wrapping in 32 bits.
        int state = mixed ^ (Integer.reverseBytes(276662370) ^ mixed) - (276662370 + mixed) * 265;
        int sum = acc + value;
        // Algebraically sum * 290 plus the constant, computed with wrapping int arithmetic.
        int rolled = 276662370 + sum * 291 - sum;
        // Runs two passes, next = 1 then 0; seed * state is recomputed each pass because the else
        // arm rewrites state, so the two passes can take different arms.
        for (int next = 1; next >= 0; next--) {
            if (seed * state > next) {
                // The rotation distance is rolled's own low five bits (0..31), read before the
                // add, and the new rolled feeds the next pass.
                rolled += Integer.rotateLeft(rolled, rolled & 0x1f);
            } else {
                state = rolled * rolled - (state ^ state);
            }
        }
        for (int round = 0; round < 4; round++) {
            acc ^= Integer.rotateLeft(rolled, state & 0x1f);
        }
        int tail = acc + (rolled - value - (seed + acc) * 159);
        // Precedence makes this (rotateLeft(rolled, 15) + tail) ^ state.
        return Integer.rotateLeft(rolled, 15) + tail ^ state;
    }

    /**
     * Returns one byte per input byte, up to 32. State starts from key ^ seed, each byte updates
     * state, acc and mix in order, and the low eight bits of the final combination become the
     * output byte, so a null or empty array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 276662240;
        int mix = reverse ^ 0x107d87e0;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte current = data[index];
            // Rotation by acc's low five bits; precedence groups the tail as rotateRight(...) ^
            // (mix - acc).
            int temp = Integer.rotateRight(state, acc & 0x1f) ^ mix - acc;
            // current is sign-extended to an int in -128..127, so this arm can run only when state
            // - seed falls in that range, e.g. state - seed = -3 matches the byte 0xFD.
            if (state - seed == current) {
                temp -= state - temp;
                mix += mix - temp + ((mix | temp) ^ mix & 0xc7);
            } else {
                state = state - mix ^ (state ^ current);
            }
            // Precedence gives state ^ (current + state).
            int folded = state ^ current + state;
            int spread = temp - ((mix + mix) * 733 - (temp ^ folded));
            acc = spread + (Integer.reverse(seed) ^ folded ^ (folded + spread) * 111);
            // highestOneBit keeps only the top set bit of its argument (0 stays 0), so before the
            // xor with mix this value has at most one bit set.
            state = Integer.highestOneBit(folded + ((seed | mix) ^ mix & 0x3c5)) ^ mix;
            mix -= acc;
            // The cast keeps the low eight bits, e.g. a combination of 0x12345678 yields the byte
            // 0x78.
            out[index] = (byte) (Integer.rotateLeft(acc, 27) + mix ^ state);
        }
        return out;
    }

    /**
     * Mixes one int with seed, choosing one of three setups from two low bits of mix plus a
     * constant and then running three conditional rounds before the final rotate, add and xor.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        int acc = 276662471;
        // Precedence reads this as (state - state) ^ (276662471 - value); the first part is 0, so
        // mix is the constant minus value.
        int mix = state - state ^ 276662471 - value;
        // Addition binds tighter than &, so the selector is (mix + 276662471) & 3, a value from 0
        // to 3; 2 and 3 share the last setup.
        int branch = mix + 276662471 & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 0x107d88c7 ^ (value + state) * 35;
            } else {
                acc = (mix ^ 0x107d88c7) + 71;
            }
        } else {
            // Subtracting a negative constant adds 1150678351 to mix, wrapping on overflow.
            mix -= -1150678351;
        }
        for (int round = 0; round < 3; round++) {
            // The product wraps; when it is below 24 the round shifts state instead of touching
            // acc.
            if (acc * mix >= 24) {
                acc ^= mix ^ state;
            } else {
                // Shifts state left by its own low five bits and drops the high bits: 0x40000003
                // shifted by 3 becomes 0x00000018.
                state <<= state & 0x1f;
            }
        }
        // Precedence makes this (rotateLeft(acc, 13) + mix) ^ state.
        return Integer.rotateLeft(acc, 13) + mix ^ state;
    }

    /**
     * Spreads the first 32 values into up to 12 numbered lists; every value updates acc, temp,
     * state and mix, the group number comes from them, and the value is stored xored with mix.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662040;
        int mix = reverse ^ 0x107d8718;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so the keys come back in ascending numeric order whatever order groups were
        // first filled in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // walks the capped prefix back to front
            int value = values[count - 1 - index];
            // mix is shifted right by its own low five bits, with zero fill, before being added to
            // acc.
            int shifted = acc + (mix >>> (mix & 0x1f));
            int temp = Integer.reverse(seed) ^ shifted;
            acc = shifted * temp;
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds xors temp with (temp | acc) ^ (temp & 0x147) and (temp |
                // state) ^ (temp & 0x140), recomputed from the current temp.
                temp ^= (temp | acc) ^ temp & 0x147 ^ ((temp | state) ^ temp & 0x140);
            }
            int rounds = 2;
            // The do-while body runs twice, with rounds equal to 2 and then 1.
            do {
                // state ^ state is 0, so the first arm runs when state is zero or negative.
                if ((state ^ state) >= state) {
                    int high = Integer.highestOneBit(temp) ^ acc;
                    temp = temp & 0x141 ^ (seed | temp) ^ high;
                } else {
                    // The right side is (temp + rounds) ^ (state - state), which is temp + rounds.
                    state += temp + rounds ^ state - state;
                }
            } while (--rounds > 0);
            mix = temp + (acc + acc - Integer.rotateRight(state, seed & 0x1f));
            // Masking clears the sign bit so the remainder is 0..11; for a combination of -5 the
            // masked value is 2147483643, and 2147483643 % 12 is 3.
            int groupKey = ((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(groupKey);
            // Lists are made on first use, so every key in the map has at least one entry and keys
            // with no values never appear.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(groupKey, group);
            }
            // Stored values are the input xored with the current mix, not the raw input, and each
            // list holds them in visiting order, which is reverse array order.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Digests up to 16 rows of up to 16 columns into one long. Null rows are skipped, each cell
     * updates mix, state and acc under two data-dependent tests, and a null or empty matrix
     * returns the packing of the initial values.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276661972;
        int mix = reverseBytes ^ 0x107d86d4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] current = matrix[row];
            // A null row leaves all running values untouched and the walk moves to the next row.
            if (current != null) {
                int columns = Math.min(current.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads the row's capped prefix right to left: with 20 columns, column runs
                    // 0..15 and the cells read are 15 down to 0.
                    int value = matrix[row][columns - 1 - column];
                    // True when adding acc does not land at or below mix: for mix = 10 it holds
                    // with acc = 5 and fails with acc = -5, and it fails for mix =
                    // Integer.MAX_VALUE, acc = 1 because the sum wraps.
                    if (mix + acc > mix) {
                        // lowestOneBit(seed) keeps only seed's lowest set bit, 0 when seed is 0.
                        mix = (state ^ value) - (Integer.lowestOneBit(seed) ^ acc);
                        state = Integer.rotateLeft(mix, mix & 0x1f);
                    } else {
                        acc ^= state ^ state;
                    }
                    mix -= (acc + state) * 793;
                    // reverseBytes(0) is 0, so the test is simply state != mix.
                    if ((Integer.reverseBytes(0) ^ state) != mix) {
                        state -= state * mix + (seed + state) * 107;
                    } else {
                        acc += acc;
                    }
                    state ^= state * state;
                    // acc is shifted by state's low five bits and added back, so bits pushed past
                    // bit 31 are lost.
                    acc += acc << (state & 0x1f);
                }
            }
        }
        // The cast sign-extends and the shift moves the rotate/xor result into the high word;
        // masking acc with 0xffffffffL keeps a negative acc such as -1 from filling the high word,
        // so the low word is exactly acc's bits.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, appending each character to the
     * current piece and closing it when bit 2 of a rotate/add/xor combination of acc, mix and
     * state is clear; joining the pieces gives back the capped prefix.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662669;
        int mix = reverseBytes ^ 0x107d898d;
        // null is treated as the empty string, which yields an empty list.
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            // Arithmetic shift, so a negative state keeps its sign bits; the distance is ((acc |
            // state) ^ (state & 0x55)) & 0x1f.
            int shifted = state >> (((acc | state) ^ state & 0x55) & 0x1f);
            // c is widened to its char code before the add and the wrapping multiply.
            if ((state + c) * 85 != mix) {
                state -= (mix + shifted) * 697 ^ seed + state;
                acc = shifted ^ (Integer.bitCount(state) ^ shifted) + (mix - state);
            } else {
                acc = shifted + (state - mix);
            }
            // Precedence makes this mix -= ((mix + mix) * 59) ^ (mix >> (seed & 0x1f)).
            mix -= (mix + mix) * 59 ^ mix >> (seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (((state | acc) ^ state & 0xd8) > mix) {
                    state = Integer.reverse(state) ^ mix ^ (mix ^ acc);
                } else {
                    state -= (state + state) * 483;
                }
            }
            sb.append(c);
            // The character is appended before the test, so every piece holds at least one
            // character.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds whatever was gathered after the last cut; the builder is empty right after a cut,
        // so no empty string is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds the first 32 longs into one long digest: each value is folded to 32 bits, state, temp
     * and mix go through four rounds, a test on mix * folded sets result, and acc is rebuilt from
     * result and temp.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662717;
        int mix = reverseBytes ^ 0x107d89bd;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[index];
            // Xors the high and low halves the way Long.hashCode does: 0x0000000100000002 folds to
            // 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            mix += acc * seed - (seed + state);
            int temp = state - mix ^ acc;
            int rounds = 4;
            do {
                // state ^ (state ^ temp) equals temp, so each round sets state to temp before
                // stepping mix.
                state ^= state ^ temp;
                int step = (temp + state) * 403;
                mix -= step - (mix ^ seed);
            } while (--rounds > 0);
            int result;
            // mix * folded wraps in 32 bits; when it equals 7 the else arm sets result to mix
            // rotated right by seed's low five bits and leaves state alone.
            if (mix * folded != 7) {
                state ^= (Integer.lowestOneBit(folded) ^ state) - (seed + state) * 655;
                result = (temp ^ state) - (Integer.lowestOneBit(mix) ^ temp);
            } else {
                result = Integer.rotateRight(mix, seed & 0x1f);
            }
            int combined = result ^ temp;
            // Precedence: combined ^ ((reverse(combined) ^ state) + ((seed | combined) ^ (combined
            // & 0x2d1))).
            acc = combined ^ (Integer.reverse(combined) ^ state) + ((seed | combined) ^ combined & 0x2d1);
        }
        // The high word is (rotateLeft(acc, 20) - mix) ^ state and the low word is acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills an array of the capped length from the running state, acc and mix, one slot per input
     * position, then sorts it ascending or, with sortDesc, descending.
     */
    public int[] sortInts(int[] vals, boolean sortDesc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662169;
        int mix = reverseBytes ^ 0x107d8799;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = vals[index];
            for (int round = 0; round < 2; round++) {
                // acc - (acc - state) equals state even when the subtractions wrap, so step is
                // state.
                int step = acc - (acc - state);
                acc = step ^ (step ^ mix) + (step + state);
            }
            // acc - acc is 0, so state becomes the wrapping product acc * seed.
            state = acc * seed - (acc - acc);
            int temp = state + seed + (seed ^ state);
            mix = (state * temp ^ (Integer.lowestOneBit(acc) ^ state)) + temp;
            arr[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        // Sorting runs only once every slot is filled, so the running values advance in input
        // order while the returned order is by value.
        insertionSort(arr, count, sortDesc);
        return arr;
    }

    /**
     * Splits the first 64 characters into pieces. Per character, four rounds move mix or acc,
     * state is refreshed using the char's low five bits, an update is picked from two low bits,
     * and the piece closes when the low three bits of a combination are all zero.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662585;
        int mix = reverse ^ 0x107d8939;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            for (int round = 0; round < 4; round++) {
                int sum = acc + state;
                // sum * 287 wraps; when it is at most mix, seed * acc is folded into mix,
                // otherwise acc grows.
                if (sum * 287 <= mix) {
                    mix ^= seed * acc;
                } else {
                    // Precedence reads this as acc += sum ^ (state - acc).
                    acc += sum ^ state - acc;
                }
            }
            int swapped = Integer.reverseBytes(seed) ^ state;
            // Precedence: acc + (swapped ^ (state << (seed & 0x1f))).
            int shifted = acc + (swapped ^ state << (seed & 0x1f));
            // The char code's low five bits set both shift amounts below: for 'a' (97) it is 1.
            int shift = c & 0x1f;
            // Logical shift, so state's sign bit does not spread.
            int spread = state + (state >>> shift);
            state = spread + (spread - seed);
            int diff = shifted - state;
            acc = diff - diff * state;
            // The multiply happens before & 3, and the two bits left select the update below.
            int branch = (state + state) * 449 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= Integer.rotateRight(state, shift) + ((state | mix) ^ state & 0x33b);
                    } else {
                        state ^= Integer.reverseBytes(seed) ^ state ^ (Integer.reverseBytes(c) ^ state);
                    }
                } else {
                    // Subtracts the char code, e.g. 65 for 'A'.
                    state -= c;
                }
            } else {
                mix = Integer.rotateRight(acc, seed & 0x1f) ^ acc * state;
            }
            sb.append(c);
            // A piece ends when the low three bits of (rotateLeft(acc, 21) + mix) ^ state are all
            // zero.
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Puts the first 32 values into up to 10 lists keyed by a number from acc and state; keys keep
     * first-seen order and each value is stored xored with acc.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] vals) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x107d86c2;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = vals[index];
            for (int round = 0; round < 2; round++) {
                // The test depends only on acc, which this loop does not change, so both rounds
                // take the same arm.
                if ((0x107d86c2 ^ acc) != 276661954) {
                    // state ^ (state ^ constant) is the constant, so this sets state to it.
                    state ^= state ^ 0x107d86c2;
                } else {
                    // state - (state + constant) is the negated constant, so this sets state to
                    // it.
                    state -= state + 276661954;
                }
            }
            int spread = state + (state + value) * 265;
            // spread ^ (lowestOneBit(spread) ^ spread) leaves lowestOneBit(spread): 12 gives 4 and
            // 0 gives 0.
            int low = spread ^ (Integer.lowestOneBit(spread) ^ spread);
            int bits = low + (Integer.bitCount(acc) ^ low);
            acc -= (acc | bits) ^ acc & 0x2e8 ^ Integer.rotateRight(bits, bits & 0x1f);
            // Precedence: bits + (bitCount(value) ^ bits ^ (bits + bits)).
            state = bits + (Integer.bitCount(value) ^ bits ^ bits + bits);
            // Masking clears the sign bit and % 10 gives a key from 0 to 9.
            int groupKey = ((Integer.rotateLeft(276661954, 7) - acc ^ state) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(groupKey);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(groupKey, group);
            }
            group.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Copies every entry into a new LinkedHashMap whose keys are prefix + key + a hex tag from the
     * running acc, mix and state; the input map is only read, and output order follows its
     * entrySet.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662116;
        int mix = bitCount ^ 0x107d8764;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashing and concatenation below
            // never see null.
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            acc -= acc * mix + (Integer.highestOneBit(hash) ^ acc);
            int temp = state ^ Integer.lowestOneBit(acc);
            // The low two bits of temp ^ hash pick one of four updates; values 2 and 3 both change
            // mix through the conditional expression.
            int branch = (temp ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= branch != 2 ? (temp | acc) ^ temp & 0x368 : seed + acc;
                } else {
                    acc -= ((acc | mix) ^ acc & 0x70) - (acc - seed);
                }
            } else {
                temp += (acc + mix) * 535;
            }
            state = temp ^ temp - mix + (hash + mix) * 479;
            // toHexString writes the tag unsigned, so -1 becomes "ffffffff"; if two entries
            // produce the same new key, the later value replaces the earlier one and the key keeps
            // its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Builds one value per input position and sorts the result; the input value only decides which
     * of two temp/mix updates runs.
     */
    public int[] sortOrdered(int[] vals, boolean sortDesc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662530;
        int mix = reverseBytes ^ 0x107d8902;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = vals[index];
            Integer.reverse(acc);
            Integer.rotateRight(state, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= (state + state) * 565;
            }
            int temp;
            // value + state wraps, so the test is not just value >= 0: with state = 10 it holds
            // for value 5 and fails for -3, and with state = Integer.MAX_VALUE even value 1 fails.
            if (value + state >= state) {
                temp = acc ^ ((seed | mix) ^ mix & 0x3cf);
                mix += (state + temp) * 619 ^ ((state | state) ^ state & 0x1b1);
            } else {
                temp = acc - (mix + mix) * 587;
            }
            mix += mix * state;
            int doubled = mix + mix;
            // Precedence: (mix >>> (state & 0x1f)) ^ (doubled * 479).
            state = mix >>> (state & 0x1f) ^ doubled * 479;
            acc = (temp + mix) * 809 + doubled * 909;
            arr[index] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        insertionSort(arr, count, sortDesc);
        return arr;
    }

    /**
     * Derives two offsets from a ^ b ^ seed through fixed mixing rounds, takes the gcd of |a| and
     * |b| each raised by one offset plus one, and returns that gcd xored with a mix of spread, acc
     * and folded.
     */
    public long gcdMix(int a, int b) {
        // a and b enter only through a ^ b here, so swapping them gives the same state, spread,
        // acc and folded.
        int state = a ^ b ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 276662763;
        int mix = reverse ^ 0x107d89eb;
        // Arithmetic shift of a positive constant by seed's low five bits.
        int rolled = mix + (mix * state - (Integer.reverseBytes(mix) ^ mix)) + (276662763 >> (seed & 0x1f));
        int spread = (state + 276662763) * 827;
        for (int round = 0; round < 4; round++) {
            // Four rounds; only rolled changes, via the wrapping multiply by 117.
            rolled = (rolled + 276662763) * 117 + (Integer.reverse(276662763) ^ spread);
        }
        int folded = rolled - (Integer.reverse(spread) ^ spread);
        for (int round = 0; round < 4; round++) {
            spread ^= acc * spread + (acc << (seed & 0x1f));
            acc -= folded * folded;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus an offset of 0..255 keeps x and y at least 1, so the loop never divides by
        // zero; for a = 12, b = 18 with offsets 3 and 5, x = 16, y = 24 and the loop ends with x =
        // 8.
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // Subtraction binds first, so this is x ^ (spread ^ (rotateLeft(acc, 12) - folded)); the
        // int is sign-extended, so a negative value flips all upper 32 bits of the gcd.
        return x ^ (spread ^ Integer.rotateLeft(acc, 12) - folded);
    }

    /**
     * Returns a new array where each of the first 32 values is multiplied by a factor from 1 to
     * 128 and divided by |mix| + 1, with acc, mix and state stepped from the value's low 32
     * encoding bits.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276661934;
        int mix = reverse ^ 0x107d86ae;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] arr = new double[len];
        for (int j = 0; j < len; j++) {
            // Takes the low 32 bits of the IEEE 754 encoding; for 1.0 (0x3FF0000000000000) they
            // are 0.
            int bits = (int) Double.doubleToLongBits(vals[j]);
            int temp = state ^ (acc + acc ^ acc - mix);
            acc -= acc >> (temp & 0x1f);
            // Precedence gives (mix + temp) & 3.
            int branch = mix + temp & 3;
            if (branch != 0) {
                // mix ^ mix is 0, so this arm adds mix ^ acc to temp.
                if (branch == 1) {
                    temp += (mix ^ acc) - (mix ^ mix);
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc -= acc + mix - mix * temp;
                    } else {
                        mix ^= (acc | acc) ^ acc & 0x30a;
                    }
                } else {
                    acc ^= temp >>> (seed & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                acc ^= temp - temp ^ (mix ^ bits);
            }
            int combined = mix ^ acc;
            state = Integer.rotateLeft(mix, temp & 0x1f) ^ combined;
            mix ^= bits ^ acc ^ state - state;
            // The factor is 1..128 and the divisor at least 1, taken in double so
            // |Integer.MIN_VALUE| cannot overflow; for 2.0 with masked value 3 and mix = -7 the
            // result is 2.0 * 4 / 8 = 1.0, and NaN stays NaN.
            arr[j] = vals[j] * (((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return arr;
    }

    /**
     * Same gcd scheme as gcdMix with a single pass of mixing: result and acc come from a, b and
     * seed, their low bytes raise the gcd operands, and the final xor mixes in result, acc and
     * mix.
     */
    public long combinePair(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.bitCount(state) ^ 0x107d88bb;
        int temp = state - ((seed ^ state) + (Integer.reverseBytes(a) ^ mix));
        int acc = 276662459 + (((temp | mix) ^ temp & 0x12f) + Integer.rotateLeft(mix, a & 0x1f));
        int diff = temp - (acc ^ a);
        int result;
        // bitCount(diff) ^ mix is compared with 8; when larger, mix is also reduced before result
        // is set.
        if ((Integer.bitCount(diff) ^ mix) > 8) {
            mix -= (seed | acc) ^ acc & 0x2f;
            // Precedence: diff ^ (diff + acc).
            result = diff ^ diff + acc;
        } else {
            result = acc - a;
        }
        // Offsets of 1..256 keep both operands positive; with a = 0, b = 0 and low bytes 0 and 1
        // the gcd of 1 and 2 is 1.
        long x = Math.abs((long) a) + (result & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // x ^ (result ^ (rotateLeft(acc, 3) - mix)), the int sign-extended to long.
        return x ^ (result ^ Integer.rotateLeft(acc, 3) - mix);
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token plus a hex tag of five
     * bits of running state, so equal tokens may land under different keys and keep separate
     * counts.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662726;
        int mix = reverse ^ 0x107d89c6;
        int tlen = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < tlen; i++) {
            String tk = tokens[i];
            if (tk != null) {
                tk.hashCode();
            }
            // Two step inputs are taken first and then applied to state in order.
            int[] steps = new int[2];
            int spread = acc + (acc * acc + (Integer.bitCount(state) ^ mix));
            int temp = spread ^ (mix ^ spread) - ((mix | seed) ^ mix & 0x3b5);
            steps[0] = (temp | mix) ^ temp & 0x2de;
            steps[1] = seed ^ state;
            for (int step = 0; step < 2; step++) {
                int value = steps[step];
                // Precedence: state -= (mix + value) - ((value | state) ^ (state & 0xef)).
                state -= mix + value - ((value | state) ^ state & 0xef);
            }
            acc = temp + (seed + state - (state + mix) * 575);
            // The tag is 0..31, written as one or two hex digits ("0" to "1f"); a null token
            // contributes only the tag.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            // First sight of a key stores 1 and each repeat stores one more; LinkedHashMap keeps
            // the key at its first position.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input position up to 32; acc advances first, temp is derived and
     * adjusted in four rounds, then mix and state take in the value before the slot is written.
     */
    public int[] mixInts(int[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276661974;
        int mix = reverse ^ 0x107d86d6;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int value = vals[index];
            acc += (seed | mix) ^ mix & 0x2b5 ^ (state + acc) * 819;
            int temp = mix ^ (Integer.reverseBytes(state) ^ acc ^ seed * acc);
            for (int round = 0; round < 4; round++) {
                // The rotated acc is compared with the round number 0..3; anything above it
                // subtracts a rotated copy of state, otherwise temp is reset to twice state.
                if (Integer.rotateRight(acc, temp & 0x1f) > round) {
                    state -= Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    temp = state + state;
                }
            }
            mix = temp - ((acc + value) * 381 + (state + acc) * 699);
            int sum = mix + acc;
            int folded = state ^ sum;
            // Precedence: ((acc | value) ^ (acc & 0x12c)) >= 1, i.e. the masked value is strictly
            // positive.
            if (((acc | value) ^ acc & 0x12c) >= 1) {
                state = folded - (Integer.reverse(value) ^ acc) ^ ((seed + mix) * 127 ^ sum);
            } else {
                state = (folded + mix) * 469 - (Integer.reverseBytes(mix) ^ mix);
            }
            // (rotateLeft(acc, 31) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        return result;
    }

    /**
     * Scans up to 32 entries, evolving state, mix and acc from target, seed and each value, and
     * records an index whenever the derived value equals target; -1 means no position matched.
     */
    public int findMatchIndex(int[] arr, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 276662313;
        int mix = bitCount ^ 0x107d8829;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int rounds = 2;
            // Two passes with rounds = 2 then 1; rounds is ORed into mix.
            do {
                state -= (state + state) * 329 ^ acc * acc;
                // Precedence: (mix & 0xdc) ^ (mix | rounds) ^ rotateRight(mix, state & 0x1f).
                mix = mix & 0xdc ^ (mix | rounds) ^ Integer.rotateRight(mix, state & 0x1f);
            } while (--rounds > 0);
            int shift = mix & 0x1f;
            mix ^= (acc >>> shift) + Integer.rotateRight(mix, shift);
            acc = (acc | mix) ^ mix & 0x1d7;
            int temp = state ^ mix - value;
            state = (temp ^ (temp ^ temp)) - (mix - mix ^ seed + acc);
            // The loop keeps going after a hit, so a later match overwrites idx and the last
            // matching position is returned.
            if ((Integer.rotateLeft(acc, 23) + mix ^ state) == target) {
                idx = index;
            }
        }
        return idx;
    }

    /**
     * Builds a 12-bucket weighted histogram of the first 64 characters: each character steps mix,
     * spread, acc and state, picks a bucket from them and adds a weight of 1 to 4.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662503;
        int mix = reverseBytes ^ 0x107d88e7;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            mix += (acc ^ state) - (acc + mix) * 333;
            int rounds = 4;
            int spread;
            // Four passes; spread keeps only the last pass's value, computed before mix changes in
            // that pass.
            do {
                int shift = c & 0x1f;
                spread = Integer.rotateRight(mix, shift) - Integer.rotateRight(state, shift);
                // mix - (mix + state) is -state, so each pass sets mix to the negation of state.
                mix -= mix + state;
            } while (--rounds > 0);
            int temp = state ^ (state ^ c) ^ (mix + seed) * 935;
            acc = c * spread + (mix - seed) + spread;
            // temp - (temp - acc) equals acc, so state ends up equal to the new acc.
            state = temp - (temp - acc);
            // Bucket 0..11 from the sign-cleared combination; weight (mix & 3) + 1 is 1..4, so the
            // buckets sum to between the character count and four times it, e.g. 2 to 8 for "ab".
            hist[((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Cuts the first 64 characters into pieces returned as an array: a piece ends when bits 1 and
     * 2 of (rotateLeft(acc, 22) + mix) ^ state are both clear.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662749;
        int mix = bitCount ^ 0x107d89dd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // Precedence: acc ^= (state - acc) - rotateLeft(state, mix & 0x1f).
            acc ^= state - acc - Integer.rotateLeft(state, mix & 0x1f);
            // Three times state, wrapping.
            int tripled = state + (state + state);
            int spread = (tripled + tripled) * 541;
            int temp = tripled ^ ((seed | spread) ^ spread & 0x1b1);
            int rolled = spread + (Integer.rotateLeft(temp, temp & 0x1f) - Integer.rotateRight(acc, seed & 0x1f));
            // highestOneBit(0) is 0, so high equals rolled.
            int high = Integer.highestOneBit(0) ^ rolled;
            int shift = acc & 0x1f;
            // Arithmetic shift of acc by its own low five bits.
            state = high + (acc >> shift);
            mix = rolled + Integer.rotateLeft(acc, shift);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 6) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        // toArray with a sized array returns the pieces in order; no input gives a zero-length
        // array.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Encodes each of the first 64 characters as one printable character, so the output length
     * equals the capped input length.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662246;
        int mix = reverseBytes ^ 0x107d87e6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Logical shift of mix by acc's low five bits inside mix - ((shifted) - (acc + acc)).
            int temp = mix - ((mix >>> (acc & 0x1f)) - (acc + acc));
            for (int round = 0; round < 4; round++) {
                int step = state - (seed + acc) * 235;
                // Four rounds; step is rebuilt from state each round and used both as rotation
                // distance and subtrahend.
                state = step - (Integer.rotateRight(temp, step & 0x1f) ^ temp - step);
            }
            // Precedence: (temp | c) ^ (temp & 0x3c5) ^ (temp ^ temp), and the last term is 0.
            acc ^= (temp | c) ^ temp & 0x3c5 ^ (temp ^ temp);
            mix = ((seed | temp) ^ temp & 0x245) - (temp + state) - (state - acc ^ (state ^ state));
            // Precedence: state -= c ^ state ^ (mix - acc).
            state -= c ^ state ^ mix - acc;
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints and seed with one branch and a two-pass loop; a and b enter state only
     * through a ^ b, but a is also used on its own in the branch test and later sums.
     */
    public int combine(int a, int b) {
        int state = b ^ a ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x107d88d4;
        int acc;
        // highestOneBit(state) ^ state clears the top set bit: 11 (0b1011) becomes 3, and a
        // negative state loses its sign bit, becoming non-negative.
        if ((Integer.highestOneBit(state) ^ state) >= a) {
            state ^= Integer.rotateLeft(mix, state & 0x1f);
            acc = 276662484 - mix;
        } else {
            acc = mix ^ state ^ 0xe8529638;
        }
        int temp = mix ^ acc;
        temp += 263;
        // Wrapping sum; (temp + a) * 313 overflows silently.
        int spread = 276662484 + state + (temp + a) * 313;
        int bits = state ^ (Integer.bitCount(state) ^ temp);
        int folded = bits + ((a | temp) ^ temp & 0xce ^ ((bits | temp) ^ bits & 0x179));
        int rounds = 2;
        do {
            // Arithmetic shift of spread by its own low five bits; spread does not change in the
            // loop, so both passes subtract the same amount.
            folded -= spread >> (spread & 0x1f);
            temp += Integer.rotateLeft(temp, seed & 0x1f);
        } while (--rounds > 0);
        // spread ^ spread is 0, so this is rotateLeft(spread, 31) ^ folded ^ temp.
        return Integer.rotateLeft(spread, 31) ^ folded - (spread ^ spread) ^ temp;
    }

    /**
     * Returns one byte per input byte up to 32, with state from key ^ seed and a test of acc -
     * current against state choosing how acc and result are derived.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662576;
        int mix = bitCount ^ 0x107d8930;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[length];
        for (int index = 0; index < length; index++) {
            byte current = data[index];
            int temp = mix + (mix + state - (mix >> (acc & 0x1f)));
            // The second step is state with bits 0x23b cleared, since (state | state) is state.
            int[] steps = {seed ^ state, (state | state) ^ state & 0x23b};
            for (int step = 0; step < 2; step++) {
                // Precedence: state += (steps[step] | temp) ^ (temp & 0x2a); state changes between
                // the two steps, but both steps were fixed beforehand.
                state += (steps[step] | temp) ^ temp & 0x2a;
            }
            int spread = temp - acc * state;
            int result;
            // current is sign-extended, so bytes 0x80..0xFF enter as -128..-1.
            if (acc - current >= state) {
                acc -= state * current - (spread ^ acc);
                result = (Integer.lowestOneBit(current) ^ acc) + (acc + acc);
            } else {
                result = acc - seed ^ (state ^ acc);
            }
            state -= result;
            // Precedence: spread ^ ((highestOneBit(acc) ^ spread) + (spread << (state & 0x1f))).
            mix = spread ^ (Integer.highestOneBit(acc) ^ spread) + (spread << (state & 0x1f));
            // The cast keeps the low eight bits.
            arr[index] = (byte) (Integer.rotateLeft(acc, 3) ^ state ^ mix);
        }
        return arr;
    }

    /**
     * Each character steps mix and state, updates acc by one of two paths, and a piece ends when
     * the low three bits of (rotateLeft(acc, 29) + mix) ^ state are zero.
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662733;
        int mix = bitCount ^ 0x107d89cd;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            // The body runs once per character.
            for (int round = 0; round < 1; round++) {
                mix -= (state + state) * 25;
                state ^= Integer.rotateLeft(state, acc & 0x1f) ^ mix * state;
            }
            state += (acc >>> (state & 0x1f)) + (state - acc);
            int shift = state & 0x1f;
            // Compares the full rotated acc with 2.
            if (Integer.rotateLeft(acc, shift) != 2) {
                acc += Integer.rotateLeft(acc, shift) ^ (mix ^ mix);
                // The char code comes back in through acc - ch.
                state -= Integer.rotateRight(acc, acc & 0x1f) - (acc - ch);
            } else {
                acc ^= (state + ch) * 217 ^ state << (mix & 0x1f);
            }
            // Wrapping product of mix with the char code.
            int temp = mix - mix * ch;
            int spread = temp ^ temp - acc - (temp + acc) * 379;
            mix = spread - ((spread | spread) ^ spread & 0x1f4);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a 4-bucket weighted histogram of the first 64 characters using only acc, mix and
     * temp; temp starts at 0 for each character before the branch.
     */
    public int[] smallHistogram(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 276662576;
        int mix = reverse ^ 0x107d8930;
        if (s == null) {
            s = "";
        }
        final int len = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shifted = acc >>> (acc & 0x1f);
            // shifted - shifted is 0.
            int temp = shifted - shifted;
            // Precedence: (acc - mix) & 3.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch == 1) {
                    temp -= acc;
                } else if (branch == 2) {
                    mix ^= ((temp | temp) ^ temp & 0x345) - (Integer.reverse(c) ^ acc);
                } else if (branch != 3) {
                    temp -= (mix + acc) * 747;
                } else {
                    temp += c + mix ^ mix - c;
                }
            } else {
                temp *= seed;
                temp += (mix | acc) ^ mix & 0x383;
            }
            int sum = mix + (Integer.bitCount(acc) ^ temp);
            mix = sum - (acc ^ sum);
            int diff = (acc ^ temp) - Integer.rotateLeft(temp, temp & 0x1f);
            acc = diff - diff * temp;
            // Bucket from the sign-cleared combination mod 4, weight (mix & 3) + 1.
            hist[((Integer.rotateLeft(acc, 3) + mix ^ temp) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns one long per input position: each step packs a long from acc, mix and state, and the
     * output holds the running xor, so out[i] depends on every step up to i.
     */
    public long[] widenToLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662354;
        int mix = bitCount ^ 0x107d8852;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long accLong = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // mix ^ (mix ^ x) is x, so temp is state ^ reverse(state) ^ acc.
            int temp = mix ^ (mix ^ state ^ (Integer.reverse(state) ^ acc));
            acc += (temp << (acc & 0x1f)) - (acc ^ temp);
            // acc - acc is 0, so state becomes a bit count (0..32) xored with temp.
            state = Integer.bitCount(state - (state >>> (temp & 0x1f))) ^ temp ^ acc - acc;
            // The input value only sets this rotation distance, from its low five bits.
            mix = Integer.rotateLeft(acc, value & 0x1f) + ((state | state) ^ state & 0x2c7);
            for (int round = 0; round < 3; round++) {
                // Wrapping product compared with acc.
                if ((acc + acc) * 935 >= acc) {
                    acc -= acc + state;
                } else {
                    state ^= state ^ mix;
                }
            }
            // running xor of all results so far
            accLong ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32;
            // For per-step values v0 and v1, out is [v0, v0 ^ v1].
            out[i] = accLong;
        }
        return out;
    }

    /**
     * Returns a rescaled copy of the first 32 values: each value's low 32 encoding bits drive
     * state, acc and mix, and the value is multiplied by 1..128 and divided by |mix| + 1.
     */
    public double[] normalizeDoubles(double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662269;
        int mix = reverse ^ 0x107d87fd;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] arr = new double[len];
        for (int j = 0; j < len; j++) {
            int bits = (int) Double.doubleToLongBits(vals[j]);
            // Precedence: state += ((state | bits) ^ (state & 0x298)) ^ (mix + bits).
            state += (state | bits) ^ state & 0x298 ^ mix + bits;
            int shift = bits & 0x1f;
            // Arithmetic shift by the encoding's low five bits, compared signed with bits.
            if (acc >> shift > bits) {
                int temp = acc + Integer.rotateRight(mix, seed & 0x1f);
                acc = temp ^ (Integer.rotateLeft(mix, shift) ^ ((mix | temp) ^ mix & 0x2dc));
            } else {
                state = Integer.rotateLeft(state, seed & 0x1f) ^ ((acc | acc) ^ acc & 0x69);
            }
            // mix ^ mix is 0, so folded is bits ^ state.
            int folded = mix ^ mix ^ (bits ^ state);
            mix = folded ^ (folded + acc) * 953;
            arr[j] = vals[j] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return arr;
    }

    /**
     * Combines two ints and seed into one int; the branch depends only on seed, so for a given
     * seed the same arm runs whatever a and b are.
     */
    public int foldPair(int a, int b) {
        int state = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662121;
        int mix = reverseBytes ^ 0x107d8769;
        int temp = state ^ ((seed | mix) ^ mix & 0x1a6) - Integer.rotateLeft(276662121, 9);
        // Wrapping product; its low two bits pick the arm.
        int branch = seed * 276662121 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    temp ^= (276662121 + mix) * 645 - 884721718;
                } else {
                    acc = 276662121 - Integer.rotateRight(temp, a & 0x1f);
                }
            } else {
                acc = mix ^ temp ^ 0x8f8b9b73;
            }
        } else {
            temp += 0 - ((temp | mix) ^ temp & 0x2f0);
        }
        int diff = mix - (acc ^ a);
        // All four steps are computed before the loop, from temp and acc at that moment.
        int[] steps = {(temp | acc) ^ temp & 0x305, seed ^ acc, (acc + acc) * 63, Integer.rotateRight(temp, temp & 0x1f)};
        for (int step = 0; step < 4; step++) {
            // Precedence: ((steps[step] | diff) ^ (diff & 0x1b0)) + (seed + acc).
            temp += ((steps[step] | diff) ^ diff & 0x1b0) + (seed + acc);
        }
        int folded = diff ^ acc + diff;
        int result = temp + (acc >>> (seed & 0x1f));
        // (folded | folded) is folded, so the inner term is folded with bits 0x19b cleared; the
        // outer form is (rotateLeft(..., 18) - folded) ^ result.
        return Integer.rotateLeft(acc + (((folded | folded) ^ folded & 0x19b) - (acc >>> (a & 0x1f))), 18) - folded ^ result;
    }

    /**
     * Returns one byte per input byte up to 32; the byte's low five bits set how far mix is
     * shifted into state.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662313;
        int mix = reverseBytes ^ 0x107d8829;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int temp = state - (acc << (seed & 0x1f));
            // Two passes, next = 1 then 0; on the first, 1 ^ temp exceeds temp exactly when temp
            // is even (6 gives 7, 7 gives 6), and on the second lowestOneBit(0) is 0, so the test
            // is temp > temp and the else arm runs.
            for (int next = 1; next >= 0; next--) {
                if ((Integer.lowestOneBit(next) ^ temp) > temp) {
                    temp -= acc + mix + (acc + temp);
                } else {
                    mix ^= temp << (acc & 0x1f);
                }
            }
            // Bits shifted past bit 31 are dropped, so a large shift keeps few of mix's bits.
            state = mix << (b & 0x1f);
            acc -= (mix + acc) * 357 - (state >>> (state & 0x1f));
            // Low eight bits of rotateLeft(acc, 30) ^ state ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from the end, so the pieces, joined, spell the capped
     * prefix backwards; for "abc" a split could give "cb" and "a".
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662726;
        int mix = reverse ^ 0x107d89c6;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            mix += state - acc;
            // Precedence: ((state | ch) ^ (state & 0x1b)) != 28.
            if (((state | ch) ^ state & 0x1b) != 28) {
                // Precedence: (acc - (state - ch)) ^ (mix - seed).
                acc = acc - (state - ch) ^ mix - seed;
            } else {
                state = mix * mix - ((state | mix) ^ mix & 0x3c);
            }
            state ^= (state + ch) * 409 + (mix << (state & 0x1f));
            acc += (seed | state) ^ state & 0x3d;
            cur.append(ch);
            // A piece ends when bit 1 of the combination is clear.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Fills one derived int per input position and sorts them; each input value is subtracted into
     * state and sets a shift distance.
     */
    public int[] sortStable(int[] vals, boolean sortDesc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662385;
        int mix = reverse ^ 0x107d8871;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] idxs = new int[len];
        for (int k = 0; k < len; k++) {
            int value = vals[k];
            int temp = acc ^ state * acc;
            state += temp - value;
            // Precedence: temp ^ ((temp >> (value & 0x1f)) ^ ((temp | seed) ^ (temp & 0x228))).
            int spread = temp ^ (temp >> (value & 0x1f) ^ ((temp | seed) ^ temp & 0x228));
            mix += (state + spread) * 197 ^ mix >> (seed & 0x1f);
            Integer.rotateRight(mix, spread & 0x1f);
            Integer.highestOneBit(seed);
            for (int i = 0; i < 2; i++) {
                // Two rounds xoring (state - seed) ^ reverseBytes(mix) ^ spread into mix.
                mix ^= state - seed ^ (Integer.reverseBytes(mix) ^ spread);
            }
            acc = spread + (((value | mix) ^ mix & 0x146) - (mix + state) * 3);
            idxs[k] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        // insertionSort moves a value only past strictly larger (or, descending, smaller) ones, so
        // equal values keep their fill order.
        insertionSort(idxs, len, sortDesc);
        return idxs;
    }

    /**
     * Hashes an int in two stages: x goes through mixInt of a new HashMixer6, then the result is
     * xored with seed and mixed with fixed constants, two rounds and a last conditional update.
     */
    public int hashInt(int x) {
        int state = new HashMixer6().mixInt(x) ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x107d890c;
        // Precedence: (state >>> 12) ^ (276662540 + mix).
        int shifted = state >>> 12 ^ 276662540 + mix;
        int acc = 276662540 + (shifted ^ seed);
        int temp = shifted ^ seed * mix;
        for (int round = 0; round < 2; round++) {
            // Rotates acc right by mix's low five bits each round; mix is fixed in this loop.
            acc ^= Integer.rotateRight(acc, mix & 0x1f);
            temp ^= (acc + acc) * 565;
        }
        int result = acc >> (temp & 0x1f) ^ ((mix | acc) ^ mix & 0x9e);
        // Runs once with next = 0; mix ^ mix is 0 and 0 < 0 is false, so the else update is the
        // one applied.
        for (int next = 0; next >= 0; next--) {
            if ((mix ^ mix) < next) {
                mix += result ^ mix ^ seed * mix;
            } else {
                result ^= seed + result - (temp + result) * 291;
            }
        }
        // Precedence: rotateLeft(result, 3) ^ (mix - temp + temp * mix) ^ mix.
        return Integer.rotateLeft(result, 3) ^ mix - temp + temp * mix ^ mix;
    }

    /**
     * Groups the first 32 values, walked back to front, into up to 13 lists in first-seen key
     * order, storing each value xored with mix.
     */
    public Map<Integer, List<Integer>> groupIntsModulo(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662849;
        int mix = reverseBytes ^ 0x107d8a41;
        int blen = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < blen; i++) {
            // Index blen - 1 - i visits the capped prefix from its last element down to the first.
            int value = vals[blen - 1 - i];
            int temp = state - (mix * state ^ acc >> (state & 0x1f));
            int spread = temp + (seed + mix + (temp + acc));
            int folded = spread + (acc + spread - (Integer.highestOneBit(value) ^ mix));
            acc = acc & 0xa6 ^ (seed | acc) ^ (folded + folded) * 409;
            for (int next = 1; next >= 0; next--) {
                mix += (seed + acc) * 269;
                // next is 1 then 0; reverse(1) is 0x80000000 and reverse(0) is 0.
                folded ^= (Integer.bitCount(mix) ^ mix) + (Integer.reverse(next) ^ acc);
            }
            state = folded - (seed ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
            // state - value wraps, so this is not simply state < 2 * value.
            if (state - value < value) {
                acc ^= (mix | state) ^ mix & 0x36f ^ (seed ^ acc);
                mix += Integer.reverseBytes(value) ^ acc;
            } else {
                state = Integer.rotateLeft(state, state & 0x1f);
            }
            // Key 0..12 from the sign-cleared combination mod 13.
            int idx = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(idx, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters read from the end; two low bits of state + state steer state
     * and mix, and a piece ends when the lowest bit of (rotateLeft(acc, 27) + mix) ^ state is 0.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662524;
        int mix = reverseBytes ^ 0x107d88fc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads back to front, so the joined pieces spell the prefix reversed.
            char c = s.charAt(len - 1 - idx);
            int branch = state + state & 3;
            if (branch != 0) {
                int folded;
                if (branch != 1) {
                    state = Integer.rotateLeft(acc, mix & 0x1f);
                    folded = Integer.reverseBytes(acc);
                } else {
                    mix = acc ^ c;
                    // highestOneBit(acc) ^ acc is acc with its top set bit cleared.
                    folded = Integer.highestOneBit(acc) ^ acc;
                }
                state += mix ^ folded;
            } else {
                Integer.rotateRight(state, acc & 0x1f);
            }
            // Logical shift of state by the char code's low five bits.
            int shifted = state >>> (c & 0x1f);
            // lowestOneBit(c) is the lowest set bit of the char code: 'a' (97) gives 1, 'b' (98)
            // gives 2.
            mix = shifted + (shifted - seed - (Integer.lowestOneBit(c) ^ shifted));
            state = (state ^ mix) + (seed + mix) * 897;
            // Precedence: acc -= (acc + acc) ^ (lowestOneBit(state) ^ acc).
            acc -= acc + acc ^ (Integer.lowestOneBit(state) ^ acc);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters; each character drives four rounds on mix, rebuilds state and
     * acc, and ends the piece when bits 1 and 2 of the combination are clear.
     */
    public List<String> splitGroups(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662377;
        int mix = bitCount ^ 0x107d8869;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int temp = acc + (mix - state);
            int rotated = Integer.rotateRight(temp, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Precedence: mix = (mix - (temp + c)) ^ (rotated >>> (rotated & 0x1f)); temp and
                // rotated stay fixed over the four rounds.
                mix = mix - (temp + c) ^ rotated >>> (rotated & 0x1f);
            }
            state = rotated * mix ^ (temp + temp) * 457;
            // mix becomes 0, so the split test below reduces to rotateLeft(acc, 26) ^ state and,
            // after the first character, each step starts with mix = 0.
            mix = state - state;
            acc = temp ^ ((state | c) ^ state & 0x1a) - Integer.rotateLeft(state, temp & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rewrites keys the same way as prefixMapKeys with a different mix: each output key is prefix
     * + key + hex tag, and the value is only passed through String.valueOf.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662157;
        int mix = reverseBytes ^ 0x107d878d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 4; i++) {
                // Precedence: rotateRight(acc, acc & 0x1f) ^ (acc >> (state & 0x1f)); state is
                // fixed over the four rounds.
                mix = Integer.rotateRight(acc, acc & 0x1f) ^ acc >> (state & 0x1f);
                acc = seed ^ mix;
            }
            int temp = acc + mix * acc;
            // state + (temp - state) is temp, so sum equals temp.
            int sum = state + (temp - state);
            int rotated = Integer.rotateRight(temp, sum & 0x1f);
            state = sum + sum * rotated;
            // Precedence: rotated ^ (mix - h).
            acc = rotated ^ mix - h;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys like the other prefix methods; the key's hashCode h feeds spread, the test and
     * acc before the tag is formed.
     */
    public Map<String, String> prefixMapHashes(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662786;
        int mix = reverse ^ 0x107d8a02;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            // state - (mix - state) is 2 * state - mix, wrapping.
            state -= mix - state;
            int temp = mix + (mix ^ acc);
            int spread = acc + ((temp | h) ^ temp & 0x34);
            int folded = temp ^ state - temp;
            // state ^ state adds 0, so mix = folded ^ (seed ^ folded), which is seed.
            mix = folded ^ (seed ^ folded) + (state ^ state);
            // With mix equal to seed, the test is spread - seed != 31.
            if (spread - mix != 31) {
                int diff = spread - (mix * mix + (state >>> (h & 0x1f)));
                // Wrapping: diff * (1 + h).
                acc = diff + h * diff;
            } else {
                acc = mix - h;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long from acc, mix and state stepped once per element; the
     * result packs a rotate/add/xor word above acc.
     */
    public long mixLongs(long[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276661924;
        int mix = bitCount ^ 0x107d86a4;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long value = vals[i];
            int temp = state ^ (acc ^ state) + (mix >>> (state & 0x1f));
            // acc ^ acc is 0, so state restarts at 0 for each element.
            state = acc ^ acc;
            // temp ^ temp is 0, so mix = ((mix >> (mix & 0x1f)) + acc) * 43.
            mix = ((temp ^ temp) + (mix >> (mix & 0x1f)) + acc) * 43;
            acc += state ^ mix;
            for (int it = 0; it < 4; it++) {
                int rotated = state + Integer.rotateRight(state, mix & 0x1f);
                // Four rounds rotating by mix's low five bits; mix is fixed here.
                state = rotated + (mix ^ rotated);
            }
            for (int it = 0; it < 2; it++) {
                // highestOneBit(state) ^ state clears state's top set bit before comparing with
                // mix.
                if ((Integer.highestOneBit(state) ^ state) > mix) {
                    acc ^= (state | acc) ^ state & 0x261;
                } else {
                    state ^= (mix << (state & 0x1f)) + (acc - seed);
                }
            }
        }
        // High word (rotateLeft(acc, 17) + mix) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte up to 32; the byte enters only through its lowest set bit in
     * the first step, and acc is reset from mix and seed every byte.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662775;
        int mix = reverseBytes ^ 0x107d89f7;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // The byte is sign-extended before lowestOneBit: 12 gives 4 and -128 (0xffffff80)
            // gives 128; state ^ state is 0, so temp is acc - (that ^ state).
            int temp = acc - (Integer.lowestOneBit(data[i]) ^ state) ^ (state ^ state);
            int folded = Integer.reverse(temp) ^ state;
            // Two low bits of folded pick the update; value 1 xors state with state * mix.
            int branch = folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    state ^= state * mix;
                }
            } else {
                state ^= temp + seed ^ (temp + mix) * 163;
            }
            acc = mix - seed;
            for (int j = 0; j < 3; j++) {
                int shift = acc & 0x1f;
                // Precedence: (state << shift) <= acc, compared signed.
                if (state << shift <= acc) {
                    // (acc | acc) is acc, so state becomes acc with bits 0x1aa cleared.
                    state = (acc | acc) ^ acc & 0x1aa;
                } else {
                    state += ((mix | acc) ^ mix & 0x11c) - Integer.rotateLeft(mix, shift);
                }
            }
            state += Integer.rotateRight(mix, mix & 0x1f) ^ state - seed;
            out[i] = (byte) (Integer.rotateLeft(acc, 5) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with h folded into the starting state; each character runs four
     * rounds on acc, then updates temp, spread, acc, state and mix, and an empty string returns
     * the combination of the initial values.
     */
    public int hashString(String s, int h) {
        int state = h ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662202;
        int mix = reverseBytes ^ 0x107d87ba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            do {
                // (acc ^ state) == acc holds exactly when state is 0, and then the shift distance
                // state & 0x1f is also 0; otherwise acc is xored with its own rotation.
                if ((acc ^ state) == acc) {
                    acc >>= state & 0x1f;
                } else {
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            // Precedence: (seed + acc) ^ ((acc + ch) * 155).
            int temp = seed + acc ^ (acc + ch) * 155;
            int spread = acc ^ (state + acc) * 43;
            int folded = state ^ ch;
            // Precedence: spread + (reverse(spread) ^ folded ^ ((spread & 0x5a) ^ spread)).
            acc = spread + (Integer.reverse(spread) ^ folded ^ (spread & 0x5a ^ spread));
            int sum = folded + (ch * temp ^ folded - ch);
            // sum - (seed + sum - r) reduces to r - seed, where r is temp rotated right by its own
            // low five bits.
            state = sum - (seed + sum - Integer.rotateRight(temp, temp & 0x1f));
            mix = temp - acc + (acc + acc) * 683;
        }
        return Integer.rotateLeft(acc, 31) + mix ^ state;
    }

    /**
     * Folds up to 32 longs, walked back to front, into one long; acc, mix and state advance per
     * element and the result packs (rotateLeft(acc, 31) + mix) ^ state above acc.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 276662180;
        int mix = reverse ^ 0x107d87a4;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long value = vals[len - 1 - i];
            int temp = mix ^ Integer.rotateLeft(mix, state & 0x1f) - (seed ^ mix);
            acc += Integer.bitCount(acc) ^ state;
            // temp - temp is 0, so mix = temp ^ (state * state).
            mix = temp ^ temp - temp + state * state;
            // The shift count 0x1f & seed is seed's low five bits.
            int spread = state ^ (acc << (0x1f & seed) ^ state - mix);
            int folded = spread ^ (Integer.rotateRight(acc, mix & 0x1f) ^ ((mix | spread) ^ mix & 0x314));
            int result;
            // folded * mix wraps; when it equals 1, folded keeps its value and result is 0.
            if (folded * mix == 1) {
                folded -= folded ^ folded;
                result = mix ^ mix;
            } else {
                // Precedence: (acc - mix) ^ (seed + acc).
                result = acc - mix ^ seed + acc;
            }
            state = folded + result;
        }
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte up to 32; each step updates mix or temp, runs state through
     * four rounds and writes a byte from mix and state.
     */
    public byte[] padBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276661900;
        int mix = bitCount ^ 0x107d868c;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte cur = data[i];
            // acc - acc is 0, so temp equals acc.
            int temp = acc + (acc - acc);
            // mix * state wraps; below 29, including every negative product, mix takes seed +
            // temp, otherwise temp is scaled.
            if (mix * state < 29) {
                mix ^= seed + temp;
            } else {
                temp -= (temp + temp) * 907;
            }
            // Wrapping: state += seed + 3 * temp.
            state += seed + temp + (temp + temp);
            for (int round = 0; round < 4; round++) {
                state -= (Integer.lowestOneBit(state) ^ mix) + (seed + state) * 471;
            }
            // mix - mix is 0, so acc is 0 from here and rotateLeft(acc, 26) adds nothing to the
            // output byte.
            acc = mix - mix;
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + mix ^ state);
        }
        return out;
    }

    /**
     * Writes one printable character (32..95) per position of the first 64; each step shifts state
     * and mix and advances acc.
     */
    public String encodeString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 276662196;
        int mix = bitCount ^ 0x107d87b4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            int shift = acc & 0x1f;
            // state plus itself rotated right by acc's low five bits.
            state += Integer.rotateRight(state, shift);
            for (int n = 0; n < 3; n++) {
                // Three rounds, each subtracting the same (seed + acc) * 397.
                state -= (seed + acc) * 397;
            }
            // Left shift drops bits, so mix can reach 0 and stays 0 once it does.
            mix <<= shift;
            acc += (Integer.lowestOneBit(seed) ^ mix) - (acc >>> (state & 0x1f));
            // ((rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32 gives a char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters read from the end into printable characters in 32..95; state
     * carries from one character to the next through next.
     */
    public String encodeStringReversed(final String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x107d8720;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 4; round++) {
                // acc - (acc - 276662048) is 276662048, so acc holds that value after this loop
                // whatever it was before.
                acc -= acc - 276662048;
            }
            int temp = acc ^ (state ^ 0x107d8720);
            for (int rounds = 3; rounds > 0; rounds--) {
                int left;
                int right;
                // Under 32-bit wrapping, temp * temp == temp only for temp 0 or 1: one of temp and
                // temp - 1 is odd, so the other must be a multiple of 2^32.
                if (temp * temp == temp) {
                    left = (0x107d8720 | state) ^ 0x20;
                    right = 276662048 - temp;
                } else {
                    left = rounds + 276662047;
                    right = (276662048 + temp) * 397;
                }
                // Three rounds, each subtracting left ^ right.
                state -= left ^ right;
            }
            // Wrapping: next = state + (ch + state) * 105.
            int next = state + (ch + state) * 105;
            sb.append((char) (((Integer.rotateLeft(276662048, 4) + state ^ next) & 0x3f) + 32));
            // acc takes this step's state and state moves on to next, so the following character
            // starts from both.
            acc = state;
            state = next;
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 entries with its own mixing, returning the last position whose derived value
     * equals target, or -1.
     */
    public int findLastMatch(int[] arr, int target) {
        int state = seed ^ target;
        Integer.reverse(state);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 276662196;
        int r = -1;
        for (int j = 0; j < length; j++) {
            int value = arr[j];
            // Precedence: acc + ((acc - seed) - (acc >>> (acc & 0x1f))).
            int temp = acc + (acc - seed - (acc >>> (acc & 0x1f)));
            int rounds = 4;
            int spread;
            // Four passes; spread keeps the last pass's value for use below.
            do {
                spread = (state + state) * 907;
                state += spread + state ^ (spread ^ temp);
            } while (--rounds > 0);
            int folded = state >> (seed & 0x1f) ^ (spread ^ state);
            // Precedence: temp ^ ((spread + spread) * 847 + value * folded).
            acc = temp ^ (spread + spread) * 847 + value * folded;
            state = folded ^ acc - folded;
            // A later hit overwrites r.
            if ((Integer.rotateLeft(acc, 13) + spread ^ state) == target) {
                r = j;
            }
        }
        return r;
    }

    /**
     * Counts the first 32 tokens under trimmed-token keys tagged with five bits of running state;
     * each token's hashCode enters state, so equal tokens seen at different steps may get
     * different tags.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 276662421;
        int mix = reverseBytes ^ 0x107d8895;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String tk = tokens[i];
            // Null tokens hash as 0 and are keyed by the tag alone.
            int h = tk == null ? 0 : tk.hashCode();
            Integer.rotateLeft(mix, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each acc -= 974 * acc, wrapping.
                acc -= (acc + acc) * 487;
            }
            int temp = acc - ((state ^ acc) + ((acc | mix) ^ acc & 0x2b0));
            for (int j = 0; j < 3; j++) {
                // highestOneBit(mix) ^ mix is mix without its top bit, so xoring it into mix
                // leaves only that top bit, and later rounds keep it.
                mix ^= Integer.highestOneBit(mix) ^ mix;
                state += temp + state + (state ^ mix);
            }
            acc = temp - ((mix | state) ^ mix & 0x39a ^ (seed ^ mix));
            int sum = h + mix;
            state -= sum ^ sum * 365;
            // Tag 0..31 in hex after the trimmed token.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            Integer c = counts.get(key);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into an array of pieces; a piece ends when the low two bits
     * of (rotateLeft(temp, 23) - acc) ^ state are zero.
     */
    public String[] splitWords(final String s) {
        int state = seed;
        int acc = 0x107d8797 ^ Integer.bitCount(state);
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < len; i2++) {
            char ch = text.charAt(i2);
            // Precedence: (seed | acc) ^ (acc & 0xae).
            int masked = (seed | acc) ^ acc & 0xae;
            int sum = state + ch;
            acc ^= masked - sum;
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int temp = rotated ^ acc >> (seed & 0x1f);
            // Precedence: state - ((sum * 813) ^ (state - seed)).
            int spread = state - (sum * 813 ^ state - seed);
            int shift = ch & 0x1f;
            Integer.rotateRight(temp, shift);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                // Three rounds subtracting the same (acc + spread) * 965.
                temp -= (acc + spread) * 965;
            }
            state = spread ^ (Integer.highestOneBit(acc) ^ acc) + (spread ^ temp);
            // temp - acc wraps, so this is not simply temp >= 2 * acc.
            if (temp - acc >= acc) {
                state ^= (Integer.bitCount(temp) ^ state) - (temp + ch);
                acc += state >>> (seed & 0x1f);
            } else {
                // In this arm temp is replaced and state keeps the value just set.
                temp = seed + acc;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(temp, 23) - acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // insertion sort of the first count entries, descending when sortDesc is set
    private static void insertionSort(int[] arr, int count, boolean sortDesc) {
        // Starts at 1 since a single element is already in place; count 0 or 1 leaves the array as
        // is.
        for (int j = 1; j < count; j++) {
            int cur = arr[j];
            int idx;
            // Shifts larger entries (smaller when descending) one slot right; an equal entry stops
            // the scan, keeping equal values in order, e.g. [3, 1, 2] ascending becomes [1, 3, 2]
            // then [1, 2, 3].
            for (idx = j - 1; idx >= 0 && (sortDesc ? arr[idx] < cur : arr[idx] > cur); idx--) {
                arr[idx + 1] = arr[idx];
            }
            // The scan stops one slot before the insertion point, or at -1, so idx moves up before
            // storing.
            idx++;
            arr[idx] = cur;
        }
    }
}
