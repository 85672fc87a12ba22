/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, string maps
 * and int matrices into scrambled numbers, strings, arrays, lists and maps. Each method starts
 * from the seed field plus a fixed per-method constant, then carries a few local state variables
 * from one input element to the next, so each output depends on the elements read before it.
 * Inputs are capped before reading: 32 array elements, 64 characters, 16 matrix rows and 16
 * columns, or 64 sequence items. Calls share no state beyond seed, which the methods read but
 * never write, so changing seed between calls changes every later result. Several pair methods
 * finish with Euclid's gcd on two positive derived longs, and hashViaHelper first passes its input
 * through MixHasher3.
 */
package app.hash51;

import app.hash5.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer — mixes bytes and integers into hash-style values.
 */
public final class HashMixer9 {

    public final long constant = 962732670L;
    /**
     * Public and mutable, and the methods read it at start and at many later steps, so two calls
     * give equal results only while seed keeps the same value.
     */
    public int seed = 117_139;

    /**
     * Returns the last index whose mixed state matches the target, or -1.
     */
    public int indexOfHash(int[] data, int target) {
        // Mix target with seed
        int mixedTarget = target ^ seed;
        // h and acc start from the same constant, but acc also folds in the byte-reversed, seeded
        // target, so the starting state depends on both target and seed.
        int h = 0x3962_24FC;
        int acc = Integer.reverseBytes(mixedTarget) ^ 0x3962_24FC;

        // Later matches overwrite earlier ones, so the highest matching index below the 32-element
        // cap is returned. Null or empty data skips the loop and returns -1.
        int foundIndex = -1;

        // limit loop to 32 elements or array length
        int limit = (data == null) ? 0 : Math.min(data.length, 32);

        // loop over data
        for (int i = 0; i < limit; i++) {
            int d = data[i];
            int tmp = h - mixedTarget + (h ^ Integer.reverse(seed));
            // Three rounds that stir acc from seed and the round counter alone; the current
            // element d enters only when h is recomputed below.
            for (int j = 0; j < 3; j++) {
                tmp = acc - acc;
                acc += (seed + tmp) * 175 ^ (acc + j) * 715;
            }
            // mixedTarget is reassigned each element, so the original target is read only in the
            // equality test below.
            mixedTarget = acc + acc + acc * seed;
            int next = tmp + ((seed + acc) * 439 + (mixedTarget + tmp) * 323);
            h = next ^ (mixedTarget ^ next) - (d ^ acc);

            // The test uses the raw target, not the seeded one, while the mixed state came from
            // the seeded one.
            if ((Integer.rotateLeft(h, 15) ^ mixedTarget ^ acc) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Produces a running XOR chain of longs, one per input element.
     */
    public long[] hashLongs(int[] arr) {
        // x tracks seed, seed2 starts at a constant, and seed3 combines the bit count of seed with
        // that constant.
        int x = seed;
        int seed2 = 0x3962_25E0;
        int seed3 = Integer.bitCount(x) ^ 0x3962_25E0;

        // Null gives a zero-length array; longer arrays are cut to their first 32 elements, which
        // sets the output length.
        int sz = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] outLongs = new long[sz];
        long lastLong = 0L;

        for (int i = 0; i < sz; i++) {
            int e = arr[i];
            int doubled = seed3 + seed3;
            int mix = x ^ doubled * 191;
            // Masking with 31 keeps the shift in 0..31, so the shift and rotation below both use
            // one in-range amount.
            int shift = mix & 31;
            mix = mix ^ (seed3 << shift) + Integer.rotateLeft(mix, shift);
            x = (seed2 >> (mix & 31)) - (mix - mix);
            for (int j = 0; j < 2; j++) {
                // seed3 and seed2 do not change inside this loop, so both passes take the same
                // branch and only x differs between them.
                if (((seed3 | seed2) ^ seed3 & 0x3d5) < seed2) {
                    x = (x + seed) * 795 + ((seed2 | seed2) ^ seed2 & 0x277);
                } else {
                    x = x + seed3 ^ doubled * 349;
                }
            }
            // seed2 advances once per element, so successive output slots get a different low half
            // even when the other terms repeat.
            seed2 += (seed3 | seed2) ^ seed3 & 0x289;
            // The low 32 bits come from seed2 read as unsigned and the high 32 bits from the
            // rotated mix, because & binds tighter than ^. XORing into lastLong makes out[i] the
            // XOR of every per-element value up to i: with values v0 and v1, out[1] is v0 ^ v1.
            lastLong ^= seed2 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(seed2, 14) + seed3 ^ x) << 32;

            outLongs[i] = lastLong;
        }

        return outLongs;
    }

    /**
     * array of doubles, scaling them by some pseudo-random factor.
     */
    public double[] scaleDoubles(double[] dArr) {
        // scaleFactor and acc evolve per element and set both the multiplier and the divisor for
        // each value.
        int scaleFactor = Integer.reverse(seed) ^ 0x3962_264D;
        int acc = 0x3962_264D;
        // Null gives an empty result; only the first 32 doubles are scaled.
        int limit = (dArr == null) ? 0 : Math.min(dArr.length, 32);

        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // bottom 32 bits of the double
            int bit = (int) Double.doubleToLongBits(dArr[i]);

            int base = acc + (Integer.reverse(scaleFactor) ^ acc);
            int tmp = Integer.reverse(bit) ^ base;

            for (int j = 0; j < 2; j++) {
                // A signed comparison of the shifted base against tmp picks between a squaring
                // step and a rotate-and-subtract step; both passes read the updated scaleFactor.
                if (base >> (scaleFactor & 31) < tmp) {
                    scaleFactor = scaleFactor * scaleFactor ^ scaleFactor - bit;
                } else {
                    scaleFactor -= Integer.rotateRight(scaleFactor, tmp & 31);
                }
            }

            // acc folds in the low bits of the current double, so each element's factor depends on
            // the values before it.
            acc = base - bit ^ Integer.rotateLeft(scaleFactor, scaleFactor & 31);

            // + binds tighter than ^, and & 127 leaves 0..127, so factor is 1.0..128.0: a masked
            // value of 7 gives 8.0.
            double factor = ((Integer.rotateLeft(acc, 18) + scaleFactor ^ tmp) & 127) + 1.0;
            // The int is widened to double before Math.abs, so even Integer.MIN_VALUE gives a
            // positive 2147483648.0, and the +1.0 keeps the divisor at least 1. Example:
            // scaleFactor -3 gives 4.0.
            double denominator = Math.abs((double) scaleFactor) + 1.0;

            // With factor 8.0 and denominator 4.0, an input of 2.5 becomes 5.0. NaN and infinite
            // inputs stay NaN or infinite, since the factor and divisor are finite and positive.
            result[i] = dArr[i] * factor / denominator;
        }

        return result;
    }

    /**
     * Mixes a String into a different String of printable characters.
     */
    public String mixString(String str) {
        // s1, c and d are the running state; d mixes the bit-reversed seed with a constant.
        int s1 = seed;
        int b = Integer.reverse(s1);
        int c = 0x3962_2313;
        int d = b ^ 0x3962_2313;

        // Null is treated as empty, which returns "". Otherwise the output has one character per
        // input character, up to 64.
        if (str == null) str = "";
        int length = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            int t = s1 + (c * d + (d >>> (c & 31)));

            // Integer.bitCount of a char is 0..16, so this branch runs only when d XOR that count
            // equals c exactly.
            if ((Integer.bitCount(ch) ^ d) == c) {
                d ^= ((d | d) ^ d & 0x14E) + ((ch | d) ^ d & 0xFA);
                c += (seed + d) * 567;
            } else {
                t -= (t | d) ^ t & 0x18E;
            }

            s1 = t - (c - d ^ seed + d);
            c -= c * d;

            // map to ascii [32..95]
            int code = (Integer.rotateLeft(c, 13) - d ^ s1) & 63;
            // code is 0..63, so the appended char is 32..95: code 0 gives a space and 63 gives
            // '_'.
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex hash; values are copied as strings.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        // s, q and p carry across entries, so the suffix of a key depends on every entry iterated
        // before it.
        int s = seed;
        int q = Integer.bitCount(s) ^ 0x3962_253F;
        int p = 0x3962_253F;

        // LinkedHashMap keeps the input's iteration order in the result; null input returns this
        // empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        // A null prefix becomes empty, so keys are just the original key plus the hex suffix.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets a
            // suffix.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            q ^= p;
            s = s * q ^ p + p;

            // Four passes with i from 3 down to 0; each adjusts q only when seed ^ q is at least
            // i, a signed test.
            for (int i = 3; i >= 0; i--) {
                if ((seed ^ q) >= i) {
                    q -= Integer.rotateLeft(s, i & 31) - seed * s;
                }
            }

            // The key's hashCode enters the state only here, through p.
            p = (q >> (seed & 31)) - (h ^ q);

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 28) + q ^ s);

            // If two entries produce the same new key, the later put replaces the earlier value.
            // Null values are stored as the text "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16x16 cells of a matrix (rows read back to front) into a long.
     */
    public long hashMatrix(int[][] matrix) {
        // a, y and z are the running state; z starts from the bit count of seed.
        int a = seed;
        int y = 0x3962_2588;
        int z = Integer.bitCount(a) ^ 0x3962_2588;

        // Null matrix gives zero rows; at most the first 16 rows are read.
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            // Null rows are skipped and leave the state untouched.
            if (row == null) continue;

            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                // Columns are read back to front within the first 16: with colCount 3, j = 0 reads
                // index 2 and j = 2 reads index 0.
                int val = matrix[i][colCount - 1 - j];
                a -= z + a ^ ((z | val) ^ z & 0x13F);
                Integer.bitCount(z);
                // The unsigned shift fills with zeros, so z is non-negative whenever the
                // seed-based shift is non-zero.
                z = a >>> (seed & 31);

                // + binds tighter than &, so the switch value is (seed + z) & 3, in 0..3.
                switch (seed + z & 3) {
                    case 0 -> y += (y | val) ^ y & 0xE5;
                    case 1 -> z += z - z ^ val * z;
                    case 2 -> z = z + a ^ z;
                    case 3 -> z += z + z;
                    default -> z -= (y | a) ^ y & 0x227;
                }
            }
        }

        // The high half is the rotated mix shifted up 32 bits; the low half is y read as unsigned,
        // because & binds tighter than ^.
        return (long) (Integer.rotateLeft(y, 6) + z ^ a) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * For a given array of strings, compute their "hash" plus a counter.
     * Returns a map from (trimmed string + hex) => occurrence count
     */
    public Map<String, Integer> countHashes(String[] items) {
        // mixed, st and ar carry across items, so an item's suffix depends on the items before it.
        int mixed = seed;
        int st = 0x3962_2460;
        int ar = Integer.bitCount(mixed) ^ 0x3962_2460;

        // Null gives an empty map; only the first 32 items are counted.
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        // LinkedHashMap lists keys in order of first occurrence.
        Map<String, Integer> countMap = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String val = items[idx];
            // A null item contributes code 0 and, below, an empty base string, so its key is only
            // the hex suffix.
            int code = (val == null) ? 0 : val.hashCode();

            for (int z = 0; z < 3; z++) {
                st ^= Integer.reverseBytes(ar) ^ st;
            }

            int shifted = mixed ^ (ar << (mixed & 31)) + Integer.rotateLeft(ar, ar & 31);
            // ar * ar can overflow and go negative, so this is a signed test on the wrapped
            // product.
            if (ar * ar < 21) {
                int t = shifted ^ code;
                Integer.rotateRight(t, t & 31);
            } else {
                st ^= (st | code) ^ st & 0x35C;
            }

            ar ^= st + ar;
            mixed = st - code ^ (seed ^ st);
            st += (code + ar) * 851;

            // build the key string
            String baseStr = (val == null) ? "" : val.trim();
            // & 0x1F keeps the suffix in 0..31, printed as "0" to "1f".
            int finalVal = (Integer.rotateLeft(st, 10) ^ mixed ^ ar) & 0x1F;
            // Example: item "  ab " with finalVal 26 gives key "ab1a". Two items share a count
            // only when their trimmed text and 5-bit suffix both match.
            String finalKey = baseStr + Integer.toHexString(finalVal);

            // increments count
            Integer old = countMap.get(finalKey);
            // The first sighting stores 1 and each repeat adds 1.
            int newVal = (old == null) ? 1 : (old + 1);
            countMap.put(finalKey, newVal);
        }

        return countMap;
    }

    /**
     * Produces a scrambled string of printable characters, one per input character.
     */
    public String scrambleString(String input) {
        // a, c and d carry from character to character; d starts as the bit-reversed seed XOR a
        // constant.
        int a = seed;
        int b = Integer.reverse(a);
        int c = 0x3962_250A, d = 0x3962_250A;
        d ^= b;

        // Null is treated as empty, giving ""; output length is min(length, 64).
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            input.charAt(i);
            a -= d + a;

            int it = 4;
            // The do-while runs with it = 4, 3, 2, 1, so four passes mix a and c.
            do {
                a ^= (seed | d) ^ d & 0x3E5;
                c ^= d * d ^ ((a | it) ^ a & 0x382);
            } while (--it > 0);

            int rr = d + Integer.rotateLeft(c, a & 31);
            Integer.reverseBytes(rr);

            // Two passes fold rr into a.
            for (int j = 0; j < 2; j++) {
                a = ((a | rr) ^ a & 0x19C) - (a ^ rr);
            }
            d = rr ^ (c ^ rr);

            // & 63 then + 32 keeps each char in 32..95, the same range mixString uses.
            sb.append((char) (((Integer.rotateLeft(c, 7) - d ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Buckets integer values by hash modulo 8.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        // s1, z1 and z2 carry across elements, so a value's bucket depends on the elements before
        // it.
        int s1 = seed;
        int z1 = 0x3962_248E;
        int z2 = Integer.reverseBytes(s1) ^ 0x3962_248E;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates bucket keys in ascending order 0..7.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            // q combines the value with its bit-reversal and the running state.
            int q = s1 - (Integer.reverse(v) ^ z2 ^ z1 + v);
            z2 = z2 - (((seed | z2) ^ z2 & 0x1FE) + (q - v)) - (z1 - v + Integer.rotateRight(z1, z1 & 31));
            Integer.rotateLeft(q, z2 & 31);

            for (int i = 0; i < 3; i++) {
                q += (z1 + q) * 953;
            }

            // highestOneBit gives the top set bit of v (0 for 0, Integer.MIN_VALUE for negatives);
            // the branch picks how s1 and z1 advance.
            if ((Integer.highestOneBit(v) ^ z1) != z2) {
                z1 -= (z1 | z2) ^ z1 & 0x29F ^ z1 * z1;
                s1 = q - seed * z2;
            } else {
                s1 = Integer.highestOneBit(z1) ^ z1;
            }

            // final bucket
            int bucketIndex = (Integer.rotateLeft(z1, 20) - z2 ^ s1) & 0x7FFF_FFFF;
            bucketIndex %= 8;

            List<Integer> bucket = buckets.get(bucketIndex);
            // Lists are created on first use, so only buckets that receive a value appear in the
            // map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketIndex, bucket);
            }

            // The stored entry is v ^ z2, not v itself; within a bucket, entries keep input order.
            bucket.add(v ^ z2);
        }

        return buckets;
    }

    /**
     * Produces a sequence of up to 64 longs derived from n.
     */
    public List<Long> hashSequence(int n) {
        // seq mixes n with seed, so one n gives different sequences under different seeds.
        int seq = seed ^ n;
        int t = 0x3962_258F;
        int s = Integer.bitCount(seq) ^ 0x3962_258F;

        List<Long> out = new ArrayList<>();

        // n is clamped to 0..64: n = -3 gives an empty list, n = 10 gives 10 longs, n = 100 gives
        // 64.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // Case values 2 and 3 both fall to the default branch.
            switch (((s | i) ^ s & 0x1E9) & 3) {
                case 0 -> t += seed ^ seq ^ t * t;
                case 1 -> t -= t - s;
                default -> s -= Integer.reverseBytes(seed) ^ seq;
            }

            // The rotation amount comes from t itself; the signed comparison with i picks which
            // state to advance.
            if (Integer.rotateRight(t, t & 31) >= i) {
                seq *= seq;
                t -= t * i + (seq + i) * 249;
            } else {
                s -= t * s - (t ^ t);
            }

            int tmp = (s + seq) * 577 ^ (t ^ t);
            int sum = t + seed + (seed + tmp);
            s = tmp + (sum - seq ^ (sum + seq) * 117);
            t = sum - (s - seq);

            // Each long packs the mixed value in the high 32 bits and t read as unsigned in the
            // low 32 bits.
            out.add((long) (Integer.rotateLeft(t, 5) ^ seq ^ s) << 32 ^ t & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * hashes a string (read back to front) with an integer.
     */
    public int hashStringWith(String str, int x) {
        // x and seed are combined first, so the same string hashes differently per x.
        int combined = x ^ seed;
        int c2 = 0x3962_24F0;
        int c1 = Integer.reverse(combined) ^ 0x3962_24F0;

        // Null counts as empty, which skips the loop and returns the initial state folded
        // together.
        if (str == null) str = "";
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters in reverse: for "abc", the order is c, b, a.
            char ch = str.charAt(limit - 1 - i);
            // c1 * ch may overflow, so the signed comparison uses the wrapped product.
            if (c1 * ch > c1) {
                c2 += (c1 & 0x10F ^ (c1 | combined)) - (c2 >> (seed & 31));
                c1 = seed + combined;
            } else {
                c1 -= c2 * combined;
            }

            // The char's low five bits set the unsigned shift of c1.
            int t = combined ^ (combined << (combined & 31)) - (c1 >>> (ch & 31));
            int u = t - ((t ^ t) + (c2 >> (seed & 31)));

            combined = (u >> (c1 & 31)) - u * u;
            c2 += Integer.rotateLeft(combined, seed & 31);
        }

        // + binds tighter than ^, so this is (rotateLeft(c2, 26) + c1) ^ combined.
        return Integer.rotateLeft(c2, 26) + c1 ^ combined;
    }

    /**
     * Mixes an array of ints into a new array of the same length (at most 32).
     */
    public int[] mixInts(int[] data) {
        // a, b and c carry across elements, so each output depends on all earlier inputs.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3962_2403;
        int c = 0x3962_2403;

        // Null gives an empty array; the output length is min(length, 32).
        int count = (data == null) ? 0 : Math.min(data.length, 32);

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = data[i];
            // The value enters here, both multiplied by a and added directly.
            int mixed = a + ((c + a * val + val) * 429 + ((a | b) ^ a & 0x30B));
            int q = (Integer.reverseBytes(mixed) ^ b) - (mixed - b);
            // c is replaced from q and b each element and feeds the next element's mix.
            c = q - (q + b) * 131;
            int t = b - ((mixed | mixed) ^ mixed & 0xDA);

            a = mixed - (mixed - seed - (val ^ mixed));
            b = a * t - Integer.rotateLeft(t, t & 31);

            // Each output combines the rotated c with a and b after they are updated for this
            // element.
            out[i] = Integer.rotateLeft(c, 2) ^ a ^ b;
        }

        return out;
    }

    /**
     * An alternative approach to "mixInts" with different expressions.
     */
    public int[] mixIntsAlt(int[] data) {
        // a, c and d carry across elements; d starts from the bit count of seed.
        int a = seed;
        int c = 0x3962_22B7;
        int d = Integer.bitCount(a) ^ 0x3962_22B7;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int val = data[i];
            // The value enters here, scaled by 527 after being added to c.
            int t = ((c >>> (a & 31)) - (c + val) * 527 ^ (d ^ d)) + (d - d);
            a = (t >>> (t & 31)) - Integer.rotateRight(t, val & 31);

            // The branch comes from low bits of a multiple of c.
            switch ((c + c) * 387 & 3) {
                case 0 -> Integer.lowestOneBit(c);
                case 1 -> {
                }
                case 2 -> d *= a;
                default -> a = (c | d) ^ c & 0x211;
            }

            // c is rebuilt from d and a, the state the next element starts from.
            c = (d + a) * 873;

            // Two passes fold c and its byte-reversal into a.
            for (int k = 0; k < 2; k++) {
                a ^= (seed ^ c) + (Integer.reverseBytes(c) ^ d);
            }

            out[i] = Integer.rotateLeft(c, 29) - d ^ a;
        }

        return out;
    }

    /**
     * Mixes a single integer through multiple transformations.
     */
    public int mixInt(int inp) {
        // a mixes input and seed; the other locals are derived from it in a fixed order, with no
        // loop.
        int a = seed ^ inp;
        int reversed = Integer.reverse(a);
        int b = (reversed ^ 0x3962_2408) + (reversed - (a ^ seed));
        int c = (Integer.reverseBytes(seed) ^ 0x3962_2408) - Integer.rotateRight(0x3962_2408, a & 31);
        int d = a ^ (a + b) * 385 - ((c | b) ^ c & 0x26B);
        int e = d + ((d >> (seed & 31)) - (c - seed));
        int f = c - b * seed;

        // A two's-complement test: it depends on the sign of f and on whether b + f wraps.
        if (b + f <= b) {
            f += Integer.bitCount(inp) ^ f;
            e = e - e ^ (seed + f) * 993;
        } else {
            b = (b + seed) * 153 + (e >> (seed & 31));
        }

        // The result combines f rotated by 17 with e and b.
        return Integer.rotateLeft(f, 17) ^ e ^ b;
    }

    /**
     * Mixes two integers, then folds the gcd of two derived values into a long.
     */
    public long euclidHash(int x, int y) {
        // The bit count of x ^ y ^ seed is 0..32, so seed3 differs from the constant only in its
        // low six bits before the switch.
        int seed3 = Integer.bitCount(x ^ y ^ seed) ^ 0x3962_2634;
        int seed2 = 0x3962_2634;

        int v = seed3 + seed3;
        // The square's low two bits choose whether seed3 or seed2 is rescaled.
        switch (seed3 * seed3 & 3) {
            case 0 -> {
            }
            case 1 -> seed3 = v * 651;
            default -> seed2 = (0x3962_2634 + x) * 685;
        }

        int t = seed2 ^ x;
        int u = seed3 - (seed3 ^ t);
        int w = t - ((t | u) ^ t & 0x32A ^ ((seed | u) ^ u & 0x1F));

        // x is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648, and adding (w &
        // 0xFF) + 1 keeps p at least 1.
        long p = Math.abs((long) x) + (w & 0xFF) + 1;
        // q is at least 1 in the same way, so the first remainder is never a division by zero.
        long q = Math.abs((long) y) + (seed2 & 0xFF) + 1;
        // Euclid's algorithm; the remainder shrinks each round, so q reaches 0. Example p = 12, q
        // = 18: (18, 12), (12, 6), (6, 0), leaving gcd 6 in p.
        while (true) {
            if (q == 0) {
                break;
            }
            long r = p % q;
            p = q;
            q = r;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result.
        return p ^ (w ^ Integer.rotateLeft(seed2, 12) + u);
    }

    /**
     * gcd style approach.
     */
    public long gcdHash(int x, int y) {
        // val mixes both inputs with seed, and a and cc are derived from it.
        int val = x ^ y ^ seed;
        int a = (Integer.reverseBytes(val) ^ 0x3962_24F4) + (0x3962_24F4 >>> (seed & 31) ^ val * val);
        int cc = 0x3962_24F4 - ((Integer.lowestOneBit(0x3962_24F4) ^ val) - 0x3962_24F4 * val);

        // Four passes reset val from the lowest set bit of a and from cc doubled.
        for (int i = 0; i < 4; i++) {
            val ^= Integer.lowestOneBit(a) ^ val ^ cc + cc;
        }
        // i runs 2, 1, 0; each pass either grows a with x or reworks cc.
        for (int i = 2; i >= 0; i--) {
            if ((val ^ i) < val) {
                a += a + x;
            } else {
                cc = cc - seed ^ val - a;
            }
        }
        // rc masks val with two constants and joins the parts by addition.
        int rc = ((val | x) ^ val & 0x331) + ((val | val) ^ val & 0x271);
        // gcd
        long p = Math.abs((long) x) + (val & 0xFF) + 1;
        long q = Math.abs((long) y) + (cc & 0xFF) + 1;
        // Same Euclid loop as euclidHash; p ends as the gcd of the two derived values.
        while (true) {
            if (q == 0) break;
            long t = p % q;
            p = q;
            q = t;
        }
        // - binds tighter than ^, so rc is subtracted from the rotated cc before the XOR.
        return p ^ (val ^ Integer.rotateLeft(cc, 23) - rc);
    }

    /**
     * For an array of ints, produce a running XOR chain of longs.
     */
    public long[] hashLongArray(int[] data) {
        // a and b carry across elements; b starts from the byte-reversed seed.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3962_2430;

        int cnt = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[cnt];
        long d = 0L;

        for (int i = 0; i < cnt; i++) {
            int v = data[i];
            // b >> 16 is an arithmetic shift, so a negative b adds a negative term.
            int z = a + (b >> 16);
            a = z ^ (Integer.highestOneBit(z) ^ 0x3962_2430);

            // Four passes push b forward using seed and the constant.
            for (int t = 0; t < 4; t++) {
                b = b + 0x3962_2430 + (b - seed);
            }
            // The switch expression picks one of three formulas for c from the low two bits of b
            // squared; only the case 1 formula reads the value v.
            int c = switch (b * b & 3) {
                case 0 -> b + (a - seed);
                case 1 -> Integer.rotateLeft(0x3962_2430, v & 31) - (b + 0x3962_2430) * 359;
                default -> {
                    int shift = a & 31;
                    yield b ^ (0x3962_2430 << shift) - Integer.rotateRight(0x3962_2430, shift);
                }
            };

            // The value v enters b here on every element, whatever the branch above.
            b = c + (0x3962_2430 - v ^ (c ^ 0x3962_2430));

            // out[i] is the XOR of every element's packed contribution up to i; the low half is
            // the constant read as unsigned.
            d ^= (long) (Integer.rotateLeft(0x3962_2430, 19) ^ a ^ b) << 32 ^ 0x3962_2430 & 0xFFFFFFFFL;

            out[i] = d;
        }

        return out;
    }

    /**
     * hashes an int into an int with aggressive manipulations.
     */
    public int mixSingle(int n) {
        // s1, p, e, b and c are derived one after another from n and seed with no loop.
        int s1 = seed ^ n;
        int p = Integer.reverse(s1) ^ 0x3962_2453;
        int e = p - p * n ^ s1 * seed;
        int b = 0x3962_2453 + seed * e;
        int c = e - (b - n);

        // The low two bits of the rotated b pick which of s1 or c is rewritten.
        switch (Integer.rotateRight(b, s1 & 31) & 3) {
            case 0 -> s1 = c & 0x2DB ^ (c | b);
            case 1 -> s1 -= s1 + b ^ Integer.rotateRight(c, c & 31);
            case 2 -> s1 = ((c | b) ^ c & 0x24A) + (s1 ^ s1);
            default -> c ^= Integer.rotateRight(s1, b & 31);
        }

        int last = c - (s1 ^ b);
        // The result is (rotateLeft(b, 26) + last) ^ s1.
        return Integer.rotateLeft(b, 26) + last ^ s1;
    }

    /**
     * Mixes an array of ints, carrying state from element to element.
     */
    public int[] mixIntsWithState(int[] arr) {
        // a, b and c carry across elements; c starts as the bit-reversed seed XOR a constant.
        int a = seed;
        int b = 0x3962_237E;
        int c = Integer.reverse(a) ^ 0x3962_237E;

        int ln = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[ln];

        for (int i = 0; i < ln; i++) {
            int val = arr[i];
            int z = b - seed;
            // c is rebuilt from z and a, which come from the previous element's state.
            c = (c ^ (c ^ z)) - ((z + a) * 579 + ((a | a) ^ a & 0x308));

            // Rotation by the seed's low five bits, then a signed comparison with c itself, picks
            // how a advances.
            if (Integer.rotateRight(c, seed & 31) < c) {
                a += a + a - (c + a) * 749;
                z ^= Integer.reverseBytes(a);
            } else {
                int sum = c + a;
                a -= sum * 527 - sum;
            }

            int w = z ^ ((a | c) ^ a & 0x337);
            int shift = c & 31;
            // Three rotation amounts taken from a, from a * c and from w masked; only each one's
            // low five bits are used.
            int[] qq = {
                    Integer.rotateRight(a, shift),
                    a * c,
                    (w | w) ^ w & 0x366
            };
            for (int zz = 0; zz < 3; zz++) {
                w += Integer.rotateRight(w, qq[zz] & 31);
            }

            // >>> binds tighter than ^, so b becomes w ^ (w >>> shift).
            b = w ^ w >>> shift;
            // The element's value reaches the output only through c, a and w via z.
            out[i] = Integer.rotateLeft(b, 3) ^ a ^ c;
        }
        return out;
    }

    /**
     * Mixes a single counter value into an int.
     */
    public int mixCounter(int n) {
        // s is the constant shifted right by n's low five bits; the constant is positive, so s
        // stays non-negative here.
        int e = 0x3962_2616;
        int f = Integer.bitCount(seed ^ n) ^ 0x3962_2616;
        int s = 0x3962_2616 >> (n & 31);

        // Runs exactly once.
        for (int i = 0; i < 1; i++) {
            s = Integer.rotateLeft(e, seed & 31) - (s - seed);
            e -= Integer.reverseBytes(f) ^ f ^ s - seed;
        }

        for (int j = 0; j < 2; j++) {
            int sum = e + s;
            // Two passes; a signed sum below 19 shrinks s, otherwise e is reworked.
            if (sum < 19) {
                s -= sum;
            } else {
                e ^= (s + j) * 327 + (e - f);
            }
        }
        // - binds tighter than ^, so g is f ^ ((f - s) - (e + e)).
        int g = f ^ f - s - (e + e);

        return s - g * seed ^ Integer.rotateLeft(e, 16) ^ (g ^ ((seed | g) ^ g & 0x138) + g * g);
    }

    /**
     * Finds the last index whose mixed state matches the target.
     * Returns -1 if no match.
     */
    public int findMatchIndex(int[] arr, int target) {
        // t mixes seed and target; a and b start from the constant, b also folding in t's bit
        // count.
        int t = seed ^ target;
        int a = 0x3962_24FB;
        int b = Integer.bitCount(t) ^ 0x3962_24FB;

        // Null or empty input skips the loop and returns NO_MATCH.
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int NO_MATCH = -1;
        int index = NO_MATCH;

        for (int i = 0; i < length; i++) {
            int val = arr[i];
            int step = a + (a ^ val);
            b = Integer.rotateLeft(b ^ (b ^ b), step & 31) ^ (t + seed) * 545;
            int rr = Integer.rotateLeft(b, seed & 31);
            a = step + (rr + (t ^ seed));
            t ^= a - seed ^ (seed ^ a);

            // << binds tighter than &, so the branch comes from the low two bits of a shifted by
            // b's low five bits.
            switch (a << (b & 31) & 3) {
                case 0 -> t = t - a ^ (val ^ a);
                case 1 -> t ^= b * b - (b ^ a);
                case 2 -> b ^= a - val;
                default -> t -= (b ^ a) - (a + b);
            }

            // Compares with the raw target; later matches overwrite, so the last matching index
            // among the first 32 wins.
            if ((Integer.rotateLeft(a, 25) ^ t ^ b) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Hashes an array of longs down to one long.
     */
    public long hashLongValues(long[] arr) {
        // a, rev and cc carry across elements and fold into the final long.
        int a = seed;
        int rev = Integer.reverse(a) ^ 0x3962_241E;
        int cc = 0x3962_241E;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            // Only the first 32 longs are read; null gives the initial state.
            long val = arr[i];
            cc += cc >>> (a & 31);
            // (int)(val ^ val >>> 32) folds the high half onto the low half: 0x0000_0001_0000_0002
            // gives 3. Only the lowest set bit of that fold enters t.
            int t = a + (Integer.lowestOneBit((int) (val ^ val >>> 32)) ^ cc ^ ((rev | a) ^ rev & 0x41));

            // The low two bits of (seed + cc) * 901 choose which of cc, rev or t is adjusted.
            switch (3 & (seed + cc) * 901) {
                case 0 -> cc += Integer.reverseBytes(cc) ^ t;
                case 1 -> rev ^= (cc << (rev & 31)) - Integer.rotateRight(cc, t & 31);
                case 2 -> t -= (rev | t) ^ rev & 0x3A;
                default -> rev -= t * t;
            }

            // Four passes let t and cc feed each other.
            for (int j = 0; j < 4; j++) {
                t += rev - cc - (Integer.reverse(seed) ^ t);
                cc -= t * rev ^ (Integer.reverseBytes(rev) ^ cc);
            }
            int w = rev + ((rev + rev) * 147 - ((rev | rev) ^ rev & 0x1E));
            rev = cc ^ w ^ seed * t ^ w;
            a = rev - rev - ((t | cc) ^ cc & 0x102);
        }
        // High half from rotated cc XOR a XOR rev; low half is cc read as unsigned.
        return (long) (Integer.rotateLeft(cc, 3) ^ a ^ rev) << 32 ^ cc & 0xFFFFFFFFL;
    }

    /**
     * Uses MixHasher3 to pre-mix the input, then does some transformations.
     */
    public int hashViaHelper(int n) {
        // A new MixHasher3 is built per call, and its mixInt result replaces n as the input for
        // all later steps.
        int helped = new MixHasher3().mixInt(n);

        int c = seed ^ helped;
        int y = 0x3962_23BE;
        int v = Integer.reverse(c) ^ 0x3962_23BE;
        int x = c + (0x3962_23BE - seed - (Integer.reverseBytes(helped) ^ c));

        // i runs 2, 1, 0; each pass grows y or shrinks v, depending on a signed comparison of x -
        // seed with y.
        for (int i = 2; i >= 0; i--) {
            if (x - seed <= y) {
                y += (v >> (v & 31)) + Integer.rotateLeft(x, x & 31);
            } else {
                v -= Integer.rotateRight(x, i & 31);
            }
        }
        int w = helped + v ^ v;
        // - binds tighter than ^, so the result is (w * y) ^ (rotateLeft(y, 22) - w).
        return w * y ^ Integer.rotateLeft(y, 22) - w;
    }

    /**
     * A "pair" mixing approach with heavy bit transformations.
     */
    public int mixPair(int x, int y) {
        // pairval combines x, y and seed; XOR is symmetric, so it alone does not tell the argument
        // order.
        int pairval = y ^ x ^ seed;
        int a = Integer.bitCount(pairval) ^ 0x3962_2406;

        int partialSum = 0x3962_2406 - ((0x3962_2406 + pairval) * 47 - (0x3962_2406 | a))
                - (seed * pairval ^ a * seed);
        // x enters again through a ^ x, so swapping x and y can change rr.
        int rr = partialSum & 0x142 ^ (partialSum | pairval) ^ (a ^ x);
        Integer.rotateLeft(a, rr & 31);

        for (int i = 0; i < 3; i++) {
            int shift = a & 31;
            int r = Integer.rotateLeft(pairval, shift);
            a ^= Integer.rotateLeft(pairval, shift) ^ r;
        }

        // highestOneBit(x) XOR rr selects which state is updated before the final fold.
        switch ((Integer.highestOneBit(x) ^ rr) & 3) {
            case 0 -> rr ^= rr + a ^ seed * pairval;
            case 1 -> pairval = (a + a) * 683;
            case 2 -> a += x + a ^ a - rr;
            default -> a = (rr >> (a & 31)) + (rr - a);
        }

        // The result combines rr rotated by 4 with pairval and a.
        return Integer.rotateLeft(rr, 4) ^ pairval ^ a;
    }

    /**
     * Hashes a String's characters (back to front) with seed to form a scrambled string.
     */
    public String mixStringChars(String s) {
        Integer.reverseBytes(seed);

        // Null is treated as empty, giving ""; output length is min(length, 64).
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        int quick = 0x3962_22CB;
        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the first 64 back to the start, each offset by
            // the running quick value.
            int charCode = s.charAt(length - 1 - i) + quick;

            int t1 = charCode * 279;
            // A signed test of the masked quick picks between XORing in seed's top bit and
            // rebuilding charCode.
            if (((quick | quick) ^ quick & 0x188) <= 28) {
                t1 ^= Integer.highestOneBit(seed) ^ charCode;
            } else {
                charCode = t1 - quick + quick * quick;
            }
            // quick carries to the next character, so each output char depends on the ones read
            // before it.
            quick -= ((quick | t1) ^ quick & 0x1A7) - (t1 ^ quick);
            int sq = charCode * charCode;
            int a = sq - (sq - sq + (quick + quick));
            int mask = charCode ^ Integer.rotateLeft(quick, 25) ^ a;
            // & 63 plus 32 keeps each char in 32..95.
            int ascii = (mask & 63) + 32;
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * gcd-like approach for "pair" usage with partial masking.
     */
    public long gcdHashPair(int x, int y) {
        // val mixes both inputs with seed; s starts at a constant that the branch below may
        // replace.
        int val = x ^ y ^ seed;
        int s = 0x3962_2440;
        int t = Integer.bitCount(val) ^ 0x3962_2440;

        int v = t + val * t;
        // The shift amount comes from x's low five bits and is reused in both branches.
        int shift = x & 31;
        int h = val + ((val >>> shift) + (val >> (seed & 31)));
        h = h ^ seed * h;

        // branching logic
        if ((0x3962_2440 ^ h) > h) {
            h ^= Integer.rotateLeft(h, v & 31);
            // This branch fixes s, so the low byte added to y's gcd term is set by that number
            // instead of the starting constant.
            s = 75221952;
        } else {
            v += h >> shift;
        }

        // gcd steps
        long p = Math.abs((long) x) + (h & 0xFF) + 1;
        // (s & 0xFF) + 1 keeps the second operand at least 1, so the first remainder has a
        // non-zero divisor.
        long qq = Math.abs((long) y) + (s & 0xFF) + 1;
        // Euclid's loop, as in euclidHash; p ends as the gcd.
        while (true) {
            if (qq == 0) break;
            long temp = p % qq;
            p = qq;
            qq = temp;
        }
        // The gcd is XORed with h, s rotated by 1, and v, each sign-extended to long.
        return p ^ (h ^ Integer.rotateLeft(s, 1) ^ v);
    }

    /**
     * Another gcd-based approach.
     */
    public long gcdHashLoop(int x, int y) {
        // b mixes both inputs with seed; e starts from its bit-reversal.
        int b = x ^ y ^ seed;
        int d = 0x3962_25F2;
        int e = Integer.reverse(b) ^ 0x3962_25F2;

        // i runs 3, 2, 1, 0; each pass subtracts either a rotation of d by x's low five bits or b
        // + e.
        for (int i = 3; i >= 0; i--) {
            d -= ((d | i) ^ d & 0x2D5) >= i
                    ? Integer.rotateLeft(d, x & 31) - (d ^ d)
                    : b + e;
        }

        int x123;
        // A signed comparison of e rotated by d's low five bits with d chooses how x123 is formed.
        if (Integer.rotateRight(e, d & 31) > d) {
            d += b - b;
            x123 = (Integer.highestOneBit(d) ^ b) - ((e | d) ^ e & 0x387);
        } else {
            int sum = d + b;
            x123 = sum ^ sum;
        }

        // t, low and high are built from d, x123, b, e and seed; their low bytes set the gcd
        // operands.
        int t = d + x123 + ((b | e) ^ b & 0x393);
        int v5 = t + e;
        int low = b + v5 - v5;
        int high = t - (t - seed);

        // gcd
        long p = Math.abs((long) x) + (low & 0xFF) + 1;
        // Widening before Math.abs and the +1 keep both operands at least 1.
        long qq = Math.abs((long) y) + (high & 0xFF) + 1;
        // Euclid's loop; p ends as the gcd of the two derived values.
        while (true) {
            if (qq == 0) break;
            long temp = p % qq;
            p = qq;
            qq = temp;
        }
        // + binds tighter than ^, so this is low ^ (rotateLeft(high, 16) + e), sign-extended and
        // XORed into the gcd.
        return p ^ (low ^ Integer.rotateLeft(high, 16) + e);
    }

    /**
     * Derives values from the input, then insertion-sorts them:
     * descending when the flag is true, ascending otherwise.
     */
    public int[] sortInts(int[] arr, boolean ascending) {
        // a, b and c carry across elements during the transform phase.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3962_2538;
        int c = 0x3962_2538;

        // Null gives an empty array; at most 32 values are derived and sorted.
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cnt];

        // transform
        for (int i = 0; i < cnt; i++) {
            int val = arr[i];
            // t combines b with c rotated by seed's low five bits and c * seed.
            int t = b - (Integer.rotateRight(c, seed & 31) ^ c * seed);
            int d = a - a * a;

            // Three passes XOR c with the byte-reversed seed and d.
            for (int k = 0; k < 3; k++) {
                c ^= Integer.reverseBytes(seed) ^ d;
            }
            // Runs once; the value enters d here.
            for (int z = 0; z < 1; z++) {
                d ^= Integer.reverseBytes(t) ^ t ^ (c ^ val);
                c ^= d - t ^ Integer.rotateLeft(d, c & 31);
            }
            a = d + (c - c);
            b = Integer.rotateLeft(t, t & 31) ^ ((a | t) ^ a & 0x2FD);

            // The derived values, not the inputs, are what gets sorted.
            out[i] = Integer.rotateLeft(c, 24) ^ a ^ b;
        }

        // insertion sort
        for (int i = 1; i < cnt; i++) {
            int key = out[i];
            int k;
            // Elements that fail the test for key shift right: with the flag true, smaller ones
            // move past key, giving descending order. Example [3, 7] with true: key 7 passes 3,
            // giving [7, 3]; with false it stays [3, 7].
            for (k = i - 1; k >= 0 && (ascending ? out[k] < key : out[k] > key); k--) {
                out[k + 1] = out[k];
            }
            // Equal values never pass each other under the strict comparisons, so the sort is
            // stable.
            out[k + 1] = key;
        }

        return out;
    }

    /**
     * Mixes bytes with partial logic.
     */
    public byte[] mixBytes(byte[] barr, int x) {
        // b mixes x with seed; a and c are the other running state.
        int b = x ^ seed;
        int a = 0x3962_2449;
        int c = Integer.reverse(b) ^ 0x3962_2449;

        // Null gives an empty array; output length is min(length, 32).
        int size = (barr == null) ? 0 : Math.min(barr.length, 32);
        byte[] outB = new byte[size];

        for (int i = 0; i < size; i++) {
            // A byte is signed, -128..127, and is sign-extended when used in int arithmetic below.
            byte valByte = barr[i];
            int ww = a - (b + c) * 315;

            // Three passes driven by the doubled ww.
            for (int z = 0; z < 3; z++) {
                int doubled = ww + ww;
                if (doubled == 3) {
                    c -= (Integer.highestOneBit(c) ^ b) + (c ^ valByte);
                } else {
                    b -= (b ^ b) - doubled;
                }
            }

            int cmp = ww - seed ^ (c ^ b);
            // Compares the product with the sign-extended byte, so 0xFF bytes compare as -1.
            if ((seed + c) * 181 == valByte) {
                b ^= valByte * cmp;
                cmp += b >> (c & 31);
            } else {
                c += ((valByte | b) ^ b & 0x15F) + (cmp + cmp) * 919;
            }

            a = cmp - (cmp ^ c);
            // cast to byte
            byte finalByte = (byte) (Integer.rotateLeft(a, 9) ^ b ^ c);
            outB[i] = finalByte;
        }

        return outB;
    }

    /**
     * Produces a sequence of up to 64 longs derived from c.
     */
    public List<Long> hashSequenceAlt(int c) {
        // b mixes c with seed; e and d are the other running state.
        int b = seed ^ c;
        int e = 0x3962_261E;
        int d = Integer.reverse(b) ^ 0x3962_261E;
        List<Long> results = new ArrayList<>();

        // c is clamped to 0..64: negative c gives an empty list, 100 gives 64 items.
        int limit = Math.min(64, Math.max(0, c));
        for (int i = 0; i < limit; i++) {
            // The low two bits of seed ^ e choose which of e or d is updated.
            switch ((seed ^ e) & 3) {
                case 0 -> e = b ^ d;
                case 1 -> e += Integer.reverse(e) ^ b ^ b + i;
                case 2 -> d -= ((d | i) ^ d & 0x2B6) - b * d;
                case 3 -> d += d >> (b & 31);
                default -> d ^= Integer.rotateRight(d, e & 31);
            }
            d += ((e | b) ^ e & 0x383) - (d ^ e);
            // Four passes in which b and d feed each other with i and e.
            for (int k = 0; k < 4; k++) {
                b = d + i + (Integer.highestOneBit(i) ^ e);
                d -= Integer.rotateLeft(e, d & 31) ^ d - e;
            }
            int t = b - (d * d ^ b - d);
            b = t - (t >> (seed & 31) ^ d - d) - Integer.rotateRight(e, seed & 31);

            // High half from rotated e XOR b XOR d; low half is e read as unsigned.
            long finalVal = (long) (Integer.rotateLeft(e, 26) ^ b ^ d) << 32 ^ e & 0xFFFFFFFFL;
            results.add(finalVal);
        }
        return results;
    }

    /**
     * A variant on prefixHashedKeys with a different key hash.
     */
    public Map<String, String> prefixHashedKeysAlt(
            Map<String, String> input,
            String prefix) {
        // val1, val2 and val3 carry across entries, so a key's suffix depends on the entries
        // iterated before it.
        int val1 = seed;
        int val2 = Integer.bitCount(val1) ^ 0x3962_261E;
        int val3 = 0x3962_261E;

        // Insertion order is kept; null input returns this empty map and a null prefix becomes
        // empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en
                : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String kk = String.valueOf(en.getKey());
            int codeHash = kk.hashCode();
            int t = val3 + (val2 + val2) * 449;

            // Three passes rebuild val2 from itself, seed and val1.
            for (int i = 0; i < 3; i++) {
                int m = val2 ^ seed * val1;
                val2 = m + (m + val1);
            }

            int r3 = (val1 >> (val1 & 31)) - t * t;
            int r5 = (r3 + seed) * 785;
            // r5 * r3 may overflow, so the signed test uses the wrapped product.
            if (r5 * r3 < 1) {
                val2 ^= seed * val2;
            } else {
                r3 ^= (seed | r3) ^ r3 & 0x101;
            }

            val1 = (r3 + r5) * 201;
            // The key's hashCode enters the state only here, through val3.
            val3 = r5 ^ codeHash * r5 - Integer.rotateRight(val1, r5 & 31);
            // Suffix is unsigned lowercase hex from (rotateLeft(val3, 13) + val2) ^ val1.
            String newKey = prefix + kk
                    + Integer.toHexString(Integer.rotateLeft(val3, 13) + val2 ^ val1);
            // A later entry with the same new key replaces an earlier one; null values become
            // "null".
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * hashMatrix with different expressions: again a "double iteration".
     */
    public long hashMatrixAlt(int[][] mat) {
        // s1, x and y are the running state; y starts from seed's bit count.
        int s1 = seed;
        int x = 0x3962_2354;
        int y = Integer.bitCount(s1) ^ 0x3962_2354;

        // Null matrix gives zero rows; at most 16 rows and 16 columns each are read.
        int r = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Each row's first 16 columns are read back to front, XORed with y before mixing.
                int vv = mat[i][(c - 1) - j] ^ y;
                int t6 = x - (seed * s1 + vv);
                int shift = y & 31;
                int t7 = t6 ^ Integer.rotateRight(t6, shift) + (Integer.highestOneBit(t6) ^ s1);

                int w = s1 + (Integer.rotateLeft(y, t7 & 31) - (t7 ^ s1));
                // s1 changes every cell and sets the shift used for x in the same cell.
                s1 = w + Integer.rotateLeft(w, shift);

                int t10 = t7 + (vv ^ y - seed);
                int shift2 = s1 & 31;
                int t12 = t10 + (y * seed + (t10 << shift2));
                x = t12 ^ (t12 << shift2) + (seed + y) * 119;
            }
        }

        // High half from (rotateLeft(x, 16) + y) ^ s1; low half is x read as unsigned.
        return (long) (Integer.rotateLeft(x, 16) + y ^ s1) << 32
                ^ x & 0xFFFFFFFFL;
    }

    /**
     * hashLongValuesAlt => different approach from hashLongValues
     */
    public long hashLongValuesAlt(long[] arr) {
        // a1, b1 and c1 carry across elements and form the result.
        int a1 = seed;
        int b1 = Integer.reverse(a1) ^ 0x3962_2282;
        int c1 = 0x3962_2282;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < lim; i++) {
            long val = arr[i];
            // The long's two halves are XORed into one int before mixing.
            int x = (int) (val ^ val >>> 32);
            int t1 = c1 - (Integer.lowestOneBit(x) ^ c1 ^ (Integer.bitCount(c1) ^ a1));
            int t2 = a1 + (a1 + seed) * 59;
            int t3 = t1 + (Integer.reverse(seed) ^ b1);

            // - binds tighter than &, so the branch is (b1 - t2) & 3.
            switch (b1 - t2 & 3) {
                case 0 -> t2 -= t3 + b1;
                case 1 -> t2 ^= t2 - x ^ (Integer.highestOneBit(b1) ^ b1);
                case 2 -> t2 -= (b1 + b1) * 405 - t3 * t3;
                default -> t3 -= seed * t3;
            }

            a1 = t2 + (((b1 | x) ^ b1 & 0x309) + (x ^ t2));
            b1 += t3 - seed - (b1 - t3);
            // c1 is rebuilt from t3, a1 and b1 each element.
            c1 = (t3 ^ (a1 >> (seed & 31)) - seed * a1) + (b1 + b1) * 495;
        }
        // High half from rotated c1 XOR a1 XOR b1; low half is c1 read as unsigned.
        return (long) (Integer.rotateLeft(c1, 29) ^ a1 ^ b1) << 32 ^ c1 & 0xFFFFFFFFL;
    }

    /**
     * hashSequence "B" style approach
     */
    public List<Long> hashSequenceB(int a) {
        // b mixes a with seed and is the only state beyond c.
        int b = seed ^ a;
        Integer.bitCount(b);

        List<Long> out = new ArrayList<>();
        // a is clamped to 0..64 items.
        int fin = Math.min(64, Math.max(0, a));
        int c = 0x3962_24ED;
        for (int i = 0; i < fin; i++) {
            // + binds tighter than ^, so e is the rotated shift of b XORed with b + b.
            int e = Integer.rotateLeft(b >> (b & 31), seed & 31) ^ b + b;
            switch ((Integer.bitCount(b) ^ c) & 3) {
                case 0 -> c += e - b;
                case 1 -> e += c + c - (b << (e & 31));
                default -> {
                }
            }

            // Two passes fold c and the pass counter into e.
            for (int ii = 0; ii < 2; ii++) {
                e = (e ^ c) + ((c | ii) ^ c & 0x32);
            }
            int f = e * c;
            // b is reset from seed and c, so the next item depends on the earlier ones only
            // through c.
            b = seed + c;
            // High half from b ^ (rotated c + f + f * c); low half is c read as unsigned.
            long combined = (long) (b ^ Integer.rotateLeft(c, 14) + (f + f * c)) << 32 ^ c & 0xFFFFFFFFL;
            out.add(combined);
        }
        return out;
    }

    /**
     * mixBytes "Alt" approach
     */
    public byte[] mixBytesAlt(byte[] in, int x) {
        // p and q carry across bytes; q starts from the bit count of x ^ seed.
        int p = 0x3962_22CB;
        int q = Integer.bitCount(x ^ seed) ^ 0x3962_22CB;
        // Null gives an empty array; output length is min(length, 32).
        int sz = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[sz];

        for (int i = 0; i < sz; i++) {
            byte v = in[i];
            Integer.rotateLeft(q, seed & 31);
            // The signed byte is sign-extended before the XOR with q.
            int t6 = q ^ v;
            int t7 = p + (p >>> (p & 31));
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(q, seed & 31);
            }
            // Four passes; each rebuilds q unless the scaled sum equals the pass number, then t7
            // changes instead.
            for (int j = 0; j < 4; j++) {
                if ((t6 + q) * 287 != j) {
                    q = (q & 0x3BB ^ (q | q)) - (t7 - seed);
                } else {
                    t7 += seed ^ q;
                }
            }
            // The byte enters p multiplied by t7, so p carries it to the next byte.
            p = v * t7 - ((t7 | q) ^ q & 0x1B6);
            int res5 = Integer.rotateLeft(p, 24) - q ^ t6;
            // Only the low 8 bits of res5 are kept.
            res[i] = (byte) res5;
        }
        return res;
    }
}
