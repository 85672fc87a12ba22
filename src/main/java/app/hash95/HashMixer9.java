/*
 * Deterministic mixing functions that turn ints, longs, doubles, strings, byte arrays, int grids
 * and string maps into scrambled results, each starting from the mutable public seed. Most methods
 * keep three int registers x, y and z and advance them once per input element with shifts,
 * rotations, multiplications and branches, so each output depends on every earlier element. Inputs
 * are capped at 32 array elements, 64 characters or 16 by 16 grid cells, and a null input is
 * treated as empty. The digest methods fold the final registers into one long, with a mix in the
 * high 32 bits and y in the low 32 bits.
 */
package app.hash95;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No method assigns seed or baseKey, so one instance can be reused. Repeated calls with the same
 * arguments give the same result while seed is unchanged, except that scrambleViaScrambler also
 * depends on HashMixer5.
 */
public final class HashMixer9 {

    /**
     * Public and non-final, so callers may change it between calls; every method reads it at
     * entry, so changing it changes all later outputs.
     */
    public int seed = 269847;

    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so every new instance
     * starts with identical settings.
     */
    public HashMixer9() {
        baseKey = 608324765L;
    }

    /**
     * The two arguments are XORed with seed first, so swapping them keeps mixed the same, but
     * later terms multiply by left alone, so combineInts(a, b) and combineInts(b, a) are not
     * forced to be equal.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int y = 608324947;
        int z = Integer.reverse(mixed) ^ 0x24424d53;
        int acc = mixed + Integer.rotateLeft(mixed, mixed & 0x1f);
        int rounds = 4;
        // The do-while runs exactly four times, because --rounds reaches zero after the fourth
        // pass; each multiplication wraps modulo 2^32.
        do {
            acc = acc * 608324947 + seed * 608324947;
        } while (--rounds > 0);
        // Each of the four rounds feeds round into the subtraction, so every pass perturbs y
        // differently even when acc and left stay fixed.
        for (int round = 0; round < 4; round++) {
            int t = y ^ acc * left;
            y = t ^ (t - round ^ ((t | z) ^ t & 0x36b));
        }
        int tail = y - left ^ acc + left;
        // ^ has the lowest precedence here, so this groups as acc ^ ((acc ^ tail) + (seed ^ y)) ^
        // (rotateLeft(y, 19) - tail).
        return acc ^ (acc ^ tail) + (seed ^ y) ^ Integer.rotateLeft(y, 19) - tail;
    }

    /**
     * Returns an array of length min(values.length, 32), or an empty array for null; a 40-element
     * input yields 32 outputs, one for each of the first 32 positions.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int y = 608325490;
        int z = Integer.bitCount(x) ^ 0x24424f72;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Both the product and the comparison use wrapped 32-bit arithmetic, so which branch
            // runs depends on the product's sign after overflow, not on its true magnitude.
            if (z * x <= z) {
                int t = Integer.rotateLeft(y, v & 0x1f) - (y + v) * 829;
                y -= (t + y) * 847 ^ (t + v) * 727;
            } else {
                y += (x | x) ^ x & 0x16e;
            }
            z = Integer.lowestOneBit(x) ^ x;
            Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) {
                z ^= x >> (y & 0x1f);
            }
            int t = x + ((x | z) ^ x & 0x33e);
            // v enters x only through its bit count, so inputs with the same number of set bits at
            // the same position affect x alike, though v also enters y in the first branch.
            x = t ^ t + y + (Integer.bitCount(v) ^ t);
            // Each output mixes all three registers after the update, so out[i] depends on every
            // value at or before position i.
            out[i] = Integer.rotateLeft(y, 29) ^ x ^ z;
        }
        return out;
    }

    /**
     * Each out[i] is the running total of packed per-element longs up to and including position i,
     * with wrapping long addition; null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int y = 608325100;
        int z = Integer.reverse(x) ^ 0x24424dec;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y -= Integer.bitCount(x) ^ z ^ seed + z;
            int r = Integer.rotateLeft(z, x & 0x1f);
            x = r + (z - r - ((r | y) ^ r & 0xc2));
            for (int k = 0; k < 3; k++) {
                z ^= y << (y & 0x1f);
                x -= z * x + (Integer.bitCount(k) ^ x);
            }
            z -= x * z + v * z;
            // << binds tighter than ^ and &, so this is (mix << 32) ^ (y & 0xffffffffL); the mask
            // keeps a negative y from sign-extending into the high word, e.g. mix 1 and y -1 pack
            // to 0x00000001FFFFFFFFL before being added to acc.
            acc += (long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same packing as accumulateLongs, but each packed value is subtracted from the running total,
     * so out[0] is the negated first packed value and later entries keep subtracting.
     */
    public long[] toLongsDelta(int[] values) {
        int x = seed;
        int y = 608324917;
        int z = Integer.reverseBytes(x) ^ 0x24424d35;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ y ^ (z + v) * 931;
            // The test compares a wrapped product to z for exact equality, so the first branch
            // runs only when the two 32-bit values match bit for bit.
            if ((seed + y) * 325 == z) {
                z += t * y;
                y += (y + y) * 641;
            } else {
                z += (y >> (v & 0x1f)) - (Integer.reverse(v) ^ y);
            }
            // A fresh two-element terms array is built per element and then folded into x by the
            // two-step loop below, first x + z, then the masked y term.
            int[] terms = new int[2];
            x = t - (((y | t) ^ y & 0x20e) + (y ^ t)) ^ seed * z;
            y ^= v + y;
            terms[0] = x + z;
            terms[1] = (x | y) ^ x & 0xc8;
            for (int k = 0; k < 2; k++) {
                x += (terms[k] | y) ^ y & 0x1e5 ^ z + x;
            }
            // The packed value uses the same high/low layout as accumulateLongs: rotated-and-mixed
            // bits above, y's unsigned bits below.
            acc -= (long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(values.length, 32) mixed ints, or an empty array for null.
     */
    public int[] rehashInts(int[] values) {
        int x = seed;
        int y = 608325090;
        int z = Integer.reverseBytes(x) ^ 0x24424de2;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - (y ^ x);
            int rounds = 2;
            // The post-decrement makes the body run twice with rounds equal to 1 and then 0, so
            // lowestOneBit(rounds) is 1 on the first pass and 0 on the second.
            while (rounds-- > 0) {
                if ((z + z) * 101 > x) {
                    t += z - z - Integer.rotateRight(t, x & 0x1f);
                } else {
                    x -= Integer.lowestOneBit(rounds) ^ t;
                }
            }
            int[] terms = new int[2];
            int high = Integer.highestOneBit(z) ^ z;
            int shift = z & 0x1f;
            // >> binds tighter than ^, so this subtracts high ^ (t >> shift); shift is z & 0x1f,
            // in 0..31.
            x -= high ^ t >> shift;
            y = t - (z + z) * 811;
            terms[0] = x >> (v & 0x1f);
            terms[1] = Integer.rotateRight(y, shift);
            // Both precomputed terms are folded into x, each scaled by 241 after adding z, with
            // wrapping multiplication.
            for (int k = 0; k < 2; k++) {
                x -= (terms[k] + z) * 241;
            }
            out[i] = Integer.rotateLeft(y, 29) - z ^ x;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a scrambled int, then sorts those scrambled ints, so
     * output positions do not follow input positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int y = 608325398;
        int z = Integer.reverseBytes(x) ^ 0x24424f16;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z - ((seed | z) ^ z & 0x13d);
            x ^= t ^ x;
            int u = y ^ Integer.reverseBytes(v);
            z = t - (x - u);
            for (int k = 0; k < 2; k++) {
                if (x - seed < x) {
                    u ^= (x ^ x) + (Integer.lowestOneBit(seed) ^ x);
                } else {
                    u -= u ^ u;
                }
            }
            y = u * x;
            out[i] = Integer.rotateLeft(y, 18) + z ^ x;
        }
        // Insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order; descending flips the test. Example ascending on [3, 1, 2]: key 1 shifts 3
            // right giving [1, 3, 2], then key 2 shifts 3 and stops at 1, giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns 11 counters. Each of the first 64 characters adds 1 to 4 to one counter, so the
     * counters sum to between n and 4n. The characters are read back to front, but only their
     * count and seed steer the state.
     */
    public int[] bucketByHashChars(String s) {
        int x = seed;
        int y = 608325522;
        int z = Integer.reverseBytes(x) ^ 0x24424f92;
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        // fixed small number of buckets
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            y = (y + ((Integer.highestOneBit(x) ^ x) - (x - x)) + x) * 223 + (z + x) ^ z * z;
            // Each of the four passes resets y from a rotation of x and folds that into z, so only
            // the last pass's y survives into the code below.
            for (int k = 0; k < 4; k++) {
                y = Integer.rotateRight(x, x & 0x1f);
                z += Integer.rotateLeft(y, z & 0x1f) ^ (Integer.reverseBytes(seed) ^ x);
            }
            x += z + x + ((seed | y) ^ y & 0x1f3);
            z -= (z | x) ^ z & 0x302;
            // Masking with 0x7fffffff clears the sign bit before % 11, giving an index in 0..10;
            // e.g. a mix of -5 becomes 2147483643, which is 8 modulo 11. (z & 3) + 1 picks the
            // increment.
            buckets[((Integer.rotateLeft(y, 16) - z ^ x) & 0x7fffffff) % 11] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values, read back to front, into at most nine lists keyed 0..8. Each
     * stored entry is the value XORed with that step's mix, and the map keeps buckets in the order
     * they were first created.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Both rotations take constant arguments, so x moves by the same fixed amount on every
            // element and the bucket sequence depends only on seed and position.
            x -= Integer.rotateLeft(0, 10) - Integer.rotateLeft(608325546, 0);
            int t = 0;
            for (int k = 0; k < 3; k++) {
                t = t + (x << (x & 0x1f)) ^ x;
            }
            int mixed = ((t * x + Integer.rotateRight(t, x & 0x1f) ^ t) + 608325546) * 599;
            // The sign bit is cleared before % 9, so bucket is in 0..8 even when the mix is
            // negative.
            int bucket = ((Integer.rotateLeft(608325546, 22) - mixed ^ x) & 0x7fffffff) % 9;
            // A bucket's list is created on its first use and reused afterwards, so values that
            // land in the same bucket share one list in arrival order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mixed);
        }
        return buckets;
    }

    /**
     * Produces one output character per input character for the first 64, so the result has length
     * min(s.length(), 64), and an empty string for null.
     */
    public String hashText(String s) {
        int x = seed;
        int y = 608324820;
        int z = Integer.reverseBytes(x) ^ 0x24424cd4;
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        // O(bounded) - builds a bounded ASCII code string
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = z + ((seed + y) * 361 - (y >>> (z & 0x1f)));
            x += Integer.highestOneBit(y) ^ x ^ (Integer.lowestOneBit(x) ^ y);
            int shift = c & 0x1f;
            // & 3 limits the selector to 0..3, so one of the four numbered cases runs; the
            // character's low five bits pick the rotation distance.
            switch (Integer.rotateLeft(y, shift) & 3) {
                case 0:
                    x = (x & 0x319 ^ (seed | x)) + (t - c);
                    break;
                case 1:
                    t = t & 0x14 ^ (t | t) ^ (x ^ t);
                    break;
                case 2:
                    x -= (c | x) ^ x & 0x2f5;
                    break;
                case 3:
                    y -= c + y - (t - t);
                    break;
                default:
                    t = x << shift;
                    break;
            }
            int rounds = 3;
            // The post-decrement runs the body three times; (y - y) is zero, so each pass adds the
            // scaled seed + y term and the rotated x term to t.
            while (rounds-- > 0) {
                t = t + ((seed + y) * 507 + (y - y)) + (Integer.rotateLeft(x, x & 0x1f) - (x - y));
            }
            int u = t + ((Integer.bitCount(x) ^ y) - (seed + t));
            z = u - ((u ^ y) - (u ^ x));
            // The six low bits plus 32 give a code from 32 to 95, so every output character is
            // printable ASCII; e.g. a masked value of 33 yields 'A' (65).
            sb.append((char) (((Integer.rotateLeft(y, 25) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The factor applied at each position depends only on seed and the position, not on the
     * element values. Each output is the input times a factor computed as shown below.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int y = 608325205;
        int z = Integer.reverseBytes(x) ^ 0x24424e55;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            y -= (x | x) ^ x & 0xe1;
            x ^= (z | x) ^ z & 0x33b ^ ((x | y) ^ x & 0x384);
            int t = Integer.rotateRight(x, z & 0x1f) - (z - x);
            Integer.reverse(y);
            for (int k = 0; k < 4; k++) {
                x += (seed | y) ^ y & 0x17c;
            }
            z = (Integer.lowestOneBit(t) ^ t) + (t + t) * 55;
            // The numerator factor is 1 to 128 and the denominator is at least 1, so no output
            // exceeds 128 times its input in magnitude; zero stays zero and NaN stays NaN. Casting
            // z to double before Math.abs maps Integer.MIN_VALUE to 2147483648.0 rather than a
            // negative value.
            out[i] = values[i] * (((Integer.rotateLeft(y, 28) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public double[] shiftDoubles(double[] values) {
        int x = seed;
        int y = 608325293;
        int z = Integer.reverse(x) ^ 0x24424ead;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, this gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            y += (Integer.bitCount(x) ^ x) - (x << (y & 0x1f));
            int t = x ^ (x << (y & 0x1f)) + ((y | y) ^ y & 0x7d);
            int u = z + (t * y + ((z | t) ^ z & 0x2c7));
            for (int k = 0; k < 3; k++) {
                u = u + (y + y - (Integer.highestOneBit(seed) ^ u)) + (Integer.reverse(t) ^ y);
            }
            x = t ^ seed ^ (u ^ u);
            // The branch compares signed ints, so it depends on the sign of x as well as its
            // magnitude; the else branch is the only place the element's bits steer z.
            if ((Integer.lowestOneBit(x) ^ u) > x) {
                int w = u - (x + u - Integer.rotateLeft(y, seed & 0x1f));
                z = w + (x ^ w);
            } else {
                z = Integer.rotateLeft(x, bits & 0x1f) - y * x;
            }
            // Same bounded scaling as weightDoubles: the input times 1 to 128, divided by |z| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 19) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public double[] skewDoubles(double[] values) {
        int x = seed;
        int y = 608325499;
        int z = Integer.reverse(x) ^ 0x24424f7b;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            x ^= z * z + Integer.rotateRight(x, z & 0x1f);
            z += y + y ^ ((x | seed) ^ x & 0x3ba);
            // The element's low 32 bits steer the branch here, so inputs whose low words differ
            // can take different paths even if their high words match.
            if (y << (z & 0x1f) < bits) {
                int t = y + (seed + y);
                y = t ^ (x + t) * 665;
            } else {
                z ^= y * z;
            }
            y ^= Integer.reverse(y) ^ x;
            // Same bounded scaling rule: the input times a value from 1 to 128, divided by |z| +
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 7) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = 608325205;
        int z = Integer.reverse(x) ^ 0x24424e55;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 2;
            // The do-while runs twice. & binds tighter than ^, so the test compares (x | y) ^ (x &
            // 0x228) with y.
            do {
                if (((x | y) ^ x & 0x228) == y) {
                    y += (z >> (y & 0x1f)) + (z >> (x & 0x1f));
                } else {
                    x = Integer.rotateRight(y, x & 0x1f) - Integer.rotateLeft(z, y & 0x1f);
                }
            } while (--rounds > 0);
            // The element's low 32 bits enter only here, through bits | x.
            int t = x - seed + ((bits | x) ^ x & 0x356);
            y = t ^ ((z - ((t >> (z & 0x1f)) + Integer.rotateLeft(x, x & 0x1f))) * t ^ x - x);
            z = Integer.rotateRight(x, seed & 0x1f);
            // Scales the input by 1 to 128 over |z| + 1, as in the other double methods.
            out[i] = values[i] * (((Integer.rotateLeft(y, 6) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public double[] blendDoubles(double[] values) {
        int x = seed;
        int y = 608324843;
        int z = Integer.reverse(x) ^ 0x24424ceb;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // branch is 0 to 3; the nested conditional gives 0 and 1 their own forms, and 2 and 3
            // share the last form.
            int branch = y * x & 3;
            int t = (branch == 0 ? (x + seed) * 703 + (y + bits) * 393
                    : branch == 1 ? x ^ (x ^ bits) - ((y | y) ^ y & 0x3ae)
                    : x - ((z + y) * 15 + (y - bits))) - (y + bits) * 919;
            int u = y - (t - y);
            x = t - (Integer.rotateLeft(u, z & 0x1f) - u * z);
            z ^= (z + x) * 75 - (bits + u) * 199;
            int rounds = 4;
            // Four passes with rounds equal to 3, 2, 1 and 0 inside the body; the else arm folds
            // the current rounds value into x.
            while (rounds-- > 0) {
                if (x - u == z) {
                    int w = x - seed;
                    u = Integer.rotateRight(u, u & 0x1f) ^ w;
                } else {
                    x += u * x - ((x | rounds) ^ x & 0x3db);
                }
            }
            y = u - (Integer.reverseBytes(seed) ^ x);
            // The bounded scaling again: the input times 1 to 128, divided by |z| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 12) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + original key + hex suffix,
     * keeping the input's iteration order. A null map gives an empty map and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int y = 608325306;
        int z = Integer.bitCount(x) ^ 0x24424eba;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        // O(M) hash map iteration
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // A signed comparison between a mix of the registers and the key's hash decides
            // whether x is remixed or y is multiplied by the hash.
            if ((Integer.reverse(y) ^ x) > kh) {
                x = x ^ (z ^ z) - (Integer.reverse(x) ^ z) ^ z + z;
            } else {
                y *= kh;
            }
            y ^= Integer.rotateRight(y, z & 0x1f);
            x += x + z;
            z += kh + y;
            // Integer.toHexString prints negative ints as eight hex digits in two's complement,
            // e.g. -1 becomes "ffffffff". If two entries build the same key, the later put
            // overwrites the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 21) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix and copies each value unchanged as a string; null
     * keys and values become "null". A null map gives an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int y = 608325106;
        int z = Integer.reverse(seed) ^ 0x24424df2;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        // O(M) hash map iteration
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = seed ^ y;
            int u = y + (y ^ kh);
            int w = t ^ t * u + (Integer.reverse(t) ^ u);
            // The key's hash steers the shift of w, and z steers the rotation.
            int acc = w + ((w >> (kh & 0x1f)) + Integer.rotateLeft(w, z & 0x1f));
            y = u * u ^ z - z;
            Integer.highestOneBit(z);
            // Four passes double acc and add y and a masked term, wrapping on overflow; the result
            // feeds only this entry's suffix, while y carries over to the next entry.
            for (int r = 0; r < 4; r++) {
                acc += y + acc + ((acc | y) ^ acc & 0x2c2);
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 3) + z ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes; key is XORed into seed at the start, so different keys
     * give different streams for the same data.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = 608325076;
        int z = Integer.reverseBytes(x) ^ 0x24424dd4;
        // O(N) with bounded N (N<=32)
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            // b is sign-extended to int before the comparison, so a byte of 0xFF compares as -1,
            // not 255.
            if ((z ^ seed) != b) {
                int u = z ^ (z - x ^ (x ^ seed));
                t = u + u * x;
            } else {
                t = z - (z ^ seed);
            }
            int u = t + t + (y & 0x209 ^ (seed | y));
            y = x - b ^ u - x ^ u;
            z = t + ((b | t) ^ t & 0x1b0 ^ (y + y) * 409);
            // The cast keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(y, 8) - z ^ x);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single branch and a final combination; no loops, so the
     * cost is constant.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = 608325603;
        int z = Integer.bitCount(x) ^ 0x24424fe3;
        int t;
        if (z + 608325603 > x) {
            y = 608325603 - ((value | 0x24424fe3) ^ 3);
            t = z - ((seed + x) * 949 + (y ^ y));
        } else {
            t = Integer.rotateLeft(608325603, x & 0x1f) + (x ^ x);
        }
        int u = t - (Integer.rotateLeft(x, seed & 0x1f) ^ seed + t);
        int w = y - (y - x);
        // Operator precedence splits the result into two halves joined by ^: the left half adds
        // the shifted w and the scaled term; the right half is the rotation minus the u term.
        return (w >> (u & 0x1f)) + (x - (w + x) * 331 + w) * 729
                ^ Integer.rotateLeft(w, 18) - (u - ((u | u) ^ u & 0x23b));
    }

    /**
     * right enters only through mixed, while left enters again in t, so the two arguments are not
     * interchangeable.
     */
    public int mixIntPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        Integer.bitCount(mixed);
        int y = 608324905;
        int z = (mixed | 0x24424d29) ^ mixed & 0x24;
        int acc = mixed ^ (Integer.lowestOneBit(z) ^ mixed) + (mixed >> (seed & 0x1f));
        for (int k = 0; k < 4; k++) {
            // Four passes each compare a rotation of acc against the constant; either z is rebuilt
            // from acc or acc is reduced by a term based on z.
            if (Integer.rotateLeft(acc, k & 0x1f) < 608324905) {
                z = (608324905 + acc) * 621 + Integer.rotateRight(608324905, seed & 0x1f);
            } else {
                acc -= Integer.bitCount(608324905) ^ z;
            }
        }
        // The selector uses only seed and constants, so for a given seed the same case runs on
        // every call.
        switch ((seed + 608324905) * 987 & 3) {
            case 0:
                z += z - z;
                break;
            case 1:
                z += Integer.rotateRight(acc, z & 0x1f);
                break;
            case 2:
                acc -= acc + 608324905;
                break;
            case 3:
                acc >>>= z & 0x1f;
                break;
            default:
                y = 0x24424d29 ^ z + 608324905;
                break;
        }
        int t = z ^ (acc + z) * 185 - (Integer.lowestOneBit(left) ^ acc);
        return acc - y * t ^ Integer.rotateLeft(y, 8) + t;
    }

    /**
     * Mixes one int with seed. The do-while runs three times, and each pass either XORs acc into z
     * or adds to acc, depending on a rotation of acc.
     */
    public int spreadInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x24424ea1;
        int z = y & 0x285 ^ (y | value) ^ x - x;
        int acc = z - value + (x + z) * 15;
        int rounds = 3;
        do {
            if (Integer.rotateLeft(acc, z & 0x1f) != 10) {
                z ^= acc;
            } else {
                acc += seed + z + (608325281 - z);
            }
        } while (--rounds > 0);
        int t = acc - z ^ z;
        return acc + (t + 608325281 + (acc << 1)) ^ Integer.rotateLeft(608325281, 10) ^ t;
    }

    /**
     * Returns one long that depends on the first 32 values in order; a null or empty array returns
     * the packing of the initial registers.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int y = 608324940;
        int z = Integer.reverseBytes(x) ^ 0x24424d4c;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high half into the low half, e.g. 0x0000000100000002L gives 0x00000003.
            int vi = (int) (v ^ v >>> 32);
            x = (z ^ z) + ((x ^ Integer.rotateLeft(y, seed & 0x1f) + Integer.rotateRight(y, x & 0x1f)) - seed);
            int t = z >>> (y & 0x1f) ^ x + x;
            // & 3 gives 0..3, so cases 0, 1 and 2 take their own steps and 3 falls to default.
            switch (t - vi & 3) {
                case 0:
                    t ^= t + z;
                    break;
                case 1:
                    z ^= (x + t) * 387;
                    break;
                case 2:
                    x -= t >>> (vi & 0x1f);
                    break;
                default:
                    t ^= z << (z & 0x1f);
                    break;
            }
            int u = t ^ Integer.reverseBytes(seed) ^ Integer.rotateLeft(z, vi & 0x1f);
            y = (Integer.bitCount(u) ^ u) + u;
        }
        // The final long keeps the mixed registers in the high 32 bits and y's unsigned bits in
        // the low 32 bits, as the other digests do.
        return (long) (Integer.rotateLeft(y, 9) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Like digestLongs but with a different mixing step, and it reads the first 32 values from
     * last to first, so reversing the input changes the result.
     */
    public long digestLongsMixed(long[] values) {
        int x = seed;
        int y = 608325214;
        int z = Integer.bitCount(x) ^ 0x24424e5e;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            z += z * y;
            int t = y + (x << (y & 0x1f) ^ ((z | x) ^ z & 0x2aa));
            for (int k = 0; k < 4; k++) {
                // The test uses t and seed only, so all four passes take the same branch for a
                // given element.
                if ((t ^ seed) != 24) {
                    z ^= (seed ^ x) - Integer.rotateLeft(z, z & 0x1f);
                } else {
                    x = (Integer.lowestOneBit(z) ^ t) + (z + z);
                }
            }
            y = t - (t - t + (t ^ z));
            x ^= y - vi ^ Integer.rotateLeft(x, z & 0x1f);
        }
        return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Reads up to 16 rows top to bottom and, in each row, up to 16 values right to left; null rows
     * are skipped.
     */
    public long digestLongsReverse(int[][] grid) {
        int x = seed;
        int y = 608325305;
        int z = Integer.reverse(x) ^ 0x24424eb9;
        // At most 16 rows of 16 values each, each row read back to front
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols-1-c walks the first cols entries in reverse, so a 20-element row is
                    // read from index 15 down to 0.
                    int v = grid[r][cols - 1 - c];
                    switch (y >> (y & 0x1f) & 3) {
                        case 0:
                            x = z ^ v;
                            break;
                        case 1:
                            y += (x + x) * 295 + (z ^ z);
                            break;
                        case 2:
                            x *= y;
                            break;
                        default:
                            x -= (seed | x) ^ x & 0x1c0;
                            break;
                    }
                    int shift = x & 0x1f;
                    y += x * x - (y >> shift);
                    int rounds = 4;
                    while (rounds-- > 0) {
                        // y - y is zero, so the first arm runs when x is non-negative; rounds is
                        // 3, 2, 1, 0 inside the body and enters only the second arm.
                        z += y - y <= x ? x + y ^ z + y : y + rounds - (seed + x);
                    }
                    int t = (x ^ y * z + Integer.rotateLeft(y, shift)) - v + (y + z);
                    int u = (t + y) * 399 + Integer.rotateRight(t, seed & 0x1f);
                    x = (u | v) ^ u & 0x3dc ^ u;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds each value to an int and uses it only to choose one of four updates, so values with
     * the same selector at a step affect the registers alike.
     */
    public long digestLongsA(long[] in) {
        int x = seed;
        int y = 608324925;
        int z = Integer.bitCount(x) ^ 0x24424d3d;
        // O(N) with bounded N (N<=32)
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int vi = (int) (v ^ v >>> 32);
            y = z * x;
            z += (z >> (x & 0x1f)) - y;
            switch ((x + vi) * 163 & 3) {
                case 0:
                    x ^= Integer.rotateRight(y, seed & 0x1f) + ((seed | x) ^ x & 0x181);
                    break;
                case 1:
                    y += seed + z;
                    break;
                case 2:
                    y = seed + z;
                    break;
                default:
                    z ^= (y + z) * 895 - (vi + y);
                    break;
            }
        }
        return (long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * The rotation distance for u and for the final z comes from the folded value's low five bits.
     */
    public long digestLongsB(long[] values) {
        int x = seed;
        int y = 608325041;
        int z = Integer.reverse(x) ^ 0x24424db1;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int vi = (int) (v ^ v >>> 32);
            int t = z + (x + z) * 89;
            int shift = vi & 0x1f;
            int u = Integer.rotateLeft(t, shift) + (t - seed);
            int w = y ^ ((t | vi) ^ t & 0x16b ^ y - u);
            // Exact equality on a wrapped product decides the branch, so the else path runs only
            // when the two 32-bit values match.
            if ((t + w) * 585 != vi) {
                y = w - (u ^ u);
                int product = y * u;
                t = product + product;
            } else {
                y = w - (((seed | t) ^ t & 0x3d7) + u * t);
            }
            int rounds = 2;
            while (rounds-- > 0) {
                u += u - vi ^ (Integer.bitCount(y) ^ u);
                t ^= Integer.rotateRight(t, seed & 0x1f) + (seed + y);
            }
            z = t + Integer.rotateRight(y, shift);
            x = u - vi ^ u;
        }
        return (long) (Integer.rotateLeft(y, 18) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Each element runs a two-step branch loop and then folds three precomputed terms into z.
     */
    public long digestLongsC(long[] in) {
        int x = seed;
        int y = 608325644;
        int z = Integer.reverse(x) ^ 0x2442500c;
        // O(N) with bounded N (N<=32)
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int vi = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                // The comparison is signed, so a negative rotation falls to the else arm even on
                // the k = 0 pass.
                if (Integer.rotateRight(z, x & 0x1f) >= k) {
                    z ^= x + x + (x + vi);
                } else {
                    x += (Integer.reverse(x) ^ x) - ((z | y) ^ z & 0xf6);
                }
            }
            int[] terms = new int[3];
            y -= Integer.rotateRight(x, z & 0x1f) + z * y;
            terms[0] = (y | z) ^ y & 0xe7;
            terms[1] = y >> (x & 0x1f);
            terms[2] = vi * x;
            for (int k = 0; k < 3; k++) {
                z += (x + y) * 585 - (terms[k] + x) * 207;
            }
            z = (z - (Integer.reverseBytes(y) ^ y) ^ ((seed | y) ^ y & 0x2cf)) - (y - y);
        }
        return (long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * A signed comparison of y, shifted right unsigned by seed's low five bits, against z picks
     * between rebuilding z and shifting in the folded value.
     */
    public long digestLongsD(long[] values) {
        int x = seed;
        int y = 608324920;
        int z = Integer.reverse(x) ^ 0x24424d38;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int vi = (int) (v ^ v >>> 32);
            if (y >>> (seed & 0x1f) > z) {
                int t = z ^ (Integer.bitCount(z) ^ z);
                z = t - (t + t) * 715;
            } else {
                z ^= z << (vi & 0x1f) ^ (y ^ x);
            }
            int t = y * z;
            int u = x - (t ^ t);
            y ^= (u + y) * 23 ^ y + y;
            x = u + (seed ^ z);
        }
        return (long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Four inner passes fold the value into y and rescramble x with k, then the value's mix with z
     * picks one of four y or z updates.
     */
    public long digestLongsE(long[] values) {
        int x = seed;
        int y = 608325298;
        int z = Integer.reverse(x) ^ 0x24424eb2;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int vi = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                y -= y - vi ^ z + x;
                x ^= x * k ^ x >>> (k & 0x1f);
            }
            int branch = (vi + z) * 151 & 3;
            if (branch == 0) {
                z = x - x;
            } else if (branch == 1) {
                y ^= y + x ^ (y + z) * 473;
            } else {
                // This branch handles 2 and 3: branch 3 takes the multiply-and-rotate form, branch
                // 2 subtracts x - z.
                y -= branch != 2 ? (x + y) * 363 + Integer.rotateLeft(x, y & 0x1f) : x - z;
            }
            int t = y + Integer.rotateLeft(x, seed & 0x1f) >>> (z & 0x1f);
            x -= t + (x ^ seed);
            y = x - seed;
        }
        return (long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits one printable character from 32 to 95 per input character, for the first 64; the
     * sequence depends on seed and the character position, not on which characters appear.
     */
    public String encodeText(String s) {
        int x = seed;
        Integer.reverseBytes(x);
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int y = 608324799;
        // O(bounded) - builds a bounded ASCII code string
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = y << (seed & 0x1f);
            int u = x - (t + y) * 461;
            int rounds = 1;
            // The loop body runs once; shift is taken from u, and the branch either rescrambles t
            // or lowers y.
            while (rounds-- > 0) {
                int shift = u & 0x1f;
                if (Integer.rotateRight(y, shift) > u) {
                    t ^= Integer.bitCount(t) ^ t ^ seed * t;
                } else {
                    y -= t >>> shift;
                }
            }
            x = u - (Integer.highestOneBit(y) ^ u);
            sb.append((char) (((x ^ Integer.rotateLeft(y, 31) - t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters from last to first and cuts a chunk whenever bit 0 of the mix
     * is zero, so the pieces joined together spell the reversed prefix. A null or empty string
     * gives an empty array.
     */
    public String[] splitWords(String s) {
        int x = seed;
        int y = 608325002;
        int z = Integer.bitCount(x) ^ 0x24424d8a;
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // O(N) builds words from a bounded string
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ (seed + x) * 89;
            x = t ^ (t ^ z ^ z - c);
            for (int k = 0; k < 2; k++) {
                x ^= (y >>> (z & 0x1f)) - (x ^ x);
            }
            z += (z + c) * 947 - seed * x;
            y = (z << (y & 0x1f)) - z * c;
            sb.append(c);
            // The character is appended before the test, so every chunk holds at least one
            // character and no empty strings are produced.
            if (((Integer.rotateLeft(y, 13) - z ^ x) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any characters left after the last cut form a final chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same reverse walk and chunking as splitWords, but a cut happens only when bits 0 and 2 of
     * the mix are both zero, which tends to give fewer, longer chunks.
     */
    public List<String> chunkWords(String s) {
        int x = seed;
        int y = 608325347;
        int z = Integer.reverse(x) ^ 0x24424ee3;
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // O(N) builds words from a bounded string
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ (y + x ^ y - x);
            int u = t - z + (z - seed);
            for (int k = 0; k < 3; k++) {
                // Both sides of the comparison are signed ints after the unsigned shift, so a
                // large shifted value can still compare as negative.
                if (u >>> (seed & 0x1f) < t) {
                    u += Integer.rotateRight(t, t & 0x1f);
                } else {
                    t -= (z + k) * 489 ^ z + z;
                }
            }
            x = t + (t - u);
            y = x + c;
            z = (z & 0x3c2 ^ (z | c)) + ((seed | y) ^ y & 0x12b);
            sb.append(c);
            if (((Integer.rotateLeft(y, 3) - z ^ x) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reverse walk as in splitWords; a cut happens when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitChunks(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x24425037;
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // O(N) builds words from a bounded string
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // The condition uses only constants, so the same arm runs on every pass and every
                // character.
                y -= (Integer.highestOneBit(608325687) ^ 0x24425037) < 608325687 ? x - y : x * 608325687;
            }
            y ^= seed + y - (608325687 - y);
            int r = Integer.rotateLeft(x + (x + seed), y & 0x1f);
            if ((r + seed) * 751 > 608325687) {
                y ^= y - c + y * y;
                x = r + ((0x24425037 ^ c) + ((0x24425037 | c) ^ 0x10));
            } else {
                x = r - (r >> (seed & 0x1f));
            }
            sb.append(c);
            // The character is appended before the test, so chunks are never empty.
            if (((Integer.rotateLeft(608325687, 10) + y ^ x) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Unlike the other splitters this reads the first 64 characters in order, so joining the
     * chunks gives back that prefix unchanged.
     */
    public List<String> chunkText(String s){
        int x = this.seed;
        int y = 608325399;
        int z = Integer.reverseBytes(x) ^ 0x24424f17;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++){
            char ch = s.charAt(i);
            y = z * x + (z >>> (y & 0x1f));

            // The character is subtracted from the new y before the signed comparison with 17, so
            // both the character and the wrapped state pick the branch.
            if (y - ch <= 17) {
                y -= Integer.lowestOneBit(this.seed) ^ z;
                x += this.seed ^ z;
            } else {
                z -= ((x | z) ^ x & 0x143) + (Integer.reverseBytes(this.seed) ^ z);
            }

            int t = x ^ (Integer.bitCount(z) ^ z ^ y - ch);
            // + binds tighter than &, so the selector is (z + y) & 3 and one of the four numbered
            // cases runs.
            switch (z + y & 3){
                case 0: y += t * ch; break;
                case 1: z += (y << (this.seed & 0x1f)) + (y ^ ch); break;
                case 2: y -= Integer.rotateLeft(t, z & 0x1f) ^ z + z; break;
                case 3: t ^= ((t | z) ^ t & 0x2a8) + this.seed * y; break;
                default: y -= (t + y) * 15; break;
            }

            x = t ^ y * y;
            sb = sb.append(ch);

            // Bit 0 of the final mix decides whether the current chunk ends after this character.
            if (((Integer.rotateLeft(y, 28) + z ^ x) & 1) == 0){

                out.add(sb.toString());
                // toString has already copied the chunk, so a new builder starts the next one
                // without changing the stored string.
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * value first goes through a new HashMixer5's scramble, and the rest of the method mixes that
     * result with seed through a fixed four-pass loop and a three-way switch.
     */
    public int scrambleViaScrambler(int value){
        int scrambled = new HashMixer5().scramble(value);
        int x = this.seed ^ scrambled;
        Integer.bitCount(x);
        int y = x - this.seed;
        for (int r = 0; r < 4; r++){
            // Each pass multiplies x by a constant and XORs it back in, wrapping on overflow.
            x ^= 608325740 * x;
        }
        int shift = scrambled & 0x1f;
        int t = (608325740 >>> shift) - (x * x - (y - scrambled));
        // & 3 gives 0..3; cases 2 and 3 both take the default arm.
        switch ((t ^ x) & 3) {
            case 0: t ^= t << (t & 0x1f); break;
            case 1: x += (y >> shift) - (y - this.seed); break;
            default: x = y & 0xd7 ^ (y | x); break;
        }
        return Integer.rotateLeft(t, 26) + y ^ x;

    }

    /**
     * Mixes one int with seed; the two-pass loop sees rounds as 1 and then 0, so the subtracted x
     * - rounds term differs between passes.
     */
    public int spreadIntBeta(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x24424E3C;
        int acc;
        if (x - x > 1) {
            acc = 608325180 + ((608325180 >>> (seed & 0x1f)) - (Integer.reverseBytes(seed) ^ x));
        } else {
            acc = 608325180 - y - Integer.rotateRight(y, 1);
        }
        int rounds = 2;
        while (rounds-- > 0) {
            acc = (acc ^ (x * value ^ x * x)) - (x - rounds + (y >>> (y & 0x1f)));
        }
        int t = Integer.bitCount(seed) ^ acc;
        return Integer.rotateLeft(acc, 24) - y ^ t - ((value + y) * 515 + (y + t));
    }

    /**
     * Reads up to 16 rows of up to 16 values each, in row order and left to right; null rows are
     * skipped and an empty or null grid returns the packing of the initial registers.
     */
    public long digestGrid(int[][] grid) {
        int x = seed;
        int y = 608324886;
        int z = Integer.reverse(x) ^ 0x24424d16;
        // At most 16 rows of 16 values each
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // y doubles and adds the value on every cell, so earlier cells keep shifting
                    // toward the high bits until overflow drops them.
                    y += y + v;
                    // z - z is zero, so this branch handles zero cells and the else branch handles
                    // all others.
                    if (z - z == v) {
                        y ^= Integer.rotateLeft(z, seed & 0x1f) - (x ^ Integer.highestOneBit(y));
                        Integer.rotateRight(y, y & 0x1f);
                    } else {
                        z += x * v ^ y + z;
                    }
                    int t = (seed + y) * 959;
                    int u = t ^ z + y + Integer.rotateRight(z, t & 0x1f);
                    x = u + seed * u;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 24) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds two ints and seed through a three-pass loop that updates y and acc, then returns a
     * rotated combination of z, acc and y.
     */
    public int foldInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int y = Integer.bitCount(mixed) ^ 0x24424cb8;
        int z = 608324792 * y;
        int acc = mixed + ((z | left) ^ z & 0x52);
        for (int k = 0; k < 3; k++) {
            y -= seed ^ y;
            acc ^= (z + k) * 7;
        }
        return Integer.rotateLeft(z >> (left & 0x1f) ^ z, 20) ^ acc ^ y;
    }

    /**
     * Mixes one int with seed; each of three passes either rebuilds acc or perturbs y, depending
     * on a signed comparison with a constant minus k.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x24424d8f;
        int acc = x - Integer.rotateRight(y, y & 0x1f);
        for (int k = 0; k < 3; k++) {
            if (608325007 - k >= acc) {
                acc = 608325007 - seed - acc * seed;
            } else {
                y ^= 608325007 + k;
            }
        }
        int shift = acc & 0x1f;
        int t = y + Integer.rotateLeft(y, shift);
        int u = acc - (608325007 >>> shift);
        // << and >> bind tighter than -, so this is u - ((u << 15) - (t >> 15)), wrapping on
        // overflow.
        int w = u - ((u << 15) - (t >> 15));
        int q = t - (t * w - (Integer.bitCount(608325007) ^ t));
        return w ^ Integer.rotateLeft(608325007, 3) - q;
    }

    /**
     * Derives two positive longs from the arguments' magnitudes plus small offsets, takes their
     * greatest common divisor, and XORs it with a mix of the intermediate ints.
     */
    public long mixGcd(int left, int right) {
        int mixed = left ^ right ^ seed;
        int y = Integer.bitCount(mixed) ^ 0x24424f63;
        int z = y + (mixed ^ y ^ 608325475 - left);
        int acc = 0x24424f63 ^ (z ^ z) - (z - left);
        int shift = z & 0x1f;
        int t = mixed - ((z >>> shift) - (mixed - z));
        if ((t + seed) * 991 <= z) {
            t = t + z * left ^ Integer.highestOneBit(seed);
        } else {
            acc += (Integer.highestOneBit(seed) ^ z) - ((z | t) ^ z & 0x147);
        }
        switch ((Integer.highestOneBit(acc) ^ t) & 3) {
            case 0:
                t += Integer.reverseBytes(left) ^ acc ^ (Integer.lowestOneBit(left) ^ z);
                break;
            case 1:
                z += (t + z) * 27;
                break;
            default:
                acc ^= ((t | t) ^ t & 0x2ed) - (z >> shift);
                break;
        }
        int u = t + (t + acc);
        int w = acc ^ z + u;
        // Casting to long before Math.abs lets Integer.MIN_VALUE become 2147483648. The + 1L and
        // the 0..255 offset keep both numbers at least 1, so the loop below runs at least once and
        // never divides by zero.
        long first = Math.abs((long) left) + (u & 0xff) + 1L;
        long second = Math.abs((long) right) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (second != 0L) {
            // Example: first 12 and second 18 go to (18, 12), then (12, 6), then (6, 0), leaving
            // 6.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // the upper 32 bits of the divisor.
        return first ^ (u ^ Integer.rotateLeft(w, 2) + z);
    }

    /**
     * Combines the two ints with seed; left appears again in the final product left * t, so
     * swapping the arguments can change the result.
     */
    public int blendInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int y = Integer.reverse(mixed) ^ 0x24424f22;
        int z = y ^ ((y + y) * 871 ^ mixed >>> (seed & 0x1f));
        int acc = 0x24424f22 ^ (Integer.rotateRight(z, seed & 0x1f) ^ mixed * mixed);
        Integer.rotateLeft(z, z & 0x1f);
        for (int k = 0; k < 3; k++) {
            z -= mixed + acc;
        }
        int t = acc ^ ((mixed | mixed) ^ mixed & 0x361);
        int rounds = 1;
        // The body runs once; it updates t and then mixed, in that order, because the new mixed
        // reads the new t.
        while (rounds-- > 0) {
            t -= z * z - (t << (t & 0x1f));
            mixed = (Integer.bitCount(seed) ^ mixed) - (Integer.highestOneBit(mixed) ^ t);
        }
        return Integer.rotateLeft(t, 31) - (((t | mixed) ^ t & 0x3e4) - left * t) ^ mixed;
    }

    /**
     * Returns the last index among the first 32 where the running mix equals target, or -1 if none
     * matches or the array is null or empty. target also seeds x, so the mix sequence changes with
     * the target.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int y = 608325272;
        int z = Integer.reverse(x) ^ 0x24424e98;
        // O(N) with bounded N (N<=32)
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z + (Integer.reverseBytes(x) ^ y);
            x = (t + seed) * 167;
            z = y >> (seed & 0x1f);
            switch (y * v & 3) {
                case 0:
                    y -= Integer.rotateLeft(y, v & 0x1f);
                    break;
                case 1:
                    z += (x + y) * 865 + z * y;
                    break;
                default:
                    y += (seed + z) * 563 ^ v + z;
                    break;
            }
            // found is overwritten on each match, so a later matching position replaces an earlier
            // one.
            if ((Integer.rotateLeft(y, 25) ^ x ^ z) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads up to 16 rows of up to 16 values left to right, skipping null rows; each cell runs
     * four branch passes, then a two-pass loop whose branch sees rounds as 1 and then 0.
     */
    public long digestGridMixed(int[][] grid) {
        int x = seed;
        int y = 608325258;
        int z = Integer.reverseBytes(x) ^ 0x24424e8a;
        // At most 16 rows of 16 values each
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    for (int k = 0; k < 4; k++) {
                        if (z - k > x) {
                            int t = Integer.highestOneBit(v) ^ y;
                            x = Integer.rotateRight(x, y & 0x1f) + t;
                        } else {
                            y += z * x;
                        }
                    }
                    int t = (z + v) * 367 - y * x;
                    int u = z + Integer.rotateLeft(x, x & 0x1f) + (Integer.reverse(seed) ^ t);
                    // u ^ u is zero, so y becomes t; u keeps its value for the loop below.
                    y = (u ^ u) + t;
                    int rounds = 2;
                    while (rounds-- > 0) {
                        if ((u + u) * 755 >= rounds) {
                            u = y * y;
                        } else {
                            u += u + x ^ (x ^ rounds);
                        }
                    }
                    z = u + x - (Integer.bitCount(v) ^ x);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 8) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. x doubles and adds a constant four times, then the do-while keeps
     * only its last pass, so t ends as (x + 1) * 21.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x24424dff;
        Integer.bitCount(y - ((seed ^ 0x24424dff) + y * y));
        Integer.rotateLeft(x, x & 0x1f);
        Integer.rotateRight(608325119, value & 0x1f);
        for (int k = 0; k < 4; k++) {
            x += x + 608325119;
        }
        int rounds = 4;
        int t;
        do {
            t = (x + rounds) * 21;
        } while (--rounds > 0);
        return Integer.rotateLeft(t, 17) - (x ^ x) ^ x;
    }

    /**
     * Returns an int from key, seed and the count of characters processed, up to 64; the
     * characters' values do not enter the state.
     */
    public int hashTextWithKey(String s, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x24424cb1;
        // O(N) with bounded N (N<=64)
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int rounds = 1;
            while (rounds-- > 0) {
                if (y * y <= rounds) {
                    y -= seed ^ x;
                } else {
                    x = 608324785 - x ^ (Integer.reverse(seed) ^ 0x24424cb1);
                }
            }
            int t = x ^ (Integer.lowestOneBit(seed) ^ x);
            y = Integer.bitCount(t) ^ t;
            // t ^ t is zero, so x becomes t and the next character starts from it.
            x = t ^ (t ^ t);
        }
        return Integer.rotateLeft(608324785, 5) ^ x ^ y;
    }

    /**
     * Counts how often each derived name occurs among the first 32 keys. A name is the trimmed key
     * plus a hex suffix from 0 to 1f that depends on the running state, so one key can be counted
     * under different names. Null keys become the empty string with hash 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int x = seed;
        int y = 608325409;
        int z = Integer.bitCount(x) ^ 0x24424f21;
        // O(N) with bounded N (N<=32)
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kh = key == null ? 0 : key.hashCode();
            int count = 1;
            // The selector y * y & 3 is 0 to 3, so one of the four numbered cases runs for each
            // key.
            switch (y * y & 3) {
                case 0:
                    y -= y - y ^ (y ^ z);
                    break;
                case 1:
                    y >>>= kh & 0x1f;
                    break;
                case 2:
                    x -= (z + y) * 579;
                    break;
                case 3:
                    y += ((y | y) ^ y & 0x27a) - ((z | y) ^ z & 0x7a);
                    break;
                default:
                    z += (x | x) ^ x & 0x323 ^ (y + x) * 65;
                    break;
            }
            int t = x - (Integer.rotateRight(y, y & 0x1f) + y * z);
            z ^= Integer.rotateRight(t, seed & 0x1f) ^ z + kh;
            x = t ^ (Integer.reverseBytes(y) ^ y);
            y ^= Integer.bitCount(z) ^ y ^ seed + z;
            Integer.rotateLeft(z, kh & 0x1f);
            for (int k = 0; k < 3; k++) {
                z -= x ^ z;
            }
            String raw = keys[i];
            // Trimmed key with a 0..1f hex suffix
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 6) + z ^ x) & 0x1f);
            // The first occurrence stores 1; each repeat stores the previous count plus one, and
            // the LinkedHashMap keeps names in first-seen order.
            Integer previous = counts.get(name);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

}
