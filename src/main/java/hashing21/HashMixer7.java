/*
 * Deterministic mixing routines that turn ints, longs, bytes, strings, int arrays and string maps
 * into hashes, derived arrays, buckets, counts, split pieces or rekeyed maps. Every method starts
 * from the public seed and then works only on local variables, so a result depends only on the
 * arguments and on the seed value at call time; changing seed between calls changes later results.
 * Array, string and count inputs are capped at 16, 32 or 64 entries, and a null array, string or
 * map is treated as empty. Each call returns a freshly allocated result. Many long results pack
 * two 32-bit words, and hashWithHelper is the only method that calls outside the class.
 */
package hashing21;

import app.hash78.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Combines one helper call with loops, switches, masking, sorting, arrays, and maps.
public final class HashMixer7 {
    /**
     * Public and mutable; every method reads it as a starting state and as a mixing term, but
     * nothing in the class writes it, so callers own any change and its effect on all later calls.
     */
    public int seed = 376350;
    /**
     * Final and assigned exactly once in the constructor.
     */
    public final long key;

    public HashMixer7() {
        key = 700377524L;
    }

    /**
     * Reads at most 16 rows and 16 columns per row and folds every element into three int words. A
     * null matrix or a null row is passed over, so an empty input returns the packed form of the
     * initial words. Rows are read in order, but each row is read from its last capped column back
     * to index 0.
     */
    public long hashIntMatrix(int[][] values) {
        int h = seed;
        int b = 700378321;
        int a = Integer.bitCount(h) ^ 0x29BEECD1;
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the capped row backwards, so for a row of length 20 the
                    // indices read are 15 down to 0 and entries 16 to 19 are ignored.
                    int x = values[r][cols - 1 - c];
                    // Wrapping int addition picks the branch: with h = 1 and x = 5 the sum 6
                    // exceeds 5, so the first branch runs; with h = 1 and x = Integer.MAX_VALUE
                    // the sum wraps to Integer.MIN_VALUE, so the second branch runs.
                    if (h + x > x) {
                        a += b + b + (h >>> (seed & 31));
                        b = Integer.rotateRight(b, a & 31);
                    } else {
                        h += (h << (seed & 31)) + Integer.rotateLeft(h, h & 31);
                    }
                    int t = a ^ h;
                    // t ^ t is always 0, so the next line reduces to a = h - seed - b.
                    int z = t ^ t;
                    a = h - seed - (z + b);
                    h -= a >>> (b & 31) ^ a - seed;
                    b = h - a;
                }
            }
        }
        // Operator precedence makes this ((long)((rotateLeft(b, 28) - a) ^ h) << 32) ^ (b &
        // 0xffffffffL). The halves never overlap, so a high word of 1 and b = -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(b, 28) - a ^ h) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Takes at most the first 64 characters and visits them in reverse, appending each to a
     * buffer. A piece is cut whenever bit 1 of the mixed test value is clear. Joining the returned
     * pieces therefore yields the reversed prefix: "abc" can come back as ["cb", "a"] or ["cba"],
     * but never with an empty piece. Null or "" gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x29BEEC9A;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            // Only the low two bits of the constant OR h pick the branch, and the chosen branch
            // updates either h or a, never both.
            switch ((0x29BEEC9A | h) & 3) {
                case 0 -> h -= seed * a ^ ((h | c) ^ h & 0x3B3);
                case 1 -> a -= 0 - (a ^ h);
                case 2 -> h ^= a + a + (seed + a) * 293;
                case 3 -> a += Integer.rotateLeft(700378266, 26) - (seed + h);
                default -> a = ((h | c) ^ h & 0x94) - Integer.rotateLeft(700378266, a & 31);
            }
            // fold links a and h before both are reset. h is scaled by 17 with wraparound, and a
            // is rebuilt from a fixed rotation so it depends on the previous step only through
            // fold & 31.
            int fold = (a | h) ^ h & 0x33A;
            h = (h + fold) * 17;
            a = Integer.rotateRight(700378266, fold & 31);
            buf.append(c);
            // The cut test runs after the character is appended, so every piece holds at least one
            // character.
            if (((Integer.rotateLeft(700378266, 5) - a ^ h) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes whatever is left after the last cut, so no consumed character is dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds counts keyed by each of the first 32 items, trimmed, followed by a hex tag taken from
     * the running state. Equal keys, whether they come from the same item or from different ones,
     * are counted together. The LinkedHashMap keeps keys in the order they first appear, and a
     * null array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int h = seed;
        int b = 700377802;
        int a = Integer.reverseBytes(h) ^ 0x29BEEACA;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < size; i++) {
            // A null item feeds hash 0 into the mix and contributes "" as the key text, so it
            // still produces an entry.
            int x = items[i] == null ? 0 : items[i].hashCode();
            int t = h - (a ^ b);
            // Three rounds fold t into a. The else branch runs only when b * t equals the round
            // counter 3, 2 or 1.
            for (int k = 3; k > 0; --k) {
                if (b * t != k) {
                    a ^= (t << (t & 31)) - (b - b);
                } else {
                    a = seed + b;
                }
            }
            h = b * x;
            b -= b ^ a;
            // The tag is masked to 0..31, so it is one or two lowercase hex digits. With tag 17,
            // the item " ab " becomes the key "ab11"; with tag 5 it becomes "ab5".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 29) + a ^ h) & 31);
            Integer count = out.get(key);
            // A key seen for the first time maps to 1, and each repeat adds 1 to its count.
            out.put(key, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, under the key
     * prefix + key + a hex mix word of one to eight digits. A null map returns an empty map and a
     * null prefix counts as "". The mix state carries from one entry to the next, so equal keys at
     * different positions get different hex endings.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int b = 700377601;
        int a = Integer.reverse(h) ^ 0x29BEEA01;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and that text's hashCode feeds the mix.
            String key = String.valueOf(e.getKey());
            int x = key.hashCode();
            int c = a ^ (Integer.reverse(a) ^ b);
            b -= h + seed;
            h ^= b + h - (b << (h & 31));
            // c + c == c holds only when c is 0 under int arithmetic, so the first branch needs c
            // to be exactly zero.
            if (c + c == c) {
                h += ((c | b) ^ c & 0x270) - (b - c);
                c = (seed + h) * 657;
            } else {
                b += b - c;
            }
            a = Integer.rotateLeft(h, c - (b + x) * 831 & 31) + (b - b);
            // Two rounds. Each one either grows b by b + x or folds the byte-reversed b into a,
            // depending on how h ^ a compares with b at that moment.
            for (int i = 2; i > 0; --i) {
                if ((h ^ a) > b) {
                    b += b + x;
                } else {
                    a += Integer.reverseBytes(b) ^ b ^ a + (i - 1);
                }
            }
            // If two entries produce the same built key, the later put replaces the earlier value.
            // A null value is stored as the string "null".
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 4) ^ h ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Selection sort; asc == true puts the largest value first.
    public int[] selectionSortInts(int[] values, boolean asc) {
        int h = seed;
        int b = 700377529;
        int a = Integer.reverseBytes(h) ^ 0x29BEE9B9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // Holds values derived from each of the first 32 inputs in their original order, not the
        // inputs themselves. Those derived values are what get sorted.
        int[] sorted = new int[size];
        for (int i = 0; i < size; i++) {
            int x = values[i];
            int t = a + (b << (b & 31));
            int u = b + (t ^ t);
            int v = h - h ^ (x ^ h);
            int w = u ^ ((v | v) ^ v & 0x2CB ^ (Integer.highestOneBit(u) ^ u));
            if (v - h != h) {
                b = w + ((h | v) ^ h & 0x14E);
                v -= b >>> (b & 31);
            } else {
                b = w + Integer.rotateRight(h, h & 31);
            }
            for (int k = 2; k > 0; --k) {
                h -= h * v;
                v ^= Integer.rotateRight(v, b & 31) ^ ((v | v) ^ v & 0x180);
            }
            a = v - (h * v - (h + v));
            sorted[i] = Integer.rotateLeft(b, 3) + a ^ h;
        }
        // With asc true and derived values [2, 5, 1], the first pass swaps 5 to the front to give
        // [5, 2, 1]. The second pass finds 2 already in place. With asc false the smallest value
        // is chosen each pass instead.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int k = i + 1; k < size; k++) {
                if (asc ? sorted[k] > sorted[best] : sorted[k] < sorted[best]) {
                    best = k;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Places each of the first 32 values into one of 8 buckets chosen by the running mix. Each
     * bucket stores x ^ a using the a from that same step, not the raw value. Keys appear in the
     * order buckets are first used, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = seed;
        int b = 700377688;
        int a = Integer.bitCount(h) ^ 0x29BEEA58;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            int x = values[i];
            int t = h ^ ((h | a) ^ h & 0x33D);
            int u = t ^ t + x;
            // The loop runs exactly once. It rebuilds b from its byte-reversed form, a and seed
            // before w and h are derived.
            for (int k = 1; k > 0; --k) {
                int v = b + (Integer.reverseBytes(b) ^ a);
                b = v ^ (Integer.lowestOneBit(seed) ^ v ^ a - seed);
            }
            int w = u - (Integer.bitCount(seed) ^ b);
            h = w - (w + w) * 649;
            a = Integer.rotateRight(b, a & 31) ^ b + b;
            // Clearing the sign bit before % 8 keeps the bucket in 0..7. A mixed value of -5
            // becomes 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(b, 8) + a ^ h) & 0x7fffffff) % 8;
            List<Integer> bucketItems = out.get(bucket);
            // A bucket's list is created the first time that bucket is chosen and is then shared
            // by later values landing there.
            if (bucketItems == null) {
                bucketItems = new ArrayList<Integer>();
                out.put(bucket, bucketItems);
            }
            bucketItems.add(x ^ a);
        }
        return out;
    }

    /**
     * Derives three words d, e and f from both arguments and the seed. It then runs Euclid's
     * algorithm on |left| and |right|, each nudged by a low byte of e or f plus 1, and XORs the
     * resulting gcd with a mix of f, e and d.
     */
    public long gcdHash(int left, int right) {
        int h = left ^ right ^ seed;
        int b = 700378442;
        int a = Integer.bitCount(h) ^ 0x29BEED4A;
        int c = h + a + (Integer.bitCount(h) ^ 0x29BEED4A);
        int d = a + (700378442 << (seed & 31)) + ((Integer.lowestOneBit(c) ^ c) + 700378442 * left);
        int e = c + (d >> 10);

        for (int i = 0; i < 2; ++i) {
            b = (b ^ (d >> (seed & 31) ^ e + seed) ^ i) + (d ^ e);
        }
        int f = b - (seed * d ^ e + e);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648. The + 1 makes
        // both operands at least 1, so the loop starts with a nonzero divisor and ends with a
        // positive gcd.
        long x = Math.abs((long) left) + (e & 0xff) + 1;
        long y = Math.abs((long) right) + (f & 0xff) + 1;
        // Standard remainder loop. For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // and x ends at 6.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mix is sign-extended when XORed with the long gcd, so a negative mix sets all 32
        // high bits of the result.
        return x ^ (Integer.rotateLeft(f, 20) ^ e ^ d);
    }

    /**
     * Reads at most 16 rows and 16 columns, left to right, skipping null rows. It returns the same
     * high/low packing as the matrix hash, with a rotation of 19.
     */
    public long hashIntGrid(int[][] rows) {
        int h = seed;
        int b = 700377940;
        int a = Integer.reverseBytes(h) ^ 0x29BEEB54;
        int count = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < count; r++) {
            if (rows[r] == null) {
                continue;
            }
            int cols = Math.min(rows[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = rows[r][c];
                // b is rebuilt from the bit-reversed seed and the current h for every element, so
                // its earlier value reaches the result only through h.
                b = Integer.reverse(seed) ^ h;
                for (int i = 0; i < 2; i++) {
                    b -= Integer.reverseBytes(b) ^ h;
                    h += Integer.bitCount(i) ^ b;
                }

                // A fresh three-slot array per element; slot 1 copies slot 0, and slot 2 is x
                // shifted by the element's low five bits.
                int[] m = new int[3];
                int x = h >> (seed & 31);
                // y is the element's low five bits, so every shift and rotation by y stays in
                // 0..31.
                int y = v & 31;
                int t = h - (Integer.rotateLeft(h, y) ^ (h + b) * 509);
                m[0] = b * v;
                m[1] = m[0];
                m[2] = x >> y;
                // Each slot's lowest set bit is folded into t together with x and its bit count.
                // The order of the slots matters because t feeds back into every round.
                for (int i = 0; i < m.length; i++) {
                    t += Integer.lowestOneBit(m[i]) ^ x ^ (Integer.bitCount(x) ^ t);
                }
                h = t ^ ((t | t) ^ t & 0x14) - (Integer.reverseBytes(v) ^ x);
                a = x - (b - v);
            }
        }
        return (long) (Integer.rotateLeft(b, 19) - a ^ h) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits like splitChunks: the first 64 characters are visited in reverse and appended to a
     * buffer, and the remainder is flushed at the end. It returns a List rather than an array, and
     * null or "" gives an empty list.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int b = 700378277;
        int a = Integer.reverseBytes(h) ^ 0x29BEECA5;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            Integer.lowestOneBit(seed);
            // Three rounds pull a down by terms built from b, h and a's own bit count.
            for (int k = 0; k < 3; k++) {
                a -= (b ^ h) - (Integer.bitCount(a) ^ b);
            }
            int t = b + ((b | b) ^ b & 0x344);
            // The current character enters the state only through the rotation amount c & 31 here
            // and the addition of c on the line after next.
            int u = a + ((Integer.bitCount(t) ^ a) + Integer.rotateRight(h, c & 31));
            b = t + Integer.rotateLeft(u, seed & 31);
            a = u ^ u + c + (b + h);
            buf.append(c);
            // Mask 5 means a piece is cut only when bits 0 and 2 of the test value are both clear.
            if (((Integer.rotateLeft(b, 22) + a ^ h) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns one character per position of the first 64 input characters, so the output length is
     * min(length, 64) and null gives "". Each character is 32 plus the low six bits of the mix, so
     * it falls between ' ' and '_'.
     */
    public String mixText(String text) {
        int h = seed;
        int b = 700378336;
        int a = Integer.reverseBytes(h) ^ 0x29BEECE0;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < size; i++) {
            s.charAt(size - 1 - i);
            int t = b + (Integer.rotateRight(a, h & 31) + Integer.rotateRight(b, seed & 31));
            int u = t + (Integer.reverseBytes(t) ^ t);
            // Two rounds replace h with w minus a rotated a. w is h with seed's highest one bit
            // flipped.
            for (int k = 0; k < 2; k++) {
                int w = h ^ (Integer.highestOneBit(seed) ^ h);
                h = w - Integer.rotateLeft(a, w & 31);
            }
            b = u ^ Integer.rotateRight(h, h & 31) + (seed + u);
            // For example, low six bits of 33 give the character with code 65, which is 'A'.
            char v = (char) (32 + ((Integer.rotateLeft(b, 22) ^ h ^ a) & 63));
            out.append(v);
        }
        return out.toString();
    }

    /**
     * Splits the reversed first 64 characters into pieces using the same buffer-and-flush scheme
     * as splitWords. It cuts when the low three bits of the test value are all zero.
     */
    public List<String> splitTokens(String text) {
        int h = seed;
        int b = 700378491;
        int a = Integer.bitCount(h) ^ 0x29BEED7B;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            int t = b & 0x107 ^ (b | c) ^ a - seed;
            // Values 0 and 1 update a. Values 2 and 3 both fall to the default, which replaces t
            // with a rotated h and leaves a unchanged.
            switch ((t + c) * 611 & 3) {
                case 0 -> a -= Integer.rotateRight(h, t & 31);
                case 1 -> a = h * t;
                default -> t = a - a + Integer.rotateLeft(h, seed & 31);
            }
            b = a - t;
            Integer.rotateRight(a, seed & 31);
            for (int k = 0; k < 3; k++) {
            }
            // h is rebuilt entirely from b, a, seed and the current character, so it does not
            // carry its previous value forward.
            h = (Integer.rotateRight(b, c & 31) ^ (Integer.reverseBytes(a) ^ b)) + (seed ^ b);
            buf.append(c);
            if (((Integer.rotateLeft(b, 29) + a ^ h) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Counts the first 32 strings under the key trimmed text + hex tag, where the tag comes from a
     * state that is advanced once per position. A null entry counts under "" plus its tag. The
     * caller's array is not modified.
     */
    public Map<String, Integer> countTrimmed(String[] raw) {
        int h = seed;
        int b = 700377796;
        int a = Integer.reverseBytes(h) ^ 0x29BEEAC4;
        int size = raw == null ? 0 : Math.min(raw.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < size; i++) {
            if (raw[i] != null) {
                raw[i].hashCode();
            }
            int t = h ^ (b ^ h);
            int u = t - (t + b) * 877;
            // Three rounds. Each round either adds a rotated u into b or folds a scaled a into
            // itself, depending on how u's lowest set bit XOR a compares with u.
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(u) ^ a) < u) {
                    b += Integer.rotateRight(u, seed & 31) ^ (a ^ seed);
                } else {
                    a ^= (a + a) * 559 ^ Integer.rotateRight(b, seed & 31);
                }
            }
            h = u ^ (u ^ b ^ ((a | u) ^ a & 0x350));
            // The tag is masked to 0..31, giving one or two hex digits appended after the trimmed
            // text.
            String key = (raw[i] == null ? "" : raw[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) + a ^ h) & 31);
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Combines left, right and seed into one int through fixed loops with no data-dependent
     * branches.
     */
    public int mixPair(int left, int right) {
        int h = right ^ left ^ seed;
        int a = Integer.reverseBytes(h) ^ 0x29BEEA16;
        int b = 700377622 + ((h << (seed & 31)) + Integer.rotateLeft(a, left & 31));
        Integer.bitCount(seed);
        Integer.bitCount(h);
        for (int k = 0; k < 4; k++) {
            a -= h + b + (h ^ h);
        }
        for (int k = 0; k < 2; k++) {
            h ^= seed;
            b += (seed | a) ^ a & 0x3B3;
        }
        int fold = Integer.highestOneBit(b) ^ b;
        // Precedence groups this as (rotateLeft(b - ((left + b) ^ (b >>> s)), 7) + (a ^ (fold + b
        // * seed))) ^ h, where s is seed & 31.
        return Integer.rotateLeft(b - (left + b ^ b >>> (seed & 31)), 7) + (a ^ fold + b * seed) ^ h;
    }

    /**
     * Copies entries in source iteration order under the key suffix + key + hex mix. The argument
     * is placed in front of the key, not after it. A null source gives an empty map, a null suffix
     * counts as "", and null keys and values become "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String suffix) {
        int h = seed;
        int a = 0x29BEEB08 ^ Integer.reverseBytes(h);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String suf = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int x = key.hashCode();
            Integer.highestOneBit(x);
            int t = Integer.bitCount(h) ^ a;
            h += Integer.highestOneBit(t) ^ t;
            a += a - x;
            for (int k = 2; k > 0; --k) {
                // When t - seed differs from 24, h += h + h triples h, so h = 5 becomes 15.
                // Otherwise t is folded with h, the round number and a rotated t.
                if (t - seed != 24) {
                    h += h + h;
                } else {
                    t ^= h ^ k ^ Integer.rotateRight(t, a & 31);
                }
            }
            out.put(suf + key + Integer.toHexString(Integer.rotateLeft(t, 7) - a ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 10-slot histogram from the first 64 characters, visited in reverse. Each character
     * adds 1 to 4 to one slot, so for n characters the total over all slots is between n and 4n.
     * Null or "" leaves all slots at zero.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        int b = 700378511;
        int a = Integer.bitCount(h) ^ 0x29BEED8F;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        int[] counts = new int[10];

        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            // b * c & 3 selects among four branches, and the default handles the value 3.
            switch (b * c & 3) {
                case 0 -> b = h * h - c * h;
                case 1 -> h ^= (h + seed) * 767 + Integer.rotateLeft(a, seed & 31);
                case 2 -> b ^= seed ^ a ^ a << (h & 31);
                default -> h = a * a - Integer.rotateRight(b, c & 31);
            }
            int t = h - ((b ^ b) - (a ^ b));
            int u = t ^ (b + b ^ b + t);
            a ^= (u | a) ^ u & 0x22C;
            h = u ^ (seed + a) * 725;
            // Clearing the sign bit keeps the slot non-negative, so slot % 10 always indexes 0..9.
            int slot = (Integer.rotateLeft(b, 31) - a ^ h) & 0x7fffffff;
            // a & 3 adds an extra 0 to 3 on top of the base count of 1.
            counts[slot % 10] += 1 + (a & 3);
        }
        return counts;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes, each being the low 8 bits of the mix.
     * The salt is XORed into the seed at the start, so the same input with a different salt gives
     * a different output. A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int b = 700377652;
        int a = Integer.reverseBytes(h) ^ 0x29BEEA34;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            // A byte is sign-extended when widened, so 0xFF enters the mix as -1.
            int v = input[i];
            int r = a - (seed + h - (b - b));
            for (int k = 0; k < 3; k++) {
                r += r - r;
            }
            int t = b - (((r | v) ^ r & 0x89) + h * r);
            // z is t ^ t and therefore 0, which reduces the next line to h -= ((h | seed) ^ (h &
            // 0x31)) - v.
            int z = t ^ t;
            h -= ((h | seed) ^ h & 0x31) - (v + z);
            if (r * r > z) {
                h += r ^ r;
                a = r - h * h;
            } else {
                a = (z | seed) ^ z & 0x2C;
            }
            b = z - (z + h);
            // The cast keeps only the low 8 bits of (rotateLeft(b, 26) + a) ^ h.
            out[i] = (byte) (Integer.rotateLeft(b, 26) + a ^ h);
        }
        return out;
    }

    /**
     * Each out[i] is the running sum of the packed words for steps 0..i, with ordinary long
     * wraparound on overflow. Packed words 5 and then 7 give [5, 12], and a null array gives an
     * empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int h = seed;
        int b = 700377738;
        int a = Integer.bitCount(h) ^ 0x29BEEA8A;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long total = 0;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int k = b + (b >> (h & 31) ^ h >>> (seed & 31)) + (a ^ h);
            int x = a + Integer.rotateRight(k, a & 31);
            // The test (k | k) ^ (k & 0x1E2) picks the branch by sign, so the else branch runs
            // only when that value is positive.
            if (((k | k) ^ k & 0x1E2) <= 0) {
                x -= h - v ^ seed * h;
            } else {
                h ^= Integer.reverse(h) ^ k ^ x - k;
            }
            a = x + (k + h) * 487;
            b = k - (h - a);
            for (int j = 0; j < 4; j++) {
                b = Integer.rotateLeft(h, seed & 31);
            }
            // The high word is rotateLeft(b, 25) ^ h ^ a and the low word is b read unsigned. The
            // sum of both is added to the running total.
            total += (long) (Integer.rotateLeft(b, 25) ^ h ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Keeps a running difference: out[0] is minus the first packed word and out[1] is minus the
     * sum of the first two. A null array gives an empty array.
     */
    public long[] chainHashes(int[] values) {
        int h = seed;
        int b = 700377828;
        int a = Integer.bitCount(h) ^ 0x29BEEAE4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long mix = 0;

        for (int i = 0; i < size; i++) {
            int x = values[i];
            h = a * x - (h + b);
            int t = a ^ ((a | seed) ^ a & 0x2F9 ^ h - b);
            b = Integer.rotateRight(h, seed & 31) ^ b;
            int rot = x & 31;
            // choice is 0 to 3. Values 2 and 3 both take the default branch, which resets t from b
            // and x.
            int choice = Integer.rotateLeft(h, rot) & 3;
            switch (choice) {
                case 0 -> b += t << (b & 31);
                case 1 -> h ^= b >>> (t & 31);
                default -> t = (t ^ t) + (b - x);
            }
            // (t ^ h) >= t decides whether h is replaced by a shifted b or b gains a rotation of
            // itself by the input's low five bits.
            if ((t ^ h) >= t) {
                h = b << (seed & 31);
                t -= seed * b;
            } else {
                b += Integer.rotateRight(b, rot);
            }
            a = t - (b - seed + x * t);
            mix -= (long) (Integer.rotateLeft(b, 5) + a ^ h) << 32 ^ b & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int. The input enters through t and h, while a is
     * stepped by fixed rounds that use only its own value and the seed.
     */
    public int[] mapInts(int[] values) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x29BEED16;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int x = values[i];
            int t = h - (0x29BEED16 ^ x);
            // Precedence groups this as (t ^ ((a ^ a) + (t ^ a))) ^ (x ^ a); the a ^ a term is 0.
            h = t ^ (a ^ a) + (t ^ a) ^ (x ^ a);
            for (int k = 0; k < 3; k++) {
                a -= (a ^ seed) + (seed + 700378390);
            }
            out[i] = Integer.rotateLeft(700378390, 8) - a ^ h;
        }
        return out;
    }

    /**
     * Clamps count into 0..64, so -3 gives an empty list and 100 gives 64 entries. count is also
     * mixed into h, so counts of 5 and 6 give different first entries, not just different lengths.
     * x runs from size - 1 down to 0.
     */
    public List<Long> listLongHashes(int count) {
        int h = seed ^ count;
        int b = 700378432;
        int a = Integer.reverseBytes(h) ^ 0x29BEED40;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            int x = size - 1 - i;
            for (int k = 0; k < 2; k++) {
                h = (b >>> (b & 31)) - (b >> (h & 31));
            }
            b += Integer.lowestOneBit(b) ^ b;
            a += (b << (a & 31)) + x * h;
            h += (b >> (b & 31)) - (seed ^ a);
            // The high word is rotateLeft(b, 26) ^ h ^ a and the low word is b read unsigned.
            out.add((long) (Integer.rotateLeft(b, 26) ^ h ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keeps an XOR prefix of per-step words, so out[i] ^ out[i - 1] recovers the word added at
     * step i. A null array gives an empty array.
     */
    public long[] xorHashes(int[] values) {
        int h = seed;
        int a = 0x29BEEC5B ^ Integer.reverse(h);
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0;

        for (int i = 0; i < size; i++) {
            int x = values[i];
            int t = h + (h - h);
            int u = Integer.reverseBytes(t) ^ a ^ t - a;
            int v = t ^ x;
            // Three rounds fold a * v and a ^ u into v. This runs before the switch reads v * v.
            for (int k = 0; k < 3; k++) {
                v ^= a * v ^ (a ^ u);
            }
            switch (v * v & 3) {
                case 0 -> a = u + v - (seed + v);
                case 1 -> u ^= v - seed;
                case 2 -> a += Integer.reverse(x) ^ a;
                case 3 -> v = u * u;
                default -> v += (u | u) ^ u & 0x9C;
            }
            h = v + (Integer.rotateLeft(u, x & 31) + Integer.rotateLeft(v, a & 31));
            // Precedence groups this as (u & 0xffffffffL) ^ ((long)((rotateLeft(u, 20) + a) ^ h)
            // << 32), so the low half is u and the high half is the mix.
            acc ^= u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 20) + a ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through three rounds, a four-way branch and a final fold.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int b = 700378423;
        int a = Integer.reverse(h) ^ 0x29BEED37;

        for (int k = 3; k > 0; --k) {
            a += Integer.rotateLeft(a, h & 31);
            b ^= (a | k) ^ a & 0x23B;
        }
        int t = h + ((b + seed) * 19 + ((h | seed) ^ h & 0xB1));
        int u = b ^ b >> (seed & 31);

        // The mask & 3 makes the four numbered cases cover every outcome.
        switch ((Integer.reverse(u) ^ a) & 3) {
            case 0 -> t += Integer.rotateLeft(u, value & 31) + (a - seed);
            case 1 -> u = (u + seed) * 495 + ((u | u) ^ u & 0x134);
            case 2 -> a += a - value ^ (u + u) * 237;
            case 3 -> u += u * u ^ (a + u) * 441;
            default -> a ^= (t + t) * 135 + t * t;
        }
        int w = (value | a) ^ a & 0x4B ^ a + a ^ a;
        // Precedence groups this as t ^ (rotateLeft(u, 17) + w).
        return t ^ Integer.rotateLeft(u, 17) + w;
    }

    /**
     * Uses the same count clamp as listLongHashes: negative gives an empty list and anything over
     * 64 gives 64 entries. count is also mixed into h, and the position x counts down from size -
     * 1.
     */
    public List<Long> listLongSeries(int count) {
        int h = seed ^ count;
        int b = 700377718;
        int a = Integer.bitCount(h) ^ 0x29BEEA76;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            int x = size - 1 - i;
            h ^= h + h - (b + h) * 681;
            int rot = x & 31;
            int t;
            // The first branch needs a shifted right by the position's low five bits to equal that
            // position, and it also resets b from h.
            if (a >>> rot == x) {
                t = a - ((h << rot) + ((a | x) ^ a & 9));
                b = h - x;
            } else {
                t = a ^ ((seed | a) ^ a & 9) - (a - x);
            }
            int u = t - b * b;
            b -= Integer.rotateLeft(b, rot) + (u - b);
            a = u ^ b - h;

            switch ((Integer.highestOneBit(x) ^ h) & 3) {
                case 0 -> a -= Integer.rotateLeft(h, rot) ^ (Integer.highestOneBit(h) ^ b);
                case 1 -> h -= (x | a) ^ a & 0x3AB ^ h >>> rot;
                case 2 -> b = b & 0x16 ^ (b | h) ^ a >>> (seed & 31);
                default -> h ^= h - b + h * a;
            }
            // Packs rotateLeft(b, 13) - a, XORed with h, into the high word and b, read unsigned,
            // into the low word.
            out.add((long) (Integer.rotateLeft(b, 13) - a ^ h) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like bucketByHash but with 15 buckets, and it uses a TreeMap, so keys come out in ascending
     * order from 0 to 14. Each bucket stores x ^ a using the a updated in that step.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int b = 700377853;
        int a = Integer.reverse(seed) ^ 0x29BEEAFD;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            int x = values[i];
            int rx = x & 31;
            int rotated = Integer.rotateLeft(a, rx);
            int ra = a & 31;
            int t = rotated - Integer.rotateLeft(b, ra);
            int u = b ^ Integer.rotateRight(t, ra);
            // When a shifted right by t's low bits differs from t, both u and a are updated.
            // Otherwise only t changes, and a is left as it was.
            if (a >>> (t & 31) != t) {
                u += (seed | u) ^ u & 0x376;
                a -= t * x + Integer.rotateRight(a, rx);
            } else {
                t += t - a ^ Integer.rotateRight(a, ra);
            }
            int v = (t + a) * 167 ^ t;
            int w = (v + u) * 785 + (v - seed);
            b = u - (Integer.rotateLeft(w, w & 31) + (Integer.bitCount(u) ^ u));
            // Clearing the sign bit before % 15 keeps the bucket in 0..14. A mixed value of -5
            // becomes 2147483643, which leaves 3.
            int bucket = ((Integer.rotateLeft(b, 23) ^ w ^ a) & 0x7fffffff) % 15;
            List<Integer> bucketItems = out.get(bucket);
            if (bucketItems == null) {
                bucketItems = new ArrayList<Integer>();
                out.put(bucket, bucketItems);
            }
            bucketItems.add(x ^ a);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int. The input's low five bits set every rotation in
     * the step, and the state carries into the next element.
     */
    public int[] rehashInts(int[] values) {
        int h = seed;
        int b = 700378171;
        int a = Integer.reverseBytes(h) ^ 0x29BEEC3B;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int x = values[i];
            int t = b - (a - seed - ((seed | a) ^ a & 0x277));
            int rot = x & 31;
            int u = h - ((h ^ a) + Integer.rotateRight(t, rot));
            // (u + a) * 87 & 3 covers all four numbered cases.
            switch ((u + a) * 87 & 3) {
                case 0 -> {
                    int add = (seed + u) * 187;
                    u = (u ^ Integer.highestOneBit(t)) + add;
                }
                case 1 -> t ^= Integer.bitCount(x) ^ a ^ Integer.rotateLeft(u, seed & 31);
                case 2 -> u += seed + t;
                case 3 -> a -= Integer.rotateLeft(a, rot);
                default -> t ^= (a + t) * 847 - seed * u;
            }
            // When t rotated by a's low bits equals the input, u is adjusted. Otherwise a absorbs
            // a scaled mix of x and t.
            if (Integer.rotateLeft(t, a & 31) == x) {
                u = u - (t >> (u & 31)) + (a - x);
            } else {
                a -= (x + t) * 955 - Integer.rotateLeft(t, t & 31);
            }
            b = Integer.rotateLeft(t, rot);
            h = u + b * b;
            out[i] = Integer.rotateLeft(b, 6) + a ^ h;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes. The salt is XORed into the seed at
     * the start, and a null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int b = 700377906;
        int a = Integer.reverseBytes(h) ^ 0x29BEEB32;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            int t = b + ((seed + a) * 983 ^ (h ^ a));
            int u = t ^ a - t;
            for (int k = 0; k < 4; k++) {
                // In each of the four rounds, the comparison picks between subtracting the input
                // byte from u and multiplying h by a, and the chosen value is XORed into u.
                u ^= ((u | k) ^ u & 0x41) >= u ? u - v : h * a;
            }
            int w = u - (a - seed);
            // a += (a + a) * 31 multiplies a by 63 with wraparound, so a = 2 becomes 126.
            a += (a + a) * 31;
            b = w + (h - v + (v ^ w));
            out[i] = (byte) (Integer.rotateLeft(b, 23) - a ^ h);
        }
        return out;
    }

    /**
     * Mixes left, right and seed into one int. The branch chosen by the low two bits of h ^ a sets
     * either b or h before the shared tail.
     */
    public int mixTwo(int left, int right) {
        int h = right ^ left ^ seed;
        int rev = Integer.reverseBytes(h);
        int b = 700378051;
        int a = rev ^ 0x29BEEBC3;

        switch ((h ^ a) & 3) {
            case 0 -> b = 0x29BEEBC3 ^ (a + 700378051) * 921 - (h + h) * 521;
            case 1 -> h -= h - a;
            case 2 -> h -= (a | 0x29BEEBC3) ^ a & 0x2B0;
            default -> h = rev;
        }

        int t = a * b;
        // Both rounds add the same amount seed * b + t, so h grows by twice that value.
        for (int k = 0; k < 2; k++) {
            h += seed * b + t;
        }
        int u = Integer.lowestOneBit(seed) ^ b ^ Integer.rotateLeft(a, b & 31);
        int v = a - Integer.rotateLeft(h, left & 31);
        int w = v - (seed * v ^ Integer.rotateLeft(h, v & 31)) + (Integer.lowestOneBit(seed) ^ u);
        // Precedence groups this as (rotateLeft(u + ((h | u) ^ (h & 0x2C8)), 16) - w) ^ h.
        return Integer.rotateLeft(u + ((h | u) ^ h & 0x2C8), 16) - w ^ h;
    }

    /**
     * Scans at most the first 32 elements and returns the last index whose mixed value equals
     * target, or -1 when there is no match or the array is null or empty. target is also mixed
     * into h at the start, so the same array can match at different places for different targets.
     */
    public int findLastIndex(int[] values, int target) {
        int h = seed ^ target;
        int b = 700378035;
        int a = Integer.reverseBytes(h) ^ 0x29BEEBB3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = (b | h) ^ h & 0x149;
            int u = a - (t + t) * 825;
            a = u + (u + u);
            b = t ^ Integer.reverseBytes(seed);
            h += seed + a;
            for (int k = 0; k < 3; k++) {
                // (seed + b) * 739 < 3 uses wrapping multiplication, so large products can turn
                // negative and take the first branch.
                if ((seed + b) * 739 < 3) {
                    b ^= Integer.reverseBytes(b) ^ a ^ h + b;
                } else {
                    a += a ^ b;
                }
            }
            if ((Integer.rotateLeft(b, 29) - a ^ h) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Like gcdHash: derives z and b from the arguments and the seed, runs Euclid's algorithm on
     * |left| + (z & 0xff) + 1 and |right| + (b & 0xff) + 1, and XORs the gcd with a mix word.
     */
    public long euclidMix(int left, int right) {
        int h = left ^ right ^ seed;
        int b = 700377645;
        int a = Integer.bitCount(h) ^ 0x29BEEA2D;
        int t = h + (Integer.reverse(a) ^ h);
        int u = a - (a - a + (t + 700377645));
        int w = t - ((Integer.highestOneBit(u) ^ u) - (t - u));

        // All three rounds compute the same r and b, because u and w do not change inside the
        // loop.
        for (int i = 0; i != 3; ++i) {
            int r = (u ^ u) + (Integer.reverse(left) ^ u);
            b = r ^ (u ^ r) - ((w | w) ^ w & 0x304);
        }
        int z = w + ((Integer.reverse(u) ^ w) - ((w | w) ^ w & 0x1FA));
        long x = Math.abs((long) left) + (z & 0xff) + 1;
        long y = Math.abs((long) right) + (b & 0xff) + 1;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Precedence groups this as x ^ (z ^ (rotateLeft(b, 14) - u)), and the int is
        // sign-extended when XORed with the long.
        return x ^ (z ^ Integer.rotateLeft(b, 14) - u);
    }

    /**
     * Clamps count into 0..64, so a negative count gives an empty list. Both count and seed seed
     * h.
     */
    public List<Long> expandLongList(int count) {
        int h = seed ^ count;
        int b = 700377923;
        int a = Integer.bitCount(h) ^ 0x29BEEB43;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; ++i) {
            // b ^= b sets b to 0 at the start of every step, so each entry depends on the h and a
            // carried over.
            b ^= b;
            int t = h - (Integer.rotateRight(b, b & 31) + (Integer.bitCount(i) ^ b));

            for (int x = 0; x < 2; x++) {
                // The comparison uses a's highest one bit XOR b, and b is 0 at this point.
                if ((Integer.highestOneBit(a) ^ b) <= a) {
                    a -= t >>> (a & 31);
                } else {
                    t += b ^ a;
                }
            }
            h = t - (Integer.rotateLeft(a, t & 31) - (a ^ a));
            a -= Integer.rotateRight(a, seed & 31);
            out.add((long) (Integer.rotateLeft(b, 10) - a ^ h) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    // Selection sort; asc == true puts the largest value first.
    public int[] insertionSortInts(int[] values, boolean asc) {
        int h = seed;
        int b = 700377675;
        int a = Integer.reverseBytes(h) ^ 0x29BEEA4B;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // Fills out with a derived value for each of the first 32 inputs, in input order. Those
        // values, not the inputs, are sorted afterwards.
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int x = values[i];
            int rot = x & 31;
            int t = a + (h >> rot) + (h << (h & 31));
            switch (t >>> rot & 3) {
                case 0 -> t ^= (Integer.bitCount(t) ^ b) + ((t | x) ^ t & 0x48);
                case 1 -> h -= b + x;
                case 2 -> b += (h | b) ^ h & 0x27B;
                case 3 -> b = t + h;
                default -> b += t + b - (seed + t) * 541;
            }

            int u = t - (((b | t) ^ b & 0xBA) - b * h);

            for (int k = 2; k > 0; k--) {
                u ^= Integer.highestOneBit(x) ^ b;
                h = b + (k - 1);
            }

            a = u + (Integer.reverseBytes(seed) ^ u);
            out[i] = Integer.rotateLeft(b, 14) - a ^ h;
        }

        // With asc false and derived values [3, 1, 2], the first pass moves 1 to the front to give
        // [1, 3, 2]. The second pass swaps 2 into index 1 to give [1, 2, 3].
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Folds up to the first 32 longs, last to first, into one packed long. A null array returns
     * the packing of the initial state.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int b = 700378126;
        int a = Integer.reverseBytes(h) ^ 0x29BEEC0E;
        int size = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long v = values[size - 1 - i];
            // Folds a long to an int by XORing its halves, so 0x0000000100000002 becomes 3.
            int x = (int) (v ^ (v >>> 32));
            // b ^ b ^ h equals h, so this sets b to h.
            b ^= b ^ h;
            for (int k = 0; k < 3; k++) {
                // h * b == h holds, for example, when h is 0 or b is 1. Then b absorbs h - x;
                // otherwise h is replaced by (b + b) * 75.
                if (h * b == h) {
                    b ^= h - x;
                } else {
                    h = (b + b) * 75;
                }
            }
            // Precedence groups this as 3 & (a ^ seed). Cases 0 to 2 are explicit, and the default
            // handles 3.
            switch (3 & (a ^ seed)) {
                case 0 -> {
                    int sq = b * b;
                    h -= sq - sq;
                }
                case 1 -> a = Integer.rotateLeft(h, x & 31) - (a ^ Integer.reverse(b));
                case 2 -> a = seed * b;
                default -> a ^= a << (h & 31) ^ (a + a) * 43;
            }
            int t = h ^ Integer.rotateLeft(a, h & 31);
            h = t ^ ((t | t) ^ t & 0x2E3);
        }
        return (long) (Integer.rotateLeft(b, 5) ^ h ^ a) << 32 ^ b & 0xffffffffL;
    }

    // Insertion sort; asc == true puts the largest value first.
    public int[] mixSortInts(int[] values, boolean asc) {
        // Fills out with a derived value for each of the first 32 inputs, then sorts those values
        // in place.
        int h = seed;
        int b = 700378302;
        int a = Integer.reverse(h) ^ 0x29BEECBE;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int x = values[i];
            Integer.bitCount(x);
            Integer.bitCount(x);
            for (int k = 0; k < 4; k++) {
                h = Integer.rotateRight(h, h & 31);
            }
            int t = (b ^ (h + a) * 749 - (b >>> (x & 31))) - (a + a) * 677;
            h ^= x * h;
            for (int k = 4; k > 0; --k) {
                int m = (t | a) ^ t & 0x20C;
                h = m - (seed ^ m ^ t + (k - 1));
            }
            b = t + (h << (a & 31));
            out[i] = Integer.rotateLeft(b, 28) ^ h ^ a;
        }
        // With asc true and [1, 3, 2]: i = 1 shifts 1 right and puts 3 first, giving [3, 1, 2]. i
        // = 2 shifts 1 right and inserts 2, giving [3, 2, 1]. The comparisons are strict, so equal
        // values keep their relative order.
        for (int i = 1; i < size; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a three-slot scratch array and a final fold.
     */
    public int hashTriple(int value) {
        int[] tmp = new int[3];
        int h = seed ^ value;
        int a = Integer.reverseBytes(h) ^ 0x29BEE9BD;
        int b = 0x29BEE9BD ^ 700377533 - value;
        // The chained assignment stores b - value both in tmp[0] and in first.
        int first = tmp[0] = b - value;
        tmp[1] = Integer.rotateRight(b, a & 31);
        tmp[2] = h - seed;
        // Each slot is folded into h in order, and each step uses the h left by the previous one.
        for (int i = 0; i < 3; i++) {
            h ^= (tmp[i] + h) * 395;
        }
        int t = first - (b >> (h & 31));
        int u = (seed ^ b) + b ^ (b ^ t);
        return t ^ Integer.rotateLeft(b, 5) ^ u;
    }

    // Returns the index of the last element whose mixed state matches target, or -1.
    public int findFirstIndex(int[] values, int target) {
        // target is XORed into the starting h, so the mixed values compared against it differ for
        // each target.
        int h = seed ^ target;
        int b = 700377553;
        int a = Integer.reverseBytes(h) ^ 0x29BEE9D1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int first = -1;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            b = b - ((a << (v & 31)) + ((h | v) ^ h & 0x21B)) - (a << (seed & 31));
            h += ((a | v) ^ a & 0x145) - Integer.rotateRight(a, seed & 31);
            // Precedence groups this as (seed + a) & 3. Values 0 and 1 are explicit, and 2 and 3
            // take the default.
            switch (seed + a & 3) {
                case 0 -> b = Integer.rotateRight(b, a & 31) + h * h;
                case 1 -> h += v + b + (b - h);
                default -> h = b << (a & 31);
            }
            if ((Integer.rotateLeft(b, 26) - a ^ h) == target) {
                first = i;
            }
        }
        return first;
    }

    /**
     * Maps each of the first 32 values to one int. The input picks the branch through a - x and
     * enters b through the second case.
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        int b = 700378126;
        int a = Integer.bitCount(h) ^ 0x29BEEC0E;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int x = values[i];
            h = (Integer.bitCount(seed) ^ b) - Integer.rotateLeft(h, a & 31);
            switch (a - x & 3) {
                case 0 -> a += (seed + h) * 903;
                case 1 -> b -= (Integer.reverseBytes(b) ^ a) - ((x | h) ^ h & 0x1FD);
                default -> b ^= b * a - (h >>> (h & 31));
            }
            // Subtracts b's bit count XORed with b from b.
            b -= Integer.bitCount(b) ^ b;
            a ^= Integer.reverseBytes(h) ^ b;
            out[i] = Integer.rotateLeft(b, 19) + a ^ h;
        }
        return out;
    }

    /**
     * Copies entries in source iteration order under the key suffix + key + hex mix. The argument
     * is placed in front of the key. A null source gives an empty map, a null suffix counts as "",
     * and null keys and values become "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String suffix) {
        int h = seed;
        int b = 700377686;
        int a = Integer.bitCount(h) ^ 0x29BEEA56;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String suf = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = h ^ (b + h) * 31;
            int u = a + (a - seed);
            a = u ^ seed + b + (Integer.lowestOneBit(hash) ^ u);

            for (int i = 3; i > 0; --i) {
                // The wrapping product (a + b) * 877 decides the branch, so its sign after
                // overflow, not the plain sum, determines which update to b runs.
                if ((a + b) * 877 <= 10) {
                    b += a + a - t * b;
                } else {
                    b = a * t - (b - seed);
                }
            }

            Integer.rotateRight(b, t & 31);
            Integer.bitCount(seed);

            for (int i = 0; i < 4; i++) {
                t ^= Integer.highestOneBit(seed) ^ a ^ b >>> (a & 31);
            }

            h = t ^ Integer.lowestOneBit(seed) ^ b * b;
            // Colliding built keys keep the later value, since put replaces the earlier one.
            out.put(suf + key + Integer.toHexString(Integer.rotateLeft(b, 20) ^ h ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives fold, w and z from the arguments and the seed, runs Euclid's algorithm on |left| +
     * (w & 0xff) + 1 and |right| + (fold & 0xff) + 1, and XORs the gcd with w, a rotated fold and
     * z.
     */
    public long gcdMixPair(int left, int right) {
        int h = left ^ right ^ seed;
        int a = Integer.reverse(h) ^ 0x29BEED20;
        int b = 0x29BEED20 ^ (a + 700378400) * 405 - (h ^ h);
        int rot = left & 31;
        int t = a - (Integer.rotateLeft(a, rot) + (b ^ h));

        for (int k = 3; k > 0; --k) {
            // b << (h & 31) == b holds when the shift is 0 or b is 0, and then b grows. Otherwise
            // t is rotated and rebased on seed.
            if (b << (h & 31) == b) {
                b += b + t + (t + h) * 381;
            } else {
                t += Integer.rotateRight(t, t & 31) - (t - seed);
            }
        }

        int fold = b ^ ((t | b) ^ t & 0x290);
        int w = h - (h - seed - (h + left));
        int z;
        // fold * t <= t uses wrapping multiplication. The first branch also adds fold into w,
        // which changes the left operand of the gcd below.
        if (fold * t <= t) {
            z = t - w * left;
            w = w + fold + (z - z);
        } else {
            z = t ^ (fold << rot ^ (seed + t) * 257);
        }

        long x = Math.abs((long) left) + (w & 0xff) + 1;
        long y = Math.abs((long) right) + (fold & 0xff) + 1;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (w ^ Integer.rotateLeft(fold, 5) ^ z);
    }

    /**
     * Creates a new MixHasher4 on every call and XORs its mixWord result with the seed. That
     * helper's result is this method's only use of value.
     */
    public int hashWithHelper(int value) {
        int h = new MixHasher4().mixWord(value) ^ seed;
        int a = Integer.reverse(h) ^ 0x29BEEA82;
        int b = a + (a * 700377730 ^ (a ^ seed));
        int t = 700377730 - ((b | 0x29BEEA82) ^ b & 0x1C4);
        int u;
        // t * seed >= t uses wrapping multiplication, so the choice of formula for u depends on
        // overflow as well as on sign.
        if (t * seed >= t) {
            u = b ^ (h + t) * 801 - Integer.rotateRight(t, h & 31);
        } else {
            u = b - (t >> (seed & 31));
        }
        int w = u - ((h | u) ^ h & 0x70);
        return h ^ Integer.rotateLeft(Integer.rotateRight(w, t & 31), 3) ^ w;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes. The salt is XORed into the seed at
     * the start, and a null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int b = 700378026;
        int a = Integer.reverseBytes(h) ^ 0x29BEEBAA;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            int x = input[i];
            // h ^ (h ^ a) equals a, so t starts each step as a copy of a.
            int t = h ^ (h ^ a);
            if (a >>> (t & 31) != 29) {
                b ^= Integer.rotateRight(t, b & 31) ^ ((t | t) ^ t & 0x15D);
                t = (t ^ a) - (b + a) * 629;
            } else {
                b ^= Integer.rotateRight(t, seed & 31);
            }
            // a += seed + a makes a = 2a + seed, so a = 3 with seed 1 becomes 7.
            a += seed + a;
            h = t - (t + t - (t << (b & 31)));
            out[i] = (byte) (Integer.rotateLeft(b, 25) - a ^ h);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces, returned as an array. A piece is cut
     * when the low two bits of the test value are both zero, the remainder is flushed at the end,
     * and null or "" gives an empty array.
     */
    public String[] splitSegments(String text) {
        int h = seed;
        int b = 700377950;
        int a = Integer.bitCount(h) ^ 0x29BEEB5E;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            int t = b - (b ^ h);
            a ^= h * a - (t >> (t & 31));
            // Four rounds pass bits back and forth: h takes a shifted a, and a takes a rotated h.
            for (int k = 0; k < 4; k++) {
                h ^= a >> (h & 31);
                a ^= Integer.rotateLeft(h, a & 31);
            }
            // The character is widened to int before Integer.reverse, so its bits end up in the
            // top 16 bits.
            int u = h - ((Integer.bitCount(h) ^ t) + (Integer.reverse(c) ^ t));
            b = t - (u + t);
            for (int k = 0; k < 3; k++) {
                b -= (a << (b & 31)) + (a ^ b);
            }
            h = u ^ (b + c) * 513;
            buf.append(c);
            if (((Integer.rotateLeft(b, 16) ^ h ^ a) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans at most the first 32 elements. The index is overwritten on every match, so the last
     * matching position is returned, or -1 when nothing matches.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int b = 700378458;
        int a = Integer.reverse(h) ^ 0x29BEED5A;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            h += (b + b) * 927 ^ a + h;
            int t;
            // This branch compares the running h, less the seed, with the current element itself
            // rather than with target.
            if (h - seed != v) {
                h -= b - b;
                t = b + ((a | a) ^ a & 0x315);
            } else {
                t = b ^ (b ^ h);
            }
            int u = t ^ a + a;
            b = u + (((a | seed) ^ a & 0x3C0) - (a << (u & 31)));
            // Precedence groups this as (rotateLeft(b, 3) ^ h ^ a) == target.
            if ((Integer.rotateLeft(b, 3) ^ h ^ a) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes. The salt is XORed into the seed at
     * the start, and a null input gives an empty array.
     */
    public byte[] shuffleBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int b = 700377629;
        int a = Integer.bitCount(h) ^ 0x29BEEA1D;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            int x = input[i];
            int t;
            // (seed ^ b) == b holds exactly when seed is 0, so with any nonzero seed, t comes from
            // h and a shifted a.
            if ((seed ^ b) == b) {
                Integer.bitCount(h);
                t = a * a;
            } else {
                t = h - (a >> (a & 31));
            }
            int u = (a + b) * 227 - Integer.rotateLeft(b, t + Integer.rotateRight(b, t & 31) & 31);
            int ra = a & 31;
            h = u + ((a >> ra) + Integer.rotateLeft(u, x & 31));
            // The low two bits of a's lowest one bit XOR b pick one of four numbered cases. Each
            // case updates exactly one of h, a or b.
            switch ((Integer.lowestOneBit(a) ^ b) & 3) {
                case 0 -> h = Integer.rotateLeft(b, ra) ^ b - a ^ h;
                case 1 -> h += x * h - (b + h);
                case 2 -> a ^= b >>> (b & 31);
                case 3 -> b ^= Integer.lowestOneBit(b) ^ a;
                default -> b ^= a - h ^ a + h;
            }
            b += h ^ h;
            // a += (h + a) * 291 feeds h into a before the output byte is formed, so each step's
            // byte depends on the input byte seen in that step.
            a += (h + a) * 291;
            out[i] = (byte) (Integer.rotateLeft(b, 2) - a ^ h);
        }
        return out;
    }
}
