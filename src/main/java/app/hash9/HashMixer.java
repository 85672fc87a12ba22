/*
 * Derives deterministic values from ints, longs, doubles, strings, bytes, maps and small matrices
 * by running each input through integer mixing of local words, mostly named acc, key and mix, that
 * every method builds fresh from the public seed field. No method writes seed or any other field,
 * so calls do not affect one another and need no particular order, but reassigning seed changes
 * every later result. Inputs are capped before mixing: arrays at 32 elements, strings at 64
 * characters, matrices at 16 rows of 16 cells, while the map methods visit every entry. Recurring
 * output forms are longs packing two mixed ints, doubles rescaled by a state-derived ratio,
 * strings cut where a state bit says so, and map keys given a hex suffix.
 */
package app.hash9;

import app.hash10.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every routine caps the
 * amount of input it looks at, so results stay bounded in size.
 */
public final class HashMixer {

    /**
     * Read on each call by every method here and written by none of them, so results depend on its
     * value at call time; because it is public and not final, outside code may reassign it between
     * calls.
     */
    public int seed = 296953;

    public final long salt;

    /**
     * Assigns only salt; seed keeps its initializer, so two freshly built instances give identical
     * results for identical inputs.
     */
    public HashMixer() {
        salt = 261949940L;
    }

    /**
     * Computes the gcd of two operands built from |a| and |b|, each enlarged by a low byte of a
     * seed-dependent word plus one, and returns that gcd xored with further mixing. The words t, u
     * and w come from a, b and seed before the loop; the loop itself only reads x and y.
     */
    public long gcd(int a, int b) {
        int reversed = Integer.reverseBytes(a ^ b ^ seed);
        int acc = 261950177;
        int key = reversed ^ 0xf9d0ae1;
        int mix = (key + 261950177) * 457 ^ 261950177 * a;
        // The rotation distance is key's own low five bits and the comparison is signed, so the
        // branch depends on both the sign and the bit pattern of key.
        if (Integer.rotateLeft(key, key & 0x1f) <= key) {
            mix += mix - 261950177;
            acc = 261950177 + (Integer.bitCount(261950177) ^ mix);
        } else {
            key ^= seed * mix;
        }
        int t = acc + (key & 0x186 ^ (key | mix));
        int u = mix - mix * a;
        int w = u - u ^ ((t | u) ^ t & 0xa6);
        // Widening to long before Math.abs lets a = Integer.MIN_VALUE give 2147483648 instead of
        // staying negative; adding at least one keeps both operands positive, so the loop starts
        // with nonzero values.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Each pass turns (x, y) into (y, x mod y) and stops once the new x is zero, returning
            // the previous x. Trace with x = 12, y = 18: (18, 12), then (12, 6), then (6, 0), and
            // the next pass returns 6. When x starts below y the first pass only swaps them.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mixing term is sign-extended when xored with the long gcd, so a negative
                // term sets all of the result's upper 32 bits and a non-negative one leaves them
                // as the gcd had them.
                return prev ^ (w ^ (Integer.rotateLeft(t, 24) ^ u));
            }
            y = prev % x;
        }
    }

    /**
     * Returns a new array with one entry per input element, up to 32, each being the input times a
     * factor from 1 to 128 divided by |key| + 1, where key evolves element by element from seed
     * and the low word of each value's bits. A null array yields an empty array; the input array
     * is never written.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950242;
        int key = reversed ^ 0xf9d0b22;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which are zero for
            // many round values: 1.0 is 0x3FF0000000000000, so bits is 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = mix - (acc + mix) * 593;
            int u = acc + ((seed | t) ^ t & 0x131);
            // Two rounds feed u and bits into key; the round counter enters through (u | round),
            // so the second round can differ from the first.
            for (int round = 0; round < 2; round++) {
                int v = key ^ key * u - u * bits;
                key = v - ((seed ^ v) + ((u | round) ^ u & 0x11f));
            }
            int w = u + ((t | t) ^ t & 0x2a5);
            key -= Integer.rotateRight(key, w & 0x1f);
            acc = w - bits * w;
            mix = t - (Integer.lowestOneBit(key) ^ key);
            // The mask gives a numerator factor of 1 to 128, and the divisor is at least 1 because
            // key is converted to double before Math.abs, which also keeps Integer.MIN_VALUE
            // positive. Example: mask result 5 and key -3 give values[idx] * 6 / 4. NaN or
            // infinite inputs stay NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 15) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces, cutting after a character
     * whenever bit 1 of the mixed word is clear; the pieces joined in order give back that prefix.
     * Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950358;
        int key = reversed ^ 0xf9d0b96;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int rounds = 4;
            do {
                acc ^= key + acc;
                key += acc - acc;
            } while (--rounds > 0);
            // The product wraps in int arithmetic, so the test holds whenever key * (c - 1) is a
            // multiple of 2^32, for example when key is 0 or c has code 1.
            if (key * c == key) {
                int shift = c & 0x1f;
                acc = Integer.rotateLeft(acc, shift) ^ acc + c;
                key += Integer.rotateRight(acc, shift);
            } else {
                mix = mix ^ Integer.highestOneBit(c) ^ mix >> (acc & 0x1f);
            }
            // When acc's low five bits are zero the shift distance is zero and acc is xored with
            // itself, leaving 0.
            acc ^= acc >>> (acc & 0x1f);
            mix += (Integer.reverseBytes(seed) ^ key) - key * acc;
            key ^= (acc ^ mix) + (mix + c) * 615;
            // The character is appended before the cut test, so every token holds at least one
            // character.
            chunk.append(c);
            if (((Integer.rotateLeft(acc, 17) - key ^ mix) & 2) == 0) {
                tokens.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes characters left after the last cut; the length check keeps empty tokens out, and
        // an input with no cuts comes back as one token.
        if (chunk.length() > 0) tokens.add(chunk.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Rescales up to 32 values like the other double methods but applies one of four state updates
     * per element; the shift distance comes from the low five bits of the value's low word.
     */
    public double[] weightDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950385;
        int key = bitCount ^ 0xf9d0bb1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = acc ^ key + mix;
            int shift = bits & 0x1f;
            acc = t + (Integer.rotateRight(t, shift) ^ (t ^ t));
            // Masking with 3 keeps the selector in 0..3, so one of the four numbered cases is
            // taken.
            switch ((key + acc) * 489 & 3) {
                case 0: acc ^= seed * acc; break;
                case 1: mix ^= (key ^ key) + (acc - acc); break;
                case 2: key += Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateRight(mix, shift); break;
                case 3: key ^= seed ^ acc; break;
                default: acc += (bits ^ acc) - ((key | mix) ^ key & 0x1f2); break;
            }
            key += seed ^ mix;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 20) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns running xor prefixes: out[i] is the xor of the packed words produced for elements
     * 0..i, so out[i] ^ out[i - 1] recovers the word for element i. Up to 32 elements are read;
     * null gives an empty array.
     */
    public long[] hashPrefixes(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950583;
        int key = bitCount ^ 0xf9d0c77;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t;
            // The doubled acc is compared with the element, so the element picks the branch only
            // when it equals acc + acc; otherwise acc is reset from key and seed.
            if (acc + acc != value) {
                acc = key - seed;
                t = key + (((acc | acc) ^ acc & 0x6d) + (mix ^ key));
            } else {
                t = key ^ value + key;
            }
            key = t ^ ((acc | seed) ^ acc & 0x5a ^ (t + mix) * 91);
            acc -= (seed + acc) * 823;
            mix = Integer.rotateLeft(acc, mix & 0x1f) ^ acc - acc;
            // Three rounds, each choosing a branch by a signed comparison of the wrapped product
            // key * acc with key.
            for (int round = 0; round < 3; round++) {
                if (key * acc >= key) {
                    acc += acc + key;
                } else {
                    acc ^= (Integer.reverseBytes(seed) ^ acc) - (key - acc);
                }
            }
            // Packs two ints into one long: the mixed word shifted into the upper half and acc in
            // the lower. The & binds tighter than ^ and masks acc to its unsigned value, so for
            // acc = -1 the lower half is 0xFFFFFFFF and sign extension does not touch the upper
            // half.
            running ^= (long) (Integer.rotateLeft(acc, 30) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and count 100
     * gives 64; count is also xored into the starting mix, so it affects the values and not only
     * the length.
     */
    public List<Long> buildLongSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950576;
        int key = reversed ^ 0xf9d0c70;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // back counts down from limit - 1 to 0; for count 3 it takes 2, 1, 0.
            int back = limit - 1 - idx;
            key -= (seed | key) ^ key & 0x382;
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2 and 1, each pass also subtracting mix *
            // rounds.
            do {
                acc = acc - ((key + back) * 205 + ((mix | back) ^ mix & 0x106)) - mix * rounds;
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                acc -= ((mix | seed) ^ mix & 0xa) + ((acc | key) ^ acc & 0xf5);
                key ^= (acc >>> (acc & 0x1f)) - seed * acc;
            }
            int t = Integer.reverse(back) ^ key;
            mix = t ^ (t - seed ^ (t + t) * 791);
            // Same packing as elsewhere: mixed word in the upper 32 bits, acc unsigned in the
            // lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, rewriting each key
     * as prefix + key + a hex suffix from the running state and each value as its string form.
     * Every entry is visited, with no size cap. Generated keys that coincide overwrite one
     * another, so the result can be smaller than the input.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950896;
        int key = bitCount ^ 0xf9d0db0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before the prefix is looked at; a null prefix then
        // becomes the empty string.
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // null values likewise become "null" at the put.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = mix + (mix + key) * 329;
            key = (Integer.lowestOneBit(hash) ^ acc) - (key - acc);
            int u = t ^ t - acc - (t ^ key);
            acc += key - acc ^ u + hash;
            mix = u + ((acc + u) * 233 + (key + key) * 353);
            // The arithmetic shift of acc is compared signed with the key's hash, so sign as well
            // as magnitude decides the branch.
            if (acc >> (mix & 0x1f) <= hash) {
                int w = (Integer.reverse(mix) ^ mix) - (mix - mix);
                mix = w ^ (hash + w) * 215;
            } else {
                acc *= seed;
            }
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(acc) ^ mix) < round) {
                    acc = (acc + mix) * 543;
                } else {
                    acc ^= key + mix - Integer.rotateRight(key, 0x1f & seed);
                }
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // one to eight digits; -1 becomes "ffffffff".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 31) + key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * A pure function of value and seed: value is folded in once at the start and the rest is
     * fixed-length mixing, so equal inputs under equal seeds give equal outputs.
     */
    public int mixInt(int value) {
        int key = Integer.reverse(value ^ seed) ^ 0xf9d0d84;
        int rotated = Integer.rotateLeft(261950852, 4);
        int t = rotated - (key + seed) * 313;
        int u = key - key * key;
        // Arithmetic shift, so v keeps u's sign; only t's low five bits set the distance.
        int v = u >> (t & 0x1f);
        int w = t ^ ((u + t) * 467 ^ u - v);
        int z = v + (seed + v ^ w - w);
        int rounds = 2;
        // The body runs twice, w and u feeding each other; with the initial seed 296953 the low
        // five bits are 25, so only the low seven bits of w survive the left shift.
        while (rounds-- > 0) {
            u += w * w;
            w = (w << (seed & 0x1f)) + (z ^ u);
        }
        return w ^ Integer.rotateLeft(z, 21) - u;
    }

    /**
     * Splits the first 64 characters, cutting after a character when bits 1 and 2 of the mixed
     * word are both clear; null or empty input gives an empty array.
     */
    public String[] splitOnBits(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950563;
        int key = bitCount ^ 0xf9d0c63;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            // For a distance of 1 to 31 an arithmetic right shift leaves key unchanged only when
            // key is 0 or -1; a distance of 0 makes the test true for every key.
            if (key >> (seed & 0x1f) == key) {
                acc ^= Integer.rotateRight(key, key & 0x1f) ^ (acc ^ key);
                mix -= ((seed | key) ^ key & 0x4b) + ((mix | c) ^ mix & 0x224);
            } else {
                key -= Integer.reverse(acc) ^ mix;
            }
            acc = acc + (acc + c) - (mix << (seed & 0x1f));
            mix += (Integer.highestOneBit(mix) ^ acc) + ((acc | key) ^ acc & 0x168);
            key += acc + key;
            for (int round = 0; round < 3; round++) {
                mix -= (acc >> (mix & 0x1f)) - (key >>> (key & 0x1f));
                key -= Integer.reverse(mix) ^ acc;
            }
            // Appending before the test keeps every token non-empty.
            chunk.append(c);
            if (((Integer.rotateLeft(acc, 17) ^ mix ^ key) & 6) == 0) {
                tokens.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) tokens.add(chunk.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Maps each of up to 32 ints to a new int; key carries over from earlier elements, so
     * reordering the input can change the outputs. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950689;
        int key = reversed ^ 0xf9d0ce1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = acc + seed + (value + key) * 51;
            int u = key + (mix * t + (Integer.reverse(key) ^ t));
            for (int round = 0; round < 4; round++) {
                // t and mix do not change inside the loop, so u grows by four times the same
                // amount in wrapped int arithmetic.
                u += mix + t + (t << (t & 0x1f));
            }
            key = u + (mix - mix);
            acc = mix * mix;
            out[idx] = Integer.rotateLeft(acc, 3) - key ^ mix;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row and left to right, into one packed
     * long; null rows are skipped and rows may differ in length. A null or empty matrix returns
     * the packing of the starting words.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950634;
        int key = reversed ^ 0xf9d0caa;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads the same element as row[col]; cols is capped by this row's own length,
                    // so shorter rows are not indexed past their end.
                    int cell = matrix[r][col];
                    int t = acc - (acc >> (key & 0x1f) ^ ((key | mix) ^ key & 0x2a7));
                    int u = t ^ t - mix ^ cell;
                    key ^= key - u + key * seed;
                    acc = u - (key + seed - (seed ^ key));
                    mix -= (Integer.lowestOneBit(mix) ^ acc) + Integer.rotateLeft(key, mix & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        // Each of four rounds either resets acc from mix and key or lowers key by
                        // an amount involving round, chosen by a signed comparison of key - seed
                        // with mix.
                        if (key - seed >= mix) {
                            acc = mix ^ key;
                        } else {
                            key -= mix - round + Integer.rotateRight(acc, mix & 0x1f);
                        }
                    }
                }
            }
        }
        // Same 32/32 packing: mixed word in the upper half, acc unsigned in the lower.
        return (long) (Integer.rotateLeft(acc, 31) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 64 characters, read last to first, into seven counters; each character
     * adds 1 to 4 to one counter, so the counters sum to between len and 4 * len. Null or empty
     * input gives seven zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950096;
        int key = bitCount ^ 0xf9d0a90;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < len; pos++) {
            // pos 0 reads index len - 1, so "abc" is taken as c, b, a.
            char c = s.charAt(len - 1 - pos);
            for (int round = 0; round < 2; round++) {
                // Runs with round 0 and 1, which changes the comparison through (mix | round).
                acc ^= ((mix | round) ^ mix & 0x26e) == mix ? (mix | acc) ^ mix & 0x34c : key << (seed & 0x1f);
            }
            int t = key ^ Integer.rotateLeft(mix, mix & 0x1f);
            int u = t + (t + seed);
            mix = u * c - (mix ^ c) ^ (seed + acc) * 785 - (acc >>> (c & 0x1f));
            int rounds = 1;
            while (rounds-- > 0) {
                acc += seed ^ mix;
                u = mix >>> (acc & 0x1f);
            }
            key = u - (u + mix);
            // Clearing the sign bit keeps the remainder in 0..6; Java's % keeps the dividend's
            // sign, so -10 % 7 is -3 and would index outside the array. (key & 3) + 1 gives the
            // increment 1 to 4.
            buckets[((Integer.rotateLeft(acc, 25) ^ mix ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales up to 32 values; the state here evolves only from seed and position, not from the
     * values, so the factor applied at each index is the same for every input array of that
     * length.
     */
    public double[] warpDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950313;
        int key = reversed ^ 0xf9d0b69;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            mix -= Integer.rotateRight(acc, seed & 0x1f);
            int shift = mix & 0x1f;
            // << binds tighter than &, so the selector is (key << shift) & 3; shifts of 2 or more
            // clear both bits and pick case 0, a shift of 1 gives 0 or 2, and only a shift of 0
            // can reach cases 1 and 3.
            switch (key << shift & 3) {
                case 0: mix -= Integer.rotateRight(mix, acc & 0x1f); break;
                case 1: key -= Integer.rotateLeft(acc, shift) ^ mix - key; break;
                case 2: mix += (mix + acc) * 915; break;
                default: acc += seed + acc; break;
            }
            int t = key ^ Integer.rotateLeft(acc, mix & 0x1f);
            key = t - (t + t ^ mix + acc);
            // Factor 1 to 128 over |key| + 1, computed in double so the divisor stays at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 23) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; a and b first enter together as a ^ b, then a
     * alone enters again through (acc ^ a) and as a shift distance, so swapping the arguments can
     * change the result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 261950529;
        int key = reversed ^ 0xf9d0c41;
        Integer.reverse(seed);
        for (int round = 0; round < 2; round++) {
            acc = mixed * key;
        }
        int t = (acc ^ a) - mixed * acc;
        int u = Integer.reverseBytes(t) ^ t ^ t;
        int v = key ^ u;
        int rounds = 3;
        // The do-while runs with rounds 3, 2, 1, each pass feeding v into acc through a multiply
        // by 457.
        do {
            v ^= (acc >>> (a & 0x1f)) + acc * v;
            acc = (v + rounds) * 457;
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 11) ^ u ^ v;
    }

    /**
     * Same caps and null-row handling as hashMatrix, but each row's capped cells are read from
     * right to left.
     */
    public long hashRowsReversed(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950364;
        int key = bitCount ^ 0xf9d0b9c;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a 20-cell row cols is 16 and the cells read are indices 15 down to 0;
                    // indices 16 to 19 are not read.
                    int cell = matrix[r][cols - 1 - col];
                    for (int round = 0; round < 2; round++) {
                        int t = acc + key;
                        mix = t - (((key | key) ^ key & 0x258) + (t >>> (seed & 0x1f)));
                    }
                    int u = key - (acc - cell);
                    mix -= (u + mix) * 79 + (u + u);
                    key = u + (Integer.reverse(seed) ^ mix);
                    acc -= Integer.rotateRight(key, mix & 0x1f);
                }
            }
        }
        // Same packing of acc and the mixed word into one long.
        return (long) (Integer.rotateLeft(acc, 27) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales up to 32 values; per element, three rounds update acc, then one of three branches
     * is chosen by two bits of t rotated by its own low bits.
     */
    public double[] rotateDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261949976;
        int key = bitCount ^ 0xf9d0a18;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 3;
            // rounds-- > 0 runs the body with rounds 2, 1 and 0, and those values enter both the
            // comparison and the shift.
            while (rounds-- > 0) {
                if (acc >> (key & 0x1f) <= rounds) {
                    acc += Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    acc = key << (acc & 0x1f) ^ acc >> (rounds & 0x1f);
                }
            }
            int t = acc * bits + (seed ^ mix);
            mix ^= (Integer.bitCount(t) ^ mix) + (mix - key);
            // The selector is 0 to 3; case 0 rewrites mix, case 1 rewrites t, and 2 and 3 both go
            // to default, which moves key.
            switch (3 & Integer.rotateRight(t, t & 0x1f)) {
                case 0: mix = seed + t ^ ((key | seed) ^ key & 0x2f2); break;
                case 1: t = (t | key) ^ key & 0x247; break;
                default: key += t - bits + (seed + t); break;
            }
            acc = t + (key ^ mix);
            // mix squared wraps in int arithmetic and can be negative, which the absolute value in
            // the divisor below handles.
            key = mix * mix;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 14) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-way branch, a fixed loop and a final rotation; equal
     * value and seed give equal output.
     */
    public int finalizeHash(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0xf9d0cfa ^ (mixed ^ value);
        switch (key - key & 3) {
            case 0: mixed -= 261950714 + value - (mixed ^ 0xf9d0cfa); break;
            case 1: key = mixed * value - (key - 261950714); break;
            case 2: key -= 261950714 - seed ^ 261950714 * mixed; break;
            default: mixed += Integer.rotateRight(key, 26) + (key - 261950714); break;
        }
        // acc is built from mixed and key as the switch left them, so the branch taken affects
        // everything after.
        int acc = 261950714 + (value ^ mixed ^ 261950714 - key);
        int rounds = 4;
        int current;
        int t;
        do {
            current = seed;
            t = (key | key) ^ key & 0x1f4 ^ (acc ^ current);
        } while (--rounds > 0);
        int u = key * current;
        return Integer.rotateLeft(acc + (key - key) - (u + t), 31) - u ^ t;
    }

    /**
     * Processes the first n elements from the last of them to the first, packing the final state
     * into a long; null or empty input gives the packing of the starting words.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950147;
        int key = reversed ^ 0xf9d0ac3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // Folds the long to an int by xoring its halves: 0x0000000100000002 gives 3. >>> binds
            // tighter than ^, so the shift happens first.
            int folded = (int) (value ^ value >>> 32);
            // key is rebuilt from acc and folded for each element, and mix is not reassigned in
            // the loop, so earlier elements reach later ones only through acc.
            key = Integer.rotateLeft(acc, folded & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f);
            int t = acc ^ Integer.rotateRight(acc, acc & 0x1f) - (acc - seed);
            int rounds = 2;
            while (rounds-- > 0) {
                // Two rounds feed the bit-reversed folded value into key and key back into t.
                key = (key + t) * 485 + (Integer.reverse(folded) ^ mix);
                t -= mix + key;
            }
            acc = t + (Integer.highestOneBit(mix) ^ t ^ mix + t);
        }
        return (long) (Integer.rotateLeft(acc, 22) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 values, deriving a word from each element and the evolving state and
     * comparing it with target. A later match overwrites firstIdx, so the result is the largest
     * matching index, or -1 when nothing matches or the array is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int acc = 261950846;
        // The state starts from seed ^ target, so the same array can match at different indices
        // for different targets.
        int key = reversed ^ 0xf9d0d7e;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int firstIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = key + acc - Integer.rotateLeft(acc, key & 0x1f) ^ v;
            acc -= t - acc - (acc ^ acc);
            int u = t ^ t * key - (t - acc);
            Integer.bitCount(acc);
            for (int round = 0; round < 3; round++) {
                key -= acc << (u & 0x1f);
            }
            // Arithmetic shift keeps key's sign; a distance of zero leaves it unchanged.
            key >>= acc & 0x1f;
            if ((u ^ Integer.rotateLeft(acc, 23) + key) == target) firstIdx = i;
        }
        return firstIdx;
    }

    /**
     * Rescales up to 32 values; the switch selector is (acc - seed) & 3 because - binds tighter
     * than &, and a later comparison decides whether mix is rebuilt from mix * mix or u is reset.
     */
    public double[] skewDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950066;
        int key = reversed ^ 0xf9d0a72;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = key + (key >> (mix & 0x1f));
            switch (acc - seed & 3) {
                case 0: t += (t + acc) * 295; break;
                case 1: t ^= (bits ^ acc) - ((acc | t) ^ acc & 0x36a); break;
                case 2: mix -= seed + acc; break;
                case 3: t += (mix | acc) ^ mix & 0x1ed; break;
                default: acc ^= Integer.rotateLeft(acc, t & 0x1f); break;
            }
            int product = mix * acc;
            int u = t + (t >>> (acc & 0x1f) ^ product);
            // When product equals u, u is reset to seed ^ mix and mix is kept.
            if (product != u) {
                int w = mix - mix * mix;
                mix = w + (w - seed);
            } else {
                u = seed ^ mix;
            }
            key = u & 0x1a6 ^ (u | mix);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 values; the value's bits are used only in the last mix update, as an
     * unsigned shift distance for acc, so each value shapes its own factor through mix alone.
     */
    public double[] shiftDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261949961;
        int key = bitCount ^ 0xf9d0a09;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc -= ((mix | mix) ^ mix & 0x1f5) + (Integer.reverseBytes(seed) ^ acc);
            // With the initial seed the left-shift distance is 25, keeping only key's low seven
            // bits of that term.
            key ^= (key << (seed & 0x1f)) + (key ^ acc);
            int rounds = 2;
            // Runs twice, with rounds 2 then 1, each pass rebuilding mix from key and itself.
            do {
                int t = mix - (key ^ mix ^ key + mix);
                mix = (t + t) * 901 ^ key - seed;
            } while (--rounds > 0);
            int steps = 3;
            // Runs three times; mix and key are fixed inside, so acc receives the same increment
            // three times.
            while (steps-- > 0) {
                acc = acc + (mix - key) - (mix * mix ^ key + key);
            }
            mix = mix + ((acc ^ mix) - Integer.rotateRight(mix, seed & 0x1f)) + (acc >>> (bits & 0x1f));
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 29) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Counts derived keys: each element's trimmed text plus a hex suffix from the running state,
     * so equal strings can be counted under different keys. Up to 32 elements are read; the counts
     * sum to that number, and keys keep the order of first occurrence.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950508;
        int key = bitCount ^ 0xf9d0c2c;
        final int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String w = arr[i];
            // A null element hashes as 0 and contributes "" to its key, so it is counted under a
            // bare hex suffix.
            int wh = (w == null) ? 0 : w.hashCode();
            if (Integer.rotateRight(acc, key & 0x1f) >= key) {
                key -= key << (acc & 0x1f);
                acc ^= Integer.lowestOneBit(seed) ^ mix;
            } else {
                mix ^= mix >> (acc & 0x1f);
            }
            int t = mix - (key * wh ^ (mix + acc) * 821);
            switch ((Integer.highestOneBit(key) ^ acc) & 3) {
                case 0: key ^= acc * t - ((key | wh) ^ key & 0x1be); break;
                case 1: key ^= key - key; break;
                case 2: key ^= Integer.rotateRight(key, wh & 0x1f) + key * acc; break;
                default: acc -= t - seed + (key + wh) * 251; break;
            }
            acc = acc ^ (key + key) * 435 - (key ^ t) ^ t + key;
            mix = t + (wh + acc);

            // The & 0x1f limits the suffix to 0..31, printed as "0" to "1f"; for "  x " with
            // suffix value 26 the key is "x1a".
            String kk = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ mix ^ key) & 0x1f);

            // A missing key counts from zero, so the first occurrence stores 1 and each repeat
            // adds one.
            Integer prev = counts.get(kk);
            int inc = (prev == null ? 0 : prev) + 1;
            counts.put(kk, inc);
        }
        return counts;
    }

    /**
     * Rescales up to 32 values; each element's bits enter through acc -= bits * acc, which leaves
     * acc unchanged when bits is zero, as for 1.0 or 2.0.
     */
    public double[] tiltDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950063;
        int key = reversed ^ 0xf9d0a6f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = key ^ (acc ^ acc ^ (seed + mix) * 559);
            int shift = acc & 0x1f;
            int u = t ^ (acc << shift) - (mix - t);
            mix += (u | u) ^ u & 0x3e2;
            for (int round = 0; round < 3; round++) {
                // The wrapped product is compared with round 0 to 2; otherwise mix grows by acc
                // shifted right, unsigned, by shift.
                if ((acc + u) * 263 == round) {
                    mix += mix + acc;
                } else {
                    mix -= (mix ^ mix) - (acc >>> shift);
                }
            }
            acc -= bits * acc;
            // Reduces to u - seed * u in wrapped arithmetic.
            key = u + (u - u - seed * u);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s together with value and seed into one int; null or empty
     * s returns a mix of the starting words only.
     */
    public int hashString(String s, int value) {
        int mixed = value ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 261950071;
        int key = bitCount ^ 0xf9d0a77;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // t is fixed for the three rounds, while acc and mixed may change inside them.
            int t = (acc + mixed) * 327;
            for (int round = 0; round < 3; round++) {
                // (t | t) ^ t & 0x6e is t with the bits of 0x6e cleared, since & binds tighter
                // than ^; the signed result is compared with round 0, 1 and 2.
                if (((t | t) ^ t & 0x6e) <= round) {
                    acc -= (acc + t) * 429 ^ (t ^ c);
                } else {
                    mixed = Integer.bitCount(seed) ^ acc;
                }
            }
            // key is not read inside the loop, so only its value after the last character reaches
            // the result.
            key = (acc + acc) * 877;
        }
        return Integer.rotateLeft(acc, 10) ^ mixed ^ key;
    }

    /**
     * Mixes one int with seed; value enters both directly and bit-reversed, and the result
     * combines u, v and w.
     */
    public int mixBits(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0xf9d0c3d;
        int t = 261950525 + (key + seed - (key >>> (seed & 0x1f)));
        Integer.rotateRight(mixed, t & 0x1f);
        for (int round = 0; round < 3; round++) {
            // t & 0x1f ^ (t | t) is t with its low five bits cleared.
            t = t & 0x1f ^ (t | t);
        }
        int u = t ^ mixed * t;
        int v = mixed ^ (Integer.reverse(value) ^ u ^ key - u);
        int w = v - value ^ key;
        return w + (u * v - (w + w) * 799) ^ (v ^ Integer.rotateLeft(u, 20));
    }

    /**
     * Splits the first 64 characters, cutting after a character when bits 0 and 2 of the mixed
     * word are both clear; null or empty input gives an empty array.
     */
    public String[] splitByMask(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950203;
        int key = reversed ^ 0xf9d0afb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int iterations = 2;
            // The selector is masked to 0..3; case 3 lowers key by a term involving the character.
            switch (((key | c) ^ key & 0x376) & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    Integer.rotateRight(acc, c & 0x1f);
                    break;
                case 3:
                    key -= (mix ^ c) + (acc ^ Integer.bitCount(mix));
                    break;
                default:
                    mix -= ((mix | mix) ^ mix & 0x343) + (Integer.lowestOneBit(c) ^ key);
                    break;
            }
            // Runs with iterations 2 then 1; acc is recomputed from scratch each pass, so only the
            // second pass's acc remains, while mix is shifted twice.
            do {
                mix ^= mix >> (key & 0x1f);
                acc = (key ^ seed) - ((mix | iterations) ^ mix & 0x18c);
            } while (--iterations > 0);
            int t = acc | mix;
            int u = key + (acc & 0x2db ^ t);
            key = u - (Integer.reverseBytes(seed) ^ u) ^ (acc & 0x5f ^ t);
            chunk.append(c);
            if (((Integer.rotateLeft(acc, 30) - key ^ mix) & 5) == 0) {
                res.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) res.add(chunk.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Rescales up to 32 values; the element's bits enter t only in some branches of the switch,
     * after which acc, key and mix build the factor.
     */
    public double[] phaseDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950513;
        int key = reversed ^ 0xf9d0c31;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = key - (key ^ mix);
            switch (mix + mix & 3) {
                case 0: acc -= (acc + t) * 367; break;
                case 1: acc -= acc + mix - Integer.rotateLeft(acc, t & 0x1f); break;
                case 2: t += bits ^ t ^ (Integer.bitCount(seed) ^ acc); break;
                case 3: t = Integer.reverse(mix) ^ mix; break;
                default: t -= bits ^ t ^ Integer.rotateLeft(t, t & 0x1f); break;
            }
            acc ^= acc - acc;
            // With the initial seed the rotation distance is 25.
            int u = Integer.rotateRight(acc, seed & 0x1f) - (t & 0xf3 ^ (t | t));
            key = acc >> (seed & 0x1f) ^ u;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 values with a four-way branch picked by the low two bits of mix ^ acc;
     * bits also sets an unsigned shift distance and enters mix through (bits + key) * 95.
     */
    public double[] bendDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950713;
        int key = bitCount ^ 0xf9d0cf9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = mix ^ acc;
            switch (t & 3) {
                case 0: acc += ((acc | bits) ^ acc & 0x33d) + (mix + bits); break;
                case 1: acc += Integer.rotateLeft(mix, mix & 0x1f); break;
                case 2: key ^= ((mix | mix) ^ mix & 0xfe) - (key ^ key); break;
                case 3: acc = Integer.rotateLeft(acc, seed & 0x1f) ^ (key ^ bits); break;
                default: key ^= t + (mix >>> (mix & 0x1f)); break;
            }
            acc ^= (key << (mix & 0x1f)) - (acc >>> (bits & 0x1f));
            // key becomes mix rotated by key's own low five bits, so its earlier value survives
            // only as that distance.
            key = Integer.rotateRight(mix, key & 0x1f);
            mix ^= acc * key - (bits + key) * 95;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32; value and seed set the starting key, so the same
     * bytes under a different value can give different output. Null gives an empty array.
     */
    public byte[] maskBytes(byte[] in, int value) {
        int reversed = Integer.reverseBytes(value ^ seed);
        int acc = 261950873;
        int key = reversed ^ 0xf9d0d99;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] z = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when used as an int, so 0xFF enters the mixing as -1 rather
            // than 255.
            byte current = in[i];
            int t = (acc + acc) * 127;
            Integer.highestOneBit(seed);
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateRight(key, seed & 0x1f);
            }
            key = acc * acc ^ t - current;
            // The body runs once, with j going from 1 to 0.
            int j = 1;
            while (j-- > 0) {
                if (key >>> (key & 0x1f) > acc) {
                    acc += key - t - (seed + key) * 299;
                } else {
                    key += (acc + t) * 499;
                }
            }
            acc ^= (seed | t) ^ t & 0x357;
            // The cast keeps only the low eight bits of the mixed word.
            z[i] = (byte) (Integer.rotateLeft(acc, 27) - key ^ t);
        }
        return z;
    }

    /**
     * Same output shape as hashKeysWithPrefix: a LinkedHashMap in source order, keys prefix + key
     * + hex suffix, values as strings; coinciding keys overwrite earlier ones, and a null map
     * returns an empty map.
     */
    public Map<String, String> hashKeysSalted(Map<String, String> m, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950334;
        int key = reversed ^ 0xf9d0b7e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // hk is used only to choose a branch below, so the key's hash reaches the suffix
            // through that one signed comparison.
            int hk = k.hashCode();
            int t = acc + ((acc + seed) * 763 ^ (acc ^ mix)) + seed;
            mix += ((seed | key) ^ key & 0x2b3) - (Integer.reverseBytes(key) ^ key);
            if (t << 1 != mix) {
                t += mix << (t & 0x1f);
            } else {
                mix = key - mix;
            }
            if (key + key >= hk) {
                int u = seed ^ t;
                mix = mix ^ Integer.reverse(mix) ^ u;
                key ^= (key + t) * 5;
            } else {
                // Reduces to t -= seed ^ key.
                t -= t - t + (seed ^ key);
            }
            acc = Integer.rotateLeft(t, mix & 0x1f);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = Integer.reverse(mixed) ^ 0xf9d0c41;
        int t = key - ((key | 0xf9d0c41) ^ key & 4);
        int u = mixed ^ (t - 261950529 ^ t + t);
        // ^ binds looser than +, so v is 0xf9d0c41 ^ (u + a).
        int v = 0xf9d0c41 ^ u + a;
        Integer.reverse(a);
        // v is fixed inside the loop, so the four rounds add seed * v four times, equal to seed *
        // v * 4 in wrapped int arithmetic.
        for (int round = 0; round < 4; round++) {
            u += seed * v;
        }
        return Integer.rotateLeft(v, 25) - t ^ u;
    }

    /**
     * Folds the first n longs, last to first, into one packed long, each element's folded value
     * also serving as shift distances.
     */
    public long hashLongArray(long[] data) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261949966;
        int key = bitCount ^ 0xf9d0a0e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int vv = (int) (v ^ (v >>> 32));
            int t = key + (acc - vv);
            int safety = 3;
            // Runs with safety 3, 2, 1, shifting t right, unsigned, by those amounts in turn.
            do {
                acc = acc * t + (t + vv);
                t += t >>> (safety & 0x1f);
            } while (--safety > 0);
            int u = mix - (mix ^ acc ^ t * mix);
            // << binds tighter than ^, so acc is xored with itself shifted by vv's low five bits
            // and with itself rotated by u's.
            acc ^= acc << (vv & 0x1f) ^ Integer.rotateLeft(acc, u & 0x1f);
            mix = u + (t << (acc & 0x1f));
            key = t ^ (Integer.rotateLeft(acc, mix & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 29) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int from each of up to 32 inputs and sorts the derived ints; the returned values
     * are mixed words, not the inputs, and the input array is never written.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950599;
        int key = reversed ^ 0xf9d0c87;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = acc + ((key + acc) * 341 - (acc + mix));
            int u = key ^ key + key;
            mix += Integer.rotateRight(mix, u & 0x1f);
            int safety2 = 3;
            while (safety2-- > 0) {
                t ^= mix ^ mix;
                mix += t ^ mix;
            }
            acc = t + ((mix + seed) * 401 + ((v | mix) ^ mix & 0x4b));
            key = u + (((acc | acc) ^ acc & 0x2f8) + ((seed | mix) ^ mix & 0x2a));
            for (int round = 0; round < 3; round++) {
                if (mix << (key & 0x1f) != 25) {
                    mix += (Integer.reverseBytes(acc) ^ acc) + acc * key;
                } else {
                    key = seed * acc;
                }
            }
            // acc, key and mix carry over from earlier elements, so the derived value depends on
            // an element's position as well as its value.
            out[i] = Integer.rotateLeft(acc, 10) + key ^ mix;
        }
        // selection sort, largest first when descending
        for (int s = 0; s < n; s++) {
            // Selection sort: position s receives the smallest remaining value, or the largest
            // when descending; with n at most 32 the inner loop makes at most 496 comparisons, and
            // strict comparisons keep best at the first of equal values.
            int best = s;
            for (int j = s + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // The swap also runs when best equals s, which leaves the array unchanged.
            int tmp = out[s];
            out[s] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into lists keyed 0, 1 or 2 by the mixed state, storing v ^ key rather
     * than v; buckets that receive nothing are absent and keys keep the order of first use. Null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] in) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 261950075;
        int key = bitCount ^ 0xf9d0a7b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            mix -= key * acc ^ mix * key;
            for (int round = 0; round < 3; round++) {
                // Only the last round's assignment remains, so acc ends as mix * 2.
                acc = mix * round;
            }
            int t = acc - mix ^ acc;
            acc = seed * t + t;
            int tb = 3;
            // Runs with tb 3, 2, 1; key keeps the value from the last pass, where tb is 1.
            do {
                mix ^= (Integer.lowestOneBit(mix) ^ acc) + acc * v;
                key = (acc ^ mix) - mix * tb;
            } while (--tb > 0);
            // Clearing the sign bit keeps the remainder in 0..2; the boxed Integer keys match by
            // equals, so the same bucket finds the same list.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ mix ^ key) & 0x7fffffff) % 3;
            List<Integer> lst = groups.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
            // Two equal inputs can get different key values, so they can land in different lists
            // with different stored values.
            lst.add(Integer.valueOf(v ^ key));
        }
        return groups;
    }

    /**
     * Same Euclid loop as gcd, but the operand offsets come from v and w, which depend on seed
     * and, in one branch, on a.
     */
    public long gcdWithSeed(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 261950306;
        int key = bitCount ^ 0xf9d0b62;
        // << binds tighter than & and ^, so this is (key & 0x31a) ^ key ^ (261950306 << (seed &
        // 0x1f)).
        int t = key & 0x31a ^ (key | key) ^ 261950306 << (seed & 0x1f);
        int u = mixed + mixed ^ (t + t) * 431;
        int v;
        if (u <= t) {
            v = u + ((u | seed) ^ u & 0x1f1);
        } else {
            v = u ^ 0xf9d0b62;
        }
        // Either t is rebuilt, also subtracting a, or acc is; the other keeps its earlier value.
        if (t >> 2 > v) {
            t = (t ^ t * 261950306 ^ seed) + (v - a);
        } else {
            acc = 261950306 - ((t >>> (v & 0x1f)) - (v + 261950306));
        }
        int w = acc + seed - (v + t) * 785;
        // The long abs keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at least
        // 1.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended into the long before the xor, so a negative term
                // sets the upper 32 bits.
                return prev ^ (v ^ Integer.rotateLeft(w, 3) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters, cutting after a character when the low two bits of the mixed
     * word are both zero; null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950276;
        int key = reversed ^ 0xf9d0b44;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] scratch = new int[2];
            char c = s.charAt(i);
            // mix - (mix + c) leaves mix equal to -c, so each character restarts mix from the
            // character alone.
            mix -= mix + c;
            int t = key - ((key + mix) * 997 - (Integer.highestOneBit(mix) ^ key));
            int u = t + mix;
            scratch[0] = u * 357;
            scratch[1] = acc + c;
            // acc is reassigned in both rounds, so only the round reading scratch[1] decides its
            // value.
            for (int i2 = 0; i2 < 2; i2++) {
                acc = u * 443 + (mix >> (scratch[i2] & 0x1f));
            }
            key = (t ^ acc) + (t ^ t);
            switch ((key ^ acc) & 3) {
                case 0: acc = (key + key - (mix + mix)) ^ acc; break;
                case 1: { int w = mix - key; key -= w ^ w; } break;
                case 2: acc = (Integer.rotateLeft(key, seed & 0x1f) ^ seed + acc) ^ acc; break;
                default: key += key ^ mix; break;
            }
            chunk.append(c);
            if (((Integer.rotateLeft(acc, 2) + key ^ mix) & 3) == 0) {
                toks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) toks.add(chunk.toString());
        return toks.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters read from last to first, so each token holds characters in
     * reverse order: "abc" with no cuts comes back as the single token "cba", and joining the
     * tokens gives the reversed prefix.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950610;
        int key = reversed ^ 0xf9d0c92;
        if (s == null) {
            s = "";
        }
        final int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mix ^ ((acc | seed) ^ acc & 0x104) + (key >>> (seed & 0x1f));
            key ^= (t + c) * 893 - (t << (seed & 0x1f));
            int u = t - ((Integer.bitCount(key) ^ t) - (acc ^ Integer.reverse(seed)));
            acc = u * seed;
            mix = u - ((Integer.reverse(seed) ^ u) + (acc ^ u));
            switch (mix + mix & 3) {
                case 0: mix -= acc ^ acc; break;
                case 1: mix -= mix + key; break;
                default: acc = (key + acc) * 217 ^ ((mix | c) ^ mix & 0x1c7) ^ acc; break;
            }
            chunk.append(c);
            // Mask 5 cuts when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 28) - key ^ mix) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same splitting contract as the array-returning split methods, cutting when bit 1 is clear,
     * but returns the list itself.
     */
    public List<String> splitSegments(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 261950508;
        int key = reversed ^ 0xf9d0c2c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // (acc ^ mix) != acc holds exactly when mix is nonzero.
            if ((acc ^ mix) != acc) {
                key -= key ^ acc;
                acc += (Integer.lowestOneBit(c) ^ acc) + Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                mix -= key * key;
            }
            mix -= Integer.highestOneBit(c) ^ key;
            int t = key ^ ((key | acc) ^ key & 0x2bf ^ key - acc);
            key = t ^ (seed ^ mix) + (Integer.bitCount(t) ^ acc);
            chunk.append(c);
            if (((Integer.rotateLeft(acc, 30) + key ^ mix) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to the same number of characters, each
     * from 32 to 95; a character enters only as a rotation distance. Null or empty input gives "".
     */
    public String mapToPrintable(String s) {
        int mix = seed;
        int acc = 0xf9d0adf ^ Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int tmp = mix * seed;
            int shift = tmp & 0x1f;
            int xk = acc >>> shift;
            int loops = 4;
            while (loops-- > 0) {
                // tmp and shift are fixed inside the loop, so the condition can change only when
                // the second branch moves acc.
                if (tmp << shift != acc) {
                    xk -= Integer.rotateLeft(xk, c & 0x1f);
                } else {
                    acc -= Integer.highestOneBit(tmp) ^ xk;
                }
            }
            int v = acc + (Integer.rotateLeft(acc, xk & 0x1f) - tmp * acc);
            mix = xk - ((v ^ tmp) + Integer.rotateRight(tmp, seed & 0x1f));
            int w;
            if (Integer.rotateRight(tmp, seed & 0x1f) < mix) {
                w = (v | v) ^ v & 0x1d8;
                mix -= v + v;
            } else {
                w = tmp + ((mix ^ mix) - (Integer.reverseBytes(seed) ^ mix));
            }
            acc = v & 0x57 ^ (v | mix) ^ v << (mix & 0x1f);
            // & 0x3f gives 0..63 and adding 32 moves it to 32..95, space through underscore.
            sb.append((char) (((Integer.rotateLeft(w, 16) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs a through a new IntMixer's mixWithShift and mixes the returned b with seed; a reaches
     * the result only through b.
     */
    public int hashViaScrambler(int a) {
        int b = new IntMixer().mixWithShift(a);
        int mixed = seed ^ b;
        int key = Integer.reverse(mixed) ^ 0xf9d0ba8;
        int t = mixed - (key ^ mixed);
        int u = t - t * b;
        int h = key - (key ^ b ^ ((0xf9d0ba8 | key) ^ 0xa8));
        int loops = 1;
        while (loops-- > 0) {
            if (1023243 > loops) {
                h ^= Integer.rotateLeft(h, seed & 0x1f) - (261950376 + b);
            } else {
                h = seed * u;
            }
        }
        int x2 = b ^ h ^ (0xf9d0ba8 ^ b);
        // Three rounds each add (seed + h) * 731 to h.
        for (int round = 0; round < 3; round++) {
            h += (seed + h) * 731;
        }
        // + binds tighter than ^, so the rotated constant is added to h before the xor with x2.
        return x2 ^ Integer.rotateLeft(261950376, 19) + h;
    }

    /**
     * Folds the first n longs, first to last, into one packed long; each long's halves are xored
     * into folded, whose low five bits then set shift distances.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950366;
        int key = reversed ^ 0xf9d0b9e;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = acc - (((mix | acc) ^ mix & 0x355) - ((acc | key) ^ acc & 0x35));
            key = key + (Integer.rotateRight(t, mix & 0x1f) + (t ^ key)) - t * mix;
            switch (key - key & 3) {
                case 0: t = t - t + (seed + key) * 919; break;
                case 1: key = mix - t; break;
                case 2: mix = key >>> (key & 0x1f); break;
                case 3: mix -= t << (folded & 0x1f); break;
                default: t -= (seed | mix) ^ mix & 0x139; break;
            }
            acc = t ^ Integer.rotateLeft(t, seed & 0x1f);
            int[] steps = new int[2];
            int shift = folded & 0x1f;
            steps[0] = key >>> shift;
            steps[1] = (seed + mix) * 523;
            for (int round = 0; round < 2; round++) {
                // Two rounds each subtract steps[round] * mix plus acc - seed.
                acc -= steps[round] * mix + (acc - seed);
            }
            mix ^= mix >>> shift;
        }
        return (long) (Integer.rotateLeft(acc, 28) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same output shape as the other key-rewriting methods, walking entries with an explicit
     * Iterator; a null map gives an empty map and a null prefix becomes empty.
     */
    public Map<String, String> hashKeysBlended(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 261950393;
        int key = reversed ^ 0xf9d0bb9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] steps = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = mix - (key ^ hash);
            // t - (t - seed) equals seed in wrapped arithmetic, so mix starts each entry at seed
            // and the key's hash reaches the suffix only through steps[3].
            mix = t - (t - seed);
            key -= (seed + acc) * 715;
            steps[0] = key ^ acc;
            steps[1] = Integer.reverseBytes(mix) ^ key;
            steps[2] = (mix | mix) ^ mix & 0xa4;
            steps[3] = (hash + acc) * 635;
            for (int round = 0; round < 4; round++) {
                // Each round sets acc to ((steps[round] | key) ^ key & 0x87) minus acc.
                acc -= acc + acc - ((steps[round] | key) ^ key & 0x87);
            }
            acc = acc - (key + acc) * 927 - (key ^ key);
            // Hex suffix as in the other key methods: unsigned, lowercase, one to eight digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) - key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

}
