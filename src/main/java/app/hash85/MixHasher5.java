/*
 * Each public method folds its input into three local int registers (state, lane and pivot) and
 * derives its result from them. The registers are seeded from the shared seed field, and in some
 * methods from the input or a tweak, and are updated once per element in a fixed order. Input is
 * capped at 64 characters, 32 elements, 16 by 16 matrix cells or 64 sequence items, and a null
 * input is treated as empty. Methods keep no state between calls, so only the current value of
 * seed links them. All int arithmetic wraps silently on overflow.
 */
package app.hash85;

import app.hash69.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines that fold strings, arrays and maps into a seeded integer state. */
public final class MixHasher5 {

    public final long salt = 619951969L;
    /**
     * Public and mutable, and read by every method at call time, so assigning it changes every
     * later result; loops that copy it into seedNow reread it on each pass.
     */
    public int seed = 400833;

    /**
     * Returns one output character per input character, for at most 64 characters, so "abc" yields
     * three characters and null or "" yields an empty string.
     */
    public String mixString(String input) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B7F2;
        int pivot = 0x24F3B7F2;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int seedNow = seed;
            // Works out to lane minus twice (state + seedNow), with wrapping.
            int mix = lane - (state + seedNow + (state + seedNow));
            // Only the low two bits pick a branch, and values 2 and 3 both fall to the rotate
            // case.
            switch ((pivot ^ mix) & 0x3) {
            // Java binds & tighter than ^ and ^ tighter than |, so this subtracts (pivot | mix) ^
            // (pivot & 0x22A).
            case 0: state -= (pivot | mix) ^ pivot & 0x22A; break;
            case 1: pivot = pivot * seedNow + (mix ^ state); break;
            default: mix = Integer.rotateRight(mix, state & 0x1F); break;
            }
            // Runs three passes with k = 2, 1, 0; the test is a signed comparison of ((mix | k) ^
            // (mix & 0x1DF)) against mix.
            for (int k = 2; k >= 0; k--)
                if (((mix | k) ^ mix & 0x1DF) < mix)
                    state += (mix + ch) * 509 - seed * pivot;
                else
                    mix += mix + pivot;
            lane = mix + ((mix | pivot) ^ mix & 0x29A);
            pivot -= (pivot | state) ^ pivot & 0x372;
            state += Integer.rotateRight(pivot, ch & 0x1F) ^ (Integer.reverseBytes(pivot) ^ state);
            // The mask keeps six bits (0 to 63), so every emitted character lies in 32..95, the
            // space through underscore.
            acc.append((char) (32 + (((Integer.rotateLeft(pivot, 10) + lane) ^ state) & 0x3F)));
        }
        return acc.toString();
    }

    /**
     * Scales each value by a positive factor, so signs are kept, zero stays zero and NaN stays
     * NaN; at most 32 values are processed.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B819;
        int pivot = 0x24F3B819;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps only the low 32 bits of the value's IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = lane & 0x1F;
            int doubled = pivot + pivot + Integer.rotateRight(lane, shift);
            // doubled ^ doubled cancels, so this is doubled + (doubled + bits) * 867.
            pivot = doubled + (doubled ^ doubled ^ (doubled + bits) * 867);
            state += (pivot ^ state) + (lane >>> shift);
            Integer.rotateRight(pivot, bits & 0x1F);
            int twice = pivot + pivot;
            // Each of the four passes sets state to 2 * state - pivot.
            for (int k = 0; k < 4; k++)
                state += state - pivot;
            switch (twice & 0x3) {
            case 0: pivot -= state * pivot; break;
            case 1: lane += (state | state) ^ state & 0x3A; break;
            default: pivot = (pivot + bits) * 815; break;
            }
            // The factor is (m + 1) / (|lane| + 1) with m in 0..127, so the divisor is at least 1.
            // lane is widened to double before abs, so Integer.MIN_VALUE cannot overflow. For
            // example, m = 0 and lane = 0 gives a factor of 1, and the value passes through
            // unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(pivot, 27) ^ state ^ lane) & 0x7F) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to one int in a fixed number of steps, with no loop over input.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int lane = Integer.bitCount(state) ^ 0x24F3BAD8;
        // lane - lane is zero, so the middle term reduces to -(state ^ value); by precedence the
        // whole expression is 0x24F3BAD8 ^ -(state ^ value) ^ (((state | value) ^ (state & 0xC)) -
        // (value ^ lane)).
        int x = 0x24F3BAD8 ^ lane - lane - (state ^ value) ^ ((state | value) ^ state & 0xC) - (value ^ lane);
        // Parses as x += (state - x) ^ (lane >> (state & 0x1F)), because shifts bind tighter than
        // ^.
        for (int k = 0; k < 4; k++)
            x += state - x ^ lane >> (state & 0x1F);
        // The else branch XORs lane with state ^ state, which is zero, so only the if branch
        // changes anything.
        for (int k = 0; k < 4; k++)
            if (state - x > x)
                state += Integer.highestOneBit(seed) ^ lane ^ state >>> (state & 0x1F);
            else
                lane ^= (state ^ state);
        final int p = state + (x + x);
        // Parses as (rotl(x, 11) - (lane - 2p)) ^ (p - (p ^ x)).
        return Integer.rotateLeft(x, 11) - (lane - (p + p)) ^ p - (p ^ x);
    }

    /**
     * Visits at most 16 rows and 16 cells per row, so rows of different lengths are allowed and a
     * null row is skipped; a null or empty matrix returns the packed starting registers.
     */
    public long mixIntMatrix(int[][] matrix) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3BAB2;
        int pivot = 0x24F3BAB2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                for (int k = 0; k < 2; k++)
                    lane -= Integer.rotateLeft(state, seed & 0x1F) + (state + matrix[r][c]);
                state += lane - matrix[r][c] - (Integer.lowestOneBit(seed) ^ lane);
                Integer.bitCount(seed);
                // (state | state) is state, and state ^ (state & 0xA7) clears those mask bits, so
                // pivot becomes (state & ~0xA7) ^ (lane << (seed & 0x1F)).
                pivot = (state | state) ^ state & 0xA7 ^ lane << (seed & 0x1F);
            }
        }
        // The high 32 bits hold (rotl(pivot, 1) + lane) ^ state and the low 32 bits hold pivot;
        // the 0xFFFFFFFFL mask stops a negative pivot from sign-extending into the high half.
        return (long) (Integer.rotateLeft(pivot, 1) + lane ^ state) << 32 ^ pivot & 0xFFFFFFFFL;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the per-element words for
     * elements 0 through i, so out[1] equals word0 + word1.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B9B5;
        int pivot = 0x24F3B9B5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mix;
            // 491 is odd, so the low two bits of the product follow only the low two bits of pivot
            // + state.
            switch (((pivot + state) * 491) & 0x3) {
            case 0: mix = state ^ ((state | pivot) ^ state & 0x2B9) + (state + lane); break;
            // lane ^ lane is zero, so this adds lane * 2 * 825 to state.
            case 1: mix = state + ((lane + lane) * 825 + (lane ^ lane)); break;
            default: mix = state - (Integer.bitCount(seed) ^ pivot ^ Integer.rotateLeft(lane, lane & 0x1F)); break;
            }
            mix -= lane << (lane & 0x1F);
            pivot = pivot + mix - Integer.rotateRight(lane, value & 0x1F);
            for (int k = 0; k < 4; k++) {
                mix ^= lane >>> (pivot & 0x1F);
                pivot += lane << (seed & 0x1F);
            }
            state = mix ^ (mix - lane ^ (pivot + pivot) * 257);
            lane ^= (state << (state & 0x1F)) + (Integer.lowestOneBit(state) ^ lane);
            // Each word carries a 32-bit mix in its high half and pivot in its low half, and is
            // added to the running total before it is stored.
            acc += (long) (Integer.rotateLeft(pivot, 8) - lane ^ state) << 32 ^ pivot & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one derived int per element and sorts those derived ints, not the input values,
     * ascending or descending; at most 32 elements are used.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x24F3B931;
        int pivot = 0x24F3B931;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // p and q are built only from the registers and seed, so each element's own value does
            // not change them.
            int p = state + (Integer.rotateRight(state, state & 0x1F) - (Integer.highestOneBit(state) ^ pivot));
            int q = (lane ^ pivot - lane) - (p ^ pivot ^ seed * pivot);
            pivot -= ((pivot
                    << (pivot & 0x1F))
                    + (Integer.lowestOneBit(pivot)
                            ^ q));
            // Wrapping subtraction is one-to-one, so p - value == p holds exactly when value is 0;
            // the input therefore steers the result only through this zero test, with 0 taking
            // case 0 and 5 taking the default.
            switch ((p - value == p) ? 0 : 1) {
            case 0: state = (p ^ Integer.reverse(q))
                    - Integer.rotateRight(q, seed & 0x1F) ^ (seed * pivot
                            ^ q << (q
                                    & 0x1F));
                break;

            default:
                state = p + (q + pivot) * 0x4D;
                break;
            }
            lane = q + (Integer.highestOneBit(state) ^ state);
            out[i] = Integer.rotateLeft(pivot, 5) + lane ^ state;
        }
        // A selection sort: each pass finds the extreme remaining entry and swaps it into slot i,
        // which is quadratic but bounded by 32 elements.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * The result depends only on tweak, seed and the character count (capped at 64).
     */
    public int mixStringReversed(String input, int tweak) {
        int state = tweak ^ seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B7B9;
        int pivot = 0x24F3B7B9;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            // the character itself does not enter the mix
            safe.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++)
                lane += Integer.rotateLeft(lane, seed & 0x1F);
            int seedNow = seed;
            pivot = state - lane;
            state ^= pivot + pivot;
            int mix = pivot * seedNow - (seedNow + pivot);
            lane = Integer.rotateLeft(mix, mix & 0x1F) + mix;
        }
        // For empty input the loop never runs and this returns the starting registers.
        return Integer.rotateLeft(pivot, 24) ^ state ^ lane;
    }

    public int hashStringSeeded(String input, int tweak) {
        int state = tweak ^ seed;
        int lane = Integer.reverse(state) ^ 0x24F3B84E;
        int pivot = 0x24F3B84E;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // pivot ^ pivot is zero, so this leaves pivot unchanged.
            pivot -= pivot ^ pivot;
            for (int k = 2; k > 0; k--)
                if ((lane << (k & 0x1F)) <= lane)
                    state = (pivot | pivot) ^ (pivot & 0x20E);
                else
                    lane += seed * pivot;
            // Parses as (state | seed) ^ (state & 0x56).
            state = (state | seed) ^ (state & 0x56);
            switch ((pivot - state) & 0x3) {
            case 0: pivot += state - lane + (lane + ch); break;
            case 1: lane += (state >>> (state & 0x1F))
                    + (pivot >> (pivot & 0x1F)); break;
            default: pivot += seed ^ state; break;
            }
            // Both rotations use the character's low five bits, so characters that differ only
            // above bit 4 rotate alike here and differ only through case 0.
            state += Integer.rotateRight(state, ch & 0x1F)
                    - Integer.rotateRight(lane, ch & 0x1F);
            lane += state + lane;
        }
        return (Integer.rotateLeft(pivot, 31) + lane) ^ state;
    }

    /**
     * Same scaling shape as mixDoubles, (m + 1) / (|lane| + 1) with m in 0..127, but with its own
     * register updates; signs, zeros and NaN carry through.
     */
    public double[] hashDoubles(double[] values) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B864;
        int pivot = 0x24F3B864;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's bit pattern; its low five bits then set the
            // rotation used below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 0x1F;
            lane += Integer.rotateLeft(state, shift) + (Integer.reverse(bits) ^ lane);
            int seedNow = seed;
            if (pivot << (seedNow & 0x1F) == lane) {
                pivot += pivot * seedNow;
                lane = state * seedNow + Integer.rotateRight(lane, seedNow & 0x1F);
            } else {
                pivot ^= seedNow * lane ^ state * pivot;
            }
            int shifted = state >>> shift;
            // Uses the state before this step, shifted right without sign by bits & 0x1F.
            state = (shifted + bits) * 341 + (shifted ^ Integer.reverse(bits)) - (bits + lane) * 433;
            // Parses as ((rotl(pivot, 11) - lane) ^ state) & 0x7F, which gives m.
            out[i] = values[i] * (((Integer.rotateLeft(pivot, 11) - lane ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return out;
    }

    /**
     * Characters affect the result only through the else branch, where ch is ORed into pivot.
     */
    public int hashStringWithSalt(String input, int tweak) {
        int state = tweak ^ seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B87E;
        int pivot = 0x24F3B87E;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int mix = state - (pivot ^ state ^ pivot >>> (state & 0x1F));
            // pivot - (pivot - seed) is exactly seed under wrapping arithmetic, so pivot restarts
            // from seed on every character.
            pivot = pivot - (pivot - seed);
            for (int k = 2; k >= 0; k--) {
                // lane + lane can wrap, so a large positive lane may read as negative and take the
                // first branch.
                if (!(lane + lane >= 9))
                    pivot += mix * k;
                else lane -= lane
                        - pivot ^ ((pivot | ch)
                                ^ pivot
                                        & 0xCF);
            }
            // pivot ^ pivot is zero, so after any non-empty input state is 0 and the final XOR
            // with state does nothing.
            state = pivot ^ pivot;
        }
        return Integer.rotateLeft(pivot, 0xA) + lane ^ state;
    }

    /**
     * right enters only through state, whose only use is the bit count that forms lane, so two
     * inputs whose left ^ right ^ seed have equal bit counts share lane.
     */
    public int mixPair(int left, int right) {
        int state = left ^ right ^ seed;
        int lane = Integer.bitCount(state) ^ 0x24F3BA96;
        int q = lane + lane;
        int turned = Integer.rotateRight(q, lane & 0x1F);
        int pivot = Integer.reverseBytes(lane) ^ 0x24F3BA96 ^ turned;
        int seedNow = seed;
        // Parses as 0x24F3BA96 ^ ((619952790 - q) - (619952790 << (seedNow & 0x1F))).
        int mix = 0x24F3BA96 ^ 619952790 - q - (619952790 << (seedNow & 0x1F));
        // The & 0x3 mask gives 0 to 3, and each value has its own numbered case.
        switch ((pivot - seedNow) & 0x3) {
        case 0: q -= (left + q) * 653 + (mix >> (mix & 0x1F)); break;
        // pivot ^ pivot is zero, so this subtracts only the shifted mix.
        case 1: pivot -= (pivot ^ pivot) + (mix >> (seedNow & 0x1F)); break;
        case 2: pivot ^= Integer.rotateRight(pivot, pivot & 0x1F); break;
        case 3: pivot += q << (mix & 0x1F) ^ (pivot + mix) * 187; break;
        default: q += ((pivot | seedNow) ^ pivot & 0x7C) + (left + pivot) * 743; break;
        }
        return Integer.rotateLeft(mix, 1) - pivot ^ q;
    }

    /**
     * Returns 16 buckets; each character adds 1 to 4 to one bucket, so the total is at least the
     * character count and at most four times it, and empty input gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B7BE;
        int pivot = 0x24F3B7BE;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // A single pass, so the two updates run once per character, the second using the state
            // just changed.
            for (int k = 0; k < 1; k++) {
                state -= (pivot ^ ch) - (pivot ^ state);
                pivot += state + state - lane * pivot;
            }
            // Parses as lane - ((state + pivot) ^ ((state | lane) ^ (state & 0xE9))).
            int p = lane - (state + pivot ^ ((state | lane) ^ state & 0xE9));
            int q = (state ^ Integer.reverse(ch)) - (p + p) * 679;
            state = q + (Integer.rotateRight(p, p & 0x1F) + pivot * q);
            lane = p ^ ch * state + Integer.rotateLeft(p, state & 0x1F) ^ seed * state;
            // Clearing the sign bit keeps the remainder below in 0..15 instead of letting it go
            // negative.
            int bucket = (Integer.rotateLeft(pivot, 9) - lane ^ state) & 0x7FFFFFFF;
            // lane & 3 adds 0 to 3, so a lane whose low bits are 2 adds 3 to the chosen bucket.
            out[bucket % out.length] += 1 + (lane & 3);
        }
        return out;
    }

    /**
     * Counts keys made of the trimmed token plus a hex suffix; the registers carry over from token
     * to token, so a repeated token may land on different keys, and keys keep first-insertion
     * order.
     */
    public Map<String, Integer> countHexTokens(String[] tokens) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x24F3B9B6;
        int pivot = 0x24F3B9B6;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token hashes as 0, the same as "", and trims to "" below, so the two are
            // handled alike.
            int h = token == null ? 0 : token.hashCode();
            for (int k = 2; k > 0; k--) {
                state -= ((lane | state) ^ lane & 0x31A) + (Integer.reverseBytes(h) ^ lane);
                lane ^= pivot - k - (lane + lane);
            }
            int x = lane + lane * state;
            switch ((pivot - state) & 0x3) {
            case 0: pivot += Integer.highestOneBit(h) ^ x; break;
            case 1: x -= h ^ state; break;
            default: state ^= (h + pivot) * 425 ^ (x ^ state); break;
            }
            int y = Integer.reverse(state) ^ x;
            int seedNow = seed;
            lane = x ^ y + ((state | seedNow) ^ state & 0x30A);
            pivot -= lane >>> (seedNow & 0x1F);
            // The suffix is a five-bit value printed as "0" to "1f", one or two characters, so "a"
            // with "1f" and "a1" with "f" both form "a1f" and share a count.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 0x19) ^ state ^ lane) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first, so each chunk holds reversed text and
     * joining the chunks gives those characters in reverse order.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B76B;
        int pivot = 0x24F3B76B;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int mix = pivot - Integer.rotateLeft(state, ch & 0x1F);
            for (int k = 0; k < 2; k++) {
                state -= state + mix;
                lane -= mix - lane;
            }
            pivot = mix + ((Integer.reverse(seed) ^ state) - (mix >>> (lane & 0x1F))) + (lane ^ ch);
            lane = (state ^ ch) + (pivot - ch);
            cur.append(ch);
            // Bit 2 of the mix decides whether the chunk ends after the current character.
            if (((Integer.rotateLeft(pivot, 2) - lane ^ state) & 0x4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; empty input returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Same key scheme as countHexTokens (trimmed token plus a "0" to "1f" suffix, counted in
     * first-insertion order), with its own mixing.
     */
    public Map<String, Integer> countHexTokensAlt(String[] tokens) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x24F3BA3F;
        int pivot = 0x24F3BA3F;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            for (int k = 0; k < 2; k++) {
                int mix = pivot ^ ((lane | h) ^ lane & 0x2E8) - ((pivot | state) ^ pivot & 0x1FD);
                pivot = mix ^ (lane - mix ^ mix * lane);
            }
            // Parses as lane ^ (state - seed).
            int x = lane ^ state - seed;
            int y = pivot + (Integer.rotateRight(state, state & 0x1F) + ((h | x) ^ x & 0x180));
            pivot = y + ((Integer.highestOneBit(x) ^ x) - x * y);
            state = state - (Integer.rotateRight(pivot, x & 0x1F) ^ pivot >> (seed & 0x1F)) ^ (x + x) * 241;
            // state ^ state is zero, so lane simply becomes x.
            lane = x ^ (state ^ state);
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 5) ^ state ^ lane) & 0x1F);
            Integer cnt = counts.get(key);
            counts.put(key, cnt == null ? 1 : cnt + 1);
        }
        return counts;
    }

    /**
     * Maps one int to one int; x enters through seedIn, lane and the shift amount.
     */
    public int mixIntSingle(int x) {
        int seedIn = seed ^ x;
        Integer.reverse(seedIn);
        int lane = Integer.reverse(x) ^ seedIn;
        int pivot = 0x24F3B923;
        int shifted = 619952419 << (x & 0x1F) ^ lane;
        // shifted ^ (0x24F3B923 ^ shifted) cancels to the constant, so the rotated term depends on
        // seedIn only through the rotation amount.
        int mix = seedIn - seed - Integer.rotateRight(shifted ^ (0x24F3B923 ^ shifted), seedIn & 0x1F);
        for (int k = 0; k < 3; k++) {
            // Parses as ((pivot | k) ^ (pivot & 0x2D4)) != k, checked for k = 0, 1, 2.
            if (((pivot | k) ^ pivot & 0x2D4) != k)
                pivot -= Integer.highestOneBit(mix) ^ mix;
            else
                seedIn -= mix;
        }
        // Parses as rotl(pivot, 11) ^ (seedIn + (pivot ^ mix ^ (mix + seedIn) * 195)) ^ mix.
        return Integer.rotateLeft(pivot, 11) ^ seedIn + (pivot ^ mix ^ (mix + seedIn) * 195) ^ mix;
    }

    /**
     * Emits one byte per input byte for at most 32 bytes, using the low eight bits of a 32-bit
     * mix.
     */
    public byte[] mixBytes(byte[] input, int tweak) {
        int state = tweak ^ seed;
        int lane = Integer.bitCount(state) ^ 0x24F3BB23;
        int pivot = 0x24F3BB23;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // pivot ^ pivot is zero, so p is just state.
            int p = state - (pivot ^ pivot);
            int q = p ^ ((lane | p) ^ lane & 0xDC) + (lane ^ p);
            int r = q + lane;
            state = q - (r * 569 ^ lane + lane);
            int turned = Integer.rotateRight(pivot + (r - ((lane | lane) ^ lane & 0x14D)), b & 0x1F);
            // Signed comparison of a wrapping product, so large operands can wrap negative and
            // pass the test.
            if (state * lane <= 7) {
                pivot = turned ^ (Integer.bitCount(b) ^ lane);
                state -= b * pivot + (lane + state) * 335;
            } else {
                // b is sign-extended, so a negative byte such as -1 makes lane | b equal -1 before
                // the masked XOR.
                pivot = (lane | b) ^ lane & 0x15F;
            }
            out[i] = (byte) (Integer.rotateLeft(pivot, 15) ^ state ^ lane);
        }
        return out;
    }

    /**
     * Same shape as mixBytes with other register updates; again bytes are sign-extended when mixed
     * with ints.
     */
    public byte[] mixBytesAlt(byte[] input, int tweak) {
        int state = tweak ^ seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B965;
        int pivot = 0x24F3B965;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int p = pivot + state * pivot;
            int shifted = lane << (p & 0x1F);
            int q;
            // A negative b flips the sign of the product, so for positive lane any negative byte
            // takes the first branch.
            if (lane * b <= 29) {
                q = shifted ^ Integer.reverseBytes(seed);
                lane -= (q | b) ^ q & 0x1E6;
            } else {
                q = shifted - ((shifted >> (seed & 0x1F)) + (lane ^ b));
            }
            state = q - (((q | lane) ^ q & 0x16) - (p + lane));
            for (int k = 0; k < 4; k++) {
                // highestOneBit(state) ^ state clears the top set bit of state before the signed
                // comparison with p.
                if ((Integer.highestOneBit(state) ^ state) <= p)
                    state += Integer.highestOneBit(b) ^ lane;
                else
                    lane ^= p ^ state;
            }
            pivot = state + lane;
            out[i] = (byte) (Integer.rotateLeft(pivot, 2) ^ state ^ lane);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex string of a 32-bit mix, and whose
     * values are the input values as strings. The mix chains from entry to entry, so the result
     * depends on the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3BA09;
        int pivot = 0x24F3BA09;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null prefix acts as "".
        if (input == null) {
            return out;
        }
        String prefixSafe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int p = (pivot << (h & 0x1F)) + ((h + lane) * 883 - (lane << (lane & 0x1F)));
            int q = lane + (p ^ lane);
            int seedNow = seed;
            state ^= q * seedNow;
            pivot = p - (p + state);
            int r = q - (seedNow + state) * 341;
            lane = r ^ r * state;
            for (int k = 0; k < 2; k++)
                state += lane * state - lane * lane;
            // If two generated keys coincide, the later value replaces the earlier one and the key
            // keeps its first position in insertion order.
            out.put(prefixSafe + key + Integer.toHexString(Integer.rotateLeft(pivot, 6) - lane ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 64 characters in forward order and splits after a character whenever bit 1 of
     * the mix is clear, so chunks keep the original text.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int acc = 0x24F3B941;
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int p = (acc + ch) * 777;
            // acc ^ (bitCount(state) ^ acc) cancels to bitCount(state), so q always lies in 0..32.
            int q = acc ^ (Integer.bitCount(state) ^ acc);
            for (int k = 0; k < 4; k++)
                if (p - q > state)
                    p = Integer.lowestOneBit(q) ^ q;
                else
                    state = (state + p) * 769 ^ p * state;
            int[] bits = new int[2];
            int r = p + ((p | ch) ^ p & 0xF0);
            acc = q - ch - (q + r);
            bits[0] = Integer.lowestOneBit(state) ^ acc;
            bits[1] = seed + acc;
            for (int bit : bits)
                acc ^= r >>> (bit & 0x1F);
            cur.append(ch);
            // Bit 1 of the mix decides whether to close the chunk after this character.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ r) & 0x2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes the two ints, takes the gcd of two derived positive numbers and XORs it with a final
     * mix.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B84D;
        int pivot = 0x24F3B84D;
        for (int k = 0; k < 4; k++) {
            pivot += lane * state;
            lane -= (state + k) * 553 - (pivot - seed);
        }
        int p = ((state | a) ^ state & 0x12B) - ((state | lane) ^ lane & 0x2D3);
        int q = p - pivot;
        int r = q + ((p | p) ^ p & 0xF1) ^ p;
        int mix = (pivot ^ p ^ q) - (p * pivot - p * p) ^ seed * pivot;
        // The mask yields 0 to 3, and each value has a numbered case.
        switch (Integer.rotateLeft(pivot, mix & 0x1F) & 0x3) {
        case 0: mix ^= pivot ^ r; break;
        case 1: r ^= mix * pivot ^ r - a; break;
        case 2: r ^= (pivot >>> (seed & 0x1F)) + ((pivot | a) ^ pivot & 0x74); break;
        case 3: mix *= pivot; break;
        default: r -= pivot + pivot ^ r - seed; break;
        }

        // abs is taken on long, so Integer.MIN_VALUE gives 2147483648 without overflow, and both
        // operands are at least 1. For example, a = 4 and b = 6 with both masked bytes 0 give x =
        // 5 and y = 7, whose gcd is 1.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1, y = Math.abs((long) b) + (pivot & 0xFF) + 1;
        // Euclid's algorithm on the two offsets
        while (y != 0) {
            long t = x % y; x = y; y = t;
        }
        // The int term is sign-extended to long before the XOR; it parses as mix ^ (rotl(pivot,
        // 20) + r).
        return x ^ (mix ^ Integer.rotateLeft(pivot, 0x14) + r);
    }

    /**
     * Reads the first 64 characters from last to first.
     */
    public int hashStringRounds(String input, int tweak) {
        int state = tweak ^ seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B787;
        int pivot = 0x24F3B787;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int mix;
            if ((lane + pivot) * 0x7F == state) {
                // state ^ state cancels, so pivot is XORed only with its own rotation by ch &
                // 0x1F.
                pivot ^= Integer.rotateRight(pivot, ch & 0x1F) ^ state ^ state;
                mix = lane ^ ch ^ lane * lane;
            } else
                mix = lane ^ state;
            state -= (pivot + mix) * 0x209 ^ ((pivot | pivot) ^ (pivot & 0x47));
            int p = pivot + Integer.rotateRight(mix, seed & 0x1F);
            // The char widens to int, so reverseBytes moves it into the top byte; 'A' (0x41)
            // becomes 0x41000000.
            lane = seed + p + (Integer.reverseBytes(ch) ^ p);
            int j = 3;
            // The post-decrement runs the body three times, with j equal to 2, 1 and 0.
            while (j-- > 0) {
                int shift = p & 0x1F;
                if (Integer.rotateLeft(p, shift) > j)
                    state ^= Integer.reverseBytes(seed) ^ state;
                else
                    p = lane >>> shift;
            }
            pivot = p + (lane << (seed & 0x1F));
        }
        return (Integer.rotateLeft(pivot, 9) ^ state) ^ lane;
    }

    /**
     * Passes value through a new HashMixer2's mixInt on each call, then mixes that result with
     * seed.
     */
    public int mixIntViaEncoder(int value) {
        HashMixer2 base = new HashMixer2();
        int encoded = base.mixInt(value);
        int state = seed ^ encoded;
        int lane = Integer.reverse(state) ^ 0x24F3BB25;
        int pivot = Integer.rotateRight(state, seed & 0x1F) ^ 0x24F3BB25;
        int seedNow = seed;
        int p = lane - seedNow;
        int q = lane - Integer.rotateRight(pivot, seedNow & 0x1F);
        int r;
        if (p - pivot == encoded) {
            r = q - pivot ^ (Integer.reverse(pivot) ^ pivot);
            p = q * encoded;
        } else {
            r = Integer.rotateLeft(p, pivot & 0x1F) ^ seed + p;
        }
        int t = q + (Integer.reverse(encoded) ^ q);
        // Parses as (rotl(r, 16) - t) ^ p.
        return Integer.rotateLeft(r, 0x10) - t ^ p;
    }

    /**
     * Reads each row from its last capped cell to its first; at most 16 rows and 16 cells per row,
     * and null rows are skipped.
     */
    public long mixMatrixLong(int[][] matrix) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B9FD;
        int pivot = 0x24F3B9FD;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                int q = pivot - ((Integer.lowestOneBit(pivot) ^ lane) - (pivot ^ state));
                state = (Integer.bitCount(lane) ^ state) + (state & 0x3BD ^ (state | value));
                for (int k = 3; k > 0; k--)
                    if ((state - k) != k)
                        lane -= ((state | value) ^ state & 0xD3) + (lane & 0x33B ^ (lane | state));
                    else
                        q += Integer.rotateRight(q, state & 0x1F);
                for (int k = 0; k < 3; k++)
                    q = (q ^ (Integer.rotateRight(q, value & 0x1F) ^ state + value)) + (lane ^ state);
                // The two q terms cancel, so t is lane ^ rotr(lane, seed & 0x1F).
                int t = lane ^ q ^ Integer.rotateRight(lane, seed & 0x1F) ^ q;
                lane = Integer.rotateLeft(state, seed & 0x1F) + Integer.rotateRight(state, seed & 0x1F);
                // Parses as (seed | t) ^ (t & 0x8E) ^ t.
                pivot = (seed | t) ^ t & 0x8E ^ t;
            }
        }
        return (long) (Integer.rotateLeft(pivot, 0x13) ^ state ^ lane) << 32 ^ pivot & 0xFFFFFFFFL;
    }

    /**
     * Counts trimmed tokens with a "0" to "1f" suffix, like the other token counters, using its
     * own chaining.
     */
    public Map<String, Integer> countSeededTokens(String[] tokens) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x24F3B7FB;
        int pivot = 0x24F3B7FB;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            // pivot - pivot is zero, so q equals lane and the test below compares lane with pivot.
            int q = lane - (pivot - pivot);
            state += pivot * q - (Integer.highestOneBit(h) ^ q);
            if (q > pivot)
                lane = q
                        ^ ((state + pivot) * 0x18B ^ ((q
                                | pivot)
                                ^ (q
                                        &
                                        0x217)));
            else
                lane = (q ^ pivot) + (q + pivot);
            // Mixes pivot, lane, seed and state; the key below reads this value and the next
            // token's mix starts from it.
            pivot = (pivot + lane) * 0x10B + (seed + state);
            String t = token == null ? "" : token.trim();
            String key = t + Integer.toHexString((Integer.rotateLeft(pivot, 0xE) - lane ^ state) & 0x1F);
            Integer cnt = counts.get(key);
            counts.put(key, cnt == null ? 1 : cnt + 1);
        }
        return counts;
    }

    /**
     * Visits each row's capped cells from right to left, skipping null rows.
     */
    public long mixMatrixSum(int[][] matrix) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x24F3B969;
        int pivot = 0x24F3B969;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                // pivot with the 0x340 bits cleared is smaller than pivot exactly when at least
                // one of those bits is set, since clearing non-sign bits always lowers a
                // two's-complement value.
                if (((pivot | pivot) ^ (pivot
                        & 0x340)) < pivot)
                    state = state + ((pivot
                            >> (value
                                    & 0x1F))
                            + (Integer.lowestOneBit(lane) ^ state))
                            - (lane
                                    ^ value);
                else
                    pivot -= (lane
                            >> (pivot
                                    & 0x1F))
                            + (seed
                                    + state) * 0x1DF;
                int shift = lane & 0x1F;
                int q = pivot ^ (lane >> (state & 0x1F)) - Integer.rotateLeft(pivot, shift);
                // With the initial seed, seed & 0x1F is 1, so bit 0 is always zero and only cases
                // 0 and 2 can run.
                switch ((lane << (seed & 0x1F)) & 0x3) {
                case 0: lane ^= Integer.rotateLeft(q, q & 0x1F) ^ q + q; break;
                case 1: lane -= state + lane ^ Integer.rotateRight(q, value & 0x1F); break;
                case 2: state += Integer.rotateRight(lane, shift); break;
                default: lane -= (Integer.highestOneBit(lane) ^ q) + (state + value); break;
                }
                // lane - (q + lane) equals -q, so the rotation amount is (-q) & 0x1F.
                lane = Integer.rotateLeft(q, lane - (q + lane) & 0x1F);
                pivot = state * value;
            }
        }
        return (((long) (Integer.rotateLeft(pivot, 0x15) ^ state
                ^ lane))
                << 32) ^ (pivot
                        & 0xFFFFFFFFL);
    }

    /**
     * Returns 13 bins filled from the first 64 characters read backwards; each character adds 1 to
     * 4 to one bin.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3BA0B;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            state += (state | ch) ^ state & 0x15A;
            int shift = ch & 0x1F;
            // lane - lane is zero, so the subtraction drops out.
            int turned = Integer.rotateRight(((lane | state) ^ lane & 0x2F9) - (lane - lane), shift);
            // lane ^= state ^ lane cancels lane, leaving lane equal to state.
            lane ^= state ^ lane;
            switch ((state + lane) & 0x3) {
            case 0: state += Integer.rotateLeft(state, lane & 0x1F) - Integer.rotateRight(lane, shift); break;
            case 1: lane *= state; break;
            default: state += ch ^ turned ^ lane >> (state & 0x1F); break;
            }
            // Clearing the sign bit keeps the bin index in 0..12.
            hist[((Integer.rotateLeft(turned, 0x13) ^ state ^ lane) & 0x7FFFFFFF) % hist.length] += 1 + (lane & 3);
        }
        return hist;
    }

    /**
     * Same gcd scheme as gcdMix, with operands shifted by mix and tail bytes.
     */
    public long gcdMixAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int lane = Integer.reverse(state) ^ 0x24F3BAAA;
        for (int k = 0; k < 3; k++)
            lane = ((lane ^ state * lane) + 619952810) * 229;
        int p = lane + lane * a;
        int q = Integer.rotateLeft(p, p & 0x1F) ^ ((0x24F3BAAA | state) ^ 0x2A);
        int r = 619952810 - q;
        int mix;
        // Signed and wrapping, so whether state - seed is at most state depends on overflow as
        // well as the sign of seed.
        if (state - seed <= state)
            mix = Integer.highestOneBit(p) ^ p;
        else
            mix = state - r ^ (619952811 - q) * 861;
        int tail = r - (mix * a - ((p | p) ^ p & 0x2F1));
        // Both operands are at least 1, and abs on long avoids overflow, as in gcdMix.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1, y = Math.abs((long) b) + (tail & 0xFF) + 1;
        // Euclid's algorithm on the two offsets
        while (y != 0) {
            long t = x % y; x = y; y = t;
        }
        return x ^ (mix ^ Integer.rotateLeft(tail, 9) ^ p);
    }

    /**
     * Produces one int per element for at most 32 elements, each depending on all earlier elements
     * through the registers.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3BAED;
        int pivot = 0x24F3BAED;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int seedNow = seed;
            lane = (state >>> (lane & 0x1F)) - (lane + seedNow) * 383;
            pivot += lane * lane + lane * v;
            // Parses as state ^ (state * v + ((lane | v) ^ (lane & 0x303))).
            int p = state ^ state * v + ((lane | v) ^ lane & 0x303);
            state = p - ((lane + lane) * 127 - (p - seedNow));
            // A signed test on a wrapping sum, so its outcome depends on overflow as well as the
            // sign of state.
            if (pivot + state > pivot) {
                state ^= (pivot | v) ^ pivot & 0x395;
                pivot ^= v + pivot - (Integer.lowestOneBit(pivot) ^ pivot);
            } else {
                // pivot ^ pivot cancels, so lane grows by state >>> (v & 0x1F).
                lane += pivot ^ pivot ^ state >>> (v & 0x1F);
            }
            out[i] = Integer.rotateLeft(pivot, 18) ^ state ^ lane;
        }
        return out;
    }

    /**
     * The count is clamped to 0..64, so a negative count gives an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B91D;
        List<Long> out = new ArrayList<Long>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            // lane ^ (lane ^ i) cancels, so p is just the index i.
            int p = lane ^ (lane ^ i);
            int q = state - (seed * p - (619952413 + state));
            for (int k = 0; k < 2; k++) {
                int seedNow = seed;
                if ((q + seedNow) * 305 < q)
                    q -= (Integer.lowestOneBit(p) ^ q) + (p ^ p);
                else
                    q ^= (p >>> (seedNow & 0x1F)) - (Integer.highestOneBit(619952413) ^ q);
            }
            int r = Integer.rotateLeft(p, q & 0x1F) - Integer.rotateLeft(619952413, p & 0x1F);
            lane = r - (r - i + Integer.rotateLeft(r, seed & 0x1F));
            Integer.rotateLeft(q, 29);
            for (int k = 0; k < 4; k++)
                lane ^= Integer.rotateLeft(lane, 29);
            state = q ^ q - 619952413;
            // The low 32 bits of every value are always 619952413 & 0xFFFFFFFF, since the shifted
            // high part has zero low bits.
            out.add((long) (Integer.rotateLeft(619952413, 0xC) + lane ^ state) << 32 ^ 619952413 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * slot counts down from capped - 1 to 0 while i counts up.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int state = seed ^ count;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B922;
        int pivot = 0x24F3B922;
        List<Long> out = new ArrayList<Long>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            int slot = (capped - 1 - i);
            int[] taps = new int[2];
            pivot += pivot * lane + (seed + pivot);
            taps[0] = Integer.rotateLeft(pivot, state & 0x1F);
            taps[1] = seed + lane;
            for (int k = 0; k < 2; k++)
                pivot += (state << (pivot & 0x1F))
                        + ((taps[k] | pivot) ^ (pivot & 0x21C));
            // Parses as lane ^= (pivot - slot) ^ (pivot << (lane & 0x1F)).
            lane ^= pivot - slot ^ pivot << (lane & 0x1F);
            state -= lane >>> (lane & 0x1F) ^ (Integer.reverseBytes(state) ^ state);
            out.add((long) (Integer.rotateLeft(pivot, 28) - lane ^ state) << 32 ^ pivot & 0xFFFFFFFFL);
        }
        return out;
    }

    public List<Long> sequenceLongsAltTwo(int count) {
        int state = seed ^ count;
        int lane = Integer.reverse(state) ^ 0x24F3BA8C;
        int pivot = 0x24F3BA8C;
        List<Long> out = new ArrayList<Long>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            int slot = (capped - 1 - i);
            int p = state + (((seed | pivot) ^ pivot & 0x262) - Integer.rotateRight(state, state & 0x1F));
            for (int k = 0; k < 4; k++) {
                if (seed + p != lane)
                    pivot ^= p + slot;
                else
                    p -= pivot - k + (lane << (p & 0x1F));
            }
            // On the last step slot is 0, so the shift is 0, q becomes p ^ p = 0, and state is set
            // to 0 below.
            int q = p ^ p >>> (slot & 0x1F);
            // lowestOneBit(0) is 0, so a zero slot subtracts q ^ q, which is 0.
            state = q - (Integer.lowestOneBit(slot) ^ q);
            for (int k = 4; k > 0; k--) {
                pivot = Integer.reverse(pivot) ^ state;
                lane += (lane >> (k & 0x1F)) - (pivot + k) * 689;
            }
            pivot ^= seed + pivot;
            out.add((long) (Integer.rotateLeft(pivot, 9) - lane ^ state) << 32 ^ pivot & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Results depend only on seed and the number of elements processed, at most 32.
     */
    public long[] mixIntsCumulative(int[] values) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x24F3B7B0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // the element value does not enter the mix
            int value = values[i];
            for (int k = 0; k < 1; k++)
                if (lane >> (lane & 0x1F) <= lane)
                    lane -= state * lane;
                else
                    state ^= (lane * 619952048
                            - (lane + k)
                                    * 0x7B);
            // state + (619952048 - state) cancels to the constant, so the new state is 619952048 +
            // ((seed | lane) ^ (lane & 0xDE)).
            state = state + (619952048 - state) + ((seed | lane) ^ lane & 0xDE);
            lane = Integer.rotateRight(lane, state & 0x1F);
            // Subtracts rather than adds, so out[i] is the negated wrapping sum of the words for
            // elements 0 through i; each word's low half is always 619952048.
            acc -= (long) (Integer.rotateLeft(619952048, 0xE) + lane ^ state) << 32 ^ 619952048 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }
}
