/*
 * Provides deterministic mixing functions over ints, longs, doubles, bytes, strings, arrays and
 * maps, all keyed by the mutable seed field. Each method starts from seed, often XORed with an
 * argument, runs a fixed chain of XOR, rotation, multiplication and shift steps, and builds its
 * result from the final local values. No method writes a field, so calls are independent of each
 * other and only a change to seed changes later results. Array inputs are capped at 32 elements
 * and string inputs at 64 characters, and null inputs behave like empty ones. The sort methods
 * order mixed per-position values, the split methods cut text at mix-driven boundaries, and the
 * find methods report the last index whose mixed value equals the target.
 */
package app.hash79;

import app.hash40.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of deterministic integer and string mixing utilities.
 * <p>
 * Each method factors in the instance-level {@link #seed} field, so the
 * results are deterministic for a given seed.
 */
public final class HashMixer3 {

    /**
     * Fixed key set at construction; the mixing helpers do not read it.
     */
    public final long constantKey;

    /**
     * Seed used by the mixer.  All helper methods factor in this
     * seed when deriving their results.
     */
    public int seed = 670048;

    /**
     * Only the final key is assigned here; seed keeps its field initializer and can be reassigned
     * later, which changes every method's output from then on.
     */
    public HashMixer3() {
        constantKey = 399634323L;
    }

    /**
     * Returns the index of the last element whose mixed value equals the
     * target, or -1 if there is none.
     */
    public int findIndex(int[] values, int target) {
        // Starting from seed ^ target ties both the search state and the final comparison to the
        // target.
        int x = this.seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int s = 399635196;
        int y = reversed ^ 0x17d1f2fc;
        // Null gives n = 0, so the loop is skipped and -1 is returned; only the first 32 elements
        // are scanned, so a match at index 32 or later is never reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestIdx = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.reverseBytes(y);
            // Each of the two passes adds lowestOneBit(x) ^ x, which is x with its lowest set bit
            // cleared; e.g. x = 6 becomes 6 + 4 = 10, then 10 + 8 = 18.
            for (int c = 0; c < 2; c++) {
                x += Integer.lowestOneBit(x) ^ x;
            }
            // Because y ^ y is zero and - binds tighter than ^, t equals y ^ (x - s).
            int t = y ^ (x - s ^ (y ^ y));
            int state = seed;
            int u;
            // Signed comparison of possibly wrapped values; the rotate distance is masked to
            // 0..31.
            if ((x ^ state) > t) {
                u = (t + t) * 837 + Integer.rotateRight(x, state & 0x1f);
            } else {
                u = s + s;
            }
            // The element value enters the mix only here, but through x, s and y it affects every
            // later step and every later element.
            y = (v + x) * 501;
            x ^= u - y ^ y + u;
            s = u + ((Integer.reverse(y) ^ y) + (x + u) * 179);
            // A match does not stop the loop, so a later match overwrites bestIdx; + binds tighter
            // than ^, so the test is (rotateLeft(s, 13) + y) ^ x against the target.
            if ((Integer.rotateLeft(s, 13) + y ^ x) == target) {
                bestIdx = idx;
            }
        }
        return bestIdx;
    }

    /**
     * Maps each of the first 32 elements to a mixed int and returns an array of that capped
     * length, empty for null; out[idx] depends on all earlier elements through k, y and state, so
     * reordering the input changes later outputs.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 399634336;
        int y = reversed ^ 0x17d1efa0;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            // k ^ k is zero, so base is the k carried over from the previous element.
            int base = k + (k ^ k);
            int rounds = 3;
            // With the post-decrement test the body runs with countdown equal to 2, then 1, then
            // 0.
            for (int countdown = 3; countdown-- > 0; ) {
                if ((base ^ state) == countdown) {
                    state = y - v;
                } else {
                    y -= (y + y) * 385 ^ (base + y) * 755;
                }
            }
            do {
                int sum = base + y;
                // Groups as (sum ^ (base * y)) + (sum * 209 - ((base | v) ^ (base & 0xc2))), since
                // * binds tighter than ^ and & tighter than ^.
                state = (sum ^ base * y) + (sum * 209 - ((base | v) ^ base & 0xc2));
            } while (--rounds > 0);
            // Parses as base ^ (y >>> (state & 0x1f)); the unsigned shift fills the high bits with
            // zeros.
            int shifted = base ^ y >>> (state & 0x1f);
            y = y * shifted ^ y - y;
            // The new k becomes the next element's base, chaining the outputs.
            k = shifted + (Integer.rotateRight(state, seed & 0x1f) - (y - seed));
            out[idx] = Integer.rotateLeft(k, 19) - y ^ state;
        }
        return out;
    }

    /**
     * Returns a long whose high word is a mixed int and whose low word is s; with null or empty
     * input the result depends on seed alone.
     */
    public long digestLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399635284;
        int y = reversed ^ 0x17d1f354;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int j = 0; j < n; j++) {
            // Elements are visited from index n - 1 down to 0.
            long v = input[n - 1 - j];
            // state becomes state + state², wrapping on int overflow.
            state += state * state;
            for (int e = 0; e < 2; e++) {}
            s = Integer.rotateRight(y, seed & 0x1f);
        }
        // Groups as ((long) ((rotateLeft(s, 30) + y) ^ state) << 32) ^ (s & 0xffffffffL); the sign
        // extension from the cast is shifted out, and the mask zero-extends s so it fills only the
        // low word.
        return (long) (Integer.rotateLeft(s, 30) + y ^ state) << 32 ^ s & 0xffffffffL;
    }

    /** Splits the first 64 characters into chunks at mix-driven boundaries. */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399635009;
        int y = bits ^ 0x17d1f241;
        // Null text gives n = 0 and an empty list; characters past the 64th are dropped, not
        // chunked.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int current = seed;
            // + and - bind tighter than ^, so t = s ^ (s + current - rotateLeft(y, current &
            // 0x1f)).
            int t = s ^ s + current - Integer.rotateLeft(y, current & 0x1f);
            // y >> (c & 0x1f) is an arithmetic shift, so a negative y keeps its sign; the
            // character's low five bits choose the distance.
            y ^= Integer.rotateRight(state, state & 0x1f) - (y >> (c & 0x1f));
            s = t * state + (y + c) * 983;
            for (int f = 0; f < 3; f++) {
                state = s ^ y;
            }
            // The character is appended before the boundary test, so each emitted chunk holds at
            // least one character and the chunks concatenate back to the first n characters in
            // order.
            sb.append(c);
            // A boundary follows this character when bit 2 of (rotateLeft(s, 8) - y) ^ state is
            // clear.
            if (((Integer.rotateLeft(s, 8) - y ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing partial chunk; without it the characters after the last boundary
        // would be lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds the salt and the first 64 characters into one int; null or empty text returns a value
     * derived from salt and seed alone.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int s = 399635116;
        int y = reversed ^ 0x17d1f2ac;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // (s - y) & 3 picks the update, so the branch taken for a character depends on the
            // running state as well as the character.
            switch (s - y & 3) {
                // & binds tighter than ^, so the added term is (seed | s) ^ (s & 0x301).
                case 0 -> x ^= s - c + ((seed | s) ^ s & 0x301);
                case 1 -> x -= (x | s) ^ x & 0x287;
                case 2 -> s += (Integer.lowestOneBit(seed) ^ y) + (Integer.reverseBytes(y) ^ s);
                case 3 -> s += (Integer.lowestOneBit(s) ^ y) - seed * y;
                default -> x -= (y << (seed & 0x1f)) + (y ^ y);
            }
            int t = y + ((seed ^ s) - ((s | c) ^ s & 0x353));
            s ^= Integer.rotateRight(t, s & 0x1f);
            int rot;
            // Unsigned shift against signed x: true when x is negative, x is zero, or c & 0x1f is
            // zero; e.g. x = 8 with shift 1 gives 4 >= 8, false.
            if (x >>> (c & 0x1f) >= x) {
                s ^= x;
                rot = Integer.rotateLeft(x, t & 0x1f);
            } else {
                rot = t + (Integer.bitCount(s) ^ t ^ x - t);
            }
            y = rot - (x ^ s ^ x - s);
        }
        // ^ is associative here, so the result is rotateLeft(s, 29) ^ x ^ y regardless of
        // grouping.
        return Integer.rotateLeft(s, 29) ^ x ^ y;
    }

    /**
     * Builds one mixed value per position for the first 32 entries, then orders them; the returned
     * array holds the mixed values, not the input elements.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399635056;
        int y = bits ^ 0x17d1f270;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // (y ^ s) & 3 picks case 0 or case 1, and values 2 and 3 both fall to default.
            switch ((y ^ s) & 3) {
                case 0 -> s = y >> (seed & 0x1f);
                case 1 -> s -= Integer.rotateRight(y, seed & 0x1f) ^
                        Integer.rotateRight(state, s & 0x1f);
                default -> y += (state << (seed & 0x1f)) +
                        (Integer.reverseBytes(state) ^ state);
            }
            // y - y is zero, so s becomes s shifted left by the low five bits of y.
            s = (s << (y & 0x1f)) + (y - y);
            y = Integer.bitCount(state) ^ state ^ state * state;
            // state - state is zero and binds tighter than ^, so state becomes (s + s) * 947.
            state = state - state ^ (s + s) * 947;
            sorted[i] = Integer.rotateLeft(s, 26) ^ state ^ y;
        }
        // insertion sort: descending when the flag is set, ascending otherwise
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;

            // The predicate says the value at j must move right: ascending shifts strictly larger
            // values, descending strictly smaller ones, so equal values keep their relative order;
            // arguments are boxed for BiPredicate.
            java.util.function.BiPredicate<Integer, Integer> cmp =
                    descending
                            ? (a, b) -> a < b
                            : (a, b) -> a > b;

            while (true) {
                // The MIN_VALUE placeholder is read only when j < 0, and then the j >= 0 check
                // below fails first, so it never takes part in a comparison.
                int valAtJ = (j >= 0) ? sorted[j] : Integer.MIN_VALUE;
                if (!(j >= 0 && cmp.test(valAtJ, key))) {
                    break;
                }
                sorted[j + 1] = sorted[j];
                j--;
            }

            // Places the saved key in the gap the shifts opened; e.g. ascending [5, 2]: key 2, 5 >
            // 2 moves 5 to index 1, j becomes -1, key lands at 0, giving [2, 5].
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /** Splits the first 64 characters, read backwards, into chunks. */
    public String[] splitToArray(String text) {
        int state = seed;
        int y = Integer.reverseBytes(state) ^ 0x17d1f12c;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from the end means chunks hold characters in reverse order and the first
            // chunk comes from the text's tail.
            char c = text.charAt(n - 1 - i);
            // mix is rebuilt for each character from the current y and state.
            int[] mix = {y - state, 399634732 * state};
            for (int j = 0; j < 2; j++) {
                // The product (mix[j] + 399634732) * 191 is computed first, then XORed with the
                // reversed constant and y.
                state ^= Integer.reverseBytes(399634732) ^ y ^ (mix[j] + 399634732) * 191;
            }
            y = Integer.reverseBytes(399634732) ^ 0x17d1f12c;
            int v = state ^ Integer.rotateRight(state, c & 0x1f);
            // (v + v) * 7 wraps to zero only when 14v is a multiple of 2^32, which holds exactly
            // for v = 0 and v = Integer.MIN_VALUE.
            if ((v + v) * 7 == 0) {
                y = (399634732 >>> (v & 0x1f)) - (y - seed) ^ y;
            } else {
                Integer.rotateRight(v, seed & 0x1f);
            }
            state = Integer.bitCount(seed) ^ y;
            sb.append(c);
            // A boundary falls when the low three bits of (rotateLeft(399634732, 15) - y) ^ state
            // are all zero.
            if (((Integer.rotateLeft(399634732, 15) - y ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing a zero-length array lets toArray allocate a String[] of the right size.
        return out.toArray(new String[0]);
    }

    /**
     * Multiplies each of the first 32 doubles by a mixed factor from 1 to 128 and divides by a
     * mixed denominator of at least 1; null gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399635176;
        int y = bits ^ 0x17d1f2e8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are all
            // zero, so low = 0.
            int low = (int) (Double.doubleToLongBits(input[i]));
            // Groups as (state & 0x326) ^ (state | y).
            int k = state & 0x326 ^ (state | y);
            int t = s + (y ^ low);
            int shift = k & 0x1f;
            // (y >> shift) & 3 picks case 0 or case 1; 2 and 3 go to default.
            switch (y >> shift & 3) {
                case 0 -> s = k * k;
                case 1 -> s = t - ((k | k) ^ k & 0xe4);
                default -> s = t ^ Integer.rotateRight(t, low & 0x1f) - t * k;
            }
            state = k + Integer.rotateRight(y, shift) - low * y;
            int tail = Integer.rotateLeft(s, 29) - y ^ state;
            // tail & 0x7F is 0..127, so scale runs from 1.0 to 128.0.
            double scale = (tail & 0x7F) + 1.0;
            // Casting to double before abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
            // and the added 1.0 keeps denom at least 1, so the division never divides by zero.
            double denom = 1.0 + Math.abs((double) y);
            // NaN stays NaN and an infinite input stays infinite, since scale is positive and
            // denom finite; e.g. 2.0 with scale 3.0 and y = 5 gives 6.0 / 6.0 = 1.0.
            out[i] = (input[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 elements, chaining state, s and y across positions, then
     * insertion-sorts the mixed values in the requested direction.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634967;
        int y = reversed ^ 0x17d1f217;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int current = seed;
            // Groups as s ^ (((y | current) ^ (y & 0x3de)) - current * state).
            int t = s ^ ((y | current) ^ y & 0x3de) - current * state;
            state = state + state * t - (Integer.bitCount(t) ^ t);
            // The test holds when seed and y have the same sign bit.
            if ((seed ^ y) >= 0) {
                state += state + v ^ Integer.rotateRight(y, state & 0x1f);
            } else {
                // A rotation by zero leaves state unchanged, so t takes the value of state.
                t = Integer.rotateRight(state, 0);
            }
            s = t + (y ^ v);
            // (s - state) & 3 chooses the update; values 2 and 3 both go to default.
            switch (s - state & 3) {
                // state - state cancels, so y drops by s with its lowest set bit cleared.
                case 0 -> y += state - state - (Integer.lowestOneBit(s) ^ s);
                case 1 -> y += seed + state ^ state + y;
                default -> state ^= state * s - (y << (y & 0x1f));
            }
            y += v + s - seed * y;
            sorted[i] = Integer.rotateLeft(s, 17) ^ state ^ y;
        }
        // insertion sort: descending when the flag is set, ascending otherwise
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            // Built anew for each i from the same flag; it shifts strictly larger values for
            // ascending and strictly smaller ones for descending.
            java.util.function.BiPredicate<Integer, Integer> cmp =
                    descending
                            ? (a, b) -> a < b
                            : (a, b) -> a > b;

            while (true) {
                // The placeholder is never compared, because j >= 0 is checked first in the
                // condition below.
                int valAtJ = (j >= 0) ? sorted[j] : Integer.MIN_VALUE;
                if (!(j >= 0 && cmp.test(valAtJ, key))) {
                    break;
                }
                sorted[j + 1] = sorted[j];
                j--;
            }
            // Inserts the key just after the last value that did not need to move.
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes the seed with a pair of values.
     *
     * @param value the first integer to mix
     * @param salt the second integer to mix
     * @return a mixed integer derived from the seed and both values
     */
    public int mixBits(int value, int salt) {
        // XOR makes the argument order irrelevant at this step: swapping value and salt gives the
        // same x, though value is used again later.
        int x = salt ^ value ^ seed;
        int reversed = Integer.reverseBytes(x);
        int s = 399635313;
        int y = reversed ^ 0x17d1f371;
        // The post-decrement test runs the body three times, with r = 2, 1, 0.
        for (int r = 3; r-- > 0; ) {
            // Groups as ((y | x) ^ (y & 0xe2)) ^ (x ^ y).
            s ^= (y | x) ^ y & 0xe2 ^ (x ^ y);
            y = (y | s) ^ s & 0x10c;
        }
        // Unsigned shift of x by its own low five bits; e.g. x = 35 shifts by 3, giving 4.
        int z = x >>> (x & 0x1f);
        // x * x & 3 is x² mod 4: 0 for even x and 1 for odd x, e.g. x = 3 gives 9 & 3 = 1, case 1.
        switch (3 & x * x) {
            case 0 -> x = Integer.rotateLeft(y, value & 0x1f);
            case 1 -> y += z + y;
            case 2 -> x -= z - x;
            default -> x += (y + x) * 991;
        }
        int shift = x & 0x1f;
        int rot = Integer.rotateLeft(z, shift);
        // Groups as rot ^ ((rot ^ y) - (rot >>> (rot & 0x1f))).
        int w = rot ^ (rot ^ y) - (rot >>> (rot & 0x1f));
        // - binds tighter than ^, so the result is x ^ (rotateLeft(w, 24) - ((x >> shift) ^ (x *
        // w) ^ y)).
        return x ^ Integer.rotateLeft(w, 24) - (x >> shift ^ x * w ^ y);
    }

    /**
     * Pre-hashes value with a MixHasher2 built on every call, then mixes that hash with seed.
     */
    public int mixWithHash(int value) {
        int hashed = new MixHasher2().mixSingleInt(value);
        int x = seed ^ hashed;
        int y = Integer.reverseBytes(x) ^ 0x17d1f245;
        int s;
        // Branches on the sign of the pre-hash.
        if (hashed < 0) {
            x = Integer.rotateLeft(399635013, x & 0x1f);
            // + binds tighter than ^, so s = 0x17d1f245 ^ (seed + x).
            s = 0x17d1f245 ^ seed + x;
        } else {
            s = 399635013 + (y + x) * 213;
        }
        int t = y ^ (Integer.reverseBytes(s) ^ x) - (y ^ hashed);
        // Two rounds, k = 1 then 0; each feeds s into t and t back into s.
        for (int k = 2; k-- > 0; ) {
            s = s + t + (t + t);
            t ^= Integer.rotateLeft(s, s & 0x1f);
        }
        int u = x + x * s;
        // Groups as u ^ (rotateLeft(s, 26) + (s - hashed + u * s)).
        return u ^ Integer.rotateLeft(s, 26) + (s - hashed + u * s);
    }

    /**
     * Mixes value with seed using bit reversal and one branch that depends on value.
     */
    public int mixReversed(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x17d1f2ac;
        // 399635116 - (seed + 399635116) cancels to -seed under wrapping arithmetic, so s = (value
        // - seed) * 953.
        int s = (399635116 - (seed + 399635116) + value) * 953;
        int t = y ^ s * y + (Integer.reverse(value) ^ s);
        // lowestOneBit(s) ^ s is s with its lowest set bit cleared; e.g. s = 12 gives 8, so this
        // branch runs when value is 8.
        if ((Integer.lowestOneBit(s) ^ s) == value) {
            t = t - x * s + value + (Integer.lowestOneBit(s) ^ s);
        } else {
            s -= seed * t;
        }
        // Groups as (rotateLeft(s - ((seed + x) ^ (s - x)), 10) - t) ^ x.
        return Integer.rotateLeft(s - (seed + x ^ s - x), 10) - t ^ x;
    }

    /** Returns running sums of a mixed value, one per input element. */
    public long[] checksumLongs(int[] data) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x17d1f200;
        // Null input gives an empty array; at most 32 running sums are produced.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // The first part mixes the element with its bytes reversed, state and seed; the second
            // is y ^ y.
            int[] parts = {(state ^ (Integer.reverseBytes(data[i]) ^ state
                    ^ (Integer.bitCount(399634944) ^ 0x17d1f200))) + seed, y ^ y};
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            // A rotation by zero leaves the constant unchanged, so state holds that fixed value
            // from here on.
            state = Integer.rotateLeft(399634944, 0);
            // acc is a long and wraps silently on overflow; the addend puts the mixed int in the
            // high word and the constant's low 32 bits in the low word.
            acc += (long) (Integer.rotateLeft(399634944, 6) + y ^ state) << 32 ^ 399634944 & 0xffffffffL;
            // out[i] is the sum of addends 0..i, so out[0] is the first addend alone.
            out[i] = acc;
        }
        return out;
    }

    /** Distributes weights derived from each character over 16 buckets. */
    public int[] histogram(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s = 399635180;
        int y = reversed ^ 0x17d1f2ec;
        // Only the first 64 characters contribute; null input returns 16 zero buckets.
        int n = (input == null) ? 0 : Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int x = state + (state >>> (seed & 0x1f));
            int rounds = 4;
            // The do-while body runs four times, decrementing rounds from 4 to 1.
            do {
                x ^= (seed | y) ^ y & 0x2b2;
                y += s - x;
            } while (--rounds > 0);
            // s ^ highestOneBit(s) clears the top set bit of s; e.g. s = 12 gives 4.
            s = (s ^ Integer.highestOneBit(s)) - (y << (seed & 0x1f));
            for (int p = 0; p < 2; p++) {
                x = y + c - (x & 0x198 ^ (seed | x));
                s = x * x;
            }
            state = x ^ (x << (seed & 0x1f)) + ((c | s) ^ s & 0x3c6);
            // Masking with 0x7fffffff clears the sign bit so % 16 yields 0..15, and each character
            // adds a weight of 1 to 4 from y's low bits, so the bucket total lies between n and
            // 4n; e.g. y & 3 = 2 adds 3.
            buckets[((Integer.rotateLeft(s, 29) - y ^ state) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return buckets;
    }

    /** Splits the first 64 characters, read backwards, into chunks. */
    public List<String> splitReversedChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s = 399635233;
        int y = reversed ^ 0x17d1f321;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from the end, chunks hold characters in reverse order.
            char c = text.charAt(n - 1 - i);
            // All three parts are taken from s, y and state before the loop below changes state;
            // the first groups as (s | y) ^ (s & 0x309).
            int[] parts = {(s | y) ^ s & 0x309, s >>> (state & 0x1f), Integer.rotateLeft(y, s & 0x1f)};
            for (int j = 0; j < 3; j++) {
                state = ((seed | s) ^ s & 0x138) - (parts[j] ^ y);
            }
            // state -= s - state leaves 2 * state - s.
            state -= s - state;
            s = Integer.rotateLeft(y, c & 0x1f);
            // Four rounds, r = 3 down to 0.
            for (int r = 4; r-- > 0; ) {
                int t = state + Integer.rotateRight(state, s & 0x1f);
                state = t - seed * t;
            }
            // reverseBytes widens the char to int first, so its bits land in the top two bytes;
            // e.g. 'A' (0x41) becomes 0x41000000.
            y = y + (Integer.reverseBytes(c) ^ s) + (state ^ s);
            sb.append(c);
            // A boundary falls when bits 1 and 2 of (rotateLeft(s, 13) - y) ^ state are both
            // clear.
            if (((Integer.rotateLeft(s, 13) - y ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes the seed with a provided value using a sequence of
     * bitwise operations.
     *
     * @param value the integer to mix with the seed
     * @return an integer hash derived from the seed and value
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int s = 399634857;
        // The XOR happens before the subtraction because of the parentheses, giving (bits ^
        // 0x17d1f1a9) - (seed + x).
        int y = (bits ^ 0x17d1f1a9) - (seed + x);
        // Three rounds, r = 2, 1, 0.
        for (int r = 3; r-- > 0; ) {
            y ^= (s + y) * 973;
            // y ^ y is zero, so s ^= -((x | s) ^ (x & 0x1f1)).
            s ^= (y ^ y) - ((x | s) ^ x & 0x1f1);
        }
        int state = seed;
        int v = s ^ state;
        int z = v * value - (s + state);
        int w = Integer.reverse(state) ^ v ^ (z + v) * 341;
        // lowestOneBit(v) ^ v clears the lowest set bit of v; e.g. v = 3 gives 2, case 2, and v =
        // 6 gives 4, case 0.
        switch ((Integer.lowestOneBit(v) ^ v) & 3) {
            case 0 -> v += (Integer.highestOneBit(z) ^ w) + ((w | z) ^ w & 0x3cd);
            case 1 -> z ^= seed * w - Integer.rotateRight(w, value & 0x1f);
            case 2 -> w += Integer.rotateLeft(w, w & 0x1f);
            default -> w ^= w - z;
        }
        // Groups as (rotateLeft(z, 30) + v) ^ w.
        return Integer.rotateLeft(z, 30) + v ^ w;
    }

    /**
     * Mixes left, right and seed, takes the greatest common divisor of two adjusted magnitudes,
     * and XORs it with a mixed int.
     */
    public long mixGcd(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x17d1f350;
        int s = 399635280 + (x * 399635280 - y * y);
        int rounds = 4;
        // The do-while body runs four times.
        do {
            y += Integer.rotateLeft(y, x & 0x1f);
            x -= y * x;
        } while (--rounds > 0);
        int state = seed;
        int t = x + (y + state) * 895;
        int u = y + ((t << (state & 0x1f)) - s * t);
        int w = u ^ (state + t) * 109 - ((u | left) ^ u & 0x6d);
        for (int r = 4; r-- > 0; ) {
            // r runs 3, 2, 1, 0, so the wrapped product w * s is compared with each in turn.
            if (w * s == r) {
                w -= (s + t) * 149;
            } else {
                w ^= (w | w) ^ w & 0xfa ^ s + t;
            }
        }
        // Casting to long before Math.abs keeps abs(Integer.MIN_VALUE) positive at 2147483648, and
        // adding t & 0xff (0..255) plus 1 makes first at least 1.
        long first = Math.abs((long) left) + (t & 0xff) + 1L;
        // The same adjustment keeps second at least 1, so the loop below always starts and always
        // ends with first >= 1.
        long second = Math.abs((long) right) + (s & 0xff) + 1L;
        // Euclid's algorithm: first ends as the greatest common divisor
        while (second != 0L) {
            // E.g. first 13 and second 24: the pairs go (24, 13), (13, 11), (11, 2), (2, 1), (1,
            // 0), leaving first = 1; a smaller first simply swaps places on the first pass.
            long rest = first % second;
            first = second;
            second = rest;
        }
        // first stays below 2^32, and the int on the right is sign-extended before the XOR, so the
        // high 32 bits of the result are all ones when that int is negative and all zeros
        // otherwise.
        return first ^ (t ^ Integer.rotateLeft(s, 17) - w);
    }

    /**
     * Mixes each of the first 32 elements into chained values and insertion-sorts them in the
     * requested direction.
     */
    public int[] sortIntsAltTwo(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399634426;
        int y = bits ^ 0x17d1effa;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            // shifts is allocated afresh for each element and filled below.
            int[] shifts = new int[2];
            int v = input[i];
            // state - (state + v + r) cancels state, so t = -(v + rotateLeft(y, state & 0x1f)).
            int t = state - (state + v + Integer.rotateLeft(y, state & 0x1f));
            y = Integer.rotateRight(t, seed & 0x1f) + (y ^ Integer.reverseBytes(v));
            int u = s - ((t | t) ^ t & 0x186 ^ Integer.rotateRight(y, s & 0x1f));
            s = u ^ u * t + (y - t);
            shifts[0] = Integer.rotateLeft(y, y & 0x1f);
            int shift = t & 0x1f;
            shifts[1] = Integer.rotateRight(t, shift);
            for (int j = 0; j < 2; j++) {
                // Each pass subtracts y shifted arithmetically by a stored amount; e.g. y = 8 with
                // shift 1 becomes 4.
                y -= y >> (shifts[j] & 0x1f);
            }
            state = t + ((Integer.bitCount(seed) ^ t) - Integer.rotateRight(y, shift));
            sorted[i] = Integer.rotateLeft(s, 8) - y ^ state;
        }
        // insertion sort: descending when the flag is set, ascending otherwise
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            java.util.function.BiPredicate<Integer, Integer> cmp = descending ? (a, b) -> a < b : (a, b) -> a > b;
            // The short-circuit && keeps sorted[-1] from being read once j drops below zero.
            while (j >= 0 && cmp.test(sorted[j], key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }

        return sorted;
    }

    /**
     * Produces one byte per input byte, up to 32, from salt and seed; each output depends on all
     * earlier bytes through s and y, and null gives an empty array.
     */
    public byte[] maskBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int s = 399634376;
        int y = reversed ^ 0x17d1efc8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is sign-extended in int arithmetic, so 0x80 enters as -128.
            byte b = input[i];
            int t = (y + x) * 527;
            // Two rounds, r = 1 then 0.
            for (int r = 2; r-- > 0; ) {
                // Groups as t + (x ^ b) - (((seed | s) ^ (s & 0x2a)) + rotateLeft(s, x & 0x1f)).
                t = t + (x ^ b) - (((seed | s) ^ s & 0x2a) + Integer.rotateLeft(s, x & 0x1f));
            }
            y = t - ((s ^ t) + (s - seed));
            s -= x - b;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 14) ^ x ^ y);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks in reading order, ending a chunk where a mixed
     * value has its low three bits clear; null gives an empty list.
     */
    public List<String> splitOnRotation(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634658;
        int y = reversed ^ 0x17d1f0e2;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int current = seed;
            int t = state + s * current;
            s = y * t + (t - y);
            int u = t ^ (s ^ current);
            // Groups as u - ((u | current) ^ (u & 0x2e9)).
            state = u - ((u | current) ^ u & 0x2e9);
            // Groups as (s << (state & 0x1f)) & 3; with a shift of 2 or more the low two bits are
            // zeros, e.g. a shift of 1 with odd s gives 2, case 2.
            switch (s << (state & 0x1f) & 3) {
                case 0 -> y += (state + y) * 253 + (state - s);
                case 1 -> y = (Integer.reverseBytes(current) ^ y) - (y & 0x344 ^ (y | s));
                case 2 -> s -= (current | state) ^ state & 0x170;
                default -> state ^= y + y;
            }
            for (int j = 0; j < 2; j++) {
                // Groups as (seed | y) ^ (y & 0x39), a value taken from seed and y only.
                state = (seed | y) ^ y & 0x39;
            }
            sb.append(c);
            // A boundary falls when the low three bits of rotateLeft(s, 21) ^ state ^ y are all
            // zero.
            if (((Integer.rotateLeft(s, 21) ^ state ^ y) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Maps each of the first 64 characters to a printable character. */
    public String encodeString(String text) {
        int bits = Integer.bitCount(seed);
        int s = 399635059;
        int y = bits ^ 0x17d1f273;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // doubled is 2y with wrapping, so it is negative when bit 30 of y differs from its
            // sign.
            int doubled = y + y;
            for (int r = 2; r-- > 0; ) {
                // y ^ y is zero, so this tests doubled > 0.
                if ((y ^ y) < doubled) {
                    s += y ^ c ^ ((doubled | s) ^ doubled & 0x398);
                } else {
                    s ^= seed + doubled - (s - doubled);
                }
            }
            y ^= Integer.lowestOneBit(seed) ^ doubled;
            for (int j = 0; j < 2; j++) {
                // The character's low five bits set the unsigned shift of s.
                int t = (y + s) * 491 + (s >>> (c & 0x1f));
                y = t + (t + s) * 825;
            }
            s = doubled - seed;
            // & 0x3f gives 0..63 and + 32 maps it into 32..95, space through underscore, so the
            // output has exactly n characters.
            out.append((char) (((Integer.rotateLeft(s, 29) ^ doubled ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a long whose high word is a mixed int and whose low word is s, after folding up to
     * 32 longs into the mixer state.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634851;
        int y = reversed ^ 0x17d1f1a3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XOR-folds the two halves, since >>> binds tighter than ^; e.g. v =
            // 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            int rounds = 2;
            // The body runs twice, with rounds equal to 2 then 1.
            do {
                y = seed * state;
                s -= (state + rounds) * 925;
            } while (--rounds > 0);
            int t = state + (state * y - (Integer.lowestOneBit(s) ^ s));
            int u = t + (Integer.bitCount(s) ^ t ^ y * folded);
            // u - u is zero, so this tests y >= 0.
            if (u - u <= y) {
                int rot = Integer.rotateRight(u, s & 0x1f);
                s = rot * rot - (rot + y);
            } else {
                u ^= (u << (seed & 0x1f)) - ((folded | s) ^ s & 0x14a);
            }
            state = u ^ s;
        }
        // Same packing as digestLongs: the cast int shifted into the high word, s zero-extended
        // into the low word.
        return (long) (Integer.rotateLeft(s, 3) - y ^ state) << 32 ^ s & 0xffffffffL;
    }

    /** Counts trimmed tokens, each tagged with a mix-derived hex suffix. */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s = 399635153;
        int y = reversed ^ 0x17d1f2d1;
        // At most 32 tokens are counted; null gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes as 0 and is keyed with an empty name.
            int v = tokens[i] == null ? 0 : tokens[i].hashCode();
            y -= Integer.bitCount(v) ^ state;
            state ^= y;
            int rounds = 2;
            do {
                state ^= state * v + (Integer.lowestOneBit(s) ^ s);
                y += s * s + (state ^ rounds);
            } while (--rounds > 0);
            int t = y ^ state;
            Integer.bitCount(v);
            for (int k = 0; k < 4; k++) {
                t -= y - seed ^ Integer.rotateRight(state, state & 0x1f);
            }
            s = t - state - (y - state);
            // The suffix is a value 0..31 in unpadded hex, one or two digits, appended directly
            // after the trimmed token.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 9) - y ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key adds 1 to its stored
            // count, starting from getOrDefault's 0.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /** Counts trimmed tokens, each tagged with a mix-derived hex suffix. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        // s is seeded from the bit-reversed seed; only s and state carry between tokens here.
        int s = Integer.reverse(state) ^ 0x17d1f324;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = state + (399635236 - v);
            // Every term wraps; the rotate distance comes from the low five bits of the token
            // hash.
            s = s + (Integer.rotateRight(s, v & 0x1f) + (t + s)) + (399635236 * t + (seed + 399635236));
            int u = t + (v + 399635236) * 207;
            // Four rounds, r = 3 down to 0.
            for (int r = 4; r-- > 0; ) {
                int current = seed;
                s += (0x17d1f324 ^ s) - (s + current);
                u -= (current + 399635236) * 943;
            }
            // Groups as u - (rotateRight(u, seed & 0x1f) ^ ((s | s) ^ (s & 0x8a))).
            state = u - (Integer.rotateRight(u, seed & 0x1f) ^ ((s | s) ^ s & 0x8a));
            // The suffix masks the mix to 0..31, so it is one or two hex digits; a null token
            // again contributes an empty name.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(399635236, 8) - s ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks in reading order, ending a chunk where bit 1 of a
     * mixed value is clear; null gives an empty list.
     */
    public List<String> splitOnBit(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399635208;
        int y = bits ^ 0x17d1f308;
        int n = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            s ^= (state ^ y) - (state + state);
            int t = state ^ y * y - (y + c) * 363;
            for (int k = 0; k < 4; k++) {
                // Signed test that changes as k grows; e.g. y = 9 takes the else branch for k =
                // 0..2 and the if branch at k = 3, since only the if branch changes y.
                if (y - k < 7) {
                    y ^= seed + s ^ (y ^ c);
                } else {
                    s += y - seed - (y ^ s);
                }
            }
            // y -= (y + y) * 387 wraps freely.
            y -= (y + y) * 387;
            // s + s is even, so its low bit is clear; e.g. s = 1 gives 2, case 2.
            switch (s + s & 3) {
                case 0 -> y = y & 0x345 ^ (y | c) ^ t + t;
                case 1 -> t ^= y - s;
                case 2 -> y = Integer.rotateLeft(t, y & 0x1f);
                case 3 -> y += Integer.rotateRight(s, t & 0x1f);
                default -> s -= y + s;
            }
            state = t + (s + c + (s + t));
            sb.append(c);
            // A boundary falls when bit 1 of (rotateLeft(s, 16) - y) ^ state is clear.
            if (((Integer.rotateLeft(s, 16) - y ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scans at most 32 elements and returns the last index whose mixed value equals target, or -1
     * when none does or the array is null.
     */
    public int findLastIndex(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int s = 399634427;
        int y = reversed ^ 0x17d1effb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y + (x << (y & 0x1f));
            int u = Integer.rotateLeft(x, v & 0x1f) - (s - x);
            Integer.reverseBytes(t);
            Integer.bitCount(x);
            for (int k = 0; k < 4; k++) {
                // x >> (x & 0x1f) is an arithmetic shift by x's own low five bits, applied four
                // times.
                x -= x >> (x & 0x1f);
            }
            s = ((x | t) ^ x & 0xb7) + u;
            x = (x + s) * 149 + x * x;
            y = t - ((Integer.lowestOneBit(v) ^ t) - (v ^ t));
            // A later match overwrites an earlier one, so the last matching index is returned.
            if ((Integer.rotateLeft(s, 2) + y ^ x) == target) lastIndex = idx;
        }
        return lastIndex;
    }

    /** Distributes weights derived from each character over 4 buckets. */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399635137;
        int y = reversed ^ 0x17d1f2c1;
        // Null text leaves all four counts at zero.
        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the capped text backwards.
            char c = text.charAt(n - 1 - i);
            int t = s + Integer.rotateLeft(s, y & 0x1f);
            // The body runs once with r = 0, so the test is t > state.
            for (int r = 1; r-- > 0; ) {
                if (t + r > state) {
                    y = Integer.rotateLeft(y, y & 0x1f);
                } else {
                    y ^= state >>> (state & 0x1f) ^ (Integer.reverseBytes(y) ^ t);
                }
            }
            s = t - (((state | state) ^ state & 0x7e) - (t + c));
            y = y + y * state ^ state + c + c * s;
            // Masking the sign bit keeps % 4 in 0..3, and each character adds a weight of 1 to 4.
            counts[((Integer.rotateLeft(s, 12) - y ^ state) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return counts;
    }

    /** Splits the first 64 characters, read backwards, into chunks. */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634952;
        int y = reversed ^ 0x17d1f208;
        // Null text gives an empty list; only the first 64 characters are chunked, read from the
        // end.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int current = seed;
            // When the low five bits of seed are zero the shift is zero and state ^ state clears
            // state to 0.
            state ^= state << (current & 0x1f);
            int t = y ^ state;
            int u = t - (Integer.reverse(current) ^ t);
            // Groups as (s ^ (state >>> 1)) - ((seed | u) ^ (u & 0x28f)).
            int w = (s ^ state >>> 1) - ((seed | u) ^ u & 0x28f);
            int shift = state & 0x1f;
            // Rotating w right and state left by the same distance spreads state's low bits into
            // s.
            s = Integer.rotateRight(w, shift) ^ Integer.rotateLeft(state, shift);
            y = u - (s >> (u & 0x1f));
            sb.append(c);
            // A boundary falls when bits 1 and 2 of (rotateLeft(s, 19) + y) ^ state are both
            // clear.
            if (((Integer.rotateLeft(s, 19) + y ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes value with seed through bit reversal and two branches that depend on the intermediate
     * values.
     */
    public int mixHash(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int s = 399634656;
        int y = reversed ^ 0x17d1f0e0;
        // The first branch runs unless the byte-reversed x equals y exactly.
        if ((Integer.reverseBytes(x) ^ y) != 0) {
            x += (x + 399634656) * 273;
        } else {
            s = 399634656 - (seed + y + reversed);
        }
        int t = s * x;
        int state = seed;
        int u = t ^ t * state - (t ^ x);
        int w = x ^ (u + u) * 777;
        // The product wraps, so this signed comparison can go either way regardless of the
        // operands' sizes.
        if ((w + u) * 985 > u) {
            y -= state * w - u * value;
            u ^= value + w - ((w | u) ^ w & 0x2ec);
        } else {
            w = u - value;
        }
        int z = w + (y + u) * 749;
        // ^ is associative, so the result is rotateLeft(u, 10) ^ z ^ y.
        return Integer.rotateLeft(u, 10) ^ z ^ y;
    }

    /**
     * Maps each of the first 32 elements to a mixed int, chaining state, y and s across positions;
     * null gives an empty array.
     */
    public int[] transformArray(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399634830;
        int y = bits ^ 0x17d1f18e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Groups as ((state & 0x17b) ^ (seed | state)) + (y + s) * 423, then XOR with s.
            int t = (state & 0x17b ^ (seed | state)) + (y + s) * 423 ^ s;
            state = Integer.rotateLeft(y * y, y & 0x1f);
            y += (state + state) * 793;
            for (int r = 4; r-- > 0; ) {
                // highestOneBit(r) ^ state differs from state exactly when highestOneBit(r) is
                // non-zero, so r = 3, 2, 1 take the first branch and r = 0 the second.
                if ((Integer.highestOneBit(r) ^ state) != state) {
                    // t -= t + t leaves -t.
                    t -= t + t;
                } else {
                    t += Integer.lowestOneBit(t) ^ t ^ (y + y) * 767;
                }
            }
            int shift = state & 0x1f;
            // Groups as t - (rotateLeft(y, shift) ^ (state << shift)).
            s = t - (Integer.rotateLeft(y, shift) ^ state << shift);
            out[i] = Integer.rotateLeft(s, 16) ^ state ^ y;
        }
        return out;
    }

    /**
     * Mixes an index with seed; shifts holds the two right-shift amounts applied to s.
     */
    public int mixIndex(int index) {
        int[] shifts = new int[2];
        shifts[0] = 0;
        int x = seed ^ index;
        int reversed = Integer.reverseBytes(x);
        int s = 399634805;
        int y = reversed ^ 0x17d1f175;
        int t = y + ((index + y) * 605 - Integer.rotateRight(y, y & 0x1f));
        int aux = t - seed * t;
        shifts[1] = x - aux;
        for (int k = 0; k < 2; k++) {
            // shifts[0] is zero, so the first pass adds to s unshifted; the added term groups as
            // (aux | aux) ^ (aux & 0x1ad).
            s = (s >> (shifts[k] & 0x1f)) + ((aux | aux) ^ aux & 0x1ad);
        }
        int z = x - ((aux >>> (seed & 0x1f)) - ((s | s) ^ s & 0x2ee));
        // ^ is associative, so the result is rotateLeft(s, 13) ^ z ^ aux.
        return Integer.rotateLeft(s, 13) ^ z ^ aux;
    }

    /** Produces up to 64 mixed values; non-positive counts give an empty list. */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int s = 399635062;
        int y = reversed ^ 0x17d1f276;
        List<Long> out = new ArrayList<>();
        // Counts above 64 are capped and counts of zero or below give an empty list; e.g. count =
        // -5 gives n = 0.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = s - (y + y + (Integer.lowestOneBit(s) ^ x));
            Integer.rotateLeft(t, t & 0x1f);
            int u = Integer.bitCount(x) ^ y;
            int w = u + ((u ^ i) - (u + u));
            int z;
            // The usual branch runs unless y - i equals x exactly.
            if (y - i != x) {
                z = y - (x + i) * 431;
                // w - w cancels, so x becomes 2x + w.
                x += w - w + (w + x);
            } else {
                z = y + ((Integer.reverse(y) ^ x) - (y << (y & 0x1f)));
            }
            y = z - ((seed ^ x) + Integer.rotateLeft(z, x & 0x1f));
            s = w - w;
            // Each entry packs a mixed int into the high word and s into the low word, then is
            // boxed as a Long.
            out.add((long) (Integer.rotateLeft(s, 14) - y ^ x) << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    /** Mixes the salt over the first 64 positions; the characters themselves are not used. */
    public int hashStringLength(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int s = 399635010;
        int y = reversed ^ 0x17d1f242;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int t = x - ((y | y) ^ y & 0x3c8);
            // Three passes compare t ^ s with k = 0, 1, 2; the match branch alters s, the other
            // alters y.
            for (int k = 0; k < 3; k++) {
                if ((t ^ s) != k) {
                    y ^= t * s;
                } else {
                    s ^= (t + y) * 741;
                }
            }
            x = t + (seed + s);
            // y ^= y * y, with the square wrapping.
            y ^= y * y;
        }
        // Groups as (rotateLeft(s, 24) - y) ^ x.
        return Integer.rotateLeft(s, 24) - y ^ x;
    }

    /**
     * Scans at most 32 elements and returns the last index whose mixed value equals target, or -1
     * when none does or data is null.
     */
    public int findMatchIndex(int[] data, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int s = 399635216;
        int y = reversed ^ 0x17d1f310;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = s - ((x + s) * 745 - (x - v));
            int u = y + (v ^ x);
            int state = seed;
            y = u + u * state;
            x -= Integer.reverseBytes(state) ^ y;
            s = t ^ (x * y ^ x * t);
            // The body runs once with r = 0, so the test is s != 11.
            for (int r = 1; r-- > 0; ) {
                if (s + r != 11) {
                    s += s - y;
                } else {
                    int current = seed;
                    y ^= (current | x) ^ x & 0x287 ^ ((y | current) ^ y & 0x21b);
                }
            }
            // A later match overwrites matchIndex, so the last matching index is returned.
            if ((Integer.rotateLeft(s, 31) ^ x ^ y) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Produces one byte per input byte, up to 32, from salt and seed; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int s = 399634337;
        int y = bits ^ 0x17d1efa1;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = s + (Integer.reverse(seed) ^ s);
            // highestOneBit(t) keeps only the top set bit of t.
            int u = x ^ Integer.highestOneBit(t);
            int w;
            // Signed comparison of a wrapped difference.
            if (u - y > y) {
                w = Integer.rotateRight(y, u & 0x1f) ^ (u + u) * 37;
                // The byte is sign-extended, but only its low five bits set the shift; e.g. 0xFF
                // (-1) gives 31.
                y = u >>> (v & 0x1f);
            } else {
                w = (t ^ Integer.bitCount(seed)) + y * u;
            }
            s = w - (u * u - (seed + y));
            // The byte's low five bits set the rotation, and the low two bits of the result pick
            // the new x.
            switch (Integer.rotateRight(y, v & 0x1f) & 3) {
                case 0 -> x = u + Integer.rotateRight(s, u & 0x1f);
                case 1 -> x = u - y * s;
                default -> x = u + ((Integer.highestOneBit(s) ^ y) - Integer.rotateRight(s, y & 0x1f));
            }
            // The cast keeps only the low 8 bits of (rotateLeft(s, 30) - y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(s, 30) - y ^ x);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks in reading order, ending a chunk where a mixed
     * value has its low three bits clear; null gives an empty list.
     */
    public List<String> splitOnTrace(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 399634925;
        int y = bits ^ 0x17d1f1ed;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 3;
            // The do-while body runs three times.
            do {
                // Groups as y ^ (((s | s) ^ (s & 0x261)) + ((y | state) ^ (y & 0x119))).
                int mixed = y ^ ((s | s) ^ s & 0x261) + ((y | state) ^ y & 0x119);
                y = mixed - (mixed + s ^ s - s);
            } while (--rounds > 0);
            int t = state - (Integer.bitCount(y) ^ state);
            int u = y ^ y - s;
            // Groups as t ^ ((u + u) - (Integer.reverse(c) ^ u)).
            state = t ^ u + u - (Integer.reverse(c) ^ u);
            // s is rotated by the character's low bits and by state's low bits, and both copies
            // are XORed in.
            s ^= Integer.rotateLeft(s, c & 0x1f) ^ Integer.rotateLeft(s, state & 0x1f);
            y = u + (u - s);
            sb.append(c);
            // A boundary falls when the low three bits of (rotateLeft(s, 19) - y) ^ state are all
            // zero.
            if (((Integer.rotateLeft(s, 19) - y ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Copies the map with each key prefixed and tagged with a mix-derived hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634745;
        int y = reversed ^ 0x17d1f139;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int[] shifts = {(seed | state) ^ state & 0x157, state - state};
            for (int j = 0; j < 2; j++) {
                s ^= Integer.rotateLeft(y, shifts[j] & 0x1f);
            }
            y -= (y + hash) * 181;
            int current = seed;
            int t;
            // Signed comparison of a wrapped difference.
            if (state - current < s) {
                t = state ^ (state + s) * 341;
                s += t * s - (current + y);
            } else {
                t = state + (s - current);
            }
            s -= t * t ^ Integer.rotateLeft(y, s & 0x1f);
            state = t ^ Integer.rotateRight(t, hash & 0x1f);
            // toHexString prints the unsigned 32-bit pattern without padding, one to eight digits;
            // entries follow the source map's iteration order, and a later entry producing the
            // same key replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s, 4) + y ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the end, into chunks wherever bit 0 of a mixed value
     * is clear; null gives an empty list.
     */
    public List<String> splitByParity(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s = 399635019;
        int y = reversed ^ 0x17d1f24b;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int t = 0; t < 4; t++) {
                // s ^ s is zero, so this tests y < 0; y does not change inside this loop, so all
                // four passes take the same branch.
                if ((s ^ s) > y) {
                    state = (state + y) * 279 ^ s + c;
                } else {
                    s -= s >>> (seed & 0x1f);
                }
            }
            int current = seed;
            // Both products wrap; current is a fresh read of seed.
            s = s * s - y * current;
            state += (current + state) * 229 ^ s >>> (y & 0x1f);
            sb.append(c);
            // Testing a single bit ends a chunk after any character whose mixed value is even.
            if (((Integer.rotateLeft(s, 13) ^ state ^ y) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes left, right and seed, takes the greatest common divisor of two adjusted magnitudes,
     * and XORs it with a mixed int.
     */
    public long foldGcd(int left, int right) {
        int x = left ^ right ^ seed;
        int bits = Integer.bitCount(x);
        int s = 399634704;
        int y = bits ^ 0x17d1f110;
        int t = y - ((Integer.highestOneBit(seed) ^ 0x17d1f110) - (399634704 + y) * 807);
        int u = t - Integer.rotateLeft(399634704, t & 0x1f) ^ seed;
        // Signed comparison of a wrapped product against left.
        if ((x + u) * 969 <= left) {
            int w = x ^ 399634704 * left;
            x = w ^ u + left - (u << (w & 0x1f));
        } else {
            s = 399634704 + (Integer.reverseBytes(x) ^ 0x17d1f110);
        }
        // Long arithmetic keeps abs(Integer.MIN_VALUE) positive, and the added (x & 0xff) + 1
        // makes first at least 1.
        long first = Math.abs((long) left) + (x & 0xff) + 1L;
        // second is likewise at least 1, so the loop below runs and first ends at least 1.
        long second = Math.abs((long) right) + (s & 0xff) + 1L;
        // Euclid's algorithm: first ends as the greatest common divisor
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Groups as first ^ (x ^ (rotateLeft(s, 29) + u)); the int is sign-extended to long before
        // the XOR.
        return first ^ (x ^ Integer.rotateLeft(s, 29) + u);
    }

    /**
     * Returns a long whose high word is a mixed int and whose low word is s, after folding up to
     * 32 longs into the state.
     */
    public long digestLongArray(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s = 399634600;
        int y = reversed ^ 0x17d1f0a8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XOR-folds the high and low halves of the element into one int.
            int folded = (int) (v ^ v >>> 32);
            // Shifts state left by its own low five bits.
            int t = state << (state & 0x1f);
            Integer.reverseBytes(folded);
            int shift = t & 0x1f;
            for (int k = 0; k < 4; k++) {
                // state is taken from y rotated by the low five bits of t.
                state = Integer.rotateLeft(y, shift);
            }
            for (int k = 0; k < 4; k++) {
                // Per k: when (y + k) * 899 wraps to 30 or less, t drops by state * state + (y ^
                // folded), otherwise by state - k.
                t -= (y + k) * 899 <= 30 ? state * state + (y ^ folded) : state - k;
            }
            y -= state + t ^ y * state;
            s = ((folded | t) ^ t & 0x2be) + (y + state) * 611 ^ t;
        }
        // Same packing as the other digests: mixed int in the high word, s zero-extended into the
        // low word.
        return (long) (Integer.rotateLeft(s, 21) ^ state ^ y) << 32 ^ s & 0xffffffffL;
    }

    /** Produces one printable character per input position; the characters themselves are not used. */
    public String transformString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634588;
        int y = reversed ^ 0x17d1f09c;
        int n = (input == null) ? 0 : Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int e = 0; e < 2; e++) {
                // Two passes, each adding s rotated by seed's low five bits.
                s += Integer.rotateLeft(s, seed & 0x1f);
            }
            // (y | y) is y, so t = y ^ (y ^ (y & 0x116)), which reduces to y & 0x116.
            int t = y ^ ((y | y) ^ y & 0x116);
            // Signed comparison; when it holds, s gains (s | s) ^ (s & 0x34e).
            if ((Integer.bitCount(seed) ^ s) < state) {
                s += (s | s) ^ s & 0x34e;
            }
            state -= Integer.rotateLeft(s, t & 0x1f) - ((s | s) ^ s & 0x3bf);
            y = t ^ ((state | t) ^ state & 0x338);
            // & 0x3f gives 0..63 and + 32 maps it into 32..95, so each position yields one
            // character from space to underscore.
            out.append((char) (((Integer.rotateLeft(s, 28) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes value with seed through one branch on the byte-reversed x and a four-way switch.
     */
    public int mixValueTwo(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int s = 399634451;
        int y = bits ^ 0x17d1f013;
        // Signed comparison; the else branch replaces x with a rotation of the constant by x's low
        // five bits.
        if ((Integer.reverseBytes(x) ^ y) > 399634451) {
            s = 0x17d1f013 ^ (seed ^ x);
            y ^= x << (s & 0x1f);
        } else {
            x = Integer.rotateLeft(399634451, x & 0x1f);
        }
        int t = x + s * value;
        int shift = t & 0x1f;
        // Groups as s ^ ((y << shift) - (highestOneBit(seed) ^ y)).
        int u = s ^ (y << shift) - (Integer.highestOneBit(seed) ^ y);
        // The low two bits of bitCount(value) ^ t select which of t, u or y is updated.
        switch ((Integer.bitCount(value) ^ t) & 3) {
            case 0 -> y -= Integer.rotateRight(t, u & 0x1f) ^ (y + t) * 803;
            case 1 -> u += ((t | u) ^ t & 0x247) + (seed ^ u);
            case 2 -> u ^= Integer.rotateRight(u, shift) - (u >>> (y & 0x1f));
            default -> t = (t ^ Integer.highestOneBit(y)) - (y ^ u);
        }
        int w = u + (t << (y & 0x1f));
        // Groups as (w << (value & 0x1f)) ^ y ^ (t ^ rotateLeft(w, 14)).
        return w << (value & 0x1f) ^ y ^ (t ^ Integer.rotateLeft(w, 14));
    }

    /**
     * Mixes the first 32 positions into values, then selection-sorts them in the requested
     * direction; null gives an empty array.
     */
    public int[] sortIntsSelected(int[] input, boolean descending) {
        int state = seed;
        int s = Integer.reverse(state) ^ 0x17d1f337;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = s * v;
            for (int k = 0; k < 2; k++) {
                // Groups as rotateLeft(state, 23) + ((0x17d1f337 | state) ^ 0x322).
                t ^= Integer.rotateLeft(state, 23) + ((0x17d1f337 | state) ^ 0x322);
            }
            int u = t - (v * t - state * state);
            s = u - (u << (state & 0x1f));
            sorted[i] = Integer.rotateLeft(399635255, 20) ^ state ^ s;
        }
        // selection sort: descending when the flag is set, ascending otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest equal value as best; e.g. ascending [3, 1,
                // 2] picks index 1 and swaps to [1, 3, 2], then picks index 2, giving [1, 2, 3].
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            // Swapping when best equals i leaves the array unchanged.
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /** Returns running sums of a mixed value, one per input element. */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399634900;
        int y = reversed ^ 0x17d1f1d4;
        // Null input gives an empty array; at most 32 running sums are produced.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // s >> (state & 0x1f) is arithmetic, so a negative s adds a negative amount.
            s += s >> (state & 0x1f);
            int t = y - (state * state ^ ((y | state) ^ y & 0x33e));
            // Groups as (state << (t & 0x1f)) & 3; with a shift of 2 or more the low two bits are
            // zeros, so case 0 runs.
            switch (state << (t & 0x1f) & 3) {
                case 0 -> t += ((state | state) ^ state & 0x3b3) + (s ^ s);
                case 1 -> t -= s * s - (Integer.highestOneBit(v) ^ s);
                case 2 -> t += s << (s & 0x1f);
                // Only this case feeds the element v into state; cases 0 and 1 change t instead.
                case 3 -> state ^= (v + state) * 341 - (seed + state);
                default -> s ^= t << (s & 0x1f);
            }
            y = t + (state ^ s);
            // The addend packs a mixed int into the high word and s into the low word; acc wraps
            // silently on overflow.
            acc += (long) (Integer.rotateLeft(s, 5) - y ^ state) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the salt and the first 64 characters into one int; null or empty text gives a value
     * from salt and seed alone.
     */
    public int hashStringSeed(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int s = 399635250;
        int y = reversed ^ 0x17d1f332;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Groups as y - (rotateLeft(s, x & 0x1f) ^ (s - seed)).
            int t = y - (Integer.rotateLeft(s, x & 0x1f) ^ s - seed);
            y = t + t * s - (x - s);
            // Signed comparison of a wrapped product against x.
            if ((y + y) * 431 > x) {
                // reverseBytes moves the char's bits into the top two bytes before the XOR.
                s ^= (Integer.reverseBytes(c) ^ s) - (y >> (c & 0x1f));
                y ^= ((x | x) ^ x & 0x3de) + (s - seed);
            } else {
                s += Integer.rotateLeft(y, c & 0x1f) - (seed + y) * 589;
            }
            int rounds = 2;
            // The do-while body runs twice, feeding y and c into s each time.
            do {
                int u = s + ((y ^ c) + (y + y) * 799);
                s = (u ^ y) + (seed ^ u);
            } while (--rounds > 0);
        }
        // Groups as (rotateLeft(s, 9) - y) ^ x.
        return Integer.rotateLeft(s, 9) - y ^ x;
    }

    public int mixShifted(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x17d1f061;
        // Groups as x ^ (x << (seed & 0x1f)); when seed's low five bits are zero this gives 0.
        int t = x ^ x << (seed & 0x1f);
        // Groups as t - (((t | 1) ^ (t & 0x3a)) + (0x17d1f061 ^ highestOneBit(t))).
        int u = t - (((t | 1) ^ t & 0x3a) + (0x17d1f061 ^ Integer.highestOneBit(t)));
        Integer.lowestOneBit(value);
        Integer.bitCount(seed);
        // Groups as (y | value) ^ (y & 0x363).
        int w = (y | value) ^ y & 0x363;
        int z = y ^ (Integer.reverseBytes(u) ^ w ^ w * y);
        int k = (w + seed) * 199;
        for (int r = 4; r-- > 0; ) {
            u -= seed + u;
            // (z | z) is z, so each pass computes (z & 0x354) ^ z, which clears the bits of 0x354
            // in z.
            z = z & 0x354 ^ (z | z);
        }
        // Groups as u ^ (rotateLeft(k, 19) - (value ^ z)).
        return u ^ Integer.rotateLeft(k, 19) - (value ^ z);
    }

    /** Copies the map with each key prefixed and tagged with a mix-derived hex suffix. */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s = 399635234;
        int y = reversed ^ 0x17d1f322;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes the text "null" and is hashed as such.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rot = Integer.rotateLeft(y, s & 0x1f);
            int t = Integer.rotateLeft(y, state & 0x1f) ^ rot;
            int u = y ^ (Integer.reverseBytes(t) ^ y) + (s + s) * 305;
            int rounds = 2;
            do {
                // 863 is odd, so exactly one value of t + s modulo 2^32 makes this product equal
                // 31.
                if ((t + s) * 863 == 31) {
                    t ^= (s ^ u) + (Integer.reverse(t) ^ s);
                } else {
                    s += s * t - (seed + u);
                }
            } while (--rounds > 0);
            y = u - (hash ^ s);
            // t ^ (y ^ t) cancels t, so w equals the new y.
            int w = t ^ (y ^ t);
            // state becomes 2w + s, with wrapping.
            state = w + (w + s);
            // The key is prefix, original key and an unpadded hex suffix; a later entry giving the
            // same key replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s, 6) + y ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
