/*
 * Maps ints, strings, arrays and a matrix to deterministic mixed results: hashes, lists of longs,
 * bucket counts, string segmentations, rescaled doubles, sorted mixes and GCD-based longs. Each
 * method starts from the public seed plus its own constants and keeps its running state in locals,
 * so calls never affect one another and only an assignment to seed by a caller changes later
 * results. Inputs are bounded before mixing: strings to their first 64 chars, arrays and token
 * lists to 32 entries, counts to 0..64, and matrices to 16 rows of 16 columns. A null input is
 * treated as empty. mixWithHelper alone also depends on HashMixer9.mixInt.
 */
package app.hash6;

import app.hash13.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of integer mixing routines; every routine is keyed by {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Shared starting key for every routine. No method here assigns it, so a result changes only
     * when a caller writes this field. Nothing synchronizes access, so a concurrent write can land
     * partway through a call.
     */
    public int seed = 545182;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long salt;

    public HashMixer2() {
        salt = 738635177L;
    }

    /**
     * Returns min(64, max(0, count)) longs. Each step updates the x, y and z state and then packs
     * one long from it. Each long depends on all earlier steps through that carried state, so
     * entry i differs between calls with different counts.
     */
    public List<Long> mixToLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 738636149;
        int z = bits ^ 0x2c06b175;
        List<Long> out = new ArrayList<>();
        // Clamps the list length: count -5 gives an empty list and count 200 gives 64 entries. x
        // was already seeded from the raw count, so counts 64 and 200 yield the same length but
        // different values.
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            // Counts down from limit-1 to 0, so the last step sees 0. It feeds the mode-1 and
            // mode-2 updates and the reset of x below.
            int remaining = limit - 1 - step;
            int shift = x & 0x1f;
            // Rotates y by the low five bits of x and keeps two bits, selecting one of four state
            // updates. For example, a rotated y ending in binary 10 takes the z ^= y - remaining
            // branch.
            int mode = Integer.rotateLeft(y, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        y = (y << (z & 0x1f)) + (seed + x);
                    } else {
                        z ^= y - remaining;
                    }
                } else {
                    z += z * remaining - Integer.rotateRight(z, z & 0x1f);
                }
            } else {
                x -= Integer.rotateLeft(x, shift);
            }
            int t = x + (x + y) * 185;
            y = Integer.rotateRight(z, (y ^ (z + t) * 115 - (z - y)) & 0x1f);
            x = t ^ (remaining ^ t);
            z += (seed ^ y) - z * x;
            // Four fixed rounds that fold z into x through an arithmetic shift and feed z the
            // byte-reversed x.
            int rounds = 4;
            do {
                x ^= z >> (y & 0x1f);
                z ^= Integer.reverseBytes(x) ^ x;
            } while (--rounds > 0);
            // high word from the mixed state, low word from y
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles. Each input's bit pattern steers the mixing, and the output keeps
     * the input's sign and position.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 738635302;
        int y = reversed ^ 0x2c06ae26;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (; idx < len; idx++) {
            // Keeps only the low 32 bits of the IEEE-754 pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, bits is 0, so such inputs steer the state only through position
            // and earlier elements.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Reverses bits so the sign and high-exponent bits pick the mode, XORed with state.
            // Mode 1 changes y, mode 0 squares state into y, and modes 2 and 3 add x and the input
            // bits.
            int mode = (Integer.reverse(bits) ^ state) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    y ^= x - state;
                } else {
                    state += x;
                    state ^= (y + bits) * 97;
                }
            } else {
                state ^= state * y;
            }
            int u = y ^ bits;
            int v = u - state * seed;
            int w = (y + y) * 785 ^ (bits + v) * 491;
            int p;
            int q;
            // The test is on the wrapped difference, not on y < seed. With y = Integer.MIN_VALUE
            // the subtraction overflows to a positive value and the else branch runs.
            if (y - seed < 0) {
                p = (y | y) ^ y & 0x2f7;
                q = v ^ y;
            } else {
                p = (v + v) * 649;
                q = Integer.rotateRight(w, seed & 0x1f);
            }
            x = w ^ (p ^ q);
            y += (v + seed) * 27 - x * v;
            state = v + (seed ^ v);
            // The factor (k + 1) / (|y| + 1) takes k from 0..127 and a denominator of at least 1,
            // so it is finite and never divides by zero. With k = 0 and y = 0 the value is
            // returned unchanged. A NaN input stays NaN and an infinite one stays infinite with
            // its sign.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 24) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int with seed in a fixed sequence with no loop over input, so equal inputs always
     * give equal outputs for a given seed.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2c06b096;
        int z = y - (y + seed - 738635926 * seed);
        int w = x - (738635926 * z ^ ((z | value) ^ z & 0x14));
        int rotated = Integer.rotateLeft(w, seed & 0x1f);
        int u = z - rotated ^ rotated * w;
        int t;
        // Compares w rotated by seed-derived bits with w itself as signed ints. The true branch
        // derives t from w shifted by value's low bits and also rewrites w; the false branch
        // leaves w and uses a product with value.
        if (Integer.rotateLeft(rotated, w & 0x1f) < w) {
            t = w >> (value & 0x1f);
            w ^= rotated - seed ^ Integer.rotateLeft(w, t & 0x1f);
        } else {
            t = value * rotated + u;
        }
        for (int round = 0; round < 2; round++) {
            rotated = (seed + t) * 895 - (w + t);
        }
        return t ^ (w ^ Integer.rotateLeft(rotated, 26));
    }

    /**
     * Returns nine counters. Each of the first 64 characters adds a weight from 1 to 4 to one
     * counter, so the counters sum to between len and 4*len. A null or empty text gives nine
     * zeros.
     */
    public int[] bucketCountsNine(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 738635667;
        int y = reversed ^ 0x2c06af93;
        String str;
        if (text == null) {
            str = "";
        } else {
            str = text;
        }
        // Only the first 64 chars are read. Two texts that share those 64 chars produce identical
        // counts.
        int len = Math.min(str.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            // Four state-derived words are each XORed with t and subtracted from y in turn, so y
            // depends on all four.
            int[] parts = new int[4];
            int shift = state & 0x1f;
            int t = x + ((x >>> shift) - ((state | x) ^ state & 0xa9));
            y -= (t + y) * 505;
            parts[0] = Integer.rotateLeft(state, seed & 0x1f);
            parts[1] = Integer.rotateLeft(state, y & 0x1f);
            parts[2] = Integer.reverse(seed) ^ state;
            parts[3] = t & 0x136 ^ (t | state);
            for (int k = 0; k < 4; k++) {
                y -= parts[k] ^ t;
            }
            int u = t - (t + state) * 357;
            // Arithmetic shift of y by the low five bits of state, then two bits pick one of four
            // updates. Only mode 3 mixes the character into state directly.
            int mode = y >> shift & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state ^= (state ^ ch) + (u ^ y);
                    } else {
                        state -= Integer.rotateLeft(y, u & 0x1f) ^ (Integer.reverseBytes(u) ^ y);
                    }
                } else {
                    u -= ((seed | y) ^ y & 0x3ba) + (state + state) * 169;
                }
            } else {
                u = (state + state) * 939;
            }
            x = u ^ state * state;
            // Clearing the sign bit before % 9 keeps the index in 0..8. A negative value such as
            // -7 becomes 2147483641, which maps to bucket 4.
            counts[((Integer.rotateLeft(x, 3) + y ^ state) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars in forward order under both seed and the caller's key. For empty
     * or null text the loop is skipped and the result comes from key ^ seed and the starting
     * constants alone.
     */
    public int hashWithSeed(String text, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 738635968;
        int z = swapped ^ 0x2c06b0c0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // t shifts y left by the low five bits of x. Character bits enter through t ^ ch and
            // pick the right shift applied to z.
            int t = x - (y << (x & 0x1f));
            int shift = ch & 0x1f;
            int u = t + ((t ^ ch) + (z >>> shift));
            y += Integer.rotateLeft(y, shift) ^ (u + z) * 201;
            z = (z ^ seed) + (z ^ Integer.reverseBytes(seed));
            x = Integer.rotateLeft(u, u & 0x1f);
            // Modes 2 and 3 both replace y with 2x, mode 1 perturbs z, and mode 0 folds a rotated
            // and shifted copy of y back into y.
            int mode = Integer.rotateRight(z, seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y = x + x;
                } else {
                    z += (Integer.highestOneBit(seed) ^ y) - (Integer.reverse(y) ^ z);
                }
            } else {
                int s = x & 0x1f;
                y ^= Integer.rotateLeft(y, s) + (y >>> s);
            }
        }
        // Precedence makes this (rotl(y, 31) - z) ^ x.
        return Integer.rotateLeft(y, 31) - z ^ x;
    }

    /**
     * Six-counter variant of the bucket count, with weights 1..4 per character over at most 64
     * chars.
     */
    public int[] bucketCountsSix(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 738635249;
        int y = reversed ^ 0x2c06adf1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int shift = state & 0x1f;
            int t = y - (y << shift);
            int u;
            // Compares a signed int with a char code in 0..65535. Any negative seed ^ state takes
            // the else branch, whatever the character.
            if ((seed ^ state) >= ch) {
                u = (Integer.bitCount(t) ^ x) + (state >>> shift) + (x << (ch & 0x1f));
            } else {
                u = state - (Integer.lowestOneBit(state) ^ t ^ (state ^ t));
            }
            // Three rounds: each mixes ch into x, then updates t from x and u. This is where the
            // character enters most strongly.
            for (int k = 0; k < 3; k++) {
                x = (x & 0x332 ^ (x | ch)) + (Integer.highestOneBit(x) ^ t);
                t -= (x ^ t) - u * t;
            }
            y = t + (u - u ^ t - ch);
            int v = u - (y ^ x);
            x -= v >> (y & 0x1f);
            state = (v + ch ^ (Integer.reverseBytes(ch) ^ x)) + v;
            // Masking then % 6 keeps the index in 0..5.
            counts[((Integer.rotateLeft(x, 2) + y ^ state) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Transforms up to 32 ints in order. x, y and state carry across elements, so equal inputs at
     * different positions usually map to different outputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 738636149;
        int y = swapped ^ 0x2c06b175;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            int t = x ^ Integer.reverse(y);
            int u = state - (state ^ seed);
            // Only value's bits above the 0x23e mask, ORed with y, reach x here. The rest of the
            // element's influence comes through later steps.
            x = t + (((value | y) ^ y & 0x23e) + ((u | u) ^ u & 0x1fb));
            int w = y ^ u * y - (x + seed);
            state = w - u;
            y = w ^ w - seed;
            // Each output combines the state left behind by this element, so changing one input
            // changes its own output and every later one.
            result[idx] = Integer.rotateLeft(x, 2) ^ state ^ y;
        }
        return result;
    }

    /**
     * Mixes two ints. x is symmetric in the arguments, but z and its update use first alone, so
     * combineInts(a, b) generally differs from combineInts(b, a).
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x2c06b054;
        int z = x + (Integer.rotateRight(738635860, 20) - (738635860 + first));
        int rounds = 2;
        do {
            // Signed product compared with a constant; the multiplication may overflow and the
            // comparison uses the wrapped value.
            if ((y + 738635860) * 39 < 738635860) {
                z ^= Integer.bitCount(first) ^ y;
            } else {
                z += z - 738635860 + 738635860 * z;
            }
        } while (--rounds > 0);
        int t = Integer.rotateLeft(y, 20) ^ y;
        // Parses as (t + ((0x2c06b054 | t) ^ 0x10)) ^ (z ^ rotl(738635860, 1)).
        return t + ((0x2c06b054 | t) ^ 0x10) ^ (z ^ Integer.rotateLeft(738635860, 1));
    }

    /**
     * Single-int mixer. w carries value's bits through the mask expression, and the final line
     * adds a multiple of value + w.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = 0x2c06b00e ^ Integer.bitCount(x);
        int z = x - x ^ (Integer.bitCount(seed) ^ x);
        int w = x ^ ((x | value) ^ x & 0x2e7 ^ y - z);
        int mode = y - y & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        z += y * z;
                    } else {
                        z ^= z * w - (y >>> (y & 0x1f));
                    }
                } else {
                    z = w >> (value & 0x1f);
                }
            } else {
                w = (y + seed) * 551 - Integer.rotateRight(z, seed & 0x1f);
            }
        } else {
            z ^= w - value;
        }
        int t = z + w * z;
        for (int round = 0; round < 2; round++) {
            Integer.rotateRight(t, seed & 0x1f);
        }
        // Evaluates as w ^ (rotl(t, 5) + (value + w) * 71), because + binds tighter than ^.
        return w ^ Integer.rotateLeft(t, 5) + (value + w) * 71;
    }

    /**
     * Scans at most 32 entries and returns an index in 0..31, or -1 when nothing matches or values
     * is null. Each element only perturbs z; the test compares the mixed state with target, not
     * the element itself.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 738636083;
        int z = swapped ^ 0x2c06b133;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            // z -= values[idx] + z is z - values[idx] - z, so z becomes the wrapped negation of
            // the element.
            z -= values[idx] + z;
            int t = x - Integer.rotateLeft(x, seed & 0x1f);
            int u = y ^ (t + z) * 765;
            int rounds = 4;
            // Four rounds folding a rotated t into z.
            while (rounds-- > 0) {
                z ^= Integer.rotateRight(t, z & 0x1f);
                t += u - t;
            }
            x = t - (z >>> (u & 0x1f));
            y = (seed + x) * 421;
            // the last matching position wins
            if ((Integer.rotateLeft(y, 12) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same contract as transformDoubles: up to 32 doubles rescaled by a positive factor in (0,
     * 128], with sign, NaN and infinity preserved.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 738635672;
        int y = ones ^ 0x2c06af98;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = y ^ (y >> (y & 0x1f) ^ x - state);
            int u = x ^ Integer.rotateLeft(t, x & 0x1f);
            int w = u ^ (Integer.bitCount(seed) ^ state) + (u + bits);
            state ^= t ^ t ^ (state ^ t);
            int p;
            int q;
            // True when w is zero or negative without overflow, or when the addition wraps. For
            // example, state = Integer.MAX_VALUE and w = 1 wrap to negative and take this branch.
            if (state + w <= state) {
                state = Integer.rotateRight(state, bits & 0x1f);
                p = w << (t & 0x1f);
                q = Integer.highestOneBit(seed) ^ state;
            } else {
                p = (state | t) ^ state & 0x1f1;
                q = (state + bits) * 539;
            }
            x = w ^ p + q;
            y = t - ((t | t) ^ t & 0x23b);
            int rounds = 2;
            // Two rounds that either rewrite x or clear the highest set bit of state, depending on
            // whether y is zero.
            while (rounds-- > 0) {
                if ((x ^ x) == y) {
                    x ^= Integer.rotateRight(y, bits & 0x1f) + (x - seed);
                } else {
                    state ^= Integer.highestOneBit(state);
                }
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 28) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 738635241;
        int z = bits ^ 0x2c06ade9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            y -= (z >> (seed & 0x1f)) - (x + x);
            int t = x ^ (y << (seed & 0x1f) ^ Integer.rotateRight(y, x & 0x1f));
            int u = z - y * t;
            int w = u + y;
            // Mode 0 folds a rotated u into y, modes 2 and 3 rebuild y from t and the element, and
            // mode 1 leaves y as it is.
            int mode = w & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y = t + value ^ y;
                }
            } else {
                y -= Integer.rotateLeft(u, value & 0x1f) - w;
            }
            z = (t | value) ^ t & 0x359;
            x = (t ^ t) + (seed ^ y);
            if ((Integer.rotateLeft(y, 21) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same length rule as mixToLongs, count clamped to 0..64, with a different state recurrence
     * that also uses the step index.
     */
    public List<Long> mixToLongsAlt(int count) {
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int y = 738635301;
        int z = swapped ^ 0x2c06ae25;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            // Two words derived from the updated x are folded into z in sequence, so z depends on
            // both.
            int[] parts = new int[2];
            x += Integer.rotateRight(y, x & 0x1f) ^ (Integer.reverseBytes(x) ^ y);
            parts[0] = Integer.rotateLeft(x, y & 0x1f);
            parts[1] = (x + y) * 535;
            for (int k = 0; k < 2; k++) {
                z ^= (y >> (z & 0x1f)) + (z - parts[k]);
            }
            int t = y + ((x + seed) * 757 + (x >>> (z & 0x1f)));
            int u;
            // Unsigned shift of z by the step index compared as signed with t. From step 32 onward
            // the shift distance wraps, because Java uses only the low five bits.
            if (z >>> (step & 0x1f) < t) {
                int diff = t - x;
                int masked = z ^ (diff ^ diff);
                u = masked & 0xb9 ^ (masked | masked);
            } else {
                u = t - (t + x) * 993;
            }
            int v = x * step ^ x + x;
            z = v - ((x << (seed & 0x1f)) - (v + x) * 977);
            int w = z + x;
            y = (u ^ Integer.reverse(seed)) + w;
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 32 cumulative sums. Entry i is the sum of the per-step 64-bit words 0..i, and
     * the sum wraps on long overflow.
     */
    public long[] runningTotals(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 738635901;
        int y = bits ^ 0x2c06b07d;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] totals = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            state -= (state | seed) ^ state & 0x27;
            int t = x ^ seed + y;
            int rounds = 3;
            // Hand-written countdown of exactly three rounds; next is the round number passed into
            // the else-branch update.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ state) == t) {
                    y ^= t - t;
                } else {
                    y -= state + next - y * state;
                }
                rounds = next;
            }
            x = t + state ^ (Integer.highestOneBit(state) ^ state);
            y ^= Integer.lowestOneBit(state) ^ state;
            // The high word is rotl(x, 14) ^ state ^ y. The low word is x masked to 32 bits so its
            // sign cannot spread into the high word.
            total += (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            totals[idx] = total;
        }
        return totals;
    }

    /**
     * Counts up to 32 tokens under derived keys, keeping first-seen order through LinkedHashMap. A
     * null token is counted under the empty string plus its suffix, while a null array gives an
     * empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x2c06afd2;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tokenMap = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                // String.hashCode makes equal tokens hash alike, but the state also advances per
                // position, so the same token at different positions can get different suffixes
                // and different keys.
                hash = token.hashCode();
            }
            int next = 1;
            int rounds = 1;
            while (rounds-- > 0) {
                state ^= (state >> (x & 0x1f)) - x * state;
                x -= seed ^ x;
            }
            int t = (state + hash) * 443 - (Integer.bitCount(x) ^ 0x2c06afd2);
            state += state ^ hash;
            x = t - 738635730 * state;
            // key: trimmed token plus a hex digit derived from the state
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(738635730, 15) - x ^ state) & 0x1f);
            // The suffix is a value in 0..1f, so it is one or two hex chars appended without a
            // separator. Token "a" with suffix "1f" and token "a1" with suffix "f" both give key
            // "a1f" and share one counter.
            Integer prev = tokenMap.get(key);
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            tokenMap.put(key, next);
        }
        return tokenMap;
    }

    /**
     * Another six-counter variant. Each of the first 64 characters adds 1..4 to a bucket chosen in
     * 0..5.
     */
    public int[] bucketCountsSixAlt(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 738635914;
        int y = swapped ^ 0x2c06b08a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = x - (state - y - (y << (x & 0x1f)));
            int u = state - ((state ^ state) + (t ^ t));
            y += (ch + y) * 413;
            int rounds = 3;
            // Three rounds choosing between two y updates by an unsigned shift of t compared as
            // signed with y. The round number feeds the second update.
            do {
                if (t >>> (t & 0x1f) > y) {
                    y += u * y ^ (y ^ u);
                } else {
                    y ^= Integer.rotateRight(y, y & 0x1f) + (y ^ rounds);
                }
            } while (--rounds > 0);
            state = u - (Integer.rotateLeft(u, y & 0x1f) - (y - y));
            x = t - y ^ y - state;
            counts[((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 chars, read in reverse, into segments and returns them as an array. Input
     * "abc" gives segments whose concatenation is "cba". Empty or null input returns an empty
     * array, and no segment is ever empty.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 738635794;
        int y = swapped ^ 0x2c06b012;
        if (input == null) {
            input = "";
        }
        int totalLen = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // walks the input backwards
        for (int i = 0; i < totalLen; i++) {
            char letter = input.charAt(totalLen - 1 - i);
            // Two fixed rounds mixing x into y and adding state squared to x.
            for (int j = 0; j < 2; j++) {
                y = (Integer.bitCount(y) ^ y) - (y - x);
                x += state * state;
            }
            y ^= y * x ^ (x ^ seed);
            int mode = (x ^ y) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y ^= (y | state) ^ y & 0x273;
                } else {
                    state += state ^ state ^ state * x;
                }
            } else {
                x ^= Integer.rotateRight(y, seed & 0x1f) - ((x | state) ^ x & 0x5d);
            }
            int t = state + seed * state;
            state = t >>> (t & 0x1f);
            x -= y >> (y & 0x1f);
            current.append(letter);
            // A segment closes when bits 1 and 2 of the mixed value are both zero, about one char
            // in four for well-spread bits. Whatever is still open after the loop becomes the
            // final segment.
            if (((Integer.rotateLeft(x, 17) + y ^ state) & 6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Mixes up to 16 rows of up to 16 columns each into one long. Null rows are skipped, rows may
     * have different lengths, and each row is walked from its last kept column to its first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 738635560;
        int y = bits ^ 0x2c06af28;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    x = x ^ x - state + Integer.rotateRight(y, seed & 0x1f) ^ state - state;
                    int t = y + (state + x + (Integer.bitCount(state) ^ y));
                    for (int k = 0; k < 2; k++) {
                        // x + k <= k is a signed test of x against zero for k = 0 and against one
                        // less for k = 1, evaluated on wrapped sums.
                        if (x + k <= k) {
                            t ^= Integer.reverse(x) ^ state ^ t * t;
                        } else {
                            state -= (state | x) ^ state & 0xdb ^ (state ^ k);
                        }
                    }
                    y = t ^ (t * t ^ (x + state) * 107);
                }
            }
        }
        // Packs rotl(x, 25) ^ state ^ y into the high word and x, masked so it cannot sign-extend,
        // into the low word.
        return (long) (Integer.rotateLeft(x, 25) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Keyed string hash that reads the first 64 chars from the last to the first. The same chars
     * in a different order generally give a different value.
     */
    public int hashReversedWithSeed(String text, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 738635323;
        int z = swapped ^ 0x2c06ae3b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            for (int k = 0; k < 2; k++) {
                y = Integer.rotateRight(z, x & 0x1f) ^ (x + x) * 983;
            }
            int t = y ^ Integer.lowestOneBit(x);
            int sq = x * x;
            y = t + (z + sq);
            z = sq - sq;
            // Only the lowest set bit of the character enters here, so chars sharing their lowest
            // set bit, such as 'a' and 'c', feed in the same value.
            x = sq ^ (Integer.lowestOneBit(ch) ^ z) - (sq + y) * 377;
            int rounds = 3;
            while (rounds-- > 0) {
                // Three rounds subtracting one of two amounts from x, chosen by comparing a
                // shifted x with y.
                x -= x >>> (y & 0x1f) == y ? (seed + y) * 543 + (y - x) : z + y;
            }
        }
        return Integer.rotateLeft(y, 5) - z ^ x;
    }

    /**
     * Third long-list generator. Its length is count clamped to 0..64, and the step index enters
     * through reverseBytes(i).
     */
    public List<Long> mixToLongsAlt2(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 738636017;
        int z = bits ^ 0x2c06b0f1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = (Integer.reverseBytes(seed) ^ x) + (z + y);
            int u = y - (t + t) * 907;
            Integer.bitCount(i);
            // Four rounds of x -= rotl(x, x & 0x1f); the rotation distance changes with each new
            // x.
            for (int k = 0; k < 4; k++) {
                x -= Integer.rotateLeft(x, x & 0x1f);
            }
            int v = x + ((x + u) * 995 ^ Integer.rotateRight(x, u & 0x1f));
            z = t - (v >> (v & 0x1f) ^ ((t | v) ^ t & 0x20e));
            int w = u + (u + z - ((v | v) ^ v & 0x88));
            x = v + ((Integer.reverseBytes(i) ^ w) - Integer.rotateRight(w, seed & 0x1f));
            y = w + (seed ^ x);
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Keyed hash with the same null and 64-char handling as the other keyed hashes.
     */
    public int hashLengthWithSeed(String text, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 738636061;
        int z = swapped ^ 0x2c06b11d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // only the length of the text affects the result
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            // Arithmetic shift of y by z's low bits picks one of four z or y updates.
            int mode = y >> (z & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        z ^= (x + z) * 211 + (x << (x & 0x1f));
                    } else {
                        z = (z + x) * 695;
                    }
                } else {
                    y += (z ^ y) + (z - seed);
                }
            } else {
                z = y + y - (z ^ z);
            }
            int t;
            // Signed comparison of a wrapped product with x; the true branch also updates x from t
            // and seed.
            if ((x + seed) * 321 < x) {
                t = y ^ y + z;
                x += (x ^ t) + t * seed;
            } else {
                t = y + (x ^ z);
            }
            y = t ^ (Integer.lowestOneBit(seed) ^ t) - (z - z);
            z += x;
            int u = x - (z - y);
            x = u ^ (Integer.highestOneBit(z) ^ u);
        }
        return Integer.rotateLeft(y, 11) ^ x ^ z;
    }

    /**
     * Segments the first 64 chars, read in reverse, and returns a List. Null or empty input gives
     * an empty list, and every segment holds at least one char.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x2c06ae99;
        if (input == null) {
            input = "";
        }
        int totalLen = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // walks the input backwards
        for (int i = 0; i < totalLen; i++) {
            char letter = input.charAt(totalLen - 1 - i);
            int t = x + 738635417;
            x = t + (t ^ state);
            int rounds = 4;
            // Four rounds mixing state and seed into x; the shift distance comes from x itself
            // each round.
            while (rounds-- > 0) {
                x = (x ^ ((seed | state) ^ state & 0x362) - (state >>> (x & 0x1f))) - (state + state);
            }
            int u = (state ^ state - 738635417 + (state + state)) - 1477270834;
            state = u - ((u | letter) ^ u & 0x332);
            current.append(letter);
            // A segment closes when bit 1 of the mixed value is zero, so breaks fall on about half
            // of the chars.
            if (((Integer.rotateLeft(738635417, 15) ^ state ^ x) & 2) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /**
     * Segments the first 64 chars in forward order, so the segments concatenate back to that
     * prefix. The break test uses bits 0 and 2.
     */
    public List<String> chunkStringByMask(String input) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x2c06b16d;
        if (input == null) {
            input = "";
        }
        int totalLen = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < totalLen; i++) {
            char letter = input.charAt(i);
            int t = x + (x - 738636141);
            state ^= state - t - (738636141 - t);
            // Compares a rotated state as a signed int with the char code. Any negative rotation
            // takes the reset branch, which reloads state from a seed-rotated constant.
            if (Integer.rotateLeft(state, t & 0x1f) < letter) {
                state = Integer.rotateLeft(738636141, seed & 0x1f);
            } else {
                t ^= t >>> (seed & 0x1f) ^ state + 738636141;
            }
            int u = t + (seed + 738636141);
            x = u - (u + u);
            current.append(letter);
            // The open segment closes only when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(738636141, 23) - x ^ state) & 5) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /**
     * Keyed forward hash over the first 64 chars. The character picks the rotation distances and
     * takes part in the branch test.
     */
    public int hashCharsWithSeed(String text, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 738635403;
        int z = swapped ^ 0x2c06ae8b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = x ^ y - x - (x + z) * 365;
            int u;
            // z - ch is signed and may wrap. The true branch also squares z into t before deriving
            // u.
            if (z - ch > y) {
                t ^= z * z;
                u = y ^ (z >> (seed & 0x1f)) + Integer.rotateRight(t, ch & 0x1f);
            } else {
                u = Integer.rotateLeft(t, ch & 0x1f);
            }
            int v = t + (t + u) * 939;
            // Four rounds XORing v with either rotl(v, z) and u squared, or a scaled v and v - u.
            for (int k = 0; k < 4; k++) {
                int rotated;
                int p;
                if ((Integer.lowestOneBit(v) ^ u) != z) {
                    rotated = Integer.rotateLeft(v, z & 0x1f);
                    p = u * u;
                } else {
                    rotated = (v + v) * 149;
                    p = v - u;
                }
                v ^= rotated ^ p;
            }
            y = Integer.lowestOneBit(z) ^ z;
            x = v + (z + seed) * 387 + ((y ^ z) + seed * y);
        }
        return Integer.rotateLeft(y, 30) - z ^ x;
    }

    /**
     * Returns the GCD of the two adjusted magnitudes, XORed with a mixed int.
     */
    public long gcdPairAlt(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2c06b0fc;
        for (int round = 0; round < 3; round++) {
            x ^= (Integer.lowestOneBit(y) ^ x) - (738636028 - x);
        }
        int shift = first & 0x1f;
        int t = 738636028 - (y ^ first ^ x >>> shift);
        int u = t - ((y ^ t) - Integer.rotateRight(y, y & 0x1f));
        int v = x + (x * x ^ t + x) + seed * u;
        for (int round = 0; round < 2; round++) {
            int w = v - (Integer.rotateRight(u, shift) ^ (v + u) * 727);
            v = w + (y + y ^ w >> (w & 0x1f));
        }
        int w = u - seed * y;
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648. Adding 1 plus up to
        // 255 keeps both operands at 1 or more, so the loop below cannot start on zero.
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended when XORed with the long GCD, so a negative mix
                // sets all 32 high bits. For example, left 12 and right 18 step to 18,12, then
                // 12,6, then 6,0, so prev is 6.
                return prev ^ (v ^ Integer.rotateLeft(w, 13) + y);
            }
            // The remainder is smaller than left, so right strictly decreases and the loop ends.
            right = prev % left;
        }
    }

    /**
     * Same counting scheme as countTokens, with a different recurrence choosing the suffix in
     * 0..1f. Keys keep first-seen order and null tokens count under the empty string plus a
     * suffix.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 738636055;
        int y = bits ^ 0x2c06b117;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = y - (Integer.rotateLeft(state, hash & 0x1f) - (x + state));
            int shift = state & 0x1f;
            int u = x ^ (x >> shift) + (state - x);
            x = u ^ (Integer.lowestOneBit(hash) ^ u);
            y = t ^ state + x + Integer.rotateLeft(t, t & 0x1f);
            Integer.reverseBytes(hash);
            Integer.rotateRight(x, shift);
            // Three XORs of the same x ^ y into state leave state changed by x ^ y once.
            for (int k = 0; k < 3; k++) {
                state ^= x ^ y;
            }
            String trimmed = token == null ? "" : token.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(x, 12) + y ^ state) & 0x1f);
            Integer v = out.get(key);
            int nv = 1;
            if (v != null) {
                nv = 1 + v.intValue();
            }
            out.put(key, nv);
        }
        return out;
    }

    /**
     * Transforms up to 32 ints in order with carried state. The input enters the mixing in the
     * mode-0 branch and through what it leaves in x.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 738635978;
        int y = reversed ^ 0x2c06b0ca;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] array = new int[len];
        for (; i < len; i++) {
            int v = values[i];
            int rounds = 3;
            // The low two bits of x * y choose how x or y is perturbed before the fixed steps.
            int mode = x * y & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            y <<= y & 0x1f;
                        } else {
                            y -= x - state;
                        }
                    } else {
                        x -= (x | x) ^ x & 0x2d5;
                    }
                } else {
                    x -= seed ^ x ^ (y ^ y);
                }
            } else {
                x ^= v ^ y ^ ((y | v) ^ y & 0x2a0);
            }
            // Three rounds. A signed, wrapped product threshold chooses between rewriting y and
            // shifting state into itself.
            while (rounds-- > 0) {
                if ((seed + y) * 221 >= 23) {
                    y ^= Integer.bitCount(y) ^ y;
                } else {
                    state ^= state << (state & 0x1f);
                }
            }
            int t = x ^ state + x + (x - y);
            int u = y - (Integer.rotateLeft(state, t & 0x1f) ^ (y + t) * 969);
            int w = state - u;
            x = t ^ (state + t) * 161 + w;
            state = (state ^ seed) + w;
            y = u + (u - x);
            array[i] = Integer.rotateLeft(x, 10) + y ^ state;
        }
        return array;
    }

    /**
     * Like runningTotals but subtracts each 64-bit word, so out[i] is the wrapped negation of the
     * sum of words 0..i.
     */
    public long[] runningSums(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 738635649;
        int y = bits ^ 0x2c06af81;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long pref = 0L;
        for (; i < len; i++) {
            int value = values[i];
            int rounds = 4;
            do {
                if (((y | rounds) ^ y & 0x21f) <= x) {
                    y += state * x + (y >>> (y & 0x1f));
                } else {
                    x -= (y ^ seed) + (y >> (seed & 0x1f));
                }
            } while (--rounds > 0);
            // Precedence gives (x - x) ^ (state >>> (value & 0x1f)), so x becomes state shifted
            // right by the element's low five bits.
            x = x - x ^ state >>> (value & 0x1f);
            int t = (state | x) ^ state & 0x3cd;
            y = t - Integer.rotateLeft(t, x & 0x1f);
            pref -= (long) (Integer.rotateLeft(x, 28) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Fourth long-list generator, count clamped to 0..64. Each step packs rotl(y, 18) + z, XORed
     * with x, over the masked y.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 738635969;
        int z = bits ^ 0x2c06b0c1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            for (int k = 0; k < 3; k++) {
                z -= x - z - (x - seed);
            }
            int t = y + x * x;
            for (int k = 0; k < 2; k++) {
                // Rotated t compared with the loop counter selects between adding x + z and
                // reverseBytes(k) ^ t.
                z += Integer.rotateLeft(t, x & 0x1f) != k ? x + z : Integer.reverseBytes(k) ^ t;
            }
            y = t + ((z + z) * 711 + (seed ^ x));
            int u = x + Integer.rotateRight(z, step & 0x1f);
            x = u ^ Integer.rotateRight(u, z & 0x1f) - (Integer.reverse(y) ^ z);
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 18) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Euclid GCD of the two magnitudes, each raised by 1 plus an 8-bit mix, XORed with a mixed int
     * sign-extended to long.
     */
    public long gcdPairMixed(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2c06b0b6;
        int t;
        // The rotation of y is by first's low bits, so first steers which formula produces t.
        if (Integer.rotateRight(y, first & 0x1f) != 738635958) {
            t = x * y ^ Integer.rotateLeft(y, 22);
            y += (seed | y) ^ y & 0x3c;
        } else {
            t = (x >> (seed & 0x1f)) + 738635958;
        }
        int u = Integer.rotateRight(t, t << (seed & 0x1f) & 0x1f) + (y - y);
        int v = y - t ^ t + u;
        int w = u ^ (y + first) * 665;
        int rounds = 1;
        while (rounds-- > 0) {
            if (w + v == 27) {
                v += y + v + (w - w);
            } else {
                v ^= w - seed ^ w - w;
            }
        }
        int z = w - (seed + y ^ (Integer.highestOneBit(w) ^ y));
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (Integer.rotateLeft(v, 22) + y ^ z);
            }
            right = prev % left;
        }
    }

    /**
     * Groups up to 32 ints into buckets numbered 0..12. Only non-empty buckets appear, in order of
     * first use, and each list keeps input order. The stored values are value ^ y, not the inputs
     * themselves.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 738635746;
        int y = swapped ^ 0x2c06afe2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int m = x + (Integer.reverse(y) ^ y);
            // Four rounds comparing the wrapped m - j with j to pick between growing y and
            // reducing m.
            for (int j = 0; j < 4; j++) {
                if (m - j > j) {
                    y += y - state;
                } else {
                    m -= (state | y) ^ state & 0x18b ^ state >>> (state & 0x1f);
                }
            }
            int t = y ^ m + state;
            x = m + (Integer.rotateLeft(t, seed & 0x1f) + (m >> (t & 0x1f)));
            int u = t ^ (Integer.lowestOneBit(seed) ^ state ^ t * t);
            int w = u + (u + state) * 37;
            state ^= seed ^ w;
            y = w + x;
            // Clearing the sign bit then % 13 keeps the key in 0..12.
            int idx = ((Integer.rotateLeft(x, 19) + y ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Returns the last of the first 32 indices whose mixed state equals target, or -1. The element
     * only shifts x by its own low five bits.
     */
    public int findMarkedIndex(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 738635468;
        int z = swapped ^ 0x2c06aecc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = y ^ (z + y ^ Integer.rotateRight(x, y & 0x1f));
            y = (t ^ (x - t ^ ((x | t) ^ x & 0x63))) + z - (x >> (z & 0x1f));
            int rounds = 2;
            do {
                y -= z ^ y ^ ((x | y) ^ x & 0x110);
                z = (x >> (seed & 0x1f)) + (y ^ x);
            } while (--rounds > 0);
            x += (x >> (value & 0x1f)) + (z ^ z);
            if ((Integer.rotateLeft(y, 29) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes up to 32 inputs into new ints and returns those mixed values sorted, not the inputs. A
     * null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 738635513;
        int y = bits ^ 0x2c06aef9;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] copy = new int[n];
        for (; i < n; i++) {
            int v = values[i];
            int rounds = 2;
            do {
                x -= (state + state) * 731 ^ Integer.rotateRight(x, x & 0x1f);
                y += x + y + Integer.rotateLeft(state, seed & 0x1f);
            } while (--rounds > 0);
            y = (y & 0x307 ^ (y | x)) + (x + state) * 91;
            x -= seed * y;
            state = state >>> (y & 0x1f) ^ ((v | x) ^ x & 0x34d);
            copy[i] = Integer.rotateLeft(x, 3) - y ^ state;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < n; pos++) {
            int key = copy[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? copy[j] < key : copy[j] > key); j--) {
                copy[j + 1] = copy[j];
            }
            j++;
            copy[j] = key;
        }
        return copy;
    }

    /**
     * Up to 32 doubles rescaled by (k + 1) / (|y| + 1) with k in 0..127. The low 32 bits of each
     * input pattern pick the mode and feed t.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 738635738;
        int y = swapped ^ 0x2c06afda;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x ^ (Integer.reverse(y) ^ x);
            int rounds = 1;
            while (rounds-- > 0) {
                int u = t ^ (t + bits) * 911;
                t = u + (y >> (u & 0x1f));
            }
            // Mode 0 adjusts y, mode 1 rotates state by the input bits, and modes 2 and 3 rebuild
            // state from t.
            int mode = (t ^ bits) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state = (state + t) * 457;
                } else {
                    state = Integer.rotateLeft(state, bits & 0x1f);
                }
            } else {
                y -= state - seed + Integer.rotateRight(t, t & 0x1f);
            }
            int v = y << ((state ^ (y + state) * 509) & 0x1f);
            state = v + (t + v);
            x = t + (y >> (state & 0x1f));
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 20) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Another GCD-based long. The magnitudes come from |aSel| and |bSel| plus 1 plus the low byte
     * of a mix.
     */
    public long gcdPair(int aSel, int bSel) {
        int merged = aSel ^ bSel ^ seed;
        int binom = 0x2c06b021 ^ Integer.reverseBytes(merged);
        int aSeed = binom ^ seed;
        int bSeed = (binom + binom) * 389 ^ ((aSeed | aSeed) ^ aSeed & 9);
        int aMag = merged - (aSeed >> (seed & 0x1f));
        int bMag;
        // XOR of the bit count with aSeed compared with 13 as signed ints, so any negative aSeed
        // takes the else formula.
        if ((Integer.bitCount(aSeed) ^ aSeed) >= 13) {
            bMag = (aSeed + (aSeed ^ aSeed) + bSeed) * 155 - (Integer.lowestOneBit(aSel) ^ aMag);
        } else {
            bMag = aSeed + (aSeed >>> (seed & 0x1f) ^ ((bSeed | aSel) ^ bSeed & 0x134));
        }
        int rem = 2;
        // Two rounds; the signed product test chooses between subtracting and XOR-folding bMag
        // into aMag.
        do {
            if ((bSeed + bSeed) * 529 <= rem) {
                aMag -= bMag + aSel;
            } else {
                aMag ^= bMag + bSeed + ((bSeed | bMag) ^ bSeed & 0x3b1);
            }
        } while (--rem > 0);
        int scale = (bSeed + bMag) * 25 ^ bMag;
        int offset = Integer.lowestOneBit(aMag) ^ bSeed ^ scale * aMag;
        long left = Math.abs((long) aSel) + (offset & 0xff) + 1L;
        long right = Math.abs((long) bSel) + (scale & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (offset ^ Integer.rotateLeft(scale, 10) - bSeed);
            }
            right = prev % left;
        }
    }

    /**
     * Single-int reduction. Its main branch compares reverseBytes(seed) ^ y with z.
     */
    public int reduceInt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x2c06b156;
        int z = 738636118 - y * n;
        int t = x - (x + n);
        int u;
        if ((Integer.reverseBytes(seed) ^ y) != z) {
            u = t + (Integer.highestOneBit(t) ^ z);
            z += (u + z) * 943 - (u + u);
        } else {
            u = t - n + (t + y) * 707;
        }
        int w = y - (n ^ y ^ (Integer.lowestOneBit(y) ^ y));
        return Integer.rotateLeft(z, 7) ^ u ^ w;
    }

    /**
     * Produces up to 32 scaled weights with the same positive factor form as the other double
     * transforms.
     */
    public double[] scaleWeights(double[] weights) {
        int state = seed;
        int b = Integer.bitCount(state);
        int x = 738635239;
        int y = b ^ 0x2c06ade7;
        int outLen;
        if (weights == null) {
            outLen = 0;
        } else {
            outLen = Math.min(weights.length, 32);
        }
        double[] out = new double[outLen];
        for (int i = 0; i < outLen; i++) {
            Double.doubleToLongBits(weights[i]);
            state ^= state - state ^ state * y;
            y ^= seed;
            x += (Integer.reverse(seed) ^ state) - (seed + y) * 933;
            // Three rounds folding y into x under the 0x318 mask.
            for (int k = 0; k < 3; k++) {
                x ^= (x | y) ^ x & 0x318;
            }
            out[i] = weights[i] * (((Integer.rotateLeft(x, 11) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one printable char, so the output length is min(length,
     * 64). Null input gives an empty string.
     */
    public String scrambleString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 738635337;
        int y = swapped ^ 0x2c06ae49;
        if (input == null) {
            input = "";
        }
        int prefixLen = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < prefixLen; i++) {
            char c = input.charAt(i);
            int t;
            // Wrapped signed comparison choosing between a quadratic t from state and y, and the
            // plain sum y + x.
            if ((x + state) * 865 <= state) {
                int p = (state ^ state) + (y + state);
                t = (Integer.bitCount(state) ^ p) - p * p;
            } else {
                t = y + x;
            }
            int e = (state + c) * 389 ^ t * state;
            x -= seed * x + Integer.rotateRight(t, x & 0x1f);
            y = t ^ e - seed + (Integer.reverseBytes(x) ^ t);
            int m = Integer.reverse(y) ^ y;
            int h = (e + seed) * 899 ^ m;
            state = h ^ (h >>> (x & 0x1f)) + (seed + x) * 57;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 16) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * GCD-based long whose offsets come from z and u. Those are computed once before Euclid's
     * loop, with no per-step state.
     */
    public long gcdPairFolded(int first, int second) {
        int x = Integer.reverse(first ^ second ^ seed) ^ 0x2c06aec9;
        int y = x - 738635465;
        int z = 1013977466 + x * 1013977466;
        int t = (Integer.bitCount(seed) ^ z) - Integer.rotateRight(z, seed & 0x1f);
        int u = y ^ ((y | z) ^ y & 0x310) - (z >>> (z & 0x1f));
        Integer.highestOneBit(t);
        for (int k = 0; k < 2; k++) {
            t += (seed + z) * 861;
        }
        // Widened abs plus 1 plus 0..255 keeps both operands positive, so Euclid's loop always
        // reaches a zero remainder.
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (t ^ (Integer.rotateLeft(u, 10) ^ z));
            }
            right = prev % left;
        }
    }

    /**
     * A new HashMixer9 is built on each call. The result depends on its mixInt(n) and on this
     * instance's seed.
     */
    public int mixWithHelper(int n) {
        HashMixer9 helper = new HashMixer9();
        int v = helper.mixInt(n);
        int z = seed ^ v;
        int reversed = Integer.reverse(z);
        int a = 738636067;
        int b = reversed ^ 0x2c06b123;
        int limit = 4;
        // Four rounds. Each takes its shift from z, adds a rotated a into b, then sets a to z
        // shifted right.
        while (limit-- > 0) {
            int shift = z & 0x1f;
            b += Integer.rotateLeft(a, shift) ^ a - b;
            a = z >> shift;
        }
        int t = z ^ b ^ (z ^ z);
        int u = z + (t + b) * 147;
        int w = u + ((Integer.lowestOneBit(v) ^ u) - (u ^ b)) ^ Integer.rotateRight(b, seed & 0x1f);
        // Rotates the combined sum by 18 and XORs in w and b.
        return Integer.rotateLeft(t + ((b >> (seed & 0x1f)) + (w - v)), 18) ^ w ^ b;
    }
}
