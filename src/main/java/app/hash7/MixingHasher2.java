/*
 * Turns ints, int pairs, strings, string arrays, int, long, byte and double arrays, and 2-D int
 * arrays into scrambled values, sorted arrays, buckets, histograms, counts and text chunks. Every
 * method seeds its local state from the instance field `seed` and fixed constants, caps its input
 * (32 elements, 64 characters, 16 by 16 cells, or a count clamped to 0..64), and threads wrapping
 * 32-bit arithmetic through the elements in order, so each element's result depends on those
 * before it. No method writes `seed`, and no other state survives between calls. Null arrays and
 * strings are treated as empty. `mixWithHasher` first passes its argument through a freshly built
 * `SeedHasher`.
 */
package app.hash7;

import app.hash37.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Hasher variant with extra mixing and helper outputs. */
public final class MixingHasher2 {
    /**
     * Read at the start of every method and inside most loops, so changing this public, non-final
     * field changes every later result; no method here assigns it.
     */
    public int seed = 6942;
    public final long salt;

    /**
     * Only `salt` is set here; `seed` keeps its field initializer.
     */
    public MixingHasher2() {
        salt = 197708606L;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces, with the cut points decided by
     * a running mix of each character, `seed` and the previous state. Joining the pieces gives
     * back exactly that prefix. No piece is empty, because a character is appended before any cut,
     * and a null or empty input yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int bits = Integer.bitCount(seed);
        int noise = 197709358;
        int state = bits ^ 0xbc8ce2e;
        // Null is handled as the empty string, so the loop is skipped and an empty list is
        // returned.
        String source = text != null ? text : "";
        // Characters past index 63 are ignored, so a 100-character input is split only over its
        // first 64 characters.
        int limit = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = source.charAt(i);
            int value = noise - c;
            for (int j = 0; j < 2; j++) {
                // The shift amount `j & 0x1f` is 0 or 1 here, so this compares `state` and `state
                // >>> 1` with `noise`, and each of the two passes may take a different branch.
                if (state >>> (j & 0x1f) == noise) {
                    value ^= value * noise;
                } else {
                    value -= ((state | state) ^ state & 0x34f) + (noise + j);
                }
            }
            int rotated = value ^ Integer.rotateRight(noise, c & 0x1f);
            int mixed = rotated ^ (state ^ state) + Integer.rotateLeft(rotated, rotated & 0x1f);
            // `noise` carries over to the next character, so each cut decision depends on every
            // earlier character, not just the current one.
            noise += mixed >> (noise & 0x1f);

            for (int r = 1; r > 0; r--) {
                mixed = (mixed - ((seed ^ state) - (noise ^ noise)) ^ Integer.reverse(state)) + (Integer.reverse(noise) ^ noise);
            }

            current.append(c);
            // The current piece is closed when the low bit of `(rotateLeft(noise,16) + state) ^
            // mixed` is 0, because `+` binds tighter than `^`. For example, "abcd" with a cut
            // after 'b' only yields ["ab", "cd"] once the trailing piece is flushed.
            if (((Integer.rotateLeft(noise, 16) + state ^ mixed) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // This flushes the characters after the last cut; the emptiness check keeps a cut on the
        // final character from adding an empty string.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Builds one mixed int per input element (at most 32) and returns those mixed values sorted,
     * not the inputs themselves. The mix threads `state` and `mask` from element to element, so
     * the same value at another position gives a different output.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mask = seed;
        int state = Integer.reverseBytes(mask) ^ 0xbc8cdbf;
        // Null input gives length 0 and an empty array, and only the first 32 elements are read.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];

            // mixer
            int step = state - (mask - value - (state - seed));
            int spread = mask + (Integer.reverseBytes(mask) ^ step);
            int base = seed;
            int mixed = spread - (step - base + (step - step));
            int folded = step + (Integer.reverseBytes(base) ^ step);
            int shifted = folded - (folded >> (mixed & 0x1f) ^ mixed * value);
            state = shifted ^ (Integer.rotateRight(mixed, value & 0x1f) ^ (mixed ^ shifted));
            mask = mixed + state * state;

            // Parsed as `(rotateLeft(constant,29) + state) ^ mask`, since `+` binds tighter than
            // `^`.
            out[i] = Integer.rotateLeft(197709247, 29) + state ^ mask;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Insertion sort on `out`. The comparison is strict, so equal keys are never shifted
            // past each other and ties keep their generation order. Ascending trace on [5, 2, 9]:
            // key 2 shifts 5 right to give [2, 5, 9], and key 9 stops at once.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Assigns each of at most 32 values to one of 14 buckets chosen by a running mix, and stores
     * `value ^ state` rather than the value. The returned LinkedHashMap lists bucket keys in the
     * order each bucket was first filled, and a bucket is created only when a value lands in it.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int noise = 197708635;
        int state = reversed ^ 0xbc8cb5b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];

            // mixer
            int base = seed;
            // `mixed` is recomputed from `mask`, `seed` and `noise` each element, while `mask` and
            // `state` carry the history forward.
            int mixed = (mask + base) * 947 - (noise & 0x34e ^ (noise | base));
            int shift = value & 0x1f;
            int step = mask - ((mask << (state & 0x1f)) + (mask >> shift));
            mask = step - (mixed ^ base ^ ((step | value) ^ step & 0x398));

            // Four rounds, each choosing a branch from the current `mask` and `mixed`, so the
            // rounds can alternate between updating `state` and updating `mixed`.
            for (int r = 4; r > 0; r--) {
                if ((Integer.reverse(mask) ^ mixed) != mask) {
                    state ^= seed * state + (Integer.lowestOneBit(value) ^ state);
                } else {
                    mixed = state - mask - (mixed + state) * 311;
                }
            }

            int rot = mask & 0x1f;
            // The selector is masked with 3 and so ranges over 0..3, picking the four case bodies
            // by two bits of `state` at rotation `mask & 0x1f`.
            switch (state >>> rot & 3) {
                case 0: {
                    int product = mixed * mask;
                    mask -= product ^ product;
                    break;
                }
                case 1:
                    state -= mask;
                    state ^= Integer.rotateRight(mixed, rot);
                    break;
                case 2:
                    state ^= (mixed | value) ^ mixed & 0x382;
                    break;
                case 3:
                    mixed += state + value;
                    break;
                default:
                    mask += (mixed >>> shift) + (mask + mask);
                    break;
            }
            noise = (state | value) ^ state & 0x18c ^ Integer.rotateLeft(mixed, seed & 0x1f);

            // finalizer
            int key = ((Integer.rotateLeft(noise, 11) ^ mask ^ state) & 0x7fffffff) % 14;
            // Uses the final `state` for this element, so the stored number depends on every value
            // seen so far.
            int hashed = value ^ state;

            // The bucket key computed above is in 0..13: clearing the sign bit before `% 14` keeps
            // it non-negative. A raw -1 becomes 2147483647, and 2147483647 % 14 = 1.
            List<Integer> slot = buckets.get(key);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(key, slot);
            }
            slot.add(hashed);
        }
        return buckets;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long. It walks rows top to bottom
     * and each row right to left, threading `state` through every cell. The high word of the
     * result comes from the final `noise`, `state` and `mask`, and the low word is `noise`.
     */
    public long hashMatrix(int[][] matrix) {
        int mask = seed;
        int reversed = Integer.reverse(mask);
        int noise = 197709242;
        int state = reversed ^ 0xbc8cdba;
        // A null matrix skips the loops, and the result is then built from the initial `noise`,
        // `state` and `mask`.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state, so they do not change the result.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Column order is reversed: for a row of length 3, j = 0, 1, 2 reads columns 2, 1,
                // 0. Only the first 16 columns are in range.
                int value = matrix[i][cols - 1 - j];

                // mixer
                noise = state ^ seed;
                // `noise` was just replaced by `state ^ seed`, so each cell's mix starts from the
                // previous cell's state.
                int product = (noise + value) * 825;
                int mixed = product ^ product + mask;
                Integer.rotateRight(noise, value & 0x1f);
                for (int k = 0; k < 3; k++) {
                    mixed ^= mask - noise + (seed + mixed) * 977;
                }
                state = (noise + noise) * 377 - noise * mask ^ mixed;
            }
        }
        // This packs a long whose high word is `(rotateLeft(noise,14) + state) ^ mask` and whose
        // low word is `noise` as an unsigned 32-bit value, because `<<` binds tighter than `^` and
        // `&` binds tighter than `^`.
        return (long) (Integer.rotateLeft(noise, 14) + state ^ mask) << 32 ^ noise & 0xffffffffL;
    }

    /**
     * Mixes two ints with `seed`, derives two positive longs from them, takes their greatest
     * common divisor with Euclid's algorithm and XORs it into a final mix of `low`, `high` and
     * `offset`.
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0xbc8cdfe;
        int noise = 197709310 - (mixed + 197709310) * 951;
        int low = mixed ^ (Integer.lowestOneBit(a) ^ mixed);
        int high = low - a + ((noise ^ noise - noise - (state & 0x98 ^ (state | a))) + low);
        int mask = seed;
        int offset = (low ^ mask) + (high >> (mask & 0x1f));
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` from overflowing: it
        // becomes 2147483648. Adding 1 to 256 more makes both operands at least 1, so the loop
        // below always ends with a gcd of at least 1.
        long first = Math.abs((long) a) + (low & 0xff) + 1L;
        long second = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two bounded values
        while (second != 0L) {
            // Standard Euclid step. Trace with first 12 and second 8: (12, 8) becomes (8, 4), then
            // (4, 0), so the gcd is 4.
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        long gcd = first;
        // `-` binds tighter than `^`, so this is `gcd ^ (low ^ (rotateLeft(high,19) - offset))`.
        return gcd ^ (low ^ Integer.rotateLeft(high, 19) - offset);
    }

    /**
     * Same gcd-and-mix shape as `euclidMix`, but the two operands are offset by the low bytes of
     * `low` and `noise`, and the final mix uses rotation 28 plus `offset`.
     */
    public long euclidMixAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int noise = 197709020;
        int state = reversed ^ 0xbc8ccdc;
        // Four passes with `step` from 3 down to 0. A pass takes the first branch only when
        // rotating `mixed` left by `step` leaves it unchanged, which rotation by 0 always does.
        for (int step = 3; step >= 0; step--) {
            int rot = step & 0x1f;
            if (Integer.rotateLeft(mixed, rot) == mixed) {
                mixed -= (state | a) ^ state & 0x1d4;
            } else {
                mixed += Integer.rotateRight(state, rot) ^ (Integer.lowestOneBit(step) ^ mixed);
            }
        }
        Integer.reverseBytes(seed);
        for (int k = 0; k < 2; k++) {
            noise += Integer.bitCount(noise) ^ mixed;
        }
        int folded = state ^ state + mixed + Integer.rotateLeft(noise, seed & 0x1f) ^ noise;
        int low = mixed ^ noise ^ ((folded | a) ^ folded & 0x8c);
        int offset = folded - (low + folded) * 501 ^ ((low | noise) ^ low & 0xb7);
        // Both operands are at least 1, as in `euclidMix`, so the gcd loop ends with a positive
        // result.
        long first = Math.abs((long) a) + (low & 0xff) + 1L;
        long second = Math.abs((long) b) + (noise & 0xff) + 1L;
        // Euclid's algorithm on the two bounded values
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        long gcd = first;
        return gcd ^ (low ^ Integer.rotateLeft(noise, 28) + offset);
    }

    /**
     * Splits at most 64 characters into pieces like `splitChunks`, but the cut test ignores the
     * characters: it uses only `mask`, `state` and `delta`, which evolve from `seed`. Joining the
     * pieces still gives back the prefix.
     */
    public List<String> splitByMask(String text) {
        int mask = seed;
        int state = 0xbc8cc6c ^ Integer.reverse(mask);
        String value = text != null ? text : "";
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int delta = state - seed;
            mask = (mask + delta) * 815;
            Integer.bitCount(delta);
            for (int j = 0; j < 2; j++) {
                state ^= (delta + delta) * 485 - Integer.rotateLeft(delta, seed & 0x1f);
            }
            state += delta * mask;
            current.append(c);
            // A piece closes when the low two bits of `(rotateLeft(delta,5) - state) ^ mask` are
            // both 0.
            if (((Integer.rotateLeft(delta, 5) - state ^ mask) & 3) == 0) {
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
     * Produces running totals of per-element 64-bit mixed values over at most 32 inputs, so out[i]
     * is the sum of the packed values for elements 0..i. Long addition wraps silently on overflow.
     */
    public long[] prefixSums(int[] input) {
        int mask = seed;
        int state = 0xbc8cd41 ^ Integer.reverseBytes(mask);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            Integer.lowestOneBit(seed);

            // mixer
            int folded = (state | state) ^ state & 0x346;
            state ^= (seed + folded) * 93;
            for (int r = 4; r > 0; r--) {
                // The branch is chosen from `folded + mask` before each of the four rounds, and
                // `state` changes every round.
                if (folded + mask < 22) {
                    state ^= (state >>> (mask & 0x1f)) + (mask - seed);
                } else {
                    state -= folded - state - Integer.rotateLeft(folded, folded & 0x1f);
                }
            }
            int mixed = state - value ^ (folded ^ (Integer.reverseBytes(folded) ^ state) + folded * state);
            // Each addend packs `(rotateLeft(mixed,14) - state) ^ mask` into the high word and
            // `mixed` as unsigned into the low word, then adds it to the running sum.
            acc += (long) (Integer.rotateLeft(mixed, 14) - state ^ mask) << 32 ^ mixed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running totals like `prefixSums`, except that `mult`, `noise` and `mask` carry the chain and
     * `state` is rebuilt from them for each element.
     */
    public long[] cumulativeHashes(int[] input) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int mult = 197709204;
        int noise = bits ^ 0xbc8cd94;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // `state` does not persist between elements; it is recomputed here from the previous
            // `mask` and `mult`.
            int state = mask ^ (seed + mult) * 533;
            int step = mult + (mult ^ value);
            // The selector `state * state & 3` keeps two bits of the square and picks one of the
            // numbered cases.
            switch (state * state & 3) {
                case 0:
                    noise ^= Integer.rotateRight(state, value & 0x1f) ^ seed + state;
                    break;
                case 1:
                    step += (state + value) * 85 + (state << (state & 0x1f));
                    break;
                case 2:
                    noise += (noise << (step & 0x1f)) - (state >> (state & 0x1f));
                    break;
                case 3:
                    state += Integer.rotateLeft(state, state & 0x1f);
                    break;
                default:
                    state += step + state + noise * noise;
                    break;
            }
            int folded = step - ((noise ^ state) - (Integer.lowestOneBit(seed) ^ step));
            mult = folded - (Integer.rotateLeft(folded, value & 0x1f) + ((seed | folded) ^ folded & 0x25c));
            mask = state - (mult - noise);

            // finalizer
            acc += (long) (Integer.rotateLeft(mult, 13) ^ mask ^ noise) << 32 ^ mult & 0xffffffffL;
            // out[i] holds the wrapped long sum of every packed value up to index i, so the array
            // has the same length as the capped input.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to a mixed int. `state` carries forward, so each output depends
     * on all earlier inputs, not only on its own value.
     */
    public int[] mixInts(int[] values) {
        int bits = Integer.bitCount(seed);
        int state = 197709375;
        int mult = bits ^ 0xbc8ce3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];

            // mixer
            int sum = state + mult;
            // `sum * 385 + sum` equals `sum * 386` under wrapping arithmetic.
            int spread = sum * 385 + sum;
            state ^= spread - mult - (value + spread);

            // `(rotateLeft(state,15) - mult) ^ spread`, with `-` applied before `^`.
            out[i] = Integer.rotateLeft(state, 15) - mult ^ spread;
        }
        return out;
    }

    /**
     * Mixes two ints with `seed` into one int through a single conditional round, then folds in a
     * rotated constant.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int noise = Integer.reverseBytes(mixed) ^ 0xbc8ce45;
        int folded = mixed ^ noise - noise - (seed + 197709381);
        int acc = a * folded + Integer.rotateLeft(folded, 5);
        int mask = seed;
        int offset;
        // The first branch is taken only when `folded` shifted right unsigned by `seed & 0x1f`
        // equals 18; otherwise `offset` depends on `seed` alone.
        if (folded >>> (mask & 0x1f) == 18) {
            acc ^= (folded + acc) * 883;
            offset = acc << (mask & 0x1f);
        } else {
            offset = 197709381 - mask;
        }
        // Grouped as `(folded - offset) ^ (rotateLeft(constant,24) + acc)`.
        return folded - offset ^ Integer.rotateLeft(197709381, 24) + acc;
    }

    /**
     * Gcd-based mix: two int-derived mixing passes shape `mixed` and `state`, whose low bytes pad
     * the operands of a Euclid loop, and the gcd is XORed into the final fold.
     */
    public long mixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int noise = Integer.bitCount(mixed) ^ 0xbc8cecf;
        int base = 197709519 - ((Integer.reverse(noise) ^ 0xbc8cecf) + (seed + mixed) * 349);
        int shift = a & 0x1f;
        int state = (base ^ (mixed + mixed) * 465 + Integer.rotateLeft(mixed, shift)) + (mixed - noise);
        int rounds = 2;
        // The do-while body runs twice, with `rounds` at 2 and then 1, and the shift amount `a &
        // 0x1f` is fixed for both passes.
        do {
            mixed += state >> shift;
            state -= noise ^ mixed;
        } while (--rounds > 0);
        for (int k = 0; k < 2; k++) {
            mixed += Integer.highestOneBit(mixed) ^ state;
        }
        int folded = noise + (Integer.rotateRight(state, seed & 0x1f) + seed * mixed);
        int offset = folded ^ folded * a;
        // Operands are at least 1, and `Math.abs` on the widened value avoids the int overflow at
        // `Integer.MIN_VALUE`.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two bounded values
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        long gcd = first;
        return gcd ^ (mixed ^ Integer.rotateLeft(state, 31) ^ offset);
    }

    /**
     * Counts at most 32 strings, each keyed by its trimmed text plus a hex suffix from a running
     * mix. Equal strings at different positions can therefore land under different keys, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int current = 197708957;
        int state = reversed ^ 0xbc8cc9d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = input[i];
            // A null element contributes a hash of 0 to the mix, the same as the empty string.
            int hash = value == null ? 0 : value.hashCode();

            // mixer
            for (int j = 0; j < 3; j++) {
                // The branch depends on `mask` shifted by `current & 0x1f`, tested against the
                // pass number 0, 1 or 2.
                if (mask >> (current & 0x1f) <= j) {
                    mask = (mask << (mask & 0x1f)) + mask * state;
                } else {
                    current += current ^ current;
                }
            }

            // finalizer
            int folded = state ^ (current >>> (state & 0x1f) ^ current - current);
            int spread = folded + ((seed | folded) ^ folded & 0x244 ^ (current + hash) * 793);
            int mixed = mask ^ (Integer.bitCount(current) ^ current);
            if (current * hash > spread) {
                current += spread - spread - Integer.rotateLeft(current, seed & 0x1f);
                state = spread - (spread + mixed);
            } else {
                state = Integer.rotateRight(current, mixed & 0x1f) + (Integer.reverse(hash) ^ mixed);
            }
            mask = mixed + state;
            current += mask * mask;

            String key = input[i];
            // Null becomes "" and other strings are trimmed, so " ab " and "ab" share the same
            // base key.
            if (key == null) {
                key = "";
            } else {
                key = key.trim();
            }
            // The suffix is 0..31 and is written in hex, so it is one or two characters: a mix
            // value of 26 gives "1a", and "ab" becomes "ab1a". Because nothing separates base and
            // suffix, "a1" with suffix 0 and "a" with suffix 16 both become "a10" and share one
            // count.
            key = key + Integer.toHexString((Integer.rotateLeft(current, 25) + state ^ mask) & 0x1f);
            Integer prev = counts.get(key);
            // Starts a key at 1 and increments it on every repeat.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * One-int mixer. It builds `state`, `offset` and `acc` from `value` and `seed`, runs a
     * four-pass and then a three-pass conditional loop, and combines the three results.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int hash = Integer.reverse(mixed) ^ 0xbc8cb6a;
        int mask = seed;
        int state = hash + ((value + hash) * 189 + (hash >>> (mask & 0x1f))) + (mixed - mask + mask * 197708650);
        int offset = 197708650 - (mixed - state);
        int acc = state * mixed - (mixed + mixed) * 639 ^ mixed;
        // Each of the four passes either folds shifted copies of `state` into `acc` or rescales
        // `state` by `seed`, depending on `(state + acc) * 325` compared with the pass index.
        for (int j = 0; j < 4; j++) {
            if ((state + acc) * 325 <= j) {
                acc ^= state >>> (state & 0x1f) ^ state << (offset & 0x1f);
            } else {
                int flipped = Integer.reverse(seed) ^ offset;
                state = state * seed ^ flipped;
            }
        }
        for (int r = 3; r > 0; r--) {
            if (acc >> (acc & 0x1f) != acc) {
                offset += acc ^ acc;
            } else {
                state -= offset + state;
            }
        }
        // Grouped as `acc ^ (rotateLeft(offset,20) + (state + acc))`.
        return acc ^ Integer.rotateLeft(offset, 20) + (state + acc);
    }

    /**
     * Hashes at most the first 64 characters, last to first, starting from `seedVal ^ seed`. Each
     * character runs four rounds and then two more rounds on `state`.
     */
    public int hashString(String input, int seedVal) {
        int key = seedVal ^ seed;
        int state = Integer.reverse(key) ^ 0xbc8cbcb;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // `pos` runs from n-1 down to 0, so "abc" is read as 'c', 'b', 'a'.
            int pos = n - 1 - i;
            char c = text.charAt(pos);
            Integer.rotateLeft(197708747, c & 0x1f);
            Integer.reverseBytes(key);
            Integer.reverse(c);

            // mixer
            for (int k = 0; k < 4; k++) {
                state ^= ((key | 0xbc8cbcb) ^ key & 0x1f4) - (Integer.reverseBytes(seed) ^ state);
            }
            state ^= Integer.highestOneBit(state);
            for (int k = 0; k < 2; k++) {
                int mask = seed;
                if (key * mask > 2) {
                    // Only in this branch does the character `c` enter the state.
                    state ^= mask * state + ((0xbc8cbcb | c) ^ 0x148);
                } else {
                    state += Integer.lowestOneBit(mask) ^ key ^ ((seed | 0xbc8cbcb) ^ 0x248);
                }
            }
            Integer.reverse(197708747);
            // `key` is replaced by a constant after each character, so `seedVal` affects the
            // rounds only through the starting `state` and the first character's `key`. For empty
            // input, `key` stays `seedVal ^ seed` and appears in the result directly.
            key = 1180588032;
        }
        // `(rotateLeft(constant,29) + state) ^ key`.
        return Integer.rotateLeft(197708747, 29) + state ^ key;
    }

    /**
     * Scales each of at most 32 doubles by a factor in 1..128 taken from a running mix, then
     * divides by |state| + 1.
     */
    public double[] scaleDoubles(double[] input) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int noise = 197709404;
        int state = reversed ^ 0xbc8ce5c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int base = seed;
            // `mask`, `state` and `noise` advance once per element whatever the element's value
            // is, so the scale factors form a fixed sequence for a given `seed`.
            mask += (noise ^ base) - mask * mask;
            state += noise + noise ^ noise - noise;
            noise ^= base * noise - state * noise;
            for (int k = 0; k < 3; k++) {
                mask ^= (noise >>> (seed & 0x1f)) - ((state | state) ^ state & 0x30b);
            }
            // The factor is the low 7 bits plus 1, so it ranges over 1..128, and the divisor is at
            // least 1. The sign is preserved, 0.0 stays 0.0, and NaN stays NaN. Example: input 2.0
            // with low bits 3 and state -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 20) + state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long. Each element is reduced to an int and mixed into
     * `mask` and `value`, and the result's high word is the constant rotation XOR `mask` XOR
     * `value`.
     */
    public long foldLongs(long[] input) {
        int mask = seed;
        int value = Integer.reverseBytes(mask) ^ 0xbc8cdd3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long mixed = input[i];
            // XORs the high half into the low half: 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (mixed ^ mixed >>> 32);

            // mixer
            int rounds = 2;
            // Two passes, because `--rounds` goes 2 to 1 to 0.
            do {
                mask = mask + 197709267 + ((0xbc8cdd3 | value) ^ 0x81);
                value ^= seed ^ 0xbc8cdd3;
            } while (--rounds > 0);

            mask = (mask ^ (0xbc8cdd3 ^ mask)) + (value + 197709267 ^ (value ^ folded));
            value = value + folded - (Integer.reverseBytes(197709267) ^ mask);
        }
        return (long) (Integer.rotateLeft(197709267, 28) ^ mask ^ value) << 32 ^ 197709267 & 0xffffffffL;
    }

    /**
     * Mixes an int by first hashing it with a new `SeedHasher` per call, then combining the
     * popcount of `seed ^ hashed` with constants and running a two-pass loop.
     */
    public int mixWithHasher(int a) {
        int hashed = new SeedHasher().mixInt(a);
        int state = Integer.bitCount(seed ^ hashed) ^ 0xbc8cd2b;
        int current = 197709099 + (seed + state - Integer.rotateLeft(197709099, state & 0x1f));
        int acc = state ^ current;
        if ((state ^ state) >= 13) {
            int step = state ^ (Integer.bitCount(state) ^ acc);
            state = step + ((current | current) ^ current & 0x3ae ^ acc - step);
        } else {
            acc -= current + state;
        }
        int spread = current + (state + acc) * 307;
        int rounds = 2;
        int result;
        do {
            int mix = Integer.highestOneBit(acc) ^ spread ^ acc * spread;
            result = mix - (spread + acc - spread * mix);
        } while (--rounds > 0);
        // The right shift of `result` uses the low five bits of the `SeedHasher` output, so that
        // hasher's value also sets a shift amount.
        return Integer.rotateLeft((Integer.highestOneBit(spread) ^ acc) - (result >> (hashed & 0x1f)), 1) + result ^ acc;
    }

    /**
     * Builds up to 32 mixed ints in a chain through `counter` and `mask`, then selection-sorts
     * them. The returned array holds the mixed values, not the inputs.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int mask = seed;
        Integer.bitCount(mask);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int counter = 197709001;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int folded = (counter | value) ^ counter & 0x366;
            int mixed = mask - (mask + value - (counter + mask) * 955) - (folded << (value & 0x1f) ^ folded << (seed & 0x1f));
            int step = folded - ((mixed | folded) ^ mixed & 0x279);
            // The first branch runs when shifting `mixed` right by `step & 0x1f` changes it, and
            // it also moves `counter` to `step`.
            if (mixed >> (step & 0x1f) != mixed) {
                counter += step - counter;
                mask = mixed ^ mixed * mixed;
            } else {
                mask = mixed ^ counter;
            }
            int tail = step + (mask >>> (mask & 0x1f));
            out[i] = Integer.rotateLeft(counter, 13) ^ mask ^ tail;
        }
        // Selection sort: each pass finds the smallest value in out[i..n-1], or the largest when
        // descending, and swaps it into slot i. Descending trace on [3, 7, 5]: pass 0 picks 7 to
        // give [7, 3, 5], and pass 1 picks 5 to give [7, 5, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when `best == i`, which leaves the array unchanged. Equal values
            // may be reordered, so this sort is not stable.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads at most 64 characters, read last to first, over 12 bins. Each character adds a
     * weight of 1..4 to one bin, so the bin total lies between n and 4n, and empty input leaves
     * all zeros.
     */
    public int[] charHistogram(String input) {
        int mask = seed;
        int reversed = Integer.reverse(mask);
        int noise = 197709088;
        int state = reversed ^ 0xbc8cd20;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            // `index` counts down from n-1, so the final character is mixed first.
            int index = n - 1 - i;
            char c = text.charAt(index);
            int scaled = state * c;
            noise += scaled * scaled - Integer.rotateRight(scaled, noise & 0x1f);
            int spread = scaled - (scaled + c) * 845;
            state = spread + ((Integer.bitCount(c) ^ spread) - (noise + spread) * 959) + ((seed | mask) ^ mask & 0x2ca);
            for (int k = 0; k < 4; k++) {
                if (state * state <= mask) {
                    mask += ((mask | mask) ^ mask & 0xfa) + (noise >> (seed & 0x1f));
                } else {
                    int base = seed;
                    state -= ((noise | base) ^ noise & 0x3c2) + (base + noise) * 243;
                }
            }
            // Clearing the sign bit before `% 12` keeps the bin in 0..11.
            int idx = ((Integer.rotateLeft(noise, 25) - state ^ mask) & 0x7fffffff) % 12;
            // The weight `(state & 3) + 1` is 1 when the low two bits are 0 and 4 when they are 3.
            hist[idx] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Gcd-based pair mix. A branch picked by `(mixed | state) ^ (mixed & 0xa0)` compared with 8
     * sets `step`, four rounds refine `state` and `work`, and the low bytes of `folded` and
     * `state` pad the Euclid operands.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int hash = Integer.reverseBytes(mixed) ^ 0xbc8cbcb;
        int base = hash - (Integer.rotateRight(hash, hash & 0x1f) ^ mixed >>> 11);
        int state = 197708747 - (Integer.bitCount(a) ^ base);
        int step;
        if (((mixed | state) ^ mixed & 0xa0) < 8) {
            state -= Integer.reverseBytes(seed) ^ state ^ seed * mixed;
            step = mixed ^ mixed * state;
        } else {
            step = (Integer.highestOneBit(base) ^ base) - (mixed + state) * 439;
        }
        int work = step - (seed + state);
        int rounds = 4;
        // Four passes; each uses the current `state` to pick a rotation of `work`.
        do {
            state -= seed + work - Integer.rotateLeft(work, state & 0x1f);
            work -= (Integer.bitCount(state) ^ state) - (work + work);
        } while (--rounds > 0);
        int folded = base ^ state;
        // Both operands are at least 1, so the gcd below is at least 1.
        long first = Math.abs((long) a) + (folded & 0xff) + 1L;
        long second = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two bounded values
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        long gcd = first;
        return gcd ^ (folded ^ Integer.rotateLeft(state, 5) ^ base);
    }

    /**
     * Runs one mixing round per character position over at most 64 positions, starting from `key ^
     * seed`, and returns the combined `noise`, `state` and `mixed`.
     */
    public int hashStringSeeded(String input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int noise = 197709577;
        int state = bits ^ 0xbc8cf09;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int mask = seed;
            int folded = mixed & 0x3e2 ^ (mixed | mask);
            // `noise` changes only in the else branch, which runs only when `noise ^ state` is
            // exactly 8.
            if ((noise ^ state) != 8) {
                state = state * folded + Integer.rotateRight(folded, mask & 0x1f);
                folded ^= state - state;
            } else {
                noise += mask ^ state ^ Integer.rotateRight(folded, folded & 0x1f);
            }
            int top = folded ^ (Integer.highestOneBit(state) ^ folded);
            int spread = top ^ (Integer.reverseBytes(seed) ^ top ^ Integer.rotateRight(top, noise & 0x1f));
            state -= state * noise;
            mixed = spread - (noise + state);
        }
        // `(rotateLeft(noise,20) + state) ^ mixed`.
        return Integer.rotateLeft(noise, 20) + state ^ mixed;
    }

    /**
     * One-int mixer. Four fixed rounds fold `a` and its byte-reversed form into `value` and add a
     * popcount-based constant to `key`, then a final fold combines the two.
     */
    public int mixValue(int a) {
        int key = seed ^ a;
        int value = Integer.reverseBytes(key) ^ 0xbc8ceb0;

        // mixer
        for (int k = 0; k < 4; k++) {
            // The operands are `a`, its reversed bytes and `value`; `key` is not read here.
            value -= (0xbc8ceb0 | a) ^ 0x80 ^ (Integer.reverseBytes(a) ^ value);
            key += Integer.bitCount(seed) ^ 0xbc8ceb0;
        }

        int mask = seed;
        int mixed = ((a + key) * 59 ^ (0xbc8ceb0 ^ (value + key) * 817) + value) + (key ^ mask);
        int spread = value * mixed + (key & 0x201 ^ (key | key));
        // `-` binds tighter than `^`, so the two halves are `rotateLeft(mixed,22) - value` and
        // `spread - (...)`, then XORed.
        return Integer.rotateLeft(mixed, 22) - value ^ spread - (((mixed | mask) ^ mixed & 0x190) + (mask ^ spread));
    }

    /**
     * Buckets at most 32 values into four keys 0..3 chosen by a running mix, storing `value ^
     * key`. The TreeMap returns buckets in ascending key order whatever the input order.
     */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] input) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int noise = 197708828;
        int key = reversed ^ 0xbc8cc1c;
        int n = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[i];

            // mixer
            noise -= ((noise | mask) ^ noise & 0x313) - (Integer.reverse(key) ^ noise);
            // The branch compares `key * mask` with `mask`, using the products' wrapped int
            // values.
            if (key * mask <= mask) {
                int mixed = noise ^ (Integer.reverse(seed) ^ key ^ seed + key);
                noise = mixed ^ Integer.rotateLeft(key, mixed & 0x1f) + (mixed ^ mask);
            } else {
                mask += (mask >> (noise & 0x1f)) + (noise + mask);
            }
            int spread = mask ^ noise * noise - (noise ^ value);
            // `key` is rotated by the new `noise` before it is used for both the bucket choice and
            // the stored value.
            key = Integer.rotateLeft(key, noise & 0x1f);
            mask = spread - ((key | noise) ^ key & 0x167 ^ spread - noise);

            // finalizer
            int idx = ((Integer.rotateLeft(noise, 10) + key ^ mask) & 0x7fffffff) % 4;

            // The bucket index computed above is masked non-negative and then taken `% 4`, so it
            // is in 0..3.
            List<Integer> slot = buckets.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(idx, slot);
            }
            // The stored number is `value ^ key`, using the key after this element's update.
            slot.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Produces a list of packed longs whose length is `count` clamped to 0..64. The raw `count`
     * also feeds the starting state through `seed ^ count`, so counts of 64 and 100 both yield 64
     * values but different sequences.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int noise = 197709488;
        int key = reversed ^ 0xbc8ceb0;

        List<Long> values = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 is cut to 64.
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;

            // mixer
            int step = key + (seed * noise ^ (mixed + mixed) * 483);
            int shift = mixed & 0x1f;
            noise += mixed << (noise & 0x1f) ^ noise >> shift;
            key = step ^ step - mixed;
            for (int k = 0; k < 3; k++) {
                key ^= key - mixed;
                noise ^= noise - mixed - (noise ^ k);
            }
            // Two bits of `key`, after rotation by `noise & 0x1f`, select the case.
            switch (Integer.rotateRight(key, noise & 0x1f) & 3) {
                case 0:
                    noise -= key >>> shift;
                    break;
                case 1:
                    key = noise + noise + (key >>> shift);
                    break;
                case 2:
                    mixed -= mixed * mixed;
                    break;
                case 3:
                    noise ^= (key >> (key & 0x1f)) + (noise - seed);
                    break;
                default:
                    noise ^= (Integer.bitCount(idx) ^ mixed) + (mixed ^ noise);
                    break;
            }
            // High word `rotateLeft(noise,27) ^ mixed ^ key`, low word `noise` as unsigned,
            // matching the packing used in the other long producers.
            values.add((long) (Integer.rotateLeft(noise, 27) ^ mixed ^ key) << 32 ^ noise & 0xffffffffL);
        }

        return values;
    }

    /**
     * Forward-order variant of `charHistogram`: 12 bins, and each of at most 64 characters adds
     * `(key & 3) + 1` to the bin picked from `noise`, `key` and `mask`.
     */
    public int[] mixCharCounts(String input) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int noise = 197709108;
        int key = reversed ^ 0xbc8cd34;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int mixed = mask + (Integer.rotateLeft(noise, key & 0x1f) ^ (Integer.lowestOneBit(c) ^ noise)) ^ noise;
            noise += key >>> (mixed & 0x1f);
            // Four passes with `step` from 3 to 0. Each updates `key` from the previous `mixed`,
            // then resets `mixed` to `noise ^ step`, so the last pass leaves `mixed == noise`.
            for (int step = 3; step >= 0; step--) {
                key -= (mixed + key) * 145;
                mixed = noise ^ step;
            }
            int rotated = Integer.rotateLeft(mixed, c & 0x1f);
            int offset = c + noise;
            // `c + noise` is a wrapped int, so values below 8 include every negative sum.
            if (offset < 8) {
                int base = seed;
                mask = key - base ^ noise - base;
                key -= (Integer.reverse(noise) ^ noise) + (Integer.highestOneBit(noise) ^ key);
            } else {
                mask = rotated ^ offset * 713 + (key >>> (rotated & 0x1f));
            }
            // The bin is non-negative and below 12.
            int bucket = ((Integer.rotateLeft(noise, 31) - key ^ mask) & 0x7fffffff) % 12;
            counts[bucket] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds at most 32 longs into one long, reducing each to an int by XORing its halves. `acc`,
     * `mask` and `noise` carry across elements.
     */
    public long foldLongArray(long[] input) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int noise = 197708858;
        int acc = bits ^ 0xbc8cc3a;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < bound; i++) {
            long value = input[i];
            // Same halving fold as `foldLongs`: the upper 32 bits are XORed onto the lower 32.
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            acc += mask + folded - (acc >>> (base & 0x1f));
            int shift = noise & 0x1f;
            int spread = mask + (noise << shift) + (Integer.bitCount(base) ^ noise);
            int rounds = 2;
            // Two passes, adding `spread + seed` into `acc` each time.
            do {
                int current = seed;
                acc += spread + current;
                spread ^= current ^ spread;
            } while (--rounds > 0);
            mask = spread - ((acc + spread) * 271 + (Integer.bitCount(noise) ^ spread));
            noise -= Integer.rotateRight(noise, shift) - (Integer.lowestOneBit(folded) ^ acc);
        }
        // High word `rotateLeft(noise,19) ^ mask ^ acc`, low word `noise` unsigned.
        return (long) (Integer.rotateLeft(noise, 19) ^ mask ^ acc) << 32 ^ noise & 0xffffffffL;
    }

    /**
     * Maps at most 32 bytes to new bytes through a chained mix keyed by `key ^ seed`, so each
     * output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        Integer.reverse(mixed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int state = 197708765;
        for (int i = 0; i < n; i++) {
            // In the int arithmetic below, `value` is sign-extended: byte 0xFF acts as -1.
            byte value = input[i];
            int step = mixed - (state - value);
            int rounds = 4;
            // Four passes with `rounds` at 4, 3, 2 and 1. Each compares the rotated `state` with
            // the current round number to choose between `seed * step` and `seed + step`.
            do {
                state -= Integer.rotateRight(state, step & 0x1f) > rounds ? seed * step : seed + step;
            } while (--rounds > 0);
            int mask = seed;
            int spread = state >> (mask & 0x1f) ^ step - mask;
            for (int k = 0; k < 4; k++) {
                step = state - value + (spread + value) * 77;
                spread -= (seed | state) ^ state & 0x1f1;
            }
            state ^= (Integer.reverseBytes(value) ^ spread) + step * spread;
            mixed = step + Integer.rotateRight(step, value & 0x1f);
            // The cast keeps only the low 8 bits: 0x12345678 becomes 0x78, which is 120.
            out[i] = (byte) (Integer.rotateLeft(state, 26) ^ mixed ^ spread);
        }
        return out;
    }

    /**
     * Buckets at most 32 values into 16 keys, storing `value ^ key`, with a TreeMap giving
     * ascending key order.
     */
    public Map<Integer, List<Integer>> bucketBySixteen(int[] input) {
        int mask = seed;
        int reversed = Integer.reverse(mask);
        int noise = 197708932;
        int key = reversed ^ 0xbc8cc84;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            for (int r = 3; r > 0; r--) {
                int step = noise - (seed * noise - ((mask | key) ^ mask & 0x296));
                noise = Integer.rotateRight(step, key & 0x1f) + key * step;
            }
            mask += Integer.bitCount(seed) ^ noise;
            // A two-slot scratch array lets the loop below fold `key * value` and a masked `noise`
            // into `mask` with the same expression.
            int[] parts = new int[2];
            noise -= (key + value) * 645;
            key = Integer.rotateLeft(key, noise & 0x1f) - (key ^ seed);
            parts[0] = key * value;
            parts[1] = (noise | noise) ^ noise & 0x2b3;
            for (int k = 0; k < 2; k++) {
                mask ^= (noise + key) * 141 ^ parts[k] * key;
            }
            // Clearing the sign bit and taking `% 16` gives a key in 0..15.
            int idx = ((Integer.rotateLeft(noise, 29) ^ mask ^ key) & 0x7fffffff) % 16;
            List<Integer> slot = buckets.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(idx, slot);
            }
            slot.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Variant of `countStrings`: trimmed text plus a two-bit-branch hex suffix, counted in
     * first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int reversed = Integer.reverse(seed);
        int noise = 197708789;
        int state = reversed ^ 0xbc8cbf5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = input[i];
            int hash = value == null ? 0 : value.hashCode();
            int spread = (noise << (state & 0x1f)) + noise;
            int rounds = 2;
            // Two passes, shifting `spread` right by 2 and then by 1 to form `state`.
            do {
                spread += spread * noise + (state - seed);
                state = spread >> (rounds & 0x1f);
            } while (--rounds > 0);
            int mixed = Integer.reverseBytes(spread + Integer.rotateLeft(noise, state & 0x1f)) ^ noise;
            // `noise` changes only through this multiplication. After any string whose `hashCode`
            // is 0, including null and "", it becomes 0 and stays 0 for every later element.
            noise *= hash;
            // Parsed as `(noise + state) & 3`. Values 2 and 3 both take the final else branch.
            int branch = noise + state & 3;
            if (branch == 0) {
                mixed += state ^ noise;
            } else if (branch == 1) {
                state -= (hash + noise) * 411;
            } else {
                state ^= Integer.highestOneBit(state) ^ state;
            }
            String key = input[i];
            // The suffix is `0x1f & (mixed ^ (rotateLeft(noise,31) + state))`, one or two hex
            // digits appended to the trimmed text.
            key = (key == null ? "" : key.trim())
                    + Integer.toHexString(0x1f & (mixed ^ Integer.rotateLeft(noise, 31) + state));
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * A third counting variant. Here the string's hash feeds `state` directly, and `mask`, `noise`
     * and `state` carry across elements.
     */
    public Map<String, Integer> countStringsMixed(String[] input) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int noise = 197709073;
        int state = reversed ^ 0xbc8cd11;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = input[i];
            // `state - (state - noise)` equals `noise` in wrapping arithmetic, so the new state is
            // `(noise + hash) * 945`.
            state = (state - (state - noise) + (value == null ? 0 : value.hashCode())) * 945;
            mask = ((mask | state) ^ state & 0x238) - ((state + state) * 837 + (Integer.reverseBytes(noise) ^ noise));
            // Two bits of `(state | noise) ^ (state & 0x130)` choose the update; 2 and 3 share the
            // else branch.
            int branch = ((state | noise) ^ state & 0x130) & 3;
            if (branch == 0) {
                mask ^= mask - noise - seed * state;
            } else if (branch == 1) {
                noise += state - seed;
            } else {
                state -= (noise ^ mask) + (mask + state);
            }
            String key = input[i];
            // Trimmed text, or "" for null, plus a hex suffix in 0..1f from `rotateLeft(noise,12)
            // ^ mask ^ state`.
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(noise, 12) ^ mask ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Gcd-based pair mix. `base`, `state` and `acc` are built from `a ^ b ^ seed`, a four-pass
     * loop and a conditional adjust derive `folded` and `acc`, and their low bytes pad the Euclid
     * operands.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int hash = Integer.reverseBytes(mixed) ^ 0xbc8cea1;
        int base = mixed ^ (Integer.lowestOneBit(seed) ^ hash) - (mixed ^ a);
        int rotated = hash + Integer.rotateLeft(hash, hash & 0x1f);
        int state = rotated - ((seed ^ 0xbc8cea1) + ((rotated | rotated) ^ rotated & 0x3c0));
        int acc = 197709473 + (state * base + (Integer.reverseBytes(197709473) ^ base));
        // Four passes. Each recomputes `acc` from the previous `acc`, `state`, `base` and the pass
        // number `k`.
        for (int k = 0; k < 4; k++) {
            state -= base - base + (state - state);
            acc = state - acc - (base ^ k);
        }
        int folded = base + (((base | acc) ^ base & 0x2d1) - (state + acc) * 131);
        // The comparison uses wrapped int products, so its outcome is decided bit-wise, not by
        // magnitude.
        if (state * acc >= acc) {
            folded -= (Integer.lowestOneBit(state) ^ acc) + ((seed | acc) ^ acc & 0xa3);
            acc -= acc + folded ^ acc >> (folded & 0x1f);
        } else {
            state ^= ((folded | folded) ^ folded & 0x259) + ((acc | a) ^ acc & 0xc9);
        }
        // Operands are at least 1, so the Euclid loop ends with a positive gcd.
        long first = Math.abs((long) a) + (folded & 0xff) + 1L;
        long second = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two bounded values
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        long gcd = first;
        return gcd ^ (folded ^ Integer.rotateLeft(acc, 20) ^ state);
    }

    /**
     * Maps each of at most 32 ints to a mixed int. `key` and `noise` are chained across elements,
     * and `value` enters only through the else branch of the key update.
     */
    public int[] rotateMix(int[] values) {
        int reversed = Integer.reverse(seed);
        int noise = 197709128;
        int key = reversed ^ 0xbc8cd48;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int sum = key ^ noise;
            int rotated = Integer.rotateLeft(key, key & 0x1f);
            int mask = seed;
            int mixed = key ^ (rotated ^ (noise + mask) * 171);
            int spread = sum - (mixed + mask ^ (sum + mask) * 523);
            noise ^= (noise + mixed) * 623;
            // Compares `mixed`, rotated right by `seed & 0x1f`, with `mixed` as signed ints to
            // choose how `key` is rebuilt.
            if (Integer.rotateRight(mixed, mask & 0x1f) >= mixed) {
                key = Integer.highestOneBit(spread) ^ noise;
            } else {
                key = mixed + (value + noise) * 305;
            }
            // `key` is rotated by its own low five bits, then XORed with a rotated `noise` and
            // with `key` again.
            out[i] = Integer.rotateLeft(key, key & 0x1f) ^ Integer.rotateLeft(noise, 11) ^ key;
        }
        return out;
    }

    /**
     * Like `scaleDoubles`, but each element's bit pattern feeds the mix, so the scale factors
     * depend on the values as well as on their positions.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int mask = seed;
        int reversed = Integer.reverseBytes(mask);
        int noise = 197709135;
        int state = reversed ^ 0xbc8cd4f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits, so doubles that
            // differ only in the upper half (sign, exponent, high mantissa) give the same `bits`.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mixed = mask + (state * bits - (state - bits));
            noise ^= Integer.reverseBytes(mixed) ^ noise;
            state = state + seed ^ noise + bits;
            if ((Integer.lowestOneBit(mixed) ^ mixed) < bits) {
                mixed = noise >>> (mixed - state & 0x1f) ^ (noise ^ noise);
            } else {
                noise += seed + state;
            }
            mask = mixed ^ (Integer.reverseBytes(state) ^ mixed);
            // The factor is 1..128 and the divisor is at least 1, as in `scaleDoubles`, so the
            // sign is preserved and zero stays zero.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 4) + state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose chained mix equals `target`, or -1 when there is
     * no match or the input is null or empty.
     */
    public int findMatch(int[] input, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int noise = 197709086;
        int state = bits ^ 0xbc8cd1e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int step = mixed - (state - value);
            state = noise * noise ^ step * noise;
            int spread = step - seed * state;
            mixed = spread - (spread - noise);
            for (int k = 0; k < 3; k++) {
                mixed ^= ((noise | state) ^ noise & 0x3cd) - (mixed + value);
                noise -= mixed ^ noise;
            }
            // The loop does not stop at a match, so a later match overwrites `found`.
            if ((Integer.rotateLeft(noise, 7) - state ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes at most 64 characters from last to first, starting from `key ^ seed`. Each character
     * runs three `noise` rounds and then updates `mixed` and `state`.
     */
    public int hashStringReverse(String input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int noise = 197708693;
        int state = bits ^ 0xbc8cb95;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // For "ab", 'b' is mixed before 'a'.
            char c = text.charAt(n - 1 - i);
            int rounds = 3;
            do {
                // Three passes. Each either shifts `noise` left by `c & 0x1f` or replaces it with
                // `(noise + noise) * 55`.
                noise += (state ^ state) <= mixed ? noise << (c & 0x1f) : (noise + noise) * 55;
            } while (--rounds > 0);
            noise -= c;
            int shifted = noise >> (noise & 0x1f);
            mixed ^= c * noise - Integer.rotateRight(mixed, shifted & 0x1f);
            state = shifted ^ seed * shifted;
        }
        return Integer.rotateLeft(noise, 1) + state ^ mixed;
    }

    /**
     * One-int mixer. It builds `hash`, `acc`, `base`, `state` and `spread` from `seed ^ value`,
     * runs four conditional passes, and folds the results with `value` again.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int hash = Integer.reverseBytes(mixed) ^ 0xbc8cf15;
        int acc = mixed + (mixed + value + (0xbc8cf15 ^ value));
        int base = 197709589 - (Integer.rotateRight(197709589, value & 0x1f) ^ Integer.rotateLeft(hash, 21));
        int state = hash * base + (base + value) * 277;
        int spread = hash - Integer.rotateLeft(hash, hash & 0x1f);
        // `step` runs 3, 2, 1, 0. Each pass compares the byte-reversed `state` XOR `spread` with
        // `step` to update either `acc` or `state`.
        for (int step = 3; step >= 0; step--) {
            if ((Integer.reverseBytes(state) ^ spread) < step) {
                acc = (acc + spread) * 43;
            } else {
                state ^= (spread >>> (seed & 0x1f)) + (acc + state);
            }
        }
        int folded = state - (state ^ state ^ state - spread);
        return acc ^ Integer.rotateLeft(folded, 21) + (folded - value ^ ((folded | folded) ^ folded & 0x161) ^ spread + acc);
    }

    /**
     * Buckets at most 32 values into keys 0..9, storing `value ^ key`, with keys listed in
     * first-seen order. The bucket choice depends only on `seed` and position, not on the values.
     */
    public Map<Integer, List<Integer>> bucketByTen(int[] input) {
        int mask = seed;
        int key = 0xbc8cce6 ^ Integer.reverseBytes(mask);
        int cnt = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int value = input[i];
            int sum = key + mask;
            int rounds = 3;
            // Three passes updating `mask` from the fixed `sum` taken at the start of the element.
            do {
                int step = ((mask | key) ^ key & 0x2c3) - (seed + sum);
                mask = step ^ Integer.rotateLeft(sum, step & 0x1f);
            } while (--rounds > 0);
            key -= sum >>> (seed & 0x1f);
            // The sign bit is cleared before `% 10`, so the index is in 0..9.
            int idx = ((Integer.rotateLeft(sum - ((mask + key) * 319 ^ ((key | key) ^ key & 0x2ca)), 26) ^ mask ^ key) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Buckets at most 32 values, read from last to first, into keys 0..15 of a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketReverse(int[] input) {
        int mask = seed;
        Integer.bitCount(mask);
        int len = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // For an input of length 3, i = 0, 1, 2 reads indices 2, 1, 0.
            int value = input[len - 1 - i];

            // mixer
            int base = mask - mask * 197709120;
            int current = seed;
            // `+` binds tighter than `^`, and `base ^ base` is 0, so `offset` is the constant plus
            // `seed` and is the same for every element.
            int offset = base ^ base ^ 197709120 + current;
            int mixed = base ^ (current ^ base) - (Integer.reverse(base) ^ base);
            mask = mixed ^ mixed * value;
            for (int k = 2; k > 0; k--) {
                // The test reads only `offset`, so both passes take the same branch for every
                // element of a call.
                if (-661680128 >= offset) {
                    mask = (mask + 197709120) * 273;
                } else {
                    mask ^= offset;
                }
            }

            // finalizer
            int spread = offset + Integer.rotateRight(offset, seed & 0x1f);
            // The index mixes a constant, `mask` and `spread`, and is kept in 0..15.
            int idx = ((Integer.rotateLeft(197709120, 13) ^ mask ^ spread) & 0x7fffffff) % 16;
            List<Integer> slot = map.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                map.put(idx, slot);
            }
            slot.add(value ^ spread);
        }
        return map;
    }

    /**
     * Emits `count`, clamped to 0..64, packed longs. The raw `count` also seeds `mixed` through
     * `seed ^ count`, and the loop index `i` feeds `noise` every step.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int bits = Integer.bitCount(mixed);
        int noise = 197708684;
        int state = bits ^ 0xbc8cb8c;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int rounds = 4;
            // Four passes with `rounds` at 4, 3, 2 and 1; the round number enters the multiply on
            // `state`.
            do {
                mixed ^= (Integer.bitCount(state) ^ state) - (state + noise);
                state -= mixed + mixed ^ (state + rounds) * 493;
            } while (--rounds > 0);
            // `Integer.lowestOneBit(0)` is 0, so the first step adds only `mixed` and the old
            // `noise`.
            noise -= (Integer.lowestOneBit(i) ^ mixed) + (noise + i);
            state -= state * mixed;
            int mask = seed;
            mixed ^= (noise + mask) * 853 + (mask + state) * 191;
            // High word `rotateLeft(noise,22) ^ mixed ^ state`, low word `noise` unsigned.
            values.add((long) (Integer.rotateLeft(noise, 22) ^ mixed ^ state) << 32 ^ noise & 0xffffffffL);
        }
        return values;
    }

    /**
     * Splits at most 64 characters into pieces like `splitChunks`, but reads the text from the
     * end, so each piece and the joined result run backwards: "abc" yields pieces that join to
     * "cba".
     */
    public String[] splitWords(String input) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int noise = 197709063;
        int state = bits ^ 0xbc8cd07;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The difference of two rotations of `mask`, one by `noise` and one by the character's
            // low five bits, brings the character into the mix.
            int diff = Integer.rotateLeft(mask, noise & 0x1f) - Integer.rotateLeft(mask, c & 0x1f);
            mask = diff + ((noise ^ c) + (diff + c) * 865);
            int sum = noise + state;
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                mask = mask + state + ((seed | state) ^ state & 0x239);
            }
            noise = noise - (sum - (state ^ state)) - ((state | mask) ^ state & 0x1c8);

            current.append(c);
            // A piece closes when the low three bits of `(rotateLeft(noise,26) - state) ^ mask`
            // are all 0.
            if (((Integer.rotateLeft(noise, 26) - state ^ mask) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Returns the pieces as an array; empty or null input gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

}
