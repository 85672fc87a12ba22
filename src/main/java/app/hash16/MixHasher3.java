/*
 * Scrambles ints, int pairs, arrays, matrices, strings and string maps through chains of wrapping
 * int arithmetic, rotations and bit masks, with one public method per input shape. Each method
 * starts its local state words from the seed field and fixed constants, then folds the input
 * elements into that state one at a time, so each output depends on the seed, on its own element
 * and on the elements processed before it. No method assigns seed or any other field, so calls can
 * be made in any order. Apart from hashWithHelper, which also calls HashMixer4, the same seed and
 * inputs give the same results. Array and string inputs are capped at 16, 32 or 64 elements, null
 * inputs behave as empty, and any grouping, splitting or sorting step runs after the mixing.
 */
package app.hash16;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer4;

/**
 * Deterministic bit-mixing transforms over ints, bytes, strings and maps, all keyed by {@link #seed}.
 */
public final class MixHasher3 {

    /**
     * Public and mutable, and every method reads it afresh on each call, so assigning a new value
     * changes all later outputs; until then it holds 242590.
     */
    public int seed = 242590;
    public final long baseKey = 526601223L;

    /**
     * Produces one long per step, where the step count is token clamped to 0..64: token 10 yields
     * 10 longs, token -3 an empty list and token 200 exactly 64. The accumulator and fold words
     * carry over between steps, so each entry depends on every earlier step as well as on seed and
     * token.
     */
    public List<Long> buildLongSequence(int token) {
        int baseline = seed ^ token;
        int bits = Integer.bitCount(baseline);
        int accumulator = 526601870;
        int fold = bits ^ 0x1f634e8e;
        List<Long> cachedLongs = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, token));
        for (int i = 0; i < upper; i++) {
            // Counts down from upper - 1 to 0, giving each step a different position input; with
            // upper 3 the values are 2, 1, 0.
            int remainder = upper - 1 - i;
            accumulator -= (fold ^ accumulator) - ((accumulator | remainder) ^ accumulator & 0x19c);
            Integer.rotateLeft(accumulator, seed & 0x1f);
            for (int t = 0; t < 4; t++) {}
            int current = seed;
            int spread = (accumulator ^ accumulator) - (remainder * accumulator ^ accumulator + current);
            fold = spread - (current * spread - (baseline ^ spread));
            // The left int is widened to long and shifted into the high 32 bits, while the
            // accumulator is masked with 0xffffffffL before the xor so a negative accumulator does
            // not sign-extend into those high bits.
            cachedLongs.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 2) ^ baseline ^ fold) << 32
                    ^ accumulator & 0xffffffffL));
        }
        return cachedLongs;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the running mix state, and whose values are the original values as strings. A null map
     * returns an empty map and a null prefix counts as empty; null keys or values become the text
     * "null" through String.valueOf. State threads through the entries in the source map's
     * iteration order, so the same key can get a different suffix at a different position, and
     * entries whose combined keys collide keep only the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int mix = 526601927;
        int state = reversed ^ 0x1f634ec7;
        Map<String, String> updated = new LinkedHashMap<>();
        if (source == null) {
            return updated;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            // The key text's String.hashCode is the only per-entry input to the mixing; a null key
            // and the string "null" feed the same value.
            int keyHash = rawKey.hashCode();
            state -= mix * keyHash + (mix ^ hash);
            // Four rounds with round counting 3 down to 0; each round's rotation distance is the
            // round number.
            for (int round = 3; round >= 0; round--) {
                hash = (mix + mix) * 795 ^ state * keyHash;
                state = hash << (mix & 0x1f) ^ Integer.rotateLeft(hash, round & 0x1f);
            }
            hash = Integer.rotateLeft(state, hash & 0x1f) ^ mix ^ ((keyHash | mix) ^ mix & 0x357);
            mix ^= hash - state;
            // Two passes, each either stirring mix or resetting state from hash and seed,
            // depending on whether the masked combination of hash and mix equals mix.
            for (int i = 0; i < 2; i++) {
                if (((hash | mix) ^ hash & 0x1b9) != mix) {
                    mix ^= mix >> (state & 0x1f) ^ Integer.rotateLeft(state, hash & 0x1f);
                } else {
                    state = (hash ^ seed) - (seed + mix);
                }
            }
            // Integer.toHexString prints unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; prefix "p", key "a" and a suffix value of 0x2f give
            // "pa2f", and key "a2" with suffix 0xf would give the same text.
            String combined = safePrefix + rawKey + Integer.toHexString(Integer.rotateLeft(mix, 17) - state ^ hash);
            updated.put(combined, String.valueOf(entry.getValue()));
        }
        return updated;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last one whose derived
     * value equals requested, or -1 when none match or the array is null or empty. State carries
     * from element to element, so whether position i matches also depends on every earlier
     * element.
     */
    public int findMatchIndex(int[] source, int requested) {
        int anchor = seed ^ requested;
        int bits = Integer.bitCount(anchor);
        int cursor = 526602097;
        int drift = bits ^ 0x1f634f71;
        int window = source == null ? 0 : Math.min(source.length, 32);
        int memo = -1;
        for (int i = 0; i < window; i++) {
            // A new four-slot array per element holds words derived from the sum, decoy and seed,
            // which are then folded into cursor in slot order 0 to 3.
            int[] shadow = new int[4];
            int echo = source[i];
            cursor -= anchor - echo;
            int decoy = anchor ^ (drift - cursor ^ cursor * drift);
            int current = seed;
            drift = (decoy | cursor) ^ decoy & 0x2e4;
            int sum = cursor + echo;
            shadow[0] = sum * 593;
            shadow[1] = decoy * current;
            shadow[2] = Integer.rotateLeft(decoy, current & 0x1f);
            shadow[3] = sum;
            for (int probe = 0; probe < 4; probe++) {
                int value = shadow[probe] + cursor;
                cursor = cursor * seed ^ value;
            }
            // Masking with 3 leaves a selector in 0..3 taken from the byte-reversed element
            // combined with drift, picking one of four state updates.
            switch ((Integer.reverseBytes(echo) ^ drift) & 3) {
                case 0:
                    decoy ^= cursor + decoy ^ (decoy ^ drift);
                    break;
                case 1:
                    drift = (decoy + cursor) * 495;
                    break;
                case 2:
                    drift = (Integer.reverseBytes(cursor) ^ drift) ^ drift;
                    break;
                case 3:
                    cursor += Integer.reverseBytes(decoy) ^ cursor;
                    break;
                default:
                    drift = (drift - echo) ^ drift;
                    break;
            }
            anchor = decoy ^ (seed ^ decoy);
            if ((Integer.rotateLeft(cursor, 23) ^ anchor ^ drift) == requested) {
                // memo is overwritten on every match instead of returning at the first one, so the
                // last matching index wins; with matches at 2 and 7 the result is 7.
                memo = i;
            }
        }
        return memo;
    }

    /**
     * Returns a new array of the capped input length, at most 32, in which each value is
     * multiplied by a factor in 1..128 and divided by |probe| + 1, which is at least 1, so there
     * is no division by zero. NaN inputs stay NaN and infinite inputs stay infinite, since factor
     * and divisor are finite and positive. Example: input 2.0 with factor 5 and probe -3 gives 2.0
     * * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int coupling = 526601359;
        int probe = bits ^ 0x1f634c8f;
        int ledger = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] outputs = new double[ledger];
        for (int i = 0; i < ledger; i++) {
            int slice = (int) Double.doubleToLongBits(inputs[i]);
            probe = (probe + coupling) * 929;
            int shifted = mix - (probe + coupling) * 487;
            mix = shifted - (shifted ^ shifted);
            for (int round = 0; round < 2; round++) {
                coupling ^= coupling * mix ^ ((mix | probe) ^ mix & 0x3d7);
                probe = Integer.rotateRight(probe, mix & 0x1f);
            }
            switch ((probe + probe) * 179 & 3) {
                case 0:
                    probe ^= Integer.highestOneBit(seed) ^ coupling;
                    break;
                case 1:
                    mix -= slice;
                    break;
                case 2:
                    int harmonic = coupling + coupling ^ Integer.rotateRight(mix, probe & 0x1f);
                    probe ^= harmonic;
                    break;
                case 3:
                    coupling += (seed | coupling) ^ coupling & 0x19e;
                    break;
                default:
                    probe += probe ^ coupling;
                    break;
            }
            // Masking with 0x7f gives 0..127, and adding 1.0 makes the factor 1.0..128.0 as a
            // double.
            double enlarged = ((Integer.rotateLeft(coupling, 24) ^ mix ^ probe) & 0x7f) + 1.0;
            // probe is converted to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative as int Math.abs would leave it.
            outputs[i] = inputs[i] * enlarged / (Math.abs((double) probe) + 1.0);
        }
        return outputs;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, xored with a mix of the pair
     * and seed. Magnitudes are taken in long, so Integer.MIN_VALUE becomes 2147483648 without
     * overflow, and each gets an offset of 1..256 from the low byte of a mix word, so both
     * operands are at least 1 and the loop ends. Example: left 12 with offset 4 and right 18 with
     * offset 6 give 16 and 24, whose divisor is 8.
     */
    public long hashIntPair(int left, int right) {
        int core = left ^ right ^ seed;
        int stabilizer = Integer.bitCount(core) ^ 0x1f634f7c;
        int tailWind = 526602108 + (core + 526602108 + (stabilizer + left));
        int spiral = (tailWind + stabilizer) * 559;
        int ascent = tailWind - Integer.rotateLeft(stabilizer, stabilizer & 0x1f);
        // Three rounds with i = 3, 2, 1; spiral's rotation distance is i, so each round adds a
        // differently rotated copy.
        for (int i = 3; i > 0; i--) {
            stabilizer += stabilizer - stabilizer;
            ascent = Integer.rotateRight(ascent, seed & 0x1f) + Integer.rotateLeft(spiral, i & 0x1f);
        }
        int residue = stabilizer + (ascent >> (stabilizer & 0x1f) ^ Integer.rotateRight(stabilizer, seed & 0x1f));
        int ashes = ascent + (ascent - left);
        long firstStep = ((long) left < 0 ? -((long) left) : (long) left)
                + (long) ((spiral & 255) + 1);
        long secondStep = ((long) right < 0 ? -((long) right) : (long) right)
                + (long) ((ashes & 255) + 1);
        // Euclid's algorithm: for 16 and 24 the pairs go (16, 24), (24, 16), (16, 8), (8, 0),
        // leaving firstStep = 8.
        while (secondStep != 0) {
            long located = firstStep % secondStep;
            firstStep = secondStep;
            secondStep = located;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
        // bits of the result.
        return firstStep ^ (spiral ^ (Integer.rotateLeft(ashes, 23) - residue));
    }

    /**
     * Spreads the first 64 characters, read front to back, over five counters, adding 1 to 4 to
     * one counter per character; the counters therefore sum to between n and 4n for n characters
     * scanned, and a null or empty string gives all zeros.
     */
    public int[] charBuckets(String raw) {
        int energy = seed;
        int reflect = Integer.reverseBytes(energy);
        int drive = 526601927;
        int spine = reflect ^ 0x1f634ec7;
        String payload = raw == null ? "" : raw;
        int upper = Math.min(payload.length(), 64);
        int[] count = new int[5];
        for (int i = 0; i < upper; i++) {
            char letter = payload.charAt(i);
            int uplift = drive - Integer.rotateLeft(spine, drive & 0x1f);
            int echo;
            // Selector in 0..3 from uplift rotated by its own low five bits; cases 1 and 2 fold in
            // the character, while case 0 and the default do not.
            switch (Integer.rotateLeft(uplift, uplift & 0x1f) & 3) {
                case 0:
                    echo = spine ^ (seed + spine ^ uplift + spine);
                    break;
                case 1:
                    echo = spine + (((energy | energy) ^ energy & 0x6b) + (energy + letter) * 7);
                    break;
                case 2:
                    echo = spine ^ (energy + letter);
                    break;
                default:
                    echo = spine ^ (energy + spine + (spine - uplift));
                    break;
            }
            // Signed test on the wrapped sum: when it is zero or negative the character is mixed
            // into echo again, otherwise uplift is stirred instead.
            if (echo + energy <= 0) {
                echo ^= (letter ^ uplift) + ((seed | echo) ^ echo & 0x1bc);
            } else {
                uplift ^= (seed | energy) ^ energy & 0x1a5;
            }
            int rotated = Integer.rotateLeft(energy, uplift & 0x1f);
            int shift = energy & 0x1f;
            spine = (echo ^ rotated - Integer.rotateLeft(uplift, shift)) * energy ^ (seed + uplift) * 337;
            drive = (uplift >> shift) + (Integer.reverse(spine) ^ uplift);
            // Clearing the sign bit keeps index non-negative, which matters because Java's % keeps
            // the dividend's sign; index 13 goes to bucket 3, and with spine ending in binary 10
            // that bucket gains 3.
            int index = (Integer.rotateLeft(drive, 17) ^ energy ^ spine) & 0x7FFFFFFF;
            int bucket = index % 5;
            count[bucket] += (spine & 3) + 1;
        }
        return count;
    }

    /**
     * Same contract as prefixMapKeys: a fresh insertion-ordered map with prefix + key + hex suffix
     * as keys and String.valueOf of each value, empty for a null map, empty prefix for a null tag.
     * Only the state update differs, with entropy, shadow and bearing carried across entries in
     * iteration order.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String tag) {
        int entropy = seed;
        int reversed = Integer.reverse(entropy);
        int shadow = 526601958;
        int bearing = reversed ^ 0x1f634ee6;
        Map<String, String> projected = new LinkedHashMap<>();
        if (input == null) {
            return projected;
        }
        String label = tag == null ? "" : tag;
        for (Map.Entry<String, String> kv : input.entrySet()) {
            String key = String.valueOf(kv.getKey());
            int dash = key.hashCode();
            bearing -= ((shadow | bearing) ^ shadow & 0x1b7) - bearing * dash;
            shadow ^= Integer.lowestOneBit(bearing) ^ bearing;
            entropy += (Integer.bitCount(dash) ^ shadow) - bearing * bearing;
            Integer.rotateRight(bearing, entropy & 0x1f);
            // Three rounds, each subtracting the top set bit of bearing xored with shadow; when
            // bearing is 0, Integer.highestOneBit returns 0 and the step subtracts shadow alone.
            for (int i = 0; i < 3; i++) {
                bearing -= Integer.highestOneBit(bearing) ^ shadow;
            }
            // The suffix again comes from Integer.toHexString with 1 to 8 hex characters, and
            // colliding combined keys keep the later value.
            String merged = label + key + Integer.toHexString(Integer.rotateLeft(shadow, 4) ^ entropy ^ bearing);
            projected.put(merged, String.valueOf(kv.getValue()));
        }
        return projected;
    }

    /**
     * Returns a new byte array of the capped input length, at most 32, with one mixed byte per
     * input byte. requested is xored into the seed once as shadow and stays fixed for the call,
     * while prism and echo carry over, so requested and every earlier byte feed into later
     * outputs.
     */
    public byte[] transformBytes(byte[] input, int requested) {
        int shadow = requested ^ seed;
        int vector = Integer.bitCount(shadow);
        int echo = 526601562;
        int prism = vector ^ 0x1f634d5a;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[total];
        for (int lane = 0; lane < total; lane++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1, not 255.
            byte vessel = input[lane];
            int stem = echo ^ (shadow + vessel) * 699 - echo * prism;
            // Three steps, 3 down to 1, each adding the byte into prism and feeding prism into
            // stem.
            for (int step = 3; step > 0; step--) {
                prism += (prism + vessel) * 655;
                stem ^= (prism ^ stem) + Integer.rotateRight(stem, seed & 0x1f);
            }
            int current = seed;
            int sync = shadow + current ^ (prism ^ current);
            int lift = prism + current - (prism >> (current & 0x1f));
            // A signed comparison of sync with its own rotation picks which formula resets prism;
            // only the first branch uses the byte.
            if (Integer.rotateLeft(sync, lift & 0x1f) > sync) {
                prism = lift - vessel + ((sync | shadow) ^ sync & 0x132) ^ lift;
            } else {
                prism = lift + (shadow - sync);
            }
            echo = (Integer.reverse(sync) ^ prism) + prism * shadow + sync;
            // The cast keeps only the low 8 bits of the mixed int.
            output[lane] = (byte) (Integer.rotateLeft(echo, 4) ^ shadow ^ prism);
        }
        return output;
    }

    /**
     * Reverses the first 64 characters into chunks: characters are visited from index last - 1
     * down to 0 and appended to the current chunk, and a chunk is closed whenever the low two bits
     * of a mix word are zero. The leftover chunk is added if non-empty, so no chunk is empty and
     * joining the chunks gives the reversed prefix; for "abc" the visit order is c, b, a and a
     * possible result is ["cb", "a"]. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int drive = seed;
        int reversed = Integer.reverse(drive);
        int size = 526601261;
        int needle = reversed ^ 0x1f634c2d;
        String material = text == null ? "" : text;
        int last = Math.min(material.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder reel = new StringBuilder();
        for (int i = 0; i < last; i++) {
            char field = material.charAt(last - 1 - i);
            int base = drive + (needle + needle ^ needle + field);
            int tethered = base + ((base | base) ^ base & 0x168);
            for (int r = 3; r >= 0; r--) {
                tethered += size ^ tethered ^ needle >> (field & 0x1f);
                size -= Integer.rotateLeft(needle, r & 0x1f) ^ (size ^ r);
            }
            int fold = needle - ((size | needle) ^ size & 0x29a);
            drive = tethered + (fold >> (fold & 0x1f) ^ (Integer.reverseBytes(size) ^ size));
            needle = (seed + fold) * 793 - (fold + drive);
            // append returns the same builder, so reel still refers to the one chunk being built.
            reel = reel.append(field);
            if (((Integer.rotateLeft(size, 18) - needle ^ drive) & 3) == 0) {
                output.add(reel.toString());
                // A fresh builder starts the next chunk; the closed text was already copied out by
                // toString.
                reel = new StringBuilder();
            }
        }
        if (reel.length() > 0) {
            output.add(reel.toString());
        }
        return output;
    }

    /**
     * Groups up to 32 values into buckets 0..10 in a TreeMap, so iteration runs in ascending
     * bucket order, only buckets that received a value appear, and each list keeps input order.
     * Each stored value is the element xored with amplitude, which is fixed for the call at
     * Integer.bitCount(seed) ^ 0x1f634d73, so xoring a stored value with that word again gives
     * back the element.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] series) {
        int energy = seed;
        int bits = Integer.bitCount(energy);
        int theta = 526601587;
        int amplitude = bits ^ 0x1f634d73;
        int span = series == null ? 0 : Math.min(series.length, 32);
        Map<Integer, List<Integer>> bucket = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            // Three derived words per element, folded into theta in order 0, 1, 2.
            int[] lobes = new int[3];
            int offset = series[i];
            lobes[0] = Integer.highestOneBit(amplitude) ^ theta;
            lobes[1] = energy - offset;
            lobes[2] = theta - energy;
            for (int k = 0; k < 3; k++) {
                theta -= Integer.highestOneBit(lobes[k]) ^ theta ^ amplitude + energy;
            }
            int gear = energy + (Integer.rotateRight(amplitude, theta & 0x1f) ^ theta - offset);
            for (int k = 0; k < 2; k++) {
                theta ^= Integer.rotateRight(theta, theta & 0x1f);
                gear -= (gear >>> (amplitude & 0x1f)) - (theta - seed);
            }
            theta += seed * theta;
            energy = amplitude - gear;
            // The sign bit is cleared before % 11, so the bucket lies in 0..10; a masked value of
            // 25 lands in bucket 3.
            int assigned = ((Integer.rotateLeft(theta, 8) + amplitude ^ energy) & 0x7FFFFFFF) % 11;
            List<Integer> chain = bucket.get(assigned);
            // Lists are created on first use of a bucket, so empty buckets never appear as keys.
            if (chain == null) {
                chain = new ArrayList<>();
                bucket.put(assigned, chain);
            }
            chain.add(offset ^ amplitude);
        }
        return bucket;
    }

    /**
     * Fills a new array of the capped length, at most 32, with one mixed word per input position,
     * then insertion-sorts it: ascending when descending is false, largest first when true. Null
     * input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] collection, boolean descending) {
        int beacon = seed;
        int reversed = Integer.reverse(beacon);
        int sweep = 526601749;
        int decay = reversed ^ 0x1f634e15;
        int span = collection == null ? 0 : Math.min(collection.length, 32);
        int[] ordered = new int[span];
        // sweep, beacon and decay carry across positions, so each word depends on the seed and on
        // its position in the sequence.
        for (int i = 0; i < span; i++) {
            int signal = collection[i];
            int[] shifts = new int[2];
            int reflected = Integer.reverse(sweep) ^ decay;
            int current = seed;
            sweep = reflected + (beacon - current);
            int cusp = beacon ^ (beacon * current ^ decay >>> (current & 0x1f));
            beacon = cusp & 0x2f5 ^ (current | cusp);
            shifts[0] = decay << (sweep & 0x1f);
            shifts[1] = (sweep + decay) * 563;
            for (int step = 0; step < 2; step++) {
                decay += Integer.rotateRight(beacon, shifts[step] & 0x1f);
            }
            ordered[i] = Integer.rotateLeft(sweep, 3) ^ beacon ^ decay;
        }
        // Insertion sort: for [3, 1, 2] ascending, step 1 moves 1 before 3 giving [1, 3, 2] and
        // step 2 moves 2 before 3 giving [1, 2, 3].
        for (int i = 1; i < span; i++) {
            int marker = ordered[i];
            int hunt = i - 1;
            // Strict comparisons leave equal values in place, and hunt >= 0 is checked first so
            // index -1 is never read.
            while (hunt >= 0 && (descending ? ordered[hunt] < marker : ordered[hunt] > marker)) {
                ordered[hunt + 1] = ordered[hunt];
                hunt -= 1;
            }
            ordered[hunt + 1] = marker;
        }
        return ordered;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long; rows may have different
     * lengths, null rows are skipped, and a null or empty table returns the packing of the
     * starting state. tide and orbit carry across all visited cells in row-major order.
     */
    public long hashMatrix(int[][] table) {
        int pilot = seed;
        int bits = Integer.bitCount(pilot);
        int tide = 526601511;
        int orbit = bits ^ 0x1f634d27;
        int limit = table == null ? 0 : Math.min(table.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = table[r];
            if (row == null) {
                continue;
            }
            // Each row is bounded by its own length, so ragged rows are never indexed past their
            // end.
            int bound = Math.min(row.length, 16);
            for (int c = 0; c < bound; c++) {
                int node = table[r][c];
                tide ^= orbit * orbit ^ seed + tide;
                int flux = orbit + tide * orbit;
                // Three rounds per cell; the (pilot + idx) * 121 term gives each round a different
                // additive step.
                for (int idx = 0; idx < 3; idx++) {
                    tide ^= pilot >>> (flux & 0x1f) ^ flux * pilot;
                    flux = flux + flux + (pilot + idx) * 121;
                }
                orbit = flux ^ (flux ^ flux) + (Integer.reverse(flux) ^ pilot);
            }
        }
        // The upper 32 bits come from the rotated tide minus orbit xor pilot, the lower 32 from
        // tide masked with 0xFFFFFFFFL so its sign does not spill into the upper half.
        return (long) (Integer.rotateLeft(tide, 2) - orbit ^ pilot) << 32 ^ tide & 0xFFFFFFFFL;
    }

    /**
     * Mixes each of up to 32 input values, bit-reversed, into a running state to produce one word
     * per position, then selection-sorts the words ascending, or descending when the flag is true.
     * Null input gives an empty array.
     */
    public int[] sortIntsSelection(int[] signal, boolean descending) {
        int pulse = seed;
        int reversed = Integer.reverseBytes(pulse);
        int depth = 526601494;
        int tremor = reversed ^ 0x1f634d16;
        int span = signal == null ? 0 : Math.min(signal.length, 32);
        int[] sorted = new int[span];
        for (int i = 0; i < span; i++) {
            int values = signal[i];
            Integer.rotateRight(tremor, seed & 0x1f);
            Integer.rotateRight(depth, seed & 0x1f);
            // Three self-rotations of pulse by its own low five bits.
            for (int k = 0; k < 3; k++) {
                pulse = Integer.rotateRight(pulse, pulse & 0x1f) ^ (tremor ^ tremor);
            }
            // Four rounds in which tremor and depth each feed the other's update.
            for (int k = 0; k < 4; k++) {
                tremor += tremor - seed ^ tremor >> (depth & 0x1f);
                depth -= (pulse ^ tremor) - (pulse >> (tremor & 0x1f));
            }
            int wave = (tremor ^ pulse * depth) - (Integer.rotateRight(depth, depth & 0x1f) + depth * depth);
            int flipped = pulse ^ Integer.reverse(values);
            int sum = depth + wave;
            pulse = flipped ^ sum * 417;
            tremor = wave + sum;
            sorted[i] = Integer.rotateLeft(depth, 4) ^ pulse ^ tremor;
        }
        // Selection sort: for [3, 1, 2] ascending, pass 0 swaps 1 to the front giving [1, 3, 2]
        // and pass 1 swaps 2 into place giving [1, 2, 3]; the last position needs no pass.
        for (int i = 0; i < span - 1; i++) {
            int pivot = i;
            for (int probe = i + 1; probe < span; probe++) {
                int candidate = sorted[probe];
                int current = sorted[pivot];
                // Strict comparison keeps the first of several equal extremes as the pivot.
                if (descending ? candidate > current : candidate < current) {
                    pivot = probe;
                }
            }
            // When pivot equals i the swap writes the same value back.
            int temp = sorted[i];
            sorted[i] = sorted[pivot];
            sorted[pivot] = temp;
        }
        return sorted;
    }

    /**
     * Groups the first 32 values, visited from the last of them back to the first, into buckets
     * 0..9. The LinkedHashMap orders buckets by first use rather than by number, and within a
     * bucket entries from later input positions come first.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] input) {
        int aura = seed;
        int reversed = Integer.reverseBytes(aura);
        int residue = 526601797;
        int flex = reversed ^ 0x1f634e45;
        int top = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < top; i++) {
            // Reverse index: with top 3 the visits are input[2], input[1], input[0].
            int piece = input[top - 1 - i];
            int focus = ((residue | piece) ^ residue & 0x36f) - Integer.rotateRight(aura, residue & 0x1f);
            aura -= Integer.reverse(flex) ^ aura;
            for (int loop = 0; loop < 3; loop++) {
                flex += flex - focus - (flex + piece) * 775;
                focus -= aura ^ aura;
            }
            residue = focus - (Integer.bitCount(focus) ^ focus);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int route = ((Integer.rotateLeft(residue, 11) - flex ^ aura) & 0x7FFFFFFF) % 10;
            List<Integer> slot = groups.get(route);
            if (slot == null) {
                slot = new ArrayList<>();
                groups.put(route, slot);
            }
            slot.add(piece ^ flex);
        }
        return groups;
    }

    /**
     * Same contract as prefixMapKeys: a fresh insertion-ordered map, prefix + key + hex suffix as
     * keys, stringified values, an empty map for null data and an empty prefix for null. Here
     * climate, flare and cooldown carry across entries.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> data, String prefix) {
        int climate = seed;
        int reversed = Integer.reverse(climate);
        int flare = 526601303;
        int cooldown = reversed ^ 0x1f634c57;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String front = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> item : data.entrySet()) {
            String id = String.valueOf(item.getKey());
            int imprint = id.hashCode();
            flare += flare + climate;
            int gust = cooldown + (Integer.highestOneBit(seed) ^ cooldown ^ (climate ^ flare));
            // Two rounds, k = 2 then 1; flare is recomputed from the key hash and gust each round,
            // while climate accumulates seed + gust twice.
            for (int k = 2; k > 0; k--) {
                flare = Integer.bitCount(imprint) ^ gust;
                climate += seed + gust;
            }
            int shift = flare & 0x1f;
            // The unsigned shift and mask take bits shift and shift + 1 of climate; values 0 and 1
            // have their own updates, and 2 or 3 fall to the default.
            switch (climate >>> shift & 3) {
                case 0:
                    climate -= (flare + imprint) * 743;
                    break;
                case 1:
                    climate = Integer.lowestOneBit(seed) ^ gust;
                    break;
                default:
                    gust += (gust >> shift) + (flare - seed);
                    break;
            }
            cooldown = gust - ((flare ^ gust) + Integer.rotateRight(climate, imprint & 0x1f));
            // The suffix is 1 to 8 hex characters, and a later entry whose combined key collides
            // replaces the earlier one.
            String shard = front + id + Integer.toHexString(Integer.rotateLeft(flare, 1) ^ climate ^ cooldown);
            result.put(shard, String.valueOf(item.getValue()));
        }
        return result;
    }

    /**
     * Returns one mixed word per input value for up to 32 values; anchor, gravity and echo carry
     * between positions, so each input feeds into its own output and all later ones.
     */
    public int[] mixInts(int[] input) {
        int echo = seed;
        int reversed = Integer.reverseBytes(echo);
        int gravity = 526602113;
        int anchor = reversed ^ 0x1f634f81;
        int span = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int pulse = input[i];
            int folded = anchor ^ (Integer.bitCount(seed) ^ anchor) - (anchor - pulse);
            anchor = folded + (((echo | folded) ^ echo & 0x333) - gravity * gravity);
            int curve = echo - (echo + pulse) * 427;
            // The value's low five bits serve as the rotation distance for the switch selector and
            // for case 0.
            int shift = pulse & 0x1f;
            // Selector in 0..3; case 3 uses a block so anchorShift is scoped to that case.
            switch (Integer.rotateRight(anchor, shift) & 3) {
                case 0:
                    gravity += Integer.rotateLeft(gravity, shift) - seed * curve;
                    break;
                case 1:
                    anchor += Integer.reverse(gravity) ^ curve ^ (curve + pulse) * 125;
                    break;
                case 2:
                    curve = (curve + curve) * 225 + (Integer.reverseBytes(curve) ^ anchor);
                    break;
                case 3: {
                    int anchorShift = anchor & 0x1f;
                    gravity ^= (curve << anchorShift) + (curve >> anchorShift);
                    break;
                }
                default:
                    curve = curve >> (seed & 0x1f) ^ curve - pulse;
                    break;
            }
            int gravityShift = gravity & 0x1f;
            // Adds (seed + gravity) * 427 to anchor twice; gravity does not change inside the
            // loop.
            for (int m = 0; m < 2; m++) {
                anchor += (seed + gravity) * 427;
            }
            int blend = curve - ((curve ^ anchor) + (curve >>> gravityShift));
            // Integer.lowestOneBit(seed) is 0 only for seed 0, otherwise the lowest set bit of
            // seed.
            echo = blend - (pulse * blend ^ (Integer.lowestOneBit(seed) ^ blend));
            out[i] = Integer.rotateLeft(gravity, 25) ^ echo ^ anchor;
        }
        return out;
    }

    /**
     * Maps one int to another with no loop over data: token is xored into the seed, two
     * conditional rounds adjust spread or pivot, and a closing expression combines shifted and
     * rotated words. The same seed and token always give the same result.
     */
    public int scrambleInt(int token) {
        int mixed = seed ^ token;
        int bits = Integer.bitCount(mixed);
        int pivot = 526601772;
        int twist = bits ^ 0x1f634e2c;
        // << binds tighter than ^, so each bit of spread is the matching bit of mixed xored with
        // the bit 12 places below it.
        int spread = mixed ^ mixed << 12;
        for (int round = 0; round < 2; round++) {
            // Signed comparison each round; the first branch changes spread and the second changes
            // pivot, so the two rounds can take different branches.
            if (Integer.rotateRight(pivot, pivot & 0x1f) < spread) {
                spread += Integer.rotateRight(pivot, spread & 0x1f) + ((pivot | spread) ^ pivot & 0x2ec);
            } else {
                pivot -= Integer.rotateRight(twist, spread & 0x1f);
            }
        }
        int offset = pivot - (pivot - token ^ twist + token);
        int lift = twist + ((twist + twist) * 133 - (twist + offset));
        int doubled = lift + lift;
        int folded = offset + Integer.rotateRight(offset, 1);
        // Java shifts use only the low five bits of an int distance, so the & 0x1f masks match
        // what the shift does anyway; + and - bind tighter than shifts, shifts tighter than &, and
        // & tighter than ^.
        return Integer.rotateLeft(folded, 4) ^ spread - ((doubled << (offset & 0x1f)) - (offset >>> (token & 0x1f)))
                ^ doubled + ((folded | doubled) ^ folded & 0x270);
    }

    /**
     * Returns one mixed byte per input byte for up to 32 bytes; keyAlias is xored into the seed as
     * the starting key, and key, focus and crest all change per byte, so outputs depend on the key
     * and on every earlier byte.
     */
    public byte[] mixBytesKeyed(byte[] raw, int keyAlias) {
        int key = keyAlias ^ seed;
        int reversed = Integer.reverse(key);
        int focus = 526601431;
        int crest = reversed ^ 0x1f634cd7;
        int length = raw == null ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // Signed byte, so values 128..255 enter as -128..-1.
            byte data = raw[i];
            for (int step = 0; step < 3; step++) {
                int masked = (crest | data) ^ crest & 0x249;
                focus = Integer.rotateRight(masked, key & 0x1f) + (masked ^ crest);
            }
            crest ^= ((focus | focus) ^ focus & 0x3a3) - (focus >>> (crest & 0x1f));
            focus -= focus * focus;
            key -= ((data | focus) ^ focus & 0x1ef) + crest * key;
            Integer.rotateRight(key, crest & 0x1f);
            // Four rounds feeding focus, crest, the byte-reversed seed and the current key into
            // crest.
            for (int iter = 0; iter < 4; iter++) {
                crest += (focus + crest) * 857 + (Integer.reverseBytes(seed) ^ key);
            }
            // The cast keeps the low 8 bits; + binds tighter than ^, so the sum is taken first.
            out[i] = (byte) (Integer.rotateLeft(focus, 12) + crest ^ key);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into one word each, then insertion-sorts the words; flag true sorts
     * largest first and false sorts ascending. Null input gives an empty array.
     */
    public int[] sortIntsMixed(int[] series, boolean flag) {
        int tone = seed;
        int reversed = Integer.reverseBytes(tone);
        int pitch = 526601955;
        int gain = reversed ^ 0x1f634ee3;
        int span = series == null ? 0 : Math.min(series.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int signal = series[i];
            // drop starts fresh per element from tone, gain and pitch; the four rounds below each
            // either subtract pitch - seed or replace it with pitch squared.
            int drop = tone - (gain + pitch);
            int level = gain - ((gain + signal) * 535 + Integer.rotateRight(drop, gain & 0x1f));
            for (int k = 0; k < 4; k++) {
                if ((level + pitch) * 533 != drop) {
                    drop -= pitch - seed;
                } else {
                    drop = pitch * pitch;
                }
            }
            pitch -= (seed | pitch) ^ pitch & 0x68;
            gain = level - (signal + level);
            tone = drop ^ ((pitch + pitch) * 91 ^ (drop ^ drop));
            out[i] = Integer.rotateLeft(pitch, 26) + gain ^ tone;
        }
        for (int i = 1; i < span; i++) {
            int anchor = out[i];
            int slot = i - 1;
            // Strict comparison keeps equal words in place, and slot >= 0 is checked first so
            // out[-1] is never read.
            while (slot >= 0 && (flag ? out[slot] < anchor : out[slot] > anchor)) {
                out[slot + 1] = out[slot];
                slot -= 1;
            }
            out[slot + 1] = anchor;
        }
        return out;
    }

    /**
     * Returns one mixed word per input value for up to 32 values, with state and carry threaded
     * through the positions.
     */
    public int[] blendInts(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int span = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[span];
        int carry = 526602168;
        for (int i = 0; i < span; i++) {
            int value = input[i];
            for (int round = 0; round < 2; round++) {}
            int base = state - state ^ Integer.rotateRight(state, seed & 0x1f);
            int current = seed;
            int mixed = base + ((state + value) * 959 + (state ^ current));
            state += (carry & 0x2a5 ^ (carry | state)) + (state ^ current);
            // Branches on whether the mixed word xored with state equals the input value; the else
            // side adds seed to state.
            if ((mixed ^ state) != value) {
                mixed ^= (state ^ state) + (state + value);
            } else {
                state += current;
            }
            carry = mixed - value ^ (current + state) * 415;
            // By Java precedence the rotation comes first, then the subtraction of mixed, then the
            // xor with state.
            out[i] = Integer.rotateLeft(carry, 10) - mixed ^ state;
        }
        return out;
    }

    /**
     * Returns a string of min(length, 64) characters built from the first 64 input characters read
     * back to front. Each output character is a 6-bit value plus 32, so it lies in 32..95,
     * printable ASCII from space to underscore. Null input gives the empty string.
     */
    public String mixString(String value) {
        int baseSeed = seed;
        int reversed = Integer.reverse(baseSeed);
        int siren = 526601668;
        int level = reversed ^ 0x1f634dc4;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char symbol = text.charAt(length - 1 - i);
            int pivot;
            // siren + siren wraps, so this holds for siren in -2^30..0 and 2^30..2^31-1 and fails
            // otherwise; the starting value 526601668 is below 2^30, so the first character takes
            // the else branch.
            if (siren + siren <= siren) {
                pivot = Integer.rotateLeft(siren, seed & 0x1f) ^ ((baseSeed | baseSeed) ^ baseSeed & 0x101);
                level -= (pivot >> (seed & 0x1f)) + baseSeed * baseSeed;
            } else {
                pivot = Integer.rotateLeft(level, baseSeed & 0x1f) + baseSeed * symbol;
            }
            int locus = (pivot << (baseSeed & 0x1f)) - (baseSeed - level);
            level = (level + locus) * 747 - level * locus;
            baseSeed ^= (Integer.reverse(locus) ^ baseSeed) - ((locus | baseSeed) ^ locus & 0x32);
            int carrier = locus + (locus * level ^ locus + level);
            for (int t = 0; t < 3; t++) {
                int blend = carrier ^ symbol ^ baseSeed * baseSeed;
                level = blend - (blend + baseSeed) * 495;
            }
            siren = carrier ^ (carrier + baseSeed) * 825;
            // & 0x3f keeps 0..63 and + 32 moves it to 32..95; a masked value of 33 becomes 65, the
            // letter A.
            out.append((char) (((Integer.rotateLeft(siren, 5) ^ baseSeed ^ level) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters, read back to front, over eight counters, with each
     * character adding 1 to 4 to one counter; null or empty text gives all zeros.
     */
    public int[] hashCharBuckets(String phrase) {
        int bright = seed;
        Integer.reverse(bright);
        String payload = phrase == null ? "" : phrase;
        int limit = Math.min(payload.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char code = payload.charAt(limit - 1 - i);
            // The added step is a fixed constant, so bright advances by the same amount before
            // each character is mixed in.
            bright += Integer.lowestOneBit(526601751) ^ 0x1f634e17;
            int token = (0x1f634e17 ^ code) - (Integer.bitCount(code) ^ bright);
            for (int k = 0; k < 3; k++) {
                // Three rounds; the signed comparison picks either a rotation of token or a
                // seed-multiplied term.
                bright ^= (bright ^ token) >= bright ? Integer.rotateRight(token, bright & 0x1f) ^ 0x3e
                        : seed * bright ^ ((bright | 0x1f634e17) ^ bright & 0x268);
            }
            int folded = token - (token + 526601751) * 245;
            int index = (Integer.rotateLeft(526601751, 13) ^ bright ^ folded) & 0x7FFFFFFF;
            // index has its sign bit cleared, so index % 8 is 0..7, and (folded & 3) + 1 gives the
            // 1..4 increment.
            buckets[index % 8] += (folded & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets 0..7 in a TreeMap iterated in ascending bucket order.
     * Each stored value is the element xored with bias after that element's update, and vector and
     * bias carry across elements.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] sequence) {
        int vector = seed;
        int bias = 0x1F634D4D ^ Integer.bitCount(vector);
        int span = sequence == null ? 0 : Math.min(sequence.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            int token = sequence[i];
            int lift = (vector << (vector & 0x1f)) + ((vector | bias) ^ vector & 0x394);
            bias = bias - vector ^ bias;
            vector = Integer.rotateLeft(lift, bias & 0x1f);
            int current = seed;
            // << binds tighter than &, so this is the low two bits of lift shifted by seed's low
            // five bits; whenever that shift is 2 or more those bits are zero and case 0 is taken,
            // which holds for the initial seed 242590, whose low five bits are 30.
            int split = lift << (current & 0x1f) & 3;
            switch (split) {
                case 0:
                    vector ^= vector + bias;
                    break;
                case 1:
                    vector ^= lift + lift;
                    break;
                case 2:
                    bias ^= (lift ^ token) - (lift - vector);
                    break;
                default:
                    bias ^= (current | vector) ^ vector & 0xc;
                    break;
            }
            // The sign bit is cleared before % 8, keeping the bucket in 0..7.
            int route = ((Integer.rotateLeft(lift, 17) - bias ^ vector) & 0x7FFFFFFF) % 8;
            List<Integer> slot = grouped.get(route);
            if (slot == null) {
                slot = new ArrayList<>();
                grouped.put(route, slot);
            }
            slot.add(token ^ bias);
        }
        return grouped;
    }

    /**
     * Maps one int to another: four words derived from seed ^ token are folded into baseline in
     * slot order, one signed branch then either scales span and twist or resets energy, and the
     * result combines drift, settled and trimmed.
     */
    public int mixSeed(int token) {
        int[] priorBuckets = new int[4];
        int baseline = seed ^ token;
        int inversion = Integer.bitCount(baseline);
        int energy = 526601673;
        int twist = inversion ^ 0x1f634dc9;
        priorBuckets[0] = inversion;
        priorBuckets[1] = baseline >>> 9;
        priorBuckets[2] = (twist | twist) ^ twist & 0x40;
        priorBuckets[3] = (baseline + baseline) * 207;
        // Order matters, since each multiply uses the baseline left by the previous slot.
        for (int i = 0; i < 4; i++) {
            baseline ^= priorBuckets[i] * baseline;
        }
        int span = baseline + (Integer.reverse(seed) ^ 0x1f634dc9 ^ (526601673 + baseline) * 261);
        int current = seed;
        // The arithmetic right shift keeps the sign, so a negative span always passes this test.
        if (span >> (current & 0x1f) < 526601673) {
            span = (span + span) * 837;
            twist -= (span + 526601673) * 595;
        } else {
            energy = span ^ span;
        }
        int drift = energy - (twist - token);
        int rise = span + ((span | current) ^ span & 0x6a ^ Integer.rotateLeft(twist, span & 0x1f));
        int next = seed;
        int trimmed = rise - (twist >>> (next & 0x1f));
        int settled = twist + ((trimmed ^ twist) - Integer.rotateRight(drift, next & 0x1f));
        return Integer.rotateLeft(drift, 12) - settled ^ trimmed;
    }

    /**
     * Returns one mixed word per input value for up to 32 values; pulse, tension and magnet carry
     * across positions.
     */
    public int[] shiftMixInts(int[] signal) {
        int pulse = seed;
        int bits = Integer.bitCount(pulse);
        int tension = 526601307;
        int magnet = bits ^ 0x1f634c5b;
        int span = signal == null ? 0 : Math.min(signal.length, 32);
        int[] mixed = new int[span];
        for (int i = 0; i < span; i++) {
            int charge = signal[i];
            int curve = pulse - (tension >>> (pulse & 0x1f));
            // A signed comparison of a masked tension/magnet word with curve chooses between
            // rotating tension and recomputing magnet from the value's low five bits.
            if (((tension | magnet) ^ tension & 0x362) < curve) {
                tension = Integer.rotateLeft(tension, tension & 0x1f);
                curve += magnet ^ curve;
            } else {
                magnet = (magnet >>> (charge & 0x1f)) + (curve >> (seed & 0x1f));
            }
            int coil = tension - charge - ((tension | magnet) ^ magnet & 0x65);
            magnet += coil + charge + (magnet - magnet);
            pulse = curve - (Integer.rotateRight(magnet, coil & 0x1f) - (charge + magnet));
            tension = pulse ^ coil ^ coil;
            mixed[i] = Integer.rotateLeft(tension, 2) ^ pulse ^ magnet;
        }
        return mixed;
    }

    /**
     * Maps one int to another: the token sets the rotation distance of a constant and, through
     * seed ^ token, the multiplier word flicker, then three rounds stir lens.
     * Integer.highestOneBit(0) is 0, so the subtracted term is the constant 0x1f634d77 alone.
     */
    public int foldInt(int token) {
        int hinge = seed ^ token;
        Integer.bitCount(hinge);
        int flicker = hinge * 583;
        int aperture = Integer.rotateLeft(526601591, token & 0x1f) - (Integer.highestOneBit(0) ^ 0x1f634d77);
        int lens = aperture - ((aperture | flicker) ^ aperture & 0x35e);
        // Three rounds, each combining flicker with the current lens.
        for (int r = 0; r < 3; r++) {
            lens ^= (flicker + lens) * 317 - (lens ^ 0x1f634d77);
        }
        return lens ^ (flicker ^ Integer.rotateLeft(526601591, 8));
    }

    /**
     * Groups up to 32 values, visited from the last of them back to the first, into buckets 0..3
     * in a TreeMap; each stored value is the element xored with ping after that element's update.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] sequence) {
        int signal = seed;
        int reversed = Integer.reverse(signal);
        int stride = 526601683;
        int ping = reversed ^ 0x1f634dd3;
        int span = sequence == null ? 0 : Math.min(sequence.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            int token = sequence[span - 1 - i];
            for (int loop = 2; loop > 0; loop -= 1) {
                // Signed product with wraparound; across two rounds ping is either rebuilt from
                // stride and signal or signal is xored with a shifted ping.
                if (stride * ping >= 7) {
                    ping = (stride + signal) * 815;
                } else {
                    signal ^= ping >> (ping & 0x1f);
                }
            }
            int hold = stride + ((stride >>> (stride & 0x1f)) - signal * signal);
            signal = signal ^ ((ping | ping) ^ ping & 0x1a) + (ping + ping) * 717
                    ^ (Integer.bitCount(token) ^ hold ^ (Integer.highestOneBit(hold) ^ hold));
            stride = hold - ((Integer.reverse(ping) ^ signal) - (ping >>> (seed & 0x1f)));
            // The sign bit is cleared, so % 4 yields 0..3.
            int bucket = ((Integer.rotateLeft(stride, 8) + ping ^ signal) & 0x7FFFFFFF) % 4;
            List<Integer> ring = grouped.get(bucket);
            if (ring == null) {
                ring = new ArrayList<>();
                grouped.put(bucket, ring);
            }
            ring.add(token ^ ping);
        }
        return grouped;
    }

    /**
     * Like splitChunks, visits the first 64 characters back to front and cuts pieces, but closes a
     * piece when bits 1 and 2 of a mix word are both zero, and returns an array. The last piece is
     * added only if non-empty, so no piece is empty and joining them gives the reversed prefix;
     * null or empty input gives a zero-length array.
     */
    public String[] splitByMask(String source) {
        int track = seed;
        int bits = Integer.bitCount(track);
        int tail = 526601490;
        int marker = bits ^ 0x1f634d12;
        String content = source == null ? "" : source;
        int total = Math.min(content.length(), 64);
        List<String> splits = new ArrayList<>();
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char leaf = content.charAt(total - 1 - i);
            int product = track * leaf;
            tail = tail - product ^ product;
            track ^= (marker | tail) ^ marker & 0x287;
            int current = seed;
            // Signed comparison on the wrapped difference; the true side rebuilds marker from
            // tail, the false side subtracts seed.
            if (marker - current <= 10) {
                marker ^= Integer.lowestOneBit(tail) ^ tail;
            } else {
                marker -= current;
            }
            switch (((tail | tail) ^ tail & 0x1bc) & 3) {
                case 0:
                    marker += ((tail | track) ^ tail & 0x253) + (track - marker);
                    break;
                case 1:
                    marker ^= (marker | tail) ^ marker & 0x64;
                    break;
                case 2:
                    marker ^= ((marker | leaf) ^ marker & 0x13b) ^ (marker + leaf);
                    break;
                default:
                    track += track - seed + (Integer.bitCount(marker) ^ marker);
                    break;
            }
            path = path.append(leaf);
            if (((Integer.rotateLeft(tail, 19) ^ track ^ marker) & 6) == 0) {
                splits.add(path.toString());
                path = new StringBuilder();
            }
        }
        if (path.length() > 0) {
            splits.add(path.toString());
        }
        // toArray with an array of the exact size fills and returns that array.
        return splits.toArray(new String[splits.size()]);
    }

    /**
     * Same count rule as buildLongSequence, value clamped to 0..64 entries, but with different
     * mixing; each long packs a mix word in the high 32 bits over vigor in the low 32.
     */
    public List<Long> buildLongSequenceAlt(int value) {
        int accent = seed ^ value;
        int reversed = Integer.reverseBytes(accent);
        int vigor = 526601773;
        int stamina = reversed ^ 0x1f634e2d;
        List<Long> resonance = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, value));
        for (int i = 0; i < loop; i++) {
            // The position term counts down from loop - 1 to 0 and is xored with stamina before
            // being added to accent, since - binds tighter than ^.
            int reflex = accent + (loop - 1 - i ^ stamina);
            vigor ^= (stamina + vigor) * 489;
            // Integer.lowestOneBit(stamina) ^ stamina clears the lowest set bit of stamina before
            // its low two bits choose the case.
            switch ((Integer.lowestOneBit(stamina) ^ stamina) & 3) {
                case 0:
                    stamina ^= (seed + vigor) * 655 + ((reflex | vigor) ^ reflex & 0x227);
                    break;
                case 1:
                    vigor = vigor & 0x349 ^ (seed | vigor);
                    break;
                default:
                    vigor += seed ^ stamina;
                    break;
            }
            accent = reflex ^ (Integer.reverse(reflex) ^ reflex) - Integer.rotateRight(stamina, stamina & 0x1f);
            // vigor is masked to 32 bits before the xor so its sign does not spread into the high
            // half.
            long panel = (long) (Integer.rotateLeft(vigor, 7) + stamina ^ accent) << 32
                    ^ vigor & 0xFFFFFFFFL;
            resonance.add(panel);
        }
        return resonance;
    }

    /**
     * Spreads the first 64 characters, read front to back, over 13 counters. sway is not
     * reassigned after setup, so each character adds the same amount (sway & 3) + 1 and the
     * counters sum to that amount times the characters scanned; null or empty text gives all
     * zeros.
     */
    public int[] charBucketsThirteen(String input) {
        int aura = seed;
        int reversed = Integer.reverseBytes(aura);
        int support = 526601441;
        int sway = reversed ^ 0x1f634ce1;
        String message = input == null ? "" : input;
        int size = Math.min(message.length(), 64);
        int[] slots = new int[13];
        for (int i = 0; i < size; i++) {
            char symbol = message.charAt(i);
            int shift = sway & 0x1f;
            int pull = (aura + sway) * 743 ^ (support >>> shift) - (support - seed);
            int swing = support + ((sway >>> (symbol & 0x1f)) + support * sway);
            aura = pull + (swing + swing) * 569;
            int total = aura + swing;
            // The low two bits of aura + swing choose one update; case 1 has a block so auraShift
            // stays local.
            switch (total & 3) {
                case 0:
                    swing += Integer.rotateRight(swing, shift);
                    break;
                case 1: {
                    int auraShift = aura & 0x1f;
                    aura += aura >> auraShift ^ swing >>> auraShift;
                    break;
                }
                case 2:
                    aura -= (aura | aura) ^ aura & 0x4b;
                    break;
                default:
                    swing = aura ^ sway ^ total;
                    break;
            }
            support = swing - ((symbol ^ sway) + Integer.rotateRight(aura, shift));
            // The sign bit is cleared, so index % 13 is in 0..12.
            int index = (Integer.rotateLeft(support, 12) - sway ^ aura) & 0x7FFFFFFF;
            slots[index % 13] += (sway & 3) + 1;
        }
        return slots;
    }

    /**
     * Combines the result of HashMixer4.mixIntFour on value with seed through rotations and a
     * conditional; a new helper object is created on every call.
     */
    public int hashWithHelper(int value) {
        HashMixer4 helper = new HashMixer4();
        int mix = helper.mixIntFour(value);
        int folded = seed ^ mix;
        int bits = Integer.bitCount(folded) ^ 0x1f634c56;
        int anchor = 526601302 - Integer.rotateLeft(526601302, bits & 0x1f);
        int shift = anchor & 0x1f;
        // anchor's unsigned shift is compared signed with bits to pick between a seed-rotated
        // anchor and a masked bits/anchor word.
        int lift = bits ^ (anchor >>> shift < bits ? Integer.rotateLeft(anchor, seed & 0x1f)
                : (bits | anchor) ^ bits & 0x3c8);
        int path = folded ^ (Integer.bitCount(seed) ^ anchor);
        return path + (Integer.rotateLeft(anchor, seed & 0x1f) ^ Integer.rotateRight(path, shift))
                ^ Integer.rotateLeft(anchor, 16) + (anchor - mix - (anchor >> (path & 0x1f)) ^ lift + (anchor + lift) * 591);
    }

    /**
     * Like hashIntPair, returns the greatest common divisor of |left| and |right|, each raised by
     * an offset of 1..256 from a mix byte, xored with a further mix. Math.abs on the long-widened
     * values avoids the Integer.MIN_VALUE overflow of int abs, and the offsets keep both operands
     * at least 1, so the loop ends. Example: left -9 with offset 3 and right 20 with offset 4 give
     * 12 and 24, whose divisor is 12.
     */
    public long combineIntPair(int left, int right) {
        int core = left ^ right ^ seed;
        int reversed = Integer.reverse(core);
        int pivot = 526601810;
        int twist = reversed ^ 0x1f634e52;
        // twist * core wraps; its low two bits choose the case, with 2 and 3 both reaching the
        // default.
        switch (twist * core & 3) {
            case 0:
                twist ^= (526601810 + twist) * 269;
                break;
            case 1:
                core -= seed;
                break;
            default:
                pivot = 526601810 + (twist - seed);
                break;
        }
        int blend = core ^ twist ^ twist;
        int fold = blend - ((Integer.reverse(pivot) ^ blend) + (blend ^ pivot));
        int current = seed;
        int spread = (pivot + current ^ pivot) + (current * pivot ^ pivot * current);
        int trimmed = spread - (spread >>> (left & 0x1f));
        // (trimmed & 0xff) + 1L is 1..256, promoted to long.
        long firstStep = Math.abs((long) left) + (trimmed & 0xff) + 1L;
        long secondStep = Math.abs((long) right) + (pivot & 0xff) + 1L;
        while (secondStep != 0) {
            long located = firstStep % secondStep;
            firstStep = secondStep;
            secondStep = located;
        }
        // The int mix is sign-extended before the xor with the long divisor.
        return firstStep ^ (trimmed ^ Integer.rotateLeft(pivot, 8) + fold);
    }

    /**
     * Same contract as prefixMapKeys, walking entries with an explicit Iterator: a fresh
     * insertion-ordered map, prefix + key + hex suffix as keys, stringified values, empty on null
     * data. state, accumulator and trail carry across entries.
     */
    public Map<String, String> prefixMapKeysLayered(Map<String, String> data, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accumulator = 526601956;
        int trail = bits ^ 0x1f634ee4;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String front = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            // Four words per entry built from state, accumulator, key hash and seed, folded into
            // accumulator in slot order.
            int[] layers = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int salt = trail ^ Integer.bitCount(keyHash);
            layers[0] = (state + accumulator) * 977;
            layers[1] = (state + keyHash) * 153;
            layers[2] = accumulator ^ state;
            layers[3] = Integer.lowestOneBit(seed) ^ state;
            for (int k = 0; k < 4; k++) {
                accumulator ^= layers[k] ^ accumulator;
            }
            state ^= Integer.bitCount(seed) ^ salt;
            // Selector from accumulator rotated by the key hash's low five bits; case 2 mixes the
            // key hash into accumulator and the default recomputes state.
            switch (Integer.rotateLeft(accumulator, keyHash & 0x1f) & 3) {
                case 0:
                    break;
                case 1:
                    Integer.highestOneBit(salt);
                    break;
                case 2:
                    accumulator += accumulator ^ keyHash;
                    break;
                default:
                    state = Integer.rotateLeft(salt, seed & 0x1f) - Integer.rotateLeft(accumulator, state & 0x1f);
                    break;
            }
            int spread = accumulator - keyHash * accumulator;
            accumulator = spread - ((Integer.reverse(state) ^ spread) - Integer.rotateLeft(spread, seed & 0x1f));
            trail = ((state | state) ^ state & 0x1f8) - (accumulator + state) * 277;
            // The suffix is 1 to 8 hex characters, and colliding keys keep the later value.
            result.put(front + key + Integer.toHexString(Integer.rotateLeft(accumulator, 21) - trail ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 tokens by a compound key made of the trimmed token plus a hex tag of 0 to 1f
     * from the mix state, returning counts in order of first appearance. Null tokens count as the
     * empty string with hash 0, and the counts sum to the number of tokens scanned. Example: " a"
     * and "a " both trim to "a"; if both tags are 7 the result is {"a7"=2}, otherwise two entries
     * of 1.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int lane = seed;
        int reversed = Integer.reverseBytes(lane);
        int weave = 526601829;
        int tempo = reversed ^ 0x1f634e65;
        int span = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            String value = tokens[i];
            // Hashes the untrimmed token, so " a" and "a" feed different values into the state
            // even though they trim alike.
            int mark = value == null ? 0 : value.hashCode();
            tempo -= Integer.lowestOneBit(lane) ^ weave;
            // Three rounds, round 2 down to 0, using the round number as the shift distance for
            // lane and tempo.
            for (int round = 2; round >= 0; round--) {
                weave ^= weave >>> (lane & 0x1f) ^ weave >>> (tempo & 0x1f);
                int shift = round & 0x1f;
                lane = lane >> shift ^ tempo >>> shift;
            }
            int cycle = lane ^ lane + mark + (Integer.reverseBytes(weave) ^ weave);
            int step = weave - (weave - mark ^ weave * mark);
            lane = cycle ^ seed + step;
            for (int m = 0; m < 3; m++) {
                tempo ^= (seed + lane) * 743 > tempo ? Integer.reverseBytes(tempo) ^ lane : tempo ^ tempo;
            }
            weave = step ^ (lane + lane) * 135 - (step - tempo);
            String trimmed = tokens[i] == null ? "" : tokens[i].trim();
            // & 0x1f limits the tag to 0..31, printed as one or two hex characters, 0 to 1f.
            String compound = trimmed + Integer.toHexString((Integer.rotateLeft(weave, 12) + tempo ^ lane) & 0x1f);
            Integer prior = counter.get(compound);
            // The first sighting stores 1; later sightings add 1 to the stored count.
            int value2 = prior == null ? 1 : prior + 1;
            counter.put(compound, value2);
        }
        return counter;
    }
}
