/*
 * Turns strings, int, long, byte and double arrays, string maps and int matrices into scrambled
 * text, packed 64-bit folds, bucket counts, sorted or grouped mixed values and split tokens. Each
 * method reads the public seed, keeps a few local int registers (mostly salt, state and mix),
 * steps them once per input item with adds, multiplies, rotates, shifts and XORs, and then masks
 * or packs them into its result. No method writes a field, so one call never changes the inputs of
 * another. A null text, array, map or matrix behaves as empty. Where a long is returned it usually
 * carries a mixed int in the high 32 bits and state in the low 32 bits.
 */
package app.hash64;

import app.hash21.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded mixing routines: each one reads at most 64 characters, 32 array
 * items or a 16x16 matrix and folds them through seed-driven integer state.
 */
public final class HashMixer11 {
    /**
     * Set once in the constructor to the same constant for every instance.
     */
    public final long stamp;
    /**
     * Starting point for every method's mixing; it is public and mutable, so changing it between
     * calls changes all later outputs, while no method here assigns it.
     */
    public int seed = 962772;

    /**
     * Sets stamp; seed keeps its field initializer value.
     */
    public HashMixer11() {
        stamp = 951399159L;
    }

    /**
     * Emits one printable char per char read, walking the text from last to first, so the output
     * length equals min(length, 64) and is empty for null or empty input.
     */
    public String scrambleText(String input) {
        int salt = seed;
        int state = 0x38b534e0 ^ Integer.bitCount(salt);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Example: for a 100-char input limit is 64, so i = 0 reads index 63 and i = 63 reads
            // index 0; indexes from 64 on are never read.
            int value = text.charAt(limit - 1 - i);
            int round = 4;
            int mixed;
            do {
                mixed = salt ^ state;
                // & binds tighter than ^, so this is (state | salt) ^ (state & 0x157); after four
                // rounds mixed holds salt ^ state from the start of the last round.
                salt ^= (state | salt) ^ state & 0x157;
            } while (--round > 0);
            int sum = state + ((state ^ mixed) + (mixed - value));
            // With wrapping int arithmetic sum - (value + sum) always equals -value, so the char
            // reaches the next step negated; e.g. 'A' (65) leaves state = -65.
            state = sum - (value + sum);
            // seed & 0x1f keeps the shift in 0..31, and >> is arithmetic, so a negative salt stays
            // negative.
            salt = (salt >> (seed & 0x1f)) + (Integer.lowestOneBit(seed) ^ state);
            int coded = (Integer.rotateLeft(mixed, 15) ^ salt ^ state) & 0x3f;
            // coded is 0..63, so adding 32 maps it onto ASCII 32..95, space through underscore.
            out.append((char) (coded + 32));
        }
        return out.toString();
    }

    /**
     * Hashes one int with seed through fixed multipliers and two rotate rounds, with no branches.
     */
    public int mixInt(int value) {
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x38b53368;
        int spread = mixed - ((mixed + mixed) * 833 ^ seed * 951399272);
        int folded = (spread + bits) * 109 + (spread ^ 0x38b53368);
        int acc = bits - (bits + 951399272) * 55;
        for (int round = 0; round < 2; round++) {
            // seed & 0x1f gives a rotate distance of 0..31; a distance of 0 leaves acc as it is.
            acc -= 996317760 - Integer.rotateRight(acc, seed & 0x1f);
        }
        // + binds tighter than ^, so this is (rotateLeft(...) + acc) ^ folded.
        return Integer.rotateLeft(951399272, 25) + acc ^ folded;
    }

    /**
     * Like scrambleText it reads from last to first and emits one char in 32..95 per char read,
     * but here each char's low five bits set a rotate distance that picks one of four update
     * branches.
     */
    public String scrambleTextReverse(String input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399435;
        int mix = swapped ^ 0x38b5340b;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int value = text.charAt(limit - 1 - i);
            int product = salt * seed;
            int shift = value & 0x1f;
            // Rotating right by value & 0x1f and keeping two bits picks bucket 0..3; e.g. 'A' (65)
            // gives shift 1, so the bucket is bits 1 and 2 of state.
            int bucket = Integer.rotateRight(state, shift) & 3;
            if (bucket == 0) {
                mix ^= state + mix + (seed ^ product);
            } else if (bucket == 1) {
                product -= mix;
            } else if (bucket == 2) {
                product ^= Integer.rotateRight(state, shift) - (mix + value);
            } else {
                state -= (seed + product) * 945;
            }
            int loop = 2;
            while (loop-- > 0) {
                // The while test decrements first, so loop is 1 in the first body and 0 in the
                // second.
                if ((mix + product) * 887 <= loop) {
                    product += (seed | mix) ^ mix & 0x279;
                } else {
                    state -= state - loop + Integer.rotateRight(state, state & 0x1f);
                }
            }
            // product << (product & 0x1f) shifts product by its own low five bits; when those are
            // 0 the term equals product.
            salt = product + ((Integer.reverse(product) ^ state) - (product << (product & 0x1f)));
            mix ^= ((value | state) ^ state & 0x26c) - (mix - salt);
            int coded = (Integer.rotateLeft(state, 14) ^ salt ^ mix) & 0x3f;
            out.append((char) (coded + 32));
        }
        return out.toString();
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input map's iteration order; each key
     * becomes prefix + key + a hex suffix from the state after that key, and each value becomes
     * String.valueOf of the original.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399685;
        int mix = reversed ^ 0x38b53505;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map instead of an exception, and a null prefix is treated as
        // empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is rekeyed like that
            // text.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Mixing uses the key's hashCode, and state carries from entry to entry, so the suffix
            // of a key depends on every key before it.
            int next = state + (state - mix ^ salt * code);
            int carry = mix + salt * next;
            state = next + ((next + code) * 385 ^ salt * carry);
            int loop = 2;
            do {
                if ((seed ^ state) > salt) {
                    salt += (state | code) ^ state & 0x369 ^ salt >>> (code & 0x1f);
                } else {
                    state += state + state + (salt >>> (carry & 0x1f));
                }
            } while (--loop > 0);
            mix = carry ^ Integer.rotateRight(state, salt & 0x1f);
            // Integer.toHexString prints the int as unsigned, in 1 to 8 lowercase hex digits with
            // no padding.
            String mixedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 20) + mix ^ salt);
            // If two entries produce the same rekeyed string, put keeps the later value in the
            // earlier entry's position.
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each item to a mixed int, then sorts the mixed values, not the inputs, by selection
     * sort; the output has min(length, 32) slots and the input array is only read.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399683;
        int mix = bits ^ 0x38b53503;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] rows = new int[size];
        for (int i = 0; i < size; i++) {
            // A fresh four-entry array per item feeds the four hops below.
            int[] deltas = new int[4];
            int value = input[i];
            int blend = salt + ((Integer.highestOneBit(mix) ^ state) + ((mix | state) ^ mix & 0x168))
                    ^ (Integer.reverse(mix) ^ mix) - (mix + seed) * 81;
            salt = blend ^ ((blend | blend) ^ blend & 0x95);
            mix = Integer.rotateLeft(state, state & 0x1f) - salt * state;
            state ^= (state ^ state) + (Integer.lowestOneBit(value) ^ salt);
            deltas[0] = state + salt;
            // state ^ state is always 0, so the second hop subtracts mix alone.
            deltas[1] = state ^ state;
            deltas[2] = state >>> (salt & 0x1f);
            deltas[3] = (value | state) ^ state & 0x23c;
            for (int hop = 0; hop < 4; hop++) {
                salt = (salt ^ Integer.reverse(salt)) - (mix - deltas[hop]);
            }
            rows[i] = Integer.rotateLeft(state, 8) + mix ^ salt;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            // Each pass finds the smallest (largest when descending) of rows[i..size-1] and swaps
            // it into slot i; e.g. {5, 2, 9} ascending picks 2 at index 1 and swaps it with 5,
            // giving {2, 5, 9}.
            int pick = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? rows[j] > rows[pick] : rows[j] < rows[pick]) {
                    pick = j;
                }
            }
            // When pick == i these three assignments leave the array unchanged.
            int swap = rows[i];
            rows[i] = rows[pick];
            rows[pick] = swap;
        }
        return rows;
    }

    /**
     * Same shape as mixAndSortInts with another mixing step: a branch on a masked comparison of
     * blend against value, then four multiplications of salt by state.
     */
    public int[] mixAndSortValues(int[] input, boolean descending) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951400125;
        int mix = bits ^ 0x38b536bd;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] rows = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int blend = mix ^ (salt + mix) * 361 - ((mix | state) ^ mix & 0x47);
            state = Integer.rotateRight(salt, state & 0x1f) ^ blend + value;
            int joined = blend | value;
            int factor;
            // The test compares (blend & 0x30a) ^ (blend | value) against value; on a match factor
            // comes from blend and state, otherwise from their difference scaled by seed.
            if ((blend & 0x30a ^ joined) == value) {
                int inner = blend + (joined ^ blend & 0xeb);
                factor = inner ^ ((state | value) ^ state & 0x28b) - (state - inner);
            } else {
                factor = state * seed - blend * seed;
            }
            mix = factor * value - (state >> (seed & 0x1f));
            Integer.rotateRight(mix, state & 0x1f);
            for (int loop = 0; loop < 4; loop++) {
                // salt is multiplied by the same state four times, i.e. by state to the fourth
                // power modulo 2^32.
                salt *= state;
            }
            salt += mix << (salt & 0x1f);
            rows[i] = Integer.rotateLeft(state, 6) + mix ^ salt;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            // Because the comparison is strict, among equal values the first one found stays the
            // pick.
            int pick = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? rows[j] > rows[pick] : rows[j] < rows[pick]) {
                    pick = j;
                }
            }
            int swap = rows[i];
            rows[i] = rows[pick];
            rows[pick] = swap;
        }
        return rows;
    }

    /**
     * Produces min(64, max(0, count)) longs from seed and count alone, so a zero or negative count
     * gives an empty list and any count over 64 gives 64 items.
     */
    public List<Long> generateLongs(int count) {
        // count enters the starting register as well as the length, so the list for one count need
        // not be a prefix of the list for a larger count.
        int span = seed ^ count;
        int bits = Integer.bitCount(span);
        int state = 951399629;
        int mix = bits ^ 0x38b534cd;
        List<Long> rows = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            state += (span + span) * 203;
            mix = Integer.rotateLeft(mix, span & 0x1f) ^ mix * seed;
            // size - 1 - i & 0x1f parses as (size - 1 - i) & 0x1f, so the shift is the number of
            // items still to come, taken modulo 32.
            span = Integer.rotateRight(state, state & 0x1f) + (mix << (size - 1 - i & 0x1f) ^ (Integer.reverseBytes(state) ^ state));
            int loop = 2;
            while (loop-- > 0) {
                if ((mix ^ loop) != span) {
                    mix ^= Integer.rotateLeft(mix, span & 0x1f);
                } else {
                    state += Integer.rotateLeft(span, seed & 0x1f) + (state >>> (mix & 0x1f));
                }
            }
            int loop2 = 3;
            do {
                // In the do-while loop2 is 3, 2 and then 1, so the test compares span ^ loop2
                // against each of those.
                if ((span ^ loop2) >= loop2) {
                    state += (seed + state) * 409;
                } else {
                    span = Integer.rotateRight(mix, state & 0x1f) + (span ^ mix);
                }
            } while (--loop2 > 0);
            // << binds tighter than &, which binds tighter than ^, so the high 32 bits hold the
            // mixed int and the low 32 bits hold state; masking with 0xffffffffL stops a negative
            // state from sign-extending into the high word.
            rows.add(Long.valueOf((long) (Integer.rotateLeft(state, 18) ^ span ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return rows;
    }

    /**
     * Counts the chars in reading order into 16 buckets; each char adds 1 to 4 to one bucket, so
     * the bucket total lies between limit and 4 * limit.
     */
    public int[] hashHistogram(String input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399171;
        int mix = swapped ^ 0x38b53303;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            int[] deltas = new int[4];
            int value = text.charAt(i);
            deltas[0] = state - mix;
            deltas[1] = Integer.bitCount(value) ^ state;
            deltas[2] = mix ^ value;
            int shift = value & 0x1f;
            // >> is arithmetic, so for a negative mix the vacated bits fill with ones.
            deltas[3] = mix >> shift;
            for (int hop = 0; hop < 4; hop++) {
                salt += deltas[hop] + mix;
            }
            // The branch depends on the running salt and state, so the same char can take
            // different branches at different positions.
            if (state + salt <= value) {
                salt -= (mix ^ mix) + seed * state;
                mix = salt + value ^ Integer.rotateRight(salt, salt & 0x1f);
            } else {
                state += Integer.rotateRight(state, salt & 0x1f) - ((seed | state) ^ state & 0x25f);
            }
            state -= (salt + mix) * 275;
            int blend = salt ^ ((value | salt) ^ salt & 0x3a4 ^ mix + mix);
            salt = blend + Integer.rotateLeft(mix, blend & 0x1f);
            int spread = mix + ((mix + salt) * 47 - (state + state) * 753);
            mix = spread + (Integer.rotateLeft(state, shift) + spread * spread);
            // Clearing the sign bit keeps codeKey non-negative, so % 16 always gives an index in
            // 0..15.
            int codeKey = (Integer.rotateLeft(state, 9) ^ salt ^ mix) & 0x7fffffff;
            // mix & 3 is 0..3, so each char adds 1 to 4; e.g. mix ending in binary 10 adds 3.
            buckets[codeKey % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per item, where out[i] is the XOR of the packed values of items 0..i and
     * the running value starts at 0.
     */
    public long[] cumulativeLongs(int[] input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951400121;
        int mix = reversed ^ 0x38b536b9;
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long sum = 0L;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int blend = salt - (((state | salt) ^ state & 0x167) + mix * state);
            // The ternary picks one of two blends by a signed comparison of reverse(seed) ^ blend
            // with blend, then XORs the pick with state before adding the rotated state.
            salt = (((Integer.reverse(seed) ^ blend) < blend
                    ? blend + Integer.rotateLeft(state, mix & 0x1f) + (seed + mix - ((mix | state) ^ mix & 0x192))
                    : blend - (Integer.rotateLeft(blend, mix & 0x1f) + (mix - blend))) ^ state) + Integer.rotateRight(state, seed & 0x1f);
            state += salt >> (salt & 0x1f);
            for (int loop = 0; loop < 4; loop++) {
                // The counter enters as salt - loop, so the four rounds add salt, salt - 1, salt -
                // 2 and salt - 3 respectively.
                state = (state ^ ((salt + value) * 357 ^ state >> (state & 0x1f))) + (salt - loop);
            }
            // Because sum is built by XOR, out[1] ^ out[0] recovers item 1's packed value.
            sum ^= (long) (Integer.rotateLeft(state, 24) + mix ^ salt) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the chars, in order, into pieces whose concatenation is exactly the prefix read; a
     * piece ends after a char when three low bits of the mixed state are zero, so no piece is
     * empty and the final partial piece is kept.
     */
    public List<String> splitChunks(String input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399189;
        int mix = reversed ^ 0x38b53315;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int value = text.charAt(i);
            int sum = state + (salt + value);
            // & binds before ^, so this is (salt | mix) ^ (salt & 0x25f), and & 3 keeps its two
            // low bits as the branch number.
            int bucket = ((salt | mix) ^ salt & 0x25f) & 3;
            if (bucket == 0) {
                mix -= Integer.rotateLeft(sum, mix & 0x1f);
            } else if (bucket == 1) {
                salt -= (mix >> (salt & 0x1f)) - salt * sum;
            } else if (bucket == 2) {
                mix -= (Integer.highestOneBit(sum) ^ mix) + ((sum | value) ^ sum & 0x8a);
            } else {
                sum += salt - salt;
            }
            salt = (salt & 0x92 ^ (salt | sum)) + (mix - seed);
            mix += mix - sum;
            state = Integer.rotateRight(sum, sum & 0x1f);
            chunk.append((char) value);
            // The cut test uses the state after this char, so the char is included in the piece it
            // closes.
            if ((7 & (Integer.rotateLeft(state, 7) - mix ^ salt)) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Without this, chars after the last cut would be lost; for empty input nothing is added
        // and the list is empty.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Counts the chars, read from last to first, into 4 buckets, adding (state & 3) + 1, that is 1
     * to 4, per char.
     */
    public int[] bucketCounts(String input) {
        int salt = seed;
        int state = 0x38b535ee ^ Integer.reverse(salt);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(limit - 1 - i);
            int loop = 3;
            int spun;
            // Three rounds run, and only the last round's spun reaches scaled and blend.
            do {
                spun = Integer.rotateLeft(salt, seed & 0x1f) ^ (salt + code) * 411;
                salt += (salt + state) * 737 + (spun >>> (state & 0x1f));
            } while (--loop > 0);
            int scaled = (salt + spun) * 901;
            int blend = spun - (Integer.bitCount(scaled) ^ state);
            state -= blend ^ code;
            salt = scaled + Integer.rotateLeft(blend, code & 0x1f) - ((Integer.reverseBytes(code) ^ blend) + state * state);
            // Masking with 0x7fffffff makes the value non-negative before % 4, so the index stays
            // in 0..3.
            buckets[((Integer.rotateLeft(blend, 30) + state ^ salt) & 0x7fffffff) % 4] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes one int with seed; the three-round loop either scales bits or resets span from it,
     * depending on a test that reads only bits.
     */
    public int mixValue(int value) {
        int span = seed ^ value;
        int bits = Integer.bitCount(span) ^ 0x38b53367;
        for (int loop = 0; loop < 3; loop++) {
            // Masks apply before ^ and |, so the test is ((bits | 0x38b53367) ^ (bits & 0x192)) <=
            // 951399271, compared as signed ints.
            if (((bits | 0x38b53367) ^ bits & 0x192) <= 951399271) {
                bits = (bits + bits) * 411;
            } else {
                span = seed + bits;
            }
        }
        int spread = 951399271 + (951399271 >>> (span & 0x1f) ^ (Integer.lowestOneBit(value) ^ bits));
        int product = bits * span;
        // product - product is always 0, so carry is 0 unless the first branch below adds to it,
        // and only then does the final ^ carry change the result.
        int carry = product - product;
        Integer.rotateLeft(spread, seed & 0x1f);
        int scaled = seed * spread;
        int result;
        // Signed comparison: a left side with the top bit set counts as smaller than any
        // non-negative spread.
        if (((spread | value) ^ spread & 0x2b8) > spread) {
            result = scaled + (Integer.reverseBytes(scaled) ^ scaled);
            carry += Integer.rotateRight(spread, value & 0x1f) ^ (Integer.bitCount(result) ^ spread);
        } else {
            result = scaled - (carry + scaled);
        }
        return Integer.rotateLeft(spread, 18) - result ^ carry;
    }

    /**
     * Splits the chars read from last to first, so the tokens joined in order spell the prefix
     * reversed; a token ends when the low three bits of the mixed value are zero.
     */
    public String[] splitTokens(String input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951400119;
        int mix = reversed ^ 0x38b536b7;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // E.g. "abc" is visited as 'c', 'b', 'a', and a cut after 'b' gives tokens "cb" and
            // "a".
            int code = text.charAt(limit - 1 - i);
            Integer.rotateLeft(state, code & 0x1f);
            Integer.highestOneBit(code);
            for (int loop = 0; loop < 4; loop++) {
                // The rotate distance is salt & 0x1f, which changes every round because salt
                // changes.
                salt ^= Integer.rotateRight(mix, salt & 0x1f);
            }
            salt -= state * mix;
            int doubled = (state + state) * 689;
            state = Integer.rotateLeft(doubled, doubled & 0x1f);
            int carry = mix - (state - state);
            mix = carry + (seed * salt ^ carry + code);
            token.append((char) code);
            if (((Integer.rotateLeft(state, 25) + mix ^ salt) & 7) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        // Converts to an array of exact size; an empty list gives a zero-length array, never null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the chars in order on the same low-three-bits rule as splitChunks with a different
     * register update, so the tokens concatenate back to the prefix read.
     */
    public String[] splitByHash(String input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399511;
        int mix = bits ^ 0x38b53457;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(i);
            for (int loop = 0; loop < 3; loop++) {
                // state is recomputed three times from itself, salt and mix; salt and mix stay
                // fixed inside this loop.
                state = (state & 0x201 ^ (state | salt)) + Integer.rotateLeft(mix, mix & 0x1f);
            }
            mix = (salt + state) * 95;
            // salt is reset for each char from mix plus the char code, which is how the char
            // enters the state.
            salt = mix + code;
            state += (seed + state) * 515 ^ (salt ^ state);
            token.append((char) code);
            // Cuts after the current char when bits 0..2 of the mixed value are all zero.
            if (((Integer.rotateLeft(state, 22) ^ salt ^ mix) & 7) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the chars, read from last to first, into 11 buckets, adding 1 to 4 per char from the
     * low two bits of mix.
     */
    public int[] hashBuckets(String input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399897;
        int mix = swapped ^ 0x38b535d9;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(limit - 1 - i);
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(salt, shift);
            int carry = mix - (rotated + salt * seed);
            salt += state * salt + (salt + salt) * 401;
            int blend = carry + (salt + code) * 479;
            int bucket = ((state | state) ^ state & 0x1e2) & 3;
            if (bucket == 0) {
                blend ^= (blend | blend) ^ blend & 0xb;
            } else if (bucket == 1) {
                int sum = state + salt;
                salt += sum ^ sum;
            } else if (bucket == 2) {
                salt ^= blend - seed + (blend + code);
            } else if (bucket == 3) {
                salt ^= (blend ^ state) - (blend >> (salt & 0x1f));
            } else {
                state ^= Integer.rotateLeft(blend, shift);
            }
            state -= (code + blend) * 913;
            mix = blend ^ (blend + salt) * 547;
            // The sign bit is cleared before % 11, so the index lies in 0..10.
            buckets[((Integer.rotateLeft(state, 2) - mix ^ salt) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts items under keys made of the trimmed string plus a hex tag from 0 to 1f; the map
     * keeps first-seen order and each count is how many items produced that exact key.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399301;
        int mix = reversed ^ 0x38b53385;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String entry = input[i];
            // A null item hashes as 0 and trims to the empty string, so its key is only the hex
            // tag.
            int code = entry == null ? 0 : entry.hashCode();
            mix += Integer.bitCount(salt) ^ state;
            salt ^= Integer.bitCount(code) ^ state;
            state += (salt | code) ^ salt & 0x2c9;
            int loop = 2;
            do {
                if (mix + salt < state) {
                    state ^= mix - code + (state + mix);
                } else {
                    state = (mix << (seed & 0x1f)) + (state - seed);
                }
            } while (--loop > 0);
            int loop2 = 4;
            while (loop2-- > 0) {
                state = state - (state + salt + (state ^ code)) ^ (seed ^ salt) - Integer.rotateRight(mix, mix & 0x1f);
            }
            String base = entry == null ? "" : entry.trim();
            // The tag is five bits printed by toHexString without padding, e.g. 5 gives "5" and 26
            // gives "1a"; equal trimmed strings can land under different keys because the tag
            // depends on the running state.
            String key = base + Integer.toHexString((Integer.rotateLeft(state, 14) ^ salt ^ mix) & 0x1f);
            // A new key starts at 1; an existing key is re-put with count + 1, which keeps its
            // first position in the LinkedHashMap.
            Integer current = out.get(key);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Folds the longs into one packed long; an empty or null array returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951400115;
        int mix = bits ^ 0x38b536b3;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long value = input[i];
            // XOR of the high and low halves folds the long into one int, e.g. 0x0000000100000002L
            // gives 3.
            int part = (int) (value ^ value >>> 32);
            int sum = salt + state;
            // Since 101 leaves remainder 1 mod 4, (sum * 101) & 3 equals sum & 3, so buckets 2 and
            // 3 both take the last branch.
            int bucket = sum * 101 & 3;
            if (bucket == 0) {
                mix += seed + state + (mix - salt);
            } else if (bucket == 1) {
                state = mix ^ part ^ sum;
            } else {
                salt += mix ^ part ^ state >>> (salt & 0x1f);
            }
            int spun = salt + Integer.rotateLeft(mix, part & 0x1f);
            salt = spun - Integer.rotateRight(spun, mix & 0x1f);
            int blend = state ^ part ^ ((salt | state) ^ salt & 0xb5);
            state = (salt >> (blend & 0x1f)) - (blend - mix);
        }
        // Packs like the other folds: the mixed int in the high word, state unsigned in the low
        // word.
        return (long) (Integer.rotateLeft(state, 7) - mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the chars read from last to first, ending a token whenever bit 0 of the mixed value
     * is zero; the tokens joined in order spell the prefix reversed.
     */
    public String[] splitAtMarks(String input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399535;
        int mix = swapped ^ 0x38b5346f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(limit - 1 - i);
            // Rotating state by its own low five bits and keeping two bits means state alone picks
            // the branch here.
            int bucket = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (bucket == 0) {
                state -= salt;
                state ^= Integer.rotateLeft(salt, code & 0x1f);
            } else if (bucket == 1) {
                state ^= (seed + mix) * 369;
            } else if (bucket == 2) {
                salt = ((salt | state) ^ state & 0xc1) + (state + code);
            } else {
                state = mix - salt;
            }
            Integer.rotateLeft(state, state & 0x1f);
            int shift = code & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int loop = 0; loop < 4; loop++) {
                mix ^= state * salt;
            }
            int blend = mix - ((salt >>> (salt & 0x1f)) + (Integer.bitCount(mix) ^ salt));
            state = (seed ^ blend) - Integer.rotateLeft(salt, shift);
            mix = blend ^ (Integer.lowestOneBit(blend) ^ state);
            token.append((char) code);
            // Only bit 0 is tested here, while splitChunks tests three bits.
            if (((Integer.rotateLeft(state, 29) ^ salt ^ mix) & 1) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running totals: sum starts at 0 and each item's packed value is subtracted with
     * wrapping long arithmetic, so out[i] is the negated sum of packed values 0..i.
     */
    public long[] accumulateLongs(int[] input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399391;
        int mix = reversed ^ 0x38b533df;
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long sum = 0L;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            Integer.rotateRight(mix, mix & 0x1f);
            for (int loop = 0; loop < 4; loop++) {
                // Each round sets state to 2 * state + seed, so four rounds give 16 * state + 15 *
                // seed modulo 2^32.
                state += seed + state;
            }
            int blend = state ^ salt >>> (state & 0x1f);
            salt = salt - (value ^ blend) + (Integer.reverse(mix) ^ blend);
            // lowestOneBit(salt) is 0 when salt is 0 and otherwise a single set bit, so this flips
            // at most one bit of mix.
            mix ^= Integer.lowestOneBit(salt);
            state = blend - (mix + mix);
            sum -= (long) (Integer.rotateLeft(state, 21) - mix ^ salt) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int with no loop; heft * heft & 3 picks one of four
     * updates.
     */
    public int combineInts(int left, int right) {
        int span = right ^ left ^ seed;
        int bits = Integer.bitCount(span) ^ 0x38b53301;
        int heft = span + (951399169 + left) * 257;
        // bits << (heft & 0x1f) shifts by only the low five bits of heft, which is also all Java
        // uses for an int shift.
        int carry = 951399169 - (Integer.bitCount(bits) ^ heft ^ bits << (heft & 0x1f));
        int bucket = heft * heft & 3;
        if (bucket == 0) {
            // Expands to carry = carry + left + heft with wraparound.
            carry -= carry - left - (heft + carry);
        } else if (bucket == 1) {
            bits = carry ^ seed;
        } else if (bucket == 2) {
            bits += (Integer.reverse(left) ^ heft) - seed * carry;
        } else {
            bits = ((heft | bits) ^ heft & 0x9e) - Integer.rotateLeft(bits, left & 0x1f);
        }
        int bend = heft - (Integer.rotateRight(bits, bits & 0x1f) - ((heft | bits) ^ heft & 0x28c)) + (carry ^ carry);
        // Parses as (rotateLeft(carry, 12) + bits) ^ bend.
        return Integer.rotateLeft(carry, 12) + bits ^ bend;
    }

    /**
     * Emits one char in 32..95 per char, reading forward; each char enters through both salt and
     * state.
     */
    public String digestText(String input) {
        int salt = seed;
        int state = Integer.reverseBytes(salt) ^ 0x38b5336c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(i);
            salt = (salt ^ (salt ^ 0x38b5336c) - (state - code)) - 1396097024;
            // Parses as (state & 0x2da) ^ (code | state).
            state = state & 0x2da ^ (code | state);
            Integer.rotateRight(salt, 12);
            for (int loop = 0; loop < 4; loop++) {
                salt ^= Integer.rotateLeft(951399276, state & 0x1f);
            }
            // The rotated constant is the same every step, so the output varies only through state
            // and salt.
            int coded = (Integer.rotateLeft(951399276, 24) + state ^ salt) & 0x3f;
            out.append((char) (coded + 32));
        }
        return out.toString();
    }

    /**
     * Folds the matrix into one packed long, rows top to bottom and each row left to right; null
     * rows are skipped and ragged rows use their own length.
     */
    public long foldMatrix(int[][] input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399344;
        int mix = reversed ^ 0x38b533b0;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            // Skipping leaves the registers unchanged, so a null row gives the same result as an
            // empty row.
            if (input[r] == null) continue;
            int cols = Math.min(input[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = input[r][c];
                int part = Integer.lowestOneBit(state) ^ salt ^ state;
                int carry = salt - seed * salt;
                int loop = 3;
                do {
                    // mix << (mix & 0x1f) shifts mix by its own low five bits, and the comparison
                    // with part is signed.
                    if (mix << (mix & 0x1f) >= part) {
                        carry = Integer.rotateRight(mix, carry & 0x1f);
                    } else {
                        mix ^= Integer.rotateRight(mix, carry & 0x1f);
                    }
                } while (--loop > 0);
                mix = (carry + part) * 641 - (carry - part);
                state = (part + part) * 621 ^ part;
                int loop2 = 4;
                while (loop2-- > 0) {
                    int shift = carry & 0x1f;
                    // Holds for any non-negative state and for a shift of 0; for a negative state
                    // with a nonzero shift, >>> gives a non-negative value larger than state, so
                    // the second branch runs.
                    if (state >>> shift <= state) {
                        carry = Integer.rotateLeft(carry, shift) ^ carry - value;
                    } else {
                        mix += (state ^ mix) + (state + loop2) * 623;
                    }
                }
                salt = carry - carry * mix;
            }
        }
        return (long) (Integer.rotateLeft(state, 20) + mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds the matrix in row order like foldMatrix, with one branch per cell on whether carry,
     * rotated right by the cell's low five bits, is below the cell as a signed int.
     */
    public long hash64(int[][] input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399240;
        int mix = swapped ^ 0x38b53348;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            if (input[r] == null) continue;
            int cols = Math.min(input[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = input[r][c];
                int blend = salt - (state + mix);
                int carry = mix + state * blend;
                if (Integer.rotateRight(carry, value & 0x1f) < value) {
                    salt = blend ^ carry >>> (carry & 0x1f);
                    state -= seed ^ carry;
                } else {
                    salt = blend ^ blend * blend - Integer.rotateLeft(blend, blend & 0x1f);
                }
                state ^= salt + state;
                mix = carry ^ salt - seed;
            }
        }
        // Packs the XOR of three registers into the high word and state into the low word; an
        // empty or null matrix returns the packing of the starting values.
        return (long) (Integer.rotateLeft(state, 20) ^ salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int; left also enters the state update on its own, so
     * swapping left and right can change the result even though span is symmetric.
     */
    public int mixPair(int left, int right) {
        int span = right ^ left ^ seed;
        int bits = Integer.bitCount(span);
        int state = 951400123;
        int mix = bits ^ 0x38b536bb;
        int square = span ^ mix * mix;
        int spread = mix - (square - mix ^ Integer.rotateLeft(square, 27));
        int result = spread - (Integer.rotateLeft(spread, 27) - (square - 951400123));
        // diff depends only on seed, not on left or right.
        int diff = 1902800246 - (Integer.rotateRight(951400123, seed & 0x1f) ^ 0xb5cd1fe4);
        int shift = result & 0x1f;
        // Only rotations of the constant by result's low five bits that come out above 18, as
        // signed ints, take the first branch.
        if (Integer.rotateLeft(951400123, shift) > 18) {
            state = 951400123 - (Integer.rotateRight(951400123, left & 0x1f) + (result + left) * 131)
                    + (Integer.rotateLeft(result, shift) - (diff - left));
        } else {
            result ^= diff * diff;
        }
        return Integer.rotateLeft(state, 12) - result ^ diff;
    }

    /**
     * Hashes one int with seed through three rounds that square acc and feed it back into state.
     */
    public int mixSingle(int value) {
        int span = value ^ seed;
        int reversed = Integer.reverse(span);
        int state = 951399307;
        int mix = reversed ^ 0x38b5338b;
        int spread = span + Integer.rotateRight(mix, span & 0x1f);
        int acc = mix - Integer.rotateLeft(spread, seed & 0x1f);
        for (int loop = 0; loop < 3; loop++) {
            acc += (state + state) * 259 ^ state - seed;
            // acc * acc wraps modulo 2^32, and XOR with acc ^ loop varies each round by the
            // counter 0, 1, 2.
            state = acc * acc ^ (acc ^ loop);
        }
        // spread ^ (x ^ spread) equals x, so folded is Integer.reverse(acc).
        int folded = spread ^ (Integer.reverse(acc) ^ spread);
        int result = folded - seed + (Integer.lowestOneBit(folded) ^ state);
        // Parses as folded ^ (rotateLeft(state, 1) + result).
        return folded ^ Integer.rotateLeft(state, 1) + result;
    }

    /**
     * Folds the matrix in row order into a packed long; each cell builds two deltas that drive two
     * salt updates.
     */
    public long foldMatrixAlt(int[][] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399780;
        int mix = bits ^ 0x38b53564;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            if (input[r] == null) continue;
            int cols = Math.min(input[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int[] deltas = new int[2];
                int value = input[r][c];
                int blend = state ^ (salt + value) * 641;
                int carry = blend - ((salt + seed) * 893 + (blend + seed));
                deltas[0] = value ^ mix;
                deltas[1] = Integer.rotateLeft(mix, seed & 0x1f);
                for (int loop = 0; loop < 2; loop++) {
                    // deltas[loop] & 0x1f sets the rotate distance, so the first round depends on
                    // value ^ mix and the second on mix rotated by seed.
                    salt += carry * salt - Integer.rotateLeft(carry, deltas[loop] & 0x1f);
                }
                salt -= Integer.reverse(salt) ^ mix;
                state = carry - (carry + salt);
                mix ^= (seed | salt) ^ salt & 0x3ad;
            }
        }
        return (long) (Integer.rotateLeft(state, 21) - mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds the longs into a packed long, reading from the last of the items read back to the
     * first; each long is folded to an int by XOR of its halves.
     */
    public long checksumLongs(long[] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399249;
        int mix = bits ^ 0x38b53351;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            // size - 1 - i runs from size - 1 down to 0, so for a 40-item array items 31 down to 0
            // are read and 32..39 are ignored.
            long value = input[size - 1 - i];
            int part = (int) (value ^ value >>> 32);
            // Signed test on the wrapped product (salt + mix) * 251; only values above 9 take the
            // first branch.
            if ((salt + mix) * 251 > 9) {
                state = (salt | part) ^ salt & 0x9d;
                mix ^= seed ^ mix ^ mix * mix;
            } else {
                salt = (seed ^ mix) - ((state | mix) ^ state & 0x29);
            }
            int[] deltas = new int[3];
            int blend = mix ^ (state + salt) * 863;
            int spread = blend ^ ((blend | state) ^ blend & 0x3dd) + blend * seed;
            mix = spread ^ ((spread | seed) ^ spread & 0x198) + (state >>> (spread & 0x1f));
            deltas[0] = part + salt;
            deltas[1] = Integer.reverse(salt) ^ mix;
            deltas[2] = state >> (salt & 0x1f);
            for (int loop = 0; loop < 3; loop++) {
                // Each of the three rounds adds (deltas[loop] ^ salt) - salt * salt; salt stays
                // fixed, so only the delta differs between rounds.
                state += (deltas[loop] ^ salt) - salt * salt;
            }
        }
        return (long) (Integer.rotateLeft(state, 4) + mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int; the branch depends on the bit count of span, and left
     * also sets a rotate distance in one branch.
     */
    public int mixPairAlt(int left, int right) {
        int span = right ^ left ^ seed;
        int bits = Integer.bitCount(span);
        int state = 951399867;
        int mix = bits ^ 0x38b535bb;
        int loop = 3;
        // Parses as (951399867 * mix) & 3, the low two bits of the wrapped product.
        int bucket = 951399867 * mix & 3;
        if (bucket == 0) {
            span += (span + 951399867) * 135 ^ span << 27;
        } else if (bucket == 1) {
            int diff = span - seed;
            state = Integer.rotateLeft(span, 27) + diff;
        } else {
            // In this branch bucket is 2 or 3; the ternary takes the second form for 2 and the
            // first for 3.
            state = bucket != 2 ? 0x38b535bb ^ (Integer.rotateRight(mix, left & 0x1f) ^ Integer.rotateRight(951399867, 27))
                    : 0x38b535bb ^ Integer.reverse(mix) ^ (0x38b535bb ^ span);
        }
        int doubled = mix + mix;
        int offset = state - doubled;
        while (loop-- > 0) {
            span = seed + mix ^ doubled * 841;
        }
        int tail = mix - ((Integer.highestOneBit(mix) ^ mix) + Integer.rotateLeft(mix, offset & 0x1f));
        return doubled * 167 ^ span ^ Integer.rotateLeft(offset, 22) + tail;
    }

    /**
     * Derives two positive longs from left, right and mixed ints, runs Euclid's algorithm on them,
     * and returns their greatest common divisor XORed with a mixed int.
     */
    public long gcdLong(int left, int right) {
        int span = left ^ right ^ seed;
        int bits = Integer.bitCount(span) ^ 0x38b5353f;
        int spread = 0x38b5353f ^ bits * 951399743 - (bits >> (left & 0x1f));
        if ((Integer.bitCount(spread) ^ bits) < left) {
            Integer.rotateLeft(spread, span & 0x1f);
            spread = bits << (bits & 0x1f);
        } else {
            int sum = bits + left;
            bits = sum * 137 - sum * 731;
        }
        for (int loop = 0; loop < 4; loop++) {
            int square = span ^ bits * bits;
            span = square - bits * square;
        }
        int s = span + (Integer.rotateLeft(span, seed & 0x1f) ^ (Integer.bitCount(spread) ^ bits));
        // spread ^ spread is 0, so t reduces to spread + (spread ^ left).
        int t = spread - ((spread ^ spread) - (spread ^ left));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative int; adding 0..255 and 1 makes a and b at least 1.
        long a = Math.abs((long) left) + (s & 0xff) + 1L;
        long b = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // The a == 0 check runs before each %, so no division by zero can occur; e.g. a = 12,
            // b = 18 steps through (18, 12), (12, 6), (6, 0) and returns with previous = 6, the
            // gcd.
            long previous = a;
            a = b;
            if (a == 0L) {
                // The int on the right is sign-extended when XORed with the long, so a negative
                // value flips all 32 high bits of the gcd.
                return previous ^ (s ^ Integer.rotateLeft(t, 15) + bits);
            }
            b = previous % a;
        }
    }

    /**
     * Emits one char in 32..95 for each position, walking the positions from last to first.
     */
    public String digestTextAlt(String input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399527;
        int mix = reversed ^ 0x38b53467;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int blend = salt - (state + state) * 229;
            // seed & 0x1f fixes the rotate distance, so the branch follows bits of mix only.
            int bucket = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (bucket == 0) {
                int rotated = Integer.rotateRight(state, blend & 0x1f);
                state = state + seed + rotated;
            } else if (bucket == 1) {
                blend = mix + state;
            } else {
                state += mix - blend;
            }
            int spread = state ^ state - blend - (state - state);
            salt = blend + (seed + spread + (spread ^ Integer.lowestOneBit(spread)));
            // state is rebuilt from mix alone here, so the branch update above reaches later steps
            // only through salt.
            state = (mix + mix) * 343;
            int coded = (Integer.rotateLeft(state, 1) - mix ^ salt) & 0x3f;
            out.append((char) (coded + 32));
        }
        return out.toString();
    }

    /**
     * Hashes one int with seed through three rounds that change only state, then folds state, span
     * and mix.
     */
    public int mixSingleAlt(int value) {
        int span = value ^ seed;
        int swapped = Integer.reverseBytes(span);
        int state = 951399933;
        int mix = swapped ^ 0x38b535fd;
        int loop = 3;
        do {
            // Signed test: (state + span) * 899 wraps, so a large sum can go negative and take the
            // second branch.
            if ((state + span) * 899 >= 19) {
                state -= (span ^ state) - state * state;
            } else {
                // In the do-while loop is 3, 2 and 1, since it is decremented after the body.
                state = state ^ mix ^ mix * loop;
            }
        } while (--loop > 0);
        int spread = state - (span + mix);
        int folded = mix - (mix ^ spread);
        // folded << (folded & 0x1f) shifts folded by its own low five bits.
        return span ^ Integer.rotateLeft(spread, 6) ^ (folded ^ folded << (folded & 0x1f));
    }

    /**
     * Emits one char in 32..95 per char, reading forward; each char is added to state together
     * with a fixed constant before anything else.
     */
    public String digestTextPlain(String input) {
        int salt = seed;
        int state = Integer.bitCount(salt) ^ 0x38b5348c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int sum = state + (text.charAt(i) + 951399564);
            // Parses as (salt & 0x349) ^ salt, which is salt with the bits of 0x349 cleared.
            int masked = salt & 0x349 ^ (salt | salt);
            state = sum ^ sum * masked;
            int blend = masked - ((951399564 >>> (state & 0x1f)) + state * 951399564);
            int shift = blend & 0x1f;
            Integer.rotateLeft(951399564, shift);
            Integer.rotateLeft(951399564, shift);
            for (int loop = 0; loop < 3; loop++) {
                // blend - blend is 0, so each round XORs blend with highestOneBit(state) ^ state;
                // three rounds leave that XOR applied once.
                blend ^= blend - blend ^ (Integer.highestOneBit(state) ^ state);
            }
            salt = blend - (Integer.bitCount(seed) ^ 0x38b5348c ^ (seed + blend) * 407);
            int coded = (Integer.rotateLeft(951399564, 20) ^ salt ^ state) & 0x3f;
            out.append((char) (coded + 32));
        }
        return out.toString();
    }

    /**
     * Splits the chars in order, ending a token when the low two bits of the mixed value are zero;
     * the tokens concatenate back to the prefix read.
     */
    public String[] splitWords(String input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399764;
        int mix = bits ^ 0x38b53554;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(i);
            Integer.rotateLeft(mix, state & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                salt += state >> (salt & 0x1f) ^ mix * mix;
            }
            int sum = mix + (seed ^ mix);
            mix = sum - (sum >> (salt & 0x1f));
            int blend = mix ^ state;
            int carry = salt + (Integer.lowestOneBit(mix) ^ state ^ blend);
            state -= ((state | mix) ^ state & 0x281) - blend;
            // mix >> (seed & 0x1f) is an arithmetic shift compared as signed with carry; the first
            // branch rebuilds state from mix rotated by the char.
            if (mix >> (seed & 0x1f) < carry) {
                state = Integer.rotateRight(mix, code & 0x1f);
                salt = carry ^ carry - code + Integer.rotateRight(state, state & 0x1f);
            } else {
                salt = carry - (state + state + Integer.rotateRight(state, code & 0x1f));
            }
            token.append((char) code);
            // Two bits are tested here, against three in splitChunks and one in splitAtMarks.
            if (((Integer.rotateLeft(state, 7) - mix ^ salt) & 3) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low 8 bits of a mixed int; key and
     * seed set the start, and each input byte enters only as a shift distance.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int span = key ^ seed;
        int bits = Integer.bitCount(span);
        int state = 951399740;
        int mix = bits ^ 0x38b5353c;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = input[i];
            int blend = mix - span * mix;
            mix = blend + (state >>> (seed & 0x1f) ^ (Integer.reverse(blend) ^ span));
            // value & 0x1f takes the byte's low five bits; sign extension of a negative byte does
            // not change them, so bytes with equal low five bits affect the step alike.
            int carry = span - (state + state - (mix >>> (value & 0x1f)));
            // carry - seed can wrap, so the > 1 test is on the wrapped int.
            if (carry - seed > 1) {
                state ^= mix ^ seed;
            } else {
                carry ^= carry << (carry & 0x1f);
            }
            // mix - mix is 0, so span becomes carry.
            span = carry ^ mix - mix;
            state -= (seed + mix) * 253;
            // The cast keeps only bits 0..7 of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ span ^ mix);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per char read from last to first.
     */
    public String scrambleTextAlt(String input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399560;
        int mix = bits ^ 0x38b53488;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(limit - 1 - i);
            int sum = mix + ((state ^ code) + (state + mix) * 583);
            int blend = state - (state + code - (sum + salt));
            // sum - (sum - code) equals code with wrapping arithmetic, so spread is the char code
            // and shift its low five bits; e.g. 'a' (97) gives shift 1.
            int spread = sum - (sum - code);
            int shift = spread & 0x1f;
            // When the rotated salt differs from blend the added term is blend ^ blend, which is
            // 0, so carry equals spread.
            int carry = spread + (Integer.rotateRight(salt, shift) != blend ? blend ^ blend
                    : Integer.rotateLeft(blend, shift) + ((seed | blend) ^ blend & 0x2e9));
            state = blend ^ (blend + blend) * 85 + salt * carry;
            // A signed comparison against salt picks one of two ways to rebuild mix.
            if ((Integer.highestOneBit(code) ^ carry) <= salt) {
                mix = carry >>> (seed & 0x1f) ^ (salt + salt) * 705 + (Integer.bitCount(code) ^ salt);
            } else {
                mix = carry - ((salt >>> (salt & 0x1f)) - (salt - state));
            }
            int coded = (Integer.rotateLeft(state, 4) + mix ^ salt) & 0x3f;
            out.append((char) (coded + 32));
        }
        return out.toString();
    }

    /**
     * Returns each input times (k + 1) / (|mix| + 1) with k in 0..127, so every factor is positive
     * and at most 128; zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399993;
        int mix = bits ^ 0x38b53639;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int[] deltas = new int[4];
            // The cast keeps the low 32 bits of the double's bit pattern, so the high word, which
            // holds the sign and exponent, does not enter the mix.
            int low = (int) Double.doubleToLongBits(input[i]);
            deltas[0] = Integer.reverse(state) ^ mix;
            deltas[1] = (salt + seed) * 801;
            deltas[2] = seed + mix;
            deltas[3] = state - low;
            for (int loop = 0; loop < 4; loop++) {
                // Four rounds fold in each delta in turn, multiplying by 365 with wraparound.
                state = (state + deltas[loop]) * 365;
            }
            int blend = salt - (state - salt);
            state ^= blend >> (state & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
            mix ^= blend - state ^ seed * state;
            salt = mix - state + (mix + mix);
            // (double) mix is taken before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than the negative value int abs would return.
            out[i] = input[i] * (((Integer.rotateLeft(state, 10) ^ salt ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each item to a mixed int, then insertion-sorts the mixed values ascending or
     * descending; the input array is only read.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399236;
        int mix = swapped ^ 0x38b53344;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] rows = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            mix = (mix ^ Integer.bitCount(state)) - (state + salt) * 673;
            // salt * salt wraps, so the signed comparison with mix can go either way for large
            // salt.
            if (salt * salt <= mix) {
                state += mix * state;
                salt -= (state | state) ^ state & 0x2fa;
            } else {
                mix = Integer.rotateLeft(state, state & 0x1f);
            }
            int blend = (value + mix) * 363 - (state << (mix & 0x1f));
            // Parses as (mix - salt) & 3, choosing one of four updates.
            int bucket = mix - salt & 3;
            if (bucket == 0) {
                mix = blend * salt;
            } else if (bucket == 1) {
                salt ^= mix * mix ^ blend + blend;
            } else if (bucket == 2) {
                mix -= (mix + mix) * 273;
            } else {
                salt = Integer.rotateLeft(mix, seed & 0x1f);
            }
            state = blend - (Integer.rotateRight(mix, salt & 0x1f) + (Integer.highestOneBit(mix) ^ blend));
            rows[i] = Integer.rotateLeft(state, 31) - mix ^ salt;
        }
        for (int i = 1; i < size; i++) {
            // Each key moves left past every earlier value that belongs after it; the strict
            // comparison stops at equal values, so equal values keep their order.
            int key = rows[i];
            int j = i - 1;
            // Example, ascending {3, 1, 2}: key 1 shifts 3 right to give {1, 3, 2}, then key 2
            // shifts 3 right to give {1, 2, 3}.
            while (j >= 0 && (descending ? rows[j] < key : rows[j] > key)) {
                rows[j + 1] = rows[j];
                j--;
            }
            // j + 1 is the slot after the last value not moved, or 0 when every earlier value
            // moved.
            rows[j + 1] = key;
        }
        return rows;
    }

    /**
     * Folds the longs forward into a packed long, each long first folded to an int by XOR of its
     * halves.
     */
    public long checksumLongsAlt(long[] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951400063;
        int mix = bits ^ 0x38b5367f;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long value = input[i];
            int part = (int) (value ^ value >>> 32);
            int blend = state + mix * mix;
            // mix += salt - mix sets mix to salt with wraparound.
            mix += salt - mix;
            // Buckets 0 and 1 have their own updates; 2 and 3 both take the last branch.
            int bucket = (salt ^ blend) & 3;
            if (bucket == 0) {
                blend -= (salt | salt) ^ salt & 0x156 ^ blend * blend;
            } else if (bucket == 1) {
                salt = Integer.lowestOneBit(mix) ^ mix;
            } else {
                blend -= Integer.rotateLeft(salt, salt & 0x1f);
            }
            state = ((blend | salt) ^ salt & 0x34e) + part * blend;
            salt -= seed * state + (state + state) * 813;
        }
        return (long) (Integer.rotateLeft(state, 14) - mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs value through MixHasher3.mixInt, then mixes that result with seed; a new helper is
     * created on every call, so this object holds no helper between calls.
     */
    public int hashViaHelper(int value) {
        MixHasher3 helper = new MixHasher3();
        int hashed = helper.mixInt(value);
        int span = seed ^ hashed;
        int spread = (Integer.reverse(span) ^ 0x38b535a0) - ((Integer.bitCount(hashed) ^ 0x38b535a0) - 1902799680);
        int meld = span + Integer.rotateRight(951399840, spread & 0x1f);
        int bucket = spread & 3;
        // Nested ternary: bucket 0 uses seed ^ 0x38b535a0, bucket 1 uses 951399840 - hashed, and
        // buckets 2 and 3 use meld * hashed.
        int blend = meld ^ (bucket != 0 ? bucket != 1 ? meld * hashed : 951399840 - hashed : seed ^ 0x38b535a0);
        int folded = blend ^ blend + hashed;
        // << binds tighter than ^, so this is 0x38b535a0 ^ (951399840 << (folded & 0x1f)).
        int mix = 0x38b535a0 ^ 951399840 << (folded & 0x1f);
        // Parses as rotateLeft(mix, 31) ^ folded ^ (spread + hashed * mix).
        return Integer.rotateLeft(mix, 31) ^ folded ^ spread + hashed * mix;
    }

    /**
     * Returns running totals where each item's packed value is subtracted from a sum starting at
     * 0, like accumulateLongs but with its own mixing.
     */
    public long[] accumulateLongsAlt(int[] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399360;
        int mix = bits ^ 0x38b533c0;
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long sum = 0L;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int blend = salt ^ mix * seed;
            // The test is on the wrapped product state * mix; when it equals mix, state and blend
            // are rebuilt, otherwise mix absorbs blend and the value.
            if (state * mix == mix) {
                state -= state + mix - blend * state;
                blend = blend + blend ^ (seed ^ blend);
            } else {
                mix ^= (blend + mix) * 921 ^ blend - value;
            }
            int shift = blend & 0x1f;
            int mixedLow = state + Integer.rotateLeft(mix, shift);
            // The value enters a second time here, after the branch.
            mix ^= mix + value;
            salt = blend + (mix - value ^ mixedLow >> shift);
            state = mixedLow - (mixedLow - mix - mix * mixedLow);
            sum -= (long) (Integer.rotateLeft(state, 7) - mix ^ salt) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds the matrix in row order into a packed long using only salt and state; the high word
     * adds a fixed rotated constant to state before XOR with salt.
     */
    public long foldMatrixB(int[][] input) {
        int salt = seed;
        int state = Integer.reverse(salt) ^ 0x38b534e8;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            if (input[r] == null) continue;
            int cols = Math.min(input[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = input[r][c];
                int loop = 2;
                // The while test decrements first, so loop is 1 and then 0 in the body.
                while (loop-- > 0) {
                    if ((salt + loop) * 217 < loop) {
                        state -= state ^ 0x38b534e8;
                    } else {
                        state += (state + loop) * 11 + salt * 951399656;
                    }
                }
                salt += state * 951399656;
                int span = (state + state) * 839 - ((Integer.reverseBytes(seed) ^ salt) - (951399656 - value));
                // When span - salt equals the cell value state is rebuilt from span and salt,
                // otherwise from a rotated mix of span.
                if (span - salt != value) {
                    int mix = span - Integer.rotateLeft(span, 8);
                    // mix ^ mix is 0, so state becomes mix ^ salt.
                    state = (mix ^ mix) + (mix ^ salt);
                } else {
                    state = span - (salt >> (seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(951399656, 5) + state ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds the matrix into a packed long, reading each row from its last column to its first.
     */
    public long hashMatrixAlt(int[][] input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951399341;
        int mix = bits ^ 0x38b533ad;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            if (input[r] == null) continue;
            int cols = Math.min(input[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses only within the row; rows are still taken top to bottom.
                int value = input[r][cols - 1 - c];
                salt = (mix + salt) * 497 - (salt ^ Integer.reverseBytes(mix)) ^ (value + state) * 459;
                int bucket = (salt ^ salt) & 3;
                if (bucket == 0) {
                    mix = (Integer.highestOneBit(mix) ^ state) - (mix ^ Integer.reverseBytes(mix));
                } else if (bucket == 1) {
                    state ^= state;
                } else {
                    // In this branch bucket 3 takes the scaled sum and bucket 2 takes
                    // highestOneBit(salt) ^ mix.
                    mix += bucket != 2 ? (mix + state) * 159 + seed * mix : Integer.highestOneBit(salt) ^ mix;
                }
                mix ^= (salt | state) ^ salt & 0x19c;
            }
        }
        return (long) (Integer.rotateLeft(state, 24) - mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the chars in order, ending a piece when bit 0 of the mixed value is zero; newline
     * chars get no special handling, and the pieces join back to the prefix read.
     */
    public String[] splitLines(String input) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 951400009;
        int mix = bits ^ 0x38b53649;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(i);
            int shift = code & 0x1f;
            // << binds looser than +, so this is (state + state * salt) << shift, with shift the
            // char's low five bits.
            int spread = state + state * salt << shift;
            int bucket = (Integer.highestOneBit(mix) ^ salt) & 3;
            if (bucket == 0) {
                salt += mix * mix - (seed ^ spread);
            } else if (bucket == 1) {
                salt -= (mix << (spread & 0x1f)) - (salt ^ mix);
            } else if (bucket == 2) {
                mix -= mix ^ code;
            } else if (bucket == 3) {
                spread += (seed + mix) * 781;
            } else {
                spread = Integer.rotateLeft(salt, mix & 0x1f);
            }
            int carry = salt >>> (seed & 0x1f);
            int loop = 4;
            while (loop-- > 0) {
                mix += (seed | carry) ^ carry & 0x75;
                // Four rounds update mix and carry together, and carry then feeds both state and
                // salt.
                carry -= (carry + mix) * 635 + (mix + mix);
            }
            state = spread ^ (carry << shift) + (Integer.reverseBytes(spread) ^ spread);
            salt = carry ^ (seed ^ state) - (carry + state) * 755;
            line.append((char) code);
            if (((Integer.rotateLeft(state, 26) + mix ^ salt) & 1) == 0) {
                out.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) {
            out.add(line.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mixed int driven by key and seed.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int span = key ^ seed;
        int swapped = Integer.reverseBytes(span);
        int state = 951399393;
        int mix = swapped ^ 0x38b533e1;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = input[i];
            int blend = (Integer.highestOneBit(span) ^ state) - Integer.rotateLeft(state, mix & 0x1f);
            int part = Integer.highestOneBit(span) ^ blend;
            // << binds tighter than ^, so this is part ^ (span << (seed & 0x1f)) ^ state.
            int spread = part ^ span << (seed & 0x1f) ^ state;
            int rotated = Integer.rotateLeft(spread, seed & 0x1f) ^ blend;
            mix = rotated - Integer.rotateRight(rotated, rotated & 0x1f);
            span ^= (spread << (mix & 0x1f)) + Integer.rotateLeft(spread, seed & 0x1f);
            // spread >> (spread & 0x1f) shifts spread by its own low five bits, keeping its sign.
            state = (spread ^ (seed ^ mix) - (spread >> (spread & 0x1f))) - ((span | span) ^ span & 0x25d);
            out[i] = (byte) (Integer.rotateLeft(state, 7) ^ span ^ mix);
        }
        return out;
    }

    /**
     * Maps each item to a mixed int in input order, with no sorting.
     */
    public int[] mixInts(int[] input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951400134;
        int mix = swapped ^ 0x38b536c6;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int loop = 4;
            do {
                mix ^= Integer.highestOneBit(seed);
                state += (state >>> (state & 0x1f)) + (Integer.bitCount(state) ^ state);
            } while (--loop > 0);
            int blend = salt - (Integer.lowestOneBit(state) ^ state);
            // Bucket 0 matches no test below, so state and mix pass through unchanged.
            int bucket = Integer.rotateRight(blend, state & 0x1f) & 3;
            if (bucket == 1) {
                state = Integer.reverse(state) ^ mix ^ state;
            } else if (bucket == 2) {
                mix = Integer.rotateRight(state, mix & 0x1f);
            } else if (bucket == 3) {
                state += blend - seed - (mix - blend);
            }
            int doubled = (state + state) * 97;
            // mix << (doubled & 0x1f) shifts by doubled's low five bits.
            salt = doubled + (mix << (doubled & 0x1f));
            out[i] = Integer.rotateLeft(state, 25) ^ salt ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 when none does; the comparison
     * is against the mixed value, not the raw item, and the scan does not stop at a match.
     */
    public int findIndex(int[] input, int target) {
        int span = seed ^ target;
        int swapped = Integer.reverseBytes(span);
        int state = 951399264;
        int mix = swapped ^ 0x38b53360;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int blend = mix ^ (state - value ^ (mix ^ state));
            int carry = (blend ^ (span * blend ^ (Integer.lowestOneBit(seed) ^ blend))) + seed * state;
            int loop = 4;
            do {
                carry += (carry | value) ^ carry & 0x39b;
                // Masks bind first: ((seed | state) ^ (state & 0x176)) ^ (state >> (carry &
                // 0x1f)).
                state ^= (seed | state) ^ state & 0x176 ^ state >> (carry & 0x1f);
            } while (--loop > 0);
            mix = carry - (Integer.rotateLeft(span, span & 0x1f) ^ Integer.rotateRight(span, seed & 0x1f));
            state += state ^ mix ^ Integer.rotateLeft(span, seed & 0x1f);
            if ((Integer.rotateLeft(state, 30) ^ span ^ mix) == target) {
                // A later match overwrites an earlier one, which is why the result is the last
                // matching index.
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes one int with seed; the value enters only through span.
     */
    public int mixSingleB(int value) {
        int span = value ^ seed;
        int swapped = Integer.reverseBytes(span);
        int state = 951400087;
        Integer.bitCount(swapped ^ 0x38b53697);
        int shifted = 951400087 >> (span & 0x1f);
        Integer.reverse(shifted);
        for (int loop = 0; loop < 3; loop++) {
            // state is XORed three times with the same highestOneBit(seed) ^ span, which leaves
            // that XOR applied once.
            state ^= Integer.highestOneBit(seed) ^ span;
        }
        int sum = state + (seed + state);
        int blend = shifted - (Integer.lowestOneBit(sum) ^ span);
        int bucket = (blend ^ blend) & 3;
        if (bucket == 0) {
            span += Integer.rotateLeft(blend, sum & 0x1f) ^ (seed ^ span);
        } else if (bucket == 1) {
            sum -= (Integer.reverse(span) ^ blend) + seed * span;
        } else {
            sum += (seed | sum) ^ sum & 0x2d3;
        }
        // The result is span ^ rotateLeft(sum, 16) ^ blend, after the branch has changed span or
        // sum.
        return span ^ Integer.rotateLeft(sum, 16) ^ blend;
    }

    /**
     * Same shape as insertionSortInts: mix each item into a new value, then insertion-sort the
     * mixed values ascending or descending.
     */
    public int[] insertionSortIntsAlt(int[] input, boolean descending) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399337;
        int mix = swapped ^ 0x38b533a9;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] rows = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int blend = salt - (Integer.reverseBytes(value) ^ mix);
            int spread = blend ^ blend + state - (Integer.bitCount(state) ^ mix);
            // (state & 0x114) ^ state is state with the bits of 0x114 cleared.
            state = state & 0x114 ^ (state | state);
            mix = (mix ^ Integer.highestOneBit(state)) + (state - state);
            salt = spread ^ Integer.rotateLeft(mix, seed & 0x1f) + (value + spread);
            for (int loop = 0; loop < 2; loop++) {
                // shift is recomputed each round from the updated salt.
                int shift = salt & 0x1f;
                state ^= Integer.rotateLeft(state, shift);
                salt -= (state << shift) - (Integer.highestOneBit(mix) ^ salt);
            }
            rows[i] = Integer.rotateLeft(state, 10) ^ salt ^ mix;
        }
        for (int i = 1; i < size; i++) {
            int key = rows[i];
            int j = i - 1;
            while (j >= 0 && (descending ? rows[j] < key : rows[j] > key)) {
                rows[j + 1] = rows[j];
                j--;
            }
            rows[j + 1] = key;
        }
        return rows;
    }

    /**
     * Counts items like countTrimmedKeys, under the trimmed text plus a five-bit hex tag, with
     * another path for building the tag.
     */
    public Map<String, Integer> countKeys(String[] input) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 951399234;
        int mix = reversed ^ 0x38b53342;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String entry = input[i];
            int code = entry == null ? 0 : entry.hashCode();
            int spin = Integer.rotateLeft(salt, mix & 0x1f);
            int spread = spin - salt * salt;
            int blend = state - ((salt << (code & 0x1f)) + (spin + salt) * 193) - ((salt | salt) ^ salt & 0x1d7);
            // Signed test on blend - salt, which can wrap.
            if (blend - salt <= 26) {
                mix = Integer.lowestOneBit(blend) ^ blend;
                salt -= (mix | mix) ^ mix & 0x386;
            } else {
                mix = spread - (spread ^ spread);
            }
            int loop2 = 4;
            do {
                int top = Integer.highestOneBit(code) ^ mix;
                mix ^= top ^ ((mix | seed) ^ mix & 0x1c4);
                // loop2 takes 4, 3, 2 and 1 in the body, so the subtracted term uses a different
                // counter each round.
                blend -= (mix + loop2) * 71 + (blend - seed);
            } while (--loop2 > 0);
            state = blend - (code ^ mix ^ blend * code);
            String base = entry == null ? "" : entry.trim();
            // Unlike countTrimmedKeys, state is rotated and added to mix before the XOR with salt.
            String key = base + Integer.toHexString((Integer.rotateLeft(state, 14) + mix ^ salt) & 0x1f);
            Integer current = out.get(key);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from seed and count alone, like generateLongs
     * with another step.
     */
    public List<Long> generateLongsAlt(int count) {
        int span = seed ^ count;
        int bits = Integer.bitCount(span);
        int state = 951399493;
        int mix = bits ^ 0x38b53445;
        List<Long> rows = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            // Parses as (mix & 0x182) ^ (mix | state).
            mix = mix & 0x182 ^ (mix | state);
            state = state - (Integer.rotateLeft(span, mix & 0x1f) - (mix + state)) - (mix >>> (seed & 0x1f));
            for (int loop = 0; loop < 3; loop++) {
                int blend = span ^ mix ^ (mix ^ mix);
                span = (Integer.reverse(blend) ^ mix) - (blend - state);
            }
            // The high word holds (rotateLeft(state, 23) + mix) ^ span and the low word holds
            // state.
            rows.add(Long.valueOf((long) (Integer.rotateLeft(state, 23) + mix ^ span) << 32 ^ state & 0xffffffffL));
        }
        return rows;
    }

    /**
     * Folds the matrix into a packed long, visiting each row from its last column to its first.
     */
    public long foldMatrixC(int[][] input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399776;
        int mix = swapped ^ 0x38b53560;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            if (input[r] == null) continue;
            int cols = Math.min(input[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = input[r][cols - 1 - c];
                int sum = state + (mix + salt);
                salt = salt * mix ^ ((mix | seed) ^ mix & 0x26b);
                // Adding sum back cancels it, so carry is salt - (seed ^ salt) with wraparound.
                int carry = sum + (salt - sum - (seed ^ salt));
                for (int loop = 0; loop < 2; loop++) {
                    int blend = mix - (Integer.rotateRight(salt, salt & 0x1f) - (salt - salt));
                    mix = blend - ((carry | carry) ^ carry & 0x305 ^ blend * carry);
                }
                int spread = carry - ((salt | mix) ^ salt & 0x105);
                // spread - (spread + spread) equals -spread.
                state = spread - (spread + spread);
            }
        }
        return (long) (Integer.rotateLeft(state, 16) + mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns running totals, subtracting each item's packed value from a sum that starts at 0;
     * the high word mixes state, mix and carry.
     */
    public long[] accumulateLongsB(int[] input) {
        int swapped = Integer.reverseBytes(seed);
        int state = 951399293;
        int mix = swapped ^ 0x38b5337d;
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long sum = 0L;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int blend = Integer.reverseBytes(mix) ^ mix;
            int shift = mix & 0x1f;
            int carry = blend + Integer.rotateLeft(mix, shift);
            mix -= Integer.rotateRight(carry, shift) + ((state | carry) ^ state & 0x1e4);
            // Parses as (mix + seed) & 3.
            int bucket = mix + seed & 3;
            if (bucket == 0) {
                carry = state & 0x2c ^ (state | value);
            } else if (bucket == 1) {
                state -= Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.highestOneBit(mix) ^ carry);
            } else if (bucket == 2) {
                carry ^= mix - carry;
            } else {
                carry += (mix | value) ^ mix & 0xd0;
            }
            int spread = state ^ value + mix;
            int total = spread + mix;
            for (int loop = 0; loop < 3; loop++) {
                carry = Integer.reverse(seed) ^ mix ^ total * 385;
            }
            // carry - carry is 0, so state becomes spread ^ (seed * spread).
            state = spread ^ seed * spread + (carry - carry);
            sum -= (long) (Integer.rotateLeft(state, 24) + mix ^ carry) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes one int with seed through three rounds that feed blend and span into each other, then
     * rotates and folds them.
     */
    public int mixSingleC(int value) {
        int span = seed ^ value;
        int reversed = Integer.reverse(span) ^ 0x38b534ab;
        int spread = 951399595 - ((reversed >> (span & 0x1f)) + (reversed - seed));
        int blend = reversed & 0x203 ^ (reversed | span);
        for (int loop = 0; loop < 3; loop++) {
            blend += (spread | spread) ^ spread & 0x1a7;
            // blend >> (loop & 0x1f) shifts by 0, 1 and 2 in the three rounds.
            span ^= (span | blend) ^ span & 0x39b ^ blend >> (loop & 0x1f);
        }
        int folded = ((span | value) ^ span & 0x309) + (span - spread);
        int rotated = Integer.rotateLeft(folded, seed & 0x1f) - Integer.rotateRight(folded, spread & 0x1f);
        // rotated ^ rotated is 0, so the first term is rotateLeft(value, 24).
        return Integer.rotateLeft(value ^ rotated ^ rotated, 24) ^ folded ^ blend;
    }

    /**
     * Groups mixed values into lists keyed by a bucket number 0..10; the TreeMap returns buckets
     * in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 951399760;
        int mix = swapped ^ 0x38b53550;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int local = salt & 0x1f;
            for (int loop = 0; loop < 2; loop++) {
                mix += salt * mix;
            }
            mix ^= salt ^ mix;
            salt ^= (Integer.reverseBytes(value) ^ mix) - (state >>> local);
            int blend = state ^ salt - mix;
            state = blend + (blend >> (blend & 0x1f));
            // Clearing the sign bit keeps % 11 non-negative, so keys fall in 0..10.
            int bucket = ((Integer.rotateLeft(state, 18) - mix ^ salt) & 0x7fffffff) % 11;
            // A list is created the first time a bucket is hit and later items append to it, so
            // each list keeps input order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores value ^ mix, using mix after this step's update, not the raw item.
            list.add(Integer.valueOf(value ^ mix));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mixed int; each input byte enters
     * only through its low five bits as a rotate distance.
     */
    public byte[] mixBytesB(byte[] input, int key) {
        int swapped = Integer.reverseBytes(key ^ seed);
        int state = 951399460;
        int mix = swapped ^ 0x38b53424;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = input[i];
            for (int loop = 0; loop < 2; loop++) {
                state -= (Integer.bitCount(state) ^ state) - ((seed | mix) ^ mix & 0xd2);
            }
            // state | state is state, so blend is state plus state with the bits of 0x132 cleared.
            int blend = state + ((state | state) ^ state & 0x132);
            mix -= Integer.rotateRight(blend, value & 0x1f);
            int square = blend * blend;
            // square ^ square is 0, so nothing is subtracted at the end.
            state = blend + (Integer.bitCount(mix) ^ blend ^ Integer.rotateLeft(mix, blend & 0x1f)) - (square ^ square);
            // Parses as square ^ (rotateLeft(state, 9) + mix) before the byte cast keeps the low 8
            // bits.
            out[i] = (byte) (square ^ Integer.rotateLeft(state, 9) + mix);
        }
        return out;
    }
}
