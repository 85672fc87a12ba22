/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, int matrices and string
 * maps into hashes, scrambled arrays, string pieces, buckets or sorted values, all driven by the
 * public mutable seed field. Each method works alone: it starts from the seed, often XORed with an
 * argument, sets up local state, acc and key words from fixed constants, and updates them once per
 * input element, so results depend on element order. No method assigns the seed, but several read
 * it again mid-loop, so it must not change while a call runs. Inputs are capped at 32 elements, 64
 * characters or 16 by 16 cells, and null inputs act as empty. Long results pack two mixed 32-bit
 * words.
 */
package app.hash76;

import app.hash69.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of deterministic integer, string and array mixing routines driven by a shared seed.
 */
public final class HashMixer7 {

    /** Seed mixed into every routine. */
    public int seed = 307459;

    /** Fixed constant; not read by the mixing routines. */
    @SuppressWarnings("UnusedDeclaration")
    public final long salt = 777307554;

    /**
     * Turns up to 32 integers into longs; each output also folds in all earlier outputs.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long[] mixIntsToLongs(int[] values) {
        // The three working words start from the seed: state holds it directly, key comes from its
        // byte-reversed form and acc from a fixed constant, so equal seeds give equal outputs for
        // equal inputs.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 777307838;
        int key = reversed ^ 0x2e54c6be;

        final int max = 32;
        // A null array behaves like an empty one, and anything past 32 elements is ignored; a
        // 40-element array yields a 32-element result and null yields an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        long running = 0L;
        long[] output = new long[count];

        for (int i = 0; i < count; i++) {
            int current = values[i];
            // The rotation amount is the seed's low five bits, so it stays in 0..31 and is the
            // same on every iteration; only the carried words and the element change between
            // steps.
            int pivot = state ^ acc ^ Integer.rotateRight(acc, this.seed & 0x1f);
            int spread = acc ^ pivot;
            int mixed = pivot ^ spread - spread;
            int next;
            // An arithmetic shift by mixed's low five bits, compared as signed ints, picks the
            // branch; only the first branch reads the element, through its bit count, and it also
            // advances key.
            if (acc >> (mixed & 0x1f) > mixed) {
                next = acc + ((Integer.bitCount(current) ^ acc) - (mixed + key));
                key += next + key;
            } else {
                next = acc * mixed ^ this.seed * key;
            }
            // Both shift amounts are taken from key before the loop changes it, then applied in
            // order, each masked to 0..31.
            int[] shifts = new int[2];
            state = mixed ^ key * mixed;
            int shift = key & 0x1f;
            shifts[0] = key << shift;
            shifts[1] = state >>> shift;
            for (int round = 0; round < 2; round++) {
                key -= state << (shifts[round] & 0x1f);
            }
            acc = next - (Integer.reverseBytes(this.seed) ^ key);
            // The mixed word fills the high 32 bits and acc, masked with 0xffffffffL so its sign
            // does not spread, fills the low 32 bits; XORing into running makes output i the XOR
            // of the packed words of steps 0 through i.
            running ^= (long) (Integer.rotateLeft(acc, 1) - key ^ state) << 32 ^ acc & 0xffffffffL;

            output[i] = running;
        }
        return output;
    }

    /**
     * Builds a 16-bucket histogram from the first 64 characters.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int[] histogramChars(String text) {
        // The working words start from the seed and its bit count, so the buckets depend only on
        // the seed and the characters read.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307606;
        int key = bitCount ^ 0x2e54c5d6;

        final String source = text == null ? "" : text;
        final int max = 64;
        // At most the first 64 characters count; null text acts as empty, and then all 16 buckets
        // stay zero.
        final int count = Math.min(source.length(), max);

        int[] buckets = new int[16];
        for (int i = 0; i < count; i++) {
            // Each character is multiplied by acc before the key terms are subtracted, so the
            // character's full 16-bit value enters every step.
            int mixed = key - (acc * source.charAt(i) + (key - this.seed));
            acc = (state ^ mixed) - (state ^ state ^ (mixed + 1) * 985);
            key = mixed * state - ((state | state) ^ state & 0x35a);
            state ^= key ^ state;
            // Clearing the sign bit before % 16 keeps the index in 0..15: a mixed value of -5
            // becomes 2147483643, whose remainder is 11. Each character adds a weight of 1 to 4
            // taken from key's low two bits, so a bucket total lies between 0 and four times the
            // number of characters read.
            buckets[((Integer.rotateLeft(acc, 12) - key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces a transformed byte array from up to 32 input bytes and a caller mark.
     */
    @SuppressWarnings("UnusedDeclaration")
    public byte[] scrambleBytes(byte[] data, int mark) {
        // The caller mark is XORed with the seed, so the same bytes under a different mark give
        // different output bytes.
        int state = mark ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777308469;
        int key = bitCount ^ 0x2e54c935;

        final int max = 32;
        final int count = data == null ? 0 : Math.min(data.length, max);
        // Output length equals the number of bytes read, at most 32; null data gives an empty
        // array.
        byte[] result = new byte[count];

        for (int i = 0; i < count; i++) {
            byte val = data[i];
            // The input byte sets the right rotation of state through its low five bits; a
            // negative byte such as -1 still gives a rotation of 31.
            state ^= (key | acc) ^ key & 0x315 ^ Integer.rotateRight(state, val & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds each add a seed-scaled state term to acc and subtract twice acc, so
                // acc is rebuilt twice from the state just updated.
                acc = acc + (seed * state - (acc + acc)) + ((key | state) ^ key & 0x312);
            }
            // The byte widens to int with sign extension, so a negative byte ORs ones into every
            // high bit before the XOR with state.
            key -= (val | state) ^ state & 0x4a;
            acc ^= (state + acc) * 201;

            // The cast keeps only the low eight bits of the mixed word.
            result[i] = (byte) (Integer.rotateLeft(acc, 22) + key ^ state);
        }

        return result;
    }

    /**
     * Scrambles an integer with a sequence of bit manipulations.
     *
     * @param context the value to scramble.
     * @return The scrambled value.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int scrambleInt(int context) {
        // context is folded into state first; key is the bit-reversed state, and acc grows from
        // both before the four rounds.
        int state = seed ^ context;
        int key = Integer.reverse(state) ^ 0x2e54c7ff;
        int acc = state ^ (key + key) * 949;
        for (int round = 0; round < 4; round++) {
            int mixed = acc + key ^ ((0x2e54c7ff | acc) ^ 0x32a);
            // round sets the arithmetic shift of mixed (0..3) and also scales key, so round 0
            // subtracts nothing from it.
            acc = mixed + ((mixed >> (round & 0x1f)) - key * round);
        }

        int factor;
        // The comparison is signed: every negative context and every context below 1554616318
        // takes the first branch, which also shifts acc right by context's low five bits; larger
        // values use a factor built from key and the seed.
        if (1554616318 > context) {
            factor = 777308159 + (Integer.reverseBytes(key) ^ key);
            acc += acc >> (context & 0x1f);
        } else {
            factor = key & 0x77 ^ (seed | key);
        }
        int mixed = factor * factor ^ acc;
        int folded = mixed - (seed * key ^ (mixed ^ factor));
        // Precedence makes + and << bind before ^, so the last term is (key * factor + (key << n))
        // ^ key with n = key & 0x1f.
        return folded ^ Integer.rotateLeft(factor - folded * factor, 14) ^ (key * factor + (key << (key & 0x1f)) ^ key);
    }

    /**
     * Expands one integer into a sequence of derived long values.
     *
     * @param x the integer to expand; also the number of values, capped to 0..64.
     * @return The list of 0 to 64 Long values generated from the integer.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<Long> expandToLongs(int x) {
        // x is XORed into the seed, so it both shapes the values and, below, sets how many there
        // are.
        int state = seed ^ x;
        int reversed = Integer.reverseBytes(state);
        int acc = 777308324;
        int key = reversed ^ 0x2e54c8a4;

        List<Long> values = new ArrayList<>();
        final int max = 64;
        // x is clamped to 0..64 as the count: -3 yields an empty list, 10 yields ten values and
        // 100 yields 64.
        int n = Math.min(max, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            // Count down from the end of the range.
            int idx = n - 1 - i;

            int left = state + (acc * key + ((state | acc) ^ state & 0x208));
            // idx feeds the rotation of key here and the OR and switch below, so the last value
            // produced uses idx 0.
            int shift = idx & 0x1f;
            int right = acc - (((acc | key) ^ acc & 0x181) - Integer.rotateRight(key, shift));
            int blend = right + (left - right ^ key >>> (left & 0x1f));
            Integer.highestOneBit(seed);
            state = blend * blend - (key - blend);
            acc = blend - (state - seed + Integer.rotateRight(key, blend & 0x1f));
            int combined = acc | idx;
            // Only the low two bits of the selector matter: 0 and 1 pick their own update, and 2
            // or 3 both reach the default.
            switch ((acc & 0x230 ^ combined) & 3) {
                case 0: state += (acc + state) * 569; break;
                case 1: key ^= Integer.rotateLeft(state, shift) ^ state + state; break;
                default: acc += idx * state + (combined ^ acc & 0x247); break;
            }

            // The high half holds rotated acc mixed with state and key, and the low half holds acc
            // masked to 32 bits so its sign bit does not leak upward.
            values.add((long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Mixes the seed into x after hashing x through another hasher.
     *
     * @param x the integer to hash.
     * @return The derived integer.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int mixWithScrambler(int x) {
        // A new Hasher2 is made on each call, and its digest of x, not x itself, is combined with
        // the seed; hashed is reused in later steps and in the result.
        int hashed = new Hasher2().digestInt(x);
        int state = this.seed ^ hashed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307915;
        int key = bitCount ^ 0x2e54c70b;
        int mixed = state - (key + key - Integer.rotateRight(key, this.seed & 0x1f));
        // The test holds when rotating mixed by the seed's low five bits leaves it unchanged, as
        // for a zero rotation or for mixed equal to 0 or -1; it then resets acc, otherwise it
        // adjusts key.
        if (Integer.rotateLeft(mixed, this.seed & 0x1f) == mixed) {
            acc = 0x2e54c70b ^ key >> (key & 0x1f);
            mixed += key - hashed;
        } else {
            key ^= mixed >> (this.seed & 0x1f);
        }
        int rounds = 2;
        int current;
        // The do-while body runs exactly twice, with rounds going 2 then 1, and it guarantees
        // current is assigned before the return reads it.
        do {
            acc += Integer.rotateLeft(mixed, key & 0x1f) + (acc + hashed) * 309;
            current = this.seed;
            key ^= ((key | current) ^ key & 0x122) - (mixed - rounds);
        } while (--rounds > 0);

        // hashed's low five bits set the rotation added to acc squared.
        int square = acc * acc + Integer.rotateRight(acc, hashed & 0x1f);
        return Integer.rotateLeft(acc, 16) + (key - ((mixed ^ hashed) - (key ^ current))) ^ square;
    }

    /**
     * Folds an integer into a compact integer fingerprint.
     *
     * @param x the value to fold.
     * @return The folded integer.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int foldInt(int x) {
        // x enters through the XOR with the seed and again later as an added term.
        int state = seed ^ x;
        int key = Integer.bitCount(state) ^ 0x2e54c767;

        int base;
        // The comparison is signed: negative values of state ^ key and those below 10 take the
        // first branch, which mixes x back in; all others derive base from key alone.
        if ((state ^ key) < 10) {
            base = key - (777308007 - x);
            Integer.lowestOneBit(x);
        } else {
            base = key * 777308007 + 2062109553;
        }
        int left = 0x2e54c767 ^ base;
        int right = 0x2e54c767 ^ ((base | 0x2e54c767) ^ base & 0x3d2);

        int xx = 3;
        // Post-decrement runs the body three times, with xx seen as 3, 2 and 1 in the test.
        while (xx-- > 0) {
            // Unless left * base wraps to exactly 9, right is reset from x's bit count and left on
            // each pass, and left is not changed.
            if (left * base != 9) {
                right = Integer.bitCount(x) ^ left;
            } else {
                left -= Integer.bitCount(seed) ^ base ^ ((seed | left) ^ left & 0x2e2);
            }
        }
        int blend = left ^ left + right - (left - right);
        // + binds before ^, so the first term is x + blend, and the remaining terms are XORed onto
        // it in turn.
        return x + blend ^ (blend ^ Integer.highestOneBit(base)) ^ Integer.rotateLeft(right, 9) ^ base;
    }

    /**
     * Breaks up to 64 characters of text into chunks at positions chosen by the mixing state.
     *
     * @param text the source text.
     * @return The split string parts.
     */
    @SuppressWarnings("UnusedDeclaration")
    public String[] splitIntoChunks(String text) {
        // The working words start from the seed alone, so the cut positions depend only on the
        // seed and the characters.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777308447;
        int key = bitCount ^ 0x2e54c91f;

        final String source = text == null ? "" : text;
        final int max = 64;
        // At most 64 characters are split; null text is treated as empty.
        final int count = Math.min(source.length(), max);

        List<String> parts = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int[] steps = new int[2];
            char c = source.charAt(i);
            // Both addends are captured from the character and the current words before key
            // changes, then applied in order, each round doubling key and adding one of them.
            steps[0] = key ^ c;
            steps[1] = acc + state;
            for (int round = 0; round < 2; round++) {
                key += steps[round] + key;
            }
            int mixed = acc + (state ^ acc);
            int current = this.seed;
            // An arithmetic shift by the seed's low five bits, then two bits, choose the update;
            // values 2 and 3 both use the default.
            switch (state >> (current & 0x1f) & 3) {
                case 0: mixed -= ((mixed | state) ^ mixed & 0x329) - (state - key); break;
                case 1: state -= (mixed + mixed) * 269; break;
                default: state ^= current * key; break;
            }
            state = mixed + c - (state - state);
            acc = mixed + ((key | c) ^ key & 0x17e);
            // The character is appended before the cut test, so a cut closes a piece that ends
            // with it and no character is lost.
            piece.append(c);

            // A piece ends when the low three bits of the mixed word are zero, which holds for one
            // in eight of all possible words.
            if (((Integer.rotateLeft(acc, 16) - key ^ state) & 7) == 0) {
                parts.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        // The leftover piece is kept only if non-empty, so no part is an empty string; joining the
        // parts rebuilds the first 64 characters, and empty text gives an empty array.
        if (piece.length() > 0) {
            parts.add(piece.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one fold value from up to 32 longs.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long foldLongs(long[] values) {
        // With null or empty input the loop is skipped, and the result comes from these
        // seed-derived starting words alone.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 777308018;
        int key = reversed ^ 0x2e54c772;

        final int max = 32;
        final int count = values == null ? 0 : Math.min(values.length, max);

        for (int i = 0; i < count; i++) {
            long val = values[i];
            // Each long is folded to 32 bits by XORing its high half into its low half;
            // 0x0000000100000001 folds to 0.
            int low = (int) (val ^ (val >>> 32));
            // The signed comparison with state decides whether key is rebuilt from acc and state
            // or the byte-reversed element is added into acc.
            if (((acc | low) ^ acc & 0x2f0) > state) {
                int blended = key ^ (Integer.lowestOneBit(key) ^ state) - (key - acc);
                key = blended ^ (blended + acc) * 463 + (acc + state) * 719;
            } else {
                acc += Integer.reverseBytes(low) ^ state;
            }
            // acc absorbs the folded element a second time here, after the branch, so both
            // branches see it.
            acc -= (key + state) * 985 + (low + acc);
            int mixed = state ^ ((key | state) ^ key & 0x22d);
            // The seed's low five bits fix the left shift for every element.
            state = mixed - (mixed << (this.seed & 0x1f));
            key = (state >> (key & 0x1f)) + (acc >>> (acc & 0x1f));
        }
        // Rotated acc mixed with state and key fills the high 32 bits, and the low 32 bits are acc
        // masked against sign extension.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 long values into a single long result.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long hashLongArray(long[] values) {
        // The starting words depend only on the seed and its bit count.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307785;
        int key = bitCount ^ 0x2e54c689;

        final int max = 32;
        final int count = values == null ? 0 : Math.min(values.length, max);

        for (int i = 0; i < count; i++) {
            long val = values[i];
            // The long is folded to 32 bits by XORing its halves, so 1L and 1L << 32 fold to the
            // same value.
            int low = (int) (val ^ (val >>> 32));
            int mixed = key - key * key;
            key = mixed + ((this.seed | mixed) ^ mixed & 0x10b);
            Integer.bitCount(low);
            // The folded element enters as the shift amount, 0..31, of state's arithmetic shift.
            state -= (state >> (low & 0x1f)) - key;
            acc = (key + key) * 103;
        }

        // The high half mixes rotated acc, key and state, and the low half is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 13) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to 32 integers into five groups using derived bucket ids, reading the input backwards.
     *
     * @param values the integer values to group.
     * @return bucket values keyed by bucket id.
     */
    @SuppressWarnings("UnusedDeclaration")
    public Map<Integer, List<Integer>> bucketIntsByFive(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);

        final int max = 32;
        final int count = values == null ? 0 : Math.min(values.length, max);

        // A TreeMap returns bucket ids in ascending order when iterated; ids that receive no value
        // are absent rather than mapped to an empty list.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 777308270;
        for (int i = 0; i < count; i++) {
            // Values are taken from the last index down, so for [a, b, c] the order is c, b, a,
            // and each bucket lists its values in that reversed order.
            int k = values[count - 1 - i];
            int mixed = (Integer.highestOneBit(acc) ^ state) + (Integer.bitCount(acc) ^ acc);
            state ^= mixed - acc ^ mixed + mixed;
            int current = this.seed;
            acc -= (state >>> (current & 0x1f)) + (acc - (mixed ^ mixed + state - (acc + current)));
            int shifted = (acc << (state & 0x1f)) + current * state;
            int mask = shifted + (acc << (shifted & 0x1f));
            // Clearing the sign bit before % 5 keeps the bucket id in 0..4.
            int h = ((Integer.rotateLeft(acc, 11) - mask ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            // The stored value is the input XORed with mask, not the input itself; XORing with the
            // same mask again would restore it, but mask is not part of the result.
            bucket.add(k ^ mask);
        }
        return buckets;
    }

    /**
     * Creates a list of derived long values from an integer input.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<Long> generateLongList(int caller) {
        // caller is XORed into the seed and also, below, sets how many values are produced.
        int state = seed ^ caller;
        int reversed = Integer.reverseBytes(state);
        int acc = 777307721;
        int key = reversed ^ 0x2e54c649;

        List<Long> values = new ArrayList<>();
        final int max = 64;
        // The count is caller clamped to 0..64: a negative caller gives an empty list and 200
        // gives 64 values.
        final int count = Math.min(max, Math.max(0, caller));

        for (int i = 0; i < count; i++) {
            int mixed = acc + (Integer.reverse(acc) ^ key);
            key -= seed ^ mixed;
            // Three rounds feed key into state and state back into key; each key update shifts by
            // state's low five bits.
            for (int round = 0; round < 3; round++) {
                state ^= (seed ^ state) - key * state;
                key ^= state >> (state & 0x1f);
            }
            int shifted = mixed - (key << (key & 0x1f) ^ key - key);
            int blend = shifted + ((key | shifted) ^ key & 0xd1 ^ seed * state);
            int rotated = blend - Integer.rotateLeft(blend, blend & 0x1f);
            // Precedence makes this rotated ^ (rotated + rotated).
            acc = rotated ^ rotated + rotated;
            // The high half comes from acc rotated by one bit, state and key, and the low half is
            // acc masked to 32 bits.
            values.add((long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Hashes a 2D int matrix of up to 16 by 16 cells.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long hashMatrix(int[][] matrix) {
        // The words start from the seed and its bit count; the cells are mixed in row by row.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307930;
        int key = bitCount ^ 0x2e54c71a;

        final int rowMax = 16;
        // Only the first 16 rows are read; a null matrix gives rowCount 0.
        final int rowCount = matrix == null ? 0 : Math.min(matrix.length, rowMax);

        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row == null) {
                // A null row is skipped without changing the words, so it hashes the same as an
                // empty row.
                continue;
            }

            final int colMax = 16;
            // Rows may differ in length; each contributes at most its first 16 cells, so a 3-cell
            // row adds three steps.
            final int colCount = Math.min(row.length, colMax);
            for (int j = 0; j < colCount; j++) {
                int cell = matrix[i][j];
                Integer.highestOneBit(acc);
                for (int round = 0; round < 4; round++) {
                    // Four rounds each XOR acc with (seed + acc) * 369, so this part of the step
                    // depends only on acc and the seed.
                    acc ^= (this.seed + acc) * 369;
                }
                state ^= ((acc | state) ^ acc & 0x3dd) - ((key | key) ^ key & 0x13c);
                // The cell enters only here, as the right rotation of state through its low five
                // bits.
                int mixed = (acc ^ Integer.rotateRight(state, cell & 0x1f)) - (state - this.seed);
                acc = mixed + (state ^ mixed);
                key += Integer.rotateLeft(acc, state & 0x1f) ^ (acc + acc) * 527;
            }
        }

        // The high half mixes acc rotated by 17 with key and state, and the low half is acc masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(acc, 17) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a 2D int matrix while reading each row backward.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long hashMatrixReverse(int[][] matrix) {
        // The words start from the seed and its byte-reversed form, so the result depends only on
        // the seed and the cells read.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 777308329;
        int key = reversed ^ 0x2e54c8a9;

        final int rowMax = 16;
        // At most 16 rows are read, and a null matrix gives no rows.
        final int rowCount = matrix == null ? 0 : Math.min(matrix.length, rowMax);

        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row == null) {
                // Null rows are skipped and leave the words unchanged.
                continue;
            }

            final int colMax = 16;
            final int colCount = Math.min(row.length, colMax);
            for (int j = 0; j < colCount; j++) {
                // Reversal happens within the first colCount cells: a 20-cell row is read at
                // indices 15 down to 0, and cells 16 to 19 are ignored.
                int cell = matrix[i][colCount - 1 - j];
                state -= Integer.lowestOneBit(key) ^ key;

                int rounds = 2;
                // The do-while body runs twice, recomputing the shift from the same state each
                // pass while acc changes.
                do {
                    int shift = state & 0x1f;
                    if (Integer.rotateRight(key, shift) >= acc) {
                        acc = acc >>> shift ^ key - acc;
                    } else {
                        acc ^= (acc | key) ^ acc & 0x2c3;
                    }
                } while (--rounds > 0);

                // The cell enters three times here: added into acc, ORed into key and subtracted
                // from state.
                acc = acc + (acc + cell + (Integer.reverseBytes(state) ^ key)) ^ ((key | cell) ^ key & 0xce) - (state - cell);
                int passes = 1;
                // passes starts at 1, so this body runs once per cell.
                while (passes-- > 0) {
                    key += Integer.bitCount(cell) ^ state;
                    state += Integer.reverse(acc) ^ key;
                }
            }
        }

        // The high half mixes rotated acc minus key with state, and the low half is acc masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two integers into one integer.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int combineTwoInts(int left, int right) {
        // The arguments and the seed are XORed together, so swapping left and right gives the same
        // result.
        int x = left ^ right ^ this.seed;

        int s1 = Integer.bitCount(x) ^ 0x2e54c799;
        // >> binds tighter than ^, so s1 is shifted right by x's low five bits before the XOR.
        int s2 = 777308057 + ((this.seed + 777308057) * 669 ^ s1 >> (x & 0x1f));
        int spread = s1 + (s1 + s1) * 207;

        int xx = 4;
        int current;
        // The do-while runs four times and leaves current set to the seed, which the result reads
        // after the loop.
        do {
            current = this.seed;
            if (((s2 | current) ^ s2 & 0xed) <= 24) {
                s2 -= (s2 + current) * 115;
            } else {
                spread += x * s2 + x * x;
            }
        } while (--xx > 0);

        int result = x + (current + x + (s2 + x)) - (Integer.rotateLeft(s2, spread & 0x1f) - (s2 + spread));
        int offset = spread - (spread + result);
        xx = 1;
        // xx starts at 1, so the body runs once and sees xx as 0 in the OR below.
        while (xx-- > 0) {
            int shift = s2 & 0x1f;
            offset = Integer.rotateLeft(s2, shift);
            result = (s2 >>> shift) + ((offset | xx) ^ offset & 0x3a0);
        }

        // - binds before ^, so the result is XORed with s2 rotated by three bits minus offset.
        return result ^ Integer.rotateLeft(s2, 3) - offset;
    }

    /**
     * Transforms up to 32 integers by mixing each with a running state.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int[] transformInts(int[] values) {
        // The words start from the seed and its bit count, and they carry across elements.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307591;
        int key = bitCount ^ 0x2e54c5c7;

        final int max = 32;
        final int count = values == null ? 0 : Math.min(values.length, max);

        // Output holds one value per element read, in input order, at most 32.
        int[] output = new int[count];

        for (int i = 0; i < count; i++) {
            int val = values[i];
            int current = this.seed;
            // key is rebuilt from itself, state, acc and the seed before the switch, and acc's low
            // five bits set the shift.
            key = key - (((key | state) ^ key & 0x382) + (key << (acc & 0x1f))) + (acc + current);

            // The low two bits of state squared choose the update.
            switch (state * state & 3) {
                case 0: key += acc; break;
                case 1: state += acc * key; break;
                case 2: acc ^= (key + key) * 13; break;
                case 3: state = key >> (key & 0x1f); break;
                default: key += key - current; break;
            }
            state ^= (acc | acc) ^ acc & 0x342;
            int shifted = acc << (current & 0x1f);
            // The element sets acc's left rotation through its low five bits; shifted uses the
            // seed's bits, the same for every element.
            acc = Integer.rotateLeft(acc, val & 0x1f) ^ shifted ^ Integer.lowestOneBit(key);
            // Each output also depends on all earlier elements through the carried words.
            output[i] = Integer.rotateLeft(acc, 17) - key ^ state;
        }

        return output;
    }

    /**
     * Returns the last index among the first 32 values whose derived hash equals the target, or -1.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int indexOfMatch(int[] values, int target) {
        // target is mixed into the starting state, so the candidate hash for each element depends
        // on the target as well as on the element.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 777307695;
        int key = reversed ^ 0x2e54c62f;

        final int max = 32;
        final int count = values == null ? 0 : Math.min(values.length, max);

        // out stays -1 when nothing matches, including for null or empty input.
        int out = -1;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            acc ^= key >> (key & 0x1f);
            int rounds = 4;
            // Four rounds; acc and state are fixed during them, so only key changes from round to
            // round.
            while (rounds-- > 0) {
                key = (key ^ Integer.reverse(seed)) + (acc + state) * 751;
            }
            int mixed = state * acc + (state ^ Integer.reverse(state));
            // The selector uses the low two bits of key XORed with the reversed seed; the first
            // three cases fold the element into key and case 3 folds it into acc.
            switch ((Integer.reverse(seed) ^ key) & 3) {
                case 0: key ^= mixed + val; break;
                case 1: key += Integer.rotateLeft(acc, acc & 0x1f) + ((mixed | val) ^ mixed & 0x3bb); break;
                case 2: key += Integer.bitCount(val) ^ mixed; break;
                case 3: acc = (acc | key) ^ acc & 0x2b7 ^ Integer.rotateLeft(key, val & 0x1f); break;
                default: mixed += Integer.rotateRight(mixed, seed & 0x1f); break;
            }
            // The element is added into state both directly and scaled by 199.
            state = ((mixed | acc) ^ mixed & 0xb4) + (mixed + val) * 199 + mixed;
            key += (val + state) * 831 ^ (Integer.reverseBytes(acc) ^ key);
            // Later matches overwrite earlier ones, so with matches at indices 2 and 7 the method
            // returns 7; elements past index 31 are never tested.
            if ((Integer.rotateLeft(acc, 21) ^ state ^ key) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Produces a transformed byte array from up to 32 input bytes and a caller mark.
     */
    @SuppressWarnings("UnusedDeclaration")
    public byte[] scrambleBytesAlt(byte[] data, int seedA) {
        // The second argument is XORed with the seed, as mark is in scrambleBytes.
        int s1 = (seedA ^ seed);
        int s2 = Integer.bitCount(s1);
        s2 ^= 0x2e54c5f3;

        final int max = 32;
        final int count = data == null ? 0 : Math.min(data.length, max);
        // Output length equals the number of bytes read, at most 32, and null data gives an empty
        // array.
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            byte val = data[i];
            int mixed = s1 ^ ((s1 | s1) ^ s1 & 0x3d2) + (777307635 + s2);
            Integer.rotateLeft(777307635, seed & 0x1f);
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                mixed = 777307635 - s2;
            }
            // The byte widens with sign extension, so a byte of -1 subtracts -mixed, adding mixed
            // back.
            int blend = mixed - ((mixed ^ s2) + mixed * val);
            int rounds = 4;
            while (rounds-- > 0) {
                // Each of the four rounds adds 777307635 times the byte and XORs in a term from
                // the seed, and the whole round runs in int arithmetic that wraps.
                blend = blend ^ (0x2e54c5f3 ^ blend) + 777307635 * val ^ ((seed | 0x2e54c5f3) ^ 0x140);
            }
            s1 = blend + ((Integer.highestOneBit(s2) ^ blend) - Integer.rotateLeft(s2, seed & 0x1f));
            // The cast keeps only the low eight bits of the final word.
            output[i] = (byte) (Integer.rotateLeft(777307635, 19) + s2 ^ s1);
        }

        return output;
    }

    /**
     * Combines two integers into one integer.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int mixPair(int left, int right) {
        // The arguments and the seed are XORed, so x is the same if left and right are swapped,
        // but key below also uses left alone.
        int x = right ^ left ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 777307872;
        // key depends on the seed's low five bits through the rotation and on left through the
        // product.
        int key = Integer.rotateLeft(reversed ^ 0x2e54c6e0, seed & 0x1f) ^ 777307872 * left;
        // Rotating by zero leaves key unchanged, so this compares key with the constant; when they
        // differ, x is replaced by key squared.
        if (Integer.rotateRight(key, 0) != 777307872) {
            x = key * key;
            key -= (left + x) * 893;
        } else {
            acc = 777307872 + x - (seed ^ key);
        }
        int spread = acc + ((acc | x) ^ acc & 0x1c1);
        int folded = key - (Integer.bitCount(seed) ^ x);
        // + binds before ^: the first two terms are added, then XORed in turn with x, the rotated
        // spread and folded.
        return (Integer.reverseBytes(folded) ^ x) + Integer.rotateRight(x, folded & 0x1f) ^ x ^ Integer.rotateLeft(spread, 8)
                ^ folded;
    }

    /**
     * Combines two integers into one integer using a short round loop.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int mixPairAlt(int left, int right) {
        // x XORs both arguments with the seed, and key starts from its byte-reversed form.
        int x = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 777308257;
        int key = reversed ^ 0x2e54c861;

        int rounds = 4;
        // The loop runs four times, and rounds takes the values 4, 3, 2 and 1 in the comparison.
        do {
            if (Integer.rotateRight(acc, key & 0x1f) == rounds) {
                key -= Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc += seed * acc + (x + acc) * 457;
            }
        } while (--rounds > 0);

        // left's low five bits shift key before the rotation by 22, and the result is then XORed
        // with x.
        return Integer.rotateLeft(key << (left & 0x1f), 22) + (key - key) ^ x;
    }

    /**
     * Rebuilds a map whose keys are the prefix, the original key and a derived hex suffix.
     */
    @SuppressWarnings("UnusedDeclaration")
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 777308072;
        int spin = reversed ^ 0x2e54c7a8;

        Map<String, String> output = new LinkedHashMap<>();
        // Null input gives a new empty map; the result is always a new LinkedHashMap, never the
        // input.
        if (input == null) {
            return output;
        }

        // A null prefix becomes the empty string, so keys then start directly with the original
        // key.
        String tag = prefix == null ? "" : prefix;

        // Entries are handled in the input map's iteration order with the words carried over;
        // neither key nor value text enters the mixing, so each suffix depends only on the seed
        // and the entry's position.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(entry.getKey());
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int current = this.seed;
            // state is reduced by the rotated acc and by spin plus the seed, so the seed enters
            // every entry.
            state -= rotated + (spin + current) * 111;
            spin = acc << (state & 0x1f);
            int mixed = acc + (spin ^ current);
            acc = mixed ^ Integer.rotateLeft(mixed, current & 0x1f);

            int xx = 2;
            do {
                int latest = this.seed;
                // The do-while runs twice and reads the seed afresh each pass.
                if (spin * latest >= 18) {
                    state -= (state | state) ^ state & 0x14a ^ acc >>> (state & 0x1f);
                } else {
                    acc ^= state - latest;
                }
            } while (--xx > 0);

            // Integer.toHexString prints the unsigned value without padding, so the suffix has 1
            // to 8 lowercase hex digits; for -1 it is ffffffff.
            String mapped = tag + key + Integer.toHexString(Integer.rotateLeft(acc, 27) + spin ^ state);
            // If two entries map to the same output key, the later put replaces the value and
            // keeps the first insertion position; a null value is stored as "null".
            output.put((mapped), String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Hashes a nested int array of up to 16 by 16 cells.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long hashNestedInts(int[][] data) {
        // The words start from the seed and its bit-reversed form, and they carry across all
        // cells.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777308549;
        int key = reversed ^ 0x2e54c985;

        final int rowMax = 16;
        // At most 16 rows are read, and a null array gives no rows.
        final int rowCount = data == null ? 0 : Math.min(data.length, rowMax);
        for (int i = 0; i < rowCount; i++) {
            int[] row = data[i];
            if (row == null) {
                // Null rows are skipped and leave the words unchanged.
                continue;
            }

            final int colMax = 16;
            final int colCount = Math.min(row.length, colMax);
            for (int j = 0; j < colCount; j++) {
                int n = data[i][j];

                // The cell sets key's left rotation through its low five bits and is added into
                // state on the next lines.
                int rotated = Integer.rotateLeft(key, n & 0x1f) ^ (state ^ state);
                int shifted = state ^ rotated >> (this.seed & 0x1f);
                state = shifted + (n + acc + (shifted + rotated) * 583);
                int mixed = rotated + acc * state;
                // Three rounds alternately fold acc and mixed into state and rebuild acc from
                // state.
                for (int round = 0; round < 3; round++) {
                    state ^= (acc + mixed) * 699 + (Integer.reverseBytes(state) ^ state);
                    acc = (acc | state) ^ state & 0x148;
                }
                Integer.highestOneBit(this.seed);
                for (int round = 0; round < 4; round++) {
                    // Each pass subtracts mixed - acc - rot from mixed, leaving acc + rot, where
                    // rot is acc rotated right by mixed's low five bits before the update.
                    mixed -= mixed - acc - Integer.rotateRight(acc, mixed & 0x1f);
                }
                key = mixed ^ (this.seed + state) * 943 + (state >>> (mixed & 0x1f));
            }
        }

        // The high half mixes acc rotated by four bits minus key with state, and the low half is
        // acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 4) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Creates a list of derived long values from an integer input.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<Long> generateLongSeq(int caller) {
        // caller is XORed into the seed and, below, also sets how many values are produced.
        int state = seed ^ caller;
        int reversed = Integer.reverse(state);
        int acc = 777307881;
        int key = reversed ^ 0x2e54c6e9;

        List<Long> output = new ArrayList<>();
        final int max = 64;
        // The count is caller clamped to 0..64, so a negative caller gives an empty list.
        final int count = Math.min(max, Math.max(0, caller));
        for (int i = 0; i < count; i++) {
            int doubled = state + state;
            int mixed = acc - ((acc + key) * 991 ^ doubled * 175);
            acc = mixed + seed * mixed;
            // The index counted from the end, count - 1 - i, contributes its lowest set bit; for 6
            // that is 2, and for 0 it is 0.
            key -= Integer.lowestOneBit(count - 1 - i) ^ acc;
            Integer.highestOneBit(state);
            for (int round = 0; round < 3; round++) {
                acc = doubled * 833;
            }
            // The high half mixes rotated acc minus key with state, and the low half is acc masked
            // to 32 bits.
            output.add((long) (Integer.rotateLeft(acc, 27) - key ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return output;
    }

    /**
     * Splits up to 64 characters into parts, reading the text backward.
     */
    @SuppressWarnings("UnusedDeclaration")
    public String[] splitReversed(String text) {
        // The working words start from the seed alone, so the cut positions depend only on the
        // seed and the characters.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777308541;
        int key = bitCount ^ 0x2e54c97d;

        final String source = text == null ? "" : text;
        final int max = 64;
        final int count = Math.min(source.length(), max);

        List<String> parts = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Characters are read from index count - 1 down to 0, so for "abc" the parts join to
            // "cba"; only the first 64 characters are taken, then reversed.
            char c = source.charAt(count - 1 - i);

            // Four rounds double key and add acc shifted by doubled's low five bits.
            for (int round = 0; round < 4; round++) {
                int doubled = key + key;
                key = doubled + (acc >> (doubled & 0x1f));
            }

            // The signed comparison picks the update; only the second branch reads the character,
            // using its low five bits as a shift.
            if ((state + state) * 717 > key) {
                acc = Integer.rotateRight(acc, acc & 0x1f) ^ state >>> (key & 0x1f);
            } else {
                key += state >>> (c & 0x1f);
            }

            int mixed = acc - (acc + c) * 763;
            state ^= (Integer.bitCount(this.seed) ^ key) - (mixed + mixed);
            acc = mixed - (key + mixed);

            // Appending before the cut test means each part ends with the character that triggered
            // the cut.
            piece.append(c);
            // A cut follows when the low three bits of the mixed word are zero, one in eight of
            // all possible words.
            if (((Integer.rotateLeft(acc, 5) - key ^ state) & 7) == 0) {
                parts.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        // Only a non-empty leftover is kept, so no part is empty and empty text gives an empty
        // array.
        if (piece.length() > 0) {
            parts.add(piece.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits up to 64 characters into parts based on mixed state bits.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<String> splitByHashBits(String text) {
        // The words start from the seed and its bit-reversed form.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777308537;
        int key = reversed ^ 0x2e54c979;

        final String source = text == null ? "" : text;
        final int max = 64;
        final int count = Math.min(source.length(), max);

        List<String> parts = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(i);
            int current = this.seed;
            // The character enters through (acc + c) * 147, added after the state mix.
            state = (state ^ key * current - (state + acc) * 291) + ((acc + c) * 147 + (key - current));

            int xx = state & 0x1f;
            acc = key - current ^ state * c + Integer.rotateRight(key, xx);
            key = acc >>> (this.seed & 0x1f);
            // A char fits in 16 bits, so Integer.reverseBytes moves it into the upper half and
            // leaves the low two bits zero; acc's low two bits choose the case.
            switch ((Integer.reverseBytes(c) ^ acc) & 3) {
                case 0: key -= Integer.rotateRight(key, xx); break;
                case 1: key -= acc - c; break;
                case 2: state += this.seed * state; break;
                default: acc -= (state | key) ^ state & 0x239; break;
            }
            piece.append(c);
            // This test looks at bit 2 alone, so a cut follows whenever that bit is clear, half of
            // all possible words.
            if (((Integer.rotateLeft(acc, 9) + key ^ state) & 4) == 0) {
                parts.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        // Only a non-empty leftover is added, so parts never contain an empty string.
        if (piece.length() > 0) {
            parts.add(piece.toString());
        }

        // The list itself is returned; empty or null text gives an empty list.
        return parts;
    }

    /**
     * Hashes a single integer and returns the derived output.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int hashInt(int x) {
        // x is XORed into the seed and then added again below, so it enters acc twice.
        int s1 = (seed ^ x);
        int s2 = Integer.bitCount(s1);
        s2 ^= 0x2e54c894;

        // ^ binds last here: the constant is XORed with the sum s1 + x + (lowest bit of s2 ^
        // constant).
        int acc = 0x2e54c894 ^ s1 + x + (Integer.lowestOneBit(s2) ^ 0x2e54c894);
        Integer.rotateRight(s2, x & 0x1f);
        Integer.rotateLeft(acc, acc & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Each of the four rounds XORs acc with the same term, built from s2 and from the seed
            // XORed with s1.
            acc ^= (Integer.highestOneBit(s2) ^ s2) + (seed ^ s1);
        }
        int sum = acc + s1;
        int folded = sum - (Integer.bitCount(sum) ^ s2);
        // + binds before ^, so s1 is XORed onto the sum of the rotated fold and the squared fold
        // term.
        return s1 ^ Integer.rotateLeft(folded, 13) + (folded * folded ^ s1 - s1);
    }

    /**
     * Encodes up to 64 characters as printable characters derived only from the mixing state.
     */
    @SuppressWarnings("UnusedDeclaration")
    public String encodePrintable(String text) {
        // The words start from the seed and its byte-reversed form.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 777308087;
        int key = reversed ^ 0x2e54c7b7;

        final String source = text == null ? "" : text;
        final int max = 64;
        // At most 64 characters set the output length, and null text gives an empty string.
        final int count = Math.min(source.length(), max);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            source.charAt(i);
            // acc is shifted left by its own low five bits and then XORed with itself.
            int shifted = acc ^ acc << (acc & 0x1f);
            key += (state | key) ^ state & 0xd6;
            int shift = shifted & 0x1f;
            state += Integer.rotateRight(key, shift) + (shifted + key) * 437;
            acc = shifted - (Integer.rotateRight(key, shift) ^ ((shifted | key) ^ shifted & 0x131));

            int xx = 3;
            // The do-while runs three times, each pass folding rotated state into key and a masked
            // state term into acc.
            do {
                key += Integer.rotateLeft(state, key & 0x1f);
                acc += (state | key) ^ state & 0x38b;
            } while (--xx > 0);
            // Masking to six bits and adding 32 keeps each output char in 32..95, from space to
            // underscore, and there is one output char per character read.
            out.append((char) (((Integer.rotateLeft(acc, 11) - key ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scales up to 32 doubles by mixer-derived factors.
     */
    @SuppressWarnings("UnusedDeclaration")
    public double[] scaleDoubles(double[] values) {
        // The words start from the seed and its bit-reversed form, and they carry across elements.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777308225;
        int key = reversed ^ 0x2e54c841;

        final int max = 32;
        // At most 32 values are scaled, and null input gives an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the IEEE bit pattern to int keeps its low 32 bits; for 1.0 these are all
            // zero.
            int rr = (int) Double.doubleToLongBits(values[i]);
            int mixed = key + ((Integer.bitCount(rr) ^ acc) + ((key | rr) ^ key & 0xc0));
            // The signed comparison picks between a full remix of acc and a left shift by mixed's
            // low five bits.
            if ((acc ^ rr) < mixed) {
                acc = (acc ^ ((acc | rr) ^ acc & 0x1e3) + (state ^ mixed))
                        + (Integer.rotateRight(mixed, mixed & 0x1f) + Integer.rotateLeft(mixed, rr & 0x1f));
            } else {
                acc <<= mixed & 0x1f;
            }
            key = mixed + this.seed * acc;
            // state changes only by this multiplication, which wraps on overflow.
            state *= rr;
            // The factor is 1 to 128, from seven mixed bits, and the divisor |key| + 1 is at least
            // 1; converting key to double before the abs avoids the int overflow of
            // Integer.MIN_VALUE. Example: 10.0 with factor 5 and key -4 gives 10.0 * 5 / 5 = 10.0.
            // NaN stays NaN.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 10) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return output;
    }

    /**
     * Splits up to 64 characters into parts, reading the text backward.
     */
    @SuppressWarnings("UnusedDeclaration")
    public String[] splitBackward(String text) {
        // The words start from the seed and its bit-reversed form.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777308068;
        int key = reversed ^ 0x2e54c7a4;

        final String source = text == null ? "" : text;
        final int max = 64;
        final int count = Math.min(source.length(), max);

        List<String> parts = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Characters are read from the last counted index down to 0, so the parts join to the
            // first 64 characters reversed.
            char c = source.charAt(count - 1 - i);
            int shift = key & 0x1f;
            // key rotated right by its own low five bits has two low bits that choose the case; 3
            // falls to the default.
            switch (Integer.rotateRight(key, shift) & 3) {
                case 0: key += Integer.rotateRight(acc, shift); break;
                case 1: state -= key ^ state; break;
                case 2: key -= key - c - (key + key); break;
                default: state += state - acc + ((acc | c) ^ acc & 0x32f); break;
            }
            int mixed = key - ((state ^ key) + (key + acc));
            key = mixed - (((mixed | acc) ^ mixed & 0x17f) - (state << (c & 0x1f)));
            for (int round = 0; round < 2; round++) {
                // Each round compares masked acc with the round number and adds either a term
                // using the character or one built from acc, round and state; in round 0 the
                // second form's acc * round is 0.
                acc += ((acc | key) ^ acc & 0x29) == round ? (acc ^ key) - state * c : acc * round ^ (state + acc) * 275;
            }
            acc += this.seed * key;
            // The character is appended before the cut test, so it always ends the part it closes.
            piece.append(c);
            // A cut follows when the low three bits of the mixed word are zero.
            if (((Integer.rotateLeft(acc, 20) - key ^ state) & 7) == 0) {
                parts.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        // A non-empty leftover becomes the final part; empty text gives an empty array.
        if (piece.length() > 0) {
            parts.add(piece.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two integers into a long via the greatest common divisor of two derived values.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long gcdMixPair(int left, int right) {
        // left, right and the seed are XORed first, but left also enters folded and first below,
        // so swapping the arguments can change the result.
        int x = left ^ right ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 777307909;
        int key = bitCount ^ 0x2e54c705;
        int spread = x ^ 777307909 * key;
        int blend = key ^ spread;
        int offset = blend - ((blend | spread) ^ blend & 0x52);
        Integer.rotateLeft(offset, offset & 0x1f);
        // Each of the four rounds adds the same spread-derived term to offset.
        for (int round = 0; round < 4; round++) {
            offset += (spread | spread) ^ spread & 0x49;
        }
        int rounds = 2;
        // Two rounds feed spread into acc and acc back into spread, the seed's low five bits
        // setting the shift.
        while (rounds-- > 0) {
            acc += acc * spread - (acc - spread);
            spread = (acc + spread) * 365 - (spread << (seed & 0x1f));
        }
        int folded = acc - (acc + left) * 187 ^ spread >>> (offset & 0x1f);
        // Widening to long before Math.abs avoids int overflow: a left of Integer.MIN_VALUE
        // becomes 2147483648. Adding a byte of spread plus 1 keeps first at least 1.
        long first = Math.abs((long) left) + (spread & 0xff) + 1L;
        // second is at least 1, so the loop below runs at least once and never divides by zero.
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            // Example: first 12 and second 18 give remainders 12, 6 and 0, leaving first = 6.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result.
        return first ^ (spread ^ Integer.rotateLeft(folded, 12) - offset);
    }

    /**
     * Scales up to 32 doubles by mixer-derived factors.
     */
    @SuppressWarnings("UnusedDeclaration")
    public double[] scaleDoublesAlt(double[] values) {
        // The words start from the seed and its byte-reversed form.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 777307775;
        int key = reversed ^ 0x2e54c67f;

        final int max = 32;
        // At most 32 values are scaled, and null input gives an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE pattern are kept, so values differing only in their
            // upper bits, such as 1.0 and 2.0, give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = state - state + Integer.rotateLeft(key, acc & 0x1f);
            int rounds = 4;
            // Four rounds grow key from itself and acc, adding mixed each time.
            while (rounds-- > 0) {
                int grown = key + (key + key - (key - acc));
                key = grown + (mixed + grown);
            }
            acc -= (mixed >> (this.seed & 0x1f)) - ((mixed | acc) ^ mixed & 0x281);
            int rotated = Integer.rotateLeft(key, acc & 0x1f);
            int current = this.seed;
            int offset = mixed - (rotated - (mixed - current));
            int chosen;
            // bits * offset wraps as an int product before the signed comparison with acc.
            if (bits * offset >= acc) {
                acc = offset - offset;
                chosen = offset ^ (Integer.lowestOneBit(key) ^ offset);
            } else {
                chosen = Integer.rotateLeft(key, current & 0x1f);
            }
            state = ((chosen ^ acc * acc | key) ^ key & 0x2e1) + (acc ^ acc);
            // The factor is 1 to 128 and the divisor |key| + 1 is at least 1, so scaling never
            // divides by zero.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return output;
    }

    /**
     * Counts up to 32 trimmed strings, each tagged with a derived hex digit.
     */
    @SuppressWarnings("UnusedDeclaration")
    public Map<String, Integer> countTaggedStrings(String[] items) {
        // The words start from the seed and its bit-reversed form.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777308150;
        int key = reversed ^ 0x2e54c7f6;

        final int max = 32;
        // At most 32 items are counted, and null input gives an empty map.
        final int count = items == null ? 0 : Math.min(items.length, max);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash;
            // A null item hashes to 0 here and is labelled with the empty string below.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int offset;
            // The signed comparison decides whether key is remixed and offset taken from acc and
            // state, or offset is zero.
            if (((acc | hash) ^ acc & 0x1dd) < state) {
                key ^= acc - key - (this.seed ^ key);
                offset = acc + state;
            } else {
                offset = state - state;
            }
            int mixed = key ^ offset;
            acc = Integer.rotateRight(state, this.seed & 0x1f);
            int current = this.seed;
            int spread = mixed * current ^ (mixed + current) * 31;
            for (int round = 0; round < 3; round++) {
                // Three rounds fold the item's hash into state through its bit count.
                state -= ((state | acc) ^ state & 0x2c0) - (Integer.bitCount(hash) ^ spread);
                spread ^= acc - acc;
            }
            key = spread & 0xae ^ (this.seed | spread) ^ Integer.rotateLeft(acc, acc & 0x1f);
            String label = items[i];
            // The label is trimmed, so " a" and "a" share the same prefix; the tag is the hex form
            // of a 5-bit value, one digit for 0..15 and two, such as 1f, for 16..31.
            String tagged = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ key) & 0x1f);
            // Equal tagged strings are counted together, and the first appearance fixes their
            // position in the LinkedHashMap; because the tag depends on the running words, the
            // same item at two positions may be counted under different keys.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by mixer-derived factors.
     */
    @SuppressWarnings("UnusedDeclaration")
    public double[] scaleDoublesByState(double[] values) {
        // The words start from the seed and its bit count.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307917;
        int key = bitCount ^ 0x2e54c70d;

        final int max = 32;
        // At most 32 values are scaled, and null input gives an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = acc - (key >> (key & 0x1f));
            int current = this.seed;
            // The subtraction can wrap, so the > 7 test applies to the wrapped difference.
            if (mixed - current > 7) {
                mixed ^= state << (current & 0x1f);
                key += key * state + ((state | bits) ^ state & 0x1c9);
            } else {
                int sum = state + key;
                state = sum * 839 - sum;
            }
            acc = mixed + (key - bits);
            // Four rounds compare key ^ round with acc as signed ints, either resetting state or
            // folding acc into it.
            for (int round = 0; round < 4; round++) {
                if ((key ^ round) < acc) {
                    state = key - key;
                } else {
                    state ^= state + acc;
                }
            }
            key += Integer.rotateRight(key, bits & 0x1f) - (state << (key & 0x1f));
            // The factor is 1 to 128 and the divisor |key| + 1 is at least 1.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return output;
    }

    /**
     * Splits up to 32 integers into fifteen groups using derived bucket ids, reading the input backwards.
     */
    @SuppressWarnings("UnusedDeclaration")
    public Map<Integer, List<Integer>> bucketIntsByFifteen(int[] values) {
        // The words start from the seed and its bit-reversed form.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777307573;
        int key = reversed ^ 0x2e54c5b5;

        final int max = 32;
        // At most 32 values are grouped, and null input gives an empty map.
        final int count = values == null ? 0 : Math.min(values.length, max);

        // A LinkedHashMap lists bucket ids in the order each first received a value, unlike the
        // ascending order in bucketIntsByFive.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Values are read from the last index down, so each bucket lists them in reversed
            // input order.
            int k = values[count - 1 - i];
            int mixed = state ^ acc * k + (state ^ key);
            acc += Integer.rotateLeft(acc, this.seed & 0x1f);
            state = mixed + ((key + acc) * 583 ^ (Integer.highestOneBit(key) ^ mixed));
            int rounds = 2;
            // The do-while runs twice, and key ends as seed ^ state.
            do {
                key = this.seed ^ state;
            } while (--rounds > 0);
            // Clearing the sign bit before % 15 keeps ids in 0..14.
            int h = ((Integer.rotateLeft(acc, 25) - key ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            // The stored value is the input XORed with key, not the input itself.
            bucket.add(k ^ key);
        }
        return buckets;
    }

    /**
     * Splits up to 64 characters into parts based on mixed state bits.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<String> splitForward(String text) {
        // The words start from the seed and its bit count.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 777307818;
        int key = bitCount ^ 0x2e54c6aa;

        final String source = text == null ? "" : text;
        final int max = 64;
        final int count = Math.min(source.length(), max);

        List<String> parts = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = source.charAt(i);
            // The character sets key's rotation through its low five bits; | binds before the last
            // ^, so the masked key term is XORed last.
            int mixed = (acc + (Integer.rotateLeft(key, c & 0x1f) - state * state) | key) ^ key & 0x159;
            key -= Integer.rotateLeft(key, key & 0x1f);
            int folded = mixed - Integer.rotateLeft(mixed, state & 0x1f);
            acc = folded - (key + folded);
            state = state ^ (key + c) * 373 + (folded + folded) * 839 ^ key + acc;
            for (int round = 0; round < 2; round++) {
                // Two rounds subtract state squared from state, wrapping on overflow.
                state -= state * state;
            }
            piece.append(c);
            // A cut follows when the low three bits of the mixed word are zero.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ key) & 7) == 0) {
                parts.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        // A non-empty leftover becomes the final part; empty text gives an empty list.
        if (piece.length() > 0) {
            parts.add(piece.toString());
        }

        return parts;
    }

    /**
     * Hashes a 2D int matrix of up to 16 by 16 cells while reading each row backward.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long hashMatrixBackward(int[][] matrix) {
        // The words start from the seed and its bit-reversed form.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 777308098;
        int key = reversed ^ 0x2e54c7c2;

        final int rowMax = 16;
        // At most 16 rows are read, and a null matrix gives no rows.
        final int rowCount = matrix == null ? 0 : Math.min(matrix.length, rowMax);

        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row == null) {
                // Null rows are skipped and leave the words unchanged.
                continue;
            }

            final int colMax = 16;
            final int colCount = Math.min(row.length, colMax);
            for (int j = 0; j < colCount; j++) {
                // Each row is read from its last counted cell back, so a 20-cell row is visited at
                // 15 down to 0; precedence groups this as state ^ ((cell + state) - (...)).
                int mixed = state ^ matrix[i][colCount - 1 - j] + state - (Integer.bitCount(this.seed) ^ key);
                int shift = mixed & 0x1f;
                int shifted = key - key ^ key << shift;
                int blend = shifted ^ mixed + shifted;
                Integer.reverse(key);
                // Two rounds add the shifted mixed minus key and mixed into blend.
                for (int round = 0; round < 2; round++) {
                    blend += (mixed << shift) - (key + mixed);
                }
                acc = blend ^ Integer.rotateLeft(mixed, this.seed & 0x1f);
                state = mixed - (acc - acc);
            }
        }

        // The high half mixes rotated acc minus key with state, and the low half is acc masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(acc, 12) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a single integer, choosing one of three update paths from its bit count.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int mixIntByCase(int x) {
        // x is XORed with the seed, and key comes from the bit count of the result.
        int mixed = this.seed ^ x;
        int key = Integer.bitCount(mixed) ^ 0x2e54c8a5;
        // key * key & 3 picks the case; the default also covers 2 and 3, and there x's low five
        // bits set key's unsigned shift.
        switch (key * key & 3) {
            case 0: mixed ^= this.seed + 777308325; break;
            case 1: mixed += (this.seed | key) ^ key & 0x2e7; break;
            default: key = key >>> (x & 0x1f) ^ ((0x2e54c8a5 | mixed) ^ 0xa4); break;
        }
        int acc = mixed + (((key | mixed) ^ key & 0x8d) - ((0x2e54c8a5 | mixed) ^ mixed & 0x31d));
        // Two rounds compare key minus the seed with acc as signed ints and fold either key + x or
        // a squared term into acc.
        for (int round = 0; round < 2; round++) {
            int current = this.seed;
            if (key - current > acc) {
                acc ^= key + x;
            } else {
                acc ^= acc * acc - current * key;
            }
        }
        // The first term depends only on the seed, so for a fixed seed only acc ^ key varies with
        // x.
        return Integer.rotateLeft(1963598835 - this.seed ^ 0x750a23f3, 18) ^ acc ^ key;
    }

    /**
     * Transforms up to 32 integers and returns them selection-sorted, largest first when descending.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int[] transformAndSelectionSort(int[] values, boolean descending) {
        // The words start from the seed and its byte-reversed form.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 777307656;
        int key = reversed ^ 0x2e54c608;

        final int max = 32;
        // At most 32 values are transformed and sorted, and null input gives an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            // The four offsets are captured from the words before the rounds, one per round.
            int[] offsets = {acc ^ key, Integer.highestOneBit(this.seed) ^ state, Integer.reverse(acc) ^ acc, key - this.seed};
            for (int round = 0; round < 4; round++) {
                state += (Integer.lowestOneBit(this.seed) ^ key) - (key - offsets[round]);
            }
            // The element sets state's right rotation through its low five bits before the sum is
            // added to key.
            key = (key + ((key + state) * 337 ^ (acc + state) * 37) ^ state - state) + Integer.rotateRight(state, val & 0x1f);
            acc = (acc >>> (key & 0x1f)) - (acc - key);
            state = (Integer.reverseBytes(acc) ^ acc) - (state ^ val);
            int rounds = 3;
            // Three rounds; the test compares zero with acc, so the first branch runs while acc is
            // non-zero.
            while (rounds-- > 0) {
                if ((key ^ key) != acc) {
                    acc -= key * val - (this.seed ^ state);
                } else {
                    key ^= state * key;
                }
            }
            output[i] = Integer.rotateLeft(acc, 8) + key ^ state;
        }

        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into place; [3, 1, 2] ascending becomes [1, 3, 2] after one
        // pass and [1, 2, 3] after two.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? output[other] > output[best] : output[other] < output[best]) {
                    best = other;
                }
            }
            // When best equals start, the swap leaves the array unchanged.
            int swap = output[start];
            output[start] = output[best];
            output[best] = swap;
        }
        return output;
    }

    /**
     * Combines two integers into a long via the greatest common divisor of two derived values.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long gcdMixPairAlt(int left, int right) {
        // The arguments and the seed are XORed, and key starts from the bit-reversed result.
        int x = left ^ right ^ this.seed;
        int reversed = Integer.reverse(x);
        int acc = 777307892;
        int key = reversed ^ 0x2e54c6f4;
        int shifted = x - Integer.rotateLeft(key, left & 0x1f);
        int spread = shifted ^ (Integer.bitCount(left) ^ 0x2e54c6f4 ^ Integer.rotateLeft(shifted, shifted & 0x1f));
        int rounds = 2;
        // Two rounds strip key's top bit into a mix with the seed and set spread to the seed.
        while (rounds-- > 0) {
            int top = Integer.highestOneBit(key) ^ key;
            int current = this.seed;
            key = key - current ^ top;
            spread -= spread - current;
        }
        int latest = this.seed;
        int blend = spread ^ ((key | spread) ^ key & 0x28 ^ spread >> (latest & 0x1f));
        // The selector depends only on the constant and the seed's low five bits, so for a fixed
        // seed every pair takes the same case.
        switch (777307892 >> (latest & 0x1f) & 3) {
            case 0: acc = (0x2e54c6f4 | key) ^ 0x94; break;
            case 1: key -= key + blend; break;
            default: blend = (777307892 << (key & 0x1f)) + 49707128; break;
        }
        int offset = key - (blend + key);
        int folded = acc - (Integer.reverseBytes(acc) ^ offset);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added byte plus 1
        // keeps both operands at least 1.
        long first = Math.abs((long) left) + (blend & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            // Example: first 7 and second 5 give remainders 2, 1 and 0, leaving 1, as for any
            // coprime pair.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int mix is sign-extended to long before being XORed with the gcd.
        return first ^ (blend ^ Integer.rotateLeft(folded, 4) + offset);
    }

    /**
     * Returns the last index among the first 32 values whose derived hash equals the target, or -1.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int indexOfTarget(int[] values, int target) {
        // target is folded into the starting words, so each element's candidate hash depends on
        // it.
        int s1 = seed ^ target;
        int s2 = Integer.reverseBytes(s1);
        int s3 = 777307709;
        s2 ^= 0x2e54c63d;

        final int max = 32;
        // At most 32 elements are tested, and null input returns -1.
        final int count = values == null ? 0 : Math.min(values.length, max);

        int out = -1;
        for (int i = 0; i < count; i++) {
            int val = values[i];

            // The element enters s2 through a product before the inner rounds.
            s2 ^= (s2 + s2) * 667 + s2 * val;
            // Three passes test a scaled sum against idx as signed ints, either resetting s1 from
            // s2 or folding the seed into s2.
            for (int idx = 0; idx < 3; idx++) {
                if ((s3 + s2) * 995 >= idx)
                    s1 = s2 + s2;
                else
                    s2 ^= seed + s2;
            }
            s3 -= s2 * val;

            int xx = 4;
            // Four passes, with xx seen as 3, 2, 1 and 0 in the signed test.
            while (xx-- > 0) {
                if ((s1 ^ s3) > xx)
                    s3 += (s1 + s1) * 483;
                else
                    s2 ^= s2 * s3;
            }

            s1 = (s1 ^ (seed + s1) * 985) * val;

            int h = Integer.rotateLeft(s3, 16) ^ s1 ^ s2;
            // A later match overwrites an earlier one, so the last matching index wins.
            if (h == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Combines two integers into a long via the greatest common divisor of two derived values.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long gcdMixPairOffset(int left, int right) {
        // The arguments and the seed are XORed, and key starts from the byte-reversed result.
        int x = left ^ right ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 777308227;
        int key = reversed ^ 0x2e54c843;
        // + binds before &, so the low two bits of 777308227 + left choose the case.
        switch (777308227 + left & 3) {
            case 0: acc = 777308227 >> (key & 0x1f) ^ ((x | left) ^ x & 0x33c); break;
            case 1: acc = 777308227 - Integer.rotateRight(key, left & 0x1f); break;
            // Case 2 changes x rather than acc, and x later feeds offset, folded and first.
            case 2: x -= x >>> (x & 0x1f); break;
            default: acc = 0x2e54c843 ^ (777308227 + x) * 61; break;
        }
        int spread = key - (Integer.reverseBytes(key) ^ key);
        int current = this.seed;
        int offset = spread + current * x;
        int folded = (acc ^ (spread + current) * 721) + ((x >> (left & 0x1f)) - (offset + x));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added byte plus 1
        // keeps both operands at least 1.
        long first = Math.abs((long) left) + (x & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            // Each step replaces the pair with the divisor and the remainder until the remainder
            // is zero; the last divisor is the gcd.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int mix is sign-extended to long before the XOR.
        return first ^ (x ^ Integer.rotateLeft(folded, 31) ^ offset);
    }

    /**
     * Combines two integers into one integer over fixed rounds.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int mixPairRounds(int left, int right) {
        // The arguments and the seed are XORed, so x does not depend on their order, but left also
        // sets a rotation below.
        int x = right ^ left ^ seed;
        int key = Integer.reverse(x) ^ 0x2e54c84d;
        // Three rounds compare a scaled x with key as signed ints and either XOR in a shifted key
        // or subtract a round-dependent constant.
        for (int round = 0; round < 3; round++) {
            if ((x + x) * 393 > key) {
                x ^= key >> (x & 0x1f);
            } else {
                x -= (777308237 + round) * 77 ^ (x ^ x);
            }
        }
        int rounds = 3;
        // Three rounds fold key into x and multiply key down, wrapping on overflow.
        while (rounds-- > 0) {
            x -= key - x;
            key -= 777308237 * key;
        }
        int spread = key ^ ((0x2e54c84d | x) ^ 9);
        int tripled = spread + (spread + spread);
        int offset = tripled - ((Integer.highestOneBit(seed) ^ x) - (x - tripled));
        // left's low five bits pick the rotation of offset.
        int folded = offset - Integer.rotateLeft(offset, left & 0x1f);
        return Integer.rotateLeft(x ^ 0x2e54c84d, 15) + folded ^ x;
    }

    /**
     * Scales up to 32 doubles by factors derived from the seed alone.
     */
    @SuppressWarnings("UnusedDeclaration")
    public double[] scaleDoublesByRotation(double[] values) {
        // state starts at the seed and is the only word carried between elements.
        int state = seed;
        Integer.reverse(state);

        final int max = 32;
        // At most 32 values are scaled, and null input gives an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // The seed's low five bits fix the rotation, and because state carries over, the
            // factor differs from position to position.
            int rotated = Integer.rotateRight(state, this.seed & 0x1f);
            int mixed = rotated - state;
            for (int round = 0; round < 2; round++) {
                // The signed comparison of seed * mixed with state picks between remixing mixed
                // and growing state.
                if (this.seed * mixed <= state) {
                    mixed ^= (Integer.reverse(state) ^ mixed) - (this.seed + mixed);
                } else {
                    state += Integer.bitCount(state) ^ state;
                }
            }
            // The factor is 1 to 128 and the divisor |rotated| + 1 is at least 1.
            output[i] = values[i] * (((Integer.rotateLeft(mixed, 6) ^ state ^ rotated) & 0x7f) + 1.0)
                    / (Math.abs((double) rotated) + 1.0);
        }

        return output;
    }

    /**
     * Hashes up to 64 characters of text together with a caller mark.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int hashString(String text, int mark) {
        // The caller mark is XORed with the seed, so different marks give different hashes for the
        // same text.
        int state = mark ^ seed;
        int key = Integer.reverse(state) ^ 0x2e54c932;

        final String source = text == null ? "" : text;
        final int max = 64;
        // At most 64 characters are hashed, and null text is treated as empty.
        final int count = Math.min(source.length(), max);

        for (int i = 0; i < count; i++) {
            char c = source.charAt(i);
            int passes = 4;
            int rounds = 4;
            // Four rounds fold byte-reversed state into key and move state by a fixed
            // seed-dependent step.
            do {
                key -= Integer.reverseBytes(state) ^ key;
                state -= 777308466 - seed;
            } while (--rounds > 0);
            // >>> binds before ^, so the constant is shifted by key's low five bits before the
            // XOR.
            int mixed = state - (state ^ state ^ 777308466 >>> (key & 0x1f));
            int blend = mixed ^ (Integer.reverse(mixed) ^ 0x2e54c932);
            key ^= blend - 777308466;
            // Four passes each fold the character, through key + c, into blend.
            while (passes-- > 0) {
                int step = blend ^ ((blend | 0x2e54c932) ^ blend & 0x3a4 ^ key + c);
                blend = step + (step * key ^ (seed + step) * 743);
            }
            state = blend ^ blend >> (seed & 0x1f);
        }
        // Empty or null text skips the loop, so the result then depends only on mark and the seed.
        return Integer.rotateLeft(777308466, 21) + key ^ state;
    }

    /**
     * Transforms up to 32 integers and returns them insertion-sorted, largest first when descending.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int[] transformAndInsertionSort(int[] values, boolean descending) {
        // The words start from the seed's bit count and a fixed constant.
        int bitCount = Integer.bitCount(seed);
        int acc = 777308239;
        int key = bitCount ^ 0x2e54c84f;

        final int max = 32;
        // At most 32 values are transformed and sorted, and null input gives an empty array.
        final int count = values == null ? 0 : Math.min(values.length, max);

        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int scaled = seed * key;
            for (int round = 0; round < 2; round++) {
                // Two rounds add key shifted left by its own low five bits.
                key += key << (key & 0x1f);
            }
            // - binds before ^, so key squared is XORed with scaled minus the element.
            key = key * key ^ scaled - val;
            int diff = key - acc;
            acc += diff ^ diff;
            output[i] = Integer.rotateLeft(acc, 3) - key ^ scaled;
        }

        // Insertion sort: each value is lifted out, and larger values, or smaller ones when
        // descending, move one slot right until its place is found; inserting 1 into [2, 5] moves
        // both and gives [1, 2, 5]. Equal values never pass each other.
        for (int i = 1; i < count; i++) {
            int current = output[i];
            int slot;
            for (slot = i - 1; slot >= 0 && (descending ? output[slot] < current : output[slot] > current); slot--) {
                output[slot + 1] = output[slot];
            }
            // slot stops one below the insertion point, possibly at -1, so the value goes to slot
            // + 1.
            output[slot + 1] = current;
        }
        return output;
    }

    /**
     * Combines two integers into a long via the greatest common divisor of two derived values.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long gcdMixPairRounds(int left, int right) {
        // The arguments and the seed are XORed, and key starts from the byte-reversed result.
        int x = left ^ right ^ seed;
        int key = 0x2e54c806 ^ Integer.reverseBytes(x);
        int doubled = x + x;
        int rounds = 4;
        while (rounds-- > 0) {
            // Four rounds compare as signed ints and either grow doubled or rotate key by
            // doubled's low five bits.
            if ((Integer.lowestOneBit(key) ^ doubled) < x) {
                doubled = (doubled + x) * 663 - key * key;
            } else {
                key = Integer.rotateLeft(key, doubled & 0x1f) - (x + doubled);
            }
        }
        int spread = doubled - (Integer.reverseBytes(doubled) ^ key);
        int blend = key + (x ^ key);
        for (int round = 0; round < 2; round++) {
            // Each round compares blend, arithmetically shifted by its own low five bits, with the
            // round number.
            if (blend >> (blend & 0x1f) != round) {
                blend += (spread + spread) * 451 - (spread + blend);
            } else {
                x += blend + round;
            }
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added byte plus 1
        // keeps both operands at least 1, so the loop never divides by zero.
        long first = Math.abs((long) left) + (x & 0xff) + 1L;
        long second = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            // Example: first 12 and second 18 end with first = 6 after the remainders 12, 6 and 0.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int mix is sign-extended to long before being XORed with the gcd.
        return first ^ (x ^ Integer.rotateLeft(spread, 9) ^ blend);
    }
}
