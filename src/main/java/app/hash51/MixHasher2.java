/*
 * Turns strings, int, long, byte and double arrays, small int matrices, int pairs and single ints
 * into deterministic hashes, derived arrays, printable strings, split pieces, buckets and counts.
 * No method writes a field. Each one starts its own local registers (state, acc, mix, carry and
 * similar) from seed, constants and sometimes a caller key. It then consumes a capped prefix of
 * its input element by element, using wrapping int arithmetic, shifts and rotations. Results
 * depend only on seed and the arguments (chainMix also depends on HashMixer12.scramble), not on
 * call order. Null arguments are read as empty. Many hashes are returned as a long that packs a
 * mixed int into the upper half and acc into the lower half.
 */
package app.hash51;

import app.hash89.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing helpers keyed by {@link #seed}.
 * Inputs are truncated to fixed sizes: 64 characters, 32 array elements, 16x16 matrices.
 */
public final class MixHasher2 {

    /**
     * Every method reads this value when it sets up its registers. It is public and not final, so
     * callers can reassign it, and a new value can change the result of any method. Outputs are
     * reproducible only for the same seed and the same arguments.
     */
    public int seed = 82228;
    /**
     * Assigned once by the constructor and final, so it keeps one value for the life of the
     * instance.
     */
    public final long baseKey;

    /**
     * Leaves seed at its initializer value and sets baseKey. Two freshly built instances therefore
     * give identical results until one of them has its seed reassigned.
     */
    public MixHasher2() {
        baseKey = 241809803L;
    }

    // splits the string into pieces whose boundaries depend on the mixing state
    public String[] splitByMix(String s) {
        // The three registers start from seed: state holds it, mix is its bit-reversed form xored
        // with a constant, and acc is a separate constant. Each character then updates them in
        // turn, so where a piece ends depends on seed and on every character before it.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810346;
        int mix = reversed ^ 0xe69bbaa;
        if (s == null) {
            s = "";
        }
        // Characters past the limit never reach any piece. Concatenating the returned pieces
        // yields exactly s.substring(0, limit), for example the whole string when it has 10
        // characters.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // All three terms are computed from the current mix before the inner loop. The loop
            // then folds them into mix one after another, so each update changes the mix used by
            // the next subtraction and the order of the terms matters.
            int[] terms = new int[3];
            char ch = s.charAt(pos);
            terms[0] = mix + ch;
            // Because & binds tighter than ^, this is (mix | state) ^ (mix & 0x111), not ((mix |
            // state) ^ mix) & 0x111. The same precedence holds for every similar mask expression
            // in this class.
            terms[1] = (mix | state) ^ mix & 0x111;
            terms[2] = Integer.bitCount(ch) ^ acc;
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                mix ^= (acc ^ term) - (term ^ mix);
            }
            int rounds = 3;
            acc += (mix | state) ^ mix & 0x356;
            int spread = state + (state * state ^ ((state | acc) ^ state & 0x89));
            int delta = spread - (mix + spread);
            // Masking with 0x1f keeps the shift in 0..31. For example, delta = -3 (0xFFFFFFFD)
            // gives shift 29, and acc >>> 29 then fills the top bits with zeros.
            int shift = delta & 0x1f;
            mix = mix - mix + (acc >>> shift);
            state = Integer.rotateRight(delta, shift) ^ delta * delta;
            // The do-while runs its body three times: rounds goes 3, then 2, then 1, and stops
            // when the decrement reaches 0.
            do {
                int carry = (mix + seed) * 877;
                acc = Integer.rotateLeft(state, acc & 0x1f) + carry;
                mix = (state | acc) ^ state & 0x109;
            } while (--rounds > 0);
            // The character is appended before the boundary test, so every piece is non-empty and
            // no character is dropped. A piece closes after this character when bit 2 (value 4) of
            // the mixed expression is clear.
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary. For a null or empty input nothing was
        // appended, so an empty array comes back.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, xored with a mix term. key
     * combines both arguments with seed, and the four-round loop evolves acc and carry. The low
     * bytes of key and carry become the offsets added to left and right.
     */
    public long gcdHash(int left, int right) {
        int key = left ^ right ^ seed;
        int mixed = Integer.reverseBytes(key) ^ 0xe69bc0c;
        int state = seed;
        int acc = mixed ^ (241810444 << (mixed & 0x1f) ^ 241810444 * state) ^ (0xe69bc0c ^ state);
        int carry = 0xe69bc0c ^ 241810444 + key + (acc - acc);
        int rounds = 4;
        // rounds starts at 4, so the body runs four times. Each pass rotates carry by seed's low
        // five bits.
        do {
            acc -= (carry ^ key) - (carry - left);
            int current = seed;
            carry += Integer.rotateLeft(carry, current & 0x1f) ^ carry - current;
        } while (--rounds > 0);
        // The argument is widened to long before Math.abs. For left = Integer.MIN_VALUE an int abs
        // would stay negative, while the long form gives 2147483648. Adding (key & 0xff) + 1 puts
        // each operand in 1..2147483904, so neither is zero and the loop below ends.
        long x = Math.abs((long) left) + (key & 0xff) + 1L;
        long y = Math.abs((long) right) + (carry & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace with x = 12 and y = 18: the pairs (x, y) become (18, 12), (12, 6), (6, 0).
            // When x turns 0, the previous value 6, the gcd, is returned.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the xor. When it is negative, the
                // upper 32 bits of the result are set, because the gcd itself fits below 2^32.
                return prev ^ (key ^ Integer.rotateLeft(carry, 2) - acc);
            }
            y = prev % x;
        }
    }

    // groups the mixed values (read back to front) into 16 buckets
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        // acc starts from seed with its bytes reversed and xored with a constant. It is the
        // register whose value is xored into each stored entry.
        int state = seed;
        int acc = 0xe69bbad ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The LinkedHashMap keeps buckets in the order they are first hit. Only buckets that
        // receive at least one value appear as keys, so the map can have fewer than 16 entries.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            // count - 1 - pos walks backwards through the kept prefix. With count = 3 the reads
            // are values[2], values[1], values[0].
            int value = values[count - 1 - pos];
            int delta = state - (seed + state);
            int spread = acc ^ Integer.rotateLeft(delta, delta & 0x1f) + delta * acc;
            int rounds = 2;
            while (--rounds > 0) {}
            acc = spread + (spread - value);
            state = delta - (seed + delta);
            int bits = Integer.bitCount(state) ^ acc;
            int current = seed;
            // Clearing the sign bit before % 16 keeps the bucket in 0..15, because Java's % gives
            // a negative remainder for a negative dividend. For example, -5 % 16 is -5, while (-5
            // & 0x7fffffff) % 16 is 11.
            int bucket = ((Integer.rotateLeft(bits + acc * bits ^ state - current + current * acc, 5) ^ state ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // What is stored is value ^ acc, using the acc just updated from this value, not the
            // input itself. Each bucket lists these results in processing order, from the last
            // input toward the first.
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * count is also xored into the starting mix. Calls with different counts therefore begin from
     * different states, in addition to returning different numbers of entries.
     */
    public List<Long> keyStream(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 241810148;
        int carry = reversed ^ 0xe69bae4;
        List<Long> list = new ArrayList<>();
        // Math.max turns a negative count into 0, which gives an empty list. Math.min caps the
        // count, so count = 100 yields 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int state = acc ^ (seed ^ carry ^ acc + mix);
            // step runs 3, 2, 1, 0. The test compares the signed int state ^ mix with step, so a
            // negative xor always takes the first branch.
            for (int step = 3; step >= 0; step--) {
                if ((state ^ mix) < step) {
                    carry += state ^ state ^ ((state | mix) ^ state & 0x20c);
                } else {
                    mix = mix << (step & 0x1f) ^ ((carry | step) ^ carry & 0xd7);
                }
            }
            int turns = 3;
            // The body runs three times, with shift 3, then 2, then 1.
            do {
                int shift = turns & 0x1f;
                if (Integer.rotateLeft(state, shift) >= carry) {
                    state = (state + seed) * 35 ^ (carry ^ pos);
                } else {
                    mix ^= (mix >> (state & 0x1f)) - Integer.rotateLeft(state, shift);
                }
            } while (--turns > 0);
            mix -= (seed ^ mix) - ((state | state) ^ state & 0xc2);
            carry -= Integer.rotateLeft(carry, pos & 0x1f) - (state ^ pos);
            acc = state ^ ((mix | carry) ^ mix & 0x1c5) - (mix - seed);
            // The upper 32 bits come from the mixed int and the lower 32 bits from acc. The mask
            // 0xffffffffL keeps acc unsigned, so acc = -1 yields a low half of 0xFFFFFFFF without
            // spilling ones into the upper half. The same packing closes every long-returning hash
            // here.
            list.add((long) (Integer.rotateLeft(acc, 15) + carry ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    // maps each character to a printable character in the range 32..95
    public String toPrintable(String s) {
        // Each output character depends on all earlier characters through state, acc and mix. The
        // input character enters only through Integer.lowestOneBit(ch), so 'a' (0x61) and 'c'
        // (0x63), whose lowest set bit is 1 in both cases, feed the same value at a given step.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810120;
        int mix = reversed ^ 0xe69bac8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            // Both terms are taken from the current mix and acc before the loop. The loop folds
            // each into state with a multiply by 613 that wraps on overflow.
            int[] terms = {mix - seed, acc * acc};
            for (int k = 0; k < 2; k++) {
                int term = terms[k];
                state += (state + term) * 613 - term * state;
            }
            int spread = state + ((seed | state) ^ state & 0x184);
            state = spread + (Integer.reverse(spread) ^ acc);
            acc -= (Integer.lowestOneBit(ch) ^ acc) - (acc - mix);
            // The output string has one character per input character read, up to the limit. A
            // masked value of 0 gives a space and 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int per input from the running registers and then sorts the derived ints. The
     * returned array holds derived values, not the inputs, and its order bears no relation to
     * input positions. values itself is only read.
     */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810332;
        int mix = reversed ^ 0xe69bb9c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int current = seed;
            mix -= ((state | current) ^ state & 0x245) + ((current | mix) ^ mix & 0x375);
            int spread;
            // The comparison is signed, so the sign of acc ^ state as well as its magnitude
            // decides which branch is taken.
            if ((acc ^ state) <= mix) {
                state ^= Integer.bitCount(value) ^ mix;
                spread = acc ^ (Integer.rotateRight(mix, seed & 0x1f) ^ state - state);
            } else {
                spread = acc + state;
            }
            acc = spread ^ mix * spread;
            state -= ((seed | state) ^ state & 0xf6) + (state - mix);
            result[pos] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        // Selection sort over at most 32 elements: each pass finds the extreme of
        // result[pos..count-1] and swaps it into pos. Ascending {5, 1, 3} becomes {1, 5, 3} after
        // the first pass and {1, 3, 5} after the second.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    // copies the map with each key extended by the prefix and a mixed hex suffix
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // A new LinkedHashMap is created before the null check, so a null map gives an empty,
        // modifiable map rather than null. Entries follow the input map's iteration order.
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 241810171;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key. Values are converted the same way, so a null value
            // becomes "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 3;
            // The body runs three times (rounds 3, 2, 1). Each pass multiplies state by acc with
            // wraparound, so state carries over from one entry to the next.
            do {
                state -= state * acc;
                Integer.reverse(rounds);
            } while (--rounds > 0);
            int mix = state ^ acc;
            int spread = mix + (acc >>> (mix & 0x1f));
            for (int k = 0; k < 4; k++) {
                acc -= (state | spread) ^ state & 0x394;
            }
            acc ^= spread * acc + (acc - hash);
            // The new key is prefix + key + hex suffix. Integer.toHexString prints the int as
            // unsigned without leading zeros, 1 to 8 digits, so -1 becomes "ffffffff". If two
            // entries build the same key, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - spread ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 32 longs in order into one long. A null or empty array skips the loop and
     * returns a value built only from seed and the starting constants.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810048;
        int mix = reversed ^ 0xe69ba80;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            // value ^ value >>> 32 folds the high half onto the low half before the int cast. For
            // 0x0000000100000002 the folded int is 3.
            int folded = (int) (value ^ value >>> 32);
            int spread = Integer.rotateLeft(mix, state & 0x1f) - (acc ^ Integer.bitCount(seed));
            int twist = Integer.rotateRight(spread, spread & 0x1f) - (mix + spread);
            mix = (seed ^ mix) + (mix ^ Integer.reverseBytes(twist));
            // Two rounds run. folded supplies the shift applied to spread, so the long's contents
            // enter here as well as in carry below.
            for (int rounds = 2; rounds > 0; rounds--) {
                mix -= (mix + spread) * 197 + (spread >> (folded & 0x1f));
                spread ^= Integer.highestOneBit(mix);
            }
            int carry = spread + (folded * mix - twist * spread);
            state = Integer.rotateLeft(carry, mix & 0x1f) + ((mix | mix) ^ mix & 0x131) + twist;
            acc = (mix | carry) ^ mix & 0x236 ^ Integer.rotateRight(mix, carry & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * key is xored with seed at the start, so the same string hashed under two keys begins from
     * different states. A null or empty s skips the loop and returns a value formed from the
     * starting registers alone.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 241810700;
        int carry = bits ^ 0xe69bd0c;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int spread = carry + (acc + carry) * 697;
            // The character's low five bits choose a rotation of 0..31. For example, 'A' (65)
            // rotates by 1.
            int shift = ch & 0x1f;
            mix ^= Integer.rotateLeft(spread, shift) + (Integer.reverseBytes(spread) ^ mix);
            int rounds = 2;
            // Two passes run (rounds 2, then 1), each xoring mix with a mask built from mix and
            // the round number.
            do {
                mix ^= (mix | rounds) ^ mix & 0x195;
            } while (--rounds > 0);
            carry = spread * mix + spread;
            int twist = (mix << shift) + (mix >> (mix & 0x1f));
            // Three subtractions run back to back. Each one uses the mix left by the previous one,
            // so they do not collapse into a single step.
            for (int k = 0; k < 3; k++) {
                mix -= mix ^ carry;
            }
            acc = twist - Integer.rotateLeft(mix, twist & 0x1f);
        }
        return Integer.rotateLeft(acc, 23) - carry ^ mix;
    }

    /**
     * Mixes one int with seed through one data-dependent branch, three rounds that update spread
     * and acc, and a final fold of rotations. The result is a function of value and seed only.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix);
        int acc = 241810527;
        int carry = bits ^ 0xe69bc5f;
        int spread = mix ^ Integer.rotateRight(241810527, carry & 0x1f);
        int twist;
        // Rotating right by 31 equals rotating left by 1. The signed comparison against value
        // decides which formula derives twist.
        if (Integer.rotateRight(spread, 31) > value) {
            twist = (carry ^ Integer.rotateRight(spread, 31) - (spread - spread)) - ((spread >>> (value & 0x1f)) + (spread >>> 31));
        } else {
            int shifted = carry >>> (seed & 0x1f);
            twist = (carry ^ Integer.bitCount(carry)) + shifted;
        }
        int fold = twist ^ spread + 241810527 + (Integer.reverse(value) ^ 0xe69bc5f);
        // step runs 2, 1, 0. fold stays constant while spread and acc both change on each pass.
        for (int step = 2; step >= 0; step--) {
            spread += spread ^ acc;
            acc += (fold ^ acc) - Integer.rotateLeft(fold, step & 0x1f);
        }
        int rotated = Integer.rotateLeft(spread, acc & 0x1f);
        return rotated ^ (Integer.rotateRight(rotated, 0x1f & seed) ^ rotated - acc)
                ^ Integer.rotateLeft(acc, 3) + fold;
    }

    /**
     * Hashes a possibly ragged matrix cell by cell in row-major order. Null rows are skipped
     * entirely, and each row contributes at most its first 16 cells, so rows of different lengths
     * need no padding.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 241810250;
        int mix = bits ^ 0xe69bb4a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Subtraction binds tighter than &, giving (state - row[c]) & 3 in 0..3.
                    // Values 2 and 3 both take the last branch. For example, state = 10 and row[c]
                    // = 3 give 7 & 3 = 3.
                    int branch = state - row[c] & 3;
                    if (branch == 0) {
                        int current = seed;
                        acc += (mix >>> (current & 0x1f)) + ((current | acc) ^ acc & 0x2a4);
                    } else if (branch == 1) {
                        acc += (state ^ mix) - (Integer.reverseBytes(acc) ^ acc);
                    } else {
                        mix ^= mix + mix ^ seed + mix;
                    }
                    int twist = mix - acc * acc;
                    int spread = state - (state >> (acc & 0x1f));
                    mix = twist - (spread + twist + (spread ^ spread));
                    acc = (acc | spread) ^ spread & 0x391;
                    state = spread + ((acc ^ mix) + spread * acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per kept input. result[pos] is the running total after subtracting the
     * packed long derived from each of the first pos + 1 values, starting from 0. Long arithmetic
     * wraps on overflow.
     */
    public long[] runningDifferences(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 241810705;
        int mix = bits ^ 0xe69bd11;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int spread = acc + (acc << (acc & 0x1f));
            int twist = mix + ((spread ^ state) + (state + value));
            // branch is the low two bits of the masked expression, 0..3. Values 2 and 3 share the
            // last branch.
            int branch = ((spread | state) ^ spread & 0x9e) & 3;
            if (branch == 0) {
                state -= twist + value + Integer.rotateRight(state, spread & 0x1f);
            } else if (branch == 1) {
                twist ^= twist - spread;
            } else {
                int current = seed;
                twist ^= (twist << (current & 0x1f)) + current * twist;
            }
            acc = spread + (twist ^ Integer.reverse(spread) ^ spread >> (value & 0x1f));
            state -= value + acc;
            mix = state ^ acc;
            // The subtraction happens before the store, so result[0] already includes the first
            // value's contribution.
            total -= (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[pos] = total;
        }
        return result;
    }

    // like hashMatrix, but reads each row back to front
    public long hashMatrixReversed(int[][] rows) {
        // Rows are still taken top to bottom, within the same 16-row and 16-cell limits as the
        // other matrix hashes. Null rows are skipped.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 241810393;
        int mix = bits ^ 0xe69bbd9;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c starts at the last kept cell. For a 20-cell row the reads are
                    // cells 15 down to 0, and cells 16..19 are ignored.
                    int value = row[cols - 1 - c];
                    int spread = mix ^ (state - seed ^ (acc ^ state));
                    for (int k = 0; k < 2; k++) {
                        spread = Integer.rotateRight(state, state & 0x1f);
                    }
                    // value enters only here, masked and xored with spread. The new state then
                    // drives acc and mix for the next cell.
                    state ^= ((value | spread) ^ spread & 0x1b3) - spread * acc;
                    acc -= spread * state;
                    mix = acc - seed - (state + acc) * 739;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds each packed long to a running total that starts at 0. result[pos] holds the sum over
     * the first pos + 1 contributions, wrapping on long overflow.
     */
    public long[] runningSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810769;
        int mix = reversed ^ 0xe69bd51;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            mix = mix - (acc - seed) ^ state - state;
            Integer.highestOneBit(mix);
            Integer.bitCount(seed);
            // Four rounds of multiply and unsigned shift run on acc, with the shift count taken
            // from mix's low five bits.
            for (int k = 0; k < 4; k++) {
                acc = acc * mix ^ acc >>> (mix & 0x1f);
            }
            int current = seed;
            acc = state * value - (acc ^ current);
            // Unless acc's low five bits are zero, the unsigned shift yields a non-negative
            // number. A negative value then always takes the first branch.
            if (acc >>> (acc & 0x1f) > value) {
                mix = acc + mix - (value + mix) ^ mix;
                state = acc + acc;
            } else {
                state += Integer.rotateLeft(state, current & 0x1f) + (Integer.bitCount(acc) ^ acc);
            }
            total += (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[pos] = total;
        }
        return result;
    }

    /**
     * Mixes one int with seed through a fixed sequence of arithmetic. The result depends only on
     * value and seed.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0xe69bc17;
        int acc = (0xe69bc17 ^ seed) + (bits + bits);
        int diff = acc - bits;
        int carry = bits ^ diff - diff;
        // Multiplying by 895 wraps on overflow, so large values fold back into the int range
        // instead of failing.
        int spread = mix - (acc + carry + Integer.rotateLeft(mix, carry & 0x1f)) + (acc + value) * 895;
        int branch = (carry ^ carry) & 3;
        if (branch == 0) {
            spread -= acc - acc;
        } else if (branch == 1) {
            carry = (acc + spread) * 305;
        } else if (branch == 2) {
            carry -= spread - value;
        } else if (branch == 3) {
            acc ^= acc + spread + spread * carry;
        } else {
            acc = acc - spread ^ value * acc;
        }
        return Integer.rotateLeft(acc, 8) ^ spread ^ carry;
    }

    /**
     * Emits one printable character per input character, up to 64. Each character first changes
     * state. The signed comparison then decides whether acc or mix absorbs that change before the
     * output character is formed.
     */
    public String encodePrintable(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810644;
        int mix = reversed ^ 0xe69bcd4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int current = seed;
            state ^= acc - ch ^ acc + current;
            if ((Integer.reverse(current) ^ acc) > state) {
                acc = acc - (state - state) ^ (Integer.lowestOneBit(state) ^ mix) + (state - mix);
            } else {
                // Both shift counts are 0..31. The left shift drops high bits of state, while >>>
                // fills acc's top bits with zeros.
                mix -= (state << (ch & 0x1f)) + (acc >>> (state & 0x1f));
            }
            int spread = mix + ((seed + acc) * 457 ^ Integer.rotateRight(mix, ch & 0x1f));
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            mix = spread - (Integer.bitCount(ch) ^ acc ^ rotated);
            acc += mix ^ acc;
            builder.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // scales each value by a mixed factor in 1..128 divided by |mix| + 1
    public double[] scaleDoubles(double[] values) {
        // Returns a new array and leaves values unchanged. The factor is at least 1 and the
        // divisor at least 1, so each result keeps its input's sign, zero stays zero, NaN stays
        // NaN and infinities stay infinite.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241809899;
        int mix = reversed ^ 0xe69b9eb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // Only the low 32 bits of the double's IEEE 754 bit pattern enter the mix. 1.0 and 2.0
            // both have zero low halves, so they feed the same bits here, although they still
            // scale differently below.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            mix ^= Integer.rotateRight(state, mix & 0x1f);
            int spread = state - (acc * mix + (state + bits) * 115);
            int twist = spread + (seed * acc - Integer.rotateRight(spread, mix & 0x1f));
            for (int k = 0; k < 4; k++) {
                // The first branch runs only when seed ^ mix is exactly 31. Otherwise twist is
                // updated on each of the four rounds.
                if ((seed ^ mix) == 31) {
                    acc ^= mix - bits;
                } else {
                    twist += twist - mix;
                }
            }
            for (int k = 0; k < 2; k++) {
                int current = seed;
                if (acc - current <= twist) {
                    acc = twist ^ current;
                } else {
                    acc = (acc | mix) ^ mix & 0x2b3;
                }
            }
            state = twist - (mix + twist) * 745;
            // mix is cast to double before Math.abs. For mix = Integer.MIN_VALUE an int abs would
            // stay negative, while the double form gives 2147483648.0. Example: a masked value of
            // 63 gives factor 64, and with mix = -3 an input of 2.0 becomes 2.0 * 64 / 4 = 32.0.
            result[pos] = values[pos] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // counts trimmed keys tagged with a mixed hex suffix
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        // The tag suffix depends on the running registers, so the same key appearing twice can
        // land under different tags. Each tag is counted separately.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241809887;
        int mix = reversed ^ 0xe69b9df;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String key = keys[pos];
            // A null key contributes hash 0 and an empty base text. Its tag is then just the hex
            // suffix.
            int hash = key == null ? 0 : key.hashCode();
            int shift = state & 0x1f;
            int spread;
            if (mix >> shift != state) {
                spread = seed ^ acc ^ Integer.rotateRight(state, shift);
                acc -= state - state;
            } else {
                spread = mix + ((mix ^ state) - (mix - acc));
            }
            for (int step = 1; step >= 0; step--) {
                int base = seed;
                // The product wraps on overflow, so any negative product, as well as 0 or 1,
                // passes the < 2 test.
                if (state * base < 2) {
                    state += ((spread | base) ^ spread & 0x199) - base * spread;
                } else {
                    acc += state ^ step ^ acc << (spread & 0x1f);
                }
            }
            int current = seed;
            state -= ((state | current) ^ state & 0x318) + (acc - spread);
            int twist = acc ^ (hash + acc ^ (Integer.lowestOneBit(current) ^ state));
            mix = spread ^ (twist + spread) * 733 - ((spread | spread) ^ spread & 0x12c);
            acc = twist + (Integer.highestOneBit(twist) ^ mix);
            // Masking with 0x1f keeps the suffix in 0..31, printed as one or two hex digits; 26
            // becomes "1a". Trimming happens before the suffix is added, so " ab " and "ab" share
            // the same base text.
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x1f);
            // Counts are keyed by tagged text in first-seen order. An existing count is read and
            // replaced with one more, so a tag seen three times maps to 3.
            Integer seen = map.get(tagged);
            int total = 1;
            if (seen != null) {
                total = 1 + seen;
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Encodes up to 64 characters into printable characters in 32..95. The branch comes from the
     * low two bits of bitCount(seed) ^ state. The input character enters only when branch 0 runs,
     * and then only through Integer.highestOneBit(ch), so 'a' (0x61) and 'b' (0x62) contribute the
     * same 0x40.
     */
    public String obscure(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810298;
        int mix = reversed ^ 0xe69bb7a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int carry = mix >> (mix & 0x1f);
            int spread = acc >> (carry & 0x1f);
            int bits = Integer.bitCount(seed) ^ state;
            int rounds = 3;
            int branch = bits & 3;
            if (branch == 0) {
                state += Integer.highestOneBit(ch) ^ state;
            } else if (branch == 1) {
                carry += spread - spread + (spread + carry) * 201;
            } else if (branch == 2) {
                spread -= (spread ^ carry) + ((carry | spread) ^ carry & 0x21b);
            } else {
                state -= state - carry;
            }
            acc = spread ^ state - carry;
            state ^= (state << (acc & 0x1f)) + (carry - state);
            // The body runs three times, each pass feeding the new carry back into the next.
            do {
                carry = carry + (carry - state) ^ acc;
            } while (--rounds > 0);
            mix = carry ^ acc + carry + (state + carry) * 545;
            builder.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with seed into one int. Both arguments enter key symmetrically, but sum
     * adds left alone, so swapping the arguments can change the result.
     */
    public int combinePair(int left, int right) {
        int key = right ^ left ^ seed;
        int bits = Integer.bitCount(key) ^ 0xe69bcda;
        int state = seed;
        int spread = bits ^ bits * bits + (bits >> (state & 0x1f));
        int reversed = Integer.reverse(key) ^ key;
        int sum = left + key;
        int acc = 241810650 - (241810650 * key ^ state + key) - (reversed ^ sum);
        // branch is the low two bits of the expression, 0..3. Values 2 and 3 both set key to sum.
        int branch = (Integer.reverseBytes(seed) ^ spread) & 3;
        if (branch == 0) {
            key ^= acc + key;
        } else if (branch == 1) {
            spread = spread & 0x16a ^ (spread | spread);
        } else {
            key = sum;
        }
        int fold = spread - (((seed | spread) ^ spread & 0x339) - (Integer.reverseBytes(spread) ^ key));
        return Integer.rotateLeft(acc, 29) - fold ^ key;
    }

    /**
     * Rows are read top to bottom and cells within each row from the last kept cell back to the
     * first, at most 16 of each. Null rows are skipped.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810008;
        int mix = reversed ^ 0xe69ba58;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[cols - 1 - c];
                    int spread = Integer.reverse(value) ^ state;
                    mix ^= state ^ value;
                    int twist = spread - mix * mix;
                    // Three rounds run. In each round the comparison of mix shifted by its own low
                    // five bits against mix picks whether state or mix changes.
                    for (int k = 0; k < 3; k++) {
                        if (mix << (mix & 0x1f) < mix) {
                            state += (state >> (seed & 0x1f)) - (twist + state);
                        } else {
                            mix += seed ^ mix;
                        }
                    }
                    acc = twist - Integer.rotateLeft(mix, value & 0x1f);
                    // The multiply by 917 wraps on overflow. seed + mix is added afterwards, so
                    // state changes on every cell.
                    state = (state + mix) * 917 + (seed + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input from the running registers and insertion-sorts those derived ints.
     * Input positions are not kept.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810007;
        int mix = reversed ^ 0xe69ba57;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int spread;
            if ((state ^ value) >= state) {
                spread = mix ^ state >>> (acc & 0x1f);
                acc -= ((acc | value) ^ acc & 0x2e4) - ((seed | spread) ^ spread & 0x163);
            } else {
                spread = mix ^ ((state | state) ^ state & 0x15e) + (state ^ mix);
            }
            int bits = Integer.bitCount(state) ^ acc;
            int twist = Integer.rotateRight(spread, value & 0x1f) + (spread - value);
            state = bits - (value + twist ^ ((bits | bits) ^ bits & 0x262));
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(twist, k & 0x1f) < 14) {
                    twist += spread * spread;
                } else {
                    spread ^= twist ^ state;
                }
            }
            acc = twist ^ Integer.rotateRight(spread, spread & 0x1f);
            mix = spread + seed * state;
            result[pos] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // Insertion sort: each element is lifted out, and predecessors that are larger (smaller
        // when descending) move one slot right. Ascending {4, 2, 3} becomes {2, 4, 3} at pos 1 and
        // {2, 3, 4} at pos 2.
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int slot;
            // The strict comparison stops at equal values, so ties stay where they are.
            for (slot = pos - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = current;
        }
        return result;
    }

    // splits the reversed string into pieces whose boundaries depend on the mixing state
    public List<String> splitReversed(String s) {
        // Pieces come from the first 64 characters read last to first. For "abc" the characters
        // are seen as c, b, a, and the pieces concatenate to "cba". A boundary follows a character
        // when the low two bits of the mixed expression are zero.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 241809991;
        int mix = bits ^ 0xe69ba47;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            // This branch needs an exact match of state ^ ch with mix. Otherwise state is rebuilt
            // from acc.
            if ((state ^ ch) == mix) {
                acc -= acc - state ^ mix + acc;
                mix ^= mix + mix;
            } else {
                state = (state ^ Integer.lowestOneBit(acc)) + (acc + acc) * 235;
            }
            state -= mix >>> (state & 0x1f);
            int current = seed;
            int spread = mix * current ^ (current + acc) * 695;
            for (int k = 0; k < 3; k++) {
                if (((acc | state) ^ acc & 0x348) >= state) {
                    spread -= ((acc | ch) ^ acc & 0xda) + (acc + ch);
                } else {
                    spread += state - seed;
                }
            }
            mix = spread + (spread + ch);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary. For a null or empty string the list
        // stays empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces one byte per input byte for the first 32, after xoring key with seed. Each byte
     * also depends on every earlier byte through the carried registers.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 241810250;
        int carry = reversed ^ 0xe69bb4a;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            // Bytes are signed, so the byte is sign-extended to int. For value = -1, value & 0x1f
            // is 31 and Integer.highestOneBit(value) is Integer.MIN_VALUE.
            int spread = carry ^ (Integer.highestOneBit(value) ^ acc);
            int shift = value & 0x1f;
            for (int k = 0; k < 3; k++) {
                // >>= is an arithmetic shift, so spread keeps its sign across three shifts by the
                // same count.
                spread >>= acc & 0x1f;
            }
            int twist = acc ^ (mix ^ spread);
            carry = spread - (Integer.rotateRight(twist, shift) ^ mix + spread);
            mix ^= mix << (twist & 0x1f) ^ seed + twist;
            acc = twist - (Integer.rotateLeft(mix, carry & 0x1f) - (Integer.reverse(carry) ^ mix));
            // The cast keeps only the low 8 bits of the mixed int; 0x1234 becomes 0x34.
            result[pos] = (byte) (Integer.rotateLeft(acc, 9) ^ mix ^ carry);
        }
        return result;
    }

    /**
     * Mixes one int with seed. The step loop rewrites spread from mix and acc on every pass, so
     * only the last pass decides spread, while acc accumulates all four updates.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 241809919;
        int carry = reversed ^ 0xe69b9ff;
        int spread = carry - (carry + carry ^ 241809919 >>> (value & 0x1f));
        for (int step = 3; step >= 0; step--) {
            spread = (mix | acc) ^ mix & 0x394;
            acc ^= ((mix | step) ^ mix & 0x2c7) + (mix - mix);
        }
        int[] terms = new int[4];
        int state = seed;
        terms[0] = (mix + state) * 15;
        int merged = mix | mix;
        terms[1] = mix & 0x300 ^ merged;
        terms[2] = mix >>> (state & 0x1f);
        terms[3] = acc + acc;
        // Each term is bit-reversed and folded into acc in order 0..3. terms[3] was taken from acc
        // before this loop began.
        for (int k = 0; k < 4; k++) {
            acc += Integer.reverse(terms[k]) ^ acc;
        }
        int fold = (mix & 0x3c4 ^ merged) - (seed ^ spread);
        return Integer.rotateLeft(acc - (value + acc) * 691, 30) ^ (fold ^ ((acc | fold) ^ acc & 0x3a5)) ^ spread;
    }

    /**
     * Combines two ints with seed into one int. sum and scaled (sum * 869) wrap on overflow, and a
     * signed comparison against 19 picks how spread is formed.
     */
    public int blendPair(int left, int right) {
        int key = right ^ left ^ seed;
        Integer.rotateLeft(Integer.reverseBytes(key) ^ 0xe69ba2e, 14);
        int sum = seed + key;
        int scaled = sum * 869;
        int spread;
        if (((scaled | key) ^ scaled & 0x17e) < 19) {
            int shifted = key ^ scaled << 14;
            spread = shifted + Integer.rotateRight(shifted, scaled & 0x1f);
        } else {
            spread = key ^ scaled - left;
        }
        int acc = spread ^ (sum * -320537050 ^ (0xe69ba2e ^ left));
        int carry = (scaled >>> (scaled & 0x1f)) - (scaled - 241809966) ^ 0xe69ba2e;
        int fold = scaled ^ (acc ^ acc) + (scaled - left);
        // fold, carry and seed do not change inside the loop, so acc grows by the same amount on
        // each of the three rounds.
        for (int k = 0; k < 3; k++) {
            acc += (fold >>> (carry & 0x1f)) - (seed ^ carry);
        }
        return acc ^ Integer.rotateLeft(carry, 3) - fold;
    }

    // derives one value per input element and sorts them by insertion
    public int[] deriveSorted(int[] values, boolean descending) {
        // Derives one int per input from the running registers and returns them insertion-sorted,
        // so output positions do not match input positions.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241809875;
        int mix = reversed ^ 0xe69b9d3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            // << binds looser than +, so the whole sum is shifted left by acc & 0x1f. values[pos]
            // enters only through its low five bits as a rotation count, so inputs 1 and 33 take
            // the same path.
            state = Integer.rotateRight(state, values[pos] & 0x1f) + (state - acc) + (seed ^ mix ^ acc + acc) << (acc & 0x1f);
            int rounds = 2;
            do {
                // The first branch needs an exact equality between acc ^ state and mix.
                if ((acc ^ state) == mix) {
                    acc = acc & 0xf2 ^ (acc | acc);
                } else {
                    mix ^= Integer.rotateRight(mix, state & 0x1f) - acc * state;
                }
            } while (--rounds > 0);
            result[pos] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        // This insertion sort works the same way as in mixAndInsertionSort: larger (or, when
        // descending, smaller) predecessors shift right and ties stay in place.
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = current;
        }
        return result;
    }

    /**
     * Returns the gcd of the two magnitudes after adding offsets taken from the low bytes of
     * masked and spread, xored with a mix term. It uses the same Euclid loop and sign-extension
     * behaviour as gcdHash.
     */
    public long gcdDigest(int left, int right) {
        int key = left ^ right ^ seed;
        int bits = Integer.bitCount(key) ^ 0xe69bc15;
        int spread = 0xe69bc15 ^ ((0xe69bc15 | key) ^ 0x10) + (Integer.lowestOneBit(key) ^ bits);
        // step runs 2, 1, 0. Each pass either rewrites key or reverses spread into itself,
        // depending on a signed comparison with step.
        for (int step = 2; step >= 0; step--) {
            if (bits - spread <= step) {
                key ^= Integer.rotateRight(spread, spread & 0x1f) - (seed + spread);
            } else {
                spread ^= Integer.reverse(spread) ^ key;
            }
        }
        int diff = bits - (bits ^ spread);
        int masked = key ^ (seed ^ key);
        int fold = diff + (diff + masked);
        // Each offset is 1..256, so both operands are at least 1 and the gcd loop terminates.
        long x = Math.abs((long) left) + (masked & 0xff) + 1L;
        long y = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (masked ^ Integer.rotateLeft(spread, 8) - fold);
            }
            y = prev % x;
        }
    }

    /**
     * Combines two ints with seed into one int. When spread + left is at most 22 (a signed test,
     * with wraparound), both spread and carry become 0 before fold is formed; otherwise key
     * absorbs carry - seed.
     */
    public int mixPair(int left, int right) {
        int key = right ^ left ^ seed;
        int carry = Integer.reverse(key) ^ 0xe69ba5f;
        int spread = 241810015 + ((key | 0xe69ba5f) ^ key & 0x1c0 ^ key - left);
        if (spread + left <= 22) {
            spread = carry - carry;
            carry = spread ^ spread;
        } else {
            key ^= carry - seed;
        }
        int fold = (carry | key) ^ key & 0x2a3 ^ spread;
        int shifted = fold >> (seed & 0x1f);
        return Integer.rotateLeft(fold, 8) + shifted ^ (key + shifted) * 573 - left * shifted;
    }

    /**
     * Produces one byte per input byte for the first 32, after xoring key with seed. The registers
     * carry over, so each output byte depends on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 241810748;
        int carry = reversed ^ 0xe69bd3c;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            int spread = mix ^ (carry << (carry & 0x1f) ^ acc - value);
            int twist;
            // This is a signed test, so negative bytes lower the sum and favour the second branch.
            if (spread + value >= 8) {
                spread = Integer.rotateRight(carry, seed & 0x1f);
                twist = carry + (spread * carry ^ carry - seed);
            } else {
                twist = carry - seed * carry;
            }
            int fold = acc - ((twist | spread) ^ spread & 0x117);
            carry = fold * value + Integer.rotateRight(fold, value & 0x1f);
            acc = fold ^ (fold + value) * 445;
            mix = spread ^ (spread - value ^ acc - acc);
            int rounds = 3;
            // Three rounds run. With a positive seed, seed + mix < mix holds only when the sum
            // overflows past Integer.MAX_VALUE; with a negative seed it holds unless the sum
            // underflows.
            do {
                if (seed + mix < mix) {
                    carry -= Integer.bitCount(mix) ^ acc;
                } else {
                    carry ^= (Integer.reverse(mix) ^ carry) - (seed + mix) * 279;
                }
            } while (--rounds > 0);
            // The cast keeps only the low 8 bits of the mixed int.
            result[pos] = (byte) (Integer.rotateLeft(acc, 31) ^ mix ^ carry);
        }
        return result;
    }

    /**
     * Reads the first 32 longs from the last back to the first. Each long is folded to an int by
     * xoring its halves before it is mixed.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 241810340;
        int mix = bits ^ 0xe69bba4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < count; pos++) {
            long value = values[count - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            for (int k = 0; k < 2; k++) {
                mix = ((mix | acc) ^ acc & 0x76) - Integer.rotateLeft(state, folded & 0x1f);
                acc ^= state + mix;
            }
            // + binds tighter than &, so the sum is masked to a shift of 0..31. For any shift
            // above 0, the unsigned shift leaves the new mix non-negative.
            mix = acc >>> (mix + (acc >>> (mix & 0x1f)) & 0x1f);
            int spread = acc ^ (mix ^ acc ^ ((seed | mix) ^ mix & 0x137));
            for (int k = 0; k < 2; k++) {
                mix += spread >>> (seed & 0x1f);
            }
            state -= (state + state) * 205 + (spread & 0xd3 ^ (spread | state));
            acc = seed + mix + (state + state);
        }
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the gcd of the magnitudes after adding offsets from the low bytes of fold and twist,
     * xored with a mix term, using the same loop as gcdHash.
     */
    public long gcdSignature(int left, int right) {
        int key = left ^ right ^ seed;
        int carry = Integer.reverse(key) ^ 0xe69bca6;
        int spread = 241810598 - (key << (seed & 0x1f)) ^ carry + left;
        int fold = key - (key + left) * 373 ^ carry * carry - (carry + carry);
        // Two rounds run. carry and spread feed each other, with spread rotated by carry's low
        // five bits.
        for (int k = 0; k < 2; k++) {
            carry -= fold >> (spread & 0x1f) ^ (spread + left) * 507;
            spread -= Integer.rotateRight(spread, carry & 0x1f);
        }
        int twist = spread - ((seed ^ fold) - (spread >>> (left & 0x1f)));
        long x = Math.abs((long) left) + (fold & 0xff) + 1L;
        long y = Math.abs((long) right) + (twist & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(twist, 18) ^ carry);
            }
            y = prev % x;
        }
    }

    // produces one value per input element; the element values themselves are not used
    public int[] mapInts(int[] values) {
        // Only values.length, capped at 32, matters. Two arrays of the same length give identical
        // results for the same seed.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810659;
        int mix = reversed ^ 0xe69bce3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int spread = state - (state + acc);
            int twist = spread - (spread + spread) - (acc - acc);
            int fold = twist + ((twist | twist) ^ twist & 0x2e9 ^ twist >>> (mix & 0x1f));
            if ((mix ^ acc) < fold) {
                acc += fold - mix ^ ((mix | fold) ^ mix & 0x3b1);
            } else {
                fold -= (acc ^ fold) + Integer.rotateLeft(fold, acc & 0x1f);
            }
            state = seed ^ mix;
            mix -= Integer.reverse(acc) ^ acc;
            result[pos] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return result;
    }

    /**
     * Mixes one int with seed into an int through one branch and a final combination of shifts and
     * rotations.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int carry = Integer.reverse(mix) ^ 0xe69b9a9;
        int shift = carry & 0x1f;
        int spread = mix + Integer.rotateRight(241809833, shift);
        int fold;
        // The subtraction wraps. value = 1 passes the test, while value = 0 and value = -1 do not,
        // so the branch depends on value's sign and on overflow.
        if (241809833 - value < 241809833) {
            fold = 241809833 + (spread * value ^ ((carry | carry) ^ carry & 0x188));
            spread = fold ^ value;
        } else {
            fold = 0xe69b9a9 ^ (241809833 >> shift ^ (Integer.lowestOneBit(241809833) ^ spread));
        }
        int state = seed;
        int scaled = (spread + state) * 881;
        int twist = scaled + (scaled * scaled + (carry - value));
        int delta = fold - (carry - state);
        return (delta << (twist & 0x1f)) - (Integer.reverseBytes(twist) ^ delta) ^ carry ^ (twist ^ Integer.rotateLeft(delta, 29));
    }

    /**
     * key is xored with seed first. The first 64 characters are then read from the last back to
     * the first, each feeding acc through mix * ch.
     */
    public int hashStringReversed(String s, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 241810305;
        int carry = reversed ^ 0xe69bb81;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            // For s = "ab" the loop sees 'b' and then 'a'.
            char ch = s.charAt(limit - 1 - pos);
            acc = (acc ^ acc - acc) + mix * ch;
            mix ^= (carry | ch) ^ carry & 0x1ce;
            int sum = carry + mix;
            // sum & 3 selects one of four updates; sum = 6 picks branch 2.
            int branch = sum & 3;
            if (branch == 0) {
                mix = Integer.rotateRight(acc, carry & 0x1f) + sum;
            } else if (branch == 1) {
                mix -= (mix ^ ch) - ch * mix;
            } else if (branch == 2) {
                carry += Integer.rotateRight(acc, mix & 0x1f) ^ (Integer.bitCount(mix) ^ carry);
            } else {
                mix = ch * carry - (acc - carry);
            }
        }
        return Integer.rotateLeft(acc, 18) + carry ^ mix;
    }

    /**
     * value passes through the scramble of a newly created HashMixer12 on each call before it
     * meets seed, so the result depends on that mixer as well as on this class.
     */
    public int chainMix(int value) {
        int mixed = new HashMixer12().scramble(value);
        int key = seed ^ mixed;
        int bits = Integer.bitCount(key);
        int acc = 241810051;
        int carry = bits ^ 0xe69ba83;
        // The first branch runs only when the masked carry expression reaches the constant. It
        // rebuilds acc from the constant rotated by seed and xors acc into key; otherwise carry is
        // reduced instead.
        if (((carry | 0xe69ba83) ^ carry & 0x262) >= 241810051) {
            acc = 0xe69ba83 ^ Integer.rotateLeft(241810051, seed & 0x1f);
            key ^= acc;
        } else {
            carry -= Integer.bitCount(mixed) ^ carry ^ key * 241810051;
        }
        int spread = acc + (seed + carry - (key + acc) * 169);
        int fold = spread + (spread + key) * 159;
        int twist = carry + (carry - carry);
        int delta = key ^ (key ^ mixed) + ((key | twist) ^ key & 0x69);
        int rounds = 2;
        // Two passes run. Each pass either changes fold or rebuilds delta, depending on an
        // equality test against delta.
        do {
            if ((twist ^ twist) == delta) {
                fold ^= delta - seed ^ twist + mixed;
            } else {
                delta = ((fold | delta) ^ fold & 0x17f) - (delta + fold);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(fold, 29) - twist ^ delta;
    }

    /**
     * Reads the first 32 longs from the last back to the first, folding each to an int by xoring
     * its halves.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 241810293;
        int mix = bits ^ 0xe69bb75;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < count; pos++) {
            long value = values[count - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            acc -= (state | mix) ^ state & 0x31b;
            int current = seed;
            int spread;
            // The signed comparison against mix picks which formula builds spread. Only the first
            // formula also changes mix.
            if (((state | current) ^ state & 0x3e2) > mix) {
                mix += (mix + mix) * 415 - Integer.rotateRight(acc, current & 0x1f);
                spread = state ^ Integer.rotateRight(state, folded & 0x1f) + (acc - folded);
            } else {
                spread = state + ((current ^ mix) + Integer.rotateLeft(acc, state & 0x1f));
            }
            state = spread - (Integer.reverse(folded) ^ spread) ^ acc * mix + Integer.rotateRight(acc, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per input, in input order. Each result depends on all earlier inputs
     * through the carried state, acc and mix.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810191;
        int mix = reversed ^ 0xe69bb0f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int spread = state + (acc + state ^ (mix + mix) * 285);
            state = spread - ((acc | value) ^ acc & 0x1f5 ^ ((mix | spread) ^ mix & 0x256));
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int rounds = 3;
            // The low two bits of the rotated acc pick one of the four updates.
            int branch = rotated & 3;
            if (branch == 0) {
                acc = (acc + state) * 501;
            } else if (branch == 1) {
                acc ^= ((acc | acc) ^ acc & 0x2bd) + (mix + state);
            } else if (branch == 2) {
                mix ^= Integer.reverse(seed) ^ mix;
            } else if (branch == 3) {
                state ^= ((seed | state) ^ state & 0x2fd) - ((acc | state) ^ acc & 0x6c);
            } else {
                mix += ((mix | value) ^ mix & 0x46) + (mix + state) * 175;
            }
            // Three rounds run, alternating updates to mix and state.
            do {
                mix += Integer.rotateRight(acc, acc & 0x1f) - (state - state);
                state += (mix ^ state) + (seed + acc);
            } while (--rounds > 0);
            acc = acc - (mix + state) * 271 - (((value | mix) ^ mix & 0x273) - Integer.rotateLeft(mix, mix & 0x1f));
            result[pos] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Returns the gcd of the magnitudes after adding offsets from the low bytes of fold and acc,
     * xored with a mix term, using the same loop as gcdHash.
     */
    public long gcdFold(int left, int right) {
        int key = left ^ right ^ seed;
        Integer.bitCount(key);
        int state = seed;
        int acc = 241810449;
        int spread = key + ((state | 0xe69bc11) ^ 0x10);
        int top = Integer.highestOneBit(spread) ^ 0xe69bc11;
        int twist;
        // acc keeps its starting constant unless spread - left equals it exactly. In that case acc
        // is rebuilt from seed and spread, which also changes right's offset.
        if (spread - left == 241810449) {
            int current = seed;
            acc = 0xe69bc11 ^ (top ^ current) + (spread << (top & 0x1f));
            twist = Integer.reverseBytes(current) ^ acc;
        } else {
            twist = top & 0x2e4 ^ (top | top);
        }
        int diff = spread - twist;
        int fold = diff ^ diff - acc;
        int base = seed;
        int scaled = fold * base - (acc - base);
        long x = Math.abs((long) left) + (fold & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(acc, 19) - scaled);
            }
            y = prev % x;
        }
    }

    // splits the reversed string into pieces whose boundaries depend on the mixing state
    public String[] splitBackwards(String s) {
        // Reads the first 64 characters from the last back to the first and returns the pieces as
        // an array. A boundary follows a character when the low two bits of the mixed expression
        // are zero, and every piece is non-empty.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241809858;
        int mix = reversed ^ 0xe69b9c2;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            mix -= Integer.rotateLeft(mix, mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (((state | k) ^ state & 0x2fb) != mix) {
                    mix += (state | ch) ^ state & 0x163;
                } else {
                    state -= acc ^ mix;
                }
            }
            // Four rounds run, each multiplying acc + seed by 163 with wraparound.
            for (int k = 0; k < 4; k++) {
                acc = (acc + seed) * 163 ^ mix - mix;
            }
            state -= (acc | mix) ^ acc & 0x364;
            acc += acc ^ acc;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 3) == 0) {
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
     * Folds the first 32 longs in order. Each long is first reduced to an int by xoring its
     * halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810664;
        int mix = reversed ^ 0xe69bce8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(state - (Integer.rotateRight(state, mix & 0x1f) - (state - folded)), seed & 0x1f);
            int diff = acc - seed;
            mix = diff - (diff >> (acc & 0x1f));
            int spread = acc >> (mix & 0x1f);
            int rounds = 4;
            // rounds goes 4, 3, 2, 1, so acc is shifted left by 4, 3, 2 and then 1 in successive
            // passes.
            do {
                mix ^= (Integer.bitCount(folded) ^ spread) - (seed + acc) * 919;
                acc ^= Integer.rotateLeft(spread, mix & 0x1f) ^ acc << (rounds & 0x1f);
            } while (--rounds > 0);
            state = (seed + spread) * 709 ^ spread;
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // spreads the characters (read back to front) over 11 weighted counters
    public int[] charHistogram(String s) {
        // Each of the first 64 characters adds (acc & 3) + 1, that is 1 to 4, to one counter. The
        // 11 counters therefore sum to between limit and 4 * limit, and an empty string leaves
        // them all at 0.
        int state = seed;
        int acc = 0xe69bc8e ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int current = seed;
            // The product wraps on overflow, so this is a signed test. Only the else branch
            // changes acc.
            if (acc * ch > acc) {
                Integer.reverseBytes(current);
            } else {
                acc += (state + state) * 59;
            }
            state = acc * acc ^ acc - seed;
            // Masking with 0x7fffffff before % 11 keeps the index in 0..10; a masked value of 25
            // goes to counter 3.
            counts[((Integer.rotateLeft(acc - ch ^ acc + acc ^ Integer.rotateLeft(acc, state & 0x1f), 3) - acc ^ state) & 0x7fffffff) % 11] += (acc
                    & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int per input from the running registers and returns them insertion-sorted, so
     * the array holds derived values rather than the inputs.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810243;
        int mix = reversed ^ 0xe69bb43;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Three rounds run, each reversing the bytes of mix and state while feeding one into
            // the other.
            for (int k = 0; k < 3; k++) {
                mix ^= (acc ^ state) + (Integer.reverseBytes(mix) ^ mix);
                acc = Integer.reverseBytes(state) ^ mix;
            }
            state = (acc + mix) * 841 - (state * value - state * state ^ value);
            acc += mix + (Integer.highestOneBit(seed) ^ state) + state - (state >>> (acc & 0x1f));
            mix = Integer.reverseBytes(value) ^ state;
            result[pos] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = current;
        }
        return result;
    }

    /**
     * Returns the gcd of |left| plus an offset from twist's low byte and |right| + 173, xored with
     * a mix term, using the same loop as gcdHash.
     */
    public long gcdBlend(int left, int right) {
        int key = left ^ right ^ seed;
        int bits = Integer.bitCount(key) ^ 0xe69bcac;
        int spread = key + (bits - seed);
        int rounds = 2;
        do {
            if ((bits ^ bits) <= bits) {
                spread ^= seed + bits + Integer.rotateRight(spread, left & 0x1f);
            } else {
                spread -= 241810604 >> (seed & 0x1f);
            }
        } while (--rounds > 0);
        int fold = bits ^ 241810604 - bits;
        int twist = Integer.reverseBytes(spread) ^ 0xe69bcac ^ ((spread | left) ^ spread & 0x28d);
        long x = Math.abs((long) left) + (twist & 0xff) + 1L;
        long y = Math.abs((long) right) + 172 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (twist ^ Integer.rotateLeft(241810604, 4) - fold);
            }
            y = prev % x;
        }
    }

    /**
     * result[pos] is the xor of the packed longs from the first pos + 1 values. Xoring two
     * neighbouring entries, result[pos] ^ result[pos - 1], recovers that step's packed long.
     */
    public long[] runningXors(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 241810702;
        int mix = reversed ^ 0xe69bd0e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            for (int step = 2; step >= 0; step--) {
                // At step 0 the product is 0, which equals step, so the first branch always runs
                // on the last pass.
                if (state * step == step) {
                    acc -= Integer.lowestOneBit(seed) ^ state;
                } else {
                    state -= (acc ^ state) - (acc - seed);
                }
            }
            int spread = state ^ (state ^ mix);
            acc -= mix * spread + ((spread | mix) ^ spread & 0x4c);
            int shift = value & 0x1f;
            // The first branch runs unless mix rotated by value's low five bits equals value
            // exactly.
            if (Integer.rotateRight(mix, shift) != value) {
                int top = Integer.highestOneBit(acc) ^ spread;
                int mixShift = mix & 0x1f;
                spread += top + Integer.rotateRight(mix, mixShift);
                mix -= mix << shift ^ Integer.rotateRight(acc, mixShift);
            } else {
                acc ^= (spread >> (acc & 0x1f)) - (seed ^ mix);
            }
            state = spread + (mix - value ^ ((acc | mix) ^ acc & 0x16b));
            total ^= (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[pos] = total;
        }
        return result;
    }

    /**
     * Produces one byte per input byte for the first 32, after xoring key with seed. carry, acc
     * and mix carry over, so later bytes depend on earlier ones.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 241810264;
        int carry = reversed ^ 0xe69bb58;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            // Three rounds run, each rebuilding mix from itself, seed, acc and a rotation of
            // carry.
            for (int k = 0; k < 3; k++) {
                mix = (mix ^ ((seed | mix) ^ mix & 0x35a) - Integer.rotateLeft(carry, acc & 0x1f)) + (seed + acc);
            }
            carry = (carry ^ value) + (Integer.lowestOneBit(carry) ^ mix);
            acc ^= mix * mix;
            mix += Integer.bitCount(seed) ^ carry ^ acc - seed;
            if (mix + carry < acc) {
                carry = carry + carry + (value + mix);
            } else {
                mix = (acc | 1) ^ acc & 0x192;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[pos] = (byte) (Integer.rotateLeft(acc, 13) - carry ^ mix);
        }
        return result;
    }

    // produces one printable character per input character; only the length of s matters
    public String maskString(String s) {
        // Any two strings of the same length, capped at 64, give the same output for the same
        // seed. The output has that many printable characters in 32..95.
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 241810414;
        for (int pos = 0; pos < limit; pos++) {
            s.charAt(pos);
            int rounds = 3;
            int diff;
            do {
                diff = acc - seed;
            } while (--rounds > 0);
            acc = acc + diff ^ Integer.rotateRight(state, state & 0x1f);
            int spread = state - (diff + diff) * 95;
            int shift = spread & 0x1f;
            int rotated = Integer.rotateLeft(diff, shift);
            int fold = diff & 0x203 ^ (seed | diff) ^ rotated;
            int twist = spread - (fold - spread - (acc >> shift));
            state = twist ^ (Integer.highestOneBit(acc) ^ twist) - (Integer.lowestOneBit(fold) ^ twist);
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ fold) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads the first 64 characters from the last back to the first. For "ab" the first output
     * character comes from 'b'.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241810752;
        int mix = reversed ^ 0xe69bd40;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int rounds = 3;
            // Three rounds run on acc before the character is folded in.
            do {
                int diff = acc - ((acc | mix) ^ acc & 0x239);
                acc = diff ^ diff * state;
            } while (--rounds > 0);
            int spread = state ^ seed * acc;
            acc -= ((ch | acc) ^ acc & 0x280) - (acc + spread);
            mix -= acc >> (mix & 0x1f);
            // Four rounds run, with k added into spread on each pass.
            for (int k = 0; k < 4; k++) {
                acc -= (spread ^ Integer.reverseBytes(acc)) - (mix + mix);
                spread = mix + acc + (mix + k) * 57;
            }
            state = spread + (acc + acc) * 153;
            // The low six bits plus 32 give a printable character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // mixes once per matrix cell; the cell values themselves are not used
    public long hashGrid(int[][] rows) {
        // The result depends only on seed and the number of cells visited. That number is set by
        // the first 16 rows, each capped at 16 cells, with null rows skipped.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 241809975;
        int mix = reversed ^ 0xe69ba37;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The multiplication wraps, so this is a signed test on the product. It picks
                    // whether state shrinks by state * acc or absorbs reversed mix.
                    if ((state + 1) * 991 > 25) {
                        state -= state * acc;
                    } else {
                        state += Integer.reverse(mix) ^ acc;
                    }
                    acc ^= mix & 0x396 ^ (mix | state);
                    int shift = acc & 0x1f;
                    Integer.rotateRight(acc, shift);
                    Integer.rotateRight(state, shift);
                    mix = Integer.rotateLeft(acc, state & 0x1f);
                }
            }
        }
        // The mixed int fills the upper half and acc, taken unsigned, fills the lower half.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
