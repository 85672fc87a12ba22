/*
 * Provides a set of independent, deterministic mixing routines. They turn arrays, strings, maps,
 * integer pairs and small grids into scrambled numbers, strings, histograms, bucket maps or label
 * counts, using only their arguments and the current seed field. Each method starts its own local
 * words (usually state, acc and mask) from the seed and per-method constants. It then feeds the
 * capped input through wrapping int arithmetic one element at a time, so an element's output can
 * depend on every element before it. No method writes an instance field, so calls need no
 * particular order. Null arrays, strings and maps are read as empty.
 */
package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash25.Scrambler;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Inputs are capped at 32 array elements, 64 characters or 16x16 grid cells.
 */
public final class HashEngine {
    /**
     * Public and mutable, so callers may change it between calls. Every method reads it afresh on
     * each call, and a result depends on the value it held during that call.
     */
    public int seed = 892450;
    /**
     * Final, so it is assigned exactly once, in the constructor.
     */
    public final long salt;

    /**
     * Sets only salt. The seed starts from its field initializer.
     */
    public HashEngine() {
        salt = 754143964L;
    }

    /**
     * Returns a new array of at most 32 scaled copies of the inputs. The factor is ((mixed bits &
     * 0x7f) + 1) / (|mask| + 1): a numerator from 1 to 128 over a denominator of at least 1. The
     * factor is always positive, so each output keeps its input's sign, zero stays zero, and NaN
     * or infinity pass through as NaN or infinity. The input array is not written.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144423;
        int mask = bits ^ 0x2cf354a7;
        // A null array gives n = 0 and an empty result, not an exception.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int[] parts = new int[3];
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. Doubles whose low
            // word is zero, such as 0.0, 1.0 and 2.0, all give x = 0, so they steer the mixing
            // identically.
            int x = (int) Double.doubleToLongBits(vals[pos]);
            int t = mask - ((acc + acc) * 453 - (acc + mask) * 739);
            Integer.rotateLeft(state, t & 0x1f);
            int u = t ^ x;
            parts[0] = u - t;
            parts[1] = (acc + x) * 435;
            // Precedence matters here: this is (x | u) ^ (u & 0x3d3), because & binds tighter than
            // ^.
            parts[2] = (x | u) ^ u & 0x3d3;
            for (int j = 0; j < 3; j++) {
                // Read as (u - seed) ^ (t << (parts[j] & 0x1f)). Subtraction binds tighter than
                // the shift, and the shift tighter than ^. Only the low five bits of each part
                // choose the shift.
                acc = u - this.seed ^ t << (parts[j] & 0x1f);
            }
            int w = u + (Integer.lowestOneBit(u) ^ acc);
            state = w ^ Integer.rotateLeft(t, this.seed & 0x1f) - Integer.rotateRight(w, w & 0x1f);
            mask = t - (this.seed * state ^ acc * acc);
            // mask is widened to double before Math.abs, so a mask of Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative. Worked: low seven mixed bits 63 and mask
            // -3 give a factor of 64 / 4 = 16, so 0.5 becomes 8.0.
            out[pos] = vals[pos] * (((Integer.rotateLeft(acc, 25) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters one-for-one to characters from ' ' (32) to '_' (95), so the
     * output length is min(length, 64). The mixing words carry over between positions, so the same
     * character can encode differently at different positions.
     */
    public String encodePrintable(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144460;
        int mask = bits ^ 0x2cf354cc;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = src.charAt(pos);
            // Only the lowest set bit of the character enters t here. 'A' (0x41) and 'C' (0x43)
            // both contribute 1. The character's low five bits and its full value enter later,
            // through the shift on the mask update and through the mode 1 branch.
            int t = mask + (Integer.lowestOneBit(c) ^ state ^ (Integer.lowestOneBit(mask) ^ mask));
            int u = t ^ (t + acc ^ state << (t & 0x1f));
            int mode = acc * acc & 3;
            if (mode != 0) {
                if (mode == 1) {
                    u -= acc - c;
                } else if (mode != 2) {
                    acc = acc + state ^ acc - acc;
                } else {
                    state -= u >>> (state & 0x1f);
                }
            } else {
                // In mode 0, state absorbs the seed with its bytes reversed as well as the current
                // u.
                state -= (u + state) * 255 + (Integer.reverseBytes(this.seed) ^ state);
            }
            mask = u + ((state << (c & 0x1f)) + (acc + state) * 877);
            // Parsed as (seed | state) ^ (state & 0x245).
            acc = (this.seed | state) ^ state & 0x245;
            state += Integer.lowestOneBit(acc) ^ mask;
            // map the mixed bits into the printable range starting at ' '
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a long built from two ints and the seed. The result is the greatest common divisor
     * of two positive values derived from p1 and p2, XORed with a mixed int that is sign-extended
     * to 64 bits.
     */
    public long mixLongPairToLong(int p1, int p2) {
        int h = p1 ^ p2 ^ this.seed;
        int bits = Integer.bitCount(h) ^ 0x2cf35497;
        // Addition binds tighter than ^, so this is the constant XORed with (754144407 + bits).
        int k = 0x2cf35497 ^ 754144407 + bits;
        int s = this.seed;
        int mix = bits + ((h + s) * 923 + ((s | h) ^ h & 0x348));
        int rounds = 4;
        // The do-while with a pre-decremented counter runs the body four times, with rounds at 4,
        // 3, 2 and 1.
        do {
            int t = h ^ (h >>> (mix & 0x1f) ^ (Integer.reverse(mix) ^ k));
            h = t + (k >> (this.seed & 0x1f) ^ k << (this.seed & 0x1f));
        } while (--rounds > 0);
        int sum = mix + (h + p1);
        int hi = k ^ (Integer.highestOneBit(p1) ^ h) - this.seed * sum;
        // Casting to long before Math.abs keeps p1 = Integer.MIN_VALUE from staying negative: it
        // becomes 2147483648. Adding the low byte of h (0 to 255) plus 1 makes x at least 1, and y
        // is built the same way, so the loop below never divides by zero on entry.
        long x = Math.abs((long) p1) + (h & 0xff) + 1L;
        long y = Math.abs((long) p2) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The loop leaves the gcd in prev. Worked: x = 12 and y = 18 step through (18,
                // 12), (12, 6) and (6, 0), and then return with prev = 6. The int on the right is
                // sign-extended before the XOR, so a negative mix sets all 32 high bits of the
                // result.
                return prev ^ (h ^ Integer.rotateLeft(hi, 23) + sum);
            }
            // After the first pass y is always smaller than x, so the remainders shrink strictly
            // and the loop ends.
            y = prev % x;
        }
    }

    /**
     * Groups at most 32 input values into buckets 0 to 11. Each list holds v ^ mask, not v itself,
     * with the mask as it stands at that position. Buckets appear in the order they first receive
     * a value, and only buckets that receive one appear at all.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod12(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144070;
        int mask = reversed ^ 0x2cf35346;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = input[pos];
            int rounds = 2;
            do {
                // Parsed as (acc | rounds) ^ (acc & 0x3c0), compared with the round number (2,
                // then 1).
                if (((acc | rounds) ^ acc & 0x3c0) == rounds) {
                    state = Integer.reverse(state) ^ mask ^ mask + state;
                } else {
                    state += (state + state) * 315;
                }
            } while (--rounds > 0);
            int t = acc - ((mask + state) * 381 + (state + acc) * 843);
            mask = state - mask;
            acc = t ^ this.seed * mask;
            // Clearing the sign bit keeps the remainder in 0 to 11. Without it a negative value
            // would give a negative index, since in Java -5 % 12 is -5.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ mask) & 0x7fffffff) % 12;
            List<Integer> lst = out.get(Integer.valueOf(bucket));
            // The list for a bucket is created the first time that bucket is chosen, and reused
            // after that.
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(Integer.valueOf(bucket), lst);
            }
            lst.add(Integer.valueOf(v ^ mask));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that concatenate back to that
     * prefix. A cut falls after any character where two low mixed bits are both zero; the test
     * never checks whether the character is a space. Empty or null input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144848;
        int mask = reversed ^ 0x2cf35650;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = src.charAt(pos);
            int t = acc - (this.seed * mask ^ (Integer.bitCount(state) ^ state)) + this.seed ^ Integer.rotateRight(mask, c & 0x1f);
            int u = mask - Integer.rotateRight(state, mask & 0x1f);
            int w;
            // For a state of zero or more, an unsigned right shift never makes it larger, so the
            // first branch is taken. For a negative state it is taken only when the low five bits
            // are zero: any other shift yields a non-negative value, which is greater than state.
            if (state >>> (state & 0x1f) <= state) {
                w = t ^ (t + u) * 137;
                u -= (state | w) ^ state & 0x2f6;
            } else {
                w = t ^ Integer.lowestOneBit(c);
            }
            mask = (u + state) * 727 ^ Integer.rotateLeft(state, u & 0x1f);
            acc = w ^ mask;
            // The character is appended before the cut test, so every closed piece holds at least
            // one character.
            cur.append(c);
            // close the current part when the mixed bits say so
            if (((Integer.rotateLeft(acc, 6) + mask ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing piece is kept only if it is non-empty, so the list never contains an empty
        // string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts weighted hits over 11 bins while reading the first 64 characters from last to first.
     * Each character adds 1 to 4 to exactly one bin, so the bins sum to between n and 4n; for
     * "abc" that is 3 to 12.
     */
    public int[] histogramEleven(String s) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2cf35682;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[11];
        for (int pos = 0; pos < n; pos++) {
            char c = src.charAt(n - 1 - pos);
            int[] parts = {Integer.highestOneBit(acc) ^ 0x2cf35682, acc + state, acc - acc, this.seed * 754144898};
            for (int j = 0; j < 4; j++) {
                // Each of the four parts is folded into acc after shifting acc left by state's low
                // five bits. A shift of 0 leaves acc whole, and larger shifts drop its high bits.
                acc = (acc << (state & 0x1f)) + (parts[j] + state);
            }
            int t = state ^ ((state | state) ^ state & 0x51) + (state << (c & 0x1f));
            int u = t + 754144898 * t;
            int w = u - (u - acc);
            state = (w ^ Integer.reverseBytes(c)) + ((0x2cf35682 | w) ^ 0x80);
            acc -= acc - 754144898 - (state >>> (acc & 0x1f));
            // The sign bit is cleared so % 11 yields 0 to 10. The weight (acc & 3) + 1 runs from 1
            // to 4.
            bins[((Integer.rotateLeft(754144898, 18) - acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns an array as long as the capped input, holding a running total. At each position the
     * total is reduced by a 64-bit word built from the mixed words, and out[pos] is the total
     * after pos + 1 steps.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144677;
        int mask = reversed ^ 0x2cf355a5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int pos = 0; pos < n; pos++) {
            int x = xs[pos];
            int t = mask + ((acc | state) ^ acc & 0x83) + (acc >>> (state & 0x1f));
            acc = (state >>> (this.seed & 0x1f)) - (t + t) * 65;
            // A signed comparison. t - seed wraps, so a large positive t with a very negative seed
            // can land on either side of 11.
            if (t - this.seed <= 11) {
                mask = t + ((acc ^ acc) + ((t | acc) ^ t & 0x1e6));
            } else {
                mask = (t | state) ^ state & 0x17d;
            }
            // Parsed as ((long) mixed << 32) ^ (acc & 0xffffffffL). The mask stops acc's sign from
            // spreading into the high word: acc = -1 sets only the low 32 bits. The long total
            // wraps silently on overflow.
            total -= (long) (Integer.rotateLeft(acc, 11) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Groups at most 32 input values into buckets 0 to 12 and stores each as v ^ mask. Map order
     * follows each bucket's first use.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod13(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144093;
        int mask = bits ^ 0x2cf3535d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = input[pos];
            int t;
            // Both sides wrap, so the test compares the low 32 bits of state * v with acc.
            if (state * v != acc) {
                int shift = mask & 0x1f;
                // The shift binds tighter than ^, so this is state ^ (mask >> shift), an
                // arithmetic shift that copies mask's sign bit.
                t = state ^ mask >> shift;
                mask += t << shift ^ (Integer.bitCount(mask) ^ t);
            } else {
                t = state + (mask * state ^ Integer.rotateRight(mask, v & 0x1f));
            }
            int u = mask + (mask + v - Integer.rotateLeft(acc, t & 0x1f));
            state = t - ((u | acc) ^ u & 0x33f);
            mask = u - (acc * acc - ((state | u) ^ state & 0x328));
            acc -= state * mask;
            // Clearing the sign bit before % 13 keeps the bucket in 0 to 12.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mask) & 0x7fffffff) % 13;
            List<Integer> lst = out.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(Integer.valueOf(bucket), lst);
            }
            lst.add(Integer.valueOf(v ^ mask));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first, so the output's first character derives
     * from the input's last. Every output character lies between ' ' and '_'.
     */
    public String encodeText(String s) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 754144338;
        int mask = reversed ^ 0x2cf35452;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(n - 1 - pos);
            // Integer.reverse moves a 16-bit char into the top half of the word. 'A' (0x41, bits 0
            // and 6) becomes 0x82000000 (bits 31 and 25).
            mask ^= Integer.reverse(c);
            int t = Integer.rotateRight(acc, this.seed & 0x1f) + (mask + c - Integer.rotateRight(mask, acc & 0x1f));
            acc += (mask + t) * 491 - (mask - mask);
            int code;
            // A signed comparison of a wrapped product, so it can flip for large values of either
            // factor.
            if (mask * acc >= t) {
                acc ^= Integer.reverse(mask) ^ acc;
                code = c ^ acc ^ mask >> (t & 0x1f);
            } else {
                code = t - (mask >> (this.seed & 0x1f));
            }
            // Parsed as ((code ^ (rotateLeft(acc, 8) + mask)) & 0x3f) + 32, which always yields 32
            // to 95.
            b.append((char) (((code ^ Integer.rotateLeft(acc, 8) + mask) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Spreads the first 64 characters over four bins, adding a weight of 1 to 4 per character, so
     * the bins sum to between n and 4n.
     */
    public int[] histogramFour(String s) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2cf35417;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[4];
        for (int pos = 0; pos < n; pos++) {
            char c = src.charAt(pos);
            int t = acc - Integer.rotateRight(754144279, this.seed & 0x1f);
            int mode = state - state & 3;
            int u = (mode != 0 ? t + (mode != 1 ? this.seed + 754144279 + (754144279 + t) * 401 : t - c)
                    : t & 0x2e4 ^ (t | state)) - Integer.rotateLeft(754144279, this.seed & 0x1f);
            int w = u | u;
            acc = u ^ (w ^ u & 0x23c ^ (u & 0x46 ^ w));
            // Parsed as c ^ state ^ ((seed | acc) ^ (acc & 0x1dd)). This is the step where the
            // character enters the state.
            state -= c ^ state ^ ((this.seed | acc) ^ acc & 0x1dd);
            // The bin is the cleared-sign value % 4 (0 to 3), and the weight comes from acc's two
            // low bits.
            bins[((Integer.rotateLeft(754144279, 4) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the gcd of two positive values derived from p1 and p2, XORed with a mixed int. One
     * of four update rules to k or d is chosen from k's low bits.
     */
    public long mixLongPairSeeded(int p1, int p2) {
        int h = p1 ^ p2 ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0x2cf3544b;
        int base = 754144331 - (h << (k & 0x1f));
        int t = h - (base + base) * 17;
        int d = t - (base - t - Integer.rotateRight(k, this.seed & 0x1f));
        // XOR with the lowest set bit clears that bit before the two low bits are read. A k ending
        // in binary 11 becomes ...10, giving sel = 2. A k ending in 10 loses bit 1, giving 0.
        int sel = (Integer.lowestOneBit(k) ^ k) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    k ^= (d | base) ^ d & 0xee ^ ((this.seed | base) ^ base & 0x230);
                } else {
                    k = (k + base) * 475 ^ this.seed + d;
                }
            } else {
                d -= (Integer.reverse(d) ^ k) + (Integer.highestOneBit(base) ^ k);
            }
        } else {
            d -= d ^ base;
        }
        int lo = d - (Integer.rotateLeft(k, base & 0x1f) ^ d + base);
        // As in mixLongPairToLong, both operands are at least 1 and p1 = Integer.MIN_VALUE becomes
        // 2147483648, so the division below is never by zero.
        long x = Math.abs((long) p1) + (lo & 0xff) + 1L;
        long y = Math.abs((long) p2) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the gcd at this point. The int expression is sign-extended before the
                // XOR.
                return prev ^ (lo ^ Integer.rotateLeft(base, 5) + k);
            }
            y = prev % x;
        }
    }

    /**
     * Builds a new map with one entry per source entry, with no size cap. Each key is prefix + key
     * + the lowercase hex of a mixed int. Values are converted with String.valueOf, so a null
     * value becomes "null". src is only read. If two output keys collide, the later entry replaces
     * the value but keeps the first entry's position.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144845;
        int mask = reversed ^ 0x2cf3564d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map before any mixing. A null prefix is then treated as
        // empty.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // emitted like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t;
            // state * state wraps, so it can come out negative and pass this test even for a large
            // state.
            if (state * state < 10) {
                int d = state - mask;
                t = d ^ d;
                mask -= Integer.rotateRight(acc, acc & 0x1f) + (acc + acc);
            } else {
                t = state - (kh ^ mask);
            }
            mask -= acc - this.seed + (acc ^ this.seed);
            int u = t ^ ((t | acc) ^ t & 0x156);
            int w = u - (this.seed ^ u);
            int rounds = 2;
            // Two rounds. Each adds to mask or subtracts from acc depending on a signed comparison
            // involving w.
            do {
                if (((w | acc) ^ w & 0x132) >= w) {
                    mask += acc + w;
                } else {
                    acc -= (this.seed | w) ^ w & 0x49;
                }
            } while (--rounds > 0);
            state = w ^ (mask ^ mask ^ Integer.rotateLeft(mask, w & 0x1f));
            acc = Integer.rotateLeft(mask, this.seed & 0x1f);
            // Integer.toHexString prints the value as unsigned with no leading zeros, from 1 to 8
            // digits: -1 gives "ffffffff" and 255 gives "ff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts labels built from up to 32 keys; the counts always sum to n. A label is the trimmed
     * key, with null read as "", plus a hex suffix from "0" to "1f". Labels appear in the order
     * they are first seen.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2cf354e7;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            int t = acc - (state ^ this.seed);
            for (int j = 0; j < 2; j++) {
            }
            int rounds = 4;
            int u;
            // Four rounds. Each rotates t by the seed's low five bits and recomputes u from a
            // constant shifted by t's low five bits.
            do {
                t += Integer.rotateLeft(t, this.seed & 0x1f) - ((0x2cf354e7 | t) ^ 0x61);
                u = (754144487 << (t & 0x1f)) - (this.seed ^ t);
            } while (--rounds > 0);
            state = t - 754144487 + u;
            acc = t - (state - t ^ (Integer.bitCount(t) ^ state));
            // Parsed as ((rotateLeft(...) + acc) ^ state) & 0x1f, so the suffix is one or two hex
            // digits. Different keys can therefore meet: "a" with suffix 1f and "a1" with suffix f
            // both give "a1f", and their counts add up.
            String lab = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(754144487, 29) + acc ^ state) & 0x1f);
            Integer cc = out.get(lab);
            // A label seen for the first time gets count 1; later hits increment it.
            out.put(lab, Integer.valueOf(cc == null ? 1 : cc.intValue() + 1));
        }
        return out;
    }

    /**
     * Returns one int mixed from two ints and the seed. The inputs enter only through sample ^
     * sample2. Swapping them, or choosing any pair with the same XOR, gives the same result: (5,
     * 3) and (6, 0) both reduce to 6.
     */
    public int mixIntPair(int sample, int sample2) {
        int h = sample ^ sample2 ^ this.seed;
        int b = 0x2cf3553f ^ Integer.bitCount(h);
        int h2 = h ^ 0xa438fd92;
        int k = b - this.seed;
        // The special branch runs only when this XOR is exactly 30. Otherwise h2 is reduced by a
        // mix of k and itself.
        if ((Integer.reverseBytes(b) ^ h2) == 30) {
            Integer.reverseBytes(h2);
            k = Integer.rotateRight(b, b & 0x1f);
        } else {
            h2 -= (k | h2) ^ k & 0x1e2 ^ (Integer.reverseBytes(b) ^ h2);
        }
        int h3 = b ^ ((k + k) * 405 ^ (Integer.bitCount(b) ^ k));
        // Evaluated as (h2 - ((h2 | k) ^ (h2 & 0x329))) ^ rotateLeft(k, 15) ^ h3.
        return h2 - ((h2 | k) ^ h2 & 0x329) ^ Integer.rotateLeft(k, 15) ^ h3;
    }

    /**
     * Returns at most 32 mixed bytes. The key and the seed together set the starting word h, and
     * a, b and h carry from each byte to the next.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int h = key ^ this.seed;
        int bits = Integer.bitCount(h);
        int a = 754144498;
        int b = bits ^ 0x2cf354f2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte v = input[j];
            // Parsed as h + (((h + h) * 37) ^ ((a | h) ^ (a & 0x32f))).
            int d = h + ((h + h) * 37 ^ ((a | h) ^ a & 0x32f));
            for (int k = 0; k < 3; k++) {
                // v is a signed byte, so 0xff enters the product as -1, not 255.
                int e = d + (a + b - a * v);
                d = e ^ (a ^ e);
            }
            // Picks one of four updates to a, b or d from the low two bits of the wrapped product
            // d * a.
            int mode = d * a & 3;
            if (mode != 0) {
                if (mode == 1) {
                    a += (b + a) * 141;
                } else if (mode == 2) {
                    d ^= Integer.rotateRight(a, d & 0x1f);
                } else {
                    b += Integer.rotateLeft(d, b & 0x1f);
                }
            } else {
                b += (a + b) * 333;
            }
            b ^= a - a - (d >> (b & 0x1f));
            h = d ^ (b + b ^ (a ^ b));
            // The byte cast keeps only the low 8 bits of (rotateLeft(a, 23) - b) ^ h.
            out[j] = (byte) (Integer.rotateLeft(a, 23) - b ^ h);
        }
        return out;
    }

    /**
     * Returns at most 32 bytes mixed with the key and the seed. The running word mix carries state
     * from each byte to the next.
     */
    public byte[] xorBytesSeeded(byte[] input, int key) {
        int h = key ^ this.seed;
        Integer.bitCount(h);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int mix = 754143977;
        for (int j = 0; j < n; j++) {
            byte v = input[j];
            Integer.rotateLeft(h, this.seed & 0x1f);
            int t = h ^ (mix + h) * 79;
            // The byte is sign-extended here, so negative bytes raise d instead of lowering it.
            int d = mix - v;
            int e = t + d;
            int f = d - (e * 507 ^ e * 249);
            int rounds = 3;
            // Three rounds fold f into mix after unsigned right shifts of 3, 2 and 1 bits, in that
            // order.
            do {
                mix = mix ^ (t ^ t) ^ f >>> (rounds & 0x1f);
            } while (--rounds > 0);
            h = t ^ f - t;
            // Only the low 8 bits of the combined word reach the output byte.
            out[j] = (byte) (f ^ (Integer.rotateLeft(mix, 10) ^ h));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32. The key salt and the seed set h, and a and b
     * carry state forward.
     */
    public byte[] xorBytes(byte[] input, int keySalt) {
        int h = keySalt ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int a = 754144480;
        int b = reversed ^ 0x2cf354e0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // b * b wraps, so t depends only on the low 32 bits of the square.
            int t = a + b * b;
            int u = (t >> (h & 0x1f)) + (b + t);
            int w = u + (u + v);
            a = t - (h - v);
            // Two passes. Each rotates h by the byte's low five bits, so bytes that differ only
            // above bit 4 give the same rotation.
            for (int k = 0; k < 2; k++) {
                int x = a - (h + h ^ Integer.rotateLeft(h, v & 0x1f));
                a = x - (h - x);
            }
            b = (Integer.bitCount(this.seed) ^ w) + w;
            // Parsed as (rotateLeft(a, 14) - b) ^ h, truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(a, 14) - b ^ h);
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int using wrapping arithmetic and rotations.
     */
    public int combineIntPair(int p1, int p2) {
        int h = p2 ^ p1 ^ this.seed;
        int bits = 0x2cf354c5 ^ Integer.bitCount(h);
        // sum combines the XOR of the inputs with the seed and the bit-count word. Later steps use
        // its low five bits as a rotation count.
        int sum = h + (this.seed + bits);
        int x = sum ^ bits;
        int result = (p1 + x ^ bits) - (Integer.rotateRight(sum, sum & 0x1f) + (sum - sum)) ^ x - sum;
        for (int i = 0; i < 2; i++) {
            x = this.seed ^ sum;
            result -= sum + result;
        }
        return result ^ (sum ^ Integer.rotateLeft(x, 6));
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int that starts from bias
     * ^ seed. An empty or null string returns the final mix of the starting values alone.
     */
    public int digestString(String sample, int bias) {
        int h = bias ^ this.seed;
        int c = Integer.bitCount(h) ^ 0x2cf3550b;
        String s = sample == null ? "" : sample;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.lowestOneBit(754144523);
            int[] parts = new int[2];
            int k = this.seed;
            // t, and so both parts, depend only on c and the seed, and neither changes inside the
            // loop. parts[0] ^ parts[1] is therefore the same for every character.
            int t = (c + k) * 323;
            parts[0] = k + t;
            parts[1] = t + 754144523;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            // Parsed as (rotateLeft(h, 5) ^ ch) + (parts[0] ^ parts[1]). Each step rotates the
            // hash five bits, XORs in the character and adds the fixed part.
            h = (Integer.rotateLeft(h, 5) ^ ch) + (parts[0] ^ parts[1]);
        }
        return Integer.rotateLeft(754144523, 16) ^ h ^ c;
    }

    /**
     * Returns the gcd of two positive derived values XORed with a mixed int. Apart from the gcd
     * loop it is straight-line arithmetic.
     */
    public long mixLongPairAlt(int p1, int p2) {
        int b = Integer.reverse(p1 ^ p2 ^ this.seed) ^ 0x2cf35394;
        int k = this.seed;
        int kb = b ^ k;
        // & binds tighter than ^, so the masks 0xed and 0x314 apply only to b and to the constant
        // term respectively.
        int b2 = 754144148 - ((k | b) ^ b & 0xed ^ ((0x2cf35394 | kb) ^ 0x314));
        int b3 = Integer.bitCount(p1) ^ b2;
        int a = b2 + ((b + this.seed) * 965 ^ b3);
        int a2 = a * kb + (a + p1) * 605;
        // Parsed as ((a ^ (a2 ^ p1)) | a2) ^ (a2 & 0x7f), because | binds looser than ^.
        int hi = (a ^ (a2 ^ p1) | a2) ^ a2 & 0x7f;
        int lo = a2 + (a2 ^ 1);
        // x and y are at least 1, so the Euclid loop starts with a non-zero divisor, and abs on a
        // long cannot overflow for an int input.
        long x = Math.abs((long) p1) + (kb & 0xff) + 1L;
        long y = Math.abs((long) p2) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (lo ^ (Integer.rotateLeft(hi, 15) ^ kb));
            }
            y = prev % x;
        }
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ seed. The result
     * depends on the order of the characters, and the final value XORs rotated acc, h and mask.
     */
    public int hashStringSeeded(String s, int key) {
        int h = key ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 754144253;
        int mask = reversed ^ 0x2cf353fd;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int ii = 0; ii < n; ii++) {
            char c = src.charAt(n - 1 - ii);
            int z = h ^ h;
            int t = z + ((Integer.lowestOneBit(acc) ^ mask) - (z + mask) * 857);
            // The reversed character lives in the high bits, so this signed test is mostly decided
            // by the sign of its XOR with t.
            if ((Integer.reverse(c) ^ t) <= 27) {
                int k = this.seed;
                t ^= mask - k;
                acc ^= t - t - k * mask;
            } else {
                // Parsed as seed ^ acc ^ (mask >> (c & 0x1f)).
                mask += this.seed ^ acc ^ mask >> (c & 0x1f);
            }
            for (int strength = 1; strength > 0; strength--) {
                if ((Integer.lowestOneBit(mask) ^ mask) != 29) {
                    // Unless the masked value equals 29 exactly, mask becomes mask * (1 - c) after
                    // wrapping. For c = 1 it drops to 0.
                    mask -= mask * c;
                } else {
                    t = this.seed * acc - Integer.rotateRight(t, t & 0x1f);
                }
            }
            h = t - Integer.rotateRight(acc, t & 0x1f);
        }
        return Integer.rotateLeft(acc, 16) ^ h ^ mask;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces. The pieces
     * concatenate to that prefix reversed: for "abc" they join to "cba". A cut falls after any
     * character where bit 2 of the mixed value is clear.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144894;
        int mask = reversed ^ 0x2cf3567e;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mask -= (Integer.lowestOneBit(c) ^ mask) + Integer.rotateRight(acc, mask & 0x1f);
            // Four rounds stir acc and mask with the seed times state, before the character's low
            // bits enter through the rotation below.
            for (int k = 0; k < 4; k++) {
                acc -= (acc | acc) ^ acc & 0x32c;
                mask = mask - acc ^ this.seed * state;
            }
            Integer.reverse(mask);
            Integer.reverseBytes(this.seed);
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateLeft(acc, mask & 0x1f) ^ acc * acc;
            }
            int base = this.seed;
            int t = state - base - acc * state;
            state -= state >> (t & 0x1f) ^ (base + mask) * 455;
            acc = Integer.rotateRight(state, c & 0x1f) + t;
            cur.append(c);
            // Tests the single bit of value 4, so a cut is decided by one bit per character.
            if (((Integer.rotateLeft(acc, 28) + mask ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A non-empty tail is kept, so no piece is empty and empty input gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first into one int, starting from key ^ seed,
     * with h, acc and mask carried forward.
     */
    public int hashStringReversed(String s, int key) {
        int h = key ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 754144916;
        int mask = reversed ^ 0x2cf35694;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            Integer.rotateLeft(acc, h & 0x1f);
            // Three rounds fold h into mask using wrapping multiplications.
            for (int j = 0; j < 3; j++) {
                mask ^= (h + mask) * 227 - mask * h;
            }
            h ^= (this.seed + h) * 225;
            // The character enters only through its bit count. Characters with the same number of
            // set bits, such as 'a' and 'b', affect acc identically at this step.
            acc = (acc ^ acc ^ Integer.rotateLeft(mask, mask & 0x1f) + (mask + h)) + (Integer.bitCount(c) ^ h);
            for (int j = 0; j < 4; j++) {
                acc += this.seed ^ h;
                h += (h + mask) * 455;
            }
            mask += h ^ mask ^ Integer.rotateLeft(mask, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 3) - mask ^ h;
    }

    /**
     * Counts labels built from up to 32 keys. Each label is the trimmed key plus a hex suffix from
     * "0" to "1f". The hash uses the untrimmed key, so " a" and "a" share the text part but can
     * get different suffixes.
     */
    public Map<String, Integer> countStringKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144123;
        int mask = reversed ^ 0x2cf3537b;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key hashes as 0 and labels as "".
            int kh = k == null ? 0 : k.hashCode();
            int u = state ^ state * mask;
            int t = mask - (mask + acc - (u + kh) * 787);
            for (int ii = 0; ii < 2; ii++) {
                u -= t - t - (acc + acc);
                acc = t ^ u;
            }
            int rounds = 2;
            do {
                int shift = rounds & 0x1f;
                // Compares u rotated right by 2, then by 1, against u as signed ints to choose
                // which word changes.
                if (Integer.rotateRight(u, shift) <= u) {
                    acc ^= Integer.lowestOneBit(this.seed) ^ acc ^ u + t;
                } else {
                    u -= Integer.rotateRight(acc, shift);
                }
            } while (--rounds > 0);
            mask = ((acc | kh) ^ acc & 0x2a8) - (Integer.highestOneBit(acc) ^ acc) ^ acc >> (u & 0x1f);
            state = u ^ (acc + u) * 525;
            // Parsed as ((rotateLeft(acc, 19) - mask) ^ state) & 0x1f, a value from 0 to 31.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mask ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return out;
    }

    /**
     * Counts labels made of the trimmed key plus a hex suffix from 0 to 31. The counts sum to the
     * number of keys read.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144518;
        int mask = bits ^ 0x2cf35506;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            mask = mask - ((state >>> (acc & 0x1f)) - (state - this.seed)) ^ (acc & 0x338 ^ (acc | acc)) - (state ^ state);
            acc = mask * state + (mask + mask);
            for (int round = 3; round >= 0; round--) {
                // acc * round equals acc for round 1 always. For round 0 it holds only when acc is
                // 0, and likewise for round 2. For round 3 it holds only when 2 * acc wraps to 0,
                // which is true for acc = 0 and acc = Integer.MIN_VALUE.
                if (acc * round == acc) {
                    mask ^= mask >> (kh & 0x1f) ^ mask * mask;
                } else {
                    state ^= (mask | round) ^ mask & 0x24b;
                }
            }
            // Because the suffix length varies, keys like "b" with suffix 10 and "b1" with suffix
            // 0 share a label, and their counts merge.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mask) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in forward order, over five bins. Each adds a weight of 1
     * to 4 taken from mask's low bits.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144920;
        int mask = reversed ^ 0x2cf35698;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            int[] v = new int[4];
            char c = s.charAt(i);
            // The character enters three times: in the OR with mask, in the product with acc, and
            // later through the shift of u.
            int t = mask - (state ^ state ^ ((mask | c) ^ mask & 0x3c)) - (acc + c) * 113;
            v[0] = t + c;
            v[1] = t << (this.seed & 0x1f);
            v[2] = (acc + t) * 119;
            v[3] = t - c;
            // Each of the four derived words, offset by acc, is scaled and XORed into t, so all of
            // them steer the state update below.
            for (int jj = 0; jj < 4; jj++) {
                t ^= (v[jj] + acc) * 343 - (acc >> (this.seed & 0x1f));
            }
            // Three rounds with round = 2, 1, 0. Each feeds the round number into the state
            // update.
            for (int round = 2; round >= 0; round--) {
                acc -= (Integer.lowestOneBit(state) ^ t) + this.seed * acc;
                state += (t + round) * 945 ^ (acc ^ t);
            }
            int u = acc + t ^ ((acc | state) ^ acc & 0x2d1);
            mask = t ^ u >> (c & 0x1f);
            acc = u - (Integer.lowestOneBit(mask) ^ mask);
            // The bin is the cleared-sign value % 5, in the range 0 to 4.
            bins[((Integer.rotateLeft(acc, 29) + mask ^ state) & 0x7fffffff) % 5] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales at most 32 inputs by a positive factor of 1 to 128 over |mask| + 1, so signs, zeros
     * and NaN carry through.
     */
    public double[] mixDoubles(double[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144496;
        int mask = bits ^ 0x2cf354f0;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixing, so 1.0 and 2.0
            // both give x = 0.
            int x = (int) Double.doubleToLongBits(vals[i]);
            Integer.rotateLeft(mask, state & 0x1f);
            // Three XORs of the same word into acc: an odd count, so the net effect equals a
            // single XOR.
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.highestOneBit(state) ^ state;
            }
            acc -= (mask | mask) ^ mask & 0xc5 ^ (state + mask) * 651;
            int t = x + acc;
            state = state + (acc - state ^ t) ^ t - ((acc | mask) ^ acc & 0x2bc);
            int rounds = 2;
            do {
                // A signed test on a wrapped product decides, in each of two rounds, whether mask
                // or state changes.
                if ((this.seed + acc) * 101 < state) {
                    mask = (Integer.highestOneBit(mask) ^ acc) + (mask >>> (mask & 0x1f));
                } else {
                    state = acc - state;
                }
            } while (--rounds > 0);
            // mask is widened before Math.abs, so the denominator stays at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 15) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Scales at most 32 doubles by a positive factor built from the mixed words. The input is read
     * and never written.
     */
    public double[] mixDoublesAlt(double[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144912;
        int mask = bits ^ 0x2cf35690;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(vals[i]);
            state += this.seed * state - ((mask | state) ^ mask & 0x250);
            // Four rounds, with round = 3 down to 0. Each folds mask's own unsigned shift back
            // into mask and subtracts a masked mix of mask and the round number from acc.
            for (int round = 3; round >= 0; round--) {
                mask ^= mask >>> (mask & 0x1f);
                acc -= (mask | round) ^ mask & 0x207;
            }
            // Parsed as (acc * x) & 3. The low two bits of the product choose the update.
            int m = acc * x & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        mask -= state + state + (acc - acc);
                    } else {
                        state += (Integer.highestOneBit(mask) ^ acc) + (acc + state);
                    }
                } else {
                    mask ^= acc >> (state & 0x1f) ^ acc - mask;
                }
            } else {
                mask += (state | state) ^ state & 0x262 ^ (state ^ x);
            }
            acc = state + mask - (mask ^ mask);
            // The shift amount comes from x's low five bits, so the double's low bits decide how
            // far acc is shifted.
            mask += acc >> (x & 0x1f) ^ (mask + acc) * 67;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 15) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Scales at most 32 doubles. The denominator here is |acc| + 1 rather than |mask| + 1, and the
     * numerator is 1 to 128.
     */
    public double[] scaleDoublesConst(double[] vals) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2cf353fc;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] v = new int[2];
            int x = (int) Double.doubleToLongBits(vals[i]);
            int t = acc ^ (Integer.bitCount(state) ^ acc) + (754144252 + state);
            v[0] = t - 754144252;
            // Parsed as (x | state) ^ (state & 0x3cf).
            v[1] = (x | state) ^ state & 0x3cf;
            for (int jj = 0; jj < 2; jj++) {
                // Each part is multiplied by a constant and reduced by t's top four bits (t >>> 28
                // is 0 to 15) before the XOR into t.
                t ^= v[jj] * 754144252 - (t >>> 28);
            }
            state ^= this.seed ^ t;
            acc = t - ((Integer.lowestOneBit(754144252) ^ 0x2cf353fc) + (0x2cf353fc ^ t));
            out[i] = vals[i] * (((Integer.rotateLeft(754144252, 2) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with the seed into another int through byte reversal and three rounds of
     * rotation.
     */
    public int scrambleInt(int sample) {
        int h = this.seed ^ sample;
        int reversed = Integer.reverseBytes(h);
        int a = reversed ^ 0x2cf35375;
        int b = a + (a - a - reversed);
        int h2 = h + (754144117 + h + this.seed * 754144117);
        int c = sample ^ b ^ b;
        // Three rounds. Each rotates h2 by the seed's low five bits and stirs c with the seed.
        for (int i = 0; i < 3; i++) {
            int k = this.seed;
            c = c & 0x3d8 ^ (c | k) ^ c + k;
            h2 += (0x2cf35375 ^ h2) - Integer.rotateLeft(h2, k & 0x1f);
        }
        // Parsed as h2 ^ (rotateLeft(754144117, 7) + c).
        return h2 ^ Integer.rotateLeft(754144117, 7) + c;
    }

    /**
     * Folds at most 32 longs into one long. The high word is rotated acc XOR state XOR mask, and
     * the low word is acc read as unsigned.
     */
    public long foldLongs(long[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144121;
        int mask = bits ^ 0x2cf35379;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = vals[i];
            // XORs the high and low halves into 32 bits, the same fold Long.hashCode uses.
            // 0x0000000100000002L becomes 3.
            int x = (int) (raw ^ raw >>> 32);
            // Parsed as ((acc | seed) ^ (acc & 0x21e)) & 3.
            int mode = ((acc | this.seed) ^ acc & 0x21e) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state ^= mode != 3 ? acc * mask : (acc & 0xdf ^ (acc | x)) - (mask - x);
                    } else {
                        Integer.bitCount(x);
                    }
                }
            } else {
                mask = (mask ^ this.seed) + (state - mask);
            }
            int t = mask << (this.seed & 0x1f);
            int u = state ^ ((mask | t) ^ t & 0x5f);
            mask = u ^ Integer.reverse(this.seed);
            state = u - u * mask;
            int h = 4;
            // Four rounds, with h counting 4, 3, 2, 1. Each compares mask with the lowest set bit
            // of h to pick one of two values XORed into t.
            do {
                t = ((Integer.lowestOneBit(h) ^ mask) >= h
                        ? (t | t) ^ t & 0x3c7 ^ (Integer.reverseBytes(this.seed) ^ t)
                        : Integer.rotateLeft(mask, this.seed & 0x1f)) ^ t;
            } while (--h > 0);
            acc = (mask >> (mask & 0x1f)) + t * x;
        }
        // The unsigned mask on acc keeps its sign out of the high word. With acc = -1, only the
        // low 32 bits are set.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most 32 longs into one long through two conditional rounds per value.
     */
    public long foldLongsBits(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144056;
        int mask = reversed ^ 0x2cf35338;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = vals[i];
            int x = (int) (raw ^ raw >>> 32);
            int v = acc ^ acc - acc;
            for (int j = 0; j < 2; j++) {
                // state ^ mask is compared with 0 and then 1, so for almost every state the first
                // branch runs both times.
                if ((state ^ mask) != j) {
                    state += Integer.rotateLeft(v, state & 0x1f) ^ mask * x;
                } else {
                    mask += state - this.seed + (v ^ state);
                }
            }
            int z = mask - mask;
            acc = z + mask - (z >> (state & 0x1f));
        }
        // Packs two 32-bit words into the long: the mixed value shifted into the high half, and
        // acc unsigned in the low half.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most 32 longs into one long. Each value is reduced to 32 bits first, and its low
     * five bits also set a rotation.
     */
    public long foldLongsShifted(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144307;
        int mask = reversed ^ 0x2cf35433;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = vals[i];
            int x = (int) (raw ^ raw >>> 32);
            int v = mask ^ (mask ^ x ^ state + mask);
            int rounds = 3;
            // Three rounds mix acc, state and the byte-reversed seed into v.
            do {
                int u = v ^ ((acc | this.seed) ^ acc & 0x3aa) - (acc ^ state);
                v = u + ((Integer.reverseBytes(this.seed) ^ state) + (Integer.reverseBytes(acc) ^ u));
            } while (--rounds > 0);
            int shift = x & 0x1f;
            int w = acc - (Integer.rotateRight(v, shift) ^ acc - x);
            // The two low bits of w, rotated by state's low five bits, pick one of four updates.
            int mode = 3 & Integer.rotateLeft(w, state & 0x1f);
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        v ^= x + state + (v << shift);
                    } else {
                        state = w + x;
                    }
                } else {
                    w ^= v ^ state ^ (Integer.lowestOneBit(this.seed) ^ v);
                }
            } else {
                state -= (Integer.bitCount(state) ^ w) - (state - x);
            }
            state -= Integer.rotateRight(v, w & 0x1f);
            acc = w - this.seed * state;
            mask = v - (state - acc);
        }
        // Parsed as ((long) ((rotateLeft(acc, 12) - mask) ^ state) << 32) ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 12) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a list of min(count, 64) longs, or an empty list for zero or negative counts. count
     * is also XORed into the starting word, so it shapes the values as well as their number.
     */
    public List<Long> generateLongsFromSeed(int count) {
        int h = this.seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 754144573;
        int mask = bits ^ 0x2cf3553d;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: -5 gives 0 entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc += Integer.rotateRight(acc, acc & 0x1f) ^ (mask + i) * 501;
            int i2 = 2;
            // Two rounds. Each either XORs mask with mask + i or sets acc to h, since acc - (acc -
            // h) equals h.
            do {
                if ((mask ^ i2) > acc) {
                    mask ^= mask + i;
                } else {
                    acc -= acc - h;
                }
            } while (--i2 > 0);
            int t = h + (this.seed * h ^ h >> (i & 0x1f));
            h = t - (Integer.reverse(t) ^ acc ^ acc >>> (mask & 0x1f));
            // The low word is acc as unsigned, and the high word mixes rotated acc, mask and h.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + mask ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, none for a non-positive count. rev counts down from n - 1 to
     * 0 and feeds each step.
     */
    public List<Long> generateLongsFromCount(int count) {
        int h = this.seed ^ count;
        int reversed = Integer.reverse(h);
        int acc = 754144301;
        int mask = reversed ^ 0x2cf3542d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int t = h - (mask + rev);
            int k = mask & 0x1f;
            int u = acc ^ acc >>> k;
            h = Integer.rotateLeft(t ^ ((t | mask) ^ t & 0x2c7), k) ^ u + u;
            for (int j = 0; j < 3; j++) {
                // h - seed is compared with j = 0, 1, 2. Only an exact match takes the mask
                // branch.
                if (h - this.seed != j) {
                    h = u >>> (u & 0x1f) ^ mask + rev;
                } else {
                    mask ^= Integer.rotateRight(h, h & 0x1f) - (mask + h);
                }
            }
            int rounds = 4;
            do {
                int k2 = u & 0x1f;
                // Signed arithmetic shift of mask by u's low five bits, compared with u, for each
                // of three rounds.
                if (mask >> k2 != u) {
                    u = (mask + rev) * 63 - (u + h) * 691;
                } else {
                    h = Integer.rotateRight(mask, this.seed & 0x1f) ^ Integer.rotateRight(mask, k2);
                }
            } while (--rounds > 0);
            acc = u ^ mask * h;
            // Packs (rotateLeft(acc, 28) - mask) ^ h into the high word, with acc's unsigned bits
            // in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - mask ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs the value through Scrambler.mixFinal on a new Scrambler, then mixes that result with
     * the seed into one int.
     */
    public int scrambleWithMixer(int value) {
        int mixed = new Scrambler().mixFinal(value);
        int h = this.seed ^ mixed;
        int bits = Integer.bitCount(h);
        int acc = 754144292;
        int mask = bits ^ 0x2cf35424;
        int s = this.seed;
        int t = h - (mask ^ s ^ (h ^ 0x2cf35424));
        int u = (mask ^ t << (s & 0x1f)) - (mixed | 0x2cf35424);
        int w = t - ((u + u) * 589 ^ (754144292 + u) * 781);
        int rounds = 2;
        do {
            // Over two rounds, u is rebuilt from w and the seed's bit count unless u + acc is
            // exactly 10.
            if (u + acc != 10) {
                u -= w * u - (Integer.bitCount(this.seed) ^ u);
            } else {
                int shift = w & 0x1f;
                acc += acc << shift ^ u >>> shift;
            }
        } while (--rounds > 0);
        for (int k = 0; k < 1; k++) {
            u += this.seed * w - (Integer.reverse(u) ^ w);
            acc = w ^ this.seed;
        }
        // Parsed as w ^ (rotateLeft(acc, 22) + (w >> (acc & 0x1f))).
        return w ^ Integer.rotateLeft(acc, 22) + (w >> (acc & 0x1f));
    }

    /**
     * Mixes at most 32 ints into new values, then sorts them in ascending order, or descending
     * when the flag is set. After sorting, an output's position no longer tells which input
     * produced it.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144153;
        int mask = reversed ^ 0x2cf35399;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = input[pos];
            int t = state - ((acc + acc) * 167 - (Integer.highestOneBit(mask) ^ acc));
            int shift = mask & 0x1f;
            int u = acc ^ Integer.rotateRight(t, shift);
            // mask + v wraps, so a large positive v can make this fail.
            if (mask + v >= 1) {
                state = t - ((u << (u & 0x1f)) - (t + t));
                u -= this.seed + mask ^ (Integer.highestOneBit(u) ^ mask);
            } else {
                state = t - Integer.rotateLeft(mask, shift);
            }
            int rounds = 2;
            // Two rounds, with rounds = 2, then 1. The round number sets mask's rotation.
            do {
                u = u + ((state + v) * 305 - ((u | state) ^ u & 0x1ca)) - (Integer.rotateLeft(mask, rounds & 0x1f) ^ this.seed * state);
            } while (--rounds > 0);
            acc = u ^ mask * state - (state - v);
            out[pos] = Integer.rotateLeft(acc, 31) ^ state ^ mask;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // Each pass finds the smallest, or the largest, remaining value and swaps it to pos,
            // for at most 496 comparisons at n = 32. Worked, ascending: [3, 1, 2] becomes [1, 3,
            // 2] and then [1, 2, 3]. The comparison is strict, so among ties the first one found
            // stays best.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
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
     * Maps at most 32 ints to mixed ints at the same positions; nothing is sorted. The words carry
     * forward, so each output also depends on earlier inputs.
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144665;
        int mask = reversed ^ 0x2cf35599;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = input[pos];
            int t = mask - ((Integer.bitCount(mask) ^ state) + (acc - this.seed));
            int u = state - (Integer.bitCount(t) ^ acc) + acc;
            state = u - u;
            mask = t ^ state * acc - (acc + acc) * 101;
            for (int round = 3; round >= 0; round--) {
                // acc - round is compared with 7 as a signed int for round = 3 down to 0.
                if (acc - round >= 7) {
                    // Here the input enters with its bytes reversed.
                    acc ^= (this.seed | state) ^ state & 0x2aa ^ (Integer.reverseBytes(v) ^ state);
                } else {
                    mask ^= Integer.rotateRight(acc, round & 0x1f) + (mask + state);
                }
            }
            // Parsed as ((acc | mask) ^ (acc & 0x9c)) != v. An exact match with the input resets
            // mask from the seed instead.
            if (((acc | mask) ^ acc & 0x9c) != v) {
                state = (state ^ acc + acc) + (acc - this.seed);
            } else {
                mask = this.seed + acc;
            }
            acc ^= (this.seed | state) ^ state & 0x90;
            out[pos] = Integer.rotateLeft(acc, 9) + mask ^ state;
        }
        return out;
    }

    /**
     * Groups at most 32 values into buckets 0 to 13 and stores each as v ^ mask. It reads the
     * input from last to first, so each list runs in reverse input order. The TreeMap returns
     * buckets in ascending number.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod14(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144442;
        int mask = reversed ^ 0x2cf354ba;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = input[n - 1 - pos];
            state -= (acc | acc) ^ acc & 0x38d;
            acc = Integer.lowestOneBit(acc) ^ state ^ state - mask;
            int rounds = 2;
            do {
                // The unsigned shift makes the left side non-negative whenever the shift is
                // non-zero, so the test is a signed comparison against acc.
                if (state >>> (mask & 0x1f) > acc) {
                    acc ^= (Integer.reverse(v) ^ acc) - acc * state;
                } else {
                    acc += (state | state) ^ state & 0x346;
                }
            } while (--rounds > 0);
            mask -= (Integer.highestOneBit(acc) ^ state) + mask * acc;
            // The cleared sign bit keeps the bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 22) - mask ^ state) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(Integer.valueOf(bucket), lst);
            }
            lst.add(Integer.valueOf(v ^ mask));
        }
        return out;
    }

    /**
     * Returns a new map with keys of the form prefix + key + hex of a mixed int. Every source
     * entry is visited and src is only read. String.valueOf maps null keys and values to "null",
     * and colliding keys keep the later value.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144324;
        int mask = reversed ^ 0x2cf35444;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The key enters only through its hashCode, so two keys with equal hash codes mix
            // identically at this step.
            int t = state - ((this.seed ^ acc) + (kh + acc) * 689);
            int shift = t & 0x1f;
            mask ^= Integer.rotateLeft(t, shift) + (acc - mask);
            int rounds = 2;
            // Two rounds: mask gains t * acc, then acc loses t + mask.
            do {
                mask += t * acc;
                acc -= t + mask;
            } while (--rounds > 0);
            Integer.rotateRight(acc, shift);
            Integer.rotateLeft(mask, shift);
            for (int j = 0; j < 2; j++) {
                mask -= acc + mask;
            }
            int u = (acc + this.seed) * 655;
            int w = t + mask;
            acc = u ^ w * 487;
            state = t - w * 919;
            // The hex part is unsigned, from 1 to 8 lowercase digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mask ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over nine bins with weights of 1
     * to 4.
     */
    public int[] histogramNine(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144207;
        int mask = reversed ^ 0x2cf353cf;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            int k = this.seed;
            // The character does not enter this update. mask depends only on the seed, state and
            // acc here.
            mask = (mask - (mask >> (k & 0x1f)) << (acc & 0x1f) ^ state * k) + ((k | state) ^ state & 0x3cb ^ (state + k) * 635);
            state -= (state | acc) ^ state & 0x2c7;
            for (int round = 0; round < 1; round++) {
                // Runs once, with round = 0. The character joins acc in the first branch.
                if (((state | round) ^ state & 0x26d) <= state) {
                    acc -= mask * mask + (acc + c);
                } else {
                    state ^= acc - round + (acc + mask);
                }
            }
            int mode = (state + state) * 875 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = acc * state - (acc ^ Integer.bitCount(mask));
                } else {
                    acc ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                }
            } else {
                state -= (state + acc) * 591 + (c + acc);
            }
            // Bin index from 0 to 8; weight from mask's low two bits.
            bins[((Integer.rotateLeft(acc, 26) - mask ^ state) & 0x7fffffff) % 9] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds an int grid into one long. At most 16 rows and 16 cells per row are read, each row
     * from its last cell back. Null rows are skipped, and rows may differ in length.
     */
    public long foldGrid(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144003;
        int mask = bits ^ 0x2cf35303;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = row[m - 1 - col];
                    // Two rounds fold v times mask into acc, then rotate mask by acc's low five
                    // bits.
                    for (int j = 0; j < 2; j++) {
                        acc ^= mask * v;
                        int shift = acc & 0x1f;
                        mask += Integer.rotateLeft(mask, shift) - (mask << shift);
                    }
                    int t = mask + (Integer.lowestOneBit(mask) ^ state ^ (Integer.reverseBytes(state) ^ acc));
                    int u = (acc ^ state) - (t + v);
                    int w = ((u | state) ^ u & 0x69) + (state >> (t & 0x1f));
                    acc = (u + state) * 657 + (w + v) * 845;
                    mask = w - ((Integer.reverseBytes(v) ^ acc) - (this.seed ^ acc));
                    // The low two bits of acc ^ state choose one of three updates. Mode 0 feeds
                    // the cell value into state.
                    int mode = (acc ^ state) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            mask -= Integer.rotateRight(mask, state & 0x1f);
                        } else {
                            acc = Integer.bitCount(v) ^ mask ^ Integer.rotateRight(mask, mask & 0x1f);
                        }
                    } else {
                        state = v + mask + (acc - state);
                    }
                }
            }
        }
        // High word: rotated acc XOR state XOR mask. Low word: acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales at most 32 doubles by a positive factor of 1 to 128 over |mask| + 1, keeping sign and
     * NaN.
     */
    public double[] scaleDoublesBits(double[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144202;
        int mask = bits ^ 0x2cf353ca;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int x = (int) Double.doubleToLongBits(vals[pos]);
            acc -= (mask | mask) ^ mask & 0x70;
            int t = (Integer.bitCount(acc) ^ acc) - mask * this.seed;
            for (int j = 0; j < 3; j++) {
                // In each of three rounds, either t absorbs x or acc absorbs the seed and state.
                // The choice is a signed comparison with acc.
                if (((t | this.seed) ^ t & 0x5c) <= acc) {
                    t -= t ^ x;
                } else {
                    acc += this.seed + state;
                }
            }
            // Only when t is exactly twice acc, after wrapping, does x enter state directly.
            if (acc + acc == t) {
                state ^= x;
                acc -= t ^ x;
            } else {
                state ^= (acc + t) * 789 - Integer.rotateLeft(acc, acc & 0x1f);
            }
            mask = t - (Integer.bitCount(acc) ^ state);
            out[pos] = vals[pos] * (((Integer.rotateLeft(acc, 29) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of two positive derived values XORed with a mixed int. The branches on h and
     * k pick how mix is formed.
     */
    public long mixLongPairBranched(int p1, int p2) {
        int h = p1 ^ p2 ^ this.seed;
        int k = 0x2cf35569 ^ Integer.reverse(h);
        int low = Integer.lowestOneBit(this.seed) ^ h;
        int s = this.seed;
        int t = low + (h << (s & 0x1f));
        int u;
        // The first branch runs only when h rotated right by the seed's low five bits equals p1
        // exactly.
        if (Integer.rotateRight(h, s & 0x1f) == p1) {
            u = t + (t + p1 + (this.seed ^ t));
            k ^= h * u ^ u >>> (h & 0x1f);
        } else {
            u = this.seed + h + ((h | h) ^ h & 0x1e6);
        }
        // Parsed as (k + p1) & 3. Modes 2 and 3 share the last branch.
        int mode = k + p1 & 3;
        int mix;
        if (mode != 0) {
            if (mode == 1) {
                mix = (k >>> (h & 0x1f)) + (Integer.reverseBytes(k) ^ k);
            } else {
                mix = k >>> (k & 0x1f) ^ u;
            }
        } else {
            mix = (h | h) ^ h & 0x190;
        }
        int lo = mix + (mix + p1) * 119;
        int hi = Integer.rotateRight(k, p1 & 0x1f) + (Integer.bitCount(p1) ^ lo);
        // Both operands are at least 1, so the Euclid loop below always starts with a non-zero
        // divisor.
        long x = Math.abs((long) p1) + (hi & 0xff) + 1L;
        long y = Math.abs((long) p2) + (lo & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ ((rotateLeft(lo, 7) + k) ^ hi), with the int sign-extended to
                // long.
                return prev ^ (Integer.rotateLeft(lo, 7) + k ^ hi);
            }
            y = prev % x;
        }
    }

    /**
     * Maps at most 32 ints to mixed ints at the same positions. Each input contributes only its
     * low five bits, so arrays equal element by element modulo 32 give the same output: [5] and
     * [37] match.
     */
    public int[] shiftMixInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144472;
        int mask = reversed ^ 0x2cf354d8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int shift = input[pos] & 0x1f;
            int t = mask ^ Integer.rotateRight(mask, shift);
            int u = t + ((t ^ acc) + (t - state));
            int w = state * state ^ (acc ^ acc);
            // Parsed as ((acc | seed) ^ (acc & 0x351)) & 3.
            int mode = ((acc | this.seed) ^ acc & 0x351) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc -= Integer.rotateRight(acc, shift);
                    } else {
                        u ^= (w | this.seed) ^ w & 0x264;
                    }
                } else {
                    w = (acc | u) ^ acc & 0x1e1;
                }
            } else {
                // An arithmetic shift, so a negative acc stays negative.
                acc >>= shift;
            }
            mask = u - ((w ^ Integer.bitCount(acc)) + (acc >> (this.seed & 0x1f)));
            state = (mask + mask) * 585;
            out[pos] = Integer.rotateLeft(acc, 3) + mask ^ state;
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 grid into one long, reading each row from its last cell back and
     * skipping null rows. Only each cell's low five bits are used, so -1 and 31 count the same.
     */
    public long foldGridRotated(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144942;
        int mask = bits ^ 0x2cf356ae;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    state = Integer.rotateRight(state, row[m - 1 - col] & 0x1f) ^ (mask + acc) * 343;
                    int t = mask ^ (state + state) * 765;
                    // Three rounds pull t's highest set bit and bit count into state and acc.
                    for (int j = 0; j < 3; j++) {
                        state -= Integer.highestOneBit(t) ^ acc;
                        acc ^= Integer.bitCount(t) ^ acc ^ ((acc | acc) ^ acc & 0xb6);
                    }
                    mask = t ^ acc - state;
                }
            }
        }
        // The high word is (rotateLeft(acc, 15) - mask) ^ state, and the low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 15) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds two ints and the seed into one int. p1's low five bits also set the rotation used
     * throughout.
     */
    public int combineIntPairRounds(int p1, int p2) {
        int h = p2 ^ p1 ^ this.seed;
        int k = 0x2cf354ad ^ Integer.reverse(h);
        int shift = p1 & 0x1f;
        int base = Integer.rotateRight(k, shift) + 1416625385;
        int t = h - Integer.rotateLeft(k, shift);
        int u = k ^ t >> (t & 0x1f);
        // Each of four rounds lowers u by base + p1, so u ends 4 * (base + p1) below its start
        // (wrapping), and t ends as u + base.
        for (int round = 0; round < 4; round++) {
            u -= base + p1;
            t = u + base;
        }
        int w = t - p1 - (this.seed ^ base);
        int rounds = 3;
        do {
            // Three rounds with rounds = 3, 2, 1. A signed comparison against base picks whether u
            // or w absorbs the other.
            if (((base | w) ^ base & 0x2c) > base) {
                u += Integer.highestOneBit(this.seed) ^ w ^ Integer.rotateRight(base, shift);
            } else {
                w += u ^ base ^ (u ^ rounds);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(base, 13) + u ^ w;
    }

    /**
     * Maps at most 32 ints to mixed ints at the same positions, with state, acc and mask carried
     * between them.
     */
    public int[] rotateMixInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144691;
        int mask = reversed ^ 0x2cf355b3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = input[pos];
            int t;
            // acc + seed wraps, so this signed test can hold for large negative sums.
            if (acc + this.seed < 16) {
                t = state + ((mask ^ state) - (mask + acc) * 463);
            } else {
                t = state + mask;
            }
            // Both v and t enter u, v scaled by 883 through (t + v).
            int u = mask + ((t + v) * 883 + t * mask);
            int w = t ^ ((this.seed | u) ^ u & 0x122);
            state = w ^ (v + acc ^ Integer.rotateRight(acc, w & 0x1f));
            mask = u * acc + (u - u);
            acc = ((state | acc) ^ state & 0x258) - Integer.rotateRight(acc, this.seed & 0x1f);
            out[pos] = Integer.rotateLeft(acc, 4) - mask ^ state;
        }
        return out;
    }

    public double[] scaleDoublesShifted(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144635;
        int mask = reversed ^ 0x2cf3557b;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int x = (int) Double.doubleToLongBits(vals[pos]);
            int t = mask - ((acc | acc) ^ acc & 0x382) - Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                state = (state >> (acc & 0x1f)) + (state >>> (this.seed & 0x1f));
                acc ^= Integer.rotateLeft(acc, round & 0x1f) + Integer.rotateRight(state, t & 0x1f);
            }
            int u = state ^ (t ^ x) - (state ^ state);
            state = u + (t - x - ((this.seed | u) ^ u & 0x26d));
            mask = t ^ (acc + acc) * 655;
            out[pos] = vals[pos] * (((Integer.rotateLeft(acc, 21) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Counts labels made of a trimmed key plus a hex suffix from 0 to 31. Null keys label as ""
     * and hash as 0.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = this.seed;
        int acc = 0x2cf3539d ^ Integer.reverseBytes(state);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String k = keys[pos];
            int kh = k == null ? 0 : k.hashCode();
            int[] parts = new int[2];
            parts[0] = (state | this.seed) ^ state & 0x2d;
            parts[1] = this.seed * acc;
            // state advances by acc rotated by each part's low five bits, then by three more
            // copies of acc.
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateRight(acc, parts[j] & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                state += acc;
            }
            Integer.rotateRight(state, acc & 0x1f);
            // The key's hashCode enters here scaled by 99, and later sets a rotation through its
            // low five bits.
            int t = acc - (acc + kh) * 99;
            int u = (this.seed ^ state) - Integer.rotateRight(t, kh & 0x1f);
            int w = state + u;
            acc = t - (w ^ w * 503);
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(u, 16) + acc ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over four bins with weights of 1 to 4. It reads in forward
     * order, and the characters feed acc and mask.
     */
    public int[] histogramFourMixed(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 754144847;
        int mask = bits ^ 0x2cf3564f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            Integer.rotateLeft(state, state & 0x1f);
            // Three reflections state = acc - state leave state at acc - state, the same as a
            // single pass, since acc does not change inside the loop.
            for (int j = 0; j < 3; j++) {
                state = acc - state;
            }
            Integer.rotateRight(acc, c & 0x1f);
            state ^= Integer.lowestOneBit(this.seed) ^ mask;
            acc = (mask + c) * 497;
            mask += c * state + this.seed * state;
            // The bin is the cleared-sign value % 4; the weight comes from mask's low two bits.
            bins[((Integer.rotateLeft(acc, 14) - mask ^ state) & 0x7fffffff) % 4] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups at most 32 values into buckets 0 to 10, reading from last to first and storing each
     * as v ^ mask. Map order follows each bucket's first use.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod11(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 754144301;
        int mask = reversed ^ 0x2cf3542d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = input[n - 1 - pos];
            // Evaluated as (mask - mask - (state ^ v)) * seed, so state becomes -(state ^ v) *
            // seed, wrapping.
            state = (mask - mask - (state ^ v)) * this.seed;
            int mode = (this.seed + state) * 451 & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state += mask + state;
                } else if (mode == 2) {
                    acc = mask + v ^ acc;
                } else if (mode == 3) {
                    state = state - mask - (mask + acc) ^ state;
                } else {
                    mask += mask + v - Integer.rotateLeft(mask, mask & 0x1f);
                }
            } else {
                mask += acc + acc;
            }
            mask = mask + (state >> (this.seed & 0x1f)) + (acc * acc + (state << (acc & 0x1f)));
            // Clearing the sign bit keeps the bucket in 0 to 10.
            int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(Integer.valueOf(bucket), lst);
            }
            lst.add(Integer.valueOf(v ^ mask));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ seed, and returns
     * (rotateLeft(acc, 2) + mask) ^ h.
     */
    public int hashStringSwitched(String text, int key) {
        int h = key ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 754144458;
        int mask = reversed ^ 0x2cf354ca;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            mask = ((h | mask) ^ h & 0x216) - (mask + mask) * 371;
            h -= (acc + acc) * 447 - ((acc | h) ^ acc & 0xa5);
            for (int j = 0; j < 2; j++) {
                // Twice per character, acc is doubled and scaled if h + acc exceeds 27 as a signed
                // sum; otherwise it is reduced by h ^ acc.
                if (h + acc > 27) {
                    acc = (acc + acc) * 313;
                } else {
                    acc -= h ^ acc;
                }
            }
            acc += Integer.rotateLeft(h, mask & 0x1f);
            // The two low bits of h, rotated right by its own low five bits, pick which word the
            // character or the seed enters.
            int mode = Integer.rotateRight(h, h & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc -= Integer.rotateLeft(mask, c & 0x1f);
                        } else {
                            h += c * mask;
                        }
                    } else {
                        mask -= (this.seed + acc) * 321;
                    }
                } else {
                    h -= (acc + mask) * 645 + this.seed * acc;
                }
            } else {
                acc += Integer.rotateRight(h, this.seed & 0x1f) ^ (h ^ acc);
            }
        }
        return Integer.rotateLeft(acc, 2) + mask ^ h;
    }

    /**
     * Mixes at most 32 ints and sorts the results, ascending unless descending is set. Input
     * values only steer the branch at each position; they are not copied into the output.
     */
    public int[] scrambleAndSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 754144414;
        int mask = reversed ^ 0x2cf3549e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            // acc - input wraps. With acc = 10, an input of 3 gives 7 < 10 and takes the first
            // branch, while -3 or 0 does not. Near Integer.MIN_VALUE a positive input can wrap and
            // fail.
            if (acc - input[pos] < acc) {
                mask = (mask + state) * 697;
            } else {
                state = Integer.reverse(this.seed) ^ mask;
            }
            acc = Integer.rotateLeft(mask, state & 0x1f) ^ state + mask ^ (Integer.reverseBytes(state) ^ state);
            state = Integer.rotateLeft(state, mask & 0x1f) + (state + state) * 423;
            // Parsed as (rotateLeft(acc, 4) - mask) ^ state.
            out[pos] = Integer.rotateLeft(acc, 4) - mask ^ state;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // The same strict selection sort as in mixAndSortInts: the first value found among
            // ties stays put, and at most n(n-1)/2 comparisons are made.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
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
}
