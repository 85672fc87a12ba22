package app.hash52;

import app.hash137.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash helpers focused on compact integer and byte mixing.
 */
public final class HashMixer7 {
    public final long salt = 829308333L;
    /**
     * Every method reads this field, so changing it changes all outputs from that point on.
     */
    public int seed = 827220;

    /**
     * Mixes up to the first 32 bytes of an array into a new array.
     *
     * @param inputData Bytes to mix; null is treated as empty.
     * @param streamId  Caller-provided stream identifier used to steer the mix rounds.
     * @return A new array holding one mixed byte per consumed input byte.
     */

    public byte[] scrambleBytes(byte[] inputData, int streamId) {
        int mix = streamId ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 829308438;
        int prev = 0x316e3e16;
        // Only the first 32 bytes are read. A null input gives a zero-length array, never null.
        int cap = inputData == null ? 0 : Math.min(inputData.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = inputData[i];
            state = state - ((prev | mix) ^ (prev & 118));
            mix = mix + (prev ^ Integer.reverseBytes(mix));
            prev = prev - ((mix + state) ^ (prev + b));
            Integer.reverseBytes(b);
            for (int r = 0; r < 3; r++) {
                state = state - (prev >>> (mix & 31));
            }
            // The + binds before ^, and the cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(prev, 12)) + state ^ mix);
        }
        return out;
    }

    /**
     * Mixes an int value using the class seed.
     *
     * @param raw Value to mix.
     * @return The mixed output.
     */

    public int scrambleInt(int raw) {
        int mix = raw ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 829308986;
        int prev = 0x316e403a;
        for (int i = 0; i < 2; i++) {
            int rotated = Integer.rotateRight(mix, i & 31);
            if (rotated > 20) {
                prev = prev * this.seed ^ this.seed * mix;
            } else {
                state = this.seed * mix + (prev ^ mix);
            }
        }
        int[] trail = new int[3];
        trail[0] = Integer.rotateRight(mix, this.seed & 31);
        trail[1] = state * raw;
        trail[2] = mix >> (mix & 31);
        for (int i = 0; i < trail.length; i++) {
            state = state + (trail[i] * state ^ prev * mix);
        }
        int rotateBits = raw & 31;
        int tmp = prev - mix ^ Integer.rotateLeft(mix, rotateBits);
        int prev2 = state + (tmp + tmp - Integer.rotateLeft(mix, rotateBits));
        int common = mix - (mix + prev2 + (Integer.lowestOneBit(mix) ^ prev2));
        int carry = common - (common - common + (tmp ^ tmp)) + Integer.rotateRight(tmp, prev2 & 31);

        return (Integer.rotateLeft(tmp, 27)) + prev2 ^ carry;
    }

    /**
     * Hashes up to 16x16 cells of an int matrix, walking each row backwards.
     *
     * @param grid Matrix to digest; null rows are skipped.
     * @return The 64-bit digest.
     */

    public long hashIntMatrix(int[][] grid) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 829308677;
        int prev = 0x316e3f05;
        // At most 16 rows and 16 columns per row are read. A null grid gives the digest of the
        // seed alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without disturbing the running state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row from its last capped column back to index 0. For a 20-wide row,
                // cols is 16, so indices 15..0 are read and 16..19 are never touched.
                int v = grid[r][(cols - 1) - c];
                state = state + ((state | prev) ^ (state & 945));
                int step = prev - (state ^ prev);
                prev = step + ((state ^ step) - (state << (this.seed & 31)));
                mix = mix ^ (state << (mix & 31));
                switch (Integer.rotateLeft(mix, mix & 31) & 3) {
                    case 0: state = state + (this.seed * mix ^ prev >> (this.seed & 31)); break;
                    case 1: state = state ^ (mix * mix); break;
                    default: mix = mix - (state - this.seed); break;
                }
            }
        }
        // The low half is prev masked as unsigned. Without the mask a negative prev would
        // sign-extend and overwrite the high half; for prev = -1 the low 32 bits become 0xFFFFFFFF
        // and the high half is left as computed.
        return ((long) ((Integer.rotateLeft(prev, 25)) ^ mix ^ state) << 32) ^ (prev & 0xffffffffL);
    }

    /**
     * Produces a pair hash from two integers, folded with a GCD of derived values.
     *
     * @param a First value.
     * @param b Second value.
     * @return The pair hash.
     */

    public long hashIntPair(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829308529;
        int prev = 0x316e3e71;
        mix = mix + (((state | mix) ^ (state & 351)) + (mix + a) * 769);
        mix = mix + (prev >> (mix & 31));
        // The unsigned shift yields 0..32767, compared against a, which may be negative.
        if (mix >>> 17 < a) {
            mix = prev - state - state * state;
        } else {
            prev = prev - (mix - this.seed + (mix + state));
        }
        int folded = mix ^ ((mix ^ state) - (state + a) * 811);
        switch ((prev - state) & 3) {
            case 0: prev = prev + ((Integer.highestOneBit(this.seed) ^ prev) + (state >> (this.seed & 31))); break;
            case 1: prev = prev - ((prev + a) * 665 ^ (this.seed + folded) * 877); break;
            case 2: state = state + (state * folded - Integer.rotateLeft(folded, this.seed & 31)); break;
            default: prev = prev - ((Integer.bitCount(a) ^ state) + (prev - prev)); break;
        }
        int tail = prev - ((state - state) ^ (folded << (folded & 31)));
        // The widening to long comes before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather
        // than staying negative. The +1 keeps both operands at least 1, so the modulo below never
        // divides by zero.
        long x = Math.abs((long) a) + (folded & 255L) + 1L;
        long y = Math.abs((long) b) + (tail & 255L) + 1L;
        // Euclid's algorithm leaves the GCD of x and y in x. For x = 12 and y = 18 the pairs go
        // (18, 12), (12, 6), (6, 0), giving 6.
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }
        // The int terms are sign-extended to long before the XOR, so a negative fold sets all 32
        // high bits of the result.
        return x ^ (folded ^ (Integer.rotateLeft(tail, 22)) ^ state);
    }

    /**
     * Deterministically splits up to 64 characters of text into variable length chunks.
     *
     * @param raw Text to split; null is treated as empty.
     * @return The chunks in order.
     */

    public String[] splitChunks(String raw) {
        int mix = this.seed;
        int state = 829309170;
        int prev = Integer.bitCount(mix) ^ 0x316e40f2;
        String value = raw == null ? "" : raw;
        // The cap counts UTF-16 units, so a surrogate pair can end up split across two chunks or
        // at the cut-off.
        int maxChars = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxChars; i++) {
            char ch = value.charAt(i);
            int[] ops = new int[3];
            int step = state - (mix >> (mix & 31));
            prev = prev >>> (prev & 31);
            mix = mix ^ ((step + prev) * 211 - prev * mix);
            ops[0] = mix * step;
            ops[1] = prev * step;
            ops[2] = prev - mix;
            for (int op : ops) {
                mix = mix ^ (prev << (op & 31)) ^ (mix ^ prev);
            }
            state = step - Integer.rotateRight(prev, prev & 31);
            buf.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the gate are both
            // clear.
            int gate = ((Integer.rotateLeft(state, 13)) + prev ^ mix) & 6;
            if (gate == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The unfinished remainder is flushed. No empty chunk is ever emitted, and empty or null
        // text gives an empty array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces a 64-bit pair hash, folded with a GCD of derived values.
     *
     * @param a First value.
     * @param b Second value.
     * @return The pair hash.
     */

    public long mixPair(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829309128;
        int pivot = mix ^ (829309128 + mix);
        int prev = 829309128 - (pivot >>> (a & 31));

        // The left side is always zero, so this branch is taken exactly when pivot is positive.
        if ((state ^ state) < pivot) {
            prev = pivot + a;
        } else {
            state = state ^ ((this.seed | state) ^ (state & 500));
        }

        state = state + (Integer.highestOneBit(state) ^ state);

        for (int i = 0; i < 3; i++) {
            prev = prev + (prev + state) * 41;
        }

        mix = (state - a) ^ (state + state);
        // Same GCD fold as hashIntPair: abs is taken on the long value, and the masked byte plus 1
        // keeps both operands positive.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1;
        long y = Math.abs((long) b) + (prev & 0xFF) + 1;
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }
        return x ^ (mix ^ (Integer.rotateLeft(prev, 10)) ^ state);
    }

    /**
     * Deterministically splits up to 64 characters of text into chunks.
     *
     * @param raw Text to split; null is treated as empty.
     * @return The chunks in order.
     */

    public String[] splitByParity(String raw) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829309073;
        int prev = 0x316e4091;
        String value = raw == null ? "" : raw;
        int maxChars = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxChars; i++) {
            char ch = value.charAt(i);
            int alt = state + ((prev | prev) ^ (prev & 245));
            if (mix << (mix & 31) == alt) {
                prev = prev - (Integer.rotateLeft(prev, prev & 31) - (prev - alt));
            } else {
                alt = alt + alt;
                mix = mix ^ (prev ^ ch);
            }
            state = alt ^ ((alt + mix) * 243 + (mix + mix));
            prev = prev ^ (mix << (state & 31));
            buf.append(ch);
            int gate = ((Integer.rotateLeft(prev, 25)) + state ^ mix) & 1;
            if (gate == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the remainder, so the chunks joined back together equal the first 64 characters.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits up to 32 values into six deterministic buckets, storing each value masked.
     *
     * @param data Values to bucket.
     * @return Bucket index to masked values, in insertion order.
     */

    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829308876;
        int prev = 0x316e3fcc;
        int maxValues = data == null ? 0 : Math.min(data.length, 32);
        // Keys appear in the order buckets are first hit, not in numeric order. Only buckets that
        // received a value are present, and empty or null input gives an empty map.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < maxValues; i++) {
            int value = data[i];
            int curr = state ^ Integer.rotateRight(mix, state & 31);
            for (int k = 0; k < 3; k++) {
                prev = prev + ((Integer.highestOneBit(value) ^ mix) - (mix * prev));
                curr = curr + (prev << (k & 31));
            }
            state = curr ^ (mix * value + (Integer.reverse(value) ^ mix));
            int shifted = mix + (Integer.rotateRight(prev, this.seed & 31) - (prev - value));
            mix = shifted ^ Integer.rotateRight(shifted, shifted & 31);
            // Clearing the sign bit keeps the remainder in 0..5. A negative left side would give a
            // negative bucket, for example -7 % 6 == -1.
            int bucket = (((Integer.rotateLeft(prev, 15)) + state ^ mix) & Integer.MAX_VALUE) % 6;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                out.put(bucket, bucketValues);
            }
            // The stored value is XORed with the state after this element's update. Reading the
            // original back needs that exact state.
            bucketValues.add(value ^ state);
        }
        return out;
    }

    /**
     * Produces a 64-bit scramble of two bit patterns, folded with a GCD of derived values.
     *
     * @param left  First integer value.
     * @param right Second integer value.
     * @return The 64-bit scramble.
     */

    public long hashBitPair(int left, int right) {
        int mix = left ^ right ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829309293;
        int prev = 0x316e416d;

        for (int i = 4; i > 0; i--) {
            if ((state ^ mix) != prev) {
                prev = prev - ((state | state) ^ (state & 384));
            } else {
                mix = mix ^ ((state + (i - 1)) * 505 - (mix + prev));
            }
        }
        int folded = state - ((mix + this.seed) ^ (prev + mix));

        int turned;
        if (mix << (this.seed & 31) == mix) {
            turned = folded - Integer.rotateLeft(folded, prev & 31);
        } else {
            turned = folded + Integer.rotateRight(folded, this.seed & 31);
        }

        int squared = turned ^ ((mix >>> (this.seed & 31)) + turned * turned);

        int dist = mix - (Integer.bitCount(left) ^ prev);

        // The GCD operands are at least 1, and at most 2^31 + 256, so the loop below always
        // terminates.
        long x = Math.abs((long) left) + (dist & 0xFF) + 1;
        long y = Math.abs((long) right) + (prev & 0xFF) + 1;

        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }

        // Subtraction binds tighter than XOR, so this is dist ^ (rotateLeft(prev, 1) - squared),
        // widened to long.
        return x ^ (dist ^ Integer.rotateLeft(prev, 1) - squared);
    }

    /**
     * Splits up to 64 characters of text into chunks, reading it backwards.
     *
     * @param raw Text to split; null is treated as empty.
     * @return The chunks of reversed text in order.
     */

    public String[] splitReversed(String raw) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829308430;
        int prev = 0x316e3e0e;
        String value = raw == null ? "" : raw;
        int maxChars = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxChars; i++) {
            // The 64-character cap is applied before reversing, so this reads the first 64
            // characters from last to first. For a 70-character input, indices 63 down to 0 are
            // read and the last 6 characters are never seen.
            char ch = value.charAt((maxChars - 1) - i);
            int step = state - prev * ch;
            switch ((Integer.reverseBytes(mix) ^ mix) & 3) {
                case 0: prev = prev - (Integer.lowestOneBit(mix) ^ prev ^ Integer.rotateRight(prev, step & 31)); break;
                case 1: mix = mix * step ^ (step * step); break;
                default: step = step - (mix + mix); break;
            }
            int shifted = prev - (this.seed ^ prev ^ mix * ch);
            int rot = mix & 31;
            int tail;
            if (Integer.rotateLeft(shifted, rot) <= step) {
                step = step - (step + mix + ((mix | step) ^ (mix & 21)));
                tail = Integer.rotateRight(step, step & 31) ^ ((step | shifted) ^ (step & 515));
            } else {
                tail = Integer.highestOneBit(this.seed) ^ step;
            }
            state = step ^ tail;
            prev = shifted + (Integer.rotateLeft(mix, rot) ^ mix * shifted);
            buf.append(ch);
            int gate = ((Integer.rotateLeft(prev, 25)) + state ^ mix) & 1;
            if (gate == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the remainder. The chunks joined back together equal the capped text reversed.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives a value for each of up to 32 inputs and insertion sorts the results.
     *
     * @param data     Values to derive from.
     * @param highHash true for descending order, false for ascending.
     * @return The sorted derived values.
     */

    public int[] insertionSortInts(int[] data, boolean highHash) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829309200;
        int prev = 0x316e4110;
        int maxValues = data == null ? 0 : Math.min(data.length, 32);
        // The output has one slot per consumed value, and null input gives an empty array.
        int[] out = new int[maxValues];
        for (int v = 0; v < out.length; v++) {
            int value = data[v];
            int h = prev ^ (mix * state);
            // This loop body runs exactly once, with i == 1.
            for (int i = 1; i > 0; i--) {
                if ((mix + (i - 1)) * 797 != 31) {
                    state = state + (value + state) * 827 + (state << (h & 31));
                } else {
                    state = state - (i - 1) * h;
                }
            }
            switch (((this.seed | h) ^ (h & 430)) & 3) {
                case 0: h = h ^ mix * state; break;
                case 1: h = h - (h * state ^ Integer.rotateRight(h, h & 31)); break;
                default: mix = mix + mix - h + (state - mix); break;
            }
            h = h + ((state + state) * 627 + ((value | state) ^ (state & 718)));
            state = state - (mix + h + state * state);
            // XORing h with itself gives zero, so mix restarts at 0 for the next element and prev
            // becomes h.
            mix = h ^ h;
            prev = h ^ (this.seed * mix);
            out[v] = ((Integer.rotateLeft(prev, 8)) ^ mix ^ state);
        }
        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean greater = out[j] > current;
                boolean less = out[j] < current;
                // For descending order the shift stops at the first element that is not smaller,
                // and for ascending at the first that is not larger. Equal values are never moved
                // past each other, so the sort is stable.
                if (highHash ? !less : !greater) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Produces a 64-bit mix of up to 32 long values, consumed from the last one.
     *
     * @param data Values to mix.
     * @return The mixed output.
     */

    public long hashLongs(long[] data) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 829308892;
        int prev = 0x316e3fdc;
        int maxValues = data == null ? 0 : Math.min(data.length, 32);
        for (int p = 0; p < maxValues; p++) {
            // Walks the capped prefix from its end. With 40 values, indices 31 down to 0 are
            // consumed and 32..39 are ignored.
            long value = data[maxValues - 1 - p];
            // Folds the 64-bit value into 32 bits by XORing its high and low halves.
            int folded = (int) (value ^ (value >>> 32));
            int pending = state - ((prev + folded) * 497 - (state ^ state));
            int mixed = prev - ((mix << (pending & 31)) - (mix >>> (prev & 31)));
            state = pending ^ ((mixed + mixed) * 19);
            for (int i = 1; i > 0; i--) {
                state = state + ((Integer.highestOneBit(state) ^ state) ^ (Integer.reverseBytes(mixed) ^ state));
                mix = mix ^ (((mixed | mix) ^ (mixed & 963)) + ((mix | mix) ^ (mix & 190)));
            }
            prev = mixed + (state - folded + (state + state) * 355);
        }
        // Same layout as hashIntMatrix: the fold goes in the high half and prev, masked as
        // unsigned, in the low half.
        return ((long) (((Integer.rotateLeft(prev, 10)) - state) ^ mix) << 32) ^ (prev & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with the class seed.
     *
     * @param first  First operand.
     * @param second Second operand.
     * @return The mixed output.
     */

    public int mixSeeded(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829309266;
        for (int i = 2; i > 0; i--) {
            mix = (mix ^ ((Integer.rotateLeft(mix, state & 31)) ^ ((this.seed + 829309266) * 319))) + (829309266 - state);
        }
        int source = ((mix | mix) ^ (mix & 157)) - (mix >> (first & 31));
        int shifted = mix - this.seed;
        mix = shifted + this.seed * shifted;

        for (int i = 2; i > 0; i--) {
            if (mix + state == 6) {
                state = ((mix + source) * 173) - Integer.rotateLeft(mix, (first & 31));
            } else {
                mix = mix + ((source | (i - 1)) ^ (source & 92));
            }
        }
        return ((Integer.rotateLeft(source, 31)) ^ (mix ^ state));
    }

    /**
     * Finds the last of the first 32 positions whose running digest equals the target.
     *
     * @param data   Values to inspect.
     * @param target Digest to match; also mixed into the initial state.
     * @return The last matching index, or -1 when not found.
     */

    public int indexOfMatch(int[] data, int target) {
        // The target both seeds the state and is the value compared against, so changing it
        // changes every running digest.
        int mix = target ^ this.seed;
        int state = Integer.reverse(mix) ^ 829308608;
        int prev = 0x316e3ec0;
        int maxPos = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < maxPos; i++) {
            int value = data[i];
            int probe = mix - ((this.seed ^ prev) + ((state | prev) ^ (state & 239)));
            int rot = prev & 31;
            state = state + (Integer.rotateLeft(state, rot) - (prev + probe));
            for (int k = 1; k > 0; k--) {
                int held = probe - (state - state);
                probe = held - ((held + state) * 369 - (held - state));
            }
            mix = (probe ^ Integer.reverse(value)) + (prev >>> rot);
            prev = prev - ((state | state) ^ (state & 425));
            // The scan does not stop on a match, so a later match replaces an earlier one and the
            // last matching index is returned.
            if ((Integer.rotateLeft(prev, 3) ^ mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters of a string.
     *
     * @param raw    Text to hash; null is treated as empty.
     * @param target Value mixed into the initial state.
     * @return The hash.
     */

    public int hashString(String raw, int target) {
        int mix = target ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 829309118;
        int prev = 0x316e40be;
        String value = raw == null ? "" : raw;
        int maxChars = Math.min(value.length(), 64);
        for (int i = 0; i < maxChars; i++) {
            char ch = value.charAt(i);
            // The & binds after the subtraction, so the switch uses the low two bits of (prev -
            // this.seed).
            switch (prev - this.seed & 3) {
                case 0: state = state ^ state * state; break;
                case 1: mix = mix + (Integer.rotateRight(prev, prev & 31) - (state << (ch & 31))); break;
                case 2: mix = (mix + state) - (mix ^ Integer.bitCount(ch)); break;
                default: prev = prev - (prev >>> (state & 31)); break;
            }
            prev = prev + (Integer.rotateRight(mix, prev & 31) - (Integer.rotateRight(prev, ch & 31)));
            mix = (mix ^ this.seed) + prev * state;
            for (int j = 0; j < 4; j++) {
                int rotated = prev + (Integer.rotateRight(state, mix & 31));
                prev = rotated + (mix * j ^ (mix + rotated) * 739);
            }
            state = (state - (prev - mix)) ^ (prev - ch - (ch + prev) * 473);
        }
        return (Integer.rotateLeft(prev, 25)) - state ^ mix;
    }

    /**
     * Derives a value for each of up to 32 inputs and selection sorts the results.
     *
     * @param data     Values to derive from.
     * @param highHash true for descending order, false for ascending.
     * @return The sorted derived values.
     */

    public int[] selectionSortInts(int[] data, boolean highHash) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 829309188;
        int prev = 0x316e4104;
        int maxValues = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[maxValues];
        for (int v = 0; v < out.length; v++) {
            int value = data[v];
            int held = state ^ (state - state);
            prev = prev - ((held - (Integer.rotateLeft(mix, this.seed & 31) + (prev + held) * 571)) ^ Integer.reverseBytes(prev));
            state = mix + (this.seed - (mix ^ this.seed));
            for (int i = 2; i > 0; i--) {
                if (state >>> (prev & 31) < mix) {
                    mix = mix - (prev * this.seed);
                } else {
                    mix = mix ^ (Integer.rotateLeft(mix, (i - 1) & 31) - (prev - (this.seed)));
                }
            }
            mix = mix + ((mix << (mix & 31)) - (mix - value));
            out[v] = ((Integer.rotateLeft(prev, 11)) ^ mix ^ state);
        }
        // Selection sort with a swap, even when best == i. Equal values may change relative order,
        // so this sort is not stable.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean greater = out[j] > out[best];
                boolean less = out[j] < out[best];
                boolean betterJ = highHash ? greater : less;
                if (betterJ) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 long values, consumed from the last one, into a 64-bit result.
     *
     * @param data Values to mix.
     * @return The mixed output.
     */

    public long mixLongs(long[] data) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 829309029;
        int prev = 0x316e4065;
        int maxValues = data == null ? 0 : Math.min(data.length, 32);
        for (int p = 0; p < maxValues; p++) {
            long value = data[maxValues - 1 - p];
            // Same fold as hashLongs: high half XOR low half.
            int folded = (int) (value ^ (value >>> 32));
            state = state ^ (prev * folded ^ mix * state);
            int base = ((this.seed ^ mix) + (prev + prev)) ^ mix;
            for (int i = 4; i > 0; i--) {
                state = state
                        - (((prev + prev) * 485)
                        ^ (Integer.rotateRight(state, this.seed & 31)));
                state = state
                        + (((base | state)
                        ^ (base & 622))
                        ^ (Integer.reverseBytes(this.seed) ^ base));
            }
            for (int i = 4; i > 0; i--) {
                prev = prev + (prev >>> (folded & 31));
                state = state - ((this.seed ^ base) + (prev - state));
            }
            mix = (prev - folded) ^ base;
            state = state ^ (this.seed + mix);
        }
        // Low half is prev masked as unsigned so sign extension cannot disturb the high half.
        return ((long) (((Integer.rotateLeft(prev, 21)) - state) ^ mix) << 32)
                ^ (prev & 0xFFFFFFFFL);
    }

    /**
     * Deterministically splits up to 64 characters of text into chunks.
     *
     * @param raw Text to split; null is treated as empty.
     * @return The chunks in order.
     */

    public List<String> splitToList(String raw) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829309283;
        int prev = 0x316e4163;
        String value = raw == null ? "" : raw;
        int maxChars = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxChars; i++) {
            char ch = value.charAt(i);
            if (prev * mix != state) {
                prev = prev + (Integer.reverseBytes(prev) ^ state)
                        - ((prev | mix) ^ (prev & 789));
                mix = mix ^ (Integer.bitCount(this.seed) ^ mix);
            } else {
                state = state - (mix - mix);
            }
            int rot = state & 31;
            int probe = prev ^ ((prev << (prev & 31))
                    - Integer.rotateRight(state, rot));
            for (int k = 1; k > 0; k--) {
                mix = (mix ^ mix * state)
                        + (state << rot
                        ^ ((probe | state)
                        ^ (probe & 173)));
            }
            prev = probe
                    - (((state + state) * 503)
                    ^ (mix + probe));
            state = state + (mix + mix);
            prev = prev - ((state >>> (state & 31))
                    ^ (state - mix));
            buf.append(ch);
            // A chunk ends when bits 0 and 2 of this value are both clear.
            if ((((Integer.rotateLeft(prev, 31)) - state ^ mix) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Encodes up to 64 characters, read backwards, into printable ASCII from space to '_'.
     *
     * @param input Text to encode; null is treated as empty.
     * @return The encoded text.
     */

    public String encodeAscii(String input) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 829309172;
        int prev = 0x316e40f4;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder sink = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters in reverse order, so the output is as long as the
            // capped input.
            char ch = value.charAt(limit - 1 - i);
            int mixed = (mix + ch) * 803 <= 17
                    ? mix + ((prev + state) * state ^ (mix - this.seed))
                    : mix - ((Integer.highestOneBit(this.seed) ^ mix) - ((mix | mix) ^ (mix & 608)));
            int scaled = (mixed + mixed) * 795;
            state = state - (Integer.rotateLeft(mixed, (this.seed) & 31)
                    ^ (state + mixed) * 311);
            int blended = mixed - ((scaled * ch) - ((mixed + ch) * 489));
            mix = blended - ((ch + scaled) ^ (Integer.lowestOneBit(blended) ^ state));
            for (int k = 3; k > 0; k--) {
                mix = (mix + mix) * 357 > scaled
                        ? mix + (this.seed + state)
                        : mix ^ (mix << (state & 31));
            }
            prev = scaled ^ mix ^ (Integer.lowestOneBit(this.seed) ^ mix);
            // Masking with 0x3F gives 0..63, and adding 32 maps it to 32..95, that is ' ' through
            // '_'. One output character is produced per input character read.
            sink.append((char) (((((Integer.rotateLeft(prev, 9)) ^ mix) ^ state) & 0x3F) + 32));
        }
        return sink.toString();
    }

    /**
     * Mixes up to the first 32 bytes of an array into a new array.
     *
     * @param payload  Bytes to mix; null is treated as empty.
     * @param streamId Caller-provided stream identifier used to steer the mix rounds.
     * @return A new array holding one mixed byte per consumed input byte.
     */

    public byte[] scrambleBytesKeyed(byte[] payload, int streamId) {
        int mix = streamId ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829309166;
        int prev = 0x316e40ee;
        // At most 32 bytes are mixed, and null yields an empty array.
        int maxLen = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[maxLen];
        for (int i = 0; i < maxLen; i++) {
            byte b = payload[i];
            int key = state ^ (prev << (prev & 31));
            switch ((Integer.bitCount(this.seed) ^ key) & 3) {
                case 0: key = key ^ (mix * b); break;
                case 1: prev = prev ^ mix >>> (mix & 31); break;
                default: break;
            }
            mix = (prev + prev) * 503 + (Integer.reverse(key) ^ key);
            for (int j = 0; j < 2; j++) {
                prev = Integer.rotateLeft(mix, b & 31);
                mix = mix ^ ((key + prev) ^ (key + j));
            }
            state = key + ((prev | mix) ^ (prev & 335)) + (Integer.bitCount(b) ^ mix);
            // Subtraction binds before ^, so this is (rotateLeft(prev, 25) - state) ^ mix
            // truncated to its low byte.
            out[i] = (byte) ((Integer.rotateLeft(prev, 25)) - state ^ mix);
        }
        return out;
    }

    /**
     * Finalizes an int value using the class seed.
     *
     * @param input Value to finalize.
     * @return The mixed output.
     */

    public int finalizeInt(int input) {
        int mix = input ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829309167;
        int prev = 0x316e40ef;
        int shift = state & 31;
        Integer.bitCount(mix);

        for (int i = 0; i < 3; i++) {
            prev = prev ^ ((state + state)
                    ^ (prev + mix));
        }

        int base = mix + (prev + prev);

        int spread = state
                + ((state << shift)
                ^ (this.seed ^ state));

        return base ^ (Integer.rotateLeft((prev + state) * 685, 6)
                + ((spread
                + (base + spread) * 739) ^ base * base));
    }

    /**
     * Mixes up to the first 32 bytes of an array into a new array.
     *
     * @param buffer   Bytes to mix; null is treated as empty.
     * @param streamId Caller-provided stream identifier used to steer the mix rounds.
     * @return A new array holding one mixed byte per consumed input byte.
     */

    public byte[] mixBytesWithKey(byte[] buffer, int streamId) {
        int mix = streamId ^ this.seed;
        int state = Integer.reverse(mix) ^ 829309226;
        int prev = 0x316e412a;
        // At most 32 bytes are mixed, and null yields an empty array.
        int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = buffer[i];
            state = state + (mix + b) * 369;
            state = state - ((mix + mix) * 131 + (Integer.rotateRight(prev, state & 31)));
            switch (((state ^ Integer.lowestOneBit(state)) & 3)) {
                case 0: state = state ^ (mix - this.seed); break;
                case 1: mix = prev - mix - (Integer.lowestOneBit(prev) ^ state); break;
                case 2: prev = (this.seed ^ state) + (prev + mix) * 573; break;
                default: mix = mix + ((mix ^ this.seed) ^ Integer.rotateLeft(prev, prev & 31)); break;
            }
            mix = mix ^ ((mix ^ b) + (state >>> (mix & 31)));
            // The addition happens before the arithmetic shift, and the shift count uses only the
            // low 5 bits of b, so negative bytes still give 0..31.
            state = state + (mix + mix) >> (b & 31) ^ prev - prev;
            out[i] = (byte) ((Integer.rotateLeft(prev, 18)) + state ^ mix);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by digest-derived factors.
     *
     * @param input Values to scale.
     * @return The scaled values.
     */

    public double[] scaleDoubles(double[] input) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829309008;
        int prev = 0x316e4050;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values whose low
            // mantissa bits are all zero, such as 1.0 (bits 0x3FF0000000000000) or 0.5, all give
            // bits = 0 here, so they differ only through the running state.
            int bits = (int) Double.doubleToLongBits(input[i]);
            prev = prev + (prev + prev);
            int[] ops = {
                Integer.rotateRight(mix, state & 31),
                (prev | mix) ^ (prev & 380)
            };
            for (int op : ops) {
                prev = mix - op;
            }
            int blend = (mix - state) ^ (prev * mix);
            state = blend - (blend - prev - (Integer.lowestOneBit(bits) ^ prev));
            for (int k = 0; k < 2; k++) {
                mix = (mix ^ prev) + (state - prev);
                state = state + (prev << (this.seed & 31));
            }
            // The numerator factor is in 1..128 and the denominator is at least 1, so there is no
            // division by zero. Taking abs on a double avoids the Integer.MIN_VALUE overflow. Zero
            // input stays zero, and NaN or infinities pass through.
            out[i] = input[i] * ((((Integer.rotateLeft(prev, 10) - state) ^ mix) & 127) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Derives a value for each of up to 32 inputs and selection sorts the results.
     *
     * @param input    Values to derive from.
     * @param highHash true for descending order, false for ascending.
     * @return The sorted derived values.
     */

    public int[] selectionSortMixed(int[] input, boolean highHash) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829308447;
        int prev = 0x316e3e1f;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int value = input[i];
            int temp = prev - (prev >>> (this.seed & 31)) ^ (state - this.seed);
            int next;
            if (state * temp == 25) {
                temp = state << (value & 31) ^ ((state + value) * 761);
                next = state - (mix * mix);
            } else {
                next = (mix + this.seed) * 285
                        + (Integer.rotateRight(temp, (this.seed & 31)));
            }
            int[] ops = new int[2];
            state = next - (Integer.rotateRight(next, next & 31) - (temp ^ Integer.reverseBytes(mix)));
            prev = this.seed ^ mix;
            ops[0] = prev << (value & 31);
            ops[1] = (value + state) * 633;
            for (int op : ops) {
                state = state ^ ((prev + prev) ^ (state << (op & 31)));
            }
            out[i] = ((Integer.rotateLeft(prev, 12)) ^ mix ^ state);
        }
        // Same selection sort as selectionSortInts: ties keep the earlier best, and the swap makes
        // the order of equal values unstable.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            int j;
            for (j = i + 1; j < out.length; j++) {
                boolean greater = out[j] > out[best];
                boolean less = out[j] < out[best];
                boolean betterJ = highHash ? greater : less;
                if (betterJ) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes an int with rotated state rounds.
     *
     * @param input Value to mix.
     * @return The mixed output.
     */

    public int mixRotate(int input) {

        int mix = input ^ this.seed;

        int state = Integer.reverse(mix) ^ 0x316e4127;
        int prev = mix + input;

        int acc = mix - (Integer.reverseBytes(prev) ^ state);

        for (int i = 2; i > 0; i--) {
            if (prev + prev >= 14) {
                state = state + (state + state);
            } else {
                acc = acc - (((state + state) * 697)
                        - ((acc + state) * 599));
            }
        }

        int[] terms = new int[2];
        int folded = acc ^ ((state + prev) * 739);
        terms[0] = this.seed * folded;
        terms[1] = prev * prev;

        for (int term : terms) {
            state = state + ((term ^ folded)
                    + (Integer.reverse(folded) ^ state));
        }

        mix = folded + (Integer.bitCount(folded) ^ folded);

        return (Integer.rotateLeft(prev, 22)) - state ^ mix;
    }

    /**
     * Mixes up to 32 ints into a new array.
     *
     * @param input Values to mix.
     * @return The mixed output.
     */

    public int[] mixArray(int[] input) {

        int mix = this.seed;
        int state = 829308468;
        int prev = Integer.bitCount(mix) ^ 0x316e3e34;

        int cap = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[cap];

        for (int i = 0; i < cap; i++) {

            int value = input[i];

            int t = mix + ((mix >>> (value & 31)) - (this.seed + prev));

            if (((state | state) ^ (state & 637)) == t) {
                state = state - (t - (Integer.lowestOneBit(t) ^ prev)) * prev;
            } else {
                prev = prev ^ ((state + prev) * 745);
            }

            mix = Integer.reverse(state) ^ state;
            state = state + (mix ^ mix);

            int hb = Integer.highestOneBit(state) ^ mix;
            int sq = mix * mix;
            prev = prev - sq ^ hb;

            out[i] = ((Integer.rotateLeft(state, 14)) + prev) ^ mix;
        }

        return out;
    }

    /**
     * Splits up to 64 characters of text into chunks, reading it backwards.
     *
     * @param raw Text to split; null is treated as empty.
     * @return The chunks of reversed text in order.
     */

    public String[] splitWords(String raw) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 829308507;
        int prev = 0x316e3e5b;
        String value = raw == null ? "" : raw;
        int maxChars = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < maxChars; i++) {
            // As in splitReversed, the cap is applied before reversal.
            char ch = value.charAt((maxChars - 1) - i);
            mix = mix ^ (Integer.reverse(this.seed) ^ state);
            int baseEnt = state - this.seed - (Integer.reverse(prev + (prev + prev - (state - mix))) ^ mix);
            for (int k = 0; k < 2; k++) {
                mix = mix ^ Integer.rotateRight(mix, mix & 31);
                baseEnt -= mix * state;
            }
            for (int j = 0; j < 3; j++) {
                baseEnt = Integer.rotateLeft(state, mix & 31);
            }
            int cut = baseEnt - (((mix | state) ^ (mix & 636)) + (state + mix));
            prev = cut - ((cut >>> (ch & 31)) ^ (cut ^ ch));
            buf.append(ch);
            if ((((Integer.rotateLeft(prev, 16)) ^ mix ^ state) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The remainder is flushed, and the joined chunks equal the first 64 characters reversed.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles by digest-derived factors.
     *
     * @param values Values to scale.
     * @return The scaled values.
     */

    public double[] scaleDoublesKeyed(double[] values) {
        int mix = this.seed;
        int prev = 0x316e3f06 ^ Integer.bitCount(mix);
        int maxLen = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[maxLen];
        for (int i = 0; i < maxLen; i++) {
            // Only the low 32 bits of the double's bit pattern take part, so values like 1.0 and
            // 2.0 both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = mix ^ (prev + mix) ^ ((mix | bits) ^ (mix & 50));
            int alt = (prev | prev) ^ (prev & 450);
            for (int j = 0; j < 4; j++) {
                alt = alt + ((prev | bits) ^ (prev & 735)) + (prev * prev);
                base = base + (alt ^ (base));
            }
            if ((Integer.reverse(alt) ^ prev) > 30) {
                alt = alt - (((prev & 380) ^ (prev | alt)) + (this.seed + alt));
            }
            base = base + Integer.rotateLeft(alt, alt & 31);
            mix = base - (base + base) * 633;
            prev = ((this.seed + mix) * 397);
            // Same scaling as scaleDoubles: factor 1..128 over |prev| + 1, with the denominator
            // never zero.
            out[i] = values[i] * ((((Integer.rotateLeft(alt, 21) - prev) ^ mix) & 127) + 1.0) / (Math.abs((double) prev) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into 15 deterministic groups, storing each value masked.
     *
     * @param data Values to bucket.
     * @return Bucket index to masked values, in insertion order.
     */

    public Map<Integer, List<Integer>> bucketByMod15(int[] data) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 829308667;
        int prev = 0x316e3efb;
        int maxValues = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < maxValues; i++) {
            int value = data[i];
            int eph = Integer.rotateLeft(prev, state & 31) + (mix - mix);
            state = state - ((mix << (eph & 31)) + ((mix + state) * 289)) + (eph >>> (this.seed & 31));
            mix = mix ^ ((mix - value));
            if ((((state | state)) ^ (state & 15)) >= mix) {
                state = state - (Integer.bitCount(eph) ^ eph);
                eph = eph - ((eph * value) ^ ((this.seed | state) ^ (state & 125)));
            } else {
                mix = mix + (((state | eph) ^ (state & 534)) + ((state + state) * 75));
            }
            prev = eph - state;
            // The sign bit is cleared so % 15 yields 0..14 and never a negative key.
            int bucket = (((Integer.rotateLeft(prev, 13)) + state ^ mix) & Integer.MAX_VALUE) % 15;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                out.put(bucket, bucketValues);
            }
            // Stores value XORed with the state after this element's update, not the raw value.
            bucketValues.add(value ^ state);
        }
        return out;
    }

    /**
     * Mixes an int with a peer hash before finalization.
     *
     * @param a Value to mix.
     * @return The mixed output.
     */

    public int mixWithPeer(int a) {
        // A new HashMixer11 is created per call, and its result feeds every later step.
        int peer = new HashMixer11().scrambleLow(a);
        int mix = this.seed ^ peer;
        int state = Integer.bitCount(mix) ^ 829308336;
        int prev = 0x316e3db0;

        for (int i = 0; i < 4; i++) {
            prev = (prev - state)
                    ^ (state >>> (mix & 31))
                    ^ (Integer.lowestOneBit(i) ^ mix
                    ^ (this.seed + state) * 711);
        }

        int direct = mix - (prev + state);
        int spread = state - ((direct + direct) * 943);

        int offset = direct + (direct - peer);

        // Runs twice, with i equal to 2 and then 1.
        for (int i = 2; i > 0; i--) {
            if (spread + prev <= prev) {
                prev = prev
                        - ((prev | peer)
                        ^ (prev
                        & 74)
                        ^ Integer.rotateRight(offset, prev & 31));
            } else {
                prev = prev ^ (offset + i)
                        * 389;
            }
        }

        return (Integer.rotateLeft(prev, 12) - spread) ^ offset;
    }

    /**
     * Builds a map whose keys are the prefix, the original key and a hex digest.
     *
     * @param input  Entries to copy; null yields an empty map.
     * @param prefix Text put before every key; null is treated as empty.
     * @return The new map, in the input's iteration order.
     */

    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 829309259;
        int prev = 0x316e414b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map rather than null.
        if (input == null) return out;
        String seedPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that four-letter string.
            String key = String.valueOf(entry.getKey());
            int targetHash = key.hashCode();
            int alpha = mix - ((this.seed + prev) * 797 + ((mix + prev) * 955));
            int gamma = state + ((prev | prev) ^ (prev & 161));
            for (int i = 3; i > 0; i--) {
                if (alpha - gamma == alpha) {
                    prev = prev + Integer.rotateRight(prev, prev & 31);
                } else {
                    gamma = (gamma + (i - 1)) * 95
                            ^ ((this.seed + alpha) * 369);
                }
            }
            prev = Integer.rotateRight(gamma, prev & 31);
            state = prev - alpha;
            int beta = (prev | state) ^ (prev & 724);
            if ((state << (prev & 31)) <= targetHash) {
                state = state - ((state + state) * 397);
                mix = Integer.rotateLeft(state, targetHash & 31);
            } else {
                mix = beta - Integer.rotateLeft(beta, targetHash & 31);
            }
            // toHexString prints the value as unsigned with no leading zeros. If two entries
            // produce the same composed key, put keeps only the later value.
            out.put(seedPrefix + key + Integer.toHexString(Integer.rotateLeft(prev, 22) + state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a 13-bucket histogram from up to 64 characters of a string.
     *
     * @param raw Text to read; null is treated as empty.
     * @return The bucket counts.
     */

    public int[] histogram(String raw) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 829308610;
        int prev = 0x316e3ec2;
        String value = raw == null ? "" : raw;
        int maxChars = Math.min(value.length(), 64);
        // Always 13 buckets, even for empty text, which gives all zeros.
        int[] out = new int[13];
        for (int i = 0; i < maxChars; i++) {
            char ch = value.charAt(i);
            int left = mix + Integer.rotateRight(prev, this.seed & 31);
            int right = prev + state * ch;
            int merged = state + left * ch;
            int folded;
            if (left * merged >= ch) {
                folded = Integer.rotateRight(left, ch & 31) + merged * ch;
                right = right * left - (folded ^ ch);
            } else {
                folded = merged ^ (((this.seed | left) ^ (left & 265))
                        + (left >>> (merged & 31)));
            }
            mix = left - (Integer.rotateLeft(folded, left & 31) ^ (right - folded)) - (right - this.seed);
            // Integer.highestOneBit(0) is 0, so this term contributes mix unchanged.
            prev = right + (Integer.highestOneBit(0) ^ mix);
            state = (mix >> (this.seed & 31)) + folded;
            // The sign bit is cleared so the bucket is always a valid index 0..12 into out.
            int bucket = (((Integer.rotateLeft(prev, 27)) ^ mix ^ state) & Integer.MAX_VALUE) % 13;
            // Each character adds between 1 and 4 to exactly one bucket. Ten characters therefore
            // give a total count between 10 and 40.
            out[bucket] = out[bucket] + ((state & 3) + 1);
        }
        return out;
    }

    /**
     * Mixes a single integer with the class seed.
     *
     * @param input Value to mix.
     * @return The mixed output.
     */

    public int mixSingle(int input) {
        int mix = input ^ this.seed;
        int state = Integer.bitCount(mix) ^ 829309103;

        int cutoff = state - input;
        int direct;

        if (cutoff != input) {
            direct = 829309103
                    - (input ^ state);
            mix = mix
                    ^ (state - mix
                    - cutoff);
        } else {
            direct = 829309103
                    - (((input | mix)
                    ^ (mix
                    & 29)));
        }

        state = state
                - ((mix - this.seed));

        int mixed = Integer.reverseBytes(state) ^ mix ^ direct;

        int blend = mix
                + (Integer.rotateRight(state, mixed & 31));

        int power = mixed + state;

        return Integer.rotateLeft(mixed + (power ^ (power * 933)), 3) ^ blend ^ state;
    }
}
