/*
 * Deterministic bit mixing over strings, ints, longs, doubles, bytes and int grids, all driven by
 * the public seed field. Every method copies seed into local accumulators, usually named state,
 * primaryHash and secondaryHash, then walks a capped prefix of its input: 32 elements, 16 by 16
 * grid cells, or 64 characters. Each element is folded into those locals with wrapping 32-bit
 * arithmetic, shifts and rotations. Results are built per element (arrays, lists, chunks, buckets,
 * histograms) or packed from the final accumulators into one int or long. No method writes a
 * field, so calls never affect each other and need no order; null arrays and strings are treated
 * as empty.
 */
package hashing20;

import app.hash101.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 * Every routine caps the number of input elements it reads.
 */
public final class MixHasher4 {

    /**
     * Every method reads this at entry and most read it again inside their loops, so changing it
     * between calls changes every result, while an unchanged seed makes repeated calls return
     * equal output. Shift and rotate distances taken from it are masked with 0x1F, so only its low
     * five bits matter in those places.
     */
    public int seed = 471187;
    public final long salt;

    public MixHasher4() {
        salt = 842169785L;
    }

    /**
     * Mixes up to 64 characters, read from the end, into printable characters.
     *
     * @param text input
     * @return output
     */
    public String mixText(final String text) {
        // The three accumulators start from seed alone: state as seed, primaryHash as the
        // byte-reversed seed xored with a constant, secondaryHash as a constant. Equal text under
        // an equal seed therefore always gives equal output.
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170204;
        int primaryHash = reversedSeed ^ 0x32327f5c;
        final String input = text != null ? text : "";
        // Only the first 64 characters are read, and charAt(limit - 1 - index) walks that prefix
        // backwards. For a 100-character string the first character processed is index 63 and the
        // last is index 0, and characters 64 to 99 have no effect. Null becomes the empty string,
        // which yields an empty result.
        final int limit = Math.min(input.length(), 64);
        final StringBuilder output = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final int charValue = input.charAt(limit - 1 - index);
            final int shiftAmount = state & 0x1F;
            // Java precedence makes this secondaryHash ^ ((secondaryHash << shiftAmount) ^ (state
            // ^ seed)). The next line parses as combined - ((combined | seed) ^ (combined &
            // 0x12a)), because & binds tighter than ^.
            final int combined = secondaryHash ^ (secondaryHash << shiftAmount ^ (state ^ seed));
            secondaryHash = combined - ((combined | seed) ^ combined & 0x12a);
            // The selector is the two low bits of state rotated by seed's low five bits. Cases 0
            // and 2 fold the character into secondaryHash, while cases 1 and 3 update state from
            // the accumulators alone, so whether a character enters the mix directly depends on
            // the state when it is reached.
            final int branch = Integer.rotateLeft(state, seed & 0x1F) & 0x3;

            switch (branch) {
                case 0:
                    secondaryHash -= (Integer.reverse(charValue) ^ state) - ((state | state) ^ state & 4);
                    break;
                case 1:
                    state += state + secondaryHash;
                    break;
                case 2:
                    secondaryHash -= (secondaryHash ^ state) + (charValue ^ state);
                    break;
                case 3:
                    state = ((seed | primaryHash) ^ primaryHash & 0x1fc) - (state >> shiftAmount);
                    break;
                default:
                    state = state & 0x3d2 ^ (charValue | state) ^ Integer.rotateRight(state, shiftAmount);
            }

            // primaryHash absorbs state and an arithmetic shift of secondaryHash on every
            // character, so each emitted character depends on the whole mix history up to that
            // point.
            primaryHash -= state - seed + (secondaryHash >> (seed & 0x1F));
            // Masking with 0x3F gives 0..63, and adding 32 maps that onto ' ' (32) through '_'
            // (95). For example, a masked value of 33 produces 'A' (65). One output character is
            // appended per input character, so the result length equals limit.
            output.append((char) (((Integer.rotateLeft(secondaryHash, 5) ^ state ^ primaryHash) & 0x3F) + 32));
        }
        return output.toString();
    }

    /**
     * Applies a few symbolic mixes to an integer.
     *
     * @param value input integer
     * @return output integer
     */
    public int mixInt(int value) {
        // All arithmetic here wraps silently on overflow, so any int, including Integer.MIN_VALUE,
        // is accepted and nothing throws. value enters through hashPart here and again in
        // transform and in the final rotation distance.
        int hashPart = seed ^ value;
        int accumulator = Integer.bitCount(hashPart) ^ 0x32327ded;
        // This comparison is signed. When the byte-reversed seed xored with accumulator is at
        // least hashPart, accumulator is rebuilt from itself and seed; otherwise hashPart is
        // widened with seed bits. Which path runs therefore depends on both seed and value.
        if ((Integer.reverseBytes(seed) ^ accumulator) >= hashPart) {
            final int flipped = accumulator ^ (seed ^ 0x32327ded);
            accumulator = flipped + (flipped ^ 0x32327ded);
        } else {
            hashPart += (seed | accumulator) ^ accumulator & 0x3be;
        }
        // Integer.lowestOneBit keeps only the lowest set bit of hashPart, e.g. 12 gives 4, and 0
        // gives 0.
        final int adjusted = accumulator - (Integer.lowestOneBit(hashPart) ^ 0x32327ded);
        // hashPart - hashPart * value equals hashPart * (1 - value) in wrapping arithmetic, so a
        // value of 1 makes transform 0 and the following shift distance 0.
        final int transform = hashPart - hashPart * value;
        // This parses as transform ^ ((seed ^ adjusted) + (constant >> (transform & 0x1F))),
        // because addition binds before xor. The shift is arithmetic, so a negative constant would
        // fill with ones.
        final int mixed = transform ^ (seed ^ adjusted) + (842169837 >> (transform & 0x1F));
        // This parses as (rotateLeft(...) + adjusted) ^ mixed. The inner right-rotation distance
        // is value's low five bits, so values differing by a multiple of 32 rotate identically,
        // although they still differ elsewhere in the mix.
        return Integer.rotateLeft(Integer.rotateRight(mixed, value & 0x1F) + (842169837 - value), 14) + adjusted ^ mixed;
    }

    /**
     * Buckets up to 32 values by a hash-derived bucket id in the range 0..6.
     *
     * @param values input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] values) {
        // The accumulators carry across elements, and no step before the bucket id reads current.
        // The bucket an element lands in is therefore fixed by its position and the seed; its own
        // value only shapes what is stored.
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170256;
        int primaryHash = reversedSeed ^ 0x32327f90;
        // At most the first 32 values are used. A null array gives limit 0 and an empty map.
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates bucket ids in ascending order. Only ids that received at least one
        // value appear as keys, so the map can have fewer than seven entries.
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            state ^= state ^ secondaryHash;
            secondaryHash ^= secondaryHash * primaryHash;
            primaryHash -= (state + secondaryHash) * 647;
            // primaryHash ^= seed + primaryHash runs twice, and each pass reads the value the
            // previous pass left.
            for (int round = 0; round < 2; round++) {
                primaryHash ^= seed + primaryHash;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 7 never sees a negative dividend
            // and the id is 0..6. For example, a mixed value of -1 becomes 2147483647, whose
            // remainder mod 7 is 1.
            final int bucketId = ((Integer.rotateLeft(secondaryHash, 31) - primaryHash ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            // Each bucket stores current xored with the running primaryHash, not the original
            // value. Within a bucket, values keep the order in which their input positions were
            // visited.
            bucket.add(current ^ primaryHash);
        }
        return buckets;
    }

    /**
     * Splits up to 64 characters, read from the end, into hash-sized chunks.
     *
     * @param text input text
     * @return list of chunks
     */
    public List<String> chunkString(final String text) {
        // Only state and primaryHash evolve here, both derived from seed at entry.
        int state = seed;
        int primaryHash = Integer.reverse(state) ^ 0x32327ea3;
        final String input = text != null ? text : "";
        // The first 64 characters are read backwards, as in mixText, and each chunk receives
        // characters in that reversed order. For input "abc" the chunks concatenate to "cba",
        // never to "abc".
        final int limit = Math.min(input.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final int charValue = input.charAt(limit - 1 - index);
            // By precedence this is ((primaryHash | state) ^ (primaryHash & 0x95)) > state, a
            // signed test. It chooses between subtracting a constant-derived term from state and
            // growing state by a shift and a multiply. Neither branch reads the character.
            if (((primaryHash | state) ^ primaryHash & 0x95) > state) {
                state -= (primaryHash | 0x32327ea3) ^ 0x203;
            } else {
                state += (state << (primaryHash & 0x1F)) + (state + state) * 271;
            }
            Integer.rotateLeft(842170019, charValue & 0x1F);
            // This parses as (0x32327ea3 | state) ^ (state & 0x1dc). Its low five bits then become
            // the shift distance for state on the next line.
            final int masked = (0x32327ea3 | state) ^ state & 0x1dc;
            primaryHash = state << (masked & 0x1F) ^ (Integer.lowestOneBit(seed) ^ masked);
            current = current.append((char) charValue);
            // A chunk closes when the two low bits of the mixed word are both zero. The character
            // is only appended, never mixed in, so cut positions depend on seed and position
            // alone, not on text content.
            if (((Integer.rotateLeft(842170019, 22) ^ state ^ primaryHash) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk, so no chunk is ever empty. Empty or
        // null input yields an empty list rather than a list holding an empty string.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produces a list of up to 64 longs by applying a hash loop.
     *
     * @param count number of items
     * @return list of long values
     */
    public List<Long> generateLongs(int count) {
        // The raw count, not the clamped loopCount, is xored into hashPart. Counts of 64 and 100
        // therefore both give 64 elements, but with different values.
        int hashPart = seed ^ count;
        final int reversedHash = Integer.reverseBytes(hashPart);
        int secondaryHash = 842170766;
        int primaryHash = reversedHash ^ 0x3232818e;
        final List<Long> results = new ArrayList<>();
        // Negative counts produce an empty list, and anything above 64 is capped at 64.
        final int loopCount = Math.min(64, Math.max(0, count));
        for (int index = 0; index < loopCount; index++) {
            // reverseIndex runs from loopCount - 1 down to 0 and is the only per-iteration input.
            // Element i therefore depends on the total count as well as on i, so the first element
            // of a 3-long list differs from that of a 5-long list.
            final int reverseIndex = loopCount - 1 - index;
            int mixValue = hashPart - ((primaryHash >> (reverseIndex & 0x1F)) - (Integer.reverse(reverseIndex) ^ hashPart));
            // In four rounds, mixValue and primaryHash feed into each other. The rotation
            // distances come from their own current low five bits, so they change from round to
            // round.
            for (int depth = 0; depth < 4; depth++) {
                mixValue -= (primaryHash | mixValue) ^ primaryHash & 0x1f4;
                primaryHash -= Integer.rotateLeft(secondaryHash, primaryHash & 0x1F)
                        + Integer.rotateRight(secondaryHash, mixValue & 0x1F);
            }
            final int shifted;
            // This is a signed test that holds unless adding reverseIndex wraps the sum below
            // reverseIndex. With reverseIndex 0 it reduces to secondaryHash >= 0.
            if (secondaryHash + reverseIndex >= reverseIndex) {
                shifted = mixValue << (primaryHash & 0x1F);
            } else {
                shifted = secondaryHash * mixValue ^ (Integer.reverse(secondaryHash) ^ mixValue);
            }
            secondaryHash = shifted - (mixValue ^ shifted);
            final int folded = mixValue ^ primaryHash;
            final int rotated = Integer.rotateRight(primaryHash, secondaryHash & 0x1F) - (folded + secondaryHash);
            hashPart = (rotated >> (rotated & 0x1F)) + rotated;
            // The high 32 bits combine a rotation of secondaryHash with primaryHash and hashPart,
            // as (rotateLeft - primaryHash) ^ hashPart. The cast to long comes before the shift,
            // so no bits are lost. The mask on the next line keeps secondaryHash's sign extension
            // out of the high half: a secondaryHash of -1 contributes only 0x00000000FFFFFFFFL.
            long packed = ((long) (Integer.rotateLeft(secondaryHash, 30) - primaryHash ^ hashPart)) << 32;
            packed ^= secondaryHash & 0xFFFFFFFFL;
            results.add(packed);
        }
        return results;
    }

    /**
     * Produces hash-mixed ints from up to 32 values and sorts them.
     *
     * @param values input values
     * @param descending sort direction flag
     * @return sorted array
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // state stays equal to seed for the whole call. primaryHash and secondaryHash carry across
        // elements, so each output also depends on all earlier inputs. primaryHash starts from the
        // bit count of seed, which lies in 0..32.
        final int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842170061;
        int primaryHash = bitCount ^ 0x32327ecd;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[limit];

        for (int index = 0; index < limit; index++) {
            // Each input enters only as an unsigned shift distance, primaryHash >>> (values[index]
            // & 0x1F). Just its low five bits count, so at the same position, inputs 1 and 33 are
            // mixed identically.
            final int mixed = (primaryHash + secondaryHash) * 643 + (primaryHash >>> (values[index] & 0x1F));
            final int blended = secondaryHash
                    - (Integer.rotateLeft(mixed, secondaryHash & 0x1F) + ((mixed | secondaryHash) ^ mixed & 0xde));
            primaryHash = mixed - (mixed - state ^ blended + blended);
            int rolling = blended - (state >> (state & 0x1F));
            for (int depth = 0; depth < 3; depth++) {
                // The test compares rolling, unsigned-shifted by its own low five bits, against
                // the round number 0..2. Either branch folds state and primaryHash back into
                // rolling.
                if (rolling >>> (rolling & 0x1F) != depth) {
                    rolling += state + primaryHash - seed * state;
                } else {
                    rolling ^= rolling - state - (state ^ primaryHash);
                }
            }
            // This parses as rolling ^ (state + state).
            secondaryHash = rolling ^ state + state;
            // The array is filled in input order before sorting, so after the sort a value's
            // position no longer tells which input produced it.
            result[index] = Integer.rotateLeft(secondaryHash, 3) ^ state ^ primaryHash;
        }

        // selection sort
        for (int outer = 0; outer < limit; outer++) {
            int target = outer;
            for (int inner = outer + 1; inner < limit; inner++) {
                // This is a signed comparison. With descending set, the largest value moves to the
                // front. For at most 32 elements the nested loops make at most 32 * 31 / 2 = 496
                // comparisons. Because strict < or > is used, an equal later value never replaces
                // the current target.
                if (descending ? result[inner] > result[target] : result[inner] < result[target]) {
                    target = inner;
                }
            }
            // The swap also runs when target equals outer, which leaves the array unchanged.
            final int swapped = result[outer];
            result[outer] = result[target];
            result[target] = swapped;
        }
        return result;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a hash-derived hex digit.
     *
     * @param inputs input strings
     * @return count map
     */
    public Map<String, Integer> countTagged(String[] inputs) {
        // The accumulators persist across strings. The same string at two positions usually gets
        // different tags and is therefore counted under two different keys.
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842170360;
        int primaryHash = reversedSeed ^ 0x32327ff8;
        // At most 32 strings are read. A null array gives an empty map.
        final int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        // A LinkedHashMap keeps keys in the order they were first inserted, so iteration follows
        // first appearance in the input.
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            final String current = inputs[index];
            // The string's hashCode enters only as an unsigned shift distance for state, so just
            // its low five bits matter. A null string uses distance 0, and state >>> 0 is state
            // itself, so state doubles.
            state += state >>> ((current == null ? 0 : current.hashCode()) & 0x1F);
            for (int round = 0; round < 4; round++) {
                // state does not change inside this loop, so the four rounds add (state + state) *
                // 265 to primaryHash four times, in wrapping arithmetic.
                primaryHash += (state + state) * 265;
            }
            primaryHash = primaryHash - (primaryHash * secondaryHash ^ state - secondaryHash) - (seed + secondaryHash);
            for (int round = 0; round < 3; round++) {
                // In three rounds, secondaryHash is rebuilt from primaryHash and state, then
                // primaryHash absorbs a rotation of state and the new secondaryHash.
                secondaryHash = primaryHash - state + (state + state);
                primaryHash += Integer.rotateRight(state, primaryHash & 0x1F) + (secondaryHash - primaryHash);
            }
            // The tag is the hex form of a value in 0..31, so it is one digit ('0'..'f') or two
            // ('10'..'1f'). Because tag length varies, a trimmed "a1" tagged "0" and a trimmed "a"
            // tagged "10" both give the key "a10" and share one count. Null strings contribute an
            // empty prefix, so their key is the tag alone.
            final String derived = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(secondaryHash, 28) + primaryHash ^ state) & 0x1F);
            final Integer count = counts.get(derived);
            // total is 1 for a new key and the stored count plus one otherwise, so every value in
            // the map is at least 1.
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(derived, total);
        }
        return counts;
    }

    /**
     * Scrambles an integer using a hash.
     *
     * @param value input
     * @return output
     */
    public int scrambleInt(int value) {
        // There is no loop. One branch, picked by the two low bits of mixed, adjusts one quantity,
        // and three derived values are then combined into the result.
        final int hashPart = seed ^ value;
        final int seededHash = Integer.bitCount(hashPart);
        int secondaryHash = 842170464;
        int primaryHash = seededHash ^ 0x32328060;
        int mixed = hashPart ^ ((0x32328060 | primaryHash) ^ 0x20);

        // The selector is mixed's two low bits, so exactly one of cases 0 to 3 runs.
        switch (Integer.rotateRight(mixed, 0) & 0x3) {
            case 0:
                // Only case 0 replaces secondaryHash, using value and the square of mixed. The
                // other cases leave it at its constant start.
                secondaryHash = 842170464 - value - mixed * mixed;
                break;
            case 1:
                mixed += 1280466016 - seed;
                break;
            case 2:
                mixed += mixed;
                break;
            case 3:
                primaryHash += primaryHash >>> (mixed & 0x1F);
                break;
            default:
                primaryHash -= (mixed + mixed) * 239;
        }

        // This parses as secondaryHash ^ (primaryHash >> (value & 0x1F)). The shift binds first
        // and is arithmetic, so a negative primaryHash fills the vacated high bits with ones.
        final int shifted = secondaryHash ^ primaryHash >> (value & 0x1F);
        // This parses as value ^ primaryHash ^ (primaryHash + mixed).
        final int folded = value ^ primaryHash ^ primaryHash + mixed;
        final int blended = mixed ^ ((shifted | folded) ^ shifted & 0x2f0);
        // folded is added to a difference built from blended and a self-rotated shifted, and the
        // sum is xored with blended ^ rotateLeft(shifted, 18). Here + and - bind before ^.
        return folded + (blended + blended - Integer.rotateLeft(shifted, shifted & 0x1F))
                ^ (blended ^ Integer.rotateLeft(shifted, 18));
    }

    /**
     * Builds a 13-bin histogram from up to 64 characters, read from the end.
     *
     * @param text input text
     * @return histogram array
     */
    public int[] histogramByHash(final String text) {
        int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842170356;
        int primaryHash = bitCount ^ 0x32327ff4;
        final String input = text != null ? text : "";
        // As in mixText, the first 64 characters are read backwards, and null or empty text
        // returns thirteen zero bins.
        final int limit = Math.min(input.length(), 64);
        // All bins start at 0. Each processed character adds 1 to 4 to exactly one bin, so the bin
        // total lies between limit and 4 * limit; a 10-character text totals 10 to 40.
        final int[] bins = new int[13];
        for (int index = 0; index < limit; index++) {
            final int charValue = input.charAt(limit - 1 - index);
            for (int depth = 0; depth < 4; depth++) {
                // This signed comparison tests a rotated secondaryHash against the round number
                // 0..3. secondaryHash and primaryHash stay fixed across the four rounds; only
                // state changes.
                if (Integer.rotateRight(secondaryHash, seed & 0x1F) < depth) {
                    state ^= secondaryHash * secondaryHash;
                } else {
                    state += state ^ primaryHash;
                }
            }
            final int baseValue = state - (primaryHash + primaryHash + (secondaryHash - secondaryHash));
            // This is the only step that reads the character. Expanded, it sets secondaryHash to
            // charValue + (secondaryHash ^ baseValue).
            secondaryHash -= secondaryHash - charValue - (secondaryHash ^ baseValue);
            state = baseValue ^ secondaryHash >> (primaryHash & 0x1F);
            // primaryHash is rebuilt from the bit-reversed seed and the new state for each
            // character, so its previous value survives only through state.
            primaryHash = Integer.reverse(seed) ^ state;
            // The sign bit is cleared before % 13, so the index is 0..12; a mixed value of -1
            // becomes 2147483647 and lands in bin 10. The increment is primaryHash's low two bits
            // plus one, so low bits of 3 add 4.
            bins[((Integer.rotateLeft(secondaryHash, 30) ^ state ^ primaryHash) & 0x7fffffff) % 13] += (primaryHash & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes up to 32 bytes into a byte array.
     *
     * @param buffer input bytes
     * @param variant hash variant
     * @return output bytes
     */
    public byte[] mixBytes(byte[] buffer, int variant) {
        // variant enters only here, xored with seed. The same bytes with different variants start
        // from different hashPart and primaryHash values.
        int hashPart = variant ^ seed;
        int primaryHash = 0x3232814d ^ Integer.reverseBytes(hashPart);
        // At most 32 bytes are read, and the result has exactly limit bytes, so longer buffers are
        // cut to their first 32.
        final int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        final byte[] result = new byte[limit];

        for (int index = 0; index < limit; index++) {
            // The byte is sign-extended when used in int arithmetic, so 0xFF counts as -1 and
            // current & 0x1F gives 31.
            final byte current = buffer[index];
            final int stepped = hashPart - (hashPart + current) * 895;
            int weighted = (seed + stepped) * 293 - (primaryHash - stepped);
            final int spread = stepped ^ (primaryHash >>> (current & 0x1F)) - (stepped + stepped) * 677;
            // This is a signed comparison of weighted * primaryHash against weighted. The product
            // can wrap, and wrapping can decide which branch runs.
            if (weighted * primaryHash >= weighted) {
                hashPart = spread ^ Integer.rotateRight(primaryHash, primaryHash & 0x1F)
                        - ((primaryHash | spread) ^ primaryHash & 0x10e);
            } else {
                hashPart = spread + ((Integer.reverseBytes(1) ^ weighted) + ((seed | primaryHash) ^ primaryHash & 0x75));
            }
            // This parses as (hashPart + primaryHash) & 3, since + binds tighter than &. Selector
            // 3 falls to the default branch.
            switch (hashPart + primaryHash & 0x3) {
                case 0:
                    primaryHash += (current ^ primaryHash) + (weighted + primaryHash) * 15;
                    break;
                case 1:
                    primaryHash = Integer.rotateLeft(primaryHash, weighted & 0x1F);
                    break;
                case 2:
                    // This parses as weighted -= (weighted - current) ^ (hashPart + weighted).
                    weighted -= weighted - current ^ hashPart + weighted;
                    break;
                default:
                    hashPart ^= hashPart + weighted + (hashPart + hashPart);
            }
            // The cast to byte keeps the low eight bits of the mixed int, e.g. 0x1234 stores 0x34.
            result[index] = (byte) (Integer.rotateLeft(weighted - primaryHash * weighted, 29) ^ hashPart ^ primaryHash);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     *
     * @param values input doubles
     * @return transformed array
     */
    public double[] mixDoubles(double[] values) {
        // state stays equal to seed. Only primaryHash and secondaryHash carry from one element to
        // the next.
        final int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842170474;
        int primaryHash = bitCount ^ 0x3232806a;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final double[] result = new double[limit];

        for (int index = 0; index < limit; index++) {
            // codes is filled afresh for every element and is read in index order by the
            // four-stage loop below.
            final int[] codes = new int[4];
            // Only the low 32 bits of the double's IEEE bit pattern are kept. Values whose low
            // mantissa word is zero, such as 1.0, 0.5 and 2.0, all give 0 here.
            final int combined = (int) Double.doubleToLongBits(values[index]);
            secondaryHash = (secondaryHash ^ ((state + primaryHash) * 825 ^ state << (combined & 0x1F)))
                    - (Integer.reverseBytes(seed) ^ primaryHash) ^ ((combined | state) ^ state & 0xe8);
            codes[0] = (secondaryHash | primaryHash) ^ secondaryHash & 0x9a;
            codes[1] = state >> (primaryHash & 0x1F);
            codes[2] = state + secondaryHash;
            codes[3] = seed * state;
            // Each stage subtracts secondaryHash - codes[stage] + (primaryHash - seed).
            // primaryHash changes four times, using codes computed before the loop from the values
            // at that point.
            for (int stage = 0; stage < 4; stage++) {
                primaryHash -= secondaryHash - codes[stage] + (primaryHash - seed);
            }
            // The multiplier ((mixed & 0x7f) + 1) lies in 1..128, and the divisor |primaryHash| +
            // 1 is at least 1. abs is taken after widening to double, so Integer.MIN_VALUE becomes
            // 2147483648.0 without overflow. For example, input 2.0 with masked value 3 and
            // primaryHash -1 gives 2.0 * 4 / 2 = 4.0. NaN stays NaN, infinities stay infinite, and
            // signed zeros keep their sign.
            result[index] = values[index] * (((Integer.rotateLeft(secondaryHash, 17) ^ state ^ primaryHash) & 0x7f) + 1.0)
                    / (Math.abs((double) primaryHash) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 64 characters, read from the end, together with a value.
     *
     * @param text input text
     * @param value seed input
     * @return hashed value
     */
    public int hashStringWithSeed(final String text, int value) {
        // value is folded in through hashPart before any character is read. Empty or null text
        // therefore still returns a result that depends on value and seed.
        int hashPart = value ^ seed;
        final int bitCount = Integer.bitCount(hashPart);
        int secondaryHash = 842170329;
        int primaryHash = bitCount ^ 0x32327fd9;
        final String input = text != null ? text : "";
        // Only the first 64 characters count, read backwards as in mixText.
        final int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            final int charValue = input.charAt(limit - 1 - index);
            int shifted = primaryHash >>> (hashPart & 0x1F);
            // This is a signed comparison. When it holds, primaryHash and hashPart both absorb the
            // character; otherwise only the local shifted is recomputed, and the inner loop does
            // the remaining mixing.
            if (shifted + charValue > hashPart) {
                primaryHash ^= (shifted + shifted) * 337;
                hashPart += hashPart + charValue ^ (hashPart + shifted) * 369;
            } else {
                shifted = (primaryHash >>> (seed & 0x1F)) - (hashPart >> (charValue & 0x1F));
            }
            // round counts 4 down to 1. The else branch shifts shifted by round and adds (hashPart
            // + round) * 51, so each round contributes differently.
            for (int round = 4; round > 0; round--) {
                if (((primaryHash | shifted) ^ primaryHash & 0x136) > shifted) {
                    primaryHash = (shifted + hashPart) * 779;
                } else {
                    hashPart = (shifted >> (round & 0x1F)) + (hashPart + round) * 51;
                }
            }
            // secondaryHash is recomputed from shifted, primaryHash and seed without reading its
            // old value. Only its value after the last character reaches the result.
            secondaryHash = shifted - (Integer.rotateRight(primaryHash, charValue & 0x1F) + (seed ^ shifted));
            hashPart ^= Integer.bitCount(charValue) ^ primaryHash ^ seed * primaryHash;
        }
        // This parses as (rotateLeft(secondaryHash, 11) - primaryHash) ^ hashPart.
        return Integer.rotateLeft(secondaryHash, 11) - primaryHash ^ hashPart;
    }

    /**
     * Scrambles an integer in two loop passes.
     *
     * @param input original input
     * @return transformed value
     */
    public int scrambleTwice(int input) {
        final int baseHash = seed ^ input;
        Integer.bitCount(baseHash);
        // baseHash - baseHash * seed equals baseHash * (1 - seed) in wrapping arithmetic, so a
        // seed of 1 starts primaryHash at 0.
        int primaryHash = baseHash - baseHash * seed;
        // This parses as (constant << (seed & 0x1F)) ^ (primaryHash - input).
        int secondaryHash = 842170682 << (seed & 0x1F) ^ primaryHash - input;
        // flip is computed once and stays fixed through both loops and the final expression.
        final int flip = (Integer.lowestOneBit(842170682) ^ 0x3232813a) - (primaryHash - secondaryHash) ^ 0x3232813a;

        for (int round = 0; round < 3; round++) {
            // This parses as primaryHash += (flip | input) ^ (flip & 0x8b). flip and input do not
            // change, so the same term is added three times.
            primaryHash += (flip | input) ^ flip & 0x8b;
            // Each round xors secondaryHash with seed's lowest set bit and adds the result to
            // secondaryHash, so the update reads the value the previous round left.
            secondaryHash += Integer.lowestOneBit(seed) ^ secondaryHash;
        }

        for (int round = 0; round < 2; round++) {
            // This parses as primaryHash += (primaryHash * primaryHash) ^
            // rotateLeft(secondaryHash, flip & 0x1F). The squaring uses the value the previous
            // round left.
            primaryHash += primaryHash * primaryHash ^ Integer.rotateLeft(secondaryHash, flip & 0x1F);
        }

        // This parses as (rotateLeft(flip, 3) - secondaryHash) ^ (primaryHash - flip *
        // primaryHash).
        return Integer.rotateLeft(flip, 3) - secondaryHash ^ primaryHash - flip * primaryHash;
    }

    /**
     * Converts up to 32 ints into a running mixed long array.
     *
     * @param buffer input values
     * @return hashed longs
     */
    public long[] mixToLongs(int[] buffer) {
        int state = seed;
        final int seededHash = Integer.bitCount(state);
        int secondaryHash = 842169956;
        int primaryHash = seededHash ^ 0x32327e64;
        final int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        final long[] result = new long[limit];
        // accumulator is a running value. result[i] holds it after element i, so it depends on
        // elements 0..i, and the last slot reflects the whole processed prefix.
        long accumulator = 0L;

        for (int index = 0; index < limit; index++) {
            final int current = buffer[index];
            // This parses as (state + primaryHash) & 3. Case 0 replaces state, case 1 rebuilds
            // primaryHash from the current value, and selectors 2 and 3 share the default, which
            // subtracts the current value's lowest set bit mixed with secondaryHash.
            switch (state + primaryHash & 0x3) {
                case 0:
                    state = secondaryHash << (secondaryHash & 0x1F);
                    break;
                case 1:
                    primaryHash = (secondaryHash + secondaryHash) * 735 + current * secondaryHash;
                    break;
                default:
                    primaryHash -= Integer.lowestOneBit(current) ^ secondaryHash;
            }

            int mixed = state + ((secondaryHash + secondaryHash) * 517 ^ ((primaryHash | primaryHash) ^ primaryHash & 0x20e));
            // round runs 1 then 0, so mixed is xored with primaryHash >> 1 and then with
            // primaryHash itself, while secondaryHash is reduced twice.
            for (int round = 1; round >= 0; round--) {
                secondaryHash -= Integer.rotateRight(primaryHash, seed & 0x1F) + (secondaryHash + primaryHash);
                mixed ^= primaryHash >> (round & 0x1F);
            }
            state = mixed ^ (secondaryHash ^ secondaryHash ^ ((mixed | mixed) ^ mixed & 0x20d));
            final int folded = primaryHash
                    + (Integer.bitCount(primaryHash) ^ primaryHash ^ ((secondaryHash | primaryHash) ^ secondaryHash & 0x1b7));
            // This parses as (folded + folded) * 887 - ((folded | secondaryHash) ^ (secondaryHash
            // & 0x13c)).
            primaryHash = (folded + folded) * 887 - ((folded | secondaryHash) ^ secondaryHash & 0x13c);
            // This parses as accumulator -= ((long) (...) << 32) ^ (secondaryHash & 0xffffffffL).
            // The shifted high word and the unsigned low word are joined first and then subtracted
            // as one long, so a borrow from the low half can reach the high half.
            accumulator -= (long) (Integer.rotateLeft(secondaryHash, 22) + primaryHash ^ state) << 32
                    ^ secondaryHash & 0xffffffffL;
            result[index] = accumulator;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last first, into a single mixed long.
     *
     * @param inputs input longs
     * @return hashed long
     */
    public long foldLongs(long[] inputs) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842169903;
        int primaryHash = reversedSeed ^ 0x32327e2f;
        // At most 32 values are read, and a null array leaves the accumulators at their
        // seed-derived start.
        final int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int index = 0; index < limit; index++) {
            // The prefix is read backwards: values[limit - 1] first and values[0] last. With 40
            // values, index 31 is processed first and indexes 32 to 39 are ignored.
            final long current = inputs[limit - 1 - index];
            // This xors the high and low 32-bit halves, the same folding Long.hashCode uses. For
            // example, 0x0000000100000001L folds to 0.
            final int combined = (int) (current ^ current >>> 32);

            // These four stages rebuild secondaryHash and state from each other and from
            // primaryHash, without reading the element.
            for (int stage = 0; stage < 4; stage++) {
                secondaryHash = state - primaryHash;
                state += (state << (seed & 0x1F)) - (Integer.reverseBytes(primaryHash) ^ secondaryHash);
            }

            final int shiftAmount = primaryHash & 0x1F;
            secondaryHash += Integer.rotateLeft(state, shiftAmount);
            // The selector is ((state | primaryHash) ^ (state & 0x31b)) & 3. Only the default
            // branch, taken for selector 3, reads combined, so an element's bits reach the
            // accumulators only when that selector comes up.
            switch (((state | primaryHash) ^ state & 0x31b) & 0x3) {
                case 0:
                    secondaryHash = secondaryHash + seed - (secondaryHash - seed);
                    break;
                case 1:
                    state ^= Integer.rotateRight(state, state & 0x1F);
                    break;
                case 2:
                    secondaryHash -= state + seed - Integer.rotateRight(state, seed & 0x1F);
                    break;
                default:
                    secondaryHash -= Integer.reverse(combined) ^ primaryHash ^ primaryHash >> shiftAmount;
            }

            primaryHash = primaryHash * state - ((state | state) ^ state & 0x179);
        }
        // The high half is (rotateLeft(secondaryHash, 13) ^ state ^ primaryHash) and the low half
        // is secondaryHash as an unsigned 32-bit value. The mask keeps sign extension out of the
        // high half.
        return (long) (Integer.rotateLeft(secondaryHash, 13) ^ state ^ primaryHash) << 32 ^ secondaryHash & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     *
     * @param buffer input doubles
     * @return output doubles
     */
    public double[] scaleDoubles(double[] buffer) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842169878;
        int primaryHash = reversedSeed ^ 0x32327e16;
        final int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        final double[] result = new double[limit];

        for (int item = 0; item < limit; item++) {
            // As in mixDoubles, only the low 32 bits of the IEEE pattern are kept, so 1.0 and 2.0
            // both give 0.
            final int bits = (int) Double.doubleToLongBits(buffer[item]);
            int weighted = state * primaryHash + secondaryHash * bits;
            final int offset = primaryHash
                    + ((Integer.reverse(seed) ^ secondaryHash) - Integer.rotateRight(secondaryHash, seed & 0x1F));
            // In three rounds, secondaryHash and weighted absorb the element's bits and offset.
            // weighted is multiplied by (1 + offset) each round, so an offset of -1 sets it to 0.
            for (int round = 0; round < 3; round++) {
                secondaryHash = secondaryHash - bits ^ (Integer.highestOneBit(offset) ^ weighted);
                weighted += weighted * offset;
            }
            secondaryHash ^= secondaryHash + weighted;
            state = weighted + weighted * secondaryHash;
            primaryHash = offset ^ secondaryHash + offset;
            // The multiplier lies in 1..128 and the divisor is at least 1, computed as in
            // mixDoubles but from this method's accumulators.
            result[item] = buffer[item] * (((Integer.rotateLeft(secondaryHash, 28) - primaryHash ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) primaryHash) + 1.0);
        }
        return result;
    }

    /**
     * Generates up to 64 longs from a hash loop.
     *
     * @param limit how many values to generate
     * @return list of longs
     */
    public List<Long> generateLongSeq(int limit) {
        // The raw limit argument, not the clamped total, is xored into hashPart, so limits of 64
        // and 80 give equally long lists with different values.
        int hashPart = seed ^ limit;
        final int reversedHash = Integer.reverse(hashPart);
        int secondaryHash = 842169979;
        int primaryHash = reversedHash ^ 0x32327e7b;
        final List<Long> result = new ArrayList<>();
        // Negative limits give an empty list, and the length is capped at 64.
        final int total = Math.min(64, Math.max(0, limit));
        for (int index = 0; index < total; index++) {
            // reverseIndex counts down from total - 1 to 0, so the first generated value sees the
            // largest index.
            final int reverseIndex = total - 1 - index;
            final int offset = secondaryHash - (hashPart * seed - (primaryHash - seed));
            int remixVar = offset & 0x177 ^ (offset | seed) ^ hashPart - seed;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds subtracts (primaryHash + reverseIndex) * 313 from
                // remixVar, then doubles hashPart's influence by adding hashPart ^ remixVar to it.
                remixVar -= (primaryHash + reverseIndex) * 313;
                hashPart += hashPart ^ remixVar;
            }
            final int[] codes = new int[4];
            final int highBit = Integer.highestOneBit(remixVar) ^ hashPart;
            final int doubled = hashPart + hashPart;
            // This parses as highBit ^ (doubled * 445), because multiplication binds before xor.
            primaryHash = highBit ^ doubled * 445;
            codes[0] = doubled * 27;
            codes[1] = seed + hashPart;
            codes[2] = primaryHash + primaryHash;
            codes[3] = hashPart - primaryHash;
            // The four codes are subtracted in index order, each xored with the new primaryHash,
            // so hashPart ends up depending on all of them.
            for (int stage = 0; stage < 4; stage++) {
                hashPart -= codes[stage] ^ primaryHash;
            }
            secondaryHash = remixVar + (Integer.reverseBytes(primaryHash) ^ remixVar);
            // The high half is (rotateLeft(secondaryHash, 14) ^ hashPart ^ primaryHash) and the
            // low half is the unsigned secondaryHash.
            result.add(Long.valueOf((long) (Integer.rotateLeft(secondaryHash, 14) ^ hashPart ^ primaryHash) << 32
                    ^ secondaryHash & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into a single long; null rows are skipped.
     *
     * @param grid input grid
     * @return hashed long
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842169960;
        int primaryHash = reversedSeed ^ 0x32327e68;
        // At most the first 16 rows are read, and a null grid returns the packed seed-derived
        // start values.
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            final int[] values = grid[row];
            // A null row is skipped without touching the accumulators, so it has the same effect
            // as a zero-length row.
            if (values == null) {
                continue;
            }
            final int limit = Math.min(values.length, 16);
            for (int col = 0; col < limit; col++) {
                // grid[row] is the same array as values. Columns are read right to left within the
                // first 16: a 20-column row starts at column 15 and ignores columns 16 to 19.
                final int value = grid[row][limit - 1 - col];
                secondaryHash ^= primaryHash - primaryHash - (state ^ value);
                primaryHash += Integer.highestOneBit(secondaryHash) ^ state;
                // This parses as state ^= rotateLeft(primaryHash, state & 0x1F) ^ (seed + state).
                state ^= Integer.rotateLeft(primaryHash, state & 0x1F) ^ seed + state;

                for (int depth = 0; depth < 3; depth++) {
                    // This is a signed comparison in which the subtraction can wrap. The three
                    // rounds read the cell value only in the first branch, where it is xored with
                    // primaryHash and added to secondaryHash.
                    if (state - secondaryHash < primaryHash) {
                        secondaryHash += primaryHash ^ value;
                    } else {
                        primaryHash += state << (primaryHash & 0x1F);
                    }
                }
                // This signed test compares seed's lowest set bit xored with primaryHash against
                // 18. A negative primaryHash fails it unless the xor clears the sign bit, which it
                // cannot, so negative values always take the else branch.
                if ((Integer.lowestOneBit(seed) ^ primaryHash) >= 18) {
                    secondaryHash += Integer.rotateRight(secondaryHash, value & 0x1F)
                            ^ Integer.rotateRight(secondaryHash, state & 0x1F);
                    primaryHash = Integer.reverseBytes(primaryHash) ^ state;
                } else {
                    state += (primaryHash << (state & 0x1F)) + (seed + state) * 281;
                }
            }
        }
        // The high half is (rotateLeft(secondaryHash, 18) + primaryHash) ^ state, and the low half
        // is secondaryHash as an unsigned value.
        return (long) (Integer.rotateLeft(secondaryHash, 18) + primaryHash ^ state) << 32 ^ secondaryHash & 0xffffffffL;
    }

    /**
     * Produces hash-mixed ints from up to 32 values and sorts them.
     *
     * @param values source values
     * @param descending sort direction flag
     * @return sorted array
     */
    public int[] sortInts(int[] values, boolean descending) {
        // state, primaryHash and secondaryHash carry across elements, so each mixed value depends
        // on every earlier input as well as its own.
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842170598;
        int primaryHash = reversedSeed ^ 0x323280e6;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[limit];

        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            for (int depth = 3; depth >= 0; depth--) {
                // depth runs 3 down to 0. The test compares (primaryHash + depth) * 215 with
                // secondaryHash, and the multiply may wrap; the first branch changes state, the
                // second primaryHash.
                if ((primaryHash + depth) * 215 != secondaryHash) {
                    state -= primaryHash + primaryHash ^ primaryHash - state;
                } else {
                    primaryHash += secondaryHash * primaryHash;
                }
            }

            // This is the only place the input value enters: subtracted from primaryHash together
            // with state.
            final int localHash = primaryHash - (current + state);
            // The arithmetic shift distance comes from secondaryHash's own low five bits, and the
            // doubled localHash is added afterwards.
            secondaryHash = secondaryHash - (state >> (secondaryHash & 0x1F)) + (localHash + localHash);
            primaryHash = localHash - (secondaryHash + state);
            // This parses as (rotateLeft(secondaryHash, 22) - primaryHash) ^ state. Results are
            // stored in input order, then sorted by the loop below.
            result[index] = Integer.rotateLeft(secondaryHash, 22) - primaryHash ^ state;
        }

        // selection sort
        for (int outer = 0; outer < limit; outer++) {
            int target = outer;
            for (int inner = outer + 1; inner < limit; inner++) {
                if (descending ? result[inner] > result[target] : result[inner] < result[target]) {
                    target = inner;
                }
            }
            final int swapped = result[outer];
            result[outer] = result[target];
            result[target] = swapped;
        }
        return result;
    }

    /**
     * Splits up to 64 characters into pseudo-words by hash.
     *
     * @param text input text
     * @return array of words
     */
    public String[] splitWords(final String text) {
        int state = seed;
        final int rotatedSeed = Integer.reverse(state);
        int secondaryHash = 842169918;
        int primaryHash = rotatedSeed ^ 0x32327e3e;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);

        final List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Unlike chunkString, characters are read forward from index 0, so concatenating the
            // words restores the first 64 characters unchanged.
            final int charValue = input.charAt(index);
            final int baseValue = state - ((secondaryHash << (primaryHash & 0x1F)) - (primaryHash ^ primaryHash));
            final int shiftAmount = secondaryHash & 0x1F;
            // The rotation distance is secondaryHash's low five bits, shared by the right rotation
            // of primaryHash and the left rotation of baseValue.
            primaryHash = (primaryHash ^ Integer.rotateRight(primaryHash, shiftAmount)) + Integer.rotateLeft(baseValue, shiftAmount);
            state = baseValue + (primaryHash - baseValue ^ primaryHash + secondaryHash);
            final int blend;
            // This is a signed comparison of ((primaryHash | 1) ^ (primaryHash & 0x3db)) against
            // secondaryHash. Only the first branch reads the character, through (primaryHash |
            // charValue).
            if (((primaryHash | 1) ^ primaryHash & 0x3db) <= secondaryHash) {
                blend = secondaryHash ^ ((primaryHash | charValue) ^ primaryHash & 0x42) + (primaryHash << (primaryHash & 0x1F));
            } else {
                blend = secondaryHash - (primaryHash - state ^ state * primaryHash);
            }
            secondaryHash = blend ^ state + state + (Integer.lowestOneBit(blend) ^ primaryHash);
            current = current.append((char) charValue);
            // Only bit 1 of the mixed word is tested, so a word closes whenever that single bit is
            // zero.
            if (((Integer.rotateLeft(secondaryHash, 24) ^ state ^ primaryHash) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The characters after the last cut become the final word. Empty or null input gives an
        // empty array, never an array holding one empty string.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Hashes up to 32 longs into a single long. Only the count of entries affects the result.
     *
     * @param values input values
     * @return hashed long
     */
    public long hashLongs(long[] values) {
        int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842170734;
        int primaryHash = bitCount ^ 0x3232816e;
        // At most the first 32 entries drive the loop, and each iteration runs the same fixed
        // number of mixing steps.
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < limit; index++) {
            final long current = values[index];
            final int blended = secondaryHash ^ secondaryHash + primaryHash;
            secondaryHash = blended ^ ((primaryHash | blended) ^ primaryHash & 0x1f9);

            for (int depth = 0; depth < 1; depth++) {
                // The depth loop runs once with depth 0, so the test is state > secondaryHash, a
                // signed comparison.
                if ((state ^ depth) > secondaryHash) {
                    state = (primaryHash >>> (secondaryHash & 0x1F)) - (state + primaryHash) * 85;
                } else {
                    state ^= (Integer.lowestOneBit(seed) ^ primaryHash) + (Integer.reverseBytes(state) ^ state);
                }
            }

            // primaryHash loses two left-shifted copies of itself, one shifted by its own low five
            // bits and one by seed's.
            primaryHash -= (primaryHash << (primaryHash & 0x1F)) + (primaryHash << (seed & 0x1F));

            for (int pass = 0; pass < 2; pass++) {
                // This parses as (seed * primaryHash) ^ (secondaryHash >> (primaryHash & 0x1F)),
                // and state is overwritten from it on each of the two passes.
                final int mix = seed * primaryHash ^ secondaryHash >> (primaryHash & 0x1F);
                state = mix ^ ((mix | pass) ^ mix & 0x2ab) - (mix << (pass & 0x1F));
            }

            // state += state * secondaryHash multiplies state by (1 + secondaryHash), so a
            // secondaryHash of -1 zeroes it.
            state += state * secondaryHash;
        }
        // The high half is (rotateLeft(secondaryHash, 28) - primaryHash) ^ state, and the low half
        // is secondaryHash as an unsigned value.
        return (long) (Integer.rotateLeft(secondaryHash, 28) - primaryHash ^ state) << 32 ^ secondaryHash & 0xffffffffL;
    }

    /**
     * Finds the last index among up to 32 values whose hash equals the target.
     *
     * @param values input values
     * @param target target value
     * @return index or -1
     */
    public int indexOfMatch(int[] values, int target) {
        // target is mixed into the starting state and is also the comparison value, so the hash
        // each element must match depends on target twice.
        int hashPart = seed ^ target;
        final int reversedHash = Integer.reverseBytes(hashPart);
        int secondaryHash = 842170743;
        int primaryHash = reversedHash ^ 0x32328177;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        // The loop never stops early: every element is mixed, and a later match overwrites an
        // earlier foundIndex. If none match, or the array is null or empty, -1 is returned.
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            final int offset = primaryHash + (hashPart + hashPart);
            final int combined = hashPart ^ (secondaryHash ^ offset);
            // This parses as offset ^ ((secondaryHash >>> (combined & 0x1F)) ^ (combined +
            // current)), so the current value enters through an addition.
            primaryHash = offset ^ (secondaryHash >>> (combined & 0x1F) ^ combined + current);
            hashPart = combined + (primaryHash - seed);
            // This is a signed test that holds when subtracting hashPart does not lower
            // secondaryHash, for example when hashPart is 0 or a negative value that does not
            // wrap.
            if (secondaryHash - hashPart >= secondaryHash) {
                final int adjusted = hashPart
                        + (((primaryHash | hashPart) ^ primaryHash & 0x109) - (secondaryHash << (hashPart & 0x1F)));
                hashPart = adjusted + primaryHash ^ seed * adjusted;
            } else {
                primaryHash = Integer.rotateRight(secondaryHash, primaryHash & 0x1F) ^ secondaryHash + seed;
            }

            // secondaryHash is rebuilt from the current value's lowest set bit and hashPart, so
            // its previous value is dropped.
            secondaryHash = Integer.lowestOneBit(current) ^ hashPart;

            for (int round = 0; round < 4; round++) {
                // The multiply may wrap. Each round shrinks either primaryHash or hashPart, and
                // which one depends on the sign of the comparison.
                if ((primaryHash + primaryHash) * 839 > hashPart) {
                    primaryHash -= seed + hashPart ^ primaryHash << (primaryHash & 0x1F);
                } else {
                    hashPart -= (seed | hashPart) ^ hashPart & 0x21f ^ (secondaryHash + primaryHash) * 871;
                }
            }

            // This parses as (rotateLeft(secondaryHash, 22) - primaryHash) ^ hashPart and is
            // compared to target with exact int equality.
            if ((Integer.rotateLeft(secondaryHash, 22) - primaryHash ^ hashPart) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    /**
     * Performs one mix cycle.
     *
     * @param value input
     * @return output
     */
    public int mixOnce(int value) {
        final int baseHash = seed ^ value;
        final int rotatedSeed = Integer.reverse(baseHash);
        int secondaryHash = 842169968;
        // This parses as (bitReversed ^ constant) - ((baseHash << (baseHash & 0x1F)) ^ (seed ^
        // baseHash)). The shift distance comes from baseHash's own low bits.
        int primaryHash = (rotatedSeed ^ 0x32327e70) - (baseHash << (baseHash & 0x1F) ^ (seed ^ baseHash));
        // In two rounds, primaryHash is reduced by seed-dependent bits, and secondaryHash then
        // grows from masked mixes of itself with primaryHash and seed.
        for (int index = 0; index < 2; index++) {
            primaryHash -= (primaryHash | seed) ^ primaryHash & 0x272;
            secondaryHash += ((secondaryHash | primaryHash) ^ secondaryHash & 0xcb)
                    + ((secondaryHash | seed) ^ secondaryHash & 0x188);
        }
        int mixed = (baseHash ^ baseHash) - (primaryHash + seed) + (primaryHash + secondaryHash) * 511;
        // This signed comparison may wrap on the doubling. The first branch folds value in a
        // second time, through (value | secondaryHash); the second only adds a shifted mixed to
        // primaryHash.
        if (secondaryHash + secondaryHash >= mixed) {
            mixed += primaryHash ^ secondaryHash;
            secondaryHash = ((value | secondaryHash) ^ secondaryHash & 0x378) - (secondaryHash ^ Integer.reverse(mixed));
        } else {
            primaryHash += mixed >> (seed & 0x1F);
        }
        // This parses as (rotateLeft(secondaryHash, 9) + primaryHash) ^ mixed.
        return Integer.rotateLeft(secondaryHash, 9) + primaryHash ^ mixed;
    }

    /**
     * Splits up to 64 characters into pseudo-words.
     *
     * @param text input
     * @return array of words
     */
    public String[] splitChunks(final String text) {
        int state = seed;
        final int rotatedSeed = Integer.reverse(state);
        int secondaryHash = 842169988;
        int primaryHash = rotatedSeed ^ 0x32327e84;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);

        final List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters are read forward, so the chunks concatenate to the first 64 characters in
            // their original order.
            final int charValue = input.charAt(index);
            final int baseValue;
            // This is a signed comparison. The first branch also rewrites state; the second only
            // derives baseValue as secondaryHash * state.
            if ((secondaryHash ^ primaryHash) >= primaryHash) {
                baseValue = Integer.rotateLeft(primaryHash, seed & 0x1F);
                state ^= secondaryHash - state;
            } else {
                baseValue = secondaryHash * state;
            }
            final int blended = baseValue ^ state;
            // The left-rotation distance is seed's low five bits, and the doubled blended is
            // subtracted afterwards.
            final int rotated = Integer.rotateLeft(baseValue + (((state | baseValue) ^ state & 0x28f) - (baseValue + blended) * 83),
                    seed & 0x1F) - (blended + blended);
            secondaryHash = blended ^ (blended - seed ^ ((blended | seed) ^ blended & 0x21d));
            primaryHash = rotated + (Integer.rotateLeft(state, rotated & 0x1F) + (rotated ^ rotated));
            current = current.append((char) charValue);
            // Bits 1 and 2 of the mixed word are tested together, so a chunk closes only when both
            // are zero. The character itself is never mixed in, so cut positions depend on seed
            // and position only.
            if ((6 & (Integer.rotateLeft(secondaryHash, 6) + primaryHash ^ state)) == 0) {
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
     * Combines two ints into one mixed value.
     *
     * @param input first value
     * @param other second value
     * @return mixed result
     */
    public int combineInts(int input, int other) {
        // input and other enter almost only through their xor with seed. Apart from input's low
        // five bits, used below as a rotation distance, swapping the two arguments leaves the
        // result unchanged.
        final int seededInput = other ^ input ^ seed;
        final int rotatedSeed = Integer.reverse(seededInput);
        int secondaryHash = 842169991;
        final int primaryHash = rotatedSeed ^ 0x32327e87;
        // This parses as primaryHash ^ (rotateRight(seededInput, seed & 0x1F) -
        // rotateLeft(primaryHash, seededInput & 0x1F)).
        final int mixed = primaryHash
                ^ Integer.rotateRight(seededInput, seed & 0x1F) - Integer.rotateLeft(primaryHash, seededInput & 0x1F);

        for (int index = 0; index < 4; index++) {
            // None of the operands change inside the loop, so all four rounds take the same
            // branch: either the same term is added four times, or seed is subtracted four times.
            if (seededInput << (mixed & 0x1F) <= 4) {
                secondaryHash += Integer.rotateLeft(mixed, input & 0x1F) + seededInput * mixed;
            } else {
                secondaryHash -= seed;
            }
        }
        final int rotated = Integer.rotateRight(secondaryHash, mixed & 0x1F);
        final int adjusted = rotated - (seededInput - seed);
        // This parses as seededInput ^ (rotateLeft(secondaryHash + (adjusted - seed), 7) -
        // adjusted).
        return seededInput ^ Integer.rotateLeft(secondaryHash + (adjusted - seed), 7) - adjusted;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a hash-derived hex digit.
     *
     * @param inputs input strings
     * @return count map
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int state = seed;
        final int rotatedSeed = Integer.reverse(state);
        int secondaryHash = 842170439;
        int primaryHash = rotatedSeed ^ 0x32328047;
        // At most 32 strings are read, and the map keeps keys in first-insertion order.
        final int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            final String current = inputs[index];
            if (current != null) {
                current.hashCode();
            }
            final int cleared = state ^ state;
            final int masked = primaryHash & 0x335 ^ (primaryHash | seed) ^ cleared;
            primaryHash = masked + ((masked ^ secondaryHash) - (secondaryHash - state));
            // This parses as rotateLeft(state, seed & 0x1F) - (Integer.reverse(primaryHash) ^
            // state).
            int rotated = Integer.rotateLeft(state, seed & 0x1F) - (Integer.reverse(primaryHash) ^ state);
            int total = 1;
            // The selector is (rotated * rotated) & 3. rotated's updates here and the new
            // secondaryHash never read the string, so the tag depends only on seed and position.
            switch (rotated * rotated & 0x3) {
                case 0:
                    primaryHash = (rotated << (seed & 0x1F)) + ((rotated | state) ^ rotated & 0xbd);
                    break;
                case 1:
                    rotated -= (seed + rotated) * 63;
                    break;
                case 2:
                    primaryHash ^= primaryHash - state - Integer.rotateRight(state, primaryHash & 0x1F);
                    break;
                default:
                    state = (rotated + primaryHash) * 899 - Integer.rotateRight(primaryHash, primaryHash & 0x1F);
            }
            secondaryHash = rotated + (primaryHash - state);
            // The key scheme matches countTagged: a trimmed string, or empty for null, followed by
            // a one- or two-digit hex tag in 0..1f. The same collisions between tag lengths can
            // merge keys.
            final String derived = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(secondaryHash, 13) - primaryHash ^ state) & 0x1F);
            final Integer count = counts.get(derived);
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(derived, total);
        }
        return counts;
    }

    /**
     * Splits up to 64 characters, read from the end, into segments by hash.
     *
     * @param text input text
     * @return array of segments
     */
    public String[] splitSegments(final String text) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170008;
        int primaryHash = reversedSeed ^ 0x32327e98;
        final String input = text != null ? text : "";
        // Only the first 64 characters are read, backwards as in chunkString, so segments hold the
        // characters in reversed order.
        final int limit = Math.min(input.length(), 64);

        final List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final int charValue = input.charAt(limit - 1 - index);
            Integer.reverseBytes(primaryHash);
            for (int round = 0; round < 3; round++) {
                // In three rounds, state is reduced by (state + primaryHash) * 409 + (seed +
                // state), each round using the state the last one left.
                state -= (state + primaryHash) * 409 + (seed + state);
            }
            final int rotated = Integer.rotateRight(primaryHash, primaryHash & 0x1F);
            // This parses as secondaryHash - ((secondaryHash - rotated) ^ ((rotated | charValue) ^
            // (rotated & 0x11))), so the character enters through the or.
            int blended = secondaryHash - (secondaryHash - rotated ^ ((rotated | charValue) ^ rotated & 0x11));
            primaryHash = rotated ^ (blended + state) * 509;
            for (int round = 0; round < 2; round++) {
                final int stepped = blended - (primaryHash ^ state);
                // In two rounds, blended is replaced by stepped ^ (seed * stepped), where stepped
                // subtracts primaryHash ^ state from the previous blended.
                blended = stepped ^ seed * stepped;
            }
            // The character's low five bits set the right-rotation distance of primaryHash, so
            // characters differing by 32, such as 'A' and 'a', rotate identically here.
            state = Integer.rotateRight(primaryHash, charValue & 0x1F) - Integer.rotateLeft(state, primaryHash & 0x1F);
            secondaryHash = blended
                    - (((primaryHash | charValue) ^ primaryHash & 0x3de) + Integer.rotateRight(state, blended & 0x1F));
            current = current.append((char) charValue);
            // A segment closes when the low three bits of the mixed word are all zero.
            if ((7 & (Integer.rotateLeft(secondaryHash, 7) + primaryHash ^ state)) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Finds the last index among up to 32 values whose hash equals the target.
     *
     * @param values input values
     * @param target target value
     * @return index or -1
     */
    public int findMatchIndex(int[] values, int target) {
        int hashPart = seed ^ target;
        int primaryHash = Integer.reverseBytes(hashPart) ^ 0x32327df2;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            // offset uses the hashPart left by the previous element, so every element's test
            // depends on all earlier elements and on target.
            final int offset = hashPart - seed;
            final int folded = primaryHash + (0x32327df2 ^ primaryHash);
            // This parses as offset ^ ((Integer.reverse(current) ^ offset) - (offset >> (current &
            // 0x1F))).
            int mixed = offset ^ (Integer.reverse(current) ^ offset) - (offset >> (current & 0x1F));
            primaryHash = folded ^ ((seed | 0x32327df2) ^ 0xf2) - (folded + current);
            for (int round = 0; round < 3; round++) {
                // primaryHash does not change in this loop, so three xors with the same product
                // equal a single xor with it.
                mixed ^= 842169842 * primaryHash;
            }
            hashPart = mixed - (((current | 0x32327df2) ^ 0x42) + (Integer.bitCount(mixed) ^ primaryHash));
            // The rotated constant is fixed, so the match compares hashPart ^ primaryHash against
            // target xored with that constant. A later match overwrites foundIndex, and -1 means
            // no match.
            if ((Integer.rotateLeft(842169842, 13) ^ hashPart ^ primaryHash) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     *
     * @param values input doubles
     * @return output doubles
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842169828;
        int primaryHash = reversedSeed ^ 0x32327de4;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Only the low 32 bits of the IEEE pattern are kept, and they are read only in the
            // rare equality branch below.
            final int bits = (int) Double.doubleToLongBits(values[index]);
            final int base = primaryHash ^ primaryHash - primaryHash;
            final int mixed = base ^ (Integer.reverse(seed) ^ secondaryHash) + Integer.rotateLeft(state, base & 0x1F);
            secondaryHash += (seed | mixed) ^ mixed & 0xc7;
            // The arithmetic shift distance comes from mixed's low five bits.
            primaryHash = mixed + (state >> (mixed & 0x1F));
            for (int round = 0; round < 4; round++) {
                // This is exact equality between primaryHash - seed and secondaryHash. When it
                // fails, primaryHash is reduced by a value built from secondaryHash, the round
                // number, seed's bit count and state.
                if (primaryHash - seed == secondaryHash) {
                    state = primaryHash * primaryHash ^ (primaryHash + bits) * 93;
                } else {
                    primaryHash -= ((secondaryHash | round) ^ secondaryHash & 0x32) - (Integer.bitCount(seed) ^ state);
                }
            }
            state ^= (secondaryHash + secondaryHash) * 549;
            // The multiplier is in 1..128 and the divisor is at least 1, as in mixDoubles.
            result[index] = values[index] * (((Integer.rotateLeft(secondaryHash, 6) + primaryHash ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) primaryHash) + 1.0);
        }
        return result;
    }

    /**
     * Finds the last index among up to 32 values whose hash equals the target.
     *
     * @param values input values
     * @param target target value
     * @return index or -1
     */
    public int lastMatchIndex(int[] values, int target) {
        // The starting primaryHash is the bit count of seed ^ target, in 0..32, xored with a
        // constant.
        int hashPart = seed ^ target;
        final int bitCount = Integer.bitCount(hashPart);
        int secondaryHash = 842169870;
        int primaryHash = bitCount ^ 0x32327e0e;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            final int product = secondaryHash * hashPart;
            final int summed = secondaryHash + (product + product);
            // This parses as hashPart + summed - ((primaryHash ^ (((secondaryHash + seed) * 831) -
            // secondaryHash * current)) + ((current | hashPart) ^ (hashPart & 0x340))) * seed, so
            // the current value enters twice.
            primaryHash = hashPart + summed - ((primaryHash ^ (secondaryHash + seed) * 831 - secondaryHash * current)
                    + ((current | hashPart) ^ hashPart & 0x340)) * seed;
            secondaryHash = summed + (summed >> (hashPart & 0x1F));
            for (int round = 0; round < 3; round++) {
                // This is a signed comparison of hashPart rotated by its own low five bits against
                // primaryHash. Each of the three rounds changes either hashPart or primaryHash.
                if (Integer.rotateLeft(hashPart, hashPart & 0x1F) >= primaryHash) {
                    hashPart -= (secondaryHash + primaryHash) * 545;
                } else {
                    primaryHash -= hashPart >>> (seed & 0x1F);
                }
            }
            // Exact int equality with target. Matches at later indexes replace earlier ones, and
            // -1 means none matched.
            if ((Integer.rotateLeft(secondaryHash, 21) ^ hashPart ^ primaryHash) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    /**
     * Builds a 7-bin histogram from up to 64 characters, read from the end.
     *
     * @param text input text
     * @return histogram array
     */
    public int[] histogramSevenBins(final String text) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842170232;
        int primaryHash = reversedSeed ^ 0x32327f78;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);
        // Seven bins start at 0. Each of the up to 64 characters, read backwards, adds 1 to 4 to
        // one bin.
        final int[] bins = new int[7];
        for (int index = 0; index < limit; index++) {
            final int charValue = input.charAt(limit - 1 - index);
            secondaryHash += Integer.rotateLeft(state, primaryHash & 0x1F) ^ secondaryHash >>> (secondaryHash & 0x1F);
            state -= (primaryHash ^ secondaryHash) - (secondaryHash + seed);
            final int combined = primaryHash + ((secondaryHash >> (seed & 0x1F)) + (Integer.lowestOneBit(state) ^ primaryHash));
            // The character's low five bits drive both the switch rotation and the left shift of
            // mixed, so characters 32 apart, such as 'A' and 'a', behave the same in those two
            // steps.
            final int shiftAmount = charValue & 0x1F;
            final int mixed;
            // The selector is the two low bits of state rotated right by shiftAmount. Case 0 uses
            // seed * state, case 1 a masked mix, and selectors 2 and 3 share the default.
            switch (Integer.rotateRight(state, shiftAmount) & 0x3) {
                case 0:
                    mixed = combined - (seed * state - (state - state));
                    break;
                case 1:
                    mixed = combined - (((seed | state) ^ state & 0x31b) + (Integer.lowestOneBit(secondaryHash) ^ combined));
                    break;
                default:
                    mixed = combined + (secondaryHash - state);
            }
            primaryHash = (mixed << shiftAmount) - (secondaryHash + secondaryHash) * 763;
            // The sign bit is cleared before % 7, so the bin is 0..6; a mixed value of -1 lands in
            // bin 1. The increment is primaryHash's low two bits plus one.
            bins[((Integer.rotateLeft(secondaryHash, 4) - primaryHash ^ state) & 0x7fffffff) % 7] += (primaryHash & 3) + 1;
        }
        return bins;
    }

    /**
     * Scrambles up to 32 bytes into a byte array.
     *
     * @param buffer input bytes
     * @param variant hash variant
     * @return output bytes
     */
    public byte[] scrambleBytes(byte[] buffer, int variant) {
        int hashPart = variant ^ seed;
        final int bitCount = Integer.bitCount(hashPart);
        int secondaryHash = 842169939;
        int primaryHash = bitCount ^ 0x32327e53;
        final int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        final byte[] result = new byte[limit];
        // At most 32 bytes are processed, and output index i is derived from input byte i and all
        // earlier bytes.
        for (int index = 0; index < limit; index++) {
            final byte current = buffer[index];
            final int masked = hashPart & 0x28 ^ (hashPart | hashPart);
            secondaryHash = masked * masked - secondaryHash * primaryHash;
            final int shiftAmount = primaryHash & 0x1F;
            // This parses as (secondaryHash >>> shiftAmount) & 3, so one of cases 0 to 3 runs.
            switch (secondaryHash >>> shiftAmount & 0x3) {
                case 0:
                    primaryHash ^= masked ^ masked;
                    break;
                case 1:
                    primaryHash ^= Integer.rotateRight(primaryHash, shiftAmount) + Integer.rotateLeft(masked, secondaryHash & 0x1F);
                    break;
                case 2:
                    // The byte, sign-extended, multiplies secondaryHash here; case 3 also
                    // multiplies it into primaryHash.
                    secondaryHash ^= primaryHash + primaryHash - secondaryHash * current;
                    break;
                case 3:
                    primaryHash ^= secondaryHash;
                    primaryHash ^= masked * current;
                    break;
                default:
                    secondaryHash -= (seed + masked) * 941 + (masked >> (masked & 0x1F));
            }
            for (int round = 0; round < 1; round++) {
                // The single round tests exact equality of secondaryHash * seed with primaryHash,
                // and otherwise adds primaryHash, seed and (seed + masked) * 613 to secondaryHash.
                if (secondaryHash * seed == primaryHash) {
                    primaryHash = secondaryHash - primaryHash + (masked - secondaryHash);
                } else {
                    secondaryHash += primaryHash + seed + (seed + masked) * 613;
                }
            }
            final int folded = primaryHash - ((Integer.bitCount(primaryHash) ^ secondaryHash) + (masked - secondaryHash));
            // hashPart is rebuilt from the current byte, so the next element's masked value
            // depends on this one.
            hashPart = masked + ((current + secondaryHash) * 575 + (Integer.bitCount(folded) ^ masked));
            primaryHash = folded + (hashPart - seed);
            // This parses as (rotateLeft(secondaryHash, 13) + primaryHash) ^ hashPart, and the
            // cast keeps the low eight bits.
            result[index] = (byte) (Integer.rotateLeft(secondaryHash, 13) + primaryHash ^ hashPart);
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into a new array.
     *
     * @param values input values
     * @return mixed values
     */
    public int[] mixInts(int[] values) {
        final int reversedSeed = Integer.reverse(seed);
        int secondaryHash = 842170727;
        int primaryHash = reversedSeed ^ 0x32328167;
        // At most 32 values are read, and the output array has exactly limit entries.
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            int weighted = (primaryHash + primaryHash) * 287 + ((seed | secondaryHash) ^ secondaryHash & 0x3d4);
            final int product = secondaryHash ^ secondaryHash * current;
            final int shiftAmount = current & 0x1F;
            // The current value's low five bits give both the arithmetic shift of product and the
            // right rotation of primaryHash.
            final int shifted = product + ((product >> shiftAmount) - Integer.rotateRight(primaryHash, shiftAmount));
            primaryHash += weighted ^ shifted;
            final int blended = shifted + (((weighted | seed) ^ weighted & 0xf6) + ((shifted | current) ^ shifted & 0x321));
            // This is a signed test that holds when shifting weighted left does not increase it,
            // for example when weighted is 0 or the shift distance is 0.
            if (weighted << (primaryHash & 0x1F) <= weighted) {
                weighted = weighted & 0x112 ^ (current | weighted);
                secondaryHash = blended + ((weighted << (seed & 0x1F)) + ((blended | primaryHash) ^ blended & 0x3c3));
            } else {
                secondaryHash = blended - ((Integer.reverse(weighted) ^ primaryHash) - (Integer.lowestOneBit(weighted) ^ blended));
            }
            // This parses as (rotateLeft(secondaryHash, 17) - primaryHash) ^ weighted.
            result[index] = Integer.rotateLeft(secondaryHash, 17) - primaryHash ^ weighted;
        }
        return result;
    }

    /**
     * Mixes an integer after passing it through {@link HashMixer9}.
     *
     * @param value input
     * @return output
     */
    public int mixWithHelper(int value) {
        // A new HashMixer9 is created on every call, and its mixTwoInt result, not value, feeds
        // every later step. value itself is never read again.
        final int transformed = new HashMixer9().mixTwoInt(value);
        final int hashPart = seed ^ transformed;
        int accumulator = Integer.bitCount(hashPart) ^ 0x32327eb6;
        // This parses as hashPart - ((accumulator >> (hashPart & 0x1F)) + (seed + hashPart) *
        // 373).
        final int spread = hashPart - ((accumulator >> (hashPart & 0x1F)) + (seed + hashPart) * 373);
        Integer.bitCount(spread);
        for (int round = 0; round < 4; round++) {
            // In four rounds, accumulator is multiplied by (1 + constant) and spread ^ constant is
            // added, each round starting from the last result.
            accumulator += accumulator * 842170038 + (spread ^ 0x32327eb6);
        }
        // The two constant terms cancel in wrapping arithmetic, so scaled equals transformed *
        // accumulator.
        final int scaled = (842170038 - (842170038 - transformed)) * accumulator;
        // The first rotation distance is scaled's low five bits. The final term parses as
        // rotateLeft(scaled, 9) + accumulator before the outer xor.
        return Integer.rotateLeft(((accumulator | scaled) ^ accumulator & 0x8d) - (scaled >> (accumulator & 0x1F)) ^ spread,
                scaled & 0x1F)
                ^ Integer.rotateLeft(scaled, 9) + accumulator;
    }

    /**
     * Splits up to 64 characters into pieces by hash.
     *
     * @param text input text
     * @return array of pieces
     */
    public String[] splitPieces(final String text) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842169820;
        int primaryHash = reversedSeed ^ 0x32327ddc;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);

        final List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters are read forward from index 0, so pieces concatenate to the first 64
            // characters in order.
            final int charValue = input.charAt(index);
            // This parses as primaryHash - (((secondaryHash | charValue) ^ (secondaryHash &
            // 0x12f)) ^ (secondaryHash * primaryHash)), the only step that reads the character.
            final int blended = primaryHash
                    - ((secondaryHash | charValue) ^ secondaryHash & 0x12f ^ secondaryHash * primaryHash);
            secondaryHash -= (blended << (blended & 0x1F)) + (Integer.highestOneBit(seed) ^ secondaryHash);
            state -= state ^ blended;
            Integer.lowestOneBit(secondaryHash);
            for (int round = 0; round < 2; round++) {
                // secondaryHash and blended are fixed inside this loop. state is shifted by
                // secondaryHash's low five bits and the same product is added on each of the two
                // rounds.
                state = (state << (secondaryHash & 0x1F)) + (blended + secondaryHash) * 833;
            }
            primaryHash = blended + ((blended + secondaryHash) * 873 ^ state + state);
            current = current.append((char) charValue);
            // A piece closes when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(secondaryHash, 17) ^ state ^ primaryHash) & 7) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Hashes up to 32 longs, last first, into a single long.
     *
     * @param values input values
     * @return hashed long
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170620;
        int primaryHash = reversedSeed ^ 0x323280fc;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            // The first 32 values are read backwards, starting at values[limit - 1].
            final long current = values[limit - 1 - index];
            // The two 32-bit halves are folded as in Long.hashCode. For example,
            // 0x0000000100000001L gives 0.
            final int combined = (int) (current ^ current >>> 32);
            // This parses as secondaryHash -= primaryHash - ((state ^ combined) ^ (secondaryHash
            // >> (combined & 0x1F))), the only place the element enters directly.
            secondaryHash -= primaryHash - (state ^ combined ^ secondaryHash >> (combined & 0x1F));
            primaryHash = state - state;
            if (primaryHash << (primaryHash & 0x1F) >= primaryHash) {
                secondaryHash += primaryHash >>> (seed & 0x1F);
                state = (Integer.bitCount(seed) ^ primaryHash) - combined * primaryHash;
            } else {
                primaryHash -= (state + state) * 753;
            }
            for (int round = 0; round < 4; round++) {
                // In four rounds, state absorbs secondaryHash ^ primaryHash, then secondaryHash is
                // recomputed from primaryHash, state and seed.
                state ^= secondaryHash ^ primaryHash;
                secondaryHash = primaryHash - state - ((seed | state) ^ state & 0x149);
            }
            // The multiply by 423 wraps. state carries into the next element and into the packed
            // result.
            state = (state + secondaryHash) * 423;
        }
        // The high half is (rotateLeft(secondaryHash, 5) - primaryHash) ^ state, and the low half
        // is secondaryHash as an unsigned value.
        return (long) (Integer.rotateLeft(secondaryHash, 5) - primaryHash ^ state) << 32 ^ secondaryHash & 0xffffffffL;
    }

    /**
     * Finds the last index among up to 32 values whose hash equals the target.
     *
     * @param values input values
     * @param target target value
     * @return index or -1
     */
    public int locateMatch(int[] values, int target) {
        int hashPart = seed ^ target;
        int primaryHash = Integer.bitCount(hashPart) ^ 0x32327e26;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            // round runs 3 down to 0. Each round either rewrites primaryHash using the current
            // value's low five bits as a shift distance, or xors hashPart with itself rotated by
            // 6.
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateRight(primaryHash, round & 0x1F) < round) {
                    primaryHash ^= (842169894 + primaryHash) * 141 ^ primaryHash >> (current & 0x1F);
                } else {
                    hashPart ^= Integer.rotateLeft(hashPart, 6);
                }
            }
            // This parses as primaryHash - (primaryHash + primaryHash - ((primaryHash | hashPart)
            // ^ (primaryHash & 0x30))).
            final int reduced = primaryHash - (primaryHash + primaryHash - ((primaryHash | hashPart) ^ primaryHash & 0x30));
            primaryHash = reduced ^ (reduced ^ reduced) + (hashPart + hashPart) * 987;
            // This parses as hashPart + ((constant * primaryHash) ^ (hashPart - constant)).
            final int mixed = hashPart + (842169894 * primaryHash ^ hashPart - 842169894);
            final int adjusted = mixed - (primaryHash - seed ^ mixed >>> 6);
            // The current value is added here a second time, together with adjusted and masked
            // bits of primaryHash.
            hashPart = adjusted + (((primaryHash | 0x32327e26) ^ primaryHash & 0xdd) + (adjusted + current));
            Integer.bitCount(current);
            // hashPart does not change in this loop, so three xors with hashPart ^ constant equal
            // a single xor with it.
            for (int round = 0; round < 3; round++) {
                primaryHash ^= hashPart ^ 0x32327e26;
            }
            // Exact equality with target after xoring with a fixed rotated constant. The last
            // matching index wins, and -1 means none matched.
            if ((Integer.rotateLeft(842169894, 27) ^ hashPart ^ primaryHash) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    /**
     * Folds up to 32 longs, in order, into a single long.
     *
     * @param values input values
     * @return hashed long
     */
    public long foldLongsForward(long[] values) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170295;
        int primaryHash = reversedSeed ^ 0x32327fb7;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            // Values are read in order from index 0, unlike foldLongs, so reversing the array
            // generally changes the result.
            final long current = values[index];
            final int combined = (int) (current ^ current >>> 32);
            int mixed = primaryHash + (secondaryHash - primaryHash - (primaryHash + combined) * 443);
            // state is replaced each element by secondaryHash ^ Integer.reverse(state * combined),
            // so an element that folds to 0 makes the reversed product 0 and state equal to
            // secondaryHash.
            state = secondaryHash ^ Integer.reverse(state * combined);
            for (int round = 0; round < 1; round++) {
                // The loop runs once. The rotation distance is mixed's low five bits, and the
                // signed comparison picks between a shift of state and a subtraction involving
                // seed.
                if (Integer.rotateLeft(secondaryHash, mixed & 0x1F) >= state) {
                    mixed = state >>> (combined & 0x1F);
                } else {
                    mixed -= secondaryHash - seed - Integer.rotateRight(state, round & 0x1F);
                }
            }
            for (int round = 3; round > 0; round--) {
                // round runs 3 down to 1. The signed test compares state shifted by
                // secondaryHash's low five bits against secondaryHash. Only the else branch
                // changes secondaryHash, by subtracting (secondaryHash + round) * 929.
                if (state << (secondaryHash & 0x1F) <= secondaryHash) {
                    final int difference = mixed - combined;
                    mixed = difference ^ difference;
                } else {
                    secondaryHash -= (secondaryHash + round) * 929;
                }
            }
            // This parses as mixed + (state + state), so primaryHash for the next element is built
            // only from this element's results.
            primaryHash = mixed + (state + state);
        }
        // The high half is rotateLeft(secondaryHash, 27) ^ state ^ primaryHash, and the low half
        // is secondaryHash as an unsigned value.
        return (long) (Integer.rotateLeft(secondaryHash, 27) ^ state ^ primaryHash) << 32 ^ secondaryHash & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters into chunks by hash.
     *
     * @param text input text
     * @return list of chunks
     */
    public List<String> chunkForward(final String text) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170590;
        int primaryHash = reversedSeed ^ 0x323280de;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters are read forward, so the chunks concatenate to the first 64 characters in
            // order.
            final int charValue = input.charAt(index);
            int combined = secondaryHash + primaryHash;
            // This parses as primaryHash ^= (primaryHash - charValue) - (combined + state), where
            // combined is the sum taken just before.
            primaryHash ^= primaryHash - charValue - (combined + state);
            final int offset = state - charValue;
            for (int round = 2; round > 0; round--) {
                // round runs 2 then 1. Each pass xors combined with a rotation of primaryHash and
                // with primaryHash * round - (offset >>> (primaryHash & 0x1F)).
                combined = combined ^ Integer.rotateRight(primaryHash, offset & 0x1F)
                        ^ primaryHash * round - (offset >>> (primaryHash & 0x1F));
            }
            state = offset - (combined ^ offset);
            secondaryHash = combined - (combined ^ state);
            current = current.append((char) charValue);
            // A chunk closes when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(secondaryHash, 16) ^ state ^ primaryHash) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Buckets up to 32 values, last first, by a hash-derived bucket id in the range 0..2.
     *
     * @param values input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] values) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170495;
        int primaryHash = reversedSeed ^ 0x3232807f;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps bucket ids in the order each was first hit, not in numeric order,
        // unlike bucketByModulo7.
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            // The first 32 values are read backwards from values[limit - 1]. Each bucket list
            // therefore holds its values in reverse input order.
            final int current = values[limit - 1 - index];
            primaryHash -= secondaryHash * seed;
            final int squared = secondaryHash + (state * state ^ state << (secondaryHash & 0x1F));
            final int offset = primaryHash + state;
            secondaryHash = squared ^ offset * 509 - (state + squared);
            // The selector is the two low bits of primaryHash ^ seed. Cases 2 and the default read
            // the current value; cases 0 and 1 do not.
            switch ((primaryHash ^ seed) & 0x3) {
                case 0:
                    primaryHash += Integer.reverse(state) ^ secondaryHash;
                    break;
                case 1:
                    secondaryHash ^= ((seed | secondaryHash) ^ secondaryHash & 0xc7) + primaryHash * primaryHash;
                    break;
                case 2:
                    primaryHash = ((seed | secondaryHash) ^ secondaryHash & 0x3a0) - (primaryHash & 0x253 ^ (primaryHash | current));
                    break;
                default:
                    secondaryHash += ((primaryHash | current) ^ primaryHash & 0x15) + offset;
            }
            // The two codes are built before the loop. The second folds in the current value
            // through (state | current) ^ (state & 0x354).
            final int[] codes = {state ^ secondaryHash, (state | current) ^ state & 0x354};
            for (int stage = 0; stage < 2; stage++) {
                final int code = codes[stage];
                primaryHash = (primaryHash & 0xbd ^ (code | primaryHash)) + (secondaryHash - code);
            }
            state -= (secondaryHash + primaryHash) * 115 - Integer.rotateLeft(secondaryHash, secondaryHash & 0x1F);
            // The sign bit is cleared before % 3, so the id is 0..2. A mixed value of -1 becomes
            // 2147483647 and lands in bucket 1.
            final int bucketId = ((Integer.rotateLeft(secondaryHash, 29) - primaryHash ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            // The stored number is current xored with the final primaryHash of this step, not the
            // input itself.
            bucket.add(current ^ primaryHash);
        }
        return buckets;
    }

    /**
     * Mixes two ints with the greatest common divisor of two derived positive longs.
     *
     * @param first first value
     * @param second second value
     * @return mixed long
     */
    public long gcdMix(int first, int second) {
        int combined = first ^ second ^ seed;
        final int reversedHash = Integer.reverseBytes(combined);
        int secondaryHash = 842169793;
        int primaryHash = reversedHash ^ 0x32327dc1;
        // This is a signed test of ((primaryHash | first) ^ (primaryHash & 0xbc)) <= 14. The first
        // branch rebuilds combined and primaryHash; the second only sets secondaryHash.
        if (((primaryHash | first) ^ primaryHash & 0xbc) <= 14) {
            combined = Integer.rotateLeft(primaryHash, combined & 0x1F) + reversedHash;
            primaryHash += (primaryHash ^ primaryHash) - (combined ^ 0x32327dc1);
        } else {
            secondaryHash = 0x32327dc1 ^ primaryHash + combined;
        }
        final int blended = combined ^ (Integer.reverseBytes(first) ^ secondaryHash);
        int mixed = blended - (blended ^ primaryHash ^ primaryHash * seed);
        int tail = primaryHash - ((mixed + secondaryHash) * 673 - Integer.rotateRight(primaryHash, seed & 0x1F));
        for (int round = 0; round < 4; round++) {
            // mixed += mixed + mixed triples mixed each round, so after four rounds it is 81 times
            // its starting value, wrapping. tail accumulates each tripled value.
            mixed += mixed + mixed;
            tail += mixed ^ secondaryHash ^ mixed >>> (seed & 0x1F);
        }
        final int spread = secondaryHash + (Integer.reverse(first) ^ secondaryHash);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 keeps both operands at least 1, so the divisor starts nonzero and the
        // loop ends.
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm; dividend ends as the greatest common divisor
        while (divisor != 0L) {
            // Example with both masked extras 0: first 5 and second 9 give 6 and 10. The steps
            // (6,10), (10,6), (6,4), (4,2), (2,0) leave a gcd of 2.
            final long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative all
        // 32 high bits of the gcd are flipped.
        return dividend ^ (mixed ^ Integer.rotateLeft(spread, 28) ^ tail);
    }

    /**
     * Hashes up to 32 longs, last first; the low half of the result is constant.
     *
     * @param values input values
     * @return hashed long
     */
    public long hashLongsConstant(long[] values) {
        int state = seed;
        int primaryHash = Integer.reverseBytes(state) ^ 0x32327e45;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            // The first 32 values are read backwards, as in foldLongs, and each is folded to 32
            // bits by xoring its halves.
            final long current = values[limit - 1 - index];
            final int combined = (int) (current ^ current >>> 32);
            final int offset = state - seed - (state & 0x1fe ^ (state | primaryHash));
            int mixed = offset + ((offset | seed) ^ offset & 0x276 ^ primaryHash + primaryHash);
            for (int round = 0; round < 3; round++) {
                // In three rounds, stepped takes the element through (primaryHash + combined) *
                // 203. The new mixed is stepped minus the difference between a rotation and an
                // arithmetic shift of primaryHash by stepped's low five bits.
                final int stepped = mixed - (mixed + 842169925 - (primaryHash + combined) * 203);
                final int shiftAmount = stepped & 0x1F;
                mixed = stepped - (Integer.rotateLeft(primaryHash, shiftAmount) - (primaryHash >> shiftAmount));
            }
            final int reduced = mixed - (primaryHash - seed);
            state = Integer.lowestOneBit(primaryHash) ^ reduced;
            for (int round = 0; round < 3; round++) {
                // In three rounds, state absorbs its own square and seed bits, while primaryHash
                // adds a fixed rotation of itself and an unsigned shift by state's low five bits.
                state ^= state * state - ((seed | state) ^ state & 0x3d);
                primaryHash ^= Integer.rotateRight(primaryHash, 5) + (primaryHash >>> (state & 0x1F));
            }
        }
        // The high half is rotateLeft(constant, 7) ^ state ^ primaryHash. For a null or empty
        // array, state is still seed and primaryHash is its byte-reversed start.
        return (long) (Integer.rotateLeft(842169925, 7) ^ state ^ primaryHash) << 32 ^ 842169925 & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters into a list of chunks by hash.
     *
     * @param text input text
     * @return list of chunks
     */
    public List<String> splitIntoList(final String text) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170566;
        int primaryHash = reversedSeed ^ 0x323280c6;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters are read forward, so the chunks concatenate to the first 64 characters in
            // order.
            final int charValue = input.charAt(index);
            final int blended = Integer.reverseBytes(state + (Integer.reverse(secondaryHash) ^ state)) ^ secondaryHash;
            // The character is never mixed into the accumulators here or below; it is only
            // appended. The chunk boundaries therefore depend on seed and position only.
            primaryHash = (blended - ((primaryHash | seed) ^ primaryHash & 0x3e5) ^ primaryHash) - (seed + secondaryHash) * 531;
            final int shifted = primaryHash >>> (primaryHash & 0x1F);
            for (int round = 0; round < 2; round++) {
                // This xors secondaryHash with itself xored with 0x46, which sets it to 0x46 on
                // each pass.
                secondaryHash ^= (secondaryHash | secondaryHash) ^ 0x46;
                primaryHash ^= shifted + secondaryHash;
            }
            state = shifted - (primaryHash ^ secondaryHash);
            current = current.append((char) charValue);
            // Only bit 1 of the mixed word is tested, so a chunk closes whenever that bit is zero.
            if (((Integer.rotateLeft(secondaryHash, 19) ^ state ^ primaryHash) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Partitions up to 64 characters into a list of chunks by hash.
     *
     * @param text input text
     * @return list of chunks
     */
    public List<String> partitionString(final String text) {
        int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842170155;
        int primaryHash = bitCount ^ 0x32327f2b;
        final String input = text != null ? text : "";
        final int limit = Math.min(input.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters are read forward, so the chunks concatenate to the first 64 characters in
            // order.
            final int charValue = input.charAt(index);
            // This parses as primaryHash ^ (rotateRight(secondaryHash, charValue & 0x1F) -
            // (secondaryHash - charValue)), so the character sets a rotation distance and is also
            // added.
            final int rotated = primaryHash ^ Integer.rotateRight(secondaryHash, charValue & 0x1F) - (secondaryHash - charValue);
            final int blended = state ^ (rotated ^ rotated) + ((secondaryHash | secondaryHash) ^ secondaryHash & 0x356);
            // An unsigned shift by secondaryHash's old low five bits, so a distance of 0 keeps
            // rotated unchanged.
            secondaryHash = rotated >>> (secondaryHash & 0x1F);
            state = blended - (rotated + blended) * 647;
            primaryHash = rotated + (state ^ state);
            for (int round = 0; round < 4; round++) {
                // In four rounds, state is rebuilt from itself, primaryHash's bit count and
                // products of primaryHash and secondaryHash. Neither of those two changes inside
                // the loop.
                state = (state ^ (Integer.bitCount(primaryHash) ^ state) - (secondaryHash + secondaryHash) * 23)
                        - primaryHash * secondaryHash;
            }
            // The selector is (bitCount(primaryHash) ^ primaryHash) & 3. Case 0 and the default
            // read the character again.
            switch ((Integer.bitCount(primaryHash) ^ primaryHash) & 0x3) {
                case 0:
                    secondaryHash = secondaryHash + seed ^ primaryHash * charValue;
                    break;
                case 1:
                    secondaryHash -= primaryHash - seed ^ ((state | secondaryHash) ^ state & 0x269);
                    break;
                case 2:
                    primaryHash -= state + state;
                    break;
                default:
                    secondaryHash ^= secondaryHash - charValue + (primaryHash + secondaryHash) * 973;
            }
            current = current.append((char) charValue);
            // Only bit 2 of the mixed word is tested, so a chunk closes whenever it is zero.
            if (((Integer.rotateLeft(secondaryHash, 23) ^ state ^ primaryHash) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Mixes two ints with the greatest common divisor of two derived positive longs.
     *
     * @param first first value
     * @param second second value
     * @return mixed long
     */
    public long gcdMixAlt(int first, int second) {
        final int combined = first ^ second ^ seed;
        final int reversedHash = Integer.reverse(combined);
        int secondaryHash = 842170702;
        final int primaryHash = reversedHash ^ 0x3232814e;
        // This parses as (combined ^ ((combined << (seed & 0x1F)) ^ constant)) + ((primaryHash |
        // constant) ^ (primaryHash & 0x302)).
        final int blended = (combined ^ (combined << (seed & 0x1F) ^ 0x3232810c))
                + ((primaryHash | 0x3232814e) ^ primaryHash & 0x302);
        final int rotated = blended - (Integer.rotateLeft(blended, seed & 0x1F) ^ primaryHash + first);
        final int mixed = rotated - primaryHash * rotated;
        for (int round = 0; round < 2; round++) {
            // primaryHash is final, so both rounds assign the same value: secondaryHash ends as 2
            // * shifted + primaryHash.
            final int shifted = primaryHash << (primaryHash & 0x1F);
            secondaryHash = shifted + (primaryHash + shifted);
        }
        final int tail = primaryHash * seed + (mixed >> (first & 0x1F));
        // As in gcdMix, widening before abs and adding (x & 0xff) + 1 keep both operands positive,
        // so Euclid's loop starts with a nonzero divisor.
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (secondaryHash & 0xff) + 1L;
        // Euclid's algorithm; dividend ends as the greatest common divisor
        while (divisor != 0L) {
            final long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // This parses as mixed ^ (rotateLeft(secondaryHash, 23) - tail). The int is sign-extended
        // before the xor with the long gcd.
        return dividend ^ (mixed ^ Integer.rotateLeft(secondaryHash, 23) - tail);
    }

    /**
     * Produces a list of up to 64 longs by applying a hash loop.
     *
     * @param count number of items
     * @return list of long values
     */
    public List<Long> buildLongSeries(int count) {
        // The raw count is xored with seed, so counts above 64 yield 64 values that still differ
        // from those for exactly 64.
        final int hashPart = seed ^ count;
        final int bitCount = Integer.bitCount(hashPart);
        int secondaryHash = 842170617;
        int primaryHash = bitCount ^ 0x323280f9;
        final List<Long> results = new ArrayList<>();
        // Negative counts give an empty list, and the length is capped at 64.
        final int loopCount = Math.min(64, Math.max(0, count));
        for (int index = 0; index < loopCount; index++) {
            final int reverseIndex = loopCount - 1 - index;
            // This signed test compares hashPart with primaryHash. hashPart never changes in this
            // method, so only primaryHash's drift can switch the branch between elements.
            if (hashPart < primaryHash) {
                secondaryHash += (Integer.reverseBytes(hashPart) ^ secondaryHash) + (hashPart >>> (seed & 0x1F));
            } else {
                primaryHash += primaryHash >>> (primaryHash & 0x1F);
            }
            final int shiftAmount = reverseIndex & 0x1F;
            Integer.rotateLeft(secondaryHash, shiftAmount);
            // Three right rotations by the same distance equal one rotation by three times it
            // modulo 32. For example, a seed with low bits 11 nets a right rotation of 1.
            for (int round = 0; round < 3; round++) {
                primaryHash = Integer.rotateRight(primaryHash, seed & 0x1F);
            }
            // reverseIndex enters here both as a rotation distance for hashPart and as an addend,
            // so each position produces a different offset.
            final int offset = secondaryHash - (Integer.rotateLeft(hashPart, shiftAmount) + (reverseIndex + primaryHash));
            secondaryHash = offset ^ (hashPart - offset ^ ((seed | hashPart) ^ hashPart & 0x207));
            final int rotated = primaryHash
                    - (Integer.rotateRight(primaryHash, hashPart & 0x1F) + Integer.rotateLeft(hashPart, primaryHash & 0x1F));
            // This parses as rotated ^ (rotated << shiftAmount) ^ ((hashPart * secondaryHash) +
            // (secondaryHash + secondaryHash) * 777).
            primaryHash = rotated ^ rotated << shiftAmount ^ hashPart * secondaryHash + (secondaryHash + secondaryHash) * 777;
            // The high half is (rotateLeft(secondaryHash, 26) + primaryHash) ^ hashPart, and the
            // low half is secondaryHash as an unsigned value.
            results.add(Long.valueOf((long) (Integer.rotateLeft(secondaryHash, 26) + primaryHash ^ hashPart) << 32
                    ^ secondaryHash & 0xffffffffL));
        }
        return results;
    }

    /**
     * Transforms up to 32 bytes into a byte array.
     *
     * @param buffer input bytes
     * @param variant hash variant
     * @return output bytes
     */
    public byte[] transformBytes(byte[] buffer, int variant) {
        int hashPart = variant ^ seed;
        final int reversedHash = Integer.reverse(hashPart);
        int secondaryHash = 842170610;
        int primaryHash = reversedHash ^ 0x323280f2;
        final int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        final byte[] result = new byte[limit];
        for (int index = 0; index < limit; index++) {
            // The byte is sign-extended, so 0x80 subtracts -128. The rotation distance comes from
            // hashPart's low five bits.
            final int stepped = hashPart + (hashPart - buffer[index] + Integer.rotateLeft(secondaryHash, hashPart & 0x1F));
            // This parses as (secondaryHash + (Integer.reverse(stepped) ^ primaryHash ^ (stepped ^
            // primaryHash))) ^ stepped; the two primaryHash terms cancel in the xor.
            final int blended = secondaryHash + (Integer.reverse(stepped) ^ primaryHash ^ (stepped ^ primaryHash)) ^ stepped;
            final int rotated = primaryHash ^ Integer.rotateLeft(primaryHash, primaryHash & 0x1F) - (primaryHash ^ primaryHash);
            secondaryHash = blended + ((blended << (stepped & 0x1F)) + Integer.rotateRight(rotated, blended & 0x1F));
            primaryHash = rotated ^ (seed ^ rotated ^ rotated - stepped);
            // hashPart carries this byte's stepped value into the next byte, so each output byte
            // depends on all earlier input bytes.
            hashPart = stepped + (Integer.lowestOneBit(stepped) ^ secondaryHash);
            // This parses as (rotateLeft(secondaryHash, 31) - primaryHash) ^ hashPart, and the
            // cast keeps the low eight bits.
            result[index] = (byte) (Integer.rotateLeft(secondaryHash, 31) - primaryHash ^ hashPart);
        }
        return result;
    }

    /**
     * Produces hash-mixed ints from up to 32 values and sorts them.
     *
     * @param values input values
     * @param descending sort direction flag
     * @return sorted array
     */
    public int[] sortHashed(int[] values, boolean descending) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842170145;
        int primaryHash = reversedSeed ^ 0x32327f21;
        // At most 32 inputs are mixed, in order, before the selection sort below.
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            final int current = values[index];
            final int offset = primaryHash + secondaryHash * state;
            // The selector is ((secondaryHash + secondaryHash) * 611) & 3. Case 1 and the default
            // adjust secondaryHash; case 0 adjusts state.
            switch ((secondaryHash + secondaryHash) * 611 & 0x3) {
                case 0:
                    state -= (Integer.bitCount(state) ^ offset) + Integer.rotateLeft(offset, current & 0x1F);
                    break;
                case 1:
                    secondaryHash += state * current;
                    break;
                default:
                    secondaryHash -= Integer.rotateRight(offset, seed & 0x1F) + (Integer.lowestOneBit(seed) ^ state);
            }
            primaryHash = offset + ((state + secondaryHash) * 91 ^ (state ^ secondaryHash));
            final int summed = secondaryHash + primaryHash;
            // The current value's low five bits set the rotation of primaryHash. This parses as
            // (state + (primaryHash ^ state)) ^ (rotateLeft(primaryHash, current & 0x1F) ^
            // summed).
            state = state + (primaryHash ^ state) ^ (Integer.rotateLeft(primaryHash, current & 0x1F) ^ summed);
            // Values are stored in input order and then ordered by the signed selection sort
            // below.
            result[index] = Integer.rotateLeft(secondaryHash, 7) - primaryHash ^ state;
        }

        // selection sort
        for (int outer = 0; outer < limit; outer++) {
            int target = outer;
            for (int inner = outer + 1; inner < limit; inner++) {
                if (descending ? result[inner] > result[target] : result[inner] < result[target]) {
                    target = inner;
                }
            }
            final int swapped = result[outer];
            result[outer] = result[target];
            result[target] = swapped;
        }
        return result;
    }

    /**
     * Reduces up to 32 longs into a single long. Only the count of entries affects the result.
     *
     * @param values input values
     * @return hashed long
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        final int reversedSeed = Integer.reverseBytes(state);
        int secondaryHash = 842170694;
        int primaryHash = reversedSeed ^ 0x32328146;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            final long current = values[index];
            // In four rounds, state is grown from its product with primaryHash, the square of
            // secondaryHash and a difference of the two hashes. Only state changes inside the
            // loop.
            for (int round = 0; round < 4; round++) {
                state = state + (state * primaryHash + secondaryHash * secondaryHash)
                        + (secondaryHash - primaryHash - (primaryHash + primaryHash));
            }
            final int offset = primaryHash + (secondaryHash - seed + (state - primaryHash));
            if (offset << (secondaryHash & 0x1F) != state) {
                secondaryHash = offset & 0xb7 ^ (offset | seed) ^ secondaryHash;
            }
            final int cleared = state - state;
            state = (cleared - (cleared >> (seed & 0x1F))) * secondaryHash;
            primaryHash = state * seed;
        }
        // The high half is (rotateLeft(secondaryHash, 26) + primaryHash) ^ state, and the low half
        // is secondaryHash as an unsigned value.
        return (long) (Integer.rotateLeft(secondaryHash, 26) + primaryHash ^ state) << 32 ^ secondaryHash & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     *
     * @param values input doubles
     * @return output doubles
     */
    public double[] adjustDoubles(double[] values) {
        int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842170159;
        int primaryHash = bitCount ^ 0x32327f2f;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Only the low 32 bits of the IEEE pattern are kept, and they are read only in the
            // default branch of the switch below.
            final int bits = (int) Double.doubleToLongBits(values[index]);
            final int merged = secondaryHash | secondaryHash;
            primaryHash += secondaryHash & 0x1a5 ^ merged ^ (primaryHash ^ primaryHash);
            // The selector is ((primaryHash | secondaryHash) ^ (primaryHash & 0x3ab)) & 3. Only
            // selector 3 folds the double's bits into state.
            switch (((primaryHash | secondaryHash) ^ primaryHash & 0x3ab) & 0x3) {
                case 0:
                    primaryHash -= (secondaryHash & 0x36c ^ merged) + (seed + secondaryHash);
                    break;
                case 1:
                    secondaryHash = primaryHash ^ primaryHash;
                    break;
                case 2:
                    secondaryHash ^= ((primaryHash | state) ^ primaryHash & 0x361) - (state - primaryHash);
                    break;
                default:
                    state -= bits + state + (secondaryHash + secondaryHash);
            }
            for (int round = 0; round < 3; round++) {
                primaryHash = (primaryHash - primaryHash ^ ((seed | secondaryHash) ^ secondaryHash & 0x14b)) + secondaryHash;
            }
            final int shiftAmount = primaryHash & 0x1F;
            // The rotation distance is primaryHash's low five bits, and (primaryHash +
            // secondaryHash) * 55 may wrap.
            secondaryHash += Integer.rotateLeft(secondaryHash, shiftAmount) - (primaryHash + secondaryHash) * 55;
            state = state + (primaryHash >>> shiftAmount) - (Integer.lowestOneBit(secondaryHash) ^ primaryHash);
            // The multiplier is 1..128 and the divisor at least 1, as in mixDoubles, so finite
            // inputs stay finite and zero stays zero.
            result[index] = values[index] * (((Integer.rotateLeft(secondaryHash, 15) + primaryHash ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) primaryHash) + 1.0);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     *
     * @param values input doubles
     * @return output doubles
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        final int reversedSeed = Integer.reverse(state);
        int secondaryHash = 842170100;
        int primaryHash = reversedSeed ^ 0x32327ef4;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Only the low 32 bits of the IEEE pattern are kept, and just their low five bits are
            // used, as the shift distance of spread below.
            final int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 2; round >= 0; round--) {
                // round runs 2 down to 0. This signed test compares masked primaryHash bits
                // against the round number, and either branch adds to primaryHash.
                if (((primaryHash | seed) ^ primaryHash & 0x189) <= round) {
                    primaryHash += (state + secondaryHash) * 563 - (state - seed);
                } else {
                    primaryHash += state >>> (secondaryHash & 0x1F);
                }
            }
            final int spread = primaryHash + (primaryHash >>> (primaryHash & 0x1F));
            // This parses as ((spread >> (secondaryHash & 0x1F)) + state) ^ (spread << (bits &
            // 0x1F)). For 1.0 or 2.0 the last shift distance is 0.
            secondaryHash = (spread >> (secondaryHash & 0x1F)) + state ^ spread << (bits & 0x1F);
            state = Integer.rotateLeft(spread, seed & 0x1F);
            primaryHash = spread ^ (seed + secondaryHash) * 689;
            // The multiplier is 1..128 and the divisor at least 1, so the sign of each input is
            // kept.
            result[index] = values[index] * (((Integer.rotateLeft(secondaryHash, 28) - primaryHash ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) primaryHash) + 1.0);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     *
     * @param values input doubles
     * @return output doubles
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        final int bitCount = Integer.bitCount(state);
        int secondaryHash = 842169827;
        int primaryHash = bitCount ^ 0x32327de3;
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Only the low 32 bits of the IEEE pattern are kept. They enter both weighted and
            // primaryHash before the loop.
            final int bits = (int) Double.doubleToLongBits(values[index]);
            final int weighted = secondaryHash ^ (primaryHash + bits) * 663;
            primaryHash ^= primaryHash - bits;
            state -= weighted ^ seed;
            secondaryHash = weighted ^ Integer.rotateLeft(state, seed & 0x1F);
            for (int round = 3; round >= 0; round--) {
                // This is a signed test with a multiply that can wrap. When round is 0 it reads 0
                // > 0, which is false, so the final round always takes the else branch and
                // rebuilds state.
                if (state * round > round) {
                    primaryHash -= (Integer.reverse(seed) ^ secondaryHash) + (Integer.lowestOneBit(state) ^ state);
                } else {
                    state = (state + secondaryHash) * 255 + (secondaryHash + round) * 55;
                }
            }
            // The multiplier is 1..128 and the divisor |primaryHash| + 1 is at least 1, as in
            // mixDoubles.
            result[index] = values[index] * (((Integer.rotateLeft(secondaryHash, 30) + primaryHash ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) primaryHash) + 1.0);
        }
        return result;
    }
}
