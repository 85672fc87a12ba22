/*
 * A seeded bank of independent deterministic transforms: integer mixers, array, string and map
 * transforms that carry a scrambling state (k, acc, state) from one element to the next, bucket
 * groupers, sorters, GCD-based combiners and folds into a long. The public seed field is the
 * shared input: no method here writes seed or origin, so with the same seed a call's result
 * depends only on its arguments, and calls can run in any order. Array and key inputs are capped
 * at 32 elements, strings at 64 characters and matrices at 16 by 16. A null input is treated as
 * empty.
 */
package app.hash97;

import app.hash32.HashMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Public and non-final, so a caller may change it between calls; every method that reads seed
     * then gives different output.
     */
    public int seed = 612399;
    /**
     * Fixed by the constructor and never reassigned afterwards.
     */
    public final long origin;

    public HashMixer10() {
        origin = 874591050L;
    }

    /**
     * The argument order matters: x combines left and right symmetrically, but left is folded in
     * again when t is built, so swapping the arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int c = 874591201;
        int r = reversed ^ 0x342133e1;
        int v = x + reversed;
        int s = this.seed;
        // Since + binds tighter than &, the selector is (v + s) & 3, which is 0 to 3.
        switch (v + s & 3) {
            case 0:
                v = r - r - (874591201 >> (s & 0x1f));
                break;
            case 1: {
                int t = v >> (r & 0x1f);
                v ^= t;
                break;
            }
            case 2: {
                int t = v >> 1;
                v ^= t;
                break;
            }
            case 3:
                c = 874591201 - (v - r - (Integer.bitCount(r) ^ r));
                break;
            default:
                v *= 874591201;
                break;
        }
        int t = r + (v - r - ((left | r) ^ r & 0x145));
        int u = t - (this.seed + t) * 189;
        // Subtraction and multiplication bind tighter than ^, so this is (v - c) ^ v ^ (c * u ^ (u
        // >> (u & 31))) ^ rotateLeft(c, 26) ^ u, with int overflow wrapping silently.
        return v - c ^ v ^ (c * u ^ u >> (u & 0x1f)) ^ Integer.rotateLeft(c, 26) ^ u;
    }

    /**
     * Each output element depends on its own input and, through k, acc and state carried across
     * iterations, on every earlier element. So changing input[0] can change every output.
     */
    public int[] mixArray(int[] input) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 874592016;
        int state = bitCount ^ 0x34213710;
        // A null input gives an empty array, and longer inputs are truncated to their first 32
        // elements.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            state ^= acc - k;
            // Only the low 5 bits of the value are used as a shift, so values that differ only
            // above bit 4 get the same shift.
            int shift = value & 0x1f;
            int t = acc - ((state << shift) - (acc ^ state));
            switch ((t ^ t) & 3) {
                case 0:
                    k = state >>> (this.seed & 0x1f);
                    break;
                case 1: {
                    int m = t | state;
                    state ^= m ^ state & 0x357 ^ (t & 0x26e ^ m);
                    break;
                }
                default:
                    t += (k >> (k & 0x1f)) + (t + value);
                    break;
            }
            acc = t + ((value | state) ^ state & 0x53);
            int step = 3;
            // The pre-decrement makes the body run three times, with step taking the values 2, 1
            // and 0.
            while (--step >= 0) {
                if (this.seed + state != 30) {
                    state = state >>> (k & 0x1f) ^ Integer.rotateLeft(k, shift);
                } else {
                    k += acc * step - state * acc;
                }
            }
            // Evaluated as (rotateLeft(acc, 26) + state) ^ k, because + binds tighter than ^.
            out[idx] = Integer.rotateLeft(acc, 26) + state ^ k;
        }
        return out;
    }

    /**
     * Returns derived values sorted, not the input values sorted: each input first goes through
     * the mixing loop and only the results are ordered.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int k = this.seed;
        Integer.reverseBytes(k);
        // A null input or a zero length gives an empty array, and at most 32 elements are
        // produced.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        int prev = 874591338;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int base = this.seed;
            int m = ((prev | base) ^ prev & 0x3a3) + (prev - prev);
            int n = prev ^ prev + k - (m - base);
            switch (((base | m) ^ m & 0x25e) & 3) {
                case 0:
                    k = Integer.rotateRight(m, m & 0x1f);
                    break;
                case 1:
                    n = (m ^ n) - Integer.rotateLeft(n, value & 0x1f);
                    break;
                case 2:
                    m = k + value;
                    break;
                case 3:
                    n += n + value;
                    break;
                default:
                    m += (n ^ n) + (m << (k & 0x1f));
                    break;
            }
            prev = n ^ (k - k ^ ((k | m) ^ k & 0x39b));
            int extra = m ^ (this.seed + k) * 593 + ((value | k) ^ k & 0xea);
            // Precedence gives k ^ (rotateLeft(prev, 9) + extra).
            out[idx] = k ^ Integer.rotateLeft(prev, 9) + extra;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < count; i++) {
            // The minimum (or maximum) of out[i..count-1] is swapped into position i, which is
            // O(n^2) but n is at most 32. The comparison is strict, so among equal values the
            // first one found is kept. Example, ascending [5, 2, 9]: i=0 picks index 1, giving [2,
            // 5, 9], and later passes swap each element with itself.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Single pass with no state carried between calls, so the result depends only on v and seed.
     */
    public int mixD(int v) {
        int x = v ^ seed;
        int r = Integer.reverse(x) ^ 0x34213361;
        // Addition binds tighter than ^, so the constant is xored with x + 874591073.
        int t = 0x34213361 ^ x + 874591073;
        int u = x ^ Integer.reverseBytes(seed);
        int w = t + ((t | u) ^ t & 0x152);
        // Two iterations; each ORs r's bits into u and keeps the bits of u under the 0x158 mask.
        for (int step = 0; step < 2; step++) {
            u = u & 0x158 ^ (u | r);
        }
        // Evaluated as u ^ (rotateLeft(w, 23) + (r + w * w)); the square wraps on overflow.
        return u ^ Integer.rotateLeft(w, 23) + (r + w * w);
    }

    /**
     * The loop does three accumulator updates and then one final update of r, after which a signed
     * comparison chooses how w and r are finished.
     */
    public int mixE(int v) {
        int x = this.seed ^ v;
        int r = Integer.reverse(x) ^ 0x3421336e;
        int t = x + (0x3421336e ^ this.seed);
        int acc = -1648714334;
        int step = 4;
        // step takes the values 3, 2, 1 and 0, so probe = r + step differs from r for step 3, 2
        // and 1 and equals r only for step 0. acc is therefore updated three times and r is
        // rewritten once, last.
        while (--step >= 0) {
            int probe = r + step;
            if (probe != r) {
                acc = (acc + r) * 493 ^ acc + v;
            } else {
                r = (t >> (r & 0x1f)) - probe;
            }
        }
        int sum = acc + t * r;
        int w = sum - ((sum >> (v & 0x1f)) + (t ^ v));
        int s = this.seed;
        // & binds tighter than ^, so the test is ((t | s) ^ (t & 15)) < w, a signed comparison.
        if (((t | s) ^ t & 0xf) < w) {
            r -= w - s ^ (r + w) * 929;
            w += Integer.rotateLeft(r, r & 0x1f) - v * w;
        } else {
            t ^= (r ^ w) - (v + r) * 515;
        }
        // The rotation by 16 swaps the halves of w before it is combined with t and r.
        return Integer.rotateLeft(w, 16) ^ t ^ r;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to a builder and closing a
     * chunk whenever the mixed state passes a bit test. Concatenating the returned chunks
     * therefore gives that prefix reversed. For example, "abc" read as c, b, a, with the test
     * passing only after b, gives ["cb", "a"]. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int acc = 874591459;
        int state = reverse ^ 0x342134e3;
        String in = s == null ? "" : s;
        int count = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // walks the input backwards
        for (int idx = 0; idx < count; idx++) {
            // Index count - 1 - idx reads from the end of the capped prefix, not from the end of
            // the whole string.
            char ch = in.charAt(count - 1 - idx);
            Integer.rotateRight(acc, k & 0x1f);
            for (int step = 0; step < 4; step++) {
                state = k ^ k ^ (k ^ acc);
            }
            switch (state - ch & 3) {
                case 0:
                    k ^= (this.seed | acc) ^ acc & 0x33a ^ (Integer.reverse(acc) ^ state);
                    break;
                case 1:
                    acc += k + ch - (state >> (this.seed & 0x1f));
                    break;
                case 2:
                    acc -= (state + k) * 537 - (Integer.lowestOneBit(state) ^ state);
                    break;
                case 3:
                    acc -= state - k ^ acc * k;
                    break;
                default:
                    state = (state | acc) ^ acc & 0x2e1 ^ k >> (this.seed & 0x1f);
                    break;
            }
            int t = state + ((k + acc) * 889 + (state + ch));
            acc -= t + k + (acc + t);
            int u = t - acc * t;
            int base = this.seed;
            k = k & 0x35f ^ (k | base);
            state = u - (acc - base + ((base | k) ^ k & 0xe6));
            sb.append(ch);
            // The mask 5 tests bits 0 and 2, and a chunk ends only when both are zero.
            if (((Integer.rotateLeft(acc, 21) ^ k ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; every chunk holds at least one character, so no
        // empty strings are returned.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the GCD of two shifted operands, xored with a mix value. Both operands are at least
     * 1, so the Euclid loop always ends.
     */
    public long gcdLong(int input, int seedLocal) {
        int x = input ^ seedLocal ^ seed;
        int reversed = Integer.reverseBytes(x);
        int c = 874591892;
        int r = reversed ^ 0x34213694;
        int v = x + (x - seed);
        int step = 1;
        // Starting at 1 with a pre-decrement, the body runs exactly once.
        while (--step >= 0) {
            r ^= (v ^ c) + (c + c);
            c = v - c;
        }
        int t = (r + c) * 779;
        int u = t + t * v;
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE. Adding 0..255
        // plus 1 keeps a at least 1. Example: input 4, seedLocal 6, v & 0xff = 0 and c & 0xff = 1
        // give a = 5 and b = 8; the loop then goes (8,5), (5,3), (3,2), (2,1), (1,0), leaving a =
        // 1.
        long a = Math.abs((long) input) + (v & 0xff) + 1L;
        long b = Math.abs((long) seedLocal) + (c & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm
        while (b != 0L) {
            tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix value
        // also flips the upper 32 bits of the GCD.
        a ^= v ^ Integer.rotateLeft(c, 3) + u;
        return a;
    }

    /**
     * Walks the input from last to first, assigns each element a key from 0 to 15 and stores value
     * ^ state rather than the input value. The LinkedHashMap orders keys by their first appearance
     * in that reversed walk, and buckets that were never hit are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] input) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 874592038;
        int state = reversed ^ 0x34213726;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[3];
            int value = input[count - 1 - idx];
            int base = this.seed;
            int t = acc ^ (state * base ^ acc + value);
            int u = t + (k ^ t);
            k += ((state | value) ^ state & 0x2a) + (base + u) * 317;
            acc = u + ((state ^ k) + (u - k));
            state ^= (state | acc) ^ state & 0x38;
            parts[0] = state ^ k;
            parts[1] = (state | acc) ^ state & 0x2e2;
            parts[2] = acc << (acc & 0x1f);
            for (int p = 0; p < 3; p++) {
                state = parts[p] + k - (Integer.lowestOneBit(k) ^ k);
            }
            // Clearing the sign bit makes the operand non-negative, so % 16 always yields 0 to 15.
            int key = ((Integer.rotateLeft(acc, 18) ^ k ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(key);
            // A bucket is created lazily the first time its key occurs, so every list in the map
            // is non-empty.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(value ^ state);
        }
        return out;
    }

    /**
     * A switch on the low bits of t + x changes one of x, t or r, then four conditional rounds
     * update x before the final combination.
     */
    public int mixC(int v) {
        int x = this.seed ^ v;
        int r = Integer.reverseBytes(x) ^ 0x3421362f;
        int s = this.seed;
        int t = 0x3421362f ^ r - s;
        // (t + x) & 3 picks one of the four numbered cases.
        switch (t + x & 3) {
            case 0:
                x += ((s | x) ^ x & 0x224) + (r + r);
                break;
            case 1:
                t -= s + x ^ (r + v) * 11;
                break;
            case 2:
                x ^= ((t | r) ^ t & 0x3dc) - (s + t) * 293;
                break;
            default:
                r ^= (t + v) * 949;
                break;
        }
        int step = 4;
        // The do-while tests --step > 0 after the body, so the body runs four times.
        do {
            if (r - x > x) {
                x += Integer.reverse(this.seed) ^ x ^ Integer.rotateRight(r, v & 0x1f);
            } else {
                x -= (r << (r & 0x1f)) + (Integer.lowestOneBit(t) ^ x);
            }
        } while (--step > 0);
        int base = this.seed;
        int u = (x | r) ^ r & 0x1b0 ^ t - base;
        int w = r + ((t >> (v & 0x1f)) - (u + t)) - Integer.rotateLeft(t, base & 0x1f);
        // Evaluated as (rotateLeft(t, 19) + w) ^ u.
        return Integer.rotateLeft(t, 19) + w ^ u;
    }

    /**
     * Builds a wrapped square sq, uses two low bits of a w-derived value to change c, sq or w, and
     * returns a combination of all three.
     */
    public int mixDCheck(int v) {
        int x = this.seed ^ v;
        int r = 0x342135f7 ^ Integer.reverse(x);
        int s = this.seed;
        int t = x - ((r | s) ^ r & 0xe8);
        int u = t + ((r >> (t & 0x1f)) - (r + v) * 931);
        int sq = u * u;
        int c = 1292776529;
        int w = r - ((1292776529 + s) * 519 + 2119177478);
        // & binds tighter than ^, so the selector is ((w | s) ^ (w & 0x1a0)) & 3.
        switch (((w | s) ^ w & 0x1a0) & 3) {
            case 0:
                c = 1292776529 << (w & 0x1f) ^ (Integer.bitCount(v) ^ sq);
                break;
            case 1:
                c = sq ^ w;
                break;
            case 2:
                sq = (sq ^ Integer.highestOneBit(s)) + (sq - 1292776529);
                break;
            case 3:
                sq -= 0x4d0e3451 ^ sq;
                break;
            default:
                w -= sq - sq ^ 1292776529 >>> (w & 0x1f);
                break;
        }
        // Evaluated as (rotateLeft(c, 10) - w) ^ sq.
        return Integer.rotateLeft(c, 10) - w ^ sq;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, row by row. Rows may have different lengths,
     * and null rows are skipped. A null or empty matrix returns the fold of the initial
     * seed-derived values.
     */
    public long foldMatrix(int[][] m) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 874591356;
        int state = reversed ^ 0x3421347c;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // Reads through m[row] again; this is the same array as line.
                int v = m[row][col];
                int t = this.seed + k + (Integer.highestOneBit(state) ^ state);
                int u = t + (k + state ^ (t + k) * 947);
                acc = u - ((u ^ v) - k * state);
                int w = k ^ acc * acc - (state - k);
                // The condition is checked before the decrement, so the body runs for step 1 and
                // 0, twice.
                for (int step = 2; --step >= 0; ) {
                    if ((Integer.reverse(this.seed) ^ acc) != acc) {
                        acc = w - acc;
                    } else {
                        acc ^= acc - w;
                    }
                }
                k = w + (Integer.rotateRight(state, v & 0x1f) ^ state + acc);
            }
        }
        // Packs two ints into a long: the mixed value goes into the high 32 bits and acc into the
        // low 32. Masking acc with 0xffffffffL stops its sign extension from overwriting the high
        // half.
        return (long) (Integer.rotateLeft(acc, 9) + state ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the input from last to first, folding each long to an int and mixing it into acc, then
     * packs k, state and acc into the result as foldMatrix does.
     */
    public long foldLongs(long[] input) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 874591174;
        int state = reversed ^ 0x342133c6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = input[count - 1 - idx];
            // Xoring the high half into the low half keeps information from both halves. Example:
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(state, this.seed & 0x1f);
            for (int step = 0; step < 2; step++) {
                acc -= Integer.highestOneBit(k) ^ k;
            }
            k = acc & 0x1f ^ (acc | acc) ^ (Integer.reverse(state) ^ state);
            acc ^= folded + state ^ k * k;
        }
        return (long) (Integer.rotateLeft(acc, 24) - state ^ k) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupByBucket4(int[] input) {
        int k = this.seed;
        int acc = 0x342136b1 ^ Integer.reverse(k);
        int count = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap, so keys come out in ascending order from 0 to 3 rather than in insertion
        // order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int t = (k << (k & 0x1f)) + (k ^ Integer.highestOneBit(k));
            int u = (t ^ t) + (Integer.lowestOneBit(acc) ^ acc);
            // Three iterations (step 2, 1, 0); each either mixes v into acc or reduces t,
            // depending on whether rotating u raises its signed value.
            for (int step = 3; --step >= 0; ) {
                if (Integer.rotateLeft(u, step & 0x1f) > u) acc ^= u + v + (t >> (v & 0x1f));
                else t -= Integer.bitCount(this.seed) ^ t;
            }
            k = (u + acc) * 245;
            // The mask makes the value non-negative, so % 4 gives a key from 0 to 3.
            int key = ((Integer.rotateLeft(t, 30) - acc ^ k) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // Stores v ^ acc, using acc as it stands after this element's update, not the raw
            // input.
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Same pattern as gcdLong: the GCD of two operands, each at least 1, xored with mix values;
     * here the second offset comes from z, whose formula depends on the sign of y.
     */
    public long gcdMixed(int input, int seedLocal) {
        int x = input ^ seedLocal ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = x ^ this.seed;
        int r = bitCount ^ 0x684265fc;
        int acc = 874591068;
        for (int step = 4; --step >= 0; ) {
            int t = acc - (r + input);
            acc = t ^ t * y - (Integer.highestOneBit(r) ^ t);
        }
        int s = this.seed;
        int w = r - ((r ^ r) - (y - s));
        int z;
        // Zero counts as the non-positive branch.
        if (y <= 0) {
            z = acc + y * acc;
        } else {
            z = acc ^ ((acc | s) ^ acc & 0x1d7) + (s ^ acc);
        }
        // Both operands are at least 1, so Euclid's loop runs and ends with the GCD in a.
        long a = Math.abs((long) input) + (y & 0xff) + 1L;
        long b = Math.abs((long) seedLocal) + (z & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm
        while (b != 0L) {
            tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int mix is sign-extended to long before the xor.
        a ^= y ^ Integer.rotateLeft(z, 14) ^ w;
        return a;
    }

    /**
     * Output length is min(length, 32). Each byte depends on key, seed and all earlier input bytes
     * through x, state and acc.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 874591843;
        int state = reversed ^ 0x34213663;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // Java bytes are signed, so b ranges from -128 to 127 when used in int arithmetic.
            byte b = input[idx];
            int t = (state - b ^ state + x) + (acc << (seed & 0x1f));
            state = t ^ ((t | x) ^ t & 0x3c1) + (x ^ acc);
            x -= Integer.rotateLeft(x, b & 0x1f);
            // A signed comparison: any rotated value that comes out negative takes the else
            // branch.
            if (Integer.rotateRight(x, acc & 0x1f) >= 17) {
                int u = state - ((x | x) ^ x & 0x290 ^ (x ^ x));
                state = u + ((Integer.lowestOneBit(acc) ^ acc) - (acc << (u & 0x1f)));
            } else {
                acc -= Integer.rotateRight(state, x & 0x1f) - (acc + x) * 405;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 1) - state) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) - state ^ x);
        }
        return out;
    }

    /**
     * Produces 12 counters. Each of the first 64 characters adds between 1 and 4 to one of them,
     * so the total is between count and 4 * count.
     */
    public int[] charHistogram(String s) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int acc = 874591169;
        int state = reverse ^ 0x342133c1;
        String in = s == null ? "" : s;
        int count = Math.min(in.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < count; idx++) {
            char ch = in.charAt(idx);
            int t = k + (state * state ^ (acc ^ state));
            int u = Integer.rotateRight(acc, state & 0x1f) ^ ((t | ch) ^ t & 0x7e);
            if ((u ^ u) < 24) {
                k = t - (t ^ t);
                state += (Integer.reverseBytes(ch) ^ state) - (state + k);
            } else {
                k = Integer.rotateLeft(state, this.seed & 0x1f);
            }
            acc = Integer.highestOneBit(state) ^ state;
            // Clearing the sign bit keeps the index in 0..11, and (state & 3) + 1 gives a weight
            // of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 30) ^ k ^ state) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts keys after trimming them and appending a hex suffix from 0 to 1f; the suffix is one
     * or two characters. A null key counts as "" with hash 0. Keys that trim and suffix to the
     * same string share one counter, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedHex(String[] keys) {
        int bitCount = Integer.bitCount(seed);
        int acc = 874591465;
        int state = bitCount ^ 0x342134e9;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int t = acc - (acc + acc) * 437;
            int shifted = t >>> (seed & 0x1f);
            int shift = hash & 0x1f;
            acc = t + ((t >>> shift) - ((t | shifted) ^ t & 0x46));
            for (int step = 3; --step >= 0; ) {
                acc -= (Integer.reverse(seed) ^ shifted) - (state >> shift);
                state = (Integer.highestOneBit(shifted) ^ shifted) - (shifted ^ acc);
            }
            int tail;
            if ((state ^ acc) < acc) {
                int u = shifted - (seed * acc ^ (shifted + shifted) * 915);
                tail = Integer.rotateRight(u, shift) + (u >> (state & 0x1f));
            } else {
                tail = (state >>> (shifted & 0x1f) ^ (acc + state) * 483) + shifted;
            }
            // Only 5 bits of the mix pick the suffix, so at most 32 suffixes are possible for a
            // trimmed key.
            String k = (key == null ? "" : key.trim()) + Integer.toHexString((tail ^ Integer.rotateLeft(acc, 3) ^ state) & 0x1f);
            Integer cur = out.get(k);
            // A missing key starts at 0, so the first occurrence stores 1.
            out.put(k, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Same counting scheme as countTrimmedHex, with a different mix: hash drives shifts and a
     * signed branch, and acc and k are carried from key to key.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int k = this.seed;
        Integer.bitCount(k);
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 874591176;
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash = (key == null) ? 0 : key.hashCode();
            int shift = hash & 0x1f;
            int t = acc >>> shift;
            int u = k ^ (k >> shift) + (acc + k) * 517;
            int base = this.seed;
            int w = (u + base) * 15;
            // The product wraps on overflow, so this signed comparison does not follow the
            // ordinary mathematical one.
            if (w * hash >= hash) {
                int z = t + (w ^ w);
                t = z ^ ((acc + w) * 959 ^ ((acc | z) ^ acc & 0x95));
            } else {
                w ^= t - w;
            }
            acc = acc & 0x1db ^ (acc | hash) ^ (Integer.reverseBytes(base) ^ w);
            k = w - (hash ^ t ^ t * t);
            String hexKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) + t ^ k) & 0x1f);
            Integer cur = out.get(hexKey);
            out.put(hexKey, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals key, or -1 when nothing matches or the array
     * is null or empty.
     */
    public int lastMatchIndex(int[] a, int key) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int acc = 874591332;
        int state = reverse ^ 0x34213464;
        int count = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = a[idx];
            int t = x - ((Integer.highestOneBit(x) ^ state) - ((x | state) ^ x & 0x16b));
            int shift = t & 0x1f;
            acc ^= Integer.rotateLeft(state, shift);
            state ^= t >>> (seed & 0x1f);
            for (int step = 0; step < 4; step++) {
                state *= acc;
            }
            x = t ^ Integer.rotateLeft(state, shift) - (state - acc);
            switch (((state | x) ^ state & 0x1ae) & 3) {
                case 0:
                    acc ^= (state + acc) * 509 + (Integer.lowestOneBit(seed) ^ x);
                    break;
                case 1:
                    acc += (state + acc) * 745;
                    break;
                case 2:
                    state += seed ^ acc;
                    break;
                default:
                    state -= x + acc;
                    break;
            }
            // Evaluated as (rotateLeft(acc, 18) + state) ^ x. found is overwritten on each match,
            // so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 18) + state ^ x) == key) found = idx;
        }
        return found;
    }

    /**
     * Copies each entry under a new key made of prefix, original key and a hex suffix from the
     * running state. Iteration follows the input map's entry order, so the suffixes depend on that
     * order. New keys that collide keep the later value.
     */
    public Map<String, String> prefixKeysA(Map<String, String> input, String prefix) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 874591677;
        int state = reversed ^ 0x342135bd;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input returns an empty map, and a null prefix is treated as "".
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; values are converted the same way.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = acc ^ (acc ^ acc);
            int u = k * state ^ ((k | t) ^ k & 0xd9);
            int w = u ^ this.seed * u - (u + t);
            acc = t + (t - state);
            k = w - ((hash ^ w) - (Integer.bitCount(acc) ^ state));
            int base = this.seed;
            switch ((k ^ base) & 3) {
                case 0:
                    state = k << (base & 0x1f);
                    break;
                case 1:
                    k = k + state + acc * state;
                    break;
                default:
                    state ^= state ^ state;
                    break;
            }
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + state ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeysA, but the suffix comes from a different mix driven by hash, with
     * acc, k and state carried across entries.
     */
    public Map<String, String> prefixKeysB(Map<String, String> input, String prefix) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 874591408;
        int state = bitCount ^ 0x342134b0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            acc ^= Integer.reverse(k) ^ state;
            int t = k - ((Integer.highestOneBit(this.seed) ^ state) + k * hash);
            for (int step = 0; step < 2; step++) {
                acc += t + acc - (this.seed ^ t);
            }
            int shift = hash & 0x1f;
            k = t ^ Integer.rotateLeft(state, shift);
            int u = state - ((this.seed + k) * 57 + Integer.rotateLeft(k, acc & 0x1f));
            state = u ^ ((this.seed | u) ^ u & 0x154) - (acc >> shift);
            // The suffix is the full unsigned hex of (rotateLeft(acc, 17) - state) ^ k, from 1 to
            // 8 characters.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - state ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals of derived longs, one per element up to 32, where out[i] is the sum
     * of the terms for elements 0 through i.
     */
    public long[] prefixSums(int[] input) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 874591060;
        int state = reversed ^ 0x34213354;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int t = k ^ (acc + state) * 747 + (acc + k) * 739;
            int u = t >> (this.seed & 0x1f) ^ Integer.rotateLeft(t, state & 0x1f);
            acc = u - ((Integer.reverse(1) ^ u) + (t - 1));
            int w = state ^ ((state | t) ^ state & 0x1d4) - (acc + acc) * 879;
            state = w + (w - t);
            k = t - (Integer.reverse(acc) ^ state ^ (acc ^ t));
            // Each term packs the mixed int into the high half and acc unsigned into the low half;
            // the long sum wraps on overflow.
            sum += (long) (Integer.rotateLeft(acc, 22) + state ^ k) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Same contract as prefixKeysA and prefixKeysB, with the mix driven by the product acc *
     * state.
     */
    public Map<String, String> prefixKeysC(Map<String, String> input, String prefix) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int acc = 874592002;
        int state = reverse ^ 0x34213702;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = k - (acc ^ hash ^ ((state | k) ^ state & 0x3cf));
            int product = acc * state;
            // product & 3 picks one of the four numbered cases.
            switch (product & 3) {
                case 0:
                    t += (this.seed | acc) ^ acc & 0x366;
                    break;
                case 1:
                    acc ^= state - t;
                    break;
                case 2:
                    t += state + t + product;
                    break;
                default:
                    state += t - acc;
                    break;
            }
            acc = acc - ((state >> (t & 0x1f)) + (state + acc)) + ((t | hash) ^ t & 0xa6);
            k = t + (Integer.reverse(hash) ^ t);
            // Evaluated as (rotateLeft(acc, 2) - state) ^ k and printed as unsigned hex.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - state ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the array from last to first, folding each long to an int as foldLongs does, then
     * packs the final state into a long.
     */
    public long foldLongPairs(long[] pairs) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int acc = 874591244;
        int state = reverse ^ 0x3421340c;
        int count = pairs == null ? 0 : Math.min(pairs.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = pairs[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateRight(k, k & 0x1f);
            int t = (state + rotated) * 725 ^ k + rotated;
            acc = rotated ^ (rotated + folded) * 967;
            int base = this.seed;
            int step = 3;
            // Parsed as (acc >> (base & 31)) & 3.
            switch (acc >> (base & 0x1f) & 3) {
                case 0:
                    k -= (t >>> (acc & 0x1f)) + (t >> (base & 0x1f));
                    break;
                case 1:
                    t ^= acc * k - ((base | k) ^ k & 0x31c);
                    break;
                case 2:
                    acc -= Integer.rotateLeft(k, acc & 0x1f);
                    break;
                case 3:
                    acc -= acc;
                    break;
                default:
                    t = Integer.rotateRight(t, folded & 0x1f);
                    break;
            }
            // Three rounds: each either adds k - t to acc when the wrapped square of acc is below
            // t, or shifts t right by its own low 5 bits.
            do {
                if (acc * acc < t) acc += k - t;
                else t >>>= t & 0x1f;
            } while (--step > 0);
            state = t ^ t - acc + (Integer.reverseBytes(this.seed) ^ t);
        }
        // The mixed int goes into the high half and acc, masked unsigned, into the low half.
        return (long) (Integer.rotateLeft(acc, 28) ^ k ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a and b through reverse, rotate and a loop of four rounds; a is folded in again at the
     * end, so the argument order matters.
     */
    public int mixS(int a, int b) {
        int x = b ^ a ^ seed;
        int r = Integer.reverse(x) ^ 0x342136e0;
        int c = 874591968 - Integer.rotateLeft(r, x & 0x1f);
        int v = x + (c - r ^ ((x | a) ^ x & 0x3da));
        int w = r >> (v & 0x1f) ^ (Integer.highestOneBit(r) ^ c);
        for (int step = 0; step < 4; step++) {
            int sq = w * w;
            v = (sq ^ sq) * w - (c ^ c);
        }
        // Evaluated as (rotateLeft(c * a + (w - seed), 22) + w) ^ v.
        return Integer.rotateLeft(c * a + (w - seed), 22) + w ^ v;
    }

    /**
     * Produces count longs, where count is n clamped to 0..64. Each step updates x from its value
     * in the previous step, so the list is a sequence rather than independent values.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        // Example: n = -5 gives an empty list, n = 100 gives 64 entries, and n = 10 gives 10.
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // pos counts down from count - 1 to 0, so the first element uses the largest position.
            int pos = count - 1 - idx;
            Integer.rotateRight(x, 30);
            int step = 3;
            // Three rounds, with step taking the values 2, 1 and 0.
            while (--step >= 0) {
                if ((x ^ 0x342135be) >= 5) x += 874591678 - step;
            }
            int t = x + ((seed | x) ^ x & 0x301);
            x = t - ((pos | t) ^ t & 0x2d0);
            // The low half is always the low 32 bits of the constant; only the high half varies
            // with t, pos and x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(874591678, 19) + (t - pos) ^ x) << 32
                    ^ 874591678 & 0xffffffffL));
        }
        return out;
    }

    public int mixWithIntMixer(int x) {
        // A fresh HashMixer2 is built on every call, and its mix result is the only way x reaches
        // the output.
        int mixed = new HashMixer2().mix(x);
        int y = seed ^ mixed;
        int c = Integer.bitCount(y) ^ 0x3421343e;
        int base = 874591294 + (y ^ y);
        if ((Integer.reverse(c) ^ base) >= base) {
            Integer.rotateLeft(base, mixed & 0x1f);
        }
        // Evaluated as (rotateLeft(y * y - (y - y), 22) + c) ^ y.
        return Integer.rotateLeft(y * y - (y - y), 22) + c ^ y;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |state| + 1,
     * where state is mixed from the low bits of each value's IEEE representation.
     */
    public double[] scaleDoublesA(double[] input) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 874591906;
        int state = bitCount ^ 0x342136a2;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the long bits to int keeps only the low 32 bits, which come from the
            // mantissa.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = acc ^ acc - this.seed;
            state = (t << (t & 0x1f)) - ((state | k) ^ k & 0x172);
            int step = 2;
            do {
                if ((k ^ state) != state) k -= state ^ bits;
                else k += (k | state) ^ k & 0x22b;
            } while (--step > 0);
            acc = t - (bits * t - (Integer.lowestOneBit(t) ^ k));
            // & 0x7f gives 0..127, so the multiplier is 1 to 128, and the divisor is at least 1.
            // Example: a masked value of 7 and state = 3 give input * 8 / 4, so the element is
            // doubled. NaN stays NaN.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 31) + state ^ k) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Single pass with no state carried between calls: a branch on x ^ u picks how w is formed,
     * then three rounds adjust w and x.
     */
    public int mixW(int a) {
        int x = this.seed ^ a;
        int r = Integer.reverse(x) ^ 0x3421364c;
        int c = 874591820 + this.seed;
        int shift = a & 0x1f;
        int v = r ^ Integer.rotateRight(r, shift);
        int s = this.seed;
        int u = c - (((v | x) ^ v & 0x11a) - ((c | s) ^ c & 0x331));
        int w;
        // The else branch runs only when x ^ u equals exactly 28.
        if ((x ^ u) != 28) {
            x -= v >>> shift ^ v + s;
            w = v - (x >> (s & 0x1f) ^ (v ^ x));
        } else {
            w = v ^ x ^ x + a;
        }
        int step = 3;
        // Runs for step 2, 1 and 0, so x grows by 3 in total, after w has used each intermediate
        // x.
        while (--step >= 0) {
            w -= x << (w & 0x1f);
            x += step;
        }
        int z = w + (this.seed ^ w ^ x - a);
        // Evaluated as rotateLeft(...) - z, then xored with x.
        return Integer.rotateLeft(u + ((a | x) ^ x & 0x300 ^ u >> (u & 0x1f)), 14) - z ^ x;
    }

    /**
     * Same counting contract as countTrimmedHex: trimmed key plus a hex suffix from 0 to 1f, with
     * null keys counted as "" and first-seen order kept.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int k = this.seed;
        Integer.bitCount(k);
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 874591745;
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = (key == null) ? 0 : key.hashCode();
            int t = (acc + k) * 583 - (Integer.lowestOneBit(acc) ^ acc);
            int u = acc - (k << (hash & 0x1f));
            int w = u + (t + k ^ (k ^ u));
            acc = w - ((this.seed | w) ^ w & 0x2e9);
            int z = t - (k - k);
            int step = 2;
            // The body runs twice, and each pass leaves acc as k shifted left by z's low 5 bits.
            do {
                k ^= acc ^ hash;
                acc = k << (z & 0x1f);
            } while (--step > 0);
            String trimmed = key == null ? "" : key.trim();
            // Evaluated as (k ^ (rotateLeft(acc, 1) - z)) & 31.
            String hexKey = trimmed + Integer.toHexString((k ^ Integer.rotateLeft(acc, 1) - z) & 0x1f);
            Integer cur = out.get(hexKey);
            out.put(hexKey, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Like sortInts, this sorts values derived from the input, here chosen through a switch on k
     * rotated by each element, not the input values themselves.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 874591605;
        int state = reversed ^ 0x34213575;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            k -= (state | k) ^ state & 0x16e;
            state += (state ^ state) + (Integer.reverse(state) ^ acc);
            int step = 4;
            while (--step >= 0) {
                k -= acc ^ state;
                state ^= Integer.highestOneBit(acc) ^ state;
            }
            Integer.rotateLeft(acc, state & 0x1f);
            acc = k >>> (k & 0x1f);
            // The rotation distance comes from v's low 5 bits, so the element itself decides which
            // case runs.
            switch (Integer.rotateRight(k, v & 0x1f) & 3) {
                case 0:
                    k += acc ^ k;
                    break;
                case 1:
                    acc ^= k;
                    break;
                case 2:
                    k += Integer.reverse(acc) ^ k;
                    break;
                default:
                    acc -= this.seed ^ k;
                    break;
            }
            // Evaluated as (rotateLeft(acc, 16) + state) ^ k.
            out[idx] = Integer.rotateLeft(acc, 16) + state ^ k;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < count; i++) {
            // The same selection sort as in sortInts; n is at most 32, and with equal values the
            // first one found is kept.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same output formula as scaleDoublesA: a multiplier from 1 to 128 divided by |state| + 1, but
     * the mix uses only 5 bits of each input's IEEE bits.
     */
    public double[] scaleDoublesB(double[] input) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 874591311;
        int state = bitCount ^ 0x3421344f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 5 bits of the value's bit pattern feed the mix, as a shift.
            int shift = (int) Double.doubleToLongBits(input[idx]) & 0x1f;
            int t = acc + (acc >>> shift);
            int u = state - (Integer.rotateLeft(t, shift) ^ Integer.rotateLeft(state, k & 0x1f));
            // The condition is checked before the decrement, so the body runs twice.
            for (int step = 2; --step >= 0; ) {
                k += t << (u & 0x1f) ^ (Integer.reverseBytes(t) ^ k);
                u += u - u;
            }
            acc = t * t + (Integer.reverseBytes(this.seed) ^ u);
            state = u - this.seed * acc;
            k += acc << (state & 0x1f);
            // The divisor is at least 1 and the multiplier is from 1 to 128, so signs are kept and
            // zero inputs stay zero.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 8) + state ^ k) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }
}
