/*
 * Turns ints, longs, doubles, bytes, strings, arrays, grids and string maps into deterministic
 * scrambled results: packed 64-bit hashes, per-element transformed arrays, running prefix arrays,
 * bucket maps, chunked string lists, and rekeyed or counted maps. Each public method stands alone.
 * It seeds a few local int registers from the public salt field and fixed constants, then feeds a
 * capped part of its input through shifts, rotations, multiplications and branch choices. The caps
 * are 32 array items, 64 characters, 16 by 16 cells or 64 generated steps, and each method returns
 * a newly built value. No method writes salt, so calls need no particular order, and only salt and
 * the arguments shape a result, apart from mixViaHelper, which also depends on MixingHasher.
 */
package app.hash76;

import app.hash120.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only the salt and magic fields, and every working value lives in method locals.
 * An instance can therefore be reused for any number of calls, and two instances with equal salt
 * give equal results for equal arguments, mixViaHelper aside.
 */
public final class HashMixer4 {

    /**
     * Public and mutable, and read afresh on each use, so assigning it between calls changes later
     * results. The default 219979 leaves salt & 31 at 11, and that is the shift or rotation
     * distance that many methods take from it.
     */
    public int salt = 219979;
    public final long magic;

    public HashMixer4() {
        magic = 993866174L;
    }

    /**
     * Returns one packed long per step. value is both the step count and, through t = salt ^
     * value, part of the seed.
     */
    public List<Long> mixLongList(int value) {
        int t = this.salt ^ value;
        int reversed = Integer.reverseBytes(t);
        int acc = 993866775;
        int state = reversed ^ 0x3B3D3417;

        List<Long> out = new ArrayList<>();
        // Clamps value into 0..64: -5 gives 0 steps and an empty list, 10 gives 10 steps, and 1000
        // gives 64.
        int steps = Math.min(64, Math.max(0, value));

        for (int i = 0; i < steps; i ++) {
            // idx counts down from steps-1 to 0; with steps 3 the loop sees 2, 1, 0. idx feeds
            // multipliers, shift counts and the case choice, so reversing the order would change
            // every element.
            int idx = steps - 1 - i;
            // & binds tighter than ^, so this reads state ^ ((state | idx) ^ (state & 0x19E) ^ (t
            // * idx)).
            int local = state ^ ((state | idx) ^ state & 0x19E ^ t * idx);

            for (int r = 0; r < 3; r ++) {
                // acc is assigned, not accumulated, in each round, so only the last round's value
                // survives the inner loop, while local is rewritten every round.
                acc = (this.salt | local) ^ local & 3;
                local ^= Integer.rotateRight(local, r & 31);
            }

            acc += Integer.lowestOneBit(idx) ^ t;
            // >> is the signed shift, so a negative acc stays negative after shifting and feeds
            // its sign bits into state.
            state = local + ((acc >> (idx & 31)) + (Integer.lowestOneBit(local) ^ t));

            // The low two bits of state * idx choose how t or state is perturbed. On the final
            // step idx is 0, so the product is 0 and case 0 always runs there.
            switch (state * idx & 3) {
                case 0:
                    t += (t ^ idx) - (idx + acc);
                    break;
                case 1:
                    state += acc * this.salt + (this.salt + acc);
                    break;
                case 2:
                    state -= this.salt * t - (idx + t);
                    break;
                default:
                    state -= Integer.reverseBytes(t) ^ acc ^ (state ^ t);
                    break;
            }

            // << and & bind tighter than ^, so the high half is (rotateLeft(acc, 13) + state) ^ t
            // and the low half is acc read as unsigned. For acc = -1 the mask yields 0xFFFFFFFF in
            // the low half and leaves the high half untouched.
            out.add((long) (Integer.rotateLeft(acc, 13) + state ^ t) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scales up to the first 32 doubles. Each output is the input times a factor in 1..128,
     * divided by |t| + 1, with t mixed from the input's bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.salt;
        int reversed = Integer.reverse(state);
        int acc = 993866708;
        int t = reversed ^ 0x3B3D33D4;

        // A null input yields a zero-length array. Longer inputs are cut to 32 elements.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i ++) {
            // Narrowing the long bit pattern to int keeps only its low 32 bits. For 1.0, whose
            // pattern is 0x3FF0000000000000, raw is therefore 0.
            int raw = (int) Double.doubleToLongBits(input[i]);
            state -= acc + acc;

            switch ((state ^ state) & 3) {
                case 0:
                    state ^= (Integer.bitCount(raw) ^ t) - (state - this.salt);
                    break;
                case 1:
                    t -= state + state - (state >> (this.salt & 31));
                    break;
                case 2:
                    acc = ((this.salt | t) ^ t & 0x205) + (Integer.highestOneBit(state) ^ state);
                    break;
                default:
                    t ^= Integer.lowestOneBit(t);
                    t -= state - this.salt;
                    break;
            }

            // Subtraction binds tighter than ^, so mixed is t ^ (state - raw).
            int mixed = t ^ state - raw;
            // >>> shifts in zeros, so the subtracted term is never negative, whatever the sign of
            // mixed.
            t = mixed - (mixed >>> (this.salt & 31));

            // If the masked bits come to 5 and t is -3, the output is input * 6 / 4, which is
            // input * 1.5. The divisor is at least 1. Casting t to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0 rather than leaving it negative. A NaN input
            // stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 8) + t ^ state) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns of the grid into one packed long. Null rows are
     * skipped, and each row is read from its last kept column back to its first.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.salt;
        int bits = Integer.bitCount(state);
        int acc = 993866270;
        int t = bits ^ 0x3B3D321E;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i ++) {
            // A null row leaves every register unchanged, so it hashes exactly like an empty row.
            if (grid[i] == null) continue;

            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j ++) {
                // For a row 20 wide, cols is 16, so the cells are read at indices 15 down to 0 and
                // columns 16..19 are ignored.
                int value = grid[i][cols - 1 - j];

                // t takes in the cell twice, once added and once xored, so a single cell changes
                // both terms.
                t = acc + value + (t ^ value);
                int mixed = state - (Integer.reverseBytes(t) ^ t);
                state = mixed + (acc * t + (mixed - acc));
                acc += (Integer.lowestOneBit(t) ^ t) - state * t;

                for (int k = 3; k > 0; k --) {
                    if ((Integer.lowestOneBit(k) ^ state) == state) {
                        state -= this.salt ^ t;
                    } else {
                        acc = state << (this.salt & 31);
                    }
                }
            }
        }

        // Same packing as the other hash methods: (rotateLeft(acc, 1) - t) ^ state in the high 32
        // bits and acc unsigned in the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 1) - t ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Fills one output int for each of the first 32 inputs. state, acc and t carry over from
     * element to element, so each output depends on its position in the array.
     */
    public int[] transformInts(int[] input) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993866916;
        int t = reversed ^ 0x3B3D34A4;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i ++) {
            int v = input[i];

            // t | t is t, and t ^ (t & 0x2E2) is t with those bits cleared. The test is therefore
            // whether that cleared value is at least 30. The sign bit is not in the mask, so a
            // negative t always takes the else branch.
            if (((t | t) ^ t & 0x2E2) >= 30) {
                state += acc + acc;
                // The unsigned shift by state & 31 keeps the first term non-negative unless the
                // distance is 0.
                t = (t >>> (state & 31)) - state * acc;
            } else {
                t ^= t << (state & 31);
            }

            int mix = acc - (acc - state ^ (acc ^ state));
            // This local shadows the field but holds the same value, so the arithmetic below
            // matches using this.salt directly.
            int salt = this.salt;
            acc = mix ^ (state ^ salt ^ state + state);
            state -= salt * acc - ((acc | t) ^ acc & 0x3A4);

            // (rotateLeft(acc, 24) + t) ^ state, because + binds tighter than ^.
            output[i] = Integer.rotateLeft(acc, 24) + t ^ state;
        }

        return output;
    }

    /**
     * Returns running xors: out[i] combines the packed words of elements 0..i, so out[i] ^
     * out[i-1] recovers element i's own word.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993866516;
        int t = reversed ^ 0x3B3D3314;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];

        long prefix = 0; // cumulative accumulator across iterations

        for (int i = 0; i < len; i ++) {
            int v = values[i];

            // This reads (t + (state - state)) ^ (state - v), because + and - bind tighter than ^.
            t = t + (state - state) ^ state - v;
            int mask = state ^ (acc + state) * 833;

            if (mask - mask == 0) {
                t = acc - this.salt;
            } else {
                mask += Integer.rotateRight(acc, this.salt & 31) ^ acc;
            }

            // j counts 2, 1, 0. Each pass either adds a salt- and v-dependent term to acc or
            // scales mask down, depending on how the masked mask compares with j.
            for (int j = 2; j >= 0; j --) {
                int salt = this.salt;
                if (((mask | salt) ^ mask & 0x365) >= j) {
                    acc += (salt + t) * 195 ^ (mask + v) * 377;
                } else {
                    mask -= (mask + t) * 927;
                }
            }

            // The rotation distance comes from v & 31, so the low five bits of the element steer
            // how mask is rotated before the product is subtracted.
            state = Integer.rotateLeft(mask, v & 31) - mask * acc;
            // The packed word has (rotateLeft(acc, 5) + t) ^ state high and acc unsigned low.
            // Xoring it into prefix is self-inverse, which makes the running values recoverable
            // per element.
            prefix ^= (long) (Integer.rotateLeft(acc, 5) + t ^ state) << 32 ^ acc & 0xFFFFFFFFL;

            out[i] = prefix;
        }

        return out;
    }

    /**
     * Folds the first 32 longs, walked from last to first, into one packed long.
     */
    public long foldLongs(long[] values) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993866435;
        int t = reversed ^ 0x3B3D32C3;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i ++) {
            // With len 3 the elements are read at indices 2, 1, 0.
            int idx = len - 1 - i;
            long raw = values[idx];
            // Xors the high half onto the low half and keeps the low 32 bits. For
            // 0x0000000100000002 this gives 2 ^ 1 = 3, so both halves of the long count.
            int v = (int) (raw ^ (raw >>> 32));

            t = state ^ Integer.highestOneBit(v);
            acc = ((this.salt + t) * 101 ^ acc) - (state << (v & 31));

            // The three passes add the same amounts each time, because t and salt stay fixed
            // inside the loop. With the default salt the rotation distance is 11.
            for (int k = 0; k < 3; k ++) {
                acc += Integer.rotateLeft(t, this.salt & 31);
                state += t >>> (this.salt & 31);
            }

            int tVal = state - v;
            // The low two bits of state - v choose the case. A difference of 6 has low bits 10, so
            // case 2 runs.
            switch (tVal & 3) {
                case 0:
                    state -= tVal ^ (t + state) * 281;
                    break;
                case 1:
                    t += Integer.highestOneBit(t) ^ acc ^ ((this.salt | t) ^ t & 0x29B);
                    break;
                case 2:
                    acc ^= v * state + Integer.rotateRight(t, t & 31);
                    break;
                default:
                    t -= (t + t) * 551 ^ (v ^ state);
                    break;
            }
        }

        // Packs (rotateLeft(acc, 12) - t) ^ state high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 12) - t ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 32 longs, read from last to first, into a packed long. A multiply-shift
     * step, a three-way state update and a final entangling of acc are applied per element.
     */
    public long stepLongs(long[] values) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993866620;
        int t = reversed ^ 0x3B3D337C;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i ++) {
            long raw = values[n - 1 - i];
            // Folds the long to an int by xoring its halves, as foldLongs does.
            int x = (int) (raw ^ (raw >>> 32));

            int pre = state + (acc - x + Integer.rotateLeft(acc, state & 31));
            // shift is taken from acc before acc is rewritten at the end of the iteration. It is
            // reused for the state rotation below.
            int shift = acc & 31;
            int mixed = (pre << shift) - pre * acc;
            int salt = this.salt;
            t = mixed - salt + (mixed - x);

            // Only the low two bits matter. Values 2 and 3 both fall to the default branch.
            switch (((acc | salt) ^ acc & 0x1EE) & 3) {
                case 0:
                    state = mixed - ((t | x) ^ t & 0x43);
                    break;
                case 1:
                    state = mixed + (mixed - salt);
                    break;
                default:
                    int dPart = (Integer.lowestOneBit(t) ^ t) + mixed * x;
                    state = mixed - dPart;
                    break;
            }

            int entangle = acc + (x ^ t ^ Integer.rotateLeft(state, shift));
            // acc mixes the new state, t and x. The next element's pre and shift then depend on
            // all earlier elements.
            acc = entangle ^ (entangle << (this.salt & 31) ^ t * entangle);
        }

        return (long) (Integer.rotateLeft(acc, 13) - t ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 values into a TreeMap keyed by bucket 0..4, storing each value xored with its
     * mixing word. Elements are visited from last to first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int state = this.salt;
        Integer.reverse(state);
        int len = (vals == null ? 0 : Math.min(vals.length, 32));
        // TreeMap iterates keys in ascending order. Buckets that receive no value are absent, not
        // empty lists.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        int acc = 993866236;

        for (int i = 0; i < len; i ++) {
            // The reverse walk means that, inside one bucket, values from later positions in vals
            // are listed first.
            int raw = vals[len - 1 - i];

            int accVal = state + (((state | raw) ^ state & 0x13) - state * state);
            for (int k = 0; k < 3; k ++) {
            }

            acc += acc * accVal ^ (this.salt + accVal) * 671;
            int mixed = Integer.highestOneBit(accVal) ^ acc;
            int mixed2 = accVal ^ (Integer.lowestOneBit(mixed) ^ acc) - acc * raw;
            state = mixed2 - (mixed2 - raw);

            for (int iter = 1; iter >= 0; iter --) {
                if (mixed << (mixed & 31) >= iter) {
                    mixed += (acc ^ acc) - (Integer.lowestOneBit(acc) ^ state);
                } else {
                    state -= state;
                }
            }

            // Clearing the sign bit keeps the % 5 result in 0..4. Without it a negative left side
            // such as -7 would give -2.
            int bucketIndex = ((Integer.rotateLeft(acc, 29) - mixed ^ state) & 0x7FFFFFFF) % 5;

            // Creates the bucket's list the first time that key appears. Later values append to
            // the same list.
            List<Integer> list = buckets.get(bucketIndex);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketIndex, list);
            }
            list.add(raw ^ mixed);
        }

        return buckets;
    }

    /**
     * Computes a gcd of two seeded positive longs derived from a and b and xors it with a
     * salt-dependent int.
     */
    public long gcdMix(int a, int b) {
        final int MAGIC = 0x3B3D34EE;

        int s = a ^ b ^ this.salt;
        int s1 = Integer.reverse(s) ^ MAGIC;
        int s2 = s + (this.salt ^ MAGIC);
        int s3 = s1 - (MAGIC ^ Integer.lowestOneBit(s1));

        int mixed = s3 ^ s3;

        for (int i = 0; i < 2; i ++) {
            // << binds tighter than <, so the condition compares (mixed << (salt & 31)) with mixed
            // before choosing which term to xor in.
            mixed ^= mixed << (this.salt & 31) < mixed
                    ? Integer.lowestOneBit(s2) ^ s2 ^ (Integer.highestOneBit(s2) ^ s3)
                    : s2 * s3;
        }

        int rot = s3 & 31;
        int combined = s2 ^ Integer.rotateRight(mixed, rot) ^ Integer.rotateRight(s3, rot);
        // Widening to long before abs maps Integer.MIN_VALUE to 2147483648. Adding 1..256 makes x
        // and z at least 1, so the remainder loop starts from positive values and ends.
        long x = Math.abs((long) a) + (combined & 0xFF) + 1L;
        long z = Math.abs((long) b) + (mixed & 0xFF) + 1L;

        // Euclid's algorithm on the two seeded values
        while (true) {
            // Trace for x 12 and z 8: w becomes 12, x 8, z 4; then w becomes 8, x 4, z 0; then x
            // is 0, so the method returns with w 4, the gcd.
            long w = x;
            x = z;
            if (x == 0L) {
                // The right-hand int is sign-extended to long before the xor, so a negative mix
                // also flips all 32 high bits of the gcd.
                return w ^ (combined ^ Integer.rotateLeft(mixed, 4) - s3);
            }
            z = w % x;
        }
    }

    /**
     * s is symmetric in a and b, but a is used again on its own through 0x3B3D3306 ^ a, s - a and
     * a + bucketVal. Swapping the arguments therefore generally changes the result.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ this.salt;
        int reversed = Integer.reverseBytes(s);
        int acc = 993866502;
        int s1 = reversed ^ 0x3B3D3306;

        // & binds tighter than ^, so the left side is s1 ^ (s1 & 0x1ED), which is s1 with those
        // bits cleared, compared signed against s.
        if (((s1 | s1) ^ s1 & 0x1ED) <= s) {
            int inner = s1 ^ (Integer.rotateRight(s, s & 31) ^ (0x3B3D3306 ^ a));
            s1 = inner ^ (inner + 993866502) * 425 - (s - 993866502);
        } else {
            acc = (s1 >> (this.salt & 31)) + 176813190;
        }

        int y = s1 - ((acc | s1) ^ acc & 0x313);

        for (int i = 0; i < 2; i ++) {
            // Each round shifts y by its own current low five bits, so the second round's distance
            // comes from the first round's result.
            y = (acc << (this.salt & 31)) + (y + acc + (y << (y & 31))) * acc;
        }

        int x = acc + (s - a);
        int bucketVal = ((y | s) ^ s & 0x10F) - (Integer.reverse(this.salt) ^ x);

        // Three terms xored together: rotateLeft(x, 15), bucketVal - s - (bucketVal << distance),
        // and bucketVal + (a + bucketVal) * 811.
        return Integer.rotateLeft(x, 15) ^ bucketVal - s - (bucketVal << (bucketVal & 31)) ^ bucketVal + (a + bucketVal) * 811;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, cutting after a character when two
     * bits of a mixed int are both clear. Joining the chunks gives back that prefix, with no
     * character dropped or repeated.
     */
    public String[] splitChunks(String src) {
        int state = this.salt;
        int reversed = Integer.reverse(state);
        int acc = 993867118;
        int t = reversed ^ 0x3B3D356E;

        // A null string is treated as empty, which yields a zero-length array.
        if (src == null) src = "";
        int lim = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i ++) {
            char c = src.charAt(i);

            // A fresh two-slot scratch array is built per character from state and t. Its slots
            // feed the two xor-multiply rounds below.
            int[] tmp = new int[2];
            int salt = this.salt;
            int base = acc - salt;
            int mid = base - (t - salt + ((base | state) ^ base & 0x3B));
            int d = mid + (t + salt - (mid >> (salt & 31)));
            tmp[0] = state >>> (salt & 31);
            tmp[1] = Integer.reverseBytes(t) ^ t;

            for (int k = 0; k < tmp.length; k ++) {
                d ^= (tmp[k] + d) * 803 + (Integer.reverse(d) ^ d);
            }

            acc = d + (Integer.reverse(state) ^ d);
            // t takes in the character code, so every later cut decision depends on all earlier
            // characters.
            t += state + c;

            sb.append(c);

            // The mask 5 tests bits 0 and 2. A cut happens only when both are zero.
            if (((Integer.rotateLeft(acc, 16) - t ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Emits the unfinished tail chunk. Empty input returns no chunks rather than one empty
        // string.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies m into a LinkedHashMap in m's iteration order. Each key becomes prefix + original key
     * + a hex suffix mixed from that key's hash and the running state, and each value is
     * stringified.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993866351;
        int t = reversed ^ 0x3B3D326F;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and prefix defaults to "" after this check.
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf on a null key produces the text "null", so a null key is rekeyed from
            // that text.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int g = acc - (Integer.rotateRight(state, this.salt & 31) - (state ^ state));
            t += (state ^ g) - (g + kh);
            int f = g - (t - t);
            // h begins from acc and state only. The key's hash enters in the two rounds below and
            // through t above.
            int h = f - (f + state) * 753;

            for (int i = 0; i < 2; i ++) {
                h = (h + kh) * 865;
                state -= this.salt;
            }

            acc = h ^ (Integer.reverseBytes(kh) ^ h) - (state + state) * 93;

            // toHexString writes the int as unsigned lowercase hex with no leading zeros, 1 to 8
            // digits. Because the suffix length varies, two source keys could produce the same new
            // key, and put then keeps the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - t ^ state);
            String val = String.valueOf(e.getValue());
            out.put(newKey, val);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read first to last, into a packed long using registers a, b and acc.
     */
    public long mixLongSum(long[] arr) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int acc = 993866276;
        int b = bits ^ 0x3B3D3224;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < nz; i++) {
            long raw = arr[i];
            // Xors the long's halves into one int, so changes in either half reach v.
            int v = (int) (raw ^ (raw >>> 32));

            int j1 = b + ((Integer.lowestOneBit(v) ^ a) + (b ^ v));
            b = j1 - ((j1 ^ v) - j1 * v);
            int j3 = acc - (acc - v ^ (b + b) * 877);
            // a >> (j3 & 31) is a signed shift, so a negative a contributes ones from the top.
            acc = j3 + ((Integer.highestOneBit(a) ^ a) + (a >> (j3 & 31)));
            a -= Integer.rotateLeft(b, a & 31);

            int salt = this.salt;
            // The low two bits of (acc | salt) ^ (acc & 0x298) pick the update. Values 2 and 3
            // share the default.
            switch (((acc | salt) ^ acc & 0x298) & 3) {
                case 0:
                    int sum = a + acc;
                    a = sum - sum * 369;
                    break;
                case 1:
                    b ^= acc << (salt & 31) ^ b + acc;
                    break;
                default:
                    a = b - a + (salt ^ b);
                    break;
            }
        }

        // Packs (rotateLeft(acc, 29) - b) ^ a high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 29) - b ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Builds a 15-bin weighted histogram over the first 64 characters. Each character adds 1..4 to
     * one bin, so n characters add between n and 4n in total.
     */
    public int[] charHistogram(String s) {
        int reversed = Integer.reverseBytes(this.salt);
        int acc = 993866765;
        int t = reversed ^ 0x3B3D340D;

        String text = (s == null) ? "" : s;
        int nz = Math.min(text.length(), 64);
        // Always 15 bins, so empty or null input returns 15 zeros.
        int[] out = new int[15];

        for (int i = 0; i < nz; i ++) {
            char c = text.charAt(i);
            // The char is widened to an int code unit before the multiply.
            int product = acc * c - (t - t);

            switch (t + acc & 3) {
                case 0:
                    acc = t - c - t * t;
                    break;
                case 1:
                    int salt = this.salt;
                    t = (t ^ salt) - t * salt;
                    break;
                default:
                    t += t * acc;
                    break;
            }

            acc = t * t - Integer.rotateLeft(acc, this.salt & 31);
            // + binds tighter than ^, so the first part is (t + t) ^ product.
            int mixed = (t + t ^ product) - (Integer.rotateLeft(acc, this.salt & 31) - (Integer.reverseBytes(c) ^ acc));
            t += mixed - acc;

            for (int j = 0; j < 3; j ++) {
                // (mixed + j) * 725 wraps on overflow, so a large mixed can still produce a small
                // or negative product and take the first branch.
                if ((mixed + j) * 725 <= 3) {
                    t += (mixed >> (acc & 31)) - Integer.rotateRight(t, c & 31);
                } else {
                    acc = (t + t) * 45 - acc * j;
                }
            }

            // Clearing the sign bit keeps % 15 in 0..14, a valid bin index.
            int binIndex = ((mixed ^ Integer.rotateLeft(acc, 31) ^ t) & 0x7FFFFFFF) % 15;
            // Weight is (t & 3) + 1; t & 3 of 2 adds 3 to the bin.
            out[binIndex] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes x and y through s = x ^ y ^ salt with one branch and no loops. Swapping x and y gives
     * the same s, and s is their only path into the result, so the result is symmetric.
     */
    public int mixPair(int x, int y) {
        int s = x ^ y ^ this.salt;
        int reversed = Integer.reverse(s);
        int acc = 993866831;
        int base = reversed ^ 0x3B3D344F;
        int b = base + base * base;
        // << binds tighter than ^, so the last term is rotateLeft(b, salt & 31) ^ (993866831 << (b
        // & 31)).
        int mixed = s + (Integer.rotateRight(993866831, 15) ^ (Integer.highestOneBit(993866831) ^ s))
                + (Integer.rotateLeft(b, this.salt & 31) ^ 993866831 << (b & 31));

        int salt = this.salt;
        // With the default salt, salt & 31 is 11, so the shift clears the two low bits and case 0
        // runs. Only salts with salt & 31 below 2 can reach the other cases.
        switch (b << (salt & 31) & 3) {
            case 0:
                b += b << (mixed & 31);
                break;
            case 1:
                acc = -1651284816;
                break;
            case 2:
                mixed += mixed - 993866831;
                break;
            default:
                b = (0x3B3D344F | salt) ^ 0x46;
                break;
        }

        // Reads ((mixed + salt) ^ rotateLeft(acc, 1)) ^ b.
        return mixed + salt ^ Integer.rotateLeft(acc, 1) ^ b;
    }

    /**
     * Produces one int per input for up to 32 inputs, carrying state, acc and t across elements so
     * that order matters.
     */
    public int[] scrambleInts(int[] in) {
        int state = this.salt;
        int reversed = Integer.reverse(state);
        int acc = 993866847;
        int t = reversed ^ 0x3B3D345F;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i ++) {
            int val = in[i];
            // highestOneBit(val) keeps only val's top set bit, so this line sees just the
            // magnitude class of val; val itself enters through sum.
            int mix = state - ((Integer.reverseBytes(this.salt) ^ acc) + (Integer.highestOneBit(val) ^ t));
            int sum = mix + val;
            // & binds tighter than ^, so this subtracts acc ^ (acc & 0xD0) ^ (sum * 909).
            t -= (acc | acc) ^ acc & 0xD0 ^ sum * 909;
            acc += mix - t ^ t >>> (mix & 31);
            state = mix + sum;

            for (int k = 0; k < 4; k ++) {
                if (state - state == t) {
                    state += Integer.rotateLeft(t, val & 31);
                } else {
                    acc += acc ^ t;
                }
            }

            // Each output is rotateLeft(acc, 2) ^ state ^ t.
            out[i] = Integer.rotateLeft(acc, 2) ^ state ^ t;
        }
        return out;
    }

    /**
     * Maps one int to one int using salt and fixed constants; val also steers the branch choice.
     */
    public int scrambleInt(int val) {
        int mix = this.salt ^ val;
        int a = Integer.bitCount(mix) ^ 0x3B3D3539;
        // Reads 0x3B3D3539 ^ ((993867065 + val) * 5 + (a >>> (a & 31))), because ^ has the lowest
        // precedence here.
        int b = 0x3B3D3539 ^ (993867065 + val) * 5 + (a >>> (a & 31));
        int c = mix ^ (b ^ mix);
        int sum = b + c;

        for (int k = 0; k < 3; k++) {
            // Each pass sets a to 2a + b, so after three passes a equals 8a + 7b with wraparound.
            a += b + a;
        }

        int rotated = a - Integer.rotateRight(a, a & 31);
        int result;
        // Compares b shifted unsigned by its own low five bits against val as signed ints, so the
        // branch depends on val's sign as well as its size.
        if (b >>> (b & 31) < val) {
            result = rotated + ((val | b) ^ b & 0xEB ^ sum * 337);
            int salt = this.salt;
            c += ((result | salt) ^ result & 0x19) + (salt + b) * 417;
        } else {
            int shift = c & 31;
            int rotateRight = Integer.rotateRight(c, shift);
            result = rotated ^ (Integer.rotateRight(c, shift) ^ rotateRight);
        }

        // Reads (rotateLeft(b, 22) + result) ^ c.
        return Integer.rotateLeft(b, 22) + result ^ c;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long.
     */
    public long mixLongs(long[] arr) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int acc = 993866997;
        int b = bits ^ 0x3B3D34F5;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < nz; i++) {
            long raw = arr[nz - 1 - i];

            b -= (a + acc) * 471;
            int salt = this.salt;
            int k = (a ^ a + salt - (salt ^ acc)) + acc;
            // >>> binds tighter than ^, and the cast applies to the folded value. This is k ^
            // ((int)(raw ^ (raw >>> 32)) * b + ((b | k) ^ (b & 0x3E))).
            int folded = k ^ (int) (raw ^ raw >>> 32) * b + ((b | k) ^ b & 0x3E);
            a = folded - (folded + folded);

            // j counts 3 down to 0, comparing the rotated a with each j in turn.
            for (int j = 3; j >= 0; j --) {
                if (Integer.rotateRight(a, b & 31) > j) {
                    a ^= b ^ a;
                } else {
                    acc -= (b ^ a) + (Integer.lowestOneBit(acc) ^ b);
                }
            }
        }

        // Here the high half is rotateLeft(acc, 16) ^ a ^ b, with no subtraction, and the low half
        // is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 16) ^ a ^ b) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns running xors of packed words, one for each of the first 32 ints, built from t1, t2
     * and state.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.salt;
        int reversed = Integer.reverse(state);
        int t1 = 993866528;
        int t2 = reversed ^ 0x3B3D3320;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[nz];

        long acc = 0L;

        for (int i = 0; i < nz; i ++) {
            int v = arr[i];
            // A fresh pair of salt- and t1-derived offsets is made for each element and used only
            // in the two subtraction rounds below.
            int[] tmp = new int[2];
            int a = t2 + t1 * t1;
            tmp[0] = Integer.bitCount(a) ^ state;
            tmp[1] = Integer.reverseBytes(t1) ^ t1;
            for (int j = 0; j < 2; j ++) {
                // Reads a -= ((a + tmp[j]) * 623) ^ (t1 >> (t1 & 31)).
                a -= (a + tmp[j]) * 623 ^ t1 >> (t1 & 31);
            }
            int b = a - (state << (this.salt & 31) ^ Integer.rotateRight(a, state & 31));
            t1 = state - t1 + state * state;
            state ^= (b + t1) * 525;
            // v enters only here, as a rotation distance, so only its low five bits reach the
            // outputs: 3 and 35 give the same results.
            t2 = b ^ b - this.salt - Integer.rotateLeft(b, v & 31);

            // Packs (rotateLeft(t1, 6) - t2) ^ state high and t1 unsigned low, then xors the word
            // into the running value.
            acc ^= (long) (Integer.rotateLeft(t1, 6) - t2 ^ state) << 32 ^ t1 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scans the first 32 elements, producing a mixed int from each one and the running registers.
     * Returns the last index where that int equals target, or -1 if none does.
     */
    public int indexOfMatch(int[] arr, int target) {
        int b = this.salt ^ target;
        int bits = Integer.bitCount(b);
        int j = 993866913;
        int t = bits ^ 0x3B3D34A1;

        int nz = arr == null ? 0 : Math.min(arr.length, 32);
        // -1 means no match, which is also the result for a null or empty array.
        int lastMatch = -1;

        for (int i = 0; i < nz; i ++) {
            int cur = arr[i];

            for (int k = 0; k < 4; k ++) {
                // j * j wraps on overflow, so a large j can square to a negative value and pass
                // this test.
                if (j * j <= 1) {
                    b = this.salt + j;
                } else {
                    j = (j ^ j) - (j + j) * 817;
                }
            }

            j = (t - cur ^ ((t | t) ^ t & 0x281)) * t;

            switch (j - b & 3) {
                case 0:
                    j += j - cur - Integer.rotateLeft(t, cur & 31);
                    break;
                case 1:
                    b ^= Integer.rotateLeft(b, this.salt & 31);
                    break;
                default:
                    j += b >>> (cur & 31) ^ Integer.rotateRight(b, this.salt & 31);
                    break;
            }

            t += j ^ j;

            // Later matches overwrite earlier ones: hits at 2 and 5 return 5.
            if ((Integer.rotateLeft(j, 24) ^ b ^ t) == target) {
                lastMatch = i;
            }
        }

        return lastMatch;
    }

    /**
     * Counts entries under keys made of the trimmed string plus a hex suffix 0..1f drawn from the
     * running state. Equal strings at different positions can therefore land on different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int b = 993866371;
        int t = bits ^ 0x3B3D3283;

        int nz = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < nz; i ++) {
            String s = arr[i];
            // A null element hashes as 0. The untrimmed hashCode is used, so " x" and "x" feed
            // different values into the mix.
            int h = b ^ ((s == null ? 0 : s.hashCode()) * b ^ (Integer.reverse(a) ^ a));
            t += h ^ h ^ a - a;
            b = h ^ (Integer.rotateRight(h, h & 31) ^ t * a);
            a -= b + b;
            Integer.reverseBytes(this.salt);
            for (int ti = 0; ti < 4; ti ++) {
                t ^= b >> (a & 31);
            }

            // Masking with 0x1F limits the suffix to 0..31, written as one or two hex digits such
            // as "7" or "1f". A null element contributes "" as the base text.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) ^ a ^ t) & 0x1F);
            Integer prev = out.get(key);
            // Starts a new key at 1 or increments its count. A LinkedHashMap keeps each key where
            // it was first inserted, even when it is put again.
            int nv = (prev == null) ? 1 : (prev + 1);
            out.put(key, nv);
        }

        return out;
    }

    /**
     * Combines x and y through state = y ^ x ^ salt. x is also used alone in acc + x and in x +
     * x1, so swapping the arguments generally changes the result.
     */
    public int combineSeeded(int x, int y) {
        int state = y ^ x ^ this.salt;
        int reversed = Integer.reverseBytes(state);
        int x1 = 993866739;
        int y1 = reversed ^ 0x3B3D33F3;
        int acc = state + (this.salt + 993866739) * 629;

        for (int i = 0; i < 3; i ++) {
            // y1 + y1 wraps on overflow, so a large positive y1 can double to a negative value and
            // take the else branch.
            if (y1 + y1 >= i) {
                y1 -= (y1 + x1) * 669 + (acc + x);
            } else {
                x1 -= acc * x1;
            }
        }

        int mixed = acc ^ (y1 ^ acc);
        int salt = this.salt;
        int combined = x + x1 ^ (Integer.reverse(salt) ^ mixed) ^ x1;
        // Reads (rotateLeft(combined, 31) - (y1 + (mixed - salt))) ^ (mixed ^ (combined - mixed)).
        return Integer.rotateLeft(combined, 31) - (y1 + (mixed - salt)) ^ (mixed ^ combined - mixed);
    }

    public int mixViaHelper(int v) {
        // A new MixingHasher is created on every call, and the result depends on its mixInt of v.
        int seed = new MixingHasher().mixInt(v);

        // Both salt and the helper's result seed t, so changing either changes the whole chain
        // below.
        int t = Integer.reverse(this.salt ^ seed) ^ 0x3B3D3569;
        int pre = 993867113 + (Integer.rotateRight(t, seed & 31) ^ 993867113 - this.salt);
        int acc = pre + (pre ^ seed);
        int y = t ^ seed ^ Integer.rotateLeft(t, t & 31);

        // The low two bits of lowestOneBit(salt) ^ acc choose which register the branch adjusts.
        switch ((Integer.lowestOneBit(this.salt) ^ acc) & 3) {
            case 0:
                acc -= Integer.highestOneBit(t) ^ y;
                break;
            case 1:
                t -= seed + acc - (this.salt ^ acc);
                break;
            case 2:
                t = acc >> (acc & 31);
                t -= y - seed;
                break;
            default:
                acc ^= (seed | acc) ^ acc & 0x288;
                break;
        }

        for (int i = 0; i < 2; i ++) {
            // (y + t) * 497 may wrap, so the sign of the product does not follow the sign of y +
            // t.
            if ((y + t) * 497 > t) {
                t -= this.salt ^ t ^ acc + y;
            } else {
                int salt = this.salt;
                acc = (t << (salt & 31)) + (t - salt);
            }
        }

        int tail = y - (this.salt ^ y);
        // Reads (rotateLeft(acc, 9) + t) ^ tail.
        return Integer.rotateLeft(acc, 9) + t ^ tail;
    }

    /**
     * Distributes the first 64 characters, read from last to first, into 4 weighted buckets. Each
     * character adds 1..4 to one bucket.
     */
    public int[] charBuckets(String s) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int b = 993866823;
        int t = bits ^ 0x3B3D3447;

        if (s == null) s = "";
        int nz = Math.min(s.length(), 64);
        // Always 4 buckets, so empty or null input returns four zeros.
        int[] buckets = new int[4];

        for (int i = 0; i < nz; i ++) {
            char c = s.charAt(nz - 1 - i);
            int mixed = t - (a + a - (t - c));
            b -= a + c;

            for (int k = 0; k < 3; k ++) {
                // & binds before ^, so lowestOneBit(salt) ^ mixed is compared with 15.
                if ((Integer.lowestOneBit(this.salt) ^ mixed) >= 15) {
                    b += Integer.rotateRight(mixed, c & 31);
                } else {
                    a ^= (a + mixed) * 453 - (b >>> (k & 31));
                }
            }

            t = mixed ^ mixed >> (b & 31);
            int salt = this.salt;
            a += b * salt ^ a - a;

            // Reads ((b | a) ^ (b & 0x23C)) & 3, a choice among four updates of a or b.
            switch (((b | a) ^ b & 0x23C) & 3) {
                case 0:
                    b -= (Integer.reverseBytes(t) ^ b) - (Integer.reverse(t) ^ a);
                    break;
                case 1:
                    b += (a + t) * 525;
                    break;
                case 2:
                    b += t + t;
                    break;
                default:
                    a = (a + t) * 197 ^ Integer.rotateRight(a, t & 31);
                    break;
            }

            // With the sign bit cleared, % 4 equals the value's low two bits.
            int bucketIndex = ((Integer.rotateLeft(b, 13) - t ^ a) & 0x7FFFFFFF) % 4;
            // The weight is (t & 3) + 1, so each character adds 1 to 4.
            buckets[bucketIndex] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Generates min(64, max(0, n)) packed longs. Negative n gives an empty list, and n also seeds
     * k through salt ^ n.
     */
    public List<Long> expandToLongs(int n) {
        int k = this.salt ^ n;
        int reversed = Integer.reverse(k);
        int b = 993866390;
        int k1 = reversed ^ 0x3B3D3296;

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int salt = this.salt;
            b -= (salt | b) ^ b & 0x3E5 ^ (k + salt) * 667;
            // u is computed before k is updated, so it uses this step's incoming k times the
            // forward index i.
            int u = k1 + k * i;

            for (int j = 0; j < 2; j ++) {
                // (b + j) * 293 wraps, so the comparison with k is on the wrapped product.
                if ((b + j) * 293 > k) {
                    k += Integer.rotateLeft(b, i & 31);
                } else {
                    b ^= (k + k) * 13;
                }
            }

            // Reads k ^ (rotateRight(b, k & 31) ^ (b ^ k)) ^ b ^ (b ^ 1), a chain of xors over k,
            // b and the rotation.
            k = k ^ (Integer.rotateRight(b, k & 31) ^ (b ^ k)) ^ b ^ (b ^ 1);
            k1 = u ^ (Integer.bitCount(k) ^ b) + (b ^ k);

            // Packs (rotateLeft(b, 20) + k1) ^ k high and b unsigned low.
            out.add((long) (Integer.rotateLeft(b, 20) + k1 ^ k) << 32 ^ b & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Does not sort arr. It builds a new array w holding one mixed int per element for up to 32
     * elements, then sorts w ascending, or descending when desc is true, and returns it. arr is
     * left untouched.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int a = this.salt;
        int reversed = Integer.reverseBytes(a);
        int k = 993866428;
        int b = reversed ^ 0x3B3D32BC;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] w = new int[nz];

        for (int i = 0; i < nz; i++) {
            int v = arr[i];
            b += a ^ v;
            for (int j = 0; j < 3; j ++) {
                // & binds tighter than ^, so each pass subtracts b ^ (b & 0x1D1), which is b with
                // those bits cleared.
                a -= (b | b) ^ b & 0x1D1;
            }

            switch ((k + k) * 649 & 3) {
                case 0:
                    k ^= b * k - (a + this.salt);
                    break;
                case 1:
                    break;
                case 2:
                    k += b * b ^ b << (this.salt & 31);
                    break;
                default:
                    b -= (this.salt ^ a) + (a ^ a);
                    break;
            }

            int shift = v & 31;
            // Reads ((b - k - b) ^ (k << shift)) ^ ((k >> shift) - rotateRight(b, b & 31)), with
            // shift taken from v's low five bits.
            a = b - k - b ^ k << shift ^ (k >> shift) - Integer.rotateRight(b, b & 31);
            k ^= Integer.bitCount(b) ^ k;
            w[i] = Integer.rotateLeft(k, 30) ^ a ^ b;
        }

        // Selection sort. Pass i finds the best value among positions i..nz-1 and swaps it into i.
        // At most 32 elements means at most 496 comparisons.
        int i = 0;
        while (i < nz) {
            int j = i + 1;
            int best = i;
            while (j < nz) {
                // The strict comparison keeps the first of equal values as best. For plain ints,
                // equal values are indistinguishable anyway.
                if (desc ? w[j] > w[best] : w[j] < w[best]) {
                    best = j;
                }
                j = j + 1;
            }
            // The swap also runs when best equals i, which leaves w unchanged.
            int tmp = w[i];
            w[i] = w[best];
            w[best] = tmp;
            i ++;
        }
        return w;
    }

    /**
     * Groups up to 32 values, read from last to first, into a TreeMap keyed 0..13, storing each
     * value xored with x.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] v) {
        int state = this.salt;
        int x = Integer.bitCount(state) ^ 0x3B3D31CC;

        int nz = (v == null) ? 0 : Math.min(v.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < nz; i ++) {
            int val = v[nz - 1 - i];

            // state is perturbed only when it is at least 103524869, so smaller states pass
            // through to the x update unchanged.
            if (103524869 <= state) {
                state ^= (x << 12) - (this.salt + state) * 95;
            }
            // The rotation distance comes from val & 31, so each value's low five bits steer the x
            // update.
            x ^= 993866188 * x + Integer.rotateRight(state + (Integer.bitCount(x) ^ 0x3B3D31CC), val & 31);

            for (int r = 1; r >= 0; r --) {
                if (993866188 >>> (this.salt & 31) <= x) {
                    Integer.bitCount(r);
                }
            }

            // state is reset from x alone, so state's earlier history reaches later elements only
            // through x.
            state = x ^ 0x3B3D31CC;
            // Clearing the sign bit keeps % 14 in 0..13.
            int bidx = ((Integer.rotateLeft(993866188, 10) + x ^ state) & 0x7FFFFFFF) % 14;

            List<Integer> list = m.get(bidx);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bidx, list);
            }
            // Stores val ^ x rather than val; x ^ stored gives back the value if x is known.
            list.add(val ^ x);
        }

        return m;
    }

    /**
     * Hashes the first 64 characters of s together with d and salt. For a null or empty string the
     * loop is skipped and the result depends only on d and salt.
     */
    public int hashString(String s, int d) {
        int u = d ^ this.salt;
        int v = Integer.bitCount(u) ^ 0x3B3D34A8;

        if (s == null) s = "";
        int nz = Math.min(s.length(), 64);
        for (int i = 0; i < nz; i ++) {
            char c = s.charAt(i);
            // Only the character's low five bits set the shift distance below.
            int idx2 = c & 0x1F;

            // Reads (993866920 - c) ^ (u >> idx2), using a signed shift.
            int t = 993866920 - c ^ u >> idx2;

            switch (t * t & 3) {
                case 0:
                    v = t ^ (this.salt + u);
                    break;
                case 1:
                    v = Integer.rotateLeft(u, 8);
                    break;
                case 2:
                    int rev = Integer.reverse(c) ^ t;
                    v = t ^ (Integer.rotateLeft(t, idx2) ^ rev);
                    break;
                default:
                    v = t ^ this.salt;
                    break;
            }

            int high = Integer.highestOneBit(c) ^ 0x3B3D34A8;
            int salt = this.salt;
            // u takes in v from this character, so each step chains into the next character's t.
            u = u - (high ^ u >>> (salt & 31)) - salt * v;
        }
        return Integer.rotateLeft(993866920, 30) - v ^ u;
    }

    /**
     * Maps one int through a fixed series of xor, multiply and shift steps seeded from salt ^
     * value.
     */
    public int mixInt(int value) {
        int b = this.salt ^ value;
        int u = Integer.reverseBytes(b) ^ 0x3B3D3337;
        // Reads 0x3B3D3337 ^ (salt * 993866551), because * binds tighter than ^.
        int t = 0x3B3D3337 ^ this.salt * 993866551;
        // Reads (t & 0x95) ^ (t | value).
        int v = t & 0x95 ^ (t | value);
        int w = u - ((v | value) ^ v & 0x21C);
        int x = v - (w + b ^ v * b);

        for (int i = 0; i < 2; i ++) {
            // The shift distance is value's low five bits, and each round b takes in x shifted by
            // that same distance.
            b ^= x << (value & 0x1F);
            w += w ^ b;
        }

        // Reads (x * b) ^ (x + w) ^ b ^ (rotateLeft(x, 31) + w).
        return x * b ^ x + w ^ b ^ Integer.rotateLeft(x, 31) + w;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. mask seeds state, and each
     * byte enters b, so earlier bytes affect later ones.
     */
    public byte[] xorBytes(byte[] src, int mask) {
        int state = mask ^ this.salt;
        int reversed = Integer.reverse(state);
        int b = 993866608;
        int t = reversed ^ 0x3B3D3370;

        int nz = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[nz];

        for (int i = 0; i < nz; i ++) {
            // Java bytes are signed, so 0xFF takes part in the sums as -1.
            byte v = src[i];

            for (int j = 0; j < 4; j ++) {
                // Four rounds either subtract from state or scale t. The test compares b's top set
                // bit, xored with t, against b.
                if ((Integer.highestOneBit(b) ^ t) <= b) {
                    state -= Integer.reverse(this.salt) ^ state ^ t * t;
                } else {
                    t -= t * state;
                }
            }

            int salt = this.salt;
            int mix = state + (b << (salt & 31));
            t = t * t - (mix >>> (t & 31));
            state = mix ^ Integer.rotateLeft(mix, salt & 31);
            int pre = b + v + (b ^ t);
            b = (pre + v) * 529 ^ (state + salt) * 141 ^ pre;

            // Reads (t - salt) & 3.
            switch (t - salt & 3) {
                case 0:
                    b += Integer.rotateRight(t, t & 31);
                    break;
                case 1:
                    b = t >>> (b & 31) ^ (t + state) * 361;
                    break;
                case 2:
                    state += v + b + (salt + b) * 547;
                    break;
                default:
                    state ^= (Integer.bitCount(t) ^ b) + ((this.salt | state) ^ state & 0x2A6);
                    break;
            }

            // The cast keeps only the low 8 bits of (rotateLeft(b, 24) - t) ^ state.
            out[i] = (byte) (Integer.rotateLeft(b, 24) - t ^ state);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a packed long.
     */
    public long foldLongPairs(long[] arr) {
        int t = this.salt;
        int bits = Integer.bitCount(t);
        int b = 993867019;
        int a = bits ^ 0x3B3D350B;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < nz; i ++) {
            long v = arr[nz - 1 - i];
            // Xors the high half onto the low half to form one int.
            int lo = (int) (v ^ (v >>> 32));

            int m = b + ((Integer.bitCount(lo) ^ t) - (t + t) * 525);

            // t * a wraps on overflow, so the branch follows the wrapped product's comparison with
            // t.
            if (t * a > t) {
                t = (a << (a & 31)) - (a << (lo & 31));
                m += a + lo;
            } else {
                t = a * m ^ ((a | lo) ^ a & 0x15B);
            }

            // A single pass with j fixed at 0, so (a | j) is just a.
            for (int j = 0; j < 1; j ++) {
                if (t * a == 8) {
                    a = t * m - (m + lo) * 591;
                } else {
                    t -= ((a | j) ^ a & 0x2E8) - (Integer.reverseBytes(t) ^ m);
                }
            }

            int folded = Integer.bitCount(m) ^ m;
            int salt = this.salt;
            a = folded ^ m * salt;
            b = m - (salt * a - m * a);
        }

        // Packs (rotateLeft(b, 2) - a) ^ t high and b unsigned low.
        return (long) (Integer.rotateLeft(b, 2) - a ^ t) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, cutting after a character when bit 2
     * of a mixed int is clear. Joining the chunks returns that prefix.
     */
    public List<String> splitWords(String s) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int t = 993866451;
        int k = bits ^ 0x3B3D32D3;

        if (s == null) s = "";
        int nz = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < nz; i ++) {
            char c = s.charAt(i);

            t += this.salt ^ k;
            int b = a + (a + t - a * t);
            Integer.rotateLeft(t, b & 31);

            for (int j = 0; j < 2; j ++) {
                // Reads ((t & 0x359) ^ (t | t)) + salt * t.
                t = (t & 0x359 ^ (t | t)) + this.salt * t;
            }

            for (int j = 0; j < 1; j++) {
                // In wrapping int arithmetic t + k equals k exactly when t is 0, so b changes
                // whenever t is non-zero.
                if (t + k != k) {
                    b ^= k * c - (t + c);
                } else {
                    k += Integer.rotateRight(t, this.salt & 31);
                }
            }

            k ^= Integer.bitCount(t) ^ k ^ t - t;
            a = Integer.rotateRight(b, t & 31);

            sb.append(c);

            // Tests only bit 2, 0x4, of the mixed int.
            boolean flush = ((Integer.rotateLeft(t, 10) ^ a ^ k) & 0x4) == 0;
            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the remaining tail. Empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, seeded from seed ^ salt. The
     * chained state makes each output depend on the earlier bytes too.
     */
    public byte[] scrambleBytes(byte[] arr, int seed) {
        int a = seed ^ this.salt;
        int b = Integer.reverseBytes(a);
        int c = 993866192;
        int t = b ^ 0x3B3D31D0;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[nz];

        for (int i = 0; i < nz; i ++) {
            byte raw = arr[i];

            int mix = a * a + (Integer.lowestOneBit(t) ^ t);
            for (int j = 0; j < 3; j ++) {
                mix = (t + t) * 79 - mix * this.salt;
                t ^= mix;
            }

            a = mix + (this.salt + mix ^ (t + c) * 621);
            // Reads (c + (t ^ highestOneBit(t))) ^ (a << (raw & 31)). A negative byte still gives
            // a distance of 0..31.
            c = c + (t ^ Integer.highestOneBit(t)) ^ a << (raw & 31);
            t = c - this.salt + (Integer.reverse(c) ^ c);

            // The cast keeps the low 8 bits of (rotateLeft(c, 21) + t) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 21) + t ^ a);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks, cutting after a character when the low three
     * bits of a mixed int are all zero.
     */
    public List<String> splitTokens(String s) {
        int state = this.salt;
        int reversed = Integer.reverse(state);
        int acc = 993866573;
        int t = reversed ^ 0x3B3D334D;

        if (s == null) s = "";
        int nz = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < nz; i ++) {
            char ch = s.charAt(i);

            int mixed = state + (t ^ Integer.bitCount(this.salt));
            state = mixed ^ mixed - ch;
            // The rotation distance comes from the character's low five bits.
            t = Integer.rotateLeft(acc, ch & 31);

            for (int j = 0; j < 1; j ++) {
                // This replaces state, so its value from the line above is used only by the next
                // character's mixed, not by the flush test.
                state = t << (acc & 31);
                acc += acc * acc - (Integer.lowestOneBit(this.salt) ^ acc);
            }

            sb.append(ch);

            // The mask 0x7 requires bits 0, 1 and 2 all to be zero.
            boolean flush = ((Integer.rotateLeft(acc, 18) ^ state ^ t) & 0x7) == 0;
            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into a TreeMap keyed 0..13, storing each
     * value xored with t.
     */
    public Map<Integer, List<Integer>> bucketizeInts(int[] vals) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993867133;
        int t = reversed ^ 0x3B3D357D;

        int nz = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < nz; i ++) {
            int raw = vals[nz - 1 - i];

            int b = acc - ((acc | t) ^ acc & 0x34A) + ((state >>> (t & 31)) - this.salt * t);

            for (int k = 0; k < 2; k ++) {
                // + binds tighter than ^, so mix is t ^ (salt + t). Each round then rotates mix
                // right by its own low five bits.
                int mix = t ^ this.salt + t;
                t = Integer.rotateRight(mix, mix & 31);
            }

            int salt = this.salt;
            int u = b + (t ^ b ^ state + salt);
            int delta;
            // Taken only when state shifted left by salt & 31 equals u exactly.
            if (state << (salt & 31) == u) {
                state += u * t - (state + state) * 805;
                delta = u + t - ((t | u) ^ t & 0x2ED);
            } else {
                delta = u ^ u;
            }

            state ^= delta;
            // The shift distance is raw's low five bits, so the value steers the next acc.
            acc = u - (state >>> (raw & 31));
            // Clearing the sign bit keeps % 14 in 0..13.
            int bi = ((Integer.rotateLeft(acc, 13) ^ state ^ t) & 0x7FFFFFFF) % 14;

            List<Integer> list = buckets.get(bi);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bi, list);
            }
            list.add(raw ^ t);
        }

        return buckets;
    }

    /**
     * Hashes at most 16 rows by 16 columns into a packed long, reading each row left to right,
     * unlike hashMatrix.
     */
    public long hashMatrixLong(int[][] mat) {
        int state = this.salt;
        int reversed = Integer.reverseBytes(state);
        int acc = 993866317;
        int t = reversed ^ 0x3B3D324D;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i ++) {
            // A null row is skipped without touching the registers, the same as an empty row.
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);

            for (int j = 0; j < cols; j ++) {
                int cell = mat[i][j];

                int a = t ^ state * t;
                int b = a + ((a | a) ^ a & 0x1E0);
                int salt = this.salt;
                state += (salt + acc) * 937 ^ (state + salt) * 103;
                // Reads b - (bitCount(cell) ^ b ^ (b + b)). The cell enters only as its bit count,
                // so 3 and 5, each with two set bits, contribute alike.
                int c = b - (Integer.bitCount(cell) ^ b ^ b + b);
                t = c ^ Integer.rotateRight(state, this.salt & 31) + (c + state);

                for (int ii = 0; ii < 4; ii++) {
                    int s = this.salt;
                    t ^= (state ^ t) + (state ^ s);
                    acc = (state << (s & 31)) + Integer.rotateRight(state, s & 31);
                }
            }
        }

        // Packs rotateLeft(acc, 24) ^ state ^ t high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ t) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a chunk when a mixed int is even.
     * The chunks therefore hold reversed text: "abc" cut after each character gives "c", "b", "a".
     */
    public List<String> splitRuns(String s) {
        int state = this.salt;
        int bits = Integer.bitCount(state);
        int acc = 993866769;
        int t = bits ^ 0x3B3D3411;

        if (s == null) s = "";
        int nz = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < nz; i ++) {
            char c = s.charAt(nz - 1 - i);

            int mixed = state - Integer.rotateLeft(t, state & 31);
            for (int k = 0; k < 1; k++) {
                // The character's low five bits set the rotation distance for the mixed value
                // subtracted from acc.
                acc -= Integer.rotateLeft(mixed, c & 31);
                t ^= k;
            }

            state = Integer.rotateLeft(t, this.salt & 31) - (acc - t);
            acc *= state;

            for (int j2 = 0; j2 < 2; j2++) {
                // Reads ((salt | acc) ^ (acc & 0x1C2)) == 11, an exact match on that value.
                if (((this.salt | acc) ^ acc & 0x1C2) == 11) {
                    int sum = state + c;
                    t -= sum + sum * 15;
                } else {
                    state ^= (t + t) * 707 + ((acc | state) ^ acc & 0x1D);
                }
            }

            sb.append(c);

            // Tests only bit 0, so a chunk ends whenever the mixed value is even.
            boolean flush = ((Integer.rotateLeft(acc, 7) + t ^ state) & 1) == 0;
            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running differences: acc starts at 0 and each element's packed word is subtracted,
     * with long wraparound.
     */
    public long[] prefixLongs(int[] vals) {
        int state = this.salt;
        int t = Integer.reverse(state) ^ 0x3B3D3213;

        int nz = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[nz];

        long acc = 0L;

        for (int i = 0; i < nz; i ++) {
            int x = vals[i];

            int rot = state ^ Integer.rotateLeft(state, t & 31);
            // next depends only on t, which is then replaced by next in three of the four cases
            // below.
            int next = -683232642 + t;
            int shift = rot & 31;
            // Reads (rot + (rotateRight(rot, shift) + (rot >> shift)) - x) ^ 0x367EC902.
            int mixed = rot + (Integer.rotateRight(rot, shift) + (rot >> shift)) - x ^ 0x367EC902;
            state = mixed - (mixed - 993866259 + (Integer.bitCount(this.salt) ^ 0x3B3D3213));

            // The low two bits of state * next choose how state and t advance.
            switch (state * next & 3) {
                case 0:
                    state += 993866259 * state ^ Integer.rotateRight(993866259, 19);
                    t = next;
                    break;
                case 1:
                    t = (state | next) ^ state & 0x3AF ^ next << (this.salt & 31) ^ next;
                    break;
                case 2:
                    state ^= t - 1677098901;
                    t = next;
                    break;
                default:
                    state -= Integer.bitCount(x) ^ next;
                    t = next;
                    break;
            }

            // The low half here is the constant 993866259, so only the high half
            // rotateLeft(993866259, 7) ^ state ^ t varies between words.
            acc -= (long) (Integer.rotateLeft(993866259, 7) ^ state ^ t) << 32 ^ 993866259 & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts trimmed strings tagged with a suffix 0..1f from the running state, like
     * countOccurrences but with a different mixing chain.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int bits = Integer.bitCount(this.salt);
        int b = 993866696;
        int t = bits ^ 0x3B3D33C8;

        int nz = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < nz; i ++) {
            // A null element hashes as 0. hashCode is taken on the untrimmed string.
            int raw = arr[i] == null ? 0 : arr[i].hashCode();

            int combo = (Integer.reverseBytes(this.salt) ^ b) + (Integer.bitCount(t) ^ t);

            switch ((Integer.reverseBytes(b) ^ combo) & 3) {
                case 0:
                    combo -= ((combo | raw) ^ combo & 0x2F1) + (t + t);
                    break;
                case 1:
                    int rotateRight = Integer.rotateRight(b, this.salt & 31);
                    t = Integer.bitCount(t) ^ combo ^ rotateRight;
                    break;
                default:
                    t ^= b + t;
                    break;
            }

            for (int j = 0; j < 4; j ++) {
            }

            // Reads combo - ((combo << (t & 31)) + (reverseBytes(raw) ^ combo)).
            int mixed = combo - ((combo << (t & 31)) + (Integer.reverseBytes(raw) ^ combo));
            t = Integer.rotateLeft(mixed, mixed & 31);
            b = (t >>> (raw & 31)) - Integer.rotateRight(mixed, this.salt & 31);

            // Key is the trimmed text, or "" for null, plus hex of the masked mix in 0..31.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 18) + t ^ mixed) & 0x1F);
            Integer prev = out.get(key);
            int nv = (prev == null) ? 1 : (prev + 1);
            out.put(key, nv);
        }

        return out;
    }

    /**
     * Rekeys m into a LinkedHashMap in m's iteration order as prefix + key + hex suffix, with
     * values stringified. Null keys and values become "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = this.salt;
        int reversed = Integer.reverse(a);
        int t = 993866657;
        int b = reversed ^ 0x3B3D33A1;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int k1 = k.hashCode();

            // a is updated before the key hash is used, so this line depends only on the state
            // carried from earlier entries.
            a ^= Integer.reverseBytes(a) ^ b;

            for (int s = 3; s > 0; s --) {
                a ^= Integer.lowestOneBit(this.salt) ^ b;
                t += t - a;
            }

            int combo = (b << (t & 31)) - (b & 0x342 ^ (b | k1));
            b = this.salt + a + ((t | combo) ^ combo & 0x326);
            t = b * a + (a + k1);

            // - binds tighter than &, so this reads 3 & (a - b).
            switch (3 & a - b) {
                case 0:
                    t += a << (a & 31);
                    break;
                case 1:
                    a += (k1 | b) ^ b & 0x195;
                    break;
                case 2:
                    b -= Integer.reverseBytes(k1) ^ t;
                    break;
                default:
                    t ^= b >> (b & 31);
                    break;
            }

            // The hex suffix is 1 to 8 lowercase digits, so new keys may collide, and put then
            // keeps the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 6) + b ^ a);
            String v = String.valueOf(e.getValue());
            out.put(newKey, v);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters with d and salt. Empty or null input returns a value from d
     * and salt alone.
     */
    public int hashChars(String s, int d) {
        int b = d ^ this.salt;
        int reversed = Integer.reverse(b);
        int t = 993866209;
        int tmp = reversed ^ 0x3B3D31E1;

        if (s == null) s = "";
        int nz = Math.min(s.length(), 64);

        for (int i = 0; i < nz; i ++) {
            char c = s.charAt(i);
            int mixed;
            // Reads ((b | c) ^ (b & 0x2E5)) >= c, comparing the masked b mix with the character
            // code.
            if (((b | c) ^ b & 0x2E5) >= c) {
                mixed = t - (Integer.bitCount(c) ^ t);
                b -= mixed >>> (tmp & 31) ^ ((this.salt | mixed) ^ mixed & 0x11C);
            } else {
                // Reads (t & 0x327) ^ (t | c) ^ (b + b).
                mixed = t & 0x327 ^ (t | c) ^ b + b;
            }

            int rev = tmp + (Integer.reverse(tmp) ^ b);
            // Reads rev ^ ((rev - mixed) ^ (rev + mixed)).
            tmp = rev ^ (rev - mixed ^ rev + mixed);
            t = mixed - ((b ^ c) + ((c | mixed) ^ mixed & 0x266));

            for (int j = 0; j < 2; j ++) {
                b += (tmp + t) * 39 + Integer.rotateLeft(tmp, tmp & 31);
            }
        }

        // Reads (rotateLeft(t, 5) + tmp) ^ b.
        return Integer.rotateLeft(t, 5) + tmp ^ b;
    }

    /**
     * Counts trimmed strings under keys tagged with a suffix 0..1f, using a third mixing chain.
     * Null elements count under "" plus their suffix.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int t = 993866821;
        int b = bits ^ 0x3B3D3445;

        int nz = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < nz; i ++) {
            // The untrimmed hashCode feeds the mix, so " x" and "x" share base text but can get
            // different suffixes.
            int raw = arr[i] == null ? 0 : arr[i].hashCode();

            // Reads a ^ (((b | raw) ^ (b & 0x102)) + (reverse(raw) ^ t)).
            int mixed = a ^ ((b | raw) ^ b & 0x102) + (Integer.reverse(raw) ^ t);
            t = Integer.rotateRight(t, mixed & 31);
            int c = mixed ^ Integer.rotateRight(t, raw & 31);

            Integer.rotateLeft(c, b & 31);
            for (int j = 0; j < 2; j ++) {
                t ^= (Integer.bitCount(c) ^ c) - (t << (t & 31));
            }
            // Reads c - ((c * t) ^ (b >>> (t & 31))).
            a = c - (c * t ^ b >>> (t & 31));

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) + b ^ a) & 0x1F);
            Integer prev = out.get(key);
            int nv = (prev == null) ? 1 : (prev + 1);
            out.put(key, nv);
        }

        return out;
    }

    /**
     * Returns running sums: acc starts at 0 and each element's packed word is added, with long
     * wraparound.
     */
    public long[] accumulateLongsAlt(int[] vals) {
        int a = this.salt;
        int bits = Integer.bitCount(a);
        int t = 993866882;
        int b = bits ^ 0x3B3D3482;

        int nz = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[nz];
        long acc = 0L;

        for (int i = 0; i < nz; i ++) {
            int v = vals[i];

            for (int j = 0; j < 4; j ++) {
                // Reads ((a & 0x1D7) ^ (a | j)) <= j, tested once for each j from 0 to 3.
                if ((a & 0x1D7 ^ (a | j)) <= j) {
                    t += t * b;
                } else {
                    t -= (a >> (this.salt & 31)) + (Integer.bitCount(b) ^ a);
                }
            }

            int mix = t ^ (Integer.bitCount(a) ^ a);
            a ^= (b | a) ^ b & 0x12 ^ mix >> (b & 31);
            int rotated = mix ^ Integer.rotateLeft(mix, mix & 31);

            // Reads (rotated - salt) & 3. Values 2 and 3 share the default.
            switch (rotated - this.salt & 3) {
                case 0:
                    b += a + b;
                    break;
                case 1:
                    a += (Integer.bitCount(b) ^ a) - (rotated ^ v);
                    break;
                default:
                    // v's low five bits set the unsigned shift applied to a.
                    b = b & 0x31E ^ (b | rotated) ^ a >>> (v & 31);
                    break;
            }

            int rotateLeft = Integer.rotateLeft(rotated, this.salt & 31);
            t = rotated ^ Integer.bitCount(this.salt) ^ rotateLeft;
            b ^= b * b - (Integer.highestOneBit(v) ^ a);

            // Packs (rotateLeft(t, 31) + b) ^ a high and t unsigned low, then adds the word to the
            // running sum.
            acc += (long) (Integer.rotateLeft(t, 31) + b ^ a) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Rekeys m into a LinkedHashMap in iteration order as prefix + key + hex suffix. Values are
     * stringified, and a null key or value becomes "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int a = this.salt;
        int reversed = Integer.reverse(a);
        int b = 993867091;
        int t = reversed ^ 0x3B3D3553;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // These three updates use only state carried from earlier entries. The current key
            // enters in the loop below.
            t -= b * a;
            a += t - b - (a >> (this.salt & 31));
            b += ((a | b) ^ a & 0x1C0) - (a + a) * 39;

            for (int j = 0; j < 2; j ++) {
                // The key hash enters only as a signed shift distance, h & 31, so keys whose
                // hashes share their low five bits drive this step alike.
                int shifted = t >> (h & 31);
                t = shifted - (b + shifted ^ Integer.rotateRight(shifted, shifted & 31));
            }

            // Suffix is hex of (rotateLeft(b, 12) + t) ^ a, 1 to 8 digits.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 12) + t ^ a);
            String v = String.valueOf(e.getValue());
            out.put(newKey, v);
        }

        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with a different chain. Each output is the input
     * times a factor in 1..128, divided by |b0| + 1.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int t = this.salt;
        int reversed = Integer.reverse(t);
        int q = 993866801;
        int b0 = reversed ^ 0x3B3D3431;

        int nz = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[nz];
        for (int i = 0; i < nz; i ++) {
            // Keeps the low 32 bits of the double's bit pattern.
            int raw = (int) Double.doubleToLongBits(arr[i]);

            int s = q ^ t - b0;
            q = s ^ t + s - (Integer.lowestOneBit(raw) ^ b0);
            int b1 = b0 + (t ^ t);

            // Reads (salt + b1) & 3.
            switch (this.salt + b1 & 3) {
                case 0:
                    q = q - raw + (Integer.reverseBytes(q) ^ b1);
                    break;
                case 1:
                    b1 ^= t * t;
                    break;
                case 2:
                    t += b1 ^ q;
                    break;
                default:
                    b1 ^= t + q;
                    break;
            }

            t ^= this.salt + q;
            // b0 is recomputed before the output line, so this element's divisor already reflects
            // its own update.
            b0 = b1 ^ (Integer.rotateRight(t, q & 31) ^ (Integer.reverse(b1) ^ q));
            Integer.reverseBytes(raw);
            for (int k = 0; k < 4; k ++) {
                t -= t - q;
            }

            // Casting b0 to double before abs keeps the divisor positive even for
            // Integer.MIN_VALUE. NaN input stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(q, 3) ^ t ^ b0) & 0x7F) + 1.0) / (Math.abs((double) b0) + 1.0);
        }

        return out;
    }
}
