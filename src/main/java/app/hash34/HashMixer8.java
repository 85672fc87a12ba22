/*
 * Deterministic integer-mixing routines, all keyed by the public seed field. The scalar methods
 * fold their arguments into an int or long. The bulk methods walk a capped prefix of their input
 * (32 array elements, 64 characters or list entries, or a 16x16 block of a matrix). As they go,
 * they feed local accumulators through additions, multiplications, shifts, rotations and bit
 * counts. From that state they build mixed copies, sorted copies, bucket maps, counted keys,
 * histograms, running totals, printable strings or packed 64-bit hashes. The only writes to seed
 * and salt happen in the constructor, so calls can come in any order, and a null input behaves
 * like an empty one. Packed longs put one 32-bit mix in the high word and one state variable,
 * unsigned, in the low word.
 */
package app.hash34;

import mixers.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Every method reads this value when it starts, and many read it again inside their loops.
     * Assigning a new seed between calls therefore changes every later result, while two instances
     * with equal seeds give equal results for equal inputs.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed starting values with no randomness, so a freshly built instance always
     * produces the same outputs for the same inputs.
     */
    public HashMixer8() {
        this.seed = 0x00058906;
        this.salt = 0x23a1408bL;
    }

    /**
     * Folds two ints into one. The result is not symmetric: a and b enter acc together through
     * xor, but t takes only a.
     */
    public int mixPair(int a, int b) {
        // Xor is order-free, so swapping a and b leaves acc unchanged.
        int acc = b ^ a ^ seed;
        Integer.bitCount(acc);
        for (int i = 0; i < 2; i++) {
            Integer.lowestOneBit(acc);
        }
        // The (acc - acc) term is zero, so t = (a + 597771359) ^ 0x23a1445f, with the addition
        // wrapping on overflow; t depends on a alone.
        int t = a + 597771359 - (acc - acc) ^ 0x23a1445f;
        int r = acc - (Integer.bitCount(acc) ^ t);
        // By Java precedence, the rotation and the difference are added first, and the sum is then
        // xored with r.
        return Integer.rotateLeft(t, 11) + (597771359 - acc) ^ r;
    }

    /**
     * The input is not sorted. Each input element drives the state to one derived value, and those
     * derived values are what get sorted. The result has min(length, 32) elements, and null gives
     * an empty array.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 597771226;
        int prev = bitCount ^ 0x23a143da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low five bits of acc set the shift. The shift is arithmetic, so a negative
            // prev stays negative.
            int t = prev + (prev >> (acc & 0x1f));
            int step = t - (t ^ mix);
            mix += (step + acc) * 243 - step * v;
            // Four passes feed acc back into itself; each pass reads the mix that was just updated
            // from the current element.
            for (int j = 0; j < 4; j++) {
                int u = acc + (mix - seed - ((acc | mix) ^ acc & 0x251));
                acc = u ^ u + step;
            }
            // The shift count comes from the low five bits of the element, so v = 35 shifts mix by
            // 3.
            prev = step - ((mix << (v & 0x1f)) + ((v | acc) ^ acc & 0x263));
            out[i] = Integer.rotateLeft(mix, 31) - prev ^ acc;
        }
        // Selection sort: for each slot i, find the smallest (or largest) value among i..n-1 and
        // swap it into slot i. Example, ascending on [5, 2, 9]: i = 0 picks index 1 and gives [2,
        // 5, 9]; i = 1 and i = 2 find nothing smaller. O(n²) is bounded by n ≤ 32.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so ties keep the earlier index and equal values are
                // not swapped.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Counts inputs under keys built as the trimmed string followed by a hex tag taken from the
     * running state. A LinkedHashMap keeps keys in the order they were first seen. A null element
     * hashes as 0 and contributes an empty base.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int poly = 597770525;
        int prev = bitCount ^ 0x23a1411d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            // (prev | prev) equals prev, so the left part reduces to prev ^ (prev & 0x34d) before
            // it is xored with poly ^ h.
            int blend = acc - ((prev | prev) ^ prev & 0x34d ^ (poly ^ h));
            prev = prev & 0x324 ^ (prev | h);
            poly -= (blend + prev) * 259 - (seed ^ poly);
            int rot = blend & 0x1f;
            acc = blend - (Integer.rotateRight(prev, rot) + Integer.rotateRight(prev, rot));
            // The low two bits pick one of four state updates; the default branch handles the
            // value 3.
            switch ((poly ^ acc) & 3) {
                case 0:
                    prev -= (poly >>> (h & 0x1f)) + Integer.rotateLeft(acc, prev & 0x1f);
                    break;
                case 1:
                    poly -= (seed ^ acc) + (acc >>> (acc & 0x1f));
                    break;
                case 2:
                    poly += seed * poly ^ (acc + prev) * 541;
                    break;
                default:
                    poly += Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            // The tag is masked to 0..31, so Integer.toHexString yields "0" to "f" or "10" to
            // "1f". Example: " ab " with tag 26 becomes "ab1a". Because the tag length varies, "a"
            // with tag 0x11 and "a1" with tag 1 both give "a11", and their counts merge.
            String keyStr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(poly, 13) ^ acc ^ prev) & 0x1f);
            Integer c = res.get(keyStr);
            // The first time a key is seen it stores 1; each repeat adds one.
            res.put(keyStr, c == null ? 1 : c + 1);
        }
        return res;
    }

    /**
     * Returns one mixed int per input element, up to 32, in input order. prev is never reassigned
     * here, so it stays bitCount(seed) ^ 0x23a141ee throughout.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int poly = 597770734;
        int prev = bitCount ^ 0x23a141ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // By precedence, this simplifies to (poly & 0x3d6) ^ (poly << (seed & 0x1f)).
            int mix = poly ^ ((poly | poly) ^ poly & 0x3d6 ^ poly << (seed & 0x1f));
            // This expands to acc = -acc - prev - v, with int wraparound.
            acc -= acc + prev + (v + acc);
            poly = mix ^ Integer.rotateRight(prev, acc & 0x1f) - (Integer.bitCount(seed) ^ mix);
            // The body does not read acc, so after the loop acc is just (prev | poly) ^ (poly &
            // 0x2f1).
            for (int j = 0; j < 3; j++) {
                acc = (prev | poly) ^ poly & 0x2f1;
            }
            out[i] = Integer.rotateLeft(poly, 22) ^ acc ^ prev;
        }
        return out;
    }

    /**
     * Sorts elements into up to 12 buckets. The TreeMap returns bucket numbers in ascending order
     * and holds only buckets that received an element. Each list stores v ^ prev, not v itself, in
     * input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket12(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mask = 597770510;
        int prev = reverseBytes ^ 0x23a1410e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            prev += (seed | prev) ^ prev & 0x4f;
            acc ^= mask;
            mask ^= acc >> (v & 0x1f);
            // This parses as (acc - v) & 3. Cases 0 and 1 have their own updates, and both 2 and 3
            // go to the default.
            switch (acc - v & 3) {
                case 0:
                    mask += Integer.rotateLeft(acc, mask & 0x1f) - (prev - mask);
                    break;
                case 1:
                    acc ^= acc + prev;
                    break;
                default:
                    mask += Integer.rotateLeft(prev, acc & 0x1f) + (prev + mask) * 11;
                    break;
            }
            // The sign bit is cleared before the remainder, because Java's % keeps the sign of the
            // dividend (-5 % 12 is -5), which would give a negative key.
            int bucket = (Integer.rotateLeft(mask, 8) - prev ^ acc) & 0x7fffffff;
            bucket = bucket % 12;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ prev);
        }
        return map;
    }

    /**
     * Reads up to 64 characters from last to first and spreads them over ten bins. Each character
     * adds a weight of 1 to 4, so the bin total lies between len and 4 * len.
     */
    public int[] charBinHistogram10(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int acc2 = 597771268;
        int mask = bitCount ^ 0x23a14404;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // petite boucle déterministe
            for (int j = 0; j < 3; j++) {
                // Three rounds feed acc and mask into each other; acc2 stays fixed during these
                // rounds.
                acc += (seed + acc2) * 517 + (Integer.bitCount(mask) ^ acc);
                mask ^= acc * acc ^ (acc + acc2) * 147;
            }
            int blend = acc ^ ((mask | c) ^ mask & 0x98 ^ (Integer.lowestOneBit(acc) ^ mask));
            mask ^= (mask + blend) * 445;
            for (int k = 0; k < 2; k++) {
                // (acc2 ^ acc2) is zero, so this reduces to acc2 = c. The second pass repeats the
                // same assignment, and acc2 enters the next character's rounds equal to the
                // current character.
                acc2 -= acc2 - c ^ (acc2 ^ acc2);
                blend += (mask | blend) ^ mask & 0x3d0;
            }
            int shift = blend & 0x1f;
            acc = blend - (Integer.rotateLeft(acc2, shift) ^ mask >> shift);
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            int idx = ((Integer.rotateLeft(acc2, 4) - mask ^ acc) & 0x7fffffff) % 10;
            bins[idx] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces prefix sums of packed 64-bit values, one for each input element up to 32. out[i]
     * holds the sum of steps 0..i, with long wraparound.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mask = 597771313;
        int prev = bitCount ^ 0x23a14431;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int t = acc + prev;
            // t - t is zero, so acc becomes acc + prev. prev is never reassigned in this method,
            // so acc advances by the same constant on each element.
            acc = t ^ t - t;
            mask = (mask ^ (prev + prev) * 747) - base - (prev - base) ^ prev - base - v * acc;
            for (int j = 0; j < 4; j++) {
                // Each pass sets acc to -mask regardless of its old value, so after the loop acc =
                // -mask.
                acc -= mask + acc;
            }
            // The high word is (rotl(mask, 18) - prev) ^ acc and the low word is mask as an
            // unsigned value; the long is added to the running total.
            total += (long) (Integer.rotateLeft(mask, 18) - prev ^ acc) << 32 ^ mask & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns of each row. Null rows are skipped, rows may have
     * different lengths, and each row is read from its last column back to its first. The return
     * packs s1 as the low word.
     */
    public long hashMatrixLong(int[][] m) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int s1 = 597771152;
        int s2 = reverseBytes ^ 0x23a14390;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = m[i];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int j = 0; j < cols; j++) {
                // m[i] is the same array as rowArr, so cols - 1 - j walks the row right to left.
                int v = m[i][cols - 1 - j];
                int p = acc - s2 + (s1 + acc);
                int q = s2 ^ (Integer.highestOneBit(p) ^ p) + (s2 + p);
                // A single pass with k = 0 sets q = p * acc and then p = acc.
                for (int k = 0; k < 1; k++) {
                    q = p * acc;
                    p = acc + k;
                }
                s1 = p >> (p & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f) ^ p;
                int step;
                // Only when this signed value is below 7 does acc take in the element. Otherwise v
                // has no effect at this position.
                if (((q | acc) ^ q & 0x320) < 7) {
                    int base = seed;
                    acc += q - v - s1 * base;
                    step = q - base;
                } else {
                    // s1 ^ s1 is zero, so on this branch s2 becomes q.
                    step = s1 ^ s1;
                }
                s2 = q + step;
            }
        }
        return (long) (Integer.rotateLeft(s1, 19) ^ acc ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Emits one character per input character, for at most 64. Each output character lies in
     * 32..95, that is, from space to underscore, because a 6-bit value is offset by 32.
     */
    public String scrambleString(String s) {
        int acc = seed;
        Integer.reverseBytes(acc);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int base = seed;
            int blend = (base + 597770882) * 269 ^ ((acc | base) ^ acc & 0x258);
            int mix;
            // The special branch runs only when acc rotated left by 2 equals blend exactly. It
            // then resets acc from seed alone, and (mix - mix) adds nothing.
            if (Integer.rotateLeft(acc, 2) == blend) {
                mix = 597770882 + c;
                acc = (Integer.reverse(seed) ^ 0x23a14282) + (mix - mix);
            } else {
                mix = blend + blend ^ (Integer.lowestOneBit(seed) ^ acc);
            }
            acc ^= 597770882 << (acc & 0x1f);
            // Integer.reverseBytes(c) moves the char's low byte into the top byte, so the
            // character's bits reach the high end of t.
            int t = mix - ((mix >>> (c & 0x1f)) - (Integer.lowestOneBit(597770882) ^ mix))
                    - (Integer.reverseBytes(c) ^ acc);
            sb.append((char) (((Integer.rotateLeft(597770882, 6) + t ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 bytes with a key folded into the seed; the output has the same length as the
     * processed prefix.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 597770586;
        int prev = reverse ^ 0x23a1415a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            Integer.reverse(mix);
            for (int j = 0; j < 3; j++) {
                acc ^= acc ^ acc;
            }
            // The byte v is sign-extended when promoted, so 0x80 enters the arithmetic as -128,
            // not 128.
            int t = prev ^ (mix + v) * 123;
            mix = Integer.reverse(v) ^ acc ^ t << (acc & 0x1f);
            acc -= (v | mix) ^ mix & 0xda ^ mix * mix;
            prev = t + (Integer.rotateLeft(acc, acc & 0x1f) + (acc + mix) * 647);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 19) + prev ^ acc);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read front to back, over 13 bins, adding a weight of 1 to 4 per
     * character.
     */
    public int[] charBinHistogram13(String s) {
        int acc = seed;
        int mask = 0x23a1432d ^ Integer.reverseBytes(acc);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of the character pick the shift, so characters 32 apart, such
            // as 'A' and 'a', shift acc by the same amount.
            int blend = acc << (str.charAt(i) & 0x1f);
            acc ^= (seed + mask) * 385;
            for (int j = 0; j < 1; j++) {
                int tmp = blend + (acc + mask) * 581;
                blend = tmp + (mask + tmp);
            }
            mask += Integer.rotateLeft(blend, blend & 0x1f);
            int idx = (Integer.rotateLeft(blend, 12) - mask ^ acc) & 0x7fffffff;
            // The sign bit was cleared first, so idx lands in 0..12.
            idx = idx % 13;
            bins[idx] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Walks the first 64 characters backwards and cuts them into consecutive chunks. Joining the
     * returned list gives that prefix reversed. Every chunk holds at least one character, and an
     * empty or null input gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mask = 597771161;
        int prev = reverseBytes ^ 0x23a14399;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int j = 2; j >= 0; j--) {
                // Compares 2 * acc with acc under int wraparound. For acc = 5 this is 10 > 5,
                // which holds. For acc = 0 it fails, so the else branch rebuilds acc from seed and
                // prev.
                if (acc + acc > acc) {
                    prev ^= Integer.highestOneBit(acc) ^ mask ^ Integer.rotateRight(prev, prev & 0x1f);
                } else {
                    acc = (acc + seed) * 917 - (prev >>> (j & 0x1f));
                }
            }
            // acc is reset from prev and the character, so the value the inner loop left in acc
            // matters only through prev.
            acc = prev ^ c;
            switch (Integer.rotateLeft(acc, acc & 0x1f) & 3) {
                case 0:
                    acc -= acc * c + (seed + acc);
                    break;
                case 1:
                    acc = Integer.rotateLeft(prev, c & 0x1f) - ((acc | mask) ^ mask & 0x156);
                    break;
                case 2:
                    prev += (acc + mask) * 441 + (Integer.bitCount(acc) ^ acc);
                    break;
                case 3:
                    acc = seed ^ mask;
                    acc ^= Integer.rotateLeft(prev, c & 0x1f);
                    break;
                default:
                    acc ^= (seed + prev) * 81;
                    break;
            }
            mask += (prev + c) * 213 + (prev ^ c);
            prev += Integer.reverseBytes(mask) ^ acc;
            // The character is appended before the cut test, so the character that triggers a cut
            // ends the current chunk.
            current.append(c);
            // A chunk closes when the low three bits of the mixed state are all zero.
            if (((Integer.rotateLeft(mask, 28) ^ acc ^ prev) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any trailing characters that did not end in a cut form the final chunk.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Derives one value per input element (up to 32) and returns those values sorted. The input
     * itself is neither reordered nor copied.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mask = 597770401;
        int blend = reverseBytes ^ 0x23a140a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int ts = acc ^ blend;
            for (int j = 0; j < 2; j++) {
                blend -= (Integer.reverseBytes(ts) ^ mask) + ((ts | blend) ^ ts & 4);
                mask -= Integer.bitCount(ts) ^ mask;
            }
            int t = blend ^ v;
            acc = t + (Integer.rotateLeft(t, v & 0x1f) - (seed + mask));
            Integer.bitCount(v);
            Integer.reverse(acc);
            // The body does not read the old mask, so afterwards mask = seed * blend + rotl(acc,
            // acc & 0x1f).
            for (int j = 0; j < 3; j++) {
                mask = seed * blend + Integer.rotateLeft(acc, acc & 0x1f);
            }
            out[i] = Integer.rotateLeft(mask, 12) + blend ^ acc;
        }
        // Simple tri par insertion
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal elements, so ties keep their order.
                // Example, ascending on [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then
                // key 2 shifts 3 right to give [1, 2, 3].
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive numbers derived from a and b, then xors the greatest
     * common divisor with mixed state into a long.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int tmp = (0x23a14464 ^ acc) - (Integer.reverse(acc) ^ 0x23a14464) * acc;
        int base = 597771364 + ((Integer.reverseBytes(seed) ^ 0x23a14464) + (tmp + acc) * 717);
        int prod = tmp * a;
        // (prod ^ prod) is zero, so mix depends only on base, acc and tmp.
        int mix = base + (acc + base ^ acc - tmp) - (prod ^ prod);
        for (int i = 0; i < 2; i++) {
            tmp ^= tmp >> (tmp & 0x1f);
            acc -= (tmp + mix) * 855;
        }
        int inner = mix - (Integer.rotateRight(mix, seed & 0x1f) ^ seed + acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added low byte and +1 make x and y at least 1, so the loop ends and never divides by
        // zero.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (inner & 0xff) + 1L;
        long r;
        // Example with both added bytes zero, a = 4, b = 6: x = 5, y = 7, then (7, 5), (5, 2), (2,
        // 1), (1, 0), so x = 1.
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }
        // The int on the right is sign-extended to long, so a negative mix flips the upper 32 bits
        // of the result.
        return x ^ (acc ^ Integer.rotateLeft(inner, 5) ^ tmp);
    }

    /**
     * Mixes up to 32 bytes with key ^ seed; the output is as long as the processed prefix.
     */
    public byte[] mixBytesWithKey(byte[] arr, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mask = 597771183;
        int prev = reverse ^ 0x23a143af;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            // The byte is sign-extended first; for v = -128, Integer.lowestOneBit returns 128.
            int low = Integer.lowestOneBit(v) ^ acc;
            int base = seed;
            int mix = prev ^ low + mask * base;
            // This parses as (v + mix) & 3, so each case is chosen by the low two bits of that
            // sum.
            switch (v + mix & 3) {
                case 0:
                    mix -= mix * mask + (mix - mix);
                    break;
                case 1:
                    mix ^= acc * mix;
                    break;
                case 2:
                    acc = (acc >> (mix & 0x1f)) + (mix >>> (base & 0x1f));
                    break;
                case 3:
                    acc ^= mask * mask;
                    break;
                default:
                    mix ^= Integer.bitCount(base);
                    break;
            }
            prev = mix ^ acc >>> (mask & 0x1f);
            // mask for the next byte is rebuilt from acc and prev, so the previous mask carries
            // over only through prev.
            mask = acc ^ prev;
            Integer.rotateLeft(prev, seed & 0x1f);
            Integer.reverseBytes(prev);
            for (int j = 0; j < 4; j++) {
                // Each pass gives acc = seed, so every byte after the first starts with acc equal
                // to seed.
                acc ^= seed ^ acc;
            }
            out[i] = (byte) (Integer.rotateLeft(mask, 20) ^ acc ^ prev);
        }
        return out;
    }

    /**
     * Scales each value by (k + 1) / (|prev| + 1), where k is a 7-bit value from the state. The
     * factor is always positive and finite, so signs, zeros, infinities and NaN are kept. At most
     * 32 values are processed.
     */
    public double[] scaleDoublesWithSeed(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 597770596;
        int prev = reverse ^ 0x23a14164;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int c = (int) Double.doubleToLongBits(values[i]);
            int shift = prev & 0x1f;
            int t = mix ^ (prev >>> shift) + (Integer.reverse(acc) ^ acc);
            int u = acc + ((t << shift) - ((prev | t) ^ prev & 0x1ac));
            int w = u ^ Integer.rotateLeft(u, shift) + (Integer.highestOneBit(c) ^ u);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                prev -= (prev >> (w & 0x1f)) - ((seed | prev) ^ prev & 0x7a);
            }
            int sum = prev + w;
            int next;
            // sum * 987 wraps as an int, and the second branch runs only when the wrapped product
            // equals w exactly.
            if (sum * 987 != w) {
                int x = t ^ sum * 809;
                next = x + ((Integer.reverseBytes(x) ^ x) + (x - c));
            } else {
                next = t + ((w >>> (prev & 0x1f)) - sum * 233);
            }
            mix = next + (w - next - seed * next);
            acc = w ^ (Integer.bitCount(c) ^ prev);
            // k is (x & 0x7f) + 1.0, so the numerator is 1 to 128, and the denominator is at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 28) + prev ^ acc) & 0x7f) + 1.0) / (Math.abs((double) prev) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with a caller value folded into the seed.
     * arr is scratch space that is overwritten for each character.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int acc = seedVal ^ seed;
        int reverse = Integer.reverse(acc);
        int prev = 597771346;
        int state = reverse ^ 0x23a14452;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] arr = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            Integer.rotateLeft(acc, c & 0x1f);
            acc += Integer.reverseBytes(c) ^ acc;
            prev = Integer.rotateRight(state, state & 0x1f);
            int shift = prev & 0x1f;
            state += Integer.rotateLeft(state, shift);
            // The four slots are filled fresh for each character and then all folded into state in
            // order, one per pass.
            arr[0] = (prev + state) * 841;
            arr[1] = Integer.lowestOneBit(seed) ^ acc;
            arr[2] = Integer.reverse(seed) ^ state;
            arr[3] = c ^ acc;
            for (int j = 0; j < 4; j++) {
                state += (arr[j] | prev) ^ prev & 0x368 ^ Integer.rotateRight(acc, shift);
            }
            // Four rounds trade bits between state and acc; each round uses the state value the
            // previous round left.
            for (int j = 0; j < 4; j++) {
                int low = Integer.lowestOneBit(acc) ^ state;
                state = low - (state + seed);
                acc ^= seed * state;
            }
        }
        // prev holds the rotation of state computed for the last character processed.
        return Integer.rotateLeft(prev, 16) ^ acc ^ state;
    }

    /**
     * Returns count longs, clamped to 0..64, so a negative count gives an empty list. idx runs
     * from count - 1 down to 0.
     */
    public List<Long> generateLongList(int num) {
        int acc = seed ^ num;
        Integer.reverseBytes(acc);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, num));
        int accInt = 597771033;
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int t1 = ((seed | accInt) ^ accInt & 0x3b9) - Integer.rotateLeft(accInt, acc & 0x1f);
            int t2 = accInt - ((acc >>> (idx & 0x1f)) - (Integer.bitCount(idx) ^ accInt));
            // This expands to acc = t1 + 2 * t2, with wraparound.
            acc -= acc - t1 - (t2 + t2);
            accInt = t2 ^ t2 * acc;
            for (int j = 3; j > 0; j--) {
                t1 = Integer.reverseBytes(t1) ^ accInt;
                accInt ^= Integer.rotateRight(accInt, j & 0x1f);
            }
            // The high word is (rotl(accInt, 31) - t1) ^ acc, and the low word is accInt as an
            // unsigned value.
            long res = (long) (Integer.rotateLeft(accInt, 31) - t1 ^ acc) << 32 ^ accInt & 0xffffffffL;
            out.add(res);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, for at most 64 characters.
     */
    public String transformString(String s) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x23a141c7;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int prod = acc * 597770695;
            mix = mix + 597770695 - (Integer.reverseBytes(c) ^ prod) - (prod + prod);
            for (int j = 0; j < 4; j++) {
                // Each pass replaces mix with the constant shifted left by mix's own low five
                // bits, so only the last shift survives into the final mix.
                mix = 597770695 << (mix & 0x1f);
                prod -= mix >>> (prod & 0x1f);
            }
            acc = prod - (Integer.rotateRight(mix, c & 0x1f) + (mix - prod));
            sb.append((char) (((Integer.rotateLeft(597770695, 4) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 rows and 16 columns per row, left to right, skipping null rows, and packs
     * mix as the low word of the result.
     */
    public long checksumMatrix(int[][] m) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 597770861;
        int prev = reverseBytes ^ 0x23a1426d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                mix ^= acc + v;
                int base = seed;
                // Since acc = mix - v, the switch value mix - acc & 3 equals v & 3; an element of
                // 6 always takes case 2.
                acc = mix - v;
                switch (mix - acc & 3) {
                    case 0:
                        mix += Integer.bitCount(base) ^ mix;
                        break;
                    case 1:
                        acc += Integer.lowestOneBit(acc) ^ acc;
                        break;
                    case 2:
                        prev = mix - prev;
                        break;
                    case 3:
                        mix = Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateLeft(acc, prev & 0x1f);
                        break;
                    default:
                        acc += (acc ^ prev) + (v + mix) * 845;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 11) - prev ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Sorts elements into up to 13 buckets, keyed in ascending order, and stores v ^ prev in input
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 597771305;
        int prev = bitCount ^ 0x23a14429;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - ((seed + acc) * 113 + (Integer.reverse(mix) ^ mix));
            int base = seed;
            int u = t - (acc >> (base & 0x1f));
            mix = u ^ ((acc | u) ^ acc & 0x2a5) + base * u;
            for (int j = 0; j < 2; j++) {
                // prev takes in the bit-reversed element on each of the two passes, and acc is
                // remultiplied by the updated prev each time.
                prev += Integer.reverse(v) ^ mix;
                acc = acc * prev ^ (acc + acc) * 173;
            }
            // Unsigned shift, so acc never goes negative here, and a shift of 0 leaves it
            // unchanged.
            acc >>>= mix & 0x1f;
            prev -= Integer.reverse(seed) ^ acc;
            // Masking to non-negative keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(mix, 28) + prev ^ acc) & 0x7fffffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ prev);
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs and packs mix as the low word.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 597770801;
        int prev = reverseBytes ^ 0x23a14231;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high and low halves together; 0x0000000100000002 gives c = 3.
            int c = (int) (v ^ (v >>> 32));
            int base = seed;
            // The switch reads (prev - seed) & 3; only case 1 also takes in the element.
            switch (prev - base & 3) {
                case 0:
                    prev ^= Integer.rotateRight(mix, acc & 0x1f);
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(prev, acc & 0x1f) - (acc + c) * 125;
                    break;
                case 2:
                    prev ^= mix * mix;
                    break;
                case 3:
                    acc += (acc | prev) ^ acc & 0x100 ^ (prev ^ mix);
                    break;
                default:
                    acc -= (base + prev) * 89 - (acc << (c & 0x1f));
                    break;
            }

            acc += (mix ^ acc - prev) + acc + ((prev | acc) ^ prev & 0x389);
            mix = Integer.lowestOneBit(c) ^ prev;
            // The comparison is signed, so a negative acc makes this branch likely whenever the
            // left side is non-negative.
            if (((prev | prev) ^ prev & 0x3dc) > acc) {
                int t = mix + (mix - c);
                mix = t - (t * seed - (prev >>> (seed & 0x1f)));
            } else {
                prev -= c + prev ^ ((acc | mix) ^ acc & 0xd9);
            }
        }
        return (long) (Integer.rotateLeft(mix, 12) ^ acc ^ prev) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 values by (k + 1) / (|state| + 1), with k in 0..127. The factor is
     * positive, so each output keeps the sign of its input.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = 0x23a14422 ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int d = (acc ^ c) + (acc - seed - (state + c)) + ((Integer.reverseBytes(c) ^ acc) + ((state | state) ^ state & 0x4f));
            int mix = d - state ^ d;
            state -= Integer.highestOneBit(mix) ^ acc ^ mix - seed;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Like a running sum, except that each packed step is subtracted, so out[i] = -(step 0 + ... +
     * step i), with long wraparound.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int sum = 597770901;
        int prev = reverseBytes ^ 0x23a14295;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 2; j++) {
                // (acc ^ acc) is zero, so each pass does acc = acc ^ (acc - prev).
                acc ^= (acc ^ acc) + (acc - prev);
            }
            // This reduces to sum = bitCount(acc), so sum starts each element in 0..32.
            sum ^= Integer.bitCount(acc) ^ sum;
            int blend = acc ^ (prev ^ acc) - (seed + sum);
            for (int j = 0; j < 4; j++) {
                // The test is re-evaluated on each of the four passes, because either branch can
                // change sum or prev.
                if (((sum | prev) ^ sum & 0x132) != blend) {
                    sum -= ((blend | sum) ^ blend & 0x1df) + Integer.rotateLeft(prev, v & 0x1f);
                } else {
                    prev ^= blend + sum - (sum ^ j);
                }
            }
            acc = blend ^ Integer.rotateLeft(blend, sum & 0x1f) - (v + blend);
            total -= (long) (Integer.rotateLeft(sum, 18) - prev ^ acc) << 32 ^ sum & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Scales each of up to 32 values by a positive factor (k + 1) / (|state| + 1), with k in
     * 0..127.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int prev = 597771103;
        int state = reverseBytes ^ 0x23a1435f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the state, multiplied by
            // state.
            int c = prev ^ ((int) Double.doubleToLongBits(values[i]) * state ^ state * prev);
            for (int j = 0; j < 3; j++) {
                if (((c | j) ^ c & 0xe7) > acc) {
                    c += (Integer.highestOneBit(c) ^ c) - seed * state;
                } else {
                    acc += Integer.reverseBytes(seed) ^ acc;
                }
            }
            prev = c ^ (acc ^ (c + c) * 475);
            acc = (seed + prev) * 941 ^ (Integer.highestOneBit(state) ^ prev);
            state += (acc + state) * 161 - ((acc | acc) ^ acc & 0x131);
            out[i] = values[i] * (((Integer.rotateLeft(prev, 4) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int; the branch on num ^ bits decides whether state and mixed reach res.
     */
    public int mixInt(int num) {
        int mixed = seed ^ num;
        int bits = Integer.bitCount(mixed) ^ 0x23a143c9;
        int state = 597771209 + ((mixed | 0x23a143c9) ^ mixed & 0xed) ^ mixed >>> (num & 0x1f);
        for (int i = 0; i < 2; i++) {
            if (state >>> (mixed & 0x1f) < state) {
                state += mixed ^ mixed;
            } else {
                state = state & 0xb2 ^ (seed | state);
            }
        }
        int res;
        // Holds when num ^ bits is at most bits; for example num = 0 always takes this branch.
        if ((num ^ bits) <= bits) {
            res = (seed ^ state ^ Integer.rotateLeft(mixed, mixed & 0x1f) ^ mixed) + (bits + state) * 127;
        } else {
            // (state ^ state) is zero, so res = -(seed ^ bits), independent of num.
            res = (state ^ state) - (seed ^ bits);
        }
        // res + res doubles res with wraparound before the xors are applied.
        return res + res ^ Integer.rotateLeft(state, 25) ^ bits;
    }

    /**
     * out[i] is the wrapped long sum of packed steps 0..i. Up to 32 elements are processed.
     */
    public long[] runningSumLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 597770640;
        int prev = reverseBytes ^ 0x23a14190;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The else branch runs only when prev shifted by the element's low five bits equals 19
            // exactly.
            if (prev << (v & 0x1f) != 19) {
                prev = (prev - Integer.rotateRight(mix, acc & 0x1f) + v) * 553;
            } else {
                mix += mix - seed + ((acc | v) ^ acc & 0x145);
            }
            prev ^= prev - v + mix * v;
            acc ^= ((prev | prev) ^ prev & 0x316) - Integer.rotateRight(acc, mix & 0x1f);
            // mix for the next element depends on the current prev and on the element just read.
            mix = (seed ^ prev) - (mix ^ v);
            total += (long) (Integer.rotateLeft(mix, 11) ^ acc ^ prev) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * out[i] is the xor of packed steps 0..i, so out[i] ^ out[i - 1] recovers the step for element
     * i.
     */
    public long[] runningXorLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 597770681;
        int prev = reverseBytes ^ 0x23a141b9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            prev ^= ((prev | acc) ^ prev & 0x3e2) + seed * acc;
            mix = Integer.reverse(mix) ^ acc;
            for (int j = 3; j > 0; j--) {
                // The test uses the bit-reversed loop counter, so j = 1 puts a 1 in the sign bit
                // and makes that operand negative.
                if ((Integer.reverse(j) ^ prev) <= mix) {
                    prev = (prev ^ Integer.highestOneBit(seed)) + ((acc | mix) ^ acc & 0x26a);
                } else {
                    acc = (seed + mix) * 681;
                }
            }
            // This parses as (acc | mix) ^ (mix & 0x6a), and it replaces whatever the loop left in
            // acc.
            acc = (acc | mix) ^ mix & 0x6a;
            // The element enters only here, by picking a branch through (v * mix) & 3.
            switch (v * mix & 3) {
                case 0:
                    acc += acc * mix;
                    break;
                case 1:
                    prev -= ((seed | mix) ^ mix & 0x35d) + (prev ^ mix);
                    break;
                case 2:
                    acc = (Integer.highestOneBit(acc) ^ prev) - Integer.rotateRight(mix, seed & 0x1f);
                    break;
                default:
                    acc = Integer.rotateLeft(mix, acc & 0x1f);
                    acc += Integer.rotateRight(mix, mix & 0x1f);
                    break;
            }
            total ^= (long) (Integer.rotateLeft(mix, 27) ^ acc ^ prev) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Passes the value through a newly constructed HashMixer's mixValue first, so the result also
     * depends on that class. The rest of the mix uses only the pre-mixed value and seed.
     */
    public int mixWithHelper(int value) {
        int pre = new HashMixer().mixValue(value);
        int acc = seed ^ pre;
        int bits = Integer.bitCount(acc) ^ 0x23a1414a;
        int state = 597770570 + acc * pre;
        for (int j = 0; j < 3; j++) {
            if ((Integer.reverseBytes(state) ^ acc) != state) {
                bits -= (state ^ bits) + (bits - seed);
            } else {
                acc -= acc >>> (state & 0x1f);
            }
        }
        int t = state + (bits + acc) * 563 + (bits ^ acc);
        // The shift is arithmetic and the rotation count comes from pre's low five bits.
        int u = (t >> (bits & 0x1f)) - Integer.rotateLeft(acc, pre & 0x1f);
        return u * t ^ Integer.rotateLeft(t, 13) ^ u;
    }

    /**
     * Mixes a single int using only shifts, rotations, reversals and additions of value ^ seed.
     */
    public int shiftMix(int value) {
        int acc = value ^ seed;
        int bits = 0x23a142a8 ^ Integer.bitCount(acc);
        int state = acc + (Integer.reverseBytes(acc) ^ acc) + 1123093296;
        for (int j = 0; j < 3; j++) {
        }
        // A left shift by seed's low five bits drops that many high bits of state.
        int shifted = state << (seed & 0x1f);
        int rotated = Integer.rotateLeft(shifted, shifted & 0x1f);
        int t = (Integer.reverseBytes(bits) ^ state) + (Integer.reverse(rotated) ^ rotated);
        // By precedence, the rotation and t are added first, and state is xored with the sum.
        return state ^ Integer.rotateLeft(rotated, 11) + t;
    }

    /**
     * out[i] is the xor of packed steps 0..i, for up to 32 elements.
     */
    public long[] chainXorLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 597770661;
        int prev = bitCount ^ 0x23a141a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int t = mix ^ (acc >> (base & 0x1f) ^ (prev ^ prev));
            switch (acc + t & 3) {
                case 0:
                    acc = (Integer.reverse(prev) ^ prev) - ((t | prev) ^ t & 0x2f0);
                    break;
                case 1:
                    t ^= (base | prev) ^ prev & 0xfc ^ acc * prev;
                    break;
                case 2:
                    prev += Integer.reverse(t) ^ t;
                    break;
                default:
                    prev += (Integer.reverseBytes(base) ^ acc) - Integer.rotateRight(acc, seed & 0x1f);
                    break;
            }
            // t - t is zero, so mix restarts at 0 for each element. The element v is never read in
            // this loop, so the outputs depend only on how many elements there are, not on their
            // values.
            mix = t - t;
            prev -= seed ^ prev;
            // Rotating by mix & 0x1f, which is 0, leaves acc unchanged.
            acc = Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 1; j++) {
                int rotated = Integer.rotateLeft(prev, mix & 0x1f);
                // With mix = 0, the rotation is prev itself and lowestOneBit(0) is 0, so this is
                // acc ^ prev.
                acc = acc ^ Integer.lowestOneBit(mix) ^ rotated;
                // This expands to mix = -(prev - acc + prev * acc), with wraparound.
                mix -= prev - acc + prev * acc;
            }
            total ^= (long) (Integer.rotateLeft(mix, 31) - prev ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns len longs, with len the count clamped to 0..64. idx counts down from len - 1 to 0,
     * and count also seeds acc.
     */
    public List<Long> buildLongSequence(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 597771005;
        int prev = bitCount ^ 0x23a142fd;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            prev -= Integer.reverse(acc) ^ acc;
            mix ^= Integer.reverseBytes(acc) ^ acc ^ (prev ^ idx);
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 3; j++) {
                // Unsigned shift, so each of the three additions is non-negative.
                mix += acc >>> (mix & 0x1f);
            }
            int t = acc - (mix >> (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                prev = (prev ^ (Integer.bitCount(t) ^ mix) + ((seed | prev) ^ prev & 0x205)) - (mix ^ t ^ t - mix);
            }
            // This parses as t ^ ((t - idx) ^ (mix * mix)).
            acc = t ^ (t - idx ^ mix * mix);
            out.add((long) (Integer.rotateLeft(mix, 29) + prev ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds counted keys like countHashedStrings, but with its own state updates. The key is the
     * trimmed string plus a hex tag from 0 to 1f, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int poly = 597770735;
        int prev = bitCount ^ 0x23a141ef;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            int blend = (acc & 0x2e ^ (acc | poly)) - (poly ^ prev);
            int base = seed;
            poly += (blend + base) * 177 + ((poly | h) ^ poly & 0x3b0);
            int t;
            if (prev * base > blend) {
                // This reduces to prev = h, so on this branch the string's hash replaces prev.
                prev -= prev - h;
                t = blend + ((blend >> (h & 0x1f)) + (base + prev));
            } else {
                t = (poly + poly) * 701;
            }
            for (int j = 0; j < 2; j++) {
                int shift = h & 0x1f;
                // Both terms use the same unsigned shift taken from the hash, and the second pass
                // overwrites the first.
                t = poly >>> shift ^ prev >>> shift;
                poly += poly - j;
            }
            acc = t ^ t << (prev & 0x1f);
            // Two strings that trim to the same text and get the same tag share one key and one
            // count.
            String keyStr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(poly, 24) ^ acc ^ prev) & 0x1f);
            Integer c = res.get(keyStr);
            res.put(keyStr, c == null ? 1 : c + 1);
        }
        return res;
    }

    /**
     * Returns a hash that depends on key, seed and the number of characters processed, capped at
     * 64.
     */
    public int hashByLength(String s, int key) {
        int acc = key ^ seed;
        int state = Integer.bitCount(acc) ^ 0x23a141cc;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        // only the length of the string affects the result
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int t = acc ^ Integer.reverse(state);
            for (int j = 0; j < 2; j++) {
                // The left side is signed, so a negative value takes the xor branch even when j is
                // 0.
                if (((seed | state) ^ state & 0x270) > j) {
                    state -= state << (state & 0x1f);
                } else {
                    state ^= 597770700 >> (state & 0x1f);
                }
            }
            // By precedence, this is (state + 597770700) ^ ((t + 597770700) * 701).
            state = state + 597770700 ^ (t + 597770700) * 701;
            acc = t - (597770700 - state);
        }
        return Integer.rotateLeft(597770700, 10) ^ acc ^ state;
    }

    /**
     * out[i] is the wrapped long sum of packed steps 0..i, for up to 32 elements.
     */
    public long[] cumulativeSumLongs(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 597771060;
        int prev = reverse ^ 0x23a14334;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[3];
            int v = values[i];
            int t = prev * acc - (Integer.highestOneBit(v) ^ acc);
            shifts[0] = mix ^ mix;
            shifts[1] = mix >>> (t & 0x1f);
            shifts[2] = (seed + mix) * 761;
            for (int j = 0; j < 3; j++) {
                // The trailing mix - mix is zero, so each pass is acc ^= acc >>> (shift & 0x1f).
                // With shifts[0] = 0, the first pass gives acc ^ acc = 0.
                acc ^= acc >>> (shifts[j] & 0x1f) ^ mix - mix;
            }
            int shift = v & 0x1f;
            int u = t ^ Integer.rotateRight(acc, shift) + (mix + t) * 475;
            int w = Integer.reverseBytes(u) ^ acc;
            prev = u >>> (w & 0x1f) ^ (acc + v) * 777;
            // The test is signed: a negative prev ^ acc is below any non-negative element.
            if ((prev ^ acc) < v) {
                acc += (acc + w) * 219;
                w ^= acc + w - (prev >>> shift);
            } else {
                acc += (w + acc) * 125 - v * w;
            }
            // w ^ w is zero, so mix becomes w.
            mix = w - (w ^ w);
            total += (long) (Integer.rotateLeft(mix, 24) ^ acc ^ prev) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Walks up to 32 elements from last to first into up to 13... no, 15 buckets, so each bucket
     * list holds v ^ prev in reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod15(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 597770750;
        int prev = bitCount ^ 0x23a141fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[3];
            int v = values[n - 1 - i];
            int t = acc + prev * prev;
            shifts[0] = prev * t;
            shifts[1] = prev + v;
            shifts[2] = t << (prev & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass multiplies by mix and adds a left shift whose count comes from the
                // matching scratch slot.
                t = t * mix + (t << (shifts[j] & 0x1f));
            }
            int u = prev - mix ^ prev >> (seed & 0x1f);
            int w = t + u * t;
            for (int j = 2; j >= 0; j--) {
                // w ^ w is zero, and (u | u) is u, so each pass adds u ^ (u & 0x127) to u.
                u += w ^ w ^ ((u | u) ^ u & 0x127);
                mix -= Integer.rotateLeft(w, j & 0x1f);
            }
            acc = Integer.highestOneBit(seed) ^ u;
            prev = (seed | acc) ^ acc & 0x314;
            // Masking keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(mix, 17) ^ acc ^ prev) & 0x7fffffff) % 15;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ prev);
        }
        return map;
    }

    /**
     * Spreads up to 64 characters, read front to back, over 12 bins, adding weight (prev & 3) + 1,
     * that is 1 to 4, per character.
     */
    public int[] charBinHistogram12(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 597771270;
        int prev = reverse ^ 0x23a14406;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = mix + prev * prev;
            int shift = acc & 0x1f;
            // Integer.reverse moves the char's bits into the top 16 bits of the int.
            int u = prev ^ Integer.reverse(c) ^ t >> shift ^ t;
            int w = (u + acc) * 231 ^ Integer.rotateLeft(acc, seed & 0x1f);
            mix = u - ((Integer.lowestOneBit(w) ^ acc) - w * 71);
            prev = w ^ w >>> shift;
            for (int j = 0; j < 3; j++) {
                acc -= (Integer.reverseBytes(seed) ^ acc) + ((seed | mix) ^ mix & 0x101);
                prev += acc - prev + ((acc | prev) ^ acc & 0x30d);
            }
            // The index is masked non-negative before % 12, so it lies in 0..11.
            bins[((Integer.rotateLeft(mix, 20) + prev ^ acc) & 0x7fffffff) % 12] += (prev & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds key, seed and the number of characters processed (at most 64) into one int.
     */
    public int foldStringLength(String s, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 597771018;
        int state = reverse ^ 0x23a1430a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        // only the length of the string affects the result
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            int t = acc - (Integer.reverse(state) ^ state);
            // This reduces to state = mix, taken before mix is updated below.
            state += mix - state;
            mix = (mix ^ (Integer.lowestOneBit(seed) ^ mix)) - (Integer.highestOneBit(t) ^ t);
            for (int j = 0; j < 2; j++) {
                // The comparison is on the wrapped difference, so a large positive mix minus a
                // negative state can overflow and pass this test.
                if (mix - state < 3) {
                    state -= mix - mix;
                } else {
                    state = Integer.rotateLeft(t, state & 0x1f) + (mix + t) * 13;
                }
            }
            acc = t ^ ((seed | t) ^ t & 0x2fe);
        }
        return Integer.rotateLeft(mix, 31) + state ^ acc;
    }

    /**
     * Copies each entry to a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key + a hex tag taken from the running state. A null key or value becomes
     * the text "null" through String.valueOf, and a null map returns an empty map before prefix is
     * checked.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 597770459;
        int prev = reverseBytes ^ 0x23a140db;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (map == null) {
            return res;
        }
        // A null prefix behaves like an empty one.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int j = 0; j < 3; j++) {
                int base = seed;
                mix += acc - base;
                // Three rounds update mix and acc; none of them reads the key, so this part
                // advances the same way for every entry.
                acc -= mix * prev + (base + prev) * 719;
            }
            int t = (mix + acc) * 233 ^ acc >> (h & 0x1f);
            int u = Integer.reverse(h) ^ t;
            prev = (prev ^ Integer.reverseBytes(prev)) + u;
            mix = t - ((Integer.lowestOneBit(seed) ^ t) - (prev + t) * 679);
            acc += ((seed | prev) ^ prev & 0x1f4) + (acc << (mix & 0x1f));
            for (int j = 3; j >= 0; j--) {
                // Products wrap, so this signed test depends on the wrapped acc * mix.
                if (acc * mix <= 27) {
                    acc = mix >> (prev & 0x1f);
                } else {
                    mix = (prev + j) * 33;
                }
            }
            // The tag is unpadded hex of up to eight digits. If two entries produce the same final
            // key, the later put replaces the earlier value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 7) ^ acc ^ prev), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Emits one character in 32..95 per input character, for at most 64 characters.
     */
    public String maskString(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 597770966;
        int prev = reverse ^ 0x23a142d6;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        // only the length of the string affects the result
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int t = mix - ((acc | prev) ^ acc & 0x3d7);
            acc += t - acc ^ prev - t;
            for (int j = 3; j >= 0; j--) {
                // The test is re-evaluated for j = 3 down to 0, so acc can take in prev several
                // times in a row.
                if (t - seed < prev) {
                    acc += prev;
                } else {
                    t = t ^ j ^ Integer.rotateLeft(acc, j & 0x1f);
                }
            }
            int u = t + prev * t;
            mix = u + ((u + u) * 129 ^ (acc + u) * 427);
            sb.append((char) (((Integer.rotateLeft(mix, 21) ^ acc ^ prev) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to 64 characters from last to first, so the first output character comes from the
     * last input character; each output character lies in 32..95.
     */
    public String scrambleReversed(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 597770631;
        int prev = reverseBytes ^ 0x23a14187;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            prev += Integer.highestOneBit(c) ^ mix ^ seed + prev;
            for (int j = 0; j < 1; j++) {
                // acc * prev wraps, so the branch is decided on the wrapped product.
                if (acc * prev <= acc) {
                    acc ^= (mix + prev) * 887 ^ ((seed | prev) ^ prev & 0x276);
                } else {
                    prev = mix * mix;
                }
            }
            acc ^= seed + mix - (acc + mix);
            int t = mix + (acc + acc);
            for (int j = 3; j > 0; j--) {
                acc = (t + prev) * 333 - (acc + t);
                prev += (t | j) ^ t & 0x34b;
            }
            int u = t - ((acc ^ acc) - (prev - seed));
            // The character enters through the product and through the shift count c & 0x1f.
            mix = u - ((u + c) * 853 - (prev >> (c & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(mix, 16) ^ acc ^ prev) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns len longs, with len the count clamped to 0..64. count reaches the state only through
     * the bit count of seed ^ count.
     */
    public List<Long> sequenceLongs(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int mix = 597771006;
        int prev = bitCount ^ 0x23a142fe;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = mix - (prev - mix - (prev - seed));
            Integer.highestOneBit(len - 1 - i);
            // (t - t) adds nothing, so u is the unsigned shift of prev minus 1210 * t, with
            // wraparound.
            int u = (prev >>> (prev & 0x1f)) - (t + t) * 605 + (t - t);
            mix = Integer.reverse(t) ^ prev;
            for (int j = 0; j < 2; j++) {
                // mix ^ mix is zero, so these passes leave u unchanged.
                u += mix ^ mix;
            }
            out.add((long) (u ^ Integer.rotateLeft(mix, 3) - prev) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Sorts up to 32 elements into at most 11 buckets, keyed in ascending order, and stores v ^
     * prev in input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 597770828;
        int prev = reverse ^ 0x23a1424c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 1; j++) {
                // With j = 0, Integer.reverseBytes(0) is 0, so the test is mix <= acc.
                if ((Integer.reverseBytes(j) ^ mix) <= acc) {
                    prev -= acc << (prev & 0x1f);
                } else {
                    acc -= (mix + mix) * 897 ^ seed + prev;
                }
            }
            acc += mix >>> (acc & 0x1f);
            switch (mix + mix & 3) {
                case 0:
                    prev ^= (acc + prev) * 701;
                    break;
                case 1:
                    acc ^= (prev ^ prev) - ((prev | acc) ^ prev & 0x91);
                    break;
                default:
                    acc ^= Integer.highestOneBit(v) ^ prev;
                    break;
            }
            prev -= acc * acc;
            mix -= acc + v - (prev >>> (v & 0x1f));
            // Masking keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(mix, 9) + prev ^ acc) & 0x7fffffff) % 11;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ prev);
        }
        return map;
    }

    /**
     * Mixes a single int through one of four branch updates picked from (mix ^ state) & 3, and
     * then a two-step offset adjustment.
     */
    public int mixBranch(int value) {
        int acc = seed ^ value;
        int rev = 0x23a14212 ^ Integer.reverse(acc);
        int state = rev + Integer.rotateLeft(rev, rev & 0x1f);
        int base = seed;
        int offset = 1195541540 + base;
        // offset + offset doubles the offset with wraparound before acc is added.
        int mix = acc + (offset + offset);
        switch ((mix ^ state) & 3) {
            case 0:
                state -= offset * value ^ state >>> (state & 0x1f);
                break;
            case 1:
                state = state & 0xe4 ^ (base | state) ^ mix << (mix & 0x1f);
                break;
            case 2:
                offset -= (mix | mix) ^ mix & 0x228;
                break;
            case 3:
                state = Integer.rotateLeft(offset, offset & 0x1f) - (state + seed);
                break;
            default:
                offset ^= (offset << (value & 0x1f)) - (Integer.bitCount(base) ^ offset);
                break;
        }
        Integer.lowestOneBit(offset);
        for (int j = 0; j < 2; j++) {
            // An arithmetic shift by mix's own low five bits; for mix = 0 the shift is 0, and
            // offset drops by 0 on each pass.
            offset -= mix >> (mix & 0x1f);
        }
        int t = state - value - (state + state) * 795 ^ state;
        // By precedence, the rotated value is added to t, and mix is xored with the sum.
        return mix ^ Integer.rotateLeft(t + offset ^ offset, 24) + t;
    }
}
