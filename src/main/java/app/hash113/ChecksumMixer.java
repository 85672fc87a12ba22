/*
 * Derives int, long, byte, string, map and list results from caller data using wrapping 32-bit
 * arithmetic, rotations and bit reversals combined with the public seed field. Each method is
 * standalone: it copies seed into local state, walks its input (often capped at 32 array elements
 * or 64 characters), updates that state once per element, and builds its output from it. Methods
 * read seed but never assign it, so a caller changing seed between calls changes later results.
 * The map methods keep input order through LinkedHashMap, groupByModulo orders keys through
 * TreeMap, and mixExternal alone calls out to HashMixer7.
 */
package app.hash113;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumMixer {
    // Key that every mixing routine below starts from.
    public int seed = 618607;
    public final long baseKey = 298647406L;

    /**
     * Returns one int from value and seed; all steps wrap on overflow, so every int, including
     * zero and negatives, gives a result without exceptions.
     */
    public int mixSeed(int value) {
        int x = value ^ seed;
        int bits = Integer.bitCount(x) ^ 0x11cd017c;
        int offset = 298647932 + (seed ^ 0x11cd017c);
        // Java binds + before ^, so this is bits ^ (bits + x), not (bits ^ bits) + x.
        int h = bits ^ bits + x;
        int acc = x - (offset - Integer.rotateRight(h, offset & 31) ^ Integer.lowestOneBit(h));
        int rounds = 3;
        int shifted;
        // The body runs exactly three times; shifted keeps only its final computation while acc is
        // folded on each pass.
        do {
            shifted = h >> (seed & 31);
            acc ^= acc - seed;
        } while (--rounds > 0);
        // Again - binds before ^, so the result is acc ^ (rotateLeft(shifted, 23) - h).
        return acc ^ Integer.rotateLeft(shifted, 23) - h;
    }

    /**
     * Copies input into a new LinkedHashMap whose keys become prefix + key + hex tag, with values
     * passed through String.valueOf; the tag comes from state that advances per entry and does not
     * hash the key text, so it depends on position in iteration order.
     */
    public Map<String, String> prefixHexKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 298647664;
        int seedX = Integer.reverse(acc) ^ 0x11cd0070;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map rather than an exception, and a null prefix is treated as
        // empty below.
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys and values
            // survive the copy.
            String k = String.valueOf(e.getKey());
            acc -= h << (acc & 31);
            for (int i = 0; i < 3; i++) {
                // & binds tighter than ^ and | looser, so the test reads (seedX | seed) ^ (seedX &
                // 0x1d9) >= 17.
                if (((seedX | seed) ^ seedX & 0x1d9) >= 17) {
                    h = acc - seed;
                } else {
                    seedX -= acc - seed - (seed + h);
                }
            }
            seedX += (seedX + seed) * 45;
            h += seed + h ^ acc >>> (acc & 31);
            int outK = Integer.rotateLeft(h, 1) + seedX ^ acc;
            // toHexString is unsigned, so 255 gives "ff" and -1 gives "ffffffff"; if two rewritten
            // keys coincide, put overwrites and the result holds fewer entries than input.
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the two ints with seed, then takes the greatest common divisor of two positive longs
     * built from the inputs and folds the mixed state into it.
     */
    public long gcdMixLong(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x11cd0161;
        int h = 298647905 - (x + first) * 19;
        for (int i = 0; i < 2; i++) {
            // y + y wraps on overflow, so this signed comparison can flip for large magnitudes.
            if (y + y < x) {
                h -= y * first ^ x - seed;
            } else {
                y ^= (y | i) ^ y & 0x23c;
            }
        }
        int shift = h & 31;
        int diff = Integer.rotateRight(y, shift) - Integer.rotateRight(h, shift);
        for (int i = 0; i < 4; i++) {
            x += diff + h + (x >>> (x & 31));
        }
        int rot = diff ^ Integer.rotateLeft(x, diff & 31);
        int mixed = x * rot ^ seed * x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a low byte plus 1 makes both m and n at least 1, so the loop below starts on
        // positive values and ends.
        long m = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long n = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with m = 12, n = 18: the first pass swaps to m = 18, n = 12, then m = 12, n
            // = 6, then m = 6, n = 0, and the next pass sees m == 0 and returns with prev = 6.
            long prev = m;
            m = n;
            if (m == 0L) {
                // prev is the divisor here; the int expression on the right is sign-extended to
                // long before the XOR, and inside it - binds before ^.
                return prev ^ (mixed ^ Integer.rotateLeft(h, 5) - rot);
            }
            n = prev % m;
        }
    }

    /**
     * Folds up to the first 32 longs into one packed long; a null or empty array skips the loop
     * and packs the initial state.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int h = 298647614;
        int y = Integer.reverseBytes(x) ^ 0x11cd003e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        for (; idx < n; idx++) {
            long v = values[idx];
            h = Integer.reverseBytes(y) ^ y;
            // Counts r from 2 down to 0, three passes whose branch is chosen by comparing the
            // wrapped product x * seed with r.
            for (int r = 2; r >= 0; r--) {
                if (x * seed <= r) {
                    y -= x * y;
                } else {
                    y += (y >> (seed & 31)) + (y + y) * 511;
                }
            }
            y ^= ((h | x) ^ h & 0x3c7) - (x ^ h);
            x = Integer.lowestOneBit(seed) ^ y ^ y * h;
        }
        // Shift and & bind before ^, so the high 32 bits are the mixed int and the low 32 bits
        // equal h; masking h with 0xffffffffL zero-extends it so its sign cannot leak upward.
        return (long) (Integer.rotateLeft(h, 3) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null, where each output byte depends
     * on its input byte and, through x and h, on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        Integer.bitCount(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int h = 298648155;
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int shifted = (x << (h & 31)) + (h - h);
            // The selector is 0..3 after & 3; values 2 and 3 match no case, so shifted and x pass
            // through this switch unchanged.
            switch ((x + x) * 213 & 3) {
                case 0: shifted += shifted * b; break;
                case 1: x -= (x + b) * 531 ^ seed * shifted; break;
            }
            int spread = shifted + shifted + (x + x) * 43;
            int sum = x + (shifted + b);
            h = shifted + (sum ^ shifted ^ Integer.rotateLeft(shifted, shifted & 31));
            // b is a signed byte, but b & 31 still yields 0..31; for example b = -1 gives a shift
            // of 31.
            x = sum - (spread << (b & 31));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (x ^ Integer.rotateLeft(h, 5) + spread);
        }
        return out;
    }

    /**
     * Builds the same prefix + key + hex shape as prefixHexKeys, but the tag also mixes the key's
     * String.hashCode, so it depends on both the key text and its position.
     */
    public Map<String, String> prefixMappedKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 298648386;
        int y = Integer.reverse(acc) ^ 0x11cd0342;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            for (int r = 4; r > 0; r--) {
                // (acc | acc) is acc and & binds before ^, so the left side is acc with its low
                // seven bits cleared, compared against r from 4 down to 1.
                if (((acc | acc) ^ acc & 0x7f) >= r) {
                    y -= (y >>> (h & 31)) + ((acc | hash) ^ acc & 0x64);
                } else {
                    h += (h + h) * 425 ^ (seed + h) * 867;
                }
            }
            int t = acc >> (y & 31) ^ (acc + y) * 639;
            y = y - t - h * t;
            acc = t - (y ^ y ^ (Integer.bitCount(t) ^ y));
            int outK = Integer.rotateLeft(h, 29) ^ acc ^ y;
            // A coinciding rewritten key makes put replace the earlier value, so output can be
            // smaller than input.
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns seven bucket totals over the first 64 characters, each character adding 1 to 4 to
     * one bucket picked by the running state; a null or empty string returns all zeros.
     */
    public int[] charBucketCounts7(String s) {
        int x = seed;
        int y = 0x11cd0259 ^ Integer.reverse(x);
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int sel = seed ^ y;
            for (int j = 0; j < 4; j++) {
                // sel + y < y holds when sel is negative and no overflow occurs, or when the sum
                // wraps.
                if (sel + y < y) {
                    x += x >>> (x & 31);
                } else {
                    y += (y ^ y) - (seed + y);
                }
            }
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(x) ^ x) != 25) {
                    sel ^= y + x;
                } else {
                    x += Integer.rotateLeft(sel, sel & 31);
                }
            }
            x = x ^ (Integer.highestOneBit(x) ^ x) ^ (c ^ sel ^ sel * c);
            // Masking with 0x7fffffff clears the sign bit so % 7 gives 0..6; a masked value of 20
            // lands in bucket 6, and (y & 3) + 1 adds between 1 and 4.
            buckets[((Integer.rotateLeft(sel, 23) + y ^ x) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns nine bucket totals over the first 64 characters, walked from the last of them back
     * to the first.
     */
    public int[] charBucketCounts9(String s) {
        Integer.reverseBytes(seed);
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < m; i++) {
            // Index m - 1 - i walks the capped prefix backwards; for "abc" the visits are c, b, a.
            char c = t.charAt(m - 1 - i);
            int sel = 0x8e680 ^ Integer.reverse(c);
            int rotated;
            int r = 2;
            do {
                rotated = Integer.rotateRight(sel, 0);
            } while (--r > 0);
            int h = sel - (c * sel ^ (rotated + 298647977) * 827);
            // The sign bit is cleared before % 9, so the index is 0..8; a masked value of 20 gives
            // bucket 2, and each character adds (h & 3) + 1, i.e. 1 to 4.
            buckets[((Integer.rotateLeft(298647977, 14) ^ rotated + h * 298647977 ^ h) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Converts each of the first 32 inputs into a derived int and returns those derived values in
     * sorted order, not the inputs themselves; null gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int h = 298647594;
        int seedX = Integer.reverse(acc) ^ 0x11cd002a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sel1 = h - Integer.rotateLeft(seedX, seedX & 31);
            int sel2 = seedX ^ acc - acc - (seedX - seed);
            int rotated = Integer.rotateLeft(sel1, seed & 31);
            int shift = v & 31;
            int mixed = sel2 - (Integer.rotateLeft(sel2, shift) + (sel2 - rotated));
            // (acc ^ rotated) & 3 is 0..3, so cases 0 to 2 or the default branch update exactly
            // one of rotated or acc.
            switch ((acc ^ rotated) & 3) {
                case 0: rotated += acc >>> shift; break;
                case 1: acc -= acc * mixed; break;
                case 2: acc ^= Integer.rotateLeft(rotated, seed & 31); break;
                default: rotated -= (mixed + acc) * 291;
            }
            Integer.rotateRight(rotated, seed & 31);
            h = (v + acc) * 139;
            seedX = mixed + (mixed - h ^ Integer.rotateRight(mixed, seed & 31));
            sorted[i] = Integer.rotateLeft(h, 22) ^ acc ^ seedX;
        }
        // Insertion sort: each value shifts larger predecessors (smaller ones when descending) one
        // slot right and drops into the gap; equal values never pass each other, so ties keep
        // their order.
        for (int i = 1; i < n; i++) {
            int key2 = sorted[i];
            int j = i - 1;
            while (j >= 0) {
                // Ascending trace on [3, 1, 2]: i = 1 shifts 3 right, giving [1, 3, 2]; i = 2
                // shifts 3 right, stops at 1, giving [1, 2, 3].
                boolean swap = descending ? sorted[j] < key2 : sorted[j] > key2;
                if (swap) {
                    sorted[j + 1] = sorted[j];
                    j--;
                    continue;
                }
                break;
            }
            // j + 1 is the gap; after shifting every earlier element j is -1, so the key lands at
            // index 0.
            sorted[j + 1] = key2;
        }
        return sorted;
    }

    /**
     * After the first line only x, y, h and seed are used, so the result depends on first ^ second
     * alone: swapping the arguments, or passing (first ^ second, 0), gives the same value.
     */
    public int combineInts(int first, int second) {
        int x = first ^ second ^ seed;
        int h = 298647702;
        int y = Integer.reverseBytes(x) ^ 0x11cd0096;
        for (int i = 0; i < 3; i++) {
            // The shifted value is compared as signed, so bits pushed into the sign position can
            // select the other branch.
            if (y << (h & 31) >= y) {
                x -= (seed | h) ^ h & 0x369;
            } else {
                h ^= y ^ i;
            }
        }
        int t0 = h ^ ((seed + x) * 839 ^ x - h);
        for (int i = 0; i < 3; i++) {
            if (y * seed > y) {
                t0 = (x | x) ^ x & 0x157 ^ (Integer.reverse(seed) ^ x);
            } else {
                x += (x + y) * 403;
            }
        }
        // x * x wraps like every product here, so diff may be negative even for small inputs.
        int diff = y - x * x;
        int mixed = diff ^ t0;
        int sum = x + mixed;
        int spread = (seed + sum) * 943 - Integer.rotateLeft(sum, sum & 31);
        int tail = diff - (mixed + (Integer.reverse(spread) ^ spread));
        return Integer.rotateLeft(t0, 2) ^ spread ^ tail;
    }

    /**
     * Folds up to 32 longs into a packed long, visiting the capped elements from last to first;
     * null or empty input packs the initial state.
     */
    public long foldLongsReversed(long[] values) {
        int acc = seed;
        int h = 298647729;
        int x = Integer.reverse(acc) ^ 0x11cd00b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        for (; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // XORs the two 32-bit halves together; v = 0x100000001 gives b = 0 because the two 1
            // bits cancel.
            int b = (int) (v ^ v >>> 32);
            h = h * acc ^ (acc ^ b) ^ x + seed;
            acc -= (acc + acc) * 927;
            x -= acc * x;
            // & binds before ^ and (x | x) is x, so the selector is low bits of x ^ (x & 0x1b0),
            // which is 0..3.
            switch (3 & ((x | x) ^ x & 0x1b0)) {
                case 0: h += x >>> (seed & 31) ^ (acc ^ b); break;
                case 1: h ^= x + h ^ (seed + x) * 455; break;
                case 2: acc ^= Integer.reverse(x) ^ acc; break;
                default: x = h ^ b;
            }
            if (Integer.rotateRight(h, x & 31) > h) {
                x = x + (x + acc ^ ((b | x) ^ x & 0x2e0)) + Integer.rotateLeft(h, h & 31);
            } else {
                acc += seed * acc ^ (x ^ seed);
            }
        }
        // Packs like foldLongs: mixed int in the high word, h zero-extended in the low word.
        return (long) (Integer.rotateLeft(h, 3) - x ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed; unlike combineInts, first also enters on its own through
     * reverseBytes(first) and first * mixed, so the result is not fixed by first ^ second alone.
     */
    public int mixPairInt(int first, int second) {
        int x = second ^ first ^ seed;
        int h = 298648370;
        int y = Integer.reverseBytes(x) ^ 0x11cd0332;
        int acc = y ^ seed * y;
        for (int i = 0; i < 2; i++) {
            // h - seed + (h + seed) equals 2 * h with wraparound, so two passes quadruple the
            // starting h.
            h = h - seed + (h + seed);
            acc ^= h * x ^ acc >>> (i & 31);
        }
        int shifted = (h ^ (seed ^ h)) + (x << (acc & 31));
        int product = acc * x;
        int mixed = shifted ^ (Integer.reverseBytes(first) ^ x) + (shifted ^ product);
        int out;
        // The comparison uses a wrapped signed product, so its branch depends on overflow as well
        // as sign.
        if (first * mixed > x) {
            mixed -= (product + x) * 219;
            out = mixed >> (x & 31);
        } else {
            out = product - (product + x);
        }
        return out ^ (x ^ Integer.rotateLeft(mixed, 6));
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null, each being the low eight bits
     * of state that advances once per position.
     */
    public byte[] xorMixBytes(byte[] input, int salt) {
        int h = 298648068;
        int acc = Integer.reverseBytes(salt ^ seed) ^ 0x11cd0204;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int sel = h * seed ^ acc >> (seed & 31);
            // This path runs only when the wrapped product equals acc exactly; otherwise only the
            // lines after the if move the state.
            if ((sel + seed) * 219 == acc) {
                sel ^= h ^ sel;
                h -= h + sel;
            } else {
                Integer.bitCount(seed);
            }
            int low = Integer.lowestOneBit(sel) ^ h;
            acc = low + (sel - seed);
            h += seed * acc;
            out[i] = (byte) (Integer.rotateLeft(h, 11) ^ sel ^ acc);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, visited from the last capped element back, into lists under keys 0..7
     * chosen from the running state; TreeMap returns keys in ascending order and only keys that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int acc = seed;
        int h = 298647602;
        // x is never reassigned in the loop, so each stored value v ^ x turns back into v by
        // XORing x again.
        int x = Integer.reverse(acc) ^ 0x11cd0032;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int v2 = acc ^ (acc ^ v) + Integer.rotateLeft(acc, acc & 31);
            int mixed;
            if ((seed ^ x) < x) {
                int swapped = Integer.reverseBytes(v) ^ x;
                int t = v2 ^ Integer.bitCount(seed) ^ swapped;
                mixed = t ^ (t >> (v & 31)) + t * t;
            } else {
                mixed = v2 - (Integer.highestOneBit(h) ^ x);
            }
            int carry = h + ((seed | h) ^ h & 0x2cb);
            acc = mixed ^ carry + carry - (Integer.reverseBytes(mixed) ^ x);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(carry) ^ acc) <= x) {
                    carry ^= Integer.rotateRight(acc, acc & 31) - ((seed | acc) ^ acc & 0x2da);
                } else {
                    carry = carry * acc + carry * carry;
                }
            }
            h = carry ^ (Integer.lowestOneBit(x) ^ carry ^ Integer.rotateRight(carry, carry & 31));
            // & 0x7fffffff keeps the value non-negative so % 8 yields 0..7; a masked value of 13
            // becomes key 5.
            int key = ((Integer.rotateLeft(h, 24) - x ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(key);
            // Lists are created on first use, so the map never holds an empty list.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            // Because input is walked backwards, each list holds its values in reverse input
            // order.
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Returns fourteen bucket totals over the first 64 characters read in order; each character
     * adds 1 to 4 to one bucket.
     */
    public int[] charBucketCounts14(String s) {
        int x = seed;
        int h = 298648282;
        int y = Integer.reverseBytes(x) ^ 0x11cd02da;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int t0 = h + ((y | h) ^ y & 0x33c);
            for (int j = 0; j < 2; j++) {
                // & binds before ^, so the test is (seed | x) ^ (x & 0x2c6) != 6.
                if (((seed | x) ^ x & 0x2c6) != 6) {
                    y = x + c ^ x * c;
                } else {
                    x ^= Integer.lowestOneBit(j);
                }
            }
            h = t0 + c;
            x = x ^ (y - y ^ x >>> (seed & 31)) ^ Integer.lowestOneBit(y) ^ h + h;
            // The cleared sign bit makes % 14 land in 0..13; a masked value of 30 gives bucket 2.
            buckets[((Integer.rotateLeft(h, 18) + y ^ x) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds prefix + key + hex keys whose tag comes from state advanced per entry without hashing
     * the key, so it depends only on iteration position.
     */
    public Map<String, String> prefixShiftKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int h = 298647917;
        int y = Integer.reverse(x) ^ 0x11cd016d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // x ^ h ^ x cancels to h, so this step sets x to h.
            x ^= h ^ x;
            int mixed = (h + seed) * 151 ^ y + h;
            int n = mixed - (mixed + x) * 119;
            // Four passes couple x and y: x becomes twice the current y, then y absorbs n * n - (y
            // ^ n).
            for (int i = 0; i < 4; i++) {
                x = y + y;
                y ^= n * n - (y ^ n);
            }
            int t = n - (seed + x) * 931;
            h = t - (y + t - ((x | x) ^ x & 0x1f0));
            int outK = Integer.rotateLeft(h, 8) + y ^ x;
            // Equal rewritten keys collide in put and the later value wins.
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns seven bucket totals with one increment of 1 to 4 per capped character; a null or
     * empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int x = seed;
        int h = 298648293;
        int y = Integer.reverseBytes(x) ^ 0x11cd02e5;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // The ternary binds loosest: when (y >> (h & 31)) < h, h grows by x + h - ((y | h)
                // ^ (y & 0x260)), otherwise by y - y, which is zero.
                h += y >> (h & 31) < h ? x + h - ((y | h) ^ y & 0x260) : y - y;
            }
            int mixed = x ^ (Integer.reverse(x) ^ x) + (y - x);
            y = h + mixed - (y + y) * 357;
            int rotated = Integer.rotateLeft(y, y & 31);
            h = rotated - ((Integer.lowestOneBit(seed) ^ rotated) - (y << (mixed & 31)));
            x = mixed + (mixed - seed);
            // The masked value is non-negative, so % 7 yields a bucket from 0 to 6.
            buckets[((Integer.rotateLeft(h, 22) ^ x ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int from value and seed; all arithmetic wraps, so any int is accepted.
     */
    public int scrambleOne(int value) {
        int x = seed ^ value;
        int h = 298647951;
        int y = Integer.reverse(x) ^ 0x11cd018f;
        int t = x ^ (x + 298647951) * 93;
        int acc = (t >>> (t & 31) ^ 298647951 + y) + (Integer.rotateRight(298647951, value & 31) - (y - y));
        for (int i = 0; i < 2; i++) {
            // h - (h - value) equals value even with overflow, so each pass sets h to 2 * value +
            // seed; with value 3 and the default seed 618607, h becomes 618613.
            int step = h - (h - value);
            h = step + (seed + step);
        }
        // + binds before ^, so the last term is rotateLeft(rotateLeft(h, y & 31), 3) + y, XORed
        // with the rest.
        return acc >>> (seed & 31) ^ (h + h) * 269 ^ acc
                ^ Integer.rotateLeft(Integer.rotateLeft(h, y & 31), 3) + y;
    }

    /**
     * Returns one int from value and seed through a single switch step and a final XOR with value.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        int acc2 = Integer.reverseBytes(acc) ^ 0x11cd01b8;
        int acc3 = 298647992 - (acc2 + 298647992) * 109;
        // acc * acc2 & 3 is always in 0..3, so one of the numbered cases runs and adjusts one of
        // the three accumulators.
        switch (acc * acc2 & 3) {
            case 0: acc2 -= (acc >>> (value & 31)) + (acc2 << (acc3 & 31)); break;
            case 1: acc += Integer.rotateRight(acc3, acc2 & 31); break;
            case 2: acc ^= acc2 - acc2 ^ (acc + acc2) * 465; break;
            case 3: acc3 -= seed ^ acc ^ acc + seed; break;
            default: acc3 ^= acc3 ^ acc;
        }
        int mixed = acc ^ acc2 ^ acc3 * acc3 ^ acc2;
        // rotateLeft by 31 is the same as rotateRight by 1.
        return value ^ acc3 ^ Integer.rotateLeft(acc3, 31) ^ mixed;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1 when none does or input is null or empty.
     */
    public int findLastIndex(int[] input, int target) {
        int x = seed ^ target;
        int h = 298647833;
        int acc = Integer.bitCount(x) ^ 0x11cd0119;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element are used, so elements equal in those bits
            // drive the state identically.
            int shift = input[i] & 31;
            int rotated = Integer.rotateRight(x, shift) + (h >> shift);
            acc -= Integer.rotateRight(x, shift) ^ rotated + acc;
            int mixed = (Integer.reverseBytes(x) ^ acc) - (Integer.reverse(x) ^ x);
            switch (x * acc & 3) {
                case 0: acc -= x * x; break;
                case 1: mixed = (acc >>> (mixed & 31)) + (acc >> (x & 31)); break;
                default: mixed -= Integer.rotateRight(acc, shift) + (x >>> (acc & 31));
            }
            Integer.rotateLeft(mixed, x & 31);
            for (int j = 0; j < 4; j++) {
                acc -= x - acc + ((seed | mixed) ^ mixed & 0x2e7);
            }
            h = (mixed >>> shift) + acc * mixed;
            // Later matches overwrite res, so the highest matching index wins.
            if ((Integer.rotateLeft(h, 8) - acc ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * Returns a new array of scaled copies of the first 32 doubles, each multiplied by a factor
     * from 1 to 128 and divided by |x| + 1.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int h = 298647534;
        int x = Integer.bitCount(acc) ^ 0x11ccffee;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 those bits are all
            // zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = acc + (Integer.bitCount(seed) ^ acc);
            int rotated = Integer.rotateLeft(x, t & 31);
            for (int j = 0; j < 4; j++) {
                int shift = h & 31;
                // rotateLeft(t, shift) < 18 is a signed test, so any rotation with the top bit set
                // takes the first branch.
                if (Integer.rotateLeft(t, shift) < 18) {
                    t += bits;
                } else {
                    h ^= Integer.rotateLeft(t, shift);
                }
            }
            int mixed = t - ((rotated | h) ^ rotated & 0x362);
            x = rotated - (mixed << (seed & 31));
            acc = mixed + (seed + x) * 951;
            // The multiplier is 1..128 and the divisor at least 1, so there is no division by
            // zero; converting x to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and NaN or infinite inputs stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(h, 3) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int from value and seed; every operation wraps, so all inputs are valid.
     */
    public int shuffleInt(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x) ^ 0x11ccff77;
        int base = 298647415 + (Integer.rotateLeft(298647415, seed & 31) + (Integer.bitCount(298647415) ^ 0x11ccff77));
        int rotated = Integer.rotateLeft(x, x & 31) + (base ^ base);
        int shift = value & 31;
        int acc = bits - ((x >> shift) - (rotated >> (seed & 31)));
        if (((rotated | rotated) ^ rotated & 0x2f6) != x) {
            acc += x >>> (rotated & 31);
            Integer.rotateLeft(x, shift);
            Integer.rotateLeft(x, acc & 31);
        }
        int spread = (seed + x) * 141 + (x + x) * 587;
        // Each pass lowers x by its own unsigned shift and overwrites acc, so acc ends as
        // rotateLeft(spread, x & 31) for the final x.
        for (int i = 0; i < 3; i++) {
            x -= x >>> (x & 31);
            acc = Integer.rotateLeft(spread, x & 31);
        }
        return Integer.rotateLeft(spread, 5) + acc ^ x;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at points chosen by the mixed state;
     * joining the returned array restores that prefix and no chunk is empty.
     */
    public String[] splitChunks(String s) {
        int h = Integer.bitCount(seed) ^ 0x11cd00b0;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int product = h * c;
            int x = product - (h * product + (product + product));
            int spread = (seed + x) * 767;
            int mixed = x ^ spread;
            h += mixed;
            int sel = spread ^ mixed + (Integer.reverse(x) ^ spread);
            // (x ^ c) & 3 is 0..3, so one of the two cases or the default runs.
            switch ((x ^ c) & 3) {
                case 0: h -= h >>> (sel & 31) ^ x + c; break;
                case 1: sel += h >>> (seed & 31); break;
                default: x += (x + h) * 885;
            }
            builder = builder.append(c);
            // close the current chunk whenever the mixed state says so
            if (((Integer.rotateLeft(sel, 24) ^ x ^ h) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; null or empty input yields a zero-length array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters, walked from last to first, with salt and seed into one int;
     * null hashes like the empty string.
     */
    public int hashString(String s, int salt) {
        int acc = salt ^ seed;
        int h = 298648187;
        int y = Integer.reverse(acc) ^ 0x11cd027b;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int sel = h + (h << (acc & 31));
            int selShift = sel & 31;
            Integer.rotateRight(sel, selShift);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // Four identical additions amount to acc += 4 * (y - sel) with wraparound.
                acc += y - sel;
            }
            int rotated = Integer.rotateRight(sel, y & 31);
            y ^= Integer.rotateLeft(sel, selShift) ^ rotated;
            int shift = c & 31;
            // y >> shift is signed, so any negative y takes this branch.
            if (y >> shift <= 12) {
                int t0 = acc - (y >> (seed & 31));
                acc = t0 - (y >>> (t0 & 31));
            } else {
                acc ^= y - acc ^ acc - acc;
            }
            h = sel + Integer.rotateRight(sel, shift) + (y + y + seed * acc);
        }
        // Result combines the three state words; with an empty string the loop is skipped and the
        // initial values decide it.
        return Integer.rotateLeft(h, 7) ^ acc ^ y;
    }

    /**
     * Returns the last index among the first 32 elements whose derived state equals target, or -1
     * if none match or input is null or empty.
     */
    public int findLastMatch(int[] input, int target) {
        int x = seed ^ target;
        int h = 298647832;
        int y = Integer.reverseBytes(x) ^ 0x11cd0118;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sum = h + ((x ^ y) + (h ^ x));
            int t;
            // The rotation is signed-compared, so a rotated value with the top bit set is below 10
            // and chooses the first formula.
            if (Integer.rotateLeft(y, seed & 31) < 10) {
                t = x + ((y | y) ^ y & 0x214);
            } else {
                t = Integer.rotateRight(x, x & 31) ^ (x + y) * 849;
            }
            x = t + t * y;
            int mixed = sum ^ ((sum + sum) * 505 ^ y - v);
            int outVal = mixed ^ (mixed >>> (mixed & 31) ^ ((mixed | v) ^ mixed & 0x2d));
            switch (Integer.rotateLeft(x, seed & 31) & 3) {
                case 0: x += (seed | y) ^ y & 0x216; break;
                case 1: outVal ^= outVal + outVal - Integer.rotateLeft(x, y & 31); break;
                case 2: y ^= (y | x) ^ y & 0xe4; break;
                default: y -= (y + x) * 997 - (y - x);
            }
            h = outVal + (x - v);
            // res is overwritten on every match, so the returned index is the highest one that
            // matched.
            if ((Integer.rotateLeft(h, 2) ^ x ^ y) == target) res = i;
        }
        return res;
    }

    /**
     * Everything after the first line depends only on x, so blendInts(a, b) equals blendInts(b, a)
     * and depends only on a ^ b and seed.
     */
    public int blendInts(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x11cd01c7;
        // Both passes assign the same value, so y ends as reverse(seed) ^ x.
        for (int i = 0; i < 2; i++) {
            y = Integer.reverse(seed) ^ x;
        }
        int t = y + (((y | 0x11cd01c7) ^ y & 0x32f) + (298648007 + seed));
        int mixed = t + (Integer.bitCount(seed) ^ t);
        return x + ((t | t) ^ t & 0x3cb) ^ Integer.rotateLeft(298648007, 4) ^ mixed;
    }

    /**
     * Counts the first 32 strings under keys made of trimmed text plus a hex tag from 0 to 1f, in
     * first-seen order; null elements hash as 0 and contribute an empty text part.
     */
    public Map<String, Integer> tallyTagged(String[] values) {
        int acc = seed;
        int h = 298647715;
        int y = Integer.reverse(acc) ^ 0x11cd00a3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int r = 2; r >= 0; r--) {
                // y - r > y holds only when r is positive and y - r wraps past Integer.MIN_VALUE;
                // r = 0 never satisfies it.
                if (y - r > y) {
                    h += (acc ^ acc) + (h + hash) * 799;
                } else {
                    acc ^= (seed + y) * 973 - (y << (r & 31));
                }
            }
            int mixed = h ^ (seed + acc ^ Integer.rotateRight(y, y & 31));
            int t = acc - mixed * acc;
            y ^= (seed ^ t) + (mixed - mixed);
            h = mixed ^ t;
            acc = t - (Integer.reverse(t) ^ h ^ h + t);
            String raw = values[i];
            // & 0x1f limits the tag to 0..31, one or two hex digits; text "ab" with tag 26 becomes
            // key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) + y ^ acc) & 0x1f);
            Integer count = counts.get(key);
            // A new key starts at 1 and a repeated key adds 1, so a count grows only when the same
            // trimmed text meets the same tag.
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Builds prefix + key + hex keys whose tag mixes the key's hashCode with state carried across
     * entries.
     */
    public Map<String, String> prefixBitKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 298647537;
        int y = Integer.bitCount(acc) ^ 0x11ccfff1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            for (int r = 1; r >= 0; r--) {
                // (y ^ r) < r with r of 1 or 0 holds when y ^ r is negative, or zero when r is 1.
                if ((y ^ r) < r) {
                    h = h ^ acc ^ (Integer.bitCount(seed) ^ acc);
                } else {
                    acc += ((y | h) ^ y & 0x295) - (Integer.lowestOneBit(seed) ^ acc);
                }
            }
            // Reversing the hash spreads its low bits, where short strings differ most, into the
            // high bits of h.
            h ^= Integer.reverse(hash);
            for (int r = 0; r < 2; r++) {
                if ((acc + seed) * 407 > acc) {
                    y = (acc ^ seed) - ((acc | h) ^ acc & 0x148);
                } else {
                    h += Integer.reverse(acc) ^ acc;
                }
            }
            acc -= (y | h) ^ y & 0x56;
            y = y * acc ^ (acc ^ y);
            int outK = Integer.rotateLeft(h, 6) - y ^ acc;
            // Coinciding rewritten keys collide and the later entry's value wins.
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64, so the result length is
     * min(length, 64); null gives "".
     */
    public String encodePrintable(String s) {
        int acc = seed;
        int h = 298647465;
        int y = Integer.bitCount(acc) ^ 0x11ccffa9;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int shift = h & 31;
            int mixed = y + (y + h - Integer.rotateLeft(h, shift));
            // All state lives in acc, h and y, so the same input text always yields the same
            // output for a given seed.
            acc ^= Integer.rotateLeft(mixed, seed & 31);
            y = mixed + (Integer.rotateRight(acc, shift) + (mixed >> shift));
            for (int j = 0; j < 3; j++) {
                y -= (y + y) * 573 - (h + y);
                acc += y * y ^ (seed ^ y);
            }
            // h feeds the emitted character below; a masked value of 33 plus 32 gives 65, the
            // letter 'A'.
            h += acc >>> (c & 31) ^ (Integer.lowestOneBit(acc) ^ acc);
            // each output character lies in the printable range ' '..'_'
            builder.append((char) (((Integer.rotateLeft(h, 5) + y ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns scaled copies of the first 32 doubles, each multiplied by 1..128 and divided by |y|
     * + 1, so the divisor is never zero.
     */
    public double[] rescaleDoubles(double[] input) {
        int acc = seed;
        int h = 298647502;
        int y = Integer.bitCount(acc) ^ 0x11ccffce;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = Integer.rotateRight(y, acc & 31) ^ (y ^ y);
            for (int r = 0; r < 2; r++) {
                // seed + t wraps, so a large t can push the sum negative and switch branches.
                if (seed + t > 6) {
                    h -= h * y;
                } else {
                    t -= h ^ t;
                }
            }
            int shift = h & 31;
            int mixed = t + ((y >> (bits & 31)) + (y << shift));
            Integer.rotateLeft(mixed, seed & 31);
            Integer.rotateLeft(y, mixed & 31);
            for (int r = 0; r < 4; r++) {
                // Every pass assigns the same value, so mixed ends as reverseBytes(h) ^ y.
                mixed = Integer.reverseBytes(h) ^ y;
            }
            acc = mixed + (mixed << shift);
            // Casting y to double before abs keeps Integer.MIN_VALUE positive; NaN and infinities
            // pass through unchanged.
            out[i] = input[i] * (((Integer.rotateLeft(h, 15) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds prefix + key + hex keys whose tag mixes the key's hashCode, branch-dependent left and
     * right terms, and state carried from earlier entries.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 298647820;
        int y = Integer.reverse(acc) ^ 0x11cd010c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int base = (Integer.lowestOneBit(hash) ^ y) + (h ^ y);
            int left;
            int right;
            // The product wraps, so its comparison with hash can go either way for large values.
            if ((base + acc) * 489 < hash) {
                y ^= y - hash;
                left = (base + y) * 287;
                right = y ^ acc;
            } else {
                left = base - y;
                right = seed * acc;
            }
            int t = acc - (left - right);
            h = (base >> (y & 31)) + ((t | base) ^ t & 0x330) ^ base;
            int mixed = t - (h - hash);
            y -= y - hash - mixed * mixed;
            // r counts 3, 2, 1; the shift r & 31 is simply r here.
            for (int r = 3; r > 0; r--) {
                h -= ((mixed | hash) ^ mixed & 0x354) - (h + h) * 295;
                mixed ^= h << (r & 31) ^ (mixed ^ y);
            }
            acc = mixed - (Integer.reverse(hash) ^ y);
            int outK = Integer.rotateLeft(h, 14) + y ^ acc;
            // Two rewritten keys that coincide keep only the later value.
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds prefix + key + hex keys from the key's hashCode and a state switch; null map gives an
     * empty map, null prefix counts as empty.
     */
    public Map<String, String> prefixBranchKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 298647881;
        int y = Integer.reverseBytes(acc) ^ 0x11cd0149;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = acc - ((y + hash) * 491 ^ ((seed | h) ^ h & 0x29f));
            y -= t * y;
            for (int r = 0; r < 3; r++) {
                // & binds before ^, so the test is (y | t) ^ (y & 0x2af) > 7.
                if (((y | t) ^ y & 0x2af) > 7) {
                    t += t + h;
                } else {
                    h = h & 0x38e ^ (h | h) ^ t * y;
                }
            }
            h -= Integer.rotateLeft(t, hash & 31);
            int union = y | h;
            acc = t + (y & 0x22d ^ union);
            // (y + hash) * 517 & 3 is in 0..3, so one numbered case updates y or acc.
            switch ((y + hash) * 517 & 3) {
                case 0: y ^= (seed + acc) * 503 ^ (union ^ h & 0x37a); break;
                case 1: y += (y >> (seed & 31)) - (hash + h); break;
                case 2: acc -= Integer.rotateLeft(acc, acc & 31); break;
                case 3: y += seed ^ acc; break;
                default: y -= acc - h;
            }
            int outK = Integer.rotateLeft(h, 31) + y ^ acc;
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into chunks; joining the list gives that reversed
     * text, e.g. "abc" could come back as ["cb", "a"] and never holds an empty chunk.
     */
    public List<String> splitReversed(String s) {
        int acc = seed;
        int h = 298648276;
        int y = Integer.reverseBytes(acc) ^ 0x11cd02d4;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(m - 1 - i);
            int mixed = Integer.rotateRight(acc, h & 31) ^ (Integer.bitCount(c) ^ acc);
            y = y - ((y + y) * 271 - (h - y)) ^ mixed >> (c & 31);
            // The state test is compared with the character code c, so only a matching code takes
            // the first branch.
            if (((y | acc) ^ y & 0x325) == c) {
                int spread = (y + y) * 443;
                y = spread + (acc >>> (mixed & 31) ^ (acc + spread) * 955);
            } else {
                acc ^= seed + mixed - (mixed ^ mixed);
            }
            h = mixed ^ ((y | mixed) ^ y & 0x1df ^ (Integer.reverseBytes(y) ^ mixed));
            builder = builder.append(c);
            // & 3 keeps the two low bits; the chunk closes when both are zero.
            if (((Integer.rotateLeft(h, 18) - y ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A non-empty trailing chunk is added; null or empty input returns an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, so a negative count gives an empty list; count
     * also seeds x.
     */
    public List<Long> seriesLongs(int count) {
        int x = seed ^ count;
        int h = 298647928;
        int y = Integer.bitCount(x) ^ 0x11cd0178;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            y -= h - y;
            // | binds loosest, so the inner term is (n - 1 - i | x) ^ (x & 0x335), and + binds
            // before the outer ^.
            int t = x ^ ((n - 1 - i | x) ^ x & 0x335) + (y ^ x);
            for (int r = 0; r < 4; r++) {
                int sum = h + y;
                // sum <= h when y is not positive and no overflow happens, or when h + y wraps.
                if (sum <= h) {
                    t ^= sum ^ y - t;
                } else {
                    t -= h + t;
                }
            }
            h += Integer.bitCount(seed) ^ y ^ seed + y;
            x = t - (h - t + (t + y) * 771);
            // High word holds the mixed int and low word holds h, as in foldLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new array with one derived int per input for the first 32 inputs; each output
     * depends on its input and on all earlier ones through h.
     */
    public int[] mixInts(int[] input) {
        int h = Integer.reverseBytes(seed) ^ 0x11cd031b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.reverse(v);
            int twice = h + h;
            int acc = (twice + twice) * 357;
            for (int r = 4; r > 0; r--) {
                acc ^= (twice + r) * 389 <= r ? acc << (h & 31) ^ (acc ^ h) : (twice ^ r) - (acc + twice);
            }
            // v enters only through v & 31, so two arrays agreeing in every element's low five
            // bits give the same output.
            h += ((h | acc) ^ h & 0x3a8) + (acc >>> (v & 31));
            out[i] = Integer.rotateLeft(acc, 10) - h ^ twice;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..1f hex tag, keeping first-seen
     * order; nulls hash as 0 and give an empty text part.
     */
    public Map<String, Integer> tallyTaggedShifted(String[] values) {
        int acc = seed;
        int h = 298647891;
        int y = Integer.reverseBytes(acc) ^ 0x11cd0153;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            // The rotation amount is hash & 31 and the low two bits pick the case, so the key text
            // steers which accumulator moves.
            switch (Integer.rotateLeft(acc, hash & 31) & 3) {
                case 0: h += Integer.reverseBytes(hash) ^ h; break;
                case 1: acc = (h + h) * 987; break;
                default: h -= hash ^ y;
            }
            int t = h ^ acc >> (seed & 31);
            int mixed = acc - (y + t ^ (Integer.highestOneBit(t) ^ y));
            int mask = (seed | t) ^ t & 0x149;
            y = Integer.rotateLeft(y, t & 31) + mask;
            h = t - seed * y;
            acc = mixed ^ h * y;
            String raw = values[i];
            // The tag is masked to five bits, so at most 32 distinct keys can share one trimmed
            // text.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) ^ acc ^ y) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Same counting contract as tallyTagged, with the tag drawn from a different state update.
     */
    public Map<String, Integer> tallyTaggedRotated(String[] values) {
        int acc = seed;
        int h = 298648299;
        int y = Integer.reverseBytes(acc) ^ 0x11cd02eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int shift = acc & 31;
            y ^= Integer.rotateRight(acc, shift) ^ h - hash;
            // & binds before ^, so the selector is the low two bits of (y | seed) ^ (y & 0x162),
            // always 0..3.
            switch (((y | seed) ^ y & 0x162) & 3) {
                case 0: y -= Integer.rotateLeft(h, seed & 31); break;
                case 1: y ^= hash + y; break;
                case 2: acc = seed * h + (acc ^ Integer.reverseBytes(y)); break;
                case 3: h += (acc | seed) ^ acc & 0x16e; break;
                default: h ^= Integer.rotateLeft(acc, shift) ^ y >> shift;
            }
            h = (h ^ (acc >>> (seed & 31)) - Integer.rotateRight(acc, y & 31))
                    + (Integer.rotateLeft(acc, seed & 31) ^ acc - seed);
            String raw = values[i];
            // Tag range 0..1f; " x " trimmed to "x" with tag 5 gives key "x5".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) ^ acc ^ y) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 ints into a packed long; each row is read from its
     * last capped element back, null rows are skipped, and rows may differ in length.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int h = 298647964;
        int y = Integer.reverse(acc) ^ 0x11cd019c;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                // Each row gets its own cap, so ragged rows are handled independently.
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // rows[i] is row, so index m - 1 - j stays within that row's capped length.
                    int v = rows[i][m - 1 - j];
                    int t = y - (seed ^ acc);
                    for (int r = 0; r < 3; r++) {
                        t -= t - t;
                        h ^= Integer.reverseBytes(seed);
                    }
                    y = t + (h - h ^ acc - v);
                    // r runs 3, 2, 1, 0; with r = 0, acc * r is zero and h depends only on y.
                    for (int r = 3; r >= 0; r--) {
                        int low = Integer.lowestOneBit(seed) ^ y;
                        y += h >>> (seed & 31) ^ low;
                        h = acc * r - ((y | r) ^ y & 0x26c);
                    }
                    acc = h - y;
                    h ^= acc + v - v * y;
                }
            }
        }
        // Packs the mixed int into the high word and h zero-extended into the low word.
        return (long) (Integer.rotateLeft(h, 25) ^ acc ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like gcdMixLong: mixes the inputs, then runs Euclid on two longs that are each at least 1
     * and XORs the divisor with the mixed state.
     */
    public long gcdMixPair(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x11cd023f;
        int h = 298648127 - (298648127 * first + (x - first));
        int mixed = y ^ h ^ y + y;
        int shifted = h ^ h << (mixed & 31);
        if (shifted >> (y & 31) >= mixed) {
            shifted += Integer.rotateLeft(y, shifted & 31);
        } else {
            y -= y - y - (seed + mixed) * 527;
        }
        int tail = mixed >> (y & 31) ^ shifted << (first & 31);
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the added byte plus
        // 1 keeps m and k positive.
        long m = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long k = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = m;
            m = k;
            if (m == 0L) {
                // prev holds the divisor; the int term is sign-extended to long before the XOR.
                return prev ^ (mixed ^ Integer.rotateLeft(shifted, 18) + tail);
            }
            k = prev % m;
        }
    }

    /**
     * Feeds value to HashMixer7.mix on a fresh instance per call, then folds that result with
     * seed; the output follows whatever mix returns.
     */
    public int mixExternal(int value) {
        int swapped = Integer.reverseBytes(new HashMixer7().mix(value) ^ seed);
        int x = 0x11cd0302 ^ swapped;
        int h = swapped ^ 0x47340c08;
        // Four passes add the same reverse(seed) term minus x ^ h, so h keeps changing as it feeds
        // back.
        for (int i = 0; i < 4; i++) {
            h += (Integer.reverse(seed) ^ 0x47340c08) - (x ^ h);
        }
        return Integer.rotateLeft(h, 10) - x ^ 0x47340c08;
    }

    /**
     * Builds prefix + key + hex keys, using the key's hashCode both as a rotation amount and as
     * mixed data.
     */
    public Map<String, String> prefixRotateKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 298648302;
        int y = Integer.reverse(acc) ^ 0x11cd02ee;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int shift = hash & 31;
            int t = y + (Integer.rotateLeft(h, shift) + Integer.rotateLeft(acc, shift));
            switch (h - h & 3) {
                case 0: acc -= Integer.rotateLeft(h, t & 31) + (h << (h & 31)); break;
                case 1: acc += Integer.rotateRight(acc, h & 31) ^ acc * hash; break;
                case 2: h = acc - seed - Integer.rotateRight(t, t & 31); break;
                case 3: h ^= t ^ h; break;
                default: h = t * hash;
            }
            // & binds before ^, so the test is (h | t) ^ (h & 0xcb) == h.
            if (((h | t) ^ h & 0xcb) == h) {
                int rotated = Integer.rotateLeft(t, h & 31);
                h = rotated & 0x26 ^ (seed | rotated);
            } else {
                acc ^= Integer.rotateRight(acc, h & 31) + (Integer.lowestOneBit(hash) ^ t);
            }
            acc -= (h + t) * 987 ^ seed * acc;
            y = t + (acc ^ h);
            int outK = Integer.rotateLeft(h, 19) ^ acc ^ y;
            // If two rewritten keys coincide, the later entry's value replaces the earlier.
            out.put(pfx + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per input character for the first 64; null yields "".
     */
    public String encodeSymbols(String s) {
        int acc = seed;
        int h = 298647916;
        int y = Integer.reverse(acc) ^ 0x11cd016c;
        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int mixed = acc ^ Integer.rotateLeft(y, seed & 31) - (acc ^ h);
            h -= y ^ mixed;
            int swapped = mixed ^ (Integer.reverseBytes(y) ^ mixed);
            int step;
            // - binds before &, so the selector is (swapped - y) & 3, always 0..3.
            switch (swapped - y & 3) {
                case 0:
                    step = (y + swapped) * 847;
                    swapped += step;
                    break;
                case 1:
                    h -= (h | y) ^ h & 4;
                    break;
                case 2:
                    step = Integer.rotateLeft(swapped, h & 31) + Integer.rotateRight(y, swapped & 31);
                    swapped += step;
                    break;
                case 3:
                    y -= c ^ swapped ^ h * h;
                    break;
                default:
                    swapped = swapped >>> (y & 31) ^ seed + h;
            }
            int spread = swapped ^ (swapped + swapped) * 367;
            // y - y is zero, so y becomes bitCount(seed), a value from 0 to 32, on every
            // character.
            int cleared = y - y;
            y = cleared + (Integer.bitCount(seed) ^ cleared);
            acc = spread ^ y - spread - ((spread | spread) ^ spread & 0x2a6);
            // each output character lies in the printable range ' '..'_'
            builder.append((char) (((Integer.rotateLeft(h, 26) ^ acc ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
