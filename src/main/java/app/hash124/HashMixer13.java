/*
 * Mixes integers, arrays, matrices, strings and string maps into derived values, all keyed by the
 * public mutable seed field. Each method copies seed into local variables such as state, carry,
 * rotator and mix, and drives them through wrapping 32-bit arithmetic, rotations and bit reversals
 * as it walks the input. Only locals change, so a call's result depends on its arguments and the
 * seed at call time; scrambleInt also depends on HashMixer3.mixHash. Walks are capped at 32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 generated items, and a null array, matrix,
 * map or string counts as empty.
 */
package app.hash124;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over integers, arrays, strings and maps.
 */
public final class HashMixer13 {

    /**
     * Starting key for every method. It is public and non-final, so assigning it changes the
     * output of all later calls on this instance, and no method here writes it back.
     */
    public int seed = 475579;
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer, so two freshly built instances give
     * identical results.
     */
    public HashMixer13() {
        salt = 552701814L;
    }

    /**
     * Hashes one int with three conditional rounds and a final fold. Java precedence matters
     * throughout: ^ binds looser than + and &, so (carry | state) ^ carry & 0x19 means (carry |
     * state) ^ (carry & 0x19).
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int carry = Integer.bitCount(state) ^ 0x20f19280;
        int rotator = (0x20f19280 | state) ^ 0x80;
        // rotator is XORed in twice and cancels, so temp starts as the bit-reversed value; for
        // example value 1 gives temp equal to Integer.MIN_VALUE.
        int temp = Integer.reverse(value) ^ rotator ^ rotator;
        int rounds = 3;
        do {
            // While temp + carry, which may wrap, is at least state, state is set to zero. After
            // that the test compares against zero, so later rounds take the same branch unless the
            // sum is negative.
            if (temp + carry >= state) {
                state = (state ^ state) + (carry - carry);
            } else {
                temp -= Integer.highestOneBit(temp) ^ state ^ ((carry | state) ^ carry & 0x19);
            }
        } while (--rounds > 0);
        // The rotation in the next line uses only the low five bits of mix, so any mix gives a
        // distance of 0 to 31.
        int mix = temp - (carry + state - (seed ^ temp));
        int res = state + Integer.rotateRight(state, mix & 0x1F);
        int tail = carry ^ seed * carry;
        // Parses as (rotateLeft(...) + (tail ^ (res + tail))) ^ res, because + binds tighter than
        // ^.
        return Integer.rotateLeft(mix + carry * carry, 27) + (tail ^ res + tail) ^ res;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a possibly jagged matrix into a long. Null
     * rows are skipped, and each row is read from its last kept column back to its first.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int temp = Integer.reverse(state) ^ 0x20f19262;
        // A null matrix gives zero rows, so the result is built only from the seed-derived
        // starting values.
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int j = 0; j < colCount; j++) {
                    // colCount is the capped row length, so for a 20-element row j = 0 reads index
                    // 15 and the last four cells are never read.
                    int cell = matrix[i][colCount - 1 - j];
                    int current = seed;
                    int rotator = temp + (552702562 - current) ^ cell;
                    state = state - rotator + (rotator - rotator) ^ state;
                    int mix = rotator + (((state | 0x20f19262) ^ state & 0x306) - (current + state) * 291);
                    int rounds = 2;
                    do {
                        // The rotation distance comes from seed, not from the cell, so both rounds
                        // rotate by the same amount, in total twice seed & 0x1F modulo 32.
                        mix = Integer.rotateLeft(mix, seed & 0x1F);
                    } while (--rounds > 0);
                    temp = mix + (mix + mix) * 247;
                    Integer.rotateLeft(552702562, state & 0x1F);
                    Integer.rotateRight(552702562, 2);
                    // state does not change inside this loop, so the same amount is subtracted
                    // from temp four times.
                    for (int k = 0; k < 4; k++) {
                        temp -= Integer.highestOneBit(state) ^ 0x20f19262;
                    }
                }
            }
        }
        // Packs two ints into a long: the high 32 bits come from the parenthesized expression
        // shifted left by 32, and the low 32 bits come from the constant masked to unsigned, since
        // & binds tighter than ^. Here the low word does not depend on the matrix.
        return (long) (Integer.rotateLeft(552702562, 29) - temp ^ state) << 32 ^ 552702562 & 0xFFFFFFFFL;
    }

    /**
     * Runs the value through HashMixer3.mixHash first and then scrambles that result with seed, so
     * changing either class changes this output.
     */
    public int scrambleInt(int value) {
        int mix = new app.hash79.HashMixer3().mixHash(value);
        int state = seed ^ mix;
        int rotator = Integer.reverse(state) ^ 0x20f19197;
        int carry = 0x20f19197 ^ (state - rotator ^ (Integer.reverse(state) ^ 0x20f19197)) ^ ((state | mix) ^ state & 0x1ba);
        int temp = rotator ^ Integer.rotateRight(rotator, rotator & 0x1F) - (carry ^ mix);
        int folded = carry ^ ((carry | state) ^ carry & 0x9b);
        int shifted = state - ((Integer.reverseBytes(seed) ^ temp) + Integer.rotateRight(state, state & 0x1F));
        int reversed = folded - (Integer.reverse(seed) ^ folded);
        // Parses as (shifted << (mix & 0x1F)) ^ (seed + temp) ^ temp, because << and + both bind
        // tighter than ^.
        int tail = shifted << (mix & 0x1F) ^ seed + temp ^ temp;
        return shifted ^ Integer.rotateLeft(reversed, 22) - tail;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step makes the derived
     * value on the match test equal target, or -1 if none does. The loop never breaks, so a later
     * hit overwrites an earlier one, and every step's state feeds the next.
     */
    public int indexOfMatch(int[] array, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 552702557;
        int rotator = reversed ^ 0x20f1925d;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int element = array[i];
            int xored = mix ^ (rotator ^ element);
            int product = xored - rotator * xored;
            // Masking with 3 gives a choice of 0 to 3; default handles 3, and choice 0 leaves the
            // state alone for this element.
            int choice = ((rotator | state) ^ rotator & 0x3bf) & 3;
            int rounds = 2;
            switch (choice) {
                case 0:
                    break;
                case 1:
                    rotator -= (Integer.highestOneBit(state) ^ rotator) - product * state;
                    break;
                case 2:
                    state ^= (product | rotator) ^ rotator & 0x378 ^ (Integer.lowestOneBit(element) ^ rotator);
                    break;
                default:
                    rotator ^= product + element + (seed + rotator) * 829;
                    break;
            }
            Integer.reverse(state);
            mix = (state + element) * 183;
            // rounds is decremented by the test, so with rounds = 2 the body runs twice with
            // rounds at 1 and then 0; the mix * rounds term adds mix on the first pass and nothing
            // on the second.
            while (rounds-- > 0) {
                state = state + ((rotator + element) * 697 ^ state * rotator) ^ mix * rounds;
            }
            state ^= (Integer.bitCount(mix) ^ mix) - (state - rotator);
            // The comparison is made against a value mixed from state, mix and rotator, not
            // against the element itself, so an element equal to target does not by itself give a
            // hit.
            if ((Integer.rotateLeft(mix, 5) + rotator ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes a matrix of up to 16 by 16 cells into a long. It uses the same row skipping and
     * right-to-left column order as hashMatrixLong but a different per-cell mix, and the low word
     * of the result is the final carry.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702620;
        int rotator = reversedBytes ^ 0x20f1929c;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int j = 0; j < rowCount; j++) {
            int[] row = matrix[j];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int k = 0; k < colCount; k++) {
                    int cell = matrix[j][colCount - 1 - k];
                    int mix = rotator ^ (rotator + state) * 849;
                    // Picks a branch per cell by comparing the bit-reversed cell, XORed with
                    // state, to the cell; the first branch rewrites state, the other stirs carry.
                    if ((Integer.reverse(cell) ^ state) < cell) {
                        state = mix - cell + ((seed | carry) ^ carry & 0x295);
                    } else {
                        carry ^= (carry + state) * 627;
                    }
                    // terms is filled only after state is updated on the next line, so both terms
                    // see the new state.
                    int[] terms = new int[2];
                    int shift = carry & 0x1F;
                    state ^= mix << shift ^ (seed + state) * 259;
                    terms[0] = carry >> (state & 0x1F);
                    terms[1] = (mix + state) * 915;
                    for (int t = 0; t < 2; t++) {
                        // The right shift is arithmetic and its distance comes from state's low
                        // five bits, so a negative state shifts in ones.
                        state -= (terms[t] ^ mix) - (state >> (state & 0x1F));
                    }
                    rotator = mix + Integer.rotateLeft(mix, shift);
                }
            }
        }
        // Same packing as the other long hashes: the high word is the mixed expression and the low
        // word is carry masked to 32 unsigned bits, so a negative carry does not spread sign bits
        // into the high word.
        return (long) (Integer.rotateLeft(carry, 27) ^ state ^ rotator) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 2 by a mixed key and returns them in a TreeMap, so
     * keys iterate in ascending order and only buckets that received something are present. Values
     * are visited from the last kept one back to the first, and each list stores val ^ temp rather
     * than the raw value, in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByResidue3(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 552702621;
        int temp = bits ^ 0x20f1929d;
        int len = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int val = values[len - 1 - i];
            int rotator;
            // (temp + temp) * 41 can wrap to a negative int, so the branch taken cannot be told
            // from the sign of temp alone.
            if ((temp + temp) * 41 < state) {
                rotator = temp - (carry + temp);
                carry += Integer.rotateLeft(rotator, state & 0x1F) + Integer.rotateRight(carry, val & 0x1F);
            } else {
                rotator = temp - (temp + val);
            }
            int mix = (rotator & 0x252 ^ (rotator | val)) + ((carry | state) ^ carry & 0x62);
            int curr = mix ^ val;
            int current = seed;
            carry ^= curr - (carry + current) * 515;

            // Parses as (carry + carry) & 0x03, so the selector is 0 to 3.
            switch (carry + carry & 0x03) {
                case 0:
                    state += (Integer.highestOneBit(val) ^ mix) + ((mix | state) ^ mix & 0x14d);
                    break;
                case 1:
                    mix ^= (Integer.reverseBytes(val) ^ mix) + (carry >> (state & 0x1F));
                    break;
                case 2:
                    state ^= carry - state;
                    break;
                case 3:
                    state -= state ^ val;
                    break;
                default:
                    mix -= state - current - (carry >>> (current & 0x1F));
                    break;
            }

            temp = mix ^ carry + val + ((state | mix) ^ state & 0x30e);
            // Clearing the sign bit makes the dividend non-negative before % 3, so the key is 0, 1
            // or 2; for example -7 becomes 2147483641, which leaves remainder 1.
            int key = ((Integer.rotateLeft(carry, 15) ^ state ^ temp) & 0x7FFFFFFF) % 3;
            // Creates a bucket's list on first use, so a key's list order follows the visiting
            // order of the values that map to it.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(val ^ temp);
        }
        return buckets;
    }

    /**
     * Same search contract as indexOfMatch, with its own per-element mix: the largest index among
     * the first 32 whose step passes the test, or -1.
     */
    public int lastMatchIndex(int[] array, int target) {
        int temp = seed ^ target;
        int rotator = Integer.reverse(temp) ^ 0x20f192d4;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;

        for (int i = 0; i < len; ++i) {
            int element = array[i];
            int base = temp + ((seed ^ 0x20f192d4) + Integer.rotateLeft(rotator, temp & 0x1F));
            int mix = base ^ (552702676 - rotator ^ ((base | base) ^ base & 0x7b));
            int carry = rotator + Integer.rotateLeft(552702676, rotator & 0x1F);
            int rounds = 1;
            // rounds starts at 1, so this body runs exactly once per element.
            while (rounds-- > 0) {
                mix += element;
                carry -= (carry | 0x20f192d4) ^ carry & 0x139;
            }
            rotator = carry + ((carry + element) * 813 + ((element | 0x20f192d4) ^ 0x40));
            temp = mix + (rotator ^ 0x20f192d4);
            // Parses as (rotateLeft(constant, 4) + rotator) ^ temp, because + binds tighter than
            // ^.
            if ((Integer.rotateLeft(552702676, 4) + rotator ^ temp) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Copies a string map into a LinkedHashMap, renaming each key to prefix + key + a hex tag. The
     * tag comes from state, carry and rotator, which advance with each entry, so the same key
     * gives a different tag at another position or after different earlier entries.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String pf) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 552701864;
        int rotator = reversed ^ 0x20f18fa8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result and a null prefix is treated as empty; the prefix check
        // comes second, so it never runs for a null map.
        if (input == null) {
            return result;
        }
        if (pf == null) {
            pf = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The array is built before the loop, so all four shift amounts use the state and
            // carry at the start of this entry.
            int[] shifts = {(rotator | state) ^ rotator & 0x20, Integer.rotateRight(carry, state & 0x1F), state - state, Integer.highestOneBit(state) ^ carry};
            for (int k = 0; k < 4; k++) {
                // Each of the four steps reads the state left by the step before, so the order of
                // shifts matters.
                state ^= Integer.rotateRight(state, shifts[k] & 0x1F) - (state >> (state & 0x1F));
            }
            carry = (carry - (carry * hash - (rotator - rotator)) | state) ^ state & 0x87;
            state += (rotator >> (hash & 0x1F)) + (state + carry) * 509;
            rotator ^= (rotator | state) ^ rotator & 0x386;

            // Integer.toHexString of a negative int gives eight lowercase digits without a sign.
            // If two input keys end with the same renamed key, the later value replaces the
            // earlier one but keeps the earlier position, as LinkedHashMap does on a repeated put.
            result.put(pf + key + Integer.toHexString(Integer.rotateLeft(carry, 20) - rotator ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, read from the last kept one back to the first, into a long whose low
     * word is the final carry.
     */
    public long hashLongs(long[] array) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552701917;
        int rotator = reversedBytes ^ 0x20f18fdd;
        int len = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < len; ++i) {
            long value = array[len - 1 - i];
            // Folds the long to an int by XORing its high and low halves; for example
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            if (((carry | rotator) ^ carry & 0x186) >= carry) {
                // state is XORed with itself, so it becomes the byte-reversed fold.
                state ^= Integer.reverseBytes(folded) ^ state;
            } else {
                carry ^= carry + carry;
            }
            rotator -= state - folded ^ Integer.rotateLeft(carry, state & 0x1F);
            int mix = state ^ (rotator + state) * 621;
            carry = Integer.lowestOneBit(carry) ^ mix ^ (rotator ^ rotator);
            state = mix - seed * mix;
        }
        // Packs the final state into a long: the high word is rotateLeft(carry, 17) + rotator
        // XORed with state, and the low word is carry as unsigned.
        return (long) (Integer.rotateLeft(carry, 17) + rotator ^ state) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Despite the name, the loop never stops at a hit, so this returns the last index among the
     * first 32 whose step passes the test, or -1.
     */
    public int findFirstMatch(int[] array, int target) {
        int temp = seed ^ target;
        int reversedBytes = Integer.reverseBytes(temp);
        int carry = 552702483;
        int rotator = reversedBytes ^ 0x20f19213;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;

        for (int i = 0; i < len; ++i) {
            int element = array[i];
            // Parses as temp ^ rotator ^ (rotator ^ carry), and XOR is associative, so this equals
            // temp ^ carry.
            temp = temp ^ rotator ^ (rotator ^ carry);
            if ((Integer.lowestOneBit(carry) ^ temp) >= rotator) {
                rotator += carry ^ temp;
            } else {
                temp ^= rotator ^ element;
            }
            carry = Integer.reverseBytes(rotator) ^ rotator;
            int mix = rotator - (temp + carry);
            rotator = mix + (carry * mix + (Integer.reverseBytes(element) ^ carry));
            int rounds = 1;
            // rounds starts at 1, so the branch below runs once per element.
            while (rounds-- > 0) {
                if ((temp + temp) * 733 < rotator) {
                    carry = (seed + temp) * 757;
                } else {
                    int current = seed;
                    temp += (temp + current) * 811 - Integer.rotateLeft(carry, current & 0x1F);
                }
            }
            // The condition is tested once per element after that element's updates, so element i
            // changes every later test.
            if ((Integer.rotateLeft(carry, 27) + rotator ^ temp) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Combines two ints and seed into one int; value_A also sets a rotation distance and enters
     * the final fold, so swapping the arguments generally changes the result.
     */
    public int combineInts(int value_A, int value_B) {
        int temp = value_B ^ value_A ^ seed;
        int rotator = Integer.reverse(temp) ^ 0x20f192e9;
        int shifted = temp + Integer.rotateLeft(552702697, value_A & 0x1F);
        int current = seed;
        int carry = rotator ^ current;
        int mix = shifted ^ (current + shifted) * 7 + shifted * rotator;
        int j = 1;
        // j starts at 1, so this body runs once; j is then reused as the counter of the next loop.
        while (j-- > 0) {
            int folded = rotator + ((Integer.reverse(rotator) ^ carry) - ((carry | carry) ^ carry & 0x1c0));
            rotator = folded ^ (mix ^ mix) + Integer.rotateRight(folded, folded & 0x1F);
        }
        int acc = mix + (rotator + rotator + (seed ^ rotator));
        // Two passes with j = 0 and j = 1; the carry * j term adds nothing on the first pass.
        for (j = 0; j < 2; j++) {
            if ((seed ^ rotator) != j) {
                acc -= Integer.lowestOneBit(rotator) ^ rotator;
            } else {
                rotator += carry * j;
            }
        }
        // Parses as rotateLeft((acc * carry) ^ (carry + value_A), 29) ^ acc ^ rotator.
        return Integer.rotateLeft(acc * carry ^ carry + value_A, 29) ^ acc ^ rotator;
    }

    /**
     * Sorts up to 32 values, in input order, into buckets 0 to 4 held in a TreeMap, so keys
     * iterate ascending. Each list stores value ^ temp as computed for that element.
     */
    public Map<Integer, List<Integer>> bucketByResidue5(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702127;
        int temp = reversedBytes ^ 0x20f190af;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; ++i) {
            int value = values[i];
            carry ^= (carry | state) ^ carry & 0x212;
            // Parses as temp ^ (reverseBytes(seed) ^ temp), so rotator equals reverseBytes(seed)
            // for every element, and only the carry and state taken from earlier elements vary
            // here.
            int rotator = temp ^ (Integer.reverseBytes(seed) ^ temp);
            if ((state ^ rotator) >= 1) {
                carry += Integer.rotateRight(carry, seed & 0x1F);
            } else {
                Integer.reverse(seed);
            }
            int mix = rotator - ((rotator ^ carry) + rotator * carry);
            // state is rebuilt from carry alone, here and for every element.
            state = carry + carry;
            temp = mix - ((mix + state) * 403 ^ (carry + value) * 215);

            // Masking out the sign bit keeps the dividend non-negative, so % 5 gives a key of 0 to
            // 4.
            int key = ((Integer.rotateLeft(carry, 20) - temp ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ temp);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values, read from the last kept one back to the first, into keys 0 to 5.
     * The LinkedHashMap keeps keys in the order each is first produced, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByResidue6(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702485;
        int temp = reversedBytes ^ 0x20f19215;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int rotated = Integer.rotateRight(temp, temp & 0x1F);
            carry = carry + state * temp + (rotated + rotated);
            state = rotated + ((temp >> (seed & 0x1F)) + (carry ^ temp));
            int rounds = 4;
            // Four passes; inside the body rounds is 3, 2, 1 and 0, and the second branch adds
            // that value to carry.
            while (rounds-- > 0) {
                if (state * carry >= temp) {
                    carry -= Integer.rotateLeft(state, state & 0x1F) + (state >>> (seed & 0x1F));
                } else {
                    carry ^= (carry + carry) * 469 ^ carry + rounds;
                }
            }

            // The sign bit is cleared before % 6, so the key is never negative.
            int key = ((Integer.rotateLeft(carry, 22) - temp ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ temp);
        }

        return buckets;
    }

    /**
     * Returns an array the length of the capped input, one derived int per element in input order.
     * An element enters only the test on the next branch, which picks how carry, temp and mix move
     * on.
     */
    public int[] mixArray(int[] values) {
        int bits = Integer.bitCount(seed);
        int carry = 552702556;
        int temp = bits ^ 0x20f1925c;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int elem = values[i];
            int mix = (Integer.bitCount(seed) ^ carry) + (carry >>> (temp & 0x1F));
            int current = seed;
            temp = (temp & 0x128 ^ (temp | current)) + ((current | carry) ^ carry & 0x248) ^ mix ^ Integer.rotateLeft(mix, mix & 0x1F);
            carry ^= Integer.rotateLeft(carry, seed & 0x1F);

            int mix2 = temp + mix;
            // mix2 * 397 wraps on overflow, so a large mix2 can compare below elem.
            if (mix2 * 397 > elem) {
                carry = temp ^ mix ^ mix2;
                temp += (seed + carry) * 681;
            } else {
                int rotated = Integer.rotateRight(temp, temp & 0x1F);
                mix = (seed ^ carry) + rotated;
            }

            // Parses as (rotateLeft(carry, 31) - temp) ^ mix.
            result[i] = Integer.rotateLeft(carry, 31) - temp ^ mix;
        }
        return result;
    }

    /**
     * Derives one int per element, for up to 32 elements, then sorts those derived values; the
     * returned array holds none of the inputs.
     */
    public int[] insertionSortArray(int[] array, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] result = new int[len];
        int carry = 552702059;
        for (int i = 0; i < len; ++i) {
            int value = array[i];
            int current = seed;
            int rotator = (state + carry) * 329 - (state >>> (current & 0x1F)) ^ value;
            int mix = rotator - (rotator + rotator) * 671;
            // Expands to state = (carry ^ current) - mix, since the old state cancels out.
            state -= state + mix - (carry ^ current);
            carry -= current ^ carry;
            int rounds = 1;
            while (rounds-- > 0) {
                if ((state ^ mix) < mix) {
                    // Simplifies to mix = state + (carry ^ state).
                    mix += state - mix + (carry ^ state);
                } else {
                    mix -= mix + state ^ Integer.rotateRight(mix, mix & 0x1F);
                }
            }
            result[i] = Integer.rotateLeft(carry, 1) - mix ^ state;
        }

        // Insertion sort
        for (int i2 = 1; i2 < len; ++i2) {
            int key = result[i2];
            int j2;
            // Shifts earlier entries right while they are strictly larger, or strictly smaller
            // when descending; equal values are not moved past each other, so the sort keeps their
            // relative order.
            for (j2 = i2 - 1; j2 >= 0 && (descending ? result[j2] < key : result[j2] > key); j2--) {
                result[j2 + 1] = result[j2];
            }
            // j2 ends one slot before the gap, so the held key goes to j2 + 1, which is 0 when it
            // is the new smallest, or largest when descending.
            result[j2 + 1] = key;
        }
        return result;
    }

    /**
     * Mixes two ints and seed into one int. The arguments enter first only through value_B ^
     * value_A, so swapping them changes the result only through the shift taken from value_A.
     */
    public int mixPair(int value_A, int value_B) {
        int temp = Integer.reverseBytes(value_B ^ value_A ^ seed) ^ 0x20f1900d;
        int base = 552701965 - (Integer.highestOneBit(552701965) ^ 0x20f1900d);
        int rotated = Integer.rotateRight(temp, seed & 0x1F);
        int current = seed;
        int rotator = base ^ rotated + (base + current) * 593;
        int mix = Integer.bitCount(current) ^ temp;

        // Masking with 3 gives a selector of 0 to 3; default covers 3.
        switch ((Integer.bitCount(seed) ^ rotator) & 3) {
            case 0:
                mix += temp - mix - Integer.rotateRight(rotator, mix & 0x1F);
                break;
            case 1:
                rotator += temp ^ temp;
                break;
            case 2:
                mix += Integer.lowestOneBit(temp) ^ temp;
                break;
            default:
                temp = (temp + temp) * 567;
                break;
        }

        // The three shift amounts are fixed before the loop; each pass uses the low five bits of
        // one of them as a left-shift distance.
        int[] shifts = {temp >> (value_A & 0x1F), Integer.bitCount(mix) ^ mix, rotator ^ temp};
        for (int k = 0; k < 3; k++) {
            temp -= (Integer.bitCount(rotator) ^ mix) - (rotator << (shifts[k] & 0x1F));
        }
        return mix - temp ^ (mix & 0x187 ^ (mix | mix)) ^ Integer.rotateLeft(rotator, 30) - temp;
    }

    /**
     * Same contract as rehashMapKeys: prefix + key + hex tag in a LinkedHashMap, null map giving
     * an empty result, null prefix treated as empty. The tag is built with its own mixing of the
     * key's hashCode.
     */
    public Map<String, String> rehashMapKeysAlt(Map<String, String> input, String pf) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552701828;
        int rotator = reversedBytes ^ 0x20f18f84;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (pf == null) {
            pf = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            carry = Integer.bitCount(carry) ^ state;
            int j = 3;
            do {
                // Chosen only when carry * state, which wraps, equals exactly 18; carry then
                // becomes zero for this pass.
                if (carry * state == 18) {
                    carry -= carry;
                } else {
                    carry ^= Integer.rotateLeft(carry, j & 0x1F);
                }
            } while (--j > 0);
            state -= (carry | rotator) ^ carry & 0x124;
            rotator -= Integer.reverse(hash) ^ carry;

            result.put(pf + key + Integer.toHexString(Integer.rotateLeft(carry, 1) - rotator ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Searches up to 32 elements and returns the last index whose step passes the test, or -1; the
     * elements are not read into the mixing.
     */
    public int findIndexWithReverse(int[] array, int target) {
        int state = seed ^ target;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552701837;
        int mix = reversedBytes ^ 0x20f18f8d;
        int value_length = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;

        for (int i = 0; i < value_length; ++i) {
            int value = array[i];
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                // carry and mix are fixed within this loop, so each of the three passes applies
                // the same step to the running state; it parses as (state + carry) ^
                // (bitCount(carry) ^ mix).
                state = state + carry ^ (Integer.bitCount(carry) ^ mix);
            }
            int current = seed;
            state ^= mix + current + mix * current;
            carry -= mix;
            mix -= (current + mix) * 113 ^ (state + mix) * 639;
            // Parses as (rotateLeft(carry, 25) + mix) ^ state compared with target.
            if ((Integer.rotateLeft(carry, 25) + mix ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Searches up to 32 elements for the last index whose step passes the test, or -1; here the
     * search value is called value, and the elements are not read into the mixing.
     */
    public int findIndexWithShift(int[] array, int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int carry = 552702800;
        int rotator = reversed ^ 0x20f19350;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;

        for (int idx = 0; idx < len; idx++) {
            int element = array[idx];
            int mix = state + (Integer.reverseBytes(seed) ^ state);
            int rounds = 4;
            // Four rounds of do-while; each round stirs rotator from carry, then carry from
            // rotator's highest set bit.
            do {
                rotator ^= carry * carry + (carry + carry);
                carry -= Integer.highestOneBit(rotator) ^ rotator;
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                int current = seed;
                // Parses as ((carry | current) ^ (carry & 0x3d7)) == mix; a hit folds seed and mix
                // into carry, and otherwise rotator takes mix * j, which is zero when j is 0.
                if (((carry | current) ^ carry & 0x3d7) == mix) {
                    carry ^= current + mix;
                } else {
                    rotator ^= mix * j;
                }
            }
            int squared = mix - rotator * rotator;
            state = squared + ((squared ^ squared) - Integer.rotateRight(rotator, rotator & 0x1F)) - (rotator - carry);
            if ((Integer.rotateLeft(carry, 23) + rotator ^ state) == value) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character for
     * which the mixed value's low bit is 0. Joining the returned chunks gives back those
     * characters; no chunk is empty, and a null or empty text gives an empty array.
     */
    public String[] splitByHashBoundary(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 552702387;
        int rotator = reversed ^ 0x20f191b3;
        if (text == null) {
            text = "";
        }
        int value_length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < value_length; i++) {
            char ch = text.charAt(i);
            int mix = carry - ((Integer.lowestOneBit(ch) ^ carry) - Integer.rotateRight(rotator, ch & 0x1F));
            // With wrapping arithmetic state - (state - seed) is exactly seed, so temp equals
            // seed.
            int temp = state - (state - seed);
            for (int j = 0; j < 3; j++) {
                rotator = temp - mix;
            }
            carry = rotator + ch;
            rotator += (temp + carry) * 373;
            // temp ^ temp is zero, so state becomes temp, which is seed.
            state = temp + (temp ^ temp);
            sb = sb.append(ch);
            // Cuts right after the current character; for example, cuts after the first and third
            // characters split "abcd" into "a", "bc" and "d".
            if (((Integer.rotateLeft(carry, 28) ^ state ^ rotator) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the trailing characters that were not followed by a cut as a final chunk.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes two ints and seed, then runs Euclid's algorithm on two positive longs and XORs the
     * greatest common divisor with more mixed bits.
     */
    public long gcdHash(int value_1, int value_2) {
        int temp = value_1 ^ value_2 ^ seed;
        int carry = Integer.bitCount(temp) ^ 0x20f1913e ^ Integer.rotateRight(temp, 30);
        int rotator = (temp + 552702270) * 673 ^ carry + 552702270;
        int current = seed;
        int base = 0x20f1913e ^ carry - current - (carry >> (carry & 0x1F));
        int mix;
        if ((rotator + carry) * 705 >= carry) {
            mix = base - ((current + rotator) * 797 + Integer.rotateRight(rotator, rotator & 0x1F));
            rotator ^= mix + mix - rotator * value_1;
        } else {
            mix = base * rotator;
        }
        int rounds = 3;
        do {
            int doubled = mix + mix;
            // doubled * 605 wraps, so the test against the small counter rounds takes either
            // branch depending on the overflow.
            if (doubled * 605 > rounds) {
                mix ^= (mix ^ mix) + doubled * 301;
            } else {
                rotator ^= carry * rounds ^ (seed + carry) * 321;
            }
        } while (--rounds > 0);
        int shifted = carry + (mix << (mix & 0x1F) ^ rotator >> (value_1 & 0x1F));
        int folded = rotator ^ (Integer.reverse(rotator) ^ mix ^ (Integer.reverse(mix) ^ rotator));
        // Working in long lets Math.abs handle Integer.MIN_VALUE, which gives 2147483648. Adding 0
        // to 255 plus 1 keeps both operands at least 1, so the loop cannot divide by zero and
        // always ends.
        long left = Math.abs((long) value_1) + (folded & 0xff) + 1L;
        long right = Math.abs((long) value_2) + (mix & 0xff) + 1L;

        // Euclid's algorithm
        while (right != 0L) {
            // For example left 12 and right 18 go to (18, 12), then (12, 6), then (6, 0), leaving
            // a gcd of 6 in left.
            long rem = left % right;
            left = right;
            right = rem;
        }

        // left is a positive long; XORing it with the int expression, which is sign-extended, sets
        // all high bits when that expression is negative.
        return left ^ (folded ^ Integer.rotateLeft(mix, 12) ^ shifted);
    }

    /**
     * Builds a 12-bin weighted histogram from the first 64 characters, read from the last one back
     * to the first. Each character adds 1 to 4 to one bin, so the bin total lies between len and 4
     * * len, and a null or empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int rotator = Integer.reverseBytes(state) ^ 0x20f18f96;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] result = new int[12];
        for (int i = 0; i < len; ++i) {
            char ch = text.charAt(len - 1 - i);
            int base = state + (Integer.reverse(rotator) ^ rotator);
            rotator -= 1105403692;
            Integer.rotateLeft(552701846, ch & 0x1F);
            for (int j = 0; j < 3; ++j) {
                int current = seed;
                rotator ^= (rotator ^ current) + (current + base) * 151;
            }
            int temp = base + (Integer.lowestOneBit(ch) ^ rotator);
            int mix;
            // ch is never negative, so this is true only when ch is 0 or when rotator + ch wraps
            // past Integer.MAX_VALUE; for example rotator = Integer.MAX_VALUE and ch = 'a' wraps
            // to a negative sum.
            if (rotator + ch <= rotator) {
                mix = temp - (Integer.bitCount(temp) ^ rotator);
                rotator ^= Integer.lowestOneBit(mix) ^ rotator;
            } else {
                mix = temp ^ (temp ^ 0x20f18f96) - (552701846 >>> (seed & 0x1F));
            }
            state = mix ^ (Integer.highestOneBit(ch) ^ rotator);
            // The masked dividend is non-negative, so the bin is 0 to 11, and (rotator & 3) + 1
            // gives a weight from 1 to 4.
            result[((Integer.rotateLeft(552701846, 8) - rotator ^ state) & 0x7FFFFFFF) % 12] += (rotator & 3) + 1;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose step passes the test, or -1; the elements
     * are not read into the mixing.
     */
    public int findIndexWithXor(int[] array, int target) {
        int temp = seed ^ target;
        int reversed = Integer.reverse(temp);
        int carry = 552702245;
        int rotator = reversed ^ 0x20f19125;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;

        for (int idx = 0; idx < len; ++idx) {
            int element = array[idx];
            int mix = temp - (rotator - temp);
            int current = seed;
            // Parses as (ternary) ^ ((rotator ^ current) + (mix - rotator)); the first branch
            // applies only when rotator * current, which wraps, equals mix.
            carry = (rotator * current == mix ? carry + ((mix | mix) ^ mix & 0x9e ^ rotator * current) : carry ^ rotator * mix) ^ (rotator ^ current) + (mix - rotator);
            temp = mix - (mix ^ rotator) ^ (Integer.reverseBytes(current) ^ carry);
            rotator += carry - rotator ^ ((temp | carry) ^ temp & 0xa7);
            // Masking with 3 gives 0 to 3, and default handles both 2 and 3.
            switch ((Integer.reverse(seed) ^ carry) & 3) {
                case 0:
                    temp = Integer.reverseBytes(carry) ^ rotator;
                    break;
                case 1:
                    temp -= seed ^ carry;
                    break;
                default:
                    rotator = temp - rotator;
                    break;
            }
            if ((Integer.rotateLeft(carry, 4) - rotator ^ temp) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read from the last one back to the first, together with an
     * int key and seed; a null string hashes like the empty one, which returns a result built from
     * the key alone.
     */
    public int hashString(String input_value, int value) {
        int temp = value ^ seed;
        int bits = Integer.bitCount(temp);
        int carry = 552702252;
        int state = bits ^ 0x20f1912c;
        if (input_value == null) {
            input_value = "";
        }
        int len = Math.min(input_value.length(), 64);

        for (int idx = 0; idx < len; ++idx) {
            char ch = input_value.charAt(len - 1 - idx);
            int j = 1;
            // j starts at 1, so the body runs once with j at 0 inside, and the test compares
            // against 0.
            while (j-- > 0) {
                if ((Integer.reverse(state) ^ state) <= j) {
                    // A zero character sets carry to 0, and later multiplications keep it 0 until
                    // the other updates add bits back.
                    carry *= ch;
                } else {
                    state -= Integer.bitCount(carry) ^ temp;
                }
            }
            state = Integer.rotateLeft(state, state & 0x1F);
            // The three terms are fixed from carry before the loop, while the loop updates carry
            // after each one, so each pass mixes a fixed term into a changing carry.
            int[] vars = {carry - ch, (carry | carry) ^ carry & 0x36, (carry + carry) * 697};
            for (j = 0; j < 3; j++) {
                int term = vars[j];
                carry ^= (carry + term) * 495 + (term + carry);
            }
            int current = seed;
            temp = state + current;
            carry -= current + carry ^ ch * temp;
        }
        return Integer.rotateLeft(carry, 10) - state ^ temp;
    }

    /**
     * Splits the first 64 characters into chunks like splitByHashBoundary, but cuts after a
     * character when bit 2, value 4, of the mixed value is clear. No chunk is empty, and joining
     * them gives back those characters.
     */
    public String[] splitByFlag(String input_value) {
        int reversed = Integer.reverse(seed);
        int temp = 552702580;
        int temp2 = reversed ^ 0x20f19274;
        if (input_value == null) {
            input_value = "";
        }
        int val = Math.min(input_value.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < val; ++i) {
            char ch = input_value.charAt(i);
            Integer.rotateLeft(temp, temp & 0x1F);
            int mix = (Integer.reverseBytes(temp) ^ temp2) + ((seed | temp) ^ temp & 0x1d9);
            for (int j = 0; j < 4; j++) {
                // (mix + temp) * 105 wraps, so either branch can run whatever the signs of mix and
                // temp.
                if ((mix + temp) * 105 > 15) {
                    mix += temp ^ temp2;
                } else {
                    temp += temp + j;
                }
            }
            temp2 = (temp2 + temp2) * 301 ^ ((seed | mix) ^ mix & 0x3a2);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(temp, 25) ^ mix ^ temp2) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a value mixed from key, seed and the running
     * state; the input bytes set only the output length.
     */
    public byte[] xorBytes(byte[] array, int key) {
        int reversed = Integer.reverse(key ^ seed);
        int carry = 552702008;
        int rotator = reversed ^ 0x20f19038;
        int value_length = array == null ? 0 : Math.min(array.length, 32);
        byte[] result = new byte[value_length];

        for (int i = 0; i < value_length; ++i) {
            byte value = array[i];
            int diff = rotator - carry;
            rotator -= carry - rotator - (rotator + carry) * 595;
            int rounds = 4;
            int current;
            do {
                int bits = Integer.bitCount(carry) ^ rotator;
                int first = seed;
                int rotated = Integer.rotateLeft(rotator, first & 0x1F);
                current = seed;
                // current and first both equal seed, so each of the four rounds uses the same seed
                // terms while carry goes on changing.
                carry = carry + (bits ^ diff * first) + (rotated - rotator * current);
            } while (--rounds > 0);
            int mix = carry ^ (carry + current) * 957;
            carry = mix + (mix << (current & 0x1F) ^ (diff + diff) * 73);
            for (int j = 0; j < 4; j++) {
                rotator = carry - rotator;
            }
            // The cast to byte keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (diff ^ Integer.rotateLeft(carry, 6) ^ rotator);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose step passes the test, or -1; the elements
     * are not read into the mixing.
     */
    public int findIndexAdd(int[] arr, int value) {
        int temp = seed ^ value;
        int reversed = Integer.reverse(temp);
        int carry = 552702681;
        int rotator = reversed ^ 0x20f192d9;
        int val = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int idx = 0; idx < val; ++idx) {
            int x = arr[idx];
            int mix = carry ^ carry ^ seed * rotator;
            Integer.reverseBytes(rotator);
            Integer.rotateRight(rotator, mix & 0x1F);
            for (int j = 0; j < 4; j++) {
                // temp -= temp + rotator sets temp to -rotator whatever its old value, so after
                // the four passes temp is -rotator.
                temp -= temp + rotator;
            }
            int current = seed;
            rotator ^= rotator * current - (temp ^ mix);
            carry = mix + temp * rotator;
            // Expands to temp = -current, that is, the negated seed.
            temp -= current + temp;
            if ((Integer.rotateLeft(carry, 28) + rotator ^ temp) == value) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Mixes one key with seed in a fixed number of steps and no loop on the input.
     */
    public int mixSingle(int key) {
        int state = seed ^ key;
        Integer.reverse(state);
        int temp = state ^ key;
        int mix = state + key * 552702774;
        // Folds the top 10 bits of temp into its low bits: the unsigned shift by 22 brings them
        // down before the XOR.
        int folded = temp >>> 22 ^ temp;
        int carry = folded + (Integer.reverse(folded) ^ mix);
        for (int j = 0; j < 2; j++) {
            carry ^= 0x530f64;
        }
        // Parses as mix ^ (rotateLeft(constant, 31) + carry).
        return mix ^ Integer.rotateLeft(552702774, 31) + carry;
    }

    /**
     * Returns one long per element, up to 32, each the running value of carry after that element's
     * packed term is subtracted, so element i changes every later entry.
     */
    public long[] hashToLongs(int[] array) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int temp = 552702020;
        int rotator = reversed ^ 0x20f19044;
        int val_length = array == null ? 0 : Math.min(array.length, 32);
        long[] result = new long[val_length];
        long carry = 0L;
        for (int idx = 0; idx < val_length; ++idx) {
            int val = array[idx];
            // Parses as (temp ^ (temp & 0x200)) == state, because & binds tighter than ^.
            if (((temp | temp) ^ temp & 0x200) == state) {
                rotator = state + state;
                state ^= temp + val - Integer.rotateRight(temp, val & 0x1F);
            } else {
                Integer.lowestOneBit(seed);
            }
            int reversedVal = Integer.reverse(val) ^ state;
            int mix = reversedVal + ((Integer.reverseBytes(val) ^ reversedVal) - (Integer.bitCount(seed) ^ state));
            int rounds = 4;
            // Three rounds of do-while with rounds at 3, 2 and 1; each round multiplies state by
            // mix and subtracts rotator rotated right by rounds bits.
            do {
                int product = state * mix;
                state = (product ^ Integer.bitCount(product)) - Integer.rotateRight(rotator, rounds & 0x1F);
            } while (--rounds > 0);
            temp = mix + ((mix ^ rotator) + Integer.rotateRight(mix, seed & 0x1F));
            // Packs a high word from the mixed expression and a low word from temp as unsigned,
            // then subtracts the long from the running carry with wrapping long arithmetic.
            carry -= (long) (Integer.rotateLeft(temp, 16) + rotator ^ state) << 32 ^ temp & 0xFFFFFFFFL;
            result[idx] = carry;
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to one derived int, in input order. An element enters only the
     * carry update after the rounds, through (value | 0) ^ (0 & 0x38b), which is value itself.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        int carry = 552702026;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // XORing a value with itself always gives 0.
            int zero = state ^ state;
            int mix = carry ^ state + carry + (carry << (carry & 0x1F));
            if ((mix ^ zero) <= state) {
                int rotated = Integer.rotateRight(state, mix & 0x1F) ^ zero * mix;
                mix = rotated - (seed * rotated ^ (state + rotated) * 403);
            } else {
                state ^= (zero ^ state) - (mix - state);
            }
            int rounds = 2;
            do {
                // Two rounds with rounds at 2 and then 1; state - state is 0, so each round
                // subtracts state ^ rounds from mix.
                mix = mix - (state - state) - (state ^ rounds);
            } while (--rounds > 0);
            carry = mix ^ (state >>> (zero & 0x1F)) - ((value | zero) ^ zero & 0x38b);
            result[i] = Integer.rotateLeft(carry, 25) - zero ^ state;
        }
        return result;
    }

    /**
     * Returns running totals: entry i is the wrapping long sum of the packed terms for elements 0
     * to i, up to 32 elements.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 552702613;
        int temp = bits ^ 0x20f19295;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Expands to state = val - (state - seed); the old state is subtracted twice and then
            // added back once.
            state -= state - val + (state - seed);
            int rounds = 2;
            while (rounds-- > 0) {
                if (Integer.rotateRight(carry, seed & 0x1F) < temp) {
                    state ^= temp + carry;
                } else {
                    carry -= Integer.rotateLeft(carry, carry & 0x1F);
                }
            }
            int diff = temp - seed;
            if (carry - 1 > 18) {
                // carry ^ carry cancels, so carry becomes diff whenever carry - 1, which can wrap,
                // exceeds 18.
                carry = diff ^ carry ^ carry;
            }
            // The left shift uses only the low five bits of val, so val = 33 shifts by 1.
            temp = carry << (val & 0x1F);
            // Adds a long whose high word is the mixed expression and whose low word is carry as
            // unsigned; the sum wraps on long overflow.
            total += (long) (Integer.rotateLeft(carry, 5) + temp ^ state) << 32 ^ carry & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, in order, with a key and seed; null text is treated as empty
     * and gives a value built from the key alone.
     */
    public int hashChars(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int carry = 552701886;
        int rotator = reversed ^ 0x20f18fbe;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int mix = rotator ^ (carry + rotator) * 255 + (rotator ^ ch);
            int temp = carry ^ mix - seed;
            // Parses as (temp ^ (temp & 0x373)) != mix; (temp | temp) is just temp.
            if (((temp | temp) ^ temp & 0x373) != mix) {
                temp = state - state - (temp + temp) * 699;
                state ^= (mix | mix) ^ mix & 0x226;
            } else {
                mix ^= (mix | temp) ^ mix & 0x2f0;
            }
            int folded = state - (Integer.reverse(state) ^ state);
            int sum = temp + ((Integer.reverseBytes(ch) ^ temp) + (Integer.bitCount(folded) ^ folded));
            state = folded + (seed + folded) * 419;
            // The left shift uses only the low five bits of ch, so characters 32 code points apart
            // shift mix by the same amount.
            carry = sum ^ (mix << (ch & 0x1F) ^ (state + state) * 219);
            rotator = mix - (Integer.highestOneBit(carry) ^ mix ^ (carry ^ mix));
        }
        return Integer.rotateLeft(carry, 5) - rotator ^ state;
    }

    /**
     * Mixes one value with seed in a fixed sequence of steps.
     */
    public int diffuseInt(int value) {
        int state = seed ^ value;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552701873;
        int rotator = reversedBytes ^ 0x20f18fb1;
        int rounds = 2;
        int shift;
        do {
            shift = state & 0x1F;
            // Parses as (rotator - (rotator << shift)) >> shift, an arithmetic shift; shift is
            // taken from state, which does not change here, so both rounds use the same distance.
            rotator = rotator - (rotator << shift) >> shift;
        } while (--rounds > 0);
        // The test depends only on seed and a constant, so every call on the same seed takes the
        // same branch.
        if (seed + 552701873 > 28) {
            state ^= Integer.rotateRight(552701873, state & 0x1F) - value * state;
        } else {
            carry = 552701873 + (Integer.rotateLeft(552701873, value & 0x1F) ^ Integer.rotateRight(state, shift));
        }
        int mix = carry >> (carry & 0x1F) ^ (rotator + rotator) * 807 ^ state;
        int scaled = (mix + mix) * 823;
        return mix ^ Integer.rotateLeft((scaled + scaled) * 825, 21) ^ scaled;
    }

    /**
     * Same contract as rehashMapKeys: prefix + key + hex tag in a LinkedHashMap, null map giving
     * an empty result and null prefix treated as empty. The tag's state advances with each entry,
     * so it depends on the entries that came before.
     */
    public Map<String, String> remapKeys(Map<String, String> input, String pf) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702586;
        int rotator = reversedBytes ^ 0x20f1927a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (pf == null) {
            pf = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            if (Integer.rotateRight(rotator, carry & 0x1F) >= state) {
                state = rotator * rotator;
                Integer.highestOneBit(hash);
            } else {
                rotator -= (carry + rotator) * 437;
            }
            // rotator ^ rotator is 0, so this adds rotator * rotator to rotator.
            rotator -= (rotator ^ rotator) - rotator * rotator;
            // The arithmetic right shift takes its distance from the key's hashCode, so keys whose
            // hashCode low five bits match shift state by the same amount.
            carry = (Integer.bitCount(rotator) ^ state) + (state >> (hash & 0x1F));
            state += (seed + state) * 63;

            result.put(pf + key + Integer.toHexString(Integer.rotateLeft(carry, 3) - rotator ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Derives one int per element, up to 32, then sorts the derived values with the same stable
     * insertion sort as insertionSortArray.
     */
    public int[] sortMixedValues(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 552701818;
        int rotator = reversed ^ 0x20f18f7a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            rotator = rotator - ((Integer.reverseBytes(state) ^ carry) - rotator * carry) - (state + carry ^ ((carry | carry) ^ carry & 0x5b));
            int rounds = 4;
            do {
                // Compares state with its highest set bit cleared against the round counter 4, 3,
                // 2, 1; a state of 0 or a single set bit gives 0 and takes the first branch.
                if ((Integer.highestOneBit(state) ^ state) <= rounds) {
                    carry = carry + rotator ^ ((state | rotator) ^ state & 0xe7);
                } else {
                    carry += carry - seed;
                }
            } while (--rounds > 0);
            int mix = state + (state * rotator ^ (state + value) * 51) ^ Integer.rotateRight(rotator, value & 0x1F);
            // Parses as mix ^ (mix << (carry & 0x1F)).
            state = mix ^ mix << (carry & 0x1F);
            result[i] = Integer.rotateLeft(carry, 22) + rotator ^ state;
        }

        // Insertion sort
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Like bucketByResidue6: values are read from the last kept one back to the first into keys 0
     * to 5, kept in first-produced order, storing value ^ temp. temp is never updated after its
     * seed-derived start, so every stored value is XORed with the same temp.
     */
    public Map<Integer, List<Integer>> groupByResidue6(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702643;
        int temp = reversedBytes ^ 0x20f192b3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int mix = state + ((carry ^ value) - (Integer.highestOneBit(state) ^ carry));
            for (int j = 0; j < 3; j++) {
                // carry is fixed within this loop, so mix gains the same shifted carry three
                // times, wrapping as needed.
                mix += carry << (carry & 0x1F);
            }
            carry += carry * mix ^ Integer.rotateRight(mix, value & 0x1F);
            state = mix - (temp + carry) * 907;
            // The masked dividend is non-negative, so % 6 gives keys 0 to 5.
            int key = ((Integer.rotateLeft(carry, 17) - temp ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ temp);
        }
        return buckets;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a mix of that input byte with the running
     * state, key and seed.
     */
    public byte[] mixBytes(byte[] array, int key) {
        int state = key ^ seed;
        Integer.reverse(state);
        int value_length = array == null ? 0 : Math.min(array.length, 32);
        byte[] result = new byte[value_length];

        int val = 552702202;
        for (int idx = 0; idx < value_length; ++idx) {
            // Java bytes are signed, so 0xFF is read as -1 and sign-extended here.
            int x = array[idx];
            int mix = val & 0x24d ^ (val | val);
            int current = seed;
            val = state * current + (mix ^ x);
            // (state + state) * 393 wraps, so the branch cannot be told from the sign of state
            // alone.
            if ((state + state) * 393 >= val) {
                mix = state >> (val & 0x1F) ^ val + state;
            } else {
                val -= current * val;
            }
            state ^= x * val ^ state + x;
            result[idx] = (byte) (Integer.rotateLeft(val, 3) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Returns running wrapping long sums of packed terms, one per element, up to 32, like
     * cumulativeLongs but with different per-element mixing.
     */
    public long[] cumulativeLongsB(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 552702574;
        int mix = bits ^ 0x20f1926e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long t = 0L;

        for (int i = 0; i < len; ++i) {
            int val = values[i];
            int temp = state - (Integer.reverseBytes(val) ^ mix);
            mix -= Integer.lowestOneBit(val) ^ temp;
            int rounds = 3;
            while (rounds-- > 0) {
                // Holds only when the byte-reversed mix is 0, since XOR with temp then leaves temp
                // unchanged.
                if ((Integer.reverseBytes(mix) ^ temp) == temp) {
                    mix += carry * mix;
                } else {
                    mix = Integer.rotateRight(temp, seed & 0x1F);
                }
            }
            // state is rebuilt from seed and carry alone, so the element reaches the output only
            // through mix.
            state = seed * carry;
            int rotated = Integer.rotateRight(state, state & 0x1F);
            carry = (carry ^ ((carry | state) ^ carry & 0x54)) - seed + rotated;
            t += (long) (Integer.rotateLeft(carry, 18) + mix ^ state) << 32 ^ carry & 0xFFFFFFFFL;
            result[i] = t;
        }

        return result;
    }

    /**
     * Mixes one value with seed through a fixed sequence of steps.
     */
    public int foldInt(int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int carry = 552702103;
        int rotator = bits ^ 0x20f19097;
        // Parses with ^ looser than &, as (rotator | constant) ^ (rotator & 0xf5).
        int sum = state + (((rotator | 0x20f19097) ^ rotator & 0xf5) + (state + rotator)) + 552702103;
        int mix = (sum ^ 0x20f19097) - (sum - sum);
        int rounds = 3;
        do {
            if (mix >> 23 > 552702103) {
                int diff = mix - rounds;
                rotator = diff ^ diff;
            }
        } while (--rounds > 0);
        // rotator does not change here, so carry is XORed with the same term four times; an even
        // number of equal XORs leaves carry where it started.
        for (int j = 0; j < 4; j++) {
            carry ^= (rotator + rotator) * 579;
        }
        return Integer.rotateLeft(carry, 27) - rotator ^ mix;
    }

    /**
     * Produces a list of up to 64 longs; count is clamped to the range 0 to 64, so a negative
     * count gives an empty list and 100 gives 64 entries. count is also XORed into the starting
     * state, so different counts change every entry, not just the length.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int carry = 552702779;
        int rotator = reversed ^ 0x20f1933b;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            rotator += (carry ^ state) + Integer.rotateRight(carry, carry & 0x1F);
            for (int j = 0; j < 4; j++) {
                // The unsigned shift uses seed's low five bits, so the left side is never negative
                // while state may be, which steers the branch.
                if (rotator >>> (seed & 0x1F) <= state) {
                    carry -= carry * rotator;
                } else {
                    state = carry * rotator;
                }
            }
            carry -= Integer.rotateRight(carry, seed & 0x1F) ^ (Integer.bitCount(carry) ^ carry);
            state += (state + rotator) * 225;
            // Packs the high word from the mixed expression and the low word from carry as
            // unsigned.
            result.add((long) (Integer.rotateLeft(carry, 14) ^ state ^ rotator) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, in order, with a key and seed; null text is treated as
     * empty.
     */
    public int hashText(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int carry = 552702349;
        int rotator = reversed ^ 0x20f1918d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // A fresh array per character; its three terms are filled after rotator and carry are
            // updated for this character.
            int[] terms = new int[3];
            char ch = text.charAt(i);
            // The shift distance is the low five bits of rotator - (state + ch) * 997, because &
            // binds looser than - and *.
            int shifted = carry >>> (rotator - (state + ch) * 997 & 0x1F);
            rotator = shifted ^ ((carry + carry) * 709 ^ shifted * shifted);
            carry = carry - rotator ^ state << (ch & 0x1F);
            terms[0] = seed ^ rotator;
            terms[1] = (ch + rotator) * 405;
            terms[2] = rotator + state;
            for (int j = 0; j < 3; j++) {
                rotator ^= (Integer.reverse(state) ^ carry) - (rotator - terms[j]);
            }
            state ^= rotator - carry + Integer.rotateRight(rotator, carry & 0x1F);
        }
        return Integer.rotateLeft(carry, 2) ^ state ^ rotator;
    }

    /**
     * Derives one int per element, up to 32, then sorts them with the stable insertion sort used
     * by the other sorting methods.
     */
    public int[] sortDerivedValues(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 552702356;
        int rotator = reversed ^ 0x20f19194;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mix = carry + ((carry + value) * 777 - (carry >> (state & 0x1F))) ^ (seed + state) * 895 - (state + value) * 399;
            for (int j = 0; j < 3; j++) {
                // mix + rotator can wrap, so large positive values can drop to negative and take
                // the else branch.
                if (mix + rotator > 29) {
                    rotator ^= rotator << (seed & 0x1F);
                } else {
                    // state ^ state is 0, so this branch sets rotator to 0.
                    rotator = state ^ state;
                }
            }
            int diff = mix - (value + rotator + Integer.rotateLeft(rotator, seed & 0x1F));
            carry = diff + (state ^ diff);
            result[i] = Integer.rotateLeft(carry, 30) ^ state ^ rotator;
        }

        // Insertion sort
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose step passes the test, or -1; the element
     * feeds state, rotator and an extra update when rotator + rotator equals it.
     */
    public int findIndexWithRotation(int[] array, int target) {
        int state = seed ^ target;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702023;
        int rotator = reversedBytes ^ 0x20f19047;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int element = array[i];
            state += (rotator | element) ^ rotator & 0x323;
            int mix = carry ^ (Integer.rotateRight(state, carry & 0x1F) ^ state << (state & 0x1F));
            for (int j = 0; j < 3; j++) {
                int current = seed;
                rotator += rotator * current - (mix + rotator) * 159;
                // state - state is 0, so mix becomes state rotated left by seed's low five bits;
                // state is fixed in this loop, so all three passes give mix the same value.
                mix = Integer.rotateLeft(state, current & 0x1F) + (state - state);
            }
            rotator += (mix + mix) * 231 - Integer.rotateLeft(rotator, element & 0x1F);
            if (rotator + rotator == element) {
                int folded = mix - mix ^ (rotator ^ state);
                rotator ^= (Integer.reverseBytes(seed) ^ folded) - (folded + state) * 829;
            }
            carry = rotator + rotator + (Integer.bitCount(rotator) ^ state);
            if ((Integer.rotateLeft(carry, 20) + rotator ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes up to 16 by 16 cells into a long like hashMatrix, but reads each row from its first
     * column forward.
     */
    public long hashMatrixForward(int[][] matrix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702355;
        int rotator = reversedBytes ^ 0x20f19193;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int j = 0; j < colCount; j++) {
                    int cell = matrix[i][j];
                    // The three shift amounts are taken from rotator, carry and state before the
                    // loop; each pass uses one as the left-shift distance for rotator.
                    int[] shifts = {Integer.rotateRight(rotator, state & 0x1F), carry - rotator, carry * carry};
                    for (int k = 0; k < 3; k++) {
                        rotator = (seed ^ state) - (rotator << (shifts[k] & 0x1F));
                    }
                    int mixed = Integer.reverse(cell) ^ rotator;
                    // The cell enters only through its bit-reversed value XORed with rotator.
                    rotator = (rotator ^ Integer.lowestOneBit(seed)) + mixed;
                    carry ^= (carry + carry) * 779 - (seed ^ carry);
                    state += (state | carry) ^ state & 0x365;
                }
            }
        }
        return (long) (Integer.rotateLeft(carry, 8) ^ state ^ rotator) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 ints to one derived int in input order; the element's low five bits
     * also set the rotation distance used twice per step.
     */
    public int[] scrambleArray(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702760;
        int temp = reversedBytes ^ 0x20f19328;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int shift = value & 0x1F;
            int mix = temp ^ Integer.rotateRight(carry, shift);
            int current = seed;
            state ^= carry ^ current;
            // Parses as (carry - carry) & 3, since - binds tighter than &.
            switch (carry - carry & 3) {
                case 0:
                    carry ^= Integer.rotateRight(state, carry & 0x1F);
                    break;
                case 1:
                    carry = carry & 0x6a ^ (carry | current);
                    carry ^= mix + mix;
                    break;
                case 2:
                    state -= Integer.lowestOneBit(current) ^ carry;
                    break;
                case 3:
                    mix <<= state & 0x1F;
                    break;
                default:
                    state ^= (value + mix) * 739 + mix * carry;
                    break;
            }
            int rounds = 4;
            // Four passes with rounds at 3, 2, 1 and 0 inside; the unsigned shift uses that value
            // as its distance.
            while (rounds-- > 0) {
                if ((seed + state) * 519 >= carry) {
                    mix = (carry ^ mix) - (Integer.reverseBytes(mix) ^ state);
                } else {
                    carry >>>= rounds & 0x1F;
                }
            }
            int sum = mix + ((carry + carry) * 449 ^ (mix + state) * 501);
            temp = sum - (seed + carry + Integer.rotateRight(sum, shift));
            // Parses as carry -= (carry - state) ^ (carry >>> (carry & 0x1F)).
            carry -= carry - state ^ carry >>> (carry & 0x1F);
            result[i] = Integer.rotateLeft(carry, 14) - temp ^ state;
        }
        return result;
    }

    /**
     * Produces up to 64 longs, count clamped to 0 to 64, with each step keyed by a descending
     * index limit - 1 down to 0; count also enters the starting state.
     */
    public List<Long> generateLongsReverse(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int carry = 552702042;
        int rotator = bits ^ 0x20f1905a;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            Integer.rotateLeft(carry, carry & 0x1F);
            for (int j = 0; j < 2; j++) {
                rotator = (Integer.highestOneBit(seed) ^ state) - (rotator + seed) * 117;
            }
            // Only the low five bits of index are used, so index 33 shifts by 1, like index 1.
            int shift = index & 0x1F;
            int mix = rotator - ((state >>> shift) - ((carry | state) ^ carry & 0x2c7));
            carry ^= state - state + Integer.rotateLeft(state, seed & 0x1F);
            int rounds = 3;
            // An arithmetic shift, so a negative mix stays negative.
            state = mix >> shift;
            while (rounds-- > 0) {
                carry -= Integer.rotateRight(state, state & 0x1F);
                // Parses as state -= (mix + state) ^ (mix >> (carry & 0x1F)).
                state -= mix + state ^ mix >> (carry & 0x1F);
            }
            Integer.reverseBytes(index);
            rotator = seed + carry ^ ((carry | carry) ^ carry & 0x26a);
            // Packs the high word from the mixed expression and the low word from carry as
            // unsigned.
            result.add((long) (Integer.rotateLeft(carry, 24) - rotator ^ state) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Derives one int per element, up to 32, then sorts the derived values with selection sort;
     * unlike the insertion sorts, equal values may change their relative order.
     */
    public int[] selectionSortArray(int[] values, boolean descending) {
        int bits = Integer.bitCount(seed);
        int carry = 552702574;
        int rotator = bits ^ 0x20f1926e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int sum = carry + (carry ^ value);
            int rotated = Integer.rotateRight(sum, rotator & 0x1F);
            int mix = sum - (value + rotator ^ Integer.rotateRight(rotated, sum & 0x1F));
            int rounds = 2;
            do {
                int shifted = rotated << (mix & 0x1F);
                int current = seed;
                // Parses as (rotator ^ mix) - ((rotated ^ (shifted + (mix + current) * 791)) ^
                // bitCount(current)).
                rotated = (rotator ^ mix) - (rotated ^ shifted + (mix + current) * 791 ^ Integer.bitCount(current));
            } while (--rounds > 0);
            carry = mix * rotator;
            result[i] = Integer.rotateLeft(carry, 24) ^ rotated ^ rotator;
        }

        // Selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Picks the smallest remaining value, or the largest when descending; a strict
                // comparison keeps the first of several equal candidates.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose step passes the test, or -1; the elements
     * are not read into the mixing.
     */
    public int findIndexWithReverseBits(int[] array, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int carry = 552702575;
        int rotator = reversed ^ 0x20f1926f;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int element = array[i];
            int shift = rotator & 0x1F;
            int mix = state ^ rotator - state + Integer.rotateRight(state, shift);
            int rounds = 4;
            do {
                // rotator + carry can wrap; the first branch sets carry to seed, since carry ^
                // seed ^ carry is seed.
                if (rotator + carry >= rounds) {
                    carry ^= seed ^ carry;
                } else {
                    mix = (Integer.reverseBytes(rounds) ^ mix) + mix * rounds;
                }
            } while (--rounds > 0);
            carry = Integer.rotateLeft(mix, shift);
            state = mix + carry * rotator;
            if ((Integer.rotateLeft(carry, 24) + rotator ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts tagged strings for up to 32 entries: each is trimmed and given a hex tag of 0 to 1f
     * taken from the running mix, and the map counts how often each tagged text appears, in order
     * of first appearance. A null entry hashes as 0 and is tagged as an empty base, so entries
     * with the same text can get different tags and count apart.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 552701949;
        int rotator = bits ^ 0x20f18ffd;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String text = strings[i];
            int hash = text == null ? 0 : text.hashCode();
            int rounds = 4;
            int inner = 4;
            int current;
            do {
                current = seed;
                // The conditional applies to the whole right side: state gains rotator * hash
                // unless (state + seed) * 479, which wraps, equals 7; in that case it gains carry
                // ^ inner ^ (rotator - carry).
                state += (state + current) * 479 != 7 ? rotator * hash : carry ^ inner ^ rotator - carry;
            } while (--inner > 0);
            state += state ^ rotator ^ state - rotator;
            int mix = carry - (((carry | state) ^ carry & 0x123) - ((carry | current) ^ carry & 0xb0));
            while (rounds-- > 0) {
                state ^= rotator * state - (mix ^ mix);
                rotator = state << (mix & 0x1F);
            }
            rotator -= state - mix - (mix ^ rotator);
            carry = mix - (mix - mix - (rotator >> (state & 0x1F)));
            String original = strings[i];
            // The mask keeps five bits, so the hex suffix is "0" to "1f"; for example " ab " with
            // tag 31 becomes "ab1f".
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 3) - rotator ^ state) & 0x1F);
            Integer count = counts.get(tagged);
            int next = 1;
            // A missing key starts at 1; a repeat stores the old count plus 1.
            if (count != null) {
                next = 1 + count;
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Buckets up to 32 values, read from the last kept one back to the first, into keys 0 to 14,
     * kept in first-produced order, storing value ^ temp.
     */
    public Map<Integer, List<Integer>> bucketByResidue15(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702809;
        int temp = reversedBytes ^ 0x20f19359;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int[] shifts = {Integer.rotateLeft(carry, state & 0x1F), state * carry};
            for (int j = 0; j < 2; j++) {
                // Each pass uses the low five bits of one precomputed shift amount for the
                // unsigned right shift of carry.
                carry += Integer.rotateLeft(temp, carry & 0x1F) - (carry >>> (shifts[j] & 0x1F));
            }
            int mix = state ^ (carry << (carry & 0x1F) ^ carry >> (seed & 0x1F));
            int rounds = 4;
            do {
                temp ^= seed + carry;
                carry += temp ^ mix;
            } while (--rounds > 0);
            temp -= carry - value ^ (temp + value) * 721;
            state = mix ^ (Integer.highestOneBit(mix) ^ carry);
            // Clearing the sign bit keeps the dividend non-negative, so % 15 gives 0 to 14.
            int key = ((Integer.rotateLeft(carry, 1) ^ state ^ temp) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ temp);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose step passes the test, or -1; the elements
     * are not read into the mixing.
     */
    public int findIndexWithBitCount(int[] array, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int carry = 552702059;
        int rotator = bits ^ 0x20f1906b;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int element = array[i];
            carry ^= (seed + state) * 157 ^ ((rotator | carry) ^ rotator & 0x13f);
            rotator += state - state;
            int mix = (state + state) * 107;
            int rounds = 3;
            while (rounds-- > 0) {
                // Three passes with rounds at 2, 1 and 0 inside; carry + rounds can wrap, which
                // flips the comparison.
                if (carry + rounds <= mix) {
                    carry += mix - seed;
                } else {
                    rotator -= carry ^ rotator;
                }
            }
            state = mix + ((Integer.lowestOneBit(carry) ^ carry) + (carry + carry));
            if ((Integer.rotateLeft(carry, 19) ^ state ^ rotator) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes one value with seed; value is also used as a shift distance and enters the final tail.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        int rotator = Integer.reverse(state) ^ 0x20f1926e;
        int carry = (552702574 + state) * 163;
        for (int j = 0; j < 3; j++) {
            carry += rotator ^ rotator;
        }
        int mix = rotator ^ (rotator ^ carry ^ (Integer.reverse(carry) ^ rotator));
        int temp = carry ^ state - carry;
        for (int j = 0; j < 4; j++) {
            // The left shift uses temp's low five bits; the first branch sets mix from state
            // shifted by value's low five bits, and the other folds seed into state.
            if (temp << (temp & 0x1F) <= mix) {
                mix = state << (value & 0x1F);
            } else {
                int current = seed;
                state += current ^ mix ^ (state ^ current);
            }
        }
        int tail = state + (value + temp);
        // Parses as (rotateLeft(temp + ((temp ^ mix) + (mix ^ tail)), 9) - mix) ^ tail.
        return Integer.rotateLeft(temp + ((temp ^ mix) + (mix ^ tail)), 9) - mix ^ tail;
    }

    /**
     * Builds a 15-bin weighted histogram from the first 64 characters, in order; each character
     * adds 1 to 4 to one bin, and null or empty text gives all zeros.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int carry = 552702314;
        int rotator = reversedBytes ^ 0x20f1916a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] result = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int mix = (carry ^ Integer.lowestOneBit(carry)) - ch - seed * rotator;
            for (int j = 0; j < 2; j++) {
                rotator += mix >> (seed & 0x1F) ^ (Integer.lowestOneBit(state) ^ rotator);
            }
            for (int j = 0; j < 2; j++) {
                // Each pass uses the rotator left by the one before it, so the two passes differ
                // even though the formulas repeat.
                mix ^= (rotator + state) * 561;
                rotator -= (state + j) * 967 + (seed + mix) * 697;
            }
            carry = mix ^ Integer.rotateLeft(rotator, seed & 0x1F);
            // The masked dividend is non-negative, so the bin is 0 to 14, and the weight (rotator
            // & 3) + 1 is 1 to 4.
            result[((Integer.rotateLeft(carry, 2) - rotator ^ state) & 0x7FFFFFFF) % 15] += (rotator & 3) + 1;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |divisor| + 1, where
     * divisor comes from the running mix. The denominator is at least 1 and both parts are
     * positive, so signs are kept and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        int carry = 552702457;
        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps only the low 32 bits of the double's encoding; for
            // example 1.0 gives 0 because its set bits are all in the high word.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = (carry + carry) * 81 ^ (Integer.highestOneBit(state) ^ carry);
            for (int j = 0; j < 4; j++) {
                carry -= (state + state) * 697 + (Integer.bitCount(state) ^ mix);
                state += mix ^ state ^ (state + mix) * 111;
            }
            int temp = state - bits - ((carry | bits) ^ carry & 0xa3) ^ mix;
            state = (temp | temp) ^ temp & 0x1ea;
            int divisor = temp ^ (seed ^ temp ^ carry * bits);
            carry += (bits | state) ^ state & 0x156;
            // Done in double, so Math.abs of a negative divisor, even Integer.MIN_VALUE, gives a
            // positive value and no overflow; for example value 2.0, masked term 3 and divisor -5
            // give 2.0 * 4 / 6 = 1.333.
            result[i] = values[i] * (((Integer.rotateLeft(carry, 11) ^ state ^ divisor) & 0x7f) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return result;
    }

    /**
     * Mixes two ints and seed like gcdHash, then folds the gcd of two offset operands into the
     * result.
     */
    public long gcdMix(int value_1, int value_2) {
        int temp = value_1 ^ value_2 ^ seed;
        int rotator = Integer.reverseBytes(temp) ^ 0x20f1928d;
        int mix = temp - (rotator + value_1) * 735;
        int rounds = 2;
        while (rounds-- > 0) {
            // Recomputed from seed alone on each pass, so rotator holds the same value in both
            // rounds.
            rotator = Integer.reverseBytes(seed) ^ 0x20f1928d;
            mix ^= Integer.rotateLeft(rotator, rotator & 0x1F);
        }
        int carry = 0x20f1928d ^ (mix + 552702605) * 37;
        Integer.rotateLeft(rotator, value_1 & 0x1F);
        Integer.rotateLeft(mix, carry & 0x1F);
        for (int j = 0; j < 2; j++) {
            rotator += (mix << (rotator & 0x1F)) + (seed ^ rotator);
        }
        int folded = mix ^ (Integer.reverseBytes(mix) ^ rotator) + (mix + mix) * 277;
        // Each operand is at least 1 after the offset, and Math.abs works on the long, so
        // Integer.MIN_VALUE gives 2147483648 and the loop below cannot divide by zero.
        long left = Math.abs((long) value_1) + (folded & 0xff) + 1L;
        long right = Math.abs((long) value_2) + (carry & 0xff) + 1L;

        // Euclid's algorithm
        while (right != 0L) {
            // Stops when the remainder is 0, leaving the gcd in left; for example 10 and 4 go to
            // (4, 2), then (2, 0), giving 2.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // XORs the positive gcd with the sign-extended int mix of folded, rotated carry and
        // rotator.
        return left ^ (folded ^ Integer.rotateLeft(carry, 22) ^ rotator);
    }
}
