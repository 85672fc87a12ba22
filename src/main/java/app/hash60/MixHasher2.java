/*
 * Every public method turns its inputs plus the mutable seed field into deterministic scrambled
 * output: single ints or longs, packed 64-bit words, running long sequences, transformed arrays,
 * bucket maps, character histograms, text chunks and re-keyed string maps. Each method starts its
 * own locals from seed, in some cases XORed with an argument, and usually one fixed constant. It
 * then folds the inputs in one at a time, so a step's result usually depends on everything
 * processed before it. Nothing is written back to the object, so seed is the only state the
 * methods share, and the same seed and inputs give the same result, apart from mixWithHelper,
 * which also depends on HashMixer8. Array and string inputs are capped at 32 elements or 64
 * characters, matrices at 16 by 16 cells, and null inputs are treated as empty.
 */
package app.hash60;

import app.hash32.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer and string mixing utility with collection post-processors.
 */
public final class MixHasher2 {
    /** Seed mixed into the derived values. */
    public int seed = 170627;
    /** Fixed base key set at construction. */
    public final long baseKey;

    /**
     * Every instance starts with the same baseKey and with seed at its field initializer value, so
     * two fresh instances give identical results until one of them has its seed changed.
     */
    public MixHasher2() {
        baseKey = 482593151L;
    }

    /**
     * Derives a long by mixing two integers through several deterministic passes.
     *
     * @param first first input integer.
     * @param second second input integer.
     * @return mixed long value.
     */
    public long pairMixLong(int first, int second) {
        // XOR makes combined symmetric in first and second, but the result is still order
        // dependent, because offset subtracts first and the gcd operands below are built from
        // first and second separately.
        int combined = first ^ second ^ seed;
        int state = Integer.reverseBytes(combined) ^ 0x1cc3cd30;
        for (int index = 0; index < 3; index++) {
            // Each of the three rounds feeds state back into itself together with the lowest set
            // bit of seed, so a seed of zero contributes zero here.
            state += Integer.lowestOneBit(seed) ^ state ^ combined - combined;
        }
        // The arithmetic right shift keeps state's sign bit, and the shift distance is masked to
        // 0..31, the same range Java uses for int shifts.
        int expanded = 482594096 + (state >> (seed & 0x1f));
        int mixedExpanded;
        // The branch is chosen by whether state times combined, with int wraparound, differs from
        // combined; either way mixedExpanded depends on expanded and combined.
        if (state * combined != combined) {
            mixedExpanded = expanded - ((state << (seed & 0x1f)) - ((expanded | combined) ^ expanded & 0x312));
        } else {
            mixedExpanded = (expanded | combined) ^ combined & 0x324;
        }
        int product = mixedExpanded + mixedExpanded + state * mixedExpanded;
        int offset = product - first;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather
        // than a negative int), and the added low byte plus one makes both gcd operands at least
        // 1, so the loop below never divides by zero.
        long remainder = Math.abs((long) first) + (combined & 0xff) + 1L;
        long divisorKey = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in remainder; for example 12 and 8
        // step to (8, 4), then (4, 0), and the loop stops with remainder 4.
        while (divisorKey != 0L) {
            long temp = remainder % divisorKey;
            remainder = divisorKey;
            divisorKey = temp;
        }
        // The int expression is sign-extended when it is XORed with the long gcd, so a negative
        // mix such as -2 flips every upper bit of the result, while a non-negative mix touches
        // only the low 32 bits.
        return remainder ^ (combined ^ Integer.rotateLeft(offset, 4) ^ product);
    }

    /**
     * Produces a deterministic hexadecimal suffix for a map key and rebuilds
     * the map with a string key prefix.
     *
     * @param original source map of entries.
     * @param prefix prefix prepended to each rebuilt key.
     * @return newly keyed copy of the supplied map.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> original, String prefix) {
        int mixed = seed;
        int state = 0x1cc3ca4f ^ Integer.reverseBytes(mixed);
        // A LinkedHashMap keeps the rebuilt keys in the order in which original's entry set is
        // iterated.
        Map<String, String> rehashed = new LinkedHashMap<>();
        // A null map yields a fresh empty map rather than null, so callers can always iterate the
        // result.
        if (original == null) {
            return rehashed;
        }
        // A null prefix behaves exactly like an empty prefix.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : original.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the null key hashes and
            // appears in the output as that text.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // mixed, state and derived carry over from one entry to the next, so the suffix for a
            // key depends on every earlier entry in iteration order, and the same contents
            // iterated in another order give different suffixes.
            int product = mixed * keyHash;
            int spread = (mixed ^ Integer.reverseBytes(product)) + (state - state);
            int rotated = spread ^ Integer.rotateRight(spread, product & 0x1f);
            int derived = product ^ state - product + (rotated + product) * 873;
            state ^= rotated;
            // The post-decrement loop runs exactly twice (guard is 2, then 1), and each pass
            // either subtracts or XORs depending on whether the wrapped product seed * state is at
            // most 9.
            int guard = 2;
            while (guard-- > 0) {
                if (seed * state <= 9) {
                    state -= state + keyHash;
                } else {
                    state ^= rotated;
                }
            }
            int difference = derived - state;
            // Because + binds tighter than ^, this is rotated XOR (difference doubled), and it
            // becomes the starting mix for the next entry.
            mixed = rotated ^ difference + difference;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters and negative values give 8 characters.
            String compositeKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(derived, 1) ^ mixed ^ state);
            // If two entries produce the same composite key, put overwrites the earlier value, so
            // the result can hold fewer entries than original; null values are stored as "null".
            rehashed.put(compositeKey, String.valueOf(entry.getValue()));
        }
        return rehashed;
    }

    /**
     * Bins integer values into buckets based on the mixed value modulo five.
     *
     * @param values integer values to inspect.
     * @return buckets keyed by modulo result.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int accumulator = 482593417;
        int state = reverse ^ 0x1cc3ca89;
        // Only the first 32 values are read, and a null array gives a limit of 0 and an empty
        // result.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            // The capped prefix is consumed from the back: for the values [a, b, c] the loop sees
            // c, then b, then a, and every bucket list holds entries in that order.
            int value = values[limit - 1 - index];
            state -= (state | state) ^ state & 0x27d ^ (Integer.highestOneBit(value) ^ accumulator);
            mixed = ((state | accumulator) ^ state & 0x3c4) + (mixed + accumulator) * 265
                    + ((Integer.lowestOneBit(accumulator) ^ state) + (seed + accumulator) * 7);
            int pass = 4;
            // Four passes of add-then-unsigned-shift; the >>> shift fills with zeros, so
            // accumulator's shift distance comes from its own low five bits.
            while (pass-- > 0) {
                mixed += (accumulator + seed) * 453;
                accumulator ^= mixed >>> (accumulator & 0x1f);
            }
            int rotated = Integer.rotateLeft(state, seed & 0x1f) ^ accumulator;
            for (int round = 0; round < 2; round++) {
                // Because ^ binds loosest, each round computes rotated minus ((rotated + state)
                // XOR rotated squared), with int wraparound.
                rotated -= rotated + state ^ rotated * rotated;
                mixed = (seed + state) * 407 - (state ^ state);
            }
            accumulator = rotated - (mixed + value);
            // Clearing the sign bit is needed because Java's % keeps the dividend's sign: -7 % 5
            // is -2, which would be an invalid bucket, while any non-negative int % 5 lies in
            // 0..4.
            int bucket = ((Integer.rotateLeft(accumulator, 25) + state) ^ mixed) & Integer.MAX_VALUE;
            bucket %= 5;
            // Lists are created only when a bucket first receives a value, so empty buckets are
            // absent; the TreeMap returns bucket keys in ascending order.
            List<Integer> append = buckets.get(bucket);
            if (append == null) {
                append = new ArrayList<>();
                buckets.put(bucket, append);
            }
            // The stored number is value XOR state, not the input value itself, so callers cannot
            // read the original values back from the buckets without the same state.
            append.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Computes a 15-slot character histogram from the leading characters of a string.
     *
     * @param text text to inspect.
     * @return histogram contribution array.
     */
    public int[] charHistogram(String text) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 482593252;
        int ceiling = bitCount ^ 0x1cc3c9e4;
        // A null text is treated as empty, and only the first 64 characters are used, read from
        // the 64th back to the first.
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        int[] histogram = new int[15];
        for (int index = 0; index < length; index++) {
            char value = source.charAt(length - 1 - index);
            mixed ^= Integer.rotateRight(state, value & 0x1f);
            int folded = state ^ (Integer.highestOneBit(state) ^ mixed ^ Integer.rotateLeft(state, state & 0x1f));
            int threshold;
            // The comparison uses folded shifted left by seed's low five bits, and it picks how
            // threshold is derived from ceiling and mixed.
            if (folded << (seed & 0x1f) == ceiling) {
                threshold = ceiling + (seed + mixed) * 415;
            } else {
                threshold = ceiling - Integer.rotateLeft(mixed, ceiling & 0x1f);
            }
            int rotate = threshold & 0x1f;
            int adjusted = folded - (((mixed | folded) ^ mixed & 0x353) - (folded >> rotate));
            // The char is promoted to int before the XOR, and the signed comparison against
            // threshold decides whether state and mixed are both rewritten or only state.
            if ((value ^ mixed) < threshold) {
                state = adjusted - ((mixed << (seed & 0x1f)) + (adjusted ^ threshold));
                mixed = Integer.rotateLeft(state, rotate) - mixed * seed;
            } else {
                state = adjusted ^ Integer.rotateLeft(threshold, mixed & 0x1f);
            }
            ceiling = threshold ^ Integer.rotateRight(state, seed & 0x1f);
            int hash = (Integer.rotateLeft(state, 19) + ceiling) ^ mixed;
            // Clearing the sign bit keeps hash % 15 in 0..14 and so inside the array.
            hash &= Integer.MAX_VALUE;
            // Each character adds between 1 and 4 to one slot (for example, ceiling ending in
            // binary 11 adds 4), so the slots sum to between length and four times length.
            histogram[hash % 15] += 1 + (ceiling & 3);
        }
        return histogram;
    }

    /**
     * Performs a compact integer mix that consumes the seed and supplied integer.
     *
     * @param value integer to mix.
     * @return deterministic mixed integer.
     */
    public int mixIntA(int value) {
        // Folding value into seed by XOR means that value and seed can be traded: any pair with
        // the same XOR produces the same seedState, although seed is also read on its own later.
        int seedState = seed ^ value;
        int mixed = Integer.reverseBytes(seedState) ^ 0x1cc3cb5c;
        int left = 0x1cc3cb5c ^ Integer.rotateRight(mixed, seed & 0x1f);
        int right = Integer.rotateRight(seedState, value & 0x1f) ^ seedState;
        int width = Integer.highestOneBit(left) ^ left ^ mixed;
        for (int index = 0; index < 4; index++) {
            // Because & binds tighter than ^, each term masks width or left with a small constant
            // before the XOR, and the four rounds alternate between updating width and left.
            width = ((width | width) ^ width & 0x3c2) - ((width | left) ^ left & 0x1b6);
            left -= width + index - (width - left);
        }
        // The expression groups as right XOR (width - seed) XOR (rotateLeft(left, 11) - width).
        return right ^ width - seed ^ Integer.rotateLeft(left, 11) - width;
    }

    /**
     * Splits text into deterministic chunks whenever a hash bit condition is met.
     *
     * @param text text to split.
     * @return list of text chunks.
     */
    public List<String> chunkStringByHash(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int derived = 482593644;
        int mixed = reverse ^ 0x1cc3cb6c;
        // A null text is treated as empty, and at most 64 characters are read.
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The characters are taken from the end of the capped text backwards, so the chunk
            // contents are reversed: "abc" appends 'c', 'b' and then 'a', giving "cba" if no split
            // occurs.
            char current = source.charAt(length - 1 - index);
            int shifted = mixed + (mixed >> (state & 0x1f));
            int buffer = shifted - (shifted - derived ^ (seed + shifted) * 903) - (Integer.reverse(derived) ^ state);
            state += Integer.rotateRight(buffer, seed & 0x1f);
            Integer.rotateLeft(derived, seed & 0x1f);
            Integer.bitCount(buffer);
            for (int pass = 0; pass < 4; pass++) {
                // Four rounds subtract derived and (derived - buffer) from state each time, with
                // int wraparound.
                state = state - derived - (derived - buffer);
            }
            mixed = buffer ^ buffer + buffer;
            // The mask keeps only the bits of derived that lie outside 0x30f; this value, compared
            // with state, decides whether state or derived absorbs this character's mix.
            if ((derived & 0x30f ^ derived) >= state) {
                state ^= derived - mixed;
            } else {
                derived -= Integer.rotateLeft(mixed, seed & 0x1f) + (Integer.reverseBytes(derived) ^ state);
            }
            builder.append(current);
            int hash = (Integer.rotateLeft(derived, 6) ^ state) ^ mixed;
            // A chunk ends after the current character whenever the low three bits of hash are all
            // zero, so every emitted chunk is non-empty.
            if ((hash & 7) == 0) {
                chunks.add(builder.toString());
                // setLength(0) reuses one builder for all chunks; the string was already copied
                // out by toString.
                builder.setLength(0);
            }
        }
        // Any trailing characters form a final chunk, so joining the chunks gives the reversed
        // capped text and an empty text gives an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Creates another integer mix from two inputs and the seed.
     *
     * @param alpha first integer.
     * @param beta second integer.
     * @return mixed integer.
     */
    public int mixIntPairB(int alpha, int beta) {
        int combined = beta ^ alpha ^ seed;
        int reversed = Integer.reverseBytes(combined);
        int base = 482593612;
        int width = reversed ^ 0x1cc3cb4c;
        int shift = alpha & 0x1f;
        int spread;
        // The shift distance is taken from alpha, and the first branch runs unless combined
        // shifted right equals exactly 30; only that branch rewrites base.
        if (combined >> shift != 30) {
            spread = (width >>> shift) + 117820;
            base = 482593612 + Integer.rotateRight(spread, spread & 0x1f);
        } else {
            spread = 482593612 * alpha + 482593612 * combined;
        }
        int mixed = combined + (spread ^ seed ^ combined + base) + ((spread | alpha) ^ spread & 0x3c7);
        // + binds tighter than &, so the selector is (spread + alpha) & 3, which is in 0..3 and
        // picks one of the numbered cases.
        switch (spread + alpha & 3) {
            case 0:
                spread -= ((mixed | spread) ^ mixed & 0x286) + (spread >> (seed & 0x1f));
                break;
            case 1:
                spread = Integer.rotateRight(mixed, base & 0x1f) - mixed * base;
                break;
            case 2:
                base -= Integer.rotateRight(mixed, mixed & 0x1f);
                break;
            case 3:
                mixed ^= Integer.rotateLeft(spread, mixed & 0x1f) ^ base - seed;
                break;
            default:
                base ^= Integer.reverse(alpha) ^ spread;
                break;
        }
        int product = spread + spread * base;
        // The rotation covers base plus the masked blend; product is then added before the final
        // XOR with mixed, because ^ binds loosest.
        return Integer.rotateLeft(base + (((base | mixed) ^ base & 0x146) + (seed ^ mixed)), 9) + product ^ mixed;
    }

    /**
     * Applies the repeated cascade mixing operation across integer array elements.
     *
     * @param values source integer values.
     * @return transformed integer array.
     */
    public int[] mixIntArray(int[] values) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 482593479;
        int derived = reverseBytes ^ 0x1cc3cac7;
        // Output length equals the number of values read: at most 32, and 0 for a null array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] transformed = new int[limit];
        for (int index = 0; index < limit; index++) {
            // Values are taken in forward order, and mixed, state and derived carry over, so
            // output i depends on inputs 0 through i.
            int value = values[index];
            Integer.rotateRight(derived, state & 0x1f);
            Integer.rotateLeft(derived, seed & 0x1f);
            int pass = 2;
            while (pass-- > 0) {
                int folded = derived - derived ^ (Integer.highestOneBit(value) ^ derived);
                int masked = (seed | mixed) ^ mixed & 0xf6;
                // Each of the two passes rotates mixed right by an amount taken from folded, which
                // depends on the highest set bit of the current value, and XORs in a seed mask.
                mixed += Integer.rotateRight(mixed, folded & 0x1f) ^ masked;
            }
            for (int round = 0; round < 4; round++) {}
            mixed += Integer.lowestOneBit(value) ^ mixed ^ (mixed ^ derived);
            int shifted = (derived ^ derived) + (mixed >> (seed & 0x1f));
            state = shifted - (shifted ^ derived ^ derived >> (shifted & 0x1f));
            // The result is (rotateLeft(state, 7) + derived) XOR mixed, since ^ is evaluated after
            // +.
            transformed[index] = Integer.rotateLeft(state, 7) + derived ^ mixed;
        }
        return transformed;
    }

    /**
     * Converts integer values into a progressive 64-bit mixed sequence.
     *
     * @param values source values.
     * @return mixed progressive sequence.
     */
    public long[] hashIntsToLongs(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int state = 482593970;
        int mixed = bitCount ^ 0x1cc3ccb2;
        // A null array gives an empty result; otherwise at most 32 values are mixed, in order.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] sequence = new long[limit];
        long cumulative = 0L;
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int[] pairs = new int[2];
            pairs[1] = pairs[0] = mixed - mixed;
            for (int offset = 0; offset < 2; offset++) {
                int value = pairs[offset];
            }
            // state carries from the previous value, so each element's shifted depends on all
            // earlier inputs.
            int shifted = (mixed << (seed & 0x1f)) - state * current;
            mixed = (Integer.lowestOneBit(seed) ^ shifted) + (seed + shifted);
            int product = shifted * current;
            int weight = shifted * mixed;
            // The selector is in 0..3: 0 takes the XOR branch, 1 subtracts a shifted product, and
            // 2 or 3 subtract a shifted mixed.
            int selector = (Integer.bitCount(mixed) ^ product) & 3;
            if (selector != 0) {
                state = weight - (selector != 1 ? mixed << (weight & 0x1f) : product << (mixed & 0x1f));
            } else {
                state = weight ^ (product & 0x300 ^ (product | current)) + (current + mixed);
            }
            // The high word comes from the int mix and the low word from state masked as unsigned;
            // without the mask a state of -1 would sign-extend and set all high bits. The packed
            // word is added to cumulative, with long wraparound, so each entry is a running sum.
            cumulative += (long) (Integer.rotateRight(mixed, state & 0x1f) + (state - mixed) ^ Integer.rotateLeft(state, 10) + mixed) << 32
                    ^ state & 0xffffffffL;
            sequence[index] = cumulative;
        }
        return sequence;
    }

    /**
     * Combines two integers into another compact mixed integer value.
     *
     * @param left first integer.
     * @param right second integer.
     * @return mixed integer.
     */
    public int combineInts(int left, int right) {
        // XOR makes combined symmetric in left and right; later steps use left alone (switch cases
        // and final folding), so swapping the arguments can change the result.
        int combined = right ^ left ^ seed;
        int mixed = Integer.reverseBytes(combined) ^ 0x1cc3cb10;
        int base = 482593552 - (seed ^ mixed);
        int width = combined - (combined + base) * 471;
        for (int pass = 0; pass < 2; pass++) {
            // Over two passes, mixed gains seed whenever base XOR mixed is at least 5; otherwise
            // width is rotated and scaled instead.
            if ((base ^ mixed) >= 5) {
                mixed += seed;
            } else {
                width ^= Integer.rotateRight(base, pass & 0x1f) ^ (seed + width) * 501;
            }
        }
        int folded = mixed ^ width >>> (seed & 0x1f);
        int shift = width & 0x1f;
        int reduced = base - (folded >>> shift);
        // The selector is the low two bits of width rotated by its own low five bits, so it lies
        // in 0..3 and picks one of the numbered cases.
        switch (Integer.rotateLeft(width, shift) & 3) {
            case 0:
                width ^= (width >> (folded & 0x1f)) - (folded >> shift);
                break;
            case 1:
                folded = reduced ^ left;
                break;
            case 2:
                folded += Integer.rotateLeft(folded, left & 0x1f);
                break;
            case 3:
                width -= left;
                break;
            default:
                folded = (left + width) * 925;
                break;
        }
        // + binds tighter than ^, so the result is (rotateLeft(reduced, 9) + folded) XOR width.
        return Integer.rotateLeft(reduced, 9) + folded ^ width;
    }

    /**
     * Performs a third single-integer mixing variant with different rotation patterns.
     *
     * @param value integer to mix.
     * @return mixed integer.
     */
    public int mixIntC(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int shift = mixed & 0x1f;
        int accumulator = 482593227;
        // rotated starts from the fixed constant rotated by mixed's low five bits and then XORs in
        // mixed, so value reaches it only through mixed.
        int rotated = Integer.rotateLeft(482593227, shift) + (Integer.reverse(482593227) ^ mixed);
        int width = rotated >>> 11 ^ ((rotated | rotated) ^ rotated & 0x121);
        for (int iteration = 0; iteration < 2; iteration++) {
            // Over two iterations, width is replaced by a product when mixed shifted by its own
            // low five bits equals 0 and then 1; otherwise accumulator is adjusted.
            if (mixed >> shift == iteration) {
                width = mixed * accumulator;
            } else {
                accumulator -= width >> (width & 0x1f) ^ (seed ^ accumulator);
            }
        }
        int product;
        // The test is true for positive width unless doubling overflows, and false for negative
        // width unless doubling wraps: width 1 gives 2 > 1 (true), width -1 gives -2 > -1 (false),
        // and width 0x50000000 doubles to a negative int (false).
        if (width + width > width) {
            product = accumulator * width;
            accumulator ^= (width << (value & 0x1f)) - ((value | product) ^ product & 0x96);
        } else {
            product = mixed + seed * width;
        }
        int result = product - (width >>> (width & 0x1f) ^ width + product);
        // The result is (rotateLeft(accumulator, 27) - width) XOR result.
        return Integer.rotateLeft(accumulator, 27) - width ^ result;
    }

    /**
     * Hashes up to 16 by 16 cells of a matrix into a single 64-bit value.
     *
     * @param matrix integer matrix to hash.
     * @return 64-bit hash of the cells.
     */
    public long hashIntMatrix(int[][] matrix) {
        int seedState = seed;
        int reverse = Integer.reverse(seedState);
        int state = 482593699;
        int selector = reverse ^ 0x1cc3cba3;
        // At most 16 rows are visited, and a null matrix visits none, so the result then comes
        // from the initial state only.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // Null rows are skipped without advancing any state, so a null row and a missing row
            // give the same hash.
            if (line == null) {
                continue;
            }
            // At most 16 columns of each row are visited; each visited cell advances selector,
            // state and seedState by one outer round and three inner rounds.
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                int shift = seedState & 0x1f;
                int rotateRight = Integer.rotateRight(selector, shift);
                int folded = rotateRight ^ selector * rotateRight;
                selector ^= selector >> shift;
                int product = seedState * selector;
                state = folded ^ (Integer.rotateRight(seedState, selector & 0x1f) ^ product);
                seedState -= product;
                for (int loop = 0; loop < 3; loop++) {
                    state ^= (Integer.reverseBytes(seedState) ^ selector) - ((state | selector) ^ state & 0x38);
                    seedState = seedState * state ^ ((selector | state) ^ selector & 0x32e);
                }
            }
        }
        // The high word is rotateLeft(state, 1) XOR seedState XOR selector, and the low word is
        // state masked as unsigned so that its sign does not spread into the high bits.
        return (long) (Integer.rotateLeft(state, 1) ^ seedState ^ selector) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates cumulative 64-bit mixed hashes for each integer input.
     *
     * @param values source integers.
     * @return cumulative hash sequence.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 482593671;
        int mixed = reverse ^ 0x1cc3cb87;
        // A null array gives an empty sequence; otherwise at most 32 values are processed in
        // order.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] sequence = new long[limit];
        long cumulative = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            Integer.reverseBytes(pivot);
            Integer.highestOneBit(pivot);
            Integer.bitCount(state);
            for (int round = 0; round < 4; round++) {
                state = pivot << (mixed & 0x1f);
            }
            // The value's low five bits set the shift distance, and this is one of the places
            // where the input itself enters the mix.
            int shift = value & 0x1f;
            // Parsed as state minus ((state << shift) XOR (state >>> seed's low five bits)).
            state -= state << shift ^ state >>> (seed & 0x1f);
            int pass = 3;
            while (pass-- > 0) {
                // rotateLeft equals mixed only for special cases such as a rotation distance of 0
                // or a mixed of 0 or -1; in that case state is perturbed, otherwise mixed absorbs
                // the bit count of state.
                if (Integer.rotateLeft(mixed, pivot & 0x1f) != mixed) {
                    mixed = (mixed ^ Integer.bitCount(state)) + (state + state);
                } else {
                    state ^= (Integer.reverse(seed) ^ mixed) - ((state | state) ^ state & 0x63);
                }
            }
            int rotate = state & 0x1f;
            int weave = (pivot + Integer.rotateLeft(pivot, rotate)) >> (mixed & 0x1f);
            pivot = Integer.rotateLeft(state, rotate) ^ weave;
            int cut = pivot >> shift;
            mixed = cut ^ ((pivot | state) ^ pivot & 0x37d ^ ((cut | pivot) ^ cut & 0x3dd));
            // Each element is XORed into the running value, so XORing two neighbours recovers one
            // step's word: sequence[1] ^ sequence[0] gives the word for index 1.
            cumulative ^= (long) (Integer.rotateLeft(pivot, 24) + mixed ^ state) << 32 ^ pivot & 0xffffffffL;
            sequence[index] = cumulative;
        }
        return sequence;
    }

    /**
     * Hashes characters from text using a caller-provided seed as an additional input.
     *
     * @param text text to inspect.
     * @param extraSeed additional seed component.
     * @return mixed hash value.
     */
    public int hashStringSeeded(String text, int extraSeed) {
        // extraSeed is folded into seed by XOR, so different pairs with the same XOR start
        // identically, though seed is read again on its own inside the loop.
        int seedState = extraSeed ^ seed;
        int reverse = Integer.reverse(seedState);
        int step = 482593383;
        int mixed = reverse ^ 0x1cc3ca67;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int index = 0; index < length; index++) {
            // Unlike most methods here, characters are read front to back over the first 64.
            char current = source.charAt(index);
            step = (step ^ (step + current) * 443 - (seedState + step)) + (Integer.rotateRight(mixed, mixed & 0x1f) + (mixed ^ current));
            int folded = seedState - step ^ Integer.rotateLeft(seedState, seedState & 0x1f);
            int culls = 2;
            while (culls-- > 0) {
                // Twice per character, step is either rebuilt from its masked bits and the
                // character, when step XOR folded is at least 26, or folded absorbs an unsigned
                // shift of mixed.
                if ((step ^ folded) >= 26) {
                    step = step & 0x30a ^ (step | current);
                } else {
                    folded -= folded - folded + (mixed >>> (seed & 0x1f));
                }
            }
            mixed ^= step;
            // The new seedState carries this character's folded, step and mixed into the next
            // iteration.
            seedState = folded ^ ((step | step) ^ step & 0x8f) - Integer.rotateRight(mixed, mixed & 0x1f);
        }
        // The result is (rotateLeft(step, 3) + mixed) XOR seedState.
        return Integer.rotateLeft(step, 3) + mixed ^ seedState;
    }

    /**
     * Rebuilds a string-to-string map with deterministic key composition.
     *
     * @param original map source.
     * @param prefix key prefix.
     * @return newly keyed map.
     */
    public Map<String, String> hashMapEntries(Map<String, String> original, String prefix) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int derived = 482593435;
        int state = reverse ^ 0x1cc3ca9b;
        // As in the other map methods, the result keeps original's iteration order, and null input
        // gives an empty map.
        Map<String, String> rehashed = new LinkedHashMap<>();
        if (original == null) {
            return rehashed;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : original.entrySet()) {
            // Null keys become the text "null" before hashing and in the output key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // * binds tighter than &, so the selector is the low two bits of the wrapped product,
            // which lies in 0..3 and picks one of the numbered cases.
            int selector = (derived + mixed) * 123 & 3;
            switch (selector) {
                case 0:
                    state -= Integer.rotateRight(derived, mixed & 0x1f);
                    break;
                case 1:
                    mixed += (Integer.highestOneBit(keyHash) ^ state) + (Integer.highestOneBit(derived) ^ mixed);
                    break;
                case 2:
                    derived -= (state + state) * 539;
                    break;
                case 3:
                    mixed -= Integer.lowestOneBit(seed) ^ mixed;
                    break;
                default:
                    mixed -= seed;
                    mixed -= (seed | derived) ^ derived & 0x2a3;
                    break;
            }
            int accumulator = state + Integer.rotateRight(state, seed & 0x1f);
            int iterations = 4;
            // Four rounds scramble accumulator with mixed and derived; derived's low five bits set
            // both a shift distance and a rotation.
            while (iterations-- > 0) {
                int rotated = accumulator - (Integer.highestOneBit(mixed) ^ derived ^ derived << (mixed & 0x1f));
                accumulator = mixed * rotated - Integer.rotateLeft(rotated, derived & 0x1f);
            }
            int folded = accumulator ^ derived - seed - (Integer.lowestOneBit(accumulator) ^ accumulator);
            state = folded ^ ((mixed | mixed) ^ mixed & 0x149) - (mixed + folded);
            derived -= seed * mixed;
            // The hex suffix reflects the state after this entry, so the suffix for a key depends
            // on every earlier entry; a repeated composite key overwrites the earlier value.
            String hashedKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(derived, 15) ^ mixed ^ state);
            rehashed.put(hashedKey, String.valueOf(entry.getValue()));
        }
        return rehashed;
    }

    /**
     * Scales an array of doubles using deterministic integer mixing for factors.
     *
     * @param values source doubles.
     * @return scaled doubles.
     */
    public double[] scaleDoubles(double[] values) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int state = 482593245;
        int selector = reverse ^ 0x1cc3c9dd;
        // At most 32 doubles are scaled; null input gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int index = 0; index < limit; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, which for many
            // round numbers such as 1.0 are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int factors = 3;
            int shift;
            // The do-while runs exactly three times; shift keeps the value from the last pass and
            // is reused by the rotation and shift below.
            do {
                shift = state & 0x1f;
                selector ^= state >> shift < state ? (Integer.highestOneBit(mixed) ^ state) + (seed + state) * 175
                        : Integer.rotateLeft(state, mixed & 0x1f) ^ state - mixed;
            } while (--factors > 0);
            int weight = mixed + (state * selector + ((state | mixed) ^ state & 0x155));
            int scale = selector + (weight - seed);
            selector = scale + (Integer.rotateRight(scale, shift) ^ ((seed | state) ^ state & 0x2ab));
            state += weight >>> shift;
            int factor;
            // Whether the bits of the input enter factor depends on this comparison; only the
            // first branch reads bits.
            if (Integer.rotateRight(weight, state & 0x1f) >= selector) {
                state -= (weight | state) ^ weight & 0x215;
                factor = (bits + selector) * 489 + ((state | weight) ^ state & 0x18e);
            } else {
                factor = (state + weight) * 587;
            }
            mixed = weight + factor;
            // The multiplier is between 1 and 128 and the divisor is at least 1; casting selector
            // to double before Math.abs keeps Integer.MIN_VALUE from staying negative. NaN stays
            // NaN, infinities keep their sign, and zero stays zero.
            scaled[index] = values[index] * (((Integer.rotateLeft(state, 25) + selector ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) selector) + 1.0);
        }
        return scaled;
    }

    /**
     * Expands integer inputs into a running 64-bit mixed sequence.
     *
     * @param values source values.
     * @return running 64-bit sequence.
     */
    public long[] cumulativeLongHashes(int[] values) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 482593609;
        int derived = bitCount ^ 0x1cc3cb49;
        // A null array gives an empty result; otherwise at most 32 positions are produced in
        // order.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[limit];
        long cumulative = 0L;
        for (int index = 0; index < limit; index++) {
            int step = values[index];
            state += mixed >>> (state & 0x1f);
            int accumulator = (seed ^ derived) - (mixed - mixed);
            // Two rounds scale accumulator by (1 + state) and XOR a shifted state into derived.
            for (int pass = 0; pass < 2; pass++) {
                accumulator += state * accumulator;
                derived ^= state << (seed & 0x1f);
            }
            mixed = Integer.lowestOneBit(accumulator) ^ derived;
            // The high word is (rotateLeft(state, 27) + derived) XOR mixed, the low word is state
            // as unsigned, and each entry XORs onto the previous one.
            cumulative ^= (long) (Integer.rotateLeft(state, 27) + derived ^ mixed) << 32 ^ state & 0xffffffffL;
            hashes[index] = cumulative;
        }
        return hashes;
    }

    /**
     * Mixes the supplied integers and returns the mixed values in sorted order.
     *
     * @param values source integers.
     * @param reverse when {@code true}, produces descending order.
     * @return sorted mixed values.
     */
    public int[] sortIntArray(int[] values, boolean reverse) {
        int seedState = seed;
        int reverseBytes = Integer.reverseBytes(seedState);
        int mixed = 482593520;
        int derived = reverseBytes ^ 0x1cc3caf0;
        // At most 32 values are used; the result is a new array, and the input array is not
        // modified.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] resized = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // The selector is the low two bits of the wrapped product; a value of 0 or 1 runs its
            // numbered case, and any other value falls to the default branch.
            switch ((mixed + mixed) * 221 & 3) {
                case 0:
                    mixed = Integer.rotateLeft(seedState, seedState & 0x1f);
                    break;
                case 1:
                    derived += mixed - derived;
                    break;
                default:
                    mixed -= (seedState + value) * 963 ^ seed + derived;
                    break;
            }
            // With two's-complement wraparound, derived - (derived - value) always equals value,
            // so adjusted is the current input.
            int adjusted = derived - (derived - value);
            seedState ^= (seed | mixed) ^ mixed & 0xe2 ^ adjusted >>> (adjusted & 0x1f);
            derived = adjusted ^ Integer.rotateRight(mixed, seedState & 0x1f) + (value ^ mixed);
            Integer.lowestOneBit(mixed);
            Integer.lowestOneBit(mixed);
            for (int pass = 0; pass < 2; pass++) {
                mixed ^= seedState + seedState ^ (mixed ^ mixed);
            }
            // Each slot holds the mixed value for its position, not the input, so the sort below
            // orders these mixed values.
            resized[index] = Integer.rotateLeft(mixed, 9) - derived ^ seedState;
        }
        // Insertion sort over the mixed values: for [3, 1, 2] ascending, i = 1 shifts 3 right to
        // give [1, 3, 2], then i = 2 shifts 3 again to give [1, 2, 3].
        for (int i = 1; i < resized.length; i++) {
            int key = resized[i];
            int j = i - 1;
            // Strict comparisons mean equal elements are never shifted past one another, so the
            // sort is stable in both directions; reverse set to true yields descending order.
            while (j >= 0 && (reverse ? resized[j] < key : resized[j] > key)) {
                resized[j + 1] = resized[j];
                j--;
            }
            resized[j + 1] = key;
        }
        return resized;
    }

    /**
     * Scales an array of doubles by a deterministic factor derived from each bit pattern.
     *
     * @param values source doubles.
     * @return scaled doubles.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int seedState = seed;
        int selector = 0x1cc3cc04 ^ Integer.reverse(seedState);
        // At most 32 doubles are scaled, and null input gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] weighted = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used to vary the rotation for
            // this element.
            int value = (int) Double.doubleToLongBits(values[index]);
            int mixed = seedState ^ Integer.rotateLeft(selector, value & 0x1f) - (seedState - seedState);
            int weight = (selector ^ seed) - Integer.rotateLeft(mixed, seed & 0x1f);
            // The comparison uses the wrapped product weight * seed; the first branch also folds
            // value back into seedState, so later elements depend on earlier bit patterns.
            if (weight * seed > mixed) {
                weight += (weight << (mixed & 0x1f)) - ((seed | selector) ^ selector & 0xb9);
                seedState = mixed ^ weight - weight + (mixed - value);
            } else {
                seedState = mixed - Integer.rotateLeft(mixed, seed & 0x1f);
            }
            // As in scaleDoubles, the multiplier is 1 to 128 and the divisor is |selector| + 1,
            // computed in double so that it cannot overflow.
            weighted[index] = values[index] * (((Integer.rotateLeft(weight, 20) ^ seedState ^ selector) & 0x7f) + 1.0) / (Math.abs((double) selector) + 1.0);
        }
        return weighted;
    }

    /**
     * Computes a compact 64-bit mix from two integers and the seed.
     *
     * @param left first integer.
     * @param right second integer.
     * @return compact 64-bit mix.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int selector = Integer.reverse(mixed) ^ 0x1cc3caa1;
        int combined = 0x1cc3caa1 | mixed;
        int width;
        // & binds before ^, but here the XOR with 0x220 applies to combined as a whole, and the
        // signed comparison picks between a long multiply-and-XOR formula and a short XOR.
        if ((combined ^ 0x220) <= 482593441) {
            width = selector - ((selector + seed) * 515 ^ ((selector | selector) ^ selector & 0x22e)) - ((482593441 + seed) * 331 ^ (seed + mixed) * 957);
        } else {
            width = selector ^ mixed + mixed;
        }
        int folded = mixed + ((width >>> (width & 0x1f)) + (combined ^ mixed & 0x7b)) - (width + left) * 359;
        // offset depends on left only through width * left, which wraps as an int before the
        // constant is subtracted.
        int offset = width * left - 1826926240;
        // Both operands are widened to long before Math.abs and then raised by a low byte plus
        // one, so each is at least 1 and Integer.MIN_VALUE does not stay negative.
        long lhs = Math.abs((long) left) + (folded & 0xff) + 1L;
        long rhs = Math.abs((long) right) + (offset & 0xff) + 1L;
        // Euclid's loop ends with lhs holding the gcd; for example 9 and 6 go to (6, 3) and then
        // (3, 0), giving 3.
        while (rhs != 0L) {
            long temp = lhs % rhs;
            lhs = rhs;
            rhs = temp;
        }
        // The int part is folded XOR (rotateLeft(offset, 31) + width), and it is sign-extended to
        // long before the XOR with the gcd.
        return lhs ^ (folded ^ Integer.rotateLeft(offset, 31) + width);
    }

    /**
     * Splits text into chunks whenever a derived hash mask satisfies the check.
     *
     * @param text text to split.
     * @return list of text chunks.
     */
    public List<String> chunkStringByMask(String text) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int derived = 482593185;
        int selector = bitCount ^ 0x1cc3c9a1;
        // A null text is treated as empty; at most 64 characters are read, last to first.
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char current = source.charAt(length - 1 - index);
            int cursor = 1;
            // The post-decrement test makes this block run once, with cursor already 0 inside, so
            // derived is XORed with mixed itself.
            while (cursor-- > 0) {
                selector = Integer.rotateLeft(mixed, selector & 0x1f) + mixed * mixed;
                derived ^= mixed - cursor;
            }
            int masked = mixed - ((derived | derived) ^ derived & 0x3c3);
            derived += masked - current + Integer.rotateLeft(derived, selector & 0x1f);
            selector = derived ^ masked;
            // The character enters mixed three ways: as an addend, inside the product with 971,
            // and as the rotation distance.
            mixed = masked ^ (masked + current) * 971 + Integer.rotateRight(masked, current & 0x1f);
            int pass = 3;
            while (pass-- > 0) {
                if (mixed - selector >= derived) {
                    derived ^= mixed >>> (selector & 0x1f);
                } else {
                    selector = selector - selector + (derived + derived);
                }
            }
            builder.append(current);
            int hash = (Integer.rotateLeft(derived, 24) ^ mixed) ^ selector;
            // Splits happen when bits 0 and 2 of hash are both clear: a hash of 2 (binary 010)
            // ends a chunk, while 4 (binary 100) does not.
            if ((hash & 5) == 0) {
                chunks.add(builder.toString());
                builder.setLength(0);
            }
        }
        // Leftover characters form the final chunk; chunk contents are in reversed text order, as
        // in chunkStringByHash.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Rebuilds a map by appending deterministic hexadecimal suffixes to its keys.
     *
     * @param original source map.
     * @param prefix key prefix.
     * @return rehashed map.
     */
    public Map<String, String> hashMapValues(Map<String, String> original, String prefix) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int derived = 482593872;
        int state = reverse ^ 0x1cc3cc50;
        Map<String, String> rehashed = new LinkedHashMap<>();
        if (original == null) {
            return rehashed;
        }
        String safePrefix = prefix == null ? "" : prefix;
        // As in the other map rebuilders, only keys gain a hex suffix; values are copied through
        // String.valueOf, and null becomes "null".
        for (Map.Entry<String, String> entry : original.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            mixed += derived ^ derived;
            derived = derived - mixed * derived - ((state ^ state) + (mixed - mixed));
            for (int round = 0; round < 4; round++) {
                // round runs 0 to 3, so each pass compares derived XOR mixed against a growing
                // bound and either adds a keyHash term to mixed or XORs derived into state.
                if ((derived ^ mixed) < round) {
                    mixed += mixed - keyHash + Integer.rotateRight(mixed, seed & 0x1f);
                } else {
                    state ^= derived;
                }
            }
            // The suffix is (rotateLeft(derived, 20) - state) XOR mixed, printed as unsigned hex.
            String hashedKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(derived, 20) - state ^ mixed);
            rehashed.put(hashedKey, String.valueOf(entry.getValue()));
        }
        return rehashed;
    }

    /**
     * Hashes a row-major integer matrix into a 64-bit mixed value.
     *
     * @param cells integer matrix.
     * @return 64-bit matrix hash.
     */
    public long hashMatrixLong(int[][] cells) {
        int seedState = seed;
        int reverse = Integer.reverse(seedState);
        int derived = 482593654;
        int mixed = reverse ^ 0x1cc3cb76;
        // At most 16 rows by 16 columns are read; a null matrix or a null row contributes nothing.
        int rows = cells == null ? 0 : Math.min(cells.length, 16);
        for (int r = 0; r < rows; r++) {
            if (cells[r] == null) {
                continue;
            }
            int cols = Math.min(cells[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are read in row-major order, left to right, and each one changes derived,
                // mixed and seedState, which carry over to the next cell.
                int value = cells[r][c];
                for (int i = 0; i < 4; i++) {
                    // Four rounds each add (mixed + value) * 817 to derived, so every cell adds
                    // four times that product, with int wraparound.
                    derived += (mixed + value) * 817;
                    seedState -= mixed - mixed;
                }
                mixed ^= Integer.rotateLeft(derived, value & 0x1f) - (derived >> (derived & 0x1f));
                int cursor = 1;
                // This body runs once with cursor already 0, choosing between an XOR with the
                // value's lowest set bit and a subtraction scaled by seedState.
                while (cursor-- > 0) {
                    if (mixed + seedState < 27) {
                        derived ^= Integer.lowestOneBit(value) ^ mixed;
                    } else {
                        derived -= (seedState + cursor) * 95;
                    }
                }
                derived -= Integer.rotateLeft(derived, derived & 0x1f) - (mixed ^ seedState);
                seedState -= (seedState >> (seed & 0x1f)) - (seedState - seed);
            }
        }
        // The high word is (rotateLeft(derived, 15) + mixed) XOR seedState and the low word is
        // derived as unsigned.
        return (long) (Integer.rotateLeft(derived, 15) + mixed ^ seedState) << 32 ^ derived & 0xffffffffL;
    }

    /**
     * Generates up to sixty-four streamed values derived from the input integer.
     *
     * @param iterations requested iteration count, capped internally to 64.
     * @return generated 64-bit mixed values.
     */
    public List<Long> generateHashSequence(int iterations) {
        // The raw argument is mixed in before clamping, so 100 and 64 both produce 64 values but
        // from different starting states.
        int adjusted = seed ^ iterations;
        int reverse = Integer.reverse(adjusted);
        int mixed = 482594029;
        int state = reverse ^ 0x1cc3cced;
        List<Long> sequence = new ArrayList<>();
        // The count is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int cycles = Math.min(64, Math.max(0, iterations));
        for (int index = 0; index < cycles; index++) {
            if (mixed + mixed != adjusted) {
                int squared = adjusted ^ mixed * mixed;
                adjusted = squared - squared;
            } else {
                mixed += (seed ^ adjusted) + (state + state) * 833;
            }
            int derived = adjusted - (mixed - adjusted);
            state -= Integer.highestOneBit(mixed) ^ derived;
            adjusted = derived + (mixed - mixed);
            // Each entry packs (rotateLeft(mixed, 14) - state) XOR adjusted into the high word and
            // mixed as unsigned into the low word.
            sequence.add((long) (Integer.rotateLeft(mixed, 14) - state ^ adjusted) << 32 ^ mixed & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Counts occurrences of hashed trimmed strings within an array.
     *
     * @param values source strings.
     * @return mapping of trimmed strings with a hexadecimal suffix to occurrence counts.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 482593514;
        int selector = bitCount ^ 0x1cc3caea;
        // At most 32 strings are counted; a null array gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String current = values[index];
            // A null element hashes as 0 and is later keyed by the empty string plus its suffix.
            int hash = current == null ? 0 : current.hashCode();
            left -= Integer.rotateLeft(left, selector & 0x1f);
            selector = left * mixed + (selector & 0x21a ^ (seed | selector));
            int repeats = 2;
            do {
                mixed -= (mixed ^ seed) + (mixed ^ mixed);
                selector += selector + mixed ^ left + repeats;
            } while (--repeats > 0);
            mixed -= (left | hash) ^ left & 0x18f ^ Integer.rotateRight(selector, seed & 0x1f);
            // - binds tighter than &, so branch is (mixed - selector) & 3: 0 updates selector, 1
            // rotates mixed by the hash, and 2 or 3 subtract a shifted term.
            int branch = mixed - selector & 3;
            if (branch != 0) {
                mixed += branch != 1 ? selector - mixed - (mixed >>> (left & 0x1f)) : Integer.rotateLeft(mixed, hash & 0x1f);
            } else {
                selector += Integer.reverse(left) ^ mixed;
            }
            String sanitized = current == null ? "" : current.trim();
            // Only the low five bits are kept, so the suffix is "0" through "1f"; for example a
            // value ending in binary 11111 turns " a " into "a1f".
            String key = sanitized + Integer.toHexString((Integer.rotateLeft(left, 4) + selector ^ mixed) & 0x1f);
            // Counting is per composite key; because the suffix depends on the running state, the
            // same trimmed string can be counted under several keys. The LinkedHashMap keeps
            // first-seen order.
            Integer previous = counts.get(key);
            int count = previous != null ? previous + 1 : 1;
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Generates up to sixty-four 64-bit values using another mixing pattern.
     *
     * @param iterations requested iteration count, capped internally to 64.
     * @return generated 64-bit values.
     */
    public List<Long> generateLongSequence(int iterations) {
        int mixed = seed ^ iterations;
        int derived = Integer.reverseBytes(mixed) ^ 0x1cc3ca29;
        List<Long> sequence = new ArrayList<>();
        // As in generateHashSequence, the count is clamped to 0..64 while mixed was seeded from
        // the unclamped argument.
        int cycles = Math.min(64, Math.max(0, iterations));
        for (int index = 0; index < cycles; index++) {
            int state = derived + ((482593321 + derived) * 747 - (482593321 + mixed));
            int next;
            // The first branch runs unless mixed shifted right by one equals the fixed constant,
            // and it folds in the loop index, so equal states at different positions still
            // diverge.
            if (mixed >> 1 != 482593321) {
                next = mixed - ((Integer.bitCount(mixed) ^ state) + (mixed + index) * 193);
            } else {
                next = ((seed | state) ^ state & 0x3ba) + 482593321 * state;
            }
            mixed = next + ((482593321 >>> (next & 0x1f)) + (state ^ index));
            int offset = 482593321 + index + (Integer.reverseBytes(state) ^ 0x1cc3ca29);
            derived = offset - (mixed >>> (offset & 0x1f));
            int loop = 2;
            while (loop-- > 0) {
                // Twice per step, mixed is rescaled only when mixed XOR seed equals 4; otherwise
                // derived absorbs mixed and its own bit reversal.
                if ((mixed ^ seed) == 4) {
                    mixed = (mixed + seed) * 941 ^ derived - derived;
                } else {
                    derived += (mixed + derived) * 13 + (Integer.reverse(derived) ^ derived);
                }
            }
            sequence.add((long) (Integer.rotateLeft(482593321, 11) + derived ^ mixed) << 32 ^ 482593321 & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Blends the local seed state with an external helper.
     *
     * @param input integer to mix.
     * @return mixed integer.
     */
    public int mixWithHelper(int input) {
        // Four intermediate values are collected here and then folded into accumulator in index
        // order.
        int[] buckets = new int[4];
        // A new HashMixer8 is created on every call, and everything after this line depends on its
        // mixHash result rather than on input directly.
        int helperOutput = new HashMixer8().mixHash(input);
        int mixed = seed ^ helperOutput;
        int state = Integer.reverse(mixed) ^ 0x1cc3cc69;
        int accumulator = mixed + (mixed - seed + ((state | state) ^ state & 0x6d));
        int base = 482593897 - (state ^ accumulator);
        int left = base ^ seed + base;
        buckets[0] = (state | left) ^ state & 0x371;
        buckets[1] = state - helperOutput;
        buckets[2] = Integer.reverse(state) ^ state;
        buckets[3] = (left + accumulator) * 757;
        // Each bucket adds (bucket XOR left) minus (state + left) to accumulator.
        for (int index = 0; index < 4; index++) {
            accumulator += (buckets[index] ^ left) - (state + left);
        }
        int shift = helperOutput & 0x1f;
        int width = left + ((state << shift) - state * state);
        int folded = width - width + (Integer.reverseBytes(state) ^ width);
        int pass = 3;
        // The do-while runs with pass equal to 3, 2 and 1; pass is XORed into width in the else
        // branch.
        do {
            if (width >>> (width & 0x1f) <= 17) {
                accumulator -= ((folded | folded) ^ folded & 0x161) - Integer.rotateRight(width, shift);
            } else {
                width ^= folded ^ pass;
            }
        } while (--pass > 0);
        // The result is (rotateLeft(width, 8) + folded) XOR accumulator.
        return Integer.rotateLeft(width, 8) + folded ^ accumulator;
    }

    /**
     * Splits text into chunks using a different deterministic mixing pattern.
     *
     * @param text text to split.
     * @return list of text chunks.
     */
    public List<String> chunkTextByHash(String text) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 482594110;
        int derived = bitCount ^ 0x1cc3cd3e;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read front to back, so unlike the other chunkers these chunks keep
            // the text's order, and joining them gives the first 64 characters.
            char current = source.charAt(index);
            derived += mixed * derived ^ (derived ^ state);
            state += Integer.lowestOneBit(mixed) ^ state;
            // The branch compares state - seed with mixed; when it is taken, state is rebuilt from
            // the character's lowest set bit and derived.
            if (state - seed >= mixed) {
                state = Integer.lowestOneBit(current) ^ derived;
                mixed ^= (state | state) ^ state & 0x333 ^ (Integer.lowestOneBit(seed) ^ derived);
            } else {
                derived = ((state | derived) ^ state & 0x34b) - ((derived | mixed) ^ mixed & 0xa3);
            }
            int step = 2;
            while (step-- > 0) {
                // Two rounds multiply (derived + state) by 759 and feed the result back into
                // state.
                derived = (derived + state) * 759;
                state += (derived ^ state) - (mixed + state);
            }
            mixed += state * mixed + (derived >> (derived & 0x1f));
            builder.append(current);
            int hash = Integer.rotateLeft(state, 31) ^ mixed ^ derived;
            // A chunk ends whenever the two lowest bits of hash are zero.
            if ((hash & 3) == 0) {
                chunks.add(builder.toString());
                builder.setLength(0);
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Rebuilds keys of a map using a different deterministic digest algorithm.
     *
     * @param original map source.
     * @param prefix key prefix.
     * @return rehashed map.
     */
    public Map<String, String> rekeyMap(Map<String, String> original, String prefix) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 482594058;
        int derived = bitCount ^ 0x1cc3cd0a;
        Map<String, String> rehashed = new LinkedHashMap<>();
        if (original == null) {
            return rehashed;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : original.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int modified = derived ^ ((seed | mixed) ^ mixed & 0x8c);
            int round = 2;
            do {
                // Over two passes (round 2 and then 1), state shrinks by a bit-count term while
                // doubled state is at most round; otherwise modified is rewritten from itself and
                // state.
                if (state + state <= round) {
                    state -= Integer.bitCount(modified) ^ state;
                } else {
                    modified -= modified + modified + ((state | mixed) ^ state & 0x70);
                }
            } while (--round > 0);
            int shifted = modified - (mixed << (seed & 0x1f));
            // The shift distance is the low five bits of a wrapped sum of shifted, the bit count
            // of mixed and a scaled state.
            mixed ^= mixed << ((shifted ^ (Integer.bitCount(mixed) ^ shifted) + (shifted + state) * 275) & 0x1f);
            // This is the only point where the key's hash enters, and it goes in additively.
            derived = mixed + keyHash;
            for (int tweak = 0; tweak < 2; tweak++) {
                state ^= derived - state - (mixed ^ mixed);
            }
            // The suffix is (rotateLeft(state, 27) + derived) XOR mixed as unsigned hex; repeated
            // composite keys overwrite earlier entries.
            String rehashedKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(state, 27) + derived ^ mixed);
            rehashed.put(rehashedKey, String.valueOf(entry.getValue()));
        }
        return rehashed;
    }

    /**
     * Bins integer values into buckets based on the mixed value modulo twelve.
     *
     * @param values integer values to inspect.
     * @return buckets keyed by modulo result.
     */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] values) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 482593516;
        int derived = reverseBytes ^ 0x1cc3caec;
        // At most 32 values are bucketed, last to first, and null input gives an empty TreeMap.
        int assoc = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < assoc; index++) {
            int value = values[assoc - 1 - index];
            derived -= (derived | value) ^ derived & 0x3b;
            int scaled = state - (derived + derived) * 119;
            int shift = value & 0x1f;
            int placeholder;
            // The unsigned shift distance comes from the current value, and the branch decides
            // whether derived is updated a second time.
            if (scaled >>> shift <= derived) {
                placeholder = mixed + (Integer.rotateRight(derived, shift) ^ mixed >>> (derived & 0x1f));
                derived ^= Integer.reverseBytes(placeholder) ^ scaled;
            } else {
                placeholder = mixed - ((mixed + mixed) * 403 + ((mixed | mixed) ^ mixed & 0x2c3));
            }
            // XOR is its own inverse, so scaled ^ (derived ^ scaled) equals derived: state becomes
            // derived here.
            state = scaled ^ (derived ^ scaled);
            mixed = placeholder + (state - placeholder - Integer.rotateLeft(state, seed & 0x1f));
            // Clearing the sign bit before % 12 keeps bucket keys in 0..11.
            int bucket = ((Integer.rotateLeft(state, 7) - derived ^ mixed) & Integer.MAX_VALUE) % 12;
            List<Integer> addendum = buckets.get(bucket);
            if (addendum == null) {
                addendum = new ArrayList<>();
                buckets.put(bucket, addendum);
            }
            // The list stores value XOR derived, not the input value.
            addendum.add(value ^ derived);
        }
        return buckets;
    }

    /**
     * Bins integer values into buckets based on the mixed value modulo fourteen.
     *
     * @param values integer values to inspect.
     * @return buckets keyed by modulo result.
     */
    public Map<Integer, List<Integer>> bucketByModFourteen(int[] values) {
        int mixed = seed;
        Integer.reverseBytes(mixed);
        int assoc = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap is used here, so bucket keys appear in first-use order, not in ascending
        // order as in bucketByModFive and bucketByModTwelve.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int derived = 482593511;
        for (int index = 0; index < assoc; index++) {
            // Values are taken from the last of the first 32 down to the first.
            int value = values[assoc - 1 - index];
            int shifted = mixed >> (mixed & 0x1f);
            mixed = Integer.rotateRight(mixed - ((shifted >>> (value & 0x1f)) - (shifted ^ seed)) - derived * seed, seed & 0x1f)
                    - (shifted >> (shifted & 0x1f)) ^ (shifted ^ value ^ (derived ^ value));
            // The low two bits of the bit-reversed shifted XOR derived pick the case; cases 0 to 2
            // are numbered and 3 falls to the default branch.
            switch ((Integer.reverse(shifted) ^ derived) & 3) {
                case 0:
                    shifted -= derived - derived - derived * mixed;
                    break;
                case 1:
                    derived = ((derived | seed) ^ derived & 0x76) + (derived + seed);
                    break;
                case 2:
                    mixed ^= mixed - mixed - (Integer.reverseBytes(mixed) ^ derived);
                    break;
                default:
                    mixed -= shifted + value;
                    break;
            }
            // The sign bit is cleared before % 14, so the keys lie in 0..13.
            int bucket = ((Integer.rotateLeft(derived, 9) ^ mixed ^ shifted) & Integer.MAX_VALUE) % 14;
            List<Integer> addendum = buckets.get(bucket);
            if (addendum == null) {
                addendum = new ArrayList<>();
                buckets.put(bucket, addendum);
            }
            // Stores value XOR shifted, using shifted as possibly changed by case 0.
            addendum.add(value ^ shifted);
        }
        return buckets;
    }

    /**
     * Hashes the characters of text in reverse order together with an integer input.
     *
     * @param text text to hash.
     * @param value additional integer input.
     * @return mixed integer result.
     */
    public int hashStringChars(String text, int value) {
        // value is folded into seed by XOR, so pairs with the same XOR start alike; seed is also
        // read separately on every character.
        int current = value ^ seed;
        int reverseBytes = Integer.reverseBytes(current);
        int ceiling = 482593483;
        int state = reverseBytes ^ 0x1cc3cacb;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int index = 0; index < length; index++) {
            // The first 64 characters are hashed from last to first.
            char symbol = source.charAt(length - 1 - index);
            int cached = current - ((ceiling + symbol) * 347 ^ state >>> (seed & 0x1f));
            int folded = state - ((cached >>> (seed & 0x1f)) - ((state | seed) ^ state & 0x301)) + (cached * symbol - ceiling * ceiling);
            state = folded ^ symbol * folded + (folded ^ ceiling);
            // Because & binds tighter than ^, the test compares (state | cached) XOR (state &
            // 0x252) with state and picks which update current gets.
            if (((state | cached) ^ state & 0x252) < state) {
                ceiling -= state - cached - (state + cached);
                current = cached + (Integer.rotateLeft(cached, ceiling & 0x1f) - (cached - ceiling));
            } else {
                current = cached ^ (cached >> (seed & 0x1f)) - (state + state) * 371;
            }
        }
        // The result is (rotateLeft(ceiling, 10) - state) XOR current.
        return Integer.rotateLeft(ceiling, 10) - state ^ current;
    }

    /**
     * Generates a compact deterministic long sequence from repeated scrambling passes.
     *
     * @param iterations requested iteration count, capped internally to 64.
     * @return generated 64-bit values.
     */
    public List<Long> generateLongs(int iterations) {
        int adjusted = seed ^ iterations;
        int reverse = Integer.reverse(adjusted);
        int mixed = 482593248;
        int derived = reverse ^ 0x1cc3c9e0;
        List<Long> sequence = new ArrayList<>();
        // The count is clamped to 0..64, while adjusted was derived from the raw argument.
        int cycles = Math.min(64, Math.max(0, iterations));
        for (int step = 0; step < cycles; step++) {
            // dither counts down to zero: with 3 cycles it is 2, 1 and then 0, and it sets the
            // unsigned shift of derived below.
            int dither = cycles - 1 - step;
            mixed = (mixed + derived) * 193 ^ adjusted * mixed;
            // Adding derived twice to itself triples derived, with wraparound.
            derived += derived + derived;
            if (Integer.rotateRight(derived, mixed & 0x1f) < derived) {
                int folded = mixed ^ adjusted;
                derived = folded & 0x363 ^ (folded | mixed) ^ (folded ^ adjusted);
            } else {
                mixed += derived - adjusted;
            }
            adjusted ^= derived >>> (dither & 0x1f) ^ mixed * adjusted;
            // The high word is (rotateLeft(mixed, 11) + derived) XOR adjusted, and the low word is
            // mixed as unsigned.
            sequence.add((long) (Integer.rotateLeft(mixed, 11) + derived ^ adjusted) << 32 ^ mixed & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Multiplies each supplied double by a deterministic scalar derived from the seed.
     *
     * @param values source doubles.
     * @return scaled doubles.
     */
    public double[] scaleDoublesWithMix(double[] values) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 482593382;
        int derived = reverseBytes ^ 0x1cc3ca66;
        // At most 32 doubles are scaled; null input yields an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] adjusted = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Groups as mixed XOR (mixed + derived) XOR (derived - state).
            mixed = mixed ^ mixed + derived ^ derived - state;
            state -= (derived << (seed & 0x1f)) - (mixed + derived);
            Integer.lowestOneBit(bits);
            // Three rounds add seed * mixed to state, so a zero seed leaves state unchanged here.
            for (int pass = 0; pass < 3; pass++) {
                state += seed * mixed;
            }
            // The multiplier is 1 to 128 and the divisor is |derived| + 1, computed as a double.
            adjusted[index] = values[index] * (((Integer.rotateLeft(state, 1) + derived ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) derived) + 1.0);
        }
        return adjusted;
    }

    /**
     * Returns the last index whose derived hash matches the provided target hash.
     *
     * @param values candidate values.
     * @param target target hash value.
     * @return index of the last matching value or -1 when no match is found.
     */
    public int indexOfHash(int[] values, int target) {
        int adjusted = seed ^ target;
        int reverseBytes = Integer.reverseBytes(adjusted);
        int ceiling = 482593810;
        int cached = reverseBytes ^ 0x1cc3cc12;
        // At most 32 candidates are checked; a null or empty array returns -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int pick = values[index];
            int shift = pick & 0x1f;
            int folded = adjusted - (Integer.rotateRight(cached, shift) ^ ((adjusted | cached) ^ adjusted & 0x1c2));
            cached = ceiling ^ pick;
            int scaled = folded ^ (cached + ceiling) * 789;
            // adjusted, cached and ceiling carry over between candidates, so a candidate's hash
            // depends on its position and on all earlier values.
            adjusted = scaled + ((cached ^ cached) - (scaled >>> (scaled & 0x1f))) ^ ceiling >>> (cached & 0x1f);
            ceiling += cached * cached;
            Integer.rotateLeft(cached, shift);
            for (int round = 0; round < 2; round++) {
                ceiling -= Integer.lowestOneBit(cached) ^ cached ^ (Integer.lowestOneBit(cached) ^ cached);
            }
            int hash = Integer.rotateLeft(ceiling, 15) + cached ^ adjusted;
            // found is overwritten on each match, so the last matching index among the first 32 is
            // returned.
            if (hash == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Performs a single deterministic integer mix operation.
     *
     * @param value integer to mix.
     * @return mixed integer.
     */
    public int mixIntOnce(int value) {
        int cached = seed ^ value;
        int ceiling = Integer.bitCount(cached) ^ 0x1cc3ca47;
        // With wraparound, 482593351 - (482593351 - value) equals value.
        int accumulator = 482593351 - (482593351 - value);
        // XOR cancels ceiling, so head starts equal to value.
        int head = ceiling ^ (ceiling ^ value);
        Integer.bitCount(value);
        for (int index = 0; index < 4; index++) {
            head ^= ((seed | head) ^ head & 0x20e) + (head - head);
        }
        for (int merge = 0; merge < 2; merge++) {
            // Two merges, with merge 0 and then 1; since + binds tighter than ^, the subtrahend is
            // (accumulator + head) XOR head.
            accumulator = head + merge - (accumulator + head ^ head);
        }
        int combined = cached ^ (head ^ value) + (head + accumulator) * 173;
        // The rotated term is accumulator minus ((value + accumulator) * 655 XOR an unsigned shift
        // chosen by combined); it is rotated by 16 and XORed with combined and head.
        return Integer.rotateLeft(accumulator - ((value + accumulator) * 655 ^ accumulator >>> (combined & 0x1f)), 16) ^ combined ^ head;
    }

    /**
     * Hashes the cells of the non-null matrix rows in row-major order into a 64-bit value.
     *
     * @param matrix integer matrix.
     * @return 64-bit matrix hash.
     */
    public long hashMatrixCells(int[][] matrix) {
        int seedState = seed;
        int bitCount = Integer.bitCount(seedState);
        int accumulator = 482593901;
        int mixed = bitCount ^ 0x1cc3cc6d;
        // At most 16 rows and 16 columns are read in row-major order, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] current = matrix[row];
            if (current == null) {
                continue;
            }
            int columns = Math.min(current.length, 16);
            for (int col = 0; col < columns; col++) {
                int cell = matrix[row][col];
                int folded = seedState - (((accumulator | cell) ^ accumulator & 0x191) - accumulator * accumulator);
                int rotated = folded - Integer.rotateLeft(folded, seed & 0x1f);
                accumulator += mixed * accumulator;
                // mixed is not reassigned inside the loops, so for a given seed the same case runs
                // for every cell.
                switch (mixed - seed & 3) {
                    case 0:
                        rotated ^= (accumulator + cell) * 751 ^ accumulator * accumulator;
                        break;
                    case 1:
                        accumulator = mixed + mixed;
                        break;
                    case 2:
                        accumulator = accumulator - rotated + (mixed - rotated);
                        break;
                    default:
                        accumulator -= (seed ^ rotated) + (rotated + cell);
                        break;
                }
                // seedState becomes the lowest set bit of a cell-dependent value XOR accumulator,
                // carrying each cell into the next.
                seedState = Integer.lowestOneBit(rotated - (cell * mixed ^ mixed >>> (rotated & 0x1f))) ^ accumulator;
            }
        }
        // The high word is (rotateLeft(accumulator, 13) - mixed) XOR seedState, and the low word
        // is accumulator as unsigned.
        return (long) (Integer.rotateLeft(accumulator, 13) - mixed ^ seedState) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Rebuilds map keys using another deterministic digest strategy.
     *
     * @param original map source.
     * @param prefix key prefix.
     * @return rehashed map.
     */
    public Map<String, String> hashMapKeysMix(Map<String, String> original, String prefix) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int ceiling = 482593941;
        int state = bitCount ^ 0x1cc3cc95;
        Map<String, String> rehashed = new LinkedHashMap<>();
        if (original == null) {
            return rehashed;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : original.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Before the key's hash is read, state scrambles itself with a seed shift and an
            // unsigned self-shift.
            state ^= (state << (seed & 0x1f)) + (state >>> (state & 0x1f));
            current += state * seed;
            // + binds tighter than &, so the selector is (state + current) & 3; only case 2 reads
            // keyHash, as a shift distance.
            int selector = state + current & 3;
            switch (selector) {
                case 0:
                    ceiling = ceiling * current ^ (state ^ seed);
                    break;
                case 1:
                    ceiling -= (ceiling - current) ^ ((state | current) ^ state & 0x216);
                    break;
                case 2:
                    state += state >> (keyHash & 0x1f);
                    break;
                default:
                    ceiling = state - ceiling;
                    ceiling -= (current | seed) ^ current & 0x1b4;
                    break;
            }
            ceiling = ceiling - Integer.rotateLeft(current, current & 0x1f) + (seed + current);
            // The suffix is (rotateLeft(ceiling, 23) + state) XOR current; as in the other
            // rebuilders, a repeated composite key overwrites the earlier value.
            String compositeKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(ceiling, 23) + state ^ current);
            rehashed.put(compositeKey, String.valueOf(entry.getValue()));
        }
        return rehashed;
    }

    /**
     * Returns deterministic mixed bytes derived from up to 32 of the supplied bytes.
     *
     * @param values source bytes.
     * @param iterations additional value mixed with the seed.
     * @return transformed bytes.
     */
    public byte[] mixBytes(byte[] values, int iterations) {
        int mixed = iterations ^ seed;
        int reverse = Integer.reverse(mixed);
        int accumulator = 482593477;
        int selector = reverse ^ 0x1cc3cac5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The output length matches the number of bytes read, at most 32.
        byte[] mixedBytes = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte current = values[index];
            int folded = accumulator + ((accumulator ^ seed) - Integer.rotateLeft(selector, seed & 0x1f));
            selector = mixed ^ folded;
            // The byte is sign-extended to int here, so 0xFF enters as -1, not 255.
            int cached = folded ^ ((selector | selector) ^ selector & 0x396) - (mixed - current);
            accumulator = cached + (mixed >>> (cached & 0x1f));
            mixed = (Integer.reverseBytes(accumulator) ^ accumulator) + (mixed ^ accumulator);
            // Two passes fold the byte into mixed and then set selector to accumulator * mixed.
            for (int pass = 0; pass < 2; pass++) {
                mixed ^= (selector + current) * 77 ^ seed + accumulator;
                selector = accumulator * mixed;
            }
            // The cast keeps only the low 8 bits: an int of 0x1FF becomes the byte -1.
            mixedBytes[index] = (byte) (Integer.rotateLeft(accumulator, 3) + selector ^ mixed);
        }
        return mixedBytes;
    }

    /**
     * Hashes characters from text with an explicit seed mixed into the stream.
     *
     * @param text text to inspect.
     * @param seedInput explicit seed component.
     * @return mixed hash value.
     */
    public int hashStringSeeded2(String text, int seedInput) {
        int assoc = seedInput ^ seed;
        int reverse = Integer.reverse(assoc);
        int branch = 482593625;
        int accumulator = reverse ^ 0x1cc3cb59;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int index = 0; index < length; index++) {
            char current = source.charAt(index);
            // The branch compares (branch | current) XOR (branch & 0x230) against assoc, which
            // starts as seedInput XOR seed.
            if (((branch | current) ^ branch & 0x230) > assoc) {
                accumulator += (accumulator + accumulator) * 551;
                assoc = (assoc ^ accumulator) + assoc * assoc;
            } else {
                assoc ^= Integer.lowestOneBit(accumulator) ^ branch;
            }
            // Three rounds cross-feed branch and accumulator, so each character's effect spreads
            // into both.
            for (int pass = 0; pass < 3; pass++) {
                branch += (Integer.lowestOneBit(branch) ^ accumulator) + (accumulator + branch) * 175;
                accumulator += branch - assoc;
            }
            // >> binds tighter than ^, so this is accumulator XOR (assoc shifted right by the
            // character's low five bits).
            int selector = accumulator ^ assoc >> (current & 0x1f);
            int rotateRight = Integer.rotateRight(selector, selector & 0x1f);
            int blended = rotateRight + (Integer.highestOneBit(current) ^ assoc ^ rotateRight - seed);
            int shift = branch & 0x1f;
            accumulator = blended ^ Integer.rotateRight(assoc, shift) + (assoc >> shift);
        }
        // The result is rotateLeft(branch, 24) XOR assoc XOR accumulator.
        return Integer.rotateLeft(branch, 24) ^ assoc ^ accumulator;
    }

    /**
     * Applies another integer mixing flow to the provided input.
     *
     * @param input integer to mix.
     * @return mixed integer.
     */
    public int mixIntTwice(int input) {
        int current = input ^ seed;
        int ceiling = Integer.reverseBytes(current) ^ 0x1cc3c9a6;
        int accumulator = ceiling + (ceiling ^ current ^ Integer.rotateRight(current, ceiling & 0x1f));
        int cached = 0x1cc3c9a6 ^ current * accumulator;
        int single = 1;
        // The post-decrement loop runs exactly once.
        while (single-- > 0) {
            int folded = accumulator - (cached ^ seed);
            accumulator = folded ^ folded - seed;
        }
        int pass = 3;
        // The do-while runs with pass equal to 3, 2 and 1; the signed test (current ^ pass) >
        // current picks the update.
        do {
            if ((current ^ pass) > current) {
                accumulator ^= accumulator * current ^ Integer.rotateRight(accumulator, cached & 0x1f);
            } else {
                accumulator += (current + accumulator) * 363 - (accumulator - cached);
            }
        } while (--pass > 0);
        // Groups as current XOR (rotateLeft(cached, 30) - ((current | cached) XOR (current &
        // 0x209))).
        return current ^ Integer.rotateLeft(cached, 30) - ((current | cached) ^ current & 0x209);
    }
}
