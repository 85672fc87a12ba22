/*
 * Turns ints, strings, long and double arrays and int matrices into seed-driven hashes, packed
 * 64-bit digests, value sequences, bucket maps, string pieces and scaled copies. Every method
 * reads the public seed field and keeps its working state, usually state, acc and mix, in locals.
 * Apart from mixInt, which also calls HashMixer13.mixSeed, each result therefore depends only on
 * seed and the arguments. Inputs are bounded before mixing: arrays to 32 elements, strings to 64
 * characters, matrices to 16 by 16 and sequence lengths to 0..64. Null arrays and strings count as
 * empty. Many methods pack two ints into a long, with a mixed value in the high word and acc in
 * the low word.
 */
package app.hash75;

import app.hash46.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over integers, strings and primitive arrays,
 * all driven by the instance seed.
 */
public final class MixHasher9 {
    /**
     * Every method reads this field. Because it is public and not final, changing it changes the
     * output of all later calls. Callers that need repeatable results must keep it fixed between
     * calls.
     */
    public int seed = 894576;
    /**
     * Set once by the constructor. Inside hashString the parameter named salt shadows this field,
     * so that method mixes its argument instead.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps the value from its field initializer.
     */
    public MixHasher9() {
        salt = 195779285L;
    }

    /**
     * Combines the input with seed after passing it through a new HashMixer13's mixSeed, then
     * folds the result through one conditional step and a two-round loop. Java precedence matters
     * throughout: + and - bind before ^, and & binds before ^, so (value | state) ^ value & 0x25b
     * means (value | state) ^ (value & 0x25b).
     */
    public int mixInt(int x) {
        int mixed = new HashMixer13().mixSeed(x);
        int value = this.seed ^ mixed;
        int reversed = Integer.reverse(value);
        int acc = 195780135;
        int rev = reversed ^ 0xbab5e27;
        int state = this.seed;
        // The subtraction wraps, so this is not simply a sign test on state. With the default seed
        // 894576, value 0 gives -894576 <= 0, which is true. Integer.MIN_VALUE instead wraps to a
        // large positive number, which is false.
        if (value - state <= value) {
            int diff = rev - mixed;
            value = diff - diff;
            acc = rev * state + (value ^ state);
        } else {
            rev += (value | state) ^ value & 0x25b;
        }
        int out = value ^ rev * mixed - (value - state);
        int bits = Integer.bitCount(rev) ^ acc;
        int round = 2;
        do {
            acc ^= acc;
            out -= (acc << (acc & 0x1f)) + ((acc | round) ^ acc & 0x318);
        } while (--round > 0);
        int fin = out - ((Integer.highestOneBit(acc) ^ acc) - (out + acc));
        // Parsed as (rotateLeft(acc, 24) + bits) ^ (fin - ((mixed | fin) ^ (fin & 0x155))),
        // because additive operators bind tighter than ^.
        return Integer.rotateLeft(acc, 24) + bits ^ fin - ((mixed | fin) ^ fin & 0x155);
    }

    /**
     * x starts as seed ^ size, so requesting a different size changes every element, not just the
     * count. Each iteration updates x, acc and mix from the previous one, so element i depends on
     * all earlier iterations.
     */
    public List<Long> generateLongs(int size) {
        int x = seed ^ size;
        int reversed = Integer.reverseBytes(x);
        int acc = 195779789;
        int mix = reversed ^ 0xbab5ccd;
        List<Long> result = new ArrayList<>();
        // Clamps the length: size 100 gives 64 elements, while size 0 or -5 gives an empty list.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // Parsed as (acc * acc) & 3, so branch is 0..3 and picks one of the four numbered
            // cases.
            int branch = acc * acc & 3;
            switch (branch) {
                case 0:
                    x += x;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(x, i & 0x1f) ^ (Integer.reverseBytes(i) ^ x);
                    break;
                case 2:
                    x ^= Integer.lowestOneBit(x) ^ x;
                    break;
                case 3:
                    x = seed ^ mix;
                    break;
                default:
                    acc -= (x + acc) * 113;
                    break;
            }
            int shift = i & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= ((seed | acc) ^ acc & 0x185) - (x >>> (mix & 0x1f));
            }
            int t = acc ^ Integer.rotateRight(mix, shift);
            acc = (mix | mix) ^ mix & 0x208 ^ (Integer.bitCount(seed) ^ mix) + (t + (t ^ t) + mix);
            mix -= mix * x;
            // The cast int is shifted into the high word, and acc & 0xffffffffL supplies the low
            // word without sign extension. For acc = -1 the low part is 0x00000000ffffffffL rather
            // than all ones, so the high word survives the XOR.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns a new array holding at most 32 scaled copies of the inputs; a null argument yields
     * an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779679;
        int mix = reversed ^ 0xbab5c5f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. 1.0 and 2.0 differ
            // only in their upper bits, so both feed 0 into the mix here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state ^ (mix << (bits & 0x1f)) + (Integer.bitCount(mix) ^ acc);
            int u = acc ^ ((this.seed | acc) ^ acc & 0x16b) + bits * t;
            for (int round = 0; round < 2; round++) {
                if (t - mix > t) {
                    t *= t;
                } else {
                    u = (u & 0x18a ^ (u | mix)) + (Integer.reverse(u) ^ t);
                }
            }
            state = t ^ u - u;
            acc = u + (state ^ mix);
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |mix| + 1.0 is at
            // least 1. Each result therefore keeps the input's sign and is at most 128 times its
            // magnitude. Zero stays zero, NaN stays NaN and infinities stay infinite.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one packed long. state, acc and mix carry from element to element,
     * so element order matters. A null or empty array returns the packing of the starting values.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779890;
        int mix = reversed ^ 0xbab5d32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // XORs the high word into the low word before narrowing, so both halves of the long
            // reach folded. For example, 1L << 32 and 1L both fold to 1.
            int folded = (int) (value ^ value >>> 32);
            state = (state ^ Integer.lowestOneBit(acc)) + Integer.rotateRight(acc, acc & 0x1f);
            int t = acc ^ (state + acc) * 115;
            for (int round = 0; round < 2; round++) {
                t -= this.seed * mix - state * state;
            }
            acc = t ^ (mix - state ^ (Integer.lowestOneBit(folded) ^ mix));
            mix = state * acc ^ ((state | state) ^ state & 0x371);
        }
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Depends on a and b only through a ^ b. So mixPair(a, b) equals mixPair(b, a), and (5, 3)
     * hashes the same as (6, 0).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0xbab5c4e ^ Integer.reverseBytes(x);
        int acc = y - (y - seed);
        int c = 785873802;
        for (int round = 0; round < 4; round++) {
            // Parsed as ((c | x) ^ (c & 0x4c)) > x, a signed comparison.
            if (((c | x) ^ c & 0x4c) > x) {
                c ^= Integer.rotateLeft(x, seed & 0x1f);
            } else {
                acc += (seed + acc) * 649;
            }
        }
        int t = (acc | acc) ^ acc & 0x174;
        for (int round = 0; round < 3; round++) {
            if ((Integer.lowestOneBit(acc) ^ t) < t) {
                x = x - seed + (acc + t) * 769;
            } else {
                acc = acc ^ seed ^ ((x | x) ^ x & 0x249);
            }
        }
        int sum = x + acc;
        // sum * 93 + sum * 867 equals sum * 960, even with int wraparound.
        return x ^ Integer.rotateLeft(t, 26) - (acc + (sum * 93 + sum * 867));
    }

    /**
     * Runs one mixing round per element for up to 32 elements, carrying state, acc and mix across
     * rounds. It then packs rotateLeft(acc, 6) ^ state ^ mix into the high word and acc into the
     * low word.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195780006;
        int mix = bitCount ^ 0xbab5da6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            mix ^= Integer.rotateRight(acc, this.seed & 0x1f) + Integer.rotateRight(mix, this.seed & 0x1f);
            int t = (Integer.reverse(this.seed) ^ mix) - (acc ^ Integer.reverse(this.seed));
            int u = t + (Integer.highestOneBit(state) ^ t);
            // A rotation by 0 returns mix unchanged, so this tests mix == state.
            if (Integer.rotateLeft(mix, 0) == state) {
                mix += u + state - (u - mix);
            } else {
                state -= mix + u ^ state;
            }
            acc = u - ((mix | state) ^ mix & 0x155 ^ state + state);
            state += Integer.rotateLeft(acc, state & 0x1f) + (acc ^ mix);
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a fixed series of reversals, XORs, subtractions and a
     * rotation.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        // Evaluated as reverseBytes(x) ^ 0xbab5ba5 ^ (195779493 - x) ^ 0xbab5ba5. The two equal
        // constants cancel, leaving reverseBytes(x) ^ (195779493 - x).
        int y = Integer.reverseBytes(x) ^ 0xbab5ba5 ^ 195779493 - x ^ 0xbab5ba5;
        int z = x - ((x | 0xbab5ba5) ^ x & 0x340);
        for (int round = 0; round < 4; round++) {
            int t = (0xbab5ba5 | value) ^ 0x2a5;
            z = t - 195779493 ^ (Integer.highestOneBit(y) ^ t);
        }
        return Integer.rotateLeft((195779493 + z) * 605 - (y - y - z * y), 22) ^ z ^ y;
    }

    // Counts trimmed strings, each tagged with a state-dependent hex suffix.
    public Map<String, Integer> countStrings(String[] strings) {
        // Walks at most 32 entries in order and advances state, acc and mix from each string's
        // hashCode. A string's suffix therefore depends on its position and on every earlier
        // entry, not only on its text.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 195779447;
        int mix = reversed ^ 0xbab5b77;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null entry hashes as 0 here and becomes the empty string before its suffix is
            // added below.
            int hash = s == null ? 0 : s.hashCode();
            int t = acc - Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= (t + mix) * 245 - (mix >> (t & 0x1f));
            }
            int u = state ^ state + state + Integer.rotateRight(state, mix & 0x1f);
            state = u - ((mix ^ hash) + (u >>> (u & 0x1f)));
            acc = t - state * hash;
            for (int round = 0; round < 4; round++) {
                if ((mix ^ mix) > 13) {
                    mix += (mix + mix) * 719 ^ (mix ^ hash);
                } else {
                    mix ^= acc - acc;
                }
            }
            mix += (Integer.reverse(acc) ^ mix) + (state - this.seed);
            String str = strings[i];
            // The suffix is a value 0..31 written in hex without padding: 7 gives "7" and 26 gives
            // "1a". Because the suffix has one or two digits, different inputs can share a key.
            // For example, "a1" with suffix 15 and "a" with suffix 31 both give "a1f".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-insertion order. A repeated key increments the
            // count stored for it.
            Integer count = result.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            result.put(key, next);
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters. The parameter salt, not the field, is XORed with
     * seed to start x. A null text is hashed as the empty string, which skips the loop.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 195780092;
        int mix = reversed ^ 0xbab5dfc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The inner loop runs three times per character, with j counting 2, 1, 0, so the
            // threshold of the signed comparison drops each round.
            for (int j = 2; j >= 0; j--) {
                if ((Integer.reverse(seed) ^ x) < j) {
                    acc += (x | acc) ^ x & 0x12f;
                } else {
                    mix ^= x - acc - ((mix | acc) ^ mix & 0x223);
                }
            }
            int t = acc ^ Integer.reverse(acc) ^ x + x;
            // The character enters only here, subtracted from t. It reaches acc and mix through x
            // on later steps.
            x ^= t - c + ((t | x) ^ t & 0x1bd);
            Integer.rotateRight(mix, mix & 0x1f);
            acc = t ^ (t ^ x);
            mix = seed ^ acc;
        }
        return Integer.rotateLeft(acc, 27) + mix ^ x;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of (mix & 3) + 1, which
     * is 1 to 4, to one of five counters per character. The counts therefore sum to between n and
     * 4n; for "ab" the sum is between 2 and 8. A null or empty text returns five zeros.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195779925;
        int mix = bitCount ^ 0xbab5d55;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] result = new int[5];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards over the clamped prefix, so a 100-character text
            // starts at index 63, not 99.
            char c = text.charAt(n - 1 - i);
            int t = acc + acc ^ (state + c) * 119;
            mix ^= this.seed ^ state;
            int u;
            if (Integer.rotateRight(state, c & 0x1f) <= 21) {
                mix ^= t - t;
                u = (state + state) * 833;
            } else {
                u = t + (mix ^ t ^ Integer.rotateRight(mix, state & 0x1f));
            }
            acc = u ^ Integer.rotateLeft(u, u & 0x1f);
            state += state * acc ^ Integer.rotateRight(state, mix & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..4, which keeps
            // the index in bounds. For example, -1 masks to 2147483647, which leaves remainder 2.
            result[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return result;
    }

    /**
     * Processes at most the first 32 values from last to first. It groups value ^ acc, not the raw
     * value, under buckets 0..4. LinkedHashMap keeps buckets in the order they first receive an
     * element, and buckets that stay empty get no key.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = this.seed;
        int acc = 0xbab5e28 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reverse traversal means each list holds its entries in reverse input order.
            int value = values[n - 1 - i];
            int t = state ^ acc;
            Integer.highestOneBit(value);
            for (int round = 0; round < 3; round++) {
                state += ((acc | acc) ^ acc & 0x2b9) - acc * acc;
            }
            int u = acc ^ (acc ^ value);
            int shift = t & 0x1f;
            acc = u + (Integer.rotateLeft(t, shift) ^ ((t | u) ^ t & 0x308));
            state += (acc + value) * 59 + (acc + t) * 187;
            int branch = 3 & (this.seed ^ state);
            if (branch == 0) {
                state += (state ^ state) - acc * acc;
            } else if (branch == 1) {
                state += (state >>> shift) + (state >>> (state & 0x1f));
            } else {
                acc += Integer.rotateLeft(state, value & 0x1f);
            }
            // The same sign-clearing mask as in bucketCounts keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(t, 14) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }
            // Uses acc as it stands after this iteration's updates.
            bucketList.add(Integer.valueOf(value ^ acc));
        }
        return result;
    }

    // Partitions integers into buckets kept in key order.
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        // state, acc and mix evolve across values in input order, so moving one value changes the
        // buckets and stored results of all later values.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195779785;
        int mix = bitCount ^ 0xbab5cc9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns keys 0..5 in ascending order whatever order they were inserted in. Each
        // list keeps input order.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = (acc ^ mix) - (mix + value) * 833;
            acc -= t * value - Integer.rotateLeft(acc, this.seed & 0x1f);
            int u = t - ((Integer.reverseBytes(t) ^ t) + (acc + t) * 453);
            Integer.lowestOneBit(u);
            for (int round = 0; round < 3; round++) {
                u ^= state;
            }
            mix = Integer.rotateRight(u, u & 0x1f) + (acc + u) * 547 ^ u;
            state -= Integer.bitCount(mix) ^ state;
            // % 6 on the masked, non-negative value yields 0..5.
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }
            // Stores value ^ mix, using mix as updated for this value.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in reading order, and concatenating
     * the list restores that prefix. A null or empty text returns an empty list.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779670;
        int mix = reversed ^ 0xbab5c56;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state - ((state | acc) ^ state & 0xb7);
            // (mix * acc) & 3 selects one of the four branches.
            int branch = mix * acc & 3;
            if (branch == 0) {
                mix += t - acc ^ t * t;
            } else if (branch == 1) {
                t += Integer.rotateLeft(t, this.seed & 0x1f);
            } else if (branch == 2) {
                acc ^= t >> (acc & 0x1f) ^ (t + t) * 845;
            } else {
                mix = acc - t;
                mix += Integer.rotateRight(acc, c & 0x1f);
            }
            acc ^= Integer.rotateLeft(t + this.seed * acc + acc * c, mix & 0x1f);
            state = Integer.highestOneBit(c) ^ acc;
            current = current.append(c);
            // Cuts after this character when the low three bits are all zero. A piece is never
            // empty because the character is appended before the test.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Without this step, characters after the last cut would be dropped.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * The parameter seed shadows the field, so this.seed means the field. The argument sets the
     * length, clamped to 0..64, and also starts x = this.seed ^ seed. For seed = 10 the list has
     * 10 elements while j counts down 9..0.
     */
    public List<Long> sequenceFrom(int seed) {
        int x = this.seed ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 195780049;
        int mix = reversed ^ 0xbab5dd1;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int t = acc - (this.seed * x ^ (Integer.bitCount(j) ^ mix));
            // (x * t) & 3 picks one of the four acc updates.
            int branch = x * t & 3;
            if (branch == 0) {
                acc = t ^ (x + j + mix * x);
            } else if (branch == 1) {
                acc = t + (this.seed ^ mix);
            } else if (branch == 2) {
                acc = t ^ (x - j - (mix - mix));
            } else {
                acc = t + (x - x);
            }
            int u = mix - (j + acc) * 571;
            for (int round = 0; round < 3; round++) {
                x ^= this.seed ^ u;
            }
            mix = u + (x - u);
            // Packs rotateLeft(acc, 20) - mix ^ x into the high word and acc into the low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    // Computes a deterministic 64-bit digest for a matrix of ints.
    public long digestMatrix(int[][] matrix) {
        // Visits at most the first 16 rows and the first 16 cells of each row, so jagged rows are
        // handled by their own length. Null rows are skipped without touching state, acc or mix. A
        // null or empty matrix returns the packing of the starting values.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779542;
        int mix = reversed ^ 0xbab5bd6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[r][col];
                    for (int round = 0; round < 2; round++) {
                        // Two rounds per cell; state feeds back into its own rotation distance
                        // through state & 0x1f.
                        state = (state + state) * 111 ^ (acc + this.seed) * 589;
                        acc ^= this.seed ^ mix ^ Integer.rotateLeft(state, state & 0x1f);
                    }
                    int t = mix + ((Integer.bitCount(this.seed) ^ state) + (state - mix));
                    state ^= acc + this.seed + (acc + this.seed) * 895;
                    mix = t + (this.seed * state ^ acc >> (state & 0x1f));
                    Integer.reverse(acc);
                    Integer.bitCount(acc);
                    for (int round = 0; round < 2; round++) {
                        acc = mix - this.seed;
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 27) + mix ^ state into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one output per input for at most 32 inputs. state and mix carry between elements, so
     * result[i] depends on values[0..i], not only on values[i].
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779993;
        int mix = reversed ^ 0xbab5d99;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state ^= (acc + mix) * 667 ^ mix + state;
            // value & 0x1f limits the shift to 0..31, the same range Java uses for int shifts.
            int t = (state << (value & 0x1f)) - ((value | mix) ^ mix & 0xff);
            // highestOneBit(mix) has bit 0 or 1 set only when mix is 1, 2 or 3, so for most mix
            // values the low bits of state alone decide the branch.
            int branch = (Integer.highestOneBit(mix) ^ state) & 3;
            if (branch == 0) {
                mix += t ^ state;
            } else if (branch == 1) {
                t ^= state ^ t;
            } else if (branch == 2) {
                t ^= (mix << (mix & 0x1f)) + (mix + state);
            } else {
                t += (state | mix) ^ state & 0x17a;
            }
            acc = t - (this.seed ^ mix);
            result[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return result;
    }

    /**
     * Walks up to 16 rows of up to 16 cells each and skips null rows. Each cell runs a four-way
     * branch, a second conditional step, and updates of t and mix.
     */
    public long foldRows(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 195779889;
        int mix = reversed ^ 0xbab5d31;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = rows[r][col];
                    // (mix ^ acc) & 3 picks one of the four branches.
                    int branch = (mix ^ acc) & 3;
                    if (branch == 0) {
                        state ^= acc - mix + (acc >>> (acc & 0x1f));
                    } else if (branch == 1) {
                        mix ^= (state | state) ^ state & 0x23f;
                    } else if (branch == 2) {
                        state += mix >>> (state & 0x1f);
                    } else {
                        acc = state + acc - (acc - acc);
                    }
                    // With a positive seed, this holds unless seed + mix overflows past
                    // Integer.MAX_VALUE and wraps below mix.
                    if (this.seed + mix >= mix) {
                        state -= (state | acc) ^ state & 0x3cc;
                    } else {
                        acc += Integer.rotateLeft(state, acc & 0x1f) - ((state | acc) ^ state & 0x1f0);
                    }
                    int t = state - ((mix & 0x16c ^ (mix | state)) - state * acc);
                    mix = (acc >>> (t & 0x1f)) - Integer.rotateLeft(t, this.seed & 0x1f);
                    // t - (t - value) equals value even with wraparound, so state becomes the cell
                    // value and carries it into the next cell.
                    state = t - (t - value);
                }
            }
        }
        // Packs rotateLeft(acc, 4) - mix ^ state into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like chunkString, but reads the first 64 characters from last to first. Each piece holds
     * characters in reverse order, and joining the list gives the reversed prefix: for "abc" the
     * pieces concatenate to "cba".
     */
    public List<String> splitByHash(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195780093;
        int mix = bitCount ^ 0xbab5dfd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            mix -= mix ^ state;
            Integer.rotateRight(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = ((this.seed | state) ^ state & 0xe9) - (mix - acc);
            }
            state += mix + state;
            acc *= state;
            // k counts 3 down to 0, and the signed test (mix ^ acc) > k picks a branch each round.
            for (int k = 3; k >= 0; k--) {
                if ((mix ^ acc) > k) {
                    acc += state - mix;
                } else {
                    state += (state + k) * 569;
                }
            }
            current = current.append(c);
            // Cuts when the low three bits of the final expression are zero; any remainder is
            // flushed after the loop.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Also reads characters from last to first, but cuts after a character when bit 2 of the final
     * expression is clear, testing one bit rather than three.
     */
    public List<String> splitReversed(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 195779316;
        int mix = reversed ^ 0xbab5af4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = acc - c;
            int shift = t & 0x1f;
            int u = acc - (Integer.rotateRight(mix, shift) + (acc + acc));
            int w = t + ((t ^ mix) + Integer.rotateLeft(t, shift));
            int round = 3;
            do {
                int s = u & 0x1f;
                // When s is nonzero, the unsigned shift leaves mix non-negative; when s is 0, mix
                // keeps its sign.
                mix = (mix ^ ((u | u) ^ u & 0xfe) - Integer.rotateRight(mix, s)) >>> s;
            } while (--round > 0);
            acc = u - (w + u) * 173;
            current = current.append(c);
            if (((Integer.rotateLeft(acc, 13) + mix ^ w) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Scrambles one int with seed through a three-pass do-while loop, a single-pass while loop and
     * a final rotation.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0xbab5cf0;
        int z = Integer.rotateLeft(x, seed & 0x1f) ^ (x + x) * 645 ^ 0xbab5cf0;
        int t = (seed ^ z) - (z >> (y & 0x1f));
        int u = value + y - (y ^ t) ^ t;
        int w = y ^ (y ^ u);
        int round = 3;
        do {
            z -= w - z + Integer.rotateRight(w, seed & 0x1f);
            // w's own low five bits set the shift count.
            u += w << (w & 0x1f);
        } while (--round > 0);
        int pass = 1;
        // pass-- > 0 tests 1 and then 0, so the body runs exactly once.
        while (pass-- > 0) {
            u ^= z - u;
            w = seed ^ z;
        }
        return u ^ Integer.rotateLeft(z - (Integer.highestOneBit(seed) ^ u), 9) ^ w;
    }

    /**
     * The signed test on the wrapped product (mix + seed) * 697 recomputes either t or acc, never
     * both, before the final mix.
     */
    public int scrambleValue(int value) {
        int x = this.seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int acc = 195779606;
        int mix = reversed ^ 0xbab5c16;
        int t = x ^ (x >> (value & 0x1f)) - (mix + value) * 497;
        if ((mix + this.seed) * 697 >= 24) {
            t = (t & 0x39e ^ (t | t) ^ mix * mix) + 195779606 ^ this.seed * mix;
        } else {
            acc = 195779606 - ((mix + t) * 243 + (t - 195779606));
        }
        int u = mix - ((acc >> (t & 0x1f)) - (acc ^ acc));
        return Integer.rotateLeft((value ^ acc) - (u >> (acc & 0x1f)), 11) + u ^ t;
    }

    /**
     * Produces one character per input character for the first 64, each in 32..95. A null or empty
     * text yields an empty string.
     */
    public String encodeAscii(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195779771;
        int mix = bitCount ^ 0xbab5cbb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc ^ (this.seed * mix ^ state << (acc & 0x1f));
            int u = Integer.rotateLeft(state, mix & 0x1f) - Integer.rotateLeft(mix, t & 0x1f);
            int branch = mix - u & 3;
            if (branch == 0) {
                mix += u;
            } else if (branch != 1) {
                mix -= u + c + u * c;
            }
            state = u - c;
            acc = u + (mix - mix);
            // (... & 0x3f) + 32 maps 0..63 onto chars 32..95, so 0 becomes a space and 63 becomes
            // '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The parameter seed shadows the field. It sets the length, clamped to 0..64, and is XORed
     * with this.seed to start x.
     */
    public List<Long> generateSequence(int seed) {
        int x = this.seed ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 195779976;
        int mix = bitCount ^ 0xbab5d88;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            mix -= acc * acc - (x - acc);
            if (acc * acc == mix) {
                acc ^= (mix + mix) * 849;
            } else {
                mix ^= (acc + mix) * 525;
            }
            // mix * i is 0 on the first iteration, so x is unchanged there.
            x ^= mix * i;
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 2; round++) {
                acc -= this.seed + x ^ acc >>> (this.seed & 0x1f);
            }
            acc += (mix | acc) ^ mix & 0x236 ^ (mix + x) * 733;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * First derives up to 32 mixed ints, carrying state, acc and mix across elements, then sorts
     * those derived values rather than the inputs. A null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195780281;
        int mix = bitCount ^ 0xbab5eb9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int round = 0; round < 2; round++) {
                mix -= acc ^ state ^ state >> (mix & 0x1f);
                acc ^= mix + state;
            }
            mix = (mix ^ value) - (state ^ acc);
            int sq = mix * mix;
            int t = (acc >>> (this.seed & 0x1f)) - Integer.rotateRight(acc, this.seed & 0x1f);
            int u = t - (t - t - ((mix | this.seed) ^ mix & 0x126));
            if ((Integer.lowestOneBit(this.seed) ^ acc) > value) {
                acc += (u + mix) * 231;
                state = sq ^ (Integer.highestOneBit(value) ^ u);
            } else {
                state = this.seed ^ u ^ (u + this.seed) * 785 ^ u;
            }
            tmp[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }

        // Insertion sort of the mixed values.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j;
            // Strict comparisons stop at equal keys, so equal values keep their relative order,
            // and descending flips the test. For {3, 1, 2} ascending, the passes give {1, 3, 2}
            // and then {1, 2, 3}.
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < key : tmp[j] > key); j--) {
                tmp[j + 1] = tmp[j];
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Mixes a, b and seed into w, y and mix. It then returns the greatest common divisor of two
     * positive longs built from |a| and |b|, XORed with a final int mix.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int mix = reversed ^ 0xbab5e2e;
        int t = x + (195780142 - this.seed ^ Integer.rotateLeft(195780142, x & 0x1f));
        int u = 195780142 + (reversed ^ mix + a);
        int w = t - (u + u + u * a);
        int y = u + (Integer.reverse(a) ^ mix);
        if (((w | w) ^ w & 0x64) > 2) {
            mix -= Integer.rotateRight(y, y & 0x1f);
            y ^= mix * y + (mix + y) * 201;
        } else {
            w += mix * mix + (Integer.reverse(y) ^ w);
        }
        // Each of the four parts is subtracted from mix in order, and the first part shifts y by
        // seed's low five bits.
        int[] parts = {y << (this.seed & 0x1f), Integer.reverseBytes(w) ^ y, this.seed ^ y, (mix + mix) * 523};
        for (int k = 0; k < 4; k++) {
            mix -= ((parts[k] | w) ^ w & 0x1de) + (y ^ w);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte plus 1 makes both operands at least 1, so the loop below ends and never
        // divides by zero.
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm.
        while (right != 0L) {
            // For left = 13 and right = 19, the pairs go (19, 13), (13, 6), (6, 1), (1, 0),
            // leaving the divisor 1 in left.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all 32 high bits of the divisor.
        return left ^ (w ^ Integer.rotateLeft(y, 25) - mix);
    }

    /**
     * Returns running sums, where ps[i] is the total of the packed words for elements 0..i, so
     * ps[i] - ps[i - 1] recovers element i's word. Here acc is the long running total and word is
     * the int mixer. The long sum wraps on overflow without error.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int word = 195780274;
        int mix = reversed ^ 0xbab5eb2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] ps = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = word ^ state - val + (word + mix) * 137;
            state = (state + state) * 747;
            for (int round = 0; round < 2; round++) {
                state += t + mix + (Integer.reverseBytes(state) ^ t);
                mix -= Integer.rotateRight(t, t & 0x1f);
            }
            word = (t + val) * 33;
            // Packs rotateLeft(word, 4) - mix ^ state high and word low, then adds the result to
            // the running total.
            acc += (long) (Integer.rotateLeft(word, 4) - mix ^ state) << 32 ^ word & 0xffffffffL;
            ps[i] = acc;
        }
        return ps;
    }

    /**
     * Uses the same bounds as digestMatrix: 16 rows, 16 cells per row, null rows skipped. Each
     * cell enters state through reverseBytes(cell) and sets rotation distances through cell &
     * 0x1f.
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779935;
        int mix = reversed ^ 0xbab5d5f;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int ir = 0; ir < r; ir++) {
            int[] row = grid[ir];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int ic = 0; ic < c; ic++) {
                    int cell = grid[ir][ic];
                    mix = (state + mix) * 125 ^ mix;
                    state += Integer.reverseBytes(cell) ^ acc;
                    int rounds = 2;
                    do {
                        if (Integer.rotateLeft(mix, acc & 0x1f) != acc) {
                            acc += Integer.rotateLeft(state, cell & 0x1f) ^ (this.seed ^ state);
                        } else {
                            acc = (acc + state) * 973 ^ acc;
                        }
                    } while (--rounds > 0);
                    // acc + acc * acc equals acc * (acc + 1), a product of consecutive ints, so
                    // acc is even after this step.
                    acc += acc * acc;
                    for (int k = 0; k < 3; k++) {
                        state += Integer.rotateRight(state, cell & 0x1f) ^ (state ^ mix);
                        acc ^= Integer.rotateRight(mix, k & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The parameter seed shadows the field. It sets the count, clamped to 0..64, and j counts down
     * from count - 1 to 0.
     */
    public List<Long> generateTrail(int seed) {
        int x = this.seed ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 195779390;
        int mix = bitCount ^ 0xbab5b3e;
        List<Long> arr = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int step = 0; step < count; step++) {
            int j = count - 1 - step;
            // lowestOneBit(0) is 0, so at the last step, where j is 0, t equals acc + acc.
            int t = acc + (Integer.lowestOneBit(j) ^ acc);
            int u;
            if (x + this.seed > t) {
                x += this.seed;
                u = t - (Integer.rotateRight(x, mix & 0x1f) + t * mix);
            } else {
                u = t * mix;
            }
            int w = u ^ ((mix | mix) ^ mix & 0x54) - (Integer.lowestOneBit(j) ^ mix);
            mix += Integer.rotateLeft(mix, j & 0x1f);
            acc = w ^ mix * w + (j ^ w);
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(mix, mix & 0x1f) < acc) {
                    int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
                    acc = acc * this.seed + rotated;
                } else {
                    acc += acc + k ^ acc * acc;
                }
            }
            x ^= this.seed;
            // Packs rotateLeft(acc, 25) + mix ^ x into the high word and acc into the low word.
            arr.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return arr;
    }

    /**
     * Folds up to 32 longs with carried state, acc and mix. Each long is folded, multiplied by
     * state, and followed by four state rounds per element.
     */
    public long mixLongsWide(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195780128;
        int mix = reversed ^ 0xbab5e20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // The (int) cast applies to (value ^ value >>> 32), and the cast result is multiplied
            // by state before the XOR with state.
            int t = (state ^ (int) (value ^ value >>> 32) * state) - (acc << (acc & 0x1f));
            state = t + (t ^ t);
            acc -= Integer.rotateRight(mix, mix & 0x1f) ^ acc + state;
            if ((state ^ state) == acc) {
                state ^= (acc ^ mix) - (this.seed ^ acc);
                mix -= state * state + ((state | mix) ^ state & 0x3d3);
            } else {
                acc ^= Integer.reverse(acc) ^ acc;
            }
            for (int round = 0; round < 4; round++) {
                state = (state ^ ((acc | state) ^ acc & 0x1a6)) + (acc - mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 64 characters from last to first. It starts from the argument seed XORed with
     * this.seed, and the parameter shadows the field.
     */
    public int hashWithSeed(String text, int seed) {
        int x = seed ^ this.seed;
        int mix = Integer.reverse(x) ^ 0xbab5b83;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // The character enters only through the first part. Both parts, each plus x, are XORed
            // into mix in order.
            int[] parts = {text.charAt(n - 1 - i) ^ 0xbab5b83, (mix | x) ^ mix & 0xb3};
            for (int k = 0; k < 2; k++) {
                mix ^= parts[k] + x;
            }
            int t = (x + this.seed) * 457 - ((0xbab5b83 | mix) ^ 0x183);
            mix = ((mix ^ (Integer.rotateLeft(mix, this.seed & 0x1f) ^ t + 195779459)) >> (this.seed & 0x1f))
                    - (Integer.bitCount(t) ^ 0xbab5b83);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(mix, 3) >= mix) {
                    mix -= 24472432;
                }
            }
            x = (mix | mix) ^ mix & 0x1f0;
        }
        return Integer.rotateLeft(195779459, 18) + mix ^ x;
    }

    /**
     * Scales at most 32 doubles into a new array, carrying state, acc and mix between elements.
     * Only the low 32 bits of each input's bit pattern enter the mix.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195779378;
        int mix = bitCount ^ 0xbab5b32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mix ^ (Integer.highestOneBit(acc) ^ state);
            int u = (t << (this.seed & 0x1f)) + (acc - bits);
            state ^= u * u;
            int branch = state + state & 3;
            switch (branch) {
                case 0:
                    u -= bits ^ u;
                    break;
                case 1:
                    state ^= Integer.lowestOneBit(this.seed) ^ u;
                    break;
                case 2:
                    acc -= Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 3:
                    u += u + u - (bits + acc) * 357;
                    break;
                default:
                    acc = state >>> (this.seed & 0x1f);
                    break;
            }
            mix = u + (((state | state) ^ state & 0x1e9) + (u - state));
            // The multiplier is in 1..128 and the divisor is at least 1, so each result keeps the
            // input's sign and is at most 128 times its magnitude.
            r[i] = values[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return r;
    }

    /**
     * Places up to 32 values into 12 buckets chosen by the mixing state. TreeMap keeps keys
     * ascending, and each list keeps input order and holds val ^ mix.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 195780063;
        int mix = bitCount ^ 0xbab5ddf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int shift = acc & 0x1f;
            int t = mix + (Integer.rotateRight(acc, shift) + ((state | val) ^ state & 0x13c)) ^ (this.seed + state) * 341;
            int u = (Integer.lowestOneBit(acc) ^ state) + Integer.rotateLeft(t, this.seed & 0x1f);
            // The rotated state's low two bits select the case, 0..3.
            int branch = Integer.rotateRight(state, shift) & 3;
            switch (branch) {
                case 0:
                    u += state - val;
                    break;
                case 1:
                    acc = u - acc ^ acc;
                    break;
                case 2:
                    state ^= (this.seed ^ state) + (acc + acc);
                    break;
                case 3:
                    acc -= (state ^ u) - Integer.rotateRight(state, this.seed & 0x1f);
                    break;
                default:
                    u += state ^ u;
                    break;
            }
            state += Integer.rotateRight(u, this.seed & 0x1f) + (u - u);
            mix = u - (Integer.rotateLeft(acc, state & 0x1f) ^ u << (val & 0x1f));
            // The masked value taken % 12 gives 0..11.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(Integer.valueOf(val ^ mix));
        }
        return m;
    }

    /**
     * The parameter seed shadows the field and sets the count, clamped to 0..64, while j counts
     * down to 0.
     */
    public List<Long> generateWalk(int seed) {
        int x = this.seed ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 195779974;
        int mix = reversed ^ 0xbab5d86;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int k = 0; k < count; k++) {
            int j = count - 1 - k;
            mix = (mix ^ acc + j) + (acc - x);
            Integer.reverseBytes(this.seed);
            for (int round = 0; round < 4; round++) {
                acc += x + x - (mix - mix);
            }
            int t = (acc | x) ^ x & 0x9a;
            if (((x | t) ^ x & 0x306) >= t) {
                int u = (t + mix) * 949 ^ mix >>> (t & 0x1f) ^ t;
                acc = u ^ u >> (j & 0x1f);
            } else {
                acc = t ^ mix + mix - (x >>> (mix & 0x1f));
            }
            // Carries this step's acc, less j, into the next step's mixing through x.
            x = acc - j;
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ x ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Splits the first 64 characters in reading order, cutting after a character when bit 1 of the
     * final expression is clear. Joining the list restores the prefix, and a null or empty text
     * gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 195779691;
        int mix = reversed ^ 0xbab5c6b;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = text.charAt(i);
            mix = mix + state + Integer.rotateRight(state, state & 0x1f);
            state -= Integer.rotateRight(mix, this.seed & 0x1f) - (mix + acc);
            for (int round = 0; round < 3; round++) {
                state += acc - state;
                mix = acc >> (mix & 0x1f);
            }
            int shift = c & 0x1f;
            Integer.rotateLeft(state, shift);
            // Parsed as (state >>> shift) ^ (mix >> (state & 0x1f)). The character affects acc
            // only through shift, its low five bits.
            acc = state >>> shift ^ mix >> (state & 0x1f);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 2) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes characters after the last cut so that none are lost.
        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }
        return result;
    }
}
