/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and maps into mixed numbers, bucket
 * maps, counters, split pieces or encoded strings, each method running its own local registers
 * (state, h0, h1 and so on) through 32-bit arithmetic that wraps on overflow. Every method starts
 * those registers from constants and the seed field, and no method writes any field, so a result
 * depends only on the arguments and the seed at call time and nothing carries between calls.
 * Arrays are read only up to their first 32 entries, strings up to 64 characters and matrices up
 * to 16 by 16, generateLongs emits at most 64 values, and a null array, string or map is treated
 * as empty. Several methods read their input from last to first, which reverses the order of their
 * output pieces. One method first routes its input through HashMixer16.mixInt.
 */
package app.hash71;

import app.hash146.HashMixer16;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over bounded inputs (at most 32 array entries or 64 characters).
 */
public final class MixHasher7 {

    public final long baseKey = 763084024L;
    /**
     * Every method reads this to start its registers; it is public and mutable, so assigning it
     * changes the output of every later call on this instance, and two instances give the same
     * results only while their seeds match.
     */
    public int seed = 563173;

    /**
     * Assigns each of the first 32 values to one of 15 buckets (keys 0 to 14) and stores value ^
     * h1 rather than the value itself. The entries are walked from the last of those 32 back to
     * the first, so each list holds its members in reverse input order; the TreeMap returns keys
     * in ascending order and leaves empty buckets out. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] values) {
        int state = seed;
        int h0 = 763084404;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbe74;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final int value = values[limit - 1 - idx];

            final int[] lanes = new int[4];
            final int step = state + h1;
            h0 -= state * state + step;
            // Because & binds before ^, this is h0 ^ (h0 & 0x381), which is h0 with the bits of
            // 0x381 cleared; the same reading holds wherever both operands of such a term are the
            // same register.
            lanes[0] = (h0 | h0) ^ h0 & 0x381;
            lanes[1] = h0 - h0;
            lanes[2] = (seed | h0) ^ h0 & 0x5d;
            lanes[3] = step;

            for (int i = 0; i < 4; i++) {
                h0 += (seed + h0) * 789 - ((lanes[i] | h0) ^ h0 & 0x135);
            }

            // Addition binds before ^, so h1 grows by (h1 + h1) ^ (...), not by h1 + (h1 ^ ...).
            h1 += h1 + h1 ^ ((h0 | state) ^ h0 & 0xd7);

            // The test reads only h1, state and seed; if it fails once, the else branch leaves all
            // three unchanged, so every remaining pass also takes the else branch and rotates h0
            // again. Only the if branch can change the outcome of the next pass.
            for (int i = 0; i < 4; i++) {
                if (Integer.rotateRight(h1, seed & 31) < state) {
                    h1 ^= (state | state) ^ state & 0x352;
                } else {
                    h0 ^= Integer.rotateRight(h0, state & 31);
                }
            }

            state += h1 << (h0 & 31);

            // Masking the sign bit before % keeps the key in 0..14, since Java's remainder takes
            // the sign of the dividend; a masked value of 37, for example, lands in bucket 7.
            final int bucket = ((Integer.rotateLeft(h0, 14) ^ state ^ h1) & 0x7fffffff) % 15;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ h1);
        }

        return buckets;
    }

    /**
     * Counts the first 32 strings after turning each into a key: its trimmed text plus one or two
     * lowercase hex digits for a mixed value in 0..31, so "ab" with 26 becomes "ab1a". The
     * registers advance from the untrimmed hashCode, so " ab" and "ab" share a text prefix but may
     * get different suffixes, and equal strings at different positions can land on the same key or
     * on different keys. A null entry hashes as 0 and contributes only the suffix. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(final String[] strings) {
        int state = seed;
        int h0 = 763084991;
        int h1 = Integer.reverse(state) ^ 0x2d7bc0bf;

        int limit = 0;
        if (strings != null) {
            limit = Math.min(strings.length, 32);
        }

        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final String raw = strings[idx];
            final int base = raw == null ? 0 : raw.hashCode();

            // The two h1 terms cancel, so blend equals the current state.
            final int blend = h1 ^ (h1 ^ state);
            final int spread = state ^ (h0 + state) * 811;
            h1 = blend + ((blend + h0) * 37 - (Integer.reverseBytes(seed) ^ spread));
            h0 = h0 + ((base | spread) ^ spread & 0x198) - h1;
            // spread - spread is zero, leaving state = lowestOneBit(h1) ^ spread; lowestOneBit
            // gives 0 when h1 is 0.
            state = spread - spread + (Integer.lowestOneBit(h1) ^ spread);

            final String original = strings[idx];
            final String safe = original == null ? "" : original;
            final String key = safe.trim()
                    + Integer.toHexString((Integer.rotateLeft(h0, 12) + h1 ^ state) & 31);

            // getOrDefault supplies 0 for a new key, so a first occurrence stores 1; putting an
            // existing key again keeps its original position in the map.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Mixes a and b with the seed into a long. A four-way switch on two bits of a rotated h3 picks
     * one extra adjustment to h3 or mix, two weights are built from the inputs' magnitudes and low
     * bytes of h0 and mix, and their greatest common divisor is XORed into the result. Swapping a
     * and b keeps h0 the same but can change the result, because the shift distance and weights
     * use a and b separately.
     */
    public long mixPair(final int a, final int b) {
        int h0 = a ^ b ^ seed;
        int h1 = 0x2d7bbffd ^ Integer.bitCount(h0);
        final int shift = a & 31;

        // Precedence reads this as rotateRight(h1, shift) - ((h0 | a) ^ (h0 & 0x41)) + (h1 ^ a),
        // with shift taken from a's low five bits.
        final int h2 = Integer.rotateRight(h1, shift) - ((h0 | a) ^ h0 & 0x41) + (h1 ^ a);
        int h3 = h1 - ((h0 >> shift) - (Integer.reverse(h2) ^ h2));
        int mix = seed ^ h3 ^ h2;
        final int shift2 = h0 & 31;

        int selector = Integer.rotateLeft(h3, shift2) & 3;

        // selector is masked to 0..3, so default handles exactly the value 3.
        switch (selector) {
            case 0:
                h3 ^= seed * h3 + (h3 + a) * 547;
                break;
            case 1:
                // Case 1 discards the earlier mix and replaces it with a sign-filling shift of h0.
                mix = h0 >> shift2;
                break;
            case 2:
                h3 -= mix >> shift2;
                break;
            default:
                mix ^= (Integer.reverse(h0) ^ h3) + Integer.rotateRight(h0, shift2);
                break;
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +
        // 1 keeps each weight at least 1, so the Euclid loop below never divides by zero. For a =
        // -5 and (h0 & 0xFF) = 10, weight1 is 16.
        long weight1 = Math.abs((long) a) + (h0 & 0xFF) + 1L;
        long weight2 = Math.abs((long) b) + (mix & 0xFF) + 1L;

        long g1 = weight1;
        long g2 = weight2;

        // Euclid's algorithm on the two weights
        long g3;
        // Ends with g1 holding gcd(weight1, weight2); for weights 12 and 18 the pairs go (12, 18),
        // (18, 12), (12, 6), (6, 0), leaving 6.
        while (g2 != 0) {
            g3 = g1 % g2;
            g1 = g2;
            g2 = g3;
        }

        // Addition binds before ^, so this is h0 ^ (rotateLeft(mix, 22) + h3); the int is then
        // sign-extended to long, so the upper 32 bits copy its sign bit before the gcd is XORed
        // in.
        long result = h0 ^ Integer.rotateLeft(mix, 22) + h3;
        return result ^ g1;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first, so each chunk
     * holds its characters in reverse order and joining the chunks gives the reversed prefix
     * ("abc" could come back as ["cb", "a"]). After each character is appended, the chunk closes
     * when bits 1 and 2 of a mixed value are both clear; a final partial chunk is kept, so no
     * chunk is empty. Null or empty input gives an empty array.
     */
    public String[] splitChunks(final String payload) {
        int state = seed;
        int h0 = 763084895;
        int h1 = Integer.bitCount(state) ^ 0x2d7bc05f;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(limit - 1 - idx);

            int blend = h1 - Integer.rotateLeft(state, seed & 31);
            int rounds = 0;
            // Runs exactly two rounds; each adds h0 - seed to state (h0 + h0 - (seed + h0)) and
            // folds two unsigned shifts of state into blend.
            do {
                state += h0 + h0 - (seed + h0);
                blend += state >>> (blend & 31) ^ state >>> (h0 & 31);
                rounds++;
            } while (rounds < 2);

            h0 ^= (blend + h0) * 351;
            final int rotated = Integer.rotateLeft(h0, blend & 31);
            // Subtraction binds before ^, so state loses rotated ^ (state - seed).
            state -= rotated ^ state - seed;
            // The character enters the mixing only here, through h0 - ch, and the new h1 feeds the
            // chunk-closing test for this same character.
            h1 = blend + (seed + h0 + (h0 - ch));

            builder.append(ch);

            // Keeping bits 1 and 2 means a chunk ends when the mixed value has both clear, as with
            // 0, 1, 8 or 9.
            final int mask = (Integer.rotateLeft(h0, 8) ^ state ^ h1) & 6;
            if (mask == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }

        return chunks.toArray(new String[0]);
    }

    /**
     * Folds the first 32 longs, in order, into one long. Each value is first reduced to 32 bits by
     * XORing its high half into its low half, then mixed into carried h0, h1 and state. The result
     * packs a mixed int into the upper 32 bits and h0, read unsigned, into the lower 32 bits; a
     * null or empty array returns the packing of the starting registers.
     */
    public long hashLongs(final long[] values) {
        int state = seed;
        int h0 = 763084474;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbeba;

        final int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            final long raw = values[idx];
            // raw >>> 32 brings the high half down and the int cast keeps the low 32 bits of the
            // XOR, so 0x0000000500000003L folds to 6.
            final int mix = (int) (raw ^ raw >>> 32);

            // Precedence: h1 ^ (((h1 + mix) * 99) - (h0 * state)).
            final int blend = h1 ^ (h1 + mix) * 99 - h0 * state;
            int spread = h0 ^ ((h0 | blend) ^ h0 & 0x24b);
            h1 = blend + (state + mix) * 515;
            if ((h1 ^ h1) != 27) {
                state -= seed + state - h1 * spread;
            } else {
                spread = 0;
            }
            h0 = spread ^ ((mix | spread) ^ spread & 0x4b);
        }

        // Shifting the widened int left by 32 leaves its low half zero, so the lower 32 bits of
        // the result are exactly h0 and the upper 32 bits are (rotateLeft(h0, 17) + h1) ^ state.
        return (long) (Integer.rotateLeft(h0, 17) + h1 ^ state) << 32 ^ h0 & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 32 values to an equal-length array of mixed ints. h0, h1 and state carry from
     * one element to the next, so each output depends on its own value and on every value before
     * it. The value's low five bits also set how far h1 is shifted in blend and how far h0 is
     * shifted when h1 is updated.
     */
    public int[] mixInts(final int[] values) {
        int state = seed;
        int h0 = 763084627;
        int h1 = Integer.reverse(state) ^ 0x2d7bbf53;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            // Precedence: state += rotateRight(h0, h0 & 31) ^ (state - h1).
            state += Integer.rotateRight(h0, h0 & 31) ^ state - h1;
            final int rotated = Integer.rotateLeft(state, h1 & 31);
            final int shift = raw & 31;
            int blend = h0 + (rotated ^ h1 << shift);

            int iter = 0;
            // Two rounds, each subtracting the byte-reversed value XOR h1 from blend and folding
            // blend back into state.
            while (iter < 2) {
                blend -= Integer.reverseBytes(raw) ^ h1;
                state ^= state - blend + (h1 + blend);
                iter++;
            }

            // Addition binds before &, so choice is (state + seed) & 3, in 0..3; the values 2 and
            // 3 both reach default.
            final int choice = state + seed & 3;
            switch (choice) {
                case 0:
                    blend ^= h1 ^ state ^ (state ^ seed);
                    break;
                case 1:
                    state = (blend + seed) * 75;
                    break;
                default:
                    state += h1 * h1;
                    break;
            }

            h0 = blend ^ ((raw + state) * 697 ^ h1 * blend);
            // Precedence: h1 ^ (h0 >> shift) ^ state ^ (h0 - seed), with a shift that copies h0's
            // sign bit.
            h1 = h1 ^ h0 >> shift ^ state ^ h0 - seed;

            out[idx] = Integer.rotateLeft(h0, 25) ^ state ^ h1;
        }

        return out;
    }

    /**
     * Transforms the first 32 bytes into an equal-length array, with salt XORed into the seed to
     * form the starting key, so the same payload can give different bytes for different salts.
     * Bytes are read as signed values (-128 to 127), key, h0 and h1 carry between bytes, and each
     * output keeps the low 8 bits of a mixed int. A null payload gives an empty array.
     */
    public byte[] mixBytes(final byte[] payload, final int salt) {
        int key = salt ^ seed;
        int h0 = 763084615;
        int h1 = Integer.bitCount(key) ^ 0x2d7bbf47;

        final int limit = payload == null ? 0 : Math.min(payload.length, 32);
        final byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            final byte raw = payload[idx];

            // h0 - (seed + h0) wraps to -seed whatever h0 is, so base is the same for every byte.
            final int base = h0 - (seed + h0);
            int blend = base + (h1 + base) * 27;
            int mix;

            // The branch depends on blend and h1 only; the byte enters mix only in the else
            // branch, and enters h0 below through lowestOneBit.
            if (blend * h1 >= h1) {
                blend = (blend ^ Integer.lowestOneBit(blend)) + (h1 >>> (seed & 31));
                mix = key ^ h1;
            } else {
                mix = key + (h1 + raw ^ blend * blend);
            }

            h1 = blend >> (h1 & 31) ^ mix + blend;
            key = mix + ((mix + mix) * 671 + (blend ^ mix));
            final int sum = key + blend;
            h0 = blend + (Integer.lowestOneBit(raw) ^ key ^ sum);

            // The byte cast keeps the low 8 bits of (rotateLeft(h0, 15) + h1) ^ key.
            out[idx] = (byte) (Integer.rotateLeft(h0, 15) + h1 ^ key);
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, in reading order, over 16 counters. Each character adds 1
     * to 4 (1 + (h1 & 3)) to one counter, so for n characters the counters sum to between n and
     * 4n, and an empty or null string gives 16 zeros. state, h0 and h1 carry across characters, so
     * a character's slot can depend on everything before it.
     */
    public int[] charHistogram(final String payload) {
        int state = seed;
        int h0 = 763084549;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbf05;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final int[] buckets = new int[16];

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(idx);

            // Precedence groups this as state ^ (h0 * state + h1 * state) ^ (((seed + h1) * 975) ^
            // (h0 * seed)) ^ ch.
            final int mix = state ^ h0 * state + h1 * state ^ ((seed + h1) * 975 ^ h0 * seed) ^ ch;
            state = mix - ((Integer.lowestOneBit(h1) ^ h1) + ((mix | mix) ^ mix & 0x3c2));

            int rounds = 0;
            while (rounds < 2) {
                // Clearing the highest set bit makes a non-negative h0 smaller or equal but turns
                // a negative h0 positive, so this test holds exactly when h0 >= 0. h0 does not
                // change inside the loop, so both rounds take the same branch, and in the else
                // branch the second round recomputes the same state.
                if ((Integer.highestOneBit(h0) ^ h0) <= h0) {
                    h1 -= Integer.reverse(h1) ^ state;
                } else {
                    state = (h1 | h0) ^ h1 & 0x2b1;
                }
                rounds++;
            }

            h0 += (state << (state & 31)) ^ ch;

            // Masking the sign bit first keeps the index in 0..15.
            final int bucket = ((Integer.rotateLeft(h0, 5) + h1 ^ state ^ ch) & 0x7fffffff) % 16;

            buckets[bucket] += 1 + (h1 & 3);
        }

        return buckets;
    }

    /**
     * Combines a and b into a long with a fixed register schedule: h1 is stepped by a counted loop
     * and a three-round loop, then spread and fold are derived from mix and h1. The gcd of two
     * weights built from |a|, |b| and low bytes of mix and spread is XORed into the final int,
     * which is sign-extended to long first.
     */
    public long combinePair(final int a, final int b) {
        int h0 = a ^ b ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x2d7bc03c;

        int iter1 = 0;
        // Four passes of += 2, so h1 grows by 8.
        while (iter1 < 4) {
            h1 += 2;
            iter1++;
        }

        final int mix = h0 ^ ((0x2d7bc03c | h0) ^ 0x10);

        int iter2 = 0;
        while (iter2 < 3) {
            // The test uses only seed, so all three rounds take the same branch; with the field's
            // starting seed the sum is far above 23 and h1 drops by (mix + 763084860) * 685 three
            // times. A seed large enough to wrap the sum negative picks the rotate branch instead.
            if (763084860 + seed <= 23) {
                h1 ^= Integer.rotateLeft(mix, seed & 31);
            } else {
                h1 -= (mix + 763084860) * 685;
            }
            iter2++;
        }

        final int spread = 0x2d7bc03c ^ Integer.rotateRight(mix, h1 & 31);
        final int fold = h1 ^ (mix + mix) * 37;

        // As in mixPair, the long cast before abs and the + 1 keep both operands at least 1, so
        // the gcd loop ends with d1 = gcd(denom, mod).
        long denom = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long mod = Math.abs((long) b) + (spread & 0xFF) + 1L;

        long d1 = denom;
        long d2 = mod;

        // Euclid's algorithm on the two weights
        long d3;
        while (d2 != 0) {
            d3 = d1 % d2;
            d1 = d2;
            d2 = d3;
        }

        // Subtraction binds before ^, giving mix ^ (rotateLeft(spread, 29) - fold).
        long result = mix ^ Integer.rotateLeft(spread, 29) - fold;
        return result ^ d1;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from the last of those back to the
     * first. Each long is folded to 32 bits, a two-bit switch picks one extra update, and two
     * closing rounds push h1 into state and h0. The output packs a mixed int above h0, which fills
     * the low half unsigned, as in hashLongs.
     */
    public long foldLongs(final long[] values) {
        int state = seed;
        int h0 = 763084995;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bc0c3;

        final int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            final long raw = values[limit - 1 - idx];
            final int mix = (int) (raw ^ raw >>> 32);

            final int blend = h0 - ((h0 + h0) * 969 - (Integer.reverseBytes(seed) ^ h1));
            h0 = blend + (h1 + seed - blend * blend) - (state * seed + h1 * h1);

            // The multiply and & 3 give a selector in 0..3, one case per value.
            int switch2 = (h0 + h1) * 447 & 3;
            switch (switch2) {
                case 0:
                    h0 *= h0;
                    break;
                case 1:
                    // Precedence makes the right side (state - state) ^ (...), which is
                    // highestOneBit(h1) ^ state, so state ends as state - (highestOneBit(h1) ^
                    // state).
                    state -= state - state ^ (Integer.highestOneBit(h1) ^ state);
                    break;
                case 2:
                    state -= h1 >> (h0 & 31);
                    break;
                case 3:
                    h1 += h0 - mix ^ (seed + h1) * 133;
                    break;
                default:
                    h1 = (h1 + state) * 69;
                    break;
            }

            // mix, the folded input, enters h1 here and in case 3 only.
            h1 ^= Integer.rotateRight(h1, h1 & 31) ^ (Integer.bitCount(h0) ^ h0) ^ mix;

            int rounds = 0;
            while (rounds < 2) {
                // h0 - h0 is zero, so each round adds h1 >> (seed & 31) to state and then
                // subtracts h1 + h1 from h0, since state ^ state is zero.
                state += h0 - h0 ^ h1 >> (seed & 31);
                h0 -= h1 + h1 ^ (state ^ state);
                rounds++;
            }
        }

        return (long) (Integer.rotateLeft(h0, 12) - h1 ^ state) << 32 ^ h0 & 0xFFFFFFFFL;
    }

    /**
     * Returns a running total for the first 32 values: each entry is the previous one minus a
     * packed long built from that step's h0, h1 and state, with long overflow wrapping, so entry i
     * depends on inputs 0 through i. The array has one entry per processed value and is empty for
     * null or empty input.
     */
    public long[] cumulativeLongs(final int[] values) {
        int state = seed;
        int h0 = 763084314;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bbe1a;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[limit];
        long cumulative = 0L;

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            // & binds before ^: h0 ^ ((seed | h0) ^ (h0 & 0x21)).
            final int blend = h0 ^ ((seed | h0) ^ h0 & 0x21);
            int mix = blend - ((Integer.lowestOneBit(blend) ^ h1) + (h1 + raw));
            h1 -= mix >>> (state & 31);
            final int sum = h1 + mix;
            state += sum * 81 ^ seed + state;

            // Two bits of a rotated h1 choose one of four updates; the changed mix, h1 or state
            // then feeds the branch below and the new h0.
            int selector = Integer.rotateRight(h1, mix & 31) & 3;
            switch (selector) {
                case 0:
                    mix -= Integer.rotateRight(mix, seed & 31);
                    break;
                case 1:
                    mix = h1 + h1;
                    break;
                case 2:
                    h1 += Integer.bitCount(seed) ^ mix;
                    break;
                case 3:
                    state += Integer.rotateLeft(mix, seed & 31);
                    break;
                default:
                    h1 ^= raw + state ^ sum;
                    break;
            }

            // The comparison is signed, so any negative h1 ^ state takes the first branch.
            if ((h1 ^ state) <= 28) {
                final int spread = state - (Integer.rotateLeft(h1, state & 31) + (seed + mix));
                state = spread - ((mix + mix) * 619 - (spread + mix));
            } else {
                h1 -= state << (seed & 31);
            }

            h0 = mix - (state - mix ^ (state + mix) * 233);
            // The packed term has the mixed int in its upper 32 bits and h0, unsigned, in the
            // lower 32; subtracting it from cumulative lets borrows cross between the halves.
            cumulative -= (long) (Integer.rotateLeft(h0, 22) - h1 ^ state) << 32 ^ h0 & 0xFFFFFFFFL;
            out[idx] = cumulative;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 14 counters; each character
     * adds 1 to 4 to one counter, so the counters sum to between n and 4n for n characters, and
     * null or empty input gives 14 zeros. The slot comes from the carried registers, so the same
     * character can land in different counters at different positions.
     */
    public int[] hashCounts(final String payload) {
        int state = seed;
        int h0 = 763084664;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bbf78;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final int[] counts = new int[14];

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(limit - 1 - idx);

            int iter = 0;
            while (iter < 2) {
                // Two rounds; the rotate distance comes from state's low five bits, which stay
                // fixed during the loop.
                h0 += Integer.rotateLeft(h1, state & 31) ^ (h0 + h1) * 629;
                iter++;
            }

            final int merged = h0 | ch;
            final int blend = state - (h0 & 0x1ac ^ merged ^ seed * state)
                    - (((h1 | h0) ^ h1 & 0x268) - (merged ^ h0 & 0xa3));
            // blend - blend is zero, so the first branch runs when h1 is non-negative and also
            // updates h1; a negative h1 leaves h1 alone and sets state to blend, since h0 ^ h0 is
            // zero.
            if (blend - blend <= h1) {
                state = blend ^ (h0 ^ blend) + (h0 + h0);
                h1 -= (Integer.reverse(ch) ^ h1) + Integer.rotateRight(h0, h1 & 31);
            } else {
                state = blend ^ (h0 ^ h0);
            }

            final int spread = h1 - ((state << (seed & 31)) - (Integer.reverse(h0) ^ state));
            h1 = spread - (state - h0 ^ ch + spread);
            h0 = (state + h1) * 771 ^ ((h1 | h1) ^ h1 & 0x20a);

            // counts.length is 14, and masking the sign bit keeps the index in 0..13.
            counts[((Integer.rotateLeft(h0, 20) - h1 ^ state) & 0x7fffffff) % counts.length] +=
                    1 + (h1 & 3);
        }

        return counts;
    }

    /**
     * Builds the same kind of trimmed-text-plus-hex-suffix counts as countStrings for the first 32
     * strings, with a different mixing schedule. Here h0, h1 and state advance from seed and their
     * own previous values, so for a given seed the suffix depends only on the entry's position
     * among the first 32. Null entries become "" plus the suffix, and the counts keep first-seen
     * key order.
     */
    public Map<String, Integer> countStringsTrimmed(final String[] strings) {
        int state = seed;
        int h0 = 763084509;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bbedd;

        int limit = 0;
        if (strings != null) {
            limit = Math.min(strings.length, 32);
        }

        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final String raw = strings[idx];
            final int base = raw == null ? 0 : raw.hashCode();

            final int blend = h1 + (state + h1);
            if (((h0 | base) ^ h0 & 0x6a) == base) {
                Integer.highestOneBit(base);
            } else {
                Integer.rotateRight(blend, seed & 31);
            }

            state = (Integer.highestOneBit(seed) ^ h0) + (h0 + h0) * 693;
            h1 = blend - (Integer.reverseBytes(h0) ^ h0);
            h0 += (state + h1) * 187;

            final String original = strings[idx];
            final String safe = original == null ? "" : original;
            // rotateLeft(h0, 15) - h1 is formed before the ^ state, and & 31 limits the suffix to
            // hex 0 through 1f.
            final String key = safe.trim()
                    + Integer.toHexString((Integer.rotateLeft(h0, 15) - h1 ^ state) & 31);

            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and an n above 64
     * gives 64. n also seeds h0, so the list for n = 3 need not match the first three of the list
     * for n = 4. blend counts down from target - 1 to 0 and is mixed in reversed bit order; each
     * long packs a mixed int in its upper half over h1, unsigned, in the lower half.
     */
    public List<Long> generateLongs(final int n) {
        int h0 = seed ^ n;
        int h1 = 763084565;
        int h2 = Integer.reverse(h0) ^ 0x2d7bbf15;
        final List<Long> longs = new ArrayList<>();
        final int target = Math.min(64, Math.max(0, n));

        for (int idx = 0; idx < target; idx++) {
            final int blend = target - 1 - idx;
            final int mix = h0 ^ (h0 - h2 ^ (Integer.reverse(blend) ^ h2));
            h0 = mix + ((h1 ^ seed) + (h1 << (h1 & 31)));

            // (h1 ^ h2) & 3 is in 0..3; the value 3 runs the default case.
            int strategy = (h1 ^ h2) & 3;
            switch (strategy) {
                case 0:
                    h1 -= Integer.bitCount(h0) ^ h2 ^ (seed ^ h0);
                    break;
                case 1:
                    h2 = h2 ^ Integer.lowestOneBit(h0) ^ (seed ^ h1);
                    break;
                case 2:
                    h2 += (h0 ^ h0) + (h2 + h1);
                    break;
                default:
                    h1 ^= h2 - h0;
                    break;
            }

            final int square = h1 - h1 * h1;
            // Shift binds before ^, so h1 becomes square - (blend ^ square ^ (h2 << (h2 & 31))).
            h1 = square - (blend ^ square ^ h2 << (h2 & 31));

            int r = 0;
            // Two rounds with h2 fixed; in the first branch h1 -= 3 * h1 - seed, so h1 becomes
            // seed - 2 * h1 with wraparound.
            while (r < 2) {
                if ((h2 + r) * 431 != h2) {
                    h1 -= h1 + h1 + (h1 - seed);
                } else {
                    h1 ^= Integer.rotateRight(h1, seed & 31);
                }
                r++;
            }

            final long generated = (long) (Integer.rotateLeft(h1, 20) ^ h0 ^ h2) << 32 ^
                    h1 & 0xFFFFFFFFL;
            longs.add(generated);
        }

        return longs;
    }

    /**
     * Scales each of the first 32 doubles by a factor in (0, 128]: a multiplier from 1 to 128 over
     * a divisor of |h1| + 1, both taken from carried registers. Since both are finite and
     * positive, signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite; 10.0
     * with multiplier 5 and divisor 3 becomes about 16.67. Null input gives an empty array.
     */
    public double[] scaleDoubles(final double[] values) {
        int state = seed;
        int h0 = 763084236;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbdcc;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[limit];

        for (int idx = 0; idx < limit; idx++) {
            // The int cast keeps the low 32 bits of the bit pattern, so values differing only in
            // sign or exponent, such as 1.0 and -1.0 (both 0 here), feed the same bits into the
            // mixing.
            final int bits = (int) Double.doubleToLongBits(values[idx]);

            final int blend = state ^ Integer.bitCount(seed) ^ h1;
            // blend - (blend - h0) is h0, so state is set to h0.
            state = blend - (blend - h0);
            if (state * h0 == 26) {
                h0 += Integer.rotateLeft(state, state & 31);
                final int sum = state + h1;
                state = sum + sum;
            } else {
                h1 += h0 - h0;
            }

            h0 += bits * h0;

            int rounds = 0;
            while (rounds < 2) {
                // h0 - h0 is zero, so each of the two rounds subtracts (h1 + h1) * 509 from h0.
                h0 -= (h1 + h1) * 509 - (h0 - h0);
                rounds++;
            }

            final double multiplier = ((Integer.rotateLeft(h0, 24) ^ state ^ h1) & 0x7f) + 1.0;
            // Converting h1 to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1.
            final double denominator = Math.abs((double) h1) + 1.0;

            // The product is formed first, so a value near Double.MAX_VALUE can overflow to
            // infinity before the division.
            out[idx] = values[idx] * multiplier / denominator;
        }

        return out;
    }

    /**
     * Mixes a and b with the seed into an int with one data-dependent branch. h0 is symmetric in a
     * and b, while a alone sets the rotate distance and the comparison bound, so swapping the
     * arguments can change the result.
     */
    public int mixIntPair(final int a, final int b) {
        int h0 = b ^ a ^ seed;
        int h1 = 0x2d7bc0a9 ^ Integer.reverse(h0);
        // h1 - h1 is zero, so blend is h0 * seed.
        int blend = h0 * seed ^ h1 - h1;
        int rotated = Integer.rotateRight(h1, a & 31);

        // Exactly one of h1 or rotated changes: the first branch updates h1, the second folds
        // blend + a into rotated.
        if (Integer.rotateRight(blend, h1 & 31) > a) {
            h1 += h1 * blend + Integer.rotateRight(blend, blend & 31);
            Integer.reverseBytes(h1);
        } else {
            final int sum = blend + a;
            rotated ^= sum + sum * 371;
        }

        // Precedence: (rotated + rotated) * 959 + ((a | rotated) ^ (rotated & 0x36c)).
        final int mixed = (rotated + rotated) * 959 + ((a | rotated) ^ rotated & 0x36c);

        return Integer.rotateLeft(rotated, 28) ^ mixed ^ h1;
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens holding the characters
     * in reverse order. After each character is appended, the token ends when the low bit of
     * (rotateLeft(h0, 17) + h1) ^ state is clear, so one-character tokens are possible, and a
     * non-empty remainder becomes the last token. Null or empty input gives an empty list.
     */
    public List<String> splitTokens(final String payload) {
        int state = seed;
        int h0 = 763084945;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bc091;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(limit - 1 - idx);

            // Precedence: h1 ^ ch ^ (state - seed).
            int mix = h1 ^ ch ^ state - seed;
            final int blend = state - (mix * state - (h0 + ch));
            state = blend - ((seed + mix) * 153 ^ (Integer.lowestOneBit(blend) ^ mix));

            if (Integer.rotateRight(h0, state & 31) < state) {
                mix -= mix ^ state;
                h0 -= (mix ^ ch) + h0 * state;
            } else {
                // state - (state + state) leaves -state in this branch.
                state -= state + state;
            }

            h1 = (mix ^ ((seed | mix) ^ mix & 0x53) + Integer.rotateLeft(mix, mix & 31)) + (seed ^ h0);

            builder = builder.append(ch);

            final int mask = Integer.rotateLeft(h0, 17) + h1 ^ state;
            if ((mask & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }

        return tokens;
    }

    /**
     * Mixes one int with the seed. value enters through h0 = seed ^ value, through its lowest set
     * bit in h2, and through h0's shift by its own low five bits in h3; the three registers are
     * folded together with a masked copy of h3 at the end.
     */
    public int mixInt(final int value) {
        int h0 = seed ^ value;
        int h1 = Integer.bitCount(h0) ^ 0x2d7bbec7;

        int pass2 = 0;
        while (pass2 < 3) {
            // The nested subtractions cancel to zero, so each pass sets h1 to (0x2d7bbec7 | pass2)
            // ^ 0x82 and the last pass decides the value h1 keeps.
            h1 = h0 - (h1 - (h1 - h0)) + ((0x2d7bbec7 | pass2) ^ 0x82);
            pass2++;
        }

        int h2 = h1 - (Integer.lowestOneBit(value) ^ 0x2d7bbec7 ^ (seed + h1) * 483);
        int h3 = 763084487 + (h0 >>> (h0 & 31));

        Integer.lowestOneBit(h3);

        // Three passes, so h3 drops by 3 * seed * h2 with int wraparound.
        for (int i = 0; i < 3; i++) {
            h3 -= seed * h2;
        }

        // Precedence: (seed | h3) ^ (h3 & 0x2a7) ^ h0 ^ rotateLeft(h3, 12) ^ h2.
        return (seed | h3) ^ h3 & 0x2a7 ^ h0 ^ Integer.rotateLeft(h3, 12) ^ h2;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row, row by row, into one long; null rows
     * are skipped and ragged rows are handled because each row's own length is used. A null or
     * empty matrix returns the packing of the starting registers. Each cell enters only at the end
     * of its step, through h0 = blend - (cell + h1), so the last cell reaches the result only
     * through h0.
     */
    public long hashMatrix(final int[][] matrix) {
        int state = seed;
        int h0 = 763084970;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bc0aa;

        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) {
                continue;
            }
            final int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                final int cell = matrix[row][col];

                final int[] lanes = new int[2];
                // state -= h0 * state makes state equal to state * (1 - h0) with wraparound.
                state -= h0 * state;
                final int blend = h0 - (h0 + h0 + (state << (state & 31)));
                final int swapped = Integer.reverseBytes(blend) ^ h1;
                h1 += swapped + state * seed;
                lanes[0] = (seed + blend) * 153;
                lanes[1] = blend >>> (blend & 31);
                // Two passes XOR state, shifted by each lane's low five bits, into h1.
                for (int i = 0; i < 2; i++) {
                    h1 ^= state << (lanes[i] & 31);
                }
                h0 = blend - (cell + h1);
            }
        }

        return (long) (Integer.rotateLeft(h0, 24) - h1 ^ state) << 32 ^
                h0 & 0xFFFFFFFFL;
    }

    /**
     * Returns a running total for the first 32 values: each entry is the previous one minus a
     * packed long whose upper half is (rotateLeft(h0, 16) - h1) ^ state and whose lower half is h0
     * unsigned. h0 and state carry across steps while h1 keeps its starting value throughout; null
     * or empty input gives an empty array.
     */
    public long[] hashIntsToLongs(final int[] values) {
        int state = seed;
        int h0 = 763084694;
        int h1 = Integer.reverse(state) ^ 0x2d7bbf96;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[limit];
        long cumulative = 0L;

        for (int idx = 0; idx < limit; idx++) {
            final int[] lanes = new int[4];
            final int raw = values[idx];

            final int blend = h0 - Integer.rotateRight(h1, h0 & 31);
            state ^= blend + h1;
            // Precedence: (blend ^ ((h1 | raw) ^ (h1 & 0x2e4) ^ ((blend + seed) * 269))) + (h1 ^
            // raw).
            h0 = (blend ^ ((h1 | raw) ^ h1 & 0x2e4 ^ (blend + seed) * 269)) + (h1 ^ raw);

            lanes[0] = (seed + h0) * 605;
            lanes[1] = state * h0;
            lanes[2] = h0 >>> (raw & 31);
            lanes[3] = Integer.rotateRight(state, state & 31);
            for (int i = 0; i < 4; i++) {
                final int lane = lanes[i];
                state += lane ^ h0 ^ (h1 ^ lane);
            }

            cumulative -= (long) (Integer.rotateLeft(h0, 16) - h1 ^ state) << 32 ^ h0 & 0xFFFFFFFFL;
            out[idx] = cumulative;
        }

        return out;
    }

    /**
     * Transforms the first 32 bytes using a key formed from salt ^ seed, with h0 started from the
     * key's reversed bytes. h0 is multiplied by seed at the start of each step, and key changes
     * only when the rotate test below passes. Each output keeps the low 8 bits of the final mixed
     * int; a null payload gives an empty array.
     */
    public byte[] mixBytesWithKey(final byte[] payload, final int salt) {
        int key = salt ^ seed;
        int h0 = 0x2d7bbd3a ^ Integer.reverseBytes(key);

        final int limit = payload == null ? 0 : Math.min(payload.length, 32);
        final byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            final byte raw = payload[idx];

            h0 *= seed;
            // Inside the rotate, (h0 | raw) ^ (h0 & 0x251); raw is the signed byte, so a negative
            // byte sets all upper bits in the OR.
            int mix = Integer.rotateRight((h0 | raw) ^ h0 & 0x251, key & 31) - (key >> (seed & 31));
            // Rotating by raw & 31 leaves mix unchanged when that distance is 0 (bytes such as 0,
            // 32 or -32) or when mix repeats with that period, as 0 and -1 do.
            if (Integer.rotateRight(mix, raw & 31) == mix) {
                // h0 - h0 is zero, so key grows by rotateRight(h0, h0 & 31).
                key -= h0 - h0 - Integer.rotateRight(h0, h0 & 31);
                mix ^= key - key;
            } else {
                h0 ^= (seed + mix) * 929;
            }

            out[idx] = (byte) (Integer.rotateLeft((mix + h0) * 243 ^ mix, 8) - h0 ^ key);
        }

        return out;
    }

    /**
     * Maps the first 32 values to mixed ints with carried h0, h1 and state. Each value goes
     * through four rounds that feed it into h0 and h0 into h1, a two-pass conditional, and a final
     * blend of its lowest set bit with state; the output has one entry per processed value.
     */
    public int[] mixIntArray(final int[] values) {
        int state = seed;
        int h0 = 763084819;
        int h1 = Integer.bitCount(state) ^ 0x2d7bc013;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            int round = 0;
            while (round < 4) {
                h0 -= (h0 + raw) * 989;
                h1 ^= Integer.rotateLeft(h0, seed & 31);
                round++;
            }

            for (int i = 0; i < 2; i++) {
                // Only the if branch changes h1, so once the test fails the second pass fails too
                // and updates state again from the same h0 and h1.
                if ((h1 + h1) * 237 > 12) {
                    h1 = Integer.rotateLeft(h0, seed & 31) - (state - raw);
                } else {
                    state ^= (h0 ^ state) + (h1 + h0) * 943;
                }
            }

            h1 = h1 * state + ((h1 | state) ^ h1 & 0x249);
            // h0 ^ h0 is zero, so blend is state ^ lowestOneBit(raw), where lowestOneBit of 0 is
            // 0.
            final int blend = (state ^ Integer.lowestOneBit(raw)) - (h0 ^ h0);

            h0 = (h0 + blend) * 279 ^ (h1 + seed) * 623;
            state = blend ^ Integer.rotateRight(h0, seed & 31);

            out[idx] = Integer.rotateLeft(h0, 14) ^ state ^ h1;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, in reading order, to an int. customSeed ^ seed forms the
     * starting key, and key, h0 and h1 are all rewritten for every character. For an empty or null
     * string the loop does not run and the result comes from the starting h0, key and h1.
     */
    public int hashStringWithSeed(final String payload, final int customSeed) {
        int key = customSeed ^ seed;
        int h0 = 763084376;
        int h1 = Integer.reverseBytes(key) ^ 0x2d7bbe58;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(idx);

            Integer.bitCount(ch);
            // h1 -= h1 - key sets h1 to key, so after these three passes h1 equals key whatever it
            // held before.
            for (int i = 0; i < 3; i++) {
                h1 -= h1 - key;
            }
            // Precedence: (h1 >>> (h1 & 31)) ^ (h1 + key).
            int mix = h1 >>> (h1 & 31) ^ h1 + key;

            // Shifting then masking with 3 gives 0..3, so each value has its own case.
            switch (h0 >>> (mix & 31) & 3) {
                case 0:
                    h0 -= (mix + mix) * 895;
                    break;
                case 1:
                    h0 = Integer.rotateLeft(mix, h0 & 31) ^ Integer.rotateRight(mix, seed & 31);
                    break;
                case 2:
                    key ^= Integer.rotateRight(key, ch & 31);
                    break;
                case 3:
                    key ^= Integer.rotateLeft(mix, key & 31);
                    break;
                default:
                    mix ^= Integer.rotateLeft(key, h0 & 31);
                    break;
            }

            // Precedence: key ^ ((h0 + ch) ^ ((h0 | mix) ^ (h0 & 0x33))).
            final int blend = key ^ (h0 + ch ^ ((h0 | mix) ^ h0 & 0x33));
            h0 = (mix + ch) * 437;
            key = blend + (Integer.highestOneBit(mix) ^ h0);
            h1 = mix - (Integer.bitCount(h0) ^ key ^ (ch + h0) * 843);
        }

        return Integer.rotateLeft(h0, 3) ^ key ^ h1;
    }

    /**
     * Returns a running total for the first 32 values: entry i is entry i-1 minus a packed long
     * built from that step's registers, wrapping on overflow. Each value enters h0 through h0 +=
     * (h0 + raw) * 403 before the branch, and enters state through (raw | state) at the end of the
     * step.
     */
    public long[] foldIntsToLongs(final int[] values) {
        int state = seed;
        int h0 = 763084555;
        int h1 = Integer.reverse(state) ^ 0x2d7bbf0b;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[limit];
        long cumulative = 0L;

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            h0 += (h0 + raw) * 403;
            h1 += state - seed;

            // The left shift can drop bits or flip the sign, so this signed test has no simple
            // order; h0 = 1 with h1 & 31 = 31 gives Integer.MIN_VALUE, which is below every raw
            // except Integer.MIN_VALUE itself.
            if (h0 << (h1 & 31) >= raw) {
                h1 += seed;
                state = (state + h0) * 687 ^ ((h1 | h1) ^ h1 & 0x5d);
            } else {
                h0 ^= (h0 + h0) * 141 + h0 * raw;
            }

            // Precedence: (raw | state) ^ (state & 0x3df) is subtracted from state.
            state -= (raw | state) ^ state & 0x3df;

            cumulative -= (long) (Integer.rotateLeft(h0, 24) + h1 ^ state) << 32 ^ h0 & 0xFFFFFFFFL;
            out[idx] = cumulative;
        }

        return out;
    }

    /**
     * Returns a running total for the first 32 values, like foldIntsToLongs but with only h0 and
     * state as registers. Each step's switch depends on state's low five bits alone, and raw then
     * enters mix directly by XOR.
     */
    public long[] accumulateLongs(final int[] values) {
        int state = seed;
        int h0 = Integer.reverse(state) ^ 0x2d7bc0d1;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[limit];
        long accumulator = 0L;

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            // Rotating a fixed constant by state & 31 and keeping two bits makes the case a
            // function of state's low five bits only, in 0..3.
            switch (Integer.rotateLeft(763085009, state & 31) & 3) {
                case 0:
                    h0 += (763085009 >> (seed & 31)) - (h0 + 763085009);
                    break;
                case 1:
                    h0 = state ^ 0x2d7bc0d1;
                    break;
                case 2:
                    state ^= (raw ^ h0) + (763085009 - h0);
                    break;
                case 3:
                    // h0 ^ (h0 ^ (h0 & 0xab)) leaves h0 & 0xab, keeping only the bits of 0xab.
                    h0 ^= (h0 | h0) ^ h0 & 0xab;
                    break;
                default:
                    h0 -= seed + state;
                    break;
            }

            // h0 - (h0 + 763085009) is -763085009 with wraparound, so blend is the same for every
            // step.
            final int blend = h0 - (h0 + 763085009);
            final int mix = blend ^ ((state | 0x2d7bc0d1) ^ state & 0xaf ^ blend - state) ^ raw;

            // state - state is zero, so h0 becomes mix * (1 - 763085009) with wraparound.
            h0 = mix - (state - state + 763085009 * mix);
            // Precedence makes the low term h0 & 0xFFFFFFFFL, so the low half of each subtracted
            // term is h0 unsigned and the upper half carries h0 and state.
            accumulator -= (long) (Integer.rotateLeft(763085009, 26) + h0 ^ state) << 32 ^ h0
                    & 0xFFFFFFFFL;
            // This is a running total: entry i is entry i-1 minus the current step's term, with
            // long overflow wrapping.
            out[idx] = accumulator;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into runs whose concatenation is that
     * prefix. After four warm-up rounds and an update per character, the run ends when bits 0 and
     * 2 of (rotateLeft(h0, 3) - h1) ^ state are both clear, and any remainder becomes the last
     * run. Null or empty input gives an empty list.
     */
    public List<String> splitLetters(final String payload) {
        int state = seed;
        int h0 = 763084079;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bbd2f;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(idx);

            int warmup = 0;
            while (warmup < 4) {
                h0 += Integer.lowestOneBit(h0) ^ h1;
                h1 -= (seed ^ h0) - Integer.rotateRight(h1, h0 & 31);
                warmup++;
            }

            // state - (state + state) is -state with wraparound.
            final int spread = state - (state + state);
            final int selector = (Integer.lowestOneBit(seed) ^ h1) & 3;
            if (selector != 0) {
                // selector 1 subtracts (h0 | spread) ^ (h0 & 0x2a7); selectors 2 and 3 subtract
                // Integer.reverse(seed) ^ h0.
                h0 -= selector != 1 ? Integer.reverse(seed) ^ h0 : (h0 | spread) ^ h0 & 0x2a7;
            } else {
                h1 = h1 * spread - spread * spread;
            }

            state = h0 * spread - (Integer.lowestOneBit(spread) ^ h1);
            h0 ^= state + h1;
            builder = builder.append(ch);

            final int mix = Integer.rotateLeft(h0, 3) - h1 ^ state;
            if ((mix & 0x5) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            runs.add(builder.toString());
        }

        return runs;
    }

    /**
     * Mixes one int with the seed. value's low five bits set the rotate distance in base and in
     * the switch, and value itself enters h1 in every warm-up round and the final product.
     */
    public int mixSingle(final int value) {
        int h0 = seed ^ value;
        int h1 = 763084283;
        int h2 = Integer.bitCount(h0) ^ 0x2d7bbdfb;
        int checksum = Integer.reverse(seed) ^ h2;
        final int shift = value & 31;
        // Addition binds before ^: h0 ^ (checksum + rotateRight(763084283, shift)).
        int base = h0 ^ checksum + Integer.rotateRight(763084283, shift);
        int warmup = base + (base + value);

        int iter = 0;
        // Four rounds; h1 is rebuilt from h2, value and warmup each time, and h2 loses two
        // rotations of it, the second by the round index.
        while (iter < 4) {
            h1 = h2 + value - (h1 + warmup);
            h2 -= Integer.rotateLeft(h1, h1 & 31) + Integer.rotateRight(h1, iter & 31);
            iter++;
        }

        // Precedence: (warmup * warmup) ^ (h1 + h1).
        final int square = warmup * warmup ^ h1 + h1;
        switch (Integer.rotateRight(h1, shift) & 3) {
            case 0:
                Integer.reverseBytes(value);
                break;
            case 1:
                // h1 - h1 is zero, so h1 grows by rotateRight(h1, seed & 31).
                h1 += h1 - h1 ^ Integer.rotateRight(h1, seed & 31);
                break;
            case 2:
                break;
            default:
                h1 *= value;
                break;
        }

        final int mixed = (value + square) * 885 ^ (seed + h1) * 833;
        return square ^ Integer.rotateLeft(h1, 27) + mixed;
    }

    /**
     * Maps the first 32 values to mixed ints with h0, h1 and state carried from value to value;
     * the output has one entry per processed value and is empty for null input.
     */
    public int[] mixIntsAlt(final int[] values) {
        int state = seed;
        int h0 = 763084209;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbdb1;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            int warmup = 0;
            while (warmup < 4) {
                // Four rounds of h1 ^= h1 - h0, with h0 fixed during the loop.
                h1 ^= h1 - h0;
                warmup++;
            }

            // Precedence: h1 += (state - ((reverse(seed) ^ state) - rotateRight(h0, state & 31)))
            // ^ bitCount(h1), with bitCount taken on h1 before the addition.
            h1 += state - ((Integer.reverse(seed) ^ state) - Integer.rotateRight(h0, state & 31)) ^
                    Integer.bitCount(h1);

            final int shift = h1 & 31;
            // The shift uses h1 & 31 from the h1 just updated.
            int blend = ((h0 | h0) ^ h0 & 0x2de) - (h1 << shift);

            final int switchVal = (h0 ^ h0) & 3;
            switch (switchVal) {
                case 0:
                    h0 = (h1 + raw) * 889 + raw * blend ^ h0;
                    break;
                case 1:
                    h1 -= (h0 >> shift) + (Integer.reverseBytes(h1) ^ blend);
                    break;
                case 2:
                    h1 = blend - seed ^ h1;
                    break;
                default:
                    blend ^= Integer.rotateLeft(blend, seed & 31);
                    break;
            }

            state = h1 - seed + blend;
            // Precedence: (rotateLeft(h0, 12) + h1) ^ state.
            out[idx] = Integer.rotateLeft(h0, 12) + h1 ^ state;
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length,
     * one output character per input character. Each output character depends on its input
     * character and on all characters processed before it through the carried registers, and lies
     * between space (32) and underscore (95). Null or empty input returns an empty string.
     */
    public String encodePrintable(final String payload) {
        int state = seed;
        int h0 = 763084270;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbdee;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(limit - 1 - idx);

            // h1 is rebuilt from state and ch before state is updated from it.
            h1 = (state + ch) * 267 - (h1 + h1);
            state ^= (state + h1) * 885;
            h0 *= state;
            if (state - state <= ch) {
                state ^= state - seed ^ ch + h1;
                // Precedence: ((h0 | h1) ^ (h0 & 0x1b3)) ^ ((state | h0) ^ (state & 0xc6)) ^ h0,
                // using the state just updated.
                h0 = (h0 | h1) ^ h0 & 0x1b3 ^ ((state | h0) ^ state & 0xc6) ^ h0;
            } else {
                h1 = h0 - ch ^ h1;
            }

            // Map into the printable range starting at the space character
            out.append((char) (((Integer.rotateLeft(h0, 27) - h1 ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * The mixed values of the first 32 inputs are returned sorted, not the inputs themselves. With
     * the flag true, the smallest value comes first.
     */
    public int[] sortInts(final int[] values, final boolean ascending) {
        int state = seed;
        int h0 = 763084113;
        int h1 = Integer.reverse(state) ^ 0x2d7bbd51;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            // h1 ^= reverse(raw) ^ h1 sets h1 to Integer.reverse(raw), so all three steps use that
            // value while state takes three updates with h0 fixed.
            for (int step = 0; step < 3; step++) {
                h1 ^= Integer.reverse(raw) ^ h1;
                state ^= h1 * h0 - (h1 - seed);
            }

            final int blend = state ^ ((h1 | state) ^ h1 & 0x2bf);
            final int flipped = h1 ^ (Integer.reverse(blend) ^ h1);
            final int merged = flipped + ((blend | seed) ^ blend & 0x33e ^ ((blend | h0) ^ blend & 0x28a));
            h1 = merged ^ Integer.lowestOneBit(seed);
            h0 = h0 - ((merged + raw) * 773 ^ blend * seed) + (raw + blend) * 783;
            state = (h1 >> (blend & 31)) + ((blend | blend) ^ blend & 0x276);

            // Each out value is computed before sorting, so the sort reorders these mixed values
            // and their link to input positions is lost.
            out[idx] = Integer.rotateLeft(h0, 5) + h1 ^ state;
        }

        // Insertion sort; when the flag is clear, larger values are moved to the front
        for (int i = 1; i < out.length; i++) {
            // The strict comparisons stop at equal values, so ties keep their computed order; with
            // at most 32 entries the sort makes at most 496 element moves.
            final int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Puts the first 32 values, in order, into buckets 0..9 with keys ascending, storing raw ^ h1.
     * h1 is never reassigned in the loop, so every stored entry is its value XORed with the same
     * starting h1 (Integer.reverse(seed) ^ 0x2d7bbfc5), and XORing it again recovers the input.
     * Empty buckets are absent and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsMod10(final int[] values) {
        int state = seed;
        int h0 = 763084741;
        int h1 = Integer.reverse(state) ^ 0x2d7bbfc5;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final int[] lanes = new int[2];
            final int raw = values[idx];

            // Precedence: h0 ^ lowestOneBit(raw) ^ (h1 >> (raw & 31)).
            h0 = h0 ^ Integer.lowestOneBit(raw) ^ h1 >> (raw & 31);
            lanes[0] = Integer.rotateRight(h0, h0 & 31);
            lanes[1] = (state + (state - h1 - (h1 + h0))) * seed;
            for (int i = 0; i < 2; i++) {
                Integer.rotateLeft(h0, lanes[i] & 31);
            }
            state = Integer.rotateRight(h0, seed & 31);

            // Masking the sign bit keeps the key in 0..9.
            final int bucket = ((Integer.rotateLeft(h0, 14) - h1 ^ state) & 0x7fffffff) % 10;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(raw ^ h1);
        }

        return buckets;
    }

    /**
     * Computes a mixed int for each of the first 32 values with carried h0, h1 and state, then
     * sorts those mixed values ascending when the flag is true and descending otherwise; the
     * inputs themselves are not returned. Null input gives an empty array.
     */
    public int[] sortIntsMixed(final int[] values, final boolean ascending) {
        int state = seed;
        int h0 = 763084285;
        int h1 = Integer.bitCount(state) ^ 0x2d7bbdfd;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[idx];

            final int blend = state - h1 * raw;
            final int mix = h0 ^ (blend << (h0 & 31)) - (h0 + h1) * 303;
            h0 = mix + (mix + blend) * 189;
            // The rotate distance is blend's own low five bits; a zero distance makes both sides
            // equal, so the first branch runs.
            if (Integer.rotateRight(blend, blend & 31) >= blend) {
                // Precedence: state = blend ^ (blend + blend).
                state = blend ^ blend + blend;
                h1 ^= Integer.rotateLeft(h1, raw & 31);
            } else {
                state = blend ^ (h1 + seed) * 585 - (seed + h1) * 83;
            }

            Integer.rotateRight(h1, state & 31);
            for (int i = 0; i < 2; i++) {
                h0 ^= h1 >>> (h1 & 31);
            }
            // Precedence: h1 ^= (state - h1) ^ ((seed | state) ^ (state & 0x65)).
            h1 ^= state - h1 ^ ((seed | state) ^ state & 0x65);

            out[idx] = Integer.rotateLeft(h0, 10) - h1 ^ state;
        }

        // Insertion sort; when the flag is clear, larger values are moved to the front
        for (int i = 1; i < out.length; i++) {
            // Ties keep their computed order because the comparisons are strict; at most 32
            // entries means at most 496 moves.
            final int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap, in the map's iteration order, rewriting
     * each key as prefix + key + a hex string of a mixed int. Keys and values go through
     * String.valueOf, so null becomes "null"; a null prefix counts as empty and a null map returns
     * an empty map. No size cap applies here. If two rewritten keys coincide, the later value
     * replaces the earlier one and the key keeps its first position.
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, final String prefix) {
        int state = seed;
        int h0 = 763085008;
        int h1 = Integer.reverse(state) ^ 0x2d7bc0d0;

        final Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }

        final String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final int keyHash = key.hashCode();

            int blend = state - h0 - (seed ^ h0);
            // Byte-reversed key hash XOR h1, masked to 0..3; the value 3 runs the default.
            final int selector = (Integer.reverseBytes(keyHash) ^ h1) & 0x3;
            switch (selector) {
                case 0:
                    h1 += h0 + h0 ^ seed * blend;
                    break;
                case 1:
                    h0 += h0 + keyHash;
                    break;
                case 2:
                    blend += blend * blend ^ (Integer.highestOneBit(h1) ^ h0);
                    break;
                default:
                    blend += blend + h1 - (h0 + h0);
                    break;
            }

            // Precedence: blend ^ (blend << (h0 & 31)).
            state = blend ^ blend << (h0 & 31);
            int balancePass = 0;
            while (balancePass < 2) {
                // Two rounds, each subtracting h0 + h1 - rotateLeft(state, seed & 31) from state.
                state -= h0 + h1 - Integer.rotateLeft(state, seed & 31);
                balancePass++;
            }

            // The key hash enters h0 here, after the switch, so it shapes this key's suffix and
            // every later one.
            h0 -= (keyHash + state) * 845;

            // Integer.toHexString prints the int unsigned in one to eight lowercase digits, so -1
            // gives ffffffff.
            final String candidate = safePrefix + key +
                    Integer.toHexString(Integer.rotateLeft(h0, 14) + h1 ^ state);
            final String value = String.valueOf(entry.getValue());
            result.put(candidate, value);
        }

        return result;
    }

    /**
     * Mixes one int with the seed in four rounds that feed h0 and h3 into each other, with h2
     * fixed after setup. The input enters h0 through the byte reversal of seed ^ value and h2
     * through its lowest set bit.
     */
    public int mixRotate(final int value) {
        int h0 = Integer.reverseBytes(seed ^ value) ^ 0x2d7bbfb1;
        int h1 = seed * h0;
        // The two 0x2d7bbfb1 terms cancel, so h2 is lowestOneBit(value) ^ h1.
        int h2 = Integer.lowestOneBit(value) ^ 0x2d7bbfb1 ^ h1 ^ 0x2d7bbfb1;
        // Precedence: ((h2 | h2) ^ (h2 & 0x74)), which is h2 with the bits of 0x74 cleared, plus
        // the two lowestOneBit terms.
        int h3 = ((h2 | h2) ^ h2 & 0x74) + ((Integer.lowestOneBit(seed) ^ h0) + (Integer.lowestOneBit(h0) ^ h0));

        int iter = 0;
        while (iter < 4) {
            h0 ^= h0 + h2 + (h0 + h3) * 303;
            // h0 - h0 is zero, so h3 grows by reverse(h3) ^ h2.
            h3 += h0 - h0 + (Integer.reverse(h3) ^ h2);
            iter++;
        }

        return Integer.rotateLeft(h2, 25) ^ h3 ^ h0;
    }

    /**
     * Puts the first 32 values, visited from last to first, into buckets 0..11 with keys
     * ascending, storing raw ^ h1, so each list holds its members in reverse input order. h1
     * changes only in the masking step below, so every stored entry differs from its input only in
     * bits of 0x34c. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsMod12(final int[] values) {
        int state = seed;
        int h0 = 763084845;
        int h1 = Integer.reverseBytes(state) ^ 0x2d7bc02d;

        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            final int raw = values[limit - 1 - idx];

            final int blend = state + (seed + h0);
            state = blend - ((Integer.reverseBytes(blend) ^ h0) - ((h0 | blend) ^ h0 & 0x3bf));
            // h1 ^ (h1 & 0x34c) is h1 with the bits of 0x34c cleared; subtracting it leaves h1 &
            // 0x34c, and repeating the step keeps that value, so from the first value on h1 holds
            // only those bits.
            h1 -= (h1 | h1) ^ h1 & 0x34c;

            // h0 * raw & 3 is in 0..3, one case per value.
            int action = h0 * raw & 3;
            switch (action) {
                case 0:
                    state ^= h1 * h0 + (seed + h1) * 155;
                    break;
                case 1:
                    state = h0 ^ raw;
                    break;
                case 2:
                    h0 -= seed ^ h1;
                    break;
                case 3:
                    state += ((h1 | h0) ^ h1 & 0x23b) + ((state | h0) ^ state & 0x3d7);
                    break;
                default:
                    state += state;
                    break;
            }

            // Masking the sign bit keeps the key in 0..11.
            final int bucket = ((Integer.rotateLeft(h0, 16) - h1 ^ state) & 0x7fffffff) % 12;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(raw ^ h1);
        }

        return buckets;
    }

    /**
     * Combines a and b into a long. A branch on h0 sets mix and possibly h1, four variants built
     * from h0, a and mix each subtract a shifted form of h1 from mix, and spread, fold and tail
     * come from the result. The gcd of two weights from |a|, |b| and low bytes of spread and tail
     * is XORed into the sign-extended final int.
     */
    public long combinePairAlt(final int a, final int b) {
        int h0 = a ^ b ^ seed;
        int h1 = 763084505;
        int h2 = Integer.reverseBytes(h0) ^ 0x2d7bbed9;
        int mix;

        // Holds when h0 <= 0, and also when h0 is positive but large enough that the sum wraps
        // past Integer.MAX_VALUE.
        if (763084505 + h0 <= 763084505) {
            mix = h2 + h2 ^ 763084505 + seed;
            h1 = (h0 + h0) * 363;
        } else {
            mix = h2 - ((h0 >> (seed & 31)) - (h2 ^ a));
        }

        int masks = Integer.rotateRight(h0, h0 & 31);
        int rotations = mix ^ a;
        int mixing = (h0 | a) ^ h0 & 0x36a;
        int section = h0 * mix;

        final int[] variants = {masks, rotations, mixing, section};
        // Each variant matters only through its low five bits, as the left-shift distance of h1;
        // the right shift by h1 & 31 is the same in all four passes.
        for (int i = 0; i < variants.length; i++) {
            mix -= h1 >> (h1 & 31) ^ h1 << (variants[i] & 31);
        }

        final int spread = Integer.rotateRight(mix, h1 & 31) + (h1 + h1) * 265;
        final int fold = h1 - spread ^ ((seed | spread) ^ spread & 0x1ed);
        // fold ^ fold is zero, so tail is h1 ^ (spread * a).
        final int tail = h1 ^ (fold ^ fold) + spread * a;

        // The long cast, abs and + 1 keep both weights at least 1, so the Euclid loop ends with d1
        // as their gcd.
        long denominator = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long modulo = Math.abs((long) b) + (tail & 0xFF) + 1L;

        long d1 = denominator;
        long d2 = modulo;

        // Euclid's algorithm on the two weights
        long d3;
        while (d2 != 0) {
            d3 = d1 % d2;
            d1 = d2;
            d2 = d3;
        }

        long result = spread ^ Integer.rotateLeft(tail, 13) ^ fold;
        return result ^ d1;
    }

    /**
     * Transforms the first 32 bytes under a key formed from salt ^ seed; after each byte the key
     * is replaced by raw ^ blend, so each byte's key comes from the previous byte and the
     * registers. Each output is the low 8 bits of a mixed int, and a null payload gives an empty
     * array.
     */
    public byte[] mixBytesAlt(final byte[] payload, final int salt) {
        int key = salt ^ seed;
        int h0 = 763084808;
        int h1 = Integer.reverseBytes(key) ^ 0x2d7bc008;

        final int limit = payload == null ? 0 : Math.min(payload.length, 32);
        final byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            final byte raw = payload[idx];

            int i = 0;
            while (i < 4) {
                h1 -= (seed ^ h0) != i ? h0 + raw : h0 * h0 ^ h1 * h1;
                i++;
            }

            // Runs exactly once.
            int j = 1;
            while (j > 0) {
                h1 = ((h0 | raw) ^ h0 & 0x1db)
                        - ((Integer.lowestOneBit(key) ^ h0) + Integer.rotateRight(key, key & 31));
                j--;
            }

            h1 -= key ^ h0;
            // Evaluated left to right: h0 + (h0 - seed), then minus h1.
            final int blend = h0 + (h0 - seed) - h1;
            // The signed byte enters key here, so the next byte's steps depend on this one.
            key = raw ^ blend;
            h0 = blend - (seed + key);

            out[idx] = (byte) (Integer.rotateLeft(h0, 23) - h1 ^ key);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into segments whose concatenation is that
     * prefix; a segment ends after a character when bits 1 and 2 of (rotateLeft(h0, 2) + h1) ^
     * state are both clear, and any remainder becomes the last segment. Character values never
     * enter the registers and state keeps its starting value, so for a given seed the split points
     * depend only on position. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(final String payload) {
        int state = seed;
        int h0 = 763084627;
        int h1 = Integer.reverse(state) ^ 0x2d7bbf53;

        final String text = payload == null ? "" : payload;
        final int limit = Math.min(text.length(), 64);
        final List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            final char ch = text.charAt(idx);

            // state | state is state.
            final int merged = state | state;
            final int shift = h1 & 31;
            Integer.rotateLeft(h1, shift);

            int k = 0;
            while (k < 3) {
                // Three rounds with shift fixed from h1 before the loop.
                h0 -= h1 >>> shift ^ (h0 + state) * 317;
                k++;
            }

            final int stateShift = state & 31;
            final int blend = h1 ^ Integer.rotateLeft(h0, stateShift) - (seed + h1);
            // Precedence: (h0 + blend) * 737 + (merged ^ (state & 0x29b)).
            h0 ^= (h0 + blend) * 737 + (merged ^ state & 0x29b);
            h1 = blend >>> stateShift;

            builder = builder.append(ch);

            final int marker = Integer.rotateLeft(h0, 2) + h1 ^ state;
            if ((marker & 0x6) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            segments.add(builder.toString());
        }

        return segments;
    }

    /**
     * Mixes one int after first passing it through the mixInt of a new HashMixer16 created on each
     * call; the rest of the mixing works on that result and the seed, and the helper output also
     * sets a shift distance inside h3.
     */
    public int mixWithHelper(final int value) {
        int helper = new HashMixer16().mixInt(value);
        int h0 = seed ^ helper;
        int h1 = Integer.reverseBytes(h0) ^ 0x2d7bbe84;
        int h2 = h0 + (seed + h1) * 491;
        int h3 = Integer.rotateRight((763084420 + Integer.rotateLeft(763084420, 4) ^ Integer.rotateLeft(h2, seed & 31))
                - ((h2 ^ h1) + (h2 >> (helper & 31))), h1 & 31) ^ (h2 ^ h1);
        // h1 - h1 is zero, so h4 is h2 + (reverseBytes(seed) ^ h1), fixed before the loop.
        int h4 = h2 + ((Integer.reverseBytes(seed) ^ h1) + (h1 - h1));

        int round = 0;
        while (round < 4) {
            h1 -= h3 - h1 + h4 * h3;
            // (h3 & 0x9a) ^ h3 clears the bits of 0x9a from h3; repeating it changes nothing, so
            // h3 keeps that value through the remaining rounds.
            h3 = h3 & 0x9a ^ (h3 | h3);
            round++;
        }

        // The two h3 terms inside the rotate cancel, so this is rotateLeft(reverse(h1), 28) ^ h4 ^
        // h1.
        return Integer.rotateLeft(h3 ^ (Integer.reverse(h1) ^ h3), 28) ^ h4 ^ h1;
    }
}
