/*
 * Provides seeded, non-cryptographic mixing routines that turn strings, int and long arrays, int
 * matrices, string maps and int pairs into hash values, printable digest strings, histograms,
 * split pieces of text and re-keyed maps. Each method starts from the mutable seed field plus a
 * few method-local constants, keeps its working state in locals, and shares nothing between calls
 * except seed, so reassigning seed changes all later results. Inputs are capped before mixing:
 * text at 64 characters, arrays at 32 entries, matrices at 16 rows and 16 columns per row, and
 * null inputs count as empty. The splitting methods cut the scanned text wherever a bit test on
 * the running state comes out zero.
 */
package app.hash128;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Every method reads this value at its start and folds it into its mixing steps; since it is
     * public and not final, outside code can reassign it, and every later call on this instance
     * then produces different outputs for the same arguments.
     */
    public int seed = 0x000ec3f8;
    public final long salt = 0x38f7711dL;

    /**
     * Returns one long per round, with the round count being count clamped to 0..64: count -3
     * gives an empty list, count 10 gives ten values, count 100 gives 64. left, right and state
     * carry over from round to round, so value i depends on seed, count and all earlier rounds.
     */
    public List<Long> hashLongs(int count) {
        int left = seed ^ count;
        int reversed = Integer.reverse(left);
        int state = 955741336;
        int right = reversed ^ 0x38f77498;
        List<Long> values = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // mix counts down from limit - 1 to 0, so with count 3 the rounds use 2, 1 and 0 in
            // that order.
            int mix = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                if (left * right == 20) {
                    // Java precedence makes this (state - mix) ^ (right + mix), because ^ binds
                    // more loosely than + and -.
                    left += state - mix ^ right + mix;
                } else {
                    state -= (right ^ seed) - Integer.rotateRight(state, seed & 31);
                }
            }

            right += right ^ mix;
            // Parsed as (right + right) ^ (left - left) under Java precedence; the new state feeds
            // both the next left and the packed value.
            state = right + right ^ left - left;
            int next = left - (state ^ state);
            left = next - (next + state) * 601;
            // The cast to long happens before the shift, so the int's 32 bits move into the high
            // half; shifting an int by 32 would leave it unchanged, since int shift counts are
            // taken modulo 32.
            long packed = (long) (Integer.rotateLeft(state, 18) ^ left ^ right) << 32;
            // Masking with 0xffffffffL stops a negative state from sign-extending into the high
            // half, so the low 32 bits of the result are exactly state's bits and the high half is
            // left as computed above.
            packed ^= state & 0xffffffffL;
            values.add(packed);
        }

        return values;
    }

    /**
     * Walks at most the first 64 characters from the last back to the first, appends each to the
     * current piece and closes the piece when bit 1 of flag ^ state is clear. Because characters
     * are appended in visiting order, joining the returned pieces gives the capped text reversed:
     * for "abc" the pieces always concatenate to "cba", with cut points that depend on seed.
     */
    public String[] splitByBits(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = 955741133;
        int marker = bits ^ 0x38f773cd;
        // A null text behaves like the empty string, so the loop does not run and an empty array
        // is returned.
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // & binds tighter than ^, so the middle term is (marker | marker) ^ (marker & 0x190);
            // Integer.reverse(ch) moves the character's bits into the top half of the int.
            marker += ((marker | marker) ^ marker & 0x190) - (Integer.reverse(ch) ^ state);
            int mixed = (state & 0x1b0 ^ (key | state)) - marker * ch;
            int doubled = mixed + mixed;
            state = mixed - (marker * doubled - (marker + mixed));

            int loop = 2;

            // The do-while body runs exactly twice: loop starts at 2, the first test makes it 1
            // and continues, the second makes it 0 and stops.
            do {
                int folded = Integer.bitCount(doubled) ^ doubled;
                if (folded <= marker) {
                    doubled ^= doubled + marker;
                } else {
                    state = Integer.rotateRight(doubled, marker & 31) ^ (marker ^ doubled);
                }
            } while (--loop > 0);

            key = state + ch;
            current = current.append(ch);

            int flag = key;
            flag = Integer.rotateLeft(flag, 14) - marker;

            // Only bit 1 is tested, and the piece closes right after the character just appended,
            // so a piece always holds at least one character.
            if (((flag ^ state) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the characters collected since the last cut so none are lost; the length check
        // keeps an empty string out of the result when the final character already closed a piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Unlike splitByBits, this walks the capped text forward, so joining the returned pieces gives
     * back the first min(length, 64) characters in their original order. A piece closes when the
     * low two bits of value ^ k are both zero, and k carries across characters, so each cut point
     * depends on everything read before it.
     */
    public String[] splitChunks(String text) {
        int k = seed;
        int mark = Integer.bitCount(k) ^ 0x38f772b7;
        int state = 955740855;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Evaluates to state * 3 + k + mark with int wraparound, recomputed from the previous
            // character's state.
            int total = state + (state + state + (k + mark));

            // Four passes; k changes inside the loop, so each pass subtracts a different amount
            // from total.
            for (int j = 0; j < 4; j++) {
                total -= Integer.rotateLeft(total, ch & 31) + (mark + k) * 511;
                k += (total ^ k) + Integer.rotateLeft(mark, j & 31);
            }

            // >> is an arithmetic shift, so a negative total fills with ones; the distance comes
            // from the character, e.g. 'a' (97) gives 97 & 31 = 1.
            k += total >> (ch & 31);
            state = total - ch + (mark - mark);
            current = current.append(ch);

            int value = state;
            value = Integer.rotateLeft(value, 14) + mark;

            // Both low bits must be zero for a cut, a stricter test than the single-bit checks
            // used in some sibling splitters.
            if (((value ^ k) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one output character per scanned character, reading the capped text from its end.
     * Each output character is 32 plus a 6-bit value, so it lies between ' ' (32) and '_' (95);
     * for example a masked value of 33 yields 'A' (65). Output length always equals min(text
     * length, 64).
     */
    public String hashToText(String text) {
        int left = seed;
        int right = Integer.reverse(left) ^ 0x38f77193;
        int state = 955740563;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // With the initial seed, seed & 31 is 24, so state is shifted left by 24 places before
            // being added back; right >>> (ch & 31) is a logical shift, so it fills with zeros.
            int mixed = right - ((right >>> (ch & 31)) - (state << (seed & 31)));

            if ((state >> (seed & 31)) >= left) {
                left ^= left ^ left;
            } else {
                mixed += (mixed + mixed) * 187;
            }

            // state & 31 picks the rotation distance, so the amount left is rotated by changes
            // with every character.
            int shifted = state - Integer.rotateRight(left, state & 31);
            right = mixed - (ch ^ shifted);
            state = shifted ^ Integer.rotateRight(shifted, seed & 31);

            int flag = state;
            flag = Integer.rotateLeft(flag, 25) - right;

            // (flag ^ left) & 63 keeps six bits, 0..63, and adding 32 moves them into the
            // printable ASCII range.
            output = output.append((char) (32 + ((flag ^ left) & 63)));
        }

        return output.toString();
    }

    /**
     * Reads the capped text from its end and closes a piece whenever the low three bits of probe ^
     * state ^ marker are all zero, so joining the pieces yields the capped text reversed. key is
     * multiplied by 533 on each step, so its value after a character depends on every character
     * read before it.
     */
    public String[] splitByMix(String text) {
        int state = seed;
        int key = 955740731;
        int marker = Integer.reverse(state) ^ 0x38f7723b;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // The rotation distance comes from state & 31, so marker's update depends on the state
            // left by the previous character.
            marker += Integer.rotateLeft(marker, state & 31) + (state - state);
            // Parsed as key += (key + ch) * 533, growing key with int wraparound.
            key += (key + ch) * 533;
            // Precedence groups this as state -= (state - ch) ^ (key * state).
            state -= state - ch ^ key * state;

            int loops = 4;
            // The body runs four times: loops goes 4, 3, 2, 1 before the test fails.
            do {
                state = state ^ key * ch ^ Integer.reverseBytes(seed);
            } while (--loops > 0);

            current = current.append(ch);

            int probe = Integer.rotateLeft(key, 28);
            int flag = probe ^ state ^ marker;

            // All three low bits must be zero to cut, so pieces here need flag & 7 == 0 rather
            // than a single-bit test.
            if ((flag & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a printable digest one character per scanned character, reading the capped text from
     * its end; each character is 32 plus six bits, in the range 32..95. A switch on two bits of
     * state ^ seed picks one of three extra updates per character, so the path through the code
     * changes per character.
     */
    public String hashString(String text) {
        int state = seed;
        int gate = Integer.reverseBytes(state) ^ 0x38f771fb;
        int marker = 955740667;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Parsed as gate + ((marker - ch) ^ (marker ^ marker)) under Java precedence.
            int mixed = gate + (marker - ch ^ (marker ^ marker));

            // The loop body runs once, with j equal to 1.
            for (int j = 1; j > 0; j--) {
                // The product wraps on overflow, so the comparison can go either way even when
                // state + mixed is positive.
                if ((state + mixed) * 517 > state) {
                    marker += marker ^ state;
                } else {
                    marker ^= (marker | state) ^ marker & 0x243 ^ (marker ^ mixed);
                }
            }

            // Parsed as state ^ ((state | seed) ^ (state & 0x26)).
            int twist = state ^ ((state | seed) ^ state & 0x26);
            gate = mixed + (marker - marker ^ (twist ^ ch));
            state = twist + ((marker ^ twist) - (ch ^ marker));

            // The low two bits of state ^ seed choose the update: 0 and 1 have their own cases,
            // while 2 and 3 both fall to default.
            switch ((state ^ seed) & 3) {
                case 0:
                    marker ^= seed * gate;
                    break;
                case 1:
                    // gate << (seed & 31) shifts by the low five bits of seed, matching how Java
                    // masks int shift counts.
                    state = state - gate + (gate << (seed & 31));
                    break;
                default:
                    marker += (state + marker) * 517;
                    break;
            }

            // The six masked bits plus 32 give a character from ' ' to '_'.
            output = output.append((char) (32 + ((Integer.rotateLeft(marker, 25) ^ state ^ gate) & 63)));
        }

        return output.toString();
    }

    /**
     * Mixes up to 16 rows of up to 16 cells each into one long, reading each row's cells from
     * right to left. A null matrix gives zero rows, a null row is skipped without touching state,
     * and rows may differ in length because the width is taken per row. The high half of the
     * result comes from finish, gate and state, the low half is mark's 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int gate = Integer.reverse(state) ^ 0x38f774b9;
        int mark = 955741369;
        // Only the first 16 rows are visited; any beyond that do not affect the hash.
        int blocks = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < blocks; r++) {
            int[] currentRow = matrix[r];
            if (currentRow == null) {
                continue;
            }

            int width = Math.min(currentRow.length, 16);

            for (int c = 0; c < width; c++) {
                // col runs from width - 1 down to 0, so the rightmost cell of each row is mixed
                // first.
                int col = width - 1 - c;
                int v = matrix[r][col];
                Integer.rotateRight(mark, state & 31);

                // mark does not change inside this loop, so the four passes subtract 4 * seed *
                // mark from state, with int wraparound.
                for (int q = 0; q < 4; q++) {
                    state -= seed * mark;
                }

                state ^= (seed | gate) ^ gate & 0x38a ^ ((mark | seed) ^ mark & 0x26e);
                int k1 = gate - (gate + mark);

                // Two passes, k = 0 then 1; with k = 0 the test compares 0 against k1, with k = 1
                // it compares mark itself.
                for (int k = 0; k < 2; k++) {
                    if (mark * k < k1) {
                        k1 ^= Integer.rotateLeft(k1, k1 & 31) + (mark >>> (state & 31));
                    } else {
                        mark = (mark >> (state & 31)) - (state + k1) * 37;
                    }
                }

                // v, the cell value, enters the state only here, through temp and then gate and
                // mark.
                int temp = k1 - v;
                gate = k1 ^ ((temp | k1) ^ temp & 0xfa);
                mark = temp - Integer.rotateRight(gate, gate & 31);
            }
        }

        int finish = Integer.rotateLeft(mark, 12);
        // Casting to long before << 32 places all 32 bits of the int in the high half; ^ binds
        // after -, so it is (finish - gate) ^ state.
        long result = (long) (finish - gate ^ state) << 32;
        // Masking prevents a negative mark from sign-extending into the high half.
        result ^= mark & 0xffffffffL;
        return result;
    }

    /**
     * Scans the capped text from its end and adds to one of 14 bins per character, the bin and
     * amount taken from the mixed state. Each character adds 1 to 4, so the bins of a result sum
     * to between n and 4n, where n is min(text length, 64): "hi" gives a total from 2 to 8. Empty
     * or null text returns 14 zeros.
     */
    public int[] charHistogram(String text) {
        int seedValue = seed;
        int mix = Integer.reverse(seedValue) ^ 0x38f774f7;
        int accumulator = 955741431;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] values = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // bits is the character's low five bits, used as shift and rotation distance below.
            int bits = ch & 31;
            // Parsed as mix ^ ((seedValue >> (seedValue & 31)) - (seedValue << bits)).
            int adjust = mix ^ (seedValue >> (seedValue & 31)) - (seedValue << bits);
            seedValue ^= Integer.rotateRight(seedValue, bits) + seedValue * ch;
            int stage = accumulator + (accumulator - seedValue - (seed + seedValue) * 613);
            mix = adjust + (Integer.rotateLeft(stage, bits) - ((stage | seedValue) ^ stage & 0x24c));
            int folded = stage + ((Integer.reverseBytes(seedValue) ^ seedValue) + (stage >>> (stage & 31)));

            int delta;
            if ((folded ^ folded) <= ch) {
                seedValue -= mix >> bits;
                delta = ((ch | seedValue) ^ seedValue & 0x282) - (seedValue + mix);
            } else {
                delta = mix - seedValue ^ (Integer.lowestOneBit(folded) ^ folded);
            }

            accumulator = folded - delta;
            int slot = Integer.rotateLeft(accumulator, 13);
            // Clearing the sign bit keeps slot non-negative; Java's % keeps the sign of the
            // dividend, so -5 % 14 is -5 and would index outside the array.
            slot = (slot - mix ^ seedValue) & 0x7fffffff;
            // (mix & 3) + 1 is 1, 2, 3 or 4.
            values[slot % 14] += (mix & 3) + 1;
        }

        return values;
    }

    /**
     * Returns a new array whose length is min(input length, 32), with a null input giving an empty
     * array. The salt parameter hides the field of the same name inside this method and enters
     * only through the bit count of salt ^ seed, a value from 0 to 32. state and seedValue carry
     * across positions, so each output byte depends on the bytes computed before it.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        byte[] source = input;
        int bits = Integer.bitCount(salt ^ seed);
        int state = 955740504;
        int seedValue = bits ^ 0x38f77158;
        int width = source == null ? 0 : Math.min(source.length, 32);
        byte[] output = new byte[width];

        for (int i = 0; i < width; i++) {
            byte value = source[i];

            int mixed = seedValue ^ (seedValue + state) * 121;

            int modifier;
            // The product wraps on overflow, so its sign can differ from the sign of mixed times
            // seed in real arithmetic.
            if (mixed * seed >= 0) {
                // Parsed as (state | state) ^ (state & 0x2b8).
                modifier = (state | state) ^ state & 0x2b8;
            } else {
                modifier = mixed + seed;
            }

            int rotated = state - (Integer.rotateLeft(modifier, seed & 31) - (state ^ mixed));
            seedValue = mixed - (seed * mixed ^ modifier - modifier);

            int product = seedValue * seedValue;
            int diff = rotated ^ seedValue + seedValue - product;
            state = (diff + diff) * 885 ^ product;

            // The cast to byte keeps only the low 8 bits of the int expression; for instance
            // 0x1234 would give 0x34.
            output[i] = (byte) (Integer.rotateLeft(state, 12) - seedValue ^ modifier + ((modifier | seedValue) ^ modifier & 0x28e));
        }

        return output;
    }


    /**
     * Hashes the capped text front to back into one int; salt enters only through the starting
     * value salt ^ seed, and the salt parameter hides the field of the same name here. left, right
     * and mix all carry across characters, and the result folds them together at the end. Empty or
     * null text skips the loop and returns a value from seed and salt alone.
     */
    public int hashWithSeed(String text, int salt) {
        int left = salt ^ seed;
        int right = Integer.reverse(left) ^ 0x38f7722b;
        int mix = 955740715;

        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            left ^= Integer.rotateRight(mix, right & 31);

            // Three passes, j = 2, 1, 0; mix does not change here, so right drops by (mix - 2) +
            // (mix - 1) + mix = 3 * mix - 3 in total.
            for (int j = 2; j >= 0; j--) {
                left -= Integer.rotateLeft(left, ch & 31);
                right -= mix - j;
            }

            // Two passes, m = 2 then 1; mix is multiplied by left each time, so it depends on the
            // left just computed above.
            for (int m = 2; m > 0; m--) {
                right ^= (Integer.reverse(ch) ^ mix) + ((left | ch) ^ left & 0x252);
                mix -= left * mix;
            }

            // & binds tighter than ^, and - tighter than both, so this XORs (seed | left), (left &
            // 0x1a), (right - left) and ((right & 0x176) ^ (right | right)).
            right = (seed | left) ^ left & 0x1a ^ right - left + (right & 0x176 ^ (right | right));
        }

        int result = Integer.rotateLeft(mix, 20);
        result = left ^ result;
        result = right ^ result;
        return result;
    }


    /**
     * Mixes up to 16 rows of up to 16 cells each into one long, reading cells left to right. Null
     * matrix or null rows contribute nothing, and each row's width is taken separately. The high
     * half is built from accumulator, mark and values, the low half is accumulator's bits.
     */
    public long hashMatrixPlain(int[][] grid) {
        int values = seed;
        int mark = Integer.reverse(values) ^ 0x38f7714c;
        int accumulator = 955740492;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }

            int columns = Math.min(row.length, 16);

            for (int j = 0; j < columns; j++) {
                int sample = grid[i][j];

                // mark is recomputed from accumulator at each cell, so any earlier value of mark
                // is dropped.
                mark = accumulator + accumulator;

                // Three passes; the first branch runs only when mark ^ seed equals the pass number
                // k, so mostly the rotate-and-multiply branch is taken.
                for (int k = 0; k < 3; k++) {
                    if ((mark ^ seed) == k) {
                        accumulator ^= (seed + values) * 925 - Integer.rotateRight(accumulator, sample & 31);
                    } else {
                        accumulator = Integer.rotateLeft(accumulator, seed & 31) + (accumulator + values) * 921;
                    }
                }

                // Parsed as values ^ ((accumulator * sample) ^ (values >>> (seed & 31))); >>>
                // fills with zeros.
                int value = values ^ (accumulator * sample ^ values >>> (seed & 31));
                accumulator += (sample + mark) * 583 - (accumulator >> (seed & 31));
                values = value ^ (value + value) * 955 ^ mark;
            }
        }

        // The int is cast to long before shifting, so its bits fill the high half; (rotateLeft -
        // mark) ^ values is the grouping.
        long result = (long) (Integer.rotateLeft(accumulator, 24) - mark ^ values) << 32;
        result ^= accumulator & 0xffffffffL;
        return result;
    }


    /**
     * Returns one long per element of the first 32 numbers, where each output is the XOR of all
     * per-element values up to and including that position. So outputs[i] ^ outputs[i - 1]
     * isolates the value of element i, and outputs[0] is just the first element's value. Null
     * input returns an empty array.
     */
    public long[] hashCumulative(int[] numbers) {
        int mixer = Integer.bitCount(seed) ^ 0x38f77410;
        int payload = 955741200;

        int safe = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] outputs = new long[safe];

        long running = 0L;
        for (int i = 0; i < safe; i++) {
            int element = numbers[i];

            int counter = 3;
            // The body runs three times as counter drops from 3 to 0.
            while (counter-- > 0) {
                payload += Integer.reverseBytes(mixer) ^ payload;
            }

            // Parsed as (payload & 0x1c8) ^ (payload | payload).
            int folded = payload & 0x1c8 ^ (payload | payload);
            int loops = 4;
            int shift;
            int spread;
            // shift and spread are assigned on every pass; the values used afterwards are those
            // from the final pass, where loops is 1.
            do {
                shift = mixer & 31;
                spread = Integer.rotateRight(mixer, shift) + (mixer + loops) * 277;
            } while (--loops > 0);

            int reduced = mixer - Integer.rotateLeft(folded, shift);
            payload = folded - Integer.rotateRight(folded, element & 31);
            mixer = reduced - (element + spread);

            // Groups as ((long) x << 32) ^ (payload & 0xffffffffL), which is then XORed into
            // running; the mask stops sign extension from touching the high half.
            running ^= (long) (Integer.rotateLeft(payload, 6) + mixer ^ spread) << 32 ^ payload & 0xffffffffL;

            outputs[i] = running;
        }

        return outputs;
    }

    /**
     * Builds a new LinkedHashMap, in the order the input map iterates, whose keys are prefix + key
     * text + a hex suffix from the running state and whose values are the input values as strings.
     * The input map is not changed, and a null map returns an empty result. Because state carries
     * from entry to entry, the same key gets a different suffix if the entries before it change.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int accumulator = seed;
        int seedHolder = 955741083;
        int mix = Integer.bitCount(accumulator) ^ 0x38f7739b;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (map == null) {
            return result;
        }

        // This local hides the field named salt; a null prefix behaves like the empty string.
        String salt = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is handled like the text
            // "null".
            String keyName = String.valueOf(entry.getKey());
            // String.hashCode is defined by its characters, so the same key text always yields the
            // same keyHash.
            int keyHash = keyName.hashCode();

            int mixed = seedHolder + (accumulator * seed + (mix - keyHash));

            // Parsed as accumulator ^ seed compared to mixed; only an exact match takes the first
            // branch.
            if ((accumulator ^ seed) == mixed) {
                mixed = mix * seed ^ (mix + mix) * 41;
            } else {
                accumulator += (mixed >>> (keyHash & 31)) - ((mixed | accumulator) ^ mixed & 0x2a);
            }

            int diff = mixed - (accumulator + mixed);

            accumulator = Integer.rotateLeft(mix, seed & 31);
            seedHolder = diff - (accumulator - diff);
            Integer.rotateRight(seedHolder, accumulator & 31);

            int step = 4;

            for (int i = 0; i < step; i++) {
                mix -= accumulator ^ accumulator;
            }

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // e.g. 255 gives "ff" and -1 gives "ffffffff"; precedence makes the argument
            // (rotateLeft(seedHolder, 3) + mix) ^ accumulator.
            String compositeKey = salt + keyName + Integer.toHexString(Integer.rotateLeft(seedHolder, 3) + mix ^ accumulator);
            // If two entries produce the same composite key, put keeps the later value, and the
            // LinkedHashMap keeps the key's first insertion position.
            result.put(compositeKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Reads the capped text from its end, closing a piece whenever bit 1 of rotateLeft(key, 30) ^
     * states ^ mix is clear, so joining the pieces gives the capped text reversed. key, states and
     * mix all carry across characters.
     */
    public String[] splitHashed(String text) {
        int states = seed;
        int key = 955741366;
        int mix = Integer.reverseBytes(states) ^ 0x38f774b6;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);

        List<String> output = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // states << (key & 31) shifts by key's low five bits; the product mix * seed wraps on
            // overflow.
            int shifted = (states << (key & 31)) + mix * seed;
            mix = shifted - ((shifted | seed) ^ shifted & 0x38d);
            int scaled = (states + mix) * 337;

            // key - key is 0, so the first branch runs exactly when key is zero or negative.
            if (key - key >= key) {
                mix = (mix ^ ch) + (key ^ key);
                scaled = Integer.rotateRight(scaled, mix & 31) ^ ((mix | key) ^ mix & 0x23e);
            } else {
                key ^= (scaled | scaled) ^ scaled & 0x1ad ^ mix * mix;
            }

            // The character's set-bit count, e.g. 7 for 'a' (97 = 1100001 in binary... which has 3
            // set bits), is mixed into key's low bits.
            key ^= Integer.bitCount(ch);
            states = scaled ^ key * scaled;

            // Two passes, j = 0 then 1; the second branch runs only when states + j equals mix
            // exactly.
            for (int j = 0; j < 2; j++) {
                if (states + j != mix) {
                    states -= (seed + states) * 511 - ((states | ch) ^ states & 0x36f);
                } else {
                    states ^= (mix << (key & 31)) + (Integer.reverse(j) ^ states);
                }
            }

            current = current.append(ch);
            int flag = Integer.rotateLeft(key, 30);
            flag = flag ^ states ^ mix;

            if ((flag & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output.toArray(new String[output.size()]);
    }

    /**
     * Scans the capped text from its end and adds 1 to 4 to one of 13 bins per character, with the
     * bin chosen from the mixed state. The bins sum to between n and 4n for n scanned characters;
     * empty or null text gives 13 zeros.
     */
    public int[] histogram13(String text) {
        int states = seed;
        int key = 955741288;
        int mix = Integer.reverse(states) ^ 0x38f77468;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Parsed as mix - (((key | states) ^ (states & 0x26e)) + mix), computed from the
            // previous character's key and states.
            int buffer = mix - (((key | states) ^ states & 0x26e) + mix);
            key = (states + ch) * 465;
            Integer.rotateLeft(key, seed & 31);
            Integer.reverse(ch);

            // buffer is fixed in this loop, so after four doublings states becomes 16 * states +
            // 15 * buffer with int wraparound.
            for (int j = 0; j < 4; j++) {
                states += states + buffer;
            }

            mix = key * states;
            states += ch * states;

            int selector = Integer.rotateLeft(key, 23);
            selector = selector ^ states ^ mix;
            // Clearing the sign bit makes selector % 13 fall in 0..12; without it a negative
            // selector would give a negative index.
            selector = selector & 0x7fffffff;

            int idx = selector % 13;
            // (mix & 3) + 1 is between 1 and 4.
            int triad = (mix & 3) + 1;
            bins[idx] += triad;
        }

        return bins;
    }

    /**
     * Produces one printable character per scanned character, reading the capped text from its
     * end; every output character is 32 plus six bits, from ' ' to '_'. Per character, two bits of
     * key * mix pick how key or mix is updated, and a three-pass loop then adjusts spread or mask.
     */
    public String encodeText(String raw) {
        int mask = seed;
        int key = 955741118;
        int mix = Integer.reverse(mask) ^ 0x38f773be;
        String source = raw == null ? "" : raw;
        int limit = Math.min(source.length(), 64);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);

            int loops = 3;
            // * binds tighter than &, so this is (key * mix) & 3: 0 and 1 take their own branches,
            // 2 and 3 share the last.
            int sel = key * mix & 3;

            if (sel == 0) {
                // Parsed as key -= (mask | ch) ^ (mask & 0x217).
                key -= (mask | ch) ^ mask & 0x217;
            } else if (sel == 1) {
                mix -= Integer.rotateLeft(mix, ch & 31) ^ (key + mix) * 19;
            } else {
                mix = Integer.rotateLeft(mix, mask & 31);
            }

            int offset = mix - (mask + mix);
            int scrambled = mask ^ key * ch + (key ^ ch);
            mask = scrambled ^ Integer.rotateRight(scrambled, seed & 31);
            int spread = offset ^ Integer.rotateRight(offset, seed & 31);

            // The body runs three times as loops goes 3, 2, 1.
            while (loops-- > 0) {
                // The comparison checks whether (key | spread) ^ (key & 0x3b7) equals spread; any
                // mismatch changes spread, a match changes mask instead.
                if (((key | spread) ^ key & 0x3b7) != spread) {
                    spread -= ((key | ch) ^ key & 0x204) - (mask ^ spread);
                } else {
                    mask = (Integer.reverseBytes(mask) ^ mask) - (mask ^ seed);
                }
            }

            mix = spread ^ key ^ (Integer.highestOneBit(ch) ^ key);

            int out = key;
            out = Integer.rotateLeft(out, 30) - mix ^ mask;
            // Keeps six bits and adds 32, so the character lies in 32..95.
            out = ((out & 63) + 32);

            builder.append((char) out);
        }

        return builder.toString();
    }

    /**
     * Mixes two ints and seed into carry, spread and tail, then takes the greatest common divisor
     * of |first| + (spread & 0xff) + 1 and |second| + (carry & 0xff) + 1 and XORs it with a value
     * from the mixed state. Both operands are at least 1, so Euclid's loop always ends and never
     * divides by zero.
     */
    public long mixPair(int first, int second) {
        int primary = first ^ second ^ seed;
        int reversed = Integer.reverse(primary);
        int carry = 955741010;
        int pivot = reversed ^ 0x38f77352 ^ (Integer.reverse(primary) ^ primary);
        int rounds = 4;
        int count = 4;

        // Four passes as count goes 4, 3, 2, 1; the ternary picks one of two subtrahends depending
        // on whether the rotated primary equals pivot.
        while (count-- > 0) {
            primary -= Integer.rotateLeft(primary, seed & 31) != pivot
                    ? (0x38f77352 | pivot) ^ 0x12 ^ ((primary | pivot) ^ primary & 0x143)
                    : (0x38f77352 | pivot) ^ 0x212;
        }

        int spread = primary + (pivot ^ 0x38f77352 ^ (pivot + pivot) * 323);
        // 955741010 >> (first & 31) shifts by first's low five bits, so first also enters here
        // directly.
        int tail = pivot + ((Integer.highestOneBit(seed) ^ spread) - (955741010 >> (first & 31)));

        // The do-while runs four times as rounds drops from 4 to 1.
        do {
            if (carry >> (spread & 31) <= spread) {
                tail -= ((tail | carry) ^ tail & 0x23f) - Integer.rotateRight(tail, seed & 31);
            } else {
                carry -= (spread + spread) * 805;
            }
        } while (--rounds > 0);

        // Widening to long before Math.abs means first = Integer.MIN_VALUE gives 2147483648 rather
        // than staying negative; the largest sum, 2147483648 + 255 + 1, fits easily in a long.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (carry & 0xff) + 1L;

        long tmp;
        // Euclid's algorithm: for left 12 and right 8, 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0
        // gives (4, 0), leaving left = 4.
        while (right != 0) {
            tmp = left % right;
            left = right;
            right = tmp;
        }

        // The right side is an int expression, spread ^ (rotateLeft(carry, 11) + tail),
        // sign-extended on widening, so a negative value sets all upper 32 bits of sel.
        long sel = spread ^ Integer.rotateLeft(carry, 11) + tail;
        return left ^ sel;
    }

    /**
     * Produces one printable character per scanned character, reading the capped text from its
     * end; each character is 32 plus six bits of the mixed state, so it lies in 32..95. value,
     * accumulator and reserved carry across characters, so each output character depends on all
     * the characters after it in the text.
     */
    public String digestText(String input) {
        int value = seed;
        int accumulator = Integer.reverseBytes(value) ^ 0x38f771b5;
        int reserved = 955740597;
        String text = input == null ? "" : input;
        int window = Math.min(text.length(), 64);

        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < window; i++) {
            char ch = text.charAt(window - 1 - i);
            int primary = value ^ (accumulator + value) * 11;

            // accumulator -= (accumulator + seed) * 623 with wraparound; it does not depend on the
            // character, only on seed and its own earlier value.
            accumulator -= (accumulator + seed) * 623;
            reserved ^= seed * reserved + (primary + accumulator);

            int replications = 1;
            // The body runs once, since replications goes from 1 to 0.
            while (replications-- > 0) {
                // The character enters the state here, through (accumulator | ch) ^ (accumulator &
                // 0xc2).
                reserved = ((accumulator | ch) ^ accumulator & 0xc2) - (reserved - seed);
                primary ^= reserved ^ accumulator ^ (reserved + accumulator) * 743;
            }

            value = primary + (seed + accumulator) * 521;
            int flag = Integer.rotateLeft(reserved, 29);
            flag = flag ^ value ^ accumulator;

            int code = 32 + (flag & 63);
            buffer.append((char) code);
        }

        return buffer.toString();
    }

    /**
     * Like the array-returning splitters but returns a List: it reads the capped text from its end
     * and closes a piece when the low two bits of (probe + mark) ^ zone are zero. Joining the
     * pieces gives the capped text reversed; empty or null text gives an empty list.
     */
    public List<String> splitList(String raw) {
        int zone = seed;
        int mark = Integer.bitCount(zone) ^ 0x38f7734f;
        int lane = 955741007;
        String payload = raw == null ? "" : raw;
        int scan = Math.min(payload.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder bucket = new StringBuilder();

        for (int index = 0; index < scan; index++) {
            char letter = payload.charAt(scan - 1 - index);

            // Four passes; zone is fixed inside the loop, so mark is shifted right by 4 * (zone &
            // 31) bits in total, e.g. zone & 31 = 10 moves it 40 places, leaving 0 for a
            // non-negative mark and -1 for a negative one.
            for (int j = 0; j < 4; j++) {
                lane ^= mark * letter - (zone - lane);
                mark >>= zone & 31;
            }

            zone = mark + lane;
            int prod = zone * 615 + (lane + letter) * 507;
            mark = prod ^ Integer.rotateRight(prod, prod & 31);

            // The sum can wrap, so a large positive lane + mark may come out negative and take
            // this branch.
            if (lane + mark <= 16) {
                lane -= zone + lane + (zone + letter);
                mark ^= ((zone | mark) ^ zone & 0x2fe) - ((seed | zone) ^ zone & 0x256);
            } else {
                zone += (zone >>> (seed & 31)) - (mark - seed);
            }

            bucket = bucket.append(letter);

            int probe = Integer.rotateLeft(lane, 26);
            // + binds tighter than ^, so this is (probe + mark) ^ zone.
            int decision = probe + mark ^ zone;

            if ((decision & 3) == 0) {
                list.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }

        if (bucket.length() > 0) {
            list.add(bucket.toString());
        }

        return list;
    }

    /**
     * Reads the capped text front to back and closes a piece whenever bit 2 of pivot ^ curr is
     * clear, so joining the pieces gives back the capped text in order. reserved, anchor and curr
     * carry across characters.
     */
    public String[] splitWords(String raw) {
        int curr = seed;
        int reserved = Integer.reverse(curr) ^ 0x38f773c4;
        int anchor = 955741124;
        String data = raw == null ? "" : raw;
        int slot = Math.min(data.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < slot; i++) {
            char ch = data.charAt(i);
            // section is the character's low five bits and serves as a rotation distance for
            // reserved.
            int section = ch & 31;

            int spun = reserved + Integer.rotateLeft(reserved, section);
            int mul = anchor * spun + (spun + curr) * 127;
            reserved = mul + (((curr | ch) ^ curr & 0x12) + (seed ^ mul));
            curr -= Integer.rotateLeft(curr, anchor & 31);
            Integer.rotateRight(reserved, section);
            Integer.lowestOneBit(curr);

            // reserved is fixed in this loop, so four doublings leave anchor at 16 * anchor + 15 *
            // seed * reserved, with int wraparound.
            for (int j = 0; j < 4; j++) {
                anchor = anchor + anchor + seed * reserved;
            }

            int rounds = 3;
            // Three passes as rounds goes 3, 2, 1; anchor and reserved update each other in turn.
            do {
                anchor ^= reserved * anchor - reserved * reserved;
                reserved += seed + reserved ^ Integer.rotateLeft(reserved, reserved & 31);
            } while (--rounds > 0);

            sb = sb.append(ch);
            int pivot = Integer.rotateLeft(anchor, 14) - reserved;
            int combined = pivot ^ curr;

            if ((combined & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns one int per element of the first 32 values, with null input giving an empty array.
     * zone, weight and base carry from element to element, so each output depends on the elements
     * before it as well as its own value.
     */
    public int[] transformInts(int[] values) {
        int zone = seed;
        int weight = Integer.bitCount(zone) ^ 0x38f77380;
        int base = 955741056;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] outcome = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];

            // Parsed as base ^ ((zone ^ v) + (zone + base) * 299).
            int mixed = base ^ (zone ^ v) + (zone + base) * 299;
            int cursor = weight - (mixed - mixed);
            base = cursor >>> (mixed & 31) ^ zone * v;

            // router holds two bits: 0 updates zone, while 1, 2 and 3 each rewrite base in its own
            // way.
            int router = (cursor ^ zone) & 3;
            if (router != 0) {
                if (router == 1) {
                    base = (zone | base) ^ zone & 0x19 ^ base;
                } else if (router == 2) {
                    // The rotation distance is v & 31, so only the low five bits of the element
                    // choose how far zone is rotated.
                    base = Integer.rotateLeft(zone, v & 31);
                } else if (router == 3) {
                    base = (seed | base) ^ base & 0xcd ^ base;
                } else {
                    base += Integer.rotateRight(zone, v & 31);
                }
            } else {
                zone = seed ^ base;
            }

            weight = base - base;
            int finalState = Integer.rotateLeft(base, 25) + weight ^ zone;
            outcome[i] = finalState;
        }

        return outcome;
    }

    /**
     * Returns a List of pieces of the capped text read front to back, closing a piece when bits 1
     * and 2 of rotateLeft(base, 15) ^ zone ^ tag are both clear. Joining the pieces gives the
     * capped text back in order; empty or null text gives an empty list.
     */
    public List<String> chunkList(String raw) {
        int zone = seed;
        int tag = Integer.reverseBytes(zone) ^ 0x38f7726d;
        int base = 955740781;
        String data = raw == null ? "" : raw;
        int limit = Math.min(data.length(), 64);

        List<String> pool = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);

            // & binds tighter than ^, so the last term is (zone | ch) ^ (zone & 0x37b).
            int first = zone - (Integer.rotateRight(zone, tag & 31) ^ ((zone | ch) ^ zone & 0x37b));
            int third = tag - ((base >> (seed & 31)) + first * tag);

            int guard = 4;
            // Four passes as guard goes 4, 3, 2, 1; base and first update each other.
            do {
                base -= (Integer.lowestOneBit(third) ^ third) + (first >>> (base & 31));
                first += (seed + third) * 365;
            } while (--guard > 0);

            tag = Integer.rotateLeft(first, third & 31) ^ base + third;
            int blend = first ^ tag - first + (base + seed);

            // Only when base - seed equals the character code exactly does tag get squared;
            // otherwise base is rotated.
            if (base - seed == ch) {
                int delta = tag - (Integer.lowestOneBit(ch) ^ base);
                tag = delta * delta ^ delta;
            } else {
                base = Integer.rotateLeft(blend, base & 31) ^ base;
            }

            zone = seed ^ tag ^ (base + seed) * 763;
            builder = builder.append(ch);

            int temp = Integer.rotateLeft(base, 15);
            temp = temp ^ zone ^ tag;

            if ((temp & 6) == 0) {
                pool.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            pool.add(builder.toString());
        }

        return pool;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order whose keys are prefix + key
     * text + a hex suffix, and whose values are the input values turned into strings with
     * String.valueOf. A null map returns an empty map and a null prefix counts as "". state,
     * cursor and scale carry across entries, so a key's suffix depends on the entries before it.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int cursor = Integer.reverseBytes(state) ^ 0x38f77242;
        int scale = 955740738;

        Map<String, String> output = new LinkedHashMap<String, String>();
        if (map == null) {
            return output;
        }

        String pref = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kHash = key.hashCode();

            // String.hashCode enters the state here; groups as cursor - (state ^ (cursor + scale))
            // + (kHash + scale).
            state = cursor - (state ^ cursor + scale) + (kHash + scale);

            // Two passes; the first branch runs only when cursor - scale equals state exactly.
            for (int i = 0; i < 2; i++) {
                if (cursor - scale == state) {
                    scale -= (seed | cursor) ^ cursor & 0x25b;
                } else {
                    cursor += (state ^ cursor) - (cursor + cursor);
                }
            }

            cursor ^= (scale ^ state) + (state ^ state);
            Integer.rotateRight(scale, cursor & 31);

            // Two passes, each computing (scale + state) ^ (seed * cursor).
            for (int i = 0; i < 2; i++) {
                scale = scale + state ^ seed * cursor;
            }

            int combo = Integer.rotateLeft(scale, 22);
            combo = combo + cursor ^ state;

            String newKey = pref + key + Integer.toHexString(combo);
            // A repeated new key replaces the earlier value, keeping the key's first position.
            output.put(newKey, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Mixes up to 16 rows of up to 16 cells into one long, reading each row's cells from right to
     * left. A null matrix gives no rows and a null row is skipped; the high half comes from flow,
     * mix and tone, the low half is flow's bits.
     */
    public long hashMatrixWide(int[][] grid) {
        int tone = seed;
        int mix = Integer.bitCount(tone) ^ 0x38f77391;
        int flow = 955741073;

        int r = 0;
        int totalRows = grid == null ? 0 : Math.min(grid.length, 16);

        while (r < totalRows) {
            int[] row = grid[r];
            if (row == null) {
                // The while loop advances r only by hand, so this skipped-row path must increment
                // it too or the loop would stop making progress.
                r++;
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int i = 0; i < cols; i++) {
                // Index cols - 1 - i visits the row from its last capped cell back to the first.
                int bit = grid[r][cols - 1 - i];

                mix ^= (flow + flow) * 177;
                flow = mix * flow - (flow + mix);
                Integer.rotateRight(flow, seed & 31);
                tone = (bit + flow) * 787;

                // Four passes; tone is fixed inside, while flow grows on each pass.
                for (int j = 0; j < 4; j++) {
                    flow += (tone + flow) * 853 + (mix - tone);
                }

                if (tone + 1 == tone) {
                    tone ^= tone >> (mix & 31);
                } else {
                    mix ^= (seed + tone) * 895 ^ Integer.rotateLeft(tone, mix & 31);
                }
            }

            r++;
        }

        long result = (long) (Integer.rotateLeft(flow, 4) - mix ^ tone) << 32;
        result ^= flow & 0xffffffffL;
        return result;
    }

    /**
     * Mixes one int with seed through three rounds, a single equality branch and a final
     * rotate-and-XOR. Both branches set turned, and only the first changes branch while only the
     * second resets seedState.
     */
    public int mixInt(int x) {
        int seedState = seed ^ x;
        int mix = Integer.reverseBytes(seedState) ^ 0x38f773ed;
        int level = 955741165;

        // Three passes; level is XORed with x each time, so it ends at 955741165 ^ x, since x ^ x
        // ^ x is x.
        for (int counter = 0; counter < 3; counter++) {
            level ^= x;
            seedState -= seedState * seedState ^ (level + seedState) * 919;
        }

        int branch = level - (mix + level);
        int turned;

        // & binds before ^, so the test is (branch | x) ^ (branch & 0x3ad) compared to mix.
        if (((branch | x) ^ branch & 0x3ad) == mix) {
            branch -= mix >> (seed & 31) ^ mix * seed;
            turned = Integer.rotateLeft(mix, seed & 31);
        } else {
            seedState = branch - x;
            turned = seed ^ mix;
        }

        int stitched = (seedState ^ turned) + Integer.rotateLeft(mix, seed & 31);
        return Integer.rotateLeft(branch - (x ^ stitched ^ mix * branch), 25) ^ stitched ^ mix;
    }

    /**
     * Reads the capped text from its end and closes a piece whenever the low three bits of
     * (rotateLeft(marker, 8) + mix) ^ anchor are all zero; joining the pieces gives the capped
     * text reversed. The character itself is only appended and never mixed into the state, so the
     * cut points depend on seed and the position, not on which characters appear.
     */
    public String[] splitSegments(String raw) {
        int anchor = seed;
        int marker = 955740743;
        int mix = Integer.bitCount(anchor) ^ 0x38f77247;

        String data = raw == null ? "" : raw;
        int window = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < window; i++) {
            char ch = data.charAt(window - 1 - i);
            marker ^= mix + seed;
            int swirl = anchor ^ mix + mix;
            mix = swirl - mix - ((seed | marker) ^ marker & 0x86);

            int iter = 2;
            // Two passes as iter goes 2 then 1; each multiplies by marker.
            do {
                mix = (mix + (mix ^ marker)) * marker;
            } while (--iter > 0);

            anchor = swirl - (swirl - seed - (marker ^ marker));

            buffer = buffer.append(ch);
            int flag = Integer.rotateLeft(marker, 8) + mix;
            int gate = flag ^ anchor;

            if ((gate & 7) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            pieces.add(buffer.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Feeds x through a fresh MixHasher5's mixInt, then mixes that value with seed; the result
     * therefore depends on that helper as well as on seed and x. One comparison decides whether
     * limiter or tone is updated before the final combine.
     */
    public int mixWithHelper(int x) {
        int booster = new MixHasher5().mixInt(x);
        int seedState = seed ^ booster;

        Integer.bitCount(seedState);
        int level = seedState + seed;
        int tone = 955740574;
        int methodState = (seed + level) * 441 ^ level + 955740574;

        int limiter = seedState - (Integer.bitCount(seedState) ^ methodState ^ (Integer.reverse(955740574) ^ methodState));

        // The rotation distance is methodState & 31, so both sides of the comparison depend on
        // methodState.
        if (Integer.rotateLeft(methodState, methodState & 31) <= limiter) {
            int lifted = limiter + (Integer.lowestOneBit(limiter) ^ methodState);
            limiter = lifted ^ (booster ^ lifted) + (seed ^ methodState);
        } else {
            tone = 955740574 + (booster ^ limiter);
        }

        return Integer.rotateLeft(tone, 7) + methodState ^ limiter;
    }

    /**
     * Reads the capped text front to back and closes a piece whenever bit 1 of rotateLeft(tag, 16)
     * ^ zone ^ cursor is clear, so the pieces join back to the capped text in order. Empty or null
     * text yields an empty array.
     */
    public String[] splitChunked(String raw) {
        int zone = seed;
        int tag = 955740621;
        int cursor = Integer.bitCount(zone) ^ 0x38f771cd;
        String payload = raw == null ? "" : raw;
        int slot = Math.min(payload.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < slot; i++) {
            char ch = payload.charAt(i);
            // cursor is shifted left by tag's low five bits; bits shifted past position 31 are
            // lost.
            int extra = cursor << (tag & 31);

            int loops = 3;
            // Three passes; the test seed + extra < tag wraps on overflow.
            while (loops-- > 0) {
                if (seed + extra < tag) {
                    tag -= tag >> (ch & 31);
                } else {
                    zone += extra - extra;
                }
            }

            int merged = (Integer.bitCount(zone) ^ zone) + (extra - extra);
            cursor = extra ^ extra * zone + ((seed | extra) ^ extra & 0x2b);
            // Precedence gives merged ^ ((zone * ch) ^ (merged + ch)).
            tag = merged ^ (zone * ch ^ merged + ch);
            current = current.append(ch);

            int decide = Integer.rotateLeft(tag, 16) ^ zone ^ cursor;

            if ((decide & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes two ints with seed into bias, sum and partial, then returns the greatest common
     * divisor of |first| + (sum & 0xff) + 1 and |second| + (bias & 0xff) + 1, XORed with a value
     * from the mixed state. Both operands are at least 1, so the Euclid loop ends and never
     * divides by zero.
     */
    public long gcdHash(int first, int second) {
        int token = first ^ second ^ seed;
        int marker = Integer.reverseBytes(token) ^ 0x38f774f8;
        int flow = 955741432;

        int idx = 0;
        // Two passes; marker + flow > marker is decided after int wraparound, so it is not the
        // same as flow > 0.
        do {
            if (marker + flow > marker) {
                // >>>= shifts in zeros, by the low five bits of token itself.
                token >>>= token & 31;
            } else {
                flow = flow - token + (marker ^ token);
            }
            idx++;
        } while (idx < 2);

        int bias = flow & 0x30d ^ (flow | token);
        int offset = token + Integer.rotateRight(bias, token & 31);

        int iterations = 4;
        // Four passes; marker adds iterations 4, 3, 2, 1 in turn.
        do {
            bias ^= marker - first ^ (seed + bias) * 853;
            marker ^= marker + iterations;
        } while (--iterations > 0);

        int partial = marker - marker * first;
        int sum = partial + bias + (offset + bias) * 539;

        // Widening before Math.abs keeps Integer.MIN_VALUE from staying negative; it becomes
        // 2147483648.
        long left = Math.abs((long) first);
        left = left + (sum & 0xff);
        left = left + 1;

        long right = Math.abs((long) second);
        right = right + (bias & 0xff);
        right = right + 1;

        long temp;
        // Euclid's loop: for 9 and 6 it goes (6, 3), then (3, 0), leaving 3.
        while (right != 0) {
            temp = left % right;
            left = right;
            right = temp;
        }

        // An int expression, (rotateLeft(bias, 19) + partial) ^ sum, sign-extended when widened to
        // long.
        long mix = Integer.rotateLeft(bias, 19) + partial ^ sum;
        return left ^ mix;
    }

    /**
     * Returns a List of pieces of the capped text read front to back, closing a piece when bit 1
     * of (rotateLeft(flag, 31) - nest) ^ state is clear. Joining the pieces gives the capped text
     * back in order; empty or null text gives an empty list.
     */
    public List<String> splitGroups(String raw) {
        int state = seed;
        int flag = 955741264;
        int nest = Integer.bitCount(state) ^ 0x38f77450;
        String data = raw == null ? "" : raw;
        int limit = Math.min(data.length(), 64);

        List<String> collection = new ArrayList<String>();
        StringBuilder group = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            flag ^= flag ^ flag;

            // + binds tighter than ^, so this is state ^ (nest + ch).
            int toggle = state ^ nest + ch;
            int blend = nest ^ flag - toggle - Integer.rotateLeft(toggle, seed & 31);
            int shift = flag & 31;

            // Parsed as (toggle >> shift) & 3: 0 updates blend, 1 and 2 have their own branches,
            // and 3 takes the last one.
            int faze = toggle >> shift & 3;
            if (faze != 0) {
                if (faze == 1) {
                    toggle += (flag >>> shift) - (flag + ch);
                } else if (faze == 2) {
                    flag += Integer.rotateRight(flag, seed & 31) - (flag - flag);
                } else {
                    toggle ^= Integer.rotateLeft(blend, blend & 31);
                }
            } else {
                blend ^= flag - seed;
            }

            nest = blend - ((blend | toggle) ^ blend & 9);
            state = toggle ^ toggle * ch;

            group = group.append(ch);

            int guard = Integer.rotateLeft(flag, 31) - nest ^ state;

            if ((guard & 2) == 0) {
                collection.add(group.toString());
                group = new StringBuilder();
            }
        }

        if (group.length() > 0) {
            collection.add(group.toString());
        }

        return collection;
    }

    /**
     * Returns one long per element of the first 32 numbers, each being the running sum of all
     * per-element values so far, with 64-bit wraparound. So outputs[i] - outputs[i - 1] recovers
     * element i's value; null input gives an empty array.
     */
    public long[] cumulativeHashInts(int[] numbers) {
        int anchor = seed;
        int mark = Integer.bitCount(anchor) ^ 0x38f772c4;
        int flood = 955740868;

        int safe = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] buffer = new long[safe];

        long accumulator = 0L;
        for (int i = 0; i < safe; i++) {
            int v = numbers[i];

            flood += seed + anchor + anchor * flood;

            int limit = 3;
            // Three passes as limit goes 3, 2, 1; the first branch needs seed + anchor to equal
            // the pass counter exactly.
            do {
                if (seed + anchor == limit) {
                    flood -= ((anchor | anchor) ^ anchor & 0x2ca) - (Integer.lowestOneBit(mark) ^ flood);
                } else {
                    flood = (flood | mark) ^ mark & 0x286;
                }
            } while (--limit > 0);

            mark = Integer.rotateLeft(anchor, seed & 31);

            int step;
            if ((anchor ^ anchor) < 30) {
                anchor ^= mark;
                step = seed * anchor + ((flood | flood) ^ flood & 0x1b4);
            } else {
                step = flood - mark;
            }

            int sum = anchor + step;
            // (sum + sum) * 993 is 1986 * sum with int wraparound.
            anchor = (sum + sum) * 993;

            // Groups as ((long) x << 32) ^ (flood & 0xffffffffL), then adds to the running sum.
            accumulator += (long) (Integer.rotateLeft(flood, 10) - mark ^ anchor) << 32 ^ flood & 0xffffffffL;

            buffer[i] = accumulator;
        }

        return buffer;
    }

    /**
     * Reads the capped text from its end and closes a piece whenever bits 1 and 2 of
     * (rotateLeft(timer, 19) + pivot) ^ seedValue are both clear, so the pieces join to the capped
     * text reversed. timer, pivot and seedValue carry across characters.
     */
    public String[] splitRuns(String raw) {
        int seedValue = seed;
        int timer = 955740521;
        int pivot = Integer.reverse(seedValue) ^ 0x38f77169;
        String data = raw == null ? "" : raw;
        int window = Math.min(data.length(), 64);

        List<String> storage = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < window; i++) {
            char ch = data.charAt(window - 1 - i);
            // Parsed as pivot + ((seedValue | seedValue) ^ (seedValue & 0x227)).
            int work = pivot + ((seedValue | seedValue) ^ seedValue & 0x227);
            int flipped = work ^ ch;
            // timer drops by twice flipped on each character, with int wraparound.
            timer -= flipped + flipped;
            seedValue ^= (work + seedValue) * 259 + work * timer;

            int idle = 4;
            while (--idle > 0) {
            }

            pivot = timer - ch;
            builder = builder.append(ch);

            int flag = Integer.rotateLeft(timer, 19) + pivot ^ seedValue;

            if ((flag & 6) == 0) {
                storage.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            storage.add(builder.toString());
        }

        return storage.toArray(new String[storage.size()]);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f taken from the running state; counts go into a LinkedHashMap in first-seen order. A null
     * entry uses hash 0 and text "", so it is counted under a key made of the tag alone. Since the
     * tag depends on earlier entries, equal strings can land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int marker = seed;
        int mix = Integer.reverse(marker) ^ 0x38f772cb;
        int lens = 955740875;

        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> count = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < span; i++) {
            String entry = arr[i];
            int hashVal = entry == null ? 0 : entry.hashCode();

            int folded = marker ^ mix + mix + (mix - lens);
            marker = folded + (folded - hashVal);

            // Three values derived from the current state; the loop below folds each one into mix
            // in order.
            int[] numbers = new int[]{mix ^ seed, marker - seed, hashVal + marker};
            for (int num : numbers) {
                // num & 31 picks how far mix is shifted left before being subtracted.
                mix -= (mix ^ marker) + (mix << (num & 31));
            }

            mix ^= marker - seed;

            // Parsed as (mix >>> (marker & 31)) & 3: 0 and 1 have their own updates, 2 and 3 both
            // change lens.
            int phase = mix >>> (marker & 31) & 3;
            if (phase == 0) {
                marker -= mix >> (seed & 31);
            } else if (phase == 1) {
                marker = (seed + mix) * 721;
            } else {
                lens -= seed + lens + lens * lens;
            }

            String have = entry == null ? "" : entry.trim();
            int tweak = Integer.rotateLeft(lens, 20) - mix ^ marker;
            // Keeps five bits, so the tag is 0..31 and prints as "0" to "1f"; " ab " with tag 10
            // becomes the key "aba".
            tweak = tweak & 31;

            String tag = have + Integer.toHexString(tweak);
            Integer existing = count.get(tag);
            // A first sighting stores 1; later sightings of the same key add one to the stored
            // count.
            int total = existing == null ? 1 : existing + 1;
            count.put(tag, total);
        }

        return count;
    }

    /**
     * Folds at most 32 longs, read from the last back to the first, into one long. Each item is
     * reduced to 32 bits by XORing its halves before mixing, and band, marker and bandwidth carry
     * between items; a null or empty array returns a value from seed alone.
     */
    public long foldLongs(long[] values) {
        int band = seed;
        int marker = Integer.reverse(band) ^ 0x38f77227;
        int bandwidth = 955740711;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[limit - 1 - i];
            // XORs the two halves: 0x0000000100000002L reduces to 1 ^ 2 = 3.
            int reduced = (int) (item ^ (item >>> 32));

            band -= marker + (bandwidth + band) - reduced;
            int folded = band ^ reduced;

            // Two passes, each subtracting bandwidth << (band & 31) from folded.
            for (int j = 0; j < 2; j++) {
                folded -= bandwidth << (band & 31);
            }

            marker = folded ^ folded + folded;

            int burn = 4;
            // Four passes as burn goes 4, 3, 2, 1; band is reset from bandwidth + marker on each
            // one.
            while (burn-- > 0) {
                bandwidth += bandwidth * band + band * band;
                band = bandwidth + marker;
            }
        }

        long out = (long) (Integer.rotateLeft(bandwidth, 22) + marker ^ band) << 32;
        out = out ^ (bandwidth & 0xffffffffL);
        return out;
    }

    /**
     * Mixes the pair with seed into left, folded and tail, then returns the greatest common
     * divisor of |first| + (left & 0xff) + 1 and |second| + (folded & 0xff) + 1 XORed with a
     * sign-extended int signature. Both operands are at least 1, so the Euclid loop ends.
     */
    public long pairGcdHash(int first, int second) {
        int left = first ^ second ^ seed;
        int bits = Integer.bitCount(left);
        int path = 955741127;
        int flag = bits ^ 0x38f773c7 ^ (955741127 - seed ^ left + 955741127);

        // Two passes, i = 1 then 0; the else branch uses i in its update.
        for (int i = 1; i >= 0; i--) {
            if (((left | left) ^ left & 0x317) < flag) {
                path ^= left;
            } else {
                left = (seed + flag) * 943 - (left + i) * 27;
            }
        }

        int bias = flag + ((path | flag) ^ path & 0x10b);
        int route = path + (left - first - (bias + left));

        // Four passes, each mixing left with bias, route and the pass number k.
        for (int k = 0; k < 4; k++) {
            left = (left ^ bias) - (route + bias) ^ (route ^ k);
        }

        int folded = route ^ (left ^ left) + (route - route);
        int tail = bias + (Integer.lowestOneBit(left) ^ folded);

        long lhs = Math.abs((long) first);
        lhs = lhs + (left & 0xff);
        lhs = lhs + 1;

        long rhs = Math.abs((long) second);
        rhs = rhs + (folded & 0xff);
        rhs = rhs + 1;

        while (rhs != 0) {
            long tmp = lhs % rhs;
            lhs = rhs;
            rhs = tmp;
        }

        int sig = left ^ Integer.rotateLeft(folded, 19) - tail;
        // Casting sig to long sign-extends it, so a negative sig flips all upper 32 bits of the
        // gcd.
        long prod = lhs ^ (long) sig;

        return prod;
    }

    /**
     * Reads the capped text from its end and closes a piece whenever bits 0 and 2 of
     * rotateLeft(key, 18) ^ state ^ marker are both clear, so joining the pieces gives the capped
     * text reversed. key and state carry across characters.
     */
    public String[] splitFragments(String raw) {
        int state = seed;
        int key = 955741003;
        int marker = Integer.bitCount(state) ^ 0x38f7734b;
        String data = raw == null ? "" : raw;
        int limit = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int shift = ch & 31;
            // Precedence makes this (state - ((key - ch) ^ rotateLeft(key, shift))) ^ (key * ch -
            // (key ^ key)).
            int mixed = state - (key - ch ^ Integer.rotateLeft(key, shift)) ^ key * ch - (key ^ key);

            // Two passes, j = 1 then 0; >>> binds tighter than ^, so spread is mixed ^ (marker >>>
            // shift).
            for (int j = 1; j >= 0; j--) {
                int spread = mixed ^ marker >>> shift;
                mixed = spread - (spread + j) * 807;
            }

            // Two bits choose the step: 0 and 1 have their own updates, 2 and 3 share the rotate.
            int phase = (Integer.lowestOneBit(ch) ^ key) & 3;
            if (phase == 0) {
                mixed -= mixed << (marker & 31);
            } else if (phase == 1) {
                key ^= mixed ^ ch;
            } else {
                mixed = Integer.rotateRight(mixed, seed & 31) + (key + marker);
            }

            state = mixed + ((seed + mixed) * 251 + (mixed ^ ch));
            current = current.append(ch);

            int flag = Integer.rotateLeft(key, 18) ^ state ^ marker;

            if ((flag & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints with seed using one comparison that picks which of spread, base and mixed
     * are rewritten before the final rotate and XOR.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x38f771ab;
        // With int wraparound the mixed terms cancel, so base equals 955740587 + first.
        int base = 955740587 + mixed - (mixed - first);
        int reduced = reversed - base * first;
        int spread = reduced - (reduced - base);

        // (base + base) * 997 can overflow and wrap, so the branch taken is not the one real
        // arithmetic would give for large base.
        if ((base + base) * 997 >= spread) {
            spread = base - mixed - (base + spread) * 5;
            base = mixed << (first & 31);
        } else {
            mixed ^= mixed - seed + (base ^ mixed);
        }

        return Integer.rotateLeft(base, 18) ^ mixed ^ spread;
    }

}
