/*
 * Turns strings, int and long arrays, doubles, int grids, token arrays and string maps into
 * deterministic derived values: packed 64-bit hashes, running long totals, split or re-encoded
 * strings, bucket and count maps, scaled doubles and sorted mixed ints. Each public method starts
 * local registers (mostly named state, h and m) from seed, often combined with an argument. It
 * walks any array, string, grid or map input once, feeding each element through shifts, rotations,
 * wrapping multiplications and XORs, and reads its result off those registers. No method assigns a
 * field or calls another method here, so no call order is needed. The only shared input is the
 * public seed, and hashIndex also depends on HashMixer9.mixSingle.
 */
package app.hash89;

import app.hash85.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are capped
 * (64 characters, 32 elements, 16x16 grids) and null inputs are treated as empty.
 */
public final class HashMixer2 {

    /**
     * Read by every method and assigned by none of them; reassigning it from outside changes every
     * later result without affecting values already returned.
     */
    public int seed;
    public final long mixConstant;

    /**
     * Fixes both fields to constants, so every instance built this way starts with the same seed.
     */
    public HashMixer2() {
        this.seed = 439337;
        this.mixConstant = 63460439L;
    }

    /**
     * Cuts the capped input, taken last character first, into consecutive non-empty parts. Joining
     * the parts gives that reversed text, so "abc" may come back as {"cba"}, as {"c", "ba"} or as
     * another cut of "cba", but never with "a" ahead of "b".
     */
    public String[] splitByHash(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63461117;
        int m = reversed ^ 0x3c856fd;
        if (input == null) input = "";
        // For inputs longer than 64 characters, the walk below begins at index n - 1, so the first
        // character processed is input.charAt(63), not the string's true last character.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // characters are consumed from the end of the input
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int t = m - (h - h);
            int u = h + (t ^ t ^ h + t);
            for (int k = 0; k < 3; k++) {
                if ((seed + state) * 91 != k) {
                    u = (u + ch) * 689;
                } else {
                    t += Integer.rotateLeft(state, t & 31) - ((seed | state) ^ state & 0x19e);
                }
            }
            h = u - (t ^ state) + (state - t ^ ((t | t) ^ t & 0x249));
            m = t ^ (t + t) * 165;
            // The new h, m and state all depend on the character just appended and on the
            // registers left by earlier characters, so where a cut falls depends on everything
            // processed so far.
            state = state + ch - (h - m);
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 of rotl(h, 10) ^ state ^ m. When both are zero the part
            // closes after ch has been appended, which is why no part is ever empty.
            if (((Integer.rotateLeft(h, 10) ^ state ^ m) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail. The length check keeps empty strings out, so null or empty
        // input yields a zero-length array rather than a single empty part.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the capped input in reverse character order like splitByHash, but the registers start
     * from the bit count of seed, and a cut needs only one bit of the mix to be zero.
     */
    public String[] splitByBits(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461141;
        int m = bitCount ^ 0x3c85715;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int t = m + (state - h);
            m = t + ((t << (h & 31)) - h * ch);
            int u = state ^ m;
            h += u;
            // Precedence makes this ((state | m) ^ (state & 0x2e8)) & 3. Phase 1 subtracts a
            // rotation of state, phase 0 subtracts m arithmetically shifted by seed's low five
            // bits, and phases 2 and 3 leave m as it is.
            int phase = ((state | m) ^ state & 0x2e8) & 3;
            if (phase != 0) {
                if (phase == 1) {
                    m -= Integer.rotateRight(state, ch & 31) ^ u;
                }
            } else {
                m -= m >> (seed & 31);
            }
            // A fresh three-term array per character. The loop below folds terms 0, 1 and 2 into
            // state in that order, each fold using the same h. terms[1] is the wrapped square of
            // the new state.
            int[] terms = new int[3];
            state = m * ch - (m + seed);
            terms[0] = h ^ seed;
            terms[1] = state * state;
            terms[2] = m >> (seed & 31);
            for (int k = 0; k < 3; k++) {
                state ^= (terms[k] | h) ^ h & 0x176;
            }
            cur.append(ch);
            // Precedence reads this as ((rotl(h, 27) - m) ^ state) & 2, so bit 1 alone decides
            // whether the current part ends here.
            if (((Integer.rotateLeft(h, 27) - m ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one long. Rows are visited top to bottom, and
     * each row's capped cells are read right to left.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63460523;
        int m = reversed ^ 0x3c854ab;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null or empty row leaves the registers untouched, so a grid made only of null rows
            // hashes the same as a null grid.
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Index cols - 1 - c reads the capped prefix backwards: a row of length 20
                    // yields cells 15, 14, ..., 0 and never cells 16 to 19.
                    int v = grid[r][cols - 1 - c];
                    int t = m + ((m | seed) ^ m & 0x382);
                    // Masking with 3 keeps phase in 0..3. The chosen case either replaces t,
                    // adjusts t, or mixes t and the cell into state before w is built.
                    int phase = (Integer.lowestOneBit(seed) ^ state) & 3;
                    if (phase == 0) {
                        t = seed ^ state;
                    } else if (phase == 1) {
                        t -= state + t;
                    } else if (phase == 2) {
                        t ^= Integer.rotateLeft(t, seed & 31);
                    } else if (phase == 3) {
                        state ^= t ^ v;
                    } else {
                        state -= h * t;
                    }
                    // Shift and rotation counts use only the low five bits, so cell values 1 and
                    // 33 shift state by the same amount here, although v still enters w and h by
                    // value.
                    int w = (state << (v & 31)) + (t - state);
                    state ^= Integer.rotateRight(t, w & 31) ^ (w ^ t);
                    h = (state << (state & 31)) - (w + v) * 223;
                    m = (seed + state) * 95 - (state >>> (t & 31));
                }
            }
        }
        // The high 32 bits come from (rotl(h, 22) ^ state ^ m) and the low 32 bits from h. Masking
        // h stops sign extension: with high 1 and h = -1 the result is 0x1ffffffffL, while an
        // unmasked h would turn the high half into 0xfffffffe.
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each capped character, in forward order, to one output character, so the result is
     * exactly min(length, 64) long. Each output character depends on its input character, through
     * m and h, and on every earlier one, through the carried registers.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63460671;
        int m = reversed ^ 0x3c8553f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            int t = h ^ Integer.reverse(seed) ^ seed + state;
            int u = state + ((Integer.highestOneBit(state) ^ m) - (Integer.lowestOneBit(t) ^ state));
            int w = m + (u >>> (seed & 31));
            int p;
            // The product wraps on overflow and the comparison is signed, so the branch follows
            // the wrapped value rather than the true magnitudes of w and u.
            if ((w + w) * 727 > u) {
                t ^= u + w;
                u = Integer.rotateLeft(u, t & 31);
                p = t - w;
            } else {
                p = t << (w & 31);
            }
            state = u - p;
            m = w ^ (w - state ^ (Integer.bitCount(state) ^ w)) + ch;
            // Precedence makes the test ((t | seed) ^ (t & 0x396)) == t. The ternary then chooses
            // m - seed or m - t as the amount subtracted from t.
            h = t - (((t | seed) ^ t & 0x396) == t ? m - seed : m - t);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(h, 13) ^ state ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed in a fixed number of steps. x enters through v = seed ^ x and again
     * directly in d, so passing x equal to seed makes v zero while x still reaches d.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int rev = Integer.reverse(v) ^ 0x3c85544;
        // This is (rev * v) & 3, the low two bits of the wrapped product. Phase 0 takes the plain
        // XOR at the bottom, phase 1 rotates the base constant by v, and phases 2 and 3 use the
        // bit-count form.
        int phase = rev * v & 3;
        int c;
        if (phase != 0) {
            if (phase != 1) {
                c = 63460676 + ((Integer.bitCount(x) ^ v) - Integer.rotateLeft(v, seed & 31));
            } else {
                c = 0x3c85544 ^ ((v | v) ^ v & 0x13f ^ Integer.rotateRight(63460676, v & 31));
            }
        } else {
            c = v ^ rev;
        }
        int d = (seed + v) * 263 - ((x + c) * 889 ^ (Integer.reverseBytes(v) ^ c));
        int e = v + (v + c ^ ((c | d) ^ c & 0x35f));
        // Three rounds alternate: d first absorbs c rotated by e's low five bits, then c is
        // rebuilt using the new d, so each round's c depends on the d produced just before it.
        for (int k = 0; k < 3; k++) {
            d ^= Integer.rotateLeft(c, e & 31);
            c = (c & 0x184 ^ (c | seed)) - (d << (seed & 31));
        }
        // Precedence groups this as (rotl(rotr(c, seed & 31), 7) + d) ^ e.
        return Integer.rotateLeft(Integer.rotateRight(c, seed & 31), 7) + d ^ e;
    }

    /**
     * Returns a new array of at most 32 elements, each input multiplied by (k + 1) / (|m| + 1),
     * where k is a 7-bit value from the registers. Both factors are positive and finite, so every
     * element keeps its sign, and NaN, infinite and zero inputs stay that way.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461131;
        int m = bitCount ^ 0x3c8570b;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[total];
        for (int idx = 0; idx < total; idx++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern. 1.0 and 2.0 both
            // have zero low halves, so they feed identical bits into the mix, as do any values
            // that differ only in sign, exponent or upper mantissa bits.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int t = h ^ m >>> (state & 31);
            if (((t | m) ^ t & 0x3b3) <= m) {
                state = state + (state << (m & 31)) ^ t - t;
            } else {
                t -= (Integer.highestOneBit(seed) ^ m) - (m << (m & 31));
            }
            int u = t - ((t + bits) * 755 ^ (Integer.lowestOneBit(m) ^ m));
            // Exactly two rounds, k = 2 and then 1. The signed test on rotated u decides whether u
            // absorbs m + state or state absorbs u - m.
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateLeft(u, k & 31) > 17) {
                    u ^= m + state;
                } else {
                    state ^= u - m;
                }
            }
            int w = m * bits;
            h = u - ((w ^ w) + (Integer.bitCount(bits) ^ state));
            m = w ^ bits + w;
            // With k in 0..127 the numerator factor is 1..128 and the denominator is at least 1.
            // For example, m = 0 and k = 5 scale the element by 6, while a large |m| pulls it
            // toward zero.
            out[idx] = in[idx] * (((Integer.rotateLeft(h, 3) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code: v = seed ^ x and its byte reversal feed t, u,
     * c, d and e, and the result is rotl(c, 7) ^ d ^ e.
     */
    public int foldInt(int x) {
        int v = seed ^ x;
        int rev = Integer.reverseBytes(v) ^ 0x3c857fa;
        int t = 0x3c857fa ^ (Integer.reverse(v) ^ v) + ((v | rev) ^ v & 0x339);
        int u = t - v ^ (seed ^ rev);
        int c = t ^ ((t | rev) ^ t & 0x1e1);
        int d = u + (Integer.bitCount(rev) ^ rev);
        int e = rev - (rev * seed + c * c);
        int phase = (e ^ e) & 3;
        if (phase != 0) {
            if (phase != 1) {
                c += c >> (d & 31);
            } else {
                c -= x + c;
            }
        } else {
            e += Integer.highestOneBit(seed) ^ d;
        }
        return Integer.rotateLeft(c, 7) ^ d ^ e;
    }

    /**
     * Combines two ints into a long. It mixes x, y and seed into u, h and c, takes the greatest
     * common divisor of two positive numbers built from x, y and the low bytes of u and h, and
     * XORs that divisor with a final int mix.
     */
    public long pairHash(int x, int y) {
        int v = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 63460588;
        int m = reversed ^ 0x3c854ec;
        int t = v ^ (Integer.rotateRight(m, seed & 31) ^ v + x);
        int u = t ^ (Integer.bitCount(t) ^ t ^ (t + x) * 873);
        int c = m + m * x;
        // Three rounds with k = 2, 1, 0. The signed test on the wrapped (h + c) * 749 decides
        // whether h or c is updated in each round.
        for (int k = 2; k >= 0; k--) {
            if ((h + c) * 749 <= k) {
                h -= (seed + c) * 197;
            } else {
                c = (c & 0x354 ^ (c | h)) + (h >> (u & 31));
            }
        }
        if (Integer.rotateRight(h, seed & 31) == 24) {
            u ^= (h | x) ^ h & 0xc1;
            c -= (seed + c) * 169 - Integer.rotateLeft(u, x & 31);
        } else {
            h = (c | c) ^ c & 0x29f;
        }
        // Casting to long before Math.abs makes x = Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding a low byte and 1 keeps p and q within 1..2147483904, so the
        // loop starts with a nonzero divisor.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // greatest common divisor of p and q
        while (q != 0) {
            // Euclid's steps: for p = 12 and q = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving p = 6. Because both inputs are positive, the divisor is at least 1.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Precedence gives u ^ (rotl(h, 31) + c). That int is sign-extended to long before the
        // XOR, so a negative mix sets all upper 32 bits above the divisor, which is below 2^32.
        return p ^ (u ^ Integer.rotateLeft(h, 31) + c);
    }

    /**
     * Runs two rounds that either add h ^ t into m or add a self-rotation into h, then returns
     * (rotl(h, 31) - m) ^ (t - (m - x) - m). t comes from seed alone, and x enters through the bit
     * reversal that forms m and again directly.
     */
    public int spreadInt(int x) {
        int reversed = Integer.reverse(seed ^ x);
        int h = 63460681;
        int m = reversed ^ 0x3c85549;
        int t = seed * 63460681;
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateRight(t, seed & 31) >= m) {
                m += h ^ t;
            } else {
                h += Integer.rotateLeft(h, t & 31);
            }
        }
        return Integer.rotateLeft(h, 31) - m ^ t - (m - x) - m;
    }

    /**
     * Applies the same bounded scaling as scaleDoubles with different register updates. Again only
     * the low 32 bits of each double's bit pattern enter the mix.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63460508;
        int m = bitCount ^ 0x3c8549c;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[total];
        for (int idx = 0; idx < total; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int t = m ^ (Integer.bitCount(bits) ^ state);
            // Evaluates as (state >> (seed & 31)) & 3. Selector 0 folds the bits into h, 1 stirs
            // state with them, and 2 and 3 replace t with its byte reversal XOR state.
            int phase = state >> (seed & 31) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    t = Integer.reverseBytes(t) ^ state;
                } else {
                    int u = bits + state;
                    state ^= u * 833 + u;
                }
            } else {
                h ^= bits + h;
            }
            int w = t ^ (seed + h) * 39;
            int rotated = Integer.rotateRight(state, w & 31);
            m = w + (w - seed);
            state = rotated ^ (Integer.reverseBytes(rotated) ^ m) + (h >>> (m & 31));
            out[idx] = in[idx] * (((Integer.rotateLeft(h, 23) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 32 values over at most three buckets keyed 0, 1 and 2, and stores each
     * value XORed with the current m rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63461245;
        int m = reversed ^ 0x3c8577d;
        int total = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            // Reverse walk: for vals = {a, b, c} the order is c, b, a, so bucket lists and
            // first-seen keys follow that order.
            int v = vals[total - 1 - idx];
            m = (m << (seed & 31)) - (m ^ v);
            state -= state << (h & 31) != 0 ? (state + v) * 741 : Integer.lowestOneBit(state) ^ m;
            h = h * m ^ (seed + state) * 121;
            state ^= (state + state) * 325 + (m + m) * 889;
            // Clearing the sign bit before % 3 keeps the key in 0..2. A negative operand would
            // otherwise give -1 or -2.
            int key = ((Integer.rotateLeft(h, 19) ^ state ^ m) & 0x7fffffff) % 3;
            // Buckets are created on first use, so a key that never occurs is absent.
            // LinkedHashMap keeps the keys in first-seen order, and null or empty input returns an
            // empty map.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Rebuilds the map with each key rewritten to prefix + key + a hex suffix from the mix, and
     * each value passed through String.valueOf. Entries follow the input map's iteration order,
     * and the number of entries is not capped.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63460716;
        int m = reversed ^ 0x3c8556c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null, and a null prefix acts as an empty
        // one.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then drives the mix, so
            // a null key is rewritten exactly as the key "null" would be.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = m - (state << (hash & 31));
            if (h >>> (h & 31) > 10) {
                h -= (Integer.reverse(state) ^ state) + (t - hash);
                t ^= t - t;
            } else {
                state += (t + hash) * 489;
            }
            int u = (t ^ (state << (t & 31) ^ state - t))
                    + ((hash | state) ^ state & 0x24 ^ Integer.rotateLeft(h, seed & 31));
            int w = h ^ (Integer.reverse(seed) ^ h);
            m = u ^ w - u;
            h = w + m;
            // toHexString prints the mix as unsigned lowercase hex with no padding, 1 to 8 digits.
            // Keys such as "a" and "a1" are therefore not kept apart by length, and if two
            // rewritten keys are equal, the later put replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 2) + m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the grid like hashGrid, but reads each row's capped cells left to right and starts m
     * from the bit reversal of seed. Four inner rounds per cell bind t and state to the cell
     * value.
     */
    public long hashGridOrdered(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63460835;
        int m = reversed ^ 0x3c855e3;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    state -= (Integer.highestOneBit(state) ^ state) - (h - v);
                    int t = h + ((seed | h) ^ h & 0x15f);
                    for (int k = 0; k < 4; k++) {
                        t = t + v - ((state | seed) ^ state & 0x39f);
                        state ^= (seed ^ state) - state * t;
                    }
                    h = t - (m >> (t & 31));
                    // Signed comparison: 0, 1 and every negative h ^ seed pass, and that branch
                    // rebuilds m from h, state and the cell. Otherwise only state changes and m
                    // carries over.
                    if ((h ^ seed) < 2) {
                        Integer.rotateRight(state, m & 31);
                        m = h + state + (v ^ state);
                    } else {
                        state ^= seed + h;
                    }
                }
            }
        }
        // Packs rotl(h, 5) - m ^ state into the high half and h, masked to 32 bits, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 5) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads the capped characters, last to first, over four bins. Each character adds (m & 3) +
     * 1, a weight of 1 to 4, to the bin picked by the mix, so the bins sum to between n and 4n:
     * three characters give 3 to 12, and empty input gives {0, 0, 0, 0}.
     */
    public int[] histogramInts(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63461011;
        int m = reversed ^ 0x3c85693;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int t = m + m;
            h ^= t * 627 + state * seed;
            int u = state + ((Integer.reverseBytes(seed) ^ m) - (h + ch));
            if (((m | u) ^ m & 0x1d6) < m) {
                m += u - m;
                h += (u + m) * 203;
            } else {
                m -= t ^ (u ^ u);
            }
            state = u - (((ch | u) ^ u & 0x175) + Integer.rotateRight(u, seed & 31));
            // Clearing the sign bit before % 4 keeps the bin index in 0..3, so the array write
            // stays in bounds.
            bins[((Integer.rotateLeft(h, 25) - m ^ state) & 0x7fffffff) % 4] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the capped characters last to first under a second seed. v starts as extraSeed ^
     * seed, but seed also enters t on its own, so the two seeds do not play interchangeable roles.
     * Empty input returns the mix of the starting registers.
     */
    public int hashWithSeed(String input, int extraSeed) {
        int v = extraSeed ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 63460799;
        int m = reversed ^ 0x3c855bf;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int t = h - (h - seed - Integer.rotateRight(h, seed & 31));
            // Compares t - ch with v as signed wrapped ints. The true branch rebuilds m from t and
            // ch, and the false branch only lowers t by a rotation of m.
            if (t - ch <= v) {
                int u = m - (((t | t) ^ t & 0x146) - ch * m);
                m = u ^ ((u | v) ^ u & 0x372);
            } else {
                t -= Integer.rotateLeft(m, t & 31);
            }
            h = t ^ (Integer.reverseBytes(m) ^ m) - ((v | t) ^ v & 0x21f);
            m = m - ((m + m) * 973 + (v << (v & 31))) ^ h * h;
            // Three rounds each add to v, so v carries every processed character into the final
            // (rotl(h, 6) + m) ^ v.
            for (int k = 0; k < 3; k++) {
                v += (Integer.highestOneBit(v) ^ m) - Integer.rotateLeft(h, h & 31);
            }
        }
        return Integer.rotateLeft(h, 6) + m ^ v;
    }

    /**
     * Passes the value through a fresh HashMixer9's mixSingle, XORs the result with seed, then
     * applies one branch and a fixed mix. The result therefore depends on whatever mixSingle
     * returns.
     */
    public int hashIndex(int value) {
        int v = new HashMixer9().mixSingle(value) ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 63460752;
        int m = reversed ^ 0x3c85590;
        int t = m + (((0x3c85590 | seed) ^ 0x180) + (m >>> 16));
        // Reads as ((t | v) ^ (t & 0x35e)) < 0. The masked term never has the sign bit, so the
        // test is true exactly when t or v is negative.
        if (((t | v) ^ t & 0x35e) < 0) {
            h = 63460752 - (Integer.highestOneBit(v) ^ t);
        } else {
            v += (v + t) * 267 - (seed + v) * 751;
        }
        int u = h + (v + t);
        return v ^ (u - u ^ Integer.rotateLeft(t, u & 31)) ^ Integer.rotateLeft(u, 8) - t;
    }

    /**
     * Returns one long per value (up to 32) holding the negated running total of the packed
     * per-element hashes, with wrapping. Packed values 5 and then 7 give {-5, -12}.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63460693;
        int m = reversed ^ 0x3c85555;
        int total = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[total];
        long acc = 0L;
        for (int idx = 0; idx < total; idx++) {
            int t = m - (m - input[idx] ^ (m + m) * 85);
            for (int k = 0; k < 4; k++) {
                // Four rounds: when rotr(h, seed & 31) equals t, state absorbs h; otherwise t is
                // stirred with h and state.
                if (Integer.rotateRight(h, seed & 31) == t) {
                    state += (h >> (seed & 31)) + h * state;
                } else {
                    t ^= h ^ state ^ h - state;
                }
            }
            state ^= (t ^ h) - (seed + t);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(h, k & 31) >= k) {
                    t -= h ^ h;
                } else {
                    h ^= h * h;
                }
            }
            int shift = state & 31;
            m = t ^ (state >>> shift ^ Integer.rotateRight(t, shift));
            // Subtracts the packed pair: the high half comes from rotl(h, 17) - m ^ state and the
            // low half from h, masked so that its sign stays out of the high half.
            acc -= (long) (Integer.rotateLeft(h, 17) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens by a derived key, the trimmed token plus a hex tag of one or two
     * digits (0 to 1f) from the mix. Equal tokens share a count only when their tags match, and a
     * null token becomes the empty string with hash 0.
     */
    public Map<String, Integer> countTokenCounts(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63460651;
        int m = reversed ^ 0x3c8552b;
        int total = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            m ^= state * h ^ (h + m) * 719;
            state = (h >>> (hash & 31)) - (seed ^ h);
            int t = h ^ h - state;
            if (m * state >= hash) {
                h = Integer.rotateRight(state, m & 31) - (t ^ state) - ((state + state) * 739 ^ ((hash | state) ^ state & 0x2db));
            } else {
                h = t - (t ^ t);
            }
            String trimmed = token == null ? "" : token.trim();
            int count = 1;
            // The tag has no separator, so token "a" tagged 0x11 and token "a1" tagged 0x1 both
            // give key "a11" and share one count.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 1) ^ state ^ m) & 0x1f);
            // A first occurrence stores 1 and each repeat adds 1. LinkedHashMap keeps keys in
            // first-seen order.
            Integer cur = out.get(key);
            if (cur != null) {
                count = 1 + cur;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes two ints in straight-line code. v = y ^ x ^ seed treats both arguments alike, but x
     * alone also enters t, so the two arguments play different roles.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 63460671;
        int m = reversed ^ 0x3c8553f;
        h -= Integer.rotateRight(v, v & 31) - m * m;
        v ^= (m + v) * 45 ^ m;
        int t = h ^ ((m | x) ^ m & 0x28f) + x * m;
        int u = v + ((seed + m) * 531 ^ (Integer.highestOneBit(v) ^ v));
        // Precedence reads this as (rotl((t & 0x3d0) ^ (t | u) ^ ((u + m) * 463), 4) - m) ^ u.
        return Integer.rotateLeft(t & 0x3d0 ^ (t | u) ^ (u + m) * 463, 4) - m ^ u;
    }

    /**
     * Returns wrapping running sums of a packed per-element hash, one per value up to 32. Packed
     * values 5 and then 7 give {5, 12}. The registers start from seed's byte reversal.
     */
    public long[] accumulateLongs(int[] input) {
        int reversed = Integer.reverseBytes(seed);
        int h = 63460624;
        int m = reversed ^ 0x3c85510;
        int total = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[total];
        long acc = 0L;
        for (int idx = 0; idx < total; idx++) {
            int v = input[idx];
            int sq = h * h;
            // Two rounds, k = 2 and then 1, both reusing the square sq of the incoming h. v's low
            // five bits set the shift.
            for (int k = 2; k > 0; k--) {
                h = h ^ (sq >> (v & 31)) - (sq + m) ^ (m & 0xd2 ^ (m | k));
            }
            // Four rounds, each adding bitCount(v) ^ h to m or XORing m with a rotation of h.
            for (int k = 0; k < 4; k++) {
                if ((m + m) * 211 != 2) {
                    m += Integer.bitCount(v) ^ h;
                } else {
                    m ^= Integer.rotateLeft(h, sq & 31);
                }
            }
            int t = m ^ (Integer.bitCount(seed) ^ h ^ m * seed);
            h += (t ^ t) - (h + v);
            m = t + (Integer.bitCount(v) ^ t);
            acc += (long) (Integer.rotateLeft(h, 27) + m ^ sq + (t - sq)) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per capped input character. It walks the input last to
     * first and appends in that order, so the output's first character comes from input position n
     * - 1.
     */
    public String scrambleChars(String input) {
        int reversed = Integer.reverse(seed);
        int h = 63461215;
        int m = reversed ^ 0x3c8575f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int t = seed + m;
            h += Integer.rotateLeft(m, ch & 31);
            int u = m ^ (Integer.highestOneBit(ch) ^ t);
            m = u - (u + t);
            for (int k = 0; k < 2; k++) {
                if (m + t < m) {
                    m ^= (seed + t) * 279 + h * t;
                } else {
                    m -= m + m;
                }
            }
            int w = t - (((m | m) ^ m & 0x182) - (m - h));
            if (Integer.rotateLeft(h, m & 31) >= w) {
                m = h * h;
            } else {
                w ^= h << (w & 31) ^ (Integer.lowestOneBit(w) ^ m);
            }
            // Precedence: ((rotl(h, 14) - m) ^ w) & 0x3f. Adding 32 lifts the 6-bit value into
            // 32..95.
            out.append((char) (((Integer.rotateLeft(h, 14) - m ^ w) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one character in 32..95 per capped input character, in forward order. Each
     * character is folded into t before rotl(h, 14) + m ^ t is sampled.
     */
    public String scrambleHex(String input) {
        int reversed = Integer.reverse(seed);
        int h = 63460654;
        int m = reversed ^ 0x3c8552e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            int t = h - ch;
            int u = m & 0x26e ^ (m | m);
            h = (u >> (h & 31)) * t;
            Integer.reverseBytes(h);
            // Two identical subtractions of (h ^ seed) + (seed ^ h), so u drops by 4 * (h ^ seed)
            // in wrapping arithmetic.
            for (int k = 0; k < 2; k++) {
                u -= (h ^ seed) + (seed ^ h);
            }
            m = u ^ t - ch;
            out.append((char) (((Integer.rotateLeft(h, 14) + m ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rewrites each key as prefix + key + hex suffix and copies values through String.valueOf. The
     * suffix is mixed from seed and entry position only, never from the key, so for a given seed
     * the n-th entry of any map gets the same suffix.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
        int state = seed;
        int h = 0x3c85780 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Two rounds of state = state * h + (h + state), wrapping on overflow.
            for (int cnt = 0; cnt < 2; cnt++) {
                state = state * h + (h + state);
            }
            int t = (h + state) * 599 + (state - seed);
            int mixed = t ^ (h + t) * 767;
            h -= Integer.rotateRight(h, h & 31) ^ (h ^ state);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mixed, 13) + h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the position of the last of the first 32 values whose round makes rotl(h, 17) - m ^
     * p equal target, or -1. The test compares target with that mix, not with vals[idx], so an
     * element equal to target matches only if the mix also equals it.
     */
    public int findIndex(int[] vals, int target) {
        int p = seed ^ target;
        int reversed = Integer.reverse(p);
        int h = 63461408;
        int m = reversed ^ 0x3c85820;
        // Null or empty input skips the loop and returns -1. Otherwise the result is -1 or an
        // index in 0..31.
        int total = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int idx = 0; idx < total; idx++) {
            int v = vals[idx];
            int t = p + (seed + h) * 463;
            p = t - ((t + h) * 339 - (m + h));
            for (int s = 2; s > 0; s--) {
                if (((h | p) ^ h & 0x37c) == m) {
                    p += (m + h) * 945 - (seed + m) * 363;
                } else {
                    h -= p + s + (m ^ m);
                }
            }
            int u = m + (m >> (h & 31));
            int shift = v & 31;
            int w;
            // The rotation uses v's low five bits, so v = 37 rotates u by 5. The result decides
            // whether w uses a rotation of p or a product with h.
            if (Integer.rotateLeft(u, shift) != h) {
                w = u + ((p ^ p) + Integer.rotateLeft(p, u & 31));
                h ^= v + p ^ h >> shift;
            } else {
                w = u + ((Integer.highestOneBit(p) ^ h) + u * h);
            }
            int z = w ^ (seed + p) * 355 - (p + w);
            m = z + (z << (p & 31));
            // the last matching position wins
            if ((Integer.rotateLeft(h, 17) - m ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds one mixed int per value (up to 32) and returns those mixed ints sorted, not the
     * inputs. desc true puts the largest first.
     */
    public int[] sortInts(int[] vals, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63461180;
        int m = reversed ^ 0x3c8573c;
        int total = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = vals[i];
            if ((m ^ v) > h) {
                state -= state ^ h;
                m -= state + state;
            } else {
                state ^= h + v;
            }
            for (int k = 2; k > 0; k--) {
                // (h | h) ^ (h & 0xf9) is h with the bits of 0xf9 cleared, compared with k = 2 and
                // then k = 1.
                if (((h | h) ^ h & 0xf9) != k) {
                    m += Integer.rotateLeft(h, seed & 31);
                } else {
                    h ^= state + k;
                }
            }
            h += state - state ^ (m + m) * 155;
            m = (m + (m - v) ^ (h ^ state) - (h << (state & 31))) - (Integer.highestOneBit(h) ^ h);
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ m;
        }
        // selection sort
        for (int p = 0; p < total; p++) {
            // Each pass finds the smallest entry of out[p..total-1], or the largest when desc, and
            // swaps it into p. With at most 32 entries this is at most 496 comparisons.
            int best = p;
            for (int q = p + 1; q < total; q++) {
                if (desc ? (out[q] > out[best]) : (out[q] < out[best])) best = q;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales like scaleDoubles, with a numerator factor of 1..128 and a denominator of |m| + 1.
     * Before the scale is taken, m is refolded through four terms built from the new h and state.
     */
    public double[] scaleByRatio(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461123;
        int m = bitCount ^ 0x3c85703;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[total];
        for (int idx = 0; idx < total; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int t = state - h + (Integer.highestOneBit(m) ^ m);
            int c;
            // Signed comparison of seed ^ t with the low 32 bits of the double chooses which
            // formula builds c.
            if ((seed ^ t) >= bits) {
                c = m ^ m + bits + (h >> (h & 31));
                t ^= t * c;
            } else {
                c = m - ((Integer.highestOneBit(t) ^ t) + m * h);
            }
            int[] terms = new int[4];
            m = c + (h >> (bits & 31));
            int w = h ^ (Integer.reverse(seed) ^ h);
            state = t - ((Integer.lowestOneBit(bits) ^ w) - (w ^ Integer.bitCount(seed)));
            h = (seed ^ m) + (Integer.lowestOneBit(m) ^ m);
            terms[0] = Integer.rotateRight(h, seed & 31);
            terms[1] = Integer.highestOneBit(h) ^ state;
            terms[2] = Integer.rotateRight(h, m & 31);
            terms[3] = state * state;
            // The four terms are applied in order 0 to 3, each step starting from the m left by
            // the previous one and multiplying its term by h.
            for (int u = 0; u < 4; u++) {
                m = (m & 0x3cb ^ (m | state)) - terms[u] * h;
            }
            out[idx] = in[idx] * (((Integer.rotateLeft(h, 3) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 by 16 cells, left to right. For each cell a two-bit selector
     * chooses how p or the cell feeds h or m, then state is rebuilt from p, h and m.
     */
    public long checksumGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63461236;
        int m = reversed ^ 0x3c85774;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    m ^= m + m ^ state * state;
                    int p = state + (h + seed - m * h);
                    // (m + h) * 663 & 3 takes the low two bits of the wrapped product. Only
                    // selector 1 multiplies the cell into h, but every cell also enters through h
                    // += m - v below.
                    int mod = (m + h) * 663 & 3;
                    if (mod == 0) {
                        h += Integer.rotateRight(p, seed & 31) ^ (Integer.reverse(p) ^ p);
                    } else if (mod == 1) {
                        h += p * v;
                    } else if (mod == 2) {
                        m ^= m * p;
                    } else {
                        p ^= (seed | p) ^ p & 0xcf ^ ((p | h) ^ p & 0x352);
                    }
                    h += m - v;
                    state = p ^ h * m + (h - seed);
                    Integer.rotateLeft(state, v & 31);
                    for (int k = 0; k < 2; k++) {
                        m -= (m ^ m) + ((seed | h) ^ h & 0x33);
                    }
                }
            }
        }
        // Packs rotl(h, 5) - m ^ state into the high half and h, masked to 32 bits, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 5) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives one int per value (up to 32) from its bit count and the value itself, then returns
     * the derived ints sorted, largest first when desc is true.
     */
    public int[] selectSortInts(int[] vals, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63461212;
        int m = reversed ^ 0x3c8575c;
        int total = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = vals[i];
            m -= m - state + (state + state) * 551;
            // state ^ (bitCount(v) ^ state) cancels to the bit count of v, a number in 0..32.
            int t = state ^ (Integer.bitCount(v) ^ state);
            int u = h ^ (v ^ t);
            // Four rounds of m += t ^ m.
            for (int k = 0; k < 4; k++) {
                m += t ^ m;
            }
            h = u ^ Integer.rotateLeft(t, m & 31) + u * t;
            state = t + Integer.rotateLeft(m, t & 31);
            out[i] = Integer.rotateLeft(h, 4) - m ^ state;
        }
        // selection sort
        for (int p = 0; p < total; p++) {
            int best = p;
            for (int q = p + 1; q < total; q++) {
                if (desc ? (out[q] > out[best]) : (out[q] < out[best])) best = q;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints without loops. v = y ^ x ^ seed and its bit reversal seed m and b, one signed
     * test and a selector adjust v, b or m, and the result is a chain of XORs and differences of
     * them.
     */
    public int combineInts(int x, int y) {
        int v = y ^ x ^ seed;
        int m = Integer.reverse(v) ^ 0x3c85821;
        int b = 63461409 - ((v + v) * 597 ^ v - seed) + ((m | x) ^ m & 0x107);
        // An unsigned shift followed by a signed comparison with b. The true branch scales v, and
        // the false branch stirs m.
        if (v >>> (v & 31) >= b) {
            v -= (v + v) * 635;
        } else {
            m ^= (v ^ v) + (v << (m & 31));
        }
        // This is (m << (x & 31)) & 3. Any shift of 2 or more clears both low bits, giving 0, and
        // a shift of 1 gives 0 or 2, so cases 1 and 3 are reachable only when x & 31 is 0.
        int mix = m << (x & 31) & 3;
        if (mix == 0) {
            b += m * v;
        } else if (mix == 1) {
            v ^= ((b | seed) ^ b & 0x32c) + (x + b);
        } else if (mix == 2) {
            v = v - b - (Integer.reverse(b) ^ m);
        } else {
            v += m * m ^ v << (m & 31);
        }
        return v ^ Integer.rotateLeft(b, 6) - (m ^ ((b | seed) ^ b & 0x12a) - ((seed | v) ^ v & 0xa7));
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, feeding each key's hashCode into h, m and state.
     * state carries from entry to entry, so each suffix also depends on every earlier key.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63460977;
        int m = reversed ^ 0x3c85671;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int p = m + (m * m - h * h);
            // state begins equal to seed, so for the first entry (seed ^ seed) & 3 is 0 and the
            // first branch always runs.
            int mod = (state ^ seed) & 3;
            if (mod == 0) {
                h += (seed + state) * 879;
            } else if (mod == 1) {
                p = p + state ^ ((state | state) ^ state & 0x206);
            } else {
                h ^= (p << (hash & 31)) - (state + p) * 245;
            }
            int rotated = Integer.rotateLeft(h, hash & 31);
            m = p ^ rotated + (h >> (seed & 31));
            h += h ^ seed ^ m - state;
            // Three rounds each lower m using the key hash's lowest set bit and add h ^ m into
            // state.
            for (int i = 0; i < 3; i++) {
                m -= (Integer.reverse(seed) ^ m) + (Integer.lowestOneBit(hash) ^ m);
                state += h ^ m;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 5) + m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per capped input character, walking last to first and
     * appending in that order. Each step adds ch into t and then sets h = t * seed.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461156;
        int m = bitCount ^ 0x3c85724;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = h + ((m >>> (h & 31)) - (state - state)) + ch;
            int u = state + Integer.rotateLeft(m, m & 31) ^ (Integer.highestOneBit(t) ^ m);
            for (int j = 0; j < 3; j++) {
                if ((t ^ t) != 13) {
                    m += (u | m) ^ u & 0x399;
                } else {
                    u += u ^ m;
                }
            }
            state = u - (u << (t & 31) ^ m + t);
            h = t * seed;
            out.append((char) (((Integer.rotateLeft(h, 26) + m ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the capped characters in forward order under a second seed. v starts as extraSeed ^
     * seed, every character updates h, m and v, and the result is (rotl(h, 21) + m) ^ v.
     */
    public int hashStringSeed(String input, int extraSeed) {
        int v = extraSeed ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 63460581;
        int m = reversed ^ 0x3c854e5;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Two rounds: while v + v <= h (signed, wrapping), h is stirred; otherwise v grows by
            // v + m.
            for (int j = 0; j < 2; j++) {
                if (v + v <= h) {
                    h ^= Integer.highestOneBit(m) ^ v ^ Integer.rotateLeft(h, seed & 31);
                } else {
                    v += v + m;
                }
            }
            int t = m + (Integer.lowestOneBit(h) ^ h);
            int u = v ^ t - v;
            m = t - (t + t ^ (Integer.lowestOneBit(ch) ^ h));
            // (h * m) & 3 picks a change to m for selectors 0 and 1, and a change to u for 2 and
            // 3.
            int mod = h * m & 3;
            if (mod == 0) {
                m += Integer.lowestOneBit(u) ^ m;
            } else if (mod == 1) {
                m ^= (h >>> (u & 31)) - (m - h);
            } else {
                u ^= (Integer.reverse(seed) ^ u) - Integer.rotateRight(u, seed & 31);
            }
            v = u - (m - u + (seed + h) * 119);
            // h - (ch + h) reduces to -ch, so the next step starts h from the negated character
            // while m and v carry the history.
            h -= ch + h;
        }
        return Integer.rotateLeft(h, 21) + m ^ v;
    }

    /**
     * Returns one int per input position (up to 32), read from the registers after that position's
     * round. A two-bit selector adjusts h or m, m is shifted left by h's low five bits, and four
     * rounds then mix state and m.
     */
    public int[] shiftInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63460914;
        int m = reversed ^ 0x3c85632;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = in[i];
            // (state + seed) & 3 picks one of four updates. In the first round state equals seed,
            // so the selector is (2 * seed) & 3, which can only be 0 or 2.
            int mod = state + seed & 3;
            if (mod == 0) {
                h ^= Integer.highestOneBit(seed) ^ state ^ state << (seed & 31);
            } else if (mod == 1) {
                m -= state * state - (seed + m);
            } else if (mod == 2) {
                m ^= (state + state) * 807;
            } else {
                h -= (m | state) ^ m & 0x22c;
            }
            int shift = h & 31;
            // Shifting left by h & 31 drops that many high bits of m, and h & 31 = 0 leaves m
            // unchanged.
            m <<= shift;
            state = Integer.rotateLeft(state, shift) + (Integer.lowestOneBit(h) ^ h);
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(state) ^ m) == m) {
                    state -= state + h;
                } else {
                    m += m ^ h;
                }
            }
            out[i] = Integer.rotateLeft(h, 9) + m ^ state;
        }
        return out;
    }

    /**
     * Derives one int per value (up to 32) from h, m and state after three inner rounds, then
     * sorts the derived ints with the same selection sort as sortInts.
     */
    public int[] sortIntsOrdered(int[] in, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461429;
        int m = bitCount ^ 0x3c85835;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = in[i];
            h ^= Integer.rotateRight(state, seed & 31) ^ m >>> (m & 31);
            state ^= m + h - (m - v);
            if (m * seed < state) {
                state += m ^ m;
            }
            int t = Integer.rotateLeft(state, seed & 31) + ((state | state) ^ state & 0x3d6);
            m = t ^ (Integer.rotateLeft(h, t & 31) ^ (seed ^ state));
            for (int k = 3; k > 0; k--) {
                int u = state ^ ((seed + h) * 873 ^ ((state | m) ^ state & 0xcc));
                state = u + (Integer.rotateLeft(h, m & 31) - (Integer.lowestOneBit(k) ^ u));
            }
            out[i] = Integer.rotateLeft(h, 1) - m ^ state;
        }
        // selection sort
        for (int pIdx = 0; pIdx < total; pIdx++) {
            // out[pIdx] ends as the minimum, or the maximum when desc, of the entries not yet
            // placed.
            int best = pIdx;
            for (int q = pIdx + 1; q < total; q++) {
                if (desc ? (out[q] > out[best]) : (out[q] < out[best])) best = q;
            }
            int tmp = out[pIdx];
            out[pIdx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, each long first reduced to an int by XORing its two
     * halves. The registers start from seed's bit count.
     */
    public long hashLongs(long[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63460619;
        int m = bitCount ^ 0x3c8550b;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < total; idx++) {
            long v = in[idx];
            // XORs the high half into the low half: 0x0000000100000002L folds to 3, and -1L folds
            // to 0.
            int folded = (int) (v ^ v >>> 32);
            int t = seed + m;
            int shift = folded & 31;
            state ^= Integer.rotateRight(t, shift) + (m + state) * 659;
            int u = t + ((state + m) * 801 ^ (Integer.reverse(seed) ^ state));
            // Three rounds with a fixed shift. state grows by its own arithmetic shift unless
            // state >> (seed & 31) equals u, in which case m is rebuilt.
            for (int k = 0; k < 3; k++) {
                if (state >> (seed & 31) != u) {
                    state += state >> shift;
                } else {
                    m = (state << (state & 31)) - (u ^ state);
                }
            }
            h = folded * state;
        }
        // Packs rotl(h, 26) ^ state ^ m into the high half and h, masked to 32 bits, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 26) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the negated running total of packed per-element hashes, one long per value up to 32,
     * with wrapping. Packed values 5 and then 7 give {-5, -12}.
     */
    public long[] runningLongs(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461077;
        int m = bitCount ^ 0x3c856d5;
        int total = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[total];
        long acc = 0L;
        for (int idx = 0; idx < total; idx++) {
            int v = vals[idx];
            int t = m - ((seed + state) * 331 + (state - h));
            int u = state - (state - state - (Integer.lowestOneBit(v) ^ h));
            // (t + u) * 575 & 3 lies in 0..3 and picks one of four updates to u or t.
            int shift = (t + u) * 575 & 3;
            if (shift == 0) {
                u = (u + h) * 281 ^ h >> (t & 31);
            } else if (shift == 1) {
                u -= u + h;
            } else if (shift == 2) {
                t += u + v ^ h >> (h & 31);
            } else if (shift == 3) {
                t -= h * u;
            } else {
                u = h + t;
            }
            // Four rounds: h absorbs t squared minus a self-rotation of u, and u becomes t - u
            // each time.
            for (int k = 0; k < 4; k++) {
                h += t * t - Integer.rotateLeft(u, u & 31);
                u = t - u;
            }
            state = u ^ h - v;
            m = t ^ (Integer.highestOneBit(h) ^ t);
            acc -= (long) (Integer.rotateLeft(h, 26) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns the running XOR of packed per-element hashes, one long per value up to 32. Packed
     * values 5 and then 3 give {5, 6}.
     */
    public long[] xorLongs(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63460859;
        int m = bitCount ^ 0x3c855fb;
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[total];
        long acc = 0L;
        for (int idx = 0; idx < total; idx++) {
            int v = in[idx];
            int t = state - ((Integer.reverseBytes(h) ^ state) - ((state | state) ^ state & 0x187));
            state = t - (Integer.highestOneBit(m) ^ t);
            int u = h + (m + v);
            // Four rounds with s = 4 down to 1. The signed test (state ^ s) <= s also holds for
            // any negative state ^ s.
            for (int s = 4; s > 0; s--) {
                if ((state ^ s) <= s) {
                    state -= Integer.highestOneBit(u) ^ m;
                } else {
                    state += Integer.bitCount(m) ^ state ^ m - m;
                }
            }
            h = u + (state << (v & 31));
            // (m + state) * 199 & 3 picks one of four updates to m, state or h before the pair is
            // packed.
            int q = (m + state) * 199 & 3;
            if (q == 0) {
                m -= Integer.rotateRight(m, seed & 31);
            } else if (q == 1) {
                state -= m >>> (m & 31) ^ m * state;
            } else if (q == 2) {
                state += Integer.rotateRight(state, seed & 31) ^ (h + seed) * 399;
            } else {
                h = (state ^ m) - (h ^ Integer.lowestOneBit(h));
            }
            acc ^= (long) (Integer.rotateLeft(h, 10) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag from (rotl(h,
     * 5) - m ^ state) & 0x1f, so equal tokens share a count only when their tags match. A null
     * token becomes the empty string with hash 0.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63460819;
        int m = bitCount ^ 0x3c855d3;
        int total = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int t = m ^ (seed + state) * 99;
            // Two rounds: while state - h exceeds t (signed, wrapping), h absorbs byte and bit
            // rotations; otherwise state absorbs a rotation of t and h * state.
            for (int q = 0; q < 2; q++) {
                if (state - h > t) {
                    h += Integer.reverseBytes(h) ^ t ^ Integer.rotateRight(t, state & 31);
                } else {
                    state += Integer.rotateLeft(t, t & 31) + h * state;
                }
            }
            m = t ^ (seed ^ state) ^ (Integer.lowestOneBit(0) ^ state) + h;
            int u = h - (state ^ state);
            state = m - seed - (state - ((hash + u) * 279 ^ m - state)) * m;
            h = u - ((state + state) * 417 + (m - state));
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - m ^ state) & 0x1f);
            Integer cur = out.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|h| + 1), where k = (rotl(w, 27) ^ state ^ h)
     * & 0x7f, so here h rather than m sets the denominator.
     */
    public double[] weightDoubles(double[] in) {
        int state = seed;
        int h = 0x3c8555e ^ Integer.reverse(state);
        int total = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (Integer.reverse(state) ^ state) - (state - bits);
            // Precedence: (h | t) ^ (t & 0x7a).
            h = (h | t) ^ t & 0x7a;
            int u = t - (h - bits);
            int w = Integer.highestOneBit(u) ^ h ^ u * bits;
            if (h >> (bits & 31) == w) {
                state ^= (state + h) * 333 + (bits + h);
                h -= state - w ^ w + h;
            } else {
                state ^= (Integer.lowestOneBit(seed) ^ h) + (w - h);
            }
            // Two rounds, each lowering h by bitCount(h) ^ state and then XORing state with a
            // self-rotation of h.
            for (int k = 0; k < 2; k++) {
                h -= Integer.bitCount(h) ^ state;
                state ^= Integer.rotateLeft(h, h & 31) - (w + state);
            }
            out[i] = in[i] * (((Integer.rotateLeft(w, 27) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the capped input in reverse character order like splitByHash, but closes a part after
     * ch only when (rotl(h, 11) - m ^ state) & 7 is zero, a three-bit test.
     */
    public String[] splitByMask(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63460981;
        int m = bitCount ^ 0x3c85675;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Four rounds adjust m from the registers left by the previous character, so m changes
            // before the current character is mixed in.
            for (int k = 0; k < 4; k++) {
                m += ((seed | m) ^ m & 0x25e) - ((state | h) ^ state & 0x16c);
            }
            int t = h ^ Integer.rotateRight(state, state & 31);
            int u = state ^ (state ^ ch ^ (m ^ t));
            // A char fills only the low two bytes, so Integer.reverseBytes(ch) has its low 16 bits
            // clear. The low bits of the compared value therefore come from t alone.
            if ((Integer.reverseBytes(ch) ^ t) != 14) {
                u ^= t * ch;
                h = (u + ch) * 953;
            } else {
                h = t + (((m | ch) ^ m & 0x275) - Integer.rotateLeft(t, t & 31));
            }
            int w = u ^ (Integer.reverse(ch) ^ h ^ (seed + u) * 399);
            int z = w + ((w ^ h) - (m - h));
            state = z + (z + m) * 329;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 11) - m ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds a grid of at most 16 by 16 cells, left to right. The registers start from seed's byte
     * reversal, and each cell goes through one signed branch.
     */
    public long hashGridWide(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63460671;
        int m = reversed ^ 0x3c8553f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = m - (h ^ v);
                    int u;
                    // highestOneBit(h) ^ t is compared signed with 17. The true path mixes a byte
                    // reversal of h with t shifted by the cell, and the false path uses only h and
                    // state.
                    if ((Integer.highestOneBit(h) ^ t) >= 17) {
                        u = Integer.reverseBytes(h) ^ state ^ t << (v & 31);
                        t ^= Integer.rotateRight(u, state & 31);
                    } else {
                        u = h + (state & 0x1c1 ^ (state | state));
                    }
                    m = Integer.rotateLeft(t, t & 31);
                    int w = (u ^ m) + (Integer.highestOneBit(v) ^ u);
                    state = w - ((Integer.reverseBytes(seed) ^ m) + (u ^ w));
                    h = u + (seed ^ state ^ u - m);
                }
            }
        }
        // Packs rotl(h, 24) - m ^ state into the high half and h, masked to 32 bits, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 24) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. The suffix never reads the key, and m keeps its
     * starting value, so for a given seed the suffix depends only on the entry's position.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 63460869;
        int m = reversed ^ 0x3c85605;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            h -= m + m;
            // Three rounds: while ((state | m) ^ (state & 0x1c0)) is at least 9 (signed), state
            // moves by m - h; otherwise it absorbs m, seed and a rotation of h.
            for (int j = 0; j < 3; j++) {
                if (((state | m) ^ state & 0x1c0) >= 9) {
                    state -= m - h;
                } else {
                    state ^= m + seed + Integer.rotateLeft(h, seed & 31);
                }
            }
            int t = state - (state + h) * 597;
            state = t ^ ((h | t) ^ h & 0x20d);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 4) ^ state ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed into u, z and m, takes the greatest common divisor of |x| and |y|, each
     * offset by a low byte of the mix plus 1, and XORs it with a final int mix.
     */
    public long pairGcdHash(int x, int y) {
        int v = x ^ y ^ seed;
        int m = Integer.bitCount(v) ^ 0x3c85630;
        int t = v - ((v << (seed & 31)) - (Integer.reverse(v) ^ 0x3c85630));
        int u = t - ((t << (x & 31)) - (t + t));
        int base;
        int rotated;
        // 63460912 equals 0x3c85630, so the test holds exactly when seed is negative or every set
        // bit of seed is also set in that constant.
        if ((0x3c85630 | seed) <= 63460912) {
            base = m - -338944208;
            rotated = Integer.rotateLeft(u, seed & 31);
        } else {
            base = 0x3c85630 ^ seed;
            rotated = u + x;
        }
        int w = base ^ rotated;
        // Four rounds, k = 3 down to 0, each either scaling m by (w + m) * 327 or adding m ^ k.
        for (int k = 3; k >= 0; k--) {
            if (((u | w) ^ u & 0x269) < u) {
                m -= (w + m) * 327;
            } else {
                m += m ^ k;
            }
        }
        int z = w ^ (m + x) * 191 - (m + m);
        // As in pairHash, the long cast before Math.abs and the + 1 keep p and q in 1..2147483904,
        // so the remainder loop never divides by zero.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        // greatest common divisor of p and q
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Precedence gives p ^ (u ^ (rotl(z, 28) - m)), with the int sign-extended before the XOR
        // with the divisor.
        return p ^ (u ^ Integer.rotateLeft(z, 28) - m);
    }

    /**
     * Produces min(64, max(0, count)) packed longs: count 100 yields 64 entries and count -5 an
     * empty list. v starts from the raw count, so counts 64 and 100 give lists of equal length but
     * different values.
     */
    public List<Long> longSequence(int count) {
        int v = seed ^ count;
        int m = 0x3c85695 ^ Integer.bitCount(v);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = (m >>> (idx & 31)) + (m + v) * 705;
            int u = (v ^ ((t | v) ^ t & 0x170) + seed * t) + (Integer.reverse(t) ^ t);
            v = u + ((m + t) * 959 + (m ^ seed));
            // (t + v) & 3 picks one of four tweaks to t, m or v before the pair is packed.
            int phase = t + v & 3;
            if (phase == 0) {
                t ^= Integer.rotateLeft(t, v & 31);
            } else if (phase == 1) {
                m = Integer.rotateRight(m, t & 31) + ((seed | v) ^ v & 0x200);
            } else if (phase == 2) {
                v += (seed + m) * 867;
            } else {
                t -= v + v;
            }
            // Packs rotl(t, 30) + m ^ v into the high half and t, masked to 32 bits, into the low
            // half.
            list.add((long) (Integer.rotateLeft(t, 30) + m ^ v) << 32 ^ t & 0xffffffffL);
        }
        return list;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. Each key's hash sets h = t - hash, a two-bit
     * selector adjusts state, t or h, and m carries t, the hash and state into the next entry.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 63460716;
        int m = reversed ^ 0x3c8556c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = m & 0x2b0 ^ (h | m);
            h = t - hash;
            // Rotating h right by t's low five bits and keeping two bits chooses the update.
            int q = Integer.rotateRight(h, t & 31) & 3;
            if (q == 0) {
                state ^= ((seed | h) ^ h & 0x17e) + (t + h);
            } else if (q == 1) {
                t += h >> (seed & 31);
            } else if (q == 2) {
                t += Integer.reverse(t) ^ h ^ h * t;
            } else {
                h += q != 3 ? (t | t) ^ t & 0x2e4 : h * hash + (Integer.reverse(t) ^ state);
            }
            m = t + ((hash ^ state) + (t << (h & 31)));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 28) - m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints in straight-line code. Two rounds add rotations of v into t, u folds x into a
     * constant, and the result XORs x's bit count, u, t, v and rotl(u, 12).
     */
    public int mixPairOrdered(int x, int y) {
        int v = y ^ x ^ seed;
        int t = (Integer.reverseBytes(v) ^ 0x3c856b5) - (Integer.reverseBytes(63461045) ^ v)
                - (Integer.lowestOneBit(x) ^ 0xd5e64d4c);
        for (int k = 0; k < 2; k++) {
            t += Integer.rotateLeft(v, t & 31);
        }
        int u = 63461045 - ((v | x) ^ v & 0x2fe ^ 63461045 + x);
        return Integer.bitCount(x) ^ u ^ t - t ^ t ^ (v ^ Integer.rotateLeft(u, 12));
    }

    /**
     * Produces one character in 32..95 per capped input character, in forward order. Each step
     * takes a two-bit selector from bitCount(h) ^ p and then runs three rounds that feed state
     * into h or rebuild state.
     */
    public String scrambleHex2(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63461264;
        int m = bitCount ^ 0x3c85790;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int p = m ^ seed;
            int ph = (Integer.bitCount(h) ^ p) & 3;
            if (ph != 0) {
                if (ph != 1) {
                    h = ((ch | p) ^ p & 0x260) - (h - p);
                } else {
                    p += p + p;
                }
            } else {
                h -= Integer.highestOneBit(state) ^ p ^ state * h;
            }
            int s = Integer.rotateLeft(p, p & 31) ^ (Integer.reverse(seed) ^ state);
            h -= (Integer.bitCount(state) ^ h) - Integer.rotateLeft(s, h & 31);
            // Three rounds, k = 2, 1 and 0. While state ^ s is at least state (signed), h absorbs
            // shifted state; otherwise state is rebuilt from seed's bit count and s.
            for (int k = 2; k >= 0; k--) {
                if ((state ^ s) >= state) {
                    h ^= state << (h & 31);
                } else {
                    state = (Integer.bitCount(seed) ^ s) - (s >> (k & 31));
                }
            }
            // An unsigned shift by state's own low five bits, so m is non-negative unless that
            // shift count is 0.
            m = state >>> (state & 31);
            out.append((char) (((Integer.rotateLeft(h, 7) ^ state ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }
}
