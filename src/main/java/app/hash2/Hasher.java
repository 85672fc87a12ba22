/*
 * Computes deterministic integer, long, string, array and map results from one mutable seed. Each
 * method copies seed into local registers and walks a capped prefix of its input: 16, 32 or 64
 * elements, or all entries for maps. At each step it stirs the registers with rotations, bit and
 * byte reversals and multiplications, then builds its result from the final registers. The seed
 * field is the only shared state, so calls are independent and may come in any order, and no
 * method writes to its input arrays. Some methods go further: they sort the mixed values, cut
 * strings into pieces, scale doubles or run Euclid's gcd loop.
 */
package app.hash2;

import app.hash23.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded bit-mixing routines; every input is capped to a fixed number of elements. */
public final class Hasher {
    /**
     * Every method copies this into its registers and reads it again mid-call. It is public and
     * non-final, so any change alters all later results.
     */
    public int seed = 185551;
    /**
     * Assigned once in the constructor, so every instance holds the same value.
     */
    public final long baseKey;

    public Hasher() {
        baseKey = 370512363L;
    }

    /**
     * Spreads up to the first 64 characters over four counters. Each character updates state, x
     * and y from the previous step's values. A 31-bit hash picks a bucket, and the low two bits of
     * x add a weight of 1 to 4. The counters therefore sum to between len and 4 * len, and a null
     * or empty string returns four zeros.
     */
    public int[] hashToBuckets(String input) {
        int state = seed;
        int y = 370512438;
        int x = Integer.bitCount(state) ^ 0x16159236;
        // Null is treated as empty rather than throwing, so the loop runs zero times.
        if (input == null) input = "";
        // Longer strings are truncated, so only this prefix affects the counters.
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int mix = x + (Integer.reverseBytes(y) ^ y ^ (x + x) * 639);
            // Java binds + and - tighter than shifts, shifts tighter than &, & tighter than ^, and
            // ^ tighter than |. So this reads (y + state) ^ (lowestOneBit(c) ^ mix), and the same
            // rules govern every unparenthesised expression in this class.
            int mixed = y + state ^ (Integer.lowestOneBit(c) ^ mix);
            int next = mix - (mixed << (mix & 0x1f));
            // The selector is (state + mixed) & 3, so it always falls in 0..3.
            switch (state + mixed & 3) {
                case 0 -> state += c ^ mixed;
                case 1 -> mixed -= (state >> (c & 0x1f)) - (next ^ state);
                case 2 -> state -= (state + state) * 941;
                case 3 -> next += Integer.rotateRight(state, seed & 0x1f);
                default -> mixed -= (c | state) ^ state & 0x1d4;
            }
            y = mixed ^ state >> (next & 0x1f);
            x = next + (state + state + Integer.rotateRight(y, seed & 0x1f));
            // Clearing the sign bit keeps hash non-negative, so hash % 4 is 0..3. A negative hash
            // would give a negative remainder and an out-of-range index. Example: hash 0x7FFFFFFE
            // gives bucket 2.
            int hash = (Integer.rotateLeft(y, 29) ^ state ^ x) & 0x7FFFFFFF;
            // Example: when x ends in binary 10, the chosen bucket grows by 3.
            buckets[hash % 4] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs a seeded chain over at most the first 32 numbers, with the target mixed into the
     * starting x, and compares each step's derived value to the target. idx is overwritten on
     * every hit, so the result is the last matching index, or -1 when nothing matched or nums is
     * null or empty. Each derived value depends on all earlier elements, so reordering the array
     * changes which indices match.
     */
    public int findMatchIndex(int[] nums, int target) {
        int x = seed ^ target;
        int y = 370513095;
        int z = Integer.reverseBytes(x) ^ 0x161594c7;
        // A null array behaves like an empty one.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int num = nums[i];
            int mix = y + ((y | x) ^ y & 0x14);
            x -= Integer.rotateRight(mix, z & 0x1f);
            y = mix - ((mix + x) * 925 + (x + num) * 397);
            z = (Integer.reverseBytes(x) ^ x) - (y >>> (num & 0x1f) ^ y + x);
            for (int j = 0; j < 2; j++) {
                y ^= Integer.reverseBytes(seed);
            }
            // The comparison runs after x, y and z have absorbed nums[i], so element i shapes its
            // own test.
            if ((Integer.rotateLeft(y, 13) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Branch-free mix of one int with the seed. a and b fold n in, c and d chain them, and the
     * result XORs d with its 22-bit left rotation, b and the lowest set bit of n. For n = 0,
     * lowestOneBit contributes 0.
     */
    public int mixInt(int n) {
        int a = seed ^ n;
        int b = (Integer.bitCount(a) ^ 0x16159239) + ((Integer.lowestOneBit(370512441) ^ a) + a * n);
        int c = a + n + (b + n);
        int d = 370512441 + (seed + c + (370512441 >> (c & 0x1f)));
        return Integer.lowestOneBit(n) ^ d ^ Integer.rotateLeft(d, 22) ^ b;
    }

    /**
     * Mixes at most a 16 by 16 corner of the matrix into one long. Rows are visited top to bottom
     * and may differ in length, and null rows are skipped without touching the registers. Within a
     * row, the first min(length, 16) elements are read right to left.
     */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int z = 370512440;
        int y = Integer.reverseBytes(x) ^ 0x16159238;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // Example: a row of length 20 gives n = 16, so j = 0..15 reads indices 15 down to
                // 0. Elements 16 to 19 are never read.
                int val = matrix[i][n - 1 - j];
                if ((z >> (seed & 0x1f) & 3) == 1) Integer.reverse(z);
                x = (y + y) * 875;
                z += ((y | val) ^ y & 0x3cc) + (Integer.highestOneBit(seed) ^ z);
                int mix = y ^ ((z | x) ^ z & 0x1c5) + (x - x);
                if ((mix >>> (seed & 0x1f)) >= z) {
                    x += Integer.rotateRight(mix, z & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    mix += Integer.rotateLeft(mix, seed & 0x1f);
                }
                y = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(x, val & 0x1f);
            }
        }
        // Packs two 32-bit halves: the rotated combination goes in the upper half and z in the
        // lower. Masking z with 0xffffffffL stops sign extension. For z = -1 the lower half is
        // 0x00000000FFFFFFFF; unmasked, it would be all ones and the XOR would flip the whole
        // upper half.
        return (((long) (Integer.rotateLeft(z, 14) + y ^ x) << 32) ^ ((long) z & 0xffffffffL));
    }

    /**
     * Produces min(64, max(0, count)) longs from a register chain that carries over between
     * iterations. Count -5 gives an empty list and count 100 gives 64 values. Count also enters
     * the starting x, so a shorter list is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int y = 370512840;
        int z = Integer.bitCount(x) ^ 0x161593c8;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));

        for (int i = 0; i < m; i++) {
            int key = seed;
            int mix = y - (z ^ key);
            int low = Integer.lowestOneBit(key) ^ z;
            z = Integer.rotateRight(z, i & 0x1f) ^ low;
            int val;
            if (Integer.rotateLeft(mix, z & 0x1f) >= x) {
                mix -= x - i ^ (x ^ x);
                val = (x >> (x & 0x1f)) + (z - i);
            } else {
                val = mix + z;
            }
            y = mix ^ val;
            // k takes 3, 2, 1, 0 in turn, because the post-decrement test compares before
            // decrementing.
            for (int k = 4; k-- > 0; ) {
                int shift = Integer.lowestOneBit(k) ^ x;
                if (shift >= 29) y -= z - y;
                else z ^= y + k;
            }
            x = x + (y + x) - i - (z + i) * 941;
            // Uses the same packing as hashMatrix, with the rotated mix in the upper 32 bits and y
            // zero-extended into the lower 32.
            out.add(((long) (Integer.rotateLeft(y, 22) - z ^ x) << 32) ^ ((long) y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Straight-line scramble of one int. d is chosen by comparing a with 370512525 - key, computed
     * with int wraparound. A final switch on the low two bits of m * mix changes either mix or m
     * before they are combined.
     */
    public int scramble(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x1615928d;
        int key = seed;
        int c = b + (a + key ^ b >>> (a & 0x1f));
        int d;
        if (370512525 - key < a) {
            int t = a + (a + 370512525);
            d = t + t * t;
        } else {
            d = a ^ a >> (key & 0x1f);
        }
        int e = c - ((key | 0x1615928d) ^ 0x8d);
        int f = 370512525 - (0x1615928d ^ e);
        int mix = f ^ (Integer.rotateRight(d, d & 0x1f) ^ d * f);
        int m = n * mix ^ e;
        int k = m * mix & 3;
        // k is 0..3, and the values 2 and 3 both take the default branch.
        switch (k) {
            case 0 -> mix ^= (mix | m) ^ mix & 0x95;
            case 1 -> mix ^= m - seed ^ m << (seed & 0x1f);
            default -> m ^= (mix << (mix & 0x1f)) - (Integer.lowestOneBit(mix) ^ mix);
        }
        return d ^ Integer.rotateLeft(mix, 22) - m;
    }

    /**
     * Folds up to 32 longs, last element first, into one long. Each element is reduced to an int
     * by XORing its two halves. That int only sets a rotation amount, so just its low five bits
     * affect the result: 0x0000000100000002 folds to 3 and rotates c by 3.
     */
    public long mixLongs(long[] numbers) {
        int d = seed;
        int b = 370513266;
        int c = Integer.reverseBytes(d) ^ 0x16159572;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backwards over the capped prefix. For 40 elements, n = 32 and
            // indices 31 down to 0 are read.
            long num = numbers[n - 1 - i];
            int x = (int) (num ^ (num >>> 32));
            // Each element gets a fresh three-entry array, filled from b, d and c. c is then
            // adjusted once per entry, in order.
            int[] arr = new int[3];
            d += seed * c;
            c ^= Integer.rotateLeft(b, c & 0x1f);
            b += Integer.rotateLeft(d, seed & 0x1f) - (c + seed) * 745;
            arr[0] = b ^ seed;
            arr[1] = Integer.rotateLeft(b, d & 0x1f);
            arr[2] = c * b;
            for (int k = 0; k < 3; k++) {
                c -= (Integer.highestOneBit(arr[k]) ^ b) - Integer.rotateLeft(c, b & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                d = Integer.rotateRight(c, x & 0x1f);
                b ^= (c + j) * 389;
            }
        }
        return ((long) (Integer.rotateLeft(b, 25) - c ^ d) << 32) ^ ((long) b & 0xffffffffL);
    }

    /**
     * Folds up to 32 longs, last element first, like mixLongs but with its own update rules. The
     * folded value x enters a and sets the rotation in the third branch.
     */
    public long foldLongs(long[] nums) {
        int a = seed;
        int c = 370513017;
        int b = Integer.bitCount(a) ^ 0x16159479;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            // shift is taken from a before a absorbs this element, so both uses in this iteration
            // see the same amount.
            int shift = a & 0x1f;
            c -= b + b ^ b >>> shift;
            // Each pass sets c from b and a only; the old c decides just which branch runs. b and
            // a do not change inside this loop.
            for (int k = 0; k < 4; k++) {
                if ((c & 0x1ce ^ (c | b)) > a) {
                    c = Integer.bitCount(b) ^ a;
                } else {
                    int sq = b * b;
                    c = sq + sq;
                }
            }
            int t = b - (b >> shift);
            b = t ^ t * t;
            a ^= b * x;
            // u is 0..3, and the values 2 and 3 both take the last branch.
            int u = b * c & 3;
            if (u == 0) {
                a ^= Integer.bitCount(c) ^ c;
            } else if (u == 1) {
                a ^= (a >> (seed & 0x1f)) - (b + c) * 345;
            } else {
                c = Integer.rotateLeft(b, x & 0x1f) ^ a * a;
            }
        }
        return ((long) (Integer.rotateLeft(c, 17) - b ^ a) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece before a register test decides whether to close it. No character is dropped or
     * reordered, so joining the pieces gives back the truncated input. A null or empty string
     * gives an empty array.
     */
    public String[] splitTokens(String s) {
        int x = seed;
        int y = 370512402;
        int z = Integer.bitCount(x) ^ 0x16159212;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                y = y * z ^ (x ^ z);
            }
            Integer.rotateLeft(x, x & 0x1f);
            z = x >> (y & 0x1f);
            x ^= x * z;
            sb = sb.append(c);
            // A piece closes when bits 0 and 2 of the combined value are both zero. For example,
            // binary 1010 closes it and binary 0001 does not.
            if (((Integer.rotateLeft(y, 6) ^ x ^ z) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this, the characters after the last cut would be lost.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns a running total over up to 32 ints. Each element yields a packed 64-bit term, and
     * out[i] holds the negated sum of the terms for elements 0..i. The total is a long and wraps
     * silently on overflow.
     */
    public long[] cumulate(int[] values) {
        int x = seed;
        int z = 370512422;
        int y = Integer.reverse(x) ^ 0x16159226;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int num = values[i];
            Integer.lowestOneBit(z);
            for (int j = 0; j < 4; j++) {
                z = x << (z & 0x1f);
            }
            z ^= num;
            int mix = y - (z * num ^ z + z);
            if ((z ^ num) <= mix) {
                x += mix - z - (z ^ mix);
                mix += (Integer.bitCount(mix) ^ mix) - (Integer.reverseBytes(z) ^ z);
            } else {
                z ^= z << (num & 0x1f) ^ (z + mix) * 293;
            }
            y = mix + (Integer.rotateLeft(x, x & 0x1f) + (num + x) * 919);
            // Because terms are subtracted, out[i] - out[i-1] is the negation of element i's term.
            // For example, terms 5 and 7 give out = {-5, -12}.
            total -= ((long) (Integer.rotateLeft(z, 27) ^ x ^ y) << 32) ^ ((long) z & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds one output character per input character, walking the first 64 characters from last
     * to first. Each output character comes from the registers after they absorb an input
     * character. The output has the input's length but is not its reversal.
     */
    public String reverseMix(String s) {
        int x = seed;
        int z = 370512883;
        int y = Integer.bitCount(x) ^ 0x161593f3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Truncation happens before reversal. For a 100-character string, characters 63 down
            // to 0 are used, not the last 64.
            char c = s.charAt(len - 1 - i);
            int[] noise = new int[]{(x | x) ^ x & 0x383, y - x, z * seed, Integer.lowestOneBit(seed) ^ y};
            for (int j = 0; j < 4; j++) {
                x += z - noise[j] ^ (y ^ y);
            }
            y -= (z | x) ^ x & 0x2c8;
            z = y * c;
            // The low six bits give 0..63, and adding 32 maps them to 32..95. So every output
            // character is printable ASCII, from space to underscore.
            out.append((char) (((Integer.rotateLeft(z, 23) + y ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like generateLongs, yields min(64, max(0, count)) packed longs. count is mixed into the
     * starting x, and x, y and z carry over between iterations.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int z = 370513010;
        int y = Integer.reverseBytes(x) ^ 0x16159472;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            z += y & 0x42 ^ (y | z);
            int shift = z & 0x1f;
            int mix = x >>> shift;
            for (int j = 0; j < 4; j++) {
                // mix ^ x is compared as a signed int, so any negative value satisfies < j, even
                // when j is 0.
                if ((mix ^ x) < j) {
                    mix ^= Integer.rotateRight(mix, x & 0x1f);
                } else {
                    x -= Integer.rotateRight(mix, shift);
                }
            }
            y = (seed + x) * 513 - (mix + x) + mix;
            out.add(((long) (Integer.rotateLeft(z, 22) + y ^ x) << 32) ^ ((long) z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts tagged strings from at most the first 32 entries. Each key is the trimmed text plus a
     * hex tag of 0..1f from the registers. Equal strings can therefore be counted under different
     * keys, and strings that differ only in outer whitespace can share one. The LinkedHashMap
     * keeps keys in first-seen order, and each count starts at 1.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int x = seed;
        int z = 370513181;
        int y = Integer.reverse(x) ^ 0x1615951d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String cur = arr[i];
            // A null entry contributes hash 0 and the text "", so it is counted rather than
            // skipped.
            int baseHash = cur == null ? 0 : cur.hashCode();
            if (Integer.rotateLeft(x, z & 0x1f) == z) {
                int shift = x & 0x1f;
                int t = (x | x) ^ x & 0x28c ^ x >> shift;
                z = Integer.rotateRight(x, shift) - (t - t);
            } else {
                x -= x - baseHash - (seed + z);
            }
            int mix = z - (y - x - ((z | y) ^ z & 0x17b));
            y ^= ((x | mix) ^ x & 0x3c5) + x * y;
            int doubled = x ^ (x + x) * 337;
            z = mix - Integer.rotateRight(mix, y & 0x1f);
            x = doubled + (doubled - baseHash + (Integer.bitCount(z) ^ doubled));
            String h = arr[i];
            // Example: " ab " with tag value 26 gives key "ab1a", and with tag value 5 gives
            // "ab5".
            String key = (h == null ? "" : h.trim()) + Integer.toHexString((Integer.rotateLeft(z, 15) + y ^ x) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Straight-line mix of two ints with the seed. a is x ^ y ^ seed and does not depend on
     * argument order. x, however, also enters through its bit reversal and as a rotation amount,
     * so combine(x, y) and combine(y, x) can differ.
     */
    public int combine(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1615921e;
        int c = 0x1615921e ^ Integer.rotateLeft(b, b & 0x1f);
        int d = seed;
        if ((a >>> (d & 0x1f)) >= c) {
            d = c ^ ((d ^ b) - (c ^ a));
            b ^= d + a;
        } else {
            d = c + ((Integer.reverse(x) ^ c) + Integer.rotateRight(b, a & 0x1f));
        }
        d = Integer.rotateRight(a, x & 0x1f) ^ d;
        // Each pass updates either d or a. d + b <= b holds for d <= 0 unless the sum wraps, and
        // for positive d only when it wraps past Integer.MAX_VALUE.
        for (int i = 0; i < 3; i++) {
            if (d + b <= b) d ^= Integer.rotateRight(a, a & 0x1f) + (b + a) * 671;
            else a ^= (d >> (d & 0x1f));
        }
        d = Integer.rotateLeft(d, 8) - b ^ a;
        return d;
    }

    /**
     * Derives one value per input element, up to 32, then sorts the derived values, not the
     * inputs. The returned array is new.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int x = seed;
        int y = 0x16159324 ^ Integer.reverseBytes(x);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = nums[i] ^ y;
            int t = y ^ (y ^ val ^ x - y);
            y = t ^ (t ^ val);
            int k = 2;
            // The body runs exactly twice, first with k = 2 and then with k = 1.
            do {
                if ((seed + x) * 903 == k) {
                    y ^= val ^ val ^ y << (x & 0x1f);
                } else {
                    y += Integer.rotateRight(val, y & 0x1f);
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(val, 16) - y ^ x;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal keys keep their derived
            // order. When descending is true, larger values move to the front. Ascending example
            // on {5, 2, 5}: i = 1 shifts 5 right to give {2, 5, 5}, and i = 2 stops at the equal
            // 5.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies a map, rewriting each key as prefix + original key + a hex tag from the registers;
     * values are carried over as text. Every entry is processed, with no size cap. Output order
     * follows in's iteration order because the result is a LinkedHashMap. If two rewritten keys
     * coincide, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int y = 370512643;
        int z = Integer.reverseBytes(x) ^ 0x16159303;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            if ((x + x) * 617 >= z) {
                z -= (Integer.reverseBytes(y) ^ y) + (z + y);
                x += Integer.rotateLeft(z, z & 0x1f) ^ (Integer.reverseBytes(seed) ^ z);
            } else {
                y ^= ((y | y) ^ y & 0x341) - (x - z);
            }
            int a = z + (Integer.reverseBytes(z) ^ x);
            x ^= seed + a - (a + x);
            int b = a - ((h | x) ^ x & 0x25c ^ a + x);
            y += (Integer.reverse(b) ^ b) - (b ^ y);
            z = b ^ (b ^ y);
            // The tag is the unsigned hex form of a full int, one to eight digits; -1 gives
            // "ffffffff". Values also pass through String.valueOf, so a null value becomes "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 26) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: at most 32 elements, the last matching index wins, and -1
     * means no match. The register update rules are its own.
     */
    public int findLastMatchIndex(int[] nums, int target) {
        int x = seed ^ target;
        int z = 370513069;
        int y = Integer.bitCount(x) ^ 0x161594ad;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = nums[i];
            int mix = y - (Integer.lowestOneBit(y) ^ y);
            for (int j = 0; j < 3; j++) {
                x ^= Integer.rotateLeft(z, x & 0x1f);
                mix ^= (Integer.reverseBytes(z) ^ z) - ((z | z) ^ z & 0x315);
            }
            int rotated = Integer.rotateRight(mix, val & 0x1f);
            int t = rotated + z * seed;
            z = t - seed + Integer.rotateRight(x, t & 0x1f) ^ t;
            x += z * val + (val ^ z);
            y = mix + (Integer.rotateRight(x, mix & 0x1f) + ((mix | z) ^ mix & 0x357));
            if ((Integer.rotateLeft(z, 5) + y ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Like sortInts, sorts derived values rather than the inputs, using the same insertion sort
     * and descending flag.
     */
    public int[] transformAndSort(int[] input, boolean descending) {
        int x = seed;
        int z = 370512538;
        int y = Integer.reverseBytes(x) ^ 0x1615929a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            z = z + x - (Integer.lowestOneBit(x) ^ y);
            switch ((Integer.reverseBytes(y) ^ z) & 3) {
                case 0 -> z += x + x + (z + val);
                case 1 -> z = z + y + (seed + y);
                case 2 -> y += x * val;
                default -> y -= x + z ^ x * x;
            }
            int tmp2 = x + (y >>> (val & 0x1f) ^ x >> (y & 0x1f));
            // The test uses int arithmetic, so tmp2 + val may wrap before it is compared with y.
            if (tmp2 + val != y) {
                y ^= (seed | z) ^ z & 0x2ab;
                tmp2 -= (z | z) ^ z & 0x7c;
            } else {
                z += z ^ y ^ y * z;
            }
            int tmp = val * z;
            x = tmp2 ^ ((seed + y) * 821 ^ tmp);
            out[i] = Integer.rotateLeft(z, 17) - y ^ x;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same strict test as in sortInts, so equal keys never move past each other.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. The loop index enters through y * i and the
     * default branch, so each value depends on its position as well as on the carried registers.
     */
    public List<Long> generateHashes(int count) {
        int x = seed ^ count;
        int z = 370512580;
        int y = Integer.reverse(x) ^ 0x161592c4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            z = (Integer.highestOneBit(x) ^ x) - (z + y);
            int mix = x + x * x;
            if (mix - mix >= 15) {
                int t = (y | z) ^ y & 0x1c9 ^ z;
                z = t - ((t | mix) ^ t & 0x19d ^ (y + t) * 597);
            } else {
                mix -= (seed + z) * 311;
            }
            int op = z - z & 3;
            switch (op) {
                case 0 -> z += (Integer.highestOneBit(seed) ^ z) + (mix - mix);
                case 1 -> mix = (mix + y) * 877;
                case 2 -> z += z * z + (Integer.lowestOneBit(mix) ^ mix);
                default -> mix *= i;
            }
            x = mix - (y * i ^ (seed + z) * 929);
            y = (x | x) ^ x & 0x2ee;
            out.add(((long) (Integer.rotateLeft(z, 3) - y ^ x) << 32) ^ ((long) z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by factor / (|y| + 1), where factor 1..128 comes from the
     * low seven bits of a register mix. Only the low 32 bits of each value's IEEE bit pattern
     * enter the mix, because the long from doubleToLongBits is cast to int. The factor is
     * positive, so signs are kept, zero and -0.0 stay as they are, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int z = 370513206;
        int y = Integer.reverse(x) ^ 0x16159536;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 2; j++) {
                y = (z + x) * 305 - ((x | x) ^ x & 0x3ce);
            }
            for (int j = 0; j < 4; j++) {
                z ^= x * y ^ x + bits;
                y -= y * y - (z - y);
            }
            int mix = x + ((x + x) * 851 ^ y * y);
            z *= mix;
            x = mix ^ (mix - z ^ ((y | y) ^ y & 0x193));
            // Example: low bits 0x05 give factor 6.0 and y = -3 gives divisor 4.0, so input 2.0
            // becomes 3.0. Converting y to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0 rather than a negative int.
            out[i] = input[i] * (((Integer.rotateLeft(z, 27) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces the same output form as scaleDoubles. Here the factor mixes a fixed rotated
     * constant with y and x, and the divisor is |y| + 1.
     */
    public double[] normalizeDoubles(double[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x161592c9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mix = x ^ seed * 370512585 - ((y | y) ^ y & 0xe9);
            int m;
            if (mix - mix <= 25) {
                mix = mix & 0x28b ^ (mix | 0x161592c9);
                m = y * bits;
            } else {
                m = Integer.rotateRight(y, y & 0x1f);
            }
            int a = mix + m;
            int b = a - ((370512585 + seed) * 647 ^ a << (a & 0x1f));
            b = b + ((b << (seed & 0x1f)) + (Integer.bitCount(bits) ^ b));
            // Each pass sets t = 370512585 - b and subtracts it, so b becomes 2b - 370512585 every
            // pass, with int wraparound.
            for (int k = 0; k < 4; k++) {
                int t = 370512585 - b;
                y = t - (y & 0x20c ^ (seed | y));
                b -= t;
            }
            x = b - (0x161592c9 ^ b);
            out[i] = input[i] * (((Integer.rotateLeft(370512585, 6) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 values and sorts them with selection sort. Each pass finds the smallest
     * remaining value, or the largest when desc is true, and swaps it into position m. The input
     * is not modified.
     */
    public int[] selectionSortInts(int[] input, boolean desc) {
        int x = seed;
        int z = 370513277;
        int y = Integer.reverseBytes(x) ^ 0x1615957d;
        int m = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int mix;
            if ((x + z) * 897 == val) {
                mix = x - val;
                Integer.rotateLeft(z, seed & 0x1f);
                Integer.reverseBytes(mix);
            } else {
                mix = y ^ (z & 0x31f ^ (z | val));
            }
            y = mix - (mix - mix);
            z = (y ^ y) + (val + y) * 967;
            x -= ((z | x) ^ z & 0xbe) + ((y | z) ^ y & 0x194);
            Integer.reverse(y);
            for (int j = 0; j < 4; j++) {
                z ^= z + x + ((z | y) ^ z & 0x3f);
            }
            out[i] = Integer.rotateLeft(z, 28) - y ^ x;
        }
        // selection sort
        while (m < n) {
            int idx = m;
            for (int j = m + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as idx. When
                // idx equals m, the swap leaves out unchanged.
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[m];
            out[m] = out[idx];
            out[idx] = tmp;
            m++;
        }
        return out;
    }

    /**
     * Derives two positive longs from a and b plus low bytes of mixed registers, runs Euclid's
     * algorithm on them, and XORs the gcd with a register mix. Each operand is at least 1, so the
     * loop ends and never divides by zero.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int m = Integer.reverseBytes(x) ^ 0x16159207;
        int y = 0x16159207 ^ m - seed - (Integer.highestOneBit(370512391) ^ m);
        for (int k = 2; k-- > 0; ) {
            if (((m | m) ^ m & 0xad) <= x) {
                m += Integer.rotateRight(y, x & 0x1f) ^ m - x;
            } else {
                m ^= Integer.rotateLeft(m, k & 0x1f) ^ (y ^ k);
            }
        }
        int z = y + (y + m ^ Integer.rotateLeft(x, y & 0x1f));
        int p = x ^ (m >> (a & 0x1f)) - x * m;
        int q = z ^ ((m | a) ^ m & 0x10e ^ ((m | m) ^ m & 0x18f));
        for (int k = 0; k < 3; k++) {
            if (m + seed == 17) m = q - m + (m ^ a);
            else q = q + m ^ p - seed;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // (p & 0xff) + 1 puts the operand between 1 and 256 above |a|.
        long A = Math.abs((long) a) + (p & 0xff) + 1L;
        long B = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = A;
            A = B;
            // Example: A = 12 and B = 18 step through (18, 12), (12, 6) and (6, 0). Once A is 0, t
            // holds the gcd 6, which is XORed with the mix.
            if (A == 0) return t ^ (p ^ Integer.rotateLeft(q, 26) + m);
            B = t % A;
        }
    }

    /**
     * Folds up to 32 longs in forward order. Each value is reduced to a five-bit shift from its
     * XORed halves, and only that shift reaches the registers.
     */
    public long foldLongsShift(long[] nums) {
        int x = seed;
        int z = 370512738;
        int y = Integer.bitCount(x) ^ 0x16159362;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int j = 0; j < n; j++) {
            long v = nums[j];
            Integer.bitCount(z);
            int shift = (int) (v ^ (v >>> 32)) & 0x1f;
            y -= y << (y & 0x1f);
            z = seed + y;
            for (int k = 0; k < 3; k++) {
                x += (z << (z & 0x1f)) - (Integer.lowestOneBit(x) ^ y);
                y ^= (seed | z) ^ z & 0x189;
            }
            // The shift applies to x as built by the inner loop; a shift of 0 leaves it unchanged.
            x = y - seed - (x << shift);
        }
        return ((long) (Integer.rotateLeft(z, 1) - y ^ x) << 32) ^ ((long) z & 0xffffffffL);
    }

    /**
     * Same cutting contract as splitTokens: pieces stay in order, join back to the first 64
     * characters, and a leftover piece is appended. Here a piece closes when bit 2 of the combined
     * value is zero.
     */
    public String[] splitByHash(String s) {
        int x = seed;
        int z = 370512571;
        int y = Integer.bitCount(x) ^ 0x161592bb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y2 = seed;
            int t = z - (y * y2 + (y + c) * 885);
            int mix = x ^ (t ^ y2);
            if (((y | y2) ^ y & 0x1bc) >= 31) {
                mix ^= y * mix;
                y -= mix + c + Integer.rotateLeft(mix, y2 & 0x1f);
            } else {
                y += (mix + c) * 911 + mix * mix;
            }
            int p = mix * c;
            z = t - p;
            x = (mix ^ p) + (z * z - seed * y);
            cur = cur.append(c);
            if (((Integer.rotateLeft(z, 17) - y ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same shape as gcdHash. It builds two operands of at least 1 from |a|, |b| and the low bytes
     * of x and s, runs Euclid's loop, and XORs the gcd with a mix of x, s and r.
     */
    public long pairGcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 370513221;
        int y = Integer.bitCount(x) ^ 0x16159545;
        int m = seed;
        switch (370513221 * m & 3) {
            case 0 -> z = 0x16159545 ^ x + a;
            case 1 -> y ^= y + m;
            case 2 -> x -= y * x;
            case 3 -> y = 741026442;
            default -> y -= 370513221 * m;
        }
        int p = y + (y + z - (y - m));
        int q = z - ((z ^ a) + x * m);
        int r = p - (p + m);
        int s = q + ((q >> (m & 0x1f)) + ((r | r) ^ r & 0x15c));
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = A;
            A = B;
            if (A == 0) return t ^ (x ^ Integer.rotateLeft(s, 1) - r);
            B = t % A;
        }
    }

    /**
     * Scales up to 32 doubles, but divides by |x| + 1 instead of |y| + 1. Each value enters the
     * mix only through a shift amount, so just the low five bits of its bit pattern matter.
     */
    public double[] mapDoubles(double[] input) {
        int z = 370512926;
        int x = Integer.reverseBytes(seed) ^ 0x1615941e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int mix = (x >>> (x & 0x1f)) - (x >> ((int) Double.doubleToLongBits(input[i]) & 0x1f));
            int y = (x + x) * 11 + (mix - (z - x + (seed + mix) * 571)) * x;
            for (int j = 0; j < 3; j++) {
                if (z - j >= z) z ^= Integer.bitCount(seed) ^ y;
                else y += (z + x) * 945;
            }
            int k = 4;
            do {
                if (Integer.rotateLeft(z, y & 0x1f) == k) {
                    y ^= Integer.lowestOneBit(z) ^ z;
                } else {
                    x = z - y - ((seed | y) ^ y & 0x99);
                }
            } while (--k > 0);
            out[i] = input[i] * (((y ^ Integer.rotateLeft(z, 30) ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a with the seed through a helper. A new BitMixer is created on every call, and its
     * mixSeed(a) result feeds x, the later x update and the shift for z. The result therefore
     * depends on that class as well as on seed.
     */
    public int mixWithHelper(int a) {
        int seedScrambled = new BitMixer().mixSeed(a);
        int x = Integer.reverse(seed ^ seedScrambled) ^ 0x16159479;
        int y = 370513017 * x ^ 0x7df62131;
        int z = 0x16159479 ^ ((x | x) ^ x & 0x317);
        if (((Integer.lowestOneBit(x) ^ z) == z)) {
            z = (Integer.lowestOneBit(y) ^ y) - (y >> (y & 0x1f));
        } else {
            x = (x + z) * 117;
        }
        x ^= (seed ^ x) - (z - seedScrambled);
        z = y >>> (seedScrambled & 0x1f);
        for (int i = 0; i < 2; i++) {
            z = x - x - ((seed | x) ^ x & 0xbe);
            y ^= Integer.reverseBytes(y) ^ z ^ z * z;
        }
        return Integer.rotateLeft(z + (z >>> (seed & 0x1f)), 7) ^ y ^ x;
    }

    /**
     * Straight-line mix of two ints. The first loop stirs mix and y four times, and the second
     * chooses three times between updating mix and z. The return combines mix, a rotation of t,
     * and v.
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 370512390;
        int y = Integer.reverseBytes(x) ^ 0x16159206;
        int mix = x - (Integer.lowestOneBit(seed) ^ y);
        for (int i = 0; i < 4; i++) {
            mix ^= Integer.rotateRight(y, mix & 0x1f) + Integer.rotateLeft(y, 6);
            y -= Integer.rotateRight(370512390, y & 0x1f);
        }
        for (int i = 0; i < 3; i++) {
            if (((y | y) ^ y & 0x36a) == y) {
                mix += z - mix - ((z | mix) ^ z & 0x2c3);
            } else {
                z ^= (z + z) * 889;
            }
        }
        int t = Integer.rotateLeft(mix, seed & 0x1f) - (y + y) * 323 ^ Integer.rotateRight(y, seed & 0x1f);
        int v = y - (((t | t) ^ t & 0x1c3) - (seed + y));
        return mix ^ Integer.rotateLeft(t, 6) ^ v;
    }

    /**
     * Keeps a running total like cumulate. Each iteration yields a packed 64-bit term, out[i] is
     * the negated sum of terms 0..i, and the long wraps on overflow.
     */
    public long[] prefixSums(int[] ints) {
        int x = seed;
        int z = 370512775;
        int y = Integer.reverseBytes(x) ^ 0x16159387;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int num = ints[i];
            x ^= z - y - (z + x);
            int k = 4;
            do {
                if ((y ^ k) != y) {
                    z += Integer.highestOneBit(z) ^ y;
                } else {
                    z ^= x - z;
                }
            } while (--k > 0);
            z = z + z * z ^ (y ^ x);
            acc -= ((long) (Integer.rotateLeft(z, 25) ^ x ^ y) << 32) ^ ((long) z & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Straight-line scramble of one int. r is chosen by a product test, then replaced with y * z
     * when r + r >= 15; r + r can wrap negative for large r.
     */
    public int scrambleInt(int a) {
        int x = a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x16159253;
        int z = x ^ Integer.rotateLeft(y, seed & 0x1f);
        int w = (0x16159253 | y) ^ 0x16159211;
        int helper = seed;
        int mix = w & 0x2c7 ^ (w | helper) ^ (z + w) * 377;
        int r;
        if ((helper + z) * 181 != z) {
            int t = mix + (z + z);
            r = t - ((t ^ y) + (z ^ t));
        } else {
            r = mix ^ Integer.reverseBytes(y);
        }
        if (r + r >= 15) r = y * z;
        else z ^= (r | z) ^ r & 0x375;
        return z ^ Integer.rotateLeft(r, 10) - y;
    }

    /**
     * Same cutting contract as splitTokens but returns a List. Pieces stay in order, join back to
     * the first 64 characters, and the last piece is kept. A piece closes when the low two bits of
     * the combined value are zero.
     */
    public List<String> splitWords(String s) {
        int x = seed;
        int z = 370512922;
        int y = Integer.reverse(x) ^ 0x1615941a;
        if (s == null) s = "";
        int min = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            if ((x ^ x) > z) {
                x = y * z - (x - z * c + z) * 549;
            } else {
                z = (z + x) * 437;
            }
            x = z >> (x & 0x1f);
            // A classic switch with an explicit break in each case, so no case falls through. The
            // & 3 keeps the selector in 0..3.
            switch ((z + y) * 805 & 3) {
                case 0:
                    x -= Integer.rotateLeft(y, seed & 0x1f) + (y + c) * 43;
                    break;
                case 1:
                    x ^= Integer.reverse(y) ^ y;
                    break;
                case 2:
                    y = x + y - Integer.rotateRight(x, y & 0x1f);
                    break;
                case 3: {
                    int shift = z & 0x1f;
                    x ^= Integer.rotateRight(y, shift) - Integer.rotateRight(z, shift);
                    break;
                }
                default:
                    y -= z ^ y;
            }
            int t = (y + y) * 221;
            int u = z ^ (Integer.rotateRight(t, seed & 0x1f) ^ ((x | x) ^ x & 0x31d));
            z = u - (Integer.rotateRight(x, seed & 0x1f) + u * x);
            y = t ^ (Integer.lowestOneBit(t) ^ t);
            cur = cur.append(c);
            if (((Integer.rotateLeft(z, 18) + y ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |y| + 1, mixing in the low 32 bits of
     * each value's bit pattern.
     */
    public double[] transformDoubles(double[] input) {
        int x = seed;
        int z = 370512435;
        int y = Integer.reverseBytes(x) ^ 0x16159233;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 3; j++) {
                x = (y >> (seed & 0x1f)) - ((seed | y) ^ y & 0x2f0 ^ (Integer.highestOneBit(j) ^ z));
            }
            y = z + x + Integer.rotateRight(x, seed & 0x1f);
            int mix = z ^ (y ^ bits);
            if ((Integer.reverse(bits) ^ y) < x) {
                int t = mix + (x ^ x);
                mix = t + (y + y + (bits ^ t));
            } else {
                y ^= Integer.highestOneBit(mix) ^ x;
            }
            z = y - x - Integer.rotateLeft(mix, y & 0x1f);
            out[i] = input[i] * (((Integer.rotateLeft(z, 29) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as gcdHash. Its operands are |a| + (x & 0xff) + 1 and |b| + (p & 0xff) + 1; after
     * Euclid's loop, the gcd is XORed with a mix of x, p and q.
     */
    public long gcdPairMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1615926f;
        int t = 370512495 + (x ^ y);
        int z = t - (Integer.reverse(y) ^ y ^ t << (y & 0x1f));
        // The body runs with i = 1 and then i = 0.
        for (int i = 2; i-- > 0; ) {
            x ^= ((z | z) ^ z & 0x264) - Integer.rotateLeft(x, z & 0x1f);
            y = (Integer.reverseBytes(y) ^ z) - seed * z;
        }
        int u = z ^ x;
        if (u <= a) {
            y ^= (y + y) * 921;
            x -= u ^ Integer.rotateLeft(z, a & 0x1f);
        } else {
            z += seed;
        }
        int p = z ^ (y ^ seed);
        int q = y - (seed + x) * 759;
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = A;
            A = B;
            if (A == 0) return prev ^ (x ^ Integer.rotateLeft(p, 24) + q);
            B = prev % A;
        }
    }

    /**
     * Scales up to 32 doubles; as in mapDoubles, the divisor is |x| + 1. x is rewritten three more
     * times after z is updated, so the divisor reflects the last rewrite.
     */
    public double[] scaleByShift(double[] input) {
        int z = 370512965;
        int x = Integer.reverseBytes(seed) ^ 0x16159445;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int key = seed;
            int p = Integer.bitCount(x) ^ z;
            int q = key + z ^ (x ^ key) ^ Integer.bitCount(x) ^ p;
            int y = x - ((Integer.highestOneBit(x) ^ q) + (bits + z));
            int r;
            if ((Integer.lowestOneBit(seed) ^ q) > q) {
                y ^= q * z;
                r = q * q - (z + z);
            } else {
                r = (seed + y) * 525 ^ z - seed;
            }
            z -= r;
            x = y ^ (Integer.highestOneBit(q) ^ q ^ Integer.rotateRight(y, y & 0x1f));
            for (int j = 0; j < 3; j++) {
                int val = x - (z >> (q & 0x1f));
                x = val ^ ((seed | val) ^ val & 0x8e);
            }
            out[i] = input[i] * (((Integer.rotateLeft(z, 7) ^ q ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for a null array. The key seeds x
     * together with seed. Each output byte is built from the registers after the input byte has
     * entered y.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int z = 370512889;
        int y = Integer.bitCount(x) ^ 0x161593f9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = z ^ x * x - (x + y);
            for (int j = 0; j < 2; j++) {
                y -= (x + mix) * 147 ^ mix + b;
                x ^= seed * y;
            }
            for (int j = 0; j < 2; j++) {
                y += x * x + Integer.rotateLeft(x, seed & 0x1f);
                Integer.rotateLeft(x, y & 0x1f);
            }
            int twice = y + y;
            int scaled = twice * 597;
            z = scaled + ((y ^ seed) - twice);
            x = (y << (seed & 0x1f)) + (((scaled | scaled) ^ scaled & 0x2b0) - (scaled - scaled));
            // The cast keeps only the low eight bits; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(z, 10) + y ^ x);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles over |y| + 1. The switch on (x - y) & 3 picks which register changes
     * this step, and y is updated again before the output is computed.
     */
    public double[] mixDoubles(double[] input) {
        int x = seed;
        int z = 370512579;
        int y = Integer.reverse(x) ^ 0x161592c3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int p = x * bits;
            z = z + (y ^ bits) - p;
            int shift = x - y & 3;
            switch (shift) {
                case 0 -> z -= Integer.rotateLeft(x, seed & 0x1f) ^ x + seed;
                case 1 -> x -= p;
                case 2 -> x += (x + z) * 981;
                case 3 -> y = (x + z) * 893 - (x >>> (z & 0x1f));
                default -> {
                    z = y - seed;
                    z -= y + y;
                }
            }
            x += (z + y) * 237;
            if ((Integer.highestOneBit(bits) ^ z) == y) {
                y += (z + seed) * 297;
                z += z - seed ^ (Integer.reverse(z) ^ z);
            } else {
                y += (x ^ bits) + (Integer.reverseBytes(bits) ^ y);
            }
            out[i] = input[i] * (((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and up to 16 elements per row, right to left like hashMatrix, skipping
     * null rows. It updates the registers once per element visited and packs them into a long.
     */
    public long hashMatrixRows(int[][] rows) {
        int x = seed;
        int z = 370512424;
        int y = Integer.bitCount(x) ^ 0x16159228;
        int rCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rCount; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = rows[r][m - 1 - c];
                z ^= x;
                int t = y - seed * z;
                y = t - (t - x ^ x << (z & 0x1f));
                for (int k = 0; k < 4; k++) {
                    int a = y ^ (Integer.bitCount(y) ^ x);
                    y = a ^ ((z | a) ^ z & 0x2ae ^ (x + x) * 819);
                }
            }
        }
        return ((long) (Integer.rotateLeft(z, 2) + y ^ x) << 32) ^ ((long) z & 0xffffffffL);
    }

    /**
     * Folds up to 32 longs, last first. Each long is reduced to lo by XORing its halves, and the
     * switch on (x - y) & 3 decides whether lo enters z, x, or neither at this step.
     */
    public long mixLongsReverse(long[] nums) {
        int x = seed;
        int z = 370512672;
        int y = Integer.bitCount(x) ^ 0x16159320;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            y -= (z + x) * 67;
            switch (x - y & 3) {
                case 0 -> z ^= Integer.reverseBytes(lo) ^ y;
                case 1 -> z -= x - seed;
                case 2 -> x -= seed * y - (x >>> (lo & 0x1f));
                case 3 -> z ^= y - x + Integer.rotateRight(y, y & 0x1f);
                default -> {
                    x = y - y;
                    x -= z - lo;
                }
            }
            int m = x - (z * y ^ x * z);
            x = m + seed + seed * z + ((y >>> (lo & 0x1f)) - ((z | y) ^ z & 0x13d));
            // j takes 2, 1, 0 in turn and z is overwritten each pass, so z keeps the value from
            // the j = 0 pass.
            for (int j = 3; j-- > 0; ) {
                z = (x << (seed & 0x1f)) + j;
            }
        }
        return ((long) (Integer.rotateLeft(z, 26) ^ x ^ y) << 32) ^ ((long) z & 0xffffffffL);
    }

    /**
     * Walks up to 16 rows and up to 16 elements per row, left to right this time, skipping null
     * rows. It updates the registers once per element and packs them into a long.
     */
    public long hashRowsSum(int[][] rows) {
        int x = seed;
        int z = 370512804;
        int y = Integer.reverse(x) ^ 0x161593a4;
        int rCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rCount; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = rows[r][c];
                for (int k = 0; k < 2; k++) {
                    z += z - seed + (seed + z);
                    y = x ^ seed;
                }
                Integer.rotateRight(y, seed & 0x1f);
                for (int k = 0; k < 2; k++) {
                    y = Integer.bitCount(seed) ^ x;
                }
                y = (y & 0x15e ^ (y | y)) - (x - seed) + (z ^ x);
                int t = z + (z >> (seed & 0x1f) ^ ((y | x) ^ y & 0x140));
                z = t ^ ((t | x) ^ t & 0xe3 ^ (t ^ y));
            }
        }
        return ((long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32) ^ ((long) z & 0xffffffffL);
    }

    /**
     * Branch-free mix of one int. y adds x >> 10, where the arithmetic shift keeps x's sign. The
     * loop then adds a k-dependent constant to z four times, with k = 3, 2, 1, 0.
     */
    public int mixSeeded(int a) {
        int x = a ^ seed;
        int y = (Integer.bitCount(x) ^ 0x1615920a) + (x >> 10);
        int z = x + (x + x) * 245 - (y >>> (y & 0x1f));
        for (int k = 4; k-- > 0; ) {
            z = z + ((0x1615920a ^ y) + (Integer.reverseBytes(seed) ^ 0x1615920a)) + (0x1615920a ^ k);
        }
        return z ^ Integer.rotateLeft(370512394, 16) ^ y;
    }

    /**
     * Mixes two ints with the seed. a and b enter only through a ^ b ^ seed, so swapping them
     * gives the same result.
     */
    public int combineSeeded(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 370513340;
        int z = Integer.reverse(x) ^ 0x161595bc;
        int i = 3;
        do {
            // (y ^ y) is 0, so the first branch runs only when x is negative. The loop body runs
            // three times, for i = 3, 2, 1.
            if ((y ^ y) > x) {
                z -= (y | x) ^ y & 0x5c;
            } else {
                y = (z + z) * 281 + ((z | z) ^ z & 0x2ca);
            }
            i--;
        } while (i > 0);
        int t = seed * z + ((z | y) ^ y & 0x80);
        int u = t - t;
        return x ^ Integer.rotateLeft(y + (y + u) * 753, 21) ^ u;
    }
}
