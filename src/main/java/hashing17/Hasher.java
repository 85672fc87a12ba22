/*
 * Deterministic integer mixing that turns ints, longs, doubles, bytes, strings and small matrices
 * into derived hashes, arrays, printable strings, buckets or split segments. Each method works
 * only on its arguments, reads the public seed field and keeps all other working state in locals,
 * so calls are independent and can come in any order. Inputs are capped, usually at 32 elements or
 * the first 64 chars, and null is treated as empty. Several methods pack two mixed 32-bit words
 * into one long, and three reduce a pair of ints through Euclid's remainder loop. mixInput also
 * routes its argument through Hasher3.mixValue first.
 */
package hashing17;

import app.hash30.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixed hasher for tiny deterministic transformations.
 */
public final class Hasher {
    /**
     * Public and non-final, so callers can reassign it between calls. Every method reads it at
     * call time, so the same input may give a different result after it changes. No method here
     * writes it.
     */
    public int seed = 547887;
    public final long baseValue;

    /**
     * baseValue is fixed per instance here and stays the same for the object's life.
     */
    public Hasher() {
        baseValue = 276637054L;
    }

    /**
     * Returns one long per input int, for at most 32 ints, and an empty array for null. Each entry
     * is a running xor of every step's packed word, so acc[i] depends on data[0..i] and the
     * evolving state, t and x.
     */
    public long[] hashIntsToLongs(int[] data) {
        int state = seed;
        int x = 276637070;
        int t = Integer.reverseBytes(state) ^ 0x107d258e;
        // The null check yields n = 0, so the loop never dereferences data. The cap keeps the
        // output at 32 entries or fewer.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] acc = new long[n];
        long globalAcc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int u = x + (state + t - (t - v));
            int w = t - (u + state);
            t = w - (Integer.reverse(w) ^ state);
            int band = u - u & 3;
            if (band != 0) {
                if (band != 1) {
                    Integer.rotateLeft(u, seed & 0x1f);
                    Integer.rotateRight(state, t & 0x1f);
                } else {
                    state -= state - state - v * state;
                }
            }
            // Java uses only the low five bits of an int shift count, and the & 0x1f makes that
            // range 0..31 explicit.
            x = t << (state & 0x1f);
            // This parses as ((long) mixed << 32) ^ (x & 0xffffffffL), because shift binds tighter
            // than & and & binds tighter than ^. The mask stops a negative x from sign-extending
            // over the high half: x = -1 contributes 0x00000000ffffffffL, not all ones.
            globalAcc ^= (long) (Integer.rotateLeft(x, 15) ^ state ^ t) << 32 ^ x & 0xffffffffL;
            acc[i] = globalAcc;
        }
        return acc;
    }

    /**
     * Int-to-int mix of x with seed. One of four switch arms is chosen from seed and mask, and
     * that arm adjusts t, u or mask before the final combine.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int mask = Integer.reverse(t) ^ 0x107d292b;
        int u = 276637995;
        // Each pass assigns the same constant rotation. After the loop, t no longer holds seed ^
        // x, and x reaches later steps only through mask and its direct uses.
        for (int i = 0; i < 3; i++) {
            t = Integer.rotateRight(276637995, 11);
        }
        // This parses as ((seed | mask) ^ (mask & 0x3ab)) & 3. The & 3 keeps idx in 0..3, so one
        // of the numbered cases is taken.
        int idx = ((seed | mask) ^ mask & 0x3ab) & 3;
        switch (idx) {
            case 0:
                t += Integer.rotateRight(mask, x & 0x1f);
                break;
            case 1:
                u = 276637995 + (Integer.rotateLeft(mask, mask & 0x1f) + (276637995 >> (t & 0x1f)));
                break;
            case 2:
                u = 0x107d292b ^ (Integer.reverse(mask) ^ t);
                break;
            case 3:
                mask = (t + 276637995) * 709;
                break;
            default:
                mask -= 276637995 - x;
        }
        // With & binding tighter than ^, the inner part is t ^ ((t | seed) ^ (t & 0x29c)). Int
        // multiplication wraps silently on overflow, which is what keeps the mix inside 32 bits.
        int r = ((t ^ ((t | seed) ^ t & 0x29c)) + u) * 603 ^ mask * seed;
        int w = mask - (mask ^ x);
        int z = w ^ ((r | x) ^ r & 0x340) + (w - x);
        // This reads as (rotateLeft(u - ((z >>> (x & 31)) ^ (u - seed)), 28) + z) ^ r. Additive
        // operators bind tighter than shifts, and shifts bind tighter than ^.
        return Integer.rotateLeft(u - (z >>> (x & 0x1f) ^ u - seed), 28) + z ^ r;
    }

    /**
     * Builds a 14-bin histogram from at most 64 chars. Each char adds 1 to 4 to one bin, so the
     * bin total falls between L and 4L. For example, a 10-char string gives a total from 10 to 40.
     * A null text gives all zeros.
     */
    public int[] countChars(String text) {
        int state = seed;
        int k = 276638033;
        int t = Integer.reverse(state) ^ 0x107d2951;
        if (text == null) {
            text = "";
        }
        // L comes from the first 64 characters, and charAt(L - 1 - i) walks that prefix backwards.
        // A 100-char string is therefore read from index 63 down to index 0, not from its real
        // end.
        int L = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < L; i++) {
            char c = text.charAt(L - 1 - i);

            int idx = (state ^ k) & 3;
            if (idx == 0) {
                // (state | state) is just state, so this subtracts state ^ (state & 0x194) from
                // state.
                state -= (state | state) ^ state & 0x194;
            } else if (idx == 1) {
                k = t + c;
            } else {
                t += t - c + (t - k);
            }
            t += t - seed;
            k += Integer.reverse(state) ^ t ^ (k ^ k);
            state += state ^ k;

            int inc = (t & 3) + 1;
            int h = Integer.rotateLeft(k, 7) - t ^ state;
            // Clearing the sign bit keeps jj non-negative. Java's % returns a negative remainder
            // for a negative left operand, which would be an invalid array index.
            int jj = h & 0x7fffffff;
            hist[jj % hist.length] += inc;
        }

        return hist;
    }

    /** Returns the last index whose mixed value matches key, or -1. */
    public int findIndex(int[] arr, int key) {
        int t = seed ^ key;
        int u = 276637749;
        int table = Integer.reverse(t) ^ 0x107d2835;
        // A null array gives n = 0, so found stays -1. Elements past index 31 are never examined.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = t + (table + table);
            // t carries over between iterations, so the predicted key at index i depends on every
            // earlier element as well as arr[i].
            t = s - (table + s + (Integer.reverse(v) ^ table));
            int q = (u ^ (table ^ v)) - (t * seed - (table - t));
            int p = table - v;
            // The branch depends on table - v. The table is fixed for the call, so larger inputs
            // are more likely to take the rotate branch, but wrap-around can flip the sign.
            if (p > 9) {
                t >>>= q & 0x1f;
                u = q + ((t | seed) ^ t & 0x73);
            } else {
                u = q - Integer.rotateRight(t, seed & 0x1f);
            }
            int predictedKey = Integer.rotateLeft(u, 26) ^ t ^ table;
            if (predictedKey == key) {
                // There is no break, so a later match overwrites an earlier one.
                found = i;
            }
        }
        return found;
    }

    /**
     * Puts up to 32 values into buckets 0..6. Each bucket is keyed by an Integer and holds the
     * inputs xored with a running salt, not the raw values. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int seedLocal = seed;
        int salt = Integer.bitCount(seedLocal) ^ 0x107d25a2;
        int x = 276637090;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps the buckets in the order each one first receives a value, so
        // iteration order depends on the input.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(seed);
            // All four passes assign the same value, so seedLocal ends as seed ^ x using the x
            // from before this element's update.
            for (int q = 0; q < 4; q++) seedLocal = seed ^ x;
            x ^= Integer.lowestOneBit(v) ^ salt;
            int t = salt ^ x;
            // With k = 1 the body runs exactly once per element.
            for (int q = 0, k = 1; q < k; q++) {
                int z = Integer.rotateRight(t, seedLocal & 31);
                x = (x ^ z) - (t + t) * 453;
            }
            // salt changes here, before the stored value is computed, so the value added on this
            // iteration uses the updated salt.
            salt = t - (t ^ v);
            int r = Integer.rotateLeft(x, 18);
            // This parses as ((r + salt) ^ seedLocal) & 0x7fffffff. Clearing the sign bit makes k
            // % 7 land in 0..6.
            int k = (r + salt ^ seedLocal) & 0x7fffffff;
            int bucket = k % 7;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created the first time that bucket is hit, so only buckets that
            // received values appear as keys.
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            list.add(v ^ salt);
        }
        return groups;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes. The nonce and seed seed the
     * state, and t and x carry forward, so each byte depends on all earlier bytes. A null input
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int nonce) {
        int mask = 0x107d26eb;
        int x = 276637419;
        int t = (Integer.reverseBytes(nonce ^ seed) ^ mask);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int p = t ^ (Integer.rotateRight(x, x & 31) ^ (Integer.lowestOneBit(t) ^ t));
            // This parses as p ^ b ^ (p - p), and p - p is 0, so the first part equals p ^ b. b is
            // sign-extended to int, so byte -1 enters as 0xffffffff.
            t = (p ^ b ^ p - p) + x * x;
            int s = t * t ^ (seed + t) * 983;
            // t ^ t is 0, so the test is 0 <= b. Bytes 0..127 take the first branch and bytes
            // -128..-1 take the else branch, which changes x.
            if ((t ^ t) <= b) {
                s = (t + b) * 175;
                t += (b | x) ^ x & 0xcd;
            } else {
                x ^= (t + t) * 217;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 4) + t ^ s);
        }
        return out;
    }

    /**
     * Scrambles a single int with seed. Branch v, selected from reverse(seed) ^ t, adjusts t or u,
     * and the result combines u, w and z.
     */
    public int scrambleInt(int x) {
        int t; int s; int u; int v; int w;
        t = seed ^ x;
        u = 276637367;
        s = Integer.reverseBytes(t) ^ 0x107d26b7;
        int r = s + (Integer.rotateLeft(276637367, seed & 31) + Integer.rotateLeft(s, s & 31))
                ^ Integer.rotateLeft(t, seed & 31);
        w = r - (r ^ x);
        // The & 3 restricts v to 0..3, so one of the first four branches runs.
        v = (Integer.reverse(seed) ^ t) & 3;
        if (v == 0) { t ^= Integer.rotateLeft(w, seed & 31) ^ w + 276637367; }
        else if (v == 1) { u = 276637367 + ((seed | w) ^ w & 0x180); }
        else if (v == 2) { t += (w + w) * 589 ^ (t ^ x); }
        else if (v == 3) { u = 276637367 + (seed * t - Integer.rotateRight(w, 23)); }
        else { t = t - (t >> (t & 31)); }
        Integer.rotateLeft(t, u & 31);
        int z = seed + w - (Integer.highestOneBit(x) ^ w);
        // Both passes overwrite u, so only the i = 1 pass counts: u = seed * z ^ (z ^ 1).
        for (int i = 0; i < 2; i++) u = seed * z ^ (z ^ i);
        // This parses as (rotateLeft(u, 12) - w) ^ z.
        return Integer.rotateLeft(u, 12) - w ^ z;
    }

    // mixString: produce a printable string derived from the input
    public String mixString(String s) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x107d25d6;
        int u = 276637142;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int w = t - (state - (t + t)) * seed;
            // Only the highest set bit of c enters here, so for example 'a' (0x61) and 'b' (0x62)
            // both contribute 0x40.
            int v = w >> (u & 31) ^ (Integer.highestOneBit(c) ^ w);
            // The loop body runs once, with k = 0 only.
            for (int k = 0; k < 1; k++) {
                u ^= Integer.reverseBytes(seed) ^ v;
                w -= seed + u - ((v | u) ^ v & 0x10c);
            }
            t = w - ((v >>> (v & 31)) - ((u | u) ^ u & 0x1ba));
            state = (v | t) ^ t & 0x2aa;
            // The & 63 keeps the bucket in 0..63 before the +32 shift into printable range.
            int bucket = (Integer.rotateLeft(u, 28) ^ state ^ t) & 63;
            char ch = (char) (bucket + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Mixes an int through two rounds.
     */
    public int mixRounds(int round) {
        int s = 0x107d262b;
        int t = seed ^ round;
        int u = Integer.reverse(t) ^ s;
        int v = 276637227;
        int w = round * u ^ t + (u + round ^ (u + t) * 429);
        int blocks = 2;

        do {
            int mix = u + u;
            int k = v + (mix ^ w - seed);
            v = k - (Integer.rotateRight(k, seed & 31) ^ ((k | blocks) ^ k & 0x186));
        } while (--blocks > 0);
        int a = Integer.reverseBytes(u) ^ w;
        return w ^ Integer.rotateLeft(v, 8) - a;
    }

        /**
         * Generate deterministic doubles from input doubles using bit-level mixing.
         */
        public double[] mixDoubles(double[] xs) {
            final int mask = 0x107d2716;
            int state = seed;
            int t = Integer.reverse(state) ^ mask;
            int u = 276637462;
            int n = (xs == null) ? 0 : Math.min(xs.length, 32);
            double[] out = new double[n];
            for (int i = 0; i < n; i++) {
                // Casting the long bits to int keeps only the low 32 bits of the IEEE 754 pattern.
                // For values such as 1.0, whose low mantissa bits are zero, this gives b = 0.
                int b = (int) Double.doubleToLongBits(xs[i]);
                for (int q = 3; q >= 0; q--) {
                    int z = u - (seed + state) * 741;
                    u = z + ((z << (t & 31)) - ((t | q) ^ t & 0x325));
                }
                int z = u + (u << (u & 31) ^ (t + b) * 25);
                t ^= (state | t) ^ state & 0xd3;
                u = z + b * t;
                state ^= (state | t) ^ state & 0x2ed;
                double val = xs[i] * (((Integer.rotateLeft(u, 4) - t ^ state) & 127) + 1.0);
                // t is cast to double before Math.abs, so t = Integer.MIN_VALUE becomes
                // 2147483648.0 rather than the negative result Math.abs gives for that int. The
                // divisor is at least 1.
                out[i] = val / (Math.abs((double) t) + 1.0);
            }
            return out;
        }

        /** Integer -> Integer fold using shifts, xor and rotations. */
        public int foldInt(int x) {
            int t = x ^ seed;
            int mask = 0x107d27a8;
            int reversed = Integer.reverseBytes(t);
            int s = reversed ^ mask;
            // s - s and t ^ t are both 0, so this reduces to v = t, which is x ^ seed.
            int v = t ^ (s - s ^ (t ^ t));
            int u = (Integer.lowestOneBit(s) ^ s) - ((reversed ^ mask | s) ^ s & 0x214);
            int rounds = 4;
            do {
                // v - v - (v - u) equals u - v, and u and v do not change inside the loop, so
                // every round xors the same value into s.
                s ^= v - v - (v - u);
                u ^= s - s;
            } while (--rounds > 0);
            return v ^ Integer.rotateLeft(s ^ v * s + ((u | v) ^ u & 0x2d), 20) - u;
        }


        /** Reduce a small 2D matrix into a single long using bitwise mixing. */
        public long hashMatrix(int[][] mat) {
            int state = seed;
            int t = Integer.bitCount(state) ^ 0x107d285e;
            int u = 276637790;
            // A null matrix gives rows = 0, and the packed long is then built from the initial t,
            // u and state.
            int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
            for (int i = 0; i < rows; i++) {
                int[] row = mat[i];
                if (row == null) continue;
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = mat[i][j];
                    int mix = Integer.reverse(t) ^ t ^ val;
                    u = Integer.rotateRight(u, state & 31) ^ mix;
                    t -= state * u - (seed ^ t);
                    state ^= state ^ state;
                    for (int k = 0; k < 3; k++) {
                        state += state >> (seed & 31) ^ Integer.rotateLeft(u, t & 31);
                        u ^= state * state ^ (Integer.lowestOneBit(state) ^ t);
                    }
                }
            }
            // The high 32 bits come from the mixed word, and the low 32 bits are u with its sign
            // extension masked off.
            return (long) (Integer.rotateLeft(u, 7) - t ^ state) << 32 ^ u & 0xffffffffL;
        }

        /** Mixes the ints, then selection-sorts the results. */
        public int[] sortInts(int[] arr, boolean descending) {
            int state = seed;
            int mask = Integer.reverse(state) ^ 0x107d2918;
            int t = 276637976;
            int n = (arr == null) ? 0 : Math.min(arr.length, 32);
            int[] out = new int[n];
            for (int i = 0; i < n; i++) {
                int key = arr[i];
                int s;
                // Int multiplication can wrap, so this equality is a bit-exact comparison rather
                // than a numeric one.
                if ((state + mask) * 851 != t) {
                    s = t + (((t | t) ^ t & 0x356) - state * key);
                    state += state << (s & 31);
                } else {
                    s = t - state * mask;
                }
                t = s - ((Integer.reverseBytes(mask) ^ state) + (state >> (key & 31))) ^ Integer.rotateRight(mask, seed & 31);
                // state ^ (state ^ t) reduces to t, so w holds the t from the line above.
                int w = state ^ (state ^ t);
                int q = 4;
                do {
                    int tl = Integer.reverse(mask) ^ mask;
                    if (tl < w) {
                        t += w >>> (mask & 31);
                    } else {
                        mask -= t * mask;
                    }
                } while (--q > 0);
                state = w & 0x252 ^ (w | w) ^ (w + w) * 79;
                out[i] = Integer.rotateLeft(t, 6) - mask ^ state;
            }
            // selection sort
            for (int i = 0; i < n; i++) {
                int k = i;
                for (int j = i + 1; j < n; j++) {
                    // The strict comparison keeps the first of several equal extremes. descending
                    // only flips which extreme is selected.
                    if (descending ? out[j] > out[k] : out[j] < out[k]) {
                        k = j;
                    }
                }
                // When k equals i, the swap writes the same value back.
                int tmp = out[i]; out[i] = out[k]; out[k] = tmp;
            }
            return out;
        }

    /** Returns the last index whose mixed value matches searchValue, or -1. */
    public int findIndexWithMask(int[] arr, int searchValue) {

        int t = seed ^ searchValue;
        int mask = 0x107d26cb;
        int s = Integer.reverseBytes(t) ^ mask;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int w = Integer.bitCount(seed) ^ s;
            t += w + (s ^ seed);
            int u = s - (s + t + seed * 276637387);
            Integer.reverse(276637387);
            // Each pass xors u with itself shifted right by its own low five bits, and the three
            // passes run in sequence.
            for (int k = 0; k < 3; k++) u ^= u >>> (u & 31);
            s = u ^ (276637387 + t ^ t + u);
            // seed + s can wrap past Integer.MAX_VALUE, so this signed comparison can flip for
            // large values.
            if (seed + s <= 276637387) {
                t = t - (s - s ^ 276637387 >>> (t & 31)) ^ (val + 276637387) * 669;
            } else {
                s ^= (Integer.highestOneBit(t) ^ s) + seed * 276637387;
            }
            int bucket = Integer.rotateLeft(276637387, 31) + s ^ t;
            // found is reassigned on every match, and -1 remains when nothing matches or the array
            // is null.
            if (bucket == searchValue) found = i;
        }
        return found;
    }

    // mix up to 32 long values into a long (deterministic)
    public long hashLongs(long[] arr) {
        int t;
        int u;
        int v;
        t = seed;
        u = Integer.reverseBytes(t) ^ 0x107d25b4;
        v = 276637108;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int w = t + (u + t) * 453;
            v += Integer.rotateRight(u, w & 31);
            // fold into int
            int f = w - (int) (val ^ val >>> 32) * w;
            // Shift binds tighter than ==, so the shifted f is compared with u.
            if (f >>> (v & 31) == u) {
                v ^= f * v - (f - u);
                t = f - seed;
            } else {
                t = f + (Integer.rotateRight(v, u & 31) + (Integer.lowestOneBit(seed) ^ u));
            }
            // The single pass re-mixes u from seed and v for every element.
            for (int q = 0; q < 1; q++) {
                int z = u - (u * seed + ((seed | v) ^ v & 0x25e));
                u = z + (z + z);
            }
        }
        return (long) (Integer.rotateLeft(v, 6) - u ^ t) << 32 ^ v & 0xffffffffL;
    }

       /** Folds the longs, last first, into a long. */
       public long mixLongs(long[] arr) {
        int state = seed;
        int t = 276637168;
        int mask = Integer.reverse(state) ^ 0x107d25f0;
        int s = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < s; i++) {
            long longValue = arr[s - 1 - i];
            // The fold xors the two 32-bit halves, as in hashLongs.
            int folded = (int) (longValue ^ longValue >>> 32);
            int[] parts = {t + state, Integer.bitCount(state) ^ t};
            for (int k = 0; k < 2; k++) state += Integer.highestOneBit(parts[k]) ^ t ^ (seed ^ mask);
            // state - (state - mask) equals mask, so u is the current mask.
            int u = state - (state - mask);
            for (int p = 0; p < 1; p++) {
                // With p fixed at 0, the test reduces to u != 0.
                if (u + p != p) {
                    t = (t | mask) ^ mask & 0x185;
                } else {
                    mask += (u | u) ^ u & 0x219;
                }
            }
            // mask is replaced here from the folded value, so the next element sees a mask derived
            // from this one.
            mask = Integer.reverse(folded) ^ u;
            state = seed + t ^ mask >>> (t & 31);
        }
        return (long) (Integer.rotateLeft(t, 9) - mask ^ state) << 32 ^ t & 0xffffffffL;
    }

    // deterministic search: last index whose mixed value matches key, or -1
    public int findIndexOfHash(int[] table, int key) {
        int mask = 0x107d286d;
        int t = seed ^ key;
        int s = mask ^ Integer.bitCount(t);
        int idx = -1;
        int n = table == null ? 0 : Math.min(table.length, 32);
        for (int i = 0; i < n; i++) {
            // var infers int from the array's element type.
            var value = table[i];
            t -= (s + s) * 463 + t * t;
            int u = s ^ seed;
            s -= ((value | s) ^ s & 0xa8) + (Integer.reverseBytes(seed) ^ t);
            Integer.highestOneBit(u);
            int v = t * u;
            // Both passes assign the same expression, so s = seed + u + (u + t).
            for (int k = 0; k < 2; k++) s = seed + u + (u + t);
            if (v > u) {
                u = Integer.rotateRight(s, s & 31);
            } else {
                s -= seed * u;
            }
            // This parses as ((rotateLeft(u, 18) - s) ^ t) == key. A later match overwrites idx.
            if ((Integer.rotateLeft(u, 18) - s ^ t) == key) idx = i;

        }
        return idx;
    }

    /** Find the last index by bitwise arithmetic matching searchValue, or -1. */
    public int findFirstMatch(int[] seq, int searchValue) {
        int t = seed ^ searchValue;
        int mask = 0x107d25dd;
        int s = Integer.reverse(t) ^ mask;
        int u = 276637149;
        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = seq[i];
            int mix = s + t ^ (u + t) * 569;
            u = (u >> (val & 31)) + Integer.rotateRight(u, u & 31);
            // mix - mix - (t - mix) equals mix - t, so t becomes t ^ (mix - t).
            t ^= mix - mix - (t - mix);
            s = mix - (val + t);
            // Three passes alternate bit-reversing t and folding s, k and t into u, so u depends
            // on val only through the earlier shift.
            for (int k = 0; k < 3; k++) {
                t = Integer.reverse(t) ^ s;
                u += ((s | k) ^ s & 0x122) + (t - u);
            }

            int check = Integer.rotateLeft(u, 21) + s ^ t;
            if (check == searchValue) idx = i;
        }
        return idx;
    }

    /** Generate a deterministic sequence of longs from a key. */
    public List<Long> generateSequence(int key) {
        int t = key ^ seed;
        int mask = Integer.bitCount(t) ^ 0x107d2949;
        int salt = 276638025;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, key));
        for (int i = 0; i < len; i++) {
            int shift = t & 31;
            int u = t + salt - Integer.rotateRight(salt, shift);
            mask -= (u >>> (u & 31)) - (Integer.lowestOneBit(u) ^ u);
            // This parses as (t - seed) & 3, giving bands 0..3. The else branch covers band 3.
            int band = t - seed & 3;
            if (band == 0) {
                t ^= Integer.lowestOneBit(t) ^ mask;
            } else if (band == 1) {
                mask -= (mask >>> shift) + ((mask | t) ^ mask & 0x3b6);
            } else if (band == 2) {
                mask *= mask;
            } else {
                t += u + u;
            }

            salt = (t | u) ^ t & 0x3db ^ u;
            long val = (long) (Integer.rotateLeft(salt, 22) ^ t ^ mask);
            // val is a sign-extended int, and the << 32 pushes those extra bits out, so the high
            // half is the mixed int and the low half is salt without sign extension.
            out.add((val << 32) ^ (salt & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |mask| + 1, with
     * the same NaN, infinity and zero behaviour as mixDoubles but a different mixing path.
     */
    public double[] mixDoubleValues(double[] xs) {
        int t = seed;
        int mask = Integer.bitCount(t) ^ 0x107d26c1;
        int u = 276637377;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in mixDoubles, only the low 32 bits of the double's bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(xs[i]);
            int w = t + (mask + this.seed + Integer.rotateRight(mask, this.seed & 31));
            mask = this.seed ^ u;
            int shift = w & 31;
            u = Integer.rotateLeft(u, shift);
            t = w + Integer.rotateRight(u, shift);
            int q = 3;
            do {
                // This parses as ((mask | u) ^ (mask & 0x391)) > q, compared with q = 3 and then q
                // = 2 across the two passes.
                if (((mask | u) ^ mask & 0x391) > q) {
                    mask += t << (v & 31);
                } else {
                    t += mask - u - (Integer.reverse(u) ^ u);
                }
            } while (--q > 0);
            for (int k = 0; k < 4; k++) mask -= mask * t;

            double val = xs[i] * (((Integer.rotateLeft(u, 10) - mask ^ t) & 127) + 1.0);
            // Casting mask before Math.abs avoids the negative result for Integer.MIN_VALUE, and
            // the +1 keeps the divisor at least 1.
            out[i] = val / (Math.abs((double) mask) + 1.0);

        }
        return out;
    }

    //String -> tokens: split into tokens using pseudo-random boundaries determined by hashing.

    public String[] splitTokens(String s) {
        int t = seed;
        int mask = Integer.reverseBytes(t) ^ 0x107d26f7;
        int u = 276637431;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int w = u ^ (mask + u) * 421;
            int v = mask ^ Integer.bitCount(c) ^ (mask ^ w);
            Integer.rotateRight(t, v & 31);
            for (int k = 0; k < 2; k++) w = Integer.rotateRight(w, seed & 31) + (v ^ v);
            u = v - t ^ Integer.rotateLeft(v, seed & 31);
            mask = v - c - (t + t);
            cur.append(c);
            // A token ends after the current char whenever bit 2 of the mixed value is clear, so
            // the chars go into cur before the boundary test.
            if (((Integer.rotateLeft(u, 29) + mask ^ t) & 4) == 0) {
                toks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any leftover chars become a final token, so no input char is dropped.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    //String -> segments by hash boundaries (read from the end)
    public String[] splitByHash(String s) {
        int salt = 0x107d2585;
        int t = seed;
        int u = Integer.reverseBytes(t) ^ salt;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int v = t >>> 5 ^ 276637061 + u;
            int m = t - 276637061 ^ t << (c & 31);
            int s_local = u ^ (v ^ m);
            u = s_local - s_local * seed;
            // seed + u can wrap, so this equality is bit-exact. When it holds, both t and u are
            // re-derived, and otherwise only t absorbs c.
            if ((seed + u) == t) {
                t -= (Integer.reverse(u) ^ salt) + (u + t);
                u -= (Integer.bitCount(t) ^ u) + (u ^ t);
            } else {
                t ^= u - u ^ t + c;
            }
            cur.append(c);
            // 5 * 4 + 1 is a rotation of 21. A cut happens when the low three bits of the result
            // are all zero.
            if (((Integer.rotateLeft(276637061, 5 * 4 + 1) - u ^ t) & 7) == 0) {
                toks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    //Two ints -> long via gcd chaining
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed;
        int mask = 0x107d27fb;
        int s = 276637691;
        int u = Integer.bitCount(t) ^ mask;
        int w = u ^ u >> (u & 31);
        // This parses as (276637691 + t) & 3, so v is in 0..3 and the final else is not reached.
        int v = 276637691 + t & 3;
        if (v != 0) {
            if (v == 1) w += 276637691 * w ^ (Integer.lowestOneBit(w) ^ w);
            else if (v == 2) t = seed + 276637691 - ((mask | w) ^ 0x130);
            else if (v == 3) s = 276637691 + w * 276637691;
            else t = seed ^ mask ^ w * seed;
        }
        int z = s >>> (t & 31);
        int r = z + z * s;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and the +1
        // makes both x and y at least 1, so the modulus never divides by zero.
        long x = Math.abs((long) a) + (r & 255) + 1L;
        long y = Math.abs((long) b) + (s & 255) + 1L;
        // This is Euclid's algorithm. For x = 12 and y = 8, the pairs go (8, 4), then (4, 0), so 4
        // is xored with the mix. The remainder strictly shrinks, so the loop ends.
        while (true) {
            long tmp = x;
            x = y;
            if (x == 0L) return tmp ^ (r ^ Integer.rotateLeft(s, 11) ^ w);
            y = tmp % x;
        }
    }

    // String -> words: split the reversed text at hash-chosen boundaries
    public List<String> splitWords(String text) {
        int seed_local = seed;
        int salt = Integer.bitCount(seed_local) ^ 0x107d26e6;
        int t = 276637414;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = Integer.reverse(seed_local) ^ t;
            salt ^= Integer.rotateRight(t, u & 31) - (t - salt);
            // seed_local is re-derived from u, t, c and salt for every char, so it is not the seed
            // field after the first step.
            seed_local = u - (Integer.rotateRight(t, c & 31) ^ salt * salt);
            t += t + t - (salt ^ seed);
            // The rotation and comparison are exact on 32 bits. When they match, t and salt both
            // change and salt absorbs c.
            if (Integer.rotateRight(salt, seed & 31) == seed_local) { t ^= t - salt; salt -= salt + c; }
            else { seed_local ^= (Integer.bitCount(t) ^ seed_local) - ((salt | salt) ^ salt & 49); }
            cur.append(c);
            if (((Integer.rotateLeft(t, 25) ^ seed_local ^ salt) & 2) == 0) {
                words.add(cur.toString());
                cur.setLength(0);
            }
        }
        // A trailing partial word is kept, so the words together hold every char of the reversed
        // prefix.
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Hash a string into printable ASCII string.
     */
    public String hashToString(String s) {
        String str = (s == null) ? "" : s;
        int rot = seed;
        int t = Integer.reverseBytes(rot) ^ 0x107d286d;
        int salt = 276637805;
        int cnt = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            char c = str.charAt(i);
            int u = salt - (salt + t - ((rot | rot) ^ rot & 0x3dc));
            // The loop runs twice, with q = 1 and then q = 0, so the threshold in u - t < q
            // changes between passes.
            for (int q = 1; q >= 0; q--) {
                int hi;
                int lo;
                if (u - t < q) {
                    hi = seed | rot;
                    lo = rot & 0x2c;
                } else {
                    hi = rot | rot;
                    lo = rot & 0x294;
                }
                rot -= hi ^ lo;
            }
            int v = t + (u - u) ^ c;
            salt = (v | seed) ^ v & 0x3b3;
            // This parses as (salt - seed) & 3. Bands 2 and 3 both take the else branch and reset
            // salt from the reversed seed and rot.
            int band = salt - seed & 3;
            if (band == 0) {
                rot += rot ^ rot;
            } else if (band == 1) {
                v -= ((v | seed) ^ v & 0x336) - (seed + v);
            } else {
                salt = Integer.reverse(seed) ^ rot;
            }
            t = v - (salt ^ salt);
            // The & 63 then + 32 mapping gives 0 → space and 63 → underscore.
            sb.append((char) (((Integer.rotateLeft(salt, 27) + t ^ rot) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hash a string using a provided seed into an int.
     */
    public int hashStringWithSeed(String s, int seedLocal) {
        int rot = seedLocal ^ seed;
        int t = Integer.reverse(rot) ^ 0x107d2790;
        int p = 276637584;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char salt = str.charAt(n - 1 - i);
            p ^= Integer.rotateRight(p, salt & 31);
            // Each pass recomputes t from rot and p and then folds t back into p, so p is stirred
            // three times per char.
            for (int q = 0; q < 3; q++) {
                t = rot - seed ^ p - rot;
                p -= rot * rot ^ rot * t;
            }
            rot = (t - (t + t
                    - (Integer.reverseBytes(rot ^ (t >>> (rot & 31)) - (Integer.reverseBytes(seed) ^ p)) ^ p))) * seed;
            t = rot << (p & 31);
            // reverseBytes moves the char's bits into the top 16 bits of the int, so the & 3 sees
            // only t's low two bits. z is in 0..3, and the final else is not reached.
            int z = (Integer.reverseBytes(salt) ^ t) & 3;
            if (z == 0) {
                rot -= rot + rot;
            } else if (z == 1) {
                t -= ((salt | t) ^ t & 0x2f3) + (p >>> (t & 31));
            } else if (z == 2) {
                rot -= p - salt;
            } else if (z == 3) {
                t -= (p | rot) ^ p & 0x1e1;
            } else {
                t ^= (seed | t) ^ t & 0x39a;
            }
        }
        return Integer.rotateLeft(p, 23) ^ rot ^ t;
    }

    /**
     * Mixes an int after passing it through Hasher3.
     */
    public int mixInput(int n) {
        int r = new Hasher3().mixValue(n);
        int s = seed ^ r;
        int u = Integer.bitCount(s) ^ 0x107d25a0;
        // s ^ (reverse(seed) ^ s) cancels to reverse(seed), so salt and shift depend only on seed,
        // not on n.
        int salt = s ^ (Integer.reverse(seed) ^ s);
        int t = 276637088;
        int k = t - (t + u) * 615;
        int m = k - seed;
        int shift = salt & 31;
        int b = k ^ (m ^ Integer.rotateRight(k, shift));
        int rounds = 4;
        // Four passes run, with rounds going 4, 3, 2, 1, and each pass feeds u's update back into
        // the next b.
        do {
            b += salt - r ^ Integer.rotateRight(u, r & 31);
            u ^= ((seed | u) ^ u & 0x70) - Integer.rotateLeft(salt, shift);
        } while (--rounds > 0);
        return salt ^ Integer.rotateLeft(b + (salt + b), 16) + ((u + b) * 967 - (salt ^ b) ^ u);
    }

    // counts per-char bucket increments
    public int[] countBuckets(String s) {
        int sl = seed;
        int local2 = 0x107d26da;
        int t = Integer.reverseBytes(sl) ^ local2;
        int u = 276637402;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int k = 2;
            // Two passes run, with k = 2 then k = 1. The test uses sl and t, which do not change
            // inside the loop.
            do {
                if (((sl | t) ^ sl & 0x234) != sl) u ^= Integer.rotateRight(u, c & 31) + (t ^ t);
                else u += t + k;
            } while (--k > 0);
            int r = t << (u & 31);
            int w = sl - (r + r);
            Integer.rotateLeft(t, w & 31);

            for (int q = 0; q < 4; q++) {
                t ^= seed * w;
            }
            int z = w ^ (Integer.highestOneBit(t) ^ u ^ (seed + t) * 779);
            sl = Integer.rotateRight(t, t & 31) - (z ^ t);
            // Clearing the sign bit keeps idx non-negative for the % below.
            int idx = (Integer.rotateLeft(u, 9) - t ^ sl) & 0x7fffffff;
            int inc = (t & 3) + 1;
            buckets[idx % buckets.length] += inc;
        }
        return buckets;
    }

    /** Split the reversed input string into segments by simple bitwise boundary checks. */
    public List<String> splitOnBits(String s) {
        int local2 = 0x107d28ad;
        int mix = Integer.reverseBytes(seed) ^ local2;
        int t = 276637869;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int k = mix ^ seed;
            // mix is reset to zero for every char, so k uses the initial mix only on the first
            // char and equals seed from then on.
            mix = t - t;
            // With mix at zero this reduces to t -= k.
            t += mix - mix - (k ^ mix);
            int r;
            // With mix at zero the test is c <= t, a signed comparison against t.
            if ((mix ^ c) <= t) {
                int w = mix + t;
                r = (Integer.rotateLeft(mix, k & 31) ^ w * 133) - w * 519;
            } else {
                r = Integer.rotateLeft(mix, k & 31);
            }
            int q4 = 3;
            do {
                if (Integer.rotateRight(mix, mix & 31) >= mix) {
                    r = (r + r) * 383;
                } else t = (t ^ r) - (r - r);
            } while (--q4 > 0);

            cur.append(c);
            if (((r ^ Integer.rotateLeft(t, 11) ^ mix) & 3) == 0) {
                segs.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /** Two ints -> long via gcd chaining with a different mix. */
    public long foldPairGcd(int a, int b) {
        int t = a ^ b ^ seed;
        int s = (0x107d27ec ^ a) - (t >> ((Integer.reverseBytes(t) ^ 0x107d27ec) & 31));
        int u = 276637676 - (s >>> (seed & 31));
        int q = 2;
        // Two passes run, with q = 2 then q = 1, so the rotation test compares against a different
        // bound each time.
        do {
            if (Integer.rotateLeft(t, t & 31) > q) {
                t -= u + t;
            } else {
                s ^= u + t ^ s - u;
            }
        } while (--q > 0);
        int w = s - (t ^ u);
        int v = u - (u << (a & 31));
        long x = Math.abs((long) a) + (t & 255) + 1L;
        long y = Math.abs((long) b) + (v & 255) + 1L;
        // Both starting values are at least 1 and the remainder strictly decreases, so the loop
        // ends with x == 0 and returns the gcd mixed.
        while (true) {
            long tmp = x;
            x = y;
            if (x == 0L) return tmp ^ (t ^ Integer.rotateLeft(v, 11) + w);
            y = tmp % x;
        }
    }

    /** Mix up to 32 long values, last first, into a long. */
    public long hashLongsReversed(long[] arr) {
        int state = seed;
        int t = 276637523;
        int u = Integer.reverseBytes(state) ^ 0x107d2753;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int w = state * state ^ state >> (seed & 31);
            int rotated = Integer.rotateLeft(w, w & 31);
            int f = Integer.reverse((int) (val ^ val >>> 32)) ^ w ^ rotated;
            // The three passes xor the same f-derived values into t and state.
            for (int k = 0; k < 3; k++) {
                t ^= Integer.bitCount(f) ^ f;
                state ^= Integer.rotateLeft(f, f & 31);
            }
            Integer.rotateLeft(t, f & 31);
            Integer.reverseBytes(f);
            // Each pass rebuilds f from itself, state and t, which this loop does not change.
            for (int k = 0; k < 3; k++) {
                f ^= f + state ^ t + f;
            }
            t ^= f + f - state * t;
            u = (f ^ Integer.highestOneBit(state)) + (t >> (seed & 31));
        }
        return (long) (Integer.rotateLeft(t, 14) - u ^ state) << 32 ^ t & 0xffffffffL;
    }

    /** Hash a string with a key into an int. */
    public int hashStringKeyed(String s, int key) {
        int t = key ^ seed;
        int u = 276637145;
        int mask = Integer.reverse(t) ^ 0x107d25d9;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int v = t ^ (mask << (seed & 31)) - (t + u);
            int w = (v * mask ^ (mask ^ u)) + u;
            // Two passes run, with q = 2 then q = 1, so the (v | q) term differs between them.
            int q = 2;
            do {
                int z = v ^ mask;
                mask -= z + z;
                v = ((v | q) ^ v & 0x21f) - (v - v);
            } while (--q > 0);
            t = Integer.rotateRight(mask, v & 31);
            // Four passes run, with k going 3 down to 0, and each pass feeds the previous w back
            // in.
            for (int k = 3; k >= 0; k--) {
                int z = t + mask;
                w = t ^ mask ^ z ^ w ^ z * 971 - Integer.rotateLeft(mask, k & 31);
            }
            // mask - (mask - c + X) simplifies to c - X, so mask becomes c - (mask + t) * 949,
            // with multiplication wrapping on overflow.
            mask -= mask - c + (mask + t) * 949;
            u = (t >> (mask & 31)) + w;
        }
        return Integer.rotateLeft(u, 6) - mask ^ t;
    }

    /** Split input string into segments at hash-chosen boundaries. */
    public String[] splitSegments(String s) {
        int state = seed;
        int u = 276637115;
        int t = Integer.reverseBytes(state) ^ 0x107d25bb;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int[] parts = new int[4];
            parts[0] = state << (state & 31);
            parts[1] = t << (seed & 31);
            int shift = u & 31;
            parts[2] = Integer.rotateRight(u, shift);
            parts[3] = state - state;
            // Each pass replaces state rather than combining with it, so state ends as u ^ (u &
            // 0x1a4): u with the bits of 0x1a4 cleared.
            for (int k = 0; k < 4; k++) {
                state = (parts[k] | u) ^ u & 0x1a4;
            }
            int w = u * state;
            int v = state - ((state ^ state) + (u << shift));
            state = v ^ Integer.rotateLeft(u, v & 31) + (Integer.reverse(w) ^ v);
            for (int k = 0; k < 2; k++) {
                // + binds tighter than <<, so the whole sum is shifted by the low five bits of
                // state.
                w = w + (Integer.highestOneBit(u) ^ u) << (state & 31);
            }
            u -= ((w | u) ^ w & 0x188) + (state >> shift);
            t = w ^ (Integer.reverseBytes(state) ^ u);
            cur.append(c);
            if (((Integer.rotateLeft(u, 16) - t ^ state) & 4) == 0) {
                toks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /** Prefix-based incremental hashes across an int array (small inputs). */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = state - seed;
            int t = s - seed ^ s * v;
            int u = (t | state) ^ t & 0x21b;
            // state - (state + v) equals -v, so state becomes the negated element.
            state -= state + v;
            int k = 3;
            // Two passes run, with k = 3 then k = 2, and each pass replaces t with z - z * k.
            do {
                int z = Integer.rotateRight(state, t & 31) + (seed + u);
                t = z - z * k;
            } while (--k > 0);
            int band = 3 & (Integer.reverse(u) ^ state);
            // band 0 uses u ^ rotateRight(t, t & 31), band 1 uses the reversed-state expression,
            // and bands 2 and 3 use u + ((v + state) ^ (seed + t)).
            int m = band != 0
                    ? band != 1 ? u + (v + state ^ seed + t) : Integer.reverse(state) ^ u ^ (Integer.reverseBytes(v) ^ u)
                    : u ^ Integer.rotateRight(t, t & 31);
            // This parses as (t & 0xFFFFFFFFL) ^ ((long) mixed << 32), so the low half is t
            // without sign extension.
            acc += t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 22) + m ^ state) << 32;

            out[i] = acc;
        }
        return out;
    }

       /** GCD-combination mix: combine two ints using gcd-like folding. */
       public long mixPairGcd(int a, int b) {
        int t = a ^ b ^ seed;
        int mask = 0x107d25af;
        int u = Integer.reverse(t) ^ mask;
        int q = 3;
        // Two passes run, with q = 3 then q = 2, and each pass rebuilds u from the previous u, a
        // and a rotation chosen by t.
        do {
            int w = u ^ ((u | a) ^ u & 73) + Integer.rotateRight(276637103, t & 31);
            u = w + 276637103 * w;
        } while (--q > 0);
        // band 0 matches no branch and leaves t unchanged.
        int band = (3 & (mask ^ a));
        if (band == 1) {
            Integer.reverseBytes(a); Integer.rotateRight(276637103, 15);
        } else if (band == 2) {
            t -= (276637103 + seed) * 905 - (t << (seed & 31));
        } else if (band == 3) {
            t ^= (u + 276637103) * 527;
        }

        int s = (seed | t) ^ t & 453 ^ mask;
        int d = t + t;
        // d - d is 0, so r = -(t ^ lowestOneBit(a)). For a = 0, lowestOneBit is 0 and r = -t.
        int r = d - d - (t ^ Integer.lowestOneBit(a));
        long x = Math.abs((long) a) + (r & 255) + 1L;
        long y = Math.abs((long) b) + (s & 255) + 1L;
        // x and y start at 1 or more, so the remainder loop ends. For example, 9 and 6 step to (6,
        // 3), then (3, 0), and return 3 mixed.
        while (true) {
            long tmp = x;
            x = y;
            if (x == 0L) return tmp ^ (Integer.rotateLeft(s, 31) ^ r ^ d);
            y = tmp % x;
        }
    }

}
