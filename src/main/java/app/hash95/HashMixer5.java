/*
 * Turns strings, int, long and double arrays, int matrices, string maps and int pairs into
 * deterministic derived values: chunk lists, rescaled arrays, tagged keys, bucket maps, match
 * indices and 32- or 64-bit mixes. Every method reads the public state field, mostly as the
 * starting value of a local rotating word. Each then runs its own add, xor, shift and rotate
 * recurrence over the input and returns a newly built result. No method assigns state, so calls
 * are independent and may come in any order, and results change only when a caller changes that
 * field. Inputs are bounded before mixing: strings to 64 characters, arrays to 32 elements,
 * matrices to 16 by 16 and generated lists to 64 entries. Null inputs behave as empty ones.
 * mixWithSourceHash is the only method that calls outside the class, through HashMixer7.
 */
package app.hash95;

import app.hash21.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic string chunking, splitting, grouping, key tagging and
 * integer/long/double mixing helpers, all seeded from {@link #state}.
 */
public final class HashMixer5 {
    /**
     * Seed for every method, read afresh on each call, so the same input gives the same output
     * only while this field keeps its value. It is public and mutable, and no method here writes
     * it, so any change made by a caller shifts every later result of every method.
     */
    public int state = 545908;
    public final long salt = 397284669L;

    /**
     * Splits the first 64 characters of text, in their original order, into non-empty chunks whose
     * concatenation is exactly that prefix. A 100-character input only ever yields pieces of its
     * first 64 characters, and null or empty text returns an empty list.
     */
    public List<String> chunkStringByHash(String text) {
        int rotating = state;
        int hash = 397284713;
        int accumulator = 0x17AE1569 ^ Integer.bitCount(rotating);
        // Null is read as the empty string here and again at each charAt, so len is 0 and the loop
        // never runs.
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(i);
            // All int arithmetic here and below wraps silently on overflow. The character enters
            // twice, through its bit count and as a multiplier of rotating.
            hash = hash - (accumulator ^ rotating ^ (Integer.bitCount(ch) ^ accumulator)) + rotating * ch;
            for (int j = 0; j < 2; j++) {
                // This compares a wrapped sum, so it is not the same test as hash < 0. For
                // example, hash = 1 and accumulator = Integer.MAX_VALUE wraps to Integer.MIN_VALUE
                // and takes the first branch.
                if (hash + accumulator < accumulator) {
                    hash -= accumulator;
                } else {
                    rotating -= (accumulator >>> (rotating & 0x1f)) - (Integer.bitCount(accumulator) ^ accumulator);
                }
            }
            int[] terms = new int[4];
            accumulator += state + rotating;
            terms[0] = hash * rotating;
            // Java binds + and - before shifts, shifts before &, & before ^ and ^ before |. So
            // this reads (hash | rotating) ^ (hash & 0xcf), and a & b ^ c + d elsewhere means (a &
            // b) ^ (c + d). Check this before adding or removing parentheses anywhere in the
            // class.
            terms[1] = (hash | rotating) ^ hash & 0xcf;
            terms[2] = (rotating + hash) * 93;
            terms[3] = (accumulator + rotating) * 177;
            for (int j = 0; j < 4; j++) {
                // Each fold also adds the current accumulator through state + accumulator, so the
                // four terms must be applied in this order to reproduce the same chunks.
                accumulator -= (terms[j] | rotating) ^ rotating & 0x385 ^ state + accumulator;
            }
            rotating = (rotating - (accumulator + ch + ((hash | accumulator) ^ hash & 0x310))) * accumulator;
            current.append(ch);
            // The test runs after the append, so the character that closes a chunk is the chunk's
            // last one. Mask 0x5 keeps bits 0 and 2, and the chunk closes only when both are zero.
            if (((Integer.rotateLeft(hash, 22) ^ rotating ^ accumulator) & 0x5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no processed character is lost. The length check keeps
        // empty strings out, which means every returned chunk has at least one character.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Maps the first 32 elements to as many outputs, and each output depends on its element and on
     * every earlier element through the carried hash, rotating and accumulator words. A null array
     * gives an empty array, and a 40-element input yields 32 results.
     */
    public int[] mixIntArray(int[] values) {
        int rotating = state;
        int hash = 397285524;
        int accumulator = 0x17AE1894 ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int shift = values[i] & 0x1f;
            int next;
            // accumulator << shift equals accumulator only when shift is 0 or accumulator is 0,
            // because x * (2^s - 1) with an odd factor vanishes modulo 2^32 only for x = 0. So
            // elements such as 64 or -32, whose low five bits are zero, take this branch, while 65
            // takes it only when accumulator is 0.
            if (accumulator << shift == accumulator) {
                int rotated = Integer.rotateRight(rotating, accumulator & 0x1f);
                next = hash - (Integer.rotateLeft(hash, shift) ^ rotated);
                accumulator += state * accumulator;
            } else {
                next = hash - (accumulator >> (state & 0x1f));
            }
            int[] terms = {rotating << (accumulator & 0x1f), (rotating | accumulator) ^ rotating & 0x78};
            for (int j = 0; j < 2; j++) {
                rotating -= Integer.bitCount(terms[j]) ^ rotating;
            }
            int base = accumulator + (accumulator ^ accumulator);
            accumulator = base - (rotating + base);
            hash = next + (Integer.rotateRight(rotating, next & 0x1f) + (accumulator ^ next));
            // The output is built from the words after this element's updates, so element i
            // already reflects its own value.
            out[i] = Integer.rotateLeft(hash, 31) ^ rotating ^ accumulator;
        }
        return out;
    }

    /**
     * Rescales each of the first 32 values by a positive factor (k + 1) / (|accumulator| + 1),
     * where k is 0 to 127. The sign of every value is kept, zero stays zero and NaN stays NaN. The
     * multiplication runs before the division, so a finite value near Double.MAX_VALUE can become
     * infinite even when the final ratio is below 1.
     */
    public double[] mixDoubleArray(double[] values) {
        int rotating = state;
        int hash = 397285047;
        int accumulator = 0x17AE16B7 ^ Integer.reverseBytes(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. Values that differ only
            // in sign, exponent or the top mantissa bits therefore feed identical bits into the
            // mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = rotating ^ (accumulator - state ^ hash - state);
            int shiftSource = hash - (hash - bits ^ hash * accumulator);
            int next;
            // For a non-negative accumulator an unsigned right shift never increases the value, so
            // this branch is taken. For a negative accumulator it is taken only when bits & 0x1f
            // is 0, because any real shift clears the sign bit and gives a positive number larger
            // than accumulator.
            if (accumulator >>> (bits & 0x1f) <= accumulator) {
                next = mixed - (state + accumulator);
                accumulator += (accumulator >> (next & 0x1f)) + Integer.rotateRight(accumulator, shiftSource & 0x1f);
            } else {
                next = mixed - (mixed + bits - state * accumulator);
            }
            rotating = next - (Integer.rotateLeft(next, next & 0x1f) + (next + next));
            hash = (accumulator + accumulator) * 987 - (accumulator + bits);
            // The low two bits pick the arm: 0 and 1 have their own arms, and 2 and 3 both go to
            // the last one.
            int branch = (hash ^ rotating) & 3;
            if (branch == 0) {
                rotating = rotating ^ bits ^ rotating + bits;
            } else if (branch == 1) {
                accumulator += hash + accumulator;
            } else {
                hash += accumulator - state + (rotating - accumulator);
            }
            // Widening to double before Math.abs keeps the denominator positive even for
            // Integer.MIN_VALUE, where an int abs would stay negative. The denominator therefore
            // lies between 1 and 2147483649.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 12) - accumulator ^ rotating) & 0x7f) + 1.0) / (Math.abs((double) accumulator) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts that reversed sequence into
     * chunks, returned as an array. For "abc" the chunks together spell "cba". Text longer than 64
     * characters contributes its first 64 characters reversed, not its last 64.
     */
    public String[] splitStringArrayByHash(String text) {
        int rotating = state;
        int hash = 397285453;
        int accumulator = 0x17AE184D ^ Integer.reverse(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            rotating = (rotating + hash) * 735 ^ ((hash | hash) ^ hash & 0x3d8);
            // The two hash terms cancel, so high equals Integer.highestOneBit(ch); for 'a' (97)
            // that is 64.
            int high = hash ^ (Integer.highestOneBit(ch) ^ hash);
            // Once the test below fails, it keeps failing for the remaining rounds, because the
            // else arm changes only accumulator and the test never reads accumulator.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(state) ^ rotating) <= high) {
                    rotating ^= high * high;
                } else {
                    accumulator -= (high | accumulator) ^ high & 0x13d;
                }
            }
            hash = Integer.rotateRight(high + (high + rotating), accumulator & 0x1f) + (Integer.highestOneBit(ch) ^ accumulator);
            accumulator -= accumulator ^ hash ^ accumulator - accumulator;
            current.append(ch);
            // Only bit 2 of the mixed word decides a cut here, so this method cuts on a different
            // rule than chunkStringByHash.
            if (((Integer.rotateLeft(hash, 28) - accumulator ^ rotating) & 0x4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // toArray with a zero-length array lets the list allocate a String[] of exactly its own
        // size.
        return out.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is prefix + original key + a
     * hex tag, and the new value is the original value as a string. Tags depend on all earlier
     * keys, so a different iteration order of the input map changes them. A null map returns an
     * empty map and a null prefix counts as empty. If two tagged keys coincide, the later value
     * replaces the earlier one.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> map, String prefix) {
        int rotating = state;
        int hash = 397285163;
        int accumulator = 0x17AE172B ^ Integer.reverseBytes(rotating);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null. Values are converted the same way at the put.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = ((hash | rotating) ^ hash & 0x233) + hash * rotating;
            int shift = accumulator & 0x1f;
            int mixed = rotating + (((rotating | hashCode) ^ rotating & 0x5e) - (base << shift)) + (Integer.lowestOneBit(base) ^ base);
            int spread = base - ((Integer.highestOneBit(accumulator) ^ accumulator) - (mixed + mixed));
            int folded;
            // Since accumulator - accumulator is zero, this branch runs only for keys with a
            // positive hashCode; a hash code of 0 or below takes the else arm.
            if (accumulator - accumulator < hashCode) {
                accumulator = (accumulator + spread) * 571 - (accumulator ^ spread);
                folded = accumulator * mixed ^ (Integer.reverseBytes(mixed) ^ mixed);
            } else {
                folded = Integer.rotateRight(mixed, shift) + (mixed >>> (spread & 0x1f));
            }
            hash = spread - folded;
            // a single round; the counter is 0 inside the body
            int rounds = 1;
            while (rounds-- > 0) {
                // With rounds already decremented to 0, this asks whether the wrapped product is
                // positive.
                if (accumulator * hash > rounds) {
                    accumulator -= accumulator + hash;
                } else {
                    hash = mixed - state;
                }
            }
            rotating = mixed - ((Integer.highestOneBit(hash) ^ hash) + accumulator * mixed);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the tag is 1 to 8 characters: -1 gives "ffffffff" and 255 gives "ff".
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 28) + accumulator ^ rotating), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row from its last kept
     * column back to index 0; a 20-int row is read from index 15 down. Rows may differ in length,
     * and null rows are skipped without touching the words. A null or empty matrix returns the
     * packing of the initial words.
     */
    public long hashIntMatrix(int[][] matrix) {
        int rotating = state;
        int hash = 397285580;
        int accumulator = 0x17AE18CC ^ Integer.reverse(rotating);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                int mixed = rotating + (accumulator ^ hash ^ value);
                Integer.reverseBytes(accumulator);
                for (int k = 0; k < 3; k++) {
                    hash += hash - accumulator + (mixed + mixed) * 825;
                }
                accumulator ^= Integer.rotateRight(hash, hash & 0x1f) ^ ((accumulator | mixed) ^ accumulator & 6);
                int doubled = accumulator + accumulator;
                rotating = mixed - Integer.rotateRight(accumulator, mixed & 0x1f);
                hash = doubled ^ doubled >> (doubled & 0x1f);
            }
        }
        // The high half holds the final mix and the low half holds hash. The 0xFFFFFFFFL mask
        // stops a negative hash from sign-extending and flipping all 32 high bits.
        return ((long) (Integer.rotateLeft(hash, 16) ^ rotating ^ accumulator) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with state in straight-line code. The result depends on first and second only
     * through their XOR, so swapping them gives the same int.
     */
    public int combineIntPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int hash = 397284837;
        int accumulator = 0x17AE15E5 ^ Integer.bitCount(mixed);
        // accumulator is a fixed constant XORed with a bit count of 0 to 32, so this branch is
        // chosen purely by how many bits are set in first ^ second ^ state.
        if (accumulator - 397284837 <= 19) {
            mixed -= accumulator - state;
        } else {
            hash = accumulator ^ mixed;
        }
        int spread = hash ^ hash * mixed;
        int folded = mixed + ((mixed | spread) ^ mixed & 0xb2);
        Integer.rotateRight((first + folded) * 109 ^ folded, accumulator & 0x1f);
        return accumulator << (spread & 0x1f) ^ Integer.rotateLeft(spread, 27) - accumulator;
    }

    /**
     * Chunks the first 64 characters read from last to first, closing a chunk when the two lowest
     * bits of the mixed word are both zero. The chunks concatenate to that reversed prefix, and
     * null or empty text gives an empty list.
     */
    public List<String> chunkStringReversed(String text) {
        int rotating = state;
        Integer.reverse(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int hash = 397285077;

        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            hash = Integer.rotateRight(hash, hash & 0x1f) - ((hash | rotating) ^ rotating & 0x74);
            int product = rotating * hash;
            // product is rebuilt four times from its own doubled value, so its final value depends
            // on how many rounds run.
            for (int j = 0; j < 4; j++) {
                int doubled = product + product;
                product = doubled - ((doubled + rotating) * 263 + (state + rotating) * 857);
            }
            for (int j = 0; j < 2; j++) {
                rotating = state * hash;
            }
            current.append(ch);
            // Here + binds before ^, so product, the bracketed term and state are summed first and
            // then XORed with the other two words. Mask 0x3 keeps bits 0 and 1.
            if (((Integer.rotateLeft(hash, 25) ^ rotating ^ product + ((hash | hash) ^ hash & 0x2c8 ^ rotating * state) + state) & 0x3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Reverse-order chunking into an array, where a chunk closes whenever bit 0 of the mixed word
     * is zero. That is the loosest of the cut masks in this class.
     */
    public String[] splitHashedArray(String text) {
        int rotating = state;
        int hash = 397284857;
        int accumulator = 0x17AE15F9 ^ Integer.bitCount(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int[] terms = {rotating - state, (hash | rotating) ^ hash & 0x138};
            for (int j = 0; j < 2; j++) {
                hash ^= ((rotating | accumulator) ^ rotating & 0x1db) - (rotating << (terms[j] & 0x1f));
            }
            for (int j = 0; j < 4; j++) {
                hash -= accumulator - rotating;
                rotating ^= (rotating ^ rotating) - (state + accumulator);
            }
            // Both next and the rotation distance come from the words after the loops above, so
            // the two loops must run before this line.
            int next = hash + Integer.rotateLeft(rotating, accumulator & 0x1f);
            rotating ^= Integer.rotateRight(next, next & 0x1f);
            hash = next + ((rotating + next) * 935 + (Integer.bitCount(rotating) ^ next));
            current.append(ch);
            // Only the lowest bit is tested, after the rotated hash plus accumulator is XORed with
            // rotating.
            if (((Integer.rotateLeft(hash, 2) + accumulator ^ rotating) & 0x1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Puts each of the first 32 elements, transformed to value ^ accumulator, into one of the
     * buckets 0 to 3 chosen by the carried mix. The TreeMap returns buckets in ascending order and
     * holds only buckets that received a value. Within a bucket, values keep their input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int rotating = state;
        int hash = 397284933;
        int accumulator = 0x17AE1645 ^ Integer.reverseBytes(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int base = (state | hash) ^ hash & 0x9a;
            int shift = rotating & 0x1f;
            hash = (hash + (base ^ Integer.rotateRight(rotating, shift))) * accumulator ^ accumulator - accumulator;
            for (int j = 0; j < 2; j++) {
                accumulator ^= Integer.rotateRight(rotating, shift);
            }
            for (int j = 0; j < 4; j++) {
                // The comparison target j changes with each round, and each arm updates a
                // different word, so the arms can alternate within one element.
                if (rotating - hash != j) {
                    hash ^= rotating - value + (rotating + accumulator) * 383;
                } else {
                    rotating -= accumulator * j;
                }
            }
            accumulator = ((hash | hash) ^ hash & 0xf3) - Integer.rotateRight(hash, accumulator & 0x1f);
            // Clearing the sign bit first keeps the remainder non-negative. For example, -7
            // becomes 2147483641, which gives bucket 1, where -7 % 4 would be -3.
            int bucket = ((Integer.rotateLeft(hash, 26) ^ rotating ^ accumulator) & 0x7FFFFFFF) % 4;
            // A bucket's list is created on its first use, so an empty list never appears in the
            // result.
            if (!out.containsKey(bucket)) {
                out.put(bucket, new ArrayList<Integer>());
            }
            out.get(bucket).add(value ^ accumulator);
        }
        return out;
    }

    /**
     * Mixes two ints and state in straight-line code. The result depends on first and second only
     * through their XOR, so any two pairs with the same XOR, including swapped arguments, give the
     * same int.
     */
    public int mixIntPairAlt(int first, int second) {
        int[] terms = new int[3];
        int mixed = first ^ second ^ state;
        int accumulator = Integer.bitCount(mixed) ^ 0x17AE17A5;
        int folded = mixed ^ (accumulator ^ accumulator) + Integer.rotateRight(mixed, mixed & 0x1f);
        terms[0] = Integer.reverseBytes(state) ^ folded;
        // The constant is shifted left by the low five bits of folded, so up to 31 of its low bits
        // become zero.
        terms[1] = 397285285 << (folded & 0x1f);
        terms[2] = accumulator >>> (state & 0x1f);
        for (int i = 0; i < 3; i++) {
            int term = terms[i];
            folded ^= 397285285 * term - (term ^ folded);
        }
        // folded + folded * folded equals folded * (folded + 1), a product of two consecutive
        // integers, so squared is always even, even after wrapping.
        int squared = folded + folded * folded;
        int spread = accumulator ^ Integer.rotateLeft(squared, 5);
        return squared ^ Integer.rotateLeft(spread ^ squared, 16) ^ spread;
    }

    /**
     * Reverse-order chunking into an array, where a chunk closes only when the low three bits of
     * the mixed word are all zero.
     */
    public String[] splitStringByMask(String text) {
        int rotating = state;
        int hash = 0x17AE176A ^ Integer.reverseBytes(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int base = (hash + rotating) * 341;
            int spread = base - ((base + ch) * 537 - (base + base) * 855);
            int folded = (Integer.reverse(state) ^ rotating) - (Integer.lowestOneBit(spread) ^ rotating);
            int rounds = 2;
            // The do/while runs its body with rounds 2 and then 1, and the counter is mixed into
            // rotating through (folded | rounds).
            do {
                int next = rotating + (folded << (folded & 0x1f) ^ spread - ch);
                rotating = next ^ ((folded | rounds) ^ folded & 0x15d) + (next - next);
            } while (--rounds > 0);
            hash = folded * rotating - Integer.rotateRight(folded, spread & 0x1f);
            Integer.rotateLeft(hash, hash & 0x1f);
            Integer.reverseBytes(hash);
            for (int j = 0; j < 2; j++) {
                rotating ^= hash ^ hash ^ rotating - state;
            }
            current.append(ch);
            // spread is rotated and added to hash before the XOR with rotating, and the cut needs
            // bits 0, 1 and 2 all clear.
            if (((Integer.rotateLeft(spread, 28) + hash ^ rotating) & 0x7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Produces one int per element for up to 32 elements. Which state word changes for an element
     * is picked by the low two bits of rotating * state.
     */
    public int[] mixIntsToArray(int[] values) {
        int rotating = state;
        int hash = 397285562;
        int accumulator = 0x17AE18BA ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int branch = rotating * state & 3;
            if (branch == 0) {
                hash -= hash << (accumulator & 0x1f);
            } else if (branch == 1) {
                accumulator = Integer.rotateLeft(hash, state & 0x1f) - rotating * rotating;
            } else if (branch == 2) {
                accumulator = accumulator * rotating - (hash - hash);
            } else {
                // The element value enters the mix only in this arm, as a rotation distance taken
                // from its low five bits.
                rotating = Integer.rotateRight(rotating, rotating & 0x1f) + Integer.rotateRight(accumulator, value & 0x1f);
            }
            int next = hash - (rotating + rotating) * 535;
            int doubled = rotating + (next + next);
            // Shift binds before ^, so this is doubled ^ (doubled >> n), and >> copies the sign
            // bit into the vacated positions.
            int folded = doubled ^ doubled >> (doubled & 0x1f);
            hash = next ^ next >> (folded & 0x1f);
            rotating = accumulator - folded + (Integer.bitCount(state) ^ folded);
            out[i] = Integer.rotateLeft(hash, 28) + accumulator ^ rotating;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements from the last back to the
     * first. A null or empty array returns the packing of the initial words.
     */
    public long hashLongArray(long[] values) {
        int rotating = state;
        int hash = 397285278;
        int accumulator = 0x17AE179E ^ Integer.reverse(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // XORing the two halves folds 64 bits into 32. For example, 0x0000000100000001L folds
            // to 0, the same as 0L, so those two inputs mix identically.
            int folded = (int) (value ^ value >>> 32);
            int mixed = accumulator ^ folded ^ hash * folded;
            for (int j = 0; j < 2; j++) {
                // rotating is rotated by its own low five bits and compared unsigned-shifted, and
                // a zero rotating always takes the else arm.
                if (rotating >>> (rotating & 0x1f) >= 1) {
                    rotating = rotating ^ Integer.reverse(hash) ^ (hash + rotating) * 531;
                } else {
                    rotating ^= mixed ^ mixed;
                }
            }
            int next;
            if ((Integer.highestOneBit(folded) ^ mixed) != folded) {
                int shift = hash & 0x1f;
                mixed += (mixed << shift) + (hash ^ mixed);
                next = (mixed << shift) + (state + rotating) * 201;
            } else {
                next = rotating >> (mixed & 0x1f) ^ ((rotating | rotating) ^ rotating & 0x84);
            }
            int sum = mixed + next;
            accumulator = sum ^ ((hash | state) ^ hash & 0x228) + (state + hash);
            hash += Integer.rotateRight(accumulator, folded & 0x1f);
        }
        return ((long) (Integer.rotateLeft(hash, 17) ^ rotating ^ accumulator) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Builds the same kind of tagged-key map as hashMapKeysWithPrefix but derives the tags
     * differently, so the two methods give different keys for the same input. Null handling,
     * "null" text for null keys or values, insertion order and overwrite on equal keys work the
     * same way.
     */
    public Map<String, String> hashMapEntriesWithPrefix(Map<String, String> map, String prefix) {
        int rotating = state;
        int hash = 397284745;
        int accumulator = 0x17AE1589 ^ Integer.bitCount(rotating);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int start;
            // hash + hash can wrap, so the branch depends on the wrapped doubling rather than on
            // the true value.
            if (hash + hash <= rotating) {
                start = (rotating & 0x19d ^ (rotating | state)) - (accumulator - state - ((state | accumulator) ^ accumulator & 0x35c));
            } else {
                start = rotating - (rotating - state - Integer.rotateLeft(hash, accumulator & 0x1f));
            }
            int next = start + ((hash + hashCode) * 785 + Integer.rotateRight(accumulator, state & 0x1f));
            rotating = next + (next << (hashCode & 0x1f) ^ accumulator - accumulator);
            int folded = hash ^ Integer.rotateRight(hash, rotating & 0x1f) - (rotating - hash);
            // a single round; the counter is 0 inside the body
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds is 0 here, so this tests whether the rotated folded word is non-negative.
                if (Integer.rotateLeft(folded, folded & 0x1f) >= rounds) {
                    rotating += (state | folded) ^ folded & 0x28 ^ rotating - rotating;
                } else {
                    int shift = rotating & 0x1f;
                    accumulator += Integer.rotateRight(accumulator, shift) ^ accumulator << shift;
                }
            }
            hash = folded - (Integer.lowestOneBit(hashCode) ^ rotating ^ (Integer.lowestOneBit(folded) ^ rotating));
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 3) + accumulator ^ rotating), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines a fixed mix of the arguments and state with the greatest common divisor of two
     * positive offsets built from first and second.
     */
    public long pairHashLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int hash = 397285059;
        int accumulator = 0x17AE16C3 ^ Integer.reverseBytes(mixed);
        int left = (mixed ^ accumulator + first + 397285059 * accumulator) + ((accumulator >> (state & 0x1f)) + state * 397285059);
        int right = Integer.rotateLeft(left, 3) + 397285059 * state;
        // Unless left and right differ by exactly 17, both are replaced with values built only
        // from the constant and state.
        if (left - right != 17) {
            left = 397285059 + state;
            right = left + state;
        } else {
            hash = 397285059 + (left - first + (state + left));
        }
        int spread = hash ^ ((hash | right) ^ hash & 0x1ae) + (hash + right) * 215;
        int tail = right ^ spread + right;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both offsets at least 1, so the loop below ends and x ends as a divisor
        // of at least 1.
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (y != 0L) {
            // Euclid's loop: for x = 12 and y = 18 the pairs go (18, 12), then (12, 6), then (6,
            // 0), leaving x = 6.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative all
        // 32 upper bits of the result are set.
        return x ^ (left ^ Integer.rotateLeft(spread, 4) ^ tail);
    }

    /**
     * Walks up to 16 rows of up to 16 ints in row order, from the first column. Null rows are
     * skipped.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int rotating = state;
        int accumulator = 0x17AE18AC ^ Integer.bitCount(rotating);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                // accumulator is recomputed from rotating alone at the start of each element, so
                // earlier elements reach it only through rotating.
                accumulator = Integer.rotateLeft(rotating, rotating & 0x1f);
                int base = rotating + (accumulator + accumulator) * 501;
                int doubled = base + base;
                int next;
                // The first arm runs only when the element equals the doubled base exactly.
                if (doubled == value) {
                    accumulator -= doubled ^ (state ^ base);
                    next = base - (accumulator + 397285548);
                } else {
                    next = base ^ ((accumulator | accumulator) ^ accumulator & 0xc8) + (base - state);
                }
                rotating = next - (next - next) - Integer.rotateLeft(397285548, value & 0x1f);
            }
        }
        // The low 32 bits are the constant's bits, so only the high half depends on the matrix.
        return ((long) (Integer.rotateLeft(397285548, 31) ^ rotating ^ accumulator) << 32) ^ (397285548 & 0xFFFFFFFFL);
    }

    /**
     * Generates min(64, max(0, size)) longs, so -5 gives an empty list and 100 gives 64 entries.
     * size also seeds rotating through state ^ size, so a shorter list is not guaranteed to be a
     * prefix of a longer one.
     */
    public List<Long> generateLongList(int size) {
        int rotating = state ^ size;
        Integer.reverse(rotating);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        int hash = 397285100;

        for (int i = 0; i < count; i++) {
            int shift = hash & 0x1f;
            int base = rotating - (hash >> shift);
            int doubled = (hash + hash) * 441 - (hash + base);
            int spread = doubled - ((doubled ^ base) - base * i);
            int next = base - ((spread << (state & 0x1f)) + (base << (i & 0x1f)));
            // With a positive state this holds only when hash + state wraps past
            // Integer.MAX_VALUE.
            if (hash + state < hash) {
                spread += (state + next) * 353;
                hash += Integer.rotateLeft(next, shift) ^ hash - spread;
            } else {
                hash ^= next * next;
            }
            rotating = next ^ (Integer.reverseBytes(hash) ^ spread);
            int rounds = 4;
            // The body runs with rounds 4, 3, 2 and 1, and each counter value can be XORed into
            // rotating.
            do {
                if ((Integer.reverse(state) ^ rotating) == rounds) {
                    spread = (rotating + hash) * 97;
                } else {
                    rotating ^= rounds;
                }
            } while (--rounds > 0);
            out.add(((long) (Integer.rotateLeft(hash, 27) - spread ^ rotating) << 32) ^ (hash & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Checks the first 32 elements, advancing the mix on each one, and records i whenever the
     * derived word equals needle. Because the scan never stops early, the last matching index is
     * returned. The result is -1 when nothing matches or values is null or empty. needle also
     * seeds rotating, so the compared words depend on it.
     */
    public int findHashIndex(int[] values, int needle) {
        int rotating = state ^ needle;
        int hash = 397284685;
        int accumulator = 0x17AE154D ^ Integer.reverse(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            hash += Integer.rotateLeft(hash, accumulator & 0x1f);
            int base = rotating - (accumulator + value) * 815;
            int spread = base - (base - accumulator);
            int next = accumulator + (accumulator * spread + (hash >>> (spread & 0x1f)));
            if (spread * spread == next) {
                hash -= ((hash | state) ^ hash & 0x2e7) - ((next | spread) ^ next & 0x218);
                accumulator = next - (state + next);
            } else {
                accumulator = next ^ ((hash | spread) ^ hash & 0x12);
            }
            // accumulator * value can wrap, and only its low two bits pick the arm.
            int branch = accumulator * value & 3;
            if (branch == 0) {
                accumulator ^= (Integer.reverseBytes(hash) ^ hash) - (accumulator - state);
            } else if (branch == 1) {
                spread = (spread + accumulator) * 407 + (Integer.reverseBytes(value) ^ hash);
            } else if (branch == 2) {
                accumulator ^= accumulator + hash - ((accumulator | spread) ^ accumulator & 0x3d4);
            } else if (branch == 3) {
                spread = accumulator - spread ^ Integer.rotateRight(spread, state & 0x1f);
            } else {
                hash = (hash + state) * 457 ^ spread >>> (value & 0x1f);
            }
            // The unsigned shift distance comes from spread itself, so a spread whose low five
            // bits are 0 gives rotating = 0.
            rotating = spread - (spread >>> (spread & 0x1f));
            if ((Integer.rotateLeft(hash, 14) ^ rotating ^ accumulator) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Applies the same scaling rule as mixDoubleArray, (k + 1) / (|accumulator| + 1) with k from 0
     * to 127, but with a different recurrence, so the factors differ. The sign, zero, NaN and
     * multiply-first overflow behaviour are the same.
     */
    public double[] scaleDoubleArray(double[] values) {
        int rotating = state;
        int hash = 397285294;
        int accumulator = 0x17AE17AE ^ Integer.reverse(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = hash - (rotating << (state & 0x1f) ^ (accumulator + state) * 671);
            for (int j = 0; j < 3; j++) {
                mixed -= ((mixed | bits) ^ mixed & 0x309) - Integer.rotateRight(rotating, mixed & 0x1f);
                // This is rotating *= state + 1, and nothing else in the loop changes rotating, so
                // three rounds multiply it by (state + 1) cubed modulo 2^32.
                rotating += state * rotating;
            }
            int next;
            if (mixed * state >= accumulator) {
                next = mixed + (mixed >> (state & 0x1f));
                accumulator ^= rotating - next;
            } else {
                next = mixed + (rotating + accumulator + (accumulator >>> (state & 0x1f)));
            }
            accumulator += next - next;
            int shifted = rotating >> (next & 0x1f);
            hash = next - (Integer.highestOneBit(state) ^ next ^ shifted);
            // The 7-bit numerator comes from rotated hash ^ rotating ^ accumulator, and the
            // denominator is widened before abs for the same reason as in mixDoubleArray.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 14) ^ rotating ^ accumulator) & 0x7f) + 1.0) / (Math.abs((double) accumulator) + 1.0);
        }
        return out;
    }

    /**
     * Takes HashMixer7.mixValue(value) and mixes that int with state. After the call, value is
     * never read again, so two values for which mixValue returns the same int give the same
     * result.
     */
    public int mixWithSourceHash(int value) {
        int externalHash = new HashMixer7().mixValue(value);
        int mixed = state ^ externalHash;
        int accumulator = 0x17AE1875 ^ Integer.reverseBytes(mixed);
        int folded;
        // The product with 827 wraps, so the test can go either way regardless of the signs of its
        // operands.
        if ((accumulator + externalHash) * 827 >= accumulator) {
            folded = 0x17AE1875 ^ ((mixed | 0x17AE1875) ^ mixed & 0xb1) + ((accumulator | externalHash) ^ accumulator & 0x3b7);
            accumulator ^= mixed >>> (folded & 0x1f) ^ (mixed + folded) * 997;
        } else {
            folded = 0x17AE1875 ^ state * mixed;
        }
        int shift = externalHash & 0x1f;
        int spread = folded ^ accumulator >>> shift;
        int tail = (mixed ^ ((folded | mixed) ^ folded & 0x206) ^ (accumulator + accumulator) * 335) + (spread >> shift);
        return Integer.rotateLeft(spread, 9) ^ tail ^ accumulator;
    }

    /**
     * Mixes the XOR of the arguments with state through three affine rounds, then reads first a
     * second time in the return expression.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int accumulator = 0x17AE1663 ^ Integer.bitCount(mixed);
        int folded = (mixed >> (mixed & 0x1f)) - Integer.rotateRight(mixed, accumulator & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each round multiplies by 99 and subtracts a term that depends only on accumulator,
            // so folded stays an affine function of its starting value modulo 2^32.
            folded = (folded + state) * 99 - accumulator * 397284963;
        }
        return Integer.rotateLeft(397284963 + (first ^ folded) + ((folded ^ folded) + (folded - accumulator)), 3) - accumulator ^ folded;
    }

    /**
     * Hashes the first 64 characters of text from last to first into one int. rotating is seeded
     * with seed ^ state, so different seeds give different results for the same text. Null or
     * empty text returns a value built from the initial words alone.
     */
    public int hashStringWithSeed(String text, int seed) {
        int rotating = seed ^ state;
        int hash = 397285282;
        int accumulator = 0x17AE17A2 ^ Integer.reverse(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            // Here - binds before ^, so this is rotating ^ (hash - state) ^ hash.
            int mixed = rotating ^ hash - state ^ hash;
            hash -= (mixed >>> (mixed & 0x1f)) + accumulator * ch;
            if (hash + accumulator > mixed) {
                hash -= Integer.rotateLeft(hash, state & 0x1f) + (mixed + mixed) * 397;
                rotating = mixed ^ (hash + mixed) * 949 - (accumulator ^ accumulator);
            } else {
                rotating = mixed + (state + accumulator) * 523;
            }
            // The character enters accumulator directly here, besides its earlier use as a
            // multiplier in hash.
            accumulator -= (accumulator + rotating) * 677 - (ch + rotating);
        }
        return Integer.rotateLeft(hash, 14) + accumulator ^ rotating;
    }

    /**
     * Reverse-order chunking into an array, where a chunk closes when bit 2 of the mixed word is
     * zero. The cut depends on a three-round loop and a four-way branch chosen by the low bits of
     * accumulator * state.
     */
    public String[] splitStringByMaskAlt(String text) {
        int rotating = state;
        int hash = 397284895;
        int accumulator = 0x17AE161F ^ Integer.reverseBytes(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int rounds = 3;
            do {
                if (accumulator + rounds == accumulator) {
                    accumulator ^= accumulator << (ch & 0x1f);
                } else {
                    rotating -= Integer.rotateLeft(hash, hash & 0x1f);
                }
            } while (--rounds > 0);
            rotating += Integer.lowestOneBit(accumulator) ^ hash;
            int next = hash - (hash + accumulator);
            int branch = 3 & accumulator * state;
            if (branch == 0) {
                next = Integer.rotateRight(accumulator, next & 0x1f);
            } else if (branch == 1) {
                next += next * next - (accumulator << (accumulator & 0x1f));
            } else if (branch == 2) {
                rotating += (next ^ next) + (Integer.reverse(accumulator) ^ next);
            } else {
                next ^= (next | state) ^ next & 0x30d ^ Integer.rotateRight(rotating, next & 0x1f);
            }
            // The character enters as a multiplier of rotating, so it affects accumulator and,
            // through the next element, the following cuts.
            accumulator += ((accumulator | state) ^ accumulator & 0x58) + rotating * ch;
            hash = next ^ ((state | rotating) ^ rotating & 0x208 ^ next >> (state & 0x1f));
            current.append(ch);
            if (((Integer.rotateLeft(hash, 29) - accumulator ^ rotating) & 0x4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Like pairHashLong, this XORs a fixed mix with a greatest common divisor, but the offsets
     * come from tail and right, and the result also depends on first on its own through
     * accumulator - first.
     */
    public long pairHashMixed(int first, int second) {
        int mixed = first ^ second ^ state;
        int accumulator = 0x17AE1618 ^ Integer.reverse(mixed);
        int product = mixed * accumulator;
        int left = mixed + ((product + product) * 163 ^ accumulator * accumulator) + (accumulator - first);
        int right = (product ^ product + state + (product + accumulator)) * state;
        int spread = accumulator ^ (left << (state & 0x1f) ^ Integer.rotateRight(accumulator, left & 0x1f));
        int tail = left + ((right << (state & 0x1f)) - (right + right));
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (right & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // As in pairHashLong, a negative int expression is sign-extended, which sets all 32 upper
        // bits of the result.
        return x ^ (tail ^ Integer.rotateLeft(right, 18) ^ spread);
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. The element enters only at the
     * end of each step, through its 32-bit fold in the hash update.
     */
    public long hashLongsMixed(long[] values) {
        int rotating = state;
        int hash = 397284679;
        int accumulator = 0x17AE1547 ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int mixed = accumulator ^ accumulator * hash;
            for (int j = 0; j < 4; j++) {
                int next = mixed + ((Integer.reverseBytes(rotating) ^ rotating) - (mixed ^ rotating));
                mixed = next - (hash << (next & 0x1f));
            }
            int[] terms = new int[2];
            accumulator = mixed + (mixed + rotating ^ (Integer.highestOneBit(rotating) ^ mixed));
            terms[0] = (state | accumulator) ^ accumulator & 0x1c9;
            terms[1] = Integer.rotateRight(accumulator, accumulator & 0x1f);
            for (int j = 0; j < 2; j++) {
                rotating ^= Integer.rotateLeft(rotating, rotating & 0x1f) ^ rotating - terms[j];
            }
            // The element's two halves are XORed into 32 bits and then combined with accumulator
            // before being subtracted from hash.
            hash -= Integer.rotateRight(rotating, state & 0x1f) + (accumulator ^ (int) (value ^ value >>> 32));
        }
        return ((long) (Integer.rotateLeft(hash, 18) ^ rotating ^ accumulator) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters from last to first with a seed. Four terms per character are
     * folded into mixed, and then two rounds update hash and rotating with the same rotation
     * distance.
     */
    public int hashStringMixed(String text, int seed) {
        int rotating = seed ^ state;
        int hash = 397285334;
        int accumulator = 0x17AE17D6 ^ Integer.reverse(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int mixed = accumulator ^ (rotating - ch ^ rotating + accumulator);
            terms[0] = mixed << (state & 0x1f);
            terms[1] = hash - ch;
            terms[2] = hash >>> (state & 0x1f);
            terms[3] = (ch + rotating) * 711;
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
                mixed += (hash + term) * 217 - ((term | hash) ^ hash & 0x17b);
            }
            int shift = mixed & 0x1f;
            // hash is rotated by the same shift in both rounds, but it changes between them, so
            // the second round does not repeat the first.
            for (int j = 0; j < 2; j++) {
                hash ^= Integer.rotateRight(hash, shift);
                rotating ^= (mixed + mixed) * 227 - (hash + hash);
            }
            int shifted = rotating << (state & 0x1f);
            int combined = mixed ^ hash;
            rotating += shifted + combined;
            accumulator = (hash >> shift) - combined + mixed;
            hash -= (accumulator + rotating) * 609 + (rotating - accumulator);
        }
        return Integer.rotateLeft(hash, 28) + accumulator ^ rotating;
    }

    /**
     * Counts the first 32 strings under tagged keys. Each key is the trimmed string plus one or
     * two lowercase hex digits (0 to 1f) taken from the mix, and its count says how many elements
     * produced that exact key. Null elements count as empty strings. The hash code comes from the
     * untrimmed string, so " a" and "a" can get different tags. Keys keep the order of their first
     * occurrence.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int rotating = state;
        int hash = 397284760;
        int accumulator = 0x17AE1598 ^ Integer.reverse(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String key = values[i] == null ? "" : values[i];
            int hashCode = key.hashCode();
            int next;
            if (hash + state > rotating) {
                rotating ^= Integer.rotateRight(rotating, hash & 0x1f) ^ hash * hashCode;
                next = accumulator - (accumulator - rotating);
            } else {
                next = accumulator + ((state | hash) ^ hash & 0x291);
            }
            accumulator = next - (next - state);
            int rotated = Integer.rotateLeft(rotating, accumulator & 0x1f);
            rotating = rotated + (state + rotated + (accumulator ^ hashCode)) - (accumulator - hashCode);
            hash -= hash - accumulator;
            // The & 0x1f mask limits the tag to 0 through 31, so toHexString yields at most two
            // digits.
            String resultKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(hash, 2) ^ rotating ^ accumulator) & 0x1f);
            // Only positive counts are ever stored, so get never returns null once containsKey is
            // true.
            out.put(resultKey, out.containsKey(resultKey) ? out.get(resultKey) + 1 : 1);
        }
        return out;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed words of elements 0 through i, so
     * out[i] ^ out[i - 1] recovers element i's own word. A null array gives an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int rotating = state;
        int accumulator = 0x17AE18AE ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long folded = 0;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mixed = accumulator - (Integer.reverse(accumulator) ^ accumulator);
            int rounds = 4;
            do {
                // The do/while runs with rounds 4, 3, 2 and 1, and the first arm runs only when
                // mixed equals the constant minus the current counter.
                if (397285550 - rounds == mixed) {
                    mixed += state * mixed ^ rotating >>> (mixed & 0x1f);
                } else {
                    mixed -= (397285550 + rounds) * 773 - (rotating - rotating);
                }
            } while (--rounds > 0);
            int next = mixed ^ mixed * mixed + (state + 397285550) * 863;
            int spread = rotating + (Integer.lowestOneBit(next) ^ rotating);
            accumulator = next - (spread - 397285550);
            for (int j = 0; j < 4; j++) {
                spread ^= Integer.rotateRight(spread, accumulator & 0x1f) + ((0x17AE18AE | spread) ^ 0xac);
            }
            // The element enters only here, XORed into rotating after the rest of the mix, and
            // from there it reaches the high half of the packed word.
            rotating = spread ^ accumulator * spread + ((accumulator | accumulator) ^ accumulator & 0x3d5) ^ value;
            folded ^= ((long) (Integer.rotateLeft(397285550, 26) + accumulator ^ rotating) << 32) ^ (397285550 & 0xFFFFFFFFL);
            out[i] = folded;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping 64-bit sum of the packed words of elements 0
     * through i, so out[i] - out[i - 1] recovers element i's word. A null array gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] values) {
        int rotating = state;
        int accumulator = 0x17AE190C ^ Integer.reverse(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            rotating += accumulator * rotating;
            int mixed = ((Integer.reverseBytes(accumulator) ^ rotating) + value * rotating + accumulator) * 511;
            int next = accumulator + ((mixed + mixed) * 859 + Integer.rotateRight(rotating, rotating & 0x1f));
            for (int j = 0; j < 2; j++) {
                next -= Integer.highestOneBit(next) ^ rotating;
            }
            accumulator = next * rotating;
            // The words are added rather than XORed, so carries from the low half move into the
            // high half of later entries.
            acc += (mixed & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(mixed, 16) + accumulator ^ rotating) << 32);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with state through two fixed loops and returns an int.
     */
    public int mixSingleInt(int value) {
        int rotating = state ^ value;
        int accumulator = 0x17AE1757 ^ Integer.reverse(rotating);
        int mixed = (accumulator + value) * 817 - (rotating ^ accumulator);
        for (int i = 0; i < 4; i++) {
            // Neither state nor accumulator changes inside this loop, so all four rounds take the
            // same arm.
            if (state * accumulator > 10) {
                mixed ^= Integer.rotateLeft(accumulator, accumulator & 0x1f) ^ ((accumulator | value) ^ accumulator & 0x3b7);
            } else {
                rotating -= rotating << (accumulator & 0x1f);
            }
        }
        int sum = accumulator + mixed;
        // The two mixed terms cancel, so folded equals rotating at this point.
        int folded = mixed ^ rotating ^ mixed;
        Integer.rotateLeft(rotating, sum & 0x1f);
        Integer.bitCount(folded);
        for (int i = 0; i < 4; i++) {
            // Each round also rotates rotating by its own low five bits, so the four rounds do not
            // reduce to a single multiply.
            rotating -= (state + folded) * 621 + Integer.rotateRight(rotating, rotating & 0x1f);
        }
        int tail = sum - (state + folded);
        return Integer.rotateLeft(folded, 17) ^ rotating ^ tail;
    }

    /**
     * Reverse-order chunking into a list, where a chunk closes when bits 0 and 2 of the mixed word
     * are both zero. Each character passes through three rounds that feed its highest set bit into
     * accumulator.
     */
    public List<String> chunkStringMasked(String text) {
        int rotating = state;
        int hash = 397284951;
        int accumulator = 0x17AE1657 ^ Integer.bitCount(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            rotating -= accumulator >>> (hash & 0x1f);
            accumulator += Integer.reverseBytes(state) ^ hash;
            hash += (state ^ hash) - (accumulator + rotating) * 343;
            for (int j = 0; j < 3; j++) {
                accumulator ^= rotating * rotating ^ (Integer.highestOneBit(ch) ^ hash);
                hash += (rotating + hash) * 565 + (hash ^ accumulator);
            }
            current.append(ch);
            if (((Integer.rotateLeft(hash, 19) - accumulator ^ rotating) & 0x5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with a seed. After four rounds per
     * character, a four-way branch picked by the low bits of a masked mix updates one of the
     * words.
     */
    public int hashStringFolded(String text, int seed) {
        int rotating = seed ^ state;
        int hash = 397285122;
        int accumulator = 0x17AE1702 ^ Integer.reverseBytes(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int mixed = rotating * ch ^ rotating + ch;
            accumulator -= accumulator + hash + (mixed ^ ch);
            for (int j = 0; j < 4; j++) {
                mixed = (mixed ^ Integer.reverse(accumulator)) + (accumulator - hash);
            }
            int next = hash ^ hash * state;
            // The arm is chosen by the low two bits of (mixed | state) ^ (mixed & 0x2d9), so every
            // value from 0 to 3 maps to its own arm.
            int branch = ((mixed | state) ^ mixed & 0x2d9) & 3;
            if (branch == 0) {
                mixed += (ch ^ next) - Integer.rotateLeft(accumulator, accumulator & 0x1f);
            } else if (branch == 1) {
                next ^= Integer.rotateLeft(mixed, mixed & 0x1f) ^ ((accumulator | next) ^ accumulator & 0x1bb);
            } else if (branch == 2) {
                mixed ^= (accumulator | mixed) ^ accumulator & 0x279;
            } else {
                accumulator -= (state + mixed) * 343;
            }
            hash = next + ((state | accumulator) ^ accumulator & 0x199);
            rotating = mixed + Integer.rotateRight(mixed, hash & 0x1f);
        }
        return Integer.rotateLeft(hash, 29) + accumulator ^ rotating;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. The low two bits of mixed ^
     * rotating pick which word each element updates.
     */
    public long hashLongsAlt(long[] values) {
        int rotating = state;
        int hash = 397285203;
        int accumulator = 0x17AE1753 ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int mixed = (accumulator + (((int) (value ^ value >>> 32) | accumulator) ^ accumulator & 0x36c)) * rotating + (rotating << (state & 0x1f));
            int branch = (mixed ^ rotating) & 3;
            if (branch == 0) {
                rotating ^= rotating + mixed + ((mixed | hash) ^ mixed & 0x13f);
            } else if (branch == 1) {
                rotating = mixed << (hash & 0x1f);
            } else if (branch == 2) {
                hash += Integer.highestOneBit(mixed) ^ hash;
            } else {
                mixed += mixed ^ mixed;
            }
            accumulator = mixed - ((hash ^ hash) + (Integer.reverseBytes(rotating) ^ mixed));
        }
        return ((long) (Integer.rotateLeft(hash, 6) ^ rotating ^ accumulator) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long, packing a mix of hash,
     * accumulator and rotating in the high half and hash in the low half.
     */
    public long hashLongsSum(long[] values) {
        int rotating = state;
        int hash = 397285208;
        int accumulator = 0x17AE1758 ^ Integer.reverseBytes(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // The element's halves are XORed to 32 bits before being combined with accumulator and
            // rotating.
            int mixed = ((int) (value ^ value >>> 32) ^ accumulator) - accumulator * rotating;
            hash = rotating * rotating >> (state & 0x1f);
            int shift = mixed & 0x1f;
            Integer.rotateRight(hash, shift);
            Integer.rotateRight(hash, shift);
            for (int j = 0; j < 4; j++) {
                mixed = (mixed | hash) ^ hash & 0x175;
            }
            accumulator = mixed + ((mixed | rotating) ^ mixed & 0x30);
        }
        return ((long) (Integer.rotateLeft(hash, 26) + accumulator ^ rotating) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row from its last kept
     * column back to index 0. Null rows are skipped.
     */
    public long hashIntRows(int[][] rows) {
        int rotating = state;
        int hash = 397285052;
        int accumulator = 0x17AE16BC ^ Integer.bitCount(rotating);
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowLimit; i++) {
            if (rows[i] == null) {
                continue;
            }
            int colLimit = Math.min(rows[i].length, 16);
            for (int j = 0; j < colLimit; j++) {
                int[] terms = new int[3];
                int value = rows[i][colLimit - 1 - j];
                // Shift binds before ^, so this subtracts (accumulator + value) ^ (accumulator >>
                // n) from hash.
                hash -= accumulator + value ^ accumulator >> (rotating & 0x1f);
                rotating ^= Integer.rotateLeft(accumulator, hash & 0x1f) ^ (Integer.highestOneBit(accumulator) ^ hash);
                int next = accumulator + (Integer.bitCount(rotating) ^ accumulator);
                terms[0] = state * rotating;
                terms[1] = (next + rotating) * 667;
                terms[2] = next ^ hash;
                for (int k = 0; k < 3; k++) {
                    rotating += terms[k] ^ next ^ hash - rotating;
                }
                // The product can wrap, so the element and hash together decide which arm updates
                // accumulator.
                if (hash * value >= 8) {
                    hash *= rotating;
                    accumulator = rotating - value;
                } else {
                    accumulator = next ^ next * next;
                }
            }
        }
        return ((long) (Integer.rotateLeft(hash, 11) ^ rotating ^ accumulator) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Counts tagged strings with the same contract as countHashedStrings: trimmed text plus a hex
     * tag of 0 to 1f, nulls as empty strings, first-occurrence order. The tags come from a
     * different recurrence, so the two methods generally produce different keys.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] values) {
        int rotating = state;
        int hash = 397285462;
        int accumulator = 0x17AE1856 ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = values[i] == null ? "" : values[i];
            int hashCode = key.hashCode();
            for (int j = 0; j < 3; j++) {
                // The masked word is compared signed, and each arm changes a different word, so
                // the three rounds can mix both arms.
                if (((state | hash) ^ hash & 0x1e9) > accumulator) {
                    rotating += hash ^ rotating;
                } else {
                    hash -= accumulator * hash;
                }
            }
            int next = rotating + (rotating >>> (hash & 0x1f));
            accumulator = accumulator - ((next | next) ^ next & 0x128 ^ (Integer.lowestOneBit(hash) ^ next)) - (next - next);
            hash -= Integer.highestOneBit(hashCode) ^ hash;
            rotating = next - (hash * next ^ hash << (next & 0x1f));
            String resultKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(hash, 29) - accumulator ^ rotating) & 0x1f);
            out.put(resultKey, out.containsKey(resultKey) ? out.get(resultKey) + 1 : 1);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row from index 0. Null rows
     * are skipped, and a null or empty matrix returns the packing of the initial words.
     */
    public long hashIntColumns(int[][] rows) {
        int rotating = state;
        int hash = 397285313;
        int accumulator = 0x17AE17C1 ^ Integer.reverse(rotating);
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowLimit; i++) {
            if (rows[i] == null) {
                continue;
            }
            int colLimit = Math.min(rows[i].length, 16);
            for (int j = 0; j < colLimit; j++) {
                int value = rows[i][j];
                int mixed = rotating + (accumulator + value) * 253;
                int next = accumulator + ((mixed | accumulator) ^ mixed & 0x299);
                int branch = (mixed ^ mixed) & 3;
                if (branch == 0) {
                    hash -= mixed - next;
                } else if (branch == 1) {
                    mixed ^= hash >>> (hash & 0x1f);
                } else if (branch == 2) {
                    mixed = mixed - hash ^ (mixed + hash) * 515;
                } else {
                    next -= (value + next) * 477;
                }
                accumulator = next ^ hash + hash;
                rotating = mixed + (mixed >>> (state & 0x1f));
                for (int k = 0; k < 4; k++) {
                    // accumulator is doubled from rotating only when it is exactly one above
                    // rotating; otherwise it steps down by an unsigned-shifted rotating.
                    if (accumulator - rotating == 1) {
                        accumulator = rotating + rotating;
                    } else {
                        accumulator -= (rotating >>> (accumulator & 0x1f)) + (hash - hash);
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(hash, 27) ^ rotating ^ accumulator) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Another variant of the double scaling in mixDoubleArray, with a factor of (k + 1) /
     * (|accumulator| + 1) and k from 0 to 127. It keeps the same sign, zero, NaN and overflow
     * behaviour.
     */
    public double[] scaleDoubleArrayAlt(double[] values) {
        int rotating = state;
        int hash = 397284883;
        int accumulator = 0x17AE1613 ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = rotating & 0x1f;
            int mixed = hash ^ rotating << shift;
            hash = mixed + (accumulator + mixed);
            int next;
            // x >>> s equals x for s > 0 only when x is 0. With the initial state 545908, state &
            // 0x1f is 20, so this arm runs only when hash is 0.
            if (hash >>> (state & 0x1f) == hash) {
                next = accumulator ^ Integer.rotateLeft(accumulator, shift) + ((bits | rotating) ^ rotating & 0x2da) ^ (Integer.lowestOneBit(state) ^ hash);
            } else {
                next = accumulator + (((rotating | hash) ^ rotating & 0x386) - (hash - accumulator));
            }
            accumulator = next ^ next << (state & 0x1f);
            // The two rotating terms cancel, so rotating becomes hash.
            rotating += hash - rotating;
            out[i] = values[i] * (((Integer.rotateLeft(hash, 17) + accumulator ^ rotating) & 0x7f) + 1.0) / (Math.abs((double) accumulator) + 1.0);
        }
        return out;
    }

    /**
     * Like findHashIndex, this returns the last index whose derived word equals needle, or -1 if
     * none does or values is null or empty, and needle also seeds rotating.
     */
    public int findHashIndexAlt(int[] values, int needle) {
        int rotating = state ^ needle;
        int hash = 397285574;
        int accumulator = 0x17AE18C6 ^ Integer.reverse(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            hash ^= Integer.rotateRight(accumulator, state & 0x1f);
            int mixed = accumulator << (hash & 0x1f) ^ (rotating >> (value & 0x1f)) + (rotating + hash) - hash;
            rotating = mixed ^ Integer.rotateLeft(mixed, accumulator & 0x1f);
            // hash - hash is 0, so this arm runs only when hash is negative.
            if (hash - hash > hash) {
                hash += (hash >>> (state & 0x1f)) + ((value | rotating) ^ rotating & 0xfd);
            } else {
                rotating += hash * rotating;
            }
            if ((Integer.rotateLeft(hash, 16) + accumulator ^ rotating) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Generates min(64, max(0, size)) longs, with size mixed into the seed. The bit count of the
     * index i also enters rotating on each step.
     */
    public List<Long> generateLongListAlt(int size) {
        int rotating = state ^ size;
        int hash = 397285473;
        int accumulator = 0x17AE1861 ^ Integer.bitCount(rotating);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            accumulator -= hash + rotating ^ ((rotating | accumulator) ^ rotating & 0x3ca);
            hash = Integer.lowestOneBit(accumulator) ^ rotating;
            rotating -= Integer.bitCount(i) ^ hash;
            for (int j = 0; j < 2; j++) {
                rotating -= Integer.rotateLeft(rotating, state & 0x1f) + (accumulator ^ accumulator);
                accumulator = rotating << (state & 0x1f);
            }
            out.add(((long) (Integer.rotateLeft(hash, 5) - accumulator ^ rotating) << 32) ^ (hash & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes two ints and state without loops. first also enters on its own through
     * Integer.reverseBytes(first), beyond the combined XOR.
     */
    public int mixIntPairSeq(int first, int second) {
        int mixed = second ^ first ^ state;
        int hash = 397285579;
        int accumulator = 0x17AE18CB ^ Integer.reverseBytes(mixed);
        int folded = mixed - (Integer.reverseBytes(first) ^ accumulator ^ 397285579 - accumulator);
        accumulator ^= hash + folded;
        hash += Integer.highestOneBit(accumulator) ^ accumulator;
        int next = state + folded ^ accumulator - accumulator ^ accumulator;
        for (int i = 0; i < 3; i++) {
            hash = next >> (folded & 0x1f);
        }
        // Here + binds before ^, so the last term is Integer.rotateLeft(hash, 10) + next.
        return Integer.reverse(hash) ^ hash ^ Integer.rotateLeft(hash, 10) + next;
    }

    /**
     * Generates min(64, max(0, size)) longs. The index enters as count - 1 - i, so it counts down,
     * giving 2, 1, 0 for size 3.
     */
    public List<Long> generateLongListSeq(int size) {
        int rotating = state ^ size;
        int accumulator = 0x17AE16EE ^ Integer.reverse(rotating);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            rotating -= (state + accumulator) * 247;
            accumulator ^= (count - 1 - i + rotating) * 823;
            Integer.rotateRight(397285102, accumulator & 0x1f);
            Integer.lowestOneBit(rotating);
            for (int j = 0; j < 4; j++) {
                accumulator -= (397285102 << (rotating & 0x1f)) - (accumulator - accumulator);
            }
            // The constant fills the low 32 bits of every entry, so the entries differ only in
            // their high halves.
            out.add(((long) (Integer.rotateLeft(397285102, 20) ^ rotating ^ accumulator) << 32) ^ (397285102 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reverse-order chunking into a list, where a chunk closes when bit 2 of the mixed word is
     * zero. For each character, the three rotating updates use accumulator and hash as they are
     * after that character is mixed in.
     */
    public List<String> chunkStringAlt(String text) {
        int rotating = state;
        int hash = 397284833;
        int accumulator = 0x17AE15E1 ^ Integer.reverse(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int mixed = hash + (Integer.rotateLeft(rotating, hash & 0x1f) + ((accumulator | hash) ^ accumulator & 0x392));
            hash = (Integer.lowestOneBit(rotating) ^ accumulator) - (rotating >>> (mixed & 0x1f));
            // The character is added directly into accumulator, which is the character's only way
            // into the chunk decision.
            accumulator = (accumulator ^ hash) + (hash + ch);
            Integer.highestOneBit(ch);
            for (int j = 0; j < 3; j++) {
                rotating -= Integer.rotateRight(accumulator, state & 0x1f) ^ hash >>> (state & 0x1f);
            }
            current.append(ch);
            if (((Integer.rotateLeft(hash, 6) - accumulator ^ rotating) & 0x4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Like findHashIndex, this returns the last matching index or -1. The element is XORed into
     * rotating before hash is updated.
     */
    public int findHashIndexSeq(int[] values, int needle) {
        int rotating = state ^ needle;
        int hash = 397285141;
        int accumulator = 0x17AE1715 ^ Integer.bitCount(rotating);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mixed = rotating - ((accumulator >>> (hash & 0x1f)) - (hash - rotating));
            int next = mixed ^ (Integer.bitCount(state) ^ hash) + (mixed + hash);
            // Here + binds before ^, so value is XORed with the full sum rather than with the
            // bracketed term alone.
            rotating = next + (accumulator * hash - (Integer.lowestOneBit(accumulator) ^ next)) ^ value;
            for (int j = 0; j < 2; j++) {
                hash += Integer.rotateRight(hash, rotating & 0x1f) - (Integer.reverseBytes(rotating) ^ accumulator);
            }
            if ((Integer.rotateLeft(hash, 6) + accumulator ^ rotating) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds tagged keys the same way as hashMapKeysWithPrefix, with prefix + key + hex tag,
     * insertion order, "null" for null keys or values, later entries overwriting equal keys and an
     * empty map for null input, but from its own recurrence.
     */
    public Map<String, String> hashMapEntriesAlt(Map<String, String> map, String prefix) {
        int rotating = state;
        int hash = 397285572;
        int accumulator = 0x17AE18C4 ^ Integer.bitCount(rotating);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mixed = rotating ^ state + hash - ((accumulator | hashCode) ^ accumulator & 0x166);
            rotating = mixed ^ (hash ^ hash) + ((accumulator | mixed) ^ accumulator & 0x1f0);
            accumulator ^= hash - hashCode;
            // The masked word is compared signed against rotating, and the chosen arm moves either
            // accumulator or hash.
            if (((hash | rotating) ^ hash & 0x1e4) >= rotating) {
                rotating += hash - hash;
                accumulator += Integer.reverseBytes(hashCode) ^ rotating;
            } else {
                hash += accumulator - hash - (hash + accumulator);
            }
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 24) ^ rotating ^ accumulator), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reverse-order chunking into a list, where a chunk closes only when the low three bits of the
     * mixed word are all zero.
     */
    public List<String> chunkStringSeq(String text) {
        int rotating = state;
        int hash = 397285437;
        int accumulator = 0x17AE183D ^ Integer.reverseBytes(rotating);
        int len = Math.min((text == null ? "" : text).length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = (text == null ? "" : text).charAt(len - 1 - i);
            int base = accumulator + ((rotating + rotating) * 521 ^ (hash + hash) * 443);
            int next = hash - ((base + hash) * 855 + (rotating << (base & 0x1f)));
            int mixed = base - (base * ch + (next - rotating));
            hash = next ^ (next + rotating) * 65;
            rotating ^= ((mixed | ch) ^ mixed & 0x202) - (rotating - mixed);
            accumulator = mixed - (Integer.rotateRight(rotating, mixed & 0x1f) ^ hash - state);
            // a single round; the counter is 0 inside the body
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds is 0 inside the body, so the else arm shifts hash by zero and XORs it
                // with itself plus twice accumulator. The first arm runs only when the rotated
                // accumulator is exactly 9.
                if (Integer.rotateLeft(accumulator, accumulator & 0x1f) == 9) {
                    rotating ^= hash * hash;
                } else {
                    hash ^= hash >>> (rounds & 0x1f) ^ accumulator + accumulator;
                }
            }
            current.append(ch);
            if (((Integer.rotateLeft(hash, 25) + accumulator ^ rotating) & 0x7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }
}
