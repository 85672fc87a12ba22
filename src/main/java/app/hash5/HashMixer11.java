/*
 * Turns numbers, strings, byte and int arrays, long arrays and int matrices into scrambled outputs
 * using only 32-bit wrapping arithmetic, rotations and XOR, all keyed by the public seed field.
 * Each method starts a few local int registers from seed and fixed constants, then walks the
 * capped input once. It carries those registers from one element to the next, so each output
 * element depends on all elements before it in walk order. Null inputs are read as empty, and
 * array, string and map results are built fresh per call. No method writes any field, so apart
 * from whatever IntMixer3 contributes to hashWithHelper, repeating a call under the same seed
 * repeats its result.
 */
package app.hash5;

import hashing19.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over primitives, strings and arrays.
 * Inputs are capped at 32 elements (64 characters, 16x16 for matrices).
 */
public final class HashMixer11 {

    /**
     * Every method reads this value as its starting key. Because it is public and mutable,
     * assigning it between calls changes all later results, and outputs can only be reproduced
     * under the same seed.
     */
    public int seed = 167995;
    public final long baseConstant;

    public HashMixer11() {
        baseConstant = 21078392L;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (k + 1) / (|mix| + 1), where k is
     * seven rolled bits in 0..127. Each output therefore keeps the input's sign, zero stays zero,
     * and NaN or infinity pass through; a null array gives an empty result.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 21079306;
        int mix = bitCount ^ 0x141a50a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];

        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles
            // differing only in sign, exponent or upper mantissa feed the same bits; 1.0 and 2.0
            // both give 0 here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // mix still holds the value computed for the previous element, which is how earlier
            // elements influence later ones.
            int step = mix - (acc - seed);
            int rounds = 2;
            // The do-while runs its body exactly twice, as rounds goes 2, 1, 0; in its first line
            // & binds tighter than ^, so the subtracted term is (step | acc) ^ (step & 0xb5).
            do {
                state += (state >> (seed & 0x1f)) - ((step | acc) ^ step & 0xb5);
                acc -= step - acc;
            } while (--rounds > 0);
            acc ^= step - state - Integer.rotateLeft(state, seed & 0x1f);
            state += seed * step;
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);

            // Each pass feeds the previous step back in while state and seed stay fixed, so the
            // same update is applied three times in a row.
            for (int j = 0; j < 3; j++) {
                step = state - step ^ (seed + state) * 251;
            }

            mix = step + (acc - bits ^ ((step | state) ^ step & 0x1e0));
            // The numerator is 1..128 and the denominator at least 1, so there is no division by
            // zero. Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), where the int Math.abs would stay negative.
            output[i] = input[i] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return output;
    }

    /**
     * Combines value with seed, byte-reverses it, and runs four rounds in which only state changes
     * while offset and mixed stay fixed.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int state = 21078741;
        int temp = reversed ^ 0x141a2d5;
        int offset = temp - ((0x141a2d5 | seed) ^ 0x290 ^ (mixed ^ temp)) + seed;

        for (int i = 0; i < 4; i++) {
            // The shift distance mixed & 0x1f stays in 0..31, the same range Java itself uses for
            // int shifts.
            state ^= ((state | offset) ^ state & 0xd0) - (offset >>> (mixed & 0x1f));
        }

        // Addition binds tighter than ^, so the rotated sum plus offset is computed first and
        // XORed with mixed last.
        return Integer.rotateLeft(state + (Integer.rotateLeft(mixed, state & 0x1f) - (value ^ mixed)), 4) + offset ^ mixed;
    }

    /**
     * Counts the first 64 characters into three buckets, each character adding 1 to 4 (its mix &
     * 3, plus one) to one bucket. The three totals therefore sum to between len and 4 * len: "ab"
     * yields 2 to 8, and null or empty input gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int scramble = 21078999;
        int mix = bitCount ^ 0x141a3d7;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // Since & binds before ^, (state | state) ^ (state & 0x37d) equals state with the
            // 0x37d bits cleared.
            scramble += (state | state) ^ state & 0x37d;
            int step = mix - (scramble * ch ^ scramble - mix);
            // state changes only here, so it alternates: it is seed while processing even
            // positions and seed ^ reverseBytes(seed) at odd ones.
            state ^= Integer.reverseBytes(seed);
            int next = step + (Integer.reverseBytes(seed) ^ step);
            Integer.rotateRight(state, seed & 0x1f);
            Integer.lowestOneBit(scramble);

            // lowestOneBit(seed) ^ scramble stays fixed inside this loop, so the four passes add
            // that same value four times with wrapping.
            for (int j = 0; j < 4; j++) {
                next += Integer.lowestOneBit(seed) ^ scramble;
            }

            mix = Integer.rotateRight(next, ch & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..2; a negative left operand would
            // give a negative remainder and an out-of-range index.
            buckets[((Integer.rotateLeft(scramble, 31) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of equal length
     * whose characters all lie in 32..95 (six rolled bits plus 32). For a 100-character input,
     * index 63 is read first and index 0 last, so characters from 64 on never count.
     */
    public String mixStringChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int energy = 21078911;
        int mix = bitCount ^ 0x141a37f;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            energy += (Integer.lowestOneBit(seed) ^ state) + Integer.rotateLeft(mix, energy & 0x1f);
            state = state - (Integer.reverse(state) ^ mix) + energy;

            // The product wraps in int arithmetic, so the branch depends on overflow as well as
            // size; the first branch doubles energy and adds the new mix.
            if ((c + state) * 785 <= state) {
                mix ^= (seed | mix) ^ mix & 0x3e5;
                energy += energy + mix;
            } else {
                mix = state << (energy & 0x1f);
            }

            sb.append((char) (((Integer.rotateLeft(energy, 22) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Encodes the first 64 characters in reading order into characters 32..95. Each character
     * enters only through tone and reaches the output through step and state.
     */
    public String mixTextSeeded(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tone = 21078884;
        // mix is never reassigned, so it keeps this starting value for the whole call.
        int mix = bitCount ^ 0x141a364;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int shifted = tone - seed;
            int rotated = Integer.rotateLeft(state, state & 0x1f) ^ shifted;
            // & binds before ^, so this is (tone & 0x15b) ^ (c | tone) ^ ((seed + mix) * 357).
            tone = tone & 0x15b ^ (c | tone) ^ (seed + mix) * 357;
            int step = rotated ^ tone - mix;

            for (int j = 0; j < 2; j++) {
                int temp = step - (tone + step) * 995;
                step = temp ^ (mix >> (temp & 0x1f)) + (temp - mix);
            }

            state = step + (tone + tone);
            out.append((char) (((Integer.rotateLeft(tone, 11) + mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Places each of the first 32 values into one of 15 buckets (keys 0..14) and stores it XORed
     * with energy. The LinkedHashMap keeps buckets in order of first use and each list keeps input
     * order; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsBy15(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int tension = 21078458;
        // Neither state nor energy changes after this point, so each stored number is val ^ energy
        // with one energy per seed, and XORing a stored number with that energy gives the input
        // back.
        int energy = reversed ^ 0x141a1ba;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int val = values[i];

            int base = tension + (state - energy);
            int mixed = base - Integer.rotateLeft(base, state & 0x1f);

            for (int j = 0; j < 4; j++) {
                mixed = state + mixed - (mixed & 0x98 ^ (seed | mixed));
            }

            // tension carries from element to element and takes val only through its low five
            // bits. An element's bucket therefore depends on earlier elements and on val & 0x1f
            // alone.
            tension = mixed + Integer.rotateRight(state, val & 0x1f);

            // Clearing the sign bit keeps % 15 in 0..14.
            int bucket = ((Integer.rotateLeft(tension, 19) ^ state ^ energy) & 0x7fffffff) % 15;

            // Get-then-put creates a list only the first time a bucket is hit.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            list.add(Integer.valueOf(val ^ energy));
        }

        return out;
    }

    /**
     * Derives one int per input value (first 32) from a rolling mix, then sorts those derived
     * values, not the inputs, ascending or descending; null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        int energy = 21078562;

        for (int i = 0; i < count; i++) {
            int val = values[i];

            int drift = energy * val - (seed + state - (energy + energy));

            for (int j = 0; j < 4; j++) {
                // energy + state equals state only when energy is 0, so the shift branch runs just
                // for a zero energy.
                if (energy + state == state) {
                    energy = state << (seed & 0x1f);
                } else {
                    int temp = Integer.reverseBytes(seed) ^ energy;
                    drift = Integer.rotateRight(state, drift & 0x1f) + temp;
                }
            }

            for (int k = 0; k < 2; k++) {
                // The arithmetic shift keeps drift's sign, so a negative drift is never greater
                // than k (0 or 1) and always takes the state branch.
                if (drift >> (seed & 0x1f) > k)
                    drift ^= drift >> (energy & 0x1f) ^ (state ^ state);
                else
                    state += Integer.rotateLeft(state, k & 0x1f);
            }

            state -= Integer.rotateLeft(state, drift & 0x1f) + (state >>> (seed & 0x1f));
            energy ^= (drift << (val & 0x1f)) + (energy - energy);

            sorted[i] = Integer.rotateLeft(energy, 2) - drift ^ state;
        }

        // selection sort
        for (int i = 0; i < sorted.length; i++) {
            // Each pass finds the smallest (or largest) entry in sorted[i..] and swaps it into
            // slot i; strict comparison keeps the earliest of equal values. Tracing [5,1,3]
            // ascending, pass 0 picks 1 to give [1,5,3] and pass 1 picks 3 to give [1,3,5]; at
            // most 32 * 31 / 2 = 496 comparisons occur.
            int best = i;
            for (int j = i + 1; j < sorted.length; j++) {
                boolean swap = false;
                if (descending) swap = sorted[j] > sorted[best];
                else swap = sorted[j] < sorted[best];
                if (swap) best = j;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }

        return sorted;
    }

    /**
     * Scrambles the first 32 bytes under salt and seed, carrying flow and tension from byte to
     * byte; each output byte is the low eight bits of a rolled int.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int flow = salt ^ seed;
        int tension = Integer.bitCount(flow) ^ 0x141a358;
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte val = bytes[i];

            // The byte is sign-extended, so any negative byte gives highestOneBit =
            // Integer.MIN_VALUE, while a non-negative one gives 0 or a power of two up to 64.
            int step = tension - ((Integer.highestOneBit(val) ^ flow) + (flow + flow) * 331);
            int mixed = step - (step - 21078872 + ((step | val) ^ step & 0x254))
                    + (((0x141a358 | val) ^ 0x48) + ((flow | flow) ^ flow & 0x282));

            for (int j = 0; j < 4; j++) {
                int temp = flow + (mixed + mixed) * 897;
                flow = temp + (Integer.rotateRight(21078872, seed & 0x1f) - ((seed | temp) ^ temp & 0x3c1));
            }

            for (int j = 2; j > 0; j--) {
                // The comparison binds before the conditional. On each pass (j = 2, then 1), the
                // byte's low five bits rotate mixed when mixed + flow wraps to at least j;
                // otherwise the seed-based difference is used.
                mixed ^= mixed + flow >= j ? Integer.rotateLeft(mixed, val & 0x1f) : (seed ^ mixed) - (mixed - 21078872);
            }

            tension = mixed - ((flow + flow) * 115 - (mixed >>> (flow & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(21078872, 17) ^ flow ^ tension);
        }

        return out;
    }

    /**
     * Replays a mix over the first 32 values and returns the last index whose derived value equals
     * target. A later match overwrites an earlier one; the result is -1 when nothing matches or
     * input is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int seeker = seed ^ target;
        int scan = 0x141a32c ^ Integer.reverseBytes(seeker);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < limit; i++) {
            int cur = values[i];

            int rotated = Integer.rotateRight(scan, scan & 0x1f);
            int step = rotated + ((scan | seeker) ^ scan & 0x2a5 ^ rotated * scan);
            int mixed = step + (scan & 0x2cb ^ (scan | step));

            for (int j = 1; j >= 0; j--) {
                // seeker - seeker is 0, which is at most j for both j = 1 and j = 0, so the update
                // runs on both passes.
                if (seeker - seeker <= j) {
                    seeker = (seeker | mixed) ^ mixed & 0x222;
                }
            }

            scan = seeker ^ cur;
            // The product wraps, so large operands can land in either branch.
            if (seeker * mixed >= 16) {
                scan -= (scan + seeker) * 937;
                mixed += seeker;
            } else {
                seeker += (Integer.reverse(scan) ^ seeker) - ((seed | scan) ^ scan & 0x3b7);
            }

            if ((Integer.rotateLeft(mixed, 21) + scan ^ seeker) == target) index = i;
        }

        return index;
    }

    /**
     * Counts items under a key of the trimmed string plus a hex suffix from rolling state; the
     * LinkedHashMap keeps keys in first-seen order, and null items count under "" plus a suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mood = 21078862;
        int delta = reversed ^ 0x141a34e;

        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = items[i];
            // The untrimmed string's hashCode drives delta, so " a" and "a" share a base but steer
            // later suffixes differently; null hashes as 0.
            int cur = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 2; j++) {
                mood += (delta + delta) * 403;
                state -= Integer.highestOneBit(seed) ^ delta ^ mood >>> (seed & 0x1f);
            }

            int temp = delta - (cur + delta) * 857;
            delta = (temp ^ state ^ (Integer.bitCount(temp) ^ temp)) - mood;

            for (int j2 = 0; j2 < 2; j2++) {
                state += (mood + state) * 29 ^ (Integer.bitCount(seed) ^ mood);
                delta += (mood | mood) ^ mood & 0x157 ^ state - mood;
            }

            state = (state ^ Integer.bitCount(mood)) + (seed + mood);

            String base = (s == null ? "" : s.trim());
            // The suffix value is 0..31, printed as one or two lowercase hex digits with no
            // separator, so "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and
            // share one count.
            String key = base + Integer.toHexString((Integer.rotateLeft(mood, 24) + delta ^ state) & 0x1f);

            Integer prev = out.get(key);
            // The first sighting stores 1; later ones add one.
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Buckets the first 32 values, walked from last to first, into keys 0..9. The TreeMap returns
     * keys ascending, and each list stores val ^ energy, using energy after that same value has
     * updated it.
     */
    public Map<Integer, List<Integer>> groupIntsByTen(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int wave = 21078871;
        int energy = bitCount ^ 0x141a357;

        Map<Integer, List<Integer>> out = new TreeMap<>();
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            int val = values[limit - 1 - i];

            // The loop body runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if ((wave ^ state) < state) {
                    energy ^= energy ^ val ^ seed * energy;
                } else {
                    wave += ((wave | j) ^ wave & 0x68) + (energy + wave);
                }
            }

            int dip = state - (energy + wave) * 315;

            for (int j = 0; j < 2; j++) {
                wave += Integer.reverse(seed) ^ energy;
                dip += (wave | energy) ^ wave & 0x28;
            }

            wave ^= energy - seed ^ (energy + energy) * 603;
            state = dip - (Integer.rotateRight(dip, wave & 0x1f) - (Integer.bitCount(dip) ^ wave));

            energy += state * val + (seed ^ state);

            // Clearing the sign bit keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(wave, 28) - energy ^ state) & 0x7fffffff) % 10;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            list.add(Integer.valueOf(val ^ energy));
        }

        return out;
    }

    /**
     * Same layout as the ten-bucket grouping, with twelve buckets (0..11), a reverse walk and
     * ascending TreeMap keys.
     */
    public Map<Integer, List<Integer>> groupIntsByTwelve(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int wave = 21079368;
        int energy = bitCount ^ 0x141a548;

        Map<Integer, List<Integer>> out = new TreeMap<>();
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            int val = values[limit - 1 - i];

            // shift is taken once per element and used both to rotate energy here and to shift
            // wave below.
            int shift = energy & 0x1f;
            int mixed = state ^ Integer.rotateLeft(energy, shift);

            for (int j = 0; j < 4; j++) {
                mixed ^= mixed - mixed;
            }

            state = mixed - ((wave >> shift) + (energy - mixed));
            wave += Integer.bitCount(seed) ^ wave ^ energy + state;

            for (int j2 = 0; j2 < 3; j2++) {
                if ((Integer.highestOneBit(state) ^ wave) <= 31) state -= energy - wave + state * wave;
                else energy -= (wave | wave) ^ wave & 0x1df ^ wave >> (0x1f & seed);
            }

            // Clearing the sign bit keeps % 12 in 0..11.
            int bucket = ((Integer.rotateLeft(wave, 25) - energy ^ state) & 0x7fffffff) % 12;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            list.add(Integer.valueOf(val ^ energy));
        }

        return out;
    }

    /**
     * x reaches the result only through IntMixer3.rotateMix on a helper created per call; the rest
     * folds that value with seed.
     */
    public int hashWithHelper(int x) {
        IntMixer3 helper = new IntMixer3();
        int rotated = helper.rotateMix(x);
        int mixed = seed ^ rotated;

        int sparkle = (Integer.bitCount(mixed) ^ 0x141a3d5) - (rotated + mixed) * 887;
        int core = sparkle + 21078997 + (mixed & 0x36e ^ (seed | mixed));

        // The loop runs once with i = 0, so sparkle >> 0 is sparkle and the second line reduces to
        // sparkle = core.
        for (int i = 0; i < 1; i++) {
            core += core - sparkle;
            sparkle = sparkle ^ core ^ sparkle >> (i & 0x1f);
        }

        int rotatedConst = Integer.rotateLeft(21078997, core & 0x1f);
        int squared = 21078997 - sparkle * sparkle;

        // ^ binds loosest here, so rotatedConst is XORed with the rotated square minus the
        // weighted term.
        return rotatedConst ^ Integer.rotateLeft(squared, 24) - (((squared | squared) ^ squared & 0x297) + (rotatedConst + squared) * 585);
    }

    /**
     * Derives two positive longs from m, n and seed, runs Euclid on them, and XORs the gcd with a
     * mixed int.
     */
    public long gcdHashInts(int m, int n) {
        int spice = m ^ n ^ seed;
        int core = (Integer.bitCount(spice) ^ 0x141a53b) - (Integer.rotateRight(spice, 27) - (spice ^ m));
        int mixed = core + (Integer.lowestOneBit(m) ^ core);

        int orbit;
        if (spice + spice < mixed) {
            orbit = 0x141a53b ^ 21079330 + (21079355 + m) * 555;
            mixed ^= mixed ^ m ^ Integer.rotateLeft(mixed, m & 0x1f);
        } else {
            orbit = spice - m;
        }

        // >> binds before ^, so orbit is shifted by m's low five bits and then XORed with mixed.
        int shifted = mixed ^ orbit >> (m & 0x1f);
        int folded = spice - ((Integer.reverseBytes(shifted) ^ orbit) - (spice ^ spice));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a byte
        // plus 1 makes a at least 1.
        long a = Math.abs((long) m) + (folded & 0xff) + 1L;
        long b = Math.abs((long) n) + (orbit & 0xff) + 1L;

        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            // Each pass moves (a, b) to (b, a % b) and stops once the new a is 0, returning prev,
            // the last nonzero value. For a = 12, b = 8 the passes give (8, 4) and then (4, 0),
            // with prev = 4; since b starts at least 1, the first pass never returns.
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int expression is sign-extended before the long XOR, so a negative value
                // sets all top 32 bits of the result.
                return prev ^ (folded ^ Integer.rotateLeft(orbit, 19) + shifted);
            }
            b = prev % a;
        }
    }

    /**
     * Encodes the first 64 characters in reading order into characters 32..95. state is the only
     * register carried between characters, since mix and acc are reset for each one.
     */
    public String mixStringReverse(String input) {
        int[] mix = new int[2];
        int state = Integer.reverse(seed) ^ 0x141a462;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // A char has at most 16 bits, so Integer.reverse moves them into the top half of the
            // int.
            int step = state - (Integer.reverse(c) ^ state);
            mix[0] = step + step;
            int acc = 84316552;
            mix[1] = c + 84316552;

            for (int j = 0; j < 2; j++) {
                acc -= (Integer.reverseBytes(seed) ^ step) + (2 ^ (mix[j] | 0x141a462));
            }

            state = step ^ step - acc;
            sb.append((char) (((Integer.rotateLeft(21079138, 8) + state ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts items under a key of the trimmed text plus a hex suffix, in first-seen order.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int state = seed;
        int seedMix = Integer.reverseBytes(state) ^ 0x141a4ae;

        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            int check = state ^ 0x506;
            Integer.rotateRight(seedMix, seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                check -= (Integer.highestOneBit(seedMix) ^ 0x141a4ae) - (check << (seed & 0x1f));
            }

            // check + 1 >= check fails only when check is Integer.MAX_VALUE and the addition
            // wraps, so the else branch runs for that single value.
            if (check + 1 >= check) {
                check = Integer.highestOneBit(seed) ^ seedMix ^ ((0x141a4ae | seedMix) ^ 0x82);
            } else {
                seedMix -= (seed + 21079214) * 935;
            }

            int temp = check + (21079214 + seedMix) * 67;
            state = temp - (temp + temp) * 759 + Integer.rotateRight(seedMix, seed & 0x1f);

            // state and seedMix never read the item, so the suffix depends only on seed and
            // position; equal trimmed strings at different positions can get different keys.
            String base = (s == null ? "" : s.trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(21079214, 7) - seedMix ^ state) & 0x1f);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Mixes m, n and seed through four conditional rounds, then runs Euclid on two positive longs
     * and XORs the gcd with a folded int.
     */
    public long gcdMix(int m, int n) {
        int spice = m ^ n ^ seed;
        int core = 0x141a298 ^ Integer.reverseBytes(spice);
        int oceanCurrent = 42157360 - core;

        // On each of four passes (i = 3 down to 0), either spice or core changes, chosen by
        // comparing a shifted core with spice.
        for (int i = 3; i >= 0; i--) {
            if (core >>> (oceanCurrent & 0x1f) > spice)
                spice ^= (oceanCurrent | m) ^ oceanCurrent & 0x166;
            else
                core ^= (Integer.bitCount(i) ^ spice) - (oceanCurrent - core);
        }

        int orbit = core ^ (core + oceanCurrent) * 367 ^ (spice + spice) * 343 + (oceanCurrent + m);
        int flow = spice + ((seed | oceanCurrent) ^ oceanCurrent & 0x34f ^ (orbit ^ m));
        int tail = oceanCurrent + (flow ^ orbit ^ orbit - oceanCurrent);

        // As in the other gcd routine, long widening plus a byte plus 1 keeps both operands
        // positive.
        long a = Math.abs((long) m) + (flow & 0xff) + 1L;
        long b = Math.abs((long) n) + (tail & 0xff) + 1L;

        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int term is sign-extended before the XOR with the long gcd.
                return prev ^ (flow ^ Integer.rotateLeft(tail, 9) + orbit);
            }
            b = prev % a;
        }
    }

    /**
     * Scrambles the first 32 bytes under key and seed, carrying state, energy and time between
     * bytes.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int energy = 21078990;
        int time = reversed ^ 0x141a3ce;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte val = input[i];

            // * binds before - and ^, so this is (time - state * energy) ^ state.
            time = time - state * energy ^ state;

            for (int j = 0; j < 2; j++) {
                // val is a sign-extended byte, so negative bytes feed negative ints here.
                state += time * val + (energy ^ val);
                int sum = time + energy;
                time = Integer.rotateRight(time, energy & 0x1f) ^ sum;
            }

            energy ^= (val ^ state) - (state + energy);

            for (int j = 3; j > 0; j--) {
                // energy + state equals energy only when state is 0; time - time is zero, so that
                // branch subtracts energy rotated by seed's low five bits.
                if ((energy + state) == energy)
                    energy -= time - time + Integer.rotateLeft(energy, seed & 0x1f);
                else
                    energy += Integer.reverse(state) ^ time;
            }

            out[i] = (byte) (Integer.rotateLeft(energy, 10) - time ^ state);
        }

        return out;
    }

    /**
     * state stays equal to seed for the whole call, and only acc carries between elements, so
     * output i depends on values 0..i through acc.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 21078953;

        for (int i = 0; i < count; i++) {
            int val = values[i];
            Integer.lowestOneBit(seed);

            for (int j = 0; j < 3; j++) {
                Integer.reverse(acc);
                Integer.lowestOneBit(seed);
            }

            // For a negative val, highestOneBit gives Integer.MIN_VALUE.
            acc -= (Integer.highestOneBit(val) ^ acc) - ((acc ^ val) + state) * 953;
            out[i] = Integer.rotateRight(state, seed & 0x1f) + ((state | acc) ^ state & 0xff) ^ (Integer.rotateLeft(acc, 16) ^ state);
        }

        return out;
    }

    /**
     * Scrambles the first 32 bytes under key and seed, carrying tone, mix and drift between bytes.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int drift = key ^ seed;
        int reversed = Integer.reverseBytes(drift);
        int tone = 21079365;
        int mix = reversed ^ 0x141a545;

        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte t = input[i];

            // tone ^ tone cancels, so tone becomes (tone + drift) * 745.
            tone = tone ^ tone ^ (tone + drift) * 745;
            // t is sign-extended before the XOR, then compared with the new tone.
            if ((drift ^ t) != tone) {
                mix += ((tone | tone) ^ tone & 0xed) + (mix - tone);
                tone ^= tone + tone ^ Integer.rotateLeft(tone, tone & 0x1f);
            } else {
                drift = Integer.rotateLeft(mix, t & 0x1f);
            }

            drift ^= Integer.rotateLeft(mix, mix & 0x1f);
            mix = (mix & 7 ^ (mix | tone)) + (drift - drift);

            out[i] = (byte) (Integer.rotateLeft(tone, 21) - mix ^ drift);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, walked from last to first, into one long whose high half is
     * rotateLeft(field, 16) ^ state ^ mix and whose low half is field; null packs the starting
     * registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int field = 21078806;
        int mix = reversed ^ 0x141a316;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // Folding XORs the two halves, so 0x100000000L and 1L both fold to 1 and contribute
            // identically.
            int fold = (int) (v ^ v >>> 32);

            state += (mix + fold) * 125 + (mix + state) * 731;
            int step = field + (mix + field) * 459;
            mix = (mix >>> (step & 0x1f)) - (step >>> (seed & 0x1f));
            int tmp = step ^ mix + state + step * step;

            // Four passes, j = 3 down to 0; the product tmp * mix wraps before comparing with 5.
            for (int j = 3; j >= 0; j--) {
                if (tmp * mix < 5) mix = state + fold;
                else tmp ^= tmp + j;
            }

            // tmp - tmp is zero, so field simply takes tmp.
            field = tmp - (tmp - tmp);
        }

        // << and & bind before ^, and the shifted value has zero low bits, so the two halves do
        // not overlap.
        return (long) (Integer.rotateLeft(field, 16) ^ state ^ mix) << 32 ^ field & 0xffffffffL;
    }

    /**
     * Keeps a running total: bucket starts at 0 and each step subtracts a packed long with
     * wrapping, so out[i] is the negated sum of the first i + 1 packed values.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int wave = 21079067;
        int drift = bitCount ^ 0x141a41b;

        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long bucket = 0L;

        for (int i = 0; i < out.length; i++) {
            Integer.rotateLeft(wave, values[i] & 0x1f);

            for (int j = 0; j < 2; j++) {
                drift ^= state * seed + (seed + drift);
            }

            state *= drift;
            wave ^= state - (drift - wave);

            for (int j = 2; j >= 0; j--) {
                // state + j >= state fails only when adding j wraps past Integer.MAX_VALUE, which
                // never happens for j = 0.
                if (state + j >= state) drift ^= (state ^ drift) - (Integer.lowestOneBit(state) ^ wave);
                else wave ^= state - drift;
            }

            drift += Integer.rotateRight(drift, wave & 0x1f);

            // The high half is (rotateLeft(wave, 2) + drift) ^ state, and the low half is wave
            // read as unsigned.
            bucket -= (long) (Integer.rotateLeft(wave, 2) + drift ^ state) << 32 ^ wave & 0xffffffffL;
            out[i] = bucket;
        }

        return out;
    }

    /**
     * Scrambles the first 32 bytes under key and seed, carrying trapBias and trap between bytes.
     */
    public byte[] mixBytesSeeded(byte[] input, int key) {
        int val = key ^ seed;
        int reversed = Integer.reverseBytes(val);
        int trapBias = 21079115;
        int trap = reversed ^ 0x141a44b;

        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended before being added to val.
            int k = input[i] + val;

            // val and trapBias stay fixed inside this loop, so trap drops by the same amount three
            // times.
            for (int j = 0; j < 3; j++) {
                trap -= (val ^ trapBias) - ((trapBias | trapBias) ^ trapBias & 0x9b);
            }

            int diff = trapBias - k;
            trapBias = diff - ((val ^ trap) + ((diff | diff) ^ diff & 0x137));
            trap -= (Integer.bitCount(trapBias) ^ trapBias) - (seed + trap);

            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(trap, val & 0x1f) <= val) trap ^= seed * val;
                else trap -= (trapBias + seed) * 317 + seed * trapBias;
            }

            // The byte cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(trapBias, 15) ^ val ^ trap);
        }

        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1.
     */
    public int findMatchIndexSeeded(int[] values, int target) {
        int probe = seed ^ target;
        int reversed = Integer.reverseBytes(probe);
        int anchor = 21078442;
        int blend = reversed ^ 0x141a1aa;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < size; i++) {
            int val = values[i];
            int shift = probe & 0x1f;
            int route = blend + Integer.rotateRight(probe, shift);
            // & 3 after the multiplication gives r in 0..3, and each value picks one of four
            // updates; 3 is handled by the final else.
            int r = (route + val) * 293 & 3;
            if (r == 0) route += Integer.reverse(val) ^ anchor;
            else if (r == 1) anchor ^= probe * anchor;
            else if (r == 2) route ^= (val | probe) ^ probe & 0x1c6;
            else anchor -= Integer.rotateLeft(route, val & 0x1f) ^ anchor >> shift;

            int phase = Integer.rotateLeft(route, route & 0x1f) + (probe ^ anchor);

            // The loop runs once with j = 0; highestOneBit(0) is 0, so phase += phase doubles it
            // with wrapping.
            for (int j = 0; j < 1; j++) {
                route ^= (anchor + anchor) * 231;
                phase += Integer.highestOneBit(j) ^ phase;
            }

            int tmp = (route + phase) * 981 ^ (phase ^ route) ^ route;
            probe = Integer.rotateRight(anchor, phase & 0x1f);
            blend = tmp ^ (tmp >>> (anchor & 0x1f)) - (Integer.reverse(seed) ^ tmp);

            if ((Integer.rotateLeft(anchor, 29) - blend ^ probe) == target) found = i;
        }

        return found;
    }

    /**
     * Encodes the first 64 characters in reading order into characters 32..95.
     */
    public String mixStringAlt(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int folds = 21079301;
        int merge = reversed ^ 0x141a505;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            int combined = folds | c;
            int temp = merge ^ ((state | merge) ^ state & 0x2de) + (folds & 0xe ^ combined);
            merge = temp - (temp << (state & 0x1f));
            int step = folds - (folds & 0x330 ^ combined);
            state += c * step;
            int sum = step + merge;
            Integer.rotateRight(step, step & 0x1f);

            for (int j = 0; j < 2; j++) {
                state += seed ^ step ^ sum;
            }

            // This update is skipped only when state + seed wraps to exactly 28.
            if (state + seed != 28) {
                state ^= step & 0x1a0 ^ (step | step) ^ seed * merge;
            }

            // (merge | merge) ^ (merge & 0x322) is merge with the 0x322 bits cleared.
            folds = (merge | merge) ^ merge & 0x322;
            sb.append((char) (((Integer.rotateLeft(folds, 30) - merge ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int clue = seed ^ target;
        int reflect = Integer.reverseBytes(clue);
        int path = 21078838;
        int trail = reflect ^ 0x141a336;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int word = values[i];
            int jump = path - (clue >> (word & 0x1f));
            int score = (jump ^ trail) - (trail + clue) * 123;

            // & 3 yields 0..3, so cases 0 to 3 between them handle every element.
            switch (((jump | score) ^ jump & 0x23b) & 3) {
                case 0:
                    clue += Integer.rotateLeft(jump, jump & 0x1f) ^ (clue ^ score);
                    break;
                case 1:
                    score ^= seed + jump;
                    break;
                case 2:
                    jump = clue >>> (jump & 0x1f) ^ (seed ^ score);
                    break;
                case 3:
                    score += (seed | jump) ^ jump & 0x2a1;
                    break;
                default:
                    clue ^= (Integer.lowestOneBit(clue) ^ jump) - (clue - seed);
                    break;
            }

            // The branch is chosen by whether the wrapped product equals 17.
            if (jump * clue == 17) {
                clue ^= clue * clue;
                jump ^= word * jump - (score + jump) * 257;
            } else {
                int sum = score + seed;
                clue = Integer.highestOneBit(word) ^ jump ^ sum;
            }

            path = jump ^ (seed ^ clue);
            trail = path * path;

            if ((Integer.rotateLeft(path, 10) - trail ^ clue) == target) found = i;
        }

        return found;
    }

    /**
     * flip is never reassigned, so every output equals input times (k + 1) / (|flip| + 1), with k
     * in 0..127 and one denominator per seed.
     */
    public double[] mixDoublesAlt(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int balance = 21078399;
        int flip = reversed ^ 0x141a17f;

        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int raw = (int) Double.doubleToLongBits(input[i]);
            // << binds before &, so a shift of two or more gives idx 0, a shift of 1 gives 0 or 2,
            // and only a shift of 0 can reach 1 or 3.
            int idx = balance << (state & 0x1f) & 3;

            switch (idx) {
                case 0:
                    state += balance ^ state;
                    break;
                case 1:
                    state += state * state;
                    break;
                case 2:
                    balance -= (seed + balance) * 515;
                    break;
                default:
                    state -= (balance + raw) * 887;
                    break;
            }

            int temp = balance - (flip + state);
            // When state's low five bits are 0, the shift is 0 and state becomes state - state =
            // 0.
            state -= state >>> (state & 0x1f);
            balance = temp + ((raw | state) ^ state & 0x325 ^ ((temp | raw) ^ temp & 0x180));

            out[i] = input[i] * (((Integer.rotateLeft(balance, 13) + flip ^ state) & 0x7f) + 1.0) / (Math.abs((double) flip) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, together with tag and seed into one int.
     */
    public int hashStringSeeded(String input, int tag) {
        int probe = tag ^ seed;
        int reversed = Integer.reverseBytes(probe);
        int marker = 21078972;
        int rev = reversed ^ 0x141a3bc;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            // rev ^ rev is always 0, so the first branch runs whenever marker is nonzero, and the
            // later marker ^= vortex leaves marker unchanged.
            int vortex = rev ^ rev;
            int step;
            if (vortex != marker) {
                step = probe ^ (Integer.reverseBytes(rev) ^ marker) - (marker + rev) * 451;
                marker -= Integer.rotateRight(rev, rev & 0x1f);
            } else {
                step = probe ^ (marker + c) * 159;
            }

            int temp = step ^ (marker + marker) * 325 + (marker + step) * 799;
            int mixed = temp + (temp * temp - (rev >> (rev & 0x1f)));
            marker ^= vortex;
            rev += (rev | c) ^ rev & 0x39b;

            // * binds before &, so the case is the low two bits of rev * c.
            switch (3 & rev * c) {
                case 0:
                    marker ^= (c + mixed) * 921 + (marker + marker);
                    break;
                case 1:
                    mixed = Integer.rotateRight(rev, mixed & 0x1f) ^ c + marker;
                    break;
                case 2:
                    rev ^= rev << (rev & 0x1f);
                    break;
                default:
                    mixed = Integer.rotateRight(marker, mixed & 0x1f);
                    break;
            }

            probe = mixed - ((rev + marker) * 489 + (rev + mixed) * 491);
        }

        return Integer.rotateLeft(marker, 3) + rev ^ probe;
    }

    /**
     * Mixes one int with seed through one branch and three conditional rounds.
     */
    public int mixIntValue(int x) {
        int melt = x ^ seed;
        int bitCount = Integer.bitCount(melt);
        int exotic = 21079105;
        int freeze = bitCount ^ 0x141a441;
        int temperature = melt + freeze * 21079105;
        int drift = freeze ^ freeze - seed;

        if ((0x141a441 ^ temperature) <= 24) exotic = (drift | temperature) ^ drift & 0x4e;
        else temperature -= (temperature + 21079105) * 431 - (Integer.reverseBytes(21079105) ^ temperature);

        for (int j = 0; j < 3; j++) {
            // & binds before ^, so the test is (temperature | j) ^ (temperature & 0x32c) compared
            // with 22.
            if (((temperature | j) ^ temperature & 0x32c) < 22) temperature -= drift ^ temperature;
            else drift ^= Integer.rotateLeft(temperature, seed & 0x1f) ^ seed * exotic;
        }

        return temperature ^ Integer.rotateLeft(exotic, 24) - (drift - (temperature ^ exotic));
    }

    /**
     * Derives one int per value (first 32) from a rolling mix, then insertion-sorts the derived
     * values.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int temp = 21079273;
        int warm = bitCount ^ 0x141a4e9;

        int[] sorted = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < sorted.length; i++) {
            int val = values[i];

            warm -= Integer.rotateRight(state, temp & 0x1f);
            int step;
            if (state - seed > temp)
                step = temp + Integer.rotateLeft(warm, seed & 0x1f);
            else
                step = temp ^ (state + temp) * 39;
            int mixed = warm ^ step;
            state = step - val + mixed;
            temp = step - (mixed - warm * state);

            sorted[i] = Integer.rotateLeft(temp, 18) ^ state ^ warm;
        }

        // Each pass lifts sorted[i], shifts earlier values that are larger (ascending) or smaller
        // (descending) one slot right, and drops the key into the gap; equal values keep their
        // order. Tracing [3,1,2] ascending, key 1 moves past 3 to give [1,3,2], then key 2 moves
        // past 3 to give [1,2,3].
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap;
                if (descending) swap = sorted[j] < key;
                else swap = sorted[j] > key;

                if (swap) {
                    sorted[j + 1] = sorted[j];
                    j--;
                } else break;
            }
            // If no shift happened, j + 1 is i and the key stays where it was.
            sorted[j + 1] = key;
        }

        return sorted;
    }

    /**
     * Counts tokens under a key of the trimmed text plus a hex suffix, in first-seen order; null
     * tokens use "".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int warp = 21078988;
        int mask = reversed ^ 0x141a3cc;

        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = items[i];
            int raw = (token == null ? 0 : token.hashCode());

            for (int j = 0; j < 4; j++) {
                // mask - mask is zero, so the first branch is state -= seed ^ state; the test
                // compares a wrapped product.
                if (mask * warp >= warp) state -= mask - mask + (seed ^ state);
                else warp += (state | state) ^ state & 0x249;
            }

            Integer.rotateLeft(state, raw & 0x1f);
            int noise = (warp + warp) * 985 ^ state - seed;

            state ^= Integer.highestOneBit(noise) ^ warp;
            noise ^= ((noise | noise) ^ noise & 0x227) + Integer.rotateLeft(state, noise & 0x1f);

            mask = (noise ^ Integer.rotateLeft(warp, state & 0x1f)) - (((seed | warp) ^ warp & 0x42) - (Integer.highestOneBit(state) ^ state));

            String base = (token == null ? "" : token.trim());
            // The suffix value is 0..31, appended as one or two hex digits with no separator.
            String key = base + Integer.toHexString((Integer.rotateLeft(warp, 11) - mask ^ state) & 0x1f);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Buckets the first 32 values, walked from last to first, into keys 0..9, with buckets kept in
     * first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int mix = 21078734;
        int beat = bitCount ^ 0x141a2ce;

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int safe = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < safe; i++) {
            int val = values[safe - 1 - i];
            int build = Integer.rotateLeft(beat, mix & 0x1f) ^ (beat + mix) * 917;

            // mix is fixed inside this loop, so three XORs with the same value act as one.
            for (int j = 0; j < 3; j++) {
                beat ^= (mix + mix) * 189;
            }

            // val enters beat here, before beat masks the stored value.
            beat += (mix + val) * 499;
            int rotated = Integer.rotateRight(build, build & 0x1f);
            mix = Integer.rotateRight(rotated, rotated & 0x1f);

            for (int j2 = 0; j2 < 2; j2++) {
                mix = mix - ((beat | rotated) ^ beat & 0xa1) - (seed + rotated);
            }

            int bucket = ((rotated ^ Integer.rotateLeft(mix, 18) - beat) & 0x7fffffff) % 10;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(val ^ beat));
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into a long. Null rows are skipped without
     * touching state, extra rows and columns are ignored, and the low half of the result is spark.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spark = 21079041;
        int energy = bitCount ^ 0x141a401;
        int size = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < size; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int val = row[j];
                // + binds before ^, so this is energy ^ ((energy ^ val) + rotateLeft(state, energy
                // & 0x1f)).
                int velocity = energy ^ (energy ^ val) + Integer.rotateLeft(state, energy & 0x1f);

                for (int k = 0; k < 2; k++) {
                    state *= spark;
                    spark -= (Integer.reverse(spark) ^ state) + Integer.rotateLeft(spark, k & 0x1f);
                }

                energy = velocity - (velocity << (val & 0x1f) ^ (seed + velocity) * 357);
                state ^= energy + spark ^ (Integer.reverse(energy) ^ state);
                spark = spark & 0x2e5 ^ (spark | state);
            }
        }

        // The high half is (rotateLeft(spark, 13) + energy) ^ state, and the low half is spark
        // read as unsigned.
        return (long) (Integer.rotateLeft(spark, 13) + energy ^ state) << 32 ^ spark & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, skipping null rows, into a long whose low half
     * is tug.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int tug = 21079337;
        int curve = reversed ^ 0x141a529;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int val = row[j];

                int drift = 3;
                // Three rounds rewrite state from curve and tug before val is read.
                while (drift > 0) {
                    int temp = state - (curve * curve ^ (state + tug) * 527);
                    state = temp - (temp * temp + Integer.rotateLeft(tug, curve & 0x1f));

                    drift--;
                }

                int sum = state + (curve + val);
                tug = curve >>> (sum & 0x1f);
                int arc = (sum ^ tug) + (tug + tug);

                for (int k = 0; k < 2; k++) {
                    // The comparison wraps, so either branch can run on any pass.
                    if (tug - curve <= tug) curve ^= (tug + val) * 871;
                    else arc += Integer.reverseBytes(seed) ^ arc ^ seed + arc;
                }

                curve = tug * tug - (curve + val) * 637;
                state = arc + Integer.rotateLeft(tug, arc & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(tug, 26) + curve ^ state) << 32 ^ tug & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read last to first, into characters 32..95.
     */
    public String mixStringTail(String input) {
        int core = seed;
        int reversed = Integer.reverseBytes(core);
        int vibe = 21079255;
        int hypnosis = reversed ^ 0x141a4d7;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // - binds before ^, so the character is subtracted from vibe before the XOR.
            vibe = vibe - input.charAt(len - 1 - i) ^ ((vibe | hypnosis) ^ vibe & 0x212);
            hypnosis = hypnosis + (core - seed - (Integer.reverse(core) ^ vibe)) ^ core - vibe;

            // The product wraps before being compared with core.
            if ((core + hypnosis) * 611 >= core) {
                int temp = core + (Integer.lowestOneBit(core) ^ core ^ ((vibe | core) ^ vibe & 0x40));
                core = temp - ((temp >> (seed & 0x1f)) - (temp ^ hypnosis));
            } else {
                hypnosis += Integer.rotateLeft(hypnosis, hypnosis & 0x1f);
            }

            core *= vibe;
            sb.append((char) (((Integer.rotateLeft(vibe, 14) ^ core ^ hypnosis) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines m, n and seed into one int through a single conditional step.
     */
    public int combineInts(int m, int n) {
        int charge = n ^ m ^ seed;
        int fizz = Integer.reverseBytes(charge) ^ 0x141a32b;
        int sparkle = 21078827 - ((charge | seed) ^ charge & 0xb0);

        if (charge * charge == sparkle) {
            fizz += (sparkle | m) ^ sparkle & 0x37f ^ (sparkle + m) * 285;
        } else {
            sparkle -= Integer.rotateLeft(fizz, seed & 0x1f);
        }

        int boost = sparkle - (m ^ fizz);
        int ionCharge = seed + fizz ^ charge;

        // + binds before ^, so ionCharge is XORed with the rotated sum plus fizz.
        return ionCharge ^ Integer.rotateLeft(boost + fizz + (ionCharge - fizz), 21) + fizz;
    }

    /**
     * Folds the first 32 longs in reading order into one long, each element XORing its high and
     * low halves into fold.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int energy = 21078610;
        int friction = bitCount ^ 0x141a252;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int fold = (int) (v ^ v >>> 32);

            int temp = friction ^ (energy ^ Integer.reverseBytes(state)) + Integer.rotateLeft(friction, friction & 0x1f);
            int noise = temp + temp - ((state | temp) ^ state & 0xda);
            int crack = temp ^ (state + temp ^ Integer.rotateLeft(temp, temp & 0x1f));
            state ^= noise * seed;
            energy = noise ^ (state + noise ^ (crack ^ noise));

            int heat;
            // For a positive seed, energy - seed >= energy holds only when the subtraction wraps,
            // that is when energy is below Integer.MIN_VALUE + seed; for a seed of 0 it always
            // holds.
            if (energy - seed >= energy) {
                state <<= seed & 0x1f;
                heat = (crack ^ energy) + (crack ^ crack);
            } else {
                // fold enters only in this branch, so an element processed by the other branch
                // adds nothing of its own value.
                heat = ((fold | state) ^ state & 0x320) - (state >> (seed & 0x1f));
            }

            friction = crack + heat;
        }

        // The high half is (rotateLeft(energy, 19) - friction) ^ state, and the low half is energy
        // read as unsigned.
        return (long) (Integer.rotateLeft(energy, 19) - friction ^ state) << 32 ^ energy & 0xffffffffL;
    }
}
