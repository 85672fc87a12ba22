/*
 * Provides a family of scrambling transforms: each method copies the seed field into a few local
 * int registers, walks a capped prefix of its input and folds every element into those registers
 * with wrapping int arithmetic, rotations, shifts and XORs. The inputs are strings, int, long,
 * byte and double arrays, int matrices and string maps. The evolving registers then yield either
 * one output per element (ints, bytes, printable characters, chunk boundaries, map key tags,
 * bucket labels) or a single int or long at the end. Methods share nothing but the seed field,
 * which they read and never write, so calls can run in any order. Apart from mixInt, which also
 * goes through MixHasher, the same seed and arguments give the same result, and for maps that
 * includes the source's iteration order. 64-bit values are built by packing one register into the
 * high half and another, zero-extended, into the low half.
 */
package app.hash138;

import app.hash149.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing transforms over strings, arrays, matrices and maps.
 * Inputs are capped (32 elements, 64 characters, 16x16 cells); null inputs are treated as empty.
 */
public final class IntScrambler {
    /**
     * Starting value for every method's local state; each method reads it, often inside loops as a
     * multiplier or masked to five bits as a shift distance, and none assigns it, so changing it
     * changes every later result.
     */
    public int seed = 897606;
    public final long salt = 388593210L;

    /** Splits the reversed text (first 64 chars) into chunks at state-dependent boundaries. */
    public List<String> splitChunks(String text) {
        // All mixing state is local: state, divisor and control restart from seed and fixed
        // numbers on each call, so the chunking depends only on seed and the text.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int divisor = 388593570;
        int control = reversed ^ 0x172977A2;
        final String source = text == null ? "" : text;
        final int length = Math.min(source.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        // Characters are visited from index length-1 down to 0, so for "abc" the symbols arrive as
        // c, b, a; text longer than 64 characters contributes only its first 64, still reversed.
        for (int i = 0; i < length; i++) {
            char symbol = source.charAt(length - 1 - i);
            // Multiplication binds tighter than &, so the selector is the low two bits of the
            // wrapped square of divisor.
            int selector = divisor * divisor & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state ^= control - seed ^ state - state;
                } else {
                    divisor = divisor - control + Integer.rotateLeft(control, state & 0x1f);
                }
            } else {
                divisor = seed * control;
            }

            int next = divisor + state * seed;
            // Java precedence matters in these expressions: & binds tighter than ^, ^ tighter than
            // |, and + and - tighter than all three, so this reads state -= ((seed | next) ^ (next
            // & 0x2b6)).
            state -= (seed | next) ^ next & 0x2b6;
            divisor = next - state;
            control = (control + state) * 389;

            // Each symbol is folded into divisor twice, and state absorbs divisor together with an
            // arithmetic right shift of it whose distance comes from control's low five bits.
            for (int round = 0; round < 2; round++) {
                divisor = (divisor + symbol) * 823;
                state -= divisor - state - (divisor >> (control & 0x1f));
            }

            // The symbol is appended before the boundary test, so every emitted chunk holds at
            // least one character and the chunks, joined in order, spell the reversed prefix
            // exactly.
            current.append(symbol);
            // Grouped as ((rotateLeft(divisor, 27) + control) ^ state) & 1; an even result closes
            // the current chunk after this symbol.
            if (((Integer.rotateLeft(divisor, 27) + control ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes a trailing partial chunk; empty or null text skips the loop and returns an empty
        // list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Seeds its registers from MixHasher.mixIntAlt(value) XORed with seed, runs a three-round
     * recurrence on transition driven by the byte-reversed mixed value, then combines the mixed
     * value, a doubled copy and a rotated control term into one int.
     */
    public int mixInt(int value) {
        int mixed = new MixHasher().mixIntAlt(value) ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int transition = 388593751;
        int mixedHash = reversed ^ 0x17297857;

        for (int i = 0; i < 3; i++) {
            int step = transition ^ transition - seed;
            // (mixedHash | mixedHash) is just mixedHash, so the bracket is mixedHash ^ (mixedHash
            // & 0x1f2), which is mixedHash with the masked bits cleared.
            transition = step - (mixedHash - step + ((mixedHash | mixedHash) ^ mixedHash & 0x1f2));
        }

        int controlValue = mixed - seed + transition * seed;
        int spread = mixedHash + (mixed + controlValue) * 473;
        int doubled = mixed + mixed;
        // Doubling mixed is a one-bit left shift with wraparound, so doubled always has a zero
        // lowest bit before the XORs.
        return doubled ^ Integer.rotateLeft(controlValue, 25) ^ (spread ^ ((doubled | spread) ^ doubled & 0xa1));
    }

    /**
     * Uses no helper class: value is XORed with seed, bit-reversed and pushed through fixed
     * subtract, multiply and rotate steps, so the result depends only on value and seed.
     */
    public int scrambleInt(int value) {
        int obfuscated = seed ^ value;
        int compartment = Integer.reverse(obfuscated);
        int seedTracker = 388593906;
        int transition = (compartment ^ 0x172978F2) - (388593906 + obfuscated);

        // Neither transition nor the seed-XORed value changes inside this loop, so the three
        // passes subtract the same wrapped product three times.
        for (int i = 0; i < 3; i++) {
            seedTracker -= (transition + obfuscated) * 301;
        }

        int shifted = obfuscated - (value + transition) * 363;
        // seedTracker & 0x1f picks a rotation of 0..31; a rotation of 0 leaves transition
        // unchanged.
        int differential = ((seedTracker | shifted) ^ seedTracker & 0x3f) - Integer.rotateRight(transition, seedTracker & 0x1f);
        int synthetic = shifted + seed * differential;
        // Additive operators bind tighter than ^, so this returns synthetic ^ (rotateLeft(..., 23)
        // + differential).
        return synthetic ^ Integer.rotateLeft(seedTracker - (synthetic * synthetic + (differential + differential) * 235), 23) + differential;
    }

    /** Produces a running XOR of per-element 64-bit values. */
    public long[] hashLongs(int[] values) {
        // mixedState, counter and drift carry over from one element to the next, so out[i] depends
        // on seed and on values[0..i], not only on values[i].
        int mixedState = seed;
        int bitCount = Integer.bitCount(mixedState);
        int counter = 388593948;
        int drift = bitCount ^ 0x1729791C;

        // Only the first 32 values are read; null or empty input yields a zero-length array.
        final int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // counter and drift stay fixed for the whole loop, so all four passes take the same
            // branch; the test compares a wrapped product, so a large sum can become negative and
            // take the first branch.
            int round = 4;
            do {
                int sum = counter + drift;
                if (sum * 209 <= drift) {
                    mixedState -= mixedState >>> (drift & 0x1f);
                } else {
                    mixedState ^= sum * 579;
                }
            } while (--round > 0);

            Integer.bitCount(mixedState);
            // Each pass folds an arithmetic right shift of counter into itself with a distance
            // fixed by mixedState; a distance of 0 gives counter ^ counter, which is 0.
            for (int k = 0; k < 3; k++) {
                counter ^= counter >> (mixedState & 0x1f);
            }

            // value enters the registers here through its highest set bit and, two lines down,
            // through its low five bits as a rotation distance.
            int folded = counter - (Integer.highestOneBit(counter) ^ mixedState ^ (Integer.highestOneBit(value) ^ drift));
            counter = folded - (Integer.rotateLeft(drift, seed & 0x1f) + Integer.rotateLeft(folded, seed & 0x1f));
            mixedState = (mixedState ^ (mixedState - seed ^ counter + counter)) + (Integer.rotateRight(counter, value & 0x1f) ^ (drift ^ drift));
            drift = (drift | mixedState) ^ mixedState & 0x112;

            // Shifts bind tighter than & and & tighter than ^, so the high 32 bits are
            // rotateLeft(counter, 21) ^ mixedState ^ drift and the low 32 bits are counter masked
            // against sign extension; counter = -1 gives a low half of 0xFFFFFFFF and leaves the
            // high half untouched.
            running ^= (long) (Integer.rotateLeft(counter, 21) ^ mixedState ^ drift) << 32 ^ counter & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a 5-bit hex tag. */
    public Map<String, Integer> countOccurrences(String[] values) {
        // The tag registers state, mixer and salted evolve per position from seed; the string
        // contents never enter them, so equal strings at different positions can get different
        // tags and be counted under separate keys.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixer = 388593851;
        int salted = reversed ^ 0x172978BB;
        // At most 32 strings are read; a null array gives an empty map.
        int treeDepth = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < treeDepth; i++) {
            String raw = values[i];
            if (raw != null) {
                raw.hashCode();
            }

            int scratch = salted ^ salted + mixer;
            state ^= (Integer.reverse(scratch) ^ scratch) + (state - mixer);
            int pass = 2;
            do {
                state ^= (seed + state) * 353;
                scratch ^= scratch ^ state;
            } while (--pass > 0);

            int branch = scratch & 0x1f;
            // state >> branch equals state when branch is 0, or for any branch when state is 0 or
            // -1, since an arithmetic shift leaves those two values unchanged.
            if (state >> branch == state) {
                state += Integer.rotateRight(mixer, mixer & 0x1f);
                salted = scratch + (seed * mixer + (state >>> branch));
            } else {
                salted = scratch ^ (state ^ scratch);
            }
            mixer += Integer.rotateLeft(mixer, state & 0x1f) ^ Integer.rotateLeft(salted, salted & 0x1f);

            // Null entries become the empty string, and trimming makes " a" and "a" identical; the
            // tag is 0..0x1f printed as one or two lowercase hex digits ("0" to "1f") and appended
            // without a separator.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixer, 17) ^ state ^ salted) & 0x1f);
            // LinkedHashMap keeps keys in order of first appearance; a repeated key increments its
            // count instead of adding an entry.
            Integer seen = counter.get(key);
            counter.put(key, seen == null ? 1 : seen + 1);
        }
        return counter;
    }

    /**
     * Scales each of the first 32 values by spread / normalized, which are built from seed, a
     * cursor that evolves across elements and the low half of the value's IEEE bit pattern; a null
     * array yields a zero-length result.
     */
    public double[] scaleDoubles(double[] values) {
        int controlSeed = seed;
        Integer.bitCount(controlSeed);

        final int total = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[total];
        int cursor = 388593783;

        for (int i = 0; i < total; i++) {
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern, so values differing
            // only in their upper bits, such as 1.0 and 2.0 (both with a zero low half), give the
            // same reference.
            int reference = ((int) Double.doubleToLongBits(values[i]) | controlSeed) ^ controlSeed & 0x30d;

            // controlSeed is never reassigned in this method, so only cursor evolves here, and it
            // carries into later elements.
            for (int pass = 0; pass < 4; pass++) {
                if (cursor - pass < pass) {
                    cursor ^= (controlSeed >>> (cursor & 0x1f)) + ((controlSeed | controlSeed) ^ controlSeed & 0x30f);
                } else {
                    cursor += controlSeed * pass + (Integer.reverseBytes(pass) ^ controlSeed);
                }
            }

            int shift = controlSeed & 0x1f;
            int scaledControl = reference ^ Integer.rotateLeft(controlSeed, shift);
            int mixSecond = seed + controlSeed;
            int spectral = scaledControl + (Integer.rotateLeft(controlSeed, shift) ^ mixSecond);
            // Masking to seven bits and adding 1.0 limits spread to 1..128, never zero.
            double spread = ((Integer.rotateLeft(cursor, 13) - spectral ^ controlSeed) & 0x7f) + 1.0;
            // The int is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483649.0 instead of overflowing, and normalized is always at least 1, which
            // keeps the division finite for finite input.
            double normalized = Math.abs((double) spectral) + 1.0;
            // Example: values[i] = 2.0, spread = 5.0 and spectral = -3 give 2.0 * 5.0 / 4.0 = 2.5;
            // NaN stays NaN and infinities stay infinite.
            result[i] = values[i] * spread / normalized;
        }
        return result;
    }

    /** Copies the map with keys rewritten to prefix + key + hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        // state, depth and counter persist across entries, so each tag depends on the key and on
        // every earlier entry in the source map's iteration order.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int depth = 388593677;
        int counter = bitCount ^ 0x1729780D;
        final Map<String, String> mapped = new LinkedHashMap<String, String>();
        // A null source yields a fresh empty map; a null prefix is treated as empty.
        if (source == null) {
            return mapped;
        }

        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            int[] probes = new int[3];
            // String.valueOf turns a null key into the text "null", and values are converted the
            // same way, so a null value is stored as "null".
            String rawKey = String.valueOf(entry.getKey());
            int digest = rawKey.hashCode();
            depth ^= counter >>> (seed & 0x1f);

            probes[0] = state * state;
            // Only probes[1] depends on the key, through its bit-reversed hashCode; each probe's
            // low five bits set one rotation of depth.
            probes[1] = Integer.reverse(digest) ^ counter;
            probes[2] = counter >> (counter & 0x1f);
            for (int i = 0; i < 3; i++) {
                depth ^= Integer.rotateLeft(depth, probes[i] & 0x1f);
            }

            counter ^= counter + counter - (state << (seed & 0x1f));
            int next = state - (depth + depth) * 693 + (Integer.highestOneBit(counter) ^ counter);
            state = next - (Integer.lowestOneBit(next) ^ counter);

            // Integer.toHexString prints the full 32 bits as unsigned, one to eight lowercase hex
            // digits with no leading zeros; -1 gives ffffffff.
            String hexTag = Integer.toHexString(Integer.rotateLeft(depth, 26) ^ state ^ counter);
            // If two rewritten keys coincide, the later value replaces the earlier one and the key
            // keeps its first position.
            mapped.put(safePrefix + rawKey + hexTag, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Same chunking scheme as splitChunks but reading the first 64 characters front to back and
     * closing a segment when bit 2 of the test value is clear; joined in order the segments give
     * that prefix unchanged.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int depth = 388594055;
        int metric = reversed ^ 0x17297987;
        final String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char token = source.charAt(i);
            // depth -= metric * depth is depth * (1 - metric) with wrapping; if metric is 1, depth
            // becomes 0.
            depth -= metric * depth;
            int next = metric + (state - depth + (metric + token) * 633);
            metric = next ^ (state >>> (next & 0x1f)) + state * state;
            Integer.reverse(metric);

            for (int step = 0; step < 2; step++) {
                state -= depth * state;
            }

            builder.append(token);
            // Grouped as ((rotateLeft(depth, 21) - metric) ^ state) & 4; zero ends the segment
            // after the current token.
            if (((Integer.rotateLeft(depth, 21) - metric ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Generates up to 64 longs derived from the requested count. */
    public List<Long> generateLongs(int requested) {
        // requested feeds the starting depth, so the value at a given index changes with the count
        // asked for, not only with seed.
        int depth = seed ^ requested;
        int bitCount = Integer.bitCount(depth);
        int accumulator = 388594013;
        int peer = bitCount ^ 0x1729795D;
        List<Long> output = new ArrayList<Long>();

        // Clamped to 0..64: a negative request returns an empty list and 100 returns 64 values.
        int limit = Math.min(64, Math.max(0, requested));
        for (int offset = 0; offset < limit; offset++) {
            // tick counts down from limit-1 to 0 and serves both as a multiplier for peer and as
            // an arithmetic shift distance below.
            int tick = limit - 1 - offset;
            peer -= depth * tick;

            int round = 2;
            do {
                if (depth >>> (seed & 0x1f) > round) {
                    depth = accumulator >>> (depth & 0x1f) ^ depth * accumulator;
                } else {
                    accumulator += (accumulator + depth) * 37 ^ depth - accumulator;
                }
            } while (--round > 0);

            // Each pass recomputes peer from depth, which does not change here, so the value kept
            // is the one with remaining = 0: (reverse(depth) ^ depth) - depth.
            for (int remaining = 2; remaining >= 0; remaining--) {
                peer = (Integer.reverse(depth) ^ depth) - (depth >> (remaining & 0x1f));
            }

            // Grouped as (accumulator + (peer + accumulator)) ^ (peer >> (tick & 0x1f)).
            accumulator = accumulator + (peer + accumulator) ^ peer >> (tick & 0x1f);
            output.add((long) (Integer.rotateLeft(accumulator, 12) ^ depth ^ peer) << 32 ^ accumulator & 0xffffffffL);
        }
        return output;
    }

    /**
     * right enters only through this XOR with left and seed, while left also feeds the OR inside
     * the rounds and the rotation distance below, so the two arguments play different roles.
     */
    public int mixPair(int left, int right) {
        int pairCtx = right ^ left ^ seed;
        int accumulator = Integer.reverse(pairCtx) ^ 0x17297705;

        int round = 2;
        // The do-while body runs twice, with round dropping to 1 and then 0.
        do {
            pairCtx -= (accumulator + 388593413) * 687 - ((pairCtx | left) ^ pairCtx & 0x28d);
            accumulator ^= seed + 388593413 ^ (pairCtx ^ accumulator);
        } while (--round > 0);

        int scramble = Integer.rotateLeft(accumulator, left & 0x1f) - Integer.rotateLeft(388593413, pairCtx & 0x1f) ^ 0x17297705;
        // pairCtx stays fixed in these four rounds, which alternately update scramble from
        // accumulator and pairCtx and accumulator from scramble * pairCtx.
        for (int i = 0; i < 4; i++) {
            scramble ^= (seed + accumulator) * 915 ^ pairCtx * seed;
            accumulator -= scramble * pairCtx;
        }

        // The rotation by 3 applies to the sum, before the final two XORs.
        return Integer.rotateLeft((scramble ^ (seed ^ pairCtx)) + (pairCtx + accumulator), 3) ^ pairCtx ^ accumulator;
    }

    /** Groups transformed values into four buckets keyed 0..3. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int route = seed;
        Integer.bitCount(route);
        final int depth = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> clusters = new LinkedHashMap<Integer, List<Integer>>();
        int balance = 388593999;
        for (int i = 0; i < depth; i++) {
            int item = values[i];
            int shift = item & 0x1f;
            int rotated = Integer.rotateLeft(route, shift);
            // Integer.reverse(0) is 0, so (0 ^ rotated) - rotated is 0 and carryA equals balance.
            int carryA = balance - ((Integer.reverse(0) ^ rotated) - rotated);
            int carryB = rotated - (Integer.rotateRight(carryA, rotated & 0x1f) ^ rotated - carryA);
            balance = carryA ^ (carryB ^ seed) - ((seed | carryB) ^ carryB & 0x1db);
            int carryC = carryB + Integer.rotateLeft(carryB, shift);
            route ^= Integer.reverseBytes(balance) ^ carryC;
            // Masking with 0x7fffffff clears the sign bit so % 4 is never negative; a raw value of
            // -5 becomes 2147483643, label 3.
            int label = ((Integer.rotateLeft(balance, 19) - carryC ^ route) & 0x7fffffff) % 4;

            // Buckets are created on first use, so only labels that occur appear, in order of
            // first appearance; empty or null input returns an empty map.
            List<Integer> bucket = clusters.get(label);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                clusters.put(label, bucket);
            }
            // The bucket stores item ^ carryC, not the original value.
            bucket.add(item ^ carryC);
        }
        return clusters;
    }

    /** Folds up to 16x16 cells, each row read back to front, into one long. */
    public long hashMatrix(int[][] matrix) {
        int accumulator = seed;
        int bitCount = Integer.bitCount(accumulator);
        int mix = 388593990;
        int seedManas = bitCount ^ 0x17297946;
        // At most 16 rows are read; null rows are skipped without touching the registers, and rows
        // may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] rowData = matrix[i];
            if (rowData == null) {
                continue;
            }

            int cols = Math.min(rowData.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within a row the index runs cols-1 down to 0, so a 20-column row contributes
                // cells 15, 14, ..., 0 and ignores 16..19.
                int rowValue = matrix[i][cols - 1 - j];
                accumulator -= ((accumulator | accumulator) ^ accumulator & 0x2ef) - (seedManas + seed) * 509;
                mix += accumulator - accumulator;
                int branchValue = seedManas ^ ((mix | seed) ^ mix & 0x373);

                // The cell value enters only through this selector (its bit count) and the branch
                // bodies that read rowValue.
                int selector = (Integer.bitCount(rowValue) ^ branchValue) & 3;
                if (selector == 0) {
                    branchValue -= Integer.highestOneBit(seed) ^ branchValue ^ (accumulator ^ accumulator);
                } else if (selector == 1) {
                    branchValue = branchValue - rowValue ^ accumulator >>> (accumulator & 0x1f);
                } else if (selector == 2) {
                    accumulator -= mix - rowValue ^ (Integer.lowestOneBit(branchValue) ^ branchValue);
                } else if (selector == 3) {
                    accumulator -= accumulator << (accumulator & 0x1f);
                } else {
                    branchValue -= Integer.lowestOneBit(accumulator) ^ mix;
                }

                Integer.rotateLeft(mix, accumulator & 0x1f);
                // branchValue is fixed during these folds, so they differ only through the
                // changing lowest set bit of mix.
                for (int folds = 0; folds < 3; folds++) {
                    mix -= Integer.lowestOneBit(mix) ^ branchValue;
                }
                seedManas = mix - seed - (branchValue ^ Integer.bitCount(seed));
            }
        }

        // High half: (rotateLeft(mix, 29) - seedManas) ^ accumulator; low half: mix,
        // zero-extended.
        return (long) (Integer.rotateLeft(mix, 29) - seedManas ^ accumulator) << 32 ^ mix & 0xffffffffL;
    }

    public long foldMatrix(int[][] matrix) {
        int carrier = seed;
        int reversed = Integer.reverse(carrier);
        int accumulator = 388593878;
        int core = reversed ^ 0x172978D6;
        // Rows and columns beyond 16 are ignored; null rows are skipped.
        int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < maxRows; row++) {
            int[] kernel = matrix[row];
            if (kernel == null) {
                continue;
            }

            int maxCols = Math.min(kernel.length, 16);
            for (int col = 0; col < maxCols; col++) {
                // Cells are read from column maxCols-1 down to 0.
                int contribution = matrix[row][maxCols - 1 - col];
                if (core + accumulator > accumulator) {
                    accumulator += ((carrier | carrier) ^ carrier & 0x252) - seed * core;
                } else {
                    carrier -= (carrier + seed) * 7 - (seed + accumulator) * 245;
                }

                int shift = accumulator & 0x1f;
                // The cell value enters only through spread, which becomes core; accumulator is
                // then rebuilt from carrier alone.
                int spread = core - (((contribution | accumulator) ^ accumulator & 0x10d) - (carrier << shift));
                int folded = spread - Integer.rotateRight(spread, shift);
                // (carrier | carrier) ^ (carrier & 0x1f7) is carrier with the masked bits cleared.
                accumulator = (carrier | carrier) ^ carrier & 0x1f7;
                core = folded + (folded - folded);
            }
        }

        // High half: (rotateLeft(accumulator, 15) - core) ^ carrier; low half: accumulator,
        // zero-extended.
        return (long) (Integer.rotateLeft(accumulator, 15) - core ^ carrier) << 32 ^ accumulator & 0xffffffffL;
    }

    /** Returns the last position whose derived checksum equals the query, or -1. */
    public int indexOfValue(int[] values, int query) {
        // primary starts as seed ^ query and is then derived from cursor, so the checksum sequence
        // depends on query and seed.
        int primary = seed ^ query;
        Integer.reverseBytes(primary);

        final int depth = values == null ? 0 : Math.min(values.length, 32);
        int cursor = 388593560;
        int found = -1;
        for (int i = 0; i < depth; i++) {
            int item = values[i];
            // Grouped as ((primary ^ highestOneBit(cursor)) - (cursor with the 0x1be bits
            // cleared)) ^ cursor.
            cursor = (primary ^ Integer.highestOneBit(cursor)) - ((cursor | cursor) ^ cursor & 0x1be) ^ cursor;
            primary = cursor >> (cursor & 0x1f);
            int selector = ((cursor | primary) ^ cursor & 0x301) & 3;
            // Only selectors 2 and 3 double cursor and add primary.
            if (selector != 0 && selector != 1) {
                cursor += cursor + primary;
            }
            int candidate = (primary << (cursor & 0x1f)) + cursor * primary;
            // A later match overwrites found and the loop never stops early, so each of the first
            // 32 positions is checked.
            if ((primary ^ Integer.rotateLeft(cursor, 2) - candidate) == query) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Rewrites each key as prefix + key + hex tag, with topSeed, limit and sequence carried
     * between entries, so a tag depends on the key's hashCode and on all earlier entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int topSeed = seed;
        int reversed = Integer.reverse(topSeed);
        int limit = 388593913;
        int sequence = reversed ^ 0x172978F9;

        final Map<String, String> mapped = new LinkedHashMap<String, String>();
        if (source == null) {
            return mapped;
        }

        String nullSafePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            int weight = key.hashCode();

            int base = topSeed + limit;
            int marker = limit - (((sequence | weight) ^ sequence & 0x3b2) - (limit - seed));
            sequence -= sequence * sequence - (marker - sequence);
            int differential = marker ^ base;
            // A signed comparison of the wrapped differential with the key's hashCode chooses how
            // topSeed is reset; only the first branch also overwrites sequence.
            if (differential <= weight) {
                topSeed = base - (differential - weight + (differential >> (seed & 0x1f)));
                sequence = differential;
            } else {
                topSeed = (sequence | marker) ^ sequence & 0x163;
            }

            int iterations = 3;
            // Three passes; marker and weight stay fixed while sequence changes and is compared
            // against marker again each time.
            do {
                if (sequence + sequence <= marker) {
                    sequence ^= marker + weight - Integer.rotateRight(topSeed, sequence & 0x1f);
                } else {
                    sequence -= (marker + marker) * 261 - ((topSeed | sequence) ^ topSeed & 0x38d);
                }
            } while (--iterations > 0);

            limit = marker - (sequence - marker ^ topSeed - marker);

            // Grouped as (rotateLeft(limit, 18) + sequence) ^ topSeed, printed as one to eight hex
            // digits.
            String generated = Integer.toHexString(Integer.rotateLeft(limit, 18) + sequence ^ topSeed);
            // Null values become "null"; when rewritten keys coincide, the last value wins.
            mapped.put(nullSafePrefix + key + generated, String.valueOf(item.getValue()));
        }
        return mapped;
    }

    public int lastIndexOfMatch(int[] values, int query) {
        int jitter = seed ^ query;
        int reversed = Integer.reverseBytes(jitter);
        int equator = 388593837;
        int type = reversed ^ 0x172978AD;

        // Only the first 32 entries are scanned; a null array returns -1.
        final int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int current = values[i];
            // jitter is fixed during these four passes: either type absorbs jitter or equator
            // becomes jitter rotated by equator's own low five bits.
            for (int depth = 0; depth < 4; depth++) {
                if ((Integer.lowestOneBit(type) ^ type) > equator) {
                    type ^= jitter;
                } else {
                    equator = Integer.rotateLeft(jitter, equator & 0x1f);
                }
            }

            int shift = jitter & 0x1f;
            int folded = equator ^ (type >>> (equator & 0x1f) ^ jitter >> shift);
            int lifted = folded + ((folded | seed) ^ folded & 0x353);
            equator = lifted ^ ((lifted | lifted) ^ lifted & 0x21) - type * seed;

            // selector = (jitter * seed) & 3; only selector 3 reads the current element, so
            // values[i] affects the registers solely on that branch.
            int selector = jitter * seed & 3;
            if (selector == 0) {
                type ^= (equator | equator) ^ equator & 0x4e;
            } else if (selector == 1) {
                jitter += Integer.rotateLeft(jitter, seed & 0x1f) + (equator >> shift);
            } else if (selector == 2) {
                jitter ^= Integer.bitCount(type);
            } else {
                jitter += (current | equator) ^ equator & 0x2aa;
            }

            jitter += seed + type - (type << (equator & 0x1f));
            // Grouped as ((rotateLeft(equator, 3) + type) ^ jitter) == query; a later match
            // overwrites found.
            if ((Integer.rotateLeft(equator, 3) + type ^ jitter) == query) {
                found = i;
            }
        }
        return found;
    }

    /** Distributes the first 64 characters over five weighted buckets. */
    public int[] bucketCounts(String text) {
        // Each character adds a weight of 1..4 to one of five buckets, so for n characters the
        // tallies sum to between n and 4n; 10 characters give a total of 10 to 40.
        int state = seed;
        int reversed = Integer.reverse(state);
        int path = 388593595;
        int control = reversed ^ 0x172977BB;
        final String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);

        int[] tally = new int[5];
        for (int i = 0; i < span; i++) {
            char step = source.charAt(i);
            // path - (path + state) is -state with wrapping, so base is the negated state.
            int base = path - (path + state);
            int shift = base & 0x1f;
            state ^= (state >>> shift) + (base >> (control & 0x1f));
            control += (control << shift) + state * state;
            path = base - (step * state ^ (Integer.lowestOneBit(state) ^ base));

            for (int rep = 1; rep >= 0; rep--) {
                state -= control * control;
                path -= control + path ^ ((path | rep) ^ path & 0x2ff);
            }

            // Clearing the sign bit keeps the % 5 index in 0..4.
            int bucket = ((Integer.rotateLeft(path, 21) - control ^ state) & 0x7fffffff) % 5;
            // The weight is (control & 3) + 1; control & 3 = 2 adds 3.
            tally[bucket] += (control & 3) + 1;
        }
        return tally;
    }

    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int shift = 388594130;
        int depth = reversed ^ 0x172979D2;
        // At most 16 rows, and 16 cells per row, are read; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] current = matrix[row];
            if (current == null) {
                continue;
            }

            int cols = Math.min(current.length, 16);
            for (int col = 0; col < cols; col++) {
                // Cells are read from column cols-1 down to 0.
                int value = matrix[row][cols - 1 - col];
                int probe = state + shift * shift;
                int spread;
                // Signed comparison of depth shifted left by probe's low five bits against probe
                // itself.
                if (depth << (probe & 0x1f) <= probe) {
                    spread = probe ^ Integer.reverse(seed) ^ depth << (seed & 0x1f);
                } else {
                    spread = probe + (depth * shift + (probe << (depth & 0x1f)));
                }
                depth -= spread ^ spread ^ ((spread | spread) ^ spread & 0xf7);
                state = Integer.rotateLeft(spread, seed & 0x1f) - (Integer.reverse(shift) ^ depth);

                // The cell value is folded in only on this branch; otherwise shift grows by an
                // unsigned right shift of itself.
                if (state - shift >= shift) {
                    int rotated = Integer.rotateRight(depth, state & 0x1f);
                    depth = rotated + value ^ (Integer.reverseBytes(state) ^ rotated);
                } else {
                    shift += shift >>> (state & 0x1f);
                }
            }
        }

        // High half: (rotateLeft(shift, 11) + depth) ^ state; low half: shift, zero-extended.
        return (long) (Integer.rotateLeft(shift, 11) + depth ^ state) << 32 ^ shift & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int; state, ledger and drift carry over between
     * elements, so each output is computed from registers shaped by earlier inputs; null gives a
     * zero-length array.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ledger = 388593574;
        int drift = reversed ^ 0x172977A6;
        int depth = input == null ? 0 : Math.min(input.length, 32);

        int[] transformed = new int[depth];
        for (int i = 0; i < depth; i++) {
            int element = input[i];
            int sync = ledger ^ (drift + state) * 735 - Integer.rotateLeft(ledger, drift & 0x1f);
            int shift = sync & 0x1f;
            int tilt = drift ^ (state >> shift ^ ((drift | drift) ^ drift & 0x2d5));
            state ^= sync ^ element;

            // The selector is 0..3; values 2 and 3 share the last branch.
            int selector = (seed + state) * 579 & 3;
            if (selector == 0) {
                sync -= (element + tilt) * 599 ^ sync << shift;
            } else if (selector == 1) {
                tilt ^= state - element + Integer.rotateRight(sync, tilt & 0x1f);
            } else {
                sync ^= tilt;
            }

            drift = tilt - ((tilt + state) * 115 ^ tilt * tilt);
            ledger = sync - (Integer.rotateLeft(state, drift & 0x1f) - (drift >> (seed & 0x1f)));
            // Grouped as (rotateLeft(ledger, 25) + drift) ^ state.
            transformed[i] = Integer.rotateLeft(ledger, 25) + drift ^ state;
        }
        return transformed;
    }

    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int limit = 388594156;
        int ledger = bitCount ^ 0x172979EC;

        int pool = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < pool; i++) {
            String text = items[i];
            // Only the low five bits of the hashCode reach the registers, as a shift and rotation
            // distance; a null entry uses 0.
            int tick = (text == null ? 0 : text.hashCode()) & 0x1f;
            int pivot = limit - (ledger >>> tick);

            // The loop body runs once.
            for (int pass = 1; pass > 0; pass--) {
                if (ledger << (seed & 0x1f) <= ledger) {
                    ledger ^= (state + state) * 381;
                } else {
                    ledger = Integer.reverse(seed) ^ state;
                }
            }

            ledger -= (Integer.highestOneBit(seed) ^ pivot) + Integer.rotateRight(state, tick);
            int shift;
            if ((Integer.bitCount(state) ^ ledger) >= ledger) {
                shift = pivot ^ (state + seed) * 575 + (seed + ledger) * 7;
            } else {
                shift = pivot + ((ledger | pivot) ^ ledger & 0x37f);
            }
            int offset = shift + (state << (seed & 0x1f));
            limit = offset ^ offset + ledger;

            // Null entries become empty before trimming; the tag is 0..0x1f as one or two hex
            // digits appended without a separator.
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(limit, 14) - ledger ^ state) & 0x1f);
            // A repeated key increments its count; keys keep their first-appearance order.
            Integer current = map.get(key);
            map.put(key, current == null ? 1 : current + 1);
        }
        return map;
    }

    public long mixMatrix(int[][] matrix) {
        int accumulator = seed;
        int reversed = Integer.reverse(accumulator);
        int linked = 388593686;
        int depth = reversed ^ 0x17297816;
        // At most 16 rows and 16 cells per row are read; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] source = matrix[row];
            if (source == null) {
                continue;
            }

            int cols = Math.min(source.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];

                int rotated = depth - Integer.rotateLeft(accumulator, depth & 0x1f);
                int branchValue = rotated ^ linked * seed;
                // The branch comes from accumulator rotated right by seed's low five bits;
                // branches 0 and 1 read the cell value, branch 2 reworks linked only.
                int branch = Integer.rotateRight(accumulator, seed & 0x1f) & 3;
                if (branch == 0) {
                    branchValue = (Integer.highestOneBit(accumulator) ^ accumulator) + ((value | accumulator) ^ accumulator & 0x337);
                } else if (branch == 1) {
                    branchValue = (Integer.bitCount(branchValue) ^ accumulator) + (accumulator << (value & 0x1f));
                } else if (branch == 2) {
                    linked = Integer.rotateLeft(accumulator, seed & 0x1f) - linked * seed;
                } else {
                    accumulator += branch != 3 ? seed + accumulator : (branchValue | accumulator) ^ branchValue & 0x28b ^ (seed ^ branchValue);
                }

                // Two passes; the signed test on seed * linked is evaluated again after linked may
                // have changed.
                for (int k = 0; k < 2; k++) {
                    if (seed * linked >= linked) {
                        linked += branchValue ^ linked;
                    } else {
                        branchValue += branchValue + linked;
                    }
                }

                depth = branchValue - accumulator;
                linked ^= Integer.rotateLeft(linked, seed & 0x1f);
            }
        }

        // High half: rotateLeft(linked, 19) ^ accumulator ^ depth; low half: linked,
        // zero-extended.
        return (long) (Integer.rotateLeft(linked, 19) ^ accumulator ^ depth) << 32 ^ linked & 0xffffffffL;
    }

    /** Produces a running difference of per-element 64-bit values. */
    public long[] deltaLongs(int[] values) {
        int depth = seed;
        int baseReference = Integer.bitCount(depth) ^ 0x17297725;
        // Only the first 32 values are read; null gives a zero-length array.
        int length = values == null ? 0 : Math.min(values.length, 32);

        long[] buffer = new long[length];
        long stream = 0L;
        for (int i = 0; i < length; i++) {
            int feature = values[i];
            int offset = depth - (seed + 388593445);
            // Three passes in which offset and baseReference feed each other, with the constant
            // rotated by baseReference's low five bits.
            for (int j = 0; j < 3; j++) {
                offset += Integer.rotateLeft(388593445, baseReference & 0x1f) ^ baseReference * baseReference;
                baseReference = baseReference - seed ^ 388593445 - offset;
            }
            // feature enters here, once per element, and reaches depth through knob.
            baseReference = baseReference + feature + (offset ^ 0x17297725);
            int knob = offset - ((Integer.reverse(offset) ^ baseReference) + (baseReference << (offset & 0x1f)));
            depth = knob ^ Integer.rotateLeft(knob, seed & 0x1f) - (baseReference + knob) * 565;

            // The subtracted long holds (rotateLeft(388593445, 6) - baseReference) ^ depth in its
            // high half and a fixed low half; stream starts at 0, so buffer[0] is the negation of
            // the first such value, and 64-bit subtraction wraps.
            stream -= (long) (Integer.rotateLeft(388593445, 6) - baseReference ^ depth) << 32 ^ 388593445 & 0xffffffffL;
            buffer[i] = stream;
        }
        return buffer;
    }

    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int dir = 388593549;
        int hold = reversed ^ 0x1729778D;
        int depth = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[depth];
        for (int i = 0; i < depth; i++) {
            int item = input[i];
            for (int j = 0; j < 3; j++) {
                int si;
                int di;
                // The wrapped square of dir equals 1 only for a few values, among them 1 and -1;
                // otherwise state absorbs state + hold and the byte-reversed state.
                if (dir * dir == 1) {
                    state = (state | dir) ^ dir & 0x2fb;
                    si = seed | hold;
                    di = hold & 0x3bd;
                } else {
                    si = state + hold;
                    di = Integer.reverseBytes(state) ^ hold;
                }
                state ^= si ^ di;
            }

            int sync = state + ((dir | state) ^ dir & 0x37b);
            int turned = dir ^ (Integer.rotateRight(sync, seed & 0x1f) ^ Integer.rotateRight(dir, dir & 0x1f));
            dir = turned + (((seed | turned) ^ turned & 0x226) - (turned >>> (hold & 0x1f)));
            Integer.reverseBytes(hold);
            // hold ^ hold cancels, so each pass simply sets hold to lowestOneBit(dir), which is 0
            // or a single set bit; dir = 12 gives 4.
            for (int j = 0; j < 3; j++) {
                hold ^= Integer.lowestOneBit(dir) ^ hold;
            }
            state = (sync | hold) ^ hold & 0x22f;
            // Grouped as (rotateLeft(dir, 18) + hold) ^ state.
            out[i] = Integer.rotateLeft(dir, 18) + hold ^ state;
        }
        return out;
    }

    /** Folds up to 32 longs, read back to front, into one long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int rank = 388593751;
        int inds = bitCount ^ 0x17297857;
        int size = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            // Cells are taken from index size-1 down to 0, and each long is folded to an int by
            // XORing its two halves: 0x0000000100000002 gives 3.
            long cell = values[size - 1 - i];
            int spread = (int) (cell ^ cell >>> 32);

            inds += inds + state;
            if (state >>> (seed & 0x1f) < rank) {
                state -= Integer.lowestOneBit(rank) ^ rank;
            } else {
                inds ^= Integer.highestOneBit(state) ^ inds ^ rank * state;
            }

            int shift = state & 0x1f;
            // jump is 0..3; values 2 and 3 share the last branch, and only jumps 0 and 1 read the
            // cell.
            int jump = Integer.rotateLeft(rank, shift) & 3;
            if (jump == 0) {
                state ^= ((spread | rank) ^ rank & 0x224) - Integer.rotateLeft(state, shift);
            } else if (jump == 1) {
                rank = (rank ^ Integer.reverseBytes(spread)) + (inds + state);
            } else {
                rank += state - state - Integer.rotateRight(rank, seed & 0x1f);
            }

            rank += (state + inds) * 497;
            state ^= (state + state) * 565 - (seed + state);
        }
        // High half: (rotateLeft(rank, 16) - inds) ^ state; low half: rank, zero-extended.
        return (long) (Integer.rotateLeft(rank, 16) - inds ^ state) << 32 ^ rank & 0xffffffffL;
    }

    /** Maps each of the first 64 characters to a printable character in the range 32..95. */
    public String encodeText(String text) {
        int pair = seed;
        int reversed = Integer.reverse(pair);
        int seedLimb = 388593350;
        int mark = reversed ^ 0x172976C6;

        // The output has one character per character read, so its length is min(length, 64); null
        // text gives an empty string.
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char point = source.charAt(i);
            int base = pair - (pair + seedLimb + (Integer.highestOneBit(mark) ^ mark));
            // The character enters once, XORed into lift; later steps work on lift and the carried
            // pair, seedLimb and mark.
            int lift = (point ^ seedLimb) - mark * base;

            for (int blend = 0; blend < 3; blend++) {
                lift ^= Integer.rotateLeft(lift, lift & 0x1f) ^ ((seed | base) ^ base & 0x39);
            }

            int rot = base + Integer.rotateLeft(lift, base & 0x1f);
            // Runs once with k = 0; the test compares a wrapped product, so a large rot can turn
            // negative and take the else branch.
            for (int k = 0; k < 1; k++) {
                if ((rot + k) * 897 > 5) {
                    rot -= Integer.lowestOneBit(rot) ^ seedLimb;
                } else {
                    seedLimb = (rot >> (rot & 0x1f)) - (rot >>> (lift & 0x1f));
                }
            }

            pair = (rot + seedLimb) * 801;
            mark = (Integer.reverseBytes(seed) ^ lift) + lift;
            // The low six bits give 0..63 and adding 32 shifts them to printable ASCII; 63 becomes
            // '_'.
            out.append((char) (((Integer.rotateLeft(seedLimb, 8) - mark ^ pair) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int combineInts(int left, int right) {
        int layer = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(layer) ^ 0x172976EB;
        int control = reversed - (((0x172976EB | reversed) ^ 0x2e1) - (layer + layer));

        // left and right enter these three rounds only through layer's starting value; layer and
        // control update together.
        for (int i = 0; i < 3; i++) {
            layer ^= (0x172976EB ^ layer) + (Integer.reverse(seed) ^ layer);
            control ^= (388593387 + layer) * 533;
        }

        int seedTrace = layer ^ layer - control;
        // seedTrace - control != seedTrace holds exactly when control is nonzero, so the else
        // branch runs only for control == 0.
        if (seedTrace - control != seedTrace) {
            int swapped = control ^ (Integer.reverse(left) ^ 0x172976EB);
            control = swapped & 0x125 ^ (swapped | 0x172976EB);
        } else {
            seedTrace += 0x172976EB ^ control ^ (seed ^ seedTrace);
        }

        int delta = seedTrace - control;
        int hash = (control ^ delta + delta) - (seedTrace * left ^ 0x88837BB9);
        // Grouped as (seedTrace >> (left & 0x1f)) ^ (rotateLeft(388593387, 21) - hash); left sets
        // the arithmetic shift distance.
        return seedTrace >> (left & 0x1f) ^ Integer.rotateLeft(388593387, 21) - hash;
    }

    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int midpoint = 388593739;
        int anchor = bitCount ^ 0x1729784B;
        // At most 32 bytes are processed; a null input yields an empty array.
        final int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int delta = anchor - (midpoint << (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                midpoint ^= (state + state) * 13 + (delta ^ delta);
                state -= state + round;
            }

            midpoint = ((midpoint | delta) ^ delta & 0x4d) + ((midpoint | value) ^ midpoint & 0x392);
            // value is sign-extended for the comparison, so bytes 0x80..0xFF compare as -128..-1.
            if ((Integer.lowestOneBit(seed) ^ midpoint) == value) {
                anchor = (state >>> (value & 0x1f)) + (midpoint >> (state & 0x1f));
            } else {
                anchor = delta ^ (Integer.highestOneBit(delta) ^ midpoint) - (Integer.reverseBytes(delta) ^ midpoint);
            }

            int mask = anchor | value;
            state = (state ^ (anchor & 0x3d ^ mask) - (mask ^ anchor & 0x17b))
                    - ((midpoint + value) * 501 + Integer.rotateLeft(midpoint, value & 0x1f));

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(midpoint, 2) ^ state ^ anchor);
        }
        return out;
    }

    public int[] mixInts(int[] values) {
        int scope = seed;
        int matrix = 0x172976FE ^ Integer.bitCount(scope);
        // Only the first 32 values are read; null gives a zero-length array.
        int total = values == null ? 0 : Math.min(values.length, 32);

        int[] output = new int[total];
        for (int i = 0; i < total; i++) {
            int value = values[i];
            // value enters here only through its lowest set bit, and below through its low five
            // bits as a rotation distance.
            int cursor = Integer.reverse(matrix) ^ matrix ^ (Integer.lowestOneBit(value) ^ matrix);
            for (int k = 0; k < 2; k++) {
                scope += cursor ^ cursor;
            }
            int tilt = cursor + (((matrix | scope) ^ matrix & 0x381) - (scope - seed));
            int spun = tilt + Integer.rotateRight(tilt, value & 0x1f);
            // matrix is updated after use, so each element sees the registers left by the previous
            // one.
            matrix ^= (matrix + scope) * 309;
            // Shifts and rotations aside, this is rotateLeft(spun, 18) ^ scope ^ matrix.
            output[i] = Integer.rotateLeft(spun, 18) ^ scope ^ matrix;
        }
        return output;
    }

    public int findLastIndex(int[] entries, int target) {
        int derived = seed ^ target;
        int bitCount = Integer.bitCount(derived);
        int balance = 388593817;
        int heat = bitCount ^ 0x17297899;

        // Only the first 32 entries are scanned; a null array returns -1.
        int loops = entries == null ? 0 : Math.min(entries.length, 32);
        int found = -1;

        for (int i = 0; i < loops; i++) {
            int value = entries[i];
            int bias = balance - (heat ^ balance);
            heat -= (heat + bias) * 561 ^ (heat + heat) * 293;
            // heat is fixed during these passes, so they subtract seed + heat four times.
            for (int k = 0; k < 4; k++) {
                bias -= seed + heat;
            }
            balance = bias + (derived - seed + (bias + derived) * 275);

            // Grouped as (rotateLeft(balance, 28) - heat) ^ derived; each hit replaces found, so
            // the last hit among the first 32 is returned.
            if ((Integer.rotateLeft(balance, 28) - heat ^ derived) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, String> mixMapKeys(Map<String, String> source, String segment) {
        int field = seed;
        int reversed = Integer.reverseBytes(field);
        int stance = 388594034;
        int drift = reversed ^ 0x17297972;

        final Map<String, String> mapped = new LinkedHashMap<String, String>();
        if (source == null) {
            return mapped;
        }

        // segment acts as the key prefix; null becomes empty.
        String prefix = segment == null ? "" : segment;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int digest = key.hashCode();

            // Grouped as stance ^ ((drift >>> (field & 0x1f)) ^ (highestOneBit(field) ^ drift)).
            int base = stance ^ (drift >>> (field & 0x1f) ^ (Integer.highestOneBit(field) ^ drift));
            int offset = drift - (field + base) * 133;
            int pass = 2;
            // Two passes rewriting field from itself, offset and base.
            do {
                int shifted = field - (offset >> (offset & 0x1f));
                field = shifted - (shifted ^ base);
            } while (--pass > 0);

            // The key's hashCode enters here and in drift; field, stance and drift carry into the
            // next entry.
            stance = base ^ offset + digest;
            drift = offset - ((digest | offset) ^ offset & 0x263 ^ seed * field);

            // Grouped as rotateLeft(stance, 13) ^ field ^ drift, printed as one to eight hex
            // digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(stance, 13) ^ field ^ drift);
            mapped.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    public int[] permuteInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int lift = 388593975;
        int depth = reversed ^ 0x17297937;

        // The output keeps the capped input's length and order, one mixed int per position; null
        // gives a zero-length array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int element = input[i];
            lift = state * depth ^ lift ^ depth + element;
            int stage = depth >> (seed & 0x1f);
            int branch = 3;
            do {
                // lift * lift is a wrapped square, so a large lift can wrap small or negative and
                // take the first branch; the do-while runs with branch 3, 2 and 1.
                if (lift * lift <= branch) {
                    lift -= lift - depth + (lift + depth);
                } else {
                    stage = (stage + seed) * 739 - (stage & 0x2b5 ^ (seed | stage));
                }
            } while (--branch > 0);

            Integer.rotateLeft(depth, stage & 0x1f);
            // state is reset from seed's highest set bit and lift, then read unchanged by all four
            // phases.
            state = Integer.highestOneBit(seed) ^ lift;
            for (int phase = 0; phase < 4; phase++) {
                int split = lift ^ ((state | seed) ^ state & 0x3d5) - (state ^ element);
                lift = split - (((seed | depth) ^ depth & 0x162) - ((split | phase) ^ split & 0x27));
            }

            // Grouped as (rotateLeft(lift, 12) + depth) ^ state.
            output[i] = Integer.rotateLeft(lift, 12) + depth ^ state;
        }
        return output;
    }

    public byte[] scrambleBytes(byte[] payload, int key) {
        int stage = key ^ seed;
        int reversed = Integer.reverseBytes(stage);
        int aggregator = 388593748;
        int carry = reversed ^ 0x17297854;

        final int size = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] scrambled = new byte[size];
        for (int i = 0; i < size; i++) {
            byte raw = payload[i];
            // The while body runs exactly once.
            int depth = 1;
            while (depth > 0) {
                depth = depth - 1;
                if ((carry ^ aggregator) > carry) {
                    aggregator -= carry * carry - (carry + stage) * 607;
                } else {
                    stage = (Integer.reverseBytes(carry) ^ carry) + carry * aggregator;
                }
            }

            // raw is sign-extended before the OR, so a negative byte sets all upper bits of
            // masked.
            int masked = (carry | raw) ^ carry & 0x240;
            int spread;
            // When this test passes, raw's low five bits set a rotation distance for masked.
            if (((carry | aggregator) ^ carry & 0x124) >= 11) {
                int shift = raw & 0x1f;
                aggregator ^= Integer.rotateRight(masked, shift) - ((carry | carry) ^ carry & 0x29d);
                spread = Integer.rotateRight(masked, shift);
            } else {
                spread = aggregator + carry - (masked + carry) * 807;
            }
            carry += spread << (spread & 0x1f);
            int folded = spread + (spread - carry - (spread - spread));
            stage = folded ^ aggregator + folded;

            // Only the low 8 bits of the final int are kept.
            scrambled[i] = (byte) (Integer.rotateLeft(aggregator, 8) + carry ^ stage);
        }
        return scrambled;
    }

    /** Emits one printable character per input character (first 64, read back to front). */
    public String hashString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int thrust = 388593531;
        int thread = bitCount ^ 0x1729777B;

        final String source = text == null ? "" : text;
        // One output character per position, so the result length is min(length, 64).
        final int bound = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < bound; i++) {
            source.charAt(bound - 1 - i);
            Integer.rotateLeft(thread, thrust & 0x1f);
            for (int round = 0; round < 4; round++) {
                thread -= Integer.rotateRight(state, seed & 0x1f);
            }

            int pulse = thrust + state ^ state << (seed & 0x1f);
            // state - pulse == state holds exactly when pulse is 0.
            if (state - pulse == state) {
                pulse -= seed * state ^ (Integer.reverseBytes(pulse) ^ thread);
                state -= seed + thread + thread * state;
            } else {
                thread += pulse ^ state;
            }

            state ^= thread + seed;
            thrust = pulse + ((seed | state) ^ state & 0x24c);
            // The low six bits plus 32 keep each character in 32..95.
            out.append((char) (((Integer.rotateLeft(thrust, 20) + thread ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public Map<String, String> transformMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int seed2 = 388593567;
        int spine = reversed ^ 0x1729779F;

        final Map<String, String> mapped = new LinkedHashMap<String, String>();
        if (source == null) {
            return mapped;
        }

        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int digest = rawKey.hashCode();
            // state - (state - seed) reduces to seed with wrapping, so junction depends on seed,
            // the key's hashCode, seed2 and spine but not on the previous state.
            int junction = state - (state - seed) - (digest + seed2 + (spine + seed2));

            int depth = 3;
            // junction is fixed here, so each of the three passes applies the same XOR-and-add
            // rule to seed2.
            do {
                seed2 = (seed2 ^ junction ^ Integer.lowestOneBit(junction)) + (Integer.highestOneBit(junction) ^ junction);
            } while (--depth > 0);

            // Four passes in which seed2 and spine update each other.
            for (int pass = 0; pass < 4; pass++) {
                seed2 -= ((seed2 | seed2) ^ seed2 & 0x7f) + (spine ^ seed2);
                spine -= (seed + seed2) * 239;
            }

            state = junction ^ (seed2 >> (seed & 0x1f) ^ (junction + seed) * 703);

            // Grouped as (rotateLeft(seed2, 20) + spine) ^ state, printed as one to eight hex
            // digits.
            String token = Integer.toHexString(Integer.rotateLeft(seed2, 20) + spine ^ state);
            mapped.put(head + rawKey + token, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /** Transforms the values, then insertion-sorts them (descending if requested). */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int power = 388594013;
        int spread = reversed ^ 0x1729795D;

        // Only the first 32 values are read; null gives a zero-length array.
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int element = values[i];
            int curve = (spread + power) * 799 + (state + spread) * 729;
            state = ((curve | element) ^ curve & 0x34) - (seed * spread + (Integer.bitCount(power) ^ spread));
            int lifted = power ^ spread - seed;

            int round = 2;
            do {
                if (state - seed > state) {
                    lifted += seed + lifted;
                } else {
                    spread ^= (state | state) ^ state & 0x2f5;
                }
            } while (--round > 0);

            power = lifted + ((state + spread) * 365 ^ (spread ^ lifted));
            // Grouped as (rotateLeft(power, 1) - spread) ^ state.
            out[i] = Integer.rotateLeft(power, 1) - spread ^ state;
        }

        // Insertion sort over at most 32 signed ints; strict comparisons stop at equal values, so
        // ties keep their order. [3, -1, 2] becomes [-1, 2, 3], or [3, 2, -1] when descending.
        for (int k = 1; k < out.length; k++) {
            int anchor = out[k];
            int pointer = k - 1;
            // Elements greater than anchor (smaller, when descending) shift one slot right until
            // the insertion point is found.
            while (pointer >= 0 && (descending ? out[pointer] < anchor : out[pointer] > anchor)) {
                out[pointer + 1] = out[pointer];
                pointer--;
            }
            out[pointer + 1] = anchor;
        }
        return out;
    }

    public Map<String, Integer> tallyTrimmed(String[] labels) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int axis = 388593327;
        int channel = bitCount ^ 0x172976AF;

        int count = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> occurrence = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String label = labels[i];
            int code = label == null ? 0 : label.hashCode();

            // The low two bits of state ^ hashCode pick one of four updates; a null label uses
            // hashCode 0.
            int selector = (state ^ code) & 3;
            if (selector == 0) {
                channel = state - channel;
            } else if (selector == 1) {
                state += channel + state - (channel + channel);
            } else if (selector == 2) {
                axis ^= seed * state;
            } else {
                int shift = code & 0x1f;
                int rotated = Integer.rotateLeft(axis, shift);
                state -= Integer.rotateLeft(channel, shift) ^ rotated;
            }

            int tilt = channel * code + (channel - state);
            axis += (code + tilt) * 263;
            state += axis - axis ^ seed * axis;
            for (int k = 0; k < 3; k++) {
                tilt -= state + state;
            }
            channel = Integer.rotateRight(state, tilt & 0x1f) + (axis ^ state);

            // Null labels become empty before trimming; the 0..0x1f tag is appended as one or two
            // hex digits without a separator.
            String trimmedKey = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(axis, 7) - channel ^ state) & 0x1f);
            Integer slot = occurrence.get(trimmedKey);
            occurrence.put(trimmedKey, slot == null ? 1 : slot + 1);
        }
        return occurrence;
    }

    public byte[] shuffleBytes(byte[] payload, int key) {
        int saltLevel = key ^ seed;
        int reversed = Integer.reverseBytes(saltLevel);
        int momentum = 388593916;
        int carry = reversed ^ 0x172978FC;

        final int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] sink = new byte[count];
        for (int i = 0; i < count; i++) {
            byte token = payload[i];
            int cycle = Integer.rotateRight(momentum, seed & 0x1f);
            // token is sign-extended before the XOR, so a negative byte flips the upper 24 bits of
            // saltLevel in delta.
            int delta = saltLevel ^ token;
            int amplitude = (carry ^ (momentum ^ carry)) + (cycle + delta);
            // Grouped as (momentum >>> (saltLevel & 0x1f)) & 3, which is 0..3.
            int width = momentum >>> (saltLevel & 0x1f) & 3;
            int pass = 2;
            if (width == 0) {
                amplitude *= saltLevel;
                amplitude -= seed ^ momentum;
            } else if (width == 1) {
                amplitude += Integer.rotateRight(amplitude, momentum & 0x1f);
            } else if (width == 2) {
                saltLevel += momentum + saltLevel ^ (Integer.bitCount(saltLevel) ^ amplitude);
            } else if (width == 3) {
                momentum ^= amplitude << (token & 0x1f) ^ seed + saltLevel;
            } else {
                amplitude -= (amplitude + momentum) * 899 ^ delta;
            }

            carry = Integer.highestOneBit(amplitude - amplitude * saltLevel) ^ momentum;
            // Two passes, with pass = 2 and then 1; the test compares a wrapped product.
            do {
                if ((carry + pass) * 17 > carry) {
                    carry = momentum - seed;
                } else {
                    carry += carry * momentum;
                }
            } while (--pass > 0);

            // Grouped as (rotateLeft(momentum, 23) + carry) ^ saltLevel, of which the cast keeps
            // the low 8 bits.
            sink[i] = (byte) (Integer.rotateLeft(momentum, 23) + carry ^ saltLevel);
        }
        return sink;
    }

    /**
     * Returns the pieces as an array; joined in order they equal the first 64 characters of the
     * text, and none is empty.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int engine = 388593487;
        int spool = bitCount ^ 0x1729774F;

        final String source = text == null ? "" : text;
        final int size = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder work = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char value = source.charAt(i);
            int handle = engine & 0x17c ^ (seed | engine);
            for (int j = 0; j < 2; j++) {
                // Grouped as spool -= (spool - value) ^ (state - value).
                spool -= spool - value ^ state - value;
                state ^= (handle + state) * 913;
            }

            int level = handle - ((handle + state) * 595 + seed * state);
            engine = level - (level + level) * 307;
            // Grouped as (spool >> (state & 0x1f)) & 3; values 2 and 3 share the last branch.
            int route = spool >> (state & 0x1f) & 3;
            if (route == 0) {
                state ^= spool * state;
            } else if (route == 1) {
                spool -= (engine + engine) * 419;
            } else {
                engine += (state + value) * 43;
            }

            work.append(value);
            // Testing against 6 closes a token only when bits 1 and 2 are both clear: a value
            // ending in binary 001 closes one, 010 does not.
            if (((Integer.rotateLeft(engine, 9) + spool ^ state) & 6) == 0) {
                tokens.add(work.toString());
                work = new StringBuilder();
            }
        }

        if (work.length() > 0) {
            tokens.add(work.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    public Map<String, Integer> tallyDigests(String[] labels) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int channel = 388593274;
        int baton = reversed ^ 0x1729767A;

        int span = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < span; i++) {
            String label = labels[i];
            int digest = label == null ? 0 : label.hashCode();

            baton ^= (channel ^ seed) - ((channel | channel) ^ channel & 0x1e);
            state ^= state + state + Integer.rotateRight(state, seed & 0x1f);

            // Signed comparison of a wrapped product with the label's hashCode; a null label
            // compares against 0.
            if ((seed + channel) * 175 <= digest) {
                int shifted = channel - Integer.rotateLeft(state, digest & 0x1f);
                channel = shifted & 0x2c ^ (shifted | baton) ^ state >>> (state & 0x1f);
            } else {
                state = (state + channel) * 127;
            }
            channel -= Integer.rotateLeft(channel, state & 0x1f) ^ (state + state) * 565;

            String safeLabel = label == null ? "" : label.trim();
            // Null labels become empty before trimming; the 0..0x1f tag is appended as one or two
            // hex digits, and repeats increment the count.
            String joined = safeLabel + Integer.toHexString((Integer.rotateLeft(channel, 28) - baton ^ state) & 0x1f);
            Integer count = stats.get(joined);
            stats.put(joined, count == null ? 1 : count + 1);
        }
        return stats;
    }

    public Map<String, String> digestMapKeys(Map<String, String> source, String prefix) {
        int depth = seed;
        Integer.reverse(depth);

        final Map<String, String> mapped = new LinkedHashMap<String, String>();
        if (source == null) {
            return mapped;
        }

        String head = prefix == null ? "" : prefix;
        int carrier = 388594041;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int digest = rawKey.hashCode();

            // Three passes, each recomputing carrier from itself, seed and depth.
            int round = 3;
            do {
                carrier -= seed + carrier + (depth + carrier);
            } while (--round > 0);

            // The key's hashCode enters through its byte-reversed form here and as a shift
            // distance for carrier below.
            int marker = (Integer.reverseBytes(digest) ^ depth) - depth * carrier;
            int guard = carrier - (seed + marker) * 9;
            int spread = depth - (guard + depth ^ marker * depth);
            depth = Integer.rotateRight(guard, spread & 0x1f) ^ ((spread | guard) ^ spread & 0x149);
            carrier = guard ^ guard >> (digest & 0x1f);

            // Grouped as (rotateLeft(carrier, 10) - marker) ^ depth, printed as one to eight hex
            // digits.
            String token = Integer.toHexString(Integer.rotateLeft(carrier, 10) - marker ^ depth);
            mapped.put(head + rawKey + token, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    public long digestMatrix(int[][] matrix) {
        int beat = seed;
        int reversed = Integer.reverse(beat);
        int gate = 388594030;
        int pulse = reversed ^ 0x1729796E;

        // At most 16 rows and 16 cells per row are read; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] entries = matrix[r];
            if (entries == null) {
                continue;
            }
            int cols = Math.min(entries.length, 16);
            for (int c = 0; c < cols; c++) {
                int probe = matrix[r][cols - 1 - c];
                gate -= (pulse + pulse) * 71;
                // beat += beat + beat triples beat with wrapping.
                beat += beat + beat;

                for (int leg = 0; leg < 4; leg++) {
                    pulse += (pulse | seed) ^ pulse & 0x24c;
                    // beat += seed * beat multiplies beat by (seed + 1) on each of the four
                    // passes.
                    beat += seed * beat;
                }

                int mark = beat ^ gate;
                pulse = pulse - beat * beat - (mark - ((seed | beat) ^ beat & 0x8e));
                // The cell enters only through this signed test of its bit-reversed value against
                // gate and, on the else branch, in the amount subtracted from gate.
                if ((Integer.reverse(probe) ^ gate) <= 22) {
                    pulse += (pulse | pulse) ^ pulse & 0x260;
                    beat -= Integer.highestOneBit(gate) ^ gate;
                } else {
                    gate -= (probe ^ pulse) + mark;
                }
            }
        }

        // High half: rotateLeft(gate, 17) ^ beat ^ pulse; low half: gate, zero-extended.
        return (long) (Integer.rotateLeft(gate, 17) ^ beat ^ pulse) << 32 ^ gate & 0xffffffffL;
    }
}
