/*
 * Deterministic mixing routines turn ints, strings, byte arrays, doubles, int matrices and string
 * maps into scrambled values, sorted arrays, tallies, chunk lists or bucket groupings. Each method
 * builds its working state in locals from the public seed field and its arguments, so calls share
 * nothing but seed. Apart from chainedMix, which first passes its argument through a fresh
 * HashMixer10, every method gives the same output for the same seed and input. Inputs are capped
 * before processing: strings at 64 characters, arrays at 32 elements, matrices at 16 rows by 16
 * columns and sequence counts at 64. Null arguments behave as empty.
 */
package hashing13;

import hashing18.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer mixing routines driven by the mutable seed; inputs are capped at fixed lengths.
public final class HashMixer3 {
    /**
     * Every method reads this field, and many read it again inside their loops, so changing it
     * changes all later results. It must stay fixed during a call for outputs to be reproducible.
     * No method here writes it.
     */
    public int seed = 74881;
    /**
     * Set once by the constructor to a fixed constant; none of the mixing methods reads it, so it
     * has no effect on their outputs.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 313116640L;
    }

    /**
     * Splits the first 64 characters of data into consecutive non-empty chunks whose concatenation
     * equals that prefix; null and empty input yield an empty array. The cut points come from a
     * running state fed by seed and each character, so the same text can split differently under
     * another seed.
     */
    public String[] splitChunks(String data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int offset = 313117327;
        int lateral = bitCount ^ 0x12a9ca8f;
        if (data == null) {
            data = "";
        }
        int steps = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < steps; index++) {
            char token = data.charAt(index);
            // Because lateral | lateral is lateral itself, precedence makes this (lateral & 0x210)
            // ^ lateral ^ (offset * token).
            lateral = lateral & 0x210 ^ (lateral | lateral) ^ offset * token;
            offset = offset + state * state + Integer.rotateRight(state, seed & 0x1f);
            // The condition is (lateral + lateral) >= 25, compared as signed ints after any
            // wraparound; the else value parses as (state - offset) ^ (offset ^ 1).
            state += lateral + lateral >= 25 ? Integer.rotateRight(state, lateral & 0x1f) : state - offset ^ (offset ^ 1);
            builder = builder.append(token);
            // Masking with 6 keeps bits 1 and 2, so a cut happens when both are clear, and it
            // happens after the current character has already been appended to the chunk.
            if (((Integer.rotateLeft(offset, 8) - lateral ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished last chunk; the length check keeps an empty string out of the
        // result when the final character itself triggered a cut or when there was no input.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replaces each of the first 32 numbers with a mixed value, then orders those mixed values,
     * not the inputs, with a selection sort; null gives an empty array. mult is threaded from one
     * element to the next, so an element's mixed value depends on the elements before it.
     */
    public int[] sortInts(int[] numbers, boolean ascending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mult = 313116941;
        int mix = reverse ^ 0x12a9c90d;
        int steps;
        if (numbers == null) {
            steps = 0;
        } else {
            steps = Math.min(numbers.length, 32);
        }
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int n = numbers[i];
            // state is never reassigned in this method, so it stays equal to seed and the branch
            // turns on how mix and mult have evolved.
            if (state >> (mix & 0x1f) == mult) {
                mix += mult * mix - (mult >> (seed & 0x1f));
            } else {
                mult ^= mult << (seed & 0x1f);
            }
            // Parsed as mult ^ (((n | state) ^ (state & 0x3d)) + (Integer.reverseBytes(mult) ^
            // mix)), because addition binds tighter than xor.
            int mixed = mult ^ ((n | state) ^ state & 0x3d) + (Integer.reverseBytes(mult) ^ mix);
            int squared = mixed * mixed ^ mixed * mix;
            mult = squared + (mix - seed - Integer.rotateRight(squared, state & 0x1f));
            out[i] = Integer.rotateLeft(mult, 10) ^ state ^ mix;
        }
        // selection sort; "ascending" picks the larger value first
        for (int i = 0; i < out.length; i++) {
            // Each pass finds the extreme of the unsorted tail and swaps it into position i; ties
            // keep the earlier index because only a strict comparison moves min. Example with
            // ascending true: {5, -3, 9} becomes {9, 5, -3}; with false it becomes {-3, 5, 9}. The
            // 32-element cap bounds the quadratic cost at 496 comparisons.
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = ascending ? out[j] > out[min] : out[j] < out[min];
                if (better) min = j;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * left and right enter only through left ^ right ^ seed, so swapping them gives the same
     * result, and mixPair(x, x) equals mixPair(0, 0).
     */
    public int mixPair(int left, int right) {
        int cursor = left ^ right ^ seed;
        int key = Integer.reverseBytes(cursor) ^ 0x12a9cac2;
        // Neither seed nor key changes inside the loop, so each of the three rounds computes the
        // same current, and cursor ends as current ^ (current + 313117378) with current = seed *
        // key ^ (Integer.reverse(313117378) ^ 0x12a9cac2).
        for (int i = 0; i < 3; i++) {
            int current = seed * key ^ (Integer.reverse(313117378) ^ 0x12a9cac2);
            cursor = current ^ current + 313117378;
        }
        int spread = key + (key + key - (0x12a9cac2 ^ cursor));
        int state = seed;
        int sum = 313117378 + (cursor + state);
        int diff = cursor - spread ^ spread - state;
        // Parsed as (cursor - (Integer.bitCount(diff) ^ cursor ^ (diff * sum))) ^
        // Integer.rotateLeft(sum, 1) ^ diff; all arithmetic wraps at 32 bits.
        return cursor - (Integer.bitCount(diff) ^ cursor ^ diff * sum) ^ Integer.rotateLeft(sum, 1) ^ diff;
    }

    /**
     * Starts from a ^ b ^ seed and runs four feedback rounds between hash and scale. A final
     * branch also reads a on its own, so unlike a pure xor combine, swapping a and b can change
     * the result.
     */
    public int foldPair(int a, int b) {
        int hash = b ^ a ^ seed;
        int quality = Integer.bitCount(hash) ^ 0x12a9cbb3;
        int scale = 0x12a9cbb3 ^ (quality + quality) * 829;
        for (int round = 0; round < 4; round++) {
            // The right shift is arithmetic and uses only the low five bits of hash, so its amount
            // is 0 to 31 and a negative scale fills with ones.
            hash ^= ((seed | quality) ^ quality & 0x137) - (scale >> (hash & 0x1f));
            scale -= ((quality | scale) ^ quality & 0x276) - (hash + hash);
        }
        int segment = scale + (scale * hash + (quality + scale) * 603);
        int mix = quality ^ Integer.reverse(a);
        // The product wraps on overflow before the signed comparison, so the chosen branch is not
        // monotonic in seed or mix.
        if ((seed + mix) * 657 > mix) {
            hash = hash + segment + ((mix | a) ^ mix & 0x93);
            segment += (a | hash) ^ hash & 0x3a1;
        } else {
            mix *= mix;
        }
        // Parsed as (Integer.rotateLeft(segment, 21) + mix) ^ hash.
        return Integer.rotateLeft(segment, 21) + mix ^ hash;
    }

    /**
     * Maps one int to another through a byte-reversed copy of seed ^ value, a fixed two-step
     * increment and a choice among three updates on the low bits of a derived query value.
     */
    public int scrambleInt(int value) {
        int primary = seed ^ value;
        int reverseBytes = Integer.reverseBytes(primary);
        int plug = 313117099;
        int fence = reverseBytes ^ 0x12a9c9ab;
        Integer.rotateRight(313117099, fence & 0x1f);
        int shifted = fence >>> (value & 0x1f);
        // fence does not change in the loop, so both iterations add the same amount and primary
        // grows by 2 * (313117099 + fence) * 295 with 32-bit wraparound.
        for (int i = 0; i < 2; i++) {
            primary += (313117099 + fence) * 295;
        }
        int ledger = shifted - (seed + fence) * 713 ^ primary;
        int converter = fence + fence * fence;
        int query = (ledger + ledger) * 21 & 3;
        if (query != 0) {
            if (query != 1) {
                plug = 313117099 - (0x12a9c9ab ^ ledger);
            } else {
                plug = 0x12a9c9ab ^ ledger >> 11;
            }
        } else {
            converter ^= (converter << (ledger & 0x1f)) + (ledger - converter);
        }
        // Parsed as ledger ^ (Integer.rotateLeft(Integer.lowestOneBit(plug) ^ converter ^ (plug -
        // ledger), 2) - converter); lowestOneBit returns 0 when plug is 0.
        return ledger ^ Integer.rotateLeft(Integer.lowestOneBit(plug) ^ converter ^ plug - ledger, 2) - converter;
    }

    /**
     * Counts labels built from the first 32 keys. Each label is the trimmed key, or the empty
     * string for null, followed by a lowercase hex suffix from 0 to 1f taken from a running state.
     * A LinkedHashMap keeps labels in first-seen order, and keys that trim to the same text and
     * draw the same suffix share one count.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int window = seed;
        int reverse = Integer.reverse(window);
        int rolling = 313116819;
        int marker = reverse ^ 0x12a9c893;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            int base = window - (seed + marker);
            int loop = 4;
            do {
                base += marker + marker;
                rolling = rolling * base + marker * loop;
            } while (--loop > 0);
            // The shift amount is rolling & 0x1f, which keeps it in 0..31; the shift is
            // arithmetic, so a negative rolling fills with ones.
            rolling -= rolling >> (rolling & 0x1f);
            window = base ^ Integer.rotateLeft(rolling, marker & 0x1f) + (Integer.bitCount(marker) ^ marker);
            marker ^= (window + window) * 575;
            String raw = keys[index];
            // Masking with 0x1f limits the suffix to 0..31, rendered as one or two hex digits.
            // Example: keys "a" and " a" both trim to "a"; if both draw suffix 7 the map holds
            // "a7" with count 2, otherwise two entries with count 1.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(rolling, 18) - marker ^ window) & 0x1f);
            Integer current = tally.get(label);
            int total = 1;
            // A missing label starts at 1; an existing one is read, incremented and written back
            // in place, which keeps its original insertion position.
            if (current != null) {
                total = 1 + current.intValue();
            }
            tally.put(label, total);
        }
        return tally;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list and
     * counts above 64 are capped. count also seeds mix, so the value at a given index can differ
     * between counts.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int field = 313117205;
        int remaining = bitCount ^ 0x12a9ca15;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // field - field is zero, so step is field ^ ((seed | remaining) ^ (remaining &
            // 0x2c4)).
            int step = field + (field - field) ^ ((seed | remaining) ^ remaining & 0x2c4);
            if (Integer.rotateRight(remaining, step & 0x1f) <= step) {
                field = step - (((seed | mix) ^ mix & 0x1eb) + ((mix | remaining) ^ mix & 0x302));
            } else {
                field = step + remaining * 187;
            }
            mix ^= remaining ^ field;
            // Packs two ints. The high half is (Integer.rotateLeft(field, 7) - remaining) ^ mix
            // shifted left 32, and the low half is field masked with 0xffffffffL, which
            // zero-extends it so a negative field does not set the high bits. Example: field -1
            // contributes 0x00000000ffffffffL, not -1L.
            values.add(Long.valueOf((long) (Integer.rotateLeft(field, 7) - remaining ^ mix) << 32 ^ field & 0xffffffffL));
        }
        return values;
    }

    /**
     * Transforms up to the first 32 bytes into a new array of the same capped length. token and
     * seed start the state, and each byte updates trace, orbit and focus, so an output byte
     * depends on earlier input bytes as well as its own.
     */
    public byte[] xorBytes(byte[] bytes, int token) {
        int trace = token ^ seed;
        int reverseBytes = Integer.reverseBytes(trace);
        int focus = 313117523;
        int orbit = reverseBytes ^ 0x12a9cb53;
        int capacity;
        if (bytes == null) {
            capacity = 0;
        } else {
            capacity = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[capacity];
        for (int index = 0; index < capacity; index++) {
            // Bytes are signed, so a stored 0xFF takes part as -1 in the sums and as 0x1f after
            // point & 0x1f.
            byte point = bytes[index];
            int mixed = (trace ^ (orbit + point) * 231 + ((focus | orbit) ^ focus & 0x2a7)) + (orbit + focus);
            int combined = focus | point;
            trace = mixed ^ (focus & 0x1b9 ^ combined) - (focus + mixed) * 489;
            // Subtraction binds before the mask, so one of four cases is picked from the low two
            // bits of focus - point.
            int selector = focus - point & 3;
            if (selector != 0) {
                int shifted;
                if (selector != 1) {
                    if (selector == 2) {
                        orbit += seed * trace - ((focus | trace) ^ focus & 0x34c);
                    } else {
                        shifted = focus & 0xaa;
                        orbit = shifted ^ combined;
                    }
                } else {
                    combined = trace ^ point;
                    shifted = focus >> (orbit & 0x1f);
                    orbit = shifted ^ combined;
                }
            } else {
                focus ^= trace << (orbit & 0x1f);
            }
            focus += Integer.rotateRight(orbit, point & 0x1f) + (focus + orbit) * 249;
            // The narrowing cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(focus, 27) ^ trace ^ orbit);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into a single long; null or empty input skips the loop and returns a
     * value derived from seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int residue = Integer.bitCount(state) ^ 0x12a9c85b;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cap; i++) {
            long sample = values[i];
            // Xors the high 32 bits into the low 32 bits and keeps the low half. Example:
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int simplified = (int) (sample ^ sample >>> 32);
            int mixed = (state ^ Integer.bitCount(state) ^ 313116763 * simplified) - 313116763 * residue;
            state = mixed - (313116763 >> (simplified & 0x1f) ^ Integer.rotateLeft(313116763, mixed & 0x1f));
            // Four inner rounds update residue and state for every sample, so each sample's effect
            // spreads through both variables before the next sample is read.
            for (int iter = 0; iter < 4; iter++) {
                residue += Integer.rotateLeft(residue, residue & 0x1f) - (Integer.highestOneBit(313116763) ^ residue);
                state += (residue + state) * 501;
            }
        }
        // Parsed as ((long) ((Integer.rotateLeft(313116763, 6) + residue) ^ state) << 32) ^
        // (313116763 & 0xffffffffL).
        return (long) (Integer.rotateLeft(313116763, 6) + residue ^ state) << 32 ^ 313116763 & 0xffffffffL;
    }

    public int combineInts(int left, int right) {
        int operation = right ^ left ^ seed;
        int base = Integer.reverse(operation) ^ 0x12a9cb95;
        // base - base is zero, so drift starts at zero.
        int drift = base - base;
        int foundation = (313117589 + drift) * 355 - (operation + left);
        int hinge = 3;
        do {
            // The do-while runs three times; the rotation amount is operation & 0x1f, read again
            // after each update of operation.
            if (Integer.rotateRight(foundation, operation & 0x1f) > operation) {
                operation += Integer.reverseBytes(foundation) ^ operation;
            } else {
                // With drift at zero, drift ^ (drift * foundation) stays zero. foundation is never
                // reassigned in the loop, so only operation can change across the three rounds.
                drift ^= drift * foundation;
            }
        } while (--hinge > 0);
        // With drift at zero this reduces to Integer.rotateLeft(foundation, 4) ^ operation, since
        // left * drift and the added drift are both zero.
        return Integer.rotateLeft(foundation - left * drift, 4) + drift ^ operation;
    }

    /**
     * Follows the same labelling and counting rules as countHashedKeys. Here each key's
     * String.hashCode feeds the state through token, so a suffix can depend on the key text as
     * well as position and seed. A null key hashes as 0 and gets the empty string as its label
     * text.
     */
    public Map<String, Integer> countKeysSeeded(String[] samples) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int focus = 313117388;
        int fence = reverse ^ 0x12a9cacc;
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String label = samples[idx];
            int token = label == null ? 0 : label.hashCode();
            // Precedence gives fence += (state - focus) ^ ((state + fence) * 789).
            fence += state - focus ^ (state + fence) * 789;
            focus += seed;
            // shift is fixed for this element and reused by the arithmetic shifts below, and it
            // always lies within 0..31.
            int shift = fence & 0x1f;
            int energy = state - ((fence + focus) * 419 + (state >> shift));
            for (int round = 0; round < 3; round++) {
                int merged = energy | fence;
                focus ^= energy & 0x88 ^ merged;
                energy += (merged ^ fence & 0x19c) + (fence - energy);
            }
            state = (focus + focus) * 835;
            for (int loop = 0; loop < 2; loop++) {
                // loop is 0 then 1, so the first pass needs fence + state below 0 and the second
                // below 1, both judged after wraparound.
                if (fence + state < loop) {
                    state += state * token;
                } else {
                    focus ^= (focus >> shift) - (Integer.bitCount(seed) ^ fence);
                }
            }
            String raw = samples[idx];
            // Same label rule as the other tallies: trimmed text plus a hex suffix from 0 to 1f.
            String rendered = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(focus, 23) - fence ^ state) & 0x1f);
            Integer known = tally.get(rendered);
            int total = 1;
            if (known != null) {
                total = 1 + known.intValue();
            }
            tally.put(rendered, total);
        }
        return tally;
    }

    /**
     * Runs Euclid's algorithm on |a| + (pool & 0xff) + 1 and |b| + (salt & 0xff) + 1, then xors
     * the gcd with a mixed int. Both operands are at least 1, so the loop always ends. Working in
     * long keeps |Integer.MIN_VALUE| = 2147483648 exact.
     */
    public long gcdLong(int a, int b) {
        int pool = a ^ b ^ seed;
        int token = 0x12a9c81c ^ Integer.bitCount(pool);
        int surface = token + pool ^ Integer.rotateLeft(pool, a & 0x1f);
        int state = seed;
        int drift = surface ^ surface - state;
        // token - token is zero, so the override happens when drift is zero or negative.
        if (token - token >= drift) {
            token = state + pool + (drift - pool);
        }
        int salt = token + pool;
        // Example: a = 6 and b = 4 with pool & 0xff = 2 and salt & 0xff = 1 give 9 and 6. The loop
        // steps (9, 6) to (6, 3) to (3, 0) and returns 3 xored with the mix.
        long gcd = Math.abs((long) a) + (pool & 0xff) + 1L;
        long other = Math.abs((long) b) + (salt & 0xff) + 1L;
        while (true) {
            long previous = gcd;
            gcd = other;
            if (gcd == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // flips all 32 high bits of the gcd.
                return previous ^ (pool ^ Integer.rotateLeft(salt, 22) - token);
            }
            other = previous % gcd;
        }
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |energy| +
     * 1, which is at least 1. Factor and divisor are both positive, so each result keeps its
     * input's sign, zero stays zero, and NaN or infinity stay NaN or infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int energy = 0x12a9c944 ^ Integer.reverse(state);
        int capacity;
        if (values == null) {
            capacity = 0;
        } else {
            capacity = Math.min(values.length, 32);
        }
        double[] result = new double[capacity];
        for (int i = 0; i < capacity; i++) {
            // Only the low 32 bits of the IEEE 754 encoding are kept. Example: 1.0 and 2.0 both
            // have zero low bits, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // energy - energy is zero, so drift and its rotation are zero and mixed reduces to
            // Integer.reverse(bits) ^ state.
            int drift = energy - energy;
            state += state ^ bits;
            for (int j = 0; j < 2; j++) {
                state -= energy + energy;
                // The left shift uses state & 0x1f; energy | energy is energy, so the subtracted
                // term is (energy & 0xd6) ^ energy.
                energy = (state << (state & 0x1f)) - (energy & 0xd6 ^ (energy | energy));
            }
            int rotateRight = Integer.rotateRight(drift, state & 0x1f);
            int mixed = Integer.reverse(bits) ^ state ^ rotateRight ^ drift;
            // The factor is (((Integer.rotateLeft(mixed, 5) - energy) ^ state) & 0x7f) + 1.0, so 1
            // to 128. Example: a masked value of 3 and an energy of -9 turn 2.5 into 2.5 * 4 / 10
            // = 1.0.
            result[i] = values[i] * (((Integer.rotateLeft(mixed, 5) - energy ^ state) & 0x7f) + 1.0) / (Math.abs((double) energy) + 1.0);
        }
        return result;
    }

    /**
     * Picks one of three updates from the low two bits of mix * base, then folds mix, phase, base
     * and a tilt term that also reads left on its own.
     */
    public int mixInts(int left, int right) {
        int base = right ^ left ^ seed;
        int phase = Integer.reverse(base) ^ 0x12a9c812;
        int mix = 0x12a9c812 ^ (phase ^ left);
        int selector = mix * base & 3;
        if (selector != 0) {
            if (selector != 1) {
                // mix - mix is zero, so selectors 2 and 3 both add seed * phase to mix.
                mix += mix - mix + seed * phase;
            } else {
                // Parsed as mix -= (phase + mix) ^ (phase >>> (base & 0x1f)); the unsigned shift
                // fills with zeros.
                mix -= phase + mix ^ phase >>> (base & 0x1f);
            }
        } else {
            phase -= (base | base) ^ base & 0xe3 ^ (phase + phase) * 47;
        }
        int tilt = phase - left * phase;
        // base ^ base is zero, so the result is (Integer.bitCount(seed) ^ mix) ^ base ^
        // Integer.rotateLeft(mix, 5) ^ tilt.
        return (Integer.bitCount(seed) ^ mix) - (base ^ base) ^ base ^ Integer.rotateLeft(mix, 5) ^ tilt;
    }

    /**
     * Same scaling rules as scaleDoubles, with a factor of 1 to 128, a divisor of at least 1 and
     * the sign kept. Here choice supplies the divisor, and state and pivot are chained across
     * elements.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 313117575;
        int choice = reverseBytes ^ 0x12a9cb87;
        int window;
        if (values == null) {
            window = 0;
        } else {
            window = Math.min(values.length, 32);
        }
        double[] out = new double[window];
        for (int i = 0; i < window; i++) {
            int balance = (int) Double.doubleToLongBits(values[i]);
            int base = seed;
            // base is seed, so this computes choice ^= (choice | seed) ^ (choice & 0xc).
            choice ^= (choice | base) ^ choice & 0xc;
            // choice shifted left by state & 0x1f is compared with 14; state changes for every
            // element, so the shift amount moves.
            if (choice << (state & 0x1f) != 14) {
                state += pivot * balance - ((pivot | choice) ^ pivot & 0x2f6);
            } else {
                choice += ((base | choice) ^ choice & 0x1bc) + (choice + pivot) * 273;
            }
            state ^= (balance + state) * 491;
            // pivot is rebuilt from its own byte-reversed value and the current choice, and it
            // feeds the next element.
            pivot = Integer.reverseBytes(pivot) ^ choice;
            out[i] = values[i] * (((Integer.rotateLeft(pivot, 18) - choice ^ state) & 0x7f) + 1.0) / (Math.abs((double) choice) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b through a ^ b ^ seed, reversed into folio, then mixes in
     * Integer.highestOneBit(a), which is 0 for a = 0 and Integer.MIN_VALUE for any negative a.
     */
    public int mixPrime(int a, int b) {
        int statuses = b ^ a ^ seed;
        int folio = Integer.reverse(statuses) ^ 0x12a9cb83;
        int rounds = 1;
        // The body runs once, with next = 0. Inside it, statuses ^ (statuses ^ 0x12a9cb83) cancels
        // statuses, leaving 0x12a9cb83 ^ (folio - 313117571 * folio).
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            statuses = statuses ^ (statuses ^ 0x12a9cb83) ^ folio - next - 313117571 * folio;
            rounds = next;
        }
        int charge = statuses - seed * folio;
        int chain = Integer.highestOneBit(a) ^ charge;
        int world = ((seed | folio) ^ folio & 0xee) - (folio + chain) * 907;
        // Parsed as chain ^ (Integer.rotateLeft(313117571, 29) + world).
        return chain ^ Integer.rotateLeft(313117571, 29) + world;
    }

    /**
     * Hashes the first 64 characters of key with bias mixed into seed; null counts as empty, and
     * an empty key returns a value computed from bias and seed alone. Each character updates
     * level, quality and offset, followed by a four-way branch on the low bits of offset - code.
     */
    public int hashString(String key, int bias) {
        int level = bias ^ seed;
        int reverse = Integer.reverse(level);
        int offset = 313117414;
        int quality = reverse ^ 0x12a9cae6;
        if (key == null) {
            key = "";
        }
        int index = Math.min(key.length(), 64);
        for (int scan = 0; scan < index; scan++) {
            char code = key.charAt(scan);
            int token = level ^ code;
            quality ^= token * level - (level - quality);
            // Reverse(level) ^ token equals token only when Integer.reverse(level) is zero, which
            // means level is zero.
            if ((Integer.reverse(level) ^ token) != token) {
                quality += (level + token) * 783;
            } else {
                level += token * level;
            }
            int label = level + ((level >>> (code & 0x1f)) + (seed ^ level));
            offset = token ^ ((quality | quality) ^ quality & 0x269 ^ Integer.rotateLeft(quality, quality & 0x1f));
            int state = seed;
            // state is seed here, so label is shifted left by seed & 0x1f.
            level = label - ((label << (state & 0x1f)) + (label + code));
            int selector = offset - code & 3;
            if (selector != 0) {
                if (selector != 1) {
                    // Selector 2 takes Integer.reverse(offset) ^ level; selector 3 takes ((level
                    // << (offset & 0x1f)) - (state ^ offset)) ^ offset.
                    offset = selector != 2 ? (level << (offset & 0x1f)) - (state ^ offset) ^ offset : Integer.reverse(offset) ^ level;
                } else {
                    level = (quality + quality) * 9;
                }
            } else {
                quality ^= (level ^ state) + (Integer.highestOneBit(level) ^ level);
            }
        }
        // Parsed as (Integer.rotateLeft(offset, 6) + quality) ^ level.
        return Integer.rotateLeft(offset, 6) + quality ^ level;
    }

    /**
     * Turns each of the first 64 characters into one printable ASCII character from space (32) to
     * underscore (95), so the output length equals the capped input length; null yields an empty
     * string. The mapping is chained through state and cipher across positions.
     */
    public String scrambleText(String input) {
        int state = seed;
        int cipher = Integer.reverseBytes(state) ^ 0x12a9c8e6;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            char code = input.charAt(index);
            int base = seed;
            // Precedence gives counter = (state + (state - seed - (313116902 - state))) ^ ((cipher
            // + cipher) * 363).
            int counter = state + (state - base - (313116902 - state)) ^ (cipher + cipher) * 363;
            int sum = counter - base - Integer.rotateRight(cipher, 6);
            parts[1] = parts[0] = counter * code;
            parts[2] = sum + code;
            parts[3] = counter - code;
            // parts[0] and parts[1] hold the same product and the four counter terms cancel in
            // pairs, so the loop's net effect is sum ^= Integer.reverseBytes(parts[2]) ^
            // Integer.reverseBytes(parts[3]).
            for (int i = 0; i < 4; ++i) {
                sum ^= Integer.reverseBytes(parts[i]) ^ counter;
            }
            state = counter + (code + counter);
            cipher = (state + state) * 93 + (state ^ 0x12a9c8e6) + sum;
            // The mask keeps six bits (0..63), and adding 32 moves them into the printable range
            // 32..95.
            out.append((char) (((Integer.rotateLeft(313116902, 21) + cipher ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces a byte array as long as the first 32 input bytes; key ^ seed starts the chain of
     * countdown and mask updates.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int seedVal = key ^ seed;
        int reverseBytes = Integer.reverseBytes(seedVal);
        int mask = 313117491;
        int countdown = reverseBytes ^ 0x12a9cb33;
        int max;
        if (bytes == null) {
            max = 0;
        } else {
            max = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte token = bytes[i];
            // mask ^ mask is zero, so drift is seedVal - countdown.
            int drift = seedVal - countdown + (mask ^ mask);
            countdown = drift - seedVal - (drift >>> (seedVal & 0x1f));
            mask += seed + countdown - (mask >> (countdown & 0x1f));
            Integer.rotateLeft(mask, token & 0x1f);
            Integer.rotateRight(mask, seed & 0x1f);
            // Four rounds each add (countdown + mask) * 703 with wraparound; mask stays fixed
            // during the loop.
            for (int j = 0; j < 4; j++) {
                countdown += (countdown + mask) * 703;
            }
            // Parsed as (byte) ((Integer.rotateLeft(mask, 18) + countdown) ^ seedVal); the cast
            // keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(mask, 18) + countdown ^ seedVal);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in reverse order into printable characters 32 to 95.
     * Example: for a 70-character text the loop reads indices 63 down to 0, so the last six
     * characters are not read and output position 0 corresponds to input index 63.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 313117231;
        int cipher = reverseBytes ^ 0x12a9ca2f;
        if (text == null) {
            text = "";
        }
        int index = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index2 = 0; index2 < index; index2++) {
            char input = text.charAt(index - 1 - index2);
            // phase | phase is phase, so the right operand is ((cipher + cipher) * 895) ^ (phase ^
            // (phase & 0x25a)).
            int radius = state + ((cipher + cipher) * 895 ^ ((phase | phase) ^ phase & 0x25a));
            phase ^= radius * phase;
            for (int round = 0; round < 2; round++) {
                // Each round reads the previous phase, so the second round's result builds on the
                // first round's.
                phase = (radius | cipher) ^ radius & 0x144 ^ ((radius | input) ^ radius & 0x3be) - (phase & 0x382 ^ (phase | input));
            }
            state = radius ^ (cipher ^ phase);
            cipher = (phase + state) * 641 + (phase - seed);
            out.append((char) (((Integer.rotateLeft(phase, 27) - cipher ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows, and up to 16 columns per row, into one long. Null rows are skipped and
     * shorter rows contribute fewer cells, so ragged arrays are accepted. Cells are visited row by
     * row, and state carries each cell's value into the next cell's mix.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int cursor = 313117121;
        int tone = reverseBytes ^ 0x12a9c9c1;
        int max = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < max; i++) {
            int[] lane = rows[i];
            if (lane != null) {
                int limit = Math.min(lane.length, 16);
                for (int j = 0; j < limit; j++) {
                    int stamp = rows[i][j];
                    int current = (cursor << (tone & 0x1f)) + (state ^ tone);
                    int base = seed;
                    int remix = current ^ current - base + cursor * cursor;
                    // remix - remix is zero, so the first branch runs whenever remix is non-zero;
                    // otherwise cursor ^= cursor sets cursor to zero.
                    if (remix - remix != remix) {
                        cursor += remix - cursor + ((remix | base) ^ remix & 0x3da);
                    } else {
                        cursor ^= cursor;
                    }
                    tone ^= tone * remix - (cursor >> (remix & 0x1f));
                    state = (remix + ((base ^ remix) - (cursor ^ stamp)) + stamp) * 531;
                }
            }
        }
        // The high half comes from (Integer.rotateLeft(cursor, 31) - tone) ^ state, and the low
        // half is cursor zero-extended by the 0xffffffffL mask.
        return (long) (Integer.rotateLeft(cursor, 31) - tone ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    /**
     * Uses the same traversal and caps as foldMatrix, with drift, register and state carried
     * across all visited cells in row-major order.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int register = 313116798;
        int drift = reverse ^ 0x12a9c87e;
        int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < maxRows; row++) {
            int[] stripe = matrix[row];
            if (stripe != null) {
                int maxCols = Math.min(stripe.length, 16);
                for (int column = 0; column < maxCols; column++) {
                    int value = matrix[row][column];
                    drift += (state ^ register) + state * state;
                    int spread = register + ((Integer.reverse(drift) ^ state) - (Integer.reverse(register) ^ state));
                    register = spread - ((Integer.reverseBytes(state) ^ drift) + spread * state);
                    int iteration = 3;
                    do {
                        // The do-while runs three times; the product wraps before the signed
                        // comparison with drift.
                        if ((register + drift) * 867 >= drift) {
                            drift += (drift + state) * 271 - (state + value) * 73;
                        } else {
                            // drift ^ drift is zero, so this subtracts register << (seed & 0x1f)
                            // from drift.
                            drift -= drift ^ drift ^ register << (seed & 0x1f);
                        }
                    } while (--iteration > 0);
                    int joins = state + ((seed | state) ^ state & 0x1d2);
                    // Equals joins - 34 * joins, that is -33 * joins, with 32-bit wraparound.
                    state = joins - (joins + joins) * 17;
                }
            }
        }
        return (long) (Integer.rotateLeft(register, 6) - drift ^ state) << 32 ^ register & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix + String.valueOf(key) + a hex tag from a running mix
     * and whose values are String.valueOf(value), so null keys or values become the text "null". A
     * null map returns an empty map and a null prefix counts as empty. All entries are processed
     * in the input map's iteration order with no 32-entry cap, and when two tagged keys coincide
     * the later entry replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int base = 313117120;
        int offset = bitCount ^ 0x12a9c9c0;
        Map<String, String> updated = new LinkedHashMap<>();
        if (entries == null) {
            return updated;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hashCode = rawKey.hashCode();
            for (int round = 0; round < 4; round++) {
                // base ^ base is zero, so this branch runs only while offset is negative; offset
                // is not changed inside this loop, so all four rounds take the same branch.
                if ((base ^ base) > offset) {
                    base = base - seed + ((offset | hashCode) ^ offset & 0x29f);
                } else {
                    int current = seed;
                    state += (current + offset) * 731 ^ offset * current;
                }
            }
            // Selectors 0 and 1 leave base and offset unchanged; 2 updates offset and 3 updates
            // base.
            int selector = offset * offset & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        base ^= (seed ^ base) + (state + base);
                    } else {
                        offset -= Integer.rotateRight(offset, base & 0x1f) + (state << (offset & 0x1f));
                    }
                }
            } else {
                Integer.lowestOneBit(seed);
            }
            Integer.rotateLeft(base, seed & 0x1f);
            state = base + hashCode;
            base += (state | state) ^ state & 0x3b1;
            // Integer.toHexString writes the int as unsigned, so the tag is 1 to 8 lowercase hex
            // digits, and a negative value always gives 8.
            updated.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(base, 3) + offset ^ state), String.valueOf(entry.getValue()));
        }
        return updated;
    }

    /**
     * Maps each of the first 32 ints to a packed long and stores a running negated total: out[i]
     * is 0 minus the sum of packed values 0..i, with long wraparound.
     */
    public long[] cumulativeLongs(int[] subset) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int store = 313117310;
        int matcher = reverseBytes ^ 0x12a9ca7e;
        int bound;
        if (subset == null) {
            bound = 0;
        } else {
            bound = Math.min(subset.length, 32);
        }
        long[] out = new long[bound];
        long amount = 0L;
        for (int index = 0; index < bound; index++) {
            int stamp = subset[index];
            int token = matcher - Integer.rotateLeft(store, seed & 0x1f);
            // Precedence gives state -= (Integer.reverse(stamp) ^ token) + (seed + state) * 189.
            state -= (Integer.reverse(stamp) ^ token) + (seed + state) * 189;
            int shift = store & 0x1f;
            // The shift amount store & 0x1f is captured before store may change in the else
            // branch, which reuses it.
            if (token >>> shift != stamp) {
                token ^= ((state | store) ^ state & 0x206) - Integer.rotateLeft(token, shift);
                state -= store ^ state ^ store - seed;
            } else {
                store = state >>> shift ^ (token + token) * 167;
            }
            int mixed = token ^ stamp + token - (store - token);
            matcher = mixed * mixed;
            // Each packed value has (Integer.rotateLeft(store, 10) - matcher) ^ state in the high
            // half and store, zero-extended, in the low half; it is then subtracted from the
            // total.
            amount -= (long) (Integer.rotateLeft(store, 10) - matcher ^ state) << 32 ^ store & 0xffffffffL;
            out[index] = amount;
        }
        return out;
    }

    /**
     * Starts from the result of mixInt(value) on a fresh HashMixer10, then runs three accumulate
     * rounds and two phase/base rounds driven by seed. The final value xors the rotated
     * accumulator, base and a tail term.
     */
    public int chainedMix(int value) {
        int outer = new HashMixer10().mixInt(value);
        int base = seed ^ outer;
        int phase = Integer.reverse(base) ^ 0x12a9ca34;
        int acc = (313117236 - (base * 313117236 - ((0x12a9ca34 | phase) ^ 0x10)) - ((base | outer) ^ base & 0x1c6)) * outer;
        int rounds = 3;
        do {
            int next = acc + outer;
            int state = seed;
            // state is seed, so each round sets acc to acc * seed + acc + outer, reading acc
            // before it is overwritten.
            acc = acc * state + next;
            phase ^= base * state + (acc - state);
        } while (--rounds > 0);
        for (int round = 0; round < 2; round++) {
            phase ^= ((base | acc) ^ base & 0xf6) + (seed + phase);
            // base - base is zero, so base is xored with Integer.bitCount(phase) ^ phase.
            base ^= (Integer.bitCount(phase) ^ phase) - (base - base);
        }
        int tail = phase + (((seed | base) ^ base & 0x339) + (Integer.reverseBytes(phase) ^ phase));
        return Integer.rotateLeft(acc, 2) ^ base ^ tail;
    }

    /**
     * Same scaling rules as scaleDoubles: a factor of 1 to 128 from the mixed state and a divisor
     * of |drift| + 1, so sign, zero, NaN and infinity are preserved.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int pivot = 313116886;
        int drift = reverse ^ 0x12a9c8d6;
        int capacity;
        if (values == null) {
            capacity = 0;
        } else {
            capacity = Math.min(values.length, 32);
        }
        double[] out = new double[capacity];
        for (int idx = 0; idx < capacity; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 4;
            // The loop runs four times with next taking 3, 2, 1, 0, updating pivot from state and
            // drift on each pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                pivot = (pivot * state ^ (drift + state) * 45) - (state + next) * 669;
                rounds = next;
            }
            // drift - drift is zero, so this is state ^= state * pivot.
            state ^= state * pivot + (drift - drift);
            int mixed = pivot ^ (seed ^ drift);
            pivot = mixed - ((Integer.highestOneBit(bits) ^ mixed) - (mixed + bits)) - Integer.rotateLeft(state, drift & 0x1f);
            drift += pivot ^ bits;
            int selector = (state ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            drift ^= Integer.rotateRight(pivot, bits & 0x1f);
                        } else {
                            pivot ^= Integer.reverse(drift) ^ state;
                        }
                    } else {
                        drift -= Integer.rotateLeft(pivot, pivot & 0x1f) + (Integer.reverse(bits) ^ pivot);
                    }
                } else {
                    pivot -= drift;
                }
            } else {
                pivot += seed + drift;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(pivot, 3) + drift ^ state) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Same Euclid pattern as gcdLong, with mixed & 0xff and salt & 0xff added to |a| + 1 and |b| +
     * 1. The result xors the gcd with a sign-extended mix of mixed, salt and key.
     */
    public long gcdLongAlt(int a, int b) {
        int pool = a ^ b ^ seed;
        int key = Integer.reverseBytes(pool) ^ 0x12a9ca43;
        int scaled = pool * 313117251;
        int state = seed;
        int salt = state * key - key * key;
        // key | key is key, so the last term is key ^ (key & 0x83) ^ (key * a).
        int mixed = scaled + (313117251 * state ^ scaled >>> (state & 0x1f)) + (key - state) + ((key | key) ^ key & 0x83 ^ key * a);
        long gcd = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long other = Math.abs((long) b) + (salt & 0xff) + 1L;
        while (true) {
            long previous = gcd;
            gcd = other;
            if (gcd == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(salt, 2) - key);
            }
            other = previous % gcd;
        }
    }

    /**
     * Same rules as prefixKeys: prefix, stringified key and a hex tag form the new key, the value
     * is stringified, a null map gives an empty map, and a coinciding tagged key overwrites the
     * earlier one.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int base = 313117408;
        int offset = reverse ^ 0x12a9cae0;
        Map<String, String> updated = new LinkedHashMap<>();
        if (entries == null) {
            return updated;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hashCode = rawKey.hashCode();
            base ^= (offset + state) * 129 - (offset << (state & 0x1f));
            int decay = state - (Integer.reverse(base) ^ offset ^ Integer.rotateLeft(offset, base & 0x1f));
            int shift = offset & 0x1f;
            int spread = decay + Integer.rotateRight(offset, shift);
            // offset never changes here, so both rounds use the same rotation r. The last round
            // wins, leaving base = r + (r - ((seed | offset) ^ (offset & 0x1b9))).
            for (int round = 0; round < 2; round++) {
                int rotateRight = Integer.rotateRight(offset, shift);
                base = rotateRight + (rotateRight * round - ((seed | offset) ^ offset & 0x1b9));
            }
            int mixed = spread ^ (seed + base) * 611 + (Integer.reverse(base) ^ base);
            // hashCode enters the state only through Integer.highestOneBit, which is 0, a single
            // power of two, or Integer.MIN_VALUE for a negative hash.
            state = mixed - (Integer.highestOneBit(hashCode) ^ mixed);
            updated.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(base, 8) - offset ^ state), String.valueOf(entry.getValue()));
        }
        return updated;
    }

    /**
     * Scans the first 32 values, computing a check value for each position, and returns the last
     * index whose check equals target, or -1 when none matches or values is null. The scan does
     * not stop at the first match.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int acc = 0x12a9c965 ^ Integer.bitCount(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateLeft(mix, mix & 0x1f);
                // acc ^= Integer.bitCount(seed) ^ acc leaves acc equal to Integer.bitCount(seed),
                // a number from 0 to 32, while mix is rotated by its own low five bits in each
                // round.
                acc ^= Integer.bitCount(seed) ^ acc;
            }
            Integer.rotateLeft(mix, mix & 0x1f);
            int state = seed;
            int step = acc * acc + ((mix >>> (state & 0x1f)) + ((acc | mix) ^ acc & 0xc4)) * state;
            int sum = acc + mix;
            // Parsed as mix -= (sum * 379 + sum * 119) ^ value, that is (sum * 498) ^ value.
            mix -= sum * 379 + sum * 119 ^ value;
            acc += Integer.rotateRight(step, state & 0x1f);
            // Parsed as ((Integer.rotateLeft(step ^ mix, 29) + acc) ^ mix) == target.
            if ((Integer.rotateLeft(step ^ mix, 29) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. acc and mix carry from byte to byte,
     * and the branch depends on whether acc * 305, after wraparound, is at least 313117057.
     */
    public byte[] mixBytesC(byte[] bytes, int key) {
        int mix = key ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x12a9c981;
        int bound;
        if (bytes == null) {
            bound = 0;
        } else {
            bound = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[bound];
        for (int index = 0; index < bound; index++) {
            byte token = bytes[index];
            if (acc * 305 >= 313117057) {
                // acc ^ acc is zero, so mix gains acc + token.
                mix += acc + token - (acc ^ acc);
            } else {
                acc += 313117057 * acc;
            }
            int sum = acc + token;
            int scaled = sum * 315;
            // Removing the brackets gives acc = scaled - (Integer.highestOneBit(313117057) ^
            // scaled) + sum * -152374853, all wrapping at 32 bits.
            acc = scaled - ((Integer.highestOneBit(313117057) ^ scaled) - sum * -152374853);
            mix += mix + 313117057 ^ (acc ^ mix);
            // Parsed as (byte) ((Integer.rotateLeft(313117057, 15) + acc) ^ mix).
            out[index] = (byte) (Integer.rotateLeft(313117057, 15) + acc ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable character from 32 to 95 through state,
     * phase and cipher chained across positions; null gives an empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 313117016;
        int cipher = reverse ^ 0x12a9c958;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++) {
            int radius = state + ((text.charAt(index) ^ cipher) + (cipher ^ phase));
            phase += (cipher << (radius & 0x1f)) + (Integer.lowestOneBit(radius) ^ radius);
            for (int round = 0; round < 4; round++) {
                int shifted = cipher + round;
                // shifted != round holds exactly when cipher is non-zero, so with a non-zero
                // cipher every round takes the first branch.
                if (shifted != round) {
                    phase ^= phase - cipher - Integer.rotateLeft(radius, cipher & 0x1f);
                } else {
                    phase = Integer.rotateRight(phase, round & 0x1f) + shifted;
                }
            }
            state = Integer.rotateLeft(radius, seed & 0x1f) ^ (seed ^ cipher);
            // A zero cipher stays zero here, since 0 ^ (0 * 0) is 0.
            cipher ^= cipher * cipher;
            out.append((char) (((Integer.rotateLeft(phase, 2) - cipher ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same output range and length rules as encodeText; state and phase are chained across
     * positions, and square = state * state is reused in the four mixing rounds.
     */
    public String encodeTextAlt(String text) {
        int state = seed;
        int phase = 0x12a9cb7a ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char code = text.charAt(index);
            // phase does not change between the two rounds, so the two xors of seed * phase cancel
            // and state returns to its value before the loop.
            for (int round = 0; round < 2; round++) {
                state ^= seed * phase;
            }
            int square = state * state;
            phase = (state >>> (code & 0x1f)) - (phase ^ state);
            for (int round = 0; round < 4; round++) {
                int mixed = phase + ((state + phase) * 897 ^ (state ^ code));
                phase = mixed + ((Integer.reverse(square) ^ mixed) + mixed * square);
            }
            // Six bits of the mix plus 32 give a character from 32 to 95.
            out.append((char) (((Integer.rotateLeft(square - Integer.rotateRight(square, square & 0x1f), 6) ^ state ^ phase) & 0x3f)
                    + 32));
        }
        return out.toString();
    }

    /**
     * Same last-match rule as findMatchIndex: returns the last of the first 32 indices whose check
     * equals target, or -1.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 313117336;
        int mix = bitCount ^ 0x12a9ca98;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // acc ^= seed ^ acc sets acc to seed, so after these rounds acc equals seed.
                acc ^= seed ^ acc;
            }
            int step = acc - ((value | acc) ^ acc & 0x1c8 ^ (Integer.highestOneBit(seed) ^ mix));
            // mix ^ (Integer.reverse(seed) ^ mix) cancels mix, so folded is always
            // Integer.reverse(seed).
            int folded = mix ^ (Integer.reverse(seed) ^ mix);
            acc = step - (folded + folded) * 875;
            // folded ^ folded is zero, so bits is Integer.bitCount(folded) ^ folded.
            int bits = (folded ^ folded) + (Integer.bitCount(folded) ^ folded);
            mix = folded - ((folded << (seed & 0x1f)) + (bits ^ acc));
            // bits - bits is zero, so the check is (mix >>> (mix & 0x1f)) ^
            // Integer.rotateLeft(acc, 12) ^ mix.
            if ((bits - bits ^ mix >>> (mix & 0x1f) ^ Integer.rotateLeft(acc, 12) ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same length rule as longSequence: min(64, max(0, count)) packed longs, with the high half
     * mixed from field, mix and remaining and the low half holding field zero-extended.
     */
    public List<Long> longSequenceAlt(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int field = 313116751;
        int remaining = reverse ^ 0x12a9c84f;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            mix += (remaining + remaining) * 901 - (remaining + mix);
            field += mix - field - (seed ^ remaining);
            for (int round = 0; round < 3; round++) {
                // Each round sets field to field ^ (remaining - field); remaining stays fixed
                // within the loop.
                field ^= remaining - field;
            }
            int product = remaining ^ mix * field;
            int state = seed;
            // The unsigned shift by a five-bit amount leaves remaining non-negative unless the
            // amount is zero, in which case remaining is field itself.
            remaining = field >>> ((product ^ product + state + (state + field) * 917) & 0x1f);
            values.add(Long.valueOf((long) (Integer.rotateLeft(field, 15) ^ mix ^ remaining) << 32 ^ field & 0xffffffffL));
        }
        return values;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, with mix, focus and orbit
     * chained across bytes and a four-round inner loop that also changes mix.
     */
    public byte[] mixBytesD(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int focus = 313117022;
        int orbit = reverse ^ 0x12a9c95e;
        int bound;
        if (bytes == null) {
            bound = 0;
        } else {
            bound = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[bound];
        for (int index = 0; index < bound; index++) {
            byte point = bytes[index];
            // The signed byte is added to orbit before the multiply, so 0x80 contributes -128.
            mix ^= (orbit + point) * 403;
            int trace = orbit ^ Integer.rotateRight(mix, point & 0x1f);
            int rounds = 4;
            int shift;
            // rounds runs 4, 3, 2, 1, and shift keeps the last round's value for the orbit update
            // after the loop.
            do {
                trace = Integer.rotateLeft(focus, focus & 0x1f) - Integer.rotateRight(mix, trace & 0x1f);
                shift = trace & 0x1f;
                mix -= Integer.rotateLeft(trace, shift) ^ trace - rounds;
            } while (--rounds > 0);
            focus ^= trace >>> (seed & 0x1f);
            orbit = trace ^ ((point | trace) ^ trace & 0x3d1) - (mix >>> shift);
            // The cast keeps the low eight bits of Integer.rotateLeft(focus, 16) ^ mix ^ orbit.
            out[index] = (byte) (Integer.rotateLeft(focus, 16) ^ mix ^ orbit);
        }
        return out;
    }

    /**
     * Same rules as encodeText: up to 64 characters in, and one character from 32 to 95 out for
     * each input character.
     */
    public String encodeTextRotated(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 313117320;
        int cipher = reverseBytes ^ 0x12a9ca88;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char code = text.charAt(index);
            int inner = 4;
            do {
                // Four passes; the else branch runs only when phase, rotated by its own low five
                // bits, equals 30.
                if (Integer.rotateLeft(phase, phase & 0x1f) != 30) {
                    phase -= Integer.rotateLeft(phase, code & 0x1f) + (phase ^ code);
                } else {
                    cipher = Integer.reverse(phase) ^ state;
                }
            } while (--inner > 0);
            for (int round = 0; round < 4; round++) {
                Integer.rotateLeft(state, code & 0x1f);
                Integer.highestOneBit(cipher);
                // cipher and state do not change in this loop, so the four rounds leave phase =
                // (cipher + state) * 459.
                phase = (cipher + state) * 459;
            }
            int mixed = Integer.rotateRight(phase, seed & 0x1f) ^ (cipher ^ code);
            phase ^= Integer.rotateLeft(mixed, seed & 0x1f);
            int folded = mixed - (seed * mixed - (cipher >>> (phase & 0x1f)));
            state = folded + (code + folded) * 51;
            out.append((char) (((Integer.rotateLeft(phase, 16) + cipher ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like encodeReversed, reads the first 64 characters from last to first and writes one
     * character from 32 to 95 for each.
     */
    public String encodeReversedAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 313117276;
        int cipher = bitCount ^ 0x12a9ca5c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char input = text.charAt(count - 1 - index);
            Integer.reverse(input);
            // cipher does not change inside this loop, so state ends as
            // Integer.rotateRight(cipher, cipher & 0x1f) whatever its earlier value.
            for (int round = 0; round < 4; round++) {
                state = Integer.rotateRight(cipher, cipher & 0x1f);
            }
            int base = seed;
            state += (cipher | base) ^ cipher & 0x3b0;
            int radius = (phase + base) * 233 ^ phase * base;
            int shifted = radius - (radius << (base & 0x1f));
            // Signed comparison of cipher rotated by the character's low five bits; the first
            // branch updates both phase and cipher, the second only phase.
            if (Integer.rotateRight(cipher, input & 0x1f) > 21) {
                phase = shifted - (input ^ cipher ^ (Integer.bitCount(input) ^ state));
                cipher -= (state ^ cipher) - (cipher ^ phase);
            } else {
                int current = seed;
                phase = shifted * current + (shifted >>> (current & 0x1f));
            }
            out.append((char) (((Integer.rotateLeft(phase, 25) + cipher ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters of key with bias ^ seed as the starting level. level is never
     * updated in the loop, so it stays a fixed per-call input while offset and quality absorb each
     * character.
     */
    public int hashStringSeeded(String key, int bias) {
        int level = bias ^ seed;
        int reverseBytes = Integer.reverseBytes(level);
        int offset = 313117007;
        int quality = reverseBytes ^ 0x12a9c94f;
        if (key == null) {
            key = "";
        }
        int count = Math.min(key.length(), 64);
        for (int scan = 0; scan < count; scan++) {
            char code = key.charAt(scan);
            offset = Integer.highestOneBit(level) ^ quality ^ offset;
            int sum = quality + (level + code + (code + offset));
            quality = sum + (offset + sum) * 721;
            int rounds = 3;
            do {
                // Three rounds, with rounds taking 3, 2, 1; the first branch overwrites quality
                // with a rotation of offset.
                if (((level | quality) ^ level & 0x304) < rounds) {
                    quality = Integer.rotateLeft(offset, offset & 0x1f);
                } else {
                    // quality -= quality + rounds sets quality to -rounds, that is -3, -2 or -1.
                    quality -= quality + rounds;
                }
            } while (--rounds > 0);
        }
        // Parsed as (Integer.rotateLeft(offset, 17) + quality) ^ level.
        return Integer.rotateLeft(offset, 17) + quality ^ level;
    }

    /**
     * Keeps the same running negated total as cumulativeLongs; a four-way branch on the low two
     * bits of Integer.reverse(store) ^ state picks which of store, state or matcher changes.
     */
    public long[] cumulativeLongsAlt(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int store = 313117218;
        int matcher = reverseBytes ^ 0x12a9ca22;
        int bound;
        if (data == null) {
            bound = 0;
        } else {
            bound = Math.min(data.length, 32);
        }
        long[] out = new long[bound];
        long amount = 0L;
        for (int index = 0; index < bound; index++) {
            int stamp = data[index];
            int selector = (Integer.reverse(store) ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        store = Integer.rotateRight(matcher, store & 0x1f) + (state ^ matcher);
                    } else {
                        state = store + state - (state + matcher) * 631;
                    }
                } else {
                    matcher += matcher + matcher;
                }
            } else {
                store ^= (store >> (matcher & 0x1f)) + (matcher + matcher);
            }
            // The two plain matcher terms cancel, so matcher becomes Integer.lowestOneBit(matcher)
            // ^ Integer.rotateRight(matcher, seed & 0x1f).
            matcher ^= Integer.lowestOneBit(matcher) ^ matcher ^ Integer.rotateRight(matcher, seed & 0x1f);
            int token = state + seed * state;
            Integer.rotateLeft(store, stamp & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round sets token to token * (1 - store) with wraparound.
                token -= store * token;
            }
            // token - 2 * token is -token, so state becomes the negation of token.
            state = token - (token + token);
            amount -= (long) (Integer.rotateLeft(store, 10) ^ state ^ matcher) << 32 ^ store & 0xffffffffL;
            out[index] = amount;
        }
        return out;
    }

    /**
     * Mixes left and right through right ^ left ^ seed and its bit reversal, branching on a
     * self-rotated sum; left also enters separately through tilt, the lowest-bit choice and the
     * folded term.
     */
    public int mixPairAlt(int left, int right) {
        int base = right ^ left ^ seed;
        int reverse = Integer.reverse(base);
        int anchor = 313117216;
        int phase = reverse ^ 0x12a9ca20;
        int sum = base + reverse;
        int tilt;
        // sum is shifted left by its own low five bits before the signed comparison with phase.
        if (sum << (sum & 0x1f) > phase) {
            tilt = phase - (313117216 + left) * 55;
            anchor = 0x12a9ca20 ^ (313117216 + tilt) * 833;
        } else {
            tilt = phase + seed * 313117216;
        }
        for (int round = 0; round < 2; round++) {
            // When the arithmetic shift of sum exceeds anchor, sum is xored with
            // Integer.lowestOneBit(left); otherwise it is xored with (seed ^ sum) - (sum -
            // anchor).
            sum ^= sum >> (tilt & 0x1f) > anchor ? Integer.lowestOneBit(left) : (seed ^ sum) - (sum - anchor);
        }
        int folded = anchor ^ (Integer.lowestOneBit(tilt) ^ tilt) + ((left | tilt) ^ tilt & 0x14d);
        // Parsed as (Integer.rotateLeft(folded, 30) + ((folded * folded) ^ tilt)) ^ sum.
        return Integer.rotateLeft(folded, 30) + (folded * folded ^ tilt) ^ sum;
    }

    /**
     * Follows the same label and counting rules as the other tallies; each key's hashCode, or 0
     * for null, feeds step and marker.
     */
    public Map<String, Integer> countKeysTallied(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int rolling = 313116934;
        int marker = bitCount ^ 0x12a9c906;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int step;
            if (((rolling | state) ^ rolling & 0x14a) > rolling) {
                state += (state | marker) ^ state & 0x277;
                step = rolling * state ^ marker >> (marker & 0x1f);
            } else {
                step = marker + rolling - (marker ^ hash);
            }
            state += step;
            marker ^= Integer.lowestOneBit(rolling) ^ marker;
            // rolling | rolling is rolling, so masked is (rolling & 0x172) ^ rolling, which is
            // rolling with the bits of 0x172 cleared.
            int masked = rolling & 0x172 ^ (rolling | rolling);
            rolling = masked & 0x18d ^ (seed | masked);
            // Both rounds compute marker from the same shifted, state and rolling, so the second
            // round repeats the first.
            for (int round = 0; round < 2; round++) {
                int shifted = (rolling >> (seed & 0x1f)) - (rolling + hash) * 373;
                marker = shifted + ((Integer.reverseBytes(state) ^ state) - (shifted - rolling));
            }
            String raw = keys[index];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(rolling, 10) + marker ^ state) & 0x1f);
            Integer current = tally.get(label);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            tally.put(label, total);
        }
        return tally;
    }

    /**
     * Same rules as splitChunks: consecutive non-empty chunks cover the first 64 characters, with
     * a cut after a character when bits 1 and 2 of the mixed value are clear.
     */
    public String[] splitChunksAlt(String data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int offset = 313116805;
        int lateral = bitCount ^ 0x12a9c885;
        if (data == null) {
            data = "";
        }
        int steps = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < steps; index++) {
            char token = data.charAt(index);
            int mixed = offset - ((offset + token) * 605 ^ (lateral ^ token));
            offset = mixed ^ (Integer.reverseBytes(mixed) ^ mixed) + ((seed | mixed) ^ mixed & 0x360);
            int shift = offset & 0x1f;
            lateral ^= Integer.rotateRight(lateral, shift) - (lateral >>> shift);
            for (int round = 0; round < 2; round++) {
                // Without wraparound this holds exactly when lateral is non-negative; overflow
                // flips the outcome.
                if (state + lateral >= state) {
                    lateral -= offset ^ lateral;
                } else {
                    state ^= (offset + state) * 457;
                }
            }
            builder = builder.append(token);
            if (((Integer.rotateLeft(offset, 11) - lateral ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same scaling rules as scaleDoubles. The parts array feeds four rounds of state updates for
     * each element, and the divisor is |drift| + 1.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 313117176;
        int drift = bitCount ^ 0x12a9c9f8;
        int capacity;
        if (values == null) {
            capacity = 0;
        } else {
            capacity = Math.min(values.length, 32);
        }
        double[] out = new double[capacity];
        for (int idx = 0; idx < capacity; idx++) {
            // parts is refilled for every element, and parts[3] rotates state by the value's low
            // five bits.
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(values[idx]);
            parts[0] = drift - pivot;
            parts[1] = (drift + drift) * 57;
            parts[2] = seed * drift;
            parts[3] = Integer.rotateLeft(state, bits & 0x1f);
            for (int part = 0; part < 4; part++) {
                state -= pivot * state - (parts[part] + state) * 863;
            }
            int base = seed;
            // base is seed, so this is drift ^= (drift | seed) ^ (drift & 0xb2).
            drift ^= (drift | base) ^ drift & 0xb2;
            int mixed = pivot ^ pivot - state + (bits + state) * 853;
            int folded = mixed ^ ((mixed | base) ^ mixed & 0x107 ^ state - base);
            pivot = folded + (folded + state) * 741;
            out[idx] = values[idx] * (((Integer.rotateLeft(pivot, 19) - drift ^ state) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Same Euclid pattern as gcdLong, offsetting |a| + 1 by salt & 0xff and |b| + 1 by drift &
     * 0xff.
     */
    public long gcdLongMixed(int a, int b) {
        int pool = a ^ b ^ seed;
        int token = Integer.bitCount(pool) ^ 0x12a9c831;
        int rotated = pool + Integer.rotateRight(pool, 17);
        int mixed = 0x12a9c831 ^ ((rotated + token) * 679 ^ 313116721 * a);
        int salt = rotated - (mixed + token) ^ (mixed ^ Integer.reverseBytes(a)) * token + (token + token);
        int drift;
        // The branch compares Integer.reverse(salt) ^ salt with a itself.
        if ((Integer.reverse(salt) ^ salt) != a) {
            drift = seed + salt ^ (salt ^ a) ^ salt;
            token = Integer.rotateLeft(token, drift & 0x1f);
        } else {
            drift = (token + a ^ Integer.rotateRight(salt, salt & 0x1f)) + salt;
        }
        long gcd = Math.abs((long) a) + (salt & 0xff) + 1L;
        long other = Math.abs((long) b) + (drift & 0xff) + 1L;
        while (true) {
            long previous = gcd;
            gcd = other;
            if (gcd == 0L) {
                return previous ^ (salt ^ Integer.rotateLeft(drift, 30) + token);
            }
            other = previous % gcd;
        }
    }

    /**
     * Like cumulativeLongs but accumulates by xor, so out[i] is the xor of packed values 0..i, and
     * out[i] ^ out[i - 1] recovers element i's packed value.
     */
    public long[] xorCumulativeLongs(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int store = 313117253;
        int matcher = reverseBytes ^ 0x12a9ca45;
        int bound;
        if (data == null) {
            bound = 0;
        } else {
            bound = Math.min(data.length, 32);
        }
        long[] out = new long[bound];
        long amount = 0L;
        for (int index = 0; index < bound; index++) {
            int stamp = data[index];
            int token = store - ((seed + matcher) * 499 ^ state - state);
            int mixed = token ^ token - state;
            // A zero stamp makes state zero, and later products keep it zero unless the else
            // branch below xors in a new value.
            state *= stamp;
            matcher = Integer.lowestOneBit(matcher) ^ state;
            store = mixed + Integer.rotateLeft(matcher, stamp & 0x1f);
            int rounds = 4;
            do {
                if (matcher - state != state) {
                    // Shifts matcher left by store & 0x1f on each round; store does not change in
                    // the loop.
                    matcher <<= store & 0x1f;
                } else {
                    state ^= (seed + matcher) * 959;
                }
            } while (--rounds > 0);
            amount ^= (long) (Integer.rotateLeft(store, 24) + matcher ^ state) << 32 ^ store & 0xffffffffL;
            out[index] = amount;
        }
        return out;
    }

    /**
     * Same Euclid pattern as gcdLong, after an adjustment of pool chosen by the low two bits of
     * (pool + seed) * 69.
     */
    public long gcdLongSwitched(int a, int b) {
        int pool = a ^ b ^ seed;
        int bitCount = Integer.bitCount(pool);
        int anchor = 313117219;
        int token = bitCount ^ 0x12a9ca23;
        int state = seed;
        int selector = (pool + state) * 69 & 3;
        int mask;
        if (selector != 0) {
            if (selector == 1) {
                pool -= (state + pool) * 289;
            } else if (selector == 2) {
                pool = pool + 313117219 ^ (pool + a) * 327;
            } else if (selector != 3) {
                anchor = Integer.rotateRight(313117219, a & 0x1f);
            } else {
                mask = pool + 313117219;
                pool ^= mask;
            }
        } else {
            mask = 0x12a9ca23 ^ pool;
            pool ^= mask;
        }
        int sum = anchor + ((pool + token) * 521 + (Integer.reverseBytes(a) ^ token));
        int salt = sum ^ sum * a;
        int tail = token ^ (Integer.rotateLeft(pool, pool & 0x1f) ^ (Integer.reverse(a) ^ pool));
        long gcd = Math.abs((long) a) + (pool & 0xff) + 1L;
        long other = Math.abs((long) b) + (salt & 0xff) + 1L;
        while (true) {
            long previous = gcd;
            gcd = other;
            if (gcd == 0L) {
                return previous ^ (pool ^ Integer.rotateLeft(salt, 6) ^ tail);
            }
            other = previous % gcd;
        }
    }

    /**
     * Spreads the first 64 characters over eight bins, adding 1 to 4 for each character. Null or
     * empty text returns eight zeros, and the sum of the bins lies between count and 4 * count.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 313117162;
        int cipher = reverseBytes ^ 0x12a9c9ea;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int index = 0; index < count; index++) {
            char code = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                // Three rounds alternate cipher and phase updates, each reading the other's latest
                // value.
                cipher = (Integer.reverse(cipher) ^ phase) - (state + phase);
                phase += cipher ^ phase ^ seed + cipher;
            }
            int base = seed;
            int sum = code + phase + (state - base);
            phase -= (base + phase) * 475 ^ phase * phase;
            cipher = (sum + state) * 127;
            state ^= cipher * state;
            // Clearing the sign bit before % 8 keeps the index in 0..7, and (cipher & 3) + 1 is
            // the weight. Example: a mixed value of -3 becomes 0x7ffffffd, which is 5 mod 8, and
            // cipher 6 adds 3 to bins[5].
            bins[((Integer.rotateLeft(phase, 22) - cipher ^ state) & 0x7fffffff) % 8] += (cipher & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps one int through seed ^ value with two conditional rounds, then three rounds that either
     * adjust query or xor fence, and returns the rotated converter xored with query and fence.
     */
    public int scrambleIntAlt(int value) {
        int primary = seed ^ value;
        int bitCount = Integer.bitCount(primary);
        int plug = 313117475;
        int fence = bitCount ^ 0x12a9cb23;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateRight(primary, plug & 0x1f) != fence) {
                // plug ^ plug is zero, so this sets fence to 0.
                fence = plug ^ plug;
            } else {
                plug ^= (primary + next) * 567 ^ (fence + primary) * 915;
            }
            rounds = next;
        }
        // Parsed as plug ^ (fence + primary); converter then equals -primary, since ledger -
        // (ledger + primary) cancels ledger.
        int ledger = plug ^ fence + primary;
        int converter = ledger - (ledger + primary);
        int query = primary ^ ((primary | converter) ^ primary & 0x322 ^ primary * primary);
        for (int round = 0; round < 3; round++) {
            if ((Integer.reverse(query) ^ converter) < converter) {
                query += converter - value - (converter + fence);
            } else {
                fence ^= Integer.reverseBytes(converter);
            }
        }
        return Integer.rotateLeft(converter, 16) ^ query ^ fence;
    }

    /**
     * Assigns each of the first 32 samples to a bucket from 0 to 6 and stores response ^ marker in
     * that bucket's list rather than the raw sample. Buckets appear in first-use order, and
     * buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] samples) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int index = 313116804;
        int marker = reverse ^ 0x12a9c884;
        int remaining = samples == null ? 0 : Math.min(samples.length, 32);
        Map<Integer, List<Integer>> grouping = new LinkedHashMap<>();
        for (int pointer = 0; pointer < remaining; pointer++) {
            int response = samples[pointer];
            int position = index + (state * index + Integer.rotateLeft(marker, state & 0x1f));
            int field;
            if ((position + response) * 495 <= marker) {
                position += marker - position + (marker + marker);
                field = (state | position) ^ position & 0x325 ^ (marker ^ position);
            } else {
                field = state + (state - seed);
            }
            int checksum = field ^ marker - response;
            int selector = marker - seed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    checksum += marker >>> (position & 0x1f);
                } else {
                    marker += (position | response) ^ position & 0xac;
                }
            } else {
                marker ^= Integer.highestOneBit(response) ^ position;
            }
            // marker - marker is zero, so index becomes position.
            index = position ^ marker - marker;
            state = checksum - ((seed | marker) ^ marker & 0x182 ^ checksum * marker);
            // Clearing the sign bit before % 7 keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(index, 17) - marker ^ state) & 0x7fffffff) % 7;
            // Lists are created on first use, so only buckets that received a sample appear in the
            // map.
            List<Integer> bin = grouping.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                grouping.put(bucket, bin);
            }
            bin.add(Integer.valueOf(response ^ marker));
        }
        return grouping;
    }

    /**
     * Hashes up to 64 characters of key starting from bias ^ seed; null is treated as empty, and
     * an empty key returns a value built from bias and seed alone.
     */
    public int hashStringAlt(String key, int bias) {
        int level = bias ^ seed;
        int reverseBytes = Integer.reverseBytes(level);
        int position = 313117232;
        int count = reverseBytes ^ 0x12a9ca30;
        if (key == null) {
            key = "";
        }
        int index = Math.min(key.length(), 64);
        for (int scan = 0; scan < index; scan++) {
            char c = key.charAt(scan);
            int masked = count & 0x204 ^ (count | c);
            count = masked ^ (Integer.highestOneBit(masked) ^ masked) + (level & 0x3b0 ^ (seed | level));
            int spin = (Integer.rotateRight(count, c & 0x1f) ^ position) * count;
            // The loop runs once, subtracting spin rotated by seed & 0x1f.
            for (int round = 0; round < 1; round++) {
                spin -= Integer.rotateLeft(spin, seed & 0x1f);
            }
            // level is rebuilt from seed and count for each character, so its bias-derived start
            // affects only the first character's count update, or the result directly when key is
            // empty.
            level = (seed | count) ^ count & 0x12c;
            position = (spin & 0x88 ^ (c | spin)) + Integer.rotateRight(level, spin & 0x1f);
        }
        return Integer.rotateLeft(position, 5) ^ level ^ count;
    }

    /**
     * Assigns each of the first 32 samples to one of 14 buckets and stores item ^ echo; the
     * TreeMap keeps bucket keys in ascending order from 0 to 13.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] samples) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int marker = 313116959;
        int echo = reverse ^ 0x12a9c91f;
        int depth = samples == null ? 0 : Math.min(samples.length, 32);
        Map<Integer, List<Integer>> grouping = new TreeMap<>();
        for (int pos = 0; pos < depth; pos++) {
            int item = samples[pos];
            int shell = state + (((echo | item) ^ echo & 0x1fa) + (marker ^ echo));
            // shell - (shell - echo) is echo, so state is set to echo.
            state = shell - (shell - echo);
            int base = seed;
            int signal = marker - ((marker + base) * 783 - (echo ^ state));
            int token = signal + (Integer.rotateLeft(signal, base & 0x1f) ^ (seed ^ signal));
            int selector = echo - item & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state ^= (token + state) * 265;
                } else {
                    token ^= Integer.reverse(token);
                }
            } else {
                token = Integer.rotateRight(token, token & 0x1f) ^ (state + item) * 799;
            }
            int current = seed;
            int mixed = token ^ ((state | current) ^ state & 0x6a);
            // (state ^ state) and (mixed ^ mixed) are both zero, so marker becomes mixed.
            marker = mixed - ((state ^ state) - (mixed ^ mixed));
            echo += (marker << (current & 0x1f)) - (current + marker) * 783;
            int bucket = ((Integer.rotateLeft(marker, 9) ^ state ^ echo) & 0x7fffffff) % 14;
            List<Integer> bin = grouping.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                grouping.put(bucket, bin);
            }
            bin.add(Integer.valueOf(item ^ echo));
        }
        return grouping;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes; flag, mix and offset carry
     * across bytes.
     */
    public byte[] mixBytesB(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int offset = 313116935;
        int flag = reverse ^ 0x12a9c907;
        int bound;
        if (bytes == null) {
            bound = 0;
        } else {
            bound = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[bound];
        for (int step = 0; step < bound; step++) {
            byte input = bytes[step];
            // offset ^ offset is zero, so flag is xored with mix - input.
            flag ^= (offset ^ offset) + (mix - input);
            int focus = 3;
            int emphasis;
            // flag is fixed in this loop, so emphasis gets the same value on each pass, and xoring
            // seed ^ flag into mix three times leaves one net xor.
            do {
                emphasis = flag - input;
                mix ^= (seed ^ flag) - (flag - flag);
            } while (--focus > 0);
            int combined = flag + input ^ emphasis;
            offset = combined - mix + Integer.rotateRight(combined, input & 0x1f) + (input * flag - (Integer.reverseBytes(seed) ^ flag));
            result[step] = (byte) (Integer.rotateLeft(offset, 7) ^ mix ^ flag);
        }
        return result;
    }

    /**
     * Same rules as prefixKeys: prefix plus stringified key plus a hex tag, stringified values, an
     * empty map for null input, and later coinciding keys overwriting earlier ones.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int probe = 313117063;
        int curve = bitCount ^ 0x12a9c987;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int index = key.hashCode();
            int check = curve ^ probe + index + (probe - curve);
            probe += probe * index + check * probe;
            curve = check + (check + index - (probe - seed));
            state ^= (index + curve) * 631;
            int rounds = 4;
            do {
                // Four rounds; probe is read each round while curve and state stay fixed, so the
                // subtracted term is the same on every pass.
                probe = (probe ^ curve) - ((Integer.reverse(seed) ^ state) - (state << (seed & 0x1f)));
            } while (--rounds > 0);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(probe, 3) - curve ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running sums of one packed long per element over the first 32 ints, with long
     * wraparound, so out[i] - out[i - 1] recovers element i's packed value.
     */
    public long[] longsCumulative(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tag = 313117118;
        int drift = bitCount ^ 0x12a9c9be;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int probe = data[index];
            // The shift uses tag & 0x1f from the previous element, or from the initial constant
            // for the first element.
            int shifted = state << (tag & 0x1f);
            drift ^= Integer.rotateRight(drift, state & 0x1f);
            tag = shifted - (Integer.rotateRight(state, probe & 0x1f) - ((shifted | drift) ^ shifted & 0x39a));
            for (int round = 0; round < 2; round++) {
                // state | state is state, so each round sets state to (state + (state ^ (state &
                // 0x29c))) ^ (drift - seed).
                state = state + ((state | state) ^ state & 0x29c) ^ drift - seed;
            }
            total += (long) (Integer.rotateLeft(tag, 16) + drift ^ state) << 32 ^ tag & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Assigns each of the first 32 samples to a bucket from 0 to 6 and stores sample ^ refresh; a
     * LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupByBucketLinked(int[] samples) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tally = 313117575;
        int refresh = bitCount ^ 0x12a9cb87;
        int drift = samples == null ? 0 : Math.min(samples.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int lane = 0; lane < drift; lane++) {
            int sample = samples[lane];
            // state | state is state, so masked is state ^ state ^ (state & 0x31e), which is state
            // & 0x31e.
            int masked = state ^ ((state | state) ^ state & 0x31e);
            // masked ^ (Integer.lowestOneBit(masked) ^ masked) leaves
            // Integer.lowestOneBit(masked), so successor is a single bit or zero.
            int successor = masked ^ (Integer.lowestOneBit(masked) ^ masked);
            int selector = Integer.rotateRight(refresh, successor & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        tally = tally + refresh - (tally ^ sample);
                    } else {
                        tally -= (seed + successor) * 43;
                    }
                } else {
                    refresh ^= (successor + tally) * 563 ^ refresh - tally;
                }
            } else {
                tally ^= tally * tally;
            }
            int mixed = successor ^ (tally + refresh) * 883;
            // refresh ^ refresh is zero, so tally is xored with mixed rotated by tally's own low
            // five bits.
            tally ^= refresh ^ refresh ^ Integer.rotateLeft(mixed, tally & 0x1f);
            state = mixed - (tally >> 1);
            // The sign bit is cleared before % 7, which keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(tally, 12) + refresh ^ state) & 0x7fffffff) % 7;
            List<Integer> bin = result.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                result.put(bucket, bin);
            }
            bin.add(Integer.valueOf(sample ^ refresh));
        }
        return result;
    }
}
