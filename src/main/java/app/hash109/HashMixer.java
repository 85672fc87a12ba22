/*
 * Turns ints, int pairs, arrays, strings, string maps and byte arrays into scrambled numbers,
 * bucket counts, chunk lists or renamed maps, all driven by the mutable seed field. Each method
 * builds local state, accumulator and rotation or marker registers from seed plus any key, offset,
 * bound or target argument, and updates them with wrapping adds, multiplies, shifts and rotations.
 * Methods that take an array, string, map or matrix walk it only up to a fixed cap (32 elements,
 * 64 characters or 16 by 16 cells) and build the result from the registers. Registers carry from
 * item to item, so input order matters, but nothing is kept between calls. Null array, string and
 * map arguments are treated as empty rather than throwing, and mixSingle alone starts from
 * HashMixer6.mixInt.
 */
package app.hash109;

import app.hash134.HashMixer6;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No method assigns to either field, so a single instance can be reused for any number of calls in
 * any order.
 */
public final class HashMixer {
    /**
     * Public and mutable; every method reads it at call time, and several re-read it inside their
     * loops, so assigning a new value changes all later outputs.
     */
    public int seed = 589724;

    /**
     * digestString declares a parameter with the same name, so inside that method the identifier
     * refers to the argument, not to this field.
     */
    public final long salt = 694528486L;

    /**
     * Returns one int for each of at most the first 32 elements, and an empty array for null. The
     * registers carry from element to element, so changing one input can change its own output and
     * every later one.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 694528609;
        int rotation = reversed ^ 0x2965aa61;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int current = input[index];
            for (int round = 0; round < 2; round++) {
                accumulator -= state - state;
            }
            int mixed;
            // This is a signed comparison after a shift that drops the top bit. For example, state
            // 0x40000000 shifts to 0x80000000, the smallest int, which can never exceed rotation,
            // so it takes the else branch.
            if (state << 1 > rotation) {
                mixed = accumulator ^ rotation;
            } else {
                mixed = accumulator - (rotation - seed + (rotation - state));
            }
            int folded = state + ((Integer.reverseBytes(mixed) ^ mixed) - (rotation + current));
            int masked = folded & 0x144 ^ (folded | current);
            accumulator = mixed ^ (Integer.reverseBytes(current) ^ masked ^ (rotation + rotation) * 799);
            state = masked - (accumulator + masked) * 653;
            // The output is taken after the register update, so even the first element already
            // mixes the seed-derived starting values. Rotating by 12 keeps all 32 bits, unlike a
            // shift.
            result[index] = Integer.rotateLeft(accumulator, 12) + rotation ^ state;
        }
        return result;
    }

    /**
     * A pure function of value and seed, with fixed loops of three rounds each and a final fold.
     * shift is the low five bits of base, 0 to 31, so it is a valid shift and rotate distance; for
     * example, base 0x25 gives shift 5.
     */
    public int mixInt(int value) {
        int base = value ^ seed;
        int amplified = Integer.reverse(base) ^ 0x2965ad24;
        for (int rounds = 0; rounds < 3; rounds++) {
            amplified -= Integer.bitCount(694529316) ^ base;
        }
        int spins = 3;
        int orbit = base + (amplified - amplified);
        int shift = orbit & 0x1f;
        // Precedence makes this amplified ^ (orbit << shift); with shift 0, orbit enters
        // unshifted.
        int spun = amplified ^ orbit << shift;
        do {
            spun = spun ^ (spun ^ orbit ^ orbit - 694529316) ^ 0x2965ad24 ^ (orbit ^ orbit);
        } while (--spins > 0);
        // Precedence groups this as (constant - rotateRight(spun, shift)) ^ (rotateLeft(constant,
        // 4) - spun), with all arithmetic wrapping modulo 2^32.
        return -1772432832 - Integer.rotateRight(spun, shift) ^ Integer.rotateLeft(694529316, 4) - spun;
    }

    /**
     * Spreads the first 64 characters over four counters. Each character adds 1 to 4 to exactly
     * one bucket, so the total lies between n and 4n for n processed characters, and a null or
     * empty string yields four zeros.
     */
    public int[] charBuckets(String source) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694529284;
        int rotation = swapped ^ 0x2965ad04;
        String payload = source == null ? "" : source;
        int size = Math.min(payload.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < size; i++) {
            char symbol = payload.charAt(i);
            for (int rounds = 0; rounds < 2; rounds++) {
                int mixed = state ^ rotation + accumulator;
                state = (mixed + seed) * 843 ^ mixed << (accumulator & 0x1f);
            }
            int lanes = 2;
            int pivot = state + (state ^ rotation ^ (Integer.bitCount(accumulator) ^ state));
            // symbol is a char and widens to a non-negative int, so the product can wrap but never
            // uses a negative character code.
            accumulator -= rotation * symbol;
            int weight = pivot ^ pivot - rotation + (rotation ^ pivot);
            do {
                if (rotation >> (rotation & 0x1f) <= rotation) {
                    rotation = accumulator + symbol;
                } else {
                    rotation = (weight | weight) ^ weight & 0x385;
                }
            } while (--lanes > 0);
            state = accumulator >>> (weight & 0x1f);
            rotation += Integer.bitCount(seed) ^ accumulator;
            // Masking with 0x7fffffff clears the sign bit, so % 4 is never negative. For example,
            // a mix of -7 (0xFFFFFFF9) becomes 2147483641 and lands in bucket 1; the increment
            // (rotation & 3) + 1 is always 1 to 4.
            buckets[((Integer.rotateLeft(accumulator, 8) ^ state ^ rotation) & 0x7fffffff) % 4] += (rotation & 3) + 1;
        }
        return buckets;
    }

    /**
     * Gives at most 32 outputs, with registers carried across elements. Each element goes into a
     * two-slot buffer next to a state-derived partner, and the lane loop feeds buffer[0] and then
     * buffer[1] into the accumulator.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694528618;
        int rotation = bits ^ 0x2965aa6a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int[] buffer = new int[2];
            int current = values[index];
            buffer[0] = state ^ current;
            int offset = buffer[1] = state + rotation;
            for (int lane = 0; lane < 2; lane++) {
                accumulator -= (rotation + rotation) * 197 - (Integer.lowestOneBit(buffer[lane]) ^ state);
            }
            // Masking seed with 0x1f matches Java's own five-bit masking of int shift distances,
            // so the unsigned shift distance stays in 0 to 31.
            int spread = state - ((accumulator >>> (seed & 0x1f)) + offset);
            accumulator = (accumulator ^ accumulator - seed + (spread >>> (seed & 0x1f))) + rotation * spread;
            // The element's own low five bits choose this unsigned shift distance, so elements
            // that differ only above bit 4 share it.
            state = (spread ^ ((spread | current) ^ spread & 0x214) + (rotation + rotation) * 807) >>> (current & 0x1f)
                    ^ (seed + accumulator) * 587;
            result[index] = Integer.rotateLeft(accumulator, 12) ^ state ^ rotation;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters into one int. offset is XORed with seed at the start, so the
     * same string under different offsets starts from different states. A null input hashes like
     * the empty string and returns the fold of the starting registers.
     */
    public int hashString(String input, int offset) {
        int state = offset ^ seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694528527;
        int rotation = swapped ^ 0x2965aa0f;
        String token = input == null ? "" : input;
        int count = Math.min(token.length(), 64);
        for (int cursor = 0; cursor < count; cursor++) {
            char letter = token.charAt(cursor);
            state -= rotation ^ rotation ^ rotation * state;
            int rotated = Integer.rotateRight(state, accumulator & 0x1f);
            int swirl = accumulator - (rotated ^ state + seed);
            rotation = (swirl + letter) * 883;
            accumulator = (swirl + swirl) * 801 + (state ^ letter);
            // The product wraps on overflow, so this compares the wrapped value, not a bound on
            // state. For example, state -1 gives 0, which is below 24 and takes the first branch.
            if ((state + 1) * 529 < 24) {
                rotation = (rotation + accumulator) * 589 ^ (accumulator ^ state);
            } else {
                state -= Integer.highestOneBit(seed) ^ accumulator ^ state << (state & 0x1f);
            }
            Integer.rotateLeft(state, letter & 0x1f);
            // seed and accumulator do not change inside this loop, so each of the four rounds
            // subtracts the same amount, four times that amount in total modulo 2^32.
            for (int spin = 0; spin < 4; spin++) {
                state -= (seed | accumulator) ^ accumulator & 0x3a6;
            }
        }
        // Precedence groups this as (rotateLeft(accumulator, 8) + rotation) ^ state.
        return Integer.rotateLeft(accumulator, 8) + rotation ^ state;
    }

    /**
     * Copies the entries into a new LinkedHashMap in the source's iteration order, renaming each
     * key to prefix + key + hex suffix. Keys and values pass through String.valueOf, so null
     * becomes the text "null". A null map gives an empty map, and a null prefix counts as empty.
     * If two renamed keys coincide, the later value replaces the earlier one, which keeps its
     * first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int accumulator = Integer.bitCount(state) ^ 0x2965ad1b;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            int keyHash = key.hashCode();
            int swirl = (state + 694529307) * 513 - seed * 694529307;
            // x ^ (y ^ x) equals y, so this sets accumulator to keyHash. Earlier entries still
            // reach the suffix through state, which feeds swirl.
            accumulator ^= keyHash ^ accumulator;
            int spin = 4;
            do {
                if ((Integer.bitCount(swirl) ^ 0x2965ad1b) >= 1) {
                    accumulator += (swirl << (swirl & 0x1f)) - (accumulator + accumulator);
                } else {
                    swirl -= accumulator + swirl + (swirl << (spin & 0x1f));
                }
            } while (--spin > 0);
            state = swirl - (accumulator >> (accumulator & 0x1f));
            // For example, prefix "p_", key "id" and a mix of 0x1a2b give "p_id1a2b".
            // Integer.toHexString prints the mix as unsigned with no leading zeros, so suffixes
            // run from 1 to 8 characters.
            String mixedKey = head + key + Integer.toHexString(Integer.rotateLeft(694529307, 5) ^ state ^ accumulator);
            output.put(mixedKey, String.valueOf(item.getValue()));
        }
        return output;
    }

    /**
     * Keeps the same contract as prefixKeys: an insertion-ordered copy, String.valueOf on keys and
     * values, an empty map for null input and an empty prefix for null. The mixing schedule
     * differs: the key hash feeds both the accumulator update and the three-round loop, and state
     * carries between entries, so reordering the source can change the suffixes.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String seedPrefix) {
        int state = seed;
        int accumulator = 0x2965ac2e ^ Integer.reverseBytes(state);
        Map<String, String> view = new LinkedHashMap<>();
        if (input == null) {
            return view;
        }
        String prefix = seedPrefix == null ? "" : seedPrefix;
        for (Map.Entry<String, String> pair : input.entrySet()) {
            String rawKey = String.valueOf(pair.getKey());
            int token = rawKey.hashCode();
            int scaled = (seed + state) * 353;
            accumulator ^= (state ^ accumulator) - (accumulator ^ token);
            int blend = scaled + state ^ ((accumulator | accumulator) ^ accumulator & 0x2ce);
            int shifted = blend + (accumulator >>> (blend & 0x1f) ^ accumulator + state);
            int drift = shifted - ((shifted | state) ^ shifted & 0x3cd);
            for (int spin = 0; spin < 2; spin++) {
                state += accumulator * drift + (seed + accumulator);
                drift -= Integer.reverse(accumulator) ^ drift;
            }
            for (int spin = 0; spin < 3; spin++) {
                accumulator ^= (seed + drift) * 947 + (state + token);
                state ^= (drift | accumulator) ^ drift & 0x337;
            }
            // Rotating left by 28 equals rotating right by 4; the hex suffix is unpadded, as in
            // prefixKeys.
            String mixedKey = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(drift, 28) ^ state ^ accumulator);
            view.put(mixedKey, String.valueOf(pair.getValue()));
        }
        return view;
    }

    /**
     * Hashes the first 64 characters, with the salt argument XORed into the starting state
     * alongside seed; a null input is hashed as the empty string.
     */
    public int digestString(String input, int salt) {
        int state = salt ^ seed;
        int marker = Integer.reverseBytes(state) ^ 0x2965ab62;
        String content = input == null ? "" : input;
        int length = Math.min(content.length(), 64);
        for (int cursor = 0; cursor < length; cursor++) {
            char letter = content.charAt(cursor);
            int swirl = marker + (marker >> (marker & 0x1f) ^ seed * 694528866);
            marker = swirl - (swirl * 694528866 + (state + swirl) * 399);
            Integer.rotateRight(marker, marker & 0x1f);
            // x ^ letter ^ (y ^ x) reduces to letter ^ y, so state becomes letter ^
            // Integer.reverse(letter) and the previous state survives only through marker. For
            // example, 'A' (0x41) gives 0x82000041.
            state = marker ^ letter ^ (Integer.reverse(letter) ^ marker);
            int spin = 4;
            do {
                // Runs four rounds of state updates, each using the current marker.
                state ^= (state + 694528866) * 197 ^ (694528866 + marker) * 515;
                marker += state ^ state;
            } while (--spin > 0);
        }
        return Integer.rotateLeft(694528866, 15) - marker ^ state;
    }

    /**
     * Works like charBuckets, with four counters over the first 64 characters and 1 to 4 added per
     * character, but a two-bit selector picks each character's accumulator update.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694529260;
        int marker = bits ^ 0x2965acec;
        String payload = text == null ? "" : text;
        int limit = Math.min(payload.length(), 64);
        int[] buckets = new int[4];
        for (int cursor = 0; cursor < limit; cursor++) {
            char letter = payload.charAt(cursor);
            accumulator ^= Integer.bitCount(seed) ^ state;
            int mixed = state ^ marker;
            // The shift by seed's low five bits comes before the sign test, so the branch depends
            // on whichever bit reaches position 31; a zero result also takes the first branch.
            if (mixed << (seed & 0x1f) <= 0) {
                marker -= Integer.lowestOneBit(mixed) ^ mixed;
            } else {
                mixed += mixed - seed ^ mixed >> (accumulator & 0x1f);
            }
            state = mixed + ((mixed + letter) * 725 + (accumulator + accumulator));
            // The & 3 keeps selector in 0 to 3, so exactly one of the four branches runs for each
            // character.
            int selector = (Integer.bitCount(accumulator) ^ accumulator) & 3;
            if (selector == 0) {
                accumulator += (letter | marker) ^ marker & 0x208;
            } else if (selector == 1) {
                accumulator ^= Integer.bitCount(accumulator);
            } else if (selector == 2) {
                accumulator -= Integer.rotateLeft(accumulator, letter & 0x1f);
            } else {
                marker ^= selector != 3
                        ? letter + marker
                        : (letter + accumulator) * 649 - (Integer.highestOneBit(state) ^ accumulator);
            }
            marker -= Integer.highestOneBit(marker) ^ accumulator;
            // Clearing the sign bit keeps the % 4 index in 0 to 3, and (marker & 3) + 1 adds 1 to
            // 4.
            buckets[((Integer.rotateLeft(accumulator, 6) + marker ^ state) & 0x7fffffff) % 4] += (marker & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces whose boundaries come from
     * the mixed registers, not from any character class. Each character is appended before the cut
     * test, so no piece is empty and joining the pieces gives back the processed prefix; for
     * example, a cut after index 1 of "hello" gives ["he", "llo"].
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694529417;
        int rotation = bits ^ 0x2965ad89;
        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char letter = text.charAt(index);
            int turned = accumulator - Integer.rotateLeft(accumulator, seed & 0x1f);
            // state, shifted by the low five bits of turned and masked to two bits, picks one of
            // four update modes.
            int mode = state << (turned & 0x1f) & 3;
            if (mode == 0) {
                state ^= (Integer.reverseBytes(rotation) ^ state) + (Integer.bitCount(rotation) ^ state);
            } else if (mode == 1) {
                rotation = Integer.reverse(rotation) ^ turned;
            } else if (mode == 2) {
                state ^= (state << (state & 0x1f)) + state * letter;
            } else {
                state += mode != 3
                        ? (Integer.bitCount(seed) ^ state) + state * turned
                        : state + turned - ((rotation | state) ^ rotation & 0x347);
            }
            rotation += state + state;
            accumulator = turned - (state + turned ^ (Integer.lowestOneBit(seed) ^ rotation));
            for (int round = 0; round < 1; round++) {
                rotation = accumulator << (seed & 0x1f);
                accumulator ^= state - seed;
            }
            token.append(letter);
            // A cut happens when bits 1 and 2 of the mix are both zero; bit 0 does not matter.
            if (((Integer.rotateLeft(accumulator, 14) + rotation ^ state) & 6) == 0) {
                chunks.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Flushes the trailing piece, so a null or empty input gives an empty list.
        if (token.length() > 0) {
            chunks.add(token.toString());
        }
        return chunks;
    }

    /**
     * Produces min(64, max(0, bound)) longs, so a negative bound gives an empty list and 100 gives
     * 64. bound is also XORed into the starting state, so the list for one bound need not be a
     * prefix of the list for another.
     */
    public List<Long> generateLongs(int bound) {
        int state = seed ^ bound;
        int bits = Integer.bitCount(state);
        int accumulator = 694528762;
        int rotation = bits ^ 0x2965aafa;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, bound));
        for (int index = 0; index < limit; index++) {
            state ^= accumulator + state;
            int swirl = (seed | rotation) ^ rotation & 0x3a8;
            int shift = state & 0x1f;
            int pivot = swirl + (state >> shift);
            int trail = pivot ^ Integer.lowestOneBit(pivot);
            for (int iteration = 0; iteration < 1; iteration++) {
                if ((state ^ rotation) != trail) {
                    trail = (rotation ^ rotation) + (rotation >>> (seed & 0x1f));
                } else {
                    rotation -= trail * trail;
                }
            }
            accumulator = (trail ^ state) + Integer.rotateRight(rotation, shift);
            // Each long packs a 32-bit mix in the high half and the accumulator in the low half.
            // Masking with 0xffffffffL stops a negative accumulator from sign-extending over the
            // high half; for example, -1 contributes 0x00000000FFFFFFFF.
            output.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 19) - rotation ^ state) << 32
                    ^ accumulator & 0xffffffffL));
        }
        return output;
    }

    /**
     * Multiplies each of the first 32 values by an integer factor in 1 to 128 and divides by
     * |marker| + 1, which is at least 1, so there is never a division by zero. For example, 2.0
     * with factor 5 and marker -3 gives 2.0 * 5 / 4 = 2.5. NaN and infinite inputs carry through
     * the double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 694529090;
        int marker = reversed ^ 0x2965ac42;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[length];
        for (int index = 0; index < length; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so values that
            // differ only in sign, exponent or upper mantissa bits encode alike; for example, 1.0
            // and 2.0 both encode as 0.
            int encoded = (int) Double.doubleToLongBits(values[index]);
            int drift = marker & 0x1f;
            int upstream = accumulator - (Integer.rotateRight(state, drift) - (state << drift)) + (encoded + marker);
            accumulator = upstream & 0x198 ^ (upstream | marker);
            Integer.reverseBytes(marker);
            for (int step = 0; step < 2; step++) {
                accumulator -= (seed + marker) * 305 + Integer.rotateLeft(state, drift);
            }
            // marker is converted to double before Math.abs, so Integer.MIN_VALUE yields
            // 2147483648.0 rather than a negative int.
            scaled[index] = values[index] * (((Integer.rotateLeft(accumulator, 8) ^ state ^ marker) & 0x7f) + 1.0)
                    / (Math.abs((double) marker) + 1.0);
        }
        return scaled;
    }

    /**
     * Walks the first 64 characters from last to first, so pieces hold reversed text: for "abc"
     * the symbols arrive as c, b, a and the joined pieces read "cba". For a string longer than 64
     * characters, reading starts at index 63, not at the true end.
     */
    public List<String> chunkStringsReverse(String source) {
        int state = seed;
        Integer.reverse(state);
        String payload = (source == null) ? "" : source;
        int limit = Math.min(payload.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int cursor = 0; cursor < limit; cursor++) {
            char symbol = payload.charAt(limit - 1 - cursor);
            // mixed restarts from state for each character, and the four-round loop then works on
            // it alone, so earlier characters reach it only through state.
            int mixed = state ^ (seed + state) * 89;
            int depth = 4;
            int reflect;
            do {
                reflect = 0 - Integer.rotateRight(mixed, mixed & 0x1f);
                mixed = mixed & 0x142 ^ (seed | mixed) ^ (reflect + seed) * 587;
            } while (--depth > 0);
            state = mixed - (Integer.rotateLeft(694529339, reflect & 0x1f) ^ Integer.rotateLeft(reflect, symbol & 0x1f));
            current.append(symbol);
            // A cut happens when bits 0 and 2 of the mix are zero (mask 5); the appended symbol
            // stays in the closed piece.
            if (((Integer.rotateLeft(694529339, 25) + reflect ^ state) & 5) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Returns prefix totals: totals[i] is running after subtracting the packed longs of elements 0
     * to i, so the array has the capped input length (at most 32). The long arithmetic wraps
     * silently on overflow.
     */
    public long[] cumulativeLongs(int[] inputs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 694529052;
        int rotation = reversed ^ 0x2965ac1c;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] totals = new long[length];
        long running = 0L;
        for (int index = 0; index < length; index++) {
            int current = inputs[index];
            // state + accumulator can overflow before the comparison, so the branch follows the
            // wrapped sum.
            if (state + accumulator > 18) {
                rotation += seed;
                state = (state ^ state) + (accumulator >>> (current & 0x1f));
            } else {
                accumulator -= accumulator - current + ((accumulator | state) ^ accumulator & 0x1e4);
            }
            int mixed = state - seed * state;
            accumulator ^= (current | accumulator) ^ accumulator & 0x44;
            state = mixed + Integer.rotateRight(rotation, rotation & 0x1f);
            // Shift and & bind tighter than ^, so the amount subtracted is (highMix << 32) ^
            // (accumulator & 0xffffffffL).
            running -= (long) (Integer.rotateLeft(accumulator, 20) ^ state ^ rotation) << 32 ^ accumulator & 0xffffffffL;
            totals[index] = running;
        }
        return totals;
    }

    /**
     * Mixes left, right and seed into pivot, rotation and mixed. It then runs Euclid's algorithm
     * on two positive longs, each an absolute value plus a low byte of the mix plus one, and XORs
     * the gcd with a final int mix.
     */
    public long mixPair(int left, int right) {
        int base = left ^ right ^ seed;
        int rotation = Integer.reverseBytes(base) ^ 0x2965ac5b;
        // This groups as (base - seed) & 3, so modes 2 and 3 both take the last branch.
        int mode = base - seed & 3;
        if (mode == 0) {
            rotation = rotation * 694529115 + seed * base;
        } else if (mode == 1) {
            rotation = Integer.rotateLeft(base, rotation & 0x1f) + (694529115 << (left & 0x1f));
        } else {
            base += 694529115 - left + (base + 694529115);
        }
        int pivot = 694529115 + ((0x2965ac5b ^ left) - (rotation + left));
        int trail = base - (base - left + (base - pivot));
        if (pivot * trail != rotation) {
            rotation = Integer.rotateRight(rotation, rotation & 0x1f);
        } else {
            trail = trail >>> 1 ^ trail - trail;
        }
        int mixed = ((trail | rotation) ^ trail & 0x306) + trail * rotation;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 keeps both operands at least 1, so the loop starts with a nonzero
        // divisor.
        long dividend = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (pivot & 0xff) + 1L;
        // This is Euclid's loop. For example, dividend 13 and divisor 19 step through (19,13),
        // (13,6), (6,1) and (1,0), leaving gcd 1 in dividend; remainders strictly shrink, so the
        // loop ends.
        while (divisor != 0L) {
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // The int mix is sign-extended when XORed with the long gcd, so a negative mix sets all 32
        // high bits.
        return dividend ^ (Integer.rotateLeft(pivot, 6) - rotation ^ mixed);
    }

    public List<Long> sequenceLongs(int input) {
        int state = seed ^ input;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694528594;
        int rotation = swapped ^ 0x2965aa52;
        List<Long> longs = new ArrayList<>();
        int total = Math.min(64, Math.max(0, input));
        for (int index = 0; index < total; index++) {
            int position = total - 1 - index;
            int mirror = (state + position) * 533;
            int blend = mirror ^ (position + rotation ^ (Integer.reverse(seed) ^ mirror));
            state = blend ^ (seed + blend ^ rotation * rotation);
            for (int spin = 0; spin < 3; spin++) {
                if (state * state < state) {
                    state -= Integer.rotateRight(accumulator, state & 0x1f) + (accumulator >>> (accumulator & 0x1f));
                } else {
                    accumulator ^= (Integer.lowestOneBit(state) ^ accumulator) + accumulator * rotation;
                }
            }
            accumulator ^= Integer.lowestOneBit(rotation);
            longs.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 2) - rotation ^ state) << 32
                    ^ accumulator & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Reads the first 64 characters from last to first, cutting when bits 0 and 2 of the mix are
     * zero, and returns the non-empty pieces as an array.
     */
    public String[] splitChunksArray(String value) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694528565;
        int rotation = swapped ^ 0x2965aa35;
        String data = value == null ? "" : value;
        int size = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int cursor = 0; cursor < size; cursor++) {
            char symbol = data.charAt(size - 1 - cursor);
            accumulator += (state << (accumulator & 0x1f)) - (Integer.reverse(state) ^ state);
            int mode = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (mode == 0) {
                state ^= Integer.highestOneBit(symbol) ^ accumulator;
            } else if (mode == 1) {
                accumulator += (rotation >>> (accumulator & 0x1f)) - (Integer.bitCount(state) ^ state);
            } else {
                accumulator -= (state | rotation) ^ state & 0x160 ^ rotation - rotation;
            }
            int marker = state + (state - state);
            int swirl = rotation - symbol + accumulator * marker;
            int offset = swirl - accumulator;
            rotation = offset + (swirl & 0xd4 ^ (swirl | seed));
            // marker - marker is 0, so this tests whether rotation is positive.
            if (marker - marker < rotation) {
                marker ^= Integer.reverse(symbol) ^ accumulator;
                accumulator = (accumulator >>> (seed & 0x1f)) + accumulator * marker ^ accumulator;
            } else {
                rotation = rotation ^ rotation ^ rotation * seed;
            }
            state = marker + ((Integer.lowestOneBit(marker) ^ accumulator) + (Integer.bitCount(marker) ^ rotation));
            current.append(symbol);
            if (((Integer.rotateLeft(accumulator, 4) - rotation ^ state) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one byte for each of the first 32 input bytes from key, seed and carried registers.
     * The input byte steers the branch and the rotation update, and each output keeps the low
     * eight bits of the final mix.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694528515;
        int rotation = bits ^ 0x2965aa03;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte symbol = data[index];
            int swirl = accumulator - (state + seed);
            int delta;
            // This holds, for example, when symbol is 1 or rotation is 0. The byte is
            // sign-extended here, so 0x80 enters as -128.
            if (rotation * symbol == rotation) {
                delta = swirl - (swirl << (state & 0x1f) ^ Integer.rotateRight(rotation, symbol & 0x1f));
                int doubled = symbol + rotation;
                rotation -= doubled + doubled;
            } else {
                delta = swirl + ((state + seed) * 209 ^ rotation - seed);
            }
            state -= delta + rotation;
            accumulator = delta ^ (Integer.lowestOneBit(seed) ^ delta);
            output[index] = (byte) (Integer.rotateLeft(accumulator, 2) ^ state ^ rotation);
        }
        return output;
    }

    /**
     * Follows the same plan as mixPair with a different pre-mix. It takes the gcd of |first| +
     * (trail & 0xff) + 1 and |second| + (pivot & 0xff) + 1, both at least 1, and XORs it with a
     * sign-extended int mix.
     */
    public long combinePair(int first, int second) {
        int base = first ^ second ^ seed;
        int rotation = Integer.reverseBytes(base) ^ 0x2965ad5f;
        int swirl = base - ((seed ^ base) + ((0x2965ad5f | rotation) ^ 0x1f));
        int depth = 694529375 - Integer.rotateRight(swirl, rotation & 0x1f);
        int spread = Integer.rotateRight(depth, swirl & 0x1f) + (swirl + depth);
        int trail = swirl ^ (Integer.bitCount(depth) ^ spread) + seed * depth;
        int pivot = depth + ((spread | first) ^ spread & 0xb0);
        // In wrapping arithmetic, pivot - trail == pivot holds exactly when trail is 0.
        if (pivot - trail == pivot) {
            spread = Integer.rotateLeft(spread, pivot & 0x1f) ^ spread - first ^ seed * trail;
        } else {
            // trail ^ (trail ^ pivot) is pivot, so this branch sets trail equal to pivot.
            trail ^= trail ^ pivot;
        }
        long dividend = Math.abs((long) first) + (trail & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (pivot & 0xff) + 1L;
        while (divisor != 0L) {
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        return dividend ^ (trail ^ Integer.rotateLeft(pivot, 20) ^ spread);
    }

    /**
     * Scans the first 32 elements and records an index whenever the element's mix equals target.
     * The scan continues after a hit, so the result is the last match, and -1 means no match or a
     * null or empty array. target also seeds rotation, so the same array is mixed differently for
     * each target.
     */
    public int indexOfMatch(int[] values, int target) {
        int swapped = Integer.reverseBytes(seed ^ target);
        int accumulator = 694528705;
        int rotation = swapped ^ 0x2965aac1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int index = 0; index < count; index++) {
            int sample = values[index];
            accumulator -= (seed + accumulator) * 453;
            int rotated = Integer.rotateLeft(accumulator, sample & 0x1f);
            int swirl = rotated - rotation * seed;
            rotation += rotation ^ sample ^ rotation - rotation;
            int pulse = (sample + swirl) * 257 ^ (seed + swirl) * 739 ^ swirl;
            int spin = 3;
            do {
                rotation -= (pulse ^ accumulator) - pulse * accumulator;
                pulse -= (rotation | spin) ^ rotation & 0x396;
            } while (--spin > 0);
            // Precedence makes this pulse ^ (rotateLeft(accumulator, 11) - rotation).
            if ((pulse ^ Integer.rotateLeft(accumulator, 11) - rotation) == target) {
                winner = index;
            }
        }
        return winner;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, in row-major order, into one long. Null
     * rows are skipped and registers carry across rows, so row order and ragged shapes affect the
     * result; a null or empty matrix returns the packed starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694529011;
        int rotation = bits ^ 0x2965abf3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    int mixed = accumulator + (Integer.reverse(accumulator) ^ rotation ^ ((state | rotation) ^ state & 0x36f));
                    int swirl = rotation - (rotation + state) * 763;
                    int mode = ((state | state) ^ state & 0x28b) & 3;
                    if (mode == 0) {
                        state ^= swirl + swirl;
                    } else if (mode == 1) {
                        mixed ^= seed + swirl;
                    } else {
                        swirl += (cell | swirl) ^ swirl & 0x22a;
                    }
                    int folded = mixed - (mixed + swirl);
                    rotation = swirl + ((swirl >> (seed & 0x1f)) - (Integer.reverseBytes(folded) ^ state));
                    accumulator = folded - (rotation + folded) * 83;
                }
            }
        }
        // The packing is the same as in generateLongs: a mix in the high 32 bits and the masked
        // accumulator in the low 32 bits.
        return (long) (Integer.rotateLeft(accumulator, 10) ^ state ^ rotation) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * A loop-free pure function of a, b and seed. The two arguments meet through a ^ b in base,
     * but the second branch also rotates by a's low five bits, so swapping them can change the
     * result.
     */
    public int mixTwo(int a, int b) {
        int base = b ^ a ^ seed;
        int rotation = Integer.reverse(base) ^ 0x2965ab2a ^ 694528810 + base;
        int swirl = rotation + seed + (rotation - base);
        int depth = rotation - (base + seed);
        int spread;
        // (base | base) is base, so the left side is base with the bits of 0x17 cleared, compared
        // signed against depth.
        if (((base | base) ^ base & 0x17) >= depth) {
            spread = base + seed ^ (Integer.reverseBytes(seed) ^ swirl) ^ swirl;
            depth -= depth * depth;
        } else {
            spread = swirl ^ (Integer.reverseBytes(swirl) ^ depth) - Integer.rotateRight(swirl, a & 0x1f);
        }
        int folded = base ^ (Integer.reverse(depth) ^ spread);
        return Integer.rotateLeft(spread, 22) ^ folded ^ depth;
    }

    /**
     * Creates a new HashMixer6 on every call and uses its mixInt of input as the starting
     * accumulator; this object's seed enters only after that, through rotation, the depth rotation
     * and the final rotate.
     */
    public int mixSingle(int input) {
        HashMixer6 mixer = new HashMixer6();
        int accumulator = mixer.mixInt(input);
        int rotation = seed ^ accumulator;
        int swirl = Integer.reverseBytes(rotation) ^ 0x2965ab54;
        int depth = 694528852 + (Integer.rotateLeft(swirl, 20) ^ ((swirl | swirl) ^ swirl & 0x391)) + (swirl >>> (swirl & 0x1f));
        int spread = rotation ^ (Integer.rotateLeft(depth, seed & 0x1f) ^ depth * depth);
        int offset = swirl - (swirl ^ accumulator);
        for (int iteration = 0; iteration < 2; iteration++) {
            // Two rounds; spread & 0x1f keeps the arithmetic right shift in 0 to 31, and >> copies
            // the sign bit.
            spread += (spread + depth) * 43 ^ spread >> (spread & 0x1f);
        }
        return Integer.rotateLeft(depth + (Integer.rotateRight(offset, seed & 0x1f) + (accumulator ^ depth)), 16) + offset ^ spread;
    }

    /**
     * Fills fourteen counters from the first 64 characters, read last to first. Each character
     * adds 1 to 4 to the bucket given by the sign-cleared mix modulo 14; for example, a masked mix
     * of 30 goes to bucket 2.
     */
    public int[] bucketCharsMod14(String text) {
        int state = seed;
        int accumulator = 0x2965abb7 ^ Integer.reverse(state);
        String payload = text == null ? "" : text;
        int length = Math.min(payload.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < length; index++) {
            char letter = payload.charAt(length - 1 - index);
            int iteration = 0;
            while (iteration < 3) {
                iteration++;
            }
            int rounds = 3;
            int shifted = accumulator + Integer.rotateLeft(state, accumulator & 0x1f);
            accumulator = shifted + shifted * shifted;
            int mask;
            do {
                mask = (seed | accumulator) ^ accumulator & 0x1d8;
                state ^= Integer.lowestOneBit(mask) ^ mask ^ (Integer.highestOneBit(mask) ^ state);
            } while (--rounds > 0);
            // bitCount of a char is 0 to 16, since a char has 16 bits.
            state -= Integer.bitCount(letter) ^ state ^ mask * accumulator;
            buckets[((Integer.rotateLeft(mask, 11) ^ state ^ accumulator) & 0x7fffffff) % 14] += (accumulator & 3) + 1;
        }
        return buckets;
    }

    /**
     * Searches for the last match among at most 32 elements, with needle folded into the starting
     * state, and returns -1 when no mix equals needle.
     */
    public int findIndex(int[] haystack, int needle) {
        int state = seed ^ needle;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694529147;
        int rotation = swapped ^ 0x2965ac7b;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);
        int winner = -1;
        for (int index = 0; index < length; index++) {
            int element = haystack[index];
            int squared = state * state;
            int swirl = accumulator ^ seed ^ element;
            accumulator = swirl + (Integer.highestOneBit(swirl) ^ swirl ^ squared * rotation);
            // accumulator + rotation wraps, so this compares the wrapped sum with 1.
            if (accumulator + rotation == 1) {
                state = squared ^ (seed ^ squared);
            } else {
                state = squared + seed * accumulator;
            }
            if ((Integer.rotateLeft(accumulator, 18) + rotation ^ state) == needle) {
                winner = index;
            }
        }
        return winner;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty parts whose boundaries come from
     * the mixed registers, not from spaces or other separators, so the joined parts give the
     * prefix back.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 694528914;
        int rotation = reversed ^ 0x2965ab92;
        String payload = text == null ? "" : text;
        int length = Math.min(payload.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char letter = payload.charAt(index);
            // This comparison wraps: for positive accumulator it holds unless the sum overflows
            // past Integer.MAX_VALUE, and for zero or negative accumulator it fails unless the sum
            // underflows.
            if (accumulator + rotation > rotation) {
                rotation ^= rotation ^ accumulator ^ Integer.rotateLeft(state, accumulator & 0x1f);
                accumulator += accumulator + letter - (state + letter);
            } else {
                accumulator ^= state << (rotation & 0x1f);
            }
            int core = state ^ (state + accumulator) * 9 + Integer.rotateLeft(accumulator, state & 0x1f);
            state = (core ^ Integer.bitCount(core)) + ((core | core) ^ core & 0x11a);
            rotation -= Integer.rotateRight(state, state & 0x1f) - ((rotation | accumulator) ^ rotation & 0x1e8);
            current.append(letter);
            if (((Integer.rotateLeft(accumulator, 25) + rotation ^ state) & 6) == 0) {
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
     * Folds each of the first 32 longs into an int as high half XOR low half (0x0000000100000002L
     * folds to 3), mixes it into the carried registers and returns one packed long. A null or
     * empty array returns the packed starting registers.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 694529179;
        int rotation = reversed ^ 0x2965ac9b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < limit; index++) {
            long entry = data[index];
            int folded = (int) (entry ^ entry >>> 32);
            if (accumulator - folded > state) {
                state = (rotation | accumulator) ^ rotation & 0x234 ^ accumulator - seed;
            } else {
                accumulator -= Integer.highestOneBit(seed) ^ accumulator;
            }
            int swirl = (rotation & 0x3d8 ^ (rotation | rotation)) - seed * accumulator - (Integer.lowestOneBit(folded) ^ accumulator);
            accumulator += accumulator + state;
            // Precedence makes this (swirl + accumulator) & 3, and values 2 and 3 share the last
            // branch.
            int mode = swirl + accumulator & 3;
            if (mode == 0) {
                state ^= (Integer.reverseBytes(seed) ^ swirl) + ((swirl | folded) ^ swirl & 0x16f);
            } else if (mode == 1) {
                swirl -= state - folded;
            } else {
                swirl ^= state ^ swirl;
            }
            int sum = state + accumulator;
            state -= sum * 877 - sum;
            rotation = swirl - ((swirl ^ state) + (Integer.bitCount(folded) ^ swirl));
        }
        return (long) (Integer.rotateLeft(accumulator, 7) ^ state ^ rotation) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Another last-match search over at most 32 elements that returns -1 when no mix equals
     * needle. The inner loop counts down, so counter feeds the mask term as 3, 2, 1, then 0.
     */
    public int indexOfMatchAlt(int[] haystack, int needle) {
        int state = seed ^ needle;
        int reversed = Integer.reverse(state);
        int accumulator = 694528697;
        int rotation = reversed ^ 0x2965aab9;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);
        int winner = -1;
        for (int index = 0; index < length; index++) {
            int element = haystack[index];
            for (int counter = 3; counter >= 0; counter--) {
                accumulator = (accumulator ^ Integer.rotateRight(state, state & 0x1f)) - ((rotation | counter) ^ rotation & 0x289);
            }
            int swirl = state ^ state >>> (seed & 0x1f) ^ (Integer.bitCount(seed) ^ rotation);
            if (swirl - element < accumulator) {
                state = swirl ^ (accumulator ^ swirl);
                accumulator -= state + rotation ^ state + state;
            } else {
                state = swirl + (((swirl | accumulator) ^ swirl & 0xb8) + (element ^ swirl));
            }
            // In wrapping arithmetic this gives accumulator minus its own square.
            accumulator -= accumulator * accumulator;
            if ((Integer.rotateLeft(accumulator, 23) + rotation ^ state) == needle) {
                winner = index;
            }
        }
        return winner;
    }

    /**
     * Counts occurrences of composite keys, each a trimmed element plus the unpadded hex of a
     * five-bit mix ("0" to "1f"); null elements count as the empty string. The suffix comes from
     * registers that advance at each index, so one string at different positions may fall under
     * different keys; for example, "a" with suffix 0x1c becomes "a1c". Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int accumulator = Integer.bitCount(state) ^ 0x2965ab6a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> store = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String current = values[index];
            if (current != null) {
                current.hashCode();
            }
            for (int phase = 1; phase >= 0; phase--) {
                if (Integer.rotateLeft(694528874, seed & 0x1f) <= 25) {
                    state = (state ^ accumulator) + (seed ^ 0x2965ab6a);
                } else {
                    accumulator ^= ((state | 0x2965ab6a) ^ state & 0x1e9) - ((state | phase) ^ state & 0x1c4);
                }
            }
            state -= Integer.highestOneBit(694528874) ^ 0x2965ab6a;
            accumulator = accumulator - ((seed | state) ^ state & 0x176)
                    - (((state | 0x2965ab6a) ^ state & 0x23e) - Integer.rotateLeft(694528874, 10));
            String raw = values[index];
            String item = raw == null ? "" : raw.trim();
            int occurrences = 1;
            String key = item + Integer.toHexString((Integer.rotateLeft(694528874, 1) ^ state ^ accumulator) & 0x1f);
            Integer previous = store.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            store.put(key, occurrences);
        }
        return store;
    }

    /**
     * Keeps the same output contract as prefixKeys but walks the entries with an explicit
     * iterator. Each entry fills three samples from swirl, the key hash and the accumulator, and
     * all three feed the accumulator before the suffix is built.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> input, String prefix) {
        int state = seed;
        int accumulator = 0x2965aa82 ^ Integer.bitCount(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] samples = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int shifted = state + (state << (keyHash & 0x1f));
            int swirl = seed ^ accumulator;
            state = shifted + ((shifted + accumulator) * 557 - ((shifted | shifted) ^ shifted & 0x261));
            samples[0] = Integer.rotateLeft(swirl, swirl & 0x1f);
            samples[1] = keyHash * swirl;
            samples[2] = accumulator + swirl;
            for (int step = 0; step < 3; step++) {
                accumulator += (swirl | state) ^ swirl & 0x1a5 ^ ((samples[step] | accumulator) ^ accumulator & 0x2ef);
            }
            // Precedence makes the suffix (rotateLeft(swirl, 20) - accumulator) ^ state, printed
            // as unpadded hex.
            output.put(head + key + Integer.toHexString(Integer.rotateLeft(swirl, 20) - accumulator ^ state),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Generates min(32, length) values from the mixing registers, then sorts them in place,
     * ascending unless descending is true. A null array gives an empty result.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694528944;
        int rotation = swapped ^ 0x2965abb0;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] sorted = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = data[index];
            rotation ^= (rotation + state) * 333 - Integer.rotateLeft(accumulator, seed & 0x1f);
            accumulator = accumulator + seed * accumulator + (rotation << (state & 0x1f));
            if ((rotation + accumulator) * 449 != rotation) {
                state += rotation - rotation ^ (accumulator ^ accumulator);
                accumulator ^= (rotation ^ rotation) + Integer.rotateLeft(accumulator, accumulator & 0x1f);
            } else {
                state ^= rotation * accumulator;
            }
            sorted[index] = Integer.rotateLeft(accumulator, 16) - rotation ^ state;
        }

        // insertion sort; descending puts larger values first
        for (int pass = 1; pass < limit; pass++) {
            int key = sorted[pass];
            int probe;
            // The strict comparisons stop at equal values, so ties keep their generated order;
            // each pass shifts neighbours right until key's slot is found.
            for (probe = pass - 1; probe >= 0 && (descending ? sorted[probe] < key : sorted[probe] > key); probe--) {
                sorted[probe + 1] = sorted[probe];
            }
            sorted[probe + 1] = key;
        }
        return sorted;
    }

    /**
     * Walks the first 32 elements from last to first, starting at index 31 for longer arrays, and
     * files a transformed copy of each under one of nine buckets. Only buckets that are hit appear
     * as keys, in first-hit order, and the stored numbers are value ^ accumulator, not the raw
     * inputs.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int state = seed;
        int accumulator = 0x2965acd0 ^ Integer.bitCount(state);
        int total = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < total; index++) {
            int value = data[total - 1 - index];
            int depth = accumulator + state;
            int mode = Integer.rotateLeft(state, depth & 0x1f) & 3;
            if (mode == 0) {
                depth = depth << (state & 0x1f) ^ (state + value) * 257;
            } else if (mode == 1) {
                state -= Integer.reverse(state) ^ depth;
            } else if (mode == 2) {
                state -= depth ^ depth;
            } else {
                accumulator = accumulator - depth ^ depth * state;
            }
            int sum = accumulator + state;
            accumulator = sum ^ (sum ^ value) + (state - depth);
            state = (accumulator + value) * 377 ^ (depth + depth) * 135;
            // Clearing the sign bit keeps % 9 in 0 to 8; for example, a masked mix of 20 gives
            // bucket 2.
            int bucket = ((Integer.rotateLeft(depth, 17) + accumulator ^ state) & 0x7fffffff) % 9;
            // A missing list is created and stored before the add, so every key maps to a
            // non-empty list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            list.add(Integer.valueOf(value ^ accumulator));
        }
        return groups;
    }

    /**
     * Searches for the last match among at most 32 elements, with target folded into the starting
     * state; -1 means no match.
     */
    public int findMatchIndex(int[] data, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int accumulator = 694528881;
        int rotation = bits ^ 0x2965ab71;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int element = data[index];
            int mixed = state ^ ((rotation | rotation) ^ rotation & 0x121) + (Integer.reverseBytes(accumulator) ^ state);
            // rotation ^ (lowestOneBit(element) ^ rotation) is lowestOneBit(element), so rotation
            // becomes the element's lowest set bit, or 0 for element 0; for example, 12 gives 4.
            rotation ^= Integer.lowestOneBit(element) ^ rotation;
            state = mixed + mixed * element;
            accumulator += (Integer.bitCount(accumulator) ^ rotation) + element * accumulator;
            for (int countdown = 2; countdown >= 0; countdown--) {
                if ((Integer.lowestOneBit(countdown) ^ accumulator) >= rotation) {
                    accumulator -= Integer.lowestOneBit(state) ^ accumulator;
                } else {
                    state -= state >>> (accumulator & 0x1f);
                }
            }
            if ((Integer.rotateLeft(accumulator, 16) - rotation ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bits 1 and 2 of the mix are
     * zero. The pieces are non-empty and join to the reversed prefix; for example, "abc" arrives
     * as c, b, a.
     */
    public List<String> splitChunksFwd(String source) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694528861;
        int rotation = swapped ^ 0x2965ab5d;
        String payload = source == null ? "" : source;
        int length = Math.min(payload.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder trail = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char letter = payload.charAt(length - 1 - index);
            state -= (rotation | rotation) ^ rotation & 0x207 ^ (Integer.reverseBytes(accumulator) ^ state);
            for (int round = 0; round < 3; round++) {
                rotation -= (rotation + accumulator) * 909;
            }
            int depth = 3;
            int swirl = rotation - (seed ^ accumulator) + (accumulator ^ accumulator);
            do {
                if (((accumulator | state) ^ accumulator & 0x348) > 4) {
                    state -= swirl >> (seed & 0x1f);
                } else {
                    accumulator = swirl >> (depth & 0x1f);
                }
            } while (--depth > 0);
            rotation = swirl + (accumulator * accumulator - (Integer.reverse(swirl) ^ swirl));
            trail.append(letter);
            if (((Integer.rotateLeft(accumulator, 19) ^ state ^ rotation) & 6) == 0) {
                pieces.add(trail.toString());
                trail = new StringBuilder();
            }
        }
        if (trail.length() > 0) {
            pieces.add(trail.toString());
        }
        return pieces;
    }

    /**
     * Also reads the first 64 characters backwards, but cuts whenever bit 2 of the mix is zero, a
     * single-bit test. The pieces are non-empty and join to the reversed prefix.
     */
    public List<String> splitChunksMasked(String source) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694529313;
        int rotation = swapped ^ 0x2965ad21;
        String payload = source == null ? "" : source;
        int length = Math.min(payload.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder trail = new StringBuilder();
        for (int index = 0; index < length; index++) {
            final char letter = payload.charAt(length - 1 - index);
            int swirl = rotation - (Integer.reverse(seed) ^ rotation);
            for (int countdown = 1; countdown >= 0; countdown--) {
                // This holds when swirl equals 2 * countdown, which is 2 in the first round and 0
                // in the second.
                if (swirl - countdown == countdown) {
                    accumulator -= (accumulator ^ letter) - (accumulator + swirl) * 939;
                } else {
                    swirl -= seed;
                }
            }
            rotation = state + letter - (swirl >> (swirl & 0x1f));
            accumulator -= (rotation << (state & 0x1f)) - ((state | accumulator) ^ state & 0x34a);
            state -= (Integer.highestOneBit(rotation) ^ accumulator) - ((accumulator | letter) ^ accumulator & 0x1c6);
            trail.append(letter);
            if (((Integer.rotateLeft(accumulator, 16) + rotation ^ state) & 4) == 0) {
                pieces.add(trail.toString());
                trail = new StringBuilder();
            }
        }
        if (trail.length() > 0) {
            pieces.add(trail.toString());
        }
        return pieces;
    }

    /**
     * Turns the first 32 bytes into as many output bytes, with key and seed in the starting state;
     * each output keeps the low eight bits of the final mix.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694529467;
        int rotation = bits ^ 0x2965adbb;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] mixed = new byte[total];
        for (int index = 0; index < total; index++) {
            byte value = data[index];
            rotation -= accumulator + accumulator ^ (rotation + accumulator) * 317;
            int swirl = accumulator & 0x1a5 ^ (accumulator | rotation);
            // A negative byte masked with 0x1f still yields 0 to 31; for example, -128 & 0x1f is
            // 0.
            int mode = Integer.rotateLeft(state, value & 0x1f) & 3;
            if (mode == 0) {
                state ^= rotation + swirl + ((value | rotation) ^ rotation & 0x2a9);
            } else if (mode == 1) {
                state ^= ((value | rotation) ^ rotation & 0x394) + (rotation ^ rotation);
            } else if (mode == 2) {
                state = (state + swirl) * 443 + (state ^ Integer.lowestOneBit(seed));
            } else if (mode == 3) {
                rotation ^= Integer.rotateRight(swirl, seed & 0x1f) ^ (Integer.reverseBytes(state) ^ swirl);
            } else {
                swirl += Integer.bitCount(state) ^ swirl;
            }

            for (int spin = 0; spin < 2; spin++) {
                rotation -= state - seed - (seed ^ swirl);
                swirl += (state | state) ^ state & 0x186 ^ state - state;
            }

            accumulator = swirl ^ (Integer.reverse(rotation) ^ rotation) + (Integer.bitCount(state) ^ swirl);
            mixed[index] = (byte) (Integer.rotateLeft(accumulator, 4) - rotation ^ state);
        }
        return mixed;
    }

    /**
     * Counts occurrences of trimmed element plus unpadded hex suffix, with each element's hashCode
     * (0 for null) feeding the accumulator, so the suffix depends on the string as well as its
     * position. Because suffixes are unpadded, "a1" with suffix 0 and "a" with suffix 0x10 both
     * form "a10" and are counted under one key.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accumulator = 694528998;
        int rotation = bits ^ 0x2965abe6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> store = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String current = values[index];
            // The hash uses the untrimmed string, so " a" and "a" can get different suffixes even
            // though both trim to "a".
            int hash = current == null ? 0 : current.hashCode();
            for (int phase = 0; phase < 3; phase++) {
                int mixed = state + (Integer.rotateRight(state, state & 0x1f) ^ (seed ^ rotation));
                state = mixed ^ Integer.reverse(mixed);
            }
            state ^= Integer.rotateRight(rotation, seed & 0x1f);
            int swapped = Integer.reverseBytes(accumulator) ^ accumulator;
            int offset = rotation + hash;
            int sum = accumulator + (swapped - offset);
            accumulator = sum - ((rotation >>> (seed & 0x1f)) + (hash + sum) * 3);
            rotation -= rotation ^ rotation ^ offset * 613;
            String raw = values[index];
            String payload = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 20) - rotation ^ state) & 0x1f);
            Integer previous = store.get(payload);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            store.put(payload, occurrences);
        }
        return store;
    }

    /**
     * Another byte mixer over the first 32 bytes with key and seed in the starting state. The
     * input byte enters only through shade, after the four-round register loop, and each output
     * keeps the low eight bits of the mix.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 694528788;
        int rotation = swapped ^ 0x2965ab14;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] mixed = new byte[total];
        for (int index = 0; index < total; index++) {
            byte value = data[index];
            accumulator -= ((state | accumulator) ^ state & 0x2da) - Integer.rotateRight(accumulator, rotation & 0x1f);
            state ^= rotation * accumulator;
            int spin = 4;
            do {
                // The unsigned shift makes the left side non-negative, so the first branch runs
                // only when it is below spin, which takes the values 4, 3, 2, then 1.
                if (accumulator >>> (rotation & 0x1f) < spin) {
                    state = (rotation | accumulator) ^ rotation & 0x24b;
                } else {
                    rotation -= accumulator >>> (state & 0x1f);
                }
            } while (--spin > 0);
            int shade = rotation - ((value | state) ^ state & 0x216 ^ ((state | rotation) ^ state & 0x1f7));
            rotation = shade ^ Integer.rotateRight(shade, shade & 0x1f) + (accumulator - seed);
            mixed[index] = (byte) (Integer.rotateLeft(accumulator, 12) - rotation ^ state);
        }
        return mixed;
    }
}
