package app.hash28;

import app.hash17.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing utility.
 *
 * Provides deterministic bit-mixing helpers driven by the seed field and fixed constants.
 * For the same seed, identical inputs produce identical outputs.
 */
public final class HashMixer3 {

    /**
     * Seed used across all methods.
     */
    public int seed = 349945;

    /**
     * Base key constant.
     */
    public final long baseKey;

    /**
     * Constructs a new HashMixer3 with preset configuration.
     */
    public HashMixer3() {
        this.baseKey = 101254173L;
    }

    /**
     * Mixes a single int with the seed using XOR, shifts and bit-count twists.
     *
     * @param input value to mix
     * @return hashed int
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        // e is a bit count in 0..32 until the branch below may overwrite it.
        int e = Integer.bitCount(a);
        int c = e ^ 0x60907FA;

        if ((input ^ c) < 7) {
            e = 0x60907FA ^ a - 101255162 + e;
            c -= a * e ^ (Integer.highestOneBit(c) ^ a);
        }

        // Under wraparound, a - (a + a) equals -a; for example, a = 5 gives -5, and
        // Integer.MIN_VALUE maps to itself.
        int d = a - (a + a);
        int t1 = (c + d) * 711;
        int f = (t1 + (e >> (seed & 31)) ^ c) + seed - seed * e;

        for (int i = 0; i < 2; i++) {
            f ^= e - f;
            d += Integer.rotateRight(f, e & 31);
        }
        // + binds tighter than ^, so f is added to the rotation before the XOR with d.
        return d ^ Integer.rotateLeft(e, 30) + f;
    }

    /**
     * Scales each double by a factor derived from internal mixing.
     *
     * @param values input doubles; null is treated as an empty array (at most 32 are used)
     * @return array of mixed double values (empty array if input is null)
     */
    public double[] mixDoubles(double[] values) {
        // Each call restarts from the seed field, so calls do not affect one another. Within a
        // call, state chains from element to element, so reordering the input changes every later
        // output.
        int seedLocal = seed;
        int mixedSeed = Integer.reverseBytes(seedLocal) ^ 0x06090484;
        int t = 101254276;
        // The length is capped at 32 and sized from values, which keeps values[i] in bounds. Null
        // gives length 0, so values is never read.
        double[] result = new double[(values == null) ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            double val = values[i];
            // Only the low 32 bits of the IEEE-754 bit pattern feed the mixing. For example, 1.0
            // is 0x3FF0000000000000, so bits is 0 for it.
            int bits = (int) Double.doubleToLongBits(val);
            int x = t - (Integer.rotateLeft(seedLocal, seedLocal & 31) ^ Integer.rotateLeft(mixedSeed, t & 31));
            int y = (mixedSeed + x) * 879 ^ (seedLocal + seed) * 667;
            seedLocal ^= seed * seedLocal;
            int z = x ^ seedLocal << (bits & 31);

            for (int j = 0; j < 3; j++) {
                seedLocal -= y - z + (z + y);
                y = (y ^ Integer.highestOneBit(seed)) + (seedLocal << (seed & 31));
            }
            mixedSeed = y ^ seedLocal - z;
            t = z * bits;
            double multiplier = ((Integer.rotateLeft(t, 6) + mixedSeed ^ seedLocal) & 127) + 1.0;
            // The int is widened to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative. With the +1.0 the divisor is always at
            // least 1, and the multiplier lies in 1..128. Each result therefore keeps the sign of
            // val and has a magnitude of at most 128 times |val|. NaN stays NaN, infinities stay
            // infinite, and a zero of either sign stays that zero.
            result[i] = val * multiplier / (Math.abs((double) mixedSeed) + 1.0);
        }
        return result;
    }

    /**
     * Variant of mixDoubles with a different mixing sequence.
     *
     * @param values input doubles; null is treated as an empty array (at most 32 are used)
     * @return array of mixed double values (empty array if input is null)
     */
    public double[] mixDoublesAlt(double[] values) {
        int seedLocal = seed;
        int t = Integer.reverseBytes(seedLocal) ^ 0x609073D;
        double[] result = new double[(values == null) ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            double val = values[i];
            int bits = (int) Double.doubleToLongBits(val);
            // t | t is just t, and >>> and & bind before ^. The bracket is therefore t with bits
            // 0x205 cleared, XORed with t shifted right unsigned by its own low five bits.
            int x = t + ((t | t) ^ t & 0x205 ^ t >>> (t & 31));
            int k = 2;
            do {
                int y = seedLocal - seedLocal * bits;
                seedLocal = y + (x * y - (y ^ k));
            } while (--k > 0);
            int shifted = 0x609073D >> (bits & 31);
            t = shifted + (shifted - seed);
            int shift = seedLocal & 31;
            Integer.rotateLeft(seedLocal, shift);
            Integer.rotateLeft(0x609073D, shift);
            for (int j = 0; j < 4; j++) {
                t -= Integer.rotateRight(t, 29);
            }
            double multiplier = ((Integer.rotateLeft(0x609073D, 4) + t ^ seedLocal) & 127) + 1.0;
            // As in mixDoubles, the divisor is at least 1 and the multiplier lies in 1..128, so
            // each output keeps the sign of val and is at most 128 times its magnitude.
            result[i] = val * multiplier / (Math.abs((double) t) + 1.0);
        }
        return result;
    }

    /**
     * Mixes an int array into int results.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used)
     * @return array of mixed ints (empty array if input is null)
     */
    public int[] mixInts(int[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverse(seedLocal) ^ 0x0609071D;
        int temp = 101254941;
        // At most 32 elements are mixed, and the running state links each output to all earlier
        // inputs.
        int[] result = new int[(values == null) ? 0 : Math.min(values.length, 32)];

        for (int idx = 0; idx < result.length; idx++) {
            int v = values[idx];

            for (int j = 0; j < 2; j++) {
                // & binds before ^, and x ^ (x & m) clears the bits of m in x, so the right-hand
                // operand is seedLocal with bits 0x1EC cleared.
                mixedSeed ^= seedLocal - seed ^ ((seedLocal | seedLocal) ^ seedLocal & 0x1EC);
            }

            // + binds before &, so the selector is the low two bits of the sum; values 2 and 3
            // both take the default branch.
            int selector = mixedSeed + seed & 0x3;
            switch (selector) {
                case 0:
                    temp += (seedLocal ^ mixedSeed) + (temp ^ temp);
                    break;
                case 1:
                    seedLocal = seedLocal & 0x231 ^ (seedLocal | seedLocal) ^ Integer.rotateLeft(temp, mixedSeed & 31);
                    break;
                default:
                    seedLocal = temp << (seed & 31);
                    break;
            }

            int mixed = mixedSeed + (seedLocal + mixedSeed + (v + mixedSeed) * 873);
            temp = temp * seedLocal + (seedLocal - seedLocal);
            mixedSeed = mixed ^ (mixed * mixed ^ temp + seedLocal);
            result[idx] = Integer.rotateLeft(temp, 4) - mixedSeed ^ seedLocal;
        }
        return result;
    }

    /**
     * Scrambles an int array into int results.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used)
     * @return array of mixed ints (empty array if input is null)
     */
    public int[] scrambleInts(int[] values) {
        int seedLocal = seed;
        int mixedSeed = (Integer.reverse(seedLocal) ^ 0x6090721);
        int[] result = new int[(values == null) ? 0 : Math.min(values.length, 32)];
        int bitTwist = 0x6090721;

        for (int i = 0; i < result.length; i++) {
            int v = values[i];

            for (int j = 3; j >= 0; j--) {
                int reduced = mixedSeed - (mixedSeed ^ bitTwist);
                mixedSeed = reduced + (seedLocal * j + Integer.rotateRight(reduced, reduced & 31));
            }

            seedLocal = seedLocal - (Integer.rotateLeft(bitTwist, v & 31) + ((seedLocal | seedLocal) ^ seedLocal & 0x123)) ^ ((seed | bitTwist) ^ 0x201);
            mixedSeed -= bitTwist + seedLocal + (bitTwist + mixedSeed) * 799;
            result[i] = Integer.rotateLeft(bitTwist, 30) ^ seedLocal ^ mixedSeed;
        }
        return result;
    }

    /**
     * Variant of scrambleInts with branch-dependent mixing.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used)
     * @return array of mixed ints (empty array if input is null)
     */
    public int[] scrambleIntsAlt(int[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.bitCount(seedLocal) ^ 0x609079F;
        int t = 101255071;
        int[] result = new int[(values == null) ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int mixed = seedLocal - (seed * t ^ seedLocal + mixedSeed);
            mixedSeed ^= mixed - v;
            int shift = v & 31;
            int step;
            if (mixed << shift != v) {
                step = mixed - (mixedSeed >>> (t & 31));
                t = Integer.rotateRight(step, shift) - (t >> (mixedSeed & 31));
            } else {
                step = mixed ^ (Integer.reverseBytes(v) ^ t) + (t + mixedSeed) * 785;
            }
            int folded = step ^ (seed ^ step) - (v ^ step);
            seedLocal = folded - (t * folded + (Integer.reverseBytes(mixedSeed) ^ folded));

            // The shift binds before & 3. When v & 31 is 2 or more, the two low bits of the
            // shifted value are clear and case 0 is taken; for example, v = 4 gives case 0. A
            // shift of 1 can reach only cases 0 and 2, and only a shift of 0 can reach every case.
            switch (mixedSeed << shift & 3) {
                case 0:
                    seedLocal += ((mixedSeed | t) ^ mixedSeed & 0xF5) - Integer.rotateRight(mixedSeed, seed & 31);
                    break;
                case 1:
                    seedLocal -= t ^ seedLocal;
                    break;
                case 2:
                    t ^= mixedSeed >>> shift;
                    break;
                case 3:
                    seedLocal ^= seedLocal ^ seedLocal;
                    break;
                default:
                    seedLocal -= (mixedSeed + seedLocal) * 945 ^ seedLocal >> (seedLocal & 31);
                    break;
            }
            result[i] = Integer.rotateLeft(t, 18) - mixedSeed ^ seedLocal;
        }
        return result;
    }

    /**
     * Splits the reversed string into groups at positions chosen by internal mixing.
     *
     * @param str string to split; null is treated as "" (at most 64 characters are used)
     * @return list of substrings
     */
    public List<String> splitString(String str) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverse(seedLocal) ^ 0x060907FB;
        String s = (str == null) ? "" : str;

        List<String> groups = new ArrayList<>();
        StringBuilder bufferBuilder = new StringBuilder();
        int length = Math.min(s.length(), 64);

        int temp = 101255163;
        for (int i = 0; i < length; i++) {
            // This reads the first min(length, 64) characters from last to first, so for "abc" the
            // groups concatenate to "cba". Characters past index 63 are never read.
            char ch = s.charAt(length - 1 - i);

            for (int j = 0; j < 1; j++) {
                temp += (Integer.reverseBytes(mixedSeed) ^ mixedSeed) > temp ? temp - seed ^ seedLocal + ch : temp << (temp & 31);
            }

            int mixed = temp + (Integer.rotateLeft(seedLocal, seedLocal & 31) ^ (Integer.reverseBytes(temp) ^ mixedSeed));
            mixedSeed += mixed ^ seed ^ Integer.rotateRight(mixedSeed, ch & 31);
            int shift = mixedSeed & 31;
            int stepped = seedLocal - ((mixedSeed >> shift) - ((seedLocal | mixedSeed) ^ seedLocal & 0x245));
            int diff = stepped - mixedSeed;
            seedLocal = stepped - (diff - (mixedSeed >>> shift));
            temp = seedLocal - (diff ^ seed * seedLocal);
            bufferBuilder.append(ch);

            // A group is closed only after the current character has been appended, so no group is
            // ever empty. Null or empty input returns an empty list.
            if (((Integer.rotateLeft(temp, 12) - mixedSeed ^ seedLocal) & 2) == 0) {
                groups.add(bufferBuilder.toString());
                bufferBuilder = new StringBuilder();
            }
        }

        // This keeps the trailing characters that did not end on a split.
        if (bufferBuilder.length() > 0) {
            groups.add(bufferBuilder.toString());
        }
        return groups;
    }

    /**
     * Variant of splitString with a different mixing sequence.
     *
     * @param str string to split; null is treated as "" (at most 64 characters are used)
     * @return list of substrings of the reversed string
     */
    public List<String> splitStringAlt(String str) {
        int seedLocal = seed;
        int t = Integer.bitCount(seedLocal) ^ 0x60904F3;
        String s = (str == null) ? "" : str;

        List<String> groups = new ArrayList<>();
        StringBuilder bufferBuilder = new StringBuilder();
        int length = Math.min(s.length(), 64);

        for (int i = 0; i < length; i++) {
            // As in splitString, the first min(length, 64) characters are taken in reverse order.
            char ch = s.charAt(length - 1 - i);
            int[] pair = new int[2];
            int mixed = seedLocal - (seed + seedLocal ^ (0x60904F3 + seed) * 133);
            pair[0] = mixed ^ 0x60904F3;
            int shift = mixed & 31;
            pair[1] = t << shift;
            for (int k = 0; k < 2; k++) {
                t ^= pair[k] * mixed ^ t * mixed;
            }
            int scaled = (mixed + 0x60904F3) * 901 ^ 0x27980000;
            t = 0 - (t * seed ^ mixed << shift) * 0x60904F3;
            seedLocal = scaled + (seed + scaled - (scaled >>> (scaled & 31)));
            bufferBuilder.append(ch);

            if (((Integer.rotateLeft(0x60904F3, 31) ^ seedLocal ^ t) & 2) == 0) {
                groups.add(bufferBuilder.toString());
                bufferBuilder = new StringBuilder();
            }
        }

        if (bufferBuilder.length() > 0) {
            groups.add(bufferBuilder.toString());
        }
        return groups;
    }

    /**
     * Mixes an int array using a branch on the running state.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used)
     * @return array of mixed ints
     */
    public int[] mixIntsAlt(int[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverseBytes(seedLocal) ^ 0x060904B0;
        int[] result = new int[(values == null) ? 0 : Math.min(values.length, 32)];

        int base = 0x60904B0;
        for (int i = 0; i < result.length; i++) {
            int v = values[i];

            // 615 is odd and therefore invertible modulo 2^32, so exactly one wrapped value of the
            // sum makes the product 4. Every other state takes the shift branch.
            if ((seedLocal + mixedSeed) * 615 == 4) {
                mixedSeed -= ((mixedSeed | mixedSeed) ^ mixedSeed & 0x144) + Integer.rotateLeft(seedLocal, seed & 31);
            } else {
                base <<= seed & 31;
            }
            int mixed = seedLocal ^ (mixedSeed ^ seedLocal ^ base * seedLocal);

            mixedSeed = mixedSeed + (Integer.rotateRight(base, seed & 31) ^ ((base | base) ^ base & 0x11F)) - (base << (base & 31));
            if (mixedSeed >>> (seed & 31) != mixed) {
                base ^= mixedSeed + mixedSeed + (base + v);
                mixedSeed ^= mixedSeed ^ mixed ^ Integer.rotateRight(mixedSeed, mixedSeed & 31);
            } else {
                mixed >>>= v & 31;
            }
            int folded = mixed ^ (v * mixed ^ (mixed ^ base));
            seedLocal = folded - ((base >> (seed & 31)) + (Integer.reverseBytes(folded) ^ mixedSeed));

            result[i] = Integer.rotateLeft(base, 8) + mixedSeed ^ seedLocal;
        }
        return result;
    }

    /**
     * Groups ints by a deterministic bucket derived from internal mixing.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used, last first)
     * @return map from bucket (0 to 15) to list of mixed values in that bucket
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int seedLocal = seed;
        Integer.bitCount(seedLocal);
        int[] arr = (values == null) ? new int[0] : values;
        int n = Math.min(arr.length, 32);
        // A TreeMap iterates bucket keys in ascending order. Buckets that receive no value are
        // absent, and null or empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        int t = 101255011;
        for (int i = 0; i < n; i++) {
            // Elements are read from the last used one backwards, so each bucket list holds its
            // values in reverse input order. The stored value is v ^ shifted, not v.
            int v = arr[n - 1 - i];
            int shifted = t >> (t & 31);
            seedLocal += (seed | t) ^ t & 0x3C3;
            int mixed = shifted - (t + (Integer.reverseBytes(shifted) ^ t));
            mixed ^= (seedLocal + seed) * 85;
            int scaled = mixed - (shifted + mixed) * 799;
            t = scaled - (seedLocal << (seed & 31) ^ seedLocal >>> (scaled & 31));
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first to keep
            // the bucket in 0..15. For example, -1 & 0x7FFFFFFF is 2147483647, and 2147483647 % 16
            // is 15.
            int bucket = ((Integer.rotateLeft(t, 18) + shifted ^ seedLocal) & 0x7FFFFFFF) % 16;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ shifted);
        }

        return buckets;
    }

    /**
     * Variant of groupIntsByBucket with seven buckets.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used)
     * @return map from bucket (0 to 6) to list of mixed values in that bucket
     */
    public Map<Integer, List<Integer>> groupIntsByBucketAlt(int[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverse(seedLocal) ^ 0x6090492;
        int t = 101254290;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Keys come out in ascending order, and only buckets that were hit are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch ((Integer.bitCount(seed) ^ mixedSeed) & 3) {
                case 0:
                    seedLocal -= mixedSeed >> (mixedSeed & 31);
                    break;
                case 1:
                    mixedSeed ^= t * seedLocal;
                    break;
                case 2:
                    t = (mixedSeed + mixedSeed) * 385;
                    break;
                case 3:
                    t ^= seedLocal - seed ^ (seedLocal ^ mixedSeed);
                    break;
                default:
                    mixedSeed ^= Integer.rotateLeft(t, v & 31) ^ (t ^ mixedSeed);
                    break;
            }
            int mixed = t + (t + seedLocal ^ (Integer.bitCount(seedLocal) ^ seedLocal)) + (Integer.reverse(seed) ^ mixedSeed);
            t = mixed - ((mixed | v) ^ mixed & 0x15A ^ mixed >> (mixedSeed & 31));
            mixedSeed -= mixedSeed * seed;
            seedLocal -= (seed + seedLocal) * 957 - ((mixedSeed | t) ^ mixedSeed & 0xCD);
            // The sign bit is cleared before % 7, so the bucket is always in 0..6.
            int bucket = ((Integer.rotateLeft(t, 10) - mixedSeed ^ seedLocal) & 0x7FFFFFFF) % 7;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ mixedSeed);
        }

        return buckets;
    }

    /**
     * Transforms map keys by prefixing and hex-tagging each key.
     *
     * @param source input map; null returns an empty map
     * @param prefix prefix text (null becomes "")
     * @return new map with transformed keys and string values
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int seedLocal = seed;
        int mixedSeed = Integer.bitCount(seedLocal) ^ 0x06090574;
        int t = 101254516;
        // A LinkedHashMap keeps the source map's iteration order for the new keys.
        Map<String, String> out = new LinkedHashMap<>();

        if (source == null) {
            return out;
        }

        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it hashes and prints like
            // that string.
            String key = String.valueOf(entry.getKey());
            String safeKey = key;
            int hash = safeKey.hashCode();

            int mixed = seedLocal ^ seedLocal * hash;
            if ((Integer.bitCount(hash) ^ t) > hash) {
                t = seed * mixed ^ (hash + mixed) * 681;
                mixed ^= Integer.rotateLeft(mixedSeed, mixed & 31);
            } else {
                mixedSeed ^= (hash ^ mixed) - (Integer.highestOneBit(t) ^ t);
            }
            seedLocal = mixed - (mixed - seed);
            int step = t ^ seedLocal - mixedSeed;
            mixedSeed -= step - seedLocal;
            t = step ^ (Integer.bitCount(step) ^ step);

            String hex = Integer.toHexString(Integer.rotateLeft(t, 1) ^ seedLocal ^ mixedSeed);
            // Integer.toHexString drops leading zeros and gives 1 to 8 digits, so different key
            // and suffix combinations can form the same newKey. put then keeps the first entry's
            // position and the last entry's value.
            String newKey = pref + safeKey + hex;
            String value = entry.getValue();

            // A null value is stored as the text "null".
            out.put(newKey, String.valueOf(value));
        }
        return out;
    }

    /**
     * Applies indirect mixing to an int using a secondary hasher and XOR transformations.
     *
     * @param value input int
     * @return result of indirect mixing routine
     */
    public int mixIndirect(int value) {
        // A new IntHasher2 is created on each call, and the input reaches the steps below only
        // through first.
        int first = new IntHasher2().mixIntTail(value);
        int a = seed ^ first;
        int b = (Integer.bitCount(a) ^ 0x60904AE) - (a >>> (a & 31));
        int c = 101254318;
        int loop = 0;

        while (loop < 2) {
            c = c ^ Integer.bitCount(b) ^ (a + a) * 985;
            b -= b * c;
            loop++;
        }
        b = b + ((seed ^ b) + ((a | a) ^ a & 0x32F));
        return Integer.rotateLeft(c, 26) ^ a ^ b + ((b + a) * 865 - ((first | c) ^ c & 0x2A1));
    }

    /**
     * Mixes two ints and folds them with the GCD of two derived values.
     *
     * @param x first input
     * @param y second input
     * @return mixed long value
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ this.seed;
        int t = (Integer.bitCount(h) ^ 0x60905B7) - (h - 101254583);
        int product = h * this.seed;
        int mixed = product ^ x;
        int diff = h - mixed;
        int step;
        // 805 is odd, so exactly one wrapped value of diff + x makes this product 2.
        if ((diff + x) * 805 == 2) {
            step = (t | product) ^ t & 0x27E;
            t = (step >> (this.seed & 31)) + (Integer.lowestOneBit(product) ^ step);
        } else {
            step = diff * t + (product ^ t);
        }

        int folded = step - mixed;
        if ((t ^ product) > 8) {
            product += t * product;
        } else {
            folded -= (t + folded) * 749 ^ (Integer.highestOneBit(folded) ^ t);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. With
        // the +1 both operands are at least 1, so the Euclid loop never divides by zero and ends
        // with g1 holding their greatest common divisor; 12 and 18, for example, give 6.
        long g1 = Math.abs((long) x) + (folded & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (product & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g2;
            g2 = g1 % g2;
            g1 = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // the high 32 bits of g1.
        return g1 ^ (folded ^ Integer.rotateLeft(product, 17) - t);
    }

    /**
     * Variant of gcdMix with a different mixing sequence.
     *
     * @param x first input
     * @param y second input
     * @return mixed long value
     */
    public long gcdMixAlt(int x, int y) {
        int h = x ^ y ^ this.seed;
        int t = 0x60906DB ^ Integer.reverse(h);
        Integer.reverseBytes(t);
        int base = ((h | h) ^ h & 0x264) + (h + t) * 9 - (h + this.seed);
        int mixed;
        if (t - this.seed >= h) {
            int step = base - (h + h - (t + x));
            mixed = step + (t + step);
        } else {
            mixed = base - ((Integer.bitCount(h) ^ base) - (h + h));
        }
        int tail = this.seed ^ h;

        // As in gcdMix, both operands are at least 1 and fit in a long, so the loop below always
        // ends with their greatest common divisor in g1.
        long g1 = Math.abs((long) x) + (h & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (mixed & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g2;
            g2 = g1 % g2;
            g1 = tmp;
        }
        return g1 ^ (h ^ Integer.rotateLeft(mixed, 8) ^ tail);
    }

    /**
     * Mixes an int using byte reversal, rotations and a short loop.
     *
     * @param value input int
     * @return mixed int
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int t = Integer.reverseBytes(x) ^ 0x60905FF;
        int shift = value & 31;
        int y = 101254655 - (Integer.rotateRight(x, t & 31) ^ t >> shift);

        for (int k = 1; k >= 0; k--) {
            if (x * x != t) {
                x += x * value - (Integer.reverseBytes(x) ^ t);
            } else {
                y += y + k;
            }
        }
        int mixed = x ^ (y + t) * 345;
        int z = y ^ (y - t ^ mixed + mixed);
        int w;
        if (mixed - 1 != t) {
            w = mixed - value ^ t << shift ^ t;
        } else {
            w = t - Integer.rotateRight(z, t & 31);
        }
        int tail = w ^ ((seed | w) ^ w & 0x397);
        return mixed ^ Integer.rotateLeft(z, 18) + tail;
    }

    /**
     * Mixes an int using a branch-heavy integer transform.
     *
     * @param value input int
     * @return mixed int
     */
    public int mixIntC(int value) {
        int x = value ^ seed;
        int a = 101254208;
        int b = Integer.reverse(x) ^ 0x6090440;

        switch ((b + b) * 37 & 3) {
            case 0:
                a = 101254208 - ((101254208 >>> (x & 31)) + (b - value));
                break;
            case 1:
                x += (x + b) * 875 ^ (x + 101254208) * 723;
                break;
            case 2:
                x ^= Integer.reverse(101254208) ^ 0x6090440;
                break;
            case 3:
                a = x - x ^ (Integer.lowestOneBit(value) ^ 0x6090440);
                break;
            default:
                x ^= x >> (x & 31) ^ (x + b) * 749;
                break;
        }

        int c = b + (x - seed + (seed + a) * 787);
        int d = (a | c) ^ a & 0xE1 ^ x + (Integer.bitCount(c) ^ x);
        for (int i = 0; i < 4; i++) {
            a = (a ^ a << (seed & 31)) - ((d | c) ^ d & 0x294);
        }

        return d ^ Integer.rotateLeft(a, 27) + c;
    }

    /**
     * Finds the last position whose mixed state matches the target value.
     *
     * @param arr array of integers (at most 32 are used)
     * @param value target integer to find
     * @return last matching index, or -1 if none
     */
    public int findIndex(int[] arr, int value) {
        int x = seed ^ value;
        int c = 101254859;
        int b = Integer.reverse(x) ^ 0x60906CB;
        int targetIndex = -1;
        int arrLen = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < arrLen; i++) {
            int a = arr[i];
            int shift = b & 31;
            int d = x ^ (c >>> shift ^ x + b);
            c = b >> (seed & 31) ^ Integer.rotateRight(d, shift);

            if (c - seed == d) {
                c -= Integer.rotateRight(c, seed & 31);
                b ^= Integer.highestOneBit(c) ^ c ^ Integer.rotateLeft(d, c & 31);
            } else {
                b -= c << (a & 31);
            }
            x = d + b * b;

            // A match does not stop the loop, so the last matching index wins. Null or empty arr
            // returns -1.
            if ((Integer.rotateLeft(c, 13) ^ x ^ b) == value) {
                targetIndex = i;
            }
        }
        return targetIndex;
    }

    /**
     * Mixes each integer, then insertion-sorts the results.
     *
     * @param arr array of integers (at most 32 are used)
     * @param descending true to sort in descending order, false for ascending
     * @return sorted array of mixed values
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int seedLocal = seed;
        int x = Integer.bitCount(seedLocal) ^ 0x6090761;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < result.length; i++) {
            int v2 = arr[i];
            x -= (0x6090761 ^ seed) + (seedLocal >>> (v2 & 31));
            int v1 = seedLocal ^ seedLocal - x;
            int temp;
            if (v1 * x > v2) {
                Integer.rotateLeft(x, 1);
                temp = Integer.rotateRight(0x6090761, seed & 31) + (x - seed);
            } else {
                temp = v1 ^ (v1 ^ 0x6090761 ^ (seed ^ v1));
            }

            for (int j = 2; j >= 0; j--) {
                if ((temp ^ temp) < x) {
                    temp ^= x << (temp & 31);
                } else {
                    x -= (x + j) * 891;
                }
            }
            Integer.highestOneBit(v2);
            seedLocal = Integer.reverse(x) ^ 0x6090761;
            result[i] = Integer.rotateLeft(0x6090761, 28) - x ^ seedLocal;
        }

        // Insertion sort over at most 32 values. The strict comparison never moves equal values
        // past each other, and descending flips the comparison.
        for (int i = 1; i < result.length; i++) {
            int j = result[i];
            int k = i - 1;

            while (k >= 0 && (descending ? result[k] < j : result[k] > j)) {
                result[k + 1] = result[k];
                k--;
            }

            result[k + 1] = j;
        }
        return result;
    }

    /**
     * Variant of insertionSortInts with a different mixing sequence.
     *
     * @param arr array of integers (at most 32 are used)
     * @param descending true to sort in descending order, false for ascending
     * @return sorted array of mixed values
     */
    public int[] insertionSortIntsAlt(int[] arr, boolean descending) {
        int seedLocal = seed;
        int x = 0x60905E4 ^ Integer.bitCount(seedLocal);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < result.length; i++) {
            int v = arr[i];
            seedLocal = (seedLocal ^ Integer.reverseBytes(seedLocal)) - (x >>> (v & 31));
            int shift = x & 31;
            int temp = (seedLocal >> shift) - (Integer.reverseBytes(seedLocal) ^ seedLocal);

            switch ((Integer.highestOneBit(x) ^ x) & 3) {
                case 0:
                    seedLocal -= seedLocal - seedLocal ^ temp * seedLocal;
                    break;
                case 1:
                    temp -= Integer.rotateLeft(temp, shift) + (Integer.bitCount(seedLocal) ^ x);
                    break;
                case 2:
                    seedLocal -= temp << (seedLocal & 31);
                    break;
                case 3:
                    temp -= (temp | v) ^ temp & 0x2AE;
                    break;
                default:
                    seedLocal += Integer.rotateLeft(seedLocal, shift) ^ seedLocal + x;
                    break;
            }
            int mixed = temp + (((x | temp) ^ x & 0xAA) - (Integer.highestOneBit(v) ^ temp));
            x ^= Integer.rotateRight(mixed, mixed & 31);
            result[i] = Integer.rotateLeft(mixed - (v * x - (x + seedLocal) * 701), 9) - x ^ seedLocal;
        }

        // Same insertion sort as insertionSortInts: strict comparison, with the direction set by
        // descending.
        for (int i = 1; i < result.length; i++) {
            int j = result[i];
            int k = i - 1;

            while (k >= 0 && (descending ? result[k] < j : result[k] > j)) {
                result[k + 1] = result[k];
                k--;
            }

            result[k + 1] = j;
        }
        return result;
    }

    /**
     * Finds the last position whose mixed state matches the target value.
     *
     * @param arr1 array of integers (at most 32 are used)
     * @param value target integer to find
     * @return last matching index, or -1 if none
     */
    public int findMatchIndex(int[] arr1, int value) {
        int x = seed ^ value;
        int t = Integer.bitCount(x) ^ 0x609069A;
        int d = 101254810;
        int targetIndex = -1;
        int arrLen = (arr1 == null) ? 0 : Math.min(arr1.length, 32);

        for (int i = 0; i < arrLen; i++) {
            int a = arr1[i];
            int mixed = t ^ Integer.rotateRight(x, d & 31) + (d ^ x);
            t = mixed - (mixed + mixed);

            for (int c = 1; c > 0; c--) {
                t += x >> (seed & 31);
                d = (seed + t) * 789;
            }

            x -= x + x ^ (Integer.bitCount(seed) ^ t);

            // Scanning continues after a match, so the result is the last match or -1.
            if ((Integer.rotateLeft(d, 6) + t ^ x) == value) {
                targetIndex = i;
            }
        }
        return targetIndex;
    }

    /**
     * Variant of findMatchIndex that mixes each element into the state.
     *
     * @param arr1 array of integers (at most 32 are used)
     * @param value target integer to find
     * @return last matching index, or -1 if none
     */
    public int findMatchIndexAlt(int[] arr1, int value) {
        int x = seed ^ value;
        int d = 101254745;
        int t = Integer.reverse(x) ^ 0x6090659;
        int targetIndex = -1;
        int arrLen = (arr1 == null) ? 0 : Math.min(arr1.length, 32);

        for (int i = 0; i < arrLen; i++) {
            int a = arr1[i];
            int mixed = (x + a) * 241;
            int k = 2;
            do {
                t ^= d * mixed ^ (Integer.highestOneBit(mixed) ^ mixed);
                d ^= t * k - Integer.rotateRight(d, mixed & 31);
            } while (--k > 0);
            int sum = (Integer.reverseBytes(mixed) ^ d) + (d + a);
            int top = Integer.highestOneBit(d) ^ sum;
            int shift = a & 31;
            t = sum + (top ^ Integer.rotateLeft(mixed, shift));

            switch (t + mixed & 3) {
                case 0:
                    mixed -= seed * t + (d >> shift);
                    break;
                case 1:
                    mixed -= d >>> (seed & 31);
                    break;
                default:
                    t *= t;
                    break;
            }
            d ^= mixed >> (mixed & 31) ^ ((mixed | mixed) ^ mixed & 0x2DE);
            x = mixed * seed;

            // Scanning continues after a match, so the result is the last match or -1.
            if ((Integer.rotateLeft(d, 2) ^ x ^ t) == value) {
                targetIndex = i;
            }
        }
        return targetIndex;
    }

    /**
     * Creates a small hex token per string and counts occurrences deterministically.
     *
     * @param values strings to count (null allowed; at most 32 are used)
     * @return map from trimmed string plus token to count
     */
    public Map<String, Integer> countTokens(String[] values) {
        int seedLocal = seed;
        int mixedSeed = ((Integer.reverse(seedLocal)) ^ 0x6090493);

        String[] arr = values;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int t = 0x6090493;
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string hashes as 0 here and gives an empty token below.
            int hash = s == null ? 0 : s.hashCode();

            int mixed = t + (Integer.bitCount(t) ^ seedLocal);
            int selector = (mixed + hash) * 141 & 3;

            switch (selector) {
                case 0:
                    seedLocal -= (Integer.reverseBytes(mixedSeed) ^ mixedSeed) - (mixedSeed << (mixedSeed & 31));
                    break;

                case 1:
                    mixed += (Integer.reverse(mixedSeed) ^ mixedSeed) + (mixed - mixedSeed);
                    break;

                default:
                    mixedSeed -= seedLocal >>> (seed & 31);
                    break;
            }
            t = (mixed ^ (seed ^ seedLocal)) + ((hash | mixedSeed) ^ mixedSeed & 0x2CC);
            for (int b = 0; b < 3; b++) {
                mixedSeed += mixedSeed ^ seedLocal;
            }

            // The token is trimmed, but the hash came from the untrimmed string, so " a" and "a"
            // share a token yet feed different values into the state.
            String token = (arr[i] == null) ? "" : arr[i].trim();
            // & 31 gives a one- or two-digit suffix from 0 to 1f. Because state carries over from
            // earlier entries, the same string at two positions can land on different keys and be
            // counted separately.
            String hex = Integer.toHexString((Integer.rotateLeft(t, 7) + mixedSeed ^ seedLocal) & 31);

            String tokenKey = token + hex;
            Integer existing = out.get(tokenKey);
            // The first sighting of a key stores 1, and later ones increment it. LinkedHashMap
            // keeps keys in first-seen order.
            int next = (existing == null) ? 1 : existing + 1;
            out.put(tokenKey, next);
        }
        return out;
    }

    /**
     * Variation of countTokens with a different mixing sequence.
     *
     * @param values strings to process (null allowed; at most 32 are used)
     * @return map from trimmed string plus token to occurrence count
     */
    public Map<String, Integer> countTokensAlt(String[] values) {
        String[] arr = values;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int seedLocal = seed;
        int mixedSeed = Integer.bitCount(seedLocal) ^ 0x60907D9;
        int t = 0x60907D9;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();

            int mixed = mixedSeed + (Integer.reverseBytes(seed) ^ t);
            int selector = Integer.rotateRight(seedLocal, hash & 31) & 3;

            switch (selector) {
                case 0:
                    t = (mixed + hash) * 797 ^ seedLocal >> (seed & 31);
                    break;

                case 1:
                    t -= t - seed - (seedLocal >> (seed & 31));
                    break;

                case 2:
                    seedLocal = seedLocal ^ mixed ^ (Integer.highestOneBit(hash) ^ t);
                    break;

                default:
                    mixed += (t | mixed) ^ t & 0x221;
                    break;
            }

            int b = 3;
            do {
                // mixed - mixed is 0, so this branch runs only when mixed is 0.
                if (mixed - mixed == mixed) {
                    t = seed + t - (t >>> (seedLocal & 31));
                } else {
                    seedLocal -= t * b;
                }
            } while (--b > 0);

            int scaled = mixed ^ (mixed + t) * 77;
            mixedSeed = scaled - (t + scaled ^ (seedLocal + seedLocal) * 35);
            seedLocal -= hash * mixedSeed + (seedLocal ^ mixedSeed);

            String token = (arr[i] == null) ? "" : arr[i].trim();
            String hex = Integer.toHexString((Integer.rotateLeft(t, 1) ^ seedLocal ^ mixedSeed) & 31);

            String tokenKey = token + hex;
            Integer existing = out.get(tokenKey);
            int next = (existing == null) ? 1 : (existing + 1);
            out.put(tokenKey, next);
        }
        return out;
    }

    /**
     * Folds an array of longs into a single long summary.
     *
     * @param values input longs (at most 32 are used, last first)
     * @return a folded scalar value derived from deterministic operations
     */
    public long foldLongs(long[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.bitCount(seedLocal) ^ 0x609075D;

        long[] arr = values;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int stateA = 101255005;
        for (int i = 0; i < n; i++) {
            // Elements are read last first, so the same values in another order give a different
            // result. Null or empty input returns the packing of the initial state.
            long lv = arr[n - 1 - i];
            // This folds the high word into the low one, as Long.hashCode does; for example,
            // 0x100000001L folds to 0.
            int h = (int) (lv ^ (lv >>> 32));

            int stateB = stateA ^ mixedSeed + stateA;
            int selector = (Integer.reverseBytes(seed) ^ mixedSeed) & 3;
            switch (selector) {
                case 0:
                    stateB = mixedSeed << (h & 31);
                    break;

                case 1:
                    mixedSeed -= mixedSeed ^ mixedSeed;
                    break;

                case 2:
                    stateB = Integer.rotateLeft(seedLocal, mixedSeed & 31);
                    break;

                default:
                    stateB -= (stateB + h) * 189;
                    break;
            }

            int mixed = mixedSeed * mixedSeed ^ seedLocal >> (stateB & 31);
            if (seedLocal - seedLocal < stateB) {
                stateB ^= (stateB >>> (mixed & 31)) - Integer.rotateRight(stateB, seed & 31);
                mixedSeed = mixed + ((h | stateB) ^ stateB & 0x1C1);
            } else {
                mixedSeed = mixed ^ seedLocal - stateB;
            }

            seedLocal -= Integer.rotateRight(stateB, seedLocal & 31);
            stateA = stateB + ((stateB | mixedSeed) ^ stateB & 0x3D8);
        }

        // The int is cast to long before the shift, so << 32 moves it into the high word; on an
        // int the shift distance 32 would be masked to 0. Masking stateA with 0xFFFFFFFFL stops a
        // negative stateA from sign-extending over the high word: stateA = -1 contributes
        // 0xFFFFFFFFL, not -1L.
        return (long) (Integer.rotateLeft(stateA, 7) ^ seedLocal ^ mixedSeed) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Variation of foldLongs with different internal sequencing.
     *
     * @param values longs (at most 32 are used, last first)
     * @return folded scalar
     */
    public long foldLongsAlt(long[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverseBytes(seedLocal) ^ 0x60906AE;
        long[] v = values;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int stateA = 101254830;

        for (int i = 0; i < n; i++) {
            // Elements are read last first, as in foldLongs.
            long lv = v[n - 1 - i];
            int h = (int) (lv ^ (lv >>> 32));

            int zero = seedLocal ^ seedLocal;
            int stateB = mixedSeed - zero;
            for (int k = 1; k >= 0; k--) {
                stateA += (Integer.reverseBytes(seed) ^ stateB) + zero;
                stateB += stateA - stateA + Integer.rotateRight(stateA, k & 31);
            }
            int mixed = stateB ^ seedLocal;

            int folded = stateA ^ ((h | stateA) ^ stateA & 0xA3) + seedLocal * stateA;
            stateA = folded + (folded >>> (mixed & 31));
            mixedSeed = mixed ^ Integer.rotateLeft(mixed, stateA & 31) - stateA * stateA;

            for (int j = 0; j < 4; j++) {
                if (((seed | stateA) ^ stateA & 0x211) <= 1) {
                    seedLocal += (mixedSeed + stateA) * 619;
                } else {
                    seedLocal -= stateA;
                }
            }
        }
        // Same packing as in foldLongs: the mixed int fills the high 32 bits and stateA, read as
        // unsigned, fills the low 32 bits.
        return (long) (Integer.rotateLeft(stateA, 23) + mixedSeed ^ seedLocal) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Hashes characters in a string and produces a printable string of the same length.
     *
     * @param str input string; null is treated as "" (at most 64 characters are used)
     * @return string of characters in the range 32 to 95
     */
    public String hashStringChars(String str) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverse(seedLocal) ^ 0x60907A1;
        String s = (str == null) ? "" : str;

        int length = Math.min(s.length(), 64);
        int t = 101255073;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int step = t - (t - mixedSeed - (Integer.reverse(seed) ^ seedLocal));
            for (int j = 0; j < 4; j++) {
                step ^= seedLocal;
                seedLocal = Integer.lowestOneBit(seed) ^ step ^ (mixedSeed + step) * 943;
            }

            t = step + (seedLocal - seed - (mixedSeed + seedLocal) * 601);
            int charMix = seedLocal | c;
            int selector = seedLocal & 0x1EC ^ charMix;

            switch (selector & 3) {
                case 0:
                    // t - t is 0, so only the unsigned-shifted mixedSeed is XORed in.
                    mixedSeed ^= t - t + (mixedSeed >>> (mixedSeed & 31));
                    break;

                case 1:
                    t += (t + t) * 857 + (seedLocal - t);
                    break;

                case 2:
                    t -= Integer.rotateLeft(t, c & 31);
                    break;

                default:
                    // Both rotations are identical, so this case sets t to 0.
                    t = Integer.rotateRight(mixedSeed, t & 31) - Integer.rotateRight(mixedSeed, t & 31);
                    break;
            }

            seedLocal -= seedLocal & 0x201 ^ charMix;
            mixedSeed -= Integer.reverseBytes(seed) ^ seedLocal ^ seedLocal - seed;
            // & 63 gives 0..63, so adding 32 keeps every output char in 32 (space) to 95 ('_').
            // One char is produced per input char read.
            sb.append((char) (((Integer.rotateLeft(t, 13) - mixedSeed ^ seedLocal) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the characters of a string, last first, into an int.
     *
     * @param str input string; null is treated as "" (at most 64 characters are used)
     * @param value int mixed into the starting state
     * @return hashed int
     */
    public int hashString(String str, int value) {
        int x = value ^ seed;
        int d = 101255133;
        int t = Integer.reverse(x) ^ 0x60907DD;
        String s = (str == null) ? "" : str;

        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            // Characters are consumed last first, and at most the first 64 are used.
            char c = s.charAt(length - 1 - i);
            if (d >> (seed & 31) >= 24) {
                d ^= x - t - (d >>> (c & 31));
                x -= ((x | d) ^ x & 0x1E1) - (x + t) * 229;
            } else {
                t += (x + d) * 255;
            }
            int sum = t + (x + t);
            int scaled = x + (x + x) * 65;
            x = scaled ^ (Integer.bitCount(scaled) ^ d) - (sum + scaled) * 35;
            t = sum - d ^ ((x | d) ^ x & 0x1E4);
            d ^= c * x;
        }
        return Integer.rotateLeft(d, 27) ^ x ^ t;
    }

    /**
     * Splits a string at positions chosen by internal mixing and returns the pieces as an array.
     *
     * @param str null-safe string to split (at most 64 characters are used)
     * @return array of split parts
     */
    public String[] splitStringArray(String str) {
        int seedLocal = seed;
        int mixedSeed = ((Integer.reverseBytes(seedLocal)) ^ 0x060906BD);
        String sB = (str == null) ? "" : str;

        int lengthB = Math.min(sB.length(), 64);
        List<String> partsB = new ArrayList<>();
        StringBuilder sbB = new StringBuilder();
        int t = 101254845;

        for (int j = 0; j < lengthB; j++) {
            // Unlike splitString, characters are read front to back, so the parts concatenate to
            // the first min(length, 64) characters of the input.
            char c = sB.charAt(j);
            int step = t ^ seed + t + mixedSeed * mixedSeed;
            int next;

            if ((Integer.highestOneBit(step) ^ seedLocal) == step) {
                next = mixedSeed + (step ^ c);
                seedLocal -= (next << (seed & 31)) - (step - seed);
            } else {
                next = mixedSeed ^ mixedSeed * step + (step ^ step);
            }

            mixedSeed = next * seedLocal;
            int mixed = step + (seed * mixedSeed ^ Integer.rotateLeft(step, c & 31));
            t = mixed + (mixed + mixedSeed);

            seedLocal += ((t | c) ^ t & 0x56) + (seedLocal ^ t);

            switch (seedLocal >> (t & 31) & 3) {
                case 0:
                    t -= (seedLocal + c) * 623 - (Integer.bitCount(mixedSeed) ^ seedLocal);
                    break;

                case 1:
                    t += Integer.reverseBytes(t) ^ t;
                    break;

                case 2:
                    seedLocal = (t | mixedSeed) ^ t & 0x86;
                    break;

                default:
                    t -= Integer.rotateRight(seedLocal, mixedSeed & 31);
                    break;
            }

            sbB = sbB.append(c);

            // A part is closed after the character is appended, so parts are never empty, and
            // empty input yields an empty array.
            if (((Integer.rotateLeft(t, 27) - mixedSeed ^ seedLocal) & 2) == 0) {
                partsB.add(sbB.toString());
                sbB = new StringBuilder();
            }
        }
        if (sbB.length() > 0) {
            partsB.add(sbB.toString());
        }
        return partsB.toArray(new String[partsB.size()]);
    }

    /**
     * Prefixes keys of a map and appends a deterministic hex suffix.
     *
     * @param source map to transform; null returns an empty map
     * @param prefix prefix string (null becomes "")
     * @return new map with prefixed keys and string values
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
        int seedLocal = seed;
        int mixedSeed = Integer.reverse(seedLocal) ^ 0x60906B4;
        int t = 101254836;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // A null key becomes the text "null", as in prefixMapKeys.
            String safeKey = String.valueOf(entry.getKey());
            int hash = safeKey.hashCode();
            int mixed = seedLocal + (seedLocal + t) * 55;

            for (int j = 0; j >= 0; j--) {
                if (mixed + j > t) {
                    t -= (mixedSeed + hash) * 493 + (mixedSeed + mixed) * 483;
                } else {
                    mixed += Integer.bitCount(mixed) ^ t ^ (seed ^ mixedSeed);
                }
            }

            mixedSeed ^= mixed * mixed + (mixed >>> (t & 31));
            t -= (mixedSeed + seed) * 833;
            seedLocal = mixed + (seed + t) * 301;

            // The suffix is 1 to 8 hex digits with no leading zeros, so colliding keys overwrite
            // one another, with the later entry winning.
            String hex = Integer.toHexString(Integer.rotateLeft(t, 29) ^ seedLocal ^ mixedSeed);
            String newKey = pref + safeKey + hex;
            String value = entry.getValue();

            out.put(newKey, String.valueOf(value));
        }
        return out;
    }

    /**
     * Generates a sequence of longs, each packing two mixed ints.
     *
     * @param max number of entries to produce (clamped to 0..64)
     * @return list of mixed long values
     */
    public List<Long> listLongs(int max) {
        // val starts from the unclamped max. As a result, max = 64 and max = 100 both give 64
        // entries, but with different values.
        int val = seed ^ max;
        int mixedSeed = Integer.reverseBytes(val) ^ 0x6090761;
        int t = 0x6090761;

        List<Long> result = new ArrayList<>();

        // A negative max gives an empty list, and anything above 64 is capped at 64.
        int limit = Math.min(64, Math.max(0, max));
        for (int i = 0; i < limit; i++) {

            for (int k = 0; k < 4; k++) {
                t -= val * t ^ t >> (mixedSeed & 31);
            }

            val = ((mixedSeed | i) ^ mixedSeed & 0x24E) + (seed + mixedSeed);
            t += t ^ i;
            int low = Integer.rotateLeft(t, 2) + mixedSeed;

            // (low ^ val) is widened and shifted into the high word, and t, masked as unsigned,
            // becomes the low word, so the low 32 bits of each entry equal t exactly.
            long packed = (long) (low ^ val) << 32 ^ t & 0xFFFFFFFFL;
            result.add(packed);
        }
        return result;
    }

    /**
     * Variant of listLongs with a different mixing sequence.
     *
     * @param max number of entries to produce (clamped to 0..64)
     * @return list of mixed long values
     */
    public List<Long> listLongsAlt(int max) {
        int val = seed ^ max;
        int t = 101254201;
        int mixedSeed = Integer.reverse(val) ^ 0x6090439;

        List<Long> result = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, max));
        for (int i = 0; i < limit; i++) {
            // - binds before &, so the shift is (limit - 1 - i) & 31. Entry i therefore also
            // changes with the requested count.
            int t1 = val ^ t - seed + (t >> (limit - 1 - i & 31));
            int t2 = t1 - seed * t1 ^ t >>> (mixedSeed & 31);

            for (int k = 0; k < 2; k++) {
                mixedSeed = mixedSeed - ((t ^ mixedSeed) - t * t2) ^ t2 * t2;
            }
            val = t2 + (t2 - mixedSeed);
            t += val << (seed & 31) ^ (t ^ mixedSeed);
            int low = Integer.rotateLeft(t, 27) + mixedSeed;

            long packed = (long) (low ^ val) << 32 ^ t & 0xFFFFFFFFL;
            result.add(packed);
        }
        return result;
    }

    /**
     * Another variant of listLongs using bit counts and a branch per entry.
     *
     * @param max number of entries to produce (clamped to 0..64)
     * @return list of mixed long values
     */
    public List<Long> generateLongs(int max) {
        int val = seed ^ max;
        int t = 101255044;
        int mixedSeed = Integer.bitCount(val) ^ 0x6090784;

        List<Long> result = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, max));
        for (int i = 0; i < limit; i++) {
            int mixed = mixedSeed - (val - t + (mixedSeed ^ seed));
            val -= val ^ val ^ (Integer.bitCount(seed) ^ mixed);
            t += val + val;

            switch (mixed - val & 3) {
                case 0:
                    mixed -= (mixed + mixed) * 181;
                    break;

                case 1:
                    val ^= val * i;
                    break;

                default:
                    mixed -= (mixed + mixed) * 369 ^ ((mixed | val) ^ mixed & 0x202);
                    break;
            }
            mixedSeed = mixed ^ (t ^ mixed);
            Integer.rotateLeft(val, seed & 31);
            for (int k = 0; k < 3; k++) {
                val = ((t | t) ^ t & 0xDE) - (t - val);
            }

            long packed = (long) (Integer.rotateLeft(t, 14) ^ val ^ mixedSeed) << 32 ^ t & 0xFFFFFFFFL;
            result.add(packed);
        }
        return result;
    }

    /**
     * Mixes integers into a pseudo-random-looking sequence, then selection-sorts it.
     *
     * @param values input array (at most 32 are used)
     * @param descending true to sort in descending order, false for ascending
     * @return sorted array of mixed values
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mixedSeed = Integer.reverseBytes(seed) ^ 0x060907C4;
        int t = 0x060907C4;
        int[] result = new int[(values == null) ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int mixed = Integer.bitCount(seed) ^ mixedSeed;

            switch ((Integer.reverse(t) ^ t) & 3) {
                case 0:
                    t = t - t ^ (seed ^ mixedSeed);
                    break;

                case 1:
                    mixed -= seed * mixedSeed ^ (mixedSeed ^ t);
                    break;

                default:
                    mixed -= mixedSeed - mixedSeed ^ mixed - seed;
                    break;
            }
            mixedSeed = mixedSeed ^ ((mixedSeed + mixed) * 711 ^ t - mixedSeed) ^ (Integer.bitCount(t) ^ t);
            result[i] = mixed ^ Integer.rotateLeft(t, 11) - mixedSeed;
        }

        int i;
        int j;
        int k;
        int ix;
        // Selection sort. The outer loop stops at length - 1 because the last slot holds what
        // remains, and a swap happens only when a better element was found.
        for (i = 0; i < result.length - 1; i++) {
            k = i;
            for (j = i + 1; j < result.length; j++) {
                if (descending ? result[j] > result[k] : result[j] < result[k]) k = j;
            }
            if (k != i) { ix = result[i]; result[i] = result[k]; result[k] = ix; }
        }
        return result;
    }

    /**
     * Mixes each integer and returns the running sums of the packed results.
     *
     * @param values input ints; null is treated as empty array (at most 32 are used)
     * @return array of cumulative packed long values
     */
    public long[] accumulateLongs(int[] values) {
        int seedLocal = seed;
        int mixedSeed = Integer.bitCount(seedLocal) ^ 0x6090569;
        int t = 101254505;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int doubled = seedLocal + seedLocal;
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                mixedSeed ^= doubled * 601;
            }
            mixedSeed = (Integer.bitCount(t) ^ mixedSeed) - mixedSeed * t;
            // Multiplication and shifts wrap modulo 2^32 without error, so every step is defined
            // for any input.
            seedLocal += mixedSeed * mixedSeed ^ seedLocal << (seed & 31);
            t = t + mixedSeed * v + (mixedSeed - seed);

            switch (Integer.rotateRight(mixedSeed, seed & 31) & 3) {
                case 0:
                    t = t >> (seed & 31) ^ t;
                    break;

                case 1:
                    mixedSeed += (seedLocal + mixedSeed) * 555;
                    break;

                case 2:
                    t -= mixedSeed - v ^ (v ^ t);
                    break;

                case 3:
                    seedLocal ^= mixedSeed * t ^ t >> (v & 31);
                    break;

                default:
                    t = seedLocal - seed + ((seed | seedLocal) ^ seedLocal & 0x39C);
                    break;
            }

            // Same packing as in listLongs. The sum wraps silently on long overflow, so result[i]
            // is the wrapped sum of the packed values for elements 0 through i.
            total += (long) (Integer.rotateLeft(t, 14) ^ seedLocal ^ mixedSeed) << 32 ^ t & 0xFFFFFFFFL;
            result[i] = total;
        }
        return result;
    }
}
