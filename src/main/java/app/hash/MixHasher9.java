/*
 * Computes deterministic mixes of strings, int, long, byte and double arrays, matrices and
 * scalars, and each result depends on the public seed field. Each method keeps its working words
 * (state, x, y, z and others) in locals seeded from seed and its arguments. It then folds the
 * input one element at a time, so results depend on element order. Inputs are capped at 32 array
 * elements, 64 characters, 64 generated entries or 16 by 16 matrix cells. The derived words are
 * turned into packed longs, bucket keys, cut points, sort keys, counts or printable characters. No
 * method writes a field, so calls can come in any order, but assigning seed changes every later
 * result.
 */
package app.hash;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and scalars,
 * all driven by {@link #seed}.
 */
public final class MixHasher9 {

    /**
     * Every method reads this as the starting point of its mixing. It is public and not final, so
     * assigning it on an instance changes the output of all later calls on that instance.
     */
    public int seed = 475517;
    /**
     * Set once by the constructor. hashString declares a parameter with the same name, which
     * shadows this field inside that method, so there the argument value is used.
     */
    public final long salt;

    /**
     * Fixes salt and leaves seed at its initializer value; no other setup is needed before any
     * method is called.
     */
    public MixHasher9() {
        salt = 149834531L;
    }

    /**
     * Folds up to the first 32 values, last to first, into a 64-bit hash. Each long is narrowed to
     * hv by XOR of its two halves; for example 0x0000000100000002L gives 1 ^ 2 = 3. A null or
     * empty array skips the loop, so the result comes from the initial x, y and state alone.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int x = 149834919;
        int y = Integer.bitCount(state) ^ 0x8ee4ca7;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Reverse order within the capped prefix. With 40 values n is 32, so i = 0 reads
            // values[31], and values[32..39] are never read.
            long v = values[n - 1 - i];
            int hv = (int) (v ^ v >>> 32);

            int round = 4;
            do {
                if (Integer.rotateLeft(y, seed & 0x1f) < state) {
                    // Parses as y ^= (y >>> (y & 0x1f)) ^ (state + hv), because + binds tighter
                    // than ^.
                    y ^= y >>> (y & 0x1f) ^ state + hv;
                } else {
                    y += y + round ^ state << (y & 0x1f);
                }
            } while (--round > 0);

            int t = (x >> (seed & 0x1f)) + Integer.rotateRight(y, hv & 0x1f);
            // Parses as (x - seed - seed) ^ (y * t). All int arithmetic here wraps silently on
            // overflow.
            x = x - seed - seed ^ y * t;
            if (x - hv != t) {
                state = t ^ (y >>> (t & 0x1f)) - (t + y) * 957;
                y += Integer.reverseBytes(x) ^ y;
            } else {
                state = Integer.rotateLeft(y, seed & 0x1f);
            }
        }

        // (long) word << 32 has zero low bits, and x & 0xffffffffL has zero high bits. The XOR
        // therefore concatenates the mixed word above x's 32 bits without sign-extending x.
        return (long) (Integer.rotateLeft(x, 11) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, in order, into an int. The argument salt, not the
     * field, is XORed with seed to start x. A null string is treated as empty, which returns the
     * mix of the starting words.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int y = 149835528;
        int z = Integer.bitCount(x) ^ 0x8ee4f08;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int pass = 0; pass < 4; pass++) {
                if ((x + seed) * 743 >= 26) {
                    x ^= y ^ z;
                } else {
                    y += seed * y ^ x - z;
                }
            }

            int t = x - seed * z;
            int u = t ^ (Integer.rotateRight(t, ch & 0x1f) ^ z * ch);
            if (u * ch < 30) {
                // Parses as (z + (u * u - rotateLeft(...))) << (y & 0x1f), so the shift applies to
                // the whole sum, not only to the rotated term.
                z = z + (u * u - Integer.rotateLeft(u, seed & 0x1f)) << (y & 0x1f);
            } else {
                u -= (Integer.bitCount(ch) ^ y) + (ch + u) * 507;
            }

            x = u - u * z;
            y += x + y ^ y * y;
        }

        return Integer.rotateLeft(y, 5) - z ^ x;
    }

    /**
     * Uses the same hv folding and 64-bit packing as hashLongs but reads the capped prefix first
     * to last. Each element is turned into q and r, which set state, and then x absorbs q, y and
     * state.
     */
    public long hashLongPair(long[] values) {
        int state = seed;
        int x = 149835007;
        int y = Integer.reverseBytes(state) ^ 0x8ee4cff;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hv = (int) (v ^ v >>> 32);

            // Parses as (state + hv) ^ x.
            int q = state + hv ^ x;
            int r = state - (state ^ y ^ Integer.rotateRight(q, hv & 0x1f));

            int s = 3;
            do {
                if (q + y < y) {
                    r -= y - hv + (q << (q & 0x1f));
                } else {
                    r = (seed + q) * 483;
                }
            } while (--s > 0);

            state = r ^ (y >>> (seed & 0x1f)) - (Integer.bitCount(q) ^ y);

            for (int j = 0; j < 2; j++) {
                if (y >>> (j & 0x1f) <= q) {
                    state ^= y ^ state;
                } else {
                    state -= Integer.rotateLeft(state, seed & 0x1f);
                }
            }

            // & binds tighter than ^, so this is ((y | q) ^ (y & 0x1ce)) - y * state + q.
            x = ((y | q) ^ y & 0x1ce) - y * state + q;
        }

        return (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Reads the capped prefix last to first, like hashLongs. Per element, a three-step loop
     * updates y and x from e. Then the low two bits of a mixed word choose one of four ways of
     * folding hv into x or state.
     */
    public long hashLongArray(long[] a) {
        int state = seed;
        int x = 149835318;
        int y = Integer.reverseBytes(state) ^ 0x8ee4e36;

        int n = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int hv = (int) (v ^ v >>> 32);

            int e = state + (state - state + (y >>> (seed & 0x1f)));
            for (int j = 0; j < 3; j++) {
                y -= Integer.rotateRight(y, e & 0x1f);
                x += (e + j) * 731 - (Integer.bitCount(x) ^ x);
            }
            x += Integer.reverseBytes(y) ^ y;
            state = ((e | hv) ^ e & 0x17f) + (e - e) - (y * x + y * y);

            // The product's low two bits give op from 0 to 3. & 3 is non-negative even when the
            // product is negative; for example -1 & 3 = 3.
            int op = (x + state) * 749 & 3;
            switch (op) {
                case 0 -> x += hv;
                case 1 -> state += (state ^ hv) - (y + state);
                case 2 -> x -= state ^ hv ^ ((x | y) ^ x & 0x23);
                default -> x += Integer.rotateRight(state, seed & 0x1f) - (x - x);
            }
        }

        return (long) (Integer.rotateLeft(x, 17) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one long per element of the capped prefix, where out[i] is the running sum of the
     * packed words for elements 0 to i, wrapping on long overflow. A null or empty array yields a
     * zero-length array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x8ee4b83;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = x * x + (x & 0x115 ^ (x | x));
            // Only an element equal to this exact value skips the state update; any other element
            // changes state before x is recomputed.
            if (-996853434 != v) {
                state ^= state + v - (t - v);
                Integer.rotateRight(149834627, t & 0x1f);
            }
            x = seed + state - Integer.rotateLeft(149834627, v & 0x1f) - ((state | state) ^ state & 0xa9);
            // += adds the whole packed word. Its low half is always the constant's 32 bits, so the
            // low 32 bits of out[i] equal (i + 1) times those bits, modulo 2^32, and carries spill
            // into the high half.
            acc += (long) (Integer.rotateLeft(149834627, 19) ^ state ^ x) << 32 ^ 149834627 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Mixes one int with seed through straight-line steps, a branch chosen by a selector, and a
     * two-pass loop. It returns the same value for the same input and seed.
     */
    public int hashRound(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x8ee4e64;

        int c = 0x8ee4e64 ^ (x ^ y) + (149835364 - y);
        int ct = y + c;
        int d = x - ct * 917 + (c - input - ct);

        // + binds tighter than &, so the selector is (c + c) & 3.
        switch (c + c & 3) {
            case 0 -> c += (c ^ y) - (y << (input & 0x1f));
            case 1 -> c += y ^ c;
            case 2 -> y -= (Integer.reverse(y) ^ d) + (y ^ y);
            default -> d += (d + input) * 397;
        }

        int f = c - ((y | d) ^ y & 0x22c ^ (y + y) * 213);

        // Runs twice, with i = 1 and then i = 0, because i-- > 0 tests before decrementing.
        for (int i = 2; i-- > 0;) {
            if ((f ^ i) >= d) f = (f + f) * 183;
            else d ^= (seed + f) * 191;
        }

        // Parses as (rotateLeft(...) + y) ^ d.
        return Integer.rotateLeft(f + ((seed ^ f) - (input + d)), 10) + y ^ d;
    }

    /**
     * Forward pass over the capped prefix. Two rounds adjust x or state, then shift = hv & 0x1f
     * drives arithmetic right shifts of y and x, which copy the sign bit of negative words into
     * the vacated bits.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int x = 149835075;
        int y = Integer.reverseBytes(state) ^ 0x8ee4d43;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hv = (int) (v ^ v >>> 32);

            // round takes the values 1 and then 0.
            for (int round = 2; round-- > 0;) {
                if ((x + y) * 907 == x) {
                    state ^= (state | state) ^ state & 0x264 ^ y >> (state & 0x1f);
                } else {
                    x += Integer.rotateRight(x, state & 0x1f) + (y >> (round & 0x1f));
                }
            }

            int shift = hv & 0x1f;
            x = (y >> shift) - (state >> (seed & 0x1f));
            // Parses as ((hv | x) ^ (x & 0x22a)) > y, a signed comparison.
            if (((hv | x) ^ x & 0x22a) > y) {
                int r = Integer.rotateRight(y, state & 0x1f);
                int t = y + x;
                state -= r ^ t;
                x -= y ^ y ^ t;
            } else {
                y = (state ^ seed) - (y >>> (seed & 0x1f));
            }
            y ^= x >> shift;
        }

        return (long) (Integer.rotateLeft(x, 8) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Forward fold. Each element first rebuilds y from t and hv, then two rounds feed state into x
     * and x back into state, before hv enters x again and state is recomputed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int x = 149834760;
        int y = Integer.reverse(state) ^ 0x8ee4c08;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hv = (int) (v ^ v >>> 32);

            int t = y + seed * state;
            y = t - Integer.rotateLeft(t, hv & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                x -= (state + seed) * 441;
                state ^= x >> (seed & 0x1f);
            }
            x ^= (x + hv) * 251;
            // Parses as (((x - hv) ^ x) - 1) ^ rotateRight(x, ...), with subtraction done before
            // each XOR.
            state = (x - hv ^ x) - 1 ^ Integer.rotateRight(x, seed & 0x1f);
        }

        return (long) (Integer.rotateLeft(x, 7) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Forward fold. p = y * state chooses one of four updates by its low two bits, then state is
     * set to u * u, so state after each element depends only on that element's u.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int x = 149834889;
        int y = Integer.reverse(state) ^ 0x8ee4c89;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hv = (int) (v ^ v >>> 32);

            // - binds tighter than ^, so this is x ^ ((highestOneBit(x) ^ x) - (y ^ hv)).
            int t = x ^ (Integer.highestOneBit(x) ^ x) - (y ^ hv);
            int shift = hv & 0x1f;
            int u = t + (Integer.rotateRight(y, shift) + y * hv);
            int p = y * state;
            switch (p & 3) {
                case 0 -> u = u + state - Integer.rotateRight(y, u & 0x1f);
                case 1 -> u ^= p + (y >>> (y & 0x1f));
                case 2 -> state += y ^ state;
                default -> y += y + hv;
            }

            for (int k = 0; k < 3; k++) {
                Integer.lowestOneBit(u);
                state = u * u;
            }

            x = state << shift ^ y * state;
            y += x - hv - Integer.rotateLeft(state, x & 0x1f);
        }

        return (long) (Integer.rotateLeft(x, 20) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. Over three passes, each pass either folds x and p into t or resets
     * b to x rotated by the pass number, depending on a signed comparison.
     */
    public int mixScalar(int p) {
        int x = seed ^ p;
        int y = Integer.reverseBytes(x) ^ 0x8ee4e13;
        int z = 0x8ee4e13 ^ Integer.rotateLeft(149835283, p & 0x1f) + (x - y);
        int t = z ^ x - seed;
        int w = Integer.reverse(seed) ^ y;
        int c = Integer.rotateLeft(x, y & 0x1f) ^ w;
        // Parses as c ^ (c + t + rotateLeft(x, c & 0x1f)).
        int b = c ^ c + t + Integer.rotateLeft(x, c & 0x1f);

        for (int i = 0; i < 3; i++) {
            if ((t + b) * 189 >= x) {
                t ^= (x | p) ^ x & 0x2d8 ^ (Integer.bitCount(x) ^ x);
            } else {
                b = Integer.rotateLeft(x, i & 0x1f);
            }
        }

        // Parses as (seed + b + (x + x) * 141) ^ x ^ (rotateLeft(t, 13) - b).
        return seed + b + (x + x) * 141 ^ x ^ Integer.rotateLeft(t, 13) - b;
    }

    /**
     * Returns one int per element of the capped prefix, or an empty array for null. x, y and state
     * carry over from one element to the next, so an output depends on where the element sits, not
     * only on its value.
     */
    public int[] transformInts(int[] ints) {
        int state = seed;
        int x = 149835355;
        int y = Integer.reverse(state) ^ 0x8ee4e5b;

        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // The shift count is state's low five bits. When those bits are zero the shift is zero
            // and the XOR clears state; for example state = 64 gives 64 ^ 64 = 0.
            state ^= state << (state & 0x1f);
            x -= x * state;
            int shift = y & 0x1f;
            y = (y ^ (state >>> shift ^ Integer.rotateRight(y, shift))) - ((seed + x) * 647 ^ (Integer.lowestOneBit(state) ^ state));

            for (int k = 0; k < 2; k++) {
                state += state * y;
            }

            // The low two bits of (seed + x) * 261 choose the case; + and * are evaluated before
            // &.
            switch ((seed + x) * 261 & 3) {
                case 0 -> y += (x + state) * 755 - (y - v);
                case 1 -> y = Integer.rotateLeft(x, y & 0x1f);
                case 2 -> state *= y;
                case 3 -> x += Integer.highestOneBit(state) ^ state;
                default -> x ^= (Integer.lowestOneBit(state) ^ state) - ((y | x) ^ y & 0x151);
            }

            out[i] = Integer.rotateLeft(x, 30) ^ state ^ y;
        }
        return out;
    }

    /**
     * Returns the index of the last element in the capped prefix whose derived word equals target.
     * A later match overwrites an earlier one; -1 means no match or a null or empty array.
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int y = 149835487;
        int z = Integer.bitCount(x) ^ 0x8ee4edf;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parses as (z - v) & 3.
            switch (z - v & 3) {
                case 0 -> x += (seed | y) ^ y & 0x1ed;
                case 1 -> y = (Integer.reverse(y) ^ z) - (Integer.highestOneBit(seed) ^ z);
                case 2 -> z ^= seed;
                default -> y += y - seed;
            }

            int d = y + y;
            z += d + (z >> (seed & 0x1f));
            x -= y & 0x2de ^ (y | seed);
            y = (x ^ x) + ((v | x) ^ x & 0x3a);

            // Parses as (rotateLeft(y, 22) + z) ^ x, compared with target.
            if ((Integer.rotateLeft(y, 22) + z ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Files each element of the capped prefix under a key from 0 to 15 and stores v ^ y, using y
     * after that element's update. LinkedHashMap keeps keys in first-seen order, and each list
     * keeps element order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int x = 149834581;
        int y = Integer.reverse(state) ^ 0x8ee4b55;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = state ^ (x + y) * 907;
            int d = x + (x * v ^ ((x | t) ^ x & 0x24c));

            int j = 3;
            do {
                if ((d + y) * 599 != 29) t -= Integer.rotateRight(d, y & 0x1f) + Integer.rotateLeft(d, t & 0x1f);
                else y ^= Integer.bitCount(t) ^ t;
            } while (--j > 0);

            for (int k = 0; k < 4; k++) {
                if (y - t < t) t ^= Integer.reverse(v) ^ t ^ (t ^ d);
                else y += seed * t;
            }

            int e = d - ((t << (t & 0x1f)) + (seed ^ y));
            state = t - (Integer.rotateLeft(y, v & 0x1f) + (t + v) * 179);
            x = e + (state ^ e);

            // Clearing the sign bit before % keeps the key non-negative. For example, a mixed word
            // of -1 becomes 2147483647, and 2147483647 % 16 = 15.
            int mod = ((Integer.rotateLeft(x, 31) ^ state ^ y) & 0x7fffffff) % 16;

            // A key's list is created the first time the key appears, so keys that receive no
            // elements are absent from the map rather than mapped to empty lists.
            List<Integer> bucket = out.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(mod, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Starts from HashMixer7's mix of input, XORed with seed, and creates a new HashMixer7 on
     * every call. mode then chooses one of three formulas for acc, and two rounds update qw or
     * qwe.
     */
    public int mixInt(int input) {
        int x = new HashMixer7().mix(input) ^ seed;
        int y = Integer.reverse(x) ^ 0x8ee4eed;
        int t = x - (x - y + (149835501 + x));

        // Parses as (149835501 - seed) & 3. Mode 0 takes the shift formula, mode 1 the rotate
        // formula, and modes 2 and 3 the XOR formula.
        int mode = 149835501 - seed & 3;
        int acc;
        if (mode != 0) {
            acc = (mode != 1 ? t ^ seed ^ t - seed : y - seed - Integer.rotateRight(149835501, 13)) ^ y;
        } else {
            acc = y - (t >>> (seed & 0x1f));
        }

        int u = 149835501 + ((acc | seed) ^ acc & 0x3bc);
        // qw starts at zero, because any value XORed with itself is 0.
        int qw = u ^ u;
        int qwe = u + (seed ^ u);

        int round = 2;
        do {
            if (qwe * seed > qwe) {
                qw -= Integer.rotateLeft(qw, qwe & 0x1f) - (Integer.bitCount(seed) ^ qw);
            } else {
                qwe -= acc >> (seed & 0x1f);
            }
        } while (--round > 0);

        return acc ^ (Integer.rotateLeft(qwe, 23) ^ qw);
    }

    /**
     * Mixes two ints with seed. l and r first enter together through x, but l is also used alone
     * in d and in the branch test, so the two arguments are not interchangeable.
     */
    public int combine(int l, int r) {
        int x = r ^ l ^ seed;
        int b = Integer.bitCount(x) ^ 0x8ee4c04;

        int c = 0x8ee4c04 ^ b * b - (b + seed);
        int d = (x << (c & 0x1f) ^ (c ^ l)) + c;
        int e = c ^ (c + c) * 447 - c * d;

        int f;
        // Signed comparison of b ^ e with l, which decides whether b and f are built from d or f
        // comes from seed's top bit and e.
        if ((b ^ e) > l) {
            b ^= d + e ^ (e ^ e);
            f = Integer.rotateRight(d, b & 0x1f) ^ (d ^ Integer.reverseBytes(seed));
        } else {
            f = Integer.highestOneBit(seed) ^ e;
        }

        // Parses as f ^ (rotateLeft(e - b * b, 13) + b).
        return f ^ Integer.rotateLeft(e - b * b, 13) + b;
    }

    /**
     * Returns running totals like hashIntsToLongs, but subtracts each packed word, so out[i] is
     * the negated sum of words 0 to i with long wraparound. A null array yields an empty result.
     */
    public long[] cumulativeLongs(int[] ints) {
        int state = seed;
        int x = 149834576;
        int y = Integer.bitCount(state) ^ 0x8ee4b50;

        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];

        long acc = 0;

        for (int i = 0; i < n; i++) {
            int k = ints[i];

            int t = Integer.rotateRight(state, k & 0x1f) + (y - k);
            int u = t ^ (x << (t & 0x1f) ^ (t + t) * 165);
            y += (seed | x) ^ x & 0x2a9;

            // Parses as (x >> (u & 0x1f)) & 3. The arithmetic shift copies x's sign bit into the
            // vacated high bits.
            switch (x >> (u & 0x1f) & 3) {
                case 0 -> y += (k | y) ^ y & 0x1c9;
                case 1 -> x = y ^ y;
                case 2 -> x ^= k + u + (Integer.reverseBytes(u) ^ u);
                default -> u += (k ^ x) + (u - x);
            }

            int s = 2;
            // Runs twice, testing s = 2 and then s = 1.
            while (s-- > 0) {
                if ((u + seed) * 953 <= 31) {
                    u -= x * y - (Integer.reverseBytes(u) ^ x);
                } else {
                    x ^= x + x - ((seed | y) ^ y & 0x272);
                }
            }

            state = u + y * seed + (seed + x);
            acc -= (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts the tokens of the capped prefix by key. A key is the trimmed token followed by a hex
     * tag from 0 to 1f taken from the running mix. Because the tag comes from the mix, equal
     * tokens at different positions can land under different keys. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int x = 149835397;
        int y = Integer.reverseBytes(state) ^ 0x8ee4e85;

        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = toks[i];
            // A null token contributes hash 0 and an empty base string. Otherwise String.hashCode
            // gives equal h for equal tokens.
            int h = s == null ? 0 : s.hashCode();

            int a = y * h;
            int b = x + (a - (x >>> (state & 0x1f)));
            // Signed test on b + b. For b = 5, 10 >= 5 holds; for b = -5, -10 >= -5 fails; for b =
            // 0x40000000 the sum wraps negative and the test fails.
            if (b + b >= b) {
                y = y - a + state;
            }

            x = y ^ Integer.highestOneBit(y);
            state = (x | h) ^ x & 0x341;
            y = x * state - ((state | state) ^ state & 0x24f);

            // toHexString of 0 to 31 gives one or two lowercase digits; for example, token " ab "
            // tagged 26 yields key "ab1a". No separator is added, so token "a1" with tag 1 and
            // token "a" with tag 0x11 both give "a11" and share a count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 11) - y ^ state) & 0x1f);
            // getOrDefault supplies 0 for a new key, so the first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Uses the same keying and counting as countTokens. The tag comes from a different mix, where
     * a selector on (y + state) updates state or x before t and u are derived.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int x = 149835483;
        int y = Integer.bitCount(state) ^ 0x8ee4edb;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            switch ((y + state) * 847 & 3) {
                case 0 -> state -= Integer.rotateLeft(y, seed & 0x1f);
                case 1 -> state -= y;
                case 2 -> x ^= y + y - (state ^ x);
                default -> state ^= y >> (h & 0x1f) ^ (Integer.highestOneBit(x) ^ y);
            }

            int t = y + (Integer.rotateRight(y, seed & 0x1f) ^ (state + h) * 359);
            int u = state ^ (Integer.highestOneBit(x) ^ t) - (Integer.lowestOneBit(state) ^ x);
            state = u - ((t ^ u) - (h + x));

            // The body runs once, with round = 0.
            for (int round = 1; round-- > 0;) {
                if ((t + round) * 725 >= x) {
                    t ^= x + t;
                } else {
                    state -= Integer.rotateRight(t, x & 0x1f);
                }
            }

            y = t ^ t >>> (x & 0x1f);

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) - y ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Scales each value of the capped prefix by ((mix & 0x7f) + 1.0) / (|y| + 1.0), a factor of 1
     * to 128 over a divisor of at least 1. For example, 2.0 with masked value 4 and y = -3 gives
     * 2.0 * 5 / 4 = 2.5. Converting y to double before Math.abs keeps Integer.MIN_VALUE positive.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int x = 149835352;
        int y = Integer.reverseBytes(state) ^ 0x8ee4e58;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so values that
            // differ only in their upper bits feed the same h.
            int h = (int) Double.doubleToLongBits(a[i]);

            state ^= x ^ seed ^ x - y;

            switch ((y + y) * 525 & 3) {
                case 0 -> x += ((state | seed) ^ state & 0x2d0) - (state + x);
                case 1 -> state -= ((h | x) ^ x & 0x2db) + seed * y;
                case 2 -> state -= x - h - (h ^ y);
                case 3 -> state = y - state;
                default -> x ^= (h | y) ^ y & 0x22e;
            }

            int t = 4;
            while (t-- > 0) {
                int u = x | y;
                if ((x & 0x26f ^ u) == state) {
                    x += (Integer.reverse(state) ^ y) - (u ^ x & 0x388);
                } else {
                    x ^= state - y;
                }
            }

            int mut = x + (y ^ y);
            y += state ^ mut;
            x = mut + (mut + y - (state - y));

            // scale by a small factor derived from the state, divided by |y| + 1
            out[i] = a[i] * (((Integer.rotateLeft(x, 25) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed word has bits 1 and 2 clear. Joining the pieces gives back that prefix. No piece
     * is empty, and a null or empty string yields an empty array.
     */
    public String[] splitText(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834785;
        int y = Integer.reverse(state) ^ 0x8ee4c21;

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // state - (state - c + w) equals c - w, so this sets state to c minus state shifted
            // right by its own low five bits.
            state -= state - c + (state >>> (state & 0x1f));
            x ^= seed + x;
            for (int k = 0; k < 4; k++) {
                y = (y ^ y) + (seed + state);
                x *= y;
            }
            y = y + (Integer.lowestOneBit(seed) ^ state) ^ x - x + (Integer.highestOneBit(state) ^ x);

            sb.append(c);
            if (((Integer.rotateLeft(x, 20) + y ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Adds the trailing characters as a last piece when the final character did not end one.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits like splitText, ending a piece after a character when bit 1 of the mixed word is
     * clear.
     */
    public String[] splitTokens(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834580;
        int y = Integer.bitCount(state) ^ 0x8ee4b54;

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = state >>> (state & 0x1f);
            // Signed wrapping product compared with x; it decides whether y is rebuilt from u or t
            // is rebuilt from y and x.
            if ((x + c) * 223 != x) {
                int u = (y | x) ^ x & 0x40;
                y = u + Integer.rotateLeft(u, seed & 0x1f);
            } else {
                t = Integer.highestOneBit(t) ^ y ^ (x ^ y);
            }
            y ^= seed ^ x;

            int k = 2;
            while (k-- > 0) {
                if ((Integer.reverseBytes(y) ^ x) == x) {
                    x -= y * x;
                } else {
                    t -= y + y;
                }
            }

            state = t - (y - x ^ Integer.rotateLeft(y, seed & 0x1f));
            sb.append(c);

            if (((Integer.rotateLeft(x, 29) ^ state ^ y) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits like splitText. The cut test uses bit 1 of a word built from state and x, where state
     * mixes c through t.
     */
    public String[] splitWords(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = Integer.reverse(state) ^ 0x8ee4b50;

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Parses as ((state * c) ^ ((x + x) * 249)) + (x - x); the state word folds each
            // character in here.
            int t = (state * c ^ (x + x) * 249) + (x - x);
            for (int k = 0; k < 3; k++) {
                if ((x ^ x) != 149834576) {
                    x -= (149834576 >> (c & 0x1f)) + (t ^ x);
                } else {
                    x = 0;
                }
            }
            state = t ^ ((t | c) ^ t & 0x327) + (t - x);
            Integer.reverseBytes(state);
            for (int k = 0; k < 3; k++) {
                x ^= 149834576 - state;
            }
            x = x + 149834576 * state + (((0x8ee4b50 | state) ^ 0x250) - 149834576 * c);

            sb.append(c);
            if (((Integer.rotateLeft(149834576, 5) ^ state ^ x) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits like splitText, ending a piece only when the low three bits of the mixed word are all
     * zero.
     */
    public String[] splitChunks(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834754;
        int y = Integer.reverse(state) ^ 0x8ee4c02;

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = state + (x * state - (y + x)) ^ Integer.bitCount(c);
            int yy = y | y;
            // A fresh four-word array per character holds the values that the next loop folds into
            // x in index order.
            int[] g = new int[4];
            g[0] = t + t;
            g[1] = y & 0x174 ^ yy;
            g[2] = seed ^ x;
            g[3] = Integer.reverse(c) ^ x;

            for (int k = 0; k < 4; k++) {
                x += (Integer.reverseBytes(g[k]) ^ y) - (g[k] + x);
            }

            state = t - ((y ^ c) + (t + x));

            for (int k = 0; k < 4; k++) {
                if (((x | seed) ^ x & 0x13b) <= x) {
                    x ^= (y & 0x62 ^ yy) - ((seed | y) ^ y & 0x7c);
                } else {
                    x -= seed ^ state ^ Integer.rotateLeft(state, state & 0x1f);
                }
            }

            x = x ^ Integer.rotateRight(y, state & 0x1f) ^ (Integer.reverseBytes(seed) ^ y);

            sb.append(c);
            if (((Integer.rotateLeft(x, 27) + y ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits like splitText but returns a mutable List. A piece ends when bit 2 of the mixed word
     * is clear.
     */
    public List<String> splitSegments(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834583;
        int y = Integer.reverseBytes(state) ^ 0x8ee4b57;

        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = state + (x - state);
            int[] g = new int[] {
                t << (t & 0x1f),
                y ^ x,
            };

            for (int k = 0; k < g.length; k++) {
                t += (seed + t) * 821 + Integer.rotateLeft(x, g[k] & 0x1f);
            }

            // Both products wrap on overflow; c enters state here and x on the following lines.
            state = (t + c) * 269 - (t + x) * 61;
            y = y + x * y ^ (x + c) * 41;
            x ^= y + x + Integer.rotateRight(x, c & 0x1f);

            sb.append(c);

            if (((Integer.rotateLeft(x, 18) + y ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds pieces from the first 64 characters read last to first, so for "hello" the characters
     * arrive as o, l, l, e, h and the joined pieces spell "olleh". The mixing never reads c, so
     * cut points depend only on seed and how many characters have been read.
     */
    public List<String> splitSentences(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834587;
        int y = Integer.reverse(state) ^ 0x8ee4b5b;

        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = x + (state + seed ^ (y ^ state));
            state -= (seed + state) * 615;
            x = y + state - (t ^ y);
            for (int k = 0; k < 3; k++) {
                y = y + y + (seed + state) * 859;
            }

            sb.append(c);

            // Parses as ((rotateLeft(x, 13) - y) ^ state) & 5, so a cut happens when bits 0 and 2
            // are both clear.
            if (((Integer.rotateLeft(x, 13) - y ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits one character per input character of the first 64, reading them last to first, so
     * output character i comes from input character n - 1 - i. The output length equals that
     * prefix length, and null gives an empty string.
     */
    public String encodeString(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834879;
        int y = Integer.bitCount(state) ^ 0x8ee4c7f;

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = y * c;
            int[] g = new int[4];
            g[0] = (state | t) ^ state & 0x1e1;
            g[1] = state + seed;
            g[2] = state - t;
            g[3] = Integer.rotateRight(x, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Parses as x -= (g[k] + t) ^ (x - state).
                x -= g[k] + t ^ x - state;
            }

            y = state + state ^ (Integer.highestOneBit(x) ^ x) - Integer.rotateLeft(state, c & 0x1f);
            state = state * c ^ y - c;

            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 11) + y ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Takes the gcd of two magnitudes derived from l and r, then XORs in a mixed int. Casting to
     * long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (y & 0xff) + 1 makes
     * both operands at least 1. For a = 12 and b = 18 the remainders run 12, 6, 0 and a ends at 6.
     */
    public long mixedGcd(int l, int r) {
        int x = Integer.reverse(l ^ r ^ seed) ^ 0x8ee4efd;
        int y = Integer.reverseBytes(l) ^ x;
        int t = 149835517 - (y + x) * 275;
        int u = t + (Integer.rotateLeft(t, y & 0x1f) + (Integer.highestOneBit(t) ^ y));
        int w = x + (u + x);
        int p = u + Integer.rotateRight(u, (w ^ (u ^ l) + (y - w)) & 0x1f);
        int q = p * l - (p ^ y);

        long a = Math.abs((long) l) + (y & 0xff) + 1L;
        long b = Math.abs((long) r) + (p & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return a ^ (y ^ Integer.rotateLeft(p, 26) - q);
    }

    /**
     * Returns one byte per element of the capped prefix, mixed with k and seed. Bytes are
     * sign-extended when used as int, so (byte) 0x80 enters as -128, and only the low 8 bits of
     * the final word survive the byte cast.
     */
    public byte[] mixBytes(byte[] b, int k) {
        int x = k ^ seed;
        int y = 149834878;
        int z = Integer.reverse(x) ^ 0x8ee4c7e;

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = b[i];

            // round takes the values 2, 1 and 0. Each pass rebuilds y from v and z, then grows z.
            for (int round = 3; round-- > 0;) {
                y = Integer.reverse(v) ^ z;
                z += x + z + (y >> (round & 0x1f));
            }

            // << binds tighter than &, so this is 3 & (x << (x & 0x1f)).
            int mode = 3 & x << (x & 0x1f);
            if (mode == 0) {
                Integer.reverse(y);
            } else if (mode == 1) {
                z = x - x - (z ^ seed);
            } else if (mode == 2) {
                Integer.rotateLeft(x, z & 0x1f);
            }

            int t = x + (x * x - (z ^ z));
            x = t ^ ((t | v) ^ t & 0x1bb) - t * z;
            int u = Integer.reverse(seed) ^ z ^ z >> (v & 0x1f);
            z += ((u | u) ^ u & 0x3db) - (seed + x);
            y = u + z * u;

            out[i] = (byte) (Integer.rotateLeft(y, 28) - z ^ x);
        }

        return out;
    }

    /**
     * Chains the bytes. x takes z's value after each byte, and y absorbs v, so a byte's output
     * depends on all earlier bytes as well as on k and seed.
     */
    public byte[] transformBytes(byte[] b, int k) {
        int x = k ^ seed;
        int y = 149834779;
        int z = Integer.reverse(x) ^ 0x8ee4c1b;

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = b[i];

            int r = Integer.rotateRight(y, y & 0x1f);
            int t = y - (r - y * seed);
            z ^= x ^ t;
            int u = seed + z - (t * seed - ((z | z) ^ z & 0xc1) ^ t) * z;
            Integer.bitCount(z);
            Integer.rotateLeft(z, u & 0x1f);
            for (int j = 0; j < 4; j++) {
                u ^= Integer.rotateLeft(z, z & 0x1f);
            }
            // & binds tighter than ^, so the last term is (u | v) ^ (u & 0x18d), with v
            // sign-extended.
            y = u - ((Integer.bitCount(seed) ^ z) + ((u | v) ^ u & 0x18d));

            out[i] = (byte) (Integer.rotateLeft(y, 21) - z ^ z);
            x = z;
        }

        return out;
    }

    /**
     * x stays at k ^ seed for the whole call, while y and z carry from byte to byte. Per byte, t
     * mixes y with v, and a comparison then decides whether u includes v or seed.
     */
    public byte[] encodeBytes(byte[] b, int k) {
        int x = k ^ seed;
        int y = 149835144;
        int z = Integer.bitCount(x) ^ 0x8ee4d88;

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = b[i];

            int t = y ^ ((y | v) ^ y & 0x1cb);
            int u;
            // z is shifted without sign extension, but the comparison with t is signed.
            if (z >>> (t & 0x1f) < t) {
                u = z ^ x - v;
            } else {
                u = z + (seed + x);
            }

            int p = (seed + t) * 355;
            int shift = u & 0x1f;
            y = p - (t >> shift);
            int w = u - (Integer.rotateRight(x, shift) - (u >>> (seed & 0x1f)));
            z = w - (w >>> (x & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(y, 28) ^ x ^ z);
        }

        return out;
    }

    /**
     * acc carries between bytes, and x stays at k ^ seed. For each byte the low five bits of v set
     * shift, and the low two bits of pivot << shift decide how acc or pivot changes.
     */
    public byte[] scrambleBytes(byte[] b, int k) {
        int x = k ^ seed;
        Integer.reverseBytes(x);

        int n = b == null ? 0 : Math.min(b.length, 32);

        byte[] out = new byte[n];
        int acc = 149834938;

        for (int i = 0; i < n; i++) {
            byte v = b[i];

            int t = (x + seed) * 759 - (Integer.bitCount(seed) ^ x);
            int u = t - (t ^ acc);
            int w = u + (x + u) * 261;
            int pivot = w - (x ^ w);
            int shift = v & 0x1f;

            // Parses as (pivot << shift) & 3. Any shift of 2 or more leaves the low two bits zero,
            // so for v = 5 s is 0 and the first branch runs.
            int s = pivot << shift & 3;
            if (s == 0) acc += (pivot << (acc & 0x1f)) - (x + acc);
            else if (s == 1) acc ^= (acc >> shift) + ((seed | pivot) ^ pivot & 0x307);
            else if (s == 2) acc *= pivot;
            else pivot ^= s != 3 ? Integer.rotateLeft(x, x & 0x1f) + ((pivot | pivot) ^ pivot & 0x372) : (v + acc) * 715;

            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ x ^ pivot);
        }

        return out;
    }

    /**
     * Derives one word per element of the capped prefix and returns those words sorted; the input
     * values themselves do not appear in the output. A null array yields an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int x = 149834875;
        int y = Integer.bitCount(state) ^ 0x8ee4c7b;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int k = y + (seed + x) * 131;
            state -= (Integer.reverse(k) ^ k) + (v + x) * 321;

            for (int t = 0; t < 3; t++) {
                if ((x + state) * 327 != state) {
                    x += Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state = (state + k) * 653 ^ state - t;
                }
            }

            int e = 3;
            do {
                k -= (x | x) ^ x & 0x1be ^ state + k;
                state += k - seed;
            } while (--e > 0);

            y = k - state * x;
            a[i] = Integer.rotateLeft(x, 29) - y ^ state;
        }

        // insertion sort, descending when requested, ascending otherwise
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            // a[j + 1] = a[j--] fixes the target index before j is decremented, moving a[j] one
            // slot right. Ascending, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. Strict
            // comparisons stop at equal values.
            if (descending) {
                while (j >= 0 && a[j] < key) a[j + 1] = a[j--];
            } else {
                while (j >= 0 && a[j] > key) a[j + 1] = a[j--];
            }
            // Places key in the gap left by the shifts; when nothing moved, j + 1 equals i.
            a[j + 1] = key;
        }

        return a;
    }

    /**
     * Sorts like sortInts, but over words from a different mix, where four derived words g[0..3]
     * are folded into state before each word is formed.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int state = seed;
        int x = 149835245;
        int y = Integer.bitCount(state) ^ 0x8ee4ded;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            state = (state ^ x - y + ((x | y) ^ x & 0x3cb)) - ((x << (seed & 0x1f)) + Integer.rotateLeft(x, x & 0x1f));
            int shift = state & 0x1f;
            x -= state >> shift ^ y + v;

            int[] g = new int[4];
            g[0] = (v + state) * 711;
            g[1] = (x | y) ^ x & 0x3d6;
            g[2] = state << shift;
            g[3] = x ^ state;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateRight(y, y & 0x1f) + (g[k] + x);
            }

            a[i] = Integer.rotateLeft(x, 6) ^ state ^ y;
        }

        // insertion sort, descending when requested, ascending otherwise
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && a[j] < key) a[j + 1] = a[j--];
            } else {
                while (j >= 0 && a[j] > key) a[j + 1] = a[j--];
            }
            a[j + 1] = key;
        }

        return a;
    }

    /**
     * Returns one word per element with x and y carried over. y changes only through y *= v, so
     * once an element is 0, y stays 0 for the rest of the array.
     */
    public int[] mixIntArray(int[] in) {
        int x = 149835320;
        int y = Integer.bitCount(seed) ^ 0x8ee4e38;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = y << (y & 0x1f);
            y *= v;
            int k = t - y * t;

            int p = x * y;
            // Modes 2 and 3 update x; modes 0 and 1 replace k with p.
            int mode = p & 3;
            if (mode != 0 && mode != 1) {
                x += y * y - ((y | x) ^ y & 0x32c);
            } else {
                k = p;
            }

            int u = k + ((Integer.lowestOneBit(k) ^ k) - (y + x));
            a[i] = Integer.rotateLeft(x, 9) ^ u ^ y;
        }

        return a;
    }

    /**
     * Mixes two ints with seed. k equals -seed by two's-complement wraparound, since a - (a +
     * seed) = -seed for any a; with seed 475517, k is -475517.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int m = Integer.bitCount(h) ^ 0x8ee4ba8;
        int k = 149834664 - (149834664 + seed);

        // k is shifted without sign extension and compared for equality with m; the result picks
        // whether h or m is remixed.
        if (k >>> (seed & 0x1f) != m) {
            h = ((h ^ seed + k - (h - x)) + x) * 589 + m * x;
        } else {
            m ^= Integer.reverseBytes(m) ^ m ^ (seed ^ m);
        }

        int s1 = k + Integer.rotateRight(k, seed & 0x1f);
        int s2 = (h ^ (Integer.bitCount(s1) ^ s1)) - (x + s1) * 829;

        return s2 * s1 + (seed ^ s1) ^ m ^ (s2 ^ Integer.rotateLeft(s1, 6));
    }

    /**
     * Files each element of the capped prefix under key 0, 1 or 2, storing v ^ y in first-seen key
     * order, in the same way as groupByBucket.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int state = seed;
        int x = 149835253;
        int y = Integer.bitCount(state) ^ 0x8ee4df5;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = y ^ (Integer.highestOneBit(y) ^ x);
            state -= t + t;
            int shift = v & 0x1f;
            Integer.rotateRight(t, shift);
            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateLeft(t, t & 0x1f) + (t ^ state);
            }

            int u = t + x;
            switch (u & 3) {
                case 0 -> state += u ^ seed + t;
                case 1 -> t -= (x + x) * 107;
                default -> state ^= state >> (state & 0x1f) ^ ((x | x) ^ x & 0x33c);
            }

            int w = (t >> shift) + (x + x);
            y = w ^ state ^ Integer.rotateLeft(x, seed & 0x1f);

            // The sign bit is cleared before %, so the key is 0 to 2; for example, -1 masks to
            // 2147483647, and 2147483647 % 3 = 1.
            int mod = ((Integer.rotateLeft(x, 18) + y ^ state) & 0x7fffffff) % 3;

            List<Integer> bucket = out.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(mod, bucket);
            }
            bucket.add(v ^ y);
        }

        return out;
    }

    /**
     * Groups like groupByBucket but reads the capped prefix last to first and uses 13 keys. Lists
     * therefore hold elements in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] arr) {
        int state = seed;
        int x = 149835395;
        int y = Integer.reverse(state) ^ 0x8ee4e83;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int r = Integer.rotateRight(state, seed & 0x1f);
            int t = r ^ x - r;
            int shift = x & 0x1f;
            int[] g = new int[3];
            g[0] = Integer.rotateRight(t, shift);
            g[1] = t + t;
            g[2] = Integer.bitCount(y) ^ t;
            for (int k = 0; k < 3; k++) {
                y ^= (g[k] ^ x) - (seed + y) * 381;
            }

            switch (y >>> (t & 0x1f) & 3) {
                case 0 -> t ^= Integer.rotateLeft(x, seed & 0x1f) + ((x | t) ^ x & 0x208);
                case 1 -> x = x & 0xd8 ^ (seed | x);
                case 2 -> t ^= t >>> shift;
                case 3 -> y ^= x * t;
                default -> t ^= y + x;
            }

            int u = t - t * t;
            x -= ((y | y) ^ y & 0x23b) + (seed + u) * 283;
            state = u - Integer.rotateLeft(x, x & 0x1f);

            // For example, a mixed word of -1 masks to 2147483647, and 2147483647 % 13 = 10.
            int mod = ((Integer.rotateLeft(x, 16) + y ^ state) & 0x7fffffff) % 13;

            List<Integer> bucket = out.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(mod, bucket);
            }
            bucket.add(v ^ y);
        }

        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into nine buckets. Each character adds
     * (y & 3) + 1, which is 1 to 4, so the total lies between n and 4n. A null or empty string
     * gives nine zeros.
     */
    public int[] bucketCounts(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149835357;
        int y = Integer.reverseBytes(state) ^ 0x8ee4e5d;

        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int k = 1;
            while (k-- > 0) {
                int shift = state & 0x1f;
                x = (x ^ Integer.rotateRight(state, shift) - Integer.rotateLeft(state, shift)) + (state ^ y);
            }

            int t = x ^ y * state;
            x = t - (Integer.rotateRight(state, y & 0x1f) + (t + y));
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateLeft(y, state & 0x1f);
                x ^= y + x;
            }
            // state - (state + state - w) equals w - state, so this sets state to (c ^ x) - state.
            state -= state + state - (c ^ x);
            y -= state ^ y;

            // The sign bit is cleared before %, so the index is 0 to 8; for example, -1 becomes
            // 2147483647, and 2147483647 % 9 = 1.
            buckets[((Integer.rotateLeft(x, 31) - y ^ state) & 0x7fffffff) % 9] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int, starting from seedWord ^ seed. A
     * null string is treated as empty and returns the mix of the starting words.
     */
    public int hashStringSeeded(String s, int seedWord) {
        if (s == null) s = "";
        int x = seedWord ^ seed;
        int y = 149835099;
        int z = Integer.reverseBytes(x) ^ 0x8ee4d5b;

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int a = ((x | c) ^ x & 0x10d) - (x >>> (c & 0x1f));
            int b = a + a ^ seed * a;
            // Compares the lowest set bit of c, XORed with z, against 6 to choose how y and b are
            // formed.
            if ((Integer.lowestOneBit(c) ^ z) != 6) {
                y = b >> (a & 0x1f);
                b -= (b + b) * 851 + (seed + z);
            } else {
                y = a << (a & 0x1f);
            }
            x = b ^ y - y + y * b;
        }

        return Integer.rotateLeft(y, 14) ^ x ^ z;
    }

    /**
     * Like findIndex, returns the last index whose derived word equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int locateIndex(int[] arr, int target) {
        int x = seed ^ target;
        int y = 149835254;
        int z = Integer.bitCount(x) ^ 0x8ee4df6;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = y ^ (Integer.reverseBytes(z) ^ x ^ Integer.rotateRight(z, y & 0x1f));
            int shift = z & 0x1f;
            int u = t + (z >> shift) - Integer.rotateRight(z, shift);
            for (int k = 0; k < 2; k++) {
                // Parses as u = (u + v) ^ (u - v); z then absorbs x - u.
                u = u + v ^ u - v;
                z ^= x - u;
            }
            z = z - v ^ x * x;
            y = u - (z ^ u);

            if ((Integer.rotateLeft(y, 24) - z ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes at most 16 rows, each cut to at most 16 cells, in row-major order. Null rows are
     * skipped, and shorter rows contribute only their cells. The result packs the mixed word above
     * x's 32 bits.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int x = 149835036;
        int y = Integer.reverseBytes(state) ^ 0x8ee4d1c;

        int n = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = rows[i][j];
                    int t = x + (y ^ v);
                    y -= y ^ seed;
                    int u = t + (y >>> (state & 0x1f));
                    int w = u + ((u ^ y) - (u + seed));
                    x = w + (Integer.reverseBytes(seed) ^ state ^ (state ^ w));
                    if (Integer.rotateLeft(state, seed & 0x1f) < x) {
                        state = (x | x) ^ x & 0x1e4;
                        x -= Integer.rotateLeft(state, v & 0x1f);
                    } else {
                        int p = Integer.highestOneBit(v) ^ state;
                        y = Integer.rotateRight(x, y & 0x1f) ^ p;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 8) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, k)) longs, so k = 5 gives five, k = 100 gives 64, and k <= 0 gives
     * an empty list. k also enters x. Each entry packs a mixed word above y's 32 bits.
     */
    public List<Long> generateSeq(int k) {
        List<Long> res = new ArrayList<>();
        int x = seed ^ k;
        int y = 149835265;
        int z = Integer.reverseBytes(x) ^ 0x8ee4e01;
        int max = Math.min(64, Math.max(0, k));

        for (int i = 0; i < max; i++) {
            x += z - i;
            int t = y + ((z ^ Integer.reverse(i)) + ((y | y) ^ y & 0x392));
            z = x - seed + x * seed;
            int u = z + x;
            int w = t ^ ((x + t) * 799 ^ u * 549);
            y = w ^ (x >> (w & 0x1f)) - (z << (seed & 0x1f));

            // & binds tighter than ^, so the selector is ((z | i) ^ (z & 0x15a)) & 3.
            switch (((z | i) ^ z & 0x15a) & 3) {
                case 0 -> x ^= (y ^ i) - u;
                case 1 -> z += (seed + x) * 641;
                case 2 -> z += x - x;
                case 3 -> x ^= Integer.rotateRight(z, seed & 0x1f);
                default -> x += (x + y) * 433;
            }

            long v = (long) (Integer.rotateLeft(y, 9) + z ^ x) << 32 ^ y & 0xffffffffL;
            res.add(v);
        }
        return res;
    }

    /**
     * Produces the same count of entries as generateSeq. r counts down while building each packed
     * value, with y in the low half.
     */
    public List<Long> generateRange(int k) {
        List<Long> res = new ArrayList<>();
        int x = seed ^ k;
        int y = 149834547;
        int z = Integer.reverseBytes(x) ^ 0x8ee4b33;
        int max = Math.min(64, Math.max(0, k));

        for (int i = 0; i < max; i++) {
            // r runs from max - 1 down to 0; for k = 3 it takes 2, 1 and 0.
            int r = max - 1 - i;
            int t = y + (seed ^ x);

            for (int j = 0; j < 4; j++) {
                if (x + x > t) {
                    z += z * x + t * z;
                } else {
                    x -= Integer.rotateLeft(t, x & 0x1f);
                }
            }

            z -= (t + r) * 631;

            switch (((t | x) ^ t & 0x39e) & 3) {
                case 0 -> x -= r ^ t;
                case 1 -> {
                    x = t ^ r;
                    x -= t - z;
                }
                case 2 -> z += Integer.lowestOneBit(t) ^ z ^ (t + t) * 415;
                case 3 -> z -= seed * z;
                default -> x -= z - z ^ (Integer.reverseBytes(seed) ^ t);
            }

            y = t ^ seed * z;

            long v = (long) (Integer.rotateLeft(y, 22) + z ^ x) << 32 ^ y & 0xffffffffL;
            res.add(v);
        }
        return res;
    }

    /**
     * Produces min(64, max(0, k)) packed longs. A wrapping product z * y compared with x decides
     * whether x or z is remixed for each entry.
     */
    public List<Long> generateTail(int k) {
        List<Long> res = new ArrayList<>();
        int x = seed ^ k;
        int y = 149834961;
        int z = Integer.bitCount(x) ^ 0x8ee4cd1;
        int max = Math.min(64, Math.max(0, k));

        for (int i = 0; i < max; i++) {
            if (z * y != x) {
                x = Integer.reverseBytes(x ^ (z - y ^ seed * z)) ^ y;
            } else {
                z -= Integer.reverse(x) ^ y;
            }
            int t = z - (z - y);
            z = t - (x ^ seed);
            y = seed + x;

            long v = (long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL;
            res.add(v);
        }
        return res;
    }

    /**
     * Produces min(64, max(0, k)) packed longs, with y's 32 bits as the low half and a mix of y, z
     * and x above.
     */
    public List<Long> expandLongs(int k) {
        List<Long> out = new ArrayList<>();
        int x = seed ^ k;
        int y = 149835304;
        int z = Integer.bitCount(x) ^ 0x8ee4e28;
        int max = Math.min(64, Math.max(0, k));

        for (int i = 0; i < max; i++) {
            int t = z ^ x - z;

            // j takes 1 and then 0. With j = 1 the test is x >= x and holds; with j = 0 it is 0 >=
            // x, which holds only for x <= 0.
            for (int j = 2; j-- > 0;) {
                if (x * j >= x) y += (seed + y) * 579;
                else t -= y ^ x ^ x + j;
            }

            z = t - (x >> (t & 0x1f) ^ ((y | seed) ^ y & 0x31d));
            y += y ^ seed;

            long v = (long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, k)) packed longs, with r counting down from max - 1 and setting the
     * shift for each step.
     */
    public List<Long> expandReversed(int k) {
        int x = seed ^ k;
        Integer.bitCount(x);
        List<Long> res = new ArrayList<>();
        int max = Math.min(64, Math.max(0, k));
        int y = 149835406;

        for (int i = 0; i < max; i++) {
            int r = max - 1 - i;
            int shift = r & 0x1f;
            int t = (y >> shift) + Integer.rotateRight(x, shift);
            int u = t + r + (seed ^ y) ^ t;
            y = Integer.rotateRight(u, y & 0x1f) - (y + u) * 167;
            x = u + y;
            if ((x ^ x) <= 18) {
                u = u + (Integer.reverseBytes(y) ^ y) - (r + y) * 439;
            } else {
                y += seed;
            }
            for (int j = 0; j < 2; j++) {
                y = Integer.rotateLeft(u, u & 0x1f);
            }

            long v = (long) (u ^ (Integer.rotateLeft(y, 17) ^ x)) << 32 ^ y & 0xffffffffL;
            res.add(v);
        }
        return res;
    }

    /**
     * Produces min(64, max(0, k)) packed longs. x, y and z absorb the index i and one another each
     * step.
     */
    public List<Long> expandSequence(int k) {
        int x = seed ^ k;
        int y = 149834912;
        int z = Integer.bitCount(x) ^ 0x8ee4ca0;
        List<Long> res = new ArrayList<>();
        int max = Math.min(64, Math.max(0, k));

        for (int i = 0; i < max; i++) {
            x ^= (x ^ i) + (y + z) * 847;
            y ^= z + z + (Integer.highestOneBit(seed) ^ x);
            z ^= z - seed;
            if ((Integer.bitCount(z) ^ z) != y) {
                z -= (x + i) * 557;
            } else {
                x += z ^ y;
            }

            long v = (long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            res.add(v);
        }
        return res;
    }

    /**
     * Tallies the first 64 characters, in order, into seven buckets, adding 1 to 4 per character.
     * A null or empty string gives seven zeros.
     */
    public int[] histogramString(String s) {
        if (s == null) s = "";
        int state = seed;
        int x = 149834884;
        int y = Integer.bitCount(state) ^ 0x8ee4c84;

        int n = Math.min(s.length(), 64);

        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int o = y | x;
            int p = state ^ (y & 0x38d ^ o);
            int q = x - ((o ^ y & 0x12a) - Integer.rotateLeft(x, x & 0x1f));

            int j = 4;
            do {
                q ^= (y + seed) * 321 ^ y * c;
                y += (p ^ p) - (p ^ j);
            } while (--j > 0);

            state = (q + seed) * 721;
            y -= Integer.rotateRight(y, seed & 0x1f) + ((c | y) ^ y & 0x117);
            x = q + (y >>> (y & 0x1f));

            // The sign bit is cleared before %, so the index is 0 to 6; for example, -1 becomes
            // 2147483647, and 2147483647 % 7 = 1.
            buckets[((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one word per element of the capped prefix. x and y carry over between elements,
     * while v enters only through u.
     */
    public int[] transformArray(int[] arr) {
        int x = 149835166;
        int y = Integer.reverse(seed) ^ 0x8ee4d9e;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = x - x ^ (y + x) * 33;
            y = (y & 0x12a ^ (y | y)) + Integer.rotateLeft(y, y & 0x1f);
            int u = x + ((v ^ y) - (y - t));
            int w = u * y - (t ^ u);
            int shift = u & 0x1f;
            Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                // Parses as w ^= (y + w) - (y << shift), with shift taken from u's low five bits.
                w ^= y + w - (y << shift);
            }
            x = u - (Integer.highestOneBit(u) ^ y);

            out[i] = w + (Integer.lowestOneBit(w) ^ y) ^ Integer.rotateLeft(x, 19) ^ y;
        }

        return out;
    }
}
