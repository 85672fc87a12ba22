/*
 * Deterministic mixing routines keyed by the public seed field turn ints, longs, strings, doubles
 * and 2-D int arrays into hashes, derived sequences, string splits, bucket tallies, index searches
 * and rescaled doubles. Each method starts a few int registers from seed, often XORed with a key,
 * lookup or the value itself, then runs every input element through shifts, rotations,
 * multiplications and XORs and builds its result from the final registers. No method writes any
 * field, so each result depends only on the arguments and seed, and the methods can be called in
 * any order. Null inputs count as empty, and inputs are capped at 64 characters, 32 array
 * elements, 16 by 16 grids or 64 derived values.
 */
package hashing18;

import app.hash32.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over integers, strings and arrays.
 */
public final class HashMixer7 {

    /**
     * Read at the start of every method, and by many of them again as a shift amount or multiplier
     * inside their loops, so assigning this public field changes every later result.
     */
    public int seed = 959116;
    public final long salt = 76289115L;

    /**
     * Hashes one int in straight-line code: value goes through a new HashMixer's mixSingle, is
     * XORed with seed, and one signed comparison picks how position is built before the final
     * rotate-and-subtract mixes item, position and fourth. All arithmetic wraps on overflow, so
     * every int input, including 0 and the extremes, has a defined result.
     */
    public int mixInt(int value) {
        int helper = new HashMixer().mixSingle(value);
        int item = seed ^ helper;
        int other = (Integer.reverseBytes(item) ^ 76289996) - (76289996 + item) * 43;
        int position;
        // Because & binds tighter than ^, this tests (item | constant) ^ (item & 731) as a signed
        // int against the constant; the first branch also rewrites item, which feeds all the
        // remaining steps.
        if (((item | 76289996) ^ item & 731) <= 76289996) {
            position = 76289996 - (helper + item + other * other);
            item = item & 159 ^ (item | other);
        } else {
            position = 0x6939634 ^ ((other | 76289996) ^ other & 368);
        }
        // The unsigned shift amount is position's own low five bits, so position can shift itself
        // by anywhere from 0 to 31.
        int third = other - (Integer.reverseBytes(item) ^ item ^ position >>> (position & 31));
        int fourth = item * third + (position - third) ^ third;
        return item ^ Integer.rotateLeft(position - (fourth + item), 2) - fourth;
    }

    /**
     * Builds a list of count 64-bit values from three int registers seeded from seed and value.
     * Each step first updates one register, chosen by the switch, then rebuilds seed0 and packs
     * seed2 and the other registers into one long, so every element depends on all earlier steps.
     */
    public List<Long> deriveLongs(int value) {
        int seed0 = seed ^ value;
        int seed1 = Integer.reverse(seed0) ^ 76289796;
        int seed2 = 76289796;
        List<Long> values = new ArrayList<Long>();
        // value is clamped to the range 0..64: a negative or zero value gives an empty list, 10
        // gives ten values and 500 gives 64.
        int count = Math.min(64, Math.max(0, value));
        for (int index = 0; index < count; index++) {
            // 833 leaves remainder 1 when divided by 4, so the selector equals (seed2 + index) &
            // 3; with seed2 unchanged, consecutive index values step through the four cases in
            // order.
            switch ((seed2 + index) * 833 & 3) {
                case 0: {
                    seed0 -= Integer.rotateLeft(seed2, seed1 & 31);
                    break;
                }
                case 1: {
                    seed2 -= seed0 - seed1;
                    break;
                }
                case 2: {
                    seed2 ^= seed2 << (index & 31) ^ (seed0 + seed2) * 563;
                    break;
                }
                default: {
                    seed1 = seed0 * seed2;
                    break;
                }
            }
            int mixed = seed0 + (seed + seed2 + (seed1 << (seed1 & 31)));
            seed1 -= seed1 ^ seed1;
            // The loop leaves mixed equal to seed * seed1, so seed0 becomes seed * seed1 + seed1
            // on the next line.
            for (int round = 0; round < 4; round++) {
                mixed = seed * seed1;
            }
            seed0 = mixed + seed1;
            // The high word comes from the rotated seed2 minus seed1, XORed with seed0; the cast
            // to long happens before the shift, so those bits land in the upper half.
            long value64 = (long) (Integer.rotateLeft(seed2, 7) - seed1 ^ seed0) << 32;
            // Masking with 0xFFFFFFFFL stops sign extension: a negative seed2 such as -1 adds
            // 0x00000000FFFFFFFF, not all ones, so the high word stays intact.
            values.add(value64 ^ (long) seed2 & 0xFFFFFFFFL);
        }
        return values;
    }

    /**
     * Combines first, second and seed into a long: two positive operands are built from the
     * arguments plus small offsets, their greatest common divisor is computed by Euclid's loop,
     * and the result is XORed with a mix of the intermediate registers.
     */
    public long gcdMix(int first, int second) {
        int controller = first ^ second ^ seed;
        int helper = Integer.reverseBytes(controller);
        int other = 76289243;
        int golden = helper ^ 76289243;
        for (int tick = 0; tick < 2; tick++) {
            other ^= other * other;
        }
        // limit starts equal to controller, but the next line subtracts limit back out, leaving
        // -(first * (other + 1)) with wraparound, so limit depends only on first and the fixed
        // constant, not on second or seed.
        int limit = controller + (controller - controller);
        limit = limit - (other * first + (limit + first));
        int length = other ^ Integer.rotateRight(limit, first & 31);
        // Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 plus a masked offset of 0..255 makes both operands at least 1, so the loop never
        // divides by zero.
        long accumulator = Math.abs((long) first) + (limit & 255) + 1L;
        long cursor = Math.abs((long) second) + (length & 255) + 1L;
        // Classic remainder loop: for 12 and 18 it goes (12, 18) -> (18, 12) -> (12, 6) -> (6, 0)
        // and leaves 6 in accumulator.
        while (cursor != 0L) {
            long remainder = accumulator % cursor;
            accumulator = cursor;
            cursor = remainder;
        }
        // The int mix is sign-extended by the cast, so when it is negative the XOR also flips the
        // upper 32 bits of the gcd.
        return accumulator ^ (long) (limit ^ Integer.rotateLeft(length, 17) - golden);
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces: each character is appended to
     * the current piece, then a test on three evolving registers decides whether the piece closes
     * after it. Joined in order, the pieces give back exactly those characters, no piece is empty,
     * and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int cursor = seed;
        int attempt = Integer.bitCount(cursor);
        int total = 76289206;
        attempt ^= 76289206;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(index);
            int k = signal & 31;
            // signal widens to an int from 0 to 65535 and is compared signed against the rotated
            // attempt, so a negative rotation always takes the first branch.
            if (Integer.rotateRight(attempt, k) <= signal) {
                attempt ^= cursor - signal;
                // XOR with itself zeroes total.
                total ^= total;
            } else {
                cursor ^= attempt - signal;
            }
            Integer.rotateRight(attempt, k);
            int tick = 0;
            // Each pass sets total to total - total - attempt, which is -attempt, so three passes
            // leave the same value as one.
            while (tick < 3) {
                total -= total + attempt;
                tick = tick + 1;
            }
            int mixed = (cursor + cursor) * 531 - ((total | attempt) ^ total & 468);
            // (total | total) is total, and x ^ (x & 159) clears the bits of 159 in x, so this
            // XORs attempt with total & ~159.
            attempt ^= (total | total) ^ total & 159;
            int next = total - (attempt ^ total);
            cursor = mixed ^ (attempt ^ next);
            total = next - (attempt >>> (attempt & 31) ^ (Integer.highestOneBit(cursor) ^ attempt));
            buffer.append(signal);
            // The piece is closed when bits 1 and 2 of the mixed value are both zero; + binds
            // tighter than ^, so the rotation is added to attempt before the XOR with cursor.
            if (((Integer.rotateLeft(total, 17) + attempt ^ cursor) & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the trailing piece only when it has characters, which keeps every part
        // non-empty.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty segments using its own register
     * mix and returns them as an array; the segments join back to those characters, and null or
     * empty input gives an empty array.
     */
    public String[] splitSegments(String input) {
        int cursor = seed;
        int buffer = Integer.reverseBytes(cursor);
        int total = 76289886;
        buffer ^= 76289886;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(index);
            int limit = cursor & 31;
            int segment = Integer.rotateRight(buffer, limit);
            // signal is 0..65535 while the doubled and scaled total wraps, so either branch can be
            // taken whatever the character is.
            if ((total + total) * 89 > signal) {
                int folded = total - (Integer.rotateRight(segment, segment & 31) ^ (cursor ^ segment));
                total = folded ^ Integer.bitCount(folded);
            } else {
                segment += Integer.rotateRight(total, this.seed & 31) ^ cursor >>> (total & 31);
            }
            // Shifting left by limit clears the low bits, so pick is 0 whenever limit is 2 or
            // more; with limit 1 it is 0 or 2 depending on total's lowest bit, and only limit 0
            // can select case 1 or the default.
            int pick = total << limit & 3;
            switch (pick) {
                case 0: {
                    segment -= total * signal;
                    break;
                }
                case 1: {
                    total = Integer.rotateLeft(cursor, total & 31);
                    break;
                }
                case 2: {
                    total -= (cursor >>> limit) - (Integer.lowestOneBit(cursor) ^ total);
                    break;
                }
                default:
                    break;
            }
            int mixed = segment ^ total;
            buffer = segment - ((total >> (segment & 31)) + ((mixed | signal) ^ mixed & 0xf8));
            cursor = mixed - (((this.seed | buffer) ^ buffer & 0x3ab) + (mixed + total) * 81);
            builder.append(signal);
            // Closes the segment when bits 1 and 2 of (rotated total - buffer) ^ cursor are both
            // zero.
            if (((Integer.rotateLeft(total, 31) - buffer ^ cursor) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int without loops over input: three derived values are built from value ^ seed,
     * two fixed passes may adjust secondary or rebuild tertiary, and the return folds all of them
     * with a rotation.
     */
    public int scramble(int value) {
        int primary = value ^ seed;
        int secondary = Integer.reverseBytes(primary) ^ 76289558;
        int tertiary = primary + (76289558 + primary) * 335 - primary * primary;
        // Equals 2 * tertiary plus the constant, wrapping on overflow.
        int quaternary = tertiary + 76289558 + tertiary;
        for (int index = 2; index > 0; index--) {
            // Only a secondary of exactly 32 in the first pass, or 31 in the second, takes this
            // branch; every other value rebuilds tertiary from seed and quaternary instead.
            if (secondary - index == 30) {
                secondary -= (quaternary >> (seed & 31)) + (Integer.bitCount(secondary) ^ tertiary);
            } else {
                tertiary = seed ^ quaternary ^ quaternary + index;
            }
        }
        // (tertiary | tertiary) ^ (tertiary & 455) is tertiary with the bits of 455 cleared; the
        // final + binds tighter than ^, so secondary + 2 * tertiary is XORed in last.
        return tertiary ^ Integer.rotateLeft(quaternary + ((tertiary | tertiary) ^ (tertiary & 455) ^ Integer.rotateLeft(tertiary, tertiary & 31)), 5)
                ^ secondary + (tertiary + tertiary);
    }

    /**
     * Rescales up to 32 samples: each output is the sample times a register-derived factor from 1
     * to 128, divided by |divisor| + 1, while the registers advance on each sample's bit pattern.
     * The factor and divisor are positive, so signs are kept, zero stays zero and NaN stays NaN;
     * null gives an empty array.
     */
    public double[] weighDoubles(double[] samples) {
        int cursor = seed;
        int divisor = Integer.reverse(cursor) ^ 76289635;
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern feed the registers, so samples that
            // differ only in their upper bits mix identically here.
            int mixin = (int) Double.doubleToLongBits(samples[index]);
            int numerator = (divisor ^ divisor) + cursor * divisor ^ (Integer.highestOneBit(cursor) ^ divisor) - (divisor ^ mixin);
            switch (cursor + divisor & 3) {
                case 0: {
                    divisor ^= cursor ^ cursor;
                    break;
                }
                case 1: {
                    numerator -= (seed | numerator) ^ numerator & 142;
                    break;
                }
                default:
                    cursor += cursor >> (numerator & 31);
                    break;
            }
            cursor -= divisor + mixin - (cursor - mixin);
            divisor ^= (numerator + numerator) * 167 + (numerator << (cursor & 31));
            // Converting divisor to double before abs keeps Integer.MIN_VALUE positive, and the +
            // 1.0 keeps the denominator at least 1, so a result is never larger in magnitude than
            // 128 times its sample.
            output[index] = samples[index] * (((Integer.rotateLeft(numerator, 3) ^ cursor ^ divisor) & 127) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return output;
    }

    /**
     * Hashes a grid of up to 16 rows with up to 16 columns each into a long, skipping null rows
     * and reading each row from its last kept column back to its first; every cell updates step,
     * cursor, total and dimension in sequence.
     */
    public long hashMatrix(int[][] rows) {
        int cursor = seed;
        int buffer = Integer.reverseBytes(cursor);
        int total = 76289714;
        int dimension = buffer ^ 76289714;
        // Rows past the 16th and columns past the 16th are ignored, so grids that agree on that 16
        // by 16 corner hash the same.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int outer = 0; outer < rowCount; outer++) {
            int[] row = rows[outer];
            if (row == null) {
                continue;
            }
            int columnCount = Math.min(row.length, 16);
            for (int inner = 0; inner < columnCount; inner++) {
                // Column columnCount - 1 - inner walks right to left: with 3 columns it reads
                // indexes 2, 1, 0.
                int sample = rows[outer][columnCount - 1 - inner];
                int step = total ^ ((seed | dimension) ^ dimension & 916) - dimension * sample;
                int limit = step & 31;
                cursor = (dimension + step) * 651 ^ Integer.rotateLeft(dimension, limit);
                total = step ^ (step >> (cursor & 31)) + Integer.rotateRight(cursor, limit);
                int spread = dimension - (cursor + dimension - (total + total));
                // Only values 0 and 1 have their own cases; 2 and 3 both fall to the default,
                // which rebuilds cursor from spread.
                int pick = (total ^ sample) & 3;
                switch (pick) {
                    case 0: total += spread << (seed & 31); break;
                    case 1: cursor = (total | seed) ^ total & 0x248 ^ seed + total; break;
                    default: cursor = spread << (sample & 31); break;
                }
                dimension = total * sample ^ ((cursor | cursor) ^ cursor & 0x2d8);
                // Taken only when seed ^ dimension lands exactly on cursor; it rebuilds both
                // dimension and cursor, while the usual path only lowers total.
                if ((seed ^ dimension) == cursor) {
                    dimension = cursor >> (dimension & 31);
                    cursor = dimension - sample + (Integer.highestOneBit(total) ^ total);
                } else {
                    total -= Integer.rotateRight(dimension, dimension & 31) + (cursor << (sample & 31));
                }
            }
        }
        // Packs the mix of total, cursor and dimension into the high word and total into the low
        // word, masked so a negative total does not sign-extend.
        return (long) (Integer.rotateLeft(total, 22) ^ cursor ^ dimension) << 32 ^ (long) total & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 non-null rows of up to 16 values each, reading every row left to right; each
     * value only supplies a shift amount (its low five bits) that drives total and dimension.
     */
    public long hashMatrixRows(int[][] rows) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor);
        int total = 76289579;
        int dimension = buffer ^ 76289579;
        int ptr = rows == null ? 0 : Math.min(rows.length, 16);
        for (int outer = 0; outer < ptr; outer++) {
            int[] row = rows[outer];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int inner = 0; inner < width; inner++) {
                int shared = rows[outer][inner];
                for (int tick = 0; tick < 2; tick++) {
                }
                int shift = shared & 31;
                // Subtracts the same right rotation twice, so alt is total - 2 *
                // rotateRight(total, shift), wrapping on overflow.
                int alt = total - (Integer.rotateRight(total, shift) + Integer.rotateRight(total, shift));
                total = alt + (alt - dimension ^ Integer.rotateLeft(dimension, alt & 31));
                // cursor is rewritten from dimension each time and read only by the return, so
                // only the last cell's cursor reaches the result.
                cursor = dimension >>> shift;
            }
        }
        return (long) (Integer.rotateLeft(total, 11) + dimension ^ cursor) << 32 ^ (long) total & 0xFFFFFFFFL;
    }

    /**
     * Walks up to 32 values while its registers evolve from seed ^ lookup and from each item, and
     * records the index whenever a derived check value equals lookup; later hits overwrite earlier
     * ones, so it returns the last matching index or -1. The check does not compare the item with
     * lookup directly, and since every earlier item alters the registers, changing one element can
     * move or remove later matches.
     */
    public int locateMatch(int[] values, int lookup) {
        int buffer = seed ^ lookup;
        int cursor = Integer.reverseBytes(buffer) ^ 76289741;
        int dimension = 76289741;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            // In wrapping arithmetic this is true for a negative buffer unless the sum underflows,
            // e.g. buffer -1 and dimension 5 give 4 < 5, and for a positive buffer only when the
            // sum overflows.
            if (buffer + dimension < dimension) {
                buffer = buffer & 0x189 ^ (seed | buffer);
                cursor ^= Integer.reverse(dimension);
            } else {
                dimension = (Integer.reverse(item) ^ dimension) - (dimension & 0x271 ^ (seed | dimension));
            }
            int desc = cursor + ((buffer >>> (buffer & 31)) + dimension * cursor);
            buffer = (buffer ^ dimension) - (buffer + dimension) * 19;
            int spread = dimension - ((seed + desc) * 783 + desc * desc);
            cursor = desc + (spread - item);
            dimension = spread - ((buffer + buffer) * 125 - (buffer >> (spread & 31)));
            // A match needs the whole mixed word to equal lookup exactly, not just some of its
            // bits.
            if ((Integer.rotateLeft(dimension, 9) ^ buffer ^ cursor) == lookup) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Rescales up to 32 samples like weighDoubles but with a different register walk: each output
     * is the sample times a factor from 1 to 128, divided by |divisor| + 1, so signs are kept and
     * magnitudes never grow more than 128 times; null gives an empty array.
     */
    public double[] shiftDoubles(double[] samples) {
        int cursor = seed;
        int divisor = Integer.reverse(cursor) ^ 76289334;
        int numerator = 76289334;
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int mixin = (int) Double.doubleToLongBits(samples[index]);
            // Shifts by seed's low five bits on every sample; with the default seed that is 12, so
            // the starting constant falls to 18625, then 4, then 0 over three samples unless the
            // branch below refills numerator.
            numerator >>>= seed & 31;
            int shifted = cursor - Integer.rotateRight(divisor, mixin & 31);
            for (int tick = 0; tick < 2; tick++) {
                // Compares the signed divisor, so any negative divisor takes the first branch in
                // both passes.
                if (divisor - tick <= 8) {
                    numerator = (numerator | divisor) ^ divisor & 0x243;
                } else {
                    divisor -= divisor ^ divisor;
                }
            }
            cursor = Integer.rotateRight(shifted, divisor & 31);
            divisor ^= numerator ^ numerator;
            // The factor uses bits 0..6 of the rotated mix, which gives a value from 0 to 127
            // before the + 1.0.
            output[index] = samples[index] * (((Integer.rotateLeft(numerator, 17) ^ cursor ^ divisor) & 127) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return output;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty blocks, so
     * each block and the block order are reversed: joining the blocks gives those characters back
     * in reverse order. Null or empty input gives an empty array.
     */
    public String[] splitBlocks(String input) {
        int cursor = seed;
        int buffer = Integer.bitCount(cursor);
        int total = 76290081;
        buffer ^= 76290081;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < lengthLimit; index++) {
            // lengthLimit - 1 - index counts down from the last kept character; for "abc" the
            // order is c, b, a.
            char signal = value.charAt(lengthLimit - 1 - index);
            for (int tick = 2; tick > 0; tick--) {
                // Left-shifting may overflow into the sign bit, so this signed comparison decides
                // whether total or buffer is updated in each of the two passes.
                if (cursor << (total & 31) >= cursor) {
                    total ^= cursor - seed - (buffer >>> (cursor & 31));
                } else {
                    buffer += seed * buffer;
                }
            }
            int folded = Integer.rotateLeft(total, buffer & 31) ^ total;
            cursor = folded + signal ^ (folded ^ seed);
            total = folded - (folded * cursor - (buffer >> (seed & 31)));
            buffer += Integer.rotateRight(buffer, total & 31) + total * cursor;
            for (int tick = 3; tick > 0; tick--) {
                if (((total | total) ^ (total & 748)) >= cursor) {
                    buffer ^= (cursor + signal) * 319;
                } else {
                    cursor = (buffer | buffer) ^ (buffer & 415);
                }
            }
            builder.append(signal);
            // Unlike the sibling splitters, only one bit, bit 2, decides the cut, so blocks tend
            // to close more often.
            if (((Integer.rotateLeft(total, 12) - buffer ^ cursor) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts up to 32 values, last first, into at most four buckets keyed 0 to 3; each entry stored
     * is the value XORed with a register, not the value itself. Duplicate inputs are each added,
     * and the LinkedHashMap keeps buckets in the order they are first used; null gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int cursor = seed;
        Integer.reverseBytes(cursor);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int sentinel = 76289858;
        for (int index = 0; index < count; index++) {
            // Reads from index count - 1 down to 0, so with three values the order is values[2],
            // values[1], values[0].
            int value = values[count - 1 - index];
            int step = sentinel + (sentinel ^ sentinel);
            // step equals sentinel, and cursor ^ (step ^ cursor) cancels cursor, so mixed is just
            // the current sentinel.
            int mixed = cursor ^ (step ^ cursor);
            int level = Integer.rotateLeft(mixed, value & 31);
            cursor = mixed + ((level | value) ^ level & 933);
            if (cursor * level != 26) {
                step = (level * value ^ value) + (cursor + level);
            } else {
                level -= level - value - cursor * step;
            }
            switch ((cursor ^ value) & 3) {
                case 0: cursor += level * value - ((step | step) ^ step & 937); break;
                case 1: level = step + value; break;
                case 2: level -= (step | cursor) ^ step & 148 ^ step >> (seed & 31); break;
                case 3: cursor += (level + value) * 87; break;
                default: level *= step;
            }
            sentinel = step - ((step + level) * 117 ^ seed * cursor);
            // Clearing the sign bit before % 4 keeps the key in 0..3; without the mask a negative
            // int would give a negative remainder.
            int bucket = ((Integer.rotateLeft(sentinel, 12) - level ^ cursor) & 0x7fffffff) % 4;
            // A list is made the first time a bucket key appears and reused after, so each key
            // maps to a single growing list.
            List<Integer> chain = out.get(bucket);
            if (chain == null) {
                chain = new ArrayList<Integer>();
                out.put(bucket, chain);
            }
            chain.add(value ^ level);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, last first, into a long: each value is folded to 32 bits and updates
     * meta, then cursor and signal, with one branch and two extra rounds per element.
     */
    public long hashLongs(long[] values) {
        int cursor = seed;
        int body = Integer.reverseBytes(cursor);
        int meta = 76290091;
        int signal = body ^ 76290091;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // XORing the high half into the low half before the int cast lets both halves affect
            // meta; for 0x0000000100000002 the folded value is 3.
            long sample = values[count - 1 - index];
            meta -= (signal + cursor - (cursor - meta)) ^ (int) (sample ^ sample >>> 32);
            signal ^= signal ^ signal;
            cursor -= ((cursor | meta) ^ cursor & 0x38d) - signal * seed;
            if (((cursor | signal) ^ (cursor & 685)) > cursor) {
                meta ^= meta * meta + cursor * meta;
                signal = Integer.rotateRight(cursor, seed & 31) + (cursor >> (meta & 31));
            } else {
                cursor -= (Integer.highestOneBit(meta) ^ signal) + meta * signal;
            }
            for (int tick = 0; tick < 2; tick++) {
                signal += Integer.bitCount(signal) ^ signal ^ (seed ^ signal);
                meta += cursor ^ signal;
            }
        }
        // Combines rotated meta with signal and cursor in the high word and puts meta, masked
        // against sign extension, in the low word.
        return (long) (Integer.rotateLeft(meta, 13) + signal ^ cursor) << 32 ^ (long) meta & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, from registers seeded by key ^
     * seed; the registers carry state forward, so each output byte depends on all earlier input
     * bytes as well as the current one. Null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int cursor = key ^ seed;
        int buffer = Integer.bitCount(cursor) ^ 76289915;
        int total = 76289915;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            // Java bytes are signed, so input 0xFF reaches the mix as -1, not 255.
            int item = input[index];
            for (int tick = 3; tick > 0; tick--) {
                if (seed * total >= total) {
                    cursor ^= total >> (total & 31);
                } else {
                    buffer = total - buffer ^ (total + tick - 1) * 413;
                }
            }
            total += Integer.bitCount(buffer) ^ cursor;
            int arm = buffer - (Integer.rotateRight(cursor, cursor & 31) - (cursor - item));
            int sum = arm + cursor;
            // Folds four values built from the current registers into total in array order, each
            // step XORing one in and subtracting cursor - seed.
            int[] set = {sum * 419, total >>> (seed & 31), Integer.lowestOneBit(cursor) ^ arm, arm - item};
            for (int element : set) {
                total = (total ^ element) - (cursor - seed);
            }
            buffer = arm + sum * 293;
            // The byte cast keeps only the low eight bits of the final mix.
            output[index] = (byte) (Integer.rotateLeft(total, 23) + buffer ^ cursor);
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty runs that join back to those
     * characters; null or empty input gives an empty array.
     */
    public String[] splitRuns(String input) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor) ^ 76289538;
        int total = 76289538;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(index);
            buffer += cursor * buffer;
            int mixed = total + (cursor + buffer) * 897 ^ signal;
            for (int tick = 3; tick > 0; tick--) {
                buffer = buffer + ((mixed | seed) ^ mixed & 699) - (cursor >> (seed & 31));
            }
            int folded = mixed - (mixed ^ buffer);
            switch (folded + cursor & 3) {
                case 0: folded = Integer.rotateLeft(buffer, folded & 31) ^ (seed ^ folded); break;
                case 1: buffer ^= (folded >> (folded & 31)) - (seed + cursor) * 109; break;
                case 2: cursor = Integer.rotateLeft(buffer, folded & 31); break;
                default: cursor -= buffer - seed; break;
            }
            total = folded ^ (cursor + cursor) * 851 - Integer.rotateLeft(cursor, buffer & 31);
            builder.append(signal);
            // A run closes when the low two bits of rotated total ^ cursor ^ buffer are both zero.
            if (((Integer.rotateLeft(total, 11) ^ cursor ^ buffer) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rescales up to 32 samples: each output is the sample times a factor from 1 to 128, divided
     * by |buffer| + 1, where buffer is rebuilt on every sample from cursor and total. Signs are
     * kept, zero stays zero, and null gives an empty array.
     */
    public double[] normalizeDoubles(double[] samples) {
        int cursor = seed;
        Integer.reverseBytes(cursor);
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        double[] output = new double[count];
        int total = 76289133;
        for (int index = 0; index < count; index++) {
            int mixin = (int) Double.doubleToLongBits(samples[index]);
            int buffer = Integer.reverseBytes(cursor) ^ total ^ (Integer.lowestOneBit(total) ^ total);
            int arm = (buffer + mixin) * 465 + Integer.rotateLeft(cursor, cursor & 31);
            for (int tick = 0; tick < 2; tick++) {
                total ^= (buffer + arm) * 185 - arm * arm;
            }
            int rotated = Integer.rotateRight(arm, mixin & 31);
            total = total + seed + rotated;
            int product = buffer * total;
            int sum = arm - mixin + product;
            cursor = product - (sum + sum) ^ sum;
            // abs is taken on the double, so a buffer of Integer.MIN_VALUE gives 2147483649.0
            // rather than a negative denominator.
            output[index] = samples[index] * (((Integer.rotateLeft(total, 7) ^ cursor ^ buffer) & 127) + 1.0) / (Math.abs((double) buffer) + 1.0);
        }
        return output;
    }

    /**
     * Hashes the first 64 characters of input, last first, with key ^ seed as the starting state;
     * each character runs three cursor rounds, then lowers level and rebuilds buffer. Null and
     * empty input both give the value of the starting registers alone.
     */
    public int hashString(String input, int key) {
        int cursor = key ^ seed;
        int buffer = Integer.bitCount(cursor) ^ 76289513;
        int level = 76289513;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        for (int index = 0; index < lengthLimit; index++) {
            // Reverse reading means strings that share a suffix but differ in an early character
            // still diverge by the final step.
            char signal = value.charAt(lengthLimit - 1 - index);
            int arm = buffer ^ (level >> (level & 31)) - (level - buffer);
            for (int tick = 0; tick < 3; tick++) {
                cursor += Integer.bitCount(cursor) ^ arm ^ (level ^ arm);
            }
            level -= cursor - signal ^ (arm + arm) * 813;
            buffer = (arm + level) * 115 + (seed + level);
        }
        // Rotated level minus buffer is computed first, then XORed with cursor, since - binds
        // tighter than ^.
        return Integer.rotateLeft(level, 13) - buffer ^ cursor;
    }

    /**
     * Hashes the first 64 characters, last first, with key ^ seed as the starting state; a
     * comparison of arm + signal with cursor picks how mixin is built for each character.
     */
    public int foldString(String input, int key) {
        int cursor = key ^ seed;
        int buffer = Integer.reverse(cursor);
        int level = 76289978;
        int arm = buffer ^ 76289978;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(lengthLimit - 1 - index);
            int mixin;
            // A signed comparison, so a large negative cursor sends every character to the second
            // branch until the registers change.
            if (arm + signal < cursor) {
                level -= Integer.rotateRight(level, signal & 31);
                mixin = cursor ^ (arm * arm ^ (seed + cursor) * 877);
            } else {
                mixin = cursor + (cursor + cursor - (cursor ^ level));
            }
            int spread = arm ^ (Integer.bitCount(seed) ^ arm) - (mixin + arm);
            arm = spread & 0x30f ^ (seed | spread);
            cursor = mixin & 0x1db ^ (mixin | level);
            level += (arm ^ arm) + ((arm | cursor) ^ arm & 463);
        }
        // Subtraction happens before the XOR with cursor.
        return Integer.rotateLeft(level, 26) - arm ^ cursor;
    }

    /**
     * Maps each of the first 64 characters to one output character, so output length equals
     * min(input length, 64), and null or empty input gives an empty string. Each output character
     * depends on the current input character and on all earlier ones through cursor, total and
     * limbo.
     */
    public String mixString(String input) {
        int cursor = seed;
        int buffer = Integer.reverseBytes(cursor);
        int total = 76289364;
        int limbo = buffer ^ 76289364;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < lengthLimit; index++) {
            int signal = value.charAt(index);
            int mix = cursor + (signal + limbo) * 525;
            Integer.bitCount(seed);
            for (int tick = 0; tick < 2; tick++) {
                mix -= limbo - limbo;
            }
            total -= Integer.rotateRight(mix, mix & 31) + ((seed | total) ^ total & 816);
            cursor = mix - (limbo + mix) * 237;
            // limbo - (total + limbo) is -total, so limbo becomes the negation of the new total.
            limbo -= total + limbo;
            // Six bits plus 32 give a code from 32 to 95, so every output character is printable
            // ASCII from space to underscore.
            builder.append((char) (((Integer.rotateLeft(total, 11) - limbo ^ cursor) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that join back to those
     * characters; null or empty input gives an empty array.
     */
    public String[] chunkText(String input) {
        int cursor = seed;
        Integer.bitCount(cursor);
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        int total = 76289477;
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(index);
            total += cursor ^ signal;
            int buffer = total * total;
            int arm = signal & 31;
            cursor = cursor * cursor ^ cursor << arm;
            // buffer ^ buffer is zero, so residue starts equal to buffer, which is total * total.
            int residue = buffer - (buffer ^ buffer);
            int mix = 2;
            while (mix > 0) {
                if (cursor * cursor > residue) {
                    residue ^= Integer.rotateLeft(cursor, arm) - (seed ^ residue);
                } else {
                    residue -= total >> (total & 31);
                }
                mix -= 1;
            }
            int result;
            // Taken only when total, unsigned-shifted right by the character's low five bits,
            // equals exactly 24; otherwise result is built from residue alone.
            if (total >>> arm == 24) {
                int spread = residue + (((cursor | cursor) ^ (cursor & 776)) - (total ^ residue));
                result = spread + Integer.rotateRight(spread, cursor & 31);
            } else {
                result = residue - ((residue + cursor) * 43 + ((total | cursor) ^ (total & 65)));
            }
            builder.append(signal);
            // A chunk closes when bits 1 and 2 of rotated total ^ cursor ^ result are both zero.
            if (((Integer.rotateLeft(total, 31) ^ cursor ^ result) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index, among the first 32 values, whose stamp equals lookup, or -1 when
     * none match or values is null. The stamp depends on the item and on a cursor that changes in
     * every pass, so the same value at another position can give a different result.
     */
    public int locateLastMatch(int[] values, int lookup) {
        int cursor = seed ^ lookup;
        int buffer = Integer.reverse(cursor);
        int limit = 76289369;
        int level = buffer ^ 76289369;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int selected = -1;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            limit ^= level - level;
            for (int tick = 0; tick < 2; tick++) {
                if ((level + limit) * 45 == cursor) {
                    level += cursor * level ^ Integer.rotateLeft(cursor, level & 31);
                } else {
                    cursor -= Integer.reverse(seed) ^ limit;
                }
            }
            Integer.bitCount(cursor);
            Integer.highestOneBit(limit);
            // limit is only ever XORed with level - level, which is zero, so it keeps its starting
            // value and level is set to the same product on every element.
            level = (limit + limit) * 739;
            // With limit and level fixed, the stamp is a constant XORed with cursor and the item,
            // so the element matches when item equals lookup ^ cursor ^ that constant.
            int stamp = Integer.rotateLeft(limit, 10) - level ^ cursor ^ item;
            if (stamp == lookup) {
                selected = index;
            }
        }
        return selected;
    }

    /**
     * Builds one long per input value, for up to 32 values: each value yields a packed 64-bit
     * word, and stream subtracts every word in turn, so output[i] is the wrapped negative sum of
     * words 0 through i. Null gives an empty array.
     */
    public long[] deriveLongArray(int[] values) {
        int cursor = seed;
        int buffer = Integer.reverseBytes(cursor);
        int total = 76289761;
        int trail = buffer ^ 76289761;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long stream = 0L;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int mirror = total + ((trail | trail) ^ (trail & 237) ^ cursor - seed);
            trail = trail - cursor ^ Integer.rotateLeft(mirror, trail & 31);
            Integer.rotateRight(trail, mirror & 31);
            for (int tick = 0; tick < 4; tick++) {
                mirror = (mirror ^ Integer.lowestOneBit(trail)) + (trail + cursor);
            }
            cursor -= trail >>> (item & 31);
            // mirror ^ mirror is zero, so total becomes (item + mirror) * 989.
            total = (item + mirror) * 989 - (mirror ^ mirror);
            int depth = 4;
            while (depth > 0) {
                if (Integer.rotateRight(trail, trail & 31) < depth) {
                    trail -= (trail | total) ^ trail & 0xa;
                } else {
                    cursor += cursor - cursor;
                }
                depth -= 1;
            }
            // If the first two packed words are 5 and 3, the outputs are -5 and then -8.
            stream -= (long) (Integer.rotateLeft(total, 5) ^ cursor ^ trail) << 32 ^ (long) total & 0xFFFFFFFFL;
            output[index] = stream;
        }
        return output;
    }

    /**
     * Hashes up to 16 non-null rows of up to 16 values into a long, reading each row from its last
     * kept column back to its first; three arm/total rounds run before each value is used.
     */
    public long hashNested(int[][] rows) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor);
        int total = 76290088;
        int arm = buffer ^ 76290088;
        int ptr = rows == null ? 0 : Math.min(rows.length, 16);
        for (int outer = 0; outer < ptr; outer++) {
            int[] row = rows[outer];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int inner = 0; inner < width; inner++) {
                // With width 4 the reads are indexes 3, 2, 1, 0 of the row.
                int item = rows[outer][width - 1 - inner];
                int tick = 3;
                while (tick > 0) {
                    total += (arm | arm) ^ (arm & 736);
                    arm ^= Integer.reverseBytes(arm) ^ total ^ arm >>> (arm & 31);
                    tick -= 1;
                }
                // (cursor | total) ^ (cursor & 143) is compared signed against arm, so a negative
                // arm always takes the first branch.
                if (((cursor | total) ^ (cursor & 143)) >= arm) {
                    arm = (arm >> (cursor & 31)) - (cursor >>> (total + (total + total) * 649 & 31));
                } else {
                    Integer.rotateLeft(arm, seed & 31);
                }
                cursor += ((cursor | seed) ^ (cursor & 939)) + (seed ^ arm);
                // The item enters only through its highest set bit, so values with the same top
                // bit, such as 8 and 15, update total identically here.
                total = cursor * arm ^ (Integer.highestOneBit(item) ^ cursor) - (cursor ^ arm);
            }
        }
        return (long) (Integer.rotateLeft(total, 7) + arm ^ cursor) << 32 ^ (long) total & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, last first, with key ^ seed as the starting state; four
     * inner rounds and a switch on the character's highest bit update total, cursor and mixed
     * before buffer is rebuilt.
     */
    public int hashKeyed(String input, int key) {
        int cursor = key ^ seed;
        int buffer = Integer.reverseBytes(cursor) ^ 76289357;
        int total = 76289357;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        for (int index = 0; index < lengthLimit; index++) {
            int signal = value.charAt(lengthLimit - 1 - index);
            total -= buffer - seed;
            int mixed = buffer + cursor * buffer;
            for (int step = 0; step < 4; step++) {
                // x ^ m equals x only when m is zero, so this branch runs whenever mixed is
                // non-zero.
                if ((total ^ mixed) != total) {
                    // mixed - mixed is zero, so mixed ^ (reverseBytes(total) ^ mixed) cancels
                    // mixed and leaves reverseBytes(total).
                    mixed ^= (Integer.reverseBytes(total) ^ mixed) - (mixed - mixed);
                } else {
                    mixed += total * total ^ total * mixed;
                }
            }
            // Characters below 128 all have a highest one bit of at most 64, so for them the
            // character contributes only its top bit to this choice.
            switch ((Integer.highestOneBit(signal) ^ mixed) & 3) {
                case 0: total += total >>> (cursor & 31); break;
                case 1: total >>>= total & 31; break;
                case 2: cursor = seed * total + (total ^ total); break;
                default: mixed = Integer.bitCount(seed) ^ cursor; break;
            }
            buffer = mixed ^ (mixed + seed) * 125 - Integer.rotateLeft(cursor, seed & 31);
        }
        return Integer.rotateLeft(total, 15) - buffer ^ cursor;
    }

    /**
     * Tallies the first 64 characters into 14 buckets: each character adds 1 to 4, chosen by arm's
     * low two bits, to one bucket chosen by the register mix. For n characters the counts
     * therefore sum to between n and 4n, and null or empty input gives 14 zeros.
     */
    public int[] countBuckets(String input) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor);
        int total = 76289442;
        int arm = buffer ^ 76289442;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        int[] out = new int[14];
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(index);
            arm += arm * arm + signal;
            int mixed = cursor ^ (arm - seed ^ cursor - total);
            if (mixed * total >= 0) {
                arm ^= (arm >>> (seed & 31)) - (mixed + mixed);
            } else {
                mixed += mixed - (mixed + total);
            }
            cursor = mixed - (mixed * seed + (arm + arm));
            int shifted = total - Integer.rotateLeft(cursor, seed & 31);
            total = shifted - (seed ^ shifted);
            // Masking the sign bit before % 14 keeps the index in 0..13 for any register value.
            int bucket = ((Integer.rotateLeft(total, 21) ^ cursor ^ arm) & 0x7fffffff) % 14;
            out[bucket] += (arm & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one int per input value, for up to 32 values; total carries each item forward, so
     * every output depends on earlier items too. Null gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int cursor = seed;
        int buffer = Integer.reverseBytes(cursor);
        int total = 76289432;
        int arm = buffer ^ 76289432;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int item = values[index];
            // cursor + (arm - cursor) is arm, so cursor takes arm's value.
            cursor += arm - cursor;
            int cleared = arm ^ arm;
            // cleared is zero, so arm becomes the negation of cursor's highest set bit.
            arm = cleared - ((Integer.highestOneBit(cursor) ^ cleared) - (cursor - cursor));
            // arm - arm is zero and binds before ^, so level starts as total.
            int level = total ^ arm - arm;
            int depth = 2;
            // Unless the test hits exactly 25, the two passes lower level by 1 and then by 0.
            while (depth > 0) {
                if (((level | cursor) ^ (level & 707)) == 25) {
                    cursor -= level - level ^ level - arm;
                } else {
                    level -= depth - 1;
                }
                depth -= 1;
            }
            total = (level - (cursor - level)) ^ item;
            output[index] = Integer.rotateLeft(total, 29) + arm ^ cursor;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters, in order, with key ^ seed as the starting state; each
     * character builds a four-element array from salted and arm, folds it into arm, and then
     * updates cursor.
     */
    public int hashWithSeed(String value, int key) {
        int cursor = key ^ seed;
        int buffer = Integer.bitCount(cursor);
        int total = 76289346;
        int arm = buffer ^ 76289346;
        String text = value == null ? "" : value;
        int lengthLimit = Math.min(text.length(), 64);
        for (int index = 0; index < lengthLimit; index++) {
            char signal = text.charAt(index);
            int mixed = cursor + (arm ^ cursor ^ Integer.rotateRight(total, cursor & 31));
            arm = arm ^ seed ^ (Integer.lowestOneBit(signal) ^ total);
            total -= Integer.rotateRight(mixed, arm & 31) + (arm + arm) * 777;
            int salted = mixed ^ seed;
            int shift = total & 31;
            // A shift distance comes from total's low five bits and another from the character's,
            // so for 'A' (65) the second element is salted shifted left by 1.
            int[] array = {salted >>> shift, salted << (signal & 31), signal + salted, arm >>> shift};
            for (int value16 : array) {
                arm += value16 ^ arm;
            }
            // array[1] is salted << (signal & 31), so cursor becomes salted plus that shifted
            // copy.
            cursor = salted + array[1];
        }
        return Integer.rotateLeft(total, 4) + arm ^ cursor;
    }

    /**
     * Hashes one int in straight-line code with one two-pass loop: spread, low, tail and chain are
     * built from value ^ seed, and the loop lowers tail twice.
     */
    public int mixOne(int value) {
        int current = seed ^ value;
        int other = Integer.reverseBytes(current) ^ 76289548;
        int spread = Integer.rotateLeft(current, value & 31) - other * current;
        int low = current - (Integer.lowestOneBit(spread) ^ current);
        int tail = low - (((seed | 76289548) ^ 520) - Integer.rotateLeft(76289548, low & 31));
        int chain = 76289548 + (value + spread);
        int ticks = 2;
        while (ticks > 0) {
            // The ternary picks, on a signed comparison, between seed ^ chain and a masked spread
            // built from the pass counter.
            tail -= chain - seed > tail ? (seed ^ chain) : (spread | ticks - 1) ^ spread & 0x76;
            ticks -= 1;
        }
        return Integer.rotateLeft(chain, 14) ^ tail ^ spread;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one register-derived hex
     * suffix from "0" to "1f", so equal strings can fall under different keys. Null elements count
     * as "" with a suffix; the LinkedHashMap keeps keys in order of first appearance, and its
     * counts sum to the number of elements read.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int cursor = seed;
        int buffer = Integer.bitCount(cursor);
        int total = 76289141;
        int arm = buffer ^ 76289141;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            // The String hash feeds the registers only through case 1 of the switch below.
            int hash = item == null ? 0 : item.hashCode();
            int shift = arm & 31;
            int rotated = cursor - Integer.rotateLeft(total, shift);
            int mixed = rotated + seed;
            // arm is shifted right arithmetically and masked to two bits; values 2 and 3 leave
            // total and arm unchanged here.
            switch (arm >> (mixed & 31) & 3) {
                case 0: arm = (arm + mixed) * 165 - (mixed >> (total & 31)); break;
                case 1: total -= mixed << shift ^ total >>> (hash & 31); break;
                case 2:
                case 3:
                    break;
                default: total = (arm + seed) * 573 - (arm + arm); break;
            }
            arm -= arm * seed - (arm ^ seed);
            cursor = (total + arm) * 249;
            String label = item == null ? "" : item.trim();
            // For " ab " and a masked value of 26, the key is "ab1a".
            String key64 = label + Integer.toHexString((Integer.rotateLeft(total, 6) - arm ^ cursor) & 31);
            Integer seen = counts.get(key64);
            // The first occurrence of a key stores 1; each later one adds 1.
            counts.put(key64, seen == null ? 1 : seen + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 non-null rows of up to 16 values into a long, reading each row left to
     * right; each cell updates arm, total and cursor, and a comparison picks whether spread is
     * rebuilt from the item or arm is lowered.
     */
    public long hashGrid(int[][] rows) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor);
        int total = 76290088;
        int arm = buffer ^ 76290088;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int outer = 0; outer < rowCount; outer++) {
            int[] row = rows[outer];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int inner = 0; inner < width; inner++) {
                int item = rows[outer][inner];
                int mixed = total ^ (cursor + total) * 325;
                int shift = cursor & 31;
                int spread = mixed + (Integer.rotateRight(mixed, shift) + (mixed + mixed) * 159);
                // (arm ^ cursor) <= arm is a signed comparison, so the branch depends on cursor's
                // sign bit and high bits relative to arm.
                if ((arm ^ cursor) <= arm) {
                    spread = ((cursor | item) ^ cursor & 0x35b) + (Integer.reverse(item) ^ arm);
                } else {
                    arm -= (Integer.lowestOneBit(item) ^ arm) + (cursor >> shift);
                }
                int offset = item + cursor;
                // The item enters total through offset, scaled by two different multipliers and
                // XORed.
                total = spread + (offset * 331 ^ offset * 727);
                arm = (arm ^ Integer.reverse(cursor)) + (seed + total);
            }
        }
        return (long) (Integer.rotateLeft(total, 19) - arm ^ cursor) << 32 ^ (long) total & 0xFFFFFFFFL;
    }

    /**
     * Tallies the first 64 characters, last first, into three buckets; each character adds 1 to 4
     * to one bucket, so for n characters the counts sum to between n and 4n. Null or empty input
     * gives three zeros.
     */
    public int[] tallyChars(String input) {
        int cursor = seed;
        int buffer = Integer.bitCount(cursor);
        int total = 76289838;
        int arm = buffer ^ 76289838;
        String value = input == null ? "" : input;
        int lengthLimit = Math.min(value.length(), 64);
        int[] out = new int[3];
        for (int index = 0; index < lengthLimit; index++) {
            char signal = value.charAt(lengthLimit - 1 - index);
            arm = arm + (((arm | signal) ^ arm & 0x135) + arm * cursor) ^ (cursor + signal) * 847;
            int mixed = total + cursor * arm;
            switch (cursor + mixed & 3) {
                case 0: arm ^= (arm | mixed) ^ arm & 0x38f ^ cursor * signal; break;
                case 1: cursor -= (mixed | cursor) ^ mixed & 0x3d1; break;
                case 2: arm += mixed - cursor; break;
                default: cursor -= (cursor >> (mixed & 31)) + (arm ^ signal); break;
            }
            total = mixed ^ (signal ^ mixed ^ mixed - mixed) ^ arm + arm;
            // Masking the sign bit before % 3 keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(total, 17) ^ cursor ^ arm) & 0x7fffffff) % 3;
            out[bucket] += (arm & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose mixed check equals lookup, or -1;
     * the registers start from seed ^ lookup and absorb each item, so results depend on element
     * order.
     */
    public int searchMatch(int[] values, int lookup) {
        int cursor = seed ^ lookup;
        int buffer = Integer.reverse(cursor);
        int limit = 76289553;
        int level = buffer ^ 76289553;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int selected = -1;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            cursor += (Integer.reverse(limit) ^ level) - ((limit | limit) ^ limit & 0x28b);
            for (int tick = 0; tick < 4; tick++) {
                // Four rounds of cursor ^= cursor * level; when level is zero cursor is left
                // unchanged, and otherwise it changes with each round.
                cursor ^= cursor * level;
            }
            limit ^= level * limit - (seed ^ level);
            level -= item * level ^ limit - level;
            // A hit needs the full 32-bit mix of limit, cursor and level to equal lookup.
            if ((Integer.rotateLeft(limit, 16) ^ cursor ^ level) == lookup) {
                selected = index;
            }
        }
        return selected;
    }

    /**
     * Produces one int per input value, for up to 32 values, carrying arm, total and cursor
     * forward so each output depends on earlier items. Null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor);
        int total = 76289581;
        int arm = buffer ^ 76289581;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int shifted = arm >>> (arm & 31);
            switch (shifted & 3) {
                case 0: total ^= Integer.lowestOneBit(cursor) ^ arm; break;
                case 1: total -= cursor ^ Integer.reverse(total) ^ shifted; break;
                case 2: total += seed + arm; break;
                case 3: arm -= cursor ^ Integer.reverse(arm) ^ Integer.rotateLeft(total, item & 31); break;
                default: arm ^= (cursor + item) * 747; break;
            }
            int level = Integer.highestOneBit(arm) ^ total;
            // Signed difference with wraparound: a very large item can make level - item wrap to a
            // large positive value and take this branch.
            if (level - item >= 13) {
                int spread = seed + total - (level - total);
                arm = spread + ((spread + item) * 753 - (level << (level & 31)));
            } else {
                total ^= Integer.highestOneBit(item);
            }
            // cursor is multiplied by item, so an item of 0 sets cursor to 0 for that step.
            cursor = (level + (Integer.rotateRight(total, seed & 31) + (level + arm))) * item;
            output[index] = Integer.rotateLeft(total, 13) + arm ^ cursor;
        }
        return output;
    }

    /**
     * Produces one int per input value, for up to 32 values; cursor and total carry over between
     * elements, so each output depends on earlier items. Null gives an empty array.
     */
    public int[] spreadInts(int[] values) {
        int cursor = seed;
        int buffer = Integer.reverseBytes(cursor);
        int total = 76289710;
        int arm = buffer ^ 76289710;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int item = values[index];
            cursor += total ^ cursor;
            Integer.rotateLeft(cursor, total & 31);
            Integer.reverseBytes(total);
            for (int tick = 0; tick < 4; tick++) {
                arm = (cursor + cursor) * 183;
            }
            Integer.reverse(arm);
            total = cursor << (item & 31);
            // XOR with itself clears arm, so each output is rotateLeft(total, 19) ^ cursor.
            arm ^= arm;
            output[index] = Integer.rotateLeft(total, 19) ^ cursor ^ arm;
        }
        return output;
    }

    /**
     * Builds a list of count 64-bit values from three int registers seeded from seed and value;
     * count is value clamped to 0..64, so negative or zero input gives an empty list.
     */
    public List<Long> deriveLongsReversed(int value) {
        int seed0 = seed ^ value;
        int seed1 = Integer.bitCount(seed0) ^ 76290045;
        int seed2 = 76290045;
        List<Long> values = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, value));
        for (int index = 0; index < count; index++) {
            // position runs from count - 1 down to 0 and enters the register update as the
            // element's reversed index.
            int position = count - 1 - index;
            seed0 -= (seed2 + seed1) * 849;
            seed1 ^= Integer.rotateRight(seed1, seed & 31);
            seed2 ^= Integer.rotateRight(seed1, seed1 & 31);
            switch ((seed0 ^ seed0) & 3) {
                case 0: seed2 ^= seed2 - seed2 - ((position | seed2) ^ seed2 & 0x2db); break;
                case 1: seed2 ^= Integer.rotateRight(seed1, seed2 & 31); break;
                case 2: seed2 -= position + seed0 + Integer.rotateRight(seed0, seed0 & 31); break;
                default: seed0 += Integer.highestOneBit(seed2) ^ seed2 ^ (seed1 + seed1) * 649; break;
            }
            // Packs the rotated seed2 mixed with seed0 and seed1 into the high word and seed2,
            // masked against sign extension, into the low word.
            values.add((long) (Integer.rotateLeft(seed2, 4) ^ seed0 ^ seed1) << 32 ^ (long) seed2 & 0xFFFFFFFFL);
        }
        return values;
    }

    /**
     * Hashes up to 32 longs, last first, into a long: each value is folded to 32 bits, updates
     * cursor, arm and total, and then runs two spreading rounds on total.
     */
    public long foldLongs(long[] values) {
        int cursor = seed;
        int buffer = Integer.reverse(cursor);
        int total = 76289818;
        int arm = buffer ^ 76289818;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long sample = values[count - 1 - index];
            // The high half is XORed into the low half before truncation, so both halves of each
            // long affect the hash.
            int folded = (int) (sample ^ sample >>> 32);
            int mixed = arm - (Integer.reverse(seed) ^ total ^ (arm + cursor) * 265);
            // Only when this signed test holds does cursor get the extra update before it is
            // multiplied down on the next line.
            if ((cursor + mixed) * 37 >= mixed) {
                cursor += (total + cursor) * 159 ^ total >>> (seed & 31);
            }
            cursor -= mixed * cursor;
            arm = mixed - cursor * seed ^ folded;
            total = seed + arm + folded * arm;
            for (int tick = 0; tick < 2; tick++) {
                int spread = total ^ (arm ^ arm) - (arm ^ total);
                total = spread + spread ^ cursor - seed;
            }
        }
        // The high word mixes rotated total, arm and cursor; the low word is total, masked so its
        // sign bit does not spread upward.
        return (long) (Integer.rotateLeft(total, 13) - arm ^ cursor) << 32 ^ (long) total & 0xFFFFFFFFL;
    }
}
