/*
 * Deterministic bit-mixing routines driven by one mutable int seed. Each method copies the seed
 * (and, where it takes them, its arguments) into local state, then scrambles that state with
 * rotations, byte and bit reversal, xor, add and multiply. The result comes back as an int, a
 * long, a list of packed longs, an array, a string, a token list or a map. Methods keep no state
 * between calls apart from reading the seed field, and none of them assigns it, so calls may come
 * in any order. Array inputs are capped at 32 elements (a matrix at 16 by 16), strings at 64
 * characters and counts at 64; a null array, string or map is read as empty.
 */
package app.hash6;

import app.hash122.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {

    public final long baseKey;

    /**
     * Public and mutable: every method reads the current value at call time and no method writes
     * it, so assigning a new seed changes every later result while earlier results stay as they
     * were.
     */
    public int seed;

    /**
     * Both fields get fixed values, so two freshly built instances give identical outputs for
     * identical inputs.
     */
    public HashMixer3() {
        this.seed = 738460;
        this.baseKey = 819401094L;
    }

    /**
     * The one argument both seeds the key and sets the output length. Each step adds one long
     * whose high half is a mixed word and whose low half is the accumulator.
     */
    public List<Long> mixLongs(int value) {
        int key   = seed ^ value;
        int state = Integer.reverseBytes(key) ^ 0x30D7131F;
        int acc   = 819401503;
        List<Long> out = new ArrayList<Long>();
        // Clamps the step count to 0..64: value -5 gives an empty list, value 100 gives 64
        // entries, value 3 gives 3.
        int steps = Math.min(64, Math.max(0, value));
        int i = 0;
        while (i < steps) {
            // Keeps the low 5 bits, so flags is 0..31 and serves as a shift and rotation distance.
            int flags = state & 0x1F;
            acc = acc + ((state << flags) ^ (((state | key) ^ (key & 0x25A))));
            int turned = Integer.rotateRight(key, flags);
            acc = acc + (turned - (acc >>> (seed & 0x1F)));
            state = state - (((acc + acc) * 463));
            // Masking with 3 picks one of four update rules for this step from the current state
            // and seed.
            int mode = (state ^ seed) & 3;
            switch (mode) {
                case 0:
                    state = Integer.rotateLeft(state, seed & 0x1F);
                    break;
                case 1: key = key - (state + i); break;
                case 2: key = key + (key - seed); break;
                case 3: key = key - (acc + state - (Integer.reverse(key) ^ acc)); break;
                default:
                    state ^= ((state | seed) ^ (state & 0x2F3)) - (key << (seed & 0x1F));
                    break;
            }
            // j counts 3, 2, 1, 0 and each pass assigns key afresh, so the key left after the loop
            // is the one computed with j = 0, namely acc - seed + (acc ^ state).
            int j = 4;
            while (j-- > 0) {
                key = acc - seed + (acc ^ state) + acc * j;
            }
            key -= acc * state;
            // Addition binds tighter than xor, so this is (rotateLeft(acc, 7) + state) ^ key.
            int mixed = Integer.rotateLeft(acc, 7) + state ^ key;
            // Masking acc to its unsigned 32 bits stops sign extension from flipping the high
            // half; for acc = -1 the low word is 0xFFFFFFFFL rather than -1L.
            long packed = ((long) mixed << 32) ^ (acc & 0xFFFFFFFFL);
            out.add(packed);
            i++;
        }
        return out;
    }

    /**
     * Walks up to 32 elements and evolves three state words per element. The return value is the
     * index of the last element whose derived value equals query, or -1 when none does or data is
     * null.
     */
    public int locateMatch(int[] data, int query) {
        int work = seed ^ query;
        int reversed = Integer.reverse(work);
        int b    = 819401418;
        int h    = reversed ^ 0x30D712CA;
        // A null array gives count 0, so the loop is skipped and -1 comes back.
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = data[idx];
            work = work - (((b | v) ^ (b & 0x19A)));
            int mix = h - ((b ^ v) - (Integer.bitCount(h) ^ h));
            int iter = 2;
            while (iter-- > 0) {
                b = b + ((work >>> (work & 31)) ^ (mix >>> (mix & 31)));
                work = work ^ ((work | mix) ^ (work & 0x1A0) ^ (mix + work));
            }
            for (int s = 0; s < 3; s++) {
                // The product wraps on overflow, so the branch taken depends on the wrapped sign
                // and size, not on the mathematical product.
                if ((mix + work) * 279 <= s) {
                    b = b - ((b | mix) ^ (b & 0x159));
                } else {
                    work = (mix - work) ^ (b + work);
                }
            }
            h = mix - (((v + work) * 723) ^ ((seed | work) ^ (work & 0x1D3)));
            // Reads as (rotateLeft(b, 5) - h) ^ work. A later match overwrites found, so the last
            // matching index wins.
            if ((Integer.rotateLeft(b, 5) - h ^ work) == query) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds one int with the seed through two data-dependent branches. The first branch picks
     * which of x or y gets perturbed, and the second picks how r is formed from n.
     */
    public int mixInt(int in) {
        int x = seed ^ in;
        int y = Integer.bitCount(x) ^ 0x30D71549;
        int n = (819402057 - in) * y + Integer.rotateRight(x, in & 31);
        if (((x + x) * 595) > n) {
            x = x ^ (Integer.reverseBytes(seed) ^ y);
        } else {
            y = y - (Integer.rotateLeft(x, seed & 31) ^ Integer.rotateLeft(n, seed & 31));
        }
        int sum = y + (y * y - (Integer.reverse(in) ^ n));
        int r;
        if (Integer.rotateRight(n, seed & 31) >= x) {
            int part = sum + x;
            // Since n ^ n is zero, r equals (-part ^ n) - part.
            r = (((n ^ n) - part) ^ n) - part;
        } else {
            r = seed ^ n;
        }
        int tail = (sum & 0x314) ^ (sum | x);
        // Parsed as (rotateLeft(r, 8) + tail) ^ x.
        return Integer.rotateLeft(r, 8) + tail ^ x;
    }

    /**
     * Produces one output byte per input byte, up to 32. State carries from byte to byte, so each
     * output byte depends on every earlier input byte as well as on seedIn and the seed field.
     */
    public byte[] mixBytes(byte[] data, int seedIn) {
        int mix = seedIn ^ seed;
        int b = 819401698;
        int a = Integer.reverseBytes(mix) ^ 0x30D713E2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = data[i];
            int cnt = 1;
            // The test 1 > 0 passes once and cnt is already 0 inside the body, so the condition
            // below compares the shifted a with 0.
            while (cnt-- > 0) {
                if ((a << (mix & 0x1F)) > cnt) {
                    a = mix ^ b;
                } else {
                    mix += (seed | mix) ^ (mix & 0x399);
                }
            }
            // Replaces mix outright with two rotations of a, so the value of mix before this line
            // matters only through the shift distance it supplies.
            mix = Integer.rotateLeft(a, mix & 0x1F) + Integer.rotateLeft(a, b & 0x1F);
            int d = ((b & 0x3B6) ^ (b | a)) + (mix - v);
            int e = d + mix;
            // e * 21 - e equals e * 20 in wrapping int arithmetic.
            b = d + (e * 21 - e);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 10) + a ^ mix);
            i++;
        }
        return out;
    }

    /**
     * Returns one derived int per input position, in input order; no reordering takes place. Only
     * the low 5 bits of each element are read, as the rotation distance.
     */
    public int[] sortAscending(int[] arr) {
        // The local copy shadows the field, so the rotations below change only the copy while
        // this.seed still supplies the fixed terms.
        int seed = this.seed;
        int x = 0x30D71386 ^ Integer.reverse(seed);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] order = new int[len];
        int i = 0;
        while (i < len) {
            int key = arr[i];
            int shift = key & 31;
            int t = 3;
            // Three rotations by shift add up to a single rotation by 3 * shift mod 32; for shift
            // = 11 that is 33 mod 32, a net rotation of 1.
            while (t-- > 0) {
                seed = Integer.rotateLeft(seed, shift);
                Integer.reverse(x);
            }
            Integer.bitCount(x);
            int u = Integer.rotateRight(x, this.seed & 31);
            // x is rebuilt from the byte-reversed field seed and the rotated local copy, so its
            // value from the previous element reaches this element only through u.
            x = Integer.reverseBytes(this.seed) ^ seed;
            int mask = (x | u) ^ (x & 0x2FB) ^ Integer.rotateLeft(u, shift);
            int hash = Integer.rotateLeft(u - mask, 16);
            order[i] = (hash ^ seed) ^ x;
            i++;
        }
        return order;
    }

    /**
     * Combines two ints and the seed into one int. Since p ^ q is symmetric, swapping p and q
     * gives the same result.
     */
    public int combine(int p, int q) {
        int b = p ^ q ^ seed;
        int h = Integer.reverseBytes(b) ^ 0x30D71258;
        int c = b ^ ((h + h) * 981 + Integer.rotateLeft(b, h & 0x1F));
        int m = (819401304 - (Integer.bitCount(c) ^ 0x30D71258));
        int n = h ^ (h + c);
        // Four rounds. When seed is 0, lowestOneBit(seed) is 0 and each round just doubles n.
        for (int i = 0; i < 4; i++) {
            n += Integer.lowestOneBit(seed) ^ n;
            c += c * n;
        }
        // Reads c ^ (rotateLeft(...) - n); multiplications and additions wrap silently throughout.
        return c ^ (Integer.rotateLeft((m + m * c) ^ Integer.reverseBytes(c), 11) - n);
    }

    /**
     * Each output slot holds the running wrapping sum of the per-element longs so far, so out[i] -
     * out[i - 1] gives element i's own contribution.
     */
    public long[] cumulativeHashes(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 819401972;
        int h = b ^ 0x30D714F4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Only the low 5 bits of each element are used, so arrays whose elements agree mod 32
            // at every position produce the same output.
            int x = arr[i] & 31;
            int s = a - ((a << x) + (seed + h));
            c = ((c | s) ^ (c & 0x34C)) - Integer.rotateRight(c, c & 0x1F);
            // Two passes add the same arithmetic right shift of c, which keeps its sign, to s.
            for (int k = 0; k < 2; k++) {
                s = s + (c >> (seed & 0x1F));
            }
            // h ^ h is zero, so a becomes s ^ rotateRight(s, x).
            a = s ^ ((h ^ h) + Integer.rotateRight(s, x));
            int mixed = Integer.rotateLeft(c, 25) - h ^ a;
            long half1 = ((long) mixed) << 32;
            long half2 = (c & 0xFFFFFFFFL);
            acc = acc + (half1 ^ half2);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads values from last to first and folds each long to 32 bits before mixing. The result
     * packs a mixed word in the high half and h in the low half.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int b = Integer.reverse(mix);
        int h = 819401711;
        int hash = b ^ 0x30D713EF;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < length; idx++) {
            // Index length - 1 - idx walks backwards over the first length elements, not over the
            // whole array.
            long high = values[length - 1 - idx];
            // Xoring the upper half into the lower half lets both halves of the long reach the
            // truncated int below.
            long v = high ^ (high >>> 32);
            int x = (int) v;
            int start = h ^ hash;
            int j = 0;
            // Neither seed nor h changes inside the loop, so hash grows by 4 * (seed + h) * 405 in
            // wrapping arithmetic.
            while (j < 4) {
                hash = hash + (seed + h) * 405;
                j++;
            }
            mix = start - (hash * seed - (Integer.reverseBytes(seed) ^ hash));
            h = h + (h - x - (h << (hash & 0x1F))) + ((seed | hash) ^ (hash & 0x1F1));
            int k = 2;
            while (k-- > 0) {
                if ((Integer.rotateLeft(mix, h & 0x1F)) > hash) {
                    int z = Integer.highestOneBit(x);
                    // mix cancels out, so h becomes h ^ z, where z is the highest set bit of x (0
                    // when x is 0).
                    h = h ^ mix ^ (z ^ mix);
                } else {
                    mix = mix ^ (seed * mix);
                }
            }
        }
        // The high half is (rotateLeft(h, 14) + hash) ^ mix, since addition binds tighter than
        // xor.
        long out = ((long) (Integer.rotateLeft(h, 14) + hash ^ mix)) << 32;
        long lo = (h & 0xFFFFFFFFL);
        return out ^ lo;
    }

    /**
     * Each output slot holds the xor of all per-element longs up to that position, so out[i] ^
     * out[i - 1] gives element i's own long.
     */
    public long[] rollingHashes(int[] data) {
        int a = seed;
        int b = 819401401;
        int c = Integer.bitCount(a) ^ 0x30D712B9;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] outputs = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            c += Integer.highestOneBit(b) ^ c ^ (b - a);
            for (int j = 0; j < 4; j++) {
                // The product wraps, so either branch can run for any j.
                if ((b + j) * 863 >= j) {
                    a ^= (b | c) ^ (b & 0x1C1) ^ (Integer.lowestOneBit(a) ^ a);
                } else {
                    b += b + a;
                }
            }
            a = a - (Integer.lowestOneBit(a) ^ b) + ((c >> (c & 31)) ^ (c + b));
            int mix = Integer.rotateLeft(b, 14);
            int inner = (mix - c) ^ a;
            long hi = ((long) inner) << 32;
            long lo = (b & 0xFFFFFFFFL);
            // Xor is its own inverse, so an equal contribution at two positions cancels in the
            // running value.
            acc = acc ^ (hi ^ lo);
            outputs[i] = acc;
        }
        return outputs;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, reading each row from right to left, and
     * skips null rows without touching the state.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x30D711BF;
        int b = 819401151;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // A row's column count is capped on its own, so rows of different lengths are allowed.
            int cols = Math.min(row.length, 16);
            for (int cIndex = 0; cIndex < cols; cIndex++) {
                // Index cols - 1 - cIndex walks each row backwards within the capped width.
                int val = matrix[r][cols - 1 - cIndex];
                int t = 1;
                // t starts at 1, so this body runs exactly once.
                while (t-- > 0) {
                    int shifted = b << (val & 31);
                    a = shifted ^ (c >> (shifted & 31));
                }
                int z = a + (b - val + c * b);
                b -= c + seed;
                int shift = val & 31;
                a = z - (((seed | z) ^ (z & 0x189)) - Integer.rotateLeft(c, shift));
                for (int u = 0; u < 2; u++) {
                    b = (b + Integer.rotateLeft(c, shift)) ^ (a ^ c);
                }
            }
        }
        // The high half is rotateLeft(b, 13) ^ a ^ c, and the low half is b masked so its sign
        // cannot spread upward.
        long mixHi = (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32;
        long lo = (b & 0xFFFFFFFFL);
        return mixHi ^ lo;
    }

    /**
     * Scales each double by (t + 1) / (|q| + 1), where t is in 0..127 and q is derived state, so
     * the multiplier is 1 to 128 and the divisor is at least 1. NaN and infinite inputs pass
     * through the arithmetic as IEEE rules give.
     */
    public double[] scaleDoubles(double[] in) {
        int seed = this.seed;
        int p = 819401634;
        int q = Integer.reverseBytes(seed) ^ 0x30D713A2;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int ndx = 0;
        while (ndx < n) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, which hold the lower part of
            // the mantissa.
            int bits = (int) Double.doubleToLongBits(in[ndx]);
            int shift = bits & 31;
            p = p - (Integer.rotateLeft(q, shift) + (seed - q));
            int r = q - (p - p - (seed ^ p)) - ((this.seed | seed) ^ (seed & 0x1C));
            if ((p + bits) > 28) {
                p = p + ((r + bits) * 459);
                // Arithmetic right shift of the local copy; the field itself is unchanged.
                seed = seed >> shift;
            } else {
                seed = seed ^ ((seed - bits) ^ (seed << (p & 31)));
            }
            q = (r ^ p) - (bits ^ seed);
            int t = (Integer.rotateLeft(p, 27) + q ^ seed) & 0x7F;
            // Adding 1 keeps the divisor nonzero even when q is 0. Example: t = 0 and q = 0 give
            // in[ndx] * 1 / 1, the input unchanged.
            double den = Math.abs((double) q) + 1.0;
            out[ndx] = (in[ndx] * (t + 1.0)) / den;
            ndx++;
        }
        return out;
    }

    /**
     * Same contract as the other index scans: up to 32 elements, state updated per element, and
     * the last index whose derived value equals target is returned, or -1 when none matches.
     */
    public int findMatch(int[] arr, int target) {
        int a = seed ^ target;
        int c = 819401348;
        int hash = Integer.reverseBytes(a) ^ 0x30D71284;

        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = 0, out = -1;
        while (idx < cnt) {
            int v = arr[idx];
            hash = hash - ((c | a) ^ (c & 0x108) ^ (hash - a)) + ((v | a) ^ (a & 0x208));
            // Arithmetic shift then mask gives a mode of 0..3 chosen by c's own bits.
            int mode = (c >> (c & 31)) & 3;
            switch (mode) {
                case 0: c += c << (a & 31); break;
                case 1: hash = (hash + seed) * 23; break;
                case 2: c -= Integer.reverse(a) ^ c; break;
                default:
                    c = (seed + hash) * 693;
                    c += hash << (hash & 31);
                    break;
            }
            a += (Integer.bitCount(a) ^ hash) + (Integer.reverse(hash) ^ a);
            for (int mix = 0; mix < 3; mix++) {
                c ^= hash * seed;
                hash += seed * a;
            }
            c ^= a << (seed & 31);
            // Parsed as (rotateLeft(c, 31) + hash) ^ a.
            if ((Integer.rotateLeft(c, 31) + hash ^ a) == target) {
                out = idx;
            }
            idx++;
        }
        return out;
    }

    /**
     * Each element is read only through its bit count, so the output depends only on the sequence
     * of popcounts; for example, inputs 3 and 5 (two set bits each) at the same position give
     * identical results.
     */
    public int[] mixInts(int[] in) {
        int a = seed;
        int h = 819401258;
        int g = Integer.bitCount(a) ^ 0x30D7122A;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int x1 = Integer.bitCount(in[i]) ^ a;
            h ^= x1 ^ (g ^ seed);
            int sum = h + g;
            a ^= (sum * 41) ^ (g << (g & 31));
            g -= (Integer.bitCount(seed) ^ h) + sum * 59;
            int shift = h & 31;
            Integer.rotateRight(h, shift);
            Integer.rotateRight(g, seed & 31);
            int t = 0;
            // The loop runs twice, subtracting a << shift twice, with shift taken from h before
            // the loop.
            while (t++ < 2) {
                g -= a << shift;
            }
            out[i] = Integer.rotateLeft(h, 25) ^ a ^ g;
            i++;
        }
        return out;
    }

    /**
     * Returns the last index at which the derived value equals target, or -1. key is rotated by
     * its own low bits after every candidate, so the comparison changes from position to position.
     */
    public int searchMatch(int[] candidates, int target) {
        int key = seed ^ target;
        int c = 819401509;
        int d = Integer.reverse(key) ^ 0x30D71325;
        int res = -1;
        int len = (candidates == null) ? 0 : Math.min(candidates.length, 32);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int val = candidates[i];
            parts[0] = c * c;
            parts[1] = Integer.highestOneBit(d) ^ key;
            parts[2] = c + val;
            parts[3] = Integer.reverseBytes(val) ^ key;
            for (int cycle = 0; cycle < 4; cycle++) {
                c = c - (Integer.rotateLeft(d, (seed & 31)) + (parts[cycle] + key));
            }
            Integer.lowestOneBit(c ^ c - key);
            // (key ^ key) is zero, so c becomes the current key.
            c = (key ^ key) + key;
            key ^= Integer.rotateRight(key, key & 31) - (d ^ d);
            int rot1 = Integer.rotateLeft(c, 29);
            // Parsed as (rot1 - d) ^ key.
            if ((rot1 - d ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * A closed-form mix of two ints and the seed. Since a ^ b is symmetric, pairHash(a, b) equals
     * pairHash(b, a).
     */
    public int pairHash(int a, int b) {
        int x = a ^ b;
        x = x ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x30D7128B;
        Integer.rotateRight(819401355, seed & 31);
        int k = x ^ (seed | x) ^ (x & 714);
        int v = k - (k * k + ((k | y) ^ (k & 488)));
        int rot = Integer.rotateLeft(Integer.reverseBytes(v) ^ y, 18);
        // y is xored into the result twice over: directly here and inside rot.
        return (v ^ rot) ^ y;
    }

    /**
     * Maps each input int to an output int, carrying the state a, t and a local seed copy from
     * element to element. The input value decides a branch and a shift distance.
     */
    public int[] transformInts(int[] in) {
        int seed = this.seed;
        int a = 819401819;
        int t = Integer.reverse(seed) ^ 0x30D7145B;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        int idx = 0;
        while (idx < len) {
            int v = in[idx];
            int neg = t - (a - seed + ((t | this.seed) ^ (t & 0x2E9)));
            int w = seed ^ (((seed | a) ^ (seed & 0x369)) + (seed + neg));
            // neg + (w - neg) equals w in wrapping arithmetic, so t becomes w.
            t = neg + (w - neg);
            if ((t * a) > v) {
                t = t - ((t - a) ^ (Integer.highestOneBit(this.seed) ^ a));
                a = a + (w - t - ((w | t) ^ (w & 0x1A0)));
            } else {
                w = a >> (a & 0x1F);
            }
            int[] pair = new int[2];
            seed = w + ((w >>> (a & 31)) ^ (a * t));
            pair[0] = a - t;
            pair[1] = Integer.reverseBytes(t) ^ seed;
            // Each pass overwrites t, so after the loop t is pair[1] + seed.
            for (int k = 0; k < 2; k++) {
                t = pair[k] + seed;
            }
            a = (seed << (v & 31)) + (seed + t);
            int left = Integer.rotateLeft(a, 26);
            out[idx] = left ^ seed ^ t;
            idx++;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first. A token is cut whenever the
     * low 3 bits of the running hash are zero, so the tokens joined together equal that prefix
     * reversed; "abc" yields pieces that concatenate to "cba". Null gives an empty array.
     */
    public String[] splitToArray(String str) {
        int s = seed;
        int a = 819401771;
        int x = Integer.bitCount(s) ^ 0x30D7142B;
        String src = (str == null) ? "" : str;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = src.charAt(n - 1 - i);
            int jmax = 0;
            while (jmax < 2) {
                int d = x - seed;
                if (d < a) {
                    a = a ^ ((x - s) ^ (a >>> (ch & 31)));
                } else {
                    s = s - (x + jmax + (x >> (jmax & 31)));
                }
                jmax++;
            }
            int changed = (a * s) ^ ((s + ch) * 781);
            changed = changed - (s ^ changed ^ (changed >> (ch & 31)));
            a = changed + (Integer.reverseBytes(seed) ^ changed);
            buf.append(ch);
            int hash = Integer.rotateLeft(a, 14) ^ s ^ x;
            // Cuts only when the low three bits are all zero, so on average about one character in
            // eight ends a token.
            if ((hash & 7) == 0) {
                tokens.add(buf.toString());
                buf.setLength(0);
            }
            i++;
        }
        // Flushes the leftover characters so none are dropped when the last character did not
        // trigger a cut.
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two ints and the seed. p enters in several places beyond the first xor, so swapping
     * p and q can change the result.
     */
    public int mixTwo(int p, int q) {
        int a = q ^ p ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x30D71215;
        int c = 819401237 + a + b * a;
        int d = b ^ (a * p);
        for (int mode = 0; mode < 3; mode++) {
            // seed and a are fixed inside the loop, so three xors of the same value leave the same
            // d as one xor.
            d ^= Integer.lowestOneBit(seed) ^ a;
        }
        // d cancels, so sum equals c.
        int sum = d ^ (c ^ d);
        // The product wraps, so the else branch runs only when the wrapped product happens to
        // equal p.
        if ((sum + p) * 347 != p) {
            a = (Integer.reverseBytes(sum) ^ c) + ((p | c) ^ (c & 0x2E4));
            c = c + ((a << (c & 31)) - (seed ^ c));
        } else {
            sum = sum - (a + a + (a - c));
        }
        int hashed = Integer.rotateLeft(c, 18);
        return (hashed + sum) ^ a;
    }

    /**
     * First derives one int per input element, then sorts the derived values in place. The
     * returned array therefore holds sorted mixed values, not the inputs.
     */
    public int[] sortOrdered(int[] a, boolean descending) {
        int seed = this.seed;
        int x2 = 819401264;
        int x = Integer.bitCount(seed) ^ 0x30D71230;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int idx = 0;
        while (idx < n) {
            int v = a[idx];
            // Unsigned shift of x compared with the local seed picks one of two bases before the
            // shared rotate and multiply terms are added.
            x = ((x >>> (this.seed & 31)) < seed ? seed ^ x2 : x - (seed + seed))
                    + Integer.rotateRight(seed, seed & 31) - (seed + seed) * 617;
            int j = 4;
            while (j-- > 0) {
                seed = (seed ^ seed) + (x2 + v) * 281;
                x2 = x2 - (seed << (this.seed & 31));
            }
            seed = seed + ((x - this.seed) ^ ((x + this.seed) * 509))
                    - (v + x2 + ((x2 | x2) ^ (x2 & 0x1C1)));
            out[idx] = Integer.rotateLeft(x2, 15) - x ^ seed;
            idx++;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        int i = 0;
        while (i < n) {
            int bestIdx = i;
            int j = i + 1;
            while (j < n) {
                // Strict comparison leaves an equal value in place, so equal values are not
                // swapped with each other. With n at most 32 this costs at most 496 comparisons.
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) {
                    bestIdx = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Same scaling scheme as the other double methods: the output is in[i] * num / den with num in
     * 1..128 and den at least 1, and state is carried across elements.
     */
    public double[] mixDoubles(double[] in) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x30D71532;
        int b = 819402034;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            long lb = Double.doubleToLongBits(in[i]);
            int bits = (int) lb;
            // Parsed as b ^ (a + b).
            int t = b ^ a + b;
            a = a + (((a | bits) ^ (a & 0x1B5)));

            int dec = 2;
            while (dec-- > 0) {
                if (c + t == dec) {
                    c = c ^ t * bits;
                } else {
                    t = t - ((Integer.reverse(seed) ^ a) ^ (c ^ c));
                }
            }

            for (int u = 0; u < 4; u++) {
                a ^= ((c | seed) ^ (c & 0x382)) > 5
                        ? (a - a) ^ (Integer.reverse(c) ^ a)
                        : Integer.rotateRight(c, seed & 31) ^ (c - seed);
            }

            c = c ^ ((Integer.bitCount(bits) ^ c) + ((bits + t) * 415));
            b = t ^ t ^ ((t + a) * 163);
            // Masking with 127 then adding 1 keeps the multiplier between 1 and 128.
            double num = (double) ((Integer.rotateLeft(b, 25) ^ a ^ c) & 127) + 1.0;
            double den = Math.abs((double) c) + 1.0;
            out[i] = (in[i] * num) / den;
            i++;
        }
        return out;
    }

    /**
     * Copies each entry under a new key: prefix, then String.valueOf of the old key, then the hex
     * form of a value mixed from the key's hashCode and the running state. The result is a
     * LinkedHashMap in the source map's iteration order. A null key or value becomes "null", a
     * null prefix becomes empty, and a later entry overwrites an earlier one if their new keys
     * coincide.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int k = seed;
        int x = Integer.bitCount(k) ^ 0x30D714BF;
        int c = 819401919;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // Masking with 3 selects one of four state updates per entry, driven by the running x
            // and c.
            int mode = ((x + c) * 569) & 3;
            switch (mode) {
                case 0:
                    c = c ^ ((k << (hc & 31)) ^ Integer.rotateRight(c, c & 31));
                    break;
                case 1:
                    x = x - ((k >> (k & 31)) ^ ((c + c) * 291));
                    break;
                case 2:
                    c = c + (((x | c) ^ (x & 0x28B)));
                    break;
                case 3:
                    x = (x & 0x2CA) ^ (seed | x);
                    break;
                default:
                    x = x ^ ((k >>> (k & 31)) - (k >>> (c & 31)));
                    break;
            }
            int diff = x - (c >> (seed & 31));
            int z2 = Integer.rotateRight(k, diff & 31) - diff * diff;
            int iter = 4;
            int shift;
            // The do-while runs its body exactly four times, once for each iter value 4, 3, 2 and
            // 1.
            do {
                k = k + ((c * hc) ^ (c * z2));
                int w = Integer.bitCount(seed) ^ z2;
                shift = c & 31;
                z2 = z2 ^ (w + Integer.rotateLeft(c, shift));
            } while (--iter > 0);
            x = z2 - ((hc + k) * 647 - (z2 >> shift));
            k = k ^ ((seed | c) ^ (c & 0x33E));
            int finalV = Integer.rotateLeft(c, 2) - x;
            String val = String.valueOf(e.getValue());
            // toHexString writes the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters long.
            out.put(p + key + Integer.toHexString(finalV ^ k), val);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters in order and cuts a token whenever the running
     * hash is even. Joining the tokens gives back that prefix, and null gives an empty list.
     */
    public List<String> splitToList(String str) {
        int base = seed;
        int a = Integer.bitCount(base) ^ 0x30D7121C;
        int b = 819401244;
        String input = (str == null) ? "" : str;
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int r = ch & 31;
            for (int j = 0; j < 2; j++) {
                base = base + (seed * base + ((base | a) ^ (base & 0x1E6)));
            }
            int d = b + b;
            int mode = (d ^ d) & 3;
            switch (mode) {
                case 0: b = Integer.highestOneBit(b) ^ b ^ b; break;
                case 1: base = base ^ ((seed | b) ^ (b & 0x1E2) ^ (base - d)); break;
                default: d = d - ((seed + b) * 859 + Integer.rotateRight(base, r)); break;
            }
            // Folds d into base so that later characters depend on earlier ones.
            base = base + (((d - base) ^ (d >>> (base & 31))));
            a = Integer.lowestOneBit(ch) ^ d;
            sb.append(ch);
            int hash = Integer.rotateLeft(b, 15) ^ base ^ a;
            // Cuts on an even hash, so on average about every second character closes a token.
            if ((hash & 1) == 0) {
                res.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * A closed-form mix of one int with the seed. x enters both directly and through shift
     * distances taken from its low bits.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x30D71490;
        int t = 819401872 * x - (819401872 - a);
        int c = a + ((a << (x & 31)) ^ ((t | a) ^ (t & 0x2CB)));
        int d = (b + t * a) ^ t;
        int k = c ^ (((seed | c) ^ (c & 0x26)) - (d << (d & 31)));
        int i = 3;
        // Three identical passes: k drops by 3 * (t - x) and d grows by 3 * (seed ^ t) in wrapping
        // arithmetic.
        while (i-- > 0) {
            k = k - (t - x);
            d = d + (seed ^ t);
        }
        int r = Integer.rotateLeft(t, 22);
        return (r - d) ^ k;
    }

    /**
     * Walks the first min(length, 32) longs from last to first, folding each to 32 bits. A
     * four-way switch on the state changes a different word each round, and the result is packed
     * from z and b.
     */
    public long hashLongArray(long[] arr) {
        int a = seed, c = Integer.bitCount(a);
        int b = 819401433;
        int x = c ^ 0x30D712D9;
        int len = (arr != null) ? Math.min(arr.length, 32) : 0;
        for (int i = 0; i < len; i++) {
            long high = arr[len - 1 - i];
            long mix = high ^ (high >>> 32);
            int v = (int) mix;
            b = a * a - (b + v);
            b = b ^ (b >>> (x & 31));
            b = Integer.rotateRight(b, a & 31) - ((b + v) * 587);
            // The else branch runs only when b + v lands exactly on x.
            if (b + v != x) {
                x = x - (((x | a) ^ (x & 787)) - Integer.rotateRight(b, x & 31));
                b = b + ((a - x) + (Integer.bitCount(x) ^ a));
            } else {
                a = a & 299 ^ (v | a) ^ Integer.rotateRight(b, x & 31);
            }
            // The low two bits of b + a choose one of four updates.
            switch ((b + a) & 3) {
                case 0: b += (b ^ x) + (x - a); break;
                case 1: x += (Integer.reverseBytes(b) ^ b) - (x ^ b); break;
                case 2: b = b * a ^ (this.seed + a) * 851 ^ b; break;
                default: a ^= x + b; break;
            }
        }
        int z = Integer.rotateLeft(b, 23);
        z += x;
        z ^= a;
        // The high half is rotateLeft(b, 23) + x, then xored with a; the low half is b, masked so
        // its sign cannot spread upward.
        return ((long) z << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with the seed, but a and b enter p only through the bit count of b ^ a ^
     * seed, which is 0..32.
     */
    public int mixWithSeed(int a, int b) {
        int p = Integer.bitCount(b ^ a ^ seed) ^ 0x30D71478;
        int c = 0x30D71478 ^ ((Integer.bitCount(seed) ^ 0x30D71478) + 819401760);
        int twice = p + p;
        int e = ((p ^ c) - ((p | c) ^ (p & 0x265))) ^ (twice * 729 - twice * 305);

        // The rotated value equals c when the distance is 0, and for any distance when c is 0 or
        // -1.
        if (Integer.rotateRight(c, seed & 31) != c) {
            int d = p ^ (Integer.bitCount(p) ^ p ^ (seed + e) * 15);
            p = d - (d - c - ((d | a) ^ (d & 0x162)));
        } else {
            e = c - e + (e + p);
        }

        int s = (c ^ c) & 3;
        switch (s) {
            case 0:
                c *= a;
                c -= Integer.reverseBytes(e) ^ e;
                break;
            case 1:
                p -= Integer.highestOneBit(a) ^ e ^ (e + a) * 813;
                break;
            case 2:
                c -= c << (c & 31);
                break;
            default:
                e += (c | p) ^ (c & 0x247);
                break;
        }

        return Integer.rotateLeft(c, 16) - p ^ e;
    }

    /**
     * Emits min(64, max(0, count)) packed longs; a negative count gives an empty list. count also
     * seeds a, so different counts give different sequences from the very first entry.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int c = 819401727;
        int d = Integer.bitCount(a) ^ 0x30D713FF;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            int j = 2;
            while (j-- > 0) {
                if (((d | c) ^ (d & 0x2DC)) > c) {
                    a = a + (a ^ a);
                } else {
                    d = d + (d >> (a & 31));
                }
            }
            int e = c ^ ((d << (seed & 31)) + ((a | c) ^ (a & 0x1E9)));
            c = e + seed * e;
            a = a - ((c >> (a & 31)) + ((a | i) ^ (a & 0x1D9)));
            int pushed = Integer.rotateLeft(c, 24) ^ a ^ d;
            // The high half holds the mixed word and the low half holds c, masked so its sign does
            // not spread into the high half.
            long entry = ((long) pushed << 32) ^ (c & 0xFFFFFFFFL);
            out.add(entry);
            i++;
        }
        return out;
    }

    /**
     * Builds a fresh IntMixer2 on each call and takes its mixSingleE result for v. Only that
     * result and the seed feed the rest of this method, so v is not read again.
     */
    public int mixViaHelper(int v) {
        int helper = new IntMixer2().mixSingleE(v);
        int a = helper ^ seed;

        int k = Integer.bitCount(a) ^ 0x30D714CC;

        switch (a * helper & 3) {
            case 0:
                a -= Integer.lowestOneBit(seed) ^ a;
                break;
            case 1:
                k ^= Integer.lowestOneBit(k) ^ a ^ (a ^ 0x30D714CC);
                break;
            default:
                a -= 819401932 + helper;
                break;
        }

        // Two rounds, each feeding a into k and k back into a, with the loop counter folded into
        // k.
        for (int loops = 0; loops < 2; loops++) {
            a = a + (Integer.bitCount(k) ^ 0x30D714CC ^ (a + k));
            k = (a | loops) ^ (a & 0x10F);
        }

        int t = a ^ (819401932 * seed ^ 0x30D71);
        int q = k * k - ((0x30D714CC | t) ^ 8);
        int r = (seed + t) * 87 + helper * q;
        int m = (Integer.rotateRight(r, r & 31) - (r << (seed & 31))) ^ q;
        // Parsed as t ^ (rotateLeft(r, 31) + m).
        return t ^ Integer.rotateLeft(r, 31) + m;
    }

    /**
     * Produces one character per input character, for up to 64 characters, reading the input from
     * last to first. Each output character is in the range 32..95, that is space through
     * underscore.
     */
    public String hashToText(String s) {
        int f = seed;
        int t = Integer.reverse(f) ^ 0x30D71467;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = in.charAt(n - 1 - i);
            int z = 3;
            // t is set to 0 on the first pass, so the next two passes rotate by 0 and each doubles
            // f.
            while (z-- > 0) {
                f = f + Integer.rotateRight(f, t & 31);
                t = 0;
            }
            int base = t - seed * 819401831;
            f = ((f + c) * 515);
            t = base * c - (f - base);
            int u = 0;
            while (u++ < 2) {
                if ((seed * 819401831) != t) {
                    f = f ^ ((t + c) * 5);
                } else {
                    t = Integer.rotateRight(819401831, f & 31);
                }
            }
            int mixed = Integer.rotateLeft(819401831, 13) + t ^ f;
            int code = mixed & 63;
            // code is 0..63, so adding 32 keeps every output character printable.
            sb.append((char) (code + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with the seed. The branch compares d's top 18 bits, as an unsigned shift,
     * with start, so a negative start sends every input down the first branch.
     */
    public int hashStringAlt(int start, int salt) {
        int a = salt ^ start ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x30D7150E;
        int c = b + (a >>> (seed & 31));
        int d = a ^ ((a | a) ^ (a & 0x29C));
        int e;
        if ((d >>> 14) >= start) {
            c = 819401998 * start;
            e = d ^ ((c >>> (c & 31)) ^ (d ^ d));
        } else {
            e = d + (seed + c) * 965;
        }
        int shift = start & 31;
        int g = c - (819401998 >>> shift);
        Integer.rotateLeft(e, shift);
        // Parsed as (rotateLeft(...) - g) ^ e, where the rotated inner term is rotateLeft(e, seed
        // & 31) ^ (g + e).
        return Integer.rotateLeft((Integer.rotateLeft(e, seed & 31) ^ (g + e)), 24) - g ^ e;
    }

    /**
     * Hashes up to the first 64 characters in order, starting from a state set by offset and the
     * seed. The result folds c, b and a together.
     */
    public int hashString(String s, int offset) {
        int a = seed ^ offset;
        int b = Integer.reverse(a) ^ 0x30D71563;
        int c = 819402083;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            b = b - (a + c - (Integer.reverse(c) ^ b));
            int t = (a * c) + (c ^ b);
            for (int j = 0; j < 3; j++) {
                c = c ^ (t * t);
                b = b + ((b >>> (seed & 31)) + (Integer.bitCount(seed) ^ c));
            }
            c = c - (t - b);
            for (int j = 0; j < 2; j++) {
                t = (c + c) * 535 - (b >>> (t & 31));
            }
            // The character enters only here, multiplied by c, so it reaches the final value
            // through a.
            a = t + (b ^ t) + ch * c;
        }
        int rot = Integer.rotateLeft(c, 20);
        return (rot + b) ^ a;
    }

    /**
     * Running wrapping sum of packed per-element longs, built as in cumulativeHashes, so out[i] -
     * out[i - 1] gives element i's own contribution. State is held in a local seed copy, c and t.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int seed = this.seed;
        int c = Integer.bitCount(seed) ^ 0x30D71295;
        int t = 819401365;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int m = t + (c - seed);
            // Shifting c left by x & 31 before masking clears the low two bits whenever the
            // distance is 2 or more; x = 5 shifts by 5, giving case 0.
            int idx = ((c << (x & 31)) & 3);
            switch (idx) {
                case 0: seed -= Integer.rotateRight(m, c & 31); break;
                case 1: c = c * x - ((seed | seed) ^ (seed & 0x393)); break;
                case 2: c ^= c ^ c; break;
                case 3: m += ((c | c) ^ (c & 0x142)) - (this.seed + c); break;
                default:
                    seed -= (Integer.lowestOneBit(m) ^ c) - (seed - this.seed);
                    break;
            }
            t = m ^ seed * seed;
            seed = t + c;
            for (int loop = 0; loop < 2; loop++) {
                seed = (seed + t) * 437 + ((this.seed | c) ^ (c & 0x2DC));
                c = (Integer.lowestOneBit(c) ^ seed) - Integer.rotateLeft(t, loop & 31);
            }
            int out32 = Integer.rotateLeft(t, 9) ^ seed ^ c;
            // The high half comes from the mixed word and the low half from t, masked; the long
            // addition wraps on overflow.
            acc += ((long) out32 << 32) ^ (t & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts a token whenever bit
     * 2 of z is clear. The tokens concatenate to that prefix reversed, and null gives an empty
     * array.
     */
    public String[] splitTokens(String str) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 819401631;
        int d = b ^ 0x30D7139F;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = c & 0x1F;
            int e = a - ((c >>> shift) ^ (c - d));
            int f = d - (d * c - (d ^ seed));
            d = f + (f + seed) * 975;
            int g;
            // The else branch runs only when c + e equals the character's code.
            if (c + e != ch) {
                d = d - ((c + seed) * 863 - (c ^ d));
                g = c ^ (e + d);
            } else {
                g = c << shift;
            }
            int[] parts = new int[2];
            c = g ^ ((e | ch) ^ (e & 0xAC) ^ (g << (d & 31)));
            a = e + (e ^ ch);
            parts[0] = (c | a) ^ (c & 0x256);
            parts[1] = Integer.lowestOneBit(seed) ^ c;
            for (int k = 0; k < 2; k++) {
                int rot = Integer.rotateRight(d, a & 31);
                d = d * parts[k] ^ rot;
            }

            sb.append(ch);
            int z = Integer.rotateLeft(c, 25) - d;
            z = z ^ a;
            // Tests only bit 2, so on average about every second character ends a token.
            if ((z & 4) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns the last index at which the derived value equals query, or -1 when none matches or
     * arr is null.
     */
    public int scanMatch(int[] arr, int query) {
        int salt = (seed ^ query);
        int a = Integer.reverseBytes(salt);
        a = a ^ 0x30D714DC;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < cnt; idx++) {
            int x = arr[idx];
            int b = salt + ((819401948 - salt) ^ (seed ^ a));
            int m = 4;
            int j = 4;
            while (j-- > 0) {
                // Each of the four passes rebuilds a from b shifted by a's own low bits, so
                // earlier passes matter only through the shift distance.
                a = (((b << (a & 0x1F)) + (0x30D714DC ^ seed)) ^ 0x30D714DC) + (seed + 819401948);
            }
            int acc = b ^ ((b - a) ^ ((seed | 0x30D714DC) ^ 0x18));
            a = a - (acc + acc);
            do {
                if ((acc - seed) > 819401948) {
                    a = a - (acc << (a & 31));
                } else {
                    int tmp = Integer.reverse(acc) ^ acc;
                    acc = (acc * seed) ^ tmp;
                }
            } while (--m > 0);
            // salt is replaced with a value that depends only on the seed, so its query-derived
            // start no longer feeds the comparison.
            salt = 819401948 >>> (seed & 31);
            // Parsed as (rotateLeft(819401948, 25) + a) ^ salt.
            if ((Integer.rotateLeft(819401948, 25) + a ^ salt) == query) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes a, bb and the seed into d, e and f. It then takes the greatest common divisor of two
     * positive longs derived from a and bb, and xors that divisor with the mixed words.
     */
    public long gcdHash(int a, int bb) {
        int s = a ^ bb ^ seed;
        int c = 819401366;
        int bc = Integer.bitCount(s) ^ 0x30D71296;
        int d = bc + (bc ^ bc);
        int k = seed;
        int rounds = 3;
        // Parsed as (d + k) & 3, since addition binds tighter than the mask.
        int t = d + k & 3;
        if (t != 0) {
            if (t == 1) {
                d = d ^ Integer.reverseBytes(a);
            } else {
                c = 819401366 + (((d | d) ^ (d & 0x56)) + k * 819401366);
            }
        } else {
            c = 819401366 - (Integer.highestOneBit(a) ^ d ^ (d >> (seed & 31)));
        }
        do {
            d ^= s * a ^ ((s | c) ^ (s & 0xB2));
            c += Integer.reverse(c) ^ s;
        } while (--rounds > 0);
        int e = s - ((d >>> (c & 31)) - (s + a));
        int f = c + ((e ^ e) + Integer.rotateLeft(e, a & 31));

        // Widening before Math.abs avoids the int overflow at Integer.MIN_VALUE, which becomes
        // 2^31 here. Adding (e & 255) + 1 makes X at least 1.
        long X = (Math.abs((long) a)) + (e & 255) + 1L;
        // Y is likewise at least 1, so the loop below runs at least once and ends with X as a
        // positive divisor. Example: X = 12 and Y = 18 go through 12,18 then 18,12 then 12,6 then
        // 6,0, leaving 6.
        long Y = (Math.abs((long) bb)) + (f & 255) + 1L;
        // Euclid's algorithm
        while (Y != 0) {
            long tmp = X % Y; X = Y; Y = tmp;
        }
        // The int expression e ^ (rotateLeft(f, 14) + d) is sign-extended to long before the xor
        // with X.
        return X ^ (e ^ Integer.rotateLeft(f, 14) + d);
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from seedVal mixed with the
     * seed field. A three-way switch on a's shifted bits picks which of s, b or a changes first
     * for each character.
     */
    public int hashWithSeed(String in, int seedVal) {
        int s = seedVal ^ seed;
        int a = Integer.reverse(s) ^ 0x30D714AF;
        int b = 819401903;
        String txt = (in == null) ? "" : in;
        int len = Math.min(txt.length(), 64);
        int i = 0;
        while (i < len) {
            char ch = txt.charAt(len - 1 - i);
            int shift = a << (a & 31);
            switch (shift & 3) {
                case 0: s = s >> (b & 31); break;
                case 1: b = b ^ (Integer.bitCount(seed) ^ s); break;
                default: a = a + ((a ^ s) + Integer.rotateLeft(a, (b & 31))); break;
            }
            int v = s ^ Integer.bitCount(ch);
            int cond = 0;
            while (cond++ < 4) {
                // b cancels, so each pass xors ch into v. Four passes cancel in pairs and leave v
                // as it was, while a ends as (b + v) * 653.
                v = v ^ b ^ (b ^ ch);
                a = (b + v) * 653;
            }
            a ^= (v + v) * 315;
            s = (v >>> (0x1F & seed)) ^ ((b + b) * 579);
            b -= Integer.bitCount(a) ^ s;
            i++;
        }
        return Integer.rotateLeft(b, 31) + a ^ s;
    }

    /**
     * The parameter shadows the field, so this.seed is used explicitly wherever the field is
     * meant. One output byte is produced per input byte, up to 32, with state carried across
     * bytes.
     */
    public byte[] mixBytesSeeded(byte[] data, int seed) {
        int s = seed ^ this.seed;
        int u = Integer.reverse(s) ^ 0x30D7121E;
        int b = 819401246;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = data[i];
            // Equivalent to b = 2 * b + s, wrapping on overflow.
            b = b + (s + b);
            switch (u * s & 3) {
                case 0:
                    break;
                case 1:
                    s += (u + this.seed) * 391 + (s >> (v & 31));
                    break;
                case 2:
                    Integer.reverse(v);
                    break;
                default:
                    b += (u + s) ^ (Integer.reverseBytes(b) ^ b);
                    break;
            }
            u = Integer.reverseBytes(this.seed) ^ b;
            // s - s is zero, so s is rebuilt from b, the field seed and u, and its previous value
            // is not carried over.
            s = s - s + (b - this.seed) - (u >> (this.seed & 0x1F));
            int z = Integer.rotateLeft(b, 7) ^ s ^ u;
            // The cast keeps only the low 8 bits of z.
            out[i] = (byte) z;
            i++;
        }
        return out;
    }

    /**
     * Scales each double by (scale + 1) / (|kk| + 1), with scale in 0..127, so the divisor is at
     * least 1. Only the low 32 bits of each value's IEEE pattern feed the state.
     */
    public double[] hashDoubles(double[] in) {
        int f = seed;
        int kk = Integer.reverse(f) ^ 0x30D7121E;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = 1;
            // t starts at 1, so the body runs once with t already 0, and kk ^ t is just kk.
            while (t-- > 0) {
                f = f + (kk + 819401246);
                kk = kk * kk + (kk ^ t);
            }
            int x = (f ^ f) + (819401246 >> (kk & 31));
            f = f ^ ((x ^ v) - (x + x));
            kk = x - (f - f);
            // The low two bits of the reversed seed xored with f choose one of three updates;
            // values 2 and 3 both take the default.
            switch ((Integer.reverse(seed) ^ f) & 3) {
                case 0:
                    f = 819401246 >> (seed & 31);
                    break;
                case 1:
                    kk = kk - ((f << (v & 31)) + (819401246 << (f & 31)));
                    break;
                default:
                    f = f ^ ((Integer.lowestOneBit(v) ^ kk) - -1347667068);
                    break;
            }
            int scale = (Integer.rotateLeft(819401246, 28) - kk ^ f) & 127;
            double denom = Math.abs((double) kk) + 1.0;
            out[i] = in[i] * (scale + 1.0) / denom;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, last to first, into the same number of printable
     * characters in the range 32..95. Every output character depends on all characters before it
     * in that reversed order.
     */
    public String encodeText(String src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30D711E7;
        int d = 819401191;
        String s = (src == null) ? "" : src;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            a = a ^ ((b + d) * 579);
            int j = 0;
            // Three passes xor the same seed + a into b, since neither changes inside the loop, so
            // the net effect is one xor.
            while (j++ < 3) {
                b = b ^ (seed + a);
            }
            int e;
            if (b << (seed & 31) != a) {
                e = d ^ (b - c);
                a = a - (e ^ a);
            } else {
                e = d + (b - seed);
            }
            int g = e - (b + c + e * e);
            b = b - (Integer.rotateLeft(b, seed & 31) - (g - b));
            int h = c + a;
            d = (h >> (h & 31)) ^ h;
            int pushed = Integer.rotateLeft(d, 19) ^ a ^ b;
            // Masking with 63 leaves 0..63 before the offset of 32 is added.
            char out = (char) (pushed & 63);
            sb.append((char) (out + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Reads the first min(length, 64) characters in order and cuts a token when bits 0 and 2 of z
     * are both clear. The tokens join back to that prefix, and null gives an empty list.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30D714C0;
        int c = 819401920;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int sh = ch & 31;
            if (Integer.rotateRight(a, sh) != c) {
                a = a + ((b >>> sh) ^ (seed * c));
                c = c ^ ((c + ch) * 351);
            } else {
                b = Integer.bitCount(c) ^ a;
            }
            for (int k = 0; k < 4; k++) {
                // c ^ (c ^ a) equals a, so each pass sets c to a before b is updated.
                c = c ^ (c ^ a);
                b = b - ((c >>> (k & 31)) + Integer.rotateLeft(c, (a & 31)));
            }
            int x = b ^ (c * b + (b + c));
            a = a ^ (c * x);
            b = x + (x + c);
            c = c - (Integer.bitCount(b) ^ c);
            sb.append(ch);
            int z = (Integer.rotateLeft(c, 7) + b ^ a);
            // Both bits must be zero, so on average about one character in four ends a token.
            if ((z & 5) == 0) {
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
     * Puts each of up to 32 elements into one of 11 buckets, keyed 0..10 by a mixed value. The
     * stored entry is x ^ b rather than the input itself. Buckets appear in first-use order, and
     * keys never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30D7128D;
        int c = 819401357;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int sh = x & 31;
            b = b ^ (a >> sh);
            c = c + (c << (seed & 31));
            int d = a + (seed + c) * 759;
            // Masking with 3 yields 0..3, and each value selects a different update of c, b or d.
            switch ((Integer.highestOneBit(c) ^ d) & 3) {
                case 0: c = c - ((c >> sh) ^ (d + c)); break;
                case 1: b = d >> sh; break;
                case 2: d = Integer.rotateRight(c, d & 31); break;
                case 3: d = d - d * c; break;
                default: b = d + x; break;
            }
            int[] parts = new int[4];
            a = d - ((c + c) ^ Integer.rotateLeft(c, b & 31));
            parts[0] = (b + b) * 597;
            parts[1] = a - c;
            parts[2] = a - seed;
            parts[3] = a + a;
            for (int t = 0; t < 4; t++) {
                c = c ^ (((seed + c) * 209) ^ ((parts[t] + b) * 689));
            }
            int mixed = (Integer.rotateLeft(c, 5) + b ^ a);
            // Clearing the sign bit keeps the remainder non-negative; mixed = -1 becomes
            // 2147483647, which gives 1 mod 11.
            int mod = (mixed & 0x7FFFFFFF) % 11;
            List<Integer> list = buckets.get(mod);
            // The first element that lands in a bucket creates its list, and later ones append in
            // input order.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(x ^ b);
        }
        return buckets;
    }

}
