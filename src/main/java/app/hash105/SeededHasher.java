package app.hash105;

import hashing20.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hasher class that provides various hashing utilities for strings,
 * integers, doubles,
 * collections, and more, using a seed for deterministic, salted hashing.
 * <p>
 * Inputs are capped in length (64 characters, 32 array elements or a 16 by 16
 * matrix) before they are mixed with the seed.
 * </p>
 */
public final class SeededHasher {

    /**
     * The seed value used for hashing.
     */
    public int seed = 97718;

    /**
     * A fixed salt value; the hashing methods do not read it.
     */
    public final long salt = 580807309L;

    /**
     * Splits the input string into chunks based on a hash condition.
     * <p>
     * This method splits the first 64 characters of the string into chunks; a
     * chunk ends after a character when the running hash state satisfies a
     * condition.
     * </p>
     *
     * @param inputString the string to be split into chunks
     * @return an array of chunks as strings
     */
    public String[] splitChunks(String inputString) {
        // Every method starts again from this.seed and keeps nothing between calls, so the same
        // seed and input always give the same output. Each method reads this.seed several times,
        // so the seed must not change while a call runs. Int arithmetic wraps modulo 2^32
        // throughout, and no overflow is reported.
        int currentHash = seed;
        int bitCount = Integer.bitCount(currentHash);
        int charHashValueAccumulator = 580808095;
        int xorValue1 = bitCount ^ 0x229e6d9f;
        String safeInput = (inputString == null ? "" : inputString);
        // Null input is treated as empty, and only the first 64 characters are used.
        int maxLength = Math.min(safeInput.length(), 64);
        List<String> resultChunks = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            int[] mixingValues = new int[2];
            char currentChar = safeInput.charAt(i);
            int tempA = charHashValueAccumulator + (xorValue1 + currentChar);
            int tempC = (Integer.lowestOneBit(currentHash) ^ tempA) + (tempA ^ xorValue1);
            // Precedence makes this (tempC - tempA) ^ rotate, XORed with xorValue1.
            int tempD = xorValue1 ^ (tempC - tempA ^ Integer.rotateLeft(tempA, this.seed & 0x1F));
            charHashValueAccumulator = tempA + ((Integer.lowestOneBit(tempD) ^ tempC) - (tempA + tempD) * 519)
                    - (tempD ^ currentChar);
            // & binds tighter than ^, so this is (acc | tempC) ^ (acc & 0x135).
            mixingValues[0] = (charHashValueAccumulator | tempC) ^ charHashValueAccumulator & 0x135;
            mixingValues[1] = Integer.lowestOneBit(this.seed) ^ charHashValueAccumulator;
            for (int val : mixingValues) {
                // This parses as tempC -= ((tempD - tempC) ^ rotate), because - binds tighter than
                // ^.
                tempC -= tempD - tempC ^ Integer.rotateRight(tempD, val & 0x1F);
            }
            currentHash = tempC ^ (charHashValueAccumulator << (tempD & 0x1F)) + (tempD + currentChar);
            xorValue1 = tempD - (charHashValueAccumulator * currentChar - this.seed * charHashValueAccumulator);
            currentChunk.append(currentChar);
            int chunkKey = (Integer.rotateLeft(charHashValueAccumulator, 1) ^ currentHash) ^ xorValue1;
            // A chunk ends after the current character when the low two bits of chunkKey are both
            // zero. Chunks are never empty, and joining them in order rebuilds the first 64
            // characters.
            if ((chunkKey & 3) == 0) {
                resultChunks.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        // The unfinished tail is kept as a last chunk. Null or empty input returns an empty array.
        if (currentChunk.length() > 0) {
            resultChunks.add(currentChunk.toString());
        }
        return resultChunks.toArray(new String[resultChunks.size()]);
    }

    /**
     * Buckets an array of integers based on their hash values.
     * <p>
     * This method advances a hash state for each integer, and uses the state
     * to
     * pick one of 16 buckets. Each integer is stored, mixed with the hash state,
     * in a map where the
     * key is the bucket ID.
     * </p>
     *
     * @param arr the array of integers to be bucketed
     * @return a map where the key is the bucket ID and the value is a list of
     *         mixed integers in that bucket
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int x = this.seed;
        int hashState = Integer.reverseBytes(x) ^ 0x229e6e57;
        int intermediateValue1 = 580808279;
        // Null input gives an empty map, and only the first 32 elements are used.
        int nArr = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns bucket ids in ascending order. Only buckets that received an element
        // appear, and each list keeps input order.
        Map<Integer, List<Integer>> bucketMap = new TreeMap<>();
        int arrIndex = 0;
        while (arrIndex < nArr) {
            int element = arr[arrIndex];
            arrIndex = arrIndex + 1;
            int[] rotationValues = new int[3];
            hashState ^= intermediateValue1 - x + (x << (this.seed & 0x1F));
            x -= hashState >>> (this.seed & 0x1F);
            rotationValues[0] = this.seed + x;
            rotationValues[2] = rotationValues[1] = intermediateValue1 + x;
            for (int i = 0; i < rotationValues.length; i++) {
                intermediateValue1 -= Integer.rotateLeft(intermediateValue1, rotationValues[i] & 0x1F)
                        + rotationValues[i] * intermediateValue1;
            }
            intermediateValue1 += hashState ^ x;
            // Java's % keeps the sign of the dividend, so -5 % 16 is -5. Clearing the sign bit
            // first keeps the bucket id in 0..15. Because + binds tighter than ^, this is (rotate
            // + hashState) ^ x.
            int symbol = ((Integer.rotateLeft(intermediateValue1, 20) + hashState ^ x) & 0x7FFFFFFF) % 16;
            List<Integer> bucket = bucketMap.get(symbol);
            if (bucket == null) {
                bucket = new ArrayList<>();
                bucketMap.put(symbol, bucket);
            }
            // XORing the stored value with the same hashState gives the element back.
            bucket.add(element ^ hashState);
        }
        return bucketMap;
    }

    /**
     * Generates running long values for a given array of integers.
     * <p>
     * This method mixes each integer into a hash state and subtracts a long
     * built from that state from a running accumulator; each entry holds the
     * accumulator after that integer.
     * </p>
     *
     * @param data the array of integers to be processed
     * @return an array of long values derived from the integer array
     */
    public long[] checksumLongs(int[] data) {
        int current = this.seed;
        int metric = Integer.reverseBytes(current) ^ 0x229e6c19;
        int count = 580807705;
        // The result always has min(length, 32) entries. The long accumulator wraps without error.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] results = new long[length];
        long accumulator = 0;
        for (int i = 0; i < length; i++) {
            int value = data[i];
            int derived = count ^ value;
            int pivot = current - (derived - ((current | value) ^ current & 0x290));
            int operator = count - metric & 3;
            // This is (count - metric) & 3, which always selects one of the four cases.
            switch (operator) {
                case 0:
                    count += (value + pivot) * 903;
                    break;
                case 1:
                    pivot ^= pivot + count - (metric << (value & 31));
                    break;
                case 2:
                    metric -= Integer.rotateLeft(count, count & 31) ^ derived;
                    break;
                default:
                    count = (Integer.reverse(count) ^ metric) + count * count;
                    break;
            }
            metric ^= pivot + count + this.seed * metric;
            current = pivot ^ count - metric + (metric - count);
            int rounds = 0;
            // The post-increment means the loop runs exactly twice.
            while (rounds++ < 2) {
                // count ^ (count ^ current) cancels to current, so every round sets count to
                // current.
                count ^= count ^ current;
                metric += ((current | count) ^ current & 0x343) + ((this.seed | count) ^ count & 0x1FE);
            }
            // Operator precedence makes this ((long) int << 32) ^ (count & 0xFFFFFFFFL). The mixed
            // int fills the high word and count fills the low word. The mask is needed because a
            // negative count such as -1 would otherwise widen to 0xFFFFFFFFFFFFFFFF and invert the
            // whole high word instead of only supplying the low 32 bits.
            accumulator -= (long) (Integer.rotateLeft(count, 16) + metric ^ current) << 32 ^ count & 0xFFFFFFFFL;
            // results[i] - results[i - 1] is the negated contribution of element i.
            results[i] = accumulator;
        }
        return results;
    }

    /**
     * Mixes an integer with the seed and other values to generate a hash.
     * <p>
     * The integer is first passed through {@link HashMixer10}, then combined with
     * the seed using bitwise operations.
     * </p>
     *
     * @param value the integer to be hashed
     * @return the resulting hash value
     */
    public int mixInt(int value) {
        int mixed = new HashMixer10().mixPair(value);
        int x = this.seed ^ mixed;
        int think = 0x229e6e4e ^ Integer.bitCount(x);
        int acc = 580838455;
        switch ((think + think) * 253 & 3) {
            case 0:
                x ^= think << (x & 31);
                break;
            case 1:
                x <<= mixed & 31;
                break;
            case 2:
                acc = 580838455 - (think ^ x);
                break;
            default:
                x = ((think | mixed) ^ think & 0xb1) - x * think;
                break;
        }
        int scaled = acc + acc * mixed;
        int local1 = think - (Integer.rotateRight(think, this.seed & 31) + mixed * x);
        return Integer.rotateLeft(scaled, 2) - local1 ^ x;
    }

    /**
     * Prefixes each key in the input map with a given prefix, and appends a hash
     * to the keys.
     * <p>
     * This method generates a new map where each key becomes the prefix, the key
     * and a hexadecimal hash suffix,
     * while the corresponding values remain unchanged.
     * </p>
     *
     * @param input  the map of key-value pairs to be transformed
     * @param prefix the prefix to be added to each key
     * @return a new map with the prefixed and hashed keys
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int index = this.seed;
        int state1 = Integer.reverse(index) ^ 0x229e6d53;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = (prefix == null ? "" : prefix);
        // The state advances per entry in the input map's iteration order. The same entries
        // iterated in a different order receive different suffixes.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so a null key and the
            // key "null" produce the same base.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int nextState = 580808019;
            int rotation = state1 ^ index + nextState - ((state1 | index) ^ state1 & 0x16f);
            index ^= (Integer.reverseBytes(keyHash) ^ 0x229e6d53) + (rotation + index);
            // The comparison is signed, so a negative XOR result always takes the else branch.
            if ((this.seed ^ rotation) > nextState) {
                rotation = (rotation ^ (rotation + rotation) * 597 - (Integer.reverseBytes(rotation) ^ index))
                        - (Integer.reverse(this.seed) ^ 0x229e6d53);
            } else {
                index ^= Integer.bitCount(nextState) ^ rotation ^ (this.seed ^ rotation);
            }
            state1 = rotation + (rotation + this.seed ^ (rotation + rotation) * 291)
                    - ((this.seed | 0x229e6d53) ^ 0x53);
            int shifted = Integer.rotateLeft(nextState, 15) + state1 ^ index;
            // toHexString prints the unsigned value in 1 to 8 digits. If two generated keys
            // coincide, the later entry overwrites the earlier one, so the output can have fewer
            // entries than the input.
            String newKey = safePrefix + key + Integer.toHexString(shifted);
            String value = String.valueOf(entry.getValue());
            output.put(newKey, value);
        }
        return output;
    }

    /**
     * Scrambles an integer using multiple bitwise operations and a seed.
     * <p>
     * This method applies various bitwise operations such as XOR, bit counting, and
     * rotations
     * to scramble the input integer. The final value is determined by several
     * rounds of operations.
     * </p>
     *
     * @param data the integer to be scrambled
     * @return the scrambled integer
     */
    public int scramble(int data) {
        int a = data ^ this.seed;
        int n = Integer.bitCount(a) ^ 0x229e6d8b;
        int m = 0x229e6d8b ^ (Integer.highestOneBit(n) ^ a);
        int k = this.seed;
        int q = a - (Integer.reverseBytes(k) ^ a ^ n << (k & 31));
        Integer.rotateLeft(m, n & 31);
        int k2 = Integer.reverse(q) ^ m;
        // q ^ q cancels, so u is k2 ^ (this.seed * k2).
        int u = k2 ^ (q ^ q ^ this.seed * k2);
        int passes = 2;
        while (passes-- > 0) {
            int step = m + (Integer.bitCount(q) ^ q);
            m = (step + q) * 837 - step * q;
        }
        return q ^ Integer.rotateLeft(m + (q ^ m), 17) ^ u;
    }

    /**
     * Rescales an array of double values by a hash-based factor.
     * <p>
     * This method multiplies each double value by a factor between 1 and 128
     * taken from the hash state and divides it by the absolute state plus one.
     * </p>
     *
     * @param data the array of double values to be rescaled
     * @return an array of rescaled double values
     */
    public double[] normalizeDoubles(double[] data) {
        int q = this.seed;
        int state = 0x229e6d76 ^ Integer.reverseBytes(q);
        int len = (data == null ? 0 : Math.min(data.length, 32)), i = 0;
        double[] out = new double[len];
        while (i < len) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in sign, exponent or high mantissa bits feed the same bits into the mix.
            // The output still scales data[i] itself.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int a = (state ^ q) - (q ^ Integer.bitCount(this.seed));
            state += a >>> 1;
            q = a + a ^ a;
            // The factor is always 1 to 128 and the divisor |state| + 1 is at least 1, so this
            // never divides by zero. The absolute value is taken on a double, so state =
            // Integer.MIN_VALUE gives 2147483649.0 rather than a negative int. For example, 3.0
            // with factor 5 and state -9 gives 3.0 * 5 / 10 = 1.5. NaN stays NaN, infinities keep
            // their sign, and zero stays zero.
            out[i] = data[i] * (((Integer.rotateLeft((a ^ state) + bits * a, 1) ^ q ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Generates a running long value for each integer in a given array by applying
     * a series of
     * bitwise operations and arithmetic.
     * <p>
     * Each integer is mixed into the hash state, and a long built from the state
     * is added to a running sum; each entry holds the sum after that integer.
     * </p>
     *
     * @param data the array of integers to be processed
     * @return an array of running long values
     */
    public long[] hashLongs(int[] data) {
        int g = this.seed;
        int cur = Integer.reverse(g) ^ 0x229e6b54;
        int acc = 580807508;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long ak = 0;
        for (int i = 0; i < len; i++) {
            int s = data[i];
            int f = g + (acc - s);
            int p = 3;
            while (p-- > 0) {
                acc -= Integer.lowestOneBit(s) ^ f ^ acc >> (cur & 31);
                f -= Integer.lowestOneBit(cur) ^ f ^ this.seed * f;
            }
            int z = cur - acc + (cur ^ acc);
            z = z - (z + z - (z - acc));
            z = z + s + (z ^ Integer.reverseBytes(f));
            acc ^= f >>> (acc & 31);
            cur = z + (f * z + (Integer.reverse(s) ^ z));
            g = f - ((f + f) * 7 ^ (acc ^ 1));
            // Same layout as in checksumLongs: the cast int is shifted into the high word, and
            // acc, masked to stop sign extension, becomes the low word.
            ak += (long) (Integer.rotateLeft(acc, 12) ^ g ^ cur) << 32 ^ acc & 0xFFFFFFFFL;
            // out[i] - out[i - 1] is the contribution of element i. The sum wraps on long
            // overflow.
            out[i] = ak;
        }
        return out;
    }

    /**
     * Buckets an array of integers into ten buckets.
     * <p>
     * This method advances a hash state for each integer and then
     * calculates
     * a modulo-based bucket index from it, distributing the integers, mixed with
     * the state, into a map, with keys
     * being
     * the bucket index and values being lists of integers in each bucket.
     * </p>
     *
     * @param input the array of integers to be bucketed
     * @return a map where the key is the bucket index and the value is a list of
     *         mixed integers
     *         in that bucket
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int r = this.seed;
        int s = Integer.reverse(r);
        int t = 580807714;
        int u = s ^ 0x229e6c22;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        do {
            if (i >= n)
                break;
            int val = input[i];
            i++;
            t = t + (((u | u) ^ u & 0x208) + (t ^ r)) - (Integer.reverse(r) ^ r);
            u ^= (r | u) ^ r & 0xfe;
            if (Integer.rotateRight(u, 1) <= 1) {
                r ^= t + t - (r - u);
            } else {
                t = Integer.rotateRight(t, t & 31);
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0..9. Without it a negative
            // mix such as -7 would give bucket -7.
            int bkt = ((Integer.rotateLeft(t, 23) ^ r ^ u) & 0x7FFFFFFF) % 10;
            List<Integer> lst = buckets.get(bkt);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bkt, lst);
            }
            lst.add(val ^ u);
        } while (true);
        return buckets;
    }

    /**
     * Computes a Greatest Common Divisor (GCD) of the input values by applying
     * several bitwise
     * operations to the input values and combining them with the seed for mixing.
     * <p>
     * This method combines bitwise operations with the seed and applies a GCD
     * algorithm
     * to determine the final result, which is then mixed and returned.
     * </p>
     *
     * @param inputX the first integer
     * @param inputY the second integer
     * @return the mixed Greatest Common Divisor result
     */
    public long gcdMix(int inputX, int inputY) {
        int xorVal = inputX ^ inputY ^ this.seed;
        int t = Integer.reverseBytes(xorVal) ^ 0x229e6ab5;
        int one = 1;
        // The loop body runs exactly once, because one starts at 1.
        do {
            t = Integer.rotateLeft(580807349, t & 31);
            xorVal ^= 0x114;
            one--;
        } while (one > 0);
        int mix = t ^ ((t | 0x229e6ab5) ^ t & 0x3c7);
        int shift = mix & 31;
        int rot = (580807349 + mix) * 735 ^ Integer.rotateLeft(580807349, shift);
        int tmp1 = xorVal - (((mix | inputX) ^ mix & 0x145) - (seed + mix) * 157);
        int rot2 = mix ^ Integer.rotateRight(tmp1, shift);
        long a = inputX, b = inputY, c = 1;
        // Widening to long before negating keeps Integer.MIN_VALUE positive: -(-2147483648L) is
        // 2147483648, which an int negation could not hold. Adding at least 1 (c is 1) keeps a
        // positive even when inputX is 0.
        a = ((a >= 0 ? a : -a) + (tmp1 & 255) + c);
        // b is at least 1 here, so the first a % b never divides by zero and the resulting divisor
        // is at least 1.
        b = (b >= 0 ? b : -b) + (rot & 255) + c;
        // Euclid's algorithm on positive longs. For example, a = 12 and b = 18 step through (18,
        // 12), (12, 6) and (6, 0), and the loop ends with a = 6.
        while (b != 0) {
            long tmp2 = a % b;
            a = b;
            b = tmp2;
        }
        // The right operand is an int. XORing it with the long a sign-extends it, so a negative
        // mix flips all 32 high bits of the result.
        return a ^ (tmp1 ^ Integer.rotateLeft(rot, 6) + rot2);
    }

    /**
     * Counts the strings of the input array under hashed keys, combining them with
     * the seed for mixing.
     * <p>
     * Each key is the trimmed string followed by a hexadecimal suffix taken from
     * the hash state; the map holds how often each key occurs.
     * </p>
     *
     * @param input the array of strings to be counted
     * @return a map with each key and its occurrence count as the value
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int foo = this.seed;
        int bar = Integer.reverse(foo) ^ 0x229e6c3f;
        int baz = 580807743;
        int upper = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> freqMap = new LinkedHashMap<>();
        int i = 0;
        while (i < upper) {
            String str = input[i];
            int strHash = (str == null ? 0 : str.hashCode());
            int u = baz + ((foo | baz) ^ foo & 0x267);
            // The steps array is filled before the loop, so every step uses foo and bar as they
            // were before this element's updates.
            int[] steps = { (strHash + bar) * 725, Integer.rotateRight(u, this.seed & 31), foo - this.seed };
            for (int step : steps) {
                foo += foo + u ^ step + bar;
            }
            bar += Integer.rotateRight(foo, u & 31) - (foo - bar);
            baz = u ^ foo * this.seed - (u - this.seed);
            switch ((bar + this.seed) * 821 & 3) {
                case 0:
                    baz = (this.seed + foo) * 677;
                    break;
                case 1:
                    foo -= bar >> (baz & 31);
                    break;
                case 2:
                    foo += bar * foo ^ bar >> (bar & 31);
                    break;
                default:
                    baz ^= Integer.rotateRight(bar, bar & 31);
                    break;
            }
            // The suffix is the hex form of 0 to 31, so it is "0" through "1f", with no separator.
            // For example, "a" with suffix "1f" and "a1" with suffix "f" build the same key and
            // share one count. Null entries are counted under the empty string plus a suffix.
            String key = ((input[i] == null ? "" : input[i].trim()))
                    + Integer.toHexString((Integer.rotateLeft(baz, 31) - bar ^ foo) & 31);
            Integer cnt = freqMap.get(key);
            // The first occurrence stores 1. Putting an existing key again does not move it in a
            // LinkedHashMap, so keys stay in order of first appearance.
            freqMap.put(key, (cnt == null ? 1 : cnt + 1));
            i++;
        }
        return freqMap;
    }

    /**
     * Scales an array of double values by applying complex bitwise operations and
     * combining them with the seed.
     * <p>
     * This method scales each double value in the input array using multiple
     * bitwise operations, followed by mixing the results with the seed and dividing
     * by a scaling factor.
     * </p>
     *
     * @param input the array of double values to be scaled
     * @return the scaled array of double values
     */
    public double[] scaleDoubles(double[] input) {
        int s1 = this.seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x229e6e18;
        int s3 = 580808216;

        int total = (input == null ? 0 : Math.min(input.length, 32));
        double[] rv = new double[total];

        for (int i = 0; i < rv.length; i++) {
            int a = (int) Double.doubleToLongBits(input[i]);

            // s3 ^ s3 is 0 and s2 | s2 is s2, so s2Plus is s2 with the bits of the mask cleared.
            // The previous s3 does not enter it.
            int s2Plus = (s3 ^ s3) + ((s2 | s2) ^ s2 & 0x252);

            switch ((s2 ^ this.seed) & 3) {
                case 0 ->
                    s1 -= (s2Plus | this.seed) ^ s2Plus & 0x6e ^ s2 * s2;
                case 1 ->
                    s2 += (a + s2Plus) * 299 ^ (s2 + s2) * 549;
                case 2 ->
                    s2 -= s2Plus >> (a & 31) ^ this.seed + s2Plus;
                case 3 ->
                    s2 ^= (s1 + s2) * 193;
                default ->
                    s2Plus = (s2Plus ^ Integer.lowestOneBit(a)) + (s1 + s1);
            }

            int t = s2Plus + (s1 + s1) * 495;
            s3 = t - (t ^ s2);
            // As in normalizeDoubles, the factor is 1 to 128 and the divisor is at least 1. A NaN
            // input stays NaN and an infinite input stays infinite.
            rv[i] = input[i] * (((Integer.rotateLeft(s3, 24) - s2 ^ s1) & 0x7f) + 1.0)
                    / (Math.abs((double) s2) + 1.0);
        }

        return rv;
    }

    /**
     * Counts the strings of the input array under hashed keys, using bitwise
     * operations and
     * combining the results with the seed.
     * <p>
     * This method applies a series of bitwise operations for each string in the
     * input array,
     * then counts how many times each key (the trimmed string followed by a
     * hexadecimal suffix) appears.
     * </p>
     *
     * @param input the array of strings to be counted
     * @return a map where the key is the hashed key and the value is the occurrence
     *         count
     */
    public Map<String, Integer> countKeys(String[] input) {
        int c = this.seed;
        int a = Integer.reverse(c) ^ 0x229e6c05;
        int b = 580807685;
        int t = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> freq = new LinkedHashMap<>();
        int i = 0;
        while (i < t) {
            String str = input[i];
            int strHash = (str == null ? 0 : str.hashCode());
            int r = c ^ Integer.reverse(c);
            a = b - b - (a + r) * 805;
            c = r ^ ((r | b) ^ r & 0xa9);
            b ^= (Integer.highestOneBit(a) ^ b) - (a << (strHash & 31));
            int shift = a & 31;
            int candidate = Integer.rotateRight(c, shift);
            switch (candidate & 3) {
                case 0 -> {
                    int mirrored = Integer.reverse(b) ^ b;
                    b += Integer.rotateLeft(c, shift) ^ mirrored;
                }
                case 1 -> {
                    int amount = c & 31;
                    c = Integer.rotateRight(c, amount);
                    c -= a >>> amount;
                }
                case 2 -> b ^= Integer.rotateLeft(b, shift);
                default -> c -= Integer.rotateRight(c, this.seed & 31);
            }
            int f = 3;
            do {
                if (a - c != f) {
                    c = (Integer.bitCount(c) ^ a) - (c + a);
                } else {
                    c = b - c ^ (a ^ f);
                }
            } while (--f > 0);
            String base = (input[i] == null ? "" : input[i].trim());
            // Trimming means " a" and "a" give the same key whenever their suffixes match. The
            // one- or two-digit suffix is appended directly to the trimmed text.
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 16) ^ c ^ a) & 31);
            Integer prev = freq.get(key);
            int inc = (prev == null ? 1 : prev + 1);
            freq.put(key, inc);
            i++;
        }
        return freq;
    }

    /**
     * Mixes two integer values (x and y) by applying a series of bitwise operations
     * and combining them with the seed.
     * <p>
     * This method mixes x and y using bitwise operations and returns a final long
     * value
     * by performing a GCD-like operation to combine them.
     * </p>
     *
     * @param x the first integer value
     * @param y the second integer value
     * @return the mixed value as a long
     */
    public long mixPair(int x, int y) {
        int c = x ^ y ^ this.seed;
        int bits = Integer.bitCount(c) ^ 0x229e6b43;
        int ref = bits ^ (Integer.reverseBytes(c) ^ bits);
        int ref3 = Integer.rotateRight(ref, c - (0x229e6b43 ^ c) & 31);
        int ref2 = 0;
        for (int k = 0; k < 2; k++) {
            ref2 = this.seed ^ ref3 ^ ((ref | ref3) ^ ref & 0x231);
            ref -= (ref3 + ref2) * 803;
        }
        int tail = ref2 - (((ref | ref2) ^ ref & 0x2db) + (Integer.reverseBytes(ref) ^ ref));

        long a = x;
        long b = y;
        a = (a >= 0) ? a : -a;
        b = (b >= 0) ? b : -b;
        // Adds 1 to 256 to the absolute value, so a and b are at least 1 and the gcd loop cannot
        // divide by zero. The absolute value is taken on longs, so Integer.MIN_VALUE does not stay
        // negative.
        a += (tail & 0xFF) + 1;
        b += (ref3 & 0xFF) + 1;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int mix is sign-extended before the XOR, so when it is negative the high word of the
        // gcd result is inverted.
        return a ^ (Integer.rotateLeft(ref3, 3) - ref ^ tail);
    }

    /**
     * Encodes a string by generating a sequence of pseudorandom printable
     * characters.
     * <p>
     * This method encodes the first 64 characters by applying bitwise operations
     * to generate a
     * series of mixed values,
     * mapping them into the character range 32 to 95, and constructing the encoded
     * string.
     * </p>
     *
     * @param input the string to be encoded
     * @return the encoded string
     */
    public String encodeChars(String input) {
        int acc = this.seed;
        Integer.reverseBytes(acc);
        if (input == null)
            input = "";
        int i = 0;
        int n = Math.min(input.length(), 64);
        StringBuilder in = new StringBuilder();
        int g1 = 580807833;
        while (i < n) {
            char ch = input.charAt(i);
            int xorChar = acc ^ ch;
            for (int it = 0; it < 4; it++) {
                if ((Integer.bitCount(it) ^ xorChar) < 22) {
                    g1 = (g1 + this.seed) * 675 ^ ((this.seed | acc) ^ acc & 0x50);
                } else {
                    g1 = g1 * acc - (acc - it);
                }
            }
            int shift = acc & 31;
            int mixed = (ch + acc) * 971 - (g1 << shift);
            int xr = mixed & 31;
            if (Integer.rotateLeft(g1, xr) != 4) {
                acc += Integer.rotateLeft(g1, xr) + (acc ^ acc);
                g1 += acc - mixed ^ (acc + mixed) * 901;
            } else {
                acc ^= mixed >>> shift;
            }
            // Masking to 0..63 and adding 32 keeps each output character between space (32) and
            // '_' (95). The output has exactly one character per used input character.
            in.append((char) (((mixed + Integer.rotateRight(g1, this.seed & 31)
                    ^ (Integer.rotateLeft(g1, 18) ^ acc)) & 0x3f) + 32));
            i++;
        }
        return in.toString();
    }

    /**
     * Computes a weighted histogram from an input string.
     * <p>
     * This method processes the first 64 characters of the input string from last
     * to first, applying various
     * mixing functions,
     * and adds a weight from 1 to 4 to one of 15 bins for each character.
     * </p>
     *
     * @param input the string to compute the histogram from
     * @return an array of 15 bins
     */
    public int[] hashHistogram(String input) {
        int state = this.seed;
        int acc = 580807611;
        int key = Integer.reverseBytes(state) ^ 0x229e6bbb;
        int n = (input == null ? 0 : Math.min(input.length(), 64));
        int[] hist = new int[15];
        int i = 0;
        while (i < n) {
            // Characters are read from index n - 1 down to 0. Because n is capped at 64, a
            // 100-character string starts at index 63, not at its last character.
            char ch = input.charAt(n - 1 - i);
            if ((Integer.reverse(ch) ^ state) >= ch) {
                acc += Integer.rotateRight(acc, this.seed & 31);
                key += acc * state;
            } else {
                state -= acc ^ state;
            }
            acc += Integer.rotateLeft(acc, state & 31);
            int mixed = state - (state - acc ^ (Integer.highestOneBit(acc) ^ state));
            state = mixed - (Integer.rotateLeft(acc, mixed & 31) + (this.seed ^ acc));
            key += ((key | key) ^ key & 0x88) - (state >>> (acc & 31));
            int f = 2;
            while (f-- > 0) {
                if ((key + acc) * 75 <= state) {
                    state = key - state + Integer.rotateLeft(acc, ch & 31);
                } else {
                    acc = (this.seed + key) * 995;
                }
            }
            // The sign bit is cleared so the index stays in 0..14. Each character adds a weight of
            // 1 to 4, so the bins always sum to between n and 4n.
            hist[((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7FFFFFFF) % 15] += (key & 3) + 1;
            i++;
        }
        return hist;
    }

    /**
     * Mixes each integer with the seeded hash state and sorts the mixed values in
     * ascending or descending order.
     * The sorting process uses a simple selection sort algorithm.
     *
     * @param data the array of integers to be mixed. If null, returns an empty
     *             array.
     * @param desc a boolean flag that determines if the sorting should be in
     *             descending order. If true, sorts in descending order; otherwise,
     *             sorts in ascending order.
     * @return a new array containing the sorted mixed values.
     */
    public int[] sortInts(int[] data, boolean desc) {
        int s1 = this.seed;
        int a = Integer.reverse(s1) ^ 0x229e6ca9;
        int b = 580807849;
        int t, k;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            k = data[i];
            int l = 3;
            while (l-- > 0) {
                a += s1 ^ b;
                b *= a;
            }
            int v = a ^ (this.seed ^ b);
            t = v - (b - v ^ v - b);
            // Both steps are computed from b before the loop changes it.
            int[] steps = { b * b, (t + b) * 305 };
            for (int step : steps) {
                b = t + s1 + (step ^ t);
            }
            a = t - k >>> (b & 31) ^ ((s1 | b) ^ s1 & 0x137);
            out[i] = Integer.rotateLeft(b, 6) ^ s1 ^ a;
        }
        // This is a selection sort over at most 32 values, so it makes at most 496 comparisons. It
        // orders the mixed values, not the inputs. When t equals i, the swap leaves the array
        // unchanged.
        for (int i = 0; i < n; i++) {
            t = i;
            for (int j = i + 1; j < n; j++)
                t = (desc ? out[j] > out[t]
                        : out[j] < out[t])
                        ? j
                        : t;
            k = out[i];
            out[i] = out[t];
            out[t] = k;
        }
        return out;
    }

    /**
     * Splits a string into blocks of characters based on a hash mechanism. Each
     * block is
     * determined by a hash value computed from characters and bitwise operations.
     * Blocks are returned as an array of strings.
     *
     * @param input the string to be split into blocks. If null, an empty string is
     *              used.
     * @return an array of strings, each representing a block of the input string
     *         based on the hash calculation.
     */
    public String[] splitBlocks(String input) {
        int r = this.seed;
        int m = Integer.reverseBytes(r) ^ 0x229e6d9c;
        int t = 580808092;
        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        do {
            if (i == n)
                break;
            char c = input.charAt(i);
            int passes = 3;
            do {
                t -= t - m < m ? (this.seed + m) * 849 + ((t | m) ^ t & 0x1db)
                        : Integer.rotateRight(r, m & 31) ^ ((m | m) ^ m & 0x295);
                passes--;
            } while (passes > 0);
            int base = r - (t + t) * 343;
            int u = t ^ base - base + (base + m) * 909;
            int w = base ^ ((base | u) ^ base & 0x294);
            r = w + (w * c ^ ((u | c) ^ u & 0x21));
            t = u ^ r;
            cur.append(c);
            int q = Integer.rotateLeft(t, 1) - m ^ r;
            // A block ends when bit 2 of q is clear. Every block holds at least one character, and
            // together the blocks rebuild the first 64 characters.
            if ((q & 4) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        } while (true);
        if (cur.length() > 0)
            segs.add(cur.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Rewrites a map of key-value pairs by appending a hash to the keys.
     * Each new key is the given prefix, the original key and a hexadecimal hash
     * suffix; the values are kept as their string form.
     *
     * @param src     the original map of key-value pairs to be rewritten. If null,
     *                returns an empty map.
     * @param wrapKey the string prefix to be added to each transformed key.
     * @return a new map containing the rewritten key-value pairs.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String wrapKey) {
        int a = this.seed;
        int x = 580807848;
        int r = Integer.reverse(a);
        r = r ^ 0x229e6ca8;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null)
            return out;
        String pfx = (wrapKey == null ? "" : wrapKey);
        // As in prefixKeys, each suffix depends on all entries iterated before it, so the input
        // map's ordering is part of the result.
        for (var entry : src.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int b = r + x;
            int c = a ^ (x ^ r ^ b * 945);
            if (x + kh != c) {
                x ^= (c ^ this.seed) - (this.seed ^ c);
                r ^= (kh + x) * 759 + (r >> (c & 31));
            } else {
                c += (r + c) * 873 - b * 997;
            }
            int s = c ^ (c ^ r) + (this.seed + x);
            for (int t = 1; t != 0; t--) {
                int sum = r + x;
                if (sum * 465 >= 2) {
                    x -= sum * 653;
                } else {
                    s += (x + x) * 217;
                }
            }
            r -= x ^ s;
            x -= r - s ^ r + this.seed;
            a = r >>> (this.seed & 31);
            String rawKey = pfx + k + Integer.toHexString(Integer.rotateLeft(x, 29) - r ^ a);
            String value = String.valueOf(entry.getValue());
            out.put(rawKey, value);
        }
        return out;
    }

    /**
     * Generates running long values for an array of integers.
     * <p>
     * Each integer is mixed into the hash state, and a long built from the state
     * is added to a running sum; each entry holds the sum after that integer.
     * </p>
     *
     * @param data the array of integers to be processed
     * @return an array of running long values
     */
    public long[] accumulateLongs(int[] data) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0x229e6a97;
        int acc = 580807319;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0;
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int sum = acc + key;
            state = state - ((acc | acc) ^ acc & 0x3a3) + sum * 747 - sum * 545;
            int rounds = 3;
            do {
                acc = Integer.rotateRight(acc - (acc * value - key * key), key & 31)
                        + (state >> (this.seed & 31));
            } while (--rounds > 0);
            // The high word comes from the mixed int and the low word from acc. Masking acc keeps
            // a negative acc from flipping the high 32 bits.
            total += (long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds an array of long values into a single long hash.
     *
     * @param values the long values to fold; at most 32 are used
     * @return the combined hash
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0x229e6df5;
        int result = 580808181;
        // Null or empty input skips the loop, so the result depends only on the seed.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // value ^ value >>> 32 folds both halves like Long.hashCode. For example, 1L << 32
            // folds to 1.
            int mixed = (state + this.seed) * 789 + ((int) (value ^ value >>> 32) + state) * 699
                    + key * this.seed;
            key ^= (mixed + key) * 647 - (state + state);
            if (this.seed * mixed >= state) {
                key = key * state ^ (state ^ key);
            } else {
                Integer.highestOneBit(mixed);
            }
            result = key >> (this.seed & 31);
        }
        // The high 32 bits come from the mixed int and the low 32 bits from result. The mask stops
        // a negative result from sign-extending over the high word.
        return (long) (Integer.rotateLeft(result, 1) ^ state ^ key) << 32 ^ result & 0xFFFFFFFFL;
    }

    /**
     * Counts the strings of the input array under hashed keys.
     * <p>
     * Each key is the trimmed string followed by a hexadecimal suffix taken from
     * the hash state.
     * </p>
     *
     * @param input the array of strings to be counted
     * @return a map from each key to its occurrence count
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x229e6bde;
        int acc = 580807646;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = input[i];
            int strHash = str == null ? 0 : str.hashCode();
            int mixed = state + (Integer.reverseBytes(state) ^ key);
            state = mixed ^ (this.seed + mixed ^ acc + strHash);
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateRight(state, this.seed & 31) == round) {
                    state += (key >>> (state & 31)) - (Integer.bitCount(strHash) ^ acc);
                } else {
                    state ^= acc - acc;
                }
            }
            acc = Integer.lowestOneBit(this.seed) ^ state ^ key * state;
            String base = str == null ? "" : str.trim();
            // A null string and an empty or all-blank string both use the empty base, so their
            // counts can merge.
            String name = base + Integer.toHexString((Integer.rotateLeft(acc, 10) + key ^ state) & 31);
            Integer prev = freq.get(name);
            freq.put(name, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Computes a weighted histogram of 16 bins for a string.
     * <p>
     * Only the number of characters (at most 64) affects the result.
     * </p>
     *
     * @param input the string to compute the histogram from
     * @return an array of 16 bins
     */
    public int[] lengthHistogram(String input) {
        int state = this.seed;
        int acc = 580808266;
        int key = Integer.reverseBytes(state) ^ 0x229e6e4a;
        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int mixed = acc - Integer.rotateRight(acc, state & 31) - (key - key);
            int rounds = 3;
            do {
                state += Integer.rotateRight(mixed, state & 31);
                mixed += (key + mixed) * 515;
            } while (--rounds > 0);
            key += key * state;
            acc = mixed ^ ((key | mixed) ^ key & 0x8e);
            // The masked value keeps the index in 0..15. The weight (key & 3) + 1 is always 1, 2,
            // 3 or 4.
            hist[((Integer.rotateLeft(acc, 19) - key ^ state) & 0x7FFFFFFF) % 16] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes each integer of an array with the seeded hash state.
     *
     * @param data the integers to mix; at most 32 are used
     * @return the mixed values
     */
    public int[] mixInts(int[] data) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x229e6d85;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int rotated = state - Integer.rotateLeft(state, data[i] & 31);
            int mixed = rotated ^ 580808069 + rotated - (acc - acc) ^ Integer.reverseBytes(this.seed);
            acc ^= this.seed ^ mixed;
            state = mixed - (Integer.reverse(acc) ^ mixed);
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(acc, round & 31) == state) {
                    state = Integer.rotateLeft(acc, acc & 31);
                } else {
                    acc -= 0x229e6d85 ^ state;
                }
            }
            out[i] = Integer.rotateLeft(580808069, 11) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Hashes a string, read from last to first character, together with an
     * integer.
     *
     * @param input the string to hash; at most 64 characters are used
     * @param value the integer mixed into the starting state
     * @return the hash value
     */
    public int hashString(String input, int value) {
        int state = value ^ this.seed;
        int acc = 580807354;
        int key = Integer.bitCount(state) ^ 0x229e6aba;
        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads backwards within the capped length, so for long strings the first character
            // used is at index 63.
            char ch = input.charAt(n - 1 - i);
            int shift = ch & 31;
            acc -= acc >> shift;
            int sum = state + (acc + key);
            state = sum + (sum << shift);
            int stateShift = state & 31;
            // << binds tighter than ==, so the shifted key is compared with state.
            if (key << stateShift == state) {
                state += acc >> stateShift ^ key * ch;
                acc ^= (ch + key) * 833 ^ (key ^ key);
            } else {
                key ^= (state >> stateShift) - (acc ^ state);
            }
            Integer.highestOneBit(state);
            for (int round = 0; round < 2; round++) {
                acc -= (key + key) * 675;
            }
            key = key + this.seed ^ acc - this.seed;
        }
        return Integer.rotateLeft(acc, 30) ^ state ^ key;
    }

    /**
     * Encodes a string, read from last to first character, into printable
     * characters.
     * Each input character yields one output character in the range 32 to 95.
     *
     * @param input the string to be encoded.
     * @return the encoded string after applying the transformation.
     */
    public String encodeString(String input) {
        int r = this.seed;
        int cnt = 580807753;
        int result = Integer.reverse(r);
        int s = result ^ 0x229e6c49;
        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        do {
            if (i == n)
                break;
            // Encodes from index n - 1 down to 0, so the first output character belongs to the
            // last used input character.
            char c = input.charAt(n - 1 - i);
            // This is cnt ^ (s - c), because - binds before ^.
            int a = cnt ^ s - c;
            cnt = a ^ Integer.rotateRight(r, s & 31) - Integer.rotateLeft(r, a & 31);
            int q = s ^ ((r | c) ^ r & 0x143);
            s = q - ((cnt + r) * 659 + this.seed * q);
            int t = 1;
            while (t-- > 0) {
                cnt -= r + c - (cnt ^ r);
                s += cnt >> (cnt & 31);
            }
            for (int k = 0; k < 2; k++) {
                if (((s | k) ^ s & 0x187) > s) {
                    r += Integer.bitCount(s) ^ s;
                } else {
                    cnt += r - this.seed ^ (r ^ s);
                }
            }
            // The output range is the same 32 to 95, so the output length equals the number of
            // input characters used, up to 64.
            sb.append((char) (((Integer.rotateLeft(cnt, 30) + s ^ r) & 0x3f) + 32));
            i++;
        } while (true);
        return sb.toString();
    }

    /**
     * Combines two integers with the seed into a single hash value.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the combined hash
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ this.seed;
        int t = Integer.bitCount(c) ^ 0x229e6ddd;
        int p1 = 580808157 - ((c << (c & 31)) - (t - a));
        int u = t ^ (p1 + t) * 431 + (t ^ t);
        int d = (c ^ u + p1) - (u - a - (u + u));
        for (int k = 0; k < 2; k++) {
            // d ^ d is always 0, so this branch runs only when u is zero.
            if ((d ^ d) == u) {
                u += this.seed * p1;
            } else {
                d += (u | k) ^ u & 0xba;
            }
        }
        return Integer.rotateLeft(p1, 4) ^ d ^ u + u;
    }

    /**
     * Computes a weighted histogram of 11 bins from the characters of a string.
     *
     * @param input the string to compute the histogram from; at most 64
     *              characters are used
     * @return an array of 11 bins
     */
    public int[] charHistogram(String input) {
        int state = this.seed;
        int acc = 580807687;
        int key = Integer.bitCount(state) ^ 0x229e6c07;
        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int mixed = state ^ (Integer.lowestOneBit(ch) ^ state) - (key >>> (acc & 31));
            acc = mixed << (key & 31);
            // mixed ^ mixed cancels, so next is simply mixed + ch.
            int next = mixed ^ mixed ^ mixed + ch;
            if (acc >>> (this.seed & 31) > next) {
                key -= Integer.rotateLeft(key, acc & 31);
                acc += Integer.reverseBytes(this.seed) ^ next;
            } else {
                next ^= Integer.highestOneBit(acc) ^ acc;
            }
            state = next + (ch ^ key ^ this.seed + next);
            // The sign bit is cleared before % 11 so the index stays in 0..10. Each character adds
            // 1 to 4 to exactly one bin.
            hist[((Integer.rotateLeft(acc, 19) + key ^ state) & 0x7FFFFFFF) % 11] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes two integers with the seed and combines them through a Greatest
     * Common Divisor computation.
     *
     * @param x the first integer
     * @param y the second integer
     * @return the mixed Greatest Common Divisor result
     */
    public long gcdCombine(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x229e6b7e;
        int base;
        if ((bits ^ bits) < 10) {
            mixed -= Integer.highestOneBit(580807550) ^ mixed ^ Integer.rotateRight(mixed, mixed & 31);
            base = bits + (Integer.highestOneBit(580807550) ^ 0x229e6b7e ^ mixed * 580807550);
        } else {
            base = bits - x + bits * mixed;
        }
        int combined = base ^ x;
        int shifted = 580807550 << (this.seed & 31) ^ combined;
        for (int k = 0; k < 3; k++) {
            shifted += mixed >>> (this.seed & 31);
        }
        int tail = (base + ((this.seed | mixed) ^ mixed & 0x184) ^ Integer.highestOneBit(x) | mixed)
                ^ mixed & 0x20b;
        // The cast happens before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 rather than
        // a negative number. Adding (mixed & 0xff) + 1 keeps both operands at least 1.
        long a = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long b = Math.abs((long) y) + (shifted & 0xff) + 1L;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a ^ (mixed ^ Integer.rotateLeft(shifted, 14) - tail);
    }

    /**
     * Computes a weighted histogram of 13 bins from the characters of a string.
     *
     * @param input the string to compute the histogram from; at most 64
     *              characters are used
     * @return an array of 13 bins
     */
    public int[] weightedHistogram(String input) {
        int state = this.seed;
        int acc = 580807405;
        int key = Integer.reverseBytes(state) ^ 0x229e6aed;
        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int shift = state & 31;
            acc -= key * ch + Integer.rotateRight(acc, shift);
            int mixed = key + (Integer.bitCount(this.seed) ^ acc);
            state ^= Integer.rotateRight(acc, shift);
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverse(acc) ^ state) == acc) {
                    mixed += mixed + mixed ^ (this.seed + mixed) * 209;
                } else {
                    // acc ^ (acc ^ mixed) cancels to mixed, so this branch sets acc to mixed.
                    acc ^= acc ^ mixed;
                }
            }
            int next = mixed ^ (mixed << (mixed & 31)) - (Integer.lowestOneBit(ch) ^ acc);
            key = next ^ (next + next) * 925;
            // The index stays in 0..12 because the sign bit is cleared first. The bins together
            // add up to between n and 4n.
            hist[((Integer.rotateLeft(acc, 28) + key ^ state) & 0x7FFFFFFF) % 13] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes each integer with the seeded hash state and sorts the mixed values in
     * ascending or descending order using a selection sort.
     *
     * @param data the integers to mix; at most 32 are used
     * @param desc true to sort in descending order, false for ascending order
     * @return the sorted mixed values
     */
    public int[] sortMixed(int[] data, boolean desc) {
        int state = this.seed;
        int acc = 580808041;
        int key = Integer.reverse(state) ^ 0x229e6d69;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = data[i];
            acc -= (key + key) * 757 + (Integer.bitCount(value) ^ acc);
            int mixed = key ^ (state ^ value) + (Integer.bitCount(acc) ^ state);
            if (state * value <= state) {
                acc = acc + (this.seed + acc) * 311 ^ (Integer.bitCount(value) ^ mixed);
            } else {
                state += mixed - this.seed ^ (state + state) * 57;
            }
            state -= Integer.rotateRight(acc, state & 31);
            key = mixed + (state - this.seed);
            out[i] = Integer.rotateLeft(acc, 10) - key ^ state;
        }
        // The strict comparison keeps the first extreme value found. With at most 32 values, the
        // quadratic cost stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Twists an integer with the seed through several rounds of mixing.
     *
     * @param value the integer to twist
     * @return the twisted value
     */
    public int twistInt(int value) {
        int state = this.seed ^ value;
        int acc = 580807317;
        int key = 580807317 - (Integer.reverseBytes(state) ^ 0x229e6a95);
        int round = 2;
        do {
            acc ^= (acc ^ key) <= acc ? this.seed + key + Integer.rotateLeft(acc, acc & 31)
                    : (Integer.highestOneBit(round) ^ acc) - acc * key;
        } while (--round > 0);
        int rounds = 3;
        while (rounds-- > 0) {
            if ((state ^ key) != rounds) {
                state += key + key - (key + value);
            } else {
                key -= acc >>> (rounds & 31);
            }
        }
        int mixed = acc - (acc + acc - (acc ^ value));
        int tail = key + (Integer.rotateRight(mixed, value & 31) - ((mixed | state) ^ mixed & 0x1ef));
        return Integer.rotateLeft(mixed, 1) - tail ^ state;
    }

    /**
     * Generates a list of pseudorandom long values.
     *
     * @param count the number of values to generate; limited to 0 through 64
     * @return the generated values
     */
    public List<Long> generateLongs(int count) {
        // This uses the unclamped count, so the first ten values of generateLongs(10) and
        // generateLongs(20) generally differ. Requesting 100 values also gives a different list
        // from requesting 64.
        int key = Integer.reverse(this.seed ^ count) ^ 0x229e6cf7;
        int acc = 580807927;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int mixed = key ^ ((key | i) ^ key & 0x367) - (key - acc);
            int next = mixed + i - (mixed >>> (mixed & 31));
            key = mixed & 0x7f ^ (mixed | next);
            if (key * next < next) {
                next = ((this.seed | acc) ^ acc & 0xc5) - (next + (acc + this.seed) * 937) * acc;
            } else {
                key *= i;
            }
            acc -= ((key | key) ^ key & 0x3d9) - next * acc;
            // Each element packs the mixed int into the high word and acc, masked against sign
            // extension, into the low word.
            list.add((long) (next ^ Integer.rotateLeft(acc, 18) ^ key) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Transforms each integer of an array with the seeded hash state.
     *
     * @param data the integers to transform; at most 32 are used
     * @return the transformed values
     */
    public int[] transformInts(int[] data) {
        int state = this.seed;
        int acc = 580807426;
        int key = Integer.reverseBytes(state) ^ 0x229e6b02;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = data[i];
            state ^= (this.seed + state) * 505;
            int rounds = 2;
            while (rounds-- > 0) {
                acc ^= acc + this.seed - (key + value) * 555;
                state -= acc * acc + (this.seed ^ key);
            }
            if (Integer.rotateLeft(key, acc & 31) != state) {
                key ^= key - key;
            } else {
                acc += Integer.highestOneBit(this.seed) ^ key ^ Integer.rotateRight(key, state & 31);
            }
            int mixed = key + ((acc + this.seed) * 991 - (acc - this.seed));
            acc = (Integer.reverseBytes(value) ^ mixed) - (acc + this.seed) * 679;
            key = mixed + (Integer.lowestOneBit(mixed) ^ acc);
            out[i] = Integer.rotateLeft(acc, 31) - key ^ state;
        }
        return out;
    }

    /**
     * Hashes a matrix of integers into a single long value.
     * <p>
     * At most 16 rows and 16 values per row are used; each row is read from its
     * last used value to its first, and null rows are skipped.
     * </p>
     *
     * @param rows the matrix to hash
     * @return the hash value
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int acc = 580808176;
        int key = Integer.reverseBytes(state) ^ 0x229e6df0;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            // A null row is skipped but still uses one of the 16 row slots, because r counts it.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // Each row is read from index len - 1 down to 0. A 20-element row therefore
                    // starts at index 15, and its last four values are never read.
                    int value = row[len - 1 - c];
                    acc = key - value ^ (acc ^ state << (acc & 31) ^ key);
                    key -= state * state;
                    int round = 2;
                    do {
                        if (Integer.rotateLeft(acc, round & 31) == 1) {
                            key = (key ^ this.seed) - (state + acc) * 831;
                        } else {
                            key ^= key << (key & 31);
                        }
                    } while (--round > 0);
                    for (int k = 0; k < 3; k++) {
                        if ((key + key) * 547 != 23) {
                            key -= acc - value;
                        } else {
                            state ^= key * acc;
                        }
                    }
                    state ^= key >>> (key & 31);
                }
            }
        }
        // The high word is the final mix and the low word is acc. Masking acc keeps its sign from
        // spreading into the high word.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Finds the last position whose hash state matches the target.
     *
     * @param data   the integers to scan; at most 32 are used
     * @param target the value to match, also mixed into the starting state
     * @return the last matching index, or -1 if none matches
     */
    public int findMatch(int[] data, int target) {
        int state = this.seed ^ target;
        int acc = 580808271;
        int key = Integer.reverseBytes(state) ^ 0x229e6e4f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int base = ((acc | value) ^ acc & 0x366) + ((state | key) ^ key & 0x3a);
            int mixed = base + (base - base ^ base - key);
            acc -= this.seed * acc;
            int[] steps = { (acc | key) ^ acc & 0x2bf, key ^ mixed, mixed - mixed };
            for (int step : steps) {
                mixed += step;
            }
            switch (this.seed * acc & 3) {
                case 0 -> acc += Integer.bitCount(key) ^ mixed;
                case 1 -> key += key * acc + (mixed + acc);
                case 2 -> key += acc + key + ((mixed | key) ^ mixed & 0x23b);
                default -> key = acc * acc ^ key;
            }
            state = mixed - (Integer.rotateLeft(key, value & 31) - (key << (acc & 31)));
            // The scan does not stop at a match, so a later match overwrites an earlier one and
            // the last matching index wins. Null or empty data returns -1.
            if ((Integer.rotateLeft(acc, 3) + key ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the strings of the input array under hashed keys.
     * <p>
     * Each key is the trimmed string followed by a hexadecimal suffix taken from
     * the hash state, which does not depend on the string contents.
     * </p>
     *
     * @param input the array of strings to be counted
     * @return a map from each key to its occurrence count
     */
    public Map<String, Integer> tallyTrimmed(String[] input) {
        int state = this.seed;
        int acc = 580807649;
        int key = Integer.bitCount(state) ^ 0x229e6be1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = input[i];
            if (str != null) {
                str.hashCode();
            }
            int sum = key + (acc + key);
            key = sum - (Integer.bitCount(this.seed) ^ state ^ Integer.rotateRight(state, sum & 31));
            for (int k = 0; k < 4; k++) {
                acc ^= key + acc;
            }
            state += (state + state) * 83;
            // The suffix takes only 32 distinct values. Repeats of one string can land under
            // different keys, because the state moves on with every element.
            String name = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + key ^ state) & 31);
            Integer prev = freq.get(name);
            freq.put(name, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Counts the strings of the input array under keys derived from their hash
     * codes.
     * <p>
     * Each key is the trimmed string followed by a hexadecimal suffix taken from
     * the hash state.
     * </p>
     *
     * @param input the array of strings to be counted
     * @return a map from each key to its occurrence count
     */
    public Map<String, Integer> tallyHashed(String[] input) {
        int state = this.seed;
        int acc = 580807638;
        int key = Integer.bitCount(state) ^ 0x229e6bd6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = input[i];
            int strHash = str == null ? 0 : str.hashCode();
            int mixed = acc + ((acc << (strHash & 31)) - acc * key);
            for (int k = 0; k < 2; k++) {
                key ^= (mixed | state) ^ mixed & 0x39e ^ (Integer.reverseBytes(mixed) ^ key);
            }
            int next = state + ((Integer.reverse(strHash) ^ mixed) + (key - this.seed));
            acc = (mixed + next) * 799;
            state = next + (key + key) * 265;
            // The key text is trimmed, but the untrimmed hashCode drives the state, so "a" and "
            // a" usually advance it differently.
            String name = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ key) & 31);
            Integer prev = freq.get(name);
            freq.put(name, prev == null ? 1 : prev + 1);
        }
        return freq;
    }
}
