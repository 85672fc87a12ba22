/*
 * Deterministic scramblers that turn strings, ints, longs, doubles, bytes, arrays, matrices and
 * string maps into digests, derived sequences, buckets, tokens or counts. Each routine builds its
 * own local working state from the public seed field, a fixed constant and its arguments, then
 * folds that state into its return value. Most routines walk a clamped slice of their input: at
 * most 64 characters or outputs, 32 array elements, or 16 by 16 matrix cells. The map routines
 * visit every entry, and the single-value mixers run a fixed number of steps. The routines never
 * call one another and never assign seed, so results depend only on the arguments and on seed's
 * value at call time, and no call order is required. mixWithOther is the only routine that
 * delegates to another class.
 */
package app.hash30;

import app.hash45.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixingHasher produces deterministic digests through a series of mixing
 * operations. Each routine starts from the seed, consumes a string, numeric,
 * array or map input bounded to a fixed number of elements, and scrambles it
 * using shifts, rotations, multipliers and branch-dependent arithmetic.
 */
public final class MixingHasher {
    /**
     * Every routine derives its starting state from this public, mutable field. Digests that are
     * stored or compared across calls therefore only match while it holds the same value. No
     * method here assigns it, but outside code can.
     */
    public int seed = 379884;
    public final long mixConstant = 887791181L;

    /**
     * Hash the provided string by iterating its first 64 characters from tail
     * to head.
     *
     * @param payload the optional input string to scramble
     * @param width numeric value mixed into the starting state
     * @return a mixed integer digest
     */
    public int digestReversedBytes(String payload, int width) {
        // salt starts as width XOR seed, so the same text under a different width or seed follows
        // a different path. compressed starts from the byte-reversed salt.
        int salt = width ^ seed;
        int mix = 887792000;
        int compressed = 0x34eaa180 ^ Integer.reverseBytes(salt);
        // A null payload is treated as empty, so digestReversedBytes(null, w) equals
        // digestReversedBytes("", w). With no characters the loop is skipped and the result comes
        // from the initial state alone.
        String text = payload == null ? "" : payload;
        // Only the first 64 characters count, and the loop reads them back to front. For a
        // 100-character text, steps is 64 and glyph runs from index 63 down to 0. Indices 64 to 99
        // are ignored, not the first 36.
        int steps = Math.min(text.length(), 64);

        for (int i = 0; i < steps; i++) {
            char glyph = text.charAt(steps - 1 - i);

            for (int round = 0; round < 2; round++) {
                salt = (compressed << (seed & 0x1f)) + ((compressed | mix) ^ compressed & 0x36c);
            }

            int blended = salt ^ (salt ^ seed) + (compressed - compressed);
            mix = compressed * blended;
            int product = blended - mix;

            // The low two bits of product pick one of four updates. glyph enters the state only
            // through case 2, so whether a character affects the digest depends on the value
            // product has at that character.
            switch (product & 0x3) {
                case 0 -> mix += blended + blended;
                case 1 -> mix += mix;
                case 2 -> compressed -= compressed - glyph - product;
                default -> blended ^= compressed - blended;
            }

            compressed += seed + mix;
            salt = blended - (compressed + blended);
        }

        // All three operands are joined by ^, so the result is the three-way exclusive or of the
        // rotated mix, salt and compressed.
        return Integer.rotateLeft(mix, 3) ^ salt ^ compressed;
    }

    /**
     * Fold bit counts of the input string and numeric width to produce a
     * checksum-like digest.
     *
     * @param payload optional text to inspect
     * @param width numeric guide for mixing
     * @return an integer digest seeded by bit patterns
     */
    public int digestBitCount(String payload, int width) {
        int salt = width ^ seed;
        int mix = 887791280;
        // compressed starts from the number of set bits in salt, a value from 0 to 32, instead of
        // salt's reversed bytes.
        int compressed = 0x34ea9eb0 ^ Integer.bitCount(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);

        for (int i = 0; i < steps; i++) {
            // The walk is back to front over the first 64 characters, as in digestReversedBytes.
            char glyph = text.charAt(steps - 1 - i);

            mix ^= seed + salt - (compressed ^ salt);
            // This parses as compressed += bitCount(glyph) ^ salt ^ (seed + compressed). Only the
            // character's set-bit count enters at this step. For example, 'a' (0x61) and 'b'
            // (0x62) both have three set bits and contribute alike here, although their low five
            // bits still differ in the rotation below.
            compressed += Integer.bitCount(glyph) ^ salt ^ seed + compressed;
            salt = Integer.rotateLeft(salt, compressed & 0x1f);

            for (int pass = 0; pass < 2; pass++) {
                // The arithmetic shift keeps the sign, so a negative compressed always fails the
                // >= 24 test and takes the else branch.
                if ((compressed >> (seed & 0x1f)) >= 24) {
                    compressed += Integer.rotateRight(salt, glyph & 0x1f) - (mix ^ salt);
                } else {
                    mix = seed + salt;
                }
            }
        }

        // Because - binds tighter than ^, this evaluates as (rotateLeft(mix, 14) - compressed) ^
        // salt.
        return Integer.rotateLeft(mix, 14) - compressed ^ salt;
    }

    /**
     * Compute a mixed checksum of two integers by running Euclid's algorithm
     * on bounded values and folding the result with the mixing state.
     *
     * @param alpha first value to blend
     * @param beta second value to blend
     * @return the folded checksum
     */
    public long gcdChecksum(int alpha, int beta) {
        // alpha, beta and seed are XORed, so swapping alpha and beta gives the same salt. Later
        // steps use alpha on its own, so the checksum need not be symmetric in its arguments.
        int salt = alpha ^ beta ^ seed;
        int compressed = 0x34ea9f7f ^ Integer.reverse(salt);
        int gammaPrime = 887791487 - (939923898
            - ((compressed ^ Integer.rotateRight(887791487, alpha & 0x1f) - (salt + compressed)) + seed) * 565);
        int spin = salt ^ alpha;
        gammaPrime += spin + spin;

        int iota = salt - alpha;
        for (int loop = 0; loop < 2; loop++) {
            // The shifted iota is added twice, and the shift amount is the low five bits of seed.
            // int overflow wraps.
            salt += iota << (seed & 0x1f);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (salt & 255) + 1 makes both operands at least 1, so the Euclid loop starts with a
        // nonzero divisor and terminates.
        long gammaBounded = Math.abs((long) alpha) + (salt & 255) + 1;
        long deltaBounded = Math.abs((long) beta) + (gammaPrime & 255) + 1;

        // This is standard Euclid on the two bounded values. With gammaBounded 16 and deltaBounded
        // 20 the pairs go (16,20), (20,16), (16,4), (4,0), leaving 4, the greatest common divisor.
        while (deltaBounded != 0) {
            long residue = gammaBounded % deltaBounded;
            gammaBounded = deltaBounded;
            deltaBounded = residue;
        }

        // The gcd is XORed with an int expression that is sign-extended to long. A negative
        // right-hand side therefore sets all of the upper 32 bits. Inside, the expression parses
        // as salt ^ (rotateLeft(gammaPrime, 11) - iota).
        return gammaBounded ^ (salt ^ Integer.rotateLeft(gammaPrime, 11) - iota);
    }

    /**
     * Apply rotation-heavy mixing to the first 64 characters of a string.
     *
     * @param payload the input text
     * @param width seed for the scrambler
     * @return an integer digest derived from rotation and xor
     */
    public int digestRotate(String payload, int width) {
        int salt = width ^ seed;
        int mix = 887792157;
        int compressed = 0x34eaa21d ^ Integer.reverseBytes(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);

        for (int i = 0; i < steps; i++) {
            // Unlike the other digest methods that take a width, this one reads the first 64
            // characters front to back.
            char glyph = text.charAt(i);

            // The character does not enter these three passes. It only sets the rotation of mix on
            // the line after them, and only through glyph & 0x1f. For example, 'A' (0x41) and 'a'
            // (0x61) both have low five bits of 1 and give the same rotation.
            for (int pass = 0; pass < 3; pass++) {
                salt = compressed - salt - (compressed >>> (salt & 0x1f));
                int rotation = salt & 0x1f;
                compressed += compressed >> rotation ^ Integer.rotateRight(mix, rotation);
            }

            // This parses as compressed ^= (mix + mix) * 283, with the product wrapping on
            // overflow.
            compressed ^= (mix + mix) * 283;
            salt = Integer.rotateLeft(mix, glyph & 0x1f);
            mix ^= Integer.rotateRight(salt, seed & 0x1f);
        }

        return Integer.rotateLeft(mix, 6) - compressed ^ salt;
    }

    /**
     * Hash a string from tail to head, letting the highest bit of each
     * character influence the digest.
     *
     * @param payload the input string
     * @param width numeric seed
     * @return a mixed digest
     */
    public int digestHighestBit(String payload, int width) {
        int salt = width ^ seed;
        int mix = 887791208;
        int compressed = 0x34ea9e68 ^ Integer.reverseBytes(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);

        for (int i = 0; i < steps; i++) {
            char glyph = text.charAt(steps - 1 - i);
            // blend is seeded per character from mix, salt and the character. Both multiplications
            // wrap on overflow.
            int blend = mix + ((seed + salt) * 955 + (salt + glyph) * 311);

            // There are four rounds. When salt + blend reaches compressed, blend is reset from
            // seed's lowest set bit and compressed, discarding what came before; otherwise blend
            // is only XORed with delta.
            for (int step = 4; step > 0; step--) {
                int delta;
                if (salt + blend >= compressed) {
                    blend = Integer.lowestOneBit(seed) ^ compressed;
                    delta = salt * compressed;
                } else {
                    delta = salt + compressed + (compressed + compressed);
                }
                blend ^= delta;
            }

            // Integer.highestOneBit(glyph) keeps only the character's top set bit; for example 'a'
            // (0x61) gives 0x40. The full character still enters through (blend | glyph) here and
            // through the glyph multiplier below.
            int patched = blend - ((Integer.bitCount(seed) ^ blend) + ((blend | glyph) ^ blend & 0x41))
                - (Integer.highestOneBit(glyph) ^ salt);
            int cleaned = patched - ((Integer.reverseBytes(compressed) ^ patched) + (salt - compressed));
            // mix carries the digest of the characters seen so far into the next iteration. salt
            // and compressed are not reassigned in this loop, so they keep their starting values.
            mix = cleaned + glyph * cleaned;
        }

        // The rotated mix is XORed with the starting salt and compressed.
        return Integer.rotateLeft(mix, 17) ^ salt ^ compressed;
    }

    /**
     * Build a map whose keys are the prefix, the original key and a hex
     * suffix derived from the mixing state; values are kept as strings.
     *
     * @param source map of string keys/values
     * @param prefix text put in front of every new key
     * @return map with scrambled keys carrying original values
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        // salt, mix and compressed persist across entries, so each key's suffix depends on every
        // entry iterated before it. The same map content in a different iteration order gives
        // different keys.
        int salt = seed;
        int mix = 887791443;
        int compressed = 0x34ea9f53 ^ Integer.bitCount(salt);
        // The LinkedHashMap keeps entries in the order the source map yields them. A null source
        // returns this empty map rather than null.
        Map<String, String> target = new LinkedHashMap<>();
        if (source == null) {
            return target;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like that string. Values are converted the same way when stored.
            String originalKey = String.valueOf(entry.getKey());
            int keyScramble = compressed ^ (originalKey.hashCode() ^ compressed);
            int base;
            // The unsigned right shift by the low five bits of seed runs first, and the result is
            // compared with keyScramble as a signed int.
            if (salt >>> (seed & 0x1f) < keyScramble) {
                base = (mix + keyScramble) * 181;
            } else {
                base = keyScramble ^ 1;
            }
            // Because & binds tighter than ^, this evaluates as (keyScramble | salt) ^ (salt &
            // 0x393).
            compressed = (keyScramble | salt) ^ salt & 0x393;
            int blended = salt ^ (compressed ^ salt);
            switch ((blended + seed) * 479 & 3) {
                case 0 -> mix = base - ((blended ^ compressed) + Integer.rotateLeft(blended, base & 0x1f));
                case 1 -> mix = base ^ (Integer.lowestOneBit(blended) ^ blended) - (blended - base);
                default -> mix = base + ((blended + compressed) * 347 - (blended - seed));
            }
            int twist = blended - ((seed + blended) * 247 ^ Integer.rotateRight(blended, mix & 0x1f));
            salt = twist + ((seed + compressed) * 337 - (mix - twist));

            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is one to eight hex digits; for example -1 becomes ffffffff and 10 becomes a. The
            // suffix is appended directly to the key with no separator.
            String keySuffix = Integer.toHexString(Integer.rotateLeft(mix, 31) - compressed ^ salt);
            // If two entries produce the same composite key, put overwrites the earlier value, so
            // the result can hold fewer entries than the source.
            target.put(prefix + originalKey + keySuffix, String.valueOf(entry.getValue()));
        }

        return target;
    }

    /**
     * Mix two integers with staged perturbations and return a polished digest.
     *
     * @param a first integer
     * @param b second integer
     * @return an integer scrambled from the inputs and seed
     */
    public int mixIntPair(int a, int b) {
        // a, b and seed are XORed into salt, so mixIntPair(a, b) and mixIntPair(b, a) share salt.
        // Only the shift a & 0x1f in drift treats the two arguments differently.
        int salt = a ^ b ^ seed;
        int compressed = 0x34eaa1ed ^ Integer.reverseBytes(salt);

        for (int pass = 0; pass < 4; pass++) {
            compressed >>>= 13;
            salt ^= Integer.rotateRight(887792109, 13);
        }

        int mix = compressed - (compressed - compressed + 108373);
        mix += Integer.rotateLeft(mix, seed & 0x1f);
        int rotated = Integer.rotateRight(mix, seed & 0x1f);
        int anchor = 887792109 + (rotated - mix * seed);
        // The unsigned shift of salt by a's low five bits is where a enters beyond the initial
        // XOR.
        int drift = mix - ((salt >>> (a & 0x1f)) + (seed + mix));

        // Shift binds tighter than ^ and additive binds tighter than shift, so the inner part is
        // (anchor + drift) ^ (salt << (salt & 0x1f)). The final ^ salt applies to the whole
        // difference.
        return Integer.rotateLeft(anchor, 30) - (drift - (anchor + drift ^ salt << (salt & 0x1f))) ^ salt;
    }

    /**
     * Fold up to 32 longs into a mixed 64-bit value using bit counts and xor.
     *
     * @param payload array of longs
     * @return a 64-bit digest
     */
    public long hashLongArray(long[] payload) {
        int salt = seed;
        int mix = 887791625;
        int compressed = 0x34eaa009 ^ Integer.bitCount(salt);
        // A null array counts as empty and only the first 32 elements are read. With zero steps,
        // the result comes from the seed-derived initial state.
        int steps = payload == null ? 0 : Math.min(payload.length, 32);

        for (int i = 0; i < steps; i++) {
            long value = payload[i];
            // The 64-bit element is folded into 32 bits the way Long.hashCode does, by XORing the
            // high half into the low half. Values whose halves XOR to the same int fold alike; for
            // example 0 and 0x0000000100000001L both fold to 0.
            int folded = (int) (value ^ (value >>> 32));
            for (int stage = 3; stage > 0; stage--) {
                // This parses as ((compressed | mix) ^ (compressed & 0x44)) >= salt. Each stage
                // decides whether mix absorbs the folded element or compressed is rebuilt from mix
                // and the stage number.
                if (((compressed | mix) ^ compressed & 0x44) >= salt) {
                    mix = compressed * folded;
                } else {
                    compressed = ((seed | mix) ^ mix & 0x7d) + (mix + (stage - 1)) * 17;
                }
            }

            compressed += Integer.bitCount(mix) ^ compressed ^ salt * mix;
            int nudge = salt - seed;
            mix = Integer.rotateLeft(compressed, salt & 0x1f) + nudge;
            for (int stage = 3; stage > 0; stage--) {
                if ((Integer.lowestOneBit(salt) ^ compressed) <= compressed) {
                    salt += compressed + salt;
                } else {
                    compressed -= salt * compressed - (mix + salt);
                }
            }
            salt -= (salt | salt) ^ salt & 0x78;
        }

        // The upper 32 bits take the final combination, and the lower 32 bits are mix masked with
        // 0xffffffffL. The mask stops a negative mix from sign-extending and flipping the upper
        // half; for example mix -1 contributes 0x00000000FFFFFFFF, not -1L.
        return ((long) (Integer.rotateLeft(mix, 3) + compressed ^ salt) << 32) ^ (mix & 0xffffffffL);
    }

    /**
     * Spread the characters of a string over eight weighted buckets.
     *
     * @param payload the input text
     * @return an 8-bucket histogram of hashed characters
     */
    public int[] stringBuckets(String payload) {
        int salt = seed;
        int mix = 887791467;
        int compressed = 0x34ea9f6b ^ Integer.reverseBytes(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);
        // There are eight counters, all starting at zero. A null or empty payload returns them
        // unchanged.
        int[] buckets = new int[8];

        for (int i = 0; i < steps; i++) {
            char glyph = text.charAt(i);
            int stir = compressed - (salt + salt ^ compressed >>> (salt & 0x1f));

            switch ((Integer.bitCount(salt) ^ mix) & 0x3) {
                case 0 -> salt -= (mix + salt) * 699;
                case 1 -> mix -= salt - seed ^ mix - salt;
                // The default case overwrites stir with mix shifted by the character's low five
                // bits, discarding the value computed above.
                default -> stir = mix << (glyph & 0x1f);
            }

            for (int loop = 1; loop > 0; loop--) {
                int split = stir + mix;
                if (split >= salt) {
                    salt -= Integer.rotateLeft(salt, mix & 0x1f) - stir * glyph;
                } else {
                    mix ^= stir - mix - split * 333;
                }
            }

            compressed = (salt ^ glyph) - (salt - salt);
            mix += (compressed << (compressed & 0x1f)) - (compressed >> (glyph & 0x1f));

            int mixedLength = Integer.rotateLeft(mix, 16) - compressed ^ salt;
            // Masking off the sign bit keeps the index in 0..7 even for negative values. For
            // example, mixedLength -1 becomes 0x7fffffff, and 0x7fffffff % 8 is 7.
            int bucket = (mixedLength & 0x7fffffff) % buckets.length;
            // Each character adds 1 to 4 to one bucket, so across n processed characters the
            // bucket total lies between n and 4n. For example, compressed ending in binary 10 adds
            // 3.
            buckets[bucket] += (compressed & 0x3) + 1;
        }

        return buckets;
    }

    /**
     * Twist a single integer through rotations and xors.
     */
    public int mixSingleInt(int value) {
        // salt and compressed both start from value XOR seed, and value is also mixed in directly
        // at the end. The result is therefore a function of value and seed alone.
        int salt = seed ^ value;
        int compressed = Integer.reverse(salt) ^ 0x34eaa1d7 ^ value;
        int dispatchSeed = 0x34eaa1d7 | compressed;
        Integer.reverse(compressed);

        for (int i = 0; i < 2; i++) {
            salt -= 887792087 + salt;
        }

        // Precedence splits the return into two halves joined by one ^. The left half is
        // rotateLeft(887792087, 9) - compressed. The right half is salt + (compressed - 887792087)
        // - ((value | 0x34eaa1d7) ^ 0xd5 ^ (dispatchSeed ^ (compressed & 0x6b))).
        return Integer.rotateLeft(887792087, 9) - compressed
            ^ salt + (compressed - 887792087) - ((value | 0x34eaa1d7) ^ 0xd5 ^ (dispatchSeed ^ compressed & 0x6b));
    }

    /**
     * Generate up to 64 mixed longs from the seed and the bound.
     */
    public List<Long> hashSequence(int upperBound) {
        int salt = seed ^ upperBound;
        int accumulator = 887791308;
        int compressed = 0x34ea9ecc ^ Integer.reverse(salt);
        List<Long> output = new ArrayList<>();
        // limit clamps upperBound into 0..64. A bound of 10 yields ten longs, 500 yields 64, and
        // any negative bound gives an empty list.
        int limit = Math.min(64, Math.max(0, upperBound));

        for (int i = 0; i < limit; i++) {
            // indexBias counts down from limit - 1 to 0 and is used only as a rotation amount in
            // case 1 below. The value at a given position therefore also depends on how many
            // values were requested.
            int indexBias = limit - 1 - i;
            int stir = salt & 0x1f;
            int blend = compressed - ((compressed >>> stir) - Integer.rotateRight(salt, stir));
            int ripple = accumulator - ((accumulator << (blend & 0x1f)) + (salt ^ salt));
            int gain = blend - Integer.rotateLeft(salt, seed & 0x1f);
            for (int rounds = 0; rounds < 3; rounds++) {
                gain += salt - gain ^ salt >>> (ripple & 0x1f);
            }

            compressed = (gain ^ seed) + (gain - seed);

            // This parses as (seed + compressed) & 0x3. Cases 0, 1 and 3 replace or adjust salt,
            // while case 2 adjusts compressed instead.
            switch (seed + compressed & 0x3) {
                case 0 -> salt = Integer.rotateRight(compressed, stir);
                case 1 -> salt = Integer.rotateLeft(compressed, indexBias & 0x1f);
                case 2 -> compressed -= Integer.reverseBytes(salt) ^ salt ^ compressed - salt;
                default -> salt += (salt | compressed) ^ salt & 0x247;
            }

            accumulator = ripple ^ (salt ^ salt) - ((compressed | compressed) ^ compressed & 0xb9);
            // Two ints are packed into one long. The high word is (rotateLeft(accumulator, 3) +
            // compressed) ^ salt, and the low word is accumulator taken unsigned, so a negative
            // accumulator does not spill ones into the high word.
            long folded = ((long) (Integer.rotateLeft(accumulator, 3) + compressed ^ salt) << 32)
                ^ ((long) accumulator & 0xffffffffL);
            output.add(folded);
        }

        return output;
    }

    /**
     * Count trimmed strings, each key extended by a hex digit of the mixed state.
     */
    public Map<String, Integer> countHashedStrings(String[] payload) {
        int salt = seed;
        int accumulator = 887792027;
        int compressed = 0x34eaa19b ^ Integer.reverseBytes(salt);
        // A null array gives an empty map. At most 32 strings are counted and any beyond that are
        // ignored.
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < steps; i++) {
            String chunk = payload[i];
            // A null element hashes as 0 and gets the empty base below. Since "".hashCode() is
            // also 0, null and an empty string feed identical inputs.
            int hashed = chunk == null ? 0 : chunk.hashCode();

            // The selector mixes the byte-reversed accumulator with salt. Of the four cases only
            // the default one uses hashed, but the shared updates below always fold hashed into
            // compressed and salt.
            switch ((Integer.reverseBytes(accumulator) ^ salt) & 0x3) {
                case 0 -> salt += Integer.highestOneBit(compressed) ^ compressed
                    ^ Integer.rotateLeft(accumulator, accumulator & 0x1f);
                case 1 -> compressed -= salt;
                case 2 -> accumulator += (accumulator + compressed) * 267;
                default -> accumulator ^= accumulator - hashed ^ compressed * salt;
            }

            int tilt = compressed - Integer.rotateLeft(salt, accumulator & 0x1f);
            int squeeze = salt - (salt ^ accumulator);
            compressed = tilt + (tilt + squeeze - squeeze * hashed);

            accumulator -= squeeze ^ accumulator;
            salt = (compressed >>> (hashed & 0x1f)) + (hashed ^ accumulator);

            String key = payload[i];
            // Counting uses the trimmed text, while hashed above came from the untrimmed string.
            // For example, " a" and "a" share a base but feed different hashes into the state.
            String base = key == null ? "" : key.trim();
            int scrambleTail = Integer.rotateLeft(accumulator, 17) + compressed ^ salt;
            // scrambleTail & 0x1f is 0..31, which toHexString writes as one or two digits: 0 to f,
            // then 10 to 1f. Equal trimmed strings are only counted together when their suffixes
            // match; "a" with suffix 3 and "a" with suffix 1c land under "a3" and "a1c".
            String composite = base + Integer.toHexString(scrambleTail & 0x1f);
            // merge starts a new key at 1 and adds 1 for each repeat. The LinkedHashMap keeps keys
            // in first-seen order.
            counter.merge(composite, 1, Integer::sum);
        }

        return counter;
    }

    /**
     * Perturb two integers along a second mixing path.
     */
    public int mixIntPairAlt(int a, int b) {
        int salt = a ^ b ^ seed;
        int compressed = 0x34ea9efa ^ Integer.reverseBytes(salt);
        // shift is the low five bits of salt. It drives both the left rotation and the left shift
        // below.
        int shift = salt & 0x1f;

        int offset = Integer.rotateLeft(compressed, shift);
        int anchor = 887791354 - (offset ^ salt + seed);
        compressed ^= (salt << shift) + (seed + salt) * 899;

        // rotateRight(salt, shift) & 3 picks one of four perturbations. Cases 0 and 1 bring a in a
        // second time, so a and b are not interchangeable.
        int rotation = Integer.rotateRight(salt, shift) & 3;
        switch (rotation) {
            case 0 -> compressed ^= (a | compressed) ^ compressed & 0x1ce;
            case 1 -> salt ^= a ^ compressed;
            case 2 -> compressed += (seed + salt) * 961;
            default -> salt ^= (Integer.reverseBytes(salt) ^ compressed)
                + ((compressed | compressed) ^ compressed & 0x36f);
        }

        int blend = Integer.rotateRight(salt, seed & 0x1f) + (salt - anchor) ^ compressed;
        int finish = blend ^ Integer.rotateLeft(anchor, blend & 0x1f) - anchor * salt;

        // Additive binds before ^, so the result is salt ^ (rotateLeft(anchor, 11) + finish).
        return salt ^ Integer.rotateLeft(anchor, 11) + finish;
    }

    /**
     * Euclid-style bounded operation that returns a bitwise derived digest.
     */
    public long gcdDigest(int alpha, int beta) {
        int salt = alpha ^ beta ^ seed;
        int compressed = 0x34eaa041 ^ Integer.reverse(salt);
        int gammaPrime = 887791681 - (salt << (seed & 0x1f));

        // index runs 4, 3, 2, 1, so bitCount(index - 1) takes the values 2, 1, 1, 0. XORing that
        // count with a negative compressed keeps the sign bit set, so a negative compressed passes
        // the < 13 test on every round.
        for (int index = 4; index > 0; index--) {
            if ((Integer.bitCount(index - 1) ^ compressed) < 13) {
                salt += gammaPrime;
            } else {
                salt = (compressed + gammaPrime) * 13;
            }
        }

        int spread = compressed ^ (gammaPrime >>> (seed & 0x1f)) - (gammaPrime ^ gammaPrime);
        int tail = spread - (gammaPrime - spread + ((spread | salt) ^ spread & 0x334));

        int folded;
        // salt - alpha wraps on overflow before it is compared with 21. This comparison chooses
        // how folded is built, and the first branch also adjusts tail.
        if (salt - alpha < 21) {
            folded = salt ^ (tail ^ tail);
            tail += (folded ^ gammaPrime) + (Integer.bitCount(gammaPrime) ^ gammaPrime);
        } else {
            folded = salt - (Integer.reverseBytes(gammaPrime) ^ tail ^ salt >>> (seed & 0x1f));
        }

        // Bounding works as in gcdChecksum: the long cast and the + 1 keep both operands positive,
        // so the loop below terminates.
        long alphaBounded = Math.abs((long) alpha) + (folded & 255) + 1;
        long betaBounded = Math.abs((long) beta) + (gammaPrime & 255) + 1;

        while (betaBounded != 0) {
            long remainder = alphaBounded % betaBounded;
            alphaBounded = betaBounded;
            betaBounded = remainder;
        }

        // The gcd is XORed with a sign-extended int, so a negative int sets the upper 32 bits of
        // the result.
        return alphaBounded ^ (folded ^ Integer.rotateLeft(gammaPrime, 14) ^ tail);
    }

    /**
     * Rotate and stir an integer array in a single sweep.
     */
    public int[] transformInts(int[] source) {
        int salt = seed;
        int accumulator = 887791824;
        int compressed = 0x34eaa0d0 ^ Integer.reverse(salt);
        // The output has one slot per processed element. A 40-element input returns 32 values, and
        // null returns an empty array.
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] transformed = new int[length];

        for (int i = 0; i < length; i++) {
            int value = source[i];

            for (int rot = 1; rot > 0; rot--) {
                // Shifting by value & 0x1f means only the element's low five bits shape this step.
                // The full value enters in the next assignment to compressed.
                accumulator ^= accumulator << (value & 0x1f);
                compressed -= accumulator >>> (accumulator & 0x1f);
            }

            // This parses as compressed ^ highestOneBit(seed) ^ (compressed - value) ^ (salt -
            // seed).
            compressed = compressed ^ Integer.highestOneBit(seed) ^ compressed - value ^ salt - seed;
            accumulator ^= Integer.rotateLeft(compressed, accumulator & 0x1f);
            salt ^= accumulator + compressed - Integer.rotateRight(compressed, accumulator & 0x1f);
            // accumulator, compressed and salt carry across elements. Changing one input can
            // change its own slot and every later slot, but never an earlier one.
            transformed[i] = Integer.rotateLeft(accumulator, 30) + compressed ^ salt;
        }

        return transformed;
    }

    /**
     * Blend another scrambler's output with the seed.
     */
    public int mixWithOther(int value) {
        // A new MixHash is built on every call, and only its scrambleInt result is used. value
        // appears nowhere else, so inputs that scramble to the same int give the same result.
        int scrambled = new MixHash().scrambleInt(value);
        int salt = seed ^ scrambled;
        int compressed = 0x34ea9ff7 ^ Integer.reverse(salt);

        // Arithmetically shifting this positive constant by compressed & 0x1f yields a value from
        // 0 to 887791607. That value is compared with the scrambled input.
        if (887791607 >> (compressed & 0x1f) >= scrambled) {
            compressed ^= Integer.rotateRight(salt, 23) - (seed + salt) * 661;
        } else {
            salt += Integer.highestOneBit(compressed) ^ 0x34ea9ff7;
        }

        int swirl = 887791607 - (Integer.lowestOneBit(compressed) ^ 0x34ea9ff7 ^ salt * salt);
        int shift = scrambled & 0x1f;
        int echo = salt ^ Integer.rotateRight(swirl, shift);
        int sum = swirl + echo;
        int blend = compressed - (compressed * swirl - sum);
        // This parses as echo ^ ((sum * 3) + (echo * echo)).
        int envelope = echo ^ sum * 3 + echo * echo;
        int total = envelope + (blend + envelope - (swirl ^ swirl));

        int swirlBoost = (swirl + blend) * 103;
        int result = total - (Integer.rotateRight(swirlBoost, shift) - (total - blend));

        // swirlBoost wraps on overflow. Its left rotation by 21 is XORed with result and blend to
        // give the final value.
        return Integer.rotateLeft(swirlBoost, 21) ^ result ^ blend;
    }

    /**
     * Build a map whose keys are the prefix, the original key and a hex
     * suffix derived from the key's hash code; values are kept as strings.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> source, String prefix) {
        int salt = seed;
        int compressed = 0x34ea9e8d ^ Integer.bitCount(salt);
        Map<String, String> target = new LinkedHashMap<>();
        if (source == null) {
            return target;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            // Unlike hashMapKeys, the raw String.hashCode is used without pre-mixing. Keys with
            // equal hash codes, such as "Aa" and "BB" (both 2112), feed the same number here,
            // though their composite keys still differ by the original key text.
            int keyScramble = originalKey.hashCode();

            int masked;
            int loop = 4;
            // The do-while body runs exactly four times, because --loop reaches zero after the
            // fourth pass. salt is fixed during the loop, so masked ends with the value every pass
            // computes.
            do {
                masked = (salt | salt) ^ salt & 0x2f8;
                compressed -= salt * compressed;
            } while (--loop > 0);

            int blend = compressed ^ (seed ^ salt);
            int tail = masked - (Integer.lowestOneBit(blend) ^ masked) - blend;
            // Only the first branch reads keyScramble. When the test fails, this entry's suffix
            // comes from the running state and seed alone.
            if ((Integer.highestOneBit(salt) ^ tail) <= tail) {
                int divergence = (tail + salt) * 279;
                blend = divergence - ((keyScramble + divergence) * 685 - (tail - seed));
            } else {
                tail -= tail - tail;
            }
            // compressed carries into the next entry, so each suffix depends on the entries before
            // it in iteration order.
            compressed = blend - (salt + tail) * 155;

            // The suffix is unpadded hex, and colliding composite keys overwrite earlier values,
            // as in hashMapKeys.
            String suffix = Integer.toHexString(Integer.rotateLeft(tail, 22) + compressed ^ salt);
            String salted = prefix + originalKey + suffix;
            target.put(salted, String.valueOf(entry.getValue()));
        }

        return target;
    }

    /**
     * Scale each double by factors derived from the mixing state.
     */
    public double[] mixDoubles(double[] source) {
        int salt = seed;
        int accumulator = 887791353;
        int compressed = 0x34ea9ef9 ^ Integer.bitCount(salt);
        int steps = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[steps];

        for (int i = 0; i < steps; i++) {
            double current = source[i];
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern, and only
            // bits & 0x1f is used below. Numbers that differ only in their high word, such as 1.0
            // and 2.0 whose low words are both 0, give the same bits.
            int bits = (int) Double.doubleToLongBits(current);

            for (int loop = 3; loop > 0; loop--) {
                salt += (compressed | accumulator) ^ compressed & 0x16d;
                compressed += seed * accumulator;
            }

            compressed -= Integer.rotateRight(accumulator, compressed & 0x1f);
            int checkpoint = salt - (salt + seed + (Integer.bitCount(seed) ^ salt));
            accumulator = checkpoint - compressed - Integer.rotateRight(checkpoint, bits & 0x1f) + compressed;
            salt = checkpoint - (checkpoint + compressed);

            int blend = Integer.rotateLeft(accumulator, 11) ^ salt ^ compressed;
            // The multiplier is (blend & 0x7f) + 1, from 1 to 128, and the divisor is |compressed|
            // + 1, at least 1, so it is never zero. For example, a multiplier of 5 with compressed
            // -9 turns 3.0 into 1.5. Taking abs of the double avoids int overflow at
            // Integer.MIN_VALUE, and NaN or infinite inputs stay NaN or infinite.
            output[i] = source[i] * ((blend & 0x7f) + 1.0) / (Math.abs((double) compressed) + 1.0);
        }

        return output;
    }

    /**
     * Break a reversed string into chunks whenever the mixed digest hits a
     * boundary.
     */
    public List<String> splitByHash(String payload) {
        int salt = seed;
        int accumulator = 887791305;
        int compressed = 0x34ea9ec9 ^ Integer.reverseBytes(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < steps; i++) {
            // Characters are taken back to front from the first 64, so input "abc" is processed as
            // c, b, a.
            char glyph = text.charAt(steps - 1 - i);

            switch ((Integer.reverse(seed) ^ accumulator) & 0x3) {
                case 0 -> compressed = (compressed ^ glyph) + (salt - glyph);
                case 1 -> salt = salt * accumulator + Integer.rotateRight(compressed, compressed & 0x1f);
                case 2 -> salt -= compressed ^ compressed;
                default -> accumulator = accumulator ^ accumulator ^ compressed - seed;
            }

            int drift = compressed ^ (compressed ^ salt) + (Integer.bitCount(accumulator) ^ compressed);
            accumulator = Integer.rotateLeft(salt, accumulator & 0x1f);

            // Doubling can wrap, so this is not a plain sign test. It holds for accumulator from
            // -2^30 through 0 and for any value from 2^30 upward. For example, 0x40000000 doubled
            // wraps to -2147483648, which is <= 0x40000000.
            if (accumulator + accumulator <= accumulator) {
                drift += (accumulator + salt) * 777;
                salt ^= salt ^ drift;
            } else {
                salt -= drift - seed ^ ((salt | glyph) ^ salt & 0x202);
            }

            compressed = drift + ((accumulator ^ glyph) + (seed + salt));
            // Each character joins the current chunk before the boundary test, so a boundary
            // closes the chunk after that character and no chunk is ever empty.
            buffer.append(glyph);

            int splitter = Integer.rotateLeft(accumulator, 26) - compressed ^ salt;
            // An even splitter ends the chunk. For input "abc" with a boundary after the second
            // processed character, the chunks are "cb" and then the leftover "a".
            if ((splitter & 1) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // The trailing partial chunk is added only if non-empty. Joining all chunks in order gives
        // the first 64 characters reversed, and an empty payload gives an empty list.
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }

        return output;
    }

    /**
     * Euclid-style bounded operation using a small table of offsets.
     */
    public long gcdMixTable(int alpha, int beta) {
        int salt = alpha ^ beta ^ seed;
        int compressed = 0x34ea9fc3 ^ Integer.bitCount(salt);
        // compressed - (compressed << 3) is compressed - 8 * compressed, that is -7 * compressed
        // with wraparound.
        int shift = compressed - (compressed << 3);
        // seedReference is seed itself when rotateRight(salt, 3) is at most 20, which includes
        // every negative rotation. Otherwise it is a wrapped product of shift and salt.
        int seedReference = Integer.rotateRight(salt, 3) <= 20 ? seed : ((shift + salt) * 355);

        int[] offsets = new int[2];
        int primary = salt + alpha ^ Integer.rotateRight(seedReference, alpha & 0x1f);
        primary -= primary + primary + (seedReference ^ seedReference);

        int rotated = Integer.rotateLeft(seedReference, primary & 0x1f);
        int secondary = seedReference ^ (primary ^ seedReference) - (seedReference - seedReference);
        offsets[0] = (primary + secondary) * 687;
        offsets[1] = secondary << (secondary & 0x1f);

        // accumulated ends as secondary + offsets[0] + offsets[1], with int wraparound. The array
        // only stages the two offsets for this sum.
        int accumulated = secondary;
        for (int i = 0; i < 2; i++) {
            accumulated += offsets[i];
        }

        // The low byte of rotated and of accumulated, each plus 1, bound the gcd operands away
        // from zero, as in gcdChecksum.
        long goldenMix = Math.abs((long) alpha) + (rotated & 0xff) + 1;
        long delta = Math.abs((long) beta) + (accumulated & 0xff) + 1;

        while (delta != 0) {
            long remainder = goldenMix % delta;
            goldenMix = delta;
            delta = remainder;
        }

        int spin = Integer.rotateLeft(accumulated, 6) ^ rotated;
        // primary ^ spin is an int that is sign-extended before the XOR with the long gcd.
        return goldenMix ^ (primary ^ spin);
    }

    /**
     * Hash a long array from tail to head with alternating add/xor operations.
     */
    public long hashLongs(long[] payload) {
        int salt = seed;
        int accumulator = 887791599;
        int compressed = 0x34ea9fef ^ Integer.bitCount(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);

        for (int index = 0; index < steps; index++) {
            // Elements are read back to front within the first 32. For a 40-element array, index
            // 31 is read first and index 0 last, while 32 to 39 are ignored.
            long raw = payload[steps - 1 - index];
            // The long is folded to an int the way Long.hashCode does, XORing its two halves.
            int hashed = (int) (raw ^ (raw >>> 32));

            for (int i = 0; i < 2; i++) {
                salt += (accumulator + compressed) * 547;
            }

            int swirl = Integer.rotateRight(salt, hashed & 0x1f);
            compressed -= (accumulator >>> (accumulator & 0x1f)) - (accumulator - hashed);
            int stir = swirl ^ compressed;

            for (int pass = 0; pass < 2; pass++) {
                // stir ^ stir is 0, so this branch runs only when stir is negative. stir does not
                // change inside the loop, so both passes take the same branch.
                if ((stir ^ stir) > stir) {
                    compressed += stir * accumulator + (stir - seed);
                } else {
                    accumulator += Integer.bitCount(seed) ^ stir;
                }
            }

            // This parses as (stir | stir) ^ (stir & 0x2d3) ^ (seed + compressed) ^ stir.
            salt = (stir | stir) ^ stir & 0x2d3 ^ seed + compressed ^ stir;
            accumulator ^= ((accumulator | compressed) ^ accumulator & 0x36c) - (compressed - compressed);
        }

        // The high word holds the final combination. The low word is accumulator masked to stop
        // sign extension from altering the high word.
        long highBits = ((long) (Integer.rotateLeft(accumulator, 29) - compressed ^ salt)) << 32;
        long lowBits = accumulator & 0xffffffffL;
        return highBits ^ lowBits;
    }

    /**
     * Map a reversed string to printable characters.
     */
    public String scrambleString(String text) {
        // The initial compressed depends only on seed's set-bit count, 0 to 32. seed itself still
        // enters in every iteration of the loop.
        int compressed = 0x34eaa0db ^ Integer.bitCount(seed);
        int accumulator = 887791835;
        String data = text == null ? "" : text;
        int steps = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < steps; i++) {
            char glyph = data.charAt(steps - 1 - i);
            int circuit = Integer.bitCount(seed) ^ compressed;
            int compress = circuit - (compressed + circuit) * 495;
            // The character multiplies accumulator, so a character code of 0 wipes accumulator's
            // previous value before the lowest-bit term is added.
            accumulator = accumulator * glyph + (Integer.lowestOneBit(compress) ^ compressed);
            int sum = compress + compressed * accumulator;

            switch ((seed ^ compressed) & 0x3) {
                case 0 -> sum -= Integer.rotateLeft(sum, compressed & 0x1f);
                case 1 -> compressed ^= compressed * sum - (compressed + compressed);
                default -> sum -= compressed << (accumulator & 0x1f);
            }

            compressed ^= sum * compressed;
            // The low six bits plus 32 give a character from 32 (space) to 95 (underscore). The
            // output has exactly one printable ASCII character per processed input character, at
            // most 64.
            char mixed = (char) (((Integer.rotateLeft(accumulator, 6) ^ sum ^ compressed) & 0x3f) + 32);
            builder.append(mixed);
        }

        return builder.toString();
    }

    /**
     * Return the last index whose mixed digest equals the target, or -1.
     */
    public int indexOfMatch(int[] source, int target) {
        // salt starts from target, so the digests compared below depend on the target as well as
        // on the elements.
        int salt = seed ^ target;
        int compressed = 0x34ea9fcd ^ Integer.bitCount(salt);
        int length = source == null ? 0 : Math.min(source.length, 32);
        int foundIndex = -1;

        for (int index = 0; index < length; index++) {
            int current = source[index];
            int blend = compressed * salt;
            int step = salt + blend * current;
            int counter = compressed ^ (seed + step) * 609;
            salt = step + ((blend + current) * 423 - counter * blend);
            compressed = counter - (Integer.rotateRight(counter, current & 0x1f)
                + (Integer.reverse(counter) ^ blend));

            switch ((seed ^ compressed) & 0x3) {
                case 0 -> blend -= (salt | salt) ^ salt & 0x3aa ^ Integer.rotateLeft(blend, compressed & 0x1f);
                case 1 -> compressed = (salt | blend) ^ salt & 0xb8;
                case 2 -> compressed ^= compressed + compressed + (salt + blend) * 723;
                default -> salt ^= (blend + blend) * 309;
            }

            int finish = Integer.rotateLeft(blend, 18) - compressed ^ salt;
            // There is no early exit. Every processed element is checked and a later match
            // overwrites foundIndex, so the last match among the first 32 wins, and -1 remains
            // when none match.
            if (finish == target) {
                foundIndex = index;
            }
        }

        return foundIndex;
    }

    /**
     * Build up to 64 longs that keep permuting using the seed and the bound.
     */
    public List<Long> hashRange(int bound) {
        int salt = seed ^ bound;
        int accumulator = 887791332;
        int compressed = 0x34ea9ee4 ^ Integer.reverseBytes(salt);
        List<Long> output = new ArrayList<>();
        // limit clamps bound into 0..64, so a negative bound gives an empty list and anything
        // above 64 gives 64 values.
        int limit = Math.min(64, Math.max(0, bound));

        for (int i = 0; i < limit; i++) {
            int stir = Integer.reverseBytes(accumulator) ^ salt;
            // This parses as (compressed ^ ((salt | i) ^ (salt & 0x27f))) + ((salt + i) ^ ((stir +
            // seed) * 449)). The loop index enters directly, so equal states at different
            // positions still diverge.
            int rotate = (compressed ^ ((salt | i) ^ salt & 0x27f)) + (salt + i ^ (stir + seed) * 449);

            // The selector is ((stir | i) ^ (stir & 0x135)) & 0x3. In case 0,
            // Integer.lowestOneBit(i) is 0 when i is 0.
            switch (((stir | i) ^ stir & 0x135) & 0x3) {
                case 0 -> salt -= (Integer.bitCount(seed) ^ salt) - (Integer.lowestOneBit(i) ^ stir);
                case 1 -> salt ^= rotate - rotate + (salt + salt);
                default -> rotate -= stir - rotate;
            }

            compressed = rotate + (stir + i);
            int shift = compressed & 0x1f;
            accumulator = stir - (((stir | compressed) ^ stir & 0x13f) - (compressed << shift))
                + (Integer.rotateRight(compressed, shift) + Integer.rotateLeft(compressed, shift));

            // The high word is (rotateLeft(accumulator, 28) - compressed) ^ salt, and the low word
            // is accumulator taken unsigned.
            output.add(((long) (Integer.rotateLeft(accumulator, 28) - compressed ^ salt) << 32)
                ^ ((long) accumulator & 0xffffffffL));
        }

        return output;
    }

    /**
     * Group mixed ints by the modulo of their digest, in insertion order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] payload) {
        int salt = seed;
        Integer.reverseBytes(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        int accumulator = 887792087;

        for (int i = 0; i < steps; i++) {
            // Elements are taken back to front from the first 32.
            int current = payload[steps - 1 - i];
            int ripple = (accumulator >>> (salt & 0x1f)) - (accumulator + salt);
            for (int step = 0; step < 2; step++) {
                // This equals 30 only for ripple 30 at step 0, or at step 1 for a ripple whose
                // doubling wraps to 30, such as 15. The else branch changes ripple, so step 1
                // tests the updated value.
                if ((ripple << (step & 0x1f)) == 30) {
                    salt -= (accumulator | salt) ^ accumulator & 0x1e6;
                } else {
                    ripple ^= (accumulator | accumulator) ^ accumulator & 0x2a6 ^ (seed + salt) * 457;
                }
            }

            int splice = ripple + (ripple ^ salt ^ Integer.rotateLeft(ripple, ripple & 0x1f));
            accumulator += seed * salt ^ (salt + current) * 593;
            salt += splice - current ^ ((salt | accumulator) ^ salt & 0x1a1);

            int stamp = Integer.rotateLeft(accumulator, 18) ^ salt ^ splice;
            // Masking the sign bit keeps bucket in 0..15. The LinkedHashMap lists buckets in the
            // order they are first hit, not in numeric order.
            int bucket = (stamp & 0x7fffffff) % 16;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            // Groups store current ^ splice rather than the input values. Within a group, values
            // appear in processing order, tail to head.
            group.add(current ^ splice);
        }

        return output;
    }

    /**
     * Match a target against sequentially mixed digests and return the last hit.
     */
    public int lastMatchIndex(int[] payload, int target) {
        int salt = seed ^ target;
        int accumulator = 887791441;
        int compressed = 0x34ea9f51 ^ Integer.reverseBytes(salt);
        int length = payload == null ? 0 : Math.min(payload.length, 32);
        int foundIndex = -1;

        for (int index = 0; index < length; index++) {
            int current = payload[index];
            // ripple is rebuilt from salt and seed for every element.
            int ripple = salt + seed ^ accumulator - accumulator;
            int jitter = compressed - (compressed + compressed) + accumulator;
            compressed = jitter ^ jitter * 689;
            int swirl = ripple ^ ripple + seed - (seed ^ compressed);
            salt = swirl ^ Integer.rotateRight(compressed, swirl & 0x1f);

            // This parses as (accumulator >>> (seed & 0x1f)) & 0x3. Only case 1 uses the current
            // element, through the rotation amount current & 0x1f.
            switch (accumulator >>> (seed & 0x1f) & 0x3) {
                case 0 -> accumulator += compressed >> (salt & 0x1f);
                case 1 -> accumulator += Integer.rotateRight(accumulator, current & 0x1f)
                    ^ (seed + accumulator) * 497;
                default -> accumulator ^= Integer.lowestOneBit(salt);
            }

            int consensus = Integer.rotateLeft(accumulator, 6) ^ salt ^ compressed;
            // As in indexOfMatch, a later hit replaces an earlier one, so the highest matching
            // index among the first 32 is returned, or -1.
            if (consensus == target) {
                foundIndex = index;
            }
        }

        return foundIndex;
    }

    /**
     * Expand a small number into a series of up to 64 mixed longs.
     */
    public List<Long> expandSequence(int bound) {
        int salt = seed ^ bound;
        int accumulator = 887791480;
        int compressed = 0x34ea9f78 ^ Integer.reverse(salt);
        List<Long> output = new ArrayList<>();
        // limit clamps bound into 0..64.
        int limit = Math.min(64, Math.max(0, bound));

        for (int i = 0; i < limit; i++) {
            // Four rounds fold accumulator's byte-reversed mirror into salt. accumulator is not
            // changed inside them.
            for (int step = 0; step < 4; step++) {
                int mirror = Integer.reverseBytes(accumulator) ^ accumulator;
                int inverse = salt ^ mirror + (salt + seed);
                salt = inverse - (seed + inverse) * 481;
            }

            // The index i enters here, so positions differ even when the rounds above repeat a
            // state.
            salt += (salt + i) * 599;
            compressed = compressed * accumulator + Integer.rotateLeft(salt, salt & 0x1f);
            accumulator -= compressed - compressed;

            // The high word is (rotateLeft(accumulator, 29) + compressed) ^ salt, and the low word
            // is accumulator taken unsigned.
            output.add(((long) (Integer.rotateLeft(accumulator, 29) + compressed ^ salt) << 32)
                ^ ((long) accumulator & 0xffffffffL));
        }

        return output;
    }

    /**
     * Sweep up to 16x16 cells of a matrix, each row from its end, into a long.
     */
    public long hashMatrix(int[][] grid) {
        int salt = seed;
        int accumulator = 887792163;
        int compressed = 0x34eaa223 ^ Integer.reverseBytes(salt);
        // At most 16 rows are read. A null row still counts toward that limit but is skipped
        // without touching the state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = grid[row];
            if (current == null) {
                continue;
            }
            // Each row is cut to its first 16 cells and read from the last of those back to the
            // first. For a 20-cell row, the order is index 15 down to 0.
            int cols = Math.min(current.length, 16);

            for (int col = 0; col < cols; col++) {
                int reverseCol = grid[row][cols - 1 - col];
                accumulator += salt;
                int expand = (salt - compressed + accumulator) * 815;
                compressed = expand ^ (expand + salt) * 969 + (expand << (accumulator & 0x1f));

                salt -= accumulator ^ seed;

                // This parses as (compressed >>> (salt & 0x1f)) & 0x3. The cell value enters only
                // in case 0 and in the default case.
                switch (compressed >>> (salt & 0x1f) & 0x3) {
                    case 0 -> compressed = (compressed + reverseCol) * 839;
                    case 1 -> salt += salt >>> (seed & 0x1f);
                    default -> salt ^= reverseCol ^ compressed;
                }
            }
        }

        // The high word is rotateLeft(accumulator, 25) ^ salt ^ compressed, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 25) ^ salt ^ compressed)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Transform up to 32 ints into a new array of mixed values.
     */
    public int[] transformCopy(int[] input) {
        int salt = seed;
        int accumulator = 887791878;
        int compressed = 0x34eaa106 ^ Integer.reverseBytes(salt);
        // The output length is the input length capped at 32, or 0 for null, and it bounds the
        // loop.
        int[] output = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < output.length; i++) {
            int value = input[i];
            int swirl = salt + (compressed - accumulator);
            compressed -= swirl - compressed + (swirl ^ seed);
            // The three shift sources are fixed before the loop. The element reaches them only
            // through its low five bits, in swirl >>> (value & 0x1f) and in (value ^ accumulator)
            // & 0x1f. From the same prior state, 1 and 33 therefore change accumulator alike.
            int[] repeat = new int[] { (seed + swirl) * 477, swirl >>> (value & 0x1f),
                value ^ accumulator };
            for (int r = 0; r < 3; r++) {
                accumulator -= swirl >>> (repeat[r] & 0x1f);
            }
            salt = swirl - Integer.rotateLeft(accumulator, accumulator & 0x1f);

            // Each slot depends on every earlier element through the carried state, but never on
            // later ones.
            output[i] = Integer.rotateLeft(accumulator, 15) - compressed ^ salt;
        }

        return output;
    }

    /**
     * Produces printable characters from a hashed, reversed stream.
     */
    public String scrambleText(String payload) {
        int salt = seed;
        int accumulator = 887791335;
        int compressed = 0x34ea9ee7 ^ Integer.reverseBytes(salt);
        String data = payload == null ? "" : payload;
        int steps = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < steps; i++) {
            char glyph = data.charAt(steps - 1 - i);
            salt += compressed * salt - (accumulator >>> (seed & 0x1f));
            accumulator = ((accumulator ^ (compressed + compressed) * 319) + compressed) * 827
                ^ (salt + salt) * 795;

            // Both sides wrap on overflow, so accumulator - compressed >= compressed is not the
            // same as accumulator >= 2 * compressed when the values are large.
            if (accumulator - compressed >= compressed) {
                int crush = salt ^ salt >> (compressed & 0x1f);
                // This parses as crush - ((glyph | crush) ^ (crush & 0x1e7)). This branch is the
                // only place the character enters the state.
                salt = crush - ((glyph | crush) ^ crush & 0x1e7);
            } else {
                compressed += Integer.rotateLeft(salt, seed & 0x1f) ^ salt * accumulator;
            }

            compressed -= (salt ^ accumulator) + (compressed + salt) * 485;
            int selector = Integer.rotateLeft(accumulator, 17);
            // (selector + compressed) ^ salt is masked to 0..63 and then shifted to 32..95, the
            // same printable range as scrambleString.
            int letter = (selector + compressed ^ salt) & 63;
            char rendered = (char) (letter + 32);
            builder.append(rendered);
        }

        return builder.toString();
    }

    /**
     * Produce running sums of 64-bit digests, one per input value.
     */
    public long[] accumulateLongs(int[] payload) {
        int salt = seed;
        int accumulator = 887791632;
        int compressed = 0x34eaa010 ^ Integer.reverse(salt);
        int length = payload == null ? 0 : Math.min(payload.length, 32);
        long[] output = new long[length];
        // ledger is the running sum of the packed digests so far, so output[i] is the wrapped
        // 64-bit total of digests 0 through i. For example, digests 5 and 7 give outputs 5 and 12.
        long ledger = 0;

        for (int i = 0; i < length; i++) {
            int value = payload[i];

            for (int loop = 0; loop < 2; loop++) {
                accumulator ^= accumulator - salt;
                compressed -= (compressed + compressed) * 917;
            }

            for (int loop = 0; loop < 2; loop++) {
                accumulator -= seed ^ compressed;
            }

            // The element enters here as a shift amount, using its low five bits, and in full
            // through value * compressed two lines below.
            compressed = compressed + accumulator - (accumulator >>> (value & 0x1f));
            accumulator = compressed + salt - Integer.rotateRight(salt, compressed & 0x1f);
            int spread = salt - (((accumulator | accumulator) ^ accumulator & 0xc6) + (accumulator ^ compressed));
            salt = spread ^ (spread + spread) * 937 - value * compressed;

            // The packed digest puts (rotateLeft(accumulator, 16) - compressed) ^ salt in the high
            // word and the unsigned accumulator in the low word before it is added to ledger.
            ledger += ((long) (Integer.rotateLeft(accumulator, 16) - compressed ^ salt) << 32)
                ^ (accumulator & 0xffffffffL);
            output[i] = ledger;
        }

        return output;
    }

    /**
     * Generate up to 64 mixed longs from the seed and the bound.
     */
    public List<Long> hashRangeLoop(int bound) {
        int salt = seed ^ bound;
        int accumulator = 887791351;
        int compressed = 0x34ea9ef7 ^ Integer.bitCount(salt);
        List<Long> output = new ArrayList<>();
        // limit clamps bound into 0..64.
        int limit = Math.min(64, Math.max(0, bound));

        for (int index = 0; index < limit; index++) {
            for (int i = 2; i > 0; i--) {
                int ripple = (compressed | accumulator) ^ compressed & 0x258;
                if (ripple >= 18) {
                    compressed -= salt << (index & 0x1f);
                } else {
                    compressed ^= compressed * compressed + ((accumulator | salt) ^ (accumulator & 0xab));
                }
            }

            compressed = salt - index;
            int phase = compressed ^ salt;
            // & binds looser than +, so the shift amount is (accumulator + ((salt | index) ^ (salt
            // & 0x3ad))) & 0x1f.
            accumulator = phase - (compressed << (accumulator + ((salt | index) ^ (salt & 0x3ad)) & 0x1f));
            long mixed = ((long) (Integer.rotateLeft(accumulator, 18) - compressed ^ salt) << 32)
                ^ ((long) accumulator & 0xffffffffL);
            output.add(mixed);
        }

        return output;
    }

    /**
     * Bucket mixed ints into six sorted groups.
     */
    public Map<Integer, List<Integer>> bucketize(int[] payload) {
        int salt = seed;
        int accumulator = 887791669;
        int compressed = 0x34eaa035 ^ Integer.bitCount(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        // The TreeMap orders bucket keys numerically from 0 to 5. Buckets that are never hit are
        // absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> output = new TreeMap<>();

        for (int i = 0; i < steps; i++) {
            // Elements are taken back to front from the first 32.
            int value = payload[steps - 1 - i];

            switch ((salt - value) & 0x3) {
                case 0 -> accumulator = Integer.rotateLeft(accumulator, seed & 0x1f)
                    - (accumulator & 0x1dd ^ (accumulator | compressed));
                case 1 -> compressed ^= seed * salt - Integer.rotateLeft(accumulator, salt & 0x1f);
                case 2 -> salt -= Integer.bitCount(compressed) ^ compressed;
                default -> salt ^= Integer.highestOneBit(seed) ^ compressed;
            }

            compressed += seed * accumulator - (compressed >>> (value & 0x1f));
            accumulator -= salt + salt;
            salt += Integer.rotateRight(accumulator, compressed & 0x1f) ^ (seed + salt) * 461;

            // Both entries are computed from the same salt before the loop. The loop then
            // subtracts each, scaled together with compressed, from salt.
            int[] pair = new int[] { salt ^ value, salt - value };
            for (int k = 0; k < 2; k++) {
                salt -= (pair[k] + compressed) * 719;
            }

            int key = Integer.rotateLeft(accumulator, 9) - compressed ^ salt;
            // Masking the sign bit keeps the key non-negative, so bucket is 0 to 5.
            int bucket = (key & 0x7fffffff) % 6;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            // Lists hold value ^ compressed rather than the input, in processing order from tail
            // to head.
            group.add(value ^ compressed);
        }

        return output;
    }

    /**
     * Sweep up to 16x16 cells of a matrix, each row from its end, into a long.
     */
    public long hashMatrixRows(int[][] grid) {
        int salt = seed;
        int accumulator = 887791474;
        int compressed = 0x34ea9f72 ^ Integer.reverseBytes(salt);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = grid[row];
            if (current == null) {
                continue;
            }
            // Each row is cut to its first 16 cells, read from the last of those back to the
            // first.
            int cols = Math.min(current.length, 16);

            for (int col = 0; col < cols; col++) {
                int reverseCol = grid[row][cols - 1 - col];
                compressed ^= (compressed | accumulator) ^ compressed & 0x1bb;
                Integer.rotateRight(accumulator, salt & 0x1f);

                for (int i = 0; i < 2; i++) {
                    compressed += seed ^ compressed;
                }

                // This parses as rotateLeft(accumulator - (rotateLeft(compressed, accumulator &
                // 0x1f) + (salt ^ compressed)), seed & 0x1f).
                accumulator = Integer.rotateLeft(accumulator
                    - (Integer.rotateLeft(compressed, accumulator & 0x1f) + (salt ^ compressed)), seed & 0x1f);

                for (int button = 3; button > 0; button--) {
                    compressed ^= (Integer.bitCount(seed) ^ compressed) - (salt - salt);
                    salt = accumulator - salt - accumulator * accumulator;
                }
            }
        }

        // The high word is (rotateLeft(accumulator, 7) - compressed) ^ salt, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 7) - compressed ^ salt)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Produces a single digest using branch selection on intermediate values.
     */
    public int mixSingle(int value) {
        int salt = seed ^ value;
        int accumulator = 887791697;
        int compressed = 0x34eaa051 ^ Integer.reverseBytes(salt);
        // This parses as salt - ((seed | 0x34eaa051) ^ 0x10).
        int excursion = salt - ((seed | 0x34eaa051) ^ 0x10);
        int offset = compressed + (compressed - excursion)
            + (887791697 * value + Integer.rotateLeft(excursion, excursion & 0x1f));
        int gain = excursion + (Integer.reverseBytes(offset) ^ offset);

        // The low two bits of offset + gain choose what is replaced. Cases 0 and 1 rewrite offset
        // and leave accumulator at its starting constant, while cases 2 and 3 rewrite accumulator.
        switch ((offset + gain) & 0x3) {
            case 0 -> offset = Integer.rotateRight(gain, 17) + Integer.rotateRight(offset, value & 0x1f);
            case 1 -> offset -= (value + offset) * 443;
            case 2 -> accumulator = 0x34eaa051 ^ gain - offset + (offset - gain);
            default -> accumulator = ((0x34eaa051 | gain) ^ 1) - (887791697 + seed) * 865;
        }

        // The rotated accumulator is XORed with gain and the possibly rewritten offset.
        return Integer.rotateLeft(accumulator, 15) ^ gain ^ offset;
    }

    /**
     * Sweep up to 16x16 cells of a matrix, each row from its end, into a long.
     */
    public long hashMatrixAlt(int[][] grid) {
        int salt = seed;
        int accumulator = 887791710;
        int compressed = 0x34eaa05e ^ Integer.bitCount(salt);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = grid[row];
            if (current == null) {
                continue;
            }
            int cols = Math.min(current.length, 16);

            for (int col = 0; col < cols; col++) {
                int reverseCol = grid[row][cols - 1 - col];
                // spin mixes the cell into salt and compressed. The cell also sets a rotation
                // amount in the first branch below.
                int spin = salt + ((salt + reverseCol) * 333 + (compressed + salt));

                int step;
                // This parses as ((compressed | reverseCol) ^ (compressed & 0x1be)) >= spin.
                if (((compressed | reverseCol) ^ compressed & 0x1be) >= spin) {
                    int rotated = Integer.rotateLeft(accumulator, accumulator & 0x1f);
                    int doubled = compressed + compressed;
                    spin ^= rotated ^ doubled;
                    step = accumulator - (Integer.rotateLeft(spin, reverseCol & 0x1f) ^ doubled);
                } else {
                    step = accumulator + (Integer.rotateLeft(spin, compressed & 0x1f)
                        + (Integer.reverse(compressed) ^ accumulator));
                }

                // The low two bits of compressed ^ spin pick a case. Case 0 replaces step and case
                // 1 alters compressed; in the other cases both carry on unchanged.
                switch ((compressed ^ spin) & 0x3) {
                    case 0 -> step = Integer.rotateLeft(compressed, seed & 0x1f)
                        + (Integer.reverse(spin) ^ compressed);
                    case 1 -> compressed ^= Integer.rotateRight(step, step & 0x1f);
                    case 2 -> Integer.reverseBytes(seed);
                    default -> Integer.rotateLeft(step, seed & 0x1f);
                }

                compressed = compressed - compressed - (compressed + step);
                accumulator = step + ((step + compressed) * 659 - (seed ^ step));
                // Shifting left by compressed's low five bits clears that many low bits of salt.
                // For example, a shift of 4 zeroes the bottom four bits.
                salt = accumulator << (compressed & 0x1f);
            }
        }

        // The high word is (rotateLeft(accumulator, 3) + compressed) ^ salt, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 3) + compressed ^ salt)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Count trimmed strings, each key extended by a hex digit of the mixed state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] payload) {
        int salt = seed;
        int accumulator = 887792102;
        int compressed = 0x34eaa1e6 ^ Integer.reverseBytes(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < steps; i++) {
            String chunk = payload[i];
            // A null element hashes as 0, the same as the empty string.
            int hashed = chunk == null ? 0 : chunk.hashCode();
            int gap = compressed - accumulator;
            int shift = accumulator & 0x1f;
            compressed = (Integer.rotateRight(compressed, shift) ^ gap)
                + (Integer.rotateRight(salt, salt & 0x1f) + (seed + salt));
            int lift = salt + (compressed >>> shift);
            salt = lift ^ (compressed ^ lift);
            accumulator = salt + hashed;

            for (int loop = 4; loop > 0; loop--) {
                // This parses as salt -= (seed * accumulator < 22 ? ... : accumulator -
                // compressed). The test is evaluated on each of the four passes, but it does not
                // involve salt, so all four passes take the same arm.
                salt -= seed * accumulator < 22
                    ? (compressed + hashed) * 699 - ((salt | accumulator) ^ salt & 0x152)
                    : accumulator - compressed;
            }

            String head = payload[i] == null ? "" : payload[i].trim();
            // & 31 keeps the tail in 0..31, which is written as one or two hex digits.
            int tail = (Integer.rotateLeft(accumulator, 7) + compressed ^ salt) & 31;
            String composite = head + Integer.toHexString(tail);
            // merge counts each composite key, and the LinkedHashMap keeps keys in first-seen
            // order.
            counter.merge(composite, 1, Integer::sum);
        }

        return counter;
    }

    /**
     * Mix a single integer through three rounds of xor and addition.
     */
    public int mixLoop(int value) {
        int salt = value ^ seed;
        int accumulator = 887791307;
        // This parses as 0x34ea9ecb ^ Integer.reverse(salt) ^ (salt + salt).
        int compressed = 0x34ea9ecb ^ Integer.reverse(salt) ^ salt + salt;
        for (int i = 3; i > 0; i--) {
            salt ^= (accumulator | compressed) ^ accumulator & 0x8b ^ salt - seed;
            accumulator += compressed - accumulator;
        }

        // This parses as salt ^ (rotateLeft(accumulator + compressed * salt, 12) - ((compressed &
        // 0xa3) ^ (compressed | salt))).
        return salt ^ Integer.rotateLeft(accumulator + compressed * salt, 12)
            - (compressed & 0xa3 ^ (compressed | salt));
    }

    /**
     * Provide an extra layer of perturbation for a pair of integers.
     */
    public int mixPairInt(int a, int b) {
        int salt = a ^ b ^ seed;
        int compressed = 0x34ea9f15 ^ Integer.reverse(salt);
        // gamma combines salt, shifted unsigned by seed's low five bits, with constant
        // multipliers. All products wrap on overflow.
        int gamma = (salt >>> (seed & 0x1f)) - (compressed + (887791381 - compressed) + 887791381) * 371
            + (seed + salt - (salt + 887791381) * 165);
        int pad = Integer.lowestOneBit(gamma) ^ 0x34ea9f15;
        int delta = gamma - (pad - gamma * seed);
        int product = 887791381 * seed;

        // This parses as (delta << (seed & 0x1f)) < salt. The first branch rewrites salt and uses
        // a directly; the second folds salt and delta into product.
        if (delta << (seed & 0x1f) < salt) {
            int twist = Integer.rotateRight(product, salt & 0x1f) + salt * a;
            salt = twist - ((twist >>> (twist & 0x1f)) - (product - delta));
        } else {
            product ^= salt + delta;
        }

        // The result is (rotateLeft(product, 10) - delta) ^ salt.
        return Integer.rotateLeft(product, 10) - delta ^ salt;
    }

    /**
     * Fold up to 32 longs, from tail to head, into a mixed 64-bit value.
     */
    public long hashLongPairs(long[] payload) {
        int salt = seed;
        int accumulator = 887791815;
        int compressed = 0x34eaa0c7 ^ Integer.bitCount(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);

        for (int index = 0; index < steps; index++) {
            // Elements are taken back to front from the first 32, and each is folded to an int the
            // way Long.hashCode does.
            long raw = payload[steps - 1 - index];
            int hashed = (int) (raw ^ (raw >>> 32));
            int base = accumulator + (salt + salt);
            // The four values are computed once from base and compressed before the loop. The loop
            // then XORs each of them, combined with base and salt, into compressed in order.
            int[] stack = new int[] { (base + base) * 657, compressed >>> (base & 0x1f),
                (seed | base) ^ base & 0x374, Integer.lowestOneBit(compressed) ^ compressed };

            for (int shuffle = 0; shuffle < stack.length; shuffle++) {
                compressed ^= stack[shuffle] + base ^ (base ^ salt);
            }

            int pivot = base + ((salt ^ base) - (base ^ compressed));
            // The first branch runs only when compressed shifted by seed's low five bits equals
            // pivot exactly. Otherwise salt simply gains compressed - hashed.
            if (compressed << (seed & 0x1f) == pivot) {
                salt += ((salt | pivot) ^ salt & 0x19c) + pivot * pivot;
                compressed ^= hashed * compressed - (salt >>> (seed & 0x1f));
            } else {
                salt += compressed - hashed;
            }
            accumulator = pivot - (salt ^ seed);
        }

        long high = ((long) (Integer.rotateLeft(accumulator, 31) ^ salt ^ compressed)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Tokenize a reversed string into substrings separated by digest hits.
     */
    public String[] splitHashed(String payload) {
        int salt = seed;
        int accumulator = 887791841;
        int compressed = 0x34eaa0e1 ^ Integer.reverseBytes(salt);
        String data = payload == null ? "" : payload;
        int steps = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder scratch = new StringBuilder();

        for (int i = 0; i < steps; i++) {
            // Characters are taken back to front from the first 64.
            char glyph = data.charAt(steps - 1 - i);

            salt += salt >> (compressed & 0x1f);
            compressed -= salt;

            // The character enters through this selector and through cases 0 and 2.
            switch ((salt ^ glyph) & 0x3) {
                case 0 -> salt = (compressed + glyph) * 537;
                case 1 -> accumulator ^= (seed | compressed) ^ compressed & 0x3c1;
                case 2 -> compressed = salt - glyph;
                default -> accumulator = accumulator & 0x7d ^ (accumulator | salt);
            }

            accumulator = compressed * accumulator - (accumulator ^ Integer.reverseBytes(compressed));
            int blend = Integer.rotateLeft(accumulator, 3) + compressed ^ salt;
            scratch.append(glyph);

            // An even blend closes the token after the current character. Tokens are never empty,
            // and together they spell the first 64 characters reversed.
            if ((blend & 0x1) == 0) {
                tokens.add(scratch.toString());
                scratch = new StringBuilder();
            }
        }

        if (scratch.length() > 0) {
            tokens.add(scratch.toString());
        }

        // The list is copied into a new String array. An empty payload returns a zero-length
        // array, not null.
        return tokens.toArray(new String[0]);
    }

    /**
     * Sweep up to 16x16 cells of a matrix, row by row, into a long.
     */
    public long hashMatrixSum(int[][] grid) {
        int salt = seed;
        int accumulator = 887791256;
        int compressed = 0x34ea9e98 ^ Integer.bitCount(salt);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = grid[row];
            if (current == null) {
                continue;
            }
            int cols = Math.min(current.length, 16);

            for (int col = 0; col < cols; col++) {
                // Unlike hashMatrix, each row's cells are read front to back.
                int cell = grid[row][col];
                int base = salt + (Integer.bitCount(cell) ^ accumulator);
                int twist = base ^ (base + accumulator) * 623 - (seed + base) * 29;

                for (int loop = 0; loop < 2; loop++) {
                    // This parses as compressed -= (((twist | compressed) ^ (twist & 0x34f)) <= 4
                    // ? (twist + twist) * 257 : compressed * compressed).
                    compressed -= ((twist | compressed) ^ twist & 0x34f) <= 4
                        ? (twist + twist) * 257
                        : compressed * compressed;
                }

                salt = twist ^ (twist & 0x19a ^ (twist | accumulator) ^ accumulator >>> (seed & 0x1f));

                switch ((compressed ^ seed) & 0x3) {
                    case 0 -> salt -= Integer.highestOneBit(cell) ^ accumulator;
                    case 1 -> accumulator += Integer.rotateLeft(compressed, seed & 0x1f);
                    case 2 -> salt += compressed >>> (compressed & 0x1f);
                    default -> compressed ^= (compressed + accumulator) * 741;
                }

                // >> is arithmetic, so a negative accumulator shifted by the cell's low five bits
                // stays negative.
                accumulator = salt - cell - (accumulator >> (cell & 0x1f));
            }
        }

        // The high word is rotateLeft(accumulator, 12) ^ salt ^ compressed, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 12) ^ salt ^ compressed)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Bucket mixed ints into five sorted groups.
     */
    public Map<Integer, List<Integer>> bucketizeMod5(int[] payload) {
        int salt = seed;
        int accumulator = 887791895;
        int compressed = 0x34eaa117 ^ Integer.reverse(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();

        for (int i = 0; i < steps; i++) {
            // Unlike bucketize, elements are read front to back.
            int value = payload[i];
            int shift = compressed & 0x1f;
            Integer.highestOneBit(seed);
            for (int loop = 0; loop < 2; loop++) {
                accumulator -= Integer.rotateRight(compressed, shift);
            }

            compressed -= (accumulator ^ seed) - (salt & 0x2e1 ^ (salt | seed));
            int lifted = accumulator << (seed & 0x1f);
            salt = lifted ^ (Integer.reverse(seed) ^ lifted) - (Integer.bitCount(lifted) ^ accumulator);

            // The selector is (bitCount(seed) ^ compressed) & 0x3. Case 0 runs two statements,
            // scaling compressed by the element before adding salt twice.
            switch ((Integer.bitCount(seed) ^ compressed) & 0x3) {
                case 0 -> {
                    compressed = (compressed + value) * 661;
                    compressed += salt + salt;
                }
                case 1 -> accumulator += accumulator * value;
                default -> compressed += salt + salt;
            }

            accumulator = (accumulator ^ (Integer.highestOneBit(value) ^ accumulator) - (seed + accumulator) * 631)
                + (salt >>> (value & 0x1f) ^ compressed + value);

            int stamp = Integer.rotateLeft(accumulator, 24) - compressed ^ salt;
            // Masking the sign bit keeps bucket in 0..4, and the TreeMap lists keys in ascending
            // order.
            int bucket = (stamp & 0x7fffffff) % 5;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            // Groups hold value ^ compressed, in input order.
            group.add(value ^ compressed);
        }

        return output;
    }

    /**
     * Sweep up to 16x16 cells of a matrix into a long; the cell values
     * themselves do not enter the mix.
     */
    public long hashMatrixMix(int[][] grid) {
        int salt = seed;
        int accumulator = 887791758;
        int compressed = 0x34eaa08e ^ Integer.bitCount(salt);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = grid[row];
            if (current == null) {
                continue;
            }
            int cols = Math.min(current.length, 16);

            for (int col = 0; col < cols; col++) {
                int cell = grid[row][col];
                accumulator = Integer.rotateLeft(accumulator, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ salt);
                salt -= (compressed + salt) * 839;

                for (int round = 3; round > 0; round--) {
                    // round counts 3, 2, 1, so the left side changes on each pass even when
                    // compressed does not. The product wraps on overflow.
                    if ((compressed + round) * 203 <= salt) {
                        compressed ^= Integer.rotateLeft(compressed, accumulator & 0x1f);
                    } else {
                        accumulator = Integer.rotateLeft(accumulator, seed & 0x1f) ^ (salt + accumulator) * 335;
                    }
                }

                compressed *= accumulator;
            }
        }

        // The high word is (rotateLeft(accumulator, 27) + compressed) ^ salt, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 27) + compressed ^ salt)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Hash up to 32 ints and insertion-sort the digests, largest first when
     * descending is set, smallest first otherwise.
     */
    public int[] insertionSort(int[] payload, boolean descending) {
        int salt = seed;
        int accumulator = 887791666;
        int compressed = 0x34eaa032 ^ Integer.bitCount(salt);
        int length = payload == null ? 0 : Math.min(payload.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int val = payload[i];

            // The selector is (lowestOneBit(salt) ^ accumulator) & 0x3. Case 2 is a block that
            // computes tuning before updating compressed.
            switch ((Integer.lowestOneBit(salt) ^ accumulator) & 0x3) {
                case 0 -> compressed -= (salt | compressed) ^ salt & 0x2f4;
                case 1 -> salt = (compressed ^ compressed) - ((compressed | accumulator) ^ compressed & 0x3a1);
                case 2 -> {
                    int tuning = Integer.lowestOneBit(seed) ^ compressed;
                    compressed = (compressed ^ Integer.bitCount(compressed)) + tuning;
                }
                default -> salt ^= compressed + compressed + (seed + salt);
            }

            accumulator -= (compressed + accumulator) * 377;
            int splash = salt ^ (accumulator ^ accumulator) - Integer.rotateLeft(accumulator, seed & 0x1f);
            salt = splash - (Integer.rotateLeft(splash, val & 0x1f) ^ val * splash);
            compressed += compressed ^ accumulator;

            // The array receives the digests, not the inputs, so the caller gets sorted digests.
            int stamp = Integer.rotateLeft(accumulator, 30) - compressed ^ salt;
            sorted[i] = stamp;
        }

        for (int i = 1; i < length; i++) {
            int current = sorted[i];
            int j = i - 1;
            // Only the comparison direction separates the two orders. With descending set, [1, 3,
            // 2] becomes [3, 1, 2] after i = 1 and [3, 2, 1] after i = 2. Strict comparisons leave
            // equal neighbours in place.
            while (j >= 0 && (descending ? sorted[j] < current : sorted[j] > current)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = current;
        }

        return sorted;
    }

    /**
     * Fold up to 32 longs, from tail to head, into a mixed 64-bit value.
     */
    public long hashLongsMix(long[] payload) {
        int salt = seed;
        int accumulator = 887791308;
        int compressed = 0x34ea9ecc ^ Integer.reverse(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);

        for (int index = 0; index < steps; index++) {
            // Elements are taken back to front from the first 32, and each is folded to an int as
            // Long.hashCode does.
            long raw = payload[steps - 1 - index];
            int hashed = (int) (raw ^ (raw >>> 32));
            accumulator -= Integer.reverse(accumulator) ^ accumulator;
            int rotated = Integer.rotateRight(compressed, hashed & 0x1f)
                + (Integer.reverseBytes(compressed) ^ compressed);
            salt = rotated + ((accumulator ^ hashed) + accumulator * seed);
            int lifted = compressed + (seed * compressed + Integer.rotateRight(accumulator, accumulator & 0x1f));
            compressed = lifted ^ (Integer.reverseBytes(hashed) ^ lifted) - ((lifted | hashed) ^ lifted & 0x11c);

            for (int i = 0; i < 2; i++) {
                compressed = (Integer.reverse(salt) ^ compressed) - Integer.rotateLeft(accumulator, compressed & 0x1f);
            }

            for (int ref = 2; ref > 0; ref--) {
                // (accumulator + salt) * 923 wraps, so this comparison with salt does not reduce
                // to a sign test.
                if ((accumulator + salt) * 923 < salt) {
                    salt ^= (accumulator | hashed) ^ accumulator & 0x99;
                } else {
                    salt += (accumulator + ref) * 441 - (accumulator ^ ref);
                }
            }
        }

        // The high word is rotateLeft(accumulator, 9) ^ salt ^ compressed, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 9) ^ salt ^ compressed)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Sweep up to 16x16 cells of a matrix, row by row, into a long.
     */
    public long hashMatrixLast(int[][] grid) {
        int salt = seed;
        int accumulator = 887791223;
        int compressed = 0x34ea9e77 ^ Integer.bitCount(salt);
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = grid[row];
            if (current == null) {
                continue;
            }
            int cols = Math.min(current.length, 16);

            for (int col = 0; col < cols; col++) {
                int cell = grid[row][col];
                // compressed is overwritten from salt on every cell, so the previous cell's
                // compressed survives only through salt and accumulator.
                compressed = salt << (seed & 0x1f);
                salt ^= Integer.lowestOneBit(seed) ^ compressed;
                accumulator -= (compressed ^ compressed) + (Integer.bitCount(accumulator) ^ compressed);

                // This parses as (compressed << (salt & 0x1f)) < salt. Only this branch reads the
                // cell.
                if (compressed << (salt & 0x1f) < salt) {
                    int masked = (compressed | compressed) ^ compressed & 0xe7;
                    compressed = masked + ((seed ^ masked) + (cell + accumulator));
                } else {
                    salt ^= accumulator;
                }
            }
        }

        // The high word is (rotateLeft(accumulator, 11) - compressed) ^ salt, and the low word is
        // accumulator taken unsigned.
        long high = ((long) (Integer.rotateLeft(accumulator, 11) - compressed ^ salt)) << 32;
        long low = (long) accumulator & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Mix a single integer using shifts and a branch on its own bits.
     */
    public int mixShift(int value) {
        int salt = seed ^ value;
        int compressed = 0x34eaa1b6 ^ Integer.reverseBytes(salt);

        // Arithmetically shifting the positive constant yields 0 up to 887792054. Any negative
        // salt is therefore unequal and takes the first branch.
        if (887792054 >> (salt & 0x1f) != salt) {
            compressed = 887792054 * value;
        } else {
            salt += (Integer.reverseBytes(compressed) ^ salt) - (compressed + compressed) * 911;
        }

        int settled = salt - (salt ^ salt);
        // The rotation is applied to the whole wrapped expression, and the result is
        // (rotateLeft(...) - compressed) ^ settled.
        return Integer.rotateLeft(887792054 - (salt + 887792054) * 397 - (salt + salt), 25) - compressed ^ settled;
    }

    /**
     * Build a map whose keys are the prefix, the original key and a hex
     * suffix derived from the key's hash code; values are kept as strings.
     */
    public Map<String, String> hashMapValues(Map<String, String> source, String prefix) {
        int salt = seed;
        int accumulator = 887792074;
        int compressed = 0x34eaa1ca ^ Integer.reverse(salt);
        Map<String, String> target = new LinkedHashMap<>();
        if (source == null) {
            return target;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            // The raw String.hashCode is used, as in hashMapKeysAlt.
            int keyScramble = originalKey.hashCode();

            // compressed, salt and accumulator all carry into the next entry, so the suffix of
            // each key depends on the entries iterated before it.
            compressed ^= (salt ^ compressed) + (accumulator + keyScramble);
            salt = (salt + salt) * 899 + (salt + accumulator) * 933;
            accumulator = (accumulator + seed) * 307;

            for (int i = 2; i > 0; i--) {
                salt += accumulator - keyScramble;
                accumulator -= compressed + compressed;
            }

            // The unpadded hex suffix is appended with no separator, and colliding composite keys
            // overwrite earlier values.
            String suffix = Integer.toHexString(Integer.rotateLeft(accumulator, 22) - compressed ^ salt);
            String salted = prefix + originalKey + suffix;
            target.put(salted, String.valueOf(entry.getValue()));
        }

        return target;
    }

    /**
     * Count trimmed strings, each key extended by a hex digit of the mixed state.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] payload) {
        int salt = seed;
        int accumulator = 887791469;
        int compressed = 0x34ea9f6d ^ Integer.reverse(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < steps; i++) {
            String chunk = payload[i];
            int hashed = chunk == null ? 0 : chunk.hashCode();

            // This parses as ((compressed + accumulator) * 419) ^ (bitCount(accumulator) ^
            // accumulator).
            int blend = (compressed + accumulator) * 419 ^ (Integer.bitCount(accumulator) ^ accumulator);
            for (int loop = 3; loop > 0; loop--) {
                int step = loop - 1;
                // The test requires exact equality of salt ^ step with blend. On every pass where
                // they differ, salt loses accumulator ^ step instead.
                if ((salt ^ step) == blend) {
                    blend += salt << (accumulator & 0x1f) ^ accumulator << (salt & 0x1f);
                } else {
                    salt -= accumulator ^ step;
                }
            }

            int reduced = blend - (accumulator ^ Integer.reverseBytes(blend));
            // accumulator is rebuilt from salt and the untrimmed string's hash for each element.
            accumulator = salt - hashed;
            compressed = reduced ^ (seed + salt) * 347 - (Integer.reverseBytes(hashed) ^ accumulator);

            String head = payload[i] == null ? "" : payload[i].trim();
            // The result is masked to 0..31 and written as one or two hex digits after the trimmed
            // text.
            int tail = (Integer.rotateLeft(accumulator, 22) - compressed ^ salt) & 31;
            String composite = head + Integer.toHexString(tail);
            counter.merge(composite, 1, Integer::sum);
        }

        return counter;
    }

    /**
     * Hash the reversed string with seed-driven shifts and rotations.
     */
    public int digestWithSeedAdd(String payload, int width) {
        int salt = width ^ seed;
        int mix = 887792139;
        int compressed = 0x34eaa20b ^ Integer.bitCount(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);

        for (int i = 0; i < steps; i++) {
            char glyph = text.charAt(steps - 1 - i);
            mix += (compressed << (seed & 0x1f)) + (seed ^ compressed);
            // Integer.reverseBytes(glyph) moves the character into the top bits of the int; for
            // example 'A' (0x41) becomes 0x41000000.
            int shifted = salt + ((Integer.reverseBytes(glyph) ^ compressed) - (compressed + mix));

            for (int i2 = 0; i2 < 3; i2++) {
                // This parses as compressed += (mix >>> (mix & 0x1f)) - (compressed - seed). mix
                // does not change inside this loop.
                compressed += (mix >>> (mix & 0x1f)) - (compressed - seed);
            }

            salt = shifted ^ Integer.rotateRight(mix, mix & 0x1f);
            compressed = (compressed ^ (shifted + shifted) * 201 + (glyph + mix)) + (mix >>> (seed & 0x1f));
        }

        // The result is (rotateLeft(mix, 10) + compressed) ^ salt.
        return Integer.rotateLeft(mix, 10) + compressed ^ salt;
    }

    /**
     * Hash the reversed string with a branch on the sign of the state.
     */
    public int digestWithSwirl(String payload, int width) {
        int salt = width ^ seed;
        int orbit = 887791504;
        int compressed = 0x34ea9f90 ^ Integer.reverseBytes(salt);
        String text = payload == null ? "" : payload;
        int steps = Math.min(text.length(), 64);

        for (int i = 0; i < steps; i++) {
            char glyph = text.charAt(steps - 1 - i);
            int swirl;
            // An arithmetic right shift never makes a non-negative value larger, so this holds
            // only for a negative compressed with nonzero low five bits. For example, -8 (low bits
            // 24) shifts to -1, which is greater than -8.
            if (compressed >> (compressed & 0x1f) > compressed) {
                salt ^= (Integer.highestOneBit(glyph) ^ compressed) - (orbit - salt);
                swirl = ((compressed | glyph) ^ compressed & 0x11a) + salt * glyph;
            } else {
                swirl = salt + orbit;
            }

            // drift subtracts salt times the character code. orbit then carries drift plus the
            // character and salt into the next character.
            int drift = orbit - salt * glyph;
            compressed = (compressed + swirl ^ drift) - (drift + drift) * 31;
            orbit = drift + (glyph + salt);
        }

        // The rotated orbit is XORed with salt and compressed.
        return Integer.rotateLeft(orbit, 8) ^ salt ^ compressed;
    }

    /**
     * Count trimmed strings, each key extended by a hex digit of the mixed state.
     */
    public Map<String, Integer> countTrimmedStringsPlain(String[] payload) {
        int salt = seed;
        int accumulator = 887791212;
        int compressed = 0x34ea9e6c ^ Integer.bitCount(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < steps; i++) {
            String chunk = payload[i];
            int hashed = chunk == null ? 0 : chunk.hashCode();
            salt += compressed + hashed;
            accumulator -= accumulator << (hashed & 0x1f);

            int pick;
            // The right rotation of accumulator by compressed's low five bits is compared as a
            // signed int with salt.
            if (Integer.rotateRight(accumulator, compressed & 0x1f) >= salt) {
                pick = compressed ^ salt + hashed - (Integer.lowestOneBit(salt) ^ accumulator);
                salt = accumulator - pick;
            } else {
                pick = compressed ^ (compressed ^ salt ^ ((seed | accumulator) ^ accumulator & 0x135));
            }

            compressed = pick ^ hashed + salt;

            String head = payload[i] == null ? "" : payload[i].trim();
            // The result is masked to 0..31 and written as one or two hex digits after the trimmed
            // text.
            int tail = (Integer.rotateLeft(accumulator, 22) - compressed ^ salt) & 31;
            String composite = head + Integer.toHexString(tail);
            counter.merge(composite, 1, Integer::sum);
        }

        return counter;
    }

    /**
     * Transform up to 32 bytes into a new array of mixed bytes.
     */
    public byte[] mixBytes(byte[] payload, int width) {
        // salt starts from width XOR seed, so the same bytes under a different width give
        // different output.
        int salt = width ^ seed;
        int compressed = 0x34ea9f53 ^ Integer.bitCount(salt);
        int steps = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] output = new byte[steps];

        for (int i = 0; i < steps; i++) {
            // The byte is sign-extended when it is added to salt below, so 0xFF contributes -1,
            // not 255.
            byte value = payload[i];

            int blend = salt ^ (compressed - seed ^ compressed - salt);
            // previous holds compressed's value from before the next line overwrites it, so spread
            // and salt use the old value.
            int previous = Integer.rotateLeft(compressed, 0);
            compressed = blend + previous;
            int spread = blend - (blend >> (seed & 0x1f) ^ (previous + previous) * 161);
            salt = spread ^ previous ^ (Integer.lowestOneBit(compressed) ^ spread);

            // The (byte) cast keeps only the low eight bits of the final int. The output has one
            // byte per processed input byte, at most 32.
            output[i] = (byte) (Integer.rotateLeft(previous + ((value + salt) * 187 - (compressed - salt)), 3)
                + compressed ^ salt);
        }

        return output;
    }
}
