/*
 * Deterministic integer, string, array and map mixing functions, each independent of the others.
 * Every method starts its locals (usually s, m and x) from the public field state, sometimes
 * combined with a seed, salt or argument, and a method-specific constant. It then walks its input,
 * updating those locals, and derives the output from them. Arrays are capped at 32 elements,
 * strings at 64 characters and matrices at 16 by 16, and null inputs behave as empty. No method
 * writes state or seed, so calls can come in any order, and equal inputs give equal outputs while
 * state is unchanged.
 */
package app.hash23;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash74.HashMixer;

/** Deterministic mixing routines driven by a fixed internal state. */
public final class HashMixer7 {
    /**
     * Set once by the constructor; methods that take a seed parameter use that parameter, which
     * shadows this field inside them.
     */
    public final long seed;

    /**
     * Public and mutable; each method reads it on entry and many read it again inside their loops,
     * so assigning a new value between calls changes every result.
     */
    public int state = 321542;

    /**
     * Fixes seed; state keeps its field initializer, so two new instances produce identical
     * outputs.
     */
    public HashMixer7() {
        this.seed = 24624575L;
    }

    /**
     * Emits one int per input element, carrying s, m and x from element to element, so out[i]
     * depends on values[0..i] and not on later elements.
     */
    public int[] mixInts(int[] values) {
        int s = state; int bits = Integer.bitCount(s); int m = 24625306; int x = bits ^ 0x177C09A;
        // A null array yields an empty result, and only the first 32 elements are read; a
        // 50-element array gives a 32-element result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = s - (m + x - (s + x) * 875);
            int t2 = x ^ m * m - ((t1 | v) ^ t1 & 0x334);
            Integer.bitCount(t2);
            int t3 = t2 | v;
            Integer.highestOneBit(t1);
            // Four repetitions subtract (t2 - t1) four times with wrapping int arithmetic, the
            // same as m - 4 * (t2 - t1) modulo 2^32.
            for (int k = 0; k < 4; k++) {
                m = m - (t2 - t1);
            }
            int threshold = t1 + (m * t1 - (t3 ^ t2 & 0x7B));
            // Both sides can wrap around, so the branch taken depends on overflow and not only on
            // the mathematical sizes of m, state and threshold.
            if (m + state > threshold) {
                // Java masks shift counts to 0..31 anyway; v & 31 makes the shift range explicit
                // even for negative v.
                s = (m ^ v) - (m >> (v & 31));
                m = m + (Integer.rotateLeft(m, m & 31) - (t2 + m));
            } else {
                s = threshold ^ ((m | m) ^ m & 0xC8) + state * m;
            }
            // Because t2 ^ t2 is zero, x ends up equal to t2 for the next element.
            x = t2 - (t2 ^ t2);
            m = m - Integer.rotateRight(x, m & 31);
            // Rotating m by 16 swaps its halves before it is combined with s and x, so both halves
            // of m reach the low bits of the output.
            out[i] = Integer.rotateLeft(m, 16) ^ s ^ x;
        }
        return out;
    }

    /**
     * Mixes each element as in the other array mixers, then sorts the results. The returned order
     * therefore reflects the mixed values, not the input positions.
     */
    public int[] mixIntsSorted(int[] values, boolean desc) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24625159; int x = bits ^ 0x177C007;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // x - s may wrap, so this comparison is not equivalent to x >= s + v for large
            // operands.
            if (x - s >= v) {
                t = x * s - (m + x) * 383;
                s = s ^ (s << (t & 31)) + (x + t) * 225;
            } else {
                t = m - ((state ^ x) - (x + s));
            }
            x = x + (x >>> (v & 31));
            // Shift binds tighter than XOR and subtraction tighter than shift, so this reads (s -
            // s * x) ^ (t << (state & 31)).
            int u = s - s * x ^ t << (state & 31);
            Integer.reverseBytes(t);
            s = u ^ x - u;
            // AND binds before XOR, so this is x ^ (x & 0x74), which is x with the bits of that
            // mask cleared.
            int w = (x | x) ^ x & 0x74;
            m = w ^ (Integer.bitCount(w) ^ s ^ s >> (w & 31));
            int top = Integer.rotateLeft(m, 24);
            // The output uses the top-rotated m minus the new x, XORed with s; the sort below
            // reorders these values afterwards.
            out[i] = (top - x) ^ s;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the smallest (or largest, when desc) value in out[i..n-1] and
            // swaps it into i; with n at most 32 the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so on ties the earliest index stays best; for desc
                // with {3, 7, 5} pass 0 picks 7 giving {7, 3, 5}, then pass 1 picks 5 giving {7,
                // 5, 3}.
                boolean cmp = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cmp) best = j;
            }
            // When best equals i the swap writes the same value back, so no separate check is
            // needed.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, folding each into s, m and x; an empty or null array
     * returns a value computed from the initial locals alone.
     */
    public long hashLongs(long[] longs) {
        int s = state; int bits = Integer.reverse(s); int m = 24625024; int x = bits ^ 0x177BF80;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = longs[i];
            // XORs the high and low halves into one int; for 0x0000000100000002 the fold gives 2 ^
            // 1 = 3.
            int lo = (int) ((val ^ (val >>> 32)));
            x = x - (x >>> (state & 31));
            // Masking with 3 keeps the selector in 0..3 even when s - x is negative, so exactly
            // one of the four cases runs.
            int branch = (s - x) & 3;
            switch (branch) {
                case 0:
                    x = x ^ Integer.rotateRight(m, x & 31);
                    break;
                case 1:
                    s = s - (m + x ^ (s | lo) ^ (s & 0x352));
                    break;
                case 2:
                    s = s ^ (((m | x) ^ (m & 0x255)) + x * lo);
                    break;
                default:
                    // Reached only for selector 3.
                    x = x * x;
                    break;
            }
            s = s + (lo * x ^ (x ^ s));
            m = m + (x - state);
        }
        // Combines all three locals so the final s, m and x each affect the high word.
        int mix = s ^ (Integer.rotateLeft(m, 19) + x);
        // The high word holds mix; m is masked to an unsigned 32-bit value first, because a plain
        // widening of a negative m would sign-extend and overwrite the high word with ones.
        return (((long) mix) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 bytes to one output byte; the seed argument is XORed into state,
     * so the same bytes give different output for different seeds.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int s = seed ^ state; int bits = Integer.bitCount(s); int m = 24625294; int x = bits ^ 0x177C08E;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Three rounds of x and m updates run before the current byte is used, and they do not
            // depend on b.
            for (int j = 0; j < 3; j++) {
                x = x ^ (s + state);
                m = m ^ ((state | x) ^ x & 0x2CC) + m * m;
            }
            // b is signed, but b & 31 is always in 0..31, so a byte such as -1 gives shift 31.
            int shift = b & 31;
            // AND binds before XOR, so y is x with the bits of 0x272 cleared.
            int y = x & 0x272 ^ (x | x);
            // The subtraction completes before the XOR, so this is (m - (...)) ^ (y ^ s).
            m = m - ((m << (x & 31)) - (s >>> shift)) ^ (y ^ s);
            int reps = 2;
            // Post-decrement runs the body twice, with reps at 1 and then 0 inside it.
            while (reps-- > 0) {
                if ((m ^ y) <= y) m = Integer.rotateLeft(m, shift) + (s >>> (s & 31));
                else y = y + ((y | s) ^ y & 0x110);
            }
            x = (y ^ ((s | state) ^ s & 0x2A0) + (y - state)) + state;
            int t = Integer.rotateLeft(m, 26);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (t - x ^ s);
        }
        return out;
    }

    /**
     * Generates a list whose length is seed clamped to 0..64; a negative seed gives an empty list
     * and 100 gives 64 values. The seed also enters s, so it changes the values as well as the
     * count.
     */
    public java.util.List<Long> expandToLongs(int seed) {
        int s = state ^ seed; int bits = Integer.reverseBytes(s); int m = 24625235; int x = bits ^ 0x177C053;
        java.util.ArrayList<Long> result = new java.util.ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int u = m - (m + m ^ s - state);
            m = (x ^ state) + s * u ^ u;
            x = s + s + s * s;
            int mix = x + m;
            // The equality branch resets m from s and the loop index; otherwise only s is folded.
            if (mix * 867 == m) { m = s - i; x = x - (s ^ m); }
            else { s = s - m ^ mix; }
            // The mixed int becomes the high word, and the XOR with unsigned m on the next line
            // fills the low word without sign extension.
            long value = ((long) (Integer.rotateLeft(m, 2) - x ^ s)) << 32;
            result.add(value ^ (m & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Counts strings under derived keys: each key is the trimmed entry followed by a hex tag from
     * 0 to 1f. The tag depends on the running mix, so the same string at two positions can land
     * under different keys. The LinkedHashMap keeps first-insertion order.
     */
    public java.util.Map<String, Integer> countStrings(String[] strings) {
        int s = state; int bits = Integer.reverse(s); int m = 24625497; int x = bits ^ 0x177C159;
        // A null array gives an empty map, and only the first 32 entries are counted.
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String entry = strings[i];
            // A null entry contributes hash 0 and, below, an empty text part, so its key is the
            // tag alone.
            int hash = entry == null ? 0 : entry.hashCode();
            int y = x ^ (s ^ x);
            s = s ^ (hash * m ^ state + y);
            int k = 2;
            // Runs twice, each pass folding m * m into s and feeding the result into y.
            while (k-- > 0) {
                s = s ^ (m * m);
                y = y ^ (Integer.reverse(m) ^ s);
            }
            int hold = y - ((state + s) * 549 - (m - s));
            // The three terms are folded into s in order, so swapping them would change every
            // later key.
            int[] terms = new int[] { (hold + hold) * 461, hold >>> (m & 31), (s + hold) * 53 };
            for (int t : terms) { s = s + (m - s - ((t | hold) ^ hold & 0x3C6)); }
            x = hold ^ (Integer.reverse(s) ^ hold) + ((m | m) ^ m & 0x42);
            m = m + (Integer.highestOneBit(state) ^ m ^ (x + state) * 17);
            // The tag is masked to 0..31, so toHexString gives one or two hex digits; entry " a "
            // with tag 26 yields key "a1a".
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(m, 7) - x ^ s) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and repeats
            // increment it.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over 8 counters. Each character adds 1 to 4 to one counter,
     * so the counters sum to between len and 4 * len.
     */
    public int[] hashToBuckets(String s) {
        int ss = state; int bits = Integer.reverse(ss); int m = 24625396; int x = bits ^ 0x177C0F4;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int buckets = 8;
        int[] counts = new int[buckets];
        int idx = 0;
        while (idx < len) {
            char c = str.charAt(idx);
            m = m ^ (((ss | x) ^ (ss & 0x189)) + (x << (x & 31)));
            m = m + (m + m);
            ss = ss ^ (Integer.lowestOneBit(c) ^ ss ^ (x ^ x));
            ss = ss ^ (ss * ss ^ (m * x));
            // x * x & 3 evaluates as (x * x) & 3, giving 0..3; selectors 2 and 3 both fall to the
            // default case.
            switch (x * x & 3) {
                case 0: m = m - (ss >> (state & 31)); break;
                case 1: ss = x + c; break;
                default: m = m - (((ss + c) * 543) - (state ^ x)); break;
            }
            int reps = 3;
            // The body runs three times, with reps at 2, 1 and 0.
            while (reps-- > 0) {
                if ((ss ^ Integer.reverseBytes(m)) <= x) m = m + (x + c);
                else ss = ss + (Integer.lowestOneBit(x) ^ ss);
            }
            int bucket = (Integer.rotateLeft(m, 1) - x) ^ ss;
            // Clearing the sign bit keeps bucket non-negative; without it the remainder could be
            // negative and indexing counts would throw.
            bucket = bucket & Integer.MAX_VALUE;
            // (x & 3) + 1 is the weight added, always 1 to 4.
            counts[bucket % buckets] = counts[bucket % buckets] + (x & 3) + 1;
            idx++;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters with a salt; a null string hashes like "", so its result
     * depends only on salt and state.
     */
    public int hashString(String s, int salt) {
        int ss = salt ^ state; int bits = Integer.reverse(ss); int m = 24624967; int x = bits ^ 0x177BF47;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            ss = ss - (m + c);
            // Multiplication binds first, so this reads m ^ ((m + m) * 303 - (m - x)) ^ (x ^ x).
            int y = m ^ (m + m) * 303 - (m - x) ^ (x ^ x);
            int t = y ^ ((c + y) * 287 ^ x >>> (y & 31));
            m = t ^ ss << (t & 31);
            int reps = 3;
            // With post-decrement the body sees reps as 2, 1 and 0, so the rotation amounts used
            // are 2, 1 and 0.
            while (reps-- > 0) {
                if (Integer.rotateLeft(ss, reps & 31) <= 20) x = x + (((m | m) ^ m & 0x2A7) + (ss - x));
                else m = m ^ (((x | m) ^ x & 0xEB) - (state + x) * 633);
            }
        }
        // Addition binds before XOR, so the result is (rotateLeft(m, 15) + x) ^ ss.
        return Integer.rotateLeft(m, 15) + x ^ ss;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns into one long, skipping null rows; each row
     * is read from its last counted column back to its first.
     */
    public long hashMatrix(int[][] matrix) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24625514; int x = bits ^ 0x177C16A;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is the capped width, so a 20-wide row is read at indices 15 down to 0, and
                // indices 16 to 19 never contribute.
                int v = matrix[r][cols - 1 - c];
                int t1 = s - (Integer.rotateRight(s, m & 31) + s * s);
                int shift = x & 31;
                s = t1 - ((t1 | m) ^ t1 & 0x1FF) + ((state ^ m) - Integer.rotateLeft(m, shift));
                m = m + (Integer.rotateLeft(m, v & 31) + (m + v));
                int check = Integer.rotateLeft(s, s & 31);
                // When the rotation of s happens to equal m, only x changes; otherwise s and m are
                // both refolded with v.
                if (check != m) { s = s - (m - v + (m - x)); m = m ^ s; }
                else x = x - (m >>> shift);
            }
        }
        int t = (Integer.rotateLeft(m, 30) + x) ^ s;
        // Packs t into the high word and the unsigned m into the low word.
        return (((long) t) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with state and fixed constants only, so the same v and state always give the
     * same result.
     */
    public int mixInt(int v) {
        int s = state ^ v;
        Integer.reverse(s);
        int x = Integer.lowestOneBit(v) ^ s;
        int i = 3;
        // The do-while runs three times, with i at 3, 2 and 1; the left side is a fixed product of
        // state, so every pass takes the same branch.
        do {
            if ((24624832 + state) * 447 <= i) s = s ^ (((x | 0x177BEC0) ^ x & 0x3F) + (state + x));
            else x = x + (state + x);
        } while (--i > 0);
        // Multiplication, then subtraction, then shift, then XOR: this is (s * 24624832) ^ (x -
        // ((s << (v & 31)) ^ (Integer.bitCount(x) ^ x))).
        int r = s * 24624832 ^ x - (s << (v & 31) ^ (Integer.bitCount(x) ^ x));
        int sum = 24624832 + s * s;
        return r ^ (s ^ Integer.rotateLeft(sum - (state + sum) * 743, 15));
    }

    /**
     * Like hashToBuckets, but with 12 counters and a different update; each of the first 64
     * characters adds 1 to 4 to one counter.
     */
    public int[] bucketCounts(String s) {
        int ss = state; int bits = Integer.reverse(ss); int m = 24624944; int x = bits ^ 0x177BF30;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int buckets = 12; int[] counts = new int[buckets];
        int idx = 0;
        while (idx < len) {
            char c = str.charAt(idx);
            int t = (m - (ss - state)) * x + (x >> (state & 31));
            x = x + ((ss | ss) ^ ss & 0x3BC);
            int sum = ss + c;
            // The product can wrap, so the branch depends on overflow as well as on the sizes of
            // sum and x.
            if (sum * 303 > x) t = sum;
            else ss = ss + Integer.rotateLeft(t, c & 31);
            ss = ss ^ (x + state);
            m = t ^ (x ^ ss) - (state + ss) * 491;
            // Clearing the sign bit makes the later remainder 0..11, a valid index into counts.
            int bucket = ((Integer.rotateLeft(m, 1) - x) ^ ss) & Integer.MAX_VALUE;
            counts[bucket % buckets] = counts[bucket % buckets] + (x & 3) + 1;
            idx++;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters from last to first; "abc" is processed as c, b, a. For longer
     * strings it starts at index 63, not at the string's end.
     */
    public int hashStringReversed(String s, int salt) {
        int ss = salt ^ state; int bits = Integer.reverseBytes(ss); int m = 24625411; int x = bits ^ 0x177C103;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            ss = ss ^ (x - ss);
            // m is reset from the current character and x, so earlier characters reach the result
            // only through x and ss.
            Integer.lowestOneBit(m); m = c + x;
            x = x ^ (ss * x);
            int reps = 4;
            // Four passes add x + ss to m each time, equal to m + 4 * (x + ss) with wrapping.
            while (reps-- > 0) {
                m = m + x + ss;
            }
        }
        return ss ^ x ^ Integer.rotateLeft(m, 10);
    }

    /**
     * Mixes one int through three conditional rounds and one final two-way branch, all driven by v
     * and state.
     */
    public int scrambleInt(int v) {
        int s = state ^ v;
        int bits = Integer.reverse(s);
        int m = 24624597;
        int x = bits ^ 0x177BDD5;
        for (int i = 0; i < 3; i++) {
            // x + m may wrap, so this comparison with the small loop index depends on overflow.
            if (x + m > i) m = m - ((s >>> (v & 31)) + s * x);
            else m = m ^ Integer.rotateLeft(s, x & 31) - m * s;
        }
        // Picks how to refold s and x; the else side changes only m.
        if (s + m <= x) {
            int d = x - state;
            x = Integer.rotateLeft(x, m & 31) ^ d;
            s = Integer.rotateLeft(s, s & 31) ^ m - v;
        } else {
            // Shifting by (s & 31) then doubling pushes low bits of s upward before they are XORed
            // into m.
            int shifted = s << (s & 31);
            m = m ^ (shifted + shifted);
        }
        m = Integer.rotateLeft(m - m * m - ((state | s) ^ s & 0x76) - (x << (x & 31)), 28);
        // Subtraction binds before XOR, so the result is (m - x) ^ s.
        return m - x ^ s;
    }

    /**
     * Combines two ints symmetrically at the start, since a ^ b ^ state does not depend on
     * argument order.
     */
    public int combineInts(int a, int b) {
        int s = a ^ b ^ state; int bits = Integer.bitCount(s); int m = 24625366; int x = bits ^ 0x177C0D6;
        int y = x - ((Integer.lowestOneBit(state) ^ s) - Integer.rotateLeft(s, x & 31));
        x = y ^ (0x177C0D6 ^ y ^ Integer.rotateRight(24625366, s & 31));
        int i = 4;
        // In wrapping arithmetic m - (m - x) equals x, so each pass sets m to x + (x ^ s) and four
        // passes leave that same value.
        while (i-- > 0) {
            m = m - (m - x) + (x ^ s);
        }
        return Integer.rotateLeft(m, 17) + x ^ s;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length equals
     * min(length, 64).
     */
    public String mixString(String s) {
        int ss = state; int bits = Integer.reverse(ss); int m = 24624828; int x = bits ^ 0x177BEBC;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = str.charAt(i);
            x = x - (state * ss ^ ss * c);
            int carry;
            // AND binds before XOR inside each side; the usual path updates ss and derives carry
            // from m and c, while exact equality with m takes the other path.
            if (((x | ss) ^ (x & 0x2FA)) != m) {
                ss = ss - ((x | m) ^ (x & 0x8E));
                carry = m ^ (Integer.lowestOneBit(c) ^ ss);
            } else {
                carry = Integer.lowestOneBit(ss) ^ ss;
            }
            int nsum = Integer.rotateRight(ss, x & 31) - (carry >>> (state & 31));
            m = Integer.rotateLeft(nsum, carry & 31);
            ss = (nsum ^ x) + (m >>> (c & 31));
            x = x ^ ((x | m) ^ (x & 0x16D));
            // Masking with 63 gives 0..63, and adding ' ' (32) yields characters 32 to 95, from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(m, 10) - x ^ ss) & 63) + ' '));
            i++;
        }
        return sb.toString();
    }

    /**
     * Mixes a pair of ints; s is symmetric in a and b, but later steps use a alone, so swapping
     * the arguments changes the result.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ state; int bits = Integer.reverseBytes(s); int x = 0x177C064 ^ bits;
        int y = x - state + bits;
        int z = s + ((s | state) ^ s & 0x3B8);
        int w = x + (z + z + ((y | state) ^ y & 0x1D7));
        int mix = z + (z >>> (state & 31));
        int q = w * a ^ w;
        Integer.rotateRight(q, a & 31);
        for (int i = 0; i < 2; i++) {
            int t = y * q;
            y = y - (t - t);
        }
        // Unless the product equals 22 exactly, y is replaced using a * q; the other branch folds
        // y and q into mix instead.
        if ((y * q) != 22) y = y ^ (y ^ y) + a * q;
        else mix = mix + ((mix + y) * 251 + (Integer.reverse(q) ^ y));
        // Rotating y by 1 before XOR keeps its top bit from lining up with mix and q unchanged.
        return Integer.rotateLeft(y, 1) ^ mix ^ q;
    }

    /**
     * Runs v through mixSingle on a new HashMixer, then mixes that result with state; the two
     * stages run in that fixed order.
     */
    public int mixWithScrambler(int v) {
        int s = new HashMixer().mixSingle(v);
        int x = state ^ s;
        int bits = Integer.bitCount(x);
        int m = 24625200;
        int y = bits ^ 0x177C030;
        int acc = y - (24625200 - y);
        // Two passes; highestOneBit(i) is 0 on the first and 1 on the second, so the passes differ
        // slightly.
        for (int i = 0; i < 2; i++) {
            int t = m - (acc >>> (state & 31));
            m = t - ((Integer.highestOneBit(i) ^ t) + (t ^ x));
        }
        // Subtraction binds before XOR, so the terms reduce to rotateLeft(...) ^ (x - (acc + acc +
        // (s + x))) ^ acc.
        return Integer.rotateLeft(m - (x ^ s ^ (state ^ x)), 16) ^ x - (acc + acc + (s + x)) ^ acc;
    }

    /**
     * Hashes at most a 16 by 16 block, skipping null rows and reading each row from its last
     * counted column backwards.
     */
    public long hashMatrixRows(int[][] matrix) {
        int s = state; int bits = Integer.reverse(s); int m = 24625570; int x = bits ^ 0x177C1A2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                // s is recomputed from x at every cell, so s carries nothing from the previous
                // cell except through x.
                s = Integer.rotateLeft(x, x & 31);
                // Four passes compare a wrapped product with the loop index to choose between
                // adjusting s and resetting m.
                for (int i = 0; i < 4; i++) {
                    if ((m + x) * 53 < i) s = s - Integer.rotateLeft(x, s & 31);
                    else m = (x + x) * 481;
                }
                int t = (m + s) * 93;
                m = m ^ ((s | s) ^ (s & 0x26D));
                // The element v enters the state only here, through x, which is used at the next
                // cell and in the final combine.
                x = t ^ ((v | t) ^ (t & 0x37B));
            }
        }
        int t = (Integer.rotateLeft(m, 4) ^ s) ^ x;
        return (((long) t) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map whose keys are prefix, original key and a hex tag, and whose values are the
     * original values as strings. The tag depends on the running s, so it reflects earlier keys in
     * the source map's iteration order. Output keeps that order.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> map, String prefix) {
        int s = state; int x = 0x177C13A ^ Integer.reverse(s);
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map gives an empty map; a null prefix acts as "".
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is tagged like the
            // literal text "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // s carries over between entries, which makes each tag depend on every earlier key.
            s = s ^ (s * h + Integer.rotateRight(x, s & 31));
            int o = s | x;
            int t = ((x | x) ^ x & 0x287) - (s & 0x5D ^ o) - (o ^ s & 0x1D4);
            int i = 4;
            while (i-- > 0) {
                if (t - t != 12) t = (t + t) * 455 - (x ^ h);
                else t = t + (t >> (i & 31) ^ s >> (t & 31));
            }
            String k2 = pre + key + Integer.toHexString(Integer.rotateLeft(t, 8) + x ^ s);
            // If two entries produce the same combined key, the later put replaces the earlier
            // value.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with a salt; m is rebuilt from each
     * character, so earlier characters carry forward through ss and x.
     */
    public int hashStringRotated(String s, int salt) {
        int ss = salt ^ state; int bits = Integer.bitCount(ss); int m = 24625344; int x = bits ^ 0x177C0C0;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // reverseBytes moves the character's low byte to the top byte; 'A' (0x41) becomes
            // 0x41000000.
            m = Integer.reverseBytes(c) ^ ss;
            int t = (Integer.highestOneBit(m) ^ m) - (Integer.highestOneBit(state) ^ ss);
            ss = ss - (ss * ss ^ t * c);
            int reps = 4;
            // The do-while runs with reps at 4, 3, 2 and 1, so the multiply branch scales m by
            // those values in turn.
            do {
                if (t << (m & 31) <= reps) m = m - ((ss | c) ^ ss & 0x336);
                else m = m * reps;
            } while (--reps > 0);
            // Addition binds before XOR, so x becomes (state + t) ^ t.
            x = state + t ^ t;
        }
        return Integer.rotateLeft(m, 5) - x ^ ss;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor. Each output is input * (1 + frac) /
     * (1 + |x|), with frac in 0..127.
     */
    public double[] mixDoubles(double[] input) {
        int s = state; int bits = Integer.bitCount(s); int m = 24624628; int x = bits ^ 0x177BDF4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern are used; 1.0 has bits
            // 0x3FF0000000000000, so v is 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 3; j++) {
                m = (x + s) * 499 - (s ^ x);
            }
            int reps = 1;
            while (reps-- > 0) {
                // The loop body runs once; s + x can wrap, so the branch follows overflow as well
                // as magnitude.
                if (s + x > 16) {
                    m = m - (((x | x) ^ x & 0x2CC) - (x + v));
                } else {
                    m = m + ((Integer.highestOneBit(s) ^ m) - Integer.rotateRight(m, x & 31));
                }
            }
            x = x - ((s | m) ^ s & 0x1A4);
            s = s - (m - v + (x ^ v));
            int mix = Integer.rotateLeft(m, x & 31) + (m ^ state);
            int y = Integer.rotateRight(s, v & 31) ^ ((s | x) ^ s & 0x389) ^ mix;
            m = y + ((state + s) * 741 - v * y);
            // denom is at least 1, so the division never divides by zero.
            double denom = 1.0 + Math.abs((double) x);
            int frac = ((Integer.rotateLeft(m, 24) - x) ^ s) & 127;
            // The multiplier ranges from 1 to 128 over denom. A zero input stays zero, NaN stays
            // NaN, and infinity keeps its sign.
            out[i] = input[i] * (1.0 + frac) / denom;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into chunks. A chunk ends wherever
     * bits 1 and 2 of a mixed value are both zero. Joining the chunks gives the reversed prefix;
     * "abc" might give ["cb", "a"].
     */
    public java.util.List<String> splitChunks(String input) {
        int s = state; int bits = Integer.reverse(s); int m = 24625020; int x = bits ^ 0x177BF7C;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int reps = 4;
            while (reps-- > 0) {
                // The three-way update chooses between squaring x into itself and refolding m,
                // depending on a shifted s.
                if ((s << (reps & 31)) > x) x = x ^ (x * x);
                else m = m + ((m + s) ^ state * m);
            }
            int t = (m | state) ^ (m & 0x3A2);
            // Only selectors 1 to 3 have cases; selector 0 leaves x unchanged.
            switch (t & 3) {
                case 1: x = Integer.rotateLeft(x, s & 31) ^ x; break;
                case 2: x = x + (state * m + (s ^ m)); break;
                case 3: Integer.rotateLeft(x, state & 31); break;
            }
            s = Integer.bitCount(m) ^ x;
            int b = Integer.rotateRight(x, s & 31);
            m = b - (x + state) * 441 ^ (((state | x) ^ (x & 0xFE)) ^ ((s | state) ^ (s & 0x12C)));
            buf.append(c);
            // Testing & 6 looks at two bits, so on average about one character in four ends a
            // chunk.
            if (((Integer.rotateLeft(m, 27) + x ^ s) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A tail shorter than a full chunk is still emitted; an empty or null input gives an empty
        // list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Combines two ints through a four-entry array of derived words and a four-way switch chosen
     * by a and w.
     */
    public int combineHash(int a, int b) {
        int[] v = new int[4];
        int s = b ^ a ^ state; int x = 0x177BF50 ^ Integer.bitCount(s);
        int r1 = x & 31;
        int m1 = Integer.rotateRight(x, r1) ^ (x ^ x);
        int x1 = s + (Integer.rotateLeft(s, m1 & 31) ^ (m1 ^ x));
        // AND binds before XOR, so w = (x1 & 638) ^ (x1 | a).
        int w = x1 & 638 ^ (x1 | a);
        int m = m1 - (Integer.rotateLeft(x, r1) ^ (state + x) * 561);
        int msh = a & 31;
        // v is filled from the current x before the loop below changes x, so all four entries come
        // from the same x.
        v[0] = x >>> msh;
        v[1] = Integer.reverseBytes(x) ^ w;
        v[2] = (x | a) ^ (x & 0x2B9);
        int rr = v[3] = w + w;
        // Each entry is multiplied by w and added, so x = x + w * (v[0] + v[1] + v[2] + v[3]) with
        // wrapping.
        for (int k = 0; k < 4; k++) x = x + v[k] * w;
        int cond = (a + w) & 3;
        switch (cond) {
            case 0:
                w = (x + x) * 267 ^ (x ^ x);
                break;
            case 1:
                x = (x - state) ^ (m >>> msh);
                break;
            case 2:
                x = x - (state * w ^ w << (x & 31));
                break;
            case 3:
                x = x + (x << (w & 31) ^ (rr * 907));
                break;
            default:
                x = x - (m - w + Integer.rotateRight(m, w & 31));
        }
        // Addition binds before XOR: (rotateLeft(m, 24) + x) ^ w.
        return Integer.rotateLeft(m, 24) + x ^ w;
    }

    /**
     * Scales each of the first 32 doubles like mixDoubles, with a different update of s, m and x
     * and a rotation of 18 before taking frac.
     */
    public double[] mixDoublesAlt(double[] input) {
        int s = state; int bits = Integer.reverse(s); int m = 24625332; int x = bits ^ 0x177C0B4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            x = x ^ Integer.rotateLeft(x, x & 31);
            int r = v & 31;
            m = m - (s - m ^ Integer.rotateLeft(s, r)) - (Integer.rotateRight(x, r) - (Integer.reverseBytes(s) ^ s));
            int j = 1;
            // The body runs once with j at 0, so m * j is 0 and the test reduces to whether m is
            // positive.
            while (j-- > 0) {
                if (m * j < m) m = m + (x ^ v ^ (m + x) * 787);
                else s = (state ^ m) - (m - j);
            }
            // The factor ((...) & 127) + 1 is 1 to 128 and the divisor is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(m, 18) - x ^ s) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints, then computes the greatest common divisor of two positive longs derived from
     * p, q, t1 and m, and XORs it with a mixed value.
     */
    public long pairHash(int p, int q) {
        int s = p ^ q ^ state; int bits = Integer.reverse(s); int m = 24625529; int x = bits ^ 0x177C179;
        for (int i = 0; i < 2; i++) {
            // With wrapping, m - state > m depends on both the sign of state and overflow, and
            // both passes test the same m and state.
            if (m - state > m) x = x + (x + x - ((x | s) ^ (x & 143)));
            else m = m ^ (s << (m & 31));
        }
        int[] vals = new int[] { (m + p) * 657, Integer.rotateRight(m, s & 31) };
        for (int val : vals) s = x - val - (s + m) * 101;
        int m2 = (x ^ state + m);
        // In wrapping arithmetic s - (s - p) equals p, so t1 holds p.
        int t1 = s - (s - p);
        int t2 = (m2 + m2) * 323;
        int z = t2 - ((t2 * 2 * 133) ^ (t2 + m) * 335);
        // Widening to long before Math.abs keeps p = Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 makes a and b at least 1.
        long a = Math.abs((long) p) + (t1 & 0xFF) + 1;
        long b = Math.abs((long) q) + (m & 0xFF) + 1;
        // Euclid's algorithm: a ends as the greatest common divisor
        while (b != 0) { long t = a % b; a = b; b = t; }
        // After the loop a holds the divisor; for a = 12 and b = 18 the steps are (18, 12), (12,
        // 6), (6, 0), leaving 6.
        long mixed = ((t1 ^ (Integer.rotateLeft(m, 10) + z)));
        // mixed comes from an int expression and sign-extends, so a negative value sets all 32
        // high bits of the result.
        return a ^ mixed;
    }

    /**
     * Mixes one int with state and fixed constants; d records s - state before s is refolded.
     */
    public int mixIntWithBase(int v) {
        int s = state ^ v;
        Integer.bitCount(s);
        int m = 24625242;
        Integer.rotateRight(m, state & 31);
        int d = s - state;
        int reps = 2;
        // Two passes each XOR state-derived bits into s and add a constant derived from m.
        while (reps-- > 0) {
            s = (s ^ ((state | s) ^ s & 5)) + (Integer.reverse(m) ^ 0x177C05A);
        }
        // Rotates m - (v * m - ...) by 20, then XORs in the refolded s and the saved d.
        return Integer.rotateLeft(m - (v * m - ((0x177C05A | s) ^ 0x12)), 20) ^ s ^ d;
    }

    /**
     * Mixes one int through a bit count, two rotation rounds and a final rotate-and-XOR
     * combination with state.
     */
    public int mixIntAlt(int v) {
        int s = v ^ state;
        int bits = Integer.bitCount(s) ^ 0x177BECA;
        int x = s ^ (24624842 * bits ^ bits >>> (s & 31));
        int part = x + (24624842 - x);
        int depth = 2;
        // The do-while runs twice, with depth at 2 and 1, recomputing bits from part each time.
        do {
            int left = Integer.rotateRight(part, 10); int right = Integer.rotateLeft(24624842, part & 31);
            int sum = bits + (left - right);
            bits = sum - (sum ^ sum);
        } while (--depth > 0);
        int last = 24624842 + (part + state);
        // Addition binds before XOR, so the first term is part + (rotateLeft(last, ...) ^
        // (reverse(last) ^ part)); the XORs then apply left to right.
        return part + (Integer.rotateLeft(last, state & 31) ^ (Integer.reverse(last) ^ part)) ^ Integer.rotateLeft(last, 20) ^ bits;
    }

    /**
     * Combines two ints; the switch selector mixes in a, so swapping the arguments can change the
     * result.
     */
    public int combineIntPair(int a, int b) {
        int s = b ^ a ^ state;
        int bits = Integer.reverse(s) ^ 0x177C14A ^ (Integer.reverseBytes(state) ^ s) + s * a;
        int rot = s & 31;
        bits = bits - Integer.rotateLeft(s, rot);
        // Multiplication, then AND: ((bits + a) * 727) & 3, giving 0..3, with 3 handled by
        // default.
        switch ((bits + a) * 727 & 3) {
            case 0: bits = bits - (24625482 - state); break;
            case 1: s = s ^ ((bits ^ bits) ^ (s + bits)); break;
            case 2: bits = Integer.rotateLeft(bits, rot) ^ (s ^ s); break;
            default: s = s ^ ((24625482 - a) ^ (24625482 + bits) * 963); break;
        }
        // The rotated literal is the same on every call, so the result varies only through s and
        // bits.
        return Integer.rotateLeft(-562894518, 25) ^ s ^ bits;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; seed is XORed into state at the start
     * and the state carries across bytes.
     */
    public byte[] mixBytesWithSeed(byte[] in, int seed) {
        int s = seed ^ state; int bits = Integer.reverse(s); int m = 24624579; int x = bits ^ 0x177BDC3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The three derived words are added into x in order, each together with m.
            int[] v = new int[] { Integer.rotateRight(s, state & 31), (s + m) * 63, (s | s) ^ (s & 0xC0) };
            for (int val : v) x = x + val + m;
            m = (x << (m & 31)) - (x + b);
            s = (Integer.reverse(state) ^ m) + (s - (x ^ s) + x) * 715;
            // Addition binds before AND, so the selector is (m + x) & 3; selectors 2 and 3 share
            // the default.
            switch (m + x & 3) {
                case 0: s = s - (b + m); break;
                case 1: m = m - (s * x - x * x); break;
                default: m = m - ((s | x) ^ (s & 0x18)); break;
            }
            x = (m | s) ^ (m & 0x32B);
            int rot = Integer.rotateLeft(m, 4);
            // The cast keeps the low 8 bits of (rot - x) ^ s.
            out[i] = (byte) (rot - x ^ s);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, folding each long's two halves into lo before mixing.
     */
    public long hashLongArray(long[] input) {
        int s = state; int bits = Integer.bitCount(s); int m = 24624781; int x = bits ^ 0x177BE8D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int lo = (int) (v ^ (v >>> 32));
            int h = s ^ ((s | x) ^ (s & 0x10D));
            // Precedence makes this ((h ^ (x * state - ...)) - rotateRight(x, ...)) ^ lo, so lo
            // enters last.
            s = (h ^ x * state - (Integer.highestOneBit(m) ^ h)) - Integer.rotateRight(x, state & 31) ^ lo;
            m = m ^ (s + x) * 391;
            // x - x is 0, so the first branch is chosen on each element.
            if (x - x <= 26) m = m + (m >>> (x & 31));
            else x = m ^ m;
        }
        int t = Integer.rotateLeft(m, 15) ^ s ^ x;
        // Packs t high and unsigned m low, as in the other long hashes.
        return (((long) t) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Emits one int per input element, with s, m and x carried across elements.
     */
    public int[] mixIntArray(int[] in) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24624857; int x = bits ^ 0x177BED9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // AND binds before XOR: (x | m) ^ (x & 0x17A) is compared with m to pick between
            // refolding s and the other branch.
            if (((x | m) ^ (x & 0x17A)) >= m) {
                int t = (s + x) * 275 - (s ^ state);
                s = (x + m) * 937 + (m ^ Integer.bitCount(t)) ^ t;
            } else {
                x = x + (m ^ m);
            }
            int mixing = (((s | s) ^ (s & 0x3E1)) - (Integer.bitCount(state) ^ s) - (x + v) + v) * 65;
            m = Integer.rotateLeft(s, state & 31) ^ mixing;
            int d = 3;
            // The body runs with d at 2, 1 and 0, and Integer.reverse(d) places those small values
            // in the top bits.
            while (d-- > 0) {
                m = m - ((x | v) ^ (x & 0x36E));
                s = (Integer.reverse(d) ^ m) + (x - d);
            }
            // Rotates m by 9 before XOR so its high and low bits mix with s and x.
            out[i] = Integer.rotateLeft(m, 9) ^ s ^ x;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long; each long enters only through the lowest set bit of its
     * folded halves.
     */
    public long hashLongsChained(long[] input) {
        int s = state; int bits = Integer.reverse(s); int m = 24624664; int x = bits ^ 0x177BE18;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            m = (m | x) ^ (x & 0xD0);
            // lowestOneBit keeps a single bit; a long of 12 folds to 12, which becomes 4.
            int h = (x ^ x >>> (s & 31)) - (Integer.lowestOneBit((int) (v ^ (v >>> 32))) ^ m);
            int j = 2;
            // Two passes, each choosing by the wrapped product m * state.
            while (j-- > 0) {
                if (m * state > 27) {
                    s = s + (state * h ^ ((h | m) ^ (h & 0xD1)));
                } else {
                    h = h + ((m | h) ^ (m & 0x299) ^ s >> (m & 31));
                }
            }
            x = h + (s - m - (s + m) * 915);
            s = s - (m * x ^ state + s);
        }
        int t = Integer.rotateLeft(m, 16) - x ^ s;
        // Packs t high and unsigned m low.
        return (((long) t) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Reduces up to 32 longs to one long, reading them from the last counted index back to index
     * 0; a 40-element array is read at indices 31 down to 0.
     */
    public long hashLongsFolded(long[] input) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24624961; int x = bits ^ 0x177BF41;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int j = 2;
            while (j-- > 0) {
                x = Integer.rotateRight(s, m & 31) + (s + s) * 791;
            }
            // The bit count of lo, not lo itself, is mixed into x here; lo itself enters m and s
            // below.
            x = x ^ ((Integer.bitCount(lo) ^ s) + ((state | s) ^ (s & 0x3C1)));
            m = m - ((Integer.reverseBytes(m) ^ x) - (m ^ x));
            s = s + (((m | lo) ^ (m & 0x72)) + Integer.rotateRight(x, state & 31));
            // The shift is done first and then the mask, giving 0..3; selector 3 is the default.
            int t = (s << (lo & 31)) & 3;
            switch (t) {
                case 0: m = (state + x) * 581 ^ s + x; break;
                case 1: m = m + m - (lo ^ s); break;
                case 2: m = m - (s + s + (lo ^ m)); break;
                default: s = x - lo;
            }
        }
        int combined = Integer.rotateLeft(m, 16) + x ^ s;
        return (((long) combined) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks ending where bits 1 and
     * 2 of a mixed value are zero. Joining the chunks gives the prefix back.
     */
    public java.util.List<String> splitChunksAlt(String input) {
        int s = state; int bits = Integer.reverse(s); int m = 24625283; int x = bits ^ 0x177C083;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = str.charAt(i);
            int t = m + ((m + x) * 595 ^ s - m);
            m = t + ((t << (s & 31)) + (x + t));
            // Each of the four passes sets m to s ^ x, so the value computed just above is
            // replaced before s is updated.
            for (int j = 0; j < 4; j++) {
                m = s ^ x;
            }
            s = (s ^ x) + (m * x ^ m - state);
            sb.append(c);
            if (((Integer.rotateLeft(m, 19) ^ s ^ x) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
            i++;
        }
        // Emits the last partial chunk; empty or null input yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters with a salt, folding each character in through
     * Integer.reverse, which moves its bits to the top of the int.
     */
    public int hashStringMixed(String s, int salt) {
        int ss = salt ^ state; int bits = Integer.reverseBytes(ss); int m = 24624910; int x = bits ^ 0x177BF0E;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            Integer.highestOneBit(state);
            Integer.rotateLeft(m, m & 31);
            int y = (Integer.reverse(c) ^ m) + (m ^ m);
            ss = ss - (((m | y) ^ (m & 7)) + (ss + ss) * 937);
            // m ^ (ss ^ m) equals ss, so m takes the value of ss here.
            m = m ^ (ss ^ m);
            int sum = ss + y;
            // Chooses between rotating ss into m and reducing ss; sum can wrap, so overflow
            // affects the choice.
            if (sum >= m) {
                m = m ^ Integer.rotateRight(ss, ss & 31);
                Integer.rotateLeft(m, y & 31);
            } else {
                ss = ss - (Integer.rotateRight(ss, m & 31) - sum);
            }
            x = Integer.rotateLeft(ss, state & 31);
            int j = 2;
            // Two passes; exact equality of the wrapped product with ss adjusts m, and otherwise x
            // is recomputed from x and m.
            while (j-- > 0) {
                if ((x + m) * 555 == ss) m = m + (x - state);
                else x = (x | m) ^ (m & 0x1E8);
            }
        }
        return (Integer.rotateLeft(m, 17) - x) ^ ss;
    }

    /**
     * Folds a pair of ints without loops, through a three-way switch chosen by the low bits of d.
     */
    public int foldPair(int a, int b) {
        int s = b ^ a ^ state; int bits = Integer.reverse(s); int m = 24625336; int x = bits ^ 0x177C0B8;
        int y = s ^ (Integer.reverse(a) ^ 0x177C0B8);
        int z = y + ((24625336 >> (y & 31)) + (x >> (a & 31)));
        int w = x + Integer.rotateLeft(x, z & 31);
        int d = z - 24625336;
        int low = Integer.lowestOneBit(w) ^ 0x177C0B8;
        int acc = w + state ^ low;
        // lowestOneBit(d) ^ d clears the lowest set bit of d, and & 3 then picks the case;
        // selectors 2 and 3 share the default.
        switch ((Integer.lowestOneBit(d) ^ d) & 3) {
            case 0: acc = acc + ((d | 0x177C0B8) ^ (d & 0x3A8)); break;
            case 1: m = 24625336 - (Integer.rotateLeft(acc, state & 31) - (d + d) * 617); break;
            default: acc = acc - ((d | acc) ^ (d & 0x2C3)); break;
        }
        // The expression groups as ((d + acc) ^ d) ^ (rotateLeft(...) + acc), since addition binds
        // before XOR.
        return d + acc ^ d ^ Integer.rotateLeft(m - (d - a + (Integer.lowestOneBit(d) ^ acc)), 23) + acc;
    }

    /**
     * Builds a new map keyed by prefix, original key and a hex tag, in source iteration order; the
     * running s, m and x make each tag depend on earlier keys.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> map, String prefix) {
        int s = state; int bits = Integer.reverse(s); int m = 24624578; int x = bits ^ 0x177BDC2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = m - Integer.rotateLeft(s, m & 31) - x;
            m = t - (Integer.rotateLeft(s, t & 31) - (x - x));
            s = (s << (x & 31)) - (m ^ state);
            // The branch compares wrapped s + m with the key's hashCode, so keys with different
            // hashes can take different paths.
            if (s + m < h) {
                x = x ^ (s ^ s ^ m - x);
                s = s + ((state + m) * 929 ^ Integer.rotateRight(s, x & 31));
            } else {
                x = x + (x + x + s * s);
            }
            int reps = 1;
            // The body runs once with reps at 0, so m * reps and reps are both 0, and the first
            // branch is taken.
            while (reps-- > 0) {
                if (m * reps != reps) x = x + (((s | h) ^ (s & 0x3D7)) + (s + s));
                else m = m + (s * m ^ x * s);
            }
            // A collision of combined keys keeps the later value, as in prefixMapKeys.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(m, 2) - x ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces seed clamped to 0..64 longs, like expandToLongs, but with a different update that
     * uses the loop index i in shifts.
     */
    public List<Long> expandToLongsAlt(int seed) {
        int s = state ^ seed; int bits = Integer.reverse(s); int m = 24625226; int x = bits ^ 0x177C04A;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int t = m - (s + m) * 225;
            // The shift array holds a state-dependent shift of x and x * i; both are folded into x
            // in order.
            int[] shifts = new int[] { x >> (state & 31), x * i };
            for (int shift : shifts) {
                x = x ^ (x >>> (shift & 31) ^ (x + s) * 847);
            }
            // An unsigned shift makes the left side non-negative, so the comparison with i never
            // involves negative values.
            if (x >>> (state & 31) >= i) {
                s = (t ^ state) - (t ^ x);
                x = x - ((x << (i & 31)) + (s + x));
            } else {
                t = x >> (i & 31) ^ (x ^ s);
            }
            int u = t ^ s - i - (s >>> (i & 31));
            s = s - (Integer.rotateLeft(s, u & 31) ^ s - x);
            m = u ^ x >> (state & 31);
            // The high word comes from the mixed int, and the XOR below adds unsigned m as the low
            // word.
            long value = ((long) (Integer.rotateLeft(m, 1) - x ^ s)) << 32;
            result.add(value ^ (m & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Returns running totals: out[i] is the sum of the per-element 64-bit values up to i, wrapping
     * on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24625062; int x = bits ^ 0x177BFA6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m - ((s | x) ^ (s & 0x1F2));
            x = x ^ ((x >>> (x & 31)) + (v + t));
            m = t ^ (x >> (s & 31)) + (state + s) * 577;
            int reps = 1;
            while (reps-- > 0) {
                // AND binds before comparison; the first branch multiplies m by state, and the
                // other reshapes x using the now-zero reps.
                if ((s ^ m) < x) m = m ^ state * m;
                else x = x ^ (x + reps) * 23;
            }
            // Each step adds a value with the mixed int high and unsigned m low, then the total is
            // stored, so out is non-decreasing only when no negative values or overflow occur.
            total += (((long) (Integer.rotateLeft(m, 4) ^ s ^ x)) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Another running-total variant with a different per-element mix; out[i] includes all elements
     * up to i.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int s = state; int bits = Integer.bitCount(s); int m = 24625264; int x = bits ^ 0x177C070;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s ^ x + m - (x + s);
            m = m + (state + x);
            // highestOneBit(x) ^ x clears the top set bit of x; small remainders take the branch
            // that makes x depend on v.
            if ((Integer.highestOneBit(x) ^ x) < 26) {
                s = t - (Integer.rotateLeft(x, state & 31) + (x & 0xAB ^ (state | x)));
                x = m * v;
            } else {
                s = t ^ (m ^ t);
            }
            x = x - ((m | s) ^ (m & 0x43));
            // The rotation of m by 24 goes to the high word and the unsigned m to the low word
            // before summing.
            total += (((long) (Integer.rotateLeft(m, 24) ^ s ^ x)) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long with a three-way switch per element.
     */
    public long hashLongsBranching(long[] input) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24625309; int x = bits ^ 0x177C09D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int lo = (int) (v ^ (v >>> 32));
            int sh = s & 31;
            // Multiplication first, then shift, then XOR: ((x + lo) * 405) ^ (s << sh).
            m = (x + lo) * 405 ^ s << sh;
            int t = m ^ m;
            switch (t >>> (lo & 31) & 3) {
                case 0: t = t ^ (s + t); break;
                case 1: m = m - (t + s - (m + m) * 723); break;
                default: s = s + Integer.rotateRight(t, sh); break;
            }
            int u = t - (t << (m & 31));
            x = u - u * s;
            // Multiplication binds before XOR, so s ^= (state + m) * 571.
            s = s ^ (state + m) * 571;
        }
        int t = Integer.rotateLeft(m, 17) + x ^ s;
        return (((long) t) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Mixes each element, then sorts the outputs with insertion sort, ascending or descending.
     */
    public int[] mixIntsInsertionSorted(int[] values, boolean desc) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24625298; int x = bits ^ 0x177C092;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s = s ^ (m + state ^ m + m);
            x = x ^ ((state + x) * 839 + (m >>> (x & 31)));
            // Wrapping makes this differ from x >= 0; with x = 1 and v = Integer.MAX_VALUE, x + v
            // wraps to MIN_VALUE and the test is false.
            if (x + v >= v) {
                m = (m ^ Integer.highestOneBit(x)) - (x >> (state & 31));
                x = x - ((Integer.highestOneBit(v) ^ x) + (v + s) * 273);
            } else {
                s = ((m | x) ^ (m & 0x3E3)) + (s ^ m);
            }
            m = m ^ state * s;
            out[i] = Integer.rotateLeft(m, 21) + x ^ s;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            // Elements greater than key (or smaller, when desc) shift right until key's slot is
            // found; the strict comparison keeps equal values in their earlier order.
            int key = out[i];
            int j = i - 1;
            // For desc with {2, 9, 4}: inserting 9 moves 2 to give {9, 2, 4}, then inserting 4
            // moves 2 but not 9, giving {9, 4, 2}.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 block, skipping null rows; unlike hashMatrix it reads each row
     * left to right.
     */
    public long hashMatrixForward(int[][] matrix) {
        int s = state; int bits = Integer.bitCount(s); int m = 24624987; int x = bits ^ 0x177BF5B;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = s + x;
                int reps = 1;
                // The body runs once, updating s from v and then t from s.
                while (reps-- > 0) {
                    s = (s + x) * 341 ^ t - v;
                    t = t ^ Integer.highestOneBit(s) ^ s - state;
                }
                m = t ^ (x ^ x ^ (t + s) * 805);
                // v enters s a second time through v * m, after m has been recomputed from t and
                // s.
                s = s + (v * m + (s << (state & 31)));
            }
        }
        int t = Integer.rotateLeft(m, 27) ^ s ^ x;
        return (((long) t) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Scrambles one int without loops, choosing between two ways of deriving w from x, d, v and
     * state.
     */
    public int scrambleIntAlt(int v) {
        int bits = Integer.reverseBytes(state ^ v);
        int m = 24625539;
        int x = bits ^ 0x177C183;
        int d = x - v;
        int w;
        // AND binds before XOR: (x | 0x177C183) ^ (x & 0x60) is compared with d = x - v, which can
        // wrap.
        if (((x | 0x177C183) ^ (x & 0x60)) <= d) {
            w = x + (x + 24625539) * 305;
            m = 24625539 - (v + d + (w + d) * 537);
        } else {
            w = x ^ (state + d) * 973 + v * d;
        }
        int left = Integer.rotateLeft(d ^ d - state, state & 31);
        int right = Integer.rotateLeft(w, state & 31);
        // Subtraction binds before XOR, so the result is left ^ (rotateLeft(m, 7) - right).
        return left ^ Integer.rotateLeft(m, 7) - right;
    }

    /**
     * Emits one int per input element; s and x carry across elements and m is rebuilt from t,
     * state and s at each step.
     */
    public int[] mixIntsRotated(int[] values) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24624694; int x = bits ^ 0x177BE36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m - (s << (s & 31));
            s = s ^ ((state ^ s) - ((v | s) ^ (s & 0x6B)));
            // Two passes, each either rotating s by its own low bits or recomputing x from s.
            for (int j = 0; j < 2; j++) {
                if (state * t >= 28) s = Integer.rotateRight(s, s & 31);
                else x = s >> (x & 31);
            }
            int reps = 1;
            while (reps-- > 0) {
                // The body runs once with reps at 0, so the test is whether s - state, after any
                // wrap, is negative.
                if (s - state < reps) t = t + (Integer.rotateRight(s, s & 31) - (x - x));
                else t = t - (((s | s) ^ (s & 0x58)) - (t - state));
            }
            m = t ^ state + s;
            // Addition binds before XOR: (rotateLeft(m, 18) + x) ^ s.
            out[i] = Integer.rotateLeft(m, 18) + x ^ s;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by 1 + |x|, comparing
     * x + x with the low 32 bits of each double's pattern.
     */
    public double[] mixDoublesRotated(double[] input) {
        int s = state; int bits = Integer.bitCount(s); int m = 24624755; int x = bits ^ 0x177BE73;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            if (x + x <= (int) Double.doubleToLongBits(input[i])) {
                m = m + (m << (state & 31));
                x = Integer.rotateRight(s, x & 31);
            } else {
                x = x ^ (Integer.highestOneBit(s) ^ x);
            }
            int reps = 3;
            while (reps-- > 0) {
                // reps takes 2, 1 and 0, and (m ^ reps) == m holds only when reps is 0, so only
                // the last pass shifts s into m.
                if ((m ^ reps) == m) m = m + (s >> (m & 31));
                else s = s ^ ((state | x) ^ (x & 0x180));
            }
            int rr = Integer.rotateRight(s, s & 31);
            // m is rebuilt from a rotation of s plus its square, so earlier values of m do not
            // carry into the next element.
            m = rr + rr * rr;
            out[i] = input[i] * (((Integer.rotateLeft(m, 23) - x ^ s) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reverse order, into chunks ending where the low 3 bits of
     * a mixed value are zero, roughly one in eight on average. The result is returned as an array.
     */
    public String[] splitChunksToArray(String input) {
        int s = state; int bits = Integer.bitCount(s); int m = 24624700; int x = bits ^ 0x177BE3C;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            m = m - (((x | c) ^ (x & 0x298)) - (state + x));
            int k = 2;
            int reps = 2;
            // Two passes with reps at 1 and 0 inside the body; lowestOneBit gives 1 and then 0.
            while (reps-- > 0) {
                if ((Integer.lowestOneBit(reps) ^ s) != x) s = s ^ c;
                else s = s + s + ((state | x) ^ (x & 0x9C));
            }
            x = (Integer.bitCount(state) ^ m) - Integer.rotateRight(s, s & 31) - (m + s) * 797
                    - (m * c ^ (s ^ s));
            s = s - (((m | m) ^ (m & 0x3A5)) + (m ^ s));
            // The do-while runs with k at 2 and then 1, and Integer.reverse(k) moves those small
            // values into the top bits.
            do {
                x = (x ^ Integer.lowestOneBit(m)) - (s >> (m & 31))
                        - ((s | k) ^ s & 0x305 ^ (Integer.reverse(k) ^ s));
            } while (--k > 0);
            buf.append(c);
            if (((Integer.rotateLeft(m, 10) ^ s ^ x) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // The list is copied into an array of exactly its size, in chunk order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new map keyed by prefix, original key and a hex tag; x is fixed for the whole call
     * and t, u and w are per entry, so each tag depends only on the key's hashCode and state, not
     * on earlier entries.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int x = Integer.reverseBytes(state) ^ 0x177C055;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (24625237 + h) * 489;
            int u;
            // The selector is ((t | x) ^ (t & 0x333)) & 3; selectors 2 and 3 share the default.
            switch (((t | x) ^ (t & 0x333)) & 3) {
                case 0:
                    t = x * h;
                    u = t - (state ^ x);
                    break;
                case 1:
                    u = t + x * 24625237;
                    break;
                default:
                    u = t - (state + x) * 763;
                    break;
            }
            int w = u + (u - u + (h + u) * 763) - (24625237 >> (state & 31) ^ Integer.rotateLeft(x, 21));
            // Equal keys under the same state always get the same tag; if two combined keys
            // coincide, the later value is kept.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(24625237, 31) + x ^ w),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes each element, then sorts with the same selection sort as mixIntsSorted, including its
     * strict tie rule.
     */
    public int[] mixIntsSortedAlt(int[] values, boolean desc) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24625274; int x = bits ^ 0x177C07A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The test is whether shifting s by x's low bits changes it; when the shift count is 0
            // or s is 0, the else branch folds v into m.
            if (s << (x & 31) != s) {
                s = x << (state & 31);
                x = x ^ Integer.highestOneBit(state);
            } else {
                m = x + v - (x - m);
            }
            int t = x + m;
            int w = s + Integer.rotateLeft(s, v & 31);
            x = t + state * w;
            // Precedence groups this as (w - (w + w)) ^ (m + m), which equals (-w) ^ (m + m).
            s = w - (w + w) ^ m + m;
            out[i] = Integer.rotateLeft(m, 25) + x ^ s;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cmp = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cmp) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals built by subtraction, so out[i] is the negated sum of the per-element
     * values up to i, wrapping on long overflow.
     */
    public long[] accumulateLongsNegated(int[] values) {
        int s = state; int bits = Integer.reverseBytes(s); int m = 24624911; int x = bits ^ 0x177BF0F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x = x - (state * s - (x - m));
            for (int j = 0; j < 2; j++) {
                m = m ^ (s + m ^ m + m);
                x = x - Integer.rotateRight(m, s & 31);
            }
            // v contributes only its lowest set bit, so inputs with the same lowest set bit, such
            // as 4 and 12, affect t identically.
            int t = m ^ (Integer.lowestOneBit(v) ^ m ^ (Integer.highestOneBit(state) ^ m));
            s = s - ((s ^ t) - (s - s));
            int u = t + s ^ ((state | s) ^ (s & 0x1C3));
            m = u + Integer.rotateLeft(u, s & 31);
            // Subtracts a value with the mixed int high and unsigned m low; subtracting
            // Long.MIN_VALUE leaves total unchanged modulo 2^64.
            total -= (((long) (Integer.rotateLeft(m, 8) - x ^ s)) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }
}
