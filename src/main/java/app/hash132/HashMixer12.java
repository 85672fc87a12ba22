/*
 * Derives deterministic scrambled outputs from ints, longs, strings, byte, int and double arrays,
 * string maps and int matrices, each method running its own chain of wrapping 32-bit xor, add,
 * multiply, shift and rotate steps. Every method copies the public seed into locals, mixes in its
 * own constants and the input, and builds the result from the final local values. The methods
 * share no field other than seed and write no field, so they can be called in any order. Most
 * inputs are bounded first: arrays to 32 items, strings to 64 chars, matrices to 16 by 16 and list
 * counts to 0..64. Results are sorted arrays, tally maps, split chunks, packed longs, short
 * printable strings, scaled doubles or match indices.
 */
package app.hash132;

import app.hash84.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, longs, strings and arrays.
 */
public final class HashMixer12 {
    /**
     * Every method reads this value at call time and none assigns it, so setting a new seed
     * changes all later results. With the default 269211, seed & 31 is 27, which several methods
     * use as a shift or rotate count.
     */
    public int seed = 269211;
    /**
     * Fixed by the constructor to the same constant for every instance.
     */
    public final long salt;

    public HashMixer12() {
        salt = 389857055L;
    }

    /**
     * Counts each of at most the first 32 items under a key made of its trimmed text, or "" for
     * null, plus a hex suffix from the running mix. Equal items can therefore land on different
     * keys. The suffix is joined without a separator, so item "a" with suffix "10" and item "a1"
     * with suffix "0" both count under "a10". A null array gives an empty map, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyHashedStrings(String[] items) {
        int state = seed;
        int y = 389857577;
        int x = Integer.reverse(state) ^ 0x173CC129;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // Only the low five bits of this hash are used, as the shift count in the state update
            // below.
            int h = s == null ? 0 : s.hashCode();
            int t = x ^ y - y;
            y -= Integer.lowestOneBit(state) ^ state;
            int u = t - (Integer.reverseBytes(y) ^ t);
            state ^= y >>> (h & 31);
            x = u ^ (Integer.reverseBytes(state) ^ state ^ state * y);
            // (rotate + x) ^ state is masked to 0..31, so toHexString yields "0" through "1f"; 26,
            // for example, becomes "1a". Trimming lets " ab" and "ab " share the text part of the
            // key.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 20) + x ^ state) & 31);
            // A first sighting reads null and is stored as 1; each repeat of the same key adds
            // one.
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Runs a fixed number of steps whatever the input, so cost is constant. Because & binds
     * tighter than ^, a term such as (y | z) ^ y & 0x277 means (y | z) ^ (y & 0x277).
     */
    public int mixBits(int value) {
        int x = value ^ seed;
        int bits = Integer.bitCount(x);
        int y = (bits ^ 0x173CBF73) + bits;
        int z = 0x173CBF73 ^ x ^ (389857139 + x) * 881;
        for (int i = 0; i < 3; i++) {
            // y and z stay fixed in this loop, so each pass folds the same y and z terms into a
            // changing x.
            x ^= ((y | z) ^ y & 0x277) - (Integer.lowestOneBit(z) ^ x);
        }
        int r = x ^ ((y | x) ^ y & 0x398);
        int s = y ^ (Integer.reverseBytes(r) ^ z) - Integer.rotateRight(z, seed & 31);
        int acc = s & 0x2E7 ^ (seed | s);
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(z) ^ z) != r) {
                z = Integer.rotateRight(z, acc & 31) ^ r * acc;
            } else {
                // acc - (acc + r) leaves acc equal to -r; with acc 10 and r 3 it becomes -3.
                acc -= acc + r;
            }
        }
        // Subtraction binds tighter than ^, so the rotated z minus acc is computed first and then
        // xored with r.
        return r ^ Integer.rotateLeft(z, 25) - acc;
    }

    /**
     * Mixes each of at most the first 32 values into out[i] through state carried from earlier
     * elements. It then selection-sorts out, so the result holds the sorted mixed values, not the
     * inputs. The output length is min(length, 32), and null gives an empty array.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int y = 389857462;
        int x = Integer.bitCount(state) ^ 0x173CC0B6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] steps = new int[4];
            int t = y + x + (state >>> (seed & 31));
            // >> is an arithmetic shift, so a negative t keeps its sign bit set after the shift.
            steps[0] = t >> (t & 31);
            steps[1] = Integer.highestOneBit(seed) ^ x;
            steps[2] = t + y;
            steps[3] = Integer.highestOneBit(seed) ^ y;
            // Each pass overwrites y from steps[k] and t, so after the loop y equals steps[3] ^ t.
            for (int k = 0; k < 4; k++) {
                y = steps[k] ^ t;
            }
            // The input value v enters the state only when this test holds; otherwise x is rebuilt
            // from seed and y alone.
            if ((Integer.reverseBytes(t) ^ x) >= t) {
                t -= v;
                x = seed + x ^ t * y ^ x;
            } else {
                x = Integer.lowestOneBit(seed) ^ y;
            }
            state = (x >> (seed & 31)) + (t + y) * 993;
            int shift = x & 31;
            int u = y + ((state >> (y & 31)) + Integer.rotateRight(y, shift));
            y = u + (u >>> shift);
            out[i] = Integer.rotateLeft(y, 24) - x ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n - 1; i++) {
            // Worked example, ascending on {3, 1, 2}: i = 0 picks index 1 and swaps to {1, 3, 2};
            // i = 1 picks index 2 and gives {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal values as best, so ties cause no
                // extra moves.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            // When best is still i the swap writes the same value back, leaving the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes each of at most the first 32 values into out[i] with state carried across elements,
     * then insertion-sorts the mixed values. A null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int y = 389857780;
        int x = Integer.bitCount(state) ^ 0x173CC1F4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                // & binds before ^, so the left side is (y | seed) ^ (y & 0x1BB) compared as a
                // signed int with y.
                if (((y | seed) ^ y & 0x1BB) > y) {
                    state -= seed + x;
                } else {
                    y ^= state;
                }
            }
            x -= (x + state) * 871;
            for (int k = 0; k < 4; k++) {
                int step;
                if ((Integer.reverseBytes(x) ^ y) == x) {
                    state += y;
                    step = y + v;
                } else {
                    step = (Integer.bitCount(state) ^ y) + (y >>> (y & 31));
                }
                state ^= step;
            }
            // state - state is 0 and is evaluated before ^, so this line subtracts state >>> (y &
            // 31) from y.
            y -= state >>> (y & 31) ^ state - state;
            state -= (y ^ state) + (y >>> (y & 31));
            out[i] = Integer.rotateLeft(y, 30) + x ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal values keep their relative
            // order. Ascending on {5, 2, 4}: key 2 shifts 5 right to give {2, 5, 4}, then key 4
            // shifts 5 to give {2, 4, 5}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Tallies at most 32 items by trimmed text plus a 0..1f hex suffix, like the other tally
     * methods. Here the item hash feeds a rotation, the final state and the next x, so it affects
     * later suffixes as well.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] items) {
        int state = seed;
        int y = 389857393;
        int x = Integer.bitCount(state) ^ 0x173CC071;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t = x - ((state + state) * 317 - (y - state));
            int u = y ^ Integer.rotateRight(state, h & 31) + Integer.rotateRight(state, seed & 31);
            for (int k = 0; k < 2; k++) {
                u = u + (state + u) * 65 ^ Integer.rotateRight(t, state & 31);
            }
            // (u | u) ^ u & 0x186 equals u with the 0x186 bits cleared, so y becomes u & 0x186; u
            // = 0xFFFF gives y = 0x186.
            y = u - ((u | u) ^ u & 0x186);
            for (int k = 0; k < 4; k++) {
                state -= (t | state) ^ t & 0x3C0 ^ state * y;
                y ^= y + state + (state ^ t);
            }
            state += y * t + (y - h);
            x = t + (t - h);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 17) ^ state ^ x) & 31);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, so a negative count gives an empty list and 100
     * gives 64. idx counts down from n - 1 to 0, so count 3 feeds idx 2, 1, 0 into the mix.
     */
    public List<Long> buildLongList(int count) {
        int x = seed ^ count;
        int acc = 389857281;
        int y = Integer.bitCount(x) ^ 0x173CC001;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            for (int k = 3; k > 0; k--) {
                if (x + acc >= k) {
                    x += (Integer.reverseBytes(seed) ^ y) + (acc - acc);
                } else {
                    x ^= acc ^ x ^ ((x | k) ^ x & 0x21C);
                }
            }
            int d = y ^ (x + y) * 707 - (acc ^ idx);
            int e = x ^ (Integer.bitCount(idx) ^ acc) + (x >> (idx & 31));
            x = e + (d * d ^ seed * e);
            y = Integer.rotateLeft(acc, x & 31);
            acc += idx * x;
            // The cast applies to the parenthesised int, which is shifted into the high half. acc
            // is masked into the low half: without the mask, acc = -1 would sign-extend and flip
            // every bit of the high half.
            out.add((long) (Integer.rotateLeft(acc, 5) + y ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one output char per input char for the first 64 chars, read from last to first, so
     * "abc" is consumed as c, b, a. Each char is (mix & 0x3F) + 32, which falls in the ASCII range
     * 32..95.
     */
    public String encodeString(String value) {
        int state = seed;
        int y = 389858009;
        int x = Integer.bitCount(state) ^ 0x173CC2D9;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int t = (x + y) * 331 ^ (s.charAt(len - 1 - i) ^ state);
            state -= t * t ^ t + t;
            if (((t | t) ^ t & 0x1E2) <= t) {
                state = (t + state) * 783 - (state - t);
            } else {
                y = state - t + (t + state) * 621;
            }
            x = t - (state + y);
            // Masking to six bits and adding 32 maps 0 to space and 63 to underscore.
            sb.append((char) (((Integer.rotateLeft(y, 26) - x ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Same shape as sortIntsInsertion but with its own mixing chain: each mixed value comes from
     * state that carries over from earlier elements, and the mixed values are then
     * insertion-sorted.
     */
    public int[] mixIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int y = 389857530;
        int x = Integer.reverseBytes(state) ^ 0x173CC0FA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += y ^ state;
            for (int k = 0; k < 3; k++) {
                int t = y ^ state * v;
                y = t + ((t + seed) * 51 ^ ((t | x) ^ t & 0x2D));
            }
            int u = Integer.bitCount(seed) ^ y ^ y << (y & 31);
            int w = y + ((x >> (v & 31)) + (u + y));
            y = w ^ (w >> (u & 31) ^ seed * u);
            // x ^ x is zero, so state simply takes u.
            state = u ^ (x ^ x);
            out[i] = Integer.rotateLeft(y, 4) - x ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies every entry in iteration order into a new LinkedHashMap under pre + key + hex suffix,
     * with the value turned to a string. The suffix chain runs in entry order, so the same key can
     * get a different suffix in a map with a different order. If two mangled keys match, the later
     * entry's value replaces the earlier one. A null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int y = 389857610;
        int x = Integer.reverse(state) ^ 0x173CC14A;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null", so its hash and text take part like any
            // other key.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            state += Integer.rotateLeft(y, state & 31) - Integer.rotateRight(y, kh & 31);
            y = Integer.bitCount(state) ^ x;
            int t = state - (state * kh ^ ((state | y) ^ state & 0xC1));
            // y - y is zero, so y becomes x * t.
            y = y - y + x * t;
            int u = x - (x + kh) * 365;
            x = u - (u - kh ^ Integer.rotateLeft(u, seed & 31));
            state = (t >>> (seed & 31)) + Integer.rotateLeft(y, y & 31);
            // The suffix is the full 32-bit mix in lowercase hex, one to eight chars, so prefix
            // "p_" and key "id" produce "p_id" followed by those chars.
            String mangledKey = pre + key + Integer.toHexString(Integer.rotateLeft(y, 30) - x ^ state);
            out.put(mangledKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable char in 32..95 per input char, reading the first 64 chars from last to
     * first. Both the chain state and the char itself feed each step.
     */
    public String hashString(String text) {
        int state = seed;
        int y = 389857848;
        int x = Integer.reverseBytes(state) ^ 0x173CC238;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            int t = y ^ x;
            int u = state ^ (Integer.rotateLeft(y, x & 31) ^ t);
            y ^= t ^ y * u;
            x = ((y + y) * 603 != 3 ? x ^ Integer.rotateLeft(y, u & 31) : x + ((u | 1) ^ u & 0x21C ^ x << 1))
                    + y - (u + c) * 705;
            int w = u ^ seed;
            if (Integer.rotateLeft(y, x & 31) == x) {
                int r = y ^ x ^ seed * x;
                y = r ^ (r ^ w);
            } else {
                x = x ^ Integer.lowestOneBit(c) ^ (w ^ w);
            }
            // The next step's state combines u ^ seed, the char and the new y, so each output char
            // depends on all chars read before it.
            state = w + (c + y);
            sb.append((char) (((Integer.rotateLeft(y, 28) - x ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds two ints and the seed into one int. left also enters on its own, through the additive
     * term and the rotate count, so swapping left and right changes the result.
     */
    public int combineInts(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.bitCount(x) ^ 0x173CC17A;
        int t = (Integer.reverseBytes(seed) ^ y) + (x - ((y + seed) * 141 - ((x | x) ^ x & 0x6B)) + left);
        int u = t - (t + y ^ Integer.rotateRight(t, left & 31));
        int w = 389857658 - (u + 389857658) * 711;
        // The shift happens before & 3. With the default seed the shift is 27, which clears the
        // two low bits, so selector is 0. Seeds whose low five bits are 0 can reach every case,
        // and those with low bits 1 give 0 or 2.
        int selector = w << (seed & 31) & 3;
        int z;
        switch (selector) {
            case 0:
                z = u + (u - y + (y + u) * 655);
                break;
            case 1:
                z = (u ^ left) + ((left | w) ^ w & 0x180);
                break;
            default:
                z = u + (u - seed - (seed + u));
                break;
        }
        return Integer.rotateLeft(w, 1) ^ z ^ y;
    }

    /**
     * Walks the first 64 chars in order and closes the current chunk after any char whose mix has
     * bit 2 clear. Every char lands in exactly one chunk, so joining the chunks gives back the
     * first min(length, 64) chars. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x173CC148;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int y = Integer.rotateLeft(state, x & 31) + seed * 389857608;
            state = ((y | c) ^ y & 0x5A) + state * y;
            for (int k = 0; k < 3; k++) {
                int rotated = Integer.rotateRight(state, 8);
                y = (y + seed) * 705 + rotated;
                state += state << (state & 31);
            }
            x = y + (Integer.rotateRight(389857608, y & 31) ^ state >> (state & 31)) ^ seed + state;
            current.append((char) c);
            // Only bit 2 of the mixed value decides the cut, and the char just appended ends the
            // chunk.
            if (((Integer.rotateLeft(389857608, 3) + x ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no cut closed; without this the end of the text would be
        // dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Scrambles one int through a fixed number of steps, with value supplying both the starting x
     * and the final rotate count.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int z = 389857169;
        int y = Integer.bitCount(x) ^ 0x173CBF91;
        Integer.reverseBytes(y);
        // x and y do not change here, so the three passes add 3 * (x - x * y) with wraparound; x =
        // 2 and y = 3 give -12.
        for (int i = 0; i < 3; i++) {
            z = z + x - x * y;
        }
        for (int k = 0; k < 4; k++) {
            int bitShift = x & 31;
            if (Integer.rotateLeft(z, bitShift) != y) {
                z -= x ^ z;
            } else {
                y = Integer.rotateLeft(x, bitShift) - ((seed | x) ^ x & 0x1A5);
            }
        }
        // The low five bits of the raw value pick the final rotation, so values that differ only
        // above bit 4 share it.
        int shift = value & 31;
        int rot = Integer.rotateRight(y, shift) + ((x | value) ^ x & 0x258);
        int t = x + ((y ^ rot) + (rot - value));
        int u = y + ((seed | y) ^ y & 0x3D6) - (Integer.bitCount(value) ^ rot);
        return Integer.rotateLeft(u, shift) ^ rot >>> (t & 31) ^ t ^ Integer.rotateLeft(rot, 30) + u;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one long. Each row is read from its last kept
     * column back to index 0, so a 20-long row uses indices 15 down to 0. Null rows are skipped
     * without touching the state, and a null matrix returns the packed seed-derived start values.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int y = 389857356;
        int x = Integer.reverseBytes(state) ^ 0x173CC04C;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int[] shifts = new int[3];
                // Reads rows[i] again rather than row, which is the same array here, indexed from
                // the end of the capped width.
                int value = rows[i][c - 1 - j];
                shifts[0] = (y | state) ^ y & 0x5A;
                shifts[1] = Integer.bitCount(y) ^ y;
                shifts[2] = Integer.bitCount(value) ^ x;
                for (int k = 0; k < 3; k++) {
                    int rotated = Integer.rotateRight(y, x & 31);
                    y = (y >>> (shifts[k] & 31)) + rotated;
                }
                x -= y * seed + (Integer.highestOneBit(seed) ^ state);
                for (int k = 0; k < 2; k++) {
                    y -= x * state;
                    state += state * y;
                }
                // seed & 31 is the shift count, 27 by default, so only the low five bits of state
                // survive in the shifted term.
                state = state - (state << (seed & 31)) - (x - seed + (value + x) * 855);
            }
        }
        // The high half is (rotated y + x) ^ state; the low half is y, masked so that its sign
        // does not spread into the high half.
        return (long) (Integer.rotateLeft(y, 12) + x ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 chars, read last to first, over 12 bins. Each char adds 1 to 4 to one
     * bin, so the bin total lies between the char count and four times it.
     */
    public int[] histogramString(String text) {
        int state = seed;
        int y = 389857277;
        int x = Integer.reverse(state) ^ 0x173CBFFD;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            int t = x ^ y - c;
            int sel = (t + seed) * 487 & 3;
            switch (sel) {
                case 0:
                    t ^= y - y;
                    break;
                case 1:
                    y -= (state + state) * 457 - ((y | y) ^ y & 0x211);
                    break;
                case 2:
                    t = state * state + ((seed | state) ^ state & 0x2D2);
                    break;
                default:
                    state = state + t - (t - seed);
                    break;
            }
            state ^= t ^ t;
            x = t ^ Integer.rotateRight(state, c & 31);
            int u = y - ((c | state) ^ state & 0x117 ^ (state ^ state));
            y = u ^ ((u | u) ^ u & 0x56) - (u + state) * 193;
            int h = Integer.rotateLeft(y, 22) ^ state ^ x;
            // Clearing the sign bit keeps the index in 0..11: h = -5 becomes 2147483643, and
            // 2147483643 % 12 is 3.
            bins[(h & Integer.MAX_VALUE) % bins.length] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each of at most the first 32 values to one output with state carried across elements,
     * without sorting, so out[i] corresponds to position i.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int y = 389857629;
        int x = Integer.reverseBytes(state) ^ 0x173CC15D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ Integer.rotateRight(state, v & 31);
            for (int k = 0; k < 4; k++) {
                // y ^ y cancels, so y becomes reverse(t); t = 1 gives y = 0x80000000.
                y ^= Integer.reverse(t) ^ y;
                t -= Integer.rotateRight(t, y & 31);
            }
            int u = t - x + (x & 0x162 ^ (x | y));
            state = t - (t + u);
            x = (y >>> (u & 31)) + (v + u) ^ u;
            out[i] = Integer.rotateLeft(y, 12) + x ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 values and selection-sorts the results. Here each value's state term depends
     * on that value alone, while x carries over from element to element.
     */
    public int[] mixIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x173CC1FE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The value only picks the rotate count of a fixed constant, so x moves by the same
            // base amount minus a v-dependent rotation.
            x -= (Integer.bitCount(389857790) ^ 0x173CC1FE) - Integer.rotateLeft(389857790, v & 31);
            for (int k = 0; k < 4; k++) {
                if (x >>> (state & 31) == x) {
                    x *= 389857790;
                } else {
                    x -= 389857790 >>> (seed & 31) ^ 0xCBD4F87C;
                }
            }
            int t = 389857790 + v;
            // state is rebuilt from v and constants only, with no carry from the previous element.
            state = t + (v + 779715580 ^ ((0x173CC1FE | t) ^ 0x1F6));
            out[i] = Integer.rotateLeft(389857790, 7) + x ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, reading each row from left to right and skipping
     * null rows. The result is packed as (rotated y - x) ^ state in the high half and y in the low
     * half.
     */
    public long digestMatrixMixed(int[][] rows) {
        int state = seed;
        int y = 389857507;
        int x = Integer.reverse(state) ^ 0x173CC0E3;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][j];
                int[] shifts = new int[3];
                int p = state * x;
                int t = y + (p - (y ^ x));
                int u = x + (t * state - p);
                // (t | t) ^ t & 0x10B is t with the 0x10B bits cleared, added to the scaled t.
                y = t + ((t + t) * 597 + ((t | t) ^ t & 0x10B));
                shifts[0] = u >> (y & 31);
                shifts[1] = Integer.reverse(y) ^ state;
                shifts[2] = u * u;
                for (int k = 0; k < 3; k++) {
                    u ^= state >> (shifts[k] & 31);
                }
                // Each element folds the byte-reversed seed and the reduced u into state.
                state ^= Integer.reverseBytes(seed) ^ u;
                x = u - (v ^ u ^ (u + state) * 293);
            }
        }
        return (long) (Integer.rotateLeft(y, 9) - x ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 chars, last to first, under customSeed ^ seed. Passing customSeed equal
     * to seed makes x zero, so y starts from the bare constant because reverse(0) is 0.
     */
    public int hashStringWithSeed(String text, int customSeed) {
        int x = customSeed ^ seed;
        int z = 389857566;
        int y = Integer.reverse(x) ^ 0x173CC11E;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                if ((z + seed) * 871 <= 18) {
                    y += x - z;
                } else {
                    z -= y * x - ((seed | y) ^ y & 0x22A);
                }
            }
            int rotated = Integer.rotateRight(x, y & 31);
            // y is rebuilt from its bit reversal and the current char, so the char enters here and
            // flows into z below.
            y = Integer.reverse(y) ^ c;
            for (int k = 0; k < 3; k++) {
                rotated += (rotated + y) * 803;
            }
            z = rotated + (y + x + rotated * x);
        }
        return Integer.rotateLeft(z, 19) - y ^ x;
    }

    /**
     * Scrambles one int through a fixed number of steps that combine seed and input.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x173CC040;
        // The two x terms cancel, leaving lowestOneBit(input) minus the shifted y; input 12
        // contributes 4.
        int z = (x ^ (Integer.lowestOneBit(input) ^ x)) - (y << (seed & 31));
        int w = 389857344 + (Integer.rotateRight(y, input & 31) ^ (y ^ z));
        z = (z ^ (y ^ y)) + (Integer.reverseBytes(w) ^ w);
        // k runs 4, 3, 2, 1, and the first branch fires only when the wrapped product w * y equals
        // k.
        for (int k = 4; k > 0; k--) {
            if (w * y == k) {
                z -= (z | input) ^ z & 0x11;
            } else {
                w = (y ^ seed) - (seed ^ z);
            }
        }
        return Integer.rotateLeft(y - input ^ w, 9) - y ^ (z ^ ((w | y) ^ w & 0x10E));
    }

    /**
     * Splits the first 64 chars, in order, into an array. A word is closed after any char whose
     * mix has bit 1 clear, and the joined words give back the scanned text.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int y = 389857949;
        int x = Integer.bitCount(state) ^ 0x173CC29D;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int t = y ^ (x - seed ^ (y ^ c));
            int u = x + c;
            int w = state + (u - ((seed | t) ^ t & 0x314));
            Integer.reverseBytes(t);
            Integer.rotateRight(w ^ w + c - (t + w) * 627, x & 31);
            for (int k = 0; k < 3; k++) {
                t -= seed ^ x ^ x >>> (t & 31);
            }
            state = Integer.rotateRight(t, c & 31) + u * 815;
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateLeft(x, t & 31) ^ ((t | x) ^ t & 0x210);
                x = state >>> (x & 31) ^ ((t | t) ^ t & 0x166);
            }
            y = t - ((x + c) * 219 - (state + state));
            current.append((char) c);
            // Tests bit 1 only; the char just appended ends the current word.
            if (((Integer.rotateLeft(y, 20) - x ^ state) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        // The list size sets the array length, so empty text gives a zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Splits the first 64 chars read from last to first, so each token holds its chars in reverse
     * order; "abc" can come back as "cb" and "a". A token closes only when bits 1 and 2 of the mix
     * are both zero.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int y = 389857639;
        int x = Integer.reverse(state) ^ 0x173CC167;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            // x | x equals x; the name is used twice in the next lines.
            int xBits = x | x;
            int rotated = Integer.rotateLeft(state - (x >> (state & 31)) ^ y + seed - (x & 0xD3 ^ xBits), seed & 31);
            int u = y + x;
            int shift = x & 31;
            state = rotated + Integer.rotateLeft(rotated, shift);
            if (x << (u & 31) != x) {
                state = x + x;
                y = u + (Integer.rotateRight(state, shift) ^ (u ^ c));
            } else {
                y = u - (x & 0xA3 ^ xBits);
            }
            Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) {
                y ^= state * y ^ x - x;
            }
            current.append((char) c);
            if (((Integer.rotateLeft(y, 10) - x ^ state) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds what is left after the last cut so that no scanned char is lost.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Scans at most the first 32 values while updating a chain seeded by target, and records i
     * whenever the chain's output equals target. A later match overwrites an earlier one, so the
     * last matching index is returned, or -1 when none matches or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int z = 389857487;
        int y = Integer.reverse(x) ^ 0x173CC0CF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            z = ((z | x) ^ x & 0x21D) - (y ^ x);
            // Signed comparison: the y ^ seed test chooses which of x, y or z the value reshapes
            // this step.
            if ((y ^ seed) > v) {
                x -= ((x | v) ^ x & 0x22) - (z ^ x);
                y ^= x >> (z & 31) ^ y - y;
            } else {
                z ^= z + y;
            }
            x += seed ^ z ^ Integer.rotateRight(z, z & 31);
            int t = Integer.bitCount(seed) ^ x;
            y = (y ^ Integer.bitCount(v)) + t;
            if ((Integer.rotateLeft(z, 16) - y ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in forward order under seedValue ^ seed, returning a rotated z
     * combined with y and x.
     */
    public int digestString(String text, int seedValue) {
        int x = seedValue ^ seed;
        int z = 389857581;
        int y = Integer.reverse(x) ^ 0x173CC12D;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int t = z ^ ((seed | z) ^ z & 0x2D0);
            y ^= (Integer.reverseBytes(t) ^ x) - ((t | t) ^ t & 0x3A3);
            z = t ^ (Integer.bitCount(t) ^ y);
            // The wrapped square y * y is compared with x; only then does the char c enter the
            // state.
            if (y * y == x) {
                z = y - y;
                y -= Integer.rotateRight(z, seed & 31) - (c + y) * 793;
            } else {
                x ^= Integer.reverse(seed) ^ z;
            }
        }
        return Integer.rotateLeft(z, 11) - y ^ x;
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long. Each long is first reduced
     * to an int by xoring its halves, so 0x0000000100000002 becomes 3.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int y = 389857317;
        int x = Integer.reverse(state) ^ 0x173CC025;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int mixed = (int) (v ^ v >>> 32);
            // The shift comes before & 3, so the folded value picks which bits of y select the
            // case.
            int sel = y >>> (mixed & 31) & 3;
            switch (sel) {
                case 0:
                    state -= state + state;
                    break;
                case 1:
                    y += (seed + y) * 529 ^ x * x;
                    break;
                case 2:
                    y += seed * x;
                    break;
                default:
                    state ^= seed * x + (x + x) * 635;
                    break;
            }
            int t = state ^ (state + x) * 817 - (x << (y & 31));
            // t - t cancels, so state becomes -t * y.
            state = t - t - t * y;
            int u = seed * y ^ Integer.rotateLeft(y, state & 31);
            for (int j = 0; j < 2; j++) {
                if (u + state != state) {
                    u ^= Integer.reverse(state) ^ state;
                } else {
                    y = state - y;
                }
            }
            x = u - (state - y);
        }
        // High half is (rotated y - x) ^ state; the low half is y masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(y, 17) - x ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, each read from its last kept column backwards,
     * skipping null rows. Each element's rotate count comes from the value's low five bits.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int y = 389857218;
        int x = Integer.bitCount(state) ^ 0x173CBFC2;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][c - 1 - j];
                y -= (x | y) ^ y & 0x307;
                int rotated = Integer.rotateLeft(state, v & 31);
                // The test compares y + rotated with y under wraparound, so it picks a branch by
                // whether the addition overflows as well as by sign.
                if (y + rotated > y) {
                    x = rotated ^ (Integer.reverseBytes(v) ^ y) + (Integer.highestOneBit(state) ^ y);
                    y ^= (x | y) ^ x & 0x357 ^ (seed + y) * 645;
                } else {
                    x = rotated + (y ^ rotated);
                }
                int sel = x << (x & 31) & 3;
                int mixed;
                switch (sel) {
                    case 0:
                        mixed = state + (state + y);
                        break;
                    case 1:
                        mixed = Integer.rotateLeft(y, y & 31);
                        break;
                    case 2:
                        mixed = state - (seed * y ^ y - x);
                        break;
                    default:
                        mixed = Integer.reverse(state) ^ y;
                        break;
                }
                // The chosen mix is rotated by seed & 31, which is 27 with the default seed.
                state = Integer.rotateLeft(mixed, seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(y, 22) ^ state ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Like indexOfMatch, this returns the last index among the first 32 whose chain output equals
     * target, or -1. The chain starts from seed ^ target.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int z = 389857363;
        int y = Integer.bitCount(x) ^ 0x173CC053;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z + (z - v ^ z + y);
            z = t + ((Integer.highestOneBit(x) ^ x) + y * t)
                    - (((seed | x) ^ x & 0x2BB) + ((x | y) ^ x & 0x193));
            int shift = v & 31;
            x += (z << shift) - ((y | z) ^ y & 0x3C8);
            if (y * y < y) {
                x ^= (y | y) ^ y & 8 ^ (Integer.bitCount(x) ^ y);
            } else {
                z -= Integer.rotateLeft(y, z & 31);
            }
            // Multiplication happens before & 3, so the low two bits of (y + x) * 209 choose the
            // case.
            int sel = (y + x) * 209 & 3;
            switch (sel) {
                case 0:
                    x ^= v + x;
                    break;
                case 1:
                    z ^= y * y;
                    break;
                case 2:
                    y = y - x + Integer.rotateLeft(y, shift);
                    break;
                default:
                    x = (Integer.lowestOneBit(seed) ^ y) - Integer.rotateRight(y, seed & 31);
                    break;
            }
            if ((Integer.rotateLeft(z, 24) - y ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes. Each output is the low eight bits of
     * the mix xored with the input byte.
     */
    public byte[] transformBytes(byte[] data, int seedValue) {
        int x = seedValue ^ seed;
        int z = 389857391;
        int y = Integer.bitCount(x) ^ 0x173CC06F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] outData = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            if (Integer.rotateRight(z, x & 31) != z) {
                y -= (z | x) ^ z & 0x184;
            } else {
                x -= x ^ y;
            }
            int t = z ^ (z - y ^ y + y);
            // t ^ t is zero, so z becomes t ^ b, with b sign-extended from byte.
            z = t ^ (t ^ t) ^ b;
            Integer.rotateRight(z, x & 31);
            for (int k = 0; k < 2; k++) {
                y ^= (seed ^ z) - (x + x);
            }
            y -= (seed | y) ^ y & 0x299;
            // The int result is narrowed to its low eight bits by the byte cast.
            outData[i] = (byte) (Integer.rotateLeft(z, 19) - y ^ x ^ b);
        }
        return outData;
    }

    /**
     * Encodes up to 32 bytes. Each byte is read as a signed value, so 0x80 enters as -128, before
     * it is added into x and folded into y.
     */
    public byte[] encodeBytes(byte[] data, int seedValue) {
        int x = seedValue ^ seed;
        int z = 389857097;
        int y = Integer.bitCount(x) ^ 0x173CBF49;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] outBytes = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            x += z + b;
            int t = z - ((y | y) ^ y & 0xE1);
            if ((Integer.bitCount(t) ^ t) != y) {
                y = t - y + (y + b);
            } else {
                x ^= y >>> (t & 31);
            }
            // Arithmetic shift: the branch depends on whether shifting y by x & 31 changes it.
            if (y >> (x & 31) != y) {
                y ^= Integer.reverse(y) ^ y;
            } else {
                y *= t;
            }
            Integer.rotateLeft(x, b & 31);
            z = Integer.rotateRight(y, seed & 31) + (x ^ y);
            outBytes[i] = (byte) (Integer.rotateLeft(z, 21) - y ^ x);
        }
        return outBytes;
    }

    /**
     * Tallies at most 32 trimmed items with a 0..1f hex suffix. The item hash enters both the
     * first mixing term and the final y.
     */
    public Map<String, Integer> tallyKeyedStrings(String[] items) {
        int state = seed;
        int y = 389857973;
        int x = Integer.bitCount(state) ^ 0x173CC2B5;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t = y & 0xF1 ^ (y | h) ^ state >>> (y & 31);
            // (t | t) ^ t & 0x39E equals t with the 0x39E bits cleared, which is subtracted from
            // x.
            x -= (t | t) ^ t & 0x39E;
            state -= (x + x) * 769;
            // k takes 1 then 0, so the second pass's else branch subtracts x * 0.
            for (int k = 1; k >= 0; k--) {
                if ((Integer.highestOneBit(state) ^ state) <= x) {
                    x ^= Integer.reverseBytes(seed) ^ state;
                } else {
                    t -= x * k;
                }
            }
            y = t + ((t + h) * 855 + (h + x));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 10) ^ state ^ x) & 31);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Returns running totals: acc starts at 0 and each element's packed long is subtracted, so
     * out[0] is -p0 and out[1] is -p0 - p1, with 64-bit wraparound.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int y = 389857735;
        int x = Integer.reverse(state) ^ 0x173CC1C7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step;
            // The input value picks the branch only when it equals state ^ seed; it does not enter
            // the arithmetic otherwise.
            if ((state ^ seed) == v) {
                x += (x + seed) * 693 - (state ^ seed);
                step = y * y + (y + y);
            } else {
                step = (y | state) ^ y & 0x235;
            }
            x += step;
            int shift = x & 31;
            y = y + state - (state << shift);
            state = state - ((x ^ y) + ((seed | y) ^ y & 0x14E)) ^ y << shift;
            // Precedence makes this acc -= ((long) high << 32) ^ (y & 0xFFFFFFFFL), so the whole
            // packed value is subtracted.
            acc -= (long) (Integer.rotateLeft(y, 21) ^ state ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, with each long reduced to the xor of its two
     * halves before it feeds the shift count.
     */
    public long digestLongsAlt(long[] values) {
        int state = seed;
        int y = 389858005;
        int x = Integer.reverseBytes(state) ^ 0x173CC2D5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int mixed = (int) (v ^ v >>> 32);
            int t = x - seed;
            state = t << (state & 31) ^ (x + x) * 447;
            for (int j = 0; j < 2; j++) {
                int u = (state | x) ^ state & 0x360 ^ state << (mixed & 31);
                t = u ^ ((u | u) ^ u & 0x32F);
            }
            y = Integer.reverseBytes(x) ^ x ^ (t ^ x);
        }
        return (long) (Integer.rotateLeft(y, 29) ^ state ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Tallies at most 32 trimmed items with a 0..1f hex suffix. The suffix chain reads no part of
     * the item, so the suffix at a given position depends only on the seed and the position.
     */
    public Map<String, Integer> tallyStrippedStrings(String[] items) {
        int state = seed;
        int y = 389857143;
        int x = Integer.reverseBytes(state) ^ 0x173CBF77;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int t = x >>> (y & 31);
            for (int k = 0; k < 3; k++) {
                t -= seed * t;
                x -= (t | x) ^ t & 0x13;
            }
            if ((x ^ t) < t) {
                x = t - state;
            } else {
                t -= state + 1;
            }
            // (x | x) ^ x & 0x10 is x with bit 0x10 cleared, which is then xored into t.
            int u = t ^ ((x | x) ^ x & 0x10);
            state ^= Integer.reverseBytes(x) ^ x;
            int w = u - (state * state + (seed + state));
            y = w - ((x | w) ^ x & 0x21A);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 7) + x ^ state) & 31);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 chars in order, closing a chunk only when the three low bits of the mix
     * are all zero, so chunks tend to be longer than in the one-bit splitters.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int y = 389857896;
        int x = Integer.reverseBytes(state) ^ 0x173CC268;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int t = (state ^ Integer.rotateLeft(y, y & 31)) - Integer.rotateLeft(x, x & 31);
            x ^= y * x;
            y += Integer.reverse(y) ^ t ^ y * t;
            x = x - seed + (t + t) * 363;
            state = t * x - Integer.rotateRight(y, x & 31);
            // Arithmetic shift by seed & 31, 27 by default, compared with y to pick which values
            // are updated.
            if (x >> (seed & 31) != y) {
                x ^= y * x + (x - c);
                state ^= (Integer.highestOneBit(state) ^ y) - Integer.rotateLeft(x, x & 31);
            } else {
                y = (y + x) * 561 + (state << (seed & 31));
            }
            current.append((char) c);
            if (((Integer.rotateLeft(y, 1) + x ^ state) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Scrambles one int. The switch chooses one of four updates from the low two bits of (z | w) ^
     * (z & 0x3CB).
     */
    public int mixSeed(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x173CC27B;
        int z = y + input - (x - y);
        int w = x ^ (389857915 + input) * 915;
        int shift = z & 31;
        int t = 0x173CC27B ^ (Integer.rotateLeft(z, shift) ^ (Integer.bitCount(z) ^ w));
        switch (((z | w) ^ z & 0x3CB) & 3) {
            case 0:
                t = (t ^ t) - w * z;
                break;
            case 1:
                w = Integer.rotateLeft(t, input & 31);
                break;
            case 2:
                // z + z + z added to z gives z times three.
                z += z + z;
                break;
            case 3:
                t ^= z << shift ^ Integer.rotateRight(z, t & 31);
                break;
            default:
                w = z << (t & 31);
                break;
        }
        int u = (w + t) * 879 ^ z;
        int r = input + u ^ w >>> (seed & 31) ^ u;
        return w ^ Integer.rotateLeft(t, 14) - r;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |y| + 1, where y is a power of
     * two or zero. Both numbers are positive, so the sign of each value is kept and 0.0 stays 0.0.
     * For example, 2.0 with factor 5 and y = -4 gives 2 * 5 / 5 = 2.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int y = 0x173CC159 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state *= bits;
            int t = 0;
            for (int k = 0; k < 2; k++) {
                t = (state ^ state ^ (state + bits) * 797) - (y ^ state);
            }
            // y ^ y cancels, so y becomes the lowest set bit of bits, or 0 when bits is 0.
            y ^= Integer.lowestOneBit(bits) ^ y;
            // y is converted to double before Math.abs, so Integer.MIN_VALUE yields a positive
            // 2147483648 rather than staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(t, 21) - y ^ state) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Masks up to 32 bytes, one output byte per input byte, from the low eight bits of a
     * rotate-and-xor mix.
     */
    public byte[] transformBytesMask(byte[] data, int seedValue) {
        int z = 389857206;
        int y = Integer.reverse(seedValue ^ seed) ^ 0x173CBFB6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            Integer.reverseBytes(seed);
            int t = seed ^ z;
            // The byte is sign-extended before reverseBytes, so 1 becomes 0x01000000 and -1 stays
            // -1.
            z -= Integer.reverseBytes(b) ^ t;
            y += ((z | y) ^ z & 0x245) + seed * y;
            for (int k = 0; k < 3; k++) {
                if ((t + t) * 823 <= y) {
                    z += t ^ y;
                } else {
                    y = (y | z) ^ z & 0x70;
                }
            }
            out[i] = (byte) (Integer.rotateRight(z, seed & 31) ^ t ^ Integer.rotateLeft(z, 11) + y);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose chain output equals target, or -1.
     * Two inner passes rotate z by the value's low five bits.
     */
    public int indexOfChecksum(int[] values, int target) {
        int x = seed ^ target;
        int z = 389857127;
        int y = Integer.reverse(x) ^ 0x173CBF67;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                z = Integer.rotateLeft(z, v & 31) - (x << (y & 31));
                x += (z + z) * 967 ^ (Integer.bitCount(x) ^ y);
            }
            int t = x * v - (Integer.bitCount(x) ^ z);
            x += z >> (seed & 31);
            y = t ^ v + z;
            if ((Integer.rotateLeft(z, 27) + y ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, in order, over 14 bins, adding 1 to 4 per char; the index uses
     * the same sign-clearing modulo as histogramString.
     */
    public int[] histogramModulo(String text) {
        int state = seed;
        int y = 389857218;
        int x = Integer.bitCount(state) ^ 0x173CBFC2;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            y ^= (y ^ c) - (x + c);
            // state minus itself resets state to 0 for every char, so each char's mix starts from
            // a zero state.
            state -= state;
            for (int k = 0; k < 2; k++) {
                int t = x - ((state | y) ^ state & 0x51);
                x = t + (seed ^ t ^ t + seed);
            }
            if (x + (state + x - (Integer.reverse(x) ^ y)) - y != 8) {
                int t = seed * y;
                x = t + (state + t) * 571;
            } else {
                x = (state ^ c) - (seed + y);
            }
            int h = Integer.rotateLeft(y, 10) + x ^ state;
            bins[(h & Integer.MAX_VALUE) % bins.length] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Starts from the result of a fresh BitHasher's mixSeed for each call, then xors in seed. The
     * two identical terms in w cancel, so w starts at 0, and each of the four passes subtracts the
     * same seed-derived amount.
     */
    public int mixHashed(int input) {
        int x = new BitHasher().mixSeed(input);
        int y = seed ^ x;
        int z = 389858022;
        int w = Integer.bitCount(y) ^ 0x173CC2E6 ^ (Integer.bitCount(y) ^ 0x173CC2E6);
        for (int i = 0; i < 4; i++) {
            w -= (seed | 0x173CC2E6) ^ 0xA4;
            y -= y >>> 6 ^ (Integer.highestOneBit(w) ^ y);
        }
        for (int k = 3; k > 0; k--) {
            if ((w ^ k) < w) {
                z ^= (y >>> (x & 31)) - (Integer.highestOneBit(z) ^ z);
            } else {
                z = (Integer.bitCount(z) ^ y) + (y >> (k & 31));
            }
        }
        int t = w - (y - z - (z >>> (y & 31)));
        int shift = x & 31;
        int u = z ^ (t - x ^ Integer.rotateLeft(z, shift));
        return u >> shift ^ u + t ^ y ^ Integer.rotateLeft(u, 13) ^ t;
    }

    /**
     * Returns the last index among the first 32 values whose chain output equals target, or -1.
     * Each step's case is chosen by the low two bits of a rotated z.
     */
    public int findIndexChecked(int[] values, int target) {
        int x = seed ^ target;
        int z = 389857900;
        int y = Integer.reverse(x) ^ 0x173CC26C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            z ^= (z + z) * 109 ^ x * y;
            int shift = x & 31;
            int t = Integer.rotateLeft(y, shift) - (y & 0x3B1 ^ (y | v));
            switch (Integer.rotateLeft(z, t & 31) & 3) {
                case 0:
                    t += Integer.rotateLeft(t, shift) - (z + x) * 473;
                    break;
                case 1:
                    t += z * z;
                    break;
                case 2:
                    z = Integer.reverse(v) ^ t;
                    break;
                case 3:
                    x -= x + z ^ x * t;
                    break;
                default:
                    x = z >>> (v & 31);
                    break;
            }
            y = t - (x - x);
            if ((Integer.rotateLeft(z, 9) + y ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per input char for the first 64 chars in order. y is reset to state
     * + c each step, so the current char always reaches the output.
     */
    public String encodeChars(String text) {
        int state = seed;
        int y = 389857974;
        int x = Integer.bitCount(state) ^ 0x173CC2B6;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            if (x + seed != state) {
                x += x + y + (state + y);
            } else {
                state = (y >> (x & 31)) - (state ^ y);
            }
            Integer.rotateLeft(y, seed & 31);
            Integer.reverseBytes(seed);
            y = state + c;
            sb.append((char) (((Integer.rotateLeft(y, 6) - x ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(max(count, 0), 64) packed longs with idx counting down to 0. The high half is
     * rotated z ^ x ^ y and the low half is z.
     */
    public List<Long> buildLongListMixed(int count) {
        int x = seed ^ count;
        int z = 389857539;
        int y = Integer.reverse(x) ^ 0x173CC103;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = z + (y - idx);
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(seed) ^ t) < t) {
                    t += y + idx;
                } else {
                    x -= t ^ k ^ x * t;
                }
            }
            z = t + (t + t) * 871;
            for (int k = 0; k < 2; k++) {
                z += Integer.reverseBytes(x) ^ y;
            }
            y -= x + x - (idx ^ x);
            out.add((long) (Integer.rotateLeft(z, 25) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds two ints and the seed. The loop test seed + 389857503 == 389857503 holds only when
     * seed is 0. With seed 0, y is xored with reverse(x) four times, which cancels back to its
     * start. Otherwise y becomes x with the 0x264 bits cleared.
     */
    public int combineTwo(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.reverse(x) ^ 0x173CC0DF;
        for (int i = 0; i < 4; i++) {
            if (seed + 389857503 == 389857503) {
                y ^= Integer.reverse(x);
            } else {
                y = y ^ y ^ ((x | x) ^ x & 0x264);
            }
        }
        int z = x - ((x << (x & 31)) - (x >>> (left & 31)));
        return Integer.reverseBytes(y) ^ z ^ Integer.rotateRight(z, seed & 31) ^ y
                ^ (z ^ Integer.rotateLeft(389857503 - z * z, 10));
    }

    /**
     * Builds min(max(count, 0), 64) packed longs from a chain carried across elements, with z in
     * the low half.
     */
    public List<Long> buildLongList2(int count) {
        int x = seed ^ count;
        int z = 389857064;
        int y = Integer.reverse(x) ^ 0x173CBF28;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = y + ((y + z) * 439 + (Integer.bitCount(y) ^ x));
            for (int k = 0; k < 4; k++) {
                x -= (x << (seed & 31)) + (x >>> (x & 31));
                t = (t + z) * 405 + (t + x) * 259;
            }
            y = t ^ idx + x - (seed + x);
            // k runs 3 down to 0, so y is shifted left by 3, 2, 1 and 0 in turn.
            for (int k = 3; k >= 0; k--) {
                z -= x - y ^ z + z;
                x += seed * z - (y << (k & 31));
            }
            z ^= (x | y) ^ x & 0x320;
            out.add((long) (Integer.rotateLeft(z, 3) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order, each reduced to the xor of its halves, and packs
     * (rotated y - x) ^ state above y.
     */
    public long digestLongs2(long[] values) {
        int state = seed;
        int y = 389858052;
        int x = Integer.reverse(state) ^ 0x173CC304;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int mixed = (int) (v ^ v >>> 32);
            int t = x + (x - y);
            // Multiplication binds before & 3, so the low two bits of y * t choose the case.
            switch (y * t & 3) {
                case 0:
                    y += Integer.rotateLeft(t, y & 31) ^ Integer.rotateLeft(t, y & 31);
                    break;
                case 1:
                    t -= (state + mixed) * 401;
                    break;
                case 2:
                    t += y - t + Integer.rotateLeft(y, mixed & 31);
                    break;
                default:
                    state ^= y * y;
                    break;
            }
            int u = ((t | state) ^ t & 0x17D) + (y >>> (mixed & 31));
            state -= u - t + (u & 9 ^ (u | t));
            // Clearing the top set bit of state gives y; state = 0b1100 gives y = 0b0100.
            y = Integer.highestOneBit(state) ^ state;
            x = t + ((y + mixed) * 347 + (Integer.highestOneBit(mixed) ^ y));
        }
        return (long) (Integer.rotateLeft(y, 31) - x ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars in order, closing a chunk whenever bit 0 of the mix is clear.
     */
    public List<String> splitByBits(String text) {
        int state = seed;
        int y = 389857865;
        int x = Integer.reverse(state) ^ 0x173CC249;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int shift = y & 31;
            x -= state * x - (y >>> shift);
            int t = state + (y - x - (state >> shift));
            for (int k = 0; k < 3; k++) {
                x = x - y - (x + y);
                int u = t - x;
                y = u - (y - seed);
            }
            state = t - ((y | y) ^ y & 0x20A);
            int w;
            if ((y + seed) * 635 < x) {
                w = y ^ y - state;
                x = (w >> (x & 31)) - x * state;
            } else {
                w = y + ((x << (state & 31)) - (x - seed));
            }
            // (w - w) ^ (w + w) is 0 ^ 2w, so y becomes twice w.
            y = w - w ^ w + w;
            current.append((char) c);
            if (((Integer.rotateLeft(y, 27) - x ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns running xor totals of each element's packed long, so out[i] is the xor of the packed
     * values for elements 0..i.
     */
    public long[] accumulateLongs2(int[] values) {
        int state = seed;
        int y = 389857183;
        int x = Integer.reverse(state) ^ 0x173CBF9F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // y - (v + y) leaves y = -v; v = 5 gives y = -5.
            y -= values[i] + y;
            int t = x ^ y;
            x = t + y * t;
            for (int k = 0; k < 3; k++) {
                // Each pass xors state with highestOneBit(x) ^ x, and three passes leave the same
                // result as one.
                state ^= Integer.highestOneBit(x) ^ state ^ (x ^ state);
            }
            acc ^= (long) (Integer.rotateLeft(y, 22) - x ^ state) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars read from last to first, so words come back with their chars
     * reversed, closing a word when the mix's three low bits are all zero.
     */
    public String[] splitWordsMasked(String text) {
        int state = seed;
        int y = 389857889;
        int x = Integer.bitCount(state) ^ 0x173CC261;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            int t = state + (y + x) * 227;
            int shift = x & 31;
            for (int k = 0; k < 3; k++) {
                int p = Integer.reverse(seed) ^ t;
                int q = t - x;
                y = p ^ q;
                t -= q + Integer.rotateLeft(y, shift);
            }
            // k runs 2, 1, 0, and each pass either folds a rotated y into x or adds x - k to t.
            for (int k = 2; k >= 0; k--) {
                int tShift = t & 31;
                if (x >>> tShift > t) {
                    x ^= Integer.rotateLeft(y, tShift) ^ t << (seed & 31);
                } else {
                    t += x - k + (t - t);
                }
            }
            state = t + (x + y) * 19;
            current.append((char) c);
            if (((Integer.rotateLeft(y, 14) - x ^ state) & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |x| + 1. Both numbers are
     * positive, so each value keeps its sign, and 0.0 stays 0.0.
     */
    public double[] scaleDoubles2(double[] values) {
        int y = 389858009;
        int x = Integer.reverse(seed) ^ 0x173CC2D9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = ((int) Double.doubleToLongBits(values[i]) ^ x) - (y ^ y);
            x ^= y - seed;
            for (int k = 0; k < 2; k++) {
                y += (y + x) * 657;
            }
            // t - t is zero, so u is the rotated x alone.
            int u = t - t ^ Integer.rotateRight(x, x & 31);
            // x is converted to double before Math.abs, so the divisor stays positive even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((u ^ Integer.rotateLeft(y, 13) - x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }
}
