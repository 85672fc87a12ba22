/*
 * Scrambles ints, int pairs, int, double and byte arrays, 2-D int arrays, strings, string arrays
 * and string maps with seeded add, multiply, xor, shift and rotate arithmetic on int locals. The
 * results are ints, packed longs, arrays, chunk lists, bucket maps, counts and histograms. Each
 * method starts its locals from the public seed field and fixed constants and folds in a bounded
 * prefix of its input one element at a time, usually carrying mixing state from element to
 * element. No method writes a field, so calls share nothing but seed and may come in any order.
 * Null containers act as empty, and inputs are cut to 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 list entries. Some methods then sort the mixed words, accumulate them, run
 * Euclid's algorithm, or pack two ints into one long; mixThrough also passes its input through
 * mixhash.mixInt.
 */
package app.hash110;

import app.hash95.mixhash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, arrays, matrices, strings and maps.
 */
public final class HashMixer2 {

    /**
     * Read by every method at call time and written by none, so reassigning it changes all later
     * results while values already returned stay as they were. Its default low five bits are 21
     * (489781 = 15305 * 32 + 21), which fixes many of the shift and rotate amounts taken with &
     * 0x1f.
     */
    public int seed = 489781;

    public final long salt;

    /**
     * Only salt is set here; seed takes its value from its field initializer.
     */
    public HashMixer2() {
        salt = 672679093L;
    }

    /**
     * Maps up to the first 32 values to mixed ints, each depending on that value and on the state
     * and x left by all earlier ones, then sorts them, so output positions no longer line up with
     * input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x281845ea;
        // A null array gives count 0 and an empty result; longer arrays are cut at 32, so
        // values[32] and beyond never affect the output.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Multiplication, then addition, bind tighter than ^, so x is xored with the whole sum
            // of the scaled state and the rotated x.
            int t = x ^ (state + state) * 83 + Integer.rotateLeft(x, state & 0x1f);
            int u = state - ((Integer.lowestOneBit(t) ^ state) - (t - t));
            int w = u ^ Integer.rotateLeft(u, 10);
            // Only the low five bits of the input choose the rotation, so v = 37 and v = 5 both
            // rotate w by 5; the rest of v enters through state below.
            x = t ^ Integer.rotateRight(w, v & 0x1f) + Integer.rotateRight(672679402, 10);
            state = w - ((this.seed | x) ^ x & 0xf6);
            // Counts down from 1, so the body runs exactly once per element.
            for (int round = 1; round > 0; round--) {
                state += 672679402 + v;
                x = x + state ^ Integer.rotateRight(x, x & 0x1f);
            }
            // The rotated constant is the same for every element, so outputs differ only through
            // state and x.
            out[idx] = Integer.rotateLeft(672679402, 28) ^ state ^ x;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // Strict comparisons keep the first-found index when words are equal; with at most
                // 32 elements the quadratic scan stays small, and when best equals pos the swap
                // writes the value back in place.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: acc starts at 0 and each element's packed long is subtracted from
     * it, so out[i] is the negated sum of the first i + 1 contributions, wrapping silently on long
     * overflow.
     */
    public long[] accumulateDown(int[] values) {
        int state = this.seed;
        int x = 0x281845eb ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int base = this.seed;
            // Unsigned shift by the seed's low five bits (21 for the default seed), so t keeps
            // only the high bits of state with zeros shifted in.
            int t = state >>> (base & 0x1f);
            state ^= base + t;
            for (int k = 4; k > 0; k--) {
                // (x ^ x) is 0, so the test asks whether t is negative; each of the four rounds
                // picks one of two updates from t's sign.
                t ^= (x ^ x) > t ? x + state : state + k + (Integer.lowestOneBit(t) ^ t);
            }
            // & and << bind tighter than ^, so x grows by the xor of three terms: v | x, the
            // masked x, and t shifted by its own low five bits.
            x += (v | x) ^ x & 0x1f4 ^ t << (t & 0x1f);
            // The cast to long happens before << 32, putting the mixed int in the high half; &
            // binds tighter than ^, so t masked with 0xffffffffL fills the low half without sign
            // extension.
            acc -= (long) (Integer.rotateLeft(t, 2) ^ state ^ x) << 32 ^ t & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row right to left and
     * skipping null rows; a null or empty matrix returns the packing of the starting x, y and
     * state.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672680012;
        int y = bits ^ 0x2818484c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the row's first cols entries from last to first: for a row of length
                    // 20, cols is 16 and indices 15 down to 0 are visited, so entries 16 to 19
                    // never count.
                    int v = matrix[r][cols - 1 - c];
                    y += (state | v) ^ state & 0x1b7;
                    int t = v ^ y;
                    x = t + (t - state);
                    int shift = x & 0x1f;
                    for (int k = 0; k < 3; k++) {
                        // Each of the three rounds shifts by amounts taken from the current y and
                        // state, so the same cell value can stir state differently at different
                        // positions.
                        state ^= (y << (y & 0x1f)) + (state >> (state & 0x1f));
                    }
                    // Subtraction binds tighter than &, so this is (y - y) & 3, which is 0, and
                    // the x += rotation arm is the one that runs.
                    int branch = y - y & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state -= this.seed * x + (y ^ state);
                        } else {
                            y ^= x - x - (y + x);
                        }
                    } else {
                        x += Integer.rotateRight(state, shift);
                    }
                    // Adding the seed after every cell makes state move with position.
                    state += this.seed;
                }
            }
        }
        // Packs two ints into one long: the mixed value in the high 32 bits and x, zero-extended
        // by the mask, in the low 32 bits.
        return (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the low 32 bits of its bit pattern
     * and from mixing state carried across elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 672679816;
        int y = rev ^ 0x28184788;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern enter the mix; 1.0 is
            // 0x3FF0000000000000 and 2.0 is 0x4000000000000000, so both give low = 0 and, with the
            // same prior state, get the same factor.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = (y + low) * 7 - (state ^ low);
            // The masked rotation gives branch 0 to 3; branches 0 and 2 change t, branches 1 and 3
            // change x.
            int branch = Integer.rotateLeft(t, y & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = t - this.seed - (t ^ y);
                    } else {
                        t += (t + low) * 239 - ((t | t) ^ t & 0x203);
                    }
                } else {
                    x ^= this.seed + t;
                }
            } else {
                t ^= this.seed * y - ((y | x) ^ y & 0x1e4);
            }
            state = y - t - (low ^ x) ^ t;
            y -= state << (state & 0x1f);
            // Four rounds with k = 3 down to 0; in the last round state * 0 is 0, so it only tests
            // whether x is positive.
            for (int k = 3; k >= 0; k--) {
                if (state * k < x) {
                    state = (x + y) * 885;
                } else {
                    x = (y | y) ^ y & 0x35b;
                }
            }
            // The multiplier is 1 to 128 (seven masked bits plus 1) and the divisor is at least 1,
            // so signs, zeros, NaN and infinities pass through; casting y to double before
            // Math.abs avoids the negative result Math.abs(int) gives for Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 24) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, rewriting each key
     * as prefix + key + a hex tag mixed from the key's hashCode and state carried from earlier
     * entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 672679547;
        int y = rev ^ 0x2818467b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty, modifiable map.
        if (map == null) {
            return out;
        }
        // A null prefix acts as the empty string, so the concatenation below does not insert the
        // text null for it.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the four-character text null, which is then
            // hashed like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = y + (Integer.rotateLeft(x, this.seed & 0x1f) + ((x | hash) ^ x & 0x3c0));
            // x ^ (lowestOneBit(seed) ^ x) cancels x, leaving u equal to the seed's lowest set
            // bit, which is 1 for the odd default seed.
            int u = x ^ (Integer.lowestOneBit(this.seed) ^ x);
            int w;
            // The subtraction can wrap, so this compares the wrapped difference with hash, not the
            // mathematical one.
            if (state - t < hash) {
                u = state * state;
                state -= u;
                w = (u + u) * 215;
            } else {
                w = (hash | u) ^ u & 0xb ^ state >> (this.seed & 0x1f);
            }
            state += w;
            for (int k = 0; k < 2; k++) {
                u = t + t - state * t;
                t -= t * u;
            }
            y = t + (state << (u & 0x1f));
            x = u - (this.seed ^ state ^ Integer.rotateRight(state, state & 0x1f));
            // Integer.toHexString adds 1 to 8 lowercase digits without padding (255 gives ff);
            // when two entries produce the same final key, put keeps only the later value, and
            // null values become the text null.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 16) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another using only value and seed; nothing survives the call.
     */
    public int mixInt(int value) {
        int v = seed ^ value;
        int t = Integer.reverse(v) ^ 0x28184864;
        int u = (v | t) ^ t & 0x130;
        int w = 64 - t;
        int p = w ^ Integer.rotateRight(672680036, w & 0x1f) + 1345360072;
        int q = (u ^ p) + ((0x28184864 | p) ^ 0x20);
        // k & 0x1f is just k here, so q is rotated by 0, 1 and 2 in the three rounds.
        for (int k = 0; k < 3; k++) {
            p ^= (Integer.highestOneBit(value) ^ p) - (Integer.bitCount(p) ^ u);
            q ^= Integer.rotateLeft(q, k & 0x1f) ^ (seed + p) * 413;
        }
        // The rotation moves q's low bits up so they meet different bits of u and p in the final
        // xor.
        return Integer.rotateLeft(q, 12) ^ u ^ p;
    }

    /**
     * Maps up to 32 ints elementwise, carrying state, x and y forward so each output depends on
     * all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 672679263;
        int y = rev ^ 0x2818455f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = Integer.rotateRight(y, this.seed & 0x1f) - (x ^ y);
            // Counts down from 1, so the body runs once per element.
            for (int round = 1; round > 0; round--) {
                state += Integer.rotateLeft(y, t & 0x1f) ^ y - state;
                t ^= state >>> (this.seed & 0x1f);
            }
            int w = t + Integer.rotateRight(t, state & 0x1f);
            // The scaled sum can wrap before the signed comparison with v, which picks one of two
            // state updates.
            if ((w + state) * 99 >= v) {
                state -= Integer.rotateRight(y, this.seed & 0x1f);
                w -= (w + w) * 709;
            } else {
                state -= (state + y) * 259;
            }
            x = Integer.rotateRight(w, v & 0x1f);
            y += (x >> (state & 0x1f)) - (v + y);
            // Precedence: the rotation minus y is computed first and then xored with state.
            out[idx] = Integer.rotateLeft(x, 10) - y ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another from value and seed through two conditional loops and a final fold.
     */
    public int mixValue(int value) {
        int v = seed ^ value;
        int rev = Integer.reverseBytes(v);
        int x = 672679274;
        int y = (rev ^ 0x2818456a) + 1345358548;
        for (int k = 2; k >= 0; k--) {
            // Three rounds with k = 2, 1, 0 compare a rotated y with v and either pull x down or
            // shift y left by x's low five bits.
            if (Integer.rotateRight(y, k & 0x1f) < v) {
                x -= (seed + v) * 31 + (v ^ x);
            } else {
                y <<= x & 0x1f;
            }
        }
        for (int k = 2; k > 0; k--) {
            // In 32-bit arithmetic y * y == y holds only for y = 0 or y = 1, since y and y - 1
            // cannot both be even; otherwise y is adjusted.
            if (y * y == y) {
                x ^= (x | v) ^ x & 0xba;
            } else {
                y -= (seed + v) * 297 - Integer.rotateRight(v, y & 0x1f);
            }
        }
        // Precedence: v * value is xored with v >> (value & 0x1f) before the sum with v.
        int t = v + (v * value ^ v >> (value & 0x1f));
        int u = x - (t - y - (y ^ value));
        return Integer.rotateLeft(u + ((value | u) ^ u & 0x2f7 ^ y + y), 29) ^ t ^ y;
    }

    /**
     * Maps one int to another from value and seed, picking one of four updates from bits of x and
     * then one of two from a bit-reversed comparison.
     */
    public int scrambleInt(int value) {
        int v = this.seed ^ value;
        int x = Integer.reverseBytes(v) ^ 0x28184631;
        int base = this.seed;
        int y = 0x28184631 ^ 672679473 * base;
        // >>> binds tighter than &, so branch is the two bits of x that land at the bottom after
        // shifting by v's low five bits: 0 lowers x, 1 raises v, 2 replaces y and 3 subtracts from
        // y.
        int branch = x >>> (v & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        y += Integer.rotateLeft(y, base & 0x1f);
                    } else {
                        y -= v ^ value ^ ((v | v) ^ v & 0x31);
                    }
                } else {
                    y = v >> (y & 0x1f) ^ (y + value) * 725;
                }
            } else {
                v += (y + value) * 511 + ((y | y) ^ y & 0xcc);
            }
        } else {
            x -= (base + v) * 699;
        }
        int t = y - (Integer.reverseBytes(x) ^ y) + Integer.rotateLeft(v, x & 0x1f);
        int u;
        // Compares bit-reversed v xor t with t; the first arm also changes x, which feeds w below.
        if ((Integer.reverse(v) ^ t) >= t) {
            x -= Integer.reverse(t) ^ v;
            u = t + ((x >>> (t & 0x1f)) + (t ^ x));
        } else {
            u = t ^ ((value | x) ^ x & 0x3c0);
        }
        int w = x - (v >> (this.seed & 0x1f));
        return Integer.rotateLeft(u, 10) + w ^ v;
    }

    /**
     * Returns running sums of one packed long per element; out[i] holds the wrapped total of the
     * first i + 1 contributions.
     */
    public long[] accumulateUp(int[] values) {
        int state = this.seed;
        int x = 0x2818485e ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int r = Integer.rotateLeft(x, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                int p;
                int q;
                // bitCount is 0 to 32, so xoring it only changes r's low six bits before the
                // signed test against 17.
                if ((Integer.bitCount(r) ^ r) >= 17) {
                    p = r ^ x;
                    q = state ^ v;
                } else {
                    p = this.seed ^ x;
                    q = (state + k) * 129;
                }
                // Each of the three rounds xors the chosen pair into r.
                r ^= p ^ q;
            }
            int shift = state & 0x1f;
            // The arithmetic shift copies the sign bit in while the >>> below shifts zeros in, so
            // a negative r gives different contributions to t and u.
            int t = r ^ r >> shift;
            int u = (x ^ Integer.bitCount(this.seed)) + (t >>> shift);
            Integer.rotateLeft(state, v & 0x1f);
            Integer.highestOneBit(t);
            // Three rounds of u * state + state * t, all wrapping mod 2^32.
            for (int k = 0; k < 3; k++) {
                u = u * state + state * t;
            }
            x = u ^ (Integer.reverseBytes(t) ^ t) - state * u;
            // & binds tighter than ^, so t fills the low half and the mixed int shifted by 32
            // fills the high half before the addition into acc.
            acc += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 27) - x ^ state) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 values with carried state, x and y, then selection-sorts the mixed words in
     * the chosen direction.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679318;
        int y = bits ^ 0x28184596;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // state * v may wrap; the comparison picks between updating y and state or recomputing
            // x.
            if (state * v < x) {
                y ^= state;
                state += y << (x & 0x1f);
            } else {
                x = (state >>> (y & 0x1f)) - (Integer.reverse(this.seed) ^ y);
            }
            y += state * v + Integer.rotateLeft(x, this.seed & 0x1f);
            int t = x + (((y | x) ^ y & 0x59) - (x << (this.seed & 0x1f)));
            int u = t ^ (v + state ^ (Integer.bitCount(t) ^ t));
            x = u - (u >> (u & 0x1f) ^ Integer.rotateRight(state, state & 0x1f));
            // Stores the mixed word; the sort below reorders these words, never the original
            // inputs.
            out[idx] = Integer.rotateLeft(x, 8) ^ state ^ y;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // Strict comparisons keep the first-found index when equal words compete.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after a character
     * when bit 2 of a mixed word is clear; joined back together the chunks give the truncated
     * text, and no chunk is empty.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 672679226;
        int y = rev ^ 0x2818453a;
        if (text == null) {
            text = "";
        }
        // Characters past 64 are dropped; a null or empty text gives an empty list.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = y - (((x | state) ^ x & 0x72) - (y >> (this.seed & 0x1f)));
            for (int k = 2; k > 0; k--) {
                // Two rounds; when state - t wraps to exactly x, x is reduced to x & 0x92,
                // otherwise it gains a bit count and a scaled x.
                if (state - t == x) {
                    x ^= (x | x) ^ x & 0x92;
                } else {
                    x += Integer.bitCount(state) ^ t ^ (x + k) * 519;
                }
            }
            int shift = state & 0x1f;
            int base = this.seed;
            y = (x >>> shift) - ((x + base) * 537 - (base + x));
            // Subtraction comes first, so u is x xored with x minus the character code.
            int u = x ^ x - ch;
            x = u + (Integer.rotateLeft(state, shift) - (u ^ u));
            builder.append(ch);
            // The rotation minus y is xored with state, then & 4 tests bit 2; when it is clear the
            // current chunk closes after this character.
            if (((Integer.rotateLeft(x, 19) - y ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters so the chunks cover every processed character.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Same chunking contract as chunkString with a different mix: a chunk closes when the low
     * three bits of the final word are all zero.
     */
    public List<String> splitByMix(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679629;
        int y = bits ^ 0x281846cd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // The char widens to int, so reverseBytes moves its code into the top byte: 'A' (0x41)
            // becomes 0x41000000.
            int t = Integer.reverseBytes(ch) ^ state;
            int shift = y & 0x1f;
            int u = state << shift;
            int w = x ^ t - u;
            state = u ^ Integer.rotateRight(w, w & 0x1f);
            x = w ^ state * w - (w - w);
            // Equal to 14 only for one exact wrapped sum; otherwise y is rebuilt from seed and
            // state and x becomes 3x + (x ^ y).
            if (state + ch != 14) {
                y = this.seed + state;
                x += x + x + (x ^ y);
            } else {
                state += y >>> shift;
            }
            y += this.seed ^ x;
            builder.append(ch);
            // A chunk closes when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(x, 18) + y ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Chunks the first 64 characters like chunkString, closing a chunk when bits 0 and 2 of the
     * final mixed word are both clear.
     */
    public List<String> splitByRounds(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679688;
        int y = bits ^ 0x28184708;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // A fresh three-slot array per character holds the values folded into x below.
            int[] parts = new int[3];
            char ch = text.charAt(idx);
            int shift = state & 0x1f;
            int t = y - (x >> shift);
            // Multiplying by ch makes x 0 when the character code is 0.
            x = (x - (state ^ ch ^ (Integer.reverseBytes(ch) ^ t))) * ch;
            y = t - (t + ch - (state + t) * 191);
            parts[0] = (state + x) * 423;
            parts[1] = Integer.rotateLeft(y, shift);
            parts[2] = (this.seed + y) * 869;
            // Each round xors one part, y and a seed-driven rotation of the current x into x.
            for (int k = 0; k < 3; k++) {
                x ^= parts[k] ^ y ^ Integer.rotateLeft(x, this.seed & 0x1f);
            }
            builder.append(ch);
            // & 5 keeps bits 0 and 2; both must be zero for a chunk boundary.
            if (((Integer.rotateLeft(x, 25) ^ state ^ y) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to a 16 by 16 matrix into one long, reading rows right to left and skipping null
     * rows; state is never reassigned, so it equals seed throughout and enters only through the
     * comparison, y and the final fold.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 672679132;
        int y = rev ^ 0x281844dc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The current cell is subtracted inside x before y is added, all with
                    // wraparound.
                    int t = y - (x - matrix[r][cols - 1 - c]);
                    for (int k = 2; k >= 0; k--) {
                        int base = this.seed;
                        // With the default seed, state >> 21 is 0 because 489781 is below 2^21, so
                        // only the k = 0 round takes the multiply arm and the others xor in x
                        // rotated by k.
                        x ^= state >> (base & 0x1f) == k ? (base + t) * 373 : Integer.rotateLeft(x, k & 0x1f);
                    }
                    x += t - this.seed + (x + x) * 749;
                    y = t ^ (state + x) * 161 - (x + x);
                }
            }
        }
        // Packs the mixed word into the high 32 bits and x, masked against sign extension, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one mixed word per position for up to 32 positions, carrying state, x and y from
     * each position to the next.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679118;
        int y = bits ^ 0x281844ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int k = 0; k < 2; k++) {
                state += (state + x) * 7 ^ y + y;
                x -= (state + k) * 929 + state * x;
            }
            int t = x - this.seed;
            state = t ^ Integer.rotateLeft(x, t & 0x1f);
            int base = this.seed;
            // The signed comparison of state ^ seed with x decides whether both x and state get
            // extra mixing or only x.
            if ((state ^ base) <= x) {
                x ^= (state | y) ^ state & 0x12f;
                state -= (Integer.reverse(base) ^ x) - Integer.rotateLeft(x, state & 0x1f);
            } else {
                x += (state | x) ^ state & 0xa1;
            }
            // Xoring y with its byte-reversed self makes its top and bottom bytes equal, and
            // likewise its two middle bytes.
            y ^= Integer.reverseBytes(y);
            out[idx] = Integer.rotateLeft(x, 24) - y ^ state;
        }
        return out;
    }

    /**
     * Builds n packed longs, n being len clamped to 0..64: a negative len gives an empty list and
     * len 100 gives 64 entries.
     */
    public List<Long> longList(int len) {
        int y = seed ^ len;
        Integer.reverse(y);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        int x = 672679724;
        for (int idx = 0; idx < n; idx++) {
            // remaining counts down from n - 1 to 0 across the list.
            int remaining = n - 1 - idx;
            // x ^ (seed ^ x) is seed, so x equals seed from here on in every iteration.
            x ^= seed ^ x;
            int t = x - y - (y * remaining ^ (Integer.bitCount(x) ^ y));
            int u;
            // The scaled sum may wrap; when it is not above t, y also changes, which feeds later
            // entries.
            if ((y + remaining) * 329 <= t) {
                u = t + y ^ (y + y) * 255;
                y += y - remaining;
            } else {
                u = t - ((Integer.reverseBytes(t) ^ t) - (seed + t));
            }
            // x fills the low 32 bits, masked against sign extension, so the low half of every
            // entry is the seed; the high half carries u and y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 29) - u ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines m, n and seed into one int through three accumulation rounds and a four-part fold;
     * n enters only through the initial v.
     */
    public int gcdMix(int m, int n) {
        int v = n ^ m ^ seed;
        int rev = Integer.reverse(v);
        int x = 672679216;
        int y = rev ^ 0x28184530;
        // Multiplications first, then subtraction of m, then xor: t = ((v ^ C * v) - m) ^ ((y + C)
        // * 663) with C the literal.
        int t = (v ^ 672679216 * v) - m ^ (y + 672679216) * 663;
        int shift = m & 0x1f;
        int u = y >>> shift;
        for (int k = 2; k >= 0; k--) {
            // u - u is 0, so each round subtracts (t | x) ^ (t & 0x256) from x, then t absorbs the
            // new x.
            x += u - u - ((t | x) ^ t & 0x256);
            t += (seed + x) * 947;
        }
        int[] parts = new int[4];
        int w = t ^ (u ^ m ^ ((u | x) ^ u & 0x290));
        parts[0] = (m | w) ^ w & 0x319;
        parts[1] = Integer.reverseBytes(x) ^ u;
        parts[2] = Integer.rotateLeft(x, shift);
        parts[3] = seed * x;
        // Each round folds one part and u's bit count into w, consuming the parts in index order.
        for (int k = 0; k < 4; k++) {
            w = (w ^ Integer.bitCount(u)) - (parts[k] + u) * 637;
        }
        return Integer.rotateLeft(x, 15) ^ w ^ u;
    }

    /**
     * Maps one int to another from value and seed through a single-pass loop, one conditional and
     * a final fold.
     */
    public int shuffleInt(int value) {
        int v = seed ^ value;
        int rev = Integer.reverseBytes(v);
        int x = 672679675;
        int y = rev ^ 0x281846fb;
        for (int round = 1; round > 0; round--) {
            v ^= (x << (value & 0x1f)) + (x ^ value);
            x += ((v | x) ^ v & 0x159) - (y ^ v);
        }
        // Compares v shifted arithmetically by x's low five bits with x; the equal case updates y
        // and x, the other rebuilds v.
        if (v >> (x & 0x1f) == x) {
            y += Integer.lowestOneBit(y) ^ x ^ seed + x;
            x += ((x | x) ^ x & 0xe3) - y * x;
        } else {
            v = (v & 0x9d ^ (v | x)) + (x - value);
        }
        int t = v >>> (v & 0x1f);
        int u = t - (t >> (value & 0x1f));
        // Precedence: the rotated difference plus y is xored with u.
        return Integer.rotateLeft(x - (((u | x) ^ u & 0x298) - (x + y)), 1) + y ^ u;
    }

    /**
     * Scores the first 64 characters, read from the end toward the start, folding each into x, y
     * and v seeded from key and seed; a null text scores as the empty string.
     */
    public int scoreString(String text, int key) {
        int v = key ^ this.seed;
        int bits = Integer.bitCount(v);
        int x = 672679692;
        int y = bits ^ 0x2818470c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // len - 1 - idx walks backwards, so for text abc the order is c, b, a.
            char ch = text.charAt(len - 1 - idx);
            // t restarts from v for each character, so the previous character reaches it only
            // through v.
            int t = v - this.seed * v;
            Integer.rotateRight(x, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                t += y * t ^ x - y;
            }
            // Masking with 3 leaves branch 0 to 3: 0 subtracts y * x from y, 1 xors into y, 2
            // changes nothing, and 3 subtracts a char-dependent u from y.
            int branch = (x + ch) * 81 & 3;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    y ^= (t + t) * 887;
                } else if (branch != 2) {
                    if (branch != 3) {
                        x += t >> (t & 0x1f);
                    } else {
                        u = t ^ ch ^ (Integer.bitCount(this.seed) ^ x);
                        y -= u;
                    }
                }
            } else {
                u = y * x;
                y -= u;
            }
            int base = this.seed;
            x ^= ((y | base) ^ y & 0x311) - (Integer.reverse(base) ^ x);
            // v is rebuilt from x and y alone, replacing its previous value.
            v = (x | y) ^ x & 0xa9;
            // reverseBytes puts the char code in the top byte before it is combined with y.
            y -= Integer.reverseBytes(ch) ^ y;
        }
        return Integer.rotateLeft(x, 25) - y ^ v;
    }

    /**
     * Walks the first 64 characters from the end like scoreString, with key ^ seed in v and its
     * bit reversal seeding y.
     */
    public int foldString(String text, int key) {
        int v = key ^ this.seed;
        int rev = Integer.reverse(v);
        int x = 672679265;
        int y = rev ^ 0x28184561;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int base = this.seed;
            // Compares x shifted by the seed's low bits with the char code to decide whether both
            // v and x change or only v.
            if (x >> (base & 0x1f) <= ch) {
                v -= (base + x) * 413;
                x ^= (v ^ x) - (x + x) * 975;
            } else {
                v -= (Integer.lowestOneBit(x) ^ y) + x * v;
            }
            int t = y - ((Integer.lowestOneBit(x) ^ y) + Integer.rotateLeft(x, ch & 0x1f)) + ch;
            // Two rounds square v and add scaled x, all with wraparound.
            for (int k = 0; k < 2; k++) {
                v += v * v - (t - ch);
                x += (this.seed + x) * 825 + (t + k) * 71;
            }
            y = t * ch ^ x * t;
        }
        return Integer.rotateLeft(x, 21) ^ v ^ y;
    }

    /**
     * Encodes the first 64 characters in reverse order into an equal-length string of characters
     * from space (32) to underscore (95).
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679706;
        int y = bits ^ 0x2818471a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads from the end, so output position 0 belongs to the last processed input
            // character.
            char ch = text.charAt(len - 1 - idx);
            if (Integer.rotateRight(y, state & 0x1f) >= x) {
                state -= (y + y) * 419;
                y ^= (x >> (y & 0x1f)) + (y << (state & 0x1f));
            } else {
                x -= Integer.rotateRight(x, x & 0x1f) - (y ^ x);
            }
            int t = state + Integer.rotateLeft(y, ch & 0x1f);
            y = y + x + (Integer.reverse(x) ^ t);
            // Addition binds tighter than &, so branch is (x + y) & 3: 0 adds seed * y to t, 1
            // sets t to the byte-reversed char, 2 rebuilds y from t and 3 lowers y.
            int branch = x + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= x >> (t & 0x1f);
                    } else {
                        y = t << (this.seed & 0x1f);
                    }
                } else {
                    t ^= Integer.reverseBytes(ch) ^ t;
                }
            } else {
                t += this.seed * y;
            }
            state = t + ((y + x) * 407 - (y - this.seed));
            // & 0x3f gives 0..63 and adding 32 gives 32..95, so every output char is printable
            // ASCII.
            builder.append((char) (((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 64 characters into 15 weighted buckets; each character adds 1 to 4 to one
     * bucket, so the bucket total lies between len and 4 * len.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 672680014;
        int y = rev ^ 0x2818484e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Fifteen buckets, indices 0 to 14, returned all zero when text is empty.
        int[] counts = new int[15];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            Integer.rotateRight(x, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= (x + state) * 43;
            }
            int t = y - (state + state - ((y | x) ^ y & 0x8a));
            // (x | x) is x and x & 0x1c0 has no bits in the low two places, so branch reduces to x
            // & 3.
            int branch = ((x | x) ^ x & 0x1c0) & 3;
            if (branch != 0) {
                // Branch 1 takes the doubled-t arm; branches 2 and 3 take the multiply arm.
                t += branch != 1 ? (x + t) * 671 - (Integer.highestOneBit(ch) ^ t) : t + t ^ state >> (this.seed & 0x1f);
            } else {
                // state - state is 0, so branch 0 leaves state as it was.
                state ^= state - state;
            }
            x = t - this.seed;
            y = t - ch + (x >>> (x & 0x1f));
            // Clearing the sign bit keeps % 15 in 0..14, since Java's % follows the dividend's
            // sign; the weight is y's low two bits plus 1.
            counts[((Integer.rotateLeft(x, 3) ^ state ^ y) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes the first 64 characters in order into an equal-length string of characters 32 to 95,
     * each mixed with state carried from earlier ones.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679241;
        int y = bits ^ 0x28184549;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = y - (x + x);
            int u = Integer.highestOneBit(state) ^ t;
            int base = this.seed;
            x ^= u ^ ((t | base) ^ t & 0xd9);
            y = t - (state - ch ^ (base ^ state));
            // Each of the three passes assigns the same value, so x ends as seed ^ y.
            for (int k = 0; k < 3; k++) {
                x = this.seed ^ y;
            }
            // Only branch 3 changes x here; branches 0, 1 and 2 leave x, y and state as they were.
            int branch = state + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = state & 0x249 ^ (ch | state) ^ x - this.seed;
                    } else {
                        Integer.rotateRight(y, x & 0x1f);
                    }
                }
            } else {
                Integer.reverse(ch);
            }
            // state is rebuilt from x and y for each character, replacing its old value.
            state = (x | y) ^ x & 0x1a4;
            builder.append((char) (((Integer.rotateLeft(x, 31) + y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ seed; null text
     * hashes like the empty string.
     */
    public int hashString(String text, int key) {
        int v = key ^ this.seed;
        int rev = Integer.reverseBytes(v);
        int x = 672680029;
        int y = rev ^ 0x2818485d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = y + (x >>> (x & 0x1f));
            // ch is used only here, as a shift count, so only its low five bits affect the result:
            // 'A' (65) and 'a' (97) both shift t by 1.
            int u = t - ((x + v) * 995 + (t >> (ch & 0x1f)));
            int base = this.seed;
            v = v - (x - base) - ((Integer.lowestOneBit(base) ^ x) - (x >> (u & 0x1f)));
            for (int k = 0; k < 3; k++) {
                // Three rounds of x -= x ^ u and u = 2u + k, all wrapping.
                x -= x ^ u;
                u += u + k;
            }
            y = u + (v ^ u);
        }
        return Integer.rotateLeft(x, 19) - y ^ v;
    }

    public int mixThrough(int value) {
        // Also depends on mixhash.mixInt; a new mixhash is created on every call.
        int v = new mixhash().mixInt(value) ^ this.seed;
        int bits = Integer.bitCount(v);
        int x = 672679912;
        int y = bits ^ 0x281847e8;
        if (v * 672679912 == 17) {
            x = 0x281847e8 ^ 409322920 + y;
        } else {
            int base = this.seed;
            y = v * base - y * base;
        }
        // The rotation amount comes from v's own low five bits, and y * v wraps.
        int t = v + (Integer.rotateRight(v, v & 0x1f) - y * v);
        int u = t - (t << (x & 0x1f));
        // (y ^ y) is 0, so by precedence this is u ^ (-rotateLeft(u, y & 0x1f)) ^ (rotateLeft(x,
        // 14) + y).
        return u ^ (y ^ y) - Integer.rotateLeft(u, y & 0x1f) ^ Integer.rotateLeft(x, 14) + y;
    }

    /**
     * Maps one int to another from value and seed; value also decides, against 672679800 - y,
     * whether t or x gets the final adjustment.
     */
    public int diffuseInt(int value) {
        int v = seed ^ value;
        int rev = Integer.reverse(v);
        int x = 672679800;
        int y = rev ^ 0x28184778;
        int t = v + ((seed | 0x28184778) ^ 0x40);
        for (int k = 0; k < 4; k++) {
            // y * y wraps, so the test can go either way for large y; each of four rounds grows t
            // or resets y from a rotation of t.
            if (y * y < t) {
                t += y ^ t ^ (seed + 672679800) * 231;
            } else {
                y = Integer.rotateRight(t, seed & 0x1f);
            }
        }
        // Signed comparison with value: the first arm rebuilds t, the second rebuilds x.
        if (672679800 - y > value) {
            int u = t - (Integer.rotateLeft(672679800, 24) + t * 672679800);
            t = u - (u ^ y);
        } else {
            x = 672679800 + Integer.rotateRight(y, seed & 0x1f);
        }
        int w = (x - t ^ y) - (t ^ t);
        return w ^ (t ^ Integer.rotateLeft(x - (t + w) * 647, 5));
    }

    /**
     * Groups up to 32 ids into buckets 0..6, reading from the last used element back to the first;
     * each list receives v ^ y rather than the id itself, and buckets that receive nothing are
     * absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ids) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679254;
        int y = bits ^ 0x28184556;
        int count = ids == null ? 0 : Math.min(ids.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // count - 1 - idx walks backwards over the first count ids, so for 40 ids it reads
            // indices 31 down to 0.
            int v = ids[count - 1 - idx];
            y += y >> (state & 0x1f) ^ (state ^ x);
            for (int k = 3; k >= 0; k--) {
                if (y * x > 12) {
                    x += x ^ y;
                } else {
                    y -= (y + k) * 327 - (this.seed + state);
                }
            }
            x = this.seed + y - (y - v) - ((state + y) * 167 + (state + v) * 443);
            // The sign bit is cleared so % 7 yields 0..6.
            int bucket = ((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7fffffff) % 7;
            // LinkedHashMap keeps buckets in order of first use during this reversed walk.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag of 0 to 1f; a
     * null element contributes the empty string plus a tag, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 672679716;
        int y = rev ^ 0x28184724;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String k = arr[idx];
            // A null element hashes as 0 instead of throwing.
            int hash = k == null ? 0 : k.hashCode();
            for (int j = 3; j >= 0; j--) {
                if (((x | j) ^ x & 0x32d) > y) {
                    x -= ((x | x) ^ x & 0x179) + (Integer.lowestOneBit(hash) ^ y);
                } else {
                    y -= Integer.rotateLeft(y, x & 0x1f) ^ state << (this.seed & 0x1f);
                }
            }
            int t = state + state + (state ^ hash);
            y = (x | y) ^ x & 0x1a3;
            for (int j = 2; j > 0; j--) {
                int u = y ^ t - hash + (y ^ y);
                y = u ^ ((x | u) ^ x & 0x2f4 ^ t - u);
            }
            state = (this.seed | y) ^ y & 0x327 ^ x >> (t & 0x1f);
            // The mask limits the tag to one or two hex digits, so abc can become abc0 through
            // abc1f; the same string seen twice shares a key only when both tags match.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) - y ^ state) & 0x1f);
            // A new key starts at 1; a repeat adds 1 to the stored count.
            Integer current = out.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Counts strings like countStrings with a simpler mix: an x update, then state and y, then the
     * trimmed string plus a 0..1f hex tag as key.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 672679861;
        int y = rev ^ 0x281847b5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String k = arr[idx];
            int hash = k == null ? 0 : k.hashCode();
            int total = 1;
            // Runs once; (y ^ y) and (t - t) are 0, so x becomes (x + hash) * 443.
            for (int round = 1; round > 0; round--) {
                int t = (x + hash) * 443 - (y ^ y);
                x = t + (t - t);
            }
            state += y * y;
            x -= hash ^ y;
            y += Integer.rotateLeft(y, x & 0x1f) - Integer.rotateRight(x, this.seed & 0x1f);
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(x, 28) + y ^ state) & 0x1f);
            Integer current = out.get(key);
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Xor-accumulates one packed long per element; out[i] is the xor of the first i + 1
     * contributions.
     */
    public long[] accumulateXor(int[] values) {
        int state = this.seed;
        int x = Integer.bitCount(state) ^ 0x2818463b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // x >> 27 keeps x's top five bits with sign extension; the last term mixes x with a
            // byte-reversed constant and with x times the constant.
            state = state - (x >> 27) - ((x | v) ^ x & 0x36e) - (Integer.reverseBytes(672679483) ^ x ^ x * 672679483);
            x ^= (this.seed + 672679483) * 401 ^ state - v;
            for (int k = 1; k >= 0; k--) {
                state -= x - x ^ (x + v) * 585;
                // This sets x to k - (672679483 << k) whatever its old value, so after the k = 0
                // round x is -672679483 for every element.
                x -= x - k + (672679483 << (k & 0x1f));
            }
            // The low half is the constant 672679483, so in the running xor it is that constant
            // after an odd number of elements and 0 after an even number; the high half carries x
            // and state.
            acc ^= (long) (Integer.rotateLeft(672679483, 23) + x ^ state) << 32 ^ 672679483 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints with carried state, x and y; each v affects u, the branch and x.
     */
    public int[] mixArrayAlt(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672680028;
        int y = bits ^ 0x2818485c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = x + (state + y ^ x + x);
            for (int k = 0; k < 2; k++) {
                y += t * y;
            }
            int u = t - (t + v) * 171;
            y += Integer.rotateRight(u, u & 0x1f) + ((y | u) ^ y & 0x353);
            // y is shifted by its own low five bits before the signed comparison with v; the first
            // arm rebuilds state and u from v.
            if (y << (y & 0x1f) <= v) {
                state ^= (Integer.highestOneBit(v) ^ u) + ((state | state) ^ state & 0xc9);
                u = u * v + (u >>> (state & 0x1f));
            } else {
                state -= Integer.bitCount(state) ^ u;
            }
            x = u + (state + y) - (v + y) * 7;
            out[idx] = Integer.rotateLeft(x, 1) - y ^ state;
        }
        return out;
    }

    /**
     * Like groupByBucket but walks ids front to back, uses 15 buckets and a TreeMap, so bucket
     * keys come out in ascending numeric order.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] ids) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679880;
        int y = bits ^ 0x281847c8;
        int count = ids == null ? 0 : Math.min(ids.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = ids[idx];
            int t = state + (Integer.lowestOneBit(y) ^ x ^ y * y);
            x -= t - v;
            int u = y - ((x | y) ^ x & 0x1ea);
            state = t + this.seed * u;
            y = u - ((state | state) ^ state & 0x281);
            for (int k = 3; k >= 0; k--) {
                int w = x + y;
                if (w >= y) {
                    int base = this.seed;
                    x ^= (x + base) * 445 + (base ^ state);
                } else {
                    state -= w * 37;
                }
            }
            // The sign bit is cleared so % 15 yields 0..14.
            int bucket = ((Integer.rotateLeft(x, 12) - y ^ state) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each bucket's list keeps insertion order; stored values are id ^ y.
            list.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-tag keys, the tag chosen by branchy
     * mixing of each hashCode with carried x, y and state.
     */
    public Map<String, Integer> countTagged(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679734;
        int y = bits ^ 0x28184736;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String k = arr[idx];
            int hash = k == null ? 0 : k.hashCode();
            // x * hash & 3 picks branch 0..3; branches 2 and 3 share the x update.
            int branch = x * hash & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    x += (y | x) ^ y & 0x24b;
                } else {
                    y += state - x - (state + x);
                }
            } else {
                y ^= (state + y) * 729 - (y ^ state);
            }
            int shift = hash & 0x1f;
            int t = x + ((y << (y & 0x1f)) + Integer.rotateRight(x, shift)) - (y + this.seed);
            int r = Integer.rotateLeft(t, shift);
            // The first arm runs r through seed-based shift and rotation and sets x from t and
            // state; the second uses hash again.
            if ((state ^ r) >= t) {
                int base = this.seed;
                r -= (r >> (base & 0x1f)) - Integer.rotateLeft(r, base & 0x1f);
                x = t - state;
            } else {
                x = t - hash + (r - state);
            }
            y = r ^ Integer.rotateLeft(x, x & 0x1f);
            // The tag is 0..1f in lowercase hex, appended to the trimmed string.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + y ^ state) & 0x1f);
            Integer current = out.get(key);
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Digests the first 64 characters front to back, seeded by key ^ seed; null text digests as
     * empty.
     */
    public int digestString(String text, int key) {
        int v = key ^ this.seed;
        int rev = Integer.reverse(v);
        int x = 672679114;
        int y = rev ^ 0x281844ca;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // If a rotation of x is above the char code, y and x change; otherwise only v shrinks.
            if (Integer.rotateLeft(x, y & 0x1f) > ch) {
                y ^= y + x ^ (x ^ v);
                x += (y >> (this.seed & 0x1f)) + (v + ch);
            } else {
                v -= y >>> (this.seed & 0x1f);
            }
            int[] parts = new int[4];
            int base = this.seed;
            y -= x - base;
            parts[0] = (v | base) ^ v & 0x13c;
            parts[1] = base * y;
            parts[2] = (ch + y) * 69;
            parts[3] = v ^ x;
            // Each pass overwrites x, so after the loop x is parts[3] * v, that is (v ^ x) * v
            // with the x from before the loop.
            for (int k = 0; k < 4; k++) {
                x = parts[k] * v;
            }
            int base2 = this.seed;
            // v * v * seed wraps and is xored in; v is then rebuilt from seed and the new x.
            x ^= v * v * base2;
            v = (base2 + x) * 45;
        }
        return Integer.rotateLeft(x, 27) - y ^ v;
    }

    /**
     * Derives two positive longs from first, second and mixed words, runs Euclid's algorithm on
     * them, and xors the gcd with a final mix.
     */
    public long pairHashLong(int first, int second) {
        int[] parts = new int[2];
        int v = first ^ second ^ seed;
        int bits = Integer.bitCount(v);
        int x = 672679168;
        int y = bits ^ 0x28184500;
        parts[0] = 672679168 - seed;
        parts[1] = 672679168 - v;
        for (int k = 0; k < 2; k++) {
            x ^= ((x | y) ^ x & 0x30f) + (parts[k] + x) * 987;
        }
        int t = x - ((Integer.lowestOneBit(v) ^ x) + seed * x);
        int r = Integer.rotateRight(v, t & 0x1f);
        int u = (Integer.bitCount(t) ^ v ^ r)
                + (Integer.rotateLeft(v, seed & 0x1f) + (Integer.highestOneBit(y) ^ y));
        int w = u - (Integer.rotateLeft(y, seed & 0x1f) - u * u);
        int p = ((y | v) ^ y & 0x2a7) - (v ^ Integer.highestOneBit(first));
        int q = p + (y - p ^ (y ^ w));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // byte of q plus 1 makes left at least 1, and right likewise with w.
        long left = Math.abs((long) first) + (q & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived positive values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // When the divisor reaches 0, prev holds the gcd; the int mix is sign-extended to
                // long before the xor, so a negative mix sets the high 32 bits.
                return prev ^ (Integer.rotateLeft(w, 4) ^ q ^ y);
            }
            // Trace for left 12, right 18: (18, 12), (12, 6), (6, 0), then 6 is returned; a
            // smaller left only swaps places on the first pass.
            right = prev % left;
        }
    }

    /**
     * Emits one character from 32 to 95 per input character, for the first 64, from state carried
     * through the text.
     */
    public String scrambleChars(String text) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x28184649;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = x - Integer.rotateRight(x, 9);
            // state absorbs ch through t | ch and a rotation chosen by state's own low five bits.
            state -= ((t | ch) ^ t & 0x2c1) - Integer.rotateLeft(t, state & 0x1f);
            x = Integer.lowestOneBit(ch) ^ state;
            Integer.rotateLeft(672679497, ch & 0x1f);
            for (int k = 0; k < 3; k++) {
                // The loop sets x to 0, so the emitted character depends only on state and the
                // fixed rotated constant.
                x = 0;
            }
            builder.append((char) (((Integer.rotateLeft(672679497, 9) ^ state ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same Euclid-based shape as pairHashLong with a different mix; p and q supply the added low
     * bytes.
     */
    public long pairHashLongAlt(int first, int second) {
        int v = first ^ second ^ seed;
        int t = Integer.reverseBytes(v) ^ 0x28184644;
        int u = t ^ (Integer.lowestOneBit(t) ^ v) - 672679492 * first;
        int w = v - ((672679492 + first) * 53 ^ Integer.rotateLeft(v, 4));
        int r = 0x28184644 ^ Integer.rotateRight(672679492, u & 0x1f) + Integer.rotateRight(w, w & 0x1f);
        for (int k = 0; k < 4; k++) {
            w = u - first;
            // u becomes -u - (u + k) * 831 each round, wrapping.
            u -= u + u + (u + k) * 831;
        }
        int shift = first & 0x1f;
        int p = w + ((r >>> shift) + (Integer.reverseBytes(seed) ^ w));
        int q = r - (seed + p);
        for (int k = 3; k > 0; k--) {
            int z = q - (u >>> shift ^ (q + q) * 277);
            q = z ^ (Integer.highestOneBit(k) ^ u ^ z * z);
        }
        // left and right are at least 1, so the first modulo never divides by zero.
        long left = Math.abs((long) first) + (p & 0xff) + 1L;
        long right = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived positive values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Precedence: the rotation of q plus u is xored with p, and that int is
                // sign-extended before the xor with the gcd.
                return prev ^ (p ^ Integer.rotateLeft(q, 2) + u);
            }
            right = prev % left;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row right to left and
     * skipping null rows.
     */
    public long hashIntMatrix(int[][] columns) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679803;
        int y = bits ^ 0x2818477b;
        int rows = columns == null ? 0 : Math.min(columns.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = columns[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For cols = 3 the order is index 2, 1, 0.
                    int v = columns[r][cols - 1 - c];
                    int shift = x & 0x1f;
                    int t = state - Integer.rotateLeft(state, shift) ^ v;
                    int u = t - (t << shift ^ x * y);
                    int w = u - (x - u + (x >>> (this.seed & 0x1f)));
                    // x + (w - x) is w, so z equals w.
                    int z = x + (w - x);
                    y -= y - y;
                    state = w - (Integer.rotateRight(w, z & 0x1f) ^ (w ^ w));
                    x = z ^ (y ^ state);
                }
            }
        }
        // Packs the mixed word high and x low, masked against sign extension.
        return (long) (Integer.rotateLeft(x, 19) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles with a different mix of the low 32 bits of each
     * bit pattern.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 672679246;
        int y = bits ^ 0x2818454e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Low 32 bits only: 1.0 and 2.0 both give 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = state + (state + state - ((x | low) ^ x & 0x1a3));
            int base = this.seed;
            int u = y - (t ^ base);
            int w = t + ((base + x) * 891 + (t + u) * 131);
            int p = w + Integer.rotateLeft(w, w & 0x1f);
            int shift = x & 0x1f;
            int q = u - (x >>> shift ^ (x ^ 1));
            // The scaled sum wraps before the comparison; the first arm also lowers p by a term
            // involving low.
            if ((q + p) * 815 >= p) {
                y = q - (x ^ x);
                p += p - x - (x + low) * 249;
            } else {
                y = q - Integer.rotateRight(x, shift);
            }
            state = p & 0xc9 ^ (p | y);
            x -= Integer.rotateLeft(x, low & 0x1f) + (y + y) * 539;
            // Multiplier 1..128 over a divisor of at least 1, so signs, zeros, NaN and infinities
            // pass through.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 5) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with key and seed into a new array of the same truncated length.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int v = key ^ this.seed;
        int x = 0x281847ec ^ Integer.reverse(v);
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // The byte is sign-extended when it meets ints, so (byte) -1 enters b | v as
            // 0xffffffff.
            byte b = bytes[idx];
            int t = x | x;
            int u = Integer.rotateRight(v, v & 0x1f) + x * x;
            v -= (this.seed + x) * 133 - ((b | v) ^ v & 0x2fe);
            for (int k = 1; k >= 0; k--) {
                int w = u + v;
                // w * 849 wraps; two rounds either lower u by w or adjust v.
                if (w * 849 >= x) {
                    u -= w;
                } else {
                    v -= (x & 0x2b0 ^ t) - (u >>> (u & 0x1f));
                }
            }
            // Four rounds each recompute x from v and v from u, so v ends as u - seed + 242u.
            for (int k = 4; k > 0; k--) {
                int base = this.seed;
                x = (v ^ Integer.reverse(base)) + (v << (base & 0x1f));
                v = u - this.seed + (u + u) * 121;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(u, 11) ^ v ^ x);
        }
        return out;
    }

    /**
     * Checksums the first 64 characters front to back from key ^ seed; null text is treated as
     * empty.
     */
    public int checksumString(String text, int key) {
        int v = key ^ seed;
        int rev = Integer.reverse(v);
        int x = 672679501;
        int y = rev ^ 0x2818464d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            v += y ^ x ^ ((v | v) ^ v & 0x359);
            // y -= y + y leaves -y: 5 becomes -5.
            y -= y + y;
            // When y ^ v is below the char code as a signed int, y is replaced by v ^ x.
            if ((y ^ v) < ch) {
                y = v ^ x;
            }
            // x depends only on the seed's lowest set bit and y, replacing its previous value.
            x = Integer.lowestOneBit(seed) ^ y;
        }
        return Integer.rotateLeft(x, 28) + y ^ v;
    }

    /**
     * Mixes two ints with seed through a three-round loop, a branch and a final fold.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ this.seed;
        int rev = Integer.reverseBytes(v);
        int x = 672679969;
        int y = rev ^ 0x28184821;
        int round = 3;
        int base;
        // The body runs with round = 3, 2, 1; because a do-while body always runs, base is
        // definitely assigned before its use after the loop.
        do {
            int t = v >> (x & 0x1f);
            base = this.seed;
            x -= t - (y - base);
            int u = v | round;
            y ^= (v & 0x1ed ^ u) - (u ^ v & 0x40);
        } while (--round > 0);
        int t = y - (x >>> (base & 0x1f));
        // Subtraction binds tighter than &, so branch is (v - v) & 3 = 0 and t += t - a is the
        // step taken.
        int branch = v - v & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        x ^= t + v ^ (x + v) * 681;
                    } else {
                        v = x * t ^ (Integer.bitCount(a) ^ v);
                    }
                } else {
                    v >>= base & 0x1f;
                }
            } else {
                t ^= ((t | base) ^ t & 0x1f7) + v * t;
            }
        } else {
            t += t - a;
        }
        int w = t + (v - x - (x - t));
        return Integer.lowestOneBit(x) ^ v ^ v * w ^ Integer.rotateLeft(x, 11) ^ w;
    }

    /**
     * Mixes two ints with seed in straight-line code with one comparison.
     */
    public int mixPairAlt(int a, int b) {
        int v = b ^ a ^ seed;
        int t = Integer.reverse(v) ^ 0x281845ea;
        int r = Integer.rotateLeft(t, v & 0x1f);
        int u = t | 0x281845ea;
        int w;
        // & binds tighter than ^: (t & 0x12a) ^ u is compared with a, so a decides which way w is
        // built.
        if ((t & 0x12a ^ u) < a) {
            int p = 672679402 - Integer.rotateRight(t, a & 0x1f);
            w = p ^ Integer.rotateRight(t, p & 0x1f) - (t - a);
        } else {
            w = (u ^ 0xc2) - (t ^ t) + 672679402;
        }
        int q = w - (t >>> (seed & 0x1f));
        return Integer.rotateLeft(q ^ q + q, 1) + t ^ r;
    }

    /**
     * Counts the first 64 characters into 16 weighted buckets; y is never reassigned here, so
     * every character adds the same weight, (y & 3) + 1, fixed by the seed.
     */
    public int[] charBuckets(String text) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 672679559;
        int y = rev ^ 0x28184687;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = x - (y + x) * 665;
            if (y + ch == t) {
                state ^= t + this.seed ^ (state ^ ch);
            }
            x = (Integer.reverse(ch) ^ state) + (state - this.seed);
            state = Integer.bitCount(ch) ^ x;
            // The sign bit is cleared before % 16, giving 0..15, the low four bits of the mixed
            // word.
            counts[((Integer.rotateLeft(x, 7) + y ^ state) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another; value enters through bitCount(seed ^ value) and directly in two
     * arms.
     */
    public int mixOne(int value) {
        int y = Integer.bitCount(this.seed ^ value) ^ 0x28184781;
        // (y ^ y) is 0, so t is the constant 1345359618 and u below is fixed as well.
        int t = 1345359618 + (y ^ y);
        int u = t ^ 672679809 * t;
        int base = this.seed;
        int w;
        if (((u | base) ^ u & 0x3b7) == 672679809) {
            w = u + (y + base + (672679809 - base));
            y ^= Integer.rotateRight(y, w & 0x1f) ^ (0x28184781 ^ value);
        } else {
            w = u + (u - u);
        }
        // p depends only on seed and constants.
        int p = 672679809 - (Integer.rotateRight(672679809, this.seed & 0x1f) ^ Integer.rotateLeft(672679809, 1));
        // & 3 gives 0..3: 0 xors into p, 1 sets y from p and seed, 2 rebuilds y using value, 3
        // xors p into w.
        int branch = ((y | p) ^ y & 0x32e) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        w ^= p ^ p;
                    } else {
                        w ^= p;
                    }
                } else {
                    y = w - p ^ value * p;
                }
            } else {
                y = p * this.seed;
            }
        } else {
            p ^= Integer.rotateRight(y, this.seed & 0x1f) ^ (Integer.lowestOneBit(p) ^ w);
        }
        int q = y + (((p | y) ^ p & 0x221) - (Integer.lowestOneBit(p) ^ w));
        return Integer.rotateLeft(p, 23) - q ^ w;
    }

    /**
     * Mixes up to 32 ints with carried state, x and y, then sorts the mixed words ascending or
     * descending.
     */
    public int[] sortWithOrder(int[] values, boolean descending) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 672679779;
        int y = rev ^ 0x28184763;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = (state + ((y | x) ^ y & 0x25c ^ (y ^ v)) ^ x * v + (y - y)) + (Integer.highestOneBit(v) ^ x);
            x -= Integer.highestOneBit(v) ^ y ^ y >> (x & 0x1f);
            for (int k = 3; k >= 0; k--) {
                // x - t == x holds only when t is 0.
                if (x - t == x) {
                    t -= x << (y & 0x1f) ^ (Integer.reverse(y) ^ y);
                } else {
                    x -= ((t | x) ^ t & 0x298) - ((t | k) ^ t & 0x383);
                }
            }
            // t ^ (reverse(y) ^ t) cancels t, so state becomes the bit-reversed y.
            state = t ^ (Integer.reverse(y) ^ t);
            out[idx] = Integer.rotateLeft(x, 25) ^ state ^ y;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds min(64, max(0, len)) packed longs; the first entry sees v = seed ^ len and later ones
     * v = 0.
     */
    public List<Long> longListAlt(int len) {
        int v = seed ^ len;
        int rev = Integer.reverseBytes(v);
        int x = 672679839;
        int y = rev ^ 0x2818479f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int remaining = n - 1 - idx;
            parts[0] = (seed + y) * 491;
            // x - x is 0, so in the fold below this part contributes only the masked term.
            parts[1] = x - x;
            parts[2] = v ^ remaining;
            parts[3] = Integer.reverse(y) ^ v;
            for (int k = 0; k < 4; k++) {
                y -= parts[k] * y + ((x | v) ^ x & 0x31d);
            }
            int t = v - (v - seed - (Integer.reverse(v) ^ y));
            y += t - remaining;
            x ^= y - remaining + Integer.rotateLeft(t, remaining & 0x1f);
            // t ^ t is 0, so v is 0 from here on and seed * v below adds nothing.
            v = t ^ t;
            for (int k = 4; k > 0; k--) {
                x ^= seed * v;
                y ^= Integer.rotateRight(x, v & 0x1f) - (Integer.reverseBytes(k) ^ x);
            }
            // High half from the mixed word, low half from x with sign extension masked off.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) - y ^ v) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }
}
