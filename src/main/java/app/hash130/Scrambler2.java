/*
 * Turns ints, longs, doubles, strings, int matrices and string maps into derived values by running
 * small integer mixing rounds seeded from the public state field and a per-method literal
 * constant. Each method copies state into local accumulators and updates them element by element
 * with shifts, rotations, bit counts, byte or bit reversals and wrapping multiplication. It then
 * packs them into an int or long, emits one value per element, or uses them to pick a bucket, a
 * hex suffix or a split point. The methods read state, often again inside their loops, and none
 * writes it, so results depend on the arguments and on the field's value at call time;
 * mixWithHelper also depends on HashMixer9. Inputs are capped at 32 array elements, 16 by 16
 * matrix cells or 64 characters, null arrays, strings and maps act as empty, and no input is
 * modified.
 */
package app.hash130;

import app.hash52.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler2 {

    /**
     * Seed that every method reads and none assigns; because it is public and not final, a caller
     * that changes it changes all later results, and methods that re-read it inside a loop see the
     * value current at each read.
     */
    public int state = 601092;
    /**
     * Final and set once by the constructor to the same literal for every instance.
     */
    public final long tag;

    public Scrambler2() {
        tag = 789814856L;
    }

    /**
     * Emits one long per element, for at most the first 32 elements, as a running total: acc is
     * decreased by a packed word from the updated s1 and s2, so out[i] depends on every element up
     * to i and on their order.
     */
    public long[] hashIntsToLongs(final int[] values) {
        final int base = this.state;
        int reversed = Integer.reverse(base);
        int s1 = 789815315;
        int s2 = reversed ^ 0x2F13A013;
        // A null array gives an empty result, and a longer array is truncated, e.g. 40 inputs give
        // 32 outputs.
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int current = this.state;
            // Precedence groups this as (s2 | current) ^ (s2 & 0x3DC) ^ (base ^ v), because &
            // binds before ^ and ^ before |; the other mask-and-XOR expressions in the class are
            // grouped the same way.
            int x = s1 ^ ((s2 | current) ^ s2 & 0x3DC ^ (base ^ v));
            int y = s2 - (x ^ base);
            int z = ((base | current) ^ base & 0x381) + (x + current) * 351;
            int w = z - y * z;
            // Three fixed rounds; the rotation distance is the low five bits of w, so it changes
            // from round to round.
            for (int k = 0; k < 3; k++) {
                w ^= base * y + Integer.rotateRight(y, w & 31);
                y ^= this.state * y;
            }
            if (w + base != 10) {
                y -= y + w;
                s1 = w - (y >> (v & 31) ^ this.state * w);
            } else {
                s1 = Integer.rotateLeft(w, w & 31) ^ w;
            }
            s2 = y + Integer.rotateRight(s1, v & 31);
            // Grouping is ((long) high << 32) ^ (s1 & 0xFFFFFFFFL); the mask stops a negative s1
            // from sign-extending into the upper half, e.g. s1 = -1 contributes 0x00000000FFFFFFFF
            // rather than all ones. The subtraction from acc wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(s1, 5) - s2 ^ base) << 32 ^ s1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales each value by the positive factor (k + 1) / (|s1| + 1), with k in 0..127 taken from
     * the mixed state. The current and earlier elements' bit patterns feed mix, so each factor
     * depends on the values seen so far.
     */
    public double[] scrambleDoubles(final double[] values) {
        int s0 = this.state;
        int bitCount = Integer.bitCount(s0);
        int mix = 789815146;
        int s1 = bitCount ^ 0x2F139F6A;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, e.g. 1.0 has all-zero
            // low bits and contributes 0.
            final int h = (int) Double.doubleToLongBits(values[i]);
            final int anchor = this.state;
            int a = s0 ^ s0 * anchor ^ anchor * s1;
            int b = s1 - ((Integer.lowestOneBit(mix) ^ a) + this.state * a);
            int c = mix + (Integer.rotateRight(a, b & 31) ^ Integer.rotateRight(mix, this.state & 31));
            s1 = b + (a + b);
            mix = (h ^ c) + (a ^ Integer.highestOneBit(c));
            s0 = mix + mix;
            // The numerator ranges from 1.0 to 128.0 and the denominator is at least 1.0. Casting
            // s1 to double before Math.abs makes Integer.MIN_VALUE become 2147483648.0, whereas
            // the int absolute value would stay negative. Because the factor is positive, signs
            // are kept, 0.0 stays 0.0, and NaN and infinities stay NaN and infinities.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 8) ^ s0 ^ s1) & 0x7F) + 1.0) / (Math.abs((double) s1) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same position; seed and m1 carry
     * from one element to the next, so an output depends on all earlier elements as well as its
     * own.
     */
    public int[] scrambleInts(final int[] values) {
        int seed = this.state;
        Integer.reverse(seed);
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        int m1 = 789815255;
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            int a1 = seed - (m1 ^ seed);
            int a2 = (Integer.lowestOneBit(a1) ^ m1) - (a1 + v);
            Integer.bitCount(v);
            Integer.rotateRight(a2, v & 31);
            int sum = a2 + a1;
            for (int k = 0; k < 4; k++) {
                // Four rounds that change only m1; sum and a1 stay fixed for the whole loop.
                m1 -= ((m1 | a1) ^ m1 & 0x2D4) - sum;
            }
            m1 -= a2 + a2;
            seed = a1 + ((a1 + m1) * 295 + v * m1);
            for (int j = 0; j < 2; j++) {
                // seed and a2 do not change inside this loop, so both passes take the same branch
                // and only m1 is updated twice. The test compares a wrapped 32-bit product.
                if (seed * a2 > a2) {
                    m1 -= Integer.rotateRight(seed, m1 & 31) ^ (m1 + seed) * 111;
                } else {
                    m1 += Integer.highestOneBit(this.state) ^ m1;
                }
            }
            out[i] = Integer.rotateLeft(m1, 28) ^ seed ^ a2;
        }
        return out;
    }

    /**
     * Combines two ints into one without symmetry: right enters only through k0 = right ^ left ^
     * state, while left also enters acc and phase, so swapping the arguments changes the inputs to
     * those steps.
     */
    public int mixPair(final int left, final int right) {
        int k0 = right ^ left ^ this.state;
        int t1 = Integer.reverse(k0) ^ 0x2F139ECC;
        int t2 = 0x2F139ECC ^ k0 ^ (Integer.reverse(this.state) ^ t1);
        int t3 = t2 + (t2 - this.state - Integer.rotateRight(t2, k0 & 31));
        int state1 = this.state;
        // >> is an arithmetic shift, so a negative t1 fills with ones; the distance is state & 31.
        int t6 = t3 + ((t1 >> (state1 & 31)) + (k0 ^ t3));
        int acc = k0 + (t6 + left) * 547;
        int selector;
        // The sign test uses the wrapped product (acc + acc) * 903, so a large acc can flip the
        // branch through overflow.
        if ((acc + acc) * 903 > 0) {
            selector = t6 ^ (t6 ^ t1 ^ (Integer.reverse(t1) ^ t6));
        } else {
            selector = t6 + (state1 ^ t1 ^ (t1 ^ t6));
        }
        // Keeping the two low bits gives a phase from 0 to 3, and phases 2 and 3 share the default
        // branch. Case 0 rewrites t1, and the other cases rewrite selector.
        int phase = left * t1 & 3;
        switch (phase) {
            case 0:
                t1 ^= (selector + t1) * 997 + acc * acc;
                break;
            case 1:
                selector = acc ^ this.state;
                break;
            default:
                selector ^= this.state + selector;
                break;
        }
        // Uses t1 after the switch, so case 0 changes both result and the term subtracted in the
        // return.
        int result = acc + (Integer.reverse(t1) ^ t1);
        return Integer.rotateLeft(selector, 1) - t1 ^ result;
    }

    /**
     * Folds at most 16 rows of at most 16 cells each into one long. Null rows are skipped, a
     * ragged row uses its own length, and each row is read from right to left.
     */
    public long hashMatrix(final int[][] matrix) {
        int r2 = this.state;
        int reversed = Integer.reverse(r2);
        int r1 = 789815024;
        int r0 = reversed ^ 0x2F139EF0;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the row backwards, e.g. a row of length 3 is read at indices
                // 2, 1, 0.
                final int v = matrix[r][cols - 1 - c];
                int t = r1 ^ ((r2 + r2) * 955 - (r1 + r2));
                // res is recomputed each round from state and r0, and r0 changes only in the else
                // branch, so once the if branch runs, the remaining rounds repeat it with the same
                // r0.
                for (int k = 0; k < 3; k++) {
                    int res = Integer.reverse(this.state) ^ r0;
                    if (res != 31) {
                        t = (this.state | r0) ^ (r0 & 0x2A3);
                    } else {
                        r0 = r0 - (this.state * r2);
                    }
                }
                for (int i4 = 0; i4 < 4; i4++) {
                    r2 += r0 - r0;
                    r0 = r0 - ((r2 * r0) + (r0 + t));
                }
                // The cell value v enters the state only here, through sum, and so reaches r1, r0
                // and then r2.
                int sum = r0 + v;
                r1 = t ^ (sum * 709 ^ Integer.rotateLeft(t, r2 & 31));
                r0 = sum - ((r2 >>> (sum & 31)) + v * sum);
                r2 = r2 - r0 + ((r0 | r2) ^ (r0 & 0x1CC));
            }
        }
        // When no cell is read, this packs the starting r0, r1 and r2, with the high word built
        // from them and r1 unsigned in the low word.
        return (long) (Integer.rotateLeft(r1, 1) + r0 ^ r2) << 32 ^ r1 & 0xFFFFFFFFL;
    }

    /**
     * Builds scrambled values for the first 32 inputs, then sorts those scrambled values; the
     * returned array is ordered, but its elements are derived values, not the inputs.
     */
    public int[] selectionSortInts(final int[] values, final boolean descending) {
        int r1 = this.state;
        Integer.reverse(r1);
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] arr = new int[len];
        int r0 = 789815499;
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            int b = r0 - (r0 - v);
            int c = (r1 >>> (this.state & 31)) - ((b | r1) ^ b & 0x257);
            int d = b + (r1 >> (v & 31));
            for (int j = 2; j > 0; j--) {
                // Integer.bitCount(j) is 1 for both j = 2 and j = 1, so both passes compare 1 ^ c
                // against d, with c and r1 updated in between.
                if ((Integer.bitCount(j) ^ c) >= d) {
                    c -= d + v - (d << (c & 31));
                } else {
                    r1 -= c * r1 - Integer.rotateLeft(c, j & 31);
                }
            }
            r0 = d - (r1 << (r1 & 31));
            Integer.lowestOneBit(v);
            for (int k = 0; k < 4; k++) {
                r1 ^= (c + c) * 97;
            }
            arr[i] = Integer.rotateLeft(r0, 15) + c ^ r1;
        }
        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) and swaps it into position i. Strict comparison keeps the first of equal
        // candidates. Ascending on [5, 2, 9], pass 0 picks 2 and gives [2, 5, 9], and the later
        // passes swap an element with itself.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? arr[j] > arr[pick] : arr[j] < arr[pick]) {
                    pick = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * Merges two ints through seed = second ^ first ^ state; first also enters mixed, the rotation
     * distance and the bit count in case 1, so the arguments are not interchangeable.
     */
    public int combineInts(final int first, final int second) {
        final int seed = second ^ first ^ this.state;
        int rev2 = Integer.reverseBytes(seed) ^ 0x2F139F6C;
        final int mixed = 789815148 - (seed + rev2) + (rev2 + first ^ rev2 - rev2);
        int res = mixed + ((Integer.reverseBytes(rev2) ^ mixed) - (rev2 + rev2));
        final int shift = res & 31;
        // Rotating res by its own low five bits and keeping two bits selects one of three updates,
        // and values 2 and 3 both take the default.
        int sel = (Integer.rotateRight(res, shift) & 3);
        switch (sel) {
            case 0:
                rev2 ^= res * rev2;
                break;
            case 1:
                rev2 ^= (seed >>> (seed & 31)) - (Integer.bitCount(first) ^ seed);
                break;
            default:
                res = (seed | rev2) ^ seed & 0x229 ^ rev2 >>> shift;
                break;
        }
        // The two terms only provide shift distances through their low five bits, so the loop
        // subtracts seed shifted by two data-dependent amounts.
        final int[] terms = {(rev2 + seed) * 153, Integer.rotateLeft(seed, first & 31)};
        for (int t = 0; t < terms.length; t++) {
            res += (Integer.highestOneBit(res) ^ res) - (seed << (terms[t] & 31));
        }
        return Integer.rotateLeft(res, 18) - rev2 ^ seed;
    }

    /**
     * Folds up to 32 longs into one long, last element first. Each long is reduced to an int by
     * XORing its halves, e.g. 0x0000000100000002L folds to 3.
     */
    public long hashLongs(final long[] values) {
        int a = this.state;
        int swapped = Integer.reverseBytes(a);
        int s1 = 789815798;
        int s2 = swapped ^ 0x2F13A1F6;
        final int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Reading values[count - 1 - i] walks the capped prefix backwards, so element 0 is
            // mixed in last and reordering the input changes the result.
            final long v = values[count - 1 - i];
            final int folded = (int) (v ^ (v >>> 32));
            int x = a + s2;
            s1 = x ^ x * 989;
            int y = a + (s1 + s2 + (s2 ^ folded));
            s2 ^= (folded + s1) * 923;
            int shift = s2 & 31;
            Integer.rotateLeft(y, shift);
            for (int k = 0; k < 4; k++) {
                s1 ^= (s2 + y) * 173 ^ Integer.rotateLeft(s1, s1 & 31);
            }
            // + binds tighter than ^, so this is y ^ ((y << shift) + (s2 + s1) * 741).
            a = y ^ (y << shift) + (s2 + s1) * 741;
        }
        // Same packing as elsewhere: the rotated and mixed word goes in the high half and s1 goes
        // unsigned in the low half.
        return (long) (Integer.rotateLeft(s1, 10) - s2 ^ a) << 32 ^ s1 & 0xFFFFFFFFL;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor shaped like that of
     * scrambleDoubles: from 1 to 128 over |t| + 1, with seed, t and mix carried across elements.
     */
    public double[] scrambleDoubleArray(final double[] values) {
        int seed = this.state;
        int s3 = Integer.bitCount(seed);
        int mix = 789815209;
        int t = s3 ^ 0x2F139FA9;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // mix ^= X ^ mix leaves mix equal to X = Integer.highestOneBit(state); with the
            // initial state 601092 that is 524288.
            mix ^= Integer.highestOneBit(this.state) ^ mix;
            for (int k = 2; k >= 0; k--) {
                // Three rounds, k = 2, 1, 0; each round either lowers seed or changes t, depending
                // on the wrapped comparison.
                if (mix - this.state > seed) {
                    seed -= t + mix;
                } else {
                    t += Integer.bitCount(k) ^ t ^ (mix + k) * 127;
                }
            }
            int u = seed + ((t | mix) ^ t & 0xFE);
            seed = u ^ (this.state * t ^ ((u | mix) ^ u & 0xD8));
            // The casts to double in the denominator keep it at least 1.0 even for t =
            // Integer.MIN_VALUE.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 17) + t ^ seed) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int with state through a four-way branch followed by two fixed rounds.
     */
    public int mixValue(final int x) {
        int t1 = state ^ x;
        int bits = Integer.bitCount(t1);
        int t2 = 789815778;
        int t3 = bits ^ 0x2F13A1E2;
        // + binds before &, so the selector is (t1 + t3) & 3, a value from 0 to 3, and each of
        // cases 0 to 3 changes one variable.
        switch (t1 + t3 & 3) {
            case 0:
                t3 = t3 & 0x3AB ^ (state | t3);
                break;
            case 1:
                t1 -= (Integer.highestOneBit(x) ^ t1) - (t1 + t1) * 431;
                break;
            case 2:
                t1 ^= 789815648 + (state + t3) * 43;
                break;
            case 3:
                t2 = Integer.rotateRight(t1, 2);
                break;
            default:
                t2 = ((state | t3) ^ t3 & 0x394) - (789815778 + t3);
                break;
        }
        for (int k = 0; k < 2; k++) {
            // t2 ^ t2 is 0, so t3 becomes t2 rotated right by the low five bits of t1.
            t3 = Integer.rotateRight(t2, t1 & 31) - (t2 ^ t2);
            t1 += ((t1 | t1) ^ t1 & 0x29) - ((state | t1) ^ t1 & 0x29A);
        }
        int t5 = t1 - (Integer.highestOneBit(state) ^ t1);
        // (t5 ^ t5) is 0, so the rotation acts on lowestOneBit(state) ^ t3 alone.
        return Integer.rotateLeft((Integer.lowestOneBit(state) ^ t3) + (t5 ^ t5), 2) ^ t5 ^ t3;
    }

    /**
     * Copies the map with each key rewritten as prefix + original key + a hex suffix from the
     * running state. Entries are processed in the input's iteration order, so each suffix depends
     * on every earlier key's hash. A null map gives an empty map and a null prefix counts as
     * empty.
     */
    public Map<String, String> rekeyMap(final Map<String, String> input, final String prefix) {
        int base = this.state;
        int swapped = Integer.reverseBytes(base);
        int s1 = 789815524;
        int s2 = swapped ^ 0x2F13A0E4;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String pre = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so its hash is always defined.
            final String key0 = String.valueOf(e.getKey());
            final int hash = key0.hashCode();
            for (int it = 0; it < 4; it++) {
                if ((Integer.reverseBytes(s1) ^ base) < s2) {
                    base += s1 >> (hash & 31);
                } else {
                    int shift = s1 & 31;
                    s1 += Integer.rotateRight(base, shift) - (base >> shift);
                }
            }
            base += base * base ^ s1 + s2;
            s1 += Integer.rotateLeft(s2, base & 31);
            for (int it = 0; it < 2; it++) {
                s1 ^= Integer.rotateLeft(s1, s2 & 31) + (s2 >> (hash & 31));
                s2 += s2 >>> (this.state & 31);
            }
            s2 = (s2 ^ (Integer.reverse(hash) ^ s2 ^ s1 - base)) + Integer.rotateLeft(base, hash & 31)
                    + Integer.rotateLeft(s1, this.state & 31);

            // toHexString renders the int as unsigned with no leading zeros, e.g. -1 gives
            // "ffffffff" and 26 gives "1a", so the suffix is 1 to 8 characters.
            final String newKey = pre + key0 + Integer.toHexString(Integer.rotateLeft(s1, 21) ^ base ^ s2);

            // A rewritten key that repeats one made earlier replaces that value, and the
            // LinkedHashMap keeps the first insertion position; a null value is stored as "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 ints into buckets 0 to 8, reading values from last to first. The TreeMap
     * lists bucket numbers in ascending order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByHashMod9(final int[] values) {
        int a = this.state;
        int reversed = Integer.reverse(a);
        int c = 789815818;
        int b = reversed ^ 0x2F13A20A;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            final int v = values[n - 1 - i];

            int t1 = b + ((c | a) ^ c & 0x343);
            int t2 = c ^ (Integer.highestOneBit(t1) ^ c);
            b = t1 + (a ^ t1);

            for (int k = 0; k < 4; k++) {
                int t3 = t2 ^ ((a | b) ^ a & 0x19A ^ (Integer.reverse(b) ^ t2));
                t2 = t3 + (Integer.rotateRight(t3, b & 31) ^ (a + t3) * 257);
            }

            switch (t2 + b & 3) {
                case 0:
                    t2 = (t2 | a) ^ a & 0x364;
                    c = t2 ^ ((this.state | b) ^ b & 0x31E);
                    break;
                case 1:
                    c = t2 ^ (a + v) * 223;
                    break;
                default:
                    c = (Integer.lowestOneBit(v) ^ a) + (a >> (this.state & 31));
                    break;
            }

            // Masking with Integer.MAX_VALUE clears the sign bit before %, so the index is 0 to 8.
            // For example, -7 becomes 2147483641, which leaves 4 modulo 9, whereas -7 % 9 would be
            // -7.
            int bucket = ((Integer.rotateLeft(c, 4) + b ^ a) & Integer.MAX_VALUE) % 9;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores v ^ b with the b of this step, not v itself. Within a bucket, entries follow
            // processing order, which is the reverse of input order.
            bucketList.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Counts keys made of each trimmed word plus a hex suffix of the running state masked with &
     * 31. The suffix is one of 32 strings of one or two characters, e.g. 26 gives "1a". Equal
     * words with different suffixes are counted apart, and a null word counts under the suffix
     * alone.
     */
    public Map<String, Integer> countStrings(final String[] words) {
        int t = this.state;
        Integer.bitCount(t);
        final int len = (words == null) ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps keys in the order of their first occurrence.
        final Map<String, Integer> counts = new LinkedHashMap<>();
        int u = 789815505;

        for (int i = 0; i < len; i++) {
            final String w = words[i];
            if (w != null) {
                w.hashCode();
            }

            int left = Integer.rotateLeft(u, this.state & 31);
            // Rotating right by the same distance undoes the left rotation, so right equals u.
            int right = Integer.rotateRight(left, this.state & 31);
            int current = this.state;
            t -= right - left * current;
            Integer.reverse(current);
            for (int k = 0; k < 4; k++) {
                left = (left ^ Integer.reverse(t)) + (t >>> (this.state & 31));
            }
            u = u + left + Integer.rotateRight(u, u & 31);

            String core = (w == null) ? "" : w.trim();
            String hex = Integer.toHexString((left ^ (Integer.rotateLeft(u, 20) ^ t)) & 31);
            String key = core + hex;
            Integer prev = counts.get(key);
            // A new key starts at 1, and each repeat adds 1.
            int next = (prev == null) ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Folds up to 16 by 16 cells into one long, using the same row limits, null-row skipping and
     * right-to-left column order as hashMatrix.
     */
    public long hashGrid(final int[][] matrix) {
        int a = this.state;
        int reversed = Integer.reverse(a);
        int b = 789815081;
        int c = reversed ^ 0x2F139F29;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = matrix[i];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                final int v = matrix[i][cols - 1 - j];
                a = this.state + c;
                b = (a >>> (c & 31)) + (a + a);
                c = c ^ (c - c);
                // The mode is the low two bits of the wrapped product, and it selects one of four
                // state updates.
                int mode = (b + b) * 651 & 3;
                if (mode == 0) {
                    a = Integer.rotateRight(b, a & 31);
                } else if (mode == 1) {
                    c = b * c ^ c;
                } else if (mode == 2) {
                    a = a >>> (b & 31) ^ a;
                } else {
                    c -= (v | c) ^ c & 0x264 ^ Integer.rotateLeft(b, a & 31);
                }
            }
        }
        // If the matrix is null, empty or has only null rows, this packs the starting a, b and c.
        return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 32 ints, read from last to first, into buckets 0 to 10. The LinkedHashMap
     * lists buckets in the order they were first hit, not numerically.
     */
    public Map<Integer, List<Integer>> groupByHashMod11(final int[] values) {
        int a = this.state;
        int swapped = Integer.reverseBytes(a);
        int q = 789815207;
        int m = swapped ^ 0x2F139FA7;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            final int v = values[n - 1 - i];
            // >>> binds before &, so the selector is (q >>> (q & 31)) & 3, a value from 0 to 3.
            switch (q >>> (q & 31) & 3) {
                case 0: {
                    int current = this.state;
                    a ^= m - current - (current + q);
                    break;
                }
                case 1:
                    q -= ((a | v) ^ a & 0xA5) + (a + v) * 879;
                    break;
                case 2:
                    a += a + q - q * v;
                    break;
                case 3:
                    a ^= q - a + (Integer.lowestOneBit(this.state) ^ m);
                    break;
                default:
                    m = a * q - (q + v);
                    break;
            }
            a ^= Integer.rotateLeft(a, q & 31) ^ q + m;
            int t = m ^ a - a;
            m = t ^ ((this.state | t) ^ t & 0xF1) + ((a | q) ^ a & 0x33B);
            // The comparison uses the a, m and q updated above; the matching branch rebuilds q,
            // and the other folds m with m - q.
            if ((Integer.lowestOneBit(q) ^ m) == a) {
                int zero = q ^ q;
                int y = q ^ zero + zero;
                q = y ^ this.state * y - a * y;
            } else {
                m ^= m - q;
            }

            // Same sign-clearing as in groupByHashMod9, giving an index from 0 to 10.
            int bucketIndex = ((Integer.rotateLeft(q, 28) - m ^ a) & Integer.MAX_VALUE) % 11;

            List<Integer> vec = buckets.get(bucketIndex);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(bucketIndex, vec);
            }
            // Stores v ^ m, using the m left after this step's branch.
            vec.add(v ^ m);
        }
        return buckets;
    }

    /**
     * One straight-line pass with no loops: x enters through t1 and again in t6, and t5 and t6 are
     * combined in the return.
     */
    public int mixInt(final int x) {
        int t1 = state ^ x;
        int t2 = Integer.bitCount(t1) ^ 0x2F139FD0;
        int t3 = t2 + Integer.rotateLeft(t2, state & 31);
        // Subtraction binds before ^, so this is t1 ^ (t3 - t3), which equals t1.
        int t4 = t1 ^ t3 - t3;
        int t5 = t4 - (t4 + t3 - (789815248 + t4));
        int t6 = t3 - ((x + t5) * 115 - (t3 << (state & 31)));
        // Grouping is (rotated constant - (t6 - (...))) ^ (t5 - 1860759840), with every step
        // wrapping on overflow.
        return Integer.rotateLeft(789815248, 19) - (t6 - (t5 - t5 ^ (t5 + t6) * 629)) ^ t5 - 1860759840;
    }

    /**
     * Mixes x with state through a wrapped square and two four-round loops.
     */
    public int finalizeHash(final int x) {
        int t1 = x ^ state;
        int t2 = Integer.reverse(t1) ^ 0x2F139EEE;
        // Grouping gives (t2 + 789815022) ^ (t1 - t1), which is t2 + 789815022, so t3 starts as
        // -t2 under wrapping arithmetic.
        int t3 = 789815022 - (t2 + 789815022 ^ t1 - t1);
        int sq = t1 * t1;
        for (int k = 0; k < 4; k++) {
            int t4 = t3 - (sq * sq + (t3 + t3) * 467);
            t3 = t4 + ((t4 + k) * 697 - Integer.rotateLeft(t2, k & 31));
        }
        int tmp = t2 + state * sq;
        for (int k = 0; k < 4; k++) {
            // tmp ^ tmp is 0, so each round subtracts tmp rotated by the current low five bits of
            // t3.
            t3 -= (tmp ^ tmp) + Integer.rotateLeft(tmp, t3 & 31);
        }
        return sq ^ Integer.rotateLeft(t3, 31) ^ tmp;
    }

    /**
     * Builds scrambled values for the first 32 inputs from the a, t1 and t2 carried across
     * elements, then sorts the scrambled values, not the inputs.
     */
    public int[] insertionSortInts(final int[] values, final boolean descending) {
        int a = this.state;
        int bits = Integer.bitCount(a);
        int t1 = 789815593;
        int t2 = bits ^ 0x2F13A129;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            int current = this.state;
            a += ((a | current) ^ a & 0x2A6) + (t1 + t2);
            t1 += ((current | t2) ^ t2 & 0x31F) + t2 * a;
            int shift = v & 31;
            int t3;
            // The branch depends on the element through the rotation distance v & 31.
            if (Integer.rotateLeft(a, shift) != t2) {
                int latest = this.state;
                t1 += (latest | t2) ^ t2 & 0x211 ^ a * latest;
                t3 = t2 + t1 ^ v * t2;
            } else {
                t3 = t2 ^ ((v | a) ^ a & 0x346) - (a << shift);
            }
            Integer.rotateRight(t1, t3 & 31);
            t2 = a << (t1 & 31);
            arr[i] = Integer.rotateLeft(t1, 16) ^ a ^ t2;
        }

        // Insertion sort: bigger values (smaller ones when descending) move one slot right until
        // the key fits. Ascending on [3, 1, 2], i = 1 gives [1, 3, 2]; at i = 2, the 3 moves right
        // and the loop stops at 1, giving [1, 2, 3]. The strict comparison leaves equal values in
        // place.
        for (int i = 1; i < len; i++) {
            final int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                final boolean move = descending ? (arr[j] < key) : (arr[j] > key);
                if (!move) break;
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Cuts the text into pieces at points chosen by the running state. It reads at most the first
     * 64 characters, in reverse order, so joining the pieces gives that prefix reversed.
     */
    public List<String> splitByHash(final String text) {
        int acc1 = this.state;
        int bits = Integer.bitCount(acc1);
        int s = 789815127;
        int acc2 = bits ^ 0x2F139F57;
        final String src = (text == null) ? "" : text;
        final int maxLen = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // Reading maxLen - 1 - i walks backwards over the capped prefix, e.g. "abc" is read as
            // c, b, a.
            final char ch = src.charAt(maxLen - 1 - i);
            for (int k = 0; k < 4; k++) {
                acc2 = acc2 + s * s >> (s & 31) ^ acc1 << (acc1 & 31);
            }
            acc1 = (s >>> (acc1 + (s + s) & 31)) + (acc2 - acc2);
            s -= Integer.rotateRight(acc1, acc1 & 31);
            acc2 ^= (this.state ^ acc2) + (acc1 - ch);

            buf.append(ch);

            // A piece ends after the current character whenever the low bit of the mixed value is
            // 0, so every piece has at least one character.
            if (((Integer.rotateLeft(s, 28) + acc2 ^ acc1) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // The trailing characters with no cut after them form the last piece; an empty or null
        // text gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Spreads the first 64 characters over four counters. Each character adds 1 to 4 to one
     * counter, so for 10 characters the counters sum to between 10 and 40.
     */
    public int[] countCharBuckets(final String text) {
        int a = this.state;
        Integer.bitCount(a);
        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] buckets = new int[4];
        int c = 789815354;
        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(i);

            int t1 = c - (Integer.highestOneBit(ch) ^ c);
            c = t1 ^ ((t1 | a) ^ t1 & 0xFA);
            a ^= (a + a) * 17;
            int t3 = c - a;

            for (int k = 0; k < 3; k++) {
                a ^= c + a ^ (c + t3) * 475;
                t3 -= (a >> (k & 31)) + (t3 - t3);
            }

            final int shift = c & 31;
            // The four terms are all added into a in order, each with the rotated c, so all of
            // them affect the bucket choice.
            final int[] choices = {
                    a * a,
                    t3 - this.state,
                    a << (ch & 31),
                    Integer.rotateLeft(a, shift)
            };
            for (int j = 0; j < choices.length; j++) {
                a += Integer.rotateRight(c, shift) + (choices[j] ^ a);
            }
            // Clearing the sign bit before % 4 keeps r in 0..3, which matches the array size.
            final int r = ((Integer.rotateLeft(c, 11) - t3 ^ a) & Integer.MAX_VALUE) % 4;
            final int inc = (t3 & 3) + 1;
            buckets[r] = buckets[r] + inc;
        }
        return buckets;
    }

    /**
     * Counts trimmed words plus a hex suffix taken from the low five bits of the state, as
     * countStrings does; here each word's hash feeds n, twist and z, and a null word hashes as 0.
     */
    public Map<String, Integer> countHashedStrings(final String[] words) {
        int twist = this.state;
        int bits = Integer.bitCount(twist);
        int z = 789815426;
        int n = bits ^ 0x2F13A082;
        final int count = (words == null) ? 0 : Math.min(words.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            final String w = words[i];
            final int hc = (w == null) ? 0 : w.hashCode();

            n = n - (Integer.reverse(hc) ^ twist) ^ twist + twist;
            twist -= n * hc;
            z = n + hc + (n - hc) + (z - n + (z & 0x28D ^ (z | z)));

            // Reversing the hash and comparing against z selects one of two updates; the else
            // branch sets twist to z, since twist ^ (z ^ twist) is z.
            if ((Integer.reverse(hc) ^ z) >= z) {
                int t = n + ((z ^ z) - (twist >> (twist & 31)));
                n = t + (z + t);
            } else {
                twist ^= z ^ twist;
            }

            // & 31 keeps the index between 0 and 31, so the suffix has one or two hex characters.
            int idx = (Integer.rotateLeft(z, 13) + n ^ twist) & 31;

            String key = (w == null ? "" : w.trim()) + Integer.toHexString(idx);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles. s is set once and never reassigned, so every element
     * is divided by the same |s| + 1, while the numerator (1 to 128) follows acc from element to
     * element.
     */
    public double[] mixDoubles(final double[] values) {
        int acc = this.state;
        int s = Integer.reverseBytes(acc) ^ 0x2F13A0A7;

        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);

            int swirl = acc - (789815463 + s ^ this.state * acc);
            // Subtracting -1002480830 adds 1002480830, with wrapping.
            acc = (swirl ^ (Integer.reverseBytes(swirl) ^ 0x2F13A0A7)) - -1002480830;

            int j = 0;
            // Three rounds, each multiplying t by 3 with wrapping.
            while (j < 3) {
                int t = acc + (Integer.highestOneBit(s) ^ s);
                acc = t + (t + t);
                ++j;
            }
            out[i] = values[i] * (((Integer.rotateLeft(789815463, 6) - s ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles the first 32 ints using mix, r1 and r2 carried across elements, then sorts the
     * scrambled values with insertion sort.
     */
    public int[] scrambleAndSortInts(final int[] values, final boolean descending) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int r1 = 789815106;
        int r2 = swapped ^ 0x2F139F42;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] a = new int[n];

        for (int pass = 0; pass < n; pass++) {
            int v = values[pass];

            int t1 = r1 + (mix + r2 + (r2 << (r2 & 31)));
            int t2 = mix + (t1 + mix) * 681 ^ this.state * t1;
            r1 = t1 - Integer.rotateLeft(t1, v & 31);
            mix = t2 + (r2 - r1);
            // r1 = r2 + r2 does not depend on k, so after the loop r1 is twice r2, wrapped.
            for (int k = 0; k < 3; k++) {
                Integer.reverse(v);
                r1 = r2 + r2;
            }

            int t = v * r2;
            // The two low bits of v * r2 choose the update, and values 2 and 3 share the default.
            switch (t & 3) {
                case 0:
                    mix = (mix ^ Integer.reverseBytes(mix)) + t;
                    break;
                case 1:
                    r2 = mix << (r1 & 31);
                    break;
                default:
                    r2 ^= Integer.rotateRight(mix, mix & 31);
                    break;
            }

            a[pass] = Integer.rotateLeft(r1, 3) + r2 ^ mix;
        }

        // Same insertion sort as insertionSortInts, with the move test in the loop header: j stops
        // at -1 or at the first element that should not move.
        for (int t = 1; t < n; ++t) {
            final int key = a[t];
            int j;
            for (j = t - 1; j >= 0 && (descending ? a[j] < key : a[j] > key); j--) {
                a[j + 1] = a[j];
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Merges two ints through a = right ^ left ^ state; left is also used alone in c and in the
     * return, so the arguments are not interchangeable.
     */
    public int combinePair(final int left, final int right) {
        int a = right ^ left ^ state;
        int b = Integer.reverse(a) ^ 0x2F13A18E;
        int t = 789815694 + (789815694 << (state & 31));

        // Four rounds with i = 4, 3, 2, 1; i enters only through tmp + i.
        for (int i = 4; i > 0; i--) {
            int tmp = t + ((t | b) ^ t & 0x22 ^ b - state);
            t = tmp + (tmp + i ^ a - tmp);
        }

        int c = b ^ (Integer.reverseBytes(t) ^ a) - (b + left) * 503;
        Integer.rotateRight(c, t & 31);

        // Each round adds the same amount, so t grows by four times (state + a) * 379, wrapped.
        for (int j = 0; j < 4; j++) {
            t += (state + a) * 379;
        }

        return Integer.rotateLeft(t - (a * left + (a << (left & 31))), 18) - c ^ a;
    }

    /**
     * Mixes one int with state through a two-entry table applied to c.
     */
    public int mixSingle(final int s) {
        final int[] tbl = new int[2];
        final int x = this.state ^ s;

        int a = Integer.reverseBytes(x) ^ 0x2F139FEC;
        int b = a + ((a | a) ^ a & 0x22F) ^ Integer.rotateLeft(789815276, this.state & 31);
        int c = 789815276 - (Integer.highestOneBit(b) ^ b);
        int d = b - (x * s + (c - b));
        int e = x + ((this.state | c) ^ c & 0x105);

        // e ^ e is 0, so the first table round leaves c = c - state, and the second gives c *
        // tbl[1] + (c - state).
        tbl[0] = e ^ e;
        tbl[1] = Integer.highestOneBit(s) ^ e;

        for (int i = 0; i < tbl.length; i++) {
            int prev = c - this.state;
            c = c * tbl[i] + prev;
        }

        return Integer.rotateLeft(c, 5) - d ^ e;
    }

    /**
     * Hashes the first 64 characters, in order, starting from extraSeed ^ state.
     */
    public int hashStringWithSeed(final String text, final int extraSeed) {
        int a = extraSeed ^ this.state;
        int reversed = Integer.reverse(a);
        int b = 789815085;
        int c = reversed ^ 0x2F139F2D;

        final String s = (text == null) ? "" : text;
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            final int[] moves = new int[2];
            final char ch = s.charAt(i);

            a ^= Integer.rotateLeft(a, a & 31);
            // b ^ b is 0, so b becomes bitCount(a), a value from 0 to 32.
            b = Integer.bitCount(a) ^ b ^ b;
            int d = c ^ (Integer.reverseBytes(c) ^ c) + (b + c) * 603;
            // d ^ (lowestOneBit(ch) ^ d) reduces to lowestOneBit(ch), e.g. 'a' (97) gives 1 and
            // 'b' (98) gives 2.
            c = d ^ (Integer.lowestOneBit(ch) ^ d);

            moves[0] = (a | ch) ^ a & 0x81;
            moves[1] = ch * a;

            // apply two moves
            for (int pass = 0; pass < 2; pass++) {
                a -= (moves[pass] ^ a) - this.state * c;
            }

            for (int k = 2; k > 0; k--) {
                // The wrapped product (a + b) * 915 decides, in each of the two rounds, whether c
                // grows by 2(b ^ a) or shrinks.
                if ((a + b) * 915 > b) {
                    int e = b ^ a;
                    c += e + e;
                } else {
                    c -= b - k ^ (Integer.reverse(a) ^ a);
                }
            }
        }

        // Returns 0-independent bits of all three accumulators; with an empty text the loop is
        // skipped and the seeded starting values are combined.
        return Integer.rotateLeft(b, 30) ^ a ^ c;
    }

    /**
     * Like rekeyMap: it rewrites each key as prefix + key + hex suffix and keeps values as text,
     * but with a single-branch update per entry that uses the key hash kh.
     */
    public Map<String, String> rekeyWithHash(final Map<String, String> input, final String prefix) {
        int base = this.state;
        int bits = Integer.bitCount(base);
        int z = 789815494;
        int x = bits ^ 0x2F13A0C6;
        final Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;

        final String pref = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> e : input.entrySet()) {
            final String key = String.valueOf(e.getKey());
            final int kh = key.hashCode();

            // Precedence gives base ^ ((base | base) ^ (base & 0x1DF) ^ ((z | z) ^ (z & 0x6B))),
            // so m is rebuilt from base and z at each entry.
            int m = base ^ ((base | base) ^ base & 0x1DF ^ ((z | z) ^ z & 0x6B));

            // The wrapped product (x + z) * 379 selects between folding the key hash into x and
            // the fallback update.
            if ((x + z) * 379 > 28) {
                x ^= x * m + ((z | kh) ^ z & 0x1D);
            } else {
                x -= (Integer.reverse(1) ^ x) + Integer.rotateLeft(z, this.state & 31);
            }

            z += (x << (m & 31)) + Integer.rotateRight(m, kh & 31);
            base = m - z * z;

            // Later entries that produce the same rewritten key replace the earlier value, and a
            // null key or value becomes "null".
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(z, 11) ^ base ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 15 counters, adding (c & 3) +
     * 1 (1 to 4) per character.
     */
    public int[] bucketCharCounts(final String text) {
        int a = this.state;
        int bits = Integer.bitCount(a);
        int b = 789815836;
        int c = bits ^ 0x2F13A21C;

        final String src = (text == null) ? "" : text;
        final int n = Math.min(src.length(), 64);
        final int[] stats = new int[15];

        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(n - 1 - i);

            int d = c + (a + c);
            for (int k = 0; k < 2; k++) {
                b ^= d + d;
            }

            int e = a ^ b + a;
            int current = this.state;
            a = e + (e << (current & 31) ^ d + current);
            c = d + a + (a - ch);
            b = Integer.reverseBytes(a) ^ c ^ (c + c) * 107;

            // Masking with 0x7FFFFFFF makes slot non-negative, so slot % 15 is always a valid
            // index from 0 to 14.
            final int slot = (Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7FFFFFFF;
            stats[slot % 15] = stats[slot % 15] + (c & 3) + 1;
        }

        return stats;
    }

    /**
     * Runs one mixing round per character, for at most 64 rounds, starting from seed ^ state; a
     * null text is treated as empty.
     */
    public int hashStringSeeded(final String text, final int seed) {
        int a = seed ^ this.state;
        int bits = Integer.bitCount(a);
        int c = 789815031;
        int b = bits ^ 0x2F139EF7;

        final String src = (text == null) ? "" : text;
        final int n = Math.min(src.length(), 64);

        for (int i = 0; i < n; i++) {
            src.charAt(i);
            int d = c - (c ^ a ^ c >>> (c & 31));
            for (int k = 2; k > 0; k--) {
                // The product wraps, so the equality tests the low 32 bits of state * d; k enters
                // only the else branch.
                if (this.state * d == 24) {
                    d += (b + d) * 861 + (b ^ a);
                } else {
                    d ^= (d | k) ^ d & 0x22F;
                }
            }
            int e = (b >> (d & 31)) - Integer.rotateRight(a, b & 31);
            c = e ^ (e + b) * 249;
        }

        // For an empty text, this combines the starting c, b and a directly.
        return Integer.rotateLeft(c, 9) - b ^ a;
    }

    /**
     * Creates a new HashMixer9 on each call and uses its mixRound result as helper, which feeds
     * m1, m3 and the shift distance.
     */
    public int mixWithHelper(final int value) {
        final HashMixer9 mixer = new HashMixer9();
        final int helper = mixer.mixRound(value);

        int m1 = this.state ^ helper;
        int m2 = Integer.reverse(m1) ^ 0x2F13A15F;
        int m3 = 789815647 - m2 * helper;
        int shift = helper & 31;
        Integer.rotateRight(m2, shift);
        // m3 and m1 are fixed within the loop, so both rounds set m2 to m3 * m1.
        for (int i = 0; i < 2; i++) {
            m2 = m3 * m1;
        }

        int m4 = m2 ^ Integer.rotateRight(m1, this.state & 31) + (m1 + helper);
        int m5 = m4 - (m1 * m4 ^ m4 >> (m3 & 31));
        int m6 = m1 - (m1 >> (m1 & 31)) - Integer.rotateLeft(m5, m5 & 31);
        int m7 = m5 - ((m3 | 1) ^ m3 & 0x153);
        int m8 = m7 + (helper + m7 ^ Integer.rotateLeft(m3, shift));

        // + binds before ^, so this is (rotl(m3, 1) + m8) ^ m6.
        return Integer.rotateLeft(m3, 1) + m8 ^ m6;
    }

    /**
     * Counts trimmed words plus a hex suffix from the low five bits of the state; each word's hash
     * enters the state through the switch, the threshold test and twist.
     */
    public Map<String, Integer> tallyStrings(final String[] words) {
        int base = this.state;
        int rev = Integer.reverse(base);
        int twist = 789815310;
        int key = rev ^ 0x2F13A00E;

        final int n = (words == null) ? 0 : Math.min(words.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            final int h = (words[i] == null) ? 0 :
                    words[i].hashCode();

            // The three terms use the key from the previous word, so the mask for one word depends
            // on all earlier ones.
            int mask = base + (Integer.rotateRight(key, this.state & 31) +
                    (key >>> (this.state & 31)));

            int shifted = twist + (mask >> (mask & 31));

            int diff = mask - key;
            // The low two bits of mask - key pick a case; value 3 takes the default, which sets
            // key to -mask with wrapping.
            switch (diff & 3) {
                case 0: {
                    int sum = key + mask;
                    key += sum ^ sum * 311;
                    break;
                }
                case 1:
                    shifted += mask * key ^ (Integer.reverse(h) ^ key);
                    break;
                case 2:
                    shifted += (shifted ^ key) - (key + mask) * 289;
                    break;
                default:
                    key = key - (key + mask);
                    break;
            }

            int p;
            // The test compares bitCount(h) ^ key against 17 as signed ints, so any negative key
            // takes the first branch.
            if ((Integer.bitCount(h) ^ key) <= 17) {
                p = (mask * this.state ^ key >> (key & 31)) - (Integer.reverseBytes(key) ^ key);
            } else {
                p = mask ^ ((key | mask) ^ key & 0x2E8);
            }
            base = p - (Integer.reverse(p) ^ shifted);

            twist = ((shifted + key) * 417 ^ (h ^ base)) - ((base + base) * 155 + Integer.rotateLeft(key, this.state & 31));

            // A null word contributes an empty prefix; & 31 keeps the suffix at one or two hex
            // characters.
            String salt = ((words[i] == null ? "" : words[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(twist, 19) ^ base ^ key) & 31));

            Integer cnt = counts.get(salt);
            counts.put(salt, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /**
     * Spreads up to 32 ints, read in input order, into buckets 0 to 4 in a TreeMap, storing each
     * element as v ^ h2.
     */
    public Map<Integer, List<Integer>> groupByHashMod5(final int[] values) {
        int base = this.state;
        int bits = Integer.bitCount(base);
        int h1 = 789815341;
        int h2 = bits ^ 0x2F13A02D;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int h3 = h1 - base - Integer.rotateLeft(h1, this.state & 31);
            for (int k = 0; k < 3; k++) {
                int shift = h1 & 31;
                h2 += h3 + h2 ^ Integer.rotateRight(h1, shift);
                h1 -= Integer.rotateRight(h2, shift);
            }
            h2 = h2 + h1 ^ (h1 + v) * 255;
            // >>> binds before &, so the selector is (h3 >>> (h2 & 31)) & 3, a value from 0 to 3.
            switch (h3 >>> (h2 & 31) & 3) {
                case 0:
                    h3 += h1 * h2 ^ h1 - v;
                    break;
                case 1:
                    h1 ^= (h2 | h3) ^ h2 & 0x38A;
                    break;
                case 2:
                    h2 = Integer.highestOneBit(h3) ^ h3;
                    break;
                case 3:
                    h1 ^= h2 + v;
                    break;
                default:
                    h3 ^= Integer.rotateRight(h3, this.state & 31);
                    break;
            }

            // base is rebuilt from h3 and v for each element and feeds the next element's h3.
            base = (h3 + v) * 543;

            // Clearing the sign bit before % 5 keeps the index from 0 to 4.
            int idx = ((Integer.rotateLeft(h1, 11) - h2 ^ base) & Integer.MAX_VALUE) % 5;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }

            list.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Returns the last position, among the first 32, whose mixed value equals target, or -1 if
     * none matches or the array is null or empty; target also seeds a, so it shapes every mixed
     * value.
     */
    public int indexOfHash(final int[] values, final int target) {
        int a = this.state ^ target;
        int reversed = Integer.reverse(a);
        int c = 789814885;
        int b = reversed ^ 0x2F139E65;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            final int v = values[i];
            Integer.rotateLeft(c, b & 31);

            for (int k = 0; k < 3; k++) {
                // a is fixed within the loop, so XORing the same value three times equals XORing
                // it once.
                b ^= ((a | a) ^ a & 0xD9) - (a - a);
            }
            int h = a >> (a & 31);
            int sq = h + h * h;
            c = sq - (Integer.rotateLeft(sq, this.state & 31) + Integer.rotateLeft(sq, this.state & 31));

            // A later match overwrites idx, which is why the last match wins.
            if ((Integer.rotateLeft(c, 13) ^ a ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Emits one long per element for at most 32 elements; out[i] is the XOR of all packed words up
     * to i.
     */
    public long[] accumulateLongs(final int[] values) {
        int u = this.state;
        int reversed = Integer.reverse(u);
        int m = 789815138;
        int p = reversed ^ 0x2F139F62;

        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            final int v = values[i];

            for (int k = 0; k < 3; k++) {
                // + binds before <<, so u becomes ((u + (lowestOneBit(u) ^ u)) << (state & 31)) +
                // 2m.
                u = (u + (Integer.lowestOneBit(u) ^ u) << (this.state & 31)) + (m + m);
            }

            int b = m - ((p | p) ^ p & 0x3C3);
            u += u + u + (Integer.lowestOneBit(v) ^ b);

            for (int k = 2; k >= 0; k--) {
                // Three rounds, k = 2, 1, 0; the signed test against 15 sends every negative u ^ k
                // to the else branch.
                if ((u ^ k) > 15) {
                    u ^= p + u - u * b;
                } else {
                    b ^= u >>> (this.state & 31);
                }
            }

            int c = b ^ p;
            m = c + ((Integer.reverseBytes(c) ^ u) + (p ^ c));
            // Packs the mixed word into the high half and m, unsigned, into the low half, then
            // XORs the result into the running acc.
            acc ^= (long) (Integer.rotateLeft(m, 3) - p ^ u) << 32 ^ m & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }
}
