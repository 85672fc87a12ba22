/*
 * Turns strings, int and byte arrays, two-dimensional int arrays, string maps and int pairs into
 * deterministic mixed outputs: hashes, scrambled or sorted copies, bucket counts, tagged map keys,
 * generated 64-bit sequences and rolling-hash chunkings of text. Every method seeds its local
 * variables from the public state field and fixed integer constants, and none of them assigns to a
 * field, so calls do not affect each other and need no particular order. With the same inputs and
 * the same state a call gives the same result; mixWithScrambler also depends on what
 * MixHasher.scrambleInt returns. Inputs are capped before mixing: strings at 64 characters,
 * one-dimensional arrays at 32 elements, two-dimensional arrays at 16 by 16, and generated lists
 * at 64 values, with null handled as empty. All mixing is 32-bit int arithmetic that wraps on
 * overflow, and 64-bit results pack two ints into one long or fold in Euclid's greatest common
 * divisor of the two inputs after small positive adjustments.
 */
package app.hash3;

import hashing13.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines seeded from {@link #state}.
 */
public final class BitMixer {

    /**
     * Keeps only the low 32 bits of a sign-extended int when two ints are packed into one long;
     * for example seed = -1 widens to -1L but masks to 0xFFFFFFFFL, so it cannot spill ones into
     * the high word.
     */
    private static final long BITMASK_32 = 0xFFFF_FFFFL;

    /** Base value mixed into every routine. */
    public int state = 523588;
    /** Fixed salt value. */
    public final long salt;

    /**
     * Sets only salt; state keeps its field initializer of 523588 until a caller assigns it, and
     * because state is public, any assignment changes the result of every method called
     * afterwards.
     */
    public BitMixer() {
        this.salt = 221_197_654L;
    }

    /** Maps up to 64 characters of the input to printable characters derived from the mixing state. */
    public String mixString(String input) {
        // localState evolves per character, while state itself is read again as base on every
        // iteration, so the original seed value keeps feeding each step alongside the evolving
        // copy.
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int seed = 221197927;
        int mix = bitCount ^ 0xd2f3667;
        String safe = input == null ? "" : input;
        // Positions past the 64th are never visited, and a null or empty input yields an empty
        // string; the output always has exactly min(length, 64) characters.
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            int base = state;
            int step = seed - (localState << (base & 0x1f));
            // Java gives & higher precedence than ^, so the inner term is (mix | localState) ^
            // (mix & 0x29a), from which mix - base is then subtracted before the sum is added to
            // localState.
            int next = localState + (((mix | localState) ^ mix & 0x29a) - (mix - base));
            localState = next + (next - next);
            int sel = (step ^ step) & 3;
            if (sel == 0) {
                // The rotation distance is the low five bits of mix, 0 to 31, matching the width
                // of an int.
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            } else if (sel == 1) {
                step -= Integer.rotateLeft(mix, step & 0x1f) ^ mix - step;
            } else {
                mix -= mix - localState;
            }
            // Addition binds before ^, so this XORs mix with (mix + localState) and then with
            // (step | localState) ^ (step & 0x4c).
            mix ^= mix + localState ^ ((step | localState) ^ step & 0x4c);
            seed = step + ((state | step) ^ step & 0x120);
            // The low six bits give 0 to 63 and adding 32 moves them into the printable range 32
            // to 95; a masked value of 0 gives a space and 33 gives 'A'. The subtraction happens
            // before the XOR with localState.
            sb.append((char) (((Integer.rotateLeft(seed, 16) - mix ^ localState) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public String[] splitByHash(String input) {
        // Only the local copy changes; state is re-read as base inside the loop so both the
        // running value and the original seed take part in every step.
        int localState = state;
        // Integer.bitCount(localState) is between 0 and 32, so only the lowest six bits of the
        // constant can be changed by state here.
        int seed = 0xd2f3631 ^ Integer.bitCount(localState);
        String safe = input == null ? "" : input;
        // The cap applies before the reversal, so only the first 64 characters of a longer input
        // are ever split.
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks the capped prefix from its last character to its first; for "abc" the
            // characters arrive as c, b, a, and chunks are built in that reversed order.
            char c = safe.charAt(limit - 1 - i);
            // Integer.lowestOneBit isolates the lowest set bit of the character code, for example
            // 'a' (97) gives 1 and 'd' (100) gives 4; the product seed * seed is computed before
            // the XOR.
            int mixA = seed * seed ^ (Integer.lowestOneBit(c) ^ localState);
            int base = state;
            // The shift count is the low five bits of localState, so mixA is shifted by 0 to 31
            // places before being subtracted from the scaled sum.
            int fold = (localState + base) * 667 - (mixA << (localState & 0x1f));
            seed = mixA + (localState + base + Integer.rotateRight(fold, base & 0x1f));
            // Runs exactly two rounds; each compares localState - seed with seed, which with
            // wraparound is the same as testing localState against 2 * seed.
            for (int round = 2; round > 0; round--) {
                if (localState - seed != seed) {
                    localState = ((localState | fold) ^ localState & 0x5b) - (localState - c);
                } else {
                    localState += localState * localState;
                }
            }
            // Integer.reverse moves the 16 character bits into the top half of the int, so the
            // character affects high bits here while lowestOneBit affected low bits above.
            localState += (Integer.bitCount(localState) ^ seed) - (Integer.reverse(c) ^ seed);
            // The additions are evaluated first and the trailing ^ fold then applies to the whole
            // sum.
            int splitMix = fold - state + ((fold | fold) ^ fold & 0x330) ^ fold;
            // The character is appended before the cut test, so every chunk holds at least one
            // character and no empty strings are returned.
            current.append(c);
            // Subtraction binds before ^, and a cut follows this character when bit 2 of the mixed
            // value is clear.
            boolean split = (4 & (Integer.rotateLeft(splitMix, 4) - seed ^ localState)) == 0;
            if (split) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes characters that were not followed by a cut; joining the returned chunks in order
        // reproduces the reversed capped input.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Passing a zero-length array lets toArray allocate one of the right size; a null or empty
        // input returns an empty array.
        return out.toArray(new String[0]);
    }

    /** Mixes up to 32 integers and returns them selection-sorted. */
    public int[] sortInts(int[] input, boolean descending) {
        // localState is changed per element; state is read again as base on each iteration.
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198005;
        int mix = reverse ^ 0xd2f36b5;
        // A null input gives zero length, so the loop never reads input and an empty array is
        // returned.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int base = state;
            // The multiplication wraps, so the test compares (mix + base) * 967 modulo 2^32 with
            // mix; on equality seed and localState are reshuffled, otherwise mix absorbs seed and
            // the element x.
            if ((mix + base) * 967 == mix) {
                seed += (Integer.reverse(base) ^ mix) - (localState >> (localState & 0x1f));
                localState += (localState + mix) * 703;
            } else {
                mix = mix + seed + (seed + x);
            }
            // Integer.highestOneBit keeps the top set bit of x: 100 gives 64, 0 gives 0 and any
            // negative x gives Integer.MIN_VALUE.
            int step = mix + (Integer.highestOneBit(x) ^ mix);
            // & binds before ^, so the subtrahend is (localState | seed) ^ (localState & 0x272).
            localState ^= (seed ^ step) - ((localState | seed) ^ localState & 0x272);
            // Addition binds before &, so this is (localState + x) & 3, one of four branches; for
            // localState + x = 14 the selector is 2.
            int sel = localState + x & 3;
            if (sel == 0) {
                int rotated = Integer.rotateLeft(seed, seed & 0x1f);
                step -= Integer.rotateLeft(seed, x & 0x1f) ^ rotated;
            } else if (sel == 1) {
                seed ^= seed * seed;
            } else if (sel == 2) {
                seed = Integer.highestOneBit(step) ^ localState;
                seed -= step << (x & 0x1f);
            } else {
                int snapshot = state;
                seed -= snapshot ^ seed ^ (step ^ snapshot);
            }
            mix = step ^ (localState + seed) * 587 + Integer.rotateRight(step, step & 0x1f);
            // Each slot receives a mixed value rather than the input element, so the sort below
            // orders mixed values.
            out[i] = Integer.rotateLeft(seed, 2) ^ localState ^ mix;
        }
        // Selection sort over at most 32 values: each pass finds the smallest remaining value, or
        // the largest when descending, and swaps it into position i, costing at most 496
        // comparisons.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found stays as
                // pick; for ints this does not change the resulting array.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // When pick equals i the swap writes the same value back and the array is unchanged.
            int t = out[i]; out[i] = out[pick]; out[pick] = t;
        }
        return out;
    }

    /** Mixes two integers via rotation and XOR. */
    public int foldPair(int first, int second) {
        // XOR makes this first step symmetric in the two arguments, but first is used alone later
        // (reversed for the selector and as a shift count), so swapping arguments can change the
        // result.
        int mixed = second ^ first ^ state;
        int seed = Integer.reverse(mixed) ^ 0xd2f385c;
        // The product and difference wrap modulo 2^32; the same constant appears as both minuend
        // and multiplier.
        int step = 221198428 - seed * 221198428;
        int shift = step & 0x1f;
        // The shift is unsigned, so mixed contributes zeros from the left regardless of its sign.
        int lowest = Integer.rotateLeft(step, shift) - (mixed >>> shift);
        // The selector combines the bit-reversed first argument with lowest and keeps the low two
        // bits, 0 to 3.
        int sel = (Integer.reverse(first) ^ lowest) & 3;
        if (sel == 0) {
            // Shift binds before ^ and + before ^, so this is (seed + step) ^ (step << shift).
            seed = seed + step ^ step << shift;
        } else if (sel == 1) {
            seed += (state + seed) * 791;
        } else if (sel != 2) {
            Integer.rotateRight(seed, seed & 0x1f);
        }
        // The arithmetic shift copies the sign bit of seed into the vacated high bits.
        int temp = seed >> (lowest & 0x1f);
        // Two rounds with remaining equal to 1 and then 0; each either recomputes temp from lowest
        // or folds temp and state into lowest.
        for (int round = 2; round > 0; round--) {
            int remaining = round - 1;
            if (seed >> (lowest & 0x1f) < remaining) {
                temp = lowest >> (seed & 0x1f);
            } else {
                lowest += (state ^ lowest) + (temp ^ remaining);
            }
        }
        // Shift binds before ^, so lowest is shifted by the low five bits of first and then XORed
        // with seed and the rotated temp term.
        return lowest << (first & 0x1f) ^ seed ^ (Integer.rotateLeft(temp, 27) ^ lowest);
    }

    /** Returns a mixed copy of up to 32 bytes of the provided array. */
    public byte[] transformBytes(byte[] in, int seedHint) {
        // seedHint is folded into the starting value, so the same bytes mixed with different hints
        // give different outputs under one state.
        int localState = seedHint ^ state;
        int reverse = Integer.reverse(localState);
        int seed = 221198296;
        int mix = reverse ^ 0xd2f37d8;
        // A null array gives length zero and an empty result; arrays longer than 32 are truncated
        // to their first 32 bytes.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // byte is signed, so 0xFF arrives as -1 and bytes from 0x80 upward enter the int
            // arithmetic as negative values.
            byte b = in[i];
            seed = (seed + mix) * 443;
            // Compares the wrapped sum with localState; the outcome depends on the sign of seed
            // and on whether the addition overflows.
            if (seed + localState < localState) {
                seed = seed + state + ((localState | mix) ^ localState & 0x1f6);
                mix ^= (seed | b) ^ seed & 0x39f ^ (Integer.reverse(localState) ^ mix);
            } else {
                localState += mix - b;
            }
            // Four fixed rounds; each either rotates localState into mix or replaces seed with the
            // current sum when the scaled sum equals localState.
            for (int j = 0; j < 4; j++) {
                int sum = mix + seed;
                if (sum * 963 != localState) {
                    mix -= Integer.rotateLeft(localState, mix & 0x1f) ^ localState + seed;
                } else {
                    seed = sum;
                }
            }
            // localState - localState * localState wraps and mixes the square back into the value.
            localState -= localState * localState;
            mix ^= Integer.rotateLeft(localState, b & 0x1f) ^ seed * mix;
            // The cast keeps only the low eight bits of the mixed int, so a mixed value of 0x1234
            // stores 0x34; the output length always equals the capped input length.
            out[i] = (byte) (Integer.rotateLeft(seed, 29) ^ localState ^ mix);
        }
        return out;
    }

    /** Produces running sums of 64-bit values, one per input element. */
    public long[] accumulateLongs(int[] input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221197711;
        int mix = reverse ^ 0xd2f358f;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // Running total that starts at zero and is carried from one element to the next.
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The products and sums wrap modulo 2^32; seed * seed is evaluated before the
            // surrounding additions.
            int step = localState - (seed * seed + (mix - localState));
            seed ^= (seed << (step & 0x1f)) + step * step;
            localState = step - state;
            mix -= (localState + mix) * 643;
            // Two fixed rounds that alternately update mix and localState; state's low five bits
            // set the rotation distance.
            for (int round = 2; round > 0; round--) {
                mix ^= localState + mix ^ seed >> (mix & 0x1f);
                localState = (seed + seed) * 697 - Integer.rotateLeft(mix, state & 0x1f);
            }
            // The parenthesized int is cast to long and shifted into bits 32 to 63, then seed &
            // BITMASK_32 fills bits 0 to 31 without sign extension, so the ^ acts as
            // concatenation; the packed value is added to the total.
            accum += (long) (Integer.rotateLeft(seed, 6) - mix ^ localState) << 32 ^ seed & BITMASK_32;
            // Each slot holds the sum of the contributions of elements 0 to i, wrapping modulo
            // 2^64.
            out[i] = accum;
        }
        return out;
    }

    /** Buckets the characters of the input into six weighted counters. */
    public int[] bucketCounts(String input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221197690;
        int mix = reverse ^ 0xd2f357a;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        // Six counters starting at zero; they are the only thing returned.
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // The low five bits of the character code choose how far mix is shifted left before
            // seed * mix is subtracted.
            int shifted = (mix << (c & 0x1f)) - seed * mix;
            int base = state;
            // & binds before ^ and + before ^, so the inner term is (shifted | base) ^ (shifted &
            // 0x9b); the product with 141 is subtracted last.
            int folded = (mix + (c + mix ^ ((shifted | base) ^ shifted & 0x9b)) ^ localState) - (shifted + localState) * 141;
            // Doubling localState wraps, so large positive values can compare as negative here.
            if (localState + localState < folded) {
                seed = shifted - (shifted + base) * 501;
            } else {
                seed = shifted + ((folded ^ shifted) - (localState + base));
            }
            int rotated = (Integer.reverseBytes(base) ^ seed) - Integer.rotateRight(seed, localState & 0x1f);
            mix = rotated + (Integer.highestOneBit(rotated) ^ rotated);
            // Subtraction binds before &, so the selector is (localState - seed) & 3.
            int sel = localState - seed & 3;
            if (sel == 0) {
                mix -= Integer.reverse(seed) ^ mix;
            } else if (sel == 1) {
                seed = seed * mix ^ seed;
            } else if (sel == 2) {
                mix = seed - mix ^ mix - state;
            } else {
                seed += (seed + mix) * 887;
            }
            // Clearing the sign bit makes % 6 yield 0 to 5, and the increment (mix & 3) + 1 is 1
            // to 4; a masked value of 20 hits bucket 2, and mix ending in binary 10 adds 3. The
            // counters sum to between limit and 4 * limit.
            buckets[((Integer.rotateLeft(seed, 4) - mix ^ localState) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        // A null or empty input leaves all six counters at zero.
        return buckets;
    }

    /** Computes a value derived from the GCD of the adjusted inputs. */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ state;
        // Integer.reverse mirrors the bit order of the combined value before the constant is XORed
        // in.
        int seed = Integer.reverse(mixed) ^ 0x82f242f0;
        // Subtraction binds before ^, so this is mixed ^ (mixed - 221198096).
        int localState = mixed ^ mixed - 221198096;
        int temp = 221198096 - (localState - state);
        // Two fixed rounds in which localState and temp feed each other through seed.
        for (int round = 2; round > 0; round--) {
            localState = (temp ^ seed) - Integer.rotateRight(seed, temp & 0x1f);
            temp = temp - state ^ localState * seed;
        }
        // Four values derived from localState, temp and seed; each is folded into localState in
        // order below.
        int[] candidate = new int[] { Integer.highestOneBit(localState) ^ localState, Integer.reverse(temp) ^ temp, seed >>> (seed & 0x1f), seed ^ temp };
        for (int i = 0; i < 4; i++) {
            int value = candidate[i];
            // The arithmetic shift of seed by the candidate's low five bits is added to (seed ^
            // value) before the XOR.
            localState ^= (seed ^ value) + (seed >> (value & 0x1f));
        }
        // Rotates temp by the low five bits of first, so the first argument affects the result
        // beyond the shared XOR.
        int rotated = Integer.rotateLeft(temp, first & 0x1f);
        // Widening to long before Math.abs handles Integer.MIN_VALUE, giving 2147483648; adding
        // (localState & 0xff) + 1 keeps ga between 1 and 2^31 + 256, never zero.
        long ga = Math.abs((long) first) + (localState & 0xff) + 1L;
        long gb = Math.abs((long) second) + (temp & 0xff) + 1L;
        // Euclid's algorithm
        long gR = ga, gS = gb;
        // gb is at least 1, so the loop runs at least once and ends with gR at least 1. Tracing 12
        // and 18: (12,18) becomes (18,12), then (12,6), then (6,0), giving 6.
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all high 32 bits of the divisor; rotateLeft(temp, 2) + rotated is computed before the ^
        // localState.
        return gR ^ (localState ^ Integer.rotateLeft(temp, 2) + rotated);
    }

    /** Mixes two ints and folds the result with the GCD of the adjusted inputs. */
    public long mixPairLong(int first, int second) {
        int mixed = first ^ second ^ state;
        // Integer.reverseBytes swaps byte order, moving the low byte of mixed into the top byte.
        int seed = Integer.reverseBytes(mixed) ^ 0xd2f3857;
        int base = state;
        // & binds before ^, so the first term is (mixed & 0xd5) ^ (mixed | 0xd2f3857) and the
        // second is (seed | base) ^ (seed & 0x4e).
        int folded = (mixed & 0xd5 ^ (mixed | 0xd2f3857)) + ((seed | base) ^ seed & 0x4e);
        int acc = folded + ((folded | first) ^ folded & 0x3f);
        // The product with 407 is evaluated before the XOR with the constant.
        int step = 0xd2f3857 ^ (seed + first) * 407;
        int rot = seed ^ acc << (step & 0x1f);
        int sum = acc + (step + step + (base + acc));
        // Two rounds; remaining is 1 and then 0 and only shifts step in the else branch.
        for (int round = 2; round > 0; round--) {
            int remaining = round - 1;
            // lowestOneBit(step) isolates the lowest set bit; the branch depends on whether XORing
            // it into rot leaves rot no larger.
            if ((Integer.lowestOneBit(step) ^ rot) <= rot) {
                step += rot;
            } else {
                rot += sum - rot ^ step << (remaining & 0x1f);
            }
        }
        // Same adjustment as in the other GCD methods: the adjusted operands are at least 1, so
        // the division below never sees zero.
        long ga = Math.abs((long) first) + (sum & 0xff) + 1L;
        long gb = Math.abs((long) second) + (step & 0xff) + 1L;
        long gR = ga, gS = gb;
        // Standard Euclid loop over longs, ending with gR as the greatest common divisor of ga and
        // gb.
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // The int expression sum ^ (rotateLeft(step, 17) - rot) is sign-extended before being
        // XORed with the divisor.
        return gR ^ (sum ^ Integer.rotateLeft(step, 17) - rot);
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> hashedFrequencies(String[] input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221197932;
        int mix = reverse ^ 0xd2f366c;
        // At most 32 entries are counted; a null array returns an empty map.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps keys in the order each key first appears.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = input[idx];
            // A null entry contributes hash 0 and later becomes an empty string with only the hex
            // suffix as its key.
            int h = (s == null) ? 0 : s.hashCode();
            int k = 3;
            // The do-while body runs exactly three times, for k equal to 3, 2 and 1, before the
            // pre-decrement makes the test false.
            do {
                seed += (localState | mix) ^ localState & 0x28b ^ Integer.rotateRight(seed, seed & 0x1f);
                localState -= ((mix | mix) ^ mix & 0xd8) + (mix + seed) * 645;
            } while (--k > 0);
            // The string hash enters here; (h + localState) * 677 is computed first and then XORed
            // with mix - seed.
            seed ^= (h + localState) * 677 ^ mix - seed;
            for (int j = 0; j < 2; j++) {
                int base = state;
                // mix + base wraps, so the comparison with 19 is on the signed wrapped sum.
                if (mix + base <= 19) {
                    localState += Integer.reverse(base) ^ mix ^ localState - seed;
                } else {
                    localState ^= ((localState | seed) ^ localState & 0x296) - (localState - mix);
                }
            }
            localState -= Integer.rotateRight(mix, state & 0x1f);
            mix -= (mix | seed) ^ mix & 3;
            // The key is the trimmed text followed by one or two lowercase hex digits for a value
            // 0 to 31; "  cat " with a suffix value of 26 becomes "cat1a".
            String key = (input[idx] == null ? "" : input[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(seed, 24) + mix ^ localState) & 0x1f);
            // Entries count together only when both trimmed text and suffix match, and because the
            // suffix depends on values carried from earlier entries, equal strings at different
            // positions can land on different keys.
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** Generates up to 64 64-bit values. */
    public List<Long> generateLongs(int count) {
        // count is folded into the starting value, so different counts give different sequences,
        // not just different lengths.
        int mixed = state ^ count;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list and anything above 64 gives
        // 64 values.
        int safeLimit = Math.min(64, Math.max(0, count));
        int acc = 221198314;
        for (int i = 0; i < safeLimit; i++) {
            // safeLimit - 1 - i counts down to 0 at the last element, so each position gets a
            // distinct offset from the current mixed value.
            int idSeed = mixed - (safeLimit - 1 - i);
            // Three passes that alternately subtract from mixed or from acc depending on a masked
            // comparison with idSeed.
            for (int pass = 3; pass > 0; pass--) {
                int base = state;
                // & binds before ^, so the test is ((idSeed | base) ^ (idSeed & 0x302)) < idSeed.
                if (((idSeed | base) ^ idSeed & 0x302) < idSeed) {
                    mixed -= (acc | acc) ^ acc & 0x33b;
                } else {
                    acc -= (base + idSeed) * 203 ^ mixed - base;
                }
            }
            int folded = acc - (Integer.rotateLeft(acc, idSeed & 0x1f) + (Integer.highestOneBit(acc) ^ mixed));
            int high = idSeed ^ (mixed ^ mixed);
            acc = folded - (state ^ high);
            // The high word is high ^ (rotateLeft(acc, 8) ^ mixed) shifted up 32 bits, and the low
            // word is acc as an unsigned 32-bit value.
            out.add((long) (high ^ (Integer.rotateLeft(acc, 8) ^ mixed)) << 32 ^ acc & BITMASK_32);
        }
        return out;
    }

    /** Builds a map whose keys are the prefix, the original key and a hash-derived hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198349;
        int mix = reverse ^ 0xd2f380d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (input == null) {
            return out;
        }
        // A null prefix is handled as empty, so keys then start with the original key text.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets a hash and a
            // key.
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();
            // Shift binds before ^, so seed is XORed with (seed << (state & 0x1f)) ^ (mix * h).
            int step = seed ^ (seed << (state & 0x1f) ^ mix * h);
            seed = step + (mix + step);
            int folded = localState ^ (Integer.reverse(mix) ^ seed);
            // One pass; mix is rebuilt from seed rotated by the key hash and bitCount(state).
            for (int pass = 1; pass > 0; pass--) {
                mix = Integer.rotateRight(seed, h & 0x1f) - (Integer.bitCount(state) ^ folded);
                folded -= (folded | seed) ^ folded & 0x33f;
            }
            localState = folded - ((h ^ seed) + (Integer.lowestOneBit(mix) ^ folded)) - mix;
            // The suffix is the full unsigned hex of an int, 1 to 8 digits; if two entries produce
            // the same key, the later value replaces the earlier one while the key keeps its first
            // position, and a null value is stored as "null".
            out.put(pfx + rawKey + Integer.toHexString(Integer.rotateLeft(seed, 20) + mix ^ localState), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Combines two ints into a 64-bit value folded with the GCD of the adjusted inputs. */
    public long combineLong(int first, int second) {
        int mixed = first ^ second ^ state;
        // Integer.bitCount is 0 to 32, so seed differs from the constant only in its low six bits.
        int seed = Integer.bitCount(mixed) ^ 0xd2f3865;
        Integer.rotateRight(seed, mixed & 0x1f);
        int offset = seed - 221198437;
        // Equivalent to 2 * offset - 221198437 with wraparound.
        int doubled = offset - (221198437 - offset);
        int reverse = Integer.reverse(state);
        int acc = 221198436;
        // The product doubled * first wraps, and the XOR with the reversed state is subtracted
        // last.
        int localState = doubled + (doubled * first - (reverse ^ 0xd2f3864));
        // Three rounds; shift binds before >=, so the test is (acc << (acc & 0x1f)) >= seed.
        for (int i = 0; i < 3; i++) {
            if (acc << (acc & 0x1f) >= seed) {
                acc = (Integer.reverse(acc) ^ seed) - (localState >>> (localState & 0x1f));
            } else {
                seed -= (localState + seed) * 519;
            }
        }
        // Three rounds of acc ^= (localState + acc) * 801, each using the acc from the previous
        // round.
        for (int i = 0; i < 3; i++) {
            acc ^= (localState + acc) * 801;
        }
        // Both GCD operands are at least 1 after adding the low byte plus one, so the loop below
        // always terminates.
        long ga = Math.abs((long) first) + (localState & 0xff) + 1L;
        long gb = Math.abs((long) second) + (acc & 0xff) + 1L;
        long gR = ga, gS = gb;
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // The divisor is XORed with a sign-extended int built from localState, acc rotated by 8
        // and seed.
        return gR ^ (localState ^ Integer.rotateLeft(acc, 8) ^ seed);
    }

    /** Generates up to 64 64-bit values. */
    public List<Long> generateLongList(int count) {
        // count is folded into start, so different counts give different sequences as well as
        // different lengths.
        int start = state ^ count;
        int reverseBytes = Integer.reverseBytes(start);
        int acc = 221198320;
        int seed = reverseBytes ^ 0xd2f37f0;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64; a negative count returns an empty list.
        int safeLimit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safeLimit; i++) {
            // Subtracts (start ^ acc) - rotateLeft(start, state & 0x1f) from seed on every
            // element.
            seed -= (start ^ acc) - Integer.rotateLeft(start, state & 0x1f);
            // The product (acc + start) * 537 is computed first and XORed with bitCount(start) and
            // seed before being added to start.
            int mixA = start + (Integer.bitCount(start) ^ seed ^ (acc + start) * 537);
            int mixB = acc + (mixA - mixA);
            // Rotates mixB by the low five bits of mixA and keeps two bits, choosing one of four
            // updates.
            int selector = Integer.rotateRight(mixB, mixA & 0x1f) & 3;
            if (selector == 0) {
                mixB += mixA - mixB + (seed << (state & 0x1f));
            } else if (selector == 1) {
                int snapshot = state;
                mixA = mixA + snapshot ^ mixB + snapshot;
            } else if (selector == 2) {
                mixB = seed - mixA;
            } else if (selector == 3) {
                seed = (seed + seed) * 483;
            } else {
                mixA = mixA - i + (state ^ seed);
            }
            int cleared = mixA ^ mixA;
            int base = state;
            start = cleared + (mixB + base);
            acc = mixB ^ base + seed;
            // The high word is rotateLeft(acc, 6) ^ start ^ seed and the low word is acc without
            // sign extension.
            out.add((long) (Integer.rotateLeft(acc, 6) ^ start ^ seed) << 32 ^ acc & BITMASK_32);
        }
        return out;
    }

    /** Mixes two ints into a single int. */
    public int mixIntPair(int first, int second) {
        int combine = second ^ first ^ state;
        int reverseBytes = Integer.reverseBytes(combine);
        int acc = 221198211;
        int seed = reverseBytes ^ 0xd2f3783;
        // Evaluated as ((first ^ 0xd2f3783) - (seed + combine)) ^ seed, because ^ has lower
        // precedence than - and +.
        int localState = (first ^ 0xd2f3783) - (seed + combine) ^ seed;
        // Subtraction binds before &, so the selector is (221198211 - combine) & 3.
        int sel = 221198211 - combine & 3;
        if (sel == 0) {
            // & binds before ^, so the subtrahend is (localState | 0xd2f3783) ^ (localState &
            // 0x5a).
            combine ^= Integer.rotateRight(combine, combine & 0x1f) - ((localState | 0xd2f3783) ^ localState & 0x5a);
        } else if (sel == 1) {
            // In this branch combine becomes a fixed constant, so the remaining steps see the
            // arguments only through localState and seed.
            combine = -1138520823;
        } else {
            int shift = localState & 0x1f;
            // Evaluated as localState -= (localState << shift) ^ (221198211 << shift).
            localState -= localState << shift ^ 221198211 << shift;
        }
        int round = 2;
        // The do-while body runs twice, for round equal to 2 and 1.
        do {
            // Shift binds before >=, so the test is (combine << (acc & 0x1f)) >= localState.
            if (combine << (acc & 0x1f) >= localState) {
                localState ^= (acc >>> (localState & 0x1f)) + (Integer.lowestOneBit(state) ^ acc);
            } else {
                acc ^= (localState << (combine & 0x1f)) + (acc + acc) * 355;
            }
        } while (--round > 0);
        // The product (acc + combine) * 359 wraps before being subtracted.
        int folded = localState - (acc + combine) * 359;
        int sum = acc + (Integer.rotateRight(folded, folded & 0x1f) + (Integer.reverseBytes(acc) ^ combine));
        int last = (sum << (state & 0x1f)) - folded * sum;
        // Result is rotateLeft(sum, 26) ^ combine ^ last.
        return Integer.rotateLeft(sum - (sum - sum), 26) ^ combine ^ last;
    }

    /** Generates up to 64 64-bit values. */
    public List<Long> generateLongSeq(int count) {
        // count is folded into base so the sequence depends on the requested length.
        int base = state ^ count;
        int reverse = Integer.reverse(base);
        int acc = 221198434;
        int seed = reverse ^ 0xd2f3862;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64.
        int safeLimit = Math.min(64, Math.max(0, count));
        for (int j = 0; j < safeLimit; j++) {
            int mixA = base - (state + acc);
            // Shift binds before ^, so seed is shifted right unsigned by j and then XORed with acc
            // rotated right by the low five bits of seed.
            seed = seed >>> (j & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f);
            // Three inner rounds with i = 0, 1, 2; the test mixA - i > 14 decides whether acc
            // changes.
            for (int i = 0; i < 3; i++) {
                if (mixA - i > 14) {
                    seed ^= mixA - mixA;
                } else {
                    // state * mixA is computed first and the arithmetic shift of mixA by i is
                    // subtracted from it.
                    acc ^= state * mixA - (mixA >> (i & 0x1f));
                }
            }
            base = seed ^ seed;
            // Shift binds before ^, so step is acc ^ (seed >>> (state & 0x1f)).
            int step = acc ^ seed >>> (state & 0x1f);
            acc = step ^ seed ^ (step ^ step);
            // Packs rotateLeft(acc, 25) ^ base ^ seed into the high word and acc into the low
            // word.
            out.add((long) (Integer.rotateLeft(acc, 25) ^ base ^ seed) << 32 ^ acc & BITMASK_32);
        }
        return out;
    }

    /** Produces running XOR accumulations of 64-bit values, one per input element. */
    public long[] xorAccumulateLongs(int[] input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198491;
        int mix = reverse ^ 0xd2f389b;
        // A null array returns an empty long array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            // The element enters through (input[i] | mix) ^ (mix & 0x34b), added to (mix ^ seed)
            // and subtracted from seed.
            seed = seed - ((mix ^ seed) + ((input[i] | mix) ^ mix & 0x34b)) - (mix - mix);
            // & binds before ^, so the second operand is (localState | mix) ^ (localState &
            // 0x2c6).
            int rotated = Integer.rotateRight(mix, mix & 0x1f) ^ ((localState | mix) ^ localState & 0x2c6);
            int base = state;
            mix = (seed ^ base) - (rotated & 0x1fe ^ (base | rotated));
            // The arithmetic shift copies the sign bit of localState into the vacated bits before
            // the XOR.
            localState ^= localState >> (seed & 0x1f);
            // The packed long is XORed into the running value, so out[i] ^ out[i - 1] recovers
            // element i's packed contribution.
            accum ^= (long) (Integer.rotateLeft(seed, 15) ^ localState ^ mix) << 32 ^ seed & BITMASK_32;
            out[i] = accum;
        }
        return out;
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public List<String> splitWords(String input) {
        int localState = state;
        int seed = 0xd2f3654 ^ Integer.bitCount(localState);
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the capped prefix backwards, as in the other
            // reversed splitters.
            char c = safe.charAt(limit - 1 - i);
            // The char widens to int, so reverseBytes moves its low byte to bits 24..31 and its
            // high byte to bits 16..23.
            int lane = Integer.reverseBytes(c) ^ seed;
            // lane * seed is computed first; the whole expression wraps modulo 2^32.
            seed += lane - seed - lane * seed;
            int sel = lane - lane & 3;
            int acc;
            if (sel == 0) {
                int offset = ((seed | localState) ^ seed & 0x3a8) + (state + lane);
                acc = lane + offset;
            } else if (sel == 1) {
                acc = lane ^ (lane << (seed & 0x1f)) - (state ^ seed);
            } else {
                int offset = Integer.rotateRight(localState, seed & 0x1f);
                acc = lane + offset;
            }
            // The do-while body runs four times, for round equal to 4, 3, 2 and 1.
            int round = 4;
            do {
                acc += (seed + seed) * 599 + (seed ^ seed);
                // The arithmetic shift of seed by the low five bits of localState is added on each
                // of the four rounds.
                localState += seed >> (localState & 0x1f);
            } while (--round > 0);
            // The rotation distance comes from the character's low five bits, so the character
            // affects localState here as well as through lane.
            int folded = localState + (state ^ acc ^ Integer.rotateLeft(localState, c & 0x1f));
            localState = folded + ((seed >> (folded & 0x1f)) + acc * acc);
            // Appending before the test keeps every chunk non-empty.
            current.append(c);
            // A cut follows this character when bits 0 and 2 of the mixed value are both clear.
            boolean split = ((Integer.rotateLeft(acc + (acc >>> (seed & 0x1f)), 18) - seed ^ localState) & 5) == 0;
            if (split) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Remaining characters form the last chunk; chunks joined in order give the reversed
        // capped input.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /** Computes a 64-bit value from rotations and the GCD of the adjusted inputs. */
    public long gcdLong(int first, int second) {
        int mixed = first ^ second ^ state;
        // reverseBytes moves the low byte of mixed to the top before the constant is XORed in.
        int seed = Integer.reverseBytes(mixed) ^ 0xd2f369d;
        // (mixed + first) * 369 wraps before being added to mixed.
        int acc = mixed + (mixed + first) * 369;
        // & binds before ^, so the inner term is (state | acc) ^ (acc & 0x1df).
        int temp = 221197981 - (((state | acc) ^ acc & 0x1df) - (221197981 - first));
        int lane = seed ^ (temp ^ temp) - acc * seed;
        // Only when acc ^ lane is at most 28 (including every negative result) is lane rebuilt
        // from acc, first and a rotation of itself.
        if ((acc ^ lane) <= 28) {
            lane ^= acc * first + Integer.rotateLeft(lane, first & 0x1f);
        } else {
            acc -= temp - acc;
        }
        // The unsigned shift binds before ^, so this is temp ^ (acc >>> (lane & 0x1f)).
        int shifted = temp ^ acc >>> (lane & 0x1f);
        int rotated = shifted + Integer.rotateRight(shifted, first & 0x1f);
        // GCD operands are the absolute arguments plus a low byte plus one, each at least 1.
        long ga = Math.abs((long) first) + (acc & 0xff) + 1L;
        long gb = Math.abs((long) second) + (rotated & 0xff) + 1L;
        long gR = ga, gS = gb;
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // Evaluated as gR ^ (acc ^ (rotateLeft(rotated, 2) - lane)), with the int sign-extended to
        // long.
        return gR ^ (acc ^ Integer.rotateLeft(rotated, 2) - lane);
    }

    /** Splits the input into chunks whose boundaries are chosen by the rolling hash. */
    public List<String> splitCompact(String input) {
        // Unlike most splitters this one reads the input forwards, so chunks joined in order give
        // the capped prefix unchanged.
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int seed = 221198523;
        int mix = reverseBytes ^ 0xd2f38bb;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int pass = 3;
            // The do-while runs three passes, for pass equal to 3, 2 and 1.
            do {
                if (mix - seed == localState) {
                    // & binds before ^ in both halves: ((mix | c) ^ (mix & 0x68)) - ((seed &
                    // 0x37c) ^ (seed | localState)).
                    seed = ((mix | c) ^ mix & 0x68) - (seed & 0x37c ^ (seed | localState));
                } else {
                    seed -= mix * seed;
                }
            } while (--pass > 0);
            // seed * localState wraps before localState rotated by the low five bits of mix is
            // added.
            seed = seed * localState + Integer.rotateLeft(localState, mix & 0x1f);
            localState -= localState;
            int folded = (Integer.highestOneBit(mix) ^ localState) + Integer.rotateLeft(mix, localState & 0x1f);
            // Shift binds before ^, so the subtrahend is ((folded + folded) * 357) ^ (seed >>>
            // (folded & 0x1f)).
            mix = folded - ((folded + folded) * 357 ^ seed >>> (folded & 0x1f));
            current.append(c);
            // A cut follows this character when bits 0 and 2 of rotateLeft(seed, 2) ^ localState ^
            // mix are clear.
            boolean cut = ((Integer.rotateLeft(seed, 2) ^ localState ^ mix) & 5) == 0;
            if (cut) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The final partial chunk is kept, so no character of the capped prefix is dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /** Mixes two ints via reverse, fold and a short loop. */
    public int mixTwo(int first, int second) {
        int combined = second ^ first ^ state;
        int seed = Integer.reverse(combined) ^ 0xd2f3722;
        // Evaluated as combined ^ ((221198114 + first) * 807).
        int localState = combined ^ (221198114 + first) * 807;
        // & and ^ precedence do not arise here; (221198114 + localState) * 997 is XORed with
        // localState - seed before being added.
        int mixed = localState + ((221198114 + localState) * 997 ^ localState - seed);
        Integer.reverse(221198114);
        int delta = mixed - 221198114;
        // Four equal subtractions, the same as seed -= 4 * delta with wraparound.
        for (int i = 0; i < 4; i++) {
            seed -= delta;
        }
        // Addition binds before ^, so stride is 0xd2f3722 ^ (mixed + 221198114).
        int stride = 0xd2f3722 ^ mixed + 221198114;
        // (stride >> (first & 0x1f)) + rotateRight(stride, seed & 0x1f) is computed first and then
        // XORed with mixed.
        int folded = (stride >> (first & 0x1f)) + Integer.rotateRight(stride, seed & 0x1f) ^ mixed;
        // Evaluated as (folded + (folded + seed) * 301) ^ (rotateLeft(stride, 21) - seed).
        return folded + (folded + seed) * 301 ^ Integer.rotateLeft(stride, 21) - seed;
    }

    /** Deterministic 32-bit mix of a single int. */
    public int mixSingle(int seed) {
        int mixed = seed ^ this.state;
        Integer.reverse(mixed);
        // Rotation by the low five bits of state plus the difference mixed - seed, which equals
        // state ^ seed minus seed with wraparound.
        int acc = Integer.rotateLeft(mixed, this.state & 0x1f) + (mixed - seed);
        // Three rounds; each rebuilds acc from the previous acc, a rotation of mixed and (mixed +
        // base) * 973.
        for (int i = 0; i < 3; i++) {
            int rotated = acc + Integer.rotateLeft(mixed, mixed & 0x1f);
            int base = this.state;
            acc = rotated ^ base ^ (mixed + base) * 973;
        }
        int sum = mixed;
        // Three additions of acc leave sum equal to mixed + 3 * acc with wraparound.
        for (int i = 0; i < 3; i++) {
            sum = sum + acc + (mixed - mixed);
        }
        // Evaluated as rotateLeft(mixed, 26) ^ (sum + (mixed << (acc & 0x1f))) ^ acc.
        return Integer.rotateLeft(mixed, 26) ^ sum + (mixed << (acc & 0x1f)) ^ acc;
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] input) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int seed = 221198415;
        int mix = reverseBytes ^ 0xd2f384f;
        // At most 32 entries are counted; a null array returns an empty map.
        int number = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < number; idx++) {
            // A null entry hashes as 0 and later contributes an empty string as its text.
            int h = input[idx] == null ? 0 : input[idx].hashCode();
            int lane = localState ^ (seed ^ seed) - state * localState;
            localState = lane - (lane + seed + Integer.rotateLeft(mix, mix & 0x1f));
            int rot = localState & 0x1f;
            int folded = mix - (seed << rot);
            // Rotating folded by the low five bits of the hash makes the string decide which
            // branch runs.
            if (Integer.rotateLeft(folded, h & 0x1f) < seed) {
                seed = localState * folded;
                // & binds before ^, so the added term is (h | seed) ^ (seed & 0x3d9).
                localState -= Integer.rotateLeft(localState, rot) + ((h | seed) ^ seed & 0x3d9);
            } else {
                folded = Integer.rotateLeft(folded, folded & 0x1f);
            }
            // Three rounds that rotate localState and grow seed, both driven by folded.
            for (int i = 3; i > 0; i--) {
                localState = Integer.rotateLeft(localState, folded & 0x1f);
                seed += ((folded | folded) ^ folded & 0xb) + (seed ^ folded);
            }
            int tail = folded - (Integer.highestOneBit(folded) ^ localState);
            int base = state;
            mix = tail ^ tail * base - (base + localState);
            // The key is the trimmed text plus a hex suffix for a value 0 to 31, one or two
            // lowercase digits.
            String key = (input[idx] == null ? "" : input[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(seed, 3) + mix ^ localState) & 0x1f);
            // An existing key has its count raised by one; a new key starts at 1 and keeps its
            // first-seen position.
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** Folds up to 16x16 values of a two-dimensional array into a 64-bit value. */
    public long hash2dLong(int[][] values) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198616;
        int mix = reverse ^ 0xd2f3918;
        // A null array gives zero rows; only the first 16 rows are read.
        int rowsCapped = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rowsCapped; r++) {
            int[] row = values[r];
            // Null rows are skipped without changing any mixing variable, so they leave the result
            // as if the row were absent.
            if (row == null) continue;
            // Rows may have different lengths; each contributes at most its first 16 values.
            int colsCapped = Math.min(row.length, 16);
            for (int c = 0; c < colsCapped; c++) {
                int v = values[r][c];
                int lane = mix - (seed * localState - localState * mix);
                seed -= Integer.rotateRight(seed, seed & 0x1f);
                int round = 2;
                // The do-while runs two rounds, each shifting seed by the low five bits of v into
                // lane and feeding lane back into seed.
                do {
                    lane += seed >> (v & 0x1f);
                    seed += (seed ^ lane) + (Integer.lowestOneBit(lane) ^ seed);
                } while (--round > 0);
                int base = state;
                localState ^= seed >>> (base & 0x1f);
                // Evaluated as (base + lane) - (lane + v), which with wraparound equals base - v.
                mix = base + lane - (lane + v);
                for (int i = 1; i > 0; i--) {
                    // mix * localState wraps, so the test is on the signed 32-bit product.
                    if (mix * localState < 30) {
                        localState = localState & 0x326 ^ (localState | seed);
                    } else {
                        seed ^= (localState + mix) * 311 + (seed << (seed & 0x1f));
                    }
                }
            }
        }
        // Packs rotateLeft(seed, 28) + mix ^ localState into the high word and seed into the low
        // word; an empty or all-null input returns a value from the initial seed, mix and
        // localState alone.
        return (long) (Integer.rotateLeft(seed, 28) + mix ^ localState) << 32 ^ seed & BITMASK_32;
    }

    /** Computes a 64-bit value from rotations and the GCD of the adjusted inputs. */
    public long gcdLong2(int first, int second) {
        int mix = first ^ second ^ state;
        int seed = Integer.bitCount(mix) ^ 0xd2f38d1;
        // localState depends only on state and constants, not on the arguments.
        int localState = 221198545 - (Integer.highestOneBit(221198545) ^ 0xd2f38d1 ^ (state + 221198545) * 469);
        int acc = seed ^ Integer.rotateRight(mix, localState & 0x1f);
        int lane = localState - (state ^ mix);
        // Two rounds of acc += acc ^ lane, each using the updated acc.
        for (int i = 0; i < 2; i++) acc += acc ^ lane;
        int folded = mix ^ mix - mix;
        int round = 2;
        // The do-while runs twice; shift is the low five bits of lane and is reused for both the
        // rotation and the arithmetic shift.
        do {
            int shift = lane & 0x1f;
            folded += Integer.rotateLeft(lane, shift) ^ (folded ^ lane);
            acc += (lane >> shift) + (lane - lane);
        } while (--round > 0);
        // Both operands are at least 1 after the low-byte adjustment, so Euclid's loop below
        // always ends.
        long ga = Math.abs((long) first) + (folded & 0xff) + 1L;
        long gb = Math.abs((long) second) + (lane & 0xff) + 1L;
        long gR = ga, gS = gb;
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // Evaluated as gR ^ (folded ^ (rotateLeft(lane, 2) + acc)), with sign extension of the
        // int.
        return gR ^ (folded ^ Integer.rotateLeft(lane, 2) + acc);
    }

    /** Mixes up to 32 integers into a new array. */
    public int[] rotateInts(int[] input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198020;
        int mix = reverse ^ 0xd2f36c4;
        // A null array returns an empty array; only the first 32 elements are mixed.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // (mix + localState) * 769 wraps before being subtracted.
            int lane = localState - (mix + localState) * 769;
            // Two rounds of seed -= seed * lane, each using the seed from the previous round.
            for (int j = 0; j < 2; j++) {
                seed -= seed * lane;
            }
            // Only the low five bits of the element act as the rotation distance, so 37 and 5
            // rotate by the same amount.
            int shift = v & 0x1f;
            seed -= Integer.rotateLeft(lane, shift) - (seed - seed);
            int folded = lane ^ Integer.rotateLeft(seed, shift);
            mix ^= (state + mix) * 93 + (folded + mix);
            // Evaluated as folded - ((mix >> (seed & 0x1f)) - (mix + seed) * 831).
            localState = folded - ((mix >> (seed & 0x1f)) - (mix + seed) * 831);
            // Evaluated as (rotateLeft(seed, 10) + mix) ^ localState.
            out[i] = Integer.rotateLeft(seed, 10) + mix ^ localState;
        }
        return out;
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public List<String> chunkString(String input) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int seed = 221197906;
        int mix = reverseBytes ^ 0xd2f3652;
        String clean = input == null ? "" : input;
        int limit = Math.min(clean.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards, one character per iteration.
            char ch = clean.charAt(limit - 1 - i);
            int lane = seed - (localState + mix);
            int folded = mix - (localState ^ lane ^ (Integer.highestOneBit(localState) ^ localState)) + lane;
            // The character's low five bits choose the rotation of lane before folded is XORed in.
            localState = Integer.rotateLeft(lane, ch & 0x1f) ^ folded;
            int merged = localState | lane;
            // & binds before ^, so mix is (localState & 0x35b) ^ merged.
            mix = localState & 0x35b ^ merged;
            seed = merged ^ localState & 0x7f ^ localState - localState;
            // Two bits select one of four updates; the default label covers selector 3.
            switch ((Integer.highestOneBit(state) ^ mix) & 3) {
                case 0: seed = (mix + mix) * 801; break;
                case 1: {
                    int base = state;
                    // & binds before ^, so the first term is (mix | base) ^ (mix & 0x184).
                    seed -= ((mix | base) ^ mix & 0x184) - Integer.rotateLeft(localState, base & 0x1f);
                    break;
                }
                case 2: localState -= mix ^ seed; break;
                default: localState ^= localState + mix;
            }
            // Appending first ensures each chunk has at least one character.
            buf.append(ch);
            // Cuts after this character when bits 0 and 2 of (rotateLeft(seed, 26) - mix) ^
            // localState are clear.
            if (((Integer.rotateLeft(seed, 26) - mix ^ localState) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The remaining characters form the last chunk.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Returns the last index whose mixed value matches the target, or -1. */
    public int indexOfMatch(int[] items, int target) {
        // target is folded into the starting mix, so the mixed values compared later differ per
        // target.
        int mix = state ^ target;
        int tag = 0xd2f37b1 ^ Integer.bitCount(mix);
        // A null array leaves slots at 0 and the method returns -1.
        int slots = items == null ? 0 : Math.min(items.length, 32);
        int answer = -1;
        // The scan has no early exit, so a later match overwrites an earlier one and the last
        // matching index is returned.
        for (int idx = 0; idx < slots; idx++) {
            int val = items[idx];
            int mark = Integer.reverseBytes(mix) ^ mix ^ mix >>> (state & 0x1f);
            int salt = mix - (tag - tag);
            for (int i = 1; i > 0; i--) {
                // The product wraps; the test decides whether tag is remixed or salt is reset.
                if ((state + tag) * 615 != 11) {
                    tag ^= (mark | mark) ^ mark & 0x22b ^ Integer.rotateLeft(tag, salt & 0x1f);
                } else {
                    salt = mark - mark;
                }
            }
            // Compares salt - val with val, the same as testing salt against 2 * val with
            // wraparound.
            if (salt - val != val) {
                int base = state;
                // The product with 89 is computed on the sum before the masked tag term is added
                // and the total subtracted from salt.
                mix = salt - (((mark ^ (base ^ tag ^ salt * base)) + salt) * 89 + ((tag | val) ^ tag & 0x121));
            } else {
                mix = salt ^ ((mark + tag) * 161 ^ (Integer.highestOneBit(val) ^ mark));
            }
            // Evaluated as (rotateLeft((val | tag) ^ (tag & 0x248), 5) + tag) ^ mix, compared with
            // the unmixed target.
            if ((Integer.rotateLeft((val | tag) ^ tag & 0x248, 5) + tag ^ mix) == target) {
                answer = idx;
            }
        }
        return answer;
    }

    /** Mixes two ints into a 64-bit value folded with the GCD of the adjusted inputs. */
    public long mixLongPair(int first, int second) {
        // All three values are combined, bit-reversed and XORed with the constant in one step.
        int start = Integer.reverse(first ^ second ^ state) ^ 0xd2f3938;
        // Evaluated as ((state ^ start) - (start + first)) ^ rotateLeft(221198648, start & 0x1f).
        int mix = (state ^ start) - (start + first) ^ Integer.rotateLeft(221198648, start & 0x1f);
        int fold = start - (start - mix + (start - start));
        int base;
        if (mix - 221198648 == mix) {
            base = 221198648 + Integer.rotateLeft(221198648, mix & 0x1f) + mix ^ mix;
        } else {
            base = 221198648 + fold;
        }
        // (fold + fold) * 71 is 142 * fold with wraparound.
        int scaled = (fold + fold) * 71;
        // Rotating base by its own low five bits and keeping two bits selects one of the four
        // updates.
        int sel = Integer.rotateLeft(base, base & 0x1f) & 3;
        if (sel == 0) {
            base ^= (scaled + base) * 971;
        } else if (sel == 1) {
            base -= Integer.reverse(state) ^ scaled;
        } else if (sel == 2) {
            // & binds before ^, so the added term is (base | scaled) ^ (base & 0x2f0).
            fold += (base | scaled) ^ base & 0x2f0;
        } else if (sel == 3) {
            base += fold ^ first;
        } else {
            fold ^= (fold | base) ^ fold & 0x19f;
        }
        int finalBase = base - (base - base);
        // The low bytes of finalBase and scaled adjust the two GCD operands, each at least 1.
        long ga = Math.abs((long) first) + (finalBase & 0xff) + 1L;
        long gb = Math.abs((long) second) + (scaled & 0xff) + 1L;
        long gR = ga, gS = gb;
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // The int expression fold ^ (finalBase ^ rotateLeft(scaled, 13)) is sign-extended before
        // the XOR.
        return gR ^ (fold ^ (finalBase ^ Integer.rotateLeft(scaled, 13)));
    }

    /** Mixes up to 32 integers into a new array. */
    public int[] transformInts(int[] source) {
        int key = state;
        int blend = Integer.bitCount(key) ^ 0xd2f376d;
        int offset = 221198189;
        // A null array gives count zero and an empty result.
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] alt = new int[count];
        for (int i = 0; i < count; i++) {
            int item = source[i];
            // key * offset wraps, so this is a signed comparison of the 32-bit product.
            if ((key * offset) < 8) {
                blend = offset - state;
            } else {
                blend = blend * offset + (state ^ offset);
            }
            // lowestOneBit(item) isolates the element's lowest set bit, 0 when item is 0.
            offset += Integer.lowestOneBit(item) ^ offset;
            key = (key ^ offset) - (item ^ blend);
            // (key + offset) * 7 is added together with state + key.
            offset += (key + offset) * 7 + (state + key);
            // Evaluated as (rotateLeft(offset, 25) + blend) ^ key.
            alt[i] = Integer.rotateLeft(offset, 25) + blend ^ key;
        }
        return alt;
    }

    /** Mixes two ints into a single int. */
    public int scramblePair(int first, int second) {
        int mixed = second ^ first ^ state;
        int seed = Integer.reverse(mixed) ^ 0xd2f359c;
        // The rotation distance is the low five bits of state, applied to the constant itself.
        int acc = 221197724 + (seed - mixed + Integer.rotateLeft(221197724, state & 0x1f));
        int lane = mixed ^ seed - seed;
        int rotated = acc ^ Integer.rotateRight(acc, state & 0x1f);
        // Only when seed - lane is at least 11 are seed and rotated updated; otherwise lane is
        // rebuilt from seed and first.
        if (seed - lane >= 11) {
            seed += rotated + rotated;
            rotated = seed * rotated - Integer.rotateLeft(rotated, state & 0x1f);
        } else {
            lane = Integer.rotateLeft(seed, rotated & 0x1f) + first * rotated;
        }
        // Two rounds with i = 0 and 1; bitCount(i) is 0 then 1.
        for (int i = 0; i < 2; i++) {
            if (lane - rotated > seed) {
                seed -= rotated - rotated - (rotated + seed);
            } else {
                lane = (Integer.bitCount(i) ^ lane) - Integer.rotateRight(lane, rotated & 0x1f);
            }
        }
        // Evaluated as (rotateLeft(rotated, 13) - seed) ^ lane.
        return Integer.rotateLeft(rotated, 13) - seed ^ lane;
    }

    /** Computes a 64-bit value from the GCD of the adjusted inputs. */
    public long gcdMixLongAlt(int first, int second) {
        int combined = first ^ second ^ state;
        int seed = Integer.bitCount(combined) ^ 0xd2f3665;
        // & binds before ^, so the subtrahend is (state | seed) ^ (seed & 0x2f3).
        int localState = seed - ((state | seed) ^ seed & 0x2f3);
        // Evaluated as (221197925 - (reverseBytes(localState) ^ localState)) ^
        // rotateRight(localState, combined & 0x1f).
        int acc = 221197925 - (Integer.reverseBytes(localState) ^ localState) ^ Integer.rotateRight(localState, combined & 0x1f);
        for (int i = 1; i > 0; i--) {
            // One pass; & binds before ^ in the test ((combined | localState) ^ (combined &
            // 0x16b)) <= combined.
            if (((combined | localState) ^ combined & 0x16b) <= combined) {
                acc ^= (combined + first) * 141;
            } else {
                localState -= localState * localState ^ acc * localState;
            }
        }
        // The sum wraps before the multiplication by 395.
        int scaled = (combined + localState) * 395;
        // The GCD operands use the low bytes of scaled and acc plus one, so neither is zero.
        long ga = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long gb = Math.abs((long) second) + (acc & 0xff) + 1L;
        long gR = ga, gS = gb;
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // The divisor is XORed with a sign-extended int built from scaled, acc rotated by 23 and
        // localState.
        return gR ^ (scaled ^ Integer.rotateLeft(acc, 23) ^ localState);
    }

    /** Returns a mixed copy of up to 32 bytes of the provided array. */
    public byte[] mixBytes(byte[] bytes, int seedHint) {
        // seedHint is folded into the starting seed, so the same bytes give different output for
        // different hints.
        int seed = seedHint ^ state;
        int reverse = Integer.reverse(seed);
        int acc = 221198443;
        int partB = reverse ^ 0xd2f386b;
        // A null array returns an empty array; only the first 32 bytes are mixed.
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Evaluated as (acc ^ ((partB - acc) - (seed + acc))) - seed * seed.
            acc = (acc ^ partB - acc - (seed + acc)) - seed * seed;
            int next = seed - ((partB + seed) * 625 ^ (acc + acc) * 31);
            // Evaluated as partB += (partB << (acc & 0x1f)) ^ (partB - next).
            partB += partB << (acc & 0x1f) ^ partB - next;
            seed = next + (acc >>> (state & 0x1f));
            // The byte is sign-extended before reverseBytes, so 0xFF becomes -1 and keeps all bits
            // set; the selector is 0 to 3.
            int sel = (Integer.reverseBytes(b) ^ acc) & 3;
            if (sel == 0) {
                partB += seed;
                partB -= (b | seed) ^ seed & 0x397;
            } else if (sel == 1) {
                acc += acc * acc + (b + partB) * 427;
            } else if (sel == 2) {
                seed = partB - state - (seed ^ b);
            } else {
                partB -= partB - acc;
            }
            // The cast keeps the low eight bits of (rotateLeft(acc, 22) - partB) ^ seed.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - partB ^ seed);
        }
        return out;
    }

    /** Deterministic 32-bit mix of a single int. */
    public int foldSingle(int value) {
        int mixed = state ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 221198477;
        // bitCount of mixed is 0 to 32, so seed is the constant with only its low six bits
        // altered.
        int seed = bitCount ^ 0xd2f388d;
        int sel = (seed ^ seed) & 3;
        if (sel == 0) {
            mixed -= 221198477 * mixed;
        } else if (sel == 1) {
            mixed -= mixed - state;
        } else if (sel == 2) {
            seed = (seed + value) * 155;
        } else {
            acc = mixed - value + (Integer.bitCount(seed) ^ seed);
        }
        // & binds before ^, and (seed + value) * 69 is computed before being XORed in.
        int lane = mixed + ((acc | seed) ^ acc & 0x2f9 ^ (seed + value) * 69);
        // Three rounds; seed + acc <= acc holds when seed is not positive without overflow, or
        // when a positive addition wraps.
        for (int round = 3; round > 0; round--) {
            if (seed + acc <= acc) {
                acc += acc + value ^ seed * seed;
            } else {
                lane = Integer.rotateLeft(acc, lane & 0x1f);
            }
        }
        // Evaluated as ((acc >> (seed & 0x1f)) + (acc + lane) * 369) ^ lane ^ rotateLeft(acc -
        // state, 18) ^ seed.
        return (acc >> (seed & 0x1f)) + (acc + lane) * 369 ^ lane ^ Integer.rotateLeft(acc - state, 18) ^ seed;
    }

    /** Builds a map whose keys are the prefix, the original key and a hash-derived hex suffix. */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int seed = 221197962;
        int mix = bitCount ^ 0xd2f368a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map.
        if (input == null) {
            return out;
        }
        // A null prefix is handled as the empty string.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();
            // One pass with remaining equal to 0, so lowestOneBit(remaining) is 0 and the test
            // reduces to comparing seed with 0.
            for (int pass = 1; pass > 0; pass--) {
                int remaining = pass - 1;
                if ((Integer.lowestOneBit(remaining) ^ seed) <= remaining) {
                    seed ^= localState + seed ^ ((seed | h) ^ seed & 0x1f5);
                } else {
                    seed -= (mix | remaining) ^ mix & 0x17a;
                }
            }
            int lane = (mix + seed) * 391 ^ (Integer.lowestOneBit(seed) ^ localState);
            // Both products wrap before being XORed together.
            int folded = (localState + lane) * 761 ^ (seed + lane) * 265;
            mix = lane + ((state ^ lane) - (lane + lane) * 525);
            seed = folded - (mix ^ folded);
            localState = mix + seed ^ seed * seed;
            // & binds before ^; the selector is the low two bits of the result, 0 to 3.
            int sel = ((mix | mix) ^ mix & 0x98) & 3;
            if (sel == 0) {
                mix ^= (localState + localState) * 531;
            } else if (sel == 1) {
                localState += (seed + localState) * 709;
            } else if (sel == 2) {
                localState += h + mix;
            } else if (sel == 3) {
                mix += (mix | localState) ^ mix & 0x15;
            } else {
                localState += localState >> (h & 0x1f);
            }
            // The suffix is the full unsigned hex of (rotateLeft(seed, 16) + mix) ^ localState, 1
            // to 8 digits; a repeated key keeps its first position but takes the later value.
            out.put(pfx + rawKey + Integer.toHexString(Integer.rotateLeft(seed, 16) + mix ^ localState), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value matches the target, or -1. */
    public int indexOfMatchAlt(int[] candidates, int target) {
        // target is folded into core, so the values compared below differ per target.
        int core = state ^ target;
        int reverseBytes = Integer.reverseBytes(core);
        int acc = 221198473;
        int mask = reverseBytes ^ 0xd2f3889;
        // A null array returns -1 without looping.
        int limit = (candidates == null) ? 0 : Math.min(candidates.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int value = candidates[i];
            // The branch depends on acc - core compared with mask, all signed and wrapping.
            if (acc - core >= mask) {
                mask -= Integer.lowestOneBit(value) ^ core;
                acc -= mask ^ core;
            } else {
                int shift = value & 0x1f;
                // The difference of arithmetic and logical shift is 0 when acc is non-negative or
                // the shift is 0; for acc = -1 and shift 1 it is -1 - 2147483647 = -2147483648.
                acc = (acc >> shift) - (acc >>> shift);
            }
            int scaled = (acc + value) * 755;
            int lane = mask ^ scaled;
            // Four rounds, each subtracting lane rotated by the low five bits of state, XORed with
            // lane ^ base.
            for (int j = 0; j < 4; j++) {
                int base = state;
                lane -= Integer.rotateLeft(lane, base & 0x1f) ^ (lane ^ base);
            }
            int folded = lane - (value + core) * 219;
            // folded * folded wraps before being added to scaled.
            mask = folded + (scaled + folded * folded);
            int rotated = core ^ (Integer.rotateRight(core, mask & 0x1f) ^ (core ^ acc));
            // Rotation by the low five bits of acc, then XORed with the unrotated value.
            core = rotated ^ Integer.rotateLeft(rotated, acc & 0x1f);
            // A match overwrites best, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 26) + mask ^ core) == target) {
                best = i;
            }
        }
        return best;
    }

    /** Mixes up to 32 integers and returns them selection-sorted. */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int localState = state;
        // Integer.reverseBytes swaps the byte order of state before it is XORed with the constant.
        int seed = 0xd2f37e0 ^ Integer.reverseBytes(localState);
        // A null array gives an empty result.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int base = state;
            int lane = localState ^ (seed ^ base);
            // & binds before ^, so the first term is (lane | lane) ^ (lane & 0x290).
            int folded = ((lane | lane) ^ lane & 0x290) - (Integer.highestOneBit(base) ^ seed);
            // (seed + 1) * 151 wraps, so the comparison is on the signed 32-bit product.
            if ((seed + 1) * 151 > seed) {
                lane -= Integer.rotateLeft(folded, seed & 0x1f) + (state + folded);
            } else {
                seed += Integer.rotateLeft(seed, 1) ^ (folded ^ folded);
            }
            // The element enters only here, through (lane + x) * 563.
            localState = (lane + x) * 563;
            // Three rounds that add state and localState and subtract seed rotated by its own low
            // five bits.
            for (int j = 0; j < 3; j++) {
                localState += state + localState - Integer.rotateLeft(seed, seed & 0x1f);
            }
            // Evaluated as (rotateLeft(folded, 22) + seed) ^ localState.
            out[i] = Integer.rotateLeft(folded, 22) + seed ^ localState;
        }
        // Same selection sort as sortInts: at most 496 comparisons for 32 values, ascending unless
        // descending is true.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int t = out[i]; out[i] = out[pick]; out[pick] = t;
        }
        return out;
    }

    /** Produces one printable character per input character (up to 64) from the mixing state. */
    public String mirrorChars(String input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198609;
        int mix = reverse ^ 0xd2f3911;
        String buffer = input == null ? "" : input;
        // The output has exactly min(length, 64) characters; a null input gives an empty string.
        int total = Math.min(buffer.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < total; i++) {
            buffer.charAt(total - 1 - i);
            for (int pass = 1; pass > 0; pass--) {
                // & binds before ^, so the test is ((state | localState) ^ (localState & 0x1a5)) >
                // mix.
                if (((state | localState) ^ localState & 0x1a5) > mix) {
                    localState = seed - localState;
                } else {
                    localState *= seed;
                }
            }
            int lane = mix + localState;
            // Evaluated as seed ^= (localState - lane) ^ (seed + lane).
            seed ^= localState - lane ^ seed + lane;
            int folded = lane ^ seed + seed;
            // Two rounds of XORing folded with itself rotated right by the low five bits of seed.
            for (int j = 0; j < 2; j++) {
                folded ^= Integer.rotateRight(folded, seed & 0x1f);
            }
            // Evaluated as folded ^ (((folded | localState) ^ (folded & 0x2eb)) + (seed -
            // folded)).
            mix = folded ^ ((folded | localState) ^ folded & 0x2eb) + (seed - folded);
            // The low six bits plus 32 give a character in 32..95.
            builder.append((char) (((Integer.rotateLeft(seed, 22) ^ localState ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Folds up to 16x16 values of a two-dimensional array into a 64-bit value. */
    public long fold2dLong(int[][] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int seed = 221197950;
        int mix = reverseBytes ^ 0xd2f367e;
        // A null array gives zero rows; at most 16 rows and 16 values per row are read.
        int rowsCapped = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rowsCapped; r++) {
            int[] row = values[r];
            // A null row is skipped and leaves every mixing variable unchanged.
            if (row == null) continue;
            int colsCapped = Math.min(row.length, 16);
            for (int c = 0; c < colsCapped; c++) {
                int v = values[r][c];
                int rotated = Integer.rotateLeft(seed, localState & 0x1f);
                int lane = Integer.highestOneBit(state) ^ rotated;
                int base = state;
                // (mix + base) * 611 wraps before lane is added.
                localState = lane + (mix + base) * 611;
                // The extra shuffle runs only when the low two bits of (rotated + localState) *
                // 557 are zero.
                if (((rotated + localState) * 557 & 3) == 0) {
                    // Shifts bind before ^, so this is (localState << (v & 0x1f)) ^ (localState >>
                    // (base & 0x1f)) ^ localState.
                    localState = localState << (v & 0x1f) ^ localState >> (base & 0x1f) ^ localState;
                }
                // mix doubles and is scaled by 309 on every value, regardless of the value itself.
                mix = (mix + mix) * 309;
                // The value enters through bitCount(v), 0 to 32, so values with the same number of
                // set bits feed this step identically.
                seed = (Integer.bitCount(v) ^ mix ^ (Integer.highestOneBit(localState) ^ mix))
                        - ((Integer.highestOneBit(localState) ^ localState) - (localState + localState) * 9);
            }
        }
        // Packs (rotateLeft(seed, 29) - mix) ^ localState into the high word and seed into the low
        // word.
        return (long) (Integer.rotateLeft(seed, 29) - mix ^ localState) << 32 ^ seed & BITMASK_32;
    }

    /** Mixes up to 32 integers into a new array. */
    public int[] shiftInts(int[] input) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int seed = 221198396;
        int mix = reverseBytes ^ 0xd2f383c;
        // A null array returns an empty array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Shift binds before +, so the subtrahend is localState * seed + (localState << (mix &
            // 0x1f)).
            int lane = localState - (localState * seed + (localState << (mix & 0x1f)));
            int sum = state + mix;
            // Only the low five bits of the element set the shift, so v = 37 and v = 5 shift
            // equally here.
            int shift = v & 0x1f;
            mix = sum - (mix << shift);
            int folded = lane - (mix + mix + (seed ^ seed));
            // Three rounds; each subtracts mix * v from seed and rotates seed into folded.
            for (int j = 0; j < 3; j++) {
                seed -= mix * v - (folded ^ folded);
                folded ^= Integer.rotateLeft(seed, mix & 0x1f);
            }
            // Evaluated as folded ^ (mix + folded + rotateRight(folded, shift)).
            localState = folded ^ mix + folded + Integer.rotateRight(folded, shift);
            // The output is rotateLeft(seed, 4) ^ localState ^ mix.
            out[i] = Integer.rotateLeft(seed, 4) ^ localState ^ mix;
        }
        return out;
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public List<String> splitReversed(String input) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int seed = 221198619;
        int mix = bitCount ^ 0xd2f391b;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix backwards.
            char c = safe.charAt(limit - 1 - i);
            int base = state;
            // & binds before ^, so lane is localState ^ ((localState | base) ^ (localState &
            // 0x180)).
            int lane = localState ^ ((localState | base) ^ localState & 0x180);
            // Evaluated as seed -= (lane * mix) ^ (seed ^ c).
            seed -= lane * mix ^ (seed ^ c);
            int acc = lane ^ base;
            // Four rounds with j = 0 to 3; j is added inside, so each round changes mix
            // differently.
            for (int j = 0; j < 4; j++) {
                int snapshot = state;
                mix = mix + (acc + snapshot + (mix + seed) * 263) ^ acc + j - (Integer.highestOneBit(snapshot) ^ acc);
            }
            // Three passes that update mix and acc in turn.
            for (int pass = 3; pass > 0; pass--) {
                mix += state + acc - ((seed | acc) ^ seed & 0xa2);
                acc += seed * seed + (seed - acc);
            }
            // Evaluated as acc ^ (mix + c - mix * seed).
            localState = acc ^ mix + c - mix * seed;
            current.append(c);
            // Cuts after this character when bits 1 and 2 of rotateLeft(seed, 14) ^ localState ^
            // mix are clear.
            if (((Integer.rotateLeft(seed, 14) ^ localState ^ mix) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The last partial chunk is kept, so joining the chunks gives the reversed capped input.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countTrimmed(String[] input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221198446;
        int mix = reverse ^ 0xd2f386e;
        // At most 32 entries are counted; a null array gives an empty map.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = input[i];
            if (raw != null) {
                raw.hashCode();
            }
            int scaled = (mix + seed) * 299;
            int base = state;
            // Evaluated as (localState - (scaled - (mix - base))) ^ ((mix | base) ^ (mix &
            // 0x166)).
            localState = localState - (scaled - (mix - base)) ^ ((mix | base) ^ mix & 0x166);
            // Four rounds that rebuild mix and subtract (seed + mix) * 543 from localState.
            for (int j = 4; j > 0; j--) {
                mix = mix & 0x2e6 ^ (state | mix) ^ mix - seed;
                localState -= (seed + mix) * 543;
            }
            seed -= mix + seed ^ (localState ^ seed);
            // A null entry becomes the empty string, so its key is just the hex suffix.
            String trimmed = (raw == null ? "" : raw.trim());
            // The suffix is one or two hex digits for a value 0 to 31.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(seed, 5) ^ localState ^ mix) & 0x1f);
            // Existing keys have their count raised by one; new keys start at 1 and keep insertion
            // order.
            Integer prev = out.get(key);
            int add = (prev == null) ? 1 : prev + 1;
            out.put(key, add);
        }
        return out;
    }

    /** Groups mixed values into ten hash-chosen buckets. */
    public Map<Integer, List<Integer>> bucketByMod(int[] input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221197956;
        int mix = reverse ^ 0xd2f3684;
        // A null array returns an empty map; at most 32 elements are grouped.
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps buckets in the order each is first used.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            int v = input[idx];
            int lane = mix + localState;
            int folded = seed - (Integer.rotateRight(seed, mix & 0x1f) ^ lane);
            localState -= lane;
            // Compares localState - folded with the element, signed and wrapping.
            if (localState - folded >= v) {
                int next = mix + (mix - mix + (localState ^ v));
                // Evaluated as next - (next - v), which with wraparound is v, so mix takes the
                // element's value in this branch.
                mix = next - (next - v);
            } else {
                folded ^= mix ^ v;
            }
            seed = folded + ((localState << (folded & 0x1f)) - (Integer.bitCount(v) ^ folded));
            // Clearing the sign bit keeps the remainder in 0..9; a masked value of 47 selects
            // bucket 7.
            int bucket = ((Integer.rotateLeft(seed, 26) - mix ^ localState) & 0x7fffffff) % 10;
            // Buckets are created lazily, so only buckets that receive a value appear as keys.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is the element XORed with the current mix, appended in input order.
            list.add(v ^ mix);
        }
        return out;
    }

    /** Deterministic 32-bit mix of a single int. */
    public int mixInt(int value) {
        int mixed = state ^ value;
        int seed = Integer.bitCount(mixed) ^ 0xd2f37d3;
        // Evaluated as (rotateRight(seed, value & 0x1f) + (state + seed)) ^ (221198291 - (seed +
        // mixed) * 365).
        int lane = Integer.rotateRight(seed, value & 0x1f) + (state + seed) ^ 221198291 - (seed + mixed) * 365;
        int acc = seed - mixed * lane;
        int folded = lane + (mixed ^ mixed);
        int round = 3;
        // Three rounds; each either subtracts or adds a shifted or rotated copy of acc, the
        // distance set by state.
        do {
            // & binds before ^, so the test is ((folded | acc) ^ (folded & 0x2af)) <= acc.
            if (((folded | acc) ^ folded & 0x2af) <= acc) {
                acc -= acc >>> (state & 0x1f);
            } else {
                acc += Integer.rotateRight(acc, state & 0x1f);
            }
        } while (--round > 0);
        // The result is rotateLeft(folded, 24) ^ mixed ^ acc.
        return Integer.rotateLeft(folded, 24) ^ mixed ^ acc;
    }

    /** Mixes up to 32 integers into a new array. */
    public int[] scrambleArray(int[] data) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int seed = 221197800;
        int mix = reverse ^ 0xd2f35e8;
        // A null array gives an empty array.
        int outSize = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[outSize];
        for (int i = 0; i < outSize; i++) {
            int value = data[i];
            // A fresh two-slot array per element; it holds the two terms added into seed below.
            int[] parts = new int[2];
            seed ^= mix ^ mix ^ (Integer.reverse(mix) ^ mix);
            int base = state;
            parts[0] = seed >> (base & 0x1f);
            parts[1] = (base + localState) * 605;
            // Two rounds add parts[0] * mix and then parts[1] * mix to seed.
            for (int j = 0; j < 2; j++) {
                seed += parts[j] * mix;
            }
            if (seed - value != mix) {
                Integer.lowestOneBit(value);
            }
            // & binds before ^ and shift before ^: the inner term is (state | seed) ^ (seed &
            // 0x1fa) ^ (localState >> (localState & 0x1f)).
            int lane = localState ^ ((state | seed) ^ seed & 0x1fa ^ localState >> (localState & 0x1f));
            // Evaluated as (lane & 0x1f0) ^ (lane | value); the element enters here.
            localState = lane & 0x1f0 ^ (lane | value);
            mix = localState + seed - (localState + localState) * 499;
            // Evaluated as (rotateLeft(seed, 20) - mix) ^ localState.
            out[i] = Integer.rotateLeft(seed, 20) - mix ^ localState;
        }
        return out;
    }

    /** Computes a 64-bit value from the GCD of the adjusted inputs. */
    public long gcdMixLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int seed = Integer.reverseBytes(mixed) ^ 0xd2f35dc;
        int merged = seed | mixed;
        // Evaluated as (221197788 - (((seed & 0x230) ^ merged) - (lowestOneBit(first) ^ seed))) ^
        // (merged ^ (seed & 0x388)).
        int acc = 221197788 - ((seed & 0x230 ^ merged) - (Integer.lowestOneBit(first) ^ seed)) ^ (merged ^ seed & 0x388);
        int lane = acc ^ seed + mixed + (Integer.lowestOneBit(acc) ^ mixed);
        int round = 2;
        // The do-while runs twice, for round equal to 2 and 1.
        do {
            if ((lane ^ round) < round) {
                seed = seed * first + lane * lane;
            } else {
                mixed ^= mixed - lane ^ lane >>> (state & 0x1f);
            }
        } while (--round > 0);
        // Four rounds; mixed is replaced by bitCount(seed) each time, and seed absorbs (mixed +
        // lane) * 119.
        for (int i = 0; i < 4; i++) {
            mixed ^= Integer.bitCount(seed) ^ mixed;
            seed += (mixed + lane) * 119;
        }
        // The adjusted GCD operands use the low bytes of mixed and lane plus one, each at least 1.
        long ga = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long gb = Math.abs((long) second) + (lane & 0xff) + 1L;
        long gR = ga, gS = gb;
        while (gS != 0) { long t = gS; gS = gR % gS; gR = t; }
        // The divisor is XORed with the sign-extended int mixed ^ rotateLeft(lane, 7) ^ seed.
        return gR ^ (mixed ^ Integer.rotateLeft(lane, 7) ^ seed);
    }

    /** Mixes an int with the value produced by {@link MixHasher} for the same input. */
    public int mixWithScrambler(int seed) {
        // A new MixHasher is created on every call and its scrambleInt result replaces seed as the
        // basis of the mix.
        int scrambled = new MixHasher().scrambleInt(seed);
        int result = state ^ scrambled;
        // Shift binds before ^ and - before ^: the term is (221198313 >> (result & 0x1f)) ^
        // (result - 221198313).
        int pivot = Integer.reverse(result) ^ 0xd2f37e9 ^ (221198313 >> (result & 0x1f) ^ result - 221198313);
        int left = 0xd2f37e9 ^ (result >> (pivot & 0x1f)) - 221198216;
        int right = state;
        // The low two bits of the masked value choose the branch; 0 takes the else path, 1 the
        // first inner path, and 2 and 3 the second.
        int branch = ((result | right) ^ result & 0x1e5) & 3;
        if (branch != 0) {
            if (branch == 1) {
                pivot -= (left << (left & 0x1f)) - ((right | pivot) ^ pivot & 0x18b);
            } else {
                result ^= (left ^ result) + ((left | left) ^ left & 0x360);
            }
        } else {
            pivot += result + pivot + (result >> (left & 0x1f));
        }
        // Three rounds; pivot and result feed each other while the low five bits of scrambled set
        // the rotation.
        for (int i = 0; i < 3; i++) {
            pivot ^= Integer.rotateLeft(left, scrambled & 0x1f) + (left - scrambled);
            result += pivot >> (state & 0x1f) ^ result * result;
        }
        int diff = left - (state ^ result);
        int reversed = (Integer.reverseBytes(pivot) ^ pivot) - Integer.rotateLeft(diff, pivot & 0x1f);
        // Evaluated as (rotateLeft(reversed, 10) - pivot) ^ result.
        return Integer.rotateLeft(reversed, 10) - pivot ^ result;
    }

    /** Produces running sums of 64-bit values, one per input element. */
    public long[] accumulateLongs2(int[] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int seed = 221198145;
        int mix = reverseBytes ^ 0xd2f3741;
        // A null array returns an empty long array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = state;
            // & binds before ^; the product with 597 is computed before the sum is added to seed.
            seed += (mix >>> (base & 0x1f)) + (localState - ((seed | mix) ^ seed & 0x1ca) + base) * 597;
            // The element enters here as seed * value, minus seed shifted by the low five bits of
            // mix.
            int lane = seed * value - (seed << (mix & 0x1f));
            localState = seed ^ seed;
            int folded;
            // The product wraps, and the branch is taken only when it equals seed.
            if ((base + seed) * 831 == seed) {
                localState += (localState + localState) * 385;
                folded = lane ^ (Integer.lowestOneBit(seed) ^ lane ^ lane + seed);
            } else {
                folded = (localState ^ seed) - (lane - localState);
            }
            // & binds before ^; the selector is the low two bits of the masked localState.
            int sel = ((localState | localState) ^ localState & 0x35e) & 3;
            if (sel == 0) {
                localState += seed * seed ^ folded >> (folded & 0x1f);
            } else if (sel == 1) {
                folded += Integer.rotateLeft(seed, value & 0x1f) - (Integer.bitCount(seed) ^ localState);
            } else {
                seed -= localState;
            }
            mix = folded ^ Integer.reverse(seed);
            // Packs (rotateLeft(seed, 3) + mix) ^ localState into the high word and seed into the
            // low word, then adds it to the running total.
            acc += (long) (Integer.rotateLeft(seed, 3) + mix ^ localState) << 32 ^ seed & BITMASK_32;
            // Each slot is the wrapping sum of all packed contributions up to and including
            // element i.
            out[i] = acc;
        }
        return out;
    }

    /** Produces running sums of 64-bit values, one per input element. */
    public long[] accumulateLongs3(int[] input) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int seed = 221198437;
        int mix = bitCount ^ 0xd2f3865;
        // A null array returns an empty long array.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int data = input[i];
            int lane = seed - (Integer.reverse(localState) ^ localState);
            int base = state;
            // Subtraction binds before &, so the selector is (mix - base) & 3.
            int sel = mix - base & 3;
            if (sel == 0) {
                lane = (localState << (data & 0x1f)) - (mix << (mix & 0x1f));
            } else if (sel == 1) {
                localState -= (mix >>> (data & 0x1f)) - ((base | mix) ^ mix & 0x312);
            } else if (sel == 2) {
                localState = (localState & 0x229 ^ (localState | localState)) - (mix + data) * 37;
            } else if (sel == 3) {
                mix -= data;
            } else {
                localState ^= lane << (localState & 0x1f);
            }
            // (data + localState) * 973 wraps before being added to mix.
            mix += (data + localState) * 973;
            seed = lane ^ mix;
            // Packs (rotateLeft(seed, 17) - mix) ^ localState into the high word and seed into the
            // low word.
            total += (long) (Integer.rotateLeft(seed, 17) - mix ^ localState) << 32 ^ seed & BITMASK_32;
            // Each slot holds the running total after element i.
            results[i] = total;
        }
        return results;
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countTrimmed2(String[] source) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int seed = 221197957;
        int mix = bitCount ^ 0xd2f3685;
        // At most 32 entries; a null array gives an empty map.
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = source[i];
            // A null entry hashes as 0 and later uses the empty string as its text.
            int hash = (raw == null) ? 0 : raw.hashCode();
            int base = state;
            int lane = seed - (localState + base);
            // & binds before ^, so the subtrahend is (localState & 0x381) ^ (localState | hash).
            mix -= localState & 0x381 ^ (localState | hash);
            seed = lane - (lane - hash + (mix ^ base));
            int acc = (mix | mix) ^ mix & 0x1ab;
            // Two rounds, each subtracting (seed + seed) * 375 from acc.
            for (int j = 0; j < 2; j++) {
                acc -= (seed + seed) * 375;
            }
            // Two rounds with remaining equal to 1 and then 0.
            for (int r = 2; r > 0; r--) {
                int remaining = r - 1;
                if (((seed | seed) ^ seed & 0x252) > mix) {
                    acc = mix >> (acc & 0x1f) ^ (state ^ seed);
                } else {
                    acc += (seed + remaining) * 973;
                }
            }
            localState = acc + (Integer.rotateRight(seed, state & 0x1f) ^ state * mix);
            // Trimming means entries differing only in surrounding whitespace share text, though
            // their suffixes can still differ.
            String label = (raw == null ? "" : raw.trim());
            // Evaluated as ((rotateLeft(seed, 2) - mix) ^ localState) & 0x1f, rendered as one or
            // two hex digits.
            String key = label + Integer.toHexString((Integer.rotateLeft(seed, 2) - mix ^ localState) & 0x1f);
            // Existing keys have their count raised; new keys start at 1 in first-seen order.
            Integer prev = out.get(key);
            int add = (prev == null) ? 1 : prev + 1;
            out.put(key, add);
        }
        return out;
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public String[] splitAlt(String input) {
        int basis = state;
        int mask = Integer.bitCount(basis) ^ 0xd2f36e0;
        int cursor = 221198048;
        String safeStr = input == null ? "" : input;
        int limit = Math.min(safeStr.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder accumulator = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the capped prefix backwards.
            char ch = safeStr.charAt(limit - 1 - i);
            // cursor -= basis * cursor wraps modulo 2^32.
            cursor -= basis * cursor;
            // Arrow-form switch labels do not fall through, so exactly one of the three updates
            // runs.
            switch ((basis ^ basis) & 3) {
                // & binds before ^ inside the parentheses; 812 is applied as a plain mask.
                case 0 -> cursor += (cursor | basis) ^ (cursor & 812);
                case 1 -> mask ^= mask >> (cursor & 31);
                // Shift binds before ^, so basis loses (cursor >>> rshift) ^ (cursor << rshift).
                default -> { int rshift = cursor & 31; basis -= cursor >>> rshift ^ cursor << rshift; }
            }
            // The character's low five bits set how far cursor is shifted before it is subtracted
            // from mask.
            int step = mask - (cursor >>> (ch & 0x1f));
            mask = step + ((basis | step) ^ basis & 0x393);
            accumulator.append(ch);
            // A cut follows this character when bit 0 of (rotateLeft(cursor, 26) - mask) ^ basis
            // is clear.
            boolean cut = ((Integer.rotateLeft(cursor, 26) - mask ^ basis) & 1) == 0;
            // Without a cut the character stays in the accumulator and the next one is appended to
            // the same chunk.
            if (!cut) {
                continue;
            }
            pieces.add(accumulator.toString());
            accumulator = new StringBuilder();
        }
        // The trailing chunk is kept, so joining the pieces gives the reversed capped input.
        if (accumulator.length() > 0) {
            pieces.add(accumulator.toString());
        }
        return pieces.toArray(new String[0]);
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public String[] splitFiltered(String input) {
        int localState = state;
        int seed = 0xd2f3855 ^ Integer.reverse(localState);
        String source = input == null ? "" : input;
        int safeLen = Math.min(source.length(), 64);
        List<String> buffer = new ArrayList<>();
        StringBuilder holder = new StringBuilder();
        for (int i = 0; i < safeLen; i++) {
            // Characters are read from the end of the capped prefix backwards.
            char ch = source.charAt(safeLen - 1 - i);
            // The character code is added to seed and used as the starting accumulator for this
            // position.
            int start = seed + ch;
            int acc = start;
            for (int pass = 1; pass > 0; pass--) {
                int remaining = pass - 1;
                // One pass; & binds before ^ in the test ((seed | seed) ^ (seed & 0x163)) >= seed.
                if (((seed | seed) ^ seed & 0x163) >= seed) {
                    acc -= localState + seed + start;
                } else {
                    acc += (acc | remaining) ^ acc & 0x37a;
                }
            }
            localState += localState ^ seed ^ (seed ^ seed);
            // Evaluated as bitCount(state) ^ localState ^ (acc - seed).
            int lane = Integer.bitCount(state) ^ localState ^ acc - seed;
            int base = state;
            int folded = lane - (lane + base);
            // Evaluated as folded + ((base * seed) ^ rotateLeft(seed, folded & 0x1f)).
            int result = folded + (base * seed ^ Integer.rotateLeft(seed, folded & 0x1f));
            holder.append(ch);
            // Cuts after this character when bits 0 and 1 of (rotateLeft(result, 7) - seed) ^
            // localState are clear.
            if (((Integer.rotateLeft(result, 7) - seed ^ localState) & 3) == 0) {
                buffer.add(holder.toString());
                holder = new StringBuilder();
            }
        }
        // The last partial chunk is kept.
        if (holder.length() > 0) {
            buffer.add(holder.toString());
        }
        return buffer.toArray(new String[0]);
    }

    /** Produces a single int from up to 64 characters of the string, read backwards. */
    public int hashString(String input, int signature) {
        // signature is folded into the starting mask, so the same string hashes differently for
        // different signatures.
        int mask = signature ^ state;
        int reverseBytes = Integer.reverseBytes(mask);
        int accum = 221198080;
        int seed = reverseBytes ^ 0xd2f3700;
        String source = input == null ? "" : input;
        // Only the first 64 characters count, so strings that share them hash alike; a null input
        // hashes as empty.
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Characters are consumed from the end of the capped prefix backwards.
            char ch = source.charAt(limit - 1 - i);
            // Four rounds per character that update accum or mask depending on a scaled test of
            // seed.
            for (int round = 0; round < 4; round++) {
                if ((seed + seed) * 511 == 31) {
                    accum ^= (seed | ch) ^ seed & 0x34;
                } else {
                    mask += seed + mask;
                }
            }
            // (mask + ch) * 895 wraps before accum rotated by the low five bits of mask is
            // subtracted.
            int lane = (mask + ch) * 895 - Integer.rotateRight(accum, mask & 0x1f);
            // Evaluated as seed ^ ch ^ (seed * ch).
            seed = seed ^ ch ^ seed * ch;
            mask ^= (Integer.highestOneBit(state) ^ seed) - (lane + mask);
            accum = lane - (mask - lane - Integer.rotateLeft(mask, state & 0x1f));
        }
        // The result is rotateLeft(accum, 11) ^ mask ^ seed; an empty input returns these values
        // unchanged from their starting points.
        return Integer.rotateLeft(accum, 11) ^ mask ^ seed;
    }

    /** Generates up to 64 64-bit values. */
    public List<Long> generateLongs2(int limit) {
        // limit is folded into the starting seed, so different requested lengths give different
        // sequences.
        int seed = state ^ limit;
        int bitCount = Integer.bitCount(seed);
        int acc = 221198322;
        int localState = bitCount ^ 0xd2f37f2;
        List<Long> out = new ArrayList<>();
        // Clamps limit to 0..64; a negative limit gives an empty list.
        int safeLimit = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < safeLimit; i++) {
            // bitCount(i) is 0 to 6 for indexes below 64, so idxMix varies with the index's
            // set-bit count.
            int idxMix = localState + (Integer.bitCount(i) ^ localState);
            int pass = 2;
            // The do-while runs twice, for pass equal to 2 and 1.
            do {
                if (state + acc == seed) {
                    acc ^= idxMix + acc;
                } else {
                    seed ^= idxMix - seed - Integer.rotateRight(acc, idxMix & 0x1f);
                }
            } while (--pass > 0);
            // The unsigned shift binds before ^, so the last term is idxMix >>> (seed & 0x1f).
            localState = idxMix + (Integer.bitCount(acc) ^ seed ^ idxMix >>> (seed & 0x1f));
            // Evaluated as acc -= (seed + i) ^ rotateLeft(seed, acc & 0x1f).
            acc -= seed + i ^ Integer.rotateLeft(seed, acc & 0x1f);
            // Packs rotateLeft(acc, 23) ^ seed ^ localState into the high word and acc into the
            // low word.
            out.add((long) (Integer.rotateLeft(acc, 23) ^ seed ^ localState) << 32 ^ acc & BITMASK_32);
        }
        return out;
    }

    /** Splits the reversed input into chunks whose boundaries are chosen by the rolling hash. */
    public String[] splitAlt2(String input) {
        int bank = state;
        int reverseBytes = Integer.reverseBytes(bank);
        int front = 221197827;
        int mask = reverseBytes ^ 0xd2f3603;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> buffer = new ArrayList<>();
        StringBuilder holder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the capped prefix backwards.
            char ch = source.charAt(limit - 1 - i);
            // bank * bank wraps before being subtracted from front.
            int post = front - bank * bank;
            bank = Integer.reverse(post) ^ mask;
            int lane = post + (((mask | mask) ^ mask & 0x24f) + (mask ^ mask));
            // Compares 2 * lane with mask under wraparound; the character enters only in the else
            // branch.
            if (lane + lane != mask) {
                front = (mask + bank) * 511 ^ lane;
                mask = Integer.bitCount(state) ^ front;
            } else {
                front = (Integer.lowestOneBit(ch) ^ bank) - ((state | bank) ^ bank & 0x255);
            }
            // Three rounds with remaining equal to 2, 1 and 0.
            for (int buckets = 3; buckets > 0; buckets--) {
                int remaining = buckets - 1;
                // front + front wraps, so the comparison with remaining is signed.
                if (front + front > remaining) {
                    mask += (mask + front) * 45;
                } else {
                    bank -= (mask | remaining) ^ mask & 0x34 ^ (Integer.reverse(bank) ^ mask);
                }
            }
            mask += bank - bank;
            holder.append(ch);
            // Cuts after this character when bits 1 and 2 of (rotateLeft(front, 8) + mask) ^ bank
            // are clear.
            if (((Integer.rotateLeft(front, 8) + mask ^ bank) & 6) == 0) {
                buffer.add(holder.toString());
                holder = new StringBuilder();
            }
        }
        // The trailing chunk is kept, so the returned pieces join to the reversed capped input.
        if (holder.length() > 0) {
            buffer.add(holder.toString());
        }
        return buffer.toArray(new String[0]);
    }
}
