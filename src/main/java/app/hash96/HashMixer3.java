/*
 * Deterministic mixing routines that turn ints, longs, bytes, doubles, strings, int arrays and
 * string maps into digests, sequences, chunks, counts or match indexes, driven only by their
 * arguments and the public seed field. Every method copies seed into local variables and runs
 * fixed add, multiply, xor, shift and rotate steps per input element. No method stores anything
 * between calls, so methods can be called in any order and give the same result for the same seed
 * and input. Collection inputs are capped before looping: 16 rows of 16 columns, 32 elements or
 * words, or 64 chars. Null arrays, strings and maps act as empty.
 */
package app.hash96;

import app.hash131.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}; every input is capped to a small length.
 */
public final class HashMixer3 {
    /**
     * Read by every method, both to start the local state and inside the per-element steps, so
     * assigning a new value changes all later outputs; no method writes it.
     */
    public int seed = 409529;
    public final long salt;

    public HashMixer3() {
        salt = 123811889L;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows; a null or empty
     * outer array returns the packed starting values.
     */
    public long digestRows(int[][] rows) {
        int state = seed;
        int left = Integer.reverseBytes(state) ^ 0x07613A32;
        int right = 123812402;
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowLimit; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }

            int rowColumnLimit = row.length;
            if (rowColumnLimit > 16) {
                rowColumnLimit = 16;
            }

            for (int j = 0; j < rowColumnLimit; j++) {
                // Columns are read from the last kept one back to index 0, so a row of 20 ints is
                // mixed as indices 15 down to 0 and indices 16 to 19 are ignored.
                int value = rows[i][rowColumnLimit - 1 - j];
                int acc = 2;

                while (acc-- > 0) {
                    // Java gives + higher precedence than ^, so the shift distance is ((state +
                    // value) ^ (right >>> ...)) & 0x1F; the loop runs twice, and the second pass
                    // uses the state produced by the first.
                    state = Integer.rotateRight(right, seed & 0x1F) - Integer.rotateLeft(right, (state + value ^ (right >>> (state & 0x1F))) & 0x1F);
                }

                state ^= (right | seed) ^ right & 0x020A ^ (left ^ left);
                int stepped = right + (state + state) * 153;
                int product = left ^ state * left;
                left = stepped * product ^ product;
                right = stepped + ((state ^ seed) - (stepped >> (value & 0x1F)));

                acc = 4;
                while (acc > 0) {
                    // The product (seed + left) * 179 wraps at 32 bits, so the branch depends on
                    // the signed wrapped value compared with the counter, which runs 4, 3, 2, 1.
                    if ((seed + left) * 179 < acc) {
                        right -= (state >>> (left & 0x1F)) - (Integer.reverseBytes(left) ^ right);
                    } else {
                        state ^= right - acc + ((seed | left) ^ left & 0x0234);
                    }
                    acc--;
                }
            }
        }

        // Packs two 32-bit words: the high half from rotated right, state and left, the low half
        // from right; masking with 0xFFFFFFFFL before the shift and xor stops a negative int from
        // sign-extending, so right = -1 gives low half 0xFFFFFFFF and leaves the high half intact.
        return ((Integer.rotateLeft(right, 30) ^ state ^ left) & 0xFFFFFFFFL) << 32 ^ (right & 0xFFFFFFFFL);
    }

    /**
     * Generates one long per step, each step updating left, right and state and emitting a packed
     * long from them; every entry depends on all earlier steps, so the list is a chained sequence
     * rather than independent hashes.
     */
    public List<Long> expandSequence(int seedValue) {
        int state = seed ^ seedValue;
        int left = Integer.reverseBytes(state) ^ 0x07613A38;
        int right = 123812408;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64: seedValue 0 or negative returns an empty list, 10 returns
        // 10 entries and 100 returns 64.
        int count = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < count; i++) {
            // token counts down from count - 1 to 0, so it is the number of steps still to go; it
            // feeds the shift in case 1 and the update after the switch.
            int token = count - 1 - i;
            int square = left * left;
            int current;
            // left * left wraps at 32 bits and can be negative, so this compares signed wrapped
            // values rather than true squares.
            if (square >= state) {
                right += (Integer.bitCount(state) ^ left) + Integer.rotateRight(left, right & 0x1F);
                current = state - square;
            } else {
                current = Integer.rotateRight(right, left & 0x1F);
            }

            current -= (left << (seed & 0x1F)) - (Integer.bitCount(left) ^ left);
            // The low two bits of current ^ seed pick the update for this step; masking with 3
            // gives 0..3 for negative values too.
            switch ((current ^ seed) & 3) {
                case 0:
                    current += left - left;
                    break;
                case 1:
                    current = Integer.rotateRight(right, right & 0x1F) + (left << (token & 0x1F));
                    break;
                case 2:
                    left ^= (Integer.reverse(seed) ^ right) + (right >> (right & 0x1F));
                    break;
                case 3:
                    right ^= current * right;
                    break;
                default:
                    right -= current >>> (left & 0x1F);
                    break;
            }

            current = current + (current - left - (token ^ left));
            state = current ^ current * left;
            // Packs (rotateLeft(right, 8) - left) ^ state into the high word and right into the
            // low word; the subtraction is evaluated before ^.
            out.add(Long.valueOf(((Integer.rotateLeft(right, 8) - left ^ state) & 0xFFFFFFFFL) << 32 ^ (right & 0xFFFFFFFFL)));
        }

        return out;
    }

    /**
     * Returns one long per input value, up to 32, where out[i] is a running total: each step
     * subtracts a packed value from accumulator, so out[i] reflects every value at or before i; a
     * null array gives a zero-length result.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x07613A78;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[beamLimit];
        long accumulator = 0L;

        for (int i = 0; i < beamLimit; i++) {
            int value = values[i];
            // Since + binds tighter than ^, the subtrahend is ((0x07613A78 | value) ^ 0x210) ^
            // (left + 123812472).
            int folded = left - ((0x07613A78 | value) ^ 0x00000210 ^ left + 123812472);
            // Parses as folded ^ (0 - (123812472 + folded) * 801), times value, masked to a 0..31
            // distance; >>> shifts in zeros, so state's sign bit does not spread downward.
            int shifted = state ^ state >>> ((folded ^ 0 - (123812472 + folded) * 801) * value & 0x1F);
            state = (Integer.lowestOneBit(shifted + ((seed | 0x07613A78) ^ 0x00000240 ^ (shifted + shifted) * 17)) ^ 0x07613A78)
                    + (0x07613A78 ^ value);

            for (int dial = 3; dial > 0; dial--) {
                left = Integer.reverseBytes(value) ^ 0x07613A78;
            }

            // & and << bind tighter than ^, so the subtrahend is the constant in the low word
            // xored with the int mix shifted into the high word; the cast sign-extends before the
            // shift, and the shifted part's low 32 bits are zero.
            accumulator -= 123812472 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(123812472, 9) ^ state ^ left) << 32;
            // Stored after the subtraction, so out[0] already includes the first value.
            out[i] = accumulator;
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars of text to one output char, so 10 chars in gives 10 out, 100
     * in gives 64, and null gives an empty string; each output char depends on its input char and
     * all earlier ones through state and left.
     */
    public String scrambleText(String text) {
        int state = seed;
        int left = 0x076138E9 ^ Integer.reverseBytes(state);
        int limit = 64;
        String source = text == null ? "" : text;
        int length = source.length();
        if (length > limit) {
            length = limit;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            int wheel = left & 0x1F;
            int step = ((state | state) ^ state & 0x02D4) - Integer.rotateLeft(left, wheel);
            state -= seed ^ step ^ ch;

            // Four passes: state takes a term built from left and step, then step subtracts the
            // new state, so each pass depends on the previous one.
            for (int drip = 4; drip > 0; drip--) {
                state += (left + step) * 57 - Integer.rotateLeft(left, wheel);
                step -= state;
            }

            left = left + step ^ (Integer.reverseBytes(step) ^ state);
            // Six low bits plus 32 give code points 32 to 95, printable ASCII from space to
            // underscore: 0 maps to ' ' and 63 maps to '_'.
            sb.append((char) (((Integer.rotateLeft(step, 16) ^ state ^ left) & 0x003F) + 32));
        }

        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and seed-based mixing, takes their greatest common
     * divisor with Euclid's algorithm and xors the divisor with further mixing bits.
     */
    public long euclidMix(int a, int b) {
        int state = a ^ b ^ seed;
        int left = Integer.reverseBytes(state) ^ 0x0761396D;
        // The subtraction binds tighter than ^: this is (state - 852496614) ^ rotateRight(left,
        // seed & 0x1F).
        int right = state - 852496614 ^ Integer.rotateRight(left, seed & 0x1F);
        // Parses as right ^ (123812205 + right).
        int mixed = right ^ 123812205 + right;
        int shift = left & 0x1F;
        int seedFold = mixed >>> shift ^ left >>> shift;
        int combined = mixed + ((seedFold | a) ^ seedFold & 0x01A1) ^ seed * left;
        int spread = left - (left << (combined & 0x1F));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // 0..255 from combined and then 1 makes x at least 1, so the modulo below never divides by
        // zero.
        long x = Math.abs((long) a) + (combined & 0x000000FF) + 1L;
        // Same construction for y; both stay below 2^31 + 257, far from long overflow.
        long y = Math.abs((long) b) + (seedFold & 0x000000FF) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            // Example: x = 13, y = 19 steps through (19, 13), (13, 6), (6, 1), (1, 0), leaving the
            // gcd 1 in x.
            long temp = x;
            x = y;
            y = temp % y;
        }

        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all 32 high bits of the gcd; subtraction binds before ^, giving combined ^
        // (rotateLeft(seedFold, 7) - spread).
        return x ^ (combined ^ Integer.rotateLeft(seedFold, 7) - spread);
    }

    /**
     * Copies map into a new LinkedHashMap in the input's iteration order, each key rewritten as
     * prefix + key + hex suffix and each value turned into a string; a null map gives an empty map
     * and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (map == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;
        int left = 123812113;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries
            // become ordinary strings.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int loops = 4;
            while (loops-- > 0) {
                // Runs four times, and left feeds its own shift distance, so each pass depends on
                // the last.
                left = Integer.rotateLeft(state >> (left & 0x1F), state & 0x1F) + state * state;
            }

            int shifted = state << (keyHash & 0x1F);
            left = (left >> (seed & 0x1F)) + (Integer.bitCount(state) ^ state) - (state + state - (shifted + state) * 707);
            // If two entries produce the same rewritten key, put keeps the later value and the
            // output is smaller than the input; toHexString prints negative ints in unsigned form,
            // so -1 gives ffffffff and the suffix is one to eight digits.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(left, 28) + shifted ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex tag from the mixing
     * state; the tag depends on every earlier word, so identical words can land under different
     * tags and counts are per word-and-tag pair.
     */
    public Map<String, Integer> countHashedWords(String[] words) {
        int state = seed;
        int left = Integer.reverseBytes(state) ^ 0x07613B33;
        int right = 123812659;
        int beamLimit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < beamLimit; i++) {
            String small = words[i];
            // A null word hashes as 0 and later becomes the empty base string, so it is still
            // counted.
            int valueInt = small == null ? 0 : small.hashCode();
            int mixed = right + (right - seed);

            // Multiplication binds tighter than &: the low two bits of (state + valueInt) * 851, 0
            // to 3 for any sign, choose one of four updates.
            switch ((state + valueInt) * 851 & 3) {
                case 0:
                    mixed -= seed * left + mixed * left;
                    break;
                case 1:
                    mixed += (valueInt + left) * 59;
                    break;
                case 2:
                    state ^= valueInt;
                    state += mixed * mixed;
                    break;
                default:
                    state += (Integer.highestOneBit(valueInt) ^ state) - Integer.rotateRight(left, state & 0x1F);
                    break;
            }

            int shifted = mixed + (mixed >> (seed & 0x1F));
            int dusk = state - ((state | left) ^ state & 0x000000AE);
            int folded = shifted + (Integer.reverseBytes(left) ^ left);
            // & binds tighter than ^: the test is ((left | seed) ^ (left & 0x81)) <= 20, a signed
            // compare, so any negative result also takes this branch.
            if (((left | seed) ^ left & 0x00000081) <= 20) {
                left += folded * folded + (Integer.highestOneBit(dusk) ^ dusk);
                right = folded ^ folded;
            } else {
                right = folded + seed - dusk * left;
            }
            state = dusk ^ (Integer.reverse(seed) ^ right ^ dusk - dusk);

            String base = words[i] == null ? "" : words[i].trim();
            // Masking with 0x1F keeps 0..31, printed as one or two hex digits: 5 gives "5" and 26
            // gives "1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(right, 22) - left ^ state) & 0x0000001F);
            Integer current = out.get(key);
            // The first sighting of a key stores 1; each later one adds 1 to the stored count.
            int next = current == null ? 1 : current.intValue() + 1;
            out.put(key, Integer.valueOf(next));
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0, 1 and 2 of a TreeMap, so keys come back ascending and
     * only buckets that received a value are present; each list holds token ^ left, not the raw
     * value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x07613BC6;
        int right = 123812806;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < beamLimit; i++) {
            // Values are read from the last kept index back to 0: with 40 values, indices 31, 30,
            // ..., 0 are used.
            int token = values[beamLimit - 1 - i];
            int mixed = right ^ (right << (left & 0x1F)) - (left & 0x000000BC ^ (seed | left));
            int drift = state - ((Integer.reverse(mixed) ^ state) + Integer.rotateRight(state, seed & 0x1F));
            left = Integer.rotateLeft(mixed, token & 0x1F);
            state = drift - (left - seed);
            if ((left ^ left) != token) {
                state ^= left * mixed ^ (mixed + token) * 551;
                right = mixed - (mixed * mixed + (seed + mixed) * 413);
            } else {
                right = mixed - (Integer.lowestOneBit(seed) ^ left ^ state + mixed);
            }

            // Clearing the sign bit with Integer.MAX_VALUE keeps the operand non-negative, so % 3
            // yields 0..2 rather than -1 or -2; for example 10 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(right, 20) - left ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> bucketValues = out.get(Integer.valueOf(bucket));
            if (bucketValues == null) {
                // A bucket's list is created and registered only when the first value is routed to
                // it.
                bucketValues = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), bucketValues);
            }
            bucketValues.add(Integer.valueOf(token ^ left));
        }

        return out;
    }

    /**
     * Reads the first 64 chars of text from last to first and cuts them into chunks wherever the
     * low two bits of the mix are zero; every char lands in one chunk in that reversed order, so
     * "abc" always joins back to "cba".
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int right = Integer.reverseBytes(state) ^ 0x076138F5;
        int limit = 64;
        String source = text == null ? "" : text;
        int length = source.length();
        if (length > limit) {
            length = limit;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);
            int near = right & 0x1F;
            int step;
            // >>> binds tighter than &: (right >>> near) & 3 picks the case, with 2 and 3 both
            // going to default.
            switch (right >>> near & 3) {
                case 0:
                    step = state + ((123812085 + right) * 51 + (state + 123812085));
                    break;
                case 1:
                    step = state - (123812085 + ch - (Integer.reverse(right) ^ right));
                    break;
                default:
                    step = state + seed ^ state * seed;
                    break;
            }

            // near holds right's low five bits from before right is updated on the next line.
            int spread = step - (step << near);
            right += spread - ch;
            for (int j = 0; j < 4; j++) {
                int folded = right - ((right ^ seed) + (seed ^ right));
                right = folded ^ Integer.rotateLeft(folded, 21);
            }

            state = spread + (0x076138F5 ^ ch ^ 123812085 - ch);
            sb.append(ch);
            // A chunk closes only after the char just appended, so no chunk is ever empty; the
            // subtraction binds before ^.
            if (((Integer.rotateLeft(123812085, 26) - right ^ state) & 0x00000003) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes chars after the last cut; a null or empty text skips both adds and returns an
        // empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns up to 32 longs where out[i] is the xor of the packed words from steps 0..i, so each
     * entry folds in every earlier value; null input returns an empty array.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x076138F2;
        int right = 123812082;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[beamLimit];
        long mark = 0L;

        for (int i = 0; i < beamLimit; i++) {
            int token = values[i];
            int mixed = right & 0x0000007B ^ (right | state) ^ (seed ^ right);

            int drip = 2;
            // drip is post-decremented, so the body runs with drip = 1 then 0, and the else branch
            // adds state - 1 and then state - 0.
            while (drip-- > 0) {
                if (seed * left <= state) {
                    mixed -= (mixed + state) * 293;
                } else {
                    state += state - drip;
                }
            }

            int folded = left & 0x0000024A ^ (left | seed);
            left = folded + state * folded;
            right = mixed - ((token | state) ^ state & 0x00000179 ^ Integer.rotateRight(left, seed & 0x1F));
            // << binds tighter than & and ^: the word is ((long) mix << 32) ^ (right &
            // 0xFFFFFFFFL), so right fills the low half without sign extension.
            mark ^= (long) (Integer.rotateLeft(right, 14) ^ state ^ left) << 32 ^ right & 0xFFFFFFFFL;
            out[i] = mark;
        }

        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns into one packed long, skipping null rows; unlike
     * digestRows it reads each row's columns forward from index 0.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x07613BE0;
        int right = 123812832;
        int rowLimit = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rowLimit; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }

            int rowColumnLimit = row.length;
            if (rowColumnLimit > 16) {
                rowColumnLimit = 16;
            }

            for (int j = 0; j < rowColumnLimit; j++) {
                int value = grid[i][j];
                int base;
                // >> is signed, so whenever right is negative the shifted value stays negative and
                // this branch is taken.
                if (right >> (left & 0x1F) < 22) {
                    left = right >> (right & 0x1F);
                    base = state + (((state | value) ^ state & 0x0000016D) - (state << (left & 0x1F)));
                } else {
                    base = state - (Integer.reverse(seed) ^ right);
                }

                int mixed = base - seed ^ (Integer.reverse(value) ^ left);
                right = left * right - (mixed << (right & 0x1F));
                int folded = mixed ^ left * left;

                // highestOneBit(seed) keeps only seed's top set bit and is the same for every
                // element; folded's low two bits then choose the update.
                switch ((Integer.highestOneBit(seed) ^ folded) & 3) {
                    case 0:
                        folded ^= (folded + left) * 543 ^ (seed + left) * 213;
                        break;
                    case 1:
                        right -= folded - left;
                        break;
                    case 2:
                        right = Integer.highestOneBit(left) ^ left ^ right;
                        break;
                    default:
                        left ^= Integer.rotateRight(folded, right & 0x1F) - (Integer.highestOneBit(right) ^ left);
                        break;
                }

                state = folded ^ Integer.highestOneBit(right) ^ ((right | left) ^ right & 0x296);
            }
        }

        // Packs (rotateLeft(right, 28) - left) ^ state into the high word and right into the low
        // word, both masked to avoid sign extension.
        return ((Integer.rotateLeft(right, 28) - left ^ state) & 0xFFFFFFFFL) << 32 ^ (right & 0xFFFFFFFFL);
    }

    /**
     * Same chunking scheme as splitChunks with its own mix, returned as an array: the first 64
     * chars are read backwards, appended to the current chunk, and the chunk closes when the mix's
     * low two bits are zero.
     */
    public String[] chunkString(String text) {
        int left = Integer.reverseBytes(seed) ^ 0x07613B48;
        int right = 123812680;
        int limit = 64;
        String source = text == null ? "" : text;
        int length = source.length();
        if (length > limit) {
            length = limit;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);
            // The shift distance is the char's low five bits, so 'a' (97) shifts left right by 1.
            int tide = left >> (ch & 0x1F);
            Integer.highestOneBit(left);
            Integer.rotateLeft(left, seed & 0x1F);

            for (int j = 0; j < 4; j++) {
                // Adds seed + tide four times, the same as adding 4 * (seed + tide) with 32-bit
                // wrap-around.
                right += seed + tide;
            }

            int waves = right + (Integer.reverseBytes(right) ^ tide ^ (left ^ ch));
            int shifted = left + ch;
            // & binds tighter than ^: this is (waves & 0x3DA) ^ (waves | seed) ^ shifted.
            right = waves & 0x000003DA ^ (waves | seed) ^ shifted;
            int rotated;
            if (((right | tide) ^ right & 0x00000128) != tide) {
                rotated = Integer.rotateLeft(right, seed & 0x1F);
                right += rotated ^ left;
            } else {
                rotated = tide + (shifted ^ tide + left);
            }

            sb.append(ch);
            if (((Integer.rotateLeft(right, 15) + left ^ rotated) & 0x00000003) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // The presized array receives the chunks in order; an empty list gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes one int: x is first passed through IntMixer.mixInt, then combined with seed and fixed
     * constants into a single int.
     */
    public int mixValue(int x) {
        // x is replaced before any seed mixing, so both state and folded use the mixInt result.
        x = new IntMixer().mixInt(x);
        int state = seed ^ x;
        // Int arithmetic wraps, so these constants combine modulo 2^32.
        int right = -399464864 - ((Integer.bitCount(state) ^ 0x07613950) + 123812176);
        int left;
        if ((state ^ state) == 123812176) {
            left = 123812176 + ((Integer.reverseBytes(123812176) ^ state) - (state + x) * 29);
            state ^= (right + x) * 381 + ((left | left) ^ left & 0x000001B8);
        } else {
            left = 0x07613950 ^ 123812176 + state + (right >> (seed & 0x1F));
        }

        int folded = x ^ left;
        int mixed = state * folded;
        int spin = left & 0x1F;
        Integer.rotateLeft(left, spin);

        for (int i = 0; i < 2; i++) {
            // Each pass doubles mixed and adds left; after two passes mixed is 4 * mixed + 3 *
            // left, wrapped to 32 bits.
            mixed += mixed + left;
        }

        int tail = folded + Integer.rotateRight(left, spin);
        // Subtraction binds before ^: the result is mixed ^ (rotateLeft(left, 5) - tail).
        return mixed ^ Integer.rotateLeft(left, 5) - tail;
    }

    /**
     * Folds up to 32 longs, read from the last kept index back to 0, into one packed long.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int left = Integer.reverseBytes(state) ^ 0x0761384A;
        int right = 123811914;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < beamLimit; i++) {
            long value = values[beamLimit - 1 - i];
            // Each long is reduced to 32 bits by xoring its halves, so 0x0000000100000001L and 0L
            // both give compact 0.
            int compact = (int) (value ^ (value >>> 32));
            int mixed = left + ((right + left) * 19 + ((right | left) ^ right & 0x00000214));
            state = mixed - compact;
            left = (Integer.highestOneBit(mixed) ^ right) + Integer.rotateRight(mixed, compact & 0x1F) + mixed;

            int dial = 2;
            do {
                // The do-while body runs twice (dial 2 then 1); & binds tighter than ^ in the
                // test.
                if (((seed | left) ^ left & 0x0000024D) <= 12) {
                    state ^= Integer.rotateLeft(state, right & 0x1F);
                } else {
                    // When state's low five bits are zero the shift distance is 0, state >>> 0 is
                    // state itself, and state becomes 0.
                    state -= state >>> (state & 0x1F);
                }
            } while (--dial > 0);

            // right is rebuilt from state, compact, seed and left, carrying this element into the
            // next iteration.
            right = ((state | compact) ^ state & 0x00000019) - (seed + left) * 995;
        }

        return ((Integer.rotateLeft(right, 3) + left ^ state) & 0xFFFFFFFFL) << 32 ^ (right & 0xFFFFFFFFL);
    }

    /**
     * Returns a LinkedHashMap in input order with keys prefix + key + hex of the mixing state and
     * values as strings; the state carries across entries, so a key's suffix depends on its
     * position and the keys before it.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x0761389C;
        int right = 123811996;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (map == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int spread = left - (right - state - ((state | state) ^ state & 0x000002CA));
            // lowestOneBit keeps only the lowest set bit of the key hash; the full hash enters
            // later through folded and the branch test.
            int mixed = spread - ((Integer.lowestOneBit(keyHash) ^ spread) - Integer.rotateRight(state, spread & 0x1F));

            // Multiplication binds tighter than &, so this selects on the low two bits of (seed +
            // right) * 677.
            switch ((seed + right) * 677 & 3) {
                case 0:
                    right -= (mixed >>> (right & 0x1F)) ^ (right ^ mixed);
                    break;
                case 1:
                    right *= mixed;
                    break;
                case 2:
                    right -= (right + mixed) * 773 ^ (mixed - right);
                    break;
                case 3:
                    state ^= (right << (keyHash & 0x1F)) - Integer.rotateRight(right, mixed & 0x1F);
                    break;
                default:
                    right += mixed;
                    break;
            }

            int folded = right >>> (state & 0x1F) ^ ((mixed | keyHash) ^ mixed & 0x00000027);
            // The product wraps, so the test is on the signed 32-bit result and large hashes can
            // produce negatives that take the else branch.
            if (right * keyHash > 15) {
                int offset = mixed - (keyHash + right);
                left = offset + (offset ^ right);
            } else {
                left = (mixed & 0x00000134 ^ (seed | mixed)) - Integer.rotateLeft(folded, folded & 0x1F);
            }

            state = folded ^ (left + folded) * 47 - Integer.rotateLeft(left, folded & 0x1F);
            right = (right ^ Integer.lowestOneBit(left)) + ((left | right) ^ left & 0x00000271);

            // Two entries with the same rewritten key collide in put, the later value winning, so
            // the output can hold fewer entries than the input.
            String rehashed = safePrefix + key + Integer.toHexString(Integer.rotateLeft(right, 15) - left ^ state);
            out.put(rehashed, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to the same number of ints, each output depending on its input and all
     * earlier ones through state, left and right; null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int left = Integer.reverseBytes(state) ^ 0x076138DF;
        int right = 123812063;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[beamLimit];

        for (int i = 0; i < beamLimit; i++) {
            int value = values[i];
            int mixed = right ^ (state ^ state) - Integer.rotateLeft(right, right & 0x1F);
            // Xoring state with highestOneBit(mixed) ^ state leaves state equal to
            // highestOneBit(mixed): 0 for mixed 0, Integer.MIN_VALUE for negative mixed, otherwise
            // one power of two.
            state ^= Integer.highestOneBit(mixed) ^ state;
            left ^= (mixed + state) * 849;
            // * and - bind tighter than ^: right = (state * value) ^ (state - seed).
            right = state * value ^ state - seed;

            int dial = 3;
            do {
                // Runs three times with dial 3, 2, 1, comparing the rotated right as a signed int
                // against the counter.
                if (Integer.rotateLeft(right, state & 0x1F) > dial) {
                    right -= (Integer.lowestOneBit(value) ^ state) - (state + right) * 619;
                } else {
                    right ^= seed + left;
                }
            } while (--dial > 0);

            // Addition binds before ^: out[i] = (rotateLeft(right, 28) + left) ^ state.
            out[i] = Integer.rotateLeft(right, 28) + left ^ state;
        }

        return out;
    }

    /**
     * Maps up to 32 ints one to one; only each value's low five bits are read, so 5 and 37 at the
     * same position after the same earlier values give the same output.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[beamLimit];
        int left = 123812705;

        for (int i = 0; i < beamLimit; i++) {
            int[] parts = new int[4];
            int beamA = values[i] & 0x1F;
            int shift = left >> beamA ^ left + left;
            // left advances before drift, parts[1] and parts[3] read it.
            left += (seed + state) * 229;
            int drift = state + (Integer.rotateRight(state, beamA) - (seed + left));
            parts[0] = (shift | drift) ^ shift & 0x000003AB;
            parts[1] = Integer.rotateLeft(left, left & 0x1F);
            parts[2] = shift << beamA;
            parts[3] = Integer.rotateRight(left, shift & 0x1F);

            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                drift = Integer.lowestOneBit(part) ^ left ^ shift << (part & 0x1F);
            }

            state = drift + (drift + drift);
            // Combines rotated left, the new state and shift into the output; state and left carry
            // to the next element.
            out[i] = Integer.rotateLeft(left, 3) ^ state ^ shift;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from a running key started at seedValue ^ seed;
     * key and state carry between bytes, so each output depends on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int seedValue) {
        int key = seedValue ^ seed;
        int state = 0x07613BF3 ^ Integer.reverse(key);
        int beamLimit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[beamLimit];

        for (int i = 0; i < beamLimit; i++) {
            byte value = bytes[i];
            // Integer.reverse works on the byte sign-extended to int, so -1 reverses to -1 while 1
            // reverses to Integer.MIN_VALUE.
            int left = state + key + (Integer.reverse(value) ^ key);
            key -= Integer.rotateRight(left, seed & 0x1F);

            int dial = 3;
            // Three passes with dial 3, 2, 1; the equality test reads the current key, which the
            // else branch itself changes.
            while (dial > 0) {
                if (state - dial == key) {
                    state += (key >>> (left & 0x1F)) + (seed + key);
                } else {
                    key ^= state >> (dial & 0x1F) ^ Integer.rotateLeft(state, left & 0x1F);
                }
                dial--;
            }

            state -= Integer.highestOneBit(seed) ^ state;
            int flutter = 2;
            while (flutter-- > 0) {
                if (seed + key >= left) {
                    // state * value uses the signed byte; a zero byte leaves state unchanged on
                    // this branch, since state ^ 0 is state.
                    state ^= state * value;
                } else {
                    left ^= Integer.rotateRight(state, key & 0x1F) ^ seed * left;
                }
            }

            // The cast keeps the low eight bits of (rotateLeft(left, 14) - state) ^ key;
            // subtraction binds before ^.
            out[i] = (byte) (Integer.rotateLeft(left, 14) - state ^ key);
        }

        return out;
    }

    /**
     * Walks up to 32 positions and returns the last index whose mixed value equals needle, or -1
     * for no match or a null or empty array; hit is overwritten on each match, so matches at 2 and
     * 5 return 5.
     */
    public int indexOfMatch(int[] values, int needle) {
        int state = seed ^ needle;
        int left = Integer.bitCount(state) ^ 0x076139E1;
        int right = 123812321;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < beamLimit; i++) {
            int token = values[i];
            for (int j = 0; j < 2; j++) {
                // Two passes subtract seed * right from left, the same as subtracting 2 * seed *
                // right with wrap-around.
                left -= seed * right;
            }

            int mixed = left + ((seed | left) ^ left & 0x000003C1);
            int mark = state & 0x1F;
            // The rotated right's low two bits choose whether state or right is updated.
            switch (Integer.rotateLeft(right, mark) & 3) {
                case 0:
                    right = state - seed;
                    break;
                case 1:
                    state -= mixed - mixed - ((right | state) ^ right & 0x000001F3);
                    break;
                case 2:
                    state = right + right + (right >>> mark);
                    break;
                case 3:
                    right -= seed + state;
                    break;
                default:
                    state = Integer.rotateLeft(state, mixed & 0x1F) + (Integer.lowestOneBit(mixed) ^ right);
                    break;
            }

            state -= (mixed + state) * 299;
            left = right - state;
            // Addition binds before ^: (rotateLeft(right, 26) + left) ^ state is what gets
            // compared with needle.
            if ((Integer.rotateLeft(right, 26) + left ^ state) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one packed long, reading each row from its last
     * kept column back to 0 and skipping null rows.
     */
    public long digestNested(int[][] arrays) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x07613B04;
        int right = 123812612;
        int rowLimit = arrays == null ? 0 : Math.min(arrays.length, 16);

        for (int i = 0; i < rowLimit; i++) {
            int[] row = arrays[i];
            if (row == null) {
                continue;
            }

            int rowColumnLimit = row.length;
            if (rowColumnLimit > 16) {
                rowColumnLimit = 16;
            }

            for (int j = 0; j < rowColumnLimit; j++) {
                int token = arrays[i][rowColumnLimit - 1 - j];
                right -= (left + left) * 739 + (state + seed) * 731;
                state += (right ^ token) - (Integer.reverseBytes(seed) ^ left);
                int low = Integer.lowestOneBit(state) ^ left ^ left;

                switch ((Integer.lowestOneBit(state) ^ low) & 3) {
                    case 0:
                        right ^= Integer.reverseBytes(right) ^ state;
                        break;
                    case 1:
                        right ^= seed + right + (low + right) * 817;
                        break;
                    case 2:
                        state += ((state | low) ^ state & 0x00000360) - (low - seed);
                        break;
                    default:
                        state -= (low | token) ^ low & 0x00000387;
                        break;
                }

                int letter = 2;
                do {
                    // low is the lowest set bit of state (left is xored in twice), so low & 0x1F
                    // is one of 0, 1, 2, 4, 8 or 16 and the rotation is limited to those
                    // distances; the body runs twice.
                    int turned = right + Integer.rotateRight(right, low & 0x1F);
                    right = turned - (Integer.reverse(turned) ^ state);
                } while (--letter > 0);

                left = low + (Integer.lowestOneBit(right) ^ state);
            }
        }

        // Packs rotateLeft(right, 17) ^ state ^ left into the high word and right into the low
        // word.
        return ((Integer.rotateLeft(right, 17) ^ state ^ left) & 0xFFFFFFFFL) << 32 ^ (right & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints one to one; right is updated four times per element using that element,
     * so each output depends on it and all earlier ones.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x0761399D;
        int right = 123812253;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[beamLimit];

        for (int i = 0; i < beamLimit; i++) {
            int token = values[i];
            int mixed = state ^ ((seed | right) ^ right & 0x3DC);

            for (int j = 0; j < 4; j++) {
                // With token 0 the product drops out and right becomes bitCount(right) ^ right.
                right = (Integer.bitCount(right) ^ right) - right * token;
                mixed ^= right - mixed;
            }

            int offset = ((left | left) ^ left & 0x28) - Integer.rotateRight(right, seed & 0x1F);
            right = mixed - offset + (offset - left);
            state = mixed - (Integer.rotateRight(left, right & 0x1F) + (token + left));

            // Subtraction binds before ^: (rotateLeft(right, 20) - left) ^ state.
            out[i] = Integer.rotateLeft(right, 20) - left ^ state;
        }

        return out;
    }

    /**
     * Turns the first 64 chars into the same number of chars in 32..95, reading from last to
     * first, so output char 0 comes from the last char of the capped text.
     */
    public String hashText(String text) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x07613866;
        int right = 123811942;
        int limit = 64;
        String source = text == null ? "" : text;
        int length = source.length();
        if (length > limit) {
            length = limit;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);
            int mixed = ((state | left) ^ left & 0x00000146) + ((seed | left) ^ left & 0x000003C9);

            int s = 2;
            do {
                left -= right << (mixed & 0x1F);
                // The unsigned shift adds a non-negative amount unless seed's low five bits are
                // zero, in which case mixed is added as is.
                right += mixed >>> (seed & 0x1F);
            } while (--s > 0);

            state = mixed - (Integer.reverseBytes(right) ^ right);
            int doubled = right + (state + state);

            for (int j = 0; j < 2; j++) {
                state -= (Integer.reverse(state) ^ doubled) + state * left;
            }

            right = doubled + doubled * state;
            // ^ binds loosest: left ^= (ch + right) ^ (seed ^ left); this is where the character
            // enters the mix.
            left ^= ch + right ^ (seed ^ left);

            // Six low bits plus 32 give a printable char from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(right, 31) + left ^ state) & 0x003F) + 32));
        }

        return sb.toString();
    }

    /**
     * Counting scheme like countHashedWords with its own mix: keys are the trimmed token plus a
     * hex tag from 0 to 1f, null tokens count under the empty base, and a count grows only when
     * token and tag both repeat.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = seed;
        int left = Integer.bitCount(state) ^ 0x07613BDD;
        int right = 123812829;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String token = values[i];
            int tokenHash = token == null ? 0 : token.hashCode();
            int mixed = left + (right - seed + (left + right)) - (right + tokenHash);
            left = mixed + ((right << (mixed & 0x1F)) - (Integer.reverse(mixed) ^ right));
            int shifted = state - (state - right ^ state * tokenHash);
            state = shifted ^ Integer.rotateLeft(right, shifted & 0x1F);

            int loops = 4;
            while (loops-- > 0) {
                // (seed + left) * 57 wraps, so this compares signed 32-bit values and either
                // branch can run for any left.
                if ((seed + left) * 57 >= left) {
                    // & binds tighter than ^: right -= (right | tokenHash) ^ (right & 0x378).
                    right -= (right | tokenHash) ^ right & 0x00000378;
                } else {
                    state += Integer.rotateRight(right, right & 0x1F);
                }
            }

            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(right, 5) - left ^ state) & 0x0000001F);
            Integer count = out.get(key);
            // Missing keys start at 1; existing ones are incremented and stored again.
            out.put(key, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }

        return out;
    }

    /**
     * Splits the first 64 chars of text, in their original order, into chunks closed whenever bit
     * 0 of the mix is zero; joining the chunks gives back the capped text, so a 100-char string
     * joins to its first 64 chars.
     */
    public List<String> splitAtMarkers(String text) {
        int state = seed;
        int left = Integer.reverse(state) ^ 0x076139FE;
        int right = 123812350;
        int limit = 64;
        String source = text == null ? "" : text;
        int length = source.length();
        if (length > limit) {
            length = limit;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            right -= left + left;
            left = right << (seed & 0x1F);
            // >> binds tighter than &: (right >> (seed & 0x1F)) & 3 picks the case, with 3 going
            // to default.
            switch (right >> (seed & 0x1F) & 3) {
                case 0:
                    left = right ^ right;
                    break;
                case 1:
                    state ^= Integer.rotateRight(left, right & 0x1F) + (seed + left) * 585;
                    break;
                case 2:
                    state ^= Integer.rotateRight(left, ch & 0x1F);
                    break;
                default:
                    right = (state ^ ch) - (left - left);
                    break;
            }

            int spool = 3;
            // Three passes, each feeding the new state into left.
            while (spool-- > 0) {
                state ^= (left + state) * 611 + (right & 0x0000034E ^ (seed | right));
                left -= state + left;
            }

            state = (seed + left) * 327 - (right + right) - ((left + ch) * 521 ^ (right ^ ch));
            sb.append(ch);

            // Only bit 0 decides the cut, and the char is already appended, so chunks are never
            // empty.
            if (((Integer.rotateLeft(right, 23) - left ^ state) & 0x1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing chars after the last cut; null or empty text returns an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Returns the last index among up to 32 whose mixed value equals needle, or -1; the element
     * enters through left just before the comparison.
     */
    public int findIndex(int[] values, int needle) {
        int state = seed ^ needle;
        int left = Integer.reverse(state) ^ 0x07613863;
        int right = 123811939;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < max; i++) {
            int token = values[i];
            Integer.rotateRight(right, seed & 0x1F);

            for (int j = 0; j < 4; j++) {
                // Four subtractions, each rotating state by right's current low five bits, so the
                // distance changes from pass to pass.
                right -= Integer.rotateRight(state, right & 0x1F);
            }

            int mixed = right + (((left | left) ^ left & 0x00000006) - (Integer.highestOneBit(right) ^ right));
            int spool = 3;
            while (spool-- > 0) {
                left = left - (mixed + mixed) * 763 ^ (Integer.lowestOneBit(mixed) ^ state);
            }

            int folded = ((state | seed) ^ state & 0x00000254) + (left ^ mixed);
            // Subtraction binds before ^: right = folded ^ (folded - seed).
            right = folded ^ folded - seed;
            left = (token + state) * 905;

            // (rotateLeft(right, 25) - left) ^ state is compared with needle; a later match
            // overwrites hit.
            if ((Integer.rotateLeft(right, 25) - left ^ state) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Hashes one int with seed in a fixed number of steps; the four-pass loop only chooses between
     * adjusting low and adjusting left.
     */
    public int mixOnce(int x) {
        int state = seed ^ x;
        int left = Integer.reverse(state) ^ 0x07613C14;
        // Parses as 123812884 - (left - x - (state + 123812884) * 541), with every product
        // wrapping.
        int right = 123812884 - (left - x - (state + 123812884) * 541);
        int low = left ^ state ^ state;
        int mixed = right + (Integer.reverseBytes(right) ^ low ^ seed * low);

        int funnel = 4;
        while (funnel-- > 0) {
            if ((Integer.reverseBytes(left) ^ left) < low) {
                low -= (seed | low) ^ low & 0x00000234;
            } else {
                // ^ binds loosest: left -= highestOneBit(mixed) ^ left ^ (left + left).
                left -= Integer.highestOneBit(mixed) ^ left ^ left + left;
            }
        }

        // Subtraction binds before ^: low ^ (rotateLeft(mixed, 18) - left).
        return low ^ Integer.rotateLeft(mixed, 18) - left;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |left| + 1, where both
     * come from a mix fed by each value's bit pattern; null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int left = Integer.reverse(state) ^ 0x076138FE;
        int right = 123812094;
        int limit = 32;
        int max = values == null ? 0 : Math.min(values.length, limit);
        double[] out = new double[max];

        for (int i = 0; i < max; i++) {
            // The int cast keeps the low 32 bits of the bit pattern, so 1.0 (0x3FF0000000000000)
            // gives bits 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = left ^ left - seed;

            switch ((Integer.highestOneBit(state) ^ mixed) & 3) {
                case 0:
                    mixed += (mixed ^ mixed) - (mixed << (seed & 0x1F));
                    break;
                case 1:
                    right = Integer.rotateLeft(state, right & 0x1F);
                    break;
                case 2:
                    mixed -= Integer.rotateLeft(state, mixed & 0x1F);
                    break;
                case 3:
                    mixed ^= (mixed + state) * 311 - right * bits;
                    break;
                default:
                    right -= (mixed >> (seed & 0x1F)) - (Integer.highestOneBit(mixed) ^ mixed);
                    break;
            }

            int pump = 2;
            while (pump-- > 0) {
                // ^ binds loosest, so right = (right + ((mixed | mixed) ^ (mixed & 0x3DC)) +
                // (right << (bits & 0x1F))) ^ ((state | pump) ^ (state & 0xC7)); pump is 1 then 0
                // here.
                right = right + (((mixed | mixed) ^ mixed & 0x000003DC) + (right << (bits & 0x1F))) ^ ((state | pump) ^ state & 0x000000C7);
            }

            right = (right | mixed) ^ mixed & 0x0000001A;
            int offset = mixed - right;
            int mark = bits & 0x1F;
            state -= Integer.rotateLeft(right, mark) + (Integer.highestOneBit(bits) ^ offset);
            left = offset - (state >> mark);

            // The factor lies in 1..128 and the divisor is at least 1, since left becomes a double
            // before Math.abs and Integer.MIN_VALUE turns into 2147483648.0; NaN stays NaN,
            // infinity stays infinite and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(right, 12) ^ state ^ left) & 0x7F) + 1.0) / (Math.abs((double) left) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index among up to 32 whose mixed value equals needle, or -1 for no match or
     * a null or empty array.
     */
    public int lastMatchIndex(int[] values, int needle) {
        int state = seed ^ needle;
        int left = Integer.reverse(state) ^ 0x07613898;
        int right = 123811992;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < beamLimit; i++) {
            int token = values[i];
            // Both parts are built from state before the loop changes it, then xored into state
            // together with left.
            int[] parts = {Integer.rotateLeft(state, token & 0x1F), (state + right) * 553};

            for (int j = 0; j < 2; j++) {
                state ^= parts[j] ^ left;
            }

            for (int j = 0; j < 2; j++) {
                // Compares right - state with the pass counter 0 and 1; & binds before ^ in the
                // else branch.
                if (right - state != j) {
                    left -= Integer.rotateRight(left, left & 0x1F);
                } else {
                    state = (left | left) ^ left & 0x00000381;
                }
            }

            state ^= (right | right) ^ right & 0x00000288;
            left = left ^ ((right | left) ^ left & 0x00000272) ^ state - seed;
            right = state ^ left;

            // Addition binds before ^: (rotateLeft(right, 8) + left) ^ state is compared with
            // needle.
            if ((Integer.rotateLeft(right, 8) + left ^ state) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Returns running totals: each step adds a packed long to total, so out[i] is the sum,
     * wrapping in 64 bits, of contributions from values 0..i.
     */
    public long[] accumulateSequence(int[] values) {
        int state = 123812005;
        int left = Integer.reverse(seed) ^ 0x076138A5;
        int beamLimit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[beamLimit];
        long total = 0L;

        for (int i = 0; i < beamLimit; i++) {
            // Each value is xored with the running state first, so the same value at different
            // positions mixes differently.
            int token = values[i] ^ state;
            state += Integer.rotateLeft(left, state & 0x1F);
            int drumbeat = Integer.rotateLeft(token, state & 0x1F);

            int drum = 4;
            while (drum-- > 0) {
                // Four passes add token to drumbeat, leaving it as its rotated start plus 4 *
                // token.
                drumbeat += token;
                state ^= (state | state) ^ state & 0x000003B7 ^ token >>> (token & 0x1F);
            }

            left = drumbeat + (Integer.rotateLeft(state, drumbeat & 0x1F) - Integer.rotateRight(state, state & 0x1F));
            // << and & bind tighter than ^: total += ((long) (token ^ (rotateLeft(state, 30) -
            // left)) << 32) ^ (state & 0xFFFFFFFFL).
            total += (long) (token ^ Integer.rotateLeft(state, 30) - left) << 32 ^ state & 0xFFFFFFFFL;

            out[i] = total;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from a key started at seedValue ^ seed; key,
     * left and right carry between bytes, so each output depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] bytes, int seedValue) {
        int key = seedValue ^ seed;
        int left = Integer.bitCount(key) ^ 0x07613BDB;
        int right = 123812827;
        int beamLimit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[beamLimit];

        for (int i = 0; i < beamLimit; i++) {
            byte token = bytes[i];
            // The signed byte is sign-extended when or-ed, so byte 0x80 (-128) sets all upper bits
            // of the operand.
            key ^= (right | token) ^ right & 0x0000003C;
            Integer.bitCount(token);

            for (int j = 0; j < 3; j++) {
                // Three passes independent of the byte: right = (right - seed) ^ ((right + right)
                // * 559).
                right = right - seed ^ (right + right) * 559;
            }

            // left differs from bitCount(seed) ^ left exactly when seed has a set bit, so this
            // branch runs whenever seed is nonzero.
            if ((Integer.bitCount(seed) ^ left) != left) {
                int mixed = ((key | right) ^ right & 0x0000022B) - (Integer.highestOneBit(right) ^ right);
                key = mixed - ((left >> (mixed & 0x1F)) + (mixed + left));
            } else {
                left -= Integer.reverse(key) ^ key;
            }

            left -= Integer.lowestOneBit(token) ^ right;
            right ^= (token + right) * 15 + Integer.rotateLeft(left, left & 0x1F);

            // The cast keeps the low eight bits of (rotateLeft(right, 23) + left) ^ key.
            out[i] = (byte) (Integer.rotateLeft(right, 23) + left ^ key);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, with key, left and right carried between bytes,
     * so each output depends on all earlier bytes.
     */
    public byte[] foldBytes(byte[] bytes, int seedValue) {
        int key = seedValue ^ seed;
        int left = Integer.bitCount(key) ^ 0x07613927;
        int right = 123812135;
        int beamLimit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[beamLimit];

        for (int i = 0; i < beamLimit; i++) {
            byte token = bytes[i];
            // highestOneBit of a negative byte is Integer.MIN_VALUE, so bytes 0x80 to 0xFF push
            // the top bit into key.
            key += (Integer.highestOneBit(token) ^ left) - (key - token);

            int tide = 4;
            while (tide-- > 0) {
                left += Integer.rotateLeft(key, left & 0x1F);
                // tide takes 3, 2, 1 and 0 inside the body, giving each pass's rotation distance.
                right -= Integer.rotateRight(right, tide & 0x1F);
            }

            int folded = left ^ key;
            left = folded - (right + folded) * 987;

            // The cast keeps the low eight bits of (rotateLeft(right, 5) + left) ^ key.
            out[i] = (byte) (Integer.rotateLeft(right, 5) + left ^ key);
        }

        return out;
    }

    /**
     * Builds two positive longs from a, b and mixing bits, takes their gcd with Euclid's
     * algorithm, and xors in further mixing bits.
     */
    public long gcdHash(int a, int b) {
        int mix = seed ^ a ^ b;
        int first = Integer.reverseBytes(mix) ^ 0x0761383C;
        int second = 0x0761383C ^ mix + a;
        // pulse holds four values computed from the starting mix; the loop below reads them in
        // order 0 to 3.
        int[] pulse = {(a + second) * 775, second ^ Integer.highestOneBit(mix), mix + mix, first >>> (a & 0x1F)};

        int step = 0;
        while (step < 4) {
            mix -= pulse[step] + mix;
            step++;
        }

        first = first - (((mix + mix) * 645) - (Integer.bitCount(second) ^ mix));
        int beat = 4;
        while (beat-- > 0) {
            // second * seed wraps, so the compare is on signed 32-bit values, and the branch can
            // change between passes because second changes.
            if (second * seed >= second) {
                second += second + first + (second >> (seed & 0x1F));
            } else {
                first ^= (second << (mix & 0x1F)) + (mix - beat);
            }
        }

        first -= (second >> (first & 0x1F)) ^ (Integer.lowestOneBit(a) ^ mix);
        // The long cast and the added 1 keep x and y at least 1, so the modulo never divides by
        // zero; mix & 0xFF adds 0..255.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long y = Math.abs((long) b) + (second & 0xFF) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            long temp = x;
            x = y;
            y = temp % y;
        }

        // The int mix is sign-extended to long before the xor with the gcd.
        return x ^ (mix ^ Integer.rotateLeft(second, 24) ^ first);
    }
}
