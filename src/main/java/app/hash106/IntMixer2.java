/*
 * Holds a set of seed-driven bit mixers over ints, strings, arrays and maps. Each method is
 * self-contained: it starts its running values (state, mix, mask and so on) from the public seed
 * field plus fixed constants, and keeps them in locals for that call only. Loops over arrays and
 * text carry these values from one element to the next, so an element's result depends on its
 * position and on what came before it. Inputs are capped at a fixed prefix (32 array elements, 64
 * characters, 64 generated longs), and every array, list or map result is newly built. Sorting
 * methods mix the values first and then order the mixed values; chunking methods cut text where a
 * bit test on the mixed word passes.
 */
package app.hash106;

import app.hash66.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer2 {
    /**
     * Public and mutable. Every method reads it, often again inside its loops, and none writes it,
     * so assigning a new value alters the starting point of all later calls.
     */
    public int seed = 513379;
    public final long stamp;

    public IntMixer2() {
        stamp = 210653230L;
    }

    // Mix an array of ints into hashed values.
    public int[] mixInts(int[] input) {
        // state, mix and mask live across iterations, so output[i] depends on the seed and on the
        // work done for every earlier position.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653916;
        int mask = reverse ^ 0xc8e52dc;
        // A null array is treated as empty, and only the first 32 elements are processed; a
        // 40-element input gives a 32-element result.
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int round = 3;
            // The body runs exactly three times (round 3, 2, 1). sum uses only mix and mask, and
            // the else branch changes neither, so once the else branch is taken it is taken on
            // every remaining pass, doubling state and multiplying it by 265 each time.
            do {
                int sum = mix + mask;
                if (sum < round) {
                    mix -= sum * 883 ^ ((seed | mask) ^ mask & 0x3a6);
                } else {
                    state = (state + state) * 265;
                }
            } while (--round > 0);
            // shift is the low five bits of mix, 0 to 31, which keeps the rotation and the left
            // shift below inside the int width; mix ending in binary 100101 gives shift 5.
            int shift = mix & 0x1f;
            int rotated = mask - Integer.rotateLeft(mask, shift);
            // All arithmetic here wraps silently on int overflow, which the mixing relies on
            // rather than guards against.
            mix = (mix << shift) - rotated * state;
            mask = (rotated + state) * 355;
            // The element's result packs mix rotated 13 bits with the current state and the
            // updated mask.
            output[i] = Integer.rotateLeft(mix, 13) ^ state ^ mask;
        }
        return output;
    }

    // Split the reversed text into chunks based on mixed bits.
    public List<String> chunkText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653576;
        int mask = reverse ^ 0xc8e5188;
        String safe = text == null ? "" : text;
        // A null string is treated as empty; at most 64 characters are considered.
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read backwards over the capped prefix, so "abc" is visited as c, b,
            // a; for text longer than 64 characters this reverses the first 64, not the last 64.
            char c = safe.charAt(limit - 1 - i);
            mix += Integer.lowestOneBit(seed) ^ mask;
            // mask does not change inside this loop, so both passes add the same shifted mask
            // term.
            for (int j = 0; j < 2; j++) {
                state = (state ^ (Integer.reverseBytes(state) ^ mask)) + (mask << (mask & 0x1f));
            }
            int shift = mix & 0x1f;
            mask -= Integer.rotateLeft(mask, shift);
            state ^= (state >> shift) + (mix + state);
            chunk.append(c);
            // A chunk closes after the current character whenever bit 2 of the mixed word is
            // clear. Concatenating the returned chunks gives the reversed prefix.
            if (((Integer.rotateLeft(mix, 25) ^ state ^ mask) & 4) == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Chunks are added only after a character has been appended, so the list never contains an
        // empty string, and empty input gives an empty list.
        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }
        return output;
    }

    // Split text into chunks based on mixed bits.
    public List<String> groupChars(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653307;
        int mask = reverse ^ 0xc8e507b;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Unlike chunkText, characters are taken in forward order.
            char c = safe.charAt(i);
            // Precedence makes this (mask | state) ^ (mask & 0xaf).
            mask -= (mask | state) ^ mask & 0xaf;
            int step = state - ((mix | state) ^ mix & 0x2f7);
            mix ^= Integer.rotateLeft(step, step & 0x1f) - step * step;
            state = Integer.rotateRight(mask, mix & 0x1f);
            // Four passes; the branch is chosen again on each pass because both branches change
            // the values it compares.
            int round = 4;
            do {
                if (mix - seed >= state) {
                    // The character enters the mixing only through this branch. If every pass
                    // takes the else branch, the cut decision for this position does not depend on
                    // c.
                    state ^= (state ^ c) + (mix + c) * 269;
                } else {
                    mix ^= state * state + (mix ^ state);
                }
            } while (--round > 0);
            chunk.append(c);
            // Subtraction binds tighter than ^, so this tests (rotateLeft(mix, 28) - mask) ^
            // state. A cut needs bits 1 and 2 both clear, a stricter test than the single-bit
            // tests in chunkText and chunkWords.
            if (((Integer.rotateLeft(mix, 28) - mask ^ state) & 6) == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }
        return output;
    }

    // Combine two ints into one hash value.
    public int combinePair(int a, int b) {
        // a and b reach the rest of the method only through this XOR. Swapping them gives the same
        // result, and any two pairs with equal XOR give the same result: (1, 2) and (3, 0) both
        // give blend 3 ^ seed.
        int blend = a ^ b ^ seed;
        Integer.bitCount(blend);
        int base = blend - Integer.rotateRight(210654151, blend & 0x1f);
        int state = seed;
        int product = 210654151 * state - (base + state);
        int offset = base - state;
        int high = Integer.highestOneBit(state) ^ base;
        int shift = offset & 0x1f;
        // Shift binds tighter than ^, so this adds high ^ (offset >> shift) to base.
        int result = base + (high ^ offset >> shift);
        int current = seed;
        // The if branch is taken only when offset minus seed lands exactly on result. It
        // recomputes offset and product and keeps result; otherwise result is rebuilt from offset,
        // seed and product.
        if (offset - current == result) {
            offset ^= Integer.reverseBytes(result) ^ result;
            product = offset + seed;
        } else {
            result = (offset ^ current) + (product << shift);
        }
        int tail = offset + (seed * product ^ Integer.rotateRight(product, offset & 0x1f));
        // Subtraction binds tighter than ^, so this returns result ^ (rotateLeft(product, 1) -
        // tail).
        return result ^ Integer.rotateLeft(product, 1) - tail;
    }

    // Count token frequencies with hashed keys.
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210654148;
        int mask = reverse ^ 0xc8e53c4;
        // A null array gives an empty map; only the first 32 tokens are counted.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        // The LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token hashes as 0. The hash uses the untrimmed token, so " a" and "a" feed
            // different values into the mixing.
            int h1 = token == null ? 0 : token.hashCode();
            // This loop form runs with j = 1 and then j = 0.
            for (int j = 2; j-- > 0;) {
                int step;
                if ((mask ^ j) >= mix) {
                    step = mask ^ mix;
                } else {
                    mask = Integer.bitCount(state) ^ state;
                    step = (mix | state) ^ mix & 0x247;
                }
                mask -= step;
            }
            int delta = state - h1;
            mask = mask * mask + delta;
            mix = (mix ^ ((mix | mix) ^ mix & 0x105 ^ delta)) + (Integer.rotateLeft(mask, h1 & 0x1f) - (h1 + state) * 661);
            // Null tokens become "" and others are trimmed before forming the key.
            String raw = tokens[i];
            if (raw == null) {
                raw = "";
            } else {
                raw = raw.trim();
            }
            // The suffix is the hex form of a value from 0 to 31, so it is "0" to "1f"; a token "
            // cat " with mixed value 26 becomes key "cat1a". Because the suffix comes from running
            // state, equal tokens at different positions may be counted under different keys.
            String key = raw + Integer.toHexString((Integer.rotateLeft(mix, 11) + mask ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    // Bucket values based on hash output.
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int state = seed;
        // mix starts from the bit-reversed seed XOR a constant.
        int mix = 0xc8e522b ^ Integer.reverse(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Elements are visited from the end of the capped prefix back to its start.
            int value = values[limit - 1 - i];
            for (int j = 0; j < 4; j++) {
                state ^= Integer.reverseBytes(seed);
            }
            int h1 = mix - (mix * state + (state + state));
            int h2 = state ^ h1;
            mix = h1 - Integer.rotateLeft(h2, value & 0x1f);
            int shift = mix & 0x1f;
            // Precedence makes this h2 - ((state >> (state & 0x1f)) ^ (h2 << shift)).
            int h3 = h2 - (state >> (state & 0x1f) ^ h2 << shift);
            // The branch compares the wrapped sum mix + h3 with the raw element value, as signed
            // ints.
            if (mix + h3 > value) {
                state -= h3 >> shift ^ (Integer.reverseBytes(seed) ^ state);
                mix -= (seed | h3) ^ h3 & 0x230 ^ h3 - value;
            } else {
                h3 = (Integer.highestOneBit(seed) ^ mix) - (h3 ^ mix);
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is always 0 to 10;
            // only buckets that receive a value appear as keys, in first-hit order.
            int bucket = ((Integer.rotateLeft(h3 + (h3 + value) * 367, 18) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                // A bucket's list is created and registered the first time that bucket number
                // comes up.
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is the element XORed with the current mix, not the original
            // element.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Prefix keys and append a hashed suffix to them.
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210653911;
        int mask = reverseBytes ^ 0xc8e52d7;
        Map<String, String> output = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is looked at.
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            String key = String.valueOf(entry.getKey());
            int h1 = key.hashCode();
            int h2;
            int step;
            // The low two bits of state * mask pick case 0 or 1; values 2 and 3 both fall to
            // default.
            switch (state * mask & 3) {
                case 0:
                    step = seed + state;
                    h2 = mix ^ step;
                    break;
                case 1:
                    // (mask | mask) is mask, so the second term is mask ^ (mask & 0xc7), which is
                    // mask with the 0xc7 bits cleared.
                    step = (mix << (mix & 0x1f)) + ((mask | mask) ^ mask & 0xc7);
                    h2 = mix ^ step;
                    break;
                default:
                    h2 = mix + Integer.rotateRight(mask, mask & 0x1f);
            }
            state -= (h2 + mask) * 381 + ((mask | h1) ^ mask & 0xe9);
            for (int j = 0; j < 3; j++) {
                // Integer.reverse(0) is 0, so the first pass always takes the if branch.
                // reverse(1) and reverse(2) are single high bits, and XORing one into state can
                // never leave it unchanged, so passes 1 and 2 always take the else branch.
                if ((Integer.reverse(j) ^ state) == state) {
                    mask -= (seed ^ state) - (mask >>> (mask & 0x1f));
                } else {
                    h2 -= mask >>> (j & 0x1f);
                }
            }
            // Precedence makes this (h2 | mask) ^ (mask & 0x31) ^ (reverse(h1) ^ state).
            mix = (h2 | mask) ^ mask & 0x31 ^ (Integer.reverse(h1) ^ state);
            mask ^= seed * mask - (h1 + state) * 95;
            // The new key is prefix + original key + the full 32-bit mixed value in lowercase hex,
            // one to eight digits without leading zeros.
            String scrambled = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 4) ^ state ^ mask);
            // Null values become "null". If two entries produce the same new key, the later put
            // replaces the earlier value.
            output.put(scrambled, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // Accumulate ints into a rolling long hash.
    public long[] accumulate(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 210653920;
        // mask starts from the bit count of seed, so it differs from the reverse-based starts used
        // elsewhere.
        int mask = bitCount ^ 0xc8e52e0;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[limit];
        // acc runs across elements, so output[i] is the running total after i + 1 elements rather
        // than a per-element hash.
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int blend = mask ^ (mix ^ value);
            mask = blend + (Integer.reverse(blend) ^ mix) + ((state << (state & 0x1f)) - (state ^ mix));
            Integer.bitCount(seed);
            // Four passes with the same seed and state; only mask evolves.
            for (int j = 0; j < 4; j++) {
                int current = seed;
                mask ^= mask - current - (current ^ state);
            }
            mix -= Integer.rotateLeft(mix, mask & 0x1f);
            // Runs with j = 1, then j = 0. Integer.reverseBytes(1) is 0x01000000 and
            // reverseBytes(0) is 0, so the else branch sets mask to state XOR those values.
            for (int j = 2; j-- > 0;) {
                if (state * state == mask) {
                    state = mask >> (value & 0x1f);
                } else {
                    mask = Integer.reverseBytes(j) ^ state;
                }
            }
            state -= (mix | mix) ^ mix & 0x291 ^ mask - mix;
            // Precedence makes this acc -= ((long) X << 32) ^ (mix & 0xffffffffL): the mixed word
            // fills the high 32 bits and mix, read unsigned, the low 32 bits. The long subtraction
            // wraps.
            acc -= (long) (Integer.rotateLeft(mix, 9) ^ state ^ mask) << 32 ^ mix & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    // Hash a single int with staged mixing.
    public int hashValue(int input) {
        // The input enters through state and again in the final expression.
        int state = seed ^ input;
        int mask = 0xc8e538a ^ Integer.reverse(state);
        int h1 = Integer.highestOneBit(state) ^ mask ^ state + state;
        int h2 = state + h1;
        // h1 and h2 do not change in the loop and each pass overwrites mask, so after passes i =
        // 3, 2, 1 mask equals (h2 * h1) ^ (h2 - 1).
        for (int i = 3; i > 0; i--) {
            Integer.rotateRight(mask, mask & 0x1f);
            mask = h2 * h1 ^ h2 - i;
        }
        // Precedence makes this rotateLeft(h1, 19) ^ (h2 + (input ^ h2)) ^ mask.
        return Integer.rotateLeft(h1, 19) ^ h2 + (input ^ h2) ^ mask;
    }

    // Split text into tokens using hashed allocations.
    public List<String> splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210653690;
        int mask = reverseBytes ^ 0xc8e51fa;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh four-slot array per character; each slot supplies the shift amount for one
            // pass of the loop below.
            int[] alloc = new int[4];
            char c = safe.charAt(i);
            // Precedence makes step equal to mix ^ (mask + mix).
            int step = mix ^ mask + mix;
            // The character affects alloc[0] only through its low five bits: 'A' (65) rotates by
            // 1.
            alloc[0] = Integer.rotateLeft(mask, c & 0x1f);
            alloc[1] = Integer.bitCount(mask) ^ state;
            alloc[2] = mask - step;
            alloc[3] = Integer.reverseBytes(mask) ^ state;
            for (int j = 0; j < 4; j++) {
                // alloc was filled from mask before this loop, so every pass reads shifts derived
                // from the pre-loop mask while mask itself keeps changing.
                mask = (mask + seed) * 389 - (step >> (alloc[j] & 0x1f));
            }
            int merged = state | state;
            // merged equals state, so this adds (state & 0x3b5) ^ state, which is state with the
            // 0x3b5 bits cleared.
            mask += state & 0x3b5 ^ merged;
            mix = step + (mask ^ state);
            // merged ^ (state & 0x374) is state with the 0x374 bits cleared.
            state -= (merged ^ state & 0x374) + (Integer.lowestOneBit(state) ^ mix);
            chunk.append(c);
            // A chunk closes when the low three bits of the mixed word are all zero; leftovers are
            // flushed after the loop.
            if (((Integer.rotateLeft(mix, 28) + mask ^ state) & 7) == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }
        return output;
    }

    // Mix values, then selection-sort them.
    public int[] sortAndMix(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210653321;
        int mask = reverseBytes ^ 0xc8e5089;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            for (int j = 0; j < 3; j++) {
                if (mask + j <= j) {
                    mix -= mask - mask;
                } else {
                    mix += state - state;
                }
            }
            // Precedence makes the inner term (state | value) ^ (state & 0x5c).
            int h1 = mask + (mask + value - ((state | value) ^ state & 0x5c));
            for (int j = 0; j < 1; j++) {
                // In wrapping arithmetic mix + state < mix holds when state is negative and the
                // sum does not wrap, or positive and the sum overflows.
                if (mix + state < mix) {
                    h1 = state - h1;
                } else {
                    state += state >>> (mix & 0x1f);
                }
            }
            int h2 = h1 * value;
            // h2 + mix - (mix - h2) equals 2 * h2, so mix grows by twice h2 (wrapping).
            mix += h2 + mix - (mix - h2);
            state = seed + h2;
            mask = h2 - (state - h2);
            // Precedence makes this (rotateLeft(mix, 22) - mask) ^ state.
            output[i] = Integer.rotateLeft(mix, 22) - mask ^ state;
        }
        // Selection sort over the mixed values, not the inputs, compared as signed ints. Ascending
        // [7, -3, 5]: i = 0 picks -3 giving [-3, 7, 5]; i = 1 picks 5 giving [-3, 5, 7]. At most
        // 32 elements keep the quadratic cost small.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison leaves best on the earliest of equal values.
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    // Mix a pair of ints into one code.
    public int mixPair(int a, int b) {
        // Both arguments enter through blend, but a is used again when forming h4, so unlike
        // combinePair the result is not symmetric in a and b.
        int blend = b ^ a ^ seed;
        int bitCount = Integer.bitCount(blend);
        int base = 210653666;
        // mask depends on blend only through its bit count, 0 to 32, so blends with the same
        // number of set bits start from the same mask.
        int mask = bitCount ^ 0xc8e51e2;
        int shift = mask & 0x1f;
        Integer.rotateLeft(210653666, shift);
        for (int j = 0; j < 4; j++) {
            base = Integer.rotateLeft(mask, shift);
        }
        int state = seed;
        int h1 = blend + (mask - state ^ base << (blend & 0x1f));
        int h2 = h1 ^ (mask >> (h1 & 0x1f)) - (mask - h1);
        int h3 = base + mask * h2;
        int h4 = h3 ^ h3 * h3 - (h3 + a) * 811;
        // Precedence makes the selector (h4 + mask) & 3, choosing one of four updates.
        switch (h4 + mask & 3) {
            case 0:
                h4 += (Integer.lowestOneBit(h2) ^ mask) + (a + h4) * 969;
                break;
            case 1:
                h2 -= mask - mask;
                break;
            case 2:
                h2 += h2 ^ state;
                break;
            default:
                h4 ^= (h4 | mask) ^ h4 & 0x2b7;
        }
        // (h4 | h4) ^ h4 & 0x3c2 is h4 with the 0x3c2 bits cleared; the sum is then XORed with h4
        // before the 19-bit rotation.
        return Integer.rotateLeft(Integer.rotateLeft(mask, seed & 0x1f) + ((h4 | h4) ^ h4 & 0x3c2) ^ h4, 19) ^ h2 ^ mask;
    }

    // Fold a pair into a single number.
    public int foldPair(int a, int b) {
        // a and b enter only through this XOR, so the result is the same for (a, b) and (b, a) and
        // for any pairs with equal XOR.
        int fold = a ^ b ^ seed;
        int mask = Integer.reverse(fold) ^ 0xc8e5044;
        int round = 2;
        int shift;
        // Two passes. mask is not changed inside, so shift is the same on both, and that value is
        // reused when forming h2 below.
        do {
            shift = mask & 0x1f;
            // The test uses an unsigned shift of the constant, while the else branch uses a signed
            // shift.
            if (210653252 >>> shift == round) {
                fold -= fold ^ mask;
            } else {
                fold ^= (210653252 >> shift) - mask * mask;
            }
        } while (--round > 0);
        int h1 = fold - Integer.rotateRight(fold, seed & 0x1f);
        int h2 = 210653252 - (h1 >> shift);
        int h3 = mask ^ (Integer.rotateRight(mask, seed & 0x1f) ^ seed * h1);
        return h1 ^ Integer.rotateLeft(h2 + (h2 * mask - (h2 << (h2 & 0x1f))), 19) + h3;
    }

    // Find the last index whose hash matches the target, or -1.
    public int indexOfHash(int[] values, int target) {
        // Folding target into the starting state makes every element's hash depend on the target
        // being searched for.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 210654070;
        int mask = bitCount ^ 0xc8e5376;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // The loop does not stop at a match; found is overwritten, so the last matching index
        // wins, and -1 is returned for null, empty or unmatched input.
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int h1 = mix ^ (mix ^ state) - (state + state);
            // (h1 - mask) & 3 selects case 0 or 1; values 2 and 3 use the default.
            switch (h1 - mask & 3) {
                case 0:
                    mask = h1 + h1;
                    break;
                case 1:
                    h1 += state * value + ((mask | mask) ^ mask & 0x1af);
                    break;
                default:
                    mask = h1 + value;
            }
            int h2 = h1 ^ (state << (state & 0x1f)) + (h1 + state) * 451;
            mask += (value | h2) ^ h2 & 0x151;
            mix = h2 - (Integer.rotateRight(mask, h2 & 0x1f) ^ (state ^ state));
            // An element's hash depends on all earlier elements, so the same value at two
            // positions can hash differently.
            if ((Integer.rotateLeft(mix, 9) ^ state ^ mask) == target) {
                found = i;
            }
        }
        return found;
    }

    // Encode a string into printable characters.
    public String encodeString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653818;
        int mask = reverse ^ 0xc8e527a;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // c contributes only its low five bits as a shift amount here: 'A' (65) shifts state
            // by 1.
            int h1 = state + ((state << (c & 0x1f)) - (state ^ mix));
            int h2 = mix - (h1 + h1);
            int h3 = h2 + (((mask | h1) ^ mask & 0xa5) + (h2 ^ h2));
            // The comparison is signed, so a shift that sets the sign bit makes the left side
            // negative and sends control to the else branch.
            if (mask << (mask & 0x1f) > mask) {
                h3 ^= Integer.highestOneBit(c) ^ mask ^ (Integer.highestOneBit(seed) ^ mask);
                mask ^= Integer.lowestOneBit(mask) ^ h1;
            } else {
                h1 = Integer.rotateRight(h3, h1 & 0x1f) - (Integer.bitCount(h1) ^ h3);
            }
            state = h1 ^ h3 * h1 - (mask << (seed & 0x1f));
            mix = h3 + ((Integer.reverseBytes(c) ^ h3) - (Integer.highestOneBit(mask) ^ h3));
            // Masking to six bits gives 0 to 63, and adding 32 maps that to characters from space
            // (32) to underscore (95). The output has one character per input character, up to 64.
            char out = (char) (((Integer.rotateLeft(mix, 30) + mask ^ state) & 0x3f) + 32);
            result.append(out);
        }
        return result.toString();
    }

    // Apply a secondary hash pass to an int array.
    public int[] transformInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653752;
        int mask = reverse ^ 0xc8e5238;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int h1 = mix - (mix * mix + (state >> (state & 0x1f)));
            // Integer.lowestOneBit(seed) is the lowest set bit of the seed; with the default seed
            // 513379, an odd number, that is 1.
            mask -= Integer.lowestOneBit(seed) ^ mask;
            for (int j = 0; j < 2; j++) {
                state -= (seed | state) ^ state & 0x1de ^ h1 * mask;
            }
            for (int j = 4; j > 0; j--) {
                // h1 ^ (h1 ^ value) equals value, so after this line h1 holds the input element
                // and later passes leave it there; only state changes across the four passes.
                h1 ^= h1 ^ value;
                state -= mask - state + (h1 - seed);
            }
            int h2 = h1 ^ h1 * state - Integer.rotateLeft(state, h1 & 0x1f);
            int current = seed;
            // h2 ^ (h2 ^ current) equals current, which is seed, so mix becomes seed - ((seed |
            // mask) ^ (mask & 0x68)).
            mix = (h2 ^ (h2 ^ current)) - ((current | mask) ^ mask & 0x68);
            // Precedence makes this (rotateLeft(mix, 9) + mask) ^ state.
            output[i] = Integer.rotateLeft(mix, 9) + mask ^ state;
        }
        return output;
    }

    // Hash a single int with a different layout.
    public int hashSingle(int input) {
        int state = seed ^ input;
        int mask = 0xc8e505f ^ Integer.reverseBytes(state);
        // Rotating left by 31 is the same as rotating right by 1.
        int rotated = Integer.rotateLeft(mask, 31);
        int h1 = state - (((rotated | input) ^ rotated & 0x34) - (rotated >> (state & 0x1f)));
        int h2 = rotated + (((mask | mask) ^ mask & 0x248) + (Integer.bitCount(mask) ^ rotated));
        for (int i = 0; i < 3; i++) {
            // (h2 | h2) is h2, and h2 ^ (h2 & 0x150) is h2 with bits 4, 6 and 8 cleared; that
            // signed value is compared with 13.
            if (((h2 | h2) ^ h2 & 0x150) <= 13) {
                mask = (seed ^ h1) - h2 * input;
            } else {
                h2 ^= Integer.rotateRight(mask, h2 & 0x1f);
            }
        }
        int h3 = h1 - (mask ^ mask);
        // Precedence groups the left side as ((mask + h3) * 257 + (h3 ^ h3)), which is then XORed
        // with the rotated h2 and with mask.
        return (mask + h3) * 257 + (h3 ^ h3) ^ Integer.rotateLeft(h2, 13) ^ mask;
    }

    // Digest a string into printable characters.
    public String digestString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 210653925;
        // mask starts from the seed's bit count, as in accumulate.
        int mask = bitCount ^ 0xc8e52e5;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are consumed from the end of the capped prefix backwards.
            char c = safe.charAt(limit - 1 - i);
            mask += ((state ^ (state + mix) * 125) + mask + c) * 933;
            int current = seed;
            int h1 = mask - mix;
            state = mask ^ current ^ h1;
            // mix - mix is 0, so this branch runs exactly when mask is negative.
            if (mix - mix > mask) {
                state = state + h1 - (Integer.rotateRight(mix, current & 0x1f) ^ ((mix | mask) ^ mix & 0x164));
            } else {
                mask += current;
            }
            mix ^= mix >> (mask & 0x1f) ^ mask - mix;
            // As in encodeString, output characters fall in the range 32 to 95.
            char out = (char) (((Integer.rotateLeft(mix, 6) ^ state ^ mask) & 0x3f) + 32);
            result.append(out);
        }
        return result.toString();
    }

    // Map values with hashed coefficients.
    public int[] mapInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 210654056;
        int mask = bitCount ^ 0xc8e5368;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            // Precedence makes this state ^ (rotateRight(mix, state & 0x1f) ^ (mask >>> (mix &
            // 0x1f))).
            int h1 = state ^ (Integer.rotateRight(mix, state & 0x1f) ^ mask >>> (mix & 0x1f));
            mask ^= (seed + mask) * 247;
            int h2 = mix + (Integer.highestOneBit(value) ^ mix);
            // Four passes in which h1 and h2 each feed the other, so every pass spreads bits
            // further.
            for (int j = 0; j < 4; j++) {
                h1 ^= h2 ^ mask;
                h2 ^= Integer.rotateLeft(h2, h1 & 0x1f) + (Integer.reverse(mask) ^ mask);
            }
            state = h1 - (mask * h1 + (mask - h2));
            // The input element enters mix here, multiplied with mask by 981.
            mix = h2 - ((value + mask) * 981 - ((h2 | state) ^ h2 & 0x354));
            output[i] = Integer.rotateLeft(mix, 9) - mask ^ state;
        }
        return output;
    }

    // Sort with a hashed bias.
    public int[] sortHashed(int[] input, boolean descending) {
        // No separate state variable; mix and mask carry everything between elements.
        int reverse = Integer.reverse(seed);
        int mix = 210653586;
        int mask = reverse ^ 0xc8e5192;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            for (int j = 0; j < 3; j++) {
                // Precedence makes this (mask & 0x239) ^ (seed | mask) ^ (mix * value), repeated
                // three times so value is folded in three times.
                mask = mask & 0x239 ^ (seed | mask) ^ mix * value;
            }
            int h1 = mask + mix;
            for (int round = 3; round > 0; round--) {
                // The signed comparison can flip when (h1 + mix) * 65 wraps past the int range.
                if ((h1 + mix) * 65 >= mix) {
                    mask += mask + mix ^ (seed ^ mix);
                } else {
                    mask -= Integer.lowestOneBit(round) ^ h1;
                }
            }
            mix += (seed | h1) ^ h1 & 0x1f0 ^ ((mix | h1) ^ mix & 0x18d);
            // The output mixes value, mask and h1 before mix is added; the selection sort below
            // then orders these mixed results, not the inputs.
            output[i] = (value ^ mask ^ h1 >>> (mask & 0x1f) ^ h1) + mix ^ Integer.rotateLeft(mix, 11) ^ mask;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    // Scramble values with a branchy hash.
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210654072;
        int mask = reverseBytes ^ 0xc8e5378;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int current = seed;
            // mask - mask is 0, so mix becomes seed - mix on each element.
            mix = mask - mask - (mix - current);
            // state - state is 0, so h1 starts as mask + value.
            int h1 = state - state + (mask + value);
            // Masking with 3 gives 0 to 3, and each of those four values has its own case.
            switch (((mask | value) ^ mask & 0x2e3) & 3) {
                case 0:
                    h1 = (mask >> (h1 & 0x1f)) + Integer.rotateLeft(mask, mask & 0x1f);
                    break;
                case 1:
                    mask = Integer.highestOneBit(value) ^ h1;
                    mask -= h1 + h1;
                    break;
                case 2:
                    mix = mix * value - (h1 ^ h1);
                    break;
                case 3:
                    mix ^= mask * value - ((mix | h1) ^ mix & 0x14b);
                    break;
                default:
                    mask -= h1 >>> (current & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                if ((h1 ^ h1) <= 6) {
                    int h2 = mix ^ value;
                    mask -= h2 - h2;
                } else {
                    mix -= mask - mask - ((mask | mix) ^ mask & 0x1a9);
                }
            }
            // Integer.lowestOneBit(mix) ^ mix is mix with its lowest set bit cleared.
            state = h1 + ((Integer.lowestOneBit(mix) ^ mix) - (mask + mask));
            output[i] = Integer.rotateLeft(mix, 18) - mask ^ state;
        }
        return output;
    }

    // Accumulate values using a hashed delta stream.
    public long[] accumulateHashes(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 210653802;
        int mask = bitCount ^ 0xc8e526a;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            // Precedence makes this mask ^= (mix + value) - (state + value), so value cancels out
            // of this step.
            mask ^= mix + value - (state + value);
            for (int round = 2; round > 0; round--) {
                // mix ^ mix is 0, so this branch runs only while mask is negative.
                if ((mix ^ mix) > mask) {
                    mix -= mask ^ mask ^ mix >>> (seed & 0x1f);
                } else {
                    state -= (mix | round) ^ mix & 0x91;
                }
            }
            // Runs with j = 3, 2, 1, 0.
            for (int j = 4; j-- > 0;) {
                if (state + mix != j) {
                    mask -= state * mask + (mix ^ value);
                } else {
                    state += state - j;
                }
            }
            state = Integer.rotateLeft(state, state & 0x1f) - ((Integer.bitCount(value) ^ mask) + (Integer.highestOneBit(mix) ^ mix));
            // Unlike accumulate, the running value is combined with XOR; the packed word carries
            // the mixed value high and the unsigned mix low.
            acc ^= (long) (Integer.rotateLeft(mix, 10) ^ state ^ mask) << 32 ^ mix & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    // Hash with a helper mixer for variation.
    public int hashWithHelper(int input) {
        // A new helper is built on every call; the input reaches the rest of the method only
        // through its mixInt result.
        HashMixer7 mixer = new HashMixer7();
        int seeded = mixer.mixInt(input);
        int state = seed ^ seeded;
        int mask = 0xc8e522d ^ Integer.bitCount(state);
        int h1 = mask - ((Integer.highestOneBit(seed) ^ mask) + (seed ^ mask));
        int h2 = h1 - ((Integer.bitCount(seeded) ^ h1) + (Integer.highestOneBit(state) ^ state));
        // h3 multiplies h2 by the helper's value, so each later step depends on the input.
        int h3 = state + h2 * seeded;
        Integer.bitCount(seeded);
        int h4 = (Integer.reverseBytes(seed) ^ h3) + Integer.rotateRight(h3, seed & 0x1f);
        int h5 = (h2 ^ h4) + (Integer.reverse(h2) ^ h4);
        // Runs with j = 2, 1, 0; h4 and h5 feed each other on each pass.
        for (int j = 3; j-- > 0;) {
            h4 -= Integer.rotateLeft(h4, seed & 0x1f) ^ h5 - h5;
            h5 += (h4 + h5) * 497 ^ (h4 ^ j);
        }
        // Precedence makes this (rotateLeft(h4, 25) - h5) ^ h3.
        return Integer.rotateLeft(h4, 25) - h5 ^ h3;
    }

    // Sort list of ints after mixing with per-pass offsets.
    public int[] sortShuffled(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653972;
        int mask = reverse ^ 0xc8e5314;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int h1 = mix - ((mask ^ value) - (state + mask));
            int h2 = h1 + mask;
            // h2 * 423 + h2 * 657 equals h2 * 1080 in wrapping arithmetic.
            int h3 = state + (h2 * 423 + h2 * 657);
            for (int j = 3; j-- > 0;) {
                // The rotated mask is compared as a signed int, so any rotation landing on a
                // negative value takes the else branch.
                if (Integer.rotateLeft(mask, mask & 0x1f) >= 26) {
                    h1 ^= (mask << (seed & 0x1f)) - (mask - value);
                } else {
                    mask ^= h3 * mask;
                }
            }
            // h1 ^ h1 is 0, so state becomes h3 ^ (mask with its lowest set bit cleared).
            state = h3 ^ (Integer.lowestOneBit(mask) ^ mask) - (h1 ^ h1);
            mix = h1 ^ state * h1;
            output[i] = Integer.rotateLeft(mix, 11) + mask ^ state;
        }
        // Same selection sort as sortAndMix, applied to the mixed values.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    // Scale doubles with a hashed scaler.
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210653933;
        int mask = reverseBytes ^ 0xc8e52ed;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            // doubleToLongBits gives the IEEE 754 bit pattern; the int cast keeps only its low 32
            // bits, which are 0 for 1.0 and other values with short mantissas.
            long bits = Double.doubleToLongBits(input[i]);
            int value = (int) bits;
            mask ^= Integer.rotateLeft(mix, value & 0x1f) + (mix - mix);
            mix ^= mask * state + Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 3; j > 0; j--) {
                int h1 = mix ^ ((mix | value) ^ mix & 0x17e);
                mix = h1 ^ (h1 + mask) * 215;
            }
            int h2 = state - ((mix ^ mask) + ((state | mix) ^ state & 0x232));
            Integer.lowestOneBit(mask);
            for (int j = 0; j < 4; j++) {
                mask = ((h2 | mask) ^ h2 & 0x3c5) - (mask + mix);
            }
            state = h2 + (value + h2);
            // The multiplier ((x & 0x7f) + 1) lies between 1 and 128, and the divisor is at least
            // 1, so each result's magnitude is at most 128 times the input's. Zero stays zero, and
            // NaN or infinite inputs stay NaN or infinite. Casting mask to double before Math.abs
            // keeps Integer.MIN_VALUE from staying negative.
            output[i] = input[i] * (((Integer.rotateLeft(mix, 30) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return output;
    }

    // Chunk based on hashed split triggers.
    public List<String> chunkWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653639;
        int mask = reverse ^ 0xc8e51c7;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            for (int j = 3; j-- > 0;) {
                // In wrapping arithmetic mask + state <= state holds when mask is not positive and
                // the sum does not wrap, or when a positive mask makes it overflow.
                if (mask + state <= state) {
                    mask -= mask * c;
                } else {
                    // Runs with j = 2, 1, 0.
                    state -= (state + j) * 707;
                }
            }
            // state - (mask + state) equals -mask, so state is replaced by the negated mask.
            state -= mask + state;
            // mask + mask + mask makes mask three times its value (wrapping).
            mask += mask + mask;
            mix += mix ^ mask;
            chunk.append(c);
            // A chunk closes when bit 2 of (rotateLeft(mix, 6) - mask) ^ state is clear.
            if (((Integer.rotateLeft(mix, 6) - mask ^ state) & 4) == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }
        return output;
    }

    // Mix values, then selection-sort them.
    public int[] sortFolded(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653366;
        int mask = reverse ^ 0xc8e50b6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            // (mask | mask) ^ mask & 0x261 is mask with the 0x261 bits cleared, and 0x261 includes
            // bit 0, so the selector reduces to mask & 2: case 0 when bit 1 of mask is clear, case
            // 2 when it is set.
            switch (((mask | mask) ^ mask & 0x261) & 3) {
                case 0:
                    state -= mask - state;
                    break;
                case 1:
                    mix += Integer.rotateLeft(mask, mask & 0x1f) ^ state >>> (value & 0x1f);
                    break;
                case 2:
                    mask ^= Integer.rotateRight(mix, seed & 0x1f);
                    break;
                case 3:
                    mix = mix - state + ((mix | mix) ^ mix & 0x14c);
                    break;
                default:
                    mix += mask * value;
            }
            int h1 = value + mix;
            int h2 = state - (h1 * 343 + (mix ^ mask));
            // (h2 | h2) ^ h2 & 0x154 is h2 with the 0x154 bits cleared, XORed with h1 and added to
            // h2.
            state = h2 + (h1 ^ ((h2 | h2) ^ h2 & 0x154));
            // The rotation distance is taken from the new state's low five bits.
            mix = Integer.rotateLeft(mix, state & 0x1f);
            output[i] = Integer.rotateLeft(mix, 11) + mask ^ state;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    // Find the last index whose hash matches the target, or -1.
    public int findIndex(int[] values, int target) {
        // As in indexOfHash, the target is folded into the starting state, and the last matching
        // index is returned.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210653342;
        int mask = reverseBytes ^ 0xc8e509e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int h1 = (mix ^ (seed ^ state) + (Integer.bitCount(mask) ^ mask)) + (Integer.bitCount(state) ^ mask);
            // 429 is odd, so multiplying by it maps distinct ints to distinct ints; exactly one
            // value of h1 + value makes the product 20, and only that sum takes the else branch.
            if ((h1 + value) * 429 != 20) {
                int h2 = h1 ^ (Integer.highestOneBit(seed) ^ h1) - value * h1;
                mix = h2 + (mask >> (h2 & 0x1f));
            } else {
                mix = mask - state - (mask + state);
            }
            // mask is rebuilt from seed and the new mix on every element rather than carried
            // forward.
            mask = (seed + mix) * 709;
            for (int j = 0; j < 4; j++) {
                mix ^= seed * state;
            }
            // Precedence makes this (rotateLeft(mix, 31) - mask) ^ state.
            if ((Integer.rotateLeft(mix, 31) - mask ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    // Generate a sequence of hashed longs.
    public List<Long> generateLongs(int count) {
        // count is folded into the starting state, so asking for 5 or 6 values gives different
        // sequences, not a prefix of one another.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 210653247;
        int mask = reverseBytes ^ 0xc8e503f;
        List<Long> output = new ArrayList<>();
        // count is clamped to 0..64; a negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int h1 = state + ((state ^ mix) - (mix >>> (state & 0x1f)));
            // h1 ^ (x ^ h1) equals x, so h2 is Integer.highestOneBit(seed), the same on every
            // iteration; with the default seed 513379 it is 262144.
            int h2 = h1 ^ (Integer.highestOneBit(seed) ^ h1);
            mix = Integer.rotateRight(h2, i & 0x1f) - Integer.rotateRight(mask, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix -= (mix + i) * 921 + ((mix | mask) ^ mix & 0x2a9);
                mask += Integer.rotateRight(h2, h2 & 0x1f);
            }
            state = h2 ^ mix >> (mix & 0x1f);
            // Each element packs the mixed word in the high 32 bits and mix, read unsigned, in the
            // low 32 bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(mix, 8) ^ state ^ mask) << 32 ^ mix & 0xffffffffL));
        }
        return output;
    }

    // Prefix keys and append a hashed suffix to them.
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        // As in prefixKeys, the map is rebuilt with new keys and String.valueOf of each value.
        String safePrefix = prefix == null ? "" : prefix;
        int mix = 210653855;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h1 = key.hashCode();
            // Two passes, each subtracting mix shifted right by its own low five bits.
            for (int j = 2; j > 0; j--) {
                mix -= mix >> (mix & 0x1f);
            }
            int h2 = state >>> (state & 0x1f);
            state = (state >>> (seed & 0x1f)) - Integer.rotateRight(mix, h1 & 0x1f);
            mix -= h2 >>> (mix & 0x1f);
            int shift = h2 & 0x1f;
            // The low two bits of the rotated mix choose case 0 or 1; values 2 and 3 use the
            // default.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0:
                    state -= ((mix | h2) ^ mix & 0xdb) - (state + mix);
                    break;
                case 1:
                    state += h1 + h2 - (mix - state);
                    break;
                default:
                    mix ^= Integer.rotateLeft(mix, shift);
            }
            // Precedence makes the suffix (rotateLeft(mix, 15) + h2) ^ state, printed in lowercase
            // hex.
            String scrambled = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 15) + h2 ^ state);
            output.put(scrambled, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // Mix an int array; the input values themselves are not used.
    public int[] fillInts(int[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xc8e52fc;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int h1 = mix + (state + mix);
            state -= (state | h1) ^ state & 0x15d;
            Integer.rotateRight(210653948, seed & 0x1f);
            Integer.reverseBytes(210653948);
            for (int j = 0; j < 3; j++) {
                // h1 ^= h1 + h1 three times; each pass XORs h1 with its doubled value.
                h1 ^= h1 + h1;
            }
            // h1 - h1 * 210653948 equals h1 * (1 - 210653948) in wrapping arithmetic.
            int h2 = h1 - h1 * 210653948;
            mix = h2 - (h2 << (h2 & 0x1f));
            // The result combines a rotated constant with the running state and mix.
            output[i] = Integer.rotateLeft(210653948, 6) ^ state ^ mix;
        }
        return output;
    }

    // Mix a short sequence using a staged loop.
    public int[] mixSequence(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 210653981;
        int mask = reverse ^ 0xc8e531d;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int h1 = mix + (state + mask);
            // mask ^ mask is 0, so mix becomes h1 shifted left by its own low five bits.
            mix = h1 << (h1 & 0x1f) ^ (mask ^ mask);
            int round = 4;
            int current;
            do {
                Integer.rotateLeft(mask, seed & 0x1f);
                // current is declared outside the loop so its last value, seed, stays available
                // after it; the do-while runs at least once, so current is always assigned before
                // use.
                current = seed;
                // mask + current - (mask + mask) equals seed - mask, so each of the four passes
                // does mask ^= seed - mask.
                mask ^= mask + current - (mask + mask);
            } while (--round > 0);
            // The input element enters here, XORed into mask.
            int h2 = mask ^ value;
            mask = h2 & 0x263 ^ (h2 | mix);
            state = (mix ^ current) - (mask + mask);
            for (int j = 0; j < 1; j++) {
                // mix * mask == mix holds when mask is 1 or mix is 0, among other wrapping cases.
                if (mix * mask == mix) {
                    mix += Integer.rotateRight(mix, state & 0x1f);
                } else {
                    mask = Integer.rotateRight(state, mask & 0x1f);
                }
            }
            // Precedence makes this (rotateLeft(mix, 1) - mask) ^ state.
            output[i] = Integer.rotateLeft(mix, 1) - mask ^ state;
        }
        return output;
    }

    // Insertion sort with hashed pre-mixing.
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 210653566;
        int mask = bitCount ^ 0xc8e517e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            mix ^= Integer.rotateRight(mix, mix & 0x1f);
            // Integer.lowestOneBit(state) ^ state is state with its lowest set bit cleared, so h1
            // is that lowest bit (state minus everything above it).
            int h1 = state - (Integer.lowestOneBit(state) ^ state);
            int current = seed;
            // (mix | current) ^ mix & 0x3d4 is (mix | seed) ^ (mix & 0x3d4).
            int h2 = h1 - (((mix | current) ^ mix & 0x3d4) + (Integer.lowestOneBit(current) ^ h1));
            state = h2 - (Integer.reverseBytes(seed) ^ h2 ^ Integer.rotateRight(mix, h2 & 0x1f));
            int h3 = mask - mix;
            mask = h3 + Integer.rotateLeft(state, h3 & 0x1f);
            output[i] = Integer.rotateLeft(mix, 10) + mask ^ state;
        }
        // Insertion sort on the mixed values: each key moves left past larger values (smaller ones
        // when descending). Ascending [3, 1, 2]: i = 1 gives [1, 3, 2], i = 2 gives [1, 2, 3].
        for (int i = 1; i < limit; i++) {
            int key = output[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal results keep their relative
            // order.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            // j + 1 is the first slot to the right of the last element that was not moved, which
            // is where the key belongs.
            output[j + 1] = key;
        }
        return output;
    }
}
