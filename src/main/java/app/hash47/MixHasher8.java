/*
 * Computes seeded 32-bit mixes of long, int and double arrays, strings, int matrices and string
 * maps, producing single hashes, running hashes, bucket counts, groupings, reordered values,
 * string pieces and rekeyed maps. Each method starts its own int registers from the public seed
 * field, walks the capped input once with wrapping arithmetic, and derives its result from those
 * registers. No method writes seed or any other field, so methods share no state between calls and
 * can be called in any order. For the same seed and input a method returns the same result, apart
 * from mixWithScrambler, which also depends on MixHasher6. Null arrays, strings, maps and matrix
 * rows count as empty.
 */
package app.hash47;

import app.hash83.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing over arrays, strings and maps. Arrays are capped at 32 elements,
 * matrices at 16x16 and strings at 64 characters.
 */
public final class MixHasher8 {
    /**
     * Read afresh by every method on every call, so changing this public field changes all later
     * outputs for the same inputs; no method in the class assigns it.
     */
    public int seed = 494_480;
    public final long magic = 233_670_339L;

    /**
     * Folds each long into an int, feeds up to 32 of them through two registers, then packs the
     * final state into one long. A null or empty array returns the packing of the seed-derived
     * starting state.
     */
    public long hashLongs(long[] values) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded8893;
        int b = 233670803;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Xoring the high half into the low half is the same fold Long.hashCode uses, so both
            // halves of each long affect vi.
            int vi = (int) (values[i] ^ (values[i] >>> 32));
            // This test reads only a and local; the element value reaches the registers only
            // through the shift of b in the else branch.
            if ((Integer.reverseBytes(a) ^ local) != a) {
                local -= b * local;
                a += b << (a & 31);
            } else {
                b <<= vi & 31;
            }
            // Three rounds feed local back into a and a back into local, so every element's effect
            // spreads through both registers before the next element.
            for (int j = 0; j < 3; j++) {
                a -= local ^ seed;
                local -= a - b;
            }
            int mix = a + ((b | seed) ^ b & 0x106);
            local += local ^ seed ^ (Integer.reverse(mix) ^ mix);
            a = mix + Integer.rotateRight(local, seed & 31);
        }
        // Precedence gives (rotateLeft(b, 15) + a) ^ local for the high word. Masking b with
        // 0xFFFFFFFFL stops sign extension: for b = -1 the low word becomes 0x00000000FFFFFFFF
        // instead of all ones, which would otherwise overwrite the high word.
        return ((long) (Integer.rotateLeft(b, 15) + a ^ local) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns one long per processed element, where out[i] is the wrapping long sum of the packed
     * values of elements 0 through i. The value packed for element i can be recovered as out[i] -
     * out[i-1].
     */
    public long[] cumulativeHashes(int[] nums) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded86ed;
        int b = 233670381;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long c = 0L;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = local + ((local ^ b) + (a ^ b));
            // Signed comparison: a negative a ^ vi takes the else branch even when its magnitude
            // is large.
            if ((a ^ vi) > 22) {
                a -= ((a | a) ^ a & 0x37d) - (mix >>> (seed & 31));
                b += a * vi + (mix + a) * 371;
            } else {
                mix -= b * vi ^ (mix ^ a);
            }
            int fold = b ^ (a ^ vi);
            a -= fold + a - (a - mix);
            local = (mix + seed) * 617;
            b = fold - (((fold | fold) ^ fold & 0x3c) + (a + vi) * 643);
            // The addition runs before the mask, so the selector is (b + a) & 3, which is 0 to 3
            // even for a negative sum. Selectors 2 and 3 both fall to the default branch.
            switch (b + a & 3) {
                case 0: a = a & 0x210 ^ (a | b); break;
                case 1: local ^= vi * a; break;
                default: b += local - local; break;
            }
            // Parses as ((long) high << 32) ^ (b & 0xFFFFFFFFL), with high being rotateLeft(b, 20)
            // ^ local ^ a, and adding it to c wraps silently on overflow.
            c += (long) (Integer.rotateLeft(b, 20) ^ local ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over three counters, and each character adds a weight from 1 to
     * 4 to one counter. The bucket total therefore lies between limit and 4 * limit; for a
     * two-character string it is 2 to 8.
     */
    public int[] charBuckets(String s) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded8936;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[4];
            char ch = str.charAt(i);
            a -= local + a;
            int mix = local ^ Integer.reverseBytes(seed);
            steps[0] = a - a;
            // The char widens to int before the multiply, so the product wraps modulo 2^32 rather
            // than failing.
            steps[1] = ch * 233670966;
            steps[2] = (233670966 + mix) * 561;
            steps[3] = mix ^ mix;
            // Each step's low five bits choose the rotation for that round, so only those bits of
            // steps[1] and steps[2] influence mix.
            for (int j = 0; j < 4; j++) {
                mix -= (0xded8936 ^ mix) - Integer.rotateLeft(mix, steps[j] & 31);
            }
            int fold = mix ^ ((seed | 0xded8936) ^ 0x26) - (Integer.highestOneBit(mix) ^ a);
            local = fold + ((a | fold) ^ a & 0x3c6);
            // Clearing the sign bit first makes % 3 yield 0, 1 or 2. A negative operand would give
            // a negative remainder and an out-of-bounds index.
            buckets[((Integer.rotateLeft(233670966, 2) + a ^ local) & 0x7fffffff) % 3] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs, so count 100 gives 64 entries and count 0 or -3 gives
     * an empty list. Since count is also xored into the starting state, two counts give different
     * sequences and not just different lengths.
     */
    public List<Long> expandSequence(int count) {
        int local = seed ^ count;
        int b = 233670533;
        int a = Integer.reverseBytes(local) ^ 0xded8785;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n-1 down to 0 and serves only as the shift count for spread below.
            int idx = n - 1 - i;
            for (int j = 0; j < 1; j++) {
                b = ((a | a) ^ a & 0x34f) + (a ^ a);
            }
            int mix = b ^ b ^ (a + a) * 987;
            a += a ^ seed;
            int spread = mix ^ (Integer.reverse(seed) ^ local);
            // The right shift uses spread's own low five bits as its distance, so the amount mixed
            // back in varies per step.
            b = spread ^ (spread << (idx & 31) ^ spread >>> (spread & 31));
            // Same packing as the other long results: the high word comes from (rotateLeft(b, 14)
            // + a) ^ local and the low word holds b's 32 bits unsigned.
            list.add((long) (Integer.rotateLeft(b, 14) + a ^ local) << 32 ^ b & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Walks cells row by row, left to right, within a 16 by 16 window and returns the packed final
     * state. Ragged rows work because each row is capped by its own length.
     */
    public long hashMatrix(int[][] m) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded88ec;
        int b = 233670892;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            // A null row is skipped but still uses one of the 16 row slots, because r keeps
            // advancing.
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int vi = m[r][c];
                int mix = local + ((Integer.bitCount(a) ^ a) + (a + local));
                // zero and twice are both 0, so local becomes mix - b, b is xored with -seed, and
                // a takes the cell value directly.
                int zero = a - a;
                int twice = zero + zero;
                local = mix + (twice - b);
                b ^= twice - seed;
                a = twice ^ vi;
                // Branches on the sign of b: a positive b folds a's bit count into local, while
                // zero or negative rewrites a.
                if (b > 0) {
                    local += Integer.bitCount(a) ^ b;
                } else {
                    a = (Integer.bitCount(b) ^ a) - (a & 0x378 ^ (seed | a));
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 31) + a ^ local) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Builds a key for each of up to 32 tokens from the trimmed token and one hex digit drawn from
     * the running state, then counts the tokens per key. The digit depends on all earlier tokens,
     * so equal tokens can fall under different keys. The LinkedHashMap lists keys in the order
     * they first appear.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded8882;
        int b = 233670786;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // A null token contributes hash 0 here and an empty text part to its key below.
            int th = tokens[i] == null ? 0 : tokens[i].hashCode();
            int mix = local ^ (local + local) * 621 + ((b | a) ^ b & 0x34e);
            int fold = b ^ (mix * seed ^ a - th);
            b = (fold << (fold & 31)) + ((mix | seed) ^ mix & 0x205);
            int spread = mix ^ ((a | b) ^ a & 0x2d6) + ((th | b) ^ b & 0x23c);
            a -= spread - seed;
            int carry = spread ^ ((spread | a) ^ spread & 0x20f);
            local = carry ^ (carry + a) * 109;
            // Masking with 31 gives 0 to 31, which toHexString writes as "0" to "1f". A token " x
            // " whose value is 26 therefore counts under "x1a".
            String bucket = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 28) + a ^ local) & 31);
            Integer cur = counts.get(bucket);
            // The first sighting stores 1 and later sightings add 1, so the counts across the map
            // sum to the number of tokens processed.
            counts.put(bucket, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, and joining
     * the pieces gives back exactly that prefix. A piece ends after a character whenever the low
     * three bits of the derived value are zero, and an empty or null string gives an empty array.
     */
    public String[] splitChunks(String text) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded89b3;
        int b = 233671091;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int mix = a ^ a - a + (local << (a & 31));
            local -= (Integer.lowestOneBit(b) ^ b) + Integer.rotateLeft(b, seed & 31);
            for (int j = 0; j < 4; j++) {
                // mix is compared against b xored with the round index 0 to 3, so an exact match
                // of all 32 bits is needed to multiply the character into b.
                if ((b ^ j) == mix) {
                    b = b * ch ^ local - mix;
                } else {
                    mix += mix >> (local & 31);
                }
            }
            a = mix - Integer.rotateLeft(mix, local & 31);
            cur.append(ch);
            // The check runs after the append, so no piece is ever empty.
            if (((Integer.rotateLeft(b, 31) - a ^ local) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Emits one printable character per input character for the first 64, reading those characters
     * from last to first. Each output character lies between ' ' (32) and '_' (95).
     */
    public String mapCharsReversed(String s) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded879d;
        int b = 233670557;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            // Reading at limit - 1 - i makes output position 0 correspond to the last processed
            // input character.
            char ch = str.charAt(limit - 1 - i);
            parts[0] = local + a;
            parts[1] = ch * local;
            parts[2] = b + local;
            for (int j = 0; j < 3; j++) {
                a -= parts[j] + b;
            }
            // Precedence reads b ^ (b + b) ^ (...), and inside the parentheses the & binds before
            // the ^.
            b = b ^ b + b ^ ((a | local) ^ local & 0x24 ^ Integer.rotateLeft(a, a & 31));
            a = Integer.highestOneBit(b) ^ local;
            // Masking with 63 gives 0 to 63, and adding 32 moves that into the printable range 32
            // to 95.
            sb.append((char) (((Integer.rotateLeft(b, 29) ^ local ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes a weight of 1 to 4 per processed position over eight bins, so the bins sum to
     * between limit and 4 * limit.
     */
    public int[] histogram8(String s) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded885d;
        int b = 233670749;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            str.charAt(i);
            int mix = a + (local + local);
            a = mix ^ (mix + local) * 553;
            for (int j = 2; j >= 0; j--) {
                // The test is ((b | j) ^ (b & 0x36b)) != 26, and it runs for j = 2, 1, 0 in that
                // order.
                if (((b | j) ^ b & 0x36b) != 26) {
                    b -= Integer.rotateRight(local, b & 31);
                } else {
                    local ^= ((local | a) ^ local & 0x39b) - (Integer.reverseBytes(a) ^ local);
                }
            }
            int[] steps = new int[4];
            steps[0] = Integer.rotateLeft(local, local & 31);
            int shift = a & 31;
            steps[1] = Integer.rotateLeft(b, shift);
            steps[2] = a << shift;
            steps[3] = local ^ a;
            for (int k = 0; k < 4; k++) {
                local = Integer.rotateLeft(a, local & 31) - (b - steps[k]);
            }
            b -= Integer.rotateLeft(local, seed & 31) + (seed + b);
            // Clearing the sign bit keeps % 8 in 0 to 7. The weight (a & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(b, 15) - a ^ local) & 0x7fffffff) % 8] += (a & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a new map, leaving the source untouched, where each key is prefix + key + hex suffix
     * and each value is String.valueOf of the original value. Source order is kept, and all
     * entries are processed with no cap. If two built keys are equal, the later value replaces the
     * earlier one at the earlier position, so the result can be smaller than the source.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded86fa;
        int b = 233670394;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The registers carry across entries, so an entry's suffix depends on every earlier
            // entry's key as well as its own.
            for (int i = 0; i < 4; i++) {
                local -= a * local - (local - hk);
                b -= a ^ b;
            }
            int mix = b * seed + (b - b - (b - hk));
            a = mix - ((mix | local) ^ mix & 0x1b8);
            // Subtraction binds before the mask, giving (b - seed) & 3. Values 2 and 3 both take
            // the default branch.
            switch (b - seed & 3) {
                case 0: a -= local + b; break;
                case 1: b = (local | a) ^ local & 0x5b ^ b; break;
                default: b -= seed * b + (b - a); break;
            }
            // toHexString writes the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(b, 24) + a ^ local);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Puts each of up to 32 elements into one of six groups keyed 0 to 5. The TreeMap lists keys
     * in ascending order and holds only keys that received an element. The stored values are vi ^
     * spread, not the original numbers, and within a list they keep input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int local = seed;
        Integer.bitCount(local);
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int b = 233670793;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int prod = b * vi;
            // a is rebuilt from b, vi and local for each element, not carried over from the
            // previous one.
            int a = b ^ (b - vi ^ Integer.rotateLeft(local, local & 31));
            int mix = prod + (prod ^ local);
            // Parses as ((mix | a) ^ (mix & 0x371)) <= 0, so the branch depends on the sign of the
            // result.
            if (((mix | a) ^ mix & 0x371) <= 0) {
                int swapped = Integer.reverseBytes(a) ^ a;
                a = (a ^ Integer.highestOneBit(mix)) + swapped;
            } else {
                local += a * mix;
            }
            b = a - (local + a) * 273;
            int spread = mix - Integer.rotateLeft(local, seed & 31);
            for (int j = 2; j >= 0; j--) {
                b += b ^ spread ^ (Integer.lowestOneBit(local) ^ local);
                spread -= spread + j ^ Integer.rotateLeft(local, b & 31);
            }
            // The mask and % 6 give a key from 0 to 5.
            int key = ((Integer.rotateLeft(b, 26) + spread ^ local) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(key);
            // Lists are created lazily on a key's first element, so no empty lists appear in the
            // result.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(vi ^ spread);
        }
        return groups;
    }

    /**
     * Builds one derived int per processed element and returns those values sorted, ascending when
     * asc is true and descending otherwise. The input array is not changed, and the result holds
     * derived values, not the inputs.
     */
    public int[] insertionSort(int[] nums, boolean asc) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded886c;
        int b = 233670764;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[4];
            int vi = nums[i];
            int sum = b + a;
            int mix = b - (sum - sum);
            b = mix ^ mix + seed + ((mix | seed) ^ mix & 0x298);
            a -= Integer.rotateRight(local, seed & 31) ^ local - vi;
            steps[0] = local * seed;
            steps[1] = (seed | b) ^ b & 0x2c4;
            steps[2] = b - b;
            steps[3] = a * vi;
            for (int j = 0; j < 4; j++) {
                int step = steps[j];
            }
            local = b >> (vi & 31) ^ ((seed | b) ^ b & 0x34b);
            // Parses as (rotateLeft(b, 1) - a) ^ local.
            arr[i] = Integer.rotateLeft(b, 1) - a ^ local;
        }
        // Classic insertion sort: values ahead of key in the wrong order each shift one slot
        // right, then key fills the gap. Ascending [5, 2, 4] becomes [2, 5, 4] and then [2, 4, 5].
        // Strict comparisons leave equal values in their original order.
        for (int i = 1; i < limit; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (asc ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }


    /**
     * Hashes the same 16 by 16 window as hashMatrix, row by row and left to right, but uses its
     * own constants and a four-round inner step.
     */
    public long hashMatrixAlt(int[][] m) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded8956;
        int b = 233670998;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int vi = m[r][c];
                // b restarts from a rotation of a at each cell, so only a and local carry b's
                // effect to the next cell.
                b = Integer.rotateRight(a, local & 31);
                for (int j = 0; j < 4; j++) {
                    b -= Integer.lowestOneBit(local) ^ b;
                    a += (local >> (j & 31)) + (Integer.reverse(seed) ^ a);
                }
                local -= (b + b) * 265;
                // Parses as a ^= (b >> (vi & 31)) ^ (local - b). The cell value enters only as
                // that shift distance, so only its low five bits matter.
                a ^= b >> (vi & 31) ^ local - b;
            }
        }
        return ((long) (Integer.rotateLeft(b, 10) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Derives three registers from x, y and seed, offsets |x| and |y| by the low byte of a or b
     * plus one, and returns the Euclidean gcd of the two offset values mixed with those registers.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int b = 233670560;
        int delta = (Integer.reverseBytes(mixed) ^ 0xded87a0) - mixed;
        int a = delta + 233670560;
        int step = 233670560 >>> (delta & 31);
        for (int j = 0; j < 3; j++) {
            // a * step can overflow, and the comparison then uses the wrapped value.
            if (a * step > b) {
                step -= a >> (seed & 31);
            } else {
                b = b ^ Integer.reverse(seed) ^ Integer.rotateRight(step, step & 31);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 term makes u and v at least 1.
        long u = Math.abs((long) x) + (a & 0xff) + 1L;
        long v = Math.abs((long) y) + (b & 0xff) + 1L;
        // v shrinks on every pass, so the loop ends with u as the gcd. With |x| = 12, |y| = 18, a
        // & 0xff = 3 and b & 0xff = 5: u = 16, v = 24, then (24, 16), (16, 8), (8, 0), so u = 8.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int on the right is sign-extended to long before the xor, and its precedence is a ^
        // (rotateLeft(b, 4) + step).
        return u ^ (a ^ Integer.rotateLeft(b, 4) + step);
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so each piece
     * holds characters in reversed order. Joining the pieces gives the reverse of that prefix; for
     * example "abc" might give "cb" and "a".
     */
    public String[] splitWords(String s) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded8a87;
        int b = 233671303;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            // Each character changes b before anything else, which makes it affect the cut test of
            // its own step.
            b ^= a ^ ch;
            int mix = local ^ Integer.rotateRight(b, local & 31) + (b + local);
            local = mix ^ mix - a - (mix + b) * 673;
            for (int j = 0; j < 3; j++) {
                a = local >>> (local & 31);
            }
            cur.append(ch);
            // Cuts when the low three bits are zero, and checks only after the character is
            // appended, so pieces are never empty.
            if (((Integer.rotateLeft(b, 17) - a ^ local) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Like insertionSort, returns derived values sorted by direction, but it orders them by
     * selection sort and uses its own mixing.
     */
    public int[] selectionSort(int[] nums, boolean asc) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded8a63;
        int b = 233671267;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            // Shift first, then the mask, giving (a << (vi & 31)) & 3 in 0 to 3.
            switch (a << (vi & 31) & 3) {
                case 0: a = a - b - Integer.rotateLeft(local, a & 31); break;
                case 1: Integer.lowestOneBit(b); break;
                case 2: break;
                case 3: Integer.lowestOneBit(a); break;
                default: b ^= local + b ^ ((vi | b) ^ b & 0x23); break;
            }
            for (int j = 0; j < 3; j++) Integer.reverse(seed);
            int mix = b + seed ^ b * b;
            int fold = seed ^ mix ^ b;
            b = (fold + fold) * 941;
            int spread = mix - Integer.rotateRight(a, mix & 31);
            local = Integer.reverse(b) ^ b ^ spread;
            arr[i] = Integer.rotateLeft(b, 11) - a ^ local;
        }
        // Each pass finds the smallest (ascending) or largest (descending) value in
        // arr[i..limit-1], preferring the first such value, and swaps it into slot i. When best
        // equals i the swap leaves the array unchanged.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (asc ? arr[j] < arr[best] : arr[j] > arr[best]) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Same map contract as prefixKeys: a new LinkedHashMap in source order with prefix + key + hex
     * suffix, "null" for null keys or values, and later duplicates replacing earlier ones. Only
     * the mixing behind the suffix differs.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int local = seed;
        Integer.bitCount(local);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        int b = 233670540;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int mix = seed * b;
            int fold = b ^ ((mix | mix) ^ mix & 0x125) - (b ^ local);
            // local carries from entry to entry, so the suffix also depends on the hashes of
            // earlier keys.
            local -= fold + hk + Integer.rotateRight(mix, hk & 31);
            int spread = fold + (seed ^ fold);
            int delta = (spread ^ spread) - (spread ^ Integer.highestOneBit(spread));
            b = Integer.rotateRight(mix, local & 31) + delta;
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(b, 31) ^ local ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to an int as hashLongs does and returns the packed final state
     * of a lighter two-register mix.
     */
    public long mixLongs(long[] values) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded88f4;
        int b = 233670900;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            int vi = (int) (l ^ (l >>> 32));
            a -= local ^ local;
            // b + b may wrap, and an exact match with a switches the update to a bit-count fold of
            // a.
            if (b + b != a) {
                b ^= seed * a;
                local += a + a;
            } else {
                a ^= Integer.bitCount(a);
            }
            // Parses as (local ^ (a >>> (seed & 31))) - a * a.
            local = (local ^ a >>> (seed & 31)) - a * a;
            b ^= (local + b) * 71 + (b - vi);
        }
        return ((long) (Integer.rotateLeft(b, 8) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a positive factor, (1 to 128) / (|a| + 1). Each output
     * keeps its input's sign and stays within 128 times its magnitude. Zero, NaN and infinities
     * pass through as zero, NaN and infinities, and a huge finite input can overflow to infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded898e;
        int b = 233671054;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so the mantissa's low
            // bits drive the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 31;
            b -= Integer.rotateRight(b, shift) + (a + b) * 679;
            int shiftA = a & 31;
            int mix = local - ((b ^ local) - (b >>> shiftA)) + (b + seed) * 473;
            int fold = mix + (seed ^ mix ^ a + bits);
            for (int k = 1; k >= 0; k--) {
                if (a >> (fold & 31) <= a) {
                    fold += a * b;
                } else {
                    // On the second pass k is 0, so taking this branch then sets b to zero.
                    b *= k;
                }
            }
            // The mask gives 0 to 3, and each of those values has its own case.
            switch ((Integer.reverse(bits) ^ fold) & 3) {
                case 0:
                    a = Integer.rotateRight(a, shiftA) + Integer.rotateLeft(a, shift);
                    break;
                case 1:
                    a = fold >>> shiftA ^ seed + fold;
                    break;
                case 2:
                    b += (fold + b) * 163;
                    break;
                case 3:
                    a += ((b | fold) ^ b & 0x223) + (a ^ fold);
                    break;
                default:
                    b -= (b >> shift) + (fold + fold) * 631;
                    break;
            }
            local = fold + (b - a + Integer.rotateRight(fold, fold & 31));
            // Taking abs on the double keeps the divisor positive even when a is
            // Integer.MIN_VALUE, and adding 1 keeps it at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 30) + a ^ local) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, under a key made from seedValue
     * xored with seed. A null or empty string returns the mix of the starting registers alone.
     */
    public int hashStringSeeded(String s, int seedValue) {
        int key = seedValue ^ seed;
        int b = 233670853;
        int a = Integer.reverseBytes(key) ^ 0xded88c5;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            a += key * seed + ((b | b) ^ b & 0x372);
            int mix = key + (b & 0x39 ^ (b | a));
            key = (mix + mix) * 307 ^ (Integer.bitCount(seed) ^ mix);
            b = Integer.rotateRight(a, key & 31) * key;
            // The multiply runs before the mask, giving ((a + ch) * 375) & 3. Selector 3 takes the
            // default branch.
            switch ((a + ch) * 375 & 3) {
                case 0:
                    a ^= (seed | b) ^ b & 0x1c7;
                    break;
                case 1:
                    a ^= b * b ^ (b - key);
                    break;
                case 2:
                    key -= ch ^ b;
                    break;
                default:
                    a ^= ch + key - ((seed | key) ^ key & 0x78);
                    break;
            }
        }
        return Integer.rotateLeft(b, 17) ^ key ^ a;
    }

    /**
     * Mixes two ints in one straight pass with no loop. x enters b on its own as well as through x
     * ^ y, so swapping the arguments usually changes the result.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int a = Integer.bitCount(mixed) ^ 0xded8819;
        int delta = mixed - ((a + 233670681) * 67 + (Integer.lowestOneBit(mixed) ^ a));
        // Parses as (233670681 - x) ^ (seed * 233670681) ^ 0xded8819.
        int b = 233670681 - x ^ seed * 233670681 ^ 0xded8819;
        switch ((b + delta) * 241 & 3) {
            case 0: delta = a - b; break;
            case 1: a ^= Integer.reverseBytes(b); a ^= b - delta; break;
            case 2: a ^= a ^ delta; break;
            case 3: a += (b + a) * 7 ^ b * a; break;
            default: b -= (a | b) ^ a & 0x2c9; break;
        }
        int fold = delta + (((seed | delta) ^ delta & 0x3e2) - a * b);
        // Parses as (rotateLeft(b, 5) + a) ^ fold.
        return Integer.rotateLeft(b, 5) + a ^ fold;
    }

    /**
     * Groups up to 32 elements by a key from 0 to 8, taking them from the last element back to the
     * first. Each list therefore holds later inputs ahead of earlier ones.
     */
    public Map<Integer, List<Integer>> groupByModNine(int[] nums) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8954;
        int b = 233670996;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int vi = nums[limit - 1 - i];
            int mix = a ^ (local << (seed & 31) ^ a + a);
            a = mix + (Integer.reverseBytes(mix) ^ mix ^ mix + vi);
            b += (b ^ vi) + (Integer.bitCount(vi) ^ b);
            Integer.rotateLeft(b, a & 31);
            for (int j = 0; j < 2; j++) {
                // a -= a - seed leaves a equal to seed, so each stored value below is vi ^ seed.
                a -= a - seed;
            }
            // The mask and % 9 give 0 to 8, and the TreeMap keeps the keys ascending.
            int key = ((Integer.rotateLeft(b, 16) - a ^ local) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(vi ^ a);
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters in forward order under the key seedValue ^ seed, each
     * character passing through a four-way branch and three feedback rounds.
     */
    public int hashCharsSeeded(String s, int seedValue) {
        int key = seedValue ^ seed;
        int b = 233671181;
        int a = Integer.reverseBytes(key) ^ 0xded8a0d;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int mix = b ^ b >>> (b & 31);
            int fold = Integer.lowestOneBit(a) ^ mix ^ key - key;
            // The character enters through Integer.reverse, so its bits land in the high half; the
            // mask takes the low two bits of the xor with fold.
            switch ((Integer.reverse(ch) ^ fold) & 3) {
                case 0:
                    fold -= seed * mix + fold * mix;
                    break;
                case 1:
                    mix = Integer.reverse(mix) ^ key ^ ((seed | fold) ^ fold & 0x29e);
                    break;
                case 2:
                    mix += (ch + key) * 905 - (Integer.bitCount(fold) ^ key);
                    break;
                case 3:
                    mix -= fold - seed;
                    break;
                default:
                    fold = (fold ^ ch) + (key + fold);
                    break;
            }
            // Each round changes mix from key and then key from mix, so the two affect each other
            // three times per character.
            for (int j = 0; j < 3; j++) {
                mix -= key + mix + (fold ^ mix);
                key ^= Integer.rotateRight(mix, seed & 31);
            }
            b = mix - ((fold >>> (mix & 31)) - (fold - key));
            a = fold - (fold << (fold & 31) ^ fold - seed);
        }
        return Integer.rotateLeft(b, 9) + a ^ key;
    }

    /**
     * Mixes a single int through a fixed chain of steps. value enters through the key and again as
     * a shift distance for spread.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int a = Integer.reverse(key) ^ 0xded875f;
        int b = 233670495 - (233670495 * seed ^ key + 233670495);
        int c = b ^ a - seed + (Integer.lowestOneBit(a) ^ b);
        int mix = a + ((key | a) ^ a & 0x109 ^ key * 45);
        int joined = mix | c;
        int fold = (mix & 0x394 ^ joined) - (Integer.reverse(c) ^ mix);
        int spread = (joined ^ mix & 0x170) - ((mix | fold) ^ mix & 0x345);
        // Parses as (spread >> (value & 31)) ^ spread, with an arithmetic shift that copies the
        // sign bit.
        int shifted = spread >> (value & 31) ^ spread;
        for (int j = 0; j < 1; j++) {
            if ((Integer.bitCount(mix) ^ mix) >= 5) {
                fold = (shifted + shifted) * 697;
            } else {
                fold -= (shifted >>> (fold & 31)) - shifted * mix;
            }
        }
        // Parses as (rotateLeft(shifted, 25) + mix) ^ fold.
        return Integer.rotateLeft(shifted, 25) + mix ^ fold;
    }

    /**
     * Like expandSequence, returns min(64, max(0, count)) packed longs, with count xored into the
     * starting key.
     */
    public List<Long> expandLongs(int count) {
        int key = seed ^ count;
        int b = 233670508;
        int a = Integer.bitCount(key) ^ 0xded876c;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            key ^= key - a ^ key + seed;
            a -= (seed + b) * 625;
            for (int j = 0; j < 1; j++) {
                if ((key ^ key) != b) a += seed ^ a ^ (Integer.reverseBytes(b) ^ key);
                else key = b - seed;
            }
            // The loop index i is mixed into b, so each position adds its own offset to that step.
            b = b - ((Integer.bitCount(a) ^ key) - (a + a)) + (a + i) * 325;
            // Packs (rotateLeft(b, 9) - a) ^ key into the high word and b unsigned into the low
            // word.
            list.add((long) (Integer.rotateLeft(b, 9) - a ^ key) << 32 ^ b & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Same length rule as expandSequence; count enters the state through a byte-reversal of seed ^
     * count.
     */
    public List<Long> expandLongsAlt(int count) {
        int b = 233670359;
        int a = Integer.reverseBytes(seed ^ count) ^ 0xded86d7;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int prod = b * a;
            if (a - a < prod) {
                prod = prod - (seed + prod) + (b ^ i);
            } else {
                b -= seed ^ prod ^ a - prod;
            }
            int mix = prod + Integer.rotateRight(prod, seed & 31);
            // Parses as ((a + mix) * 49) ^ (a >> (i & 31)), so the index sets the shift distance.
            a = (a + mix) * 49 ^ a >> (i & 31);
            b ^= (mix + a) * 479 ^ (a ^ b);
            // Unlike the other sequences, mix also enters the high word here.
            long z = (long) (mix ^ Integer.rotateLeft(b, 26) ^ a) << 32 ^ b & 0xFFFFFFFFL;
            list.add(z);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces and returns them as a
     * list. Joining the pieces gives back that prefix.
     */
    public List<String> splitTokens(String text) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8855;
        int b = 233670741;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            // The shift runs before the mask, giving (local >> (b & 31)) & 3. Selectors 2 and 3
            // take the default branch.
            switch (local >> (b & 31) & 3) {
                case 0: b -= (b ^ local) + (b + b) * 721; break;
                case 1: local += Integer.rotateRight(b, local & 31); break;
                default: b ^= (a >> (local & 31)) - (b - seed); break;
            }
            int mix = (b ^ local) - (local + ch) * 225;
            int fold = mix + ((local << (mix & 31)) - (mix + mix) * 559);
            b = fold - ((a | fold) ^ a & 0x1a8);
            // The product may wrap, so the comparison runs on the wrapped value.
            if ((local + b) * 845 > b) {
                local = local + ((seed | a) ^ a & 0x2f5 ^ a + seed) + (Integer.bitCount(a) ^ b);
            } else {
                a ^= (local ^ a) - local * a;
            }
            cur.append(ch);
            // A piece ends when bits 1 and 2 of the derived value are both zero; bit 0 is ignored.
            if (((Integer.rotateLeft(b, 23) + a ^ local) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 elements, from last to first, under keys 0 to 8. Each stored value is vi ^
     * a, using the a computed for that element.
     */
    public Map<Integer, List<Integer>> groupByModNineAlt(int[] nums) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded8844;
        int b = 233670724;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int vi = nums[limit - 1 - i];
            int mix = a ^ Integer.rotateLeft(a, a & 31);
            // Parses as ((mix | vi) ^ (mix & 0x368)) != mix, so vi decides the branch only through
            // its bits.
            if (((mix | vi) ^ mix & 0x368) != mix) {
                int sum = mix + (b ^ local);
                mix = sum - ((local + sum) * 383 - ((local | local) ^ local & 0x140));
            } else {
                local += mix ^ b;
            }
            for (int j = 0; j < 4; j++) {
                // Only an exact wrapped product of 25 takes the first branch; j = 0 always gives
                // 0.
                if (local * j == 25) {
                    b -= b ^ vi;
                } else {
                    local -= (local + local) * 327 + (Integer.reverseBytes(seed) ^ mix);
                }
            }
            a = mix - (b >>> (mix & 31));
            local ^= Integer.reverseBytes(seed) ^ b;
            b ^= Integer.rotateLeft(b, vi & 31) ^ (b + b) * 235;
            int key = ((Integer.rotateLeft(b, 26) + a ^ local) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(vi ^ a);
        }
        return groups;
    }

    /**
     * Scales each of up to 32 doubles by (1 to 128) / (|sum| + 1), which is always positive, so
     * every output keeps its input's sign.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int local = seed;
        Integer.reverse(local);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int b = 233670382;
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int vi = (int) Double.doubleToLongBits(values[i]);
            int sum = b + local;
            local += (vi + local) * 769;
            for (int j = 0; j < 4; j++) local += (sum | b) ^ sum & 0x1da;
            b -= Integer.rotateLeft(sum, sum & 31) + (local ^ local);
            // Parses as ((rotateLeft(b, 19) - sum) ^ local) & 0x7f before 1.0 is added.
            out[i] = values[i] * (((Integer.rotateLeft(b, 19) - sum ^ local) & 0x7f) + 1.0) / (Math.abs((double) sum) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through MixHasher6.mixIntShift on a new instance for each call, then mixes the
     * returned t with seed. The result therefore also depends on that class.
     */
    public int mixWithScrambler(int x) {
        MixHasher6 mh6 = new MixHasher6();
        int t = mh6.mixIntShift(x);
        int a = seed ^ t;
        int b = 0xded876f ^ Integer.bitCount(a);
        int c = a >> (seed & 31) ^ b - t;
        for (int j = 1; j >= 0; j--) {
            // The product can wrap negative, so this test is not a plain comparison of magnitudes.
            if ((a + a) * 799 <= a) {
                a = (seed + c) * 753 ^ c << (seed & 31);
            } else {
                b -= (a | j) ^ a & 0xae;
            }
        }
        int mix = c - ((seed + c) * 85 ^ Integer.rotateLeft(a, a & 31));
        int fold = b - (b ^ a);
        // Combines the registers by xor. t sets a rotation of fold, and mix + fold * fold is
        // rotated by 18.
        return Integer.rotateRight(fold, t & 31) ^ (mix + mix) * 225 ^ a ^ Integer.rotateLeft(mix + fold * fold, 18) ^ fold;
    }

    /**
     * Hashes the 16 by 16 window row by row but reads each row's capped columns from right to
     * left.
     */
    public long hashMatrixThird(int[][] grid) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8734;
        int b = 233670452;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int vi = grid[r][cols - 1 - c];
                // a ^= reverse(seed) ^ a sets a to Integer.reverse(seed) at every cell, since the
                // two copies of a cancel.
                a ^= Integer.reverse(seed) ^ a;
                local = local + ((Integer.reverse(b) ^ a) + (a ^ a)) - (Integer.rotateRight(a, seed & 31) - b * b);
                // Unsigned right shift, then a signed comparison with local.
                if (a >>> (a & 31) < local) {
                    b = local - local + (a + local);
                    a ^= ((b | local) ^ b & 0x3b5) - ((a | local) ^ a & 0x14b);
                } else {
                    b -= (vi + a) * 379 - (a + local);
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 2) + a ^ local) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Maps each of up to 32 ints to one output int. The registers carry over, so out[i] depends on
     * all earlier elements too.
     */
    public int[] transformInts(int[] nums) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded8710;
        int b = 233670416;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            if (Integer.rotateLeft(local, b & 31) <= a) {
                b = (a | local) ^ a & 0x13c;
            } else {
                a = a - a ^ local;
            }
            int mix = (local | b) ^ local & 0x2b8;
            b = b + (mix ^ b + seed) - (local + seed + (local << (seed & 31)));
            a -= a + local;
            // The multiply runs before the mask, giving ((local + a) * 445) & 3 with one case for
            // each value.
            switch ((local + a) * 445 & 3) {
                case 0: a -= a >>> (vi & 31); break;
                case 1: a = Integer.rotateLeft(a, b & 31) + (seed ^ b); break;
                case 2: b ^= vi * local - (b + a); break;
                case 3: local += a ^ a; break;
                default: a -= Integer.bitCount(b) ^ a ^ (seed + b) * 19; break;
            }
            out[i] = Integer.rotateLeft(b, 8) ^ local ^ a;
        }
        return out;
    }

    /**
     * Returns running xors, where out[i] is the xor of the packed values of elements 0 to i, so
     * out[i] ^ out[i-1] recovers element i's contribution.
     */
    public long[] cumulativeMix(int[] nums) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded8a64;
        int b = 233671268;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long c = 0L;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            Integer.highestOneBit(a);
            for (int j = 0; j < 3; j++) {
                a -= ((a | b) ^ a & 0x83) - (local + local) * 567;
            }
            for (int j = 3; j >= 0; j--) {
                // seed + a can wrap, and for j from 3 down to 0 it is compared against a small
                // threshold.
                if (seed + a < j) {
                    b = (a + local) * 219 ^ Integer.rotateRight(local, vi & 31);
                } else {
                    local -= (a | a) ^ a & 0x44;
                }
            }
            b += b * a ^ b >> (a & 31);
            int mix = a ^ Integer.lowestOneBit(local);
            a = mix - (mix - mix - (mix + b));
            // Packs (rotateLeft(b, 11) - a) ^ local into the high word and b unsigned into the low
            // word, then xors that into the running value.
            c ^= (long) (Integer.rotateLeft(b, 11) - a ^ local) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Hashes the 16 by 16 window row by row, reading each row's capped columns from right to left.
     */
    public long hashRows(int[][] m) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded888f;
        int b = 233670799;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int vi = m[r][cols - 1 - c];
                b += (seed + local) * 327 - (b - vi);
                for (int j = 0; j < 2; j++) {
                    int mix;
                    // For j = 0 this compares b itself and for j = 1 compares b >> 1, both signed
                    // against a.
                    if (b >> (j & 31) > a) {
                        mix = (local + b) * 941;
                    } else {
                        a = Integer.rotateRight(b, local & 31);
                        mix = (local | b) ^ local & 0x101;
                    }
                    a ^= mix;
                }
                // The product can wrap, so either sign can take either branch.
                if ((b + a) * 539 < 1) {
                    local = (b + b) * 167;
                } else {
                    b = Integer.rotateRight(b, 1) + (b ^ 1);
                }
                local += Integer.rotateRight(a, seed & 31) + (b >>> (vi & 31));
                a -= local * b ^ local - local;
            }
        }
        return ((long) (Integer.rotateLeft(b, 30) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by (1 to 128) / (|b| + 1), a positive factor, so signs are
     * kept and magnitudes grow at most 128-fold.
     */
    public double[] scaleDoublesThird(double[] values) {
        int local = seed;
        int b = 0xded8864 ^ Integer.reverseBytes(local);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            int twice = local + local;
            int prod = twice * 667;
            int mix = prod ^ (prod - local ^ prod + local);
            int shift = b & 31;
            b += (b >> shift) - Integer.rotateLeft(mix, shift);
            int fold = Integer.rotateRight(mix, local & 31) ^ mix;
            // The rotated b and the doubled local are compared as signed ints.
            if (Integer.rotateLeft(b, twice & 31) >= twice) {
                local = twice ^ (Integer.highestOneBit(b) ^ twice) + (b >> (fold & 31));
                fold ^= Integer.rotateLeft(b, seed & 31);
            } else {
                local = twice ^ (twice + fold) * 607;
            }
            out[i] = values[i] * (((Integer.rotateLeft(fold, 25) + b ^ local) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same map contract as prefixKeys. Here the suffix comes only from the running registers,
     * never from the key text, so it depends only on the entry's position: the nth entry of any
     * two maps gets the same suffix for the same seed.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String p) {
        int local = seed;
        Integer.bitCount(local);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        int b = 233670896;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int[] parts = new int[3];
            int mix = (seed + b) * 845;
            // The chained assignment stores the sum in parts[0] and also keeps it in first for the
            // later sum.
            int first = parts[0] = mix + local;
            parts[1] = mix ^ local;
            parts[2] = Integer.reverse(mix) ^ b;
            for (int j = 0; j < 3; j++) {
                b += Integer.rotateRight(mix, parts[j] & 31);
            }
            int sum = b + local + first * 897 - (mix ^ mix);
            b = sum + ((sum ^ sum) - (mix + sum) * 805);
            int joined = mix | local;
            int fold = mix - ((mix & 0x3e1 ^ joined) - (joined ^ local & 0x2b1));
            for (int j = 0; j < 3; j++) {
                fold = (Integer.reverse(seed) ^ local) + (b + local);
            }
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(b, 9) - fold ^ local);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int through a register chain that carries across
     * elements.
     */
    public int[] transformIntsAlt(int[] nums) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded89ff;
        int b = 233671167;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            for (int j = 0; j < 3; j++) {
                // Compares a rotation of local with a for exact equality; the usual result is b ^=
                // a + a three times.
                if (Integer.rotateRight(local, local & 31) != a) {
                    b ^= a + a;
                } else {
                    local += seed * a;
                }
            }
            int shifted = b >>> (local & 31);
            b = shifted + (shifted ^ local ^ local - a);
            a ^= local << (b & 31);
            for (int j = 0; j < 3; j++) {
                a += local ^ b;
                b += a * local - (local ^ local);
            }
            // Parses as (rotateLeft(b, 14) + a) ^ local.
            out[i] = Integer.rotateLeft(b, 14) + a ^ local;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 16 buckets, each adding 1 to 4, so the total lies
     * between limit and 4 * limit.
     */
    public int[] hashBuckets16(String s) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded8803;
        int b = 233670659;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            if (Integer.rotateLeft(a, b & 31) <= 1) {
                a ^= local - local;
            } else {
                b += (local + 1) * 409;
            }
            b ^= a - local;
            int mix = (a ^ ((seed | a) ^ a & 0x36d)) + (local ^ ch);
            local += local + local - local * mix;
            // ch * local may wrap, so this test is a signed comparison on the wrapped product.
            if (ch * local <= local) {
                local += (b | local) ^ b & 0x67;
                Integer.rotateLeft(mix, mix & 31);
            }
            a = ((b | seed) ^ b & 0xf2) - Integer.rotateLeft(b, seed & 31);
            // The mask and % 16 give 0 to 15, and a & 3 sets the weight.
            buckets[((Integer.rotateLeft(b, 26) - a ^ local) & 0x7fffffff) % 16] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 ints to one output int. The registers a and b carry across elements.
     */
    public int[] mixIntsAlt(int[] nums) {
        int a = Integer.reverseBytes(seed) ^ 0xded882d;
        int b = 233670701;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = seed + a;
            for (int j = 4; j > 0; j--) {
                // a * j wraps, and the four rounds use j = 4, 3, 2, 1.
                if (a * j <= mix) {
                    a ^= Integer.reverse(a) ^ mix ^ Integer.rotateLeft(a, mix & 31);
                } else {
                    mix += seed + b ^ (mix ^ j);
                }
            }
            a = a & 0x345 ^ (a | a) ^ b + b;
            // The element's bit count, xored with b, picks one of four updates, so its bits steer
            // the branch.
            switch ((Integer.bitCount(vi) ^ b) & 3) {
                case 0: mix -= b >> (mix & 31); break;
                case 1: a ^= (Integer.lowestOneBit(mix) ^ a) + (b - mix); break;
                case 2: a = (a + mix) * 467; break;
                default: mix ^= Integer.reverse(seed) ^ b ^ seed + a; break;
            }
            int bits = Integer.bitCount(mix) ^ b;
            int shifted = b << (a & 31);
            b -= vi + b + shifted;
            // Parses as (rotateLeft(b, 30) - a) ^ (bits - shifted).
            out[i] = Integer.rotateLeft(b, 30) - a ^ bits - shifted;
        }
        return out;
    }

    /**
     * Hashes the 16 by 16 window, reading each row from right to left.
     */
    public long hashRowsAlt(int[][] m) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded89a9;
        int b = 233671081;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int vi = m[r][cols - 1 - c];
                // a ^ b is negative exactly when a and b differ in sign.
                if ((a ^ b) < 0) {
                    local = (local + b) * 389;
                } else {
                    b -= (Integer.bitCount(seed) ^ local) + (seed + b) * 571;
                }
                int mix = b - (b ^ b);
                int sum = a + (mix >>> (local & 31));
                a = sum - Integer.rotateRight(sum, mix & 31);
                b = mix - mix * mix;
            }
        }
        return ((long) (Integer.rotateLeft(b, 7) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Hashes the 16 by 16 window row by row, left to right.
     */
    public long hashRowsThird(int[][] m) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded89a3;
        int b = 233671075;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = m[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int vi = m[r][c];
                int mix = local - (((b | seed) ^ b & 0x3bb) + (b - seed));
                // Rotating mix by its own low five bits, then masking, picks a branch; selectors 2
                // and 3 take the default.
                switch (Integer.rotateLeft(mix, mix & 31) & 3) {
                    case 0:
                        a ^= (seed | a) ^ a & 0x333;
                        break;
                    case 1:
                        a ^= (Integer.lowestOneBit(b) ^ mix) + mix * b;
                        break;
                    default:
                        mix -= (mix >> (a & 31)) - Integer.rotateLeft(mix, a & 31);
                        break;
                }
                b = b ^ seed ^ Integer.rotateRight(a, vi & 31);
                // highestOneBit(vi) keeps only vi's top set bit, giving 0 for 0 and
                // Integer.MIN_VALUE for negatives.
                local = mix + ((Integer.highestOneBit(vi) ^ a) - (Integer.highestOneBit(mix) ^ mix));
            }
        }
        return ((long) (Integer.rotateLeft(b, 24) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none does or nums is null or empty. The scan never stops early, so a later
     * match replaces an earlier one.
     */
    public int findIndexMixed(int[] nums, int target) {
        int key = seed ^ target;
        int b = 233670533;
        int a = Integer.reverse(key) ^ 0xded8785;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = (b ^ Integer.rotateRight(key, b & 31)) + (a + a);
            key = key + key - (mix - key);
            int fold = mix - ((mix + key) * 699 - mix * mix);
            if (seed + key >= a) {
                int spread = (a + key) * 177 + Integer.rotateLeft(key, a & 31);
                a = (Integer.bitCount(seed) ^ spread) + spread * key;
            } else {
                a -= Integer.reverseBytes(a) ^ key;
            }
            b = fold ^ vi * a + (fold - fold);
            // Compares the derived (rotateLeft(b, 3) + a) ^ key with target, not the element
            // itself.
            if ((Integer.rotateLeft(b, 3) + a ^ key) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same map contract as prefixKeys. The suffix mixes the running state with the key's hashCode
     * and carries the state across entries.
     */
    public Map<String, String> prefixKeysThird(Map<String, String> m, String p) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8734;
        int b = 233670452;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int mix = b ^ seed * b + (local + b);
            int rot = Integer.rotateLeft(mix, local & 31);
            int fold = local ^ rot - local * seed;
            local = fold ^ (fold * mix ^ mix - seed);
            b = mix >>> (seed & 31) ^ mix + seed ^ (seed + a) * 921;
            for (int j = 0; j < 1; j++) {
                // b is replaced by local times the key's hash, which ties this entry's suffix to
                // its key.
                b = local * hk;
                a ^= Integer.rotateLeft(b, a & 31);
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 1) ^ local ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (1 to 128) / (|a| + 1). The factor is always positive, so
     * signs are kept.
     */
    public double[] scaleDoublesFourth(double[] values) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded87b9;
        int b = 233670585;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int vi = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                b += Integer.rotateLeft(local, local & 31);
                // a -= a sets a to zero each round, so mix below starts from local and zeros.
                a -= a;
            }
            int mix = local + a + (a >>> (seed & 31));
            int shift = local & 31;
            int fold = b ^ Integer.rotateLeft(mix, shift);
            b = fold + ((vi + fold) * 989 + (Integer.highestOneBit(mix) ^ fold));
            a = b + local;
            local = (local ^ Integer.reverseBytes(seed)) - Integer.rotateRight(a, shift);
            out[i] = values[i] * (((Integer.rotateLeft(b, 26) - a ^ local) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Returns running differences: out[i] is minus the sum of the packed values of elements 0 to
     * i, so element i contributes out[i-1] - out[i].
     */
    public long[] cumulativeMixAlt(int[] nums) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8823;
        int b = 233670691;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long c = 0L;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = b - (Integer.highestOneBit(seed) ^ a);
            int fold = a - ((local ^ a) + (seed + mix));
            for (int j = 0; j < 1; j++) {
                // seed + local can wrap, and its sign picks which register takes the element.
                if (seed + local < 0) {
                    mix += (local + vi) * 175;
                } else {
                    fold ^= mix * fold - (local >> (fold & 31));
                }
            }
            a = fold - (vi ^ mix ^ (seed + local) * 649);
            b = mix ^ a * a;
            c -= (long) (Integer.rotateLeft(b, 12) ^ local ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Returns running differences like cumulativeMixAlt, with its own mixing: element i
     * contributes out[i-1] - out[i].
     */
    public long[] cumulativeMixThird(int[] nums) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8a10;
        int b = 233671184;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long c = 0L;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = local ^ (a + vi) * 79 + local * b;
            a = b - ((b ^ mix) - (a + a) * 693) ^ mix * vi;
            for (int j = 0; j < 4; j++) {
                // a + mix == mix holds exactly when a is zero.
                if (a + mix == mix) {
                    b += Integer.lowestOneBit(seed) ^ b ^ ((a | vi) ^ a & 0x66);
                } else {
                    mix = b >>> (b & 31);
                }
            }
            for (int j = 0; j < 1; j++) {
                mix = mix - seed ^ a >> (a & 31);
                b ^= Integer.reverse(seed) ^ a;
            }
            local = mix ^ (vi ^ a);
            c -= (long) (Integer.rotateLeft(b, 16) ^ local ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Like findIndexMixed, returns the last index among the first 32 whose derived value equals
     * target, or -1 if there is none.
     */
    public int findIndexMixedAlt(int[] nums, int target) {
        int key = seed ^ target;
        int b = 233670996;
        int a = Integer.bitCount(key) ^ 0xded8954;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            // b -= b - vi sets b to the element value at the start of each step.
            b -= b - vi;
            int mix = key + (a - seed);
            for (int j = 1; j >= 0; j--) {
                if (b << (a & 31) != a) {
                    a -= mix - vi ^ mix * vi;
                } else {
                    mix ^= Integer.lowestOneBit(j) ^ b;
                }
            }
            int fold = Integer.rotateRight(b, mix & 31) - mix * mix;
            int spread;
            if (Integer.rotateLeft(b, b & 31) < b) {
                spread = fold + (a << (fold & 31));
                b += Integer.lowestOneBit(b) ^ spread;
            } else {
                spread = fold * a ^ a - seed;
            }
            a -= (Integer.bitCount(spread) ^ b) + (a << (a & 31));
            key = spread ^ vi * b - (seed + spread) * 275;
            // Compares rotateLeft(b, 26) ^ key ^ a with target; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(b, 26) ^ key ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds each of up to 32 longs to an int and returns the packed final state of a four-round
     * mix.
     */
    public long hashLongsAlt(long[] values) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded86f7;
        int b = 233670391;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            int vi = (int) (l ^ (l >>> 32));
            int mix = a - Integer.rotateLeft(local, a & 31);
            // next is taken from b before a changes, and becomes the base of the new b at the end
            // of the step.
            int next = (b >> (seed & 31)) + (b + mix);
            a = mix + (mix + vi) * 735;
            local += (Integer.reverseBytes(vi) ^ local) + (a >> (seed & 31));
            for (int j = 4; j > 0; j--) {
                int fold = (local + a) * 71 + a * vi;
                a = Integer.rotateLeft(fold, fold & 31) + (fold + j);
            }
            b = next + (Integer.lowestOneBit(local) ^ local);
        }
        return ((long) (Integer.rotateLeft(b, 30) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so joining the
     * pieces gives that prefix reversed.
     */
    public List<String> splitTokensReversed(String text) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded899b;
        int b = 233671067;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int sum = b + local;
            int mix = a - (sum * 377 - sum * 829);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(b, seed & 31) != j) {
                    local = Integer.reverse(ch) ^ mix ^ seed + mix;
                } else {
                    local = (Integer.bitCount(mix) ^ mix) + (local ^ seed);
                }
            }
            Integer.reverseBytes(ch);
            for (int j = 0; j < 2; j++) {
                local += (b << (mix & 31)) + mix * local;
            }
            int fold = mix - (local + local - (local & 0x275 ^ (local | seed)));
            b = (b ^ (b >> (fold & 31)) - (local + b) * 99) - (Integer.reverseBytes(seed) ^ fold);
            a = fold ^ ((local | b) ^ local & 0x71);
            cur.append(ch);
            // A piece ends when bit 2 of the derived value is zero, a looser test than the
            // three-bit checks elsewhere.
            if (((Integer.rotateLeft(b, 31) ^ local ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running xors like cumulativeMix, so out[i] ^ out[i-1] recovers element i's packed
     * value.
     */
    public long[] cumulativeMixFourth(int[] nums) {
        int local = seed;
        int a = Integer.bitCount(local) ^ 0xded87ab;
        int b = 233670571;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long c = 0L;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = b - (Integer.bitCount(vi) ^ a);
            b = (mix & 0x314 ^ (mix | a)) + (local + local) * 851;
            for (int j = 3; j > 0; j--) {
                // local - j may wrap, and the signed comparison with b picks between a shift-based
                // and a multiplicative update.
                if (local - j >= b) {
                    local += (a ^ a) - (local >>> (a & 31));
                } else {
                    local = b * a;
                }
            }
            a = (a + a) * 863 - (Integer.bitCount(vi) ^ local);
            c ^= (long) (Integer.rotateLeft(b, 9) + a ^ local) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over eight bins, each adding 1 to 4 to one bin.
     */
    public int[] histogram8Alt(String s) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded875a;
        int b = 233670490;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[4];
            char ch = str.charAt(i);
            steps[0] = a - local;
            steps[1] = a - ch;
            steps[2] = (local | seed) ^ local & 0xb8;
            steps[3] = a - seed;
            for (int j = 0; j < 4; j++) {
                b -= b * a + (a >> (steps[j] & 31));
            }
            local -= local * a + (local - b);
            a += (a | ch) ^ a & 0x309;
            b ^= a * a - (Integer.bitCount(ch) ^ b);
            // The unsigned shift runs before the mask, giving (b >>> (local & 31)) & 3. Selector 3
            // takes the default branch.
            switch (b >>> (local & 31) & 3) {
                case 0: b = (Integer.reverseBytes(a) ^ local) + b * local; break;
                case 1: a = (a + seed) * 843 + (seed ^ local); break;
                case 2: b = a << (a & 31); break;
                default: a ^= b * a - (Integer.lowestOneBit(a) ^ b); break;
            }
            bins[((Integer.rotateLeft(b, 14) + a ^ local) & 0x7fffffff) % 8] += (a & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the derived values sorted by selection sort, in the direction asc chooses, with
     * mixing different from selectionSort's.
     */
    public int[] selectionSortAlt(int[] nums, boolean asc) {
        int local = seed;
        int a = Integer.reverse(local) ^ 0xded875d;
        int b = 233670493;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int shifted = b >> (seed & 31);
            b = shifted - (Integer.reverseBytes(shifted) ^ local ^ ((local | local) ^ local & 0x3b4));
            a = a + local ^ Integer.lowestOneBit(seed) ^ b - b;
            local ^= (Integer.lowestOneBit(local) ^ b) + local * b;
            switch (b >>> (a & 31) & 3) {
                case 0: local += Integer.bitCount(local) ^ a; break;
                case 1: local ^= a + b ^ seed * b; break;
                case 2: b ^= b * a ^ (Integer.reverseBytes(b) ^ local); break;
                case 3: a ^= (vi + local) * 39 ^ Integer.rotateLeft(b, b & 31); break;
                default: local += Integer.rotateRight(b, vi & 31) + b * local; break;
            }
            // Parses as (rotateLeft(b, 13) + a) ^ local.
            arr[i] = Integer.rotateLeft(b, 13) + a ^ local;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (asc ? arr[j] < arr[best] : arr[j] > arr[best]) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Returns running xors of packed values. Here spread fills the low word instead of b, and
     * (rotateLeft(spread, 7) - b) ^ local forms the high word.
     */
    public long[] cumulativeMixFifth(int[] nums) {
        int local = seed;
        int b = 0xded87af ^ Integer.reverse(local);
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long c = 0L;
        for (int i = 0; i < limit; i++) {
            int vi = nums[i];
            int mix = b + local ^ local - seed;
            int shifted = local >> (mix & 31);
            int fold = shifted + local ^ shifted * shifted;
            for (int j = 0; j < 1; j++) {
                // Integer.reverse(fold) ^ fold is compared signed, so any negative result takes
                // the else branch.
                if ((Integer.reverse(fold) ^ fold) > 27) {
                    mix += mix + vi;
                } else {
                    local += Integer.rotateLeft(mix, seed & 31);
                }
            }
            int spread = mix + ((vi | local) ^ local & 0x3d3);
            b = spread + spread - (spread ^ seed);
            local += (seed ^ spread) + (spread + local) * 375;
            c ^= (long) (Integer.rotateLeft(spread, 7) - b ^ local) << 32 ^ spread & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to an int and returns the packed final state of a branch-driven
     * mix.
     */
    public long mixLongsAlt(long[] values) {
        int local = seed;
        int a = Integer.reverseBytes(local) ^ 0xded8972;
        int b = 233671026;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            int vi = (int) (l ^ (l >>> 32));
            int mix = b - (b + b);
            // The unsigned shift runs before the mask, so the selector is 0 to 3 with one case for
            // each value.
            switch (local >>> (a & 31) & 3) {
                case 0: local -= (a ^ a) - (local - vi); break;
                case 1: local ^= local; break;
                case 2: a += Integer.rotateLeft(local, local & 31); break;
                case 3: a ^= Integer.reverse(mix) ^ local; break;
                default: a -= Integer.rotateRight(a, seed & 31) ^ (a ^ mix); break;
            }
            // A signed comparison against mix chooses between rebuilding mix from the element and
            // folding the element into a.
            if ((Integer.reverse(local) ^ a) >= mix) {
                int fold = mix - (vi * mix ^ local + mix);
                mix = fold + ((Integer.bitCount(local) ^ local) - (seed ^ fold));
            } else {
                a ^= vi + local + (seed + a) * 49;
            }
            local ^= a - mix;
            b = mix - mix;
        }
        return ((long) (Integer.rotateLeft(b, 15) ^ local ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }
}
