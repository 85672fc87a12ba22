/*
 * Deterministic mixing functions that turn bytes, strings, ints, int grids, doubles and string
 * maps into mixed ints, longs, arrays, lists, counts and buckets. Each method builds its own local
 * state from the public seed field, usually XORed with an argument, then runs fixed rounds of int
 * arithmetic that wrap on overflow. No method assigns seed or keeps anything between calls, so a
 * result depends only on the arguments and the seed at call time. Most inputs are capped at 16, 32
 * or 64 elements, and null arrays, strings and maps count as empty. Only mixDelegated calls out,
 * to MixHasher3.
 */
package app.hash127;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility with multiple different mixing strategies for strings, bytes, ints and simple structures.
 * Each method varies its internal logic and bitwise operations for diverse results.
 */
public final class MixHasher4 {

    /**
     * Every method reads seed as the base of its starting state. It is public and mutable, so
     * assigning a new value changes every later result, while no method in this class assigns it.
     */
    public int seed = 926151;
    public final long salt;

    public MixHasher4() {
        salt = 351187360L;
    }

    /** Mix up to 32 bytes into a new byte array, with a per-byte branch on the running state. */
    public byte[] mixBytes(byte[] data, int offset) {
        // The start state comes from offset XOR seed, so the same bytes give different output for
        // a different offset or seed.
        int x = offset ^ seed;
        int rev = Integer.reverseBytes(x);
        int h = 351188161;
        int k = rev ^ 0x14eeb4c1;
        // A null array is treated as empty, so the result is a zero-length array rather than an
        // exception.
        if (data == null) data = new byte[0];

        // Output length is the input length capped at 32. For example, 40 input bytes give 32
        // output bytes, and bytes from index 32 on are never read.
        byte[] out = new byte[Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte ch = data[i];
            k += h + h ^ (Integer.highestOneBit(k) ^ k);
            int round = 3;
            // Inside this three-round loop, x, h and seed stay fixed, so the condition picks the
            // same branch in every round and only k changes.
            do {
                int current = seed;
                if ((x + current) * 955 < h) {
                    k = (h >>> (k & 0x1f)) + (Integer.reverseBytes(current) ^ h);
                } else {
                    k >>>= h & 0x1f;
                }
            } while (--round > 0);
            int state = seed;
            // The low two bits of k XOR seed pick one of four updates: 0 adjusts k by seed's bit
            // count and x, 1 replaces h, 2 folds k's bit reversal into k, and 3 advances x.
            int branch = 3 & (k ^ state);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x += (state + h) * 939;
                    } else {
                        k += Integer.reverse(k) ^ k ^ h * k;
                    }
                } else {
                    h = k ^ state;
                }
            } else {
                k = (k ^ Integer.bitCount(state)) - (seed + x);
            }
            x ^= h + h;
            int t = seed * x + (Integer.bitCount(x) ^ x);
            h = t + (seed * k - t * t);

            // Because + binds tighter than ^, this is (rotateLeft(h, 10) + k) ^ x. The byte cast
            // keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 10) + k ^ x);
        }

        return out;
    }

    /** Mix a single value starting from its bit-reversed form. */
    public int reverseMix(int value) {
        int x = value ^ seed;
        // Bit reversal moves the low bits of value XOR seed to the top before the first rotation.
        int a = Integer.reverse(x) ^ 0x14eeb545;
        // Only the low five bits of a rotation distance matter, so masking seed with 31 gives the
        // same distance rotateLeft would use anyway.
        int b = x + Integer.rotateLeft(a, seed & 31);
        int c = a ^ (a >>> (a & 31) ^ (Integer.bitCount(b) ^ 0x14eeb545));
        int d = b - (351188293 * b ^ c - seed);
        int e = 0 - Integer.rotateLeft(c, d & 31);
        int f = e + e;
        // Since f - f + f * f reduces to f * f, the last term subtracts c - f * f from the rotated
        // f. Every ^ here is applied after the additions and subtractions around it.
        return d ^ (Integer.highestOneBit(seed) ^ f) ^ Integer.rotateLeft(f, 30) - (c - (f - f + f * f));
    }

    /** Mix up to 64 characters of a string, read from the start. */
    public int mixChars(String s, int offset) {
        int x = offset ^ seed;
        int rev = Integer.reverseBytes(x);
        int h = 351187992;
        int k = rev ^ 0x14eeb418;

        // A null string behaves like an empty one, and the result then comes only from the initial
        // h, k and x.
        if (s == null) s = "";
        // Only the first 64 characters count. A 100-character string gives the same result as its
        // first 64 characters.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // k is replaced by a rotation of h for each character, so the previous k only decides
            // the rotation distance.
            k = Integer.rotateLeft(h, k & 0x1f);
            int shift = k & 0x1f;
            int m = (k << shift) + h * h;
            // The low two bits of the rotated k choose the branch. Code 3 changes x, codes 1 and 2
            // grow m, and code 0 changes k.
            int code = Integer.rotateLeft(k, shift) & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        int state = seed;
                        x -= ((k | state) ^ k & 0x3df) + Integer.rotateLeft(m, state & 0x1f);
                    } else {
                        int delta = (k + m) * 101 + (x + ch) * 137;
                        m += delta;
                    }
                } else {
                    int delta = (m ^ k) - (m - seed);
                    m += delta;
                }
            } else {
                // k -= k - m + (m + m) simplifies to k = -m with wrapping.
                k -= k - m + (m + m);
            }
            // lowestOneBit of the character keeps only its lowest set bit. For example, 'A' (65)
            // gives 1 and 'B' (66) gives 2.
            int t = m - ((Integer.lowestOneBit(ch) ^ m) - (seed + x) * 539);
            int u = ch + k;
            x += u * 703 - (Integer.highestOneBit(x) ^ x);
            h = t - u;
        }

        // This evaluates as (rotateLeft(h, 25) - k) ^ x.
        return Integer.rotateLeft(h, 25) - k ^ x;
    }

    /** Generate up to 64 longs using varied step computations. */
    public List<Long> generateLongs(int count) {
        // count seeds x, so two counts above 64 still give different values even though both lists
        // hold 64 elements.
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int h = 351188161;
        int k = bits ^ 0x14eeb4c1;
        List<Long> res = new ArrayList<>();
        // count is clamped to 0..64. For example, -5 gives an empty list, 10 gives 10 longs and
        // 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // This parses as (h + k) & 3. Values 2 and 3 both take the x = h - x step.
            int branch = h + k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = h - x;
                } else {
                    k += x >> (k & 0x1f);
                }
            } else {
                x = x * h + (h >> (h & 0x1f));
            }
            if ((seed ^ x) > k) {
                k += k * k - (x >>> (k & 0x1f));
            } else {
                // k - k ^ x - k parses as (k - k) ^ (x - k), which is x - k, so x grows by x - k.
                x += k - k ^ x - k;
            }
            h ^= (x + h) * 23;
            k += h + k ^ Integer.rotateLeft(x, i & 0x1f);
            x -= k - seed + (Integer.reverseBytes(k) ^ x);

            // The high 32 bits hold the mixed int. The low 32 bits are XORed with h masked to
            // unsigned, and the mask stops a negative h from sign-extending into the high half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /** Hash up to 16x16 values of a grid, each row read from its end. */
    public long hashNestedRows(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 351188256;
        int k = bits ^ 0x14eeb520;
        // A null grid counts as zero rows. Only the first 16 rows are read.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped and leaves the state unchanged.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read from its end. For a row of length 5, c = 0 reads index 4
                    // and c = 4 reads index 0. For a row longer than 16, reading starts at index
                    // 15, so elements from 16 on are ignored.
                    int z = grid[r][cols - 1 - c];
                    int t = h ^ z;
                    for (int n = 0; n < 2; n++) {
                        t ^= h >> (seed & 0x1f);
                    }
                    int u = h + t * h;
                    int w;
                    if (u * z > t) {
                        u -= Integer.rotateLeft(t, u & 0x1f);
                        w = (u << (state & 0x1f)) + (u - t);
                    } else {
                        w = t + u;
                    }
                    int sum = u + w;
                    // state - state is zero, so this subtracts sum ^ z from state.
                    state -= (sum ^ z) - (state - state);
                    int base = seed;
                    h = sum - (Integer.rotateRight(t, base & 0x1f) ^ state >> (base & 0x1f));
                    // k is rebuilt from the cell value, state and h. Its earlier value is
                    // overwritten rather than mixed in.
                    k = z ^ state ^ (h + h) * 23;
                }
            }
        }
        // For an empty or null grid, the long is built only from the starting h, k and state.
        return (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Return the last index whose mixed state matches the target, or -1. */
    public int findSlot(int[] arr, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int h = 351188106;
        int k = rev ^ 0x14eeb48a;
        // A null array counts as empty, so the result is -1. Only the first 32 elements are
        // checked.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // A later match overwrites res, so the method returns the last matching index among the
        // first 32 elements, or -1.
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int sum = h + k;
            // The comparison is signed, so a wrapped negative sum sends large elements down the
            // else branch.
            if (sum > v) {
                x ^= (k << (x & 0x1f)) - (x + v) * 351;
                h = h ^ Integer.bitCount(h) ^ sum * 271;
            } else {
                x = (x & 0x182 ^ (x | k)) + Integer.rotateRight(h, v & 0x1f);
            }
            k += k * x - (x + x) * 369;
            int state = seed;
            int t = h ^ h * state - h * v;
            h = t ^ ((v | t) ^ t & 0x1c9 ^ ((state | k) ^ k & 0x100));
            // The test compares a value derived from the running state against target, not the
            // element itself. target has already shaped x through seed ^ target.
            if ((Integer.rotateLeft(h, 14) ^ x ^ k) == target) res = i;
        }
        return res;
    }

    /** Fold up to 64 string characters, read from the end, into an integer. */
    public int mixString(String str, int offset) {
        int x = offset ^ seed;
        int bits = Integer.bitCount(x);
        int h = 351188160;
        int k = bits ^ 0x14eeb4c0;

        if (str == null) str = "";
        int limit = Math.min(str.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            // Characters are read backwards from limit - 1. For "abc", idx 0 reads 'c'. For a
            // string longer than 64, reading starts at index 63, so characters from 64 on never
            // count.
            char ch = str.charAt(limit - 1 - idx);
            int state = seed;
            int p = k * state;
            k += (k + p) * 563 + (p - x);
            int q = p + (p + p);
            int r;
            // The product wraps, so a large x can make it negative and send the step to the else
            // branch.
            if ((x + x) * 859 >= 4) {
                // The shift distance comes from the character's low five bits.
                k -= (Integer.bitCount(state) ^ x) + (q << (ch & 0x1f));
                r = seed ^ k ^ q;
            } else {
                r = (k * k ^ (Integer.lowestOneBit(state) ^ q)) + q;
            }
            // (x | x) ^ x & 0x1e6 is x ^ (x & 0x1e6), which is x with the bits of 0x1e6 cleared.
            h = r - (Integer.rotateLeft(x, r & 0x1f) - ((x | x) ^ x & 0x1e6));
        }

        return Integer.rotateLeft(h, 28) - k ^ x;
    }

    /** Apply a sequence of arithmetic operations to a starting value. */
    public int mixSingle(int offset) {
        int x = offset ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x14eeb323;
        for (int iter = 0; iter < 4; iter++) {
            // The shift happens before the comparison, so the first branch runs when k * 8
            // (wrapped) is below iter, for example when it is negative.
            k -= k << 3 < iter ? k * 351187747 ^ (x ^ k) : (k << (seed & 0x1f)) - (k - 351187747);
        }
        // k ^ k - 351187747 parses as k ^ (k - 351187747).
        int m = (0x14eeb323 ^ k ^ k - 351187747) + ((seed + k) * 875 ^ (k ^ x));
        // The final term is k + (m >>> (x & 0x1f)), XORed with x and the rotated m.
        return x ^ Integer.rotateLeft(m, 19) ^ k + (m >>> (x & 0x1f));
    }

    /** Count trimmed tokens, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 351187573;
        int k = rev ^ 0x14eeb275;
        // A null array counts as empty. Only the first 32 tokens are read.
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they are first produced.
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int j = 0; j < len; j++) {
            String t = tokens[j];
            // A null token contributes hash 0 to the state and an empty string to the key.
            int hc = t == null ? 0 : t.hashCode();
            int base = seed;
            int m = h + ((state | base) ^ state & 0x1b5);
            int w;
            if (((k | m) ^ k & 0x149) > k) {
                k = (k ^ (base + k ^ k * k)) + hc;
                w = Integer.lowestOneBit(state) ^ m;
            } else {
                w = (hc + m) * 417 ^ k + m;
            }
            k = k - w - m * state;
            h = Integer.rotateLeft(state, state & 0x1f);
            String raw = tokens[j];
            // The key is the trimmed token plus toHexString of a value from 0 to 31, so the suffix
            // is one digit (0–f) or two (10–1f). For example, 26 gives "1a". merge stores 1 for a
            // new key and adds 1 for each repeat.
            out.merge((raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) + k ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /** Mix a pair of inputs with a fixed loop. */
    public int mixPairLoop(int u, int v) {
        int c = v ^ u ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x14eeb50a;
        int g = 351188234;
        // g = d + u - (g + u) reduces to d - g, so g alternates between d - g0 and g0. That makes
        // c's overall multiplier ((d - g0) * g0) squared.
        for (int i = 0; i < 4; i++) {
            g = d + u - (g + u);
            c *= g;
        }
        int e = c * d ^ d * d;
        Integer.reverseBytes(d);
        Integer.lowestOneBit(seed);
        int r = d - (u + e);
        // e - e is zero, so the return is (seed * e + (reverseBytes(r) ^ r)) ^ (rotateLeft(e, 16)
        // + r).
        return seed * e + (Integer.reverseBytes(r) ^ r) + (e - e) ^ Integer.rotateLeft(e, 16) + r;
    }

    /** Process a pair of inputs with conditional transformations. */
    public int mixPair(int u, int v) {
        int a = v ^ u ^ seed;
        int rev = Integer.reverseBytes(a);
        int h = 351187911;
        int b = rev ^ 0x14eeb3c7;
        for (int o = 0; o < 2; o++) {
            // For o = 0 the test b < b is false, so a drops by 2h. For o = 1 it is true, so h
            // drops by b + u, except when b is Integer.MIN_VALUE, where b - 1 wraps to the
            // maximum.
            if (b - o < b) {
                h -= b + u;
            } else {
                a -= h + h;
            }
        }
        int state = seed;
        int m = a ^ state;
        if (state + m != u) {
            a += h + u;
            // (a | u) ^ a & 0xed parses as (a | u) ^ (a & 0xed).
            h ^= m * h - ((a | u) ^ a & 0xed);
        } else {
            m ^= m * h;
        }
        int t = a - ((u + h) * 745 ^ Integer.rotateRight(a, h & 0x1f));
        return Integer.rotateLeft(t * h + m * h ^ h, 14) + m ^ t;
    }

    /** Alternate pair mixing producing different bit patterns. */
    public int mixPairAlt(int u, int v) {
        int a = v ^ u ^ seed;
        int b = Integer.bitCount(a) ^ 0x14eeb49e;
        // The constant is shifted right (unsigned) by the low five bits of u before the product a
        // * u is added.
        int c = (0x14eeb49e >>> (u & 31)) + a * u;
        // This parses as c ^ (b + c).
        int e = c ^ b + c;
        int d = 4;
        // The loop body runs four times, with d at 3, 2, 1 and 0 inside.
        while (d-- > 0) {
            b += Integer.rotateRight(a, b & 31) - (e ^ b);
            a = (a + seed) * 131;
        }
        return a ^ Integer.rotateLeft(e, 23) + (a - u);
    }

    /** Scramble up to 32 integers into a new array. */
    public int[] scrambleInts(int[] arr) {
        int s = seed;
        int rev = Integer.reverse(s);
        int h = 351187713;
        int hash = rev ^ 0x14eeb301;
        // A null array counts as empty, and at most 32 values are scrambled. The output has the
        // same length as the part that is read.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            Integer.rotateRight(hash, s & 0x1f);
            int k = 0;
            // Each of the two rounds rebuilds s from hash rotated left and h rotated right, both
            // by s's old low five bits.
            while (k < 2) {
                int shift = s & 31;
                int rot = Integer.rotateRight(h, shift);
                s = Integer.rotateLeft(hash, shift) ^ rot;
                k++;
            }
            int base = seed;
            // This parses as h ^ (hash + val) ^ ((hash ^ base) - (s - base)).
            int m = h ^ hash + val ^ (hash ^ base) - (s - base);
            // The low two bits of (s + val) * 53 pick which of hash, s or m is changed for this
            // element.
            int pl = (s + val) * 53 & 3;
            switch (pl) {
                case 0 -> hash += s - val - (Integer.highestOneBit(val) ^ s);
                case 1 -> s ^= m * m;
                case 2 -> m = (Integer.reverse(hash) ^ hash) + (seed ^ hash);
                case 3 -> hash = Integer.bitCount(s) ^ s;
                default -> m -= Integer.reverse(s) ^ m;
            }
            s -= (Integer.highestOneBit(m) ^ hash) - val * hash;
            h = m - (seed + s);
            // Each output depends on all earlier elements through h, hash and s.
            res[i] = Integer.rotateLeft(h, 12) - hash ^ s;
        }
        return res;
    }

    /** Hash up to 32 integers, then insertion-sort the results. */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int rev = Integer.reverse(s);
        int g = 351187857;
        int h = rev ^ 0x14eeb391;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int m = 4;
            while (m-- > 0) {
                // (g | h) ^ g & 0x106 parses as (g | h) ^ (g & 0x106). The comparison with s is
                // signed.
                if (((g | h) ^ g & 0x106) <= s) {
                    h += Integer.rotateRight(h, val & 0x1f) ^ (h ^ h);
                } else {
                    int current = seed;
                    h -= h * current - (current ^ h);
                }
            }
            int t = s - (g + s) * 799;
            int base = seed;
            int u = (h ^ base) - (h >>> (h & 0x1f));
            g = ((u | u) ^ u & 0x314) + (u - t);
            // h - val == h holds exactly when val is 0, because wrapping subtraction leaves h
            // unchanged only for a zero step.
            if (h - val == h) {
                g -= g ^ h;
                h += (base + h) * 43 ^ g + h;
            } else {
                t -= Integer.highestOneBit(h) ^ g;
            }
            s = t ^ h * g;
            h = s * val - (Integer.highestOneBit(val) ^ g);
            // The stored value is the mixed state, so the sorted result holds hashes rather than
            // the input values.
            tmp[idx] = Integer.rotateLeft(g, 12) - h ^ s;
        }

        // This insertion sort is stable and at most 32 long. Ascending moves each value left past
        // larger ones, and descending past smaller ones. For example, [3, 1, 2] ascending becomes
        // [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int keyVal = tmp[i], j = i - 1;
            while (j >= 0) {
                boolean move = descending
                        ? (tmp[j] < keyVal)
                        : (tmp[j] > keyVal);
                if (!move) break;
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = keyVal;
        }

        return tmp;
    }

    /** Mix a single value through two fixed loops. */
    public int mixTail(int value) {
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int h = 351188289;
        int k = rev ^ 0x14eeb541;
        // k - k is zero, so m starts equal to k.
        int m = k + (k - k);
        for (int i = 0; i < 3; i++) {
            // m stays fixed in this loop, so only i changes the left side from round to round.
            if (((m | i) ^ m & 0x3b) <= x) {
                h -= seed ^ h;
            } else {
                x += seed;
            }
        }
        int round = 3;
        int w = (x + ((value | m) ^ m & 0x27b)) * seed;
        do {
            // h * h wraps, so it can be negative and fall below 23 even for a large h.
            if (h * h >= 23) {
                m -= Integer.rotateLeft(h, h & 0x1f) + w * m;
            } else {
                h = (seed | h) ^ h & 0x24;
            }
        } while (--round > 0);
        return Integer.rotateLeft(h, 2) ^ w ^ m;
    }

    /** Group up to 32 integers, read from the end, into 8 sorted buckets. */
    public Map<Integer, List<Integer>> groupByHashMod8(int[] arr) {
        int x = seed;
        int rev = Integer.reverse(x);
        int a = 351188265;
        int b = rev ^ 0x14eeb529;
        // A null array counts as empty. Only the first 32 values are read.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Values are taken from the end of the capped range. For five values, i = 0 reads
            // index 4.
            int val = arr[len - 1 - i];
            int mask = x - (x + val) * 977 - (a >> (b & 0x1f) ^ b << (seed & 0x1f));
            for (int iter = 0; iter < 4; iter++) {
                int p;
                int q;
                if (((b | a) ^ b & 0x1fb) != mask) {
                    // b - b is zero, so in this branch a is XORed with (seed + b) * 335.
                    p = b - b;
                    q = (seed + b) * 335;
                } else {
                    p = seed + a;
                    q = a + b;
                }
                a ^= p + q;
            }
            int iter = 1;
            // This loop body runs exactly once.
            while (iter-- > 0) {
                a += (a | b) ^ a & 0x37;
            }
            b ^= b + val;
            x = (b + val) * 157;
            // Clearing the sign bit keeps the remainder non-negative, so the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(a, 28) - b ^ x) & 0x7fffffff) % 8;
            // The stored number is val ^ b, not val. Each list follows processing order, which is
            // the reverse of the input order.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(val ^ b);
        }
        return out;
    }

    /** Map up to 64 characters, read from the end, to printable characters. */
    public String scrambleString(String s) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x14eeb27f;
        if (s == null) s = "";
        // Only the first 64 characters are used, so the output length is min(length, 64).
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            // Characters come from the end. For "abc", the first output character is derived from
            // 'c'.
            char ch = s.charAt(len - 1 - j);
            int k = h - (x - h ^ Integer.rotateRight(351187583, x & 31));

            if ((Integer.reverseBytes(seed) ^ k) >= x) {
                h = k ^ k * ch;
                x ^= (seed | x) ^ x & 0x234;
            } else {
                h = k - seed * k;
            }
            x = x + (x + h) * 517 ^ (ch ^ 0x14eeb27f);
            // Masking to six bits and adding 32 gives codes 32 to 95, from space through
            // underscore, so every output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(351187583, 3) + h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Count trimmed strings, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 351187733;
        int a = bits ^ 0x14eeb315;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hc = (s == null ? 0 : s.hashCode());
            int m = a ^ x;
            int t;
            if (Integer.rotateRight(m, seed & 0x1f) > x) {
                t = h - ((m + h) * 377 - ((m | hc) ^ m & 0x123)) ^ ((x | hc) ^ x & 0x268);
            } else {
                // h ^ h ^ x - h parses as 0 ^ (x - h), so t becomes h - (x - h), which is 2h - x.
                t = h - (h ^ h ^ x - h);
            }
            for (int j = 0; j < 2; j++) {
                int base = seed;
                int u = m ^ (Integer.rotateLeft(t, base & 0x1f) ^ m >>> (base & 0x1f));
                // For j = 0 the product u * j is zero, so m = u + (u >>> shift). For j = 1, m = u
                // >>> shift.
                m = u - (u * j - (u >>> (seed & 0x1f)));
            }
            a = m ^ (hc + x ^ seed * t);
            x ^= Integer.rotateRight(x, a & 0x1f) + seed * t;
            h = t + (Integer.lowestOneBit(t) ^ x);
            String raw = arr[i];
            StringBuilder sb = new StringBuilder(raw == null ? "" : raw.trim());
            // The suffix is toHexString of a value from 0 to 31, so it has one or two hex digits.
            sb.append(Integer.toHexString((Integer.rotateLeft(h, 3) ^ x ^ a) & 0x1f));

            out.merge(sb.toString(), 1, Integer::sum);
        }
        return out;
    }

    /** Transform up to 32 byte values with a conditional mixing loop. */
    public byte[] mixBytesRound(byte[] data, int offset) {
        int x = offset ^ seed;
        int bits = Integer.bitCount(x);
        int h = 351187991;
        int a = bits ^ 0x14eeb417;
        if (data == null) data = new byte[0];

        byte[] res = new byte[Math.min(data.length, 32)];

        for (int i = 0; i < res.length; i++) {
            byte v = data[i];
            // Every step reads the updated a, x and h from the previous byte, so output bytes
            // depend on their order.
            int m = a + (x + h) * 245;
            int t = h ^ Integer.highestOneBit(h);
            int rot;
            if (x + x != m) {
                rot = Integer.rotateLeft(t, x & 0x1f);
            } else {
                rot = t - (x + t) * 911;
            }
            // The byte sign-extends before masking. A byte of -1 gives shift distance 31, and 5
            // gives 5.
            a = m ^ m >>> (v & 0x1f);
            int iters = 2;
            while (iters-- > 0) {
                // x ^ x is zero, so w is x - (a >> (seed & 0x1f)).
                int w = x - ((x ^ x) + (a >> (seed & 0x1f)));
                // Inside the loop, iters is 1 in the first round and 0 in the second.
                x = w ^ (rot - iters ^ (Integer.highestOneBit(rot) ^ w));
            }
            h = rot - ((x + x) * 553 - (x >>> (seed & 0x1f)));

            res[i] = (byte) (Integer.rotateLeft(h, 16) + a ^ x);
        }

        return res;
    }

    /** Mix a single value with shifts driven by the input. */
    public int mixShift(int offset) {
        int x = seed ^ offset;
        int bits = Integer.bitCount(x);
        int h = 351188322;
        int b = bits ^ 0x14eeb562;
        int i = 3;
        // The body runs three times, with i at 2, 1 and 0.
        while (i-- > 0) {
            if (x >>> (i & 0x1f) >= b) {
                h -= b * x;
            } else {
                x ^= (seed ^ x) + ((x | i) ^ x & 0x118);
            }
        }
        // (b << s) ^ (b ^ h) ^ b cancels the plain b, leaving (b << (offset & 0x1f)) ^ h.
        int m = b << (offset & 0x1f) ^ (b ^ h) ^ b;
        int t = m ^ h ^ x * m;
        return t ^ (x - (((x | x) ^ x & 0x2ea) - (t >>> (x & 0x1f))) ^ Integer.rotateLeft(h, 29));
    }

    /** Compute running sums of mixed longs for up to 32 inputs. */
    public long[] accumulateSums(int[] data) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 351188005;
        int a = rev ^ 0x14eeb425;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] sums = new long[len];
        // acc is a long that wraps on overflow. sums[i] holds the running total up to and
        // including element i.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = h ^ (h * x ^ a * x);
            h = t + (t * x ^ (Integer.highestOneBit(t) ^ a));
            int m = (x + seed) * 845 ^ (h + a) * 287;
            // m - m is zero, so this is m ^ (bitCount(h) ^ m), which is bitCount(h). x therefore
            // lies between 0 and 32.
            x = m ^ m - m + (Integer.bitCount(h) ^ m);
            for (int j = 0; j < 3; j++) {
                h = h + (Integer.highestOneBit(a) ^ h) ^ (a ^ j ^ x + x);
            }
            // A running total: sums[0] is the first packed long, and sums[1] is the first plus the
            // second.
            acc += (long) (Integer.rotateLeft(h, 17) - a ^ x) << 32 ^ h & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /** Map up to 32 byte values using a sequence of bitwise operations. */
    public byte[] mixBytesBackward(byte[] data, int offset) {
        int x = offset ^ seed;
        int bits = Integer.bitCount(x);
        int h = 351187485;
        int a = bits ^ 0x14eeb21d;
        if (data == null) data = new byte[0];

        byte[] out = new byte[Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            // v is sign-extended before the subtraction, so a byte of -1 adds 1 to a.
            h ^= a - v;
            int b = a - (((a | h) ^ a & 0x36c) + (x << (seed & 0x1f)));
            int iter = 2;
            while (iter-- > 0) {
                // seed ^ x differs from x exactly when seed is nonzero. With the default seed the
                // first branch runs, and b -= b - v sets b to v.
                if ((seed ^ x) != x) {
                    b -= b - v;
                } else {
                    b += b * iter + (x + b) * 341;
                }
            }
            a = (Integer.reverseBytes(b) ^ h) + Integer.rotateRight(x, h & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(h, 5) - a) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 5) - a ^ x);
        }

        return out;
    }

    /** Count trimmed strings, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 351187873;
        int a = rev ^ 0x14eeb3a1;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hc = (s == null ? 0 : s.hashCode());

            // (h | h) ^ h & 0xf is h ^ (h & 0xf), which is h with its low four bits cleared.
            int t = a + (x - h ^ ((h | h) ^ h & 0xf));
            x = (t + t) * 803;
            if ((hc ^ h) < x) {
                h -= Integer.rotateRight(t, x & 0x1f) - (Integer.bitCount(seed) ^ h);
                Integer.highestOneBit(h);
            } else {
                x += h ^ x;
            }
            // a is set to zero after every element, so from the second element on, t starts with a
            // zero a.
            a = h - h;
            String raw = arr[i];

            // The suffix is toHexString of a value from 0 to 31. Repeats of the same trimmed
            // string and suffix add to one count.
            out.merge((raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) - a ^ x) & 31), 1, Integer::sum);
        }

        return out;
    }

    /** Group up to 32 integers, read from the end, into 5 buckets in insertion order. */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 351187486;
        int k = bits ^ 0x14eeb21e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket is first used, not in numeric
        // order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int j = 0; j < len; j++) {
            int val = arr[len - 1 - j];
            h += h << (k & 0x1f);
            int m = k ^ (s * s ^ k - s);
            int t = s * h + Integer.rotateRight(m, m & 0x1f);
            int u = t - (t >> (h & 0x1f) ^ (s + t) * 585);
            // This loop body runs once, with i at 0.
            for (int i = 1; i-- > 0; ) {
                int base = seed;
                if (s - base > u) {
                    u += base + u;
                } else {
                    s = Integer.rotateLeft(h, u & 0x1f);
                }
            }
            k = (seed ^ s) + u;
            Integer.rotateRight(k, k & 0x1f);
            Integer.rotateRight(s, seed & 0x1f);
            Integer.reverseBytes(s);
            int i2 = 0;
            while (i2 < 4) {
                // Four rounds of multiply-add spread k into h before the bucket is chosen.
                h += (h + k) * 763;
                i2++;
            }

            // Clearing the sign bit keeps the remainder non-negative, so the bucket is 0 to 4.
            int bucket = ((Integer.rotateLeft(h, 4) ^ s ^ k) & 0x7FFFFFFF) % 5;
            // The stored number is val ^ k. Each list follows processing order, which is the
            // reverse of the input.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(val ^ k);
        }
        return out;
    }

    /** Return the last index whose mixed state matches the target, or -1. */
    public int findMatchLoop(int[] arr, int target) {
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int h = 351188299;
        int k = rev ^ 0x14eeb54b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t = h + h * v;
            // The element's low five bits set the rotation of t and, later, the shift of m.
            int shift = v & 0x1f;
            int w = Integer.rotateLeft(t, shift) - Integer.rotateLeft(x, t & 0x1f);

            int i = 4;
            while (i-- > 0) {
                int state = seed;
                x -= w * v + (x >> (state & 0x1f));
                // (k | state) ^ k & 0x34c parses as (k | state) ^ (k & 0x34c).
                k += (k | state) ^ k & 0x34c;
            }
            int m = (k | x) ^ k & 0x117;
            h = m ^ Integer.rotateLeft(m, k & 0x1f) + (m >>> shift);
            // Rotating left by 31 equals rotating right by 1. Later matches overwrite earlier
            // ones, so the last matching index wins.
            if ((Integer.rotateLeft(h, 31) - k ^ x) == target)
                ans = idx;
        }
        return ans;
    }

    /** Variant of loop based matching using additional arithmetic. */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int k = Integer.reverse(x) ^ 0x14eeb299;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int remaining = 4;
            while (remaining-- > 0) {
                // Inside the loop, remaining takes values 3, 2, 1 and 0. The first arm runs only
                // while k * k (wrapped) is at most remaining.
                x -= k * k <= remaining ? (k | 0x14eeb299) ^ k & 0x1e
                        : (Integer.highestOneBit(k) ^ 0x14eeb299) - Integer.rotateRight(x, 25);
            }
            Integer.rotateRight(351187609, k & 0x1f);
            for (int n = 0; n < 4; n++) {
                // Each of the four rounds subtracts a rotation of x and a masked mix of x and
                // seed.
                x -= Integer.rotateRight(x, 25) + (x & 0x38f ^ (seed | x));
            }
            int t = Integer.rotateLeft(x, 25) - (Integer.reverseBytes(351187609) ^ k);
            int u = t - (t - seed - (Integer.lowestOneBit(val) ^ t));
            k ^= ((k | k) ^ k & 0x2fe) - (Integer.highestOneBit(u) ^ 0x14eeb299);
            x = u ^ k - 351187609;

            // The comparison uses the running state, and a later match replaces an earlier index.
            if ((Integer.rotateLeft(351187609, 10) ^ x ^ k) == target)
                ans = idx;
        }
        return ans;
    }

    /** Count trimmed strings, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 351188354;
        int a = rev ^ 0x14eeb582;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String key = arr[i];
            int hc = key == null ? 0 : key.hashCode();
            // state stays equal to seed throughout, because a - a is zero. With a non-negative
            // seed, an unsigned shift never grows the value, so the else branch runs for every
            // element. A negative seed with nonzero low five bits takes the first branch every
            // time.
            if (state >>> (state & 0x1f) > state) {
                int t = a - (state * a ^ (seed ^ a));
                a = t + (Integer.highestOneBit(h) ^ t);
            } else {
                h ^= hc + h ^ seed * h;
            }
            int mixed = state ^ a;
            int base = seed;
            int u = h ^ mixed - (h + base) * 303;
            h = u + (base + u);
            state ^= a - a;

            String raw = arr[i];
            // The suffix is one or two hex digits for a value from 0 to 31.
            String hex = Integer.toHexString((Integer.rotateLeft(h, 7) - a ^ state) & 0x1F);
            StringBuilder sb = new StringBuilder(raw == null ? "" : raw.trim());
            sb.append(hex);

            res.merge(sb.toString(), 1, Integer::sum);
        }
        return res;
    }

    /** Run up to 32 bytes through chained mixing. */
    public byte[] mixBytesTail(byte[] data, int offset) {
        int a = offset ^ seed;
        int rev = Integer.reverse(a);
        int b = 351188193;
        int s = rev ^ 0x14eeb4e1;
        int i = 0;
        if (data == null) data = new byte[0];

        byte[] out = new byte[Math.min(data.length, 32)];

        while (i < out.length) {
            byte val = data[i];
            int temp = s ^ b;
            // The low two bits of s ^ b choose the step: 0 replaces b, 1 replaces s, and 2 or 3
            // subtract from s.
            switch (temp & 3) {
                // val is sign-extended to int before reverseBytes, so a negative byte fills the
                // other three bytes with ones.
                case 0 -> b = Integer.reverseBytes(val) ^ s ^ temp;
                case 1 -> s = (seed + a) * 297;
                default -> s -= b - val ^ Integer.rotateLeft(a, seed & 0x1f);
            }
            int m = 2;
            while (m-- > 0) {
                b ^= (Integer.lowestOneBit(b) ^ b) == 31 ? a ^ val : (Integer.lowestOneBit(seed) ^ a) + b * a;
            }
            int shift = val & 0x1f;
            int w = a ^ Integer.rotateRight(b, shift) - (b + a) * 491;
            b ^= s >>> (w & 0x1f);
            a = w - (s << shift ^ b * b);
            // The index advances here, so this is the only step that moves the loop forward.
            out[i++] = (byte) (Integer.rotateLeft(b, 7) + s ^ a);
        }
        return out;
    }

    /** Count trimmed strings, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countTokenKeys(String[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 351187564;
        int a = bits ^ 0x14eeb26c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }

            // x ^ (seed ^ x) cancels x, so b equals seed.
            int b = x ^ (seed ^ x);
            int shift = h & 0x1f;
            Integer.rotateLeft(b, shift);
            for (int j = 0; j < 2; j++) {
                a -= (a + h) * 335 + (Integer.lowestOneBit(b) ^ h);
            }

            switch (b - b & 3) {
                case 0 -> b += seed + a + (b ^ h);
                case 1 -> h -= (h | a) ^ h & 0x6b ^ (seed ^ a);
                case 2 -> a -= (a | a) ^ a & 0x262;
                case 3 -> a = (h | h) ^ h & 0x274;
                default -> h += (h >>> shift) - (h << (b & 0x1f));
            }
            // h -= h + b sets h to -b.
            h -= h + b;
            // b - (b - h) reduces to h, so x also becomes -b.
            x = b - (b - h);
            String raw = arr[i];
            String suffix = Integer.toHexString((Integer.rotateLeft(h, 8) ^ x ^ a) & 31);
            StringBuilder sb = new StringBuilder(raw == null ? "" : raw.trim());
            sb.append(suffix);

            map.merge(sb.toString(), 1, Integer::sum);
        }
        return map;
    }

    /** Count trimmed strings, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countDistinctKeys(String[] arr) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 351187514;
        int a = rev ^ 0x14eeb23a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            // t = x + x * x, wrapping, starts each element from the state left by the previous
            // one.
            int t = x + x * x;
            a += Integer.rotateRight(t, t & 0x1f);
            int m = t & 0x2b3 ^ (t | a) ^ (Integer.reverseBytes(t) ^ h);
            if ((h ^ a) < m) {
                m -= m * h + (seed + m) * 611;
                h = (h + m) * 757;
            } else {
                h -= Integer.lowestOneBit(h) ^ m ^ h >> (h & 0x1f);
            }
            // m - m is zero, so x takes the value of m.
            x = m - (m - m);

            int j = 3;
            // Three rounds, each folding a rotated h and seed * x into a, then a back into h.
            do {
                a += Integer.rotateLeft(h, seed & 0x1f) ^ seed * x;
                h ^= a + h - (Integer.bitCount(x) ^ a);
            } while (--j > 0);

            String raw = arr[i];
            StringBuilder sb = new StringBuilder(raw == null ? "" : raw.trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(h, 24) - a ^ x) & 31));

            map.merge(sb.toString(), 1, Integer::sum);
        }
        return map;
    }

    /** Count trimmed strings, each suffixed with a hex digit from the running hash. */
    public Map<String, Integer> countSuffixKeys(String[] arr) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 351187659;
        int a = rev ^ 0x14eeb2cb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String str = arr[i];
            int hc = str == null ? 0 : str.hashCode();

            // parts collects three values derived from h, x and a, which are then folded into a in
            // order.
            int[] parts = new int[3];
            int shift = h & 0x1f;
            int t = x >>> shift;
            int u = Integer.rotateRight(h, shift) + (h ^ Integer.reverseBytes(t));
            // a += a - t doubles a and subtracts t.
            a += a - t;
            h = Integer.rotateLeft(u, hc & 0x1f) ^ (a + a) * 405 ^ u;
            x = t - (t + a) - hc;
            parts[0] = h >>> (h & 0x1f);
            parts[1] = Integer.rotateLeft(x, seed & 0x1f);
            parts[2] = a - hc;
            // Each part is bit-reversed and XORed in after a is doubled and multiplied by 129, so
            // swapping two parts changes a.
            for (int j = 0; j < 3; j++) {
                a = (a + a) * 129 ^ (Integer.reverse(parts[j]) ^ x);
            }

            String raw = arr[i];
            String hex = Integer.toHexString((Integer.rotateLeft(h, 1) - a ^ x) & 31);
            StringBuilder sb = new StringBuilder(raw == null ? "" : raw.trim());
            sb.append(hex);
            map.merge(sb.toString(), 1, Integer::sum);
        }
        return map;
    }

    /** Return the last index whose mixed state matches the target, or -1. */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int h = 351187742;
        int k = rev ^ 0x14eeb31e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // (x | x) ^ x & 0x3ce is x with the bits of 0x3ce cleared, XORed into k.
            int m = k ^ ((x | x) ^ x & 0x3ce);
            // This parses as m ^ (h - m).
            int n = m ^ h - m;
            Integer.rotateRight(x, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // h does not change in this loop, so n grows by h >> (h & 0x1f) three times.
                n += h >> (h & 0x1f);
            }
            int t = x * n + (h ^ Integer.bitCount(n));
            k = n + n + Integer.rotateLeft(t, seed & 0x1f);
            h = t - (Integer.reverseBytes(k) ^ k);
            // A later matching index overwrites an earlier one, so the last match among the first
            // 32 elements is returned.
            if ((Integer.rotateLeft(h, 30) - k ^ x) == target) {
                res = idx;
            }
        }
        return res;
    }

    /** Mix two values, then run a Euclid-style remainder loop on derived longs. */
    public long gcdMix(int left, int right) {
        int h = Integer.reverse(left ^ right ^ seed) ^ 0x14eeb4a9;
        int round = 3;
        int shifted;
        // The body runs with round at 3, 2 and 1, so shifted ends as 351188137 >> 1, which is
        // 175594068. h ends as the highest set bit of its previous value, XORed with the constant.
        do {
            h = Integer.highestOneBit(h) ^ 0x14eeb4a9;
            shifted = 351188137 >> (round & 0x1f);
        } while (--round > 0);
        int p = h - ((h << (seed & 0x1f)) - (h + left) * 33);
        // The two subtractions cancel, so q equals shifted.
        int q = 351188137 - (351188137 - shifted);
        int r = Integer.reverseBytes(p) ^ p ^ shifted;
        int state = seed;
        int branch = q + state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        p ^= (r + p) * 39;
                    } else {
                        r -= r - left;
                    }
                } else {
                    p -= Integer.rotateRight(q, left & 0x1f);
                }
            } else {
                p += r - r + (state + r) * 515;
            }
        } else {
            q -= (r + q) * 85 ^ (r ^ p);
        }
        int u = (p ^ Integer.reverse(left)) + ((q | q) ^ q & 0x19);
        int w = r - (r + left ^ Integer.rotateLeft(r, r & 0x1f));
        // left is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. Adding (w & 0xff) + 1 makes a at least 1.
        long a = Math.abs((long) left) + (w & 0xff) + 1L;
        long b = Math.abs((long) right) + (q & 0xff) + 1L;
        // This is Euclid's algorithm. For a = 12 and b = 8, the pairs go (8, 4), then (4, 0), and
        // prev 4 is the greatest common divisor. Because both values start positive and the
        // remainders shrink, the loop ends.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int part w ^ (rotateLeft(q, 22) + u) is sign-extended to long before it is
                // XORed with the gcd.
                return prev ^ (w ^ Integer.rotateLeft(q, 22) + u);
            }
            b = prev % a;
        }
    }

    /** Hash up to 16x16 values of a grid, each row read from its end. */
    public long hashNestedRowsReversed(int[][] grid) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 351188200;
        int k = rev ^ 0x14eeb4e8;
        // A null grid counts as empty, and at most 16 rows of 16 values are visited. Null rows are
        // skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row longer than 16, reading starts at index 15 and runs down to 0.
                    int v = grid[r][cols - 1 - c];
                    int shift = state & 0x1f;
                    k += k ^ state ^ Integer.rotateRight(state, shift);
                    int t = h - ((h + h) * 457 ^ (state + k) * 669);
                    h = t + (t >>> shift);
                    int round = 4;
                    do {
                        k -= h - h;
                        // Each of the four rounds subtracts seed ^ h from h.
                        h -= seed ^ h;
                    } while (--round > 0);
                    Integer.highestOneBit(k);
                    for (int n = 0; n < 3; n++) {
                        // h ^ h cancels, so each round sets h to state ^ ((seed + state) * 655)
                        // rather than mixing in the previous h.
                        h ^= h ^ state ^ (seed + state) * 655;
                    }
                }
            }
        }
        // The result packs (rotateLeft(h, 1) + k) ^ state above the unsigned low 32 bits of h.
        return (long) (Integer.rotateLeft(h, 1) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Spread up to 64 characters over 9 weighted buckets. */
    public int[] charHistogram(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 351187985;
        int k = bits ^ 0x14eeb411;
        if (str == null) str = "";
        int limit = Math.min(str.length(), 64);
        // Nine buckets. The index comes from clearing the sign bit and taking the value mod 9, so
        // it is always 0 to 8.
        int[] buckets = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            if (Integer.rotateLeft(h, k & 0x1f) <= state) {
                k -= state * h;
            } else {
                state += (state + h) * 249 + (Integer.reverse(seed) ^ h);
            }
            int t = h ^ (ch ^ state);
            int base = seed;
            h = t + (state - base);
            state -= base * k ^ h + state;
            // Each character adds 1 to 4 to a single bucket, so for 10 characters the buckets
            // total between 10 and 40.
            buckets[((Integer.rotateLeft(h, 8) + k ^ state) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Scale up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 351187753;
        int k = bits ^ 0x14eeb329;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 those bits are
            // all zero, so low is 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            k -= (Integer.reverse(h) ^ h) + (Integer.highestOneBit(k) ^ k);
            int round = 3;
            do {
                // Inside the loop, round takes values 3, 2 and 1. The signed comparison picks
                // between growing k and resetting state.
                if ((state ^ h) >= round) {
                    k += state * low + (k >> (low & 0x1f));
                } else {
                    state = h * h;
                }
            } while (--round > 0);
            state += ((state | h) ^ state & 0x1b1) + h * h;
            h += ((low | state) ^ state & 0x27b) - (h + state) * 75;
            // The multiplier is 1 to 128 and the divisor is at least 1, since k is widened before
            // Math.abs. A zero input stays zero, and NaN or infinity propagate.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 23) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Mix a value after passing it through {@link MixHasher3}. */
    public int mixDelegated(int value) {
        // A new MixHasher3 is built on every call, and its mix result replaces value as the input
        // to this method's own mixing.
        int mixed = new MixHasher3().mix(value);
        int x = seed ^ mixed;
        int k = 0x14eeb25c ^ Integer.reverseBytes(x);
        int h = (Integer.highestOneBit(mixed) ^ x) + (x >>> (mixed & 0x1f));
        for (int round = 0; round < 3; round++) {
            // x - (x - k) reduces to k. Since k does not change, all three rounds compute the same
            // x, namely k with (seed | k) ^ (k & 0x2d0) subtracted.
            int t = x - (x - k);
            x = t - ((seed | t) ^ t & 0x2d0);
        }
        return Integer.rotateLeft(h, 19) ^ x ^ k + ((x + k) * 83 + (k + k) * 261);
    }

    /** Spread up to 64 characters, read from the end, over 15 weighted buckets. */
    public int[] charHistogramReversed(String str) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 351188016;
        int k = rev ^ 0x14eeb430;
        if (str == null) str = "";
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the end of the first 64.
            char ch = str.charAt(limit - 1 - idx);
            int t = h - (k >> (h & 0x1f));
            int base = seed;
            // t - t is zero, so u is k + k + seed.
            int u = k + (t - t + (k + base));
            int shift = ch & 0x1f;
            // This parses as (t << shift) & 3. Any shift of 2 or more clears both bits and selects
            // branch 0. For 'a' (97), the shift is 1, so the branch is 0 or 2 depending on t's low
            // bit.
            int branch = t << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += state ^ base;
                } else {
                    t += u >> (t & 0x1f) ^ state >>> shift;
                }
            } else {
                state ^= u >>> (state & 0x1f);
            }
            int w = t + state + Integer.rotateRight(state, state & 0x1f);
            h = w ^ (Integer.highestOneBit(state) ^ w);
            k = Integer.rotateRight(h, shift) - (h + state);
            // The index is 0 to 14 and each character adds 1 to 4, as in the nine-bucket
            // histogram.
            buckets[((Integer.rotateLeft(h, 21) - k ^ state) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Copy a map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 351188236;
        int k = rev ^ 0x14eeb50c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map. A null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values.
            String key = String.valueOf(entry.getKey());
            for (int n = 0; n < 3; n++) {
                int t = k ^ Integer.reverseBytes(h);
                k = t + (t + t + (h + t));
            }
            int base = seed;
            h = (h + base) * 793;
            int m = k ^ (k ^ base);
            // Because + binds tighter than &, the shift distance is the whole sum masked to five
            // bits. state - state adds zero.
            k = (h >>> ((m & 0x1d1 ^ (m | m)) + ((base | h) ^ h & 0x2a8) + h * h & 0x1f)) + (state - state);
            // The suffix is the full hex form of an int, up to eight digits with no leading zeros.
            // If two entries produce the same new key, put keeps the later value in the first
            // position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 25) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Fold up to 64 string characters, read from the end, into an integer. */
    public int foldChars(String str, int offset) {
        int x = offset ^ seed;
        int bits = Integer.bitCount(x);
        int h = 351187505;
        int k = bits ^ 0x14eeb231;
        if (str == null) str = "";
        int limit = Math.min(str.length(), 64);
        int idx = 0;
        while (idx < limit) {
            // Characters are taken from the end of the first 64.
            char ch = str.charAt(limit - 1 - idx);
            // x is shifted left by its own low five bits and then added back.
            int m = (x << (x & 0x1f)) + x;
            int round = 3;
            do {
                // round takes values 3, 2 and 1. k and h choose between adding the reversed k and
                // subtracting seed + k.
                if (((k | h) ^ k & 0xe0) <= round) {
                    h += (Integer.reverseBytes(k) ^ m) - (h >> (ch & 0x1f));
                } else {
                    h -= seed + k;
                }
            } while (--round > 0);
            int t = Integer.reverse(seed) ^ k;
            int shift = ch & 0x1f;
            int u = t + (m >> shift);
            x = (h >> shift) - (seed ^ h) + (u ^ m ^ (u + h) * 965 ^ m);
            idx++;
            // u - u is zero, so k becomes u + h - x from this step's values.
            k = u + (h - x + (u - u));
        }
        return Integer.rotateLeft(h, 7) + k ^ x;
    }

    /** Mix a single value with one conditional step. */
    public int mixOnce(int value) {
        int x = seed ^ value;
        int k = 0x14eeb480 ^ Integer.reverseBytes(x);
        int h = Integer.bitCount(k) ^ k;
        int once = 1;
        while (once-- > 0) {
            int state = seed;
            // x * seed == x holds when x is 0, when seed is 1, or when x * (seed - 1) wraps to a
            // multiple of 2^32.
            if (x * state == x) {
                x ^= k + value;
            } else {
                x = k + state;
            }
        }
        // If the rotated x is above k, m is x - (seed ^ x). Otherwise m keeps x.
        int m = Integer.rotateRight(x, h & 0x1f) > k ? x - (seed ^ x) : x;
        Integer.reverseBytes(value);
        // This evaluates as (seed + h) ^ (m ^ rotateLeft(h, 30)).
        return seed + h ^ (m ^ Integer.rotateLeft(h, 30));
    }

    /** Split up to 64 characters into chunks at hash-chosen positions. */
    public List<String> splitChunks(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 351188327;
        int k = bits ^ 0x14eeb567;
        if (str == null) str = "";
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            int t = k + (Integer.rotateLeft(h, h & 0x1f) ^ h * h);
            h -= (t | state) ^ t & 0x2b9;
            k = t + (Integer.reverseBytes(state) ^ state ^ state + ch);
            for (int n = 0; n < 4; n++) {
                // Each of the four rounds rebuilds state from k and a rotation of h, then sets k
                // to twice state.
                state = (Integer.bitCount(state) ^ k) - Integer.rotateRight(h, h & 0x1f);
                k = state + state;
            }
            int round = 2;
            do {
                if (state * h < round) {
                    state ^= k - seed;
                } else {
                    k ^= (h | k) ^ h & 0x3a5;
                }
            } while (--round > 0);
            sb.append(ch);
            // Bits 1 and 2 of the mixed value are tested. When both are clear, the buffered
            // characters close a chunk. Every chunk holds at least the character just appended,
            // and the chunks joined back together equal the first min(length, 64) characters.
            if (((Integer.rotateLeft(h, 19) - k ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form a final chunk, and an empty buffer adds nothing, so an empty
        // string gives an empty list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Compute running differences of mixed longs for up to 32 inputs. */
    public long[] accumulateDifferences(int[] data) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 351188126;
        int k = rev ^ 0x14eeb49e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] sums = new long[len];
        // acc decreases by each packed long, so sums[i] is the negative running total, wrapping in
        // long arithmetic.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int m = state ^ (h + v) * 991;
            k ^= ((h | m) ^ h & 0x201) - (m + m) * 633;
            int iter = 2;
            while (iter-- > 0) {
                // The test is re-evaluated for iter 1 and then iter 0, and k changes between the
                // two.
                if ((k + k) * 249 != h) {
                    k = Integer.rotateRight(k, k & 0x1f);
                } else {
                    m += Integer.rotateRight(k, iter & 0x1f) + Integer.rotateRight(k, m & 0x1f);
                }
            }
            int base = seed;
            int t = h * base;
            // The low two bits of (m + t) * 931 choose between changing m (2 or 3), t (1) or k
            // (0).
            int branch = (m + t) * 931 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= k * t - m * m;
                } else {
                    t += Integer.rotateRight(k, k & 0x1f) - (Integer.reverse(m) ^ k);
                }
            } else {
                k -= base * k ^ k >> (t & 0x1f);
            }
            h = t ^ k >> (seed & 0x1f);
            state = m ^ Integer.rotateRight(k, h & 0x1f) - (v + k);
            acc -= (long) (Integer.rotateLeft(h, 25) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /** Generate up to 64 longs, counting the step index down. */
    public List<Long> generateLongsReversed(int count) {
        int x = seed ^ count;
        int rev = Integer.reverseBytes(x);
        int h = 351187629;
        int k = rev ^ 0x14eeb2ad;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down. For n = 3 it takes the values 2, 1 and 0.
            int back = n - 1 - i;
            if (h + x != k) {
                x = seed * h;
            } else {
                // With back at 0, k -= k * 0 leaves k unchanged.
                k -= k * back;
            }
            int t = h - (back + x);
            int u = t | t;
            // k ^ k is zero and u equals t, so x grows by (t & 0x23d) ^ t, which is t with the
            // bits of 0x23d cleared.
            x -= (k ^ k) - (t & 0x23d ^ u);
            int round = 2;
            do {
                // k is rebuilt without reading its earlier value, so only the last round, with
                // round at 1, matters.
                k = (Integer.reverseBytes(round) ^ t) + Integer.rotateLeft(x, t & 0x1f);
            } while (--round > 0);
            // t ^ ((t & 0x87) ^ t) reduces to t & 0x87, so h is between 0 and 135.
            h = t ^ (t & 0x87 ^ u);
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /** Compute running differences of mixed longs for up to 32 inputs. */
    public long[] accumulateDeltas(int[] data) {
        int state = seed;
        Integer.reverse(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] sums = new long[len];
        int h = 351188302;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // t starts as h times state and, in the loop below, either shrinks itself or drives a
            // change to state.
            int t = h * state;
            int m = h - (state * state ^ ((h | t) ^ h & 0x63));
            for (int n = 0; n < 3; n++) {
                // lowestOneBit(n) gives 0, 1 and 2 for n = 0, 1 and 2.
                if ((Integer.lowestOneBit(n) ^ state) >= t) {
                    t -= m ^ t;
                } else {
                    state -= Integer.rotateRight(t, t & 0x1f);
                }
            }
            int base = seed;
            h = (m >>> (base & 0x1f)) + (t >>> (t & 0x1f)) ^ state * state;
            // The input value enters here through (v | t) ^ (t & 0x234).
            int w = t + ((v | t) ^ t & 0x234 ^ (Integer.reverseBytes(base) ^ t));
            // The packed long is subtracted, so the array holds the negative running total.
            acc -= (long) (Integer.rotateLeft(h, 8) ^ state ^ w) << 32 ^ h & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /** Copy a map with each key prefixed and suffixed by a hex hash of the key. */
    public Map<String, String> rekeyMapHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 351187881;
        int k = rev ^ 0x14eeb3a9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix becomes empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode feeds highestOneBit and the final h, so the suffix depends on the
            // key text and on all earlier entries.
            int hc = key.hashCode();
            int base = seed;
            int t = state + (h + base);
            int m = h + ((k | k) ^ k & 0x127);
            state = t - ((base ^ t) - (Integer.highestOneBit(hc) ^ m));
            int w = m - ((state + m) * 485 + (Integer.highestOneBit(hc) ^ k));
            // The shift is arithmetic and the comparison signed. The else branch keeps state and
            // adjusts w.
            if (k >> (state & 0x1f) <= w) {
                state = w ^ k;
            } else {
                w += (k | state) ^ k & 0x10f;
            }
            h = w + ((hc | w) ^ w & 0x2e5 ^ Integer.rotateLeft(w, state & 0x1f));
            // The suffix is the full hex form of (rotateLeft(h, 15) - k) ^ state. An equal new key
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 15) - k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Generate up to 64 longs using masked branch steps. */
    public List<Long> generateLongsMasked(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int h = 351187373;
        int k = bits ^ 0x14eeb1ad;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // This parses as h ^ (k - x).
            int m = h ^ k - x;
            int round = 3;
            do {
                // round takes values 3, 2 and 1. A small masked k doubles and scales m, while a
                // larger one subtracts m ^ x.
                if (((k | round) ^ k & 0x197) < round) {
                    m = (m + m) * 625 + (m ^ seed);
                } else {
                    m -= m ^ x;
                }
            } while (--round > 0);
            // Each (v | v) ^ v & M term is v with the bits of M cleared, so h mixes m with masked
            // x and masked k.
            h = m ^ ((x | x) ^ x & 0x12e) ^ ((k | k) ^ k & 0x1f8);
            // This parses as 3 & (h - k). Values 2 and 3 share the k update.
            int branch = 3 & h - k;
            if (branch != 0) {
                if (branch != 1) {
                    k -= (seed | k) ^ k & 0x1ec;
                } else {
                    x -= seed + k;
                }
            } else {
                x -= (seed + k) * 527 ^ (h + h) * 763;
            }
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 18) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /** Group up to 32 integers into 5 sorted buckets. */
    public Map<Integer, List<Integer>> groupByHashMod5(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 351187770;
        int k = rev ^ 0x14eeb33a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // Bucket keys come out in ascending order, and only used buckets appear. Unlike the mod-8
        // grouping, input is read front to back.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int m = (state + state) * 89;
            int base = seed;
            k -= m << (base & 0x1f);
            int t = (h + base) * 553 + (base + k);
            int once = 1;
            // This body runs exactly once.
            while (once-- > 0) {
                t += m + val;
                k -= (k >>> (seed & 0x1f)) + (Integer.reverse(m) ^ t);
            }
            h = m + t - (k - val);
            state = h >>> (k & 0x1f);
            int bucket = ((Integer.rotateLeft(h, 31) - k ^ state) & 0x7fffffff) % 5;
            // Each value is stored as val ^ k in processing order.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(val ^ k);
        }
        return out;
    }

    /** Hash up to 32 integers with a four-way branch, then insertion-sort the results. */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 351188111;
        int k = bits ^ 0x14eeb48f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            // The bit count of each value toggles low bits of k before any other step, so values
            // with equal bit counts first affect k alike.
            k ^= Integer.bitCount(val);
            h ^= k + k;
            state -= k * state - (state ^ val);
            // The low two bits of state, rotated right by its own low five bits, choose which of h
            // and state changes.
            int branch = Integer.rotateRight(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        int t = h - state - (seed + k) * 995;
                        state ^= t;
                    } else if (branch == 3) {
                        h = h - val ^ Integer.rotateRight(k, val & 0x1f);
                    } else {
                        int t = k + h + (seed ^ state);
                        h += t;
                    }
                } else {
                    int t = h * state ^ (seed + k) * 65;
                    h += t;
                }
            } else {
                int t = Integer.reverseBytes(h) ^ k;
                state ^= t;
            }
            // The stored value is (rotateLeft(h, 3) + k) ^ state, so the sort below orders hashes,
            // not inputs.
            tmp[idx] = Integer.rotateLeft(h, 3) + k ^ state;
        }

        // The same stable insertion sort as in sortInts. Equal hashes keep their relative order in
        // both directions.
        for (int i = 1; i < len; i++) {
            int keyVal = tmp[i], j = i - 1;
            while (j >= 0) {
                boolean move = descending
                        ? (tmp[j] < keyVal)
                        : (tmp[j] > keyVal);
                if (!move) break;
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = keyVal;
        }

        return tmp;
    }
}
