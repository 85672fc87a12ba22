/*
 * Deterministic bit-mixing routines that turn ints, longs, bytes, doubles, strings, string arrays
 * and string maps into scrambled values, buckets, chunk lists, histograms, running totals,
 * packed-long sequences and sorted arrays. Every method reads the public state field into its
 * mixing and none assigns it, so results depend only on the arguments and the current value of
 * state, and no call order is required. Methods do not call one another. Looping methods carry
 * local registers from one element to the next over at most 32 array elements, 64 characters or 64
 * sequence entries (prefixMapKeys walks every map entry), so results can depend on element order
 * as well as values. All arithmetic is 32-bit int and wraps silently on overflow.
 */
package app.hash81;

import app.hash141.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher2 {

    /**
     * Changing this public field between calls changes every later result, for example which
     * bucket an int lands in or where a string is split.
     */
    public int state = 509436;
    public final long key;

    public IntHasher2() {
        key = 263197909L;
    }

    /**
     * Spreads up to 32 ints over buckets 0 to 3. Keys appear in the order each bucket is first
     * hit, and buckets that receive nothing are absent. Each list holds value ^ x in input order,
     * not the original ints. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] input) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0xfb017f4;
        // A null array counts as empty, and longer arrays are cut to their first 32 elements, so
        // 40 elements give n = 32.
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = (x + 263198708) * 391;
            Integer.rotateLeft(t, 20);
            for (int round = 0; round < 3; round++) {
                t = (t + state) * 559;
            }
            int rotated = Integer.rotateLeft(263198708, value & 0x1f);
            int current = state;
            acc ^= current * 263198708;
            x = t + (rotated + (t - current)) + (acc >> (acc & 0x1f));
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 3 even when
            // the mix is negative: -5 & 0x7fffffff is 2147483643, and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(263198708, 25) - x ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The element is XORed with this step's x, so the same input int can be stored as
            // different numbers at different positions.
            list.add(Integer.valueOf(value ^ x));
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose boundaries come from the mixed
     * registers. Joining the returned pieces in order gives those characters back, and a null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198014;
        int y = reversed ^ 0xfb0153e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            acc += (acc << (acc & 0x1f)) - (acc - acc);
            x -= y ^ c ^ (Integer.lowestOneBit(y) ^ x);
            y -= y - state;
            if (Integer.rotateRight(acc, x & 0x1f) < c) {
                x = (acc + y) * 849;
                acc -= (acc + acc) * 925;
            } else {
                y ^= y * acc;
            }
            builder.append(c);
            // A piece ends right after the current character whenever the low bit of the mix is
            // zero. Pieces are therefore never empty, and a piece may be a single character.
            if (((Integer.rotateLeft(x, 25) ^ acc ^ y) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any characters after the last boundary as a final piece, without ever adding an
        // empty one.
        if (builder.length() > 0) out.add(builder.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from registers seeded by state ^ count. Each step runs
     * three conditional rounds on x and y, then folds x into z, y and x before packing.
     */
    public List<Long> generateHashSequence(int count) {
        // The unclamped count seeds x, so counts of 64 and 100 both give 64 entries but generally
        // different values.
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int y = 263198837;
        int z = bits ^ 0xfb01875;
        List<Long> rc = new ArrayList<Long>();
        // A negative count gives an empty list (count = -5 makes n = 0), and counts above 64 are
        // cut to 64.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            for (int round = 0; round < 3; round++) {
                if ((y + x) * 847 >= x) {
                    x = (x ^ z) - (x + x) * 449;
                } else {
                    y -= (state + z) * 725;
                }
            }
            int t = z + ((x | x) ^ x & 0x3e5);
            z = t ^ t ^ (Integer.bitCount(x) ^ t);
            y = y - (((x | z) ^ x & 0x357) - y * y) - z;
            x += (Integer.reverse(x) ^ z) - (Integer.lowestOneBit(y) ^ x);
            // The mix goes into the high word and y into the low word. Masking y with 0xffffffffL
            // stops sign extension, so mix = 1 with y = -1 gives 0x00000001FFFFFFFF.
            rc.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return rc;
    }

    /**
     * Maps up to 32 ints to an array of mixed ints of the same length. acc, x and y carry over
     * between elements, and acc absorbs each value, so each output depends on its element and on
     * all earlier ones.
     */
    public int[] transformInts(int[] input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198148;
        int y = reversed ^ 0xfb015c4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = x - (y * y + (y ^ acc));
            // & binds tighter than ^, so (t | y) ^ t & 0x286 means (t | y) ^ (t & 0x286). Every
            // similar masked term in this class reads the same way.
            int u = t + ((t | y) ^ t & 0x286);
            int current = state;
            // The & 3 keeps op between 0 and 3 and picks one of four updates. For example, a
            // product of 6 gives op 2, which lowers y by acc shifted right by the element's low
            // five bits.
            int op = (u + current) * 977 & 3;
            if (op == 0) {
                acc = u >>> (value & 0x1f);
            } else if (op == 1) {
                acc += Integer.rotateRight(u, u & 0x1f);
            } else if (op == 2) {
                y -= acc >> (value & 0x1f);
            } else if (op == 3) {
                y -= (y | value) ^ y & 0x218;
            } else {
                acc ^= u - current ^ y * current;
            }
            acc += value + u;
            x = u ^ ((acc | y) ^ acc & 0xb7);
            out[idx] = Integer.rotateLeft(x, 21) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Builds ten counters from up to 64 character positions. Each position picks counter 0 to 9
     * from the mixed registers and adds 1 to 4 to it, so the counts sum to between n and 4n rather
     * than to n.
     */
    public int[] charHistogram10(String input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int x = 263198528;
        int y = bits ^ 0xfb01740;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < n; idx++) {
            input.charAt(idx);
            Integer.rotateLeft(acc, y & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += (x | acc) ^ x & 0x153;
            }
            int sum = y + x;
            acc += sum - ((y | x) ^ y & 0xaf);
            int t = y + (x ^ Integer.bitCount(y) ^ sum);
            int current = state;
            y = t - (t - current);
            x = current * acc + (acc + acc);
            // The index mask and % 10 give 0 to 9 for any sign. The increment (y & 3) + 1 is 1 to
            // 4; y = 7 adds 4.
            counts[((Integer.rotateLeft(x, 28) + y ^ acc) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints through a single branch on the low two bits of x + z. Both arguments and
     * state enter x, and first also feeds w.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverseBytes(x) ^ 0xfb01688;
        int z = 263198344 - (y + x) * 489;
        int w = y ^ x + first + (Integer.highestOneBit(y) ^ x);
        int sum = x + z;
        int op = sum & 3;
        if (op != 0) {
            // For op 1, x gains (first | z) ^ (z & 0x266); for ops 2 and 3 it gains (w + w) * 205
            // + sum. Op 0 leaves x alone and adjusts z instead.
            x += op != 1 ? (w + w) * 205 + sum : (first | z) ^ z & 0x266;
        } else {
            z += ((x | w) ^ x & 0x3e4) - w * x;
        }
        int t = x >>> (x & 0x1f) ^ w;
        // Subtraction binds tighter than ^, so the result is x ^ (rotateLeft(z, 11) - t).
        return x ^ Integer.rotateLeft(z, 11) - t;
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted, ascending unless descending is
     * true. After sorting, an output position no longer matches the input position its value came
     * from.
     */
    public int[] selectionSortMixed(int[] input, boolean descending) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198081;
        int y = reversed ^ 0xfb01581;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = x ^ (Integer.lowestOneBit(acc) ^ acc ^ y >>> (state & 0x1f));
            int u = t + y;
            int w = acc + u;
            Integer.bitCount(y);
            for (int round = 0; round < 2; round++) {
                w = (w ^ t) - (w ^ w);
            }
            acc = w - ((y >>> (y & 0x1f)) + u);
            y -= (t | acc) ^ t & 0x32;
            x = t - (y + t);
            for (int round = 0; round < 3; round++) {
                int p;
                int q;
                // round runs from 0 to 2, so acc is shifted left by at most two bits before the
                // comparison that picks the x-squared pair or the acc-based pair.
                if (acc << (round & 0x1f) >= x) {
                    p = x * x;
                    q = acc - value;
                } else {
                    p = acc - state;
                    q = acc + y;
                }
                acc += p + q;
            }
            out[idx] = Integer.rotateLeft(x, 18) ^ acc ^ y;
        }
        // selection sort, direction chosen by the flag
        for (int idx = 0; idx < n; idx++) {
            // Each pass finds the smallest value (or the largest, when descending) among positions
            // idx to n-1 and swaps it into idx. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2]
            // and pass 1 gives [1, 2, 3]. With n at most 32 this takes at most 496 comparisons.
            int best = idx;
            for (int k = idx + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints with four countdown rounds and two cross-feeding rounds per element,
     * then orders the results with the same selection sort, following the descending flag.
     */
    public int[] selectionSortShifted(int[] input, boolean descending) {
        int acc = state;
        int x = 0xfb015ac ^ Integer.reverseBytes(acc);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // The element enters the mix only through this shift distance, its low five bits.
            // Arrays that agree in the low five bits of every element, such as [33] and [1], give
            // identical results.
            int t = x << (input[idx] & 0x1f);
            for (int round = 3; round >= 0; round--) {
                t += (x | t) ^ x & 0x221;
                acc -= x ^ round;
            }
            int current = state;
            x += t + current - x * current;
            int u = acc + ((x | acc) ^ x & 0x161);
            acc = u + (u << (current & 0x1f));
            for (int round = 0; round < 2; round++) {
                acc ^= t;
                t ^= x + t;
            }
            out[idx] = Integer.rotateLeft(t, 29) + x ^ acc;
        }
        // selection sort, direction chosen by the flag
        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            for (int k = idx + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles one int with state. The two-entry terms array lets one loop subtract terms[0] * x
     * and then terms[1] * x, each with a masked x term, from w before the final rotate and XOR.
     */
    public int mixInt(int value) {
        int[] terms = new int[2];
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0xfb01708;
        int current = state;
        int z = y - ((y + current) * 661 ^ x + x);
        int w = 263198472 + (x * z + (263198472 - value));
        terms[0] = w * x;
        terms[1] = x << (current & 0x1f);
        for (int k = 0; k < 2; k++) {
            w -= ((x | x) ^ x & 0xca) + terms[k] * x;
        }
        int t = w ^ (w * z ^ (x + value) * 491);
        // Both shift distances are masked to 0 to 31. >>> fills with zeros, so the last term is
        // non-negative whenever its distance is not 0.
        int u = z - ((t << (value & 0x1f)) + (state ^ z)) + (t >>> (x & 0x1f));
        return Integer.rotateLeft(t, 25) ^ x ^ u;
    }

    /**
     * Passes value through HashMixer6.mixInt first and mixes only that derived int with state;
     * value reaches the result only through derived.
     */
    public int mixDerived(int value) {
        int derived = new HashMixer6().mixInt(value);
        int x = state ^ derived;
        int y = Integer.reverseBytes(x) ^ 0xfb017ad;
        int z = (x + x) * 329 ^ (Integer.reverseBytes(state) ^ 0xfb017ad);
        int w = (y + (state * z - (Integer.lowestOneBit(263198637) ^ z)) + (-703558935 + (263198637 << (derived & 0x1f)))
                ^ ((0xfb017ad | derived) ^ 0x388)) - (Integer.rotateRight(263198637, z & 0x1f) ^ state + z);
        int t = z - derived ^ z;
        for (int round = 0; round < 2; round++) {
            w += state * t;
        }
        return t ^ Integer.rotateLeft(263198637, 26) ^ w;
    }

    /**
     * Scales up to 32 doubles by a factor between 1/(|y|+1) and 128/(|y|+1), where y is a mixed
     * register. The factor is positive, so each output keeps its input's sign, zero stays zero and
     * NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198718;
        int y = reversed ^ 0xfb017fe;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which are zero for
            // many round numbers. 1.0 is 0x3FF0000000000000, so bits is 0 and the rotation
            // distance is 0.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            for (int round = 0; round < 2; round++) {
                x -= x - x + Integer.rotateLeft(x, bits & 0x1f);
                acc ^= acc - acc ^ (Integer.highestOneBit(y) ^ y);
            }
            y += state * acc;
            for (int round = 0; round < 3; round++) {
                x ^= x >>> (y & 0x1f);
            }
            int t = (y ^ y) - x * bits;
            x = (Integer.lowestOneBit(state) ^ acc) + (t + y) * 685 + t;
            // y is widened to double before Math.abs, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 rather than a negative int. The divisor is at least 1.0; y = -3 divides
            // by 4.0.
            out[idx] = input[idx] * (((Integer.rotateLeft(x, 8) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null becomes empty) followed
     * by a hex tag from the mixed registers. The map keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0xfb016e2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String v = input[idx];
            if (v != null) {
                v.hashCode();
            }
            int t = Integer.highestOneBit(state) ^ acc;
            int current = state;
            x = x - (t - (x + current)) ^ (acc ^ current);
            Integer.reverse(acc);
            for (int round = 0; round < 4; round++) {
                x = (x + x) * 521 - (263198434 + acc);
            }
            // The tag is masked to 0 to 31, so it prints as one or two hex digits from 0 to 1f.
            // "ab" with tag 26 becomes "ab1a".
            String k = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(263198434, 26) + x ^ acc) & 0x1f);
            // A new key starts at 1 and a known key adds 1, so the counts sum to the number of
            // strings processed, nulls included.
            Integer prev = out.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(k, count);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs seeded by state ^ count. Each step also feeds in
     * back, which counts down from n - 1 to 0, and picks one of four updates from the bits of x.
     */
    public List<Long> generateReverseSequence(int count) {
        int x = state ^ count;
        int reversed = Integer.reverse(x);
        int y = 263198811;
        int z = reversed ^ 0xfb0185b;
        List<Long> rc = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // back is n - 1 at the first step and 0 at the last, so n = 3 gives 2, 1, 0.
            int back = n - 1 - idx;
            y ^= Integer.reverse(z) ^ y;
            int t = x - (z + back);
            int u = z ^ y * z + (t & 0x272 ^ (t | t));
            int current = state;
            z = u ^ (y * current ^ u + u);
            x = current * y + y * y;
            // Reversing x and XORing it with x makes op's two bits pair the top two bits of x with
            // the bottom two.
            int op = (Integer.reverse(x) ^ x) & 3;
            if (op == 0) {
                x ^= (back + y) * 17 + Integer.rotateRight(z, x & 0x1f);
            } else if (op == 1) {
                y ^= back * y;
            } else if (op == 2) {
                z ^= (Integer.bitCount(state) ^ x) - (y >>> (state & 0x1f));
            } else if (op == 3) {
                y -= (z >>> (state & 0x1f)) + (y >> (z & 0x1f));
            } else {
                x ^= (z + x) * 93;
            }
            rc.add(Long.valueOf((long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return rc;
    }

    /**
     * Compares the mixed value at each of the first 32 positions with target and returns the
     * matching position, or -1 for no match or a null or empty array. target also seeds x, so one
     * array mixes differently for different targets.
     */
    public int indexOfMatch(int[] input, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 263198784;
        int z = bits ^ 0xfb01840;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = z - (state + y);
            int u;
            // When this test holds, x is rebuilt from t and the element. Otherwise x is kept and
            // the element reaches only u.
            if (y + y > x) {
                x = t + value;
                u = y + (Integer.rotateRight(x, y & 0x1f) ^ (y ^ value));
            } else {
                u = y ^ (Integer.rotateRight(x, t & 0x1f) ^ x + value);
            }
            int w = t ^ t;
            y = u + (u + w) * 887;
            int twice = x + x;
            z = y - w + twice * 847;
            x = x + value ^ twice;
            // the last matching position wins
            if ((Integer.rotateLeft(y, 24) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Spreads up to 32 ints over buckets 0 to 12. A TreeMap holds them, so keys come out in
     * ascending order rather than first-hit order, and each list keeps value ^ y in input order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198294;
        int y = reversed ^ 0xfb01656;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            x = acc - x ^ (x + value) * 647 ^ ((acc | value) ^ acc & 0x1c5) - (y + acc);
            for (int round = 0; round < 3; round++) {
                x ^= acc - state;
            }
            y ^= x << (value & 0x1f) ^ (x ^ value);
            // The same sign-clearing mask as the other bucket methods, followed by % 13, gives 0
            // to 12. A mix of -1 becomes 2147483647, which lands in bucket 10.
            int bucket = ((Integer.rotateLeft(x, 11) + y ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Returns running totals. Each of up to 32 elements gives a packed long that is subtracted
     * from total, and out[idx] holds the total after idx + 1 elements, so out[0] is minus the
     * first packed value.
     */
    public long[] subtractAccumulate(int[] input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198014;
        int y = reversed ^ 0xfb0153e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            // shift is read before y is updated later in the step, so this step's rotations use
            // the previous step's y, or the seeded y for the first element.
            int shift = y & 0x1f;
            acc -= Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                x = Integer.rotateLeft(acc, shift);
            }
            int t = y - (acc + y) * 267;
            int u = t - ((t + t) * 789 + (Integer.lowestOneBit(value) ^ t));
            x += (acc + x) * 833;
            for (int round = 0; round < 3; round++) {
                int w = x - value;
                x = w + (w & 0x113 ^ (w | acc) ^ (w ^ w));
            }
            y = u + value * x;
            total -= (long) (Integer.rotateLeft(x, 28) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits characters read from last to first into pieces and returns them as an array. Joining
     * the pieces gives the processed characters in reverse order.
     */
    public String[] splitReversedChunks(String input) {
        int acc = state;
        int x = 0xfb015f2 ^ Integer.reverse(acc);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n is capped before reversing, so a 70-character string is read from index 63 down to
            // 0. The result covers the first 64 characters reversed, not the last 64; "abc" is
            // read as c, b, a.
            char c = input.charAt(n - 1 - i);
            int t = ((acc | c) ^ acc & 0x190) - (state + acc);
            int u = t - (x * t - (x ^ x));
            acc ^= Integer.rotateLeft(acc, u & 0x1f) ^ state * u;
            int current = state;
            acc += x * current ^ u * c;
            u ^= current * u - (x + acc);
            int w = u ^ Integer.reverse(acc);
            x -= (acc | x) ^ acc & 0x2d2 ^ (state + x) * 723;
            builder.append(c);
            // A piece closes when bit 2 (value 4) of the mix is clear.
            if (((Integer.rotateLeft(w, 28) - x ^ acc) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) out.add(builder.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to mixed ints. Four countdown rounds each either fold the element into y
     * or rotate y into acc, and the carried registers tie each output to earlier elements.
     */
    public int[] mixInts(int[] input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198903;
        int y = reversed ^ 0xfb018b7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            for (int round = 3; round >= 0; round--) {
                // Because & binds tighter than ^, the left side is (x | round) ^ (x & 0x126),
                // compared as a signed int against acc.
                if (((x | round) ^ x & 0x126) >= acc) {
                    y ^= y + value;
                } else {
                    acc ^= Integer.rotateLeft(y, y & 0x1f);
                }
            }
            int t = y + ((y >>> (value & 0x1f)) + (x ^ acc));
            int u = t ^ acc + x - (t + x);
            int w = x ^ Integer.rotateRight(x, u & 0x1f);
            y = u ^ w;
            x = w + (((acc | acc) ^ acc & 0x379) - (w - w));
            out[i] = Integer.rotateLeft(x, 13) - y ^ acc;
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0 to 5 in first-hit order. Each list entry is u ^ value,
     * built from the element and x.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] input) {
        int acc = state;
        Integer.reverse(acc);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int x = 263198225;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = x + value;
            // acc absorbs every element here, which is how earlier elements affect later bucket
            // choices.
            acc += (acc + value) * 637;
            int u = t ^ ((t | value) ^ t & 0x10a);
            x = acc - acc;
            int bucket = ((Integer.rotateLeft(x, 13) - u ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(u ^ value));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces returned as an array. Each step
     * builds a fresh four-entry terms array so one loop can subtract four mixes of state, acc, x
     * and y from acc.
     */
    public String[] chunkReversedString(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198410;
        int y = reversed ^ 0xfb016ca;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int[] terms = new int[4];
            y += y - acc;
            terms[0] = Integer.reverse(state) ^ acc;
            terms[1] = (y + y) * 895;
            terms[2] = Integer.bitCount(state) ^ y;
            terms[3] = (x + x) * 211;
            for (int j = 0; j < 4; j++) {
                acc -= terms[j] ^ y ^ (acc + x) * 231;
            }
            x += Integer.lowestOneBit(y) ^ x;
            acc -= Integer.rotateLeft(acc, x & 0x1f);
            builder.append(c);
            // A piece closes when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(x, 20) + y ^ acc) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) out.add(builder.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs into one long. Each value is folded to 32 bits and mixed through t, u
     * and w into x, y and acc, and the three registers are packed at the end.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198578;
        int y = reversed ^ 0xfb01772;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORing the high half into the low half keeps bits from both: 0x0000000100000002L
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (y + acc) * 159;
            int u = t * y ^ y;
            int w = u + (x ^ u);
            for (int round = 0; round < 4; round++) {
                int rotated = Integer.rotateRight(w, w & 0x1f);
                x = (state | t) ^ t & 0x1e2 ^ rotated;
            }
            // The fold is used only as this rotation distance, so each long affects the hash only
            // through the low five bits of its fold; a fold of 3 rotates t left by 3.
            acc = Integer.rotateLeft(t, folded & 0x1f) ^ t;
            y = w - (state + x);
        }
        // A null or empty array skips the loop and returns a value that depends only on state.
        return (long) (Integer.rotateLeft(x, 18) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes up to 32 bytes into new bytes. The rounds argument is XORed with state to seed x, and
     * the inner loop runs four times per byte.
     */
    public byte[] mixBytes(byte[] input, int rounds) {
        int x = rounds ^ state;
        int reversed = Integer.reverseBytes(x);
        int y = 263198750;
        int z = reversed ^ 0xfb0181e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // The byte is sign-extended to int, so (byte) 0xFF enters as -1. Subtraction binds
            // tighter than ^, giving z ^ (x - v).
            int t = z ^ x - v;
            y ^= t >>> (x & 0x1f);
            z = t - (y - y);
            x += y + y;
            for (int round = 4; round > 0; round--) {
                y -= (y ^ v) - (x >>> (state & 0x1f));
                x = Integer.rotateRight(y, round & 0x1f);
            }
            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(y, 26) - z ^ x);
        }
        return out;
    }

    /**
     * Uses the same factor shape as scaleDoubles: a numerator of 1 to 128 over |y| + 1. Here the
     * registers evolve from state and position alone, so the sequence of factors is the same for
     * any input of a given length.
     */
    public double[] rescaleDoubles(double[] input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198643;
        int y = reversed ^ 0xfb017b3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(input[idx]);
            for (int round = 0; round < 2; round++) {
                x = acc * acc;
            }
            int current = state;
            acc = (acc << (acc & 0x1f)) + (x + x) * 231;
            y = y + (x ^ current) ^ (Integer.lowestOneBit(current) ^ x);
            x += (acc + y) * 917;
            out[idx] = input[idx] * (((Integer.rotateLeft(x, 26) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints. Four conditional rounds update z or y, then t, u and w mix in first and
     * state, and the result joins u, a rotation of w, and z.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ state;
        int reversed = Integer.reverse(x);
        int y = 263198327;
        int z = reversed ^ 0xfb01677;
        for (int round = 0; round < 4; round++) {
            // The product wraps, so the branch follows the wrapped value; z + y = 1 gives 805 and
            // takes the z branch.
            if ((z + y) * 805 > 8) {
                z += state * z - (x + first);
            } else {
                y -= Integer.rotateLeft(x, state & 0x1f) + Integer.rotateRight(x, y & 0x1f);
            }
        }
        int current = state;
        int t = y + (y * current - (first + y) * 85);
        int u = t * z ^ x;
        int twice = u + u;
        int w = (t + twice * 879) * current + twice;
        for (int round = 0; round < 4; round++) {
            z = u - z + ((u | u) ^ u & 0xb9);
            w += w * u;
        }
        return u ^ Integer.rotateLeft(w, 21) + z;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix, then the original
     * key, then a hex tag from the mixed registers. Values are converted with String.valueOf, and
     * the input map is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198844;
        int y = reversed ^ 0xfb0187c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty map at once, and a null prefix is treated as empty.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null; null
            // values become "null" the same way.
            String k = String.valueOf(en.getKey());
            int hash = k.hashCode();
            int t = y ^ ((y | y) ^ y & 0x38b ^ Integer.rotateRight(acc, acc & 0x1f));
            int u = acc ^ acc + x;
            int current = state;
            int w = x - (x + current);
            // The key's hashCode only chooses this branch and does not enter y directly.
            if ((w + hash) * 411 > hash) {
                int p = t + ((Integer.reverse(u) ^ u) + (Integer.lowestOneBit(w) ^ w));
                int q = state * p;
                y = Integer.rotateLeft(p, p & 0x1f) ^ q;
            } else {
                y = t ^ (u ^ current ^ (t ^ u));
            }
            acc = y >> (u & 0x1f);
            x = w ^ (Integer.bitCount(w) ^ acc) + state * acc;
            // Integer.toHexString prints negative values as unsigned (-1 becomes "ffffffff"), so
            // the tag has one to eight lowercase hex digits.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 10) + y ^ acc);

            // If two entries build the same outKey, the later value replaces the earlier one and
            // the key keeps its first position.
            out.put(outKey, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces whose boundaries come from the
     * mixed registers. Joining the pieces restores those characters.
     */
    public List<String> splitSegments(String input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198519;
        int y = reversed ^ 0xfb01737;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = y - ((x | x) ^ x & 0xe3 ^ state * y);
            for (int k = 0; k < 2; k++) {
                // At k = 0 this tests t >= 0. At k = 1 it tests (t ^ 1) >= 1, which fails only for
                // negative t or t = 1.
                if ((t ^ k) >= k) {
                    // The shift uses the character's low five bits, so 'a' (97) shifts acc by 1.
                    x += acc << (c & 0x1f);
                } else {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) - (Integer.bitCount(x) ^ t);
                }
            }
            x += (t + x) * 287;
            y = Integer.rotateLeft(x, x & 0x1f);
            builder.append(c);
            // A piece closes when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(x, 9) - y ^ acc) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) out.add(builder.toString());
        return out;
    }

    /**
     * Builds 13 counters from up to 64 positions. Each position adds 1 to 4 to one counter chosen
     * from the mixed registers, so the total is between n and 4n.
     */
    public int[] charHistogram13(String input) {
        int acc = state;
        int x = Integer.reverse(acc) ^ 0xfb018ae;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int sq = acc * acc;
            int t = Integer.rotateLeft(263198894, acc & 0x1f) ^ sq ^ x + (x ^ 0xfb018ae);
            x = t - (263198894 - (sq - Integer.rotateRight(sq, t & 0x1f)) ^ (0xfb018ae ^ t));
            acc = 263198894 >> (state & 0x1f);
            for (int m = 0; m < 4; m++) {
                x ^= (acc ^ 0xfb018ae) - (263198894 + x);
            }
            counts[((Integer.rotateLeft(263198894, 9) - x ^ acc) & 0x7fffffff) % 13] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running sums. Each of up to 32 elements gives a packed long that is added to total,
     * and out[idx] is the sum of the first idx + 1 packed values, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int x = 263198901;
        int y = bits ^ 0xfb018b5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = x - ((y + x) * 473 ^ (Integer.reverseBytes(acc) ^ y));
            // acc * acc <= acc holds for 0 and 1 but not for 2 (4 > 2). The square wraps for
            // larger values: 65536 * 65536 becomes 0, so 65536 also takes the first branch.
            if (acc * acc <= acc) {
                int u = y & 0x215 ^ (y | value);
                y = u * t ^ Integer.rotateRight(u, value & 0x1f);
            } else {
                t = (t + t) * 881;
            }
            for (int round = 3; round >= 0; round--) {
                // acc is updated only in a round where t ^ y equals that round's number (3, 2, 1
                // or 0). Other rounds re-mix t, which changes the later comparisons.
                if ((t ^ y) == round) {
                    acc ^= y - acc + ((y | t) ^ y & 0x34a);
                } else {
                    t ^= (acc + round) * 645 - Integer.rotateLeft(t, y & 0x1f);
                }
            }
            int current = state;
            int w = acc + current - (y + y) * 189;
            x = t + (t + w + Integer.rotateLeft(t, current & 0x1f));
            acc = (acc << (x & 0x1f)) + value * acc;
            y = acc * acc ^ (Integer.reverse(state) ^ w) ^ w;
            total += (long) (Integer.rotateLeft(x, 10) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces returned as a list. Joining
     * the pieces gives those characters reversed.
     */
    public List<String> splitReversedSegments(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198511;
        int y = reversed ^ 0xfb0172f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t;
            // Compares y - x with the character's code. The else path leaves x unchanged and
            // builds t from y and x only.
            if (y - x != c) {
                x ^= (x + acc) * 449 - (acc - c);
                t = y - state;
            } else {
                t = y & 0x235 ^ (y | x);
            }
            x -= (t + x) * 841 - (Integer.bitCount(t) ^ acc);
            y = x >> (state & 0x1f) ^ (acc + acc) * 843;
            int u = acc - ((Integer.highestOneBit(y) ^ x) + (Integer.reverse(acc) ^ acc));
            for (int round = 0; round < 3; round++) {
                u -= x >> (u & 0x1f);
                y += (state + u) * 613;
            }
            int current = state;
            acc = u - ((u ^ current) + (current ^ u));
            builder.append(c);
            // A piece closes when the low bit of the mix is zero.
            if (((Integer.rotateLeft(x, 15) + y ^ acc) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) out.add(builder.toString());
        return out;
    }

    /**
     * Scrambles one int. x = value ^ state feeds y, z and w, four terms are folded into z, and the
     * result combines the final mix of z with a rotation of w.
     */
    public int foldInt(int value) {
        int[] terms = new int[4];
        int x = value ^ state;
        int y = Integer.bitCount(x) ^ 0xfb015d7;
        int z = x - 343932928;
        // The addition binds first, so this is 0xfb015d7 ^ (state + z). z >> (z & 0x1f) is an
        // arithmetic shift by the low five bits of z.
        int w = (0xfb015d7 ^ state + z) + (z * z ^ z >> (z & 0x1f));
        terms[0] = y ^ y;
        // The chained assignment gives terms[1] and terms[2] the same value, z + w.
        terms[2] = terms[1] = z + w;
        terms[3] = y ^ z;
        for (int k = 0; k < 4; k++) {
            z += (z ^ z) + ((terms[k] | z) ^ z & 0x39e);
        }
        int t = z ^ (state + z) * 311;
        return t ^ Integer.rotateLeft(w, 9) - (y ^ ((y + y) * 685 ^ t * t));
    }

    /**
     * Returns min(64, max(0, count)) packed longs from registers seeded by state ^ count, mixing
     * idx itself into x, y and z at each step.
     */
    public List<Long> generateLongSequence(int count) {
        int x = state ^ count;
        int reversed = Integer.reverseBytes(x);
        int y = 263198154;
        int z = reversed ^ 0xfb015ca;
        List<Long> rc = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // At idx 0 the product is 0, so the first branch runs when x >= 0. At idx 1 the
            // product equals x, so it always runs. After that the branch follows the wrapped
            // product.
            if (x * idx <= x) {
                int mixed = x ^ (z * idx ^ (y + z) * 431);
                x = mixed - (z * z ^ (mixed ^ mixed));
            } else {
                y ^= ((y | z) ^ y & 0x13e) + (Integer.reverseBytes(idx) ^ x);
            }
            int t = (y ^ x) - ((z ^ (Integer.reverseBytes(x) ^ y)) + y) * 953;
            int u = t >>> (state & 0x1f) ^ y;
            x += Integer.rotateLeft(t, idx & 0x1f) + (t + state);
            y = (u + u) * 885;
            for (int round = 0; round < 4; round++) {
                z = (x + idx) * 507 + ((y | idx) ^ y & 0x13a);
                y -= (y + z) * 705;
            }
            rc.add(Long.valueOf((long) (Integer.rotateLeft(y, 6) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return rc;
    }

    /**
     * Mixes up to 32 ints and returns them in insertion-sorted order, ascending unless descending
     * is true. The element enters the mix only through its bit count, so 3 (binary 11) and 5
     * (binary 101) give the same output at the same position.
     */
    public int[] insertionSortMixed(int[] input, boolean descending) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198778;
        int y = reversed ^ 0xfb0183a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            for (int round = 0; round < 3; round++) {
                if (acc - x >= x) {
                    acc += Integer.rotateRight(acc, state & 0x1f) + (state + x);
                } else {
                    x ^= y + acc;
                }
            }
            y = x ^ x;
            int t;
            if (Integer.rotateLeft(y, state & 0x1f) == y) {
                t = acc - ((x >> (acc & 0x1f)) + (acc + y) * 179);
                y ^= (t | t) ^ t & 0x1ce;
            } else {
                t = acc ^ y >>> (x & 0x1f);
            }
            int u = x + (t + x);
            x = u - (t >> (u & 0x1f)) + ((state ^ t) - (Integer.bitCount(value) ^ t));
            acc = t - ((x + y) * 385 ^ Integer.rotateRight(y, t & 0x1f));
            out[idx] = Integer.rotateLeft(x, 28) - y ^ acc;
        }
        // insertion sort, direction chosen by the flag
        for (int idx = 1; idx < n; idx++) {
            // Each pass lifts out[idx] and shifts larger earlier values (smaller ones, when
            // descending) one place right. For [5, 2, 4] ascending, idx 1 gives [2, 5, 4] and idx
            // 2 gives [2, 4, 5]. Equal values never pass each other.
            int current = out[idx];
            int k;
            for (k = idx - 1; k >= 0 && (descending ? out[k] < current : out[k] > current); k--) {
                out[k + 1] = out[k];
            }
            out[k + 1] = current;
        }
        return out;
    }

    /**
     * Scrambles one int with a single four-way branch on (x - value) & 3, where x = state ^ value.
     * Each branch adjusts t or x before the final rotate and XOR.
     */
    public int scrambleInt(int value) {
        int x = state ^ value;
        int y = Integer.reverseBytes(x) ^ 0xfb0182d;
        int z = y + ((y | 0xfb0182d) ^ y & 0x317);
        int w = 0xfb0182d ^ Integer.rotateLeft(x, 13);
        int current = state;
        int t = z ^ (w ^ current ^ (z + x) * 467);
        int op = x - value & 3;
        if (op == 0) {
            t = Integer.rotateRight(w, x & 0x1f) - (t ^ w);
        } else if (op == 1) {
            x = x + w + Integer.rotateLeft(x, t & 0x1f);
        } else if (op == 2) {
            t += value ^ x ^ (w ^ w);
        } else if (op == 3) {
            t -= (w | w) ^ w & 0xd7 ^ (current + w) * 383;
        } else {
            x ^= t >>> (value & 0x1f);
        }
        // By precedence this is (rotateLeft((t + x) ^ w, 30) + t) ^ x.
        return Integer.rotateLeft(t + x ^ w, 30) + t ^ x;
    }

    /**
     * Maps each of the first 64 characters to one output character derived from that character and
     * the carried registers, so the output is as long as the processed input.
     */
    public String transformString(String input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int x = 263198728;
        int y = bits ^ 0xfb01808;
        if (input == null) input = "";

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            if ((y ^ x) <= x) {
                x ^= (x | acc) ^ x & 0xdd;
                acc ^= y + c;
            } else {
                y -= y ^ c;
            }
            // op is the low two bits of a rotated mix. Op 2 sets x to the character code, since x
            // - (x - c) is c, and op 3 rebuilds acc from x and state.
            int op = Integer.rotateLeft(y - ((acc >> (y & 0x1f)) - (acc - state)), acc & 0x1f) & 3;
            if (op == 0) {
                Integer.reverse(acc);
            } else if (op == 2) {
                x -= x - c;
            } else if (op == 3) {
                acc = (x + x) * 73 - state * x;
            } else if (op != 1) {
                acc ^= (state | acc) ^ acc & 0x12b;
            }
            Integer.lowestOneBit(state);
            acc += (x + x) * 319 ^ (c ^ x);
            y = ((acc | x) ^ acc & 0x2e7) - (x - x);

            // printable characters from space (32) upward
            sb.append((char) (((Integer.rotateLeft(x, 13) ^ acc ^ y) & 0x3f) + 32));
        }

        // Each output character lies between ' ' (32) and '_' (95), because the mask allows 0 to
        // 63 before 32 is added.
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs, visiting them from last to first, into one packed long. Each step
     * branches on op, then runs two rounds that cross-feed acc and y.
     */
    public long hashLongsReversed(long[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198104;
        int y = reversed ^ 0xfb01598;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n is capped first, so an array of 40 longs is read from index 31 down to 0.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = x + acc;
            y = (y ^ t + t) - (acc + acc);
            int op = (Integer.lowestOneBit(y) ^ x) & 3;
            if (op == 0) {
                x += Integer.rotateLeft(x, x & 0x1f);
            } else if (op == 1) {
                acc = Integer.rotateLeft(acc, x & 0x1f);
            } else if (op == 2) {
                int current = state;
                x += current ^ x ^ (x + current) * 331;
            } else if (op == 3) {
                // An unsigned shift of acc by its own low five bits; acc = 96 has low bits 0 and
                // stays 96.
                acc >>>= acc & 0x1f;
            } else {
                x -= folded * y;
            }
            x += y << (x & 0x1f) ^ (state + x) * 533;
            for (int k = 0; k < 2; k++) {
                acc += (acc >>> (state & 0x1f)) + Integer.rotateLeft(y, acc & 0x1f);
                // highestOneBit and lowestOneBit of k are both 0 when k is 0 and both 1 when k is
                // 1.
                y -= Integer.highestOneBit(k) ^ x ^ (Integer.lowestOneBit(k) ^ y);
            }
        }
        return (long) (Integer.rotateLeft(x, 20) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the arguments and the mixed registers, takes their greatest
     * common divisor with Euclid's algorithm, and XORs the divisor with the mixed ints.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverseBytes(x) ^ 0xfb016b4;
        int z = x ^ first ^ Integer.rotateRight(263198388, state & 0x1f);
        // + binds tighter than &, so op is (y + first) & 3. Ops 2 and 3 share the last branch.
        int op = y + first & 3;
        int w;
        if (op == 0) {
            z = y + 263198388;
            w = z + Integer.rotateLeft(263198388, state & 0x1f);
        } else if (op == 1) {
            w = z ^ (Integer.reverseBytes(z) ^ z);
        } else {
            w = z + (y - 263198388);
        }
        int shift = first & 0x1f;
        int t = w ^ (w * w ^ y << shift);
        int rotated = Integer.rotateRight(y, shift);
        // Both operands are at least 1 because a masked byte plus 1 is added. The long cast lets
        // Math.abs turn Integer.MIN_VALUE into 2147483648 instead of leaving it negative.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's algorithm: p ends as the greatest common divisor
        while (q != 0L) {
            // Traced case: p = 12 and q = 18 step to (18, 12), then (12, 6), then (6, 0), so p
            // ends as 6.
            long rest = p % q;
            p = q;
            q = rest;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips the
        // upper 32 bits of the divisor.
        return p ^ (t ^ Integer.rotateLeft(rotated, 31) + y);
    }

    /**
     * Maps up to 32 ints to mixed ints in order. Per element, four terms built from u and state
     * are folded into x, and the carried acc, x and y tie each output to earlier elements.
     */
    public int[] permuteInts(int[] input) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int x = 263198632;
        int y = reversed ^ 0xfb017a8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = y ^ x - x;
            if ((t + x) * 469 >= x) {
                acc -= (acc + x) * 971 - (t - x);
            } else {
                t -= t - state;
            }
            int[] terms = new int[4];
            // An arithmetic right shift by the low five bits of a difference that includes the
            // element's reversed bits and acc * value. The masked x term is XORed on afterwards.
            int u = acc >> (t - ((t | acc) ^ t & 0x1e5) - ((Integer.reverse(value) ^ acc) - acc * value) & 0x1f)
                    ^ ((x | x) ^ x & 0x336);
            terms[0] = Integer.reverse(state) ^ x;
            int current = state;
            terms[1] = u + current;
            terms[2] = u * current;
            terms[3] = current ^ u;
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                x ^= acc - term + Integer.rotateLeft(u, term & 0x1f);
            }
            // The element's low five bits set how far acc is shifted before it is subtracted from
            // u.
            y = u - (acc << (value & 0x1f));
            out[idx] = Integer.rotateLeft(x, 30) + y ^ acc;
        }
        return out;
    }

    /**
     * Returns running totals. Each of up to 32 positions gives a packed long that is subtracted
     * from total, and out[idx] stores the total so far, wrapping on long overflow.
     */
    public long[] subtractAccumulateMixed(int[] input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int x = 263197945;
        int y = bits ^ 0xfb014f9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            Integer.rotateRight(x, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                x -= (Integer.reverse(y) ^ acc) - (acc >>> (x & 0x1f));
            }
            int t = x + (acc + y + y * x);
            acc += (y + y) * 813;
            int u = t ^ Integer.reverseBytes(t);
            for (int k = 0; k < 2; k++) {
                acc += (Integer.lowestOneBit(state) ^ acc) + (acc ^ u);
                int current = state;
                y ^= ((acc | current) ^ acc & 0x94) + (current + acc) * 463;
            }
            x = acc * y + (acc ^ acc);
            total -= (long) (Integer.rotateLeft(x, 23) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f.
     * Here the string's hashCode enters the mix that picks the tag.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 263198593;
        int y = reversed ^ 0xfb01781;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String v = input[idx];
            int hash;
            // A null string uses hash 0 and an empty base, so a null and a blank string such as "
            // " can share a key when their tags match.
            if (v == null) {
                hash = 0;
            } else {
                hash = v.hashCode();
            }
            int[] terms = {(y + y) * 169, y * acc};
            for (int k = 0; k < 2; k++) {
                x += (x + acc) * 753 + (terms[k] + acc);
            }
            for (int round = 0; round < 4; round++) {
                // acc is rebuilt in each round where y, arithmetically shifted by the low five
                // bits of acc, differs from 10.
                if (y >> (acc & 0x1f) != 10) {
                    acc = (acc | x) ^ x & 0xb3 ^ y - state;
                } else {
                    x -= acc ^ acc;
                }
            }
            int shift = acc & 0x1f;
            y = y + (x * hash + Integer.rotateLeft(acc, shift)) - ((Integer.lowestOneBit(x) ^ acc) + (acc + acc) * 521) - hash
                    + (Integer.bitCount(hash) ^ x);
            x ^= Integer.rotateRight(y, shift);
            // The tag is 0 to 31 printed in hex, so 31 prints as "1f". Keys stay in first-seen
            // order.
            String k = (v == null ? "" : v.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) - y ^ acc));
            Integer prev = out.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(k, count);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes into new bytes. seed is XORed with state to start x, and each byte
     * picks one of four updates before its output byte is cut from the mix.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int x = seed ^ state;
        int reversed = Integer.reverseBytes(x);
        int y = 263198900;
        int z = reversed ^ 0xfb018b4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = input[idx];
            int current = state;
            // highestOneBit of the sign-extended byte is 4 for 5, 0 for 0, and Integer.MIN_VALUE
            // for any negative byte.
            x = x + (((z | current) ^ z & 0x123) + (Integer.highestOneBit(current) ^ x)) - (Integer.highestOneBit(v) ^ y);
            int t = Integer.highestOneBit(v) ^ y;
            y += t - (y + current);
            // op is ((y + v) * 319) & 3, from 0 to 3; op 3 takes the last branch.
            int op = (y + v) * 319 & 3;
            if (op == 0) {
                x -= x * z - current * y;
            } else if (op == 1) {
                x += Integer.rotateRight(z, v & 0x1f) + ((z | z) ^ z & 0xf);
            } else if (op == 2) {
                z = Integer.rotateLeft(z, v & 0x1f) ^ (Integer.reverseBytes(x) ^ y);
            } else {
                z ^= y >>> (current & 0x1f);
            }
            // Only the low 8 bits of the mix survive the cast.
            out[idx] = (byte) (Integer.rotateLeft(y, 4) - z ^ x);
        }
        return out;
    }
}
