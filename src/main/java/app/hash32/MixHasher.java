/*
 * Turns ints, strings, byte, long and double arrays, matrices and string maps into deterministic
 * 32- or 64-bit hashes, digests, scrambled copies, bucket maps, chunk lists and match indices.
 * Every method copies the public seed into locals, walks a capped part of its input (32 array
 * elements, 64 characters, or 16 rows by 16 columns) and folds each element into local
 * accumulators before deriving its result. No method assigns seed or any other field, so calls
 * share nothing but seed's current value and may run in any order. Null arrays, strings and maps
 * are treated as empty, and every returned map keeps insertion order.
 */
package app.hash32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash145.ArrayHasher;

/**
 * Deterministic integer mixing routines driven by {@code seed}. Inputs are
 * capped (32 elements, 64 characters or 16x16 cells) before they are mixed.
 */
public final class MixHasher {
    /**
     * Read by every method, often several times per call, so each result depends on the value seed
     * holds while that call runs.
     */
    public int seed = 364_522;
    public final long baseKey = 987_529_248L;

    /**
     * Groups up to the first 32 values into buckets numbered 0 to 15 and stores each value XORed
     * with the running mix rather than the value itself. Bucket keys appear in the order each
     * bucket is first used, and each list keeps input order. A null or empty array yields an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 987529638;
        int mix = reversed ^ 0x3adc81a6;
        // Elements past the 32nd are ignored and never appear in any bucket.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int[] parts = new int[2];
            // Only the low five bits of mix are used, keeping the shift and rotation distance in
            // 0..31.
            int shift = mix & 0x1f;
            state -= (mix << shift) - (state ^ acc);
            mix = mix + Integer.rotateLeft(state, shift) ^ (Integer.lowestOneBit(state) ^ acc);
            parts[0] = Integer.highestOneBit(mix) ^ state;
            parts[1] = state ^ state;
            // Folds both parts into acc; acc feeds the bucket choice and the next element's
            // update, so every earlier element influences where later ones land.
            for (int p = 0; p < 2; p++) {
                acc += Integer.bitCount(mix) ^ acc ^ (parts[p] ^ acc);
            }

            // Clearing the sign bit before % 16 keeps the key non-negative: a mixed value of -5 is
            // 0xfffffffb, masked to 0x7ffffffb, and 0x7ffffffb % 16 = 11.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 16;

            // Lists are created lazily on first use, so only buckets that actually receive a value
            // appear as keys.
            List<Integer> out = buckets.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(bucket, out);
            }

            // Stores the value masked with the current mix; getting the input back needs the same
            // seed and the same preceding elements to recompute mix.
            out.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long, reading each row from its last capped column
     * back to its first. Null rows are skipped without touching any accumulator, so a null row and
     * an absent row give the same result. A null or empty matrix returns the value packed from the
     * initial accumulators.
     */
    public long hashMatrix(int[][] m) {

        int state = seed;
        int acc = 987529787;
        int mix = Integer.reverseBytes(state) ^ 0x3adc823b;

        // Rows past the sixteenth are ignored; the column cap is applied to each row's own length
        // below.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {

            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            // Columns are read from last to first
            for (int c = 0; c < cols; c++) {

                // With cols capped, cols - 1 - c runs from cols - 1 down to 0; for a 20-element
                // row cols is 16, so elements 15 down to 0 are read and 16 to 19 never are.
                int v = row[cols - 1 - c];
                int current = seed;

                // Because & binds tighter than ^, this is ((acc | seed) ^ (acc & 0x1f5)) & 3;
                // values 2 and 3 both take the last arm.
                int branch = ((acc | current) ^ acc & 0x1f5) & 3;
                if (branch == 0) {
                    // Only this arm reads the element directly; in the other two arms v enters
                    // solely through its bit count below.
                    acc -= state * mix ^ (mix ^ v);
                } else if (branch == 1) {
                    mix += state * current;
                } else {
                    mix ^= (mix >>> (acc & 0x1f)) + (acc + state);
                }

                int rotated = Integer.rotateLeft(mix, current & 0x1f);
                int t = acc + (Integer.bitCount(v) ^ acc);

                acc = t - ((t ^ t) + (state + rotated) * 861);
                // Arithmetic shift by acc's low five bits, so a negative rotated spreads its sign
                // bit into the value XORed into state.
                state ^= rotated >> (acc & 0x1f);
                mix = (rotated + acc) * 899;
            }
        }

        // Packs the result as ((long) high << 32) ^ (acc & 0xffffffffL), where high is
        // rotateLeft(acc, 19) ^ state ^ mix; the mask stops acc's sign extension from overwriting
        // the high half.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of text under an extra key into an int; null text is hashed
     * as the empty string, whose result comes from key and seed alone.
     */
    public int hashString(String text, int key) {

        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 987529615;
        int spin = bits ^ 0x3adc818f;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {

            char c = text.charAt(i);
            // Each character picks its own shift from its low five bits; 'A' (65) gives 1.
            int shift = c & 0x1f;

            int rotated;
            // Chooses the update by a signed comparison of the rotated spin with acc; only the
            // first arm changes acc at this point.
            if (Integer.rotateRight(spin, shift) >= acc) {
                acc += (mix | spin) ^ mix & 0x23a;
                rotated = Integer.rotateLeft(mix, spin & 0x1f);
            } else {
                rotated = spin + spin + mix * mix;
            }

            int next = (acc ^ rotated) + ((c | mix) ^ mix & 0x394);
            // spin is changed only here and only by unsigned right shifts, so its set bits can
            // only fall away as characters are processed, and once it is zero it stays zero.
            spin >>>= shift;
            int low = Integer.lowestOneBit(spin) ^ spin;
            int current = seed;
            mix += low + (spin + current);
            acc = next - (current + mix);
        }

        // Evaluated as (rotateLeft(mix, 17) - spin) ^ acc, since subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(mix, 17) - spin ^ acc;
    }

    /**
     * Scans up to 32 values and returns the index of the last step at which the running value
     * (rotateLeft(mix, 27) ^ acc ^ spin) equals target, or -1 when no step matches or the array is
     * null or empty. Target also seeds acc, so one array can match at different positions for
     * different targets.
     */
    public int lastMatchIndex(int[] values, int target) {

        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 987529399;
        int spin = reversed ^ 0x3adc80b7;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches; each later match overwrites an earlier one, which is why
        // the last matching index is returned.
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {

            int v = values[idx];
            int shift = spin & 0x1f;
            int t = (mix ^ acc - mix) + acc + Integer.rotateLeft(acc, shift);

            // Precedence makes this (acc + v) & 3, selecting one of four updates.
            int branch = acc + v & 3;
            if (branch == 0) {
                t ^= t * t;
            } else if (branch == 1) {
                acc ^= spin >>> shift ^ (Integer.reverseBytes(seed) ^ spin);
            } else if (branch == 2) {
                acc -= (Integer.highestOneBit(spin) ^ acc) - (spin + v);
            } else {
                acc ^= (acc | spin) ^ acc & 0x38a;
            }

            acc = acc + ((spin ^ acc) + (Integer.reverse(spin) ^ acc)) + (spin + v - (t >> (seed & 0x1f)));
            mix = t + (t << (v & 0x1f) ^ spin + spin);

            // spin is assigned only before the loop, so it acts as a fixed mask derived from seed
            // and target in every comparison.
            if ((Integer.rotateLeft(mix, 27) ^ acc ^ spin) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Encodes up to 64 characters into a string with one output character per input character;
     * each output character depends on its input character and on all earlier ones through acc,
     * state and mix. Null text gives an empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 987530119;
        int mix = bits ^ 0x3adc8387;

        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char in = text.charAt(i);

            int x = mix + (acc ^ in);
            // Parsed as acc ^ ((acc - state) ^ (acc >>> (acc & 0x1f))), so the unsigned shift
            // distance comes from acc's own low five bits.
            int y = acc ^ (acc - state ^ acc >>> (acc & 0x1f));
            acc = y ^ Integer.rotateRight(y, state & 0x1f) + x * in;

            for (int t = 0; t < 3; t++) {

                // True only for the rare x where (x + x) * 603 wraps to exactly 12; otherwise each
                // of the three rounds updates acc instead of state.
                if ((x + x) * 603 == 12) {
                    state = (seed | x) ^ x & 0x27f;
                }
                else
                    acc += (acc >> (x & 0x1f)) - acc * state;
            }

            int z = x ^ (state ^ in) + ((acc | x) ^ acc & 0x3e5);

            // Compares wrapped ints, so this is not a plain acc > 0 test: with state =
            // Integer.MIN_VALUE and acc = 1, state - acc wraps to Integer.MAX_VALUE, which is not
            // below state, and the else arm runs.
            if (state - acc < state) {
                z += (Integer.lowestOneBit(state) ^ acc) + (seed + z) * 85;
                state = ((z | in) ^ z & 0x79) + (state + z) * 711;
            } else {
                acc -= Integer.rotateLeft(z, acc & 0x1f);
            }

            // w removes the character code from z before it feeds the next mix.
            int w = z - in;
            mix = (z + seed) * 735 + w;

            // Map to the printable range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scans up to 32 values and returns the index of the last step at which (rotateLeft(mix, 14) +
     * spin) ^ acc equals target, or -1 when none does or the array is null or empty.
     */
    public int lastMatchRotated(int[] values, int target) {

        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int mix = 987530191;
        int spin = reversed ^ 0x3adc83cf;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {

            int v = values[idx];
            int t = acc * mix ^ (mix + spin) * 783;
            int u = spin - ((spin + v) * 763 - Integer.rotateRight(spin, mix & 0x1f));
            int w = u + Integer.rotateLeft(u, t & 0x1f);

            // mix does not change inside this loop, so the three rounds add 3 * mix * mix to t
            // with wraparound.
            for (int r = 0; r < 3; r++) {
                t += mix * mix;
            }

            spin = w ^ (seed ^ w) - (t ^ mix);
            acc = t ^ (Integer.reverseBytes(mix) ^ spin);

            // Parsed as (seed + mix) & 3; values 2 and 3 share the last arm and are told apart by
            // the conditional inside it.
            int branch = seed + mix & 3;
            if (branch == 0) {
                mix ^= v ^ acc;
            } else if (branch == 1) {
                mix -= mix + acc ^ mix - acc;
            } else {
                // For branch 3 acc gains spin + acc, doubling acc and adding spin; for branch 2 it
                // gains (spin << (acc & 0x1f)) ^ (reverse(acc) ^ mix).
                acc += branch != 2 ? spin + acc : spin << (acc & 0x1f) ^ (Integer.reverse(acc) ^ mix);
            }

            // Evaluated as (rotateLeft(mix, 14) + spin) ^ acc, since + binds before ^.
            if ((Integer.rotateLeft(mix, 14) + spin ^ acc) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f
     * taken from the running state. Because the suffix depends on state built from all earlier
     * elements, equal strings at different positions can land under different keys. Each count is
     * the number of elements that produced that key.
     */
    public Map<String, Integer> countStrings(String[] arr) {

        int state = seed;
        int acc = 987529294;
        int mix = Integer.reverseBytes(state) ^ 0x3adc804e;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {

            String item = arr[i];
            // Null elements hash as 0 and are keyed as the empty string plus the suffix.
            int h = (item == null) ? 0 : item.hashCode();

            int t = mix - (mix * acc ^ (Integer.lowestOneBit(h) ^ state));
            Integer.bitCount(h);

            for (int r = 0; r < 2; r++) {
                acc -= t ^ t ^ (seed ^ t);
            }

            // Squares acc with wraparound and adds a rotation whose distance comes from state's
            // low five bits.
            acc = acc * acc + Integer.rotateRight(acc, state & 0x1f);

            // Compares seed * state with acc after wraparound; only the else arm changes state.
            if (seed * state < acc) {
                Integer.bitCount(h);
            } else {
                state -= acc + acc ^ acc - state;
            }

            mix = (acc + state) * 277;

            // trim removes leading and trailing whitespace, and & 0x1f keeps the suffix in 0..1f.
            // Different inputs can share a key: "a" with suffix 1f and "a1" with suffix f both
            // give "a1f".
            String k = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x1f);

            Integer v = out.get(k);
            // Starts a new key at 1 and increments an existing one; an existing key keeps its
            // first-seen position.
            out.put(k, (v == null) ? 1 : (v + 1));
        }

        return out;
    }

    /**
     * Returns a new array holding a scrambled copy of the first 32 bytes under mask and seed; a
     * null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {

        int acc = mask ^ seed;
        int mix = 987529565;
        int spin = Integer.reverseBytes(acc) ^ 0x3adc815d;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {

            // data[i] is a signed byte, so 0x80 through 0xff enter the arithmetic as -128 through
            // -1.
            int t = mix - (spin - data[i] - Integer.rotateRight(mix, acc & 0x1f));
            // acc carries across iterations, so each output byte depends on every earlier input
            // byte as well as its own.
            acc ^= (t ^ acc) - (t - spin);

            for (int r = 0; r < 2; r++) {
                t ^= spin - t ^ t - acc;
            }

            mix = t ^ t + t + (t - t);
            // The cast keeps only the low eight bits of (rotateLeft(mix, 6) + spin) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(mix, 6) + spin ^ acc);
        }

        return out;
    }

    /**
     * Derives one int per input element (up to 32) and returns them sorted, ascending unless
     * descending is true; after the sort an output position no longer corresponds to an input
     * position.
     */
    public int[] sortedDigest(int[] values, boolean descending) {

        int state = seed;
        int acc = 987530193;
        int mix = Integer.bitCount(state) ^ 0x3adc83d1;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {

            int v = values[i];
            // Parsed as (state | mix) ^ (mix & 0x26a) ^ (mix << (v & 0x1f)), so the element's low
            // five bits choose the shift.
            int t = (state | mix) ^ mix & 0x26a ^ mix << (v & 0x1f);
            int u = acc - v;

            for (int r = 0; r < 2; r++) {
                acc ^= seed ^ t;
            }

            // The element enters mix directly here, scaled by 631, and through u scaled by 881.
            mix = t + ((t + v) * 631 - (u - (u + v) + v) * 881);
            state = acc ^ acc;
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }

        // Selection sort
        for (int i = 0; i < limit; i++) {
            // Each pass finds the extreme entry of the unsorted tail and swaps it into position i,
            // at most 32 entries, so at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Signed comparison, so in ascending order negative digests come before positive
                // ones.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Mixes one int with seed into another in a fixed number of steps; the same value and seed
     * always give the same result.
     */
    public int mixInt(int value) {

        int t = Integer.reverse(seed ^ value) ^ 0x3adc839a;
        int state = seed;
        int base = t - 987530138 * state;
        int shifted = base << (value & 0x1f);
        // Parsed as base ^ (987530138 + value + 987530138 * state), since + binds tighter than ^.
        int x = base ^ 987530138 + value + 987530138 * state;
        int y = shifted ^ Integer.rotateLeft(shifted, state & 0x1f) + (value ^ 0x3adc839a);
        int z = 987530138 + (Integer.reverse(x) ^ x);

        // Runs exactly once with round = 1, so the test below compares y >>> (z & 0x1f) with 0.
        for (int round = 1; round > 0; round--) {
            // True whenever the shifted y is nonzero: y = 8 with z & 0x1f = 3 gives 1 and takes
            // the first arm, while a shift of 4 gives 0 and takes the second.
            if (y >>> (z & 0x1f) != round - 1) {
                z -= ((seed | y) ^ y & 0x3cf) + (x + z) * 5;
            } else {
                y += Integer.rotateRight(z, y & 0x1f);
            }
        }

        // Evaluated as y ^ (rotateLeft(z, 3) + x).
        return y ^ Integer.rotateLeft(z, 3) + x;
    }

    /**
     * Scans up to 32 values and returns the index of the last step at which (rotateLeft(mix, 3) -
     * spin) ^ acc equals target, or -1 when none does or the array is null or empty.
     */
    public int lastMatchShifted(int[] values, int target) {

        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 987529388;
        int spin = reversed ^ 0x3adc80ac;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {

            int v = values[idx];
            int t = acc - Integer.rotateLeft(mix, acc & 0x1f);
            // mix is updated before the element is used, so even the first step works with a
            // changed mix.
            mix += (spin ^ mix) + (spin + spin);

            // Four rounds, round = 3 down to 0; each compares (mix + round) * 485 with spin as
            // signed ints and adds one of two terms to t.
            for (int round = 3; round >= 0; round--) {
                t += (mix + round) * 485 >= spin ? mix - spin ^ t >> (spin & 0x1f) : Integer.highestOneBit(seed) ^ t;
            }

            acc = t - (spin - v ^ (mix ^ t));
            // Parsed as spin ^= (v + mix) ^ (spin + acc).
            spin ^= v + mix ^ spin + acc;

            if ((Integer.rotateLeft(mix, 3) - spin ^ acc) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Derives up to 32 ints and returns them selection-sorted, ascending unless descending is
     * true. Each digest comes from rounds of conditional updates whose arms depend on acc and
     * state, so earlier elements steer which path later elements take.
     */
    public int[] sortedDigestMixed(int[] values, boolean descending) {

        int state = seed;
        int acc = 987529538;
        int mix = Integer.bitCount(state) ^ 0x3adc8142;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {

            int v = values[i];
            acc += (seed ^ mix) - (mix + v) * 417;
            int t = state - (mix ^ acc);
            int u = mix + (t + acc);

            for (int round = 0; round < 2; round++) {
                // lowestOneBit(acc) ^ acc clears acc's lowest set bit before a signed comparison
                // with 20: acc = 24 (binary 11000) becomes 16 and takes the else arm, and any
                // negative acc also takes the else arm.
                if ((Integer.lowestOneBit(acc) ^ acc) > 20) {
                    t = t * u ^ ((seed | acc) ^ acc & 0x168);
                } else {
                    acc -= Integer.highestOneBit(u) ^ acc;
                }
            }

            int w = Integer.reverse(acc) ^ acc;
            state = Integer.rotateRight(acc, t & 0x1f) ^ w;

            for (int round = 1; round >= 0; round--) {
                // Two rounds, round = 1 then 0, comparing reverseBytes(state) ^ u with the round
                // number as signed ints.
                if ((Integer.reverseBytes(state) ^ u) <= round) {
                    state -= (seed | acc) ^ acc & 0xff;
                } else {
                    acc = Integer.rotateRight(acc, u & 0x1f) - ((acc | state) ^ state & 0x22);
                }
            }

            int s = v + acc;
            // Parsed as (s * 387) ^ (s * 435).
            mix = s * 387 ^ s * 435;
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }

        // Selection sort
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last step at which (rotateLeft(mix, 1) -
     * spin) ^ acc equals target, or -1 when none does or the array is null or empty.
     */
    public int lastMatchFolded(int[] values, int target) {

        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int mix = 987529577;
        int spin = reversed ^ 0x3adc8169;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {

            int v = values[idx];
            int t = spin - (acc + acc);
            int u = t + mix;
            acc -= u - (acc + mix);

            int delta;
            // Since u = t + mix, u <= t holds when mix is negative and the sum does not wrap, or
            // when the sum wraps; t = 10 and mix = -3 give u = 7 and take the first arm.
            if (u <= t) {
                acc ^= acc * v;
                // Parsed as (v | mix) ^ (mix & 0x12c).
                delta = (v | mix) ^ mix & 0x12c;
            } else {
                delta = t * acc + (acc >> (mix & 0x1f));
            }

            spin = t + delta;
            mix = mix & 0x236 ^ (mix | mix) ^ (Integer.lowestOneBit(acc) ^ mix);

            if ((Integer.rotateLeft(mix, 1) - spin ^ acc) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, reading each row from its last capped column
     * backward and skipping null rows; the high half is (rotateLeft(acc, 31) + mix) ^ state and
     * the low half is acc.
     */
    public long hashMatrixWide(int[][] x) {

        int state = seed;
        int acc = 987529845;
        int mix = Integer.bitCount(state) ^ 0x3adc8275;

        int rows = (x == null) ? 0 : Math.min(x.length, 16);

        for (int i = 0; i < rows; i++) {

            if (x[i] == null) continue;

            int c = Math.min(x[i].length, 16);

            for (int j = 0; j < c; j++) {

                // c - 1 - j walks the capped row from its last element to its first.
                int v = x[i][c - 1 - j];

                // Arithmetic shift of mix by its own low five bits, minus state XORed with mix's
                // highest set bit.
                int t = (mix >> (mix & 0x1f)) - (state ^ Integer.highestOneBit(mix));
                state = t + t ^ t;
                acc = (acc ^ (acc ^ v ^ Integer.rotateLeft(mix, state & 0x1f)))
                        + ((mix + state) * 383 - (Integer.lowestOneBit(v) ^ state));

                for (int r = 0; r < 3; r++) {
                    // Compares (mix + acc) * 583 with mix after wraparound; only the else arm
                    // changes state, and because r grows each round it subtracts a different
                    // amount each time.
                    if ((mix + acc) * 583 > mix) {
                        mix ^= mix - mix;
                    } else {
                        state -= (acc + r) * 719;
                    }
                }

                mix -= mix ^ state;
            }
        }

        // Same packing as the other matrix hashes: high word shifted left 32, XORed with acc
        // masked to its unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the arguments and seed, runs Euclid's algorithm on them and
     * returns their greatest common divisor XORed with mixed values. The longs are |first| + (z &
     * 0xff) + 1 and |second| + (mix & 0xff) + 1.
     */
    public long gcdMix(int first, int second) {

        int acc = first ^ second ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 987529736;
        int spin = reversed ^ 0x3adc8208;

        for (int r = 0; r < 2; r++) {
            // Wrapped comparison: for a positive spin it is true unless acc - spin overflows.
            if (acc - spin < acc) {
                spin -= mix ^ acc ^ (acc ^ acc);
            } else {
                mix ^= (Integer.highestOneBit(seed) ^ acc) + spin * r;
            }
        }

        int t = (spin ^ ((mix | spin) ^ mix & 0x363)) - first;
        int u = acc - Integer.rotateRight(mix, acc & 0x1f);
        int w;
        if (((u | first) ^ u & 0x3bf) != mix) {
            u += t ^ mix;
            w = t << (u & 0x1f) ^ t >>> (t & 0x1f);
        } else {
            w = mix + u + (t << (t & 0x1f));
        }

        int x = u ^ w;
        int y = t ^ (mix ^ x ^ mix - mix);
        int z = x + Integer.rotateLeft(x, y & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648
        // where int abs would stay negative. Adding at least 1 makes both operands positive, so
        // the first division below never has a zero divisor.
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Each step turns (left, right) into (right, left % right) and stops once the new left
            // is zero, returning the previous left: 12 and 18 go (12, 18), (18, 12), (12, 6), (6,
            // 0), returning 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // sets all 32 high bits of the result.
                return previous ^ (z ^ Integer.rotateLeft(mix, 11) ^ y);
            }
            right = previous % left;
        }
    }

    /**
     * Encodes up to the first 64 characters, processed from last to first, into a string with one
     * output character per input character, each from 32 to 95. The first output character
     * therefore corresponds to the last character read.
     */
    public String encodeReversed(String text) {

        int state = seed;
        int acc = 987530134;
        int mix = Integer.bitCount(state) ^ 0x3adc8396;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            // For a 70-character text limit is 64, so characters 63 down to 0 are read and 64 to
            // 69 are ignored.
            char c = text.charAt(limit - 1 - i);
            int t = mix - (acc + state ^ mix * c);
            // Parsed as (acc + acc) & 3; branch 0 uses t * c, branch 1 the XOR arm, and any other
            // value subtracts acc shifted left by its own low five bits.
            int branch = acc + acc & 3;
            int u = (branch != 0
                    ? branch != 1 ? t - (acc << (acc & 0x1f)) : t ^ ((state | t) ^ state & 0x3c4)
                    : t * c) ^ (state ^ acc);

            state ^= (seed ^ acc) - (state + u) * 305;

            // Compares bitCount(u) ^ u with state as signed ints.
            if ((Integer.bitCount(u) ^ u) < state) {
                mix = u + ((state ^ acc) - ((u | acc) ^ u & 0x23a));
                state ^= Integer.rotateLeft(state, c & 0x1f);
            } else {
                mix = u - state * state;
            }

            // acc changes only by this rotation; with seed 364522 the distance is 10 bits, so
            // after 16 characters acc has rotated 160 bits, a multiple of 32, and is back to its
            // starting value.
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns a scrambled copy of up to the first 32 bytes under mask and seed; a null input gives
     * an empty array.
     */
    public byte[] scrambleBytesRotated(byte[] data, int mask) {

        int acc = mask ^ seed;
        int mix = 987529705;
        int spin = Integer.reverse(acc) ^ 0x3adc81e9;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {

            byte b = data[i];
            Integer.rotateLeft(acc, seed & 0x1f);

            for (int r = 0; r < 2; r++) {
                // Two rounds, each adding bitCount(spin) ^ mix to spin.
                spin += Integer.bitCount(spin) ^ mix;
            }

            int t = mix - (Integer.bitCount(seed) ^ spin);
            // The byte's low five bits choose the shift; b is signed, but & 0x1f still gives
            // 0..31, e.g. byte -1 gives 31.
            acc ^= t << (b & 0x1f);
            // Parsed as (acc | t) ^ (acc & 0xe7) ^ rotateLeft(acc, t & 0x1f).
            spin ^= (acc | t) ^ acc & 0xe7 ^ Integer.rotateLeft(acc, t & 0x1f);
            mix = t + (acc + acc + (spin ^ t));
            out[i] = (byte) (Integer.rotateLeft(mix, 17) + spin ^ acc);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters of text under key into an int, choosing per character among
     * several updates by (acc * acc) & 3; null text is hashed as the empty string.
     */
    public int hashStringBranched(String text, int key) {

        int acc = key ^ seed;
        int mix = Integer.bitCount(acc) ^ 0x3adc8338;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {

            char c = text.charAt(i);
            int t = mix - (mix - 987530040 ^ acc * mix);
            int u = t + (t ^ c ^ 987530040 - acc);
            int shift = c & 0x1f;
            mix = u + (Integer.rotateLeft(u, shift) - (987530040 + acc) * 157);

            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // Branch 1 multiplies mix by the character code, so the character value scales
                    // mix directly.
                    mix = mix * c + (mix ^ 0x3adc8338);
                } else if (branch == 2) {
                    mix ^= Integer.rotateLeft(acc, acc & 0x1f);
                } else if (branch != 3) {
                    acc ^= (acc ^ mix) + (c + acc) * 503;
                } else {
                    acc ^= Integer.lowestOneBit(mix) ^ acc;
                }
            } else {
                // Branch 0 folds the character code, offset by 987530040 and scaled by 565, into
                // acc.
                acc ^= (c + 987530040) * 565;
            }

            int[] parts = new int[2];
            // Bits shifted past bit 31 are lost; a shift of 0, from a character whose low five
            // bits are zero, leaves the constant unchanged.
            int shifted = 987530040 << shift;
            acc -= Integer.rotateRight(acc, shift) ^ shifted;
            parts[0] = Integer.reverse(acc) ^ 0x3adc8338;
            parts[1] = shifted;

            for (int p = 0; p < 2; p++) {
                mix += parts[p] ^ acc;
            }
        }

        // The first term is constant, so for empty text the result is a fixed mask XORed over acc
        // = key ^ seed and the initial mix.
        return Integer.rotateLeft(987530040, 16) ^ acc ^ mix;
    }

    /**
     * Mixes one int with seed, choosing between two formulas by comparing derived values; the same
     * value and seed always give the same result.
     */
    public int mixIntShifted(int value) {

        int acc = seed ^ value;
        int mix = Integer.bitCount(acc) ^ 0x3adc8295;
        int t = 987529877 + (acc + mix) * 339;
        int shift = value & 0x1f;
        // Arithmetic shift by value's low five bits, so a negative t stays negative.
        int u = t >> shift;
        int w = acc - u + Integer.rotateRight(mix, seed & 0x1f);
        int state = seed;
        int x = mix - (mix * state + (mix - w));

        int y;
        // Signed comparison; only the first arm also changes t, which feeds the returned
        // rotateLeft(t, 14).
        if (u >= w) {
            y = x - w + (w ^ t);
            t -= state + y;
        } else {
            y = x - ((Integer.bitCount(state) ^ x) + (x >> shift));
        }

        // Evaluated as (rotateLeft(t, 14) + y) ^ w.
        return Integer.rotateLeft(t, 14) + y ^ w;
    }

    /**
     * Encodes up to 64 characters from last to first into one output character per input
     * character, each from 32 to 95; null text gives an empty string.
     */
    public String encodeReversedRounds(String text) {

        int state = seed;
        int acc = 987529902;
        int mix = Integer.reverseBytes(state) ^ 0x3adc82ae;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char c = text.charAt(limit - 1 - i);
            int shift = mix & 0x1f;
            // Parsed as state ^= (mix | acc) ^ (mix & 0x285) ^ (state << shift).
            state ^= (mix | acc) ^ mix & 0x285 ^ state << shift;
            int t = acc + Integer.rotateLeft(state, shift);
            // Here the character enters only through its bit count; its full code enters through
            // state ^ c in the loop below.
            acc = t + ((mix + t) * 365 ^ (Integer.bitCount(c) ^ mix));

            // state and c do not change inside the loop, so mix ends as 2 * (state ^ c), while acc
            // is updated in every round.
            for (int r = 0; r < 3; r++) {
                int u = state ^ c;
                mix = u + u;
                acc += Integer.bitCount(acc) ^ acc;
            }

            out.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Turns up to 32 ints into running totals of mixed 64-bit values: out[i] is the sum of the
     * first i + 1 mixed longs, with long overflow wrapping.
     */
    public long[] runningSums(int[] values) {

        int state = seed;
        int acc = 987529967;
        int mix = Integer.reverse(state) ^ 0x3adc82ef;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {

            int v = values[i];
            int t = mix - (acc ^ acc ^ acc + state);
            int u = t ^ acc * acc;
            mix = u + (Integer.rotateLeft(state ^ (t + state) * 871, seed & 0x1f) ^ ((u | u) ^ u & 0x3de));
            state = acc - mix;

            // Parsed as (acc >>> (acc & 0x1f)) & 3.
            int branch = acc >>> (acc & 0x1f) & 3;
            if (branch == 0) {
                mix = (Integer.reverseBytes(mix) ^ state) - (Integer.lowestOneBit(seed) ^ state);
            } else if (branch == 1) {
                state -= mix * state ^ Integer.rotateLeft(mix, v & 0x1f);
            } else if (branch == 2) {
                acc = Integer.rotateRight(mix, mix & 0x1f) + ((state | v) ^ state & 0xba);
            } else {
                mix ^= (state + v) * 41;
            }

            // Four rounds comparing state + seed with mix; each arm changes mix or acc, so the
            // outcome can switch between rounds.
            for (int r = 0; r < 4; r++) {
                int current = seed;
                if (state + current > mix) {
                    mix ^= (state + v) * 201 - Integer.rotateRight(acc, v & 0x1f);
                } else {
                    acc = Integer.rotateRight(acc, current & 0x1f) + (mix - state);
                }
            }

            // Adds the packed long, high half rotateLeft(acc, 1) ^ state ^ mix and low half acc,
            // to the running total.
            total += (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // Stores the cumulative value, so out is a prefix sum: mixed longs 5, 7, 2 would give
            // 5, 12, 14.
            out[i] = total;
        }

        return out;
    }

    /**
     * Copies each entry of props into a new insertion-ordered map keyed by prefix, the key text
     * and a hex suffix derived from the key's hash and running state. Keys and values pass through
     * String.valueOf, so null becomes "null". Null props gives an empty map and a null prefix acts
     * as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> props, String prefix) {

        int state = seed;
        Integer.reverseBytes(state);

        Map<String, String> out = new LinkedHashMap<>();
        if (props == null) return out;

        if (prefix == null) prefix = "";

        int acc = 987530139;

        // Follows props' own iteration order, and state carries over between entries, so a key's
        // suffix depends on the keys before it; if two entries produce the same new key, the later
        // value replaces the earlier one.
        for (Map.Entry<String, String> e : props.entrySet()) {

            String key = String.valueOf(e.getKey());
            int kHash = key.hashCode();
            int shift = kHash & 0x1f;

            int t = acc + ((state + kHash) * 15 + Integer.rotateRight(state, shift));
            int rotated = Integer.rotateLeft(t, shift);

            // Parsed as (rotated * kHash) & 3.
            int branch = rotated * kHash & 3;
            if (branch != 0) {
                if (branch == 1) {
                    rotated -= (rotated + state) * 905;
                } else if (branch == 2) {
                    int tShift = t & 0x1f;
                    rotated ^= (t >>> tShift) + (state >> tShift);
                } else if (branch != 3) {
                    rotated = rotated >>> shift ^ seed * t;
                } else {
                    state -= Integer.rotateRight(t, seed & 0x1f);
                }
            } else {
                state -= (rotated ^ t) + (state - rotated);
            }

            // Parsed as state ^= rotateLeft(state, state & 0x1f) ^ (state * state).
            state ^= Integer.rotateLeft(state, state & 0x1f) ^ state * state;
            int current = seed;
            acc = t ^ t << (current & 0x1f);

            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix has one to eight characters; -1 becomes ffffffff.
            out.put(prefix + key
                    + Integer.toHexString(Integer.rotateLeft(acc, 29) + ((current + acc) * 145 - (kHash ^ rotated)) ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Groups up to the first 32 values, processed from last to first, into buckets 0 to 11 and
     * stores each value XORed with the running mix.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {

        int state = seed;
        int acc = 987529267;
        int mix = Integer.reverse(state) ^ 0x3adc8033;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {

            // Reads positions limit - 1 down to 0, so within each bucket values appear in reverse
            // input order.
            int v = values[limit - 1 - i];

            // Picks an update from (bitCount(v) ^ state) & 3; arrow cases do not fall through.
            switch ((Integer.bitCount(v) ^ state) & 3) {

                case 0 -> mix += state;
                case 1 -> acc ^= acc * v + (Integer.reverseBytes(v) ^ mix);
                case 2 -> acc += Integer.reverse(state) ^ acc;
                default -> mix += mix - v;
            }

            int t = acc + mix;
            int u = t * 635 + t;

            // Parsed as state += (seed * mix) ^ (state >> (state & 0x1f)).
            state += seed * mix ^ state >> (state & 0x1f);
            mix = (mix | state) ^ state & 0x1ad;
            acc = u - (mix + mix);

            // Clearing the sign bit before % 12 keeps keys in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 12;

            List<Integer> out = buckets.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(bucket, out);
            }

            out.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Mixes two ints with seed into one; the arguments are not interchangeable, since first is
     * also subtracted in the loop and in x while second enters only through acc.
     */
    public int mixPair(int first, int second) {

        int acc = second ^ first ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x3adc83ee;

        // Four rounds, each subtracting first from mix and then a rotated constant plus an acc
        // term.
        for (int r = 0; r < 4; r++) {
            int t = mix - first;
            mix = t - (Integer.rotateRight(987530222, t & 0x1f) + ((acc | t) ^ acc & 0x368));
        }

        int u = mix + (mix - mix + (Integer.reverse(mix) ^ acc));
        int w = u - ((u << (seed & 0x1f)) + (987530222 + acc) * 677);
        int x = acc - first ^ 0x3adc83ee;

        // Parsed as (x - first) ^ rotateLeft(x, 29) ^ ((w & 0x209) ^ w).
        return x - first ^ Integer.rotateLeft(x, 29) ^ (w & 0x209 ^ (w | w));
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into chunks; each character
     * joins the current chunk and a chunk closes whenever bit 1 of the mixed value is clear.
     * Joining the chunks gives the capped text reversed, and empty or null text gives an empty
     * list.
     */
    public List<String> splitReversed(String text) {

        int state = seed;
        int acc = 987529750;
        int mix = Integer.reverse(state) ^ 0x3adc8216;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char in = text.charAt(limit - 1 - i);

            Integer.rotateRight(mix, state & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);

            // Four rounds of acc -= (state | acc) ^ (state & 0x9e).
            for (int r = 0; r < 4; r++) {
                acc -= (state | acc) ^ state & 0x9e;
            }

            int t = state >> (mix & 0x1f);
            state -= Integer.rotateLeft(acc, seed & 0x1f) - (acc + in);
            mix = (t + acc) * 737;

            current.append(in);

            // Tests bit 1 of (rotateLeft(acc, 26) + mix) ^ state; a clear bit closes the chunk
            // after this character, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk so no character is dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Maps each of up to 32 ints to a derived int at the same position, without sorting; each
     * result also depends on all earlier elements.
     */
    public int[] transformValues(int[] values) {

        int state = seed;
        int acc = 987529260;
        int mix = Integer.bitCount(state) ^ 0x3adc802c;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {

            int v = values[i];
            int t = state ^ (Integer.reverseBytes(acc) ^ mix);
            // Parsed as (t >>> (mix & 0x1f)) ^ (t >> (t & 0x1f)), one unsigned and one signed
            // shift.
            int u = t >>> (mix & 0x1f) ^ t >> (t & 0x1f);
            acc += Integer.rotateRight(u, u & 0x1f) ^ ((acc | v) ^ acc & 0x127);
            int w = t ^ (u ^ acc ^ (Integer.reverse(u) ^ u));

            for (int r = 0; r < 3; r++) {
                // The first arm changes u and the second w, and either change alters the values
                // tested in the next round.
                if (u + u != acc) {
                    u = u + w + (seed + w);
                } else {
                    w -= (u + acc) * 813 + (w << (u & 0x1f));
                }
            }

            int x = w >>> (acc & 0x1f);
            mix = u + ((v + w) * 757 + x);
            // Parsed as w ^ (((mix | w) ^ (mix & 0x37f)) - x).
            state = w ^ ((mix | w) ^ mix & 0x37f) - x;
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Splits up to the first 64 characters, in order, into chunks that close whenever bit 0 of the
     * mixed value is clear; joining the chunks gives the capped text, and null or empty text gives
     * an empty list.
     */
    public List<String> splitForward(String text) {

        int state = seed;
        int acc = 987529471;
        int mix = Integer.reverse(state) ^ 0x3adc80ff;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char in = text.charAt(i);
            int current = seed;

            int t = mix - current + (state - (state - acc - (acc - mix)) ^ acc);
            state = t - (t + t) * 475;
            // reverseBytes widens the char to int, moving its two bytes into the upper half with
            // the low byte on top before the XOR.
            acc += ((mix | current) ^ mix & 0x2d3) - (mix ^ Integer.reverseBytes(in));

            // Three rounds that shift state into mix and then update state; the last round's
            // values are the ones kept.
            for (int r = 0; r < 3; r++) {
                mix = state << (acc & 0x1f);
                state -= state + state;
            }

            for (int r = 0; r < 2; r++) {
                acc += (acc | mix) ^ acc & 0x41;
            }

            chunk.append(in);

            // Bit 0 decides the boundary; a clear bit closes the chunk after the current
            // character.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, with
     * acc derived from the value's bits and earlier elements. NaN inputs stay NaN and infinite
     * inputs stay infinite.
     */
    public double[] scaleDoubles(double[] values) {

        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3adc83ca;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {

            // Keeps only the low 32 bits of the IEEE bit pattern, so doubles differing only in
            // sign, exponent or upper mantissa bits give the same bits; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc = acc + (Integer.bitCount(state) ^ 0x3adc83ca) ^ seed;

            int t;
            // 987530186 - 1 is odd, so state * 987530186 equals state only when state is 0.
            if (state * 987530186 != state) {
                t = state - (Integer.bitCount(bits) ^ acc ^ 987530186 + bits);
                acc -= acc - t + (acc << 10);
            } else {
                t = state - (acc * 987530186 - (acc - bits));
            }

            int current = seed;
            int u = t - (current ^ t ^ (acc + current) * 199);

            for (int r = 0; r < 3; r++) {
                // Holds only for particular seed values; otherwise each of the three rounds adds
                // (acc | u) ^ (acc & 0x99) to u.
                if ((seed + 987530186) * 755 == 19) {
                    u ^= Integer.rotateLeft(u, 10) + Integer.rotateLeft(acc, 10);
                } else {
                    u += (acc | u) ^ acc & 0x99;
                }
            }

            state = u + Integer.rotateRight(acc, u & 0x1f);
            // The factor lies in 1..128 and the divisor is at least 1: an input of 2.0 with factor
            // 3 and acc = 5 gives 2.0 * 3 / 6 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(987530186, 5) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Groups up to 32 values, processed from last to first, into buckets 0 to 14 and stores each
     * value XORed with the running mix.
     */
    public Map<Integer, List<Integer>> bucketShifted(int[] values) {

        int state = seed;
        int acc = 987529780;
        int mix = Integer.reverseBytes(state) ^ 0x3adc8234;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {

            int v = values[limit - 1 - i];

            int t = acc - mix * mix;
            mix -= Integer.rotateLeft(state, seed & 0x1f);
            state ^= (state + mix) * 107 + (state - seed);

            // Compares bitCount(mix) ^ mix with t as signed ints; only the else arm reads the
            // element, lowering t by v.
            if ((Integer.bitCount(mix) ^ mix) <= t) {
                int current = seed;
                // Both shifts use seed's low five bits; with seed 364522 that is 10, so u = (t <<
                // 10) + (t >>> 10).
                int u = (t << (current & 0x1f)) + (t >>> (current & 0x1f));
                state = u + ((mix ^ t) + (u >> (t & 0x1f)));
            } else {
                t = t - v + (mix >>> (seed & 0x1f));
            }

            acc = t - ((Integer.reverseBytes(state) ^ state) - seed * t);

            // Clearing the sign bit before % 15 keeps keys in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Returns a scrambled copy of up to the first 32 bytes under mask and seed; a null input gives
     * an empty array.
     */
    public byte[] scrambleBytesBranched(byte[] data, int mask) {

        int acc = mask ^ seed;
        int mix = 987529580;
        int spin = Integer.reverseBytes(acc) ^ 0x3adc816c;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {

            byte b = data[i];
            int current = seed;

            // (spin + seed) & 3 picks one of three updates, with 2 and 3 sharing the last arm;
            // only branch 0 reads the byte, setting acc to its signed value.
            int branch = spin + current & 3;
            if (branch == 0) {
                acc -= acc - b;
            } else if (branch == 1) {
                mix -= Integer.lowestOneBit(current) ^ acc ^ (seed + mix) * 217;
            } else {
                mix += (acc | acc) ^ acc & 0x1d3 ^ (acc ^ mix);
            }

            int t = acc - (spin ^ spin ^ spin - spin);
            spin ^= Integer.bitCount(seed) ^ spin ^ (Integer.reverse(seed) ^ spin);
            mix -= spin * spin ^ t - mix;
            acc = t - mix * t;
            // The cast keeps the low eight bits of (rotateLeft(mix, 26) + spin) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(mix, 26) + spin ^ acc);
        }

        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, with
     * acc carried across elements.
     */
    public double[] scaleDoublesRotated(double[] values) {

        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3adc82bb;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {

            // Low 32 bits of the bit pattern; only their low five bits are used below, as a
            // rotation distance.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + (state - 987529915);
            state = Integer.rotateLeft(t, bits & 0x1f) + (t >> (seed & 0x1f))
                    - ((Integer.bitCount(987529915) ^ acc) + (Integer.bitCount(acc) ^ 0x3adc82bb));

            for (int r = 0; r < 2; r++) {
                state += (state + acc) * 873;
                // Subtracting -1339394919 adds 1339394919 to acc each round, wrapping on overflow.
                acc -= -1339394919;
            }

            acc ^= state - 987529915 ^ 987529915 - acc;
            // Factor ((rotateLeft(987529915, 22) + acc) ^ state) & 0x7f plus 1, over |acc| + 1
            // taken after widening so Integer.MIN_VALUE stays positive.
            out[i] = values[i] * (((Integer.rotateLeft(987529915, 22) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Produces up to 32 running totals of mixed longs; each element contributes only its low five
     * bits, as the rotation distance for state.
     */
    public long[] runningSumsRotated(int[] values) {

        int state = seed;
        int acc = 0x3adc83e2 ^ Integer.reverseBytes(state);

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {

            int rotated = Integer.rotateRight(state, values[i] & 0x1f);
            acc = state - acc ^ Integer.rotateRight(state, rotated & 0x1f);

            // state and rotated are fixed inside the loop, so the four rounds only evolve acc.
            for (int r = 0; r < 4; r++) {
                int t = acc + (state * rotated ^ (acc + state) * 159);
                acc = t ^ (Integer.reverse(seed) ^ t ^ Integer.rotateLeft(t, state & 0x1f));
            }

            state = (rotated + rotated) * 663 - (state ^ Integer.reverseBytes(rotated));
            // Adds the packed long, high half rotateLeft(rotated, 18) ^ state ^ acc and low half
            // rotated, with wrapping long arithmetic.
            total += (long) (Integer.rotateLeft(rotated, 18) ^ state ^ acc) << 32 ^ rotated & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Copies each entry of props into a new insertion-ordered map under prefix, key text and an
     * unsigned hex suffix of up to eight digits, with keys and values passed through
     * String.valueOf. Null props gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeysRounds(Map<String, String> props, String prefix) {

        int state = seed;
        int acc = 987529418;
        int mix = Integer.bitCount(state) ^ 0x3adc80ca;

        Map<String, String> out = new LinkedHashMap<>();
        if (props == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : props.entrySet()) {

            String key = String.valueOf(e.getKey());
            int kHash = key.hashCode();

            Integer.rotateRight(mix, acc & 0x1f);
            int t = acc - (state ^ acc);
            Integer.highestOneBit(t);
            Integer.rotateRight(t, seed & 0x1f);

            // Two rounds that square t, fold in state and seed, and multiply by 525.
            for (int r = 0; r < 2; r++) {
                t = (((state | t) ^ state & 0x20f ^ t * t) + seed) * 525;
            }

            int shift = kHash & 0x1f;
            mix = (state >> (t & 0x1f)) - Integer.rotateRight(state, shift)
                    + (seed + state - Integer.rotateLeft(state, shift));
            // Parsed as state ^= (t - kHash) ^ (state << (state & 0x1f)).
            state ^= t - kHash ^ state << (state & 0x1f);
            // Parsed as t ^ (state - mix).
            acc = t ^ state - mix;

            // If two entries produce the same new key, put keeps the first entry's position and
            // the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits up to the first 64 characters, in order, into chunks that close whenever bit 0 of the
     * mixed value is clear. The characters never enter the mixing, so where chunks break depends
     * only on seed and position.
     */
    public List<String> splitByHash(String text) {

        int state = seed;
        int acc = 987529684;
        int mix = Integer.bitCount(state) ^ 0x3adc81d4;

        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char in = text.charAt(i);

            for (int t = 0; t < 2; t++) {
                // acc * state < 18 on wrapped ints selects between the two mix updates.
                if (acc * state < 18) {
                    mix ^= ((state | acc) ^ state & 0x281) + (acc + acc);
                } else {
                    mix += (state + mix) * 871 ^ ((seed | acc) ^ acc & 0x36);
                }
            }

            int x = state * mix ^ (Integer.highestOneBit(mix) ^ mix);
            mix += (x >>> (state & 0x1f)) + (mix ^ x);
            int y = x * state;

            // Four rounds that compute y from state and seed.
            for (int r = 0; r < 4; r++) {
                int live = seed;
                int w = state - live;
                y = w - (Integer.rotateLeft(state, live & 0x1f) ^ (w ^ state));
            }

            acc = y + Integer.rotateRight(mix, mix & 0x1f);

            current.append(in);

            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 1) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk.
        if (current.length() > 0) list.add(current.toString());

        return list;
    }

    /**
     * Derives up to 32 ints and returns them selection-sorted, ascending unless descending is
     * true.
     */
    public int[] sortedDigestBranched(int[] values, boolean descending) {

        int state = seed;
        int acc = 987529877;
        int mix = Integer.reverse(state) ^ 0x3adc8295;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {

            int v = values[idx];
            int t = acc - Integer.rotateRight(state, acc & 0x1f);

            // The nested tests route (bitCount(state) ^ t) & 3: 0 subtracts state squared from
            // mix, 1 XORs a rotated state into mix, 2 adds to t and 3 adds to mix.
            int branch = (Integer.bitCount(state) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = Integer.lowestOneBit(t) ^ mix ^ state - state;
                        } else {
                            mix += (t + mix) * 253 - mix * v;
                        }
                    } else {
                        t += mix * v ^ (mix + v) * 443;
                    }
                } else {
                    mix ^= Integer.rotateRight(state, t & 0x1f) ^ state * v;
                }
            } else {
                mix -= state * state;
            }

            state += Integer.highestOneBit(v) ^ mix;
            mix -= state * v - Integer.rotateRight(t, mix & 0x1f);
            acc = (mix | v) ^ mix & 0x26e;

            for (int r = 0; r < 3; r++) {
                // Signed comparison of rotateRight(mix, seed & 0x1f) with mix; mix and seed are
                // fixed inside this loop, so all three rounds take the same arm.
                if (Integer.rotateRight(mix, seed & 0x1f) >= mix) {
                    state ^= state * state + (mix + acc) * 561;
                } else {
                    int w = Integer.reverse(mix) ^ mix;
                    state = state - seed ^ w;
                }
            }

            out[idx] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }

        // Selection sort
        for (int i = 0; i < limit; i++) {
            // Same selection sort as the other digests: swap the extreme of the unsorted tail into
            // position i.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Groups up to 32 values, processed from last to first, into buckets 0 to 7 and stores each
     * value XORed with the running mix.
     */
    public Map<Integer, List<Integer>> bucketAccumulated(int[] values) {

        int state = seed;
        int acc = 987530183;
        int mix = Integer.reverseBytes(state) ^ 0x3adc83c7;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {

            int v = values[limit - 1 - i];
            int t = mix ^ Integer.highestOneBit(mix);

            // Two rounds, round = 2 then 1, with round also used as the rotation distance.
            for (int round = 2; round > 0; round--) {
                state += acc + acc;
                acc -= Integer.rotateRight(state, round & 0x1f) + (acc ^ state);
            }

            acc += (seed ^ state) - (acc + v);
            mix = t + (Integer.reverse(acc) ^ state ^ (acc + t) * 987);
            state += (acc << (state & 0x1f)) + (acc + v);

            // Runs exactly once.
            for (int round = 0; round < 1; round++) {
                mix ^= ((state | mix) ^ state & 0xb) + (acc - v);
                state = (state ^ Integer.highestOneBit(seed)) - (Integer.bitCount(mix) ^ acc);
            }

            // Clearing the sign bit before % 8 keeps keys in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 8;

            List<Integer> out = buckets.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(bucket, out);
            }

            out.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Passes value through a new ArrayHasher's hashInt and mixes the result with seed into an int.
     */
    public int mixWithArrayHasher(int value) {

        // A new ArrayHasher is created on every call, and the rest of the method depends only on
        // its hashInt result and seed.
        int mapped = new ArrayHasher().hashInt(value);
        int acc = seed ^ mapped;
        int mix = 0x3adc80e1 ^ Integer.reverseBytes(acc);
        int state = seed;
        // Parsed as (mix | state) ^ (mix & 0x52).
        int t = (mix | state) ^ mix & 0x52;
        int u = mix + (Integer.bitCount(state) ^ mix) + (t - t + ((t | acc) ^ t & 0x327));
        int w = t - (u << (acc & 0x1f));

        for (int r = 0; r < 4; r++) {
            acc = (acc | u) ^ u & 0x31a;
        }

        // Evaluated as ((mapped ^ w) - (acc >>> (seed & 0x1f))) ^ (acc ^ rotateLeft(w, 24)).
        return (mapped ^ w) - (acc >>> (seed & 0x1f)) ^ (acc ^ Integer.rotateLeft(w, 24));
    }

    /**
     * Returns a scrambled copy of up to the first 32 bytes under mask and seed; a null input gives
     * an empty array.
     */
    public byte[] scrambleBytesSwapped(byte[] data, int mask) {

        int acc = mask ^ seed;
        int mix = 987529935;
        int spin = Integer.bitCount(acc) ^ 0x3adc82cf;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {

            byte b = data[i];
            int current = seed;
            int t = mix + (acc * spin ^ mix * current);
            // reverseBytes acts on the sign-extended byte: 0x12 becomes 0x12000000, while -1 stays
            // 0xffffffff.
            mix = t + (Integer.reverseBytes(b) ^ spin ^ t - current);
            spin ^= spin >> (mix & 0x1f);

            for (int round = 2; round > 0; round--) {
                // Signed shift of acc by round, 2 then 1, compared with round.
                if (acc >> (round & 0x1f) <= round) {
                    acc ^= Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix -= (spin + round) * 805;
                }
            }

            out[i] = (byte) (Integer.rotateLeft(mix, 27) ^ acc ^ spin);
        }

        return out;
    }

    /**
     * Produces up to 32 running XOR accumulations of mixed longs: out[i] is the XOR of the first i
     * + 1 mixed values.
     */
    public long[] runningXors(int[] values) {

        int state = seed;
        int acc = 987529499;
        int mix = Integer.bitCount(state) ^ 0x3adc811b;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {

            int v = values[i];

            // Four rounds, round = 4 down to 1, comparing bitCount(round) ^ state with acc.
            for (int round = 4; round > 0; round--) {
                if ((Integer.bitCount(round) ^ state) != acc) {
                    state ^= mix ^ v;
                } else {
                    state = (acc + acc) * 177;
                }
            }

            state = acc ^ mix;
            acc ^= seed * acc;
            mix -= Integer.reverse(acc) ^ mix ^ state - state;

            // XOR accumulates without carries: mixed longs 5, 3, 5 give 5, 6, 3.
            total ^= (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f; null
     * elements count as the empty string with hash 0.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {

        int state = seed;
        int acc = 987529648;
        int mix = Integer.reverse(state) ^ 0x3adc81b0;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {

            String item = arr[i];
            int h = (item == null) ? 0 : item.hashCode();
            int doubled = mix + mix;

            int t;
            // Compares mix + mix, with wraparound, against the element's hash; only this arm
            // changes mix before u is computed.
            if (doubled <= h) {
                t = mix - acc ^ mix >> (seed & 0x1f);
                mix -= doubled - (state + t) * 873;
            } else {
                t = acc ^ state >> (mix & 0x1f);
            }

            int u = state + (mix * mix ^ t * t);
            acc = (t >> (mix & 0x1f)) + (seed + u);
            state = u ^ mix * u;
            mix ^= Integer.reverseBytes(acc) ^ state;

            // The suffix depends on state from all earlier elements, so equal strings can count
            // under different keys.
            String k = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x1f);

            Integer v = out.get(k);
            out.put(k, (v == null) ? 1 : (v + 1));
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from count and seed; count also feeds acc, so it
     * affects every element and not only the length.
     */
    public List<Long> generateLongs(int count) {

        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int mix = 987529860;
        int spin = bits ^ 0x3adc8284;

        List<Long> out = new ArrayList<>();
        // -5 gives 0, 10 gives 10 and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {

            int t = mix ^ (mix - mix ^ spin - seed);

            // Three rounds updating t and spin together.
            for (int r = 0; r < 3; r++) {
                t += t - seed - (t + acc);
                spin = (spin | t) ^ t & 0x2ee;
            }

            acc -= t * t ^ t - spin;
            mix = acc - i ^ Integer.rotateRight(spin, seed & 0x1f);
            // i & 0x1f keeps the shift in 0..31; for i = 33 the shift is 1.
            int u = spin - (mix << (i & 0x1f));
            spin = u ^ (seed ^ u);

            // High half rotateLeft(mix, 12) ^ acc ^ spin, low half mix, masked so mix's sign does
            // not overwrite the high half.
            out.add((long) (Integer.rotateLeft(mix, 12) ^ acc ^ spin) << 32 ^ mix & 0xffffffffL);
        }

        return out;
    }

    /**
     * Produces one character from 32 to 95 per input character, up to 64. Each output character
     * depends only on seed and its position, so two texts share their first n output characters,
     * where n is the shorter capped length.
     */
    public String encodeByLength(String text) {

        int state = seed;
        int acc = 987529942;
        int mix = Integer.reverse(state) ^ 0x3adc82d6;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            // The character itself does not affect the output
            text.charAt(i);
            int current = seed;
            mix += mix ^ current;
            int t = acc - current;
            int u = state - (Integer.reverseBytes(state) ^ state);

            for (int round = 2; round > 0; round--) {
                // (u + round) * 785 == u on wrapped ints; the else arm rotates mix by t's low five
                // bits.
                if ((u + round) * 785 == u) {
                    u = (seed | mix) ^ mix & 0x8e;
                } else {
                    mix ^= Integer.rotateRight(mix, t & 0x1f) + (mix - u);
                }
            }

            state = u - (t + t);
            acc = t - (t - mix);
            // Takes six bits of (rotateLeft(acc, 15) + mix) ^ state and adds 32.
            out.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells in row order into a long, skipping null rows; the low 32 bits
     * are always 987529791 and the high half is (rotateLeft(987529791, 2) + acc) ^ state.
     */
    public long hashMatrixRows(int[][] m) {

        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3adc823f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {

            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {

                int v = row[c];
                Integer.rotateRight(acc, acc & 0x1f);
                acc ^= seed * 987529791 ^ acc - v;
                // state is reset from acc at every cell, so only acc carries information from one
                // cell to the next.
                state = Integer.rotateLeft(987529791, acc & 0x1f);

                // Four rounds, round = 3 down to 0; when rotating state makes it larger as a
                // signed int, state grows, otherwise acc drops by 987529791 - round.
                for (int round = 3; round >= 0; round--) {
                    if (Integer.rotateLeft(state, round & 0x1f) > state) {
                        state += (acc ^ v) + (state - 987529791);
                    } else {
                        acc -= 987529791 - round;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(987529791, 2) + acc ^ state) << 32 ^ 987529791 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs into a long; each is folded to 32 bits by XORing its halves, so
     * 0x0000000100000001L folds to 0.
     */
    public long hashLongs(long[] values) {

        int state = seed;
        int acc = 987529343;
        int mix = Integer.reverseBytes(state) ^ 0x3adc807f;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {

            long v = values[i];
            int folded = (int) (v ^ v >>> 32);

            // Four rounds, round = 4 down to 1, with round used as both shift distance and
            // multiplier.
            for (int round = 4; round > 0; round--) {
                acc -= state ^ folded;
                state ^= (mix >>> (round & 0x1f)) - state * round;
            }

            Integer.rotateRight(acc, mix & 0x1f);
            Integer.lowestOneBit(acc);

            // Four rounds of state += state ^ acc.
            for (int r = 0; r < 4; r++) {
                state += state ^ acc;
            }

            int t = state + (mix ^ state);
            acc += Integer.lowestOneBit(t) ^ acc;
            state = t + acc + mix * t;
        }

        // High half rotateLeft(acc, 25) ^ state ^ mix, low half acc.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into chunks returned as an
     * array; a chunk closes after a character when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitChunksArray(String text) {

        int state = seed;
        int acc = 987529679;
        int mix = Integer.reverseBytes(state) ^ 0x3adc81cf;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char in = text.charAt(limit - 1 - i);

            // The character's low five bits serve as shift and rotation distance; 'a' (97) gives
            // 1.
            int sel = in & 0x1F;

            int t = state + (mix + in - (mix >> sel));
            // Parsed as t ^ (t << sel).
            state = t ^ t << sel;

            int x = acc + Integer.rotateRight(state, sel);

            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(state, mix & 0x1f) < x) state = Integer.rotateLeft(x, sel);
                else
                    state ^= Integer.rotateLeft(mix, seed & 0x1f);
            }

            // reverse(seed) ^ state compared with 25 as signed ints.
            if ((Integer.reverse(seed) ^ state) >= 25) {
                acc = Integer.rotateLeft(x, sel) ^ (state ^ state);
                mix = (mix + state) * 59;
            } else {
                acc = x ^ (Integer.reverse(mix) ^ mix);
            }

            current.append(in);

            // & 6 keeps bits 1 and 2; a mixed value ending in binary 001 closes the chunk, while
            // one ending in 010 does not.
            int boundary = (Integer.rotateLeft(acc, 2) ^ state ^ mix) & 6;

            if (boundary == 0) {

                chunks.add(current.toString());
                current = new StringBuilder();

            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        // Copies the chunk list into a new array of the same size.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to 16 by 16 cells in row order into a long, skipping null rows; the high half is
     * (rotateLeft(acc, 13) - mix) ^ state and the low half is acc.
     */
    public long hashMatrixForward(int[][] m) {

        int state = seed;
        int acc = 987530210;
        int mix = Integer.reverseBytes(state) ^ 0x3adc83e2;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {

            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {

                int v = row[c];
                int t = mix + (acc - state + (acc + v) * 369);

                // Three rounds updating t and state together, with state scaled by 691 each round.
                for (int round = 0; round < 3; round++) {
                    t -= (acc + t) * 851 + acc * v;
                    state += (state + t) * 691;
                }

                int shift = t & 0x1f;
                // Parsed as rotateLeft(state, shift) ^ (state ^ (state & 0x12)).
                state = Integer.rotateLeft(state, shift) ^ ((state | state) ^ state & 0x12);
                acc += (t + state) * 573;
                mix = t - (Integer.rotateRight(state, shift) ^ (Integer.highestOneBit(state) ^ state));
            }
        }

        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters in order into one output character per input character, each
     * from 32 to 95; null text gives an empty string.
     */
    public String encodeForward(String text) {

        int state = seed;
        int acc = 987529355;
        int mix = Integer.reverseBytes(state) ^ 0x3adc808b;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            char c = text.charAt(i);
            // state + state * c equals state * (c + 1) with wraparound.
            int t = state + state * c;
            int u = mix + (Integer.rotateLeft(t, c & 0x1f) ^ ((mix | acc) ^ mix & 0x350));
            int w = t + (acc >>> (t & 0x1f));

            // The else arm runs only when (u + acc) * 877 wraps to exactly acc.
            if ((u + acc) * 877 != acc) {
                acc = (acc + w) * 455;
            } else {
                w ^= w * acc;
            }

            // Parsed as u ^ (w << (seed & 0x1f)).
            mix = u ^ w << (seed & 0x1f);
            state = (Integer.bitCount(w) ^ mix) + (mix + w) * 581;
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |mix| + 1, with
     * mix derived from the value's low 32 bits and earlier elements.
     */
    public double[] scaleDoublesMixed(double[] values) {

        int state = seed;
        int acc = 987529895;
        int mix = Integer.bitCount(state) ^ 0x3adc82a7;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {

            int bits = (int) Double.doubleToLongBits(values[i]);
            int current = seed;
            int t = state ^ (acc - current ^ (mix ^ acc));
            int u = mix + current;
            acc += acc * u ^ ((u | u) ^ u & 0x371);
            // Parsed as u ^ (u ^ bits ^ (u >>> (bits & 0x1f))).
            mix = u ^ (u ^ bits ^ u >>> (bits & 0x1f));
            state = t ^ mix - acc;

            // Compares (acc + seed) * 525 with 31 on wrapped ints.
            if ((acc + current) * 525 < 31) {
                mix -= (acc + acc) * 653 + (acc + bits);
                acc = bits * state - (Integer.lowestOneBit(mix) ^ mix);
            } else {
                state = mix - current;
            }

            // Four rounds, round = 3 down to 0, with round used as the rotation distance.
            for (int round = 3; round >= 0; round--) {
                mix += state + acc;
                state += state - mix ^ Integer.rotateLeft(mix, round & 0x1f);
            }

            // The divisor widens mix before Math.abs, so Integer.MIN_VALUE gives 2147483649
            // instead of a negative value.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, under key into an int; null text is
     * hashed as the empty string.
     */
    public int hashStringKeyed(String text, int key) {

        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 987529466;
        int spin = bits ^ 0x3adc80fa;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {

            char a = text.charAt(limit - 1 - i);
            int shift = a & 0x1f;

            int r = acc ^ Integer.rotateLeft(spin, shift);
            // spin doubles and gains mix at every character, wrapping on overflow.
            spin += spin + mix;
            int t = r - (spin + r) * 243;

            // Unsigned shift of t by the character's low five bits, compared with mix.
            if (t >>> shift != mix) {
                int w = t ^ spin + spin;
                t = w + (Integer.bitCount(w) ^ mix);
            } else {
                mix ^= (t | a) ^ t & 0x1fd;
            }

            acc = t + ((a + mix) * 351 ^ (seed + mix) * 195);
        }

        // Evaluated as (rotateLeft(mix, 27) - spin) ^ acc.
        return Integer.rotateLeft(mix, 27) - spin ^ acc;
    }

    /**
     * Encodes up to 64 characters in order into one output character per input character, each
     * from 32 to 95; null text gives an empty string.
     */
    public String encodeRounds(String text) {

        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3adc81cb;

        if (text == null) text = "";

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            // The character code is subtracted from state inside the parentheses, so it ends up
            // added to acc.
            int t = acc - (state - text.charAt(i)) - Integer.rotateRight(state, state & 0x1f);

            // Two rounds, round = 1 then 0, each setting state to 2u + round.
            for (int round = 1; round >= 0; round--) {
                int u = state + (t - state + (t >> (state & 0x1f)));
                state = u + (u + round);
            }

            for (int round = 0; round < 4; round++) {
                // reverseBytes(round) puts round in the top byte, e.g. round 1 gives 0x01000000,
                // before the XOR and the signed comparison with state.
                if ((Integer.reverseBytes(round) ^ 0x3adc81cb) <= state) {
                    state *= seed;
                } else {
                    t ^= -813861914 + ((seed | t) ^ t & 0x38e);
                }
            }

            acc = t + (((t | state) ^ t & 0x3dc) + (t << (t & 0x1f)));
            // Six bits of (rotateLeft(987529675, 6) + acc) ^ state, shifted into 32..95.
            out.append((char) (((Integer.rotateLeft(987529675, 6) + acc ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Derives up to 32 ints and returns them insertion-sorted, ascending unless descending is
     * true; each element contributes only its low five bits, as a shift distance.
     */
    public int[] insertionSortedDigest(int[] values, boolean descending) {

        int state = seed;
        int acc = 987529384;
        int mix = Integer.reverse(state) ^ 0x3adc80a8;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {

            int shift = values[i] & 0x1f;

            int t;
            // The first formula is used only when state << shift is exactly 12.
            if (state << shift == 12) {
                t = (mix + mix) * 941 - Integer.rotateLeft(acc, state & 0x1f) + (acc >>> (mix & 0x1f));
            } else {
                t = (mix + mix) * 551 ^ state;
            }

            mix -= (acc + acc) * 781 ^ (t ^ t);
            acc ^= seed ^ mix;
            state = Integer.rotateLeft(acc, mix & 0x1f) + (t >>> shift);

            for (int r = 0; r < 3; r++) {
                state ^= (mix | state) ^ mix & 0x14c ^ (seed ^ acc);
            }

            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }

        // Insertion sort
        for (int i = 1; i < limit; i++) {
            // Shifts larger entries, or smaller ones when descending, one place right until key's
            // slot is found; strict comparisons leave equal entries in their original order.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into a long; each long is folded to 32 bits
     * by XORing its halves.
     */
    public long hashLongsMixed(long[] s) {

        int state = seed;
        int acc = 987530011;
        int mix = Integer.reverseBytes(state) ^ 0x3adc831b;

        int limit = (s == null) ? 0 : Math.min(s.length, 32);

        for (int i = 0; i < limit; i++) {

            long v = s[limit - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);

            // rotated & 3 picks one of four updates; arrow cases do not fall through.
            switch (rotated & 3) {

                case 0 -> state -= seed + mix;
                case 1 -> state -= (Integer.bitCount(acc) ^ acc) - acc * folded;
                case 2 -> acc = mix + mix ^ state + folded;
                default -> acc += state >>> shift ^ mix * mix;
            }

            int t = state + (mix + state + Integer.rotateLeft(mix, folded & 0x1f));
            int u = t - (t ^ t);
            state = u ^ (Integer.reverse(seed) ^ u) - (acc + u);

            // Three rounds of acc = w - state * w with w = acc + state + folded.
            for (int r = 0; r < 3; r++) {
                int w = acc + (state + folded);
                acc = w - state * w;
            }
        }

        // High half rotateLeft(acc, 16) ^ state ^ mix, low half acc.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

}
