/*
 * Deterministic routines that turn ints, longs, doubles, bytes, strings, string maps and jagged
 * 2-D int arrays into scrambled numbers, strings, lists, maps and histograms, all driven by the
 * public seed field. Each method rebuilds its own locals from seed and fixed constants on every
 * call and walks its input once in a bounded loop: at most 32 array elements, 64 characters, or 16
 * rows by 16 columns. Values move through wrapping int arithmetic, shifts, rotations and XORs,
 * with each element's result feeding the state used for the next element. Nothing is stored
 * between calls apart from seed, so results depend only on seed, the arguments and, for
 * mixWithMixer, HashMixer13.
 */
package app.hash10;

import app.hash25.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no static state, so instances with different seed values produce independent results.
 */
public final class MixHasher2 {
    public final long baseKey;
    /**
     * Public and mutable. Every method reads it at entry, and most read it again inside their
     * loops, so set it before calling; changing it between calls alters all later outputs.
     */
    public int seed = 655580;

    /**
     * Sets only baseKey; seed keeps its field initializer.
     */
    public MixHasher2() {
        baseKey = 810875999L;
    }

    /**
     * Produces one mixed int for each of the first 32 elements. salt, checksum and state carry
     * over from one element to the next, so result[i] depends on every earlier element too, and
     * reordering the input changes the later outputs.
     */
    public int[] mixInts(int[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FFFC;
        int state = 810876924;
        // A null array counts as length zero and gives an empty result; an array of 40 ints gives
        // a 32-element result. Every array method below uses this same cap.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // int arithmetic wraps modulo 2^32 without error, and all of the mixing in this class
            // relies on that wrap-around rather than guarding against it.
            state -= salt - checksum + (checksum + salt) * 693;
            int spin = 4;
            do {
                // Runs exactly four times (spin 4, 3, 2, 1). The comparison with salt is signed,
                // and the false branch folds the current spin into checksum.
                checksum = (Integer.reverseBytes(spin) ^ checksum) > salt
                        ? (seed ^ salt) + (salt ^ value)
                        : checksum ^ (state + spin) * 689;
            } while (--spin > 0);
            // The selector is always 0..3, even for a negative product, because & 3 keeps only the
            // low two bits. For example -5 & 3 is 3, which lands in default and leaves state and
            // checksum unchanged.
            switch ((salt * value) & 3) {
                case 0 -> checksum ^= state * checksum - (state - state);
                case 1 -> checksum ^= (salt >> (checksum & 31)) + (checksum - seed);
                case 2 -> state -= salt >>> (state & 31);
                default -> {
                }
            }
            // & binds tighter than ^, so this is (state | value) ^ (state & 0x243).
            salt = (state | value) ^ state & 0x243;
            result[i] = (Integer.rotateLeft(state, 15) + checksum) ^ salt;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive pieces whose boundaries
     * come from the mixing state. Joining the pieces gives those characters back in reverse order:
     * "abc" could come back as ["cb", "a"] or ["cba"], never with a character lost or repeated.
     */
    public String[] chunkText(String text) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FF35;
        int state = 810876725;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads backward from the end of the capped prefix, not from the end of the string.
            // For a 100-character text, i = 0 reads index 63, not 99.
            char ch = value.charAt(length - 1 - i);
            // Shift distances are masked with & 31. Java masks an int shift count to five bits
            // anyway, so the mask only makes that explicit.
            int shifted = (salt >>> ((state ^ (checksum + ch) * 975) & 31)) + Integer.rotateRight(salt, ch & 31);
            int mixed = shifted & 0x14 ^ (seed | shifted);
            int low = Integer.lowestOneBit(salt) ^ mixed;
            // + binds tighter than ^, so this is mixed ^ (low + (salt + seed) * 703).
            state = mixed ^ low + (salt + seed) * 703;
            checksum ^= (seed + salt) * 117;
            for (int spin = 0; spin < 2; spin++) {
                state ^= Integer.lowestOneBit(ch) ^ checksum;
                salt ^= (seed | state) ^ state & 0x18C;
            }
            current.append(ch);
            // A piece ends when bit 2 of the mixed value is clear. The test follows the append, so
            // every piece holds at least one character and no empty strings are produced.
            if (((Integer.rotateLeft(state, 19) + checksum ^ salt) & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing run that no boundary closed. Empty or null text leaves current
        // empty, so an empty array is returned.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Mixes each of the first 32 values into an int and returns those mixed values sorted, not the
     * inputs themselves. The descending flag affects only the sort order; the mixed numbers are
     * the same either way.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FD94;
        int state = 810876308;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shifted = state - ((checksum >>> (seed & 31)) + (Integer.reverse(salt) ^ checksum));
            state = shifted - (seed + shifted);
            int spin = 4;
            do {
                // checksum - checksum is 0, so the branch depends only on whether state is
                // non-negative; the loop adds one of the two terms four times.
                checksum += checksum - checksum <= state ? salt * salt - (salt << (checksum & 31)) : Integer.reverse(checksum) ^ checksum;
            } while (--spin > 0);
            for (int round = 0; round < 3; round++) {
                // Reduces to salt & 0x271, because (salt | salt) is salt and the two plain salts
                // cancel under XOR.
                int mixed = salt ^ ((salt | salt) ^ salt & 0x271);
                salt = mixed & 0x1E2 ^ (mixed | round);
            }
            salt -= (value + salt) * 325 + (Integer.highestOneBit(seed) ^ state);
            result[i] = Integer.rotateLeft(state, 6) - checksum ^ salt;
        }
        // selection sort of the mixed values
        for (int i = 0; i < length; i++) {
            // Selection sort: after pass i, positions 0..i hold the i+1 smallest (or largest)
            // values in order, and the strict comparison keeps the first of equal candidates.
            // Example, ascending on [3, 1, 2]: pass 0 picks index 1, giving [1, 3, 2]; pass 1
            // picks index 2, giving [1, 2, 3]; pass 2 swaps index 2 with itself. The cost is
            // quadratic but bounded by the 32-element cap.
            int bestIndex = i;
            for (int j = i + 1; j < length; j++) {
                boolean better = descending ? result[j] > result[bestIndex] : result[j] < result[bestIndex];
                if (better) {
                    bestIndex = j;
                }
            }
            int swap = result[i];
            result[i] = result[bestIndex];
            result[bestIndex] = swap;
        }
        return result;
    }

    /**
     * Scrambles one int with the seed in a fixed number of steps; equal value and seed always give
     * equal results.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FD1B;
        int spin = 3;
        do {
            // The body ignores spin and checksum does not change inside the loop, so the three
            // passes add the same term three times: state grows by 3 * (810876187 + checksum) *
            // 289, modulo 2^32.
            state += (810876187 + checksum) * 289;
        } while (--spin > 0);
        // mixer depends only on checksum, which reaches value and seed through state.
        int mixer = (0x3054FD1B ^ Integer.highestOneBit(810876187)) + checksum * checksum;
        int mixed = state ^ (mixer << (mixer & 31) ^ mixer * mixer);
        // Rotating left by 31 is the same as rotating right by 1. The trailing + checksum binds
        // before the outer ^, so the result is mixed ^ (rotated + checksum).
        return mixed ^ Integer.rotateLeft(mixer - ((Integer.lowestOneBit(seed) ^ mixed) - (seed + mixed)) ^ (mixed + checksum) * 689, 31) + checksum;
    }

    /**
     * Rescales each of the first 32 doubles by a factor in 1..128 divided by |checksum| + 1, both
     * taken from the mixing state. Factor and divisor are positive, so each input keeps its sign;
     * zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FEA9;
        int state = 810876585;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixer. For 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) those bits are all zero, so the
            // two values mix identically at this step.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed;
            // << binds tighter than !=, and the shift count is state's own low five bits.
            if (state << (state & 31) != bits) {
                salt -= state;
                mixed = checksum ^ state * seed + (state - seed);
            } else {
                mixed = checksum - (Integer.reverse(seed) ^ checksum);
            }
            // A fresh two-slot array is allocated per element. taps[0] and taps[1] feed the first
            // and second passes of the loop below, in that order.
            int[] taps = new int[2];
            int spread = mixed ^ (bits + state) * 553;
            checksum = spread ^ (Integer.bitCount(spread) ^ spread);
            int acc = state - (salt * salt - (checksum - seed));
            taps[0] = Integer.bitCount(seed) ^ acc;
            taps[1] = seed ^ salt;
            for (int spin = 0; spin < 2; spin++) {
                acc = (Integer.bitCount(taps[spin]) ^ salt) - (acc ^ Integer.reverseBytes(seed));
            }
            state = acc + (checksum << (seed & 31) ^ ((salt | acc) ^ salt & 0x1A0));
            // (x & 127) is 0..127, so factor ranges from 1.0 to 128.0 and is never zero.
            double factor = ((Integer.rotateLeft(state, 5) - checksum ^ salt) & 127) + 1.0;
            // Casting checksum to double before Math.abs avoids the int case where
            // abs(Integer.MIN_VALUE) stays negative. The divisor is at least 1.0, so there is no
            // division by zero. Example: values[i] = 2.0, factor 5.0 and checksum -3 give 2.0 *
            // 5.0 / 4.0 = 2.5.
            result[i] = values[i] * factor / (Math.abs((double) checksum) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, in forward order, into one int. offset is folded into the
     * starting state, so the same text hashes differently under different offsets; null or empty
     * text returns a value built only from offset and seed.
     */
    public int hashText(String text, int offset) {
        int state = offset ^ seed;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FFDC;
        int accum = 810876892;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            // Precedence groups this as ((state - ch * accum) ^ ((checksum + accum) * 587 -
            // (checksum >>> (checksum & 31)))) ^ checksum.
            int mixed = state - value.charAt(i) * accum ^ (checksum + accum) * 587 - (checksum >>> (checksum & 31)) ^ checksum;
            state = mixed - (accum ^ seed);
            accum += state * checksum + (Integer.reverse(seed) ^ state);
            checksum = ((state | accum) ^ state & 0x9A) + (Integer.highestOneBit(state) ^ state) ^ checksum;
            int spin = 4;
            do {
                accum += (state + seed) * 689;
                state += (Integer.bitCount(seed) ^ state) + (checksum + checksum);
            } while (--spin > 0);
            // Each pass feeds the previous checksum back in, and j (2, 1, 0) is added so the three
            // passes differ.
            for (int j = 2; j >= 0; j--) {
                checksum = accum + j - ((Integer.rotateRight(checksum, state & 31) - (Integer.bitCount(state) ^ checksum) ^ checksum) + accum) * 255;
            }
        }
        // Combines all three running values, so a change in any character reaches the result
        // through each of them.
        return Integer.rotateLeft(accum, 30) ^ state ^ checksum;
    }

    /**
     * Runs Euclid's algorithm on two operands derived from the inputs, not on left and right
     * themselves, then XORs the GCD with mixing terms. Each operand is |input| plus a byte from
     * the mixing state plus 1, so it lies between 1 and 2^31 + 256 and the loop always terminates.
     */
    public long mixGcd(int left, int right) {
        int state = left ^ right ^ seed;
        int checksum = (Integer.reverse(state) ^ 0x3054FE98) - seed;
        int mixer = 810876568 - checksum * state;
        int mixed = checksum ^ (state ^ checksum ^ ((state | mixer) ^ state & 0x233));
        for (int i = 0; i < 3; i++) {
            // Signed comparison with a shift by mixed's low five bits. mixed is not updated in
            // this loop, but state and mixer are, so later passes can take a different branch.
            if (state << (mixed & 31) >= mixed) {
                mixer = Integer.rotateLeft(mixer, seed & 31) - (mixer + state) * 329;
            } else {
                state -= mixed - state;
            }
        }
        int tail = mixed - (state - mixed);
        // Widening to long before Math.abs matters: for left = Integer.MIN_VALUE the int abs would
        // stay negative, while the long abs is 2147483648. (state & 255) adds 0..255.
        long a = Math.abs((long) left) + (state & 255) + 1L;
        long b = Math.abs((long) right) + (mixer & 255) + 1L;
        // Euclid's loop. With a = 12 and b = 18: 12 % 18 = 12 gives (18, 12), then (12, 6), then
        // (6, 0), leaving a = 6. Both operands start positive, so every remainder is non-negative.
        while (b != 0L) {
            long next = a % b;
            a = b;
            b = next;
        }
        // The int term is sign-extended to long before the XOR, so a negative mixing term also
        // flips the high 32 bits of the GCD. Inside it, - binds first: state ^ (rotated mixer -
        // tail).
        return a ^ (state ^ Integer.rotateLeft(mixer, 24) - tail);
    }

    /**
     * Produces one 64-bit word per position among the first 32 elements and returns the running
     * XOR of those words. result[i] is word 0 ^ ... ^ word i, so result[0] is just the first word.
     */
    public long[] hashToLongs(int[] values) {
        int salt = seed;
        int state = 810876942;
        int checksum = Integer.bitCount(salt) ^ 0x3055000E;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = checksum ^ checksum * salt - (checksum << (seed & 31));
            // state ^ state is 0, so state becomes salt shifted left by state's own low five bits.
            state = (salt << (state & 31)) + (state ^ state);
            for (int spin = 0; spin < 2; spin++) {
                // Each pass overwrites state from the current mixed before mixed changes, so state
                // ends up reflecting mixed as it was at the start of the second pass.
                state = mixed >>> (seed & 31);
                mixed ^= (seed + salt) * 195 ^ ((mixed | mixed) ^ mixed & 0x23D);
            }
            checksum = mixed ^ (seed ^ state);
            salt ^= (state ^ state) + (state + state) * 501;
            // Packing: << and & bind tighter than ^, so the high 32 bits come from the shifted int
            // and the low 32 bits are state masked with 0xFFFFFFFFL. The mask stops a negative
            // state from sign-extending into the high half; state = -1 would otherwise set all 64
            // bits.
            total ^= (long) (Integer.rotateLeft(state, 12) ^ salt ^ checksum) << 32 ^ state & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Walks up to 16 rows and 16 columns of a possibly jagged matrix in row-major order and folds
     * each cell into salt and state. The returned long takes its high 32 bits from the final state
     * and salt, and its low 32 bits are the same on every call.
     */
    public long hashMatrix(int[][] matrix) {
        int salt = seed;
        int state = Integer.bitCount(salt) ^ 0x3054FD62;
        int rowLimit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the state, so a null row and an absent row
            // give the same hash; an empty row likewise contributes nothing.
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int value = matrix[r][c];
                // The four shift sources are computed once per cell from the current state and
                // salt, before the loop below rotates state.
                int[] shifts = {810876258 >>> (state & 31), (seed + salt) * 843, state ^ salt, salt & 0x1EF ^ (salt | 0x3054FD62)};
                for (int spin = 0; spin < 4; spin++) {
                    // drift has the same value on every pass, because salt and seed do not change
                    // inside this loop.
                    int drift = salt - seed;
                    state = Integer.rotateRight(state, shifts[spin] & 31) ^ drift;
                }
                state -= Integer.rotateRight(810876258, value & 31);
                int mixed = salt ^ state + 810876258;
                // Runs exactly once; state ends as seed + mixed.
                for (int spin = 1; spin > 0; spin--) {
                    Integer.reverse(810876258);
                    state = seed + mixed;
                }
                // Precedence: mixed + (seed ^ 0x3054FD62 ^ ((state | seed) ^ (state & 0x186))).
                // The new salt carries this cell into the next one.
                salt = mixed + (seed ^ 0x3054FD62 ^ ((state | seed) ^ state & 0x186));
            }
        }
        return (long) (Integer.rotateLeft(810876258, 30) - state ^ salt) << 32 ^ 810876258 & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, in forward order, into consecutive pieces; concatenating the
     * returned list gives exactly that prefix back. Boundaries come from three mixed bits, and
     * null or empty text yields an empty list.
     */
    public List<String> splitWords(String text) {
        int salt = seed;
        int state = 810876400;
        int checksum = Integer.reverse(salt) ^ 0x3054FDF0;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            // Signed comparison of a wrapped product. The first branch folds the character into
            // state and checksum; the second changes only salt.
            if ((checksum + salt) * 513 <= salt) {
                // Precedence makes this (state - state) ^ (salt + ch), that is 0 ^ (salt + ch), so
                // state becomes salt + ch.
                state = state - state ^ salt + ch;
                checksum += (state + ch) * 287;
            } else {
                salt -= seed * checksum ^ (state + state) * 299;
            }
            // Clears the lowest set bit of checksum, and zero stays zero. For example 12 (binary
            // 1100) becomes 8.
            checksum ^= Integer.lowestOneBit(checksum);
            salt ^= state * checksum - (checksum + ch);
            if (((Integer.highestOneBit(seed) ^ checksum) & 3) == 1) {
                checksum = salt - ch ^ state * ch;
            }
            // & before ^: (seed | salt) ^ (salt & 0x3C2). This replaces state, so the branch
            // values above affect later characters only through salt and checksum.
            state = (seed | salt) ^ salt & 0x3C2;
            current.append(ch);
            // A piece closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(state, 2) - checksum ^ salt) & 7) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Maps the first 64 characters, read from the end, to one printable output character each, so
     * the output length equals min(text length, 64). Every output character lies in the range
     * 32..95, from space through underscore.
     */
    public String scrambleText(String text) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FE49;
        int state = 810876489;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int mixed = checksum ^ (seed + state) * 603 + (checksum + ch) * 285;
            for (int spin = 4; spin > 0; spin--) {
                // The four passes use the same state and seed and chain salt through itself; they
                // run before state is updated from mixed.
                salt = ((salt ^ salt - state) + seed) * 443;
            }
            // state takes the current character only through mixed, which combines checksum + ch.
            state = Integer.reverseBytes(mixed) ^ mixed;
            int product = salt * mixed;
            int shifted = product - ((state >> (product & 31)) - (product - ch));
            salt = shifted - (shifted - mixed - (shifted + state) * 413);
            checksum = mixed ^ ((mixed | mixed) ^ mixed & 0x196 ^ ((state | mixed) ^ state & 0x143));
            // & 63 gives 0..63 and + 32 shifts it to 32..95. Low six bits of 0 give a space; low
            // six bits of 63 give '_'.
            builder.append((char) (((Integer.rotateLeft(state, 2) + checksum ^ salt) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int in a fixed sequence of branches; the result depends on value and seed
     * only.
     */
    public int mixBits(int value) {
        int state = seed ^ value;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FC6F;
        // Built from the same expression as checksum, so it always holds the same value.
        int checksumCopy = Integer.reverseBytes(state) ^ 0x3054FC6F;
        int salt = seed;
        int mixer = 810876015 - (checksumCopy - (checksum + salt) * 13);
        int mixed = checksum - salt * checksum ^ ((state | mixer) ^ state & 0x36B);
        int spin = 2;
        do {
            // Precedence: (mixed | mixer) ^ (mixed & 0x327). Neither mixed nor mixer changes
            // inside the loop, so both passes take the same branch.
            if (((mixed | mixer) ^ mixed & 0x327) <= 8) {
                // Arithmetic shift by value's low five bits, so state keeps its sign bit.
                state ^= state >> (value & 31);
            } else {
                state = (state ^ mixed) - (state + mixed) * 493;
            }
        } while (--spin > 0);
        // + binds tighter than ^, so this is mixer ^ (state + mixer).
        int tail = mixer ^ state + mixer;
        if (mixed + value < tail) {
            mixed -= state - seed ^ tail - state;
            state = (tail + mixed) * 203;
        } else {
            // Reduces to tail -= mixed & ~0x2B, that is mixed with bits 0x2B cleared, because
            // (mixed | mixed) is mixed.
            tail -= (mixed | mixed) ^ mixed & 0x2B;
        }
        int folded = state - (value * tail ^ state * state);
        return Integer.rotateLeft(tail, 3) ^ folded ^ mixed;
    }

    /**
     * Assigns each of the first 32 values to a bucket 0..9 chosen by the mixing state and stores
     * value ^ mixed in that bucket's list. The TreeMap returns buckets in ascending key order, and
     * only buckets that received at least one value appear; within a bucket, entries keep input
     * order.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] values) {
        int salt = seed;
        Integer.reverse(salt);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        int state = 810876221;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state + value ^ state * value;
            // Reduces to state & ~0x38, which clears bits 3 to 5. After the first element, state
            // no longer changes.
            state = state & 0x38 ^ (state | state);
            Integer.highestOneBit(value);
            Integer.rotateRight(mixed, salt & 31);
            Integer.rotateRight(mixed, seed & 31);
            Integer.reverse(salt);
            for (int spin = 0; spin < 4; spin++) {
                // state, seed and salt are fixed inside this loop, so the same term is XORed four
                // times.
                mixed ^= state - seed ^ ((state | salt) ^ state & 0x390);
            }
            // Masking with 0x7fffffff clears the sign bit, so % 10 is never negative. For example
            // -7 becomes 2147483641, whose remainder is 1.
            int bucket = ((Integer.rotateLeft(state, 15) - mixed ^ salt) & 0x7fffffff) % 10;
            // Creates a bucket's list on first use; later values in the same bucket append to it.
            List<Integer> bucketList = grouped.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(value ^ mixed);
        }
        return grouped;
    }

    /**
     * Folds up to 16 by 16 cells of a jagged matrix into salt, state and checksum, reading each
     * row right to left within its first 16 columns, then packs them into one long. Null rows are
     * skipped.
     */
    public long hashMatrixSum(int[][] matrix) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x3054FCAE;
        int state = 810876078;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < length; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                // For a 20-column row colLimit is 16, so c = 0 reads index 15 and c = 15 reads
                // index 0; columns 16 to 19 are never read.
                int value = matrix[r][colLimit - 1 - c];
                // state ^ state cancels, leaving salt ^ (salt & 0x7C), which is salt with bits
                // 0x7C cleared.
                int offset = state ^ state ^ ((salt | salt) ^ salt & 0x7C);
                salt += Integer.rotateRight(offset, seed & 31);
                int mix = state + ((salt | salt) ^ salt & 0xD1);
                int diff = offset ^ value;
                // diff & 3 selects one of four updates. In case 0, offset becomes zero because mix
                // ^ mix is 0.
                switch (diff & 3) {
                    case 0 -> offset = mix ^ mix;
                    case 1 -> mix = diff;
                    case 2 -> mix += Integer.bitCount(seed) ^ salt;
                    default -> salt += Integer.rotateLeft(offset, offset & 31);
                }
                int zero = mix - mix;
                // zero is always 0 and + binds before ^, so state = mix ^ (offset + seed).
                state = mix ^ zero + (offset + seed);
                int product = salt * value - Integer.rotateLeft(state, seed & 31);
                // Signed comparison. The first branch feeds value into checksum directly; the
                // second uses product alone.
                if (Integer.rotateLeft(product, seed & 31) < salt) {
                    salt += (product | state) ^ product & 0xCE;
                    checksum = product + (salt - value ^ salt + salt);
                } else {
                    checksum = product >> (state & 31) ^ product;
                }
            }
        }
        // High half from the rotated state mixed with salt and checksum; low half is state as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(state, 2) ^ salt ^ checksum) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Produces one mixed int for each of the first 32 elements, walking them in forward order and
     * carrying salt, checksum and state between elements.
     */
    public int[] mixArrayReverse(int[] values) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x3054FEAF;
        int state = 810876591;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state ^ salt + state;
            // (salt - value) & 3 picks the branch: case 1 changes only salt, while case 0 and the
            // default change mixed.
            switch ((salt - value) & 3) {
                // mixed += mixed + value doubles mixed and then adds value.
                case 0 -> mixed += mixed + value;
                case 1 -> salt = salt & 0x2FD ^ (salt | value);
                default -> mixed ^= (checksum ^ value) + ((salt | mixed) ^ salt & 0x38F);
            }
            int mixer = Integer.highestOneBit(checksum) ^ salt ^ Integer.rotateLeft(salt, value & 31);
            checksum = mixer + ((mixer + salt) * 941 ^ mixed + mixer);
            int spin = 3;
            do {
                // Neither the condition's operands nor mixed change across the three passes, so
                // the same branch runs all three times while checksum accumulates.
                if ((seed ^ mixed) != 3) {
                    checksum += mixed ^ checksum;
                } else {
                    checksum -= (mixed << (mixed & 31)) - (Integer.highestOneBit(checksum) ^ mixed);
                }
            } while (--spin > 0);
            state = mixed - (Integer.reverse(salt) ^ mixed);
            // + before ^: (rotateLeft(state, 22) + checksum) ^ salt.
            result[i] = Integer.rotateLeft(state, 22) + checksum ^ salt;
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 grid cells, each row read right to left, into one long. Null rows are
     * skipped and rows are capped at 16 columns.
     */
    public long hashGrid(int[][] grid) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FF55;
        int state = 810876757;
        int length = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < length; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int value = grid[r][colLimit - 1 - c];
                int offset = checksum + ((salt | checksum) ^ checksum & 0x156);
                Integer.lowestOneBit(value);
                // XORing the same Integer.reverse(seed) three times equals XORing it once, since
                // each pair of applications cancels.
                for (int spin = 0; spin < 3; spin++) {
                    state ^= Integer.reverse(seed);
                }
                // Precedence: rotated state minus ((state | offset) ^ (state & 0x2FB)).
                int mixed = Integer.rotateLeft(state, seed & 31) - ((state | offset) ^ state & 0x2FB);
                salt = mixed ^ (offset + seed) * 835 - (seed ^ state);
                // The cell value enters here, and checksum carries it into the next cell's offset.
                checksum = offset + (value ^ offset);
            }
        }
        // High half from rotated state minus checksum, XORed with salt; low half is state
        // unsigned.
        return (long) (Integer.rotateLeft(state, 28) - checksum ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals target,
     * or -1 when none matches or the input is null or empty. The test compares the mixing state,
     * not the element itself, with target, and a later match overwrites an earlier one, so the
     * scan always runs to the end.
     */
    public int findIndexOf(int[] values, int target) {
        int checksum = Integer.reverse(seed ^ target) ^ 0x3054FC9B;
        int state = 810876059;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixer = Integer.reverse(checksum) ^ checksum;
            // Arithmetic shift by value's low five bits, so value steers state here.
            state -= state >> (value & 31);
            for (int spin = 0; spin < 4; spin++) {
                mixer ^= seed + state;
            }
            checksum ^= state * state + state * mixer;
            for (int spin = 0; spin < 2; spin++) {
                int mixed = mixer + ((checksum ^ seed) - (seed ^ checksum));
                mixer = mixed - ((mixed + mixed) * 97 - (checksum + checksum));
            }
            // The match test reads state, mixer and checksum after this element has been folded
            // in.
            if ((Integer.rotateLeft(state, 11) ^ mixer ^ checksum) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + original key + a hex
     * suffix from the mixing state, and whose values are copied as strings. A null map returns an
     * empty map, a null prefix counts as empty, and null keys or values become the text "null"
     * through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int salt = seed;
        int checksum = 0x3054FE68 ^ Integer.bitCount(salt);
        Map<String, String> copy = new LinkedHashMap<>();
        if (values == null) {
            return copy;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The mixing here reads only salt, checksum and seed, so each suffix depends on the
            // entry's position in iteration order and on seed.
            int mixed = salt - (checksum & 0x3AC ^ (seed | checksum));
            int spin = 3;
            while (--spin > 0) {
            }
            checksum = mixed + mixed;
            salt = Integer.rotateLeft(checksum, seed & 31) + (checksum << (seed & 31));
            // toHexString prints the int as unsigned lowercase hex without leading zeros: -1 gives
            // "ffffffff" and 26 gives "1a". If two entries produce the same combined key, the
            // later put replaces the earlier value.
            copy.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft((mixed + seed) * 657, 18) ^ salt ^ checksum), String.valueOf(entry.getValue()));
        }
        return copy;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1. target
     * seeds the starting state as well as being the comparison value.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int checksum = Integer.bitCount(state) ^ 0x3054FFFE;
        int accum = 810876926;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Signed comparison of the rotated checksum; the else branch is the only place this
            // method changes accum before the mixing below.
            if (Integer.rotateLeft(checksum, 1) >= 8) {
                checksum = checksum - state ^ (Integer.highestOneBit(seed) ^ state);
            } else {
                accum -= state * state ^ state * checksum;
            }
            int mixed = Integer.reverseBytes(accum) ^ checksum;
            accum = mixed + ((checksum ^ Integer.reverse(checksum)) + (mixed << (seed & 31)));
            Integer.reverseBytes(accum);
            int zero = state ^ state;
            // Since zero is 0, this reduces to checksum = state - seed, replacing the checksum
            // computed earlier in the iteration.
            checksum = zero - (seed + zero - ((zero | state) ^ zero & 0x18E));
            // The wrapped product is compared signed with accum; the else branch is the only place
            // value reaches state.
            if ((checksum + state) * 851 < accum) {
                state -= Integer.rotateLeft(state, accum & 31) - (seed ^ checksum);
                checksum += (Integer.highestOneBit(state) ^ accum) - (accum << (checksum & 31));
            } else {
                state ^= Integer.rotateLeft(accum, checksum & 31) - (value + accum) * 867;
            }
            // Later matches overwrite earlier ones, so the highest matching index wins.
            if ((Integer.rotateLeft(accum, 9) ^ state ^ checksum) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Combines two ints and the seed into one. left enters again on its own after the initial XOR,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int state = right ^ left ^ seed;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FCC0;
        int salt = seed;
        // Precedence: (810876096 + left) ^ (810876096 >>> (salt & 31)); both + and >>> bind
        // tighter than ^.
        int mixer = state + (810876096 + left ^ 810876096 >>> (salt & 31));
        int mixed = 810876096 + (mixer + left) * 379;
        int spread = (salt + mixer) * 725 + Integer.rotateRight(mixed, mixer & 31);
        // (... * 51) & 3 is always 0..3, so default handles 3.
        switch ((checksum + seed) * 51 & 3) {
            case 0 -> checksum -= (Integer.highestOneBit(mixed) ^ checksum) - (mixed + spread);
            case 1 -> mixed -= (seed + mixed) * 11 + Integer.rotateRight(spread, left & 31);
            case 2 -> mixed -= spread - seed + spread * spread;
            default -> checksum -= Integer.reverseBytes(seed) ^ checksum ^ (spread + checksum) * 405;
        }
        // With a positive seed, seed + mixed < mixed holds only when the addition overflows, as
        // for mixed = Integer.MAX_VALUE. With a negative seed it holds unless the addition
        // underflows, and with seed 0 it never holds.
        if (seed + mixed < mixed) {
            spread -= spread * checksum;
        } else {
            checksum += (mixed >>> 1) + (spread - 1);
        }
        return Integer.rotateLeft(mixed, 6) + checksum ^ spread;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. seedMix is XORed with seed, so
     * callers can vary the output without changing the field.
     */
    public byte[] scrambleBytes(byte[] values, int seedMix) {
        int state = seedMix ^ seed;
        int checksum = Integer.reverse(state) ^ 0x3054FFA3;
        int accum = 810876835;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = values[i];
            // value is a signed byte (-128..127) promoted to int; the product wraps and is
            // compared signed.
            if (accum * value < accum) {
                accum = accum ^ Integer.reverse(state) ^ (state ^ Integer.lowestOneBit(state));
                Integer.rotateRight(checksum, checksum & 31);
            } else {
                checksum = state + accum;
            }
            int product = checksum * seed;
            int mixed = product ^ (checksum ^ value) - (product ^ value);
            checksum ^= ((mixed | accum) ^ mixed & 0x321) - ((checksum | seed) ^ checksum & 0x1B9);
            // accum - (accum - seed) is seed, so accum is reset to seed for every element here.
            accum -= accum - seed;
            state = mixed - (checksum - value + (mixed - mixed));
            // The cast keeps only the low 8 bits of the int.
            result[i] = (byte) (Integer.rotateLeft(accum, 2) ^ state ^ checksum);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read from the end, into one int, with seedMix folded into
     * the starting state.
     */
    public int hashString(String text, int seedMix) {
        int state = seedMix ^ seed;
        int checksum = Integer.bitCount(state) ^ 0x3054FDE5;
        int accum = 810876389;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            // The low two bits of state ^ seed choose which running value this character's round
            // updates first.
            switch ((state ^ seed) & 3) {
                case 0 -> accum += state + checksum;
                case 1 -> checksum += (accum + seed) * 787 - (Integer.reverse(seed) ^ state);
                case 2 -> accum ^= (checksum + state) * 957;
                default -> state += Integer.reverseBytes(accum) ^ checksum ^ (state ^ state);
            }
            int mixer;
            // Compares a mixed int with the character code (0..65535); equality selects the first
            // mixer formula, which also rewrites state.
            if (((state | accum) ^ state & 0x34) == ch) {
                mixer = ((checksum | ch) ^ checksum & 0x2F5) + (accum >> (checksum & 31));
                state = (state | mixer) ^ mixer & 0x1D4 ^ state + ch;
            } else {
                mixer = (accum + ch) * 29 - (seed + checksum) * 723 ^ accum;
            }
            int mixed = mixer + ((Integer.bitCount(ch) ^ state) - (state - mixer));
            checksum ^= mixed >> (ch & 31);
            accum = Integer.rotateRight(checksum, mixed & 31) ^ (mixed ^ Integer.reverseBytes(mixed));
            int folded = state ^ accum + ch;
            // Integer.reverseBytes(ch) widens the char to int first, so its two bytes move into
            // the top two bytes of the word.
            state = folded + ((Integer.reverseBytes(ch) ^ accum) + (Integer.lowestOneBit(accum) ^ folded));
        }
        return Integer.rotateLeft(accum, 6) - checksum ^ state;
    }

    /**
     * Counts how often each derived key occurs among the first 32 strings. The key is the trimmed
     * string followed by a hex suffix 0..1f from the mixing state, so the same string can land
     * under different keys at different positions. A null element counts as an empty string before
     * the suffix and feeds hash code 0 to the mixer; the LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int salt = seed;
        int checksum = 0x3054FCC2 ^ Integer.reverse(salt);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String value = values[i];
            // String.hashCode is fixed by the Java library, so equal strings feed the same code on
            // every run.
            int code = value == null ? 0 : value.hashCode();
            int mixer = Integer.rotateLeft(salt, code & 31) ^ (checksum + code) * 293;
            for (int spin = 0; spin < 2; spin++) {
                mixer += mixer + salt + (checksum ^ mixer);
            }
            for (int spin = 0; spin < 4; spin++) {
                checksum -= ((mixer | code) ^ mixer & 0x153) - mixer * checksum;
                mixer -= (mixer | salt) ^ mixer & 0x1F5;
            }
            checksum ^= ((checksum | mixer) ^ checksum & 0x357) - (salt >>> (checksum & 31));
            // & 31 limits the suffix to 0..31, printed as one or two hex digits: 5 becomes "5" and
            // 26 becomes "1a".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(mixer, 13) + checksum ^ salt) & 31);
            Integer old = counts.get(key);
            // The first sighting stores 1; later ones replace the count with old + 1.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    public int mixPairTwo(int left, int right) {
        int state = right ^ left ^ seed;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FD22;
        int mixer = 810876194 * checksum;
        int mixed = state + left + (state + mixer) * 471;
        for (int spin = 0; spin < 2; spin++) {
            // Precedence: checksum -= (mixed - checksum) ^ (mixer + checksum).
            checksum -= mixed - checksum ^ mixer + checksum;
        }
        int folded = Integer.bitCount(checksum) ^ checksum;
        int tail = checksum + (left + folded ^ Integer.rotateRight(checksum, folded & 31));
        // Additive operators bind first, and checksum - checksum is 0, so this is
        // (rotateLeft(folded, 5) + tail) ^ -(mixed ^ folded).
        return Integer.rotateLeft(folded, 5) + tail ^ checksum - checksum - (mixed ^ folded);
    }

    /**
     * Folds up to 16 by 16 grid cells, in row-major order, into one long, skipping null rows.
     */
    public long hashGridTwo(int[][] grid) {
        int salt = seed;
        // checksum is set once from seed and is not reassigned below; cells change only salt and
        // state.
        int checksum = Integer.reverse(salt) ^ 0x3054FD1A;
        int state = 810876186;
        int length = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < length; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int value = grid[r][c];
                Integer.reverseBytes(value);
                // shift is fixed from checksum and reused by the rotation in the inner loop.
                int shift = checksum & 31;
                Integer.rotateRight(checksum, shift);
                salt = checksum - value ^ state * state;
                state += ((value | salt) ^ salt & 0x2C1) - ((salt | salt) ^ salt & 0x86);
                for (int spin = 3; spin > 0; spin--) {
                    // state ^= X ^ state sets state to X, so after the loop state equals
                    // Integer.highestOneBit(seed), whatever it held before.
                    state ^= Integer.highestOneBit(seed) ^ state;
                    salt ^= Integer.rotateLeft(checksum, shift) - salt * salt;
                }
            }
        }
        // High half from rotated state, salt and checksum; low half is state unsigned.
        return (long) (Integer.rotateLeft(state, 5) ^ salt ^ checksum) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 32 longs into one long, with each value reduced to 32 bits first.
     */
    public long hashLongs(long[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FD1E;
        int state = 810876190;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Folds the high and low halves: for 0x0000000100000002, value >>> 32 is 1, and the
            // XOR's low 32 bits are 3.
            int bits = (int) (value ^ value >>> 32);
            // The ternary picks the subtrahend using a signed test of highestOneBit(salt) ^ state
            // against 1.
            int mixed = state - ((Integer.highestOneBit(salt) ^ state) <= 1
                    ? Integer.rotateLeft(checksum, salt & 31)
                    : (seed + checksum) * 607 ^ state * state);
            // Signed comparison; the first branch updates salt and mixed, the second feeds bits
            // into checksum.
            if (Integer.rotateLeft(checksum, seed & 31) <= salt) {
                salt ^= (seed + salt) * 81 ^ (checksum + salt) * 449;
                mixed ^= checksum >> (checksum & 31);
            } else {
                checksum -= (mixed << (bits & 31)) - (salt - seed);
            }
            state = bits + mixed - (mixed & 0x267 ^ (mixed | checksum));
            // state - state is 0, so the first term is just checksum.
            checksum = (checksum ^ state - state) - (salt + state) * 477;
        }
        return (long) (Integer.rotateLeft(state, 21) - checksum ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Assigns each of the first 32 values, walked from last to first, to a bucket 0..10 and stores
     * value ^ checksum in it. The TreeMap lists buckets in ascending order; within a bucket,
     * entries appear in that reversed walk order.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FE92;
        int state = 810876562;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[length - 1 - i];
            // (salt + value) * 305 is the only place value enters the mix before checksum is
            // recomputed.
            int mixed = Integer.rotateLeft(checksum, checksum & 31) ^ (salt + value) * 305;
            if ((mixed ^ seed) != state) {
                state ^= (seed + salt) * 739;
            } else {
                mixed ^= state ^ salt ^ salt - state;
            }
            int spread = mixed + ((Integer.lowestOneBit(salt) ^ mixed) - ((mixed | state) ^ mixed & 0x2A5));
            checksum = spread - (salt - value ^ (salt + spread) * 609);
            for (int spin = 0; spin < 3; spin++) {
                // salt and checksum do not change in this loop, so every pass gives the same
                // value: salt rotated right by checksum's low five bits.
                state = Integer.rotateRight(salt, checksum & 31);
            }
            // Clearing the sign bit keeps % 11 non-negative, so the bucket is 0..10.
            int bucket = ((Integer.rotateLeft(state, 31) - checksum ^ salt) & 0x7fffffff) % 11;
            List<Integer> bucketList = grouped.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(value ^ checksum);
        }
        return grouped;
    }

    /**
     * Produces one mixed int for each of the first 32 elements, carrying salt, checksum and state
     * between elements.
     */
    public int[] mixArrayTwo(int[] values) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FCD6;
        int state = 810876118;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            salt ^= Integer.highestOneBit(checksum);
            // Captured before the loop, so every pass rotates by the same amount.
            int shift = checksum & 31;
            for (int spin = 0; spin < 4; spin++) {
                // state, shift and checksum are fixed here, so each pass assigns the same value to
                // salt.
                salt = Integer.rotateRight(state, shift) - ((checksum | checksum) ^ checksum & 0x355);
            }
            for (int spin = 0; spin < 3; spin++) {
                // (checksum ^ salt) != checksum is true exactly when salt is nonzero.
                if ((checksum ^ salt) != checksum) {
                    state ^= Integer.rotateRight(checksum, seed & 31);
                } else {
                    salt -= state - spin ^ (state + state) * 281;
                }
            }
            int mixed = checksum + (checksum + salt) * 203;
            checksum = mixed ^ (state >> (state & 31) ^ (salt ^ mixed));
            // Arithmetic shift, so salt's sign bit fills the vacated high bits.
            state = salt >> (checksum & 31);
            result[i] = Integer.rotateLeft(state, 25) - checksum ^ salt;
        }
        return result;
    }

    /**
     * Produces one 64-bit word per element and returns the running XOR, so result[i] covers words
     * 0 through i.
     */
    public long[] hashToLongsTwo(int[] values) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x3054FEF0;
        int state = 810876656;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Signed test of reverseBytes(state) ^ state against state; only the first branch also
            // rewrites salt.
            if ((Integer.reverseBytes(state) ^ state) <= state) {
                int sum = value + state;
                salt = checksum + value - sum;
                state -= checksum + salt - sum * 927;
            } else {
                state ^= state - value;
            }
            int mixed = salt + checksum * salt;
            salt = (mixed + (Integer.highestOneBit(seed) ^ mixed) + state) * 661;
            // High 32 bits from the shifted mix, low 32 bits from state masked to avoid sign
            // extension.
            total ^= (long) (Integer.rotateLeft(state, 24) + checksum ^ salt) << 32 ^ state & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Combines two ints and the seed into one int in a fixed number of steps.
     */
    public int mixPairThree(int left, int right) {
        int state = right ^ left ^ seed;
        // Shifts bind tighter than ^ but looser than + and -, so the second term is (state - left)
        // ^ (810876048 << (seed & 31)).
        int checksum = (Integer.reverse(state) ^ 0x3054FC90 ^ 810876048 - left) + (state - left ^ 810876048 << (seed & 31));
        // state ^ state is 0, so mixer starts equal to state.
        int mixer = state + (state ^ state);
        for (int spin = 0; spin < 2; spin++) {
            int mixed = mixer - (seed + mixer) * 97;
            // spin & 31 is just spin, so the rotation is by 0 and then by 1.
            mixer = mixed + (Integer.rotateLeft(mixed, spin & 31) - (seed ^ mixed));
        }
        int round = 2;
        do {
            checksum = checksum - ((mixer | seed) ^ mixer & 0x3C2) + (seed ^ 0x3054FC90);
        } while (--round > 0);
        // The two identical parenthesised terms subtract to 0, so the result is mixer ^
        // (rotateLeft(810876048, 14) - checksum).
        return mixer ^ (Integer.lowestOneBit(left) ^ checksum) - (Integer.lowestOneBit(left) ^ checksum)
                ^ Integer.rotateLeft(810876048, 14) - checksum;
    }

    /**
     * Cuts the first 64 characters, in forward order, into consecutive pieces; concatenating the
     * list restores that prefix, and a boundary falls wherever the mixed value's low bit is 0.
     */
    public List<String> splitWordsTwo(String text) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FD9C;
        int state = 810876316;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            for (int spin = 0; spin < 2; spin++) {
                // The first pass sets state to -checksum, and the second leaves it at -checksum
                // again, so state enters the switch as -checksum.
                state -= state + checksum;
            }
            int mixed = checksum ^ Integer.rotateLeft(checksum, seed & 31) + (salt << (checksum & 31));
            // salt - (salt + seed) is -seed, so salt becomes the negated seed on every character.
            salt -= salt + seed;
            // The wrapped product's low two bits select the update; case 2 changes only mixed.
            switch (mixed * state & 3) {
                case 0 -> state -= (state | ch) ^ state & 0x49;
                case 1 -> state += seed + state + Integer.rotateLeft(state, ch & 31);
                case 2 -> mixed += mixed - seed - (mixed ^ mixed);
                default -> state -= salt + salt;
            }
            int spread = mixed - (state ^ ch);
            state += spread + salt ^ salt - seed;
            checksum = spread ^ salt * spread;
            current.append(ch);
            // Testing one bit closes a piece after roughly half the characters, more often than
            // the three-bit tests used elsewhere.
            if (((Integer.rotateLeft(state, 3) ^ salt ^ checksum) & 1) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Like prefixKeys, but the hex suffix also draws on each key's hashCode, so the suffix depends
     * on the key text, its position and seed. Null map gives an empty map, and null prefix, keys
     * and values follow the same rules.
     */
    public Map<String, String> prefixKeysTwo(Map<String, String> values, String prefix) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FCE0;
        int state = 810876128;
        Map<String, String> copy = new LinkedHashMap<>();
        if (values == null) {
            return copy;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // A null key has already become "null", so hashCode is called on that text.
            int code = key.hashCode();
            int mixed = state + checksum * code;
            // mixed - mixed is 0, so spread = mixed - 2 * salt.
            int spread = mixed + (mixed - mixed - (salt + salt));
            state = spread * spread ^ seed * salt;
            checksum = (Integer.bitCount(checksum) ^ checksum) - Integer.rotateRight(checksum, seed & 31);
            salt += state * checksum;
            for (int spin = 0; spin < 2; spin++) {
                if ((salt ^ state) > salt) {
                    salt -= (seed + salt) * 403 - (salt << (checksum & 31));
                } else {
                    checksum ^= salt * salt;
                }
            }
            // The selector is the low two bits of a wrapped product; case 2 zeroes checksum.
            switch ((seed + salt) * 257 & 3) {
                case 0 -> state -= (Integer.bitCount(code) ^ checksum) - salt * salt;
                case 1 -> checksum = (state | code) ^ state & 0x281 ^ checksum;
                case 2 -> checksum = state - state;
                default -> salt += checksum;
            }
            // The later put wins when two entries build the same final key.
            copy.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(state, 29) - checksum ^ salt), String.valueOf(entry.getValue()));
        }
        return copy;
    }

    /**
     * Rescales the first 32 doubles by a factor of 1..128 over |checksum| + 1, both from a mixing
     * state different from scaleDoubles. Signs are kept; zero, NaN and infinities pass through.
     */
    public double[] scaleDoublesTwo(double[] values) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FCE1;
        int state = 810876129;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are mixed, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Signed comparison; the first branch rewrites checksum from salt and seed, the second
            // advances state.
            if ((Integer.reverse(bits) ^ state) <= salt) {
                checksum = ((state | salt) ^ state & 0x1C7) + ((salt | seed) ^ salt & 0x222) ^ seed + salt;
            } else {
                state += (checksum + checksum) * 145 ^ (seed + salt) * 441;
            }
            int mixed = state + (Integer.highestOneBit(checksum) ^ checksum);
            int spread = salt - ((mixed + salt) * 369 ^ ((mixed | bits) ^ mixed & 0x5C));
            state = mixed - ((seed + mixed) * 927 - spread * spread);
            salt = spread - (Integer.highestOneBit(spread) ^ state ^ Integer.rotateLeft(state, state & 31))
                    + Integer.rotateRight(state, bits & 31);
            double factor = ((Integer.rotateLeft(state, 13) ^ salt ^ checksum) & 127) + 1.0;
            // The divisor is at least 1.0; taking the absolute value after the cast to double
            // avoids the Integer.MIN_VALUE case.
            result[i] = values[i] * factor / (Math.abs((double) checksum) + 1.0);
        }
        return result;
    }

    /**
     * Assigns each of the first 32 values to a bucket 0..4 and stores value ^ checksum in it.
     * Unlike the TreeMap variants, the LinkedHashMap lists buckets in the order they were first
     * used.
     */
    public Map<Integer, List<Integer>> groupByModulo5(int[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FE38;
        int state = 810876472;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state - (salt - state);
            salt += (salt ^ value) + (mixed ^ value);
            // mixed ^ mixed is 0, so state is 0 after every element.
            state = mixed ^ mixed;
            // Cases 1 and 2 fall to the empty default and leave salt unchanged.
            switch ((checksum + seed) & 3) {
                case 0 -> salt ^= (salt | seed) ^ salt & 0x363;
                case 3 -> salt -= Integer.rotateLeft(salt, seed & 31);
                default -> {
                }
            }
            int zero = salt ^ salt;
            // zero is 0, so checksum = value * 253, wrapping.
            checksum = zero + (zero + value) * 253;
            // With state 0, rotateLeft(state, 5) is 0, so the bucket is ((salt ^ checksum) &
            // 0x7fffffff) % 5.
            int bucket = ((Integer.rotateLeft(state, 5) ^ salt ^ checksum) & 0x7fffffff) % 5;
            List<Integer> bucketList = grouped.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            // The stored number is value ^ (value * 253); for value 1 that is 1 ^ 253 = 252.
            bucketList.add(value ^ checksum);
        }
        return grouped;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, using a different mixing chain from
     * scrambleBytes, with seedMix XORed into the starting state.
     */
    public byte[] scrambleBytesTwo(byte[] values, int seedMix) {
        int state = seedMix ^ seed;
        int checksum = Integer.reverse(state) ^ 0x3054FC73;
        int accum = 810876019;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = values[i];
            // This reduces to accum & 0x75: checksum ^ checksum is 0, and accum ^ (accum with bits
            // 0x75 cleared) keeps only those bits.
            int mixer = accum ^ (checksum ^ checksum) + ((accum | accum) ^ accum & 0x75);
            // The low two bits of state - seed pick the update, and the default covers both 2 and
            // 3.
            switch ((state - seed) & 3) {
                case 0 -> state ^= (seed + checksum) * 167 ^ state * value;
                case 1 -> state ^= state - mixer ^ (Integer.reverseBytes(mixer) ^ mixer);
                default -> checksum -= mixer << (state & 31);
            }
            accum = mixer - ((checksum ^ state) + (state - value));
            checksum = state - accum + seed * state;
            state += (value | checksum) ^ checksum & 0x9B;
            // The cast keeps the low 8 bits of the combined value.
            result[i] = (byte) (Integer.rotateLeft(accum, 14) ^ state ^ checksum);
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 grid cells, each row read right to left, into one long; null rows are
     * skipped.
     */
    public long hashGridThree(int[][] grid) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x3054FCEA;
        int state = 810876138;
        int length = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < length; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int value = grid[r][colLimit - 1 - c];
                checksum ^= Integer.reverse(state);
                // Runs exactly once, multiplying salt by the cell value.
                for (int spin = 1; spin > 0; spin--) {
                    salt = salt * value + (seed ^ checksum);
                }
                int mixed = (salt ^ value) - Integer.rotateRight(checksum, value & 31) ^ state;
                int rotated = Integer.rotateLeft(checksum, mixed & 31);
                state = mixed ^ checksum * mixed;
                salt = rotated + ((Integer.lowestOneBit(value) ^ state) + (value ^ rotated));
                // state ^ state is 0, so the test is just whether salt is positive.
                if ((state ^ state) < salt) {
                    state += seed * state ^ (Integer.bitCount(state) ^ state);
                } else {
                    salt ^= (checksum + state) * 195 + state * salt;
                }
            }
        }
        // High half from rotated state, salt and checksum; low half is state unsigned.
        return (long) (Integer.rotateLeft(state, 23) ^ salt ^ checksum) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Spreads weights over 8 bins: each of the first 64 characters, read from the end, adds 1..4
     * to one bin chosen by the mixing state. The total of all bins is between the character count
     * and four times it, and empty text gives eight zeros.
     */
    public int[] letterHistogram(String text) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x30550009;
        int state = 810876937;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] result = new int[8];
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int doubled = state + (state - checksum);
            int mixed = doubled + ((doubled + seed) * 33 - (salt - seed));
            int spread = Integer.rotateLeft(salt, seed & 31) ^ mixed + (mixed >> (salt & 31));
            salt = (spread + spread) * 819;
            state = checksum + seed - (salt ^ ch);
            // Precedence: (state | salt) ^ (state & 0x372), then & 3 for a 0..3 selector.
            switch (((state | salt) ^ state & 0x372) & 3) {
                case 0 -> salt -= checksum ^ state;
                case 1 -> state = Integer.reverse(ch) ^ state;
                case 2 -> salt += (ch + checksum) * 417;
                default -> state = ((checksum << (seed & 31)) + (state >>> (ch & 31))) ^ state;
            }
            // Clearing the sign bit and taking % 8 picks bin 0..7; (checksum & 3) + 1 is the
            // weight, 1..4.
            result[((Integer.rotateLeft(state, 30) - checksum ^ salt) & 0x7fffffff) % 8] += (checksum & 3) + 1;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1 for none,
     * null or empty input.
     */
    public int findMatch(int[] values, int target) {
        int state = seed ^ target;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FF56;
        int accum = 810876758;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int spin = 0; spin < 3; spin++) {
                // The same formula runs three times, each pass feeding the new accum back into the
                // product.
                accum += (state + accum) * 439;
            }
            int mixed = accum - (Integer.rotateLeft(accum, value & 31) ^ (Integer.lowestOneBit(value) ^ state));
            int spread = checksum ^ checksum - value - (seed + checksum);
            int round = 2;
            do {
                // Each of the two rounds updates mixed, folding in state, seed and spread again.
                int folded = mixed ^ (spread + mixed) * 957;
                int shifted = state >>> (spread & 31);
                mixed = folded - (shifted - ((state | seed) ^ state & 0x277));
            } while (--round > 0);
            accum = mixed ^ (spread ^ seed) + Integer.rotateLeft(state, mixed & 31);
            checksum = spread - (((spread | spread) ^ spread & 0x278) - (state + spread) * 413);
            state ^= (checksum + accum) * 631;
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(accum, 5) - checksum ^ state) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Generates min(max(size, 0), 64) longs. size also feeds the starting state, so the first
     * elements for size 3 and size 4 can differ. The low 32 bits of every element are the same
     * constant bits; only the high half varies.
     */
    public List<Long> listLongs(int size) {
        int state = seed ^ size;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FCAF;
        List<Long> list = new ArrayList<>();
        // Clamps size: -5 gives 0 elements and 100 gives 64.
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            for (int spin = 1; spin >= 0; spin--) {
                // spin runs 1 then 0. The wrapped product is compared signed with checksum, and
                // the else branch replaces state outright.
                if ((state + spin) * 485 >= checksum) {
                    state += (checksum >> 15) + (810876079 + i) * 915;
                } else {
                    state = Integer.lowestOneBit(seed) ^ 0x3054FCAF ^ checksum * 810876079;
                }
            }
            checksum = (checksum - (checksum - seed - (seed ^ checksum)) ^ state >> 15) - ((state + i) * 865 + ((0x3054FCAF | state) ^ 0x81));
            // The high half comes from the constant rotated, minus checksum, XORed with state.
            list.add((long) (Integer.rotateLeft(810876079, 15) - checksum ^ state) << 32 ^ 810876079 & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Combines two ints and the seed into one; the rotation and shift amounts come from left and
     * mixer.
     */
    public int mixPairFour(int left, int right) {
        int state = right ^ left ^ seed;
        int checksum = Integer.bitCount(state) ^ 0x3054FCF5;
        int shift = left & 31;
        // >>> fills with zeros, so for a negative state the subtrahend is non-negative.
        int mixed = state - (state >>> shift);
        int mixer = 810876149 + (checksum + checksum ^ seed * checksum);
        int mixerShift = mixer & 31;
        int spread = mixed + (Integer.rotateRight(mixed, mixerShift) - (mixer - mixed));
        int tail = ((left | checksum) ^ checksum & 0x1E8) - (checksum + mixer) * 995 ^ checksum;
        int result = spread ^ (spread >> (seed & 31)) + Integer.rotateLeft(spread, shift);
        Integer.rotateLeft(result, tail & 31);
        Integer.rotateLeft(result, mixerShift);
        // XORing highestOneBit(seed) three times equals XORing it once.
        for (int spin = 0; spin < 3; spin++) {
            result ^= Integer.highestOneBit(seed);
        }
        // + binds before ^, so the result is result ^ (rotateLeft(mixer, 24) + tail).
        return result ^ Integer.rotateLeft(mixer, 24) + tail;
    }

    /**
     * Splits the first 64 characters, read from the end, into pieces, with a boundary where bit 2
     * of the mixed value is clear. Joining the array gives the capped prefix reversed.
     */
    public String[] splitWordsThree(String text) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FF16;
        int state = 810876694;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int mixer = checksum & 0x292 ^ (checksum | ch) ^ (Integer.bitCount(state) ^ state);
            salt ^= Integer.rotateLeft(state, ch & 31) - (Integer.lowestOneBit(ch) ^ salt);
            for (int spin = 4; spin > 0; spin--) {
                int shifted = mixer + (salt - seed);
                mixer = ((shifted | salt) ^ shifted & 0xF2) - (shifted ^ state);
            }
            checksum = mixer - (salt + mixer) * 833 - (salt + seed);
            // checksum + checksum wraps for large magnitudes, so the signed comparison can flip
            // sign there.
            if (checksum + checksum > salt) {
                salt = (salt + state) * 661;
                checksum = ((checksum | state) ^ checksum & 0x74) + (checksum & 0x3C0 ^ (checksum | checksum));
            } else {
                state ^= Integer.rotateLeft(state, seed & 31);
            }
            current.append(ch);
            // Tested after the append, so no piece is empty.
            if (((Integer.rotateLeft(state, 24) - checksum ^ salt) & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Produces one 64-bit word per element and returns the running XOR, as hashToLongs does but
     * with a different mixing chain.
     */
    public long[] hashToLongsThree(int[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FC7A;
        int state = 810876026;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Multiplying by value means a zero element wipes the old checksum, leaving only the
            // rotated salt.
            checksum = checksum * value ^ Integer.rotateRight(salt, seed & 31);
            state -= salt - state ^ Integer.rotateRight(salt, salt & 31);
            int mixed = (checksum >>> (state & 31)) - ((seed ^ state) + (state + value) * 815);
            salt = mixed - ((mixed >>> (value & 31)) - Integer.rotateLeft(state, mixed & 31));
            for (int spin = 2; spin > 0; spin--) {
                if ((Integer.lowestOneBit(state) ^ checksum) <= state) {
                    state += Integer.bitCount(seed) ^ salt;
                } else {
                    // checksum - (checksum - state) is state, so checksum is set to state.
                    checksum -= checksum - state;
                }
            }
            // High 32 bits from the mix, low 32 bits from state masked to avoid sign extension.
            total ^= (long) (Integer.rotateLeft(state, 10) ^ salt ^ checksum) << 32 ^ state & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1.
     */
    public int findMatchTwo(int[] values, int target) {
        int state = seed ^ target;
        int checksum = Integer.reverseBytes(state) ^ 0x3054FE06;
        int accum = 810876422;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int rotated = Integer.rotateRight(accum, checksum & 31);
            int branch = (rotated ^ rotated) & 3;
            if (branch != 0) {
                accum = rotated ^ (branch != 1 ? state - value : checksum ^ state);
            } else {
                accum = rotated + (checksum + state);
            }
            // Precedence: state + (((checksum | value) ^ (checksum & 0x80)) + (state + accum) *
            // 449).
            int mixed = state + (((checksum | value) ^ checksum & 0x80) + (state + accum) * 449);
            checksum += ((mixed | accum) ^ mixed & 0x373) - (checksum - value);
            state = mixed ^ (value ^ checksum);
            // The match test reads accum, checksum and state after this element's updates.
            if ((Integer.rotateLeft(accum, 4) - checksum ^ state) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Maps the first 64 characters, in forward order, to printable characters 32..95, one per
     * input character.
     */
    public String scrambleTextTwo(String text) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x3054FD30;
        int state = 810876208;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            int mixed;
            // Compares the int checksum ^ state with the character code; equality picks the
            // square-based branch.
            if ((checksum ^ state) == ch) {
                int square = checksum * checksum;
                mixed = salt - (state + checksum ^ square);
                checksum -= square - ((state | checksum) ^ state & 0x179);
            } else {
                mixed = (salt ^ Integer.highestOneBit(ch)) - (state >> (seed & 31));
            }
            int folded = mixed ^ checksum;
            salt = folded - (checksum * seed + (state + ch) * 805) + ch * checksum;
            state = (state ^ ((state | checksum) ^ state & 0x62) - (seed + state)) + (Integer.reverseBytes(checksum) ^ salt);
            // Each pass overwrites state, and the last pass uses spin 0, so state leaves the loop
            // equal to salt.
            for (int spin = 2; spin >= 0; spin--) {
                state = salt ^ spin;
            }
            // The output character is ((rotateLeft(state, 8) + checksum) ^ salt) & 63, plus 32.
            builder.append((char) (((Integer.rotateLeft(state, 8) + checksum ^ salt) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one mixed int for each of the first 32 elements, carrying salt, checksum and state
     * between elements.
     */
    public int[] mixArrayThree(int[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FCAC;
        int state = 810876076;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int offset = salt ^ (state + state) * 459 + Integer.rotateLeft(checksum, state & 31);
            for (int spin = 0; spin < 3; spin++) {
                // Compares offset shifted right by 0, 1 and 2 with 6.
                if (offset >> (spin & 31) == 6) {
                    state += (checksum ^ checksum) - (offset - offset);
                } else {
                    // Adds offset shifted right, unsigned, by its own low five bits; when those
                    // bits are 0 this doubles offset.
                    offset += offset >>> (offset & 31);
                }
            }
            int mixed = offset + (value + state) * 63;
            int shift = mixed & 31;
            int spread = checksum + Integer.rotateLeft(state, shift);
            // Signed comparison of mixed rotated by seed's low five bits with mixed itself.
            if (Integer.rotateRight(mixed, seed & 31) < mixed) {
                state -= (mixed + state) * 357 ^ spread >> shift;
            } else {
                Integer.lowestOneBit(seed);
            }
            salt = (spread + state) * 963;
            // spread ^ spread is 0, so checksum equals spread.
            checksum = spread - (spread ^ spread);
            result[i] = Integer.rotateLeft(state, 13) - checksum ^ salt;
        }
        return result;
    }

    /**
     * Folds the first 32 longs, walked from last to first, into one long, reducing each to 32 bits
     * by XORing its halves.
     */
    public long hashLongsTwo(long[] values) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FF7B;
        int state = 810876795;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int bits = (int) (value ^ value >>> 32);
            int mixed = checksum + (checksum - checksum + state * salt);
            int spin = 2;
            do {
                mixed += mixed ^ state ^ (Integer.lowestOneBit(mixed) ^ mixed);
                // state ^= X ^ state sets state to X. After the loop state is
                // Integer.reverseBytes(1), which is 0x01000000.
                state ^= Integer.reverseBytes(spin) ^ state;
            } while (--spin > 0);
            // The three rotation amounts are taken from these values' low five bits.
            int[] shifts = {salt * salt, Integer.reverseBytes(state) ^ state, mixed + bits};
            for (int j = 0; j < 3; j++) {
                mixed -= Integer.rotateLeft(salt, shifts[j] & 31) - (seed ^ salt);
            }
            checksum = state - mixed - (mixed - seed);
            // Precedence: state - ((salt | bits) ^ (salt & 0x14A) ^ (state + state)), then XORed
            // with checksum * checksum - (salt >> (checksum & 31)).
            state = state - ((salt | bits) ^ salt & 0x14A ^ state + state) ^ checksum * checksum - (salt >> (checksum & 31));
        }
        return (long) (Integer.rotateLeft(state, 31) + checksum ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Produces one mixed int for each of the first 32 elements, carrying salt, checksum and state
     * between elements.
     */
    public int[] mixArrayFour(int[] values) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FDDF;
        int state = 810876383;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int spin = 4;
            do {
                // Rotates salt by its own low five bits, so the rotation amount changes as salt
                // changes within the four passes.
                salt += Integer.rotateLeft(salt, salt & 31) ^ (seed ^ state);
                state -= Integer.rotateRight(checksum, salt & 31) - (checksum - state);
            } while (--spin > 0);
            int mixed = checksum + ((state | checksum) ^ state & 0x2C1 ^ Integer.rotateRight(checksum, checksum & 31));
            for (int round = 3; round > 0; round--) {
                // Arithmetic shift by seed's low five bits; each round roughly doubles mixed
                // before subtracting.
                mixed += mixed + seed - (mixed >> (seed & 31));
                int sum = salt + mixed;
                salt += sum ^ sum;
            }
            salt ^= (seed + salt) * 181 ^ mixed * mixed;
            checksum = (mixed + salt) * 41 - ((salt | salt) ^ salt & 0x2EE);
            state += (salt + checksum) * 571;
            // + and - bind before ^: (rotateLeft(state, 15) - checksum) ^ salt.
            result[i] = Integer.rotateLeft(state, 15) - checksum ^ salt;
        }
        return result;
    }

    /**
     * Folds the first 32 longs, walked from last to first, into one long.
     */
    public long hashLongsThree(long[] values) {
        int salt = seed;
        int checksum = Integer.bitCount(salt) ^ 0x3054FCBB;
        int state = 810876091;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int bits = (int) (value ^ value >>> 32);
            // Precedence: (checksum | state) ^ (checksum & 0x20), compared signed with state.
            if (((checksum | state) ^ checksum & 0x20) <= state) {
                salt -= (state >> (checksum & 31)) + (Integer.bitCount(state) ^ salt);
            } else {
                state ^= salt + bits;
            }
            checksum = Integer.reverse(state) ^ salt;
            int mixed = salt ^ state << (checksum & 31);
            // Unsigned shift by mixed's own low five bits, then adds mixed.
            salt = (mixed >>> (mixed & 31)) + mixed;
            int spin = 4;
            do {
                // With salt 0 this always holds; with a positive salt it holds only when checksum
                // - salt wraps below Integer.MIN_VALUE.
                if (checksum - salt >= checksum) {
                    checksum -= Integer.highestOneBit(bits) ^ salt;
                } else {
                    state += checksum * spin;
                }
            } while (--spin > 0);
        }
        // High half from rotated state minus checksum, XORed with salt; low half is state
        // unsigned.
        return (long) (Integer.rotateLeft(state, 1) - checksum ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Passes value through mixScalar on a new HashMixer13, then scrambles that result with seed.
     * Whatever mixScalar returns becomes the only input to the rest of the mixing.
     */
    public int mixWithMixer(int value) {
        int[] shifts = new int[2];
        int mixedInput = new HashMixer13().mixScalar(value);
        int state = seed ^ mixedInput;
        int checksum = Integer.reverse(state) ^ 0x3054FCBC;
        int product = state * checksum;
        int salt = seed;
        // checksum cancels, so mixer = salt + 3.
        int mixer = checksum - (checksum - salt - 3);
        int mixed = mixer >>> 28 ^ ((mixer | product) ^ mixer & 0x60);
        int spread = Integer.rotateLeft(product, mixedInput & 31) ^ 810876092 >>> (salt & 31);
        int tail = mixed + mixed ^ 810876092 * mixed;
        shifts[0] = mixed * spread;
        shifts[1] = (spread | tail) ^ spread & 0x23E;
        for (int i = 0; i < 2; i++) {
            // The two shift amounts come from the low five bits of shifts[0] and shifts[1], in
            // that order.
            mixed -= (spread + spread) * 983 - (mixed << (shifts[i] & 31));
        }
        return spread ^ Integer.rotateLeft(tail, 16) - mixed;
    }

    /**
     * Walks the first 32 positions of the array from last to first, updating state, checksum and
     * salt, and packs them into one long.
     */
    public long hashLongsFour(long[] values) {
        int salt = seed;
        int checksum = Integer.reverse(salt) ^ 0x3054FCAE;
        int state = 810876078;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int mixed = checksum + ((state | checksum) ^ state & 0x312 ^ state << (checksum & 31));
            for (int spin = 2; spin >= 0; spin--) {
                // Signed comparison of mixed, rotated by seed's low five bits, with 2, 1 and 0 in
                // turn.
                if (Integer.rotateRight(mixed, seed & 31) < spin) {
                    mixed += mixed - seed;
                } else {
                    mixed -= salt + salt ^ state >> (state & 31);
                }
            }
            // Unsigned shift by mixed's own low five bits.
            checksum = mixed >>> (mixed & 31);
            int rotated = Integer.rotateRight(state, checksum & 31);
            int shift = salt & 31;
            state = rotated ^ Integer.rotateRight(checksum, shift);
            for (int spin = 0; spin < 2; spin++) {
                // Signed equality on the rotated state; only the else branch changes checksum.
                if (Integer.rotateLeft(state, shift) == checksum) {
                    state ^= salt >> (state & 31);
                } else {
                    checksum += (seed + salt) * 887 + Integer.rotateLeft(salt, state & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 10) - checksum ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from the end, into pieces, closing one wherever the
     * mixed value's low bit is 0. Joining the array gives the capped prefix reversed.
     */
    public String[] splitWordsFour(String text) {
        int salt = seed;
        int checksum = Integer.reverseBytes(salt) ^ 0x3054FC73;
        int state = 810876019;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            // The character's low five bits set both rotation amounts below.
            int shift = ch & 31;
            int mixer = salt * checksum + Integer.rotateLeft(salt, shift);
            int mixed = state + (checksum + ch ^ (mixer ^ mixer));
            int spin = 4;
            do {
                // Compares mixer, rotated by seed's low five bits, with 29; the else branch is the
                // only one that changes mixed.
                if (Integer.rotateLeft(mixer, seed & 31) != 29) {
                    mixer -= (checksum << shift) - (seed + mixer);
                } else {
                    mixed -= (mixer >>> (mixer & 31)) - (checksum - spin);
                }
            } while (--spin > 0);
            state = mixed + (mixer << (mixer & 31));
            int spread = mixer + (Integer.bitCount(mixer) ^ checksum);
            salt = seed + checksum ^ spread;
            current.append(ch);
            // Tested after the append, so every piece has at least one character.
            if (((Integer.rotateLeft(state, 13) - checksum ^ salt) & 1) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }
}
