/*
 * Turns ints, arrays, strings, string maps, int matrices and doubles into scrambled results:
 * derived ints and longs, byte and int arrays, printable strings, split pieces, sorted arrays and
 * bucket maps. Every method starts from the public seed field plus its own constant. It then runs
 * a per-element loop of shifts, rotations, multiplications and xors over local variables and
 * returns a new result. No method writes any field, so calls can be made in any order and repeat
 * exactly for the same seed. Inputs are capped at 32 array elements, 16 by 16 matrix cells, or 64
 * characters or sequence items. Null arrays, strings, maps, prefixes and matrix rows are treated
 * as empty.
 */
package app.hash126;

import app.hash20.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {
    /**
     * Read by every method as part of its starting state and never written by any of them, so
     * assigning a new value changes all later outputs, while equal seeds reproduce equal results.
     */
    public int seed = 249426;
    public final long salt;

    public HashMixer12() {
        salt = 508019324L;
    }

    /**
     * Scans up to the first 32 elements and, for each one, derives a value from state carried
     * across iterations, then compares that value with target. Returns the last position whose
     * derived value equaled target, or -1 if none did or the array is null or empty. The element
     * is never compared with target directly, so an array that literally contains target need not
     * match. The outcome at position i depends on every element before it.
     */
    public int findMatchIndex(int[] source, int target) {
        // target enters here and again at the final comparison, so each target searched produces
        // its own derived sequence.
        int current = this.seed ^ target;
        int reverse = Integer.reverse(current);
        int hash = 508019731;
        int mix = reverse ^ 508019731;
        // Clamps the scan to 32 elements; a null array gives length 0, so the loop is skipped and
        // -1 is returned.
        int length = source == null ? 0 : Math.min(source.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int step = mix + value * mix;
            hash = hash + (mix ^ value) - ((current | current) ^ current & 389 ^ this.seed * step);
            int round = 2;
            // Runs exactly twice, with round 2 and then 1; the decrement happens before the test,
            // so the body never sees round 0.
            do {
                if (Integer.rotateLeft(step, step & 31) >= hash) {
                    current += Integer.lowestOneBit(hash) ^ step ^ (hash ^ current);
                } else {
                    hash = (step + round) * 203;
                }
            } while (--round > 0);
            int factor = step - ((current | step) ^ current & 745);
            int inner = 4;
            // Four passes: inner goes 4, 3, 2, 1, and remaining is computed before the exit test
            // at 0.
            while (true) {
                int remaining = inner - 1;
                if (inner <= 0) {
                    break;
                }
                hash ^= factor + hash + Integer.rotateRight(factor, hash & 31);
                current -= Integer.rotateLeft(factor, factor & 31);
                inner = remaining;
            }
            // The unsigned shift amount hash & 31 stays in 0..31, matching the five bits Java uses
            // for int shift counts.
            mix = factor >>> (hash & 31);
            if ((Integer.rotateLeft(hash, 11) ^ current ^ mix) == target) {
                // Not breaking here lets a later match overwrite an earlier one.
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the running state. Each value is
     * multiplied by an integer from 1 to 128 and divided by |mix| + 1, which is at least 1, so the
     * divisor is never zero. Signs are kept, zero stays zero, and NaN or infinite inputs stay NaN
     * or infinite. Only the low 32 bits of each value's IEEE bit pattern reach the state, so 1.0
     * and 2.0, whose low words are both zero, contribute the same bits.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508019354;
        int mix = reverseBytes ^ 508019354;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps the low 32 bits of the 64-bit pattern and drops the sign, the
            // exponent and the high mantissa bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The product can wrap around, so the branch depends on the 32-bit result of (hash +
            // mix) * 807, not on its mathematical value.
            if ((hash + mix) * 807 <= mix) {
                hash += mix ^ bits;
                mix += (state << (hash & 31)) + (state + state) * 161;
            } else {
                state -= (state >>> (mix & 31)) - (hash + bits) * 383;
            }
            mix += Integer.rotateLeft(state, bits & 31);
            state = state ^ ((hash | hash) ^ hash & 699) ^ (this.seed + hash) * 605;
            hash -= bits;
            int round = 3;
            // Three passes with round 3, 2, 1; the first branch shifts by seed & 31, which is the
            // same amount on every pass.
            do {
                if (mix * hash != mix) {
                    hash = (hash >>> (this.seed & 31)) + (state + state) * 275;
                } else {
                    mix -= mix - mix;
                }
            } while (--round > 0);
            // mix is cast to double before Math.abs, which avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; that value becomes 2147483648.0 here.
            // The & 127 keeps the multiplier between 1.0 and 128.0.
            result[i] = values[i] * (((Integer.rotateLeft(hash, 28) - mix ^ state) & 127) + 1.0d) / (Math.abs((double) mix) + 1.0d);
        }
        return result;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by both the seed parameter and
     * the seed field. The parameter shadows the field, which is why the field is written as
     * this.seed. Each output byte is the low 8 bits of an int built from the running state, so it
     * depends on all earlier input bytes as well as the current one.
     */
    public byte[] mixBytes(byte[] source, int seed) {
        int current = seed ^ this.seed;
        int hash = Integer.reverseBytes(current) ^ 508019663;
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = source[i];
            // Bytes are signed, but & 31 still gives a shift from 0 to 31 for negative bytes; for
            // example, (byte) -1 gives 31.
            int shift = value & 31;
            // << and >> bind tighter than ^, so this is (hash << shift) ^ (hash >> shift), and >>
            // copies the sign bit.
            int mixed = hash << shift ^ hash >> shift;
            Integer.rotateLeft(mixed, mixed & 31);
            for (int round = 0; round < 3; round++) {
                mixed ^= this.seed * current - (current + mixed) * 955;
            }
            int step = (mixed + current) * 973 - (Integer.lowestOneBit(value) ^ current);
            current += step ^ current;
            // Subtracting the negative constant is the same as adding 1231617695, with int
            // wraparound.
            hash = step - -1231617695;
            // + is evaluated before ^, and the narrowing cast keeps only the lowest 8 bits of the
            // result.
            out[i] = (byte) (Integer.rotateLeft(508019663, 6) + hash ^ current);
        }
        return out;
    }

    /**
     * Produces a 64-bit value from up to 16 rows and 16 columns, visiting each row's columns from
     * last to first. Null rows are skipped, and a null matrix gives the value computed from the
     * seed alone. The number of visited cells sets how many update rounds run.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508020104;
        int mix = reverse ^ 508020104;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] current = matrix[row];
            if (current != null) {
                int cols = Math.min(current.length, 16);
                for (int col = 0; col < cols; col++) {
                    // The column index runs from cols - 1 down to 0; with 3 columns it reads 2, 1,
                    // 0.
                    int value = matrix[row][(cols - 1) - col];
                    for (int round = 0; round < 2; round++) {
                        state = mix - hash;
                    }
                    int step = mix + state * hash;
                    mix = step - ((hash + step) * 105 + ((state | state) ^ state & 219));
                    hash += Integer.rotateLeft(hash, state & 31);
                }
            }
        }
        // Packs two 32-bit halves. Shift binds before ^, and & binds before ^, so the high word is
        // (rotateLeft(hash, 12) + mix) ^ state and the low word is hash masked to 32 unsigned
        // bits. The mask stops the sign extension of a negative hash from filling the high word.
        return (long) (Integer.rotateLeft(hash, 12) + mix ^ state) << 32 ^ hash & 4294967295L;
    }

    /**
     * Combines two ints with the seed without looping over data. left and right first enter only
     * as their xor, but left is also used alone in a rotation amount and in the fallback branch,
     * so swapping the arguments can change the result. When left equals right the xor cancels, and
     * the starting value is the seed itself.
     */
    public int combinePair(int left, int right) {
        int current = right ^ left ^ this.seed;
        int bitCount = Integer.bitCount(current);
        int hash = 508019447;
        int mix = bitCount ^ 508019447;
        Integer.reverse(this.seed);
        Integer.rotateRight(mix, mix & 31);
        // Four rounds subtract a seed-dependent amount from current; state is reloaded from the
        // seed every round and mix stays fixed, so only current evolves.
        for (int round = 0; round < 4; round++) {
            int state = this.seed;
            current -= mix * state + (state + current) * 593;
        }
        int folded = current ^ this.seed + 508019447;
        int step = mix - (mix + 508019447 + (mix >> (folded & 31)));
        // Parsed as ((step & 4) ^ step) != folded, because & binds tighter than ^.
        if ((step & 4 ^ (step | step)) != folded) {
            hash = 508019447 + ((Integer.reverse(folded) ^ 508019447) + folded * 508019447);
        } else {
            folded ^= 508019447 + left;
        }
        int next = hash - Integer.rotateRight(folded, left & 31);
        int rotated = Integer.rotateRight(folded, this.seed & 31) ^ next;
        int extra = (Integer.lowestOneBit(folded) ^ rotated) + (rotated + rotated) * 289;
        return Integer.rotateLeft(rotated, 8) ^ folded ^ extra;
    }

    /**
     * Maps one int to another using only value and the seed, with no loop. The branch depends on
     * current - step, which is computed with int wraparound.
     */
    public int mixInt(int value) {
        int current = value ^ this.seed;
        int hash = Integer.reverseBytes(current) ^ 508019478;
        int step = hash + (hash + 508019478);
        int mixed;
        // The subtraction can overflow; for example, a large positive current minus a negative
        // step can wrap to a negative number and take this branch.
        if (current - step <= 9) {
            int doubled = step + step;
            current -= doubled;
            mixed = step ^ doubled;
        } else {
            mixed = step + (121 - ((508019478 | current) ^ 790));
        }
        // Precedence makes this ((current ^ (1763068292 ^ (current - 508019478))) + ((seed +
        // mixed) ^ (mixed * 508019478))) ^ rotateLeft(508019478, 3) ^ mixed.
        return (current ^ (1763068292 ^ current - 508019478)) + (this.seed + mixed ^ mixed * 508019478) ^ Integer.rotateLeft(508019478, 3) ^ mixed;
    }

    /**
     * Hashes up to the first 64 characters of string, front to back, together with iv and the
     * seed. A null string is hashed as empty, so it returns the same value as "" for the same iv.
     * Characters after the 64th are ignored, so strings that agree on their first 64 characters
     * hash to the same value.
     */
    public int hashString(String string, int iv) {
        int current = iv ^ this.seed;
        int hash = Integer.reverseBytes(current) ^ 508019586;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        for (int i = 0; i < length; i++) {
            char value = string.charAt(i);
            // Parsed as current ^ (((current | 508019586) ^ (current & 212)) - (hash + hash)).
            int mixed = current ^ ((current | 508019586) ^ current & 212) - (hash + hash);
            for (int round = 0; round < 2; round++) {
                mixed += (mixed + mixed) * 821 ^ Integer.rotateRight(mixed, hash & 31);
            }
            hash += 508019586 - this.seed ^ hash >> (hash & 31);
            // Only value & 31 of each character reaches the state, so characters that agree in
            // their low five bits feed in the same way; 'A' (65) and 'a' (97) both give 1.
            current = mixed + Integer.rotateLeft(508019586, value & 31);
        }
        return Integer.rotateLeft(508019586, 13) ^ current ^ hash;
    }

    /**
     * Returns a new map in the source's iteration order. Each key is prefix + original key + a hex
     * suffix, and each value is the original value passed through String.valueOf. The suffix comes
     * from state carried between entries, so a key's suffix depends on the entries iterated before
     * it. If two generated keys coincide, the later put replaces the earlier value. A null source
     * gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508020128;
        int mix = reverseBytes ^ 508020128;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // stored as that four-letter word.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            Integer.rotateLeft(state, state & 31);
            for (int round = 0; round < 2; round++) {
                mix ^= (mix | mix) ^ mix & 444;
            }
            int rotated = Integer.rotateLeft(mix, mix & 31);
            int step = hash + (((rotated | rotated) ^ rotated & 396) + (state + rotated) * 227);
            hash = step - ((step | keyHash) ^ step & 713 ^ step + keyHash);
            mix = rotated & 38 ^ (rotated | state) ^ ((state | hash) ^ state & 960);
            for (int round = 0; round < 2; round++) {
                int combined = state | mix;
                hash = (hash + keyHash) * 187 + (state & 528 ^ combined);
                state += combined ^ state & 284;
            }
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros;
            // -1 becomes "ffffffff" and 255 becomes "ff". A null value is stored as "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 15) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a list of n longs, where n is offset clamped to 0..64; offset -5 gives an empty list
     * and offset 100 gives 64 entries. The same offset also seeds current, so different offsets
     * start from different states. Each entry packs two 32-bit words taken from state carried
     * across iterations.
     */
    public List<Long> longSequence(int offset) {
        int current = this.seed ^ offset;
        int reverse = Integer.reverse(current);
        int hash = 508019856;
        int mix = reverse ^ 508019856;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            // value counts down from n - 1 to 0; for n = 3 it is 2, 1, 0.
            int value = (n - 1) - i;
            int round = 4;
            do {
                int folded = current ^ (current - value ^ (Integer.lowestOneBit(this.seed) ^ mix));
                current = mix - folded - (hash - folded);
            } while (--round > 0);
            int step = hash + (mix >> (value & 31)) - (value ^ mix ^ mix - value);
            int mixed = step ^ Integer.rotateLeft(current, step & 31) - this.seed * step;
            mix += Integer.rotateRight(mixed, mixed & 31);
            hash = mixed - (current + current);
            // The high word is (rotateLeft(hash, 29) - mix) ^ current, and the low word is hash as
            // an unsigned 32-bit value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 29) - mix ^ current) << 32 ^ hash & 4294967295L));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first, so both the
     * text of each piece and the order of the pieces are reversed. Joining the pieces gives the
     * reversed prefix; "abc" gives pieces that join to "cba". A piece closes after a character
     * whenever bit 1 of a state-derived value is zero, and any leftover text becomes the last
     * piece. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508019930;
        int mix = reverseBytes ^ 508019930;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char value = input.charAt((n - 1) - i);
            state = state - (hash + value) * 545 + value;
            if (((hash | hash) ^ hash & 619) < 29) {
                mix ^= Integer.rotateRight(state, this.seed & 31);
                state -= state ^ hash;
            } else {
                mix += state - value;
            }
            hash = Integer.reverseBytes(hash) ^ mix;
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateLeft(state, this.seed & 31);
            }
            sb.append(value);
            // Closing and clearing here, together with the flush after the loop, puts every read
            // character into exactly one piece and never produces an empty piece.
            if (((Integer.rotateLeft(hash, 18) ^ state ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, front to back, into consecutive pieces. A piece closes
     * whenever the two low bits of a state-derived value are both zero. Joining the returned list
     * reproduces the first 64 characters exactly. Null or empty input gives an empty list, and no
     * piece is empty.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508019668;
        int mix = bitCount ^ 508019668;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char value = input.charAt(i);
            mix ^= hash >>> (mix & 31) ^ mix * mix;
            int step = state - (Integer.reverse(mix) ^ mix ^ (Integer.bitCount(state) ^ hash));
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateLeft(mix, value & 31) ^ step - value;
                hash -= (hash | hash) ^ hash & 382;
            }
            hash = (hash & 355 ^ (hash | hash)) - (mix + mix) * 55;
            state = step + mix;
            // Picks one of four updates from the low two bits of the rotated hash; & 3 yields only
            // 0..3, so the default branch handles 3.
            switch (Integer.rotateRight(hash, mix & 31) & 3) {
                case 0:
                    state ^= state + value;
                    break;
                case 1:
                    state ^= Integer.highestOneBit(state) ^ hash;
                    break;
                case 2:
                    mix ^= state >> (hash & 31) ^ (state ^ state);
                    break;
                default:
                    int base = this.seed;
                    hash += (mix >> (base & 31)) - (base + hash);
                    break;
            }
            sb.append(value);
            // Closing requires both low bits to be clear.
            if (((Integer.rotateLeft(hash, 4) ^ state ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces one int per element for up to the first 32 elements, each output taken from hash,
     * mix and state carried from one iteration to the next.
     */
    public int[] mixIntArray(int[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508020161;
        int mix = bitCount ^ 508020161;
        int length = source == null ? 0 : Math.min(source.length, 32);
        // The output always has the clamped input's length, so a null array returns an empty array
        // rather than null.
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int shift = state & 31;
            int mixed = mix ^ Integer.rotateRight(state, shift);
            int round = 2;
            int base;
            do {
                mixed ^= Integer.reverse(hash);
                base = this.seed;
                hash += (state | base) ^ state & 457 ^ state * base;
            } while (--round > 0);
            // base is assigned inside the do-while, which always runs at least once, so it is
            // definitely set when read here.
            mix = Integer.rotateRight(mixed - ((state + hash) * 307 + (mixed ^ base)), shift) + (base + state) * 527;
            out[i] = Integer.rotateLeft(hash, 12) - mix ^ state;
        }
        return out;
    }

    /**
     * Derives one int for each of the first 32 inputs, then sorts those derived values with
     * insertion sort. The order is ascending unless descending is true. The returned array holds
     * the derived values, not the inputs.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508020264;
        int mix = bitCount ^ 508020264;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int base = this.seed;
            // + binds tighter than &, so the whole sum is masked to 0..31 to give the rotation
            // count.
            hash = Integer.rotateLeft(mix, hash + ((state ^ base) + (hash >>> (base & 31))) & 31);
            for (int round = 0; round < 4; round++) {
                mix -= (state ^ state) + (Integer.reverse(value) ^ hash);
                state = Integer.rotateRight(state, mix & 31);
            }
            state -= state * mix;
            out[i] = Integer.rotateLeft(hash, 31) + mix ^ state;
        }
        // Insertion phase, in which the entries before i2 are already sorted. Ascending [3, 1, 2]
        // becomes [1, 3, 2] after i2 = 1 and [1, 2, 3] after i2 = 2.
        int i2 = 1;
        while (i2 < length) {
            int value2 = out[i2];
            int j = i2 - 1;
            // Shifts strictly larger entries (strictly smaller ones when descending) one slot
            // right until the slot for value2 is found. Equal values are not moved past, so their
            // order is kept, and j >= 0 stops at the front.
            while (j >= 0 && ((descending) ? out[j] < value2 : out[j] > value2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value2;
            i2++;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose state-derived value equals target, or -1.
     * Each element enters only through its bit count and its low five bits, which are used as a
     * rotation. Elements with the same bit count and the same low bits, such as 35 and 67 (three
     * set bits, low bits 3), drive the state identically.
     */
    public int indexOfBitMatch(int[] source, int target) {
        int current = this.seed ^ target;
        int bitCount = Integer.bitCount(current);
        int hash = 508019645;
        int mix = bitCount ^ 508019645;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int bits = Integer.bitCount(value) ^ hash;
            int rotated = Integer.rotateRight(hash, current & 31) ^ bits ^ hash;
            int step = Integer.rotateLeft(rotated, this.seed & 31) + (Integer.highestOneBit(rotated) ^ mix);
            mix ^= Integer.rotateRight(step, value & 31) + (rotated + step);
            // mix * rotated equals rotated under wraparound when, among other cases, mix is 1 or
            // rotated is 0.
            if (mix * rotated == rotated) {
                hash = rotated ^ (step >> (rotated & 31) ^ (Integer.bitCount(mix) ^ mix));
                step += Integer.rotateLeft(hash, hash & 31);
            } else {
                hash = rotated - this.seed * step;
            }
            current = step ^ mix * hash + (mix + hash);
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                int rotatedMix = Integer.rotateLeft(mix, base & 31);
                // hash - (hash - base) equals base under int wraparound, so each round sets hash
                // to the seed rotated left by round, xored with rotatedMix. The last round uses a
                // rotation of 2.
                hash = Integer.rotateLeft(hash - (hash - base), round & 31) ^ rotatedMix;
            }
            if ((Integer.rotateLeft(hash, 31) + mix ^ current) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Returns a running xor of packed 64-bit values for the first 32 ints. out[i] is the xor of
     * the packed words for elements 0 through i, so each entry depends on all earlier elements,
     * and the last entry covers the whole clamped input.
     */
    public long[] mixToLongs(int[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508020195;
        int mix = bitCount ^ 508020195;
        int length = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int step = hash ^ ((mix | mix) ^ mix & 72) - (mix - value);
            mix ^= (step | value) ^ step & 970;
            int sum = state + (step ^ mix);
            int next = step - (sum + mix);
            int mode = (mix ^ mix) & 3;
            switch (mode) {
                case 0:
                    state = sum - (Integer.rotateLeft(next, value & 31) - (value ^ sum));
                    break;
                case 1:
                    state = sum + sum * sum;
                    break;
                default:
                    state = sum * mix + (sum >> (value & 31));
                    break;
            }
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverse(next) ^ state) < state) {
                    state *= mix;
                } else {
                    mix += Integer.rotateRight(mix, round & 31) + ((mix | mix) ^ mix & 877);
                }
            }
            hash = next - (state - mix);
            // Packs (rotateLeft(hash, 23) + mix) ^ state into the high word and hash into the low
            // word, then folds the result into the running xor.
            running ^= (long) (Integer.rotateLeft(hash, 23) + mix ^ state) << 32 ^ hash & 4294967295L;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns offset clamped to 0..64 packed longs, with its own starting constant and update
     * rules. value counts down from n - 1 to 0 and is mixed into each step.
     */
    public List<Long> generateLongs(int offset) {
        int current = this.seed ^ offset;
        int bitCount = Integer.bitCount(current);
        int hash = 508019367;
        int mix = bitCount ^ 508019367;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            int value = (n - 1) - i;
            for (int round = 0; round < 2; round++) {
                // Two passes; the condition is tested again on each pass because the first branch
                // changes current and the second changes hash.
                if ((Integer.highestOneBit(current) ^ hash) == current) {
                    current = this.seed + mix + (mix + value);
                } else {
                    hash += current + hash;
                }
            }
            hash += mix - value ^ current - value;
            int step = mix - (current + mix) * 201;
            // Parsed as (step | value) ^ (step & 32).
            current = (step | value) ^ step & 32;
            mix = step + (Integer.reverse(current) ^ hash) + current ^ ((value | hash) ^ hash & 781);
            // The high word is (rotateLeft(hash, 11) - mix) ^ current, and the low word is hash.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 11) - mix ^ current) << 32 ^ hash & 4294967295L));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed in one pass. The branch compares sum, shifted by seed & 31,
     * with current. Both paths lead into folded and result, which are combined with hash for the
     * return value.
     */
    public int mixSingle(int value) {
        int current = this.seed ^ value;
        int hash = Integer.reverseBytes(current) ^ 508019502;
        // Parsed as 508019502 ^ ((current * value) - (hash >>> (value & 31))).
        int step = 508019502 ^ current * value - (hash >>> (value & 31));
        int sum = step + (step - hash);
        int mixed;
        if (sum << (this.seed & 31) > current) {
            int base = (sum + value) * 269 + (current & 905 ^ (current | hash));
            mixed = (Integer.highestOneBit(value) ^ base) - (base + hash);
        } else {
            mixed = current >>> (hash & 31) ^ hash + current;
        }
        int shift = hash & 31;
        int folded = sum + (mixed * sum - Integer.rotateLeft(sum, shift));
        int result = mixed - (Integer.lowestOneBit(value) ^ folded ^ mixed >>> shift);
        // Returns (rotateLeft(folded, 9) - hash) ^ result, since - binds before ^.
        return Integer.rotateLeft(folded, 9) - hash ^ result;
    }

    /**
     * Mixes value with the seed in one pass. The first branch runs only when step - current equals
     * mixed exactly under int wraparound; otherwise the shift-and-xor path builds the result.
     */
    public int mixValue(int value) {
        int current = this.seed ^ value;
        int hash = Integer.reverseBytes(current) ^ 508019761;
        int step = (Integer.highestOneBit(hash) ^ 508019761) + (hash + 508019761) * 231
                - (Integer.reverse(value) ^ current ^ 508019712);
        // current ^ current is zero, so mixed is rotateRight(step, current & 31) ^ 508019761.
        int mixed = Integer.rotateRight(step, current & 31) - (current ^ current) ^ 508019761;
        int result;
        if (step - current == mixed) {
            mixed -= current * value;
            result = (mixed + step) * 403;
        } else {
            result = current - (mixed << (this.seed & 31) ^ ((current | mixed) ^ current & 30));
        }
        return result ^ Integer.rotateLeft(mixed - ((step | mixed) ^ step & 703), 3) - step;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1. hash
     * is reset to step * mix on every iteration, and mix keeps its starting value for the whole
     * scan.
     */
    public int findMatchIndexRot(int[] source, int target) {
        int current = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(current);
        int hash = 508019978;
        int mix = reverseBytes ^ 508019978;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            Integer.rotateLeft(current, hash & 31);
            // These four rounds mix hash with current and the seed only; the element value first
            // enters when mixed is computed.
            for (int round = 0; round < 4; round++) {
                hash += (hash + current) * 825 - (this.seed + hash) * 511;
            }
            int step = hash ^ ((hash | hash) ^ hash & 403);
            int mixed = current ^ ((current | value) ^ current & 989) ^ this.seed * step + (step << (step & 31));
            hash = step * mix;
            current = mixed ^ value * mix + (mixed ^ mix);
            if ((Integer.rotateLeft(hash, 12) + mix ^ current) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Mixes bytes, keyed by the seed parameter and the field. For each of the first 32 bytes it
     * runs four guarded passes, then picks one of four formulas for mix from the low two bits of
     * step - value. It emits the low 8 bits of a combined word.
     */
    public byte[] mixBytesAlt(byte[] source, int seed) {
        int current = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int hash = 508019342;
        int mix = reverseBytes ^ 508019342;
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = source[i];
            // A negative byte is sign-extended to int, so its highestOneBit is Integer.MIN_VALUE;
            // (byte) -1 and (byte) -128 both give 0x80000000 here.
            int step = mix + (Integer.highestOneBit(value) ^ mix);
            int next = hash - ((step + current) * 785 + ((step | hash) ^ step & 525));
            int carry = current - ((step ^ step) - ((this.seed | step) ^ step & 269));
            int cycles = 4;
            // Exactly four passes: cycles goes from 4 down to 1, and remaining is computed before
            // the exit test.
            while (true) {
                int remaining = cycles - 1;
                if (cycles <= 0) {
                    break;
                }
                if (Integer.rotateRight(step, this.seed & 31) >= carry) {
                    carry -= carry - value ^ Integer.rotateLeft(step, value & 31);
                } else {
                    next = ((this.seed | step) ^ step & 686) - (Integer.reverseBytes(step) ^ step);
                }
                cycles = remaining;
            }
            hash = next - (next ^ value);
            current = carry ^ (step ^ value) + (hash ^ carry);
            int mod = step - value;
            // mod & 3 is 0..3 even when mod is negative, because & works on two's-complement bits;
            // -1 & 3 is 3, which reaches the default branch.
            switch (mod & 3) {
                case 0:
                    mix = step ^ ((Integer.reverse(this.seed) ^ hash) + step * hash);
                    break;
                case 1:
                    mix = (hash << (step & 31)) + (hash - step);
                    break;
                case 2:
                    mix = step ^ ((current | step) ^ current & 241);
                    break;
                default:
                    mix = step + (hash + step - ((step | hash) ^ step & 820));
                    break;
            }
            // The cast keeps the low 8 bits of (rotateLeft(hash, 27) - mix) ^ current.
            out[i] = (byte) (Integer.rotateLeft(hash, 27) - mix ^ current);
        }
        return out;
    }

    /**
     * Produces a 64-bit value from up to 16 by 16 cells, visiting each row's columns from last to
     * first and skipping null rows. The number of visited cells sets how many update rounds run.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508020214;
        int mix = bitCount ^ 508020214;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] current = matrix[row];
            if (current != null) {
                int cols = Math.min(current.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][(cols - 1) - col];
                    int base = this.seed;
                    hash ^= (hash << (hash & 31)) + (mix + base) * 5;
                    // hash ^ hash is zero, so state starts each cell as -hash - base * mix.
                    int cleared = hash ^ hash;
                    state = cleared ^ cleared - hash - base * mix;
                    for (int round = 0; round < 4; round++) {
                        if (hash >> (hash & 31) < round) {
                            state = ((hash | hash) ^ hash & 513) + (Integer.highestOneBit(state) ^ mix);
                        } else {
                            state -= mix ^ mix;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 20) + mix ^ state) << 32 ^ hash & 4294967295L;
    }

    /**
     * Derives one int for each of the first 32 inputs, then sorts the derived array in place by
     * selection sort, ascending when ascending is true and descending otherwise. Each pass finds
     * the smallest (or largest) remaining entry and swaps it to the front. Ascending [3, 1, 2]
     * becomes [1, 3, 2] and then [1, 2, 3].
     */
    public int[] selectionSort(int[] source, boolean ascending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508019526;
        int mix = reverse ^ 508019526;
        int offset = 0;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int step = mix - ((Integer.bitCount(state) ^ state) - ((mix | value) ^ mix & 324));
            for (int round = 0; round < 2; round++) {
                // step - step is zero, so each round sets step to 2 * step + hash.
                step += step + hash ^ step - step;
                state += step * step + (state + step) * 543;
            }
            int swapped = Integer.reverseBytes(value) ^ step;
            int shift = hash & 31;
            int mixed = step ^ swapped + (hash >> shift);
            int next = hash - ((mixed << shift) - ((hash | mixed) ^ hash & 829));
            mix = mixed - (Integer.highestOneBit(next) ^ state);
            hash = next + ((Integer.lowestOneBit(value) ^ next) - (next ^ state));
            out[i] = Integer.rotateLeft(hash, 7) ^ state ^ mix;
        }
        // Selection phase. minIndex starts at offset, so when the front entry is already in place
        // it is swapped with itself.
        while (offset < length) {
            int minIndex = offset;
            for (int j = offset + 1; j < length; j++) {
                if (!ascending) {
                    if (out[j] > out[minIndex]) {
                        minIndex = j;
                    }
                } else if (out[j] < out[minIndex]) {
                    minIndex = j;
                }
            }
            int tmp = out[offset];
            out[offset] = out[minIndex];
            out[minIndex] = tmp;
            offset++;
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from last to first, into 14 buckets. Each character adds 1
     * to 4 (mix & 3 plus 1) to one bucket chosen from the state, so the bucket total lies between
     * n and 4n. Null or empty input returns 14 zeros.
     */
    public int[] histogram(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508019384;
        int mix = reverse ^ 508019384;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int step = mix - Integer.rotateLeft(state, c & 31);
            int loop = 3;
            while (true) {
                int remaining = loop - 1;
                if (loop <= 0) {
                    break;
                }
                state += hash + c - (hash - this.seed);
                hash -= state ^ step ^ hash * hash;
                loop = remaining;
            }
            mix = (this.seed + hash) * 57 ^ hash * state;
            state -= (c + hash) * 933 - (Integer.lowestOneBit(hash) ^ hash);
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 14 gives 0..13; -1 becomes
            // 2147483647, which leaves remainder 1.
            buckets[((Integer.rotateLeft(hash, 11) ^ state ^ mix) & Integer.MAX_VALUE) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, reading the input
     * from last to first. Each output char is (x & 63) + 32 for a state-derived x, so it lies
     * between space (32) and underscore (95). The output length is min(length, 64), and null gives
     * "".
     */
    public String toPrintable(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508019654;
        int mix = bitCount ^ 508019654;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int step = state + ((state >>> (this.seed & 31)) + (hash - hash)) + mix * mix;
            // Only Integer.bitCount(c) reaches the state, so characters with the same number of
            // set bits, such as 'a' (97) and 'b' (98), both with three, feed in the same way.
            int next = hash - (Integer.bitCount(c) ^ hash ^ (step + hash) * 847);
            hash = next - (next + next);
            state = step ^ step - hash;
            for (int round = 0; round < 3; round++) {
                state += (state | hash) ^ state & 901;
            }
            sb.append((char) (((Integer.rotateLeft(hash, 27) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns up to 64 packed longs, n being offset clamped to 0..64. Each iteration builds a
     * four-element scratch array from hash, mix, current and value, folds all four entries into
     * current, then updates secondary, hash and mix.
     */
    public List<Long> generateLongsAlt(int offset) {
        int current = this.seed ^ offset;
        int reverseBytes = Integer.reverseBytes(current);
        int hash = 508020138;
        int mix = reverseBytes ^ 508020138;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            int[] arr = new int[4];
            int value = (n - 1) - i;
            arr[0] = hash ^ hash;
            arr[1] = Integer.lowestOneBit(mix) ^ mix;
            arr[2] = current + value;
            arr[3] = hash >>> (current & 31);
            for (int round = 0; round < 4; round++) {
                // round indexes arr[0] through arr[3], one pass per entry; arr is created anew on
                // each iteration.
                current ^= (arr[round] ^ current) - Integer.rotateRight(mix, this.seed & 31);
            }
            current += value ^ mix ^ (current + mix) * 771;
            int secondary = hash + (current + hash - (Integer.highestOneBit(this.seed) ^ mix));
            if ((secondary + mix) * 73 < secondary) {
                secondary += this.seed + mix;
            } else {
                mix = Integer.rotateRight(current, 0) - secondary;
            }
            hash = secondary - (this.seed + secondary);
            mix -= (current << (hash & 31)) + (Integer.bitCount(hash) ^ mix);
            // The high word is rotateLeft(hash, 14) ^ current ^ mix, and the low word is hash.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 14) ^ current ^ mix) << 32 ^ hash & 4294967295L));
        }
        return out;
    }

    /**
     * Passes value through a new MixHasher's mixReturn, xors the result with the seed, and keeps
     * only the bit count, which is 0 to 32. Every later step depends on just that count and the
     * seed, so for a fixed seed this method returns at most 33 distinct values.
     */
    public int mixWithHelper(int value) {
        int bitCount = Integer.bitCount(new MixHasher().mixReturn(value) ^ this.seed);
        int mix = bitCount ^ 508020059;
        int current = bitCount ^ (this.seed + 508020059) * 777;
        int hash = (508020059 + mix) * 757;
        for (int round = 0; round < 2; round++) {
            hash += current * current;
        }
        // Parsed as current ^ (rotateLeft(hash, 3) + mix).
        return current ^ Integer.rotateLeft(hash, 3) + mix;
    }

    /**
     * Maps each of the first 32 ints to a new int. hash is reset from the current element and
     * product at the end of each iteration, so it links one element to the next, while state stays
     * equal to the seed.
     */
    public int[] mixIntArrayAlt(int[] source) {
        int state = this.seed;
        int hash = 508020021 ^ Integer.reverse(state);
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int product = hash * state;
            for (int round = 0; round < 4; round++) {
                if ((product ^ hash) < product) {
                    hash = product << (value & 31);
                } else {
                    hash -= (product + product) * 787 ^ (Integer.highestOneBit(hash) ^ state);
                }
            }
            hash = Integer.reverseBytes(value) ^ product;
            // The output is rotateLeft(product * state + (reverseBytes(value) ^ product), 28) ^
            // state ^ hash, where hash was just set to reverseBytes(value) ^ product.
            out[i] = Integer.rotateLeft(product * state + (Integer.reverseBytes(value) ^ product), 28) ^ state ^ hash;
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map keyed prefix + key + hex suffix, with values converted
     * by String.valueOf. A null source gives an empty map, and colliding generated keys keep the
     * later value. The key's own hashCode reaches the suffix only through case 1 and the default
     * branch.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508020191;
        int mix = reverseBytes ^ 508020191;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = mix ^ (hash + mix) * 697 + (mix << (mix & 31));
            hash = step * step;
            mix = step - (this.seed + step) * 443;
            state += mix;
            // Two passes: loop goes 2, 1, and exits on reaching 0.
            int loop = 2;
            while (true) {
                int remaining = loop - 1;
                if (loop <= 0) {
                    break;
                }
                if ((hash ^ mix) >= state) {
                    state ^= (Integer.highestOneBit(hash) ^ mix) + mix * mix;
                } else {
                    mix ^= this.seed ^ mix;
                }
                loop = remaining;
            }
            // Parsed as (hash - state) & 3, since - binds tighter than &; values 2 and 3 both go
            // to the default branch.
            switch (hash - state & 3) {
                case 0:
                    hash = Integer.rotateRight(mix, mix & 31);
                    break;
                case 1:
                    mix ^= (this.seed + hash) * 155 + (hash >>> (keyHash & 31));
                    break;
                default:
                    hash ^= Integer.reverseBytes(keyHash) ^ state ^ ((state | keyHash) ^ state & 200);
                    break;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 10) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 64 characters, front to back, to printable characters in 32..95. Each output char
     * depends on all earlier characters through hash and state. Null gives "".
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 508020045;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            hash = hash ^ ((state | c) ^ state & 659) + (hash - c) ^ Integer.rotateRight(state, c & 31);
            // The product with the constant can overflow, so the sign test is on the wrapped
            // product, not on the sign of hash alone.
            if (508020045 * hash >= 0) {
                state += state * c - (Integer.lowestOneBit(state) ^ 508020045);
            } else {
                hash += hash + hash - (state ^ hash);
            }
            state ^= c + 508020045;
            // rotateLeft(508020045, 14) is a fixed int, so only hash and state vary; + binds
            // before ^, and & 63 keeps six bits.
            sb.append((char) (((Integer.rotateLeft(508020045, 14) + hash ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into pieces that close when
     * bit 1 of a derived value is zero. Pieces therefore hold reversed text, and joined they give
     * the reversed prefix. Null or empty input gives an empty list.
     */
    public List<String> splitWordsAlt(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508019581;
        int mix = reverse ^ 508019581;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            state += hash >> (mix & 31);
            int outer = 3;
            int inner = 3;
            // Three passes, in which remaining is 2, 1 and 0 and feeds into mix. outer drives the
            // do-while below, which also runs three passes.
            while (true) {
                int remaining = inner - 1;
                if (inner <= 0) {
                    break;
                }
                int step = mix - (hash + c ^ mix - state);
                mix = step + (state ^ state ^ (step ^ remaining));
                inner = remaining;
            }
            mix -= hash ^ hash;
            hash -= mix * mix + state * c;
            do {
                int folded = Integer.reverse(hash) ^ hash;
                int base = this.seed;
                int next = state + (folded + (hash + base) * 325);
                state = next - ((hash + mix) * 865 ^ next - base);
            } while (--outer > 0);
            sb.append(c);
            if (((Integer.rotateLeft(hash, 13) + mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..5 in a TreeMap, so keys iterate in ascending
     * order and only buckets that received a value appear. Each stored entry is value ^ mix, using
     * mix after this element's update, not the raw input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508019954;
        int mix = bitCount ^ 508019954;
        int length = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int shift = hash & 31;
            int step = state ^ (mix - hash ^ state << shift);
            int next = (hash >> shift) - (mix + step);
            state = step - (next + next);
            int mixed = next - (((next | next) ^ next & 705) - (state + state) * 825);
            // >> binds tighter than &, so mode is (state >> (mixed & 31)) & 3, one of 0..3.
            int mode = state >> (mixed & 31) & 3;
            switch (mode) {
                case 0:
                    state += mixed - mixed;
                    break;
                case 1:
                    mixed += ((state | value) ^ state & 44) + (mix << (mix & 31));
                    break;
                case 2:
                    mix += state * state + (mixed >>> (value & 31));
                    break;
                default:
                    mixed -= (mixed + mixed) * 743;
                    break;
            }
            Integer.highestOneBit(mixed);
            for (int round = 0; round < 3; round++) {
                mixed -= (mixed | state) ^ mixed & 404;
            }
            hash = mixed ^ state + value;
            // Clearing the sign bit keeps the modulus in 0..5; -1 becomes 2147483647, and
            // 2147483647 % 6 is 1.
            int modIndex = ((Integer.rotateLeft(hash, 23) - mix ^ state) & Integer.MAX_VALUE) % 6;
            // Fetches the bucket's list, creating and registering it on first use, so each list
            // keeps its elements in input order.
            List<Integer> group = buckets.get(Integer.valueOf(modIndex));
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(Integer.valueOf(modIndex), group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to a new int. step is rebuilt from the seed and hash inside
     * the two rounds, mix changes on each round, and the element value enters through next and
     * hash.
     */
    public int[] mixIntArrayB(int[] source) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508019745;
        int mix = reverseBytes ^ 508019745;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int step = state + ((state + hash) * 277 ^ hash * state);
            for (int round = 0; round < 2; round++) {
                step = (this.seed + hash) * 19;
                mix ^= mix + hash ^ (mix ^ round);
            }
            int next = step + ((step ^ mix) - mix * value);
            state = next + (this.seed ^ next);
            // hash ^ hash is zero, so this adds (value + hash) * 803 to hash.
            hash += (value + hash) * 803 ^ (hash ^ hash);
            out[i] = Integer.rotateLeft(hash, 5) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scrambles up to 64 characters into printable output, reading them from last to first. Each
     * output char lies in 32..95 and depends on the current char and, through mix and state, on
     * all chars read before it.
     */
    public String scrambleStringAlt(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508020188;
        int mix = reverse ^ 508020188;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int step = hash + (this.seed + state);
            int next = mix - (state ^ c);
            Integer.rotateRight(state, c & 31);
            for (int round = 0; round < 2; round++) {
                state -= (this.seed | step) ^ step & 327;
            }
            int folded = step ^ (Integer.reverse(this.seed) ^ state);
            mix = next + (next - state - (this.seed + next));
            hash = folded - (folded ^ mix);
            sb.append((char) (((Integer.rotateLeft(hash, 3) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits up to 64 characters, front to back, into pieces. A piece closes whenever bits 0 and 2
     * of a derived value are both zero (mask 5). Joining the list gives the prefix back, and null
     * or empty input yields an empty list.
     */
    public List<String> splitSegments(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508019451;
        int mix = reverseBytes ^ 508019451;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int step;
            if ((Integer.reverse(state) ^ mix) >= mix) {
                step = hash + (hash - this.seed);
                state += (state | mix) ^ state & 582;
            } else {
                step = hash - (mix ^ hash ^ (mix ^ state));
            }
            int base = this.seed;
            int next = step - (state - base);
            int mixed = mix - (next - base ^ next >>> (mix & 31));
            int round = 3;
            do {
                // Parsed as ((mixed | next) ^ (mixed & 275)) != next; the branch is chosen again
                // on each of the three passes.
                if (((mixed | next) ^ mixed & 275) != next) {
                    state += Integer.rotateRight(state, c & 31) ^ next >>> (next & 31);
                } else {
                    mixed = Integer.rotateRight(state, this.seed & 31) + state * state;
                }
            } while (--round > 0);
            state ^= this.seed + mixed;
            hash = next + mixed * c;
            mix = mixed ^ state - hash;
            sb.append(c);
            if (((Integer.rotateLeft(hash, 24) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns offset clamped to 0..64 packed longs. The low word of every entry is the fixed
     * constant 508019756, because the masked term is that constant, so all the carried state goes
     * into the high word.
     */
    public List<Long> generateLongsB(int offset) {
        int current = this.seed ^ offset;
        int hash = Integer.reverseBytes(current) ^ 508019756;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            int base = 2084749312 - Integer.rotateRight(508019756, hash & 31);
            int mixed = current + ((this.seed ^ 508019756) - current * current);
            // - binds before &, so shift is ((n - 1) - i) & 31; for n = 64 and i = 0 that is 63 &
            // 31 = 31.
            int shift = (n - 1) - i & 31;
            for (int round = 0; round < 4; round++) {
                // Four rounds; rotateRight(mixed, 12) is recomputed from the updated mixed on each
                // round.
                mixed ^= mixed + 508019756 - Integer.rotateRight(mixed, 12);
            }
            hash = (base >>> (mixed & 31)) + (Integer.highestOneBit(508019756) ^ 508019756);
            // The product can wrap, so this test depends on the 32-bit product of seed and hash.
            if (this.seed * hash < 2) {
                int folded = mixed ^ Integer.rotateRight(mixed, shift);
                current = folded ^ (hash >>> shift) - (folded + folded) * 745;
            } else {
                current = mixed - (508019756 - hash - Integer.rotateRight(508019756, shift));
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(508019756, 11) + hash ^ current) << 32 ^ 508019756 & 4294967295L));
        }
        return out;
    }

    /**
     * Splits up to 64 characters, front to back, closing a piece whenever bit 2 of a derived value
     * is zero. Returns the pieces as an array whose concatenation equals the prefix, or an empty
     * array for null or empty input.
     */
    public String[] splitChunksAlt(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508020124;
        int mix = reverse ^ 508020124;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char value = input.charAt(i);
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateRight(mix, value & 31);
                // Parsed as state ^= ((seed | state) ^ (state & 672)).
                state ^= (this.seed | state) ^ state & 672;
            }
            int base = this.seed;
            int step = hash - (hash + base);
            state = (state ^ (state << (value & 31) ^ ((mix | state) ^ mix & 834))) - (base + mix) * 619;
            hash = step - (step + state) * 513;
            sb.append(value);
            if (((Integer.rotateLeft(hash, 8) + mix ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs Euclid's algorithm on |left| and |right|, each increased by a seed-derived amount from
     * 1 to 256, then xors the resulting gcd with a mixed int. Both operands are at least 1, so the
     * loop ends with a nonzero gcd. Widening to long before Math.abs keeps Integer.MIN_VALUE from
     * staying negative.
     */
    public long gcdHash(int left, int right) {
        int current = left ^ right ^ this.seed;
        int bitCount = Integer.bitCount(current);
        int hash = 508020060;
        int mix = bitCount ^ 508020060;
        int state = this.seed;
        // - binds before &, so residue is (current - state) & 3, in 0..3; values 2 and 3 share the
        // default branch.
        int residue = current - state & 3;
        switch (residue) {
            case 0:
                hash = 508020060 ^ state * current;
                break;
            case 1:
                current -= state + 508020060 - ((508020060 | mix) ^ 68);
                break;
            default:
                current += Integer.reverse(left) ^ 508020060;
                break;
        }
        int accumulator = mix - (current - current);
        int mixed = current ^ ((this.seed | accumulator) ^ accumulator & 585);
        int secondary = accumulator + (Integer.highestOneBit(hash) ^ hash ^ (Integer.bitCount(left) ^ hash));
        // (mixed & 255) + 1 is 1..256, so first is at least 1 even for left 0; left 0 with mixed &
        // 255 equal to 7 gives 8.
        long first = Math.abs((long) left) + (mixed & 255) + 1L;
        long second = Math.abs((long) right) + (hash & 255) + 1L;
        // Euclid: first 12 and second 8 give 12 % 8 = 4, then 8 % 4 = 0, and the loop returns 4
        // xored with the mix term.
        while (true) {
            long temp = first;
            first = second;
            if (first == 0L) {
                // The int term is widened to long with sign extension, so a negative term sets the
                // upper 32 bits of the result.
                return temp ^ (mixed ^ Integer.rotateLeft(hash, 5) - secondary);
            }
            second = temp % first;
        }
    }

    /**
     * Maps each of the first 32 ints to a new int from state carried across iterations. state only
     * ever changes by an unsigned right shift, so read as unsigned it never grows, and once it
     * reaches zero it stays zero.
     */
    public int[] mixIntArrayC(int[] source) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508019797;
        int mix = reverse ^ 508019797;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int step = hash - (mix + hash) * 615;
            Integer.reverse(step);
            for (int round = 0; round < 3; round++) {
                // Three rotations by the same amount state & 31 equal one rotation by three times
                // that amount modulo 32; 5 gives 15.
                mix = Integer.rotateRight(mix, state & 31);
            }
            hash = step ^ (Integer.reverse(step) ^ state) - ((this.seed | state) ^ state & 752);
            state >>>= hash & 31;
            // The output is rotateLeft(hash, 26) ^ state ^ mix.
            out[i] = Integer.rotateLeft(hash, 26) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scrambles up to 64 characters, front to back. The only state carried between characters is
     * hash; state is reset to the seed for each one. Each output char is (x & 63) + 32.
     */
    public String scrambleStringB(String input) {
        int hash = Integer.reverseBytes(this.seed) ^ 508020025;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int shifted = hash << (this.seed & 31);
            int round = 4;
            do {
                hash = ((hash | 508020025) ^ 1) + (this.seed + hash) * 639;
                // >>= keeps the sign, so after four shifts by 25, shifted is 0 for a non-negative
                // start and -1 for a negative one.
                shifted >>= 25;
            } while (--round > 0);
            int shift = hash & 31;
            hash = (508020025 >>> shift) + Integer.rotateLeft(hash, shift)
                    - ((Integer.lowestOneBit(shifted) ^ shifted) + Integer.rotateLeft(508020025, c & 31));
            int state = this.seed;
            int mixed;
            // shifted is 0 or -1 here, so the test compares the seed, or the seed minus 1, with
            // 29; with the default seed of 249426 the else branch sets mixed to 15.
            if (shifted + state < 29) {
                int step = shifted + ((state + shifted) * 527 ^ (Integer.reverseBytes(508020025) ^ 508020025));
                mixed = step - (((hash | 508020025) ^ hash & 62) + Integer.rotateRight(step, 25));
            } else {
                mixed = 15;
            }
            out.append((char) (((Integer.rotateLeft(508020025, 2) + hash ^ mixed) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..11 in a TreeMap, so keys iterate in ascending
     * order; each entry is value ^ mix after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] source) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508019666;
        int mix = reverse ^ 508019666;
        int length = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = source[i];
            state = state * this.seed + (Integer.reverse(mix) ^ hash);
            int base = this.seed;
            // & 3 yields 0..3, and each value has its own explicit case.
            switch ((state ^ base) & 3) {
                case 0:
                    hash ^= (Integer.highestOneBit(base) ^ hash) - (mix + state) * 91;
                    break;
                case 1:
                    hash -= (state + value) * 563;
                    break;
                case 2:
                    hash -= Integer.rotateLeft(state, value & 31);
                    break;
                case 3:
                    state += ((hash | hash) ^ hash & 484) - state * value;
                    break;
                default:
                    mix ^= ((hash | mix) ^ hash & 266) + (state + hash) * 773;
                    break;
            }
            mix += hash;
            int bucket = ((Integer.rotateLeft(hash, 10) ^ state ^ mix) & Integer.MAX_VALUE) % 12;
            List<Integer> bucketList = buckets.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(Integer.valueOf(bucket), bucketList);
            }
            // mix already includes this element's hash, so the stored entry differs from the raw
            // input.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns up to 64 packed longs, n being offset clamped to 0..64, with high word step ^
     * (rotateLeft(hash, 21) - mix) and low word hash. limit counts down from n - 1 to 0 and
     * reaches hash through the first branch of the three-pass loop.
     */
    public List<Long> generateLongsC(int offset) {
        int reverse = Integer.reverse(this.seed ^ offset);
        int hash = 508019688;
        int mix = reverse ^ 508019688;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            int limit = (n - 1) - i;
            int shifted = mix >> (hash & 31);
            int loop = 3;
            while (true) {
                int remaining = loop - 1;
                if (loop <= 0) {
                    break;
                }
                // remaining is 2, 1, 0 across the passes; on the last pass the product is 0, so
                // the test becomes 0 < hash.
                if (shifted * remaining < hash) {
                    hash ^= (shifted + hash) * 359 ^ ((hash | limit) ^ hash & 20);
                } else {
                    mix = Integer.bitCount(remaining) ^ hash;
                }
                loop = remaining;
            }
            int step = (Integer.rotateRight(shifted, shifted & 31) - (shifted ^ hash) ^ shifted) * mix - Integer.rotateRight(mix, this.seed & 31);
            hash ^= ((mix | step) ^ mix & 314) - (hash + hash) * 255;
            out.add(Long.valueOf((long) (step ^ Integer.rotateLeft(hash, 21) - mix) << 32 ^ hash & 4294967295L));
        }
        return out;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..3 in a TreeMap and stores value ^ mix for
     * each element; comparing the rotated hash with the element value decides how mixed starts.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] source) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508020156;
        int mix = reverse ^ 508020156;
        int length = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int limit = state & 31;
            int mixed;
            if (Integer.rotateLeft(hash, limit) > value) {
                mixed = mix - (hash + value) * 589;
                hash -= hash - value;
            } else {
                mixed = (mix & 454 ^ (mix | hash)) - (state + state) * 93;
            }
            int step = hash ^ Integer.rotateLeft(hash, limit) + (this.seed + state);
            int cycles = 4;
            while (true) {
                int remaining = cycles - 1;
                // Exactly four passes, as cycles goes from 4 down to 1.
                if (cycles <= 0) {
                    break;
                }
                if (((mixed | state) ^ mixed & 102) > mixed) {
                    mixed ^= (mixed | value) ^ mixed & 311 ^ step + state;
                } else {
                    state = Integer.reverse(step) ^ mixed;
                }
                cycles = remaining;
            }
            mix = mixed - ((Integer.lowestOneBit(this.seed) ^ mixed) + (this.seed + state) * 509);
            hash = mix - value - (step ^ mix);
            // Masked with Integer.MAX_VALUE before % 4, so keys stay in 0..3.
            int bucket = ((Integer.rotateLeft(hash, 1) - mix ^ state) & Integer.MAX_VALUE) % 4;
            List<Integer> bucketList = buckets.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(Integer.valueOf(bucket), bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters, read from last to first, seeded by offset and the seed field.
     * Null input is treated as "", so the result then depends only on offset and the seed. Each
     * character contributes only value & 31, as a rotation amount.
     */
    public int hashStringSeeded(String input, int offset) {
        int current = offset ^ this.seed;
        int reverse = Integer.reverse(current);
        int hash = 508019338;
        int mix = reverse ^ 508019338;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char value = input.charAt((n - 1) - i);
            int step = current + (this.seed ^ hash);
            int mixed = hash ^ Integer.rotateLeft(hash, value & 31);
            for (int round = 0; round < 3; round++) {
                if (step - round <= mixed) {
                    mixed ^= step ^ mix ^ ((mix | mix) ^ mix & 119);
                } else {
                    step = (step + mixed) * 277 ^ mix + round;
                }
            }
            // mixed ^ mixed is zero and + binds before ^, so hash becomes mixed ^ (step + mix).
            hash = mixed ^ (mixed ^ mixed) + (step + mix);
            current = mix ^ hash;
        }
        return Integer.rotateLeft(hash, 30) - mix ^ current;
    }

    /**
     * Combines two ints and the seed through a three-pass guard and three accumulation rounds;
     * left is also used on its own in several places, so swapping the arguments can change the
     * result.
     */
    public int combinePairAlt(int left, int right) {
        int current = right ^ left ^ this.seed;
        int mix = Integer.bitCount(current) ^ 508019329;
        int hash = 508019329 ^ ((508019329 | current) ^ 513 ^ Integer.rotateRight(mix, 1));
        int step = current + (current + mix);
        int loop = 3;
        do {
            if (step >> (hash & 31) != step) {
                mix += step * left;
            } else {
                hash ^= (hash ^ hash) + ((hash | hash) ^ hash & 738);
            }
        } while (--loop > 0);
        int rotated = Integer.rotateRight(mix, mix & 31) + (mix >> (left & 31));
        for (int round = 0; round < 3; round++) {
            // < is evaluated before ?:, so each round adds either hash - left - (seed ^ rotated)
            // or hash * rotated, depending on the masked comparison.
            step += ((step | hash) ^ step & 568) < hash ? hash - left - (this.seed ^ rotated) : hash * rotated;
        }
        return rotated - left ^ step ^ Integer.rotateLeft(hash, 20) ^ rotated;
    }

    /**
     * Scrambles up to 64 characters, front to back, into printable chars in 32..95. hash is reset
     * from the current character and state at each step, while state and mix carry earlier
     * characters forward.
     */
    public String scrambleStringC(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508020264;
        int mix = reverseBytes ^ 508020264;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int step = mix + (hash ^ Integer.bitCount(mix));
            hash = (c + state) * 387;
            state += hash >>> (step & 31) ^ state + step;
            for (int round = 0; round < 2; round++) {
                step ^= (step >> (this.seed & 31)) - (Integer.reverseBytes(step) ^ hash);
                state ^= state * hash ^ step - state;
            }
            mix = step - (this.seed ^ hash);
            for (int round = 0; round < 3; round++) {
                mix ^= hash - state;
            }
            sb.append((char) (((Integer.rotateLeft(hash, 16) ^ state ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1. A
     * four-way switch picks an update from the low bits of hash * mix, and the element value
     * enters through the hash update after it.
     */
    public int findMatchIndexAlt(int[] source, int target) {
        int current = this.seed ^ target;
        int reverse = Integer.reverse(current);
        int hash = 508019349;
        int mix = reverse ^ 508019349;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int step = current ^ (mix ^ hash ^ (Integer.bitCount(current) ^ current));
            mix = (step + hash) * 97;
            int base = this.seed;
            int mixed = step - ((mix >> (base & 31)) - step * step);
            // & 3 yields 0..3, and each value has its own case.
            switch (hash * mix & 3) {
                case 0:
                    mixed ^= mixed * mix;
                    break;
                case 1:
                    mix -= mixed ^ mixed ^ (Integer.lowestOneBit(hash) ^ hash);
                    break;
                case 2:
                    hash += mix - base ^ ((mixed | mixed) ^ mixed & 4);
                    break;
                case 3:
                    hash ^= (mix + hash) * 661 - (mix + mixed) * 685;
                    break;
                default:
                    hash = mixed ^ mix;
                    hash ^= Integer.reverse(mix) ^ mixed;
                    break;
            }
            int shift = value & 31;
            Integer.rotateLeft(hash, shift);
            for (int round = 0; round < 2; round++) {
                mix ^= hash ^ mix ^ ((mixed | hash) ^ mixed & 20);
            }
            // Parsed as hash -= ((mixed - value) ^ (mixed << shift)).
            hash -= mixed - value ^ mixed << shift;
            current = mixed ^ (mix + hash) * 369 + (this.seed + hash) * 969;
            if ((Integer.rotateLeft(hash, 18) + mix ^ current) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Scales each of the first 32 doubles by 1 to 128 and divides by |mix| + 1, so signs, zeros,
     * NaN and infinities are kept. Only the low 32 bits of each value's bit pattern reach the
     * state, entering through mix * bits.
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508019500;
        int mix = reverse ^ 508019500;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int swapped = Integer.reverseBytes(state) ^ state;
            int shift = state & 31;
            int step = hash ^ swapped - (hash << shift) ^ mix * bits;
            mix += (this.seed + step) * 123 + Integer.rotateRight(step, shift);
            Integer.reverseBytes(bits);
            for (int round = 0; round < 4; round++) {
                mix += (this.seed + step) * 725;
            }
            state -= (state | step) ^ state & 551 ^ mix >> (this.seed & 31);
            hash = step ^ Integer.rotateLeft(mix, state & 31);
            result[i] = values[i] * (((Integer.rotateLeft(hash, 20) ^ state ^ mix) & 127) + 1.0d) / (Math.abs((double) mix) + 1.0d);
        }
        return result;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..8 in a LinkedHashMap, so keys appear in the
     * order their first element arrived; each stored entry is value ^ result.
     */
    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] source) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int length = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int hash = 508020163;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            int combined = (this.seed | state) ^ state & 265;
            int step = hash + (combined + state);
            int shift = value & 31;
            int shifted = (step << shift) + Integer.rotateRight(combined, combined & 31);
            int mixed = shifted + ((step + shifted) * 41 ^ state * state);
            hash = step - ((step >> (step & 31)) - (step + mixed));
            int result;
            if ((this.seed ^ mixed) > hash) {
                result = ((hash | hash) ^ hash & 151) - Integer.rotateRight(mixed, shift);
            } else {
                result = ((hash | 1) ^ hash & 548) + mixed;
            }
            // Masking before % 9 keeps keys in 0..8; -1 becomes 2147483647, and 2147483647 % 9 is
            // 1.
            int bucket = ((Integer.rotateLeft(hash, 4) - result ^ state) & Integer.MAX_VALUE) % 9;
            List<Integer> bucketList = buckets.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(Integer.valueOf(bucket), bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ result));
        }
        return buckets;
    }

    /**
     * Produces a 64-bit value from up to 16 by 16 cells, visiting columns in natural order. Each
     * cell value feeds into hash and into the comparison that decides how state changes; null rows
     * are skipped.
     */
    public long hashMatrixB(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 508020079;
        int mix = reverse ^ 508020079;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < length; row++) {
            int[] current = matrix[row];
            if (current != null) {
                int cols = Math.min(current.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    hash = (mix | state) ^ mix & 541 ^ state ^ (Integer.rotateRight(mix, state & 31) ^ (state + value) * 401);
                    for (int round = 0; round < 2; round++) {
                        state = state + (hash + state) * 917 - (Integer.reverse(mix) ^ mix);
                    }
                    int shift = mix & 31;
                    if (hash >> shift <= value) {
                        state = (state ^ (mix + state) * 495 - ((mix | hash) ^ hash & 294)) + Integer.rotateRight(hash, shift);
                    } else {
                        state -= mix ^ state ^ hash * mix;
                    }
                    mix = state * state;
                }
            }
        }
        // The high word is (rotateLeft(hash, 31) - mix) ^ state, and the low word is hash.
        return (long) (Integer.rotateLeft(hash, 31) - mix ^ state) << 32 ^ hash & 4294967295L;
    }

    /**
     * Scrambles up to 64 characters, read from last to first, into chars in 32..95. A four-pass
     * loop, with loop going from 4 down to 1, either rebuilds state or shifts it left. A switch on
     * state * step & 3 then picks one more update before the char is emitted.
     */
    public String scrambleStringD(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508019877;
        int mix = reverseBytes ^ 508019877;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int step = hash + (state + hash + (mix + mix) * 437);
            int loop = 4;
            do {
                if (state >> (loop & 31) < loop) {
                    state = step >>> (state & 31) ^ Integer.rotateRight(mix, step & 31);
                } else {
                    state <<= mix & 31;
                }
            } while (--loop > 0);
            int gate = state * step & 3;
            switch (gate) {
                case 0:
                    mix -= Integer.highestOneBit(step) ^ state;
                    break;
                case 1:
                    state -= (step | c) ^ step & 873;
                    break;
                case 2:
                    step += Integer.rotateRight(state, this.seed & 31) ^ step + this.seed;
                    break;
                case 3:
                    mix = Integer.rotateLeft(step, mix & 31) + (Integer.reverse(mix) ^ mix);
                    break;
                default:
                    step -= this.seed * state + Integer.rotateRight(mix, mix & 31);
                    break;
            }
            hash = step - ((state ^ c) - (step >>> (state & 31)));
            mix -= c + mix - (hash + state);
            sb.append((char) (((Integer.rotateLeft(hash, 25) + mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int in four guarded passes that update mix or step. The result is returned
     * from inside the loop when loop reaches 0, as hash ^ (rotateLeft(step, 6) - mix).
     */
    public int mixSingleB(int value) {
        int mix = Integer.reverse(this.seed ^ value) ^ 508019772;
        Integer.rotateRight(mix, this.seed & 31);
        int hash = (Integer.lowestOneBit(value) ^ mix) + Integer.rotateRight(mix, mix & 31);
        int step = mix - hash - Integer.rotateLeft(hash, hash & 31);
        int loop = 4;
        while (true) {
            int remaining = loop - 1;
            if (loop <= 0) {
                return hash ^ Integer.rotateLeft(step, 6) - mix;
            }
            if (((this.seed | hash) ^ hash & 228) > step) {
                mix += Integer.highestOneBit(hash) ^ hash;
            } else {
                step -= step * mix;
            }
            loop = remaining;
        }
    }

    /**
     * Runs Euclid's algorithm on |left| and |right|, each increased by 1 to 256 from the mixed
     * state, and xors the gcd with a sign-extended int term; both operands are at least 1, so the
     * loop ends.
     */
    public long gcdHashAlt(int left, int right) {
        int current = left ^ right ^ this.seed;
        int mix = Integer.bitCount(current) ^ 508020090;
        int step = mix - (current + mix ^ 508020090 + current);
        int mixed;
        // The product can wrap, so the branch depends on its 32-bit result compared with left.
        if ((this.seed + step) * 367 > left) {
            int rotated = Integer.rotateRight(step, 26);
            int next = current + (Integer.rotateRight(508020090, 26) ^ rotated);
            mixed = next ^ (Integer.bitCount(step) ^ step ^ step + next);
        } else {
            mixed = current - (step + step) * 829;
        }
        int state = this.seed;
        // Parsed as 508020090 ^ ((508020090 - state) + (step + mixed) * 245).
        int hash = 508020090 ^ 508020090 - state + (step + mixed) * 245;
        int folded = step >> (state & 31) ^ hash * state;
        long first = Math.abs((long) left) + (mixed & 255) + 1L;
        long second = Math.abs((long) right) + (hash & 255) + 1L;
        while (true) {
            long temp = first;
            first = second;
            if (first == 0L) {
                return temp ^ (mixed ^ Integer.rotateLeft(hash, 24) - folded);
            }
            second = temp % first;
        }
    }

    /**
     * Scales the first 32 doubles by a multiplier of 1 to 128 and divides by |mix| + 1, so signs,
     * zeros, NaN and infinities are kept. When hash - seed is at most 17, bits is replaced by a
     * product before it sets mix.
     */
    public double[] mixDoublesB(double[] source) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 508020147;
        int mix = reverseBytes ^ 508020147;
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            int rotated = mix ^ Integer.rotateRight(state, this.seed & 31);
            int step = state - (hash - state + (state - state));
            hash -= rotated + hash - (hash + bits);
            int product = rotated - rotated * step;
            state = step ^ hash * bits;
            int loop = 4;
            while (true) {
                int remaining = loop - 1;
                if (loop <= 0) {
                    break;
                }
                hash ^= Integer.reverseBytes(this.seed);
                state -= (hash + state) * 289;
                loop = remaining;
            }
            if (hash - this.seed <= 17) {
                state += (hash >> (hash & 31)) + product * hash;
                bits = product * state;
            }
            mix = product ^ bits;
            out[i] = source[i] * (((Integer.rotateLeft(hash, 7) + mix ^ state) & 127) + 1.0d) / (Math.abs((double) mix) + 1.0d);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, read from last to first, into a packed long. Each element
     * is folded to an int by xoring its high and low halves; 0x0000000100000002 becomes 2 ^ 1 = 3.
     */
    public long hashLongs(long[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 508019976;
        int mix = bitCount ^ 508019976;
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < length; i++) {
            long raw = source[(length - 1) - i];
            // >>> fills with zeros, so a negative long's sign does not spread into the shifted
            // half; the (int) cast keeps the low 32 bits of the xor.
            int folded = (int) (raw ^ raw >>> 32);
            hash -= hash + mix;
            if (Integer.rotateRight(hash, mix & 31) != 0) {
                hash += (mix >>> (hash & 31)) + hash * hash;
            } else {
                mix ^= ((mix | hash) ^ mix & 786) + (mix ^ state);
            }
            int loop = 4;
            do {
                // Four passes, each setting hash to 2 * hash + folded + hash * mix under
                // wraparound, then adding state + hash to mix.
                hash += hash + folded + hash * mix;
                mix += state + hash;
            } while (--loop > 0);
            // Bits shifted past position 31 are lost, so a large folded & 31 leaves only the low
            // bits of state in the result.
            int shifted = state << (folded & 31);
            mix ^= shifted * mix + ((mix | mix) ^ mix & 853);
            state = shifted - (shifted - shifted);
        }
        return (long) (Integer.rotateLeft(hash, 30) + mix ^ state) << 32 ^ hash & 4294967295L;
    }
}
