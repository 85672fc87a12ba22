package app.hash8;

import app.hash128.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the public seed, which every method reads. Changing seed changes every
 * output, and a given seed and input always give the same result. Inputs are capped at 32 elements
 * or 64 chars.
 */
public final class BitMixer {

    /**
     * Mutable and read afresh inside the loops rather than copied once, so it must not change
     * while a call is running.
     */
    public int seed = 635873;
    public final long baseKey;

    public BitMixer() {
        baseKey = 172145423L;
    }

    /**
     * Groups mixed values into up to nine buckets keyed 0..8. Only buckets that received a value
     * appear. LinkedHashMap keeps them in the order each bucket was first hit, not in key order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BB73;
        int h2 = 172145523;
        // Null and empty both give an empty map. Elements past index 31 are ignored.
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its last element to its first. For 40 inputs this reads
            // indices 31 down to 0.
            int v = numbers[n - 1 - i];

            int base = h1 + (t >> (t & 31));
            // In Java, + and * bind tighter than ^, so this is base ^ (h2 + base + t * base).
            // Adding parentheses in the wrong place changes every hash.
            int y = base ^ h2 + base + t * base;
            int rr = y & 31;
            t = Integer.rotateLeft(y, rr);
            Integer.reverseBytes(seed);
            Integer.rotateLeft(h2, rr);

            for (int r = 0; r < 3; r++) y *= t;
            h1 = Integer.rotateRight(t, seed & 31) - ((t | t) ^ t & 0x2E5) ^ y;

            int guard = 4;
            while (guard-- > 0) {
                if (h1 + h2 > 30) t = Integer.rotateLeft(h1, h1 & 31);
                else h2 += (h2 | h2) ^ h2 & 0x290 ^ (Integer.highestOneBit(h2) ^ h2);
            }

            // Masking the sign bit keeps key non-negative, so key % 9 stays in 0..8. A negative
            // key would give a negative remainder and a bucket that matches no other.
            int key = ((Integer.rotateLeft(h2, 22) - h1) ^ t) & 0x7fffffff;
            int bucket = key % 9;

            List<Integer> lane = out.get(bucket);
            if (lane == null) {
                lane = new ArrayList<>();
                out.put(bucket, lane);
            }

            // Stores the input xored with the current state, not the raw input.
            lane.add(v ^ h1);
        }

        return out;
    }

    /**
     * Returns one mixed int per input element, in input order. Each output depends on all earlier
     * elements through t and h2.
     */
    public int[] mixInts(int[] values) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BC69;
        int h2 = 172145769;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            t = t + ((t + h1) * 537 ^ Integer.rotateRight(t, seed & 31));

            int[] tmp = new int[2];
            tmp[0] = h2 * t;
            tmp[1] = h2 - t;
            for (int k = 0; k < 2; k++) t ^= h2 + t + 179 * (tmp[k] + h2);

            int step = Integer.lowestOneBit(t) ^ t;
            t = t - (h1 - v ^ step);
            h2 ^= t * t;

            out[i] = Integer.rotateLeft(h2, 13) + h1 ^ t;
        }

        return out;
    }

    /**
     * Output has exactly min(length, 64) chars. Each char is (6 bits) + 32, so it lies in ' '..'_'
     * (32..95) and is always printable ASCII.
     */
    public String mixString(String s) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BE25;
        int h2 = 172146213;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rr = h1 & 31;
            t = t + (h1 - h1 + Integer.rotateLeft(h1, rr));

            // c is never negative. This holds when c is 0, or when h2 - c wraps past
            // Integer.MIN_VALUE.
            if (h2 - c >= h2) {
                t ^= h1;
                h1 = (t << rr) + (t << (c & 31));
            } else {
                h2 += (h1 + c) * 107 ^ h2 * h2;
            }

            t = t ^ h1 - h1 - (c + h2);
            h2 -= t << (seed & 31);

            b.append((char) (((Integer.rotateLeft(h2, 12) - h1 ^ t) & 0x3f) + 32));
        }

        return b.toString();
    }

    /**
     * Scales each value by a positive factor, so sign, zero, NaN and infinities carry through. For
     * example, -0.0 stays -0.0.
     */
    public double[] mixDoubles(double[] values) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BC32;
        int h2 = 172145714;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int v = (int) Double.doubleToLongBits(values[i]);
            t = t - (h1 + t) * 293;
            h2 += (h1 >>> (h2 & 31) ^ h2 + h1);
            h1 ^= t - h1;
            int both = h2 | h2;
            t = t ^ (h2 & 0x378 ^ both) - (v + h2) * 613;
            t -= Integer.bitCount(h2) ^ h2;

            if ((seed ^ h2) < 1) {
                t = (h1 | h1) ^ h1 & 0x87;
            } else {
                h1 -= h2 & 0x35E ^ both;
            }

            int guard = 2;
            while (guard-- > 0) {
                h2 = h1 - seed;
                t = (h2 >> (t & 31)) - (h1 - t);
            }

            // core is 0..127, so the multiplier is 1..128. The divisor is at least 1 because abs
            // is taken on a double, where Integer.MIN_VALUE does not overflow.
            int core = ((Integer.rotateLeft(h2, 10) + h1) ^ t) & 0x7f;
            out[i] = values[i] * (core + 1.0) / (Math.abs((double) h1) + 1.0);
        }

        return out;
    }

    /**
     * count also perturbs the starting state, so generateLongs(3) is not a prefix of
     * generateLongs(4). A negative count gives an empty list. Above 64 it is capped.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BCB8;
        int h2 = 172145848;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, count);
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int m = h1 + (h2 + h1 ^ (h1 ^ h2));

            // With wrapping int arithmetic this is not the same test as h2 >= 0.
            if (h2 + m >= m) {
                int k = h2 - (h2 - h2 + ((h2 | v) ^ h2 & 0x32E));
                h2 = k ^ m - k;
            } else {
                m ^= m << (t & 31) ^ (m ^ t);
            }

            int w = m + (m - v);
            h1 = w - (t << (seed & 31) ^ t - w);

            // The mask zero-extends h2. Without it a negative h2 would sign-extend and set all 32
            // high bits, wiping out the rotated word.
            out.add((((long) (Integer.rotateLeft(h2, 29) + h1 ^ t)) << 32) ^ (h2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * h2 is local here, so state carried between elements is only t and h1.
     */
    public int[] scrambleInts(int[] nums) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BB69;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            h1 = h1 - v + (t + v) * 967;
            t = t - t * h1;
            int h2 = t + (h1 - seed + Integer.rotateLeft(t, v & 31));
            t = h2 ^ h2 * h2 - (h1 - h1);
            out[i] = Integer.rotateLeft(Integer.rotateLeft(t, 1) ^ (t ^ t), 4) + h1 ^ t;
        }

        return out;
    }

    /**
     * Reads the capped prefix from last to first. Each long is folded to 32 bits by xoring its
     * halves, so longs with equal folded halves mix the same.
     */
    public long hashLongs(long[] values) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD3F;
        int h2 = 172145983;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int v = (int) (raw ^ (raw >>> 32));
            h2 = h2 - (h2 * v + (h2 + h2));
            int op = Integer.rotateRight(h2, h1 & 31) & 3;

            // op is masked to two bits, so exactly one of cases 0..3 runs.
            switch (op) {
                case 0:
                    t += (t | h1) ^ t & 0x372;
                    break;
                case 1:
                    t -= (v + h2) * 571;
                    break;
                case 2:
                    t += t >>> (v & 31);
                    break;
                case 3:
                    t -= t * v - (h1 << (v & 31));
                    break;
                default:
                    h1 = h1 & 0x1A1 ^ (h1 | h2);
                    break;
            }

            int rr = t & 31;
            int w = h1 + ((seed ^ h2) - Integer.rotateRight(h1, rr));
            int mix = w ^ w + t;
            t += Integer.rotateRight(t, rr);

            if ((t ^ t) <= mix) {
                h2 = Integer.rotateLeft(t, t & 31);
                h1 = mix + (Integer.rotateRight(h2, h2 & 31) + (h2 >> (mix & 31)));
            } else {
                h1 = mix - h2 - (t - seed);
            }
        }

        // Packs a mixed word into the high half and h2 unchanged into the low half. The mask keeps
        // a negative h2 from sign-extending over the high half.
        return (((long) (Integer.rotateLeft(h2, 12) - h1 ^ t)) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Same folding and packing as hashLongs, but elements are read in forward order.
     */
    public long foldLongs(long[] longs) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BB17;
        int h2 = 172145431;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = longs[i];
            int v = (int) (raw ^ (raw >>> 32));
            int k = (h1 + h2) * 291 ^ h2;
            h1 = k + v + (k - t);

            int move = 2;
            while (move-- > 0) {
                if (t - k >= h1) {
                    t = (seed + h1) * 413;
                } else {
                    k = (k + h1) * 255;
                }
            }

            t -= k - seed - (k + h1);

            move = 3;
            while (move-- > 0) {
                t += t + k;
                h1 += (k | h1) ^ k & 0x1D5;
            }

            h2 = h1 >> (h1 & 31) ^ (k + v) * 735;
        }

        return (((long) (Integer.rotateLeft(h2, 23) - h1 ^ t)) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Returns the mixed values sorted, not the inputs, so the original order is lost.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BE9F;
        int h2 = 172146335;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int pivot = (h2 ^ Integer.highestOneBit(h2)) == t ? t ^ (t ^ h1) : t - h1;
            int w = h1 - (Integer.lowestOneBit(v) ^ pivot);
            int m = pivot - (pivot * seed + Integer.rotateRight(w, seed & 31));
            t = m ^ ((seed | m) ^ m & 0xB7);
            h1 = v * w - (t << (w & 31));
            h2 = Integer.reverseBytes(t) ^ t;
            out[i] = Integer.rotateLeft(h2, 28) - h1 ^ t;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = desc ? out[j] < key : out[j] > key;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not need to move. It is 0 when key
            // belongs at the front.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Null counts as "". Two strings of the same length up to 64 share the same number of rounds.
     */
    public int hashStringWithSeed(String input, int s) {
        int t = s ^ seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BCF2;
        int h2 = 172145906;
        if (input == null) input = "";

        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            t += h2 >>> (t & 31);
            int m = h2 & 0xB2 ^ (h2 | h1) ^ h1 + h1;
            h1 = (h1 ^ t) - ((seed | h1) ^ h1 & 0x1CD) + h1;

            int guard = 4;
            while (guard-- > 0) {
                m += seed ^ m;
                t += (h1 + m) * 267 + (t ^ t);
            }

            h2 = m + m * h1;
        }

        return Integer.rotateLeft(h2, 21) + h1 ^ t;
    }

    public int mixInt(int n) {
        int t = seed ^ n;
        int h1 = Integer.bitCount(t) ^ 0x0A42BEA0;
        int h2 = 172146336;

        for (int i = 0; i < 4; i++) {
            h2 = h2 - (h2 - n ^ (Integer.bitCount(h1) ^ h2)) + (Integer.highestOneBit(i) ^ t);
        }

        int w = h2 - t;
        return Integer.rotateLeft(h2 + (n * h2 - h2 * h2) + (h1 >>> (seed & 31)), 11) - h1 ^ (w & 0x28F ^ (w | seed));
    }

    /**
     * Counts occurrences per key. Each key is the trimmed string plus one or two lowercase hex
     * digits from 0..1f. The map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int t = seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BE40;
        int h2 = 172146240;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = values[i];
            // A null element hashes as 0 and is tagged "", the same as an empty or all-blank
            // string.
            int code = raw == null ? 0 : raw.hashCode();

            for (int r = 0; r < 4; r++) {
                t ^= h2 ^ t;
                h2 = h2 ^ Integer.rotateRight(h1, h2 & 31) - (t ^ h2);
            }

            int rot = t & 31;
            // Shifting then masking to two bits selects exactly one of cases 0..3.
            switch (((h1 >> rot) & 3)) {
                case 0:
                    h1 = h1 + Integer.rotateLeft(h1, rot);
                    break;
                case 1:
                    h1 = h1 - (h1 - t);
                    break;
                case 2:
                    h1 = h1 + Integer.rotateLeft(h1, seed & 31);
                    break;
                case 3:
                    h1 = h1 + (h1 << (h1 & 31));
                    break;
                default:
                    t ^= (Integer.reverse(h2) ^ t) - (t + h1) * 569;
                    break;
            }

            h1 = h1 - ((h2 | t) ^ (t & 932) ^ ((code | t) ^ (t & 204))) - seed * t;

            int m = ((t ^ h1) - (h1 ^ h1)) ^ (Integer.rotateLeft(t, t & 31) - (t + t));
            h2 = m + (h1 * h1 - (h1 ^ m));

            String tag = raw == null ? "" : raw.trim();
            int bucketBits = (Integer.rotateLeft(h2, 8) + h1) ^ t;
            String key = tag + Integer.toHexString(bucketBits & 31);

            Integer prev = out.get(key);
            // The first sighting stores 1. Later sightings add 1 to the stored count.
            int current = prev == null ? 1 : prev + 1;
            out.put(key, current);
        }

        return out;
    }

    /**
     * Reads the input from its last char to its first. t is rebuilt from the current char and seed
     * each time, so state between chars passes only through h1.
     */
    public String encodeString(String input) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BC6B;
        if (input == null) input = "";

        int n = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int guard = 4;
            do {
                int m = h1 - Integer.rotateLeft(172145771, t & 31);
                h1 = m ^ (Integer.reverse(guard) ^ m);
            } while (--guard > 0);

            t = (0x0A42BC6B ^ c) + seed * 172145771;
            h1 ^= (172145771 + t) * 955;
            b.append((char) (((Integer.rotateLeft(172145771, 13) + h1 ^ t) & 0x3f) + 32));
        }

        return b.toString();
    }

    /**
     * Every char goes into exactly one chunk. Joining the result gives back the first min(length,
     * 64) chars. No chunk is ever empty, and null or empty input gives a zero-length array.
     */
    public String[] splitByParity(String text) {
        int t = seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BB23;
        int h2 = 172145443;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rr = c & 31;

            int mode = (t << rr) & 3;
            if (mode == 0) {
                h2 = Integer.rotateLeft(h2, h2 & 31);
                h2 += t ^ t;
            } else if (mode == 1) {
                h2 += h1 - h2 ^ h1 - c;
            } else {
                t -= t - h1;
            }

            int w = h2 + h2;
            if (((t | h1) ^ t & 0x270) > h1) {
                w ^= (t + c) * 323 - (seed ^ h1);
                t = h1 - t;
            } else {
                h1 -= t >>> rr;
            }

            t += Integer.bitCount(w) ^ h1;
            h2 = w + (Integer.lowestOneBit(seed) ^ w ^ (t ^ c));

            chunk.append((char) c);
            int tag = Integer.rotateLeft(h2, 4) - h1 ^ t;
            // A chunk closes after a char whose tag has its low three bits all zero, which happens
            // for about one char in eight.
            if ((tag & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Keeps trailing chars that no tag closed.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same chunking contract as splitByParity. Here a chunk closes when a single mixed bit is 0,
     * so chunks are shorter.
     */
    public String[] splitByBit(String text) {
        int t = seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BBA4;
        int h2 = 172145572;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int w = h2 - t;
            int m = (h2 + w) * 575;
            h2 = m ^ (h1 >> (m & 31) ^ ((seed | h1) ^ h1 & 0x2D2));
            int k = w - ((w | h1) ^ w & 0x115);

            if ((Integer.reverseBytes(c) ^ h2) == k) {
                t = k - ((h1 >>> (c & 31)) + (h1 ^ seed)) - (h1 ^ seed);
            } else {
                t = ((k | h1) ^ k & 0x2B9) + (k << (h1 & 31));
            }

            chunk.append((char) c);
            int gate = (Integer.rotateLeft(h2, 14) ^ t ^ h1) & 1;
            if (gate == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Output char i comes from source char n - 1 - i. Output is printable ASCII 32..95, as in
     * mixString.
     */
    public String mixStringReversed(String source) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BE5F;
        int h2 = 172146271;
        if (source == null) source = "";

        int n = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = source.charAt(n - 1 - i);
            int m = t + ((h2 + t) * 69 ^ ((h1 | h1) ^ h1 & 0x2F2));
            t = m - h2 * m;
            h2 ^= t ^ c;

            int branch = (Integer.highestOneBit(h1) ^ t) & 3;
            if (branch == 0) {
                h2 += t - h2;
            } else if (branch == 1) {
                h1 += c + t + (h1 >>> (t & 31));
            } else if (branch == 2) {
                h1 ^= h2 - c ^ t >>> (seed & 31);
            } else {
                h1 ^= h1 + t ^ ((h1 | h2) ^ h1 & 0x3DC);
            }

            out.append((char) (((Integer.rotateLeft(h2, 15) + h1 ^ t) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Ten buckets. Each char adds 1..4 to one bucket, so the total is between n and 4n. For
     * example, 3 chars give a total of 3 to 12.
     */
    public int[] histogramString(String text) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BEE4;
        int h2 = 172146404;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            Integer.highestOneBit(h2);
            for (int r = 0; r < 2; r++) {
                t = h1 * h1 ^ ((seed | h2) ^ h2 & 0xA7);
            }

            int w = t + (t - h2);
            int m = w - (h1 ^ w) + (h1 + h2) * 31;
            h2 ^= Integer.highestOneBit(seed) ^ h2;
            h1 ^= c ^ h1;
            t = m - (h2 - h1 + (h1 - m));

            // Clearing the sign bit before % 10 keeps the index in 0..9.
            int bucket = ((Integer.rotateLeft(h2, 11) - h1 ^ t) & 0x7fffffff) % 10;
            buckets[bucket] += (h1 & 3) + 1;
        }

        return buckets;
    }

    public int scrambleInt(int value) {
        int t = seed ^ value;
        int w = (Integer.reverseBytes(t) ^ 0x0A42BC08) - (Integer.reverse(172145672) ^ 0x0A42BC08);
        int u = t - (Integer.bitCount(w) ^ t);

        int h1;
        if (u >> (w & 31) < 26) {
            w += (0x0A42BC08 ^ u) - (u >>> (seed & 31));
            h1 = 172145672 - (w - seed ^ (w + w) * 937);
        } else {
            h1 = u * u;
        }

        int h2 = w - ((u >> (value & 31)) - w * u);

        for (int n = 0; n < 3; n++) {
            if (h1 - seed != u) {
                u += h2 - seed;
            } else {
                h2 += (u | n) ^ u & 0x14F;
            }
        }

        return Integer.rotateLeft(h1 * h2 ^ h1, 13) ^ u ^ h2;
    }

    /**
     * Although t is symmetric in a and b, x and z subtract a, so swapping the arguments generally
     * changes the result.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BC14;
        int h2 = t * 172145684;
        int m;
        if (h2 == h1) {
            m = h1 - (seed + 172145684) - (172145684 + t);
        } else {
            m = h1 + (172145684 * seed ^ t >> 20);
        }
        int x = m - a + h2;
        int y = m ^ (t ^ t);
        int z = y + ((y >> (y & 31)) + (x - a));

        return Integer.rotateLeft(x, 20) ^ t ^ z;
    }

    /**
     * Returns the gcd of two offset magnitudes, xored with a mixing word.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BEEE;
        int h2 = Integer.highestOneBit(a) ^ h1;
        h2 = h2 + 172146414 * seed - seed * h1;
        t = (t ^ Integer.rotateLeft(h2, h2 & 31) + (h1 ^ h2)) - ((h2 | a) ^ h2 & 0xE3);

        for (int i = 0; i < 4; i++) {
            if (h1 - h1 < 24) {
                h2 -= (h1 | h1) ^ h1 & 0xB2 ^ seed + h2;
            } else {
                int d = h1 - i;
                h2 += d - d;
            }
        }

        int spin = 2;
        while (spin-- > 0) {
            if ((h2 + t) * 717 <= 3) {
                t ^= t + a;
            } else {
                h2 = (h2 >>> (h1 & 31)) + (t >>> (seed & 31));
            }
        }

        // The abs runs on long, so a = Integer.MIN_VALUE gives 2147483648 instead of overflowing.
        // Adding at least 1 makes x and y at least 1, so the gcd loop always ends with g >= 1. For
        // example, a = 0 with t & 255 = 5 gives x = 6.
        long x = Math.abs((long) a) + (t & 255) + 1;
        long y = Math.abs((long) b) + (h2 & 255) + 1;

        // Euclid's algorithm
        long g = x;
        long r = y;
        // r shrinks on every pass and never goes below 0, so the loop terminates.
        while (r != 0) {
            long q = g % r;
            g = r;
            r = q;
        }

        // The int is sign-extended to long. When it is negative, all 32 high bits of g are
        // flipped.
        return g ^ ((long) ((t ^ Integer.rotateLeft(h2, 18)) ^ h1));
    }

    public long mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD4D;
        int h2 = t ^ (h1 ^ a);
        h2 = h2 + (h2 + a) - h1 * 172145997;
        for (int i = 0; i < 2; i++) {
            if (172145997 + i < i) {
                h2 ^= (seed + h2) * 119;
            }
        }

        int u = h2 ^ ((h2 + h1) * 995 ^ 0x57A9A000);
        int x;
        if (h1 + h1 < h1) {
            x = u - (Integer.reverse(seed) ^ h1) + 172145997 * a;
        } else {
            x = u - ((h1 | 0x0A42BD4D) ^ h1 & 0x30 ^ 0x57A9A000);
        }
        int y = 172145997 - seed * 172145997;

        long gx = Math.abs((long) a) + (x & 255) + 1;
        long gy = Math.abs((long) b) + (y & 255) + 1;

        // Euclid's algorithm
        long g = gx;
        long r = gy;
        while (r != 0) {
            long q = g % r;
            g = r;
            r = q;
        }

        // + binds tighter than ^, so this is x ^ (rotateLeft(y, 31) + h1). The int is then
        // sign-extended as in gcdMix.
        return g ^ ((long) (x ^ Integer.rotateLeft(y, 31) + h1));
    }

    public int mixTwo(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD3B;
        int h2 = 172145979 + (t ^ 0x0A42BD3B);
        int m = t ^ t + seed;
        int u = m ^ (h2 ^ seed) + ((seed | m) ^ m & 0x151);
        int rr = u & 31;
        int x = h1 + (Integer.rotateRight(h1, rr) + (h2 + h1));
        int y = h2 + h2 - u * a;

        // Masking with 3 selects exactly one of cases 0..3.
        switch ((((x | a) ^ x & 0x378) & 3)) {
            case 0:
                u -= (y + u) * 255;
                break;
            case 1: {
                int d = y - y;
                u = d + d;
                break;
            }
            case 2:
                u ^= a + y - (x << rr);
                break;
            case 3:
                u ^= (y | u) ^ y & 0x2F3;
                break;
            default:
                y = (x << (a & 31)) - ((u | u) ^ u & 0xB1);
                break;
        }

        return Integer.rotateLeft(y, 18) - x ^ u;
    }

    /**
     * Same contract as sortInts: it sorts the mixed values, not the inputs, and returns a new
     * array.
     */
    public int[] sortIntsCopy(int[] arr, boolean desc) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD53;
        int h2 = 172146003;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t += h1 - v ^ t * t;
            for (int k = 0; k < 2; k++) {
                t ^= t + t;
                h2 ^= t * t ^ (Integer.lowestOneBit(k) ^ h1);
            }

            int loops = 2;
            while (loops-- > 0) {
                t -= h2 >>> (h1 & 31) ^ h2 * t;
            }

            h1 = h1 ^ ((h2 | h2) ^ h2 & 0x2DD) - (Integer.highestOneBit(h2) ^ h1) ^ t + t;
            out[i] = Integer.rotateLeft(h2, 23) - h1 ^ t;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = desc ? out[j] < key : out[j] > key;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns min(max(size, 0), 64) longs. size feeds the initial state, so lists for different
     * sizes differ from their first element.
     */
    public List<Long> expandSeed(int size) {
        int t = seed ^ size;
        int h1 = Integer.reverse(t) ^ 0x0A42BE1E;
        int h2 = 172146206;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, size);
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0.
            int v = n - 1 - i;
            int guard = 3;

            int mode = h2 ^ h2;
            mode = mode & 3;

            if (mode == 0) {
                h1 ^= Integer.rotateLeft(t, t & 31);
            } else if (mode == 1) {
                h2 ^= h1 + t;
            } else {
                t += Integer.rotateLeft(t, h2 & 31);
            }

            int w = t + Integer.rotateLeft(h1, seed & 31);
            t = w + (w + h1);
            h2 ^= h1 + v;

            do {
                h2 ^= h1 - h2 <= h2 ? ((h1 | v) ^ h1 & 0x8B) + (h1 >> (seed & 31)) : (t | guard) ^ t & 0xCC;
            } while (--guard > 0);

            long high = (((long) (Integer.rotateLeft(h2, 31) ^ t ^ h1)) << 32);
            long low = h2 & 0xFFFFFFFFL;
            out.add(high ^ low);
        }

        return out;
    }

    /**
     * out[i] is a running total: out[0] = -w0 and out[i] = out[i - 1] - wi, wrapping on overflow.
     */
    public long[] deriveLongs(int[] nums) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD19;
        int h2 = 172145945;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.rotateLeft(t, h1 & 31);

            int step = 4;
            while (step-- > 0) {
                h1 = h2 ^ seed;
                h2 = h2 - (seed + h2) * 39;
            }

            int w = t - (h2 - t);
            step = 3;
            while (step-- > 0) {
                w = w + (Integer.rotateLeft(w, w & 31) ^ Integer.rotateRight(w, h2 & 31));
            }

            h2 ^= ((h2 | h1) ^ h2 & 0x65) + (Integer.lowestOneBit(seed) ^ h2);
            t = w ^ (h2 + w ^ v + w);

            long high = (((long) (Integer.rotateLeft(h2, 16) - h1 ^ t)) << 32);
            long low = h2 & 0xFFFFFFFFL;
            acc = acc - (high ^ low);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Only the first 64 chars matter, so strings that agree on them hash equally. Null counts as
     * "".
     */
    public int hashWithSeed(String text, int salt) {
        int t = salt ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BE50;
        int h2 = 172146256;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int m = t ^ t >>> (h2 & 31);

            // Masking with 3 selects exactly one of cases 0..3.
            switch ((((m + c) * 35) & 3)) {
                case 0:
                    h1 = (seed + h2) * 855;
                    break;
                case 1:
                    h2 += Integer.rotateLeft(m, seed & 31);
                    break;
                case 2:
                    h2 += m;
                    break;
                case 3:
                    m ^= Integer.rotateLeft(m, seed & 31) + (h2 + h2);
                    break;
                default:
                    h1 += (c ^ m) + (Integer.bitCount(m) ^ h2);
                    break;
            }

            int guard = 2;
            while (guard-- > 0) {
                h1 ^= (h2 ^ m) - seed * h1;
                h2 += h1 ^ h1 ^ (m + h1) * 415;
            }

            h1 += h2 - m;
            t = m - (m + m - (h2 + h1));
        }

        return (Integer.rotateLeft(h2, 10) + h1) ^ t;
    }

    /**
     * Thirteen buckets, each char adding 1..4 to one of them, as in histogramString.
     */
    public int[] histogramChars(String text) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BD4D;
        int h2 = 172145997;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int guard = 1;
            while (guard-- > 0) {
                t = h1 - seed;
            }

            int m = (h1 + t) * 637 ^ t >>> (h2 & 31);
            h1 = m - Integer.rotateRight(t, m & 31);
            h2 -= (h2 + h1) * 157;
            Integer.rotateLeft(h1, c & 31);
            for (int r = 0; r < 3; r++) {
                h2 <<= h2 & 31;
            }

            int core = ((Integer.rotateLeft(h2, 25) + h1) ^ t) & 0x7fffffff;
            // core is non-negative, so the bucket lies in 0..12.
            int bucket = core % 13;
            counts[bucket] += (h1 & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns the index of the last element whose mixed value equals target. It returns -1 if
     * there is none, for null or empty input, or when the only match lies past index 31.
     */
    public int indexOfMatch(int[] values, int target) {
        int t = seed ^ target;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BBC2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rr = v & 31;
            int m = h1 ^ 172145602 >>> rr;

            int w;
            if ((t + 172145602) * 397 > 20) {
                w = m + ((t | 0x0A42BBC2) ^ t & 0x270);
            } else {
                w = m - (seed * m + Integer.rotateRight(m, 2));
            }

            int k = t ^ ((v + w) * 7 ^ (Integer.highestOneBit(t) ^ t));
            t = k + (172145602 >> rr ^ ((seed | k) ^ k & 0xE8));
            h1 = w - (Integer.rotateLeft(t, t & 31) + (w >> (seed & 31))) ^ t;

            int out = Integer.rotateLeft(172145602, 22) + h1 ^ t;
            if (out == target) found = i;
        }

        return found;
    }

    /**
     * Output length is min(length, 32). b is sign-extended when widened, so (byte) 0x80 enters the
     * mix as -128.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int t = key ^ seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BE4E;
        int h2 = 172146254;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h1 -= h2 ^ seed;
            int m = h2 ^ h1 - seed + h1 * t;
            int w = Integer.reverseBytes(t) ^ h1;
            int k = m - ((m | m) ^ m & 0x2F0) - (w ^ (h1 ^ seed));
            h2 = k + (((k | b) ^ k & 0x25E) - ((t | b) ^ t & 0x15F));

            int op = ((h2 | b) ^ h2 & 0x82) & 3;
            switch (op) {
                case 0:
                    h2 ^= (Integer.reverse(h2) ^ t) - Integer.rotateLeft(t, b & 31);
                    break;
                case 1:
                    h1 ^= (Integer.reverseBytes(h2) ^ t) - (t - h2);
                    break;
                case 2:
                    h1 ^= seed * h2;
                    break;
                case 3:
                    t ^= t * t;
                    break;
                default:
                    h2 += b + t;
                    break;
            }

            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 28) + h1 ^ t);
        }

        return out;
    }

    /**
     * Same contract as indexOfMatch: the last matching index within the first 32 elements,
     * otherwise -1.
     */
    public int findIndex(int[] values, int target) {
        int t = target ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BCED;
        int h2 = 172145901;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            t -= t - (h2 ^ h1 >>> (t & 31)) + (Integer.reverseBytes(seed) ^ h1);
            int m = (h1 | seed) ^ h1 & 0x3AD;
            int w = h1 ^ t + seed;
            int k = w - (t >>> (w & 31) ^ ((t | v) ^ t & 0x1D8));

            int x;
            if ((m ^ m) >= v) {
                x = (t | seed) ^ t & 0x217 ^ m;
            } else {
                x = m - (k * k - (t + t));
            }

            h1 = (t + seed) * 129 - x * t;
            h2 = seed ^ x ^ x;

            int out = Integer.rotateLeft(h2, 6) ^ t ^ h1;
            if (out == target) found = i;
        }

        return found;
    }

    /**
     * A new HashMixer7 is created on every call. The result depends on its output as well as on
     * seed.
     */
    public int mixWithHelper(int value) {
        HashMixer7 helper = new HashMixer7();
        int mixed = helper.mixSingle(value);

        int t = seed ^ mixed;
        int h1 = Integer.reverse(t) ^ 0x0A42BBE1;
        int h2 = 0x0A42BBE1 ^ (t ^ seed);
        h1 = h1 - (t ^ h2 ^ h2 - t) ^ ((t | seed) ^ t & 0x1AA);
        int w = (t ^ t) - (seed + h2);

        int mix = w ^ (Integer.lowestOneBit(h1) ^ w);
        if ((Integer.reverseBytes(mixed) ^ h1) >= mix) {
            h1 = h2 << (seed & 31);
            mix -= mix + mix - ((mix | h2) ^ mix & 0x337);
        } else {
            h2 -= (mixed | h2) ^ h2 & 0x2BE;
        }

        return Integer.rotateLeft(h2, 23) + h1 ^ mix;
    }

    public int[] mixIntsWithState(int[] values) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD30;
        int h2 = 172145968;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            if (Integer.rotateRight(h2, t & 31) <= 0) {
                h2 -= Integer.rotateRight(h2, seed & 31) - (h1 - v);
            } else {
                t ^= (h1 | t) ^ h1 & 0x151;
            }

            t ^= t - v + (Integer.highestOneBit(v) ^ h1);
            h1 ^= h1 * h2 ^ (Integer.lowestOneBit(h1) ^ h1);
            int w = h2 - (h2 * h1 ^ h1 * t);
            h2 = v * h1 + w * w - (t - seed);

            out[i] = Integer.rotateLeft(h2, 4) - h1 ^ t;
        }

        return out;
    }

    /**
     * out[i] is the xor of all words from 0 through i. The low half of each word is key
     * zero-extended.
     */
    public long[] deriveLongsFromInts(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x0A42BB81;
        int key = 172145537;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = h1 - seed;
            key = (key ^ Integer.reverseBytes(v)) + shift;
            int mix = h2 - (key - seed);
            h1 ^= key - seed;

            int guard = 4;
            while (guard-- > 0) {
                mix += Integer.reverseBytes(mix) ^ h1;
                h1 -= key + key + Integer.rotateLeft(h1, seed & 31);
            }

            h2 = mix - (h1 * mix ^ (Integer.highestOneBit(h1) ^ key));

            acc = acc ^ ((((long) (Integer.rotateLeft(key, 5) ^ h1 ^ h2)) << 32) ^ (key & 0xFFFFFFFFL));
            out[i] = acc;
        }

        return out;
    }

}
