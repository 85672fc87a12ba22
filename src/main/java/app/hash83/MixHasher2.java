/*
 * Provides deterministic integer mixing routines that turn ints, int and byte arrays, strings,
 * doubles, string maps and int matrices into hashes, derived arrays, chunk lists, bucket maps and
 * counts. Every method seeds its local mixers from the public state field, reads it again inside
 * its loop, and never assigns it, so calls are independent and can come in any order; only a
 * caller changing state alters later results. Collection inputs are capped at 32 array elements,
 * 64 characters or 16 by 16 matrix cells, and a null input behaves like an empty one. The chain,
 * sequence and matrix hashes pack one mixed int into the high 32 bits of a long and another,
 * zero-extended, into the low 32 bits.
 */
package app.hash83;

import app.hash53.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer hasher and value-transform helper.
 *
 * Operations draw from bitwise, shift, and arithmetic operations
 * on 32-bit integers.
 */
public final class MixHasher2 {
    /**
     * Public and mutable; each method reads it at entry and again inside its loop, and nothing in
     * this class assigns it, so two instances holding equal state give equal results for equal
     * inputs.
     */
    public int state = 922823;
    /**
     * Set once by the constructor; the locals named seed in prefixKeys, scaleDoubles and mixInts
     * shadow this field, so inside those methods seed means the local variable.
     */
    public final long seed;

    /**
     * Takes no arguments, so every new instance starts with the same state and seed and, until a
     * caller changes state, returns the same outputs as any other fresh instance.
     */
    public MixHasher2() {
        seed = 626617385L;
    }

    /**
     * Find an index in the input values.
     */
    public int findIndex(int[] input, int limit) {
        // limit feeds salt as well as the final comparison, so the same array can match at
        // different indexes for different limits.
        int salt = Integer.bitCount(state ^ limit) ^ 0x25596d42;
        int accumulator = 626617666;
        // Caps the scan: a 40-element array is read only at indexes 0 to 31, and a null array
        // gives length 0 so the loop is skipped and -1 is returned.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int rotated = (Integer.reverse(state) ^ salt) + (Integer.highestOneBit(value) ^ salt);
            // value & 31 keeps the rotation in 0..31; for example value 37 rotates by 5, exactly
            // as value 5 does, though the two still differ through highestOneBit in rotated.
            int mixed = Integer.rotateLeft(accumulator, value & 31);
            // The unsigned shift uses salt & 31 as its count; the comparison chooses between a
            // multiply and a subtract, and both wrap modulo 2^32.
            if (mixed >>> (salt & 31) != salt) {
                accumulator = mixed * rotated;
            } else {
                accumulator = mixed - rotated;
            }
            // + binds tighter than ^, so this is (rotateLeft(accumulator, 17) + salt) ^ rotated,
            // compared against limit below.
            int score = (Integer.rotateLeft(accumulator, 17) + salt) ^ rotated;
            if (score == limit) {
                // Overwrites any earlier match, so the last matching index is the one returned.
                found = index;
            }
        }
        return found;
    }

    /**
     * Reduce values into a running long chain.
     */
    public long[] chainLongs(int[] items) {
        int stateValue = state;
        int hashBase = Integer.bitCount(stateValue) ^ 0x25596ecb;
        int mixed = 626618059;
        int length = (items == null) ? 0 : Math.min(items.length, 32);
        long[] chain = new long[length];
        long current = 0L;
        for (int index = 0; index < length; index++) {
            int value = items[index];
            // The mask keeps only 0..3; stateValue and hashBase change from element to element, so
            // the branch taken can change per element.
            int mode = (Integer.bitCount(stateValue) ^ hashBase) & 3;
            switch (mode) {
                case 0:
                    // & binds tighter than ^ and (x | x) is x, so the right side is stateValue ^
                    // (stateValue & 0x2d7), which is stateValue with the 0x2d7 bits cleared; for
                    // stateValue 0x3FF it yields 0x128.
                    hashBase ^= (stateValue | stateValue) ^ stateValue & 0x2d7;
                    break;
                case 1:
                    mixed += value + hashBase;
                    break;
                case 2:
                    hashBase -= (Integer.reverseBytes(stateValue) ^ stateValue) + Integer.rotateLeft(stateValue, value & 31);
                    break;
                default:
                    stateValue -= ((stateValue | stateValue) ^ stateValue & 0x350) + Integer.rotateRight(mixed, mixed & 31);
                    break;
            }

            stateValue ^= stateValue - stateValue;
            // Mixes in the field this.state as well as the drifting local copy, so the field keeps
            // influencing every round after stateValue has changed.
            int blend = ((hashBase | this.state) ^ hashBase & 0x198) + (hashBase << (mixed & 31));
            hashBase = this.state + blend - ((stateValue | blend) ^ stateValue & 0x1a9);
            // The cast comes before the shift so the mixed word fills the high 32 bits, and mixed
            // & 0xFFFFFFFFL fills the low 32 without sign extension; high word 1 with mixed -1
            // gives 0x1FFFFFFFF, which is subtracted from current with wrap modulo 2^64.
            current -= (long) (Integer.rotateLeft(mixed, 27) + hashBase ^ stateValue) << 32 ^ mixed & 0xFFFFFFFFL;
            // Stores the running value, not the per-element word, so changing one item changes its
            // slot and every later slot.
            chain[index] = current;
        }
        return chain;
    }

    /**
     * Return a sorted array of values derived from the input.
     */
    public int[] sortValues(int[] nums, boolean descending) {
        int primary = state;
        int offset = 626617641;
        int salt = Integer.bitCount(primary) ^ 0x25596d29;
        int length = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] numerics = new int[length];
        for (int index = 0; index < length; index++) {
            // nums[index] enters only through this mask, so inputs equal modulo 32 contribute
            // identically; 5, 37 and -27 all give shift 5. The element count and positions still
            // change the result.
            int shift = nums[index] & 31;
            for (int round = 0; round < 3; round++) {
                salt -= primary + offset;
            }

            for (int round = 0; round < 4; round++) {
                // primary ^ salt differs from salt exactly when primary is nonzero; then a shifted
                // salt is added, otherwise a multiple of offset. All four rounds wrap modulo 2^32.
                primary += (primary ^ salt) != salt
                    ? salt << shift ^ ((salt | salt) ^ salt & 0x256)
                    : (offset + offset) * 711;
            }

            int center = offset - (primary + salt) * 221;
            primary = (salt + this.state) * 349 - Integer.rotateLeft(center, this.state & 31);
            offset = center - (salt >> (this.state & 31));
            numerics[index] = Integer.rotateLeft(offset, 2) - salt ^ primary;
        }

        // Selection sort over at most 32 values: each pass finds the smallest remaining value, or
        // the largest when descending is true, and swaps it into slot. At full size this makes 496
        // comparisons.
        for (int slot = 0; slot < length; slot++) {
            int pivot = slot;
            for (int scan = slot + 1; scan < length; scan++) {
                if (descending ? (numerics[scan] > numerics[pivot]) : (numerics[scan] < numerics[pivot])) {
                    pivot = scan;
                }
            }

            // When pivot equals slot the swap writes the same value back, so no guard is needed.
            int held = numerics[slot];
            numerics[slot] = numerics[pivot];
            numerics[pivot] = held;
        }

        return numerics;
    }

    /**
     * Map values into bucket counts.
     */
    public int[] bucketCounts(String value) {
        int salt1 = 626617597;
        int salt0 = Integer.bitCount(state) ^ 0x25596cfd;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[14];

        for (int index = 0; index < limit; index++) {
            // terms is rebuilt for each character and subtracted from salt1 in the order 0, 1, 2;
            // all three are computed from salt1 before any subtraction happens.
            int[] terms = new int[3];
            char character = value.charAt(index);
            // character & 31 picks the rotation, and the full character code enters again through
            // terms[0] below.
            int base = (salt1 + salt1) * 237 - Integer.rotateRight(salt1, character & 31);
            terms[0] = base - character;
            terms[1] = base >> (salt1 & 31);
            terms[2] = (salt1 + base) * 593;

            for (int i = 0; i < 3; i++) {
                salt1 -= terms[i];
            }

            // Both the local salt0 and the field this.state feed walk; the shift count this.state
            // & 31 stays in 0..31.
            int walk = salt0 - ((salt1 >> (this.state & 31)) - (this.state + salt0) * 929);
            // Four rounds grow walk from base; walk then becomes salt0, which carries the mix from
            // one character to the next.
            for (int round = 0; round < 4; round++) {
                salt1 += walk - walk ^ salt1 - salt1;
                int step = walk + base;
                walk += step * 721 - step;
            }

            salt0 = walk - ((base | base) ^ base & 0xC7);
            // Masking with 0x7fffffff clears the sign bit before % 14, so the index is 0..13; a
            // mixed value of -1 becomes 2147483647, giving bucket 1. The added weight (salt0 & 3)
            // + 1 is 1..4.
            buckets[((Integer.rotateLeft(salt1, 19) - salt0 ^ base) & 0x7fffffff) % 14] += (salt0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hash a 2D matrix.
     */
    public long hashMatrix(int[][] matrix) {
        int values = state;
        int scalar = 626618035;
        int ring = Integer.reverse(values) ^ 0x25596eb3;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] entry = matrix[row];
            if (entry == null) {
                continue;
            }

            int columns = Math.min(entry.length, 16);
            for (int col = 0; col < columns; col++) {
                // matrix[row][col] reads the same array as entry, and col stays below columns, so
                // the access is in range.
                int value = matrix[row][col];
                // >> is arithmetic, so a negative scalar stays negative after the shift and the
                // comparison with ring is signed.
                if ((scalar >> (values & 31)) <= ring) {
                    values += values ^ scalar;
                } else {
                    values = (values + this.state) * 915;
                }

                for (int i = 0; i < 3; i++) {
                    // (values ^ scalar) == values holds only when scalar is 0; in any other case
                    // the else branch lowers scalar.
                    if ((values ^ scalar) == values) {
                        values ^= Integer.rotateLeft(ring, values & 31);
                    } else {
                        scalar -= Integer.bitCount(scalar) ^ values;
                    }
                }

                int lift = ring + (Integer.rotateRight(values, ring & 31) ^ scalar - ring);
                // The cell value enters the mix only here, through lift + value, and in ring
                // below, through value | lift.
                scalar -= (Integer.bitCount(lift) ^ scalar) - (lift + value);
                ring = lift + ((value | lift) ^ lift & 0x391);
            }
        }

        int finalMix = Integer.rotateLeft(scalar, 30) + ring ^ values;
        // Casting before the shift puts finalMix in the high 32 bits; shifting an int by 32 would
        // leave it unchanged, since Java masks int shift counts to five bits.
        long outHigh = ((long) finalMix) << 32;
        // Masking stops a negative scalar from sign-extending into the high word when the halves
        // are XORed.
        long outLow = scalar & 0xFFFFFFFFL;
        return outHigh ^ outLow;
    }

    /**
     * Combine two integers with a deterministic non-linear mix.
     */
    public long gcdMix(int aValue, int bValue) {
        int state0 = aValue ^ bValue ^ this.state;
        int radix = Integer.bitCount(state0) ^ 0x25596e13;
        // & binds before ^, and the final & 3 gives 0..3; mode 1 leaves radix as it is, mode 0
        // takes the first update and modes 2 and 3 take the shift update.
        int mode = ((radix | 0x25596e13) ^ radix & 0xa5) & 3;
        if (mode == 0) {
            radix += state0 + radix - ((radix | aValue) ^ radix & 0x34d);
        } else if (mode != 1) {
            radix += radix << (aValue & 31);
        }

        int low = radix & 31;
        // The arithmetic shift by 19 keeps the top 13 bits with the sign copied down, so high lies
        // in -4096..4095.
        int high = radix >> 19;
        int spread = 626617875 + (radix + high);
        Integer.lowestOneBit(high);

        for (int i = 0; i < 3; i++) {
            spread ^= Integer.rotateRight(high, low) + (radix + radix) * 775;
        }

        // Both operands are at least 1, being an absolute value plus 0..255 plus 1, so the loop
        // never divides by zero and the gcd is at least 1; the largest operand, 2147483648 + 255 +
        // 1, fits easily in a long.
        long result = Math.abs((long) aValue) + (high & 0xff) + 1L;
        long denom = Math.abs((long) bValue) + (spread & 0xff) + 1L;
        // Euclid's loop: operands 12 and 18 step to (18, 12), then (12, 6), then (6, 0), and stop
        // with result 6.
        while (denom != 0) {
            long temp = result;
            result = denom;
            denom = temp % denom;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all high 32 bits of the gcd.
        return result ^ (Integer.rotateLeft(spread, 31) - radix ^ high);
    }

    /**
     * Split text into variable-size chunks.
     */
    public List<String> splitChunks(String value) {
        String source = value == null ? "" : value;
        int values = state;
        int limit = Integer.bitCount(values) ^ 0x25596f52;
        int start = 626618194;

        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int run = 0; run < length; run++) {
            // The index runs from length - 1 down to 0, so for a 100-character string characters
            // 63 down to 0 are read and 64 to 99 are ignored.
            char character = source.charAt(length - 1 - run);

            int stateScore = values + ((start ^ character) - (Integer.bitCount(values) ^ start));
            int remaining = 1;
            while (remaining-- > 0) {
                if ((limit ^ limit) < remaining) {
                    stateScore ^= stateScore * limit;
                } else {
                    limit -= Integer.highestOneBit(remaining) ^ stateScore ^ ((start | stateScore) ^ start & 0xa3);
                }
            }

            int product = limit * stateScore - (stateScore ^ character);
            // ? : binds looser than -, so plan is product minus whichever branch value the signed
            // comparison selects.
            int plan = product - ((product ^ limit) > start
                ? (Integer.bitCount(limit) ^ start) - (limit + limit)
                : Integer.rotateLeft(start, this.state & 31));

            // ^ binds looser than +, so limit drops by highestOneBit(start) ^ start ^ (limit +
            // character).
            limit -= Integer.highestOneBit(start) ^ start ^ limit + character;
            values = plan - (plan + character - (plan - this.state));
            start -= ((start | start) ^ start & 0x1b8) + (start + values);
            chunk.append(character);

            // + binds before ^, and & 3 keeps the low two bits; a zero closes the chunk right
            // after the current character.
            if (((Integer.rotateLeft(start, 25) - limit ^ values) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk so no character is lost; an empty input gives an
        // empty list.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Count token frequencies.
     */
    public Map<String, Integer> countTokens(String[] names) {
        int values = this.state;
        int horizon = 0x25596caf ^ Integer.reverse(values);
        int whole = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> frequencies = new LinkedHashMap<>();

        for (int index = 0; index < whole; index++) {
            String label = names[index];
            // A null label contributes hash 0 and the empty string as its text, so it is counted
            // under a key made of the suffix alone.
            int tokenHash = label == null ? 0 : label.hashCode();
            int temporary = horizon >>> (horizon & 31);
            if ((values ^ horizon) != temporary) {
                values = Integer.rotateRight(horizon, temporary & 31);
                horizon -= (values ^ horizon) - ((temporary | temporary) ^ temporary & 0x5B);
            } else {
                horizon ^= tokenHash * temporary ^ values >>> (values & 31);
            }

            int reduced = values - ((values | horizon) ^ values & 0x242 ^ temporary - temporary);
            values = reduced - this.state * reduced;
            // String.trim strips leading and trailing characters up to the space character, so " a
            // " and "a" share the same text part.
            String text = label == null ? "" : label.trim();
            // The value is masked to 0..31 before Integer.toHexString, giving "0" to "1f"; 26
            // becomes "1a".
            String key = text + Integer.toHexString((Integer.rotateLeft(temporary * temporary, 21) + horizon ^ values) & 31);

            // A missing key starts at 1 and an existing key is replaced by its count plus one.
            Integer count = frequencies.get(key);
            if (count == null) {
                frequencies.put(key, 1);
            } else {
                frequencies.put(key, count + 1);
            }
        }

        return frequencies;
    }

    /**
     * Split text into mixed-length words.
     */
    public List<String> splitWords(String value) {
        int values = this.state;
        int confidence = Integer.bitCount(values) ^ 0x25596f5f;
        int score = 626618207;
        int length = Math.min(value == null ? 0 : value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int index = 0; index < length; index++) {
            // value is non-null here, because a null value makes length 0 and the loop body never
            // runs.
            char character = value.charAt(index);
            // * binds tighter than &, so phase is (confidence * character) & 3; phases 2 and 3
            // share the default branch.
            int phase = confidence * character & 3;
            switch (phase) {
                case 0:
                    values ^= values * values - (score ^ confidence);
                    break;
                case 1:
                    // & binds before ^, so score becomes (this.state | values) ^ (values & 0x36e),
                    // replacing its previous value outright.
                    score = (this.state | values) ^ values & 0x36e;
                    break;
                default:
                    score -= (values ^ score) + (values + confidence);
                    break;
            }

            score += (confidence ^ character) + (Integer.bitCount(character) ^ confidence);
            int shift = character & 31;
            confidence ^= values * score + (confidence >> shift);
            Integer.highestOneBit(values);
            Integer.rotateLeft(score, confidence & 31);
            for (int i = 0; i < 3; i++) {
                // Three rotations of confidence by its own low five bits; a confidence of 0 stays
                // 0.
                confidence = Integer.rotateRight(confidence, confidence & 31);
            }

            values = (values + score) * 599 + Integer.rotateRight(score, shift);
            current.append(character);
            // & 5 tests bits 0 and 2 only; a test value of 2 (binary 010) ends the word, while 1
            // or 4 does not.
            if (((Integer.rotateLeft(score, 26) + confidence ^ values) & 5) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Build a map whose keys carry the given prefix and a derived suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String label) {
        int horizon = this.state;
        int scores = 626617442;
        int seed = Integer.reverseBytes(horizon) ^ 0x25596c62;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }

        // A null label means no prefix is added.
        String prefix = label == null ? "" : label;
        for (Map.Entry<String, String> mapEntry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key is hashed and printed as
            // those four letters.
            String key = String.valueOf(mapEntry.getKey());
            int keyValue = key.hashCode();
            int shift = seed & 31;
            switch ((scores >>> shift) & 3) {
                case 0:
                    Integer.rotateLeft(scores, horizon & 31);
                    break;
                case 1:
                    break;
                case 2:
                    scores ^= (scores ^ scores) + Integer.rotateRight(seed, shift);
                    break;
                default:
                    Integer.rotateRight(scores, horizon & 31);
                    break;
            }

            int product = this.state * scores;
            int token = product ^ (Integer.reverse(product) ^ scores);
            int combined = scores + keyValue;
            horizon += combined * 301;
            // Under wrapping arithmetic scores + token equals scores only when token is 0, which
            // is what selects the first branch.
            if (scores + token == scores) {
                scores ^= combined * 785 ^ Integer.rotateLeft(horizon, this.state & 31);
                horizon -= scores - keyValue;
            } else {
                scores += this.state ^ token ^ (scores ^ scores);
            }

            // seed carries into the next entry's shift and switch, linking each suffix to the keys
            // before it.
            seed = token + (token * token - keyValue * token);
            // Integer.toHexString gives 1 to 8 lowercase digits without leading zeros, and null
            // values become "null". If two entries produce the same output key, put keeps the
            // later value at the earlier key's position.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(scores, 18) + seed ^ horizon), String.valueOf(mapEntry.getValue()));
        }
        return output;
    }

    /**
     * Scale values with deterministic perturbation.
     */
    public double[] scaleDoubles(double[] source) {
        int seed = this.state;
        int salt = Integer.bitCount(seed) ^ 0x25596d8e;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        double[] output = new double[total];

        for (int index = 0; index < total; index++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; for 1.0 and 2.0 those
            // bits are 0, so both values enter the mix identically.
            int bits = (int) Double.doubleToLongBits(source[index]);
            // - binds tighter than ^, so folded is salt ^ (626617742 - seed).
            int folded = salt ^ 626617742 - seed;
            int salt0 = folded + (Integer.highestOneBit(folded) ^ 0x25596d8e);
            seed = (seed + 626617742) * 87 ^ 626617742 * salt0;

            // A signed test on the low word: for 1.0, whose low word is 0, the first branch resets
            // seed from salt0.
            if (bits <= 0) {
                seed = (salt0 | 0x25596d8e) ^ salt0 & 0x329;
            } else {
                salt0 -= 626617742 >>> (bits & 31);
            }

            int[] offsets = new int[3];
            int blend = (salt0 + bits) * 723 - ((this.state | 0x25596d8e) ^ 8);
            offsets[0] = blend - seed;
            offsets[1] = blend * seed;
            offsets[2] = 1533247488;
            // Each round rotates blend by the low five bits of one offsets entry and subtracts the
            // result; offsets[2] is fixed, so that round always rotates by the same amount.
            for (int round = 0; round < 3; round++) {
                blend -= Integer.rotateLeft(blend, offsets[round] & 31);
            }

            salt = blend + (seed ^ blend ^ blend >> (this.state & 31));
            // The divisor is |salt| + 1 in double, so salt = Integer.MIN_VALUE gives 2147483649.0
            // instead of overflowing, and the divisor is never 0.
            output[index] = source[index] * (((Integer.rotateLeft(626617742, 5) + salt ^ seed) & 0x7f) + 1.0)
                / (Math.abs((double) salt) + 1.0);
        }

        return output;
    }

    /**
     * Split text into variable-size segments.
     */
    public List<String> splitSegments(String source) {
        // Local copy that shadows the field; the assignment at the end of each iteration changes
        // only this local, while this.state keeps its value.
        int state = this.state;
        int fold = Integer.bitCount(state) ^ 0x25596ce4;
        int anchor = 626617572;
        if (source == null) {
            source = "";
        }

        int length = Math.min(source.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int cursor = 0; cursor < length; cursor++) {
            char current = source.charAt(cursor);
            int foldShift = fold & 31;
            // << binds tighter than ^, so spread is state ^ ((fold << foldShift) ^
            // rotateLeft(anchor, state & 31)), with both shift counts in 0..31.
            int spread = state ^ (fold << foldShift ^ Integer.rotateLeft(anchor, state & 31));
            int charShift = current & 31;
            Integer.rotateRight(fold, charShift);
            Integer.rotateRight(anchor, charShift);

            for (int i = 0; i < 2; i++) {
                anchor -= (anchor ^ anchor) + fold * spread;
            }

            int blend = spread ^ (anchor + anchor) * 977 - (fold >> foldShift);
            // Squaring wraps modulo 2^32, so anchor can come out negative.
            anchor = blend * blend;

            // - binds before &, so the selector is (blend - fold) & 3, always 0..3, and every case
            // is reachable by value.
            switch (blend - fold & 3) {
                case 0:
                    fold = fold * anchor + ((anchor | blend) ^ anchor & 0x139);
                    break;
                case 1:
                    fold -= ((fold | blend) ^ fold & 0x23) - (fold ^ anchor);
                    break;
                case 2:
                    fold ^= Integer.reverse(blend);
                    break;
                default:
                    fold ^= Integer.rotateLeft(fold, blend & 31);
                    break;
            }

            state = blend - (this.state + fold ^ (blend + anchor) * 553);
            word.append(current);
            // Bit 2 clear closes the segment; a test value of 3 closes it, a value of 4 does not.
            if (((Integer.rotateLeft(anchor, 27) + fold ^ state) & 4) == 0) {
                segments.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            segments.add(word.toString());
        }
        return segments;
    }

    /**
     * Transform integer series values.
     */
    public int[] mixInts(int[] source) {
        int cursor = this.state;
        int seed = 626617805;
        int energy = Integer.bitCount(cursor) ^ 0x25596dcd;
        int height = (source == null) ? 0 : Math.min(source.length, 32);
        int[] output = new int[height];
        for (int index = 0; index < height; index++) {
            int value = source[index];
            // ^ binds loosest here, so folded is seed ^ ((cursor - value) + (cursor + cursor)).
            int folded = seed ^ cursor - value + (cursor + cursor);
            int shift = energy & 31;
            seed = folded ^ (folded >>> shift ^ this.state + folded);
            // Rotates cursor right by the low five bits of energy and keeps the low two bits to
            // pick one of four updates.
            switch (Integer.rotateRight(cursor, shift) & 3) {
                case 0:
                    cursor += seed * cursor;
                    break;
                case 1:
                    cursor = value * seed + Integer.rotateLeft(cursor, this.state & 31);
                    break;
                case 2:
                    energy ^= seed - this.state;
                    break;
                case 3:
                    cursor = Integer.highestOneBit(energy) ^ energy;
                    break;
                default:
                    energy += (Integer.bitCount(this.state) ^ cursor) - (energy - value);
                    break;
            }

            // energy is reduced after the switch in every iteration, so even the cases that leave
            // energy alone still move it.
            energy -= Integer.rotateRight(cursor, energy & 31);
            // Evaluates as (rotateLeft(seed, 12) - energy) ^ cursor, since - binds before ^.
            output[index] = Integer.rotateLeft(seed, 12) - energy ^ cursor;
        }
        return output;
    }

    /**
     * Find the last matching value index.
     */
    public int findMatch(int[] source, int signature) {
        int target = this.state ^ signature;
        int shift = 626617695;
        int guard = Integer.reverse(target) ^ 0x25596d5f;
        int length = (source == null) ? 0 : Math.min(source.length, 32);
        int firstMatch = -1;

        for (int index = 0; index < length; index++) {
            int value = source[index];
            // The element enters only through value | target; & binds before ^, so the subtracted
            // term is (value | target) ^ (target & 0x38f).
            int compare = guard ^ Integer.rotateRight(shift, shift & 31) - ((value | target) ^ target & 0x38f);
            target ^= (shift | shift) ^ shift & 0x2ea;

            // Counts 3, 2, 1; each round either lowers target or flips shift, depending on a
            // signed comparison of the shifted shift against target.
            for (int i = 3; i > 0; i--) {
                if (shift << (this.state & 31) <= target) {
                    target -= (shift + target) * 451 ^ (Integer.reverseBytes(compare) ^ compare);
                } else {
                    shift ^= compare - this.state;
                }
            }

            guard = compare - (compare - target);
            shift = Integer.reverse(shift) ^ guard;
            int digest = Integer.rotateLeft(shift, 20) ^ target ^ guard;
            if (digest == signature) {
                // Overwritten by later matches, so despite the name the last match is returned.
                firstMatch = index;
            }
        }

        return firstMatch;
    }

    /**
     * Scramble a string with deterministic noise.
     */
    public String scrambleString(String message) {
        int cycle = this.state;
        int temperature = 0x25596ca0 ^ Integer.reverse(cycle);
        if (message == null) {
            message = "";
        }

        int length = Math.min(message.length(), 64);
        StringBuilder cipher = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char character = message.charAt(index);
            // cycle is not reassigned inside the loop and stays equal to state; energy varies per
            // character through temperature.
            int energy = Integer.rotateLeft(cycle, temperature & 31) - (Integer.highestOneBit(cycle) ^ cycle);

            for (int i = 2; i > 0; i--) {
                // Only character & 31 enters here, so 'A' (65) and 'a' (97) both rotate by 1 and
                // give the same output character at the same position with the same history.
                temperature ^= Integer.rotateRight(energy, character & 31);
                energy ^= (energy + this.state) * 217 + (temperature - energy);
            }

            temperature = (temperature ^ ((energy | temperature) ^ energy & 0x2d4)) + Integer.rotateLeft(energy, this.state & 31);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95, so 0 becomes a space and 63 an
            // underscore; temperature - temperature is 0 and - binds before ^, so the rotated term
            // is rotateLeft(energy, 18).
            cipher.append((char) (((Integer.rotateLeft(temperature - temperature ^ energy, 18) ^ cycle ^ temperature) & 0x3f) + 32));
        }

        return cipher.toString();
    }

    /**
     * Scramble with reverse traversal.
     */
    public String scrambleReverse(String message) {
        int gravity = this.state;
        int cycle = Integer.bitCount(gravity) ^ 0x25596d83;
        int temperature = 626617731;
        if (message == null) {
            message = "";
        }

        int length = Math.min(message.length(), 64);
        StringBuilder reversed = new StringBuilder();

        for (int cursor = 0; cursor < length; cursor++) {
            char glyph = message.charAt(length - 1 - cursor);
            // The ternary binds after the comparison, so cycle is lowered by whichever expression
            // the signed test gravity * gravity > cycle selects; gravity * gravity wraps.
            cycle -= gravity * gravity > cycle
                ? (cycle + glyph) * 987 + (cycle >>> (glyph & 31))
                : Integer.rotateRight(cycle, this.state & 31) - Integer.rotateLeft(gravity, cycle & 31);

            temperature ^= Integer.rotateRight(temperature, this.state & 31) ^ temperature + cycle;
            // - binds before ^, so heat is gravity ^ (temperature - glyph - 2 * cycle) ^
            // this.state.
            int heat = gravity ^ temperature - glyph - (cycle + cycle) ^ this.state;
            gravity = heat + (this.state * temperature ^ heat - heat);

            for (int k = 0; k < 2; k++) {
                Integer.rotateLeft(gravity, gravity & 31);
                // & binds before ^, so temperature becomes (gravity | cycle) ^ (gravity & 0x325).
                temperature = (gravity | cycle) ^ gravity & 0x325;
            }

            // The low six bits plus 32 place each output character in 32..95.
            reversed.append((char) (((Integer.rotateLeft(temperature, 8) - cycle ^ gravity) & 0x3f) + 32));
        }

        return reversed.toString();
    }

    /**
     * Return a ranked copy of integer values.
     */
    public int[] sortRanked(int[] source, boolean reverse) {
        int pivot = this.state;
        Integer.reverseBytes(pivot);
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        int[] output = new int[total];
        int base = 626617660;
        for (int index = 0; index < total; index++) {
            int value = source[index];
            int digest = pivot - (base ^ pivot);
            int mix = base ^ digest;
            int rotated;
            // A signed comparison of the mix with the element chooses between a value-dependent
            // rotation and a state-dependent subtraction.
            if ((Integer.reverseBytes(mix) ^ mix) <= value) {
                rotated = Integer.rotateRight(mix ^ value ^ digest + value, base & 31);
            } else {
                rotated = mix - ((this.state | mix) ^ mix & 0x287);
            }

            for (int i = 3; i > 0; i--) {
                digest -= rotated ^ digest;
                // base ^= base ^ rotated sets base to rotated, because x ^ (x ^ y) is y.
                base ^= base ^ rotated;
            }

            base ^= Integer.rotateLeft(digest, this.state & 31) + (base << (digest & 31));
            int checksum = (base | value) ^ base & 0x1be;
            // Both products wrap modulo 2^32, so pivot can be any int, and it carries into the
            // next element's digest.
            pivot = (checksum + base) * 733 + checksum * base;

            output[index] = Integer.rotateLeft(base, 7) + rotated ^ pivot;
        }

        // Selection sort of the derived values: each pass moves the smallest remaining value, or
        // the largest when reverse is true, into slot.
        for (int slot = 0; slot < total; slot++) {
            int current = slot;
            for (int scan = slot + 1; scan < total; scan++) {
                if (reverse ? (output[scan] > output[current]) : (output[scan] < output[current])) {
                    current = scan;
                }
            }
            int next = output[slot];
            output[slot] = output[current];
            output[current] = next;
        }

        return output;
    }

    /**
     * Derive a rolling hash sequence.
     */
    public long[] hashLongs(int[] source) {
        int flow = 626617981;
        int rotate = Integer.bitCount(this.state) ^ 0x25596e7d;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        long[] digest = new long[total];

        long accumulator = 0L;
        for (int index = 0; index < total; index++) {
            int value = source[index];
            // flow * flow wraps, and rotate carries from one element to the next.
            rotate -= flow * flow;
            Integer.lowestOneBit(this.state);
            for (int i = 0; i < 3; i++) {
            }
            // flow >> (value & 31) is arithmetic, so a negative flow shifts in ones; only the
            // element's low five bits pick the shift.
            int ring = (rotate * rotate ^ this.state) - (flow >> (value & 31));

            // * binds tighter than &, so the selector is (state * rotate) & 3.
            switch (3 & this.state * rotate) {
                case 0:
                    ring ^= Integer.rotateRight(rotate, ring & 31);
                    break;
                case 1:
                    flow = (value + ring) * 289;
                    break;
                case 2:
                    flow = flow >> (rotate & 31) ^ ring * ring;
                    break;
                default:
                    ring -= flow + ring ^ (Integer.reverse(ring) ^ rotate);
                    break;
            }

            // The high word is (rotateLeft(flow, 27) + rotate) ^ ring and the low word is flow
            // zero-extended; the pair is added to accumulator.
            accumulator += (long) (Integer.rotateLeft(flow, 27) + rotate ^ ring) << 32 ^ flow & 0xFFFFFFFFL;
            digest[index] = accumulator;
        }

        return digest;
    }

    /**
     * Transform an input through layered projections.
     */
    public int projectInt(int input) {
        int mixed = this.state ^ input;
        int phase = 0x25596dff ^ Integer.reverse(mixed);

        for (int i = 0; i < 4; i++) {
        }

        // Java uses only the low five bits of an int shift count, so phase & 31 is the shift
        // actually applied; phase 33 shifts by 1.
        int shifted = phase << (phase & 31);
        // (mixed | mixed) is mixed and & binds before ^, so the first term is mixed ^ (mixed &
        // 0x1c4), which is mixed with those bits cleared.
        int state1 = (mixed & 0x1c4 ^ (mixed | mixed)) + (shifted + phase);
        int lowMix = Integer.lowestOneBit(state1) ^ shifted;
        int combined = state1 ^ (lowMix ^ ((state1 | this.state) ^ state1 & 0x203));
        // The product wraps, so the test fails for example when input is 0 or shifted is 1, and
        // those cases take the else branch.
        if (shifted * input != input) {
            phase = phase - (((phase | this.state) ^ phase & 0x37d) + Integer.rotateRight(shifted, input & 31)) ^ combined + combined;
        } else {
            combined -= this.state * combined;
        }

        int project = phase - (shifted >> (shifted & 31) ^ ((combined | shifted) ^ combined & 0x30d));
        // ^ binds loosest, so the result is rotateLeft(shifted - (reverseBytes(shifted) ^
        // shifted), 22) ^ combined ^ project.
        return Integer.rotateLeft(shifted - (Integer.reverseBytes(shifted) ^ shifted), 22) ^ combined ^ project;
    }

    /**
     * Reduce a value into a stable sequence.
     */
    public List<Long> hashSequence(int value) {
        int folded = state ^ value;
        int offset = 626617727;
        int shift = Integer.bitCount(folded) ^ 0x25596d7f;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, value));

        for (int i = 0; i < steps; i++) {
            int step = offset + (shift * offset ^ (Integer.highestOneBit(folded) ^ shift));
            // The unsigned shift uses i & 31, so step 32 shifts by 0 again, as step 0 does.
            int spread = shift ^ (shift >>> (i & 31)) + (Integer.lowestOneBit(step) ^ shift);
            for (int round = 0; round < 3; round++) {
                // folded and spread do not change inside this loop, so the three rounds together
                // subtract three times folded + spread + folded * folded.
                step -= folded + spread + folded * folded;
            }
            shift = spread + (((spread | spread) ^ spread & 0x15) + (folded - step));
            offset = step - (Integer.bitCount(shift) ^ step ^ folded - folded) - (Integer.rotateRight(shift, folded & 31) + (shift ^ folded));
            // Packs rotateLeft(offset, 18) + shift, XORed with folded, into the high word and
            // offset into the low word.
            out.add((long) (Integer.rotateLeft(offset, 18) + shift ^ folded) << 32 ^ offset & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Weight values by a deterministic signal.
     */
    public double[] weightDoubles(double[] source) {
        int anchor = this.state;
        int accel = 626618274;
        int inertia = Integer.bitCount(anchor) ^ 0x25596fa2;
        int span = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[span];

        for (int index = 0; index < span; index++) {
            // Keeps only the low 32 bits of the IEEE pattern, which are 0 for values such as 1.0
            // and 2.0.
            int bits = (int) Double.doubleToLongBits(source[index]);
            int delta = (accel ^ (accel >>> (this.state & 31)) - (anchor << (accel & 31)))
                + (Integer.bitCount(inertia) ^ anchor ^ anchor - inertia);

            // Signed comparison: when bitCount(delta) ^ inertia is at most delta, anchor is
            // rebuilt from inertia * delta; otherwise anchor is only rotated.
            if ((Integer.bitCount(delta) ^ inertia) <= delta) {
                delta += anchor * delta - (anchor & 0x1c ^ (anchor | anchor));
                anchor = inertia * delta;
            } else {
                anchor = Integer.rotateRight(anchor, this.state & 31);
            }

            inertia ^= (inertia + delta) * 209;
            for (int round = 0; round < 3; round++) {
                // The element's bits enter only here, once per round, through inertia ^ bits.
                delta ^= Integer.bitCount(delta) ^ anchor ^ (inertia ^ bits);
                anchor ^= (delta | anchor) ^ delta & 0x7b;
            }

            accel = delta - anchor * anchor;
            // The factor numerator is 1..128 and the divisor is at least 1, so the result is never
            // more than 128 times the input in size.
            output[index] = source[index] * (((Integer.rotateLeft(accel, 5) + inertia ^ anchor) & 0x7f) + 1.0)
                / (Math.abs((double) inertia) + 1.0);
        }

        return output;
    }

    /**
     * Fold a value with algebraic checks.
     */
    public int foldValue(int input) {
        int mixed = state ^ input;
        int reversed = Integer.reverseBytes(mixed);
        int guard = 626618021;
        int angle = reversed ^ 0x25596ea5;

        // - binds before &, so the selector is (mixed - 626618021) & 3, always 0..3.
        switch (mixed - 626618021 & 3) {
            case 0:
                angle = ((input | angle) ^ angle & 0x164) + Integer.rotateLeft(mixed, 5);
                break;
            case 1:
                mixed -= (angle + 626618021) * 219 ^ reversed;
                break;
            case 2:
                guard = state * 626618021 - (Integer.reverseBytes(626618021) ^ mixed);
                break;
            default:
                mixed = (mixed + 626618021) * 349 ^ Integer.rotateLeft(mixed, angle & 31);
                break;
        }

        int low = guard + (mixed - guard - (angle - mixed));
        int high = mixed + (state + mixed) * 397;
        int remaining = 3;
        // remaining-- > 0 runs the body with remaining 2, 1 and 0.
        while (remaining-- > 0) {
            // state * high wraps modulo 2^32, so the chosen branch can flip as values overflow.
            if (state * high <= low) {
                low ^= high - low;
            } else {
                high ^= (high ^ remaining) - (low + low) * 269;
            }
        }

        Integer.reverseBytes(low);
        // + binds before ^ and low ^ low is 0, so the returned value is high ^ rotateLeft(low,
        // 10).
        return high ^ Integer.rotateLeft(low, 10) + (low ^ low);
    }

    /**
     * Split text into chunks, reading it from the end.
     */
    public List<String> splitRuns(String input) {
        int scale = this.state;
        int energy = Integer.reverseBytes(scale);
        int rotor = 626617686;
        int radius = energy ^ 0x25596d56;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        int i = 0;
        while (i < length) {
            // input is non-null here, because a null input sets length to 0.
            char current2 = input.charAt(length - 1 - i);

            int j = 0;
            while (j < 2) {
                // The inner loop runs with j equal to 0 and then 1; when rotateRight(scale, scale
                // & 31) equals j, radius grows by twice rotor, otherwise rotor is lowered.
                if (Integer.rotateRight(scale, scale & 31) == j) {
                    radius += rotor + rotor;
                } else {
                    rotor -= Integer.rotateLeft(scale, this.state & 31) + this.state * radius;
                }

                j++;
            }

            int local = radius + ((radius | scale) ^ radius & 0x2be);
            switch (((local | local) ^ local & 0xa7) & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    Integer.lowestOneBit(rotor);
                    break;
                case 3:
                    rotor ^= scale + rotor - (local - this.state);
                    break;
                default:
                    scale += scale << (local & 31);
                    break;
            }

            // The character enters through (rotor + current2) * 27 and scale * current2, widened
            // from char to int.
            int spin = rotor + (rotor + current2) * 27;
            radius = scale * current2 - ((scale | current2) ^ scale & 0x321);
            rotor = spin ^ ((spin | spin) ^ spin & 0x3d5) + (radius << (radius & 31));

            current.append(current2);
            // 7 & keeps the low three bits, so a chunk closes when all three are zero.
            if ((7 & (Integer.rotateLeft(rotor, 7) ^ scale ^ radius)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }

            i = i + 1;
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Count frequencies of trimmed strings with a derived suffix.
     */
    public Map<String, Integer> countEntries(String[] input) {
        int scale = this.state;
        int energy = Integer.bitCount(scale) ^ 0x25596f3e;
        int rotor = 626618174;
        int radius = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < radius; i++) {
            String word = input[i];
            // A null entry contributes hash 0 and is not dereferenced.
            int hash = (word == null) ? 0 : word.hashCode();

            rotor += Integer.rotateRight(rotor, hash & 31);

            int loop = 2;
            // The body runs with loop 1 and then 0, so rotor gains energy on the first pass and
            // nothing on the second.
            while (loop-- > 0) {
                scale ^= (Integer.reverse(hash) ^ scale) - Integer.rotateLeft(scale, this.state & 31);
                rotor += energy * loop;
            }

            scale = scale + ((scale ^ rotor) + (rotor ^ rotor)) ^ Integer.lowestOneBit(hash);
            energy += rotor - rotor + (scale >> (scale & 31));

            String label = input[i];
            // trim strips leading and trailing characters up to the space character.
            String safe = (label == null) ? "" : label.trim();
            String tag = safe + Integer.toHexString((Integer.rotateLeft(rotor, 19) + energy ^ scale) & 31);
            // A missing tag starts at 1; an existing one is replaced by its count plus one.
            Integer seen = counts.get(tag);
            if (seen == null) {
                counts.put(tag, 1);
            } else {
                counts.put(tag, seen + 1);
            }
        }

        return counts;
    }

    /**
     * Hash a pair of values with an internal mixing layer.
     */
    public long gcdLong(int x, int y) {
        int mixed = x ^ y ^ this.state;
        int reduced = 0x25596e1b ^ Integer.reverse(mixed);
        // Three rounds, each adding (state | reduced) ^ (reduced & 0x226) to reduced.
        for (int i = 0; i < 3; i++) {
            reduced += (this.state | reduced) ^ reduced & 0x226;
        }

        int base = this.state * mixed - ((reduced | mixed) ^ reduced & 0x66);
        int mirror = base ^ (Integer.rotateLeft(base, mixed & 31) ^ base * reduced);
        // With mixed & 0xff equal to 4, x = -10 gives left = 10 + 4 + 1 = 15.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + (mirror & 0xff) + 1L;

        while (right != 0) {
            long carry = left;
            left = right;
            right = carry % right;
        }

        // The int mix is sign-extended before the XOR, so a negative mix flips the high 32 bits of
        // the gcd.
        return left ^ (mixed ^ Integer.rotateLeft(mirror, 1) ^ reduced);
    }

    /**
     * Find a match using chained checks.
     */
    public int indexOfMatch(int[] keys, int signal) {
        int register = state ^ signal;
        int phase = 626618143;
        int sequence = Integer.reverseBytes(register) ^ 0x25596f1f;
        int probe = Math.min(keys == null ? 0 : keys.length, 32);
        int found = -1;

        for (int index = 0; index < probe; index++) {
            int value = keys[index];
            int delta = sequence - (phase + register);
            int blend = phase + (register - this.state + (delta + register));
            int adjusted = (this.state + blend) * 283 + (register ^ Integer.reverseBytes(delta));
            // >> by blend & 31 is arithmetic; whether that equals adjusted picks how phase is
            // rebuilt.
            if (blend >> (blend & 31) != adjusted) {
                phase = blend + (Integer.reverse(adjusted) ^ delta);
                adjusted += this.state;
            } else {
                phase = blend - (blend ^ blend ^ (Integer.lowestOneBit(this.state) ^ adjusted));
            }

            register = ((phase | adjusted) ^ phase & 0x88 ^ (phase ^ phase)) + adjusted;
            sequence = delta - (register + phase ^ delta + phase);
            for (int step = 0; step < 4; step++) {
                phase ^= sequence;
            }

            // ^ binds loosest, so the test is rotateLeft(phase, 8) ^ register ^ sequence against
            // signal.
            if ((Integer.rotateLeft(phase, 8) ^ register ^ sequence) == signal) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Derive a numeric signature for mixed inputs.
     */
    public int combineValues(int first, int second) {
        int scale = first ^ second ^ this.state;
        int energy = 0x25596da0 ^ Integer.reverseBytes(scale);
        // The unsigned shift makes shifted non-negative unless state & 31 is 0, in which case
        // shifted equals energy.
        int shifted = energy >>> (this.state & 31);
        // tripled is 3 * scale, wrapping modulo 2^32.
        int tripled = scale + (scale + scale);

        int pivot;
        // & binds before ^, so the left side is tripled with the 0x207 bits cleared; the signed
        // comparison picks how pivot is built.
        if (((tripled | tripled) ^ tripled & 0x207) < tripled) {
            pivot = tripled ^ tripled + shifted;
        } else {
            pivot = tripled + (((this.state | shifted) ^ shifted & 0x236) - ((shifted | shifted) ^ shifted & 0x169));
        }

        int mixed = pivot - shifted ^ Integer.rotateRight(pivot, shifted & 31);
        int folded = shifted ^ mixed;
        int tail = folded + folded - (this.state + folded) * 469;

        // ^ binds loosest, so the result is mixed ^ rotateLeft(folded, 10) ^ tail.
        return mixed ^ (Integer.rotateLeft(folded, 10) ^ tail);
    }

    /**
     * Transform an integer array into a new array.
     */
    public int[] transformInts(int[] source) {
        int state = this.state;
        int energy = 626617432;
        int limit = Integer.reverse(state) ^ 0x25596c58;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        int[] result = new int[total];

        for (int index = 0; index < total; index++) {
            int value = source[index];
            // * binds before +, so energy grows by (limit + value) * 859 plus bitCount(value) ^
            // energy, carried across elements.
            energy += (limit + value) * 859 + (Integer.bitCount(value) ^ energy);
            state = state + limit * limit - ((limit ^ energy) - (this.state ^ energy));

            // Four rounds: state drops by (energy + value) * 81, using energy as it stood before
            // that round's own update.
            for (int loop = 0; loop < 4; loop++) {
                state -= (energy + value) * 81;
                energy -= ((limit | limit) ^ limit & 0x2d5) - (energy + loop) * 307;
            }

            limit = state * state ^ (Integer.bitCount(this.state) ^ state);
            // Evaluates as (rotateLeft(energy, 9) - limit) ^ state.
            result[index] = Integer.rotateLeft(energy, 9) - limit ^ state;
        }

        return result;
    }

    /**
     * Split text into variable-size parts and return them as an array.
     */
    public String[] splitToArray(String source) {
        int cursor = this.state;
        int pivot = 626618063;
        int spread = Integer.reverseBytes(cursor) ^ 0x25596ecf;
        if (source == null) {
            source = "";
        }

        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char character = source.charAt(index);
            spread += Integer.lowestOneBit(pivot) ^ spread;
            int blend = cursor - (this.state + cursor);
            // Only the character's bit count enters the selector, ^ pivot then & 3; cases 2 and 3
            // share the default branch.
            switch ((Integer.bitCount(character) ^ pivot) & 3) {
                case 0:
                    blend = Integer.rotateRight(pivot, spread & 31);
                    break;
                case 1:
                    pivot ^= spread + spread + this.state * spread;
                    break;
                default:
                    spread = (Integer.reverse(spread) ^ blend) - spread * pivot;
                    break;
            }

            cursor = blend - (this.state + blend) * 997;
            part.append(character);
            // Bit 2 clear after (rotateLeft(pivot, 1) + spread) ^ cursor closes the part after the
            // current character.
            if (((Integer.rotateLeft(pivot, 1) + spread ^ cursor) & 4) == 0) {
                parts.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            parts.add(part.toString());
        }
        // toArray with an array of exactly the list's size fills and returns that array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Split text into variable-size parts, reading it from the end.
     */
    public List<String> splitBackward(String source) {
        int cursor = this.state;
        int pivot = 626617876;
        int spread = Integer.reverseBytes(cursor) ^ 0x25596e14;
        if (source == null) {
            source = "";
        }

        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char character = source.charAt(length - 1 - index);
            int base = spread + (this.state ^ pivot ^ (pivot + spread) * 437);
            int shift = cursor & 31;
            int blend = base - (Integer.rotateRight(cursor, shift) - (Integer.lowestOneBit(this.state) ^ pivot));
            int rotated = Integer.rotateLeft(pivot, shift);
            int remaining = 4;
            // Four rounds with remaining 3, 2, 1, 0; blend is recomputed from rotated each round,
            // so the blend used afterward comes from the last round.
            while (remaining-- > 0) {
                blend = (this.state | rotated) ^ rotated & 0x15b;
                rotated -= (blend | remaining) ^ blend & 0x23b;
            }

            spread = blend + (Integer.rotateLeft(blend, shift) + (cursor + blend) * 377);
            // Compares rotated << (spread & 31) with the character code widened to int; only on
            // equality is rotated reworked.
            if (rotated << (spread & 31) == character) {
                rotated ^= (spread ^ Integer.reverse(spread)) - cursor * rotated;
                spread = this.state ^ rotated;
            } else {
                cursor = Integer.rotateLeft(spread, shift) ^ rotated * spread;
            }

            pivot = rotated + (cursor >>> (rotated & 31));
            part.append(character);
            // 7 & keeps the low three bits, so all three zero closes the part.
            if ((7 & (Integer.rotateLeft(pivot, 7) + spread ^ cursor)) == 0) {
                parts.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            parts.add(part.toString());
        }
        return parts;
    }

    /**
     * Reduce values into a running xor-combined long chain.
     */
    public long[] xorChainLongs(int[] items) {
        int cursor = this.state;
        int pivot = 626617943;
        int spread = Integer.reverse(cursor) ^ 0x25596e57;
        int length = (items == null) ? 0 : Math.min(items.length, 32);
        long[] chain = new long[length];
        long current = 0L;

        for (int index = 0; index < length; index++) {
            int value = items[index];
            cursor = cursor + (this.state * cursor - (pivot >> (value & 31))) ^ pivot - pivot;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds adds value and a state-derived term to pivot, so the
                // element is counted three times.
                pivot = pivot + value + (Integer.bitCount(this.state) ^ spread);
                spread -= pivot - pivot + (cursor ^ spread);
            }

            pivot -= (pivot >> (this.state & 31)) + Integer.rotateLeft(cursor, this.state & 31);
            for (int round = 0; round < 3; round++) {
                cursor = cursor - (Integer.rotateRight(cursor, spread & 31) - (pivot + cursor) * 721) + this.state;
            }

            // Packs (rotateLeft(pivot, 10) + spread) ^ cursor into the high word and pivot,
            // zero-extended, into the low word.
            current ^= (long) (Integer.rotateLeft(pivot, 10) + spread ^ cursor) << 32 ^ pivot & 0xFFFFFFFFL;
            chain[index] = current;
        }
        return chain;
    }

    /**
     * Find the last index whose derived signature matches.
     */
    public int locateIndex(int[] keys, int signal) {
        int register = state ^ signal;
        int phase = 626617643;
        int sequence = Integer.bitCount(register) ^ 0x25596d2b;
        int probe = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;

        for (int index = 0; index < probe; index++) {
            int value = keys[index];
            // Rotates register by the low five bits of sequence, which starts as
            // bitCount(register) ^ a constant.
            int delta = register - Integer.rotateLeft(register, sequence & 31);
            int blend = sequence - ((delta & 0x2d3 ^ delta) - (Integer.reverseBytes(phase) ^ sequence));
            int shift = blend & 31;
            Integer.rotateLeft(phase, shift);
            for (int round = 0; round < 3; round++) {
                phase -= (Integer.highestOneBit(state) ^ phase) - Integer.rotateLeft(blend, shift);
            }

            int sum = delta + (phase + delta + (phase - delta));
            sequence = blend ^ blend << (phase & 31);
            // phase += sequence - phase sets phase to sequence under wrapping arithmetic.
            phase += sequence - phase;
            int product = sum + (sequence * sum ^ (sequence + sequence) * 649);
            register = product + ((state | product) ^ product & 0x1e);
            // ^ binds loosest, so the test is (rotateLeft(phase, 23) + sequence) ^ register
            // against signal.
            if ((Integer.rotateLeft(phase, 23) + sequence ^ register) == signal) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Hash a 2D matrix, reading each row from the end.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int values = state;
        int scalar = 626617874;
        int ring = Integer.bitCount(values) ^ 0x25596e12;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] entry = matrix[row];
            if (entry == null) {
                continue;
            }

            int columns = Math.min(entry.length, 16);
            for (int col = 0; col < columns; col++) {
                // columns - 1 - col runs from columns - 1 down to 0, inside the row's bounds.
                int value = matrix[row][columns - 1 - col];
                int lift = values - ((scalar ^ scalar) + (scalar - value));
                scalar ^= ring;
                values = lift ^ (Integer.lowestOneBit(this.state) ^ scalar);
                int remaining = 3;
                // Runs with remaining 2, 1 and 0; values gains values ^ remaining each time.
                while (remaining-- > 0) {
                    scalar += Integer.highestOneBit(this.state) ^ values;
                    values += values ^ remaining;
                }

                // & binds before ^, so the test value is values with the 0xc3 bits cleared,
                // compared with 21.
                if (((values | values) ^ values & 0xc3) != 21) {
                    int sum = ring + scalar;
                    ring = sum ^ this.state + values - (scalar << (sum & 31));
                } else {
                    ring += Integer.rotateRight(ring, value & 31) + ring * values;
                }
            }
        }

        // Packs (rotateLeft(scalar, 21) + ring) ^ values into the high word and scalar,
        // zero-extended, into the low word.
        return (long) (Integer.rotateLeft(scalar, 21) + ring ^ values) << 32 ^ scalar & 0xFFFFFFFFL;
    }

    /**
     * Rescale values with a deterministic factor.
     */
    public double[] rescaleDoubles(double[] source) {
        int scalar = 626617406;
        int ring = Integer.bitCount(state) ^ 0x25596c3e;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        double[] output = new double[total];

        for (int index = 0; index < total; index++) {
            Double.doubleToLongBits(source[index]);
            scalar ^= Integer.bitCount(ring) ^ ring;
            int blend = ring + ((state | scalar) ^ scalar & 0x116);
            for (int round = 0; round < 4; round++) {
                Integer.rotateLeft(blend, scalar & 31);
                // blend ^= scalar * blend wraps; with scalar 0 blend is unchanged.
                blend ^= scalar * blend;
            }

            int weight = (state | blend) ^ blend & 0x109 ^ Integer.rotateLeft(scalar, blend & 31);
            ring = blend * scalar + ((state | scalar) ^ scalar & 0xfa);
            // Numerator 1..128 from the low seven bits, divisor |ring| + 1, which is at least 1.
            output[index] = source[index] * (((weight ^ Integer.rotateLeft(scalar, 26) + ring) & 0x7f) + 1.0)
                / (Math.abs((double) ring) + 1.0);
        }

        return output;
    }

    /**
     * Project integer values into a new array.
     */
    public int[] projectInts(int[] source) {
        int cursor = this.state;
        int pivot = Integer.reverse(cursor) ^ 0x25596d12;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        int[] output = new int[total];

        for (int index = 0; index < total; index++) {
            int value = source[index];
            int blend = cursor ^ pivot;
            pivot = 0x25596d12 ^ blend;
            for (int round = 0; round < 3; round++) {
                int sum = blend + pivot + (Integer.bitCount(pivot) ^ pivot);
                // The unsigned shift uses sum & 31, so a shift of 0 doubles sum.
                blend = sum + (sum >>> (sum & 31));
            }

            // The element enters only here, through value + 626617618, and feeds the next element
            // through cursor.
            cursor = blend + ((Integer.reverse(626617618) ^ 0x25596d12) + (value + 626617618));
            output[index] = Integer.rotateLeft(626617618, 3) ^ cursor ^ pivot;
        }

        return output;
    }

    /**
     * Mix bytes with a key.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int register = key ^ state;
        int phase = 626618080;
        int sequence = Integer.reverseBytes(register) ^ 0x25596ee0;
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[total];

        for (int index = 0; index < total; index++) {
            byte value = data[index];
            // phase - (phase - value) equals value exactly under wrapping int arithmetic, and the
            // byte is sign-extended, so lift lies in -128..127.
            int lift = phase - (phase - value);
            int blend = sequence - (Integer.rotateLeft(register, register & 31) - (sequence + sequence) * 879);
            // & binds before ^; the left side is (blend | value) ^ (blend & 0x32b), compared with
            // register to pick how sequence is rebuilt.
            if (((blend | value) ^ blend & 0x32b) != register) {
                int mixed = blend ^ lift;
                sequence = mixed + (register - value - lift * mixed);
            } else {
                sequence = blend - Integer.rotateRight(lift, blend & 31);
            }

            int spread = lift + (Integer.rotateRight(register, value & 31) - (lift ^ sequence));
            register += register - register;
            phase = spread ^ (spread + sequence ^ register - state);
            // The cast keeps the low 8 bits of rotateLeft(phase, 21) ^ register ^ sequence.
            output[index] = (byte) (Integer.rotateLeft(phase, 21) ^ register ^ sequence);
        }

        return output;
    }

    /**
     * Group values into eight derived buckets, reading from the end.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] source) {
        int cursor = this.state;
        int pivot = 626617636;
        int spread = Integer.bitCount(cursor) ^ 0x25596d24;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int index = 0; index < total; index++) {
            // index counts up but the element read is total - 1 - index, so with 5 elements the
            // order is 4, 3, 2, 1, 0.
            int value = source[total - 1 - index];
            switch ((pivot ^ cursor) & 3) {
                case 0:
                    spread += pivot * spread ^ pivot + cursor;
                    break;
                case 1:
                    spread += cursor - cursor;
                    break;
                case 2:
                    spread += (this.state | pivot) ^ pivot & 0x3cf;
                    break;
                default:
                    pivot ^= ((pivot | cursor) ^ pivot & 0x372) + (spread >>> (pivot & 31));
                    break;
            }

            int blend = (spread | cursor) ^ spread & 0x29a;
            int lift = cursor - (blend ^ cursor + this.state);
            cursor = lift + (lift << (lift & 31));
            pivot = cursor >>> (this.state & 31) ^ (spread >>> (this.state & 31) ^ (pivot + spread) * 643);
            spread = cursor ^ pivot ^ cursor >>> (value & 31);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(pivot, 19) + spread ^ cursor) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ spread rather than the value; XOR with the same spread would restore
            // it, but spread is not returned.
            group.add(value ^ spread);
        }

        return groups;
    }

    /**
     * Adjust values with a deterministic factor.
     */
    public double[] adjustDoubles(double[] source) {
        int cursor = this.state;
        int pivot = 626617790;
        int spread = Integer.reverseBytes(cursor) ^ 0x25596dbe;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        double[] output = new double[total];

        for (int index = 0; index < total; index++) {
            // Keeps only the low 32 bits of the IEEE pattern.
            int bits = (int) Double.doubleToLongBits(source[index]);
            int blend = spread - ((pivot | cursor) ^ pivot & 0x1dd);
            cursor += pivot - bits + ((cursor | cursor) ^ cursor & 0x13b);
            int remaining = 3;
            // Runs with remaining 2, 1, 0; each pass either lowers pivot or rebuilds blend from
            // cursor.
            while (remaining-- > 0) {
                if (pivot + blend != remaining) {
                    pivot -= this.state + pivot;
                } else {
                    blend = Integer.highestOneBit(remaining) ^ cursor;
                }
            }

            Integer.reverse(blend);
            int rotated = Integer.rotateRight(blend, this.state & 31);
            // A signed, wrapping comparison: blend - this.state can overflow, so a large blend may
            // still take the else branch.
            if (blend - this.state >= 4) {
                pivot = blend >> (cursor & 31) ^ ((bits | blend) ^ blend & 0x2cb);
                cursor += blend - cursor ^ blend * pivot;
            } else {
                pivot = rotated + (Integer.lowestOneBit(this.state) ^ cursor);
            }

            spread = blend + (((blend | pivot) ^ blend & 0x19a) + Integer.rotateRight(pivot, this.state & 31));
            // Numerator 1..128 from the low seven bits, divisor |spread| + 1, never 0.
            output[index] = source[index] * (((Integer.rotateLeft(pivot, 3) - spread ^ cursor) & 0x7f) + 1.0)
                / (Math.abs((double) spread) + 1.0);
        }

        return output;
    }

    /**
     * Reduce a value into a stable sequence, counting positions down.
     */
    public List<Long> hashSequenceReversed(int value) {
        int folded = this.state ^ value;
        int offset = 626618203;
        int shift = Integer.bitCount(folded) ^ 0x25596f5b;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, value));

        for (int i = 0; i < steps; i++) {
            // With steps 3, position takes 2, 1 and 0.
            int position = steps - 1 - i;
            int step = offset - ((shift + folded) * 385 + offset * this.state);
            shift += shift + step + (shift >>> (shift & 31));
            // A signed, wrapping comparison; shift -1 with position 5 gives 4 >= 5, false, so
            // folded takes the else update.
            if (shift + position >= position) {
                step = shift ^ Integer.lowestOneBit(step);
                folded = shift ^ step;
            } else {
                folded -= Integer.rotateRight(step, this.state & 31);
            }
            offset = step - position * folded;
            // Packs (rotateLeft(offset, 19) - shift) ^ folded into the high word and offset into
            // the low word.
            out.add((long) (Integer.rotateLeft(offset, 19) - shift ^ folded) << 32 ^ offset & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Group values into four derived buckets, reading from the end.
     */
    public Map<Integer, List<Integer>> groupByQuarter(int[] source) {
        int cursor = this.state;
        int pivot = 626617980;
        int spread = Integer.reverseBytes(cursor) ^ 0x25596e7c;
        int total = (source == null) ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int index = 0; index < total; index++) {
            int value = source[total - 1 - index];
            if (((pivot ^ (spread ^ cursor)) + spread) * 43 < value) {
                Integer.rotateLeft((cursor | cursor) ^ cursor & 0xca, spread & 31);
            }

            int shifted = spread >> (value & 31);
            pivot = shifted - shifted;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(pivot, 24) ^ cursor ^ spread) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ spread);
        }

        return groups;
    }

    /**
     * Encode a string into printable characters.
     */
    public String encodeString(String source) {
        int pivot = 626618334;
        int spread = Integer.bitCount(state) ^ 0x25596fde;
        if (source == null) {
            source = "";
        }

        int length = Math.min(source.length(), 64);
        StringBuilder encoded = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char character = source.charAt(index);
            int[] terms = new int[2];
            // >> by pivot & 31 is arithmetic, so a negative pivot keeps its sign.
            int shifted = pivot >> (pivot & 31);
            terms[0] = spread * shifted;
            terms[1] = shifted >>> (spread & 31);
            for (int i = 0; i < 2; i++) {
                int term = terms[i];
                // pivot is overwritten on each pass, so the pass using terms[1] decides it.
                pivot = term * spread ^ spread >>> (term & 31);
            }

            int remaining = 2;
            // Runs with remaining 1 and then 0; in the pass with remaining 0, low is 0, so the
            // first branch is taken and the character enters through shifted * character.
            while (remaining-- > 0) {
                int low = shifted * remaining;
                int high;
                if (low >= remaining) {
                    high = shifted * character;
                    low = shifted << (shifted & 31);
                } else {
                    high = Integer.rotateRight(pivot, spread & 31);
                }
                spread = high - low;
            }

            int tail = (shifted + state) * 883 - (Integer.bitCount(character) ^ pivot) + (spread - spread - (pivot >> (spread & 31)));
            // & 0x3f gives 0..63 and + 32 moves it into the printable range 32..95.
            encoded.append((char) (((Integer.rotateLeft(pivot, 16) - spread ^ tail) & 0x3f) + 32));
        }

        return encoded.toString();
    }

    /**
     * Scramble bytes with a key.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int register = key ^ state;
        int phase = 0x25596e70 ^ Integer.reverse(register);
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[total];

        for (int index = 0; index < total; index++) {
            byte value = data[index];
            Integer.rotateRight(phase, register & 31);
            int blend = Integer.lowestOneBit(state) ^ phase ^ (register + phase) * 841;
            // A wrapping comparison: blend - register < blend is decided after overflow, not just
            // by the sign of register.
            if (blend - register < blend) {
                blend = state * (((value | blend) ^ blend & 0x1a5) - (blend - phase) ^ blend);
            } else {
                phase -= phase << (value & 31);
            }

            for (int round = 0; round < 4; round++) {
                // Four rounds, each rebuilding phase from register and the previous phase.
                phase = register + register - (phase ^ Integer.highestOneBit(state));
            }

            // The cast keeps the low 8 bits of rotateLeft(blend, 22) ^ register ^ phase.
            output[index] = (byte) (Integer.rotateLeft(blend, 22) ^ register ^ phase);
        }

        return output;
    }

    /**
     * Combine two integers through a gcd and a mixed signature.
     */
    public long gcdSignature(int x, int y) {
        int mixed = x ^ y ^ state;
        int reduced = Integer.reverseBytes(mixed) ^ 0x25596f13;
        int base = mixed - (Integer.bitCount(mixed) ^ mixed);
        for (int i = 0; i < 3; i++) {
            // Signed comparison of 0x25596f13 ^ base with 26 chooses between lowering reduced and
            // flipping base by state.
            if ((0x25596f13 ^ base) <= 26) {
                reduced -= Integer.rotateRight(626618131, base & 31);
            } else {
                base ^= state ^ 0x25596f13;
            }
        }

        int mirror = 626618131 + (0x25596f13 ^ reduced);
        int tail = reduced * state ^ base - mirror;
        for (int i = 0; i < 3; i++) {
            tail += state + mirror;
            mirror ^= Integer.rotateLeft(tail, tail & 31);
        }

        // With base & 0xff equal to 9, x = 0 gives left = 0 + 9 + 1 = 10.
        long left = Math.abs((long) x) + (base & 0xff) + 1L;
        long right = Math.abs((long) y) + (mirror & 0xff) + 1L;
        while (right != 0L) {
            long carry = left;
            left = right;
            right = carry % right;
        }

        // The int mix is sign-extended before the XOR with the gcd.
        return left ^ (base ^ Integer.rotateLeft(mirror, 25) ^ tail);
    }

    /**
     * Derive a value from an input mixed by {@link MixHasher7}.
     */
    public int deriveValue(int input) {
        int mixed = new MixHasher7().mixInt(input) ^ this.state;
        int phase = 626618343;
        int sequence = Integer.reverse(mixed) ^ 0x25596fe7;
        for (int round = 2; round > 0; round--) {
            // Rounds count 2 then 1; the product wraps, and comparing it with round picks the
            // update.
            if ((this.state + sequence) * 627 != round) {
                phase = Integer.rotateRight(mixed, sequence & 31);
            } else {
                mixed += (mixed >>> (round & 31)) - sequence * phase;
            }
        }

        // Evaluates as (sequence * sequence + (sequence >> (sequence & 31))) ^ (rotateLeft(phase -
        // (...) - this.state * sequence, 13) - sequence), since ^ binds loosest.
        return sequence * sequence + (sequence >> (sequence & 31))
            ^ Integer.rotateLeft(phase - (phase ^ sequence ^ (phase + this.state) * 215) - this.state * sequence, 13) - sequence;
    }

}
