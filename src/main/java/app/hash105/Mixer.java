/*
 * Turns ints, longs, doubles, bytes, strings and maps into scrambled outputs, bucket tallies, text
 * pieces, mixed-and-sorted arrays or single folded values, all keyed by the public seed field.
 * Every method reads seed, keeps its working state in locals and never writes a field, so a result
 * depends only on seed and the arguments, and calls may run in any order. Most methods follow one
 * pattern: derive a few working ints from seed and a method-specific constant, walk a capped
 * number of elements (null arrays, strings and maps act as empty), and update the ints with
 * wrapping arithmetic, shifts, rotations and branch choices. Outputs are emitted per element, or
 * the final ints are packed into one value, with most long results holding one mixed int in the
 * high word and a working int in the low word. mixRemote also passes its input through a freshly
 * built Hasher2 before mixing.
 */
package app.hash105;

import hashing16.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, longs, doubles, bytes and text, driven by {@link #seed}.
 * Inputs are capped in length (32 elements, 16x16 cells for matrices, 64 characters for text).
 */
public final class Mixer {

    /**
     * Every mixing method reads this as its starting key, and none of them writes it; reassigning
     * it changes all later results, so outputs are only comparable under the same seed value.
     */
    public int seed = 250254;
    public final long salt;

    /**
     * Only salt is set here; seed starts from its field initializer and stays public and writable.
     */
    public Mixer() {
        salt = 592038735L;
    }

    /** Mixes each of the first 32 values into a new int. */
    public int[] mixInts(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 592039578;
        int mix = reversed ^ 0x2349ce9a;
        // A null array gives an empty result, and only the first 32 elements are read, so a
        // 40-element array yields 32 outputs.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Since + binds tighter than ^, mix is xored with (2 * state) ^ rotl(state, v & 0x1f);
            // the mask keeps the rotate distance in 0..31, so v = 37 rotates by 5 and v = -1
            // rotates by 31.
            mix ^= state + state ^ Integer.rotateLeft(state, v & 0x1f);
            int b = Integer.bitCount(acc) ^ mix;
            // Two rounds feed the element and its bit count into acc, while b shrinks each round
            // by a product of itself and acc; int overflow wraps silently.
            for (int k = 0; k < 2; k++) {
                acc += mix - v ^ (Integer.bitCount(v) ^ acc);
                b -= seed ^ b ^ b * acc;
            }
            // state for the next element is rebuilt from b, mix and seed, which chains every
            // output to all earlier elements.
            state = b ^ (Integer.bitCount(seed) ^ mix ^ (b ^ seed));
            acc += Integer.highestOneBit(state) ^ mix;
            // Parsed as (rotl(acc, 25) + mix) ^ state, so out[i] depends on elements 0..i and not
            // only on nums[i].
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        return out;
    }

    /** Folds up to 32 longs into one long; only the count of elements affects the result. */
    public long mixLongs(long[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 592039076;
        int mix = bits ^ 0x2349cca4;
        // Elements past index 31 are ignored, so arrays of length 32 and 100 give the same result.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[i];
            // This branch runs only when state ^ mix equals acc exactly; in every other case state
            // just steps by seed.
            if ((state ^ mix) == acc) {
                int shifted = state - (Integer.rotateLeft(state, state & 0x1f) - (state + acc));
                // shifted - shifted is zero, so state becomes shifted ^ mix.
                state = shifted - shifted + (shifted ^ mix);
            } else {
                state += seed;
            }
            int b = acc ^ acc + seed ^ ((mix | seed) ^ mix & 0x45) - (seed + mix) * 469;
            int x = b - (Integer.reverse(mix) ^ b);
            acc = x - ((state | x) ^ state & 0x55);
        }
        // The high 32 bits hold (rotl(acc, 5) + mix) ^ state and the low 32 bits hold acc; masking
        // with 0xffffffffL stops acc's sign from spreading into the high word.
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Combine two ints into one mix. */
    public int mixPair(int a, int b) {
        // a and b enter symmetrically here, but a is used again on its own below, so swapping the
        // arguments can change the result.
        int mix = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2349ccdd;
        for (int i = 0; i < 2; i++) {
            acc += (acc + mix) * 239 ^ Integer.rotateLeft(mix, acc & 0x1f);
            mix -= 592039133 * mix ^ (592039133 + acc) * 59;
        }
        int x = acc >>> (a & 0x1f) ^ 592039133 - (mix - seed - (mix + a)) - (mix + mix + (mix ^ seed));
        // x ^ x is zero, so y is mix ^ (acc >>> (acc & 0x1f)).
        int y = mix ^ (acc >>> (acc & 0x1f) ^ (x ^ x));
        int z = acc ^ x >>> (x & 0x1f);
        // Parsed as (z + seed) & 3: route 0 adjusts z, route 1 pulls x toward y, and routes 2 and
        // 3 share the last branch; for example z + seed = 6 gives route 2.
        int route = z + seed & 3;
        if (route != 0) {
            if (route != 1) {
                // Because & binds before ^, (y | y) ^ y & 0xf0 is y with bits 4 to 7 cleared.
                x += ((y | y) ^ y & 0xf0) - (y + y);
            } else {
                x -= y - seed;
            }
        } else {
            z -= x + x - ((seed | x) ^ x & 0x6c);
        }
        // Returns (rotl(x, 3) - z) ^ y.
        return Integer.rotateLeft(x, 3) - z ^ y;
    }

    /** Derives a running chain of longs from up to 32 ints. */
    public long[] deriveLongs(int[] src) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 592038908;
        int mix = reversed ^ 0x2349cbfc;

        // The output has one long per element read, at most 32.
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long chain = 0L;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int local = mix + (s + v);

            // Four rounds stir s and local with the element; the rotate distance is v & 0x1f.
            for (int k = 0; k < 4; k++) {
                s ^= s * local ^ Integer.rotateLeft(s, v & 0x1f);
                local += (Integer.reverse(s) ^ local) - (acc & 0x154 ^ (acc | k));
            }

            // counts down 2, 1, 0
            for (int j = 2; j >= 0; j--) {
                // Signed comparison of reverseBytes(j) ^ s with s; for j = 0 the left side is s
                // itself, so that pass always takes the else branch and adds to s.
                if ((Integer.reverseBytes(j) ^ s) < s) {
                    acc -= (Integer.reverse(local) ^ acc) + (local >>> (seed & 0x1f));
                } else {
                    s += Integer.rotateLeft(acc, seed & 0x1f) ^ (acc + j) * 83;
                }
            }

            // * binds before - and ^, so this is local ^ ((s * acc) - (seed + acc) * 231).
            mix = local ^ s * acc - (seed + acc) * 231;
            s ^= (v + mix) * 29;

            // chain xors in one packed word per element, so out[i] is the xor of the words for
            // elements 0..i, and out[i] ^ out[i - 1] recovers element i's word alone.
            chain ^= (long) (Integer.rotateLeft(acc, 6) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }

        return out;
    }

    /** Mixes up to 16x16 cells of a matrix, each row read backwards, into one long. */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 592038903;
        int mix = swapped ^ 0x2349cbf7;

        // At most 16 rows are read, and a null row is skipped without touching the state, so it
        // adds nothing to the result.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Each row uses its own length capped at 16, so jagged rows are accepted.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the kept prefix backwards: for a row of length 20, cols is 16 and indices
                // 15 down to 0 are read, never 16 to 19.
                int cell = matrix[i][cols - 1 - j];
                int first = state - ((Integer.reverse(acc) ^ acc) - (seed + mix));
                int second = mix - ((acc ^ mix) - mix * acc);
                // acc is updated before third and mix are built, so lowestOneBit(acc) below sees
                // the new value, while second above used the old one.
                acc = first - acc;
                int third = second + first * cell;
                mix = (third ^ Integer.rotateRight(third, cell & 0x1f) + (Integer.highestOneBit(first) ^ first)
                        ^ Integer.lowestOneBit(acc)) - ((first | acc) ^ first & 0x2f4);
                state = first ^ ((seed | first) ^ first & 0x2f2);
            }
        }

        // Same packing as the other long results: the mixed int goes into the high word and acc's
        // unsigned bits into the low word.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed first 64 characters into pieces at mix-chosen points. */
    public String[] chunkString(String sentence) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2349cc41;
        // Null is treated as the empty string, which yields an empty array.
        if (sentence == null) sentence = "";
        int len = Math.min(sentence.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters go from index len - 1 down to 0, so for "abc" the pieces hold c, b, a in
            // that order and joining them gives the reversed text.
            char c = sentence.charAt(len - 1 - i);
            int b = acc - (acc - state ^ ((acc | state) ^ acc & 0x387));
            // Three rounds of shift, add and rotate, with distances b & 0x1f and seed & 0x1f.
            for (int j = 0; j < 3; j++) {
                state = Integer.rotateRight(state + ((state << (b & 0x1f)) + (state + state)), seed & 0x1f)
                        + (0x2349cc41 ^ b);
            }
            Integer.lowestOneBit(592038977);
            acc = 592038977 + state;
            // state - (state - K) is K, so state ends each character at that constant, while acc
            // keeps the state from before the reset plus the constant.
            state -= state - 592038977;
            sb.append(c);
            // Cuts after the current character when bits 1 and 2 of the mixed value are both
            // clear, e.g. a value of 9 gives 9 & 6 = 0; a piece is only closed right after an
            // append, so none is empty.
            if (((Integer.rotateLeft(592038977, 27) ^ state ^ acc) & 6) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so every kept character lands in exactly one piece.
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /** Counts trimmed strings, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countEntries(String[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 592039298;
        int mix = swapped ^ 0x2349cd82;

        // Only the first 32 strings are counted; later ones are ignored.
        int max = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String s = data[i];
            // A null element hashes as 0 and is later counted under the empty base key plus a
            // suffix.
            int hash = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 2; j++) {
                // Signed test on a product that can wrap.
                if ((mix + state) * 775 > 25) {
                    b -= b + hash ^ ((b | mix) ^ b & 0x4d);
                } else {
                    mix += (state | mix) ^ state & 0x156;
                }
            }

            state ^= ((b | mix) ^ b & 0xaf) - (state >>> (b & 0x1f));
            b -= state * hash;
            mix ^= b - state + (state - state);

            // route 0..3 picks one update: 0 adds seed and state to b, 1 sets b to 2b - hash, 2
            // changes mix, 3 adds a rotation of b to state.
            int route = (Integer.lowestOneBit(mix) ^ state) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        state += Integer.rotateLeft(b, mix & 0x1f);
                    } else {
                        mix += state * b - hash * mix;
                    }
                } else {
                    b += b - hash;
                }
            } else {
                b += seed + state;
            }

            // Trimming lets " x " and "x" share a base key, but state carries across elements, so
            // equal strings can still get different suffixes and be counted separately.
            String key = s == null ? "" : s.trim();
            // The suffix is the masked value 0..31 in lowercase hex, one or two digits; a value of
            // 26 turns "x" into "x1a".
            String out = key + Integer.toHexString((Integer.rotateLeft(b, 1) + mix ^ state) & 0x1f);
            int total = 1;
            // A key seen before gets its count raised by one; LinkedHashMap keeps keys in order of
            // first appearance.
            Integer prev = counter.get(out);
            if (prev != null) {
                total = 1 + prev;
            }
            counter.put(out, total);
        }

        return counter;
    }

    /**
     * Scales and mixes values at double precision.
     */
    public double[] scaleDoubles(double[] data) {
        int magic = seed;
        int swapped = Integer.reverseBytes(magic);
        int magnitude = 592038951;
        int mix = swapped ^ 0x2349cc27;

        int max = data == null ? 0 : Math.min(data.length, 32);
        double[] output = new double[max];

        for (int i = 0; i < max; i++) {
            // low 32 bits of the double's bit pattern
            int intBits = (int) Double.doubleToLongBits(data[i]);
            int t = mix ^ mix * magic + Integer.rotateRight(mix, seed & 0x1f);
            int u;
            // x ^ x is zero, so this branch runs whenever magnitude is nonzero.
            if ((magnitude ^ magnitude) != magnitude) {
                // Unsigned shift of magic by t & 0x1f; magic carries this change into later
                // elements.
                magic >>>= t & 0x1f;
                u = ((magic | intBits) ^ magic & 0x6c) - (magnitude + magnitude);
            } else {
                u = t + Integer.rotateRight(magnitude, intBits & 0x1f);
            }

            mix = u - (magic ^ u);
            // magnitude grows by itself shifted right by the low five bits of the element's bit
            // pattern, so the input steers this update.
            magnitude += magnitude >>> (intBits & 0x1f);

            // Masking to seven bits and adding 1.0 gives a whole-number scale from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(magnitude, 24) + mix ^ magic) & 0x7f) + 1.0;

            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1.0; NaN inputs stay NaN and infinite
            // inputs stay infinite.
            output[i] = data[i] * scale / (Math.abs((double) mix) + 1.0);
        }

        return output;
    }

    /**
     * Basic hash using raw integer input.
     */
    public int mixValue(int value) {
        int primary = seed ^ value;
        int secondary = Integer.reverse(primary) ^ 0x2349ce33;
        // Shifts primary right, unsigned, by its own low five bits.
        int tertiary = 592039475 - (primary >>> (primary & 0x1f));
        Integer.bitCount(value);

        // Three rounds mix primary with secondary and seed; secondary stays fixed during them.
        for (int i = 0; i < 3; i++) {
            primary = secondary - primary + seed * secondary;
        }

        // Parsed as tertiary + ((value * tertiary) ^ ((seed | primary) ^ (primary & 0xeb))).
        int quaternary = tertiary + (value * tertiary ^ ((seed | primary) ^ primary & 0xeb));

        // counts down 3, 2, 1, 0
        for (int shift = 3; shift >= 0; shift--) {
            int t = secondary + (((primary | primary) ^ primary & 0x74) + ((primary | secondary) ^ primary & 0x2f6));
            // Left shift amounts run 3, 2, 1, 0 as the loop counts down, and the right shift uses
            // t & 0x1f.
            secondary = t + (primary << (shift & 0x1f) ^ primary >>> (t & 0x1f));
        }

        int rotated = Integer.rotateRight(quaternary, secondary & 0x1f);
        // Returns primary ^ (rotl(quaternary, 17) - rotated).
        return primary ^ Integer.rotateLeft(quaternary, 17) - rotated;
    }

    /**
     * Mixes the input after first passing it through {@link Hasher2#mixValue(int)}.
     */
    public int mixRemote(int input) {
        // A new Hasher2 is built on every call, and its mixValue result is xored with seed;
        // everything after this depends only on x and seed.
        int x = (new Hasher2()).mixValue(input) ^ seed;
        int z = Integer.bitCount(x) ^ 0x2349cd73;
        int w = 592039283 + (Integer.highestOneBit(seed) ^ 0x2349cd73);

        // counts down 3, 2, 1, 0
        for (int i = 3; i >= 0; i--) {
            // Signed comparison, so the branch taken on each pass depends on the running z and w.
            if ((z ^ w) > w) {
                w ^= z >>> (z & 0x1f);
            } else {
                z ^= ((z | i) ^ z & 0x34e) + (w + w) * 245;
            }
        }

        Integer.bitCount(seed);
        Integer.reverse(x);
        // shift is fixed once the first loop ends and is reused by each rotation in the next loop.
        int shift = w & 0x1f;
        Integer.rotateLeft(x, shift);

        for (int i = 0; i < 4; i++) {
            z -= Integer.rotateLeft(z, shift) - (seed + w);
        }

        // w - (z + w) is -z with wraparound.
        int v = w - (z + w);
        // Operator precedence groups this as x ^ (v - seed) ^ (rotl(...) - z).
        return x ^ v - seed ^ Integer.rotateLeft(v ^ (v >>> (seed & 0x1f)) + (seed + z) * 511, 15) - z;
    }

    /** Folds a single int. */
    public int foldInt(int input) {
        int xor = seed ^ input;
        // The input reaches state only through the bit count of seed ^ input, a value from 0 to
        // 32.
        int state = 0x2349ce35 ^ Integer.bitCount(xor);

        // Adds state four times, so xor grows by 4 * state with wraparound.
        for (int i = 0; i < 4; i++) {
            xor += state;
        }

        int spread = (xor + xor) * 985 - (Integer.reverse(seed) ^ state);
        int mixed = spread ^ ((state + xor) * 39 ^ ((spread | input) ^ spread & 0x112));
        int out = state - (mixed + state - xor * state);

        // Parsed as (rotl(((input + out) * 711) ^ mixed, 17) + out) ^ ((mixed ^ input) + (xor +
        // mixed)).
        return Integer.rotateLeft((input + out) * 711 ^ mixed, 17) + out ^ (mixed ^ input) + (xor + mixed);
    }

    /** Produces one mixed int per input element; the element values themselves are not used. */
    public int[] shuffleInts(int[] data) {
        int magic = seed;
        int bits = Integer.bitCount(magic);
        int b = 592039276;
        int mix = bits ^ 0x2349cd6c;
        // Output length is min(length, 32); null gives an empty array.
        int max = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[max];

        for (int i = 0; i < max; i++) {
            int value = data[i];
            int t = mix - (mix * magic ^ ((magic | b) ^ magic & 0x3a2));
            b += (magic | t) ^ magic & 0x118;
            int u = t - (b * t - ((t | t) ^ t & 0x1a2));
            mix = u - (magic + u) * 735;

            // b ^ b is zero, so each of the three rounds adds (mix | b) ^ (mix & 0xac) to magic.
            for (int j = 0; j < 3; j++) {
                magic += ((mix | b) ^ mix & 0xac) + (b ^ b);
            }

            // Parsed as (rotl(b, 30) - mix) ^ magic.
            output[i] = Integer.rotateLeft(b, 30) - mix ^ magic;
        }
        return output;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int lastMatch(int[] data, int target) {
        // target is folded into the starting state, so the same data gives different mixed values
        // for different targets.
        int seed2 = seed ^ target;
        int reversed = Integer.reverse(seed2);
        int b = 592039512;
        int offset = reversed ^ 0x2349ce58;
        // Only indices 0..31 are tested, so a match at a later index is never reported.
        int max = data == null ? 0 : Math.min(data.length, 32);
        int onion = -1;

        for (int i = 0; i < max; i++) {
            int v = data[i];
            Integer.bitCount(seed);

            for (int j = 0; j < 3; j++) {
                // (b | b) ^ b & 0x1b0 is b with those mask bits cleared; b and offset do not
                // change in this loop, so seed2 gains the same term three times.
                seed2 += ((b | b) ^ b & 0x1b0) + (b + offset) * 963;
            }

            for (int j = 0; j < 2; j++) {
                // offset and seed do not change inside this loop, so both passes take the same
                // branch.
                if (offset - seed >= 13) {
                    b += seed ^ b;
                } else {
                    seed2 = seed2 + seed2 ^ b >> (seed & 0x1f);
                }
            }

            int t = Integer.rotateRight(seed2 ^ seed2 - offset + Integer.rotateLeft(seed2, seed & 0x1f), b & 0x1f)
                    - (offset - seed);
            // The element enters here through reverseBytes(v), and below through a left shift by v
            // & 0x1f.
            int u = b ^ (Integer.reverseBytes(v) ^ b ^ (Integer.highestOneBit(b) ^ offset));
            seed2 = t + ((offset | t) ^ offset & 0x25c ^ offset * t);
            b = u ^ (offset << (v & 0x1f) ^ (Integer.reverseBytes(seed2) ^ u));

            // Compared as ((rotl(b, 6) - offset) ^ seed2) == target; onion is overwritten on every
            // hit, so the last hit wins, and -1 remains when nothing hits or the input is empty.
            if ((Integer.rotateLeft(b, 6) - offset ^ seed2) == target) onion = i;
        }

        return onion;
    }

    /**
     * Scales each double by mixed factors.
     */
    public double[] normalizeDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int magnitude = 592039086;
        int magic = reversed ^ 0x2349ccae;
        int max = data == null ? 0 : Math.min(data.length, 32);
        double[] output = new double[max];

        for (int i = 0; i < max; i++) {
            int intBits = (int) Double.doubleToLongBits(data[i]);

            // Three rounds grow magnitude from its lowest set bit and its byte-reversed form, each
            // xored with magic.
            for (int j = 0; j < 3; j++) {
                magnitude += (Integer.lowestOneBit(magnitude) ^ magic) + (Integer.reverseBytes(magnitude) ^ magic);
            }

            Integer.lowestOneBit(intBits);
            int t = magnitude - intBits;
            // magnitude - magnitude is zero, so magic becomes t ^ (t * magnitude).
            magic = t ^ (magnitude - magnitude ^ t * magnitude);

            // The scale is a whole number from 1.0 to 128.0 taken from seven mixed bits; state
            // stays equal to seed for the whole call.
            double scale = ((Integer.rotateLeft(magnitude, 10) + magic ^ state) & 0x7f) + 1.0;
            // The divisor |magic| + 1.0 is at least 1.0, so there is never a division by zero.
            output[i] = data[i] * scale / (Math.abs((double) magic) + 1.0);
        }

        return output;
    }

    /**
     * Splits the reversed first 64 characters into pieces at mix-chosen points.
     */
    public List<String> splitWords(String string) {
        int a = seed;
        int acc = Integer.bitCount(a) ^ 0x2349cd49;
        if (string == null) string = "";
        int len = Math.min(string.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Same backward reading as the other splitters, from index len - 1 down to 0.
            char c = string.charAt(len - 1 - i);
            // a >> (seed & 0x1f) is a signed shift, so a negative a keeps its sign bits.
            int t = acc + (Integer.rotateRight(acc, a & 0x1f) + (a >> (seed & 0x1f)));

            // counts down 1, 0
            for (int j = 1; j >= 0; j--) {
                // & binds before ^, so the test compares a with the 0x234 bits cleared against t.
                if (((a | a) ^ a & 0x234) != t) {
                    t -= t + 592039241 - Integer.rotateLeft(t, 9);
                } else {
                    a -= a - j ^ t - a;
                }
            }

            // The character enters here and again in acc below, so the cut points depend on the
            // text itself.
            int u = t + (Integer.rotateLeft(a, 9) + (a - c));
            a -= (592039241 + u) * 865;
            acc = u + ((u + c) * 109 ^ (Integer.lowestOneBit(a) ^ u));

            for (int j = 0; j < 3; j++) {
                // This test depends only on seed, so all three rounds, for every character, take
                // the same branch.
                if (((0x2349cd49 | seed) ^ 9) < 14) {
                    acc += ((a | seed) ^ a & 0x2a4) + (Integer.bitCount(seed) ^ acc);
                } else {
                    a -= a * 592039241 - (592039241 - acc);
                }
            }

            sb.append(c);
            // Cuts after the current character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(592039241, 14) + acc ^ a) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the leftover tail, so no character is dropped and no piece is empty.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Mixes the values, then sorts them with an insertion sort.
     */
    public int[] sortInts(int[] numbers, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 592038857;
        int mix = reversed ^ 0x2349cbc9;
        // Both mixing and sorting use len, at most 32; null gives an empty array.
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] sorted = new int[len];

        for (int i = 0; i < len; i++) {
            int n = numbers[i];
            int t = y - ((Integer.reverseBytes(x) ^ y) + (seed ^ x));
            int shift = t & 0x1f;
            // Left shift by t & 0x1f, then multiply by x, which stays equal to seed for the whole
            // call.
            y = (t ^ t << shift) * x;
            // The element affects state only through this rotate distance n & 0x1f, so inputs that
            // agree mod 32 element by element, such as [3] and [35], give the same output.
            mix = mix + (mix << shift) - Integer.rotateRight(y, n & 0x1f);
            sorted[i] = Integer.rotateLeft(y, 28) + mix ^ x;
        }

        // Insertion sort of the mixed values, not the inputs: ascending unless descending is true,
        // and the strict comparisons stop at equal values, so [5, 2, 9] ascending becomes [2, 5,
        // 9].
        for (int i = 1; i < len; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }

        return sorted;
    }

    /**
     * Mixes two ints and combines the result with the gcd of two derived values.
     */
    public long gcdMix(int a, int b) {
        // a and b are also used separately below, so the result is not symmetric in them.
        int mixed = a ^ b ^ seed;
        int spread = (Integer.reverse(mixed) ^ 0x2349cc82) + (mixed >>> (mixed & 0x1f));
        int x = mixed ^ spread * mixed;
        int y;
        // The test depends only on seed, so a given seed always takes the same branch.
        if ((Integer.bitCount(seed) ^ 0x2349cc82) <= 30) {
            x -= (x + a) * 199 ^ 592039042 + spread;
            y = spread - ((0x2349cc82 | x) ^ 0x82);
        } else {
            y = (592039042 + x) * 97;
        }

        int c = x + (y - seed);
        int d = 592039042 - (((seed | y) ^ y & 0x1ee) - (Integer.reverse(y) ^ y));
        int e = y + ((c + a) * 299 + ((seed | c) ^ c & 0x373));
        // Four rounds rework d with c fixed.
        for (int i = 0; i < 4; i++) {
            d = d - Integer.rotateLeft(c, seed & 0x1f) ^ (seed + c) * 341;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding the low
        // byte of c plus 1 makes f at least 1; g is built the same way from b and d.
        long f = Math.abs((long) a) + (c & 0xff) + 1L;
        long g = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm ends when g reaches 0, leaving the gcd in f; f = 12, g = 18 steps to
        // (18, 12), (12, 6), (6, 0) and leaves 6.
        while (g != 0) {
            long temp = f;
            f = g;
            g = temp % g;
        }
        // Parsed as f ^ (c ^ (rotl(d, 8) - e)); the int is sign-extended to long before the xor,
        // so a negative value sets all 32 high bits.
        return f ^ (c ^ Integer.rotateLeft(d, 8) - e);
    }

    /** Scales each double by mixed factors. */
    public double[] rotateDoubles(double[] data) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int acc = 592039567;
        int b = swapped ^ 0x2349ce8f;
        int max = data == null ? 0 : Math.min(data.length, 32);

        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            Double.doubleToLongBits(data[i]);
            int t = a + b;
            // b ^ b clears b on every element, so the divisor below is 1.0 and each output is the
            // input times a whole factor from 1.0 to 128.0.
            b ^= b;
            acc += t;
            // With b at zero this is t ^ -acc.
            a = t ^ b - acc;

            for (int j = 0; j < 2; j++) {
                a += Integer.rotateRight(a, a & 0x1f) + (Integer.reverseBytes(seed) ^ a);
                acc += acc - seed - Integer.rotateLeft(b, b & 0x1f);
            }

            double factor = ((Integer.rotateLeft(acc, 8) ^ a ^ b) & 0x7f) + 1.0;
            out[i] = data[i] * factor / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Groups mixed values into 13 buckets, ordered by bucket key.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] ints) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2349cd31;
        int max = ints == null ? 0 : Math.min(ints.length, 32);
        // TreeMap yields keys in ascending order, and only buckets that received a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < max; i++) {
            int v = ints[i];
            // The constant is shifted right by v & 0x1f, and seed * b wraps on overflow.
            int t = b - ((592039217 >>> (v & 0x1f)) + seed * b);
            // route 0..3: 0 xors a - v into t, 1 subtracts a constant less a, 2 xors t with its
            // signed shift, 3 leaves a as it is since u ^ u is zero.
            int route = (Integer.reverse(592039217) ^ t) & 3;
            if (route != 0) {
                if (route == 1) {
                    t -= 1184078434 - a;
                } else if (route != 2) {
                    int u = t ^ 0x2349cd31;
                    a ^= u ^ u;
                } else {
                    t ^= t >> (a & 0x1f);
                }
            } else {
                t ^= a - v;
            }

            // t is shifted left by the old a & 0x1f before the xor.
            a = t << (a & 0x1f) ^ (Integer.bitCount(seed) ^ 0x2349cd31);
            b = t + ((592039217 + v) * 923 + (a + a) * 435);

            for (int j = 0; j < 4; j++) {
                int u = b + (592039217 - b ^ 0x46939a62);
                b = u ^ u - 592039217 - Integer.rotateRight(u, seed & 0x1f);
            }

            // Clearing the sign bit keeps the value non-negative, so % 13 gives a key from 0 to
            // 12.
            int key = ((Integer.rotateLeft(592039217, 6) + b ^ a) & 0x7fffffff) % 13;
            // Stores v ^ b rather than v; computeIfAbsent creates a bucket's list on first use,
            // and later values append in input order.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ b);
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 values into a new int.
     */
    public int[] rotateInts(int[] ints) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 592039355;
        int mix = bits ^ 0x2349cdbb;
        int max = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = ints[i];
            int shift = a & 0x1f;
            int t = b + ((b >>> shift) - (mix - seed));
            Integer.reverseBytes(a);

            for (int j = 0; j < 3; j++) {
                // t, shift and a are fixed inside this loop, so mix is xored with the same term
                // three times, which leaves it xored with that term once.
                mix ^= (t >> shift) + (a + a) * 343;
            }

            int u = mix + (Integer.rotateRight(t, mix & 0x1f) - ((t | mix) ^ t & 0x387));
            // u | u is u.
            int w = u | u;
            b = (a & 0x2ce ^ (t | a)) + (u & 0xf4 ^ w);
            mix = u - (w ^ u & 0x218 ^ v * b);
            // b - b is zero, so a is 0 after the first element and shift is 0 from then on.
            a = b - b;

            // With a at zero this reduces to rotl(b, 8) - mix.
            out[i] = Integer.rotateLeft(b, 8) - mix ^ a;
        }
        return out;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> expandLongs(int n) {
        // n is mixed into the starting state as well as setting the count, so the first five
        // values of a 5-element and a 6-element call need not match.
        int seed2 = seed ^ n;
        int bits = Integer.bitCount(seed2);
        int a = 592038888;
        int mix = bits ^ 0x2349cbe8;

        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list, and n above 64 gives 64 values.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int b = seed2 - (seed ^ seed2 ^ (Integer.bitCount(seed2) ^ a));
            int t = a + (a * a + (a ^ b));
            Integer.lowestOneBit(i);

            for (int j = 0; j < 4; j++) {
                t ^= (seed | b) ^ b & 0x2e;
            }

            seed2 = b - (t + seed ^ (b ^ i));
            a = t + (seed + t) * 297;

            // High word is (rotl(a, 12) - mix) ^ seed2 and low word is a's unsigned bits; mix
            // keeps its starting value for the whole call.
            out.add((long) (Integer.rotateLeft(a, 12) - mix ^ seed2) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Groups mixed values, read from the end, into 14 buckets in insertion order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] nums) {
        int reversed = Integer.reverse(seed);
        int acc = 592039001;
        int state = reversed ^ 0x2349cc59;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            // A fresh four-slot scratch array for each element, filled from state, acc and g.
            int[] t2 = new int[4];
            // Elements are read from index max - 1 down to 0, so with 40 inputs the first one
            // processed is index 31.
            int b = nums[max - 1 - i];

            int g = (Integer.reverseBytes(state) ^ acc) + ((state | acc) ^ state & 0x3b4);
            state += (state ^ acc) + (g ^ state);
            t2[0] = Integer.lowestOneBit(b) ^ state;
            t2[1] = acc * g;
            t2[2] = (acc | state) ^ acc & 0xe7;
            t2[3] = Integer.rotateRight(g, seed & 0x1f);
            // state gains g - t2[j] for each slot, a net of 4 * g minus the sum of the slots.
            for (int j = 0; j < 4; j++) {
                state += g - t2[j];
            }

            int h = acc + (acc + acc) * 163;
            int route = ((state | state) ^ state & 0x2b6) & 3;
            if (route != 0) {
                if (route != 1) {
                    h = (state + g) * 965;
                } else {
                    state = (state + g) * 385;
                }
            } else {
                h ^= h << (state & 0x1f);
            }
            acc = h + seed * g;

            // Masking and % 14 give keys 0..13; LinkedHashMap orders buckets by when each key
            // first appeared.
            int key = ((g ^ Integer.rotateLeft(acc, 24) + state) & 0x7fffffff) % 14;
            // Stores b ^ state, appended in processing order, which is reverse input order.
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(b ^ state);
        }
        return map;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int counter = 592038749;
        int mix = reversed ^ 0x2349cb5d;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = strings[i];
            // A null string hashes as 0 and later uses the empty base key.
            int h = s == null ? 0 : s.hashCode();

            int t = counter + (counter - seed - ((mix | mix) ^ mix & 0x334));
            Integer.rotateRight(hash, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // hash ^ hash is zero, so each round xors hash with its own double, hash + hash.
                hash ^= hash + hash ^ (hash ^ hash);
            }

            // & binds before ^, so this is ((mix | t) ^ (mix & 3)) & 3.
            int route = ((mix | t) ^ mix & 3) & 3;
            int total = 1;
            if (route != 0) {
                if (route != 1) {
                    t += t ^ t;
                } else {
                    mix = t >>> (h & 0x1f);
                }
            } else {
                mix -= (hash | hash) ^ hash & 0x34c;
            }

            int u = t ^ (seed ^ hash);
            mix -= u - hash + Integer.rotateRight(u, hash & 0x1f);
            // The string's hash enters the chained counter here, so later suffixes depend on
            // earlier strings.
            counter = u - (Integer.rotateRight(hash, mix & 0x1f) + h * u);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(counter, 3) ^ hash ^ mix) & 0x1f);
            // A repeated key adds one to its count; keys keep first-seen order.
            Integer previous = tally.get(key);
            if (previous != null) {
                total = 1 + previous;
            }
            tally.put(key, total);
        }

        return tally;
    }

    /**
     * Mixes up to 32 bytes into new bytes.
     */
    public byte[] xorBytes(byte[] bytes, int inputSeed) {
        // inputSeed and seed combine by xor, so exchanging their values gives the same starting
        // state.
        int init = inputSeed ^ seed;
        int reversed = Integer.reverse(init);
        int magic = 592038971;
        int mix = reversed ^ 0x2349cc3b;
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte b = bytes[i];
            // init ^ (L ^ init) is L, so init becomes the lowest set bit of magic, or 0 when magic
            // is 0.
            init ^= Integer.lowestOneBit(magic) ^ init;
            int h = mix + (init * mix + ((magic | magic) ^ magic & 0x372)) ^ (magic + magic) * 595;
            // Parsed as ((magic + seed) * 917) & 3.
            int route = (magic + seed) * 917 & 3;
            if (route != 0) {
                if (route != 1) {
                    magic -= Integer.rotateLeft(h, seed & 0x1f) ^ magic * init;
                } else {
                    // The byte is sign-extended and masked, so its rotate distance is always
                    // 0..31.
                    magic = Integer.rotateRight(init, b & 0x1f);
                }
            } else {
                init ^= (b | h) ^ h & 0x2ba ^ h * magic;
            }
            mix = h - (magic - init);
            // magic is rebuilt from seed and init here, so the route's change to magic reaches
            // later elements only through mix.
            magic = Integer.reverse(seed) ^ init;

            // The byte cast keeps the low eight bits of (rotl(magic, 26) - mix) ^ init.
            out[i] = (byte) (Integer.rotateLeft(magic, 26) - mix ^ init);
        }

        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixMap(Map<String, String> inputMap, String prefix) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int x = 592039721;
        int y = swapped ^ 0x2349cf29;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix acts as empty.
        if (inputMap == null) return out;
        if (prefix == null) prefix = "";

        // Every entry is processed, in the input map's own iteration order, with no 32-entry cap.
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints as that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            // x - x is zero, so t equals x.
            int t = x ^ x - x;
            int u = t + (Integer.lowestOneBit(t) ^ t);
            int w = u ^ (Integer.bitCount(offset) ^ offset ^ u << (seed & 0x1f));

            for (int k = 0; k < 4; k++) {
                w = (Integer.bitCount(y) ^ offset) + (offset + hash) * 35;
                offset ^= (offset + offset) * 547;
            }

            offset = ((offset | w) ^ w & 0x1f7) - (w ^ Integer.reverse(y));
            // y += y + y triples y, and the tripled value carries into the next entry.
            y += y + y;

            for (int k = 0; k < 3; k++) {
                x = Integer.bitCount(offset) ^ y;
                offset = Integer.bitCount(offset) ^ x;
            }

            // The suffix is the full int in lowercase hex without leading zeros, 1 to 8 digits;
            // offset, x and y carry across entries, so a key's suffix depends on the entries
            // before it.
            String cleanKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 5) - y ^ offset);
            // A null value becomes "null"; if two entries build the same key, the later put
            // replaces the earlier value.
            out.put(cleanKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> mixSequence(int startLength) {
        int s = seed ^ startLength;
        int swapped = Integer.reverseBytes(s);
        int a = 592039657;
        int b = swapped ^ 0x2349cee9;
        List<Long> out = new ArrayList<>();
        // Negative startLength gives an empty list, and values above 64 give 64 entries.
        int max = Math.min(64, Math.max(0, startLength));

        for (int i = 0; i < max; i++) {
            // route 0 rewrites b from itself and i, route 1 changes nothing, route 2 sets b from a
            // rotation of s, route 3 adds to b.
            int route = (Integer.bitCount(i) ^ b) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        if (route != 3) {
                            s ^= a + seed ^ s - i;
                        } else {
                            // (a | a) is a and b - b is zero, so b gains a with the 0x276 bits
                            // cleared.
                            b += a & 0x276 ^ (a | a) ^ b - b;
                        }
                    } else {
                        b = Integer.rotateLeft(s, a & 0x1f);
                    }
                }
            } else {
                b ^= (b + i) * 991 ^ Integer.rotateLeft(b, b & 0x1f);
            }

            // Parsed as b ^ s ^ (s * i); at i = 0 that is b ^ s.
            a = b ^ s ^ s * i;
            int t = s ^ (Integer.bitCount(s) ^ b ^ (Integer.reverse(a) ^ a));
            // Parsed as t ^ (seed + t).
            s = t ^ seed + t;

            // High word from (rotl(a, 28) - b) ^ s, low word from a's unsigned bits.
            out.add((long) (Integer.rotateLeft(a, 28) - b ^ s) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces at mix-chosen points.
     */
    public String[] chunkWords(String message) {
        int start = seed;
        int swapped = Integer.reverseBytes(start);
        int end = 592039601;
        int mix = swapped ^ 0x2349ceb1;
        if (message == null) message = "";
        int len = Math.min(message.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = message.charAt(len - 1 - i);
            int parse = mix - ((start ^ end) + (Integer.highestOneBit(seed) ^ start));
            // start is xored with parse squared, which can wrap.
            start ^= parse * parse;

            // route 0..3 comes from parse rotated right by start & 0x1f; only route 1 feeds the
            // character into the mixing state.
            int parseRoute = Integer.rotateRight(parse, start & 0x1f) & 3;
            if (parseRoute != 0) {
                if (parseRoute != 1) {
                    if (parseRoute != 2) {
                        parse += start ^ parse;
                    } else {
                        start ^= parse ^ parse;
                    }
                } else {
                    parse -= Integer.lowestOneBit(parse) ^ end ^ (start ^ c);
                }
            } else {
                // Shifts parse left by its own low five bits.
                parse <<= parse & 0x1f;
            }

            int folded = parse ^ (Integer.lowestOneBit(parse) ^ start);
            end += (end | seed) ^ end & 0x1b;
            int shift;
            // Compares start, shifted right signed by its own low five bits, with end.
            if (start >> (start & 0x1f) != end) {
                start = (start & 0x37 ^ (start | end)) + (end + end) * 167;
                shift = Integer.reverse(seed) ^ end;
            } else {
                shift = Integer.rotateRight(start, seed & 0x1f);
            }
            mix = folded - shift;

            sb.append(c);
            // Cuts after the current character when the two low bits of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(end, 12) - mix ^ start) & 3) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the leftover tail so that no character is lost.
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Mixes the values, then sorts them with a selection sort.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int b = 592039495;
        int mix = bits ^ 0x2349ce47;
        int max = data == null ? 0 : Math.min(data.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int num = data[i];

            // Signed test, so the first branch also runs whenever hash ^ num is negative.
            if ((hash ^ num) <= 10) {
                // hash ^ hash is zero, so hash grows by b >>> (b & 0x1f).
                hash -= (hash ^ hash) - (b >>> (b & 0x1f));
                b += num * hash;
            } else {
                mix -= ((hash | hash) ^ hash & 0x164) - ((seed | b) ^ b & 0x1c5);
            }

            // counts down 3, 2, 1
            for (int shift = 3; shift > 0; shift--) {
                // Each pass either replaces hash or changes mix, using b shifted left by 3, then
                // 2, then 1.
                if ((Integer.bitCount(hash) ^ mix) == hash) {
                    hash = b ^ mix;
                } else {
                    mix -= (b << (shift & 0x1f)) - mix * hash;
                }
            }

            int t = hash - (mix + mix);
            mix -= (t | b) ^ t & 0xc6;
            hash = t + ((mix + t) * 743 - seed * mix);

            result[i] = Integer.rotateLeft(b, 9) + mix ^ hash;
        }

        // Selection sort of the mixed values: each position takes the smallest remaining value, or
        // the largest when descending, with the first found winning ties; 32 values need 496
        // comparisons.
        for (int i = 0; i < max; i++) {
            int chosen = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? result[j] > result[chosen] : result[j] < result[chosen]) {
                    chosen = j;
                }
            }
            // When chosen equals i the swap leaves the array as it was.
            int temp = result[i];
            result[i] = result[chosen];
            result[chosen] = temp;
        }

        return result;
    }

    /** Mixes each of the first 32 values into a new int. */
    public int[] scrambleInts(int[] nums) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 592039071;
        int mix = bits ^ 0x2349cc9f;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // r keeps mix from before this element changes it.
            int r = mix + Integer.rotateRight(a, seed & 0x1f);
            int t = b ^ ((b | a) ^ b & 0x1ef);

            // Runs once with round 0; rotating by 0 leaves t as is, so the test is t <= a, and the
            // else branch's a ^= t ^ a sets a to t.
            for (int round = 0; round < 1; round++) {
                if (Integer.rotateRight(t, round & 0x1f) <= a) {
                    t = seed * a + (a << (a & 0x1f));
                } else {
                    a ^= t ^ a;
                }
            }

            mix = r + (t + t) * 545;
            // Parsed as t ^ ((t - v) ^ (t * t)); this is the only place the element enters.
            b = t ^ (t - v ^ t * t);
            out[i] = Integer.rotateLeft(b, 25) + mix ^ a;
        }

        return out;
    }

    /**
     * Mixes the input seed once per character; the characters themselves are not used.
     */
    public int hashString(String message, int inputSeed) {
        int hashSeed = inputSeed ^ seed;
        int bits = Integer.bitCount(hashSeed);
        int acc = 592039555;
        int mix = bits ^ 0x2349ce83;
        if (message == null) message = "";
        // Only min(length, 64) matters, so strings of equal length up to 64 hash alike for the
        // same seeds.
        int messageLen = Math.min(message.length(), 64);

        for (int i = 0; i < messageLen; i++) {
            message.charAt(messageLen - 1 - i);
            // Four rounds per character feed acc and hashSeed into each other.
            for (int j = 0; j < 4; j++) {
                acc -= (mix | hashSeed) ^ mix & 0x1f5;
                hashSeed += hashSeed ^ acc;
            }
            // hashSeed ^ hashSeed is zero, so only (mix | hashSeed) ^ (mix & 0x2ba) is added.
            hashSeed += (mix | hashSeed) ^ mix & 0x2ba ^ (hashSeed ^ hashSeed);
            mix ^= hashSeed * hashSeed - (mix + hashSeed);
            acc ^= mix + acc;
        }

        return Integer.rotateLeft(acc, 30) ^ hashSeed ^ mix;
    }

    /**
     * Spreads the first 64 characters over 14 weighted buckets.
     */
    public int[] histogram(String welcome) {
        int reversed = Integer.reverse(seed);
        int readout = 592039539;
        int start = reversed ^ 0x2349ce73;

        if (welcome == null) welcome = "";
        int messageLen = Math.min(welcome.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < messageLen; i++) {
            // Reads forward from index 0, unlike the splitters, and the character enters t
            // directly.
            char c = welcome.charAt(i);
            int t = start ^ (start - c ^ (start + c) * 229);
            int doubled = t + t;
            int spread = doubled * 943 ^ (Integer.bitCount(readout) ^ readout);
            int pick;
            // Signed comparison of a sum that can wrap; picks one of two ways to build pick.
            if (spread + readout > t) {
                int sum = spread + t;
                pick = spread ^ sum * 149 + sum;
            } else {
                pick = doubled * 183 ^ spread;
            }
            // readout is shifted left by the character code & 0x1f, so 'a' (97) shifts by 1.
            start = t - (readout >>> (readout & 0x1f)) + (readout << (c & 0x1f));
            readout -= (start + start) * 283;

            // Clearing the sign bit keeps mag non-negative, so mag % 14 indexes 0..13.
            int mag = (Integer.rotateLeft(readout, 13) ^ pick ^ start) & 0x7fffffff;
            // Each character adds a weight of 1 to 4 from start's two low bits, so 10 characters
            // add between 10 and 40 in total.
            buckets[mag % 14] += (start & 3) + 1;
        }

        return buckets;
    }

    /**
     * Spreads the first 64 characters over 16 weighted buckets.
     */
    public int[] bucketChars(String input) {
        int mod = seed;
        int reversed = Integer.reverse(mod);
        int magnet = 592039318;
        int mix = reversed ^ 0x2349cd96;
        if (input == null) input = "";
        int messageLen = Math.min(input.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < messageLen; i++) {
            char c = input.charAt(i);
            int t;
            // magnet * c can wrap; for c = 0 the test becomes 0 <= magnet.
            if (magnet * c <= magnet) {
                t = mod - ((mod ^ mod) - (Integer.highestOneBit(mix) ^ mix));
                magnet ^= (magnet + c) * 285;
            } else {
                // mod - mod is zero, so t is mix rotated right by the low five bits of mod.
                t = mod - mod + Integer.rotateRight(mix, mod & 0x1f);
            }

            mod = t << (t & 0x1f) ^ Integer.rotateRight(magnet, mix & 0x1f);
            mix = ((mix ^ (mod + magnet) * 167) - (Integer.rotateLeft(mod, mod & 0x1f) + mod * magnet) + c) * 41;
            // Shift distance is the character code & 0x1f, so characters 32 apart shift magnet
            // alike here.
            magnet ^= magnet << (c & 0x1f);

            int mag = (Integer.rotateLeft(magnet, 14) - mix ^ mod) & 0x7fffffff;
            // % 16 gives 0..15 after the sign bit is cleared; the weight is 1 to 4 from mix's two
            // low bits.
            buckets[mag % 16] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the reversed first 64 characters into pieces at mix-chosen points.
     */
    public String[] chunkSegments(String input) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int segmentor = 592039143;
        int mix = swapped ^ 0x2349cce7;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int shift = c & 0x1f;
            // Parsed as segmentor ^ ((segmentor >>> shift) - (mix - c)), where shift is the
            // character code & 0x1f.
            int hash = segmentor ^ (segmentor >>> shift) - (mix - c);
            mix -= s + s - (Integer.lowestOneBit(hash) ^ hash);
            Integer.rotateLeft(hash, shift);

            // Subtracts s twice, so mix drops by 2 * s.
            for (int j = 0; j < 2; j++) {
                mix -= s;
            }

            int rotated = Integer.rotateLeft(s, mix & 0x1f);
            // delta is zero, so segmentor becomes hash + rotl(s, mix & 0x1f), and s stays equal to
            // seed for the whole call.
            int delta = s - s;
            segmentor = hash + (rotated ^ delta);
            s ^= delta;

            sb.append(c);
            // Cuts when bit 2 of (rotl(segmentor, 31) + mix) ^ s is clear.
            if (((Integer.rotateLeft(segmentor, 31) + mix ^ s) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits, through b and a into the high word of the
     * result; elements past index 31 are ignored.
     */
    public long foldLongs(long[] valueLiters) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2349cccd;
        int len = valueLiters == null ? 0 : Math.min(valueLiters.length, 32);

        for (int i = 0; i < len; i++) {
            long value = valueLiters[i];
            // Xors the high half into the low half and keeps 32 bits, so 0x100000001L folds to 0.
            int value32 = (int) (value ^ value >>> 32);

            for (int j = 0; j < 2; j++) {
                Integer.highestOneBit(seed);
            }

            int doubled = b + b;
            b = (Integer.highestOneBit(b) ^ doubled) + (value32 + b);
            int t = (doubled ^ (doubled + doubled) * 531) + (592039117 + b);

            for (int j = 0; j < 2; j++) {
                int u = t + b;
                t += u ^ u;
            }

            // t - (0 - X) equals t + X, where X is the constant shifted left by t & 0x1f.
            a = t - (0 - (592039117 << (t & 0x1f)));
        }

        return (long) (Integer.rotateLeft(592039117, 14) - b ^ a) << 32 ^ 592039117 & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values into a new int.
     */
    public int[] offsetInts(int[] source) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 592039679;
        int mix = swapped ^ 0x2349ceff;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] storage = new int[len];

        for (int i = 0; i < len; i++) {
            int value = source[i];
            // b - (b - b) is b.
            int t = b - (b - b);
            int u = mix - ((t | a) ^ t & 0x1f3);
            int shift = a & 0x1f;
            int w = t - Integer.rotateRight(u, shift);
            mix = u ^ a * a;
            b = w + (w - value);
            // Only an exact match between mix shifted left by a & 0x1f and the raw element takes
            // the first branch.
            if (mix << shift == value) {
                int x = (a & 0x30 ^ (a | mix)) - (Integer.reverse(mix) ^ b);
                a = x - x * x;
            } else {
                // Since b is 2w - value here, a becomes 2w - 2 * value.
                a = b - value;
            }

            storage[i] = Integer.rotateLeft(b, 19) + mix ^ a;
        }

        return storage;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 592039660;
        int mix = reversed ^ 0x2349ceec;
        Map<String, String> c = new LinkedHashMap<>();
        if (map == null) return c;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = mix - (b - mix);

            // Four rounds with a, t and hash fixed; b feeds back each round and seed multiplies
            // in.
            for (int j = 0; j < 4; j++) {
                int u = b + (((a | t) ^ a & 0x250) - t * hash);
                b = u + (u * seed - (u + a) * 935);
            }

            // a, b and mix carry into the next entry, so each suffix depends on the entries before
            // it.
            a = (b + t) * 319;
            b ^= t - hash - (a ^ b);
            mix = (b | seed) ^ b & 0x3da;

            // The suffix is the full int in lowercase hex, 1 to 8 digits; a key that repeats
            // overwrites the earlier value.
            c.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 21) - mix ^ a), String.valueOf(e.getValue()));
        }
        return c;
    }

    /** Scales each double by mixed factors. */
    public double[] weightDoubles(double[] data) {
        int a = seed;
        int acc = Integer.reverse(a) ^ 0x2349cdf1;
        int max = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[max];

        for (int i = 0; i < max; i++) {
            // Only the low 32 bits of the double's bit pattern are kept, and they are used below
            // only through their lowest set bit.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = (acc & 0x139 ^ (acc | 0x2349cdf1)) - a * a;
            int u = a + ((t | 0x2349cdf1) ^ t & 0x2e);

            for (int j = 0; j < 3; j++) {
                // Signed, wrapping difference; the branch can change between rounds as t changes.
                if (u - t < 6) {
                    t = t - 592039409 ^ (Integer.lowestOneBit(u) ^ u);
                } else {
                    t += u << (seed & 0x1f) ^ (0x2349cdf1 ^ t);
                }
            }

            acc = t - (u ^ Integer.lowestOneBit(bits));

            for (int j = 0; j < 4; j++) {
                // a depends only on seed and acc, so equal acc values give equal a.
                a = Integer.reverse((seed | 0x2349cdf1) ^ 0x150) ^ acc;
            }

            // Multiplies by a whole factor from 1.0 to 128.0 and divides by |acc| + 1.0, which is
            // at least 1.0.
            out[i] = data[i] * (((Integer.rotateLeft(592039409, 7) ^ a ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Spreads the first 64 characters over 16 weighted buckets. */
    public int[] charHistogram(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int acc = 592039063;
        int mix = swapped ^ 0x2349cc97;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // The character enters through a + c here and through bitCount(c) below.
            int t = acc ^ (a + c) * 217;
            int u = a ^ (a + t) * 949;

            for (int j = 0; j < 3; j++) {
                int shift = u & 0x1f;
                // t shifted right, signed, by u & 0x1f is compared with 2.
                if (t >> shift > 2) {
                    t = t + mix - (t - u);
                } else {
                    mix += Integer.rotateRight(mix, shift);
                }
            }

            // Parsed as (mix - t) ^ (mix - seed).
            mix = mix - t ^ mix - seed;
            int w = (Integer.bitCount(c) ^ mix) + (u ^ Integer.highestOneBit(seed));
            // Signed test deciding how a is rebuilt and whether t is rotated.
            if ((t ^ mix) < t) {
                a = w - mix ^ t - mix ^ w;
                t = Integer.rotateLeft(a, t & 0x1f) - (t - seed);
            } else {
                a = (Integer.reverse(seed) ^ w) - Integer.rotateRight(mix, w & 0x1f);
            }
            acc = t * mix;

            // The bucket index 0..15 comes from the masked mixed value; the weight is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 24) - mix ^ a) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Hashes the first 64 characters together with the input seed. */
    public int hashChars(String text, int inputSeed) {
        int x = inputSeed ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 592039558;
        int mix = bits ^ 0x2349ce86;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // x - (x + x - acc * c) reduces to acc * c - x.
            x -= x + x - acc * c;
            // Parsed as (x * c) & 3: route 0 subtracts from acc, 1 xors acc with its own unsigned
            // shift, 2 changes x, 3 mixes c and x into acc.
            int route = x * c & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route == 2) {
                        x -= seed * x ^ x << (c & 0x1f);
                    } else {
                        acc ^= ((mix | c) ^ mix & 0x30) - (x + c);
                    }
                } else {
                    acc ^= acc >>> (seed & 0x1f);
                }
            } else {
                acc -= (seed | acc) ^ acc & 0x23c;
            }
            acc ^= x ^ c;
            mix ^= c * acc ^ (Integer.reverseBytes(mix) ^ acc);
        }
        // Returns (rotl(acc, 22) - mix) ^ x.
        return Integer.rotateLeft(acc, 22) - mix ^ x;
    }

    /** Mixes the values, then sorts them with an insertion sort. */
    public int[] sortMixed(int[] data, boolean descending) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int acc = 592039585;
        int mix = swapped ^ 0x2349cea1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] sorted = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = acc + (mix - acc ^ Integer.rotateLeft(mix, seed & 0x1f));
            // mix absorbs t - v, so every element flows into all later outputs.
            mix += t - v;
            int u;
            // Signed comparison against the raw element.
            if (((t | mix) ^ t & 0x2f1) > v) {
                int w = (t + a) * 75 ^ (Integer.reverse(mix) ^ t);
                u = seed * mix + (w + mix);
            } else {
                u = t + a;
            }

            // route 0..3 from two low bits; route 3 sets u to (seed ^ a) - mix.
            int route = ((mix | v) ^ mix & 0x2a2) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        if (route != 3) {
                            a ^= (u + mix) * 851;
                        } else {
                            u += (seed ^ a) - (mix + u);
                        }
                    } else {
                        a += (u + a) * 275 ^ a * v;
                    }
                } else {
                    u -= mix * mix;
                }
            } else {
                u = ((a | v) ^ a & 0xf3) + Integer.rotateLeft(u, u & 0x1f);
            }

            acc = u - (v + mix);
            sorted[i] = Integer.rotateLeft(acc, 25) - mix ^ a;
        }

        // Same stable insertion sort as sortInts, applied to the mixed values.
        for (int i = 1; i < len; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /** Mixes up to 32 bytes into new bytes. */
    public byte[] mixBytes(byte[] bytes, int inputSeed) {
        int x = inputSeed ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 592039617;
        int mix = bits ^ 0x2349cec1;
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte b = bytes[i];
            int t = acc - mix ^ (Integer.bitCount(x) ^ acc);
            // Signed test on a product that can wrap.
            if ((mix + x) * 131 >= x) {
                x -= x * t - (x ^ t);
                acc = t - Integer.rotateRight(t, mix & 0x1f);
            } else {
                acc = (Integer.highestOneBit(x) ^ t) - (Integer.reverseBytes(t) ^ x);
            }
            // Rotates x right by its own low five bits.
            x = Integer.rotateRight(x, x & 0x1f);
            // The byte is sign-extended to int, so bytes from -128 to -1 set the upper bits too.
            mix += b ^ acc ^ (x + acc) * 323;
            // The byte cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; each element only sets a shift distance, the low five
     * bits of its two halves xored together.
     */
    public long foldLongArray(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int acc = 592038760;
        int mix = reversed ^ 0x2349cb68;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long value = values[i];
            int t = acc - ((mix >>> (mix & 0x1f)) - (a << ((int) (value ^ value >>> 32) & 0x1f)));
            // t ^ seed differs from t exactly when seed is nonzero, so the branch is fixed for a
            // given seed.
            if ((t ^ seed) != t) {
                a ^= (mix + seed) * 85 ^ a - a;
                mix += Integer.bitCount(seed) ^ a;
            } else {
                t ^= Integer.reverseBytes(a) ^ a;
            }
            mix += (mix | a) ^ mix & 0x3a9;
            int shift = mix & 0x1f;
            a ^= t + mix + (t >>> shift);
            acc = t ^ (t + t) * 131 + (t << shift);
        }
        // High word from (rotl(acc, 22) - mix) ^ a, low word from acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /** Combine two ints into one mix. */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.bitCount(mixed);
        // Parsed as ((K | mixed) ^ 0x101) ^ (mixed >>> (mixed & 0x1f)), where K is the hex
        // constant shown.
        int acc = (0x2349cd13 | mixed) ^ 0x101 ^ mixed >>> (mixed & 0x1f);
        // Subtracts mixed three times, so acc drops by 3 * mixed.
        for (int i = 0; i < 3; i++) {
            acc -= mixed;
        }
        // first also sets a rotate distance on its own, so the result is not symmetric in first
        // and second.
        int t = mixed - (Integer.rotateLeft(592039187, first & 0x1f) + (Integer.reverse(acc) ^ 0x2349cd13));
        // Returns (rotl(592039187, 6) + (acc + (t >>> 19))) ^ t.
        return Integer.rotateLeft(592039187, 6) + (acc + (t >>> 19)) ^ t;
    }

    /** Mixes each of the first 32 values into a new int. */
    public int[] stepInts(int[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int acc = 592038895;
        int mix = reversed ^ 0x2349cbef;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Compares with a, which is seed for the first element and 0 after that, since a = mix
            // ^ mix below.
            if ((Integer.reverseBytes(v) ^ mix) <= a) {
                acc += acc - seed;
            }
            a = mix ^ mix;
            // The element's low five bits set both shift distances that follow.
            int shift = v & 0x1f;
            mix = mix - (mix + mix) - (acc >>> shift);
            acc ^= (a << shift) - (seed + acc);
            // a is zero here, so this is rotl(acc, 29) - mix.
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ a;
        }
        return out;
    }

    /** Mixes up to 32 bytes into new bytes. */
    public byte[] scrambleBytes(byte[] bytes, int inputSeed) {
        int x = inputSeed ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 592039561;
        int mix = swapped ^ 0x2349ce89;
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte b = bytes[i];
            // Parsed as x ^ acc ^ (rotl(mix, acc & 0x1f) + (mix ^ x)).
            int t = x ^ acc ^ Integer.rotateLeft(mix, acc & 0x1f) + (mix ^ x);
            x ^= t >>> (t & 0x1f);
            int u = t ^ (acc * acc ^ (acc ^ seed));
            // The first branch needs exact equality of the wrapped product with u; otherwise x
            // drops by (acc + u) * 797.
            if ((seed + x) * 425 == u) {
                int w = acc + (u - b + (Integer.bitCount(acc) ^ x));
                acc = w - (w + w);
            } else {
                x -= (acc + u) * 797;
            }
            // The sign-extended byte enters here, parsed as u ^ ((b + acc) ^ (x + x)).
            mix = u ^ (b + acc ^ x + x);
            // The byte cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - mix ^ x);
        }
        return out;
    }
}
