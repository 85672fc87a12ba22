/*
 * Derives hash values, packed longs, derived arrays, keyed maps, printable strings and bucket
 * counts from its inputs. Each method folds every element into a few int registers, which are
 * seeded from the public state field and from constants fixed per method. No method writes state
 * or any other field, so a result depends only on the arguments and the current state, and calls
 * can run in any order. Array and string inputs are capped at 64 chars, 32 elements or 16 rows of
 * 16, except in the three map-prefixing methods, which walk every entry. Each long built by the
 * packing pattern holds a mixed int in its high 32 bits and the final acc register in its low 32
 * bits.
 */
package app.hash42;

import app.hash39.ChecksumEngine2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Every routine looks at a bounded prefix
 * of its input (64 chars, 32 elements or 16x16 cells) and is driven by {@link #state}.
 */
public final class StateMixer {

    /**
     * Seed shared by every method: each one reads it and none assigns it, so a caller that changes
     * it changes the results of all later calls.
     */
    public int state;
    public final long salt;

    /**
     * Every instance starts from the same state, so two fresh instances give the same results for
     * the same arguments until a caller changes state.
     */
    public StateMixer() {
        this.state = 0x1BB80;
        this.salt = 999_938_451L;
    }

    /**
     * Combines seed with state, then folds the first 64 characters of value into acc, mixed and
     * result, last character first. A null value hashes like the empty string; that skips the loop
     * and returns a value fixed by seed and state alone.
     */
    public int hashStringWithSeed(String value, int seed) {
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 999_938_792;
        int result = bitCount ^ 0x3B99DAE8;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);

        for (int i = 0; i < limit; i++) {
            // The index runs from limit - 1 down to 0, so "abc" is read as c, b, a, and characters
            // past the 64th never contribute.
            char ch = source.charAt(limit - 1 - i);
            // Only the char's low five bits serve as a shift or rotate count, which keeps it in
            // 0..31; for example 'a' (97) gives 1.
            int rotate = ch & 31;
            Integer.rotateLeft(mixed, rotate);

            acc = result - ch;
            for (int j = 4; j > 0; j--) {
                int sum = mixed + j;
                // This test fails only when mixed + j overflows. For example, mixed =
                // Integer.MAX_VALUE - 1 with j = 4 wraps negative and takes the else branch, which
                // reassigns mixed; otherwise acc gains mixed shifted by the char's rotate count.
                if (sum >= mixed) {
                    acc += mixed << rotate;
                } else {
                    mixed = Integer.highestOneBit(j) ^ result ^ sum;
                }
            }

            int shift = mixed & 31;
            // Minus binds tighter than XOR, so this is (result ^ ((mixed << shift) - state *
            // result)) >>> shift, then XORed with acc rotated by the char's count.
            int shifted = (result ^ (mixed << shift) - state * result) >>> shift ^ Integer.rotateLeft(acc, rotate);
            result = shifted + (acc << (shifted & 31));
        }

        // Parsed as (rotateLeft(mixed, 8) - result) ^ acc.
        return Integer.rotateLeft(mixed, 8) - result ^ acc;
    }

    /**
     * Counts keys built from the first 32 items. Each key is the trimmed item, with null becoming
     * "", followed by a hex suffix from five register bits, so suffixes run from "0" to "1f". The
     * registers change after every item, so equal items can land under different keys; the map
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_939_310;
        int mixed = bitCount ^ 0x3B99DCEE;

        // A null array behaves like an empty one and yields an empty map.
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tallies = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item contributes hash 0, which leaves acc unchanged here, but it still
            // advances local and mixed and is counted under an empty-prefix key.
            acc -= mixed * (item == null ? 0 : item.hashCode());
            local ^= acc >>> (acc & 31);
            mixed = (state + acc) * 231 ^ ((acc | state) ^ acc & 0x34F) ^ acc - state;

            for (int j = 0; j < 2; j++) {
                mixed = (state + acc) * 245 ^ Integer.rotateRight(local, local & 31);
            }

            String prefix = item == null ? "" : item.trim();
            // The & 31 mask bounds the suffix to 0..31; an item "x" whose masked value is 26 gets
            // the key "x1a".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(acc, 2) - mixed ^ local) & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            tallies.put(key, tallies.getOrDefault(key, 0) + 1);
        }

        return tallies;
    }

    /**
     * Builds one derived int for each of the first 32 values, then selection-sorts those derived
     * ints, not the inputs, in the requested order. A null or empty input yields an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_938_515;
        int mixed = reverseBytes ^ 0x3B99D9D3;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shifted = mixed << (acc & 31) ^ (local ^ state);
            local = local - (mixed - state ^ shifted - local) ^ shifted + mixed;
            acc = shifted + ((mixed | shifted) ^ mixed & 0x3B8);

            // Each pass overwrites local, so after the last pass (j = 0) local equals acc.
            for (int j = 3; j >= 0; j--) {
                local = acc << (j & 31);
            }

            // & binds tighter than ^, and acc | acc is acc, so the left side is acc with the bits
            // of 0x74 cleared; it is compared signed against the element.
            if (((acc | acc) ^ acc & 0x74) < value) {
                int product = (acc + mixed) * 123 ^ acc * mixed;
                local = product + (mixed >> (product & 31));
            } else {
                acc += state + mixed ^ (mixed ^ local);
            }

            mixed -= (acc + acc) * 755 + state * acc;
            // Parsed as (rotateLeft(acc, 8) - mixed) ^ local. The registers carry over, so element
            // i's derived value depends on every earlier element.
            result[i] = Integer.rotateLeft(acc, 8) - mixed ^ local;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < limit; i++) {
            // Finds the extreme of the unsorted tail; strict comparisons keep the earliest of
            // equal values, and when pick stays at i the swap is a no-op. With descending false,
            // {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                boolean swap = descending ? result[j] > result[pick] : result[j] < result[pick];
                if (swap) {
                    pick = j;
                }
            }
            int temp = result[i];
            result[i] = result[pick];
            result[pick] = temp;
        }

        return result;
    }

    /**
     * Hashes one int against state with no loop: one switch on two register bits picks one of
     * three updates, and the result mixes other, mixed and a tail term.
     */
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x3B99DB94;
        int other = 0x3B99DB94 ^ 953 - (mixed >> (mixed & 31));
        int local = state;

        // & binds before ^; selector values 2 and 3 both take the default arm.
        switch (((acc | local) ^ acc & 0x333) & 3) {
            case 0 -> acc *= mixed;
            case 1 -> mixed += mixed ^ other;
            default -> other -= (acc + mixed) * 623 + (mixed + other) * 517;
        }

        int tail = acc + local + (other << (local & 31) ^ mixed - mixed);
        return Integer.rotateLeft(other + (mixed - value), 6) ^ mixed ^ tail;
    }

    /**
     * Produces running totals. Each of the first 32 values updates the registers, and its packed
     * long is subtracted from total. result[i] holds total after i + 1 elements, so result[0] is
     * the negated first packed value; long subtraction wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 999_939_280;
        int mixed = reverseBytes ^ 0x3B99DCD0;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int temp = mixed * acc ^ mixed - acc;
            int sum = mixed + (acc + acc);
            mixed = sum ^ Integer.rotateLeft(sum, sum & 31);

            // mixed * value & 3 lies in 0..3, so the low two bits of the product pick one of the
            // four numbered cases.
            switch (mixed * value & 3) {
                case 0 -> temp = acc ^ acc ^ Integer.rotateRight(mixed, temp & 31);
                case 1 -> acc = temp + mixed;
                case 2 -> acc = (mixed + value) * 355;
                case 3 -> mixed = Integer.lowestOneBit(mixed) ^ acc;
                default -> mixed += (temp + acc) * 445 - (acc ^ value);
            }

            for (int j = 1; j >= 0; j--) {
                int spread = acc ^ ((acc | temp) ^ acc & 0x2BC ^ (acc + value) * 565);
                acc = spread ^ Integer.rotateLeft(spread, j & 31) - temp * j;
            }

            // Shift and & bind tighter than ^, so this is (high << 32) ^ (acc & 0xFFFFFFFFL). The
            // high half holds the mixed int and the low half holds acc zero-extended, and the
            // whole long is subtracted from total.
            total -= (long) (Integer.rotateLeft(acc, 12) ^ temp ^ mixed) << 32 ^ acc & 0xFFFFFFFFL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Copies every entry, with no count cap, into a new insertion-ordered map under the key prefix
     * + original key + a hex tag from the registers. Values are stored in their String.valueOf
     * form. A null map returns an empty map, a null prefix acts as "", and a null key or value
     * becomes the text "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_939_329;
        int mixed = bitCount ^ 0x3B99DD01;

        Map<String, String> output = new LinkedHashMap<>();
        if (entries == null) {
            return output;
        }

        String safePrefix = prefix == null ? "" : prefix;
        // Follows the input map's iteration order, which drives the register sequence, so the same
        // entries in another order get different tags.
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.highestOneBit(mixed);
            local -= acc + acc + ((acc | local) ^ acc & 0x1E9);
            mixed = local ^ acc;

            for (int j = 3; j >= 0; j--) {
                // Compares acc, with the bits of j flipped, against local as signed ints; the
                // branch taken can differ from one j to the next.
                if ((acc ^ j) >= local) {
                    mixed -= (mixed + mixed) * 919 + (acc + mixed) * 897;
                } else {
                    mixed ^= local ^ mixed;
                }
            }

            acc = acc + Integer.rotateRight(mixed, local & 31) + (local >>> (mixed & 31));
            // Integer.toHexString prints the unsigned form, so the tag has one to eight lowercase
            // hex digits. If two generated keys coincide, the later put replaces the earlier
            // value.
            key = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) + mixed ^ local);
            output.put(key, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Single-pass int mixer: the bit-reversed mix of value and state seeds acc, a switch may fold
     * in a rotated copy, and the result combines shifted, other and a product term.
     */
    public int mixBits(int value) {
        int mixed = state ^ value;
        int acc = Integer.reverse(mixed) ^ 0x3B99DA93;
        int other = mixed & 0x313 ^ (0x3B99DA93 | mixed);

        // The selector is the low two bits of (value + acc) * 189; for 2 and 3 the empty default
        // arm leaves acc as is.
        switch ((value + acc) * 189 & 3) {
            case 0 -> acc += Integer.rotateRight(acc, state & 31);
            case 1 -> acc += acc - acc;
            default -> {
            }
        }

        // Parsed as ((acc + acc) - (acc << (acc & 31))) ^ acc.
        int shifted = acc + acc - (acc << (acc & 31)) ^ acc;
        int product = (other + shifted) * 123;
        return shifted ^ (other ^ Integer.rotateLeft(other, product & 31) ^ Integer.rotateLeft(product, 18));
    }

    /**
     * Hashes at most 16 rows of at most 16 columns each. Rows may differ in length, null rows
     * count as empty, and each row's capped prefix is read right to left.
     */
    public long hashMatrix(int[][] matrix) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_939_163;
        int mixed = reverseBytes ^ 0x3B99DC5B;

        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int rowLen;
            if (matrix[i] == null) {
                rowLen = 0;
            } else {
                rowLen = Math.min(matrix[i].length, 16);
            }
            for (int j = 0; j < rowLen; j++) {
                // For a row of length 20, rowLen is 16 and the reads run from index 15 down to 0;
                // indexes 16 to 19 are ignored.
                int value = matrix[i][rowLen - 1 - j];
                // Runs exactly once, with k = 1.
                for (int k = 1; k > 0; k--) {
                    if (state + local == acc) {
                        local ^= (acc ^ value) + (mixed ^ acc);
                    } else {
                        mixed ^= Integer.rotateLeft(acc ^ value, local & 31);
                    }
                }

                int folded = local ^ acc ^ (Integer.reverseBytes(acc) ^ acc) ^ mixed;
                // local is reset to acc squared, so its value from earlier elements matters only
                // through the branch test and folded above.
                local = acc * acc;
                mixed = folded + (folded + folded) * 181;
                acc -= Integer.rotateLeft(mixed, local & 31) + (acc - state);
            }
        }

        // High half is (rotateLeft(acc, 28) + mixed) ^ local; low half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 28) + mixed ^ local) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Uses the same key scheme as tallyStrings: the trimmed item plus a hex suffix of 0..1f,
     * counted in first-seen order. The register recipe differs, so the same items can get
     * different suffixes.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_938_934;
        int mixed = reverseBytes ^ 0x3B99DB76;

        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counters = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int value = item == null ? 0 : item.hashCode();

            int square = local + acc * acc;
            mixed -= mixed - value - (state + square);
            int sum = acc + ((Integer.lowestOneBit(value) ^ mixed) + (acc << (mixed & 31)));
            local = square + sum * mixed;
            int shift = value & 31;
            // shift takes the item hash's low five bits; >> keeps local's sign, so a negative
            // local shifts in ones from the top.
            acc = sum - (((local | value) ^ local & 0x27F) + (local >> shift));

            switch (Integer.rotateLeft(mixed, local & 31) & 3) {
                case 0 -> local ^= Integer.highestOneBit(mixed) ^ local;
                case 1 -> local = (acc ^ acc) + (acc >>> shift);
                case 2 -> acc -= (value | acc) ^ acc & 0x138 ^ mixed - state;
                default -> acc += (mixed + local) * 821;
            }

            String prefix = item == null ? "" : item.trim();
            String key = prefix + Integer.toHexString((Integer.rotateLeft(acc, 21) + mixed ^ local) & 31);
            counters.put(key, counters.getOrDefault(key, 0) + 1);
        }

        return counters;
    }

    /**
     * Spreads the first 64 characters of value, read forward, over 13 buckets, adding a weight of
     * 1 to 4 per character. The bucket total therefore lies between the character count and four
     * times it; for "abc" it is between 3 and 12. A null or empty input returns 13 zeros.
     */
    public int[] bucketChars(String value) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 999_938_738;
        int mixed = reverseBytes ^ 0x3B99DAB2;

        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int shift = mixed & 31;
            Integer.rotateRight(acc, shift);

            int shifted = mixed >> shift;
            int temp = shifted + (state ^ shifted);
            acc = Integer.highestOneBit(acc) ^ temp ^ temp * mixed;

            switch ((mixed + mixed) * 137 & 3) {
                case 0 -> mixed ^= (acc | acc) ^ acc & 0x37B;
                case 1 -> temp = (temp + acc) * 665;
                default -> temp = Integer.rotateLeft(temp, temp & 31);
            }

            Integer.bitCount(state);
            // Folds the character in directly: mixed is rotated by the char's low five bits and
            // XORed with the char code.
            mixed = Integer.rotateLeft(mixed, ch & 31) ^ ch;

            for (int j = 0; j < 3; j++) {
                mixed += Integer.reverse(state) ^ temp;
            }

            int hash = Integer.rotateLeft(acc, 14) + mixed ^ temp;
            // Clearing the sign bit makes hash non-negative, so hash % 13 is a valid index 0..12;
            // a negative remainder would throw ArrayIndexOutOfBoundsException.
            hash &= 0x7F_FF_FF_FF;
            // (mixed & 3) + 1 maps mixed's low two bits, 0..3, to a weight of 1..4.
            buckets[hash % buckets.length] += (mixed & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps each of the first 32 values to one derived int. mixed is rebuilt from local at the
     * start of every element, while acc and local carry over, so each output depends on earlier
     * elements.
     */
    public int[] transformInts(int[] values) {
        int local = state;
        int acc = Integer.bitCount(local) ^ 0x3B99DC83;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mixed = local & 0x21B ^ (local | 0x3B99DC83);

            for (int j = 4; j > 0; j--) {
                // Signed comparison after a multiply that may wrap. The if branch lowers mixed by
                // an amount that depends on the element; the else branch rebuilds acc without it.
                if ((mixed + state) * 31 > acc) {
                    mixed -= ((mixed | value) ^ mixed & 0x3B7) + 999_939_201;
                } else {
                    acc = Integer.rotateRight(999_939_203, state & 31) - (Integer.reverseBytes(acc) ^ mixed);
                }
            }

            int sum = mixed + (Integer.bitCount(acc) ^ mixed);
            acc += (sum ^ state) - (acc << (state & 31));
            // local is sum doubled, so its lowest bit is always zero when it carries into the next
            // element.
            local = sum + sum;
            result[i] = Integer.rotateLeft(999_939_203, 26) ^ local ^ acc;
        }

        return result;
    }

    /**
     * Builds a cumulative XOR of packed longs: result[i] is the XOR of the packed values for
     * elements 0 through i, so result[i - 1] ^ result[i] recovers element i's packed value.
     */
    public long[] foldLongs(int[] values) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_939_328;
        int mixed = reverse ^ 0x3B99DD00;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            mixed = (acc << (mixed & 31)) + (Integer.reverse(acc) ^ local);
            int rotated = Integer.rotateLeft(mixed, acc & 31);
            int shift = value & 31;
            int base = local + (rotated - (local >> shift));

            for (int j = 2; j >= 0; j--) {
                // acc - mixed == acc holds exactly when mixed is 0.
                if (acc - mixed == acc) {
                    acc += acc << (acc & 31);
                } else {
                    acc ^= Integer.lowestOneBit(j) ^ mixed;
                }
            }

            for (int j = 0; j < 3; j++) {
                int step;
                // Signed test after a multiply that can wrap. The if branch shifts acc left by
                // mixed's low five bits before adding a step built from the element.
                if (base * acc >= j) {
                    acc <<= mixed & 31;
                    step = (mixed + value) * 829;
                } else {
                    step = acc ^ mixed;
                }
                acc += step;
            }

            // shift is the element's low five bits, the same count used for base above.
            acc -= Integer.rotateLeft(mixed, shift);
            local = base ^ (acc ^ value) + (Integer.bitCount(value) ^ acc);
            total ^= (long) (Integer.rotateLeft(acc, 9) - mixed ^ local) << 32 ^ acc & 0xFFFFFFFFL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Turns the first 32 bytes of data into as many output bytes, each the low 8 bits of a
     * register mix. key and state seed the registers, and every input byte feeds acc, so each
     * output byte depends on its own input byte and on all earlier ones.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int mixed = key ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 999_939_026;
        int other = reverse ^ 0x3B99DBD2;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // data[i] is a signed byte, so 0xFF contributes -1 here, not 255.
            acc += mixed - data[i];
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverseBytes(acc) ^ other) <= mixed) {
                    acc += Integer.highestOneBit(mixed) ^ mixed;
                } else {
                    other -= acc + acc;
                }
            }

            other = mixed + other - (other + other) * 605;
            mixed ^= other * mixed;
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 8) - other) ^ mixed.
            result[i] = (byte) (Integer.rotateLeft(acc, 8) - other ^ mixed);
        }

        return result;
    }

    /**
     * Digests the first 32 longs, last of the prefix first, into a packed long. A null or empty
     * input returns the packing of the seeded registers.
     */
    public long digestLongs(long[] values) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_939_352;
        int mixed = reverse ^ 0x3B99DD18;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // Folds 64 bits into 32 by XORing the high and low halves, the same folding
            // Long.hashCode uses; 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ (value >>> 32));

            for (int j = 3; j > 0; j--) {
                int rot = local & 31;
                // When local's low five bits are 0, the shift is by zero and the two sides match,
                // so the else branch runs; the same happens when acc is 0.
                if ((acc >>> rot) != acc) {
                    mixed -= (Integer.highestOneBit(folded) ^ local) + (Integer.highestOneBit(state) ^ mixed);
                } else {
                    mixed ^= (mixed >> rot) - ((local | j) ^ local & 0x8A);
                }
            }

            int rounds = (local ^ (Integer.highestOneBit(mixed) ^ local) - (acc + local)) - (state + acc) * 807;
            acc -= rounds * rounds;
            local = rounds + Integer.rotateLeft(mixed, acc & 31);

            for (int j = 2; j >= 0; j--) {
                local <<= mixed & 31;
                mixed ^= ((local | j) ^ local & 0x176) + Integer.rotateLeft(local, state & 31);
            }
        }

        return (long) (Integer.rotateLeft(acc, 25) - mixed ^ local) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 64 characters to a string of the same length whose characters all lie in
     * 32..95, from space to underscore. Input is read from the end, so output position i reflects
     * input character limit - 1 - i and every character after it.
     */
    public String scrambleString(String value) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_938_848;
        int mixed = bitCount ^ 0x3B99DB20;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int temp = acc - acc * ch;

            switch (((temp | state) ^ temp & 0x17E) & 3) {
                case 0 -> mixed += mixed ^ temp;
                case 1 -> mixed -= Integer.bitCount(mixed) ^ mixed;
                case 2 -> mixed ^= Integer.rotateLeft(mixed, temp & 31);
                default -> temp ^= temp >>> (state & 31);
            }

            acc = temp ^ state * temp;
            mixed ^= (ch ^ mixed) + (mixed ^ acc);

            // & 63 gives 0..63, and adding 32 moves that into printable ASCII 32..95; a masked
            // value of 33 yields 'A' (65).
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ local ^ mixed) & 63) + 32));
        }

        return builder.toString();
    }

    /**
     * Has the same output range as scrambleString, one character from 32..95 per input character
     * up to 64, but reads the input forward with its own register recipe.
     */
    public String encodeString(String value) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_939_418;
        int mixed = reverse ^ 0x3B99DD5A;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            Integer.rotateLeft(mixed, state & 31);
            Integer.reverseBytes(ch);
            Integer.rotateLeft(mixed, local & 31);

            // Each of the four passes uses the previous local as its shift count, so the passes do
            // not simply repeat one step.
            for (int j = 0; j < 4; j++) {
                local = state + mixed - (acc << (local & 31));
            }

            acc ^= (local + ch) * 491 - (acc + local) * 663;
            int temp = ((acc | local) ^ acc & 0x177) - Integer.rotateRight(acc, state & 31);

            for (int j = 2; j > 0; j--) {
                // temp - temp is 0, so this tests whether temp is non-negative. The if branch
                // leaves temp unchanged, so once the test holds it holds on both passes.
                if (temp - temp <= temp) {
                    local = (temp + acc) * 603;
                } else {
                    temp = (acc + local) * 763 + (Integer.reverseBytes(temp) ^ acc);
                }
            }

            mixed = temp - (ch + temp - Integer.rotateRight(acc, local & 31));
            builder.append((char) (((Integer.rotateLeft(acc, 7) + mixed ^ local) & 63) + 32));
        }

        return builder.toString();
    }

    /**
     * Transforms the first 32 bytes into as many output bytes, keyed by key and state. Each byte
     * takes one branch instead of passing through an inner loop.
     */
    public byte[] obfuscateBytes(byte[] data, int key) {
        int mixed = key ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 999_939_233;
        int other = reverseBytes ^ 0x3B99DCA1;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int temp = acc - (Integer.bitCount(acc) ^ mixed);
            acc = temp + (temp + other);
            int spread = mixed ^ (acc + value) * 681;
            mixed = spread + (spread + state) - ((state + acc) * 563 ^ (other ^ acc));

            // Signed comparison of mixed, rotated by its own low five bits, against acc. The if
            // branch folds the element into other; the else branch only adjusts acc.
            if (Integer.rotateLeft(mixed, mixed & 31) >= acc) {
                mixed ^= other - state;
                other += value + mixed ^ Integer.rotateLeft(other, acc & 31);
            } else {
                acc -= (Integer.reverse(other) ^ other) + (other - acc);
            }

            result[i] = (byte) (Integer.rotateLeft(acc, 22) - other ^ mixed);
        }

        return result;
    }

    /**
     * Maps each of the first 32 values to one int. acc is rebuilt from the element's bit count and
     * local, and local then carries forward with mixed into the next element.
     */
    public int[] mapInts(int[] values) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_938_994;
        int mixed = reverseBytes ^ 0x3B99DBB2;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] mapped = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            mixed += local ^ mixed;
            Integer.lowestOneBit(acc);

            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(state);
            }

            // acc's previous value is dropped here; history reaches it only through local.
            acc = Integer.bitCount(value) ^ local;
            local = acc - state + Integer.rotateLeft(acc, value & 31);
            mapped[i] = Integer.rotateLeft(acc, 25) ^ local ^ mixed;
        }

        return mapped;
    }

    /**
     * Hashes one int with state. A signed comparison chooses between two delta formulas, and the
     * result combines base, delta and the byte-reversed input.
     */
    public int hashInt(int value) {
        int mixed = state ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 999_939_328;
        int other = bitCount ^ 0x3B99DD00;
        // Parsed as mixed ^ (999_939_328 * other + other): rotating right by 0 returns other
        // unchanged, and * and + bind tighter than ^.
        int base = mixed ^ 999_939_328 * other + Integer.rotateRight(other, 0);
        int delta;

        // The subtraction can wrap, so the branch follows the signed int result, not the true
        // difference.
        if (999_939_328 - base >= value) {
            acc = 999_939_328 - (other * other + (other >> (other & 31)));
            delta = (other + other) * 597;
        } else {
            delta = other ^ ((other | 0x3B99DD00) ^ other & 0x306);
        }

        int combined = acc ^ (delta ^ base);
        return Integer.rotateLeft(combined - (Integer.reverseBytes(value) ^ combined), 6) ^ base ^ delta;
    }

    /**
     * Walks up to 16 rows of up to 16 ints each, left to right, skipping null rows and allowing
     * ragged lengths. It packs the final registers with acc in the low half.
     */
    public long checksumRows(int[][] rows) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_939_215;
        int mixed = reverse ^ 0x3B99DC8F;

        int limit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < limit; i++) {
            int rowLen;
            if (rows[i] == null) {
                rowLen = 0;
            } else {
                rowLen = Math.min(rows[i].length, 16);
            }
            for (int j = 0; j < rowLen; j++) {
                int value = rows[i][j];
                int diff = acc - value;
                int spread = (diff ^ mixed - diff) + mixed * acc;
                // local is recomputed from the cell at every step, so only acc and mixed carry
                // history from earlier cells.
                local = value + mixed + (acc >>> (spread & 31)) + spread;

                for (int k = 0; k < 2; k++) {
                    // When (mixed + local) * 27 differs from acc, mixed absorbs local + acc;
                    // otherwise acc is rebuilt from mixed, k and local.
                    if ((mixed + local) * 27 != acc) {
                        mixed ^= local + acc;
                    } else {
                        acc = mixed + k - ((local | k) ^ local & 0x238);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 10) ^ local ^ mixed) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Derives two positive longs from a and b plus offsets that depend on the registers, takes
     * their greatest common divisor, and XORs it with a register mix.
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int acc = Integer.reverseBytes(mixed) ^ 0x3B99DC5F;
        int primary = acc ^ (acc ^ mixed);
        int secondary = 0x3B99DC5F ^ (0x3B99DC5F ^ primary) - (999_939_167 >>> (primary & 31));

        if ((Integer.reverseBytes(primary) ^ mixed) >= secondary) {
            mixed ^= ((secondary | secondary) ^ secondary & 0x311) - (Integer.reverse(state) ^ primary);
            primary -= Integer.rotateLeft(secondary, state & 31) ^ secondary * mixed;
        } else {
            secondary -= (secondary + a) * 89;
        }

        int spread = secondary + (Integer.rotateLeft(secondary, secondary & 31) - (primary - mixed));
        int doubled = primary + primary;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // + 1 and a non-negative low byte, x and y are both at least 1, so the loop starts with y
        // != 0 and ends with x >= 1.
        long x = Math.abs((long) a) + (doubled & 255) + 1L;
        long y = Math.abs((long) b) + (spread & 255) + 1L;
        // greatest common divisor of x and y
        while (y != 0) {
            // Worked example: if doubled & 255 were 3 and spread & 255 were 1, then a = 4 and b =
            // 6 give x = 8 and y = 8. One step leaves x = 8 and y = 0, so the result is 8.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int expression doubled ^ (rotateLeft(spread, 10) - primary) is sign-extended to long
        // before the XOR, so a negative mix sets the whole high half.
        return x ^ (doubled ^ Integer.rotateLeft(spread, 10) - primary);
    }

    /**
     * Maps each of the first 32 values to one int. The element enters only through local at the
     * end of its step, so within a step acc and mixed see earlier elements alone.
     */
    public int[] rehashInts(int[] values) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_938_681;
        int mixed = reverse ^ 0x3B99DA79;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int rotate = local - (local << (mixed & 31));
            acc ^= mixed ^ mixed;

            for (int j = 0; j < 2; j++) {
                acc += (rotate + rotate) * 607 - state * acc;
            }

            if ((rotate + rotate) * 423 > mixed) {
                acc += rotate - acc;
                mixed -= ((acc | rotate) ^ acc & 0x2D7) - (acc ^ rotate);
            } else {
                // Parsed as (rotate & 0x32E) ^ rotate, which clears the bits of 0x32E in rotate.
                rotate = rotate & 0x32E ^ (rotate | rotate);
            }

            int cleared = mixed ^ mixed;
            // Sets mixed to minus ((acc | state) ^ (acc & 0x391)), because cleared is mixed ^
            // mixed.
            mixed = cleared - ((acc | state) ^ acc & 0x391);
            local = rotate + (value ^ acc ^ state * acc);
            result[i] = Integer.rotateLeft(acc, 2) - mixed ^ local;
        }

        return result;
    }

    /**
     * Like prefixEntries, copies every entry in the source map's order under prefix + key + hex
     * tag and handles a null map, prefix, key or value the same way. The tag here also mixes in
     * the key's hashCode.
     */
    public Map<String, String> hashPrefixEntries(Map<String, String> entries, String prefix) {
        int bitCount = Integer.bitCount(state);
        int acc = 999_938_503;
        int mixed = bitCount ^ 0x3B99D9C7;

        Map<String, String> output = new LinkedHashMap<>();
        if (entries == null) {
            return output;
        }

        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // (mixed | mixed) ^ mixed & 0x104 is mixed with the bits of 0x104 cleared; rotate is
            // acc plus that.
            int rotate = acc + ((mixed | mixed) ^ mixed & 0x104);
            int shift = hash & 31;
            int rotated = Integer.rotateLeft(rotate, shift);

            switch (((rotated | rotate) ^ rotated & 0x62) & 3) {
                case 0 -> mixed ^= mixed ^ mixed ^ rotate - hash;
                case 1 -> mixed = Integer.rotateRight(rotated, rotate & 31) + (mixed ^ Integer.lowestOneBit(rotated));
                case 2 -> rotated += (rotated << (mixed & 31)) - (rotated << shift);
                default -> mixed -= rotated ^ rotated;
            }

            int tail = rotated - ((mixed | hash) ^ mixed & 0x1F2);
            int sum = rotate + ((tail ^ rotate) + ((hash | tail) ^ tail & 0x3BE));
            acc = sum + (Integer.rotateLeft(sum, sum & 31) ^ ((sum | mixed) ^ sum & 0x29C));

            key = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mixed ^ tail);
            output.put(key, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Single-value mixer: value and state seed acc, three rounds update rotate and acc in turn,
     * and the result folds in sum, value and the highest set bit of state.
     */
    public int mixValue(int value) {
        int acc = state ^ value;
        int mixed = Integer.bitCount(acc) ^ 0x3B99D9B7;

        int rotate = 0x3B99D9B7 ^ (Integer.highestOneBit(999_938_487) ^ acc ^ ((acc | mixed) ^ acc & 0x386));
        int other = mixed ^ acc ^ (mixed + rotate) * 883;

        for (int j = 0; j < 3; j++) {
            // Each round sets acc to other + rotate, so only the last round's acc reaches the
            // return. The rotation here uses acc from the round before.
            rotate -= (Integer.highestOneBit(rotate) ^ rotate) - Integer.rotateLeft(acc, acc & 31);
            acc = other + rotate;
        }

        int sum = rotate + other;
        return Integer.rotateLeft(Integer.highestOneBit(state) ^ acc, 23)
                - (other - ((value + sum) * 647 ^ (sum + acc) * 873)) ^ acc;
    }

    /**
     * Another tally variant: the trimmed item plus a hex suffix of 0..1f, counted per key in
     * first-seen order; a null item is counted under a suffix-only key.
     */
    public Map<String, Integer> countWords(String[] items) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_938_464;
        int mixed = reverseBytes ^ 0x3B99D9A0;

        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tallies = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String entry = items[i];
            int hash = entry == null ? 0 : entry.hashCode();
            acc = mixed + acc + (local - acc);

            // Signed test after a multiply that can wrap. The if branch folds the item hash into
            // mixed and acc; the else branch folds it into local.
            if ((local + acc) * 903 <= acc) {
                mixed += (Integer.lowestOneBit(acc) ^ mixed) + (local ^ hash);
                acc += (local + hash) * 735 + (local >>> (hash & 31));
            } else {
                local = mixed + local - (local + hash);
            }

            int rotated = Integer.rotateRight(mixed, state & 31);
            local = (local ^ rotated - (mixed - state)) - (acc + state - (acc + state) * 867);

            switch (acc - state & 3) {
                case 0 -> acc = acc >> (state & 31) ^ acc;
                case 1 -> acc -= Integer.rotateRight(local, local & 31) - (Integer.highestOneBit(hash) ^ mixed);
                default -> mixed += (mixed ^ state) - (acc - hash);
            }

            String prefix = entry == null ? "" : entry.trim();
            String key = prefix + Integer.toHexString((Integer.rotateLeft(acc, 10) + mixed ^ local) & 31);
            tallies.put(key, tallies.getOrDefault(key, 0) + 1);
        }

        return tallies;
    }

    /**
     * Another copier that walks every entry in source order. Here the branch for each entry
     * depends on the byte-reversed key hash and local.
     */
    public Map<String, String> mixPrefixEntries(Map<String, String> entries, String prefix) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_938_557;
        int mixed = reverseBytes ^ 0x3B99D9FD;

        Map<String, String> output = new LinkedHashMap<>();
        if (entries == null) {
            return output;
        }

        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            local ^= ((state | mixed) ^ mixed & 0x367) + acc * local;

            switch ((Integer.reverseBytes(hash) ^ local) & 3) {
                case 0 -> mixed ^= acc << (local & 31);
                case 1 -> local = acc - hash + Integer.rotateRight(mixed, mixed & 31);
                case 2 -> local = state * mixed ^ mixed + mixed;
                case 3 -> acc += ((acc | local) ^ acc & 0x34E) - ((hash | local) ^ local & 0x29);
                default -> mixed += Integer.rotateRight(acc, state & 31) - (acc ^ local);
            }

            mixed += local - state ^ Integer.rotateRight(acc, local & 31);
            // acc ^ lowestOneBit(acc) clears acc's lowest set bit (0 stays 0); then mixed, with
            // the bits of 0x108 cleared, is added.
            acc = (acc ^ Integer.lowestOneBit(acc)) + ((mixed | mixed) ^ mixed & 0x108);
            key = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - mixed ^ local);
            output.put(key, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |mixed| +
     * 1. Both are positive, so each input keeps its sign, NaN stays NaN and an infinity stays
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_939_377;
        int mixed = bitCount ^ 0x3B99DD31;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The int cast keeps only the low 32 bits of the raw IEEE 754 pattern, so 1.0 and 2.0
            // both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);

            for (int j = 0; j < 3; j++) {
                acc -= (mixed + local) * 827 != 18 ? ((acc | local) ^ acc & 0x2E6) - (acc + acc) * 515
                        : Integer.lowestOneBit(acc) ^ local;
            }

            acc += ((acc | local) ^ acc & 0x303) - ((mixed | bits) ^ mixed & 0x6B);

            int shift = bits & 31;
            mixed = mixed + (acc << shift ^ Integer.rotateRight(acc, shift)) ^ local + acc - (local ^ acc);

            // Example: value 2.0 with a masked term of 4 and mixed = -3 gives 2.0 * 5.0 / 4.0 =
            // 2.5. Casting mixed to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 22) - mixed ^ local) & 0x7F) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }

        return scaled;
    }

    /**
     * Hashes the first 64 characters, last first, starting from seed ^ state.
     */
    public int digestString(String value, int seed) {
        int mixed = seed ^ state;
        int acc = Integer.bitCount(mixed) ^ 0x3B99DC8E;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int temp = mixed ^ acc - mixed;
            // acc is reset to ch times temp, where temp already carries the previous acc and
            // mixed.
            acc = ch * temp;
            int probe = temp ^ acc - state;

            for (int j = 0; j < 4; j++) {
                // state * probe equals probe when, for example, probe is 0 or state is 1; then
                // probe is rebuilt from acc, otherwise acc absorbs probe.
                if (state * probe == probe) {
                    probe = 999_939_214 - acc;
                } else {
                    acc = (probe >>> (acc & 31)) + (acc - probe);
                }
            }

            mixed = ((acc | acc) ^ acc & 0x16C) - (acc - state);
        }

        // An empty or null value skips the loop, so the result is this fixed rotation plus the
        // seeded acc, XORed with seed ^ state.
        int hash = Integer.rotateLeft(999_939_214, 19);
        hash = hash + acc ^ mixed;
        return hash;
    }

    /**
     * Combines two ints with state through a two-slot scratch array and two fixed-length loops.
     * Besides entering acc, a also steers mixed and the final rotation.
     */
    public int combineInts(int a, int b) {
        int[] scratch = new int[2];
        int acc = b ^ a ^ state;
        int mixed = Integer.reverseBytes(acc) ^ 0x3B99DCDD;

        scratch[0] = (state | acc) ^ acc & 0x1CA;
        scratch[1] = Integer.reverse(acc) ^ acc;

        for (int i = 0; i < 2; i++) {
            // acc -= acc + mixed + … leaves acc equal to minus (mixed plus the shifted constant),
            // so each pass replaces acc instead of adding to it; mixed does not change in this
            // loop.
            acc -= acc + mixed + (999_939_293 >>> (scratch[i] & 31));
        }
        for (int i = 0; i < 4; i++) {
            // Signed test after a multiply that can wrap; the if branch adds 999_939_293 * a to
            // mixed, which changes the later tests.
            if ((mixed + 999_939_293) * 429 >= acc) {
                mixed += 999_939_293 * a;
            } else {
                acc = (mixed + mixed) * 937 - (acc + 999_939_293) * 167;
            }
        }

        int shifted = acc ^ (999_939_293 >> (state & 31) ^ mixed << (state & 31));
        int diff = mixed - (Integer.reverse(state) ^ shifted);
        int rotate = Integer.rotateRight(shifted, a & 31) ^ 0x3B99DCDD;
        int folded = diff ^ (Integer.highestOneBit(shifted) ^ shifted);
        return Integer.rotateLeft(rotate, 14) - folded ^ shifted;
    }

    /**
     * Uses the same output rule as scaleDoubles: each value times a 1..128 factor over |mixed| +
     * 1, sign kept. The registers here also fold in state * local and a four-way switch per
     * element.
     */
    public double[] scaleDoublesWithState(double[] values) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_938_646;
        int mixed = bitCount ^ 0x3B99DA56;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int offset = acc + (mixed + bits + local * state);

            switch (Integer.rotateRight(offset, state & 31) & 3) {
                case 0 -> mixed ^= mixed + offset;
                case 1 -> offset -= (offset + local) * 917 ^ (Integer.bitCount(mixed) ^ offset);
                case 2 -> local ^= offset;
                case 3 -> offset ^= Integer.highestOneBit(state) ^ local;
                default -> local += offset * bits - offset * local;
            }

            mixed += (Integer.reverse(bits) ^ local) + local * offset;
            acc = (offset + local) * 71 + ((bits | local) ^ local & 0xB1);

            // Runs once, with j = 0, so acc | j is acc.
            for (int j = 0; j < 1; j++) {
                local -= state * mixed;
                mixed ^= (acc | j) ^ acc & 0x172;
            }

            local += Integer.highestOneBit(state) ^ mixed;
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 28) - mixed ^ local) & 0x7F) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }

        return scaled;
    }

    /**
     * Keeps running sums: each of the first 32 values yields a packed long that is added to total.
     * result[i] holds the sum for elements 0 through i and wraps silently on long overflow.
     */
    public long[] prefixLongs(int[] values) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_938_606;
        int mixed = reverse ^ 0x3B99DA2E;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shifted = local - (mixed + local) * 717;
            int rotated = Integer.rotateLeft(shifted, value & 31);
            int combined = acc | mixed;
            local = shifted + (rotated ^ (acc & 0x156 ^ combined));
            acc ^= mixed & 0x355 ^ combined ^ ((mixed | state) ^ mixed & 0x3B4);

            switch (local * local & 3) {
                case 0 -> mixed ^= acc ^ local;
                case 1 -> local += Integer.rotateLeft(acc, state & 31) ^ (state ^ acc);
                case 2 -> acc -= Integer.rotateRight(acc, state & 31) + (acc ^ mixed);
                default -> local -= (acc | local) ^ acc & 0x141;
            }

            total += (long) (Integer.rotateLeft(acc, 25) - mixed ^ local) << 32 ^ acc & 0xFFFFFFFFL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Passes value through the mixValue method of a new ChecksumEngine2, built on every call. It
     * then mixes that result with state through a four-way switch and one branch.
     */
    public int mixWithHasher(int value) {
        ChecksumEngine2 helper = new ChecksumEngine2();
        int local = helper.mixValue(value);

        int mixed = state ^ local;
        int reverse = Integer.reverse(mixed);
        int acc = 999_938_759;
        int rotate = reverse ^ 0x3B99DAC7;

        // The selector is the low two bits of rotate * state.
        switch (rotate * state & 3) {
            case 0 -> rotate -= 999_938_759 + mixed;
            case 1 -> acc = 7812021;
            case 2 -> acc = rotate * state;
            default -> mixed ^= (Integer.lowestOneBit(rotate) ^ rotate) - mixed * mixed;
        }

        // The two acc terms cancel, so temp equals local ^ ((mixed | acc) ^ (mixed & 0x15E)).
        int temp = acc ^ (acc ^ local ^ ((mixed | acc) ^ mixed & 0x15E));
        if (Integer.rotateRight(temp, 0) < temp) {
            temp += state + mixed;
        } else {
            rotate += rotate & 0x27 ^ rotate;
        }

        int folded = (rotate | mixed) ^ mixed & 0x27F;
        int spread = mixed + ((temp >>> (folded & 31)) - (local + folded));
        int zero = spread - spread;
        return Integer.rotateLeft(temp, 10) - folded ^ zero;
    }

    /**
     * Keeps running differences: each of the first 32 values yields a packed long that is
     * subtracted from total. result[i] is therefore minus the wrapped sum of the packed values for
     * elements 0 through i.
     */
    public long[] chainLongs(int[] values) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_939_411;
        int mixed = reverseBytes ^ 0x3B99DD53;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int temp = mixed * acc ^ (state + local) * 385;
            acc ^= (Integer.bitCount(local) ^ local) - (temp - local);
            mixed = temp ^ Integer.rotateLeft(acc, temp & 31) - (acc - value);

            for (int j = 0; j < 2; j++) {
                // Signed comparison against j: with j = 0 it tests for a negative value, with j =
                // 1 for a value of 0 or less.
                if (((mixed | state) ^ mixed & 0x154) < j) {
                    local = mixed - state + (local & 0x1C2 ^ (local | acc));
                } else {
                    local -= acc * j - ((state | mixed) ^ mixed & 0x34F);
                }
            }

            Integer.highestOneBit(state);

            for (int j = 0; j < 4; j++) {
                // Four rounds, each subtracting (mixed * local) ^ (local ^ mixed) with the mixed
                // left by the round before.
                mixed -= mixed * local ^ (local ^ mixed);
            }

            total -= (long) (Integer.rotateLeft(acc, 24) - mixed ^ local) << 32 ^ acc & 0xFFFFFFFFL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Walks up to 16 rows of up to 16 ints each, left to right, with null rows empty and ragged
     * lengths allowed. It packs the final registers with acc in the low half.
     */
    public long checksumMatrix(int[][] matrix) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_939_244;
        int mixed = reverseBytes ^ 0x3B99DCAC;

        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int rowLen;
            if (matrix[i] == null) {
                rowLen = 0;
            } else {
                rowLen = Math.min(matrix[i].length, 16);
            }
            for (int j = 0; j < rowLen; j++) {
                int value = matrix[i][j];
                mixed += Integer.lowestOneBit(value) ^ acc;
                int temp = local + (local - mixed);
                int rotated = Integer.rotateRight(mixed, temp & 31);
                acc += rotated ^ mixed - state;
                int other = temp - ((acc | state) ^ acc & 0x6D);
                int cycle = 3;

                // The selector is the low two bits of mixed ^ state; 3 takes the default arm.
                switch ((mixed ^ state) & 3) {
                    case 0 -> other -= acc - mixed;
                    case 1 -> acc ^= ((other | value) ^ other & 0x2B1) + Integer.rotateRight(mixed, state & 31);
                    case 2 -> mixed ^= acc + state + (state + other);
                    default -> mixed -= (other | acc) ^ other & 0x79;
                }

                local = other - (mixed * mixed + (other ^ acc));

                // The do-while runs for cycle 3, 2 and 1, and acc does not change inside it, so
                // local gains 3 * acc + 6 in all; for example, acc = 10 adds 36.
                do {
                    mixed ^= Integer.rotateLeft(acc, value & 31) - (acc + acc) * 319;
                    local += acc + cycle;
                } while (--cycle > 0);
            }
        }

        return (long) (Integer.rotateLeft(acc, 15) ^ local ^ mixed) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 64 characters, read from the end, to characters in 32..95. Each character's
     * low five bits give a rotate count that picks between two temp formulas, and acc is then
     * multiplied four times by a fixed odd constant.
     */
    public String encodeChars(String value) {
        int local = state;
        int acc = Integer.reverse(local) ^ 0x3B99D9B3;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int rotate = ch & 31;
            int temp;
            // Shifting a positive constant right without sign gives a non-negative value, which is
            // compared signed against local; a negative local therefore always takes the else
            // branch.
            if (999_938_483 >>> rotate < local) {
                int spread = acc ^ (acc + acc ^ ((local | ch) ^ local & 0x1A1));
                temp = spread ^ (spread >> rotate) + (0x3B99D9B3 ^ local);
            } else {
                temp = acc - (acc + acc - (local >>> 19));
            }

            int base = local + (999_938_483 >> (state & 31));
            int sum = temp ^ 999_938_483 + ch + (999_938_483 + temp);
            local = base * sum - (base & 0x152 ^ (base | ch));
            acc = sum + (local + local) * 223;
            Integer.bitCount(ch);

            for (int j = 0; j < 4; j++) {
                // Four multiplications equal one multiplication by the constant's fourth power
                // modulo 2^32.
                acc *= 999_938_483;
            }

            int outRot = Integer.rotateLeft(999_938_483, 5);
            int packed = outRot + acc ^ local;
            packed &= 63;

            builder.append((char) (32 + packed));
        }

        return builder.toString();
    }

    /**
     * Splits the first 64 characters, taken last first, into chunks. Each character joins the
     * current chunk, and the chunk closes whenever a register mix has bits 0 and 2 both clear.
     * Joining the chunks gives the reversed prefix, no chunk is empty, and a null or empty value
     * gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_938_944;
        int mixed = bitCount ^ 0x3B99DB80;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            switch (local + state & 3) {
                case 0 -> mixed ^= local * state - ((local | acc) ^ local & 0x9A);
                case 1 -> mixed -= local ^ ch;
                case 2 -> local = (local | acc) ^ acc & 0x2D4;
                default -> acc = mixed << (acc & 31);
            }

            if ((Integer.lowestOneBit(state) ^ local) < mixed) {
                mixed ^= (acc >> (state & 31)) + (mixed ^ ch);
                acc += (state + acc) * 815;
            } else {
                mixed -= Integer.rotateLeft(mixed, acc & 31);
            }

            acc += Integer.lowestOneBit(local) ^ acc;
            int product = local ^ local * acc;
            local = product ^ product << (product & 31);
            current.append(ch);

            // & 5 keeps bits 0 and 2, so probe is 0, 1, 4 or 5 and only 0 closes the chunk; a mix
            // ending in binary 010 closes it, while one ending in 001 does not.
            int probe = (Integer.rotateLeft(acc, 30) + mixed ^ local) & 5;
            if (probe == 0) {
                chunks.add(current.toString());
                // Resetting the length reuses the builder; toString has already copied the chunk
                // text into a new String.
                current.setLength(0);
            }
        }

        // Keeps the characters after the last cut; the check adds no empty chunk when the last
        // character closed one.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Spreads the first 64 characters, read forward, over 8 buckets with a weight of 1..4 each, so
     * the total lies between the character count and four times it.
     */
    public int[] bucketCounts(String value) {
        int local = state;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 999_938_516;
        int mixed = reverseBytes ^ 0x3B99D9D4;

        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < limit; i++) {
            acc ^= source.charAt(i);
            // A new two-slot array for each character: weights[0] is computed after acc absorbs
            // the character, and weights[1] comes from state and the current local.
            int[] weights = new int[2];
            acc -= Integer.rotateLeft(local, local & 31) - Integer.rotateLeft(acc, acc & 31);
            weights[0] = (acc + local) * 785;
            weights[1] = Integer.highestOneBit(state) ^ local;

            for (int j = 0; j < 2; j++) {
                local -= Integer.rotateRight(mixed, local & 31) - weights[j] * acc;
            }

            int sum = mixed + (state + acc);
            mixed = sum + (acc + sum ^ Integer.rotateRight(acc, sum & 31));

            int hash = Integer.rotateLeft(acc, 19) ^ local ^ mixed;
            // Clearing the sign bit keeps hash % 8 in 0..7.
            hash &= 0x7F_FF_FF_FF;
            buckets[hash % buckets.length] += (mixed & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value, not the
     * element itself, equals target. It returns -1 when none matches or values is null or empty.
     * target also seeds mixed, so the derived values depend on it.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 999_939_081;
        int rotate = reverseBytes ^ 0x3B99DC09;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int j = 1; j >= 0; j--) {
                acc -= rotate << (value & 31) ^ (Integer.reverse(state) ^ acc);
                mixed ^= (rotate | j) ^ rotate & 0x34F;
            }

            int shift = value & 31;
            int spread = rotate ^ (rotate >> shift) + (acc << shift);
            int product = mixed * acc;
            mixed += product + product;

            int next;
            switch ((acc ^ mixed) & 3) {
                case 0 -> next = Integer.rotateRight(spread, acc & 31) + (spread + spread) * 751;
                case 1 -> next = spread + Integer.rotateLeft(mixed, acc & 31);
                default -> next = spread - (state + acc) * 653;
            }

            rotate = next - (acc * next ^ (next ^ next));

            // Parsed as (rotateLeft(acc, 25) + rotate) ^ mixed.
            if ((Integer.rotateLeft(acc, 25) + rotate ^ mixed) == target) {
                // No break: a later match overwrites an earlier one, so the last matching index
                // wins.
                match = i;
            }
        }

        return match;
    }

    /**
     * Digests the first 32 longs in forward order: each is folded to 32 bits and XORed into mixed,
     * and acc fills the low half of the packed result.
     */
    public long digestLongArray(long[] values) {
        int local = state;
        int reverse = Integer.reverse(local);
        int acc = 999_939_095;
        int mixed = reverse ^ 0x3B99DC17;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int base = local - (local - local);
            mixed ^= (int) (value ^ (value >>> 32));
            int shifted = base - (base >> (base & 31));
            int folded = (Integer.reverseBytes(shifted) ^ mixed) + (Integer.bitCount(shifted) ^ acc);

            int rounds = 3;
            // The do-while runs three times, for rounds 3, 2 and 1.
            do {
                if (((folded | acc) ^ folded & 0xC) > 20) {
                    acc -= mixed * mixed;
                } else {
                    folded = acc - mixed;
                }
            } while (--rounds > 0);

            acc = ((folded | folded) ^ folded & 0x1C3) - ((state | mixed) ^ mixed & 0x44);

            for (int j = 0; j < 3; j++) {
                if ((folded ^ folded) != folded) {
                    folded -= mixed + folded;
                } else {
                    mixed -= Integer.rotateRight(acc, folded & 31) + (folded + folded) * 351;
                }
            }

            // Parsed as (mixed | acc) ^ (mixed & 0xFC); the result carries into the next element
            // as local.
            local = (mixed | acc) ^ mixed & 0xFC;
        }

        return (long) (Integer.rotateLeft(acc, 6) + mixed ^ local) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Sorts the first 32 values, read last to first, into up to four groups keyed 0..3, and stores
     * value ^ mixed instead of the value itself. Groups appear in the order their key is first
     * hit, and the list sizes add up to the number of values read.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int local = state;
        Integer.bitCount(local);

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 999_938_795;

        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int sum = local + Integer.rotateLeft(acc, value & 31);
            Integer.bitCount(value);
            local = sum + (acc ^ value);
            int mixed = acc + local;
            Integer.bitCount(local);

            for (int j = 0; j < 2; j++) {
                acc ^= (acc | mixed) ^ acc & 0x2E6;
            }

            // Masking the sign bit keeps the % 4 result in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 16) + mixed ^ local) & 0x7F_FF_FF_FF) % 4;
            // A list is created the first time its bucket appears, so buckets that receive no
            // values are absent from the map.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mixed);
        }

        return groups;
    }

    /**
     * Folds the first 32 longs, each reduced to 32 bits by XORing its halves, into three registers
     * and packs them with acc in the low half. A null or empty input returns the packing of the
     * seeded registers.
     */
    public long foldState(long[] values) {
        int local = state;
        int bitCount = Integer.bitCount(local);
        int acc = 999_939_387;
        int mixed = bitCount ^ 0x3B99DD3B;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ (value >>> 32));
            // Parsed as (acc + acc) ^ (Integer.reverse(folded) ^ acc).
            acc = acc + acc ^ (Integer.reverse(folded) ^ acc);
            mixed -= (local | folded) ^ local & 0x129;
            local ^= (state | acc) ^ acc & 0x124;

            for (int j = 0; j < 2; j++) {
                if (local * local == 30) {
                    local = acc ^ folded;
                } else {
                    mixed -= local >>> (state & 31);
                }
            }
        }

        // High half is rotateLeft(acc, 18) ^ local ^ mixed; low half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 18) ^ local ^ mixed) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
