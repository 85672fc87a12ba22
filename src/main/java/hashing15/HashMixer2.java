/*
 * Derives deterministic hashes, scrambled copies, pseudo-random sequences, groupings and sorted
 * outputs from ints, longs, doubles, strings, byte arrays, int matrices and string maps. Every
 * method starts from the public seed field plus fixed constants, keeps all working state in
 * locals, and writes no field, so calls are independent of one another and may come in any order.
 * Apart from mixWithHelper, which also calls the external MixHasher4, a result depends only on the
 * arguments and on seed. Inputs are capped: 32 array elements, 64 string characters, 16 by 16
 * matrix cells and 64 generated entries; a null input counts as empty. Most 64-bit results join a
 * derived word in the high half with the zero-extended cursor word in the low half.
 */
package hashing15;

import hashing12.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, strings, bytes and collections.
 * Every input is capped to a fixed number of elements or characters.
 */
public final class HashMixer2 {

    /**
     * Every method reads this value as its starting state and no method here writes it, so
     * reassigning it changes every later result, while equal seeds give equal outputs for equal
     * inputs.
     */
    public int seed = 516550;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 492961495L;
    }

    /**
     * Returns between 0 and 64 longs; length both sets the count and enters the starting state
     * through seed ^ length, so each entry depends on every earlier round through temp and
     * aggregate.
     */
    public List<Long> generateLongs(final int length) {
        int temp = seed ^ length;
        int aggregate = 0x1d61ff32 ^ Integer.reverseBytes(temp);

        List<Long> result = new ArrayList<Long>();
        // Clamps the count to 0..64: length -5 gives an empty list, 10 gives ten entries, and 100
        // gives 64 entries that differ from the ones length 64 gives, because temp started from a
        // different value.
        int iterations = Math.min(64, Math.max(0, length));

        for (int index = 0; index < iterations; index++) {
            int working = (seed | temp) ^ temp & 0x8c;
            int loop = 3;
            // The do-while with a pre-decrement runs the body three times, for loop = 3, 2 and 1,
            // before the condition first fails.
            do {
                int product = seed * temp;
                int mixed = working ^ Integer.reverse(index) ^ product;
                working = mixed ^ (mixed ^ temp ^ (temp + aggregate) * 603);
            } while (--loop > 0);
            int[] bulk = new int[2];
            temp = temp ^ Integer.rotateLeft(working, temp & 31) ^ (working ^ working);
            bulk[0] = temp ^ working;
            bulk[1] = working + working;
            // aggregate += aggregate + ... doubles aggregate before adding, so both bulk values
            // are folded in and the older contributions shift upward and wrap in 32-bit
            // arithmetic.
            for (int idx = 0; idx < bulk.length; idx++) {
                int value = bulk[idx];
                aggregate += aggregate + value - (Integer.highestOneBit(value) ^ working);
            }
            int output = working - (Integer.rotateRight(temp, seed & 31) + ((temp | index) ^ temp & 0xbb));
            // The low word is masked with 0xFFFFFFFFL so a negative output is zero-extended; for
            // example output = -1 sets only the low 32 bits, leaving the high word as computed
            // instead of flipping all of it.
            result.add(Long.valueOf(((long) (Integer.rotateLeft(output, 3) + aggregate ^ temp) << 32) ^ (output & 0xFFFFFFFFL)));
        }
        return result;
    }

    /**
     * Runs value through a fresh MixHasher4 first, then mixes the result with seed, so the output
     * depends on that helper as well as on seed and value.
     */
    public int mixWithHelper(final int value) {
        int hashed = new MixHasher4().mixValue(value);
        int derived = seed ^ hashed;
        int bits = Integer.bitCount(derived) ^ 0x1d61fedb;
        int temp = derived - ((derived >>> (seed & 31)) - (bits + derived) * 835);
        int mixed = 492961499 - (Integer.rotateLeft(492961499, bits & 31) ^ ((temp | bits) ^ temp & 0x2ec));
        bits = bits ^ ((mixed | bits) ^ mixed & 0x1a);

        int copy = Integer.rotateRight(bits, mixed & 31);
        int loop = 3;
        // The post-decrement test means the body sees loop = 2, 1 and 0, and each pass compares a
        // masked value of bits with that current count to choose which mask is subtracted from
        // copy.
        while (loop-- > 0) {
            int mask = ((seed | bits) ^ bits & 0x3D5) == loop ? (copy ^ hashed) + Integer.rotateRight(copy, temp & 31) : Integer.bitCount(temp) ^ temp;
            copy -= mask;
        }

        int shift = copy & 31;
        // Two bits of the rotated bits value pick one of four updates, each to a different
        // variable among bits, copy and temp, all of which feed the return.
        int choice = Integer.rotateLeft(bits, shift) & 3;
        switch (choice) {
            case 0:
                bits += bits >> (bits & 31);
                break;
            case 1:
                copy += (temp | copy) ^ temp & 816;
                break;
            case 2:
                temp = temp + (copy - temp) - (copy >> (seed & 31));
                break;
            case 3:
                copy += (bits >>> (seed & 31)) + (temp + temp) * 899;
                break;
            default:
                copy = copy << shift ^ copy << (hashed & 31);
        }

        // The three state words are combined at the end, so a change made by any switch branch
        // reaches the result.
        return Integer.rotateLeft(copy, 15) ^ temp ^ bits;
    }

    /**
     * Hashes at most the first 64 characters in forward order, with seedOffset XORed into seed, so
     * one text can be hashed into separate value streams by varying the offset; null hashes the
     * same as the empty string.
     */
    public int hashString(final String text, final int seedOffset) {
        int state = seedOffset ^ seed;
        int temp = Integer.reverse(state) ^ 0x1d6201d6;

        int acc = 492962262;
        String safe = text != null ? text : "";
        // A 100-character text uses only its first 64 characters, so two texts that differ only
        // after position 63 get the same hash.
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            acc += (temp | ch) ^ (temp & 878);
            temp = temp + ((temp ^ temp) - (temp - ch));
            // Three rounds feed the current temp and acc into state, so state mixes each character
            // several times before the next one is read.
            for (int inner = 0; inner < 3; inner++) {
                state += Integer.rotateRight(state, temp & 31) + (temp + acc);
            }
            temp = temp + ((temp + acc) * 339 + ((temp | state) ^ (temp & 772)));
            temp = temp + ((state + state) * 893 ^ (temp << (seed & 31)));
        }

        // acc, temp and state are all carried across characters, so the result depends on both the
        // characters and their order.
        return (Integer.rotateLeft(acc, 21) - temp) ^ state;
    }

    /**
     * Splits the first 32 ints into at most 14 buckets keyed 0..13, storing each element XORed
     * with the running temp instead of the element itself.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(final int[] data) {
        int base = seed;
        int temp = Integer.reverse(base) ^ 0x1d620166;
        int cursor = 492962150;
        // Null or empty data leaves available at 0, so the loop does not run and an empty map
        // comes back.
        int available = Math.min(data != null ? data.length : 0, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < available; i++) {
            // Reads the capped prefix from its end toward its start: with 40 elements, available
            // is 32 and indices 31 down to 0 are read, while 32..39 are never looked at.
            int element = data[available - 1 - i];
            int mixValue = cursor + ((seed ^ temp) + Integer.rotateRight(base, element & 31));
            int folded = mixValue ^ (Integer.highestOneBit(base) ^ base ^ (Integer.bitCount(temp) ^ mixValue));

            int loop = 3;
            do {
                temp ^= folded ^ temp;
                base -= base + loop;
            } while (--loop > 0);
            cursor = folded ^ base * seed;
            Integer.bitCount(seed);

            for (int inner = 0; inner < 2; inner++) {
                temp -= base << (cursor & 31);
            }

            // Masking off the sign bit before % 14 keeps the key in 0..13; a masked value of 100
            // gives key 2, and a raw value of -1 masks to 2147483647, giving key 1.
            int key = ((Integer.rotateLeft(cursor, 27) - temp ^ base) & 0x7FFFFFFF) % 14;

            // Buckets are created when a key is first seen, and the LinkedHashMap keeps keys in
            // that order, not in numeric order.
            List<Integer> group = buckets.get(key);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(key, group);
            }
            // The stored number is element ^ temp, where temp is the state at that step, so bucket
            // contents can't be turned back into inputs without replaying the same state.
            int stored = element ^ temp;
            group.add(stored);
        }

        return buckets;
    }

    /**
     * Builds a string from at most the first 64 characters read last to first, mapping each to a
     * character driven by the running cursor state; null gives an empty string.
     */
    public String scrambleString(final String text) {
        int base = seed;
        Integer.reverse(base);
        int cursor = 492961934;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i reverses only the capped prefix: for a 70-character input, indices 63
            // down to 0 are read and the last six characters are skipped.
            char ch = safe.charAt(limit - 1 - i);
            int step = (cursor << (cursor & 31)) + cursor * seed;
            cursor ^= step;
            int mixed;
            // The first branch is taken only when the wrapped product equals 7 exactly; otherwise
            // the character enters through step and base alone.
            if ((cursor + seed) * 883 == 7) {
                cursor ^= ch + step;
                mixed = (base + seed) * 767 ^ (cursor ^ base) ^ step;
            } else {
                mixed = step - ((ch | base) ^ (base & 34));
            }
            int folded = mixed + ((mixed ^ base) - (seed + cursor) * 629);
            // Masking with 63 and adding 32 keeps every output character between space (32) and
            // underscore (95), and the output has one character per character read.
            char mapped = (char) (((base ^ Integer.rotateLeft(cursor, 16) + folded) & 63) + 32);
            builder.append(mapped);
        }
        return builder.toString();
    }

    /**
     * Returns a byte array as long as the first 32 input bytes, each output byte derived from that
     * byte, salt, seed and the state built from earlier bytes.
     */
    public byte[] scrambleBytes(final byte[] data, final int salt) {
        int base = seed;
        int temp = Integer.bitCount(base ^ salt) ^ 0x1d620297;
        int acc = 492962455;
        // A null or empty array gives length 0, so an empty array comes back, never null.
        int length = Math.min(data != null ? data.length : 0, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            int[] bag = new int[4];
            byte b = data[i];
            // Bytes are signed: b = -1 gives move 31, and in temp * b it sign-extends, so it
            // subtracts temp rather than adding 255 times temp.
            int move = b & 31;
            int value = Integer.rotateLeft(temp, move) + Integer.rotateLeft(temp, temp & 31);
            temp += (temp >> (acc & 31)) + (acc ^ acc);
            acc += (base + temp) * 237 + (temp * b);
            bag[0] = Integer.lowestOneBit(acc) ^ value;
            bag[1] = acc - acc;
            bag[2] = b + temp;
            bag[3] = temp + base;

            // Folds the four bag values into value in index order, so their order matters to the
            // result.
            for (int idx = 0; idx < bag.length; idx++) {
                value -= temp - value - ((bag[idx] | acc) ^ (acc & 67));
            }

            value ^= acc << (value & 31);
            value ^= (acc >> move) ^ (temp >> (value & 31));
            value ^= Integer.rotateLeft(acc, 10) - temp;
            // The cast keeps only the low 8 bits of value.
            output[i] = (byte) value;
        }
        return output;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long, reading each row right to left
     * and skipping null rows; null matrix gives the hash of the starting state.
     */
    public long hashMatrix(final int[][] matrix) {
        int base = seed;
        int temp = Integer.bitCount(base);
        int cursor = 492961721;
        temp ^= 0x1d61ffb9;
        // More than 16 rows are ignored past the 16th, and a null row adds nothing and leaves
        // state unchanged.
        int rows = matrix != null ? Math.min(matrix.length, 16) : 0;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row backwards: a 20-wide row reads indices 15 down
                // to 0, and cells 16..19 are skipped.
                int entry = matrix[r][cols - 1 - c];
                int i = 0;
                while (i < 3) {
                    temp ^= cursor + temp;
                    i++;
                }
                base ^= (cursor ^ temp) + (cursor >> (entry & 31));
                temp += base >>> (temp & 31);
                int rot = Integer.rotateRight(cursor, cursor & 31);
                cursor = Integer.lowestOneBit(base) ^ base;
                i = 0;
                // Four rounds each compare the rotated base with base and update cursor or temp,
                // so the branch taken can change between rounds.
                while (i < 4) {
                    rot = Integer.rotateLeft(base, seed & 31);
                    if (rot <= base) {
                        cursor = cursor - (seed * base ^ (base * temp));
                    } else {
                        temp = temp - ((temp | temp) ^ (temp & 819));
                    }
                    i++;
                }
            }
        }

        int mix = Integer.rotateLeft(cursor, 9) - temp;
        // The final cursor is masked to become the zero-extended low word, and mix ^ base fills
        // the high word.
        return ((long) (mix ^ base) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Produces one long per input int, up to 32, where each entry is the running XOR of all
     * per-element words up to and including that index.
     */
    public long[] hashToLongs(final int[] data) {
        int baseline = seed;
        int temp = Integer.reverseBytes(baseline);
        int cursor = 492962254;
        temp ^= 0x1d6201ce;

        int len = Math.min(data != null ? data.length : 0, 32);
        long[] output = new long[len];
        long accumulator = 0;

        for (int i = 0; i < len; i++) {
            int element = data[i];
            int loop = 3;
            // Three rounds fold the element into baseline and move temp by seed ^ cursor.
            while (loop-- > 0) {
                baseline -= Integer.rotateLeft(cursor, baseline & 31) - (temp + element);
                temp = temp - (seed ^ cursor);
            }
            cursor = cursor + (Integer.lowestOneBit(baseline) ^ cursor);
            int shifted = temp ^ temp - baseline;
            baseline = cursor - baseline + (shifted >> (seed & 31));
            cursor = cursor - (baseline << (seed & 31)) - (seed * shifted ^ shifted);
            temp = shifted - ((baseline + cursor) * 855 + (baseline >>> (shifted & 31)));
            // Because accumulator starts at 0, output[0] is the first word; the word for index i
            // can be recovered as output[i] ^ output[i - 1].
            accumulator ^= (((long) (Integer.rotateLeft(cursor, 26) + temp ^ baseline)) << 32) ^ (cursor & 0xFFFFFFFFL);
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Folds up to 32 longs into one long, reading them from the last to the first of the capped
     * prefix.
     */
    public long foldLongsMix(final long[] values) {
        int base = seed;
        int temp = Integer.bitCount(base);
        int cursor = 492962183;
        temp ^= 0x1d620187;

        int length = Math.min(values != null ? values.length : 0, 32);
        for (int i = 0; i < length; i++) {
            long lv = values[length - 1 - i];
            // Folds the two halves of a long: 0x0000000100000002L gives 1 ^ 2 = 3, so longs whose
            // halves XOR to the same int enter the same way.
            int part = (int) (lv ^ (lv >>> 32));
            int mixed = base ^ cursor >>> (base & 31);
            int loop = 1;
            while (loop-- > 0) {
                temp ^= (cursor + cursor) * 281 + ((cursor | part) ^ (cursor & 337));
                cursor += Integer.bitCount(temp) ^ mixed;
            }
            int folded = cursor ^ (seed ^ mixed);
            // The product wraps in 32 bits, so the comparison follows the wrapped signed value,
            // not the true square.
            if (mixed * mixed > part) {
                mixed += (folded + folded) * 169 ^ ((temp | folded) ^ (temp & 142));
                temp -= temp - part ^ Integer.rotateLeft(folded, mixed & 31);
            } else {
                folded = temp - folded - ((mixed | temp) ^ (mixed & 113));
            }
            base = mixed - (Integer.rotateLeft(folded, temp & 31) + (Integer.bitCount(mixed) ^ temp));
            cursor = folded - Integer.rotateRight(folded, part & 31);
        }
        // The high word combines rotated cursor, temp and base, and the low word is the
        // zero-extended cursor.
        return (((long) (Integer.rotateLeft(cursor, 20) + temp ^ base)) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Returns between 0 and 64 packed longs; fraction gives both the count and part of the
     * starting base.
     */
    public List<Long> generateLongsAlt(final int fraction) {
        int base = seed ^ fraction;
        int temp = Integer.reverseBytes(base) ^ 0x1d6200db;
        int cursor = 492962011;

        List<Long> results = new ArrayList<Long>();
        int iterations = Math.min(64, Math.max(0, fraction));

        for (int i = 0; i < iterations; i++) {
            // iterations - 1 - i counts down, so with fraction 3 the adjustment sees 2, 1 and then
            // 0.
            int adjust = temp - (iterations - 1 - i + base) * 35;
            int value = adjust + Integer.rotateLeft(base, adjust & 31);
            // Whether base and cursor change or only value does depends on comparing the wrapped
            // difference cursor - base with base.
            if (cursor - base >= base) {
                base -= Integer.lowestOneBit(seed) ^ base;
                cursor += (value ^ base) - (base - seed);
            } else {
                value -= (value ^ base) + (seed ^ cursor);
            }
            int shift = base & 31;
            int step = cursor + ((base >>> shift) - Integer.rotateLeft(value, shift));
            cursor = step + ((seed | step) ^ step & 252 ^ base - step);
            temp = (base << (cursor & 31)) - value * cursor;
            long packed = (((long) (Integer.rotateLeft(cursor, 17) - temp ^ base)) << 32) ^ (cursor & 0xFFFFFFFFL);
            results.add(packed);
        }
        return results;
    }

    /**
     * Copies entries into a new LinkedHashMap whose keys are prefix, original key and a hex suffix
     * from the running state, in the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> map, final String prefix) {
        int base = seed;
        int temp = Integer.bitCount(base);
        int cursor = 492961643;
        temp ^= 0x1d61ff6b;

        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; the input map is never returned itself.
        if (map == null) {
            return output;
        }
        String safePrefix = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and used like any
            // other key.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int derive = base + (temp - cursor ^ (cursor * base));
            int shift = code & 31;
            temp = temp ^ (derive << shift);
            // Only 0 and 1 have their own cases, so a selector of 2 or 3 takes the default update
            // of temp.
            switch (cursor >> shift & 3) {
                case 0:
                    cursor -= (code ^ derive) - (derive + temp);
                    break;
                case 1:
                    cursor ^= cursor - seed + (cursor + cursor);
                    break;
                default:
                    temp -= temp * derive;
                    break;
            }
            // base carries cursor, temp and derive into the next entry, so each suffix depends on
            // every earlier key in iteration order.
            base = derive - ((Integer.reverse(cursor) ^ temp) - temp * derive);
            String encoded = Integer.toHexString(Integer.rotateLeft(cursor, 16) + temp ^ base);
            // With prefix "p_", key "id" and suffix "1f" the new key is "p_id1f"; if two entries
            // produce the same new key, the later put replaces the earlier, and null values become
            // "null".
            output.put((safePrefix + key) + encoded, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Maps up to the first 32 ints to an output of the same length, each output drawing on the
     * element and the state left by all earlier elements.
     */
    public int[] transformInts(final int[] data) {
        int base = seed;
        int temp = Integer.reverse(base);
        int cursor = 492961910;
        temp ^= 0x1d620076;

        int count = Math.min(data != null ? data.length : 0, 32);
        int[] output = new int[count];

        for (int i = 0; i < count; i++) {
            int element = data[i];
            temp ^= (seed | base) ^ (base & 121) ^ (temp ^ seed);
            int move = element & 31;
            cursor = cursor - (Integer.rotateLeft(temp, move) ^ (cursor << (cursor & 31)));
            // Compares an arithmetic right shift of temp with temp itself; the result depends on
            // temp's sign and on the shift amount taken from the element's low five bits.
            if ((temp >> move) <= temp) {
                base = base - cursor * cursor ^ seed;
            } else {
                base = base - ((cursor | cursor) ^ (cursor & 658));
            }
            base = (base + cursor) * 839;
            base = base ^ (seed + temp);
            int loop = 2;
            // Two rounds subtract the same scaled seed + base from cursor.
            while (loop-- > 0) {
                cursor -= (seed + base) * 879;
            }
            // The three state words are combined, so a change in any of them alters the output.
            output[i] = Integer.rotateLeft(cursor, 27) ^ base ^ temp;
        }
        return output;
    }

    /**
     * Hashes up to 16 by 16 cells left to right in each row, skipping null rows; otherwise it
     * follows the same shape as hashMatrix.
     */
    public long hashMatrixRows(final int[][] grid) {
        int base = seed;
        int temp = Integer.reverse(base);
        int cursor = 492962471;
        temp ^= 0x1d6202a7;

        int rows = grid != null ? Math.min(grid.length, 16) : 0;
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int entry = grid[r][c];
                cursor = ((cursor + seed) * 491) ^ (base * base);
                int rotation = entry & 31;
                cursor = cursor ^ (temp - base - Integer.rotateLeft(base, rotation));
                temp = temp + (cursor - seed - Integer.rotateLeft(base, rotation));
                // The extra scramble of temp happens only when the wrapped sum base + base is at
                // most temp.
                if (base + base <= temp) {
                    temp = temp >>> (cursor & 31) ^ ((cursor + cursor) * 927);
                }
                base = seed * temp;
            }
        }
        int mix = Integer.rotateLeft(cursor, 17) + temp;
        return ((long) (mix ^ base) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed in a fixed number of steps and no branches.
     */
    public int mixInt(final int value) {
        int base = seed ^ value;
        Integer.bitCount(base);
        int cursor = Integer.rotateLeft(492961548, base & 31);
        int loop = 4;
        // Four rounds each add (base | C) ^ (base & 250) to base, since & binds tighter than ^.
        while (loop-- > 0) {
            base += (base | 0x1D61FF0C) ^ base & 250;
        }
        int additive = (cursor | seed) ^ cursor & 0x267;
        int shifted = cursor - (additive >> (seed & 31));
        // Java precedence groups this as (rotateLeft(additive, 8) - shifted) ^ (base - (value +
        // additive + ...)), because + and - bind tighter than ^.
        return Integer.rotateLeft(additive, 8) - shifted ^ base - (value + additive + ((base | shifted) ^ base & 0x1a0));
    }

    /**
     * Mixes two ints with seed; right enters only through the combined base, while left also
     * enters on its own in the later steps.
     */
    public int mixPair(final int left, final int right) {
        int base = right ^ left ^ seed;
        int temp = Integer.reverse(base) ^ 0x1D620208;
        temp = temp ^ ((base + left) * 785 ^ Integer.rotateRight(base, seed & 31));
        temp = (temp + seed) - (seed ^ base);
        int cursor = 492962312 + base * left;
        int shifted = base + Integer.rotateLeft(cursor, cursor & 31);
        int mixed = shifted - (Integer.reverse(left) ^ cursor ^ (Integer.highestOneBit(cursor) ^ shifted));
        int adjusted;
        // The first branch runs unless temp ^ cursor equals left, and it alone rewrites cursor
        // before the final fold.
        if ((temp ^ cursor) != left) {
            cursor = cursor ^ (mixed * cursor + (Integer.reverseBytes(seed) ^ temp));
            adjusted = mixed - mixed * mixed;
        } else {
            adjusted = mixed + seed * temp;
        }
        int folded = adjusted + (Integer.bitCount(adjusted) ^ cursor);
        // Returns cursor plus seed * temp rotated by 21, combined with folded and temp.
        return Integer.rotateLeft(cursor + (seed * temp), 21) ^ folded ^ temp;
    }

    /**
     * Scales up to the first 32 doubles by a factor from the running state: multiplied by an
     * integer in 1..128 and divided by |temp| + 1.
     */
    public double[] scaleDoubles(final double[] numbers) {
        int base = seed;
        int temp = Integer.reverse(base);
        int cursor = 492962042;
        temp ^= 0x1d6200fa;
        int length = Math.min(numbers != null ? numbers.length : 0, 32);
        double[] output = new double[length];

        for (int i = 0; i < length; i++) {
            long bits = Double.doubleToLongBits(numbers[i]);
            // Only the low 32 bits of the double's bit pattern are used; 1.0 and 2.0 both have a
            // zero low word, so they enter the state identically.
            int mix = (int) bits;
            cursor = cursor - (((temp + temp) * 157) ^ (base ^ mix));
            // Selectors 1 and 3 update temp or cursor, and 0 and 2 leave both as they are.
            switch (((cursor | base) ^ cursor & 0x272) & 3) {
                case 1:
                    temp ^= (base << (mix & 31));
                    break;
                case 3:
                    cursor += cursor + mix;
                    break;
                default:
                    break;
            }
            int value = mix + cursor + (cursor ^ cursor);
            int loop = 2;
            // Two rounds check the same rotation test; when it fails, temp absorbs cursor and a
            // rotated value.
            while (loop-- > 0) {
                int shift = cursor & 31;
                if (Integer.rotateLeft(cursor, shift) == 18) {
                    value -= cursor - temp + (cursor - cursor);
                } else {
                    temp = temp + cursor ^ Integer.rotateRight(value, shift);
                }
            }
            base = Integer.rotateLeft(cursor, seed & 31) ^ value;
            // temp is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // and the divisor stays at least 1; for example, factor 128 with temp = -3 multiplies
            // by 128/4 = 32. NaN stays NaN and zero stays zero.
            output[i] = numbers[i] * (((Integer.rotateLeft(cursor, 12) ^ base ^ temp) & 127) + 1.0)
                    / (Math.abs((double) temp) + 1.0);
        }
        return output;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals modification, or -1;
     * modification also enters the starting base.
     */
    public int findIndexOf(final int[] data, final int modification) {
        int base = seed ^ modification;
        int temp = Integer.bitCount(base);
        int cursor = 492962291;
        temp ^= 0x1d6201f3;

        int found = -1;
        int length = Math.min(data != null ? data.length : 0, 32);
        // The loop never breaks, so a later match overwrites found and the method reports the last
        // match.
        for (int i = 0; i < length; i++) {
            int element = data[i];
            switch ((base ^ Integer.reverseBytes(element)) & 3) {
                case 0:
                    temp = temp & 173 ^ (temp | base);
                    break;
                case 1:
                    cursor = cursor + (seed + base + (temp - base));
                    break;
                default:
                    base -= base - element ^ ((temp | element) ^ temp & 594);
                    break;
            }
            temp ^= base - base ^ cursor >>> (cursor & 31);
            int mixed = base + (((base | element) ^ (base & 382)) - (temp + cursor));
            if (((temp | temp) ^ (temp & 835)) == 24) {
                base = mixed ^ Integer.bitCount(temp);
                cursor ^= Integer.lowestOneBit(cursor) ^ temp;
            } else {
                base = mixed ^ cursor - element;
            }
            int diff = cursor - element;
            cursor = cursor + (diff ^ temp - seed) - (temp - seed);
            // The comparison groups as (rotateLeft(cursor, 3) - temp) ^ base, the same word shape
            // the packing methods use.
            if ((Integer.rotateLeft(cursor, 3) - temp ^ base) == modification) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like findIndexOf, but the state starts from reverse(seed ^ request) and the last matching
     * index among the first 32 is returned, or -1.
     */
    public int findLastIndex(final int[] numbers, final int request) {
        int temp = Integer.reverse(seed ^ request);
        int cursor = 492961871;
        temp ^= 0x1d62004f;

        int found = -1;
        int length = Math.min(numbers != null ? numbers.length : 0, 32);
        for (int i = 0; i < length; i++) {
            int element = numbers[i];
            int work = cursor * cursor;
            int loop = 4;
            while (loop-- > 0) {
                // Four rounds either grow work or subtract seed * work from cursor, chosen by a
                // signed comparison with temp.
                if (((cursor | work) ^ (cursor & 0x1d7)) < temp) {
                    work += work + work - (cursor - cursor);
                } else {
                    cursor -= seed * work;
                }
            }
            int mixed = work + ((cursor + cursor) * 165 - (work + element));
            int sum = mixed + cursor;
            temp = sum - (cursor - mixed + (sum << (element & 31)));
            // The comparison groups as (rotateLeft(cursor, 3) + temp) ^ (mixed + cursor + temp).
            if ((Integer.rotateLeft(cursor, 3) + temp ^ mixed + (cursor + temp)) == request) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from the
     * running state, so equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countOccurrences(final String[] array) {
        int base = seed;
        int temp = Integer.bitCount(base);
        int cursor = 492961984;
        temp ^= 0x1d6200c0;

        int length = Math.min(array != null ? array.length : 0, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String item = array[i];
            // A null item uses hash code 0 and contributes an empty prefix to its key.
            int code = item != null ? item.hashCode() : 0;
            int derived = (seed + temp) * 955;
            int shift = code & 31;
            derived = temp + (derived - (base << shift));
            // Four branches, chosen by two bits of the byte-reversed hash code XOR derived, update
            // derived, cursor or base.
            switch ((Integer.reverseBytes(code) ^ derived) & 3) {
                case 0:
                    derived -= cursor * cursor ^ Integer.rotateLeft(base, shift);
                    break;
                case 1:
                    cursor = base - code ^ (derived - derived);
                    break;
                case 2:
                    base -= base + cursor - ((seed | base) ^ base & 0x1b9);
                    break;
                default:
                    base ^= (Integer.reverseBytes(base) ^ cursor) - code * cursor;
                    break;
            }
            int folded = derived + (seed ^ derived);
            temp = folded + (base + folded + Integer.rotateRight(cursor, cursor & 31));
            // The suffix is a value 0..31 in hex, one or two characters: "a" with 26 gives "a1a",
            // and "a1" with 10 gives the same key, so their counts merge.
            String key = (item != null ? item.trim() : "") + Integer.toHexString((Integer.rotateLeft(cursor, 12) ^ base ^ temp) & 31);
            Integer existing = output.get(key);
            // A key seen for the first time starts at 1; otherwise its stored count goes up by
            // one.
            int increment = existing != null ? existing.intValue() + 1 : 1;
            output.put(key, increment);
        }
        return output;
    }

    /**
     * Returns between 0 and 64 packed longs, with start giving both the count and, XORed with
     * seed, the starting base.
     */
    public List<Long> generateLongSequence(final int start) {
        int base = start ^ seed;
        int temp = Integer.bitCount(base);
        int cursor = 492961648;
        temp ^= 0x1d61ff70;

        List<Long> list = new ArrayList<Long>();
        // A negative or zero start gives an empty list, and values above 64 give 64 entries.
        int iterations = Math.min(64, Math.max(0, start));

        for (int i = 0; i < iterations; i++) {
            int mixed = cursor >>> (temp & 31) ^ temp + temp;
            // Two low bits of the wrapped product temp * base choose one of four updates.
            switch (temp * base & 3) {
                case 0:
                    mixed ^= mixed + i;
                    break;
                case 1:
                    base += base * mixed;
                    break;
                case 2:
                    temp = mixed ^ mixed ^ base * i;
                    break;
                default:
                    base -= (seed | temp) ^ (temp & 613) ^ temp * seed;
                    break;
            }
            int shift = base & 31;
            int step = mixed ^ Integer.rotateRight(temp, shift) + (temp - mixed);
            int folded;
            // The first branch runs only when step * base wraps back to base itself, for example
            // when base is 0 or step is 1.
            if (step * base == base) {
                step += temp - temp;
                folded = base + (Integer.rotateRight(step, shift) - ((base | step) ^ (base & 541)));
            } else {
                folded = base ^ step - i;
            }
            cursor = step + Integer.rotateLeft(folded, folded & 31);
            base = folded - (folded >> (seed & 31));
            long output = (((long) (Integer.rotateLeft(cursor, 26) + temp ^ base)) << 32) ^ (cursor & 0xFFFFFFFFL);
            list.add(output);
        }
        return list;
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long.
     */
    public long foldLongs(final long[] values) {
        int base = seed;
        int temp = Integer.reverse(base);
        int cursor = 492962311;
        temp ^= 0x1d620207;

        int length = Math.min(values != null ? values.length : 0, 32);
        for (int i = 0; i < length; i++) {
            long element = values[i];
            // Each long's halves are XORed into one int; for example 0x0000000100000002L becomes
            // 3.
            int mix = (int) (element ^ (element >>> 32));
            temp += temp - base;
            cursor = Integer.rotateRight(cursor, seed & 31) - base * cursor;
            base = ((cursor | cursor) ^ (cursor & 874)) + (temp * seed);
            // Signed comparison: any negative temp ^ seed also takes the first branch, which alone
            // mixes the folded element into temp.
            if ((temp ^ seed) < 12) {
                base = base ^ ((cursor * temp) + (base >> (seed & 31)));
                temp = temp - ((temp + base) * 697 - (mix + cursor));
            } else {
                cursor = (cursor | mix) ^ (cursor & 392) ^ cursor;
            }
        }
        return (((long) ((Integer.rotateLeft(cursor, 22) - temp) ^ base)) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Another branch-on-state int mixer over value and seed; the output is adjust rotated by 14,
     * combined with base and mixed.
     */
    public int mixIntAlt(final int value) {
        int base = seed ^ value;
        int bits = Integer.bitCount(base);
        int temp = bits + (seed + 492961978) ^ 0x1d6200ba;
        int cursor = temp * temp + base * base ^ (bits ^ 0x1d6200ba);
        int derived = temp - (Integer.rotateLeft(temp, base & 31) ^ (Integer.bitCount(cursor) ^ cursor));
        int mixed = cursor - cursor - (cursor ^ derived);
        int loop = 3;
        while (loop-- > 0) {
            base = base ^ Integer.rotateLeft(mixed, base & 31);
            mixed += (Integer.reverseBytes(seed) ^ derived) + ((mixed | mixed) ^ (mixed & 311));
        }
        int adjust;
        // The branch compares lowestOneBit(value) ^ base with base, so it depends on the lowest
        // set bit of value and the sign and bits of base.
        if ((Integer.lowestOneBit(value) ^ base) < base) {
            base -= (mixed ^ derived) - (derived + mixed);
            adjust = (value + base) * 237;
        } else {
            adjust = (Integer.lowestOneBit(derived) ^ base) + derived;
        }
        // base, mixed and adjust each carry the value through a different path, and all three are
        // combined.
        return Integer.rotateLeft(adjust, 14) ^ base ^ mixed;
    }

    /**
     * Maps up to the first 32 ints to an output of the same length, with temp, base and cursor
     * carried from element to element.
     */
    public int[] transformIntsAlt(final int[] samples) {
        int base = seed;
        int temp = Integer.reverse(base);
        int cursor = 492962255;
        temp ^= 0x1d6201cf;

        int count = Math.min(samples != null ? samples.length : 0, 32);
        int[] results = new int[count];

        for (int i = 0; i < count; i++) {
            int value = samples[i];
            // this.seed is the same field as seed; each sample enters temp scaled by 689 together
            // with the current temp.
            temp += (this.seed | temp) ^ (temp & 164) ^ ((temp + value) * 689);
            base += cursor ^ Integer.highestOneBit(cursor);
            cursor = ((this.seed | base) ^ (base & 399)) + Integer.rotateRight(base, temp & 31);
            // (temp ^ seed) & 3 is always 0..3, so one of the four numbered cases runs.
            switch ((temp ^ seed) & 3) {
                case 0:
                    cursor += cursor >> (value & 31);
                    break;
                case 1:
                    cursor -= ((temp | base) ^ (temp & 353)) + (cursor + base) * 805;
                    break;
                case 2:
                    temp += (cursor ^ base) + (base - seed);
                    break;
                case 3:
                    base += Integer.rotateLeft(cursor, value & 31);
                    break;
                default:
                    temp = temp + seed * cursor;
            }
            // Output combines cursor rotated by 11 with base and temp.
            results[i] = Integer.rotateLeft(cursor, 11) ^ base ^ temp;
        }
        return results;
    }

    /**
     * Hashes at most the first 64 characters with seedValue ^ seed as the starting fingerprint;
     * null hashes like the empty string.
     */
    public int hashStringMixed(final String input, final int seedValue) {
        int fingerprint = seedValue ^ seed;
        int temp = Integer.reverseBytes(fingerprint);
        temp ^= 0x1d61fef7;
        int base = 492961527;

        String safe = input != null ? input : "";
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // Two bits of the wrapped (temp + base) * 461 choose which of temp or base the
            // character changes this round.
            switch ((temp + base) * 461 & 3) {
                case 0:
                    temp -= base - seed ^ temp >> (seed & 31);
                    break;
                case 1:
                    base += (temp ^ temp) - (fingerprint + ch) * 847;
                    break;
                case 2:
                    base += (Integer.rotateRight(temp, seed & 31) - (temp << (ch & 31)));
                    break;
                default:
                    temp += (temp | base) ^ (temp & 17) ^ (seed ^ fingerprint);
                    break;
            }
            temp ^= temp ^ temp;
            int acc = 4;
            // Four rounds move base and fingerprint using the current temp.
            while (acc-- > 0) {
                base += (fingerprint >> (temp & 31)) - ((base - seed));
                fingerprint = (fingerprint + ((temp | temp) ^ (temp & 463) ^ (temp << (seed & 31))));
            }
            // The character enters fingerprint again here, so it affects the state both through
            // the branch above and through this step.
            fingerprint = fingerprint * base - (ch + temp ^ base - temp);
        }
        return Integer.rotateLeft(base, 18) ^ fingerprint ^ temp;
    }

    /**
     * Splits at most the first 64 characters into tokens, ending a token after a character
     * whenever a state bit is clear.
     */
    public List<String> splitTokens(final String value) {
        int state = seed;
        int temp = Integer.reverse(state);
        int cursor = 492962088;
        temp ^= 0x1d620128;

        String base = value != null ? value : "";
        int limit = Math.min(base.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = base.charAt(i);
            int mixed = cursor ^ cursor * temp - (cursor + ch) * 541;
            int derived = mixed + (mixed >>> (temp & 31));
            state ^= Integer.bitCount(state) ^ temp ^ state - state;

            for (int inner = 3; inner-- > 0;) {
                if ((Integer.lowestOneBit(temp) ^ derived) <= derived) {
                    derived ^= state * temp + (temp >> (derived & 31));
                } else {
                    temp = state - derived ^ (state ^ derived);
                }
            }
            cursor = state - derived;
            builder = builder.append(ch);
            // A token ends when bit 1 (value 2) of the derived word is 0; the character just
            // appended stays with the token it ends.
            if (((Integer.rotateLeft(cursor, 10) + temp ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Adds any leftover characters, so the tokens joined in order equal the first 64
        // characters; every token is non-empty, and empty or null input gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Fills an output as long as the first 32 inputs with values from an evolving base, then sorts
     * it ascending or descending.
     */
    public int[] sortIntArray(final int[] source, final boolean descending) {
        int base = seed;
        Integer.bitCount(base);

        int length = Math.min(source != null ? source.length : 0, 32);
        int[] output = new int[length];

        int loop = 0;
        // One value is written per position, so the output length equals the capped input length.
        while (loop < length) {
            int element = source[loop];
            Integer.lowestOneBit(492961607);
            for (int sweep = 0; sweep < 2; sweep++) {
                base = base - (492961607 << (base & 31));
            }
            base += Integer.reverse(base) ^ 0xb0ffa380;
            output[loop] = Integer.rotateLeft(492961607, 4) ^ base ^ 0xb0ffa380;
            loop++;
        }

        loop = 1;
        // Insertion sort: each key moves left past every larger element (or smaller, when
        // descending); [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        while (loop < length) {
            int key = output[loop];
            int ptr = loop - 1;
            // The comparison is strict, so equal values keep their relative order and the sort is
            // stable.
            while (ptr >= 0 && (descending ? output[ptr] < key : output[ptr] > key)) {
                output[ptr + 1] = output[ptr];
                ptr--;
            }
            output[ptr + 1] = key;
            loop++;
        }
        return output;
    }

    /**
     * Tokenizes like splitTokens, but ends a token when bit 2 (value 4) of the derived word is
     * clear, and returns an array.
     */
    public String[] splitToArray(final String value) {
        int base = seed;
        int temp = Integer.reverseBytes(base) ^ 0x1d62014b;
        int cursor = 492962123;

        String safe = value != null ? value : "";
        int limit = Math.min(safe.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int mixed = temp - ((temp >>> (temp & 31)) + (temp - temp));
            // The selector is two bits of the wrapped product cursor * base; values 2 and 3 both
            // take the default.
            switch (cursor * base & 3) {
                case 0:
                    base ^= base ^ cursor;
                    break;
                case 1:
                    cursor = (cursor ^ Integer.highestOneBit(cursor)) - (mixed + ch) * 225;
                    break;
                default:
                    mixed += (base >>> (ch & 31)) - (mixed + mixed);
                    break;
            }
            temp = (mixed + mixed) * 221 - (base - ch);
            cursor = (cursor ^ base) + (temp + base);
            builder = builder.append(ch);
            // As in splitTokens, the character just added stays in the token being closed.
            if (((Integer.rotateLeft(cursor, 19) ^ base ^ temp) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The list is copied into an exactly sized array, so empty input gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces up to 32 longs, each the wrapping 64-bit running sum of all per-element words so
     * far.
     */
    public long[] accumulateLongs(final int[] data) {
        int base = seed;
        Integer.bitCount(base);

        int len = Math.min(data != null ? data.length : 0, 32);
        long[] output = new long[len];
        int cursor = 492961536;
        long accumulator = 0L;

        for (int i = 0; i < len; i++) {
            int element = data[i];
            // The element's low five bits choose how far base is shifted before it is subtracted
            // from cursor.
            cursor -= cursor - seed + (base >>> (element & 31));
            int mixed = (cursor | seed) ^ cursor & 0x264 ^ Integer.rotateLeft(cursor, seed & 31);
            for (int inner = 0; inner < 4; inner++) {
                cursor = cursor + cursor - (cursor + seed);
            }
            // The high word groups as ((mixed ^ base * cursor) + ((base | cursor) ^ (base &
            // 0x1df))) ^ (rotateLeft(cursor, 11) ^ base), and the sum wraps silently on overflow.
            accumulator += ((long) ((mixed ^ base * cursor) + ((base | cursor) ^ base & 0x1df)
                    ^ (Integer.rotateLeft(cursor, 11) ^ base)) << 32) ^ (cursor & 0xFFFFFFFFL);
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Mixes two ints with seed into state words, takes the greatest common divisor of both
     * magnitudes padded by state bytes, and XORs that divisor with the state.
     */
    public long gcdMix(final int left, final int right) {
        int base = left ^ right ^ seed;
        int temp = (Integer.bitCount(base) ^ 0x1d620177)
                - ((Integer.reverse(492962167) ^ base) - Integer.rotateLeft(base, seed & 31));
        int cursor;
        if (Integer.rotateRight(492962167, 23) == 8) {
            base ^= base * left ^ base - seed;
            cursor = 492962167 + (Integer.bitCount(492962167) ^ temp);
        } else {
            cursor = (0x1d620177 | temp) ^ temp & 0x391;
        }
        int mixed = base ^ temp - cursor - Integer.rotateRight(base, seed & 31);
        int sum = cursor + (cursor ^ temp);
        int shifted = sum >> (sum & 31);
        int folded = temp - (Integer.reverse(shifted) ^ shifted);
        // Precedence gives (folded + left) & 3, so left chooses the branch directly as well as
        // through base.
        switch (folded + left & 3) {
            case 0:
                mixed ^= shifted * folded;
                break;
            case 1:
                mixed += Integer.lowestOneBit(mixed) ^ folded ^ (shifted ^ shifted);
                break;
            case 2:
                shifted -= mixed * folded;
                break;
            case 3:
                mixed -= (seed + shifted) * 633 - (folded + shifted) * 37;
                break;
            default:
                mixed = folded * folded;
        }
        // Casting to long before Math.abs keeps -2147483648 at 2147483648; with 0..255 and 1
        // added, both operands are at least 1, so the remainder loop ends.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L) {
            // Example: left 12 with mixed byte 3 gives 16, right 18 with shifted byte 5 gives 24;
            // the pairs go (16, 24), (24, 16), (16, 8), (8, 0), ending with first = 8.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The divisor lands in the low bits, XORed with the three mixed state words.
        return first ^ (mixed ^ Integer.rotateLeft(shifted, 6) ^ folded);
    }

    /**
     * Scrambles up to 32 bytes into an equal-length output, with salt ^ seed as the starting base.
     */
    public byte[] scrambleBytesAlt(final byte[] data, final int salt) {
        int base = salt ^ seed;
        int temp = Integer.reverse(base) ^ 0x1d620218;
        int cursor = 492962328;
        int length = Math.min(data != null ? data.length : 0, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte b = data[i];
            temp = temp ^ ((cursor | cursor) ^ cursor & 0x2f9) + (cursor + cursor) * 245 ^ (Integer.bitCount(base) ^ base);
            // Takes the first branch only when the byte's set-bit count XOR cursor is exactly 2; a
            // negative byte has its bits counted after sign extension.
            if ((Integer.bitCount(b) ^ cursor) == 2) {
                int shifted = (temp >>> (cursor & 31)) + (base >> (temp & 31));
                base = shifted + (shifted >> (shifted & 31));
            } else {
                cursor = temp - cursor ^ (base ^ base);
            }
            cursor += (temp << (temp & 31)) + ((base | cursor) ^ base & 0x370);
            int loop = 3;
            // The body runs for loop = 3, 2 and 1, so highestOneBit(loop) is 2, 2 and 1 in the
            // comparison.
            do {
                if ((Integer.highestOneBit(loop) ^ cursor) != temp) {
                    cursor ^= (temp << (seed & 31)) - (cursor - cursor);
                } else {
                    cursor = cursor - loop ^ (seed + base) * 597;
                }
            } while (--loop > 0);
            // Only the low 8 bits of the combined word are kept.
            output[i] = (byte) (Integer.rotateLeft(cursor, 28) - temp ^ base);
        }
        return output;
    }

    /**
     * Like hashToLongs, but the accumulator subtracts each per-element word, so output[i] is the
     * negated wrapping sum of the words for indices 0..i.
     */
    public long[] hashToLongsSubtract(final int[] data) {
        int base = seed;
        int temp = Integer.reverse(base) ^ 0x1d62008b;
        int cursor = 492961931;

        int len = Math.min(data != null ? data.length : 0, 32);
        long[] output = new long[len];
        long accumulator = 0L;

        for (int i = 0; i < len; i++) {
            int element = data[i];
            switch (((temp | seed) ^ temp & 0xce) & 3) {
                case 0:
                    Integer.bitCount(seed);
                    break;
                case 2:
                    Integer.rotateRight(base, cursor & 31);
                    break;
                case 3:
                    Integer.rotateRight(base, temp & 31);
                    break;
                default:
                    break;
            }
            // The element enters only here, through cursor ^ element.
            int mixed = cursor ^ element;
            int step = mixed - cursor * seed;
            cursor = step ^ step;
            temp = (step + step) * 527 - cursor;
            base = step ^ (Integer.bitCount(seed) ^ cursor) + (temp ^ temp);
            // output[i - 1] - output[i] gives back the word for index i, since each step subtracts
            // exactly one word.
            accumulator -= ((long) (Integer.rotateLeft(cursor, 2) ^ base ^ temp) << 32) ^ (cursor & 0xFFFFFFFFL);
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals target, or -1; target
     * also seeds base.
     */
    public int findMatchIndex(final int[] data, final int target) {
        int base = seed ^ target;
        int temp = Integer.bitCount(base) ^ 0x1d62017e;
        int cursor = 492962174;

        int found = -1;
        int length = Math.min(data != null ? data.length : 0, 32);
        for (int i = 0; i < length; i++) {
            int element = data[i];
            int mixed = cursor - (((seed | cursor) ^ cursor & 0x1d5) - base * base);
            cursor = mixed - (Integer.lowestOneBit(base) ^ mixed);
            for (int inner = 0; inner < 2; inner++) {
                temp = seed * cursor + (cursor >> (cursor & 31));
            }
            Integer.reverseBytes(temp);
            for (int inner = 0; inner < 4; inner++) {
                cursor += (seed + cursor) * 663;
            }
            temp -= cursor - cursor;
            // The check groups as (rotateLeft(cursor, 19) + temp) ^ base compared with target.
            if ((Integer.rotateLeft(cursor, 19) + temp ^ base) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row right to left and skipping null rows.
     */
    public long hashMatrixReversed(final int[][] matrix) {
        int base = seed;
        int temp = Integer.bitCount(base) ^ 0x1d6200bf;
        int cursor = 492961983;
        int rows = matrix != null ? Math.min(matrix.length, 16) : 0;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read backwards over its capped width, as in hashMatrix.
                int entry = matrix[r][cols - 1 - c];
                int diff = cursor - (base + temp);
                int mixed = diff - (diff - diff - (base + diff) * 641);
                // The cell enters only through this selector, (entry | temp) ^ (temp & 0x19d),
                // whose two low bits choose the update.
                switch (((entry | temp) ^ temp & 0x19d) & 3) {
                    case 0:
                        mixed -= temp ^ mixed;
                        break;
                    case 1:
                        temp += (mixed >>> (seed & 31)) - (mixed << (seed & 31));
                        break;
                    case 2:
                        temp += temp - mixed;
                        break;
                    default:
                        base -= mixed - seed;
                        break;
                }
                cursor = mixed - ((base >> (seed & 31)) + (base + mixed));
                base -= (Integer.reverseBytes(temp) ^ cursor) - (seed + temp);
            }
        }
        return ((long) (Integer.rotateLeft(cursor, 23) - temp ^ base) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Same shape as gcdMix with a fixed sequence of mixes and no branches: pads both magnitudes,
     * takes their divisor and XORs it with state.
     */
    public long gcdMixAlt(final int left, final int right) {
        int base = left ^ right ^ seed;
        int temp = Integer.reverseBytes(base) ^ 0x1d61fff7;
        int rotated = base ^ Integer.rotateRight(base, seed & 31);
        int cursor = 492961783 - (base + left) * 43 + (temp ^ temp) + temp - (rotated ^ left);
        int mixed = temp ^ Integer.rotateLeft(cursor, seed & 31);
        int folded = mixed + mixed ^ ((rotated | cursor) ^ rotated & 0x390);
        int result = Integer.rotateRight(folded, rotated & 31) - (rotated ^ folded);
        // Both operands are again at least 1, so the remainder loop always ends; when right is 0
        // the second operand is just the cursor byte plus 1.
        long first = Math.abs((long) left) + (result & 0xff) + 1L;
        long second = Math.abs((long) right) + (cursor & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The divisor is XORed with cursor rotated by 25, result and folded.
        return first ^ (Integer.rotateLeft(cursor, 25) ^ result ^ folded);
    }

    /**
     * Hashes the first 64 characters from last to first, with salt ^ seed as the starting state;
     * null hashes like the empty string.
     */
    public int hashStringReversed(final String text, final int salt) {
        int state = salt ^ seed;
        int temp = Integer.reverseBytes(state) ^ 0x1d61fff9;
        int acc = 492961785;

        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Only the capped prefix is reversed: for a 70-character text, indices 63 down to 0
            // are read.
            char ch = safe.charAt(limit - 1 - i);
            state += temp * temp - (acc >>> (state & 31));
            int mixed = (acc ^ Integer.reverseBytes(seed)) + (state ^ state);
            // Two rounds fold state and temp into mixed before the character is applied.
            for (int inner = 0; inner < 2; inner++) {
                mixed ^= state - mixed ^ ((state | temp) ^ state & 0x259);
            }
            int folded = temp ^ state - ch + (temp ^ mixed);
            temp = folded - (folded - seed);
            acc = mixed ^ ((temp | temp) ^ temp & 0x15e);
        }
        return Integer.rotateLeft(acc, 16) ^ state ^ temp;
    }

    /**
     * A second reversed-order string hash with different constants and a single comparison step
     * per character.
     */
    public int hashStringReversedAlt(final String text, final int salt) {
        int state = salt ^ seed;
        int temp = Integer.bitCount(state) ^ 0x1d6201eb;
        int acc = 492962283;

        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int shifted = acc - (state >>> (seed & 31));
            int mixed = shifted + ((shifted ^ temp) - (seed + shifted) * 407);
            for (int inner = 0; inner < 2; inner++) {
                state = mixed ^ temp;
            }
            int folded = mixed - (ch + mixed);
            int loop = 1;
            while (loop-- > 0) {
                int sum = temp + state;
                // The comparison is signed, so temp takes the wrapped sum only when that sum is at
                // least folded.
                if (sum >= folded) {
                    temp = sum;
                } else {
                    folded -= (seed + state) * 355 ^ ((folded | seed) ^ folded & 0x2d8);
                }
            }
            acc = folded ^ temp >> (state & 31);
        }
        return Integer.rotateLeft(acc, 20) ^ state ^ temp;
    }

    /**
     * Scrambles up to 32 bytes into an equal-length output, with bit counts, rotations and byte
     * reversal driving each step.
     */
    public byte[] scrambleBytesRotating(final byte[] data, final int salt) {
        int base = salt ^ seed;
        int temp = Integer.bitCount(base) ^ 0x1d620136;
        int cursor = 492962102;
        int length = Math.min(data != null ? data.length : 0, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int mixed = cursor + (cursor + cursor ^ Integer.rotateLeft(temp, seed & 31)) + Integer.rotateLeft(temp, base & 31);
            // Two bits of base rotated by mixed select the update; 2 and 3 both change base.
            switch (Integer.rotateLeft(base, mixed & 31) & 3) {
                case 0:
                    mixed -= temp + mixed;
                    break;
                case 1:
                    mixed += (temp | base) ^ temp & 0x8c;
                    break;
                default:
                    base += (Integer.reverse(temp) ^ base) - (Integer.reverseBytes(seed) ^ temp);
                    break;
            }
            int shift = temp & 31;
            int rotated = base + Integer.rotateLeft(base, shift);
            base = Integer.rotateRight(rotated, shift) + (temp ^ rotated);
            // The byte is sign-extended in b * temp, so a negative byte subtracts a multiple of
            // temp.
            temp = Integer.rotateRight(temp, seed & 31) ^ b * temp;
            cursor = mixed ^ (Integer.lowestOneBit(base) ^ base) + (temp + base);
            // Each output byte is the low 8 bits of the combined cursor, temp and base.
            output[i] = (byte) (Integer.rotateLeft(cursor, 11) + temp ^ base);
        }
        return output;
    }

    /**
     * Produces up to 32 longs as a running XOR; the low word of each per-element term is the same
     * constant, so output[i] has that constant in its low 32 bits for even i and zero for odd i.
     */
    public long[] accumulateLongsXor(final int[] data) {
        int base = seed;
        int temp = Integer.bitCount(base) ^ 0x1d620230;

        int len = Math.min(data != null ? data.length : 0, 32);
        long[] output = new long[len];
        long accumulator = 0L;

        for (int i = 0; i < len; i++) {
            int element = data[i];
            int mixed = base ^ 492962352 - seed - base * temp;
            // With wrapping arithmetic this evaluates to element - (temp + temp), so the element
            // enters base directly.
            int diff = mixed - (mixed - element) - (temp + temp);
            base = diff - ((Integer.bitCount(492962352) ^ diff) - temp * element);
            Integer.rotateLeft(temp, element & 31);
            for (int inner = 0; inner < 2; inner++) {
                base ^= (base >> (temp & 31)) + Integer.rotateLeft(base, base & 31);
            }
            temp ^= element ^ base;
            accumulator ^= ((long) (Integer.rotateLeft(492962352, 4) ^ base ^ temp) << 32) ^ (492962352 & 0xFFFFFFFFL);
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Derives one value per input, up to 32, from the element and the running state, then sorts
     * them with the same stable insertion sort as sortIntArray.
     */
    public int[] sortMixedInts(final int[] source, final boolean descending) {
        int base = seed;
        int temp = Integer.bitCount(base) ^ 0x1d61ff41;
        int cursor = 492961601;

        int length = Math.min(source != null ? source.length : 0, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int element = source[i];
            int mixed = (Integer.reverseBytes(temp) ^ base) - Integer.rotateLeft(base, seed & 31);
            // The element's set-bit count XOR mixed chooses one of four updates, so elements with
            // the same bit count can take the same branch.
            switch ((Integer.bitCount(element) ^ mixed) & 3) {
                case 0:
                    mixed = ((mixed | cursor) ^ mixed & 0xa4) + ((seed | temp) ^ temp & 0x28c);
                    break;
                case 1:
                    cursor += (seed | temp) ^ temp & 0xb3;
                    break;
                case 2:
                    mixed = temp + element ^ cursor - mixed;
                    break;
                case 3:
                    mixed ^= seed + cursor;
                    break;
                default:
                    mixed -= cursor >> (cursor & 31);
            }
            int folded = temp - ((Integer.reverseBytes(element) ^ cursor) + Integer.rotateLeft(cursor, mixed & 31));
            base = cursor + folded + (seed ^ folded) + mixed;
            int loop = 4;
            // Four rounds compare the wrapped product cursor * base with the remaining count 3, 2,
            // 1 and 0.
            while (loop-- > 0) {
                if (cursor * base >= loop) {
                    cursor = folded >>> (element & 31);
                } else {
                    cursor += (base >> (folded & 31)) - (Integer.lowestOneBit(cursor) ^ folded);
                }
            }
            cursor += (folded << (folded & 31)) + (seed + cursor);
            temp = folded - (folded - base ^ base * folded);
            output[i] = Integer.rotateLeft(cursor, 30) - temp ^ base;
        }

        // The strict comparison keeps equal values in their derived order, and descending flips it
        // so larger values come first.
        for (int pos = 1; pos < length; pos++) {
            int key = output[pos];
            int ptr = pos - 1;
            while (ptr >= 0 && (descending ? output[ptr] < key : output[ptr] > key)) {
                output[ptr + 1] = output[ptr];
                ptr--;
            }
            output[ptr + 1] = key;
        }
        return output;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, where only the low
     * five bits of each hash code affect the state.
     */
    public Map<String, Integer> countOccurrencesAlt(final String[] array) {
        int base = seed;
        int temp = Integer.reverse(base) ^ 0x1d62018e;
        int cursor = 492962190;

        int length = Math.min(array != null ? array.length : 0, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String item = array[i];
            // Null items count as hash code 0, so they shift by 0 and key on an empty prefix.
            int shift = (item != null ? item.hashCode() : 0) & 31;
            int mixed = base - Integer.rotateLeft(temp, shift);
            Integer.reverse(temp);
            for (int inner = 0; inner < 2; inner++) {
                cursor += ((temp | temp) ^ temp & 0x31c) - (cursor >>> (cursor & 31));
            }
            base = mixed ^ temp >> shift;
            cursor -= cursor ^ base;
            // The suffix again ranges over "0" to "1f", so differently trimmed strings can still
            // collide on one key.
            String key = (item != null ? item.trim() : "") + Integer.toHexString((Integer.rotateLeft(cursor, 30) ^ base ^ temp) & 31);
            Integer existing = output.get(key);
            int increment = existing != null ? existing.intValue() + 1 : 1;
            output.put(key, increment);
        }
        return output;
    }

    /**
     * Splits at most the first 64 characters into non-empty tokens, ending a token when the low
     * two bits of the derived word are both 0.
     */
    public List<String> splitTokensAlt(final String value) {
        int base = seed;
        int temp = Integer.reverseBytes(base) ^ 0x1d620110;

        String safe = value != null ? value : "";
        int limit = Math.min(safe.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int mixed = base - (temp >>> (temp & 31));
            Integer.rotateRight(temp, 16);
            for (int inner = 0; inner < 3; inner++) {
                mixed = mixed ^ 0x1d620110 ^ (mixed ^ temp);
            }
            int folded = (mixed ^ (temp * 492962064 ^ ((temp | seed) ^ temp & 0x2f))) - (seed + temp) * 197;
            base = folded ^ folded * 492962064;
            temp += (temp | 0x1d620110) ^ temp & 0x249 ^ base - 492962064;
            builder = builder.append(ch);
            // The check sees the state after the current character is appended, so the break falls
            // after that character.
            if (((Integer.rotateLeft(492962064, 2) ^ base ^ temp) & 3) == 0) {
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
     * Splits like splitToArray, ending a token when bit 2 of the derived word is clear, but the
     * state is updated by a character-dependent branch.
     */
    public String[] splitToArrayAlt(final String value) {
        int base = seed;
        int temp = Integer.reverseBytes(base) ^ 0x1d620175;
        int cursor = 492962165;

        String safe = value != null ? value : "";
        int limit = Math.min(safe.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int step;
            // temp * temp wraps and can be negative, so characters can take the first branch even
            // when temp is large.
            if (temp * temp < ch) {
                cursor = Integer.reverse(seed) ^ temp;
                base = Integer.rotateRight(base, cursor & 31);
                step = temp + temp;
            } else {
                step = base ^ ch;
            }
            int sum = base + step;
            int mixed = temp + (sum - sum);
            cursor += mixed + sum - (seed + sum) * 757;
            base = sum + (mixed >>> (cursor & 31) ^ mixed - sum);
            temp = mixed ^ (Integer.bitCount(base) ^ mixed);
            builder = builder.append(ch);
            // Leftover characters are added after the loop, so joining the returned tokens gives
            // back the first 64 characters.
            if (((Integer.rotateLeft(cursor, 19) + temp ^ base) & 4) == 0) {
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
     * Folds up to 32 longs, in order, into one packed long, using each long's XORed halves.
     */
    public long foldLongsAlt(final long[] values) {
        int base = seed;
        int temp = Integer.reverse(base) ^ 0x1d620190;
        int cursor = 492962192;

        int length = Math.min(values != null ? values.length : 0, 32);
        for (int i = 0; i < length; i++) {
            long element = values[i];
            int part = (int) (element ^ (element >>> 32));
            // The first branch multiplies the folded long into cursor, and it runs whenever
            // rotating cursor right by its own low five bits changes it.
            if (Integer.rotateRight(cursor, cursor & 31) != cursor) {
                Integer.rotateLeft(cursor, base & 31);
                cursor -= part * cursor;
            } else {
                base ^= Integer.reverseBytes(seed);
            }
            int high = Integer.highestOneBit(cursor) ^ base;
            int mixed = high + cursor * high;
            int loop = 2;
            // The body runs twice, for loop = 2 and then 1.
            do {
                if ((base + mixed) * 557 < base) {
                    cursor += cursor + mixed;
                } else {
                    mixed = mixed ^ cursor ^ cursor - loop;
                }
            } while (--loop > 0);
            temp = (cursor + cursor) * 515 + mixed;
        }
        return ((long) (Integer.rotateLeft(cursor, 27) + temp ^ base) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 by 16 cells left to right, skipping null rows, and returns a packed long.
     */
    public long hashMatrixForward(final int[][] matrix) {
        int base = seed;
        int temp = Integer.reverse(base) ^ 0x1d620150;
        int cursor = 492962128;
        int rows = matrix != null ? Math.min(matrix.length, 16) : 0;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int entry = matrix[r][c];
                int shifted = (Integer.highestOneBit(seed) ^ temp) - (temp + cursor);
                int mixed = base ^ Integer.rotateLeft(shifted, cursor & 31) ^ (shifted + cursor) * 639;
                base = mixed ^ cursor >> (mixed & 31);
                temp = (base + cursor) * 587 ^ entry * cursor;
                // Three rounds pass base and cursor through temp, so the cell, which enters via
                // entry * cursor, reaches all three words.
                for (int inner = 0; inner < 3; inner++) {
                    base ^= cursor - cursor + temp * base;
                    cursor = temp + temp ^ (base ^ temp);
                }
            }
        }
        return ((long) (Integer.rotateLeft(cursor, 14) ^ base ^ temp) << 32) ^ (cursor & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-suffix keys, with the hash code
     * choosing one of three state updates.
     */
    public Map<String, Integer> countOccurrencesMixed(final String[] array) {
        int base = seed;
        int temp = Integer.reverse(base) ^ 0x1d620020;
        int cursor = 492961824;

        int length = Math.min(array != null ? array.length : 0, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String item = array[i];
            int code = item != null ? item.hashCode() : 0;
            int mixed = cursor - base ^ base >>> (seed & 31);
            base = mixed + Integer.rotateRight(mixed, seed & 31) + (Integer.lowestOneBit(seed) ^ cursor ^ cursor << (temp & 31));
            cursor = (cursor + seed) * 321 + (Integer.lowestOneBit(temp) ^ base);
            // Only selectors 0 and 1 have their own cases, and 2 and 3 both take the default.
            switch ((cursor ^ code) & 3) {
                case 0:
                    base -= cursor - code;
                    break;
                case 1:
                    temp = cursor - cursor;
                    break;
                default:
                    temp ^= (base + base) * 361 + Integer.rotateLeft(base, seed & 31);
                    break;
            }
            // The suffix is the low five bits of (rotateLeft(cursor, 18) - temp) ^ base, in hex.
            String key = (item != null ? item.trim() : "") + Integer.toHexString((Integer.rotateLeft(cursor, 18) - temp ^ base) & 31);
            Integer existing = output.get(key);
            int increment = existing != null ? existing.intValue() + 1 : 1;
            output.put(key, increment);
        }
        return output;
    }

    /**
     * Re-keys a map like prefixMapKeys with a different mixing path; null map gives a new empty
     * map, null prefix counts as empty, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysAlt(final Map<String, String> map, final String prefix) {
        int base = seed;
        int temp = Integer.reverseBytes(base) ^ 0x1d6200f7;
        int cursor = 492962039;

        Map<String, String> output = new LinkedHashMap<String, String>();
        if (map == null) {
            return output;
        }
        String safePrefix = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // The key's hash code sets the rotation applied to temp before it is subtracted from
            // base.
            base -= (cursor ^ temp) + Integer.rotateRight(temp, code & 31);
            for (int step = 0; step < 2; step++) {
                Integer.reverseBytes(cursor);
                cursor = temp << (temp & 31);
            }
            int mixed = (base >>> (base & 31)) - (temp ^ Integer.reverse(temp));
            int idle = 2;
            while (idle-- > 0) {
            }
            cursor = (mixed + base) * 957 ^ mixed >>> (mixed & 31);
            temp = mixed ^ ((code | base) ^ base & 0x255 ^ cursor * code);
            // The suffix is the unsigned hex of the combined word, from one to eight characters
            // long.
            String encoded = Integer.toHexString(Integer.rotateLeft(cursor, 27) - temp ^ base);
            // Entries are inserted in the input's iteration order, so if two new keys collide, the
            // later entry's value wins.
            output.put((safePrefix + key) + encoded, String.valueOf(entry.getValue()));
        }
        return output;
    }
}
