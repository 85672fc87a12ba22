/*
 * Each routine here scrambles its arguments deterministically. It seeds local working integers
 * from the state field and a constant of its own, then walks a capped prefix of the input: 32
 * array elements, 64 characters, a 16 by 16 corner of a matrix, or 64 generated items. For each
 * element it updates those integers with shifts, rotations, wrapping multiplications and XORs, and
 * builds its output from them. No routine assigns state or any other field, so for a fixed state
 * each call depends only on its arguments. Results take several shapes: packed 64-bit checksums,
 * per-element arrays, sorted derived arrays, counted or grouped maps, split strings and printable
 * text.
 */
package app.hash75;

import app.hash93.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines. Each one mixes its input with the instance state
 * and caps how many elements or characters it reads.
 */
public final class HashMixer5 {
    /**
     * Every routine copies this seed into its working values on entry and rereads it in the mixing
     * steps. Nothing here assigns it, so a value written from outside changes the results of every
     * later call.
     */
    public int state;
    public final long key;

    /**
     * Every instance starts from the same fixed seed, so two new instances return identical
     * results for identical arguments until something assigns state.
     */
    public HashMixer5() {
        this.state = 366921;
        this.key = 795133031L;
    }

    /**
     * Reduces up to 32 longs to one 64-bit value and reads the capped prefix backwards: with 40
     * elements it reads indices 31 down to 0 and never reads 32 through 39. A null or empty array
     * skips the loop and returns the packed starting values, which come from state alone.
     */
    public long foldLongs(long[] values) {
        int safeHash = state;
        int accumulator = 795133452;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133452;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds the element to 32 bits by XORing its high and low halves. For
            // 0x0000000100000002L that is 1 ^ 2 = 3, and -1L folds to 0 because both halves are
            // all ones.
            int folded = (int) (value ^ (value >>> 32));
            mixed -= (mixed >> (state & 31)) - (accumulator ^ Integer.bitCount(state));
            accumulator = safeHash ^ folded;
            int step;
            // The test reads only safeHash, which the previous element produced, so which branch
            // runs can change from element to element.
            if ((Integer.reverseBytes(safeHash) ^ safeHash) < safeHash) {
                mixed -= Integer.rotateRight(safeHash, mixed & 31);
                step = safeHash - (Integer.bitCount(safeHash) ^ safeHash);
            } else {
                step = safeHash ^ (Integer.reverseBytes(accumulator) ^ mixed) - (mixed - folded);
            }
            for (int round = 0; round < 2; round++) {
                step ^= accumulator - state - (step << (state & 31));
            }
            int rotated = step ^ Integer.rotateLeft(accumulator, step & 31);
            // Java binds & before ^ and + before both, so this reads ((rotated & 837) ^ (rotated |
            // state)) + (state ^ accumulator). Adding parentheses that regroup it would change
            // every result.
            safeHash = (rotated & 837 ^ (rotated | state)) + (state ^ accumulator);
        }
        int finalHash = Integer.rotateLeft(accumulator, 13) ^ safeHash ^ mixed;
        // Packs two ints into a long, with finalHash in the high 32 bits and accumulator in the
        // low 32. The mask blocks sign extension: an accumulator of -1 contributes 0xFFFFFFFF
        // instead of widening to -1L and flipping every high bit.
        return ((long) finalHash << 32) ^ ((long) accumulator & 4294967295L);
    }

    /**
     * Spreads the first 64 characters over four counters. Each character adds between 1 and 4 to
     * one counter, so a 10-character string leaves counters that sum to somewhere from 10 to 40.
     * Null is treated as the empty string and gives four zeros.
     */
    public int[] stringBuckets(String text) {
        int safeHash = state;
        int accumulator = 795133172;
        int mixed = Integer.bitCount(safeHash) ^ 795133172;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        int[] result = new int[4];
        for (int i = 0; i < length; i++) {
            char code = safeText.charAt(i);
            // The loop starts at 0 and counts down, so it runs exactly once, with round equal to
            // 0.
            for (int round = 0; round >= 0; round--) {
                if (state + mixed <= 30) {
                    accumulator ^= accumulator >> (safeHash & 31);
                } else {
                    safeHash += mixed >>> (mixed & 31) ^ Integer.rotateLeft(accumulator, round & 31);
                }
            }
            accumulator -= mixed + safeHash + (accumulator + safeHash) * 131;
            mixed = Integer.bitCount(code) ^ safeHash;
            int signal = state ^ mixed;
            safeHash = (safeHash ^ (safeHash ^ accumulator ^ mixed + accumulator)) - (Integer.rotateLeft(accumulator, code & 31) ^ signal);
            // Clearing the sign bit before the remainder keeps the index in 0..3. A raw value of
            // -5 becomes 2147483643, and 2147483643 % 4 is 3, whereas -5 % 4 is -1 and would
            // throw.
            result[((Integer.rotateLeft(accumulator, 5) + mixed ^ safeHash) & Integer.MAX_VALUE) % 4] += (mixed & 3) + 1;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a new int at the same index, so the output length is
     * min(length, 32) and null gives an empty array. safeHash, mixed and accumulator carry from
     * element to element, so changing values[0] can change every later output.
     */
    public int[] mixInts(int[] values) {
        int safeHash = state;
        int accumulator = 795133864;
        int mixed = Integer.bitCount(safeHash) ^ 795133864;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int blended = safeHash - mixed + (accumulator + state) * 845;
            mixed += accumulator ^ mixed;
            int shifted = blended + (blended >> (accumulator & 31));
            accumulator -= shifted + state - ((shifted | state) ^ shifted & 516);
            safeHash = shifted & 596 ^ (shifted | mixed);
            // & binds before ^, so the test is (mixed | state) ^ (mixed & 55) compared with 1.
            // Only the first branch brings the current element into accumulator.
            if (((mixed | state) ^ mixed & 55) >= 1) {
                accumulator = Integer.rotateLeft(safeHash, state & 31) - (accumulator - value);
            } else {
                mixed += Integer.reverseBytes(accumulator) ^ mixed ^ (Integer.highestOneBit(safeHash) ^ mixed);
            }
            // + groups before ^, so this is (rotateLeft(accumulator, 16) + mixed) ^ safeHash.
            result[i] = Integer.rotateLeft(accumulator, 16) + mixed ^ safeHash;
        }
        return result;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor from the running values. The
     * multiplier is 1 to 128 and the divisor, |mixed| + 1, is at least 1, so the sign is kept and
     * the size never exceeds 128 times the input. Very large inputs can still overflow to infinity
     * in the intermediate product.
     */
    public double[] mixDoubles(double[] values) {
        int safeHash = state;
        int accumulator = 795133143;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133143;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern. 1.0 and 2.0 both have a
            // zero low half, so they feed identical bits here and differ only through the final
            // multiplication.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 4; round++) {
                // Four rounds per element. Each round subtracts a multiple of state + mixed from
                // safeHash, then pulls mixed down by accumulator shifted right by safeHash's low
                // five bits.
                safeHash -= (state + mixed) * 401;
                mixed -= accumulator >>> (safeHash & 31);
            }
            int delta = mixed - safeHash;
            int next = accumulator - ((Integer.reverse(bits) ^ safeHash) - (Integer.highestOneBit(delta) ^ safeHash));
            mixed = delta + delta * delta;
            accumulator = next + (Integer.reverse(next) ^ mixed);
            // Casting mixed to double before Math.abs matters: for Integer.MIN_VALUE an int abs
            // stays negative, while the double form gives 2147483648.0 and keeps the divisor
            // positive.
            result[i] = values[i] * (((Integer.rotateLeft(accumulator, 5) - mixed ^ safeHash) & 127) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return result;
    }

    /**
     * Copies every entry of source, with no cap, into a new insertion-ordered map. Each new key is
     * prefix, then the original key text, then a hex tag; values go through String.valueOf. The
     * running values advance once per entry, so a key's tag depends on where it falls in the
     * source's iteration order. For a HashMap source that order is whatever the map yields.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int safeHash = state;
        int accumulator = 795133879;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133879;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns an empty map before prefix is looked at.
        if (source == null) {
            return result;
        }
        // A null prefix adds nothing to the new keys.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            int[] buckets = new int[4];
            // String.valueOf turns a null key into the text "null" instead of failing, and the
            // value below is converted the same way.
            String keyText = String.valueOf(entry.getKey());
            int hash = keyText.hashCode();
            mixed -= Integer.lowestOneBit(mixed) ^ safeHash;
            int spread = accumulator ^ (state ^ accumulator);
            safeHash = safeHash + accumulator - (spread >> (spread & 31));
            buckets[0] = safeHash * safeHash;
            buckets[1] = mixed * safeHash;
            buckets[2] = (safeHash | hash) ^ safeHash & 177;
            // >>> takes only the low five bits of the key's hashCode as the shift count, so the
            // count is always 0..31.
            buckets[3] = spread >>> (hash & 31);
            for (int index = 0; index < 4; index++) {
                safeHash = Integer.bitCount(buckets[index]) ^ mixed;
            }
            accumulator = spread - (spread ^ spread);
            // If two entries produce the same new key text, put keeps the first entry's position
            // in the map and the later value replaces the earlier one.
            result.put(safePrefix + keyText + Integer.toHexString(Integer.rotateLeft(accumulator, 9) + mixed ^ safeHash), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag. Keys appear
     * in first-seen order. The tag comes from running values that carry between elements, so the
     * same text at two positions can get different tags and be counted separately. A null element
     * uses hash 0 and contributes empty text.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int safeHash = state;
        int accumulator = 795133086;
        int mixed = Integer.reverse(safeHash) ^ 795133086;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int floor = value == null ? 0 : value.hashCode();
            // & binds before ^, so the last term is (accumulator | accumulator) ^ (accumulator &
            // 323).
            int blended = mixed ^ state ^ ((accumulator | accumulator) ^ accumulator & 323);
            int shift = blended + ((safeHash | blended) ^ safeHash & 725);
            for (int round = 0; round < 3; round++) {
                Integer.rotateRight(safeHash, floor & 31);
                accumulator = safeHash - state;
            }
            // Unsigned shift, so accumulator's top bits fill with zeros whatever its sign.
            accumulator >>>= shift & 31;
            mixed = Integer.reverse(floor) ^ accumulator ^ accumulator - floor;
            safeHash ^= accumulator * mixed;
            String text = values[i];
            // The tag is a value from 0..31 written in hex, so it is one character ("0" to "f") or
            // two ("10" to "1f"). Because its length varies, text "a1" with tag 0 and text "a"
            // with tag 16 both form "a10" and share one count.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 27) ^ safeHash ^ mixed) & 31);
            Integer current = result.get(key);
            // The first occurrence stores 1, and each repeat stores one more than the stored
            // count.
            result.put(key, current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Combines two ints and state into one int. The seed right ^ left ^ state is the same if the
     * arguments are swapped, but left also enters safeHash on its own, so combine(a, b) and
     * combine(b, a) need not agree.
     */
    public int combine(int left, int right) {
        int seed = right ^ left ^ state;
        int accumulator = Integer.reverse(seed) ^ 795133358;
        // + binds before ^, so this is seed ^ (state + 795133358).
        int mixed = seed ^ state + 795133358;
        int doubled = mixed + mixed;
        int safeHash = 795133358 - (accumulator - mixed) - (left ^ mixed ^ doubled);
        // Four rounds. Each compares state ^ accumulator with safeHash as signed ints to choose
        // its update, and safeHash stays fixed through them.
        for (int i = 0; i < 4; i++) {
            if ((state ^ accumulator) > safeHash) {
                accumulator += (accumulator + accumulator) * 115 - (Integer.reverseBytes(safeHash) ^ safeHash);
            } else {
                accumulator ^= safeHash + mixed;
            }
        }
        int total = accumulator + doubled;
        // Runs twice, first with round 1 and then with round 0, so Integer.bitCount(round) is 1 on
        // the first pass and 0 on the second.
        for (int round = 1; round >= 0; round--) {
            int shifted = safeHash - (doubled - Integer.rotateLeft(total, mixed & 31));
            safeHash = shifted + ((Integer.bitCount(round) ^ shifted) - doubled * 339);
        }
        return Integer.rotateLeft(safeHash, 21) ^ mixed ^ total;
    }

    /**
     * Makes one byte per input byte for the first 32, with salt mixed into salted. Java bytes are
     * signed, so an input of (byte) 0xFF enters the arithmetic as -1 and gives a shift of 31. Only
     * the low 8 bits of each final int reach the result.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int salted = salt ^ state;
        int accumulator = 795133705;
        int mixed = Integer.reverseBytes(salted) ^ 795133705;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            // (accumulator ^ value) - (mixed - mixed) is evaluated first because - binds before ^,
            // and that result is then XORed with salted.
            int blended = salted ^ (accumulator ^ value) - (mixed - mixed);
            int spread = blended + (accumulator + blended) * 799;
            Integer.bitCount(value);
            Integer.rotateRight(spread, state & 31);
            int product = mixed * value;
            for (int round = 0; round < 4; round++) {
                // Multiplies accumulator by state four times, that is by state to the fourth power
                // modulo 2^32, before the current byte feeds it again below.
                accumulator *= state;
            }
            int shift = value & 31;
            // The rotation count, shift, comes from the current byte, so equal bytes at different
            // positions still rotate by the same amount.
            salted = (spread ^ Integer.rotateRight(accumulator, shift) - spread * spread) + (mixed - value - product);
            for (int round = 0; round < 4; round++) {
                // The comparison with 12 picks between adding salted unsigned-shifted right by
                // shift and subtracting a rotation of salted by mixed's low five bits.
                if ((Integer.reverse(mixed) ^ accumulator) != 12) {
                    accumulator += salted >>> shift;
                } else {
                    accumulator -= Integer.rotateLeft(salted, mixed & 31);
                }
            }
            // Only the low 8 bits survive the cast, so results wrap: an int of 0x1FF becomes
            // (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(accumulator, 17) ^ salted ^ mixed);
        }
        return result;
    }

    /**
     * Reduces the first 32 longs, read front to back, to one packed 64-bit value. A null or empty
     * array returns the packed starting values, which come from state alone.
     */
    public long checksumLongs(long[] values) {
        int safeHash = state;
        int accumulator = 795134021;
        int mixed = Integer.reverse(safeHash) ^ 795134021;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int floor = (int) (value ^ (value >>> 32));
            // Equivalent to multiplying accumulator by floor + 1 modulo 2^32, so a folded element
            // of -1 sets accumulator to 0 at this step.
            accumulator += accumulator * floor;
            // Signed comparison of a sum that can wrap: a large positive safeHash plus floor can
            // go negative and fail the test.
            if (safeHash + floor < accumulator) {
                mixed = (Integer.bitCount(mixed) ^ safeHash) + ((safeHash | safeHash) ^ safeHash & 783);
                safeHash ^= accumulator + accumulator;
            } else {
                accumulator ^= (mixed | floor) ^ mixed & 372;
            }
            int doubled = mixed + mixed;
            // Each round computes (accumulator - mixed) + (accumulator + mixed), which wraps to
            // twice accumulator, so the four rounds multiply it by 16 modulo 2^32.
            for (int round = 0; round < 4; round++) {
                accumulator = accumulator - mixed + (accumulator + mixed);
            }
            mixed ^= accumulator - mixed + doubled;
            int offset = floor + safeHash;
            safeHash ^= offset + offset;
        }
        // Same high and low packing as the other checksums. Here the high half uses a rotation of
        // 28, and the mask keeps accumulator's sign bit out of the upper word.
        return (((long) (Integer.rotateLeft(accumulator, 28) ^ safeHash ^ mixed)) << 32) ^ ((long) accumulator & 4294967295L);
    }

    /**
     * Generates min(64, max(0, count)) longs from state and count alone. A negative count gives an
     * empty list and 100 gives 64 entries. count is also XORed into the seed, so the list for one
     * count need not be a prefix of the list for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int safeHash = state ^ count;
        Integer.bitCount(safeHash);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int accumulator = 795133760;
        for (int i = 0; i < limit; i++) {
            int candidate = (safeHash + state) * 987;
            int spread = safeHash - (Integer.lowestOneBit(state) ^ accumulator ^ ((safeHash | i) ^ safeHash & 9));
            // & 3 gives 0..3 even when its operand is negative. Case 0 falls to default, so that
            // step changes neither candidate nor accumulator.
            switch ((spread ^ candidate) & 3) {
                case 1:
                    accumulator ^= spread * spread ^ Integer.rotateLeft(candidate, accumulator & 31);
                    break;
                case 2:
                    candidate -= spread * spread;
                    break;
                case 3:
                    candidate = (Integer.lowestOneBit(i) ^ candidate) - (candidate - i);
                    break;
                default:
                    break;
            }
            // safeHash is rebuilt from accumulator and the index on every step instead of carried,
            // so the chain between steps runs through accumulator and i.
            safeHash = (accumulator + i) * 831;
            accumulator += Integer.rotateRight(accumulator, state & 31);
            int total = (safeHash + safeHash) * 285 + (candidate + accumulator);
            int folded = total ^ (total ^ accumulator) - (state + total);
            // + groups before ^, so the high half is safeHash ^ (rotateLeft(accumulator, 30) +
            // folded). The low half is accumulator, masked against sign extension.
            result.add((((long) (safeHash ^ Integer.rotateLeft(accumulator, 30) + folded)) << 32)
                    ^ ((long) accumulator & 4294967295L));
        }
        return result;
    }

    /**
     * Derives one int for each of the first 32 inputs and returns those derived values sorted, not
     * the inputs. safeHash carries from element to element, so reordering the input can change
     * which values come out, not just their order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int safeHash = Integer.reverseBytes(state) ^ 795133708;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // mixed restarts for every element from safeHash and the element. Only safeHash
            // carries between elements.
            int mixed = (795133708 + safeHash) * 185 + 795133708 * value;
            for (int round = 0; round < 3; round++) {
                // & binds before ^, so the test is (mixed | mixed) ^ (mixed & 522) compared with
                // the constant. It is checked on each of three rounds per element.
                if (((mixed | mixed) ^ (mixed & 522)) != 795133708) {
                    mixed += ((safeHash - mixed) ^ ((mixed + mixed) * 841));
                } else {
                    mixed = safeHash - mixed;
                }
            }
            int left = mixed ^ ((safeHash | 795133708) ^ safeHash & 315);
            safeHash ^= state ^ left ^ Integer.rotateLeft(795133708, value & 31);
            // - groups before ^ and + after, so this reads (rotateLeft(795133708, 11) - safeHash)
            // ^ (left + (value + safeHash)).
            sorted[i] = Integer.rotateLeft(795133708, 11) - safeHash ^ left + (value + safeHash);
        }
        // insertion sort; descending puts the largest value first
        for (int i = 1; i < sorted.length; i++) {
            int pivot = sorted[i];
            int j = i - 1;
            // Strict comparisons mean equal values never move past each other, so the sort is
            // stable. With at most 32 elements, the worst case is 496 comparisons.
            while (j >= 0 && (descending ? sorted[j] < pivot : sorted[j] > pivot)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour needs no move. If j reaches -1, pivot
            // lands at index 0.
            sorted[j + 1] = pivot;
        }
        return sorted;
    }

    /**
     * Hashes at most 16 rows by 16 columns and reads each row right to left: a row of 20 entries
     * is read from index 15 down to 0. A null row is skipped and leaves the running values
     * untouched. Ragged rows work because each row's length is capped on its own.
     */
    public long hashMatrix(int[][] matrix) {
        int safeHash = state;
        int accumulator = 795133941;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133941;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][cols - 1 - j];
                    int spread = accumulator ^ (Integer.reverse(safeHash) ^ accumulator);
                    // << binds before ^, so this is mixed ^ (spread << (state & 31)).
                    int shifted = mixed ^ spread << (state & 31);
                    // The product can wrap negative, so the branch depends on the 32-bit result
                    // and not on the true product.
                    if ((state + safeHash) * 743 >= 14) {
                        int sum = safeHash + spread;
                        spread = spread - (sum ^ sum) - (safeHash - shifted);
                    } else {
                        safeHash = Integer.rotateRight(shifted, shifted & 31);
                    }
                    // Grouping is (shifted | safeHash) ^ (shifted & 661), since & binds before ^.
                    int masked = (shifted | safeHash) ^ shifted & 661;
                    accumulator = spread - (masked ^ safeHash + state);
                    mixed = shifted ^ ((accumulator | state) ^ accumulator & 673) - (safeHash - shifted);
                }
            }
        }
        // Packs (rotateLeft(accumulator, 17) ^ safeHash ^ mixed) into the high word and
        // accumulator, without sign extension, into the low word.
        return (((long) (Integer.rotateLeft(accumulator, 17) ^ safeHash ^ mixed)) << 32) ^ ((long) accumulator & 4294967295L);
    }

    /**
     * Mixes one int by first passing it through a newly built Hasher's mixSingle, then combining
     * that code with state. A four-step loop follows, then one of four adjustments chosen by low
     * bits.
     */
    public int scramble(int value) {
        int code = new Hasher().mixSingle(value);
        int mixed = state ^ code;
        int accumulator = 795133291;
        int carry = Integer.bitCount(mixed) ^ 795133291;
        int counter = 4;
        // A do-while with counter starting at 4 runs four times: the test sees 3, 2, 1 and then 0,
        // which ends it.
        do {
            int step = accumulator - Integer.rotateRight(carry, code & 31);
            accumulator = step ^ (mixed + step) * 299;
        } while (--counter > 0);
        // Groups as ((mixed | state) ^ (mixed & 768)) & 3. 768 has no bits in the lowest two
        // places, so the case depends only on the low two bits of mixed | state.
        switch (((mixed | state) ^ mixed & 768) & 3) {
            case 0:
                carry += accumulator + accumulator;
                break;
            case 1:
                mixed += Integer.rotateRight(carry, state & 31) - Integer.rotateLeft(carry, state & 31);
                break;
            case 2:
                carry += carry >>> (accumulator & 31);
                break;
            default:
                accumulator ^= Integer.reverseBytes(code) ^ carry;
                break;
        }
        // >> binds before ^ and - before ^, so this is rotateLeft(((accumulator ^ (carry >> s)) +
        // state) * 957, 7) ^ (mixed - (carry + state)) ^ carry.
        return Integer.rotateLeft(((accumulator ^ carry >> (state & 31)) + state) * 957, 7) ^ mixed - (carry + state) ^ carry;
    }

    /**
     * Tallies the first 32 strings like countStrings, with its own mixing and a rotation of 24 for
     * the tag. The mixing uses the hashCode of the untrimmed string, so " x " and "x" trim to the
     * same text but can still get different tags and separate counts.
     */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int safeHash = state;
        int accumulator = 795133240;
        int mixed = Integer.reverse(safeHash) ^ 795133240;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int floor = value == null ? 0 : value.hashCode();
            int blended = accumulator + (state * accumulator + (accumulator << (mixed & 31)));
            int spread;
            // The product wraps on overflow, so which branch runs depends on its 32-bit value.
            if (blended * safeHash >= mixed) {
                mixed ^= blended + mixed ^ Integer.rotateRight(blended, blended & 31);
                spread = state ^ mixed;
            } else {
                // floor, the element's hashCode, reaches spread only on this path. The other path
                // uses it only later, in accumulator.
                spread = blended + ((safeHash ^ floor) + safeHash * mixed);
            }
            mixed -= Integer.bitCount(spread) ^ safeHash;
            int product = state * mixed;
            int folded = spread ^ Integer.bitCount(spread) ^ product;
            accumulator = folded ^ floor * safeHash - Integer.rotateLeft(folded, mixed & 31);
            safeHash += Integer.lowestOneBit(accumulator) ^ safeHash;
            Integer.rotateLeft(accumulator, safeHash & 31);
            // Each round multiplies safeHash by 1 - state modulo 2^32, so four rounds multiply it
            // by (1 - state) to the fourth power.
            for (int round = 0; round < 4; round++) {
                safeHash -= state * safeHash;
            }
            String text = values[i];
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 24) ^ safeHash ^ mixed) & 31);
            Integer current = result.get(key);
            result.put(key, current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 divided by |mixed| + 1, as
     * mixDoubles does. Here the factor at each index comes from running values that start from
     * state, so for a given state the i-th factor is the same whatever the inputs are.
     */
    public double[] scaleDoubles(double[] values) {
        int safeHash = state;
        int accumulator = 795133790;
        int mixed = Integer.reverse(safeHash) ^ 795133790;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            mixed -= safeHash ^ safeHash;
            accumulator ^= safeHash * accumulator + (Integer.reverse(accumulator) ^ accumulator);
            // Runs with round 1, then 0. With round 1 the test compares safeHash with itself and
            // fails, so that pass takes the second branch. With round 0 it holds only when
            // safeHash is negative.
            for (int round = 1; round >= 0; round--) {
                if (safeHash * round > safeHash) {
                    accumulator = Integer.rotateLeft(safeHash, accumulator & 31) - accumulator * mixed;
                } else {
                    mixed = Integer.rotateLeft(accumulator, round & 31) ^ accumulator * round;
                }
            }
            safeHash ^= (safeHash | safeHash) ^ safeHash & 933;
            // The rotation of 2 is the only place the output formula differs from mixDoubles. The
            // sign is still kept, and the divisor is still at least 1.
            result[i] = values[i] * (((Integer.rotateLeft(accumulator, 2) - mixed ^ safeHash) & 127) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return result;
    }

    /**
     * Reduces the first 32 longs, front to back, to a packed 64-bit value. For each element it
     * picks one of three blends using the low bits of safeHash and the folded element.
     */
    public long mixLongs(long[] values) {
        int safeHash = state;
        int accumulator = 795133707;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133707;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int floor = (int) (value ^ (value >>> 32));
            mixed += safeHash - floor;
            int blended;
            // The selector is ((safeHash | floor) ^ (safeHash & 189)) & 3. Values 0 and 1 have
            // their own blends, and 2 and 3 both fall to default.
            switch (((safeHash | floor) ^ safeHash & 189) & 3) {
                case 0:
                    blended = safeHash - state * accumulator;
                    break;
                case 1:
                    blended = safeHash + (mixed - floor - (mixed - accumulator));
                    break;
                default:
                    blended = safeHash + floor;
                    break;
            }
            int base = accumulator + (blended - blended);
            // ^ binds last, so spread is base ^ (blended + base + rotateRight(base, state & 31)).
            int spread = base ^ blended + base + Integer.rotateRight(base, state & 31);
            accumulator = spread + (spread >>> (mixed & 31));
            int weight = (state + accumulator) * 639;
            // highestOneBit keeps only floor's top set bit. A negative floor gives
            // Integer.MIN_VALUE, and 0 gives 0.
            safeHash = (blended ^ Integer.highestOneBit(floor)) + weight;
        }
        // Packing as elsewhere, with a rotation of 11 in the high half.
        return (((long) (Integer.rotateLeft(accumulator, 11) ^ safeHash ^ mixed)) << 32) ^ ((long) accumulator & 4294967295L);
    }

    /**
     * Derives up to 32 ints from the inputs and the running values, then insertion-sorts the new
     * array in place. The input array is never written, and a null input gives an empty result.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int safeHash = state;
        int accumulator = 795133320;
        int mixed = Integer.bitCount(safeHash) ^ 795133320;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int blended = accumulator ^ Integer.rotateRight(safeHash, accumulator & 31);
            // * binds before &, so the selector is (blended * blended) & 3, taken from the wrapped
            // 32-bit square.
            switch (blended * blended & 3) {
                case 0:
                    blended += safeHash * value - Integer.rotateRight(safeHash, value & 31);
                    break;
                case 1:
                    safeHash += (blended >> (state & 31)) + (blended >> (blended & 31));
                    break;
                default:
                    blended -= mixed ^ mixed;
                    break;
            }
            // & binds before ^, so the first term is (mixed | safeHash) ^ (mixed & 33).
            int adjusted = blended - (((mixed | safeHash) ^ mixed & 33) + (safeHash ^ safeHash));
            for (int round = 0; round < 3; round++) {
                int step;
                // On a failed test safeHash is reset from adjusted and the round before step is
                // added. highestOneBit of round 0, 1 and 2 is 0, 1 and 2.
                if (((state | safeHash) ^ safeHash & 963) >= adjusted) {
                    step = (Integer.reverse(mixed) ^ mixed) + mixed * mixed;
                } else {
                    safeHash = Integer.highestOneBit(round) ^ adjusted;
                    step = mixed - state;
                }
                safeHash += step;
            }
            accumulator = adjusted ^ safeHash << (adjusted & 31);
            sorted[i] = Integer.rotateLeft(accumulator, 4) + mixed ^ safeHash;
        }
        // The same stable insertion sort as in sortInts: ascending unless descending is true, in
        // which case the largest value comes first.
        for (int i = 1; i < sorted.length; i++) {
            int pivot = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < pivot : sorted[j] > pivot)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = pivot;
        }
        return sorted;
    }

    /**
     * Mixes one int with state through three conditional rounds and a final combining pass. The
     * result XORs the bit-reversed input with the derived values.
     */
    public int mixRound(int value) {
        int mixed = state ^ value;
        int safeHash = (795133108 >>> ((Integer.bitCount(mixed) ^ 795133108) & 31)) + (mixed - 795133108);
        int spread = 795133108 + (795133108 * value - (Integer.reverse(value) ^ safeHash));
        int counter = 3;
        // A do-while with counter 3 runs three times.
        do {
            // Signed comparison after a sum that can wrap: large positive values of safeHash and
            // mixed can add up to a negative number and take the first branch.
            if (safeHash + mixed < 3) {
                mixed ^= (state + safeHash) * 911;
            } else {
                mixed -= ((spread | state) ^ spread & 903) - (Integer.highestOneBit(state) ^ mixed);
            }
        } while (--counter > 0);
        for (int round = 0; round < 1; round++) {
            mixed ^= spread + safeHash;
            spread += mixed;
        }
        // Groups as reverse(value) ^ safeHash ^ (rotateLeft(spread, 7) + safeHash), because +
        // binds before ^.
        return Integer.reverse(value) ^ safeHash ^ Integer.rotateLeft(spread, 7) + safeHash;
    }

    /**
     * Mixes a seed with state into one int. One conditional step, a rotation by the seed's low
     * five bits, three subtractive rounds and a final combine produce the result.
     */
    public int spread(int seed) {
        int safeHash = seed ^ state;
        int accumulator = 795133299;
        int mixed = Integer.reverse(safeHash) ^ 795133299;
        for (int round = 0; round < 1; round++) {
            if ((mixed ^ round) != round) {
                accumulator += mixed * seed;
            } else {
                mixed = safeHash + round;
            }
        }
        int rotated = Integer.rotateRight(accumulator, seed & 31);
        int blended = accumulator + state ^ rotated;
        for (int round = 0; round < 3; round++) {
            // The ternary picks what to subtract: blended - safeHash when ((blended | mixed) ^
            // (blended & 628)) < mixed, otherwise blended ^ mixed.
            blended -= ((blended | mixed) ^ blended & 628) < mixed ? blended - safeHash : blended ^ mixed;
        }
        // >> binds before ^, so this is blended ^ (mixed >> (state & 31)).
        int shifted = blended ^ mixed >> (state & 31);
        return Integer.rotateLeft(shifted, 13) - (mixed + (seed ^ mixed ^ shifted * shifted))
                ^ (safeHash ^ ((safeHash | safeHash) ^ safeHash & 639 ^ safeHash - safeHash));
    }

    /**
     * Like stringBuckets but with 16 counters. Each of up to 64 characters, read in order, adds 1
     * to 4 to one counter, so a 64-character string gives a total between 64 and 256.
     */
    public int[] hashBuckets(String text) {
        int safeHash = state;
        int accumulator = 795133190;
        int mixed = Integer.bitCount(safeHash) ^ 795133190;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        int[] result = new int[16];
        for (int i = 0; i < length; i++) {
            char code = safeText.charAt(i);
            int blended = mixed - (mixed + accumulator + ((state | mixed) ^ mixed & 965));
            safeHash ^= (safeHash | accumulator) ^ safeHash & 993 ^ safeHash + safeHash;
            int counter = 4;
            // Four passes with counter 4, 3, 2 and 1. The counter also scales the subtracted term
            // in the second alternative.
            do {
                safeHash ^= ((state | safeHash) ^ safeHash & 997) >= accumulator
                        ? Integer.reverse(safeHash) ^ safeHash
                        : blended - counter - accumulator * counter;
            } while (--counter > 0);
            int rotated = blended ^ Integer.rotateLeft(accumulator, accumulator & 31);
            accumulator -= code * accumulator ^ ((rotated | state) ^ rotated & 313);
            mixed = rotated - (((accumulator | rotated) ^ accumulator & 202) + (accumulator - state));
            // Clearing the sign bit before % 16 keeps the index in 0..15. The increment (mixed &
            // 3) + 1 is 1 to 4.
            result[((Integer.rotateLeft(accumulator, 12) ^ safeHash ^ mixed) & Integer.MAX_VALUE) % 16] += (mixed & 3) + 1;
        }
        return result;
    }

    /**
     * Maps one int and state to one int through a conditional setup, three subtractive rounds and
     * a final combine that mixes carry's bit count and lowest set bit.
     */
    public int avalanche(int value) {
        int mixed = value ^ state;
        int accumulator = 795133153;
        int carry = Integer.bitCount(mixed) ^ 795133153;
        // The sum wraps, so the test compares carry with the 32-bit result.
        if (795133153 + mixed != carry) {
            accumulator = 795133153 - (carry * state - (Integer.reverse(state) ^ carry));
        } else {
            mixed += Integer.bitCount(state) ^ 795133153;
        }
        for (int round = 0; round < 3; round++) {
            // Each round subtracts a term built from state, mixed and carry and then 981 times
            // twice mixed. mixed does not change inside the loop, so the same amount comes off
            // each round.
            accumulator = accumulator - (state ^ mixed ^ (mixed ^ carry)) - (mixed + mixed) * 981;
        }
        int spread = accumulator + (carry + accumulator) * 961;
        return mixed + (Integer.rotateRight(carry, spread & 31) + ((spread | carry) ^ spread & 101))
                ^ Integer.rotateLeft(spread ^ (Integer.bitCount(carry) ^ spread) - (Integer.lowestOneBit(spread) ^ spread), 8) - carry;
    }

    /**
     * Counts strings like countStrings, with its own mixing and a rotation of 14 for the tag. As
     * there, the tag depends on every earlier element, so identical texts can land under different
     * keys.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int safeHash = state;
        int accumulator = 795133613;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133613;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int floor = value == null ? 0 : value.hashCode();
            int blended = accumulator ^ ((mixed | mixed) ^ mixed & 307) - (Integer.reverse(state) ^ safeHash);
            int counter = 2;
            // Runs twice. Each pass XORs floor into safeHash and then updates mixed from the new
            // safeHash.
            do {
                safeHash ^= floor;
                mixed += (mixed ^ mixed) - (mixed - safeHash);
            } while (--counter > 0);
            int adjusted = blended - (floor + safeHash + (mixed ^ mixed));
            for (int round = 0; round < 1; round++) {
                if (Integer.rotateLeft(mixed, round & 31) > round) {
                    mixed -= Integer.reverseBytes(state) ^ mixed;
                } else {
                    mixed ^= state * mixed;
                }
            }
            // accumulator is rebuilt from adjusted and state, so an element's tag depends on
            // blended, floor, safeHash and mixed as this step leaves them.
            accumulator = adjusted ^ state;
            String text = values[i];
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 14) ^ safeHash ^ mixed) & 31);
            Integer current = result.get(key);
            result.put(key, current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Encodes up to 64 characters, read from the end, into the same number of output characters.
     * The first output character comes from the last character of the capped prefix.
     */
    public String scrambleString(String text) {
        int safeHash = state;
        int accumulator = 795133425;
        int mixed = Integer.reverse(safeHash) ^ 795133425;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = safeText.charAt(length - 1 - i);
            int cancelled = mixed ^ mixed;
            int blended = safeHash ^ ((state + mixed) * 139 ^ cancelled);
            int counter = 4;
            // Four passes; counter takes 4, 3, 2 and 1 and enters the multiplied term.
            do {
                int step = blended + Integer.rotateLeft(mixed, state & 31);
                blended = step + ((mixed ^ accumulator) - (step + counter) * 883);
            } while (--counter > 0);
            int total = blended + code + (accumulator + accumulator) + (accumulator + mixed + cancelled);
            safeHash = total + (total + mixed) * 959;
            accumulator = mixed + code;
            // & 63 gives 0..63, and + 32 moves it to 32..95: 0 becomes a space and 63 becomes '_'.
            result.append((char) (((Integer.rotateLeft(accumulator, 4) - mixed ^ safeHash) & 63) + 32));
        }
        return result.toString();
    }

    /**
     * Groups the first 32 ints into at most five buckets keyed 0..4. Each bucket is created when
     * first used, and buckets appear in the map in that order. Each list stores value ^ mixed
     * instead of the input and keeps input order within the bucket.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int safeHash = state;
        int accumulator = 795133498;
        int mixed = Integer.reverse(safeHash) ^ 795133498;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Two rounds. After the first update mixed takes safeHash unshifted, and after the
            // second it takes safeHash >>> 1.
            for (int round = 0; round < 2; round++) {
                safeHash += mixed + value - ((safeHash | safeHash) ^ safeHash & 750);
                mixed = safeHash >>> (round & 31);
            }
            int blended = mixed ^ (mixed >>> (mixed & 31)) + Integer.rotateLeft(accumulator, safeHash & 31);
            accumulator = accumulator & 89 ^ (accumulator | value);
            mixed = (blended & 831 ^ (state | blended)) - safeHash * safeHash;
            safeHash = (safeHash + mixed) * 167;
            // Masking before % 5 keeps the key in 0..4; for example, a masked value of 12 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(accumulator, 11) ^ safeHash ^ mixed) & Integer.MAX_VALUE) % 5;
            List<Integer> existing = result.get(bucket);
            if (existing == null) {
                existing = new ArrayList<>();
                result.put(bucket, existing);
            }
            existing.add(value ^ mixed);
        }
        return result;
    }

    /**
     * Combines two ints with state into a long. It takes the greatest common divisor of two
     * adjusted magnitudes and XORs in a mixing value.
     */
    public long pairHash(int left, int right) {
        int safeHash = left ^ right ^ state;
        int accumulator = 795133356 ^ Integer.bitCount(safeHash);
        int zero = safeHash - safeHash;
        int mixed;
        if (zero >> (safeHash & 31) > 28) {
            safeHash ^= safeHash << (zero & 31);
            mixed = accumulator - ((accumulator >>> (left & 31)) + (safeHash + accumulator) * 359);
        } else {
            mixed = accumulator + (state + safeHash) * 401;
        }
        int spread = safeHash ^ (mixed + left) * 845;
        int product = zero * mixed;
        int masked = (spread | spread) ^ spread & 995;
        int shifted = spread + (product >> (left & 31));
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding 1 to 256 keeps both operands at least 1, so the loop below
        // starts from nonzero values.
        long first = Math.abs((long) left) + (shifted & 255) + 1L;
        long second = Math.abs((long) right) + (masked & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // For first 12 and second 8 the remainders run 12, 8, 4, 0. When first becomes 0,
            // previous holds 4, the gcd.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended when XORed with the long gcd, so a
                // negative value flips the upper 32 bits as well.
                return previous ^ (shifted ^ Integer.rotateLeft(masked, 12) - product);
            }
            second = previous % first;
        }
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces, reading from the end, so each
     * piece holds its characters reversed. For "abc" with a cut after the first character read,
     * the result is ["c", "ba"]. Joining the pieces gives the reversed prefix.
     */
    public String[] splitString(String text) {
        int safeHash = state;
        int accumulator = 795133949;
        int mixed = Integer.reverse(safeHash) ^ 795133949;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char value = safeText.charAt(length - 1 - i);
            for (int round = 2; round >= 0; round--) {
                // The product wraps, so the equality test compares round with its 32-bit value.
                if ((accumulator + safeHash) * 551 == round) {
                    accumulator = Integer.rotateLeft(accumulator, value & 31) - Integer.rotateLeft(safeHash, safeHash & 31);
                } else {
                    // Otherwise accumulator triples, modulo 2^32.
                    accumulator += accumulator + accumulator;
                }
            }
            int blended = mixed + (mixed + state) * 517;
            mixed = blended ^ accumulator >>> (blended & 31);
            safeHash -= Integer.rotateRight(accumulator, state & 31) ^ (accumulator ^ mixed);
            current.append(value);
            // A piece closes when the derived value's low bit is 0. The current character is
            // appended first, so no piece is empty.
            if (((Integer.rotateLeft(accumulator, 9) + mixed ^ safeHash) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The trailing piece is added only if it is nonempty. Null or empty text gives an empty
        // array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Final mix of one int with state. A wrapping setup and four conditional additions to mixed
     * are folded with a rotation of 30.
     */
    public int finalizeInt(int value) {
        int salted = state ^ value;
        int carry = Integer.bitCount(salted) ^ 795133761;
        int accumulator = (795133761 - (salted + value ^ state * 795133761)) * salted - (carry + carry) * 855;
        int sum = salted + carry;
        int mixed = carry ^ sum * 399 + sum * 663;
        int counter = 4;
        do {
            // Four passes, counter 4 down to 1. The first alternative runs only when salted >>
            // (mixed & 31) equals mixed exactly.
            mixed += salted >> (mixed & 31) == mixed
                    ? mixed * value - ((accumulator | accumulator) ^ accumulator & 55)
                    : (mixed + counter) * 759 + (mixed >> (counter & 31));
        } while (--counter > 0);
        // Groups as rotateLeft(... ^ accumulator, 30) + mixed, and that sum is then XORed with
        // salted.
        return Integer.rotateLeft((mixed >>> (mixed & 31)) + (accumulator - accumulator) ^ accumulator, 30) + mixed ^ salted;
    }

    /**
     * Like pairHash: the gcd of |left| plus an offset of 1 to 256 and |right| + 158, XORed with a
     * mixing value.
     */
    public long pairChecksum(int left, int right) {
        int salted = left ^ right ^ state;
        int accumulator = Integer.reverseBytes(salted) ^ 795133853;
        int sum = salted + left;
        int mixed = accumulator - (((accumulator | 795133853) ^ accumulator & 927) + sum);
        int spread = salted ^ (sum ^ 795133853 * mixed);
        int blended = mixed + (mixed ^ left);
        for (int round = 0; round < 2; round++) {
            blended = (state | 795133853) ^ 272;
            // << binds tighter than the addition it is part of, so blended is shifted by state's
            // low five bits before being added.
            spread -= (Integer.bitCount(spread) ^ spread) + (blended << (state & 31));
        }
        long first = Math.abs((long) left) + (spread & 255) + 1L;
        // second is |right| + 158; for example, right = -2 gives 160, and the gcd loop then starts
        // from two positive longs.
        long second = Math.abs((long) right) + 157 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended before the XOR, as in pairHash.
                return previous ^ (spread ^ Integer.rotateLeft(795133853, 20) ^ blended);
            }
            second = previous % first;
        }
    }

    /**
     * Makes one output byte for each of the first 32 input bytes, with salt mixed in. The low two
     * bits of spread ^ salted pick one of four updates for each byte.
     */
    public byte[] encodeBytes(byte[] values, int salt) {
        int salted = salt ^ state;
        int accumulator = 795133460;
        int mixed = Integer.reverse(salted) ^ 795133460;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // values[i] is a signed byte widened to int, so 0x80 contributes -128.
            int blended = mixed + (values[i] + salted);
            int spread = blended - (Integer.reverse(blended) ^ blended);
            // & binds before ^, so salted takes (accumulator | accumulator) ^ (accumulator & 819).
            salted ^= (accumulator | accumulator) ^ accumulator & 819;
            switch ((spread ^ salted) & 3) {
                case 0:
                    salted += Integer.rotateRight(spread, accumulator & 31);
                    break;
                case 1:
                    accumulator ^= Integer.reverse(accumulator) ^ spread;
                    break;
                case 2:
                    accumulator ^= spread + spread;
                    break;
                default:
                    spread += Integer.rotateLeft(accumulator, state & 31) + (Integer.highestOneBit(spread) ^ salted);
                    break;
            }
            mixed = spread + salted;
            // Only the low 8 bits of the combined value reach the result.
            result[i] = (byte) (Integer.rotateLeft(accumulator, 6) ^ salted ^ mixed);
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 divided by |mixed| + 1, as
     * mixDoubles does. The running values here are driven by the low half of each element's bit
     * pattern.
     */
    public double[] weightDoubles(double[] values) {
        int safeHash = state;
        int accumulator = 795133368;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133368;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int[] shifts = new int[3];
            // Keeps the low 32 bits of the IEEE pattern. Further down, its low five bits set the
            // shift applied to mixed and safeHash.
            int bits = (int) Double.doubleToLongBits(values[i]);
            safeHash += safeHash ^ mixed ^ accumulator - safeHash;
            shifts[0] = accumulator >> (mixed & 31);
            int sum = mixed + bits;
            shifts[1] = sum;
            shifts[2] = sum * 703;
            // Each round rotates safeHash by one of the three precomputed amounts, taking them in
            // order 0, 1, 2 and using only their low five bits.
            for (int round = 0; round < 3; round++) {
                safeHash -= ((state | accumulator) ^ accumulator & 164) + Integer.rotateLeft(safeHash, shifts[round] & 31);
            }
            int shift = bits & 31;
            accumulator = accumulator ^ (mixed >> shift) + Integer.rotateLeft(safeHash, shift) ^ (safeHash ^ safeHash);
            // The divisor is built from mixed cast to double, so it stays at least 1 even for
            // Integer.MIN_VALUE.
            result[i] = values[i] * (((Integer.rotateLeft(accumulator, 28) + mixed ^ safeHash) & 127) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return result;
    }

    /**
     * Makes one output byte for each of the first 32 input bytes, with salt mixed into salted.
     * Every step feeds the signed byte into salted, sum and accumulator.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int salted = salt ^ state;
        int accumulator = 795133824;
        int mixed = Integer.reverse(salted) ^ 795133824;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            // value is signed, so a byte of -1 XORs the negation of accumulator into salted.
            salted ^= accumulator * value;
            int blended;
            // Compares the wrapped product with mixed. The first branch also re-mixes salted,
            // while the second uses the byte directly.
            if ((mixed + accumulator) * 509 != mixed) {
                blended = accumulator - state * accumulator;
                salted ^= (salted + mixed) * 975;
            } else {
                blended = accumulator - ((Integer.bitCount(accumulator) ^ mixed) - (accumulator - value));
            }
            int spread = blended ^ salted + blended;
            int sum = salted + value;
            mixed ^= mixed * spread - sum * 277;
            int folded = spread ^ sum * 497;
            accumulator = folded ^ (mixed ^ folded) + (value + folded);
            // + groups before ^, so this is (rotateLeft(accumulator, 12) + mixed) ^ salted, cut to
            // its low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(accumulator, 12) + mixed ^ salted);
        }
        return result;
    }

    /**
     * Generates min(64, max(0, count)) longs from state and count, with the same clamping as
     * generateLongs. count also seeds salted, so lists for different counts need not share a
     * prefix.
     */
    public List<Long> sequenceLongs(int count) {
        int salted = state ^ count;
        int accumulator = 795133504;
        int mixed = Integer.reverse(salted) ^ 795133504;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = accumulator - (Integer.highestOneBit(accumulator) ^ salted);
            mixed -= (state | mixed) ^ mixed & 959;
            int shift = salted & 31;
            accumulator = step - (((mixed | step) ^ mixed & 694) + Integer.rotateLeft(salted, shift));
            Integer.rotateLeft(mixed, shift);
            Integer.rotateRight(accumulator, shift);
            Integer.rotateRight(accumulator, shift);
            // mixed and state do not change inside the loop, so each round subtracts the same
            // ((state | mixed) ^ (mixed & 51)). The total removed is four times that, modulo 2^32.
            for (int round = 0; round < 4; round++) {
                accumulator -= (state | mixed) ^ mixed & 51;
            }
            // The high half is (rotateLeft(accumulator, 16) + mixed) ^ salted. The low half is
            // accumulator, masked against sign extension.
            result.add((((long) (Integer.rotateLeft(accumulator, 16) + mixed ^ salted)) << 32)
                    ^ ((long) accumulator & 4294967295L));
        }
        return result;
    }

    /**
     * Splits up to the first 64 characters into pieces, reading from the end like splitString. A
     * piece closes when bits 1 and 2 of the derived value are both zero: 9 (binary 1001) closes
     * one and 2 does not.
     */
    public String[] chunkString(String text) {
        int safeHash = state;
        int accumulator = 795133411;
        int mixed = Integer.bitCount(safeHash) ^ 795133411;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char value = safeText.charAt(length - 1 - i);
            int blended = safeHash + (Integer.highestOneBit(state) ^ accumulator);
            accumulator ^= mixed + state - (accumulator - state);
            int masked = blended - ((mixed | blended) ^ mixed & 927);
            safeHash = masked ^ (Integer.reverseBytes(masked) ^ mixed);
            Integer.reverseBytes(state);
            int shift = mixed & 31;
            Integer.rotateRight(safeHash, shift);
            // Each round doubles safeHash and adds accumulator and a rotation of mixed, modulo
            // 2^32. Neither addend changes inside the loop.
            for (int round = 0; round < 4; round++) {
                safeHash += safeHash + accumulator + Integer.rotateRight(mixed, shift);
            }
            current.append(value);
            if (((Integer.rotateLeft(accumulator, 7) - mixed ^ safeHash) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The leftover piece is added only if it is nonempty, so no empty strings are returned and
        // null text gives an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Encodes up to 64 characters, read in order, into one printable character each in the range
     * 32..95. Each output depends on its input character and on all earlier ones through the
     * carried values.
     */
    public String encodeString(String text) {
        int safeHash = state;
        int accumulator = 795133324;
        int mixed = Integer.reverseBytes(safeHash) ^ 795133324;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = safeText.charAt(i);
            int blended = safeHash ^ (mixed >>> (accumulator & 31)) - (mixed ^ accumulator);
            // * binds before ^, so this is accumulator ^ ((mixed * code) + ((blended | mixed) ^
            // (blended & 603))).
            int spread = accumulator ^ mixed * code + ((blended | mixed) ^ blended & 603);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each adding a wrapping product of spread and mixed plus a masked
                // term.
                mixed += ((spread | mixed) ^ spread & 537) + spread * mixed;
            }
            for (int round = 0; round < 2; round++) {
                // A second pair of rounds folds the character in again through (mixed + code) *
                // 643.
                int step = mixed - ((Integer.highestOneBit(mixed) ^ blended) - (mixed + code) * 643);
                mixed = step - (step - round - ((blended | spread) ^ blended & 805));
            }
            accumulator = spread + ((mixed << (spread & 31)) + state * blended);
            safeHash = blended ^ Integer.lowestOneBit(mixed);
            result.append((char) (((Integer.rotateLeft(accumulator, 10) + mixed ^ safeHash) & 63) + 32));
        }
        return result.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int at the same index. Each element runs four
     * subtractive rounds over four factors, then a fold, and all values carry to the next element.
     */
    public int[] transformInts(int[] values) {
        int safeHash = state;
        int accumulator = 795133943;
        int mixed = Integer.reverse(safeHash) ^ 795133943;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int[] factors = new int[4];
            int value = values[i];
            factors[0] = accumulator + value;
            factors[1] = accumulator ^ safeHash;
            factors[2] = (mixed | safeHash) ^ mixed & 717;
            // >>> by state's low five bits, so factors[3] is never negative unless the shift count
            // is 0.
            factors[3] = safeHash >>> (state & 31);
            // Each round uses one factor in order. The factors were taken before the rounds began,
            // so changes to safeHash inside the loop do not alter them.
            for (int round = 0; round < 4; round++) {
                int factor = factors[round];
                safeHash -= safeHash * factor + ((factor | accumulator) ^ accumulator & 855);
            }
            int blended = mixed ^ value * mixed;
            int spread = blended + blended * safeHash;
            mixed = spread ^ (spread - safeHash ^ ((state | accumulator) ^ accumulator & 165));
            safeHash = Integer.highestOneBit(mixed) ^ accumulator;
            int folded = accumulator ^ safeHash - accumulator + (accumulator + accumulator);
            accumulator = (Integer.reverseBytes(folded) ^ mixed) + Integer.rotateRight(folded, folded & 31)
                    - Integer.rotateRight(mixed, state & 31);
            // + groups before ^, so this is (rotateLeft(accumulator, 22) + mixed) ^ safeHash.
            result[i] = Integer.rotateLeft(accumulator, 22) + mixed ^ safeHash;
        }
        return result;
    }

    /**
     * Produces one printable character in 32..95 for each of the first 64 input positions, so the
     * output length always equals min(length, 64).
     */
    public String maskString(String text) {
        int safeHash = state;
        int accumulator = 795134007;
        int mixed = Integer.bitCount(safeHash) ^ 795134007;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            safeText.charAt(length - 1 - i);
            for (int round = 0; round < 3; round++) {
                // The test compares bitCount(safeHash) ^ safeHash with 23 as signed ints, so every
                // negative safeHash takes the first branch.
                if ((Integer.bitCount(safeHash) ^ safeHash) <= 23) {
                    safeHash += mixed + mixed;
                } else {
                    safeHash -= mixed >>> (state & 31) ^ Integer.rotateRight(mixed, accumulator & 31);
                }
            }
            int shift = safeHash & 31;
            // The subtracted term groups as (accumulator | mixed) ^ (accumulator & 62) ^ (mixed
            // >>> shift).
            int blended = accumulator - ((accumulator | mixed) ^ accumulator & 62 ^ mixed >>> shift);
            int spread = blended + ((safeHash + mixed) * 869 ^ (blended + mixed) * 499);
            accumulator = spread - (spread + safeHash) + (mixed + mixed);
            mixed ^= (accumulator | safeHash) ^ accumulator & 171 ^ mixed >> shift;
            result.append((char) (((Integer.rotateLeft(accumulator, 22) - mixed ^ safeHash) & 63) + 32));
        }
        return result.toString();
    }

    /**
     * Derives up to 32 ints from the inputs and carried values and returns them sorted, ascending
     * unless descending is set. The input array is not written.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int safeHash = state;
        int accumulator = 795133047;
        int mixed = Integer.reverse(safeHash) ^ 795133047;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int blended = safeHash + (accumulator >> (state & 31));
            mixed += mixed * value - (mixed ^ value);
            // The comparison uses the wrapped 32-bit difference. The first branch changes both
            // mixed and accumulator; the second only re-mixes blended.
            if (mixed - blended != accumulator) {
                mixed += (blended ^ value) - (Integer.reverse(state) ^ accumulator);
                accumulator -= ((state | blended) ^ blended & 778) + Integer.rotateLeft(accumulator, mixed & 31);
            } else {
                blended ^= state * blended - (blended - accumulator);
            }
            // The low two bits of blended ^ state pick one of four updates, and each touches a
            // different running value.
            switch ((blended ^ state) & 3) {
                case 0:
                    mixed = blended ^ value;
                    break;
                case 1:
                    mixed -= (Integer.reverseBytes(mixed) ^ mixed) + (mixed - accumulator);
                    break;
                case 2:
                    blended ^= Integer.rotateLeft(accumulator, accumulator & 31) - (accumulator - accumulator);
                    break;
                default:
                    accumulator += (Integer.reverse(state) ^ mixed) + ((blended | blended) ^ blended & 636);
                    break;
            }
            safeHash = blended ^ (mixed ^ accumulator) + (value + blended);
            sorted[i] = Integer.rotateLeft(accumulator, 9) + mixed ^ safeHash;
        }
        // The same stable insertion sort as sortInts and sortIntsCopy.
        for (int i = 1; i < sorted.length; i++) {
            int pivot = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < pivot : sorted[j] > pivot)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = pivot;
        }
        return sorted;
    }

    /**
     * Returns a running total for the first 32 ints. Entry i holds 0 minus the sum of the first i
     * + 1 derived 64-bit terms, and long arithmetic wraps on overflow.
     */
    public long[] runningDifferences(int[] values) {
        int safeHash = state;
        int accumulator = 795133529;
        int mixed = Integer.bitCount(safeHash) ^ 795133529;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int blended = accumulator + (state ^ safeHash);
            // The branch hinges on whether a rotation of safeHash equals 5. The first path also
            // folds in the element's highest set bit.
            if (Integer.rotateRight(safeHash, safeHash & 31) != 5) {
                mixed += (mixed + mixed) * 895;
                blended += (Integer.highestOneBit(value) ^ mixed) + (mixed + safeHash);
            } else {
                safeHash += blended * blended + (blended - state);
            }
            int delta = safeHash - blended;
            mixed ^= delta - (blended - state);
            accumulator = blended - (state + blended) + (mixed - mixed ^ safeHash * mixed);
            // Each term packs a rotated mix into the high word and accumulator into the low word,
            // masked against sign extension, and is subtracted from the total.
            total -= (((long) (Integer.rotateLeft(accumulator, 11) - mixed ^ safeHash)) << 32) ^ ((long) accumulator & 4294967295L);
            result[i] = total;
        }
        return result;
    }

    /**
     * Mixes one int with state into one int. Three conditional rounds on salted, one adjustment
     * chosen by low bits, and a squared fold with a rotation of 12 make the result.
     */
    public int foldInt(int value) {
        int salted = value ^ state;
        int mixed = Integer.bitCount(salted) ^ 795133441;
        int accumulator = 795133441 + salted;
        // Three rounds, with round 2, 1 and 0. mixed stays fixed, so every round takes the same
        // branch while salted changes.
        for (int round = 2; round >= 0; round--) {
            if (((mixed | mixed) ^ mixed & 199) < mixed) {
                salted = salted & 844 ^ (salted | accumulator);
            } else {
                salted ^= (mixed + accumulator) * 233 - (mixed << (round & 31));
            }
        }
        // 0 leaves both values alone, 1 rotates accumulator into salted, and 2 or 3 update mixed.
        switch (3 & (mixed ^ salted)) {
            case 0:
                break;
            case 1:
                salted ^= Integer.rotateLeft(accumulator, mixed & 31);
                break;
            default:
                mixed ^= mixed + accumulator - (accumulator + accumulator);
                break;
        }
        int spread = Integer.bitCount(mixed) ^ salted ^ mixed - state;
        return salted ^ Integer.rotateLeft(spread ^ spread * spread, 12) - mixed;
    }

    /**
     * Generates min(64, max(0, count)) longs, clamped and seeded from count as in generateLongs.
     * Each step's high word mixes accumulator, salted and mixed, and the low word is accumulator.
     */
    public List<Long> seriesLongs(int count) {
        int salted = state ^ count;
        int accumulator = 795133636;
        int mixed = Integer.bitCount(salted) ^ 795133636;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int blended = salted + ((Integer.lowestOneBit(accumulator) ^ salted) - (salted - mixed));
            int spread = (state ^ blended) + (blended + mixed);
            // Two rounds. The same highestOneBit(state) term goes into both mixed and accumulator.
            for (int round = 0; round < 2; round++) {
                mixed ^= Integer.highestOneBit(state) ^ accumulator ^ ((spread | mixed) ^ spread & 672);
                accumulator ^= Integer.highestOneBit(state) ^ accumulator;
            }
            // Compares state ^ accumulator with the index as signed ints, so any negative value
            // passes.
            if ((state ^ accumulator) <= i) {
                int step = spread + ((mixed ^ accumulator) + Integer.rotateRight(spread, spread & 31));
                spread = step + (state * step - (step << (step & 31)));
            } else {
                accumulator ^= mixed * mixed;
            }
            int folded = spread - Integer.rotateLeft(accumulator, accumulator & 31);
            mixed = folded ^ Integer.reverse(accumulator);
            salted = folded - i + folded;
            result.add((((long) (Integer.rotateLeft(accumulator, 22) ^ salted ^ mixed)) << 32)
                    ^ ((long) accumulator & 4294967295L));
        }
        return result;
    }

    /**
     * Hashes up to 64 characters, read from the end, with a salt into one int. Null or empty text
     * skips the loop and returns a value from salt and state alone.
     */
    public int hashString(String text, int salt) {
        int salted = salt ^ state;
        int accumulator = 795133618;
        int mixed = Integer.reverse(salted) ^ 795133618;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        for (int i = 0; i < length; i++) {
            char code = safeText.charAt(length - 1 - i);
            // & 3 gives 0..3, so one of the four numbered cases runs for each character.
            switch ((accumulator ^ salted) & 3) {
                case 0:
                    accumulator += (accumulator ^ accumulator) - (salted >> (salted & 31));
                    break;
                case 1:
                    salted -= Integer.highestOneBit(salted) ^ accumulator;
                    break;
                case 2:
                    salted = salted ^ Integer.reverse(state) ^ mixed - code;
                    break;
                case 3:
                    salted -= mixed + mixed;
                    break;
                default:
                    mixed += accumulator - code ^ Integer.rotateLeft(salted, code & 31);
                    break;
            }
            for (int round = 0; round < 3; round++) {
                // The wrapped product is compared with accumulator each round. In the usual first
                // branch a mix of salted goes into accumulator three times.
                if ((state + accumulator) * 357 != accumulator) {
                    accumulator ^= (salted + salted) * 305 ^ ((salted | accumulator) ^ salted & 767);
                } else {
                    salted -= accumulator >> (mixed & 31);
                }
            }
            // The shift count is accumulator & 31; for an accumulator of 3 this adds 3 << 3 = 24,
            // giving 27.
            accumulator += accumulator << (accumulator & 31);
            mixed ^= (salted + code) * 431 + code - (mixed - accumulator);
            // reverseBytes moves the character's low byte to the top, so 'A' (0x41) becomes
            // 0x41000000 before the XOR.
            salted = Integer.reverseBytes(code) ^ accumulator;
        }
        return Integer.rotateLeft(accumulator, 2) - mixed ^ salted;
    }

    /**
     * Splits up to the first 64 characters into pieces, reading from the end like splitString. A
     * piece closes when the derived value's low two bits are zero, that is, when it is a multiple
     * of 4.
     */
    public String[] partitionString(String text) {
        int safeHash = state;
        int accumulator = 795133821 ^ Integer.reverseBytes(safeHash);
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char value = safeText.charAt(length - 1 - i);
            int toggle = accumulator ^ accumulator;
            int blended = accumulator + (accumulator + toggle ^ (accumulator + safeHash) * 665);
            int spread = safeHash + (toggle + safeHash);
            for (int round = 0; round < 4; round++) {
                // & binds before ^, so blended becomes (blended & 374) ^ (state | blended) on each
                // of four rounds.
                blended = blended & 374 ^ (state | blended);
                toggle ^= spread;
            }
            accumulator = blended + blended * spread;
            safeHash = spread - (Integer.highestOneBit(state) ^ accumulator);
            current.append(value);
            if (((Integer.rotateLeft(toggle, 31) ^ safeHash ^ accumulator) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Only a nonempty remainder is added, so the result never holds an empty string.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes at most 16 by 16 cells, row by row and left to right, skipping null rows. mixed is
     * the value carried from cell to cell; shifted and accumulator are recomputed per cell from
     * the cell and the running values.
     */
    public long digestMatrix(int[][] matrix) {
        int safeHash = state;
        int accumulator = 795133606;
        int mixed = Integer.bitCount(safeHash) ^ 795133606;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int shifted = safeHash >> (value & 31);
                    mixed = mixed + mixed ^ shifted + safeHash;
                    // The selector is (mixed * safeHash) & 3. Cases 0 and 1 have their own
                    // formulas and 2 and 3 share default. Each case assigns accumulator outright,
                    // so after the scan it reflects the last cell read.
                    switch (mixed * safeHash & 3) {
                        case 0:
                            accumulator = ((value | safeHash) ^ safeHash & 898) - (safeHash >> (mixed & 31));
                            break;
                        case 1:
                            accumulator = safeHash << (safeHash & 31) ^ shifted;
                            break;
                        default:
                            accumulator = shifted - (Integer.highestOneBit(safeHash) ^ shifted ^ (mixed ^ shifted));
                            break;
                    }
                }
            }
        }
        // The high word is (rotateLeft(accumulator, 4) - mixed) ^ safeHash, because - binds before
        // ^.
        return (((long) (Integer.rotateLeft(accumulator, 4) - mixed ^ safeHash)) << 32) ^ ((long) accumulator & 4294967295L);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag, as countStrings does, with a
     * rotation of 22 for the tag. A null element counts under the tag alone.
     */
    public Map<String, Integer> labelStrings(String[] values) {
        int safeHash = state;
        int accumulator = 795133872;
        int mixed = Integer.bitCount(safeHash) ^ 795133872;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int floor = value == null ? 0 : value.hashCode();
            int[] factors = new int[2];
            int sum = safeHash + (safeHash + accumulator);
            safeHash = (sum + (sum - sum ^ (accumulator ^ state)) ^ accumulator) - (state + accumulator);
            factors[0] = (mixed | safeHash) ^ mixed & 763;
            factors[1] = (mixed + safeHash) * 167;
            for (int round = 0; round < 2; round++) {
                // Two rounds; the second overwrites the first, so mixed leaves with the value
                // built from factors[1].
                mixed = safeHash >> (safeHash & 31) ^ factors[round] * accumulator;
            }
            mixed = (mixed + mixed) * 683 + (mixed + accumulator) * 721;
            int total = mixed + accumulator;
            // total * 511 wraps before being compared with the untrimmed string's hashCode. The
            // outcome decides whether mixed and safeHash or accumulator change.
            if (total * 511 < floor) {
                mixed = total * 515 - (Integer.reverseBytes(mixed) ^ mixed) ^ mixed;
                safeHash += accumulator ^ safeHash;
            } else {
                accumulator = total + mixed * mixed;
            }
            String text = values[i];
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 22) + mixed ^ safeHash) & 31);
            Integer current = result.get(key);
            result.put(key, current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a new int at the same index. The selector (safeHash -
     * mixed) & 3 groups that way because - binds before &.
     */
    public int[] permuteInts(int[] values) {
        int safeHash = state;
        int accumulator = 795133982;
        int mixed = Integer.bitCount(safeHash) ^ 795133982;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            switch (safeHash - mixed & 3) {
                case 0:
                    accumulator ^= Integer.reverseBytes(accumulator);
                    break;
                case 1:
                    safeHash ^= mixed - state;
                    break;
                case 2:
                    mixed = (mixed ^ Integer.reverseBytes(safeHash)) + ((safeHash | safeHash) ^ safeHash & 410);
                    break;
                default:
                    safeHash = Integer.rotateLeft(safeHash, accumulator & 31) + (mixed + mixed) * 673;
                    break;
            }
            int delta = safeHash - (accumulator + value);
            // safeHash becomes delta * (value + 1) modulo 2^32, so an element of -1 sets it to 0.
            safeHash = delta + value * delta;
            int spread = mixed ^ Integer.rotateLeft(accumulator, mixed & 31);
            mixed = spread ^ spread * safeHash;
            // The output XORs a rotation of 29 of accumulator with safeHash and mixed, so every
            // carried value shows in each element.
            result[i] = Integer.rotateLeft(accumulator, 29) ^ safeHash ^ mixed;
        }
        return result;
    }

    /**
     * Mixes one int with state into one int through a byte-reversed seed, four product rounds and
     * a rotation of 21.
     */
    public int diffuse(int value) {
        int reversed = Integer.reverseBytes(state ^ value);
        int accumulator = 795133570;
        int mixed = reversed ^ 795133570;
        int product = value * mixed ^ mixed;
        int doubled = product + product;
        int counter = 4;
        // Four passes; counter 4 down to 1 is added into accumulator alongside the rotated
        // product.
        do {
            product = doubled * accumulator - (product + doubled);
            accumulator ^= Integer.rotateRight(product, accumulator & 31) + (accumulator + counter);
        } while (--counter > 0);
        // + binds before ^, so this is (doubled + (reverse(doubled) ^ accumulator)) ^
        // (rotateLeft(accumulator, 21) + product).
        return doubled + (Integer.reverse(doubled) ^ accumulator) ^ Integer.rotateLeft(accumulator, 21) + product;
    }

    /**
     * Returns running totals for the first 32 ints. Entry i holds the sum of the first i + 1
     * derived 64-bit terms, and long arithmetic wraps on overflow.
     */
    public long[] runningSums(int[] values) {
        int safeHash = state;
        int accumulator = 795133912;
        int mixed = Integer.reverse(safeHash) ^ 795133912;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int blended = safeHash ^ mixed * accumulator + (mixed >> (value & 31));
            int spread = blended + (blended << (mixed & 31) ^ (state ^ blended)) + (value ^ accumulator);
            // Four rounds, round 3 down to 0. state ^ mixed does not change here, so the test can
            // go from true to false as round falls but never back. The true branch sets spread
            // equal to mixed.
            for (int round = 3; round >= 0; round--) {
                if ((state ^ mixed) <= round) {
                    spread -= spread - mixed;
                } else {
                    accumulator ^= Integer.rotateLeft(mixed, spread & 31);
                }
            }
            int sum = spread + (mixed + accumulator) * 243;
            safeHash = sum ^ ((mixed | sum) ^ mixed & 642);
            // Each term packs (rotateLeft(accumulator, 20) - mixed) ^ safeHash into the high word
            // and the masked accumulator into the low word before being added.
            total += (((long) (Integer.rotateLeft(accumulator, 20) - mixed ^ safeHash)) << 32) ^ ((long) accumulator & 4294967295L);
            result[i] = total;
        }
        return result;
    }

    /**
     * Derives up to 32 ints from the inputs and the carried values, then selection-sorts the new
     * array, ascending unless descending is true.
     */
    public int[] sortBySelection(int[] values, boolean descending) {
        int safeHash = state;
        int accumulator = 795133578;
        int mixed = Integer.reverse(safeHash) ^ 795133578;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int product = safeHash * value;
            for (int round = 0; round < 3; round++) {
                accumulator -= mixed - mixed;
                // Each round takes from mixed twice accumulator minus product ^ round, so the
                // product of safeHash and the element enters three times.
                mixed -= accumulator + accumulator - (product ^ round);
            }
            Integer.bitCount(value);
            Integer.rotateLeft(product, value & 31);
            for (int round = 0; round < 3; round++) {
                accumulator += mixed >> (mixed & 31);
            }
            int shift = accumulator & 31;
            mixed -= mixed >> shift;
            accumulator = accumulator ^ Integer.rotateLeft(mixed, mixed & 31) - Integer.rotateRight(accumulator, shift) ^ (product + value) * 283;
            safeHash = product - (value ^ accumulator ^ (Integer.highestOneBit(state) ^ accumulator));
            sorted[i] = Integer.rotateLeft(accumulator, 31) ^ safeHash ^ mixed;
        }
        // selection sort; descending picks the largest remaining value first
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // The strict comparison keeps the first of equal candidates. For [3, 1, 2]
                // ascending, the passes swap 3 and 1 to give [1, 3, 2], then 3 and 2 to give [1,
                // 2, 3].
                if (descending ? sorted[candidate] > sorted[best] : sorted[candidate] < sorted[best]) {
                    best = candidate;
                }
            }
            // The swap also runs when best equals start, which leaves the array as it was.
            int swap = sorted[start];
            sorted[start] = sorted[best];
            sorted[best] = swap;
        }
        return sorted;
    }

    /**
     * Hashes at most 16 by 16 cells, row by row and left to right, skipping null rows. For each
     * cell, safeHash takes the cell's lowest set bit and two rotations of accumulator, then an
     * adjustment chosen by low bits.
     */
    public long matrixChecksum(int[][] matrix) {
        int safeHash = state;
        int accumulator = 795133660;
        int mixed = Integer.bitCount(safeHash) ^ 795133660;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int blended = safeHash ^ Integer.lowestOneBit(value);
                    safeHash = blended - (Integer.rotateLeft(accumulator, value & 31) ^ Integer.rotateLeft(accumulator, blended & 31));
                    // + binds before &, so the selector is (safeHash + state) & 3. Values 2 and 3
                    // leave both running values as they are.
                    switch (safeHash + state & 3) {
                        case 0:
                            safeHash -= (accumulator + value) * 653 - (accumulator - state);
                            break;
                        case 1:
                            accumulator += safeHash - state;
                            break;
                        case 2:
                        case 3:
                            break;
                        default:
                            safeHash -= mixed ^ safeHash ^ (state + accumulator) * 169;
                            break;
                    }
                    Integer.reverseBytes(value);
                    // mixed is rebuilt from safeHash for every cell, so only safeHash and
                    // accumulator carry forward into the next cell's arithmetic.
                    mixed = safeHash >>> (state & 31);
                }
            }
        }
        return (((long) (Integer.rotateLeft(accumulator, 1) - mixed ^ safeHash)) << 32) ^ ((long) accumulator & 4294967295L);
    }
}
