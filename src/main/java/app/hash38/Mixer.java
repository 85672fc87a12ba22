/*
 * Turns ints, longs, doubles, bytes, strings, int arrays, 2D grids and string maps into repeatable
 * mixed results. Each method starts from the public state or seed field, or from a parameter that
 * shadows seed, and carries a few local words across its loop. No method writes either field, so a
 * result depends only on the arguments and the two field values at call time. Arrays are cut to 32
 * elements, strings to 64 characters and grids to 16 by 16, and a null input counts as empty.
 * Several methods then sort, bucket, count, split or rekey the mixed values, and some pack two
 * 32-bit words into one long.
 */
package app.hash38;

import app.hash51.HashMixer6;
import app.hash52.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes 32-bit values and small primitive arrays with XOR, rotate and multiply steps.
 */
public final class Mixer {

    public final long salt;
    /**
     * Starting word for the methods in the first half of the class. They read it but never assign
     * it, so assigning it from outside changes the output of every one of them.
     */
    public int state = 483144;

    /**
     * Starting word for the methods in the second half of the class. The methods whose parameter
     * is itself named seed (mixInt, hashString, mixSlot) read that parameter instead of this
     * field.
     */
    public int seed = 694841;

    /**
     * Sets only salt; state and seed keep their declared starting values.
     */
    public Mixer() {
        salt = 624625302L;
    }

    /**
     * Returns one mixed int per input element, in input order. The words a and b carry over from
     * one element to the next, so the same input value can give different outputs at different
     * positions.
     */
    public int[] mixInts(int[] values) {
        int a = state;
        Integer.reverseBytes(a);
        int b = 624625655;
        // Math.min cuts the input at 32 elements, so a 40-element array gives a 32-element result
        // and elements 32 to 39 are never read. A null array gives an empty result.
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = 4;
            int t;
            do {
                t = a ^ a;
                a += t >>> (shift & 0x1f);
            } while (--shift > 0);
            if (t >>> (a & 0x1f) != 4) {
                a -= t * a ^ (Integer.bitCount(b) ^ t);
                b -= Integer.rotateLeft(b, t & 0x1f);
            } else {
                t -= x + a;
            }
            // Java applies + and - before ^, so each expression here groups around the XOR. For
            // example, the next line computes rotateRight(b, ...) + (u * a), then XORs that with
            // u.
            int u = t - (a + t + (a - state));
            int m = Integer.rotateRight(b, a & 0x1f) + u * a ^ u;
            // Parsed as a ^ (rotateLeft(b, 20) - m), because subtraction binds tighter than XOR.
            out[i] = a ^ Integer.rotateLeft(b, 20) - m;
        }
        return out;
    }
    /**
     * Mixes each element as mixInts does, then sorts the mixed values. After the sort, out[i] no
     * longer lines up with values[i].
     */
    public int[] mixSortedInts(int[] values, boolean descending) {
        int a = state; int b = Integer.reverse(a) ^ 0x253b08fd;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The & step binds before the ^ steps, and the + binds before both. The middle term (a
            // | a) ^ a & 0x3ba equals a with the 0x3ba bits cleared; for a = 0x3ff it gives 0x045.
            int t = b ^ ((a | a) ^ a & 0x3ba) + (a ^ x);
            int u = a + state;
            int w = u - Integer.rotateLeft(t, u & 0x1f);
            b = t - ((x + t) * 35 ^ (w + 624625917) * 401);
            a = w ^ (b * 624625917 ^ (Integer.reverse(624625917) ^ w));
            // Three more rounds of the same update on a, each reading the b just set, before the
            // output is taken.
            for (int k = 0; k < 3; k++) {
                a += (a | 0x253b08fd) ^ a & 0x2f6 ^ (624625917 + b) * 335;
            }
            out[i] = Integer.rotateLeft(624625917, 4) - b ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }
    /**
     * Mixes each element through three running words a, b and c, then sorts the results in place.
     */
    public int[] mixOrderedInts(int[] values, boolean descending) {
        int a = state;
        int b = 624625623;
        int c = Integer.reverseBytes(a) ^ 0x253b07d7;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = a - (b + a);
            int u = b + (c - t);
            // Only the low five bits of state choose the rotation distance. The rotation amount is
            // the same for every element, because state does not change during the call.
            a = (t & 0x227 ^ (t | c)) + Integer.rotateRight(u, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Runs two rounds. The test compares an overflowing product with k, which is 0 and
                // then 1, so the branch taken can differ between the rounds.
                if ((a + u) * 523 >= k) {
                    c ^= (u ^ c) - ((state | u) ^ u & 0x1ce);
                } else {
                    c += c - state;
                }
            }
            // Parsed as (u + (a >> s)) ^ ((x + c) * 119 - (c + c) * 477). The >> is arithmetic, so
            // a negative a shifts in one-bits.
            b = u + (a >> (state & 0x1f)) ^ (x + c) * 119 - (c + c) * 477;
            out[i] = Integer.rotateLeft(b, 3) ^ a ^ c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 rows and 16 columns into one long. Null rows are skipped. A null
     * or empty matrix returns the value built from the starting words alone.
     */
    public long hashMatrix(int[][] matrix) {
        int a = state;
        int b = 624625575;
        int c = Integer.bitCount(a) ^ 0x253b07a7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Reads each row right to left. For a row of length 20, cols is 16, so the indices
                // read are 15 down to 0, and indices 16 to 19 never take part.
                int v = matrix[r][cols - 1 - col];
                int t = a ^ c * v - (b - state);
                a = t + (((b | t) ^ b & 0x222) - (state ^ c)) ^ Integer.highestOneBit(v) ^ (b ^ b);
                b ^= b ^ v ^ c + a;
                for (int k = 0; k < 3; k++) {
                    // Runs three rounds. Whether a or b changes depends on comparing b + b with a,
                    // where the doubling can overflow into a negative number.
                    if (b + b <= a) {
                        a += Integer.rotateLeft(b, c & 0x1f) - (b + v) * 657;
                    } else {
                        b += (Integer.reverse(b) ^ c) + ((a | c) ^ a & 0x17a);
                    }
                }
            }
        }
        // The high 32 bits hold (rotateLeft(b, 12) + c) ^ a. The low 32 bits hold b, taken
        // unsigned through & 0xffffffffL, so a negative b such as -1 fills only the low word with
        // 0xffffffff and leaves the high word unchanged.
        return ((long) (Integer.rotateLeft(b, 12) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Counts characters into 16 buckets by a mixed index. It reads the first 64 characters from
     * the last one back; for "hello" the order is o, l, l, e, h.
     */
    public int[] charHistogram(String value) {
        int a = state;
        int b = 0x253b0728 ^ Integer.reverseBytes(a);
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            // A fresh four-word table for each character. It feeds the four subtract-and-shift
            // rounds below.
            int[] t = new int[4];
            char ch = s.charAt(n - 1 - i);
            int u = b - state;
            a ^= b - u;
            b = u ^ a;
            t[0] = u - state;
            t[1] = a + b;
            t[2] = Integer.rotateLeft(b, ch & 0x1f);
            t[3] = (u | u) ^ u & 0xfc;
            for (int k = 0; k < 4; k++) {
                // Each round shifts a right by the low five bits of the next table entry, so the
                // rounds run in the table's order.
                u = (a >>> (t[k] & 0x1f)) - (u ^ b);
            }
            // Masking with 0x7fffffff clears the sign bit, so % 16 lands in 0..15 even for a
            // negative mix; -1 becomes 2147483647, which lands in bucket 15. Each character adds
            // (b & 3) + 1, between 1 and 4, so the buckets sum to between n and 4n.
            out[((Integer.rotateLeft(u, 31) + b ^ a) & 0x7fffffff) % 16] += (b & 3) + 1;
        }
        return out;
    }
    /**
     * Scales each double by a positive factor taken from the running words, keeping input order
     * and length (at most 32).
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int b = 624625596;
        int c = Integer.bitCount(a) ^ 0x253b07bc;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // Runs three rounds with k equal to 3, 2 and 1, so a grows by c * 6 in total when c
            // does not change during the rounds.
            for (int k = 3; k > 0; k--) {
                b -= b + b ^ Integer.rotateLeft(b, c & 0x1f);
                a += c * k;
            }
            c ^= c ^ c;
            a = a - (a >>> (a & 0x1f)) + (Integer.highestOneBit(c) ^ b);
            // The factor is (k + 1) / (|c| + 1), with k in 0..127, so it is positive and finite.
            // Sign, zero, NaN and infinities therefore pass through unchanged. Casting c to double
            // before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.0. Example: k = 3
            // and c = 1 give a factor of 2, so 1.5 becomes 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    /**
     * The parameter named seed shadows the field, so this method mixes the argument with state and
     * never reads the seed field.
     */
    public int mixInt(int seed) {
        int x = state ^ seed;
        int b = 624625921;
        int c = Integer.reverse(x) ^ 0x253b0901;
        // Three rounds with k counting down 2, 1, 0. Each round updates c from b, then updates b
        // from the new c.
        for (int k = 2; k >= 0; k--) {
            c -= b * c;
            b += (b ^ k) - (c >> (c & 0x1f));
        }
        int d = b ^ Integer.reverse(state);
        int e = x + (c ^ seed ^ d * seed);
        int f = e * state;
        int g;
        // The branch depends on whether multiplying f by state again overflows to a value no
        // greater than f. Changing state can move any input from one branch to the other.
        if (f * state <= f) {
            g = (d | state) ^ d & 0xbc ^ e + e ^ f;
            d ^= e + g;
        } else {
            g = f - ((f >>> (f & 0x1f)) - (Integer.bitCount(seed) ^ d));
        }
        int h = e ^ (d + g) * 825 - Integer.rotateLeft(d, state & 0x1f);
        // Parsed as (g + g * h) ^ (h ^ rotateLeft(d, 13)), because + and * bind before ^.
        return g + g * h ^ (h ^ Integer.rotateLeft(d, 13));
    }
    /**
     * Folds up to 32 longs into one long, reading the array from its last element to its first. A
     * null or empty array returns the packed starting words.
     */
    public long hashLongs(long[] ids) {
        int a = state;
        int b = 624626145;
        int c = Integer.reverse(a) ^ 0x253b09e1;
        final int n = ids == null ? 0 : Math.min(ids.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ids[n - 1 - i];
            // XORs the high 32 bits into the low 32 bits, as Long.hashCode does. For
            // 0x0000000100000002L this gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            c = c * a ^ (b + state) * 455;
            if ((c + c) * 271 >= b) {
                int t = c - (c + b) * 249;
                c = t + (((t | t) ^ t & 0x2eb) - (state ^ a));
            } else {
                b = Integer.rotateLeft(c, a & 0x1f) ^ a * folded;
            }
            b = a + a - ((b + folded | c) ^ c & 0x27d);
            // Two rounds. Each round either updates a from the folded value or adds a shifted b
            // into c, depending on whether b + a is above 8.
            for (int k = 2; k > 0; k--) {
                if (b + a > 8) {
                    a += a - folded - ((a | b) ^ a & 0x24c);
                } else {
                    c += b >>> (a & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(b, 14) - c) ^ a into the high word and b, unsigned, into the low word.
        return ((long) (Integer.rotateLeft(b, 14) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Fills 15 buckets, one increment per character, over at most the first 64 characters in
     * forward order.
     */
    public int[] charBuckets(String text) {
        int a = state;
        int b = 624625977;
        int c = Integer.reverseBytes(a) ^ 0x253b0939;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            a += b * a;
            int t = c ^ (state + a ^ (Integer.reverseBytes(c) ^ a));
            if (b >>> (a & 0x1f) != a) {
                b = b + (a + b) ^ (a ^ t);
            } else {
                a -= (t + a) * 239;
            }
            c = t ^ (b ^ b) + (a ^ b);
            // Two rounds. Each round shifts u left by the low five bits of a, so a set of that
            // size moves bits out of the top.
            for (int k = 0; k < 2; k++) {
                int u = c + (c - state);
                c = u ^ u << (a & 0x1f);
            }
            // The sign bit is cleared before % 15, so the index is 0..14. Each character adds 1 to
            // 4, taken from the low two bits of c.
            out[((Integer.rotateLeft(b, 6) + c ^ a) & 0x7fffffff) % 15] += (c & 3) + 1;
        }
        return out;
    }
    /**
     * Counts the strings under new keys: each key is the trimmed string followed by a hex suffix
     * from 0 to 1f. The map keeps keys in the order they first appear.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int a = state;
        int b = 624625786;
        int c = Integer.reverseBytes(a) ^ 0x253b087a;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0, and its key is built from an empty string.
            int v = values[i] == null ? 0 : values[i].hashCode();
            int t = c + a * b;
            b = b + v + (a >> (a & 0x1f));
            for (int k = 0; k < 3; k++) {
                t = a << (b & 0x1f);
            }
            c = t ^ v + b - (t + a) * 211;
            // The suffix is a value from 0 to 31 written in lowercase hex with no padding; 26
            // becomes "1a", so "  ab " becomes "ab1a". Two inputs can share a key: "a" with suffix
            // 0x10 and "a1" with suffix 0 both give "a10".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) + c ^ a) & 0x1f);
            // Reads the count, then writes it back plus one; a key seen for the first time starts
            // at 1.
            Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
    /**
     * Passes the value through a new HashMixer2 on every call, then mixes that result with state.
     * The final int depends only on the helper's return value and state.
     */
    public int mixWithHelper(int value) {
        HashMixer2 helper = new HashMixer2(); int m = helper.scrambleInt(value);
        int x = state ^ m;
        int reversed = Integer.reverse(x);
        int b = 624626197;
        int d = x - m;
        // Parsed as ((reversed ^ 0x253b0a15 ^ ((x >> s) - (0x253b0a15 ^ state))) + state) * 123.
        // The subtraction binds before the XOR.
        int e = ((reversed ^ 0x253b0a15 ^ (x >> (x & 0x1f)) - (0x253b0a15 ^ state)) + state) * 123;
        int f = (d ^ e) + (624626197 - e) ^ d;
        for (int k = 2; k > 0; k--) {
            // Two rounds. A product that overflows below 11 updates b; otherwise f is replaced by
            // b shifted right by its own low five bits.
            if ((f + b) * 767 < 11) {
                b ^= (Integer.highestOneBit(state) ^ e) - Integer.rotateRight(f, state & 0x1f);
            } else {
                f = b >> (b & 0x1f);
            }
        }
        // Parsed as f ^ (rotateLeft(b, 14) + (e - ((state * f) ^ (e ^ state)))).
        return f ^ Integer.rotateLeft(b, 14) + (e - (state * f ^ (e ^ state)));
    }
    /**
     * Returns the last index i, within the first 32 elements, at which a check value built from
     * the running words and values[i] equals target, or -1 if none does. It compares that mixed
     * value, not values[i] itself, with target.
     */
    public int findIndex(int[] values, int target) {
        int x = state ^ target;
        int b = 624626107;
        int c = Integer.bitCount(x) ^ 0x253b09bb;
        int n = values == null ? 0 : Math.min(values.length, 32); int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ (x - c ^ c * x);
            int u = b - (c >> (state & 0x1f));
            x = Integer.rotateLeft(u, t & 0x1f) ^ (t ^ t);
            // The branch tests whether c * v, which can overflow, is no greater than v. For v = 0
            // the product is 0, so this branch runs.
            if (c * v <= v) {
                c = Integer.highestOneBit(x) ^ x;
                x += Integer.highestOneBit(x) ^ u;
            } else {
                c -= x * x;
            }
            // Four rounds. Each round compares a scaled x + k with u, so any round may take either
            // branch.
            for (int k = 0; k < 4; k++) {
                if ((x + k) * 989 != u) {
                    u += x * c;
                } else {
                    x ^= u ^ x;
                }
            }
            b = x << (state & 0x1f);
            // The scan keeps going after a match, so a later match replaces an earlier one and the
            // last matching position wins.
            if ((Integer.rotateLeft(b, 1) ^ x ^ c) == target) {
                result = i;
            }
        }
        return result;
    }
    /**
     * Mixes one int key with state; no loop depends on an input length.
     */
    public int scrambleValue(int key) {
        int x = state ^ key;
        int c = Integer.bitCount(x) ^ 0x253b08ef;
        int d;
        // Branches on an overflowing product compared with c. Both paths set d, and only the first
        // also changes c.
        if ((x + 624625903) * 411 >= c) {
            d = 624625903 - (-197337674 - (x >> (c & 0x1f)));
            c -= c - key - (c + x) * 919;
        } else {
            d = 624625903 + ((624625903 >> (c & 0x1f)) - (c - x));
        }
        int e = d + Integer.rotateRight(x, state & 0x1f);
        int f = e + (e + e);
        // Two rounds, k = 2 and then 1. Each round either folds a rotated f into x or changes f,
        // depending on a signed comparison with 14.
        for (int k = 2; k > 0; k--) {
            if ((Integer.reverseBytes(k) ^ x) < 14) {
                x ^= Integer.rotateLeft(f, state & 0x1f) ^ (f + x) * 569;
            } else {
                f ^= (f ^ f) + ((f | f) ^ f & 0x153);
            }
        }
        int g = f + (x * state + (Integer.reverse(state) ^ x));
        // The result is (rotateLeft(...) - (c + (...))) ^ x. The shift x << (key & 0x1f) uses only
        // the low five bits of key as its count, so key 33 shifts by 1.
        return Integer.rotateLeft(g + (Integer.reverse(g) ^ c ^ (Integer.bitCount(g) ^ g)), 24)
                - (c + (((c | x) ^ c & 0x27) - (x << (key & 0x1f)))) ^ x;
    }
    /**
     * Builds a list of packed longs, one per step, with the step count from limit.
     */
    public List<Long> longSequence(int limit) {
        int x = state ^ limit;
        int b = 624625771;
        int c = Integer.reverseBytes(x) ^ 0x253b086b;
        List<Long> out = new ArrayList<>();
        // Clamps limit to 0..64: -5 gives an empty list, 10 gives 10 entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // s counts down from n - 1 to 0 and supplies the shift and rotation amounts below, so
            // the same limit always yields the same sequence.
            int s = n - 1 - i;
            int t = b - b ^ x * c;
            int u = t ^ Integer.bitCount(t);
            c += Integer.reverseBytes(c) ^ x;
            int w = Integer.highestOneBit(state) ^ c;
            int shift = s & 0x1f;
            x -= w ^ Integer.rotateRight(x, shift);
            b = u - ((s + c) * 509 ^ u << shift);
            for (int k = 1; k > 0; k--) {
                int y = b - (c + c) * 287;
                b = y - Integer.rotateRight(x, y & 0x1f);
            }
            // Packs (rotateLeft(b, 28) ^ x ^ c) into the high word and b, unsigned, into the low
            // word, then appends it to the list.
            out.add(((long) (Integer.rotateLeft(b, 28) ^ x ^ c) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 by 16 into a long, reading each row right to left and skipping
     * null rows.
     */
    public long hashGrid(int[][] grid) {
        int a = state;
        int b = 624625607;
        int c = Integer.reverseBytes(a) ^ 0x253b07c7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][cols - 1 - col];
                int t = (state + c) * 183;
                // a ^= a ^ v leaves a equal to v, so a starts again from each cell value while b
                // and c carry over from earlier cells.
                a ^= a ^ v;
                int shift = a & 0x1f;
                int u = t - Integer.rotateRight(c, shift);
                b = u - u + ((u | a) ^ u & 0x33);
                // Two bits of the mix choose one of four updates; the default case handles the
                // value 3.
                switch ((Integer.reverseBytes(state) ^ a) & 3) {
                    case 0: a += Integer.rotateRight(b, v & 0x1f); break;
                    case 1: a ^= Integer.highestOneBit(state) ^ c; break;
                    case 2: c ^= (c + b) * 839 + (a - state); break;
                    default: c ^= v * a ^ Integer.rotateLeft(c, shift); break;
                }
            }
        }
        // Packs (rotateLeft(b, 3) - c) ^ a into the high word and b, unsigned, into the low word.
        return ((long) (Integer.rotateLeft(b, 3) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Mixes up to 32 elements, then puts the mixed values in order with a selection sort.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int a = state;
        int b = 624625957;
        int c = Integer.reverseBytes(a) ^ 0x253b0925;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int t = a ^ (b + c) * 215;
            c ^= t + t;
            int u = t + c;
            b ^= t << (state & 0x1f) ^ u * 823;
            // Parsed as (b << (key & 0x1f)) & 3. A shift of 2 or more clears both low bits, which
            // selects case 0.
            switch (b << (key & 0x1f) & 3) {
                case 0: b += Integer.rotateRight(t, state & 0x1f) + (b >> (state & 0x1f)); break;
                case 1: c -= Integer.rotateRight(c, b & 0x1f); break;
                case 2: b -= u * 93; break;
                case 3: b <<= b & 0x1f; break;
                default: t ^= t + b; break;
            }
            // Two rounds. Each round compares highestOneBit(k - 1) ^ b with c; for k = 1 this is
            // highestOneBit(0), which is 0.
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(k - 1) ^ b) == c) {
                    c -= t - state;
                } else {
                    t -= t + b;
                }
            }
            a = t + Integer.rotateLeft(t, c & 0x1f);
            out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out;
    }
    /**
     * Scales each double by a factor from the running words, using the low 32 bits of the double's
     * bit pattern as mix input.
     */
    public double[] mixDoubles(double[] values) {
        int a = state;
        int b = 624625418;
        int c = Integer.bitCount(a) ^ 0x253b070a;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. Both 1.0 and 2.0 have all-zero
            // low halves, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a - bits;
            int u = t + (Integer.rotateLeft(b, t & 0x1f) - (b ^ b));
            b = b ^ Integer.lowestOneBit(b) ^ u - b;
            // The selector is u with the 0x171 bits cleared, then reduced to its low two bits; the
            // default case handles 3.
            switch (((u | u) ^ u & 0x171) & 3) {
                case 0: b -= b ^ b ^ c + b; break;
                case 1: u += (b + u) * 619 + b * c; break;
                case 2: u += u - c; break;
                default: u -= c - b - (Integer.reverse(state) ^ c); break;
            }
            int w = (bits | c) ^ c & 0x2b5;
            a = u - state ^ w;
            Integer.rotateRight(b, state & 0x1f);
            Integer.bitCount(b);
            for (int k = 0; k < 4; k++) {
                c ^= c ^ a;
            }
            // The factor (k + 1) / (|c| + 1), with k in 0..127, is positive and finite, so the
            // output keeps the sign of the input, and zero, NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    /**
     * Mixes each element through running words a, b and c and returns the results in input order.
     */
    public int[] mixChain(int[] values) {
        int a = state;
        int b = 624625412;
        int c = Integer.bitCount(a) ^ 0x253b0704;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int t = (Integer.reverseBytes(c) ^ c) - (c - a);
            // Uses the low two bits of the overflowing product b * t. Values 2 and 3 both fall to
            // the default case.
            switch (b * t & 3) {
                case 0: b = Integer.rotateRight(c, t & 0x1f); break;
                case 1: c -= c >> (state & 0x1f); break;
                default: c ^= state ^ b; break;
            }
            int u = b - state + (t + t) * 739 ^ t;
            int shift = u & 0x1f;
            c -= (c >> shift) - Integer.rotateRight(b, shift);
            // Works out to b = 2c - b, since b - (b - c - (c - b)) simplifies that way. For b = 5
            // and c = 3, b becomes 1.
            b -= b - c - (c - b);
            // This branch runs only when the scaled sum exactly equals c; every other element
            // takes the else path.
            if ((b + u) * 967 == c) {
                b += b + b;
                a = u + ((c >>> (state & 0x1f)) + Integer.rotateLeft(b, shift));
            } else {
                a = u ^ b + c + Integer.rotateRight(c, state & 0x1f);
            }
            out[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        return out;
    }
    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex tag. Values
     * are turned into strings and otherwise kept. The new map follows the source's iteration
     * order. A null source gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625346;
        int c = Integer.reverse(a) ^ 0x253b06c2;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", and its hashCode then feeds the mix
            // like any other key.
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            int t = b - a * b;
            // c - c is 0, so this branch runs exactly when t is negative.
            if (c - c > t) {
                c = (c + a) * 329;
            } else {
                a ^= a - state ^ (c + c) * 201;
            }
            int u = t - (t * k + (a + a) * 777);
            int w = u - ((state + u) * 319 - (u ^ u));
            b = w - (Integer.reverseBytes(k) ^ w);
            a = (a + state) * 271 + Integer.rotateLeft(c, b & 0x1f);
            // toHexString prints all 32 bits with no leading zeros, so the tag has 1 to 8 hex
            // digits; -1 prints as "ffffffff". If two entries end up with the same new key, the
            // later one overwrites the earlier, and the map can end up smaller than the source.
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. Joined in order,
     * the pieces spell that prefix reversed; for example, "abc" might give ["cb", "a"].
     */
    public String[] splitWords(String value) {
        int a = state; int b = Integer.reverse(a) ^ 0x253b07a2; String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = a + (a * 624625570 + a * c);
            int u = b ^ Integer.highestOneBit(b);
            int w;
            // Compares a value rotated by its own low five bits with the character code, so the
            // path taken depends on both the running words and the character.
            if (Integer.rotateLeft(t, t & 0x1f) > c) {
                t ^= t - state;
                w = (u >>> 2) + (624625570 + u);
            } else {
                w = t - u;
            }
            int y = u - w;
            b = Integer.rotateLeft(y, y & 0x1f) - Integer.rotateRight(t, t & 0x1f);
            int z = t ^ (624625570 >> (c & 0x1f)) - (Integer.lowestOneBit(b) ^ b);
            a = z ^ z - c + (z + c);
            cur.append(c);
            // Closes the current piece after this character when bit 1 of the mix is 0. A piece
            // always contains at least one character, because the cut comes after the append.
            if (((Integer.rotateLeft(624625570, 1) + b ^ a) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Keeps the leftover characters after the last cut. An empty or null input gives an empty
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
    /**
     * Rekeys each entry as prefix + key + hex of a mixed word, keeping source order and converting
     * values to strings; a null source gives an empty map.
     */
    public Map<String, String> rekeyWithHex(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624626272;
        int c = Integer.reverse(a) ^ 0x253b0a60;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            int shift = c & 0x1f;
            int t = b ^ Integer.rotateRight(a, shift);
            // Runs the first path unless state + t exactly equals a. Only the first path folds the
            // key's top bit into c.
            if (state + t != a) {
                b = t ^ ((t | k) ^ t & 0x283) - (a ^ t);
                c ^= Integer.highestOneBit(k);
            } else {
                b = Integer.rotateRight(c, t & 0x1f) - Integer.rotateLeft(t, shift);
            }
            // A fresh table of four words per entry. They drive the four XOR rounds on a below, in
            // order.
            int[] parts = new int[4];
            c = (c ^ (Integer.highestOneBit(c) ^ a)) - (a + b + a * b);
            parts[0] = a * c;
            parts[1] = (a + a) * 325;
            parts[2] = k ^ b;
            parts[3] = Integer.rotateLeft(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= parts[j] * c - (b >> (a & 0x1f));
            }
            // The tag is the full 32-bit mix in unpadded lowercase hex. Keys that collide after
            // rekeying keep only the later value.
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 13) + c ^ a);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. A piece ends when
     * bit 0 of the mix is 0.
     */
    public List<String> splitChunks(String value) {
        int a = state;
        int b = 624625722;
        int d = Integer.reverseBytes(a) ^ 0x253b083a;
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b += d << (a & 0x1f);
            Integer.lowestOneBit(d);
            Integer.reverse(c);
            // Four rounds that each assign d from the same state + b, so d ends up as (state + b)
            // * 459.
            for (int k = 0; k < 4; k++) {
                d = (state + b) * 459;
            }
            a -= Integer.highestOneBit(a) ^ d;
            d += b * d;
            // Three rounds, with k = 2, 1 and 0. Whether a is XORed or has (d + k) * 91 added
            // depends on an exact equality test.
            for (int k = 2; k >= 0; k--) {
                if ((b ^ a) == d) {
                    a ^= b ^ d;
                } else {
                    a += (d + k) * 91;
                }
            }
            cur.append(c);
            // Cutting on bit 0 alone makes a cut after about half the characters when the mix
            // looks random; any leftover is kept below.
            if (((Integer.rotateLeft(b, 14) ^ a ^ d) & 1) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * The parameter named seed shadows the field. The start word a is seed ^ state, and the method
     * reads the first 64 characters in forward order.
     */
    public int hashString(String value, int seed) {
        int a = seed ^ state; int b = 624625312; String input = value == null ? "" : value; int n = Math.min(input.length(), 64);
        int d = Integer.bitCount(a) ^ 0x253b06a0;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int m = d + (a - state + Integer.rotateRight(d, state & 0x1f));
            int shift = b & 0x1f;
            // Both rotations use the low five bits of b, so b controls how far a moves in this
            // round.
            a ^= Integer.rotateRight(a, shift) - Integer.rotateRight(b, shift);
            // Parsed as ((a | m) ^ (a & 0xc)) <= a, because & binds before ^.
            if (((a | m) ^ a & 0xc) <= a) {
                a ^= Integer.rotateRight(a, c & 0x1f) ^ m << (m & 0x1f);
            }
            b = state * a;
            d = m ^ (b + b) * 751;
        }
        // Parsed as (rotateLeft(b, 13) + d) ^ a. A null or empty string returns this expression
        // applied to the starting words.
        return Integer.rotateLeft(b, 13) + d ^ a;
    }
    /**
     * Mixes the two arguments with state, runs Euclid's algorithm on offset absolute values of the
     * arguments, and XORs the resulting gcd with a mixed int.
     */
    public long gcdMix(int left, int right) {
        int[] parts = new int[3];
        int a = left ^ right ^ state; int b = Integer.reverseBytes(a) ^ 0x253b0a6a;
        int d = 624626282 + ((0x253b0a6a ^ state) + (b ^ a));
        parts[0] = a + b;
        parts[1] = Integer.rotateLeft(a, state & 0x1f);
        parts[2] = b - left;
        // Three rounds. Each rotates d right by the low five bits of the next part, in order.
        for (int k = 0; k < 3; k++) {
            d = Integer.rotateRight(d, parts[k] & 0x1f);
        }
        int f = d + (d + left + (a + d));
        int g = b ^ ((f | f) ^ f & 0x3d4) + (f >> (left & 0x1f));
        int h = f - (((f | a) ^ f & 0x385) + ((state | a) ^ a & 0x20a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // one plus a low byte makes both x and y at least 1, so the first remainder never divides
        // by zero.
        long x = Math.abs((long) left) + (a & 0xff) + 1L; long y = Math.abs((long) right) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int on the right is sign-extended to long before the XOR. A negative mix therefore
        // flips all 32 high bits of the gcd: 8 ^ -1 gives -9.
        return x ^ (a ^ Integer.rotateLeft(h, 7) - g);
    }
    /**
     * Rekeys the entries like prefixKeys, with its own mixing steps; the result keeps source
     * order, and a null source gives an empty map.
     */
    public Map<String, String> remapKeys(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625916;
        int c = Integer.reverseBytes(a) ^ 0x253b08fc;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            int t = b - (((a | b) ^ a & 0x2b4) + Integer.rotateRight(a, state & 0x1f));
            a += Integer.reverseBytes(state) ^ a;
            c ^= t * k + (Integer.reverseBytes(state) ^ c);
            // The low two bits of a rotated a choose the update. Cases 0 and 1 change c; values 2
            // and 3 both fall to the default, which changes t.
            switch (Integer.rotateLeft(a, c & 0x1f) & 3) {
                case 0: c = Integer.reverse(a) ^ a; break;
                case 1: c += c * a - (state ^ t); break;
                default: t += (Integer.highestOneBit(k) ^ c) - (a + a); break;
            }
            b = t + Integer.rotateLeft(t, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                a += Integer.lowestOneBit(b) ^ b;
            }
            // The tag is rotateLeft(b, 7) ^ a ^ c in unpadded hex. Colliding tags keep only the
            // later value.
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 7) ^ a ^ c);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Puts up to 32 values into buckets 0..4. The values are read from last to first, and each is
     * stored XORed with the current c, not as given. The TreeMap returns the buckets in ascending
     * key order.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int a = state;
        int b = 624625773;
        int c = Integer.bitCount(a) ^ 0x253b086d;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // XORing the lowest set bit of v into c gives a value below c exactly when c has that
            // bit set.
            if ((Integer.lowestOneBit(v) ^ c) < c) {
                b ^= c >>> (b & 0x1f);
                c ^= (b + a) * 979 ^ (a + v) * 187;
            } else {
                a += a;
            }
            c -= b + c ^ (Integer.bitCount(b) ^ c);
            a += c + c - (c ^ c);
            b ^= a - state;
            // The sign bit is cleared before % 5, so the bucket is 0..4.
            int bucket = ((Integer.rotateLeft(b, 13) - c ^ a) & 0x7fffffff) % 5;
            // A bucket's list is created the first time that bucket is used, so buckets that get
            // no value never appear in the map.
            List<Integer> slot = out.get(bucket); if (slot == null) { slot = new ArrayList<>(); out.put(bucket, slot); }
            slot.add(v ^ c);
        }
        return out;
    }
    /**
     * Puts values into buckets 0..10 in a LinkedHashMap, so buckets appear in the order they are
     * first used. Values are read from last to first and stored XORed with c.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int a = state;
        int b = 624625337;
        int c = Integer.reverse(a) ^ 0x253b06b9;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = a + c ^ a >> (state & 0x1f);
            int u = Integer.rotateLeft(t, t & 0x1f) + (t + t);
            int w = u ^ (t ^ u) + (t >> (b & 0x1f));
            a = t - Integer.rotateLeft(t, v & 0x1f) + Integer.rotateRight(b, w & 0x1f);
            c = w + (w ^ b);
            // Parsed as b ^= ((b | v) ^ (b & 0x107)). Only the bits of v and b that the OR and the
            // mask leave change b here.
            b ^= (b | v) ^ b & 0x107;
            // The sign bit is cleared before % 11, so the bucket is 0..10.
            int bucket = ((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x7fffffff) % 11;
            List<Integer> slot = out.get(bucket); if (slot == null) { slot = new ArrayList<>(); out.put(bucket, slot); }
            slot.add(v ^ c);
        }
        return out;
    }
    /**
     * Mixes each element through running words a, b and c, with the low five bits of each value as
     * a rotation count.
     */
    public int[] mixRunning(int[] values) {
        int a = state;
        int b = 624625386;
        int c = Integer.bitCount(a) ^ 0x253b06ea;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + (((b | b) ^ b & 0x164) - ((a | v) ^ a & 0x2a3));
            int shift = v & 0x1f;
            int m = Integer.rotateLeft(t, shift) + (t - c);
            int left;
            int right;
            // (t ^ m) == t holds exactly when m is 0. Only then are the first left and right
            // values used.
            if ((t ^ m) == t) {
                m ^= v + a;
                left = Integer.rotateLeft(t, shift);
                right = m * a;
            } else {
                left = m | m;
                right = m & 0x255;
            }
            int w = left ^ right;
            // Parsed as c = m - (m >> shift), where the shift is arithmetic and uses the element's
            // low five bits.
            c = m - (m >> shift);
            a += c ^ a;
            b = w + (c + a + w * c);
            // Parsed as (rotateLeft(b, 27) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 27) + c ^ a;
        }
        return out;
    }
    /**
     * Returns the last index whose mixed check value equals target, or -1, over the first 32
     * elements. values[i] feeds the mix but is never compared with target directly.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = state ^ target; int m = 624625795; int b = Integer.bitCount(a) ^ 0x253b0883;
        int n = values == null ? 0 : Math.min(values.length, 32); int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            m += Integer.rotateRight(a, state & 0x1f) - (m ^ v);
            // Which update runs depends on whether bitCount(a) ^ b differs from a. The first path
            // rebuilds m from a weighted sum; the other multiplies v into b.
            if ((Integer.bitCount(a) ^ b) != a) {
                int t = m + (m + m + (Integer.reverseBytes(v) ^ m));
                m = ((state | a) ^ a & 0x176) + t * a;
            } else {
                b ^= b * v;
            }
            int u = b ^ (Integer.rotateLeft(b, v & 0x1f) ^ ((m | m) ^ m & 0x355));
            b = u - ((Integer.lowestOneBit(a) ^ m) + (m >>> (u & 0x1f))) ^ m ^ (v + m) * 831;
            // A later match overwrites result, so the last matching position is returned.
            if ((Integer.rotateLeft(m, 25) + b ^ a) == target) {
                result = i;
            }
        }
        return result;
    }
    /**
     * Folds a grid of at most 16 by 16, reading each row right to left and skipping null rows,
     * into a packed long.
     */
    public long hashGridWide(int[][] grid) {
        int a = state;
        int b = 624625388;
        int c = Integer.reverse(a) ^ 0x253b06ec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][cols - 1 - col];
                int t = Integer.bitCount(b) ^ a;
                int shift = v & 0x1f;
                int u = b - (t + (a >>> shift));
                int w = u - a + (c >>> shift) + u;
                a += (a | w) ^ a & 0x102;
                // Three rounds. Each adds 2w to a, then recomputes c from w and the new a, so only
                // the last round's c survives to the next step.
                for (int k = 0; k < 3; k++) {
                    a += w + w;
                    int bits = w & 0x1f;
                    c = (w >> bits) + (a >>> bits);
                }
                b = w + Integer.rotateRight(w, shift);
                // Four rounds that alternately fold b into c and c back into b, with shift counts
                // from state and from b.
                for (int k = 0; k < 4; k++) {
                    c ^= b >>> (state & 0x1f) ^ c >> (b & 0x1f);
                    b -= (Integer.reverseBytes(state) ^ b) + (c + c) * 317;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 11) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * The arguments enter only through left ^ right, so swapping them, or any pair with the same
     * XOR, gives the same result; (1, 2) and (0, 3) match.
     */
    public int combineInts(int left, int right) {
        int a = left ^ right ^ state; int b = Integer.reverseBytes(a) ^ 0x253b08b1;
        int d = 0x253b08b1 ^ (Integer.highestOneBit(a) ^ b);
        int e = b ^ (d ^ b);
        // Three rounds with the same d and e, so only a changes from round to round.
        for (int i = 0; i < 3; i++) {
            a = a ^ (Integer.reverse(a) ^ d) ^ (e + d) * 677;
        }
        int f = d + a;
        int g = e ^ a + state;
        int h = a * state ^ (g + g) * 515;
        int r;
        // Which path builds r depends on whether XORing the lowest set bit of g into h raises h.
        // Only the first path also changes g.
        if ((Integer.lowestOneBit(g) ^ h) > h) {
            r = f ^ (f << (f & 0x1f)) + (Integer.reverseBytes(g) ^ g);
            g -= (Integer.reverseBytes(g) ^ g) + (Integer.reverseBytes(state) ^ r);
        } else {
            r = f - (((h | state) ^ h & 0x3be) + (state + f));
        }
        // Parsed as h ^ (rotateLeft(r, 28) + g).
        return h ^ Integer.rotateLeft(r, 28) + g;
    }
    /**
     * Mixes one int with state through a short fixed chain; this overload takes one argument, and
     * mixTriple(int, int) is a separate method.
     */
    public int mixTriple(int value) {
        int[] parts = new int[3];
        int a = state ^ value;
        Integer.reverseBytes(a);
        int c = 624626292 - value + (a ^ state);
        int d = Integer.reverseBytes(state) ^ a;
        int e = a - (c + a ^ ((a | c) ^ a & 0x38c));
        parts[0] = Integer.rotateRight(e, state & 0x1f);
        parts[1] = (e | c) ^ e & 0x22e;
        parts[2] = c ^ c;
        // Three rounds. Each subtracts (parts[i] + d) * 891 after XORing in the lowest set bit of
        // e, using the parts in order.
        for (int i = 0; i < 3; i++) { d ^= (Integer.lowestOneBit(e) ^ d) - (parts[i] + d) * 891; }
        int f = e ^ e - e + ((e | e) ^ e & 0x212);
        // Parsed as f ^ (rotateLeft(c, 26) - (d + (f ^ d))).
        return f ^ Integer.rotateLeft(c, 26) - (d + (f ^ d));
    }

    /**
     * Fills six buckets from at most 64 characters, read from the last one back.
     */
    public int[] charBucketsSix(String text) {
        int a = state;
        int b = 624625909;
        int d = Integer.reverse(a) ^ 0x253b08f5;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            // While a ^ d is positive, b is rebuilt from d shifted by the character's low five
            // bits. Otherwise t comes from the top bit of state.
            if ((a ^ d) >= 1) {
                b = d << (c & 0x1f);
                t = Integer.reverse(c) ^ a;
            } else {
                t = (Integer.highestOneBit(state) ^ d) - (a + d) * 313;
            }
            int u = b - t;
            b = u - u;
            int w = a - (b * a ^ a + b);
            a = w - (state ^ d ^ w + state);
            d -= Integer.rotateRight(a, a & 0x1f) ^ d - state;
            // The sign bit is cleared before % 6, so the index is 0..5. Each character adds 1 to 4
            // from the low two bits of d.
            out[((Integer.rotateLeft(b, 25) - d ^ a) & 0x7fffffff) % 6] += (d & 3) + 1;
        }
        return out;
    }
    /**
     * Folds a grid of at most 16 by 16, read right to left per row with null rows skipped, into a
     * packed long.
     */
    public long hashGridMixed(int[][] grid) {
        int a = state;
        int b = 624625378;
        int d = Integer.reverseBytes(a) ^ 0x253b06e2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                d = b * v;
                b += (b >> (b & 0x1f)) + (a >> (state & 0x1f));
                a += d ^ state;
                // The low two bits of b ^ state pick one of the four cases.
                switch ((b ^ state) & 3) {
                    case 0: d += state; break;
                    case 1: d = state * a + ((v | d) ^ d & 0x1c8); break;
                    case 2: b -= d ^ state; break;
                    case 3: d -= d * a; break;
                    default: b = (Integer.lowestOneBit(a) ^ d) - (d - d) ^ b; break;
                }
            }
        }
        // Packs rotateLeft(b, 29) ^ a ^ d into the high word and b, unsigned, into the low word.
        return ((long) (Integer.rotateLeft(b, 29) ^ a ^ d) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Rewrites each key as prefix + key + a hex tag from the running words; the values are only
     * converted with String.valueOf. The tag depends on the entry's position in the iteration but
     * not on the key text, because the key's hash is never computed here.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625538;
        int c = Integer.reverse(a) ^ 0x253b0782;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int shift = b & 0x1f;
            int t = a >> shift ^ c >>> shift;
            int u = t + (a + c + (Integer.bitCount(t) ^ c));
            int w = u + state;
            Integer.bitCount(state);
            // Two rounds that fold c's bit count and a rotated w back into w.
            for (int i = 0; i < 2; i++) {
                w ^= (Integer.bitCount(c) ^ c) + Integer.rotateLeft(w, c & 0x1f);
            }
            // Three rounds that move c and w together; the index i is mixed into w.
            for (int i = 0; i < 3; i++) {
                c += w - a;
                w += w ^ i ^ (a + w) * 761;
            }
            b = w + (((w | c) ^ w & 0x358) - (a << (c & 0x1f)));
            c ^= (c + c) * 459;
            String safeValue = String.valueOf(e.getValue());
            // Entries whose new keys collide keep only the later value. The source's iteration
            // order is kept.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 19) - c ^ a), safeValue);
        }
        return out;
    }
    /**
     * Counts the strings under keys made of the trimmed string and a suffix from 0 to 1f, in
     * first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = state; int b = Integer.reverseBytes(a) ^ 0x253b091b;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int t = a + ((b ^ v) - (a << (b & 0x1f)));
            b += b - v + (Integer.bitCount(t) ^ 0x253b091b);
            a = t ^ 0x253b0902;
            Integer.rotateLeft(a, state & 0x1f);
            // Four rounds that subtract a shifted a and b ^ 0x253b091b from b.
            for (int k = 0; k < 4; k++) {
                b -= (a >> (a & 0x1f)) + (b ^ 0x253b091b);
            }
            String safeKey = values[i] == null ? "" : values[i].trim();
            // The suffix is the low five bits of a mix, printed as 0..1f. Different strings can
            // still collide, as "a" + "10" and "a1" + "0" do.
            String key = safeKey + Integer.toHexString((Integer.rotateLeft(624625947, 9) ^ a ^ b) & 0x1f);
            Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
    /**
     * Splits the first 64 characters, read in forward order, into pieces, cutting where bit 2 of
     * the mix is 0.
     */
    public List<String> splitTokens(String value) {
        int a = state;
        int b = 624626273;
        int d = Integer.reverse(a) ^ 0x253b0a61;
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // Only when lowestOneBit(d) ^ a equals b exactly does t come from state and b change;
            // otherwise t = d ^ d * d.
            if ((Integer.lowestOneBit(d) ^ a) == b) {
                t = d + ((state | a) ^ a & 0x162);
                b += Integer.rotateRight(a, t & 0x1f);
            } else {
                t = d ^ d * d;
            }
            // Three rounds. An overflowing a * b below b changes b; otherwise t gains bits from a.
            for (int k = 0; k < 3; k++) {
                if (a * b < b) {
                    b -= Integer.reverse(a) ^ t;
                } else {
                    t += (t | a) ^ t & 0x18;
                }
            }
            a ^= b ^ c ^ a * c;
            b += a * a ^ Integer.rotateRight(t, state & 0x1f);
            d = t ^ (b ^ b) - ((t | a) ^ t & 0x120);
            cur.append(c);
            if (((Integer.rotateLeft(b, 7) + d ^ a) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Adds whatever follows the last cut; joined, the pieces reproduce the first 64
        // characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Folds a grid of at most 16 by 16 into a long. Unlike the other grid methods, it reads each
     * row left to right.
     */
    public long hashPairs(int[][] grid) {
        int a = state;
        int b = 624625461;
        int d = Integer.reverseBytes(a) ^ 0x253b0735;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // A fresh pair of round inputs for each cell, built before d changes, so both
                // rounds use the b, a and d seen at the start of the cell.
                int[] parts = new int[2];
                int t = b + a;
                parts[0] = t * 767;
                parts[1] = Integer.rotateLeft(d, b & 0x1f);
                for (int k = 0; k < 2; k++) {
                    d = Integer.rotateLeft(d, d & 0x1f) - (a - parts[k]);
                }
                int m = d << (d & 0x1f);
                b = b ^ Integer.bitCount(state) ^ t * 159;
                // The long expression is m minus a masked, product-XORed term, minus a shifted b
                // plus reverseBytes(v) ^ a. Only this line brings the cell value in.
                d = m - ((b | b) ^ b & 0x3a6 ^ (b + m) * 549)
                        - ((b >> (a & 0x1f)) + (Integer.reverseBytes(v) ^ a));
            }
        }
        return ((long) (Integer.rotateLeft(b, 30) + d ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Splits the first 64 characters, read in forward order, cutting where bit 1 of the mix is 0.
     */
    public List<String> splitSegments(String value) {
        int a = state;
        int b = 624625588;
        int d = Integer.reverse(a) ^ 0x253b07b4;
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a = a + b ^ Integer.rotateRight(b, b & 0x1f);
            // Four rounds. While the scaled 2b is at least 10, b is rebuilt from a rotated a;
            // otherwise a is reduced.
            for (int k = 0; k < 4; k++) {
                if ((b + b) * 657 >= 10) {
                    b = Integer.rotateLeft(a, a & 0x1f);
                } else {
                    a -= Integer.rotateLeft(d, a & 0x1f) + (a - state);
                }
            }
            int t = b ^ (a - b ^ Integer.rotateLeft(d, d & 0x1f));
            // Four rounds that bring the character code into a and grow t by d * t + (state ^ t).
            for (int k = 0; k < 4; k++) {
                a += d * state + (a ^ c);
                t += d * t + (state ^ t);
            }
            b = t + ((state ^ t) + ((t | c) ^ t & 0xd4));
            cur.append(c);
            if (((Integer.rotateLeft(b, 28) + d ^ a) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Rekeys each entry as prefix + key + hex tag. The original key's hash feeds the tag, source
     * order is kept, and a null source gives an empty map.
     */
    public Map<String, String> rekeyEntries(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625363;
        int c = Integer.reverse(a) ^ 0x253b06d3;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            for (int i = 2; i > 0; i--) {
                // The conditional picks what is subtracted: if the rotated a is at most i (2, then
                // 1), a key-driven term; otherwise state * c.
                a -= Integer.rotateRight(a, state & 0x1f) <= i
                        ? (Integer.reverseBytes(b) ^ c) - Integer.rotateLeft(b, k & 0x1f) : state * c;
            }
            // Four rounds, with i going from 3 down to 0. Either the top-bit test changes b, or c
            // rotated right by i is added to a.
            for (int i = 3; i >= 0; i--) {
                if ((Integer.highestOneBit(b) ^ a) >= b) {
                    b ^= Integer.lowestOneBit(b) ^ b;
                } else {
                    a += Integer.rotateRight(c, i & 0x1f);
                }
            }
            int t = a + (Integer.reverse(k) ^ c ^ ((a | c) ^ a & 0x1b4)) ^ c >>> (state & 0x1f);
            a = t ^ (b + t) * 103;
            // The tag is (rotateLeft(b, 31) + c) ^ a in unpadded hex. A collision keeps the later
            // entry's value.
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Scales each of up to 32 doubles by a factor from the running words. The factor stays
     * positive and finite, so sign, zero, NaN and infinities pass through.
     */
    public double[] mixDoubleValues(double[] values) {
        int a = state;
        int b = 624625960;
        int c = Integer.reverseBytes(a) ^ 0x253b0928;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's bit pattern as mix input.
            int bits = (int) Double.doubleToLongBits(values[i]);
            c -= b >>> (state & 0x1f);
            b += state * b;
            int t = a ^ a * b;
            a = t - (bits + t) * 443;
            // Four rounds, with k = 0 to 3. c is shifted right only while a ^ c is at most k;
            // otherwise b is rebuilt from a, k and a reversed c.
            for (int k = 0; k < 4; k++) {
                if ((a ^ c) <= k) {
                    c >>= a & 0x1f;
                } else {
                    b = a + k + (b ^ Integer.reverse(c));
                }
            }
            // Three rounds, with k = 3 to 1, adding a-derived terms to b. highestOneBit(3) is 2
            // and highestOneBit(2) and highestOneBit(1) are themselves.
            for (int k = 3; k > 0; k--) {
                b = b + (Integer.lowestOneBit(state) ^ a)
                        + (Integer.rotateLeft(a, a & 0x1f) - (Integer.highestOneBit(k) ^ a));
            }
            out[i] = values[i] * (((Integer.rotateLeft(b, 31) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed series of steps, with one branch.
     */
    public int mixSingle(int value) {
        int a = state ^ value; int c = 624625577; int b = Integer.bitCount(a) ^ 0x253b07a9;
        Integer.reverse(624625577);
        Integer.rotateLeft(b, 9);
        Integer.reverseBytes(b);
        // The amount subtracted depends only on state, so the four rounds reduce a by four times
        // that amount, with overflow.
        for (int i = 0; i < 4; i++) {
            a -= (0x253b07a9 ^ state) - Integer.rotateRight(624625577, state & 0x1f);
        }
        // Unless a + value equals b, a and b are both rebuilt; in that one case only c changes.
        if (a + value != b) {
            a ^= ((b | state) ^ b & 0x229) - b * b;
            b = Integer.highestOneBit(state) ^ a;
        } else {
            c = 624625577 + ((0x253b07a9 | b) ^ 0x129);
        }
        int d = b ^ (b + b) * 291;
        int e = a - (a + c);
        int f = e + ((state + e) * 873 + (value + d) * 807);
        // Parsed as (rotateLeft(c, 6) - d) ^ f.
        return Integer.rotateLeft(c, 6) - d ^ f;
    }

    /**
     * Like gcdMix, but with its own mixing. It returns the gcd of the offset absolute arguments
     * XORed with a mixed int.
     */
    public long gcdCombine(int left, int right) {
        int[] parts = new int[2];
        int a = state ^ left ^ right; int b = Integer.reverseBytes(a) ^ 0x253b073b;
        int distance = 624625467 - (state + a) * 761;
        parts[0] = a >>> (b & 0x1f);
        parts[1] = (a | left) ^ a & 0x277;
        // Two rounds. Each adds one part plus the same distance to b.
        for (int i = 0; i < 2; i++) {
            b += parts[i] + distance;
        }
        int c = (a ^ state) - ((state | a) ^ a & 0x84);
        int d = c - a + Integer.rotateRight(b, b & 0x1f) + (b + b);
        int e = d - ((d + d) * 819 + Integer.rotateRight(c, state & 0x1f)) + (Integer.highestOneBit(left) ^ b)
                - state;
        // Each operand is |argument| + low byte + 1, so both are at least 1. Using long keeps
        // Integer.MIN_VALUE positive.
        long x = Math.abs((long) left) + (e & 0xff) + 1L; long y = Math.abs((long) right) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int mix is sign-extended before the XOR, so a negative mix flips the gcd's high 32
        // bits.
        return x ^ (e ^ Integer.rotateLeft(c, 28) ^ b);
    }

    /**
     * Fills 13 buckets from at most 64 characters, read from the last one back.
     */
    public int[] charBucketsThirteen(String text) {
        int a = state;
        int b = 624625996;
        int d = Integer.reverseBytes(a) ^ 0x253b094c;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b -= (b | b) ^ b & 0xfb ^ Integer.rotateRight(d, d & 0x1f);
            a += a - a - (d + b);
            // Four rounds that bring the reversed character bits into a, with each new a feeding
            // d.
            for (int k = 0; k < 4; k++) {
                a -= d - a + (Integer.reverse(c) ^ a);
                d += (b | a) ^ b & 0x90;
            }
            for (int k = 0; k < 2; k++) {
                if (b - b < 2) {
                    d = d + a ^ (Integer.bitCount(d) ^ a);
                } else {
                    a += (d + d) * 631 ^ (Integer.reverse(k) ^ b);
                }
            }
            d = Integer.highestOneBit(d) ^ a;
            // The sign bit is cleared before % 13, so the index is 0..12. Each character adds 1 to
            // 4 from d's low two bits.
            out[((Integer.rotateLeft(b, 7) + d ^ a) & 0x7fffffff) % 13] += (d & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes up to 32 elements, then sorts them with the same selection sort as selectionSortMixed.
     */
    public int[] mixSelectionSorted(int[] values, boolean descending) {
        int a = state;
        int b = 624626288;
        int c = Integer.reverseBytes(a) ^ 0x253b0a70;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a + b * a;
            int shift = v & 0x1f;
            // Parsed as c += (c >> shift) ^ (c >>> shift). The two shifts differ only in the top
            // bits, and only when c is negative.
            c += c >> shift ^ c >>> shift;
            a = t + ((Integer.reverse(v) ^ t) + state * c);
            b -= v ^ b;
            // Four rounds that pass values back and forth between a and b.
            for (int k = 0; k < 4; k++) {
                b += a - b + (c ^ c);
                a += Integer.reverse(a) ^ b;
            }
            out[i] = Integer.rotateLeft(b, 22) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out;
    }

    /**
     * Mixes one int with state and returns a rotated, masked combination.
     */
    public int mixRotate(int value) {
        int a = state ^ value; int b = 0x253b09d8 ^ Integer.reverseBytes(a);
        int d = b - (a ^ state);
        int e = 1249252272 + d;
        int f = d - a;
        int g;
        // Tests whether the overflowing product (e + d) * 267 is below f. Only the first path also
        // changes d.
        if ((e + d) * 267 < f) {
            d += ((f | d) ^ f & 0x48) - (Integer.bitCount(state) ^ e);
            g = e - (f + f);
        } else {
            g = e + ((f ^ value) + (f + value));
        }
        int h = f + ((d | f) ^ d & 0x11e);
        // The shift counts come from h's low five bits and the value's low five bits, so both feed
        // the result.
        int mrot = g + ((g >>> (h & 0x1f)) - (h << (value & 0x1f)));
        int shift = mrot & 0x1f;
        // Parsed as (rotateLeft(mrot ^ ((d >>> shift) + rotateRight(mrot, shift)), 9) - d) ^ h.
        return Integer.rotateLeft(mrot ^ (d >>> shift) + Integer.rotateRight(mrot, shift), 9) - d ^ h;
    }

    /**
     * Folds a grid of at most 16 by 16, reading rows right to left and skipping null rows, into a
     * packed long.
     */
    public long hashGridSum(int[][] grid) {
        int a = state;
        int b = 624625509;
        int d = Integer.reverse(a) ^ 0x253b0765;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // Runs the first path only when lowestOneBit(state) ^ b is exactly 8; otherwise d
                // is reduced by b * a.
                if ((Integer.lowestOneBit(state) ^ b) == 8) {
                    a ^= Integer.rotateLeft(a, b & 0x1f) - (d - a);
                } else {
                    d -= b * a;
                }
                int[] parts = {a + b, b - d, (a | a) ^ a & 0x355};
                for (int k = 0; k < 3; k++) {
                    int part = parts[k];
                }
                a += b - b;
                d = a >> (a & 0x1f);
                b += (a | a) ^ a & 0x2a9;
            }
        }
        // Packs (rotateLeft(b, 10) + d) ^ a into the high word and b, unsigned, into the low word.
        return ((long) (Integer.rotateLeft(b, 10) + d ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Mixes one int with state, taking one of four updates chosen by the value's low bits.
     */
    public int mixTail(int value) {
        int a = state ^ value; int reversed = Integer.reverseBytes(a);
        int c = 624625566;
        int b = (reversed ^ 0x253b079e) + (Integer.reverseBytes(a) ^ a);
        // Only the low two bits of the combined word pick the case.
        switch (((0x253b079e | value) ^ 0x198) & 3) {
            case 0: c = 624625566 - (a + 624625566) * 435; break;
            case 1: a ^= (624625566 + value) * 11 + (value ^ 0x253b079e); break;
            case 2: c = 0x253b079e ^ Integer.rotateRight(a, b & 0x1f); break;
            case 3: b = b * value ^ (Integer.reverseBytes(value) ^ a); break;
            default: c = 624625566 - (Integer.lowestOneBit(value) ^ 0x253b079e); break;
        }
        int t = Integer.rotateLeft(b, state & 0x1f) + (a - a) ^ b;
        int u = t ^ Integer.reverseBytes(t);
        // Parsed as a ^ (rotateLeft(c, 3) - u).
        return a ^ Integer.rotateLeft(c, 3) - u;
    }

    /**
     * The parameter named seed shadows the field, so the start word is state ^ seed.
     */
    public int mixSlot(int seed) {
        int a = state ^ seed; int b = Integer.reverseBytes(a) ^ 0x253b0803; int rm = 624625667 - (b ^ b);
        int e = rm + (a - seed - (rm + seed) * 325);
        Integer.rotateLeft(a, a & 0x1f);
        // e does not change in this loop, so b drops by four times (e + e) * 359, with overflow.
        for (int i = 0; i < 4; i++) { b -= (e + e) * 359; }
        int f = b + ((b | seed) ^ b & 0x27e ^ a - b);
        int g = e ^ e - f;
        int h;
        // The test compares g with the 0x248 bits cleared against g itself, so it holds whenever g
        // has any of those bits set.
        if (((g | g) ^ g & 0x248) != g) {
            g = (g + g) * 985;
            h = a - g;
        } else {
            h = a + (seed + a);
        }
        return Integer.rotateLeft(g, 23) - f ^ h;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. A piece closes
     * when the low three bits of the mix are all 0.
     */
    public String[] splitBySegment(String text) {
        int a = state;
        int b = 624625800;
        int d = Integer.reverse(a) ^ 0x253b0888;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            a = (b << (a & 0x1f)) - (a ^ Integer.highestOneBit(a)) - (b ^ c);
            int t = d + ((d | d) ^ d & 0x321);
            int u;
            // Chooses between two ways of computing u by comparing t ^ t with the character code.
            if ((t ^ t) >= c) {
                u = (a >>> (a & 0x1f)) - (a << (t & 0x1f)) ^ t;
                a ^= b * u + (Integer.highestOneBit(c) ^ b);
            } else {
                u = a >> (b & 0x1f) ^ t;
            }
            // Parsed as (b << (b & 0x1f)) & 3. The four cases update a, u or b.
            switch (b << (b & 0x1f) & 3) {
                case 0: a = Integer.lowestOneBit(u) ^ b ^ a; break;
                case 1: a = (state | b) ^ b & 0x5e; break;
                case 2: u ^= b * c; break;
                case 3: b = u >> (a & 0x1f) ^ (Integer.reverse(state) ^ a); break;
                default: u = (u + a) * 105 - (u ^ a); break;
            }
            int shift = c & 0x1f;
            d = u - ((a << (u & 0x1f)) + (b >> shift));
            b -= Integer.lowestOneBit(d) ^ d ^ a >> shift;
            cur.append(c);
            // Requires three zero bits, so cuts come after about one character in eight when the
            // mix looks random.
            if (((Integer.rotateLeft(b, 21) + d ^ a) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index, within the first 32 elements, whose mixed check value equals target,
     * or -1.
     */
    public int findLastIndex(int[] values, int target) {
        int a = state ^ target; int b = Integer.reverseBytes(a) ^ 0x253b073e; int m = 624625470; int n = values == null ? 0 : Math.min(values.length, 32); int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + ((state | m) ^ m & 0x10e);
            // Two rounds. Either t is XORed with a - a, or t is set to a ^ t; the comparison of
            // state ^ t with t picks which.
            for (int k = 2; k > 0; k--) {
                if ((state ^ t) > t) {
                    t ^= a - a;
                } else {
                    t = t ^ t ^ (a ^ t);
                }
            }
            int u = a ^ m - a;
            // Parsed as (u + t) & 3. The four cases change t or m.
            switch (u + t & 3) {
                case 0: t = Integer.lowestOneBit(v) ^ m; break;
                case 1: m = t >> (t & 0x1f); break;
                case 2: m -= (state | u) ^ u & 0x3e; break;
                case 3: m ^= m + t; break;
                default: t ^= (Integer.reverseBytes(u) ^ t) - (u + v) * 995; break;
            }
            b = t + (t + m) * 413;
            a = u ^ v * m + ((state | b) ^ b & 0x250);
            // A later match replaces result, so the last match wins.
            if ((Integer.rotateLeft(m, 24) + b ^ a) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes the two arguments with state, runs Euclid's algorithm on offset absolute values and
     * XORs the gcd with a mixed int.
     */
    public long gcdPair(int left, int right) {
        int a = left ^ right ^ state; int reversed = Integer.reverseBytes(a); int b = reversed ^ 0x253b0791;
        int d;
        // b - b is 0, so this path runs exactly when left is zero or negative.
        if (b - b >= left) {
            int t = a - (a * left ^ 624625553 * state);
            d = t + ((b >>> 17) - Integer.rotateLeft(t, 17));
        } else {
            d = a - reversed;
        }
        int f = b - (-1521399222 - state ^ (d ^ d));
        int g = d + (f - -1521399222);
        int h = -1521399222 + (f + left - (g - left));
        int w = g + f + (g + state);
        // Each operand is at least 1, which keeps the first % from dividing by zero. Taking abs of
        // a long keeps Integer.MIN_VALUE positive.
        long x = Math.abs((long) left) + (w & 0xff) + 1L; long y = Math.abs((long) right) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int mix is sign-extended to long before the XOR with the gcd.
        return x ^ (Integer.rotateLeft(h, 27) - f ^ w);
    }
    /**
     * Counts the trimmed strings under keys with a suffix from 0 to 1f, in first-seen order. A
     * null element counts as "".
     */
    public Map<String, Integer> countSuffixed(String[] values) {
        int a = state; int b = Integer.bitCount(a) ^ 0x253b0967; final int n = values == null ? 0 : Math.min(values.length, 32); Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int t = Integer.rotateLeft(b, 7) - Integer.rotateLeft(a, a & 0x1f);
            int u = t + ((Integer.highestOneBit(t) ^ 0x253b0967) - ((b | 0x253b0967) ^ b & 0x1b7));
            // Three rounds that subtract 624626023 and add the same masked term each time.
            for (int k = 0; k < 3; k++) {
                u = u - 624626023 + ((state | b) ^ b & 0x34a);
            }
            b += (Integer.lowestOneBit(v) ^ 0x253b0967) + (Integer.reverse(state) ^ u);
            a = u - (Integer.reverse(v) ^ u);
            // The suffix comes from the low five bits of a mix of b and a, written as 0..1f.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(624626023, 15) - b ^ a) & 0x1f);
            Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Fills four buckets from at most 64 characters, read from the last one back.
     */
    public int[] charBucketsFour(String text) {
        int a = state; int b = 624625809; int d = Integer.reverseBytes(a) ^ 0x253b0891; String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(b, a & 0x1f);
            int t = b ^ d;
            a += rotated ^ t;
            if ((a ^ b) != 0) {
                b += (state | b) ^ b & 0x37c ^ t;
            } else {
                d = (a | a) ^ a & 0x13e;
            }
            // Runs only when a shifted right by state's low five bits equals 20 exactly.
            if (a >>> (state & 0x1f) == 20) {
                int u = a + (b ^ state);
                a = u ^ u;
            }
            b = (a ^ c) + (a - d);
            // The sign bit is cleared before % 4, so the index is 0..3. Each character adds 1 to 4
            // from d's low two bits.
            out[((Integer.rotateLeft(b, 26) ^ a ^ d) & 0x7fffffff) % 4] += (d & 3) + 1;
        }
        return out;
    }

    /**
     * Passes the value through a new HashMixer6's foldInt on each call, then mixes the result with
     * the seed field.
     */
    public int hashInt(int value) {
        int folded = new HashMixer6().foldInt(value);

        int h1 = seed ^ folded;
        int h2 = 0x27350ce7 ^ Integer.reverse(h1);
        int h3 = 1315576270 - h1;

        // Three rounds. The masked comparison with 24 decides whether h1 or h2 changes.
        for (int i = 0; i < 3; i++) {
            if (((seed | h1) ^ h1 & 0x39b) > 24) {
                h1 = (h3 ^ folded) + (h1 + h2);
            } else {
                h2 = h3 ^ h1;
            }
        }

        int h4 = h2 - ((h1 >> (folded & 0x1f)) + ((h1 | h2) ^ h1 & 0x88));

        // Runs only when the low two bits of the masked combination equal 1.
        if ((((folded | h1) ^ h1 & 0x261) & 3) == 1) {
            h4 -= h4 >> (h4 & 0x1f);
        }

        int shift = h4 & 0x1f;
        int h5 = (h4 << shift) - (h3 << shift);
        // Parsed as (rotateLeft(h3, 20) - h4) ^ h5.
        return Integer.rotateLeft(h3, 20) - h4 ^ h5;
    }

    /**
     * The local state shadows the field; it starts from seed and is updated here, while the state
     * field is never read. Keys are the trimmed string plus a suffix from 0 to 1f.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int mix = 657788287;
        int key = Integer.reverseBytes(state) ^ 0x27350d7f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            key ^= (state ^ state) - (Integer.highestOneBit(mix) ^ state);
            int shift = mix & 0x1f;
            state += Integer.rotateRight(mix, shift);

            // Shifts key right by seed's low five bits, then keeps two bits to pick one of four
            // updates.
            int branch = key >>> (seed & 0x1f) & 3;
            if (branch == 0) {
                key -= mix >> shift;
            } else if (branch == 1) {
                mix ^= Integer.reverse(mix) ^ mix;
            } else if (branch == 2) {
                mix -= state * state;
            } else {
                mix ^= key ^ state;
            }

            mix -= key * state;

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(mix, 15) - key ^ state;
            String tag = base + Integer.toHexString(idx & 0x1f);

            // merge inserts 1 for a new key and adds 1 to an existing count; LinkedHashMap keeps
            // first-seen order.
            out.merge(tag, 1, Integer::sum);
        }

        return out;
    }

    /**
     * Folds a grid of at most 16 by 16, reading rows right to left and skipping null rows, into a
     * packed long.
     */
    public long digestMatrix(int[][] m) {
        int h = seed;
        int a = 657787420;
        int b = Integer.reverseBytes(h) ^ 0x27350a1c;
        int rows = (m == null ? 0 : Math.min(m.length, 16));

        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];

                // Three rounds. When b is 0, a - b equals a, so the first path adds to a;
                // otherwise a is multiplied by h.
                for (int t = 0; t < 3; t++) {
                    if (a - b == a) {
                        a += ((seed | h) ^ h & 0x44) + (b ^ b);
                    } else {
                        a *= h;
                    }
                }

                b += h ^ v ^ (b ^ h);

                // Compares the lowest set bit of b, XORed with a, against the cell value, picking
                // which of h and b change.
                if ((Integer.lowestOneBit(b) ^ a) < v) {
                    h += Integer.rotateRight(a, h & 0x1f);
                    b += v * h;
                } else {
                    h -= a & 0x389 ^ (v | a) ^ ((b | h) ^ b & 0xb9);
                }

                a = (b + b) * 123;
            }
        }

        // Java applies << before ^ and & before ^, so this is ((long) X << 32) ^ (a &
        // 0xffffffffL): X fills the high word and a, unsigned, the low word.
        return (long) (Integer.rotateLeft(a, 10) - b ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Maps each of at most 32 bytes to one output byte. The output byte for a position depends on
     * the running words, and prev carries the previous plain byte into the next step.
     */
    public byte[] encryptBytes(byte[] bytes, int key) {
        int k = key ^ seed;
        int prev = 657787490;
        int b = Integer.reverse(k) ^ 0x27350a62;
        int take = (bytes == null ? 0 : Math.min(bytes.length, 32));

        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            byte plain = bytes[i];

            int t = prev + k + seed * b;
            int bias = t ^ (Integer.lowestOneBit(b) ^ t);
            // Tests whether the overflowing k * k is below b; the first path folds the bias into
            // b, the other XORs in k - seed.
            if (k * k < b) {
                b += bias ^ k ^ b + bias;
                Integer.reverseBytes(k);
            } else {
                b ^= k - seed;
            }

            // The byte is sign-extended: 0xFF enters as -1, so the product is (k - 1) * 851.
            prev = (plain + k) * 851;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(prev, 2) - b ^ k);
        }

        return out;
    }

    /**
     * Returns the last index, within the first 32 elements, whose computed idx equals target, or
     * -1.
     */
    public int lastMatchIndex(int[] nums, int target) {
        int h = seed ^ target;
        int k1 = 657787630;
        int k2 = Integer.bitCount(h) ^ 0x27350aee;
        int size = (nums == null ? 0 : Math.min(nums.length, 32));
        int last = -1;

        for (int i = 0; i < size; i++) {
            int value = nums[i];

            int a = k2 ^ h + h;
            int b = k1 - (a >>> (a & 0x1f));
            int c = b - (Integer.rotateRight(a, h & 0x1f) - (b + h) * 429);
            h -= Integer.rotateRight(c, h & 0x1f);
            k2 = a + ((c + 1) * 321 - Integer.rotateLeft(c, c & 0x1f));
            k1 = c + (Integer.rotateRight(h, seed & 0x1f) ^ h >> (seed & 0x1f));

            // Parsed as (rotateLeft(k1, 13) - k2) ^ h.
            int idx = Integer.rotateLeft(k1, 13) - k2 ^ h;
            if (idx == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Mixes up to 32 elements, then sorts the results with a selection sort, ascending unless
     * descending is set.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int b = seed;
        int m = 657787492;
        int c = Integer.reverseBytes(b) ^ 0x27350a64;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int v = arr[j];

            int t = b - (c ^ m);
            Integer.rotateLeft(m, seed & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                t += (t | c) ^ t & 0x3ab;
            }

            int u = m ^ m - c + t * t;
            b = t + (c >> (seed & 0x1f));
            c += Integer.rotateRight(b, c & 0x1f);
            // The element's low five bits set the shift on c, so values differing only above bit 4
            // shift by the same amount.
            m = u - (c << (v & 0x1f));
            out[j] = Integer.rotateLeft(m, 9) - c ^ b;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int minOrMaxIndex = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                boolean better = descending ? (out[j2] > out[minOrMaxIndex]) : (out[j2] < out[minOrMaxIndex]);
                if (better) {
                    minOrMaxIndex = j2;
                }
            }
            int swap = out[i];
            out[i] = out[minOrMaxIndex];
            out[minOrMaxIndex] = swap;
        }
        return out;
    }

    /**
     * Mixes one int with seed through four table-driven rounds and a three-pass loop.
     */
    public int hashSeed(int s) {
        int[] steps = new int[4];
        int a = seed ^ s;
        int h = 0x27350a9e ^ Integer.bitCount(a);
        int g = (Integer.reverseBytes(a) ^ a) + a * s;
        steps[0] = (seed + h) * 851;
        steps[1] = (a | h) ^ a & 0x340;
        steps[2] = g ^ s;
        steps[3] = (a + a) * 967;

        // Four rounds, in table order, each subtracting steps[i] * h XORed with a masked g.
        for (int i = 0; i < 4; i++) {
            h -= steps[i] * h ^ ((g | g) ^ g & 0x202);
        }

        int low = Integer.lowestOneBit(seed) ^ h;
        int k = ((seed | h) ^ h & 0x39b) + (low ^ a) - Integer.rotateLeft(a, a & 0x1f);
        int r = a + ((Integer.highestOneBit(s) ^ k) - (Integer.reverseBytes(seed) ^ a));
        int rounds = 3;
        // The do-while runs three times: rounds goes 3, 2, 1, and the test after the third pass
        // sees 0.
        do {
            if ((h + k) * 73 > h) {
                r += h;
            } else {
                k = h ^ r;
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(k, 25) - h) ^ r.
        return Integer.rotateLeft(k, 25) - h ^ r;
    }

    /**
     * Puts up to 32 values, read from last to first, into buckets 0..8, in first-use order. Each
     * value is stored XORed with the current k.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int b = seed;
        int m = 657787605;
        int k = Integer.bitCount(b) ^ 0x27350ad5;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];

            m -= b - seed - (seed + b);
            // Runs once, with t = 1, so (t - 1) is 0 in the XOR.
            for (int t = 1; t > 0; t--) {
                m += b << (k & 0x1f);
                k ^= seed ^ k ^ (k ^ (t - 1));
            }
            int p = b + (m + seed ^ (b + seed) * 427);
            int q = p ^ (p ^ m);
            b = q + (Integer.rotateRight(m, seed & 0x1f) + ((seed | q) ^ q & 0x40));
            k ^= Integer.bitCount(value);

            // Clearing the sign bit before % 9 keeps the index in 0..8.
            int rc = (Integer.rotateLeft(m, 22) + k ^ b) & 0x7fffffff;
            int idx = rc % 9;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(value ^ k);
        }
        return buckets;
    }

    /**
     * Fills five buckets from at most 64 characters, read from the last one back. A null text
     * counts as "".
     */
    public int[] charHistogram5(String text) {
        int h = seed;
        int m = 0x27350c49 ^ Integer.reverseBytes(h);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            h = Integer.rotateLeft(m, h & 0x1f);
            m ^= (Integer.lowestOneBit(m) ^ h) + (h + h) * 185;

            int value = (ch + h) * 211 + (m ^ m);

            for (int pass = 0; pass < 4; pass++) {
                if (h - h != 28) {
                    value -= value - h ^ h - value;
                } else {
                    m -= h << (m & 0x1f) ^ Integer.rotateLeft(value, h & 0x1f);
                }
            }

            // The index is in 0..4 after the sign bit is cleared; each character adds 1 to 4 from
            // m's low two bits.
            buckets[((Integer.rotateLeft(value, 29) + m ^ h) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed and chooses a final update by the low two bits of k5 - k3.
     */
    public int rotateMix(int s) {
        int a = seed ^ s;
        int k1 = Integer.reverse(a) ^ 0x27350c86;
        int k3 = a ^ 657788038 - seed;
        int k4 = 657788038 + ((k3 | 0x27350c86) ^ k3 & 0x1b6);
        int k5 = k1 ^ k4 - seed + (k3 >>> (k1 & 0x1f));
        int shift = k4 & 0x1f;
        Integer.rotateRight(k4, shift);
        Integer.reverse(s);

        // Three rounds that each subtract a masked k4/k3 term from k5 and add k5 rotated by k3's
        // low five bits.
        for (int i = 0; i < 3; i++) {
            k5 -= ((k4 | k3) ^ k4 & 0x184) - Integer.rotateLeft(k5, k3 & 0x1f);
        }

        // Parsed as (k5 - k3) & 3. Values 2 and 3 take the last path.
        int mode = k5 - k3 & 3;
        if (mode == 0) {
            k5 = k3 - k5;
        } else if (mode == 1) {
            k3 = Integer.rotateLeft(k4, shift);
        } else {
            k3 -= s * k3 - (Integer.reverse(k4) ^ k4);
        }

        return Integer.rotateLeft(k4, 27) ^ k3 ^ k5;
    }

    /**
     * Maps each of up to 32 values to one int, in input order, through running words m, t and r.
     */
    public int[] transformInts(int[] values) {
        int m = seed;
        int t = 657787587;
        int r = Integer.reverseBytes(m) ^ 0x27350ac3;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] keys = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            int v = values[i2];

            int u = t + (t >>> (t & 0x1f)) + (r + v - (r + seed) * 723);
            t = u + m + (u - r) + (m * seed + ((r | m) ^ r & 0x29b));

            // Compares t rotated by seed's low five bits with the element value, as signed ints.
            if (Integer.rotateRight(t, seed & 0x1f) <= v) {
                t = r + m + (m + m) * 539;
                m -= seed + t - (r << (t & 0x1f));
            } else {
                m += r * t;
            }

            keys[i2] = Integer.rotateLeft(t, 28) - r ^ m;
        }
        return keys;
    }

    /**
     * Produces one printable character per input character, up to 64, in input order; null counts
     * as "".
     */
    public String scrambleText(String s) {
        int b = seed;
        int t = 657787678;
        int m = Integer.bitCount(b) ^ 0x27350b1e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // Three rounds that rebuild b from its difference with a rotated copy of itself.
            for (int r = 0; r < 3; r++) {
                int d = b - Integer.rotateRight(b, seed & 0x1f);
                b = d ^ (Integer.highestOneBit(seed) ^ d);
            }
            int diff = b - seed;
            // Parsed as (diff - (seed * diff - (m - m))) >>> (c & 0x1f), since subtraction binds
            // tighter than the unsigned shift.
            int u = diff - (seed * diff - (m - m)) >>> (c & 0x1f);
            b = u ^ (c + m ^ ((m | u) ^ m & 0x26e));
            t += (b + t) * 231;

            // Keeps six bits and adds 32, so each output character is in the range 32..95, from
            // space to underscore.
            char outc = (char) (((Integer.rotateLeft(t, 29) - m ^ b) & 0x3f) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to one output through running words acc, n and k.
     */
    public int[] mixArray(int[] in) {
        int acc = seed;
        int n = 657787421;
        int k = Integer.reverse(acc) ^ 0x27350a1d;
        int size = (in == null ? 0 : Math.min(in.length, 32));

        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = in[i];

            acc = (n + n) * 837 + (acc + (Integer.reverse(seed) ^ acc)) * k;

            for (int j = 0; j < 4; j++) {
                // Parsed as ((n >> s) < 31) ? n ^ v : acc << (seed & 0x1f). The four rounds may
                // take either side.
                acc += n >> (acc & 0x1f) < 31 ? n ^ v : acc << (seed & 0x1f);
            }

            int t = n ^ (seed + acc) * 795 + (v + k);
            int shift = k & 0x1f;
            n = t - ((t >>> shift) + Integer.rotateRight(k, shift));
            k ^= (Integer.bitCount(n) ^ k) + (seed ^ acc);

            out[i] = Integer.rotateLeft(n, 22) + k ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed series of steps.
     */
    public int combineBits(int x) {
        int h = x ^ seed;
        int a = Integer.bitCount(h) ^ 0x27350c4f;

        for (int i = 0; i < 2; i++) {
            a = (a ^ h - 657787983) - (Integer.lowestOneBit(657787983) ^ 0x27350c4f);
        }

        int b = 0x27350c4f ^ h * a;
        for (int j = 0; j < 2; j++) {
            b ^= Integer.reverseBytes(seed) ^ b;
        }

        int c = h ^ (b ^ a);
        int d = a + ((a << (a & 0x1f)) + (a + a));
        // The final XOR joins c, the rotated b term and d with its 0x1a9 bits cleared.
        return c ^ Integer.rotateLeft(b - ((b + b) * 899 ^ ((b | c) ^ b & 0x237)), 16)
                ^ (d ^ ((d | d) ^ d & 0x1a9));
    }

    /**
     * Puts up to 32 values, read from last to first, into buckets 0..8. The TreeMap returns them
     * in ascending bucket order, and each stored value is XORed with the current m.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int b = seed;
        int t = 657787339;
        int m = Integer.bitCount(b) ^ 0x273509cb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];

            int rot;
            // Only a value that exactly equals the rotated m takes the first path, which also
            // changes t.
            if (Integer.rotateLeft(m, t & 0x1f) == value) {
                rot = Integer.rotateLeft(b, b & 0x1f);
                t = (m + t) * 765 - (t + rot);
            } else {
                rot = m ^ t;
            }
            b = rot + Integer.rotateRight(m, seed & 0x1f);

            int u = t - (b - t) ^ (b << (b & 0x1f)) + (m << (m & 0x1f));
            // Four rounds that update u and b alternately.
            for (int j = 0; j < 4; j++) {
                u = (u ^ Integer.reverse(b)) + (u - b);
                b += (Integer.lowestOneBit(m) ^ u) + ((m | m) ^ m & 0x165);
            }

            m += Integer.rotateRight(b, value & 0x1f);
            t = u ^ m + value;

            int rc = (Integer.rotateLeft(t, 3) ^ b ^ m) & 0x7fffffff;
            int idx = rc % 9;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(value ^ m);
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 ints to one output through running words a, m and b.
     */
    public int[] mapInts(int[] in) {
        int a = seed;
        int m = 657787296;
        int b = Integer.reverseBytes(a) ^ 0x273509a0;

        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Chooses between a value-driven update of m and resetting b from m, by a signed
            // comparison of a ^ b with b.
            if ((a ^ b) >= b) {
                m += b - seed - (m ^ v);
            } else {
                b = Integer.lowestOneBit(seed) ^ m;
            }

            int t = a - (b >> (a & 0x1f));
            // Three rounds. Each compares the overflowing b * seed with t.
            for (int k2 = 0; k2 < 3; k2++) {
                if (b * seed <= t) {
                    m += seed * m ^ t << (t & 0x1f);
                } else {
                    b -= (m | k2) ^ m & 0x392;
                }
            }

            int u = m ^ (b << (t & 0x1f)) + (v + b);
            m = u + seed * u;
            a = t ^ (t + m) * 645;

            out[i] = Integer.rotateLeft(m, 19) - b ^ a;
        }
        return out;
    }

    /**
     * The local state shadows the field and starts from seed. Each string is counted under its
     * trimmed text plus a suffix from 0 to 1f.
     */
    public Map<String, Integer> countHashed(String[] arr) {
        int state = seed;
        int m = 657787589;
        int seed2 = Integer.bitCount(state) ^ 0x27350ac5;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            seed2 = seed2 ^ (state * m ^ m * m) ^ (state ^ m);
            state += seed2 + m;
            for (int r = 1; r > 0; r--) {
                state -= Integer.rotateRight(m, state & 0x1f);
                m ^= m << (seed2 & 0x1f);
            }

            int t = m - (seed2 * state + (m + m));
            int u;
            // seed2 + hv equals hv only when seed2 is 0, so the first path runs for every nonzero
            // seed2.
            if (seed2 + hv != hv) {
                t += seed2 ^ seed2;
                u = (Integer.lowestOneBit(hv) ^ t) + (state ^ t);
            } else {
                u = Integer.bitCount(hv) ^ t;
            }
            m = t - u;

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(m, 10) - seed2 ^ state;
            String tag = base + Integer.toHexString(idx & 0x1f);
            // merge counts duplicates of the tagged key, starting at 1.
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Puts up to 32 values, read from last to first, into buckets 0..7, in first-use order. Each
     * is stored XORed with u.
     */
    public Map<Integer, List<Integer>> bucketMod8(int[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int m = 657787743;
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];

            int t = a & 0x9d ^ (a | seed) ^ m;
            a = (t + t) * 53;
            int u = t & 0x1be ^ (t | t);
            m = seed * u;

            // Clearing the sign bit before % 8 keeps the index in 0..7.
            int dispersed = (Integer.rotateLeft(m, 30) + u ^ a) & 0x7fffffff;
            int idx = dispersed % 8;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(u ^ value);
        }
        return buckets;
    }

    /**
     * Produces one printable character (32..95) per input character, up to 64. Characters are read
     * from the end, so the first output character comes from the last input character.
     */
    public String scrambleChars(String s) {
        int b = seed;
        int t = 657787354;
        int m = Integer.bitCount(b) ^ 0x273509da;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int k1 = t ^ ((b | m) ^ b & 0x228) - (t - m);
            int k2 = k1 - (k1 << (seed & 0x1f));
            // Parsed as (b - c) & 3. Branch 3 takes the shifted-m side of the conditional below,
            // and branch 2 the product side.
            int branch = b - c & 3;
            if (branch == 0) {
                m = Integer.rotateRight(b, c & 0x1f) + seed * k2;
            } else if (branch == 1) {
                m = (m + k2) * 691 ^ b - seed;
            } else {
                k2 ^= branch != 2 ? m >> (b & 0x1f) : b * c - (k2 + k2);
            }

            // Four rounds that subtract a k2 term XORed with a self-rotated b.
            for (int j = 0; j < 4; j++) {
                b -= (k2 + k2) * 103 ^ Integer.rotateLeft(b, b & 0x1f);
            }

            int k3 = m + ((b | m) ^ b & 0x56);
            int k4 = Integer.reverse(b) ^ k3;
            int k5 = c + b;
            t = k2 - (k4 ^ k5 * 791);
            m = k3 ^ k5;

            char rc = (char) (((Integer.rotateLeft(t, 12) - m ^ b) & 0x3f) + 32);
            sb.append(rc);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. A piece closes
     * when bits 0 and 2 of the mix are both 0.
     */
    public String[] splitByMask(String s) {
        int b = seed;
        int t = 657787864;
        int m = Integer.bitCount(b) ^ 0x27350bd8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int dir = m - ((m ^ t) - (b << (m & 0x1f)));
            // The do-while runs four times, with q = 4, 3, 2, 1.
            int q = 4;
            do {
                if ((Integer.bitCount(b) ^ t) != q) {
                    t = (dir + c) * 765;
                } else {
                    t ^= dir - q + (t + q) * 545;
                }
            } while (--q > 0);

            t = (dir + c) * 555;
            b = b - (t - b - b * seed) - (dir >>> (dir & 0x1f));
            m = dir + dir + (t ^ seed);

            sb.append(c);
            // Masking with 5 keeps bits 0 and 2, so the value is 0, 1, 4 or 5, and only 0 closes a
            // piece.
            int bucket = (Integer.rotateLeft(t, 26) + m ^ b) & 5;
            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Counts trimmed strings under keys with a suffix from 0 to 1f; b, t and m carry from one
     * string to the next.
     */
    public Map<String, Integer> countWithState(String[] arr) {
        int b = seed;
        int t = 657787936;
        int m = Integer.reverseBytes(b) ^ 0x27350c20;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            int k1;
            // Takes the first path only when the scaled b + hv exactly equals m.
            if ((b + hv) * 441 == m) {
                k1 = b + (b * hv - (seed + t));
                m = (m | t) ^ t & 0x310 ^ Integer.rotateLeft(k1, m & 0x1f);
            } else {
                k1 = b ^ (b + t) * 549;
            }

            int k2 = m ^ (k1 << (seed & 0x1f)) + (k1 - m);
            b = k2 << (k1 & 0x1f);
            m = k2 + ((t + b) * 967 + (t >>> (hv & 0x1f)));
            t = (t ^ (b - b ^ m * m)) + (Integer.reverseBytes(m) ^ m);

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(t, 2) - m ^ b;
            String tag = base + Integer.toHexString(idx & 0x1f);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long.
     */
    public long foldLongs(long[] data) {
        int b = seed;
        int t = 657788174;
        int m = Integer.reverseBytes(b) ^ 0x27350d0e;
        int n = (data == null ? 0 : Math.min(data.length, 32));

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int hv = (int) (v ^ v >>> 32);

            int k = b - Integer.rotateLeft(t, b & 0x1f);
            // The do-while runs twice, with j = 2 and then 1.
            int j = 2;
            do {
                t += ((m | m) ^ m & 0xe3) + (m ^ hv);
                m += (m + j) * 897 ^ (m ^ k);
            } while (--j > 0);

            int u = m ^ m * seed + (k - seed);
            int rot = Integer.rotateRight(u, hv & 0x1f);
            b = k - (rot + (t - seed));
            // Compares the overflowing (b + seed) * 761 with the folded value to choose how b, t
            // and u move.
            if ((b + seed) * 761 >= hv) {
                b = u << (t & 0x1f) ^ u - b;
                t += u + u;
            } else {
                u = b - seed;
            }
            m = u - Integer.rotateLeft(u, t & 0x1f);
            t ^= (hv | t) ^ t & 0x6a ^ (Integer.lowestOneBit(t) ^ m);
        }
        // Packs (rotateLeft(t, 5) + m) ^ b into the high word and t, unsigned, into the low word.
        return (long) (Integer.rotateLeft(t, 5) + m ^ b) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes up to 32 elements, then sorts the results with a selection sort.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int b = seed;
        int t = 657788151;
        int m = Integer.reverseBytes(b) ^ 0x27350cf7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The do-while runs twice, with k = 2 and then 1.
            int k = 2;
            do {
                b ^= t ^ m;
                m = m ^ Integer.highestOneBit(m) ^ (Integer.lowestOneBit(b) ^ t);
            } while (--k > 0);

            if (b << (t & 0x1f) >= t) {
                m += Integer.rotateRight(m, b & 0x1f) - (b + t);
            } else {
                t ^= Integer.bitCount(0) ^ t;
            }
            int u = t + (m * m - (m + m) * 103);
            m ^= b - v;
            t = u + ((u >> (u & 0x1f)) + (m ^ v)) ^ ((v | m) ^ m & 0x3be);

            out[i] = Integer.rotateLeft(t, 18) ^ b ^ m;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes the first 64 characters, read from the last one back, with key ^ seed into one int.
     */
    public int hashWithSeed(String s, int key) {
        int b = key ^ seed;
        int m = 657787926;
        int t = Integer.reverseBytes(b) ^ 0x27350c16;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int t2 = t ^ m * seed;
            int branch = (b ^ b) & 3;
            if (branch == 0) {
                t2 ^= Integer.lowestOneBit(t2) ^ b;
            } else if (branch == 1) {
                m = t2 >> (c & 0x1f) ^ ((t2 | t2) ^ t2 & 0x283);
            } else {
                m -= (seed + t2) * 415 ^ t2 >>> (b & 0x1f);
            }

            // Parsed as ((t2 | b) ^ (t2 & 0x173)) <= t2. The first path rebuilds b from the
            // character; the second reduces t2.
            if (((t2 | b) ^ t2 & 0x173) <= t2) {
                int d = b ^ (b << (c & 0x1f) ^ (Integer.highestOneBit(m) ^ t2));
                b = d - (Integer.rotateRight(m, d & 0x1f) - (t2 + c) * 367);
            } else {
                t2 -= b ^ m;
            }

            b = (b ^ (Integer.lowestOneBit(m) ^ t2)) - ((m | t2) ^ m & 0x33c);
            int s2 = t2 - (c ^ m ^ (b + b) * 395);
            t = s2 - (s2 * s2 + (seed + b));
        }

        // Parsed as (rotateLeft(m, 4) + t) ^ b. A null or empty string returns this expression
        // applied to the starting words.
        return Integer.rotateLeft(m, 4) + t ^ b;
    }

    /**
     * Counts the trimmed strings under keys with a suffix from 0 to 1f, with the string hash
     * feeding the mix only on the first path.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int b = seed;
        int t = 657787828;
        int m = Integer.bitCount(b) ^ 0x27350bb4;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            int k;
            // Tests whether the overflowing (t + t) * 669 is below b, choosing how k is built.
            if ((t + t) * 669 < b) {
                t ^= hv * b ^ b * t;
                k = (b + b) * 719 + (t << (t & 0x1f));
            } else {
                k = seed * m ^ (b + m) * 671;
            }

            int d = t - k;
            int u = d + (d << (m & 0x1f)) - (Integer.lowestOneBit(m) ^ b);
            b += Integer.rotateRight(m, u & 0x1f);
            int p = b * u;
            m -= (b + b) * 499 ^ p;
            t = u + (((b | u) ^ b & 0x87) + p);

            String base = (arr[i] == null ? "" : arr[i].trim());
            // Keeps five bits, so the suffix is 0..1f.
            int idx = (Integer.rotateLeft(t, 5) + m ^ b) & 0x1f;
            String tag = base + Integer.toHexString(idx);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Puts up to 32 values, read in forward order, into buckets 0..3, in first-use order. Each is
     * stored XORed with m.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] arr) {
        int b = seed;
        int t = 657788155;
        int m = Integer.bitCount(b) ^ 0x27350cfb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];

            int u = m + ((m | t) ^ m & 0x391);
            int w = b ^ ((b | t) ^ b & 0x37c) + Integer.rotateLeft(b, b & 0x1f);
            // Three rounds that rebuild t from t * u, seed and w.
            for (int k = 0; k < 3; k++) {
                int p = t * u + (t ^ seed);
                t = p - p * w;
            }

            m = u - ((u | t) ^ u & 0x9d);
            if ((m + value) * 825 < value) {
                b = w + ((Integer.lowestOneBit(seed) ^ m) + Integer.rotateLeft(t, m & 0x1f));
                m = m ^ Integer.reverseBytes(m) ^ (b + t) * 887;
            } else {
                b = w + (((w | w) ^ w & 0x388) + (m + m) * 589);
            }

            int dispersed = (Integer.rotateLeft(t, 24) + m ^ b) & 0x7fffffff;
            // Clearing the sign bit before % 4 keeps the index in 0..3.
            int idx = dispersed % 4;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(value ^ m);
        }
        return buckets;
    }

    /**
     * Fills nine buckets from at most 64 characters, read from the last one back.
     */
    public int[] charHistogram9(String text) {
        int b = seed;
        int t = 657787783;
        int m = Integer.reverseBytes(b) ^ 0x27350b87;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);

            int t2 = b + ((t ^ seed) - (t ^ t));

            int branch = m + m & 3;
            if (branch == 0) {
                t2 -= m * m;
            } else if (branch == 1) {
                t = m ^ seed;
            } else if (branch == 2) {
                t2 = (t2 + t) * 945;
            } else {
                t += branch != 3 ? m ^ m : m + t ^ (m ^ t2);
            }

            Integer.rotateLeft(t2, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                m -= Integer.rotateRight(t2, m & 0x1f);
            }

            t -= (seed ^ m) - (m + c) * 89;
            b = t2 - (m ^ Integer.reverseBytes(c) ^ t2 * c);
            m = Integer.reverse(b) ^ b;

            int dispersed = (Integer.rotateLeft(t, 31) ^ b ^ m) & 0x7fffffff;
            // The index is in 0..8 after the sign bit is cleared; each character adds 1 to 4 from
            // m's low two bits.
            buckets[dispersed % 9] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 elements, then sorts the results with a selection sort.
     */
    public int[] sortFlagged(int[] arr, boolean descending) {
        int b = seed;
        Integer.reverseBytes(b);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];

        int t = 657788047;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int m = (seed | t) ^ t & 8;
            int vv = v & 0x1f;
            int u = t - ((t >>> (m & 0x1f)) + Integer.rotateLeft(t, vv));
            int w = m ^ ((u | u) ^ u & 0x2e3);
            b += u - b + (u + b);

            // Three rounds, where next is j - 1: 2, 1, 0. The comparison decides whether u is
            // scaled or b is replaced by w * u.
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                if (b - next <= next) {
                    u ^= (u + u) * 617;
                } else {
                    b = w * u;
                }
            }

            t = u ^ (u << (u & 0x1f)) + (u - u);
            Integer.rotateLeft(w, seed & 0x1f);
            Integer.rotateLeft(w, vv);
            // Two rounds of w = (w + t) ^ ((b + t) * 325).
            for (int j = 0; j < 2; j++) {
                w = w + t ^ (b + t) * 325;
            }

            out[i] = Integer.rotateLeft(t, 27) + w ^ b;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. Argument a also sets a rotation and is byte-reversed, so swapping
     * the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int t = Integer.reverse(m);
        int k = 657787675;
        int shift = m & 0x1f;
        // Parsed as ((t ^ 0x27350b1b) >> shift) ^ (657787675 >> shift), with arithmetic shifts.
        int x = (t ^ 0x27350b1b) >> shift ^ 657787675 >> shift;
        // Four rounds. Each shifts m by k's low five bits and rotates by i.
        for (int i = 0; i < 4; i++) {
            int p = k + (m << (k & 0x1f));
            k = p ^ Integer.rotateRight(p, i & 0x1f) + (x - seed);
        }
        int kk = k ^ x + x ^ Integer.rotateLeft(m, a & 0x1f);
        return Integer.rotateLeft(Integer.reverseBytes(a) ^ x ^ kk * kk, 16) ^ m ^ x;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. A piece closes
     * when bit 2 of the mix is 0.
     */
    public List<String> splitByFour(String s) {
        int m = seed;
        int t = Integer.reverse(m) ^ 0x27350ca4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int k = m + (t * c + 41111754) - (seed + 657788068);
            t += Integer.rotateRight(t, k & 0x1f);

            // Four rounds that each assign the same t - seed, so k ends as t - seed.
            for (int j = 0; j < 4; j++) {
                k = t - seed;
            }

            int u = k - (0x27350ca4 | k);
            m = u + ((u >>> (t & 0x1f)) - (u + u));

            sb.append(c);

            int shuffle = Integer.rotateLeft(657788068, 9) + t ^ m;
            int bucket = shuffle & 4;

            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. A piece closes
     * when bits 1 and 2 of the mix are both 0.
     */
    public List<String> splitBySix(String s) {
        int m = seed;
        int t = 657787814;
        int k = Integer.reverseBytes(m) ^ 0x27350ba6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            // Parsed as (t + t) & 3. Every value other than 0 or 1 takes the last path.
            int branch = t + t & 3;
            if (branch == 0) {
                t += (t << (c & 0x1f)) - (seed + t) * 475;
            } else if (branch == 1) {
                m += k + c;
            } else {
                t ^= t + m;
            }

            for (int step = 2; step > 0; step--) {
                m -= seed * t;
                k = t ^ (step - 1);
            }

            t = k - k;
            int u = k - (k - t);
            int w = u + (t + m ^ u * t);
            k = w - (Integer.rotateLeft(t, t & 0x1f) - ((t | w) ^ t & 0xff));

            sb.append(c);

            int shuffle = Integer.rotateLeft(t, 25) - k ^ m;
            // Masking with 6 gives 0, 2, 4 or 6, and only 0 closes a piece.
            int bucket = shuffle & 6;

            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps each of at most 32 bytes to one output byte, with k, s and d carrying from byte to
     * byte.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int k = key ^ seed;
        int d = 657788284;
        int s = Integer.reverseBytes(k) ^ 0x27350d7c;
        int n = (input == null ? 0 : Math.min(input.length, 32));

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = input[i];

            // The byte x is sign-extended to int, so 0x80 enters as -128.
            int t = d & 0x17 ^ (d | x);
            k = k ^ (Integer.reverseBytes(s) ^ k) + (Integer.lowestOneBit(k) ^ t) ^ (seed + s) * 485;
            Integer.reverse(s);
            // Four rounds of s ^= (s + s) * 523.
            for (int j = 0; j < 4; j++) {
                s ^= (s + s) * 523 + (t - t);
            }

            int mix = s - k + (s + x) * 457;
            s = (s ^ (k * s ^ ((k | k) ^ k & 0x2aa))) + ((mix + mix) * 337 + (Integer.highestOneBit(mix) ^ k));
            d = mix ^ Integer.rotateRight(s, x & 0x1f);

            // The cast keeps only the low 8 bits of (rotateLeft(d, 1) ^ k ^ s).
            out[i] = (byte) (Integer.rotateLeft(d, 1) ^ k ^ s);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long. The local state starts
     * from seed and shadows the field.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int digest = 657787673;
        int flag = Integer.reverseBytes(state) ^ 0x27350b19;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            int k = (int) (lv ^ lv >>> 32);

            // Two rounds that fold the folded value into digest and scale state.
            for (int j = 0; j < 2; j++) {
                digest ^= (flag ^ k) + (flag - flag);
                state -= (seed + state) * 781 + digest * state;
            }

            int t = digest + ((Integer.lowestOneBit(state) ^ digest) - Integer.rotateRight(state, digest & 0x1f));
            digest = t + Integer.rotateRight(t, state & 0x1f);
            state -= Integer.rotateRight(flag, flag & 0x1f) + (state ^ state);
            flag ^= Integer.rotateLeft(flag, 0x1f & seed) - flag * digest;
        }

        // Packs (rotateLeft(digest, 31) - flag) ^ state into the high word and digest, unsigned,
        // into the low word.
        return (long) (Integer.rotateLeft(digest, 31) - flag ^ state) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Mixes up to 32 elements, then orders them with a stable insertion sort.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int d = seed;
        int s = 657787871;
        int m = Integer.reverse(d) ^ 0x27350bdf;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            m ^= s - seed - (d + m);
            Integer.reverseBytes(s);
            d = Integer.highestOneBit(x) ^ s;

            // Three rounds of s += s * s, each followed by folding a rotated s into m.
            for (int k = 3; k > 0; k--) {
                s += s * s;
                m ^= Integer.rotateLeft(s, m & 0x1f) ^ s - s;
            }

            out[i] = Integer.rotateLeft(s, 23) ^ d ^ m;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 by 16, reading each row left to right and skipping null rows,
     * into a packed long.
     */
    public long digestNested(int[][] m) {
        int a = seed;
        int d = 657787407;
        int b = Integer.reverse(a) ^ 0x27350a0f;
        int x = (m == null ? 0 : Math.min(m.length, 16));

        for (int i = 0; i < x; i++) {
            if (m[i] == null) {
                continue;
            }
            int y = Math.min(m[i].length, 16);
            for (int j = 0; j < y; j++) {
                int v = m[i][j];

                int[] steps = new int[3];
                steps[0] = (b + seed) * 443;
                steps[1] = seed + a;
                steps[2] = d - d;
                // Three rounds, one for each step value, applied to d in order.
                for (int k = 0; k < 3; k++) {
                    int step = steps[k];
                    d -= d * step - (d >>> (step & 0x1f));
                }

                int shift = b & 0x1f;
                int rot = Integer.rotateRight(a, shift);
                d = d - (rot - (a - seed)) - ((a ^ a) - (b << (v & 0x1f)));
                a -= (Integer.reverseBytes(seed) ^ b) + (a << shift);
                b ^= seed + a + (a << shift);

                // Four rounds with next = 3, 2, 1, 0. The branch compares b rotated by d's low
                // five bits with d.
                for (int k = 4; k > 0; k--) {
                    int next = k - 1;
                    if (Integer.rotateRight(b, d & 0x1f) <= d) {
                        a -= ((seed | a) ^ a & 0x123) - (Integer.bitCount(v) ^ b);
                    } else {
                        d -= a >>> (next & 0x1f);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(d, 31) - b ^ a) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. A piece closes
     * when bit 1 of the mix is 0.
     */
    public List<String> splitByTwo(String s) {
        int m = seed;
        Integer.reverseBytes(m);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int t = 657787894;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int alt = seed * t;
            int mAlt;
            if (((m | m) ^ m & 0x1b2) != 12) {
                t -= Integer.reverse(t) ^ t;
                mAlt = alt + (m * c + (m + m));
            } else {
                mAlt = (t | t) ^ t & 0x41;
            }

            int step = (mAlt - (mAlt + mAlt + (t - t)) ^ (Integer.bitCount(seed) ^ m)) + (seed ^ m);

            sb.append(c);

            // Parsed as 2 & (m ^ (rotateLeft(t, 2) + step)), so only bit 1 is tested.
            int bucket = 2 & (m ^ Integer.rotateLeft(t, 2) + step);

            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Takes two arguments, unlike the one-argument mixTriple. Argument a also sets the rotation,
     * so the argument order matters.
     */
    public int mixTriple(int a, int b) {
        int c = b ^ a ^ seed;
        int d = ((Integer.reverseBytes(c) ^ 0x27350ca0) - seed + a) * 309 ^ (Integer.reverseBytes(c) ^ 0x27350ca0);

        // Three rounds that rotate c by a's low five bits and fold it into d.
        for (int i = 0; i < 3; i++) {
            c = Integer.rotateLeft(c, a & 0x1f) - (c ^ 0x27350ca0);
            d ^= Integer.bitCount(d) ^ c;
        }

        int t = Integer.bitCount(d) ^ d ^ c + (c - d);

        // Three rounds. Each compares the overflowing p * 695 with t.
        for (int i = 3; i > 0; i--) {
            int p = t + 1315576128;
            if (p * 695 > t) {
                t += Integer.rotateRight(1315576128, t & 0x1f) - p * 673;
            } else {
                d -= Integer.rotateLeft(t, 0);
            }
        }

        return t ^ Integer.rotateLeft(1315576128, 10) ^ d;
    }

    /**
     * Fills 13 buckets from at most 64 characters, read from the last one back.
     */
    public int[] charHistogram13(String s) {
        int m = seed;
        int t = 657787375;
        int n = Integer.reverse(m) ^ 0x273509ef;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int k = n ^ Integer.lowestOneBit(m);
            for (int j = 0; j < 2; j++) {
                k += (t + t) * 891 + (Integer.reverseBytes(m) ^ k);
            }

            n = k + ((Integer.reverse(m) ^ t) - (Integer.bitCount(c) ^ k));
            // Three rounds that each assign n from the same t, m, c and seed plus the previous n.
            for (int j = 0; j < 3; j++) {
                n = (t ^ m) + (t - c + (n + seed));
            }

            m += seed * m;
            t += t ^ n;

            int dispersed = (Integer.rotateLeft(t, 27) ^ m ^ n) & 0x7fffffff;
            // The index is in 0..12 after the sign bit is cleared; each character adds 1 to 4 from
            // n's low two bits.
            out[dispersed % 13] += (n & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. x also enters on its own as a multiplier, so the argument order
     * matters.
     */
    public int mixQuad(int x, int y) {
        int s = y ^ x ^ seed;
        // Parsed as reverse(s) ^ 0x27350b25 ^ (657787685 << (s & 0x1f)), because the shift binds
        // tighter.
        int a = Integer.reverse(s) ^ 0x27350b25 ^ 657787685 << (s & 0x1f);
        int b = 657787685 + (s * x - (Integer.highestOneBit(a) ^ a));
        int c = a - ((b ^ seed) - (s - seed));
        int d = b + s;

        // Takes the first path only when the overflowing d * 505 is below 17; otherwise s is
        // scaled by b.
        if (d * 505 < 17) {
            int e = c + (s * c + ((c | x) ^ c & 0x2b8));
            c = e - ((e ^ s) + d * 339);
        } else {
            s += s * b;
        }

        int f = c + (((s | b) ^ s & 0x12a) + (c >> (b & 0x1f)));

        int z = x * b ^ s;

        // Four rounds. Each compares b ^ f with 30.
        for (int i = 0; i < 4; i++) {
            if ((b ^ f) <= 30) {
                b -= (f + f) * 483 - (b - f);
            } else {
                b = (b << (b & 0x1f)) + (b & 0x3ce ^ (b | i));
            }
        }

        return z ^ Integer.rotateLeft(b, 6) - f;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long.
     */
    public long foldLongsAlt(long[] arr) {
        int a = seed;
        int s = 657787502;
        int k = Integer.bitCount(a) ^ 0x27350a6e;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            int v = (int) (lv ^ lv >>> 32);

            int t = k - (((k | v) ^ k & 0x34b) - seed * a);
            for (int j = 0; j < 3; j++) {
                if ((s ^ s) < 3) {
                    s += (t + v) * 405;
                } else {
                    s -= s * t;
                }
            }
            // Multiplies s by the folded value, so a folded value of 0 resets s to 0 at that step.
            s *= v;
            k = (t ^ s) + Integer.rotateLeft(s, v & 0x1f);
        }

        // Packs (rotateLeft(s, 2) - k) ^ a into the high word and s, unsigned, into the low word.
        return (long) (Integer.rotateLeft(s, 2) - k ^ a) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Maps each of at most 32 bytes to one output byte, with h, a and m carrying from byte to
     * byte.
     */
    public byte[] mixBytesAlt(byte[] arr, int key) {
        int h = key ^ seed;
        int a = 657787903;
        int m = Integer.reverse(h) ^ 0x27350bff;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            int t = a - (a << (h & 0x1f) ^ a * h);
            int zero = m ^ m;
            int u = h ^ (h << (seed & 0x1f) ^ zero);
            // Parsed as (u * v) & 3, with v the sign-extended byte; each value 0..3 has its own
            // case.
            int branch = u * v & 3;
            if (branch == 0) {
                t -= (u + t) * 997 + (t >> (v & 0x1f));
            } else if (branch == 1) {
                t -= u - seed - (Integer.bitCount(u) ^ m);
            } else if (branch == 2) {
                u += t * t;
            } else if (branch == 3) {
                t -= (t + u) * 911 ^ (Integer.reverse(v) ^ t);
            } else {
                u += Integer.reverse(m) ^ u;
            }

            h = u - m;
            a = t + ((h + m) * 679 ^ (seed ^ h));
            for (int j = 0; j < 3; j++) {
                if (a + h >= a) {
                    a ^= zero;
                } else {
                    a += a >> (seed & 0x1f);
                }
            }
            m -= a << (v & 0x1f);

            // The cast keeps the low 8 bits of rotateLeft(a, 25) ^ h ^ m.
            out[i] = (byte) (Integer.rotateLeft(a, 25) ^ h ^ m);
        }
        return out;
    }

    /**
     * Maps each of at most 32 bytes to one output byte, with h, t and m carrying from byte to
     * byte.
     */
    public byte[] mixBytesSecond(byte[] arr, int key) {
        int h = key ^ seed;
        int t = 657788178;
        int m = Integer.bitCount(h) ^ 0x27350d12;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            // Four rounds. Each compares h - m with h, which differs from comparing m with 0 when
            // the subtraction overflows.
            for (int s = 4; s > 0; s--) {
                if (h - m >= h) {
                    h = (m >> (seed & 0x1f)) + (t - t);
                } else {
                    h ^= h * t + (Integer.reverse(m) ^ m);
                }
            }

            int merged = m | h;
            t = (m & 0x1a1 ^ merged) - (h >>> (h & 0x1f));
            // Parsed as ((t + t) * 225) & 3, which picks one of four updates.
            int j = (t + t) * 225 & 3;
            if (j == 0) {
                m += seed ^ m;
            } else if (j == 1) {
                t *= m;
                t = (h ^ h) ^ t;
            } else if (j == 2) {
                t += m - h;
            } else {
                t = (merged ^ h & 0x19b ^ t + h) ^ t;
            }

            int rot = Integer.rotateRight(t, seed & 0x1f);
            int u = m - (rot + (t + seed));
            m = u + t * t;
            h = h ^ (u ^ seed ^ (t ^ t)) ^ ((m | seed) ^ m & 0x212) + (v ^ t);

            out[i] = (byte) (Integer.rotateLeft(t, 13) - m ^ h);
        }
        return out;
    }

    /**
     * Returns a running total: out[i] is 0 minus the sum of the first i + 1 packed longs, wrapping
     * on long overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int m = seed;
        int t = 657787764;
        int n = Integer.bitCount(m) ^ 0x27350b74;
        int size = (arr == null ? 0 : Math.min(arr.length, 32));

        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int v = arr[i];

            int u = t ^ (Integer.rotateLeft(t, v & 0x1f) ^ (t + n) * 53);
            t = u - ((u + v) * 735 - ((n | n) ^ n & 0x192));
            m ^= t - seed;

            // t - v < t holds for positive v when the subtraction does not overflow, and can flip
            // when it does.
            if (t - v < t) {
                t += n - n ^ m - seed;
                n = Integer.rotateLeft(t, seed & 0x1f);
            } else {
                n = t >> (m & 0x1f) ^ (t + t) * 85;
            }

            // The packed long has (rotateLeft(t, 1) + n) ^ m in its high word and t, unsigned, in
            // its low word; it is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(t, 1) + n ^ m) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed; x is also used alone, so argument order matters.
     */
    public int mixLast(int x, int y) {
        int[] steps = new int[2];
        int m = y ^ x ^ seed;
        Integer.reverse(m);
        int s = 657787770 - (657787770 + m);
        int r = (m | seed) ^ m & 0x3dc;
        int v = m + m * s;
        int k = r >>> (seed & 0x1f) ^ s << (s & 0x1f) ^ r;

        int sh = k & 0x1f;
        steps[0] = Integer.rotateRight(s, sh);
        steps[1] = (k + s) * 767;
        for (int i = 0; i < 2; i++) {
            s = steps[i] + v + (k << sh);
        }

        // Parsed as (x | v) ^ (v & 0x11b) ^ (v * x) ^ (rotateLeft(s, 19) + k).
        return (x | v) ^ v & 0x11b ^ v * x ^ Integer.rotateLeft(s, 19) + k;
    }
}
