/*
 * Turns strings, byte, int, long and double arrays, matrices, maps and int pairs into values
 * derived by wrapping 32-bit integer mixing, keyed by the public seed field. Each method starts
 * three registers (usually x, y, z) from seed and fixed constants, walks a bounded slice of its
 * input while updating them, and builds its result from the final or per-step register values: a
 * packed long, an int, a byte array, a list of segments, bucket counts or re-keyed maps. The
 * methods never assign seed and keep nothing between calls, so equal arguments and an equal seed
 * give equal output. Null inputs are treated as empty, and mixSingle alone also calls into
 * HashMixer6 before mixing.
 */
package app.hash71;

import app.hash57.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines driven by seed; every input is capped in length before mixing.
public final class ScrambleHasher {
    public final long salt = 176502482;
    /**
     * Mutable shared key for every method; several loops re-read it on each step, so it must not
     * change while a call runs if results are to be reproducible.
     */
    public int seed = 104112;

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix; a null or empty string yields an empty list. Cut points depend on seed and on
     * the characters seen so far, since x, y and z carry over from one character to the next.
     */
    public List<String> splitSegments(String s) {
        int x = seed;
        int y = 176503361;
        int z = Integer.bitCount(seed) ^ 0xA853A41;
        String t = (s == null) ? "" : s;
        List<String> out = new ArrayList<String>();
        int cap = Math.min(t.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(i);
            // Integer.lowestOneBit keeps only the lowest set bit of the char code, so 'l' (0x6C)
            // contributes 4 and '\0' contributes 0.
            x -= (Integer.lowestOneBit((int) c) ^ z) + (seed ^ z);
            for (int k = 2; k > 0; k--) {
                y -= (seed + x) * 603;
                z = (z | y) ^ (z & 0x15C);
            }
            int mixA = (seed * y) + (x >>> (seed & 31));
            int rotV = Integer.rotateRight(x, y & 31);
            z = z + (mixA - rotV);
            y = y - ((y >> (y & 31)) ^ (y + z));
            buf.append(c);
            // The cut is tested after the character is appended, so a closed segment always holds
            // at least one character.
            int cut = x ^ Integer.rotateLeft(y, 4) ^ z;
            // Only bit 2 of cut is tested: when it is clear, the current buffer becomes a segment
            // and a fresh buffer starts.
            if ((cut & 0b0100) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed, so no input character within the cap
        // is lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; null gives an empty
     * array. The extra int s is folded into the starting state with seed, so the same bytes with a
     * different s give a different result.
     */
    public byte[] mixBytes(byte[] b, int s) {
        int x = s ^ seed;
        int y = 176502683;
        int z = Integer.reverse(x) ^ 0xA85379B;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int t;
            // Java binds & tighter than ^ and != , so this reads ((y | y) ^ (y & 0x41)) != z, and
            // y | y is just y.
            if (((y | y) ^ y & 0x41) != z) {
                // z - z cancels, so this step is z ^= Integer.bitCount(y) ^ y.
                z ^= z - z + (Integer.bitCount(y) ^ y);
                // y - (y - y) reduces to y.
                t = y - (y - y);
            } else {
                // The byte v widens to int with sign extension, so a byte of 0xFF enters the OR as
                // -1 and sets every bit.
                t = ((x | v) ^ x & 0x276) - (y + y);
            }
            z = Integer.rotateLeft(z, x & 31) ^ x - t;
            int d = t + (t * z ^ x - x);
            y = d ^ z >>> (d & 31);
            // Masking with 3 keeps the selector in 0..3, picking one of the four numbered cases
            // from the byte's bit count mixed with x.
            int mode = (Integer.bitCount((int) v) ^ x) & 3;
            switch (mode) {
                case 0:
                    y -= (x ^ x) + Integer.rotateLeft(z, v & 31);
                    break;
                case 1:
                    z -= (seed | y) ^ y & 0x1C9;
                    break;
                case 2:
                    z = (z | y) ^ y & 0x1C8 ^ z - x;
                    break;
                case 3:
                    x ^= (y >>> (seed & 31)) - (y ^ x);
                    break;
                default:
                    x += y + y;
                    break;
            }
            // The cast keeps only the low 8 bits of ((rotated y + z) ^ x), since + binds tighter
            // than ^.
            out[i] = (byte) (Integer.rotateLeft(y, 23) + z ^ x);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix from the running state; values are copied as strings. Because x, y and z carry
     * over between entries, a key's suffix depends on its position in the input map's iteration
     * order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String p) {
        int x = seed;
        int y = 176502900;
        int z = Integer.reverseBytes(x) ^ 0xA853874;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map rather than null.
        if (map == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are handled the same
            // way below.
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 2; i++) {
                x = x - ((z | z) ^ (z & 0x1BE));
                y = y - (z - y + (y + z) * 291);
            }
            z = z ^ ((x + y) * 151);
            z = z ^ (Integer.rotateRight(z, seed & 31) ^ (y * z));
            x = x - (seed ^ y);
            // Integer.toHexString prints the int unsigned in lowercase without leading zeros, so
            // -1 becomes "ffffffff" and 255 becomes "ff". If two built keys coincide, put keeps
            // the later value under that key.
            out.put(pref + k + Integer.toHexString((Integer.rotateLeft(y, 19) - z) ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 32 elements from the last toward the first, stirring x, y and z, and packs the
     * final registers into one long; null or empty input returns the packed starting state.
     */
    public long foldLongs(long[] a) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xA8537CB;
        int z = 176502731;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            int w = y * x ^ x * z ^ y;
            z = (Integer.reverseBytes(seed) ^ x) ^ z;
            for (int k = 4; k > 0; k--) {
                int r = Integer.rotateLeft(x, z & 31) ^ (w >>> (seed & 31));
                z = z ^ r;
                x = x - (z * z - (seed ^ z));
            }
            for (int k = 2; k > 0; k--) {
                z = z + ((w + z) * 111 - (w ^ w));
                z = z ^ ((seed + z) * 361);
            }
            y = z + w ^ (w + w) * 787;
        }
        // The final value puts hi in the upper 32 bits and z in the lower 32 bits.
        int hi = Integer.rotateLeft(z, 2) ^ x ^ y;
        // Masking with 0xFFFFFFFFL stops sign extension: z = -1 gives 0x00000000FFFFFFFF instead
        // of all ones, so the low word cannot spill into the upper half.
        long lo = z & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Places derived values into nine buckets keyed 0..8, reading at most 32 numbers from the last
     * toward the first. The TreeMap keeps bucket keys in ascending order, and buckets that receive
     * nothing are absent rather than empty.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int z = Integer.bitCount(seed) ^ 0xA853769;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            for (int k = 3; k > 0; k--) {
            }
            // 176502633 << (v & 31) uses only the low 5 bits of v as the shift count, so v = 33
            // shifts by 1.
            int r = Integer.rotateLeft(z, seed & 31) + (176502633 << (v & 31));
            int h = r + (r + v);
            z = (z + (176502633 >>> (h & 31) ^ z * h)) * v ^ (176502633 + v) * 735;
            // Clearing the sign bit first makes the following % 9 land in 0..8; for example -5
            // becomes 2147483643, and 2147483643 % 9 is 6.
            int b = (h ^ Integer.rotateLeft(176502633, 28) + z) & 0x7fffffff;
            b = b % 9;
            // A bucket's list is created the first time its key is hit, so every stored list holds
            // at least one element.
            List<Integer> row = out.get(b);
            if (row == null) {
                row = new ArrayList<Integer>();
                out.put(b, row);
            }
            // The stored element is v ^ z, not v itself, and within a bucket elements keep the
            // order in which they were visited.
            row.add(v ^ z);
        }
        return out;
    }

    /**
     * Like splitSegments but reads the first 64 characters from the last back to the first, so the
     * concatenated segments spell that prefix reversed: "abc" is visited as c, b, a.
     */
    public List<String> splitSegmentsReversed(String s) {
        int x = seed;
        int y = 176502515;
        int z = Integer.reverse(x) ^ 0xA8536F3;
        String t = (s == null) ? "" : s;
        List<String> out = new ArrayList<String>();
        int cap = Math.min(t.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            // mode is fixed for the character, and the inner loop counts step from 3 down to 0.
            int mode = y ^ (z - seed);
            for (int k = 4; k > 0; k--) {
                int step = k - 1;
                // mode + mode can overflow and turn negative, which sends large modes down the x
                // branch too.
                if ((mode + mode < step)) {
                    x = (x >> (x & 31)) ^ ((mode + c) * 81);
                } else {
                    z = z ^ ((z | mode) ^ (z & 0x2C9) ^ (mode ^ step));
                }
            }
            y = Integer.rotateRight(x, z & 31);
            x = x + ((z - z) ^ (seed * x));
            z = z + (Integer.rotateLeft(z, z & 31) ^ (x >>> (c & 31)));
            z = z + ((x + c) * 123 - (Integer.reverseBytes(z) ^ x));
            buf.append(c);
            int cut = (Integer.rotateLeft(y, 12)+ z) ^ x;
            // Two bits of cut are tested, so a segment closes only when bits 1 and 2 are both
            // clear.
            if ((cut & 0b110) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds at most 32 longs, read from the last toward the first, into x, y and z, then packs y
     * and the other registers into a long; empty input returns the packed starting state.
     */
    public long digestLongs(long[] a) {
        int x = seed;
        int y = 176503021;
        int z = Integer.bitCount(x) ^ 0xA8538ED;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            // XORs the high half of v into the low half before narrowing, so both halves count: v
            // = 0x0000000100000002 gives h = 3.
            int h = (int) (v ^ (v >>> 32));
            x += x * seed;
            int bot = (z << (z & 31)) - (z + x);
            int n = bot & 31;
            int c = y ^ (Integer.rotateLeft(bot, seed & 31) ^ x >> n);
            // code is (seed + x) & 3, always in 0..3, so one of the four numbered cases runs.
            int code = (seed + x) & 3;
            switch (code) {
                case 0:
                    bot -= Integer.bitCount(c) ^ bot;
                    break;
                case 1:
                    c -= ((c | x) ^ c & 0x2CA) + x * bot;
                    break;
                case 2:
                    bot ^= Integer.rotateLeft(x, n);
                    break;
                case 3:
                    bot = x * c;
                    break;
                default:
                    bot -= (x + c) * 937 - Integer.rotateRight(c, c & 31);
                    break;
            }
            // c << (h & 31) is the only place the element's value enters the state.
            z = bot - ((x + c) * 213 - (c << (h & 31)));
            y = x + x;
        }
        // y appears in both halves: rotated in hi, and unsigned in lo.
        int hi = (Integer.rotateLeft(y, 31) + z) ^ x;
        long lo = y & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Returns a prefix array where out[i] is the negated running sum of the per-step diff values
     * for steps 0..i. Long arithmetic wraps on overflow without error, and null input gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] nums) {
        int x = seed;
        int y = Integer.reverse(seed) ^ 0xA853809;
        int z = 176502793;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int w = y - x * y;
            x -= (w + z) * 493;
            y = w + ((z << (x & 31)) - (Integer.reverseBytes(x) ^ w));
            // The branch is chosen by whether y + seed (with int wraparound) equals 24; either way
            // the registers change before diff is built.
            if ((y + seed != 24)) {
                z = z + (z + z) * 19;
                x = x ^ (x * y);
            } else {
                y = x - seed ^ (Integer.reverse(z) ^ z);
            }
            int sh = Integer.rotateLeft(z, 16) ^ x ^ y;
            // diff carries sh in its upper 32 bits and z, unsigned, in its lower 32 bits.
            long diff = (((long) sh) << 32) ^ (z & 0xFFFFFFFFL);
            // Subtracting rather than adding makes each entry the previous entry minus the new
            // diff, so out[0] = -diff0.
            acc = acc - diff;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts weights into nine buckets from the first 64 characters, read front to back. Each
     * character adds 1 to 4 to one bucket, so the array total lies between the character count and
     * four times it; null or empty input gives nine zeros.
     */
    public int[] bucketCounts(String s) {
        int x = seed;
        int y = 176502848;
        int z = Integer.bitCount(x) ^ 0xA853840;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(i);
            x = x ^ (((x | y) ^ x & 0x322) - (z + y) * 61);
            int sub = y - (x - z + (x << (y & 31)));
            y = sub ^ Integer.rotateRight(x, sub & 31);
            for (int k = 0; k < 3; k++) {
                // x << (seed & 31) shifts by the low 5 bits of seed, and the same test runs three
                // times with x changing in between.
                if (x << (seed & 31) != z) {
                    // Shifting by c & 31 means characters 32 apart, such as 'A' and 'a', shift by
                    // the same amount.
                    x = x ^ (x << (c & 31));
                } else {
                    x -= (y + z) * 99 ^ Integer.rotateLeft(z, k & 31);
                }
            }
            for (int k = 3; k > 0; k--) {
                int step = k - 1;
                // & binds before ^, so the test is (y ^ (y & 0b10010)) <= z, a signed comparison.
                if (((y | y) ^ y & 0b10010) <= z) {
                    y = z >>> (y & 31);
                } else {
                    y += ((y | z) ^ y & 0x2C) - (Integer.bitCount(step) ^ y);
                }
            }
            // The sign bit is cleared before % 9, so the index is always 0..8.
            int b = (((Integer.rotateLeft(y, 14) + z) ^ x) & 0x7fffffff) % 9;
            // (z & 3) + 1 gives a weight of 1, 2, 3 or 4.
            out[b] += ((z & 3) + 1);
        }
        return out;
    }

    /**
     * Folds at most 32 longs from the last toward the first, each narrowed to h by XOR of its
     * halves, into x, y and z; the packed result puts a mix of y, x and z high and y low.
     */
    public long digestLongsAlt(long[] a) {
        int x = seed;
        int y = 176503096;
        int z = Integer.reverse(seed) ^ 0xA853938;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            int h = (int) (v ^ (v >>> 32));
            int w = x << (x & 31);
            x -= (z | z) ^ z & 0x15F;
            // ((w + w) * 947) & 3 is 0..3; values 0, 1 and 2 have their own cases and 3 falls to
            // default.
            switch (((w + w) * 947) & 3) {
                case 0:
                    int t = (x + z) * 15;
                    z = z - (t ^ (z ^ z));
                    break;
                case 1:
                    z = x + x - (z ^ w);
                    break;
                case 2:
                    z = z + (x * h);
                    break;
                default:
                    // The default case changes only w, which the loop below folds back into x and
                    // y.
                    w -= z << (h & 31) ^ (x + h) * 25;
            }
            for (int k = 4; k > 0; k--) {
                w = w - (x * z);
                x = x - ((z + z) * 899);
            }
            // Operator precedence makes this (x | w) ^ (x & 0x1EE) ^ (z ^ h) added to w.
            y = w + ((x | w) ^ x & 0x1EE ^ (z ^ h));
            int u = z - (h + z) * 839;
            z = u - x ^ (Integer.bitCount(u) ^ x);
        }
        int hi = Integer.rotateLeft(y, 31) ^ x ^ z;
        long lo = y & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Derives one int per input element for at most 32 elements and returns those derived values
     * sorted; the input array itself is not modified. Null input gives an empty array.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int x = seed;
        int y = 176502639;
        int z = Integer.reverseBytes(x) ^ 0xA85376F;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int r = Integer.rotateRight(y, x & 31);
            int t = z + ((r ^ z) + (r - v)) ^ (Integer.bitCount(y) ^ r);
            for (int k = 3; k > 0; k--) {
                // y - t can overflow, so the comparison follows wrapped int values, not true
                // differences.
                if (y - t > t) {
                    t = t ^ (((t + r) * 421) ^ (r + v));
                } else {
                    y = y + Integer.rotateRight(y, k & 31);
                }
            }
            int h = r - Integer.rotateLeft(t, y & 31);
            z = t - (v + y);
            // out[i] is built from y, h and z after mixing, not copied from nums[i].
            out[i] = (Integer.rotateLeft(y, 19) ^ h ^ z);
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps the earliest of equal values as best, so ties cause no
                // extra swap.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row in row-major order, carrying x, y and z
     * across rows, then packs z and the mixed registers into a long. Ragged rows are fine since
     * each row's own length is capped.
     */
    public long digestMatrix(int[][] m) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xA8539E2;
        int z = 176503266;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without changing state, so a null row and an absent row give
            // the same result.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Same element as row[c]; the index stays below the row's capped length.
                int v = m[r][c];
                int t = x + y - ((y | z) ^ y & 0x3BE);
                int h;
                // & binds before ^, so the test is (y ^ (y & 0x2BD)) > t.
                if (((y | y) ^ y & 0x2BD) > t) {
                    z -= (t << (seed & 31)) + (z << (v & 31));
                    h = t + ((t + y) * 181 ^ y * t);
                } else {
                    h = t ^ t - z - ((y | t) ^ y & 0x2BC);
                }
                int u = y - (h + seed + (h << (y & 31)));
                int w = (seed + z) * 333;
                x = w - (Integer.rotateLeft(u, u & 31) + (w << (v & 31)));
                y = u - Integer.rotateRight(z, v & 31);
            }
        }
        int hi = Integer.rotateLeft(z, 17) ^ x ^ y;
        long lo = z & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Folds at most 32 longs in forward order into x, y and z; each long enters through h, the XOR
     * of its high and low halves.
     */
    public long hashLongArray(long[] a) {
        int x = seed;
        int y = Integer.bitCount(x);
        y ^= 0xA853972;
        int z = 176503154;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[i];
            int h = (int) (v ^ (v >>> 32));
            int p = x ^ (Integer.rotateLeft(x, h & 31) ^ x - z);
            int q = p ^ Integer.rotateLeft(y, p & 31);
            int w = q - (y + q ^ ((q | q) ^ q & 0x25B));
            for (int k = 0; k < 3; k++) {
                // bitCount(z) ^ w is compared against k, which runs 0, 1, 2, so one element can
                // update z on some passes and y on others.
                if ((Integer.bitCount(z) ^ w) < k) {
                    z = z + (((w + h) * 719) + (Integer.bitCount(w) ^ z));
                } else {
                    y = y + (z - w);
                }
            }
            x = w - ((seed ^ w) + w * w);
        }
        // Low word is z unsigned; hi mixes rotated z with y and x.
        int hi = (Integer.rotateLeft(z, 13) + y) ^ x;
        long lo = z & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Builds prefix + key + hex suffix like prefixMapKeys, but also mixes in each key's
     * String.hashCode, so equal keys at equal positions get equal suffixes for a given seed.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String p) {
        int x = seed;
        int y = 176503300;
        int z = Integer.bitCount(x) ^ 0xA853A04;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // h is the hashCode of the key text, so a null key is hashed as the string "null".
            int h = k.hashCode();
            int d = z + z;
            int w = x ^ ((x | x) ^ x & 0x143) - d * 657;
            for (int i = 0; i < 3; i++) {
                // & binds before ^, so the masked term is (seed | y) ^ (y & 0x44).
                int u = w - (y * w + ((seed | y) ^ y & 0x44));
                w = u + u * u;
            }
            x = (y << (w & 31)) + d;
            Integer.rotateRight(z, seed & 31);
            for (int i = 0; i < 4; i++) {
                y = y - (x - z);
            }
            // Here the key's hashCode enters y before the suffix is formed.
            y = (y + h) * 801;
            int idx = Integer.rotateLeft(y, 28)^ x ^ z;
            out.put(pref + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces, returned as an array whose
     * concatenation is that prefix. A cut happens when the two low bits of the cut value are both
     * zero.
     */
    public String[] splitWordsArray(String s) {
        int x = seed;
        int y = 176502686;
        int z = Integer.reverse(x) ^ 0xA85379E;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(i);
            // Precedence makes this x - ((x + y) ^ (y - y)), which is x - (x + y) since y - y is
            // 0, so p = -y under wrapping arithmetic.
            int p = x - (x + y ^ y - y);
            int d = z ^ (y + p ^ p + p);
            z = d + (d - seed);
            int b = (p - (z + c) * 891);
            y = b * b;
            int shift = (y & 31);
            // z >>> shift is unsigned, so the test asks whether any bit of z at or above position
            // shift + 5 is set.
            if ((z >>> shift > 31)) {
                x = b ^ ( seed + y);
                z = b * seed + (z - c);
            } else {
                int bc = (Integer.highestOneBit(z) ^ z);
                x = Integer.rotateRight(z, shift) - bc;
            }
            buf.append(c);
            int cut = (Integer.rotateLeft(y, 25) - z) ^ x;
            if ((cut & 3) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        // Passing a correctly sized array lets toArray fill it directly.
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Splits the first 64 characters read from last to first, so the pieces join to that prefix
     * reversed; a piece ends when the two low bits of cut are zero.
     */
    public List<String> splitTokens(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xA853760;
        int z = 176502624;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            if (((x | z) ^ x & 0x17E) != y) {
                int w = z ^ z;
                x = x - (w ^ w);
            } else {
                y += z - z ^ (x + x) * 827;
            }
            Integer.rotateLeft(x, y & 31);
            // z is rebuilt from seed and x alone on every character, so its previous value does
            // not carry forward.
            z = (seed + x) * 57 ^ (x + seed) * 945;
            x = x ^ ((x >>> (x & 31)) + (y + x) * 909);
            buf.append(c);
            int cut = (x ^ (Integer.rotateLeft(z, 16) - y));
            if ((cut & 0b11) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes two ints and seed into one int with no loops; swapping a and b changes only the
     * a-dependent term z.
     */
    public int mixInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0xA853A98;
        int z = 176503448 - (x + a);
        int r = Integer.rotateRight(y, z & 31);
        // Subtraction binds before &, so mode is (r - seed) & 3 in 0..3; value 3 goes to default.
        int mode = r - seed & 3;
        switch (mode) {
            case 0: y += r ^ (y ^ Integer.rotateRight(r, r & 31)); break;
            case 1: z ^= z * seed + (z >> (seed & 31)); break;
            case 2: y = y - seed; break;
            default: z += y ^ Integer.highestOneBit(y);
        }
        y = y + ((z + r) * 309);
        int w = r ^ (y + z ^ (y ^ z));
        // + binds before ^, so the result is w ^ (rotateLeft(...) + y).
        return w ^ Integer.rotateLeft(w ^ y ^ (z ^ w) ^ z, 9) + y;
    }

    /**
     * Produces min(64, max(0, n)) longs, each built from the registers after that step, so element
     * i depends on all earlier steps.
     */
    public List<Long> generateLongsAlt(int n) {
        int y = seed ^ n;
        int w = 176503403;
        int z = Integer.reverseBytes(y) ^ 0xA853A6B;
        List<Long> out = new ArrayList<Long>();
        // n = 100 gives 64 values and n = -3 gives none; n also seeds y.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            if (((w | i) ^ w & 0x20C) <= y) {
                y = w - seed;
            } else {
                w -= seed * y;
            }
            w = w - ((Integer.lowestOneBit(y) ^ w) + ((w | i) ^ (w & 0b1101101010)));
            y = (w - i) - (Integer.reverse(z) ^ w);
            // hi is the int result widened with sign extension, but the shift by 32 below discards
            // its upper bits.
            long hi = (Integer.rotateLeft(w, 1) + z) ^ y;
            long lo = w & 0xFFFFFFFFL;
            // Upper 32 bits come from hi, lower 32 from w masked as unsigned.
            long v = ((hi) << 32) ^ lo;
            out.add(v);
        }
        return out;
    }

    /**
     * Like bucketCounts but with 11 buckets and characters read from last to first; each character
     * adds 1 to 4 to one bucket.
     */
    public int[] histogram11(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xA853A17;
        int z = 176503319;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            // n captures x's low 5 bits before the loop, and case 1 uses this earlier value.
            int n = x & 31;
            for (int k = 3; k > 0; k--) {
                z = z ^ (z * x + ((z | z) ^ (z & 0b1000010111)));
            }
            int h = z - (Integer.reverse(z) ^ y);
            int r;
            // The selector is 0..3; cases 0 and 1 adjust y, while 2 and 3 both take default and
            // adjust x.
            switch (((y | c) ^ (y & 0b11101100)) & 3) {
                case 0:
                    r = (c * x ^ Integer.rotateRight(h, seed & 31));
                    y = y - r;
                    break;
                case 1:
                    r = Integer.rotateRight(x, n);
                    y = y - r;
                    break;
                default:
                    x = x ^ ((seed | y) ^ (y & 0b110010010));
            }
            x = x ^ (y >>> (seed & 31));
            z = h + (h << (seed & 31)) ^ (seed + x);
            // Sign bit cleared before % 11, so idx is 0..10.
            int idx = (((Integer.rotateLeft(z, 23) + y) ^ x) & 0x7fffffff) % 11;
            out[idx] += ((y & 3) + 1);
        }
        return out;
    }

    /**
     * Same row and column caps and null-row skipping as digestMatrix, with its own mixing steps
     * and y as the low word.
     */
    public long digestMatrixAlt(int[][] m) {
        int x = seed;
        int y = 176503395;
        int z = Integer.reverseBytes(x) ^ 0xA853A63;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = y + (((z | y) ^ z & 0x161) - (Integer.lowestOneBit(seed) ^ z));
                z += seed ^ x;
                y = t ^ Integer.rotateRight(x, z & 31) + (t + x) * 233;
                // z takes y + x three times in a row, with y and x unchanged inside the loop.
                for (int k = 0; k < 3; k++) {
                    z ^= y + x;
                }
            }
        }
        int hi = (Integer.rotateLeft(y, 21) + z) ^ x;
        long lo = y & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor from 1 to 128 and divided by |q| +
     * 1, both derived from the running state; null gives an empty array.
     */
    public double[] scaleDoubles(double[] d) {
        int x = seed;
        Integer.bitCount(x);
        int len = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        int y = 176503443;
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive the int cast, so the sign and
            // exponent bits do not reach bits.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int w = seed ^ x;
            y -= y >> (x & 31);
            for (int k = 3; k > 0; k--) {
                x += Integer.reverseBytes(y) ^ w;
                w += w * w;
            }
            int p = x ^ (Integer.bitCount(y) ^ y);
            int q = w + (p + y);
            // bits + y may overflow; the comparison uses the wrapped value.
            if (bits + y < q) {
                x = p ^ ((q | p) ^ q & 0x7E) + ((p | p) ^ p & 0x209);
                y ^= q - q - (x << (seed & 31));
            } else {
                x = p + q;
            }
            // (... & 0x7F) + 1.0 is 1..128, and converting q to double before Math.abs keeps the
            // divisor at least 1 even for Integer.MIN_VALUE. NaN stays NaN, infinities stay
            // infinite and zero stays zero.
            out[i] = d[i] * (((Integer.rotateLeft(y, 23) + q ^ x) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Prefix array like cumulativeLongs: out[i] is the previous entry minus a per-step diff built
     * from y, w and x, and long overflow wraps.
     */
    public long[] cumulativeLongsAlt(int[] nums) {
        int x = seed;
        Integer.reverse(x);
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        int y = 176502923;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            x -= (y + y) * 473;
            int h = (Integer.bitCount(v) ^ x ^ (Integer.highestOneBit(v) ^ x)) + x;
            // h * 375 - h * 279 equals h * 96 under wrapping int arithmetic.
            int w = h * 375 - h * 279;
            // Shifting w left by the low 5 bits of v, then a signed comparison with x, picks which
            // register this step updates.
            if (w << (v & 31) <= x) {
                y = ((w | v) ^ w & 0x10E) - (Integer.bitCount(seed) ^ w ^ (seed + w) * 13);
            } else {
                x += x - v ^ x * x;
            }
            // The loop body runs exactly once, since k starts at 1.
            for (int k = 1; k > 0; k--) {
                int u = w + (y + y - (x - x));
                w = u + y + (seed + u) * 329;
            }
            int sh = (Integer.rotateLeft(y, 14) - w) ^ x;
            // sh fills the upper 32 bits and y, masked unsigned, the lower 32.
            long diff = (((long) sh) << 32) ^ (y & 0xFFFFFFFFL);
            acc = acc - diff;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Another prefix + key + hex suffix re-keying; x and y carry across entries and the key's
     * String.hashCode enters through its lowest set bit.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> map, String p) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xA8536FF;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = x - (Integer.rotateRight(176502527, y & 31) - (Integer.lowestOneBit(h) ^ y));
            int w = t + ((t ^ 0xA8536FF) - (y + y));
            for (int i = 3; i > 0; i--) {
                int u = w + (y - seed);
                // >>> binds before ^, so w becomes u ^ (u >>> (seed & 31)).
                w = u ^ u >>> (seed & 31);
            }
            // y -= y + w - c cancels y, leaving y = c - w where c is the rotated constant.
            y -= y + w - Integer.rotateLeft(176502527, 31);
            x = w ^ ((w | w) ^ w & 0x266);
            int idx = Integer.rotateLeft(176502527, 28) + y ^ x;
            out.put(pref + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs; back counts down from count - 1 to 0 and singles out the
     * last step.
     */
    public List<Long> generateLongs(int n) {
        int y = seed ^ n;
        int w = 176503283;
        int z = Integer.reverseBytes(y) ^ 0xA8539F3;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            w += z * w;
            // Selector in 0..3; values 2 and 3 share default.
            switch ((Integer.lowestOneBit(seed) ^ w) & 3) {
                case 0:
                    y = (y << (w & 31)) + ((y | z) ^ y & 0xA6);
                    break;
                case 1:
                    w = Integer.rotateLeft(z, seed & 31);
                    break;
                default:
                    y -= Integer.bitCount(w) ^ w;
            }
            int t = y + w + (y + z) * 157;
            int u = ((z | t) ^ z & 0x1D1) + (w - t) ^ t;
            // w ^ w is always 0, so this branch runs only when back is 0, on the last element.
            if ((w ^ w) == back) {
                w -= (w | z) ^ w & 0xD0;
                z ^= back + u ^ (Integer.bitCount(u) ^ u);
            } else {
                u = u ^ w ^ ((u | z) ^ u & 0x31);
            }
            z = (z >> (z & 31)) + (w - u);
            y = u - (z >>> (u & 31));
            // Packs (rotated w + z) ^ y into the upper half and w, unsigned, into the lower half.
            long hi = (Integer.rotateLeft(w, 21) + z) ^ y;
            long lo = w & 0xFFFFFFFFL;
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order; each long enters as h through the shift x << (h & 31)
     * and a bitCount term.
     */
    public long digestLongsB(long[] a) {
        int x = seed;
        int y = 176503444;
        int z = Integer.bitCount(x) ^ 0xA853A94;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[i];
            int h = (int) (v ^ (v >>> 32));
            int t = x - ((x << (h & 31)) - y * y);
            // & binds before ^, so the test is ((seed | t) ^ (t & 0x338)) >= t.
            if (((seed | t) ^ t & 0x338) >= t) {
                z += ((z | t) ^ z & 0x243) + (t ^ Integer.bitCount(h));
                y ^= t - y;
            } else {
                y = t - z ^ y + y ^ y;
            }
            int k = 2;
            int shift;
            int w;
            // k starts at 2 so the body runs twice; its inputs do not change between passes, so
            // both passes give the same shift and w.
            do {
                shift = z & 31;
                w = Integer.rotateRight(y, shift) ^ y * seed ^ z - y;
            } while (--k > 0);
            // Uses shift from the loop, which is z & 31 taken before this line changes z.
            z -= seed + z - (z << shift);
            x = (z << (y & 31)) + w;
        }
        int hi = (Integer.rotateLeft(y, 1) - z) ^ x;
        long lo = y & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Byte-for-byte mixing like mixBytes, at most 32 bytes with s folded into x; each step feeds
     * two derived words through x before a four-way case choice.
     */
    public byte[] mixBytesAlt(byte[] b, int s) {
        int x = s ^ seed;
        int y = 176502931;
        int z = Integer.bitCount(x) ^ 0xA853893;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // m is rebuilt for every byte, so nothing in it carries over to the next byte.
            int[] m = new int[2];
            byte v = b[i];
            // v is sign-extended before Integer.reverse, so a negative byte moves its many set
            // high bits into the low bits.
            int t = y ^ Integer.rotateLeft(x, z & 31) ^ Integer.reverse(v);
            y = t ^ x - v + Integer.rotateRight(t, x & 31);
            z = x + v - z * x;
            m[0] = (seed | z) ^ z & 0x20E;
            m[1] = y + v;
            for (int j = 0; j < 2; j++) {
                int w = m[j];
                x = Integer.rotateRight(x, w & 31) ^ x * w;
            }
            int shift = x & 31;
            // (x >>> shift) & 3 is 0..3, so one numbered case always matches.
            switch ((x >>> shift) & 3) {
                case 0:
                    y += (y | z) ^ y & 0xB3;
                    break;
                case 1:
                    z -= (y + z) * 187;
                    break;
                case 2:
                    y = (z - x) + (x >> (v & 31));
                    break;
                case 3:
                    y = (z + z) + (y ^ Integer.highestOneBit(x));
                    break;
                default:
                    y -= Integer.rotateLeft(y, shift);
                    break;
            }
            // Low 8 bits of (rotateLeft(y, 1) - z) ^ x become the output byte.
            out[i] = (byte) (Integer.rotateLeft(y, 1) - z ^ x);
        }
        return out;
    }

    /**
     * Prefix + key + hex suffix re-keying where each key's hashCode enters through rotation counts
     * and a product, and x, y, z carry across entries.
     */
    public Map<String, String> hashMapKeysD(Map<String, String> map, String p) {
        int x = seed;
        int y = 176503342;
        int z = Integer.reverseBytes(x) ^ 0xA853A2E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 3; i++) {
                z += Integer.bitCount(x) ^ y;
                x -= Integer.rotateRight(x, z & 31);
            }
            // & binds before ^, so the test is (z ^ (z & 0xEB)) > x.
            if (((z | z) ^ z & 0xEB) > x) {
                x += (x + z) * 155 - ((x | y) ^ x & 0x29F);
            } else {
                y = y - x ^ (seed ^ z);
            }
            int t = z + (x * y ^ Integer.rotateLeft(y, h & 31));
            int u = x - ((h ^ x) + x * x);
            x = u - (t ^ u ^ (seed + u) * 209);
            z = Integer.rotateRight(x, y & 31);
            int idx = Integer.rotateLeft(y, 5) + z ^ x;
            out.put(pref + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces the first 64 characters, read from the last back to the first, and the extra int n
     * into one int; a null or empty string returns the mix of n and seed alone.
     */
    public int hashString(String s, int n) {
        int x = n ^ seed;
        int y = 176503325;
        int z = Integer.reverse(x) ^ 0xA853A1D;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            for (int k = 4; k > 0; k--) {
                // (z + z) * 815 can overflow, so the branch follows the wrapped product.
                if ((z + z) * 815 < z) {
                    y -= (Integer.bitCount(z) ^ z) - (Integer.lowestOneBit(seed) ^ y);
                } else {
                    z -= Integer.rotateRight(x, x & 31);
                }
            }
            for (int k = 3; k > 0; k--) {
                if ((y + seed) * 935 >= y) {
                    x -= y + z + (y + c) * 835;
                } else {
                    y += Integer.lowestOneBit(seed) ^ y ^ x + k;
                }
            }
            // Each character enters y both through (x + c) * 843 and c * x, after the two inner
            // loops have already used it.
            y = (Integer.reverseBytes(z) ^ y - y * z - (x + c) * 843) - seed * z
                    - (((z | z) ^ z & 0x31C) + c * x);
            z -= x + x;
        }
        // + binds before ^, so this is (rotateLeft(y, 5) + z) ^ x.
        return Integer.rotateLeft(y, 5) + z ^ x;
    }

    /**
     * Nine-bucket weights like bucketCounts but with characters read from last to first and
     * different mixing steps.
     */
    public int[] bucketCountsReversed(String s) {
        int x = seed;
        int y = 176502694;
        int z = Integer.bitCount(x) ^ 0xA8537A6;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            for (int k = 2; k > 0; k--) {
                // z * k > z is a signed test on a product that can wrap, so for k = 2 it is not
                // simply z > 0.
                if (z * k > z) {
                    z ^= y * x ^ (x ^ x);
                } else {
                    x ^= x >>> (x & 31);
                }
            }
            int p = y + (Integer.lowestOneBit(z) ^ z);
            int q = p + (p + z + Integer.rotateLeft(p, c & 31));
            y = q ^ (q >> (q & 31)) + (z - x);
            // z -= seed + z leaves z = -seed after every character, so z's value from earlier
            // characters does not survive.
            z -= seed + z;
            int b = (((Integer.rotateLeft(y, 3) + z) ^ x) & 0x7fffffff) % 9;
            out[b] += ((z & 3) + 1);
        }
        return out;
    }

    /**
     * Front-to-back segmenter over 64 characters; a segment closes when bits 0 and 2 of cut are
     * both clear (mask 5).
     */
    public String[] splitWordsArrayB(String s) {
        int x = seed;
        int y = 176503270;
        int z = Integer.reverse(x) ^ 0xA8539E6;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(i);
            int r = z ^ Integer.rotateLeft(z, x & 31);
            z = r - (Integer.reverseBytes(r) ^ r);
            x -= y ^ x;
            int d = z + z;
            y += d - d * 85;
            for (int k = 1; k > 0; k--) {
                int step = k - 1;
                // step is always 0 here, and rotating by 0 leaves y unchanged, so the first branch
                // always runs.
                if (Integer.rotateLeft(y, step & 31) <= y) {
                    x = z - seed;
                } else {
                    int shift = x & 31;
                    z += Integer.rotateLeft(z, shift) - (x << shift);
                }
            }
            for (int k = 0; k < 2; k++) {
                // The branch depends on y's value at that pass, and y changes in the first pass.
                if (Integer.rotateLeft(z, y & 31) >= k) {
                    y -= (z >> (c & 31)) - seed * z;
                } else {
                    z += x + z ^ z * z;
                }
            }
            buf.append(c);
            int cut = (Integer.rotateLeft(y, 21) - z) ^ x;
            if ((cut & 5) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Front-to-back segmenter over 64 characters; a segment closes whenever cut is even (bit 0
     * clear).
     */
    public String[] splitWordsArrayC(String s) {
        int x = seed;
        int y = 176502648;
        int z = Integer.reverseBytes(x) ^ 0xA853778;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(i);
            z += (y ^ c) + (x + x);
            for (int k = 4; k > 0; k--) {
                int step = k - 1;
                int w = y - (Integer.reverse(c) ^ z);
                // y = 2w + step with w recomputed from y each pass, so four passes compound the
                // doubling.
                y = w + (w + step);
            }
            y = y ^ Integer.reverseBytes(seed) ^ Integer.rotateRight(z, seed & 31);
            x = Integer.rotateLeft(x, y & 31);
            // y + seed can wrap; the comparison uses the wrapped sum.
            if (y + seed > z) {
                int w = x * c + ((x | x) ^ x & 0x3BF);
                y = w + ((z << (c & 31)) - (w + w) * 387);
            } else {
                x += (seed | x) ^ x & 0x109;
            }
            buf.append(c);
            int cut = (Integer.rotateLeft(y, 21) - z) ^ x;
            if ((cut & 1) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Segmenter that reads the first 64 characters from the last back to the first; a segment
     * closes when bit 1 of cut is clear.
     */
    public String[] splitWordsArrayReversed(String s) {
        int x = seed;
        int y = 176503031;
        int z = Integer.reverse(x) ^ 0xA8538F7;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            int p = (seed + x) * 797;
            // Both the rotation and the left shift of z use the character's low 5 bits as their
            // count.
            int shift = c & 31;
            int q = x - (p ^ Integer.rotateRight(x, shift));
            int w = (y ^ y * x) - (seed * q - q * c);
            z -= z << shift;
            for (int k = 1; k > 0; k--) {
                int step = k - 1;
                // step is 0 here, so q << 0 is just q compared with z.
                if (q << (step & 31) <= z) {
                    z -= ((q | c) ^ q & 0xA6) + (q ^ c);
                } else {
                    q ^= Integer.bitCount(seed) ^ z ^ ((q | w) ^ q & 0x3A4);
                }
            }
            y = Integer.rotateRight(z, shift) ^ (q ^ z);
            if (Integer.rotateRight(y, shift) >= q) {
                int u = q ^ y;
                x = u >>> (u & 31);
            } else {
                x = q * c;
            }
            buf.append(c);
            int cut = (Integer.rotateLeft(y, 18) - z) ^ x;
            if ((cut & 2) == 0) {
                tmp.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tmp.add(buf.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Mixes a, b and seed into one int; x starts from all three, while later steps also read a
     * directly.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 176503265;
        int z = Integer.reverse(x) ^ 0xA8539E1;
        for (int k = 2; k > 0; k--) {
            y -= Integer.lowestOneBit(a) ^ x;
            z += x << (y & 31);
        }
        int t = y - y * z;
        int w;
        // t ^ t is 0, so this branch runs only when a is negative.
        if ((t ^ t) > a) {
            w = t + (t ^ x);
            x -= ((z | seed) ^ z & 0x2DD) - (x - seed);
        } else {
            w = t ^ (z ^ z) + Integer.rotateRight(z, seed & 31);
        }
        int u = z + ((z | w) ^ z & 0x344);
        // u ^ u is 0, so d = a + x.
        int d = a + x - (u ^ u);
        return x ^ Integer.rotateLeft(w, 9) + d;
    }

    /**
     * First passes n through HashMixer6.mixIntSingle, then mixes that value with seed into the
     * returned int.
     */
    public int mixSingle(int n) {
        int mixed = new HashMixer6().mixIntSingle(n);
        int x = seed ^ mixed;
        int y = Integer.reverse(x) ^ 0xA8539F7;
        int r = Integer.rotateRight(176503287, y & 31);
        // r ^ r is 0, so t = x.
        int t = x - (r ^ r);
        int z = y ^ r >> (t & 31);
        int w = t + (((r | z) ^ r & 0x25E) + (Integer.highestOneBit(mixed) ^ t));
        int u;
        if (((mixed | r) ^ r & 0x215) >= w) {
            u = (z + z) * 543 ^ r;
            z += (seed | z) ^ z & 0x9C;
        } else {
            u = r - ((Integer.highestOneBit(r) ^ r) + (z - r));
        }
        return Integer.rotateLeft(u, 15) ^ w ^ z;
    }

    /**
     * Counts occurrences of derived names for at most the first 32 keys, preserving the order in
     * which each name first appears. A name is the trimmed key plus a hex suffix from 0 to 1f
     * derived from the running state, so equal keys can land under different names and differing
     * keys can share one.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int x = seed;
        int y = 176502921;
        int z = Integer.bitCount(x) ^ 0xA853889;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            // Null keys mix in 0 as their hash and contribute an empty base name below.
            int h = (s == null) ? 0 : s.hashCode();
            int p = y ^ ((z | x) ^ z & 0x259) - ((y | x) ^ y & 0x380);
            int q = Integer.lowestOneBit(z) ^ p;
            int w = z - (q ^ ((x | seed) ^ x & 0x334));
            y = p + Integer.rotateLeft(w, seed & 31);
            int count = 1;
            // (x - w) & 3 is 0..3; values 2 and 3 share default.
            switch ((x - w) & 3) {
                case 0:
                    y = y & 0x26 ^ (seed | y);
                    break;
                case 1:
                    y ^= (Integer.reverse(y) ^ w) + (Integer.bitCount(y) ^ y);
                    break;
                default:
                    x -= w + y ^ ((w | y) ^ w & 0x159);
            }
            z = w ^ ((y | w) ^ y & 0x28);
            x -= y * z;
            Integer.rotateLeft(x, h & 31);
            for (int k = 0; k < 2; k++) {
                y += y + x;
            }
            String key = keys[i];
            // Masking with 0x1F keeps the suffix one or two hex digits, "0" through "1f".
            String name = ((key == null) ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(y, 21) + z ^ x) & 0x1F);
            Integer existing = out.get(name);
            if (existing != null) {
                // An existing entry makes this 1 + its old count, so counts grow by one per
                // repeated name.
                count = 1 + existing.intValue();
            }
            out.put(name, count);
        }
        return out;
    }

    /**
     * Same caps and null-row skipping as digestMatrix, but visits each row's columns from right to
     * left.
     */
    public long digestMatrixReversed(int[][] m) {
        int x = seed;
        int y = 176502889;
        int z = Integer.bitCount(x) ^ 0xA853869;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped columns backwards, so a row longer than 16 still
                // contributes its first 16 elements.
                int v = m[r][cols - 1 - c];
                int t = z ^ ((z | v) ^ z & 0xA4) + (Integer.bitCount(seed) ^ y);
                for (int k = 4; k > 0; k--) {
                    int step = k - 1;
                    // (x + step) * 13 can wrap; only an exact match with t takes the y branch.
                    if ((x + step) * 13 != t) {
                        t = Integer.rotateLeft(x, v & 31);
                    } else {
                        y ^= t - x + t * y;
                    }
                }
                int w = y & 0x30A ^ (y | t);
                x += ((v | x) ^ x & 0x151) - (t ^ x);
                z = t + (w ^ x);
                y = w + (x + w) * 245;
            }
        }
        int hi = (Integer.rotateLeft(y, 15) - z) ^ x;
        long lo = y & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Mixes n and seed into one int; n's low 5 bits also set the fixed rotation amount shift.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int y = 176502578;
        int shift = n & 31;
        int z = (Integer.bitCount(x) ^ 0xA853732) + Integer.rotateRight(x, shift);
        // Subtraction binds before ^, so p = (176502578 - n) ^ (lowestOneBit(n) ^ z).
        int p = 176502578 - n ^ (Integer.lowestOneBit(n) ^ z);
        int q = Integer.rotateLeft(z, z & 31) + (seed + 176502578) ^ z;
        for (int k = 3; k > 0; k--) {
            int r;
            if (p - seed < q) {
                y = Integer.rotateLeft(q, y & 31);
                r = Integer.rotateRight(p, shift);
            } else {
                r = (p + p) * 107 - (y >>> (y & 31));
            }
            y -= r;
        }
        // + binds before ^, so the result is p ^ (rotateLeft(y, 18) + q).
        return p ^ Integer.rotateLeft(y, 18) + q;
    }

    /**
     * Walks up to 32 positions from last to first, updating x, y and z with seed-dependent
     * branches, and packs y and the other registers into a long.
     */
    public long digestLongsD(long[] a) {
        int x = seed;
        int y = 176502641;
        int z = Integer.reverseBytes(x) ^ 0xA853771;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            x = x - (y - z);
            z = x ^ seed ^ (y * y);
            // z >> (seed & 31) is an arithmetic shift, so negative z never passes the >= 1 test.
            if ((z >> (seed & 31)) >= 1) {
                y = y - ((x - z) + (seed * x));
                x = x + ((Integer.bitCount(y) ^ y));
            } else {
                y = y + (Integer.rotateRight(y, x & 31) ^ (y - seed));
            }
        }
        int hi = (Integer.rotateLeft(y, 10) - z) ^ x;
        long lo = y & 0xFFFFFFFFL;
        return (((long) hi) << 32) ^ lo;
    }

    /**
     * Mixes a, b and seed into one int through a three-pass branch loop and two masked
     * subtractions.
     */
    public int mixPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xA8537C3;
        int z = x ^ (a + 176502723);
        int h = (y - (y - y) + (z >> 3));
        // The constant cancels under wrapping arithmetic, so r starts equal to a.
        int r = 176502723 - (176502723 - a);
        for (int i = 2; i >= 0; i--) {
            // h + h can wrap negative; i counts 2, 1, 0.
            if (h + h > i) {
                r = r ^ Integer.rotateRight(z, z & 31);
            } else {
                z = (z + r) * 239;
            }
        }
        int[] m = new int[2];
        int w = r ^ (Integer.highestOneBit(r) ^ r);
        m[0] = Integer.highestOneBit(seed) ^ w;
        m[1] = Integer.rotateRight(w, a & 31);
        for (int j = 0; j < 2; j++) {
            w -= ((z ^ h) + ((m[j] | w) ^ (w & 0b1111000110)));
        }
        return Integer.rotateLeft(w, 15) ^ z ^ h;
    }

    /**
     * Three-bucket weights from the first 64 characters read last to first; each character adds 1
     * to 4 to one bucket.
     */
    public int[] countBucketsThree(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xA853798;
        int z = 176502680;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            int d = z - (z + y);
            int p = y ^ Integer.rotateRight(d, d & 31);
            int q = d ^ (x + x) * 485 + (p + d) * 457;
            int w = x ^ (q + p ^ ((seed | x) ^ (x & 0b10000111)));
            x = w - ((Integer.reverseBytes(w) ^ w) - ((q | w) ^ (q & 0b101000010)));
            for (int i2 = 4; i2 > 0; i2--) {
                if (Integer.rotateRight(p, q & 31) < x) {
                    p = p + Integer.rotateLeft(p, x & 31);
                } else {
                    q = (p | p) ^ (p & 0b111110101) ^ ((x | i2) ^ (x & 0b1001001011));
                }
            }
            y = p ^ (p + x) * 503 - (q >> (c & 31));
            z = q ^ Integer.highestOneBit(seed);
            // Sign bit cleared before % 3, so idx is 0, 1 or 2.
            int idx = (((Integer.rotateLeft(z, 31) - y) ^ x) & 0x7fffffff) % 3;
            out[idx] += ((y & 3) + 1);
        }
        return out;
    }

    /**
     * Prefix + key + hex suffix re-keying; the key's hashCode supplies only the rotation count for
     * z.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> map, String p) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xA8537D8;
        int z = 176502744;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // & binds before ^ inside the parentheses, and z carries across entries.
            z = z ^ (z + y - ((z | seed) ^ (z & 0b1001100000)));
            if (((z | seed) ^ (z & 0b1000000011)) >= y) {
                Integer.rotateRight(x, z & 31);
            } else {
                z = (y ^ y) - (y + seed);
            }
            y = z ^ Integer.lowestOneBit(x) ^ Integer.rotateLeft(z, h & 31);
            int aha = Integer.rotateLeft(z, 22);
            int idx = (aha + y) ^ x;
            out.put(pref + k + Integer.toHexString(idx), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; three fixed table words fold into y before the branch.
     */
    public int mixPairB(int a, int b) {
        int x = a ^ b ^ seed;
        int w = 176503124;
        int y = Integer.bitCount(x) ^ 0xA853954;
        int[] m = new int[3];
        m[0] = (seed | y) ^ (y & 0b11011000);
        m[1] = 176503124 * seed;
        // Int multiplication is commutative, so m[2] always equals m[1].
        m[2] = seed * 176503124;
        for (int i = 0; i < 3; i++) {
            y = y + (m[i] ^ y);
        }
        int z = (y * y) ^ (x - y);
        // x + 176503124 > x is false only when the addition overflows, that is when x exceeds
        // Integer.MAX_VALUE - 176503124.
        if (x + 176503124 > x) {
            int u = z + (z - a);
            z = u - (176503124 - u + Integer.rotateLeft(u, seed & 31));
        } else {
            w = 176503124 - ((176503124 << (z & 31)) + (Integer.highestOneBit(seed) ^ 0xA853954));
        }
        int r = Integer.rotateLeft(w, w & 31);
        int p = x + (r ^ z - seed);
        int q = w + ((z | seed) ^ (z & 0b10110011));
        return Integer.rotateLeft(q ^ (q ^ z) - (a + p) * 959, 25) - z ^ p;
    }

    /**
     * Maps the first 64 characters, read from last to first, to a string of the same length whose
     * characters all lie in the range 32..95.
     */
    public String scrambleString(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xA853706;
        int z = 176502534;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(cap - 1 - i);
            // x ^ (h ^ x) cancels x, so x becomes Integer.highestOneBit(c): 'a' (0x61) gives 0x40.
            x = x ^ (Integer.highestOneBit(c) ^ x);
            int p = z ^ (seed ^ z) - (x - c);
            int q = y - ((p + c) * 523 + (Integer.reverseBytes(p) ^ x));
            z = p ^ (q << (x & 31)) - (q << (seed & 31));
            int w = ((c | x) ^ (x & 0b11011001)) + q * z;
            y = (Integer.reverseBytes(seed) ^ w) + w * z;
            int top8 = Integer.rotateLeft(z, 22) ^ x ^ y;
            // top8 & 0x3F is 0..63, so 32 plus it is always between a space and an underscore.
            char outCh = (char) (32 + (top8 & 0x3F));
            out.append(outCh);
        }
        return out.toString();
    }

    /**
     * Front-to-back segmenter over 64 characters; a piece ends when the two low bits of cut are
     * zero, and the pieces join to the capped prefix.
     */
    public List<String> splitChunks(String s) {
        int x = seed;
        int y = 176502624;
        int z = Integer.reverse(x) ^ 0xA853760;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = t.charAt(i);
            x = (x ^ Integer.rotateLeft(y, z & 31)) - (Integer.reverse(z) ^ y);
            int w = z - (z << (x & 31));
            y -= Integer.reverse(seed) ^ w;
            for (int k = 0; k < 3; k++) {
                // y ^ y is 0, so each pass subtracts x - y from w, three times in total.
                w -= x - y + (y ^ y);
            }
            z = w - (w ^ y);
            buf.append(c);
            int cut = (Integer.rotateLeft(y, 15) - z) ^ x;
            if ((cut & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
