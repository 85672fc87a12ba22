/*
 * Derives deterministic scrambled values from ints, strings, byte, int, long and double arrays,
 * int matrices and string maps, using 32-bit wrapping arithmetic, rotations, shifts and XOR. Each
 * public method copies the public seed field into fresh local state on entry and walks a capped
 * prefix of its input: 32 array items, 64 characters, or 16 rows by 16 columns. It mixes as it
 * goes and returns a new array, list, map, int or long without altering its argument. The only
 * field the methods read is seed, and none of them writes it, so calls may run in any order, but
 * assigning seed changes every later result. Most long results pack one mixed int into the high 32
 * bits and another, zero-extended, into the low 32 bits.
 */
package app.hash3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash44.HashMixer6;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class MixHasher {
    /**
     * Read at the start of every method and again inside most mixing steps, so each output depends
     * on it. Its low five bits (seed & 0x1f) serve in many places as a shift or rotate distance
     * from 0 to 31.
     */
    public int seed = 483686;
    public final long baseKey;

    /**
     * Assigns only baseKey; seed keeps its initializer value until a caller writes the public
     * field.
     */
    public MixHasher() {
        baseKey = 342696482L;
    }

    /**
     * Combines two ints in a fixed number of steps. left and right first meet as right ^ left ^
     * seed, where their order does not matter, but left is read again alone through its highest
     * set bit, so swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int[] arr = new int[3];
        int b = right ^ left ^ seed;
        int bits = Integer.bitCount(b);
        int e = 342696707;
        int c = (bits ^ 0x146d2303) * b - Integer.rotateRight(b, 3);
        int m = b - (342696707 + c + (seed + 342696707));
        int d = Integer.highestOneBit(left) ^ 0x146d2303 ^ m;
        // arr holds three derived words that the loop below folds into d in index order; the shift
        // for arr[2] uses seed's low five bits, so it ranges from 0 to 31.
        arr[0] = c * 342696707;
        arr[1] = d << 3;
        arr[2] = c >>> (seed & 0x1f);
        // Each pass computes d = d * seed + arr[i] * c, so d ends as a cubic in seed over the
        // three entries, taken mod 2^32.
        for (int i = 0; i < 3; i++) {
            int t = arr[i] * c;
            d = d * seed + t;
        }
        // The literal is odd, so lowestOneBit gives 1 and c ^ 1 flips c's low bit; f is therefore
        // 1 when c is odd and -1 when c is even. For example, c = 6 gives 6 - 7 = -1.
        int f = c - (Integer.lowestOneBit(342696707) ^ c);
        int g = 2;
        // g-- > 0 tests before it decrements, so the body runs exactly twice, with g at 1 and then
        // 0 inside.
        while (g-- > 0) {
            // f ^ f cancels, so d loses bitCount(f) ^ f on each pass. With f = 1 that is 1 ^ 1 =
            // 0; with f = -1 it is 32 ^ -1 = -33, so d grows by 33.
            d -= f ^ f ^ (Integer.bitCount(f) ^ f);
            e -= (d >>> (e & 0x1f)) + e * f;
        }
        // + binds tighter than ^, so this is (d + (d * e + (reverse(e) ^ f))) ^ (rotateLeft(e, 16)
        // + f).
        return d + (d * e + (Integer.reverse(e) ^ f)) ^ Integer.rotateLeft(e, 16) + f;
    }

    /**
     * Counts characters into four buckets with weights 1 to 4. h and state carry from one
     * character to the next, so the same character can land in different buckets depending on the
     * characters scanned before it.
     */
    public int[] stringBuckets(String s) {
        int state = seed;
        int h = 0x146d239d ^ Integer.bitCount(state);
        // A null string is treated as empty, which returns four zero counts.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters take part; the rest of a longer string is ignored.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks that prefix from last to first, so "ab" and "ba" generally
            // give different counts.
            char c = s.charAt(n - 1 - i);
            int q = Integer.rotateLeft(state, c & 0x1f);
            int t = h + (h - seed);
            // The product wraps freely. The first branch also advances state; the else branch
            // changes only h, so state stays the same whenever it runs.
            if ((t + state) * 425 < 4) {
                h = t ^ (state ^ q);
                state ^= q - c + (c ^ q);
            } else {
                h = t - (t << (state & 0x1f));
            }
            // Masking with 0x7fffffff clears the sign bit, so % 4 yields 0 to 3 and never a
            // negative index. The weight (h & 3) + 1 is 1 to 4, so the counts sum to between n and
            // 4n.
            buckets[((Integer.rotateLeft(q ^ h, 29) - h ^ state) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales up to the first 32 doubles, each by (k + 1) / (|g| + 1), where k is 0 to 127 and g
     * comes from the running mix. Both factors are positive, so every output keeps its input's
     * sign, and zero, NaN and infinities carry through unchanged in kind.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 342697278;
        int g = bits ^ 0x146d253e;
        // A null array yields an empty result instead of an exception.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE 754 bit pattern feed the mix. Values that
            // differ only in the high word (sign, exponent and top mantissa bits) give the same v.
            int v = (int) Double.doubleToLongBits(arr[i]);
            state -= g + v ^ (Integer.reverseBytes(h) ^ g);
            // Four passes, each updating either h or g depending on a wrapping product test; state
            // stays fixed inside this loop.
            for (int j = 0; j < 4; j++) {
                if ((g + state) * 119 > 8) {
                    h ^= (state + v) * 161 + (h >> (v & 0x1f));
                } else {
                    g -= state >>> (h & 0x1f);
                }
            }
            // h ^ h is zero, so h becomes -(v + state) * 917 and its previous value is dropped.
            h = (h ^ h) - (v + state) * 917;
            g ^= Integer.rotateLeft(h, seed & 0x1f) ^ (Integer.reverseBytes(state) ^ g);
            // The numerator factor is the mix's low seven bits plus 1, so it runs from 1 to 128. g
            // is converted to double before Math.abs, so g = Integer.MIN_VALUE gives 2147483649
            // rather than an overflowed negative, and the divisor is never below 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 18) + g ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 5, storing each one as v ^ k using the k current at
     * that step. The TreeMap returns buckets in ascending key order. A bucket that no item reached
     * is absent rather than an empty list.
     */
    public Map<Integer, List<Integer>> partitionIntsBy(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 342697272;
        int k = rev ^ 0x146d2538;
        // Null input gives an empty map; items past index 31 are ignored.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h - (Integer.reverse(v) ^ h);
            int r;
            // & binds tighter than ^, so the left side is k ^ (k & 0x387), which is k with the
            // 0x387 bits cleared; it is compared with p as a signed int.
            if (((k | k) ^ k & 0x387) >= p) {
                r = k - (k ^ seed ^ (state ^ state)) ^ p - seed;
            } else {
                r = k - (p + k + state * k);
            }
            int t = state ^ r;
            h = p ^ t;
            // k and state carry over to the next item, so an element's bucket and stored mask
            // depend on every element before it.
            k = r - (t ^ r - seed);
            state ^= state + k - (Integer.reverse(k) ^ k);
            // Clearing the sign bit keeps % 6 within 0 to 5.
            int bucket = ((Integer.rotateLeft(h, 2) - k ^ state) & 0x7fffffff) % 6;
            // A bucket's list is created on first use; within a list, items keep input order.
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                out.put(bucket, bag);
            }
            bag.add(Integer.valueOf(v ^ k));
        }
        return out;
    }

    /**
     * Returns running sums. out[i] is the wrapping long sum of the packed values produced for
     * items 0 to i, so each entry depends on all earlier inputs, and the array length is
     * min(length, 32).
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x146d2266;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Four fixed passes stir h and state using only seed and their own values; the current
            // item x enters later, at c.
            for (int k = 0; k < 4; k++) {
                h ^= Integer.reverseBytes(seed) ^ 0x146d2266;
                state += Integer.bitCount(seed) ^ state;
            }
            int a = (state & 0x33f ^ (state | 0x146d2266)) - (Integer.reverseBytes(342696550) ^ 0x146d2266);
            int b = a ^ ((a | h) ^ a & 0x189);
            int c = b + (((b | b) ^ b & 0xc) + x * b);
            state = c - (Integer.bitCount(h) ^ c ^ 342696550 * h);
            // Shifts bind before ^, and & before ^, so the term added is ((long) mix << 32) ^
            // (constant & 0xffffffffL). The high half varies per item while the low half is the
            // same constant each time; the additions can carry that low half into the high half.
            acc += (long) (Integer.rotateLeft(342696550, 12) + h ^ state) << 32 ^ 342696550 & 0xffffffffL;
            // Long addition wraps silently on overflow.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 16 buckets with weights 1 to 4.
     * state and h carry between characters.
     */
    public int[] charBuckets16(String s) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x146d2271;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int j = 3;
            // j-- > 0 runs the body three times, and j is 2, 1 and then 0 inside; the branch
            // compares against that decremented value.
            while (j-- > 0) {
                if (((0x146d2271 | state) ^ 0x260) >= j) {
                    state += h + state + Integer.rotateLeft(342696561, c & 0x1f);
                } else {
                    h -= Integer.rotateRight(342696561, h & 0x1f) + seed * 342696561;
                }
            }
            int t = state + (((0x146d2271 | h) ^ 0x61) + (342696561 - seed));
            state = t - (h >> (t & 0x1f)) + (342696561 << (c & 0x1f) ^ (0x146d2271 ^ seed));
            h -= ((state | state) ^ state & 0x1de) - (0x146d2271 ^ h);
            // The sign bit is cleared so % 16 gives 0 to 15; the counts total between n and 4n.
            buckets[((Integer.rotateLeft(342696561, 4) ^ state ^ h) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one packed long. h and x carry between
     * elements, while state is rebuilt from p and y at each step.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 342697351;
        int x = bits ^ 0x146d2587;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // >>> binds tighter than ^, so y is the low 32 bits of the long's high half XOR its
            // low half. For example, v = 0x100000002L gives y = 3.
            int y = (int) (v ^ v >>> 32);
            int k = 2;
            int m;
            // A do-while with --k > 0 runs twice; m keeps the value from the second pass for the
            // lines below.
            do {
                m = h - seed ^ x + h;
                x -= Integer.rotateRight(x, seed & 0x1f) ^ m * x;
            } while (--k > 0);
            int p = m - ((h | x) ^ h & 0x325);
            int q = h - ((h >>> (x & 0x1f)) - ((h | y) ^ h & 0x10e));
            h = q + ((q + y) * 633 + p * y);
            // The shift uses y's low five bits, so state is p XOR p shifted left by 0 to 31
            // places.
            state = p << (y & 0x1f) ^ p;
            // seed * h may wrap; the signed comparison chooses how x is updated for the next
            // element.
            if (seed * h > h) {
                x = (Integer.bitCount(x - (x * h + ((x | x) ^ x & 0x183))) ^ h) + (h - y);
            } else {
                x -= (state | state) ^ state & 0x18b;
            }
        }
        // The high half is (rotateLeft(h, 17) + x) ^ state; the low half is h zero-extended.
        return (long) (Integer.rotateLeft(h, 17) + x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed through a fixed sequence of XOR, bit reversal, addition and a
     * shift by d's low five bits, so the cost does not depend on the value.
     */
    public int mixInt(int n) {
        int a = seed ^ n;
        int c = 0x146d2451 ^ Integer.reverse(a);
        int d = a + (seed ^ c ^ a + c);
        int e = d - n;
        // By precedence this is (rotateLeft(e, 12) - c) ^ (d ^ ((d - e) ^ (c >> (d & 0x1f)))), and
        // the final >> is arithmetic.
        return Integer.rotateLeft(e, 12) - c ^ (d ^ (d - e ^ c >> (d & 0x1f)));
    }

    /**
     * Fills out with one mixed value per slot for up to 32 slots, then insertion-sorts those
     * values; the array returned holds the sorted mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 342697272;
        int k = rev ^ 0x146d2538;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // state, h and k carry from slot to slot, so a slot's value depends on its position.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // state | state is state, and & binds before ^, so this clears state's bits under
            // 0xd7.
            state = state & 0xd7 ^ (state | state);
            for (int j = 0; j < 3; j++) {
                if (h - k == k) {
                    state -= Integer.reverse(seed) ^ k;
                } else {
                    state = Integer.rotateLeft(state, k & 0x1f);
                }
            }
            int j = 2;
            do {
                h ^= (seed + state) * 293 ^ (state + state) * 443;
                k -= Integer.highestOneBit(j) ^ h;
            } while (--j > 0);
            k -= Integer.rotateRight(h, h & 0x1f);
            int t = h - (k + state) * 745;
            h = t - (((k | k) ^ k & 0x17b) - (t - seed));
            out[i] = Integer.rotateLeft(h, 16) - k ^ state;
        }
        // Insertion sort: elements shift right while the test holds. With asc true the test is
        // out[j] < tmp, so larger values move forward and the result is non-increasing; asc false
        // gives non-decreasing order. For example, {1, 3} with asc true becomes {3, 1}.
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = asc ? out[j] < tmp : out[j] > tmp;
                // Stopping at the first false test leaves equal values in their original relative
                // order, so the sort is stable.
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by the shifts, or i itself if nothing moved.
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. A chunk ends after any character
     * whose mixed value has bit 1 clear. Joining the returned parts gives back exactly that
     * prefix, and no part is empty.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = 0x146d2584 ^ Integer.reverse(a);
        // null becomes "", so the result is an empty list.
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // a and b carry across characters, so a cut point depends on every earlier character,
            // not only the current one.
            a = b - a;
            for (int j = 0; j < 3; j++) {}
            int t = b - c + (b + a) * 155;
            int selector = b * b & 3;
            switch (selector) {
                case 0:
                    b ^= b + b ^ (a ^ c);
                    break;
                case 1:
                    t += (b + c) * 767;
                    break;
                case 2:
                    a ^= Integer.bitCount(a);
                    a += (t + c) * 341;
                    break;
                case 3:
                    a += (Integer.reverseBytes(a) ^ a) + (t - a);
                    break;
                default:
                    a ^= Integer.highestOneBit(a) ^ t;
            }
            b ^= Integer.rotateRight(b, seed & 0x1f) - (b << (seed & 0x1f));
            // The character is appended before the cut test, so each cut falls after it and each
            // chunk holds at least one character.
            cur.append(c);
            if (((Integer.rotateLeft(t, 22) ^ a ^ b) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the tail, which ended without a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long. Null rows are skipped, rows may
     * differ in length, and each row is read from its right end leftward. The low half of the
     * result is a constant; only the high half varies with the data.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x146d24a6;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // A null row contributes nothing, and state and h carry straight on to the next row.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // mat[i] is the same array as row, so this reads the row's first m entries in
                // reverse.
                int v = mat[i][m - 1 - j];
                int r = Integer.rotateRight(state, seed & 0x1f);
                state = r ^ ((seed | 0x146d24a6) ^ 2 ^ (Integer.lowestOneBit(r) ^ h))
                        ^ 342697126 - v + seed * h;
                // Four passes: when the wrapping product h * 342697126 equals k, state grows by
                // its own square; otherwise h drops by a fixed rotated literal.
                for (int k = 0; k < 4; k++) {
                    if (h * 342697126 == k) {
                        state += state * state;
                    } else {
                        h -= Integer.rotateLeft(342697126, 6);
                    }
                }
                h += h - 342697126;
            }
        }
        // The high half is (rotateLeft of the literal by 4 - h) ^ state; the low half is the
        // literal zero-extended.
        return (long) (Integer.rotateLeft(342697126, 4) - h ^ state) << 32 ^ 342697126 & 0xffffffffL;
    }

    /**
     * Copies a string map into a new LinkedHashMap, so entries follow the source map's iteration
     * order. Each key is rewritten as prefix + key + a lowercase hex suffix from the running mix.
     * Keys and values pass through String.valueOf, so null becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 342696547;
        int b = rev ^ 0x146d2263;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix acts as empty.
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf(Object) turns a null key into "null" instead of throwing.
            String key = String.valueOf(e.getKey());
            int[] arr = new int[2];
            int t = b ^ b * h;
            int u = h - (a >> (a & 0x1f));
            // a, b and h carry from entry to entry, so the suffix for a key depends on its
            // position in iteration order.
            b = t - (a - seed + (u - t));
            arr[0] = b ^ a;
            arr[1] = (a | b) ^ a & 0x242;
            for (int i = 0; i < 2; i++) {
                a += (arr[i] + u) * 957 - (a + a);
            }
            h = b - seed ^ u - seed + (u + b);
            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros. If two
            // rewritten keys coincide, put keeps the later value at the earlier key's position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints. They enter as right ^ left ^ seed, but left is used again alone in one
     * branch, so swapping the arguments can change the result.
     */
    public int mixPairAlt(int left, int right) {
        int t = right ^ left ^ seed;
        int h = Integer.reverse(t) ^ 0x146d2323;
        int z = (h + t) * 357 - (342696739 + seed) * 195;
        // >> is arithmetic, so for negative t the subtracted term keeps the sign bits; the
        // distance is t's low five bits.
        int s = t - (t >> (t & 0x1f));
        // The signed comparison decides whether s or z is rewritten before the final mix.
        if ((s ^ z) > s) {
            int u = (left ^ h) - (z >>> (s & 0x1f)) ^ s;
            s = u ^ seed + h + (h - u);
        } else {
            z = (Integer.highestOneBit(h) ^ h) - (s ^ h);
        }
        int mix = z + ((s >>> (z & 0x1f)) - ((seed | z) ^ z & 0x394));
        // Each pass sets s = bitCount(s) ^ mix. bitCount is 0 to 32, which fits in six bits, so s
        // ends as mix with at most its low six bits changed.
        for (int i = 0; i < 3; i++) {
            s = Integer.bitCount(s) ^ mix;
        }
        // By precedence this is (rotateLeft(mix, 12) - h) ^ s.
        return Integer.rotateLeft(mix, 12) - h ^ s;
    }

    /**
     * Breaks the first 64 characters into pieces, ending a piece after any character whose mixed
     * value has bits 1 and 2 both clear, and returns the pieces as an array. Concatenating them
     * gives that prefix, and none is empty.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x146d2542;
        // null is treated as "", which yields an empty array.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c ^ (Integer.bitCount(seed) ^ c ^ (a ^ seed));
            // t - seed may wrap. The branch either rebuilds t from the current character or scales
            // a.
            if (t - seed >= 29) {
                int u = t ^ ((0x146d2542 | ch) ^ 0x40);
                t = u - (a << (u & 0x1f) ^ Integer.rotateLeft(a, 2));
            } else {
                a -= 342697282 * a;
            }
            Integer.highestOneBit(ch);
            // t and seed stay fixed inside this loop, so all three passes subtract the same amount
            // from a.
            for (int j = 0; j < 3; j++) {
                a -= Integer.rotateLeft(342697282, seed & 0x1f) - (Integer.reverseBytes(342697282) ^ t);
            }
            a -= Integer.rotateLeft(342697282, 2);
            c = t + (a + ch ^ t * t);
            word.append(ch);
            // The character is already appended, so a cut closes the piece after it.
            if (((Integer.rotateLeft(342697282, 12) + c ^ a) & 6) == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) out.add(word.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, each taken from the low 8 bits of a
     * running mix. modulus only enters through the starting m = modulus ^ seed. m, h and x carry
     * across bytes, so each output depends on all earlier bytes.
     */
    public byte[] xorBytes(byte[] data, int modulus) {
        int m = modulus ^ seed;
        int bits = Integer.bitCount(m);
        int x = 342697325;
        int h = bits ^ 0x146d256d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in int arithmetic, so 0x80 counts as -128.
            byte b = data[i];
            // Subtraction binds before ^, so this is m ^ (((x | h) ^ (x & 0x1d9)) - (h + b)).
            int y = m ^ ((x | h) ^ x & 0x1d9) - (h + b);
            if ((h ^ seed) > h) {
                h = h + ((y + b) * 97 - h * x) - ((x | b) ^ x & 0x272);
            } else {
                y += Integer.highestOneBit(seed) ^ y ^ ((h | b) ^ h & 0x287);
            }
            int q = x ^ x * h - ((x | y) ^ x & 0x3d8);
            int r = y - (h + h);
            // q * h may wrap; the signed test chooses how m is rebuilt.
            if (q * h < 31) {
                m = r - (q + r + (q + h));
            } else {
                m = r + (h >>> (seed & 0x1f));
            }
            x = q + b + (Integer.reverseBytes(q) ^ m);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(x, 6) ^ m ^ h);
        }
        return out;
    }

    /**
     * Derives a mixed value for each of up to 32 inputs, then insertion-sorts those values. An
     * input enters only through its highest set bit, so at the same position 5 and 6 give the same
     * value, since both have highest bit 4.
     */
    public int[] sortIntsAlt(int[] arr, boolean asc) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 342696659;
        int x = rb ^ 0x146d22d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = x + ((seed ^ state) - (Integer.highestOneBit(v) ^ x));
            int k = 3;
            // k-- > 0 runs three times, and k is 2, 1 and then 0 inside.
            while (k-- > 0) {
                if ((state + h) * 887 != h) {
                    y -= h - state + (seed + y);
                } else {
                    y = h * k;
                }
            }
            h ^= Integer.reverse(seed) ^ h ^ (state ^ state);
            x = y - (state + seed) + Integer.rotateLeft(h, state & 0x1f) - (h + state);
            out[i] = Integer.rotateLeft(h, 18) + x ^ state;
        }
        // Same stable insertion sort as above: asc true gives non-increasing order.
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = asc ? out[j] < tmp : out[j] > tmp;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed value, with state and h carried across items, then
     * sorts the values with a stable insertion sort.
     */
    public int[] sortIntsSelect(int[] arr, boolean asc) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x146d24e0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int y = arr[idx];
            int iter = 2;
            int k = 2;
            // Two passes, with k at 1 and then 0 inside.
            while (k-- > 0) {
                if (h + h >= k) {
                    state = state ^ h ^ (Integer.lowestOneBit(h) ^ state);
                } else {
                    state += 342697184;
                }
            }
            // The input y enters by OR with a literal here and, on the next line, as a shift
            // distance through its low five bits.
            h = (h ^ (h ^ state ^ 0x146d24e0)) - (((0x146d24e0 | y) ^ 0xa0) + (state << (state & 0x1f)));
            int t = state + ((Integer.reverse(seed) ^ h) - (h >>> (y & 0x1f)));
            state = t - (342697184 >> (t & 0x1f));
            // The do-while runs twice; each pass uses h's low five bits as the rotate distance.
            do {
                int shift = h & 0x1f;
                if (Integer.rotateRight(state, shift) < h) {
                    state -= Integer.rotateLeft(342697184, shift) + (h - 342697184);
                } else {
                    h ^= state ^ 0x146d24e0;
                }
            } while (--iter > 0);
            out[idx] = Integer.rotateLeft(342697184, 9) - h ^ state;
        }
        // asc true gives non-increasing order, as in the other insertion sorts.
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = asc ? out[j] < tmp : out[j] > tmp;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes through a state s that starts at key ^ seed. a,
     * x and s carry across bytes, so each output depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int s = key ^ seed;
        int rev = Integer.reverse(s);
        int x = 342697458;
        int a = rev ^ 0x146d25f2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int b = a + Integer.rotateLeft(x, seed & 0x1f);
            int z = Integer.rotateRight(x, seed & 0x1f);
            int k = 2;
            do {
                // The conditional binds looser than +=, so s grows by either z + b or b * b; the
                // do-while runs twice.
                s += z >> (k & 0x1f) < z ? z + b : b * b;
            } while (--k > 0);
            x = z & 0x1f6 ^ (z | z);
            a = s * z - (s + v);
            // v is sign-extended, so bytes from 0x80 upward compare as negative.
            if ((seed ^ s) < v) {
                int tmp = s - (a ^ s);
                s = tmp + (tmp - a);
            } else {
                x += v * a;
            }
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(x, 29) + a ^ s);
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so negative n gives an empty list and n above 64 gives 64
     * items. n also enters the mix through x, so the items for n = 3 need not match the first
     * three items for n = 4.
     */
    public List<Long> longSeries(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int h = 342697247;
        int b = rev ^ 0x146d251f;
        List<Long> res = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // len counts down from m - 1 to 0 and feeds both the switch shift and the mix.
            int len = m - 1 - i;
            int t = x ^ h + seed;
            int u = t ^ b - t - (b - b);
            int shift = len & 0x1f;
            // (h >> shift) & 3 yields 0 to 3; 2 and 3 both take the default path.
            switch (h >> shift & 3) {
                case 0:
                    b = (h << shift) + (u ^ len);
                    break;
                case 1:
                    h += u + h - (Integer.lowestOneBit(seed) ^ h);
                    break;
                default:
                    b ^= h ^ h ^ seed * b;
            }
            int w = b - (h - h);
            x = (w & 0x2db ^ (len | w)) + (w + seed);
            b = x << (seed & 0x1f);
            // Packs (rotateLeft(h, 19) + b) ^ x into the high half and h, zero-extended, into the
            // low half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) + b ^ x) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, into an int starting from
     * seedInput ^ seed. acc, c and h carry through all characters.
     */
    public int hashStringSeed(String text, int seedInput) {
        int acc = seedInput ^ seed;
        int bits = Integer.bitCount(acc);
        int c = 342696915;
        int h = bits ^ 0x146d23d3;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char is zero-extended to int before the XOR.
            acc ^= s.charAt(n - 1 - i);
            int t = c + (c - seed ^ acc - c);
            acc += (acc >>> (h & 0x1f)) + (t ^ acc);
            h ^= t - acc;
            c = t + h;
            Integer.reverse(h);
            // Three passes double h, scale it and add acc with its 0x43 bits cleared (& binds
            // before ^), all wrapping at 32 bits.
            for (int k = 0; k < 3; k++) {
                h = (h + h) * 685 + ((acc | acc) ^ acc & 0x43);
            }
        }
        // By precedence this is (rotateLeft(c, 14) - h) ^ acc.
        return Integer.rotateLeft(c, 14) - h ^ acc;
    }

    /**
     * Maps up to 32 inputs to mixed values, then sorts them by selection, where position i takes
     * the extreme of out[i..n-1]. With asc true the extreme is the maximum, giving non-increasing
     * order; asc false takes the minimum.
     */
    public int[] selectionSortInts(int[] arr, boolean asc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 342696761;
        int y = rev ^ 0x146d2339;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = arr[i];
            int idx = 4;
            // Four passes, with idx at 3, 2, 1 and then 0 inside.
            while (idx-- > 0) {
                // The conditional is evaluated first: x is XORed with (y + y) * 299 when state - y
                // < idx, otherwise with x shifted right by its own low five bits.
                x ^= state - y < idx ? (y + y) * 299 : x >>> (x & 0x1f);
            }
            int t = y ^ Integer.rotateLeft(y, x & 0x1f) + (seed + y) * 823;
            x ^= Integer.rotateRight(x, t & 0x1f) - x * state;
            y = t ^ (Integer.highestOneBit(x) ^ t) ^ cur;
            out[i] = Integer.rotateLeft(x, 4) - y ^ state;
        }
        int i = 0;
        while (i < n) {
            int min = i;
            // The strict comparison keeps the earliest of equal extremes.
            for (int j = i + 1; j < n; j++) {
                boolean better = asc ? out[j] > out[min] : out[j] < out[min];
                if (better) {
                    min = j;
                }
            }
            // Skips the swap when position i already holds the extreme.
            if (min != i) {
                int tmp = out[i];
                out[i] = out[min];
                out[min] = tmp;
            }
            i++;
        }
        return out;
    }

    /**
     * Scans up to 32 items and returns the index of the last position whose mixed value equals
     * target, or -1. The comparison is against a value built from all items so far, not against
     * arr[i] itself, and a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x146d2381;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            Integer.bitCount(seed);
            // a is fixed inside this loop, so b drops by the same product three times.
            for (int j = 0; j < 3; j++) {
                b -= a * 342696833;
            }
            int c = b - seed ^ b >> 1;
            int d = a ^ (342696833 - item ^ Integer.rotateRight(a, 1));
            int e = 342696833 * item;
            a = d + (e - Integer.rotateRight(c, 1));
            // + binds before &, so sel is (c + a) & 3, from 0 to 3.
            int sel = 3 & c + a;
            switch (sel) {
                case 0:
                    a ^= a - c;
                    break;
                case 1:
                    a ^= seed * 342696833 ^ (Integer.bitCount(c) ^ c);
                    break;
                case 2:
                    a = e + (a ^ c);
                    break;
                default:
                    c -= c * item;
            }
            b = c - ((Integer.highestOneBit(item) ^ 0x146d2381) - ((a | c) ^ a & 0x227));
            // best is overwritten on every hit, so the last matching index wins.
            if ((Integer.rotateLeft(342696833, 8) ^ a ^ b) == target) best = i;
        }
        return best;
    }

    /**
     * Scrambles one int with seed through four add-and-XOR rounds and a final XOR of rotated
     * terms, taking the same number of steps for every input.
     */
    public int mixIntAlt(int n) {
        int h = seed ^ n;
        int c = Integer.bitCount(h) ^ 0x146d25af;
        int d = h - (0x146d25af ^ h);
        int x = ((d | n) ^ d & 0x2d) + d * c;
        for (int i = 0; i < 4; i++) {
            // Each round subtracts c * c - (c + i), so the round index i enters the mix.
            x = (x ^ x + n) - (c * c - (c + i));
        }
        int q = c - (c + 342697391 ^ ((c | x) ^ c & 0x3d7));
        // + binds before ^, so the inner rotate argument is 0x146d25af ^ (-1831370752 + (q << (q &
        // 0x1f))).
        return Integer.rotateLeft(342697391, seed & 0x1f) ^ (x + x) * 455
                ^ Integer.rotateLeft(0x146d25af ^ -1831370752 + (q << (q & 0x1f)), 19) ^ q;
    }

    /**
     * Folds up to 16 by 16 ints into a packed long, skipping null rows and reading each row right
     * to left. h, acc and state carry across all cells and rows.
     */
    public long foldMatrixAlt(int[][] mat) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 342696714;
        int acc = rb ^ 0x146d230a;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][m - 1 - j];
                int c = (h + v) * 183;
                // (c >> (h & 0x1f)) & 3 selects the branch; the value 3 goes to default.
                int sel = c >> (h & 0x1f) & 3;
                int k = 2;
                switch (sel) {
                    case 0:
                        acc ^= acc >>> (v & 0x1f);
                        break;
                    case 1:
                        c -= v * acc;
                        break;
                    case 2:
                        c ^= c ^ c;
                        break;
                    default:
                        acc ^= c - acc + (h ^ c);
                }
                int t = acc - (Integer.rotateLeft(acc, c & 0x1f) - (h >>> (seed & 0x1f)));
                // Two passes; the first branch is taken when c, rotated right by t's low five
                // bits, is below 6 as a signed int.
                do {
                    if (Integer.rotateRight(c, t & 0x1f) < 6) {
                        c = h ^ t;
                    } else {
                        h = (c ^ h) - Integer.rotateRight(t, h & 0x1f) ^ h;
                    }
                } while (--k > 0);
                // Rotating h by seed's low five bits makes the next cell's mix depend on seed
                // again.
                h = Integer.rotateLeft(h, seed & 0x1f);
                acc = t + ((t >> (seed & 0x1f)) - (h << (c & 0x1f)));
                state = c - (acc + c - h * h);
            }
        }
        // The high half is rotateLeft(h, 1) ^ state ^ acc; the low half is h zero-extended.
        return (long) (Integer.rotateLeft(h, 1) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, taken from last to first, into buckets 0 to 4, storing v ^ c. The
     * LinkedHashMap keeps buckets in the order they were first hit rather than in numeric order.
     */
    public Map<Integer, List<Integer>> partitionIntsBy5(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 342697404;
        int c = rev ^ 0x146d25bc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int x = 0; x < n; x++) {
            int v = arr[n - 1 - x];
            int g = state * v + Integer.rotateLeft(h, h & 0x1f) + (Integer.bitCount(seed) ^ h);
            state = g ^ (Integer.reverse(c) ^ g) + (c << (c & 0x1f));
            int k = 1;
            // k-- > 0 with k = 1 runs the body once.
            while (k-- > 0) {
                int shift = state & 0x1f;
                if (h << shift >= h) {
                    c -= (seed + state) * 401 ^ h + c;
                } else {
                    state += c >>> shift;
                }
            }
            h += h + v;
            // The sign bit is cleared so % 5 gives 0 to 4.
            int bucket = ((Integer.rotateLeft(h, 14) - c ^ state) & 0x7fffffff) % 5;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ c));
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed value, with state, h and y carried across items,
     * then applies the stable insertion sort; the result is non-increasing when asc is true.
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 342696866;
        int y = rev ^ 0x146d23a2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            // Both branch tests are signed comparisons on wrapped values, so the path can change
            // from item to item.
            if (y >> (h & 0x1f) != h) {
                y ^= (seed | h) ^ h & 0x153 ^ (state ^ y);
            } else {
                h = Integer.reverse(state) ^ state;
            }
            int t;
            if ((Integer.lowestOneBit(h) ^ state) < state) {
                state = h - val;
                t = Integer.reverse(state) ^ state;
            } else {
                t = y ^ val * h;
            }
            int u = t ^ t + t;
            int shift = state & 0x1f;
            h = Integer.rotateRight(h, shift);
            y = u + (seed * h + Integer.rotateRight(h, shift));
            sorted[k] = Integer.rotateLeft(h, 5) + y ^ state;
        }
        // Same insertion pass as the other sorts: elements shift right while smaller than cur when
        // asc is true.
        for (int i = 1; i < n; i++) {
            int cur = sorted[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = asc ? sorted[j] < cur : sorted[j] > cur;
                if (!swap) break;
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = cur;
        }
        return sorted;
    }

    /**
     * Scrambles q by first passing it through a freshly built HashMixer6's scrambleInt and then
     * mixing that result with seed.
     */
    public int remoteMix(int q) {
        // A new HashMixer6 is constructed on every call.
        int base = new HashMixer6().scrambleInt(q);
        int x = seed ^ base;
        int bits = Integer.bitCount(x) ^ 0x146d2593;
        int d = (x - ((Integer.reverseBytes(base) ^ 0x146d2593) + (bits + x)) ^ 342697363 - bits) - 342697363
                - (Integer.reverse(base) ^ 0x146d2593);
        int r;
        if (Integer.rotateRight(342697363, 1) > 342697363) {
            r = d + bits * 342697363;
        } else {
            r = 342697361 - Integer.rotateLeft(342697363, bits & 0x1f);
        }
        // e folds base in again through (bits + base) * 493, wrapping at 32 bits.
        int e = bits - ((Integer.reverse(r) ^ r) + (bits + base) * 493);
        // + binds before ^, so the rotated term plus e is XORed with r.
        return Integer.rotateLeft(Integer.rotateRight(342697363, base & 0x1f) ^ 0x146d2593, 25) + e ^ r;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0 to 5 of a TreeMap, storing val
     * ^ v. state, start and v carry across items.
     */
    public Map<Integer, List<Integer>> partitionIntsBy6Alt(int[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int start = 342697125;
        int v = rb ^ 0x146d24a5;
        int cnt = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int pos = 0; pos < cnt; pos++) {
            int val = arr[cnt - 1 - pos];
            v ^= seed ^ v;
            int lim = 4;
            // Four passes, with lim at 3, 2, 1 and then 0 inside.
            while (lim-- > 0) {
                if (start - v == lim) {
                    state -= Integer.rotateRight(start, seed & 0x1f);
                } else {
                    state ^= start * state;
                }
            }
            // diffs holds two terms that the loop folds into v, in index order, as v = v * bias -
            // diffs[k] * base.
            int[] diffs = new int[2];
            int base = state - seed ^ start + state;
            int bias = start + (v >>> (seed & 0x1f));
            diffs[0] = v * seed;
            diffs[1] = v - seed;
            for (int k = 0; k < 2; k++) {
                v = v * bias - diffs[k] * base;
            }
            state = base - (v * bias ^ (v + base) * 895);
            start = bias ^ (bias + state) * 397;
            // The sign bit is cleared so % 6 gives 0 to 5.
            int bucket = ((Integer.rotateLeft(start, 23) - v ^ state) & 0x7fffffff) % 6;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(val ^ v));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, front to back, into a packed long. Each long enters as the XOR of its
     * two halves, multiplied into x.
     */
    public long foldLongArray(long[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 342697034;
        int y = bits ^ 0x146d244a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The shift uses seed's low five bits; the int cast keeps the low 32 bits of v ^ (v
            // >>> 32).
            x = (z << (seed & 0x1f)) + x * (int) (v ^ v >>> 32);
            int j = 2;
            // The do-while runs twice, with j at 2 and then 1.
            do {
                if ((y ^ z) <= 2) {
                    z = seed + x;
                } else {
                    y ^= (x + j) * 907 - Integer.rotateRight(x, z & 0x1f);
                }
            } while (--j > 0);
            int t = z - (x ^ z);
            z = t ^ (x + t) * 845 + ((x | y) ^ x & 0x33d);
            y ^= Integer.rotateRight(x, x & 0x1f) ^ (x ^ x);
        }
        // The high half is rotateLeft(z, 25) ^ x ^ y; the low half is z zero-extended.
        return (long) (Integer.rotateLeft(z, 25) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, taken from last to first. h is rebuilt from r at each step, u carries
     * over, and the low half of the result is a constant.
     */
    public long rollLongs(long[] A) {
        int h = seed;
        int u = Integer.reverse(h) ^ 0x146d22d0;
        int n = A == null ? 0 : Math.min(A.length, 32);
        for (int i = 0; i < n; i++) {
            long d = A[n - 1 - i];
            // Parentheses group h + 342696656 inside the XOR, and the long enters as its two
            // halves XORed.
            int q = h ^ (Integer.rotateLeft(342696656, h & 0x1f) ^ h + 342696656) ^ (int) (d ^ d >>> 32);
            u ^= (u ^ q) + Integer.rotateRight(u, 16);
            // By precedence this is (q + u * q) ^ (u >> (seed & 0x1f)).
            int m = q + u * q ^ u >> (seed & 0x1f);
            int r;
            if ((seed + 342696656) * 589 > m) {
                r = m ^ Integer.reverse(u);
                // In this branch u is also shifted left by seed's low five bits before the next
                // element.
                u <<= seed & 0x1f;
            } else {
                r = m - ((m + m) * 43 - (Integer.lowestOneBit(u) ^ m));
            }
            h = r ^ 0x146d22d0;
        }
        return (long) (Integer.rotateLeft(342696656, 1) + u ^ h) << 32 ^ 342696656 & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on two positive values derived from num and den, then XORs the
     * resulting greatest common divisor with a mix of num, den and seed.
     */
    public long gcdLike(int num, int den) {
        int a = num ^ den ^ seed;
        Integer.rotateRight(0x146d227d ^ Integer.reverse(a), 29);
        int b = 685393146 + num;
        int r = Integer.rotateLeft(b, num & 0x1f);
        int c = b - b * num;
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive at 2147483648.
        // Adding (a & 0xff) + 1 makes y at least 1, and z is built the same way, so the loop
        // starts with a nonzero divisor.
        long y = Math.abs((long) num) + (a & 0xff) + 1L;
        long z = Math.abs((long) den) + (c & 0xff) + 1L;
        // The remainder loop: y = 12, z = 8 gives (8, 4), then (4, 0), leaving y = 4. z strictly
        // decreases, so the loop always ends.
        while (z != 0) {
            long tmp = (y % z);
            y = z;
            z = tmp;
        }
        // The int XOR term is sign-extended to long, so a negative mix sets the upper 32 bits of
        // the result.
        return y ^ (a ^ Integer.rotateLeft(c, 2) ^ r);
    }

    /**
     * Folds up to 16 by 16 ints into a packed long, reading each row right to left and skipping
     * null rows. h, x and state carry across every cell.
     */
    public long foldMatrixThird(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 342697398;
        int x = bits ^ 0x146d25b6;
        int len = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);
            for (int col = 0; col < rowLen; col++) {
                int v = mat[i][rowLen - 1 - col];
                int t = (x ^ Integer.bitCount(seed)) - (state - v);
                // & binds before ^, so each of the four passes does t ^= (h | t) ^ (h & 0x6e).
                for (int k = 0; k < 4; k++) {
                    t ^= (h | t) ^ h & 0x6e;
                }
                h ^= Integer.rotateRight(h, h & 0x1f) + (state + v);
                // Without wraparound, zero or positive v takes the first branch and negative v the
                // second; a wrapping subtraction can flip this.
                if (t - v <= t) {
                    state = Integer.bitCount(t) ^ t;
                } else {
                    h = (state | v) ^ state & 0x5f;
                }
                int u = state - t * state;
                x = t ^ h - t;
                state = u + u * h;
            }
        }
        // The high half is (rotateLeft(h, 21) + x) ^ state; the low half is h zero-extended.
        return (long) (Integer.rotateLeft(h, 21) + x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running sums of packed values for up to 32 ints. Each term has p in its low half,
     * and out[i] is the wrapping total for items 0 to i.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int p = 342697371;
        int b = rev ^ 0x146d259b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int h = state - (p ^ val);
            // Two passes; p grows by seed ^ p each time, so h sees two different p values.
            for (int k = 0; k < 2; k++) {
                h -= (Integer.reverseBytes(val) ^ p) - (p ^ b);
                p += seed ^ p;
            }
            int t = b ^ (p ^ p);
            b = t + (t * h + ((p | h) ^ p & 0x10f));
            int w = h ^ ((h | seed) ^ h & 0x30b) + ((seed | b) ^ b & 0x333);
            int c;
            // & binds before ^; the branch decides whether p is advanced again before c is formed.
            if (((val | b) ^ b & 0x99) != w) {
                p += (w + b) * 841;
                c = (Integer.lowestOneBit(b) ^ p) - w * p;
            } else {
                c = Integer.lowestOneBit(w) ^ p;
            }
            int r = w - c;
            state = r ^ b ^ b >> (r & 0x1f);
            // Packs (rotateLeft(p, 21) + b) ^ state above p's low 32 bits and adds the result to
            // the running total.
            acc += (long) (Integer.rotateLeft(p, 21) + b ^ state) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 ints, each row read right to left with null rows skipped, into a packed
     * long whose low half is a constant.
     */
    public long foldMatrixFourth(int[][] mat) {
        int state = seed;
        int b = Integer.reverse(state) ^ 0x146d258e;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                int k = 4;
                // The do-while runs four times, with k at 4, 3, 2 and then 1 inside; the test is a
                // wrapping product compared as a signed int.
                do {
                    if ((b + state) * 295 > 2) {
                        state += state + v - (342697358 - seed);
                    } else {
                        b -= 342697358 * k ^ state * k;
                    }
                } while (--k > 0);
                int t = state * b + (b - seed);
                state ^= Integer.rotateLeft(t, t & 0x1f);
                b = t - t + t;
            }
        }
        // The high half is (rotated literal - b) ^ state; only the high half depends on the data.
        return (long) (Integer.rotateLeft(342697358, 27) - b ^ state) << 32 ^ 342697358 & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, taken from last to first, into buckets 0 to 8 of a TreeMap, storing v
     * ^ q.
     */
    public Map<Integer, List<Integer>> partitionIntsBy9(int[] A) {
        int h = seed;
        int rev = Integer.reverse(h);
        int s = 342697003;
        int q = rev ^ 0x146d242b;
        int len = A == null ? 0 : Math.min(A.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = A[len - 1 - i];
            // These three passes advance q from s and h only; v enters later, through s.
            for (int k = 0; k < 3; k++) {
                int t = q - (s + h);
                q = t + (t + s) * 339;
            }
            int shift = q & 0x1f;
            int base = s ^ q >> shift;
            h -= base + q;
            s = (base ^ Integer.rotateRight(base, v & 0x1f) + (base >>> (h & 0x1f))) + (q << shift ^ q * v);
            // The sign bit is cleared so % 9 gives 0 to 8.
            int idx = ((Integer.rotateLeft(s, 26) ^ h ^ q) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            // The stored value is masked with the q current at this step, not a fixed key.
            bucket.add(Integer.valueOf(v ^ q));
        }
        return out;
    }

    /**
     * Counts up to 64 characters, front to back, into 11 buckets with weight (b & 3) + 1. a, b and
     * state carry between characters.
     */
    public int[] charBuckets11(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int a = 342697368;
        int b = rev ^ 0x146d2598;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            // The char is zero-extended and scaled by state, so the first character only shifts a
            // by a multiple of seed.
            a += s.charAt(i) * state;
            int t = state + (Integer.rotateRight(b, seed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
            int h = t ^ (a * t ^ t - a);
            int j = 2;
            // Two passes, with j at 2 and then 1; j enters h through a ^ j.
            do {
                int u = b + h;
                a += u * 271;
                h -= u - (a ^ j);
            } while (--j > 0);
            b -= ((seed | h) ^ h & 0x116) + ((b | h) ^ b & 0x81);
            // Integer.reverse moves bit 31 to bit 0 and bit 30 to bit 1, so sel's low bit is h's
            // bit 0 XOR bit 31, and its high bit is bit 1 XOR bit 30.
            int sel = (Integer.reverse(h) ^ h) & 3;
            switch (sel) {
                case 0:
                    b = b * b ^ (seed + a) * 213;
                    break;
                case 1:
                    b = Integer.rotateRight(a, b & 0x1f) - (b + a);
                    break;
                case 2:
                    a -= Integer.rotateRight(a, b & 0x1f);
                    break;
                default:
                    h -= (b | b) ^ b & 0x246;
            }
            state = h ^ seed ^ ((seed | b) ^ b & 0x3b8);
            // The sign bit is cleared so % 11 gives 0 to 10; the counts total between n and 4n.
            counts[((Integer.rotateLeft(a, 28) ^ state ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 by 16 ints into a packed long, skipping null rows; each row is read left to
     * right, and p, b and state carry across cells.
     */
    public long foldMatrixFifth(int[][] mat) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int p = 342697374;
        int b = rb ^ 0x146d259e;
        int cnt = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < cnt; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                // Reads the row in forward order.
                int v = mat[i][j];
                int h = state + (state >>> (v & 0x1f));
                int t = p + ((p | b) ^ p & 0x23b) ^ Integer.lowestOneBit(seed);
                p = t ^ h >>> (seed & 0x1f);
                b ^= p * v - ((b | h) ^ b & 0x96);
                int u = h ^ (b >> (seed & 0x1f)) + seed * p;
                state = u ^ (Integer.reverse(p) ^ u) - (v + u);
            }
        }
        // The high half is (rotateLeft(p, 8) - b) ^ state; the low half is p zero-extended.
        return (long) (Integer.rotateLeft(p, 8) - b ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Rescales up to 32 doubles by (k + 1) / (|b| + 1), with k from 0 to 127, so signs are kept
     * and the divisor is at least 1.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int state = seed;
        int b = Integer.bitCount(state) ^ 0x146d2531;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(data[i]);
            int x = state + ((b ^ 0x146d2531) + (342697265 + v) * 545);
            int y = ((seed | x) ^ x & 0x28f) - (342697265 - v);
            int z = x - ((v + x) * 151 - (x + x) * 395);
            state = z ^ (y ^ z);
            b = (state | 0x146d2531) ^ state & 0xa2;
            // b is widened to double before Math.abs, so Integer.MIN_VALUE gives a positive
            // divisor.
            out[i] = data[i]
                    * (((Integer.rotateLeft(342697265, 2) - b ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, front to back, into a packed long. Each long enters as the XOR of its
     * halves, only through case 3, and p, b and state carry over.
     */
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int p = 342697097;
        int b = rb ^ 0x146d2489;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int h2 = (int) (v ^ v >>> 32);
            int t = p ^ b;
            // The low two bits of p ^ b pick the case.
            switch (t & 3) {
                case 0:
                    p ^= p >> (p & 0x1f) ^ t;
                    break;
                case 1:
                    state += b * b ^ p >> (p & 0x1f);
                    break;
                case 2:
                    b <<= seed & 0x1f;
                    break;
                case 3:
                    b += (p ^ h2) + (Integer.lowestOneBit(h2) ^ b);
                    break;
                default:
                    state ^= t - (state - p);
                    break;
            }
            // p is rebuilt from state and b after every element, whichever case ran.
            p = (p - (Integer.highestOneBit(state) ^ state) ^ ((b | state) ^ b & 0x3c3))
                    - (state - seed - Integer.rotateLeft(state, state & 0x1f));
        }
        // The high half is rotateLeft(p, 12) ^ state ^ b; the low half is p zero-extended.
        return (long) (Integer.rotateLeft(p, 12) ^ state ^ b) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scans up to 32 items and returns the last index whose mixed value equals target, or -1. a, b
     * and c carry across items, so the comparison depends on every earlier item.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int rb = Integer.reverseBytes(a);
        int c = 342696618;
        int b = rb ^ 0x146d22aa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            int acc = a - (seed + b) * 597;
            // Four passes; c + b >= b is a signed test on a wrapping sum.
            for (int k = 0; k < 4; k++) {
                if (c + b >= b) {
                    acc -= b * item;
                } else {
                    acc ^= acc ^ b ^ (Integer.highestOneBit(c) ^ c);
                }
            }
            int t;
            if (c - b > c) {
                int u = acc + (acc - acc);
                t = u - ((b | u) ^ b & 0xb3);
            } else {
                t = acc ^ Integer.rotateRight(c, b & 0x1f) + ((c | b) ^ c & 0x341);
            }
            c += b + seed + ((b | b) ^ b & 0x2b0);
            a = t + ((Integer.lowestOneBit(seed) ^ b) + (c + c) * 475);
            b += c;
            // found is overwritten on each hit, so the last matching index is returned.
            if ((Integer.rotateLeft(c, 17) + b ^ a) == target) found = i;
        }
        return found;
    }
}
