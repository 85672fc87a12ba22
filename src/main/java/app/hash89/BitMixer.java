/*
 * Turns ints, int pairs, longs, doubles, strings and arrays into scrambled outputs. Each result
 * comes from a few int accumulators that start from the public seed field and fixed constants and
 * go through rounds of shifts, rotations, multiplies and XORs. No method writes seed or any other
 * field, so calls are independent and a result changes only when the arguments or seed change.
 * Array and string methods walk the capped input once, feeding each element into the running
 * accumulators; they then emit one derived value per element, sort those values, bucket them into
 * a map, report where a derived value equals a target, or cut the string where a derived value's
 * low bits are zero. The pair methods that return long end in a Euclidean gcd loop on two positive
 * operands built from the arguments, and mixHashed alone calls out to IntHasher.
 */
package app.hash89;

import app.hash55.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mischfunktionen über einen gemeinsamen Instanz-Seed.
 *
 * Die Methoden begrenzen ihre Eingaben auf höchstens 32 Elemente
 * (Zeichenketten auf 64 Zeichen, Matrizen auf 16 x 16).
 */
public final class BitMixer {

    // Per-Instanz-Seed, der allen Mischoperationen gemeinsam ist.
    public int seed = 491496;

    /**
     * Final, so the constructor's single assignment is the only value it ever holds.
     */
    public final long fixedKey;

    /**
     * Leaves seed at its field initializer, so two fresh instances give identical results until
     * one of them has seed reassigned.
     */
    public BitMixer() {
        fixedKey = 396253032L;
    }

    /**
     * A null matrix gives rows = 0 and the digest comes from the initial acc, state and mix alone.
     * Null rows are skipped, and rows and columns past the 16th are ignored.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 396253058;
        int mix = bitCount ^ 0x179e5782;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left: with cols = 3, j = 0, 1, 2 reads indices 2, 1,
                // 0.
                int v = matrix[i][cols - 1 - j];
                Integer.rotateRight(state, seed & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // state and acc do not change inside this loop, so the three passes subtract
                    // the same amount three times.
                    mix -= (state + state) * 929 - (state + acc) * 731;
                }
                int branch = (state + state) * 219 & 3;
                if (branch != 0) {
                    int rotated;
                    int shifted;
                    if (branch != 1) {
                        if (branch == 2) {
                            mix = seed + acc;
                        } else {
                            rotated = Integer.rotateRight(acc, seed & 0x1f);
                            shifted = (mix | mix) ^ mix & 0x299;
                            state += rotated ^ shifted;
                        }
                    } else {
                        rotated = (seed + acc) * 239;
                        shifted = acc >> (mix & 0x1f);
                        state += rotated ^ shifted;
                    }
                } else {
                    acc -= Integer.lowestOneBit(acc) ^ state;
                }
                // Minus binds tighter than XOR, so this is ((mix ^ A) - B) ^ (C - D). The cell
                // value v enters the digest only through C, as (v | acc) ^ (acc & 0x28f).
                mix = (mix ^ ((acc + state) * 435 ^ (Integer.lowestOneBit(seed) ^ acc))) - ((acc | acc) ^ acc & 0x1df)
                        ^ ((v | acc) ^ acc & 0x28f) - ((state | state) ^ state & 0x3bb);
            }
        }
        // The high 32 bits hold rotateLeft(acc, 3) ^ state ^ mix, and the low 32 bits hold acc.
        // Masking with 0xffffffffL stops sign extension: for acc = -1 the mask yields
        // 0x00000000FFFFFFFF, while an unmasked -1 would XOR all 64 bits and flip the high half.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive operands from a, b and the mixed words, then returns their gcd XOR a
     * mixed int. Any pair of ints is accepted, including Integer.MIN_VALUE.
     */
    public long hashPairWide(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 396253587;
        int mix = reverseBytes ^ 0x179e5993;
        int branch = (mixed ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 396253587 + (Integer.reverse(seed) ^ mixed ^ mixed * 396253587);
            } else {
                mix += reverseBytes;
            }
        } else {
            mixed = (mix ^ a) - Integer.rotateRight(396253587, mix & 0x1f);
        }
        int spread = mixed ^ mix + a;
        int folded = spread - acc ^ (acc & 0x366 ^ (seed | acc));
        int scaled = (spread + a) * 237 - (Integer.reverseBytes(spread) ^ spread);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (spread & 0xff) + 1 makes both operands at least 1, so the loop below starts with
        // two positive values.
        long na = Math.abs((long) a) + (spread & 0xff) + 1L;
        long nb = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // euklidischer Algorithmus
        while (true) {
            // Euclid's loop: for na = 12, nb = 18 the pairs go (18, 12), (12, 6), (6, 0), and
            // previous = 6, the gcd, is returned. Remainders strictly shrink, so the loop ends.
            long previous = na;
            na = nb;
            if (na == 0L) {
                // The int expression spread ^ (rotateLeft(scaled, 4) + folded) is sign-extended to
                // long before the XOR, so a negative value sets all upper 32 bits of the result.
                return previous ^ (spread ^ Integer.rotateLeft(scaled, 4) + folded);
            }
            nb = previous % na;
        }
    }

    /**
     * Follows the same scheme as hashPairWide: derive positive operands from a and b plus the low
     * byte of a mixed word, take their gcd, and XOR in a mixed int.
     */
    public long combineHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x179e58fd;
        int state = seed;
        // The arithmetic shift distance is state & 0x1f, so it stays within 0 to 31 whatever seed
        // holds.
        int base = (396253437 >> (state & 0x1f)) - (396253437 + state) * 857;
        int folded = (base | mixed) ^ base & 0x10d ^ base;
        int spread = folded ^ mixed + folded + (Integer.highestOneBit(mixed) ^ folded);
        int left = reversed + reversed - (mixed + spread) * 579;
        int right = spread - (mixed + mixed);
        int tail = left + a - (mixed << (seed & 0x1f));
        // Both operands are at least 1, as in hashPairWide, because the long cast precedes
        // Math.abs and 1 to 256 is added.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (right & 0xff) + 1L;
        // euklidischer Algorithmus
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as (rotateLeft(right, 28) - left) ^ tail, sign-extended to long and XORed
                // with the gcd.
                return previous ^ (Integer.rotateLeft(right, 28) - left ^ tail);
            }
            y = previous % x;
        }
    }

    /**
     * Produces a byte keystream from salt and seed and XORs it onto the input. A null input gives
     * an empty array, and only the first 32 bytes are read.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 396253578;
        int mix = reverseBytes ^ 0x179e598a;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Input bytes are used only in the final XOR and never feed the accumulators, so the
            // keystream depends on salt and seed alone. Scrambling the output again with the same
            // salt and seed therefore restores the first 32 input bytes.
            byte b = input[i];
            int step = (acc ^ mixed) - (mixed ^ mix);
            int limit = 2;
            for (int j = 0; j < limit; j++) {
                // mix and seed do not change inside this loop, so step drops by (mix - seed)
                // exactly twice.
                step -= mix - seed;
            }
            int folded = step - ((mixed | step) ^ mixed & 0x5d);
            int state = seed;
            mixed ^= (state | mixed) ^ mixed & 0x2fd ^ folded - state;
            int round = limit;
            // Runs with round = 2 and then round = 1; the unsigned shift result is compared with
            // the current round number.
            do {
                if (folded >>> (mixed & 0x1f) == round) {
                    mixed ^= mixed >> (mix & 0x1f) ^ mix - seed;
                } else {
                    mix -= folded + folded - (folded >> (seed & 0x1f));
                }
            } while (--round > 0);
            acc = folded ^ (Integer.lowestOneBit(mixed) ^ folded);
            // Parsed as ((rotateLeft(acc, 15) - mix) ^ mixed ^ b); the byte cast keeps the low 8
            // bits of the keystream XOR the input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ mixed ^ b);
        }
        return out;
    }

    /**
     * The returned array holds values derived from each element, not the input values, and these
     * are then sorted. A null input gives an empty array.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 396253044;
        int mix = bitCount ^ 0x179e5774;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int shifted;
            if ((Integer.bitCount(mix) ^ state) != v) {
                shifted = acc - (mix << (state & 0x1f));
                state = Integer.rotateRight(shifted, seed & 0x1f);
            } else {
                shifted = acc >>> (v & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                // After this loop shifted equals mix >> (state & 0x1f) whichever branch ran above,
                // so the branch reaches later steps only through its update of state.
                shifted = mix >> (state & 0x1f);
            }
            int spread = mix + ((state << (seed & 0x1f)) + state * shifted);
            int rotated = shifted + Integer.rotateLeft(state, shifted & 0x1f);
            int folded = spread - ((Integer.bitCount(spread) ^ spread) - (state + v));
            mix = folded - (v + folded) * 657;
            acc = rotated - ((rotated + rotated) * 133 + mix * rotated);
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        // Insertion sort. The strict comparison never moves equal keys past each other, so ties
        // keep their order. Ascending trace on [5, 3, 4]: key 3 shifts 5 right to give [3, 5, 4],
        // then key 4 shifts 5 to give [3, 4, 5].
        for (int i = 1; i < cap; i++) {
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
     * Returns the last index whose derived value equals needle, or -1 if none does or haystack is
     * null. needle also seeds mixed, so the derived sequence differs for each needle.
     */
    public int indexOfValue(int[] haystack, int needle) {
        int mixed = seed ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int acc = 396253346;
        int mix = bitCount ^ 0x179e58a2;
        int m = haystack == null ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < m; i++) {
            int v = haystack[i];
            for (int k = 0; k < 3; k++) {
                mix ^= Integer.rotateRight(mix, acc & 0x1f) + (Integer.highestOneBit(mix) ^ mix);
            }
            int step = acc - ((mixed ^ mixed) + (acc >> (v & 0x1f)));
            int shift = mix & 0x1f;
            mixed -= Integer.rotateLeft(step, shift) + mixed * mixed;
            mix -= mixed >>> shift ^ mix >> (mixed & 0x1f);
            acc = step + (((v | step) ^ step & 0x49) - (step + mixed));
            // best is overwritten on every match, so matches at indices 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 4) ^ mixed ^ mix) == needle) best = i;
        }
        return best;
    }

    /**
     * Builds one derived value per element (at most 32) and sorts them with the same stable
     * insertion sort as sortedCopy.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 396253999;
        int mix = reverse ^ 0x179e5b2f;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        int i = 0;
        while (i < cap) {
            int v = values[i];
            // Runs once per element before anything else, so acc at index i depends on every
            // earlier step.
            acc ^= acc - seed;
            if (mix + acc == v) {
                int shifted = mix - state ^ acc << (state & 0x1f);
                mix = shifted ^ (Integer.reverse(acc) ^ shifted);
            } else {
                state = (acc | mix) ^ acc & 0x376;
            }
            for (int k = 0; k < 4; k++) {
                int step = mix + (acc + mix) * 323;
                // At k = 0 the term state * k is zero, so the first pass mixes in only acc * step.
                mix = step + (state * k ^ acc * step);
            }
            mix = mix ^ acc >> (seed & 0x1f) ^ (state + acc) * 215;
            out[i] = Integer.rotateLeft(acc, 6) + mix ^ state;
            i++;
        }
        // Reuses i from the generation loop, starting again at 1. Strict comparisons keep equal
        // values in their generated order.
        for (i = 1; i < cap; i++) {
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
     * Emits one derived int per input element, at most 32, in input order and unsorted. A null
     * input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 396253320;
        int mix = reverseBytes ^ 0x179e5888;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = (input[i]);
            int base = seed;
            int step = acc - (mix - base ^ acc + v);
            int spread;
            if ((step + state) * 667 != state) {
                state += state ^ v ^ state << (step & 0x1f);
                spread = mix ^ state + step;
            } else {
                spread = mix - state;
            }
            acc = step + (spread - v) ^ (v ^ state ^ ((spread | v) ^ spread & 0x3b3));
            // For branch 0 or 3, acc keeps the value set on the line above; only branches 1 and 2
            // change it.
            int branch = Integer.rotateRight(state, base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc += (acc | acc) ^ acc & 0x3d7 ^ (state + acc) * 17;
                    }
                } else {
                    acc = seed + spread - spread * state;
                }
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            mix = seed ^ acc;
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Derives values whose branch choice depends on the element bits, then sorts them ascending or
     * descending with a stable insertion sort.
     */
    public int[] sortCopy(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 396253348;
        int mix = reverse ^ 0x179e58a4;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = input[i];
            int step = acc + ((state ^ v) - Integer.rotateLeft(state, state & 0x1f));
            for (int k = 0; k < 3; k++) {
                step += seed * mix - (step >> (step & 0x1f));
            }
            int folded = step + ((mix | state) ^ mix & 5);
            // state ^ state is zero, so this sets mix to 2 * mix - state, with int overflow
            // wrapping.
            mix += (state ^ state) + (mix - state);
            // Parsed as ((v | folded) ^ (folded & 0x1d0)) & 3, giving a branch from 0 to 3 drawn
            // from the low two bits.
            int branch = ((v | folded) ^ folded & 0x1d0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            folded ^= mix + folded;
                        } else {
                            mix -= Integer.lowestOneBit(folded) ^ folded ^ Integer.rotateLeft(mix, seed & 0x1f);
                        }
                    } else {
                        state ^= (Integer.reverse(state) ^ mix) - mix * state;
                    }
                } else {
                    folded += Integer.rotateRight(folded, mix & 0x1f);
                }
            } else {
                state += (state | mix) ^ state & 0x2f5;
            }
            acc = folded ^ ((mix | mix) ^ mix & 0x232);
            out[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }
        for (int i = 1; i < cap; i++) {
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
     * Splits the first 64 characters into consecutive chunks. A null or empty text gives an empty
     * array.
     */
    public String[] chunkText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 396253577;
        int mix = reverse ^ 0x179e5989;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array is allocated for each character.
            int[] tmp = new int[3];
            char ch = text.charAt(i);
            int base = seed;
            acc -= state - base;
            tmp[0] = acc * ch;
            tmp[1] = (mix | acc) ^ mix & 0x3ad;
            tmp[2] = acc - base;
            for (int j = 0; j < 3; j++) {
                mix = acc + acc + ((tmp[j] | state) ^ state & 0x235);
            }
            state += mix - seed;
            mix = (acc + state) * 815;
            // The character is appended before the cut test, so every chunk holds at least one
            // character, and joining the chunks gives back the first min(64, length) characters.
            cur.append(ch);
            // A chunk ends after this character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk only when it is non-empty, so no empty string is ever
        // returned.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups the first 32 elements into buckets 0 to 4. The lists hold v ^ mix rather than v, and
     * a null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketFive(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 396253217;
        int mix = bitCount ^ 0x179e5821;
        if (input == null) input = new int[0];
        int cap = Math.min(input.length, 32);
        // A LinkedHashMap keeps buckets in order of first use, not in key order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < cap) {
            // Reads the capped prefix backwards: with 40 elements, cap is 32 and indices 31 down
            // to 0 are visited.
            int v = input[(cap - 1) - i];
            state = state + (mix ^ state) - (mix ^ Integer.reverseBytes(v));
            mix = (acc >> (acc & 0x1f)) + (state * v - (acc >> (seed & 0x1f)));
            int j = 0;
            while (j < 3) {
                if (acc >> (state & 0x1f) < j) {
                    acc = (seed + state) * 389 - (acc - acc);
                } else {
                    mix -= Integer.lowestOneBit(j) ^ acc;
                }
                j += 1;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder is not negative: -7
            // masked is 2147483641, giving 1, whereas -7 % 5 would be -2.
            int bucket = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
            i++;
        }
        return groups;
    }

    /**
     * Works like groupByBucketFive but uses 16 buckets and a different mixing sequence; buckets
     * again appear in order of first use and the elements are visited in reverse.
     */
    public Map<Integer, List<Integer>> groupByBucketSixteen(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 396253861;
        int mix = reverseBytes ^ 0x179e5aa5;
        if (input == null) input = new int[0];
        int cap = Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int k = 0;
        while (k < cap) {
            int v = input[(cap - 1) - k];
            int base = seed;
            int shifted = state - (state >> (base & 0x1f));
            int step = shifted - (shifted * acc + (mix + v) * 635);
            // step - step is zero, so state becomes step + mix - base.
            state = step + (step - step + (mix - base));
            for (int j = 0; j < 2; j++) {
                state += (state + state) * 151;
            }
            mix ^= (state << (acc & 0x1f)) - ((acc | mix) ^ acc & 0xc6);
            for (int j = 0; j < 3; j++) {
                acc += (acc + acc) * 519 - (acc - mix);
                state -= (state | mix) ^ state & 0x3d1;
            }
            acc += Integer.rotateRight(acc, mix & 0x1f);
            // The sign bit is cleared before the remainder, so the bucket lies in 0 to 15.
            int bucket = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
            k++;
        }
        return groups;
    }

    /**
     * Counts tags made of each trimmed string plus a hex suffix from 0 to 1f taken from the
     * running state. The same string can land under different tags at different positions. Null
     * elements count under a tag that has only the suffix, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 396253570;
        int mix = reverse ^ 0x179e5982;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int k = 0;
        while (k < limit) {
            String key = input[k];
            // A null key hashes as 0 here and still advances the accumulators.
            int hk = key == null ? 0 : key.hashCode();
            int shift = mix & 0x1f;
            acc += Integer.rotateRight(state, shift) ^ ((state | hk) ^ state & 0x161);
            int spread = mix ^ (Integer.reverse(acc) ^ mix) + Integer.rotateRight(state, shift);
            int folded = spread + (((spread | spread) ^ spread & 0x291) - Integer.rotateLeft(state, seed & 0x1f));
            int base = seed;
            if (state * base < folded) {
                mix = folded - (Integer.lowestOneBit(base) ^ folded);
                acc = ((folded | acc) ^ folded & 0xf9) + (acc - hk);
            } else {
                mix = folded - ((base ^ acc) + (state + state));
            }
            int n = 0;
            while (n < 4) {
                // seed ^ acc differs from acc exactly when seed is non-zero, so the choice between
                // the two updates is set by seed, not by acc.
                if ((seed ^ acc) != acc) {
                    mix ^= (mix >> (hk & 0x1f)) + (mix + acc) * 125;
                } else {
                    mix = (Integer.lowestOneBit(mix) ^ acc) - (Integer.reverse(state) ^ acc);
                }
                n = n + 1;
            }
            // Integer.toHexString of a value masked to 0x1f yields "0" to "1f"; for example " ab "
            // with suffix value 0x1a becomes "ab1a".
            String tag = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(tag);
            counts.put(tag, prev == null ? 1 : prev + 1);
            k = k + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another through a fixed sequence of rounds. No input is rejected.
     */
    public int scrambleSingle(int value) {
        int mixed = value ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0x179e5aa7;
        int rotated = Integer.rotateRight(mixed, mix & 0x1f) + Integer.rotateLeft(396253863, mixed & 0x1f);
        // (mixed | mixed) is mixed, so this reduces to mixed & 0x186: folded keeps only those mask
        // bits.
        int folded = mixed ^ ((mixed | mixed) ^ mixed & 0x186);
        int step = rotated - (seed + mix ^ (mix + mix) * 659);
        int round = 2;
        do {
            int next = mix - (step + folded) * 175;
            // next ^ (next ^ next) is next, so each of the two passes simply sets mix to next.
            mix = next ^ (next ^ next);
        } while (--round > 0);
        int sum = step + (mix + step);
        int k = 0;
        while (k < 3) {
            if (folded + folded <= mix) {
                mix ^= (folded + mix) * 463;
            } else {
                folded += Integer.rotateLeft(sum, seed & 0x1f) ^ ((folded | folded) ^ folded & 0x1bf);
            }
            k = k + 1;
        }
        // Parsed as folded ^ (rotateLeft(sum, 23) - mix).
        return folded ^ Integer.rotateLeft(sum, 23) - mix;
    }

    /**
     * Each output slot is the running XOR of the per-element longs so far, so out[i] ^ out[i - 1]
     * gives element i's own contribution. A null input gives an empty array.
     */
    public long[] foldToLongs(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 396253285;
        int mix = reverseBytes ^ 0x179e5865;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[limit];
        long folded = 0L;
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            // Runs three passes with round = 2, 1, 0, each comparing a shifted mix with the
            // current round.
            for (int round = 2; round >= 0; round--) {
                if (mix >> (state & 0x1f) != round) {
                    mix = mix * acc ^ acc - state;
                } else {
                    state ^= (state + mix) * 159;
                }
            }
            int base = seed;
            // Multiplication binds first, so this takes the low two bits of acc * base.
            int branch = 3 & acc * base;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += acc - state ^ (base + state) * 255;
                    } else {
                        state -= acc - base;
                    }
                } else {
                    state ^= (acc + mix) * 769 - (mix + mix) * 343;
                }
            } else {
                mix -= (mix + v) * 445 - (mix + acc) * 803;
            }
            int step = acc + (mix ^ state);
            mix = state - v;
            acc = step + ((Integer.reverseBytes(mix) ^ state) + (step >>> (state & 0x1f)));
            // An arithmetic shift, so a negative state stays negative; with the default seed
            // 491496 the distance, seed & 0x1f, is 8.
            state >>= seed & 0x1f;
            // The high half holds rotateLeft(acc, 17) + mix ^ state, and the low half holds acc
            // masked to 32 unsigned bits so that it does not sign-extend into the high half.
            folded ^= (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty input returns the packing of the initial
     * accumulators.
     */
    public long digestLongs(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 396253579;
        int mix = reverse ^ 0x179e598b;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[i];
            int base = seed;
            // The long is folded to int as its low half XOR its high half, so 0x0000000100000002
            // becomes 1 ^ 2 = 3. The first part simplifies to state - mix because base cancels.
            acc ^= state + base - (mix + base) ^ (int) (v ^ (v >>> 32));
            int step = state - (state ^ acc) + base;
            state = step - (mix >>> (step & 0x1f));
            int round = 4;
            // Runs four times; only acc and mix change inside the loop, while state stays fixed.
            do {
                acc ^= (acc + acc) * 307 - (Integer.bitCount(seed) ^ state);
                mix -= Integer.highestOneBit(seed) ^ mix;
            } while (--round > 0);
            mix += (state + acc) * 713;
        }
        // Packs the same way as digestMatrix: the high half holds rotateLeft(acc, 6) ^ state ^
        // mix, and the low half holds acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int mixValue(int value) {
        int i = seed ^ value;
        // i >> 24 is an arithmetic shift, so a negative i adds its sign-extended top byte, between
        // -128 and -1.
        int ii = (Integer.reverseBytes(i) ^ 0x179e58b8) + (i >> 24);
        int h = 396253368 - (i >>> (ii & 0x1f) ^ ((seed | i) ^ i & 0x1ea));
        int rotated = h - Integer.rotateLeft(i, h & 0x1f);
        for (int k = 0; k < 3; k++) {
            // The test uses (i + k) * 767 with int overflow, so which branch runs depends on i and
            // can change between passes.
            if ((i + k) * 767 >= k) {
                ii -= ii * value ^ (seed ^ i);
            } else {
                rotated = i - seed;
            }
        }
        if ((Integer.reverse(1) ^ ii) != ii) {
            i += (ii | rotated) ^ ii & 0x7d ^ i << (ii & 0x1f);
        } else {
            ii ^= rotated >>> (i & 0x1f);
        }
        return (value | i) ^ i & 0x10f ^ i
                ^ Integer.rotateLeft(rotated ^ ((rotated | i) ^ rotated & 0x1f6) + (i << (seed & 0x1f)), 25)
                ^ ii;
    }

    /**
     * Chooses one of four pre-mixes from the low two bits of mixed - x, then runs the same gcd
     * step as hashPairWide on operands that are each at least 1.
     */
    public long combineWide(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 396253142;
        int k = reverseBytes ^ 0x179e57d6;
        int branch = mixed - x & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        h = 396253142 - (((mixed | k) ^ mixed & 0x16f) + ((mixed | x) ^ mixed & 0x38d));
                    } else {
                        // mixed ^ mixed cancels, so mixed becomes k ^ (mixed << 22).
                        mixed ^= mixed ^ k ^ mixed << 22;
                    }
                } else {
                    h = 396253142 + (k - mixed + (Integer.lowestOneBit(k) ^ k));
                }
            } else {
                mixed -= Integer.highestOneBit(mixed) ^ k;
            }
        } else {
            k -= Integer.highestOneBit(k) ^ mixed;
        }
        int joined = mixed | x;
        int scaled = mixed + mixed * h;
        int spread = (k - ((mixed & 0x395 ^ joined) + (joined ^ mixed & 0x376)) ^ h - x)
                + ((h | h) ^ h & 0xb2 ^ (seed ^ h));
        int t = scaled ^ scaled - spread;
        // The long cast precedes Math.abs, so x = Integer.MIN_VALUE still gives a positive
        // operand; t and h each add a low byte plus 1.
        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;
        // euklidischer Algorithmus
        while (true) {
            long previous = a;
            a = b;
            if (a == 0L) {
                // Parsed as t ^ (rotateLeft(h, 16) - spread), then sign-extended and XORed with
                // the gcd.
                return previous ^ (t ^ Integer.rotateLeft(h, 16) - spread);
            }
            b = previous % a;
        }
    }

    /**
     * Cuts the first 64 characters into non-empty chunks in original order. A null input is
     * treated as empty and gives an empty array.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 396253835;
        int x = reverseBytes ^ 0x179e5a8b;
        if (s == null)
            s = "";
        int mm = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < mm) {
            char c = s.charAt(i);
            h += h - h;
            int k = 0;
            while (k < 4) {
                // Runs four times per character; each pass updates either state or x, and the test
                // is made again on the new values.
                if ((Integer.reverseBytes(x) ^ x) >= state) {
                    state = Integer.bitCount(state) ^ x ^ h * state;
                } else {
                    int base = seed;
                    x = (x ^ base) + (h - base);
                }
                k++;
            }
            int y1 = state ^ state - c;
            int a0 = h * y1;
            int b1 = Integer.highestOneBit(seed) ^ x;
            int[] tmp = new int[] { a0, b1 };
            int j = 0;
            while (j < 2) {
                h ^= (tmp[j] + h) * 557;
                j++;
            }
            state = y1 - ((x + h) * 903 + (y1 >>> (c & 0x1f)));
            x = Integer.rotateRight(state, seed & 0x1f);
            cur.append(c);
            int mix = Integer.rotateLeft(h, 11) + x ^ state;
            // A chunk closes after the current character when bits 0 and 2 of mix are both clear.
            if ((mix & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |q| + 1. Both are
     * positive, so the sign of each input is kept, and NaN or infinite inputs give NaN or infinite
     * outputs.
     */
    public double[] transformDoubles(double[] input) {
        int x = seed;
        Integer.reverse(x);
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        int h = 396253923;
        int i = 0;
        while (i < out.length) {
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing.
            int vi = (int) bits;
            int diff = x - h;
            int shift = vi & 0x1f;
            h = diff >>> shift;
            int p = diff ^ Integer.rotateRight(x, h & 0x1f) + (h >>> (x & 0x1f));
            int base = seed;
            if ((x + base) * 67 == p) {
                p -= x + x - ((h | x) ^ h & 0x2d2);
                x += p >>> shift;
            } else {
                h -= (h + p) * 725;
            }
            int q = p - (Integer.rotateLeft(h, base & 0x1f) + Integer.rotateLeft(p, x & 0x1f));
            int branch = Integer.rotateRight(q, shift) & 3;
            int extra;
            if (branch != 0) {
                if (branch == 1) {
                    q = h * x - (q + x);
                } else if (branch == 2) {
                    int hShift = h & 0x1f;
                    h = (x << hShift) + (h >> hShift);
                } else if (branch != 3) {
                    int current = seed;
                    x += q * current - (x - current);
                } else {
                    extra = (vi + x) * 615;
                    q ^= extra;
                }
            } else {
                extra = Integer.rotateLeft(h, shift) + (q >>> (h & 0x1f));
                q ^= extra;
            }
            x += (seed | x) ^ x & 0x209;
            int du = Integer.rotateLeft(h, 27) ^ x ^ q;
            // The divisor is at least 1, so it is never zero; for example 2.0 with du & 0x7f = 3
            // and q = -9 gives 2.0 * 4 / 10 = 0.8. Casting q to double before Math.abs avoids the
            // int overflow at Integer.MIN_VALUE.
            out[i] = input[i] * ((du & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Uses the same scaling form as transformDoubles, input * ((bits & 0x7f) + 1) / (|k| + 1),
     * with its own mixing sequence. A null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 396253430;
        int k = bitCount ^ 0x179e58f6;
        if (input == null)
            input = new double[0];
        double[] res = new double[Math.min(input.length, 32)];
        for (int i = 0; i < res.length; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            int vi = (int) bits;
            int j = 3;
            // Runs with j = 3, 2, 1; j enters only the second update.
            do {
                if (k - x < 14) {
                    h -= x + k;
                } else {
                    x -= h + j ^ ((k | x) ^ k & 0x2db);
                }
            } while (--j > 0);
            int nn;
            if ((k >> (k & 0x1f)) != 11) {
                nn = h - (k - h);
                x -= k + nn - ((x | k) ^ x & 0x149);
            } else {
                nn = x * k - (h ^ x);
            }
            int q = k ^ (Integer.lowestOneBit(vi) ^ x ^ seed + nn);
            h = x - nn;
            x -= (vi + h) * 407;
            k = q + ((x + h) * 443 + (Integer.bitCount(q) ^ q));
            double factor = (Integer.rotateLeft(h, 18) ^ x ^ k) & 0x7f;
            // factor lies between 0 and 127 and |k| + 1 is at least 1, so the quotient is finite
            // for finite input, and the sign of input[i] is kept.
            res[i] = input[i] * (factor + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    /**
     * Reverses the first 64 characters and cuts them into non-empty chunks. With no cut, "abc"
     * returns ["cba"]. A null input gives an empty array.
     */
    public String[] splitString(String s) {
        int ii = seed;
        int reverse = Integer.reverse(ii);
        int h = 396253584;
        int k = reverse ^ 0x179e5990;
        if (s == null)
            s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < limit) {
            // The cap is applied first and the reading is backwards, so only the first 64
            // characters are used, last one first.
            char c = s.charAt((limit - 1) - i);
            int x1 = ii - (k * c + (h - ii));
            int branch = (Integer.reverseBytes(x1) ^ x1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k += c;
                    } else {
                        x1 += Integer.rotateLeft(x1, c & 0x1f);
                    }
                } else {
                    x1 -= (seed + h) * 393;
                }
            } else {
                k ^= (x1 ^ c) - (seed ^ h);
            }
            ii = x1 & 0x313 ^ (x1 | k) ^ Integer.rotateLeft(k, h & 0x1f);
            h -= (k >> (ii & 0x1f)) - (Integer.bitCount(c) ^ h);
            ii = (seed + ii) * 471 - (ii + h) * 249;
            h += (h + k) * 641 ^ Integer.rotateRight(k, c & 0x1f);
            cur.append(c);
            // A chunk closes when the low two bits of the mixed value are both zero, which happens
            // more often than in chunkText, where two separate bits must both be clear.
            if (((Integer.rotateLeft(h, 13) + k ^ ii) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index whose derived value equals target, or -1. The derived values depend
     * on target through x and on every element before them.
     */
    public int findIndexMixed(int[] nums, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 396253519;
        int k = reverseBytes ^ 0x179e594f;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        int hit = -1;
        int i = 0;
        while (i < lim) {
            int v = nums[i];
            if ((k ^ h) > h) {
                Integer.highestOneBit(k);
            } else {
                h ^= x ^ (k + h) * 833;
            }
            x = (k | v) ^ k & 0x2d6;
            int qq = k + v * k;
            int shift = x & 0x1f;
            // Shift binds before &, so this is (x << (x & 0x1f)) & 3; a shift of 2 or more leaves
            // both low bits zero.
            int branch = x << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = (qq ^ x) - (x >>> (seed & 0x1f));
                    } else {
                        h -= Integer.rotateRight(x, shift) ^ (h + h) * 55;
                    }
                } else {
                    int current = seed;
                    qq = (qq + current) * 567 - (Integer.lowestOneBit(current) ^ x);
                }
            } else {
                x ^= h - x;
            }
            int scaled = (x + h) * 651;
            int base = seed;
            h -= scaled ^ x - base;
            int mix = qq + (qq >> (base & 0x1f));
            k = mix ^ (Integer.highestOneBit(x) ^ mix);
            // hit is overwritten on each match, so the highest matching index wins.
            if ((Integer.rotateLeft(h, 25) - k ^ x) == target) hit = i;
            i = i + 1;
        }
        return hit;
    }

    /**
     * Groups the first 32 elements, in reverse, into buckets 0 to 8. A TreeMap returns the buckets
     * in ascending key order, unlike the insertion-ordered maps of the other grouping methods.
     */
    public Map<Integer, List<Integer>> groupByBucketNine(int[] input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int cursor = 396253257;
        int mix = reverseBytes ^ 0x179e5849;
        if (input == null) input = new int[0];
        int cap = Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < cap) {
            int v = input[(cap - 1) - i];
            int k2 = v & 0x1f;
            int k4 = 0;
            // Both passes assign the same mix + cursor, so h ends as that sum.
            while (k4 < 2) {
                h = mix + cursor;
                k4 = k4 + 1;
            }
            int step = cursor + (mix + cursor - (h ^ cursor));
            int k3 = h + (h - seed);
            int bits = Integer.bitCount(v) ^ step;
            // rotateLeft uses only the low five bits of its distance, which k2 already is.
            cursor = step - (Integer.rotateLeft(k3, k2) ^ bits);
            int base = seed;
            if (mix << (base & 0x1f) == k3) {
                mix -= cursor - base;
                k3 = Integer.bitCount(v) ^ cursor;
            } else {
                cursor = (k3 >> (k3 & 0x1f)) - (mix - base);
            }
            mix += (seed + cursor) * 593;
            h = k3 - (Integer.highestOneBit(mix) ^ k3);
            // Clearing the sign bit keeps the remainder non-negative, so bucket lies in 0 to 8.
            int bucket = ((Integer.rotateLeft(cursor, 23) ^ h ^ mix) & 0x7fffffff) % 9;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
            i = i + 1;
        }
        return groups;
    }

    /**
     * Mixes a, b and seed into one int through three conditional rounds and a final combine.
     */
    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        int bitCount = Integer.bitCount(z);
        int h = 396253895;
        int k = bitCount ^ 0x179e5ac7;
        int length = 3;
        // Runs with length = 3, 2, 1; z may change between passes, which alters the next test.
        do {
            if (k + length >= z) {
                h ^= (k | a) ^ k & 0x5a ^ (z + a) * 183;
            } else {
                z -= h * length ^ (Integer.bitCount(k) ^ h);
            }
        } while (--length > 0);
        int spread = k + (Integer.rotateLeft(h, z & 0x1f) - ((k | a) ^ k & 0x198));
        int rotated = Integer.rotateRight(spread, seed & 0x1f);
        // spread ^ spread is zero, so this branch runs only when rotated is 0.
        if ((spread ^ spread) == rotated) {
            int diff = rotated - a;
            rotated = diff + spread * diff;
        } else {
            h ^= (spread + h) * 785;
        }
        // Parsed as ((rotated ^ (rotated + spread - (a + h) * 399)) - (spread + h)) ^ (h * h) ^
        // (rotateLeft(h, 26) - spread).
        return (rotated ^ rotated + spread - (a + h) * 399) - (spread + h) ^ h * h ^ Integer.rotateLeft(h, 26) - spread;
    }

    /**
     * Mixes one int with seed and returns an int; any input is accepted.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 396253238;
        int mix = reverseBytes ^ 0x179e5836;
        // The loop body runs once, with round = 0.
        for (int round = 0; round < 1; round++) {
            if (((acc | mix) ^ acc & 0x33c) < 2) {
                // mix - mix is zero, so this sets mixed to mixed ^ Integer.reverseBytes(mixed).
                mixed = mixed ^ Integer.reverseBytes(mixed) ^ mix - mix;
            } else {
                // With round = 0 this reduces to mixed ^ (mixed & 0x1e4), which adds mixed with
                // the 0x1e4 bits cleared.
                acc += (mixed | round) ^ mixed & 0x1e4;
            }
        }
        int folded = mixed ^ (mixed ^ acc) + Integer.rotateRight(mixed, seed & 0x1f);
        int scaled = folded + (folded + mix) * 801;
        int tail;
        if (mix + acc == 13) {
            tail = scaled ^ value;
            scaled ^= ((tail | tail) ^ tail & 0x26b) - Integer.rotateLeft(tail, seed & 0x1f);
        } else {
            tail = (mix >> (value & 0x1f)) + acc * scaled;
        }
        int spread = tail ^ seed + tail - Integer.rotateRight(tail, value & 0x1f);
        return scaled ^ Integer.rotateLeft(acc + scaled - (Integer.highestOneBit(spread) ^ spread), 4) - spread;
    }

    /**
     * Mixes a, b and seed, then picks one of four final forms from bits 26 and 27 of folded.
     */
    public int mixPairNarrow(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0x179e57fa;
        int shift = a & 0x1f;
        int step = mixed - (Integer.rotateLeft(mix, shift) ^ mix + 396253178);
        for (int k = 0; k < 2; k++) {
            if (396253178 >> (mix & 0x1f) >= k) {
                mix += (mix << (step & 0x1f)) - (0x179e57fa ^ mix);
            } else {
                mix = (0x179e57fa | step) ^ 0x4a;
            }
        }
        int spread = step + (Integer.rotateRight(step, shift) ^ (Integer.bitCount(a) ^ 0x179e57fa));
        int folded = mix - ((a + 396253178) * 737 + (Integer.bitCount(mix) ^ spread));
        // The arithmetic shift by 26 then & 3 selects bits 26 and 27: for folded = 0x0C000000 the
        // branch is 3.
        int branch = folded >> 26 & 3;
        int result;
        if (branch != 0) {
            int state;
            if (branch != 1) {
                if (branch != 2) {
                    result = spread ^ folded ^ 396253178 - folded;
                } else {
                    state = seed;
                    result = state ^ folded;
                }
            } else {
                state = Integer.rotateLeft(spread, spread & 0x1f) - (0x179e57fa ^ folded);
                result = state ^ folded;
            }
        } else {
            result = (Integer.rotateRight(spread, shift) ^ Integer.rotateLeft(folded, spread & 0x1f)) + folded;
        }
        return result ^ (spread ^ Integer.rotateLeft(396253178, 19));
    }

    /**
     * A new IntHasher is created on every call. The result depends on its spinIntWithMask of value and on
     * seed.
     */
    public int mixHashed(int value) {
        int hashed = new IntHasher().spinIntWithMask(value);
        int mixed = seed ^ hashed;
        int reverse = Integer.reverse(mixed);
        int acc = 396253235;
        int mix = reverse ^ 0x179e5833;
        // Both passes set acc to mixed + mixed, and mix ends as its start value plus 2 * mixed.
        for (int k = 0; k < 2; k++) {
            acc = mixed + mixed;
            mix += mixed;
        }
        int shifted = mixed >>> (seed & 0x1f);
        int spread = mix ^ shifted * acc + Integer.rotateLeft(mix, mix & 0x1f);
        int scaled = spread + (shifted + spread) * 385;
        return Integer.rotateLeft(acc ^ (scaled >> (seed & 0x1f)) - (hashed ^ acc), 26) + scaled ^ shifted;
    }

    /**
     * count is clamped to 0 to 64, so a negative count returns an empty list and 100 returns 64
     * entries.
     */
    public List<Long> expandToLongs(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 396253795;
        int mix = reverse ^ 0x179e5a63;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0 and feeds the first branch's updates.
            int remaining = limit - 1 - i;
            int step = mix - ((Integer.lowestOneBit(mixed) ^ acc) + (mix - acc));
            int spread = mixed + ((seed | mixed) ^ mixed & 0x30a);
            int spreadShift = spread & 0x1f;
            mix = step - Integer.rotateRight(acc, spreadShift);
            int mixShift = mix & 0x1f;
            if (acc << mixShift <= mix) {
                mixed = spread - (acc - spread ^ (Integer.reverseBytes(remaining) ^ mix));
                acc ^= mix - remaining ^ Integer.rotateLeft(acc, mixShift);
            } else {
                mixed = spread ^ (acc ^ spread ^ mix << spreadShift);
            }
            // Packs rotateLeft(acc, 4) ^ mixed ^ mix into the high half and acc into the low half,
            // masked against sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the last index whose derived value equals needle, or -1. Elements are read but do
     * not feed the mixing, so the result depends only on needle, seed and the number of elements.
     */
    public int indexOfRotated(int[] haystack, int needle) {
        int mixed = seed ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int acc = 396253420;
        int mix = bitCount ^ 0x179e58ec;
        int m = haystack == null ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < m; i++) {
            int v = haystack[i];
            mix += (seed + acc) * 637;
            // The shift distance comes from mixed's own low five bits, so a shift of 0 doubles
            // mixed.
            mixed += mixed << (mixed & 0x1f);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix -= (mix + acc) * 83;
            }
            // With the default seed, seed & 0x1f is 8, so acc rotates left by 8 on each element.
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            if ((Integer.rotateLeft(acc, 4) - mix ^ mixed) == needle) best = i;
        }
        return best;
    }

    /**
     * Scales each of the first 32 doubles by ((bits & 0x7f) + 1) / (|mix| + 1), keeping the sign.
     * A null input gives an empty array.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 396253539;
        int mix = reverse ^ 0x179e5963;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int vi = (int) Double.doubleToLongBits(input[i]);
            int round = 2;
            do {
                // With wraparound this is not the same as acc <= 0: mix = Integer.MAX_VALUE and
                // acc = 1 sum to Integer.MIN_VALUE, so the test is true for a positive acc.
                if (mix + acc <= mix) {
                    acc = state ^ mix;
                } else {
                    acc -= state + mix - (seed + mix);
                }
            } while (--round > 0);
            int base = seed;
            int spread = mix ^ base + acc;
            state = (state ^ mix - mix ^ (acc + base) * 113 + (acc + acc) * 741) - (Integer.reverseBytes(vi) ^ spread);
            mix = spread - ((Integer.highestOneBit(spread) ^ state) + (spread << (state & 0x1f)));
            out[i] = input[i] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed through one of four pre-steps and four doublings of acc.
     */
    public int foldValue(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 396253540;
        int mix = bitCount ^ 0x179e5964;
        int step = mix - (((mix | value) ^ mix & 0x1f) - (mixed - mix));
        // The branch depends only on seed, so a given instance takes the same path for every value
        // until seed changes.
        int branch = (Integer.lowestOneBit(seed) ^ 0x179e5964) & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed -= Integer.rotateRight(396253540, mixed & 0x1f) + (step << (seed & 0x1f));
                } else {
                    acc = 396253540 - (seed + 396253540) * 745;
                }
            } else {
                delta = step * mixed;
                mixed += delta;
            }
        } else {
            delta = Integer.rotateRight(step, 4);
            mixed += delta;
        }
        int scaled = (value + mixed) * 417 + (mixed + mixed) * 281;
        int folded = mixed - (mixed + scaled ^ ((acc | mixed) ^ acc & 0x2d9));
        // Each pass sets acc to 2 * acc + seed, so starting from a the loop ends at 16a + 15 *
        // seed, with int overflow.
        for (int k = 0; k < 4; k++) {
            acc = acc + acc + seed;
        }
        return scaled ^ (folded ^ Integer.rotateLeft(acc, 24));
    }

    /**
     * Derives one value per element, at most 32, then sorts them with selection sort. Unlike the
     * insertion sorts above, this one can reorder equal values.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 396253606;
        int mix = bitCount ^ 0x179e59a6;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                acc = acc + ((Integer.lowestOneBit(seed) ^ state) + (mix - state)) ^ state - mix;
            }
            int zero = state - state;
            int base = seed;
            // zero is 0 and 0 shifted is still 0, so state becomes (acc + base) * 443 and v does
            // not affect it.
            state = zero - ((zero << (v & 0x1f)) - (acc + base) * 443);
            mix = mix * acc + (state + base);
            acc ^= acc >>> (base & 0x1f);
            out[i] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        // Selection sort: [3, 1, 2] ascending becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i
        // = 1. When best equals i the swap leaves the slot as it is.
        for (int i = 0; i < cap; i++) {
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }
}
