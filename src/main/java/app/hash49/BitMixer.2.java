package app.hash49;

import app.hash21.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Distinct bit-mixer sketch. */
public final class BitMixer {
    /**
     * No method writes baseKey or seed. Every method reads seed, so each result depends only on
     * its arguments and on seed at the time of the call.
     */
    public final long baseKey;
    /**
     * seed is public and mutable, and the methods read it again inside their loops without
     * locking. A change made during a call can take effect part-way through that call.
     */
    public int seed = 567500;

    public BitMixer() {
        baseKey = 407641966L;
    }

    /**
     * Hashes at most the first 64 chars of input, last kept char first. A null or empty input runs
     * no rounds, so the result then depends only on value and seed.
     */
    public int mixStringWithSeed(String input, int value) {
        int hash = value ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c201f;
        int acc = 407642143;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < length; i++) {
            // Index length - 1 - i walks the kept prefix back to front: for "abc" the order is c,
            // b, a. Chars past index 63 never take part.
            int ch = input.charAt(length - 1 - i);
            int next;
            if (seed + hash > 4) {
                state -= (hash ^ hash) - (state >>> (ch & 0x1f));
                next = hash ^ Integer.rotateRight(hash, hash & 0x1f) + ch * hash;
            } else {
                next = hash + (hash + state);
            }
            acc += next ^ next;
            state = state + (state ^ seed) + (next - seed);
            hash = state - next;
        }
        // Java binds + and - tighter than ^, so this is (rotateLeft(acc, 14) - state) ^ hash. All
        // int arithmetic here wraps modulo 2^32, and no step checks for overflow.
        return Integer.rotateLeft(acc, 14) - state ^ hash;
    }

    /**
     * Mixes the pair, then XORs in the greatest common divisor of two padded magnitudes built from
     * left and right.
     */
    public long mixPairToLong(int left, int right) {
        int hash = left ^ right ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c22b6;
        int work = 407642806;
        int balance = hash ^ Integer.highestOneBit(state) ^ hash * left;
        for (int i = 2; i >= 0; i--) {
            if (((work | work) ^ work & 0x13f) > i) {
                work += (state ^ work) + balance * state;
            } else {
                state ^= (state ^ state) - ((work | state) ^ work & 0x111);
            }
        }
        int seeded = work ^ Integer.highestOneBit(seed);
        int folded = balance - (seeded >>> (seed & 0x1f) ^ ((state | seed) ^ state & 0x2a8));
        int wrapped = 3 & Integer.rotateRight(seeded, state & 0x1f);
        if (wrapped == 0) {
            state += (folded >>> (seeded & 0x1f)) + folded * left;
        } else if (wrapped == 1) {
            state -= Integer.rotateLeft(seeded, folded & 0x1f) - Integer.rotateRight(seeded, seeded & 0x1f);
        } else {
            seeded += (seed | seeded) ^ seeded & 0x168;
        }
        int mixed = folded ^ (Integer.reverse(state) ^ folded) - (folded + state) * 351;
        work = state ^ state + mixed - ((seed | mixed) ^ mixed & 0x230);
        // The cast to long comes before Math.abs so that left = Integer.MIN_VALUE gives 2147483648
        // rather than a negative int. Adding a low byte plus 1 keeps each magnitude at least 1, so
        // the modulo below never divides by zero.
        long leftMagnitude = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long rightMagnitude = Math.abs((long) right) + (seeded & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (rightMagnitude != 0L) {
            // The remainder strictly shrinks, so the loop ends. Example: 12 and 8 give 12 % 8 = 4,
            // then 8 % 4 = 0, leaving 4. The divisor is at least 1 and at most 2147483904.
            long carry = leftMagnitude % rightMagnitude;
            leftMagnitude = rightMagnitude;
            rightMagnitude = carry;
        }
        // The int on the right is sign-extended to long before the XOR. The gcd fits in 32 bits,
        // so the high 32 bits of the result are all ones when that int is negative and all zeros
        // otherwise.
        return leftMagnitude ^ (mixed ^ Integer.rotateLeft(seeded, 19) + work);
    }

    /**
     * Output length is min(values.length, 32), and null gives an empty array. State carries from
     * element to element, so out[i] depends only on values[0..i]. Changing one input can alter
     * that slot and later slots, never earlier ones.
     */
    public int[] mixIntArray(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int acc = 407642372;
        int x = Integer.bitCount(key) ^ 0x184c2104;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                if (x - key >= 2) {
                    acc += key ^ x;
                } else {
                    key += key + j;
                }
            }
            int mixed = (key ^ key + seed - (seed + key) * 173) - Integer.rotateLeft(acc, acc & 0x1f);
            acc = (x + mixed) * 417;
            x = Integer.bitCount(mixed) ^ acc;
            key = Integer.rotateRight(x, x & 0x1f);
            // The & 3 limits mode to 0..3, so the four branches cover every case.
            int mode = (acc ^ v) & 3;
            if (mode == 0) {
                x ^= key - v + (x - key);
            } else if (mode == 1) {
                acc *= key;
            } else if (mode == 2) {
                acc -= Integer.lowestOneBit(seed) ^ key;
            } else {
                x += x >>> (seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 30) - x ^ key;
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of 11 buckets, keyed 0..10. LinkedHashMap keeps
     * keys in first-hit order. A bucket that is never hit is absent, not an empty list.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int key = seed;
        int x = 407642137;
        int y = Integer.reverse(key) ^ 0x184c2019;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int next = x + ((seed | x) ^ x & 0xda ^ (y ^ x));
            int shift = next & 0x1f;
            int rotated = Integer.rotateLeft(y, shift);
            key = ((key + seed) * 909 ^ rotated) + ((next >>> shift) + ((next | seed) ^ next & 0x34a));
            x = next + Integer.rotateLeft(next, seed & 0x1f);
            int selector = ((key | y) ^ key & 0x186) & 3;
            if (selector == 0) {
                y ^= y;
            } else if (selector == 1) {
                x += x + v;
            } else {
                x ^= Integer.rotateLeft(y, seed & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit before the modulo. Java's % keeps the
            // dividend's sign, so a raw -5 would otherwise become bucket -5.
            int bucket = ((Integer.rotateLeft(x, 10) + y ^ key) & 0x7fffffff) % 11;
            List<Integer> bucket_list = groups.get(bucket);
            if (bucket_list == null) {
                bucket_list = new ArrayList<Integer>();
                groups.put(bucket, bucket_list);
            }
            // The stored element is v ^ y, with y as updated in this round. Equal inputs at
            // different positions can therefore be stored as different numbers.
            bucket_list.add(v ^ y);
        }
        return groups;
    }

    /**
     * Multiplies each of the first 32 values by a factor of (1..128) / (|h| + 1). Example: a
     * masked 0x7f with h = 0 gives 128.0, and a masked 0 with h = 9 gives 0.1. The factor is
     * always positive, so signs, infinities and NaN pass through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int key = seed;
        int h = 0x184c201a ^ Integer.reverseBytes(key);
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 bit pattern. For 1.0 the
            // pattern is 0x3FF0000000000000, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shifted = key >>> (h & 0x1f);
            for (int j = 1; j >= 0; j--) {
                h += key + j > h ? h << (bits & 0x1f) : h - key;
            }
            h ^= Integer.rotateLeft(h, bits & 0x1f) - (shifted + h) * 33;
            int spread = shifted + Integer.rotateRight(shifted, h & 0x1f);
            if ((bits ^ spread) >= spread) {
                int mixed = key ^ (h + seed) * 415;
                key = mixed + ((seed | mixed) ^ mixed & 0x3ac ^ (h + h) * 445);
            } else {
                spread -= key - seed ^ ((key | spread) ^ key & 0x2eb);
            }
            int tail = spread + ((seed | key) ^ key & 0x13d);
            // Math.abs on the double form of h turns Integer.MIN_VALUE into 2147483648.0. The +
            // 1.0 keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(tail, 18) ^ key ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Output length is min(values.length, 32), and null gives an empty array. Each output byte is
     * the low 8 bits of an int mix, read back as signed -128..127.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        int hash = key ^ seed;
        int state = Integer.reverse(hash) ^ 0x184c2310;
        int total = 407642896;
        for (int i = 0; i < count; i++) {
            byte b = values[i];
            int mixed = state ^ (Integer.reverseBytes(total) ^ total);
            total += hash * mixed - (seed + total);
            // The byte b is sign-extended when mixed, so 0xFF enters as -1. Here >> is arithmetic
            // and copies the sign bit of hash.
            state = mixed - (total ^ b) ^ hash >> (total & 0x1f) ^ b * hash;
            for (int j = 0; j < 2; j++) {
                state += (Integer.reverse(hash) ^ hash) - ((state | total) ^ state & 0x37f);
            }
            out[i] = (byte) (Integer.rotateLeft(total, 13) - state ^ hash);
        }
        return out;
    }

    /**
     * Returns one char for each of the first 64 input chars. Six masked bits plus 32 give 32..95:
     * 0 maps to a space and 0x3f to an underscore.
     */
    public String hashToAsciiString(String value) {
        int count = value == null ? 0 : Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x184c2035;
        for (int i = 0; i < count; i++) {
            value.charAt(count - 1 - i);
            int mixed = x ^ (h >> (seed & 0x1f)) - (0x184c2035 | x);
            x = mixed + (mixed + mixed) * 519;
            int shift = Integer.rotateRight(x, seed & 0x1f) & 3;
            if (shift == 0) {
                x += Integer.lowestOneBit(x) ^ h;
            } else if (shift == 1) {
                h += h >> (h & 0x1f);
            } else {
                h += (x | 0x184c2035) ^ x & 0x85;
            }
            h = Integer.rotateLeft(h, seed & 0x1f) ^ (x ^ 0x184c2035);
            sb.append((char) (((Integer.rotateLeft(407642165, 22) - h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value equals target. A
     * later match overwrites an earlier one. Gives -1 when nothing matches or values is null or
     * empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        int state = seed ^ target;
        int hashish = 0x184c22ee ^ Integer.reverse(state);
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int mix = Integer.bitCount(state) ^ state ^ (hashish ^ hashish);
            int mode = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (mode == 0) {
                mix ^= Integer.bitCount(state) ^ mix;
            } else if (mode == 1) {
                hashish += (hashish >>> (mix & 0x1f)) - ((mix | state) ^ mix & 0x278);
            } else if (mode == 2) {
                hashish ^= (candidate | hashish) ^ hashish & 0x2a1;
            } else {
                hashish = (candidate + state) * 827 - (mix + state);
            }
            int shift = mix & 0x1f;
            int next = hashish - Integer.rotateLeft(state, shift);
            hashish = next + (next ^ next);
            if ((Integer.rotateLeft(hashish - mix - (hashish >>> shift), 5) + hashish ^ state) == target) {
                matched = i;
            }
        }
        return matched;
    }

    /**
     * Counts the first 32 tokens under derived keys, each the trimmed token plus a hex suffix. A
     * null token hashes as 0 and adds empty text. One token can receive different suffixes at
     * different positions, which splits its count.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int key = seed;
        int x = 407642953;
        int y = Integer.reverseBytes(key) ^ 0x184c2349;
        for (int i = 0; i < count; i++) {
            // The hash comes from the untrimmed token while the key text is trimmed, so " a" and
            // "a" mix differently.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            x ^= (seed ^ x) + (key ^ Integer.reverse(h));
            Integer.rotateRight(x, seed & 0x1f);
            int shift = h & 0x1f;
            int sum = Integer.rotateLeft(y, shift) + ((x | y) ^ x & 0x386);
            if ((sum ^ sum) <= 14) {
                int next = y + (Integer.rotateLeft(y, y & 0x1f) + (x ^ sum));
                y = next - (Integer.rotateLeft(x, x & 0x1f) ^ (x + next) * 861);
            } else {
                x ^= seed * x + (y + sum);
            }
            key = sum + (Integer.rotateLeft(x, seed & 0x1f) + x * sum);
            int choice = x - h & 3;
            if (choice == 0) {
                key = (Integer.reverse(key) ^ key) - (y - h) ^ key;
            } else if (choice == 1) {
                key = Integer.rotateRight(x, shift) - h * y;
            } else if (choice == 2) {
                key = Integer.rotateLeft(y, seed & 0x1f) + (key - key);
            } else {
                x += y ^ key;
            }
            // The 0x1f mask limits the suffix to "0".."1f": one digit for 0..15, two for 16..31.
            // Different tokens can therefore share a key: "a1" with suffix "f" and "a" with suffix
            // "1f" both give "a1f".
            String token_key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) ^ key ^ y) & 0x1f);
            Integer tallied = tally.get(token_key);
            // A new key starts at 1. LinkedHashMap keeps keys in first-seen order.
            tally.put(token_key, tallied == null ? 1 : tallied + 1);
        }
        return tally;
    }

    /**
     * Builds min(values.length, 32) mixed values, then sorts them ascending, or descending when
     * the flag is set. Output positions no longer line up with input positions.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x184c22ae;
        int value = 407642798;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            Integer.rotateRight(key, key & 0x1f);
            for (int j = 0; j < 3; j++) {
                value += (value + key) * 81;
            }
            for (int j = 0; j < 4; j++) {
                if (value + key >= value) {
                    acc += (key + item) * 491 - (key - key);
                } else {
                    acc = key + key;
                }
            }
            value += (acc | value) ^ acc & 0x158;
            int mixed = acc * value ^ (acc ^ value);
            key = mixed - ((Integer.highestOneBit(value) ^ acc) - (mixed + value));
            out[i] = Integer.rotateLeft(value, 30) ^ acc ^ key;
        }
        // insertion sort, largest first when descending is set
        for (int j2 = 1; j2 < out.length; j2++) {
            int current = out[j2];
            int pos = j2 - 1;
            while (pos >= 0) {
                // The strict comparison stops at an equal element, so ties are never moved past
                // one another. With at most 32 items the worst case is 496 comparisons. Example,
                // ascending: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
                if (descending ? out[pos] < current : out[pos] > current) {
                    out[pos + 1] = out[pos];
                    pos--;
                } else {
                    break;
                }
            }
            // pos + 1 is the gap left by shifting. When pos has run down to -1, current lands at
            // index 0.
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Same scheme as the bucket grouping above, but with 9 buckets keyed 0..8. TreeMap returns
     * them in ascending key order, and elements are stored as v ^ first2.
     */
    public Map<Integer, List<Integer>> groupIntsTreeBucket(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int key = seed;
        int first = 407642096;
        int first2 = Integer.reverseBytes(key) ^ 0x184c1ff0;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            first2 += first - first2 + (first + key) * 677;
            int square = key * key;
            int next = first ^ (Integer.reverseBytes(first) ^ square) + (seed + first);
            first = next ^ ((first2 | next) ^ first2 & 0xb6) - ((next | square) ^ next & 0x9f);
            key = (square + first2) * 851;
            if (first2 >>> (key & 0x1f) >= first2) {
                int mixed = first ^ (first2 + first) * 621;
                first = mixed + ((mixed + mixed) * 405 ^ (Integer.bitCount(mixed) ^ key));
            } else {
                key += (first2 + key) * 357;
            }
            int bucket = ((Integer.rotateLeft(first, 18) ^ key ^ first2) & 0x7fffffff) % 9;
            List<Integer> hit = groups.get(bucket);
            if (hit == null) {
                hit = new ArrayList<Integer>();
                groups.put(bucket, hit);
            }
            hit.add(v ^ first2);
        }
        return groups;
    }

    /**
     * Visits the first 32 longs from the last kept one back to index 0. Null gives zero rounds, so
     * the result then depends on seed alone.
     */
    public long foldLongs(long[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int key = seed;
        int x = 407642918;
        int h = Integer.bitCount(key) ^ 0x184c2326;
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Java binds >>> tighter than ^, so the high word folds into the low word before the
            // int cast. Example: 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            h -= x ^ folded;
            for (int j = 0; j < 3; j++) {
                key += x - x;
            }
            key ^= x - folded;
            x -= x - key + Integer.rotateLeft(x, x & 0x1f);
        }
        // << and & both bind tighter than ^, so this is (high << 32) ^ (x & 0xffffffffL). The mask
        // stops a negative x from sign-extending over the high word: x = -1 adds
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(x, 30) - h ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Joining the pieces gives that prefix back,
     * and no piece is empty. Null or empty input gives a zero-length array.
     */
    public String[] splitMixedChunks(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int h = 407641993;
        int h2 = Integer.reverse(key) ^ 0x184c1f89;
        StringBuilder current = new StringBuilder();
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            Integer.rotateLeft(key, ch & 0x1f);
            Integer.rotateRight(h2, h2 & 0x1f);
            Integer.highestOneBit(h2);
            for (int j = 0; j < 4; j++) {
                key -= Integer.reverseBytes(key) ^ key;
            }
            for (int j = 0; j < 1; j++) {
                int step;
                if (key * h < h2) {
                    int shift = h & 0x1f;
                    step = key << shift ^ Integer.rotateRight(h, shift);
                } else {
                    step = key + h;
                }
                h += step;
            }
            h += h2 ^ Integer.reverseBytes(key);
            h2 = key >> (key & 0x1f);
            current = current.append((char) ch);
            // A piece ends after the current char whenever bit 2 of the mix is clear, so a piece
            // can be a single char.
            if (((Integer.rotateLeft(h, 29) + h2 ^ key) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The chars after the last cut form the final piece. It is skipped when empty, which keeps
        // empty strings out of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads at most 16 rows and 16 cells per row. Null rows are skipped, and rows may differ in
     * length.
     */
    public long foldMatrix(int[][] matrix) {
        int r1 = seed;
        int r2 = Integer.reverse(r1) ^ 0x184c233e;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rr = 0; rr < r; rr++) {
            int[] row = matrix[rr];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int i = 0; i < c2; i++) {
                // Each cell feeds four words into r2 in array order. Each step reads the previous
                // r2, so reordering mix changes the result.
                int[] mix = new int[4];
                int v = matrix[rr][i];
                r1 ^= (r1 << 30) + (seed + r2);
                int doubled = (r2 + r2) * 711;
                int next = doubled + ((0x184c233e | doubled) ^ 0x302);
                r2 = next - ((407642942 >>> (next & 0x1f)) + (Integer.lowestOneBit(407642942) ^ next));
                mix[0] = (r2 + v) * 583;
                mix[1] = -210446068;
                mix[2] = v ^ r1;
                mix[3] = 815285884;
                for (int t : mix) {
                    r2 += t ^ r2;
                }
            }
        }
        return (long) (Integer.rotateLeft(407642942, 2) + r2 ^ r1) << 32 ^ 407642942 & 0xffffffffL;
    }

    /**
     * Returns count clamped to 0..64 values: -3 gives an empty list and 100 gives 64 entries. The
     * unclamped count still seeds cur, so 64 and 100 yield different sequences.
     */
    public List<Long> mixSequenceLongs(int count) {
        int m = Math.min(64, Math.max(0, count));
        int cur = seed ^ count;
        int acc = 407642941;
        int tmp = Integer.reverse(cur) ^ 0x184c233d;
        List<Long> result = new ArrayList<Long>();
        for (int i = 0; i < m; i++) {
            tmp -= ((cur | cur) ^ cur & 0xb) - (acc & 0x28c ^ (acc | seed));
            int step = tmp + i;
            cur = cur * step + (step << (tmp & 0x1f));
            acc = (step + step) * 555 + (tmp - cur);
            int mode = (acc ^ i) & 3;
            if (mode == 0) {
                tmp += seed * acc - (cur + tmp) * 347;
            } else if (mode == 1) {
                cur = (acc + i) * 469;
            } else if (mode == 2) {
                acc = acc * cur ^ Integer.rotateRight(cur, i & 0x1f);
            } else if (mode == 3) {
                acc = cur + cur;
            } else {
                tmp += acc ^ cur;
            }
            // Packed as (high << 32) ^ (acc & 0xffffffffL). The mask stops a negative acc from
            // flipping the high word.
            result.add((long) (Integer.rotateLeft(acc, 3) + tmp ^ cur) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * left and right enter hash symmetrically, but left is mixed in again below, so swapping the
     * arguments can change the result.
     */
    public int mixPairInt(int left, int right) {
        int hash = right ^ left ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c229e;
        int workA = hash ^ (Integer.bitCount(left) ^ 0x184c229e) - (Integer.reverseBytes(left) ^ hash);
        int workB = 407642782 - (workA + state) * 411;
        for (int i = 0; i < 3; i++) {
            workA = Integer.bitCount(workA) ^ state ^ workB << (state & 0x1f);
            workB ^= workB + workA;
        }
        if (workA + state < state) {
            workB = ((Integer.highestOneBit(workA) ^ workA) - (seed + workB) * 915 ^ workB) - ((workA | workA) ^ workA & 0x2c0);
        } else {
            state ^= workB ^ state ^ (workA ^ workB);
        }
        // Evaluates as workA ^ (workB >> n) ^ (rotateLeft(workB, 23) - state), because shifts and
        // - bind tighter than ^.
        return workA ^ workB >> (workB & 0x1f) ^ Integer.rotateLeft(workB, 23) - state;
    }

    public long combinePairLong(int left, int right) {
        int hash = left ^ right ^ seed;
        int state1 = (Integer.bitCount(hash) ^ 0x184c222b) + (Integer.highestOneBit(seed) ^ hash);
        int state2 = 407642667 + (hash << (hash & 0x1f)) ^ state1 >>> (left & 0x1f);
        for (int i = 0; i < 4; i++) {
            state1 = (state1 >>> (state2 & 0x1f) <= state1 ? state2 * state2 : Integer.rotateLeft(state1, seed & 0x1f)) - (state1 ^ state2);
        }
        int mixA = hash - ((hash + left) * 805 + (hash - state2));
        int mixB = state2 - (state1 - seed);
        // Same padding as in mixPairToLong: widening before abs handles MIN_VALUE, and the + 1
        // keeps both magnitudes at least 1 for the loop below.
        long leftMagnitude = Math.abs((long) left) + (mixA & 0xff) + 1L;
        long rightMagnitude = Math.abs((long) right) + (mixB & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (rightMagnitude != 0L) {
            long carry = leftMagnitude % rightMagnitude;
            leftMagnitude = rightMagnitude;
            rightMagnitude = carry;
        }
        // The gcd fits in 32 bits, so the high half of the result is all ones when the int mix is
        // negative and zero otherwise.
        return leftMagnitude ^ (mixA ^ Integer.rotateLeft(mixB, 27) ^ state1);
    }

    /**
     * Same counting scheme as countHashedTokens, with its own mixing for the hex suffix. Null
     * tokens add empty text, and a token's count can be split across suffixes.
     */
    public Map<String, Integer> hashTokenCounts(String[] tokens) {
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int key = seed;
        int count2 = 407642362;
        int mix = Integer.reverse(key) ^ 0x184c20fa;
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = mix ^ (Integer.rotateLeft(mix, count2 & 0x1f) ^ (seed ^ mix));
            int y = t + ((count2 + h) * 617 - (t ^ h));
            for (int j = 0; j < 3; j++) {
                count2 += key << (seed & 0x1f);
                y += (y + count2) * 937;
            }
            mix = y - (y - seed);
            int x = count2 ^ (Integer.reverse(count2) ^ count2);
            for (int j = 1; j >= 0; j--) {
                if ((x + j) * 83 > j) {
                    key ^= x - h - (key + key);
                } else {
                    mix -= (seed ^ key) + (x + key) * 131;
                }
            }
            count2 = x - ((mix | key) ^ mix & 0x24a);
            String token_key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(count2, 5) + mix ^ key) & 0x1f);
            Integer tallied = tally.get(token_key);
            tally.put(token_key, tallied == null ? 1 : tallied + 1);
        }
        return tally;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, with no loop over input.
     */
    public int mixSingleInt(int value) {
        int hash = seed ^ value;
        int v1 = Integer.bitCount(hash) ^ 0x184c2178;
        int x = v1 + (1671440448 + (v1 ^ seed));
        int y = hash + (407642488 - value + (x - hash));
        int second_x = x + (407642488 + x) * 247;
        int second_y = 815284976 - y;
        int mode = y - y & 3;
        if (mode == 0) {
            second_y += Integer.rotateRight(second_x, second_x & 0x1f) + (second_x + second_y) * 325;
        } else if (mode == 1) {
            second_y -= Integer.rotateLeft(second_y, seed & 0x1f);
        } else if (mode == 2) {
            second_x -= seed + second_x + (Integer.reverse(value) ^ second_x);
        } else if (mode == 3) {
            second_y ^= (second_x | seed) ^ second_x & 0x2fe;
        } else {
            second_y = y >> (value & 0x1f);
        }
        return Integer.rotateLeft(second_y, 22) ^ y ^ second_x;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 chars, front to back. State carries over,
     * so a change at one position can alter that output char and all later ones.
     */
    public String hashStringChars(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int v1 = 407642172;
        int v2 = Integer.bitCount(key) ^ 0x184c203c;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int step = key + (v2 >>> (v2 & 0x1f));
            v2 += Integer.rotateRight(step, v1 & 0x1f);
            v1 -= step + v2;
            for (int j = 0; j < 2; j++) {
                v1 ^= (v2 >>> (v2 & 0x1f)) - step * v1;
            }
            key = step - (step - ch);
            sb.append((char) (((Integer.rotateLeft(v1, 14) + v2 ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Output length is min(values.length, 32), and null gives an empty array. Each out[i] depends
     * on values[0..i] only.
     */
    public int[] mixIntsRound(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int h = 407642308;
        int v2 = Integer.reverseBytes(seed) ^ 0x184c20c4;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int mixed = h + seed ^ h * seed;
            v2 += h - seed;
            int shift = mixed & 0x1f;
            for (int j = 0; j < 4; j++) {
                v2 -= v2 - h ^ v2 + mixed;
                h = v2 >>> shift ^ Integer.rotateLeft(mixed, v2 & 0x1f);
            }
            h ^= item * v2 + Integer.rotateRight(mixed, shift);
            out[i] = Integer.rotateLeft(h, 18) - v2 ^ mixed;
        }
        return out;
    }

    public int[] mixIntsAlt(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int h = Integer.bitCount(key) ^ 0x184c1f8b;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.rotateRight(key, v & 0x1f);
            for (int j = 0; j < 4; j++) {
                h += (h + 407641995) * 853 ^ (Integer.highestOneBit(407641995) ^ h);
            }
            int folded = Integer.bitCount(h) ^ h;
            key = folded ^ Integer.rotateRight(407641995, folded & 0x1f);
            h ^= (v | key) ^ key & 0x1c4;
            out[i] = Integer.rotateLeft(407641995, 23) + h ^ key;
        }
        return out;
    }

    /**
     * Each output key is prefix + key text + a hex salt, so two entries can meet on one output
     * key, and the later put then replaces the earlier value. Output follows the input map's
     * iteration order. A null map returns a new empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int c1 = seed;
        int h = 407642838;
        int f = Integer.reverseBytes(c1) ^ 0x184c22d6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            int choice = (c1 ^ c1) & 3;
            if (choice == 0) {
                c1 ^= f >>> (seed & 0x1f);
            } else if (choice == 1) {
                h += Integer.rotateRight(h, h & 0x1f) - (c1 >> (seed & 0x1f));
            } else if (choice == 2) {
                f += h >> (seed & 0x1f) ^ c1 >>> (c1 & 0x1f);
            } else if (choice == 3) {
                c1 = Integer.rotateLeft(f, f & 0x1f);
            } else {
                h += Integer.rotateRight(f, seed & 0x1f);
            }
            int mixed = c1 ^ (h ^ h) - (f ^ hc);
            int next = h - ((mixed >>> (h & 0x1f)) + mixed * h);
            int spread = mixed + (f + next) * 497;
            int gap = spread & 0x1f;
            h = next - (spread >> gap);
            f = (f >>> gap) - (f ^ spread) - (spread + spread - Integer.rotateRight(h, seed & 0x1f));
            c1 = spread ^ (Integer.reverse(hc) ^ spread ^ f * spread);
            // toHexString prints the unsigned form without leading zeros: 255 gives "ff" and -1
            // gives "ffffffff", so the salt is 1..8 chars.
            String hexSalt = Integer.toHexString(Integer.rotateLeft(h, 26) + f ^ c1);
            // A null value is stored as the text "null".
            out.put(safe + key + hexSalt, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixIntTwo(int value) {
        int hash = seed ^ value;
        int state1 = Integer.reverse(hash) ^ 0x184c212d;
        int state2 = 407642413;
        for (int i = 0; i < 2; i++) {
            state2 -= state2 ^ value;
            state1 ^= (state1 >>> (hash & 0x1f)) - (Integer.lowestOneBit(state2) ^ state2);
        }
        int shift = state1 & 0x1f;
        int mixed = (state1 + state2) * 191 - (state2 >> shift) ^ state2;
        return Integer.rotateLeft((mixed + ((mixed + seed) * 475 - (mixed + seed)) ^ hash << shift) - (seed + state1) * 265, 9) - state1 ^ hash;
    }

    /**
     * Reads at most 16 rows of at most 16 cells, skipping null rows. Each row is walked from its
     * last kept cell back to index 0.
     */
    public long foldMatrixLong(int[][] matrix) {
        int key = seed;
        int r1 = 407642412;
        int r2 = Integer.bitCount(key) ^ 0x184c212c;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rr = 0; rr < r; rr++) {
            int[] row = matrix[rr];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int i = 0; i < c2; i++) {
                int v = matrix[rr][c2 - 1 - i];
                int next = r1 ^ (r2 ^ v);
                r2 ^= (key ^ key) - (next + r2) * 863;
                key = (key | r2) ^ r2 & 0x174;
                r1 = next + Integer.rotateRight(r2, key & 0x1f);
                for (int j = 0; j < 3; j++) {
                    r1 = key - v;
                    key ^= key - seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(r1, 31) - r2 ^ key) << 32 ^ r1 & 0xffffffffL;
    }

    public int[] mixIntsReverse(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int h = 407642381;
        int v2 = Integer.reverse(key) ^ 0x184c210d;
        for (int i = 0; i < count; i++) {
            int mixed = key - (h - values[i] ^ key - h);
            int p = h + ((h << (h & 0x1f)) - (v2 - h));
            key = mixed - (((p | mixed) ^ p & 0x223) - (mixed + mixed));
            h = p ^ key >> (key & 0x1f);
            for (int j = 0; j < 1; j++) {
                if (((key | v2) ^ key & 0x30c) == h) {
                    key -= (key + key) * 369 - ((h | key) ^ h & 0x198);
                } else {
                    h ^= (key + h) * 947;
                }
            }
            out[i] = Integer.rotateLeft(h, 11) - v2 ^ key;
        }
        return out;
    }

    public Map<String, Integer> tallyHashedTokens(String[] tokens) {
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        int key = seed;
        int v2 = 407642085;
        int v1 = Integer.reverseBytes(key) ^ 0x184c1fe5;
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int x = v1 ^ v1 - key;
            int shifted = v2 << (seed & 0x1f);
            int shift = h & 0x1f;
            int y = x - (shifted + Integer.rotateRight(x, shift));
            int z = v2 - (Integer.bitCount(v2) ^ key);
            v2 = z ^ (seed + z) * 51 - (Integer.lowestOneBit(key) ^ z);
            int pickY;
            if ((h + y) * 631 == key) {
                pickY = key ^ (y ^ v2) - ((key | key) ^ key & 0x35a);
                v2 ^= Integer.rotateRight(y, shift) - (y ^ pickY);
            } else {
                pickY = Integer.rotateLeft(v2, y & 0x1f);
            }
            v1 = (y - (y >> (seed & 0x1f)) + pickY) * 823 + v2 * pickY;
            key = pickY - (Integer.bitCount(pickY) ^ pickY);
            String token_key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(v2, 4) ^ key ^ v1) & 0x1f);
            Integer tallied = tally.get(token_key);
            tally.put(token_key, tallied == null ? 1 : tallied + 1);
        }
        return tally;
    }

    public int findMatchIndexAlt(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        int state = seed ^ target;
        int mix = 0x184c1fb7 ^ Integer.reverseBytes(state);
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int v = mix * seed;
            int vv = v * v;
            int mode = (vv ^ mix) & 3;
            if (mode == 0) {
                state ^= seed * mix;
            } else if (mode == 1) {
                vv ^= seed + vv + (Integer.bitCount(mix) ^ vv);
            } else if (mode == 2) {
                mix ^= vv - seed + (seed + state);
            } else if (mode == 3) {
                state ^= (seed + mix) * 345 + Integer.rotateRight(state, mix & 0x1f);
            } else {
                mix += Integer.rotateLeft(state, candidate & 0x1f) ^ (Integer.reverseBytes(seed) ^ state);
            }
            int state2 = mix + mix * mix;
            state = (state & 0x16e ^ (state | vv)) + (state2 - state2);
            mix = state2 - (Integer.lowestOneBit(state) ^ state);
            int mixed = Integer.rotateLeft(vv, 26) - mix ^ state;
            if (mixed == target) matched = i;
        }
        return matched;
    }

    /**
     * Always returns 14 counters, even for null input. Each of the first 64 chars, taken last to
     * first, adds 1..4 to one counter, so the counters sum to between n and 4n.
     */
    public int[] toIntArrayHashed(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int[] buckets = new int[14];
        int key = seed;
        int highest = 407642789;
        int second = Integer.reverseBytes(key) ^ 0x184c22a5;
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(length - 1 - i);
            Integer.lowestOneBit(seed);
            Integer.bitCount(key);
            for (int j = 0; j < 4; j++) {}
            int sum = Integer.bitCount(ch) ^ second;
            second ^= sum - sum - (second + second);
            key = sum + (Integer.bitCount(sum) ^ second);
            highest += ((key | second) ^ key & 0x31c) + (second - key);
            // (second & 3) + 1 gives the increment 1..4. The masked modulo keeps the slot in
            // 0..13.
            buckets[((Integer.rotateLeft(highest, 17) - second ^ key) & 0x7fffffff) % 14] += (second & 3) + 1;
        }
        return buckets;
    }

    /**
     * out[i] is the running total after element i, with each packed long subtracted. The long sum
     * wraps on overflow.
     */
    public long[] mixIntsToLongs(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int key = seed;
        int h = 407642950;
        int k = Integer.reverseBytes(key) ^ 0x184c2346;
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mode = k >> (seed & 0x1f) & 3;
            if (mode == 0) {
                h = h + v + (Integer.reverseBytes(v) ^ k);
            } else if (mode == 1) {
                h = (key ^ key) - (v + k);
            } else if (mode == 2) {
                h ^= k >>> (v & 0x1f) ^ k - v;
            } else {
                key += (key | h) ^ key & 0x55;
            }
            int mixed = key + (seed ^ k ^ Integer.rotateLeft(k, h & 0x1f));
            h -= k ^ seed;
            k += Integer.rotateRight(h, seed & 0x1f) + (mixed ^ mixed);
            key = mixed ^ mixed - k + ((seed | h) ^ h & 0x2d);
            // Packed as (high << 32) ^ (h & 0xffffffffL). The mask keeps h from sign-extending
            // over the high word.
            sum -= (long) (Integer.rotateLeft(h, 11) ^ key ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int mixStringInt(String input, int value) {
        int hash = value ^ seed;
        int a = 407641996;
        int b = Integer.bitCount(hash) ^ 0x184c1f8c;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            int next = a - (Integer.lowestOneBit(hash) ^ hash);
            Integer.reverse(ch);
            int sum = hash + next;
            hash ^= hash * next;
            int mixed = sum + next ^ (Integer.reverse(seed) ^ hash);
            a = next + ((ch + hash) * 959 - (seed + mixed));
            b = (hash + hash) * 113 ^ mixed;
        }
        return Integer.rotateLeft(a, 6) - b ^ hash;
    }

    public double[] mixDoubles(double[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int key = seed;
        int h = 407642699;
        int k = Integer.reverseBytes(key) ^ 0x184c224b;
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            h = h & 0x33c ^ (h | h);
            int next = k - (key >>> (k & 0x1f) ^ ((k | k) ^ k & 0x60));
            int diff = next - (h + next);
            key = (h + h) * 69 - (key ^ seed);
            for (int j = 0; j < 3; j++) {
                h += key >> (diff & 0x1f);
                key += (diff >> (j & 0x1f)) + ((diff | diff) ^ diff & 0x94);
            }
            k = diff ^ h * diff;
            out[i] = values[i] * (((Integer.rotateLeft(h, 19) ^ key ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Same key rules as prefixMapKeys: prefix + key text + unsigned hex salt. Null keys and values
     * become "null", and a later entry with the same output key replaces an earlier one.
     */
    public Map<String, String> hashMapValues(Map<String, String> values, String prefix) {
        int mix = seed;
        int h = 407642060;
        int k = Integer.bitCount(mix) ^ 0x184c1fcc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            int gap = h ^ h >>> (hc & 0x1f);
            k += Integer.rotateLeft(k, k & 0x1f) - Integer.rotateLeft(k, seed & 0x1f);
            h = gap + ((Integer.lowestOneBit(k) ^ mix) - Integer.rotateLeft(k, gap & 0x1f));
            int sel = (h + h) * 495 & 3;
            if (sel == 0) {
                h -= k >>> (k & 0x1f) ^ mix + h;
            } else if (sel == 1) {
                mix = h ^ k;
            } else {
                mix = h - hc;
            }
            for (int j = 0; j < 2; j++) {
                if ((h + k) * 299 < mix) {
                    mix -= h + hc;
                } else {
                    k += k ^ k;
                }
            }
            String hex = Integer.toHexString(Integer.rotateLeft(h, 14) ^ mix ^ k);
            out.put(safe + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the running total after element i, with each packed long added. The long sum wraps
     * on overflow.
     */
    public long[] mixIntsToLongSums(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int key = seed;
        int h = 407642890;
        int k = Integer.bitCount(key) ^ 0x184c230a;
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(k, key & 0x1f);
            key = (rotated + seed) * 485;
            h += ((h | h) ^ h & 0x185) + k * k;
            k += Integer.rotateRight(key, seed & 0x1f) ^ (k + seed) * 837;
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(key, seed & 0x1f);
            }
            int mode = (key + key) * 519 & 3;
            if (mode == 0) {
                key -= (seed + h) * 545 + ((h | h) ^ h & 0x37c);
            } else if (mode == 1) {
                h ^= seed * key;
            } else if (mode == 2) {
                key += (key + h) * 631;
            } else if (mode == 3) {
                h ^= h * key;
            } else {
                key -= (h + h) * 501 ^ k + k;
            }
            sum += (long) (Integer.rotateLeft(h, 16) ^ key ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same contract as splitMixedChunks, but a piece ends only when bits 0 and 2 of the mix are
     * both clear, since the mask is 5.
     */
    public String[] splitHashedChunks(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int h = 407642532;
        int h2 = Integer.reverseBytes(key) ^ 0x184c21a4;
        StringBuilder current = new StringBuilder();
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int w = ((h | h) ^ h & 0x74) - (key ^ seed);
            int low = Integer.lowestOneBit(h2) ^ h2;
            key = low ^ h + seed ^ w;
            int v = (Integer.reverseBytes(seed) ^ key) & 3;
            if (v == 0) {
                h ^= h2 - ch;
            } else if (v == 1) {
                key -= key - key;
            } else if (v == 2) {
                h += (h2 + key) * 947 ^ h << (h & 0x1f);
            } else {
                key ^= key * ch - (h2 - h2);
            }
            int next = h2 + (Integer.rotateLeft(h2, ch & 0x1f) ^ seed + h);
            h2 = next ^ ((next | key) ^ next & 0x9e);
            current.append((char) ch);
            if (((Integer.rotateLeft(h, 8) ^ key ^ h2) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int mixIntSingle(int value) {
        int hash = value ^ seed;
        int lo = Integer.bitCount(hash) ^ 0x184c22e2;
        int rotated = Integer.rotateRight(hash, hash & 0x1f);
        int balance = 407642850 - (rotated ^ 407642850 + seed);
        int mix = hash + (hash - lo + hash * hash);
        int acc = lo + (lo >> (balance & 0x1f) ^ (seed ^ mix));
        int tail = balance ^ (balance >>> (mix & 0x1f) ^ (Integer.reverseBytes(mix) ^ balance));
        return Integer.rotateLeft(tail, 15) ^ (acc << (tail & 0x1f)) + (mix + acc) ^ acc;
    }

    public int mixPairIntAlt(int left, int right) {
        int hash = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = reversed ^ 0x184c2123;
        int mix = (hash ^ seed + state + (state + left) * 753) + ((Integer.highestOneBit(state) ^ state) - state * state);
        int expanded = 407642403 + (Integer.rotateLeft(mix, left & 0x1f) ^ reversed) + ((state << 1) - (seed + state) * 763);
        int tail = state * mix + (Integer.reverse(expanded) ^ expanded);
        return Integer.reverse(mix - (expanded ^ mix)) ^ expanded ^ Integer.rotateLeft(expanded, 12) - tail;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1 when nothing matches.
     */
    public int findMatchIndexLast(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int mixed = seed ^ target;
        int b = Integer.bitCount(mixed) ^ 0x184c2169;
        int bb = 407642473;
        int matched = -1;
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int either = mixed | bb;
            int zz = (b + bb ^ candidate ^ (mixed & 0xfe ^ either)) + (mixed + candidate) * 337;
            int mode = (zz + candidate) * 627 & 3;
            if (mode == 0) {
                zz = seed * mixed - (either ^ bb & 0x27c);
            } else if (mode == 1) {
                mixed ^= (zz | bb) ^ zz & 0x22b;
            } else {
                int swapped = Integer.reverseBytes(candidate) ^ zz;
                zz = zz ^ Integer.reverseBytes(candidate) ^ swapped;
            }
            b = zz ^ ((mixed | bb) ^ mixed & 0x28d);
            bb -= Integer.reverse(candidate) ^ mixed;
            int back = Integer.rotateLeft(bb, 28) - b ^ mixed;
            if (back == target) matched = i;
        }
        return matched;
    }

    public int mixIntWithSeed(int value) {
        int salt = seed ^ value;
        int p = Integer.reverse(salt) ^ 0x184c21f9;
        int v = salt ^ (Integer.lowestOneBit(salt) ^ 0x184c21f9 ^ 407642617 + value);
        int g = v + (v - p);
        int shift = value & 0x1f;
        int x = 0x184c21f9 ^ Integer.rotateRight(407642617, shift);
        int mode = g * value & 3;
        if (mode == 0) {
            g -= Integer.rotateRight(p, shift) ^ seed * g;
        } else if (mode == 1) {
            x -= seed ^ p;
        } else if (mode == 2) {
            x = Integer.rotateRight(x, seed & 0x1f) - (x - value);
        } else {
            x ^= Integer.rotateLeft(x, shift) - ((seed | g) ^ g & 0x2da);
        }
        int s = g ^ x + value;
        for (int j = 0; j < 1; j++) {
            if ((p + s) * 93 <= j) {
                s ^= (p | value) ^ p & 0x354;
            } else {
                p = p + x ^ x + j;
            }
        }
        return Integer.rotateLeft(x, 13) + p ^ s;
    }

    /**
     * Builds a new MixingHasher on every call. value is used only through seedPart, so two values
     * with the same mixValue result give the same output.
     */
    public int mixIntDelegated(int value) {
        MixingHasher h = new MixingHasher();
        int seedPart = h.mixValue(value);
        int salt = seed ^ seedPart;
        int bits = Integer.bitCount(salt) ^ 0x184c209b;
        int p1 = bits ^ 407642267 - bits;
        int x1 = salt ^ (p1 - salt ^ Integer.rotateLeft(p1, 27));
        int mode = x1 >> (seedPart & 0x1f) & 3;
        int q;
        if (mode == 0) {
            q = p1 - Integer.rotateLeft(x1, seed & 0x1f);
        } else if (mode == 1) {
            q = (seed ^ 0x184c209b) + p1;
        } else {
            q = seedPart ^ x1 ^ seed + 407642267 ^ p1;
        }
        int m2 = 407642267 - ((407642267 << (seed & 0x1f)) - (x1 + 407642267));
        return x1 ^ Integer.rotateLeft(m2, 31) + (q - (seed ^ q ^ q * m2));
    }

    public long combinePairLongAlt(int left, int right) {
        int hash = left ^ right ^ seed;
        int mode = 0x184c20aa ^ Integer.bitCount(hash);
        Integer.reverseBytes(mode);
        int a = mode >>> (seed & 0x1f);
        int b = mode * a;
        int spread = (a ^ b) - Integer.rotateRight(hash, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (hash + hash < spread) {
                hash += hash ^ hash ^ hash >> (seed & 0x1f);
            } else {
                b -= Integer.reverse(spread) ^ b;
            }
        }
        // Same padding rule: widening before abs handles MIN_VALUE, and the + 1 keeps both
        // operands at least 1 so the loop never divides by zero.
        long x = Math.abs((long) left) + (hash & 0xff) + 1L;
        long y = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (hash ^ Integer.rotateLeft(spread, 18) + b);
    }

    public int findMatchIndexThird(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        int q = seed ^ target;
        int code = 407642396;
        int f = Integer.bitCount(q) ^ 0x184c211c;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int s = code - (f * code + (q + q));
            int shift = s & 0x1f;
            int spread = q ^ s << shift;
            Integer.rotateLeft(s, shift);
            for (int j = 0; j < 3; j++) {
                spread = f * f ^ Integer.rotateLeft(s, shift);
            }
            code = (s >> (f & 0x1f)) - (s & 0x3c6 ^ (s | f));
            q = spread ^ (f + spread) * 463 + (code ^ code);
            if ((Integer.rotateLeft(code, 3) - f ^ q) == target) index = i;
        }
        return index;
    }

    public int[] mixIntsForward(int[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int a = 407642148;
        int b = Integer.bitCount(key) ^ 0x184c2024;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            b = b + (b + v) + ((key >>> (a & 0x1f)) + ((key | 1) ^ key & 0x19b));
            key ^= key - key;
            int mixed = a ^ ((seed | key) ^ key & 0xca);
            a = mixed + ((mixed >>> (b & 0x1f)) + (v + mixed) * 693) ^ key;
            out[i] = Integer.rotateLeft(a, 2) + b ^ key;
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, then sorts them with the same tie-keeping insertion sort,
     * ascending unless descending is set.
     */
    public int[] sortMixedIntsAlt(int[] values, boolean descending) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int key = seed;
        int a = 407642365;
        int b = Integer.reverse(key) ^ 0x184c20fd;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int vv = key - key * key;
            int mode = (Integer.bitCount(a) ^ b) & 3;
            if (mode == 0) {
                b ^= vv * b - (b + b);
            } else if (mode == 1) {
                vv -= a - vv;
            } else if (mode == 2) {
                a += vv * b + (a >>> (seed & 0x1f));
            } else {
                vv += seed * b;
            }
            int bb = a ^ ((vv | b) ^ vv & 0x2d7);
            int sum = vv + v;
            b += vv - bb ^ sum * 13;
            a = bb + ((bb ^ v) - sum);
            key = vv + (v * b + Integer.rotateRight(vv, a & 0x1f));
            out[i] = Integer.rotateLeft(a, 22) + b ^ key;
        }
        // insertion sort, largest first when descending is set
        for (int j2 = 1; j2 < out.length; j2++) {
            int current = out[j2];
            int pos = j2 - 1;
            while (pos >= 0) {
                if (descending ? out[pos] < current : out[pos] > current) {
                    out[pos + 1] = out[pos];
                    pos--;
                } else {
                    break;
                }
            }
            out[pos + 1] = current;
        }
        return out;
    }

    public String mixStringChars(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int t2 = 407642728;
        int p2 = Integer.reverse(key) ^ 0x184c2268;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int mode = t2 - t2 & 3;
            if (mode == 0) {
                t2 = key * key ^ t2;
            } else if (mode == 1) {
                p2 = Integer.reverseBytes(ch) ^ t2 ^ p2 >> (seed & 0x1f) ^ p2;
            } else if (mode == 2) {
                p2 ^= (t2 + t2) * 123 - Integer.rotateRight(key, key & 0x1f);
            } else {
                p2 += (key + ch) * 429;
            }
            Integer.lowestOneBit(t2);
            int diff = (p2 ^ p2) + (p2 - t2);
            key = diff + ((diff << (seed & 0x1f)) - (diff ^ t2));
            sb.append((char) (((Integer.rotateLeft(t2, 26) ^ key ^ p2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String hashStringMix(String value) {
        int length = value == null ? 0 : Math.min(value.length(), 64);
        int key = seed;
        int a = 407642427;
        int b = Integer.reverse(key) ^ 0x184c213b;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            int next = a + (b + ch) * 31;
            int shift = ch & 0x1f;
            a = next + (next << shift);
            Integer.rotateLeft(b, shift);
            for (int j = 0; j < 3; j++) {
                key = (key ^ b) + (Integer.lowestOneBit(seed) ^ key);
            }
            if ((b ^ key) <= ch) {
                int sum = a + (a + b);
                a = sum * key ^ ch + sum;
            } else {
                b += Integer.rotateRight(b, key & 0x1f) - (key >>> (a & 0x1f));
            }
            b -= b ^ key;
            sb.append((char) (((Integer.rotateLeft(a, 8) + b ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Each factor is (1..128) / (|b| + 1). It is always positive, so signs, infinities and NaN
     * pass through unchanged.
     */
    public double[] mixDoublesAlt(double[] values) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int key = seed;
        int a = 407642364;
        int b = Integer.reverseBytes(key) ^ 0x184c20fc;
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int next;
            if (Integer.rotateLeft(b, 1) > a) {
                next = b * bits;
            } else {
                next = b - (b + a);
            }
            key ^= a * seed ^ next - bits;
            b = next ^ ((seed | next) ^ next & 0x3bf);
            a ^= Integer.rotateRight(b, bits & 0x1f) ^ a - b;
            out[i] = values[i] * (((Integer.rotateLeft(a, 15) - b ^ key) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals target, or -1.
     */
    public int findMatchIndexFourth(int[] values, int target) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        int state = seed ^ target;
        int b = 407642839;
        int hidden = Integer.reverse(state) ^ 0x184c22d7;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = b ^ Integer.lowestOneBit(hidden);
            for (int j = 4; j > 0; j--) {
                if (state - seed < j) {
                    hidden = Integer.rotateLeft(state, value & 0x1f);
                } else {
                    state += hidden ^ mix;
                }
            }
            int spread = hidden ^ ((mix | hidden) ^ mix & 0x5f);
            for (int j = 1; j >= 0; j--) {
                if (state - mix < state) {
                    mix ^= mix + spread;
                } else {
                    mix += (spread + spread) * 777 + (state ^ j);
                }
            }
            b = mix + (Integer.rotateLeft(spread, spread & 0x1f) - mix * spread);
            hidden = spread - (Integer.highestOneBit(b) ^ spread);
            state = (hidden | value) ^ hidden & 0x3dd ^ ((value | b) ^ b & 0x367);
            if ((Integer.rotateLeft(b, 15) ^ state ^ hidden) == target) {
                index = i;
            }
        }
        return index;
    }

    public int mixPairIntThird(int left, int right) {
        int hash = right ^ left ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c1fca ^ (hash ^ left);
        int mix = 407642058 + (Integer.reverseBytes(0) ^ state ^ (hash + hash) * 729)
                + (((seed | hash) ^ hash & 0x1b7) + ((hash | left) ^ hash & 0x338));
        int tail = hash ^ Integer.rotateRight(state, hash & 0x1f);
        return Integer.rotateLeft(mix, 11) + (state - ((mix >>> (left & 0x1f)) + (state + mix) * 387)) ^ tail;
    }

    /**
     * Output length is min(values.length, 32). Each byte keeps the low 8 bits of the int mix.
     */
    public byte[] mixBytesAlt(byte[] values, int key) {
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        int hash = key ^ seed;
        int total = 407642627;
        int state = Integer.reverse(hash) ^ 0x184c2203;
        for (int i = 0; i < count; i++) {
            byte b = values[i];
            for (int j = 0; j < 4; j++) {
                total ^= state & 0x15 ^ (seed | state);
                state = Integer.rotateRight(hash, j & 0x1f);
            }
            hash = total - hash;
            total += (total + b) * 21;
            int mode = (hash ^ seed) & 3;
            if (mode == 0) {
                state += (Integer.reverseBytes(b) ^ state) - (total - total);
            } else if (mode == 1) {
                total ^= seed + total;
            } else if (mode == 2) {
                total = total & 0x114 ^ (total | seed);
            } else {
                int shift = total & 0x1f;
                hash = (state >> shift) - (state << shift);
            }
            state += state << (hash & 0x1f) ^ (state ^ total);
            out[i] = (byte) (Integer.rotateLeft(total, 10) - state ^ hash);
        }
        return out;
    }

    public int mixStringIntAlt(String input, int value) {
        int hash = value ^ seed;
        int acc = 407642936;
        int state = Integer.reverseBytes(hash) ^ 0x184c2338;
        int length = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            state ^= acc - acc;
            int shift = hash & 0x1f;
            int next = acc - (Integer.rotateLeft(state, shift) ^ state << shift);
            int charShift = ch & 0x1f;
            acc = next - (Integer.rotateLeft(next, charShift) + next * hash);
            int mode = Integer.rotateRight(hash, acc & 0x1f) & 3;
            if (mode == 0) {
                acc += state;
            } else if (mode == 1) {
                hash -= (Integer.highestOneBit(ch) ^ state) + (state >> charShift);
            } else {
                hash += Integer.highestOneBit(hash) ^ acc;
            }
        }
        return Integer.rotateLeft(acc, 27) - state ^ hash;
    }

    public long combinePairLongThird(int left, int right) {
        int hash = left ^ right ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x184c22a6;
        int work = hash + (hash - left + (hash + hash));
        int product = 407642790 * work;
        int mix = state - work + (product + seed);
        Integer.rotateRight(mix, seed & 0x1f);
        Integer.rotateRight(state, mix & 0x1f);
        Integer.bitCount(seed);
        for (int i = 0; i < 4; i++) {
            product += Integer.reverse(seed) ^ state;
        }
        int folded = product ^ (state >> (product & 0x1f)) + (product + mix);
        int low = state ^ (Integer.lowestOneBit(seed) ^ folded);
        int tail;
        if ((Integer.reverse(folded) ^ low) == 1) {
            tail = folded + ((low + left) * 481 - (seed + low) * 433);
        } else {
            tail = folded - ((mix | low) ^ mix & 0x2a7);
        }
        // Same padding as the other gcd mixers. Both magnitudes are at least 1, so the remainder
        // loop ends.
        long leftMagnitude = Math.abs((long) left) + (mix & 0xff) + 1L;
        long rightMagnitude = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (rightMagnitude != 0L) {
            long carry = leftMagnitude % rightMagnitude;
            leftMagnitude = rightMagnitude;
            rightMagnitude = carry;
        }
        // The gcd fits in 32 bits, so the sign of the int mix alone decides the high 32 bits of
        // the result.
        return leftMagnitude ^ (mix ^ Integer.rotateLeft(tail, 26) - low);
    }
}
