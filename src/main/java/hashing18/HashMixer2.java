/*
 * Provides a family of deterministic integer mixers that turn arrays, strings, maps and int pairs
 * into hashes, scrambled arrays, bucket maps, tag counts, split pieces and gcd-based values. Each
 * method starts a few local int registers from fixed constants and the seed field, then walks a
 * bounded prefix of its input: 32 array elements, 64 characters or sequence steps, or a 16 by 16
 * block of a matrix. On each step it folds the element into the registers and emits a value.
 * Methods read seed but never assign any field, so they can be called in any order and return the
 * same result for the same seed and input; deriveInt alone also depends on HashMixer3.
 */
package hashing18;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances carry only baseKey and seed; every method keeps its working registers in locals, so
 * the only state calls on one instance share is the seed they read.
 */
public final class HashMixer2 {
    public final long baseKey;

    /**
     * Public and mutable, and read afresh at each use inside the methods, so assigning a new value
     * changes the output of every later call.
     */
    public int seed;

    /**
     * Fixed defaults mean two freshly built instances produce identical results for identical
     * inputs.
     */
    public HashMixer2() {
        this.baseKey = 418014392L;
        this.seed = 276476;
    }

    /**
     * Returns a new array of at most 32 elements, each the input scaled by (m + 1) / (|y| + 1),
     * where m is the low seven bits of a register mix; the numerator factor is therefore 1..128,
     * so each element keeps its sign, zero stays zero and NaN stays NaN. Null input gives an empty
     * array.
     */
    public double[] hashDoubles(double[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418014743;
        int y = bitCount ^ 0x18ea6617;
        // Null counts as length 0, and longer arrays are cut to their first 32 elements.
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            Double.doubleToLongBits(arr[i]);
            // x and y advance from key, seed and their own values only, so the factor applied at
            // position i depends on i and seed, not on the element values.
            int t = y + (Integer.highestOneBit(y) ^ key);
            y = t - (Integer.reverseBytes(key) ^ x ^ t << (t & 0x1f));
            int u = x + ((x << (x & 0x1f)) - (Integer.reverseBytes(key) ^ key));
            x = u + ((u >> (key & 0x1f)) - (u << (u & 0x1f))) - (this.seed ^ key);
            out[i] = arr[i] * (((Integer.rotateLeft(x, 23) ^ key ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last element back to the first, into one long whose high
     * word is (rotateLeft(x, 5) + y) ^ key and whose low word is x. Null or empty input returns
     * the packing of the starting registers.
     */
    public long hashLongs(long[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418014707;
        int y = bitCount ^ 0x18ea65f3;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[cap - 1 - i];
            int t = ((x | key) ^ x & 0x80) + key * y;
            // (int) (v ^ v >>> 32) xors the two halves of v, e.g. 0x0000000100000002 folds to 1 ^
            // 2 = 3 before it is mixed into key.
            key = y - (int) (v ^ v >>> 32) - Integer.rotateRight(t, x & 0x1f) ^ t ^ this.seed * y;
            int u = x ^ (y + x) * 173 + (Integer.reverseBytes(key) ^ x);
            x = u + ((key ^ this.seed) - (u + this.seed));
            // The signed shift keeps y's sign, so a negative y shifted right stays negative and
            // the comparison with x is signed.
            if (y >> (x & 0x1f) > x) {
                x ^= key + this.seed - (y - this.seed);
            } else {
                y += ((x | y) ^ x & 0x2b4) - Integer.rotateLeft(y, key & 0x1f);
            }
        }
        // The shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (x &
        // 0xffffffffL); the mask keeps a negative x from sign-extending into the high word, e.g. x
        // = -1 sets only the low 32 bits.
        return (long) (Integer.rotateLeft(x, 5) + y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 elements by (m + 1) / (|x| + 1) like the other double methods,
     * but here the low 32 bits of each element's IEEE bit pattern feed key and x, so earlier
     * element values change later factors.
     */
    public double[] scrambleDoubles(double[] arr) {
        int key = this.seed;
        int x = Integer.bitCount(key) ^ 0x18ea64ef;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // Only the low word of the long pattern is kept; for 1.0, whose pattern is
            // 0x3FF0000000000000, that word is 0, so lowestOneBit and bitCount of bits are both 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t;
            // The product is compared for exactly 1; with bits = 0 it is 0, so the first branch
            // runs and key becomes key + (0 ^ key).
            if (key * bits != 1) {
                key += Integer.lowestOneBit(bits) ^ key;
                t = (key + key) * 601;
            } else {
                t = x - ((x | 0x18ea64ef) ^ x & 0x318 ^ ((x | key) ^ x & 0xb3));
            }
            int u = t ^ ((t | key) ^ t & 0x22f ^ (0x18ea64ef ^ key));
            Integer.reverse(u);
            // Four rounds of multiply, xor and add on u, each reading seed.
            for (int r = 0; r < 4; r++) {
                u += 418014447 * u ^ (this.seed ^ u);
            }
            int w = key ^ (u ^ Integer.lowestOneBit(key));
            x = Integer.bitCount(bits) ^ w;
            key = w ^ (418014447 + x) * 733;
            out[i] = arr[i] * (((Integer.rotateLeft(418014447, 24) ^ key ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, mapping prefix + key text + hex
     * tag to String.valueOf(value). A null map gives an empty map, a null prefix counts as empty,
     * and null keys and values become the text "null". The tag comes from registers advanced once
     * per entry without reading the key or value, so it depends only on the entry's position and
     * seed; when two built keys are equal the later put replaces the earlier entry.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418015023;
        int y = bitCount ^ 0x18ea672f;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = y - (Integer.lowestOneBit(key) ^ key);
            int u = key ^ t + this.seed + (t ^ key);
            y = t + (t * t + Integer.rotateLeft(x, this.seed & 0x1f));
            key = u - ((u + u) * 821 + (Integer.bitCount(x) ^ y));
            // shift is fixed from key before the four rounds, so each round shifts y by the same
            // amount.
            int shift = key & 0x1f;
            for (int r = 0; r < 4; r++) {
                x ^= y << shift ^ x + x;
            }
            int rounds = 2;
            // rounds goes 2 then 1, so the body runs exactly twice and the comparison with 26 is
            // signed.
            do {
                if ((key ^ rounds) >= 26) {
                    x ^= Integer.highestOneBit(y) ^ y ^ key * y;
                } else {
                    key = y >> (x & 0x1f) ^ ((x | y) ^ x & 0x3da);
                }
            } while (--rounds > 0);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // characters, e.g. -1 gives "ffffffff".
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 13) ^ key ^ y), String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from index len - 1 down to 0; salt
     * xored with seed starts y. Null counts as the empty string, for which the loop is skipped and
     * the starting registers are combined.
     */
    public int hashString(String input, int salt) {
        int y = salt ^ this.seed;
        int reverse = Integer.reverse(y);
        int x = 418014722;
        int z = reverse ^ 0x18ea6602;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t = x ^ (Integer.bitCount(x) ^ x);
            x = y * t ^ z + y ^ t;
            int r = 2;
            // r takes the values 2 and 1, so the branch is evaluated twice per character with
            // different thresholds.
            do {
                if ((Integer.reverse(this.seed) ^ x) < r) {
                    y += z * x - (Integer.reverseBytes(z) ^ y);
                } else {
                    z += Integer.highestOneBit(z) ^ y;
                }
            } while (--r > 0);
            y ^= z ^ this.seed ^ x - z;
            // The character's low five bits choose the right rotation and then the character is
            // xored in, e.g. 'A' (65) rotates y right by 1 and xors 65.
            y = Integer.rotateRight(y, c & 0x1f) ^ c;
            z = Integer.rotateRight(x, y & 0x1f);
        }
        return Integer.rotateLeft(x, 11) ^ y ^ z;
    }

    /**
     * Folds up to 32 longs in array order into one long, packing (rotateLeft(x, 5) - y) ^ key into
     * the high word and x into the low word. Null or empty input returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418014638;
        int y = bitCount ^ 0x18ea65ae;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            // A Java int shift uses only the low five bits of its count, so masking with 0x1f here
            // states the real shift of 0..31.
            key = (key << (key & 0x1f)) - (Integer.rotateRight(y, y & 0x1f) - (x - folded));
            int t = y ^ x + x - (x >>> (folded & 0x1f));
            x += x * folded;
            for (int r = 0; r < 4; r++) {
                // The comparison is signed against r = 0..3, so whenever the mixed value is
                // negative the first branch runs.
                if (((x | this.seed) ^ x & 0x273) <= r) {
                    key += Integer.reverseBytes(folded) ^ x;
                } else {
                    t ^= Integer.rotateRight(key, this.seed & 0x1f);
                }
            }
            y = t - (key >>> (t & 0x1f));
        }
        return (long) (Integer.rotateLeft(x, 5) - y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, seed)) longs, so a zero or negative argument gives an empty list and
     * 100 gives 64. The parameter shadows the field, and both are xored into the starting y; round
     * counts down from maxIters - 1 to 0 and is subtracted into z each step.
     */
    public List<Long> sequenceOfLongs(int seed) {
        int y = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 418015379;
        int z = reverseBytes ^ 0x18ea6893;
        List<Long> result = new ArrayList<>();
        int maxIters = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < maxIters; i++) {
            int round = maxIters - 1 - i;
            for (int r = 0; r < 2; r++) {
                z += z * x - Integer.rotateRight(z, z & 0x1f);
                // x - (x - y) is exactly y under wraparound arithmetic, so each pass leaves x
                // equal to y.
                x -= x - y;
            }
            int key = this.seed;
            int t = y - (y + key) * 705;
            z = z + (z ^ z) + (t - round);
            x ^= x * z + t * key;
            int u = t ^ x + x - (key ^ x);
            // On equality y is set to x ^ z; otherwise y comes from u minus a further mix of x and
            // z.
            if ((Integer.reverseBytes(z) ^ x) == u) {
                y = x ^ z;
            } else {
                y = u - (((x | 1) ^ x & 0x1ec) + (x ^ z));
            }
            // Same packing as the other long producers: high word from x, z and y, low word x
            // without sign extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(x, 25) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return result;
    }

    /**
     * Distributes up to 32 values into buckets 0..2, with bucket keys in ascending order because
     * the map is a TreeMap; each list keeps input order and holds v ^ x, where x is the register
     * after that element's rounds, not the raw value.
     */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] values) {
        int key = this.seed;
        int x = 0x18ea6524 ^ Integer.reverseBytes(key);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = ((Integer.highestOneBit(this.seed) ^ key) + key) * 617;
            int u = t + (this.seed * t - (key - v));
            int w = u ^ (x + u) * 411 - (x - key);
            x -= (x + key) * 591;
            for (int r = 0; r < 2; r++) {
                // With r = 0 the shift is a no-op and w is compared signed, so any negative w
                // passes; with r = 1 the unsigned shift clears the sign bit, so only w from 0 to
                // 47 passes.
                if (w >>> (r & 0x1f) <= 23) {
                    x ^= (key + v) * 365 - (key - x);
                } else {
                    key -= key - x;
                }
            }
            // Masking with 0x7fffffff makes the value non-negative before %, keeping the bucket in
            // 0..2; e.g. -1 masks to 2147483647, and 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(w, 15) + x ^ key) & 0x7fffffff) % 3;
            // A bucket's list is created on its first hit, so buckets that receive nothing are
            // absent from the map rather than present and empty.
            buckets.computeIfAbsent(bucket, integerKey -> new ArrayList<>())
                    .add(Integer.valueOf(v ^ x));
        }

        return buckets;
    }

    /**
     * Returns a new array of at most 32 ints built from key, x and y, which advance once per
     * position from seed; null input gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418014855;
        int y = reverse ^ 0x18ea6687;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = x ^ this.seed * key + Integer.rotateLeft(x, x & 0x1f);
            key ^= (key + t) * 697 - (key + key) * 519;
            x = t ^ key + t;
            // r counts down 1 then 0, and the signed test on (x + r) * 553 chooses between growing
            // y and reshaping x.
            for (int r = 1; r >= 0; r--) {
                if ((x + r) * 553 >= 28) {
                    y += (x ^ this.seed) + Integer.rotateRight(key, this.seed & 0x1f);
                } else {
                    x += x * x - Integer.rotateLeft(y, key & 0x1f);
                }
            }
            // Addition binds tighter than ^, so this is (rotateLeft(x, 16) + y) ^ key.
            out[i] = Integer.rotateLeft(x, 16) + y ^ key;
        }
        return out;
    }

    /**
     * Derives w, u and z from a, b and seed, raises |a| and |b| by 1..256 using the low bytes of w
     * and u, takes the gcd of the two, and xors it with a register mix. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the sum still fits a long.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ this.seed;
        int reverse = Integer.reverse(t);
        int x = 418014902;
        int y = reverse ^ 0x18ea66b6;
        int z = y + (Integer.lowestOneBit(418014902) ^ y);
        int key = this.seed;
        int w = t + ((z ^ 0x18ea66b6) + (t ^ key));
        // The product with 691 wraps, and the equality chooses between rebuilding x and z and
        // replacing w with bitCount(a) ^ constant.
        if ((z + w) * 691 == z) {
            x = 418014902 - (Integer.lowestOneBit(key) ^ 0x18ea66b6);
            z = (z & 0x2a5 ^ (z | a)) + (w + x);
        } else {
            w = Integer.bitCount(a) ^ 0x18ea66b6;
        }
        int u = (x ^ (Integer.reverse(x) ^ z ^ z + z)) - (z - a);
        // Both operands are at least 1, so Euclid's loop runs at least once and never divides by
        // zero.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0) {
            // Trace: aa = 12, bb = 18 gives rem 12 and (18, 12), then rem 6 and (12, 6), then rem
            // 0 and (6, 0), leaving aa = 6.
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (w ^ Integer.rotateLeft(u, 13) ^ z);
    }

    /**
     * Returns min(64, max(0, seed)) packed longs; a zero or negative argument gives an empty list.
     * The parameter shadows the field and is xored with it to start y, while round counts down to
     * 0 and picks the right shift of x.
     */
    public List<Long> longSequence(int seed) {
        int y = this.seed ^ seed;
        int reverse = Integer.reverse(y);
        int x = 418014645;
        int z = reverse ^ 0x18ea65b5;
        List<Long> out = new ArrayList<>();
        int l2 = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < l2; i++) {
            int round = l2 - 1 - i;
            int t = z + ((x >> (round & 0x1f)) - (y + z));
            y = this.seed + t;
            int u = Integer.rotateRight(t, t & 0x1f) ^ ((round | y) ^ y & 0x61);
            int r = 3;
            // r takes 3, 2, 1; since u ^ u is 0, x ^= seed ^ x leaves x equal to seed after each
            // pass, and y absorbs u + r.
            do {
                x ^= this.seed ^ x ^ (u ^ u);
                y ^= u + r;
            } while (--r > 0);
            // x ^ x is 0, so z becomes u + y.
            z = u + y - (x ^ x);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 29) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 ints. k holds two round keys, seed ^ y and a mix of the
     * input v with x, so v reaches the output only through k[1].
     */
    public int[] mixInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418015153;
        int y = bitCount ^ 0x18ea67b1;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int[] k = new int[2];
            int v = values[i];
            x = key + y ^ x;
            // y + x - (x - y) + (seed + y) reduces to 3 * y + seed under wraparound.
            key = y + x - (x - y) + (this.seed + y);
            y ^= Integer.rotateLeft(y, x & 0x1f);
            k[0] = this.seed ^ y;
            k[1] = (v | x) ^ x & 0x237;
            for (int r = 0; r < 2; r++) {
                x ^= y - k[r] - (key >> (x & 0x1f));
            }
            // Each output combines a rotation of x with key and y by xor only.
            out[i] = Integer.rotateLeft(x, 24) ^ key ^ y;
        }
        return out;
    }

    /**
     * out[i] is the xor of the packed words from steps 0..i, so out[i] ^ out[i - 1] recovers step
     * i's word; null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418014574;
        int y = reverseBytes ^ 0x18ea656e;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // x << 1 <= x holds for x from -2^30 to 0 and for x of at least 2^30, where doubling
            // wraps; e.g. x = 5 gives 10 > 5 and takes the else branch, while x = 2^30 doubles to
            // Integer.MIN_VALUE and takes this one.
            if (x << 1 <= x) {
                y -= v * x;
            } else {
                key += (x | y) ^ x & 0x3be;
            }
            int t = x + (y + x) * 865;
            // Three subtractions of t shifted by its own low five bits, with an arithmetic shift
            // that keeps t's sign.
            for (int r = 0; r < 3; r++) {
                key -= t >> (t & 0x1f);
            }
            key = (key << (key & 0x1f)) + (Integer.reverseBytes(y) ^ y);
            x = key - t ^ y >>> (y & 0x1f);
            // The packed word is xored into acc rather than added, so no carries cross between the
            // two halves.
            acc ^= (long) (Integer.rotateLeft(x, 8) ^ key ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns up to 32 bytes; the seed argument xored with the field starts y. Each byte is
     * sign-extended when it enters arithmetic, e.g. (byte) 0xFF takes part as -1.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int y = seed ^ this.seed;
        int reverse = Integer.reverse(y);
        int x = 418015015;
        int z = reverse ^ 0x18ea6727;
        int cap = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            int[] k = new int[2];
            byte b = input[i];
            k[0] = y >>> (this.seed & 0x1f);
            k[1] = Integer.rotateRight(x, b & 0x1f);
            for (int r = 0; r < 2; r++) {
                // k[r] ^ x ^ (z ^ x) equals k[r] ^ z, so each pass subtracts k[r] ^ z from z.
                z -= k[r] ^ x ^ (z ^ x);
            }
            x = (z + b) * 883 - (x + y);
            int t = z ^ x + y;
            int rounds = 4;
            // rounds goes 4, 3, 2, 1 and also scales x in the else branch.
            do {
                if (Integer.rotateRight(t, t & 0x1f) <= t) {
                    y -= t + x ^ t * x;
                } else {
                    y ^= (Integer.lowestOneBit(t) ^ x) - x * rounds;
                }
            } while (--rounds > 0);
            z = Integer.lowestOneBit(b) ^ y;
            // The cast keeps only the low eight bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(x, 5) - z ^ y);
        }
        return out;
    }

    /**
     * Visits up to 32 values from last to first, so each list holds its entries in reverse input
     * order; the LinkedHashMap keeps buckets in order of first hit, and each list stores v ^ x
     * rather than v.
     */
    public Map<Integer, List<Integer>> groupIntsMod15(int[] values) {
        int key = this.seed;
        int x = 0x18ea650a ^ Integer.reverse(key);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[cap - 1 - i];
            int t = key + v - (key + x) * 253;
            int p = key * x;
            int u = p + ((p + t) * 483 - (p - x));
            Integer.reverse(x);
            for (int r = 0; r < 4; r++) {
                // Each of the four passes rotates u by x's current low five bits, so the amount
                // changes as x changes.
                x -= Integer.rotateLeft(u, x & 0x1f);
            }
            // x ^ x is 0, so key becomes u plus a mix of x and t.
            key = u + ((x ^ x) + ((x | t) ^ x & 0x181));
            // The mask keeps the value non-negative, so % 15 yields 0..14.
            int bucket = ((Integer.rotateLeft(t, 23) + x ^ key) & 0x7fffffff) % 15;
            buckets.computeIfAbsent(bucket, integerKey -> new ArrayList<>())
                    .add(Integer.valueOf(v ^ x));
        }

        return buckets;
    }

    /**
     * Fills one derived int per position, at most 32, then insertion-sorts them ascending, or
     * descending when b is true; null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean b) {
        int key = this.seed;
        Integer.reverse(key);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        int x = 418014597;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // key += x - key sets key to x on each pass, so after the loop key equals x.
            for (int r = 0; r < 3; r++) {
                key += x - key;
            }
            int t = (key | key) ^ key & 0xcf;
            int u = x + this.seed - (key ^ t);
            key ^= (key + key) * 673;
            x = u + key + Integer.rotateRight(t, key & 0x1f);
            out[i] = key ^ Integer.rotateLeft(x, 25) - t;
        }
        // insertion sort, descending when b is set
        for (int k = 1; k < cap; k++) {
            int tempVal = out[k];
            int j;
            // The comparison is strict, so equal values stop the shift and keep their generated
            // order, which makes the sort stable.
            for (j = k - 1; j >= 0 && (b ? out[j] < tempVal : out[j] > tempVal); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = tempVal;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals the seed argument, or -1 when none does;
     * the loop does not stop at a match, so later matches replace earlier ones. The argument is
     * xored with the field to start y.
     */
    public int indexOfMatch(int[] values, int seed) {
        int y = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 418014942;
        int z = reverseBytes ^ 0x18ea66de;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            x -= (z + ((x | x) ^ x & 0x347)) * y;
            int t = (x + v) * 575;
            int shift = v & 0x1f;
            // sel is 0..3: 0 replaces x, 1 grows y, and 2 or 3 subtract a shifted mix of t and v
            // from x.
            int sel = Integer.rotateLeft(x, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= t << shift ^ (Integer.highestOneBit(v) ^ t);
                } else {
                    y += y + v;
                }
            } else {
                // x ^= reverseBytes(t) ^ x sets x to reverseBytes(t).
                x ^= Integer.reverseBytes(t) ^ x;
            }
            z = t ^ (v ^ t ^ Integer.rotateLeft(x, t & 0x1f));
            // Subtraction binds tighter than ^, so the test is (rotateLeft(x, 29) - z) ^ y ==
            // seed.
            if ((Integer.rotateLeft(x, 29) - z ^ y) == seed) foundIdx = i;
        }

        return foundIdx;
    }

    /**
     * Returns a new array of at most 32 ints, mixing each value into key and x through t = key +
     * v; null input gives an empty array.
     */
    public int[] stirInts(int[] values) {
        int key = this.seed;
        Integer.reverseBytes(key);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        int x = 418014874;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            if ((key ^ x) * x != x) {
                Integer.rotateLeft(key, this.seed & 0x1f);
            } else {
                Integer.reverse(this.seed);
            }
            int t = key + v;
            int u = key * x ^ t * 89;
            // - binds tighter than ^, so x loses (x >>> (u & 31)) ^ (u - key).
            x -= x >>> (u & 0x1f) ^ u - key;
            key = key + t * 631 - (x - v - (u + u) * 295);
            // (rotateLeft(x, 27) + u) ^ key, as + binds tighter than ^.
            out[i] = Integer.rotateLeft(x, 27) + u ^ key;
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 doubles, each scaled by (m + 1) / (|y| + 1) with m in
     * 0..127, so signs, zeros and NaN carry through.
     */
    public double[] mixDoubles(double[] arr) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418015203;
        int y = reverseBytes ^ 0x18ea67e3;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            Double.doubleToLongBits(arr[i]);
            for (int r = 0; r < 2; r++) {
                if (key * this.seed > y) {
                    x -= y >> (this.seed & 0x1f);
                } else {
                    // x - x is 0, so this branch adds key ^ r to y, with r of 0 or 1.
                    y += x - x + (key ^ r);
                }
            }
            int t = x * x;
            // highestOneBit(t) is 0, a single power of two, or Integer.MIN_VALUE when t is
            // negative, and the comparison with 15 is signed.
            if ((Integer.highestOneBit(t) ^ y) >= 15) {
                y += t * y;
                t += y + y;
            } else {
                key += ((key | key) ^ key & 0x1b5) + Integer.rotateLeft(key, t & 0x1f);
            }
            x = t + (this.seed + t) * 349;
            key += Integer.rotateLeft(key, y & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(x, 21) ^ key ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Visits up to 32 values from last to first and places v ^ y in buckets 0..10, kept in order
     * of first hit.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418015242;
        int y = reverse ^ 0x18ea680a;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[cap - 1 - i];
            y -= (y + x) * 195;
            // lowestOneBit(1) is 1, so the test is (1 ^ x) >= y.
            if ((Integer.lowestOneBit(1) ^ x) >= y) {
                x ^= this.seed * key;
            } else {
                key -= (key | x) ^ key & 0x280;
            }
            Integer.rotateRight(x, key & 0x1f);
            // key is replaced by the wrapping product y * x and x by a rotation of y, so the
            // previous key only steers the branch above.
            key = y * x;
            x = Integer.rotateRight(y, this.seed & 0x1f) - ((y | y) ^ y & 0x105);
            int bucket = ((Integer.rotateLeft(x, 29) - y ^ key) & 0x7fffffff) % 11;
            buckets.computeIfAbsent(bucket, integerKey -> new ArrayList<>())
                    .add(Integer.valueOf(v ^ y));
        }

        return buckets;
    }

    /**
     * Hashes up to 16 rows, skipping null rows, and up to the first 16 columns of each row into
     * one packed long. A null or empty matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418014560;
        int y = bitCount ^ 0x18ea6560;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the kept columns from right to left.
                int v = matrix[r][cols - 1 - c];
                int t = y - (((x | this.seed) ^ x & 0x351) + (y ^ v));
                key ^= this.seed ^ t;
                int u;
                if (((t | key) ^ t & 0x356) != 9) {
                    key -= key * key + Integer.rotateLeft(t, key & 0x1f);
                    u = t - ((t ^ this.seed) - Integer.rotateLeft(t, this.seed & 0x1f));
                } else {
                    u = t - ((t ^ key) + (key + key));
                }
                // * binds tighter than &, so sel is (v * u) & 3, in 0..3.
                int sel = v * u & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        key -= u >>> (key & 0x1f);
                    } else {
                        x = x & 0x227 ^ (x | u);
                    }
                } else {
                    u += this.seed + u ^ (key ^ key);
                }
                x += key * x;
                int w = u - u * key;
                // w ^ w is 0, so y is reset to 0 after each cell and only key and x carry across
                // cells.
                y = w ^ w;
            }
        }
        return (long) (Integer.rotateLeft(x, 29) + y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into x, u and w, raises |a| and |b| by 1..256 from the low bytes of u
     * and x, and xors their gcd with a register mix; the long widening keeps Math.abs of
     * Integer.MIN_VALUE positive.
     */
    public long gcdHashPair(int a, int b) {
        int t = a ^ b ^ this.seed;
        int y = Integer.bitCount(t) ^ 0x18ea6813;
        int x = 418015251 - (y + 418015251) * 753;
        int z;
        // x - t can wrap, so this signed test follows the wrapped difference.
        if (x - t > 18) {
            t ^= this.seed + t ^ t >> (x & 0x1f);
            z = y + x * t;
        } else {
            z = Integer.reverseBytes(y) ^ t;
        }
        int w = z ^ (x + x ^ Integer.rotateRight(t, a & 0x1f));
        // Two passes, each folding w's byte-reversed form and moving x by seed ^ t.
        for (int r = 0; r < 2; r++) {
            w += Integer.reverseBytes(w) ^ w ^ Integer.rotateRight(x, x & 0x1f);
            x += this.seed ^ t;
        }
        int u = t ^ (Integer.lowestOneBit(w) ^ w);
        long lx = Math.abs((long) a) + (u & 0xff) + 1L;
        long lu = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (lu != 0) {
            long l3 = lx % lu;
            lx = lu;
            lu = l3;
        }
        // + binds tighter than ^, so the result is lx ^ (u ^ (rotateLeft(x, 3) + w)).
        return lx ^ (u ^ Integer.rotateLeft(x, 3) + w);
    }

    /**
     * Places up to 32 values, in input order, into buckets 0..12 kept in order of first hit; each
     * list stores v ^ mixed rather than v.
     */
    public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
        int key = this.seed;
        Integer.reverseBytes(key);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int x = 418014780;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = (x | v) ^ x & 0x3df;
            int u;
            // When (seed ^ x) equals v, x is left unchanged by this step and u comes from t alone.
            if ((this.seed ^ x) != v) {
                u = t - (x >>> (key & 0x1f));
                x = (Integer.reverseBytes(v) ^ key) + (u + v) * 513;
            } else {
                u = t - ((x | t) ^ x & 0x2e8);
            }
            x ^= (this.seed + key) * 925 + (u + key);
            int w = u + Integer.rotateRight(x, x & 0x1f);
            // w - (w - w) is w, so mixed equals w.
            int mixed = w - (w - w);
            key ^= Integer.rotateRight(mixed, mixed & 0x1f);
            int bucket = ((Integer.rotateLeft(x, 25) - mixed ^ key) & 0x7fffffff) % 13;
            buckets.computeIfAbsent(bucket, integerKey -> new ArrayList<>())
                    .add(Integer.valueOf(v ^ mixed));
        }

        return buckets;
    }

    /**
     * Folds the halves of up to 32 longs, in order, into key, x and y, and packs (rotateLeft(x, 7)
     * ^ key ^ y) over x. Null or empty input returns the packing of the starting registers.
     */
    public long digestLongs(long[] arr) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418014868;
        int y = reverse ^ 0x18ea6694;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            int[] k = new int[3];
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            y = y + (this.seed + x) * 609 - ((x ^ folded) + Integer.rotateLeft(x, folded & 0x1f));
            key = key + (y + folded) * 249 + y * folded;
            // (x + x) * 41 is 82x, so this sets x to -81 * x with wraparound.
            x -= (x + x) * 41;
            k[0] = x + x;
            k[1] = Integer.highestOneBit(folded) ^ y;
            k[2] = y - this.seed;
            // Each pass rotates key by the low five bits of the round key k[r] after adding y.
            for (int r = 0; r < 3; r++) {
                key = key + y ^ Integer.rotateLeft(key, k[r] & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(x, 7) ^ key ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; the value's low five bits pick a rotation of x, whose low two bits
     * select one of several updates to x or y.
     */
    public int mixInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x18ea680e;
        int shift = value & 0x1f;
        int sel = Integer.rotateLeft(x, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    x += (418015246 >> shift) + (Integer.reverse(x) ^ x);
                } else if (sel == 3) {
                    x ^= 418015246 + y;
                } else {
                    y += 418015246 + x;
                }
            } else {
                y += 418015246 + x;
            }
        } else {
            y = x << (y & 0x1f);
        }
        int u = Integer.rotateRight(x, this.seed & 0x1f) - (x ^ x);
        int w;
        // The comparison is signed against the original value, so a large negative value sends the
        // mix through the else branch.
        if ((0x4abf382a ^ u) < value) {
            y -= (u ^ u) - (y + 1254045738) * 317;
            w = (1254045738 + y) * 655 ^ (Integer.highestOneBit(this.seed) ^ 0x4abf382a);
        } else {
            w = u + (1254045738 + u) * 111;
        }
        // The multiply and adds wrap, and only the low 32 bits take part in the final xor.
        int z = (w + (value * y + (y << (w & 0x1f))) + 1254045738) * 351 + 217375860;
        return Integer.rotateLeft(1254045738, 14) ^ z ^ y;
    }

    /**
     * Counts, for up to 32 strings, how often each tag occurs, where the tag is the trimmed text
     * plus one or two hex digits of a five-bit value ("0" to "1f"); null strings count as empty
     * text. Because the registers move on each position, equal strings at different positions can
     * get different tags. Entries keep order of first occurrence.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int reverse = Integer.reverse(this.seed);
        int x = 418015373;
        int y = reverse ^ 0x18ea688d;
        int cap = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = strings[i];
            // A null string contributes hash 0 to the rotations below.
            int hash = (s == null) ? 0 : s.hashCode();
            int t = ((y | y) ^ y & 0x33a) + (x + y) * 409;
            int u = x - (Integer.bitCount(y) ^ t);
            int w = (t ^ Integer.rotateLeft(y, hash & 0x1f)) + (u << (y & 0x1f) ^ (Integer.reverse(u) ^ y));
            for (int r = 0; r < 2; r++) {
                y = (y ^ (Integer.reverseBytes(hash) ^ y ^ u - w)) + (Integer.lowestOneBit(this.seed) ^ u);
            }
            x = (u + this.seed) * 821 + (u >> (w & 0x1f));
            String tag = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 28) + y ^ w) & 0x1f);
            // Absent tags start at 1; a present tag's count is raised by 1 and written back.
            Integer prev = counts.get(tag);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Visits up to 32 values from last to first, places v ^ y in buckets 0..3 kept in order of
     * first hit, and returns the map.
     */
    public Map<Integer, List<Integer>> groupIntsMod4(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418015212;
        int y = reverse ^ 0x18ea67ec;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[cap - 1 - i];
            int t = x ^ (x << (this.seed & 0x1f)) - (x - this.seed);
            x = t - ((key + key) * 411 - ((t | t) ^ t & 0x45));
            key = (key & 0x3c3 ^ (key | x)) - (y - v);
            y = (y ^ this.seed) + key * key;
            // x ^ x is 0, so the branch depends only on whether v is positive.
            if ((x ^ x) < v) {
                y -= y * this.seed - (x << (this.seed & 0x1f));
                key ^= Integer.rotateRight(y, this.seed & 0x1f) ^ y - x;
            } else {
                x ^= key;
            }
            // Masked to a non-negative value, % 4 keeps only its low two bits.
            int bucket = ((Integer.rotateLeft(x, 16) - y ^ key) & 0x7fffffff) % 4;
            buckets.computeIfAbsent(bucket, integerKey -> new ArrayList<>())
                    .add(Integer.valueOf(v ^ y));
        }

        return buckets;
    }

    /**
     * Mixes a, b and seed into a single int.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ this.seed;
        int y = Integer.reverse(t) ^ 0x18ea6621;
        int key = this.seed;
        int x = 418014753 - (418014753 + key) * 371;
        // The signed test picks between folding a into y and pulling t toward key.
        if (((y | y) ^ y & 0xcb) >= x) {
            y = y + x + (y + a) * 721;
        } else {
            t -= t - key + (t - key);
        }
        int u = x ^ (t ^ a) - Integer.rotateRight(x, a & 0x1f);
        int w = y + this.seed;
        // Since - binds tighter than ^ and w - (w - seed) equals seed, the result is rotateLeft(u,
        // 21) ^ t ^ seed.
        return Integer.rotateLeft(u, 21) ^ t ^ w - (w - this.seed);
    }

    /**
     * Builds u and x from a, b and seed, raises |a| and |b| by 1..256 from their low bytes, and
     * xors the gcd with u and (rotateLeft(x, 29) - y).
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ this.seed;
        int y = Integer.reverseBytes(t) ^ 0x18ea64f3;
        int rotateLeft = Integer.rotateLeft(418014451, t & 0x1f);
        int shift = a & 0x1f;
        // a's low five bits set both the unsigned shift here and the rotation of y below.
        int z = rotateLeft + (418014451 >>> shift);
        int x = 418014451 - (z >>> (y & 0x1f));
        int u = z + (Integer.rotateLeft(y, shift) ^ Integer.rotateRight(y, this.seed & 0x1f));
        Integer.rotateLeft(u, u & 0x1f);
        for (int r = 0; r < 2; r++) {
            // Two passes, so y drops by twice u ^ x in wrapping arithmetic.
            y -= u ^ x;
        }
        long aa = Math.abs((long) a) + (u & 0xff) + 1L;
        long bb = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (u ^ Integer.rotateLeft(x, 29) - y);
    }

    /**
     * Derives one int per position, at most 32, from the registers and v, then insertion-sorts
     * them ascending, or descending when requested; null input gives an empty array.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418014616;
        int y = bitCount ^ 0x18ea6598;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            x = (y - key ^ (Integer.reverseBytes(x) ^ key)) + Integer.rotateLeft(key, this.seed & 0x1f);
            y = this.seed + key + (x + x ^ key + v);
            key -= key + y;
            int r = 3;
            // r goes 3, 2, 1, so key is rotated by a different amount on each signed comparison.
            do {
                if (Integer.rotateLeft(key, r & 0x1f) < key) {
                    y = (key ^ v) - ((this.seed | x) ^ x & 0x3ca);
                } else {
                    x += key ^ y;
                }
            } while (--r > 0);
            // The low two bits of x rotated by seed choose one of three updates, with 2 and 3
            // sharing one.
            int sel = 3 & Integer.rotateRight(x, this.seed & 0x1f);
            if (sel != 0) {
                if (sel != 1) {
                    y ^= Integer.highestOneBit(x) ^ y ^ key * x;
                } else {
                    key ^= y - v;
                }
            } else {
                key -= ((key | y) ^ key & 0x139) - (Integer.reverse(y) ^ y);
            }
            out[i] = Integer.rotateLeft(x, 7) - y ^ key;
        }
        // insertion sort, descending when requested
        for (int k = 1; k < cap; k++) {
            int tempVal = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < tempVal : out[j] > tempVal); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = tempVal;
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 ints; each value enters only through key, which then
     * steers the next position's rounds.
     */
    public int[] blendInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418014604;
        int y = bitCount ^ 0x18ea658c;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // key ^ key is 0, so t is just key.
            int t = key ^ (key ^ key);
            for (int r = 0; r < 2; r++) {
                // The product wraps before the signed comparison with x.
                if ((t + x) * 279 > x) {
                    x += (y + t) * 419 ^ (t ^ y);
                } else {
                    y += (y + t) * 161 + (x + y);
                }
            }
            key = (t ^ (x - v ^ (y ^ t))) - Integer.rotateLeft(x, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(x, 9) + y ^ key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix; a piece ends after a character when bits 1 and 2 of the mix are both 0. Null or
     * empty input gives an empty list.
     */
    public List<String> splitString(String input) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418014962;
        int y = reverseBytes ^ 0x18ea66f2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = key - (Integer.reverse(x) ^ key);
            y += ((t | c) ^ t & 0x35e) + ((this.seed | t) ^ t & 0x28);
            // Three passes multiply y and draw t down, so each character's cut decision depends on
            // all earlier characters through x, y and key.
            for (int r = 0; r < 3; r++) {
                y = (y + x) * 801;
                t -= (this.seed ^ y) + (Integer.bitCount(y) ^ y);
            }
            x -= t - y ^ (Integer.bitCount(y) ^ y);
            key = t ^ Integer.rotateRight(x, x & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(x, 1) - y ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing piece when the last character did not close one.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Encodes at most the first 64 characters into a string of the same length; null becomes the
     * empty string.
     */
    public String encodeString(String input) {
        int key = this.seed;
        int x = 0x18ea66de ^ Integer.reverse(key);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = key >> (x & 0x1f);
            int u = x - (t ^ t ^ (t + c) * 109);
            // key - c > key only when subtracting c wraps below Integer.MIN_VALUE, e.g. key =
            // Integer.MIN_VALUE and c = 'a'.
            if (key - c > key) {
                int w = t - (Integer.highestOneBit(u) ^ key);
                t = w + (w - this.seed ^ u << (u & 0x1f));
            } else {
                u ^= (u | t) ^ u & 0x91;
            }
            key += Integer.rotateLeft(key, (u ^ u * u) & 0x1f) ^ (t + c) * 199;
            // t ^ t is 0, so x is 0 from here on, including for the next character's first shift.
            x = t ^ t;
            // - binds tighter than &, so sel is (key - c) & 3.
            int sel = key - c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t = key ^ Integer.highestOneBit(c);
                        } else {
                            t += Integer.rotateLeft(x, this.seed & 0x1f);
                        }
                    } else {
                        t = Integer.rotateRight(x, t & 0x1f) - (x - this.seed);
                    }
                } else {
                    key -= (key | key) ^ key & 0x332 ^ (t + x) * 989;
                }
            } else {
                int s = x & 0x1f;
                // s is 0 because x is 0, so this xors t with t + t.
                t ^= (t >>> s) + (t << s);
            }
            // map each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(t, 4) + x ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a new array of at most 32 ints built from key, x and y as they advance once per
     * position; null input gives an empty array.
     */
    public int[] churnInts(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418014821;
        int y = reverseBytes ^ 0x18ea6665;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = x - (y + key) * 601;
            key = key + (t ^ y) - (t >>> (y & 0x1f));
            for (int r = 0; r < 4; r++) {
                Integer.lowestOneBit(key);
                Integer.rotateRight(y, t & 0x1f);
                // Each pass replaces y, and the last pass has r = 3, so y ends as 3 * t.
                y = t * r;
            }
            // - binds tighter than ^, so u is t ^ ((key >> (t & 31)) - (reverse(y) ^ key)).
            int u = t ^ (key >> (t & 0x1f)) - (Integer.reverse(y) ^ key);
            x = u + (u - this.seed - y * u);
            out[i] = Integer.rotateLeft(x, 25) + y ^ key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, starting y from salt ^ seed; null counts as the
     * empty string.
     */
    public int hashChars(String input, int salt) {
        int y = salt ^ this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 418015061;
        int z = bitCount ^ 0x18ea6755;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Two round keys, both fixed before the passes below change y.
            int[] k = {Integer.rotateLeft(y, this.seed & 0x1f), (this.seed + z) * 627};
            for (int r = 0; r < 2; r++) {
                y -= (Integer.bitCount(k[r]) ^ x) + (z + z) * 911;
            }
            z ^= (x + x) * 387;
            for (int r = 0; r < 2; r++) {
                if ((y ^ x) < x) {
                    y -= x + x;
                } else {
                    x ^= this.seed ^ x;
                }
            }
            // y ^ (y ^ c ^ r) is c ^ r, so t is c xored with a rotation of z, plus a rotation of
            // x.
            int t = (y ^ (y ^ c ^ Integer.rotateLeft(z, c & 0x1f))) + Integer.rotateLeft(x, z & 0x1f);
            y = t * t ^ z + z;
        }
        // - binds tighter than ^, so the result is (rotateLeft(x, 2) - z) ^ y.
        return Integer.rotateLeft(x, 2) - z ^ y;
    }

    /**
     * Returns a new array of at most 32 ints; each value v affects only the y update, and through
     * it key.
     */
    public int[] foldInts(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418015088;
        int y = reverse ^ 0x18ea6770;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // bitCount(1) is 1, so the test is (1 ^ key) >= 1, which holds for non-negative key
            // other than 1.
            if ((Integer.bitCount(1) ^ key) >= 1) {
                y -= v * key;
            } else {
                x -= Integer.rotateLeft(y, this.seed & 0x1f);
            }
            int t = key - ((x + key) * 261 ^ ((x | key) ^ x & 0x1ec));
            // y - y is 0, so x keeps its value.
            x -= y - y;
            key = t + (this.seed ^ y);
            out[i] = Integer.rotateLeft(x, 12) - y ^ key;
        }
        return out;
    }

    /**
     * Returns running xors of packed words for up to 32 values, so out[i] ^ out[i - 1] recovers
     * step i's word; null input gives an empty array.
     */
    public long[] chainLongs(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418015337;
        int y = reverse ^ 0x18ea6869;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = x ^ (x + v) * 569 - Integer.rotateRight(key, key & 0x1f);
            int u = key ^ (key + t) * 453 - (Integer.highestOneBit(v) ^ t);
            x = t + (this.seed ^ t);
            // y is rotated right by its own low five bits, so y = 1 rotates by 1 and becomes
            // Integer.MIN_VALUE.
            y = Integer.rotateRight(y, y & 0x1f);
            key = u + x ^ ((y | u) ^ y & 0xc7);
            int r = 3;
            // r goes 3, 2, 1, and the else branch also adds r to x before the subtraction.
            do {
                int step;
                if ((x + key) * 745 < x) {
                    step = x << (y & 0x1f);
                } else {
                    x += r;
                    step = this.seed ^ y;
                }
                x -= step;
            } while (--r > 0);
            for (int q = 0; q < 2; q++) {
                // key ^ (key ^ v ^ (key - x)) reduces to v ^ (key - x), so each pass sets key to
                // that minus (y ^ x).
                key = (key ^ (key ^ v ^ key - x)) - (y ^ x);
            }
            acc ^= (long) (Integer.rotateLeft(x, 31) ^ key ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; target is also xored with
     * seed to start y, so it shapes the search.
     */
    public int findMatch(int[] values, int target) {
        int y = this.seed ^ target;
        int reverse = Integer.reverse(y);
        int x = 418014872;
        int z = reverse ^ 0x18ea6698;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = x - (v + z ^ y << (v & 0x1f));
            int r = 4;
            // r goes 4, 3, 2, 1, and the signed test compares t - seed with each.
            do {
                if (t - this.seed != r) {
                    z += y << (this.seed & 0x1f) ^ t + z;
                } else {
                    y += Integer.lowestOneBit(r) ^ z;
                }
            } while (--r > 0);
            // y - y is 0, so xoring it leaves x as the sum of the shifted and rotated z mix plus
            // z.
            x = (z >>> (y & 0x1f) ^ Integer.rotateLeft(z, z & 0x1f)) + z ^ y - y;
            if ((Integer.rotateLeft(x, 19) ^ y ^ z) == target) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Derives one int per position, at most 32, then insertion-sorts ascending, or descending when
     * requested; null input gives an empty array.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 418015132;
        int y = bitCount ^ 0x18ea679c;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                // Two passes of doubling and multiplying by 933, both wrapping.
                key = (key + key) * 933;
            }
            int t = y ^ this.seed;
            int r = 2;
            do {
                if (key - this.seed < r) {
                    key += this.seed ^ x;
                } else {
                    key ^= x >>> (key & 0x1f);
                }
            } while (--r > 0);
            x = x << (t & 0x1f) ^ (v + t) * 275;
            // t - t is 0, so y becomes t ^ (x - t).
            y = t ^ (x - t ^ t - t);
            out[i] = Integer.rotateLeft(x, 31) ^ key ^ y;
        }
        // insertion sort, descending when requested
        for (int k = 1; k < cap; k++) {
            int tempVal = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < tempVal : out[j] > tempVal); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = tempVal;
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 ints, folding each v into x through (v + y) * 587; null
     * input gives an empty array.
     */
    public int[] twistInts(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418014743;
        int y = reverseBytes ^ 0x18ea6617;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // key + key > key holds for key in 1..2^30 - 1 and for key below -2^30, where doubling
            // wraps positive.
            if (key + key > key) {
                // y ^ y is 0, so key becomes y ^ x.
                key = y ^ x ^ (y ^ y);
            } else {
                y ^= (y + x) * 877;
            }
            int t = key ^ y * this.seed;
            x = x + (this.seed ^ t ^ y - t) ^ (v + y) * 587;
            y += (x | t) ^ x & 0x334;
            key = t - (x >> (t & 0x1f));
            out[i] = Integer.rotateLeft(x, 17) - y ^ key;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into y, z, w, u and q, raises |a| and |b| by 1..256 from the low bytes
     * of w and q, and xors the gcd with w and (rotateLeft(q, 28) + y).
     */
    public long gcdFold(int a, int b) {
        int t = a ^ b ^ this.seed;
        int y = Integer.reverse(t) ^ 0x18ea6642;
        for (int r = 0; r < 4; r++) {
            // Each pass resets y to the same difference with seed, so y leaves the loop as
            // 418014786 - seed whatever a and b are.
            y = 418014786 - this.seed;
            t += (0x18ea6642 ^ t) - (418014786 << (t & 0x1f));
        }
        int z = 418014786 - (t - (y + 418014786) * 743 >> (y & 0x1f) ^ ((0x18ea6642 | y) ^ 0x200));
        int w = y + z;
        int u = z ^ Integer.rotateLeft(y, this.seed & 0x1f) + (y ^ z);
        int q = u - (y * y + this.seed * u);
        // Both operands are at least 1, so the Euclid loop below never divides by zero.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (w ^ Integer.rotateLeft(q, 28) + y);
    }

    /**
     * Returns min(64, max(0, count)) packed longs; a zero or negative count gives an empty list.
     * count is also xored with seed to start y.
     */
    public List<Long> generateLongs(int count) {
        int y = this.seed ^ count;
        int reverse = Integer.reverse(y);
        int x = 418014818;
        int z = reverse ^ 0x18ea6662;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int r = 0; r < 4; r++) {
                // z * r wraps, and with r = 0 the test is 0 > x, true only for negative x.
                if (z * r > x) {
                    z += (x | y) ^ x & 0x1d6;
                } else {
                    y += Integer.rotateRight(y, x & 0x1f) - y * y;
                }
            }
            int t = y - (this.seed + y) * 237;
            // z - z is 0, so this xor leaves z unchanged.
            z ^= z - z;
            if (((z | x) ^ z & 0x207) < x) {
                x += x - i ^ t - z;
            } else {
                z *= x;
            }
            // t + (x - t) equals x under wraparound, so y becomes x.
            y = t + (x - t);
            x += x * z - ((z | i) ^ z & 0x10e);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 24) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through four round keys.
     */
    public int squashInt(int value) {
        int[] k = new int[4];
        int y = this.seed ^ value;
        int x = 0x18ea6626 ^ Integer.reverseBytes(y);
        int z = y - (x + x + (Integer.bitCount(x) ^ x));
        int w = z * z + z;
        k[0] = z * z;
        k[1] = x + z;
        k[2] = z >>> (z & 0x1f);
        k[3] = Integer.highestOneBit(value) ^ x;
        // Each pass overwrites z without reading it, and w is fixed in the loop, so z leaves the
        // loop built from k[3] alone.
        for (int r = 0; r < 4; r++) {
            z = x << (w & 0x1f) ^ (Integer.reverseBytes(k[r]) ^ x);
        }
        for (int r = 0; r < 4; r++) {
            // The signed test treats every negative rotation as below 27.
            if (Integer.rotateRight(z, x & 0x1f) < 27) {
                z ^= z * value + Integer.rotateLeft(x, value & 0x1f);
            } else {
                w = Integer.reverse(x) ^ x;
            }
        }
        // w - w is 0, so u is x + (seed ^ z) - (highestOneBit(z) ^ w).
        int u = x + ((this.seed ^ z) - (w - w)) - (Integer.highestOneBit(z) ^ w);
        return Integer.rotateLeft(z, 22) + u ^ w;
    }

    /**
     * Like rekeyMap, but each tag folds in the key text's hashCode, so entries at the same
     * position with different keys get different tags; a null key becomes "null" before hashing.
     * Later entries replace earlier ones when built keys collide.
     */
    public Map<String, String> rekeyMapByHash(Map<String, String> input, String prefix) {
        int key = this.seed;
        int x = Integer.reverseBytes(key) ^ 0x18ea6704;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int t = x + ((x ^ x) + Integer.rotateRight(key, this.seed & 0x1f));
            int u = key + ((0x18ea6704 ^ t) + (key ^ hashCode));
            for (int r = 0; r < 3; r++) {
                // t * t wraps and is compared signed, so a large t can square to a negative value
                // and take the else branch.
                if (t * t >= 418014980) {
                    t ^= Integer.rotateRight(t, u & 0x1f);
                } else {
                    u -= Integer.lowestOneBit(u) ^ 0x18ea6704;
                }
            }
            // The shift binds tighter than ^, and t - t is 0, so key becomes u ^ (418014980 << (u
            // & 31)).
            key = u ^ (t - t ^ 418014980 << (u & 0x1f));
            int w = hashCode * 418014980 + (t ^ Integer.reverse(this.seed));
            x = Integer.reverse(w) ^ w;
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(418014980, 24) ^ key ^ x),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Counts, for up to 32 strings, how often each trimmed-text-plus-hex tag occurs; null strings
     * count as empty text, and entries keep order of first occurrence.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418014633;
        int y = reverseBytes ^ 0x18ea65a9;
        int cap = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = strings[i];
            int hash = (s == null) ? 0 : s.hashCode();
            // & binds tighter than ^, so t is (y & 0x1e7) ^ (y | x).
            int t = y & 0x1e7 ^ (y | x);
            key += (t ^ x) + (key + key) * 637;
            for (int r = 0; r < 4; r++) {
                if (t + t != x) {
                    x += (this.seed + t) * 329;
                } else {
                    x -= (t << (x & 0x1f)) + (this.seed + key) * 877;
                }
            }
            // The string's content reaches the tag only through this shift of t, so strings whose
            // hash codes share their low five bits shift t by the same amount at a given position.
            int shift = hash & 0x1f;
            x += t << shift;
            y = t + (key - this.seed - key * this.seed);
            int sel = x - x & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    y = y + x ^ Integer.rotateRight(x, shift);
                } else {
                    key -= key * y ^ y >> (key & 0x1f);
                }
            } else {
                key -= this.seed + x;
            }
            // The five-bit mask limits the suffix to "0" through "1f".
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) ^ key ^ y) & 0x1f);
            Integer prev = counts.get(tag);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Folds the halves of up to 32 longs, in order, and packs (rotateLeft(x, 12) + y) ^ key over
     * x; null or empty input returns the packing of the starting registers.
     */
    public long reduceLongs(long[] arr) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418015193;
        int y = reverse ^ 0x18ea67d9;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            // & binds tighter than ^, and the test is true exactly when the sign bit of (y | x) ^
            // (y & 0xe1) is set.
            if (((y | x) ^ y & 0xe1) < 0) {
                // key ^= lowestOneBit(x) ^ key sets key to lowestOneBit(x).
                key ^= Integer.lowestOneBit(x) ^ key;
            } else {
                key += y;
            }
            int t = x - (y * y ^ (x + folded) * 489);
            for (int r = 0; r < 2; r++) {
                key += Integer.lowestOneBit(key) ^ t;
            }
            y = key + folded;
            // x takes t plus the difference between folded ^ y and t ^ y, with y already updated
            // from folded.
            x = t + ((folded ^ y) - (t ^ y));
        }
        return (long) (Integer.rotateLeft(x, 12) + y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns three counters; each of the first 64 characters, visited from last to first, adds (y
     * & 3) + 1, so 1..4, to the slot chosen by (mix & 0x7fffffff) % 3. Null or empty input gives
     * {0, 0, 0}, and the three totals sum to between len and 4 * len.
     */
    public int[] tallyChars(String input) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int x = 418015382;
        int y = reverseBytes ^ 0x18ea6896;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] tally = new int[3];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            key += x - y;
            int t = x ^ (x + y) * 327;
            for (int r = 0; r < 4; r++) {
                // The comparison is signed, so it depends on how t's byte-reversed form xors with
                // t and on t's own sign.
                if ((Integer.reverseBytes(t) ^ t) >= t) {
                    key -= this.seed ^ key;
                } else {
                    y = (y | key) ^ key & 0x331;
                }
            }
            y -= (c + y) * 161;
            x = t ^ (y * y ^ t - y);
            tally[((Integer.rotateLeft(x, 4) - y ^ key) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return tally;
    }

    /**
     * Mixes a, b and seed into y, z and u, raises |a| and |b| by 1..256 from the low bytes of z
     * and u, and xors their gcd with z, a rotation of u and y.
     */
    public long gcdCombine(int a, int b) {
        int t = a ^ b ^ this.seed;
        int y = Integer.bitCount(t) ^ 0x18ea676d;
        int x = 0x18ea676d ^ (Integer.bitCount(418015085) ^ t);
        int z = t - (((x | y) ^ x & 0xf3) - (y >> (a & 0x1f)));
        // Four passes, each subtracting a rotation of z from y and xoring z with a multiple of
        // seed + x.
        for (int r = 0; r < 4; r++) {
            y -= Integer.rotateRight(z, y & 0x1f) - (z + y) * 711;
            z ^= (this.seed + x) * 397;
        }
        int u = x + (x + x) * 413 + z * z - (Integer.reverse(z) ^ y);
        // With a = 0 the first operand is (z & 0xff) + 1, in 1..256.
        long aa = Math.abs((long) a) + (z & 0xff) + 1L;
        long bb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (z ^ Integer.rotateLeft(u, 30) ^ y);
    }

    /**
     * Returns the last index whose derived value equals target, or -1; target xored with seed
     * starts y, and y doubles after each element.
     */
    public int lastMatchIndex(int[] values, int target) {
        int y = this.seed ^ target;
        Integer.reverseBytes(y);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;
        int x = 418015331;
        for (int i = 0; i < cap; i++) {
            int t = (values[i] + y) * 343;
            int u = y + ((t | t) ^ t & 0x19e);
            y = u + u;
            // r goes 3 down to 0 and is xored into x on each pass.
            for (int r = 3; r >= 0; r--) {
                t += Integer.highestOneBit(this.seed) ^ x;
                x ^= y ^ r ^ Integer.rotateRight(t, this.seed & 0x1f);
            }
            if ((t ^ (Integer.rotateLeft(x, 16) ^ y)) == target) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Applies the same piece rule as splitString, with its own register updates, and returns the
     * pieces as an array; null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int key = this.seed;
        int x = 0x18ea64c6 ^ Integer.reverse(key);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = (x + this.seed) * 419;
            Integer.rotateLeft(key, this.seed & 0x1f);
            Integer.rotateRight(t, key & 0x1f);
            for (int r = 0; r < 3; r++) {}
            Integer.lowestOneBit(c);
            key = Integer.rotateLeft(t, x & 0x1f);
            builder.append(c);
            // t - (t + c + (x - key)) is -(c + x - key), so the cut depends on c, x and key but
            // not on t directly.
            if (((Integer.rotateLeft(t - (t + c + (x - key)), 1) ^ key ^ x) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * out[i] is the wrapping sum of the packed words from steps 0..i, so out[i] - out[i - 1]
     * recovers step i's word; null input gives an empty array.
     */
    public long[] runningLongs(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int x = 418015183;
        int y = reverse ^ 0x18ea67cf;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            y -= (key ^ x) - Integer.rotateLeft(y, this.seed & 0x1f);
            key += x >> (this.seed & 0x1f);
            int t = x + (y - x ^ y + y);
            // The signed comparison against v sends large positive values through the else branch.
            if (((this.seed | y) ^ y & 0xb3) >= v) {
                t = (t ^ (Integer.bitCount(y) ^ t ^ ((key | t) ^ key & 0x42))) + (key - y);
            } else {
                key += key >> (key & 0x1f);
            }
            x = t - v;
            // The sum wraps silently on long overflow.
            acc += (long) (Integer.rotateLeft(x, 7) ^ key ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per position, at most 32, then insertion-sorts ascending, or descending when
     * requested; null input gives an empty array.
     */
    public int[] sortRotated(int[] values, boolean descending) {
        int key = this.seed;
        Integer.reverse(key);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        int x = 418014923;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = (key | v) ^ key & 0x358;
            // Four passes that shift t right unsigned by seed's low bits and move key by
            // reverse(key) ^ x.
            for (int r = 0; r < 4; r++) {
                t -= t >>> (this.seed & 0x1f);
                key -= Integer.reverse(key) ^ x;
            }
            x = (x & 0x1de ^ (x | v)) + (t ^ x);
            Integer.rotateLeft(t, x & 0x1f);
            // key restarts as t rotated by v's low five bits, dropping the previous key.
            key = Integer.rotateLeft(t, v & 0x1f);
            for (int r = 0; r < 2; r++) {
                key ^= (Integer.lowestOneBit(key) ^ x) - (key + v);
                t -= (x + key) * 363;
            }
            out[i] = Integer.rotateLeft(x, 9) ^ key ^ t;
        }
        // insertion sort, descending when requested
        for (int k = 1; k < cap; k++) {
            int tempVal = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < tempVal : out[j] > tempVal); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = tempVal;
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer3's mixValue, then mixes the result with seed and fixed
     * constants into one int.
     */
    public int deriveInt(int value) {
        int[] k = new int[2];
        int mixed = new HashMixer3().mixValue(value);
        int y = Integer.bitCount(this.seed ^ mixed) ^ 0x18ea65c2;
        int z = ((y | y) ^ y & 0xa0) - (0x18ea65c2 ^ mixed);
        int w = y ^ ((this.seed | 0x18ea65c2) ^ 0x182) + (Integer.lowestOneBit(z) ^ z);
        // z - z is 0, so t and u are both 0 and k[0] equals seed.
        int t = z - z;
        int u = t ^ t + t;
        int p = mixed + 418014658;
        int q = p + p * 347 ^ w;
        k[0] = this.seed + u;
        k[1] = 418014658 - q;
        // Two passes xor q with the highest set bit of seed and then of 418014658 - q.
        for (int r = 0; r < 2; r++) {
            q ^= Integer.highestOneBit(k[r]);
        }
        return q ^ (Integer.rotateLeft(418014658, 11) ^ u);
    }

    /**
     * Returns up to 32 bytes, with salt xored into seed to start y; null input gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int y = salt ^ this.seed;
        int reverse = Integer.reverse(y);
        int x = 418014866;
        int z = reverse ^ 0x18ea6692;
        int cap = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            int t = z - ((this.seed ^ x) + (x - b));
            // t - t is 0, so y absorbs only reverse(x) ^ x.
            y += t - t + (Integer.reverse(x) ^ x);
            int u = x + ((t << (t & 0x1f)) - (x - t));
            // The shift ignores bits above the low five of y, and the test compares for exactly
            // 26.
            if (u << (y & 0x1f) == 26) {
                u ^= (y | t) ^ y & 0x63;
                z = Integer.rotateLeft(t, u & 0x1f) ^ ((y | u) ^ y & 0x18f);
            } else {
                z = t + (t + b ^ this.seed * u);
            }
            if (u << (u & 0x1f) == z) {
                y ^= (Integer.bitCount(z) ^ u) + (z >> (this.seed & 0x1f));
            } else {
                u -= Integer.rotateRight(u, y & 0x1f) + (Integer.highestOneBit(u) ^ y);
            }
            x = u - (Integer.rotateLeft(u, b & 0x1f) - (Integer.highestOneBit(this.seed) ^ z));
            // The cast keeps the low eight bits of (rotateLeft(x, 20) + z) ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 20) + z ^ y);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, xoring each into y, which starts at salt ^
     * seed; null counts as the empty string.
     */
    public int hashReversed(String input, int salt) {
        int y = salt ^ this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 418014960;
        int z = bitCount ^ 0x18ea66f0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            y ^= input.charAt(len - 1 - i);
            int t = z + (Integer.reverse(z) ^ y);
            for (int r = 0; r < 2; r++) {
                // t ^ t is 0, so each pass subtracts t * t from y and adds reverse(t) ^ t to x.
                y -= (t ^ t) + t * t;
                x += Integer.reverse(t) ^ t;
            }
            // The unsigned shift makes z non-negative whenever y's low five bits are not zero.
            z = t >>> (y & 0x1f);
            y = z * z + (z - x);
        }
        return Integer.rotateLeft(x, 25) - z ^ y;
    }

}
