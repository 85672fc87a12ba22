/*
 * Deterministic integer-mixing routines turn numbers, strings, arrays, matrices and maps into
 * scrambled values keyed by the public seed field. Each method copies seed into local state, mix
 * and base words and runs a few rounds of wrapping add, xor, shift and rotate per input element.
 * It then packs the words into an int, a long, a scaled double or a printable char. Inputs are
 * capped at 32 array elements, 64 characters or sequence items, and 16 rows by 16 columns, and
 * null input behaves as empty. No method writes a field, so calls are independent and may run in
 * any order; only a change to seed alters later results.
 */
package app.hash26;

import hashing20.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over numbers, strings and arrays, driven by {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable; every method reads it at the start and usually again inside its loop, so
     * the same input gives the same output only while seed keeps its value.
     */
    public int seed = 583502;
    /**
     * Final and assigned exactly once by the constructor below.
     */
    public final long stamp;

    public ScrambleHasher() {
        stamp = 135397343L;
    }

    /**
     * Output has one entry per input value, up to 32. Each entry is the input times a factor in
     * (0, 128]: the numerator is a 7-bit hash plus 1 (1..128), and the divisor is |mix| + 1, which
     * is at least 1. NaN and infinite inputs therefore pass through as NaN or infinity.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x812004b;
        int base = 135397451;
        // A null array and an empty array both give an empty result; longer arrays are read only
        // up to index 31.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the hash; for 1.0 those bits are
            // all zero, so v = 0 and shift = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = mix + (mix - v);
            int shift = v & 0x1f;
            int r = base + ((state >> shift) + (t >> (base & 0x1f)));
            for (int k = 0; k < 3; k++) {
                r ^= Integer.reverse(t) ^ state;
            }
            for (int k = 0; k < 3; k++) {
                if (r + r == k) {
                    r += (t ^ r) - (r - state);
                } else {
                    r -= r ^ state;
                }
            }
            mix = t + (((state | state) ^ state & 0x123) - Integer.rotateLeft(t, shift));
            state ^= mix >>> (r & 0x1f);
            base = r + ((Integer.reverseBytes(mix) ^ state) - (r - v));
            // Math.abs runs on the double, so mix = Integer.MIN_VALUE gives 2147483648.0 and not a
            // negative int; the added 1.0 keeps the divisor from ever being zero.
            out[i] = values[i] * (((Integer.rotateLeft(base, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, length)) longs from a running mix and base, so a negative length gives
     * an empty list and any length over 64 gives 64 items. The raw length is xored into the
     * starting mix, so lengths 64 and 100 give equal counts but different values.
     */
    public List<Long> longSequence(int length) {
        int mix = seed ^ length;
        int base = 0x8120163 ^ Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, length));
        for (int i = 0; i < lim; i++) {
            int bits = (base + mix) * 715;
            // Masking with 3 picks one of four mixing formulas per step, and the choice depends on
            // the current base and mix.
            int branch = (bits + bits) * 725 & 3;
            int value;
            switch (branch) {
                case 0:
                    value = ((mix + mix) * 769) ^ bits;
                    break;
                case 1:
                    value = bits - ((bits >>> (base & 0x1f)) + mix * base);
                    break;
                case 2:
                    value = (base >>> (i & 0x1f)) ^ bits;
                    break;
                default:
                    value = Integer.highestOneBit(mix) ^ base;
                    break;
            }
            // The square wraps on overflow; this is intended int arithmetic, not an error path.
            value = value * value;
            int mixed = value >>> (i & 0x1f) ^ ((seed | value) ^ value & 0x265);
            // This simplifies to mix = i in wrapping arithmetic, so the next step's mix is the
            // loop index.
            mix = value - (value - i);
            int low = mixed + Integer.rotateLeft(mix, mix & 0x1f);
            // Shift binds tighter than xor and the mask binds tighter still, so the high 32 bits
            // are the rotated expression and the low 32 bits are low read as unsigned. Without the
            // 0xffffffffL mask, a negative low would sign-extend and flip the whole high word.
            out.add((long) (Integer.rotateLeft(low, 6) + base ^ mix) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * out[i] is a running total, so each entry depends on every value up to i. The total moves by
     * subtracting one packed long per element (high word a mix of base, mix and state, low word
     * base unsigned), with wrap-around on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x81200dd;
        int base = 135397597;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Runs exactly once, from k = 1 down to 0.
            for (int k = 1; k > 0; --k) {
                base = (base + value ^ mix >>> (state & 0x1f)) - mix + (Integer.lowestOneBit(state) ^ mix);
            }
            int t = state + ((seed + base) * 871 - (state + base) * 357);
            state = t ^ t + value;
            mix = mix & 0x338 ^ (value | mix);
            acc -= (long) (Integer.rotateLeft(base, 2) + mix ^ state) << 32 ^ base & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each value like mixDoubles but with a different round structure; the result length is
     * min(length, 32).
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x81201d8;
        int base = 135397848;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            state += Integer.rotateRight(mix, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                // (mix ^ k) differs from mix exactly when k is non-zero. So k = 0 recomputes base,
                // and k = 1, 2 and 3 rotate mix into state.
                if ((mix ^ k) != mix) {
                    state ^= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    base = (state + k) * 237 + Integer.rotateRight(mix, k & 0x1f);
                }
            }
            base += mix * mix + (state + mix);
            for (int k = 2; k >= 0; k--) {
                int sdv = seed;
                // The first pass tests whether mix - seed equals 2, then 1, then 0. Since mix
                // changes in the if arm, a later pass can take a different arm.
                if (mix - sdv != k) {
                    mix ^= sdv * base - (base + v);
                } else {
                    base = state - sdv;
                }
            }
            mix -= state << (base & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(base, 4) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Running sum of packed longs: like accumulateLongs, but it adds to the total, and mix is
     * rebuilt from base on every element before state is updated.
     */
    public long[] sumLongs(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x8120112;
        int base = 135397650;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // mix is overwritten with 2 * base on each of the three passes, so only state
                // keeps changing across them.
                mix = base + base;
                state -= Integer.bitCount(state) ^ mix;
            }
            int t = base + (mix ^ base);
            // The rotate amount comes from the value's low five bits, and the signed shift from
            // seed, so negative t spreads its sign bit into the xor.
            base = t ^ (Integer.rotateRight(t, v & 0x1f) ^ t >> (seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                int sum = state + base;
                state = sum + sum * 981;
            }
            mix ^= state ^ Integer.reverseBytes(state);
            state = mix * base;
            acc += (long) (Integer.rotateLeft(base, 2) + mix ^ state) << 32 ^ base & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces the same count of longs as longSequence. j counts down from lim - 1 to 0 and feeds
     * the mixing, but items are still appended in generation order.
     */
    public List<Long> reverseLongSequence(int length) {
        int mix = seed ^ length;
        int base = 135398161;
        int step = Integer.reverse(mix) ^ 0x8120311;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, length));
        for (int i = 0; i < lim; i++) {
            int j = (lim - 1) - i;
            int t = step + (mix + base ^ (Integer.reverseBytes(mix) ^ mix));
            // Subtraction binds tighter than &, so this is (base - t) & 3, one of four cases.
            int branch = base - t & 3;
            switch (branch) {
                case 0:
                    base ^= t >>> (mix & 0x1f);
                    break;
                case 1:
                    int shift = mix & 0x1f;
                    mix -= Integer.rotateRight(t, shift) - (mix >> shift);
                    break;
                case 2:
                    mix ^= Integer.rotateLeft(base, base & 0x1f);
                    break;
                default:
                    mix += t - j + (t + j) * 651;
                    break;
            }
            // Wraps freely; the product t * j is zero on the last step, where j = 0.
            step = t - (t * j + ((j | mix) ^ mix & 0x1a9));
            base += Integer.reverseBytes(base) ^ mix;
            mix -= mix - seed ^ mix + step;
            // The packed layout matches the other sequence methods: mixed high word and base as
            // unsigned low word.
            out.add((long) (Integer.rotateLeft(base, 21) - step ^ mix) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the pair, then takes the gcd of |a| and |b|, each raised by 1 to 256 from hash bytes,
     * and xors that gcd with three hash words. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive, and both operands are at least 1, so the loop always ends.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = Integer.bitCount(h) ^ 0x8120020;
        int left = 135397408;
        // The constant cancels on both sides, so this is just h != bitCount(h). Only h = 0 and h =
        // 1 equal their own bit count, and only they take the else arm.
        if ((h ^ 0x8120020) != mix) {
            // The shift binds tighter than xor, so only the second constant is shifted, by a's low
            // five bits.
            left = 0x8120020 ^ 135397408 >>> (a & 0x1f);
        } else {
            h += (h + mix) * 71 ^ ((h | h) ^ h & 0x34b);
        }
        int t = h + (h + a) * 191;
        Integer.rotateRight(left, a & 0x1f);
        for (int k = 0; k < 4; k++) {
            // mix changes on every pass because t ^ mix is re-added each time, so the four rounds
            // compound.
            mix = (mix & 0x26f ^ (seed | mix)) + (t ^ mix);
        }
        int u = left + (mix ^ a);
        int w = u ^ (u + u) * 647;
        int z = mix + Integer.rotateLeft(t, seed & 0x1f);
        // The low byte of t adds 0..255 plus 1; for a = 5 and t & 0xff = 10, x = 16.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        long tmp;
        while (y != 0) {
            // Euclid by remainders: for x = 12 and y = 18 the pairs run (18, 12), (12, 6), (6, 0),
            // so x ends as 6.
            tmp = x; x = y; y = tmp % y;
        }
        return x ^ (t ^ Integer.rotateLeft(w, 14) ^ z);
    }

    /**
     * Folds up to 32 longs into one packed long; each long is first folded to an int by xoring its
     * high and low halves. An empty or null array returns a result computed from the starting
     * words alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x81202a5;
        int base = 135398053;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = state ^ ((base | base) ^ base & 0xab) ^ (int) (v ^ v >>> 32);
            int u = t ^ (seed + t) * 213;
            state = u ^ (Integer.highestOneBit(u) ^ t);
            for (int k = 0; k < 2; k++) {
                // Both passes assign the same sum, so base ends as mix + state; mix itself stays
                // at its initial value throughout.
                base = mix + state;
            }
        }
        return (long) (Integer.rotateLeft(base, 5) ^ state ^ mix) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Walks rows and columns in order, capped at 16 each; null rows are skipped, and jagged rows
     * use their own length. The final words are packed high and low like the other fold methods.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x8120097;
        int base = 135397527;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                mix -= base - mix;
                int t = Integer.bitCount(v) ^ base;
                // The rotate distance comes from t, so case 1 can replace t with a value built
                // from the cell before base is updated.
                int branch = Integer.rotateRight(base, t & 0x1f) & 3;
                switch (branch) {
                    case 0:
                        mix += mix - mix;
                        break;
                    case 1:
                        t = (mix | v) ^ mix & 0x2e;
                        break;
                    default:
                        base += base + mix;
                }
                // The left shift uses t's own low five bits as its distance, so it ranges from 0
                // to 31 places.
                base -= (t << (t & 0x1f)) + (t ^ t);
                state = t + v;
                for (int k = 0; k < 2; k++) {
                    state ^= base << (base & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(base, 18) - mix ^ state) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Cuts text into pieces at points chosen by the running hash. Characters are read from index
     * min(length, 64) - 1 back to 0, so the pieces join to the first 64 characters reversed. For
     * "abc" they come in order c, b, a, and a cut after b gives ["cb", "a"]. Null or empty text
     * gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int mix = 0x81201f5 ^ Integer.bitCount(state);
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt((lim - 1) - i);
            int[] taps = new int[2];
            int h = mix + state;
            int t = (state + seed) * 813 - (Integer.lowestOneBit(h) ^ h);
            state = t ^ t - mix ^ h + mix;
            taps[0] = h * state;
            taps[1] = Integer.rotateRight(state, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                h += (h + h) * 751 + (taps[k] ^ h);
            }
            // The character is appended before the cut test, so no piece is ever empty.
            cur.append(ch);
            // The mask keeps bits 0 and 2, and a cut happens only when both are clear.
            int bit = (Integer.rotateLeft(h * state ^ (state ^ ch), 11) - mix ^ state) & 5;
            if (bit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing run that no cut closed.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Running total where a packed long is subtracted per element; mix goes through four rounds
     * whose left shift reuses one shift taken from state.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x8120071;
        int base = 135397489;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = base + (mix >>> (base & 0x1f)) ^ ((state + v) * 541 ^ state - state);
            Integer.bitCount(v);
            for (int k = 0; k < 3; k++) {
                state -= t * state;
            }
            int shift = state & 0x1f;
            int u = t ^ (t ^ t) - Integer.rotateLeft(mix, shift);
            for (int k = 4; k > 0; --k) {
                int w = mix ^ (u + mix) * 45;
                mix = w + (w << shift);
            }
            base = (Integer.lowestOneBit(u) ^ mix) + (mix >>> shift);
            // Adding seed after the rounds stops state from staying at zero once the multiply
            // rounds drive it there.
            state += seed;
            acc -= (long) (Integer.rotateLeft(base, 22) ^ state ^ mix) << 32 ^ base & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with salt xored into seed at the start, so the same text
     * under different salts usually differs. Null text hashes like the empty string.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int base = 135397472;
        int acc = Integer.bitCount(mix) ^ 0x8120060;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int t = base ^ (acc + mix) * 965;
            // mix ^ (2 * mix) keeps changing mix every round even for an empty body, and it feeds
            // the multiply in the next line.
            mix ^= mix + mix;
            int u = ((acc | t) ^ t & 0x245) - mix * mix;
            acc = u ^ (t + u) * 819 + u;
            base = (acc | ch) ^ acc & 0xa0;
            for (int k = 2; k > 0; --k) {
                int w = acc + (acc + ch - Integer.rotateRight(acc, base & 0x1f));
                acc = w - (Integer.bitCount(mix) ^ w ^ (w ^ w));
            }
        }
        // Addition binds tighter than xor: (rotated base + acc) ^ mix.
        return Integer.rotateLeft(base, 26) + acc ^ mix;
    }

    /**
     * Builds the same count of longs as longSequence; step feeds into t each round.
     */
    public List<Long> hashSequence(int length) {
        int mix = seed ^ length;
        int base = 135397995;
        int step = Integer.reverse(mix) ^ 0x812026b;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, length));
        for (int i = 0; i < lim; i++) {
            int t = step + (mix + step) * 223;
            // Unsigned shift by mix's own low bits, compared with base; the arm chosen either
            // folds t into mix or pulls seed into base.
            if (mix >>> (mix & 0x1f) == base) {
                mix -= ((t | t) ^ t & 0x49) + ((base | t) ^ base & 0x2fe);
            } else {
                base -= (seed + mix) * 363;
            }
            int u = t + (t + t);
            mix += seed * u - ((mix | u) ^ mix & 0x33d);
            step = (u + mix) * 337 - (base >> (i & 0x1f));
            base ^= Integer.rotateRight(base, mix & 0x1f);
            for (int k = 4; k > 0; --k) {
                // Holds only when the wrapping product seed * mix equals 2 exactly.
                if (seed * mix == 2) {
                    step ^= Integer.reverse(step);
                } else {
                    step += base ^ base;
                }
            }
            out.add((long) (Integer.rotateLeft(base, 10) ^ mix ^ step) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies src into a new map, in src's iteration order. Each key becomes prefix + key + a
     * lowercase hex hash with no leading zeros, and each value becomes its string form. A null key
     * or value turns into "null", and a null prefix acts as empty. When two entries produce the
     * same new key, the later one's value replaces the earlier. A null src returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x8120265;
        int base = 135397989;
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The hash words carry over between entries, so each entry's suffix depends on every
            // entry iterated before it.
            int t = state ^ (Integer.reverse(base) ^ base) - (Integer.lowestOneBit(base) ^ mix);
            // Masking with 3 gives a value from 0 to 3.
            int branch = ((t | mix) ^ t & 0x25d) & 3;
            switch (branch) {
                case 0:
                    mix ^= (mix >>> (seed & 0x1f)) - ((t | base) ^ t & 0x275);
                    break;
                case 1:
                    t -= (seed ^ mix) + (mix + t) * 699;
                    break;
                case 2:
                    base ^= base * base;
                    break;
                case 3:
                    t += mix - h;
                    break;
                default:
                    t -= h + mix - (mix ^ t);
            }
            int u = base ^ Integer.rotateLeft(t, mix & 0x1f);
            int z = t ^ t;
            base = u + ((mix | u) ^ mix & 0x33e);
            state = z ^ ((base | z) ^ base & 0x35d);
            // toHexString prints the int as unsigned, so negative values show as eight hex digits.
            String bucket = p + k + Integer.toHexString(Integer.rotateLeft(base, 19) + mix ^ state);
            dst.put(bucket, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Digests the matrix cell by cell under the same 16 by 16 caps and null-row skip as
     * foldMatrix; the final words are packed the same way.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x8120294;
        int base = 135398036;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // In wrapping arithmetic this sets state to base before each cell is mixed.
                state -= state - base;
                int t = base - (v ^ state);
                mix = t ^ t ^ ((state | state) ^ state & 0x191 ^ state - v);
                for (int k = 3; k > 0; --k) {
                    t += state - state - (t ^ mix);
                    // Shifts state left by its own low five bits, so a state whose low bits are
                    // zero is left unchanged.
                    state ^= state << (state & 0x1f);
                }
                base = t ^ Integer.rotateLeft(mix, mix & 0x1f) + state * mix;
            }
        }
        return (long) (Integer.rotateLeft(base, 18) - mix ^ state) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Single-int scrambler: two rounds on base, then a combine with the top set bit of seed and a
     * rotated t. Value 0 still hashes through seed.
     */
    public int mixInt(int value) {
        int mix = value ^ seed;
        int base = Integer.reverseBytes(mix) ^ 0x8120103;
        int t = 135397635 + (mix + 135397635 ^ base * base);
        for (int k = 0; k < 2; k++) {
            base -= t - base;
        }
        return Integer.highestOneBit(seed) ^ base ^ Integer.rotateLeft(t, 15) - (base ^ base - base);
    }

    /**
     * Hashes each of the first 32 values to an int and compares it with target. The loop never
     * stops early, so a later hit overwrites an earlier one; the result is the highest matching
     * index, or -1 for no hit, a null array or an empty array.
     */
    public int firstMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int a = 0x812006d;
        int step = Integer.reverseBytes(mix) ^ 0x812006d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int first = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int val = a - (Integer.rotateLeft(mix, v & 0x1f) - (a - step));
            int m = mix - seed;
            // The xor is compared as a signed int, so any negative result goes to the else arm.
            if ((Integer.bitCount(mix) ^ m) > 16) {
                m += ((mix | seed) ^ mix & 0x155) - (m << (seed & 0x1f));
                mix ^= (Integer.reverse(seed) ^ m) - ((mix | m) ^ mix & 0x22a);
            } else {
                val -= (mix ^ v) - Integer.rotateRight(mix, val & 0x1f);
            }
            a = val + (v * val + (m >>> (val & 0x1f)));
            step = m + ((a | m) ^ a & 0x27);
            int got = Integer.rotateLeft(a, 28) + step ^ mix;
            if (got == target) first = k;
        }
        return first;
    }

    /**
     * Same shape as gcdHash: hash words set the adjustments to |a| and |b| (1 to 256 each), Euclid
     * runs on the two longs, and the gcd is xored with the hash words.
     */
    public long remainderGcd(int a, int b) {
        int hh = a ^ b ^ seed;
        int p = Integer.reverse(hh) ^ 0x812010d;
        int q = 0x812010d ^ Integer.rotateLeft(135397645, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // The shift is arithmetic and its distance comes from p, so a negative hh keeps its
            // sign.
            hh = (hh >> (p & 0x1f)) + (q - seed);
            q = (hh | i) ^ hh & 0x89;
        }
        int shift = a & 0x1f;
        int d1 = p - Integer.rotateRight(q, shift);
        int d2 = q ^ (q << (seed & 0x1f)) + Integer.rotateLeft(q, q & 0x1f);
        for (int i = 2; i > 0; --i) {
            hh -= d1 >> shift;
            d1 += hh ^ d2;
        }
        // Widening before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 rather than negative.
        long x = Math.abs((long) a) + (hh & 0xff) + 1L;
        long y = Math.abs((long) b) + (d2 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        long tmp;
        while (y != 0) {
            tmp = x; x = y; y = tmp % y;
        }
        return x ^ (hh ^ Integer.rotateLeft(d2, 21) ^ d1);
    }

    /**
     * Scales each value by a 7-bit hash factor plus 1 over |mix| + 1, like mixDoubles, so the
     * divisor is never zero.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x811fff5;
        int base = 135397365;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int sp;
            // Chooses between two starting values for sp, which sets the shift distance in the
            // four base rounds below.
            if ((Integer.highestOneBit(state) ^ mix) == state) {
                sp = state - (state + v);
                base += Integer.lowestOneBit(base) ^ mix;
            } else {
                sp = state * seed;
            }
            for (int t = 4; t > 0; --t) {
                mix += mix ^ base ^ (Integer.highestOneBit(seed) ^ base);
                base = (base << (sp & 0x1f)) - (mix << (base & 0x1f));
            }
            state = sp ^ (Integer.lowestOneBit(sp) ^ sp) ^ (mix ^ mix) + (mix + base) * 165;
            base ^= Integer.rotateLeft(mix, seed & 0x1f) ^ mix * base;
            int w = mix - (v + base) * 575;
            mix = w + w * state;
            out[i] = values[i] * (((Integer.rotateLeft(base, 15) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length.
     * Every output char lies from 32 to 95, since the hash is masked to 6 bits and 32 is added.
     * Null or empty text gives "".
     */
    public String encodeString(String text) {
        int state = seed;
        int mix = 0x8120245 ^ Integer.reverseBytes(state);
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt((lim - 1) - i);
            int t = (mix | mix) ^ mix & 0x15a;
            int u = t ^ ((t | t) ^ t & 0x9d) - (mix >>> (state & 0x1f));
            // u - u is zero, so v depends only on state, mix and the character.
            int v = u - u - Integer.rotateRight(state, mix & 0x1f) - ((ch | mix) ^ mix & 0x201);
            for (int k = 0; k < 4; k++) {
                // Arithmetic shift by v's low bits; distance 0 subtracts state from itself and
                // zeroes it.
                state -= state >> (v & 0x1f);
            }
            state ^= v << (v & 0x1f);
            sb.append((char) (((Integer.rotateLeft(v, 7) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like firstMatchIndex with a different round; it also keeps the highest index whose hash
     * equals target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int a = 0x8120240;
        int step = Integer.reverseBytes(mix) ^ 0x8120240;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            Integer.bitCount(seed);
            Integer.rotateRight(a, seed & 0x1f);
            Integer.rotateRight(a, a & 0x1f);
            for (int t = 0; t < 4; t++) {
                // All four passes compute the same expression from unchanged mix and seed, so step
                // is set once in effect.
                step = Integer.rotateRight(mix, seed & 0x1f) ^ (seed + mix) * 233;
            }
            for (int t = 2; t > 0; --t) {
                // The signed product wraps, so its sign and size depend on overflow, not just on
                // the magnitudes of seed and step.
                if (seed * step > 12) {
                    step -= (mix + v) * 879;
                } else {
                    a = step ^ mix ^ (mix + step) * 505;
                }
            }
            step = (step + seed) * 873;
            int w = (a ^ ((mix | a) ^ mix & 0x230) + (a + a) * 299) - ((v + mix) * 727 + ((mix | mix) ^ mix & 0xc8));
            a = w ^ mix + w;
            int got = Integer.rotateLeft(a, 13) + step ^ mix;
            if (got == target) last = k;
        }
        return last;
    }

    /**
     * Folds up to 32 longs from the end back to the front. Only the high word depends on the
     * input; the low 32 bits are the fixed constant written unsigned.
     */
    public long foldLongsLast(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x81201f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int w = (int) (v ^ v >>> 32);
            int t = state ^ seed * mix + (Integer.bitCount(state) ^ 0x81201f3);
            for (int k = 0; k < 4; k++) {
                // Reversing k puts its bits at the top of the word, so each round xors in a
                // different high pattern.
                t = t + (mix ^ t) ^ (Integer.reverse(k) ^ 0x81201f3);
            }
            int u = t - seed;
            for (int k = 2; k >= 0; k--) {
                u = u + (Integer.rotateLeft(t, w & 0x1f) - (u + t)) ^ t ^ (t ^ k);
            }
            state = Integer.rotateLeft(t, 19) ^ u - 135397875;
            mix = seed + state;
        }
        return (long) (Integer.rotateLeft(135397875, 13) + mix ^ state) << 32 ^ 135397875 & 0xffffffffL;
    }

    /**
     * Builds the same count of longs as the other sequences. A fresh four-entry taps array per
     * step gathers rotations of t and base and mixes of seed with mix, and they are folded into t
     * in order.
     */
    public List<Long> hashSequenceB(int length) {
        int mix = seed ^ length;
        int base = 135397470;
        int step = Integer.reverseBytes(mix) ^ 0x812005e;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, length));
        for (int i = 0; i < lim; i++) {
            int j = (lim - 1) - i;
            int[] taps = new int[4];
            int t = step ^ (base + base) * 337;
            taps[0] = Integer.rotateLeft(t, base & 0x1f);
            taps[1] = Integer.bitCount(seed) ^ mix;
            taps[2] = Integer.lowestOneBit(seed) ^ mix;
            taps[3] = Integer.rotateRight(base, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                t += t - mix + (taps[k] + base) * 303;
            }
            int h = mix - (base + mix - (Integer.reverseBytes(j) ^ t));
            base = t >>> (t & 0x1f);
            step = t + (t ^ j);
            for (int k = 3; k > 0; --k) {
                // The else arm runs only when step ^ h is exactly 16.
                if ((step ^ h) != 16) {
                    base = (base & 0x16d ^ (seed | base)) - (step >> (j & 0x1f));
                } else {
                    base ^= h >>> (k & 0x1f);
                }
            }
            mix = h - (j * step + ((step | h) ^ step & 0x172));
            out.add((long) (Integer.rotateLeft(base, 17) + step ^ mix) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like foldMatrix, but each row is read from its last capped column back to column 0, and
     * every cell gets a two-pass do-while round.
     */
    public long foldMatrixWide(int[][] matrix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x8120105;
        int base = 135397637;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int t = mix ^ (Integer.lowestOneBit(matrix[r][(cols - 1) - c]) ^ base ^ (state + base) * 385);
                int rounds = 2;
                int sq;
                do {
                    base ^= (state >> (seed & 0x1f)) + Integer.rotateLeft(base, t & 0x1f);
                    sq = state * state;
                    t += t >>> (seed & 0x1f) ^ sq;
                } while (--rounds > 0);
                int d = base - seed;
                mix = t + ((d + t) * 737 ^ sq);
                state ^= Integer.lowestOneBit(mix);
                base = (d ^ d) + (mix << (mix & 0x1f));
                for (int k = 1; k > 0; --k) {
                    // In wrapping arithmetic, state + mix equals state only when mix is 0.
                    if (state + mix == state) {
                        state += base >>> (state & 0x1f);
                    } else {
                        base = base * seed - (state - mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(base, 29) - mix ^ state) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Keeps a running xor of packed longs, so out[i] folds in every element's pair up to i; xor
     * lets equal packed values cancel.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x81202d3;
        int base = 135398099;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= seed * state ^ (state ^ seed);
            // Mixing bitCount of state with base gives one of four cases; case 1 leaves mix
            // unchanged.
            int branch = (Integer.bitCount(state) ^ base) & 3;
            switch (branch) {
                case 0:
                    mix -= (state >>> (seed & 0x1f)) + (base - state);
                    break;
                case 1:
                    break;
                case 2:
                    mix ^= base ^ seed;
                    break;
                default:
                    Integer.rotateRight(base, state & 0x1f);
            }
            base = (state + seed) * 133 + (state + mix);
            int t = mix + ((base >>> (seed & 0x1f)) - (base - v));
            mix = t + v * t;
            acc ^= base & 0xffffffffL ^ (long) (Integer.rotateLeft(base, 4) + mix ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by xoring its halves, and then shapes the next
     * round from the low five bits of that int.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x81203a7;
        int base = 135398311;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int w = (int) (v ^ (v >>> 32));
            for (int k = 3; k > 0; --k) {
                mix ^= base + base - mix * w;
                state ^= mix - base;
            }
            int t = base - (state + w);
            // & binds looser than *, so this masks the product to 0..3.
            int branch = 3 & (state + mix) * 457;
            switch (branch) {
                case 0:
                    mix *= state;
                    break;
                case 1:
                    state -= t * w + ((t | state) ^ t & 0x1b6);
                    break;
                case 2:
                    mix = (mix >> (state & 0x1f)) + (state - seed);
                    break;
                default:
                    state ^= mix * mix;
            }
            int shift = w & 0x1f;
            state -= Integer.rotateRight(t, shift);
            base = Integer.rotateRight(state, seed & 0x1f);
            // Arithmetic right shift by the element's own bits, so mix keeps the sign of the
            // expression.
            mix = (mix ^ state * mix + (state + mix) * 497) >> shift;
        }
        return (long) (Integer.rotateLeft(base, 4) - mix ^ state) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Like encodeString, it maps the first 64 characters from last to first onto chars 32 to 95.
     * Here the character itself also chooses the update path for state and mix.
     */
    public String scrambleString(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x812021c;
        int base = 135397916;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt((lim - 1) - i);
            int t = state ^ Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                // The comparison is signed, so a rotation that sets the top bit always counts as
                // less than a non-negative base.
                if (Integer.rotateRight(mix, base & 0x1f) < base) {
                    t = mix - t ^ ((seed | mix) ^ mix & 0x25e);
                } else {
                    base = base + k + Integer.rotateRight(t, mix & 0x1f);
                }
            }
            int u = base ^ t >>> (mix & 0x1f);
            if ((Integer.lowestOneBit(seed) ^ t) != ch) {
                mix = u * seed - (u + u) * 325;
                state = t - (seed ^ mix);
            } else {
                state = t + (Integer.rotateRight(mix, t & 0x1f) + (t - u));
            }
            base = u + (ch * mix ^ mix * state);
            sb.append((char) (((Integer.rotateLeft(base, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running sum of packed longs; a fresh three-entry taps array per element is folded into mix
     * before state and base move on.
     */
    public long[] accumulateTriples(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x81203b8;
        int base = 135398328;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] taps = new int[3];
            int t = state + (mix ^ seed ^ v);
            taps[0] = base - mix;
            taps[1] = (mix | t) ^ mix & 0x110;
            taps[2] = Integer.rotateRight(base, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix += taps[k] ^ base;
            }
            int u = base + (t * base + (mix >> (seed & 0x1f)));
            state = t - (mix - seed);
            base = u ^ state - u;
            acc += (long) (Integer.rotateLeft(base, 30) + mix ^ state) << 32 ^ base & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles an ordered pair; a and b enter symmetrically at the start through the xor, but a
     * is used alone afterwards, so swapping them usually changes the result.
     */
    public int mixPair(int a, int b) {
        int ha = b ^ a ^ seed;
        int mix = Integer.reverseBytes(ha) ^ 0x81201bf;
        int base = 135397823 - ((mix | ha) ^ mix & 0x98);
        for (int k = 2; k > 0; --k) {
            // Both passes assign the same value, so ha ends as base - seed.
            ha = base - seed;
        }
        int t = ha - (base ^ a);
        int rot = Integer.rotateRight(mix, base & 0x1f);
        int u = Integer.rotateRight(t, a & 0x1f) ^ rot ^ t;
        int w = mix - (base * seed + u * u);
        return u ^ Integer.rotateLeft(base + (seed + w ^ w >> (u & 0x1f)), 16) - w;
    }

    /**
     * Running total where a packed long is subtracted per element; base is reset from mix, seed
     * and the value before each branch.
     */
    public long[] shiftAccumulate(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x81201de;
        int base = 135397854;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix -= (mix | mix) ^ mix & 0x2d3;
            base = base ^ mix * seed ^ ((v | mix) ^ mix & 0x392);
            int branch = (mix ^ mix) & 3;
            switch (branch) {
                case 0:
                    base >>>= seed & 0x1f;
                    break;
                case 1:
                    base ^= mix >> (mix & 0x1f);
                    break;
                default:
                    state -= base + state;
            }
            acc -= (long) (Integer.rotateLeft(base, 11) + mix ^ state) << 32 ^ base & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int seededValue(int value) {
        // A new IntHasher is created on every call. Its mixIntValue result v, not the raw value,
        // drives every later step.
        IntHasher ext = new IntHasher();
        int v = ext.mixIntValue(value);
        int base = 135397484;
        int mix = Integer.reverse(seed ^ v) ^ 0x812006c;
        int r = Integer.rotateRight(mix, v & 0x1f) - (135397484 - mix);
        for (int i = 0; i < 4; i++) {
            mix += (mix + mix) * 299;
            base += (mix ^ i) + (mix + base);
        }
        int u = r + (Integer.highestOneBit(seed) ^ base ^ (r + r) * 111);
        int w = mix - ((mix ^ u) - (base - v));
        return Integer.rotateLeft(base, 20) + (w - w * seed - ((v + base) * 963 ^ (seed + u) * 247)) ^ u;
    }

    /**
     * Hashes each of the first 32 values to an int, then selection-sorts those hashes in place,
     * ascending or descending. The result holds hashes, not the inputs, and values is left
     * unchanged. For [5, 1, 3] ascending, i = 0 swaps in 1 to give [1, 5, 3], then i = 1 swaps in
     * 3 to give [1, 3, 5].
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x8120021;
        int base = 135397409;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // The product wraps, so many large sums also come out at 5 or below.
                if ((base + state) * 215 <= 5) {
                    mix -= state * mix + Integer.rotateLeft(base, state & 0x1f);
                } else {
                    base ^= Integer.bitCount(base) ^ mix;
                }
            }
            int t = base - (base - v);
            mix += (mix ^ state) + (state << (t & 0x1f));
            base = t + (state + t) * 647;
            out[i] = Integer.rotateLeft(base, 3) + mix ^ state;
        }
        // Each pass finds the extreme of out[i..n-1] and swaps it into slot i; equal keys may
        // change order, and the swap also runs when minIdx is i.
        for (int i = 0; i < n; i++) {
            int ni = i + 1;
            int minIdx = i;
            for (int j = ni; j < n; j++) {
                if (descending) {
                    if (out[j] > out[minIdx]) minIdx = j;
                } else {
                    if (out[j] < out[minIdx]) minIdx = j;
                }
            }
            int temp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = temp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the end back to the front, branching each step on (state - seed) &
     * 3. Cases 2 and 3 both run the default arm, which updates base.
     */
    public long foldLongsWide(long[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x812033e;
        int base = 135398206;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int t = (int) (v ^ v >>> 32);
            switch ((state - seed) & 3) {
                case 0:
                    state = base >>> (state & 0x1f) ^ (mix ^ t);
                    break;
                case 1:
                    state ^= (state >>> (seed & 0x1f)) - (seed + state);
                    break;
                default:
                    base += state + mix ^ ((mix | base) ^ mix & 0x16a);
            }
            // highestOneBit leaves at most one set bit before mix is xored in.
            int h = Integer.highestOneBit(state + Integer.rotateLeft(base, t & 0x1f)) ^ mix;
            int u = h - (seed + h);
            state = u ^ ((t | mix) ^ mix & 0xe4 ^ u + base);
        }
        return (long) (Integer.rotateLeft(base, 7) + mix ^ state) << 32 ^ base & 0xffffffffL;
    }
}
