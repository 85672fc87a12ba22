/*
 * Mixes integers, longs, doubles, bytes, strings and maps with a fixed recipe per method: a
 * running state seeded from the seed field, wrapping 32-bit arithmetic, shifts, rotations and bit
 * reversals. Depending on the method, the final state becomes a hash, bucket lists, a histogram, a
 * sorted array, rekeyed map entries, printable characters or split substrings. The methods share
 * no state beyond reading seed, so calls can be made in any order, and a given seed and input
 * always give the same result. Null arrays, strings and maps are read as empty. Most inputs are
 * capped: arrays at 32 elements, strings at 64 characters, matrices at 16 by 16, and generated
 * lists at 64 entries.
 */
package app.hash111;

import app.hash136.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a shared seed.
 */
public final class HashMixer13 {

    /**
     * Every method reads this value at the start and inside its rounds but never writes it, so
     * changing it between calls changes every output.
     */
    public int seed = 235854;
    public final long baseKey = 978179301L;

    /**
     * Mixes each of the first 32 values into the running x, y and z state and files it under a
     * bucket from 0 to 14. The TreeMap keeps bucket keys ascending, and a bucket appears only once
     * a value lands in it. Each stored element is v ^ y with the current y, so equal inputs at
     * different positions can be stored as different numbers.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 978180246;
        int z = 978180246;
        // Only the first 32 elements are read; a null array yields an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds fold v into x; z stays fixed during them, so each y step adds the same
            // amount.
            for (int j = 0; j < 3; j++) {
                x -= (y | v) ^ (y & 0x216);
                y += Integer.highestOneBit(z) ^ z;
            }
            z = (y + v) * 105;
            int rotated = Integer.rotateRight(x, x & 31);
            y = y ^ (Integer.reverse(rotated) ^ rotated);
            y = y - (rotated + v ^ (y ^ rotated));
            // The product wraps on overflow, so a large value can turn negative and take this
            // branch even when z + v is large.
            if ((z + v) * 103 < 14) {
                int alt = rotated - ((y ^ v) + ((rotated | z) ^ (rotated & 0x32)));
                x = alt + ((y + z) * 899 - alt * v);
            } else {
                int masked = ((z | seed) ^ (z & 0x2a)) + (Integer.highestOneBit(y) ^ rotated);
                x = rotated ^ masked;
            }
            // Masking with 0x7fffffff clears the sign bit, so the modulo below can't be negative;
            // for example, key 37 gives bucket 37 % 15 = 7.
            int key = (int) (((long) (Integer.rotateLeft(z, 30) + y ^ x) & 0x7fffffffL));
            int bucket = key % 15;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Derives x and z from a, b and seed, builds two positive longs from |a| and |b|, and returns
     * their greatest common divisor xored with a final state word.
     */
    public long mixPair(final int a, final int b) {
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        int z = 978180245;
        int tmp = ((0x3a4dd895 | x) ^ 0x81) - (x - seed);
        int mixed = tmp ^ (tmp ^ 0x3a4dd895 ^ x * 978180245);
        if ((Integer.reverse(978180245) ^ mixed) == 978180245) {
            x ^= mixed - seed;
            z = (x >> (a & 31)) - (0x3a4dd895 ^ x);
        } else {
            mixed = x + 978180245 - (mixed - 978180245);
        }
        int folded = mixed - (seed + mixed);
        int rounds = 3;
        // Runs exactly three times, with rounds at 3, 2 and then 1, before the decrement reaches
        // zero.
        do {
            // Since z ^ z is zero, this tests whether x is positive.
            if ((z ^ z) < x) {
                z += folded ^ x;
            } else {
                z = seed ^ folded ^ Integer.rotateLeft(folded, rounds & 31);
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 to 256 makes both operands at least 1, so the Euclid loop never takes a
        // remainder by zero.
        long na = Math.abs((long) a) + (x & 0xffL) + 1L;
        long nb = Math.abs((long) b) + (z & 0xffL) + 1L;
        // Euclid's algorithm
        long lo = na;
        long hi = nb;
        // Example: na = 16, nb = 28 gives pairs (28,16), (16,12), (12,4), (4,0), so lo ends as 4.
        while (hi != 0L) {
            long t = lo % hi;
            lo = hi;
            hi = t;
        }
        // The int on the right is sign-extended when xored with the long, so a negative state word
        // also flips the upper 32 bits of the divisor.
        return lo ^ (x ^ (Integer.rotateLeft(z, 14) + folded));
    }

    /**
     * Like the forward bucketing, but it walks the first 32 values from last to first, files them
     * into buckets 0 to 13, and stores v ^ y.
     */
    public Map<Integer, List<Integer>> bucketReversed(final int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978179421;
        y = y ^ 0x3a4dd55d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0 reads index 2 and i = 2 reads index 0.
            int v = values[n - 1 - i];
            int w = y - (z - z);
            // The four rotation sources are fixed before the loop, but each pass feeds the new x
            // into the next step.
            int[] order = new int[] { (z | x) ^ (z & 0x1d), Integer.highestOneBit(w) ^ w, w >> (seed & 31), Integer.reverse(w) ^ z };
            for (int k = 0; k < order.length; k++) {
                x = Integer.rotateRight(w, order[k] & 31) - (x ^ w);
            }
            int mix = w + ((x + v) * 573 ^ ((x | x) ^ (x & 0x168)));
            int iter = 4;
            // Four passes; depending on the test, each one lowers either z or mix, and x does not
            // change in between.
            do {
                if ((Integer.highestOneBit(seed) ^ x) > 2) {
                    z -= seed + mix;
                } else {
                    mix -= z * iter;
                }
            } while (--iter > 0);
            x += mix >> (z & 31);
            y = (z - mix ^ mix - mix) * x + (z + z);
            int key = (int) (((long) (Integer.rotateLeft(z, 10) + y ^ x) & 0x7fffffffL));
            // The key is non-negative, so the bucket is always in 0 to 13.
            int bucket = key % 14;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ y);
        }
        return map;
    }

    /**
     * Folds each of the first 32 longs into an int, stirs it through x, y and z, and packs the
     * final state into one long. A null or empty array returns the packed initial state.
     */
    public long foldLongs(final long[] longs) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180151;
        y = y ^ 0x3a4dd837;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long value = longs[i];
            // Xoring the two halves keeps information from both words, e.g. 0x0000000100000002
            // folds to 1 ^ 2 = 3.
            int fold = (int) (value ^ (value >>> 32));
            int w = z - seed - fold ^ z + ((z << (z & 31)) + (seed + x) * 265);
            int j = 2;
            int shift;
            // Two passes, with j at 2 and then 1; shift keeps fold & 31 after the loop for the
            // rotate test below.
            do {
                shift = fold & 31;
                int shifted = w >>> shift;
                y = shifted ^ x * seed;
                x ^= ((seed | y) ^ (y & 0x7f)) + (Integer.reverseBytes(j) ^ w);
            } while (--j > 0);
            if (Integer.rotateRight(y, shift) < fold) {
                int t = x - seed * w;
                x = t ^ y - t + ((y | w) ^ (y & 0x2bc));
            } else {
                y = Integer.highestOneBit(x) ^ x;
            }
            int t2 = w + (y * w + (Integer.lowestOneBit(x) ^ y));
            // t2 appears twice in the xor and cancels, so z carries the folded value into the next
            // element.
            z = t2 ^ fold ^ t2;
        }
        // Shifting the widened int left by 32 pushes its sign-extension bits out, so high fills
        // only the upper word and the xor with low simply joins the two words.
        long high = ((long) (Integer.rotateLeft(z, 29) ^ x ^ y)) << 32;
        long low = z & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Starts from HashMixer.mixSingle on a new instance created per call, then mixes that result
     * with seed through reversals, masks and three add-and-shift rounds.
     */
    public int scrambleInt(final int value) {
        HashMixer mixer = new HashMixer();
        int s = mixer.mixSingle(value);
        int u = seed ^ s;
        int v = Integer.reverseBytes(u) ^ 0x3a4dd856;
        int t = u ^ v * s + ((0x3a4dd856 | v) ^ 6);
        int w = t ^ ((t | t) ^ (t & 0x2bd)) - (Integer.reverseBytes(s) ^ t);
        int y = Integer.rotateLeft(978180182, s & 31);
        int idx = 3;
        // Three rounds add seed + v and shift right without sign by v & 31; a zero shift keeps the
        // sum unchanged.
        do {
            w = (w + (seed + v)) >>> (v & 31);
        } while (--idx > 0);
        return Integer.rotateLeft(y, 15) ^ w ^ v;
    }

    /**
     * Produces one long per step, for min(64, max(0, seedInput)) steps. A seedInput of zero or
     * below returns an empty list, and 100 yields 64 entries; the seed input also seeds x.
     */
    public List<Long> generateLongs(final int seedInput) {
        int x = seed ^ seedInput;
        int y = Integer.reverseBytes(x) ^ 978180281;
        int z = 978180281;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seedInput));
        for (int i = 0; i < size; i++) {
            int w = y ^ (seed + z - ((y | x) ^ (y & 0x15))) ^ ((Integer.highestOneBit(i) ^ z) + (z - z));
            // Wrapping multiplication decides the branch, so the comparison can flip as w grows.
            if ((w + w) * 535 <= x) {
                int masked = (seed | w) ^ (w & 0x196);
                z += Integer.lowestOneBit(w) ^ z ^ masked;
            } else {
                x = Integer.rotateRight(w, x & 31) - (x >>> (z & 31));
            }
            z = (z + (z + x));
            y = (z >> (z & 31)) ^ ((z + z) * 289);
            Integer.lowestOneBit(x);
            int idx = 0;
            // Four passes, each multiplying (y + z) by 955 and xoring the product into z.
            while (idx < 4) {
                z = z ^ (((y + z) * 955));
                idx++;
            }
            // The upper word is the mixed int and the lower word is z read without sign, as in the
            // other long-packing methods.
            long val = (((long) (Integer.rotateLeft(z, 8) - y ^ x)) << 32) ^ (z & 0xffffffffL);
            out.add(val);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in reverse order and adds 1 to 4 ((y & 3) + 1) to one of 14
     * slots per character, so the slots sum to between n and 4n.
     */
    public int[] charHistogram64(final String input) {
        int x = seed;
        // bitCount yields 0 to 32 before the constant is xored in.
        int y = Integer.bitCount(x);
        int z = 978179539;
        y = y ^ 0x3a4dd5d3;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            if ((z + z) * 919 > x) {
                x += seed ^ y;
                z += (z - x) + (z - x);
            } else {
                y += (y - y) + (z - y);
            }
            // Two passes, with j at 1 and then 0, so the else branch shifts z left by 1 and then
            // by 0.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(y, seed & 31) < x) {
                    z = (z + c) * 967;
                } else {
                    y += (z << (j & 31)) + (x ^ x);
                }
            }
            z = z - (((c | z) ^ (z & 0x3a4)) + ((z | x) ^ (z & 0x393)));
            z += (y + x) + (seed + z);
            // z ^ z is zero, so y becomes z shifted left by x & 31.
            y = (z ^ z) + (z << (x & 31));
            int key = (int) (((long) (Integer.rotateLeft(z, 4) + y ^ x) & 0x7fffffffL));
            int bucket = key % 14;
            hist[bucket] = hist[bucket] + ((y & 3) + 1);
        }
        return hist;
    }

    /**
     * Mixes the first 32 positions into n integers and then orders them with a selection sort:
     * ascending by default, or descending when the flag is set.
     */
    public int[] sortMixed(final int[] values, final boolean descending) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978179763;
        y = y ^ 0x3a4dd6b3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z - (seed + z) * 147;
            int r = Integer.rotateLeft(t, y & 31) ^ (t >> (seed & 31));
            y = r ^ ((x | r) ^ (x & 0x313));
            z = x << (x & 31);
            for (int j = 0; j < 3; j++) {
                y += (Integer.reverseBytes(y) ^ y) ^ (x ^ Integer.lowestOneBit(z));
            }
            out[i] = Integer.rotateLeft(z, 24) + y ^ x;
        }
        int cursor = 0;
        // For each cursor, scans the rest for the smallest (or largest) value and swaps it in,
        // which costs about n²/2 comparisons. Example: [3, 1, 2] ascending becomes [1, 3, 2] and
        // then [1, 2, 3].
        while (cursor < n) {
            int best = cursor;
            int next = cursor + 1;
            while (next < n) {
                // The strict comparison keeps the first of equal values as best, so ties cause no
                // swap.
                boolean better = descending ? (out[next] > out[best]) : (out[next] < out[best]);
                if (better) {
                    best = next;
                }
                next++;
            }
            int temp = out[cursor];
            out[cursor] = out[best];
            out[best] = temp;
            cursor++;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and adds 1 to 4 to one of three counters per
     * character.
     */
    public int[] charHistogram3(final String input) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180217;
        y = y ^ 0x3a4dd879;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            y = y + (y ^ c ^ (y + x));
            y = y + ((y * x + (Integer.reverse(c) ^ y)));
            int diff;
            int j = 3;
            // Three passes; y and c do not change inside the loop, so diff keeps the same value
            // and only z keeps moving.
            do {
                diff = y - c;
                z = ((z + diff) ^ seed) + (x >>> (seed & 31));
            } while (--j > 0);
            // Picks one of four z updates from the low two bits of x ^ seed.
            int strategy = (x ^ seed) & 3;
            if (strategy == 0) {
                z ^= x ^ seed;
            } else if (strategy == 1) {
                z = z - y + (Integer.highestOneBit(z) ^ y);
            } else if (strategy == 2) {
                z -= (x | z) ^ (x & 0x168);
            } else {
                z += (y - seed) - Integer.rotateRight(z, c & 31);
            }
            y = y + (z ^ y ^ diff);
            int key = (int) (((long) (Integer.rotateLeft(z, 22) ^ x ^ y) & 0x7fffffffL));
            int bucket = key % 3;
            buckets[bucket] = buckets[bucket] + ((y & 3) + 1);
        }
        return buckets;
    }

    /**
     * Folds each of the first 32 longs into an int and stirs it through x, y and z, then packs
     * rotateLeft(z, 13) + y, xored with x, into the upper word and z into the lower word.
     */
    public long hashLongs(final long[] longs) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978180284;
        y = y ^ 0x3a4dd8bc;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long value = longs[i];
            int fold = (int) (value ^ (value >>> 32));
            int w = z + ((Integer.lowestOneBit(y) ^ y) + Integer.rotateRight(x, x & 31));
            int shift = y & 31;
            // shift is taken from y before the branch so that the rotation at the next step uses
            // the same amount.
            x = x << shift;
            int t;
            if ((Integer.highestOneBit(fold) ^ x) != 18) {
                x = x + ((Integer.highestOneBit(w) ^ x) + (y + y) * 889);
                t = Integer.reverse(fold) ^ y;
            } else {
                t = w + x;
            }
            z = (t - fold) ^ Integer.rotateRight(x, shift);
            // Subtraction binds tighter than &, so this evaluates (y - y) & 3.
            int branch = y - y & 3;
            if (branch == 0) {
                x = (x + fold) * 125;
            } else if (branch == 1) {
                y += Integer.lowestOneBit(seed) ^ x;
            } else if (branch == 2) {
                y += fold * z;
            } else {
                x -= ((z | x) ^ (z & 0xb2)) + (y - seed);
            }
            y = y ^ ((y * x) + Integer.rotateRight(x, x & 31));
        }
        long high = ((long) (Integer.rotateLeft(z, 13) + y ^ x)) << 32;
        long low = (z & 0xffffffffL);
        return high ^ low;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order, with the key
     * rewritten as prefix + key + a hex mix. Null keys and values become the text "null" through
     * String.valueOf. A null map returns an empty map and a null prefix acts as "". If two
     * rewritten keys are equal, the later entry's value replaces the earlier one.
     */
    public Map<String, String> prefixKeysHashed(final Map<String, String> entries, final String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978179861;
        y = y ^ 0x3a4dd715;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int key_hash = key.hashCode();
            // The loop body runs once.
            int idx = 1;
            while (idx > 0) {
                if (Integer.rotateRight(y, seed & 31) == 5) {
                    z = z + ((Integer.reverse(z) ^ x) - (z - y));
                } else {
                    z = z - ((y ^ x) + (x - z));
                }
                idx--;
            }
            // The key's own hash picks the shift width, so keys with the same low five hash bits
            // shift alike.
            int shift = (key_hash & 31);
            int blended = (z + seed) * 867;
            int spread = (x + (y >>> shift ^ (x - z))) ^ (blended - seed);
            int limited = (spread | key_hash) ^ (spread & 0x80);
            if (limited >= 11) {
                int t = (spread - seed) - (spread >> shift);
                x = (t ^ t) + (Integer.reverseBytes(z) ^ z) ^ t;
            } else {
                x = (spread ^ key_hash) - (spread + spread) * 197;
            }
            int mixed = Integer.rotateLeft(z, 20) ^ x ^ blended;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, e.g. 255
            // is "ff" and -1 is "ffffffff".
            String combined = p + key + Integer.toHexString(mixed);
            out.put(combined, String.valueOf(entry.getValue()));
            // Carrying blended into y makes each rewritten key depend on the entries before it, so
            // reordering the input changes the keys.
            y = blended;
        }
        return out;
    }

    /**
     * Mixes one int with seed through shifts, a masked blend and four rounds, then combines w,
     * rotated z and y.
     */
    public int mixInt(final int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 978179634;
        int z = 978179634;
        z = z - (y + y);
        z = z - ((x << (z & 31)) - (x + x));
        y = y - seed * y;
        // The arithmetic shift keeps the sign, so a negative x pulls ones into w's high bits.
        int w = x + (x >> (value & 31));
        int iter = 4;
        while (iter > 0) {
            int t = w - value + ((z | value) ^ (z & 0x2e8));
            y = t ^ ((Integer.lowestOneBit(z) ^ t) + (t >>> (w & 31)));
            iter--;
        }
        return w ^ Integer.rotateLeft(z, 25) ^ y;
    }

    /**
     * Maps each of the first 32 values to one output int, carrying x, y and z from element to
     * element so later outputs depend on earlier inputs.
     */
    public int[] mixArray(final int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 978179991;
        int z = 978179991;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = x + ((z >> (v & 31)) + (z + y) * 729);
            // The loop body runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                // An arithmetic shift leaves y unchanged only when the shift amount is 0 or y is 0
                // or -1, so those cases take the else branch.
                if (y >> (z & 31) != y) {
                    w = Integer.reverseBytes(w) ^ z;
                } else {
                    w = w - (y ^ j);
                }
            }
            z += Integer.reverse(y) ^ w;
            int rot = z & 31;
            x = w - (Integer.rotateRight(y, rot) + (y + y) * 221) - (seed * z - z * y) + Integer.rotateRight(z, rot);
            // + binds tighter than ^, so this is (rotateLeft(z, 16) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 16) + y ^ x;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed text plus a hex suffix from "0"
     * to "1f". A null element counts under the suffix alone and hashes as 0. LinkedHashMap keeps
     * the order in which each key first appeared.
     */
    public Map<String, Integer> countHashedStrings(final String[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978179357;
        y = y ^ 0x3a4dd51d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // The hash comes from the untrimmed string, so " a" and "a" share trimmed text but
            // feed different hashes.
            int sh = s == null ? 0 : s.hashCode();
            int w = y - ((x * x) - ((x | y) ^ (x & 0x118)));
            if ((Integer.bitCount(w) ^ x) <= 24) {
                z = (z - Integer.rotateRight(w, sh & 31)) ^ (((x | w) ^ (x & 0x2fb)) + (w ^ w));
            } else {
                x = x + (seed * w - ((x | x) ^ (x & 0x3be)));
            }
            int u = w - ((w << (seed & 31)) ^ (Integer.reverse(sh) ^ x));
            // Parsed as (z + seed) & 3, giving 0 to 3.
            int branch = z + seed & 3;
            if (branch == 0) {
                int prod = z * x;
                u -= prod ^ prod;
            } else if (branch == 1) {
                z += u * u + sh * x;
            } else if (branch == 2) {
                x = z * sh;
            } else {
                x += (x ^ seed) - (z + z) * 353;
            }
            y = (u >> (u & 31)) + (z + seed) * 889;
            int q = x + seed * x;
            x = q + (z * y - (z + q) * 609);
            String rawKey = values[i];
            String keyClean = rawKey == null ? "" : rawKey.trim();
            int finalHash = Integer.rotateLeft(z, 29) + y ^ x;
            String hexKey = Integer.toHexString(finalHash & 31);
            // No separator is added, so "a" with suffix "10" and "a1" with suffix "0" produce the
            // same key "a10" and share one count.
            String fullKey = keyClean + hexKey;
            Integer prev = counts.get(fullKey);
            counts.put(fullKey, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Walks the first 32 values from last to first, files each into a bucket from 0 to 10, and
     * stores v ^ z.
     */
    public Map<Integer, List<Integer>> bucketReversedMod11(final int[] values) {
        int x = seed;
        int z = 0x3a4dd642 ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            z -= Integer.reverseBytes(seed) ^ z ^ (z - x);
            // Two passes, each recomputing x from seed, z, v and the x left by the previous pass.
            for (int j = 0; j < 2; j++) {
                x = (seed ^ z) - (x ^ v);
            }
            Integer.reverseBytes(z);
            int limit = x - seed;
            int iter = 2;
            while (iter > 0) {
                if (Integer.rotateLeft(x, seed & 31) < limit) {
                    z += (z * z) + ((limit | z) ^ (limit & 0x337));
                } else {
                    z ^= Integer.rotateLeft(limit, x & 31);
                }
                iter--;
            }
            int alt = limit + Integer.rotateRight(z, z & 31);
            // & binds tighter than ^, so the rotated operand is (alt & 607) ^ (alt | x); adding z
            // and xoring x follow.
            int key = (int) (((long) (Integer.rotateLeft(alt & 607 ^ (alt | x), 19) + z ^ x) & 0x7fffffffL));
            int bucket = key % 11;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ z);
        }
        return map;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a hex suffix from 0 to 31, using its own
     * mixing rounds before the suffix.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] values) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978179709;
        y = y ^ 0x3a4dd67d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sh = s == null ? 0 : s.hashCode();
            x = x ^ (z >> (seed & 31)) - Integer.rotateLeft(y, x & 31);
            y = (y - ((y + sh - (z * x))));
            x = (x - (x ^ seed ^ (y ^ z)));
            // Three rounds; with j = 0 the first round rotates z by zero and adds no x term.
            for (int j = 0; j < 3; j++) {
                y = (y + ((Integer.lowestOneBit(sh) ^ x) - (z - sh)));
                z = (z - (x * j + Integer.rotateRight(z, j & 31)));
            }
            String rawKey = values[i];
            String keyClean = rawKey == null ? "" : rawKey.trim();
            int finalHash = Integer.rotateLeft(z, 8) - y ^ x;
            String hexKey = Integer.toHexString(finalHash & 31);
            String fullKey = keyClean + hexKey;
            Integer prev = map.get(fullKey);
            map.put(fullKey, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by 1 + |y|. Since
     * both are positive and the divisor is at least 1, the sign is kept, zero stays zero, NaN
     * stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(final double[] values) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180105;
        y = y ^ 0x3a4dd809;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double val = values[i];
            // Casting the long bit pattern to int keeps its low 32 bits; 1.0 has all-zero low
            // bits, so its hv is 0.
            int hv = (int) Double.doubleToLongBits(val);
            int alt1 = x << (seed & 31);
            int alt2 = Integer.highestOneBit(x) ^ z;
            int[] seq = new int[] { alt1, alt2 };
            for (int k = 0; k < 2; k++) {
                int part = seq[k];
                z += (z >>> (x & 31)) + Integer.rotateLeft(z, part & 31);
            }
            int steps = 1;
            while (steps > 0) {
                x += (x + x) * 649 ^ ((x + x) * 23);
                steps--;
            }
            z = ((x - hv) ^ (seed + y));
            x = x * hv - ((y | z) ^ (y & 0xb0));
            // Masking to 0..127 and adding 1 gives a scale from 1.0 to 128.0.
            double scale = 1.0 + ((Integer.rotateLeft(z, 13) ^ x ^ y) & 0x7f);
            // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0).
            double denom = 1.0 + Math.abs((double) y);
            out[i] = val * scale / denom;
        }
        return out;
    }

    /**
     * Same scaling scheme as scaleDoubles, with a different state update per element driven by the
     * low word of each double's bits.
     */
    public double[] scaleDoublesB(final double[] values) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180226;
        y = y ^ 0x3a4dd882;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int hv = (int) Double.doubleToLongBits(values[i]);
            int mix = z * z - (x ^ hv);
            int d = z - y;
            int blend = ((Integer.lowestOneBit(d) ^ mix) + (y + d)) ^ mix;
            for (int j = 0; j < 2; j++) {
                // Since blend appears twice in the xor and cancels, t is the bit reversal of
                // blend.
                int t = blend ^ (Integer.reverse(blend) ^ blend);
                blend = t ^ ((d | y) ^ (d & 0x345) ^ (Integer.highestOneBit(t) ^ y));
            }
            y = y ^ Integer.rotateRight(blend, hv & 31);
            x = blend ^ ((d - blend) + (y >> (y & 31)));
            z = d - ((y - seed) ^ (y - seed));
            double scale = 1.0 + ((Integer.rotateLeft(z, 23) + y ^ x) & 0x7f);
            double denom = 1.0 + Math.abs((double) y);
            out[i] = values[i] * scale / denom;
        }
        return out;
    }

    /**
     * Like mixPair: builds q, w, y and u from a, b and seed, takes the gcd of |a| and |b| each
     * raised by a state byte plus 1, and xors in q and a mixed word.
     */
    public long gcdMix(final int a, final int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3a4dd63c;
        int q = (x ^ (Integer.rotateRight(x, x & 31) - Integer.rotateRight(x, seed & 31)));
        int w = 0x3a4dd63c ^ (y ^ a);
        int iter = 0;
        while (iter < 4) {
            w -= (w | y) ^ (w & 0x257) ^ (Integer.lowestOneBit(a) ^ w);
            y += (q << (iter & 31)) + w * w;
            iter++;
        }
        int u = w - ((y | y) ^ (y & 0x3a7));
        iter = 4;
        while (iter > 0) {
            // y - y is zero, so each pass multiplies u by y, and u leaves the loop as its start
            // times y to the fourth power, wrapping.
            u = (u - (y - y)) * y;
            iter--;
        }
        // Example: a = 9 with q & 0xff = 2 gives na = 12; b = 5 with u & 0xff = 2 gives nb = 8;
        // the gcd is 4.
        long na = Math.abs((long) a) + (q & 0xffL) + 1L;
        long nb = Math.abs((long) b) + (u & 0xffL) + 1L;
        // Euclid's algorithm
        long lo = na;
        long hi = nb;
        while (hi != 0L) {
            long t = lo % hi;
            lo = hi;
            hi = t;
        }
        return lo ^ (q ^ (Integer.rotateLeft(u, 8) + y));
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, mixing each into the running x, y
     * and z. seedInput is xored with seed to start x.
     */
    public byte[] mixBytes(final byte[] data, final int seedInput) {
        int x = seedInput ^ seed;
        int y = Integer.reverseBytes(x);
        int z = 978179736;
        y = y ^ 0x3a4dd698;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = y + ((x * z) ^ (x * y));
            int v = z - (x ^ seed);
            x ^= x - seed + (w - seed);
            int u = v + x;
            y = w + (u * 551 - Integer.rotateRight(x, w & 31));
            // A byte is sign-extended in int arithmetic, so 0xFF enters as -1.
            z = v + (u * 479 ^ (x ^ b));
            // Without wraparound a square is never below its root, so this branch is taken only
            // when y * y overflows.
            if ((y * y) < y) {
                z = z + ((y * x) ^ ((x | z) ^ (x & 0x2c8)));
                y = y - (b * x);
            } else {
                x = (x * x) - (b * z);
            }
            int mix = Integer.rotateLeft(z, 18) ^ x ^ y;
            // The cast keeps only the low 8 bits, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (mix & 0xFF);
        }
        return out;
    }

    /**
     * Produces one character per input character for the first 64, each from the running state
     * mapped into the range 32 to 95 (space through underscore).
     */
    public String scrambleString(final String input) {
        int x = seed;
        int z = 0x3a4dd835 ^ Integer.reverseBytes(x);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.reverseBytes(seed);
            int f = (Integer.rotateRight(x, x & 31) - (z ^ x));
            x = (((x | f) ^ (f & 0x19f)) + (Integer.lowestOneBit(z) ^ z));
            // Six low bits give 0..63, and adding 32 moves them into printable ASCII.
            char out = (char) (((Integer.rotateLeft(f, 1) ^ x ^ z) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters in reverse and emits one character from 32 to 95 per input
     * character.
     */
    public String scrambleStringAlt(final String input) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180241;
        y = y ^ 0x3a4dd891;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = y + ((y + z) * 477 - (z - seed));
            if ((w + z) * 435 >= z) {
                Integer.highestOneBit(x);
            } else {
                x = x ^ ((Integer.rotateRight(w, z & 31) + Integer.rotateRight(z, seed & 31)));
            }
            // lowestOneBit isolates the lowest set bit of the character: 'a' (0x61) gives 1, 'b'
            // (0x62) gives 2, and '\0' gives 0.
            z = (x ^ Integer.lowestOneBit(c));
            int t = w - (w - seed + ((seed | w) ^ (w & 0x1e6)));
            y = ((t & 0x29c) ^ (t | 1)) + (c + z);
            int out = (Integer.rotateLeft(z, 20) - y ^ x);
            char ch = (char) (((out & 63) + 32));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Builds a 12-slot histogram, adding 1 to 4 to one slot per position for up to 64 positions.
     */
    public int[] histogramTwelve(final String input) {
        int y = Integer.bitCount(seed);
        int z = 978180231;
        y = y ^ 0x3a4dd887;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int d = z + z;
            int r = Integer.rotateRight(y, seed & 31);
            // An unsigned shift leaves z unchanged only when the shift is 0 or z is 0, so only
            // those cases take the else branch.
            if (((z >>> (seed & 31)) != z)) {
                y = (y ^ (y + y + (y << (z & 31)))) + (r + z);
            } else {
                r += d * 661;
            }
            z += Integer.reverse(z) ^ r;
            int[] seq = new int[] { y ^ y, Integer.rotateLeft(y, r & 31) };
            for (int j = 0; j < 2; j++) {
                r -= Integer.rotateLeft(y, y & 31) - (seq[j] + r);
            }
            // + binds tighter than ^, so this is r ^ (rotateLeft(z, 13) + y) before the sign bit
            // is masked off.
            int bucket = (int) (((long) (r ^ Integer.rotateLeft(z, 13) + y) & 0x7fffffffL));
            int slot = bucket % 12;
            buckets[slot] = buckets[slot] + ((y & 3) + 1);
        }
        return buckets;
    }

    /**
     * Rewrites each key as prefix + key + a hex mix and keeps the insertion order, with the same
     * null handling as prefixKeysHashed. State carries over from entry to entry, so keys depend on
     * their position.
     */
    public Map<String, String> rekeyMap(final Map<String, String> input, final String prefix) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 978180167;
        y = y ^ 0x3a4dd847;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int small = y - (z - seed - (z >> (keyHash & 31)));
            int shift = z & 31;
            int pivot = x - (small << shift);
            // The low two bits of keyHash ^ small give 0 to 3, which choose among the four updates
            // below.
            int branch = (keyHash ^ small) & 3;
            if (branch == 0) {
                small ^= pivot * z - (pivot >>> (small & 31));
            } else if (branch == 1) {
                pivot -= (z >>> (pivot & 31)) + (pivot + pivot) * 983;
            } else if (branch == 2) {
                pivot = pivot - Integer.rotateLeft(pivot, small & 31);
            } else if (branch == 3) {
                small = pivot + z;
                small ^= small * 205;
            } else {
                pivot = Integer.rotateRight(pivot, shift);
            }
            y = small + Integer.rotateRight(pivot, small & 31);
            x = pivot + ((pivot + z) * 15);
            // z accumulates x + y across entries, linking each key to the ones before it.
            z += x + y;
            int mixedKey = Integer.rotateLeft(z, 2) + y ^ x;
            String hexKey = Integer.toHexString(mixedKey);
            String mapped = p + key + hexKey;
            out.put(mapped, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order into characters from 32 to 95, one per input
     * character.
     */
    public String encodeString(final String input) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978179493;
        y = y ^ 0x3a4dd5a5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w = x + (Integer.highestOneBit(x) ^ x);
            // z - (z + w) reduces to -w, wrapping.
            z = z - (z + w);
            int t;
            if (((y | z) ^ (y & 0x2fe)) != z) {
                t = w + (y + w - z * z);
                y = (y + (z >> (z & 31)) - (Integer.reverse(y) ^ z));
            } else {
                t = z - seed - (Integer.lowestOneBit(seed) ^ z);
            }
            int u = t - (t + y - y * z);
            int v = u - (((seed | z) ^ (z & 0x2a0)) + (Integer.reverse(c) ^ u));
            int iter = 2;
            // Two passes; the character's bit reversal moves z, and y is rebuilt from v's bit
            // count each time.
            while (iter > 0) {
                z = z - (y ^ Integer.reverse(c));
                y = Integer.bitCount(v) ^ z;
                iter--;
            }
            x = v ^ (v + y - (z << (c & 31)));
            int mix = Integer.rotateLeft(z, 27) ^ x ^ y;
            char ch = (char) (((mix & 63) + 32));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed through four conditional rounds and then a chain of derived words p, q,
     * r and s, returning an int.
     */
    public int mixPairInt(final int a, final int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x);
        int z = 978179371;
        y = y ^ 0x3a4dd52b;
        int idx = 0;
        while (idx < 4) {
            if (((x | y) ^ (x & 0x15a)) > idx) {
                x ^= (((x | x) ^ (x & 0xc1)) + (y + z));
            } else {
                z = z - (y ^ y);
            }
            idx++;
        }
        int p = ((z | x) ^ (x & 0x3c1)) - (y ^ x);
        int q = x - seed * p - (((y | p) ^ (y & 0x373)) - (p + p) * 247);
        int r = p ^ (y - q + (Integer.reverse(y) ^ p));
        int s = (y - (Integer.reverseBytes(a) ^ r)) ^ q;
        int result;
        // When s > r, the result takes r * q and q is then rotated, so the final xor sees the
        // rotated q.
        if (s > r) {
            result = r * q;
            q = Integer.rotateRight(q, seed & 31);
        } else {
            result = s ^ (r - seed);
        }
        return result ^ (q ^ Integer.rotateLeft(r, 10));
    }

    /**
     * Hashes a matrix of up to 16 rows and 16 columns per row into a long. Null rows are skipped
     * and rows of different lengths are allowed; a null matrix returns the packed initial state.
     */
    public long hashMatrix(final int[][] matrix) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 978180150;
        y = y ^ 0x3a4dd836;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = x ^ (Integer.bitCount(x) ^ y);
                int u = z ^ (z * t ^ (y >> (v & 31)));
                z = u ^ ((u + v) * 913 ^ (Integer.highestOneBit(u) ^ y));
                int w = t ^ (z * v + (Integer.highestOneBit(t) ^ y));
                for (int i = 3; i > 0; i--) {
                    // Parsed as y ^= ((seed + y) < 15 ? masked blend : y - z), evaluated three
                    // times with the y from each pass.
                    y ^= seed + y < 15 ? ((w | y) ^ (w & 0xe9)) + (Integer.reverse(y) ^ y) : y - z;
                }
                x = (w + y) * 989 + (Integer.reverse(v) ^ z);
            }
        }
        long high = ((long) (Integer.rotateLeft(z, 18) + y ^ x)) << 32;
        long low = (z & 0xffffffffL);
        return high ^ low;
    }

    /**
     * Rewrites keys like rekeyMap but with its own recipe: three y rounds per entry, a z update,
     * and a suffix of rotateLeft(z, 9) + y, xored with x.
     */
    public Map<String, String> rekeyMapAlt(final Map<String, String> input, final String prefix) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180045;
        y = y ^ 0x3a4dd7cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int w = x + keyHash;
            // (x - x) is zero, so each of the three passes adds the same masked x blend to y.
            for (int iter = 0; iter < 3; iter++) {
                y += (x - x) ^ ((seed | x) ^ (x & 0x307));
            }
            z += (seed + z) ^ ((x | y) ^ (x & 0x122));
            y = y ^ (z + z) * 723 ^ (w * 733 ^ Integer.rotateLeft(x, keyHash & 31)) ^ (keyHash + z);
            String combined = p + key + Integer.toHexString(Integer.rotateLeft(z, 9) + y ^ x);
            out.put(combined, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, with seedExtra xored into the starting
     * state, and returns an int.
     */
    public int hashStringSeeded(final String input, final int seedExtra) {
        int x = seedExtra ^ seed;
        int y = Integer.reverseBytes(x);
        int z = 978180121;
        y = y ^ 0x3a4dd819;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = x >> ((y - (x + x + (y + y))) & 31);
            // Two passes, each subtracting a z-and-w term from x and then scaling w by 2 × 221.
            for (int j = 0; j < 2; j++) {
                x -= (x << (seed & 31)) + (z + w) * 61;
                w = (w + w) * 221;
            }
            y = w - ((z + z) * 129 ^ (Integer.reverseBytes(z) ^ w));
            z ^= z * c + (x + seed);
            // Wrapping multiplication decides the branch, so its outcome depends on overflow, not
            // only on the signs.
            if (z * x < x) {
                x ^= z;
                z ^= z * x;
            } else {
                y = y ^ ((y >> (seed & 31)) + (x ^ z));
            }
            x ^= Integer.rotateLeft(z, c & 31) + (x >> (x & 31));
        }
        int out = Integer.rotateLeft(z, 30) ^ x;
        out = out ^ y;
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, like mixBytes but with its own rounds;
     * seedInput xor seed starts x.
     */
    public byte[] mixBytesAlt(final byte[] data, final int seedInput) {
        int x = seedInput ^ seed;
        int y = Integer.reverseBytes(x);
        int z = 978179438;
        y = y ^ 0x3a4dd56e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            if ((z ^ b) <= b) {
                y = z ^ z;
                Integer.bitCount(x);
            } else {
                z ^= y ^ b;
            }
            int m = y * y;
            y -= m + z;
            for (int q = 0; q < 2; q++) {
                m ^= Integer.reverse(z) ^ m;
                // y - (y - z) leaves y equal to z after each pass.
                y -= y - z;
            }
            x = (m + y) * 367;
            z = z + (z ^ z);
            int mix = (Integer.rotateLeft(z, 19) - y ^ x);
            out[i] = (byte) (mix & 0xFF);
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into an int, stirs it into x, y and z, and packs the result
     * into a long with z in the lower word.
     */
    public long hashLongsAlt(final long[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978179920;
        y = y ^ 0x3a4dd750;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int fold = (int) (lv ^ (lv >>> 32));
            x = (x + (((x | y) ^ (x & 0x3a0)) - (y - y)));
            if ((y * z <= z)) {
                z = (((Integer.lowestOneBit(y) ^ y) - (seed + y)));
            } else {
                y = y - (((z | fold) ^ (z & 0x343)));
            }
            z = (z + (((z | fold) ^ (z & 0x182)) ^ (z ^ z)));
            // Four passes; each one moves either x or z, depending on whether rotating y makes it
            // larger.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(y, seed & 31) > y) {
                    x = x + (seed ^ (x ^ (z >>> (z & 31))));
                } else {
                    z = z - ((z + z) * 803);
                }
            }
            y = (y - (z ^ z));
        }
        int mix = Integer.rotateLeft(z, 28) + y ^ x;
        long hi = ((long) mix) << 32;
        long lo = (z & 0xffffffffL);
        return hi ^ lo;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a five-bit hex suffix, with its own mixing
     * rounds.
     */
    public Map<String, Integer> countHashedStringsAlt(final String[] values) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 978180004;
        y = y ^ 0x3a4dd7a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sh = s == null ? 0 : s.hashCode();
            int w = (x - (x + x) * 377);
            z = (w ^ sh) - (z ^ Integer.reverseBytes(sh));
            if (Integer.rotateRight(z, z & 31) != z) {
                Integer.reverse(sh);
            } else {
                w -= (y - seed) ^ (w - w);
            }
            x = w + (w + w) * 991;
            y = (sh + z) * 687;
            // Three passes, each subtracting (x + y) * 377 from z; x and y stay fixed, so z drops
            // by three times that amount, wrapping.
            for (int j = 0; j < 3; j++) {
                z -= (x + y) * 377;
            }
            String rawKey = values[i];
            String keyClean = rawKey == null ? "" : rawKey.trim();
            int finalHash = (Integer.rotateLeft(z, 11) ^ x ^ y) & 31;
            String hexKey = Integer.toHexString(finalHash);
            String fullKey = keyClean + hexKey;
            Integer prev = out.get(fullKey);
            out.put(fullKey, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a five-bit hex suffix; x grows by its
     * square and a y + z term on each element.
     */
    public Map<String, Integer> countTrimmedHashed(final String[] values) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180164;
        y = y ^ 0x3a4dd844;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sh = s == null ? 0 : s.hashCode();
            x += x * x + ((y + z) * 763);
            int w = x << (sh & 31);
            // Four passes, with j from 4 down to 1: z doubles and drops by seed, and w absorbs x
            // and the byte-reversed j.
            for (int j = 4; j > 0; j--) {
                z = (z + (z - seed));
                w = w ^ ((x + w) * 995 + (Integer.reverseBytes(j) ^ x));
            }
            y = w - (sh ^ z ^ (z ^ z)) - (z + x);
            String rawKey = values[i];
            String keyClean = rawKey == null ? "" : rawKey.trim();
            int finalHash = (Integer.rotateLeft(z, 5) ^ x ^ y) & 31;
            String hexKey = Integer.toHexString(finalHash);
            String fullKey = keyClean + hexKey;
            Integer prev = out.get(fullKey);
            out.put(fullKey, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Another gcd mix: y and r come from conditional rounds, e and f from them, and the gcd of |a|
     * + 1..256 and |b| + 1..256 is xored with e and a rotated z plus f.
     */
    public long gcdMixAlt(final int a, final int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x);
        int z = 978179836;
        y = y ^ 0x3a4dd6fc;
        int iter = 0;
        while (iter < 3) {
            // On the first pass the shift is 0, so the test holds; later it holds only when x is 0
            // or -1.
            if ((x >> (iter & 31)) == x) {
                y = y - ((seed ^ y) - y * x);
            } else {
                y = y + (Integer.reverseBytes(978179836) ^ 0x3a4dd6fc);
            }
            iter++;
        }
        int q = x ^ 0x3a4dd6fc;
        int r = y - q * 978179836;
        iter = 0;
        while (iter < 2) {
            z -= (z >>> (z & 31)) + (seed + z);
            int t = z + q;
            r += t ^ t * 473;
            iter++;
        }
        int e = q + (q + z + (seed + q)) + z * z;
        int f = r ^ (e + r);
        long na = Math.abs((long) a) + (e & 0xffL) + 1L;
        long nb = Math.abs((long) b) + (z & 0xffL) + 1L;
        // Euclid's algorithm
        long lo = na;
        long hi = nb;
        while (hi != 0L) {
            long t = lo % hi;
            lo = hi;
            hi = t;
        }
        return lo ^ (e ^ (Integer.rotateLeft(z, 9) + f));
    }

    /**
     * Reads the first 64 characters in reverse and emits one character from 32 to 95 for each.
     */
    public String scrambleStringB(final String input) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978180122;
        y = y ^ 0x3a4dd81a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = y + (y * z ^ seed * y);
            for (int q = 3; q > 0; q--) {
                // w + seed == w holds only when seed is 0, which selects the first form for all
                // three passes.
                x ^= w + seed == w ? (w | c) ^ (w & 0x275) : x + w + ((x | w) ^ (x & 0x198));
            }
            y = w - (Integer.lowestOneBit(seed) ^ w);
            // Parsed as (y - seed) & 3, giving 0 to 3.
            int md = y - seed & 3;
            if (md == 0) {
                x ^= seed + y;
            } else if (md == 1) {
                z = z * z + (z - x);
            } else if (md == 2) {
                x ^= Integer.reverse(y) ^ x;
            } else if (md == 3) {
                x += y - c;
            } else {
                z >>= c & 31;
            }
            x -= (c | x) ^ (x & 0x3b);
            int mix = Integer.rotateLeft(z, 15) - y ^ x;
            char out = (char) ((mix & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for the first 32, using a fixed constant in place of a z
     * state.
     */
    public byte[] mixBytesB(final byte[] data, final int seedInput) {
        int x = seedInput ^ seed;
        int y = Integer.reverse(x);
        y = y ^ 0x3a4dd520;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            x = x ^ ((x | y) ^ (x & 0x15e));
            int w = y ^ (((x | x) ^ (x & 0x113)) - (Integer.reverseBytes(y) ^ y));
            // acc starts each byte at zero.
            int acc = w - w;
            for (int j = 0; j < 3; j++) {
                // Each of the three passes tests the constant rotated by x & 31 against the
                // unrotated constant; only x changes between passes.
                if (Integer.rotateLeft(978179360, x & 31) >= 978179360) {
                    acc -= (0x3a4dd520 ^ x) - ((0x3a4dd520 | acc) ^ 0x120);
                } else {
                    x ^= x * j;
                }
            }
            y = acc ^ 0x3a4dd520;
            int mix = Integer.rotateLeft(978179360, 6) + y ^ x;
            out[i] = (byte) (mix & 0xFF);
        }
        return out;
    }

    /**
     * Mixes the first 32 values into n integers, then orders them ascending, or descending when
     * the flag is set, with the same selection sort as sortMixed.
     */
    public int[] sortMixedAlt(final int[] values, final boolean descending) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 978180144;
        y = y ^ 0x3a4dd830;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (((z | z) ^ (z & 0x180)) != 3) {
                z = z + x * v;
            } else {
                x = x ^ y;
            }
            int[] blend = new int[3];
            int h = x + (x ^ seed);
            blend[0] = y >> (z & 31);
            blend[1] = h ^ seed;
            blend[2] = Integer.rotateLeft(y, seed & 31);
            // Xors each of the three blend words plus z into h in turn.
            for (int k = 0; k < 3; k++) {
                h ^= blend[k] + z;
            }
            x = h ^ (((h | h) ^ (h & 0x2e6)) + ((z | z) ^ (z & 0x12c)));
            y = Integer.reverseBytes(v * z) ^ x;
            out[i] = (Integer.rotateLeft(z, 16) ^ x ^ y);
        }
        int cursor = 0;
        while (cursor < n) {
            int best = cursor;
            int next = cursor + 1;
            while (next < n) {
                boolean better = descending ? (out[next] > out[best]) : (out[next] < out[best]);
                if (better) {
                    best = next;
                }
                next++;
            }
            int temp = out[cursor];
            out[cursor] = out[best];
            out[best] = temp;
            cursor++;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in reverse and adds 1 to 4 to one of three counters per
     * character.
     */
    public int[] charHistogram3Alt(final String input) {
        int y = Integer.reverse(seed);
        int z = 978179507;
        y = y ^ 0x3a4dd5b3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(y, c & 31);
            int w;
            if (rot * c > z) {
                w = (y >>> (seed & 31)) + (rot ^ y);
                y = (z >>> (y & 31)) ^ (w + z);
            } else {
                w = (z ^ z) + rot;
            }
            int t = y ^ (w + z);
            // Three passes; each one adds z - c to z and xors the sum with itself plus j.
            for (int j = 0; j < 3; j++) {
                int u = z + (z - c);
                z = u ^ (u + j);
            }
            y = t + (Integer.bitCount(c) ^ t ^ (t + w) * 555);
            // Clearing the sign bit keeps the remainder below in 0 to 2.
            int key = (Integer.rotateLeft(z, 7) - y ^ w) & 0x7fffffff;
            int bucket = key % 3;
            buckets[bucket] = buckets[bucket] + ((y & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed: four derived words feed x, then four rounds move y and z, and a
     * rotated combination is returned.
     */
    public int mixIntAlt(final int value) {
        int[] blend = new int[4];
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x3a4dd800;
        // & binds tighter than ^, so the constant is xored with (x | value) ^ (x & 0x105).
        int z = 0x3a4dd800 ^ ((x | value) ^ x & 0x105);
        blend[0] = Integer.rotateLeft(z, seed & 31);
        blend[1] = x ^ y;
        blend[2] = Integer.bitCount(seed) ^ x;
        blend[3] = ((y | x) ^ (y & 0x2de));
        // Each pass replaces x, so x leaves the loop as (blend[3] + y) * 277.
        for (int i = 0; i < blend.length; i++) {
            int part = blend[i];
            x = (part + y) * 277;
        }
        for (int iter = 0; iter < 4; iter++) {
            y = y + (x - z - ((x ^ value)));
            z = z - (Integer.reverseBytes(y) ^ y);
        }
        return Integer.rotateLeft(z + (Integer.highestOneBit(x) ^ z) - (x - seed - (value ^ x)), 9) - y ^ x;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed candidate equals target,
     * or -1 if none does or the array is empty. The scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int indexOfMatch(final int[] values, final int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x);
        int z = 978179811;
        y = y ^ 0x3a4dd6e3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = z - (z - y + (y + y));
            int t = (x - (y * z + (z >> (v & 31)))) ^ (w + y);
            x = t + ((t - w) ^ (Integer.highestOneBit(v) ^ w));
            int sum = y + x;
            // Parsed as (sum * 443) & 3, giving 0 to 3.
            int idx = sum * 443 & 3;
            if (idx == 0) {
                z = (w + seed) * 447;
            } else if (idx == 1) {
                z = w - ((w | x) ^ (w & 0x25e));
            } else if (idx == 2) {
                z = w + (((v | w) ^ (w & 0x116)) - (x >>> (y & 31)));
            } else if (idx == 3) {
                z = w ^ sum * 555;
            } else {
                z = Integer.rotateLeft(w, x & 31) - (w >>> (seed & 31));
            }
            int candidate = (Integer.rotateLeft(z, 13) + y ^ x);
            if (candidate == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Generates min(64, max(0, seedInput)) longs, so seedInput at or below zero gives an empty
     * list; each entry packs a mixed word over z.
     */
    public List<Long> generateLongsAlt(final int seedInput) {
        int x = seed ^ seedInput;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seedInput));
        int z = 978180242;
        for (int i = 0; i < size; i++) {
            int w = (z + z) * 643;
            // The arithmetic shift result masked to two bits gives 0 to 3; values 2 and 3 share
            // the last branch.
            int idx = ((x >> (x & 31)) & 3);
            if (idx == 0) {
                w += (z >>> (z & 31)) ^ (x ^ x);
            } else if (idx == 1) {
                z += (seed + w) * 851 ^ x * w;
            } else {
                w += w - x + (z >> (seed & 31));
            }
            int t = w + z * z;
            z -= (x | x) ^ (x & 0x29c) ^ x * z;
            for (int j = 0; j < 3; j++) {
                int u = t ^ z * x;
                t = u + (x * x - (z + u) * 641);
            }
            x += x * x;
            long val = (((long) (t ^ (Integer.rotateLeft(z, 26) ^ x))) << 32) ^ (z & 0xffffffffL);
            out.add(val);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into x, y and z, files it into a bucket from 0 to 5, and
     * stores v ^ y.
     */
    public Map<Integer, List<Integer>> bucketMod6(final int[] values) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 978180001;
        y = y ^ 0x3a4dd7a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += (Integer.bitCount(seed) ^ y) - (x ^ v);
            y = (y - (seed * x - (y + y))) ^ (x + x) * 97;
            int w = (z + y) * 503 ^ (Integer.reverse(v) ^ x);
            int product = w * v;
            // The product wraps, so a large v can give a small or negative product and take this
            // branch.
            if (product <= 4) {
                z = w ^ ((x ^ y) - product);
                y += z >>> (x & 31);
            } else {
                z = w + (x + w - (Integer.highestOneBit(w) ^ w));
            }
            int key = (Integer.rotateLeft(z, 3) ^ x ^ y) & 0x7fffffff;
            int bucket = key % 6;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ y);
        }
        return map;
    }

    /**
     * Appends the first 64 characters in reverse order to a running piece and closes the piece
     * whenever bit 1 of a mixed word is clear. Joining the pieces gives the reversed text, e.g.
     * "abc" always joins to "cba". Empty input gives an empty list.
     */
    public List<String> splitBySignal(final String input) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978179988;
        y = y ^ 0x3a4dd794;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int g = x + (Integer.reverseBytes(z) ^ z) + seed;
            x = (z + z) * 583 + (g ^ g);
            for (int j = 0; j < 4; j++) {
                if ((z ^ y) > y) {
                    y ^= y * x;
                } else {
                    z = y - z - Integer.rotateRight(y, z & 31);
                }
            }
            int k = 3;
            // Three passes, with k at 3, 2 and 1; z - z is zero, so z becomes the masked x blend
            // each time.
            do {
                z = z - z + ((x | z) ^ (x & 0x26d));
                x ^= (y - y) ^ (x >> (k & 31));
            } while (--k > 0);
            y = y - (z << (seed & 31)) - (x + z);
            current.append(c);
            if (((Integer.rotateLeft(z, 29) ^ x ^ y) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps any trailing characters that no signal closed.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Splits the reversed first 64 characters like splitBySignal, closing a piece when bit 2 of
     * its own mixed word is clear.
     */
    public List<String> splitBySignalAlt(final String input) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 978179718;
        y = y ^ 0x3a4dd686;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = z + (x - z);
            int u = w ^ x;
            // The low two bits of w ^ x pick the update; 2 and 3 share the last branch.
            int branch = u & 3;
            if (branch == 0) {
                w += u + (y + x) * 443;
            } else if (branch == 1) {
                y ^= x + w + (seed + x);
            } else {
                x ^= (x + y) * 249 + (y - c);
            }
            x += (Integer.bitCount(y) ^ y) - (w - w);
            z = w ^ (seed ^ y);
            current.append(c);
            if (((Integer.rotateLeft(z, 22) - y ^ x) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Hashes the first 64 characters in reverse order, with seedExtra xored into the start,
     * through four inner rounds per character.
     */
    public int hashStringInt(final String input, final int seedExtra) {
        int x = seedExtra ^ seed;
        int y = Integer.reverse(x);
        int z = 978179922;
        y = y ^ 0x3a4dd752;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            y = y - z * x;
            // The arithmetic shift by z & 31 keeps x's sign.
            x = x >> (z & 31);
            for (int j = 0; j < 4; j++) {
                y = ((y | z) ^ (z & 0xd6)) + ((seed | x) ^ (x & 0x198));
                x += (z + z) ^ (Integer.lowestOneBit(y) ^ x);
            }
            int w = z - Integer.rotateLeft(z, x & 31);
            z = w + ((c * w) ^ (seed + x));
        }
        return Integer.rotateLeft(z, 13) - y ^ x;
    }

    /**
     * Splits the reversed first 64 characters into pieces closed when bit 0 of a mixed word is
     * clear, and returns them as an array.
     */
    public String[] splitStrings(final String input) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978179384;
        y = y ^ 0x3a4dd538;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = z + (x * x - (y - z));
            x -= w ^ w;
            z = w - (x * w - Integer.rotateRight(w, w & 31));
            for (int j = 3; j > 0; j--) {
                if ((z << (y & 31)) != x) {
                    y += (y * x) ^ ((y | z) ^ (y & 0x5b));
                } else {
                    x = (x + (z ^ y)) + (z >>> (z & 31));
                }
            }
            y = (y - (Integer.rotateLeft(z, c & 31) - (z + x)));
            current.append(c);
            int flag = ((Integer.rotateLeft(z, 29) + y ^ x) & 1);
            if (flag == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // Passing a sized array fills it directly; empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rewrites keys as prefix + key + a hex mix in insertion order, with the same null handling as
     * the other rekeying methods and its own state rounds.
     */
    public Map<String, String> rekeyMapB(final Map<String, String> input, final String prefix) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978180044;
        y = y ^ 0x3a4dd7cc;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The low two bits of the rotated z give 0 to 3; 2 and 3 share the last branch.
            int variant = (Integer.rotateLeft(z, seed & 31)) & 3;
            if (variant == 0) {
                y -= (x + z) ^ Integer.rotateLeft(y, keyHash & 31);
            } else if (variant == 1) {
                x = (z << (x & 31)) ^ Integer.rotateRight(x, seed & 31);
            } else {
                x += x ^ z ^ (y + y);
            }
            for (int j = 0; j < 3; j++) {
                if ((y ^ x) <= x) {
                    z -= (x | keyHash) ^ (x & 0xe6);
                } else {
                    y += (y | y) ^ (y & 0x2cb) ^ (z ^ x);
                }
            }
            int w = x - ((z >>> (x & 31)) ^ (x << (seed & 31)));
            x = w + (w ^ w ^ (z - w));
            y += keyHash + x - z * x;
            String combined = p + key + Integer.toHexString(Integer.rotateLeft(z, 9) - y ^ x);
            out.put(combined, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one output int, carrying x, y and z between elements.
     */
    public int[] mixArrayAlt(final int[] values) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 978179442;
        y = y ^ 0x3a4dd572;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(z);
            Integer.bitCount(y);
            for (int j = 0; j < 3; j++) {
                // Three passes of z ^= x + z with x fixed.
                z ^= x + z;
            }
            int w = z + (y ^ x);
            int rot = Integer.rotateLeft(y, x & 31);
            int sq = w * w;
            x -= rot + sq;
            // sq wraps, so the test compares a possibly overflowed square with w.
            if (sq >= w) {
                y ^= (y - v) ^ (Integer.highestOneBit(y) ^ w);
            } else {
                x -= y;
            }
            int t = w - (y ^ w);
            z = t - ((seed | t) ^ (t & 0x195));
            out[i] = Integer.rotateLeft(z, 30) + y ^ x;
        }
        return out;
    }

    /**
     * A gcd mix with a single branch up front. It builds w, u, r and e from a, b and seed, then
     * xors the gcd of the two raised magnitudes with e and rotateLeft(z, 28) + r.
     */
    public long gcdMixB(final int a, final int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x);
        int z = 978179485;
        y = y ^ 0x3a4dd59d;
        // The sum exceeds x unless adding the constant overflows, which happens for x above
        // Integer.MAX_VALUE minus the constant. The new z uses twice the constant, 1956358970,
        // minus x.
        if (978179485 + x > x) {
            z = 1956358970 - x;
        } else {
            y = Integer.rotateLeft(x, y & 31) + (x ^ y);
        }
        int w = (y | a) ^ (y & 0x81) ^ Integer.rotateLeft(z, seed & 31);
        int u = w + (w + y);
        int r = (u >>> ((Integer.rotateRight(y, z & 31) + seed * u) & 31)) - u * z;
        int e = u >> (r & 31);
        long na = Math.abs((long) a) + (e & 0xffL) + 1L;
        long nb = Math.abs((long) b) + (z & 0xffL) + 1L;
        // Euclid's algorithm
        long lo = na;
        long hi = nb;
        while (hi != 0L) {
            long t = lo % hi;
            lo = hi;
            hi = t;
        }
        return lo ^ (e ^ (Integer.rotateLeft(z, 28) + r));
    }

    /**
     * Counts the first 32 strings by trimmed text plus a five-bit hex suffix; the suffix comes
     * from x and z as updated per element from seed.
     */
    public Map<String, Integer> countHashedB(final String[] values) {
        int x = seed;
        Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int z = 978180092;
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int shifted;
            int j = 3;
            // Three passes, each taking an unsigned shift of x by seed & 31 and folding it back
            // into x; shifted keeps the last value for the z update.
            do {
                shifted = x >>> (seed & 31);
                x ^= (shifted + shifted) * 261 ^ ((x | seed) ^ (x & 0xab));
            } while (--j > 0);
            int w = x + (x + z);
            z ^= Integer.highestOneBit(seed) ^ z ^ (w ^ shifted);
            int rot = Integer.rotateLeft(z, z & 31);
            x = w ^ z * rot;
            String rawKey = values[i];
            String keyClean = rawKey == null ? "" : rawKey.trim();
            int finalHash = (x ^ (Integer.rotateLeft(z, 16) + rot)) & 31;
            String hexKey = Integer.toHexString(finalHash);
            String fullKey = keyClean + hexKey;
            Integer prev = out.get(fullKey);
            out.put(fullKey, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

}
