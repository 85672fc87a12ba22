/*
 * Provides a set of seed-keyed mixing routines that turn ints, bytes, longs, doubles, strings,
 * arrays, a matrix and string maps into scrambled ints and longs, derived arrays, printable
 * strings, bucket counts, groupings and chunk lists. Each method starts its own local working
 * variables from the seed field and fixed constants, walks its input in a fixed order and folds
 * each element into that running state before emitting an output element or a final packed value.
 * The only shared state is seed: every method reads it and none writes it, so assigning seed
 * changes all later results, but no call order is required. Null inputs act as empty, array
 * arguments are only read, and inputs are cut to 32 elements, 64 characters or 16 by 16 matrix
 * cells.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash105.Hasher;

/**
 * Holds no per-call state: every method works on locals, so calls with the same seed and arguments
 * repeat their results, apart from mixWithRandom, which also depends on Hasher.scrambleInt.
 */
public final class MixHasher2 {

    /**
     * Starting value for the working state of every method; it is public and mutable, so a caller
     * that assigns it changes the output of every later call on this instance.
     */
    public int seed = 841188;

    public final long salt = 741442619L;

    /**
     * Derives up to 32 output bytes from src and key, one per input byte, each coming from the low
     * 8 bits of a value built from that byte and state carried over from earlier bytes.
     */
    public byte[] mixBytes(byte[] src, int key) {
        // Folding key into seed here lets the same instance give different streams for different
        // keys; keyed keeps evolving per byte, so each output byte depends on all earlier bytes.
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int alpha = 741443126;
        int acc = bitCount ^ 0x2c318636;
        // A null src yields an empty array, and only the first 32 bytes are used, so out.length is
        // min(src.length, 32).
        int count = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is signed, so a value such as 0xF0 enters the arithmetic as -16 rather than
            // 240.
            byte b = src[i];
            int rounds = 4;
            do {
                if (Integer.rotateRight(acc, seed & 0x1f) < 18) {
                    acc += (alpha ^ alpha) - alpha * b;
                } else {
                    acc -= (alpha + acc) * 391 + (alpha >>> (alpha & 0x1f));
                }
            } while (--rounds > 0);
            int mix = (acc ^ alpha) - (keyed + keyed) ^ alpha;
            acc = (keyed + mix) * 145;
            int[] mixes = new int[]{
                seed ^ keyed,
                keyed + b,
                b * keyed
            };
            for (int m = 0; m < 3; m++) {
                mix += mixes[m] * acc ^ keyed + acc;
            }
            keyed ^= mix ^ mix ^ keyed * keyed;
            alpha = mix + (((acc | keyed) ^ acc & 0x168) - (acc - mix));
            // The cast keeps only the low 8 bits; for example a mixed value of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(alpha, 8) + acc ^ keyed);
        }
        return out;
    }

    /**
     * Builds up to 32 ints from the running state and returns them sorted; src is only used for
     * its length and is never changed.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443384;
        int beta = bitCount ^ 0x2c318738;
        // A null src gives an empty result; the output length is min(src.length, 32).
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            Integer.reverse(src[i]);
            Integer.bitCount(state);
            for (int r = 0; r < 4; r++) {
                beta = (alpha ^ state) - (alpha - alpha);
            }
            int t = alpha - (beta + alpha ^ state - state);
            int u = beta ^ (beta + beta) * 45;
            alpha = t - (t - u ^ (seed + state) * 597);
            beta = (u ^ alpha) + (state ^ u);
            // The value stored depends on state carried from all earlier iterations, so the order
            // of iteration affects the result.
            out[i] = Integer.rotateLeft(alpha, 20) ^ state ^ beta;
        }
        // selection sort; descending puts the largest value first
        for (int j = 0; j < count; j++) {
            int best = j;
            for (int k = j + 1; k < count; k++) {
                if (descending) {
                    if (out[k] > out[best]) best = k;
                } else {
                    if (out[k] < out[best]) best = k;
                }
            }
            // Swapping when best equals j is harmless and keeps the loop free of a special case.
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Distributes weights for up to 64 characters of s into 15 buckets and returns the totals;
     * each character adds 1 to 4 to exactly one bucket, so the sum of all buckets lies between
     * length and 4 * length.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443526;
        int beta = bitCount ^ 0x2c3187c6;
        // A null string counts as empty, which returns fifteen zeros.
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < length; idx++) {
            char c = s.charAt(idx);
            int current = seed;
            beta ^= ((state | current) ^ state & 0x1c2) - Integer.rotateRight(state, current & 0x1f);
            state += Integer.rotateRight(beta, state & 0x1f) - ((beta | alpha) ^ beta & 0x340);
            int gamma = alpha - (alpha ^ beta);
            Integer.rotateRight(beta, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state += beta >>> (gamma & 0x1f);
            }
            if (((gamma | beta) ^ gamma & 0x202) > gamma) {
                Integer.highestOneBit(beta);
            } else {
                beta ^= state * state;
            }
            // The character enters the state here through both a shift amount taken from its low 5
            // bits and a subtraction, so neighbouring characters move the state differently.
            alpha = beta >> (c & 0x1f) ^ state * beta - (c ^ state);
            // Masking with 0x7fffffff clears the sign bit so % 15 can never give a negative index;
            // for example a mixed value of -1 becomes 2147483647, whose remainder is 7.
            int bucket = ((Integer.rotateLeft(alpha, 23) ^ state ^ beta) & 0x7fffffff) % 15;
            // The weight (beta & 3) + 1 is always in 1..4, so a bucket grows by at least one per
            // character it receives.
            buckets[bucket] += (beta & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints into a long by adjusting both arguments, taking their greatest common
     * divisor with Euclid's algorithm and folding that divisor into the mixing state.
     */
    public long pairHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int beta = Integer.reverseBytes(mixed) ^ 0x2c31847b;
        int gamma = mixed ^ (Integer.reverseBytes(741442683) ^ mixed) - (741442683 - first);
        int delta = gamma - ((gamma + 741442683) * 711 - (Integer.reverseBytes(seed) ^ gamma));
        int acc = 0x2c31847b ^ Integer.rotateLeft(beta, delta & 0x1f) + ((0x2c31847b | first) ^ 0x4a);
        int sum = acc + first;
        int mix = beta + ((delta + first) * 985 - sum * 415);
        int branch = (delta ^ delta) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc ^= (Integer.reverse(first) ^ acc) - sum * 33;
                } else {
                    acc -= mix + first + (seed + mix) * 651;
                }
            }
        } else {
            acc += mix ^ first;
        }
        // The unsigned shift by mix & 0x1f keeps shifted non-negative unless the shift count is
        // zero.
        int shifted = mix >>> (mix & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // staying negative, and adding 1 plus a byte of state makes d1 and d2 at least 1, so the
        // gcd loop starts with two positive values.
        long d1 = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long d2 = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Each step replaces the pair (d1, d2) with (d2, d1 % d2) until the second value
            // reaches zero; prev then holds the gcd, for example starting from 13 and 19 the pairs
            // go (19, 13), (13, 6), (6, 1), (1, 0) and prev is 1.
            long prev = d1;
            d1 = d2;
            if (d1 == 0L) {
                return prev ^ (shifted ^ Integer.rotateLeft(acc, 21) - mix);
            }
            // The remainder is always smaller than d1, so the values strictly shrink and the loop
            // ends.
            d2 = prev % d1;
        }
    }

    /**
     * Turns up to 64 characters of s into a same-length string of printable characters, visiting
     * the input from last character to first.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741442804;
        int beta = reverse ^ 0x2c3184f4;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Reading from index length - 1 downwards means the first output character depends on
            // the last input character.
            char ch = s.charAt((length - 1) - idx);
            for (int k2 = 3; k2 > 0; k2--) {
                beta = beta - alpha + (state + ch);
                state += Integer.rotateLeft(state, (k2 - 1) & 0x1f) ^ beta + state;
            }
            int gamma = alpha ^ alpha * state;
            // Integer.reverseBytes moves the char's low byte into the top 8 bits of the int, so
            // even small characters affect high bits of state.
            state -= (state + ch) * 233 + (Integer.reverseBytes(ch) ^ state);
            int m = 4;
            do {
                if (((beta | gamma) ^ beta & 0x351) == state) {
                    state = beta - beta;
                } else {
                    state += (state | m) ^ state & 0x367;
                }
            } while (--m > 0);
            alpha = gamma - (beta >>> (gamma & 0x1f));
            beta ^= (state + alpha) * 363 + (Integer.lowestOneBit(seed) ^ alpha);
            // Masking to 6 bits and adding 32 keeps every output character in the ASCII range
            // 32..95, from space to underscore; for example a masked value of 33 gives 'A'.
            char result = (char) (((Integer.rotateLeft(alpha, 27) - beta ^ state) & 0x3f) + 32);
            sb.append(result);
        }
        return sb.toString();
    }

    /**
     * Folds the cells of a matrix, at most 16 rows and 16 columns per row, into one long whose
     * high word comes from all three state words and whose low word is alpha.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741442875;
        int beta = bitCount ^ 0x2c31853b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped rather than failing, and each row is cut to its own length, so
            // ragged matrices are accepted.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are visited from right to left within each row, so reordering a row
                    // changes the hash.
                    int val = matrix[r][(cols - 1) - c];
                    int t = beta + alpha ^ alpha ^ val;
                    beta += (Integer.reverseBytes(t) ^ beta) - (Integer.bitCount(t) ^ beta);
                    int k = 4;
                    do {
                        int u = state - (t - t);
                        state = u - (u - t - Integer.rotateRight(u, k & 0x1f));
                    } while (--k > 0);
                    alpha = t & 0x339 ^ (seed | t);
                }
            }
        }
        // The & 0xffffffffL zero-extends alpha, so a negative alpha such as -1 contributes
        // 0x00000000FFFFFFFF and does not flip the high 32 bits set by the shifted part.
        return (long) (Integer.rotateLeft(alpha, 1) ^ state ^ beta) << 32 ^ alpha & 0xffffffffL;
    }

    /**
     * Like countCharBuckets but with 13 buckets: each of up to 64 characters adds a weight of 1 to
     * 4 to one bucket chosen from the mixed state.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443325;
        int beta = bitCount ^ 0x2c3186fd;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int idx = 0; idx < length; idx++) {
            char c = s.charAt(idx);
            // Multiplying before masking spreads the state into the low two bits, so all four
            // switch cases can be reached.
            int branch = (state + beta) * 599 & 3;
            switch (branch) {
                case 0:
                    beta ^= (alpha + state) * 287;
                    break;
                case 1:
                    state += (seed | alpha) ^ alpha & 0x154;
                    break;
                case 2:
                    beta ^= state >> (alpha & 0x1f) ^ beta - beta;
                    break;
                case 3:
                    beta -= state + alpha + (alpha - alpha);
                    break;
                default:
                    state += state >> (state & 0x1f);
                    break;
            }
            // The character only enters through the rotation distance c & 0x1f, so characters
            // whose codes differ by a multiple of 32 rotate state by the same amount.
            int t = alpha - Integer.rotateLeft(state, c & 0x1f);
            alpha = t + (t >> (state & 0x1f));
            beta ^= (beta | alpha) ^ beta & 0x39d;
            // Clearing the sign bit before % 13 keeps the index in 0..12.
            int bucket = ((Integer.rotateLeft(alpha, 22) ^ state ^ beta) & 0x7fffffff) % 13;
            hist[bucket] += (beta & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one int per input element, up to 32, each depending on the element and on the state
     * left by all earlier elements.
     */
    public int[] mixInts(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741443563;
        int beta = reverse ^ 0x2c3187eb;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = src[i];
            state = state * alpha - (state ^ Integer.reverseBytes(seed));
            int t = Integer.rotateLeft(beta, alpha & 0x1f) + (val + beta);
            for (int r = 2; r > 0; r--) {
                state = beta + beta - (state ^ Integer.bitCount(t));
                beta += Integer.lowestOneBit(seed) ^ state;
            }
            int u = beta ^ ((t + t) * 435 ^ Integer.rotateRight(state, beta & 0x1f));
            beta = u ^ (u ^ state);
            alpha = t - (Integer.reverse(beta) ^ beta);
            // Combining a rotated alpha with state and beta gives each output a dependence on all
            // three working words.
            out[i] = Integer.rotateLeft(alpha, 24) ^ state ^ beta;
        }
        return out;
    }

    /**
     * Maps up to 64 characters of s to a same-length string of ASCII characters in 32..95, each
     * depending on the current character and all earlier ones.
     */
    public String mixString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443147;
        int beta = bitCount ^ 0x2c31864b;
        if (s == null) s = "";
        int capped = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < capped; idx++) {
            char ch = s.charAt(idx);
            int t = beta ^ state * ch;
            for (int k = 1; k > 0; k--) {
                alpha -= state + t;
                state -= alpha - alpha;
            }
            int current = seed;
            // The low two bits of the mixed value pick one of four updates; the default case
            // handles the value 3.
            switch (((t | current) ^ t & 0x87) & 3) {
                case 0:
                    state -= t >>> (current & 0x1f) ^ state >>> (state & 0x1f);
                    break;
                case 1:
                    alpha += ((alpha | t) ^ alpha & 4) + (Integer.bitCount(ch) ^ state);
                    break;
                case 2:
                    t = state >> (current & 0x1f);
                    break;
                default:
                    state -= Integer.reverseBytes(state) ^ alpha;
                    break;
            }
            alpha += (state + ch) * 613;
            state = (alpha | alpha) ^ alpha & 0x2cf;
            beta = (t ^ t + t - (alpha + state)) + ch ^ Integer.rotateLeft(state, ch & 0x1f);
            // Six bits plus 32 gives a code in 32..95, so the cast to char always produces a
            // printable ASCII character.
            int code = ((Integer.rotateLeft(alpha, 9) ^ state ^ beta) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Produces up to 32 ints, each from its element and the state threaded through earlier
     * elements; beta is set once from seed and stays fixed through the loop.
     */
    public int[] mixIntsSeeded(int[] src) {
        int state = seed;
        int beta = Integer.reverseBytes(state) ^ 0x2c3186fd;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = src[i];
            // Integer.reverse mirrors the bit order of val, so its low bits reach the high end of
            // t as well as entering directly through the subtraction.
            int t = (state + (Integer.reverse(val) ^ 0x2c3186fd) ^ 1) + (741443325 - val);
            state = t ^ (741443325 + t) * 941;
            for (int j = 0; j < 3; j++) {
                if (state * 741443325 == state) {
                    state = Integer.rotateRight(741443325, state & 0x1f) - state * beta;
                } else {
                    state ^= (seed + state) * 65;
                }
            }
            // With beta and the constant rotation fixed, the per-element difference in output
            // comes only from state.
            out[i] = Integer.rotateLeft(741443325, 20) ^ state ^ beta;
        }
        return out;
    }

    /**
     * Returns a string of printable ASCII characters in 32..95 whose length equals min(s.length(),
     * 64); each character is drawn from state that evolves once per position.
     */
    public String encodeChars(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int capped = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int alpha = 741443195;
        for (int idx = 0; idx < capped; idx++) {
            s.charAt(idx);
            int t = state ^ (alpha * state ^ (Integer.reverse(state) ^ alpha));
            int u = (alpha | alpha) ^ alpha & 0x5f;
            for (int k = 0; k < 2; k++) {
                alpha = alpha - (t ^ u ^ t * alpha) + (t + k + (u ^ k));
            }
            int w = t + Integer.rotateLeft(t, seed & 0x1f);
            alpha -= w * alpha + (alpha - w);
            state = (u + u) * 227 - (w + u) * 937;
            // The six-bit mask plus 32 bounds each output character to space through underscore.
            char result = (char) (((u ^ (Integer.rotateLeft(alpha, 19) ^ state)) & 0x3f) + 32);
            sb.append(result);
        }
        return sb.toString();
    }

    /**
     * Produces up to 32 longs where out[i] is the running sum of a packed value computed for
     * elements 0..i; the sum wraps on overflow.
     */
    public long[] mixToLongs(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443502;
        int beta = bitCount ^ 0x2c3187ae;
        int count = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = in[i];
            // The comparison is signed, so the branch depends on the sign as well as the size of
            // beta ^ state.
            if ((beta ^ state) <= alpha) {
                state -= (beta + val) * 187 + (alpha - val);
                Integer.rotateRight(beta, alpha & 0x1f);
            } else {
                beta ^= alpha + alpha;
            }
            alpha = seed + beta;
            state -= (beta ^ val) + ((val | state) ^ state & 0x356);
            // Each packed value has its high word from the mixed state and its low word from alpha
            // zero-extended by the mask, and is added to acc before storing, so out[i] minus
            // out[i-1] gives element i's packed value.
            acc += (long) (Integer.rotateLeft(alpha, 20) ^ state ^ beta) << 32 ^ alpha & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a single int by first passing it through Hasher.scrambleInt and then folding the
     * result with seed through a fixed chain of rotations, shifts and masks.
     */
    public int mixWithRandom(int val) {
        // A fresh Hasher is created on each call, so no Hasher state is kept on this instance
        // between calls.
        int scrambled = new Hasher().scrambleInt(val);
        int mixed = seed ^ scrambled;
        int beta = 0x2c318611 ^ Integer.reverse(mixed);
        int gamma = beta + ((mixed + scrambled) * 931 + ((mixed | beta) ^ mixed & 0x3db));
        int delta = mixed - Integer.rotateLeft(mixed, scrambled & 0x1f);
        int eps = (gamma >>> (gamma & 0x1f)) - (delta + gamma);
        int zeta = (gamma ^ Integer.bitCount(0)) - (((eps | delta) ^ eps & 0x141) + ((eps | eps) ^ eps & 0x30));
        return Integer.rotateLeft(eps, 14) + zeta ^ delta;
    }

    /**
     * Groups up to 32 ints into buckets 0..12 chosen from the mixed state, storing each value
     * XORed with the current beta rather than the value itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443593;
        int beta = bitCount ^ 0x2c318809;
        int count = src == null ? 0 : Math.min(src.length, 32);
        // TreeMap returns the bucket keys in ascending numeric order regardless of which bucket
        // was filled first.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are visited from last to first, so each bucket's list holds its values in
            // reverse of their src order.
            int val = src[(count - 1) - idx];
            int t = alpha + (beta - alpha ^ (alpha ^ beta));
            beta += Integer.reverseBytes(seed) ^ beta ^ t - val;
            switch ((beta ^ state) & 3) {
                case 0:
                    t -= state - state;
                    break;
                case 1:
                    state -= beta >> (beta & 0x1f);
                    break;
                case 2:
                    t ^= seed + t;
                    break;
                case 3:
                    t += Integer.rotateLeft(beta, beta & 0x1f) + (beta + t);
                    break;
                default:
                    beta = (state + state) * 407 - Integer.rotateLeft(state, seed & 0x1f);
                    break;
            }
            alpha = t + (beta - val);
            for (int r = 2; r > 0; r--) {
                alpha = (alpha ^ (Integer.reverse(alpha) ^ alpha ^ beta << (seed & 0x1f))) + beta
                        - (Integer.bitCount(beta) ^ state);
            }
            // Masking the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(alpha, 21) - beta ^ state) & 0x7fffffff) % 13;
            List<Integer> lst = map.get(bucket);
            // A bucket's list is created on its first value, so only buckets that receive a value
            // appear as keys.
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(val ^ beta);
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mixed state; the factor is a multiplier
     * in 1..128 divided by |beta| + 1, so it is always positive and the sign of each input is
     * kept.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443339;
        int beta = bitCount ^ 0x2c31870b;
        int count = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so the high word
            // holding sign and exponent does not enter this value.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = (alpha | state) ^ state & 0xfe ^ Integer.rotateRight(state, seed & 0x1f);
            int u = t + (state * state - (t + beta) * 857);
            if ((state ^ beta) <= state) {
                alpha = u + Integer.rotateRight(state, seed & 0x1f) - (beta - beta);
            } else {
                alpha = seed + u - (u << (beta & 0x1f));
            }
            beta ^= beta + beta;
            state -= (state + beta) * 631;
            int j = 2;
            do {
                alpha -= Integer.reverse(bits) ^ beta;
                beta ^= Integer.rotateRight(beta, state & 0x1f) - (alpha - alpha);
            } while (--j > 0);
            // Because the multiplier and divisor are both at least 1 and positive, zero stays
            // zero, NaN stays NaN and an infinity keeps its sign; converting beta to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = src[i] * (((Integer.rotateLeft(alpha, 9) ^ state ^ beta) & 0x7f) + 1.0)
                    / (Math.abs((double) beta) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 ints, one per element, from its value, its bit count and state threaded
     * through earlier elements.
     */
    public int[] transformInts(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int alpha = 741443077;
        int beta = reverseBytes ^ 0x2c318605;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = src[i];
            alpha += state + alpha;
            // The left shift by alpha's own low 5 bits can push bits out and change the sign, so
            // the comparison is signed and bit-pattern dependent.
            if (alpha << (alpha & 0x1f) >= state) {
                state += state ^ val;
            } else {
                alpha -= Integer.rotateLeft(alpha, seed & 0x1f) - ((seed | beta) ^ beta & 0x2b1);
            }
            int t = beta + (beta - beta);
            state -= t * state;
            int mix = (t ^ t) - (Integer.lowestOneBit(alpha) ^ alpha);
            for (int j = 0; j < 2; j++) {
                alpha -= state * state;
            }
            // Integer.bitCount(val) adds the number of set bits, for example 3 for val = 7,
            // alongside the direct use of val.
            beta = mix ^ Integer.bitCount(val) ^ (val + alpha) * 43;
            out[i] = Integer.rotateLeft(alpha, 3) - beta ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s under key into one int, reading the characters from last to
     * first; a null or empty string returns a value computed only from the starting state.
     */
    public int hashStringSeeded(String s, int key) {
        // XORing key with seed makes the same string hash differently per key and per seed.
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int alpha = 741442841;
        int beta = bitCount ^ 0x2c318519;
        if (s == null) s = "";
        int capped = Math.min(s.length(), 64);
        for (int idx = 0; idx < capped; idx++) {
            char ch = s.charAt((capped - 1) - idx);
            for (int k = 0; k < 4; k++) {
                alpha -= beta + keyed;
            }
            int t = (alpha ^ seed) - (keyed ^ keyed);
            int u = beta ^ Integer.rotateLeft(t, t & 0x1f);
            int w = t ^ ((keyed | keyed) ^ keyed & 0x120);
            alpha = w + (((ch | u) ^ u & 0x396) + u * w);
            beta = u ^ (seed ^ u);
            int m = 2;
            do {
                // The test compares against the loop counter m, which takes the values 2 then 1.
                if ((keyed ^ alpha) == m) {
                    beta -= beta + alpha + (keyed >>> (keyed & 0x1f));
                } else {
                    alpha += Integer.reverse(alpha) ^ alpha;
                }
            } while (--m > 0);
        }
        // The final fold mixes keyed back in so the key affects the result even after the loop.
        return Integer.rotateLeft(alpha, 29) - beta ^ keyed;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks whose concatenation equals that
     * prefix; a chunk ends after a character whenever two low bits of the mixed state are zero.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443269;
        int beta = bitCount ^ 0x2c3186c5;
        if (s == null) s = "";
        int capped = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < capped; idx++) {
            int[] transforms = new int[3];
            char ch = s.charAt(idx);
            int t = beta + ((beta ^ state) - (seed ^ state));
            alpha -= Integer.lowestOneBit(alpha) ^ state;
            state ^= (alpha + state) * 213 - state * ch;
            transforms[0] = t - ch;
            transforms[1] = (alpha | t) ^ alpha & 0xaa;
            transforms[2] = Integer.lowestOneBit(state) ^ alpha;
            for (int j = 0; j < 3; j++) {
                t ^= Integer.lowestOneBit(transforms[j]);
            }
            beta = t - (t + ch + t * alpha);
            // The character is added before the boundary test, so every chunk is non-empty and
            // ends at the character that triggered the cut.
            sb = sb.append(ch);
            if (((Integer.rotateLeft(alpha, 24) + beta ^ state) & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any trailing characters that did not end on a boundary form the last chunk; an empty or
        // null string gives an empty list.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Combines two ints and seed into one int through a fixed sequence of mixing steps and a
     * three-pass loop.
     */
    public int combineInts(int first, int second) {
        int mixed = first ^ second ^ seed;
        int beta = Integer.bitCount(mixed) ^ 0x2c3186ec;
        int gamma = beta - mixed + (beta ^ Integer.highestOneBit(mixed));
        int delta = mixed ^ (741443308 - mixed ^ (seed ^ 0x2c3186ec));
        int acc = gamma - Integer.rotateLeft(delta, gamma & 0x1f);
        for (int i = 0; i < 3; i++) {
            // This is true only when adding delta does not wrap and delta is positive; for example
            // acc = Integer.MAX_VALUE with delta = 1 wraps to Integer.MIN_VALUE, which is smaller,
            // so the else branch runs.
            if (acc + delta > acc) {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                delta ^= (acc ^ i) - 225700240;
            }
        }
        return delta + (Integer.reverseBytes(acc) ^ acc) ^ Integer.rotateLeft(741443308, 15) ^ acc;
    }

    /**
     * Combines two ints into a long by adjusting both, finding their greatest common divisor with
     * Euclid's algorithm and folding the divisor into the mixed state.
     */
    public long gcdCombine(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int alpha = 741443279;
        int state = seed;
        int gamma = mixed ^ (741443279 + state) * 825;
        int delta = (reverseBytes ^ 0x2c3186cf) + ((gamma | state) ^ gamma & 0x2b8);
        int rotated;
        // The comparison is signed, so a negative gamma ^ delta always takes the else branch.
        if ((gamma ^ delta) > 741443279) {
            delta ^= gamma & 0x20f ^ (state | gamma);
            rotated = Integer.rotateRight(741443279, 15);
        } else {
            rotated = gamma * first ^ ((delta | first) ^ delta & 0x1c);
        }
        int cond = (delta ^ delta) & 3;
        if (cond != 0) {
            if (cond != 1) {
                delta = rotated + 741443279;
            } else {
                alpha = 1482886558 - first;
            }
        } else {
            alpha = 741443279 + ((rotated + delta) * 407 + (741443279 - rotated));
        }
        int mix = alpha + (Integer.highestOneBit(first) ^ delta);
        // Widening to long before Math.abs and adding 1 plus a byte of state keeps both operands
        // at least 1, so the loop below starts with positive values and always ends.
        long d1 = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long d2 = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // The pair steps (d1, d2) to (d2, d1 % d2) until the second is zero and prev holds the
            // gcd; for example 12 and 8 go (8, 4), (4, 0), giving 4.
            long prev = d1;
            d1 = d2;
            if (d1 == 0L) {
                return prev ^ (rotated ^ Integer.rotateLeft(mix, 20) - delta);
            }
            d2 = prev % d1;
        }
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex suffix from the
     * mixed state, so equal strings may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741443466;
        int beta = reverse ^ 0x2c31878a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in order of first insertion; putting an existing key again
        // updates its count without moving it.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = s == null ? 0 : s.hashCode();
            int branch = alpha * beta & 3;
            int cnt = 1;
            if (branch == 0) {
                beta += (alpha ^ alpha) + (alpha << (seed & 0x1f));
            } else if (branch == 1) {
                state = Integer.rotateLeft(beta, seed & 0x1f) ^ alpha - seed;
            } else {
                alpha -= branch != 2 ? beta - hash ^ state - hash : Integer.bitCount(state) ^ beta;
            }
            beta = beta ^ beta + state ^ alpha;
            alpha ^= Integer.reverse(hash);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(alpha, 25) - beta ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                // A repeated key adds one to its stored count; a new key starts at 1.
                cnt = 1 + existing;
            }
            map.put(key, cnt);
        }
        return map;
    }

    /**
     * Mixes a single int with seed into another int through a fixed chain of reversals, rotations
     * and masks, with one signed comparison choosing between two tail formulas.
     */
    public int mixValue(int val) {
        int mixed = seed ^ val;
        int beta = (Integer.reverseBytes(mixed) ^ 0x2c31878c)
                - (741443468 - val - Integer.rotateRight(mixed, mixed & 0x1f));
        int gamma = 0x2c31878c ^ 741443468 + beta;
        int delta = gamma ^ ((mixed | gamma) ^ mixed & 0x327) - (beta - mixed);
        int eps = mixed ^ (mixed * beta ^ beta - delta);
        int shift = eps & 0x1f;
        // eps supplies both the shifted value and, through its low 5 bits, the rotation distance.
        int rotated = Integer.rotateRight(eps, shift);
        int sum = beta + eps;
        int mix = delta + (rotated ^ sum);
        int state = seed;
        int tail;
        // The test is signed against val, so a negative val makes the first branch far more likely
        // than a positive one.
        if (((beta | state) ^ beta & 0x1d4) > val) {
            mix = eps - val - (val ^ eps);
            tail = (beta + beta) * 965 ^ beta;
        } else {
            tail = ((val | mix) ^ mix & 0xda) + sum + beta;
        }
        return eps ^ Integer.rotateLeft(eps >>> shift ^ mix + (eps - state ^ Integer.rotateRight(mix, state & 0x1f)), 8)
                - tail;
    }

    /**
     * Derives up to 32 ints, one per element and each depending on earlier elements, and returns
     * them sorted ascending or, when descending is true, largest first.
     */
    public int[] sortedCopy(int[] src, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443018;
        int beta = bitCount ^ 0x2c3185ca;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = src[i];
            if ((beta ^ state) < beta) {
                int t = beta + (alpha * val - (state >>> (state & 0x1f)));
                beta = t + (val + state + t * state);
            } else {
                beta -= val + state ^ (seed ^ alpha);
            }
            // The same five-bit shift is reused for the rotation of alpha and the unsigned shift
            // of beta, so both move by the same distance.
            int shift = beta & 0x1f;
            state += (beta ^ beta) - Integer.rotateLeft(alpha, shift);
            int u = alpha ^ Integer.lowestOneBit(alpha);
            alpha = u + ((beta >>> shift) - (seed + u));
            out[i] = Integer.rotateLeft(alpha, 12) - beta ^ state;
        }
        // selection sort; descending puts the largest value first
        for (int j = 0; j < count; j++) {
            // Selection sort makes count passes and at most one swap per pass; with at most 32
            // values the quadratic comparisons stay small.
            int best = j;
            for (int k = j + 1; k < count; k++) {
                if (descending) {
                    if (out[k] > out[best]) best = k;
                } else {
                    if (out[k] < out[best]) best = k;
                }
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies m into a new ordered map whose keys are prefix + key + a hex suffix from the mixed
     * state, with values converted by String.valueOf; a null m gives an empty map and a null
     * prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443100;
        int beta = bitCount ^ 0x2c31861c;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int shift = state & 0x1f;
            int t = alpha ^ (state ^ state ^ state >> shift);
            alpha = t - ((seed ^ state) + (Integer.highestOneBit(t) ^ state));
            switch (((state | hk) ^ state & 0x312) & 3) {
                case 0:
                    alpha -= (alpha >>> (hk & 0x1f)) - (alpha - beta);
                    break;
                case 1:
                    alpha -= alpha >> (beta & 0x1f);
                    break;
                default:
                    beta ^= (alpha ^ beta) - (alpha << (alpha & 0x1f));
                    break;
            }
            // Shifting state left by its own low 5 bits before the next entry makes each key's
            // suffix depend on every earlier entry, so the entry order of m changes the output
            // keys.
            state -= state << shift;
            // Entries are put in m's iteration order; if two entries produce the same output key,
            // the later one replaces the earlier value.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(alpha, 29) + beta ^ state),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Cuts the first 64 characters of s into consecutive tokens whose concatenation equals that
     * prefix; a token ends after a character when bit 2 of the mixed state is clear.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int acc = 0x2c318580 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int capped = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < capped; idx++) {
            char ch = s.charAt(idx);
            int t = 3;
            int mix;
            do {
                // The loop runs three times but each pass recomputes mix from acc, ch and t
                // without feeding mix back, so only the last pass, with t = 1, decides its value.
                mix = (acc + ch) * 319 ^ ((acc + t) * 79 ^ acc >> (acc & 0x1f));
            } while (--t > 0);
            int current = seed;
            int h = mix ^ state * current + Integer.rotateRight(state, current & 0x1f);
            acc ^= (acc ^ ch) + (state - h);
            state += acc ^ h;
            // Appending before the test makes every token non-empty and include the character that
            // ended it.
            sb = sb.append(ch);
            if (((Integer.rotateLeft(h, 25) - acc ^ state) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Remaining characters after the last boundary become the final token; an empty or null
        // string gives an empty list.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Folds up to 32 longs into one long whose high word mixes alpha, beta and state and whose low
     * word is alpha.
     */
    public long foldLongs(long[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alpha = 741443391;
        int beta = bitCount ^ 0x2c31873f;
        int count = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < count; i++) {
            long x = src[i];
            // XORing the high 32 bits into the low 32 bits before the cast lets both halves
            // matter; for example 0x0000000100000002 folds to 3.
            int mix = (int) (x ^ x >>> 32);
            int nt;
            if (beta - mix <= state) {
                nt = (alpha | alpha) ^ alpha & 0x104;
                alpha -= seed * nt;
            } else {
                nt = state ^ (beta >>> (alpha & 0x1f) ^ (Integer.bitCount(seed) ^ alpha));
            }
            state = nt * nt + (mix ^ nt);
            alpha = alpha - seed - seed;
        }
        // The mask zero-extends alpha so a negative alpha does not overwrite the high word built
        // from the shifted part.
        return (long) (Integer.rotateLeft(alpha, 27) + beta ^ state) << 32 ^ alpha & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f,
     * with null elements treated as empty strings and keys kept in first-insertion order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741443016;
        int beta = reverse ^ 0x2c3185c8;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = arr[idx];
            int hash = s == null ? 0 : s.hashCode();
            int shift = state & 0x1f;
            alpha ^= Integer.rotateRight(beta, shift) + Integer.rotateRight(beta, beta & 0x1f);
            // Integer.reverse(hash) mirrors the string's hash code, so its low bits reach the high
            // end of dx.
            int dx = beta + (Integer.reverse(hash) ^ alpha) + (state - alpha + (alpha << shift));
            for (int q = 2; q > 0; q--) {
                dx -= Integer.rotateRight(dx, shift);
                alpha ^= Integer.rotateRight(dx, seed & 0x1f);
            }
            if (Integer.rotateLeft(dx, alpha & 0x1f) != 27) {
                beta = dx - (dx * alpha + (dx ^ alpha)) + (hash ^ state);
            } else {
                beta = (state + state) * 767 + (dx & 0x3ca ^ (dx | state));
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(alpha, 10) ^ state ^ beta) & 0x1f);
            Integer cur = m.get(key);
            // A new key starts at 1 and a repeated key adds one to its count without changing its
            // position.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Mixes a single int with seed through a fixed chain of reversals, rotations and a three-pass
     * loop into another int.
     */
    public int mixSingle(int val) {
        int mixed = seed ^ val;
        int reverse = Integer.reverse(mixed);
        int alpha = 741443087;
        int beta = (reverse ^ 0x2c31860f) - ((mixed + 741443087) * 889 - (741443087 - mixed));
        int sum = beta + val;
        int acc;
        // The branch depends on an exact equality, so only one value of sum takes the else path.
        if (sum != 741443087) {
            acc = mixed + (beta - val ^ Integer.rotateRight(mixed, beta & 0x1f));
            alpha = Integer.rotateRight(741443087, val & 0x1f) ^ 0x58630c1e;
        } else {
            acc = mixed + sum * 397;
        }
        int t = acc ^ beta + alpha;
        int zero = t ^ t;
        int mix = zero ^ alpha + zero + ((val | zero) ^ zero & 0xd3);
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(t, seed & 0x1f) <= alpha) {
                mix = Integer.reverseBytes(alpha) ^ t;
            } else {
                t = alpha >> (mix & 0x1f) ^ seed * mix;
            }
        }
        return t + (t ^ mix) ^ Integer.rotateLeft(alpha, 19) + mix;
    }

    /**
     * Copies m into a new ordered map whose keys are prefix + key + a hex suffix, the suffix
     * driven by state that evolves once per entry; a null m gives an empty map and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741442809;
        int beta = reverse ^ 0x2c3184f9;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // hk is computed from the key but the suffix values below come from alpha, beta and
            // state, which evolve per entry position.
            int hk = k.hashCode();
            int t = alpha + (Integer.bitCount(seed) ^ state);
            Integer.reverse(hk);
            for (int r = 0; r < 3; r++) {
                t += t - t;
            }
            beta -= t ^ state;
            alpha = seed * beta;
            state = state * beta + (Integer.reverse(alpha) ^ beta);
            // If two entries produce the same output key, the later one overwrites the earlier in
            // this LinkedHashMap.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(alpha, 22) + beta ^ state),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Groups up to 32 ints into buckets 0..4, storing each value XORed with the current beta, with
     * bucket keys in the order each bucket was first used.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741442822;
        int beta = reverse ^ 0x2c318506;
        int count = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are visited from last to first, so each group lists its values in reverse
            // of their src order.
            int val = src[(count - 1) - idx];
            beta += alpha * alpha ^ alpha * val;
            alpha ^= Integer.bitCount(val);
            state = (state + alpha) * 705;
            for (int r = 3; r > 0; r--) {
                alpha -= alpha - state - ((state | val) ^ state & 0x123);
                beta = (alpha + (r - 1)) * 939;
            }
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int mods = ((Integer.rotateLeft(alpha, 6) ^ state ^ beta) & 0x7fffffff) % 5;
            List<Integer> group = map.get(mods);
            if (group == null) { group = new ArrayList<>(); map.put(mods, group); }
            group.add(val ^ beta);
        }
        return map;
    }

    /**
     * Scans up to 32 elements, deriving a value from each element and the running state, and
     * returns the last index whose derived value equals target, or -1 when none match or arr is
     * null.
     */
    public int indexOfMixed(int[] arr, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int alpha = 741443229;
        int beta = bitCount ^ 0x2c31869d;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int doubled = alpha + alpha;
            int state = seed;
            int t = doubled * 699 + ((beta | state) ^ beta & 0x178);
            if (((t | val) ^ t & 0x146) < val) {
                alpha ^= (beta >> (val & 0x1f)) + (alpha - t);
                t += ((t | alpha) ^ t & 0x34e) + beta * beta;
            } else {
                beta += Integer.rotateLeft(alpha, state & 0x1f) - doubled * 447;
            }
            int u = (Integer.lowestOneBit(beta) ^ t) + (t + alpha) ^ t;
            int fold = (val + alpha) * 793 + Integer.rotateLeft(u, alpha & 0x1f) ^ u;
            beta -= seed * fold;
            alpha *= alpha;
            // The loop does not stop at a match, so a later match overwrites foundIndex and the
            // state keeps evolving over all elements.
            if ((fold ^ Integer.rotateLeft(alpha, 14) + beta) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Produces up to 32 longs where out[i] is the XOR of the packed values for elements 0..i, so
     * XORing out[i-1] with out[i] recovers element i's packed value.
     */
    public long[] cumulativeHashes(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int alpha = 741442827;
        int beta = reverse ^ 0x2c31850b;
        int count = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = src[i];
            alpha ^= state - beta;
            for (int j = 3; j > 0; j--) {
                if (alpha + (j - 1) == beta) {
                    alpha = (alpha ^ state) + state * beta;
                } else {
                    beta += ((seed | alpha) ^ alpha & 0x31a) + alpha * state;
                }
            }
            // state is rebuilt from beta and val here rather than carried forward, so earlier
            // elements reach it only through beta.
            state = (beta | val) ^ beta & 0x10;
            beta += ((alpha | val) ^ alpha & 0x2d9) + (state >>> (val & 0x1f));
            // The high word comes from the mixed state and the low word from alpha zero-extended
            // by the mask, and XOR into acc keeps the running value free of carries.
            acc ^= (long) (Integer.rotateLeft(alpha, 9) + beta ^ state) << 32 ^ alpha & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
