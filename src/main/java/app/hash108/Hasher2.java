/*
 * Derives repeatable pseudo-random values from ints, longs, strings, arrays, int matrices, string
 * maps and bytes, with every computation keyed by the public seed field. Each method starts local
 * state, acc and mask from seed and fixed constants, stirs them once per input element with
 * wrapping 32-bit arithmetic, and then packs, buckets, sorts, splits or encodes the result.
 * Methods keep all working state in locals and never write seed, so calls share only seed and can
 * run in any order. Inputs are capped at 64 characters, 32 elements, or 16 rows by 16 columns, and
 * null inputs act as empty.
 */
package app.hash108;

import app.hash54.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hasher2 — خوارزميات الـ Hash
 */
public final class Hasher2 {

    /**
     * Mixed into every computation below; it is public and not final, so a caller can change it
     * between calls, and later results follow the new value.
     */
    public int seed = 571564;
    public final long salt;

    public Hasher2() {
        salt = 390469499L;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces whose concatenation is
     * exactly that prefix; a null or empty s yields an empty list. After each character is
     * appended, the current piece is closed when the low bit of a mix of acc, state and mask is 0,
     * so where a piece ends depends on seed and on every character read so far.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390470421;
        int mask = reverse ^ 0x17461b15;
        // Treating null as "" lets the length cap and loop below run unchanged and return an empty
        // list.
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are never read, so two strings that share their first 64
        // characters split the same way.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            Integer.rotateLeft(state ^ state + state - (state << (mask & 0x1f)), ch & 0x1f);
            int mixed = (mask + acc) * 199;
            state = (acc ^ ch) - (Integer.highestOneBit(seed) ^ acc);
            mask = mixed + (mixed + acc) * 793;
            for (int j = 0; j < 3; j++) {
                mask += mask * state - Integer.rotateLeft(mask, acc & 0x1f);
                acc += (state | j) ^ state & 0x260;
            }
            cur.append(ch);
            // Shift and rotate bind tighter than xor, and the parentheses put the xor before the &
            // 1, so only bit 0 of the combined value decides the split.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mask) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A piece is added only after at least one character was appended, and this guard keeps
        // the leftover tail from adding an empty string.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Hashes one int by xoring it with seed, filling four derived words into parts, folding them
     * into acc, and then choosing between two result formulas by a signed comparison. All
     * arithmetic wraps at 32 bits, so any v, including Integer.MIN_VALUE, gives a result without
     * overflow errors.
     */
    public int mixInt(int v) {
        int[] parts = new int[4];
        int x = seed ^ v;
        int bitCount = Integer.bitCount(x);
        int acc = 390469820;
        int mask = bitCount ^ 0x174618bc;
        int state = seed;
        int mixed = (x ^ x * state) - ((mask | mask) ^ mask & 0x121) ^ mask + state + ((mask | state) ^ mask & 0x181);
        parts[0] = mixed + state;
        parts[1] = (mixed + v) * 845;
        // The shift distance is mixed & 0x1f, in 0 to 31; for example, mixed = 37 gives 37 & 31 =
        // 5, so shifted = mixed >>> 5, and it also becomes parts[2].
        int shifted = parts[2] = mixed >>> (mixed & 0x1f);
        parts[3] = Integer.bitCount(state) ^ 0x174618bc;
        for (int j = 0; j < 4; j++) {
            acc += ((parts[j] | mask) ^ mask & 0xeb) - (mask + mask);
        }
        int result;
        // This is a signed comparison, so a left side with its top bit set is negative and usually
        // takes the else branch.
        if ((Integer.lowestOneBit(mask) ^ mixed) >= acc) {
            acc ^= (seed + mask) * 301;
            result = mask + shifted;
        } else {
            result = mask ^ mixed << (v & 0x1f);
        }
        int total = acc + (result - acc);
        // Reads as ((seed + result) * 285) ^ mixed ^ (rotateLeft(total, 3) - result), because +
        // and - bind tighter than ^.
        return (seed + result) * 285 ^ mixed ^ Integer.rotateLeft(total, 3) - result;
    }

    /**
     * Scatters up to 32 ints into buckets 0 to 11, reading arr from its last counted element back
     * to the first. Each step updates state, mixed, mask and acc, chooses the bucket from them and
     * stores value ^ mask rather than value itself. The LinkedHashMap keeps buckets in the order
     * they were first hit and each list in processing order. A null or empty arr gives an empty
     * map, and a bucket appears only if some value landed in it.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390470141;
        int mask = reverseBytes ^ 0x174619fd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // For an array of 40 ints, n is 32, so idx 0 reads arr[31] and idx 31 reads arr[0];
            // elements 32 to 39 are never read.
            int value = arr[n - 1 - idx];
            state += mask ^ acc ^ state * seed;
            int mixed = mask ^ (state + seed) * 873;
            // The selector (state >>> (acc & 31)) & 3 is always 0 to 3, so the three cases plus
            // default cover every value.
            switch (state >>> (acc & 0x1f) & 3) {
                case 0:
                    state -= mixed ^ acc;
                    break;
                case 1:
                    state += (mixed ^ state) - seed * state;
                    break;
                case 2:
                    mixed -= (acc | acc) ^ acc & 0xf2;
                    break;
                default:
                    state ^= acc * acc + (acc + state);
                    break;
            }
            mask = mixed + (mixed - value);
            acc = acc ^ (state ^ state) + (Integer.bitCount(value) ^ mask) ^ (state - mask ^ (state + state) * 895);
            // Clearing the sign bit before % keeps the bucket in 0..11: -7 & 0x7fffffff is
            // 2147483641, and 2147483641 % 12 = 1, whereas -7 % 12 would be -7.
            int bucket = ((Integer.rotateLeft(acc, 11) - mask ^ state) & 0x7fffffff) % 12;
            // The list is created the first time its bucket is hit, so no empty lists are ever
            // stored.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mask);
        }
        return map;
    }

    /**
     * Replaces each of the first 32 inputs with a derived int, then orders those derived values
     * with selection sort. The returned array holds the derived values, not the inputs, and has
     * length min(arr.length, 32), or 0 for null. With dir true the values run from largest to
     * smallest; with dir false they run from smallest to largest.
     */
    public int[] sortIntArray(int[] arr, boolean dir) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390469693;
        int mask = bitCount ^ 0x1746183d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int mixed = (acc + state) * 681 + (Integer.bitCount(seed) ^ state);
            mask -= ((mask | mask) ^ mask & 0x3a0) + (mask << (mask & 0x1f));
            int step = state ^ (mask + value ^ mixed + value);
            acc = mixed ^ mixed - mixed;
            for (int j = 0; j < 3; j++) {
                step += mask * mask - ((acc | acc) ^ acc & 0x2eb);
            }
            int next;
            // Rotation uses only the low five bits of the distance, and the <= is signed, so step
            // values with the top bit set compare as negative.
            if (Integer.rotateRight(mask, acc & 0x1f) <= step) {
                mask += Integer.rotateLeft(mask, seed & 0x1f) - (mask + step);
                next = step ^ (step * acc ^ (acc + acc) * 355);
            } else {
                next = step + ((step | value) ^ step & 0x93);
            }
            state = next ^ acc - seed - (value + acc);
            res[idx] = Integer.rotateLeft(acc, 2) - mask ^ state;
        }
        // Each pass finds the extreme of res[i..n-1] and swaps it into position i; when dir is
        // true, min actually holds the index of the largest. For dir false and {5, 1, 3}, pass 0
        // swaps 1 forward to give {1, 5, 3}, and pass 1 swaps 3 forward to give {1, 3, 5}. A swap
        // with itself when min == i changes nothing.
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (dir ? res[j] > res[min] : res[j] < res[min]) {
                    min = j;
                }
            }
            int t = res[i];
            res[i] = res[min];
            res[min] = t;
        }
        return res;
    }

    /**
     * Combines two ints and seed into one int through a four-round loop and a final blend of
     * derived left and right terms. From the second round on, mask is the fixed value 390470491 +
     * seed, so only the first round sees the bit-reversed starting v.
     */
    public int combineInts(int x, int y) {
        int v = y ^ x ^ seed;
        int mask = Integer.reverse(v) ^ 0x17461b5b;
        for (int i = 0; i < 4; i++) {
            v ^= (Integer.lowestOneBit(mask) ^ v) + (mask - v);
            mask = 390470491 + seed;
        }
        int left = v ^ (0x17461b5b ^ x);
        int right = mask - (390470491 >>> (x & 0x1f) ^ ((0x17461b5b | x) ^ 0x303));
        // Parsed as (left - (shifted + seed * left)) ^ (rotateLeft(...) + (... ^ right)); the
        // arithmetic on each side finishes before the xor.
        return left - ((390470491 >> (mask & 0x1f)) + seed * left)
                ^ Integer.rotateLeft(390470491, 31) + ((0x17461b5b | right) ^ 0x30b ^ right);
    }

    /**
     * Folds up to 32 longs into one long. Each value enters acc as its low 32 bits minus the
     * bit-reversed high 32 bits, and then nested loops stir acc, mask and state. The result holds
     * a mix of acc, mask and state in the high half and acc in the low half; a null or empty array
     * returns the packing of the starting values.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390470126;
        int mask = reverse ^ 0x174619ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = arr[idx];
            // For value 0x0000000100000002L, the low part is 2 and the high part is 1, whose bit
            // reverse is 0x80000000, so 2 - 0x80000000 wraps to 0x80000002.
            acc ^= (int) value - Integer.reverse((int) (value >>> 32));
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(state) ^ acc) >= 29) {
                    mask -= ((acc | acc) ^ acc & 0x223) - mask * state;
                } else {
                    acc += (seed ^ state) - (state + mask);
                }
            }
            int shift = state & 0x1f;
            // Both the shift here and the rotation at the end of the step use shift = state & 31,
            // taken before state changes.
            int rot = state << shift;
            for (int j = 0; j < 3; j++) {
                if (rot >> (rot & 0x1f) >= rot) {
                    rot = Integer.reverse(seed) ^ state;
                } else {
                    rot += rot * state;
                }
            }
            mask = rot - ((rot | rot) ^ rot & 0x107 ^ ((acc | seed) ^ acc & 0x2dc));
            state -= (acc ^ seed) - Integer.rotateLeft(mask, shift);
        }
        // (long) hi << 32 puts hi in the top half, and acc & 0xffffffffL zero-extends acc so its
        // sign bit cannot fill the top half. With hi = 1 and acc = -1 the result is
        // 0x00000001FFFFFFFF; without the mask, acc would sign-extend and flip the top half to
        // 0xFFFFFFFE.
        return (long) (Integer.rotateLeft(acc, 22) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list.
     * Count also keys the mixing through param = seed ^ count. idx runs from size - 1 down to 0
     * and feeds mixed, and each entry packs acc in its low 32 bits under a mix of acc, mask and
     * param in the high 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int param = seed ^ count;
        int reverse = Integer.reverse(param);
        int acc = 390469863;
        int mask = reverse ^ 0x174618e7;
        List<Long> resultList = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int idx = size - 1 - i;
            mask += (param >>> (param & 0x1f)) + (mask - param);
            int mixed = acc + acc * idx;
            param += param * mask + (mixed ^ mixed);
            for (int t = 0; t < 2; t++) {
                int step = mixed - ((param | mask) ^ param & 0x1a0);
                mixed = step + Integer.rotateLeft(mask, step & 0x1f);
            }
            for (int next = 1; next >= 0; next--) {
                // The inner loop tries next = 1 and then next = 0, so the same signed test of mask
                // - param runs against two thresholds in turn.
                if (mask - param >= next) {
                    param ^= (mask >>> (param & 0x1f)) - (mixed + idx);
                } else {
                    mixed ^= Integer.reverseBytes(mixed);
                }
            }
            acc = mixed ^ mixed + mask + (param >>> (seed & 0x1f));
            // Uses the same packing as hashLongs: rotated acc plus mask, xored with param, goes in
            // the top half, and acc is zero-extended into the bottom half.
            resultList.add((long) (Integer.rotateLeft(acc, 27) + mask ^ param) << 32 ^ acc & 0xffffffffL);
        }
        return resultList;
    }

    /**
     * Hashes at most 16 rows and at most 16 columns per row into one long, skipping null rows and
     * reading each row from its last counted column back to the first. A switch on (acc - mask) &
     * 3 chooses the update, and selector values 2 and 3 both go to default. A null or empty matrix
     * returns the packing of the starting values.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390469751;
        int mask = bitCount ^ 0x17461877;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // matrix[i] is the same array as row, so for a row of length 20, c is 16 and the
                // reads run from index 15 down to 0.
                int value = matrix[i][c - 1 - j];
                // Subtraction binds tighter than &, so this is (acc - mask) & 3.
                switch (acc - mask & 3) {
                    case 0:
                        acc += value + state - (seed ^ acc);
                        break;
                    case 1:
                        mask ^= (Integer.highestOneBit(mask) ^ acc) - (mask + mask) * 667;
                        break;
                    default:
                        state -= mask ^ mask;
                        break;
                }
                int t = mask + (Integer.rotateLeft(mask, mask & 0x1f) ^ acc - acc);
                mask = t - (seed + t);
                state -= (acc | state) ^ acc & 0x35 ^ (acc ^ state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int. The four-round loop uses only h, which starts from
     * a constant, so h is the same on every call; x, y and seed enter only through v, sum and the
     * final expression.
     */
    public int mixIntPair(int x, int y) {
        int v = y ^ x ^ seed;
        Integer.bitCount(v);
        int h = 390469930;
        for (int ii = 0; ii < 4; ii++) {
            int shift = h & 0x1f;
            int t = (h << shift) + Integer.rotateRight(h, shift);
            h -= t - h ^ t - t;
        }
        int sum = v + h;
        // Parsed as (rotateLeft(h, 12) + (sum - (x ^ sum))) ^ (v ^ ((h >>> (seed & 31)) - (seed ^
        // v))).
        return Integer.rotateLeft(h, 12) + (sum - (x ^ sum)) ^ (v ^ (h >>> (seed & 0x1f)) - (seed ^ v));
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces, as splitChunks does,
     * but returns them as an array. A null s gives a zero-length array, and the piece boundaries
     * come from a different mix based on h.
     */
    public String[] splitToStringArray(String s) {
        int state = seed;
        int mask = 0x17461a05 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int h = mask >> (ch & 0x1f);
            for (int r = 0; r < 2; r++) {
                h += (h + h) * 665 + (Integer.reverse(state) ^ h);
                mask ^= h - state;
            }
            // (mask ^ h) & 3 is always 0 to 3, so one of the four numbered cases runs for every
            // character.
            switch ((mask ^ h) & 3) {
                case 0:
                    mask = (seed | h) ^ h & 0x102;
                    break;
                case 1:
                    mask += (state << (state & 0x1f)) - (h + mask) * 581;
                    break;
                case 2:
                    state += Integer.highestOneBit(state) ^ h ^ state - h;
                    break;
                case 3:
                    state = mask >> (h & 0x1f);
                    break;
                default:
                    int sum = state + mask;
                    h = sum * 661 + sum * 379;
                    break;
            }
            int t = mask ^ seed * state + state * state;
            mask = t ^ t << (t & 0x1f);
            state ^= (mask + mask) * 875 - (mask - ch);
            cur.append(ch);
            // A piece closes when bit 0 of rotateLeft(h, 7) ^ state ^ mask is 0.
            if (((Integer.rotateLeft(h, 7) ^ state ^ mask) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // Passing an array already sized to the list lets toArray fill it directly.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scrambles one int with seed through a single signed branch on how mixed compares with v. The
     * first branch also rewrites base, which then sets both the shift distance and the final
     * rotate term.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int mask = Integer.reverse(x) ^ 0x17461a32;
        int half = x - ((0x17461a32 | v) ^ 0x22);
        int base = 390470194 - seed * 390470194;
        int mixed = (mask + half) * 803 ^ half + v;
        int result;
        if ((Integer.reverseBytes(mixed) ^ mixed) < v) {
            result = half + (Integer.reverse(base) ^ mixed ^ base - seed);
            base ^= Integer.reverse(mixed) ^ base;
        } else {
            result = half - (mixed ^ half);
        }
        // Only the low five bits of base are used, so the shift is 0 to 31 places.
        int shifted = result << (base & 0x1f);
        return result ^ Integer.rotateLeft(base, 21) - shifted;
    }

    /**
     * Returns a new array of the first 32 doubles, each multiplied by a factor from 1 to 128 and
     * divided by |mask| + 1. Every source element also feeds its low 32 bit-pattern bits back into
     * acc, so later factors depend on earlier values. A null input gives an empty array. NaN and
     * infinities carry through the arithmetic, and zero stays zero.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390469639;
        int mask = reverse ^ 0x17461807;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; 1.0 is 0x3FF0000000000000,
            // so bits is 0 for 1.0, 2.0 and 0.5 alike.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int mixed = ((acc | state) ^ acc & 0x156) - (Integer.highestOneBit(state) ^ mask);
            for (int j = 0; j < 2; j++) {
                acc += acc ^ acc;
                mixed += (acc + mask) * 99;
            }
            int t = acc ^ ((mixed | seed) ^ mixed & 0x360);
            int sum = mask + t;
            // The multiply binds before & 3, so branch is (sum * 489) & 3, which is always 0 to 3.
            int branch = sum * 489 & 3;
            if (branch == 0) {
                t += t * mixed + (mask + seed);
            } else if (branch == 1) {
                mask = t ^ mask ^ sum * 753;
            } else if (branch == 2) {
                t ^= mask ^ mask;
            } else {
                t += mixed - mask ^ ((t | seed) ^ t & 0x2b3);
            }
            state = Integer.rotateRight(t, seed & 0x1f) ^ (t ^ t) ^ mixed;
            acc = t - ((state ^ bits) + (bits + mask) * 361);
            // The numerator factor is (... & 0x7f) + 1, in 1..128. Converting mask to double
            // before abs avoids the int overflow of abs(Integer.MIN_VALUE). For example, with a
            // factor of 8 and mask = 3, src 2.0 becomes 2 * 8 / 4 = 4.0.
            res[i] = src[i] * (((Integer.rotateLeft(acc, 20) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Builds a six-bucket weighted histogram over the first 64 characters, read from the last of
     * them back to the first. Each character adds a weight of 1 to 4 to one bucket, so the bucket
     * totals sum to between n and 4n; "ab" gives a sum from 2 to 8. A null or empty s returns six
     * zeros.
     */
    public int[] histogramMod6(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390469552;
        int mask = bitCount ^ 0x174617b0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < n; idx++) {
            // For a 70-character string, n is 64, so this reads from index 63 down to 0.
            char ch = s.charAt(n - 1 - idx);
            Integer.highestOneBit(state);
            Integer.lowestOneBit(seed);
            for (int i = 0; i < 4; i++) {
                mask = (mask ^ acc) + (Integer.reverse(acc) ^ state);
            }
            mask += state + state + (acc + seed) * 213 ^ ch;
            int t = acc - (mask * acc - seed * acc);
            for (int i2 = 0; i2 < 4; i2++) {
                mask = mask ^ (mask * mask ^ (Integer.highestOneBit(seed) ^ mask)) ^ Integer.rotateLeft(t, state & 0x1f);
            }
            acc = t ^ t + t;
            // The sign bit is cleared before % 6 so the index is 0..5, and (mask & 3) + 1 gives
            // the weight in 1..4.
            buckets[((Integer.rotateLeft(acc, 18) + mask ^ state) & 0x7fffffff) % 6] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for elements 0 through i of
     * the first 32 inputs. The sum wraps on long overflow instead of throwing, and a null input
     * gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390470227;
        int mask = reverseBytes ^ 0x17461a53;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Parsed as mask + (shifted + (acc + state)) - (reverse(seed) ^ acc); the shift
            // distance is seed & 31.
            mask = mask + ((state >>> (seed & 0x1f)) + (acc + state)) - (Integer.reverse(seed) ^ acc);
            int t = mask - (Integer.bitCount(value) ^ acc);
            acc ^= Integer.rotateLeft(acc, acc & 0x1f);
            int u = t - (state + state + (value + acc));
            state ^= (u + acc) * 85 + ((seed | state) ^ state & 0x399);
            mask = u ^ ((state | u) ^ state & 0x2fa) - (acc + state) * 925;
            // Packs the rotated acc minus mask, xored with state, into the high half and acc into
            // the low half, then adds the packed value to the total, so each element changes every
            // later out entry.
            total += (long) (Integer.rotateLeft(acc, 4) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a seven-bucket weighted histogram over the first 64 characters, read from last to
     * first, with the same 1-to-4 weights as histogramMod6. A null or empty s returns seven zeros.
     */
    public int[] histogramMod7(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390470337;
        int mask = bitCount ^ 0x17461ac1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            acc ^= mask + state ^ (state ^ mask);
            state -= Integer.rotateRight(mask, acc & 0x1f);
            for (int next = 2; next >= 0; next--) {
                // The left side is compared in turn with 2, 1 and 0. When it differs, state is
                // xored with the highest set bit of ch; for a char of 'a' (97) that bit is 64.
                if ((acc + acc) * 487 != next) {
                    state ^= Integer.highestOneBit(ch);
                } else {
                    state = mask >> (seed & 0x1f);
                }
            }
            mask = Integer.rotateLeft(state, state & 0x1f) + (acc ^ acc);
            // Clearing the sign bit keeps the index in 0..6 before the weight (mask & 3) + 1 is
            // added.
            hist[((Integer.rotateLeft(acc, 13) + mask ^ state) & 0x7fffffff) % 7] += (mask & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix. It does not look for spaces: whitespace stays inside pieces like any other
     * character, and a piece closes when bit 0 of rotateLeft(acc, 9) + mask ^ state is 0.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390470098;
        int mask = bitCount ^ 0x174619d2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int both = acc | acc;
            state -= (acc & 0xcf ^ both) - (both ^ acc & 0x196);
            for (int j = 0; j < 4; j++) {
                state += Integer.bitCount(state) ^ acc;
                mask = acc + j ^ state * acc;
            }
            int t = mask ^ (Integer.highestOneBit(mask) ^ acc);
            mask = acc - t - Integer.rotateLeft(acc, t & 0x1f);
            // The ternary is evaluated whole before xoring into acc. Its condition is (acc ^ (acc
            // & 0x365)) >= mask, because & binds tighter than ^, and the comparison is signed.
            acc ^= (acc ^ acc & 0x365) >= mask ? acc + ch : (seed + mask) * 455 ^ Integer.rotateRight(state, acc & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 9) + mask ^ state) & 1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /**
     * Places up to 32 derived ints into buckets 0, 1 and 2. Each stored entry is v ^ mask, taken
     * after that element's updates. The TreeMap returns buckets in ascending key order, leaves out
     * buckets that received nothing, and is empty for a null or empty arr.
     */
    public Map<Integer, List<Integer>> groupIntsSortedByMod3(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390469860;
        int mask = bitCount ^ 0x174618e4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = acc + mask;
            for (int j = 0; j < 4; j++) {
                // The same rotation is compared with j = 0 to 3; whenever it differs, t is
                // recomputed from mask alone, discarding its earlier value.
                if (Integer.rotateRight(state, seed & 0x1f) != j) {
                    t = (mask >> (seed & 0x1f)) - Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    mask ^= (t | j) ^ t & 0x299;
                }
            }
            int diff = state - seed;
            int u = Integer.rotateLeft(diff, diff & 0x1f) - ((diff | t) ^ t & 0x209);
            for (int k = 0; k < 2; k++) {
                if ((u + t) * 609 > mask) {
                    t = t + seed - (u >>> (seed & 0x1f));
                } else {
                    mask -= Integer.rotateRight(mask, mask & 0x1f);
                }
            }
            state = u * u;
            acc = t + (mask - seed);
            // Masking the sign bit keeps the key in 0..2 before the lookup.
            int b = ((Integer.rotateLeft(acc, 9) ^ state ^ mask) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            lst.add(v ^ mask);
        }
        return buckets;
    }

    /**
     * Returns running totals from which each element's packed long is subtracted, moving front to
     * back over the first 32 inputs: out[idx] is minus the sum of the packed values for elements 0
     * through idx. Long arithmetic wraps on overflow, and a null input gives an empty array.
     */
    public long[] accumulateLongsReverse(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390470361;
        int mask = reverse ^ 0x17461ad9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int j = 2; j > 0; j--) {
                // The loop runs with j = 2 and then j = 1; & binds tighter than ^, so the left
                // side is (acc | j) ^ (acc & 0xad).
                if (((acc | j) ^ acc & 0xad) >= j) {
                    mask -= Integer.rotateRight(mask, state & 0x1f);
                } else {
                    state -= (Integer.bitCount(state) ^ acc) - state * mask;
                }
            }
            int mixed = state + (Integer.lowestOneBit(v) ^ mask);
            if ((acc + acc) * 489 != acc) {
                acc -= (Integer.reverse(mask) ^ mask) - Integer.rotateRight(acc, mask & 0x1f);
                // The two shifts use distances acc & 31 and v & 31, so v's low five bits decide
                // how far the second copy moves.
                mixed = mixed << (acc & 0x1f) ^ mixed << (v & 0x1f);
            } else {
                mask ^= (seed + mask) * 409;
            }
            state = mixed - mask;
            mask += (state + mask) * 909 - seed * mask;
            total -= (long) (Integer.rotateLeft(acc, 12) + mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a derived int and orders the results with the same
     * selection sort as sortIntArray. With dir true the values run from largest to smallest, and
     * with dir false from smallest to largest; the output holds derived values, not the inputs.
     */
    public int[] sortIntArrayMixed(int[] arr, boolean dir) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390470354;
        int mask = reverseBytes ^ 0x17461ad2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = acc & 0x1f;
            state ^= Integer.rotateLeft(mask, shift);
            int t = Integer.rotateRight(state, shift) - (mask & 0x38f ^ (mask | acc));
            int doubled = acc + acc;
            acc = doubled + (doubled - state);
            for (int j = 0; j < 2; j++) {
                if ((seed ^ t) >= 28) {
                    acc += state ^ state;
                } else {
                    acc ^= t * state;
                }
            }
            for (int next = 3; next >= 0; next--) {
                int u = state - acc ^ acc + state;
                acc = u - (Integer.highestOneBit(next) ^ state ^ ((u | u) ^ u & 0x3af));
            }
            // Each input x enters only here, with its bytes reversed, before the output value is
            // formed.
            mask = t - (Integer.reverseBytes(x) ^ state);
            res[i] = Integer.rotateLeft(acc, 7) - mask ^ state;
        }
        // Selection sort: each pass swaps the extreme of res[i..n-1] into position i, and the
        // comparison direction follows dir.
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (dir ? res[j] > res[min] : res[j] < res[min]) {
                    min = j;
                }
            }
            int t = res[i];
            res[i] = res[min];
            res[min] = t;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read from the last of them back to the first, into non-empty
     * pieces, so the pieces concatenate to that prefix reversed. For "abc" the pieces join to
     * "cba". A piece closes only when bits 1 and 2 of the mixed value are both 0.
     */
    public List<String> splitByRotation(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390470261;
        int mask = bitCount ^ 0x17461a75;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            acc = acc + mask ^ (state ^ mask);
            int t = state + Integer.rotateLeft(mask, acc & 0x1f);
            for (int i = 0; i < 2; i++) {
                t -= Integer.rotateLeft(t, t & 0x1f);
            }
            for (int rounds = 2; rounds > 0; rounds--) {
                // The test runs with rounds = 2 and then rounds = 1; the comparison is signed, so
                // negative values take the else branch.
                if (((mask | t) ^ mask & 0xa7) >= rounds) {
                    acc += (mask | ch) ^ mask & 0x1a7;
                } else {
                    mask -= acc << (acc & 0x1f);
                }
            }
            state = t + (seed + t ^ Integer.rotateLeft(t, acc & 0x1f));
            cur.append(ch);
            // & 6 checks bits 1 and 2 together, which makes pieces close less often than a
            // single-bit test.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mask) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a derived int and orders those values with a
     * stable insertion sort. With dir true the values run from largest to smallest, and with dir
     * false from smallest to largest; a null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] arr, boolean dir) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390469852;
        int mask = reverse ^ 0x174618dc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = acc + ((state | acc) ^ state & 0x2d2);
            acc = t ^ t * seed - (t + seed) * 51;
            mask -= acc - acc + (x + acc);
            state -= state ^ seed ^ Integer.rotateLeft(state, seed & 0x1f);
            // The shift binds before & 3, so whenever acc & 31 is 2 or more, the low two bits are
            // zero and case 0 runs; for example, acc & 31 = 5 always selects case 0.
            switch (mask << (acc & 0x1f) & 3) {
                case 0:
                    state ^= (seed ^ state) + (Integer.lowestOneBit(state) ^ state);
                    break;
                case 1:
                    acc ^= seed + state;
                    break;
                case 2:
                    mask += seed + state;
                    break;
                default:
                    mask ^= seed * state;
                    break;
            }
            outArr[i] = Integer.rotateLeft(acc, 27) ^ state ^ mask;
        }
        // Each key moves left past every element that should follow it. For dir false and {3, 1,
        // 2}: key 1 moves past 3 to give {1, 3, 2}, then key 2 moves past 3 to give {1, 2, 3}.
        // Equal keys are never moved past each other.
        for (int i = 1; i < n; i++) {
            int key = outArr[i];
            int j = i - 1;
            while (j >= 0 && (dir ? outArr[j] < key : outArr[j] > key)) {
                outArr[j + 1] = outArr[j];
                j--;
            }
            outArr[j + 1] = key;
        }
        return outArr;
    }

    /**
     * Hashes at most 16 rows by 16 columns into one long, skipping null rows and reading each row
     * from its last counted column back to the first. Each value reaches the hash only through
     * case 0 of the switch, which also depends on the current state and mask. The result packs a
     * mix of acc, mask and state over acc.
     */
    public long hashIntRows(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390470103;
        int mask = reverseBytes ^ 0x174619d7;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int value = matrix[i][c - 1 - j];
                acc = (Integer.highestOneBit(state) ^ state) + (state >> (state & 0x1f));
                for (int k = 0; k < 4; k++) {
                    acc = mask + mask;
                    state += mask - acc;
                }
                int sum = state + mask;
                // sum & 3 is always 0 to 3, so the three cases plus default cover every value.
                switch (sum & 3) {
                    case 0:
                        mask ^= (value | state) ^ state & 0x31f ^ sum * 839;
                        break;
                    case 1:
                        mask ^= mask * acc + Integer.rotateLeft(mask, seed & 0x1f);
                        break;
                    case 2:
                        mask += Integer.reverseBytes(mask) ^ acc;
                        break;
                    default:
                        state -= state << (mask & 0x1f) ^ acc >>> (state & 0x1f);
                        break;
                }
                mask ^= mask - state;
                state -= (seed + acc) * 693 + (mask + mask);
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows by 16 columns into one long, skipping null rows and reading each row
     * backwards. A switch on the value's lowest set bit xored with state + value chooses how mask
     * or state changes, and then acc is rebuilt from the value each step.
     */
    public long hashIntGrid(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390470308;
        int mask = reverseBytes ^ 0x17461aa4;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int value = matrix[i][c - 1 - j];
                int sum = state + value;
                // lowestOneBit(0) is 0, so a zero element selects its case from sum alone.
                switch ((Integer.lowestOneBit(value) ^ sum) & 3) {
                    case 0:
                        state -= Integer.rotateLeft(sum, seed & 0x1f);
                        break;
                    case 1:
                        mask += Integer.rotateRight(mask, value & 0x1f);
                        break;
                    case 2:
                        mask += mask + mask ^ sum << (value & 0x1f);
                        break;
                    default:
                        mask -= Integer.lowestOneBit(state) ^ sum ^ state >>> (sum & 0x1f);
                        break;
                }
                acc = value ^ mask ^ (sum ^ Integer.rotateLeft(sum, sum & 0x1f));
                for (int k = 0; k < 2; k++) {
                    // The test compares (acc + mask) * 201 with k = 0 and then k = 1; when it
                    // fails, state becomes minus a rotation of mask.
                    if ((acc + mask) * 201 == k) {
                        acc -= acc * state;
                    } else {
                        state = (state ^ state) - Integer.rotateRight(mask, acc & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies map into a new LinkedHashMap with each key rewritten as prefix + key + a lowercase
     * hex tag; the tag has no leading zeros, so -1 gives "ffffffff". The tag depends only on the
     * entry's position in the iteration order and on seed, not on the key or value. A null map
     * returns an empty map, and a null prefix acts as "". If two rewritten keys collide, the later
     * value replaces the earlier one at the first key's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 0x174617a7 ^ Integer.reverseBytes(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf(Object) turns a null key or value into the text "null", so null
            // entries are kept rather than rejected.
            String key = String.valueOf(entry.getKey());
            int product = acc * state;
            for (int j = 0; j < 4; j++) {
                acc ^= (Integer.reverse(acc) ^ product) - (state - state);
            }
            state -= product * product;
            int t = product ^ (state + product) * 385;
            acc -= acc >>> (acc & 0x1f) ^ (Integer.lowestOneBit(t) ^ acc);
            int u = t + (acc - acc + (state ^ t));
            t = u - (seed + u) * 153;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 2) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, last to first, into a string of the same length whose
     * characters all lie between ' ' (32) and '_' (95). Each output character depends on seed and
     * on every input character read before it.
     */
    public String scrambleReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390470183;
        int mask = reverse ^ 0x17461a27;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = acc - (Integer.rotateRight(acc, ch & 0x1f) - Integer.rotateRight(acc, seed & 0x1f));
            for (int next = 3; next >= 0; next--) {
                // This runs four times with next = 3 down to 0; next enters only the else branch,
                // as a shift distance.
                if (state - t != mask) {
                    mask ^= (mask >>> (t & 0x1f)) - (t + ch) * 809;
                } else {
                    mask = (Integer.reverse(seed) ^ t) - (mask >> (next & 0x1f));
                }
            }
            state = (state + ch) * 305;
            int both = t | mask;
            acc = t ^ (both ^ t & 0x340 ^ (t & 0x265 ^ both));
            // & 0x3f keeps 0 to 63, and + 32 shifts that into 32..95; a mixed value of 0x41 gives
            // 1 and the character '!'.
            out.append((char) (((Integer.rotateLeft(acc, 27) + mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces that concatenate to
     * that prefix. A piece closes only when the two low bits of rotateLeft(acc, 13) + mask ^ state
     * are both 0.
     */
    public List<String> splitIntoGroups(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390469768;
        int mask = reverseBytes ^ 0x17461888;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // Parsed as mask ^ ((mask * ch) - ((acc + state) * 389)), so every character is
            // multiplied into mask.
            int t = mask ^ mask * ch - (acc + state) * 389;
            mask = t + (t ^ ch);
            int diff = state - ch;
            for (int r = 0; r < 2; r++) {
                if ((mask ^ mask) > mask) {
                    diff ^= (seed ^ state) + (state - mask);
                } else {
                    state ^= mask * mask;
                }
            }
            acc = diff * state;
            for (int j = 0; j < 2; j++) {
                acc += mask >> (seed & 0x1f);
            }
            state += mask >>> (acc & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 13) + mask ^ state) & 3) == 0) {
                groups.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            groups.add(cur.toString());
        }
        return groups;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, like generateLongs, with param = seed ^ count
     * and idx running from size - 1 down to 0. A switch on (acc >>> (mask & 31)) & 3 chooses one
     * of four updates before each long is packed.
     */
    public List<Long> produceLongs(int count) {
        int param = seed ^ count;
        int reverseBytes = Integer.reverseBytes(param);
        int acc = 390470083;
        int mask = reverseBytes ^ 0x174619c3;
        List<Long> list = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int idx = size - 1 - i;
            int t;
            // The bit count is 0 to 32, so this holds only when the xor leaves acc unchanged,
            // which means the bit count is 0 and mask is 0.
            if ((Integer.bitCount(mask) ^ acc) == acc) {
                int inner = param - (param * acc ^ (Integer.reverse(idx) ^ mask));
                t = inner - (inner >> (seed & 0x1f));
            } else {
                t = param + Integer.rotateRight(param, acc & 0x1f);
            }
            int rotated = Integer.rotateLeft(t, seed & 0x1f) ^ ((mask | acc) ^ mask & 0x205);
            // Parsed as acc ^= (acc - idx) - ((rotated & 0x14b) ^ rotated), because & binds
            // tighter than ^.
            acc ^= acc - idx - (rotated & 0x14b ^ (rotated | rotated));
            param = mask + seed;
            mask ^= (acc ^ mask) - mask * acc;
            switch (acc >>> (mask & 0x1f) & 3) {
                case 0:
                    acc -= Integer.rotateRight(param, acc & 0x1f);
                    break;
                case 1:
                    acc -= mask * mask;
                    break;
                case 2:
                    mask = Integer.highestOneBit(seed) ^ param;
                    break;
                case 3:
                    param += param * acc;
                    break;
                default:
                    mask -= mask ^ param ^ idx + acc;
                    break;
            }
            list.add((long) (Integer.rotateLeft(acc, 19) + mask ^ param) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds up to 32 longs into one long. Each value enters only through the bit count of its
     * folded halves, which adjusts mask after two stirring rounds of state and acc. A null or
     * empty array returns the packing of the starting values.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 390470012;
        int mask = reverse ^ 0x1746197c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = arr[idx];
            // The low 32 bits of value ^ (value >>> 32): 0x0000000F000000F0L folds to 0xFF, whose
            // bit count of 8 is what reaches mask.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 2; r++) {
                state = (state ^ acc) + (acc - seed);
                acc += (acc | mask) ^ acc & 0x11b ^ mask * state;
            }
            acc = acc ^ mask ^ acc - seed;
            state -= state ^ state;
            mask -= Integer.bitCount(folded) ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, last to first, into same-length text whose characters all
     * lie between 32 and 95. Each character enters state through a multiply-and-add chain, so each
     * output character depends on every character read before it.
     */
    public String obscureReversed(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1746182d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            state = (state + 390469677) * 261 + (390469677 - ch);
            int t = acc ^ seed * acc;
            int u = t + (Integer.reverse(t) ^ t);
            for (int r = 0; r < 3; r++) {
                // The comparison is signed; when it fails, u grows by a fixed amount, and the test
                // is repeated three times.
                if ((u ^ state) > 390469677) {
                    u -= (390469677 << (ch & 0x1f)) - (u >> 13);
                } else {
                    u += 780939354;
                }
            }
            acc = u + (u + 390469677) * 583;
            // The rotated constant minus acc, xored with state, keeps its low six bits plus 32,
            // giving a printable character from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(390469677, 22) - acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Twists one int with seed. Three rounds either shift x right or grow acc, depending on a
     * signed test of seed + acc. Then tripled (three times acc) and base drive two more rounds on
     * mixed before the final blend.
     */
    public int twistInt(int v) {
        int x = seed ^ v;
        int reverse = Integer.reverse(x);
        int acc = 390469510;
        int mask = reverse ^ 0x17461786;
        for (int r = 0; r < 3; r++) {
            // seed + acc wraps, so a large positive seed can make the sum negative and send the
            // round to the first branch.
            if (seed + acc < 1) {
                x ^= x >>> (v & 0x1f);
            } else {
                acc -= mask - acc - (acc + x);
            }
        }
        int tripled = acc + (acc + acc);
        int mixed = ((mask | mask) ^ mask & 0xe1) + Integer.rotateLeft(tripled, mask & 0x1f) ^ x;
        int base = mask - (tripled - tripled);
        Integer.rotateLeft(mixed, seed & 0x1f);
        for (int j = 0; j < 2; j++) {
            mixed += (Integer.reverse(seed) ^ base) - Integer.rotateLeft(tripled, base & 0x1f);
        }
        // Parsed as (mixed + (... - (mixed - seed))) ^ (rotateLeft(tripled, 25) + base).
        return mixed + ((tripled + tripled) * 183 - (mixed - seed)) ^ Integer.rotateLeft(tripled, 25) + base;
    }

    /**
     * Copies map into a new LinkedHashMap under keys of prefix + key + a hex tag mixed from acc,
     * mask and doubled. The tag depends on the entry's position and on seed, not on its contents.
     * A null map gives an empty map, a null prefix acts as "", and null keys or values become
     * "null".
     */
    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int acc = 390469927;
        int mask = bitCount ^ 0x17461927;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int doubled = mask + mask;
            int t = acc + (mask + doubled) * 199;
            acc = t + ((mask ^ mask) - (t - doubled));
            for (int j = 0; j < 4; j++) {
                // When the test fails, acc is rotated right by its own low five bits; for acc & 31
                // = 0 the rotation leaves acc unchanged.
                if ((seed + acc) * 535 == acc) {
                    int shift = doubled & 0x1f;
                    doubled += (acc << shift) - Integer.rotateRight(mask, shift);
                } else {
                    acc = Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mask ^ doubled),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 32 items by a tagged key: the trimmed text followed by a hex tag from 0 to
     * 1f. The tag depends on the item's hashCode and on the mixing state left by earlier items, so
     * identical strings may land on different keys. A null item counts under "" plus its tag, and
     * keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390469698;
        int mask = reverseBytes ^ 0x17461842;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            // A null item hashes as 0 here, so it still advances the mixing state like any other
            // item.
            int hash = item == null ? 0 : item.hashCode();
            int t = mask - (state * hash - (state + hash));
            acc = Integer.rotateRight(t, acc & 0x1f) + ((Integer.reverseBytes(state) ^ t) + (state + state));
            int product = seed * t;
            int shift = state & 0x1f;
            int u = t ^ product + Integer.rotateRight(state, shift);
            mask = u - (state << (seed & 0x1f));
            int count = 1;
            // Subtraction binds before & 3, so (acc - state) & 3 is 0 to 3 and one numbered case
            // runs.
            switch (acc - state & 3) {
                case 0:
                    acc ^= (acc ^ seed) - (seed ^ state);
                    break;
                case 1:
                    acc ^= state - hash ^ (acc ^ acc);
                    break;
                case 2:
                    mask = acc << shift;
                    break;
                case 3:
                    acc ^= Integer.rotateLeft(state, mask & 0x1f);
                    break;
                default:
                    acc -= (seed + acc) * 995;
                    break;
            }
            for (int rounds = 2; rounds > 0; rounds--) {
                int rot = Integer.rotateLeft(state, state & 0x1f);
                int w = state * seed ^ rot;
                state = w + mask - (w - rounds);
            }
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) - mask ^ state) & 0x1f);
            // Counting starts at 1 and each later hit on the same tagged key adds 1.
            Integer previous = map.get(tagged);
            if (previous != null) {
                count = 1 + previous;
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Folds one int with seed through four rounds that rotate t by v's low five bits and add a
     * self-rotated copy of u. The result blends reverseBytes(seed), t, mask and u.
     */
    public int foldInt(int v) {
        int x = seed ^ v;
        int mask = Integer.reverse(x) ^ 0x17461836;
        // >>> binds tighter than ^, so the constant is shifted right by x & 31 before the xor.
        int t = 0x17461836 ^ 390469686 >>> (x & 0x1f);
        int u = mask * t - Integer.rotateLeft(mask, (Integer.reverse(seed) ^ t) + (x - t) & 0x1f);
        for (int j = 0; j < 4; j++) {
            t = (t ^ Integer.rotateLeft(t, v & 0x1f)) + Integer.rotateLeft(u, u & 0x1f);
        }
        return Integer.reverseBytes(seed) ^ t ^ mask - t ^ (u ^ Integer.rotateLeft(t, 29));
    }

    /**
     * Returns the first 32 doubles, each multiplied by a factor from 1 to 128 and divided by
     * |mask| + 1. Here the factor comes only from state, acc and mask, which never read the
     * element, so it depends on position and seed rather than on the values.
     */
    public double[] rescaleDoubles(double[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390469846;
        int mask = reverseBytes ^ 0x174618d6;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);
            mask ^= seed + state;
            for (int r = 0; r < 3; r++) {
                mask += acc ^ Integer.bitCount(mask);
                acc = (mask ^ state) - (state >>> (mask & 0x1f));
            }
            state += mask ^ seed;
            acc ^= (seed + state) * 763 ^ state >> (mask & 0x1f);
            // Converting mask to double before abs handles Integer.MIN_VALUE, giving a divisor of
            // 2147483649 rather than overflowing.
            res[i] = src[i] * (((Integer.rotateLeft(acc, 1) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one long, reading from the last counted element back to the first.
     * Each value joins state as its low 32 bits minus the bit-reversed high 32 bits, and acc is
     * then recomputed from state and seed in the next step.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x17461781;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = arr[n - 1 - idx];
            int[] parts = {(state + state) * 635, acc - 390469505, 390469505 >> (state & 0x1f)};
            for (int j = 0; j < 3; j++) {
                acc = (seed + 390469505) * 609 - (parts[j] ^ 0x17461781);
            }
            acc = ((acc + (acc - state) | 0x17461781) ^ 0x280) - (state - seed);
            // The value affects acc only through state in the following iteration, so the last
            // value processed, arr[0], reaches acc only through the final packing.
            state = (state ^ acc) + (int) value - Integer.reverse((int) (value >>> 32));
        }
        // The high half is the rotated constant plus acc, xored with state; the low half is acc
        // zero-extended, as in hashLongs.
        return (long) (Integer.rotateLeft(390469505, 21) + acc ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, front to back, into same-length text in the range 32 to 95.
     * Each character enters t, which then feeds state through two squaring rounds keyed by seed.
     */
    public String scrambleForward(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 390469554;
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = acc + (Integer.rotateRight(acc, acc & 0x1f) - (state - ch));
            int u = state - state + seed * state;
            for (int r = 0; r < 2; r++) {
                int w = state ^ state * seed;
                state = w ^ (seed * t ^ w * w);
            }
            acc = t + (u + u ^ t * state);
            // u holds state * seed from before the rounds, so the output mixes old and new state.
            out.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ u) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 32 items under keys of trimmed text plus a hex tag from 0 to 1f, with the
     * same layout and counting as tallyStrings but a different mix. A null item counts under ""
     * plus its tag, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390469659;
        int mask = reverseBytes ^ 0x1746181b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            Integer.rotateLeft(acc, mask & 0x1f);
            int shift = hash & 0x1f;
            Integer.rotateRight(mask, shift);
            for (int j = 0; j < 4; j++) {
                mask = (state + acc) * 997 - (mask ^ state);
            }
            int t = mask - Integer.rotateLeft(acc, seed & 0x1f);
            int u = acc - Integer.rotateRight(t, shift) + ((t + state) * 945 - (state ^ state));
            mask = u - t - (t + t);
            acc = u - (hash + mask ^ ((state | u) ^ state & 0x16f));
            for (int j = 0; j < 3; j++) {
                // The test uses a signed comparison and runs three times, with j setting the shift
                // in the else branch.
                if ((Integer.bitCount(mask) ^ state) >= acc) {
                    state += (state + acc) * 567;
                } else {
                    acc ^= mask << (j & 0x1f) ^ (Integer.lowestOneBit(state) ^ mask);
                }
            }
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) - mask ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Counts the first 32 items under keys of trimmed text plus a hex tag from 0 to 1f, using a
     * third mix. Only the low five bits of each item's hashCode enter, as a rotation and shift
     * distance.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390469528;
        int mask = bitCount ^ 0x17461798;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int shift = (item == null ? 0 : item.hashCode()) & 0x1f;
            state -= Integer.rotateLeft(state, shift) - (mask - seed);
            int t = mask ^ (mask * acc ^ acc + state);
            for (int j = 0; j < 3; j++) {
                t += state * t;
                state += state + acc ^ state * j;
            }
            acc = (state | seed) ^ state & 0x2c6;
            mask = t - ((state >> (seed & 0x1f)) + Integer.rotateLeft(t, acc & 0x1f));
            for (int r = 0; r < 3; r++) {
                // A signed test; a negative xor result always takes the first branch.
                if ((Integer.reverseBytes(state) ^ mask) <= 27) {
                    state = (seed + acc) * 45 - (state >> shift);
                } else {
                    int bits = state & 0x1f;
                    mask ^= (mask << bits) - (mask >>> bits);
                }
            }
            String tagged = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + mask ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, keyed by key ^ seed. x carries from
     * byte to byte, so each output byte depends on every earlier input byte. A null input gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x17461b4c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = ((x | x) ^ x & 0x36e) - Integer.rotateLeft(390470476, mask & 0x1f);
            // In int arithmetic a byte is sign-extended: (byte) 0x80 becomes -128, which is
            // 0xFFFFFF80.
            int u = t - ((t | b) ^ t & 0x31b);
            x = x ^ (t >> (seed & 0x1f) ^ (t ^ t)) ^ (b ^ 0x17461b4c);
            mask = (seed | x) ^ x & 0x356 ^ u ^ u;
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(390470476, 10) + mask ^ x);
        }
        return out;
    }

    /**
     * Places up to 32 derived ints into buckets 0 to 8 and stores value ^ mask for each. The
     * LinkedHashMap keeps buckets in the order they were first hit, and a null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupIntsMod9(int[] arr) {
        int bitCount = Integer.bitCount(seed);
        int acc = 390469989;
        int mask = bitCount ^ 0x17461965;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = mask - acc ^ mask + acc;
            int[] parts = {(mask + mask) * 71, seed ^ acc};
            for (int j = 0; j < 2; j++) {
                // t is reassigned each round, so after the loop it holds the bit count of parts[1]
                // xored with acc.
                t = Integer.bitCount(parts[j]) ^ acc;
            }
            mask ^= seed + t;
            int u = t ^ ((mask | mask) ^ mask & 0x29c);
            acc += acc << (acc & 0x1f) ^ ((u | u) ^ u & 0x139);
            // Parsed as u ^ (rotateLeft(acc, 5) + mask); the sign bit is cleared before % 9.
            int bucket = ((u ^ Integer.rotateLeft(acc, 5) + mask) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mask);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces and returns them as an
     * array. A piece closes when bit 2 of rotateLeft(acc, 30) - mask ^ state is 0.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390469735;
        int mask = bitCount ^ 0x17461867;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = state + Integer.rotateLeft(mask, mask & 0x1f);
            state = t + (mask + acc ^ (Integer.reverse(mask) ^ t));
            for (int next = 1; next >= 0; next--) {
                // & binds before ^, so this compares acc ^ (acc & 0x127) with next = 1 and then
                // next = 0.
                if (((acc | acc) ^ acc & 0x127) != next) {
                    acc -= Integer.reverseBytes(mask) ^ state;
                } else {
                    state = mask - next;
                }
            }
            acc ^= state - acc;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 30) - mask ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Encodes the first 64 characters, front to back, into same-length text in the range 32 to 95.
     * Each character enters through sum = ch + mask, which sets state and mask before the two
     * rounds on t.
     */
    public String obscureForward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390469599;
        int mask = reverseBytes ^ 0x174617df;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // branch is 0 to 3; for branch 2 or 3, acc and mask pass through unchanged before the
            // common updates.
            int branch = (state ^ mask) & 3;
            if (branch == 0) {
                acc += Integer.rotateLeft(acc, ch & 0x1f);
            } else if (branch == 1) {
                Integer.bitCount(acc);
            } else if (branch != 2 && branch != 3) {
                mask ^= Integer.reverse(acc) ^ mask;
            }
            int sum = ch + mask;
            int t = acc ^ acc + mask + (acc + acc);
            state = sum * 971 - (mask + mask);
            mask += sum * 29 ^ (Integer.bitCount(state) ^ t);
            for (int r = 0; r < 2; r++) {
                t -= t - t + (mask + mask) * 569;
                mask = Integer.lowestOneBit(mask) ^ t;
            }
            acc = t - (mask - t ^ (state ^ mask));
            out.append((char) (((Integer.rotateLeft(acc, 17) + mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints and seed, then returns the greatest common divisor of two positive offsets
     * xored with a mixed int. The offsets are |first| + (mixed & 0xff) + 1 and |second| + (acc &
     * 0xff) + 1, and acc is reset in the else branch.
     */
    public long gcdMix(int first, int second) {
        int reverse = Integer.reverse(first ^ second ^ seed);
        int acc = 390469877;
        int mask = reverse ^ 0x174618f5;
        Integer.rotateLeft(mask, first & 0x1f);
        for (int r = 3; r > 0; r--) {
            if (Integer.rotateRight(390469877, seed & 0x1f) > r) {
                mask -= mask + mask;
            }
        }
        int mixed = seed * 390469877 ^ mask + 390469877 ^ ((0x174618f5 | first) ^ 0xb5);
        if ((Integer.reverseBytes(mixed) ^ mask) == 0) {
            mixed ^= mixed ^ mask ^ mask * 390469877;
        } else {
            acc = 390469877 - (mixed ^ 0x174618f5);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
        // makes each offset at least 1, so the division below never divides by zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            // A trace for 12 and 8: left becomes 8 and right 4, then left 4 and right 0, then left
            // becomes 0 and 4 is returned. The int on the right is sign-extended when it is xored
            // with the long.
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 9) - mask);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes v with the int returned by mixIntPair(v) on a fresh MixingHasher2 from app.hash54,
     * then with seed. A four-way switch on product & 3 and a signed comparison shape current, diff
     * and step before the final rotation.
     */
    public int mixWithOther(int v) {
        int other = new MixingHasher2().mixIntPair(v);
        int x = seed ^ other;
        int bitCount = Integer.bitCount(x);
        int acc = 390470258;
        int mask = bitCount ^ 0x17461a72;
        int state = seed;
        int base = (x ^ state) + (mask >>> (mask & 0x1f));
        int diff = base - mask;
        int current = base ^ (base ^ other);
        int product = current * diff;
        // product & 3 is 0 to 3, so one of the numbered cases runs for every product.
        switch (product & 3) {
            case 0:
                acc = 390470258 + current;
                break;
            case 1:
                current += product + (diff - 390470258);
                break;
            case 2:
                current += 390470258 + diff;
                break;
            case 3:
                current += current + diff ^ current + other;
                break;
            default:
                diff -= diff + diff;
                break;
        }
        int mixed = current ^ acc;
        int step;
        // A signed comparison; when it holds, current also changes, and current feeds the returned
        // value.
        if (mixed >= diff) {
            step = current + current;
            current += step - state - (diff ^ step);
        } else {
            step = acc ^ (state ^ current ^ mixed);
        }
        int rest = step - (other + step + (Integer.reverseBytes(step) ^ diff));
        return Integer.rotateLeft(rest + (diff >> (seed & 0x1f) ^ (rest ^ seed)), 7) - diff ^ current;
    }

    /**
     * Replaces each of the first 32 inputs with a derived int and orders the results with
     * selection sort: largest first when dir is true, smallest first when dir is false. The sign
     * of t - 390469710 picks how left and right are formed for each element.
     */
    public int[] sortIntsSelect(int[] arr, boolean dir) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1746184e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ seed + acc;
            for (int r = 0; r < 4; r++) {
                t += state + t - (state + v);
                state ^= state;
            }
            int left;
            int right;
            // Subtracting first and testing >= 0 works on wrapped values, so a large t can wrap
            // negative and take the else branch.
            if (t - 390469710 >= 0) {
                left = t | state;
                right = t & 0x137;
            } else {
                left = seed ^ state;
                right = state - 390469710;
            }
            t ^= left ^ right;
            state += (seed + t) * 233 ^ Integer.rotateRight(390469710, 14);
            acc = t ^ (390469710 >> (seed & 0x1f)) - ((v | t) ^ t & 0x2d6);
            res[i] = Integer.rotateLeft(390469710, 23) - acc ^ state;
        }
        // Each pass swaps the extreme of res[i..n-1] into position i, as in sortIntArray.
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (dir ? res[j] > res[min] : res[j] < res[min]) {
                    min = j;
                }
            }
            int t = res[i];
            res[i] = res[min];
            res[min] = t;
        }
        return res;
    }
}
