package app.hash72;

import hashing19.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic mixing helpers. Each helper folds its input
 * together with the instance salt through rounds of shifts, rotations and
 * arithmetic, and turns the resulting state into hashes, buckets, sequences
 * or transformed copies.
 *
 * <p>Inputs are capped: arrays at 32 elements, strings at 64 characters,
 * grids at 16 by 16 cells and generated sequences at 64 values.</p>
 */
public final class HashMixer3 {

    /**
     * Salt that feeds every helper.
     */
    public int seed = 471505;

    /**
     * Fixed key set by the constructor.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 938372786L;
    }

    /**
     * Scales each value by a factor derived from its bits and the running
     * state. The input is not modified; a null input yields an empty array.
     *
     * @param input optional values to feed into the scrambler
     * @return a new array with the scaled values
     */
    public double[] scrambleDoubles(double[] input) {
        // Every helper starts from the current seed and writes no field, so the same seed and the
        // same input always give the same output. Changing seed between calls changes every
        // result.
        int acc = seed;
        int rot = 0x37ee6ecb ^ Integer.bitCount(acc);
        // Only the first 32 elements are scaled, and the output always has min(length, 32)
        // entries.
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, which are mantissa bits.
            // Values that differ only in sign, exponent or high mantissa bits produce the same
            // mix.
            int mix = (int) Double.doubleToLongBits(input[i]);
            int mask = seed ^ rot;
            int swirl = rot + (Integer.reverseBytes(mix) ^ rot ^ mask);
            int twist;
            if ((acc ^ acc) >= 11) {
                twist = (swirl | swirl) ^ swirl & 0x199 ^ ((swirl | acc) ^ swirl & 0x258);
            } else {
                twist = (acc + acc) * 245 + Integer.rotateRight(swirl, seed & 0x1f);
            }
            int spread = acc + ((Integer.reverse(twist) ^ acc) + (twist - swirl));
            // Shift binds tighter than xor, so this is swirl ^ (spread >> n). The arithmetic shift
            // copies the sign bit.
            rot = swirl ^ spread >> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                twist ^= rot * twist - ((spread | spread) ^ spread & 0x38f);
                rot -= rot * twist;
            }
            acc = spread - (spread * twist + ((twist | spread) ^ twist & 0x1ef));
            // The & 0x7f gives 0..127, so weight lies in 1..128. The expression parses as
            // ((rotateLeft(twist, 16) - rot) ^ acc).
            double weight = ((Integer.rotateLeft(twist, 16) - rot ^ acc) & 0x7f) + 1.0;
            // rot is cast to double before Math.abs, so Integer.MIN_VALUE stays positive. The +
            // 1.0 keeps the divisor at least 1, so it is never zero. A zero input gives 0, and NaN
            // or infinite inputs carry through as NaN or infinity.
            out[i] = input[i] * weight / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the supplied text, walking it from the end, with a seed mixed
     * into the starting state.
     *
     * @param text source to hash, falls back to an empty string when null
     * @param seedOffset value mixed into the starting state
     * @return mixed integer output
     */
    public int hashStringWithSeed(String text, int seedOffset) {
        int acc = seedOffset ^ seed;
        int state = 938373540;
        int mix = Integer.reverseBytes(acc) ^ 0x37ee71a4;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            // The capped prefix is read backwards. For a 100-character text, indices 63 down to 0
            // are visited and 64..99 never are, so texts that share their first 64 characters hash
            // alike.
            char ch = safe.charAt(length - 1 - i);
            int next = state + (state - state - Integer.rotateLeft(acc, state & 0x1f));
            int scaled = mix * seed;
            state = next - (next - scaled + (next + seed));
            // Multiplying by 65 leaves the low two bits of (scaled + ch) unchanged, because 65 & 3
            // is 1, so the branch is picked by (scaled + ch) & 3. The & 3 keeps the selector in
            // 0..3, and the default handles 3.
            switch ((scaled + ch) * 65 & 3) {
                case 0:
                    state += scaled + state;
                    break;
                case 1:
                    acc ^= state + state - ((seed | scaled) ^ scaled & 0x139);
                    break;
                case 2:
                    scaled += Integer.rotateRight(state, state & 0x1f) ^ acc >> (ch & 0x1f);
                    break;
                default:
                    scaled = (state | state) ^ state & 0x261;
            }
            mix = scaled - ((scaled + acc) * 355 ^ ((state | acc) ^ state & 0x23a));
            acc += ch + state;
            for (int j = 0; j < 2; j++) {
                if (((state | seed) ^ state & 0x1e3) >= state) {
                    mix = acc * acc - (mix & 0x28c ^ (mix | acc));
                } else {
                    state ^= Integer.bitCount(seed) ^ state;
                }
            }
        }
        return Integer.rotateLeft(state, 2) + mix ^ acc;
    }

    /**
     * Computes a digest whose state depends only on the text length and the
     * seed, not on the characters themselves.
     *
     * @param text message to digest
     * @param seedOffset offset mixed into the accumulator
     * @return digest of the folded state
     */
    public int foldStringHash(String text, int seedOffset) {
        int acc = seedOffset ^ seed;
        int state = 938372817;
        int mix = Integer.bitCount(acc) ^ 0x37ee6ed1;
        String safe = text == null ? "" : text;
        // Only the capped length drives the loop, so every text of 64 or more characters gives the
        // same digest for a given seedOffset.
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            safe.charAt(i);
            int shifted = acc ^ state >>> (state & 0x1f);
            int spread = shifted - (state + shifted ^ (mix + state) * 405);
            int drop = state - (spread + state);
            int folded = spread ^ (mix ^ mix);
            state = drop - ((drop | folded) ^ drop & 0xbc);
            acc = folded ^ (state >> (mix & 0x1f)) + (state >> (folded & 0x1f));
        }
        return Integer.rotateLeft(state, 19) ^ acc ^ mix;
    }

    /**
     * Groups integers into seven buckets chosen by the running state. Each
     * stored value is the input xored with the state.
     *
     * @param input numbers to scatter into buckets
     * @return map of bucket identifiers to collected values
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int acc = seed;
        int swirl = 938373719;
        int state = Integer.bitCount(acc) ^ 0x37ee7257;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap returns buckets in ascending id order. Only buckets that received a value
        // appear, so a null or empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            acc += acc * swirl + (acc - acc);
            for (int r = 0; r < 3; r++) {
                acc += (seed + swirl) * 283;
            }
            int shifted = state + (state >> (state & 0x1f));
            state = shifted - ((swirl | swirl) ^ swirl & 0xb ^ acc * shifted);
            swirl ^= (state | swirl) ^ state & 0x152;
            // The sign bit is cleared before % 7 because a negative operand would give a negative
            // remainder. This keeps the bucket in 0..6. The mixed operand parses as
            // ((rotateLeft(swirl, 5) + state) ^ acc).
            int bucket = ((Integer.rotateLeft(swirl, 5) + state ^ acc) & 0x7fffffff) % 7;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The stored value is the input xored with this step's state. Recovering the input
            // needs the same seed and the same preceding elements.
            slot.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Derives one value per input element and sorts the derived values with
     * an insertion sort.
     *
     * @param input values to derive from
     * @param descending sorts in descending order when true, ascending otherwise
     * @return a new array containing the sorted derived values
     */
    public int[] sortInts(int[] input, boolean descending) {
        int freak = seed;
        int vibration = 938373755;
        int tempest = Integer.bitCount(freak) ^ 0x37ee727b;
        // Only the first 32 inputs are used, and the result has exactly that many entries.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] copy = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            vibration ^= freak * tempest;
            int churn = freak ^ (vibration ^ freak ^ tempest >> (tempest & 0x1f));
            int settled = churn - (churn - tempest);
            tempest *= seed;
            freak = settled ^ ((tempest | tempest) ^ tempest & 0x29f);
            // This parses as (freak - tempest) & 3. Cases 2 and 3 share the default branch.
            switch (freak - tempest & 3) {
                case 0:
                    // This is the only place value enters the state. In the other branches the
                    // input element has no effect on the derived value.
                    vibration ^= (Integer.highestOneBit(freak) ^ vibration) - (value + freak) * 617;
                    break;
                case 1:
                    freak -= vibration + vibration;
                    break;
                default:
                    freak = freak >> (seed & 0x1f) ^ (freak ^ vibration);
                    break;
            }
            copy[i] = Integer.rotateLeft(vibration, 4) + tempest ^ freak;
        }
        for (int i = 1; i < length; i++) {
            int key = copy[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal derived values keep their order
            // and the sort is stable. The 32-element cap bounds the quadratic cost.
            while (j >= 0 && (descending ? copy[j] < key : copy[j] > key)) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = key;
        }
        return copy;
    }

    /**
     * Converts a string into printable characters, one per input character,
     * all in the range from ' ' to '_'.
     *
     * @param text input payload
     * @return printable string of the same (capped) length
     */
    public String toPrintable(String text) {
        int acc = seed;
        int variant = 938373198;
        int mix = Integer.reverseBytes(acc) ^ 0x37ee704e;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] tokens = new int[3];
            char ch = safe.charAt(i);
            int reduced = mix - acc * acc;
            int rotated = Integer.rotateRight(variant ^ (variant ^ seed), seed & 0x1f);
            mix = reduced - (ch + reduced) * 941;
            variant = rotated - (seed ^ mix);
            int shift = variant & 0x1f;
            tokens[0] = acc << shift;
            tokens[1] = Integer.reverse(mix) ^ acc;
            tokens[2] = variant << shift;
            for (int j = 0; j < 3; j++) {
                variant ^= (acc ^ acc) - (tokens[j] + mix) * 941;
            }
            for (int j = 0; j < 3; j++) {
                // Shift binds tighter than the comparison, so this tests (acc >>> n) < 28 with an
                // unsigned shift.
                if (acc >>> (acc & 0x1f) < 28) {
                    acc += variant * mix;
                } else {
                    variant -= variant * j;
                }
            }
            // The & 0x3f gives 0..63 and + 32 shifts that to 32..95, so 0 becomes ' ' and 63
            // becomes '_'.
            builder.append((char) (((Integer.rotateLeft(variant, 30) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes an integer through the external {@link MixHash} utility and then
     * mixes the result with the salt.
     *
     * @param value seed integer
     * @return deterministic mixed value
     */
    public int mixIntWithMixer(int value) {
        MixHash mixer = new MixHash();
        int base = mixer.mixInt(value);
        int accum = seed ^ base;
        int flow = Integer.reverseBytes(accum) ^ 0x37ee728b;
        int tide = 938373771;
        int ripple = accum + (flow + 938373771);
        // Int addition wraps, so ripple + flow equals ripple exactly when flow is 0. Only a zero
        // flow takes the else branch.
        if (ripple + flow != ripple) {
            ripple = (ripple + ripple) * 701 ^ flow >> 11;
            flow ^= base;
        } else {
            tide = 0x37ee728b ^ ((seed + flow) * 687 ^ 938373771 - seed);
        }
        int torrent = tide + ((tide >>> (tide & 0x1f)) - (tide << (base & 0x1f)));
        for (int i = 0; i < 2; i++) {
            // torrent + torrent wraps on overflow, so a large positive torrent can test as
            // negative.
            if (torrent + torrent >= 19) {
                ripple = torrent ^ flow;
            } else {
                ripple -= Integer.rotateLeft(flow, seed & 0x1f);
            }
        }
        int drift = torrent - ((ripple ^ base) + (torrent - base));
        int last = Integer.reverseBytes(flow - (Integer.lowestOneBit(base) ^ flow ^ ((flow | ripple) ^ flow & 0x5c))) ^ drift;
        return ripple ^ Integer.rotateLeft(drift, 20) + last;
    }

    /**
     * Emits a sequence of longs, each packing a mixed high half and the
     * current state as low half.
     *
     * @param length number of outputs to generate (capped at 64)
     * @return list containing the sequence
     */
    public List<Long> expandToLongs(int length) {
        int state = seed ^ length;
        int rot = 938372812;
        int acc = Integer.reverseBytes(state) ^ 0x37ee6ecc;
        List<Long> output = new ArrayList<>();
        // Negative lengths give an empty list, and larger ones stop at 64. state was seeded with
        // the raw length, so requests for 64 and for 100 both return 64 values, but different
        // ones.
        int iterations = Math.min(64, Math.max(0, length));
        for (int i = 0; i < iterations; i++) {
            // key counts down from iterations - 1 to 0.
            int key = iterations - 1 - i;
            int turn = rot - ((Integer.reverseBytes(key) ^ rot) + (state ^ rot));
            switch (state >> (seed & 0x1f) & 3) {
                case 0:
                    acc ^= (state + acc) * 229;
                    break;
                case 1:
                    state += turn ^ key ^ (Integer.highestOneBit(turn) ^ turn);
                    break;
                default:
                    state ^= Integer.highestOneBit(key) ^ state ^ (Integer.highestOneBit(turn) ^ acc);
                    break;
            }
            int mix = turn >> (acc & 0x1f);
            acc = mix - (turn + mix - (turn - mix));
            rot = (state | key) ^ state & 0x35c;
            state ^= (acc ^ key) + (key + rot);
            // Shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (rot &
            // 0xffffffffL). The mask stops a negative rot from sign-extending into the high half,
            // so the low 32 bits hold rot and the high 32 bits hold the mixed value.
            long value = (long) (Integer.rotateLeft(rot, 3) - acc ^ state) << 32 ^ rot & 0xffffffffL;
            output.add(value);
        }
        return output;
    }

    /**
     * Mixes two integers with the salt.
     *
     * @param a first operand
     * @param b second operand
     * @return mixed value
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int mask = (Integer.bitCount(base) ^ 0x37ee7163 | 0x37ee7163) ^ 0x43;
        int state = seed;
        int swirl = base - (mask - a ^ (mask ^ state));
        int swell = (swirl | a) ^ swirl & 0x3de ^ state * mask;
        int echo = mask - (swirl - swell);
        int result;
        // This holds exactly when swell is 0, because int addition wraps.
        if (swirl + swell == swirl) {
            int doubled = swell + swell + (echo >> (echo & 0x1f));
            result = echo + doubled - (Integer.lowestOneBit(doubled) ^ echo) ^ swirl;
        } else {
            result = (Integer.reverseBytes(a) ^ echo ^ (seed ^ swirl)) + swirl;
        }
        return result ^ Integer.rotateLeft((result + result) * 911, 4) + echo;
    }

    /**
     * Hashes text, walking it from the end.
     *
     * @param text text to digest
     * @param offset offset mixed into the starting state
     * @return digest integer
     */
    public int digest(String text, int offset) {
        int state = offset ^ seed;
        int acc = 938373623;
        int mix = Integer.bitCount(state) ^ 0x37ee71f7;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            // The first 64 characters are walked backwards, so characters beyond them never affect
            // the digest.
            char ch = safe.charAt(length - 1 - i);
            int value;
            if (mix - acc <= acc) {
                state = Integer.rotateLeft(state, ch & 0x1f);
                value = acc + (acc * ch ^ (state ^ acc));
            } else {
                value = acc - (mix + ch) * 859;
            }
            int spread = value + (value - state ^ ((mix | value) ^ mix & 0xbe));
            int carry = mix + (Integer.rotateRight(mix, mix & 0x1f) + state * spread);
            acc = (spread ^ ch) - ((spread | state) ^ state & 0x13);
            mix = carry ^ (ch ^ state);
            for (int j = 0; j < 4; j++) {
                state -= acc + mix;
                int sum = acc + state;
                mix -= sum * 933 ^ sum * 433;
            }
        }
        return Integer.rotateLeft(acc, 23) ^ state ^ mix;
    }

    /**
     * Distributes counts over 15 buckets, one step per character of the
     * string. Only the length of the text affects the result.
     *
     * @param text input string
     * @return array containing 15 buckets with accumulated counts
     */
    public int[] bucketCounts(String text) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x37ee7263;
        String safe = text == null ? "" : text;
        // Every text of 64 characters or more yields the same counts.
        int length = Math.min(safe.length(), 64);
        // There are always 15 entries, and all of them are zero for null or empty text.
        int[] buckets = new int[15];
        for (int i = 0; i < length; i++) {
            safe.charAt(i);
            int shifted = mix << (seed & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                acc = acc * 938373731 ^ shifted + acc;
            }
            int stepped = shifted - (1831883337 - (938373731 + shifted));
            mix = stepped + (stepped + stepped) * 343;
            // Each step adds 1 to 4 to one bucket, so the bucket total lies between the capped
            // length and four times it. A 10-character text gives a total of 10 to 40. The sign
            // bit is cleared before % 15 so the index stays in 0..14.
            buckets[((Integer.rotateLeft(938373731, 31) ^ acc ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the values and records the last index at which the running
     * digest equals the target.
     *
     * @param values values to inspect
     * @param target digest value to match
     * @return last matching index, or -1 when none matches
     */
    public int findMatchingIndex(int[] values, int target) {
        // target also seeds the running state. Changing target therefore changes every digest, not
        // just the value it is compared with.
        int step = seed ^ target;
        int seedWorth = 938373364;
        int variance = Integer.reverseBytes(step) ^ 0x37ee70f4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Later matches overwrite earlier ones, so the last matching index wins. The value -1
        // survives only when nothing matched.
        int saved = -1;
        for (int i = 0; i < limit; i++) {
            int worth = values[i];
            int blend = variance - (seedWorth + step ^ variance + worth);
            int burst = worth & 0x1f;
            for (int j = 0; j < 4; j++) {
                blend ^= (step + step) * 445 + (Integer.bitCount(seed) ^ seedWorth);
            }
            variance = blend - ((Integer.reverseBytes(seedWorth) ^ blend) + (blend << (seed & 0x1f)));
            // The do-while tests --k after the body, so it runs three times, with k equal to 3, 2
            // and 1.
            int k = 3;
            do {
                if (step + seed != variance) {
                    step -= Integer.rotateLeft(seedWorth, burst) ^ seedWorth >> (seed & 0x1f);
                } else {
                    variance = seed * step - (variance - k);
                }
            } while (--k > 0);
            int shifted = seedWorth << (seedWorth & 0x1f);
            step ^= shifted;
            seedWorth -= (step + step) * 423 - shifted;
            if ((Integer.rotateLeft(seedWorth, 3) ^ step ^ variance) == target) {
                saved = i;
            }
        }
        return saved;
    }

    /**
     * Splits a string into chunks, cutting wherever the running state has
     * its two low bits clear. A non-empty trailing chunk is kept.
     *
     * @param text input to split
     * @return token array
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int swell = 938373026;
        int folds = Integer.reverseBytes(acc) ^ 0x37ee6fa2;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            folds ^= (swell | swell) ^ swell & 0x136;
            int drift = swell - (Integer.reverse(swell) ^ acc);
            int sum = acc + drift;
            // 905 is odd, so the wrapped product is zero only when sum itself is zero.
            if (sum * 905 != 0) {
                folds += sum ^ drift + ch;
            } else {
                drift -= drift;
            }
            int spread = drift ^ drift + ch;
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateLeft(spread, folds & 0x1f);
            }
            swell = (acc + acc) * 449;
            buffer.append(ch);
            // The character is appended before the test, so it ends the current token. Tokens are
            // never empty, and joined in order they reproduce the capped text.
            if (((Integer.rotateLeft(swell, 5) ^ acc ^ folds) & 3) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // This keeps the tail after the last cut. Null or empty text yields no tokens.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces one byte per input byte from a running state. The input bytes
     * only set the output length.
     *
     * @param input byte array to mask
     * @param seedOffset offset mixed into the starting state
     * @return new array populated with generated bytes
     */
    public byte[] maskBytes(byte[] input, int seedOffset) {
        int offset = seedOffset ^ seed;
        int ledger = 938373526;
        int cipher = Integer.bitCount(offset) ^ 0x37ee7196;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte current = input[i];
            // The body runs three times, because --k is tested only after each pass.
            int k = 3;
            do {
                // offset - offset is 0, so the first branch runs whenever ledger is non-zero.
                if (offset - offset != ledger) {
                    ledger ^= ((offset | ledger) ^ offset & 0x61) - ((ledger | ledger) ^ ledger & 0x3e3);
                } else {
                    offset = offset ^ offset ^ seed + cipher;
                }
            } while (--k > 0);
            cipher += (offset | seed) ^ offset & 0x1ac;
            ledger = ledger + offset - (seed + cipher ^ cipher * seed);
            // The cast keeps only the low 8 bits of the mixed value.
            output[i] = (byte) (Integer.rotateLeft(ledger, 18) + cipher ^ offset);
        }
        return output;
    }

    /**
     * Scrambles a byte array, folding every input byte into the running
     * state.
     *
     * @param input source bytes
     * @param key mixing key
     * @return scrambled byte array
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[limit];
        int base = key ^ seed;
        int seedMix = Integer.bitCount(base) ^ 0x37ee6f77;
        int wellSpring = 938372983;
        for (int i = 0; i < limit; i++) {
            // value is signed, from -128 to 127, and it is sign-extended wherever it meets an int.
            byte value = input[i];
            int spring = wellSpring ^ seedMix + seedMix + (seedMix >> (seed & 0x1f));
            wellSpring = spring + (base + value ^ (spring + seed) * 595);
            int drift = seedMix ^ wellSpring - seed - (base >> (seed & 0x1f));
            switch ((base ^ seed) & 3) {
                case 0:
                    wellSpring += (Integer.reverse(base) ^ drift) - (seed ^ base);
                    break;
                case 1:
                    drift -= wellSpring * base - (Integer.bitCount(value) ^ base);
                    break;
                case 2:
                    wellSpring += wellSpring - drift + (seed + drift) * 339;
                    break;
                default:
                    drift += drift - seed - (drift + wellSpring);
            }
            base ^= base + wellSpring ^ base - drift;
            seedMix = drift + (Integer.rotateLeft(drift, wellSpring & 0x1f) ^ drift - seed);
            if ((Integer.reverse(value) ^ wellSpring) <= value) {
                seedMix = seedMix - (seed ^ wellSpring) + (base + wellSpring) * 169;
            } else {
                base -= (value | seedMix) ^ seedMix & 0x3e1;
            }
            result[i] = (byte) (Integer.rotateLeft(wellSpring, 4) ^ base ^ seedMix);
        }
        return result;
    }

    /**
     * Folds a grid of up to 16 by 16 cells into a single long. Null rows are
     * skipped.
     *
     * @param grid cells to fold
     * @return folded result
     */
    public long foldGrid(int[][] grid) {
        int acc = seed;
        int mix = 938373772;
        int state = Integer.bitCount(acc) ^ 0x37ee728c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped and each row is cut at 16 columns on its own, so ragged grids
            // are accepted. A null or empty grid returns a value built from the seed alone.
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    for (int j = 0; j < 3; j++) {
                        mix -= (state + mix) * 955 <= acc ? acc + acc - (Integer.reverseBytes(seed) ^ state) : state << (state & 0x1f);
                    }
                    int[] terms = {cell + state, state * acc, (acc | mix) ^ acc & 0x177};
                    for (int j = 0; j < 3; j++) {
                        mix ^= terms[j] + state + (seed + acc) * 207;
                    }
                    int joined = acc | mix;
                    int blend = state ^ (acc & 0x1ad ^ joined) + (Integer.reverseBytes(acc) ^ mix);
                    int step = blend ^ (joined ^ mix & 0x85 ^ (seed + blend) * 929);
                    acc ^= step + acc;
                    mix += acc - step;
                    state = step ^ (acc + mix ^ acc * mix);
                }
            }
        }
        // The high 32 bits hold the mixed value and the low 32 bits hold mix; the mask keeps a
        // negative mix out of the high half.
        return (long) (Integer.rotateLeft(mix, 23) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each integer to a new value derived from it and the running state.
     *
     * @param input values to transform
     * @return new array with the transformed values
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x37ee6ff0;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int gap = acc - (mix + value);
            int shift = value & 0x1f;
            int spread = mix - (Integer.rotateLeft(938373104, shift) + value * gap);
            int folded;
            int term;
            // The rotated operand is a constant, so the branch depends only on shift, the low five
            // bits of value.
            switch (Integer.rotateRight(938373104, shift) & 3) {
                case 0:
                    term = (seed + 938373104) * 727;
                    folded = gap ^ term;
                    break;
                case 1:
                    term = spread - seed;
                    folded = gap ^ term;
                    break;
                default:
                    folded = gap - (spread ^ spread);
                    break;
            }
            acc = folded - ((folded | 0x37ee6ff0) ^ folded & 0x2e4);
            int lifted = spread - (938373104 - seed);
            int doubled = lifted + (lifted - seed);
            mix = doubled + ((seed + doubled) * 333 + (0x37ee6ff0 ^ doubled));
            out[i] = Integer.rotateLeft(938373104, 13) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, steering the running state by the
     * input bytes.
     *
     * @param input source bytes
     * @param seedOffset offset mixed into the starting state
     * @return new array with the generated bytes
     */
    public byte[] twistBytes(byte[] input, int seedOffset) {
        int offset = seedOffset ^ seed;
        int ledger = 938373145;
        int cipher = Integer.bitCount(offset) ^ 0x37ee7019;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte current = input[i];
            // The body runs three times. offset is overwritten on every pass, so the pass that
            // follows sees the new value.
            int k = 3;
            do {
                cipher -= offset * cipher;
                offset = ledger ^ seed;
            } while (--k > 0);
            ledger += Integer.rotateLeft(ledger, seed & 0x1f);
            // current is a signed byte widened to int, and & 0x1f still gives 0..31 for negative
            // bytes. The selector parses as (cipher >>> n) & 3.
            switch (cipher >>> (current & 0x1f) & 3) {
                case 0:
                    offset -= seed + offset;
                    break;
                case 1:
                    cipher -= (seed + cipher) * 905 ^ current + cipher;
                    break;
                default:
                    // current is signed, so a negative byte increases offset.
                    offset -= current;
                    break;
            }
            int spin = Integer.rotateRight(offset, offset & 0x1f) + (cipher + cipher) * 665;
            offset = Integer.rotateLeft(ledger, spin & 0x1f) - (Integer.bitCount(spin) ^ cipher);
            output[i] = (byte) (Integer.rotateLeft(ledger, 30) + cipher ^ offset);
        }
        return output;
    }

    /**
     * Rotates bytes through a running state driven by the input bytes.
     *
     * @param input bytes to rotate
     * @param offset offset folded into the starting state
     * @return new array with the generated bytes
     */
    public byte[] rotateBytes(byte[] input, int offset) {
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int acc = offset ^ seed;
        int tapestry = Integer.bitCount(acc) ^ 0x37ee71bb;
        int pivot = 938373563;
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = input[i];
            // The test decrements after comparing, so the body runs exactly once, with k equal to
            // 0.
            for (int k = 1; k-- > 0;) {
                if (acc >>> (seed & 0x1f) == tapestry) {
                    acc += (tapestry + acc) * 905 ^ (Integer.reverse(tapestry) ^ pivot);
                } else {
                    tapestry = tapestry ^ Integer.bitCount(k) ^ pivot << (k & 0x1f);
                }
            }
            // highestOneBit yields 0 or a single set bit, so before the xor with pivot acc holds
            // at most one bit.
            acc = Integer.highestOneBit(tapestry - (tapestry + value ^ pivot + tapestry)) ^ pivot;
            int shift = value & 0x1f;
            tapestry = acc >> shift ^ acc << shift;
            for (int k = 0; k < 2; k++) {
                pivot -= pivot - acc + Integer.rotateRight(acc, pivot & 0x1f);
            }
            output[i] = (byte) (Integer.rotateLeft(pivot, 25) + tapestry ^ acc);
        }
        return output;
    }

    /**
     * Walks the input from the end and builds a printable ASCII string with
     * one character per input character, all in the range from ' ' to '_'.
     *
     * @param text source text
     * @return encoded string; input beyond 64 characters is ignored
     */
    public String encodeString(String text) {
        int acc = seed;
        int mix = 938372827;
        int state = Integer.bitCount(acc) ^ 0x37ee6edb;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The capped prefix is encoded in reverse, so the first output character comes from
            // input index length - 1.
            char ch = safe.charAt(length - 1 - i);
            int vane = ((mix ^ (acc >> (state & 0x1f) ^ acc >> (acc & 0x1f))) + acc) * 759 ^ (seed ^ acc);
            state += ch + vane;
            for (int round = 2; round >= 0; round--) {
                int doubled = state + state;
                if (doubled <= acc) {
                    acc += Integer.rotateRight(acc, state & 0x1f);
                } else {
                    acc = Integer.rotateLeft(acc, round & 0x1f) ^ doubled * 965;
                }
            }
            acc -= (vane >> (acc & 0x1f)) - (vane - seed);
            mix = vane - (((acc | vane) ^ acc & 0x15f) - (Integer.lowestOneBit(seed) ^ vane));
            // The mask and offset keep every character in 32..95, from ' ' to '_'.
            builder.append((char) (((Integer.rotateLeft(mix, 20) + state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces a byte array derived from the input bytes and a running state.
     *
     * @param input original byte sequence
     * @param offset offset mixed into the starting state
     * @return derived byte array
     */
    public byte[] permuteBytes(byte[] input, int offset) {
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int builder = offset ^ seed;
        Integer.reverse(builder);
        byte[] output = new byte[limit];
        int secondTower = 938373715;
        for (int i = 0; i < limit; i++) {
            byte value = input[i];
            int shift = value & 0x1f;
            if (builder >> shift > secondTower) {
                secondTower -= builder + secondTower - (secondTower - value);
                builder ^= secondTower * value;
            }
            int[] stack = new int[4];
            int padding = secondTower + (value ^ builder ^ builder - secondTower);
            int spin = padding & 0x1f;
            int balance = (seed + builder) * 957 + (builder << spin);
            stack[0] = Integer.rotateRight(builder, shift);
            stack[1] = Integer.reverseBytes(seed) ^ padding;
            stack[2] = Integer.rotateRight(builder, balance & 0x1f);
            stack[3] = builder - seed;
            for (int j = 0; j < 4; j++) {
                balance = balance - stack[j] ^ seed + padding;
            }
            secondTower = padding + Integer.rotateLeft(padding, spin);
            builder += Integer.lowestOneBit(seed) ^ balance;
            output[i] = (byte) (Integer.rotateLeft(secondTower, 9) - balance ^ builder);
        }
        return output;
    }

    /**
     * Mixes a single integer with the salt.
     *
     * @param state incoming integer
     * @return mixed integer
     */
    public int mixSingle(int state) {
        int base = seed ^ state;
        int tide = Integer.reverse(base) ^ 0x37ee7165;
        int swell = base - (tide + base);
        for (int index = 0; index < 2; index++) {
            tide = seed * 938373477 - Integer.rotateRight(938373477, state & 0x1f);
            swell ^= 938373477 + tide - (938373477 + index) * 729;
        }
        int settled = tide - (Integer.lowestOneBit(state) ^ swell ^ tide * swell);
        return Integer.rotateLeft(-1611953753, 23) + settled ^ swell;
    }

    /**
     * Computes the GCD of two adjusted magnitudes and xors it with a mixed
     * value.
     *
     * @param a first input
     * @param b second input
     * @return GCD xored with the mixed state
     */
    public long gcdMixAlt(int a, int b) {
        int base = a ^ b ^ seed;
        int mask = (Integer.reverse(base) ^ 0x37ee726b) + ((base | a) ^ base & 0x84);
        int squared = base ^ base * base;
        int spread = squared ^ squared * mask;
        int display = spread + ((Integer.reverseBytes(mask) ^ mask) + (seed + spread));
        int folded = 0x37ee726b ^ ((mask | 0x37ee726b) ^ mask & 0x63) - (Integer.reverse(938373739) ^ display);
        int scaled = folded - mask * folded;
        int tail = mask - (mask + mask) * 87;
        int entropy;
        if (display << (tail & 0x1f) < scaled) {
            entropy = scaled - (tail - scaled + (display + a) * 543);
            tail -= entropy + a;
        } else {
            entropy = scaled + (tail + a + tail * scaled);
        }
        // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648 instead of staying negative. Adding a byte from 0 to 255 plus 1 keeps each
        // operand at least 1, so the loop below always ends and the GCD is at least 1. For
        // example, a = 11 and b = 17 with both low bytes 0 give gcd(12, 18) = 6.
        long divisor = Math.abs((long) a) + (display & 0xff) + 1L;
        long dividend = Math.abs((long) b) + (entropy & 0xff) + 1L;
        // Euclid's algorithm
        while (dividend != 0) {
            // When divisor is smaller than dividend, the first pass only swaps them, because
            // divisor % dividend equals divisor.
            long modulus = divisor % dividend;
            divisor = dividend;
            dividend = modulus;
        }
        // The int mix is sign-extended to long before the xor. The GCD stays below 2^32, so a
        // negative mix sets all upper 32 bits, and the result is negative exactly when the mix is.
        return divisor ^ (display ^ Integer.rotateLeft(entropy, 20) ^ tail);
    }

    /**
     * Computes the GCD of two adjusted magnitudes and xors it with a mixed
     * value.
     *
     * @param a first input
     * @param b second input
     * @return GCD xored with the mixed state
     */
    public long gcdMix(int a, int b) {
        int base = a ^ b ^ seed;
        int pack = Integer.bitCount(base) ^ 0x37ee71f5;
        int cleared = pack - pack;
        int display = cleared & 0x340 ^ (cleared | a);
        int rotated = Integer.rotateLeft(display, seed & 0x1f);
        int shade = pack ^ rotated - ((display | seed) ^ display & 0x3de);
        int jitter;
        switch (shade >>> (seed & 0x1f) & 3) {
            case 0:
                jitter = 938373349 + display - (938373349 - shade);
                shade += jitter;
                break;
            case 1:
                shade -= 938373349 + shade - Integer.rotateRight(shade, 5);
                break;
            case 2:
                shade = Integer.rotateRight(display, seed & 0x1f);
                jitter = display - 938373349;
                shade += jitter;
                break;
            case 3:
                display -= (shade | display) ^ shade & 0x2d9;
                break;
            default:
                shade ^= Integer.rotateRight(shade, 5) ^ display >> 5;
        }
        int entropy = 938373349 - shade ^ 0x37ee70e5;
        // This uses the same widening as gcdMixAlt, so both operands are at least 1 and
        // Integer.MIN_VALUE cannot stay negative.
        long term = Math.abs((long) a) + (display & 0xff) + 1L;
        long counterPart = Math.abs((long) b) + (entropy & 0xff) + 1L;
        long divisor = term;
        long dividend = counterPart;
        // Euclid's algorithm
        while (dividend != 0) {
            long modulus = divisor % dividend;
            divisor = dividend;
            dividend = modulus;
        }
        // This parses as display ^ (rotateLeft(entropy, 30) - shade). The int is sign-extended
        // before it meets the long GCD.
        return divisor ^ (display ^ Integer.rotateLeft(entropy, 30) - shade);
    }

    /**
     * Collapses several long values, walked from the end, into a single long.
     *
     * @param input values to fold
     * @return folded result
     */
    public long foldLongs(long[] input) {
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int acc = seed;
        int entropy = Integer.reverse(acc) ^ 0x37ee721f;
        int drift = 938373663;
        for (int i = 0; i < limit; i++) {
            // The capped prefix is walked backwards. For 40 values, indices 31 down to 0 are
            // folded and 32..39 are ignored.
            long value = input[limit - 1 - i];
            acc += drift + acc + ((acc | drift) ^ acc & 0x16c);
            // Folding the upper half into the lower lets both halves steer the branch. value is
            // read nowhere else, so each element affects the result only through the branch it
            // selects.
            switch (((int) (value ^ value >>> 32) ^ drift) & 3) {
                case 0:
                    drift ^= acc << (entropy & 0x1f);
                    break;
                case 1:
                    drift = acc >>> (drift & 0x1f) ^ (entropy ^ acc);
                    break;
                case 2:
                    break;
                case 3:
                    drift -= (acc | acc) ^ acc & 0x39;
                    break;
                default:
                    acc ^= (acc ^ seed) - Integer.rotateLeft(drift, seed & 0x1f);
            }
            entropy = drift - seed - (drift + acc);
            drift = drift - (drift >>> (acc & 0x1f)) - (entropy * entropy - seed * entropy);
        }
        // The high 32 bits hold the mixed value and the low 32 bits hold drift; the mask keeps a
        // negative drift from overwriting the high half.
        return (long) (Integer.rotateLeft(drift, 26) - entropy ^ acc) << 32 ^ drift & 0xffffffffL;
    }

    /**
     * Generates a sequence of longs, each packing a mixed high half and the
     * current state as low half.
     *
     * @param length requested number of outputs (capped at 64)
     * @return list of longs representing the sequence
     */
    public List<Long> sequenceLongs(int length) {
        int base = seed ^ length;
        int tremor = Integer.bitCount(base) ^ 0x37ee70cf;
        int echo = 938373327;
        // Negative lengths give an empty list and the count is capped at 64. base used the raw
        // length, so requests above 64 differ from a request for exactly 64.
        int limit = Math.min(64, Math.max(0, length));
        List<Long> result = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            int key = limit - 1 - i;
            int pulse = base - (seed ^ tremor ^ echo * echo);
            if ((Integer.lowestOneBit(pulse) ^ tremor) < pulse) {
                tremor -= (pulse >> (pulse & 0x1f)) - (pulse + echo) * 371;
            } else {
                pulse += echo + tremor;
            }
            echo ^= (tremor + key) * 847 ^ Integer.rotateRight(pulse, seed & 0x1f);
            base = pulse + pulse + ((key | tremor) ^ tremor & 0x7b);
            tremor = (tremor ^ echo) + (Integer.rotateRight(echo, base & 0x1f) ^ (Integer.highestOneBit(echo) ^ base));
            long code = (long) (Integer.rotateLeft(echo, 19) - tremor ^ base) << 32;
            // Packed as in expandToLongs: the mixed value is in the high 32 bits and echo, masked
            // against sign extension, is in the low 32 bits.
            result.add(code ^ echo & 0xffffffffL);
        }
        return result;
    }

    /**
     * Similar to sequenceLongs but mixes differently.
     *
     * @param iterations number of generated elements (capped at 64)
     * @return collection of longs
     */
    public List<Long> longSequenceAlt(int iterations) {
        int limit = 64;
        int base = seed ^ iterations;
        int acc = Integer.bitCount(base) ^ 0x37ee6f18;
        int counter = 938372888;
        List<Long> outputs = new ArrayList<>();
        // The count is clamped to 0..64, but base was mixed with the raw iterations value.
        int length = Math.min(limit, Math.max(0, iterations));
        for (int i = 0; i < length; i++) {
            counter += Integer.rotateRight(base, acc & 0x1f);
            int sum = acc + (Integer.reverseBytes(counter) ^ counter);
            for (int pass = 0; pass < 2; pass++) {
                sum += (seed + base) * 369;
            }
            int spread = sum + (((seed | base) ^ base & 0x14d) - sum * counter);
            acc = spread ^ spread * base;
            // The high 32 bits hold the mixed value and the low 32 bits hold counter, masked so
            // that a negative counter cannot flip the high half.
            outputs.add((long) (Integer.rotateLeft(counter, 1) + acc ^ base) << 32 ^ counter & 0xffffffffL);
        }
        return outputs;
    }

    /**
     * Produces bytes from a byte array by walking the input and feeding each
     * byte into the running state.
     *
     * @param input original bytes
     * @param seedOffset offset folded into the starting state
     * @return transformed byte array
     */
    public byte[] mixBytes(byte[] input, int seedOffset) {
        int seedWorth = seedOffset ^ seed;
        int pool = 938373590;
        int blend = Integer.reverse(seedWorth) ^ 0x37ee71d6;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            // 309 & 3 is 1, so the selector equals (seedWorth + seed) & 3, and only case 0, case 1
            // and the default are reachable.
            switch ((seedWorth + seed) * 309 & 3) {
                case 0:
                    pool = (pool ^ Integer.lowestOneBit(seed)) + Integer.rotateRight(seedWorth, seed & 0x1f);
                    break;
                case 1:
                    pool = seedWorth + value;
                    break;
                default:
                    blend ^= seedWorth - value ^ (Integer.reverseBytes(value) ^ pool);
                    break;
            }
            seedWorth = seedWorth + (pool ^ pool) - (blend + seed);
            blend = seedWorth + pool + (pool ^ Integer.reverseBytes(value)) ^ ((seed | seedWorth) ^ seedWorth & 0x2c6);
            pool = (seedWorth | blend) ^ seedWorth & 0xeb ^ blend >> 1;
            int finalValue = Integer.rotateLeft(pool, 9) ^ seedWorth ^ blend;
            data[i] = (byte) finalValue;
        }
        return data;
    }

    /**
     * Returns a map whose keys are the tag, the original key and a hex digest
     * appended to it; values are kept as strings.
     *
     * @param data original map
     * @param tag prefix applied before each key
     * @return new map containing the rewritten keys
     */
    public Map<String, String> hashMapValues(Map<String, String> data, String tag) {
        int seedWorth = seed;
        int ledger = 938373705;
        int seedMix = Integer.reverse(seedWorth) ^ 0x37ee7249;
        // LinkedHashMap keeps the iteration order of data. The state runs across entries, so each
        // digest also depends on the entries before it, and the same map iterated in another order
        // gives different keys.
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String safe = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and printed as
            // that text. Values go through the same conversion when stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 2; round >= 0; round--) {
                int reduced = seedWorth - (seedWorth - seedMix + (seedMix + hash) * 9);
                seedWorth = Integer.rotateLeft(seedMix, reduced & 0x1f) - (reduced ^ round);
            }
            int counted = seedMix ^ Integer.bitCount(seedWorth);
            int spread = counted + ((counted + counted) * 711 ^ Integer.rotateLeft(counted, seed & 0x1f));
            ledger ^= (ledger + seed) * 683 - ((ledger | seed) ^ ledger & 0xc);
            seedMix = spread + ((ledger | seedWorth) ^ ledger & 0x139);
            // This holds whenever seedMix is non-zero.
            if (seedMix + ledger != ledger) {
                ledger += (Integer.highestOneBit(hash) ^ ledger) - Integer.rotateLeft(seedWorth, ledger & 0x1f);
                seedWorth -= Integer.highestOneBit(ledger) ^ ledger;
            } else {
                seedWorth = Integer.rotateLeft(seedWorth, seed & 0x1f) - (seedWorth - seedMix);
            }
            int digest = Integer.rotateLeft(ledger, 13) + seedMix ^ seedWorth;
            // Integer.toHexString prints the digest unsigned, in lowercase and without leading
            // zeros, using 1 to 8 digits. For example, -1 gives "ffffffff" and 255 gives "ff". If
            // the composed key equals an earlier one, put replaces that entry.
            String composed = safe + key + Integer.toHexString(digest);
            result.put(composed, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a map whose keys are the prefix, the original key and a hex
     * digest appended to it; values are kept as strings.
     *
     * @param data original map
     * @param prefix prefix added before each key
     * @return new map containing the rewritten keys
     */
    public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int ledger = 938373076;
        int pool = Integer.bitCount(state) ^ 0x37ee6fd4;
        // Insertion order follows data. Each digest depends on the running state left by the
        // earlier entries.
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int pass = 0; pass < 3; pass++) {
                // The key's hash enters the state only in this branch. Otherwise the key affects
                // only the composed text, not the digest.
                if ((ledger ^ state) == 22) {
                    state ^= state - hash;
                } else {
                    state -= pool << (seed & 0x1f);
                }
            }
            ledger = pool + state;
            int gap = pool - (ledger - seed);
            int spread = gap + Integer.rotateRight(ledger, gap & 0x1f);
            pool = spread + Integer.rotateLeft(spread, state & 0x1f);
            String composed = safe + key + Integer.toHexString(Integer.rotateLeft(ledger, 11) - pool ^ state);
            result.put(composed, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a map whose keys are the prefix, the original key and a hex
     * digest appended to it; values are kept as strings.
     *
     * @param data original map
     * @param prefix prefix added before each key
     * @return new map containing the rewritten keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int ledger = 938373021;
        int pool = Integer.reverse(state) ^ 0x37ee6f9d;
        // The output keeps data's iteration order, and the digests depend on that order.
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            pool ^= state + hash;
            Integer.reverseBytes(state);
            Integer.rotateLeft(ledger, state & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                pool -= (pool >>> (seed & 0x1f)) - (ledger + ledger) * 695;
            }
            state = (pool | hash) ^ pool & 0x2d7 ^ pool + pool;
            int raised = ledger + ((state >>> (hash & 0x1f)) + (state << (ledger & 0x1f)));
            int merged = raised + (hash + state ^ raised - pool);
            ledger = merged - (state + merged ^ (pool + merged) * 351);
            int digest = Integer.rotateLeft(ledger, 10) + pool ^ state;
            String composed = safe + key + Integer.toHexString(digest);
            result.put(composed, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes text whose state depends only on its length and the seed.
     *
     * @param text text to hash
     * @param seedOffset offset mixed into the starting state
     * @return mixed integer output
     */
    public int hashStringShift(String text, int seedOffset) {
        int acc = seedOffset ^ seed;
        int state = 938372851;
        int mix = Integer.reverseBytes(acc) ^ 0x37ee6ef3;
        String safe = text == null ? "" : text;
        // As in foldStringHash, texts of 64 characters or more all produce the same result for the
        // same seedOffset.
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            safe.charAt(i);
            int shift = mix & 0x1f;
            int reduced = state - (acc >> shift);
            if (((reduced | acc) ^ reduced & 0x3b8) == 3) {
                acc ^= (reduced + reduced) * 875;
                mix += seed + mix;
            } else {
                mix -= Integer.rotateRight(mix, shift);
            }
            state = reduced + (Integer.rotateRight(acc, acc & 0x1f) ^ acc - reduced);
            acc += Integer.lowestOneBit(mix) ^ state;
        }
        return Integer.rotateLeft(state, 12) + mix ^ acc;
    }

    /**
     * Derives one value per input element and sorts the derived values with
     * a selection sort.
     *
     * @param input values to derive from
     * @param descending sorts in descending order when true, ascending otherwise
     * @return a new array containing the sorted derived values
     */
    public int[] selectSortInts(int[] input, boolean descending) {
        int acc = seed;
        int mix = 938373575;
        int state = Integer.reverse(acc) ^ 0x37ee71c7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] copy = new int[length];
        for (int i = 0; i < length; i++) {
            // This parses as acc ^ (input[i] * mix), and the multiplication wraps.
            int blended = acc ^ input[i] * mix;
            mix *= mix;
            int shifted = blended ^ mix << (blended & 0x1f);
            acc = shifted + Integer.rotateRight(shifted, seed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                mix ^= acc + acc - Integer.rotateLeft(mix, acc & 0x1f);
                acc = (state ^ round) + (state + mix);
            }
            state = Integer.rotateRight(mix, mix & 0x1f);
            copy[i] = Integer.rotateLeft(mix, 5) - state ^ acc;
        }
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // The strict comparisons keep the first of several equal candidates. When best
                // equals i, the swap below leaves the array unchanged.
                if (descending ? copy[j] > copy[best] : copy[j] < copy[best]) {
                    best = j;
                }
            }
            int temp = copy[i];
            copy[i] = copy[best];
            copy[best] = temp;
        }
        return copy;
    }

    /**
     * Folds a grid of up to 16 by 16 cells into a single long, mixing
     * differently from foldGrid. Null rows are skipped.
     *
     * @param grid cells to fold
     * @return folded result
     */
    public long foldGridAlt(int[][] grid) {
        int acc = seed;
        int mix = 938373468;
        int state = Integer.reverseBytes(acc) ^ 0x37ee715c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped and each row is capped at 16 columns independently.
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int spread = acc ^ (mix + cell) * 137;
                    if ((mix + spread) * 847 < 5) {
                        spread += ((seed | state) ^ state & 0x2e8) + spread * mix;
                        mix *= state;
                    } else {
                        state = (Integer.reverseBytes(state) ^ mix) + (mix ^ spread);
                    }
                    int blend = spread - (mix - state) + mix * cell;
                    mix = mix - ((blend | 1) ^ blend & 0xcf) + ((state ^ state) - (state << (cell & 0x1f)));
                    int step = blend - (mix << (seed & 0x1f));
                    acc = step + ((step | step) ^ step & 0x271);
                }
            }
        }
        // Packed like foldGrid, with mix in the low 32 bits and the mixed value in the high 32
        // bits.
        return (long) (Integer.rotateLeft(mix, 21) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits a string into chunks, cutting wherever bit 2 of the running
     * state is clear. A non-empty trailing chunk is kept.
     *
     * @param text input text
     * @return list of tokens
     */
    public List<String> tokenize(String text) {
        int limit = 64;
        int state = seed;
        int mix = 0x37ee6ffa ^ Integer.reverseBytes(state);
        List<String> tokens = new ArrayList<>();
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), limit);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            int shift = mix & 0x1f;
            int doubled = mix + mix - Integer.rotateRight(state, shift);
            Integer.rotateLeft(state, shift);
            mix = (state | doubled) ^ state & 0x1fa;
            int spin = doubled ^ state + ch + doubled * state;
            switch (state - state & 3) {
                case 0:
                    spin += Integer.lowestOneBit(ch) ^ spin;
                    break;
                case 1:
                    mix -= mix ^ state;
                    break;
                case 2:
                    mix += (mix ^ spin) - (Integer.highestOneBit(seed) ^ mix);
                    break;
                case 3:
                    spin -= (spin + ch) * 805 ^ state * mix;
                    break;
                default:
                    state ^= (seed | state) ^ state & 0x25c ^ spin + ch;
            }
            buffer.append(ch);
            // This parses as ((rotateLeft(spin, 30) + mix) ^ state) & 4, so a cut happens when bit
            // 2 is clear. The character is already in the buffer and closes the token.
            if (((Integer.rotateLeft(spin, 30) + mix ^ state) & 4) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }
}
