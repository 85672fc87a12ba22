/*
 * Mixes integers, strings, arrays, matrices and string maps into keyed, deterministic outputs, all
 * driven by the public mutable seed that each method reads at call time. Every method starts from
 * local words built from the seed and fixed constants, folds each input element into them through
 * wrapping 32-bit arithmetic, rotations and bit tricks, and emits a value per element or one
 * digest. No method writes the seed or any field, so calls are independent and may come in any
 * order. Array and string inputs are capped at 32 or 64 elements, matrices at 16 by 16, and a null
 * input gives an empty result.
 */
package app.hash20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash145.ScrambleHasher;

/**
 * Seeded mixing functions over integers, strings, arrays and maps.
 */
public final class KeyedHasher {
    public final long key;
    /**
     * Every method reads this at call time and none writes it, so changing it changes the output
     * of every later call.
     */
    public int seed = 580779;

    public KeyedHasher() {
        // Set once here and final afterwards.
        this.key = 46063289L;
    }

    /**
     * All steps use 32-bit two's complement arithmetic that wraps on overflow, so any int input,
     * including Integer.MIN_VALUE, gives a defined result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 46063487;
        int shifted = value + 46063487;
        // Operator precedence matters: shifted * 363 binds first, and each XOR pairs with the sum
        // to its right before the outer subtraction.
        int acc = (shifted * 363 ^ (reverse ^ 0x2bedf7f) + (shifted * 161 ^ (0x2bedf7f ^ x)))
                - (Integer.rotateRight(46063487, 31) ^ ((x | 0x2bedf7f) ^ x & 0x1a9));
        // The do-while runs its body with rounds at 2 and then 1, so Integer.highestOneBit(rounds)
        // below is 2 and then 1.
        int rounds = 2;

        for (int i = 2; i > 0; i--) {
            // Since acc ^ lowestOneBit(acc) is acc minus its lowest set bit, this leaves acc equal
            // to that bit: for acc = 12 (binary 1100), 12 - (4 ^ 12) = 12 - 8 = 4. A second pass
            // keeps a power of two unchanged, and zero stays zero.
            acc -= Integer.lowestOneBit(acc) ^ acc;
            x ^= 46063487 + acc;
        }

        do {
            // & binds tighter than ^, so the left side is acc with the bits of 0x178 cleared.
            if (((acc | acc) ^ acc & 0x178) == y) {
                y += y * y;
            } else {
                y ^= (Integer.highestOneBit(rounds) ^ acc) - (Integer.bitCount(acc) ^ y);
            }
        } while (--rounds > 0);

        // The low five bits give a shift from 0 to 31, which Java's shift operators would take
        // from the count anyway.
        int shift = y & 0x1f;
        // Shifts bind tighter than XOR: this is (acc >> shift) ^ (x >>> shift) ^ x, with an
        // arithmetic shift on acc and a logical one on x.
        int mixed = acc >> shift ^ x >>> shift ^ x;
        // (y ^ y) is zero, so tail equals seed * mixed.
        int tail = seed * mixed - (y ^ y);
        // + binds tighter than ^, so the result is mixed XOR the sum of the rotated y and tail.
        return mixed ^ Integer.rotateLeft(y, 31) + tail;
    }

    /**
     * Produces one packed long per step for up to 64 steps, carrying x, y and z from step to step
     * so each value depends on all earlier ones.
     */
    public List<Long> expandToLongs(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 46063739;
        int z = bitCount ^ 0x2bee07b;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: a negative n gives an empty list and n = 100 gives 64 longs.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            // t counts down from max - 1 to 0 and feeds both the rotation amounts and the bit
            // count below.
            int t = max - 1 - i;
            int rounds = 3;

            do {
                if (x + rounds != z) {
                    y += (seed + x) * 57 + ((z | x) ^ z & 0x305);
                } else {
                    y ^= y * z;
                }
            } while (--rounds > 0);

            // The low two bits of x ^ z pick the update: 0 changes nothing, 1 multiplies x, and 2
            // or 3 rotate x into z.
            int branch = 3 & (x ^ z);
            if (branch != 0) {
                if (branch != 1) {
                    z += Integer.rotateRight(x, t & 0x1f);
                } else {
                    x = (x + y) * 143;
                }
            }

            x = x - t + seed * x;
            y = ((Integer.bitCount(t) ^ x ^ Integer.rotateRight(z, t & 0x1f)) + x) * 847;
            // The int is widened to long before the shift, so its bits fill the upper half; the
            // low half comes from y masked to 32 bits, which keeps a negative y from
            // sign-extending into the upper half. For y = -1 the low word is 0xffffffff and the
            // upper word is unchanged.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 25) + z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return out;
    }

    /**
     * Builds two positive operands from x, y and seed-derived offsets, runs Euclid's algorithm on
     * them, and XORs their greatest common divisor with mixing words.
     */
    public long euclidGcdMix(int x, int y) {
        int seedA = x ^ y ^ seed;
        int seedB = Integer.bitCount(seedA) ^ 0x2bedf8e;
        int q = 46063502 - (seedB ^ seedA ^ (Integer.reverseBytes(x) ^ seedA));
        int r;
        // The two sides differ exactly when q is nonzero, so the first branch is taken for any
        // nonzero q.
        if ((seedB ^ q) != seedB) {
            r = seedB - (seedB * q + (seed ^ seedA));
            q += seedA + x;
        } else {
            r = q + x ^ seedA * q;
        }
        // r ^ (r ^ r) equals r.
        int s = r ^ (r ^ r);
        int p = q + (q ^ x ^ (q + s) * 681);
        // Widening to long before Math.abs makes abs(Integer.MIN_VALUE) come out as 2147483648
        // rather than a negative int; adding 1 plus the low byte puts each operand at 1 or more,
        // so the loop never divides by zero on entry.
        long ea = Math.abs((long) x) + (seedA & 0xff) + 1L;
        long eb = Math.abs((long) y) + (p & 0xff) + 1L;

        // Euclid's loop: for ea = 12, eb = 18 the pairs go (18, 12), (12, 6), (6, 0), and the loop
        // returns prev = 6, the gcd.
        while (true) {
            long prev = ea;
            ea = eb;
            if (ea == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix word also
                // flips all upper 32 bits of the gcd.
                return prev ^ (seedA ^ Integer.rotateLeft(p, 10) ^ s);
            }
            eb = prev % ea;
        }
    }

    /**
     * Puts up to 32 mixed input values into buckets 0..13, held in a TreeMap so keys iterate in
     * ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 46063805;
        int y = reverse ^ 0x2bee0bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int z = arr[i];
            int nextX = x - (Integer.reverse(x) ^ state);
            int current = seed;
            // This simplifies to y + state * current.
            int t = y - (y - y - state * current);
            y = t + (t ^ z);
            x = nextX - (state + current) * 425;
            // The comparison uses wrapped values, so which state update runs depends on the signed
            // result of x ^ current.
            if ((x ^ current) >= 31) {
                state += Integer.rotateRight(state, x & 0x1f);
            } else {
                state ^= x - state;
            }
            // Masking off the sign bit keeps the remainder in 0..13; without it a negative left
            // side would give a negative bucket.
            int r = ((Integer.rotateLeft(x, 24) + y ^ state) & 0x7fffffff) % 14;
            // Each bucket list is made on first use; the stored value is z ^ y, not the input z,
            // and entries keep input order within a bucket.
            out.computeIfAbsent(r, k -> new ArrayList<>()).add(z ^ y);
        }

        return out;
    }

    /**
     * Counts occurrences of keys made from each trimmed string plus a hex tag from the running
     * state, keeping first-seen order in a LinkedHashMap.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2bee19a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // A null entry contributes hash 0 and, below, an empty string before the tag.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int x = state + ((Integer.bitCount(state) ^ 0x2bee19a) - Integer.rotateRight(state, h & 0x1f));
            int rounds = 2;

            do {
                // & binds tighter than ^, so the alternative is (x | acc) ^ (x & 0x16a); the
                // choice depends on x rotated by its own low five bits.
                acc ^= Integer.rotateLeft(x, x & 0x1f) >= rounds ? acc - x : (x | acc) ^ x & 0x16a;
            } while (--rounds > 0);

            acc -= Integer.reverseBytes(h) ^ 0x2bee19a;
            state = x + (0x2bee19a ^ acc) + (seed ^ 0x2bee19a);

            // The tag is 0..31, written as one or two lowercase hex digits, so equal strings can
            // still land under different keys as state moves on. Keys can also coincide across
            // inputs: "a1" with tag 0xf and "a" with tag 0x1f both give "a1f" and are counted
            // together.
            out.merge((arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(46064026, 25) + acc ^ state) & 0x1f), 1, Integer::sum);
        }

        return out;
    }

    /**
     * Returns one mixed int per position for up to 32 positions, with x advanced at every step
     * from y and the seed-derived state.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 46063339;
        int y = bitCount ^ 0x2bedeeb;
        // A null array gives an empty result; longer arrays are cut to their first 32 elements.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = data[i];
            x -= y + state + y * state;
            for (int j = 0; j < 4; j++) {
                Integer.lowestOneBit(state);
            }
            // (state ^ state) is zero, so y becomes -2 * state; state itself is not changed inside
            // the loop.
            y = (state ^ state) - (state + state);
            // Subtraction binds tighter than XOR: the element is (rotateLeft(x, 6) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 6) - y ^ state;
        }
        return out;
    }

    /**
     * Returns up to 32 ints derived from a z that is multiplied forward at each position, starting
     * from the seed.
     */
    public int[] scrambleInts(int[] data) {
        int z = seed;
        int x = Integer.reverse(z) ^ 0x2bedf23;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = data[i];
            // & binds tighter than ^, so this is (x & 0x290) ^ (x | z).
            x = x & 0x290 ^ (x | z);
            for (int j = 0; j < 2; j++) {
                // Two passes of (z + x) * 181, each wrapping in 32 bits.
                z = (z + x) * 181;
            }
            z = z + x * x + (Integer.bitCount(seed) ^ 0x2bedf23);
            // This is (rotateLeft(constant, 29) - x) ^ z.
            out[i] = Integer.rotateLeft(46063395, 29) - x ^ z;
        }
        return out;
    }

    /**
     * Copies a string map into a new LinkedHashMap in the source map's iteration order, renaming
     * each key to prefix + key + a hex suffix taken from mixing state carried across entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 46063352;
        int y = reverse ^ 0x2bedef8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix becomes the empty string.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot throw.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int t = x - ((y + y) * 875 - z * hc);
            int u = y + (Integer.reverseBytes(t) ^ y);
            x = t ^ Integer.reverseBytes(seed);
            y = (x + z) * 847 - (u ^ u);
            // The test compares wrapped values, so z * z can be negative and the branch taken is
            // not a plain size check.
            if (z * z > x) {
                int shift = hc & 0x1f;
                // The shift comes from the key's hash, so two keys with the same hash get the same
                // shift here.
                z = (x << shift) - (x >> shift);
                x ^= y - seed;
            } else {
                y += Integer.reverseBytes(hc) ^ x;
            }

            // The suffix is 1 to 8 lowercase hex digits without leading zeros; if two entries
            // yield the same new key, the later put replaces the earlier value.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(z, 25) - y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by one plus the
     * absolute value of a mixing word.
     */
    public double[] scaleDoubles(double[] data) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 46063931;
        int x = reverseBytes ^ 0x2bee13b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their upper bits give the same lo.
            int lo = (int) Double.doubleToLongBits(data[i]);
            for (int j = 0; j < 2; j++) {
                x ^= Integer.bitCount(y) ^ y;
            }
            int t = z + ((z | x) ^ z & 0x33b);
            int shift = lo & 0x1f;
            int diff = t - lo;
            x += (t << shift) + diff;
            int rounds = 2;
            do {
                if (t + y >= y) {
                    y -= (x << shift) + (x + y) * 209;
                } else {
                    y ^= y - x;
                }
            } while (--rounds > 0);
            // + binds tighter than ^: this is t ^ (lo + x + diff).
            z = t ^ lo + x + diff;

            // The low seven bits plus one give a scale of 1..128.
            double scale = ((Integer.rotateLeft(y, 29) ^ z ^ x) & 0x7f) + 1.0;
            // The divisor is at least 1, so it is never zero: with scale 3 and x = -5 the result
            // is data[i] * 3 / 6, half the input. NaN and infinities pass through by IEEE rules,
            // and zero stays a signed zero.
            out[i] = data[i] * scale / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    /**
     * Maps one int to one int through reversal, a branch on the seed, two conditional passes and a
     * closing combine.
     */
    public int mixValue(int value) {
        int x = value ^ this.seed;
        int y = Integer.reverse(x) ^ 0x2bee06b;
        // x >>> (x & 0x1f) shifts x right logically by its own low five bits.
        int z = 46063723 - ((x >>> (x & 0x1f)) + y * x);

        if (seed + y != x) {
            int t = z * x;
            y += t;
            z -= t;
        } else {
            x >>= z & 0x1f;
        }

        for (int i = 0; i < 2; i++) {
            // y + z <= y holds when adding z wraps or z is not positive, so the branch depends on
            // overflow as well as sign.
            if (y + z <= y) {
                // + binds tighter than ^: y grows by (y + y) ^ (y + x).
                y += y + y ^ y + x;
            } else {
                // Integer.reverseBytes(i) is 0 for i = 0 and 0x01000000 for i = 1, so the two
                // passes XOR different amounts.
                x ^= Integer.reverseBytes(i) ^ z;
            }
        }

        int state = seed;
        int w = z ^ y >>> (state & 0x1f);
        // The whole left term x - (x * x + (w + y)) is XORed with the sum of rotateLeft(w, 9) and
        // the bracketed product expression.
        return x - (x * x + (w + y)) ^ Integer.rotateLeft(w, 9) + (y + w * state - (state + w) * 779);
    }

    /**
     * Scans up to 32 elements, mixing each into the running words, and returns the index of the
     * last element whose mixed word equals target, or -1 if none does.
     */
    public int indexOfMixed(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int z = 46063768;
        int y = bitCount ^ 0x2bee098;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int w = y - x * x;

            for (int j = 4; j > 0; j--) {
                int left;
                int right;
                // lowestOneBit(x) ^ x is x with its lowest set bit cleared, compared against w to
                // pick one of two ways to form z.
                if ((Integer.lowestOneBit(x) ^ x) < w) {
                    left = z + z;
                    right = w + x;
                } else {
                    left = z ^ x;
                    right = w >> (x & 0x1f);
                }
                z = left - right;
            }

            z = z * w ^ x >>> (t & 0x1f);
            int rounds = 3;
            do {
                // (x | x) ^ x & 0x86 is x with the bits of 0x86 cleared.
                if (((x | x) ^ x & 0x86) <= z) {
                    z -= x - z ^ ((w | t) ^ w & 0xf3);
                } else {
                    w = Integer.rotateLeft(x, x & 0x1f) ^ ((z | z) ^ z & 0x1b9);
                }
            } while (--rounds > 0);
            y = w - (t + x - (x ^ w));
            x ^= (z | y) ^ z & 0x92;

            // A later match overwrites res, so the last matching index wins; an empty or null
            // array returns -1.
            if ((Integer.rotateLeft(z, 10) + y ^ x) == target) res = i;
        }

        return res;
    }

    /**
     * Copies a string map into a LinkedHashMap in source order, renaming keys to prefix + key + a
     * hex suffix mixed from the key's hash and z carried from earlier entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 46064059;
        int y = reverseBytes ^ 0x2bee1bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = h & 0x1f;
            int t = y + ((x << shift) + (h ^ x));
            for (int j = 0; j < 3; j++) {
                z = x >> shift ^ Integer.rotateRight(z, t & 0x1f);
                // bitCount(j) is 0, 1, 1 for j = 0, 1, 2, so t becomes x, then x ^ 1, then x ^ 1.
                t = Integer.bitCount(j) ^ x;
            }
            int current = seed;
            // x ^= x ^ current sets x to the seed, so each entry after the first starts from x
            // equal to the seed.
            x ^= x ^ current;
            z ^= x - z;
            // With x equal to the seed, y becomes the seed with its highest set bit cleared.
            y = Integer.highestOneBit(current) ^ x;

            // Keys may collide after renaming; put keeps the value of the later entry.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(z, 26) - y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after any character
     * where a mixed word has low bit zero; joining the chunks gives that prefix back.
     */
    public List<String> splitIntoChunks(String s) {
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = seed;
        int y = 0x2bee280 ^ Integer.reverse(x);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sq = x * x;
            int rounds = 2;
            do {
                // When the rotated y differs from sq the pass zeroes y (sq ^ sq); when they match,
                // sq is negated instead.
                if (Integer.rotateRight(y, x & 0x1f) != sq) {
                    y = sq ^ sq;
                } else {
                    sq -= sq + sq;
                }
            } while (--rounds > 0);
            x += sq ^ y;
            y ^= (x + x) * 357 - (x + c) * 913;
            int z = sq ^ (seed ^ x) + (sq ^ x);
            cur.append(c);

            // Each chunk holds at least one character, since a character is appended before the
            // split test.
            if (((Integer.rotateLeft(z, 15) - y ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The last open chunk is kept, so no characters are lost; a null or empty string gives an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes up to 32 inputs into ints, then insertion-sorts those mixed ints ascending, or
     * descending when asked; the output holds mixed values, not the inputs.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 46064174;
        int y = bitCount ^ 0x2bee22e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = data[i];
            int w = x - (y >> (t & 0x1f));
            for (int j = 0; j < 4; j++) {
                // The shift amount is the seed's low five bits, fixed across every iteration and
                // call.
                z += (z << (seed & 0x1f)) + (Integer.lowestOneBit(y) ^ y);
                w = w - y ^ (y ^ z);
            }
            int current = seed;
            z = z & 0x34c ^ (z | current);
            int u = w - ((w ^ current) + (w + y) * 921);
            y ^= current + z + (Integer.bitCount(y) ^ u);
            x = u - (y - z);
            for (int j = 4; j > 0; j--) {
                int v = y - (z * t + y * x);
                y = v - ((v | x) ^ v & 0x4b);
            }
            out[i] = Integer.rotateLeft(z, 22) ^ x ^ y;
        }

        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so a run of equal ints keeps its order;
            // insertion sort does about n*n/2 moves at most, which stays small for 32 elements.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Produces up to 32 bytes, one per input byte, from words seeded by nonce XOR seed, so the
     * same data with a different nonce gives different bytes.
     */
    public byte[] scrambleBytes(byte[] data, int nonce) {
        int x = nonce ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 46063509;
        int y = reverseBytes ^ 0x2bedf95;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            z ^= Integer.rotateLeft(x, y & 0x1f);
            int w = y ^ ((x | z) ^ x & 0x54);
            // always zero, so only the first branch is taken
            int branch = z - z & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z ^= z * z - ((w | b) ^ w & 0x71);
                    } else {
                        w = (Integer.highestOneBit(x) ^ x) - (z + x) * 201;
                    }
                } else {
                    x += Integer.reverse(w) ^ z;
                }
            } else {
                z = z + seed - (x ^ b);
            }

            // The input byte b enters here; it is sign-extended to int, so a byte of 0x80 acts as
            // -128.
            y = w + ((b | x) ^ x & 0x14f) + (((z | x) ^ z & 0xe8) + (z + z) * 751);
            // The cast keeps the low eight bits of (rotateLeft(z, 20) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(z, 20) + y ^ x);
        }

        return out;
    }

    /**
     * Mixes one int through counters p and q built from its bit count, then returns a rotated,
     * subtracted and XORed combine that also uses the byte-reversed input.
     */
    public int mixPair(int value) {
        int x = this.seed ^ value;
        int bitCount = Integer.bitCount(x);
        int z = 46063762;

        // All parts after bitCount are XORed, and their XOR is added to x.
        int p = x + (bitCount ^ 0x2bee092 ^ Integer.lowestOneBit(46063762) ^ Integer.rotateRight(46063762, x & 0x1f));
        int q = bitCount ^ 0x8a49ef2e;

        for (int i = 0; i < 2; i++) {
            z ^= (Integer.reverse(q) ^ p) - q * p;
        }

        // This loop runs exactly once.
        for (int i = 1; i > 0; i--) {
            int state = seed;
            q += (q ^ state) + (z & 0x1d ^ (z | p));
            z = q ^ state;
        }

        int w = z + (Integer.rotateLeft(q, p & 0x1f) ^ q * z);
        int y = p ^ (seed + w) * 483;
        int r = y - (Integer.reverseBytes(value) ^ y);

        // The result is (rotateLeft(w, 5) - q) ^ r.
        return Integer.rotateLeft(w, 5) - q ^ r;
    }

    /**
     * Counts strings under keys made from the trimmed string plus a hex tag of 0..31, in
     * first-seen order; a null entry adds to a key made from the empty string plus its tag.
     */
    public Map<String, Integer> countKeyedStrings(String[] arr) {
        int x = seed;
        int y = 0x2bee0ea ^ Integer.reverse(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int current = seed;
            int t = x ^ ((y + current) * 665 ^ y - current);
            int z = (current + t) * 389;
            y -= y * z;
            x = t - Integer.rotateLeft(y, h & 0x1f);

            for (int j = 2; j > 0; j--) {
                // y + y >= y depends on wrapping: y = 5 gives 10 >= 5 and takes the first branch,
                // y = -5 gives -10 < -5 and takes the second.
                if (y + y >= y) {
                    z -= (seed ^ z) + (y ^ x);
                } else {
                    y ^= z - y;
                }
            }

            // The string's hash enters the tag only through h here.
            int w = (h + y) * 841 ^ Integer.rotateLeft(x, x & 0x1f) ^ z;

            out.merge((arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(w, 16) + y ^ x) & 0x1f), 1, Integer::sum);
        }

        return out;
    }

    /**
     * Groups up to 32 mixed inputs into buckets 0..4 in a TreeMap, so keys iterate in ascending
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsMod5(int[] arr) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 46063551;
        int x = reverseBytes ^ 0x2bedfbf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            // Each pass sets y to x rotated right by x's own low five bits, so the four passes
            // leave the same value.
            for (int j = 0; j < 4; j++) y = Integer.rotateRight(x, x & 0x1f);
            z -= Integer.reverseBytes(t) ^ y ^ (seed + z) * 591;
            x = (z >> (y & 0x1f)) - (z - t);
            y ^= z + t ^ ((z | t) ^ z & 0x328);
            // Clearing the sign bit before % 5 keeps buckets in 0..4.
            int r = ((Integer.rotateLeft(y, 4) - x ^ z) & 0x7fffffff) % 5;
            // The stored value is t ^ x, so inputs are not recoverable without x.
            out.computeIfAbsent(r, k -> new ArrayList<>()).add(t ^ x);
        }

        return out;
    }

    /**
     * Copies a string map into a LinkedHashMap in source order with keys renamed to prefix + key +
     * a hex suffix mixed from each key's hash and state carried across entries.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 46063862;
        int y = reverseBytes ^ 0x2bee0f6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p0 = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = x ^ (Integer.reverseBytes(h) ^ y);
            x = t ^ (t * y ^ (Integer.highestOneBit(t) ^ z));
            int w;
            if ((x + x) * 807 >= y) {
                // z ^= z ^ ... sets z to h ^ ((x + y) * 325).
                z ^= z ^ h ^ (x + y) * 325;
                w = y - (x * z + (y ^ h));
            } else {
                w = y ^ z + y + z * x;
            }
            y = w * h ^ Integer.rotateLeft(w, seed & 0x1f);

            // The shift amounts are taken before the loop, so both use x as it was before the
            // loop.
            int[] shifts = {seed + x, z ^ x};
            for (int j = 0; j < 2; j++) {
                // Each pass overwrites x from z and y alone, so x ends as the value from the
                // second shift, z ^ x with x taken before the loop.
                x = Integer.rotateLeft(z, shifts[j] & 0x1f) - (y >> (y & 0x1f));
            }

            String nk = p0 + key + Integer.toHexString(Integer.rotateLeft(z, 30) - y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Encodes the first 64 characters read from last to first, giving one output character per
     * input character in the range 32..95 (space to underscore).
     */
    public String reverseEncode(String s) {
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 46063317;
        int y = reverseBytes ^ 0x2beded5;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 4;
            do {
                // (x ^ z) == x holds only when z is zero.
                if ((x ^ z) == x) {
                    y ^= Integer.bitCount(y) ^ z;
                } else {
                    // This doubles z and adds y.
                    z += z + y;
                }
            } while (--rounds > 0);
            z -= y;
            Integer.rotateRight(y, z & 0x1f);
            Integer.rotateLeft(y, x & 0x1f);

            for (int j = 0; j < 2; j++) {
                y ^= (z + y) * 561;
            }

            y += Integer.rotateRight(z, seed & 0x1f);
            // The character enters the state here, as a shift of x by its low five bits, just
            // before the output character is formed.
            x -= (Integer.lowestOneBit(z) ^ z) + (x << (c & 0x1f));
            // Masking to six bits and adding 32 keeps every output character printable.
            sb.append((char) (((Integer.rotateLeft(z, 3) + y ^ x) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines two ints and the seed into one int through reversal, shifts by a0's low bits, one
     * branch and three conditional passes.
     */
    public int combineMix(int a0, int b0) {
        int x = b0 ^ a0 ^ this.seed;
        int y = Integer.reverse(x) ^ 0x2bee1ef;
        int z = Integer.reverseBytes(y) ^ x;
        int state = this.seed;
        int t = 46064111 + (z ^ ((0x2bee1ef | state) ^ 0x181));
        // Shifts bind tighter than XOR: u = t - ((t >> (a0 & 31)) ^ (t << (state & 31))).
        int u = t - (t >> (a0 & 0x1f) ^ t << (state & 0x1f));
        int w;
        if ((a0 ^ x) >= 2) {
            x -= state + u;
            w = u + Integer.rotateLeft(x, u & 0x1f);
        } else {
            w = state + u + Integer.rotateLeft(y, u & 0x1f);
        }
        int r = (y >> (w & 0x1f)) + (y + x) ^ x;
        for (int i = 0; i < 3; i++) {
            // At i = 0 the rotation is by zero, so the comparison is y >= y and the first pass
            // always sets y.
            if (Integer.rotateLeft(y, i & 0x1f) >= y) {
                y = seed ^ w ^ r * w;
            } else {
                r += (Integer.reverseBytes(r) ^ w) - (r ^ i);
            }
        }

        // The three terms are XORed, so their order does not change the result.
        return r ^ Integer.rotateLeft(w, 25) ^ y;
    }

    /**
     * Reverses the first 64 characters and splits the reversed text into chunks, closing a chunk
     * when bits 1 and 2 of a mixed word are both zero.
     */
    public List<String> splitChunksReversed(String s) {
        int n = Math.min(s == null ? 0 : s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 46063739;
        int y = reverse ^ 0x2bee07b;

        for (int i = 0; i < n; i++) {
            // n is the length capped at 64, so this reads the first 64 characters backwards; for
            // "abc" the characters come as c, b, a.
            char c = s.charAt(n - 1 - i);
            int shift = x & 0x1f;
            y -= x >> shift;
            int t = Integer.reverse(y) ^ x;
            z += Integer.rotateLeft(y, shift) ^ t;
            // + and - bind tighter than ^: x -= (z + y) ^ (z - y).
            x -= z + y ^ z - y;
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(seed) ^ y) < z) {
                    y -= (y + y) * 801;
                } else {
                    x = (x & 0x1cf ^ (x | x)) + (seed + y);
                }
            }

            cur.append(c);
            // Masking with 6 tests two bits, so a chunk closes less often than with the single-bit
            // test in splitIntoChunks.
            if (((Integer.rotateLeft(z, 2) - y ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 columns into one long; null rows are skipped and ragged
     * rows use their own lengths.
     */
    public long digestMatrix(int[][] m) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 46063988;
        int y = reverseBytes ^ 0x2bee174;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 4; k > 0; k--) {
                    // & binds tighter than ^: z -= (z | v) ^ (z & 0x24).
                    z -= (z | v) ^ z & 0x24;
                    x ^= (y >> (z & 0x1f)) - x * z;
                }
                int t = y - (y ^ x);
                int u = x - v;
                y = t + (((x | t) ^ x & 0x34) - (t + x) * 891) - (u ^ u);
                int shift = x & 0x1f;
                // branch is (z >> shift) & 3, so it holds 0..3 and picks one of the updates below.
                int branch = z >> shift & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                z += (x >> shift) + y * v;
                            } else {
                                x ^= (x | x) ^ x & 0xe5 ^ Integer.rotateRight(z, y & 0x1f);
                            }
                        } else {
                            x ^= (x ^ v) + ((x | v) ^ x & 0xc7);
                        }
                    } else {
                        int current = seed;
                        z -= x - current - (current ^ z);
                    }
                } else {
                    z ^= y + v;
                }
                x -= Integer.highestOneBit(y) ^ x;
                z -= Integer.reverseBytes(v) ^ z ^ (Integer.bitCount(z) ^ y);
            }
        }

        // The upper 32 bits hold (rotateLeft(z, 7) - y) ^ x and the low word is XORed with z
        // masked to 32 bits, so a negative z does not spill into the upper half.
        return (long) (Integer.rotateLeft(z, 7) - y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns up to 32 mixed ints, choosing one of three z or x updates per element by the low
     * bits of the seed's lowest set bit XOR x.
     */
    public int[] scrambleArray(int[] data) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int x = 46063402;
        int y = reverse ^ 0x2bedf2a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = data[i];
            // Shifts bind tighter than XOR: w = y ^ (x << (x & 31)).
            int w = y ^ x << (x & 0x1f);
            int branch = (Integer.lowestOneBit(this.seed) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branches 2 and 3 both reset z to zero here.
                    z = x - x;
                } else {
                    z += (z + x) * 137;
                }
            } else {
                x ^= (w | w) ^ w & 0x30a;
            }
            int current = this.seed;
            int u = x ^ w * current;
            x = u ^ (z + u) * 31 - (w << (u & 0x1f));
            y = w ^ w - current;
            for (int k = 4; k > 0; k--) {
                // - binds tighter than ^: y becomes (y ^ ((y << (x & 31)) - rotateLeft(x, y &
                // 31))) + 2z.
                y = (y ^ (y << (x & 0x1f)) - Integer.rotateLeft(x, y & 0x1f)) + (z + z);
            }
            // The element is (rotateLeft(x, 8) - y) ^ z.
            out[i] = Integer.rotateLeft(x, 8) - y ^ z;
        }

        return out;
    }

    /**
     * Maps one int to one int through a single conditional step and three passes that alter either
     * x or w.
     */
    public int hashOne(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x2bee0c5;
        int z = 46063813 + ((46063813 + y) * 559 + (x + y));

        // This loop runs once, with next equal to 0, so the test is y + z <= 0.
        for (int i = 1; i > 0; i--) {
            int next = i - 1;
            if (y + z <= next) {
                z -= Integer.lowestOneBit(y) ^ y;
            } else {
                x = Integer.rotateRight(y, next & 0x1f);
            }
        }

        int state = seed;
        int w = ((z | state) ^ z & 0x6d) - (z >> (state & 0x1f));

        for (int i = 0; i < 3; i++) {
            // z - seed is fixed across the three passes while i rises, so a pass takes the first
            // branch only when z - seed is at most i.
            if (z - seed <= i) {
                x -= (Integer.highestOneBit(value) ^ x) - (w << (z & 0x1f));
            } else {
                w ^= Integer.reverse(w) ^ z ^ w * i;
            }
        }

        // * binds tightest, then +, then ^: t = w - ((z * w) ^ (seed + z)).
        int t = w - (z * w ^ seed + z);
        return Integer.rotateLeft(z, 17) - t ^ x;
    }

    /**
     * Encodes the first 64 characters in reading order into one character each, in the range
     * 32..95.
     */
    public String encodeString(String s) {
        int n = Math.min(s == null ? 0 : s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 46063774;
        int y = reverse ^ 0x2bee09e;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            z ^= (x | y) ^ x & 0x28b;
            int t = y + (z + z) ^ ((seed | x) ^ x & 0xf8);
            int w;
            if (t + z < 27) {
                w = t - (x + c) - Integer.rotateRight(z, z & 0x1f);
            } else {
                w = x >>> (c & 0x1f);
            }
            // w - w is zero, so x becomes z * z.
            x = z * z - (w - w);
            for (int j = 3; j > 0; j--) {
                if (x + w != z) {
                    x += (x ^ w) + Integer.rotateRight(x, z & 0x1f);
                } else {
                    z -= w * z + (w + w);
                }
            }
            // + and - bind tighter than ^: y = w + (highestOneBit(z) ^ w ^ (w - seed)).
            y = w + (Integer.highestOneBit(z) ^ w ^ w - seed);

            sb.append((char) (((Integer.rotateLeft(z, 5) + y ^ x) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Buckets up to 32 mixed inputs into keys 0..11; the LinkedHashMap keeps keys in first-seen
     * order, unlike the sorted TreeMap of bucketIntegers.
     */
    public Map<Integer, List<Integer>> bucketIntegersMod12(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 46063340;
        int x = bitCount ^ 0x2bedeec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int t = arr[i];
            x ^= Integer.bitCount(state);
            int u = state + x * state;
            // branch is the low two bits of u shifted right logically by u's own low five bits.
            int branch = u >>> (u & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        y ^= (x << (x & 0x1f)) + (seed ^ y);
                    } else {
                        x += (u ^ y) - x * x;
                    }
                } else {
                    x += y + u;
                }
            } else {
                x -= Integer.lowestOneBit(y) ^ y;
            }

            int w;
            if ((y + x) * 49 < x) {
                w = u + Integer.rotateRight(u, y & 0x1f);
                y -= (x >>> (t & 0x1f)) + (Integer.reverseBytes(y) ^ x);
            } else {
                w = x ^ y;
            }
            state = w + (Integer.highestOneBit(x) ^ y);
            int product = seed * y;
            int sum = x + t;
            // y becomes (y ^ (product + sum)) + sum, with sum carrying the input t.
            y = (y ^ product + sum) + sum;

            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(y, 14) ^ state ^ x) & 0x7fffffff) % 12;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(t ^ x);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters into printable characters 32..95; a null string is treated as
     * empty and gives an empty string.
     */
    public String encodeChars(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 46063941;
        int y = reverseBytes ^ 0x2bee145;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int z = (y ^ Integer.bitCount(x)) + c;

            for (int j = 1; j > 0; j--) {
                // x ^ (z ^ x) equals z, so x becomes z plus z rotated right by its low five bits.
                int t = x ^ (z ^ x);
                x = t + Integer.rotateRight(t, z & 0x1f);
            }

            int rotated = Integer.rotateLeft(x, x & 0x1f);
            x ^= Integer.rotateLeft(z, seed & 0x1f) - (z << (rotated & 0x1f));
            // Clearing the bits of 0x1a3 leaves the sign bit, so the test holds when the rest of z
            // is zero or z is negative.
            if (((z | z) ^ z & 0x1a3) < 1) {
                x = (Integer.reverse(x) ^ rotated) + (x ^ Integer.bitCount(seed));
                y = rotated - (z + x + (rotated ^ z));
            } else {
                y = z + x;
            }

            sb.append((char) (((z ^ Integer.rotateLeft(x, 2) ^ y) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Copies a string map into a LinkedHashMap in source order with keys renamed to prefix + key +
     * a hex suffix; x is grown twice per entry before the key's hash enters.
     */
    public Map<String, String> hashMapKeysSalted(Map<String, String> map, String prefix) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 46064227;
        int y = bitCount ^ 0x2bee263;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            for (int i = 2; i > 0; i--) {
                int next = i - 1;
                // z - z is zero, so y is unchanged by this line.
                y -= z - z;
                x += (x + next) * 117 + (z - y);
            }

            z = (y + h) * 135 ^ z;
            int current = seed;
            y = x ^ current;
            int t = x + (x - current ^ h * y);

            // An arithmetic right shift of a negative t moves it toward -1, so the test holds; for
            // positive t it holds only when the shift is zero: t = 8 with shift 1 gives 4 < 8, t =
            // -8 gives -4 >= -8.
            if (t >> (y & 0x1f) >= t) {
                x = y << (z & 0x1f);
                z ^= x;
            } else {
                x = t + (t * t ^ y + y);
            }

            String nk = p + key + Integer.toHexString(Integer.rotateLeft(z, 6) - y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Passes the input through ScrambleHasher.reduceInt first, then mixes that result with the
     * seed through a four-way branch and two conditional passes.
     */
    public int mixWithMixer(int value) {
        // A new ScrambleHasher is created on every call.
        int r = new ScrambleHasher().reduceInt(value);
        int x = this.seed ^ r;
        int bitCount = Integer.bitCount(x);
        int z = 46064073;
        int y = bitCount ^ 0x2bee1c9;
        // The low two bits of highestOneBit(r) ^ x choose which of x, y or z is updated.
        int branch = (Integer.highestOneBit(r) ^ x) & 3;
        int rounds = 2;

        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        x += Integer.rotateRight(x, r & 0x1f) - (46064073 - this.seed);
                    } else {
                        y -= y * y ^ y + y;
                    }
                } else {
                    y -= (x + y) * 573 + (this.seed + 46064073);
                }
            } else {
                x += Integer.rotateLeft(y, 9) - (46064073 + y) * 25;
            }
        } else {
            z = 46064073 - (bitCount ^ (Integer.highestOneBit(y) ^ x));
        }

        int w = (Integer.lowestOneBit(r) ^ y) - (z - z);
        int m = x ^ (z + z) * 845 + ((z | x) ^ z & 0x12e);
        int state = this.seed;
        int p = z ^ (z >>> (state & 0x1f)) - (Integer.lowestOneBit(state) ^ w);

        do {
            // An arithmetic shift of a negative m moves it toward -1, so the first branch runs for
            // negative m or a zero shift.
            if (m >> (this.seed & 0x1f) >= m) {
                m ^= m >>> (p & 0x1f);
            } else {
                p ^= Integer.reverseBytes(rounds) ^ w;
            }
        } while (--rounds > 0);

        // + binds tighter than ^: m is XORed with the sum of rotateLeft(p, 25) and the bracketed
        // term.
        return m ^ Integer.rotateLeft(p, 25) + (w + (m + m ^ (m + w) * 857));
    }

    /**
     * Returns up to 32 ints, each built from state and x after two passes that fold the input in.
     */
    public int[] shuffleInts(int[] data) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x2bedec7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 2; j > 0; j--) {
                // state grows by (constant - state) ^ (constant ^ v), so v enters through the XOR.
                state += 46063303 - state ^ (0x2bedec7 ^ v);
                x -= (state + 46063303) * 131;
            }
            int t = 0x2bedec7 ^ state;
            int u = 46063303 - v;
            int w = (x ^ ((x | state) ^ x & 0x18e) + t ^ u) + t;
            state += state - state;
            x = w - (Integer.reverse(v) ^ state) - u;
            // The element is (rotateLeft(constant, 31) + x) ^ state.
            out[i] = Integer.rotateLeft(46063303, 31) + x ^ state;
        }
        return out;
    }

    /**
     * Returns running sums of packed longs, so out[i] is the sum of the first i + 1 packed values;
     * for packed values p0 and p1 the output is p0 and p0 + p1.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 46064118;
        int y = bitCount ^ 0x2bee1f6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // state starts as the seed, so the first pass adds zero to y.
            y += state - seed;
            int t = state + (Integer.highestOneBit(y) ^ x ^ y << (x & 0x1f));
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(rounds) ^ x) >= t) {
                    x -= t * t + (x ^ x);
                } else {
                    x += Integer.lowestOneBit(rounds) ^ y;
                }
            } while (--rounds > 0);
            Integer.reverseBytes(y);
            for (int j = 0; j < 3; j++) {
                int current = seed;
                t ^= x - current ^ x << (current & 0x1f);
            }
            state = t - (Integer.rotateLeft(y, v & 0x1f) + x * x) + (x << (x & 0x1f));
            // The long addition wraps silently on overflow, and each packed value puts the mixed
            // int in the upper half and x's 32 bits in the lower half.
            total += (long) (Integer.rotateLeft(x, 2) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed word equals target, or -1; up to 32
     * elements are scanned.
     */
    public int findMixedIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 46063388;
        int z = reverse ^ 0x2bedf1c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y = y + x + (Integer.lowestOneBit(x) ^ x);
            int t = z + (x ^ Integer.lowestOneBit(seed));
            x = Integer.highestOneBit(y) ^ t;
            // The low two bits of highestOneBit(seed) ^ t pick the update.
            int branch = (Integer.highestOneBit(seed) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.rotateRight(x, x & 0x1f);
                    }
                } else {
                    x += y - seed;
                }
            } else {
                y = t * x + (y ^ Integer.highestOneBit(x));
            }
            z = x << (seed & 0x1f) ^ (y + y) * 629;
            // Matches at later positions replace earlier ones in res.
            if ((Integer.rotateLeft(y, 22) ^ x ^ z) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Folds one int through fixed-point steps and returns three XORed terms.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x2bedfb4;
        int z = 46063540 - (y << (y & 0x1f));
        Integer.reverseBytes(y);
        for (int i = 0; i < 4; i++) {
            // Each pass assigns the same z - x, so y ends as z - x.
            y = z - x;
        }
        Integer.rotateRight(y, y & 0x1f);
        // Shifts and * bind tighter than ^: rotateLeft(z, 26) ^ (y >> (z & 31)) ^ (y * value).
        return Integer.rotateLeft(z, 26) ^ y >> (z & 0x1f) ^ y * value;
    }

    /**
     * Produces up to 64 packed longs, with count clamped to 0..64 so a negative count gives an
     * empty list.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 46063521;
        int z = reverseBytes ^ 0x2bedfa1;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            // parts is made afresh for each long and holds four words that are each folded into y.
            int[] parts = new int[4];
            int t = z - Integer.rotateLeft(y, seed & 0x1f);
            y ^= seed ^ x;
            parts[0] = Integer.bitCount(t) ^ x;
            parts[1] = y - t;
            // The shift count takes i's low five bits, so for i = 33 the shift is 1.
            parts[2] = t >>> (i & 0x1f);
            parts[3] = seed ^ y;
            for (int j = 0; j < 4; j++) {
                y -= (seed + y) * 961 ^ (Integer.reverse(parts[j]) ^ t);
            }
            int u = x - ((y | y) ^ y & 0x12b ^ t * t);
            if (u + y != i) {
                y += y - i;
                x = t >>> (u & 0x1f);
            } else {
                x = u - ((u | t) ^ u & 0x1da);
            }
            z = t + ((x | x) ^ x & 0x2ce);
            // Packs (rotateLeft(y, 24) - z) ^ x into the upper half and y's 32 bits into the lower
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells into one long, skipping null rows and using each row's own
     * length.
     */
    public long digestGrid(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 46063529;
        int y = reverseBytes ^ 0x2bedfa9;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // y ^ y is zero, so this sets x to 2x - state.
                x -= state - x - (y ^ y);
                int shift = x & 0x1f;
                y = Integer.rotateLeft(y, shift) - ((x | x) ^ x & 0x248);
                int t;
                if (x - state < y) {
                    y -= x;
                    t = x << shift ^ state + state;
                } else {
                    t = (seed | x) ^ x & 0x152;
                }
                int u = state ^ t ^ ((v | y) ^ y & 0x10e);
                // The cell value reaches state only through u.
                state = u + (x * u + (u - y));
            }
        }
        // The upper half is rotateLeft(x, 17) ^ state ^ y and the lower half is x masked to 32
        // bits.
        return (long) (Integer.rotateLeft(x, 17) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces up to 64 packed longs from a count clamped to 0..64, with back counting down from
     * max - 1 to 0.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 46063390;
        int z = bitCount ^ 0x2bedf1e;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int back = max - 1 - i;
            int t = x - (z + z) * 327;
            // (y - y ^ y) is (y - y) ^ y, which equals y.
            int u = (y - y ^ y) + (Integer.reverseBytes(seed) ^ t);
            int state = seed;
            x = t - (u + state) * 531;
            // u - u is zero, so z becomes 2u - y.
            z = u - (y - u - (u - u));
            // & binds tighter than ^: the branch is the low two bits of (x | y) ^ (x & 0x1c).
            int branch = ((x | y) ^ x & 0x1c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z ^= (state + y) * 237 - (Integer.reverse(y) ^ y);
                    } else {
                        y = ((x | x) ^ x & 0x3b7) + (y + back) * 209;
                    }
                } else {
                    x += (Integer.highestOneBit(back) ^ x) + (seed ^ x);
                }
            } else {
                x ^= state + y;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 30) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from words seeded by nonce XOR seed, where each input byte decides
     * whether x and y are updated.
     */
    public byte[] maskBytes(byte[] data, int nonce) {
        int x = nonce ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 46063804;
        int z = reverseBytes ^ 0x2bee0bc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // + and - bind tighter than ^: x grows by (x + y) ^ (z - seed).
            x += x + y ^ z - seed;
            int t = z + (Integer.rotateRight(y, y & 0x1f) - Integer.rotateLeft(z, x & 0x1f));
            // b is a signed byte in -128..127, so bytes of 0x80 and above compare as negative.
            if (y + x > b) {
                x += seed;
                y = (t + x) * 675 + x * y ^ y;
            }
            z = y ^ x;
            // The cast keeps the low eight bits of (rotateLeft(y, 8) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 8) + z ^ x);
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a hex tag of 0..31, in first-seen order, with a null
     * entry counted under the empty string plus its tag.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 46063818;
        int y = reverseBytes ^ 0x2bee0ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int t = y + (Integer.lowestOneBit(state) ^ state);
            int branch = (x + x) * 787 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t += Integer.highestOneBit(t) ^ x;
                        } else {
                            state += state * x + (x ^ x);
                        }
                    } else {
                        x -= Integer.reverse(t) ^ t;
                    }
                } else {
                    state -= Integer.rotateRight(state, x & 0x1f);
                }
            } else {
                t -= x - h;
            }
            int u = t - Integer.rotateRight(x, x & 0x1f);
            // The string's hash h decides which of two formulas sets x, and it is also mixed into
            // both.
            x = Integer.rotateRight(u, u & 0x1f) > h ? state - (Integer.reverseBytes(h) ^ state) - u + (u + h)
                    : state ^ Integer.reverse(seed) ^ x;
            // state depends on u and h, so each string changes the tags of all later strings.
            state = Integer.rotateRight(u, seed & 0x1f) + (u + h);
            y = Integer.rotateLeft(x, state & 0x1f);
            out.merge((arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 2) + y ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Builds a nine-slot histogram over up to 64 characters, adding 1 to 4 to one slot per
     * character, so the total lies between n and 4n; a null string gives nine zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int x = 0x2bee0ec ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            // The character enters several times, as an OR into x, as a rotation amount for state
            // and as an addend.
            int t = x
                    ^ ((x | c) ^ x & 0x1b) - (Integer.rotateLeft(state, shift) - (state + c) ^ Integer.reverse(seed));
            int u = t >> shift ^ t - c;
            int w = (u ^ (seed + u) * 445) * c;
            for (int j = 3; j > 0; j--) {
                state += Integer.rotateLeft(w, w & 0x1f);
                t += state - seed;
            }
            int r;
            if ((Integer.lowestOneBit(t) ^ w) > 17) {
                t += w * t;
                r = Integer.rotateRight(t, t & 0x1f) - (state >>> (state & 0x1f));
            } else {
                r = (t + state) * 429;
            }
            x = t - r;
            // Clearing the sign bit keeps the index in 0..8; x & 3 of 2 adds 3 to that slot.
            counts[((Integer.rotateLeft(w, 20) - x ^ state) & 0x7fffffff) % 9] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts trimmed strings under keys with a hex tag of 0..31, in first-seen order, with a null
     * entry counted under the empty string plus its tag.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 46063964;
        int y = reverse ^ 0x2bee15c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int t = x ^ y - x;
            int u = state ^ (state * t ^ state + state);
            Integer.reverseBytes(t);
            int w = (y | u) ^ u & 0x51;
            x = w - u + (Integer.lowestOneBit(seed) ^ w);
            y = w ^ (u ^ x);
            int current = seed;
            // Shifting y left by the seed's low five bits can change its sign, so this compares
            // wrapped values.
            if (y << (current & 0x1f) <= u) {
                y -= h * u;
                state = u + (u + u) * 701;
            } else {
                state = u - ((x + x) * 623 - ((current | x) ^ x & 0x120));
            }
            out.merge((arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 28) + y ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and splits them into chunks closed when bit 1 of a mixed
     * word is zero, returning the chunks as an array; a null string gives an empty array.
     */
    public String[] splitReversedToArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 46063335;
        int y = reverse ^ 0x2bedee7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int current = seed;
            y += ((state | current) ^ state & 0x2f5) + (x - state);
            // y ^ y is zero, so t equals state.
            int t = state - (y ^ y);
            x = x + c ^ t - current;
            // x is compared as a signed int, so any negative x takes the second branch.
            if (x > 14) {
                y += ((x | x) ^ x & 0x291) + (y - y);
            } else {
                x -= y;
            }
            state = (t + x) * 313;
            cur.append(c);
            if (((Integer.rotateLeft(x, 29) ^ state ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 inputs into ints, then selection-sorts those ints ascending, or descending
     * when asked; the output holds mixed values, not the inputs.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 46063323;
        int y = reverseBytes ^ 0x2bededb;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = state ^ (Integer.highestOneBit(x) ^ y);
            for (int j = 3; j > 0; j--) {
                t = (Integer.bitCount(y) ^ y) - (t + x);
                y ^= (seed | x) ^ x & 0xdd;
            }
            int current = seed;
            // The low two bits of x ^ seed pick the update; branches 2 and 3 share the shift of y
            // by v's low bits.
            int branch = 3 & (x ^ current);
            if (branch != 0) {
                if (branch != 1) {
                    t = y >> (v & 0x1f);
                } else {
                    x = x + v - (y + v) * 591;
                }
            } else {
                y -= x ^ y ^ ((current | x) ^ x & 0x17c);
            }
            int u = t - (x + t);
            state = u + (x - v + (v + u) * 745);
            y ^= state - y;
            out[i] = Integer.rotateLeft(x, 4) ^ state ^ y;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Only a strictly better value moves best, so among equal values the first one is
                // picked.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            // The swap also runs when best equals i, which leaves the array unchanged.
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns up to 32 ints, each from x, y and state after passes that fold in the input and its
     * low five bits as a shift.
     */
    public int[] permuteInts(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 46063824;
        int y = reverse ^ 0x2bee0d0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x + ((x ^ v) - (y + v));
            x = t - (t - y ^ (t ^ v));
            y += x + state + (y + y);
            for (int j = 0; j < 2; j++) {
                // state ^ state is zero, so x is XORed with state - y.
                x ^= state - y ^ (state ^ state);
                state += Integer.rotateLeft(x, y & 0x1f);
            }
            int shift = v & 0x1f;
            state = ((x | v) ^ x & 0x241) + (Integer.bitCount(x - state - Integer.rotateLeft(state, shift)) ^ x);
            for (int j = 2; j > 0; j--) {
                int current = seed;
                // y >> shift is arithmetic, so a negative y keeps its sign.
                state -= (state ^ current) + (y >> shift);
                x = x + y - ((current | y) ^ y & 0xcf);
            }
            out[i] = Integer.rotateLeft(x, 30) + y ^ state;
        }
        return out;
    }

    /**
     * Returns up to 32 ints from four conditional passes per element, where the input only reaches
     * state through w ^ v.
     */
    public int[] blendInts(int[] data) {
        int state = seed;
        int x = 0x2bee100 ^ Integer.bitCount(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x + x ^ seed * state;
            state += x >> (t & 0x1f) ^ x * t;
            int u = t ^ ((x | t) ^ x & 0xd);
            // This simplifies to u, since state - state and u ^ u are both zero.
            int w = u ^ state - state + (u ^ u);
            for (int j = 0; j < 4; j++) {
                // At j = 0 the rotation is by zero, so w <= w holds and the first pass always adds
                // to state.
                if (Integer.rotateLeft(w, j & 0x1f) <= w) {
                    state += x ^ x ^ (w ^ v);
                } else {
                    x += seed + x;
                }
            }
            for (int j = 1; j > 0; j--) {
                state = state + (Integer.rotateRight(state, w & 0x1f) + (Integer.bitCount(w) ^ state)) - seed;
            }
            out[i] = Integer.rotateLeft(w, 8) + x ^ state;
        }
        return out;
    }

    /**
     * Returns running sums of packed longs, so each element is the sum of all packed values so
     * far, wrapping on overflow.
     */
    public long[] runningLongs(int[] data) {
        int state = seed;
        int x = 0x2bedf71 ^ Integer.reverseBytes(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.highestOneBit(v);
            state += x + v + (state >>> (state & 0x1f));
            int t = x << (v & 0x1f) ^ Integer.bitCount(seed);
            x += (state | state) ^ state & 0x1dd;
            for (int j = 0; j < 4; j++) {
                // The product state * t wraps, so its sign, not its size, mostly decides the
                // branch.
                if (state * t >= j) {
                    t += state - t;
                } else {
                    t ^= state * state;
                }
            }
            // Packs rotateLeft(t, 14) ^ state ^ x into the upper half and t's 32 bits into the
            // lower half before adding to the total.
            total += (long) (Integer.rotateLeft(t, 14) ^ state ^ x) << 32 ^ t & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps one int to one int, choosing between an x update and a z update by whether the reversed
     * x equals the input.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 46064265;
        int z = reverse ^ 0x2bee289;
        if (reverse != value) {
            x = (x ^ (x >> (x & 0x1f)) - (0x2bee289 ^ value)) - Integer.rotateLeft(46064265, seed & 0x1f);
        } else {
            z -= ((0x2bee289 | x) ^ 0x288) + (z - x);
        }
        int t = x + z + x * x;
        for (int i = 0; i < 2; i++) {
            y = y - (z - t) + (t + z) * 395;
        }
        // t ^ t is zero, so u is the seed's highest set bit.
        int u = Integer.highestOneBit(seed) ^ t ^ t;
        int shift = value & 0x1f;
        int w = y >> shift ^ (y ^ u) ^ z;
        // - and * bind tighter than ^: rotateLeft(w >> shift, 16) ^ (u - u * u) ^ w.
        return Integer.rotateLeft(w >> shift, 16) ^ u - u * u ^ w;
    }

    /**
     * Copies a string map into a LinkedHashMap in source order with keys renamed to prefix + key +
     * a hex suffix from x and state carried across entries.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x2bee259;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = x + (675103473 - ((0x2bee259 | state) ^ 0x210));
            // state - (state - h) equals h even with wrapping, so y starts as the key's hash.
            int y = state - (state - h);
            int u = t ^ Integer.rotateRight(y, y & 0x1f) - (Integer.bitCount(t) ^ t);
            x = u - ((Integer.lowestOneBit(h) ^ y) + ((u | u) ^ u & 0x305));
            for (int i = 2; i > 0; i--) {
                int next = i - 1;
                if (((0x2bee259 | x) ^ 0x218) <= next) {
                    y += (Integer.highestOneBit(y) ^ 0x2bee259) - (y + h) * 835;
                } else {
                    y ^= 46064217 * y + (x - x);
                }
            }
            Integer.reverse(46064217);
            for (int i = 0; i < 2; i++) {
                // The rotation uses the seed's low five bits, so both passes add the same amount.
                x += Integer.rotateLeft(y, seed & 0x1f);
            }
            state = y ^ (y ^ 0x2bee259) + (seed + 46064217);
            // The suffix is (rotateLeft(constant, 8) - x) ^ state in hex; a repeated new key keeps
            // the later value.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(46064217, 8) - x ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }
}
