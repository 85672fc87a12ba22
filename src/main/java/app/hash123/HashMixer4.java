/*
 * Turns ints, longs, doubles, bytes, strings, arrays, int matrices and string maps into keyed
 * scrambled values, bucket counts, token lists or rewritten maps. Most methods follow the same
 * path. They copy the key field into a local, seed a running state h and mask from literals and
 * the key, then walk the input one element at a time, so each output depends on every element read
 * before it. Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and
 * null inputs are treated as empty. No method writes a field, so the only shared state is the key,
 * and calls may come in any order.
 */
package app.hash123;

import ve.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries only the salt and key fields. Since no method here assigns either one after
 * construction, instances built with the default constructor give matching results until a caller
 * changes key.
 */
public final class HashMixer4 {
    public final long salt;
    /**
     * Public and non-final, so a caller can reassign it between calls, and every later result
     * changes with it. Most methods copy it into a local named key and evolve that copy, so the
     * field itself is only read.
     */
    public int key;

    /**
     * Sets both fields to fixed literals, so two instances made here start in the same state.
     */
    public HashMixer4() {
        this.salt = 0x1b18a40L;
        this.key = 0xC374E;
    }

    /**
     * Hashes value in three stages: first through mixSingle on a new HashMixer5, then XOR with the
     * key, then four multiply-add rounds on h and x that are folded with mask and the key. The
     * result depends on whatever mixSingle returns, as well as on value and the key.
     */
    public int mixInt(int value) {
        int v = new HashMixer5().mixSingle(value);
        int x = this.key ^ v;
        int bitCount = Integer.bitCount(x);
        int h = 28412836;
        // Addition binds tighter than XOR, so mask is bitCount ^ literal ^ (x + 28412836 + (x ^
        // x)).
        int mask = bitCount ^ 0x1b18ba4 ^ x + 28412836 + (x ^ x);
        int rounds = 4;
        // The do-while runs its body before testing, so rounds = 4 gives exactly four passes, for
        // rounds 4, 3, 2 and 1.
        do {
            // This parses as (h + x) ^ (mask * x). The next line then sets x to x + (h - x), which
            // leaves x equal to the new h.
            h = h + x ^ mask * x;
            x += h - x;
        } while (--rounds > 0);
        int key = this.key;
        int mixed = mask ^ (h + key) * 329 + (mask + key);
        int folded = mixed ^ mixed - key;
        // The shift amount v & 0x1f stays in 0..31. The final ^ x applies last because XOR binds
        // looser than the subtraction and addition before it.
        return Integer.rotateLeft(h - (x >> (v & 0x1f)), 28) - (folded + ((x | folded) ^ x & 0x9c)) ^ x;
    }

    /**
     * Returns one scrambled int per input element, for at most 32 elements. For example, 40 inputs
     * give 32 outputs and the last 8 are dropped, while a null array gives an empty array. key, h
     * and mask carry over from one element to the next, so out[i] depends on values[0..i] and not
     * on values[i] alone.
     */
    public int[] scrambleInts(int[] values) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413473;
        int mask = reverseBytes ^ 0x1b18e21;
        // Each array method that shares this cap also treats a null array as having zero elements,
        // so its loop never touches the array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            // These four rounds do not read v. They only stir the local key with h and mask before
            // the element is mixed in.
            do {
                int step = key - ((Integer.reverseBytes(mask) ^ h) + (mask + mask) * 19);
                key = step + ((step << (step & 0x1f)) + (Integer.reverse(this.key) ^ h));
            } while (--rounds > 0);
            // The square can wrap, so the branch cannot be read from the sign of mask. 0 and 1
            // take the first branch (0 <= 0 and 1 <= 1), while 2 (4 > 2) and -1 (1 > -1) take the
            // second.
            if (mask * mask <= mask) {
                key -= (Integer.highestOneBit(this.key) ^ mask) + (Integer.reverseBytes(mask) ^ mask);
            } else {
                key += h;
            }
            // This is the first point where the element enters the state, and each of h, mask and
            // out[i] is then derived from it.
            int mixed = mask ^ (v ^ h);
            h -= key - mixed - (key >>> (mixed & 0x1f));
            mask = mixed - this.key * key;
            // The rotate is evaluated first, then + mask, then ^ key, so the output is (rotl(h,
            // 28) + mask) ^ key.
            out[i] = Integer.rotateLeft(h, 28) + mask ^ key;
        }
        return out;
    }

    /**
     * Scrambles each of up to 32 ints into an output of the same count. Chained state makes each
     * output depend on all earlier inputs. A signed comparison of mask ^ v against the running key
     * decides whether the element updates h or rewrites key.
     */
    public int[] rotateInts(int[] values) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28413399;
        int mask = reverse ^ 0x1b18dd7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This is a signed comparison, so an element whose XOR with mask is negative takes the
            // first branch whenever key is non-negative.
            if ((mask ^ v) < key) {
                int shifted = h - (mask << (v & 0x1f));
                h = shifted ^ mask * shifted + (shifted ^ key);
            } else {
                key ^= Integer.rotateRight(key, this.key & 0x1f) - ((key | h) ^ key & 0x18f);
            }
            int x = (key ^ v) - key * key;
            key -= h - key;
            int m2 = h & 0x39d ^ (this.key | h);
            // Two fixed rounds fold the key field into both m2 and the local key.
            for (int r = 0; r < 2; r++) {
                int base = this.key;
                m2 -= (m2 | base) ^ m2 & 0x2fb;
                key -= base + key ^ key + key;
            }
            int base = this.key;
            mask = x - ((key ^ m2) - ((m2 | base) ^ m2 & 0xce));
            int bits = Integer.bitCount(base) ^ m2;
            // The rotation distance comes from the low five bits of the element, so v = 37 rotates
            // mask by 5.
            h = m2 + (Integer.rotateLeft(mask, v & 0x1f) ^ bits);
            out[i] = Integer.rotateLeft(h, 6) ^ key ^ mask;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading them from the end of the array backwards. A null
     * or empty array skips the loop and returns a value built from the key-derived starting state
     * alone.
     */
    public long foldLongs(long[] values) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28413216;
        int mask = reverse ^ 0x1b18d20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // values are consumed from the last to the first
            long v = values[n - 1 - i];
            int step = key + ((h + this.key) * 731 - Integer.rotateLeft(key, mask & 0x1f));
            // (int) (v ^ v >>> 32) combines the high and low halves into one int. For example,
            // 0x0000000100000002L folds to 3, so both halves influence h.
            h = mask - (int) (v ^ v >>> 32) + (step - mask);
            int base = this.key;
            int mixed = step + h * base;
            mask -= mask * mask + (h >>> (mixed & 0x1f));
            key = mixed ^ ((base + h) * 823 ^ (h + h) * 87);
            // The post-decrement in the test makes the body run exactly once, with j equal to 0
            // inside it.
            for (int j = 1; j-- > 0; ) {
                if ((Integer.reverseBytes(mask) ^ mask) < mask) {
                    key -= key * h + (h + key);
                } else {
                    key ^= h * j ^ this.key + mask;
                }
            }
        }
        // Shifts bind tighter than XOR and & binds tighter than XOR. The high word is therefore
        // (rotl(h, 1) - mask) ^ key and the low word is h zero-extended. The 0xffffffffL mask
        // keeps a negative h from sign-extending over the high word.
        return (long) (Integer.rotateLeft(h, 1) - mask ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, row by row and left to right. Null rows are
     * skipped, and ragged rows use their own length. Each cell updates h, and the local key is
     * recomputed from the cell value, so the last cell read has the strongest effect on the final
     * key.
     */
    public long hashMatrix(int[][] matrix) {
        int key = this.key;
        int h = Integer.bitCount(key) ^ 0x1b18be6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int x = 28412902 - this.key;
                // The post-decrement in the test makes this loop run once, with k equal to 0.
                for (int k = 1; k-- > 0; ) {
                    if ((x ^ k) < 28412902) {
                        h -= h - 28412902 ^ (Integer.reverseBytes(28412902) ^ h);
                    } else {
                        h ^= x * x + (28412902 + h) * 761;
                    }
                }
                int mixed = x + (h * h + (h - 28412902));
                // The low two bits of 28412902 + h pick one of four updates. Values 1 to 3 alter
                // mixed, and 0 resets h from the key field.
                int sel = 28412902 + h & 3;
                if (sel != 0) {
                    int delta;
                    if (sel != 1) {
                        if (sel != 2) {
                            delta = h - this.key;
                        } else {
                            mixed = 28412902 - h;
                            delta = 707100132;
                        }
                    } else {
                        delta = Integer.rotateLeft(h, this.key & 0x1f) - (28412902 >> (h & 0x1f));
                    }
                    mixed ^= delta;
                } else {
                    h = (this.key | 0x1b18be6) ^ 0x302;
                }
                // Only the low five bits of the cell value set the shift, so cells 3 and 35 shift
                // the literal by the same amount.
                key = (28412902 << (v & 0x1f)) - (h + h) * 13 + mixed;
                h += (this.key | key) ^ key & 0xa4;
            }
        }
        // The high word combines a rotated literal with key and h. The low word comes from the
        // literal masked to 32 bits and does not depend on the matrix.
        return (long) (Integer.rotateLeft(28412902, 14) ^ key ^ h) << 32 ^ 28412902 & 0xffffffffL;
    }

    /**
     * Mixes u, v and the key into s and mixed through fixed rounds, then derives two positive
     * longs from u, v and s. It returns their greatest common divisor, XORed with a final mix of s
     * and mixed.
     */
    public long gcdHash(int u, int v) {
        int s = u ^ v ^ key;
        int w = Integer.reverseBytes(s) ^ 0x1b18a7e;
        int t = w + 28412542 ^ w - w;
        Integer.rotateRight(t, 30);
        for (int i = 0; i < 3; i++) {
            s ^= (Integer.bitCount(28412542) ^ s) - (key + 28412542) * 43;
        }
        int mixed = (0x1b18a7e ^ s) + (t >> (t & 0x1f)) - (s >> (s & 0x1f));
        for (int i = 4; i-- > 0; ) {
            if ((28412542 + s) * 865 != s) {
                s -= (mixed << (key & 0x1f)) + (0x1b18a7e ^ mixed);
            } else {
                s -= 56825084 + Integer.rotateLeft(28412542, key & 0x1f);
            }
        }
        // Taking abs on a long keeps Integer.MIN_VALUE positive, at 2147483648, where int abs
        // would stay negative. Adding s & 0xff (0..255) plus 1 makes uu at least 1.
        long uu = Math.abs((long) u) + (s & 0xff) + 1L;
        // vv is at least 127, so the Euclid loop starts with a non-zero divisor and the remainders
        // shrink to zero.
        long vv = Math.abs((long) v) + 126 + 1L;
        // Euclid's algorithm on the two derived values
        while (vv != 0L) {
            // For example, uu = 12 and vv = 18 first swap to (18, 12), then step to (12, 6) and
            // (6, 0), leaving 6 in uu.
            long temp = uu;
            uu = vv;
            vv = temp % vv;
        }
        // The int expression is sign-extended to long before the XOR. A negative value therefore
        // flips every upper bit of the gcd.
        return uu ^ (s ^ Integer.rotateLeft(28412542, 7) - mixed);
    }

    /**
     * Mixes one int using the key, the bit count of key ^ value and a chain of subtract, reverse
     * and multiply steps. The result depends only on value and the key.
     */
    public int mixQuad(int value) {
        int[] shifts = new int[4];
        int x = key ^ value;
        int bits = Integer.bitCount(x) ^ 0x1b18aea;
        // This evaluates as 0x1b18aea ^ (28412650 - x), because subtraction binds tighter than
        // XOR.
        int mask = 0x1b18aea ^ 28412650 - x;
        shifts[0] = x >>> (x & 0x1f);
        shifts[1] = x >> (bits & 0x1f);
        shifts[2] = Integer.rotateLeft(mask, key & 0x1f);
        shifts[3] = (mask + value) * 837;
        for (int i = 0; i < 4; i++) {
            Integer.rotateLeft(x, shifts[i] & 0x1f);
        }
        int y = x - (bits >> (value & 0x1f));
        int scaled = (bits + bits) * 335;
        int mixed = scaled ^ (Integer.reverse(key) ^ bits) - (scaled + y) * 771;
        // Precedence groups this as (rotl(mixed, 16) - bits) ^ (y - ((y >> (mixed & 0x1f)) + (y +
        // bits))).
        return Integer.rotateLeft(mixed, 16) - bits ^ y - ((y >> (mixed & 0x1f)) + (y + bits));
    }

    /**
     * Counts a weighted hash of each of the first 64 characters into three buckets. Each character
     * adds 1 to 4 to one bucket, so the buckets sum to between n and 4n. For example, "ab" totals
     * 2 to 8, and null or empty input gives {0, 0, 0}.
     */
    public int[] bucketCounts(String input) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28412699;
        int mask = reverse ^ 0x1b18b1b;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Because key | key equals key, the subtracted term reduces to key ^ (key & 0x19b).
            h -= h + ch + ((key | key) ^ key & 0x19b);
            int x = key + h * key;
            int y = mask + (((x | mask) ^ x & 0xd7) + (this.key ^ h));
            key = x - (h >>> (y & 0x1f));
            mask = y ^ (ch ^ h ^ key >> (h & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..2. A negative dividend would give a
            // negative remainder and an out-of-range index. The weight (mask & 3) + 1 lies in
            // 1..4.
            buckets[((Integer.rotateLeft(h, 24) + mask ^ key) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles up to 32 ints and groups them under bucket keys 0 to 4. Keys appear in the order
     * their first member was seen, and each list keeps input order. Stored numbers are value ^
     * mask using the updated mask, not the raw inputs. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int key = this.key;
        int mask = Integer.reverse(key) ^ 0x1b18d8f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[3];
            int value = values[i];
            int x = key + (key ^ 0x1b18d8f ^ mask - value);
            int spread = (x & 0x81 ^ (x | value)) + (mask + value) * 815;
            int folded = spread - (28413327 - spread + (mask ^ value));
            int base = this.key;
            // folded ^ folded is zero, so the new key depends only on the key field and not on the
            // element.
            key = (28413327 + base) * 511 - (folded ^ folded);
            shifts[0] = 28413327 << (base & 0x1f);
            shifts[1] = key >>> 15;
            shifts[2] = mask >>> (value & 0x1f);
            // Three rounds fold the three shift values into mask in order, and each round uses the
            // mask from the one before.
            for (int k = 0; k < 3; k++) {
                mask ^= mask - key + (mask - shifts[k]);
            }
            // The sign bit is cleared before % 5, so the bucket is always 0 to 4 and usable as a
            // map key.
            int bucket = ((Integer.rotateLeft(28413327, 6) ^ key ^ mask) & 0x7fffffff) % 5;
            // A list is created the first time its bucket is hit, so buckets that receive no value
            // are absent from the map rather than mapped to empty lists.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mask);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into scrambled values and then sorts those scrambled values. The result
     * is ordered but is not a permutation of the input. descending selects largest first, and a
     * null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413339;
        int mask = reverseBytes ^ 0x1b18d9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = h ^ (Integer.reverse(h) ^ key);
            int base = this.key;
            int x = mask - (mask + v + (key ^ base));
            int sel = (mixed ^ mixed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.reverseBytes(base);
                } else {
                    key ^= Integer.highestOneBit(v) ^ key;
                }
            } else {
                x += (x ^ key) - (key >> (base & 0x1f));
            }
            h = Integer.rotateLeft(x, this.key & 0x1f);
            // The product can overflow and is compared as a signed int. A large positive h * v
            // that wraps negative therefore takes the first branch.
            if (h * v <= 7) {
                Integer.reverse(x);
                x = h - this.key;
            } else {
                h += x * key ^ h - key;
            }
            // Only the low five bits of v set the shift, and the multiply wraps modulo 2^32.
            key = key << (v & 0x1f) ^ (v + x) * 801;
            mask = (x + h) * 19 + (h - this.key);
            out[i] = Integer.rotateLeft(h, 24) - mask ^ key;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // m holds the index of the best value found so far. The strict comparison leaves the
            // first of equal values in place. For example, [3, 1, 2] ascending picks index 1 and
            // gives [1, 3, 2], then picks index 2 and gives [1, 2, 3]. At most 32 elements means
            // at most 496 comparisons.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Produces up to 32 longs where out[i] is the XOR of the packed words computed for elements 0
     * through i. With words a, b and c, the output is [a, a ^ b, a ^ b ^ c]. A null array gives an
     * empty array.
     */
    public long[] prefixXorLongs(int[] values) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413037;
        int mask = reverseBytes ^ 0x1b18c6d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int shift = mask & 0x1f;
            int x = key - ((mask >> shift) + (h & 0x347 ^ (h | mask)));
            int y;
            // The second branch leaves h unchanged, so only the first branch advances h before
            // temp is computed.
            if (Integer.rotateRight(mask, shift) >= h) {
                y = (h >> (this.key & 0x1f)) - (x + value);
                h = (h + x) * 601;
            } else {
                y = mask ^ (Integer.rotateLeft(x, shift) ^ h + h);
            }
            int temp = h - x * h;
            // 751 is odd, so this product is zero exactly when y + x is zero modulo 2^32.
            // rotateRight(y, 0) returns y, so the else branch sets key to x - y.
            if ((y + x) * 751 != 0) {
                key = x + (temp >>> (temp & 0x1f));
            } else {
                key = x - Integer.rotateRight(y, 0);
            }
            mask = y ^ Integer.rotateRight(y, key & 0x1f);
            h = temp ^ (value + key) * 9 + (mask - this.key);
            // The word packs (rotl(h, 11) + mask) ^ key into the high half and h into the low
            // half. XOR with acc makes each entry a running prefix.
            acc ^= (long) (Integer.rotateLeft(h, 11) + mask ^ key) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, length) packed longs from the key and length. A negative length gives an
     * empty list and 100 gives 64 entries. Each entry depends on state carried from the previous
     * iteration.
     */
    public List<Long> sequenceLongs(int length) {
        int x = key ^ length;
        int bitCount = Integer.bitCount(x);
        int h = 28412766;
        int seed = bitCount ^ 0x1b18b5e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0. With n = 3 it takes 2, 1 and 0, and it feeds the
            // seed for the next packed word.
            int rev = n - 1 - i;
            // A signed comparison decides whether h absorbs a rotation of x and x is rebuilt from
            // seed and key, or x loses h * h.
            if ((Integer.lowestOneBit(key) ^ x) >= h) {
                h -= Integer.rotateRight(x, x & 0x1f);
                x = (seed + key) * 917;
            } else {
                x -= h * h;
            }
            for (int r = 0; r < 3; r++) {
                Integer.rotateLeft(x, key & 0x1f);
            }
            seed = (h | rev) ^ h & 0x242;
            // Each entry is (rotl(h, 30) + seed) ^ x in the high half and h zero-extended in the
            // low half.
            out.add((long) (Integer.rotateLeft(h, 30) + seed ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells left to right. Each cell first updates mask and h from the state
     * alone, and then a selector from mask picks a further update. v enters only inside the
     * selected branch that rebuilds mask, so a cell's value affects the result only when that
     * branch runs.
     */
    public long foldMatrixPairs(int[][] matrix) {
        int key = this.key;
        int bitCount = Integer.bitCount(key);
        int h = 28412770;
        int mask = bitCount ^ 0x1b18b62;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                mask = (mask ^ (Integer.lowestOneBit(key) ^ h ^ h + key)) - (key - h);
                h = (Integer.reverse(key) ^ key) + Integer.rotateRight(h, h & 0x1f);
                // mask | mask is mask, and & binds tighter than ^, so the selector is (mask ^
                // (mask & 0x365)) & 3.
                int sel = ((mask | mask) ^ mask & 0x365) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel != 3) {
                                mask = (mask + key) * 807 - (v + key) * 311;
                            } else {
                                key += mask;
                            }
                        } else {
                            key ^= h * h;
                        }
                    } else {
                        h = Integer.rotateLeft(h, key & 0x1f) + (Integer.highestOneBit(h) ^ mask);
                    }
                } else {
                    h -= (this.key + h) * 117 + (h + key);
                }
            }
        }
        // The result packs (rotl(h, 30) - mask) ^ key high and h low, as in the other matrix
        // folds.
        return (long) (Integer.rotateLeft(h, 30) - mask ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, reading from the end backwards. It emits one character per
     * input character, each drawn from the 64 codes between space and underscore. State carries
     * across characters, so the output is not a per-character substitution. Null gives an empty
     * string.
     */
    public String reverseEncode(String message) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28413272;
        int mask = reverse ^ 0x1b18d58;
        String s = message == null ? "" : message;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The body runs once, with r equal to 0.
            for (int r = 1; r-- > 0; ) {
                // A rotation keeps the bit count, so the result equals 0 only when key is 0.
                if (Integer.rotateLeft(key, h & 0x1f) == r) {
                    h -= Integer.rotateRight(mask, ch & 0x1f);
                } else {
                    mask += (key | key) ^ key & 0x3e5;
                }
            }
            mask -= (h + ch) * 401 ^ ((mask | ch) ^ mask & 0x1b6);
            Integer.reverse(mask);
            // Three additions of the key field shift mask by three times key, with wraparound.
            for (int r = 0; r < 3; r++) {
                mask += this.key;
            }
            int x = key - Integer.rotateRight(mask, this.key & 0x1f);
            h = mask - x;
            key = x - (mask - this.key - (mask >>> (ch & 0x1f)));
            // printable characters from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(h, 15) + mask ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like the reverse encoder, but it reads characters front to back and mixes each character
     * into h before producing the output character. Output length is min(length, 64) and every
     * output character lies between space and underscore.
     */
    public String encodeChars(String message) {
        int key = this.key;
        int bitCount = Integer.bitCount(key);
        int h = 28413427;
        int mask = bitCount ^ 0x1b18df3;
        String s = message == null ? "" : message;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // A signed comparison, so key changes only when key ^ h exceeds h as signed ints.
            if ((key ^ h) > h) {
                key ^= mask - h + (h ^ Integer.lowestOneBit(mask));
            }
            h = (key ^ ch) - (((this.key | mask) ^ mask & 0x2e8) - mask);
            // Two rounds fold h's high bits down by a key-chosen shift and grow mask by h squared.
            for (int r = 0; r < 2; r++) {
                h ^= h >>> (key & 0x1f);
                mask += h * h;
            }
            int x = key ^ (Integer.bitCount(h) ^ h) - (mask - h);
            key = x ^ (Integer.lowestOneBit(ch) ^ h) - (x - this.key);
            sb.append((char) (((Integer.rotateLeft(h, 18) - mask ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry of input into a new map in iteration order. The key becomes prefix + name
     * + a hex suffix from the running state, and the value is stringified. A null prefix becomes
     * empty and a null input gives an empty map. String.valueOf turns a null key or value into
     * "null". A generated key that repeats overwrites the earlier entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int key = this.key;
        Integer.reverse(key);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = prefix == null ? "" : prefix;
        int h = 28413145;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The key's string hash affects the result only through the sel == 0 branch below.
            int hk = name.hashCode();
            int x = key + h;
            int shift = x & 0x1f;
            int y = h + (Integer.rotateLeft(x, shift) - key * x);
            int folded = key - (key + y);
            int base = this.key;
            // The low two bits pick the update: 0 adds a hash-dependent term, 1 leaves y as it is,
            // and 2 or 3 folds y's high bits down.
            int sel = ((x | base) ^ x & 0x73) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= y >> (base & 0x1f);
                }
            } else {
                y += (folded + base) * 771 + ((hk | y) ^ y & 0x5b);
            }
            int rounds = 2;
            // Two passes rebuild the local key from y and shift, and each pass overwrites the
            // previous one.
            do {
                int shifted = y << shift;
                key = shifted - ((Integer.reverse(shifted) ^ shifted) + (y << (y & 0x1f)));
            } while (--rounds > 0);
            h = y + (((key | key) ^ key & 0x166) - (key - y));
            // The hex suffix is unsigned, so a negative mix yields eight hex digits rather than a
            // minus sign.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 13) + x ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens, ending a token after any character whose state
     * mix has zero low two bits. Every token is non-empty, and the tokens joined in order equal
     * the first 64 characters. Null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int reverse = Integer.reverse(key);
        int h = 28412927;
        int mask = reverse ^ 0x1b18bff;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = h ^ ch ^ h + h;
            h -= mask + x - (h >>> (mask & 0x1f));
            int rounds = 3;
            // The do-while runs for rounds 3, 2 and 1, and each pass either reshapes x or updates
            // mask.
            do {
                if ((mask ^ rounds) == x) {
                    x ^= mask - h + (mask + ch) * 725;
                } else {
                    mask ^= (Integer.lowestOneBit(rounds) ^ mask) + (h - rounds);
                }
            } while (--rounds > 0);
            cur.append(ch);
            // Only the low two bits decide, so about one in four mixes would end a token if those
            // bits were evenly spread.
            if (((Integer.rotateLeft(h, 18) ^ x - x * h ^ mask) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing run with no closing split still becomes the last token, so no input character
        // is lost.
        if (cur.length() > 0)
            tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading each row right to left. The low bits of
     * every cell drive both the selector shift and the key update at the end of each step.
     */
    public long foldMatrixFour(int[][] matrix) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28412852;
        int mask = reverse ^ 0x1b18bb4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                mask ^= h ^ key;
                int base = this.key;
                int x = h - (h - base - (h + base));
                // x is shifted right by the cell's low five bits before taking two bits, so the
                // cell value picks the branch.
                int sel = x >>> (v & 0x1f) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        key += x << (base & 0x1f);
                    } else {
                        mask = Integer.rotateRight(mask, key & 0x1f) + (Integer.reverseBytes(x) ^ x);
                    }
                } else {
                    key -= Integer.highestOneBit(v) ^ mask;
                }
                // Equality is rare, so most cells take the rotate-based else branch.
                if (x * key == mask) {
                    h = x - (key >>> (mask & 0x1f) ^ Integer.rotateRight(x, key & 0x1f)) - (mask + key);
                } else {
                    h = x ^ Integer.rotateRight(key, mask & 0x1f) + (mask >>> (x & 0x1f));
                }
                // The cell value enters key directly here, so it reaches the next cell's state
                // even when sel is 2 or 3.
                key = v + mask - (key ^ mask);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ key ^ mask) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of input, last character first, with seed XORed into the key.
     * Three inner rounds grow h, then mask and y absorb h and the character. The result combines
     * rotated h with y and mask.
     */
    public int mixString(String input, int seed) {
        int y = seed ^ this.key;
        int reverse = Integer.reverse(y);
        int h = 28413180;
        int mask = reverse ^ 0x1b18cfc;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // Precedence groups this as mask ^ (mask & 0xcf), and it is compared against k =
                // 0, 1 and 2 in turn.
                if (((mask | mask) ^ mask & 0xcf) == k) {
                    h += (this.key + h) * 97;
                } else {
                    h ^= Integer.rotateRight(mask, y & 0x1f);
                }
            }
            int scaled = (this.key + h) * 973;
            mask = Integer.reverse(mask) ^ y ^ scaled ^ (Integer.highestOneBit(this.key) ^ y) - (h + y);
            int key = this.key;
            // The character enters only here, through (ch + y) * 249, so mask and h see it from
            // the next character onward.
            y += h - key - (ch + y) * 249;
            Integer.rotateRight(h, key & 0x1f);
            for (int k = 0; k < 2; k++) {
                y -= (this.key | mask) ^ mask & 0xb7;
            }
        }
        return Integer.rotateLeft(h, 8) ^ y ^ mask;
    }

    /**
     * Counts up to 32 strings under derived names. A name is the trimmed string, or "" for null,
     * plus a one- or two-digit hex suffix in 0 to 1f taken from the running state. Equal strings
     * can land under different names, and different strings can share one. Names appear in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int key = this.key;
        int h = 0x1b18ca7 ^ Integer.reverseBytes(key);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes a hash of 0 instead of failing.
            int hs = s == null ? 0 : s.hashCode();
            int x = (key | h) ^ h & 0xb5;
            int bits = Integer.bitCount(hs) ^ h;
            int base = this.key;
            int y = x ^ (x - base ^ ((h | x) ^ h & 0x237));
            int spread = h ^ hs;
            int folded;
            // This is a signed comparison between h ^ hs and h, which picks how folded is built.
            if (spread >= h) {
                folded = (bits ^ y) + ((y | hs) ^ y & 0x34d);
                y -= (base | folded) ^ folded & 0x13e;
            } else {
                folded = Integer.rotateLeft(y, y & 0x1f);
            }
            int mixed = y ^ hs * h;
            key = folded ^ spread;
            String item = items[i];
            String name = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mixed, 19) - h ^ key) & 0x1f);
            // The map is looked up before writing, so a repeated name goes from 1 to 2, and so on,
            // instead of being reset.
            Integer count = out.get(name);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens, closing a token after a character whose mix has
     * bits 1 and 2 both clear. All tokens are non-empty and together rebuild the consumed prefix.
     * Null gives an empty array.
     */
    public String[] splitChunks(String input) {
        int key = this.key;
        int h = Integer.reverseBytes(key) ^ 0x1b18a78;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = h ^ (h + 28412536) * 179;
            // Two rounds fold the character into the local key. Integer.lowestOneBit of the
            // literal is a constant power of two.
            for (int k = 0; k < 2; k++) {
                key = (key ^ Integer.lowestOneBit(28412536)) + ((key | ch) ^ key & 0x3a9);
            }
            int y = x + 28412536;
            int xx = key - (key - key + (key >>> (key & 0x1f))) - y * 433;
            int base = this.key;
            h = y + (xx ^ base);
            key = xx ^ Integer.rotateLeft(h, base & 0x1f) + ((h | h) ^ h & 0x6f);
            cur.append(ch);
            // Testing & 6 ignores bit 0, so the split depends on bits 1 and 2 only.
            if (((Integer.rotateLeft(28412536, 10) ^ key ^ h) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Copies entries in iteration order into a new map whose keys are prefix + name + hex suffix
     * and whose values are stringified. Each entry first advances mask and key, and the branch
     * then updates h or rewrites key. Generated keys that collide overwrite earlier ones.
     */
    public Map<String, String> keyedMapValues(Map<String, String> input, String prefix) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28412863;
        int mask = reverse ^ 0x1b18bbf;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hk = name.hashCode();
            int base = this.key;
            mask = (mask ^ (mask + base) * 817) - (key - base);
            key -= mask - base + (Integer.highestOneBit(h) ^ key);
            // This holds when adding mask wraps or mask is negative. key = 1 with mask = -1 gives
            // 0 < 1, and key = Integer.MAX_VALUE with mask = 1 wraps to MIN_VALUE < MAX_VALUE.
            if (key + mask < key) {
                h += hk ^ mask ^ h + key;
            } else {
                key = h << (this.key & 0x1f) ^ ((h | mask) ^ h & 0x20e);
            }
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 16) ^ key ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read last to first, into 15 buckets. Each character adds 1
     * to 4 to one bucket, so the counts sum to between n and 4n. The per-character rounds feed the
     * character in only through the key update.
     */
    public int[] bucketHash15(String input) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28413310;
        int mask = reverse ^ 0x1b18d7e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Four passes rework mask and h from key. The character has not been read yet at this
            // point.
            int rounds = 4;
            do {
                int shift = h & 0x1f;
                mask -= (mask | h) ^ mask & 0x3af ^ Integer.rotateRight(key, shift);
                h = key << shift ^ Integer.rotateRight(key, this.key & 0x1f);
            } while (--rounds > 0);
            for (int k = 0; k < 2; k++) {
                // The shift takes the low five bits of h, so mask loses up to 31 high bits each
                // round.
                mask <<= h & 0x1f;
                h ^= mask * mask ^ h - k;
            }
            key -= (h + ch) * 323 + (Integer.bitCount(mask) ^ key);
            mask = Integer.lowestOneBit(key) ^ key;
            h -= (this.key ^ mask) - ((key | h) ^ key & 0xcb);
            // Clearing the sign bit keeps the index within 0..14.
            buckets[((Integer.rotateLeft(h, 30) ^ key ^ mask) & 0x7fffffff) % 15] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters front to back, starting from seedVal ^ key. Four inner rounds per
     * character rebuild h from k, j and the character, then m folds into h and is negated.
     */
    public int mixStringSeed(String input, int seedVal) {
        int k = seedVal ^ key;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 28413342;
        int m = reverseBytes ^ 0x1b18d9e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // j runs 3, 2, 1 and 0, and (k + j) * 215 differs on each pass.
            for (int j = 4; j-- > 0; ) {
                int x = h ^ (m ^ h) - (h ^ ch);
                h = x - x ^ (k + j) * 215;
            }
            h = h ^ ((m | k) ^ m & 0x11a) ^ m << (ch & 0x1f);
            // This subtracts twice m from m, which negates it, so 5 becomes -5. Negating
            // Integer.MIN_VALUE gives MIN_VALUE again.
            m -= m + m;
        }
        return Integer.rotateLeft(h, 19) ^ k ^ m;
    }

    /**
     * Rewrites each entry's key as prefix + name + hex of the state after mixing, and stringifies
     * values, keeping input order. The state advances per entry independently of the entry's
     * contents, so the suffix depends on position and the key, not on the name.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413055;
        int mask = reverseBytes ^ 0x1b18c7f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            // Four rounds mix the local key with its own rotations and multiply h by the key
            // field.
            for (int r = 0; r < 4; r++) {
                int shift = h & 0x1f;
                key -= Integer.rotateLeft(key, shift) + Integer.rotateRight(key, shift);
                int base = this.key;
                h = h * base ^ mask - base;
            }
            for (int r = 0; r < 3; r++) {
                mask ^= mask >> (this.key & 0x1f) ^ key - h;
            }
            key = ((key | mask) ^ mask & 0x3a2) + (h + mask) * 467;
            h += mask * mask;
            mask -= key >> (mask & 0x1f);
            // Later entries whose generated keys collide replace earlier ones through put.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 4) ^ key ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int by rotating h by two values derived from value ^ key. It then runs three
     * rounds that either reset h or subtract a mix of scaled, and returns x ^ rotl(h, 9) ^ scaled.
     */
    public int mixIntPair(int value) {
        int[] shifts = new int[2];
        int x = value ^ this.key;
        int bitCount = Integer.bitCount(x);
        int h = 28413281;
        int key = this.key;
        int y = (bitCount ^ 0x1b18d61) + 28413281 * key;
        // This is y ^ (y >> 1), with an arithmetic shift, so a negative y keeps its top bit set
        // after the shift.
        int folded = y ^ y >> 1;
        shifts[0] = (x | key) ^ x & 0x38a;
        shifts[1] = x >>> (key & 0x1f);
        for (int i = 0; i < 2; i++) {
            h = Integer.rotateLeft(h, shifts[i] & 0x1f);
        }
        int scaled = folded * this.key;
        for (int r = 3; r-- > 0; ) {
            // This is a signed comparison. Negative products pass too, so the reset branch is
            // taken more often than the bound 30 suggests.
            if ((scaled + h) * 463 < 30) {
                h = (this.key + x) * 889;
            } else {
                h -= (scaled | h) ^ scaled & 0x1ee;
            }
        }
        return x ^ Integer.rotateLeft(h, 9) ^ scaled;
    }

    /**
     * Combines two ints with the key. The low bits of m + y choose one of four tweaks before the
     * final fold.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ key;
        int bits = Integer.bitCount(x) ^ 0x1b18e23;
        int y = x ^ (bits + x ^ (Integer.bitCount(first) ^ x));
        int m = (0x1b18e23 | bits) ^ 1;
        // Addition binds tighter than &, so this is (m + y) & 3.
        int sel = m + y & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    y ^= (y >> (y & 0x1f)) + key * m;
                } else {
                    bits -= y >> (y & 0x1f);
                }
            } else {
                m = m ^ bits ^ (key ^ y);
            }
        } else {
            y += key * m - (m ^ bits);
        }
        int mixed = m - ((y << (first & 0x1f)) - Integer.rotateLeft(bits, bits & 0x1f));
        Integer.reverse(key);
        Integer.rotateRight(mixed, y & 0x1f);
        for (int i = 0; i < 4; i++) {
            mixed = y + bits;
        }
        int folded = y - (bits - y + ((key | mixed) ^ mixed & 0xee));
        // The result is (rotl(mixed, 17) - bits) ^ folded.
        return Integer.rotateLeft(mixed, 17) - bits ^ folded;
    }

    /**
     * Works like the gcd hash, but both offsets come from the mixed state: u is offset by m & 0xff
     * and v by folded & 0xff. For example, u = v = 0 gives two operands each between 1 and 256. A
     * four-way selector adjusts y, w or m before the gcd.
     */
    public long gcdHashMixed(int u, int v) {
        int x = u ^ v ^ key;
        int rev = Integer.reverse(x) ^ 0x1b18ae4;
        int y = key + 28412644 - (rev ^ Integer.lowestOneBit(u));
        int m = x ^ ((0x1b18ae4 | y) ^ 0x2a4) + Integer.rotateLeft(28412644, 4);
        int base;
        // The first branch fixes m to a literal, so later m-based steps depend on y and the key
        // only through the selector and w.
        if (y + m >= 12) {
            base = 28412644 + (Integer.rotateLeft(28412644, key & 0x1f) ^ (Integer.reverseBytes(y) ^ 0x36315c8));
            m = 56825288;
        } else {
            base = 28412644 + (Integer.bitCount(m) ^ m);
        }
        int w = Integer.lowestOneBit(u) ^ m ^ ((base | m) ^ base & 0x2cc) ^ base;
        int sel = ((y | w) ^ y & 0x395) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        y ^= ((y | m) ^ y & 0x2ea) - ((w | u) ^ w & 0x206);
                    } else {
                        w = y - key + (m + u);
                    }
                } else {
                    m = (m ^ Integer.bitCount(w)) + (y + w);
                }
            } else {
                m -= Integer.lowestOneBit(u) ^ y;
            }
        } else {
            w -= (y ^ u) + (key + w) * 875;
        }
        int folded = w ^ w >> (key & 0x1f);
        // Each operand gets 1 added after its offset, so the Euclid loop never takes a remainder
        // by zero.
        long uu = Math.abs((long) u) + (m & 0xff) + 1L;
        long vv = Math.abs((long) v) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (vv != 0L) {
            long temp = uu;
            uu = vv;
            vv = temp % vv;
        }
        return uu ^ (m ^ Integer.rotateLeft(folded, 29) - y);
    }

    /**
     * Hashes one int through reversal, rotation and bit-count steps, then a four-way selector on
     * (x + key) * 193. Three closing rounds fold x and value into acc.
     */
    public int mixIntSwitch(int value) {
        int x = this.key ^ value;
        int m = 0x1b18b00 ^ Integer.reverse(x);
        int rotateRight = Integer.rotateRight(m, value & 0x1f);
        int bits = Integer.bitCount(this.key) ^ x;
        int shiftX = x & 0x1f;
        int y = rotateRight ^ bits - (rotateRight << shiftX);
        int shiftM = m & 0x1f;
        int mixed = y ^ Integer.rotateRight(y, shiftM) + Integer.rotateLeft(y, shiftX);
        int key = this.key;
        int rounds = 3;
        // The multiply is done first and & 3 last, so the low two bits of the product pick the
        // branch.
        int sel = (x + key) * 193 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        x -= mixed << shiftM;
                    } else {
                        m ^= x + mixed - (Integer.highestOneBit(value) ^ mixed);
                    }
                } else {
                    x ^= m * value - (mixed - value);
                }
            } else {
                x += m + key + (mixed >> (key & 0x1f));
            }
        } else {
            x = Integer.rotateRight(x, mixed & 0x1f);
        }
        int acc = m + (m + x);
        do {
            // acc ^ acc is 0, so each round XORs acc with x ^ value.
            acc ^= (x ^ value) - (acc ^ acc);
            x ^= this.key + x + (x + mixed) * 35;
        } while (--rounds > 0);
        return Integer.rotateLeft(mixed, 19) - acc ^ x;
    }

    /**
     * Scales each of up to 32 doubles by a factor between 1 and 128, then divides by |mask| + 1,
     * which is at least 1. Outputs never exceed 128 times the input in magnitude. NaN stays NaN,
     * zero stays zero, and infinities keep their sign. For example, 10.0 with factor 5 and mask -3
     * gives 12.5.
     */
    public double[] scaleDoubles(double[] values) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28413428;
        int mask = reverse ^ 0x1b18df4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // low 32 bits of the value's IEEE representation
            int bits = (int) Double.doubleToLongBits(values[i]);
            mask = (Integer.reverseBytes(mask) ^ key) + ((key | key) ^ key & 0x3c) + ((key ^ bits) - (h + bits) * 213);
            // The low two bits of h ^ bits select the update, so the element's bit pattern steers
            // the branch.
            int sel = (h ^ bits) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key += Integer.rotateLeft(key, key & 0x1f) - (this.key + h);
                        } else {
                            h ^= mask << (mask & 0x1f);
                        }
                    } else {
                        delta = (h | h) ^ h & 0x18a ^ key >>> (bits & 0x1f);
                        key -= delta;
                    }
                } else {
                    delta = (mask >>> (bits & 0x1f)) - ((mask | bits) ^ mask & 0x6b);
                    key -= delta;
                }
            } else {
                mask ^= h - h;
            }
            h -= h - key - (key + h);
            // Integer.reverse(0) is 0, so the condition reduces to key == 0.
            key = (mask + h ^ bits * h) + (mask + mask - (key ^ ((Integer.reverse(0) ^ key) == 0 ? (mask ^ h) - (this.key ^ h)
                    : key - Integer.rotateRight(key, this.key & 0x1f)) ^ mask));
            // The factor is ((rotl(h, 28) ^ key ^ mask) & 0x7f) + 1.0, which lies between 1.0 and
            // 128.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 28) ^ key ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into four buckets, adding 1 to 4 per character, so the sum
     * lies between n and 4n. A selector from rotated h chooses how mask or key changes before four
     * shift rounds fold x into key.
     */
    public int[] bucketHash4(String input) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413391;
        int mask = reverseBytes ^ 0x1b18dcf;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sel = Integer.rotateLeft(h, h & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mask += mask ^ h ^ h * mask;
                    } else {
                        key -= h + h - ((key | key) ^ key & 0xe0);
                    }
                } else {
                    delta = h * ch;
                    mask ^= delta;
                }
            } else {
                delta = this.key + h + (mask >> (key & 0x1f));
                mask ^= delta;
            }
            int[] shifts = new int[4];
            // The character's low five bits set every shift in this step, so characters 32 apart
            // share shifts.
            int shift = ch & 0x1f;
            int x = h ^ (Integer.rotateRight(h, shift) ^ (mask + ch) * 961);
            int base = this.key;
            shifts[0] = (key + base) * 725;
            shifts[1] = x - base;
            shifts[2] = mask - key;
            shifts[3] = mask >> shift;
            // Each round rotates x by a different derived amount and subtracts it from key.
            for (int k = 0; k < 4; k++) {
                key -= Integer.rotateLeft(x, shifts[k] & 0x1f) - (mask & 0x2fa ^ (mask | x));
            }
            h = x - (ch + x) - ((key + key) * 63 ^ key - key);
            key = (key >> shift) - Integer.rotateLeft(key, h & 0x1f);
            // Clearing the sign bit keeps % 4 within 0..3.
            buckets[((Integer.rotateLeft(h, 11) ^ key ^ mask) & 0x7fffffff) % 4] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells left to right. The selector compares h with its bit reversal, and
     * the cell value enters only through the shift of mask by its low five bits.
     */
    public long foldMatrixSwitch(int[][] matrix) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413392;
        int mask = reverseBytes ^ 0x1b18dd0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                h += (h ^ mask) - ((key | h) ^ key & 0x35);
                // h ^ h is 0, so x is mask shifted left by v & 0x1f.
                int x = mask << (v & 0x1f) ^ (h ^ h);
                int sel = (Integer.reverse(h) ^ h) & 3;
                int delta;
                if (sel != 0) {
                    if (sel == 1) {
                        x ^= (h | x) ^ h & 0x24c;
                    } else if (sel == 2) {
                        x = h * key;
                    } else {
                        delta = (x + x) * 29 ^ key * x;
                        h -= delta;
                    }
                } else {
                    delta = x - h - (x + key) * 419;
                    h -= delta;
                }
                // mask is rebuilt from x and h each cell, so the next cell's shift source reflects
                // this one.
                mask = x - ((Integer.reverse(h) ^ x) - Integer.rotateLeft(x, x & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 13) + mask ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints with the key through a fixed bit-count prelude and three rounds. Each
     * round either adds to h or replaces mixed with m shifted right.
     */
    public int combineIntsShift(int first, int second) {
        int x = second ^ first ^ key;
        int bits = Integer.bitCount(x) ^ 0x1b18af3;
        int h = 28412659 - (x - x);
        int y = bits ^ Integer.highestOneBit(bits);
        int m = y ^ ((y | y) ^ y & 0x212);
        int mixed = x - ((first ^ m) - key * x);
        for (int i = 0; i < 3; i++) {
            // This is a signed comparison against the round index 0, 1 or 2, so negative products
            // take the first branch.
            if ((mixed + mixed) * 897 < i) {
                h += (mixed | mixed) ^ mixed & 0x285;
            } else {
                mixed = m >> (mixed & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 5) ^ mixed ^ m;
    }

    /**
     * Hashes up to 64 characters front to back with seed ^ key as the starting x. Each character
     * builds y from x, unless x matches a key-derived value, then updates m and mixed and carries
     * mixed forward as x.
     */
    public int mixStringRounds(String input, int seed) {
        int x = seed ^ key;
        int m = Integer.reverse(x) ^ 0x1b18c94;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y;
            // The right side changes per character while the left side depends only on the key, so
            // the branch can change within one string.
            if ((key + 28413076) * 235 != x) {
                y = (x + ch) * 987 + (28413076 + ch) + (28413076 << (ch & 0x1f));
            } else {
                y = x ^ 0x3f95b038;
            }
            m += m ^ y;
            int mixed = y + (((y | ch) ^ y & 0x2c8) + ch * 28413076);
            for (int r = 4; r-- > 0; ) {
                m -= m;
                mixed -= (m >> (mixed & 0x1f)) - (mixed + mixed) * 283;
            }
            x = mixed + (mixed - m);
        }
        return Integer.rotateLeft(28413076, 4) - m ^ x;
    }

    /**
     * Folds up to 16 by 16 cells left to right. Each cell updates mask and h, with v entering h,
     * then three rounds either grow key or reset it to h + k.
     */
    public long foldMatrixRounds(int[][] matrix) {
        int key = this.key;
        int bitCount = Integer.bitCount(key);
        int h = 28413435;
        int mask = bitCount ^ 0x1b18dfb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                mask += (key | h) ^ key & 0x303;
                int shift = mask & 0x1f;
                h ^= mask - v + (mask - (key - Integer.rotateLeft(h, shift)));
                key = mask >>> shift ^ (Integer.lowestOneBit(this.key) ^ mask) - (this.key ^ h);
                for (int k = 0; k < 3; k++) {
                    // The product with the key field can wrap, so this signed test is not fixed by
                    // sign alone.
                    if (this.key * key <= key) {
                        key += h + h ^ ((h | key) ^ h & 0x22b);
                    } else {
                        key = h + k;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 7) + mask ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, length) packed longs from the key and length, with negative lengths giving
     * an empty list. Each entry reflects h and seed after the previous entries.
     */
    public List<Long> sequenceLongsRounds(int length) {
        int x = this.key ^ length;
        int bitCount = Integer.bitCount(x);
        int h = 28413370;
        int seed = bitCount ^ 0x1b18dba;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            for (int r = 0; r < 3; r++) {
                int key = this.key;
                h ^= ((x | key) ^ x & 0x15a) - (Integer.lowestOneBit(key) ^ x);
                // XORing x with x ^ seed sets x to seed, so after these rounds x equals the
                // current seed.
                x ^= x ^ seed;
            }
            h = (h + seed) * 681;
            // x - x is 0, so seed grows by x ^ i, which mixes in the index.
            seed = seed + (x ^ i) - (x - x);
            out.add((long) (Integer.rotateLeft(h, 6) - seed ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into seven buckets, adding 1 to 4 per character. A signed
     * comparison of mask + h with key decides whether the character enters key or replaces h.
     */
    public int[] bucketHash7(String input) {
        int key = this.key;
        int bitCount = Integer.bitCount(key);
        int h = 28412486;
        int mask = bitCount ^ 0x1b18a46;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = this.key;
            mask ^= key - base;
            key = (mask | mask) ^ mask & 0x23b ^ (key >>> (base & 0x1f)) - (key + h) * 515;
            // Both sides can wrap, so this signed comparison does not follow from the magnitudes
            // alone.
            if (mask + h > key) {
                Integer.lowestOneBit(mask);
                key = ch * mask + (Integer.lowestOneBit(mask) ^ mask);
            } else {
                h = ch * mask;
            }
            buckets[((Integer.rotateLeft(h, 30) ^ key ^ mask) & 0x7fffffff) % 7] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs front to back. Each value is reduced to an int by XORing its halves and
     * subtracted into h before the selector and mask steps.
     */
    public long foldLongsForward(long[] values) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413363;
        int mask = reverseBytes ^ 0x1b18db3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h -= ((mask | key) ^ mask & 0x395) + (int) (v ^ v >>> 32);
            int x = mask - (Integer.reverse(h) ^ mask);
            // The low two bits of (x + h) * 221 choose between updating h, replacing x, or
            // rebuilding x from key.
            int sel = (x + h) * 221 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += (x + key) * 851;
                } else {
                    x = this.key ^ key ^ (key + h) * 513;
                }
            } else {
                x = Integer.reverseBytes(key) ^ h;
            }
            if (((h | x) ^ h & 0xc5) == key) {
                mask = x - (key + x) * 887;
            } else {
                mask = x + ((x >>> (this.key & 0x1f)) + (h + key));
            }
            key ^= key ^ key;
        }
        return (long) (Integer.rotateLeft(h, 8) - mask ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes, with seed ^ key as the starting x. Each byte's low five bits set
     * one rotation. A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int h = 28412818;
        int m = reverse ^ 0x1b18b92;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            byte b = data[i];
            int y = h + ((x | x) ^ x & 0x226);
            int mixed = y - Integer.rotateLeft(y, x & 0x1f);
            shifts[0] = key + m;
            shifts[1] = Integer.rotateRight(x, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                mixed += Integer.rotateRight(m, shifts[k] & 0x1f) + key * x;
            }
            m ^= mixed ^ x;
            h = mixed + (((x | m) ^ x & 0xbb) - (mixed + m) * 281);
            x ^= Integer.reverse(h) ^ m;
            // The cast keeps only the low eight bits of the mixed int, so distinct states can
            // yield the same byte.
            out[i] = (byte) (Integer.rotateLeft(h, 30) + m ^ x);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read last to first, into five buckets, adding 1 to 4 per
     * character. Characters enter through mask += ch * key, and later steps carry that into h and
     * the bucket choice.
     */
    public int[] bucketHash5(String input) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28413053;
        int mask = reverse ^ 0x1b18c7d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = this.key;
            h = (h ^ ((h | base) ^ h & 0x398)) + mask * mask;
            mask += ch * key;
            int x = h - base - (key + h);
            // Three passes alternately add a masked key term to x and set mask to x + h.
            for (int r = 3; r-- > 0; ) {
                x += (this.key | mask) ^ mask & 0x125;
                mask = x + h;
            }
            int current = this.key;
            key = (Integer.highestOneBit(current) ^ h ^ (mask + current) * 833) + x;
            for (int k = 0; k < 4; k++) {
                mask ^= this.key ^ h;
            }
            // Precedence gives (rotl(h, 15) - mask) ^ key, and clearing the sign bit keeps % 5
            // within 0..4.
            buckets[((Integer.rotateLeft(h, 15) - mask ^ key) & 0x7fffffff) % 5] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with the key. A rotation of x by its own low bits picks one of four
     * changes to mixed or w, and the result is then folded with x.
     */
    public int combineIntsSwitch(int first, int second) {
        int x = second ^ first ^ key;
        int m = 0x1b18c83 ^ Integer.reverse(x);
        int y = m - (Integer.reverseBytes(first) ^ x ^ m << (m & 0x1f));
        int mixed = key * y;
        int w = (y | mixed) ^ mixed & 0xc;
        int sel = Integer.rotateLeft(x, x & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mixed = w - mixed ^ (Integer.lowestOneBit(first) ^ mixed);
                    } else {
                        mixed = w + key;
                    }
                } else {
                    mixed ^= w ^ w;
                }
            } else {
                w ^= (Integer.reverseBytes(first) ^ w) - ((x | x) ^ x & 0x22);
            }
        } else {
            mixed += (Integer.lowestOneBit(key) ^ x) + (Integer.bitCount(key) ^ x);
        }
        int folded = w - (key * w - (x + mixed));
        // The result is rotl(mixed, 11) ^ x ^ folded.
        return Integer.rotateLeft(mixed, 11) ^ x ^ folded;
    }

    /**
     * Counts up to 32 strings under names made from the trimmed string, or "" for null, plus a hex
     * suffix from 0 to 1f. Only the rotation by the string's hash ties the suffix to the string.
     * Names keep first-seen order, and repeats increment their count.
     */
    public Map<String, Integer> countStringsRotated(String[] items) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28412492;
        int mask = reverseBytes ^ 0x1b18a4c;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = s == null ? 0 : s.hashCode();
            // mask ^ mask is 0, so each round XORs key with mask - key.
            for (int k = 0; k < 2; k++) {
                key ^= (mask ^ mask) - (key - mask);
            }
            int rounds = 2;
            do {
                int base = this.key;
                if ((key + base) * 775 != rounds) {
                    mask -= Integer.rotateRight(mask, base & 0x1f);
                } else {
                    h -= mask + key + (base ^ mask);
                }
            } while (--rounds > 0);
            mask ^= key + h;
            Integer.rotateLeft(h, this.key & 0x1f);
            // The rotation distance is the low five bits of the string hash, and a null string
            // rotates by 0.
            h = Integer.rotateLeft(h, hs & 0x1f);
            key = Integer.lowestOneBit(mask) ^ mask;
            String item = items[i];
            String name = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) ^ key ^ mask) & 0x1f);
            Integer count = out.get(name);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Combines two ints with the key in one straight pass with no loops or branches. It shifts m
     * by the low bits of first, forms spread and tripled, and cross-rotates them.
     */
    public int combineIntsRotate(int first, int second) {
        int x = second ^ first ^ key;
        int m = 0x1b18ded ^ Integer.reverseBytes(x);
        int y = x - (m << (first & 0x1f));
        int spread = (m | 0x129) ^ m & 0x1e4 ^ ((key | y) ^ y & 0x83);
        // This is 3 * y, with wraparound.
        int tripled = y + (y + y);
        int mixed = spread - (297 - tripled);
        return mixed ^ (tripled - (Integer.rotateRight(mixed, tripled & 0x1f) - Integer.rotateRight(tripled, mixed & 0x1f))
                ^ Integer.rotateLeft(297, 22));
    }

    /**
     * Scrambles up to 32 ints. Before each element, a selector from mask rotated by the key field
     * updates mask, h or key. Outputs are chained through key, h and mask.
     */
    public int[] scrambleIntsSwitch(int[] values) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28413433;
        int mask = reverseBytes ^ 0x1b18df9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sel = Integer.rotateRight(mask, this.key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mask -= mask ^ key;
                    } else {
                        h ^= mask * h;
                    }
                } else {
                    key ^= (key + h) * 273 + (mask << (this.key & 0x1f));
                }
            } else {
                mask = h * key;
            }
            int x = h ^ key * mask;
            int y = mask - v;
            int mixed = x - (((x | x) ^ x & 0x285) - y);
            // The byte-reversed element feeds key here, and y carries the plain element into h on
            // the next line.
            key = (Integer.reverseBytes(v) ^ mixed) - (key + mixed);
            h = mixed - (y - mask * key);
            mask ^= mask >>> (key & 0x1f);
            out[i] = Integer.rotateLeft(h, 24) + mask ^ key;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints. Each step advances h, runs three key rounds, then folds the element
     * into mask and key. Output is (rotl(h, 3) + mask) ^ key.
     */
    public int[] scrambleIntsRounds(int[] values) {
        int key = this.key;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 28412641;
        int mask = reverseBytes ^ 0x1b18ae1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key >> (key & 0x1f) is an arithmetic shift, so a negative key subtracts a negative
            // amount.
            h += h + key - (key >> (key & 0x1f));
            for (int k = 0; k < 3; k++) {
                key ^= key - h - ((this.key | h) ^ h & 0x82);
            }
            mask += key * key - (key ^ v);
            key = key - (h + v - v * key) + Integer.rotateLeft(h, h & 0x1f);
            out[i] = Integer.rotateLeft(h, 3) + mask ^ key;
        }
        return out;
    }

    /**
     * Produces up to 32 longs where out[i] is the running sum of the packed words for elements 0
     * through i. The long sum wraps on overflow without error.
     */
    public long[] prefixSumLongs(int[] values) {
        int key = this.key;
        int bitCount = Integer.bitCount(key);
        int h = 28413054;
        int mask = bitCount ^ 0x1b18c7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x is computed before v is read, and v never enters the state, so the packed words
            // depend on position and the key.
            int x = (Integer.bitCount(mask) ^ h) - (h ^ key);
            int sel = key + key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mask -= x * mask;
                } else {
                    key -= this.key + mask;
                }
            } else {
                key = this.key + mask;
            }
            mask += key - x - (Integer.reverseBytes(this.key) ^ x);
            h = x + x ^ x * key;
            acc += (long) (Integer.rotateLeft(h, 21) - mask ^ key) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |mask| + 1. The
     * element's bits affect state only in the rare branch where the bit-count test matches mask.
     * NaN stays NaN and zero stays zero.
     */
    public double[] rescaleDoubles(double[] values) {
        int key = this.key;
        int reverse = Integer.reverse(key);
        int h = 28412920;
        int mask = reverse ^ 0x1b18bf8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // low 32 bits of the value's IEEE representation
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = h ^ (Integer.highestOneBit(key) ^ h) - (h - mask);
            key += mask >>> (this.key & 0x1f);
            int y = x + (key + mask);
            // Equality is required, so most elements take the else branch, which leaves mask
            // unchanged.
            if ((Integer.bitCount(y) ^ key) == mask) {
                mask ^= bits + mask ^ (key + y) * 587;
                h = y + ((mask | key) ^ mask & 0x361);
            } else {
                h = (y + key) * 11 + (y + y) * 795;
            }
            // The divisor is at least 1, so no element is divided by zero, and the magnitude is at
            // most 128 times the input.
            out[i] = values[i] * (((Integer.rotateLeft(h, 17) - mask ^ key) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }
}
