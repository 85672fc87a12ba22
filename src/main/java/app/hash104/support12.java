/*
 * Deterministic bit-mixing over strings, ints, longs, doubles, byte arrays and int matrices, where
 * each method keeps a few local int words derived from the shared seed field and folds every input
 * element into them with wrapping int arithmetic, rotations and data-dependent branches. Those
 * words are then turned into the result: a long with one mixed word in the high 32 bits and
 * usually acc in the low 32, a split of the text into pieces, per-bucket tallies, grouped or
 * counted maps, printable text, or transformed and sometimes sorted arrays. Collection inputs are
 * capped at 64 characters, 32 array elements or 16 by 16 matrix cells, and null collections behave
 * like empty ones. No method writes seed or calls another method of this class, so calls can come
 * in any order, but any reassignment of the public seed changes every later output.
 */
package app.hash104;

import app.hash30.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every result is a pure function of the arguments and the current seed; apart from mixWithHasher,
 * nothing outside the instance is read.
 */
public final class support12 {

    public final long salt;
    /**
     * Starting word for every method below; since it is public and non-final, a caller that
     * reassigns it changes all later outputs, and results computed before and after the change are
     * not comparable.
     */
    public int seed = 542200;

    public support12() {
        salt = 856175919L;
    }

    /**
     * Each character of the first 64 is appended to the current piece, and the piece closes when
     * the low two bits of a word mixed from state, weight and adjusted are zero. Joining the
     * returned pieces gives back exactly that prefix, no piece is empty, and a null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        Integer.reverseBytes(state);

        if (input == null) {
            input = "";
        }

        // Caps the work at 64 characters, so a 100-character input is split only over its first 64
        // and the remaining 36 are dropped.
        int total = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        int weight = 856176095;

        for (int index = 0; index < total; index++) {
            char c = input.charAt(index);

            // The shift amount is masked to 0..31, and all sums and products wrap on overflow, so
            // no character value can make this throw.
            int mixed = state + (state >> (state & 0x1f) ^ weight + c);
            // Since mixed - mixed is zero, adjusted is simply seed + mixed under wrapping
            // addition.
            int adjusted = mixed - mixed + (seed + mixed);

            int rounds = 4;
            // The do-while body runs exactly four times, with rounds 4, 3, 2 and 1, and the branch
            // is chosen again on each pass.
            do {
                if ((adjusted ^ mixed) >= weight) {
                    mixed = Integer.reverseBytes(seed) ^ adjusted;
                } else {
                    adjusted -= Integer.reverse(adjusted) ^ mixed;
                }
            } while (--rounds > 0);

            int delta = mixed + (adjusted * c - Integer.rotateLeft(weight, mixed & 0x1f));
            state = delta - delta * c;

            for (int round = 0; round < 4; round++) {
                state -= ((adjusted | c) ^ adjusted & 0xb) + (Integer.bitCount(weight) ^ weight);
                weight *= round;
            }

            temp.append(c);

            // The mask keeps two bits, so roughly one character in four ends a piece; widening the
            // mask would give fewer, longer pieces.
            if (((Integer.rotateLeft(weight, 5) ^ state ^ adjusted - ((adjusted + weight) * 927 - (state + state) * 393)) & 3) == 0) {
                chunks.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        // Flushes the unfinished last piece so no character is lost; when the final character
        // already closed a piece, temp is empty and nothing is added.
        if (temp.length() > 0) {
            chunks.add(temp.toString());
        }

        return chunks;
    }

    /**
     * Reduces at most the first 32 longs, read from the last of them back to the first, to one
     * long. Each element is folded to an int, then mixed into mix, rotation and state, and a final
     * test chooses whether state feeds the other two words or is rebuilt from mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int rotation = 856176172;
        int mix = bitCount ^ 0x3308362c;

        // A null array gives top 0, so the loop is skipped and only the seed-derived starting
        // words reach the result.
        int top = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < top; index++) {
            // Walks the capped prefix backwards: for a 40-element array it reads indexes 31 down
            // to 0, never the last eight.
            long raw = values[top - 1 - index];
            // Folds the long into 32 bits by XORing its high half into its low half; for example
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int low = (int) (raw ^ raw >>> 32);

            // rotation ^ rotation is zero, so base starts each element as the current mix.
            int base = mix ^ (rotation ^ rotation);
            int first = rotation + ((base + low) * 147 + ((rotation | state) ^ rotation & 0x368));
            int second = first + ((base ^ low) + (state << (first & 0x1f)));
            mix = base - ((base ^ second) + ((base | base) ^ base & 0x2bd));
            rotation = second - ((mix >> (state & 0x1f)) + (mix + state));

            int rounds = 3;
            // Three passes, each feeding the previous state and rotation back into state.
            do {
                int diff = state - (rotation + state);
                state = diff + ((mix + rounds) * 735 - (rotation ^ diff));
            } while (--rounds > 0);

            // A signed comparison, so any negative value of rotation ^ state takes the else
            // branch.
            if ((rotation ^ state) > 28) {
                mix += state;
                rotation += state * rotation;
            } else {
                state = Integer.rotateRight(mix, low & 0x1f);
            }
        }

        // Shift binds tighter than XOR and & tighter than XOR, so the mixed word fills the high 32
        // bits and rotation, read unsigned, fills the low 32; a mixed word of 1 with rotation of
        // -1 gives 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(rotation, 17) ^ state ^ mix) << 32 ^ rotation & 0xffffffffL;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are tag, then the original key text,
     * then a hex suffix mixed from the key's hashCode and the running words, and whose values are
     * String.valueOf of the originals. The words carry over from entry to entry, so a key's suffix
     * depends on the entries iterated before it, and if two entries produce the same new key the
     * later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String tag) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176370;
        int mix = reverseBytes ^ 0x330836f2;

        Map<String, String> result = new LinkedHashMap<String, String>();

        // A null source gives an empty map rather than null, so callers can always iterate the
        // result.
        if (src == null) {
            return result;
        }

        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> entry : src.entrySet()) {

            // String.valueOf turns a null key into the text "null", so hashCode cannot fail and
            // that text becomes part of the new key.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            // Both terms are taken from mix and state before the loop changes state, so the second
            // pass uses the value computed before the first pass.
            int[] terms = {mix * mix, mix + state};
            for (int i = 0; i < 2; i++) {
                state += (terms[i] | mix) ^ mix & 0x275;
            }

            // highestOneBit(code) is 0 for a code of 0 and negative for any negative code; only
            // the low two bits after XOR with state pick among cases 0 to 3.
            switch ((Integer.highestOneBit(code) ^ state) & 3) {
                case 0:
                    state -= (acc | state) ^ acc & 0x3e5;
                    break;
                case 1:
                    mix = state - code ^ acc - seed;
                    break;
                case 2:
                    acc += acc + state ^ Integer.rotateRight(mix, seed & 0x1f);
                    break;
                case 3:
                    state += Integer.highestOneBit(code) ^ mix;
                    break;
                default:
                    state ^= (state >> (acc & 0x1f)) - acc * state;
                    break;
            }

            int bits = code & 0x1f;
            int rotated = acc + Integer.rotateRight(mix, bits);
            mix += Integer.reverse(code) ^ mix ^ rotated << (mix & 0x1f);
            acc = rotated + ((mix << bits) + rotated * rotated);

            // toHexString prints the unsigned value in lowercase with no padding, so a suffix is
            // one to eight digits, for example 255 becomes "ff".
            result.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Reduces at most the first 32 longs, in array order, to one long. For each folded element a
     * two-bit selector from mix and acc picks which word takes the element, then three fixed steps
     * spread the change into acc, state and mix.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176141;
        int mix = reverse ^ 0x3308360d;

        int top = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < top; i++) {
            long raw = values[i];
            int low = (int) (raw ^ raw >>> 32);

            // Multiplying by 401 before masking lets higher bits of mix + acc reach the low two
            // bits; the result is always 0..3.
            int selector = (mix + acc) * 401 & 3;

            switch (selector) {
                case 0:
                    acc += (low | mix) ^ mix & 0x16d;
                    break;
                case 1:
                    mix += state - low ^ Integer.rotateLeft(state, mix & 0x1f);
                    break;
                case 2:
                    state ^= Integer.rotateLeft(mix, state & 0x1f) + (Integer.reverse(acc) ^ mix);
                    break;
                case 3:
                    acc += ((mix | mix) ^ mix & 0x355) - (mix << (seed & 0x1f));
                    break;
                default:
                    acc = state >> (seed & 0x1f);
            }

            acc += Integer.rotateLeft(mix, mix & 0x1f) + (state + acc) * 167;
            state -= Integer.highestOneBit(mix) ^ state;
            // mix is rebuilt from the bit-reversed state and acc, so the next element's selector
            // depends on everything mixed so far.
            mix = Integer.reverse(state) ^ acc;
        }

        // Packs the rotated-acc word into the high 32 bits and acc, read unsigned, into the low
        // 32.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters into seven buckets. Each character moves state, acc and mix,
     * the bucket index comes from a combination of the three, and the bucket grows by 1 to 4
     * according to the low bits of mix, so the counts always total between n and 4n for n
     * characters.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176708;
        int mix = reverseBytes ^ 0x33083844;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        // Seven zeroed slots; a null or empty text returns all zeros.
        int[] counts = new int[7];

        for (int index = 0; index < total; index++) {
            char c = text.charAt(index);

            // Multiplication binds tighter than &, so the switch reads the low two bits of (mix +
            // c) * 709, always 0..3.
            switch ((mix + c) * 709 & 3) {
                case 0:
                    mix -= Integer.rotateRight(state, mix & 0x1f) + (seed + state);
                    break;
                case 1:
                    mix = (mix + mix) * 525 ^ (mix ^ mix);
                    break;
                case 2:
                    state ^= acc;
                    break;
                default:
                    acc = (acc ^ Integer.bitCount(acc)) + state * acc;
                    break;
            }

            int product = state ^ (mix + acc) * 593;
            // Integer.reverseBytes takes the char widened to int, so the character's bits move to
            // the top byte before mixing with acc.
            int folded = product ^ product + product - (Integer.reverseBytes(c) ^ acc);
            int shifted = acc - (mix - seed + (mix + seed));
            acc = shifted - (shifted >> (seed & 0x1f) ^ ((mix | shifted) ^ mix & 0x24));
            state = folded ^ (Integer.reverse(folded) ^ mix) + (Integer.reverseBytes(acc) ^ acc);

            // Clearing the sign bit keeps the remainder non-negative, so the index is always 0..6;
            // for example -1 becomes 2147483647 and lands in bucket 1.
            counts[((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Hashes at most the first 16 rows of a possibly jagged matrix, skipping null rows, and within
     * each row at most its first 16 cells, read from the rightmost of them back to the first. Each
     * cell's low five bits set a shift that drives how acc, mix and state spread into each other.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176525;
        int mix = reverse ^ 0x3308378d;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int pos = 0; pos < rows; pos++) {
            int[] row = matrix[pos];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    // matrix[pos] is the same array as row, so this reads that row's capped prefix
                    // in reverse: for a row of 20 cells, indexes 15 down to 0.
                    int value = matrix[pos][width - 1 - col];
                    int shift = value & 0x1f;

                    // Both shift amounts are masked to 0..31, so any cell value, including
                    // negatives, gives a valid shift.
                    int spread = acc >> shift ^ mix << (state & 0x1f);
                    int combined = state + (Integer.highestOneBit(seed) ^ spread);
                    mix -= (mix | combined) ^ mix & 0x255;
                    Integer.rotateRight(spread, shift);
                    for (int round = 0; round < 2; round++) {
                    }
                    state = combined ^ (Integer.rotateLeft(mix, shift) ^ Integer.rotateRight(mix, mix & 0x1f));
                    acc = mix - value ^ mix - seed;
                }
            }
        }

        // Subtraction binds tighter than XOR, so the high word is (rotateLeft(acc, 18) - mix) ^
        // state, and the low word is acc read unsigned.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters read from the last one back to the first, so joining the
     * returned parts gives the reverse of that prefix: "abc" joins back to "cba". A part closes
     * when the low two bits of a word from acc, mixed and state are zero.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        Integer.reverse(state);

        if (input == null) {
            input = "";
        }

        int total = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        int acc = 856176500;

        for (int index = 0; index < total; index++) {
            // Reverses only the capped prefix: with 100 characters the first one read is index 63,
            // not the last character.
            char c = input.charAt(total - 1 - index);

            int product = (state + acc) * 471;
            int mixed = product - (seed + product - ((acc | product) ^ acc & 0xc1));
            acc = acc + (((state | acc) ^ state & 0x1a6) + Integer.rotateLeft(acc, state & 0x1f)) ^ mixed - c;
            state -= (state | acc) ^ state & 0x25 ^ mixed * state;

            // Integer.reverse moves the character's bits to the top of the int, so the signed
            // comparison with c mostly tests the sign of the XOR with acc.
            if ((Integer.reverse(c) ^ acc) > c) {
                acc -= (Integer.reverse(seed) ^ mixed) + (mixed - seed);
                state ^= acc + acc;
            } else {
                mixed += (acc + state) * 427 - (seed ^ acc);
            }

            temp.append(c);

            // Two mask bits, so about one character in four ends a part.
            if (((Integer.rotateLeft(acc, 14) - mixed ^ state) & 3) == 0) {
                parts.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            parts.add(temp.toString());
        }

        // Passing an array sized to the list makes toArray fill it and return it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints and the seed into one int. base gets both arguments through XOR, and first is
     * used again on its own in the final expression, so the result is not a function of base
     * alone.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int reversed = Integer.reverse(base) ^ 0x33083600;
        int acc = 856176128 + (Integer.bitCount(856176128) ^ base);
        int mix = (Integer.lowestOneBit(seed) ^ acc) - (base - 1);

        // Four rounds; reversed and seed stay fixed, so each round folds the same term into acc
        // and then folds acc into mix.
        for (int round = 0; round < 4; round++) {
            acc ^= (reversed + seed) * 9;
            mix ^= (seed | acc) ^ acc & 0xdf;
        }

        int combined = acc + ((mix ^ acc) - (seed ^ reversed));
        // Addition binds tighter than XOR, so the rotated word and the reversed-and-first term are
        // summed before mix is XORed in.
        return Integer.rotateLeft(Integer.bitCount(combined) ^ combined ^ combined, 4)
                + (reversed + (reversed * first - (first + mix))) ^ mix;
    }

    /**
     * Reduces at most the first 32 longs, read from the last of them back to the first, to one
     * long. Each folded element drives state through base, then three rounds build inner from
     * state, inner sets acc, and a two-bit selector chooses one last adjustment to mix, state or
     * acc.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176644;
        int mix = reverseBytes ^ 0x33083804;

        int top = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < top; index++) {
            long raw = values[top - 1 - index];
            int low = (int) (raw ^ raw >>> 32);

            int base = state + (((mix | mix) ^ mix & 0x3b1) + (acc + low) * 797);
            int inner = acc ^ mix - mix;
            state = base + ((base ^ base) + (Integer.reverseBytes(seed) ^ base));

            int rounds = 3;
            // The post-decrement test runs the body for rounds 3, 2 and 1, exactly three times.
            while (rounds-- > 0) {
                int step = inner + (Integer.bitCount(low) ^ inner);
                inner = step - step * state;
            }

            acc = inner - (inner + inner) * 267;

            // & binds tighter than XOR inside the parentheses, and the outer & 3 keeps the case in
            // 0..3.
            switch (((acc | state) ^ acc & 0x2dc) & 3) {
                case 0:
                    mix -= (low | state) ^ state & 0x3d8;
                    break;
                case 1:
                    state = (mix + acc) * 695 - (state ^ Integer.bitCount(mix));
                    break;
                case 2:
                    mix ^= (low ^ acc) + (state + mix);
                    break;
                case 3:
                    acc = Integer.reverseBytes(acc) ^ mix;
                    break;
                default:
                    state -= (seed ^ acc) + (Integer.lowestOneBit(acc) ^ acc);
                    break;
            }
        }

        // Packs the rotated word into the high 32 bits and acc, read unsigned, into the low 32.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints to an array of the same length; element i depends on values 0..i
     * because state and acc carry from one element to the next. A null input gives an empty array,
     * not null.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int acc = 856176123;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.bitCount(acc);
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rotates acc by its own low five bits, so the amount
                // changes from round to round.
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            }

            int spread = state + Integer.rotateRight(state, value & 0x1f);
            int rotated = Integer.rotateLeft(spread, seed & 0x1f);
            int mixed = (spread << (acc & 0x1f)) - (rotated + seed) * 855;

            // Multiplication binds tighter than comparison, so the wrapped product (mixed + acc) *
            // 243 is compared with acc.
            if ((mixed + acc) * 243 != acc) {
                acc -= rotated;
            } else {
                mixed ^= (seed ^ mixed) - acc * rotated;
            }

            state = mixed + (Integer.highestOneBit(value) ^ acc ^ ((mixed | acc) ^ mixed & 0x3ac));
            // The output uses acc after the branch and state after its update, so both feed the
            // next element as well.
            result[index] = Integer.rotateLeft(acc, 6) ^ state ^ rotated;
        }

        return result;
    }

    /**
     * Derives two positive longs from the arguments and a mix of them with the seed, runs Euclid's
     * algorithm on them, and returns their greatest common divisor XORed with another mixed word.
     * The mixing before the loop only produces salted, acc and mix, and the low eight bits of
     * salted and acc are added so neither operand can be zero.
     */
    public long mixedGcd(int first, int second) {
        int base = first ^ second ^ seed;
        int reversed = Integer.reverse(base) ^ 0x330838a0;
        int acc = 856176800 + (base * 856176800 - (base ^ reversed));
        int mix = reversed - (Integer.reverse(first) ^ reversed);
        int spread = base + ((mix ^ mix) + (mix + first) * 987);

        for (int round = 0; round < 3; round++) {
            // rotateLeft with round 0 is the identity, so the first pass compares spread itself
            // with 0.
            if (Integer.rotateLeft(spread, round & 0x1f) != round) {
                acc -= Integer.rotateRight(spread, mix & 0x1f);
            } else {
                acc += (spread | mix) ^ spread & 0x1e;
            }
        }

        // Multiplication binds tighter than &, so the selector is the low two bits of mix * seed.
        int selector = 3 & mix * seed;
        if (selector != 0) {
            if (selector != 1) {
                spread += (spread << (spread & 0x1f)) - (mix >> (first & 0x1f));
            } else {
                mix ^= (Integer.lowestOneBit(seed) ^ spread) + (acc - first);
            }
        } else {
            spread *= first;
        }

        int folded = spread ^ (mix + mix) * 953 - acc * first;
        int salted = Integer.rotateRight(folded, first & 0x1f) + Integer.rotateLeft(acc, folded & 0x1f);

        // Euclid's algorithm on two derived positive values
        long left = Math.abs((long) first) + (salted & 0xff) + 1L;
        // Taking Math.abs on the long, not the int, keeps Integer.MIN_VALUE positive; with the
        // added 1..256 both operands are between 1 and 2^31 + 256.
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Worked case: left 12, right 8 gives (8, 4), then (4, 0); on the next pass left becomes
        // 0, so previous, 4, is the divisor returned.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended to long before XOR, so a negative mask also flips
                // all 32 high bits of the divisor.
                return previous ^ (Integer.rotateLeft(acc, 26) ^ salted ^ mix);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes two ints and the seed into one int; first also enters the else branch on its own, so
     * the result is not a function of base alone.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0x330835a6;
        int acc = 856176038 - swapped + (856176038 + base) - (Integer.bitCount(swapped) ^ swapped);
        int mix = swapped + (swapped + acc) * 143;
        int spread = base - ((acc + mix) * 743 + base * mix);

        // A wrapping multiply compared with mix decides the branch; the else branch is the usual
        // path and adds first into spread.
        if ((spread + mix) * 63 == mix) {
            mix = mix + mix * spread ^ (spread ^ acc);
        } else {
            spread ^= first * spread ^ ((seed | spread) ^ spread & 0xfb);
        }

        return Integer.rotateLeft(acc, 29) + mix ^ spread;
    }

    /**
     * Mixes two ints and the seed into one int; first also enters mix separately, and a single
     * pass picks how base is rebuilt.
     */
    public int foldPair(int first, int second) {
        int base = second ^ first ^ seed;
        int bits = Integer.bitCount(base) ^ 0x33083831;
        int acc = 0x33083831 ^ (base ^ bits);
        int mix = (first | acc) ^ acc & 0xfb ^ ((bits | bits) ^ bits & 0x105);
        int sum = bits + (mix + base);

        int rounds = 1;
        while (rounds-- > 0) {
            // base * base wraps, so the square of a large base can be negative and fail this test
            // even though base is nonzero.
            if (base * base > base) {
                base = sum ^ mix;
            } else {
                base ^= seed + sum ^ (Integer.bitCount(base) ^ sum);
            }
        }

        return Integer.rotateLeft(mix, 25) - sum ^ base;
    }

    /**
     * Returns the index, within the first 32 elements, of the last element whose derived value
     * equals target, or -1 if none does. Target also seeds state, so the derived values themselves
     * change with target, not just the comparison.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176821;
        int mix = reverseBytes ^ 0x330838b5;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blended = acc ^ state - acc + (acc ^ value);
            mix += mix - state - state * blended;
            state = Integer.reverseBytes(blended) ^ blended ^ mix - mix;
            acc = blended ^ (value + blended) * 337;

            int rounds = 3;
            do {
                // Three passes; the test compares mix ^ state with the pass counter 3, 2, 1, so
                // the else branch runs only on that exact match.
                if ((mix ^ state) != rounds) {
                    state += acc - mix - ((seed | acc) ^ acc & 0x3c2);
                } else {
                    acc -= state - mix - (state >> (rounds & 0x1f));
                }
            } while (--rounds > 0);

            // A later match overwrites found, which is why the result is the last matching index
            // and not the first.
            if ((Integer.rotateLeft(acc, 24) - mix ^ state) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Tallies the first 64 characters into thirteen buckets, adding 1 to 4 per character from the
     * low bits of mix; each character moves acc by a rotation of its own low five bits, and a
     * two-bit selector chooses whether state, acc or mix changes next.
     */
    public int[] tallyBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176596;
        int mix = reverse ^ 0x330837d4;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        int[] counts = new int[13];

        for (int index = 0; index < total; index++) {
            char c = text.charAt(index);

            int sum = state + mix;
            int shifted = acc + sum;
            acc = shifted - Integer.rotateRight(shifted, c & 0x1f);

            // XOR with its own bit-reverse mixes the top bits of acc into the low two bits that
            // form the selector.
            int selector = (Integer.reverse(acc) ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state += sum * 601;
                } else {
                    acc = (acc ^ Integer.highestOneBit(acc)) - ((seed | state) ^ state & 0x32e);
                }
            } else {
                mix ^= Integer.bitCount(seed);
            }

            state ^= acc - c;
            // Clearing the sign bit before the remainder keeps the index in 0..12 for any word.
            counts[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Reduces at most the first 32 longs, read from the last of them back to the first, to one
     * long; each element is folded to an int, runs one pass that moves blended and mix, and then
     * rebuilds acc and state.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176668;
        int mix = reverseBytes ^ 0x3308381c;

        int top = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < top; index++) {
            long raw = values[top - 1 - index];
            int low = (int) (raw ^ raw >>> 32);

            int blended = state ^ mix + state;
            int rounds = 1;
            while (rounds-- > 0) {
                // An unsigned shift, so acc's top bits fill with zeros; with a shift of 0 the
                // whole of acc is added.
                blended += acc >>> (acc & 0x1f);
                mix -= Integer.rotateLeft(blended, mix & 0x1f);
            }

            acc = acc ^ low ^ blended * mix ^ Integer.rotateRight(mix, seed & 0x1f);
            state = blended + Integer.rotateRight(blended, low & 0x1f);
        }

        // Subtraction binds tighter than XOR, so the high word is (rotateLeft(acc, 7) - mix) ^
        // state, and acc fills the low 32 bits unsigned.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read from the last one back to the first, into printable
     * text of the same length; each output character comes from acc, state and mix after that
     * input character has been mixed in.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176263;
        int mix = reverseBytes ^ 0x33083687;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < total; index++) {
            // Reverses only the capped prefix, so with 100 characters the first character read is
            // index 63.
            char c = text.charAt(total - 1 - index);

            if (mix + mix == 1) {
                acc += (state | c) ^ state & 0x3d3 ^ mix >>> (mix & 0x1f);
            } else {
                mix -= acc ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            }

            acc -= (state + acc) * 727 + (state ^ acc);

            int shift = mix & 0x1f;
            // Signed comparison: any negative rotation also takes the first branch, which rebuilds
            // mix using c, acc and state.
            if (Integer.rotateRight(acc, shift) <= 5) {
                mix = (mix ^ Integer.rotateLeft(mix, shift) - ((acc | c) ^ acc & 0x121) ^ state)
                        + (Integer.bitCount(state) ^ acc);
            } else {
                state -= acc >> (c & 0x1f);
            }

            mix = (mix ^ (Integer.reverse(acc) ^ mix) - (Integer.lowestOneBit(c) ^ mix)) + ((acc | state) ^ acc & 0x1be);

            // one printable character (32..95) per input character
            builder.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Splits the first 64 characters in order into consecutive segments whose concatenation equals
     * that prefix. A segment closes when the low three bits of a mixed word are zero, so about one
     * character in eight ends a segment.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 856176887;
        int mix = bitCount ^ 0x330838f7;

        if (input == null) {
            input = "";
        }

        int total = Math.min(input.length(), 64);

        List<String> segments = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        for (int index = 0; index < total; index++) {
            char c = input.charAt(index);

            int blended = mix ^ (mix + c ^ mix * state);
            int spread = blended ^ (acc << (blended & 0x1f)) + (Integer.lowestOneBit(acc) ^ blended);
            mix = spread + (state * acc ^ spread * acc);

            // Four rounds alternate between mix and state; Integer.highestOneBit(round) is 0, 1,
            // 2, 2 for rounds 0 to 3.
            for (int round = 0; round < 4; round++) {
                mix ^= mix - mix + (state + mix) * 521;
                state += (state | mix) ^ state & 0x37d ^ (Integer.highestOneBit(round) ^ mix);
            }

            // Compares a rotation of mix with mix itself, both signed, to decide whether c is
            // subtracted from acc or state is reset from seed and acc.
            if (Integer.rotateRight(mix, acc & 0x1f) < mix) {
                acc -= c;
            } else {
                state = Integer.reverseBytes(seed) ^ acc;
            }

            int reduced = state - ((seed | state) ^ state & 0x275);
            state = reduced ^ (Integer.rotateLeft(reduced, acc & 0x1f) ^ ((mix | mix) ^ mix & 0xd7));

            temp.append(c);

            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 7) == 0) {
                segments.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            segments.add(temp.toString());
        }

        return segments;
    }

    /**
     * Hashes value with a new MixHasher4 on every call and mixes that hash with the seed, so the
     * result depends on both MixHasher4.hashValue and the current seed.
     */
    public int mixWithHasher(int value) {
        int hashed = new MixHasher4().hashValue(value);
        int base = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 856175931;
        int mix = reverseBytes ^ 0x3308353b;
        int spread = base + ((0x3308353b | hashed) ^ 0x31);

        // & binds tighter than XOR, so the left side is (mix | spread) ^ (mix & 0x2b9), compared
        // signed with hashed.
        if (((mix | spread) ^ mix & 0x2b9) >= hashed) {
            acc = 0x3308353b ^ (856175931 * hashed + (856175931 >>> (spread & 0x1f)) ^ seed);
        } else {
            spread -= (Integer.highestOneBit(spread) ^ mix) + (mix ^ Integer.highestOneBit(856175931));
        }

        int diff = spread ^ acc;
        int product = acc + diff * acc;
        int result = spread - ((hashed | spread) ^ spread & 0x2bf ^ product + diff);
        // Addition binds tighter than XOR, so the rotated product plus diff is XORed with result.
        return Integer.rotateLeft(product, 22) + diff ^ result;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item and a hex suffix from five
     * mixed bits, so the same item can fall under up to 32 different keys. Map order is the order
     * in which each key first appears.
     */
    public Map<String, Integer> tagCounts(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176234;
        int mix = reverseBytes ^ 0x3308366a;

        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int index = 0; index < count; index++) {
            String item = items[index];
            // A null item gets hash 0 and, below, the empty string as its key prefix, so nulls are
            // counted instead of failing.
            int code = item == null ? 0 : item.hashCode();

            int doubled = (acc + acc) * 851;
            int spread = acc - (doubled + (state ^ seed));
            state ^= (spread >>> (state & 0x1f)) + (spread + seed);

            int selector = spread - state & 3;
            int occurrences = 1;
            if (selector != 0) {
                if (selector != 1) {
                    mix ^= spread - seed + (spread + mix) * 885;
                } else {
                    state += mix - spread;
                }
            } else {
                spread ^= mix >>> (seed & 0x1f) ^ state - seed;
            }

            // The item's hash only sets the shift amount here, through its low five bits.
            acc = spread + (mix << (code & 0x1f));

            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);
            // First sight of a key stores 1 and each repeat stores one more than before, so values
            // are occurrence counts.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }

        return counts;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item and a one- or two-digit hex
     * suffix from five mixed bits; nulls count under a key with an empty prefix, and map order is
     * the order in which each key first appears.
     */
    public Map<String, Integer> labelCounts(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176022;
        int mix = reverse ^ 0x33083596;

        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }

            int diff = acc - state;
            int blended = state - ((mix + diff) * 301 - (diff - state));
            int spread = blended - ((mix ^ mix) + (diff & 0x30d ^ (diff | blended)));
            // mix follows its own sequence from seed, multiplied by 253 after each addition of
            // seed, so its value at element i depends only on i and seed.
            mix = (mix + seed) * 253;
            acc = mix - spread ^ mix;

            int rounds = 2;
            do {
                // Two passes; the else branch runs only when the wrapped product exactly equals
                // mix.
                if ((acc + spread) * 837 != mix) {
                    acc -= (acc + mix) * 611;
                } else {
                    spread = Integer.rotateLeft(mix, rounds & 0x1f);
                }
            } while (--rounds > 0);

            state = spread + (acc + mix);

            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }

        return counts;
    }

    /**
     * Runs one mixing step per element of the first 32 and packs acc, mix and state into a long
     * like the other long reductions.
     */
    public long scrambleLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176047;
        int mix = reverseBytes ^ 0x330835af;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long raw = values[index];
            int[] terms = new int[2];
            mix = Integer.reverse(acc) ^ acc;
            acc -= acc + state;
            terms[0] = mix * mix;
            terms[1] = acc + state;
            // Two passes XOR acc with acc minus each term, using terms computed before the loop
            // started.
            for (int i = 0; i < 2; i++) {
                acc ^= acc - terms[i];
            }
            state += mix ^ acc ^ (Integer.highestOneBit(seed) ^ state);
        }

        // Addition binds tighter than XOR, so the high word is (rotateLeft(acc, 22) + mix) ^
        // state, and acc fills the low 32 bits unsigned.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reduces the first 32 longs in array order; for each folded element, spread is rebuilt from
     * state, refined over three passes, and then sets state and mix.
     */
    public long blendLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x330837ee;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long raw = values[index];
            int low = (int) (raw ^ raw >>> 32);

            int spread = (state ^ 0x330837ee) - (856176622 >> (seed & 0x1f));

            int rounds = 3;
            // Three passes; the test compares a wrapped product built from state with spread, so
            // later passes can change branch as both move.
            while (rounds-- > 0) {
                if ((856176622 + state) * 463 >= spread) {
                    spread ^= spread - seed + seed * state;
                } else {
                    state -= Integer.rotateRight(spread, state & 0x1f);
                }
            }

            state = Integer.rotateRight(spread, state & 0x1f);
            // Shift binds tighter than XOR, so the element enters as low * 856176622 XORed with
            // spread shifted left by state's low five bits.
            mix = spread - (low * 856176622 ^ spread << (state & 0x1f));
        }

        return (long) (Integer.rotateLeft(856176622, 7) ^ state ^ mix) << 32 ^ 856176622 & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, in order, into printable text of the same length; each
     * character drives spread, four rounds fold c into mix and blended, and a signed comparison
     * chooses how state is rebuilt.
     */
    public String encodeForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176697;
        int mix = reverse ^ 0x33083839;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < total; index++) {
            char c = text.charAt(index);

            int spread = (acc + c) * 359 + Integer.rotateLeft(mix, mix & 0x1f);
            int blended = state ^ (Integer.lowestOneBit(c) ^ spread);

            int rounds = 4;
            // Four rounds each XOR c into mix, so c cancels out after every second round.
            while (rounds-- > 0) {
                mix ^= c;
                blended -= blended * mix ^ ((spread | blended) ^ spread & 0x45);
            }

            // blended ^ blended is zero, so acc becomes spread XOR minus the unsigned shift of
            // spread.
            acc = spread ^ (blended ^ blended) - (spread >>> (seed & 0x1f));

            if ((acc ^ seed) >= mix) {
                state = blended + (blended << (seed & 0x1f));
                mix = Integer.highestOneBit(seed) ^ state ^ acc + state;
            } else {
                state = blended ^ Integer.rotateLeft(mix, acc & 0x1f) + (blended + blended);
            }

            // one printable character (32..95) per input character
            builder.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Produces one output byte per byte of the first 32, each from acc, spread and mix after that
     * byte is mixed in; key is XORed with seed to start mix, so different keys give different
     * streams.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 856176038;
        int spread = bitCount ^ 0x330835a6;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; index++) {
            byte b = data[index];

            // & binds tighter than XOR inside the parentheses, and the outer & 3 limits the case
            // to 0..3.
            switch (((acc | seed) ^ acc & 0x1c8) & 3) {
                case 0:
                    spread += Integer.rotateRight(mix, mix & 0x1f) + (acc + spread) * 107;
                    break;
                case 1:
                    // A byte is sign-extended before masking, so a byte of -1 gives a shift of 31.
                    mix += mix << (b & 0x1f);
                    break;
                case 2:
                    acc -= (spread << (spread & 0x1f)) + (mix - spread);
                    break;
                case 3:
                    spread += acc ^ spread ^ (Integer.reverseBytes(spread) ^ mix);
                    break;
                default:
                    acc -= spread - seed ^ mix * spread;
                    break;
            }

            int folded = acc + (Integer.rotateLeft(spread, spread & 0x1f) + (Integer.bitCount(acc) ^ mix));
            int doubled = mix + (seed + mix);
            mix = doubled - (folded >>> (folded & 0x1f) ^ doubled - doubled);

            int rounds = 4;
            while (rounds-- > 0) {
                // The body gives the same value on each of its four passes, since b, spread and
                // seed do not change inside it.
                folded = (Integer.bitCount(b) ^ spread ^ spread) - (spread - seed);
            }

            acc = folded ^ (Integer.bitCount(seed) ^ mix);
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 17) - spread ^ mix);
        }

        return result;
    }

    /**
     * Reduces the first 32 longs in array order to one long; each folded element is multiplied
     * into state, state is added into acc, and a wrapped comparison chooses how spread, and then
     * mix, is formed.
     */
    public long churnLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 856176662;
        int mix = bitCount ^ 0x33083816;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long raw = values[index];
            int low = (int) (raw ^ raw >>> 32);

            state ^= state * low ^ ((mix | state) ^ mix & 0x290);
            acc += state;
            int rotated = mix ^ Integer.rotateRight(state, state & 0x1f);

            int spread;
            // Multiplication wraps before the comparison, so large values can flip the test.
            if ((acc + state) * 55 > state) {
                state ^= ((state | state) ^ state & 0x2d1) - (acc ^ low);
                spread = low + state ^ rotated << (rotated & 0x1f);
            } else {
                spread = seed + state;
            }

            mix = rotated + spread;
            for (int round = 0; round < 2; round++) {
                // mix ^ mix is zero, so each pass sets state to (state - acc) ^ 0 subtracted from
                // state.
                state -= state - acc ^ (mix ^ mix);
            }
        }

        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters into four buckets, adding 1 to 4 per character from the low
     * bits of mix; the character only enters through the shift that grows mix.
     */
    public int[] spreadBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176190;
        int mix = reverse ^ 0x3308363e;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        int[] counts = new int[4];

        for (int index = 0; index < total; index++) {
            char c = text.charAt(index);

            int selector = Integer.rotateRight(acc, acc & 0x1f) & 3;
            // Selectors 0 and 1 leave all words as they are; 2 rebuilds state and 3 XORs seed's
            // bit count and state into mix.
            if (selector != 0 && selector != 1) {
                if (selector != 2) {
                    mix ^= Integer.bitCount(seed) ^ state;
                } else {
                    state = (acc | mix) ^ acc & 0x363 ^ acc + mix;
                }
            }

            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            state += seed + rotated - Integer.rotateRight(mix, rotated & 0x1f);
            acc = rotated + (rotated ^ rotated);
            // The shift uses the character's low five bits, so characters 32 apart, such as 'A'
            // and 'a', shift by the same amount.
            mix += state << (c & 0x1f);

            counts[((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Puts the first 32 values into up to sixteen buckets keyed 0..15, with keys in the order each
     * first appears. Each list holds value ^ mix, not the original value, so recovering the input
     * needs the same mix sequence.
     */
    public Map<Integer, List<Integer>> groupIntoSixteen(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176012;
        int mix = reverseBytes ^ 0x3308358c;

        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int index = 0; index < count; index++) {
            int value = values[index];

            int spread = acc + ((state << (state & 0x1f)) - (mix - seed));
            // Four rounds; on round 0 the else branch subtracts mix - spread only, since mix *
            // round is zero.
            for (int round = 0; round < 4; round++) {
                if ((spread + seed) * 611 < state) {
                    mix = (seed ^ spread) - (Integer.reverse(mix) ^ spread);
                } else {
                    mix -= mix * round + (mix - spread);
                }
            }

            acc = spread << (mix & 0x1f);
            mix += mix + value + (state >>> (seed & 0x1f));

            // Clearing the sign bit keeps the remainder in 0..15; the int key is autoboxed for the
            // map lookup.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> group = groups.get(bucket);
            // Creates the list on the first value for a bucket, so every list in the map is
            // non-empty.
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }

        return groups;
    }

    /**
     * Hashes the first 64 characters of text into one int; key XOR seed starts acc, and each
     * character enters through step, only on the branch taken when mix is nonzero.
     */
    public int hashString(String text, int key) {
        int acc = key ^ seed;
        int mix = Integer.reverse(acc) ^ 0x33083604;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);

        for (int index = 0; index < total; index++) {
            char c = text.charAt(index);

            acc -= (seed | acc) ^ acc & 0x1cf;

            // When mix is zero the character is skipped for this step and only a constant term is
            // mixed into acc.
            if (mix != 0) {
                int step = mix - ((Integer.bitCount(acc) ^ acc) - (acc - c));
                mix = step & 0x396 ^ (step | step) ^ step - seed;
            } else {
                acc += 856176132 * mix ^ 0x33083604;
            }

            int blended = mix ^ ((acc | mix) ^ acc & 0x362);

            int rounds = 2;
            // Both passes assign the same value, since blended does not change inside the loop.
            while (rounds-- > 0) {
                acc = (0x33083604 | blended) ^ 4;
            }

            mix = blended - Integer.rotateRight(acc, seed & 0x1f);
        }

        // Subtraction binds tighter than XOR: the rotated constant minus mix, XORed with acc.
        return Integer.rotateLeft(856176132, 12) - mix ^ acc;
    }

    /**
     * Hashes at most the first 16 rows, skipping null rows, and in each row at most its first 16
     * cells in natural order. Each cell only sets the rotation that rebuilds mix; acc and state
     * carry all earlier cells.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176132;
        int mix = reverse ^ 0x33083604;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int pos = 0; pos < rows; pos++) {
            int[] row = matrix[pos];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = matrix[pos][col];

                    int spread = acc + (state + state) * 943;
                    acc = spread ^ (Integer.highestOneBit(state) ^ state) - (mix >>> (spread & 0x1f));

                    // The wrapped product of state + seed and 181 is compared signed with state,
                    // choosing whether acc or state takes the next step.
                    if ((state + seed) * 181 > state) {
                        int blended = acc ^ (Integer.lowestOneBit(seed) ^ mix);
                        acc = blended + ((mix + blended) * 537 ^ ((seed | state) ^ state & 0x38f));
                    } else {
                        state += Integer.lowestOneBit(acc) ^ state;
                    }

                    // acc - acc is zero, so mix becomes state rotated left by the cell's low five
                    // bits.
                    mix = acc - acc + Integer.rotateLeft(state, value & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // Each pass adds acc and state to acc, roughly doubling it three times
                        // with wrapping.
                        acc += acc + state;
                    }

                    int folded = state ^ acc + state - (mix - state);
                    state = folded ^ (Integer.bitCount(folded) ^ folded);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int and the seed into one int through a chain of fixed steps; a signed comparison
     * of seed * reversed picks which form of base feeds acc.
     */
    public int mixInt(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base) ^ 0x3308381f;
        int acc = (seed * reversed >= 856176671 ? base + 1712353342
                : base ^ 856176671 + reversed - (Integer.lowestOneBit(1) ^ base))
                * 856176671 ^ (Integer.lowestOneBit(seed) ^ reversed);
        int mix = 0x3308381f ^ reversed + value - (Integer.reverseBytes(value) ^ reversed);
        int spread = reversed - mix * mix;
        int result = acc ^ acc + mix + ((seed | spread) ^ spread & 0x10a);
        Integer.highestOneBit(mix);
        Integer.rotateRight(spread, value & 0x1f);
        // Adds seed * spread twice, so result grows by 2 * seed * spread with wrapping.
        for (int round = 0; round < 2; round++) {
            result += seed * spread;
        }
        return Integer.rotateLeft(mix, 14) + spread ^ result;
    }

    /**
     * Mixes two ints and the seed into one int; first also enters the branch test and the chosen
     * value on its own, so the result is not a function of base alone.
     */
    public int blendPair(int first, int second) {
        int base = second ^ first ^ seed;
        int reversed = Integer.reverse(base) ^ 0x33083598;
        int acc = base - (Integer.highestOneBit(856176024) ^ reversed ^ Integer.rotateRight(reversed, base & 0x1f));
        int spread = acc - (856176024 * seed - (acc - 856176024));
        int mix = reversed + (((0x33083598 | seed) ^ 0x18) - (Integer.lowestOneBit(seed) ^ 0x33083598));

        int chosen;
        // & binds tighter than XOR, so the left side is (mix | first) ^ (mix & 0x2d0), compared
        // signed with spread.
        if (((mix | first) ^ mix & 0x2d0) < spread) {
            mix -= spread * spread;
            chosen = (first + mix) * 575;
        } else {
            chosen = 856176024 + spread ^ spread - seed;
        }

        int folded = chosen ^ mix;
        return folded ^ (spread
                ^ Integer.rotateLeft(856176024 + ((Integer.bitCount(856176024) ^ folded) - Integer.rotateRight(folded, 24)), 21));
    }

    /**
     * Builds a list of min(64, max(0, length)) longs, each packed from acc and a mixed word. The
     * unclamped length is XORed into the starting state, so lengths 64 and 100 give different
     * sequences, and position counts down from total - 1 to 0.
     */
    public List<Long> generateSequence(int length) {
        int state = seed ^ length;
        Integer.reverseBytes(state);

        List<Long> sequence = new ArrayList<Long>();
        // Clamps the count: -5 gives an empty list and 100 gives 64 elements.
        int total = Math.min(64, Math.max(0, length));
        int acc = 856175975;

        for (int index = 0; index < total; index++) {
            int position = total - 1 - index;
            int spread = state - ((state ^ acc) - (state << (seed & 0x1f)));

            for (int round = 0; round < 4; round++) {
                acc = acc - (spread >> (spread & 0x1f)) + (seed ^ spread);
            }

            int rounds = 2;
            int blended;
            // Two passes; blended keeps its last value for the steps after the loop.
            do {
                blended = ((spread | acc) ^ spread & 0x25e) - (Integer.reverse(position) ^ acc);
                spread -= ((blended | acc) ^ blended & 0xc9) - (blended + spread);
            } while (--rounds > 0);

            acc ^= (Integer.bitCount(blended) ^ blended) + (spread >>> (acc & 0x1f));
            state = spread & 0x100 ^ (seed | spread) ^ spread - acc;

            // Each element is packed like the single-long reductions: the mixed word in the high
            // 32 bits and acc, read unsigned, in the low 32.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) + blended ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return sequence;
    }

    /**
     * Puts the first 32 values into up to thirteen buckets keyed 0..12, with keys in the order
     * each first appears and lists holding value ^ mix; four rounds per value pass changes between
     * state and mix.
     */
    public Map<Integer, List<Integer>> groupIntoThirteen(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 856176253;
        int mix = bitCount ^ 0x3308367d;

        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int index = 0; index < count; index++) {
            int value = values[index];

            mix = mix + (state + acc) + ((state ^ value) - (state >>> (seed & 0x1f)));
            acc += (acc | value) ^ acc & 0x2e1 ^ Integer.rotateRight(mix, state & 0x1f);

            int rounds = 4;
            while (rounds-- > 0) {
                state ^= ((acc | mix) ^ acc & 0x3c5) + Integer.rotateRight(mix, value & 0x1f);
                mix += state - acc;
            }

            state = state + state * mix - seed + (seed + acc);

            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }

        return groups;
    }

    /**
     * Produces one output byte per byte of the first 32; key XOR seed starts mix, and the input
     * byte only enters on the branch where the selector is 0.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int mix = key ^ seed;
        Integer.bitCount(mix);

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        int acc = 856176668;

        for (int index = 0; index < count; index++) {
            byte b = data[index];
            int spread = (mix + seed) * 951 + (mix - (mix - seed));

            // Unsigned shift binds tighter than &, so the selector is (acc >>> (mix & 0x1f)) & 3.
            switch (acc >>> (mix & 0x1f) & 3) {
                case 0:
                    // The byte is sign-extended before Integer.reverse, so a negative byte sets
                    // the low bits of the reversed word.
                    acc -= Integer.reverse(b) ^ spread ^ (spread ^ spread);
                    break;
                case 1:
                    spread = acc ^ seed;
                    break;
                case 2:
                    acc -= spread - seed ^ (Integer.bitCount(seed) ^ spread);
                    break;
                default:
                    mix -= spread << (spread & 0x1f);
                    break;
            }

            mix ^= (mix | acc) ^ mix & 0x23d;
            // The cast keeps the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 27) - spread ^ mix);
        }

        return result;
    }

    /**
     * Encodes the first 64 characters, read from the last one back to the first, into printable
     * text of the same length; each character is multiplied into mix, which then sets acc and
     * state.
     */
    public String digestReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176568;
        int mix = reverseBytes ^ 0x330837b8;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < total; index++) {
            // Reads the capped prefix backwards: for 100 characters the first one read is index
            // 63.
            mix ^= text.charAt(total - 1 - index) * mix - (acc + acc);
            int spread = state + Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // acc is set from the same mix on all three passes, while spread keeps changing
                // with the round number.
                acc = mix >>> (seed & 0x1f);
                spread ^= spread + round;
            }
            state = spread + Integer.rotateLeft(mix, spread & 0x1f);

            // one printable character (32..95) per input character
            builder.append((char) (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Scales each of the first 32 doubles by a mixed integer factor from 1 to 128 and divides by
     * |mix| + 1, which is at least 1. Both factors are positive, so the sign is kept, zero stays
     * zero, NaN stays NaN, and the magnitude never grows more than 128 times.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 856176626;
        int mix = bitCount ^ 0x330837f2;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int index = 0; index < count; index++) {
            Integer.rotateRight(mix, (int) Double.doubleToLongBits(values[index]) & 0x1f);
            // Four rounds each add (state + mix) * 102 into mix through XOR, with wrapping.
            for (int round = 0; round < 4; round++) {
                int sum = state + mix;
                mix ^= sum * 101 + sum;
            }

            int bits = Integer.bitCount(acc) ^ mix;
            int shift = acc & 0x1f;
            state = (bits << shift) + mix * bits;

            // Any nonzero acc XOR its lowest set bit clears that bit, and the low two bits of the
            // result pick one of four updates to acc.
            switch ((Integer.lowestOneBit(acc) ^ acc) & 3) {
                case 0:
                    acc -= Integer.reverseBytes(acc) ^ state ^ (seed + state) * 667;
                    break;
                case 1:
                    acc += mix;
                    break;
                case 2:
                    acc -= Integer.rotateLeft(acc, shift);
                    break;
                default:
                    acc += Integer.rotateLeft(state, shift) + Integer.rotateLeft(mix, seed & 0x1f);
                    break;
            }

            mix ^= (state | state) ^ state & 0x2db;
            // Converting mix to double before Math.abs avoids int overflow, so even
            // Integer.MIN_VALUE gives a positive divisor of 2147483649.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Reduces at most the first 32 longs, read from the last of them back to the first, to one
     * long; state is multiplied by a constant twice per element, and mix takes each folded element
     * through spread and combined.
     */
    public long compressLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x33083625;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long raw = values[count - 1 - index];
            int low = (int) (raw ^ raw >>> 32);

            int spread = mix + (state * low - ((mix | state) ^ mix & 0x1f8));
            for (int round = 0; round < 2; round++) {
                // spread is replaced on each pass from seed and state, so the value computed
                // before the loop does not survive it.
                spread = ((seed | state) ^ state & 0xe1) - 1712352330;
                state *= 856176165;
            }

            int reduced = spread - (Integer.highestOneBit(spread) ^ 0x33083625);
            int combined = reduced + ((0x33083625 ^ low) + ((reduced | seed) ^ reduced & 0x2b6));
            mix = combined - ((combined >>> (seed & 0x1f)) - Integer.rotateRight(state, low & 0x1f));
        }

        return (long) (Integer.rotateLeft(856176165, 29) ^ state ^ mix) << 32 ^ 856176165 & 0xffffffffL;
    }

    /**
     * Hashes at most the first 16 rows, skipping null rows, and in each row at most its first 16
     * cells read from the rightmost of them back to the first; each cell sets spread, which then
     * drives two branching loops over mix and acc.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176434;
        int mix = reverseBytes ^ 0x33083732;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int pos = 0; pos < rows; pos++) {
            int[] row = matrix[pos];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int spread = state ^ ((matrix[pos][width - 1 - col] | state) ^ state & 0x398);
                    acc ^= (acc | spread) ^ acc & 0xa6;

                    int rounds = 2;
                    while (rounds-- > 0) {
                        // The test compares spread minus the pass counter, 1 then 0, with 18, so
                        // the else branch runs only for those exact values.
                        if (spread - rounds != 18) {
                            mix ^= acc;
                        } else {
                            acc -= (mix + mix) * 445;
                        }
                    }

                    state = spread - ((seed + spread) * 3 - (Integer.highestOneBit(acc) ^ mix));

                    int steps = 4;
                    // Four passes; each compares mix - state with acc and either rotates mix or
                    // rebuilds acc from mix, state and the step count.
                    do {
                        if (mix - state >= acc) {
                            mix = Integer.rotateLeft(mix, acc & 0x1f);
                        } else {
                            acc = (mix + mix) * 833 - (state + steps);
                        }
                    } while (--steps > 0);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into consecutive parts, returned as an array, whose
     * concatenation equals that prefix; a part closes when two low bits of a mixed word are zero,
     * so about one character in four ends a part.
     */
    public String[] splitForward(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176654;
        int mix = reverse ^ 0x3308380e;

        if (input == null) {
            input = "";
        }

        int total = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        for (int index = 0; index < total; index++) {
            char c = input.charAt(index);

            int diff = state - (acc - seed);
            mix += diff * diff;
            int spread = diff - (mix - mix - (mix + acc));

            // XOR with a bit count of 0..32 changes only the low six bits of mix, so this signed
            // test often turns on those bits.
            if ((Integer.bitCount(spread) ^ mix) >= mix) {
                spread = seed * acc - (acc >> (mix & 0x1f));
            } else {
                acc += Integer.rotateLeft(mix, seed & 0x1f) ^ mix + acc;
            }

            // Subtraction is grouped, so state becomes spread - (spread + acc), which under
            // wrapping equals -acc.
            state = spread - (spread + acc);

            temp.append(c);

            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 3) == 0) {
                parts.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            parts.add(temp.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals: element i holds the sum, wrapped to 64 bits, of the terms for inputs
     * 0..i, so the array has the same length as the capped input and a null input gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] values) {
        Integer.reverseBytes(seed);

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int scaled = 856176012 * seed;
            int doubled = scaled + scaled;

            int selector = scaled << 12 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    doubled += scaled * value - (Integer.highestOneBit(doubled) ^ 0x3308358c);
                }
            } else {
                doubled ^= (scaled | seed) ^ scaled & 0x50;
            }

            // Shift binds tighter than XOR and & tighter than XOR, so the mixed word fills the
            // high half of the term before the unsigned constant is XORed into the low half; the
            // term is then added to the total.
            total += (long) (Integer.rotateLeft(doubled, 12) ^ Integer.rotateLeft(856176012, 1) - doubled) << 32
                    ^ 856176012 & 0xffffffffL;
            result[index] = total;
        }

        return result;
    }

    /**
     * Puts the first 32 values into up to fourteen buckets keyed 0..13, with keys in the order
     * each first appears and lists holding value ^ mix; a two-bit selector from state chooses
     * which word each value moves first.
     */
    public Map<Integer, List<Integer>> groupIntoFourteen(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176577;
        int mix = reverseBytes ^ 0x330837c1;

        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int index = 0; index < count; index++) {
            int value = values[index];

            int selector = (state + state) * 267 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state += (mix + state) * 881 ^ mix - mix;
                } else {
                    mix -= ((acc | acc) ^ acc & 0x19d) + mix * value;
                }
            } else {
                acc ^= acc ^ mix;
            }

            // Rotates state by acc's low five bits, so the rotation amount changes from element to
            // element.
            state = Integer.rotateRight(state, acc & 0x1f);
            int spread = mix + ((state ^ acc) - (Integer.bitCount(value) ^ mix));
            acc += acc + value + Integer.rotateLeft(spread, state & 0x1f);
            mix = spread ^ acc - state;

            // Clearing the sign bit keeps the remainder in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }

        return groups;
    }

    /**
     * Like splitReversed but returns a list: the first 64 characters are read from the last one
     * back to the first, so joining the parts gives the reverse of that prefix.
     */
    public List<String> splitReversedList(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 856176302;
        int mix = bitCount ^ 0x330836ae;

        if (input == null) {
            input = "";
        }

        int total = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        for (int index = 0; index < total; index++) {
            char c = input.charAt(total - 1 - index);

            // The unsigned shift of mix uses the character's low five bits, which is where c
            // enters the mix.
            int spread = (state ^ ((acc | state) ^ acc & 0x2be)) + (mix >>> (c & 0x1f));
            for (int round = 0; round < 4; round++) {
                acc ^= spread ^ spread ^ mix >>> (seed & 0x1f);
                spread += acc ^ acc;
            }

            int folded = spread ^ spread >>> (acc & 0x1f);
            // folded - (folded - seed) equals seed under wrapping, so state is seed after every
            // character.
            state = folded - (folded - seed);
            acc += mix - mix;

            temp.append(c);

            // Two mask bits, so about one character in four ends a part.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 3) == 0) {
                parts.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            parts.add(temp.toString());
        }

        return parts;
    }

    /**
     * Produces one output byte per byte of the first 32; key XOR seed starts mix and its
     * bit-reverse starts spread, and a signed comparison decides whether the byte replaces mix or
     * acc absorbs seed + mix.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 856176154;
        int spread = reverse ^ 0x3308361a;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; index++) {
            byte b = data[index];

            int diff = spread - (Integer.reverse(seed) ^ mix);
            if ((Integer.reverse(acc) ^ mix) <= diff) {
                // A negative byte is sign-extended, so it flips all high bits of diff when XORed
                // in.
                mix = diff ^ b;
                diff -= mix ^ diff;
            } else {
                acc ^= seed + mix;
            }

            spread = diff ^ acc >> (mix & 0x1f);

            int rounds = 2;
            while (rounds-- > 0) {
                // Two passes; b sets the unsigned shift of mix, so the byte also enters here.
                int step = mix + ((Integer.highestOneBit(mix) ^ spread) - (mix >>> (b & 0x1f)));
                mix = step + ((spread ^ seed) + Integer.rotateLeft(spread, seed & 0x1f));
            }

            acc ^= (acc >> (acc & 0x1f)) - (acc - spread);
            result[index] = (byte) (Integer.rotateLeft(acc, 6) + spread ^ mix);
        }

        return result;
    }

    /**
     * Reduces at most the first 32 longs, read from the last of them back to the first, to one
     * long; four passes per element trade updates between state and acc, and the folded element
     * enters acc at the end.
     */
    public long condenseLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176704;
        int mix = reverseBytes ^ 0x33083840;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long raw = values[count - 1 - index];
            int low = (int) (raw ^ raw >>> 32);

            int spread = mix ^ (state ^ state ^ Integer.rotateLeft(state, mix & 0x1f));

            int rounds = 4;
            while (rounds-- > 0) {
                // seed + spread wraps before the signed comparison with state.
                if (seed + spread < state) {
                    state -= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc = spread - rounds - (acc ^ Integer.reverseBytes(rounds));
                }
            }

            mix = spread - (Integer.rotateRight(acc, acc & 0x1f) ^ state + acc);
            acc ^= ((low | state) ^ state & 0x229) - (state ^ mix);
        }

        // Addition binds tighter than XOR, so the high word is (rotateLeft(acc, 1) + mix) ^ state,
        // and acc fills the low 32 bits unsigned.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into consecutive pieces whose concatenation equals
     * that prefix; a piece closes when the low three bits of a mixed word are zero, so about one
     * character in eight ends a piece.
     */
    public List<String> splitPieces(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 856176659;
        int mix = reverseBytes ^ 0x33083813;

        if (input == null) {
            input = "";
        }

        int total = Math.min(input.length(), 64);

        List<String> pieces = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        for (int index = 0; index < total; index++) {
            char c = input.charAt(index);

            int product = seed * acc;
            int spread = product ^ (product * c ^ Integer.rotateLeft(acc, c & 0x1f));
            mix -= (acc + acc) * 463;

            if (spread - acc >= 13) {
                mix = acc >>> (seed & 0x1f);
            } else {
                acc ^= Integer.reverse(mix);
            }

            int rounds = 2;
            while (rounds-- > 0) {
                // (spread ^ mix) == spread holds only when mix is zero, so the first branch runs
                // just then.
                if ((spread ^ mix) == spread) {
                    spread ^= (Integer.bitCount(mix) ^ acc) + (acc + spread);
                } else {
                    acc += mix << (seed & 0x1f);
                }
            }

            temp.append(c);

            if (((Integer.rotateLeft(acc, 28) ^ spread ^ mix) & 7) == 0) {
                pieces.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            pieces.add(temp.toString());
        }

        return pieces;
    }

    /**
     * Maps the first 32 ints through state and acc, which carry from element to element, then
     * sorts the mapped values, so the output holds transformed values, not the inputs, in the
     * requested order.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int acc = 856176854;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = state * value - (state + state);

            int rounds = 1;
            while (rounds-- > 0) {
                // A wrapped product compared signed with 28 chooses whether spread or state is
                // adjusted.
                if (acc * state > 28) {
                    spread -= seed ^ state;
                } else {
                    state -= (state + spread) * 379;
                }
            }

            int shifted = spread - Integer.rotateRight(acc, value & 0x1f);
            int rotated = Integer.rotateRight(state, state & 0x1f) + (acc ^ Integer.highestOneBit(shifted));
            acc = rotated - (value + rotated) * 865;
            result[index] = Integer.rotateLeft(acc, 18) - shifted ^ state;
        }

        // selection sort, descending or ascending
        for (int i = 0; i < count; i++) {
            // Each pass finds the extreme of the unsorted tail and swaps it into place; with at
            // most 32 elements the quadratic cost stays small, and when best is still i the swap
            // changes nothing.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the earliest of equal values as best, which for plain
                // ints does not change the sorted result.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }

        return result;
    }

    /**
     * Produces one output byte per byte of the first 32; each byte is subtracted into diff, which
     * moves spread, and a rare exact-equality test decides whether acc and mix take the byte or
     * acc is rebuilt from spread alone.
     */
    public byte[] stirBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 856176407;
        int spread = bitCount ^ 0x33083717;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; index++) {
            byte b = data[index];

            int diff = acc + (spread - acc) - b;
            spread -= diff - spread - (mix + diff) * 395;
            int sum = spread + diff;

            // The wrapped product must equal mix exactly, so the else branch is the usual path.
            if (sum * 475 == mix) {
                acc = diff ^ ((mix | b) ^ mix & 0xcb) + sum * 481;
                mix += b + acc ^ (mix + mix) * 11;
            } else {
                acc = spread + spread + Integer.rotateLeft(spread, seed & 0x1f);
            }

            result[index] = (byte) (Integer.rotateLeft(acc, 31) - spread ^ mix);
        }

        return result;
    }

    /**
     * Mixes one int and the seed into one int through a fixed chain; the low five bits of spread
     * set the shared shift used for both the rotation and the arithmetic shift of swapped.
     */
    public int twistInt(int value) {
        int base = value ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0x330835ae;
        int acc = 856176046 - (Integer.rotateLeft(base, 14) + (0x330835ae ^ base));
        int mix = base ^ ((seed | acc) ^ acc & 0x274) + Integer.rotateRight(base, base & 0x1f);
        int spread = acc - (mix + mix);
        int shift = spread & 0x1f;
        int combined = mix + (mix * spread + Integer.rotateRight(swapped, shift));
        int folded = combined ^ (Integer.reverse(seed) ^ combined) - (swapped >> shift);
        return folded ^ Integer.rotateLeft(spread, 17) + (swapped ^ spread * swapped + (folded - spread));
    }

    /**
     * Like scaleDoubles but with its own mixing: each of the first 32 doubles is multiplied by a
     * factor from 1 to 128 and divided by |mix| + 1, keeping sign, zero and NaN, and the double's
     * raw low five bits feed the shift of state.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176857;
        int mix = reverse ^ 0x330838d9;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int index = 0; index < count; index++) {
            // doubleToLongBits gives the raw bit pattern, so 1.0 and 1.0000000000000002 can shift
            // by different amounts.
            int shifted = state - (state >>> ((int) Double.doubleToLongBits(values[index]) & 0x1f));
            int spread = mix - acc * acc;
            state = shifted - (Integer.bitCount(acc) ^ acc);

            int rounds = 2;
            do {
                // The test fails only when Integer.reverseBytes(acc) is zero, that is when acc is
                // zero.
                if ((Integer.reverseBytes(acc) ^ state) != state) {
                    acc ^= seed * spread + (state + acc) * 883;
                } else {
                    spread ^= acc * state;
                }
            } while (--rounds > 0);

            mix = spread - ((state + spread) * 781 + ((spread | acc) ^ spread & 0x2ce));

            int steps = 4;
            while (steps-- > 0) {
                state = state - Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
            }

            // Converting mix to double before Math.abs keeps the divisor positive for every int,
            // including Integer.MIN_VALUE.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Encodes the first 64 characters, read from the last one back to the first, into printable
     * text of the same length; each character is added into state, which then drives acc over
     * three rounds.
     */
    public String scrambleReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 856176098;
        int mix = reverse ^ 0x330835e2;

        if (text == null) {
            text = "";
        }

        int total = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < total; index++) {
            char c = text.charAt(total - 1 - index);

            int spread = mix ^ Integer.reverse(seed);
            state += acc + c + (Integer.bitCount(c) ^ spread);
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 3; round++) {
                // >>> binds tighter than XOR, so each round sets acc to (acc >>> (acc & 0x1f)) ^
                // (state * state).
                acc = acc >>> (acc & 0x1f) ^ state * state;
            }

            int sum = spread + (seed + spread + (spread + c));
            // The unsigned shift uses the character's low five bits, so c enters mix twice: in sum
            // and in the shift amount.
            mix = sum + (sum >>> (c & 0x1f));

            // one printable character (32..95) per input character
            builder.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Produces one output byte per byte of the first 32; key XOR seed starts mix and its
     * byte-reversed form starts spread, and each byte enters step, the rotation of keyed and the
     * bit-reverse that rebuilds acc.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 856176014;
        int spread = reverseBytes ^ 0x3308358e;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; index++) {
            byte b = data[index];

            int step = mix - (mix + b) * 117;
            Integer.highestOneBit(spread);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two passes each double step and add acc, so step becomes 4 * step + 3 * acc with
                // wrapping.
                step += step + acc;
            }

            int keyed = acc ^ seed;
            mix = step - Integer.rotateLeft(keyed, b & 0x1f);
            acc = keyed - (Integer.reverse(b) ^ mix ^ mix >>> (spread & 0x1f));

            int rounds = 1;
            while (rounds-- > 0) {
                // & binds tighter than XOR, so the left side is (acc | spread) ^ (acc & 0x1c7),
                // compared signed with acc.
                if (((acc | spread) ^ acc & 0x1c7) >= acc) {
                    mix ^= (mix + acc) * 131;
                } else {
                    acc = (acc + acc) * 269;
                }
            }

            spread ^= (seed + spread) * 163 ^ acc - spread;
            result[index] = (byte) (Integer.rotateLeft(acc, 13) ^ mix ^ spread);
        }

        return result;
    }

    /**
     * Maps the first 32 ints through acc, mix and state, which carry from element to element, then
     * sorts the mapped values ascending or descending; the output holds transformed values, not
     * the inputs.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 856176565;
        int mix = reverseBytes ^ 0x330837b5;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];

        for (int index = 0; index < count; index++) {
            int spread = state + (values[index] ^ acc ^ (acc + acc) * 469);
            acc += mix & 0x131 ^ (mix | spread) ^ acc - spread;

            int rounds = 2;
            int square;
            do {
                // Two passes; square keeps its last value for the branch after the loop.
                square = spread * spread;
                acc += (square >> (spread & 0x1f)) - acc * square;
            } while (--rounds > 0);

            int steps = 1;
            while (steps-- > 0) {
                // After the post-decrement steps is 0 inside the body, so this compares spread
                // itself with 28.
                if ((spread ^ steps) > 28) {
                    square = square - square + ((spread | acc) ^ spread & 0x38d);
                } else {
                    square += Integer.reverse(seed) ^ square;
                }
            }

            mix = seed + (spread + square) * 909;
            state = acc >> (mix & 0x1f);
            result[index] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }

        // selection sort, descending or ascending
        for (int i = 0; i < count; i++) {
            // Same selection sort as mixAndSort: the extreme of the tail is swapped into position
            // i, at most 32 times.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }

        return result;
    }

    /**
     * Produces one output byte per byte of the first 32; key XOR seed starts mix and its
     * bit-reverse starts spread, and each byte sets the unsigned shift that moves product into
     * spread.
     */
    public byte[] churnBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 856176393;
        int spread = reverse ^ 0x33083709;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; index++) {
            byte b = data[index];

            int diff = acc - spread;
            int product = mix * diff;
            spread += product >>> (b & 0x1f);

            int blended;
            // The else branch runs only when the wrapped product diff * spread equals spread, for
            // example when diff is 1 or spread is 0.
            if (diff * spread != spread) {
                blended = diff - (seed * diff ^ spread >> (diff & 0x1f)) + (product * product + (product + spread));
            } else {
                blended = diff - (diff + spread);
            }

            mix = product ^ blended >>> (product & 0x1f);
            acc = blended - ((seed + mix) * 755 + (blended ^ spread));
            // Addition binds tighter than XOR, and the cast keeps the low eight bits of the
            // result.
            result[index] = (byte) (Integer.rotateLeft(acc, 13) + spread ^ mix);
        }

        return result;
    }
}
