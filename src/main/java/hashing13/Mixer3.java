/*
 * Mixes many kinds of input (int and long arrays, bytes, doubles, strings, string maps and int
 * matrices) into hashes, derived arrays, chunk lists and bucket maps, all driven by the public
 * seed field. Each method copies seed and fixed constants into local variables and caps its input.
 * It then runs a per-element loop in which those locals feed one another through add, xor, shift
 * and rotate steps, and it reads an output off them. No method writes a field, so calls share only
 * seed and can run in any order. Null arrays, strings and maps count as empty, and given the same
 * seed and input, every method except derive returns the same result.
 */
package hashing13;

import app.hash4.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrix cells) before they are mixed.
 */
public final class Mixer3 {

    /**
     * Starting state for every method; the methods read it but never assign it, so a caller that
     * changes it between calls changes all later results.
     */
    public int seed = 691538;
    public final long baseKey;

    public Mixer3() {
        baseKey = 618897374L;
    }

    /**
     * Returns min(64, max(0, count)) longs: count 100 gives 64 values, and count 0 or -3 gives an
     * empty list. Because x starts as seed ^ count, count changes every value, not just how many
     * there are. Each step updates x, mix and acc in turn, and acc carries into the next step's t.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;

        int bits = Integer.bitCount(x);
        int mix = 618897929;
        int acc = bits ^ 0x24E3A209;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The shift distance is (n - 1 - i) & 31, so the rotation counts down from the end and
            // depends on the total length. Since ^ binds after *, x is xored with the rotated mix
            // xored with mix * x.
            x ^= Integer.rotateLeft(mix, n - 1 - i & 31) ^ mix * x;
            int t = acc ^ mix + seed + (acc ^ x);
            // Int arithmetic wraps modulo 2^32 without error, so large products here simply
            // overflow into the mixed value.
            mix = (mix ^ t - mix) * seed - (t - seed - Integer.rotateLeft(t, seed & 31));
            int shifted = mix << (t & 31);
            // Keeping the two low bits gives a tag of 0 to 3, so one of the four numbered branches
            // runs.
            int tag = (shifted ^ mix) & 3;
            if (tag == 0) {
                mix -= mix * x ^ mix - mix;
            } else if (tag == 1) {
                x -= (mix + x) * 781;
            } else if (tag == 2) {
                x = mix - seed;
            } else if (tag == 3) {
                int rot = Integer.rotateLeft(mix, shifted & 31);
                x = Integer.rotateRight(shifted, x & 31) ^ rot;
            } else {
                x ^= x * x;
            }
            acc = shifted + (shifted ^ x);
            // Packs two 32-bit words. The high word is (rotateLeft(mix, 28) - acc) ^ x shifted up
            // by 32. mix is masked with 0xFFFFFFFFL so that a negative mix does not sign-extend
            // ones into the high word: mix = -1 adds 0xFFFFFFFF in the low half only.
            long v = ((long) (Integer.rotateLeft(mix, 28) - acc ^ x) << 32) ^ (mix & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, and a null input gives an empty array. Output byte i depends
     * on data[i] and on x and mix carried from earlier bytes, so changing one input byte can
     * change that output and later ones but never earlier ones. The salt enters only through x =
     * salt ^ seed.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        // reverseBytes moves the low byte of x to the top, so the salt also reaches the high bits
        // of mix.
        int mix = 0x24E3A1E6 ^ Integer.reverseBytes(x);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = data[i];
            int t = x * seed;
            // & applies after +, so tag is (x + x) & 3.
            int tag = x + x & 3;
            if (tag == 0) {
                t -= mix ^ x;
            } else if (tag == 1) {
                mix -= mix * t ^ ((x | x) ^ x & 0xF3);
            } else {
                mix = (mix + t) * 445 + mix * mix;
            }

            // The test uses wrapped arithmetic, so the overflow of (seed + t) * 437 decides the
            // branch, not the plain size of the numbers.
            if ((seed + t) * 437 <= t) {
                // c & 31 masks after the byte is sign-extended, so a negative byte still gives a
                // distance of 0 to 31; for example, -1 (0xFF) gives 31.
                x += Integer.rotateRight(mix, c & 31);
                t -= (mix + x) * 691;
            } else {
                mix = Integer.rotateRight(mix, c & 31);
            }

            int u = x - (x ^ t);
            int v = (t + t) * 639 - (t ^ seed);
            mix += seed * u;
            x = u - (v * v - (v ^ mix));

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v, 15) - mix ^ x);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, and joining the list in order gives
     * back exactly those characters. A piece is closed only right after a character is appended,
     * and the trailing piece is added only when it is non-empty, so no piece is empty. Null or
     * empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;

        int bits = Integer.bitCount(state);
        int mix = 618898044;
        int acc = bits ^ 0x24E3A27C;

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            for (int k = 0; k < 4; ++k) {
                // Runs four rounds. Each round compares ((mix | k) ^ (mix & 0xF7)) with the
                // current state and adds either a rotation of acc or a difference built from k.
                state += ((mix | k) ^ mix & 0xF7) < state ? Integer.rotateLeft(acc, mix & 31) : (mix ^ k) - (mix ^ state);
            }

            int t = state + ((mix + ch) * 775 + (acc ^ mix));
            int u = t ^ (t + acc) * 167;
            // Runs four rounds, and each round re-tests acc, which the else branch keeps changing.
            for (int k = 0; k < 4; ++k) {
                if ((Integer.reverse(acc) ^ mix) <= 10) {
                    mix += Integer.reverse(seed) ^ mix;
                } else {
                    acc ^= u * u;
                }
            }
            state = u + (mix + u);
            mix += (state | state) ^ state & 0x330;

            sb.append(ch);
            // A piece ends when bits 0 and 2 of the combined value are both clear (mask 5 is
            // binary 101): 0b1010 gives 0 and cuts, while 0b0001 keeps the piece open.
            if (((Integer.rotateLeft(mix, 14) - acc ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Scans the first 32 elements and compares a value derived from each one with target. best is
     * overwritten on every match, so the result is the highest matching index, or -1 when nothing
     * matches or arr is null or empty. target also seeds x, so the same array yields different
     * derived values for different targets.
     */
    public int findFirstMatch(int[] arr, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;
        int mix = 618897441;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tag = mix + mix;

            int r = 1;
            // r starts at 1, so the loop body runs exactly once.
            while (r > 0) {
                --r;
                if ((tag + r) * 725 >= tag) {
                    x += Integer.rotateRight(mix, tag & 31) - (Integer.bitCount(mix) ^ mix);
                } else {
                    tag ^= mix * tag;
                }
            }

            mix ^= tag * x ^ v;

            // Runs two passes, and the second pass sees the x or mix written by the first.
            for (int p = 0; p < 2; ++p) {
                if (mix - x == x) {
                    mix = (x | x) ^ x & 0x15;
                } else {
                    x = seed ^ mix;
                }
            }
            // Both the running state and the element, through mix ^= ... ^ v, reach this
            // comparison, so an element's outcome depends on every element before it.
            if ((tag ^ (Integer.rotateLeft(mix, 4) ^ x)) == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Same contract as findFirstMatch: hit keeps the last matching index among the first 32
     * elements, or -1 when there is none. x starts from seed ^ target, and acc from its
     * bit-reversal.
     */
    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int mix = 618897976;
        int acc = rev ^ 0x24E3A238;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            acc ^= Integer.bitCount(v) ^ mix;

            for (int k = 0; k < 3; k++) {
                // Integer.lowestOneBit(seed) is the lowest set bit of seed as a power of two, or 0
                // when seed is 0.
                mix = ((mix | x) ^ x & 0x3BD) - (Integer.lowestOneBit(seed) ^ x);
                acc += Integer.rotateLeft(acc, mix & 31);
            }

            // v * acc is where the element itself enters x; the earlier bitCount(v) contributes
            // only how many bits are set.
            x -= (x << (acc & 31)) - v * acc;
            mix ^= acc << (mix & 31);
            if ((Integer.rotateLeft(mix, 18) - acc ^ x) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Leaves arr unread beyond its first 32 elements and never changes it. The first loop derives
     * res[i] from arr[i] and the running state, and the second loop sorts those derived values,
     * ascending by default and descending when desc is true.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 618897492;
        int acc = bits ^ 0x24E3A054;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state + (acc - mix ^ ((acc | acc) ^ acc & 0x24));
            acc = (t + v) * 915;
            // & binds tighter than ^, so tag is ((mix | acc) ^ (mix & 0x25D)) & 3, which is 0 to
            // 3.
            int tag = ((mix | acc) ^ mix & 0x25D) & 3;
            if (tag == 0) {
                t -= t ^ acc;
            } else if (tag == 1) {
                t += acc - mix ^ acc << (seed & 31);
            } else if (tag == 2) {
                mix ^= (Integer.reverseBytes(t) ^ acc) - (t + acc) * 17;
            } else {
                t ^= Integer.rotateRight(acc, t & 31);
            }
            state = t ^ (v + acc) * 391;

            res[i] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }

        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;

            // Strict comparisons stop at equal keys, so equal values keep their order. Example,
            // ascending: res = {5, 3}, key 3; res[0] = 5 > 3 shifts right and 3 lands at index 0,
            // giving {3, 5}.
            while (j >= 0 && (desc ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }

        return res;
    }

    /**
     * Derives res[i] from arr[i] and the running state exactly as the insertion variant does, then
     * orders those values by selection sort. arr is only read.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int pos = 618898153;
        int acc = bits ^ 0x24E3A2E9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = pos - (pos + state ^ Integer.rotateLeft(state, state & 31));
            pos = t ^ t - acc - t * acc;
            // tag is taken from seed and state before this element's branch runs; state then
            // changes only in the tag 1 branch and at the rotate below.
            int tag = (Integer.reverse(seed) ^ state) & 3;
            if (tag == 0) {
                acc += seed + state ^ pos - acc;
            } else if (tag == 1) {
                state ^= pos - x;
            } else if (tag == 2) {
                acc += (acc << (seed & 31)) - (state - x);
            } else {
                pos -= Integer.bitCount(x) ^ state;
            }
            // Rotation by the element's low five bits makes the order of elements matter.
            state = Integer.rotateRight(state, x & 31);

            res[i] = Integer.rotateLeft(pos, 3) + acc ^ state;
        }

        for (int i = 0; i < n; ++i) {
            int idx = i;
            for (int j = i + 1; j < n; ++j) {
                // idx tracks the smallest remaining value, or the largest when desc is true;
                // strict comparison keeps the earliest index on ties.
                if (desc ? (res[j] > res[idx]) : (res[j] < res[idx])) {
                    idx = j;
                }
            }
            // The swap also runs when idx == i, and then it leaves the array unchanged.
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }

        return res;
    }

    /**
     * Mixes first, second and seed into the words del, t, u, w, p, q, low and high. It then takes
     * the gcd of two positive longs built from |first| and |second| and xors the mixing words into
     * it.
     */
    public long mixPair(int first, int second) {
        int x = first ^ second ^ seed;

        int rev = Integer.reverse(x);
        int del = 618897972;
        int t = rev ^ 0x24E3A234;

        int k = 4;
        // k counts down from 3 to 0, giving four rounds, and each round's k feeds into del.
        while (k > 0) {
            --k;
            t ^= x >>> (del & 31);
            del -= t - k ^ x - x;
        }

        int u = t - Integer.rotateLeft(t, first & 31);
        int w;
        // & binds tighter than ^, so the test is ((u | first) ^ (u & 0x362)) >= 14, a signed
        // comparison.
        if (((u | first) ^ u & 0x362) >= 14) {
            u -= del;
            w = del + seed * del;
        } else {
            w = del ^ Integer.reverse(seed);
        }
        int p = (Integer.bitCount(w) ^ u) + Integer.rotateRight(w, x & 31);
        int q = ((u | x) ^ u & 0x1D8) - (u - p);
        int low = q + x - (p + p) ^ p;
        int high = q - q * first;

        // Euclid's algorithm on the two derived values
        long h = Math.abs((long) first) + (x & 0xFF) + 1L;
        // Both operands are longs of the form |value| + a byte + 1, so each is at least 1. Taking
        // abs after widening to long keeps Integer.MIN_VALUE positive (2147483648), which int abs
        // would not.
        long z = Math.abs((long) second) + (low & 0xFF) + 1L;

        // Stops when the remainder is 0, leaving the gcd in h. Example: (12, 8) becomes (8, 4),
        // then (4, 0), giving 4. Because both operands start at 1 or more, h ends at 1 or more.
        while (z != 0) {
            long r = h % z;
            h = z;
            z = r;
        }
        // + binds tighter than ^, so the right side is x ^ (rotateLeft(low, 18) + high). That int
        // is sign-extended to long before the xor, so a negative value flips all 32 high bits of
        // the gcd.
        return h ^ (x ^ Integer.rotateLeft(low, 18) + high);
    }

    /**
     * Splits the first 64 characters the same way as splitChunks, but returns an array and cuts
     * when the low three bits of the combined value are zero. Null or empty input gives an empty
     * array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int u = 618898325;
        int t = bits ^ 0x24E3A395;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // The character code multiplies into t both through t * c and through state * c.
            t = (t ^ t * c) - state * c;
            int d = state ^ (state ^ u);
            int e = d + ((t << (seed & 31)) + (d + u));

            int z = 3;
            // z counts 2, 1, 0, giving three rounds, each re-testing the reversed t against e.
            while (z > 0) {
                --z;
                if ((Integer.reverse(t) ^ e) <= t) {
                    e ^= (t + e) * 0x235;
                } else {
                    u -= Integer.rotateLeft(t, u & 31);
                }
            }
            state = e ^ u >>> (e & 31);
            // tag is (state * t) & 3, so one of the four branches below runs.
            int tag = 3 & state * t;
            if (tag == 0) {
                state = (seed + t) * 197;
            } else if (tag == 1) {
                t = seed | state;
                t ^= state & 0x18F;
            } else if (tag == 2) {
                t ^= (Integer.highestOneBit(state) ^ t) - (t ^ c);
            } else {
                state += t + state;
            }

            sb.append(c);

            if (((Integer.rotateLeft(u, 11) ^ state ^ t) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Folds the first 32 longs from last to first into one long. Each element is reduced to an int
     * by v ^ (v >>> 32), which keeps both halves. Example: 0x0000000100000002 gives 2 ^ 1 = 3. An
     * empty or null array returns the packed starting values of t, b and x.
     */
    public long foldLongs(long[] arr) {
        int x = seed;

        int b = Integer.reverseBytes(x) ^ 0x24E3A286, t = 618898054;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            b ^= x << (x & 31) ^ (int) (v ^ (v >>> 32));
            int u = t ^ x << (b & 31);
            t = u - (b ^ u);
            x = (x | b) ^ b & 0x328;
            // Runs once.
            for (int k = 0; k < 1; ++k) {
                b -= t - t;
                t = Integer.rotateLeft(t, x & 31);
            }
        }

        // The packing is the same as in generateLongs: the high word is (rotateLeft(t, 8) - b) ^
        // x, and the masked low word is t.
        return ((long) (Integer.rotateLeft(t, 8) - b ^ x) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Visits the first 32 elements from last to first and files each under a bucket from 0 to 8.
     * The TreeMap returns keys in ascending order and holds only buckets that received something.
     * The stored values are x ^ q, not the elements, and within a bucket they keep visit order,
     * which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr2) {
        int q = Integer.reverseBytes(seed) ^ 0x24E3A3BD;
        int n = (arr2 == null) ? 0 : Math.min(arr2.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr2[n - 1 - i];

            // The constant is positive, so >> gives a value that depends only on the low five bits
            // of x.
            int t = ((0x24E3A3BD | seed) ^ 0x100) + (618898365 >> (x & 31));
            int u = t ^ ((t | 0x24E3A3BD) ^ t & 0x64);
            int w = q + 618898365 + (u + x + (618898365 >> (seed & 31)));
            if (((0x24E3A3BD | u) ^ 0x211) >= u) {
                u = (u & 0x45 ^ (u | w)) - (618898365 - x);
                q = (u >> 29) + (w - seed);
            } else {
                q = w ^ u * 618898365 + (u + u) * 613;
            }

            int hash = Integer.rotateLeft(618898365, 11) + q ^ u;
            // Clearing the sign bit makes hash non-negative, so % 9 lands in 0 to 8. Example: -7
            // becomes 2147483641, which gives bucket 4, whereas -7 % 9 would give -7.
            hash &= Integer.MAX_VALUE;
            int bucket = hash % 9;

            // The list is created and stored the first time a bucket is used, and later elements
            // append to that same list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(x ^ q);
        }

        return groups;
    }

    /**
     * Each output is arr[i] * scale / (|d| + 1), with scale between 1 and 128. The factors depend
     * only on seed and position, not on the array's values. The denominator is at least 1, so
     * there is no division by zero. NaN and infinities pass through, and a zero keeps its sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int d = Integer.reverse(state) ^ 0x24E3A1D9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            state = (state ^ d * state) - Integer.rotateLeft(618897881, d & 31);
            // Runs four rounds; each re-tests the updated state before adding seed + d or changing
            // d.
            for (int flag = 0; flag < 4; ++flag) {
                if (((0x24E3A1D9 | state) ^ 0x1C9) != 18) {
                    state += seed + d;
                } else {
                    d -= -1346701336 + d;
                }
            }

            d ^= Integer.rotateLeft(d, 25);

            // Masking with 0x7F keeps 7 bits, so p is 0 to 127 and scale is 1.0 to 128.0; p = 0
            // leaves only the division.
            int p = (Integer.rotateLeft(618897881, 19) ^ state ^ d) & 0x7F;
            double scale = p + 1.0;

            // The cast to double happens before Math.abs, so d = Integer.MIN_VALUE gives
            // 2147483648.0 instead of a negative number.
            out[i] = arr[i] * scale / (Math.abs((double) d) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 elements to one int in the same position. seed2 and seed3 carry
     * from element to element, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int seed2 = seed;
        int seed3 = Integer.reverseBytes(seed2) ^ 0x24E3A1C2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; ++i) {
            int x = arr[i];
            seed3 -= Integer.reverseBytes(seed) ^ seed2;
            int t = seed2 ^ (Integer.rotateLeft(seed2, 2) ^ (Integer.bitCount(seed2) ^ 0x24E3A1C2));

            seed2 = t + x ^ (seed3 + t) * 67;
            // The branch depends only on seed2 and seed3; the element reaches it only through the
            // seed2 computed just above.
            if ((Integer.reverseBytes(seed3) ^ seed2) != seed3) {
                int u = seed2 - ((Integer.bitCount(x) ^ seed3) - 618897794);
                seed2 = u ^ (618897858 + u) * 275;
            } else {
                seed3 += Integer.rotateLeft(seed3, seed3 & 31);
            }
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                seed3 -= seed3 ^ seed3 ^ seed2 * 618897858;
            }

            // Precedence makes this (rotateLeft(constant, 12) - seed3) ^ seed2.
            out[i] = Integer.rotateLeft(618897858, 12) - seed3 ^ seed2;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from the last one back, so each piece holds characters in
     * reverse. Joining the list gives those characters reversed: "abc" yields pieces whose
     * concatenation is "cba". Null text gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int q = seed;
        int q3 = Integer.bitCount(q) ^ 0x24E3A142;

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char c = text.charAt(n - 1 - i);

            // Integer.reverse of the char reverses all 32 bits of its widened code, so the
            // character's bits land in the high half.
            int t = q3 + ((Integer.reverse(c) ^ q3) - Integer.rotateRight(q3, seed & 31));
            q3 = t ^ (Integer.reverseBytes(618897730) ^ t);
            q = ((q3 - q3 < q3 ? q | 0x24E3A142 : q ^ (seed * q ^ 0x24E3A002)) - (q3 + q3) * 199 | q3) ^ q3 & 0x1A4;

            Integer.reverse(c);
            for (int b = 0; b < 2; b++) {
                q3 = (q | q) ^ q & 0x33D;
            }

            sb.append(c);

            // A piece ends when bit 2 of the combined value is clear.
            if (((Integer.rotateLeft(618897730, 16) + q3 ^ q) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Reads the first 64 characters backwards, as chunkWords does, so joining the result gives
     * them reversed. A piece closes when the low two bits of the mixed value are 0.
     */
    public String[] splitTokens(String s) {
        int b = seed;
        int rev = Integer.reverse(b);
        int a = 618897434;
        int b2 = rev ^ 0x24E3A01A;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // The character code enters through a * ch, and b's old value is folded in before it.
            b = b - (a + b) * 745 + a * ch;
            int t = a ^ (seed + b2 ^ (a ^ b));
            int u;
            // Signed comparison of a rotated b against t selects which formula produces u.
            if (Integer.rotateLeft(b, b2 & 31) < t) {
                t -= Integer.rotateLeft(t, b & 31);
                u = (b + b) * 513;
            } else {
                u = b2 & 0x364 ^ (b2 | b2) ^ b - seed;
            }
            a = (t + u) * 991;
            b2 = u + ((u ^ u) - ((u | b) ^ u & 0x89));

            cur.append(ch);

            int tag = (Integer.rotateLeft(a, 9) ^ b ^ b2) & 3;
            if (tag == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        // The array is sized to the list, so toArray fills it in place.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs a single round, with no loop: k = ((x + seed) * 931) & 3 picks one of four adjustments
     * to x, perm or tag. h and t are then combined into the result.
     */
    public int hashPair(int first, int second) {
        int x = second ^ first ^ seed;

        int rev = Integer.reverse(x);
        int perm = 618898197;
        int tag = rev ^ 0x24E3A315;

        int sum = seed;
        int k = (x + sum) * 931 & 3;
        if (k == 0) {
            x -= Integer.rotateRight(tag, x & 31);
        } else if (k == 1) {
            perm = 618898197 - ((tag + tag) * 699 ^ (x ^ tag));
        } else if (k == 2) {
            x -= (x ^ x) - (Integer.reverseBytes(x) ^ tag);
        } else if (k == 3) {
            tag -= Integer.highestOneBit(first) ^ 0x24E3A315 ^ (tag + tag) * 503;
        } else {
            perm = 618898197 * sum;
        }

        int h = (x | perm) ^ x & 0x217 ^ x;
        int t = tag + h;

        // Precedence makes this h ^ (rotateLeft(..., 3) - t).
        return h ^ Integer.rotateLeft((seed + h) * 107 + ((perm | t) ^ t & 0x14A), 3) - t;
    }

    /**
     * Uses the same scale-by-1-to-128 shape as scaleDoubles, but here each element's bit pattern
     * feeds the state. An element's value therefore affects its own factor and the factors of
     * later elements.
     */
    public double[] normalizeDoubles(double[] arr) {
        int seed2 = seed;
        Integer.reverse(seed2);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int b = 618897796;
        for (int i = 0; i < n; ++i) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
            // (0x3FF0000000000000) that gives r = 0.
            int r = (int) Double.doubleToLongBits(arr[i]);

            int b3 = Integer.bitCount(b) ^ seed2;
            int u = seed2 ^ b + seed2 + (seed ^ b3);
            int w = b ^ (Integer.bitCount(b) ^ b3) - b3;

            // Signed comparison of (u ^ b3) against r: the first branch mixes r into b3 and u, the
            // second shifts b3 into w.
            if ((u ^ b3) > r) {
                b3 += r * w ^ Integer.rotateLeft(b3, b3 & 31);
                u += w - b3;
            } else {
                w += b3 >>> (r & 31);
            }

            b = w + u * w;
            int m = u & 0x368 ^ (u | u);
            seed2 = m ^ ((m + b) * 545 ^ Integer.rotateLeft(b, b3 & 31));

            int p = (Integer.rotateLeft(b, 19) + b3 ^ seed2) & 0x7F;
            double scale = p + 1.0;

            // The denominator |b3| + 1 is at least 1, so there is no division by zero.
            out[i] = arr[i] * scale / (Math.abs((double) b3) + 1.0);
        }

        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input map's entry order, with key prefix + key + hex
     * suffix. The suffix comes from state that starts at seed and changes once per entry, so it
     * depends on the entry's position and not on the key text. String.valueOf turns null keys and
     * values into "null". The input map is not modified.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int seed2 = seed, b = 618898034, b3 = Integer.bitCount(seed2) ^ 0x24E3A272;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int flag = 0; flag < 2; ++flag) {
                // Runs two rounds.
                seed2 += seed * seed2;
            }

            int t = seed2 + b + (seed2 + seed2);
            int u = b3 - (t << (t & 31));
            b *= u;
            b3 = u + (b << (seed & 31));
            seed2 = b3 ^ b3 ^ t;

            // toHexString reads the int as unsigned, in lower case with no leading zeros: -1 gives
            // "ffffffff", 26 gives "1a". If two entries produce the same key, the later value
            // replaces the earlier one but keeps the first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 1) + b3 ^ seed2), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 elements to one int in the same position, carrying a, t and seed2
     * across elements.
     */
    public int[] transformInts(int[] arr) {
        int seed2 = seed;
        int b = Integer.reverse(seed2);
        int a = 618897433;
        int t = b ^ 0x24E3A019;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; ++i) {
            int x = arr[i];

            // Subtraction binds before &, so k = (seed2 - a) & 3, which selects one of four
            // branches.
            int k = seed2 - a & 3;

            if (k == 0) {
                t -= Integer.reverse(t) ^ t;
            } else if (k == 1) {
                seed2 = a - a;
            } else if (k == 2) {
                t ^= (t + seed2) * 125;
            } else if (k == 3) {
                a = Integer.rotateLeft(a, a & 31);
            } else {
                a = (a & 0x4C ^ (a | t)) + (Integer.reverseBytes(t) ^ seed2);
            }

            int y = a - (Integer.rotateLeft(t, a & 31) + (Integer.lowestOneBit(seed) ^ seed2));
            int z;
            // A negative y always takes the first branch, because the unsigned shift makes it
            // non-negative, or leaves it equal when the distance is 0. A non-negative y takes it
            // only when t & 31 is 0 or y is 0.
            if (y >>> (t & 31) >= y) {
                z = y - (t + x);
                t += (x + z) * 749 ^ seed2 + x;
            } else {
                z = y + (t + seed2);
            }
            t = (t ^ t) + (z - seed);
            int w = z + ((seed2 >> (seed2 & 31)) + (t + t) * 977);
            a = w - (Integer.rotateLeft(seed2, seed & 31) ^ Integer.rotateLeft(t, w & 31));

            // Precedence makes this (rotateLeft(a, 20) - t) ^ seed2.
            out[i] = Integer.rotateLeft(a, 20) - t ^ seed2;
        }

        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each. Rows may differ in length, and null rows are
     * skipped. Within each row the capped cells are read from the last one back. The result packs
     * (rotateLeft(a, 7) ^ x ^ b2) into the high word and a into the low word.
     */
    public long digestMatrix(int[][] m) {
        int x = seed;

        int b = Integer.reverse(x);
        int a = 618898329, b2 = b ^ 0x24E3A399;

        int r = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; ++i) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // This is the same cell as row[c - 1 - j], read backwards.
                    int t = a - (m[i][c - 1 - j] ^ a);
                    int u = t ^ b2 - seed;
                    int w = b2 + (u << (seed & 31));
                    a = u - (w + w) * 941;
                    b2 = w + Integer.rotateLeft(w, x & 31);

                    int hh = 1;
                    // hh starts at 1, so the body runs once with hh = 0.
                    while (hh > 0) {
                        --hh;
                        if (Integer.rotateLeft(x, a & 31) != a) {
                            x -= Integer.rotateRight(x, seed & 31);
                        } else {
                            a = Integer.rotateLeft(x, hh & 31) + (Integer.reverse(b2) ^ b2);
                        }
                    }

                }
            }
        }

        return ((long) (Integer.rotateLeft(a, 7) ^ x ^ b2) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Returns min(length, 32) bytes. iv enters only through x = iv ^ seed, and b2 and c carry
     * across bytes.
     */
    public byte[] encodeBytes(byte[] in, int iv) {
        int x = iv ^ seed;

        int b = Integer.reverseBytes(x), b2 = 618897590, c = b ^ 0x24E3A0B6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            c -= (b2 >> (seed & 31)) - (c ^ seed);
            int t = b2 ^ b2 * c;
            int u;

            // v is a signed byte from -128 to 127 and is compared as a signed int.
            if (Integer.rotateLeft(x, seed & 31) < v) {
                u = c + c ^ t + seed;
                c = Integer.rotateLeft(u, seed & 31) ^ t >>> (t & 31);
            } else {
                u = x ^ c * t + (seed + c) * 251;
            }

            // The mask applies after sign extension, so v = -1 gives a distance of 31.
            int byteShift = v & 31;
            x = Integer.rotateRight(u, byteShift);
            b2 = t ^ (x ^ c);
            int accShift = c & 31;
            // >> binds tighter than &, so tag = (x >> accShift) & 3. Tag 0 takes the outer else,
            // tag 1 the inner else, and tags 2 and 3 the first block.
            int tag = x >> accShift & 3;
            if (tag != 0) {
                if (tag != 1) {
                    c += Integer.rotateLeft(b2, byteShift);
                } else {
                    b2 -= Integer.rotateRight(x, accShift) ^ (b2 + x) * 89;
                }
            } else {
                // highestOneBit of a negative v is Integer.MIN_VALUE, of 0 it is 0, and of 5 it is
                // 4.
                x ^= Integer.highestOneBit(v) ^ c ^ Integer.rotateLeft(x, seed & 31);
            }

            out[i] = (byte) (Integer.rotateLeft(b2, 28) - c ^ x);
        }

        return out;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |a| + 1, as normalizeDoubles does, with the
     * low 32 bits of each value's bit pattern feeding the state.
     */
    public double[] weightDoubles(double[] arr) {
        int x = seed;

        int a = Integer.bitCount(x) ^ 0x24E3A1F0, b = 618897904;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int r = (int) Double.doubleToLongBits(arr[i]);

            int b2 = a ^ b << (r & 31);

            for (int d = 0; d < 4; ++d) {
                // Runs four rounds, re-testing seed * x >= b after b may have grown.
                if (seed * x >= b) {
                    b += b + r;
                } else {
                    b2 -= x * b2 + (b2 + x) * 501;
                }
            }
            a = b2 - (((x | b2) ^ x & 0x16C) - (Integer.highestOneBit(b) ^ b2));

            // Runs once.
            for (int j = 0; j < 1; ++j) {
                int t = b + (b << (seed & 31) ^ a + seed);
                b = t - (x ^ t);
            }

            b += a + b ^ ((x | b) ^ x & 6);

            // Masking keeps 7 bits, so the multiplier tag + 1.0 is between 1 and 128.
            int tag = (Integer.rotateLeft(b, 18) ^ x ^ a) & 0x7F;

            res[i] = arr[i] * (tag + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return res;
    }

    /**
     * Digests the first 32 longs in forward order. Each long is folded to an int by v ^ (v >>>
     * 32), and the result is packed as (rotateLeft(a, 13) + b) ^ x in the high word and a in the
     * low word.
     */
    public long digestLongs(long[] arr) {
        int x = seed;
        int rev = Integer.reverse(x);
        int a = 618898061;
        int b = rev ^ 0x24E3A28D;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // & binds tighter than ^, so the middle term is (x | seed) ^ (x & 0xF4).
            a = (a ^ b * b - (b + b)) - ((x | seed) ^ x & 0xF4) - (seed + b);
            // Runs two rounds.
            for (int k = 0; k < 2; k++) {
                b = x + b - Integer.rotateLeft(b, x & 31);
            }
            b ^= seed * a ^ (int) (v ^ (v >>> 32));
        }

        return ((long) (Integer.rotateLeft(a, 13) + b ^ x) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 64 characters backwards, so joining the result gives them reversed. A piece
     * ends when bit 2 of the combined value is clear.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int a = 618897496;
        int b = rev ^ 0x24E3A058;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = b ^ state * b;
            int u = a ^ t + state + (t & 0x317 ^ (t | state));
            int shift = state & 31;
            // Combines an unsigned shift and a rotation of u by the same distance, taken from
            // state's low five bits.
            b = u >>> shift ^ Integer.rotateRight(u, shift);
            state -= (b | b) ^ b & 0x24D;
            a = u + (b * ch - (b >> (b & 31)));
            // Runs four rounds, each subtracting a shifted state plus twice a.
            for (int k = 0; k < 4; k++) {
                a -= (state << (seed & 31)) + (a + a);
            }

            sb.append(ch);

            if (((Integer.rotateLeft(a, 23) - b ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * target seeds b only through the bit count of seed ^ target, so it enters the state as a
     * number from 0 to 32.
     */
    public int findMatchIndex(int[] arr, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int a = 618897786;
        int b = bits ^ 0x24E3A17A;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = b - (b ^ a);
            int u = a >>> (t & 31) ^ a - a;
            if (a + u >= t) {
                a ^= t * v - (seed + u) * 973;
                b = t + (a - v ^ t * a);
            } else {
                b = t ^ ((seed | t) ^ t & 0x2B) - (Integer.lowestOneBit(v) ^ u);
            }
            // Precedence makes this u - (b * b - rotateLeft(a, a & 31)).
            int w = u - (b * b - Integer.rotateLeft(a, a & 31));
            if ((Integer.rotateLeft(a, 14) - b ^ w) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Hashes the first 64 characters in reverse order together with salt. Characters after the
     * 64th are ignored, so two strings with the same first 64 characters hash equal under the same
     * salt and seed.
     */
    public int hashText(String s, int salt) {
        int x = salt ^ seed;

        int rev = Integer.reverse(x);
        int a = 618898083;
        int b = rev ^ 0x24E3A2A3;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // The char widens to an int from 0 to 65535 and is compared against the wrapped sum b
            // + x.
            if (b + x < ch) {
                b = b + (((x | ch) ^ x & 0x2FE) + Integer.rotateRight(a, x & 31)) ^ a - seed;
            } else {
                a += Integer.bitCount(x) ^ a;
            }

            int t = x ^ a ^ Integer.rotateRight(a, b & 31);
            int q = b | t;
            // Masking t two ways against the same q and adding the results spreads different bits
            // of t into x.
            x = (t & 0x235 ^ q) + (t & 0x290 ^ q);
            b = x ^ ch ^ (Integer.reverseBytes(x) ^ x);
            Integer.reverse(b);

            for (int k = 0; k < 3; k++) {
                b -= seed + b;
            }
        }

        // Precedence makes this (rotateLeft(a, 19) - b) ^ x.
        return Integer.rotateLeft(a, 19) - b ^ x;
    }

    /**
     * Visits the first 32 elements from last to first and files v ^ b2 under buckets 0 to 12. The
     * TreeMap returns keys in ascending order, and each list keeps visit order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int x = seed;
        int b = Integer.reverse(x), a = 618897518, b2 = b ^ 0x24E3A06E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int k = 3;
            // The do-while runs with k = 3, 2, 1, so lowestOneBit(k) contributes 1, 2 and then 1.
            do {
                b2 = b2 - (a * b2 - seed * x) - (Integer.lowestOneBit(k) ^ x);
            } while (--k > 0);

            int t = a ^ (Integer.reverseBytes(b2) ^ a ^ ((b2 | b2) ^ b2 & 0x304));
            int u = x - (x >>> (x & 31) ^ ((b2 | x) ^ b2 & 0x98));
            a = t + ((Integer.reverse(b2) ^ u) - (t ^ v));
            x = u + (u + seed + b2 * seed) - (Integer.bitCount(seed) ^ b2);

            // Clearing the sign bit keeps the remainder in 0 to 12; without it, a negative value
            // would give a negative key.
            int bucket = ((Integer.rotateLeft(a, 25) ^ x ^ b2) & 0x7FFFFFFF) % 13;

            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            list.add(v ^ b2);
        }

        return res;
    }

    /**
     * Combines first, second and seed in a fixed number of steps with no data-dependent loop, so
     * its cost is the same for every input.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ seed;

        int c = Integer.reverse(x) ^ 0x24E3A0E7;
        int d = c ^ c - x + c * first;

        int k = 618897639 - ((Integer.reverse(first) ^ 0x24E3A0E7) - (first + d) * 53);
        Integer.rotateLeft(d, d & 31);

        // Runs four rounds, subtracting the same k >> (seed & 31) each time because k does not
        // change inside the loop.
        for (int i = 0; i < 4; ++i) {
            d -= k >> (seed & 31);
        }
        int sum = x - Integer.rotateRight(k, seed & 31);
        // Runs two rounds; i adds 0 and then 1 into sum.
        for (int i = 0; i < 2; ++i) {
            d = Integer.rotateLeft(k, seed & 31);
            sum = sum ^ seed ^ d + i;
        }
        int h = k - sum * sum;

        // Precedence makes this rotateLeft(h, 11) ^ sum ^ (d - ((h | d) ^ (h & 0x197))).
        return Integer.rotateLeft(h, 11) ^ sum ^ d - ((h | d) ^ h & 0x197);
    }

    /**
     * Mixes one int with seed. The special branch runs only when reverseBytes(seed) ^ seed ^ x
     * equals 12, that is, for exactly one x per seed: x = seed ^ reverseBytes(seed) ^ 12.
     */
    public int transformInt(int x) {
        int b = seed ^ x;
        int a = 618898108, c = Integer.reverseBytes(b) ^ 0x24E3A2BC;

        if ((Integer.reverseBytes(seed) ^ b) == 12) {
            a = 618898108 - ((b | b) ^ b & 0x22F) - Integer.rotateRight(b, c & 31);
        } else {
            c = Integer.rotateLeft(618898108, 28);
        }
        int y = c - (a ^ seed);
        int z = (b << (b & 31)) + (y ^ x);
        return Integer.rotateLeft(z + ((y << (seed & 31)) + (x + z) * 61), 23) ^ b ^ y;
    }

    /**
     * Spreads the first 64 characters over 8 bins. Each character adds between 1 and 4 to one bin,
     * so the bins sum to between n and 4n; for example, "ab" sums to between 2 and 8. Empty or
     * null input returns all zeros.
     */
    public int[] histogramOfChars(String s) {
        int state = seed;
        int b = Integer.bitCount(state);
        int a = 618898173, b2 = b ^ 0x24E3A2FD;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] x = new int[8];

        for (int h = 0; h < n; h++) {
            char c = s.charAt(h);

            // Runs two rounds, each shifting a into state and folding state into b2.
            for (int k = 0; k < 2; k++) {
                state ^= a >> (seed & 31);
                b2 += (state | state) ^ state & 0xA4;
            }
            int t = (b2 + c) * 521 ^ (state ^ state);
            b2 = t - (((seed | t) ^ t & 0x367) - (state + state) * 19);
            int u = state | b2;
            a = b2 >>> ((state & 0x1B8 ^ u) - (u ^ state & 0x3DD) & 31);
            state = state >>> (state & 31) ^ (b2 ^ state);

            // Clearing the sign bit before % 8 keeps the index in 0 to 7, and (b2 & 3) + 1 is the
            // weight from 1 to 4.
            x[((Integer.rotateLeft(a, 18) ^ state ^ b2) & 0x7FFFFFFF) % 8] += (b2 & 3) + 1;
        }

        return x;
    }

    /**
     * Returns min(length, 32) bytes from iv ^ seed and each input byte. a, c and x carry across
     * bytes, so each output depends on all earlier inputs.
     */
    public byte[] maskBytes(byte[] in, int iv) {
        int x = iv ^ seed;

        int c = Integer.reverseBytes(x) ^ 0x24E3A3B4;
        int a = 618898356;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; ++i) {
            byte v = in[i];

            // Runs two rounds; a is recomputed from the c left by the previous round.
            for (int flag = 0; flag < 2; ++flag) {
                a = Integer.reverse(c) ^ c;
                c = a - c;
            }

            // Runs four rounds, shrinking x by a rotation of itself and updating c.
            for (int d = 0; d < 4; ++d) {
                x -= Integer.rotateLeft(x, c & 31);
                c -= c * c ^ (a ^ a);
            }

            // & binds tighter than ^, so the byte enters as (v | c) ^ (c & 0x130); a negative v
            // sets every high bit in v | c.
            int t = c ^ ((v | c) ^ c & 0x130) - ((seed | c) ^ c & 0x102);
            int u = Integer.reverse(a) ^ a;
            c = t + seed + u;
            x += Integer.rotateRight(x, a & 31) ^ ((a | a) ^ a & 0x318);

            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(a, 1) ^ x ^ c);
        }

        return out;
    }

    /**
     * Keeps the elements in order: each output is computed from the element at the same index and
     * the state b carried over from earlier elements.
     */
    public int[] shuffleInts(int[] arr) {
        int b = Integer.reverse(seed) ^ 0x24E3A270;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int tag = b * x - (((0x24E3A270 | x) ^ 0x210) + (b >> (x & 31)));
            b ^= (b | tag) ^ b & 0x296;

            for (int k = 0; k < 4; ++k) {
                // tag * tag wraps and may be negative; the comparison with k = 0 to 3 chooses the
                // branch for each round.
                if (tag * tag > k) {
                    b ^= 618898032 >> (seed & 31);
                } else {
                    b = (Integer.highestOneBit(seed) ^ tag) - (b >>> (seed & 31));
                }
            }

            // The output xors a fixed rotated constant with this element's tag and the updated b.
            out[i] = Integer.rotateLeft(618898032, 28) ^ tag ^ b;
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece when the low two bits of
     * the mixed value are 0. Joining the list reproduces those characters.
     */
    public List<String> chunkByMarker(String text) {
        int seed2 = seed;
        int b = 618897509, b2 = Integer.reverseBytes(seed2) ^ 0x24E3A065;

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int c = b + (b - b);
            int rot;
            // The test wraps, so it depends on the overflow of seed * c.
            if (seed * c < c) {
                rot = Integer.rotateLeft(b2, c & 31);
                seed2 ^= rot + rot + (c - seed2);
            } else {
                rot = seed2 ^ c;
            }

            // & binds tighter than ^, so the character enters as (seed2 | ch) ^ (seed2 & 0x1FE).
            b = c ^ ((seed2 | ch) ^ seed2 & 0x1FE);
            b2 = rot ^ (rot ^ seed2);
            sb.append(ch);

            int tag = (Integer.rotateLeft(b, 10) ^ seed2 ^ b2) & 3;
            if (tag == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();

            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f
     * taken from running state. The same word can therefore fall under different keys at different
     * positions. A key seen again increments its count, and the LinkedHashMap keeps first-seen
     * order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int x = seed;
        int a = Integer.reverseBytes(x) ^ 0x24E3A0BE;
        int b = 618897598;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String word = arr[i];
            // String.hashCode depends only on the characters; a null word contributes 0 here and
            // the empty string to the key.
            x += (x + b) * 831 + (word == null ? 0 : word.hashCode()) * a;

            int count = 1;
            int k = 1;
            while (k > 0) {
                --k;
                if (((x | k) ^ x & 0x13E) == a) {
                    b ^= Integer.rotateRight(b, a & 31);
                } else {
                    x = b >> (seed & 31);
                }
            }

            b = a * x;

            // Masking with 0x1F gives 0 to 31, so the suffix is one or two lower-case hex digits:
            // 26 gives "1a".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) ^ x ^ a) & 0x1F);

            Integer cur = res.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            res.put(key, count);
        }

        return res;
    }

    /**
     * Builds prefixed keys as prefixMapKeys does, but the key's hashCode enters h, so the suffix
     * depends on the key text as well as on position. A null key becomes "null" and hashes as that
     * string, and a null prefix becomes "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int seed2 = seed;
        int b = Integer.reverseBytes(seed2);
        int a = 618897383;
        int h = b ^ 0x24E39FE7;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int t;
            // Signed comparison of a shifted left against seed2 decides how t is formed from h.
            if (a << (seed2 & 31) >= seed2) {
                int u = h + (h - a + (h - h));
                t = u ^ ((seed2 | u) ^ seed2 & 0x1F4);
            } else {
                t = h - (Integer.bitCount(seed) ^ seed2);
            }
            int w = t ^ Integer.rotateRight(t, seed & 31) + seed2 * a;
            seed2 ^= (w | seed) ^ w & 0x173 ^ seed2 >> (w & 31);
            h = w ^ (a ^ w) + (hash + seed2);
            a = (a >>> (h & 31)) + (h >>> (seed & 31));

            // toHexString reads the int as unsigned, with no leading zeros.
            String hex = Integer.toHexString(Integer.rotateLeft(a, 31) - h ^ seed2);

            out.put(pre + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one output character for each of the first 64 input characters. Each is (mixed value
     * & 0x3F) + 32, so it falls between 32 (' ') and 95 ('_'). Input characters affect the output
     * only through the running state.
     */
    public String scrambleText(String s) {
        int seed2 = seed, a = 618897848, b = Integer.bitCount(seed2) ^ 0x24E3A1B8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);

            b ^= seed2 * b;
            // tag = (b * c) & 3; only tags 0 and 2 change b here, while 1 and 3 leave it as it is.
            int tag = b * c & 3;
            if (tag == 0) {
                b += seed2 - c + (a + seed);
            } else if (tag == 2) {
                b = seed2 - c ^ b + c ^ b;
            }

            a = Integer.rotateLeft(b, seed & 31);
            int y = (a >>> (a & 31)) + seed * a;
            // Runs three rounds; y and a update each other in turn.
            for (int flag = 0; flag < 3; ++flag) {
                y ^= (b + c) * 339 + (a >>> (y & 31));
                a ^= Integer.reverse(b) ^ b;
            }

            seed2 = y & 0xDB ^ (y | a) ^ b - a;

            sb.append((char) (((Integer.rotateLeft(a, 19) ^ seed2 ^ b) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Starts from HashMixer3.mixBits(v), xored with seed, then runs four rounds of conditional
     * updates and a final rotate-and-xor.
     */
    public int derive(int v) {
        int mixed = new HashMixer3().mixBits(v);
        int x = seed ^ mixed;
        int a = Integer.reverse(x) ^ 0x24E3A316;
        int base = 618898198 + Integer.rotateLeft(x, seed & 31);

        int b = 4;
        do {
            // >> is arithmetic, so a negative x stays negative and always takes the first branch.
            if (x >> (x & 31) <= 8) {
                x -= base - mixed ^ (seed + a) * 287;
            } else {
                x += x + a;
            }
        } while (--b > 0);

        int t = a ^ x;
        int u = base + t;

        // Precedence makes this rotateLeft((u - rotateRight(x, u & 31)) ^ ((x >>> (a & 31)) - t),
        // 24) - a, then ^ x.
        return Integer.rotateLeft(u - Integer.rotateRight(x, u & 31) ^ (x >>> (a & 31)) - t, 24) - a ^ x;
    }

    /**
     * Digests up to 16 rows of up to 16 cells. Null rows are skipped with continue, and each row's
     * capped cells are read from the last one back. The result packs (rotateLeft(b2, 4) + c) ^ x
     * into the high word and b2 into the low word.
     */
    public long digestRows(int[][] rows) {
        int x = seed;

        int b2 = 618897976, c = Integer.reverseBytes(x) ^ 0x24E3A238;
        int r = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int k = Math.min(row.length, 16);

            for (int j = 0; j < k; j++) {
                int v = rows[i][k - 1 - j];
                // The cell's low five bits set the rotation, so the cell value shapes d as well as
                // entering through v directly.
                int d = x - Integer.rotateLeft(x, v & 31);
                int u = b2 + (Integer.reverse(seed) ^ d) ^ (Integer.reverseBytes(c) ^ c);
                b2 = u - (d * u + (u + c));

                // + binds before &, so t = (d + c) & 3. t = 0 takes the outer else, 1 the middle
                // else, 2 the inner else, and 3 the innermost block.
                int t = d + c & 3;
                if (t != 0) {
                    if (t != 1) {
                        if (t != 2) {
                            b2 -= (b2 << (d & 31)) - (v ^ c);
                        } else {
                            c += (d ^ seed) - Integer.rotateLeft(c, seed & 31);
                        }
                    } else {
                        c += b2 - d ^ Integer.rotateLeft(b2, seed & 31);
                    }
                } else {
                    b2 = v * d - (d - seed);
                }
                // x is rebuilt from this cell's d and the current c, so the next cell starts from
                // state that depends on every cell so far.
                x = d ^ c - seed;
            }
        }

        return ((long) (Integer.rotateLeft(b2, 4) + c ^ x) << 32) ^ (b2 & 0xFFFFFFFFL);
    }

}
