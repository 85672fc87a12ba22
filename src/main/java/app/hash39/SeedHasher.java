/*
 * Computes seeded, repeatable scrambles of ints, longs, doubles, bytes, strings, int arrays,
 * matrices and string maps, and derives from them sorted arrays, bucket maps, counts, string
 * splits and index searches. Each method starts fresh local accumulators from the public seed
 * field plus its own fixed constants, folds its input, or a capped prefix of it, into them with
 * wrapping shifts, rotations, xors and multiplications, and maps the final state to its result.
 * The only state shared between calls is seed, which the methods read but never write, so
 * reassigning it changes the results of later calls. Apart from mixInt, which first passes its
 * argument through MixHasher5, the methods call no other code of the program.
 */
package app.hash39;

import app.hash49.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of seeded integer mixing and hashing routines.
 */
public final class SeedHasher {
    /**
     * Read at the start of each mixing method and often again inside its loop; it is public and
     * mutable, so a new value changes what later calls return, while values already returned stay
     * as they were.
     */
    public int seed = 615900;
    /**
     * Final, so it is assigned exactly once, in the constructor, and keeps that value for the
     * object's lifetime.
     */
    public final long key;

    /**
     * Only key is set here; seed already holds its field initializer value by the time this body
     * runs.
     */
    public SeedHasher() {
        key = 238224761L;
    }

    /**
     * Scrambles one int: the argument is first mixed by a fresh MixHasher5, then xored with seed,
     * and a two-bit selector taken from z picks one of four adjustments before the final combine.
     * All int arithmetic here wraps on overflow, so negative inputs and Integer.MIN_VALUE take the
     * same path as any other value.
     */
    public int mixInt(int value) {
        int mixed = new MixHasher5().mixSingle(value);
        int x = seed ^ mixed;
        int y = 0xe33075d ^ Integer.bitCount(x);
        int z = y - seed;
        // highestOneBit(z) ^ z clears z's top set bit and & 3 keeps the low two bits, giving a
        // selector from 0 to 3; for z = 6 (binary 110) the top bit 4 is cleared, leaving 2, so
        // branch 2 runs.
        int branch = (Integer.highestOneBit(z) ^ z) & 3;
        if (branch != 0) {
            if (branch == 1) {
                y += x ^ y;
            } else if (branch == 2) {
                z -= z ^ z;
            } else {
                z = Integer.reverseBytes(y) ^ x;
                z += x >>> (y & 0x1f);
            }
        } else {
            z += x << (z & 0x1f);
        }
        // Shift binds tighter than ^, so x loses (y << (mixed & 31)) ^ (y ^ mixed).
        int u = x - (y << (mixed & 0x1f) ^ (y ^ mixed));
        int w = Integer.lowestOneBit(z) ^ u;
        // + binds tighter than ^, so the result is u ^ (rotateLeft(z, 21) + w).
        return u ^ Integer.rotateLeft(z, 21) + w;
    }

    /**
     * Spreads the characters of text over four counters: at most the first 64 characters are read,
     * last to first, and each one adds a weight from 1 to 4 to the bucket chosen from the running
     * state. A null text is treated as empty and yields {0, 0, 0, 0}; for n characters read, the
     * counters sum to between n and 4n.
     */
    public int[] stringToBuckets(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238224822;
        int mix = reversed ^ 0xe3305b6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];

        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx walks the capped prefix backwards, so for "abc" the order is 'c',
            // 'b', 'a'; characters at index 64 and beyond are never read.
            char c = text.charAt(n - 1 - idx);
            int t;
            // The test is signed: a negative mix keeps its sign bit after xor with a char, which
            // is at most 16 bits, so it always takes the first branch whatever c is.
            if ((mix ^ c) <= 14) {
                k = seed * acc ^ acc + acc;
                t = k + acc ^ acc * acc;
            } else {
                t = mix + (k * mix ^ acc >>> (c & 0x1f));
            }

            int dx = acc - acc * c;
            int v = k ^ t * dx;
            k = v + (v - seed);

            // The loop body runs exactly once, with next equal to 0, so the test compares the
            // shifted dx against zero.
            for (int next = 0; next >= 0; next--) {
                if (dx << (t & 0x1f) == next) {
                    dx = dx + dx + Integer.rotateRight(k, c & 0x1f);
                } else {
                    k += dx - next;
                }
            }

            mix = t - dx * c;
            acc = k - seed + (mix >>> (c & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 4 and keeps the index in 0..3;
            // a raw hash of -5 would give -1 in Java, while 0x7ffffffb % 4 gives 3. The weight
            // (mix & 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(k, 27) ^ acc ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns a new array with one mixed int per position for at most the first 32 elements; null
     * or empty input gives an empty array. acc and k carry over from one position to the next, so
     * an output depends on its place in the sequence.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238224792;
        int salt = reversed ^ 0xe330598;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(salt, salt & 0x1f);

            for (int round = 0; round < 4; round++) {
                // Each pass shifts acc by its own low five bits: acc = 3 becomes 24, then 24 << 24
                // gives 0x18000000, whose low five bits are zero, so the last two passes leave it
                // unchanged.
                acc <<= acc & 0x1f;
            }

            // & binds tighter than ^, so k is xored with (seed | acc) ^ (acc & 0x40).
            k ^= (seed | acc) ^ acc & 0x40;
            int tmp = (acc + salt) * 909 - (salt - k);
            acc = Integer.rotateLeft(tmp, tmp & 0x1f);
            // + binds before ^, so the stored value is (rotateLeft(k, 1) + salt) ^ acc.
            out[idx] = Integer.rotateLeft(k, 1) + salt ^ acc;
        }

        return out;
    }

    /**
     * Rescales each of at most 32 doubles by a factor from the running state; null gives an empty
     * array. Each output is data[idx] * m / d with m in 1..128 and d at least 1.0, so signs are
     * kept, zeros stay zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubleArray(double[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225124;
        int salt = reversed ^ 0xe3306e4;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0,
            // whose low words are both zero, feed the same bits here.
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int tmp = acc - (salt + salt);

            int round = 3;
            do {
                // The do-while runs with round equal to 3, 2 and 1; the comparison is signed, so a
                // negative k ^ round always takes the first branch.
                if ((k ^ round) <= round) {
                    tmp -= (k | salt) ^ k & 0x1f9 ^ (Integer.lowestOneBit(salt) ^ salt);
                } else {
                    salt ^= (tmp | k) ^ tmp & 0x398 ^ salt - tmp;
                }
            } while (--round > 0);

            acc = salt ^ bits;
            Integer.rotateRight(salt, k & 0x1f);

            for (int r = 0; r < 4; r++) {
                salt = salt + k ^ k - seed;
            }

            k = salt - acc - (seed + acc);
            // Math.abs is applied after widening salt to double, so Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative number and the divisor is never below 1.0.
            out[idx] = data[idx] * (((Integer.rotateLeft(k, 3) - salt ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Copies table into a new LinkedHashMap in the table's iteration order, renaming each key to
     * prefix + key + a lowercase hex tag of one to eight digits computed from the key's hashCode
     * and the state left by earlier entries. A null table gives an empty map and a null prefix
     * counts as empty. Null keys and values become the text "null"; when two renamed keys
     * coincide, the later value replaces the earlier one and the entry keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> table, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225147;
        int salt = reversed ^ 0xe3306fb;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (table == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : table.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();

            // & binds before ^, so the first inner term is (k | hash) ^ (k & 0x2c0); salt and acc
            // then pull in the state from earlier entries.
            int x = salt - (((k | hash) ^ k & 0x2c0) + (k + salt) * 507)
                    - (Integer.reverseBytes(acc) ^ k ^ (Integer.highestOneBit(acc) ^ acc));
            int y = x ^ x * hash;
            salt = y + (k - y - ((seed | acc) ^ acc & 0x324)) - (k - hash ^ acc - k);

            // salt - acc can overflow, so this compares the wrapped difference with k, not the
            // true one.
            if (salt - acc >= k) {
                salt = Integer.rotateRight(salt, hash & 0x1f);
                k -= (hash | acc) ^ acc & 0x3aa;
            } else {
                k = Integer.bitCount(salt) ^ salt;
            }

            // Integer.toHexString reads the int as unsigned, so a tag of -1 becomes "ffffffff" and
            // a tag never carries a minus sign.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(k, 30) - salt ^ acc),
                    String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Folds at most the first 32 longs, visiting them from last to first, into a 64-bit result
     * whose high half is rotateLeft(k, 3) ^ acc ^ salt and whose low half is k. A null or empty
     * array skips the loop and returns the value built from the starting constants.
     */
    public long hashLongArray(long[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238224920;
        int salt = bits ^ 0xe330618;
        int count = (data == null) ? 0 : Math.min(data.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long v = data[count - 1 - idx];
            // Xoring v with v >>> 32 and truncating leaves high half ^ low half: for
            // 0x0000000100000002 the folded value is 3.
            int folded = (int) (v ^ v >>> 32);
            int sum = k + folded;
            int x = acc ^ sum * 85 + salt * folded;
            int y = Integer.bitCount(folded) ^ x;
            int z = salt - (y ^ salt * seed);

            // z - seed >= z holds only when subtracting seed, with wraparound, does not lower z;
            // for a positive seed that requires the subtraction to wrap past Integer.MIN_VALUE.
            if (z - seed >= z) {
                acc = x - ((z & 0x25e ^ (z | x)) - sum);
                z = Integer.rotateRight(k, acc & 0x1f);
            } else {
                acc = x + (seed + x);
            }

            k = k - (Integer.bitCount(seed) ^ k) ^ acc + acc;
            salt = z + (folded ^ z);
        }

        // Shift and & both bind tighter than ^, so this is (high << 32) ^ (k & 0xffffffffL); the
        // mask stops k's sign bit from spreading into the high word.
        return (long) (Integer.rotateLeft(k, 3) ^ acc ^ salt) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes two ints into one: they enter together as b ^ a ^ seed, but a alone is also reversed
     * into salt inside the loop, so swapping a and b can change the result.
     */
    public int mixIntPairA(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int k = 238225158;
        int salt = reversed ^ 0xe330706;
        int zero = x ^ x;
        // zero is x ^ x, which is 0, and rotating 0 gives 0, so y is the negation of 238225158 *
        // salt.
        int y = zero - (238225158 * salt ^ Integer.rotateLeft(zero, 6));

        for (int round = 0; round < 3; round++) {
            // & binds before ^, so the signed test is ((salt | round) ^ (salt & 0x7b)) > k; the
            // loop runs for round 0, 1 and 2.
            if (((salt | round) ^ salt & 0x7b) > k) {
                salt ^= Integer.reverse(a) ^ y;
            } else {
                k = (Integer.lowestOneBit(k) ^ y) - (Integer.highestOneBit(k) ^ y);
            }
        }

        int z;
        if (k - y == 27) {
            int mixed = Integer.reverse(salt) ^ k;
            salt ^= mixed + (salt + seed);
            z = k ^ seed + salt;
        } else {
            // y - y is 0 and + binds before ^, so z is ((seed + k) * 165) ^ k.
            z = (seed + k) * 165 + (y - y) ^ k;
        }

        int w = y ^ salt >>> (y & 0x1f);
        // rotateLeft(z, 4) - salt is computed first, then xored with w.
        return Integer.rotateLeft(z, 4) - salt ^ w;
    }

    /**
     * Groups at most 32 ints into buckets keyed 0..14, visiting them from last to first. The
     * TreeMap iterates keys in ascending order and holds only buckets that received a value; each
     * list keeps values in visit order, stored as v ^ salt with salt taken after that element's
     * mixing. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225641;
        int salt = reversed ^ 0xe3308e9;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int idx = 0; idx < count; idx++) {
            int v = data[count - 1 - idx];
            k ^= (seed + salt) * 545;

            // Runs twice, each pass feeding the updated salt back into the next.
            for (int round = 0; round < 2; round++) {
                salt ^= acc + k - (salt + salt) * 337;
            }

            salt = salt ^ ((seed + salt) * 981 ^ ((acc | k) ^ acc & 0x232)) ^ k + k
                    - Integer.rotateRight(k, k & 0x1f);
            // Clearing the sign bit first keeps the remainder in 0..14.
            int bucket = ((Integer.rotateLeft(k, 27) - salt ^ acc) & 0x7fffffff) % 15;

            // A bucket's list is created on its first use; later values for the same key are
            // appended to it.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            list.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Same contract as prefixMapKeys: iteration order kept, a null table gives an empty map, a
     * null prefix counts as empty, null keys and values become "null", and when renamed keys
     * coincide the later value wins. The hex tag comes from its own starting constants and mixing
     * steps.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> table, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238224826;
        int salt = reversed ^ 0xe3305ba;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (table == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : table.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // * binds before &, so the case is the low two bits of the wrapped product k * seed;
            // case 0 skips all three adjustments.
            int branch = k * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k -= (k | hash) ^ k & 0x3e1;
                    } else {
                        // k ^ k is 0, so salt becomes k + seed.
                        salt = k + seed + (k ^ k);
                    }
                } else {
                    k = k - hash ^ acc * salt;
                }
            }
            int x = ((salt | hash) ^ salt & 0x348) - k * k;
            int y = k - (Integer.highestOneBit(seed) ^ k);
            int z = salt ^ y;
            acc = x ^ z;
            k = y - z;
            salt -= seed + k;

            // The tag is (rotateLeft(k, 20) + salt) ^ acc, printed as unsigned hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(k, 20) + salt ^ acc),
                    String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Produces Math.min(64, Math.max(0, count)) longs: a negative count gives an empty list and
     * any count above 64 gives 64. count is also folded into x, which enters every element, so the
     * list for one count need not be a prefix of the list for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int k = 238225519;
        int salt = bits ^ 0xe33086f;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < n; idx++) {
            // (k | k) is k, so this subtracts k ^ (k & 0x317), which is k with the bits of 0x317
            // cleared.
            salt -= (k | k) ^ k & 0x317;
            int y;
            // k ^ k is 0, so the first branch runs only when idx is 0, adding x into salt once.
            if ((k ^ k) == idx) {
                salt += x;
                y = k + ((k | salt) ^ k & 0x394);
            } else {
                y = k * salt;
            }
            int z = y - (seed + y) * 571;
            k = z ^ z - salt - (salt ^ idx);
            // The high word is (rotateLeft(k, 24) + salt) ^ x and the low word is k read as
            // unsigned.
            res.add((long) (Integer.rotateLeft(k, 24) + salt ^ x) << 32 ^ k & 0xffffffffL);
        }

        return res;
    }

    /**
     * Maps at most the first 32 ints to derived values and returns those values sorted, ascending
     * unless desc is true; the returned ints are not the inputs, and null or empty input gives an
     * empty array. acc, k and salt carry across positions, so reordering the input can change the
     * set of values, not only their order.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238224878;
        int salt = bits ^ 0xe3305ee;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = xs[idx];

            // Runs once with next equal to 0, so acc is shifted by 0 and salt is xored with (k ^
            // seed) ^ ((k - seed) ^ acc).
            for (int next = 0; next >= 0; next--) {
                salt = salt ^ (k ^ seed) ^ (k - seed ^ acc >> (next & 0x1f));
            }

            // acc * seed is a wrapped signed product, so overflow can flip its sign; a product of
            // 0 takes the else branch.
            if (acc * seed > 25) {
                k ^= k - acc ^ acc - k;
                acc ^= acc + v;
            } else {
                salt ^= acc * salt;
            }

            int y = salt + acc * seed;
            acc ^= (v + k) * 889;
            salt = y ^ (y * y ^ y - seed);
            k ^= k - seed;
            out[idx] = Integer.rotateLeft(k, 15) ^ acc ^ salt;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < count; i++) {
            // After pass i, out[0..i] holds the i + 1 smallest values, or largest when desc is
            // set, in final order; with at most 32 elements the inner scan makes at most 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }

            // When best equals i the swap writes the same value back, so no guard is needed.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Scrambles one int with seed. The first loop body never reads k, so its three passes leave k
     * as a single pass would.
     */
    public int mixSingleA(int v) {
        int x = v ^ seed;
        int reversed = Integer.reverseBytes(x);
        int k = 238225648;
        int salt = reversed ^ 0xe3308f0;

        for (int i = 3; i > 0; i--) {
            k = Integer.rotateRight(x, salt & 0x1f) ^ ((x | salt) ^ x & 0x1ed);
        }

        int shift = salt & 0x1f;
        // >> is arithmetic and + binds before ^, so y is x ^ ((salt >> shift) + (x >>> (x & 31))).
        int y = x ^ (salt >> shift) + (x >>> (x & 0x1f));
        int z = y ^ (y >> (seed & 0x1f) ^ ((y | y) ^ y & 0x311)) ^ (Integer.rotateLeft(k, shift) ^ k + k);

        for (int i = 0; i < 3; i++) {
            // Each pass adds salt shifted by the same amount s = k & 31, multiplying salt by (1 +
            // 2^s) modulo 2^32 three times; for s = 0 that is a factor of 8.
            salt += salt << (k & 0x1f);
        }

        // The result is z ^ (rotateLeft(k, 23) + salt).
        return z ^ Integer.rotateLeft(k, 23) + salt;
    }

    /**
     * Same output shape as mixDoubleArray: each of at most 32 inputs is multiplied by a factor
     * from 1..128 and divided by |salt| + 1, with one of four cases chosen from the low two bits
     * of y.
     */
    public double[] scaleDoubles(double[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225186;
        int salt = bits ^ 0xe330722;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int idx = 0; idx < count; idx++) {
            int raw = (int) Double.doubleToLongBits(data[idx]);
            k += acc ^ raw ^ k + salt;
            int x = salt - (Integer.bitCount(salt) ^ k ^ (salt + k) * 157);
            // x is shifted by its own low bits: for x = 4 the result is 64, so y & 3 is 0 and the
            // rotate case runs.
            int y = x << (x & 0x1f);
            int branch = y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (acc + k) * 465;
                        } else {
                            k -= x * k ^ y;
                        }
                    } else {
                        acc += x + seed + seed * x;
                    }
                } else {
                    x += k - raw;
                }
            } else {
                int rotated = Integer.rotateRight(k, k & 0x1f);
                acc -= Integer.rotateRight(acc, raw & 0x1f) ^ rotated;
            }

            salt = x - ((x ^ k) - (acc + acc));
            acc += acc + k - (salt + k);
            // (rotateLeft(k, 31) ^ acc ^ salt) & 0x7f gives 0..127, so the multiplier runs from
            // 1.0 to 128.0.
            out[idx] = data[idx] * (((Integer.rotateLeft(k, 31) ^ acc ^ salt) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Folds at most 32 longs in forward order, each reduced to high half ^ low half, into a packed
     * 64-bit value whose low half is k; null or empty input returns the value built from the
     * starting constants.
     */
    public long hashLongs(long[] data) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238224893;
        int salt = reversed ^ 0xe3305fd;
        int count = (data == null) ? 0 : Math.min(data.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long v = data[idx];
            int low = (int) (v ^ v >>> 32);
            k -= (acc ^ low) + Integer.rotateLeft(k, k & 0x1f);
            int x = (k >> (acc & 0x1f)) + ((acc | k) ^ k & 0x2c1);

            int round = 2;
            // The do-while runs twice, with round 2 then 1, and round is mixed into salt each
            // time.
            do {
                int y = salt ^ ((salt | x) ^ salt & 0x31e ^ x + k);
                salt = y + (y ^ round);
            } while (--round > 0);

            acc = x - (k + low ^ salt - low);
        }

        // High word is (rotateLeft(k, 6) + salt) ^ acc, low word is k masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(k, 6) + salt ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes two ints into one through b ^ a ^ seed; a also enters the branch test and the final
     * expression directly, so swapping a and b can change the result.
     */
    public int mixIntPairC(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int k = 238225409;
        int y = (0xe330801 | x) - Integer.rotateRight(238225409, 1);
        int z = y ^ (0xe330801 | y);
        int w = z - (z - 238225409);

        // The product wraps, so a large positive a can still take the first branch when w * a
        // overflows below the constant.
        if (w * a < 238225409) {
            int mixed = Integer.reverseBytes(w) ^ w;
            w ^= mixed + (w + seed) * 567;
            x ^= (x | seed) ^ x & 0x2da ^ (w + x) * 809;
        } else {
            k = 0xe330801 ^ (Integer.reverseBytes(seed) ^ x);
        }

        // - binds before ^ and x ^ x is 0, so the middle term is x - (a + x) * 663, xored between
        // the rotated term and w.
        return Integer.rotateLeft(k ^ (Integer.rotateRight(k, k & 0x1f) ^ (x ^ a)), 28)
                ^ x - ((x ^ x) + (a + x) * 663) ^ w;
    }

    /**
     * Same contract as sortInts, with its own constants and per-element mixing: at most 32 derived
     * values, sorted ascending or, when desc is set, descending.
     */
    public int[] sortIntsB(int[] xs, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225563;
        int salt = reversed ^ 0xe33089b;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = xs[idx];
            int x = salt + (salt - k);

            for (int round = 0; round < 4; round++) {
                // (acc ^ k) == acc holds exactly when k is 0, so the rotate branch runs only while
                // k is zero.
                if ((acc ^ k) == acc) {
                    acc += Integer.rotateRight(acc, v & 0x1f);
                } else {
                    k += (Integer.reverseBytes(k) ^ acc) - ((seed | acc) ^ acc & 0xd0);
                }
            }

            // + binds before &, so the case is (x + acc) & 3; cases 2 and 3 share the shift step.
            int branch = x + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = k << (acc & 0x1f);
                } else {
                    acc ^= v ^ acc ^ ((seed | x) ^ x & 0x30c);
                }
            } else {
                k += Integer.reverse(v) ^ x ^ (seed ^ acc);
            }

            // With seed at its initial value 615900 the shift is 615900 & 31 = 28, keeping only
            // acc's low four bits.
            k ^= acc << (seed & 0x1f);
            salt = (x + k) * 625;
            out[idx] = Integer.rotateLeft(k, 12) ^ acc ^ salt;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Groups at most 32 ints, visited from last to first, into buckets keyed 0..5 in a TreeMap;
     * only used buckets appear, and each list stores v ^ salt in visit order. Null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225186;
        int salt = reversed ^ 0xe330722;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int idx = 0; idx < count; idx++) {
            int v = data[count - 1 - idx];
            // A new array per element holds four derived words, two of them equal, and the next
            // loop folds each into acc once in index order.
            int[] parts = new int[4];
            parts[0] = seed + k;
            parts[2] = parts[1] = k ^ acc;
            parts[3] = (k | salt) ^ k & 0x3a2;

            for (int round = 0; round < 4; round++) {
                acc ^= (Integer.reverseBytes(parts[round]) ^ salt) - (k ^ salt);
            }

            int x = acc + ((salt << (v & 0x1f)) + k * k);
            salt = salt * seed + ((k | x) ^ x & 0x78);
            int y = (salt | v) ^ salt & 0x168;
            k = y ^ (salt >>> (salt & 0x1f) ^ (Integer.lowestOneBit(y) ^ y));
            acc = x + (Integer.bitCount(v) ^ salt);
            // Clearing the sign bit keeps the remainder in 0..5.
            int bucket = ((Integer.rotateLeft(k, 27) ^ acc ^ salt) & 0x7fffffff) % 6;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ salt);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters of text, in order, into consecutive pieces: each character is
     * appended to the current piece, and the piece closes after a character whenever bit 0 of a
     * state-derived value is zero. Joining the pieces gives back that prefix, no piece is empty,
     * and null or empty text gives a zero-length array.
     */
    public String[] splitStringFields(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238224815;
        int salt = bits ^ 0xe3305af;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder h = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int x = salt ^ Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateLeft(k, seed & 0x1f);
            int y = acc + (acc * k ^ (Integer.bitCount(k) ^ acc));
            int z = x * y - (Integer.reverse(y) ^ x);
            int w;
            if (k - k != 24) {
                x += Integer.rotateRight(k, z & 0x1f) ^ ((z | z) ^ z & 0x311);
                w = (x ^ z) - x * z;
            } else {
                w = (k | z) ^ k & 0x295;
            }

            salt = w ^ x;
            // The character code c enters k here, so split points depend on the text; salt >>
            // (seed & 31) is arithmetic and copies salt's sign bit.
            k = salt - c - (salt >> (seed & 0x1f));
            // salt - salt is 0, so acc becomes rotateLeft(z, k & 31).
            acc = salt - salt + Integer.rotateLeft(z, k & 0x1f);

            int round = 3;
            // The do-while runs three times, with round 3, 2 and 1.
            do {
                if (acc - seed != salt) {
                    salt = k << (c & 0x1f);
                } else {
                    acc -= Integer.rotateRight(salt, acc & 0x1f) ^ seed + acc;
                }
            } while (--round > 0);

            h.append(c);
            // The test is on bit 0 of (rotateLeft(k, 26) - salt) ^ acc.
            if (((Integer.rotateLeft(k, 26) - salt ^ acc) & 1) == 0) {
                parts.add(h.toString());
                h = new StringBuilder();
            }
        }

        // A trailing piece that no bit test closed is still returned, so no character is dropped.
        if (h.length() > 0) {
            parts.add(h.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds two positive longs from |a| and |b| plus low bytes of the mixed state, finds their
     * greatest common divisor with Euclid's loop, and xors it with a sign-extended int drawn from
     * the same state.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int k = 238224939;
        int salt = bits ^ 0xe33062b;

        // Runs once, with next equal to 0, so Integer.reverse(next) is 0 and the test is k <=
        // salt.
        for (int next = 0; next >= 0; next--) {
            if ((Integer.reverse(next) ^ k) <= salt) {
                x -= ((seed | k) ^ k & 0xb9) - (salt << (a & 0x1f));
            } else {
                k += (salt + k) * 221;
            }
        }

        int y = Integer.lowestOneBit(seed) ^ k;
        int z = k + (y - x * seed);
        // - binds before &, so the case is (salt - seed) & 3, one of 0..3.
        int branch = salt - seed & 3;

        if (branch != 0) {
            if (branch == 1) {
                z = salt ^ a;
            } else if (branch == 2) {
                x -= Integer.highestOneBit(seed) ^ z;
            } else if (branch == 3) {
                x -= (seed + z) * 473;
            } else {
                z *= salt;
                z += salt + salt;
            }
        } else {
            z += ((salt | seed) ^ salt & 0x334) + Integer.rotateLeft(x, seed & 0x1f);
        }

        int u = (z ^ (Integer.reverse(seed) ^ x) - (z + x) * 131) + (salt - a);
        int w = u - (salt * u + (salt - salt));

        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive, and
        // adding (x & 0xff) + 1 makes num at least 1, as den is, so the loop below ends.
        long num = Math.abs((long) a) + (x & 0xff) + 1L;
        long den = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // With num = 12 and den = 6: prev 12, num 6, den 12 % 6 = 0; next pass prev 6, num 0,
            // so 6 is returned before the xor.
            long prev = num;
            num = den;
            if (num == 0L) {
                // The int term x ^ (rotateLeft(w, 4) - salt) is sign-extended to long, so a
                // negative term sets all 32 high bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(w, 4) - salt);
            }
            den = prev % num;
        }
    }

    /**
     * Like stringToBuckets but reads up to 64 characters front to back into 16 counters, each
     * character adding a weight of 1 to 4 taken from salt's low two bits; null text gives sixteen
     * zeros.
     */
    public int[] histogramString16(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238225592;
        int salt = reversed ^ 0xe3308b8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int x = (acc ^ k) + (Integer.rotateLeft(salt, acc & 0x1f) + seed);

            for (int round = 0; round < 4; round++) {
                // (seed ^ acc) == acc holds only when seed is 0, so with a nonzero seed every
                // round takes the else branch.
                if ((seed ^ acc) == acc) {
                    int shift = c & 0x1f;
                    acc = Integer.rotateRight(acc, shift) - (k >>> shift);
                } else {
                    acc = (x | k) ^ x & 0x22e ^ ((k | k) ^ k & 0xd9);
                }
            }

            // & binds before ^ and >>> before both, so salt is (c | k) ^ (k & 0x248) ^ (x >>>
            // (seed & 31)).
            salt = (c | k) ^ k & 0x248 ^ x >>> (seed & 0x1f);
            acc ^= (Integer.reverse(seed) ^ acc) - (k - acc);
            k += (k + k) * 671 + (acc + acc);
            // Clearing the sign bit keeps the index in 0..15.
            buckets[((Integer.rotateLeft(k, 25) ^ acc ^ salt) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns running sums: out[i] is the total of the packed 64-bit values produced for positions
     * 0..i, with long addition wrapping on overflow. At most 32 positions are used, and null gives
     * an empty array.
     */
    public long[] cumulativeLongs(int[] xs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238225003;
        int salt = reversed ^ 0xe33066b;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int idx = 0; idx < count; idx++) {
            int v = xs[idx];
            int x = salt + (acc ^ seed);
            int y = acc + seed * k;
            int shiftX = x & 0x1f;
            int shiftV = v & 0x1f;
            Integer.rotateRight(y, shiftV);

            for (int round = 0; round < 3; round++) {
                // Three rounds of y ^= y >>> shiftX; when shiftX is 0 the first round xors y with
                // itself and y stays 0.
                y ^= y >>> shiftX;
            }

            // Three passes, with next equal to 2, 1 and 0.
            for (int next = 2; next >= 0; next--) {
                if (y + k < x) {
                    k += x ^ y;
                } else {
                    k ^= Integer.rotateLeft(k, next & 0x1f);
                }
            }

            acc = y - v - k * k;
            salt = x + (Integer.rotateLeft(acc, shiftV) - (k + k));

            // The packed value has (rotateLeft(k, 9) + salt) ^ acc in its high word and unsigned k
            // in its low word; it is added to sum before being stored.
            sum += (long) (Integer.rotateLeft(k, 9) + salt ^ acc) << 32 ^ k & 0xffffffffL;
            out[idx] = sum;
        }

        return out;
    }

    /**
     * Walks at most 16 rows and at most 16 entries of each row, skipping null rows, and packs the
     * final state into a long; ragged rows are allowed because each row's length is capped on its
     * own.
     */
    public long hashMatrix(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225320;
        int salt = reversed ^ 0xe3307a8;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int x = k ^ (acc + k ^ salt + salt);
                // - and * bind before ^, so acc becomes (acc - rotateRight(salt, seed & 31)) ^
                // (rotateRight(salt, x & 31) - salt * x).
                acc = acc - Integer.rotateRight(salt, seed & 0x1f) ^ Integer.rotateRight(salt, x & 0x1f) - salt * x;
                Integer.bitCount(acc);

                for (int round = 0; round < 4; round++) {
                    // Four rounds add the same seed ^ salt, raising acc by 4 * (seed ^ salt)
                    // modulo 2^32.
                    acc += seed ^ salt;
                }

                k = x + (seed + salt);
            }
        }

        return (long) (Integer.rotateLeft(k, 10) ^ acc ^ salt) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes two ints into one through b ^ a ^ seed, with a alone also setting the rotation of k
     * and entering the branch test and z.
     */
    public int mixIntPairB(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        int k = 238225270 + Integer.rotateRight(x, a & 0x1f);
        // lowestOneBit(k) ^ k clears k's lowest set bit: for k = 12 (binary 1100) it gives 8, and
        // k = 0 stays 0.
        int y = Integer.lowestOneBit(k) ^ k;

        if ((y ^ x) > a) {
            x = seed ^ k;
        } else {
            k ^= Integer.highestOneBit(x) ^ x ^ k * k;
        }

        int z = y - (x * y + (a ^ x));
        int w = x + (x ^ k);

        // Four passes, with i from 4 down to 1, each subtracting a rotation of z and (seed + k) *
        // 541 from w.
        for (int i = 4; i > 0; i--) {
            w = w - Integer.rotateLeft(z, w & 0x1f) - (seed + k) * 541;
        }

        return Integer.rotateLeft(k, 25) + z ^ w;
    }

    /**
     * Scrambles one int with seed; v enters both through x = seed ^ v and directly in z = y - v *
     * k.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int k = 238225331;
        int salt = reversed ^ 0xe3307b3;
        int y = salt ^ (Integer.rotateRight(238225331, 19) ^ Integer.rotateLeft(salt, x & 0x1f));

        // Two passes: y grows by 4 * x in total and k is multiplied by (1 - seed) twice, all
        // modulo 2^32.
        for (int i = 0; i < 2; i++) {
            y += x + x;
            k -= seed * k;
        }

        int z = y - v * k;
        // The shift amount is (k - (x + seed)) & 31, and << binds before ^, so the rotated value
        // is lowestOneBit(seed) ^ z ^ (x << shift).
        return Integer.rotateLeft(Integer.lowestOneBit(seed) ^ z ^ x << (k - (x + seed) & 0x1f), 26) ^ x ^ z;
    }

    /**
     * Mixes two ints into one with no loop; a enters both through x = b ^ a ^ seed and on its own
     * through y and u.
     */
    public int mixIntPairD(int a, int b) {
        int x = b ^ a ^ seed;
        int salt = Integer.bitCount(x) ^ 0xe330634;
        // * binds before -, so y is salt - salt * a - ((0xe330634 | a) ^ 0x210).
        int y = salt - salt * a - ((0xe330634 | a) ^ 0x210);
        int z = x ^ y;
        // + binds before ^, so w is z ^ ((z << (y & 31)) + (x - y)).
        int w = z ^ (z << (y & 0x1f)) + (x - y);
        int u = x != y ? w + (a * y ^ (Integer.highestOneBit(x) ^ y)) : w;
        // The result is ((reverse(y) ^ y) - (y + y) * 349) ^ rotateLeft(u, 20) ^ y.
        return (Integer.reverse(y) ^ y) - (y + y) * 349 ^ Integer.rotateLeft(u, 20) ^ y;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item, null becoming "", followed by
     * a hex tag from "0" to "1f". The tag uses the untrimmed item's hashCode and the running
     * state, so equal trimmed strings can land under different keys; since tags have one or two
     * digits, keys can also meet across items: "a" with tag "1f" and "a1" with tag "f" both give
     * "a1f". Keys iterate in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int k = 0xe330781 ^ Integer.bitCount(acc);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int x = (k | acc) ^ k & 0x191;
            for (int next = 3; next >= 0; next--) {
                // acc + k != acc holds exactly when k is nonzero, even with wraparound; the loop
                // runs four times, next from 3 down to 0.
                if (acc + k != acc) {
                    x += Integer.rotateLeft(x, k & 0x1f) - (Integer.reverse(hash) ^ x);
                } else {
                    k -= (k << (next & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
                }
            }

            int y = k ^ acc ^ acc + hash;
            int z = x + (Integer.reverse(seed) ^ x) + ((seed | y) ^ y & 0x3bd);

            int round = 4;
            do {
                // y * y > y is a signed test on the wrapped square: for y = 0 or 1 it is false and
                // the else branch runs.
                if (y * y > y) {
                    acc += (z ^ acc) - (acc ^ hash);
                } else {
                    z ^= seed * acc + (y >>> (y & 0x1f));
                }
            } while (--round > 0);

            k = acc + hash;
            String raw = items[i];
            String base = (raw == null) ? "" : raw.trim();
            // & 0x1f keeps the tag in 0..31, so toHexString yields one or two lowercase digits.
            String key = base + Integer.toHexString((Integer.rotateLeft(z, 6) + k ^ acc) & 0x1f);

            Integer cur = out.get(key);
            // A new key starts at 1; a repeat stores cur + 1 and keeps the key's original
            // position.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return out;
    }

    /**
     * Splits up to 64 characters, in order, into pieces, closing a piece after a character when
     * bits 0 and 2 of a state-derived value are both clear; joining the pieces restores the
     * prefix, and null or empty text gives an empty array.
     */
    public String[] splitStringOnBits(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238224973;
        int salt = bits ^ 0xe33064d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder h = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // (salt | salt) is salt, so acc loses salt ^ (salt & 0x3e1), which is salt with the
            // bits of 0x3e1 cleared.
            acc -= (salt | salt) ^ salt & 0x3e1;
            int x = k ^ ((acc | c) ^ acc & 0x82);

            int round = 3;
            do {
                // The do-while runs with round 3, 2 and 1; the comparison is signed.
                if (((salt | round) ^ salt & 0xc3) >= acc) {
                    x -= salt >> (c & 0x1f);
                } else {
                    acc -= Integer.reverse(round) ^ x;
                }
            } while (--round > 0);

            for (int j = 0; j < 3; j++) {
                if (salt - salt > 18) {
                    salt += acc ^ salt;
                } else {
                    x = (Integer.lowestOneBit(j) ^ acc) - (x + acc) * 5;
                }
            }

            k = x - ((acc | x) ^ acc & 0x64);
            h.append(c);

            // & 5 tests bits 0 and 2 together: a value of 2 closes the piece, while 4 does not.
            if (((Integer.rotateLeft(k, 18) ^ acc ^ salt) & 5) == 0) {
                parts.add(h.toString());
                h = new StringBuilder();
            }
        }

        if (h.length() > 0) {
            parts.add(h.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters from last to first and splits them into pieces, closing one
     * when the low three bits of a state-derived value are zero; the pieces joined give that
     * prefix reversed, so for "abc" they join to "cba".
     */
    public String[] splitStringByMask(String text) {
        int acc = seed;
        int k = Integer.reverseBytes(acc) ^ 0xe33092f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder h = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // acc ^ acc is 0, so x starts as a copy of acc.
            int x = acc - (acc ^ acc);
            // + and * bind before ^, so the outer step is (previous term + seed * x) ^ ((x + x) *
            // 21).
            k = (k ^ (Integer.lowestOneBit(c) ^ x) + (238225711 >> (x & 0x1f))) + seed * x ^ (x + x) * 21;
            acc = x + (238225711 * k + (Integer.bitCount(x) ^ 0xe33092f));
            h.append(c);
            // & 7 tests the low three bits; only when all three are zero does the piece close.
            if (((Integer.rotateLeft(238225711, 6) ^ acc ^ k) & 7) == 0) {
                parts.add(h.toString());
                h = new StringBuilder();
            }
        }

        if (h.length() > 0) {
            parts.add(h.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same splitting scheme as splitStringFields but with its own mixing, closing a piece when bit
     * 2 of the state value is clear, and returning the ArrayList itself rather than an array.
     */
    public List<String> splitStringList(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225258;
        int salt = bits ^ 0xe33076a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder h = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            for (int j = 0; j < 4; j++) {
                // The test is signed, so a rotation that puts a set bit in the sign position takes
                // the else branch.
                if (Integer.rotateLeft(salt, j & 0x1f) >= 28) {
                    k = (seed + k) * 795 - (salt - k);
                } else {
                    salt += acc * acc + Integer.rotateRight(k, salt & 0x1f);
                }
            }

            int round = 3;
            do {
                // 693 is odd and so invertible modulo 2^32, so exactly one value of acc + round
                // makes the product 5 and takes the second branch.
                if ((acc + round) * 693 != 5) {
                    salt ^= (acc | acc) ^ acc & 0x30a;
                } else {
                    acc -= (acc | salt) ^ acc & 0x31c;
                }
            } while (--round > 0);

            k -= k >>> (salt & 0x1f);
            // salt - salt is 0, so acc becomes k >>> (seed & 31); with seed at 615900 that shift
            // is 28, leaving 0..15.
            acc = k >>> (seed & 0x1f) ^ salt - salt;

            h.append(c);
            // & 4 tests bit 2 alone.
            if (((Integer.rotateLeft(k, 21) ^ acc ^ salt) & 4) == 0) {
                parts.add(h.toString());
                h = new StringBuilder();
            }
        }

        if (h.length() > 0) {
            parts.add(h.toString());
        }

        return parts;
    }

    /**
     * Walks at most 16 rows and 16 entries per row in row-major order, skipping null rows, and
     * packs the final state into a long whose low half is k.
     */
    public long hashMatrixRows(int[][] mat) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238224769;
        int salt = bits ^ 0xe330581;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] line = mat[i];
            if (line == null) {
                continue;
            }

            int columns = Math.min(line.length, 16);
            for (int j = 0; j < columns; j++) {
                int v = mat[i][j];
                acc += salt ^ salt;
                // k + (k + k) * 317 equals k * 635 modulo 2^32.
                int x = k + (k + k) * 317;
                salt -= (salt << (v & 0x1f)) + acc * salt;

                int round = 4;
                // Four passes, with round 4, 3, 2, 1; the comparison is signed.
                do {
                    if (acc - round > salt) {
                        x -= (seed + salt) * 767;
                    } else {
                        acc += (Integer.bitCount(round) ^ salt) + x * round;
                    }
                } while (--round > 0);

                // & binds before ^, so k is x minus ((salt | acc) ^ (salt & 0xd0)) minus the sum
                // of the two bracketed terms.
                k = x - ((salt | acc) ^ salt & 0xd0)
                        - ((Integer.bitCount(v) ^ acc) + (Integer.reverseBytes(seed) ^ acc));
            }
        }

        return (long) (Integer.rotateLeft(k, 23) + salt ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements at which a state-derived value equals
     * needle, or -1 when none does or xs is null. The test is on that derived value, not on
     * whether xs[i] equals needle.
     */
    public int findIndex(int[] xs, int needle) {
        int y = seed ^ needle;
        int bits = Integer.bitCount(y);
        int k = 238225663;
        int salt = bits ^ 0xe3308ff;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int q = k + salt ^ (k ^ salt);
            salt -= Integer.rotateLeft(y, q & 0x1f);

            // Four passes, next from 3 down to 0, each rebuilding salt from its previous value, y
            // and q.
            for (int next = 3; next >= 0; next--) {
                int z = (salt + y) * 229;
                salt = z + ((y + next) * 769 + ((z | q) ^ z & 0x219));
            }

            if (Integer.rotateRight(q, v & 0x1f) != v) {
                int shift = y & 0x1f;
                salt ^= Integer.rotateLeft(q, shift) + (y - v);
                Integer.rotateLeft(y, shift);
            } else {
                Integer.bitCount(v);
            }

            k = Integer.rotateRight(y, salt & 0x1f);
            y ^= k ^ k;
            // A match sets out without breaking, so the loop runs on to n and the last match wins.
            if ((Integer.rotateLeft(k, 26) ^ y ^ salt) == needle) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Same contract as sortInts with its own constants and mixing: at most 32 derived values,
     * returned sorted ascending or, when desc is set, descending.
     */
    public int[] sortIntsC(int[] xs, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225368;
        int salt = reversed ^ 0xe3307d8;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = xs[idx];

            int round = 2;
            // The do-while runs twice, each time feeding the shifted acc into k's rotation.
            do {
                acc += (acc << (v & 0x1f)) + (salt - seed);
                k = Integer.rotateRight(acc, k & 0x1f);
            } while (--round > 0);

            // acc ^ acc is 0, so x is (k ^ bitCount(salt)) + (reverseBytes(v) ^ acc).
            int x = (k ^ Integer.bitCount(salt)) + (acc ^ acc) + (Integer.reverseBytes(v) ^ acc);
            k = Integer.rotateRight(x, x & 0x1f);
            out[idx] = Integer.rotateLeft(k, 25) - salt ^ acc;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Produces Math.min(64, Math.max(0, count)) longs; count also seeds x and salt, so lists for
     * different counts can differ from the first element.
     */
    public List<Long> generateLongsB(int count) {
        int x = seed ^ count;
        int salt = Integer.reverse(x) ^ 0xe3308d2;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int y = x - (Integer.rotateLeft(238225618, 18) - (Integer.reverseBytes(salt) ^ x));
            // y - y is 0 and + binds before ^, so salt becomes salt + ((salt >> (salt & 31)) ^
            // ((seed + salt) * 53)).
            salt = salt + (salt >> (salt & 0x1f) ^ (seed + salt) * 53) ^ y - y;
            x = y + (y + salt) * 797;
            // Signed comparison between a rotation of the constant and salt.
            if (Integer.rotateLeft(238225618, salt & 0x1f) > salt) {
                salt += (seed + 238225618) * 763 + (0xe3308d2 ^ i);
            } else {
                x ^= (salt | x) ^ salt & 0xa1;
            }
            res.add((long) (Integer.rotateLeft(238225618, 11) ^ x ^ salt) << 32 ^ 238225618 & 0xffffffffL);
        }

        return res;
    }

    /**
     * Walks at most 16 rows, skipping null rows, and reads each row's first 16 entries from right
     * to left before packing the state into a long.
     */
    public long hashMatrixB(int[][] mat) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225461;
        int salt = bits ^ 0xe330835;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                int x = Integer.bitCount(v) ^ salt;
                int y = salt - (salt + x);

                for (int next = 3; next >= 0; next--) {
                    int shift = y & 0x1f;
                    // x << shift equals x exactly when shift is 0 or x is 0, since 2^shift - 1 is
                    // odd for any shift above 0.
                    if (x << shift == x) {
                        x += Integer.rotateLeft(k, shift) - (seed + k) * 699;
                    } else {
                        x = (x + next) * 487 ^ (Integer.reverse(k) ^ k);
                    }
                }

                k ^= y ^ v;
                // x - x is 0, so salt is y + (seed + x) * 393.
                salt = y + ((seed + x) * 393 + (x - x));
                acc = Integer.rotateRight(salt, v & 0x1f) - (x + salt) * 407 + x;
            }
        }

        return (long) (Integer.rotateLeft(k, 9) - salt ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, taken from last to first, into a string of the same length
     * whose characters lie in 32..95, space through underscore; null text gives "".
     */
    public String encodeChars(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238224980;
        int salt = reversed ^ 0xe330654;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int v = acc ^ salt * k;

            if (Integer.rotateLeft(salt, v & 0x1f) <= v) {
                // c widens to int, so reverseBytes moves its bytes to the top: 'A' (0x41) becomes
                // 0x41000000.
                salt ^= Integer.reverseBytes(c) ^ v;
            } else {
                v += Integer.rotateRight(k, k & 0x1f);
            }

            // + binds before &, so the case is (salt + v) & 3; cases 2 and 3 share the first step.
            int branch = salt + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    v ^= ((v | v) ^ v & 0x18b) - (Integer.bitCount(k) ^ salt);
                } else {
                    salt = v >> (k & 0x1f);
                }
            } else {
                k += k - v ^ salt << (v & 0x1f);
            }

            int w = v ^ k << (v & 0x1f);
            k -= (k ^ c) - ((k | c) ^ k & 0x1a2);
            acc = w - (c + k) * 751;
            // & 0x3f keeps six bits, 0..63, and adding 32 lands in 32..95.
            out.append((char) (((Integer.rotateLeft(k, 31) ^ acc ^ salt) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps each of the first 32 bytes to one output byte at the same index; tweak is mixed with
     * seed into x before the loop, so the same data with different tweaks can give different
     * bytes. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int x = tweak ^ seed;
        int reversed = Integer.reverse(x);
        int k = 238225374;
        int salt = reversed ^ 0xe3307de;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // b is sign-extended when promoted, so the byte 0xff contributes -1, not 255.
            int y = salt - (salt + b);
            for (int j = 0; j < 3; j++) {
                int shift = k & 0x1f;
                if (Integer.rotateRight(x, shift) >= 5) {
                    k ^= (y + x) * 387 + Integer.rotateLeft(k, x & 0x1f);
                } else {
                    x = y >>> shift;
                }
            }

            if (x - b < b) {
                k -= (k ^ k) + (x - k);
                x = Integer.rotateRight(y, y & 0x1f);
            } else {
                y ^= (y | k) ^ y & 0x1fe;
            }

            int z = x >>> (b & 0x1f);
            k = k ^ Integer.reverse(b) ^ z;
            salt = y + (((y | k) ^ y & 0x372) + (k - x));
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(k, 28) ^ x ^ salt);
        }

        return out;
    }

    /**
     * Same key shape and counting as countStrings, with a tag from its own mixing: trimmed item
     * plus one or two hex digits, counted in order of first appearance.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 238225002;
        int salt = reversed ^ 0xe33066a;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String s = items[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int x = salt + (k - salt);
            for (int j = 0; j < 3; j++) {
                // acc + k > k is a signed test on a wrapped sum, so it depends on overflow as well
                // as on acc's sign.
                if (acc + k > k) {
                    x = k - acc;
                } else {
                    acc += (x | k) ^ x & 0x281;
                }
            }

            salt = x ^ k + k;
            k -= (hash + acc) * 305;

            String raw = items[i];
            String base = (raw == null) ? "" : raw.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(k, 3) ^ acc ^ salt) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements at which a state-derived value equals
     * target, or -1; as in findIndex, the test is not whether data[i] equals target.
     */
    public int findIndexOf(int[] data, int target) {
        int probe = seed ^ target;
        int bits = Integer.bitCount(probe);
        int k = 238225344;
        int salt = bits ^ 0xe3307c0;
        int t = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;

        for (int i = 0; i < t; i++) {
            int v = data[i];
            int x = k + Integer.rotateLeft(salt, probe & 0x1f);
            salt ^= salt - probe;
            k = x + seed * probe;

            int q;
            if (salt + v >= k) {
                // x ^ (h ^ x) is h, so q is highestOneBit(salt).
                q = probe ^ (Integer.highestOneBit(salt) ^ probe);
                // salt += salt * salt multiplies salt by (1 + salt) modulo 2^32.
                salt += salt * salt;
            } else {
                q = probe + ((Integer.reverse(probe) ^ salt) - ((v | k) ^ k & 0x2ed));
            }

            probe = q ^ Integer.rotateRight(salt, salt & 0x1f);
            // - binds before ^, so the compared value is (rotateLeft(k, 20) - salt) ^ probe.
            if ((Integer.rotateLeft(k, 20) - salt ^ probe) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Same key shape and counting as countStrings, with the tag derived from its own mixing
     * sequence.
     */
    public Map<String, Integer> countTrimmedHashed(String[] items) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238225096;
        int salt = reversed ^ 0xe3306c8;
        int t = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < t; i++) {
            String s = items[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int round = 3;
            // The do-while runs three times, with round 3, 2 and 1.
            do {
                k -= Integer.rotateRight(salt, salt & 0x1f) + (k + acc);
                salt += k >> (acc & 0x1f);
            } while (--round > 0);

            // (acc | acc) is acc, so x is acc plus acc with the bits of 0x1c3 cleared.
            int x = acc + ((acc | acc) ^ acc & 0x1c3);
            int y = x + Integer.rotateRight(x, k & 0x1f);
            int z = salt + k;
            acc = y - z * 587 ^ z;

            // Signed test: any negative reverseBytes(hash) ^ k takes the else branch.
            if ((Integer.reverseBytes(hash) ^ k) >= 9) {
                int w = salt + hash * salt;
                salt = w ^ (k + w) * 727;
            } else {
                k = acc * salt + (salt << (seed & 0x1f));
            }

            String raw = items[i];
            String base = (raw == null) ? "" : raw.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(k, 23) ^ acc ^ salt) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return out;
    }

    /**
     * Same contract as sortInts, with its own constants and mixing; the derived values, not the
     * inputs, are sorted.
     */
    public int[] sortIntsD(int[] xs, boolean desc) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225690;
        int salt = bits ^ 0xe33091a;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = xs[idx];
            int x = acc + (k ^ acc ^ ((salt | seed) ^ salt & 0x40));
            // x * salt is a wrapped signed product compared with v.
            if (x * salt > v) {
                k = k - ((salt + salt) * 429 ^ seed + x) + Integer.rotateLeft(salt, salt & 0x1f);
            } else {
                salt -= Integer.rotateRight(x, seed & 0x1f);
            }
            k += (k | x) ^ k & 0x149;
            acc = Integer.rotateLeft(x, v & 0x1f) - (x ^ v);
            out[idx] = Integer.rotateLeft(k, 27) + salt ^ acc;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Like stringToBuckets but reads up to 64 characters front to back into 12 counters, each
     * adding a weight of 1 to 4 from salt's low two bits.
     */
    public int[] histogramString12(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225466;
        int salt = bits ^ 0xe33083a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            acc -= seed * k;
            // - binds before ^ and acc - acc is 0, so x is salt - (k - c), that is salt - k + c.
            int x = salt - (acc - acc ^ k - c);

            if (Integer.rotateRight(acc, x & 0x1f) <= acc) {
                int y = acc << (acc & 0x1f) ^ ((c | acc) ^ acc & 0x123);
                x = y + (Integer.rotateLeft(k, y & 0x1f) ^ ((k | k) ^ k & 0x152));
            } else {
                k -= Integer.reverseBytes(seed) ^ k;
            }

            Integer.lowestOneBit(acc);
            for (int j = 0; j < 3; j++) {
                k += ((acc | acc) ^ acc & 0x208) - Integer.rotateRight(x, seed & 0x1f);
            }

            salt = x + (Integer.reverseBytes(acc) ^ x);
            k += Integer.reverseBytes(seed) ^ salt;

            // + binds before ^; masking the sign bit keeps the index in 0..11.
            buckets[((Integer.rotateLeft(k, 3) + salt ^ acc) & 0x7fffffff) % 12] += (salt & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 64 characters of text, front to back, under both seed2 and the seed field
     * into one int; null text counts as empty and then the loop is skipped.
     */
    public int mixStringSeed(String text, int seed2) {
        int x = seed2 ^ seed;
        int reversed = Integer.reverse(x);
        int k = 238225739;
        int salt = reversed ^ 0xe33094b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = salt + c;
            int u = t * 79 ^ (k ^ salt);

            if ((seed ^ salt) <= c) {
                // salt - salt is 0, so salt grows by (salt + salt) * 839 and ends as salt * 1679
                // modulo 2^32.
                salt += salt - salt + (salt + salt) * 839;
                u -= Integer.rotateLeft(k, salt & 0x1f) ^ (seed ^ salt);
            } else {
                k ^= t;
            }

            int w = seed * salt ^ u;
            salt ^= k;
            x = w ^ (Integer.reverseBytes(c) ^ k);

            // Four passes, next from 3 down to 0; each adds the same k << (c & 31) to x.
            for (int next = 3; next >= 0; next--) {
                x += k << (c & 0x1f);
                salt -= x - seed ^ Integer.rotateLeft(x, next & 0x1f);
            }
        }

        return Integer.rotateLeft(k, 26) - salt ^ x;
    }

    /**
     * Scrambles one int with seed; n enters through x = seed ^ n and again directly in salt, y, q
     * and the final rotation.
     */
    public int scrambleTwo(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int k = 238225105;
        int salt = reversed ^ 0xe3306d1;

        int round = 2;
        do {
            if (salt << (round & 0x1f) != 21) {
                salt += (seed + salt) * 871 - (x + n);
            } else {
                k ^= (x + k) * 449;
            }
        } while (--round > 0);

        int y = x - (Integer.reverseBytes(n) ^ salt);
        int p = k + (salt << (salt & 0x1f) ^ (Integer.bitCount(y) ^ y));
        int q = salt - ((salt ^ n) - (p + y)) + (Integer.reverse(y) ^ p);
        // Shift binds before &, so the case is (y << (q & 31)) & 3; cases 2 and 3 share the same
        // step.
        int branch = y << (q & 0x1f) & 3;

        if (branch != 0) {
            if (branch != 1) {
                p += y << (seed & 0x1f) ^ q + n;
            } else {
                q -= (Integer.highestOneBit(n) ^ p) - (Integer.highestOneBit(y) ^ y);
            }
        } else {
            y ^= (p + p) * 903 ^ y - n;
        }

        // The rotated difference minus q is computed first, then xored with y.
        return Integer.rotateLeft(p - (Integer.rotateRight(p, seed & 0x1f) + Integer.rotateRight(p, n & 0x1f)), 14) - q
                ^ y;
    }

    /**
     * Walks at most 16 rows, skipping null rows, reading each row's first 16 entries from right to
     * left, and packs the state into a long.
     */
    public long hashMatrixC(int[][] mat) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 238225237;
        int salt = reversed ^ 0xe330755;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];

                for (int round = 0; round < 4; round++) {
                    if (Integer.rotateLeft(acc, acc & 0x1f) >= k) {
                        Integer.lowestOneBit(seed);
                    } else {
                        acc -= (seed | k) ^ k & 0x2c;
                    }
                }

                int x = k + k;
                // k - k is 0, so y is (k + v) ^ (x - ((acc | v) ^ (acc & 0x29c))).
                int y = k - k + (k + v) ^ x - ((acc | v) ^ acc & 0x29c);
                if (Integer.rotateRight(acc, acc & 0x1f) == k) {
                    acc += acc * k;
                    y += k - seed + (k - acc);
                } else {
                    k = v ^ y ^ x * 629;
                }
                salt = y ^ k;
                acc += seed + k + salt * k;
            }
        }

        return (long) (Integer.rotateLeft(k, 5) ^ acc ^ salt) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed and no loop; v enters through x = seed ^ v, the shift amount and
     * the branch test.
     */
    public int scrambleIntB(int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int salt = bits ^ 0xe33070d;
        int shift = v & 0x1f;
        int y = x - (bits - Integer.rotateRight(x, shift));
        // The expression is (seed * 238225165 - (bitCount(238225165) ^ y)) ^ 0xe33070d.
        int z = seed * 238225165 - (Integer.bitCount(238225165) ^ y) ^ 0xe33070d;

        if (v * y > salt) {
            z ^= seed * y;
            salt -= y << shift;
        } else {
            y += z + y;
        }

        int w = salt * salt - (z + y);
        int u = z ^ y ^ y;
        // y ^ y cancels so u equals z, and u ^ u is 0, so the result is z ^ (rotateLeft(z, 19) +
        // w).
        return u - (u ^ u) ^ Integer.rotateLeft(z, 19) + w;
    }

    /**
     * Groups at most 32 ints, visited from last to first, into buckets keyed 0..5; the TreeMap
     * holds only used keys in ascending order, and each list stores v ^ salt in visit order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6B(int[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225552;
        int salt = bits ^ 0xe330890;
        int t = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < t; i++) {
            int v = data[t - 1 - i];
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.reverseBytes(seed);

            // Two passes add the same acc ^ salt, raising k by twice that value modulo 2^32.
            for (int j = 0; j < 2; j++) {
                k += acc ^ salt;
            }

            int x = acc - (k + acc) * 233;
            int y;
            // Signed comparison of a wrapped product with v.
            if ((k + salt) * 703 > v) {
                k -= x - salt;
                y = Integer.rotateRight(x, x & 0x1f) - seed * salt;
            } else {
                y = (salt + x) * 713 ^ (k ^ x);
            }

            int z = x - y;
            int w = Integer.reverse(v) ^ salt;
            salt += w - (salt + seed) * 851;
            int u = k ^ salt >>> (k & 0x1f);
            acc = z + ((salt + seed) * 833 - ((seed | u) ^ u & 0xfc));
            k = u - (Integer.reverse(v) ^ acc);

            int bucket = ((Integer.rotateLeft(k, 25) + salt ^ acc) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ salt);
        }

        return buckets;
    }

    /**
     * Same output shape as mixDoubleArray: each of at most 32 inputs is multiplied by a factor
     * from 1..128 and divided by |k| + 1, which is at least 1.0, so signs are kept and zeros stay
     * zero.
     */
    public double[] transformDoubles(double[] data) {
        int acc = seed;
        int k = 0xe330650 ^ Integer.reverse(acc);
        int t = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[t];

        for (int i = 0; i < t; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int x = k - ((Integer.lowestOneBit(k) ^ k) - (k + acc));

            int round = 2;
            int y;
            do {
                int z = ((x | bits) ^ x & 0x25a) + ((acc | acc) ^ acc & 0x17e);
                y = z + ((z | acc) ^ z & 0x29a);
            } while (--round > 0);

            acc += y << (x & 0x1f);
            // x - x is 0, so k becomes x ^ rotateRight(y, acc & 31).
            k = x ^ x - x + Integer.rotateRight(y, acc & 0x1f);

            // Signed test, so any negative value takes the first branch.
            if (((y | acc) ^ y & 0x35b) <= 4) {
                int z = acc + ((acc ^ k) - ((bits | acc) ^ acc & 0x2b7));
                acc = z + Integer.rotateRight(z, y & 0x1f);
            } else {
                int z = acc + k;
                y = z - z * 267;
            }

            out[i] = data[i] * (((Integer.rotateLeft(y, 23) ^ acc ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with tweak mixed with seed into x first;
     * null data gives an empty array.
     */
    public byte[] mixBytesB(byte[] data, int tweak) {
        int x = tweak ^ seed;
        int k = 0xe330588 ^ Integer.reverse(x);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int y = b ^ k;
            // + and - bind before ^, so z is k ^ seed ^ ((x - seed) + y).
            int z = k ^ seed ^ x - seed + y;
            int w = z - (y - z * seed);
            // >> is arithmetic, so a negative x keeps its sign bits while losing a shifted copy of
            // itself.
            x -= x >> (k & 0x1f);

            if (w == 0) {
                k -= (Integer.bitCount(seed) ^ w) + ((seed | x) ^ x & 0xb1);
            } else {
                x ^= (w << (seed & 0x1f)) + ((seed | k) ^ k & 0x245);
            }

            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(w, 15) ^ x ^ k);
        }

        return out;
    }

    /**
     * Same key shape and counting as countStrings: trimmed item, null as "", plus a one- or
     * two-digit hex tag, counted in order of first appearance.
     */
    public Map<String, Integer> countStringsB(String[] items) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int k = 238224883;

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int x = acc ^ k;
            acc ^= Integer.rotateLeft(acc, hash & 0x1f);
            int y = k + k * hash;
            // The case is the low two bits of y ^ seed; case 1 replaces acc outright, the others
            // adjust acc or y.
            int branch = (y ^ seed) & 3;

            if (branch != 0) {
                if (branch == 1) {
                    acc = seed * x + (x + hash) * 53;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc = (x | x) ^ x & 0x3e0;
                    } else {
                        y -= acc - hash;
                    }
                } else {
                    acc += Integer.highestOneBit(hash) ^ y;
                }
            } else {
                acc += Integer.rotateLeft(x, seed & 0x1f) - (Integer.reverseBytes(acc) ^ acc);
            }

            k = y - ((hash | acc) ^ acc & 0xac);
            String raw = items[i];
            String base = (raw == null) ? "" : raw.trim();
            // (rotateLeft(k, 29) - x) ^ acc is masked to 0..31 before printing.
            String key = base + Integer.toHexString((Integer.rotateLeft(k, 29) - x ^ acc) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, front to back, into a same-length string of characters in
     * 32..95; null text gives "".
     */
    public String encodeCharsB(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 238225742;
        int salt = bits ^ 0xe33094e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (salt * acc <= acc) {
                k ^= ((salt | k) ^ salt & 0x34d) + (seed + acc);
                acc += Integer.reverseBytes(salt) ^ k;
            } else {
                salt = (acc << (seed & 0x1f)) + (acc + k) * 559;
            }

            int x = acc - (salt + salt - (k - k));

            int round = 3;
            do {
                if ((salt ^ salt) == round) {
                    salt -= ((x | c) ^ x & 0x194) - Integer.rotateRight(x, c & 0x1f);
                } else {
                    x -= (k + round) * 831 + (seed + k) * 479;
                }
            } while (--round > 0);

            // >> is arithmetic: with seed at 615900 the shift is 28, leaving salt in -8..7.
            salt >>= seed & 0x1f;
            k += (x ^ x) - (salt - x);
            int y = x + (seed + k) * 951;
            acc = Integer.rotateRight(y, y & 0x1f) + Integer.rotateLeft(salt, salt & 0x1f);
            // Six bits plus 32 give a character from space through underscore.
            out.append((char) (((Integer.rotateLeft(k, 18) - salt ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last index among the first 32 elements at which a state-derived value equals
     * target, or -1; the scan never stops early, so the last match wins.
     */
    public int findLastIndex(int[] data, int target) {
        int probe = seed ^ target;
        int reversed = Integer.reverseBytes(probe);
        int k = 238224912;
        int h = reversed ^ 0xe330610;
        int t = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;

        for (int i = 0; i < t; i++) {
            int v = data[i];
            int h2 = k ^ (Integer.lowestOneBit(h) ^ h ^ k * k);

            // Two passes: h2 grows by h * h each time and probe loses h + h2 after each update.
            for (int j = 0; j < 2; j++) {
                h2 += h * h;
                probe -= h + h2;
            }

            h += (h + probe) * 887 - (Integer.reverseBytes(h2) ^ h2);
            Integer.rotateLeft(h2, h2 & 0x1f);

            // Two passes, each rebuilding h from h2, probe and the previous h.
            for (int j = 0; j < 2; j++) {
                h = ((h2 | probe) ^ h2 & 0xea) - h * h2;
            }

            k = h2 ^ ((v | probe) ^ probe & 0x98) + (probe ^ h2);
            // ^ is applied left to right here: rotateLeft(k, 14) ^ probe ^ h.
            if ((Integer.rotateLeft(k, 14) ^ probe ^ h) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Mixes two ints into one with seed; a enters both through x = b ^ a ^ seed and alone through
     * shift and y.
     */
    public int mixIntPairE(int a, int b) {
        int x = b ^ a ^ seed;
        int salt = Integer.bitCount(x) ^ 0xe330763;
        int shift = a & 0x1f;
        // y is x ^ (0xe330763 ^ a ^ rotateLeft(salt, shift)).
        int y = x ^ (0xe330763 ^ a ^ Integer.rotateLeft(salt, shift));
        int z = 238225251 - (seed + y);

        // Three passes of z = rotateLeft(z, y & 31) ^ (z - salt), with the same rotation each
        // time.
        for (int i = 0; i < 3; i++) {
            z = Integer.rotateLeft(z, y & 0x1f) ^ z - salt;
        }

        int w = z + ((z | z) ^ z & 0x1ba);
        // - binds before ^, so the middle term is y - (salt << shift) - (w ^ salt), between the
        // rotated w and salt.
        return Integer.rotateLeft(w, 20) ^ y - (salt << shift) - (w ^ salt) ^ salt;
    }
}
