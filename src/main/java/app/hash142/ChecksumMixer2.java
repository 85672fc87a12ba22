/*
 * Deterministic scrambling of ints, longs, doubles, bytes, strings, arrays and maps into hash-like
 * outputs, all keyed by the mutable seed field. Each method starts from its own fixed constants
 * mixed with seed and carries local state from one element to the next, so each output element
 * depends on every earlier element as well as its own input. Inputs are capped at 32 array
 * elements, 64 characters or a 16 by 16 matrix, null inputs behave as empty, and int arithmetic
 * wraps silently on overflow. The sort, count and group methods mix first and then sort, tally or
 * bucket the mixed values. The split methods cut the original characters at boundaries that the
 * mix chooses.
 */
package app.hash142;

import app.hash108.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 */
public final class ChecksumMixer2 {

    /**
     * Set once by the constructor. mixBytesAlt declares a parameter with the same name, so inside
     * that method salt means the argument, not this field.
     */
    public final long salt;

    /**
     * Public and mutable: every method reads it at call time, several of them more than once
     * inside their loops, so writing it between calls changes all later results. Equal seed and
     * equal input give equal output, except that scrambleInt also depends on MixHasher2.
     */
    public int seed = 294620;

    /**
     * Leaves seed at its field initializer and only fixes salt.
     */
    public ChecksumMixer2() {
        salt = 550459588L;
    }

    /**
     * Tallies the first 32 tokens. Each key is the trimmed token plus a hex tag of one or two
     * lowercase digits, 0 to 1f, taken from the running mix. A null array gives an empty map, and
     * a null token counts as an empty string with hash 0. The tag depends on all earlier tokens,
     * so equal tokens at different positions can get different keys. Different tokens can also
     * collide: "a" with tag 1a and "a1" with tag a both give "a1a", and their counts add up.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x20CF5915;
        int x = 550459669;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int thash = t == null ? 0 : t.hashCode();

            // The token's String hash enters state here, and state carries into the next token,
            // which chains every key to the whole array prefix before it.
            int u = state + ((h + h) * 559 ^ (h + thash) * 47);
            int w = u ^ (u + thash ^ (Integer.bitCount(this.seed) ^ x));
            state = w & 0x29f ^ (w | w) ^ w - thash;

            int m = x ^ (state + state) * 411 - (state ^ state);
            for (int k = 0; k < 3; k++) {
                // Three rounds, with h changing each round. Shift amounts are masked to 0..31
                // before use.
                h -= m - state == state ? state >>> (h & 0x1f) : (state << (h & 0x1f)) + (Integer.lowestOneBit(m) ^ m);
            }

            int[] parts = new int[4];
            // x is reset from m, so the previous x only reaches this point through m.
            x = m - m * m;
            parts[0] = (x | x) ^ x & 0xe0;
            parts[1] = (thash + x) * 7;
            parts[2] = Integer.reverse(h) ^ h;
            parts[3] = (state + h) * 991;
            for (int k = 0; k < 4; k++) {
                x -= ((parts[k] | state) ^ state & 0x16f) + Integer.rotateRight(state, x & 0x1f);
            }

            String raw = t == null ? "" : t.trim();
            // Example: if the masked value is 26, toHexString gives "1a", so the token " ab "
            // becomes the key "ab1a".
            String key = raw + Integer.toHexString((Integer.rotateLeft(x, 24) - h ^ state) & 0x1f);
            // merge stores 1 for a new key or adds 1 to the existing count. LinkedHashMap keeps
            // keys in first-seen order.
            out.merge(key, 1, Integer::sum);
        }

        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, or an empty array for null. acc,
     * state and i persist across iterations, so changing one input alters its own output and every
     * later one.
     */
    public int[] mixInts(int[] v) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x20CF5AB1;
        int i = 550460081;

        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];

        for (int j = 0; j < n; j++) {
            int x = v[j];
            int t = acc ^ state;
            acc = t + ((t | state) ^ t & 0x2cd) ^ x;
            int r = 3;
            do {
                // Three passes. The i update runs only when acc ^ i is exactly 31; otherwise state
                // is folded with its own bit reversal and i.
                if ((acc ^ i) == 31) {
                    i ^= state - acc;
                } else {
                    state ^= Integer.reverse(state) ^ i;
                }
            } while (--r > 0);
            for (int k = 0; k < 4; k++) acc -= Integer.rotateRight(i, i & 0x1f) - (state + state);

            int base = this.seed;
            // base is re-read from seed on every element, so seed enters each output a second time
            // here.
            state ^= i * base;
            i -= (acc ^ acc) + (base ^ acc);

            out[j] = Integer.rotateLeft(i, 6) ^ state ^ acc;
        }
        return out;
    }

    /**
     * key is XORed into seed once at the start, so different keys give different byte streams for
     * the same data. Output length is min(data.length, 32), or an empty array for null.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int s = key ^ this.seed;
        int acc = Integer.bitCount(s) ^ 0x20CF5ABD;
        int k = 550460093;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t1 = acc + Integer.rotateLeft(s, this.seed & 0x1f);
            int t2 = t1 ^ t1 * k;
            int t3 = (t2 + s) * 557 ^ t2 - k;
            int t4 = t3 ^ (t3 ^ t3);
            // b is the signed byte value (-128..127) widened to int and compared against a wrapped
            // product of k. On a match k stays as it is and only t4 is adjusted.
            if ((k + k) * 741 != b) {
                k = k + ((s | s) ^ s & 0x16b) - (t4 + s) * 125;
            } else {
                t4 -= k ^ s;
            }
            // acc is rebuilt from t4 and the current k and s, then carries to the next byte.
            acc = t4 + (Integer.rotateRight(s, k & 0x1f) ^ (Integer.highestOneBit(t4) ^ k));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 17) + acc ^ s);
        }
        return out;
    }

    /**
     * Works in two phases. First each of up to 32 inputs is mixed into out. Then out is
     * selection-sorted in place, ascending, or descending when desc is true. The result holds the
     * sorted mixed values; the input array a is only read.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x20CF5948;
        int i = 550459720;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x = a[idx];
            state ^= i ^ i;
            int t = acc + (i - state - acc * acc);
            // The body runs once, with r = 1, so the added (r - 1) is zero.
            for (int r = 1; r > 0; r--) {
                int u = i ^ (state ^ x);
                i = Integer.rotateRight(u, u & 0x1f) ^ state + (r - 1);
            }
            acc = t ^ ((i | state) ^ i & 0x182);
            i += state * state;
            out[idx] = Integer.rotateLeft(i, 25) ^ state ^ acc;
        }

        // Selection sort: for each position, find the extreme value in the unsorted tail and swap
        // it in. A swap with itself when pick == idx changes nothing. With n at most 32 this is at
        // most 496 comparisons.
        for (int idx = 0; idx < n; idx++) {
            int pick = idx;
            for (int j = idx + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found is kept.
                boolean better = desc ? out[j] > out[pick] : out[j] < out[pick];
                if (better) pick = j;
            }
            int tmp = out[idx];
            out[idx] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Mixes x, y and seed into t, i and m, runs Euclid's algorithm on two positive longs derived
     * from x and y, and XORs the gcd with a final int mix.
     */
    public long gcdMix(int x, int y) {
        int s = x ^ y ^ this.seed;
        int acc = 0x20CF5C83 ^ Integer.bitCount(s);
        int i = 550460547;

        int t0 = Integer.rotateLeft(s, this.seed & 31) - (s ^ 0x20CF5C83);
        int t = t0 - (Integer.bitCount(this.seed) ^ t0);
        int k = 4;
        // The do-while runs the body four times, as k goes 4, 3, 2, 1.
        do {
            t ^= (t ^ acc) - t * acc;
            acc = acc & 0x377 ^ (acc | t);
        } while (--k > 0);
        int m = t + x ^ acc;

        // Two passes. highestOneBit(0) is 0 and highestOneBit(1) is 1, so the first pass adds m to
        // i and the second adds 1 ^ m. t keeps only the rotation taken in the last pass.
        for (int j = 0; j < 2; j++) {
            t = Integer.rotateRight(i, this.seed & 31);
            i += Integer.highestOneBit(j) ^ m;
        }

        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648 instead of staying
        // negative. The +1 on top of a 0..255 offset keeps both operands at least 1, so the modulo
        // never divides by zero. Example: x = -5 and t & 0xFF = 3 give u = 9. With v = 6 the loop
        // does 9 % 6 = 3, then 6 % 3 = 0, leaving u = 3.
        long u = Math.abs((long) x) + (t & 0xFF) + 1L;
        long v = Math.abs((long) y) + (i & 0xFF) + 1L;
        while (v != 0) {
            long r = u % v;
            u = v;
            v = r;
        }
        // The int expression is promoted to long with sign extension, so a negative mix sets all
        // upper 32 bits of the result.
        return u ^ (t ^ Integer.rotateLeft(i, 20) - m);
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped and longer rows are
     * cut at 16. A null or empty matrix returns the digest of the starting state alone.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x20CF5949;
        int i = 550459721;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int location = v & 31;

                // The cell's low five bits set the rotation of i, and two bits of the rotated
                // value pick one of four update arms, so the same value steers differently as i
                // evolves.
                switch (Integer.rotateLeft(i, location) & 3) {
                    case 0 -> {
                        int base = this.seed;
                        state -= acc * base + (Integer.highestOneBit(base) ^ state);
                    }
                    case 1 -> acc += (acc | acc) ^ acc & 0x3d5;
                    case 2 -> i = (Integer.bitCount(v) ^ state) + (acc >> location);
                    case 3 -> acc -= (state + i) * 773 - (Integer.reverseBytes(i) ^ i);
                    default -> acc = acc - state - (Integer.bitCount(acc) ^ i);
                }

                int g;
                // The comparison uses wrapped int sums, so an acc + acc that overflows to negative
                // takes this branch.
                if (acc + acc <= state) {
                    g = i - (Integer.reverse(state) ^ state);
                    acc -= g >> location ^ ((this.seed | state) ^ state & 0x1a);
                } else {
                    g = i - (v ^ state ^ (Integer.reverse(this.seed) ^ state));
                }

                // This update runs for every cell, whichever branch was taken above.
                state -= this.seed ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
                int h = g ^ (state - this.seed ^ g - state);
                i = h + Integer.rotateRight(state, h & 0x1f) - (Integer.highestOneBit(this.seed) ^ acc);
            }
        }

        int out = Integer.rotateLeft(i, 7) - acc ^ state;
        // Shifting the sign-extended out left by 32 clears its low half, so the high word is out
        // and the low word is i, zero-extended by the mask.
        return (((long) out) << 32) ^ (i & 0xffffffffL);
    }

    /**
     * Produces one character for each of the first 64 input characters, read from last to first,
     * so the first output character comes from s.charAt(n - 1). Each output character is a 6-bit
     * value plus 32, in the printable range from space (32) to underscore (95). Null gives an
     * empty string.
     */
    public String mixString(String s) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x20CF59EB;
        int p = 550459883;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            h += h ^ state ^ h >> (this.seed & 0x1f);

            for (int r = 0; r < 3; r++) {
                // Only an exact rotation match takes the first arm; the loop always runs all three
                // rounds.
                if (Integer.rotateLeft(state, h & 0x1f) == h) {
                    int base = this.seed;
                    h -= (h + base) * 187 + (base + h);
                } else {
                    h += (Integer.highestOneBit(r) ^ p) - (p >> (this.seed & 0x1f));
                }
            }

            state ^= (h >> (p & 0x1f)) + (state + state);
            int d = h - p;
            // The character c enters only here, through p, which carries on to the next character.
            p = d - (state + c - ((c | d) ^ d & 0x377));

            sb.append((char) (((Integer.rotateLeft(p, 11) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |acc| + 1. The divisor
     * is at least 1 and both terms are positive, so zero stays zero, NaN stays NaN and an infinity
     * keeps its sign.
     */
    public double[] mixDoubles(double[] a) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x20CF5B16;
        int i = 550460182;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int k = 0; k < n; k++) {
            double v = a[k];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, dropping the sign and
            // exponent. 1.0 and 2.0 both have zero low bits, so both feed bits = 0.
            int bits = (int) Double.doubleToLongBits(v);

            for (int r = 0; r < 3; r++) {
                // Each of the three rounds overwrites acc from i and bits, so only the last
                // round's acc survives into the next line.
                acc = (i | bits) ^ i & 0x3cb;
                i ^= Integer.reverseBytes(i) ^ i;
            }

            acc = i - bits ^ (Integer.lowestOneBit(this.seed) ^ state) - (acc - (acc - bits - (acc + acc) * 139)) * state;
            state = (state >> (i & 0x1f)) + (state - bits);
            // Math.abs on a double avoids the int overflow of abs(Integer.MIN_VALUE). The 7-bit
            // mask plus 1.0 gives a factor of 1..128.
            out[k] = v * (((Integer.rotateLeft(i, 23) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Mixes up to 32 inputs into out, then insertion-sorts out in place, ascending, or descending
     * when desc is true. The result is the sorted mixed values.
     */
    public int[] insertionSortInts(int[] a, boolean desc) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x20CF5BBE;
        int i = 550460350;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            int x = a[idx];
            parts[0] = Integer.rotateLeft(state, x & 0x1f);
            parts[1] = (i | state) ^ i & 0x191;
            for (int r = 0; r < 2; r++) {
                // parts[0] is used in the first round and parts[1] in the second, each times acc.
                state -= ((state | i) ^ state & 0xc8) - parts[r] * acc;
            }

            // The masked product is 0..3, so one of the four numbered arms always runs.
            switch ((i + acc) * 829 & 3) {
                case 0 -> i = i ^ acc ^ ((acc | acc) ^ acc & 0x88);
                case 1 -> state ^= this.seed ^ i;
                case 2 -> i -= Integer.highestOneBit(this.seed) ^ i;
                case 3 -> acc += state ^ x;
                default -> state ^= state >> (state & 0x1f) ^ ((this.seed | acc) ^ acc & 0x141);
            }
            state = (state + (Integer.lowestOneBit(x) ^ state ^ i * state) ^ (Integer.bitCount(acc) ^ i) - (this.seed + acc))
                    - ((i ^ acc) - (x + i));
            out[idx] = Integer.rotateLeft(i, 11) - acc ^ state;
        }

        // Insertion sort: shift larger values right (smaller ones when desc is true) until key's
        // slot is found. The strict comparison stops at equal values.
        for (int idx = 1; idx < n; idx++) {
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes one int with seed. v is used again in the rounds and in the final sum, not only in the
     * first XOR.
     */
    public int mixInt(int v) {
        int s = this.seed ^ v;
        int m = Integer.reverseBytes(s) ^ 0x20CF5B90;

        for (int r = 0; r < 3; r++) {
            // The ternary tests a wrapped product against r. Either arm subtracts from s, over
            // three rounds with r = 0, 1, 2.
            s -= (m + s) * 407 > r ? (Integer.reverse(v) ^ m) + (s ^ v) : this.seed * m ^ (Integer.lowestOneBit(r) ^ m);
        }

        int k = 550460304 + (Integer.bitCount(v) ^ m);
        int t = m + ((s + s) * 627 + (Integer.reverseBytes(this.seed) ^ k));
        int r = 2;
        // With r starting at 2, the do-while runs twice.
        do {
            if ((t + k) * 611 != 1) {
                k -= s;
            } else {
                t += (s | s) ^ s & 0xe9;
            }
        } while (--r > 0);

        int u = s ^ Integer.rotateRight(t, k & 0x1f) - ((this.seed | t) ^ t & 0x263);
        return Integer.rotateLeft(k + (v + t), 3) + t ^ u;
    }


    /**
     * s treats a and b symmetrically, but the switch shifts by a's low five bits and case 2 adds
     * a. So combineInts(a, b) and combineInts(b, a) can differ.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ this.seed;
        int s1 = Integer.reverseBytes(s) ^ 0x20CF59D7;
        int state = this.seed;
        int s2 = 0x20CF59D7 ^ state;
        int t = s2 - (s + s2 ^ ((s2 | state) ^ s2 & 0x111));
        int u = s1 + (t * t - (s1 + t) * 853);
        int acc = u - (t - s + (u ^ s));
        // Uses an unsigned shift of s when s + state exceeds 1 in wrapped int arithmetic;
        // otherwise it uses a mix of acc, state and t.
        int d = s - (s + state > 1 ? s >>> (t & 0x1f) : acc ^ state ^ t + state);
        // The selector is 0..3. Value 3 goes to default, which changes t instead of acc.
        switch (acc >>> (a & 0x1f) & 3) {
            case 0 -> acc += (state + acc) * 761;
            case 1 -> acc += (acc + acc) * 703 - (t + acc) * 201;
            case 2 -> acc ^= a + t - d * t;
            default -> t += Integer.rotateLeft(d, t & 0x1f);
        }
        return (acc ^ t) - Integer.rotateRight(t, this.seed & 0x1f) ^ (d ^ Integer.rotateLeft(t, 23));
    }

    /**
     * Has the same shape as mixDoubles but its own mixing chain. Each output is the input times
     * 1..128, divided by |s| + 1. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int s = Integer.reverseBytes(state) ^ 0x20CF5BB6;
        int i = 550460342;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            i += (s | s) ^ s & 0x2a3;
            int acc = state + (state - s - ((this.seed | i) ^ i & 0x1bd));
            for (int r = 0; r < 4; r++) {
                // i >>> 0 equals i, so at r = 0 the multiply branch always runs. For r = 1..3 it
                // runs only when the shift leaves i unchanged, which holds only for i = 0.
                if (i >>> (r & 0x1f) == i) {
                    s *= i;
                } else {
                    i += (Integer.bitCount(i) ^ acc) + i * r;
                }
            }
            int t = acc - ((bits ^ i) - ((i | s) ^ i & 0xe2));
            int u = t + (s - s - ((t | s) ^ t & 0x338));
            state = u - (u * s ^ (Integer.bitCount(s) ^ i));
            out[idx] = input[idx] * (((Integer.rotateLeft(i, 5) + s ^ state) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }

        return out;
    }

    /**
     * Mixes up to 32 ints into a new array. s, i and state carry across elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] a) {
        int state = this.seed;
        int s = Integer.reverseBytes(state) ^ 0x20CF5BF0;
        int i = 550460400;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x = a[idx];
            int base = this.seed;
            int t = Integer.rotateLeft(s, base & 0x1f) - (state - (state - base - (i << (x & 0x1f))) ^ Integer.reverseBytes(s));
            // s - s is 0, so this branch runs whenever t is nonzero; only t == 0 takes the else
            // arm.
            if (s - s != t) {
                i -= t >> (s & 0x1f);
                int base2 = this.seed;
                s = s - base2 + ((base2 | s) ^ s & 0x172);
            } else {
                t = t + x ^ i - x;
            }

            switch ((i + t) * 109 & 3) {
                case 0 -> s = s * t ^ (s ^ t) ^ s;
                case 1 -> i -= this.seed + i - ((i | s) ^ i & 0x18c);
                case 2 -> t ^= Integer.rotateLeft(t, this.seed & 0x1f) - (this.seed + t);
                default -> t -= Integer.rotateLeft(s, s & 0x1f) - ((t | t) ^ t & 0x221);
            }

            int u = ((s | s) ^ s & 0xdf) - (t ^ t) ^ i;
            // One shift amount taken from s drives both rotations below.
            int sh = s & 0x1f;
            state = t - Integer.rotateRight(u, sh);
            i = u - Integer.rotateLeft(s, sh);
            out[idx] = Integer.rotateLeft(i, 10) - s ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and then selection-sorts the mixed values, descending when descending is
     * true, ascending otherwise.
     */
    public int[] sortIntsByFlag(int[] a, boolean descending) {
        int state = this.seed;
        int s = Integer.reverse(state) ^ 0x20CF58DD;
        int i = 550459613;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x = a[idx];
            int base = this.seed;
            int acc = s ^ (i ^ base);
            int t = i - (acc ^ acc);
            s = acc * base ^ ((state | state) ^ state & 0x19b);
            for (int r = 3; r > 0; r--) {
                s = s & 0x359 ^ (s | t);
                state -= s >> (state & 0x1f) ^ t << ((r - 1) & 0x1f);
            }
            i = t + (s + state) * 335;
            // state appears on both sides of the XOR and cancels, so after this line state equals
            // Integer.reverse(x). That value is what the next element starts from.
            state ^= Integer.reverse(x) ^ state;
            out[idx] = Integer.rotateLeft(i, 6) - s ^ state;
        }

        // Selection sort with a strict comparison; equal values keep the first index found.
        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            for (int j = idx + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of two positive longs derived from |a| and |b|,
     * XORed with a sign-extended int mix.
     */
    public long hashPair(int a, int b) {
        int s = a ^ b ^ this.seed;
        int t = Integer.reverse(s) ^ 0x20CF5AE6 ^ 550460134 + a;
        int u = 550460134;

        // Integer.reverseBytes(550460134) is a constant, so the arm depends on the low two bits of
        // s. Case 2 sets u to the fixed 516.
        switch ((Integer.reverseBytes(550460134) ^ s) & 3) {
            case 0 -> u = 550460134 - (Integer.highestOneBit(550460134) ^ t);
            case 1 -> t -= (t ^ s) - (this.seed + 550460134);
            case 2 -> u = 516;
            case 3 -> {
                int sh = a & 31;
                u = 550460134 + ((s >> sh) + (s >>> sh));
            }
            default -> u = 0x20CF5AE6 ^ (t - s ^ ((t | t) ^ t & 0x1bf));
        }

        for (int i = 3; i > 0; i--) {
            u ^= Integer.reverse(s) ^ u;
            s ^= Integer.rotateLeft(s, (i - 1) & 0x1f);
        }

        int k = u - (s >>> (this.seed & 0x1f));
        int mix = t ^ s + s;
        // Both operands are at least 1, so the modulo in the loop below never divides by zero; bb
        // adds an offset of 1..256 taken from k.
        long aa = Math.abs((long) a) + (s & 255) + 1L;
        long bb = Math.abs((long) b) + (k & 255) + 1L;
        while (bb != 0) {
            long r = aa % bb;
            aa = bb;
            bb = r;
        }

        return aa ^ (s ^ Integer.rotateLeft(k, 23) ^ mix);
    }

    /**
     * Weighs each of up to 64 characters into one of 13 buckets, adding 1 to 4 per character. The
     * sum of all buckets therefore lies between n and 4n, and empty or null input gives thirteen
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x20CF5B4D;
        int p = 550460237;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            h = h - (Integer.highestOneBit(state) ^ h) + (p - c ^ this.seed * state);
            state -= (p + h) * 179 + (Integer.lowestOneBit(p) ^ state);
            // p becomes the difference of the new h and the old p, carrying both into the next
            // character.
            p = h - p;

            int r = 3;
            do {
                int sh = state & 0x1f;
                if (Integer.rotateLeft(h, sh) != p) {
                    p ^= p >>> sh;
                } else {
                    p += Integer.reverse(h) ^ p;
                }
            } while (--r > 0);

            // Clearing the sign bit makes b nonnegative, so b % 13 is a valid index from 0 to 12.
            int b = (Integer.rotateLeft(p, 12) - h ^ state) & 0x7fffffff;
            buckets[b % 13] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Only x gets a mixed offset of 1..256, from t. y always gets the fixed 19 (|y| + 18 + 1), and
     * the gcd result is XORed with an int mix of s.
     */
    public long pairHash(int x, int y) {
        int s = x ^ y ^ this.seed;
        int acc = (Integer.reverse(s) ^ 0x20CF5B12) - 1695754722;
        // Integer.highestOneBit(0) is 0, so that term is just the constant.
        int t = s + ((s + s) * 127 ^ (Integer.highestOneBit(0) ^ 0x20CF5B12)) - ((this.seed | 0x20CF5B12) ^ 0x212);
        int u = acc - ((550460178 + t) * 259 + ((acc | t) ^ acc & 0x3c6));

        long ux = Math.abs((long) x) + (t & 255) + 1L;
        long uy = Math.abs((long) y) + 18 + 1L;

        while (uy != 0) {
            long r = ux % uy;
            ux = uy;
            uy = r;
        }

        // Addition binds tighter than XOR, so the result is ux ^ (t ^ (rotation + u)), with the
        // int part sign-extended to long.
        return ux ^ (t ^ Integer.rotateLeft(550460178, 8) + u);
    }

    /**
     * Returns a new insertion-ordered map. Each key is prefix + key text + a hex tag of one to
     * eight lowercase digits, and each value is String.valueOf of the original, so a null key or
     * value becomes the text "null". The tag follows the iteration order of in, so the same
     * entries in a different order get different keys. A later entry that builds an identical key
     * overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x20CF5C84;
        int s = 550460548;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before prefix is examined.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int sh = kh & 0x1f;

            int t = s - ((state + kh) * 703 ^ acc >>> sh) + state * kh;
            // seed * state == state holds, for example, when state is 0 or seed is 1. Otherwise
            // state advances by the scaled t.
            if (this.seed * state == state) {
                int d = t - state;
                t = d - (d + kh);
            } else {
                state += (t + t) * 85;
            }
            int u = t ^ kh + t + (acc ^ t);
            acc += Integer.lowestOneBit(u) ^ state;
            s = u ^ Integer.rotateLeft(state, sh) - ((this.seed | acc) ^ acc & 0x243);

            int tag = Integer.rotateLeft(s, 18) + acc ^ state;
            String key2 = prefix + k + Integer.toHexString(tag);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int, starting from seed0 XOR
     * seed. Null acts as empty and returns a mix of the starting values only.
     */
    public int hashString(String s, int seed0) {
        int h = seed0 ^ this.seed;
        int k = Integer.bitCount(h) ^ 0x20CF5C2F;
        int u = 550460463;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);

            int t = (k + c) * 725 + this.seed * k;
            // h is overwritten from t and k, so the previous h reaches here only through k and u.
            h = t + (k + k - (t >>> (k & 0x1f)));

            for (int r = 0; r < 3; r++) {
                h ^= Integer.bitCount(u) ^ u ^ k + c;
                k += u << (k & 0x1f);
            }

            // Three rounds; u is recomputed from k and h each round before it steers the rotation
            // of k.
            for (int r = 3; r > 0; r--) {
                u = k - h;
                k ^= Integer.rotateLeft(k, u & 0x1f) - ((this.seed | u) ^ u & 0x23d);
            }

            u -= (h + u) * 41;
        }

        return Integer.rotateLeft(u, 23) + k ^ h;
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the mixed values, descending when descending is
     * true.
     */
    public int[] insertionSortIntsReverse(int[] a, boolean descending) {
        int x = Integer.reverse(seed) ^ 0x20CF58CA;
        int y = 550459594;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // v and y are fixed during these three rounds, so x gains Integer.reverse(v) ^ y three
            // times.
            for (int r = 0; r < 3; r++) {
                x += Integer.reverse(v) ^ y;
            }

            int sh = v & 31;
            int d = Integer.rotateLeft(x, sh) - Integer.rotateRight(x, sh);
            x ^= d - v;
            // d - d is 0, so y stays 0 from here on. The first element mixes with the initial y,
            // later elements see y = 0, and out[i] reduces to x ^ d.
            y = d - d;

            out[i] = Integer.rotateLeft(y, 14) + x ^ d;
        }

        // Insertion sort with strict comparisons, shifting elements right until key's slot is
        // found.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one character from 32 to
     * 95. Null gives an empty string.
     */
    public String mixStringChars(String s) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x20CF5943;
        int x = 550459715;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h = Integer.reverseBytes(h) ^ x;

            for (int r = 0; r < 2; r++) {
                state -= state ^ state ^ (x + state) * 577;
                h ^= Integer.rotateRight(x, x & 0x1f) + ((this.seed | h) ^ h & 0x1ba);
            }

            for (int r = 4; r > 0; r--) {
                // Compares a signed, shifted x with state; the loop always makes four passes.
                if (x << (state & 0x1f) > state) {
                    state ^= Integer.rotateLeft(x, this.seed & 0x1f);
                } else {
                    x = x + h + (h - x);
                }
            }

            int t = x ^ ((h | x) ^ h & 0x326);
            // The character enters only here, and x carries it into the next character.
            x = t + (this.seed ^ t) ^ c;

            sb.append((char) (((Integer.rotateLeft(x, 4) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into pieces that end where the low bit of a mix is
     * zero. The boundary character stays at the end of its piece and nothing is dropped, so
     * joining the result gives back the capped prefix. Empty or null input gives an empty array,
     * and no piece is ever empty.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x20CF5C19;
        int x = 550460441;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The selector is 0..3; values 2 and 3 both take the default arm.
            int f = (Integer.reverseBytes(c) ^ x) & 3;

            switch (f) {
                case 0 -> {
                    int t = state + c;
                    h += t * 753 + t * 105;
                }
                case 1 -> x = ((state | c) ^ state & 0x2f5) + (state >>> (c & 0x1f));
                default -> h = Integer.rotateLeft(h, state & 0x1f) - (h + h) * 637;
            }

            // The shift amount is masked to 0..31 after the whole sum is formed.
            state = (h << (state + (Integer.rotateLeft(h, c & 0x1f) + (Integer.reverseBytes(h) ^ state)) & 0x1f))
                    + ((h | x) ^ h & 0xd4);

            cur.append(c);

            boolean boundary = ((Integer.rotateLeft(x, 17) + h ^ state) & 1) == 0;
            if (boundary) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last boundary form the final token.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters front to back, starting from seed0 XOR seed. Null acts as
     * empty.
     */
    public int hashStringWithSeed(String s, int seed0) {
        int h = seed0 ^ this.seed;
        int m = Integer.reverse(h) ^ 0x20CF5A86;
        int k = 550460038;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);

            int t = h - (this.seed + m ^ (k ^ h));
            Integer.rotateRight(m, c & 0x1f);

            for (int r = 0; r < 4; r++) {
                m -= (m + k) * 353;
            }

            h = t ^ (Integer.rotateLeft(k, m & 0x1f) ^ t * t);
            k = Integer.rotateRight(m, this.seed & 0x1f) + (m + m);

            for (int r = 0; r < 2; r++) {
                // k ^= k ^ m leaves k equal to m, so each pass sets k to m and h to h ^ (h -
                // seed).
                k ^= k ^ m;
                h ^= h - this.seed;
            }

            // c enters m here and reaches the next character through t and h.
            m += (this.seed ^ m) - (h ^ c);
        }

        return Integer.rotateLeft(k, 23) + m ^ h;
    }

    /**
     * Maps each of the first 64 characters, front to back, to one character from 32 to 95.
     */
    public String mixStringReverse(String s) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x20CF5AF7;
        int x = 550460151;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);

            int t = x ^ x - state;

            switch (t >> (h & 0x1f) & 3) {
                case 0 -> {
                    int base = this.seed;
                    t ^= (state << (base & 0x1f)) + (h << (base & 0x1f));
                }
                case 1 -> h = h - this.seed - (Integer.highestOneBit(t) ^ state);
                case 2 -> state = ((h | h) ^ h & 0x125) - (this.seed + h);
                // state ^ state cancels, so this arm sets state to t.
                case 3 -> state ^= state ^ t;
                default -> state += state >> (t & 0x1f) ^ Integer.rotateRight(t, state & 0x1f);
            }

            // z is always 0, so x becomes t + h + seed.
            int z = state - state;
            x = t + (h + this.seed ^ z);
            // The AND binds before the XOR: h = (state | c) ^ (state & 5).
            h = (state | c) ^ state & 5;

            sb.append((char) (((Integer.rotateLeft(x, 17) - h ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Works like splitTokens but reads the capped 64-character prefix from last to first. Each
     * chunk holds characters in reversed order, and joining the chunks gives that prefix reversed.
     * It returns a List rather than an array.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x20CF5916;
        int x = 550459670;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);

            for (int r = 4; r > 0; r--) {
                // state - state is 0 and r runs 4..1, so the first arm always runs. It adds the
                // same state-free expression four times.
                if (state - state <= r) {
                    state += (Integer.reverse(this.seed) ^ h) + (x - c);
                } else {
                    state -= this.seed ^ x;
                }
            }

            // The AND binds first: state gains h ^ (h & 0x1b1).
            state += (h | h) ^ h & 0x1b1;

            for (int j = 4; j > 0; j--) {
                if ((state ^ (j - 1)) == h) {
                    int rotateRight = Integer.rotateRight(x, this.seed & 0x1f);
                    state = (state << (this.seed & 0x1f)) + rotateRight;
                } else {
                    state ^= state - (j - 1);
                }
            }

            int base = this.seed;
            int t = (x ^ x * base - (h - base)) + state ^ h >>> (c & 0x1f);
            int u = t ^ (Integer.reverse(t) ^ h) - (t + c);
            x = u - (Integer.rotateLeft(state, state & 0x1f) ^ (Integer.highestOneBit(h) ^ u));

            cur.append((char) c);

            // A chunk ends after this character when bit 0 of the mix is zero.
            boolean boundary = ((Integer.rotateLeft(x, 26) ^ state ^ h) & 1) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Tallies the first 32 words under keys made of the trimmed word plus a hex tag 0..1f taken
     * from the running mix. A null word counts as an empty string with hash 0.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x20CF5B4B;
        int x = 550460235;

        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int ws = w == null ? 0 : w.hashCode();

            for (int r = 2; r > 0; r--) {
                h += (x + r) * 835 > state ? (state ^ x) + x * h : h - x;
            }

            x -= this.seed + x;
            // The word's hash only sets the rotation amount here; it also subtracts from x in the
            // rounds below.
            state ^= Integer.rotateRight(state, ws & 31);

            h -= (this.seed | h) ^ h & 0x2f2;

            for (int r = 0; r < 3; r++) {
                x += state - ws;
                h -= (x + r) * 749 ^ (x ^ r);
            }

            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 14) ^ state ^ h) & 31);
            // merge inserts 1 or adds 1; LinkedHashMap keeps first-seen order.
            out.merge(key, 1, Integer::sum);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters front to back, starting from seed0 XOR seed.
     */
    public int hashWithSeed(String s, int seed0) {
        int h = seed0 ^ this.seed;
        int x = Integer.bitCount(h) ^ 0x20CF5C5C;
        int p = 550460508;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);

            x ^= (Integer.lowestOneBit(x) ^ p) + (this.seed + x);

            // The selector is 0..3, so one of the four numbered arms runs.
            switch ((Integer.highestOneBit(x) ^ p) & 3) {
                case 0 -> p += this.seed * p;
                case 1 -> x -= this.seed + p ^ (x + p) * 289;
                case 2 -> p ^= (c | x) ^ x & 0x3be;
                case 3 -> p ^= Integer.reverseBytes(h);
                default -> p += (c | x) ^ x & 0x230 ^ (Integer.bitCount(h) ^ h);
            }

            int t = h + ((p | x) ^ p & 0x1d9);
            // t - t * t wraps modulo 2^32.
            h = t - t * t;
        }

        return Integer.rotateLeft(p, 23) ^ h ^ x;
    }

    /**
     * Walks the first 32 elements from last to first and files each under a key from 0 to 10. Each
     * list stores v ^ h, not v itself, in processing order. Keys appear in the order each bucket
     * is first used, and an empty or null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x20CF5B8A;
        int x = 550460298;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];

            state += Integer.bitCount(this.seed) ^ h;
            x -= Integer.rotateRight(x, x & 31) - (Integer.reverseBytes(this.seed) ^ state);
            int t = h + ((h + x) * 309 + (h << (h & 0x1f)));

            // Parses as (state - v) & 3.
            switch (state - v & 3) {
                case 0 -> x = t * v - (this.seed + state) * 143;
                case 1 -> state ^= Integer.rotateRight(x, x & 0x1f) + ((x | v) ^ x & 0x392);
                case 2 -> x += state - t + (Integer.reverseBytes(t) ^ state);
                case 3 -> {
                    int base = this.seed;
                    x = (x & 0x3d9 ^ (base | x)) + (state - base);
                }
                default -> x += x - t - (t ^ t);
            }

            h = Integer.bitCount(t - t * x) ^ state;
            if (Integer.rotateRight(state, v & 0x1f) <= x) {
                int u = (state + state) * 841 - (state ^ x);
                h = u + (state - this.seed ^ u - x);
            } else {
                x ^= h - h;
            }

            // Clearing the sign bit keeps the remainder between 0 and 10.
            int key = ((Integer.rotateLeft(x, 11) - h ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ h);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under key XOR seed. h, m and x carry from byte to byte.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int h = key ^ this.seed;
        int m = Integer.reverse(h) ^ 0x20CF5C23;
        int x = 550460451;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte sign-extends, so 0xFF becomes -1.
            int b = data[i];

            if ((Integer.lowestOneBit(h) ^ m) < h) {
                x ^= this.seed * x;
                m ^= (x + x) * 283 + Integer.rotateLeft(m, m & 0x1f);
            } else {
                h *= h;
            }

            for (int r = 0; r < 2; r++) {
                m -= this.seed + x;
            }

            m ^= h >>> (x & 0x1f) ^ (h ^ m);
            int t = h ^ x * x + b * h;
            h = t + (x - t);

            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(x, 1) ^ h ^ m);
        }
        return out;
    }

    /**
     * Reads the capped 64-character prefix from last to first and cuts it where bits 1 and 2 of a
     * mix are both zero. Pieces hold characters in reversed order and none is empty.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x20CF5BA0;
        int x = 550460320;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);

            int sh = state & 0x1f;
            int u = Integer.rotateRight(x, sh);
            int v = Integer.rotateLeft(x, c & 0x1f) ^ u;
            h += Integer.rotateRight(v, h & 0x1f) + (v ^ h);
            x = (h | c) ^ h & 0x216;

            for (int r = 4; r > 0; r--) {
                // rotateLeft(x, sh) == x holds when sh is 0 or when x is unchanged by the
                // rotation, for example x = 0 or -1.
                if (Integer.rotateLeft(x, sh) == x) {
                    h += Integer.rotateLeft(x, sh);
                } else {
                    x += x + x;
                }
            }

            for (int r = 0; r < 4; r++) {
                x += Integer.highestOneBit(x) ^ h;
                h -= this.seed ^ state;
            }

            cur.append((char) c);

            // & 6 tests bits 1 and 2 only; bit 0 has no effect on the boundary.
            boolean boundary = ((Integer.rotateLeft(x, 21) ^ state ^ h) & 6) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Starts from mixScalar(x) on a new MixHasher2 for each call, then folds that value with seed
     * through two loops. x affects the result only through mixed.
     */
    public int scrambleInt(int x) {
        int mixed = (new MixHasher2()).mixScalar(x);
        int acc = Integer.bitCount(this.seed ^ mixed);
        int b = 550459671;
        int m = acc ^ 0x20CF5917;
        int t = (0x20CF5917 ^ mixed) + (m + 550459671) * 635;
        for (int i = 0; i < 3; i++) {
            // Three rounds feeding b back into itself through t and m.
            b = m - (b + (b * t ^ (t + m) * 313));
        }

        int u = t + Integer.rotateLeft(b, t & 0x1f);
        for (int i = 0; i < 4; i++) {
            b = b * this.seed ^ (u ^ b);
        }

        int w = m + (Integer.reverseBytes(m) ^ u ^ u - m);
        return u ^ Integer.rotateLeft(b, 31) + (u + b ^ u - u ^ w + ((u >> (w & 0x1f)) - (mixed + w)));
    }

    /**
     * Here salt is the parameter, XORed with seed once. Bytes are mixed in order into at most 32
     * output bytes.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int m = salt ^ seed;
        int k = Integer.reverseBytes(m) ^ 0x20CF5B84;
        int h = 550460292;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte t = in[i];

            h -= Integer.highestOneBit(h) ^ h ^ k >>> (t & 0x1f);
            int d = k ^ m;

            // Splits three ways on the low two bits of k ^ m: values 0 and 1 have their own arms,
            // and 2 and 3 share the last one.
            if ((d & 3) == 0) {
                h ^= Integer.highestOneBit(h) ^ h ^ seed * m;
            } else if ((d & 3) == 1) {
                k -= Integer.bitCount(h) ^ k;
            } else {
                k ^= Integer.rotateLeft(k, k & 0x1f);
            }

            // t is the signed input byte; it enters m here and carries into the next byte.
            m = (m ^ k - seed - Integer.rotateRight(k, m & 0x1f)) + (t + k);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 31) ^ m ^ k);
        }
        return out;
    }
}
